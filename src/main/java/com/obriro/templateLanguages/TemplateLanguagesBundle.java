/*
 * Looks up localized user-facing strings by key from the messages.TemplateLanguagesBundle resource
 * bundle, such as the settings page name.
 */
package com.obriro.templateLanguages;

import com.intellij.DynamicBundle;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public class TemplateLanguagesBundle {
    @NonNls
    private static final String BUNDLE = "messages.TemplateLanguagesBundle";

    private static final DynamicBundle INSTANCE = new DynamicBundle(TemplateLanguagesBundle.class, BUNDLE);

    private TemplateLanguagesBundle() {
        // Set it private
    }

    /**
     * Fills params into the key's message pattern; the PropertyKey annotation lets the IDE check
     * that the key exists in the bundle.
     */
    @NotNull
    @Nls
    public static String message(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key,
                                 Object @NotNull ... params) {
        return INSTANCE.getMessage(key, params);
    }

}
