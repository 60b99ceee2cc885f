/*
 * Turns extension defaults or saved state into fresh element lists for the UI, and reparses files
 * of a language after its substitution changes. Files are found by walking every valid content
 * root of the project, keeping non-directory files whose file type is the language's associated
 * file type and that are valid and on the local file system.
 */
package com.obriro.templateLanguages;

import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileVisitor;
import com.intellij.psi.PsiDocumentManager;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class TemplateLanguagesUtils {

    /**
     * Produces one element per pair of template language and default base id; a template listing
     * HTML and XML yields two elements sharing its id and default flag. The base id is stored as
     * the file type name that the settings page later looks up.
     */
    public static List<FileLanguageElement> templateLanguagesToFileLanguageElements(List<TemplateLanguage> languages) {
        List<FileLanguageElement> result = new ArrayList<>();

        for (TemplateLanguage tempLang : languages) {
            for (String baseLang : tempLang.getDefaultLanguagesId()) {
                result.add(new FileLanguageElement(baseLang, tempLang.getTemplateLanguageId(),
                        tempLang.isEnabledByDefault()));
            }
        }

        return result;
    }

    /**
     * Builds new instances, so setters used on the result leave the stored elements unchanged.
     */
    public static List<FileLanguageElement> stateToFileLanguageElements(TemplateLanguagesSettings.State state) {
        List<FileLanguageElement> result = new ArrayList<>();

        for (FileLanguageElement element : state.getRelations()) {
            result.add(new FileLanguageElement(
                    element.getBaseFileTypeName(),
                    element.getTemplateLanguageId(),
                    element.isEnabled()));
        }

        return result;
    }


    /**
     * Gathers files for all languages first so that one reparse call covers them; true also
     * includes files open in editors.
     */
    public static void reparseFilesOfLanguages(Project project, List<Language> languages) {
        List<VirtualFile> filesToReparse = new ArrayList<>();

        for (Language language : languages) {
            filesToReparse.addAll(findAllVirtualFilesByLanguage(project, language));
        }

        PsiDocumentManager.getInstance(project).reparseFiles(
                filesToReparse,
                true
        );
    }

    public static void reparseFilesOfLanguage(Project project, Language language) {
        PsiDocumentManager.getInstance(project).reparseFiles(
                findAllVirtualFilesByLanguage(project, language),
                true
        );
    }

    private static List<VirtualFile> findAllVirtualFilesByLanguage(Project project, Language language) {
        // A language with no associated file type has no files to find, so nothing is reparsed.
        LanguageFileType fileType = language.getAssociatedFileType();

        if (fileType == null) {
            return List.of();
        }


        List<VirtualFile> files = new ArrayList<>();

        List<VirtualFile> checkList = collectFiles(project, fileType);

        for (VirtualFile virtualFile : checkList) {
            // Invalid files and files outside the local file system are dropped before reparsing.
            if (virtualFile.isValid() && virtualFile.isInLocalFileSystem()) {

                files.add(virtualFile);
            }
        }

        return files;
    }

    private static List<VirtualFile> collectFiles(Project project, FileType filetype) {
        List<VirtualFile> result = new ArrayList<>();

        ProjectRootManager rootManager = ProjectRootManager.getInstance(project);
        if (rootManager == null) {
            return List.of();
        }

        VirtualFile[] contentRoots = rootManager.getContentRoots();

        for (VirtualFile root : contentRoots) {
            if (root == null || !root.isValid()) {
                continue;
            }
            collectFilesRecursively(root, filetype, result);
        }

        return result;
    }

    private static void collectFilesRecursively(VirtualFile vf, FileType filetype, List<VirtualFile> result) {
        VfsUtilCore.visitChildrenRecursively(vf, new VirtualFileVisitor<Void>() {
            @Override
            public boolean visitFile(@NotNull VirtualFile file) {
                // Matches by file type identity and returns true so the walk descends into every
                // directory.
                if (!file.isDirectory() && file.getFileType() == filetype) {
                    result.add(file);
                }
                return true;
            }
        });
    }
}
