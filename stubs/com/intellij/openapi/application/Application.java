/* Stand-in for the IntelliJ Platform, which no reachable registry serves: only what the plug-in calls. */
package com.intellij.openapi.application;

import javax.swing.SwingUtilities;

public class Application {
    /** Runs the task later on the UI thread, Swing's event dispatch thread. */
    public void invokeLater(Runnable task) {
        // Unlike the platform, ignores modality: runs even under a modal dialog.
        SwingUtilities.invokeLater(task);
    }
}
