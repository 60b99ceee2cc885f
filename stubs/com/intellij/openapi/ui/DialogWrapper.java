/* Stand-in for the IntelliJ Platform, which no reachable registry serves: only what the plug-in calls. */
package com.intellij.openapi.ui;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

/** A modal dialog around the center panel, with OK and Cancel. */
public abstract class DialogWrapper {
    private final JDialog dialog = new JDialog((Frame) null, true);
    private boolean ok;

    /** The stand-in's dialogs have no parent, so canBeParent changes nothing. */
    protected DialogWrapper(boolean canBeParent) {
    }

    protected abstract JComponent createCenterPanel();

    public void setTitle(String title) {
        dialog.setTitle(title);
    }

    public void setSize(int width, int height) {
        dialog.setSize(width, height);
    }

    protected void init() {
        JButton okButton = new JButton("OK");
        JButton cancelButton = new JButton("Cancel");
        okButton.addActionListener(e -> {
            ok = true;
            dialog.dispose();
        });
        cancelButton.addActionListener(e -> dialog.dispose());
        // Unlike the platform's DialogWrapper, OK is not made the default button here and Escape
        // is not bound to Cancel.
        JPanel buttons = new JPanel();
        buttons.add(okButton);
        buttons.add(cancelButton);

        dialog.add(createCenterPanel(), BorderLayout.CENTER);
        dialog.add(buttons, BorderLayout.SOUTH);
        // The size set is the least one: the dialog grows to fit its panel and buttons.
        dialog.setMinimumSize(dialog.getSize());
        dialog.pack();
        dialog.setLocationRelativeTo(null);
    }

    /** @return true when the dialog is closed with OK */
    public boolean showAndGet() {
        dialog.setVisible(true);
        return ok;
    }
}
