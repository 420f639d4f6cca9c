// Stand-in for the host's API (Confluence is not here): only the members this plug-in calls.
package com.atlassian.confluence.user;

import com.atlassian.confluence.user.actions.ProfilePictureInfo;
import com.atlassian.user.Group;
import com.atlassian.user.User;
import com.atlassian.user.search.page.Pager;

import java.util.List;

public interface UserAccessor {
    List<Group> getGroupsAsList();

    boolean isDeactivated(String username);

    ConfluenceUser getUserByName(String username);

    ConfluenceUser getUser(String username);

    ProfilePictureInfo getUserProfilePicture(User user);

    Pager<String> getMemberNames(Group group);

    List<String> getMemberNamesAsList(Group group);

    Group getGroup(String groupName);

    boolean exists(String username);
}
