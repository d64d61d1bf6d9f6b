/*
 * Extension handler that, when a device component is activated, fills the properties panel with a
 * category chooser for an HDQ projector. If an FLM updater for the device is running, the chooser
 * holds only the progress page. Otherwise it holds the update properties page, plus the version
 * info page when the device communicates over Ethernet. The first page added is selected, and
 * other data object types raise ExtensionInvokeException. Popup, selection and secondary
 * activation do nothing.
 */
package com.ralletor.plugin.projector.hdq.updater;

import com.ralletor.plugin.common.flm.updater.FLMBasedUpdater;
import com.ralletor.plugin.projector.hdq.dao.HDQProjectorDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfigComponentActionSupport_ExtensionHandler;
import com.ralletor.toolset.core.ui.PropertiesPanel;
import com.ralletor.toolset.plugin.ExtensionInvokeException;
import com.ralletor.util.ui.catchooser.CategoryChooser;
import com.ralletor.util.ui.catchooser.CategoryChooserComponent;

import java.awt.BorderLayout;

import javax.swing.JPopupMenu;

public class UpdaterGraphActionSupport_ExtensionHandler extends AbstractConfigComponentActionSupport_ExtensionHandler {

  @Override
  protected void handleComponentActivation() throws ExtensionInvokeException {
    final AbstractDeviceDataObject device = getDataObject();
    
    if (device instanceof HDQProjectorDataObject) {
      final HDQProjectorDataObject hdqDAO = (HDQProjectorDataObject) device;
      final PropertiesPanel propsPanel = getPropertiesPanel();

      // The panel is reset before the new chooser is added to it.
      propsPanel.reset();
      final CategoryChooser cc = new CategoryChooser();
      cc.setOpaque(false);
      CategoryChooserComponent firstComp = null;

      final FLMBasedUpdater updater = FLMBasedUpdater.getInstanceFor(hdqDAO);
      // A null updater and a stopped updater both lead to the properties page, from which a new
      // update can be started.
      if (updater != null && !updater.isStopped()) {
        firstComp = new UpdateProgressPanelCategoryChooser(updater.getUpdateProgressPanel());
        cc.addItem(firstComp);
      } else {
        firstComp = new UpdatePropertiesCategoryChooser(hdqDAO);
        cc.addItem(firstComp);
        // The version page is added only for Ethernet, matching its retriever, which throws for
        // any other connection.
        if (hdqDAO.getCommunicationDAO().isEthernetComm()) {
          cc.addItem(new HDQVersionInfoCategoryChooser(hdqDAO));
        }
      }

      if (firstComp != null) {
        // Pages are selected by title, so the first page added becomes the one shown.
        cc.setSelectedItem(firstComp.getTitle());
      }
      propsPanel.add(cc, BorderLayout.CENTER);
    } else {
      throw new ExtensionInvokeException("Wrong dataobject: expecting FLMProjectorDataObject instead of " + device.getClass().getName());
    }
  }

  @Override
  protected void handleComponentPopupRequest(JPopupMenu menu) throws ExtensionInvokeException {
    // nothing
  }

  @Override
  protected void handleComponentSelection() throws ExtensionInvokeException {
    // nothing

  }

  @Override
  protected void handleSecondaryComponentActivation() throws ExtensionInvokeException {
    // nothing
  }

}
