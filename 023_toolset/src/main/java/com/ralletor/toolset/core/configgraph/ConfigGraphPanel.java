package com.ralletor.toolset.core.configgraph;

import com.ralletor.afw.log.Logger;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.toolset.core.desktop.CoreDesktopController;
import com.ralletor.toolset.core.desktop.UnsupportedDeviceException;
import com.ralletor.toolset.core.plugin.extensionhooks.DeviceIDBasedExtensionHook;
import com.ralletor.toolset.core.plugin.extensionhooks.EnvVar;
import com.ralletor.toolset.plugin.Extension;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/**
 * The config graph: shows the components of its {@link ConfigGraphModel} and handles their
 * selection. A click selects and activates a component, a click with Ctrl (or Shift) adds it to or
 * takes it from the secondary selection, the popup trigger asks for its popup menu, and a click
 * beside the components clears the selection. Each of these is handed to the controller of the
 * {@link CoreDesktop}.
 */
public class ConfigGraphPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private static final Logger logger = Logger.getInstanceFor(ConfigGraphPanel.class);

    private final ConfigGraphModel model = new ConfigGraphModel();
    private final GraphLayout graphLayout = new GraphLayout();
    private final MouseAdapter componentMouseHandler = new ComponentMouseHandler();

    private AbstractGraphComponent selectedComponent;
    private final List<AbstractGraphComponent> secondarySelection = new ArrayList<AbstractGraphComponent>();

    public ConfigGraphPanel() {
        setLayout(graphLayout);
        setBackground(Color.WHITE);
        // The model may change on any thread, but the children of the panel are changed only on
        // the event dispatch thread.
        model.addChangeListener(e -> {
            if (SwingUtilities.isEventDispatchThread()) {
                synchronizeWithModel();
            } else {
                SwingUtilities.invokeLater(this::synchronizeWithModel);
            }
        });
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // getComponentAt returns the panel itself when no child lies under the point, so
                // only a press beside every component clears the selection.
                if (getComponentAt(e.getPoint()) == ConfigGraphPanel.this) {
                    clearSelection(true);
                }
            }
        });
        synchronizeWithModel();
    }

    public ConfigGraphModel getModel() {
        return model;
    }

    /** The layout of the graph, which places the components in rows. */
    public GraphLayout getGraphLayout() {
        return graphLayout;
    }

    /** @return the primary selected component, or null */
    public AbstractGraphComponent getSelectedComponent() {
        return selectedComponent;
    }

    /** @return the data object of the primary selected component, or null */
    public AbstractDataObject getSelectedDataObject() {
        return selectedComponent == null ? null : selectedComponent.getDataObject();
    }

    /** @return the components of the secondary selection (a copy) */
    public List<AbstractGraphComponent> getSecondarySelectedComponents() {
        return new ArrayList<AbstractGraphComponent>(secondarySelection);
    }

    /** @return the data objects of the secondary selection, in a new list the caller may change */
    public List<AbstractDataObject> getSecondarySelectedDataObjects() {
        List<AbstractDataObject> result = new ArrayList<AbstractDataObject>();
        for (AbstractGraphComponent c : secondarySelection) {
            if (c.getDataObject() != null) {
                result.add(c.getDataObject());
            }
        }
        return result;
    }

    /** Makes the given component the primary selection (null clears it) and activates it. */
    public void selectComponent(AbstractGraphComponent component) {
        // The secondary selection is cleared first, so the controller hears a selection holding
        // only this component and then its activation. Both are fired even when the component was
        // selected already.
        clearSecondarySelection();
        if (selectedComponent != null) {
            selectedComponent.setSelected(false);
        }
        selectedComponent = component;
        if (component != null) {
            component.setSelected(true);
        }
        fireSelected();
        fireActivated(component);
    }

    /** Clears the primary and secondary selection; with <code>notify</code> the controller hears it. */
    private void clearSelection(boolean notify) {
        // A press on blank space with nothing selected tells the controller nothing.
        boolean hadSelection = selectedComponent != null || !secondarySelection.isEmpty();
        clearSecondarySelection();
        if (selectedComponent != null) {
            selectedComponent.setSelected(false);
            selectedComponent = null;
        }
        if (notify && hadSelection) {
            fireSelected();
            fireActivated(null);
        }
    }

    private void clearSecondarySelection() {
        for (AbstractGraphComponent c : secondarySelection) {
            c.setSecundarySelected(false);
        }
        secondarySelection.clear();
    }

    /** Adds the component to the secondary selection, or takes it out when it is in it. */
    private void toggleSecondary(AbstractGraphComponent component) {
        // With no primary selection, a Ctrl click makes the component the primary one.
        if (selectedComponent == null) {
            selectComponent(component);
            return;
        }
        // The primary component never joins the secondary selection.
        if (component == selectedComponent) {
            return;
        }
        if (secondarySelection.remove(component)) {
            component.setSecundarySelected(false);
        } else {
            secondarySelection.add(component);
            component.setSecundarySelected(true);
        }
        // The controller hears the toggled component together with the primary one, whether it was
        // added or taken out.
        CoreDesktopController controller = getController();
        if (controller != null) {
            try {
                controller.onSecondaryGraphComponentActivated(component, selectedComponent);
            } catch (UnsupportedDeviceException ex) {
                showUnsupported(ex);
            }
        }
    }

    /** Makes the children of the panel follow the model, keeping the selection of what stays. */
    private void synchronizeWithModel() {
        List<AbstractGraphComponent> wanted = model.getComponents();
        boolean selectionGone = false;
        // getComponents returns an array, so removing children inside this loop is fine.
        for (Component c : getComponents()) {
            if (c instanceof AbstractGraphComponent && !wanted.contains(c)) {
                AbstractGraphComponent gc = (AbstractGraphComponent) c;
                // The handler is taken off before removal, so a component added again later
                // carries it only once.
                gc.removeMouseListener(componentMouseHandler);
                remove(gc);
                if (secondarySelection.remove(gc)) {
                    gc.setSecundarySelected(false);
                }
                if (gc == selectedComponent) {
                    gc.setSelected(false);
                    selectedComponent = null;
                    selectionGone = true;
                }
            }
        }
        for (AbstractGraphComponent gc : wanted) {
            // Only components not yet shown are added, and at the end. The layout places children
            // in container order, so a new component appears after the existing ones.
            if (gc.getParent() != this) {
                add(gc);
                gc.addMouseListener(componentMouseHandler);
                gc.updateSize();
            }
        }
        revalidate();
        repaint();
        // The controller is told only after the layout has been refreshed, and only when the
        // primary selection went away. A lost secondary component is not reported.
        if (selectionGone) {
            fireSelected();
            fireActivated(null);
        }
    }

    private CoreDesktopController getController() {
        return CoreDesktop.getInstance().getController();
    }

    private void fireSelected() {
        CoreDesktopController controller = getController();
        if (controller == null) {
            return;
        }
        // The primary component comes first, then the secondary ones in the order they were
        // toggled in.
        List<AbstractGraphComponent> all = new ArrayList<AbstractGraphComponent>();
        if (selectedComponent != null) {
            all.add(selectedComponent);
        }
        all.addAll(secondarySelection);
        try {
            controller.onGraphComponentSelected(all.toArray(new AbstractGraphComponent[all.size()]));
        } catch (UnsupportedDeviceException ex) {
            showUnsupported(ex);
        }
    }

    private void fireActivated(AbstractGraphComponent component) {
        CoreDesktopController controller = getController();
        if (controller == null) {
            return;
        }
        try {
            controller.onGraphComponentActivated(component);
        } catch (UnsupportedDeviceException ex) {
            showUnsupported(ex);
        }
    }

    private void showPopup(AbstractGraphComponent component, MouseEvent e) {
        CoreDesktopController controller = getController();
        if (controller == null) {
            return;
        }
        try {
            // The menu opens at the mouse point, relative to the clicked component. A null menu
            // shows nothing.
            JPopupMenu menu = controller.onGraphComponentPopupRequested(component);
            if (menu != null) {
                menu.show(e.getComponent(), e.getX(), e.getY());
            }
        } catch (UnsupportedDeviceException ex) {
            showUnsupported(ex);
        }
    }

    /** Lets the device's plug-in show the properties dialog of the device (hook core.graph.property). */
    private void showProperties(AbstractGraphComponent component) {
        AbstractDeviceDataObject device = component.getDataObject();
        if (device == null) {
            return;
        }
        DeviceIDBasedExtensionHook hook = new DeviceIDBasedExtensionHook(DeviceIDBasedExtensionHook.CORE_GRAPH_PROPERTY);
        Extension ext = hook.getExtensionForDeviceID(device.getType());
        if (ext != null) {
            try {
                EnvVar.setGraphComponent(hook, component);
                EnvVar.setDevice(hook, device);
                ext.getHandler().process(ext, hook, null);
                // The component is resized and repainted after the handler returns, so whatever
                // the handler changed on it shows.
                component.updateSize();
                component.repaint();
            } catch (Exception ex) {
                logger.error("Failed to show the properties of " + device.getName(), ex);
            }
        }
    }

    private void showUnsupported(UnsupportedDeviceException ex) {
        logger.info(ex.getMessage());
        // The message replaces whatever the properties section showed before.
        PropertiesSection props = CoreDesktop.getInstance().getPropertiesSection();
        props.reset();
        props.add(new JLabel(ex.getMessage()), BorderLayout.NORTH);
        props.refreshUI();
    }

    /** Selection, secondary selection and popup of the graph components. */
    private class ComponentMouseHandler extends MouseAdapter {
        @Override
        public void mousePressed(MouseEvent e) {
            // This handler is attached only to graph components in synchronizeWithModel, so the
            // cast holds.
            AbstractGraphComponent gc = (AbstractGraphComponent) e.getComponent();
            // Platforms differ in whether the press or the release is the popup trigger, so both
            // mousePressed and mouseReleased check for it.
            if (e.isPopupTrigger()) {
                popup(gc, e);
            } else if (SwingUtilities.isLeftMouseButton(e)) {
                // Ctrl, Shift or Meta toggle the secondary selection. A plain press on the
                // component that is already the sole selection does nothing, so the controller is
                // not told again.
                if (e.isControlDown() || e.isShiftDown() || e.isMetaDown()) {
                    toggleSecondary(gc);
                } else if (gc != selectedComponent || !secondarySelection.isEmpty()) {
                    selectComponent(gc);
                }
            }
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            // The first press of a double click has already selected the component, unless a
            // modifier was held.
            if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2) {
                showProperties((AbstractGraphComponent) e.getComponent());
            }
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            if (e.isPopupTrigger()) {
                popup((AbstractGraphComponent) e.getComponent(), e);
            }
        }

        private void popup(AbstractGraphComponent gc, MouseEvent e) {
            // A popup on a selected component keeps the multi-selection. A popup on any other
            // component first makes it the only selection.
            if (gc != selectedComponent && !secondarySelection.contains(gc)) {
                selectComponent(gc);
            }
            showPopup(gc, e);
        }
    }

    /**
     * Places the graph components in rows, each at its preferred size, wrapping at the width of
     * the view the graph is shown in.
     */
    public static class GraphLayout implements LayoutManager {

        /**
         * Pixels before the first component, between components and rows, and after the last.
         */
        private static final int GAP = 20;

        /** Brings the size of a component in line with what it needs to show. */
        public void updateComponent(AbstractGraphComponent component) {
            component.updateSize();
        }

        public void addLayoutComponent(String name, Component comp) {
            // components are placed in the order of the container
        }

        public void removeLayoutComponent(Component comp) {
            // components are placed in the order of the container
        }

        public Dimension preferredLayoutSize(Container parent) {
            return arrange(parent, false);
        }

        public Dimension minimumLayoutSize(Container parent) {
            // The minimum size is the preferred size, so the panel is never squeezed below it.
            return arrange(parent, false);
        }

        public void layoutContainer(Container parent) {
            arrange(parent, true);
        }

        private Dimension arrange(Container parent, boolean place) {
            Insets in = parent.getInsets();
            int maxWidth = availableWidth(parent) - in.left - in.right;
            int x = GAP;
            int y = GAP;
            int rowHeight = 0;
            int width = 0;
            for (Component c : parent.getComponents()) {
                if (!c.isVisible()) {
                    continue;
                }
                Dimension d = c.getPreferredSize();
                // A component that does not fit starts a new row, unless it is the first in its
                // row. This way an over-wide component still gets placed. For example, with
                // maxWidth 300 and widths of 100: the first component goes at x 20 and the second
                // at 140, leaving x at 260. A third needs 260 + 100 + 20 = 380 > 300, so it wraps.
                if (x > GAP && x + d.width + GAP > maxWidth) {
                    x = GAP;
                    y += rowHeight + GAP;
                    rowHeight = 0;
                }
                if (place) {
                    c.setBounds(in.left + x, in.top + y, d.width, d.height);
                }
                x += d.width + GAP;
                rowHeight = Math.max(rowHeight, d.height);
                // The width includes the trailing gap: two components 100 wide give 20 + 100 + 20
                // + 100 + 20 = 260.
                width = Math.max(width, x);
            }
            // With no visible components this is 0 wide and 40 high (two gaps), plus the insets.
            return new Dimension(width + in.left + in.right, y + rowHeight + GAP + in.top + in.bottom);
        }

        private static int availableWidth(Container parent) {
            Container p = parent.getParent();
            if (p instanceof JViewport) {
                // The viewport width is used so that rows wrap at the visible width rather than at
                // the panel's own width, which grows with its preferred size. A width of 0, before
                // the view is shown, puts everything in one row.
                return p.getWidth() > 0 ? p.getWidth() : Integer.MAX_VALUE;
            }
            return parent.getWidth() > 0 ? parent.getWidth() : Integer.MAX_VALUE;
        }
    }
}
