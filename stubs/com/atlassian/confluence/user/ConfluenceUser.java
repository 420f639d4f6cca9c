// Stand-in for the host's API (Confluence is not here): only the members this plug-in calls.
package com.atlassian.confluence.user;

public interface ConfluenceUser extends com.atlassian.user.User {
}
