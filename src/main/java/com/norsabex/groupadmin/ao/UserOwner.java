/*
 * One owning user, by key, of one DelegationGroup.
 */
package com.norsabex.groupadmin.ao;

import net.java.ao.Entity;

public interface UserOwner extends Entity {
    String getOwnerKey();

    DelegationGroup getDelegationGroup();
}
