// Stand-in for the host's API (Confluence is not here): only the members this plug-in calls.
package com.atlassian.sal.api.user;

public interface UserProfile {
    String getUsername();

    String getEmail();

    UserKey getUserKey();
}
