// Stand-in for the host's API (Confluence is not here): only the members this plug-in calls.
package com.atlassian.crowd.search.query.entity.restriction;

public enum MatchMode {
    CONTAINS
}
