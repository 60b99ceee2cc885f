/* Stand-in for the IntelliJ Platform, which no reachable registry serves: only what the plug-in calls. */
package com.intellij.openapi.vfs;

public abstract class VirtualFileVisitor<T> {
    /** @return true to go on into the children of a folder */
    public boolean visitFile(VirtualFile file) {
        return true;
    }
}
