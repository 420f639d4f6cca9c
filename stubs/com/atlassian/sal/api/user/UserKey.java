// Stand-in for the host's API (Confluence is not here): only the members this plug-in calls.
package com.atlassian.sal.api.user;

public class UserKey {
    private final String value;

    public UserKey(String value) {
        this.value = value;
    }

    public String getStringValue() {
        return value;
    }
}
