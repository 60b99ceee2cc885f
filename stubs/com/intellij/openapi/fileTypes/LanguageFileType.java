/* Stand-in for the IntelliJ Platform, which no reachable registry serves: only what the plug-in calls. */
package com.intellij.openapi.fileTypes;

import com.intellij.lang.Language;

public class LanguageFileType implements FileType {
    private final String name;
    private final Language language;

    public LanguageFileType(String name, Language language) {
        this.name = name;
        this.language = language;
    }

    @Override
    public String getName() {
        return name;
    }

    public Language getLanguage() {
        return language;
    }
}
