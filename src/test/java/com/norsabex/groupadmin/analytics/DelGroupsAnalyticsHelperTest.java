/*
 * Checks that DelGroupsAnalyticsHelper takes its host, plugin and client maps from the Host
 * fixture's services. It also checks that postEventInfo hands postEvent a map naming the event
 * type. The override captures that map in place of sending it.
 */
package com.norsabex.groupadmin.analytics;

import com.appfire.common.analytics.util.AnalyticsHelper.EventType;

import java.util.HashMap;
import java.util.Map;

import confluence.Host;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class DelGroupsAnalyticsHelperTest {

    @Test
    void isBuiltFromTheHostAndPluginDataAndPostsInfoEventsByType() throws Exception {
        Host host = new Host();
        Map<String, Object> posted = new HashMap<>();
        DelGroupsAnalyticsHelper analytics = new DelGroupsAnalyticsHelper(host.licenseManager, host.hostLicenseInformation,
                host.productService) {
            @Override
            public void postEvent(EventType eventType, Map<String, Object> eventDataMap) {
                posted.putAll(eventDataMap);
            }
        };

        assertEquals(Map.of("hostLicenseType", "COMMERCIAL", "hostVersion", 2, "hostLicenseLevel", 500), analytics.hostInfo);
        // With no license set, the plugin data reports UNLICENSED and the SEN as NONE.
        assertEquals(Map.of("pluginVersion", "1.0.0", "pluginKey", "com.norsabex.delegated-group-management-in-confluence",
                "pluginLicense", "UNLICENSED", "pluginLicenseSEN", "NONE"), analytics.pluginInfo);
        assertEquals(Map.of(), analytics.clientInfo);

        analytics.postEventInfo(EventType.PLUGIN_ENABLED);
        // The event type is posted by its enum name as the only entry.
        assertEquals(Map.of("type", "PLUGIN_ENABLED"), posted);
    }
}
