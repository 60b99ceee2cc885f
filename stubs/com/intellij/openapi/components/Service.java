/* Stand-in for the IntelliJ Platform, which no reachable registry serves: only what the plug-in calls. */
package com.intellij.openapi.components;

public @interface Service {
    Level[] value() default {};

    /**
     * Only PROJECT; the platform's Level also has APP.
     */
    enum Level { PROJECT }
}
