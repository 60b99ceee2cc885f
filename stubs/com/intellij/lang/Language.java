/* Stand-in for the IntelliJ Platform, which no reachable registry serves: only what the plug-in calls. */
package com.intellij.lang;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.fileTypes.LanguageFileType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Language {
    private static final Map<String, Language> registered = new ConcurrentHashMap<>();

    private final String id;

    public Language(String id) {
        this.id = id;
        // A repeated id silently replaces the earlier Language; the platform throws instead.
        registered.put(id, this);
    }

    public static Language findLanguageByID(String id) {
        return id == null ? null : registered.get(id);
    }

    public String getId() {
        return id;
    }

    public boolean is(Language other) {
        return this == other;
    }

    public LanguageFileType getAssociatedFileType() {
        for (FileType type : FileTypeManager.getInstance().getRegisteredFileTypes()) {
            if (type instanceof LanguageFileType languageType && languageType.getLanguage() == this) {
                return languageType;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // The platform prefixes "Language: "; here the bare id.
        return id;
    }
}
