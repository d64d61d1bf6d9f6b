package com.ralletor.toolset.core.module;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.baseapp.util.wizard.WizardDialog;
import com.ralletor.baseapp.util.wizard.WizardListener;
import com.ralletor.baseapp.util.wizard.WizardPage;
import com.ralletor.ptoolset.core.plugin.extensionhandlers.AbstractGetUIExtensionHandler;
import com.ralletor.ptoolset.core.scan.AbstractProjectorScannerDialog;
import com.ralletor.ptoolset.core.scan.AbstractProjectorSerialScannerDialog;
import com.ralletor.toolset.core.action.configmngt.ToggleProjectorConnectionAction;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.configgraph.ConfigGraphPanel;
import com.ralletor.toolset.core.configmngt.SnapshotUI;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.toolset.core.plugin.extensionhooks.DeviceIDBasedExtensionHook;
import com.ralletor.toolset.core.plugin.extensionhooks.EnvVar;
import com.ralletor.toolset.plugin.Extension;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * The projection configuration: the devices of the active configuration in the graph, with the
 * configuration panel of the activated device (hook {@link DeviceIDBasedExtensionHook#PCONFIG_GRAPH_ACTION_SUPPORT}).
 * Devices are added by the plug-ins' compose-add handlers, one menu item per device type, and
 * removed by their compose-remove handlers; the general configuration wizard shows the pages that
 * the plug-ins give.
 */
public class ProjectionConfigModule extends DeviceModule {

    private static final Translator translator = Translator.getInstanceFor(ProjectionConfigModule.class);

    /**
     * The popup is rebuilt on each click, so it lists the compose-add extensions as they are at
     * that moment.
     */
    private final Action addAction = new AbstractAction(translator.translate("Add device")) {
        private static final long serialVersionUID = 1L;

        public void actionPerformed(ActionEvent e) {
            JPopupMenu menu = new JPopupMenu();
            for (JMenuItem item : createAddItems()) {
                menu.add(item);
            }
            Component source = (Component) e.getSource();
            // Placed at the source's left edge, just below it; the source must be a Component.
            menu.show(source, 0, source.getHeight());
        }
    };

    private final Action removeAction = new AbstractAction(translator.translate("Remove device")) {
        private static final long serialVersionUID = 1L;

        public void actionPerformed(ActionEvent e) {
            removeSelectedDevice();
        }
    };

    private final Action wizardAction = new AbstractAction(translator.translate("General configuration...")) {
        private static final long serialVersionUID = 1L;

        public void actionPerformed(ActionEvent e) {
            runGeneralWizard();
        }
    };

    private final Action takeSnapshotAction = new AbstractAction(translator.translate("Take snapshot...")) {
        private static final long serialVersionUID = 1L;

        public void actionPerformed(ActionEvent e) {
            SnapshotUI.takeSnapshot();
        }
    };

    private final Action applySnapshotAction = new AbstractAction(translator.translate("Apply snapshot...")) {
        private static final long serialVersionUID = 1L;

        public void actionPerformed(ActionEvent e) {
            SnapshotUI.applySnapshot();
        }
    };

    private JMenu[] menus;

    public ProjectionConfigModule() {
        super("Projection Configuration Module", "Configuration", "/images/projection_config.png",
                DeviceIDBasedExtensionHook.PCONFIG_GRAPH_ACTION_SUPPORT);
    }

    @Override
    public JMenu[] getModuleMenus() {
        // Built once and cached, so the add items in this menu are fixed at the first call, unlike
        // the toolbar popup.
        if (menus == null) {
            JMenu add = new JMenu(translator.translate("Add device"));
            for (JMenuItem item : createAddItems()) {
                add.add(item);
            }
            add.addSeparator();
            add.add(createScanMenu(translator.translate("Scan network..."), AbstractGetUIExtensionHandler.PROJECTOR_SCAN_ETHERNET));
            add.add(createScanMenu(translator.translate("Scan serial..."), AbstractGetUIExtensionHandler.PROJECTOR_SCAN_SERIAL));
            JMenu config = new JMenu(translator.translate("Configuration"));
            config.add(add);
            config.add(removeAction);
            config.addSeparator();
            config.add(wizardAction);
            config.addSeparator();
            config.add(takeSnapshotAction);
            config.add(applySnapshotAction);
            menus = new JMenu[] { config };
        }
        return menus;
    }

    @Override
    public Action[] getToolbarButtons() {
        return new Action[] { addAction, removeAction };
    }

    @Override
    protected void completePopupMenu(JPopupMenu menu, final AbstractGraphComponent comp) {
        // Adds a separator only after existing entries, so the menu never starts with one.
        if (menu.getComponentCount() > 0) {
            menu.addSeparator();
        }
        if (comp.getDataObject() != null) {
            final Action toggle = new ToggleProjectorConnectionAction(comp.getDataObject());
            // Wraps the toggle so the graph is refreshed and the component reactivated after the
            // connection changes.
            menu.add(new AbstractAction((String) toggle.getValue(Action.NAME)) {
                private static final long serialVersionUID = 1L;

                public void actionPerformed(ActionEvent e) {
                    toggle.actionPerformed(e);
                    CoreDesktop.getInstance().refreshGraph(true);
                    reactivate(comp);
                }
            });
        }
        menu.add(removeAction);
    }

    /** One item per device type that a plug-in can add. */
    JMenuItem[] createAddItems() {
        DeviceIDBasedExtensionHook hook = new DeviceIDBasedExtensionHook(DeviceIDBasedExtensionHook.PCONFIG_COMPOSE_ADD);
        // The extension list is read again on each pass, so its size and order must not change
        // while the items are built.
        JMenuItem[] items = new JMenuItem[hook.getExtensions().size()];
        for (int i = 0; i < items.length; i++) {
            final Extension ext = hook.getExtensions().get(i);
            items[i] = new JMenuItem(ext.getDeviceType());
            items[i].addActionListener(e -> addDevice(ext));
        }
        return items;
    }

    /**
     * A submenu with one entry per device type whose plug-in gives a dialog for the scan task
     * ({@link AbstractGetUIExtensionHandler#PROJECTOR_SCAN_ETHERNET} or
     * {@link AbstractGetUIExtensionHandler#PROJECTOR_SCAN_SERIAL}); the plug-ins are asked when the
     * submenu first opens.
     */
    JMenu createScanMenu(String title, final String task) {
        final JMenu menu = new JMenu(title);
        menu.addMenuListener(new MenuListener() {
            public void menuSelected(MenuEvent e) {
                // The plug-ins are asked only on the first open; later opens keep that list.
                if (menu.getItemCount() > 0) {
                    return;
                }
                for (final String type : getScanDeviceTypes(task)) {
                    JMenuItem item = new JMenuItem(type);
                    item.addActionListener(ev -> scan(type, task));
                    menu.add(item);
                }
                // The disabled placeholder also counts as an item, so the check above stops later
                // opens from asking again.
                if (menu.getItemCount() == 0) {
                    JMenuItem none = new JMenuItem(translator.translate("No plug-in scans for projectors."));
                    none.setEnabled(false);
                    menu.add(none);
                }
            }

            public void menuDeselected(MenuEvent e) {
            }

            public void menuCanceled(MenuEvent e) {
            }
        });
        return menu;
    }

    /** @return the device types whose plug-in answers the scan task with a dialog */
    List<String> getScanDeviceTypes(String task) {
        List<String> types = new ArrayList<String>();
        // Every CORE_GET_UI extension is probed; a device type is added once per extension that
        // answers, without removing duplicates.
        for (Extension ext : new DeviceIDBasedExtensionHook(DeviceIDBasedExtensionHook.CORE_GET_UI).getExtensions()) {
            // Probing creates the real UI, so a probed window is disposed at once; only its
            // existence matters.
            Component ui = getScanUI(ext.getDeviceType(), task);
            if (ui != null) {
                types.add(ext.getDeviceType());
                if (ui instanceof Window) {
                    ((Window) ui).dispose();
                }
            }
        }
        return types;
    }

    private Component getScanUI(String deviceType, String task) {
        try {
            // Any failure counts as no scan for that type and is logged only at debug level.
            return AbstractGetUIExtensionHandler.getUI(deviceType, task, null, null, null);
        } catch (Exception e) {
            getLogger().debug("No scan of " + deviceType + " for " + task + ": " + e.getMessage());
            return null;
        }
    }

    /** Shows the scan dialog of the device type; the devices it adds are then shown in the graph. */
    private void scan(String deviceType, String task) {
        // A new UI is created for the scan itself; the probed one was disposed.
        Component ui = getScanUI(deviceType, task);
        if (ui instanceof AbstractProjectorScannerDialog) {
            ((AbstractProjectorScannerDialog) ui).setDeviceType(deviceType);
        } else if (ui instanceof AbstractProjectorSerialScannerDialog) {
            ((AbstractProjectorSerialScannerDialog) ui).setDeviceType(deviceType);
        }
        if (ui != null) {
            ui.setVisible(true);
            // Runs once setVisible returns, which for a modal dialog is after it has closed.
            CoreDesktop.getInstance().refreshGraph(true);
        }
    }

    /** Lets the plug-in add its device to the active configuration, then shows and activates it. */
    private void addDevice(Extension ext) {
        DeviceIDBasedExtensionHook hook = new DeviceIDBasedExtensionHook(DeviceIDBasedExtensionHook.PCONFIG_COMPOSE_ADD);
        EnvVar.setConfiguration(hook, WorkspaceManager.getInstance().getActiveConfiguration());
        Object added = null;
        try {
            // Stays null on failure; the graph is still refreshed below.
            added = ext.getHandler().process(ext, hook, null);
        } catch (Exception e) {
            getLogger().error("Failed to add a device of type " + ext.getDeviceType(), e);
            MessageDialog.showErrorDialog(translator.translate("Failed to add the device."), e);
        }
        CoreDesktop desktop = CoreDesktop.getInstance();
        // Refreshed before the lookup so that the graph has a cell for the new device.
        desktop.refreshGraph(true);
        if (added instanceof AbstractDeviceDataObject) {
            ConfigGraphPanel graph = desktop.getConfigGraphPanel();
            AbstractGraphComponent comp = graph.getModel().getGraphCellForDAO((AbstractDeviceDataObject) added);
            if (comp != null) {
                graph.selectComponent(comp);
            }
        }
    }

    /** Lets the plug-in of the selected device remove it from the active configuration. */
    private void removeSelectedDevice() {
        CoreDesktop desktop = CoreDesktop.getInstance();
        AbstractGraphComponent comp = desktop.getSelectedGraphComponent();
        // Returns without a message when nothing is selected or the selection has no device.
        AbstractDeviceDataObject device = comp == null ? null : comp.getDataObject();
        if (device == null) {
            return;
        }
        DeviceIDBasedExtensionHook hook = new DeviceIDBasedExtensionHook(DeviceIDBasedExtensionHook.PCONFIG_COMPOSE_REMOVE);
        Extension ext = hook.getExtensionForDeviceID(device.getType());
        if (ext == null) {
            // A missing remove handler is reported only in the log panel.
            desktop.getLogPanel().appendErrorMessage("No plug-in removes devices of type " + device.getType() + ".");
            return;
        }
        // Confirmation comes before the hook is filled, so a cancel leaves everything unchanged.
        if (!MessageDialog.showConfirmDialog(translator.translate("Remove %P% from the configuration?", device.getName()))) {
            return;
        }
        EnvVar.setConfiguration(hook, WorkspaceManager.getInstance().getActiveConfiguration());
        EnvVar.setGraphComponent(hook, comp);
        try {
            ext.getHandler().process(ext, hook, null);
        } catch (Exception e) {
            getLogger().error("Failed to remove " + device.getName(), e);
            MessageDialog.showErrorDialog(translator.translate("Failed to remove the device."), e);
        }
        desktop.refreshGraph(true);
    }

    /** Shows the pages that the plug-ins give for the general configuration in a wizard. */
    private void runGeneralWizard() {
        DeviceIDBasedExtensionHook hook = new DeviceIDBasedExtensionHook(DeviceIDBasedExtensionHook.PCONFIG_GENERAL_WIZARD);
        EnvVar.setConfiguration(hook, WorkspaceManager.getInstance().getActiveConfiguration());
        final WizardDialog wizard = new WizardDialog();
        int pages = 0;
        for (Extension ext : hook.getExtensions()) {
            try {
                // Each plug-in is asked independently: a failing one is logged and skipped, and a
                // result that is not a WizardPage is ignored.
                Object page = ext.getHandler().process(ext, hook, null);
                if (page instanceof WizardPage) {
                    wizard.addWizardPage((WizardPage) page);
                    pages++;
                }
            } catch (Exception e) {
                getLogger().error("General configuration of " + ext + " failed", e);
            }
        }
        // With no pages, only an info message is shown and no dialog is created.
        if (pages == 0) {
            MessageDialog.showInfoDialog(translator.translate("The plug-ins have no general configuration."));
            return;
        }
        // Modal, so setVisible below blocks until a listener disposes the dialog; cleanUp then
        // runs after both cancel and done.
        final JDialog dialog = new JDialog(Framework.getParentFrame(), translator.translate("General configuration"), true);
        wizard.setWizardListener(new WizardListener() {
            public void wizardCancelled() {
                dialog.dispose();
            }

            public void wizardDone() {
                dialog.dispose();
            }
        });
        dialog.setContentPane(wizard);
        dialog.pack();
        dialog.setLocationRelativeTo(Framework.getParentFrame());
        wizard.gotoFirstPage();
        dialog.setVisible(true);
        wizard.cleanUp();
    }
}
