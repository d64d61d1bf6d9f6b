package com.ralletor.toolset.core.module;

import com.ralletor.afw.action.MultiLingualAction;
import com.ralletor.afw.log.Logger;
import com.ralletor.baseapp.BaseApplicationDesktop;
import com.ralletor.baseapp.BaseModule;
import com.ralletor.baseapp.BaseModuleEvent;
import com.ralletor.toolset.core.ToolsetCoreModule;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.configgraph.PropertiesSection;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.desktop.AbstractCoreDesktopController;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.toolset.core.desktop.CoreDesktopController;
import com.ralletor.toolset.core.desktop.UnsupportedDeviceException;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfigComponentActionSupport_ExtensionHandler;
import com.ralletor.toolset.core.plugin.extensionhooks.DeviceIDBasedExtensionHook;
import com.ralletor.toolset.core.plugin.extensionhooks.EnvVar;
import com.ralletor.toolset.core.ui.PropertiesPanel;
import com.ralletor.toolset.plugin.Extension;
import com.ralletor.util.ui.ImageLoader;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * A module on the core desktop (config graph and properties): what happens to a graph component
 * is handed to the extension of the device's plug-in on the module's hook, with the reasons of
 * {@link AbstractConfigComponentActionSupport_ExtensionHandler}; the handler fills the module's
 * properties panel or the popup menu.
 */
public class DeviceModule implements BaseModule {

    private final Logger logger = Logger.getInstanceFor(this);
    private final String id;
    private final String name;
    private final String icon;
    private final String hookId;
    private MultiLingualAction moduleAction;
    /**
     * Made in onLoad; until then getDesktop sets a null controller on the desktop.
     */
    private CoreDesktopController controller;

