// Stand-in for the host's component container: the host registers components by name.
package com.atlassian.spring.container;

import java.util.HashMap;
import java.util.Map;

public class ContainerManager {
    private static final Map<String, Object> components = new HashMap<>();

    public static Object getComponent(String name) {
        return components.get(name);
    }

    public static void registerComponent(String name, Object component) {
        components.put(name, component);
    }
}
