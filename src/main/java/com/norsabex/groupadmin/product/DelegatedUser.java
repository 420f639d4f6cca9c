/*
 * Carries one user's details as a row in group-delegation listings and is serialized to JSON
 * through Jackson. Its public fields are set by one of four constructors and by the setters, and
 * the flags isFromNestedGroup, isJiraUser and isActive have defaults that only some constructors
 * override.
 */
package com.norsabex.groupadmin.product;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;

@JsonSerialize
public class DelegatedUser {
    /**
     * userKey may be null when the creating code found no user profile for the name.
     */
    public String userKey;
    public String displayName;
    public String email;
    public String name;
    /**
     * canRemove is false in Confluence group listings for the logged-in user's own entry and true
     * in converted search and delegation results.
     */
    public boolean canRemove;
    /**
     * isReadOnly is true when the user's directory does not allow user updates.
     */
    public boolean isReadOnly;
    public String userAvatar;
    /**
     * isFromNestedGroup and isJiraUser default to false and isActive to true, so constructors that
     * skip them keep these values.
     */
    public boolean isFromNestedGroup = false;
    public boolean isJiraUser=false;
    public boolean isActive = true;

    /**
     * Leaves userAvatar null and isReadOnly false.
     */
    public DelegatedUser(final String userKey, final String displayName, final String name, final String email, final boolean canRemove) {
        this.userKey = userKey;
        this.displayName = displayName;
        this.name = name;
        this.email = email;
        this.canRemove = canRemove;
        this.isReadOnly = false;
    }

    public DelegatedUser(final String userKey, final String displayName, final String name, final String email, final boolean canRemove, final boolean isReadOnly) {
        this.userKey = userKey;
        this.displayName = displayName;
        this.name = name;
        this.email = email;
        this.canRemove = canRemove;
        this.isReadOnly = isReadOnly;
    }

    /**
     * The only constructor that sets isActive; isFromNestedGroup and isJiraUser keep their false
     * defaults.
     */
    public DelegatedUser(String userKey, String displayName, String name, String email, boolean canRemove, boolean isReadOnly, String userAvatar, boolean isActive) {
        this.userKey = userKey;
        this.displayName = displayName;
        this.name = name;
        this.email = email;
        this.canRemove = canRemove;
        this.isReadOnly = isReadOnly;
        this.userAvatar = userAvatar;
        this.isActive = isActive;
    }

    /**
     * Sets isFromNestedGroup and isJiraUser, leaving isActive at its default of true.
     */
    public DelegatedUser(String userKey, String displayName, String name, String email, boolean canRemove, boolean isReadOnly, String userAvatar, boolean isFromNestedGroup, boolean isJiraUser) {
        this.userKey = userKey;
        this.displayName = displayName;
        this.name = name;
        this.email = email;
        this.canRemove = canRemove;
        this.isReadOnly = isReadOnly;
        this.userAvatar = userAvatar;
        this.isFromNestedGroup = isFromNestedGroup;
        this.isJiraUser = isJiraUser;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setUserKey(final String userKey) {
        this.userKey = userKey;
    }

    public void setDisplayName(final String displayName) {
        this.displayName = displayName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(final String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCanRemove() {
        return canRemove;
    }

    public void setCanRemove(boolean canRemove) {
        this.canRemove = canRemove;
    }

    public boolean isFromNestedGroup() {
        return isFromNestedGroup;
    }

    public void setFromNestedGroup(boolean isFromNestedGroup) {
        this.isFromNestedGroup = isFromNestedGroup;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getUserKey() {
        return userKey;
    }
}
