/*
 * Builds the HTML of a support bar for the running plugin. getHtml reads the plugin's own
 * atlassian-plugin.xml to find the REST path and version, and asks the page builder for the
 * communicator-resources context. It then fills a template model from the plugin's info parameters
 * and its license. The license comes from setLicense if one was given, and from the license
 * manager otherwise. The model is rendered into an EAP or a regular Velocity template, and the
 * result is returned as a string.
 */
package com.norsabex.general.support;

import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.osgi.bridge.external.PluginRetrievalService;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.templaterenderer.TemplateRenderer;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.entity.PluginLicense;
import com.atlassian.webresource.api.assembler.PageBuilderService;

import java.io.IOException;
import java.io.StringWriter;
import java.time.ZonedDateTime;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

@ExportAsService
@Named
public class SupportBarServiceImpl implements SupportBarService {

    @ComponentImport
    private final TemplateRenderer templateRenderer;

    @ComponentImport
    private final PageBuilderService pageBuilderService;

    @ComponentImport
    private final PluginRetrievalService pluginRetrievalService;

    @ComponentImport
    private final PluginLicenseManager pluginLicenseManager;

    @Inject
    public SupportBarServiceImpl(TemplateRenderer templateRenderer, PageBuilderService pageBuilderService,
                                 PluginRetrievalService pluginRetrievalService, PluginLicenseManager pluginLicenseManager) {
        this.templateRenderer = templateRenderer;
        this.pageBuilderService = pageBuilderService;
        this.pluginRetrievalService = pluginRetrievalService;
        this.pluginLicenseManager = pluginLicenseManager;
    }

    /**
     * License given through setLicense. While it is non-null it replaces the license manager's
     * lookup in each later getHtml call, and setting it back to null restores that lookup.
     */
    private PluginLicense testPluginLicense = null;

    @Override
    public void setLicense(PluginLicense pluginLicense) {
        testPluginLicense = pluginLicense;
    }

    @Override
    public String getHtml() {
        final Plugin thisPlugin = pluginRetrievalService.getPlugin();
        final String pluginKey = thisPlugin.getKey();

        String restBase = null;
        boolean isEAP = false;

        try {
            SAXBuilder saxBuilder = new SAXBuilder();
            // Do not resolve external entities or DTDs from the descriptor
            saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            saxBuilder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            saxBuilder.setExpandEntities(false);
            // The catch below swallows any failure here, such as a missing resource or a
            // descriptor without a rest element, and restBase then stays null in the model.
            Document p2Descriptor = saxBuilder.build(thisPlugin.getResource("atlassian-plugin.xml"));

            // Get the REST element to build the REST path
            Element restElement = p2Descriptor.getRootElement().getChild("rest");
            String path = restElement.getAttributeValue("path");
            String version = restElement.getAttributeValue("version");
            // Both attributes are needed: a path "/api" with version "1.0" gives restBase
            // "/api/1.0".
            if (path != null && version != null) {
                restBase = path + "/" + version;
            }
        } catch (Exception e) {
        }

        // Ensure the static resources are present on the page.
        pageBuilderService.assembler().resources().requireContext("communicator-resources");

        // Create the model
        Map<String, String> params = thisPlugin.getPluginInformation().getParameters();
        // Values the info parameters lack, such as supportUrl or buildNumber, go into the model as
        // null.
        Map<String, Object> context = new HashMap<>();
        context.put("pluginKey", pluginKey);
        context.put("version", thisPlugin.getPluginInformation().getVersion());
        String sha = params.get("sha");
        // A missing sha becomes the empty string, so the length check below works and the template
        // never gets null here.
        if (sha == null) {
            sha = "";
        }
        context.put("sha", sha);

        // A sha under 7 characters is used whole. Otherwise the first 7 are kept, so "a1b2c3d4e5"
        // gives "a1b2c3d". The map lookup below is non-null because this branch needs a 7+
        // character sha.
        if (sha.length() < 7) {
            context.put("shortSha", sha);
        } else {
            context.put("shortSha", params.get("sha").substring(0, 7));
        }

        context.put("support", params.get("supportUrl"));
        context.put("documentation", params.get("documentationUrl"));

        context.put("title", thisPlugin.getName());
        context.put("restBase", restBase);
        context.put("buildNumber", params.get("buildNumber"));
        context.put("EAPIssued", params.get("eap"));
        // EAP mode depends only on the eap parameter being present, whatever its value, and it
        // later picks the EAP template.
        isEAP = params.containsKey("eap");
        context.put("isEAP", isEAP);
        // These defaults hold when no license is found, or when the license is neither an
        // evaluation nor past maintenance; the expiration is then just the time of rendering.
        context.put("isEvaluation", false);
        context.put("expiration", new Date());
        context.put("maintenanceExpired", false);

        PluginLicense pluginLicense = testPluginLicense;
        // The manager is asked only when setLicense gave nothing, and its license is used only
        // when the returned option is defined.
        if (testPluginLicense == null) {
            if (pluginLicenseManager.getLicense() != null && pluginLicenseManager.getLicense().isDefined()) {
                pluginLicense = (PluginLicense) pluginLicenseManager.getLicense().get();
            }
        }

        if (pluginLicense != null) {
            // An evaluation license is checked first and is also marked maintenance-expired.
            // Either branch replaces the expiration with the license expiry, converted to a Date.
            if (pluginLicense.isEvaluation()) {
                context.put("isEvaluation", true);
                context.put("expiration", Date.from(((ZonedDateTime) pluginLicense.getExpiryZonedDate().get()).toInstant()));
                context.put("maintenanceExpired", true);
            } else if (pluginLicense.isMaintenanceExpired()) {
                context.put("maintenanceExpired", true);
                context.put("expiration", Date.from(((ZonedDateTime) pluginLicense.getExpiryZonedDate().get()).toInstant()));
            }
        }

        // Render the Velocity template into a string.
        StringWriter writer = new StringWriter();
        try {
            // Both templates get the same context; only the template path depends on isEAP.
            if (isEAP) {
                templateRenderer.render("/communicator/templates/eap-support-bar.vm", context, writer);
            } else {
                templateRenderer.render("/communicator/templates/support-bar.vm", context, writer);
            }
        } catch (IOException ioException) {
            // An IOException is printed, not thrown, so the caller gets whatever the writer holds,
            // which may be empty.
            ioException.printStackTrace();
        }

        return writer.toString();
    }
}
