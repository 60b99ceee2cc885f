/*
 * Project-level persisted store for the mapping list, saved in templateLanguagesSettings.xml. The
 * platform reads the live State through getState when saving and hands back a loaded one through
 * loadState, which the settings page also calls on apply to replace the whole state.
 */
package com.obriro.templateLanguages;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Service(Service.Level.PROJECT)
@com.intellij.openapi.components.State(
        name = "TemplateLanguagesSettings",
        storages = @Storage("templateLanguagesSettings.xml")
)
public final class TemplateLanguagesSettings implements PersistentStateComponent<TemplateLanguagesSettings.State> {

    public static class State {
        private List<FileLanguageElement> relations;

        /**
         * A fresh project starts with an empty list, which the settings page treats as a cue to
         * show extension defaults.
         */
        public State() {
            this.relations = new ArrayList<FileLanguageElement>();
        }

        public State(@NotNull List<FileLanguageElement> relations) {
            this.relations = relations;
        }

        public List<FileLanguageElement> getRelations() {
            return relations;
        }

        public void setRelations(List<FileLanguageElement> relations) {
            this.relations = relations;
        }
    }

    public static TemplateLanguagesSettings getInstance(Project project) {
        return project.getService(TemplateLanguagesSettings.class);
    }

    private State currentState = new State();

    @Override
    @Nullable
    public State getState() {
        // Returns the live object, not a copy, so callers changing its list change what gets
        // saved.
        return currentState;
    }

    @Override
    public void loadState(@NotNull State state) {
        currentState = state;
    }
}
