// Stand-in for the host's API (Confluence is not here): only the members this plug-in calls.
package com.atlassian.crowd.search.query.entity.restriction;

import com.atlassian.crowd.embedded.api.SearchRestriction;
import com.atlassian.crowd.embedded.api.User;

import java.util.function.Function;

public class TermRestriction<T> implements SearchRestriction {
    private final Function<User, T> property;
    private final T value;

    public TermRestriction(Function<User, T> property, MatchMode matchMode, T value) {
        this.property = property;
        this.value = value;
    }

    @Override
    public boolean test(User user) {
        T actual = property.apply(user);
        return actual != null && value != null
                && actual.toString().toLowerCase().contains(value.toString().toLowerCase());
    }
}
