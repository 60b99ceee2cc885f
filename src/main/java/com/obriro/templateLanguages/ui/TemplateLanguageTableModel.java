/*
 * Backs a three-column Swing table of file-language elements (base file type name, template
 * language id, enabled flag) and tracks unsaved edits. The constructor copies and sorts the given
 * rows into content and snapshots them as savedContent. Edits, additions and removals change only
 * content. isModified compares the two lists position by position, apply copies content into the
 * snapshot and revert copies the snapshot back. Each data-changed notification re-sorts content by
 * template language id first.
 */
package com.obriro.templateLanguages.ui;

import com.obriro.templateLanguages.FileLanguageElement;
import com.obriro.templateLanguages.TemplateLanguage;
import com.obriro.templateLanguages.TemplateLanguagesBundle;
import com.intellij.openapi.util.Comparing;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class TemplateLanguageTableModel extends AbstractTableModel {
	/**
	 * Working rows shown by the table; mutated in place by edits and replaced wholesale by revert.
	 */
	private List<FileLanguageElement> content;
	/**
	 * Last applied snapshot, held in its own list so in-place edits of content leave it unchanged.
	 */
	private List<FileLanguageElement> savedContent;

	public TemplateLanguageTableModel(List<FileLanguageElement> data) {
		// Copies the caller's list so that sorting and later edits do not change it.
		this.content = new ArrayList<>(data);
		content.sort(Comparator.comparing(FileLanguageElement::getTemplateLanguageId));
		this.savedContent = new ArrayList<>(content);
	}

	/**
	 * Returns the live list, not a copy, so changes made through it fire no table notifications.
	 */
	public List<FileLanguageElement> getContent() {
		return content;
	}

	public List<FileLanguageElement> getSavedContent() {
		return savedContent;
	}

	@Override
	public int getRowCount() {
		return content.size();
	}

	@Override
	public int getColumnCount() {
		return 3;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		FileLanguageElement cell = content.get(rowIndex);

		Object value;
		switch (columnIndex) {
			case 0 -> value = cell.getBaseFileTypeName();
			case 1 -> value = cell.getTemplateLanguageId();
			case 2 -> value = cell.isEnabled();
			default -> value = null;
		}

		return value;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Only the enabled column is editable from the table, so the column 1 branch of setValueAt
		// is reached only by direct calls.
		return columnIndex == 2;
	}

	@Override
	public String getColumnName(int column) {
		String name;
		switch (column) {
			case 0 -> name = TemplateLanguagesBundle.message("configurable.table.column.base.lang");
			case 1 -> name = TemplateLanguagesBundle.message("configurable.table.column.template.lang");
			case 2 -> name = TemplateLanguagesBundle.message("configurable.table.column.enabled");
			default -> name = "Unknown";
		}

		return name;
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		// First column is the base language, so do nothing
		if (columnIndex == 0) return;

		FileLanguageElement cell = content.get(rowIndex);

		if (columnIndex == 1) {
			// An unchanged value returns before any notification, so setting the same id again
			// fires no row update.
			if (Comparing.equal(aValue, cell.getTemplateLanguageId()))
				return;

			// The row is replaced by a new element rather than modified, carrying over the other
			// two fields from the old one.
			var newCell = new FileLanguageElement(cell.getBaseFileTypeName(), (String) aValue, cell.isEnabled());
			content.set(rowIndex, newCell);
		} else if (columnIndex == 2) {
			if (Comparing.equal(aValue, cell.isEnabled()))
				return;

			var newCell = new FileLanguageElement(cell.getBaseFileTypeName(), cell.getTemplateLanguageId(), (Boolean) aValue);
			content.set(rowIndex, newCell);
		}
		// Fires only a row update, which does not pass through the re-sorting fireTableDataChanged
		// below.
		fireTableRowsUpdated(rowIndex, rowIndex);
	}

	void addCell(String baseLang, TemplateLanguage templateLanguage) {
		content.add(new FileLanguageElement(baseLang, templateLanguage.getTemplateLanguageId(), true));
		fireTableDataChanged();
	}

	/**
	 * row must be a valid index into content, otherwise List.remove throws.
	 */
	void removeCell(int row) {
		content.remove(row);
		fireTableDataChanged();
	}

	@Override
	public void fireTableDataChanged() {
		// Sorting before notifying keeps rows ordered by template language id after add, remove,
		// apply and revert, so a new row may land at any position.
		content.sort(Comparator.comparing(FileLanguageElement::getTemplateLanguageId));
		super.fireTableDataChanged();
	}

	public boolean isModified() {
		// A length difference alone marks the model modified; otherwise rows are compared pairwise
		// with equals, so the same rows in a different order also count as modified.
		if (savedContent.size() != content.size())
			return true;

		for (int i = 0; i < savedContent.size(); i++) {
			if (!savedContent.get(i).equals(content.get(i)))
				return true;
		}

		return false;
	}

	public void apply() {
		savedContent = new ArrayList<>(content);
		fireTableDataChanged();
	}

	public void revert() {
		// A copy rather than a shared list, so editing after revert leaves the snapshot intact.
		content = new ArrayList<>(savedContent);
		fireTableDataChanged();
	}
}
