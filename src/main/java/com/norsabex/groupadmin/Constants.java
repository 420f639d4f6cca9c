/*
 * Holds shared constants for the Delegated Group Management plugin: page sizes, product names,
 * plugin keys, string names for plugin and host license details, group statistics and My Groups
 * views, and login paths for each product. All members are static final fields, so the class holds
 * no changing state.
 */
package com.norsabex.groupadmin;

/**
 * These are the constants which may be required across different layers of the Delegated Group Management (DGM) plugin
 */
public class Constants {

    /**
     * Both page sizes are 20 but are kept separate, so the admin and user lists can be sized
     * independently.
     */
    public static final int ADMIN_PAGE_SIZE = 20;
    public static final int USER_PAGE_SIZE = 20;
    public static final int USER_CACHE_TIME = 5;

    public static final String JIRA = "JIRA";
    public static final String CONFLUENCE = "CONFLUENCE";

    public static final String CAPTURE_ANALYTICS_ON = "on";

    /**
     * A constant's name need not match its value; for example, PLUGIN_LICENSE_IS_UNLIMITED_EDITION
     * is "isUnlimitedUsers". Changing a value changes the string that every user of the constant
     * sees.
     */
    public static final String PLUGIN_VERSION_KEY = "pluginVersion";
    public static final String PLUGIN_KEY_KEY = "pluginKey";

    public static final String PLUGIN_LICENSE_KEY = "pluginLicense";
    public static final String PLUGIN_LICENSE_SEN = "pluginLicenseSEN";
    public static final String PLUGIN_LICENSE_IS_DATA_CENTER = "isDataCenter";
    public static final String PLUGIN_LICENSE_IS_UNLIMITED_EDITION = "isUnlimitedUsers";
    public static final String PLUGIN_LICENSE_ERROR = "pluginLicenseError";
    /**
     * This is the same string as the isEvaluation entry that the support bar puts in its template
     * model.
     */
    public static final String PLUGIN_LICENSE_IS_EVAL = "isEvaluation";
    public static final String PLUGIN_LICENSE_IS_SUBSCRIPTION = "isSubscription";
    public static final String PLUGIN_LICENSE_TYPE = "pluginLicenseType";
    public static final String PLUGIN_LICENSE_IS_MAINTENANCE_EXPIRED = "isMaintenanceExpired";

    public static final String HOST_VERSION_KEY = "hostVersion";
    public static final String HOST_SEN_KEY = "hostSEN";
    public static final String HOST_LICENSE_LEVEL_KEY = "hostLicenseLevel";
    public static final String HOST_LICENSE_TYPE_KEY = "hostLicenseType";
    public static final String HOST_SERVER_ID_KEY = "hostServerId";
    public static final String HOST_IS_DATA_CENTER = "hostIsDataCenter";
    public static final String HOST_IS_EVALUATION = "hostIsEvaluation";
    public static final String HOST_EDITION = "hostEdition";
    public static final String HOST_MAX_USERS_KEY = "hostMaxUsers";

    /**
     * The base key and the Jira and Confluence keys differ only by a product suffix.
     */
    public static final String PLUGIN_KEY = "com.norsabex.delegated-group-management";

    public static final String JIRA_PLUGIN_KEY = "com.norsabex.delegated-group-management-in-jira";
    public static final String CONFLUENCE_PLUGIN_KEY = "com.norsabex.delegated-group-management-in-confluence";

    public static final String NONE = "NONE";

    public static final String CONFIG_LIST = "configList";
    public static final String ERROR_MSG = "errorMessage";

    // Delegated Group Management-related constants
    public static final String TOTAL_DELEGATED_GROUPS = "totalNoOfDelegatedGroups";
    public static final String MAX_OWNER_GROUPS = "maxNoOfOwnerGroups";
    public static final String MAX_OWNER_USERS = "maxNoOfOwnerUsers";
    public static final String NO_OF_ZERO_OWNER_GROUPS = "noOfZeroOwnerGroups";
    public static final String MAX_NUMBER_OF_OWNERS_FOR_A_GROUP = "maxNoOfOwnersForAGroup";

    public static final String MYGROUPS_DEFAULT_VIEW = "default";
    public static final String MYGROUPS_RECENTLY_ADDED_VIEW = "recent";
    public static final String MYGROUPS_MY_FAVORITES_VIEW = "favorite";

    /**
     * Each path ends with an empty os_destination parameter, so the target location is appended
     * right after the equals sign. Jira uses login.jsp and Confluence uses login.action.
     */
    public static final String JIRA_LOGIN_QUERYSTRING = "/login.jsp?os_destination=";
    public static final String CONFLUENCE_LOGIN_QUERYSTRING = "/login.action?os_destination=";
}
