package com.obriro.templateLanguages;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.LanguageSubstitutor;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TemplateLanguageSubstitutor extends LanguageSubstitutor {

    /**
     * Static and shared by all projects, keyed by the project and the element's equality, so each
     * project gets and removes its own substitutor.
     */
    private final static HashMap<List<Object>, TemplateLanguageSubstitutor> substitutors
            = new HashMap<List<Object>, TemplateLanguageSubstitutor>();

    private final Project project;
    private final FileLanguageElement element;

    private TemplateLanguageSubstitutor(Project project, FileLanguageElement element) {
        this.project = project;
        this.element = element;
    }

    /**
     * Returns the cached instance for the project and an equal element, and creates one only on a
     * miss. The element must not be mutated afterwards, because it is part of the map key. The
     * entry is dropped when the project is disposed.
     */
    public static TemplateLanguageSubstitutor createSubstitutor(Project project, FileLanguageElement element) {

        if (substitutors.containsKey(List.of(project, element))) {
            return substitutors.get(List.of(project, element));
        }

        TemplateLanguageSubstitutor substitutor = new TemplateLanguageSubstitutor(project, element);
        substitutors.put(List.of(project, element), substitutor);
        Disposer.register(project, () -> substitutors.remove(List.of(project, element)));

        return substitutor;
    }

    public static boolean substitutorExists(Project project, FileLanguageElement element) {
        return substitutors.containsKey(List.of(project, element));
    }

    public static TemplateLanguageSubstitutor findSubstitutorByElement(Project project, FileLanguageElement element) {
        if (substitutors.containsKey(List.of(project, element))) {
            return substitutors.get(List.of(project, element));
        }

        return null;
    }

    public static void removeSubstitutorByElement(Project project, FileLanguageElement element) {
        substitutors.remove(List.of(project, element));
    }

    @Nullable
    @Override
    public Language getLanguage(@NotNull final VirtualFile file, @NotNull final Project project) {

        // Substitutors are registered per base language, not per project. Answering only for the
        // creating project's base path gives other projects null. Two null base paths count as
        // equal.
        if (Objects.equals(this.project.getBasePath(), project.getBasePath())) {
            return Language.findLanguageByID(element.getTemplateLanguageId());
        } else {
            return null;
        }
    }
}
