/* Stand-in for the IntelliJ Platform, which no reachable registry serves: only what the plug-in calls. */
package com.intellij;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public class DynamicBundle {
    private final ResourceBundle bundle;

    public DynamicBundle(Class<?> owner, String name) {
        this.bundle = ResourceBundle.getBundle(name, Locale.getDefault(), owner.getClassLoader());
    }

    public String getMessage(String key, Object... params) {
        // Formats even without params, unlike the platform, which then skips MessageFormat.
        return MessageFormat.format(bundle.getString(key), params);
    }
}
