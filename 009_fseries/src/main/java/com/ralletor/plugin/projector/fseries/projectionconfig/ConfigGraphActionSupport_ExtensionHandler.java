/*
 * Manages the configuration panel for a selected FSeries projector in the properties area. On
 * activation it first lets the base class refresh an existing category chooser panel. It builds a
 * new ConfigurationPanel only when there is none, and enables it only for a connected, enabled
 * device. Selection only refreshes an existing panel. actionRemoveProjector removes the selected
 * device from the workspace's active configuration.
 */
package com.ralletor.plugin.projector.fseries.projectionconfig;

import com.ralletor.plugin.projector.fseries.dao.FSeriesProjectorDataObject;
import com.ralletor.plugin.projector.fseries.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.data.bean.ToolsetConfigurationDataBean;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfigComponentActionSupport_ExtensionHandler;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserPanel;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPopupMenu;

/**
 * The Class ConfigGraphActionSupport_ExtensionHandler.
 */
public class ConfigGraphActionSupport_ExtensionHandler extends AbstractConfigComponentActionSupport_ExtensionHandler {

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfig
   * ComponentActionSupport_ExtensionHandler#handleComponentActivation()
   */
  @Override
  protected void handleComponentActivation() throws ExtensionInvokeException {
    // updateCatChooserPanel returns the panel already shown, or null when a new one has to be
    // built; a non-null result means nothing more is done here.
    AbstractDeviceCategoryChooserPanel panel = updateCatChooserPanel();

    // no existing panel to reuse: build a new one
    if (panel == null) {
      // Only FSeries devices get a new panel; any other data object throws, naming its class.
      if (getDataObject() instanceof FSeriesProjectorDataObject) {
        FSeriesProjectorDataObject device = (FSeriesProjectorDataObject) getDataObject();

        // add component's content to PropertiesPanel.
        AbstractDeviceCategoryChooserPanel p = new ConfigurationPanel(device);
        // Existing content is cleared and the layout replaced before adding, so the panel is the
        // only child of the properties panel.
        getPropertiesPanel().removeAll();
        getPropertiesPanel().setLayout(new GridBagLayout());
        // Cell (0,0) with horizontal weight 1.0 and vertical weight 0.0, anchored west and filling
        // both directions, so the panel takes the full width but no extra height.
        getPropertiesPanel().add(p,
             new GridBagConstraints(0, 0, 1, 1, 1.0f, 0.0f, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // Editing is enabled only when the device connection is OK and the device is enabled;
        // otherwise the panel is shown disabled.
        p.setUIEnabled(device.isDeviceConnectionOK() && device.isEnabled());

      } else {
        throw new ExtensionInvokeException("Wrong dataobject: expecting FSeriesProjectorDataObject instead of "
             + getDataObject().getClass().getName());
      }
    }

  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfig
   * ComponentActionSupport_ExtensionHandler#handleComponentSelection()
   */
  @Override
  protected void handleComponentSelection() throws ExtensionInvokeException {
    // Selection never builds a panel; with no existing panel this call has nothing to refresh.
    updateCatChooserPanel();
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfig
   * ComponentActionSupport_ExtensionHandler#handleComponentPopupRequest(
   * javax.swing.JPopupMenu)
   */
  @Override
  protected void handleComponentPopupRequest(JPopupMenu menu) throws ExtensionInvokeException {
    // nothing

  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfig
   * ComponentActionSupport_ExtensionHandler#
   * handleSecondaryComponentActivation()
   */
  @Override
  protected void handleSecondaryComponentActivation() throws ExtensionInvokeException {
    // nothing

  }

  /**
   * Action remove projector.
   */
  protected void actionRemoveProjector() {
    CoreDesktop desktop = CoreDesktop.getInstance();

    if (desktop.getSelectedGraphComponent() != null) {
      if (desktop.getSelectedGraphComponent().getDataObject() != null) {

        // The active configuration may be null, in which case nothing is removed.
        Configuration config = WorkspaceManager.getInstance().getActiveConfiguration();
        if (config != null) {
          ToolsetConfigurationDataBean bean = config.getBean();

          // As with the hook-based remove, the selected data object is cast to
          // AbstractProjectorDataObject without a type check.
          bean.removeDevice((AbstractProjectorDataObject) desktop.getSelectedGraphComponent().getDataObject());
        }
      }
    }
  }
}
