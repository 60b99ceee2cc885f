/*
 * Builds the settings panel for template language mappings: a single-selection table over a
 * TemplateLanguageTableModel, wrapped in a toolbar with add and remove buttons. Either constructor
 * turns its input into rows and then calls setupPanel, which creates the model, so getModel,
 * isModified, apply and revert depend on that having run. Add opens a modal dialog to pick a
 * registered file type and a template language extension, then adds an enabled row. Remove drops
 * the selected row. The enabled column uses a checkbox renderer and an editor that commits as soon
 * as the box is toggled.
 */
package com.obriro.templateLanguages.ui;

import com.obriro.templateLanguages.FileLanguageElement;
import com.obriro.templateLanguages.TemplateLanguage;
import com.obriro.templateLanguages.TemplateLanguagesBundle;
import com.obriro.templateLanguages.TemplateLanguagesSettings;
import com.obriro.templateLanguages.TemplateLanguagesUtils;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.ui.SimpleListCellRenderer;
import com.intellij.ui.ToolbarDecorator;
import com.intellij.ui.components.JBCheckBox;
import com.intellij.ui.table.JBTable;

import java.awt.Component;
import java.util.EventObject;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.jetbrains.annotations.Nullable;

public class TemplateLanguageUI {
	private final JPanel mainPanel;
	private JBTable table;
	private TemplateLanguageTableModel model;
	/**
	 * Rows handed to the model; the model copies them, so later table edits do not show up in this
	 * list.
	 */
	private final List<FileLanguageElement> tableData;

	public TemplateLanguageUI(List<TemplateLanguage> languages) {
		this.mainPanel = new JPanel();

		this.tableData = TemplateLanguagesUtils.templateLanguagesToFileLanguageElements(languages);

		setupPanel();
	}

	public TemplateLanguageUI(TemplateLanguagesSettings.State state) {
		this.mainPanel = new JPanel();

		this.tableData = TemplateLanguagesUtils.stateToFileLanguageElements(state);

		setupPanel();
	}

	public TemplateLanguageTableModel getModel() {
		return model;
	}

	public boolean isModified() {
		return model.isModified();
	}

	public JPanel getMainPanel() {
		return mainPanel;
	}

	public void setupPanel() {
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

		model = new TemplateLanguageTableModel(tableData);
		table = new JBTable(model);
		table.setRowSelectionAllowed(true);
		table.setShowGrid(false);
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// Index 2 is the enabled flag in the model's column order.
		table.getColumnModel().getColumn(2).setCellRenderer(new CellCheckBoxRenderer());
		table.getColumnModel().getColumn(2).setCellEditor(new CellCheckBoxEditor());

		// Manual reordering would not hold anyway, as the model re-sorts rows by template language
		// id on every data change.
		JPanel tablePanel = ToolbarDecorator.createDecorator(table).
				disableUpAction().disableDownAction().
				setAddAction(button -> doAddAction()).
				setRemoveAction(button -> doRemoveAction()).
				createPanel();

		mainPanel.add(tablePanel);
	}

	private void doRemoveAction() {
		// Cancels an active edit first, so the editor does not later commit its value to a row
		// index that the removal has shifted.
		TableCellEditor editor = table.getCellEditor();
		if (editor != null) {
			editor.cancelCellEditing();
		}

		model.removeCell(table.getSelectedRow());
	}

	private void doAddAction() {
		TableCellEditor editor = table.getCellEditor();
		if (editor != null) {
			editor.cancelCellEditing();
		}

		var dialog = new ChooseLanguageDialog();

		// showAndGet blocks until the dialog closes and is true only when it was closed with OK.
		if (dialog.showAndGet()) {
			FileType fileType = dialog.getChosenFileType();
			TemplateLanguage language = dialog.getChosenTemplateLanguage();

			// If file types or template languages were empty
			if (fileType == null || language == null) return;

			// The row stores only the file type's name, together with the language's id.
			model.addCell(fileType.getName(), language);
		}
	}

	public void apply() {
		model.apply();
	}

