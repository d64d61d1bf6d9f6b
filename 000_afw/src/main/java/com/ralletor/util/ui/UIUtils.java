package com.ralletor.util.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.KeyStroke;

/**
 * Small Swing helpers.
 */
public final class UIUtils {

    private static final String LIST_ACTION_KEY = "UIUtils.listAction";
    private static final KeyStroke ENTER = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);

    private UIUtils() {
    }

    /** Centers the component (normally a window) on the screen. */
    public static void center(Component component) {
        center(component, null);
    }

    /** Centers the component over the parent, or on the screen when the parent is not showing. */
    public static void center(Component component, Component parent) {
        Rectangle area;
        if (parent != null && parent.isShowing()) {
            area = new Rectangle(parent.getLocationOnScreen(), parent.getSize());
        } else {
            // The maximum window bounds leave out taskbars and similar screen areas.
            area = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        }
        Dimension size = component.getSize();
        // A component not yet sized, such as a window before pack, uses its preferred size.
        if (size.width == 0 || size.height == 0) {
            size = component.getPreferredSize();
        }
        // Area x 0, width 1920, component width 800 gives x = 560. A component larger than the
        // area is pinned at 0.
        component.setLocation(Math.max(0, area.x + (area.width - size.width) / 2),
                Math.max(0, area.y + (area.height - size.height) / 2));
    }

    /**
     * Puts the new component in the place of the old one in its parent (a panel laid out with a
     * GridBagLayout): same constraints, same z-order. Nothing happens when the old one has no parent.
     */
    public static void replace(Component oldComponent, Component newComponent) {
        Container parent = oldComponent.getParent();
        if (parent == null) {
            return;
        }
        // The parent must use a GridBagLayout, or the cast throws. getConstraints returns a copy
        // of the old component's constraints.
        GridBagConstraints constraints = ((GridBagLayout) parent.getLayout()).getConstraints(oldComponent);
        // Taken before removal; adding at the same index puts the new component back at the old
        // position.
        int index = parent.getComponentZOrder(oldComponent);
        parent.remove(oldComponent);
        parent.add(newComponent, constraints, index);
        parent.revalidate();
        parent.repaint();
    }

    /** Runs the action when an entry of the list is activated: with Enter or a double click. */
    public static void addActionToList(final JList<?> list, final Action action) {
        // Enter counts only while the list has focus.
        list.getInputMap(JComponent.WHEN_FOCUSED).put(ENTER, LIST_ACTION_KEY);
        list.getActionMap().put(LIST_ACTION_KEY, action);
        MouseListener clicks = new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // locationToIndex gives the nearest row, so this rules out only an empty list. A
                // key binding checks isEnabled on its own, but this mouse path has to check it
                // here.
                if (e.getClickCount() == 2 && list.locationToIndex(e.getPoint()) >= 0 && action.isEnabled()) {
                    action.actionPerformed(new ActionEvent(list, ActionEvent.ACTION_PERFORMED, LIST_ACTION_KEY));
                }
            }
        };
        list.addMouseListener(clicks);
        // Stored so removeActionFromList can find this listener again.
        list.putClientProperty(LIST_ACTION_KEY, clicks);
    }

    /** Undoes {@link #addActionToList(JList, Action)}. */
    public static void removeActionFromList(JList<?> list) {
        list.getInputMap(JComponent.WHEN_FOCUSED).remove(ENTER);
        list.getActionMap().remove(LIST_ACTION_KEY);
        Object clicks = list.getClientProperty(LIST_ACTION_KEY);
        if (clicks instanceof MouseListener) {
            list.removeMouseListener((MouseListener) clicks);
        }
        list.putClientProperty(LIST_ACTION_KEY, null);
    }
}
