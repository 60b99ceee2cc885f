/*
 * Runs the template-language plug-in inside IdeHost: each test builds a project folder under a
 * fresh temp directory, runs the plug-in's startup activity or opens its Settings page, then
 * checks which language each file gets and which relations TemplateLanguagesSettings holds. The
 * Settings page is worked through its own Swing components, found by walking the component tree,
 * so edits pass through its table editor, buttons and add dialog. The file types and the two
 * template languages, GenericTemplate (on by default, for HTML and XML) and OptionalTemplate (off
 * by default, for HTML), sit in static registries that every test shares.
 */
package com.obriro.templateLanguages;

import com.intellij.host.IdeHost;
import com.intellij.lang.Language;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Each job of the plug-in, as the IDE stand-in loads it from plugin.xml. */
class TemplateLanguagesTest {
    /**
     * JUnit gives each test a fresh empty folder, so no test sees the .idea state that another
     * test saved.
     */
    @TempDir
    Path temp;

    @BeforeAll
    static void installIde() {
        // install works only on its first call; what it registers is static and stays for every
        // test in the JVM.
        IdeHost.install();
    }

    /** A project folder with sub/a.html and b.xml. */
    private Project project(String name) throws Exception {
        // createDirectories returns the sub folder, so getParent is the project root temp/name,
        // which holds b.xml beside sub/.
        Path folder = Files.createDirectories(temp.resolve(name).resolve("sub")).getParent();
        Files.writeString(folder.resolve("sub/a.html"), "<p>{{name}}</p>");
        Files.writeString(folder.resolve("b.xml"), "<b/>");
        return new Project(folder);
    }

    private static String language(Project project, String file) {
        // String.valueOf gives the id through Language.toString, or "null" when no language comes
        // back, so a miss fails the assertion rather than throwing.
        return String.valueOf(PsiDocumentManager.getInstance(project).getLanguage(new VirtualFile(Path.of(project.getBasePath(), file))));
    }

    private static List<String> relations(Project project) {
        // Same "base template enabled" shape as rows gives for the table, so stored state and the
        // page compare as plain string lists.
        return TemplateLanguagesSettings.getInstance(project).getState().getRelations().stream()
                .map(r -> r.getBaseFileTypeName() + " " + r.getTemplateLanguageId() + " " + r.isEnabled()).toList();
    }

    private static List<String> rows(JTable table) {
        List<String> rows = new ArrayList<>();
        for (int row = 0; row < table.getRowCount(); row++) {
            rows.add(table.getValueAt(row, 0) + " " + table.getValueAt(row, 1) + " " + table.getValueAt(row, 2));
        }
        return rows;
    }

