// Stand-in for the host's API (Confluence is not here): only the members this plug-in calls.
package com.atlassian.user.search.page;

public interface Pager<T> extends Iterable<T> {
}
