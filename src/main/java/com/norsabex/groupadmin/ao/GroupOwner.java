/*
 * One owning group, by name, of one DelegationGroup.
 */
package com.norsabex.groupadmin.ao;

import net.java.ao.Entity;

public interface GroupOwner extends Entity {
    String getOwnerName();

    DelegationGroup getDelegationGroup();
}
