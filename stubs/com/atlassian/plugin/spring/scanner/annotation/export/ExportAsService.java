// Stand-in for the host's API (Confluence is not here): only the members this plug-in calls.
package com.atlassian.plugin.spring.scanner.annotation.export;

public @interface ExportAsService {
}
