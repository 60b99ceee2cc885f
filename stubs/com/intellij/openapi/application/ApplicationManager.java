/* Stand-in for the IntelliJ Platform, which no reachable registry serves: only what the plug-in calls. */
package com.intellij.openapi.application;

public class ApplicationManager {
    private static final Application application = new Application();

    public static Application getApplication() {
        return application;
    }
}
