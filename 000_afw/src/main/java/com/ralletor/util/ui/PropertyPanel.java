package com.ralletor.util.ui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

/**
 * A column of items (icon with a title beneath) beside the panel of the selected item. The first
 * item added is selected.
 */
public class PropertyPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private record Item(String title, Icon icon, String card) {
    }

    private final DefaultListModel<Item> items = new DefaultListModel<>();
    private final JList<Item> list = new JList<>(items);
    private final CardLayout cards = new CardLayout();
    private final JPanel content = new JPanel(cards);

    public PropertyPanel() {
        super(new BorderLayout());
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setCellRenderer(new DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(JList<?> l, Object value, int index, boolean selected,
                    boolean focus) {
                Item item = (Item) value;
                // The title is passed as the value so the default renderer sets the text; the icon
                // is added afterwards.
                JLabel label = (JLabel) super.getListCellRendererComponent(l, item.title(), index, selected, focus);
                label.setIcon(item.icon());
                label.setHorizontalAlignment(SwingConstants.CENTER);
                label.setHorizontalTextPosition(SwingConstants.CENTER);
                label.setVerticalTextPosition(SwingConstants.BOTTOM);
                return label;
            }
        });
        list.addListSelectionListener(e -> {
            Item item = list.getSelectedValue();
            // When the selection is cleared, the current card stays shown.
            if (item != null) {
                cards.show(content, item.card());
            }
        });
        add(new JScrollPane(list), BorderLayout.WEST);
        add(content, BorderLayout.CENTER);
    }

    /** Adds an item that shows the given panel when it is selected. */
    public void addItem(String title, Icon icon, Component panel) {
        // Items are only added, so the count gives each item a unique card name: "item0", "item1",
        // and so on.
        Item item = new Item(title, icon, "item" + items.size());
        content.add(panel, item.card());
        items.addElement(item);
        // Selecting the first item shows its card through the selection listener.
        if (items.size() == 1) {
            list.setSelectedIndex(0);
        }
    }
}
