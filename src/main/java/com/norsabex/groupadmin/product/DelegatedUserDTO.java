/*
 * Pairs a list of DelegatedUser rows with an isUserExists flag for JSON output through Jackson.
 */
package com.norsabex.groupadmin.product;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.List;

@JsonSerialize
public class DelegatedUserDTO {
    public List<DelegatedUser> delegatedUsers;
    /**
     * A Boolean rather than a boolean, so it stays null until setIsUserExists is called.
     */
    public Boolean isUserExists;

    public List<DelegatedUser> getDelegatedUsers() {
        return delegatedUsers;
    }

    public void setDelegatedUsers(List<DelegatedUser> delegatedUsers) {
        this.delegatedUsers = delegatedUsers;
    }

    public Boolean getIsUserExists() {
        return isUserExists;
    }

    public void setIsUserExists(Boolean userExists) {
        isUserExists = userExists;
    }
}
