/* Stand-in for the IntelliJ Platform, which no reachable registry serves: only what the plug-in calls. */
package com.intellij.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/** The table in a scroll pane under + and − buttons. It makes no up and down buttons. */
public class ToolbarDecorator {
    private final JTable table;
    private Consumer<JButton> addAction;
    private Consumer<JButton> removeAction;

    private ToolbarDecorator(JTable table) {
        this.table = table;
    }

    public static ToolbarDecorator createDecorator(JTable table) {
        return new ToolbarDecorator(table);
    }

    public ToolbarDecorator disableUpAction() {
        return this;
    }

    public ToolbarDecorator disableDownAction() {
        return this;
    }

    public ToolbarDecorator setAddAction(Consumer<JButton> action) {
        addAction = action;
        return this;
    }

    public ToolbarDecorator setRemoveAction(Consumer<JButton> action) {
        removeAction = action;
        return this;
    }

    /** − is enabled only while a row is selected. */
    public JPanel createPanel() {
        JButton add = new JButton("+");
        JButton remove = new JButton("−");
        add.addActionListener(e -> addAction.accept(add));
        remove.addActionListener(e -> removeAction.accept(remove));
        remove.setEnabled(false);
        table.getSelectionModel().addListSelectionListener(e -> remove.setEnabled(table.getSelectedRow() >= 0));

        JPanel toolbar = new JPanel(new FlowLayout(FlowLayout.LEFT));
        toolbar.add(add);
        toolbar.add(remove);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(toolbar, BorderLayout.NORTH);
        panel.add(new JScrollPane(table), BorderLayout.CENTER);
        return panel;
    }
}