	public void revert() {
		model.revert();
	}

	private static class ChooseLanguageDialog extends DialogWrapper {
		private FileType chosenFileType;
		private TemplateLanguage chosenTemplateLanguage;

		protected ChooseLanguageDialog() {
			// true lets this dialog act as parent of other dialogs.
			super(true);

			setTitle(TemplateLanguagesBundle.message("configurable.dialog.title"));
			setSize(500, 40);

			// init builds the dialog content, which calls createCenterPanel.
			init();
		}

		public FileType getChosenFileType() {
			return chosenFileType;
		}

		public TemplateLanguage getChosenTemplateLanguage() {
			return chosenTemplateLanguage;
		}

		@Override
		protected @Nullable JComponent createCenterPanel() {
			var fileTypeManager = FileTypeManager.getInstance();
			var fileTypes = fileTypeManager.getRegisteredFileTypes();
			var templateLanguages = TemplateLanguage.EP_NAME.getExtensionList();

			// With no file types, only an error label is shown and both choices stay null, so the
			// add action ignores an OK.
			if (fileTypes.length == 0) {
				return new JLabel(TemplateLanguagesBundle.message("configurable.dialog.error.no.filetype"));
			} else {
				// The first entries are preselected, matching what each combo box shows before any
				// selection event, so pressing OK without changes adds those.
				chosenFileType = fileTypes[0];
			}

			// Here the file type is set but the language stays null, which the add action also
			// treats as nothing to add.
			if (templateLanguages.isEmpty()) {
				return new JLabel(TemplateLanguagesBundle.message("configurable.dialog.error.no.languages"));
			} else {
				chosenTemplateLanguage = templateLanguages.getFirst();
			}

			var fileTypeComboBox = new ComboBox<FileType>();
			for (var fileType : fileTypes) {
				fileTypeComboBox.addItem(fileType);
			}

			var fileTypeRenderer = SimpleListCellRenderer.<FileType>create(((label, value, index) -> {
				label.setText(value.getName());
				label.setIcon(value.getIcon());
			}));
			fileTypeComboBox.setRenderer(fileTypeRenderer);

			// Selection changes write straight into the chosen fields that the add action reads
			// after OK.
			fileTypeComboBox.addActionListener(e -> chosenFileType = fileTypeComboBox.getItem());

			var templateLanguageComboBox = new ComboBox<TemplateLanguage>();
			for (var lang: templateLanguages) {
				templateLanguageComboBox.addItem(lang);
			}

			var templateLanguageRenderer = SimpleListCellRenderer.<TemplateLanguage>create(((label, value, index) -> label.setText(value.getTemplateLanguageId())));
			templateLanguageComboBox.setRenderer(templateLanguageRenderer);

			templateLanguageComboBox.addActionListener(e -> chosenTemplateLanguage = templateLanguageComboBox.getItem());

			var panel = new JPanel();
			panel.add(fileTypeComboBox);
			panel.add(templateLanguageComboBox);
			return panel;
		}
	}

	private static class CellCheckBoxRenderer implements TableCellRenderer {
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// value is unboxed from the model's Boolean, and a new checkbox is built for each
			// paint.
			return new JBCheckBox("", (boolean) value);
		}
	}

	private static class CellCheckBoxEditor extends AbstractCellEditor implements TableCellEditor {
		private final JCheckBox checkbox;

		public CellCheckBoxEditor() {
			this.checkbox = new JCheckBox();
			// Any toggle stops editing at once, so the table reads getCellEditorValue and passes
			// it to the model's setValueAt without waiting for focus to leave.
			this.checkbox.addItemListener(e -> fireEditingStopped());
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			// The same checkbox serves every row, so its state is reset from the cell's value each
			// time editing starts.
			checkbox.setSelected((boolean) value);
			return checkbox;
		}

		@Override
		public Object getCellEditorValue() {
			return checkbox.isSelected();
		}

		@Override
		public boolean shouldSelectCell(EventObject anEvent) {
			// false keeps a click on the checkbox from changing the row selection.
			return false;
		}
	}
}
