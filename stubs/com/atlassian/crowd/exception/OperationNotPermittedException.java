// Stand-in for the host's API (Confluence is not here): only the members this plug-in calls.
package com.atlassian.crowd.exception;

public class OperationNotPermittedException extends Exception {
    public OperationNotPermittedException(String message) {
        super(message);
    }
}
