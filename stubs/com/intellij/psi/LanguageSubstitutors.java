/* Stand-in for the IntelliJ Platform, which no reachable registry serves: only what the plug-in calls. */
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class LanguageSubstitutors {
    private static final LanguageSubstitutors instance = new LanguageSubstitutors();

    private final Map<Language, List<LanguageSubstitutor>> substitutors = new ConcurrentHashMap<>();

    public static LanguageSubstitutors getInstance() {
        return instance;
    }

    /** The substitutor is removed again when parentDisposable is disposed. */
    public void addExplicitExtension(Language language, LanguageSubstitutor substitutor, Disposable parentDisposable) {
        substitutors.computeIfAbsent(language, l -> new CopyOnWriteArrayList<>()).add(substitutor);
        Disposer.register(parentDisposable, () -> removeExplicitExtension(language, substitutor));
    }

    public void removeExplicitExtension(Language language, LanguageSubstitutor substitutor) {
        substitutors.getOrDefault(language, List.of()).remove(substitutor);
    }

    /** Host side: the first substitutor registered for the language that answers for the file, else the language. */
    public Language substituteLanguage(Language language, VirtualFile file, Project project) {
        for (LanguageSubstitutor substitutor : substitutors.getOrDefault(language, List.of())) {
            Language substituted = substitutor.getLanguage(file, project);
            if (substituted != null) {
                return substituted;
            }
        }
        return language;
    }
}
