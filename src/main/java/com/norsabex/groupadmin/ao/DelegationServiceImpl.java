/*
 * Answers delegation questions from ActiveObjects rows. getDelegatedGroup selects the rows for one
 * group name, and both hasGroupDelegation and getGroupDelegation pass rows to isHeldBy. isHeldBy
 * first compares the user key with each user owner, then checks each owner group, either by its
 * name against a given owner group or by the user's membership, which isMember reads from the
 * GroupManager. A row with many owner groups can therefore cost one member listing per owner
 * group.
 */
package com.norsabex.groupadmin.ao;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.user.EntityException;
import com.atlassian.user.Group;
import com.atlassian.user.GroupManager;

import java.util.ArrayList;
import java.util.List;

import net.java.ao.Query;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The delegation store on ActiveObjects. A user holds a delegation as one of its user owners, or as
 * a member of one of its owner groups.
 */
public class DelegationServiceImpl implements DelegationService {
    private final Logger logger = LoggerFactory.getLogger(DelegationServiceImpl.class);
    private final ActiveObjects ao;
    private final GroupManager groupManager;

    public DelegationServiceImpl(final ActiveObjects ao, final GroupManager groupManager) {
        this.ao = ao;
        this.groupManager = groupManager;
    }

    @Override
    public DelegationGroup[] getDelegatedGroup(String groupName) {
        // Returns every row whose groupName matches, bound as a query parameter, or an empty array
        // when none does.
        return ao.find(DelegationGroup.class, Query.select().where("groupName = ?", groupName));
    }

    @Override
    public boolean hasGroupDelegation(String group, String user, String ownerGroup) {
        // Stops at the first row that grants the delegation; a group with no rows gives false.
        for (DelegationGroup delegationGroup : getDelegatedGroup(group)) {
            if (isHeldBy(delegationGroup, user, ownerGroup)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public List<String> getGroupDelegation(String user) {
        List<String> groupNames = new ArrayList<>();
        // Scans every delegation row. The contains check keeps each group name once, in first-seen
        // order. Passing a null ownerGroup means only the user key or membership can grant it.
        for (DelegationGroup delegationGroup : ao.find(DelegationGroup.class, Query.select())) {
            if (!groupNames.contains(delegationGroup.getGroupName()) && isHeldBy(delegationGroup, user, null)) {
                groupNames.add(delegationGroup.getGroupName());
            }
        }
        return groupNames;
    }

    private boolean isHeldBy(DelegationGroup delegationGroup, String user, String ownerGroup) {
        // A null user skips both the user-owner match and the membership lookup, so only an
        // owner-group name match can grant.
        if (user != null) {
            for (UserOwner userOwner : delegationGroup.getUserOwners()) {
                if (user.equals(userOwner.getOwnerKey())) {
                    return true;
                }
            }
        }
        for (GroupOwner groupOwner : delegationGroup.getGroupOwners()) {
            // The name match comes first and needs no user. A null ownerGroup never matches,
            // because equals(null) is false.
            if (groupOwner.getOwnerName().equals(ownerGroup) || (user != null && isMember(user, groupOwner.getOwnerName()))) {
                return true;
            }
        }
        return false;
    }

    private boolean isMember(String user, String groupName) {
        try {
            Group group = groupManager.getGroup(groupName);
            // An unknown owner group counts as no membership. A failed read is logged and also
            // gives false, so it denies rather than throws.
            if (group != null) {
                for (String memberName : groupManager.getMemberNames(group)) {
                    if (user.equals(memberName)) {
                        return true;
                    }
                }
            }
        } catch (EntityException e) {
            logger.error("Unable to read the members of owner group " + groupName, e);
        }
        return false;
    }
}
