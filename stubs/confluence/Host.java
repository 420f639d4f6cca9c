// Plays Confluence, the host that loads this plug-in: creates the stand-ins and the plug-in's classes, joins them, records example data and runs each job.
package confluence;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.confluence.license.LicenseService;
import com.appfire.common.analytics.util.AnalyticsHelper;
import com.atlassian.core.task.MultiQueueTaskManager;
import com.atlassian.crowd.embedded.api.OperationType;
import com.atlassian.extras.api.confluence.ConfluenceLicense;
import com.atlassian.mail.server.MailServerManager;
import com.atlassian.mail.server.SMTPMailServer;
import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.spring.container.ContainerManager;
import com.atlassian.templaterenderer.TemplateRenderer;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.datacentercompatibility.HostLicenseInformation;
import com.atlassian.webresource.api.assembler.PageBuilderService;
import com.norsabex.general.support.SupportBarServiceImpl;
import com.norsabex.groupadmin.analytics.DelGroupsAnalyticsHelper;
import com.norsabex.groupadmin.ao.DelegationGroup;
import com.norsabex.groupadmin.ao.DelegationServiceImpl;
import com.norsabex.groupadmin.ao.GroupOwner;
import com.norsabex.groupadmin.ao.UserOwner;
import com.norsabex.groupadmin.product.ConfluenceProductServiceImpl;
import com.norsabex.groupadmin.product.DelegatedUser;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.java.ao.DBParam;
import net.java.ao.Query;

public class Host {
    private static final AtomicInteger databases = new AtomicInteger();
    private static final Logger sqlLog = Logger.getLogger("net.java.ao");

    public final UserDirectory directory = new UserDirectory();
    public final SMTPMailServer mailServer = new SMTPMailServer();
    public final MultiQueueTaskManager taskManager = new MultiQueueTaskManager();
    public final PageBuilderService pageBuilderService = new PageBuilderService();
    public final HostLicenseInformation hostLicenseInformation = new HostLicenseInformation() {
    };
    public final Plugin plugin;
    public final PluginLicenseManager licenseManager;
    public final ActiveObjects ao;
    public final DelegationServiceImpl delegationService;
    public final ConfluenceProductServiceImpl productService;
    public final SupportBarServiceImpl supportBar;

