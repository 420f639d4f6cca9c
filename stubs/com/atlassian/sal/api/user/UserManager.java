// Stand-in for the host's API (Confluence is not here): only the members this plug-in calls.
package com.atlassian.sal.api.user;

public interface UserManager {
    Iterable<String> findGroupNamesByPrefix(String prefix, int startIndex, int maxResults);

    UserProfile getRemoteUser();

    UserProfile getUserProfile(UserKey userKey);

    UserProfile getUserProfile(String username);
}
