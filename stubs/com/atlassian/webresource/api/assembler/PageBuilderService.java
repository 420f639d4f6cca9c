// Stand-in for the host's web-resource page builder: it records the contexts required.
package com.atlassian.webresource.api.assembler;

import java.util.ArrayList;
import java.util.List;

public class PageBuilderService {
    public final List<String> requiredContexts = new ArrayList<>();

    public PageBuilderService assembler() {
        return this;
    }

    public PageBuilderService resources() {
        return this;
    }

    public PageBuilderService requireContext(String context) {
        requiredContexts.add(context);
        return this;
    }
}
