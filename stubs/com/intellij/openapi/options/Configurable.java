/* Stand-in for the IntelliJ Platform, which no reachable registry serves: only what the plug-in calls. */
package com.intellij.openapi.options;

import javax.swing.JComponent;

/** A page of the Settings window. */
public interface Configurable {
    String getDisplayName();

    JComponent createComponent();

    boolean isModified();

    /**
     * The platform's apply may throw ConfigurationException; this one declares nothing.
     */
    void apply();

    void reset();
}
