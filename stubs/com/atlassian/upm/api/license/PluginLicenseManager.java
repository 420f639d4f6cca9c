// Stand-in for the licence server: it never has a licence for the plug-in.
package com.atlassian.upm.api.license;

import com.atlassian.upm.api.license.entity.PluginLicense;
import com.atlassian.upm.api.util.Option;

public final class PluginLicenseManager {
    private final String pluginKey;

    public PluginLicenseManager(String pluginKey) {
        this.pluginKey = pluginKey;
    }

    public Option<PluginLicense> getLicense() {
        return Option.none();
    }

    public String getPluginKey() {
        return pluginKey;
    }
}
