/*
 * Collects host, plugin and client details from a ProductService once, at construction, and hands
 * them with this class's class loader to the inherited analytics helper. Both event methods end in
 * postEvent, which here only writes the event data to the debug log, so events are recorded in
 * logs rather than posted anywhere.
 */
package com.norsabex.groupadmin.analytics;

import com.appfire.common.analytics.util.AnalyticsHelper;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.datacentercompatibility.HostLicenseInformation;
import com.norsabex.groupadmin.product.ProductService;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("Duplicates")
public class DelGroupsAnalyticsHelper extends AnalyticsHelper {

    protected final static Logger log = LoggerFactory.getLogger(DelGroupsAnalyticsHelper.class);

    public DelGroupsAnalyticsHelper(final PluginLicenseManager licenseManager,
                                    final HostLicenseInformation hostLicenseInformation,
                                    final ProductService productService
    ) {
        // The three ProductService lookups run while the object is constructed, so a failure in
        // any of them stops this helper from being built.
        super(productService.getHostInfo(hostLicenseInformation), productService.getPluginInfo(licenseManager), productService.getClientInfo(), DelGroupsAnalyticsHelper.class.getClassLoader());
    }

    @Override
    public void postEvent(EventType eventType, Map<String, Object> eventDataMap) {
        log.debug("Stopped sending analytics to keen : " + eventDataMap);
    }

    @Override
    public void postEventInfo(EventType eventType) {
        Map<String, Object> eventDataMap = new HashMap<>();
        eventDataMap.put("type", eventType.toString());
        postEvent(eventType, eventDataMap);
    }
}
