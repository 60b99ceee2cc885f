package com.obriro.templateLanguages;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.LanguageSubstitutor;

import java.util.HashMap;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TemplateLanguageSubstitutor extends LanguageSubstitutor {

    /**
     * Static and shared by all projects, keyed only by element equality. An equal element from
     * another project gets back the substitutor holding the first project.
     */
    private final static HashMap<FileLanguageElement, TemplateLanguageSubstitutor> substitutors
            = new HashMap<FileLanguageElement, TemplateLanguageSubstitutor>();

    private final Project project;
    private final FileLanguageElement element;

    private TemplateLanguageSubstitutor(Project project, FileLanguageElement element) {
        this.project = project;
        this.element = element;
    }

    /**
     * Returns the cached instance for an equal element and creates one only on a miss. The element
     * must not be mutated afterwards, because it is the map key.
     */
    public static TemplateLanguageSubstitutor createSubstitutor(Project project, FileLanguageElement element) {

        if (substitutors.containsKey(element)) {
            return substitutors.get(element);
        }

        TemplateLanguageSubstitutor substitutor = new TemplateLanguageSubstitutor(project, element);
        substitutors.put(element, substitutor);

        return substitutor;
    }

    public static boolean substitutorExists(FileLanguageElement element) {
        return substitutors.containsKey(element);
    }

    public static TemplateLanguageSubstitutor findSubstitutorByElement(FileLanguageElement element) {
        if (substitutors.containsKey(element)) {
            return substitutors.get(element);
        }

        return null;
    }

    public static void removeSubstitutorByElement(FileLanguageElement element) {
        substitutors.remove(element);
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
