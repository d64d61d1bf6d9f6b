package com.ralletor.toolset.core.plugin.extensionhandlers;

import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhooks.EnvVar;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserPanel;
import com.ralletor.toolset.core.ui.PropertiesPanel;
import com.ralletor.toolset.plugin.Extension;
import com.ralletor.toolset.plugin.ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionHook;
import com.ralletor.toolset.plugin.ExtensionInvokeException;
import com.ralletor.util.ui.catchooser.CategoryChooserComponent;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Base of the handlers that act on a graph component of a device: the hook gives the component
 * (or the device), the properties panel and, for a popup request, the popup menu; the reason
 * tells what happened to the component.
 */
public abstract class AbstractConfigComponentActionSupport_ExtensionHandler implements ExtensionHandler {

    /**
     * The reason is passed as the param of process; any other value is rejected.
     */
    public static final String COMPONENT_ACTIVATED = "component.activated";
    public static final String COMPONENT_SELECTED = "component.selected";
    public static final String COMPONENT_POPUP_REQUESTED = "component.popup.requested";
    public static final String SECONDARY_COMPONENT_ACTIVATED = "component.secondary.activated";
    public static final String COMPONENT_REMOVE_REQUESTED = "component.remove.requested";

    /**
     * Overwritten on every process call, so a handler instance holds only the last request's
     * state.
     */
    private AbstractDeviceDataObject dataObject;
    private PropertiesPanel propertiesPanel;

    @Override
    public Object process(Extension extension, ExtensionHook hook, Object param) throws ExtensionInvokeException, Exception {
        dataObject = EnvVar.getDevice(hook, true);
        propertiesPanel = EnvVar.getPropertiesPanel(hook);
        if (COMPONENT_ACTIVATED.equals(param)) {
            handleComponentActivation();
        } else if (COMPONENT_SELECTED.equals(param)) {
            handleComponentSelection();
        } else if (COMPONENT_POPUP_REQUESTED.equals(param)) {
            // The popup menu is read from the hook only for a popup request.
            handleComponentPopupRequest(EnvVar.getPopupMenu(hook, true));
        } else if (SECONDARY_COMPONENT_ACTIVATED.equals(param)) {
            handleSecondaryComponentActivation();
        } else if (COMPONENT_REMOVE_REQUESTED.equals(param)) {
            actionRemoveProjector();
        } else {
            // An unknown or null reason throws after the fields have already been set from the
            // hook.
            throw new ExtensionInvokeException("Unsupported reason '" + param + "'.");
        }
        return null;
    }

    /** The device of the component the request is about. */
    protected AbstractDeviceDataObject getDataObject() {
        return dataObject;
    }

    /** The panel where the handler shows the properties of the device (may be null). */
    protected PropertiesPanel getPropertiesPanel() {
        return propertiesPanel;
    }

    /**
     * Reuses the category chooser panel that the properties panel already shows for this very
     * device (its pages keep the device they were built with); the category shown reads it at once.
     *
     * @return that panel, or null when the properties panel shows none for it (a new one is to be made)
     */
    protected AbstractDeviceCategoryChooserPanel updateCatChooserPanel() {
        // Without a properties panel or a device there is nothing to reuse.
        if (propertiesPanel == null || dataObject == null) {
            return null;
        }
        AbstractDeviceCategoryChooserPanel panel = propertiesPanel.getCategoryChooserPanelOf(dataObject);
        if (panel != null) {
            // the page shown reads the device now (even while it reads it already)
            CategoryChooserComponent shown = panel.getCategoryChooser().getSelectedItem();
            if (shown instanceof AbstractDeviceCategoryChooserComponent) {
                // Queued on the event thread, so it runs after the current event has been handled.
                SwingUtilities.invokeLater(new RefreshablePanel_LazyLoadingThread((AbstractDeviceCategoryChooserComponent) shown, dataObject, true));
            }
        }
        return panel;
    }

    /** Removes the device from the active configuration. */
    protected void actionRemoveProjector() {
        Configuration config = WorkspaceManager.getInstance().getActiveConfiguration();
        if (config != null && dataObject != null) {
            // Does nothing when there is no active configuration or no device.
            config.getBean().removeDevice(dataObject);
        }
    }

    protected abstract void handleComponentActivation() throws ExtensionInvokeException;

    protected abstract void handleComponentSelection() throws ExtensionInvokeException;

    protected abstract void handleComponentPopupRequest(JPopupMenu menu) throws ExtensionInvokeException;

    protected abstract void handleSecondaryComponentActivation() throws ExtensionInvokeException;
}
