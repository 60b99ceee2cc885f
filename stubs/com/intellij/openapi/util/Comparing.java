/* Stand-in for the IntelliJ Platform, which no reachable registry serves: only what the plug-in calls. */
package com.intellij.openapi.util;

import java.util.Objects;

public class Comparing {
    public static boolean equal(Object first, Object second) {
        return Objects.equals(first, second);
    }
}