    /**
     * Depth-first with the root checked first and children in order, so getFirst is the first
     * JTable of the tree.
     */
    private static <T extends Component> List<T> find(Component root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof Container container) {
            for (Component child : container.getComponents()) found.addAll(find(child, type));
        }
        return found;
    }

    private static AbstractButton button(Component root, String text) {
        // Matches the text exactly and throws NoSuchElementException when no button has it.
        return find(root, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().orElseThrow();
    }

    /** Ticks or clears Enabled through the table's own editor, as a click does. */
    private static void toggle(JTable table, int row) {
        table.editCellAt(row, 2);
        ((JCheckBox) table.getEditorComponent()).doClick();
    }

    /** Clicks + and, in the dialog that it opens, does what choose says, then OK. */
    private static JDialog addThroughDialog(Component page, Consumer<JDialog> choose) throws Exception {
        // A one-slot array, because the lambda may capture only effectively final locals yet must
        // hand the found dialog back.
        JDialog[] shown = new JDialog[1];
        new Thread(() -> {
            // Window.getWindows also lists hidden dialogs of earlier calls, so only a showing one
            // counts; the loop polls every 50 ms until one appears.
            while (shown[0] == null) {
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog dialog && dialog.isShowing()) shown[0] = dialog;
                }
                LockSupport.parkNanos(50_000_000);
            }
            // Choices and OK are posted to the event thread, where Swing must be driven; a modal
            // dialog keeps dispatching events while it shows, so they run while the click on +
            // still waits.
            SwingUtilities.invokeLater(() -> {
                choose.accept(shown[0]);
                button(shown[0], "OK").doClick();
            });
        }).start();
        // invokeAndWait returns only once the click handler returns, which for a modal dialog is
        // after OK closed it, so shown[0] is set by then.
        SwingUtilities.invokeAndWait(() -> button(page, "+").doClick());
        return shown[0];
    }

    @Test
    void startupActivityRegistersEnabledSavedRelationsAndReparses() throws Exception {
        Project project = project("saved");
        assertEquals("HTML", language(project, "sub/a.html"));
        // Saved state replaces the defaults: GenericTemplate's HTML and XML rows are absent, no
        // file in the folder is UNKNOWN, and OptionalTemplate is enabled though off by default.
        TemplateLanguagesSettings.getInstance(project).loadState(new TemplateLanguagesSettings.State(List.of(
                new FileLanguageElement("UNKNOWN", "GenericTemplate", true),
                new FileLanguageElement("HTML", "OptionalTemplate", true),
                new FileLanguageElement("XML", "OptionalTemplate", false))));

        IdeHost.runStartupActivity(project);

        // a.html takes the enabled HTML relation; b.xml stays XML because its only relation is
        // disabled.
        assertEquals("OptionalTemplate", language(project, "sub/a.html"));
        assertEquals("XML", language(project, "b.xml"));
    }

    @Test
    void startupActivityStoresAndAppliesTheDefaultsOfAFreshProject() throws Exception {
        Project project = project("fresh");
        IdeHost.runStartupActivity(project);

        // Defaults follow registration order: GenericTemplate, on by default, gives an enabled row
        // per base language, HTML then XML; OptionalTemplate, off by default, gives one disabled
        // HTML row.
        assertEquals(List.of("HTML GenericTemplate true", "XML GenericTemplate true", "HTML OptionalTemplate false"),
                relations(project));
        assertEquals("GenericTemplate", language(project, "sub/a.html"));
        assertEquals("GenericTemplate", language(project, "b.xml"));
    }

    @Test
    void settingsPageListsSavedRelationsOrElseTheDefaults() throws Exception {
        // This project never ran the startup activity, so nothing is stored and the page falls
        // back to the defaults.
        Configurable page = IdeHost.createConfigurable(project("defaults"));
        assertInstanceOf(TemplateLanguagesConfigurable.class, page);
        assertEquals("Template Languages", page.getDisplayName());
        JTable table = find(page.createComponent(), JTable.class).getFirst();
        assertEquals("Base file type", table.getColumnName(0));
        assertEquals(List.of("HTML GenericTemplate true", "XML GenericTemplate true", "HTML OptionalTemplate false"),
                rows(table));

        Project saved = project("saved");
        TemplateLanguagesSettings.getInstance(saved).loadState(new TemplateLanguagesSettings.State(List.of(
                new FileLanguageElement("XML", "OptionalTemplate", true))));
        JTable savedTable = find(IdeHost.createConfigurable(saved).createComponent(), JTable.class).getFirst();
        assertEquals(List.of("XML OptionalTemplate true"), rows(savedTable));
    }

    @Test
    void togglingEnabledAppliesAndResets() throws Exception {
        Project project = project("toggle");
        IdeHost.runStartupActivity(project);
        Configurable page = IdeHost.createConfigurable(project);
        JTable table = find(page.createComponent(), JTable.class).getFirst();

        // Row 0 is HTML GenericTemplate true; turning it off leaves a.html only the disabled
        // OptionalTemplate relation, hence plain HTML after apply.
        toggle(table, 0);
        assertTrue(page.isModified());
        page.apply();
        assertFalse(page.isModified());
        assertEquals("HTML GenericTemplate false", relations(project).getFirst());
        assertEquals("HTML", language(project, "sub/a.html"));

        toggle(table, 0);
        assertTrue(page.isModified());
        // reset reloads the table from what apply stored, so row 0 reads false again though its
        // box was just ticked.
        page.reset();
        assertFalse(page.isModified());
        assertEquals("HTML GenericTemplate false", rows(table).getFirst());
    }

    @Test
    void addDialogAddsAnEnabledRowOrShowsWhyItCannot() throws Exception {
        Configurable page = IdeHost.createConfigurable(project("add"));
        Component component = page.createComponent();
        JTable table = find(component, JTable.class).getFirst();

        addThroughDialog(component, dialog -> {
            List<JComboBox> boxes = find(dialog, JComboBox.class);
            // The expected row shows index 2 of the first box is PLAIN_TEXT and index 1 of the
            // second is OptionalTemplate, the third file type and second template IdeHost.install
            // registers.
            boxes.get(0).setSelectedIndex(2);
            boxes.get(1).setSelectedIndex(1);
        });
        assertTrue(rows(table).contains("PLAIN_TEXT OptionalTemplate true"));
        // Three default rows plus the added one, which is enabled even though OptionalTemplate is
        // off by default.
        assertEquals(4, table.getRowCount());

        List<TemplateLanguage> installed = TemplateLanguage.EP_NAME.getExtensionList();
        // getExtensionList returns a copy, so unregistering while iterating it leaves the loop
        // intact; with no template languages left, OK must add nothing.
        installed.forEach(t -> ExtensionPointName.unregisterExtension(IdeHost.extensionPointName(), t));
        try {
            JDialog dialog = addThroughDialog(component, d -> { });
            assertTrue(find(dialog, JLabel.class).stream().anyMatch(l -> l.getText().equals(
                    TemplateLanguagesBundle.message("configurable.dialog.error.no.languages"))));
            assertEquals(4, table.getRowCount());
        } finally {
            // The registries are static, so the languages go back in their old order, on which the
            // defaults of later tests depend.
            installed.forEach(t -> ExtensionPointName.registerExtension(IdeHost.extensionPointName(), t));
        }
    }

    @Test
    void removeDeletesTheSelectedRowAndItsSubstitution() throws Exception {
        Project project = project("remove");
        IdeHost.runStartupActivity(project);
        Configurable page = IdeHost.createConfigurable(project);
        Component component = page.createComponent();
        JTable table = find(component, JTable.class).getFirst();

        table.setRowSelectionInterval(0, 0);
        button(component, "−").doClick();
        assertEquals(List.of("XML GenericTemplate true", "HTML OptionalTemplate false"), rows(table));
        page.apply();
        // With HTML GenericTemplate removed, a.html keeps only the disabled OptionalTemplate row
        // and reverts to HTML; b.xml keeps its GenericTemplate row.
        assertEquals("HTML", language(project, "sub/a.html"));
        assertEquals("GenericTemplate", language(project, "b.xml"));
    }

    @Test
    void eachProjectKeepsItsOwnSubstitution() throws Exception {
        Project first = project("first");
        Project second = project("second");
        IdeHost.runStartupActivity(first);
        IdeHost.runStartupActivity(second);
        assertEquals("GenericTemplate", language(first, "sub/a.html"));
        assertEquals("GenericTemplate", language(second, "sub/a.html"));

        Configurable page = IdeHost.createConfigurable(second);
        toggle(find(page.createComponent(), JTable.class).getFirst(), 0);
        page.apply();
        // Reparsing the first project after the second changed its settings must not carry the
        // change across, since each project makes its own settings service.
        TemplateLanguagesUtils.reparseFilesOfLanguage(first, Language.findLanguageByID("HTML"));
        assertEquals("HTML", language(second, "sub/a.html"));
        assertEquals("GenericTemplate", language(first, "sub/a.html"));
    }

    @Test
    void savedMappingSurvivesARestart() throws Exception {
        Project project = project("restart");
        IdeHost.runStartupActivity(project);
        Configurable page = IdeHost.createConfigurable(project);
        JTable table = find(page.createComponent(), JTable.class).getFirst();
        toggle(table, 0);
        // Row 0 turns HTML GenericTemplate off and row 2 turns HTML OptionalTemplate on, so after
        // the restart a.html should be OptionalTemplate and b.xml still GenericTemplate.
        toggle(table, 2);
        page.apply();
        // Only save writes the state to .idea/; the new Project below builds its services afresh
        // and reads them from there.
        project.save();
        Disposer.dispose(project);

        Project reopened = new Project(Path.of(project.getBasePath()));
        IdeHost.runStartupActivity(reopened);
        assertEquals("OptionalTemplate", language(reopened, "sub/a.html"));
        assertEquals("GenericTemplate", language(reopened, "b.xml"));

        Configurable reopenedPage = IdeHost.createConfigurable(reopened);
        // Row 2 is still HTML OptionalTemplate after reload, so the stored order held; turning it
        // off leaves a.html as HTML.
        toggle(find(reopenedPage.createComponent(), JTable.class).getFirst(), 2);
        reopenedPage.apply();
        assertEquals("HTML", language(reopened, "sub/a.html"));
    }
}