    /**
     * @param id the module's unique id
     * @param name the name on the module's button (a translation key)
     * @param icon the path of the button's image
     * @param hookId the id of the hook whose extensions serve the module
     */
    public DeviceModule(String id, String name, String icon, String hookId) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.hookId = hookId;
    }

    public String getId() {
        return id;
    }

    public String getVersion() {
        return ToolsetCoreModule.getAppVersion().getVersion();
    }

    public String getDescription() {
        return name;
    }

    public String getHookId() {
        return hookId;
    }

    public void onLoad() {
        logger.info("Loading " + id);
        controller = createController();
    }

    public void onAfterLoad() {
        // nothing to do once all modules are loaded
    }

    public void onAppletReload() {
        // no applets
    }

    public void onUnLoad() {
        logger.info("Unloading " + id);
    }

    public void onActivate() {
        // the desktop is handed over in getDesktop
    }

    public void onDeactivate() {
        // the next module takes the desktop over in its getDesktop
    }

    /** The core desktop, with this module's controller set on it. */
    public BaseApplicationDesktop getDesktop() {
        CoreDesktop desktop = CoreDesktop.getInstance();
        // Every call hands the desktop to this module; if this controller is already set, nothing
        // changes.
        desktop.setController(controller);
        return desktop;
    }

    public MultiLingualAction getModuleAction() {
        // Made on first use and then kept, so the module always returns the same action.
        if (moduleAction == null) {
            moduleAction = new ModuleAction(name, icon);
        }
        return moduleAction;
    }

    public JMenu[] getModuleMenus() {
        return null;
    }

    public Action[] getToolbarButtons() {
        return null;
    }

    public void eventFired(BaseModuleEvent event) {
        // the modules send this one no events
    }

    protected Logger getLogger() {
        return logger;
    }

    /** The controller that the module sets on the core desktop; made by {@link #onLoad()}. */
    protected CoreDesktopController createController() {
        return new Controller();
    }

    /** Adds the module's own items to the popup menu of a graph component. */
    protected void completePopupMenu(JPopupMenu menu, AbstractGraphComponent comp) {
        // no items of its own
    }

    /** Builds the panel of the component afresh, as when it is first activated (after its device was connected or disconnected). */
    protected void reactivate(AbstractGraphComponent comp) {
        // Only the default controller has a panel to reset; a controller from an overridden
        // createController is left as it is.
        if (controller instanceof Controller) {
            ((Controller) controller).panel.reset();
            try {
                controller.onGraphComponentActivated(comp);
            } catch (UnsupportedDeviceException e) {
                // Logged here rather than shown in the desktop's log panel.
                logger.error(e.getMessage());
            }
        }
    }

    /** The extension of the module's hook for the device of the component, or null. */
    Extension getExtension(DeviceIDBasedExtensionHook hook, AbstractGraphComponent comp) {
        // A null component, a component without a data object or a device type without an
        // extension all give null.
        AbstractDeviceDataObject device = comp == null ? null : comp.getDataObject();
        return device == null ? null : hook.getExtensionForDeviceID(device.getType());
    }

    /** Hands the events of the config graph to the device's extension on the module's hook. */
    protected class Controller extends AbstractCoreDesktopController {

        /**
         * One panel per controller, used again for every component it activates.
         */
        private final PropertiesPanel panel = new PropertiesPanel("projector");

        public void onControlStarted() {
            getLogger().debug(id + " controls the desktop");
        }

        public void onControlDone() {
            // Cleared when another module takes over, so it starts empty next time.
            panel.reset();
        }

        public JPanel[] getCoreDesktopBottomPanels() {
            return null;
        }

        public AbstractButton[] getCoreDesktopToolbarButtons() {
            return null;
        }

        public void onGraphComponentSelected(AbstractGraphComponent[] comps) {
            // every change of the primary selection is followed by its activation, handled below
        }

        public void onGraphComponentActivated(AbstractGraphComponent comp) throws UnsupportedDeviceException {
            CoreDesktop desktop = CoreDesktop.getInstance();
            PropertiesSection props = desktop.getPropertiesSection();
            // Cleared first, so nothing of the previous component stays when this one is
            // unsupported or its handler fails.
            props.reset();
            if (comp != null && comp.getDataObject() != null) {
                if (panel.getCategoryChooserPanelOf(comp.getDataObject()) == null) {
                    // a handler may have left the panel in a layout of its own
                    panel.reset();
                }
                DeviceIDBasedExtensionHook hook = createHook(comp);
                // requireExtension throws before any handler runs. The section is then left
                // cleared and not refreshed.
                if (process(requireExtension(hook, comp), hook,
                        AbstractConfigComponentActionSupport_ExtensionHandler.COMPONENT_ACTIVATED)) {
                    props.setPropertiesPanel(panel);
                } else {
                    props.add(new JLabel("Failed to invoke extension handler."), BorderLayout.NORTH);
                }
            }
            props.refreshUI();
            desktop.updateUI();
        }

        public JPopupMenu onGraphComponentPopupRequested(AbstractGraphComponent comp) throws UnsupportedDeviceException {
            DeviceIDBasedExtensionHook hook = createHook(comp);
            Extension ext = getExtension(hook, comp);
            JPopupMenu menu = new JPopupMenu();
            // The menu goes on the hook before the handler runs, so the handler can add its items
            // to it.
            EnvVar.setPopupMenu(hook, menu);
            if (ext != null) {
                process(ext, hook, AbstractConfigComponentActionSupport_ExtensionHandler.COMPONENT_POPUP_REQUESTED);
            }
            completePopupMenu(menu, comp);
            // An empty menu gives null, so no empty popup is shown.
            return menu.getComponentCount() == 0 ? null : menu;
        }

        /** The extension of the primary component updates what it shows for the secondary selection. */
        public void onSecondaryGraphComponentActivated(AbstractGraphComponent secondaryComponent,
                AbstractGraphComponent primaryComponent) {
            // Hook and extension are those of the primary component; the secondary component is
            // not put on the hook.
            DeviceIDBasedExtensionHook hook = createHook(primaryComponent);
            Extension ext = getExtension(hook, primaryComponent);
            if (ext != null) {
                process(ext, hook, AbstractConfigComponentActionSupport_ExtensionHandler.SECONDARY_COMPONENT_ACTIVATED);
            }
        }

        private DeviceIDBasedExtensionHook createHook(AbstractGraphComponent comp) {
            // A new hook for every event carries the component and this controller's panel to the
            // handler.
            DeviceIDBasedExtensionHook hook = new DeviceIDBasedExtensionHook(hookId);
            EnvVar.setGraphComponent(hook, comp);
            EnvVar.setPropertiesPanel(hook, panel);
            return hook;
        }

        private Extension requireExtension(DeviceIDBasedExtensionHook hook, AbstractGraphComponent comp)
                throws UnsupportedDeviceException {
            Extension ext = getExtension(hook, comp);
            if (ext == null) {
                // The message names the device type, or null when there is no component or data
                // object.
                String type = comp == null || comp.getDataObject() == null ? null : comp.getDataObject().getType();
                throw new UnsupportedDeviceException("No " + name + " configured in plug-in for device " + type + ".");
            }
            return ext;
        }

        /** @return false when the handler failed (logged) */
        private boolean process(Extension ext, DeviceIDBasedExtensionHook hook, String reason) {
            // Any exception of the handler is caught and logged, so a failing plug-in does not end
            // the event with an exception.
            try {
                ext.getHandler().process(ext, hook, reason);
                return true;
            } catch (Exception e) {
                getLogger().error("Failed to invoke extension handler " + ext + " (" + reason + ")", e);
                return false;
            }
        }
    }

    /** Switches to the module; the desktop does the switch. */
    private static class ModuleAction extends MultiLingualAction {

        private static final long serialVersionUID = 1L;

        ModuleAction(String name, String icon) {
            super(name);
            setTooltipString(name);
            setIcon(ImageLoader.getImageIcon(icon));
        }

        public void actionPerformed(ActionEvent e) {
            // the desktop listens to the module's button
        }
    }
}
