/* Stand-in for the IntelliJ Platform, which no reachable registry serves: only what the plug-in calls. */
package com.intellij.openapi.ui;

import javax.swing.JComboBox;

public class ComboBox<E> extends JComboBox<E> {
    /** @return the selected item */
    @SuppressWarnings("unchecked")
    public E getItem() {
        return (E) getSelectedItem();
    }
}
