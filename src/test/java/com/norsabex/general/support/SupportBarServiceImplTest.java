/*
 * Checks the support bar HTML against the Host fixture's plugin data. It covers the title,
 * version, REST base and links when no license is set, the notice chosen from a proxied
 * PluginLicense, and how the build sha is cut to seven characters. Each test builds a new Host
 * before it runs.
 */
package com.norsabex.general.support;

import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginInformation;
import com.atlassian.templaterenderer.TemplateRenderer;
import com.atlassian.upm.api.license.entity.PluginLicense;
import com.atlassian.upm.api.util.Option;

import java.lang.reflect.Proxy;
import java.time.ZonedDateTime;
import java.util.List;
import java.util.Map;

import confluence.Host;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SupportBarServiceImplTest {
    private Host host;

    @BeforeEach
    void startHost() throws Exception {
        host = new Host();
    }

    /**
     * Builds a JDK dynamic proxy that answers only three license calls. Any other call throws
     * UnsupportedOperationException, including toString, equals and hashCode, so a renderer that
     * logs or compares the license makes these tests fail. The expiry string must be an ISO zoned
     * date-time such as 2031-03-01T12:00:00Z.
     */
    private static PluginLicense license(boolean evaluation, boolean maintenanceExpired, String expiry) {
        return (PluginLicense) Proxy.newProxyInstance(PluginLicense.class.getClassLoader(), new Class<?>[]{PluginLicense.class},
                (proxy, method, args) -> switch (method.getName()) {
                    case "isEvaluation" -> evaluation;
                    case "isMaintenanceExpired" -> maintenanceExpired;
                    case "getExpiryZonedDate" -> Option.some(ZonedDateTime.parse(expiry));
                    default -> throw new UnsupportedOperationException(method.getName());
                });
    }

    @Test
    void rendersThePluginsSupportBarWithoutANoticeWhenUnlicensed() {
        String html = host.supportBar.getHtml();
        assertTrue(html.contains("<span class=\"title\">Delegated Group Management</span>"), html);
        assertTrue(html.contains("<span class=\"version\">1.0.0</span>"), html);
        assertTrue(html.contains("data-rest-base=\"/delegated-groups/1.0\""), html);
        assertTrue(html.contains("<a href=\"https://norsabex.com/support\">Support</a>"), html);
        assertTrue(html.contains("<a href=\"https://norsabex.com/docs/delegated-group-management\">Documentation</a>"), html);
        // The word notice must appear nowhere in the page, not merely be absent from one element.
        assertFalse(html.contains("notice"), html);
        // getHtml must require exactly this one web-resource context and no other.
        assertEquals(List.of("communicator-resources"), host.pageBuilderService.requiredContexts);
    }

    @Test
    void showsTheEvaluationOrMaintenanceExpiredNoticeWithItsDate() {
        host.supportBar.setLicense(license(true, false, "2031-03-01T12:00:00Z"));
        String evaluation = host.supportBar.getHtml();
        // Only the year is checked, so the date format may change without breaking the test.
        assertTrue(evaluation.contains("Evaluation license, expires") && evaluation.contains("2031"), evaluation);

        // Maintenance has expired here and the license is not an evaluation, so the second notice
        // wording applies.
        host.supportBar.setLicense(license(false, true, "2019-06-01T12:00:00Z"));
        String expired = host.supportBar.getHtml();
        assertTrue(expired.contains("Maintenance expired on") && expired.contains("2019"), expired);

        // A license that is neither an evaluation nor past maintenance gets no notice, even with a
        // future expiry.
        host.supportBar.setLicense(license(false, false, "2031-03-01T12:00:00Z"));
        assertFalse(host.supportBar.getHtml().contains("notice"));
    }

    @Test
    void shortensTheShaToSevenCharactersAndKeepsAShorterOneWhole() throws Exception {
        // The 10-character sha a1b2c3d4e5 is cut to its first seven characters, a1b2c3d, while the
        // 6-character a1b2c3 is shown whole.
        assertTrue(supportBarWithSha("a1b2c3d4e5").contains("1.0.0 (a1b2c3d)</span>"));
        assertTrue(supportBarWithSha("a1b2c3").contains("1.0.0 (a1b2c3)</span>"));
    }

    private String supportBarWithSha(String sha) throws Exception {
        // The anonymous subclass still runs the Plugin constructor, which parses
        // atlassian-plugin.xml through the Host class loader. Only the version and the sha
        // parameter are overridden.
        Plugin plugin = new Plugin(Host.class.getClassLoader()) {
            @Override
            public PluginInformation getPluginInformation() {
                return new PluginInformation("1.0.0", Map.of("sha", sha));
            }
        };
        // Builds a second service beside host.supportBar that shares the host's page builder and
        // license manager; the lambda supplies the overridden plugin.
        return new SupportBarServiceImpl(new TemplateRenderer(), host.pageBuilderService, () -> plugin, host.licenseManager).getHtml();
    }
}
