// Stand-in for the host's API (Confluence is not here): only the members this plug-in calls.
package com.atlassian.plugin.osgi.bridge.external;

import com.atlassian.plugin.Plugin;

public interface PluginRetrievalService {
    Plugin getPlugin();
}
