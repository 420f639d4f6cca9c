// Stand-in for the host's API (Confluence is not here): only the members this plug-in calls.
package com.atlassian.crowd.search.query.entity.restriction.constants;

import com.atlassian.crowd.embedded.api.User;

import java.util.function.Function;

public class UserTermKeys {
    public static final Function<User, String> USERNAME = User::getName;
    public static final Function<User, String> DISPLAY_NAME = User::getDisplayName;
    public static final Function<User, String> EMAIL = User::getEmailAddress;
}
