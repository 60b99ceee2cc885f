/* Stand-in for the IntelliJ Platform, which no reachable registry serves: only what the plug-in calls. */
package com.intellij.openapi.roots;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Path;

public class ProjectRootManager {
    private final Project project;

    public ProjectRootManager(Project project) {
        this.project = project;
    }

    public static ProjectRootManager getInstance(Project project) {
        return project.getService(ProjectRootManager.class);
    }

    /** The project's folder is its one content root. */
    public VirtualFile[] getContentRoots() {
        return new VirtualFile[]{new VirtualFile(Path.of(project.getBasePath()))};
    }
}
