/*
 * Runs at project startup to apply template-language substitutions. If no relations are stored, it
 * seeds the settings from the registered TemplateLanguage extensions. It then registers a
 * substitutor for the base language of each enabled relation that lacks one. Finally it reparses
 * files of those languages so the change takes effect.
 */
package com.obriro.templateLanguages

import com.intellij.lang.Language
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.fileTypes.FileTypeManager
import com.intellij.openapi.fileTypes.LanguageFileType
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity
import com.intellij.psi.LanguageSubstitutor
import com.intellij.psi.LanguageSubstitutors

class TemplateLanguagesStartupActivity : ProjectActivity {
  private val logger = Logger.getInstance(TemplateLanguagesStartupActivity::class.java)

  override suspend fun execute(project: Project) {
    val settings = TemplateLanguagesSettings.getInstance(project)
    var state = settings.state
    // A null state and an empty relation list are both seeded, and state is read again after
    // loadState.
    if (state == null || state.relations.isEmpty()) {
      settings.loadState(TemplateLanguagesSettings.State(TemplateLanguagesUtils.templateLanguagesToFileLanguageElements(TemplateLanguage.EP_NAME.extensionList)))
      state = settings.state
    }

    // Reached only if loading the default relations still left no state.
    if (state == null) {
      logger.warn("Cannot get state of template languages")
      return
    }

    val languagesToReparse = mutableListOf<Language>()

    for (rel in state.relations) {
      if (!rel.isEnabled) continue
      if (TemplateLanguageSubstitutor.substitutorExists(project, rel)) continue

      val substitutor = TemplateLanguageSubstitutor.createSubstitutor(project, rel)

      // Relations with an unknown file type, one with no language, or an unregistered language are
      // neither substituted nor reparsed.
      @Suppress("UnstableApiUsage")
      val ft = FileTypeManager.getInstance().findFileTypeByName(rel.baseFileTypeName) as? LanguageFileType ?: continue
      val language = Language.findLanguageByID(ft.language.id) ?: continue
      languagesToReparse += language
      addLanguage(language, substitutor, project)
    }

    // Reparsing is queued on the application thread and runs after execute returns; with no
    // collected languages it reparses nothing.
    ApplicationManager.getApplication().invokeLater(Runnable {
      logger.info("Template Languages file reparsing started")
      TemplateLanguagesUtils.reparseFilesOfLanguages(project, languagesToReparse)
      logger.info("Template Languages file reparsing ended")
    })
  }

  @Suppress("UnstableApiUsage")
  private fun addLanguage(baseLang: Language, ls: LanguageSubstitutor, project: Project) {
    // The project is passed as the parent disposable, so the registration is removed when the
    // project is disposed.
    LanguageSubstitutors.getInstance().addExplicitExtension(baseLang, ls, project)
  }
}
