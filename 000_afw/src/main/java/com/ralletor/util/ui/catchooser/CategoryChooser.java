package com.ralletor.util.ui.catchooser;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * A list of categories on the left and the page of the selected category on the right. Selecting
 * a category calls {@link CategoryChooserComponent#onUnselected()} on the page shown before and
 * {@link CategoryChooserComponent#onSelected()} on the new one. Nothing is selected until a
 * category is chosen in the list or with {@link #setSelectedItem(String)}.
 */
public class CategoryChooser extends JPanel {

    private static final long serialVersionUID = 1L;
    /**
     * The blank page is shown while nothing is selected.
     */
    private static final String NO_CARD = "";

    private final DefaultListModel<CategoryChooserComponent> items = new DefaultListModel<>();
    private final JList<CategoryChooserComponent> list = new JList<>(items);
    private final CardLayout cards = new CardLayout();
    private final JPanel content = new JPanel(cards);
    private CategoryChooserComponent selected;

    public CategoryChooser() {
        super(new BorderLayout());
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setCellRenderer(new DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(JList<?> l, Object value, int index, boolean sel,
                    boolean focus) {
                super.getListCellRendererComponent(l, ((CategoryChooserComponent) value).getTitle(), index, sel, focus);
                // The default renderer sets its own border on each call, so the padding is set
                // again every time.
                setBorder(BorderFactory.createEmptyBorder(4, 8, 4, 8));
                return this;
            }
        });
        list.addListSelectionListener(e -> {
            // Waits until the selection settles, so the hooks run once per change.
            if (!e.getValueIsAdjusting()) {
                show(list.getSelectedValue());
            }
        });
        // Added first, so CardLayout starts by showing the blank page.
        content.add(new JPanel(), NO_CARD);
        add(new JScrollPane(list), BorderLayout.WEST);
        add(content, BorderLayout.CENTER);
    }

    /** Adds a category at the end of the list. */
    public void addItem(CategoryChooserComponent component) {
        items.addElement(component);
        content.add(component, cardOf(component));
    }

    /** Selects the category with the given title (nothing happens for an unknown title). */
    public void setSelectedItem(String title) {
        CategoryChooserComponent item = getItem(title);
        if (item != null) {
            // setSelectedValue fires the selection listener, which calls show, and scrolls the
            // item into view.
            list.setSelectedValue(item, true);
        }
    }

    /** @return the category with the given title, <code>null</code> if there is none */
    public CategoryChooserComponent getItem(String title) {
        for (int i = 0; i < items.size(); i++) {
            // The first match wins for duplicate titles. A null title from a component throws
            // here.
            if (items.get(i).getTitle().equals(title)) {
                return items.get(i);
            }
        }
        return null;
    }

    /** @return the selected category, <code>null</code> if none */
    public CategoryChooserComponent getSelectedItem() {
        return selected;
    }

    private void show(CategoryChooserComponent component) {
        // Choosing the shown category again calls no hooks.
        if (component == selected) {
            return;
        }
        if (selected != null) {
            selected.onUnselected();
        }
        // Updated before onSelected, so getSelectedItem already returns the new page there. The
        // old page gets onUnselected first.
        selected = component;
        cards.show(content, component == null ? NO_CARD : cardOf(component));
        if (component != null) {
            component.onSelected();
        }
    }

    private static String cardOf(CategoryChooserComponent component) {
        return "card" + System.identityHashCode(component);
    }

    @Override
    public void setOpaque(boolean opaque) {
        super.setOpaque(opaque);
        // The JPanel constructor can call setOpaque before content is assigned.
        if (content != null) {
            content.setOpaque(opaque);
        }
    }
}
