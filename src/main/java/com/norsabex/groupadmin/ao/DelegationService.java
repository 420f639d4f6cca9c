package com.norsabex.groupadmin.ao;

import java.util.List;

/**
 * Reads the delegations: which groups are delegated, and to whom.
 */
public interface DelegationService {
    DelegationGroup[] getDelegatedGroup(String groupName);

    boolean hasGroupDelegation(String group, String user, String ownerGroup);

    List<String> getGroupDelegation(String user);
}
