/*
 * Shows the lens calculator for a projector when its graph component is activated.
 * handleComponentActivation checks that the selected data object is an FSeriesProjectorDataObject,
 * resets the properties panel and fills it with a category chooser holding one lens calculator
 * item. Selection, popup requests and secondary activation do nothing, so the calculator is built
 * only on activation and rebuilt on each activation.
 */
package com.ralletor.plugin.projector.fseries.lenscalculator;

import com.ralletor.plugin.projector.fseries.dao.FSeriesProjectorDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfigComponentActionSupport_ExtensionHandler;
import com.ralletor.toolset.core.ui.PropertiesPanel;
import com.ralletor.toolset.plugin.ExtensionInvokeException;
import com.ralletor.util.ui.catchooser.CategoryChooser;
import com.ralletor.util.ui.catchooser.CategoryChooserComponent;

import java.awt.BorderLayout;

import javax.swing.JPopupMenu;

/**
 * The Class LensCalculatorGraphActionSupportExtensionHandler.
 * 
 */
public class LensCalculatorGraphActionSupportExtensionHandler extends
     AbstractConfigComponentActionSupport_ExtensionHandler {

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfig
   * ComponentActionSupport_ExtensionHandler#handleComponentActivation()
   */
  @Override
  protected void handleComponentActivation() throws ExtensionInvokeException {
    // getDataObject comes from the base handler; any type other than FSeriesProjectorDataObject
    // falls through to the exception below.
    final AbstractDeviceDataObject device = getDataObject();
    if (device instanceof FSeriesProjectorDataObject) {
      FSeriesProjectorDataObject rlmw = (FSeriesProjectorDataObject) device;
      PropertiesPanel propsPanel = getPropertiesPanel();
      // The panel is reset before the new chooser is added, so each activation starts from a
      // freshly reset panel instead of stacking another chooser.
      propsPanel.reset();

      // The lens calculator chooser's constructor accepts only FSeries data objects, which the
      // check above has already ensured.
      CategoryChooserComponent lensCalc = new LensCalculatorCategoryChooser(rlmw);
      CategoryChooser cc = new CategoryChooser();
      cc.setOpaque(false);
      cc.addItem(lensCalc);
      // Selection goes by the item's title string, so the title must match the one the item was
      // added with.
      cc.setSelectedItem(lensCalc.getTitle());
      propsPanel.add(cc, BorderLayout.CENTER);
    } else {
      // The message names the actual class received, which helps trace which component was wired
      // to this handler.
      throw new ExtensionInvokeException("Wrong dataobject: expecting FSeriesProjectorDataObject instead of "
           + device.getClass().getName());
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
    // nothing - wait to activate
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
    // no popup for this dialog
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

}
