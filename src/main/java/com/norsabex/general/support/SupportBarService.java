package com.norsabex.general.support;

import com.atlassian.upm.api.license.entity.PluginLicense;

/**
 * Renders the support bar HTML; setLicense replaces the license manager's license, for tests.
 */
public interface SupportBarService {
    String getHtml();

    void setLicense(PluginLicense pluginLicense);
}
