/* Stand-in for the IntelliJ Platform, which no reachable registry serves: only what the plug-in calls. */
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/** Keeps each file's language as it was when the file was first parsed, until the file is reparsed. */
public class PsiDocumentManager {
    private static final Logger logger = Logger.getInstance(PsiDocumentManager.class);

    private final Project project;
    private final Map<VirtualFile, Language> parsed = new HashMap<>();

    public PsiDocumentManager(Project project) {
        this.project = project;
    }

    public static PsiDocumentManager getInstance(Project project) {
        return project.getService(PsiDocumentManager.class);
    }

    /** The stand-in opens no editors, so includeOpenFiles changes nothing. */
    public synchronized void reparseFiles(Collection<? extends VirtualFile> files, boolean includeOpenFiles) {
        for (VirtualFile file : files) {
            // Parses at once on the calling thread and sends no file-change events, unlike the
            // platform, whose reparse goes through such events.
            parsed.put(file, parse(file));
            logger.info("Reparsed " + file + " as " + parsed.get(file));
        }
    }

    /** Host side: the language the file was parsed as, or null for a file type without one. */
    public synchronized Language getLanguage(VirtualFile file) {
        return parsed.computeIfAbsent(file, this::parse);
    }

    private Language parse(VirtualFile file) {
        if (!(file.getFileType() instanceof LanguageFileType type)) {
            return null;
        }
        return LanguageSubstitutors.getInstance().substituteLanguage(type.getLanguage(), file, project);
    }
}
