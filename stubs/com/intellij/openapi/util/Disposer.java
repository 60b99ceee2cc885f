/* Stand-in for the IntelliJ Platform, which no reachable registry serves: only what the plug-in calls. */
package com.intellij.openapi.util;

import com.intellij.openapi.Disposable;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/** Ties a child to a parent, so that disposing the parent first disposes its children, the newest first. */
public class Disposer {
    private static final Map<Disposable, List<Disposable>> children = new IdentityHashMap<>();

    public static synchronized void register(Disposable parent, Disposable child) {
        children.computeIfAbsent(parent, p -> new ArrayList<>()).add(child);
    }

    /** Host side: as the IDE does when a project closes. */
    public static void dispose(Disposable disposable) {
        List<Disposable> registered;
        synchronized (Disposer.class) {
            registered = children.remove(disposable);
        }
        if (registered != null) {
            for (int i = registered.size() - 1; i >= 0; i--) {
                dispose(registered.get(i));
            }
        }
        // Nothing marks an object as disposed, so disposing it again runs dispose again; the
        // platform's Disposer runs it only once.
        disposable.dispose();
    }
}
