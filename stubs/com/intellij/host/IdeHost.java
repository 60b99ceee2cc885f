/*
 * Stand-in for the IDE that hosts the plug-in, which no reachable registry serves: it brings what the IDE
 * and other installed plug-ins would, loads the plug-in from its plugin.xml, opens each folder given as a
 * project and shows its Settings page.
 */
package com.intellij.host;

import com.intellij.lang.Language;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.startup.ProjectActivity;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.obriro.templateLanguages.TemplateLanguage;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.xml.parsers.DocumentBuilderFactory;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.w3c.dom.Element;

public final class IdeHost {
    private static boolean installed;
    private static int openWindows;

    /** A template language that another installed plug-in declares through the extension point. */
    private record InstalledTemplate(String id, boolean enabledByDefault, String... baseIds) implements TemplateLanguage {
        InstalledTemplate {
            new Language(id);
        }

        public String getTemplateLanguageId() {
            return id;
        }

        public List<String> getDefaultLanguagesId() {
            return List.of(baseIds);
        }

        public boolean isEnabledByDefault() {
            return enabledByDefault;
        }
    }

    public static void main(String[] folders) throws Exception {
        install();
        for (String folder : folders) {
            Project project = new Project(Path.of(folder));
            runStartupActivity(project);
            printLanguages(project);
            SwingUtilities.invokeLater(() -> showSettings(project));
        }
    }

    /** Registers the file types of the IDE, and two template languages of other plug-ins. */
    public static synchronized void install() {
        if (installed) return;
        installed = true;
        FileTypeManager fileTypes = FileTypeManager.getInstance();
        fileTypes.registerFileType(new LanguageFileType("HTML", new Language("HTML")), "html");
        fileTypes.registerFileType(new LanguageFileType("XML", new Language("XML")), "xml");
        fileTypes.registerFileType(new LanguageFileType("PLAIN_TEXT", new Language("TEXT")), "txt");
        fileTypes.registerFileType(() -> "UNKNOWN");
        ExtensionPointName.registerExtension(extensionPointName(), new InstalledTemplate("GenericTemplate", true, "HTML", "XML"));
        ExtensionPointName.registerExtension(extensionPointName(), new InstalledTemplate("OptionalTemplate", false, "HTML"));
    }

    private static Element pluginXml(String tag) {
        try (InputStream in = IdeHost.class.getResourceAsStream("/META-INF/plugin.xml")) {
            return (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName(tag).item(0);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read META-INF/plugin.xml", e);
        }
    }

    /** The plug-in's id, a dot and the extension point's name, as the IDE names it. */
    public static String extensionPointName() {
        return pluginXml("id").getTextContent() + "." + pluginXml("extensionPoint").getAttribute("name");
    }

    private static Object create(String tag, String attribute, Object... arguments) {
        try {
            return Class.forName(pluginXml(tag).getAttribute(attribute)).getConstructors()[0].newInstance(arguments);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create the " + tag + " of plugin.xml", e);
        }
    }

    public static Configurable createConfigurable(Project project) {
        return (Configurable) create("projectConfigurable", "instance", project);
    }

    /** Runs the startup activity on the opened project, then waits for the UI work it left. */
    public static void runStartupActivity(Project project) throws Exception {
        ProjectActivity activity = (ProjectActivity) create("postStartupActivity", "implementation");
        // The IDE runs a ProjectActivity in a coroutine of its own without holding the caller;
        // here runBlocking waits for execute to return, and the empty invokeAndWait then lets UI
        // tasks it queued run first.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> activity.execute(project, continuation));
        SwingUtilities.invokeAndWait(() -> { });
    }

    private static void printLanguages(Project project) {
        PsiDocumentManager documents = PsiDocumentManager.getInstance(project);
        try (Stream<Path> files = Files.walk(Path.of(project.getBasePath()))) {
            files.filter(Files::isRegularFile).sorted()
                    .forEach(file -> System.out.println(file + ": " + documents.getLanguage(new VirtualFile(file))));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The project's Settings window: closing it saves the project, and closing the last ends the program. */
    private static void showSettings(Project project) {
        Configurable configurable = createConfigurable(project);
        JFrame frame = new JFrame(configurable.getDisplayName());
        JButton apply = new JButton("Apply");
        JButton cancel = new JButton("Cancel");
        apply.addActionListener(e -> {
            configurable.apply();
            printLanguages(project);
        });
        cancel.addActionListener(e -> configurable.reset());
        new Timer(200, e -> apply.setEnabled(configurable.isModified())).start();

        JPanel buttons = new JPanel();
        buttons.add(apply);
        buttons.add(cancel);
        frame.add(configurable.createComponent(), BorderLayout.CENTER);
        frame.add(buttons, BorderLayout.SOUTH);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                project.save();
                Disposer.dispose(project);
                if (--openWindows == 0) System.exit(0);
            }
        });
        openWindows++;
        frame.pack();
        frame.setVisible(true);
    }
}
