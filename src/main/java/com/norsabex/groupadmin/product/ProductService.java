/*
 * Sets out what the plugin asks of its host: group and user searches, member listings, membership
 * changes made on behalf of an acting user, host, plugin and client data, and mail to the current
 * user. ConfluenceProductServiceImplTest pins the Confluence implementation's behaviour.
 */
package com.norsabex.groupadmin.product;

import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.datacentercompatibility.HostLicenseInformation;
import com.norsabex.groupadmin.ao.DelegationGroup;

import java.util.List;
import java.util.Map;

/**
 * What the plugin needs from its host product: group lookups, membership changes, user search,
 * host and plugin data, and mail to the current user.
 */
public interface ProductService {
    List<String> getGroupsStartingWith(String startString, String excluded);

    List<String> getGroupsContain(String search, String delegatedGroupName);

    List<DelegatedUser> getUsersInGroup(String groupName);

    List<String> getDelegatedGroups(String user);

    /**
     * The Confluence implementation returns the members only when user owns the group, and an
     * empty list otherwise.
     */
    List<DelegatedUser> getDelegatedGroup(String group, String user);

    /**
     * who is the acting user. In the Confluence implementation, a caller who does not own the
     * group changes nothing and gets no exception, while a directory's refusal is thrown with its
     * message.
     */
    void addUserToGroup(String group, String who, String userToAdd) throws Exception;

    void removeUserFromGroup(String group, String who, String userToRemove) throws Exception;

    List<DelegatedUser> finderUsers(String search, String groupName);

    boolean isGroupExists(String groupName);

    int getUsersCountInGroup(String groupName);

    String getApplicationType();

    String getAvatarUrl(String username);

    boolean isFromNestedGroup(String key, String groupName);

    Map<String, Object> getPluginInfo(PluginLicenseManager licenseManager);

    Map<String, Object> getClientInfo();

    Map<String, Object> getHostInfo(HostLicenseInformation hostLicenseInformation);

    boolean doesUserExistAndIsActive(String user);

    int getMarketplaceAppId();

    int getMaxNoOfOwners(List<DelegationGroup> groups);

    void sendEmail(String subject, String body);
}
