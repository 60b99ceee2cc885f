/* Stand-in for the IntelliJ Platform, which no reachable registry serves: only what the plug-in calls. */
package com.intellij.openapi.diagnostic;

public class Logger {
    private final String category;

    private Logger(String category) {
        this.category = category;
    }

    public static Logger getInstance(Class<?> owner) {
        // The platform names the category "#" plus the full class name.
        return new Logger(owner.getSimpleName());
    }

    public void info(String message) {
        System.err.println("INFO - " + category + " - " + message);
    }

    public void warn(String message) {
        System.err.println("WARN - " + category + " - " + message);
    }
}
