/* Stand-in for the IntelliJ Platform, which no reachable registry serves: only what the plug-in calls. */
package com.intellij.openapi;

/** Something that holds resources until it is disposed, such as a project until it closes. */
public interface Disposable {
    void dispose();
}
