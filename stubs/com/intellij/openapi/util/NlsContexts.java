/* Stand-in for the IntelliJ Platform, which no reachable registry serves: only what the plug-in calls. */
package com.intellij.openapi.util;

public final class NlsContexts {
    /** Marks the name of a settings page. */
    public @interface ConfigurableName {
    }
}
