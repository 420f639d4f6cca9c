// Stand-in for the host's own licence, as the host's part sets it.
package com.atlassian.extras.api.confluence;

/**
 * In the extras API this is an interface; here it is a class holding three constructor-set values.
 */
public class ConfluenceLicense {
    public enum LicenseType { COMMERCIAL }

    private final LicenseType licenseType;
    private final int licenseVersion;
    private final int maximumNumberOfUsers;

    public ConfluenceLicense(LicenseType licenseType, int licenseVersion, int maximumNumberOfUsers) {
        this.licenseType = licenseType;
        this.licenseVersion = licenseVersion;
        this.maximumNumberOfUsers = maximumNumberOfUsers;
    }

    public LicenseType getLicenseType() {
        return licenseType;
    }

    public int getLicenseVersion() {
        return licenseVersion;
    }

    public int getMaximumNumberOfUsers() {
        return maximumNumberOfUsers;
    }
}
