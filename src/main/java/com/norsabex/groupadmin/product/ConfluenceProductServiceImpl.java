/*
 * Implements ProductService for Confluence: it lists and searches groups and users, changes group
 * membership on behalf of users who hold a delegation, and gathers license data for analytics.
 * Membership changes and the delegated member listing first ask DelegationService whether the
 * caller holds a delegation for the group, and return quietly when it does not. User records from
 * the user accessor and from the Crowd service become DelegatedUser objects through two convert
 * overloads, and both consult the user's directory to flag read-only accounts. Mail is queued as a
 * task addressed to the current remote user.
 */
package com.norsabex.groupadmin.product;

import com.atlassian.confluence.license.LicenseService;
import com.atlassian.confluence.mail.template.ConfluenceMailQueueItem;
import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.confluence.user.UserAccessor;
import com.atlassian.confluence.user.actions.ProfilePictureInfo;
import com.atlassian.core.task.MultiQueueTaskManager;
import com.atlassian.core.task.Task;
import com.atlassian.crowd.embedded.api.CrowdDirectoryService;
import com.atlassian.crowd.embedded.api.CrowdService;
import com.atlassian.crowd.embedded.api.Directory;
import com.atlassian.crowd.embedded.api.OperationType;
import com.atlassian.crowd.embedded.api.Query;
import com.atlassian.crowd.embedded.api.SearchRestriction;
import com.atlassian.crowd.embedded.api.User;
import com.atlassian.crowd.exception.OperationNotPermittedException;
import com.atlassian.crowd.search.EntityDescriptor;
import com.atlassian.crowd.search.builder.Combine;
import com.atlassian.crowd.search.builder.QueryBuilder;
import com.atlassian.crowd.search.query.entity.restriction.MatchMode;
import com.atlassian.crowd.search.query.entity.restriction.TermRestriction;
import com.atlassian.crowd.search.query.entity.restriction.constants.UserTermKeys;
import com.atlassian.extras.api.confluence.ConfluenceLicense;
import com.atlassian.mail.queue.MailQueueItem;
import com.atlassian.mail.server.MailServerManager;
import com.atlassian.mail.server.SMTPMailServer;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.sal.api.user.UserKey;
import com.atlassian.sal.api.user.UserManager;
import com.atlassian.sal.api.user.UserProfile;
import com.atlassian.spring.container.ContainerManager;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.entity.PluginLicense;
import com.atlassian.upm.api.util.Option;
import com.atlassian.upm.datacentercompatibility.HostLicenseInformation;
import com.atlassian.user.EntityException;
import com.atlassian.user.Group;
import com.atlassian.user.GroupManager;
import com.atlassian.user.search.page.Pager;
import com.google.common.collect.Lists;
import com.norsabex.groupadmin.ao.DelegationGroup;
import com.norsabex.groupadmin.ao.DelegationService;
import com.norsabex.groupadmin.ao.GroupOwner;
import com.norsabex.groupadmin.ao.UserOwner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfluenceProductServiceImpl implements ProductService {
    private final UserAccessor userAccessor;
    private final DelegationService delegationService;
    private final UserManager userManager;
    private final GroupManager groupManager;
    private final CrowdService crowdService;
    private final CrowdDirectoryService crowdDirectoryService;
    private final MailServerManager mailServerManager;
    private final MultiQueueTaskManager taskManager;

    public ConfluenceProductServiceImpl(final UserManager userManager,
                                        final UserAccessor userAccessor,
                                        final DelegationService delegationService,
                                        final GroupManager groupManager,
                                        final CrowdService crowdService,
                                        final CrowdDirectoryService crowdDirectoryService,
                                        final MailServerManager mailServerManager,
                                        final MultiQueueTaskManager taskManager) {
        this.userManager = userManager;
        this.userAccessor = userAccessor;
        this.delegationService = delegationService;
        this.groupManager = groupManager;
        this.crowdService = crowdService;
        this.crowdDirectoryService = crowdDirectoryService;
        this.mailServerManager = mailServerManager;
        this.taskManager = taskManager;
    }


    Logger logger = LoggerFactory.getLogger(ConfluenceProductServiceImpl.class);
    /*
        Returns up to 30 group names starting with the given prefix that are not yet delegated.
      */
    public List<String> getGroupsStartingWith(String startString, String excluded) {
        List<String> groups = new ArrayList<String>();
        // findGroupNamesByPrefix is asked for at most 30 names from index 0, so the result can
        // hold fewer than 30 once excluded and delegated groups are removed; excluded must be
        // non-null because equalsIgnoreCase is called on it.
        for (String groupName : userManager.findGroupNamesByPrefix(startString, 0, 30)) {
            // skip excluded
            if (excluded.equalsIgnoreCase(groupName)) {
                continue;
            }
            final DelegationGroup[] delegatedGroup = delegationService.getDelegatedGroup(groupName);
            // A group counts as delegated when the delegation service returns at least one
            // DelegationGroup for its name.
            if (delegatedGroup.length == 0) {
                groups.add(groupName);
            }
        }
        return groups;
    }

    /*
       Returns distinct names of groups containing the search text that are not delegated to the given group.
     */
    public List<String> getGroupsContain(String search, String delegatedGroupName) {
        List<String> groups = Lists.newArrayList();
        List<Group> groupsList = userAccessor.getGroupsAsList();
        for (Group group : groupsList) {
            // A null search matches nothing and gives an empty list; contains is case-sensitive,
            // so "Dev" does not match "developers".
            if (search != null && group.getName().contains(search)) {
                if (!delegationService.hasGroupDelegation(delegatedGroupName, null, group.getName()))
                    groups.add(group.getName());
            }
        }

        // Passing through a HashSet removes duplicate names but loses the order in which groups
        // were returned.
        groups = new ArrayList<>(new HashSet<>(groups));
        return groups;
    }

    /*
       Return names, emails and avatars of the active users in a group.
     */
    public List<DelegatedUser> getUsersInGroup(String groupName) {
        List<DelegatedUser> users = new ArrayList<>();

        try {

            Group group = groupManager.getGroup(groupName);

            // An unknown group name yields the empty list rather than an exception.
            if (group == null) {
                return users;
            }

            for (String userKey : groupManager.getMemberNames(group)) {
                // Null member names and deactivated users are skipped.
                if (userKey != null && !userAccessor.isDeactivated(userKey)) {
                    ConfluenceUser user = userAccessor.getUserByName(userKey);
                    final ProfilePictureInfo userAvatar = userAccessor.getUserProfilePicture(user);
                    DelegatedUser delegatedUser = new DelegatedUser(userKey,
                            user.getFullName(),
                            user.getName(),
                            user.getEmail(),
                            !userManager.getRemoteUser().getUsername().equalsIgnoreCase(userKey),
                            isUserReadOnly(userKey),
                            userAvatar.getUriReference(), false, false);
                    users.add(delegatedUser);
                }
            }
        } catch (EntityException e) {
            e.printStackTrace();
        }
        return users;
    }

    public List<String> getDelegatedGroups(String user) {
        List<String> groupNames = new ArrayList<>();
        try {
            // Delegation names whose group no longer exists are dropped, and each kept entry uses
            // the name the group manager reports.
            for (String groupName : delegationService.getGroupDelegation(user)) {
                Group group = groupManager.getGroup(groupName);
                if (group != null) {
                    groupNames.add(group.getName());
                }
            }
        } catch (EntityException e) {
            e.printStackTrace();
        }
        return groupNames;
    }

    public List<DelegatedUser> getDelegatedGroup(String group, String user) {
        List<DelegatedUser> users = new ArrayList<>();
        // When the group is not delegated to this user, an empty list is returned.
        if (!delegationService.hasGroupDelegation(group, user, null))
            return users;

        try {
            // Unlike getUsersInGroup, members are not filtered for deactivation here, and each is
            // converted with canRemove set to true.
            Pager<String> groupPager = userAccessor.getMemberNames(groupManager.getGroup(group));
            if (groupPager == null)
                return users;

            for (Iterator<String> userNames = groupPager.iterator(); userNames.hasNext(); ) {
                users.add(convert(userAccessor.getUser(userNames.next())));
            }
        } catch (EntityException e) {
            // return whatever users were collected so far
        }
        return users;
    }


    public void addUserToGroup(String group, String who, String userToAdd) throws Exception {
        // When the delegation check fails the method returns without error, so callers get no
        // signal that nothing changed.
        if (!delegationService.hasGroupDelegation(group, who, null))
            return;

        // userToAdd is a user key; it is resolved to a username through the user profile because
        // the Crowd lookup works by name.
        String username = userManager.getUserProfile(new UserKey(userToAdd)).getUsername();
        User user = crowdService.getUser(username);
        com.atlassian.crowd.embedded.api.Group groupObject = crowdService.getGroup(group);
        try {
            crowdService.addUserToGroup(user, groupObject);
        } catch (Exception e) {
            logger.error("Unable to add user to group " + e.getMessage());
            throw new Exception(e.getMessage());
        }
    }

    public void removeUserFromGroup(String group, String who, String userToRemove) throws Exception {
        if (!delegationService.hasGroupDelegation(group, who, null))
            return;

        String username = userManager.getUserProfile(new UserKey(userToRemove)).getUsername();
        User user = crowdService.getUser(username);
        com.atlassian.crowd.embedded.api.Group groupObject = crowdService.getGroup(group);
        try {
            crowdService.removeUserFromGroup(user, groupObject);
        } catch (OperationNotPermittedException opExc) {
            logger.error("Unable to add user to group " + opExc.getMessage());
            throw new Exception(opExc.getMessage());
        }
    }

    public List<DelegatedUser> finderUsers(String search, String groupName) {
        List<DelegatedUser> delegatedUsers = new ArrayList<>();
        List<SearchRestriction> searchTerms = new ArrayList<>();
        // The three CONTAINS terms are combined with anyOf, so a user matches when the text
        // appears in the username, the display name or the email.
        searchTerms.add(new TermRestriction<String>(UserTermKeys.USERNAME, MatchMode.CONTAINS, search));
        searchTerms.add(new TermRestriction<String>(UserTermKeys.DISPLAY_NAME, MatchMode.CONTAINS, search));
        searchTerms.add(new TermRestriction<String>(UserTermKeys.EMAIL, MatchMode.CONTAINS, search));

        final Query<User> query =
                QueryBuilder.queryFor(User.class, EntityDescriptor.user(), Combine.anyOf(searchTerms), 0, 30);
        final Iterable<User> result = crowdService.search(query);
        result.forEach(user -> {
            if (user.isActive()) delegatedUsers.add(convert(user));
        });
        return delegatedUsers;
    }


    /**
     * Builds a DelegatedUser from a Confluence user: the key stays null when no profile exists for
     * the name, canRemove is always true and the read-only flag comes from the user's directory.
     */
    private DelegatedUser convert(com.atlassian.user.User user) {
        String key = null;
        final UserProfile userProfile = userManager.getUserProfile(user.getName());
        if (userProfile != null) key = userProfile.getUserKey().getStringValue();
        return new DelegatedUser(key, user.getFullName(), user.getName(), user.getEmail(), true, isUserReadOnly(user.getName()));
    }

    /**
     * Same conversion for a Crowd user, which exposes getDisplayName and getEmailAddress in place
     * of getFullName and getEmail.
     */
    private DelegatedUser convert(User user) {
        String key = null;
        final UserProfile userProfile = userManager.getUserProfile(user.getName());
        if (userProfile != null) key = userProfile.getUserKey().getStringValue();
        return new DelegatedUser(key, user.getDisplayName(), user.getName(), user.getEmailAddress(), true, isUserReadOnly(user.getName()));
    }

    /**
     * Returns true only when the user's directory is found and does not allow UPDATE_USER; a null
     * argument, an unknown user or a missing directory all give false. Callers pass member names
     * and user names, which crowdService.getUser resolves.
     */
    private boolean isUserReadOnly(String userKey) {
        if (userKey == null) {
            return false;
        }

        User user = crowdService.getUser(userKey);
        if (user == null)
            return false;
        long directoryId = user.getDirectoryId();
        Directory directory = crowdDirectoryService.findDirectoryById(directoryId);
        if (directory != null) {
            return !directory.getAllowedOperations().contains(OperationType.UPDATE_USER);
        }
        return false;
    }

    @Override
    public boolean isGroupExists(String groupName) {
        try {
            // A lookup error is logged and reported as a missing group.
            if (groupManager.getGroup(groupName) == null) return false;
            return true;
        } catch (EntityException exp) {
            logger.error("Unable to add user to group " + exp.getMessage());
            return false;
        }
    }

    @Override
    public int getUsersCountInGroup(String groupName) {
        // Counts every member name, deactivated users included, unlike the active-only listings
        // above.
        return userAccessor.getMemberNamesAsList(userAccessor.getGroup(groupName)).size();
    }

    @Override
    public String getApplicationType() {
        return "CONFLUENCE";
    }

    @Override
    public String getAvatarUrl(String username) {
        return userAccessor.getUserProfilePicture(userAccessor.getUserByName(username)).getUriReference();
    }

    // Nested group membership is not reported for Confluence.
    @Override
    public boolean isFromNestedGroup(String key, String groupName) {
        return false;
    }

    @Override
    public Map<String, Object> getPluginInfo(PluginLicenseManager licenseManager) {
        logger.debug("Building plugin  data...");
        final Map<String, Object> pluginAnalyticsData = new HashMap<>();
        // The plugin accessor is fetched from the Spring container at call time rather than
        // injected.
        final PluginAccessor pluginAccessor = (PluginAccessor) ContainerManager.getComponent("pluginAccessor");
        pluginAnalyticsData.put("pluginVersion",
                pluginAccessor.getPlugin("com.norsabex.delegated-group-management-in-confluence").getPluginInformation().getVersion());
        pluginAnalyticsData.put("pluginKey", getPluginKey(licenseManager));
        pluginAnalyticsData.put("pluginLicense", getPluginLicense(licenseManager));
        try {
            // Any exception while reading license details lands in the catch below, which sets
            // pluginLicenseSEN to NONE; keys added before the failure remain in the map.
            final Option<PluginLicense> licenseOption = licenseManager.getLicense();
            String LicenseSEN = licenseOption.get().getSupportEntitlementNumber().get();
            if (licenseOption.isDefined()) {
                pluginAnalyticsData.put("pluginLicenseSEN", LicenseSEN);
                pluginAnalyticsData.put("isDataCenter", licenseOption.get().isDataCenter());
                pluginAnalyticsData.put("isUnlimitedUsers", licenseOption.get().isUnlimitedEdition());
                pluginAnalyticsData.put("pluginLicenseError", "NONE");
                pluginAnalyticsData.put("isEvaluation", licenseOption.get().isEvaluation());
                pluginAnalyticsData.put("isSubscription", licenseOption.get().isSubscription());
                pluginAnalyticsData.put("pluginLicenseType", licenseOption.get().getLicenseType().name());
                pluginAnalyticsData.put("isMaintenanceExpired", licenseOption.get().isMaintenanceExpired());
            } else {
                pluginAnalyticsData.put("pluginLicenseSEN", "NONE");
            }
        } catch (Exception e) {
            logger.debug("Unable to fetch SupportEntitlementNumber for License when posting " +
                    "PluginInfo event, Setting it to None.");
            pluginAnalyticsData.put("pluginLicenseSEN", "NONE");
        }
        return pluginAnalyticsData;
    }

    @Override
    public Map<String, Object> getClientInfo() {
        // No client details are collected, so the analytics helper receives an empty map.
        return new HashMap<>();
    }


    private static String getPluginKey(PluginLicenseManager licenseManager) {
        return licenseManager.getPluginKey();
    }

    /**
     * Yields UNLICENSED when no license is present, the error's enum name when the license is
     * invalid, and otherwise the license type name; an invalid license therefore reports its
     * error, never its type.
     */
    private static String getPluginLicense(PluginLicenseManager licenseManager) {
        boolean licenseOk = licenseManager.getLicense() != null &&
                licenseManager.getLicense().isDefined();
        if (licenseOk) {
            final PluginLicense pluginLicense = licenseManager.getLicense().get();
            licenseOk = pluginLicense.isValid();
            if (!licenseOk) return pluginLicense.getError().get().name();
            return pluginLicense.getLicenseType().name();
        }
        return "UNLICENSED";
    }

    @Override
    public Map<String, Object> getHostInfo(final HostLicenseInformation hostLicenseInformation) {
        final Map<String, Object> data = new HashMap<>();
        // The Confluence license service comes from the container, and hostLicenseLevel records
        // that license's maximum number of users.
        LicenseService licenseService =
                (LicenseService) ContainerManager.getComponent("licenseService");
        ConfluenceLicense confluenceLicense = licenseService.retrieve();
        data.put("hostLicenseType", confluenceLicense.getLicenseType().name());
        data.put("hostVersion", confluenceLicense.getLicenseVersion());
        data.put("hostLicenseLevel", confluenceLicense.getMaximumNumberOfUsers());
        return data;
    }

    @Override
    public boolean doesUserExistAndIsActive(final String user) {
        // True only when the user exists and is not deactivated.
        return userAccessor.exists(user) && !userAccessor.isDeactivated(user);
    }

    @Override
    public int getMarketplaceAppId() {
        return 1215163;
    }

    @Override
    public int getMaxNoOfOwners(List<DelegationGroup> groups) {
        // A null or empty list yields 0.
        if (groups == null || groups.isEmpty()) {
            logger.warn("The list of delegation groups is null or empty.");
            return 0;
        }

        int index = 0;
        // countArr holds one owner count per input group, in list order; a null entry keeps a 0
        // slot so the indexes stay aligned.
        int[] countArr = new int[groups.size()];

        for (DelegationGroup del : groups) {
            if (del == null) {
                logger.warn("DelegationGroup is null at index: " + index);
                countArr[index] = 0;
                index++;
                continue;
            }

            int userCount = 0; // Reset the count for each iteration

            // Count userOwners' active user keys
            UserOwner[] userOwners = del.getUserOwners();
            // A user owner counts when its key is set and that user is not deactivated.
            if (userOwners != null && userOwners.length > 0) {
                for (UserOwner user : userOwners) {
                    if (user != null && user.getOwnerKey() != null) {
                        if (!userAccessor.isDeactivated(user.getOwnerKey())) {
                            userCount++;
                        }
                    }
                }
            }

            // Count groupOwners' member names
            GroupOwner[] groupOwners = del.getGroupOwners();
            if (groupOwners != null) {
                for (GroupOwner owner : groupOwners) {
                    if (owner != null && owner.getOwnerName() != null) {
                        try {
                            Group group = groupManager.getGroup(owner.getOwnerName());
                            if (group != null) {
                                // Every active member of an owner group is counted, with no check
                                // against the user owners or other owner groups, so a person
                                // reachable two ways counts twice. Example: 2 active user owners
                                // plus an owner group with 3 active members gives 5.
                                Pager<String> memberNames = groupManager.getMemberNames(group);
                                if (memberNames != null) {
                                    for (String userKey : memberNames) {
                                        if (userKey != null && !userAccessor.isDeactivated(userKey)) {
                                            userCount++;
                                        }
                                    }
                                }
                            } else {
                                logger.warn("Group not found for owner: "+ owner.getOwnerName());
                            }
                        } catch (EntityException e) {
                            logger.error("Error while fetching group members for owner: "+ owner.getOwnerName(), e);
                        }
                    } else {
                        logger.warn("GroupOwner or OwnerName is null for GroupOwner: "+ owner);
                    }
                }
            }

            countArr[index] = userCount;
            index++;
        }

        // The result is the largest per-group count; for counts [5, 4, 0] it returns 5.
        return maxNumber(countArr);
    }

    /**
     * Scans for the maximum starting from the first element; an empty array gives 0.
     */
    private int maxNumber(int[] countArr) {
        int max = countArr.length > 0 ? countArr[0] : 0;
        for (int ind = 1; ind < countArr.length; ind++) {
            if (countArr[ind] > max) {
                max = countArr[ind];
            }
        }
        return max;

    }

    @Override
    public void sendEmail(String subject, String body) {
        SMTPMailServer mailServer = mailServerManager.getDefaultSMTPMailServer();
        // Without a default SMTP server the method returns silently.
        if (mailServer == null) return;
        try {
            // Mail goes only to the current remote user's address; with no remote user nothing is
            // queued.
            if (userManager.getRemoteUser() != null) {
                MailQueueItem mailQueueItem = new ConfluenceMailQueueItem(userManager.getRemoteUser().getEmail(), subject, body, "text/plain");
                // The intersection cast makes the lambda both a Task and Serializable so the task
                // manager can hold it on the "mail" queue; sending happens when the queue runs the
                // task, not in this call.
                taskManager.addTask("mail", (Task & Serializable) () -> mailQueueItem.send());
                logger.debug("Added message '{}' to the Confluence mail queue...", mailQueueItem.getSubject());
            }
        } catch (Exception e) {
            // Errors are logged, not thrown, so callers cannot tell whether mail was queued.
            logger.error("Unable to send email: {}", e.getMessage());
        }
    }
}
