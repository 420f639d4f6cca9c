// Stand-in for the host's API (Confluence is not here): only the members this plug-in calls.
package com.atlassian.confluence.user.actions;

public class ProfilePictureInfo {
    private final String uriReference;

    public ProfilePictureInfo(String uriReference) {
        this.uriReference = uriReference;
    }

    public String getUriReference() {
        return uriReference;
    }
}
