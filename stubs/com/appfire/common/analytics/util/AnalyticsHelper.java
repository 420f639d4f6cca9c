// Stand-in for the analytics base class: it keeps the host, plug-in and client data; subclasses post the events.
package com.appfire.common.analytics.util;

import java.util.Map;

public abstract class AnalyticsHelper {
    public enum EventType { PLUGIN_ENABLED }

    public final Map<String, Object> hostInfo;
    public final Map<String, Object> pluginInfo;
    public final Map<String, Object> clientInfo;

    protected AnalyticsHelper(Map<String, Object> hostInfo, Map<String, Object> pluginInfo,
                              Map<String, Object> clientInfo, ClassLoader classLoader) {
        this.hostInfo = hostInfo;
        this.pluginInfo = pluginInfo;
        this.clientInfo = clientInfo;
    }

    public abstract void postEvent(EventType eventType, Map<String, Object> eventDataMap);

    public abstract void postEventInfo(EventType eventType);
}
