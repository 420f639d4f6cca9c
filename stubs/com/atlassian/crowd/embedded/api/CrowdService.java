// Stand-in for the host's API (Confluence is not here): only the members this plug-in calls.
package com.atlassian.crowd.embedded.api;

import com.atlassian.crowd.exception.OperationNotPermittedException;

public interface CrowdService {
    User getUser(String name);

    Group getGroup(String name);

    void addUserToGroup(User user, Group group) throws OperationNotPermittedException;

    void removeUserFromGroup(User user, Group group) throws OperationNotPermittedException;

    <T> Iterable<T> search(Query<T> query);
}
