// Stand-in for the host's API (Confluence is not here): only the members this plug-in calls.
package com.atlassian.crowd.search.builder;

import com.atlassian.crowd.embedded.api.SearchRestriction;

import java.util.Collection;

public class Combine {
    public static SearchRestriction anyOf(Collection<SearchRestriction> restrictions) {
        return user -> restrictions.stream().anyMatch(restriction -> restriction.test(user));
    }
}
