/* Stand-in for the IntelliJ Platform, which no reachable registry serves: only what the plug-in calls. */
package com.intellij.openapi.vfs;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

/** A file or folder of the local file system. */
public class VirtualFile {
    private final Path path;

    public VirtualFile(Path path) {
        this.path = path.toAbsolutePath().normalize();
    }

    public boolean isValid() {
        return Files.exists(path);
    }

    public boolean isInLocalFileSystem() {
        return true;
    }

    public boolean isDirectory() {
        return Files.isDirectory(path);
    }

    public FileType getFileType() {
        String name = path.getFileName().toString();
        // A name with no dot is looked up whole as its extension; the platform's VirtualFile asks
        // the file type registry about the whole file, including name patterns.
        return FileTypeManager.getInstance().getFileTypeByExtension(name.substring(name.lastIndexOf('.') + 1));
    }

    public VirtualFile[] getChildren() {
        try (Stream<Path> children = Files.list(path)) {
            return children.sorted().map(VirtualFile::new).toArray(VirtualFile[]::new);
        } catch (IOException e) {
            return new VirtualFile[0];
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof VirtualFile file && path.equals(file.path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return path.toString();
    }
}
