// Stand-in for the host's API (Confluence is not here): only the members this plug-in calls.
package com.atlassian.upm.api.license.entity;

import com.atlassian.upm.api.util.Option;

import java.time.ZonedDateTime;

public interface PluginLicense {
    enum LicenseType {}

    enum LicenseError {}

    boolean isValid();

    Option<LicenseError> getError();

    LicenseType getLicenseType();

    Option<String> getSupportEntitlementNumber();

    boolean isDataCenter();

    boolean isUnlimitedEdition();

    boolean isEvaluation();

    boolean isSubscription();

    boolean isMaintenanceExpired();

    Option<ZonedDateTime> getExpiryZonedDate();
}
