/*
 * When its graph component is activated, resets the properties panel and fills it with a
 * CategoryChooser that holds one lens calculator chooser for the Elephant device. Other device
 * types raise ExtensionInvokeException. The secondary activation, selection and popup hooks do
 * nothing.
 */
package com.ralletor.plugin.projector.elephant.lenscalculator;

import com.ralletor.plugin.projector.elephant.dao.ElephantProjectorDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfigComponentActionSupport_ExtensionHandler;
import com.ralletor.toolset.core.ui.PropertiesPanel;
import com.ralletor.toolset.plugin.ExtensionInvokeException;
import com.ralletor.util.ui.catchooser.CategoryChooser;
import com.ralletor.util.ui.catchooser.CategoryChooserComponent;

import java.awt.BorderLayout;

import javax.swing.JPopupMenu;

/**
 * Extension handler for Elephant Lens Calculator, resides inside the project graph.
 */
public class LensCalculatorGraphActionSupportExtensionHandler extends
      AbstractConfigComponentActionSupport_ExtensionHandler
{
   @Override
   protected void handleComponentActivation() throws ExtensionInvokeException
   {
      final AbstractDeviceDataObject device = getDataObject();
      if (device instanceof ElephantProjectorDataObject)
      {
         ElephantProjectorDataObject elephant = (ElephantProjectorDataObject) device;
         
         final PropertiesPanel propsPanel = getPropertiesPanel();
         // The reset clears earlier content, so repeated activations do not stack choosers.
         propsPanel.reset();
         
         // The chooser's constructor rejects non-Elephant projectors, but the instanceof check
         // above already ensures the type.
         CategoryChooserComponent lensCalc = new LensCalculatorCategoryChooser(elephant);
         
         CategoryChooser cc = new CategoryChooser();
         // A non-opaque chooser lets the properties panel background show through.
         cc.setOpaque(false);
         cc.addItem(lensCalc);
         // Selecting by title shows the only item at once, without a user choice.
         cc.setSelectedItem(lensCalc.getTitle());
         propsPanel.add(cc, BorderLayout.CENTER);
      }
      else 
         throw new ExtensionInvokeException("Wrong dataobject: expecting ElephantProjectorDataObject instead of " + //$NON-NLS-1$ 
               device.getClass().getName());
   }

   @Override
   protected void handleSecondaryComponentActivation() throws ExtensionInvokeException
   {
      // nothing
   }

   @Override
   protected void handleComponentSelection() throws ExtensionInvokeException
   {
      // nothing
   }

   @Override
   protected void handleComponentPopupRequest(final JPopupMenu menu) throws ExtensionInvokeException
   {
      // nothing
   }

}
