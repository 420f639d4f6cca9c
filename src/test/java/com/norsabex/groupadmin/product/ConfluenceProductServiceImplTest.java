/*
 * Runs ConfluenceProductServiceImpl from a new Host per test, whose single directory object serves
 * the user, group and crowd roles. The seed data shows in the assertions: dev-team holds alice,
 * bob, carol and dave; carol is inactive; dave sits in directory 2, which refuses changes; alice
 * is the current user and owns dev-team; erin owns dev-team and marketing; and marketing holds
 * bob.
 */
package com.norsabex.groupadmin.product;

import com.norsabex.groupadmin.ao.DelegationGroup;
import com.norsabex.groupadmin.ao.UserOwner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import confluence.Host;
import net.java.ao.DBParam;
import net.java.ao.Query;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ConfluenceProductServiceImplTest {
    private Host host;
    private ProductService products;

    @BeforeEach
    void startHost() throws Exception {
        host = new Host();
        products = host.productService;
    }

    private List<String> members(String group) {
        return host.directory.getMemberNamesAsList(host.directory.getGroup(group));
    }

    private static List<String> names(List<DelegatedUser> users) {
        return users.stream().map(DelegatedUser::getName).collect(Collectors.toList());
    }

    @Test
    void suggestsGroupsWithThePrefixLessTheExcludedAndTheDelegated() {
        // dev-team also starts with dev but is not suggested, so more than the excluded name is
        // dropped.
        assertEquals(List.of("dev-docs"), products.getGroupsStartingWith("dev", "DEV-OPS"));
    }

    @Test
    void suggestsOwnerGroupsLessThoseAlreadyOwningTheGroup() {
        // The second argument names the delegated group, and dev-team is still offered as an owner
        // group for itself. A null search gives an empty list rather than every group or an
        // exception.
        assertEquals(List.of("dev-team"), products.getGroupsContain("team", "dev-team"));
        assertEquals(List.of(), products.getGroupsContain(null, "dev-team"));
    }

    @Test
    void checksAGroup() {
        assertTrue(products.isGroupExists("dev-team"));
        assertFalse(products.isGroupExists("nobody"));
        // The count of 4 includes inactive carol, unlike getUsersInGroup, which lists three
        // members.
        assertEquals(4, products.getUsersCountInGroup("dev-team"));
    }

    @Test
    void listsActiveMembersWithTheCurrentUserNotRemovableAndReadOnlyDirectoriesMarked() {
        List<DelegatedUser> users = products.getUsersInGroup("dev-team");
        // carol, who is inactive, is left out, and the order otherwise follows the member list.
        assertEquals(List.of("alice", "bob", "dave"), names(users));
        // alice is the current user, so her row cannot be removed.
        assertFalse(users.get(0).isCanRemove());
        assertTrue(users.get(1).isCanRemove());
        // Only dave, whose directory refuses changes, is marked read-only. The flag is read as a
        // field, not through a getter.
        assertEquals(List.of(false, false, true), users.stream().map(user -> user.isReadOnly).collect(Collectors.toList()));
        assertEquals("/images/bob.png", users.get(1).getUserAvatar());
        // An unknown group gives an empty list, not null or an exception.
        assertEquals(List.of(), products.getUsersInGroup("nobody"));
    }

    @Test
    void listsADelegatedGroupOnlyForItsOwnersDirectOrThroughAnOwnerGroup() {
        // Owners see all four members, including inactive carol, unlike getUsersInGroup.
        assertEquals(List.of("alice", "bob", "carol", "dave"), names(products.getDelegatedGroup("dev-team", "alice")));
        assertEquals(List.of("alice", "bob", "carol", "dave"), names(products.getDelegatedGroup("dev-team", "erin")));
        assertEquals("bob@example.com", products.getDelegatedGroup("dev-team", "erin").get(1).getEmail());
        // bob is a member but not an owner, so he gets an empty list.
        assertEquals(List.of(), products.getDelegatedGroup("dev-team", "bob"));
    }

    @Test
    void listsTheGroupsDelegatedToAUser() {
        assertEquals(List.of("dev-team", "marketing"), products.getDelegatedGroups("erin"));
        assertEquals(List.of("dev-team"), products.getDelegatedGroups("alice"));
        assertEquals(List.of(), products.getDelegatedGroups("bob"));
    }

    @Test
    void ownersChangeMembershipAndOthersChangeNothing() throws Exception {
        products.addUserToGroup("dev-team", "erin", "frank");
        products.removeUserFromGroup("dev-team", "alice", "bob");
        // Both owners' changes apply, and frank is appended after the existing members.
        assertEquals(List.of("alice", "carol", "dave", "frank"), members("dev-team"));

        // bob does not own marketing, and alice owns only dev-team, so both of these calls are
        // ignored silently.
        products.addUserToGroup("marketing", "bob", "frank");
        products.removeUserFromGroup("marketing", "alice", "bob");
        assertEquals(List.of("bob"), members("marketing"));
    }

    @Test
    void aChangeToAReadOnlyUserIsRefusedWithItsMessage() {
        // The directory's refusal text reaches the caller unchanged, naming the directory id and
        // the user.
        Exception removal = assertThrows(Exception.class, () -> products.removeUserFromGroup("dev-team", "alice", "dave"));
        assertEquals("Directory 2 does not allow changes to user dave", removal.getMessage());
        assertThrows(Exception.class, () -> products.addUserToGroup("marketing", "erin", "dave"));
        // Neither refused call changed any membership.
        assertEquals(List.of("alice", "bob", "carol", "dave"), members("dev-team"));
        assertEquals(List.of("bob"), members("marketing"));
    }

    @Test
    void findsActiveUsersByNameDisplayNameOrEmail() {
        // The group argument does not hide bob, though he is already in dev-team.
        assertEquals(List.of("bob"), names(products.finderUsers("bo", "dev-team")));
        // The search ignores case: the capitalised term still finds frank.
        assertEquals(List.of("frank"), names(products.finderUsers("NEWCOMER", null)));
        // corp. is not part of dave's username, so the match comes from another field of the user.
        assertEquals(List.of("dave"), names(products.finderUsers("corp.", null)));
        // carol's username matches, but she is inactive and so is not found.
        assertEquals(List.of(), names(products.finderUsers("carol", null)));
        // The user key equals the username in this fixture.
        assertEquals("dave", products.finderUsers("corp.", null).get(0).getUserKey());
        assertTrue(products.doesUserExistAndIsActive("bob"));
        assertFalse(products.doesUserExistAndIsActive("carol"));
        assertFalse(products.doesUserExistAndIsActive("nobody"));
        assertEquals("/images/erin.png", products.getAvatarUrl("erin"));
    }

    @Test
    void countsTheMostActiveOwnersOfAGroupCountingEachWayAUserOwnsIt() {
        DelegationGroup[] groups = host.ao.find(DelegationGroup.class, Query.select());
        // Across all seeded delegation rows, the highest owner count is 2.
        assertEquals(2, products.getMaxNoOfOwners(Arrays.asList(groups)));

        DelegationGroup marketing = host.delegationService.getDelegatedGroup("marketing")[0];
        // Adds three user owners to marketing, one of them erin, who already owns it, and one of
        // them carol, who is inactive.
        host.ao.create(UserOwner.class, new DBParam("ownerKey", "erin"), new DBParam("delegationGroupID", marketing));
        host.ao.create(UserOwner.class, new DBParam("ownerKey", "bob"), new DBParam("delegationGroupID", marketing));
        host.ao.create(UserOwner.class, new DBParam("ownerKey", "carol"), new DBParam("delegationGroupID", marketing));
        // The null entry is skipped rather than failing, and an empty list gives 0.
        assertEquals(3, products.getMaxNoOfOwners(Arrays.asList(null, marketing)));
        assertEquals(0, products.getMaxNoOfOwners(Collections.emptyList()));
    }

    @Test
    void mailsTheCurrentUserWhenTheMailQueueRuns() throws Exception {
        products.sendEmail("Your groups", "dev-team has a new member.");
        // sendEmail only queues on the mail queue, so nothing is delivered until that queue is
        // flushed.
        assertEquals(List.of(), host.mailServer.outbox);
        host.taskManager.flush("mail");
        // The mail goes to the current user's address as text/plain, with the subject and body
        // passed through unchanged.
        assertEquals(List.of("To: alice@example.com | Subject: Your groups | text/plain | dev-team has a new member."),
                host.mailServer.outbox);
    }

    @Test
    void dropsMailWithoutACurrentUserOrWithoutAServer() throws Exception {
        // With no current user the mail is dropped. alice is restored before the next service is
        // built.
        host.directory.setCurrentUser(null);
        products.sendEmail("Your groups", "Nobody is logged in.");
        host.directory.setCurrentUser("alice");
        // The seventh argument yields null, and this service must still not deliver the mail.
        new ConfluenceProductServiceImpl(host.directory, host.directory, host.delegationService, host.directory,
                host.directory, host.directory, () -> null, host.taskManager).sendEmail("Your groups", "No server.");
        // A single flush covers both calls, and the empty outbox shows neither one delivered
        // anything.
        host.taskManager.flush("mail");
        assertEquals(List.of(), host.mailServer.outbox);
    }
}
