// Stand-in for the host's API (Confluence is not here): only the members this plug-in calls.
package com.atlassian.crowd.embedded.api;

public enum OperationType {
    UPDATE_USER
}
