/*
 * Backs the project settings page for template-language mappings: it builds the table UI, saves
 * edits into TemplateLanguagesSettings and registers or unregisters language substitutors to
 * match. The UI is seeded from saved state when there is any, otherwise from the defaults of the
 * registered TemplateLanguage extensions. On apply, the previous and new element lists are
 * compared as sets, and only changed enabled mappings touch the platform's substitutor registry,
 * after which files of the affected base language are reparsed.
 */
package com.obriro.templateLanguages;

import com.obriro.templateLanguages.ui.TemplateLanguageUI;
import com.google.common.collect.Sets;
import com.intellij.lang.Language;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.psi.LanguageSubstitutor;
import com.intellij.psi.LanguageSubstitutors;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nullable;

public class TemplateLanguagesConfigurable implements Configurable {

    private final TemplateLanguageUI ui;
    private final Project project;

    private final static Logger logger = Logger.getInstance(TemplateLanguagesConfigurable.class);

    public TemplateLanguagesConfigurable(Project project) {
        this.project = project;

        TemplateLanguagesSettings.State state = TemplateLanguagesSettings.getInstance(project).getState();
        List<TemplateLanguage> languagesEP =  TemplateLanguage.EP_NAME.getExtensionList();

        // An empty saved list counts the same as no state, so the defaults come back whenever all
        // mappings were removed.
        if (state == null || state.getRelations().isEmpty()) {
            ui = new TemplateLanguageUI(languagesEP);
        } else {
            ui = new TemplateLanguageUI(state);
        }
    }

    @NlsContexts.ConfigurableName
    @Override
    public String getDisplayName() {
        return TemplateLanguagesBundle.message("configurable.display.name");
        
    }

    @Override
    public @Nullable JComponent createComponent() {
        return ui.getMainPanel();
    }

    @Override
    public boolean isModified() {
        return ui.isModified();
    }

    @Override
    public void apply() {
        // Read before ui.apply() so the comparison below runs against the content as it stood
        // before this apply.
        List<FileLanguageElement> oldData = ui.getModel().getSavedContent();
        ui.apply();

        TemplateLanguagesSettings settings = TemplateLanguagesSettings.getInstance(project);
        List<FileLanguageElement> data = ui.getModel().getContent();
        settings.loadState(new TemplateLanguagesSettings.State(getStateData(data)));

        substitute(data, oldData);
    }

    /**
     * Copies each row so the stored state holds its own element instances rather than the ones the
     * UI model keeps.
     */
    private List<FileLanguageElement> getStateData(List<FileLanguageElement> cells) {
        return cells.stream().map(
                (s) -> new FileLanguageElement(s.getBaseFileTypeName(),
                        s.getTemplateLanguageId(),
                        s.isEnabled())
        ).toList();
    }

    /**
     * Because equality includes the enabled flag, toggling a row shows up in both differences:
     * enabling base B with template T makes {B,T,true} new, so the first loop registers it, and
     * {B,T,false} old, which the second loop skips as disabled; disabling does the reverse and the
     * second loop unregisters the mapping.
     */
    private void substitute(List<FileLanguageElement> newData, List<FileLanguageElement> oldData) {
        Set<FileLanguageElement> newDataSet = new HashSet<>(newData);
        Set<FileLanguageElement> oldDataSet = new HashSet<>(oldData);

        for (FileLanguageElement el : Sets.difference(newDataSet, oldDataSet)) {

            if(!el.isEnabled()) continue;

            FileType ft = FileTypeManager.getInstance().findFileTypeByName(el.getBaseFileTypeName());
            // Skips names that match no language-backed file type, including a lookup that finds
            // nothing.
            if (!(ft instanceof LanguageFileType)) continue;

            Language baseLang = ((LanguageFileType) ft).getLanguage();
            Language tempLang = Language.findLanguageByID(el.getTemplateLanguageId());

            // A mapping from a language onto itself is not registered.
            if (baseLang.is(tempLang)) continue;
            // The cache check keeps one mapping from being registered twice for this project.
            if (TemplateLanguageSubstitutor.substitutorExists(project, el)) continue;

            LanguageSubstitutor ls = TemplateLanguageSubstitutor.createSubstitutor(project, el);
            logger.info("Add mapping. Base lang: " + el.getBaseFileTypeName()
                    + "; Injected lang: " + el.getTemplateLanguageId());

            addLanguage(baseLang, ls);
        }

        for (FileLanguageElement el : Sets.difference(oldDataSet, newDataSet)) {

            if(!el.isEnabled()) continue;

            FileType ft = FileTypeManager.getInstance().findFileTypeByName(el.getBaseFileTypeName());
            if (!(ft instanceof LanguageFileType)) continue;

            Language baseLang = ((LanguageFileType) ft).getLanguage();
            Language tempLang = Language.findLanguageByID(el.getTemplateLanguageId());

            if (baseLang.is(tempLang)) continue;

            LanguageSubstitutor ls = TemplateLanguageSubstitutor.findSubstitutorByElement(project, el);
            if (ls != null) {
                TemplateLanguageSubstitutor.removeSubstitutorByElement(project, el);
                logger.info("Remove mapping. Base lang: " + el.getBaseFileTypeName()
                        + "; Injected lang: " + el.getTemplateLanguageId());

                removeLanguage(baseLang, ls);
            }
        }
    }
    @Override
    public void reset() {
        ui.revert();
    }

    private void addLanguage(Language baseLang, LanguageSubstitutor ls) {
        if (baseLang == null || ls == null) {
            return;
        }
        // Passing the project as parent disposable ties the extension's lifetime to the project;
        // the reparse makes existing files of the base language pick up the new language.
        LanguageSubstitutors.getInstance().addExplicitExtension(baseLang, ls, project);
        TemplateLanguagesUtils.reparseFilesOfLanguage(project, baseLang);
    }

    private void removeLanguage(Language baseLang, LanguageSubstitutor ls) {
        if (baseLang == null || ls == null) {
            return;
        }
        LanguageSubstitutors.getInstance().removeExplicitExtension(baseLang, ls);
        TemplateLanguagesUtils.reparseFilesOfLanguage(project, baseLang);
    }
}
