package com.obriro.templateLanguages;

import com.intellij.openapi.extensions.ExtensionPointName;

import java.util.List;

public interface TemplateLanguage {

    /**
     * Implementations are read through getExtensionList. The configurable seeds its UI from them
     * only when no relations are saved.
     */
    ExtensionPointName<TemplateLanguage> EP_NAME
            = ExtensionPointName.create("com.obriro.templateLanguages.templateLanguage");

    /**
     * For a given {@link Language}, the {@link LanguageSubstitutor} selects the right {@link Language}
     * to work with those files as.
     * LanguageSubstitutor is for each (base language, part language) a pair of languages,
     * which one language is template and another is base language
     *  
     * @return Id of the template (injected) {@link Language}.
     */
    String getTemplateLanguageId();
    
    /**
     * Default list of languages for which this template can be used.
     *
     * <p>For example: HTML, XML, PHP are common values for this setting.</p>
     *
     * @return default list of IDs of the base languages by default
     */
    List<String> getDefaultLanguagesId();
    

    /**
     * <p>
     * Allows to pick if the template language is enabled or disabled by defualt.
     * Disabled by default means, that ultimate user should understand he needs this template language and then
     * enable it by hand.
     * </p>
     *
     * @return true, if the template language is enabled by default.
     */
    default boolean isEnabledByDefault() {
        // Elements built from a template start disabled. Apply skips them until the user enables
        // the mapping.
        return false;
    }
}
