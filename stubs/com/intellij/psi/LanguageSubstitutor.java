/* Stand-in for the IntelliJ Platform, which no reachable registry serves: only what the plug-in calls. */
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public abstract class LanguageSubstitutor {
    /** @return the language to read the file as, or null to leave it to the next substitutor */
    public abstract Language getLanguage(VirtualFile file, Project project);
}
