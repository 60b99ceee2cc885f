/* Stand-in for the IntelliJ Platform, which no reachable registry serves: only what the plug-in calls. */
package com.intellij.ui;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.ListCellRenderer;

public class SimpleListCellRenderer {
    public interface Customizer<T> {
        void customize(JLabel label, T value, int index);
    }

    /** A label renderer that the customizer fills for each value. */
    public static <T> ListCellRenderer<T> create(Customizer<? super T> customizer) {
        DefaultListCellRenderer renderer = new DefaultListCellRenderer();
        return (list, value, index, selected, focused) -> {
            JLabel label = (JLabel) renderer.getListCellRendererComponent(list, value, index, selected, focused);
            customizer.customize(label, value, index);
            return label;
        };
    }
}
