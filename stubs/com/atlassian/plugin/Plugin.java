// Stand-in for a plug-in as the host loads it: key, name, version and parameters come from its atlassian-plugin.xml.
package com.atlassian.plugin;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

public class Plugin {
    private final ClassLoader classLoader;
    private final String key;
    private final String name;
    private final PluginInformation pluginInformation;

    /**
     * Atlassian's Plugin is an interface filled in by the host's loader; this stub class parses
     * atlassian-plugin.xml itself through the given class loader.
     */
    public Plugin(ClassLoader classLoader) throws Exception {
        this.classLoader = classLoader;
        Element root = new SAXBuilder().build(getResource("atlassian-plugin.xml")).getRootElement();
        key = root.getAttributeValue("key");
        name = root.getAttributeValue("name");
        Element info = root.getChild("plugin-info");
        Map<String, String> parameters = new HashMap<>();
        for (Element param : info.getChildren("param")) {
            parameters.put(param.getAttributeValue("name"), param.getTextTrim());
        }
        pluginInformation = new PluginInformation(info.getChildTextTrim("version"), parameters);
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public URL getResource(String name) {
        return classLoader.getResource(name);
    }

    public PluginInformation getPluginInformation() {
        return pluginInformation;
    }
}
