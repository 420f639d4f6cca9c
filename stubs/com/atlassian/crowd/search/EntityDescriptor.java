// Stand-in for the host's API (Confluence is not here): only the members this plug-in calls.
package com.atlassian.crowd.search;

public class EntityDescriptor {
    public static EntityDescriptor user() {
        return new EntityDescriptor();
    }
}
