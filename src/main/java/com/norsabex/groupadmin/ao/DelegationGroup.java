package com.norsabex.groupadmin.ao;

import net.java.ao.Entity;
import net.java.ao.OneToMany;

/**
 * A group delegated to owners: users by key, and groups whose members own it too.
 */
public interface DelegationGroup extends Entity {
    String getGroupName();

    @OneToMany
    UserOwner[] getUserOwners();

    @OneToMany
    GroupOwner[] getGroupOwners();
}