    public Host() throws Exception {
        directory.addDirectory(1, EnumSet.of(OperationType.UPDATE_USER));
        directory.addDirectory(2, EnumSet.noneOf(OperationType.class));
        directory.addUser("alice", "Alice Owner", "alice@example.com", 1, "/images/alice.png");
        directory.addUser("bob", "Bob Builder", "bob@example.com", 1, "/images/bob.png");
        directory.addUser("carol", "Carol Gone", "carol@example.com", 1, "/images/carol.png").active = false;
        directory.addUser("dave", "Dave Ldap", "dave@corp.example.com", 2, "/images/dave.png");
        directory.addUser("erin", "Erin Lead", "erin@example.com", 1, "/images/erin.png");
        directory.addUser("frank", "Frank Newcomer", "frank@example.com", 1, "/images/frank.png");
        directory.addGroup("dev-team", "alice", "bob", "carol", "dave");
        directory.addGroup("dev-ops", "bob");
        directory.addGroup("dev-docs");
        directory.addGroup("marketing", "bob");
        directory.addGroup("team-leads", "erin");
        directory.setCurrentUser("alice");

        plugin = new Plugin(Host.class.getClassLoader());
        licenseManager = new PluginLicenseManager(plugin.getKey());
        // Knows only this one plug-in and gives null for any other key, whereas Confluence's
        // PluginAccessor finds every installed plug-in by its key.
        PluginAccessor pluginAccessor = key -> plugin.getKey().equals(key) ? plugin : null;
        ContainerManager.registerComponent("pluginAccessor", pluginAccessor);
        // Always hands back the same commercial licence, whereas Confluence's LicenseService
        // reports the licence actually installed on the site.
        LicenseService licenseService = () -> new ConfluenceLicense(ConfluenceLicense.LicenseType.COMMERCIAL, 2, 500);
        ContainerManager.registerComponent("licenseService", licenseService);
        // Always returns the one SMTP server object created above, whereas Confluence returns
        // whichever outgoing mail server the site has configured.
        MailServerManager mailServerManager = () -> mailServer;
        ContainerManager.registerComponent("mailServerManager", mailServerManager);

        // Each Host gets its own in-memory HSQLDB database, with a name made unique by the shared
        // counter, so its rows last only as long as the process; in Confluence, Active Objects
        // tables live in the site's own database and persist across restarts.
        ao = new ActiveObjects("jdbc:hsqldb:mem:confluence" + databases.incrementAndGet(),
                DelegationGroup.class, UserOwner.class, GroupOwner.class);
        DelegationGroup devTeam = ao.create(DelegationGroup.class, new DBParam("groupName", "dev-team"));
        ao.create(UserOwner.class, new DBParam("ownerKey", "alice"), new DBParam("delegationGroupID", devTeam));
        ao.create(GroupOwner.class, new DBParam("ownerName", "team-leads"), new DBParam("delegationGroupID", devTeam));
        DelegationGroup marketing = ao.create(DelegationGroup.class, new DBParam("groupName", "marketing"));
        ao.create(GroupOwner.class, new DBParam("ownerName", "team-leads"), new DBParam("delegationGroupID", marketing));

        delegationService = new DelegationServiceImpl(ao, directory);
        productService = new ConfluenceProductServiceImpl(directory, directory, delegationService, directory,
                directory, directory, mailServerManager, taskManager);
        supportBar = new SupportBarServiceImpl(new TemplateRenderer(), pageBuilderService, () -> plugin, licenseManager);
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("org.slf4j.simpleLogger.log.com.norsabex", "debug");
        sqlLog.setLevel(Level.WARNING);
        Host host = new Host();
        ConfluenceProductServiceImpl products = host.productService;
        System.out.println("1. groups starting with 'dev', less dev-ops: " + products.getGroupsStartingWith("dev", "dev-ops"));
        System.out.println("2. groups containing 'team', less owner groups of dev-team: " + products.getGroupsContain("team", "dev-team"));
        System.out.println("3. dev-team exists: " + products.isGroupExists("dev-team") + ", nobody exists: " + products.isGroupExists("nobody")
                + ", dev-team members: " + products.getUsersCountInGroup("dev-team"));
        System.out.println("4. active members of dev-team:");
        products.getUsersInGroup("dev-team").forEach(user -> System.out.println("   " + user.name + " (" + user.displayName + ", "
                + user.email + ", " + user.userAvatar + ") canRemove=" + user.canRemove + " isReadOnly=" + user.isReadOnly));
        System.out.println("5. dev-team for erin: " + names(products.getDelegatedGroup("dev-team", "erin"))
                + ", for bob: " + names(products.getDelegatedGroup("dev-team", "bob")));
        System.out.println("6. delegated to erin: " + products.getDelegatedGroups("erin") + ", to alice: " + products.getDelegatedGroups("alice"));
        products.addUserToGroup("dev-team", "alice", "frank");
        products.addUserToGroup("marketing", "bob", "frank");
        String removal = "removed";
        try {
            products.removeUserFromGroup("dev-team", "alice", "dave");
        } catch (Exception e) {
            removal = "refused, " + e.getMessage();
        }
        System.out.println("7. alice adds frank to dev-team: " + host.directory.getMemberNamesAsList(host.directory.getGroup("dev-team"))
                + "; bob, no owner, adds frank to marketing: " + host.directory.getMemberNamesAsList(host.directory.getGroup("marketing"))
                + "; alice removes dave: " + removal);
        System.out.println("8. users matching 'bo': " + names(products.finderUsers("bo", "dev-team")) + ", carol active: "
                + products.doesUserExistAndIsActive("carol") + ", bob's avatar: " + products.getAvatarUrl("bob"));
        System.out.println("9. most owners of a delegated group: " + products.getMaxNoOfOwners(Arrays.asList(
                host.ao.find(DelegationGroup.class, Query.select()))));

        DelGroupsAnalyticsHelper analytics = new DelGroupsAnalyticsHelper(host.licenseManager, host.hostLicenseInformation, products);
        System.out.println("10. host " + analytics.hostInfo + ", plug-in " + analytics.pluginInfo + ", client " + analytics.clientInfo);
        analytics.postEventInfo(AnalyticsHelper.EventType.PLUGIN_ENABLED);
        products.sendEmail("Your groups", "dev-team has a new member.");
        host.taskManager.flush("mail");
        System.out.println("11. outbox: " + host.mailServer.outbox);
        System.out.println("12. support bar:\n" + host.supportBar.getHtml());
    }

    private static String names(List<DelegatedUser> users) {
        return users.stream().map(user -> user.name).toList().toString();
    }
}
