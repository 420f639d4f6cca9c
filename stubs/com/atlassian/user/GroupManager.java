// Stand-in for the host's API (Confluence is not here): only the members this plug-in calls.
package com.atlassian.user;

import com.atlassian.user.search.page.Pager;

public interface GroupManager {
    Group getGroup(String groupName) throws EntityException;

    Pager<String> getMemberNames(Group group) throws EntityException;
}
