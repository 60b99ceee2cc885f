/* Stand-in for the IntelliJ Platform, which no reachable registry serves: only what the plug-in calls. */
package com.intellij.openapi.fileTypes;

import java.util.LinkedHashMap;
import java.util.Map;

public class FileTypeManager {
    private static final FileTypeManager instance = new FileTypeManager();

    private final Map<String, FileType> byName = new LinkedHashMap<>();
    private final Map<String, FileType> byExtension = new LinkedHashMap<>();

    public static FileTypeManager getInstance() {
        return instance;
    }

    /** Host side: the IDE and installed plug-ins register their file types with the extensions they own. */
    public synchronized void registerFileType(FileType type, String... extensions) {
        byName.put(type.getName(), type);
        for (String extension : extensions) {
            byExtension.put(extension, type);
        }
    }

    /** Host side: null for an extension that no file type owns. */
    public synchronized FileType getFileTypeByExtension(String extension) {
        // The platform never returns null here: it gives its UNKNOWN file type instead.
        return byExtension.get(extension);
    }

    public synchronized FileType[] getRegisteredFileTypes() {
        return byName.values().toArray(new FileType[0]);
    }

    public synchronized FileType findFileTypeByName(String name) {
        return byName.get(name);
    }
}
