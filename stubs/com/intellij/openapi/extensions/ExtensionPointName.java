/* Stand-in for the IntelliJ Platform, which no reachable registry serves: only what the plug-in calls. */
package com.intellij.openapi.extensions;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ExtensionPointName<T> {
    private static final Map<String, List<Object>> registered = new ConcurrentHashMap<>();

    private final String name;

    private ExtensionPointName(String name) {
        this.name = name;
    }

    public static <T> ExtensionPointName<T> create(String name) {
        return new ExtensionPointName<>(name);
    }

    @SuppressWarnings("unchecked")
    public List<T> getExtensionList() {
        // An unknown name gives an empty list here; the platform throws for an extension point
        // that no plug-in declares.
        return (List<T>) List.copyOf(registered.getOrDefault(name, List.of()));
    }

    /** Host side: an installed plug-in's implementation of the extension point with that name. */
    public static void registerExtension(String name, Object extension) {
        registered.computeIfAbsent(name, n -> new CopyOnWriteArrayList<>()).add(extension);
    }

    /** Host side: the plug-in that brought the implementation is unloaded. */
    public static void unregisterExtension(String name, Object extension) {
        registered.getOrDefault(name, List.of()).remove(extension);
    }
}
