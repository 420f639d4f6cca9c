// Stand-in for the host's API (Confluence is not here): only the members this plug-in calls.
package com.atlassian.crowd.search.builder;

import com.atlassian.crowd.embedded.api.Query;
import com.atlassian.crowd.embedded.api.SearchRestriction;
import com.atlassian.crowd.search.EntityDescriptor;

public class QueryBuilder {
    /**
     * Crowd's query keeps its return type and entity descriptor, but this stub ignores both.
     */
    public static <T> Query<T> queryFor(Class<T> returnType, EntityDescriptor entity, SearchRestriction restriction,
                                        int startIndex, int maxResults) {
        return new Query<T>() {
            public SearchRestriction getSearchRestriction() {
                return restriction;
            }

            public int getStartIndex() {
                return startIndex;
            }

            public int getMaxResults() {
                return maxResults;
            }
        };
    }
}
