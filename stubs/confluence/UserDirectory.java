// Stand-in for the host's users, groups and directories, in memory, served through each of its user APIs alike.
package confluence;

import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.confluence.user.UserAccessor;
import com.atlassian.confluence.user.actions.ProfilePictureInfo;
import com.atlassian.crowd.embedded.api.CrowdDirectoryService;
import com.atlassian.crowd.embedded.api.CrowdService;
import com.atlassian.crowd.embedded.api.Directory;
import com.atlassian.crowd.embedded.api.OperationType;
import com.atlassian.crowd.embedded.api.Query;
import com.atlassian.crowd.embedded.api.User;
import com.atlassian.crowd.exception.OperationNotPermittedException;
import com.atlassian.sal.api.user.UserKey;
import com.atlassian.sal.api.user.UserManager;
import com.atlassian.sal.api.user.UserProfile;
import com.atlassian.user.Group;
import com.atlassian.user.GroupManager;
import com.atlassian.user.search.page.Pager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.stream.Collectors;

public class UserDirectory implements UserManager, UserAccessor, GroupManager, CrowdService, CrowdDirectoryService {
    public static class DirectoryUser implements ConfluenceUser, User, UserProfile {
        private final String name;
        private final String displayName;
        private final String email;
        private final long directoryId;
        private final String avatar;
        public boolean active = true;

        DirectoryUser(String name, String displayName, String email, long directoryId, String avatar) {
            this.name = name;
            this.displayName = displayName;
            this.email = email;
            this.directoryId = directoryId;
            this.avatar = avatar;
        }

        public String getName() {
            return name;
        }

        public String getUsername() {
            return name;
        }

        /**
         * The key is just the username here, whereas Confluence gives each user a key separate
         * from the username; getUserProfile(UserKey) below works only because both lookups use the
         * same name map.
         */
        public UserKey getUserKey() {
            return new UserKey(name);
        }

        public String getFullName() {
            return displayName;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getEmail() {
            return email;
        }

        public String getEmailAddress() {
            return email;
        }

        public boolean isActive() {
            return active;
        }

        public long getDirectoryId() {
            return directoryId;
        }
    }

    public static class DirectoryGroup implements Group, com.atlassian.crowd.embedded.api.Group {
        private final String name;
        private final Set<String> memberNames = new TreeSet<>();

        DirectoryGroup(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private final Map<String, DirectoryUser> users = new TreeMap<>();
    private final Map<String, DirectoryGroup> groups = new TreeMap<>();
    private final Map<Long, Set<OperationType>> directories = new HashMap<>();
    private String currentUser;

    public void addDirectory(long directoryId, Set<OperationType> allowedOperations) {
        directories.put(directoryId, allowedOperations);
    }

    public DirectoryUser addUser(String name, String displayName, String email, long directoryId, String avatar) {
        DirectoryUser user = new DirectoryUser(name, displayName, email, directoryId, avatar);
        users.put(name, user);
        return user;
    }

    public void addGroup(String name, String... memberNames) {
        groups.computeIfAbsent(name, DirectoryGroup::new).memberNames.addAll(Arrays.asList(memberNames));
    }

    public void setCurrentUser(String name) {
        currentUser = name;
    }

    @Override
    public Iterable<String> findGroupNamesByPrefix(String prefix, int startIndex, int maxResults) {
        return groups.keySet().stream().filter(name -> name.startsWith(prefix))
                .skip(startIndex).limit(maxResults).collect(Collectors.toList());
    }

    @Override
    public UserProfile getRemoteUser() {
        // Returns whoever setCurrentUser last named, or null before any such call, rather than the
        // user of the current request as in Confluence.
        return currentUser == null ? null : users.get(currentUser);
    }

    @Override
    public UserProfile getUserProfile(UserKey userKey) {
        return users.get(userKey.getStringValue());
    }

    @Override
    public UserProfile getUserProfile(String username) {
        return users.get(username);
    }

    @Override
    public List<Group> getGroupsAsList() {
        return new ArrayList<>(groups.values());
    }

    @Override
    public boolean isDeactivated(String username) {
        return users.containsKey(username) && !users.get(username).active;
    }

    @Override
    public DirectoryUser getUserByName(String username) {
        return users.get(username);
    }

    @Override
    public DirectoryUser getUser(String username) {
        return users.get(username);
    }

    @Override
    public ProfilePictureInfo getUserProfilePicture(com.atlassian.user.User user) {
        return new ProfilePictureInfo(users.get(user.getName()).avatar);
    }

    @Override
    public Pager<String> getMemberNames(Group group) {
        return getMemberNamesAsList(group)::iterator;
    }

    @Override
    public List<String> getMemberNamesAsList(Group group) {
        return new ArrayList<>(groups.get(group.getName()).memberNames);
    }

    @Override
    public DirectoryGroup getGroup(String groupName) {
        return groups.get(groupName);
    }

    @Override
    public boolean exists(String username) {
        return users.containsKey(username);
    }

    @Override
    public void addUserToGroup(User user, com.atlassian.crowd.embedded.api.Group group) throws OperationNotPermittedException {
        checkUpdatable(user);
        groups.get(group.getName()).memberNames.add(user.getName());
    }

    @Override
    public void removeUserFromGroup(User user, com.atlassian.crowd.embedded.api.Group group) throws OperationNotPermittedException {
        checkUpdatable(user);
        groups.get(group.getName()).memberNames.remove(user.getName());
    }

    private void checkUpdatable(User user) throws OperationNotPermittedException {
        if (!directories.get(user.getDirectoryId()).contains(OperationType.UPDATE_USER)) {
            throw new OperationNotPermittedException("Directory " + user.getDirectoryId() + " does not allow changes to user " + user.getName());
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> Iterable<T> search(Query<T> query) {
        // Searches users only and casts each one to T, whatever the query asks to return; Crowd's
        // search returns names or user objects according to the query's return type and can search
        // groups as well.
        return users.values().stream().filter(query.getSearchRestriction())
                .skip(query.getStartIndex()).limit(query.getMaxResults())
                .map(user -> (T) user).collect(Collectors.toList());
    }

    @Override
    public Directory findDirectoryById(long directoryId) {
        Set<OperationType> allowedOperations = directories.get(directoryId);
        return allowedOperations == null ? null : () -> allowedOperations;
    }
}
