/*
 * Fills the properties panel with the RHINO update page when a RHINO projector component is
 * activated. It looks up the FLM-based updater for the projector and shows the progress page while
 * that updater is not stopped, otherwise the update properties page. Either way the page is the
 * only item in a new CategoryChooser and is selected. The popup, selection and
 * secondary-activation hooks do nothing.
 */
package com.ralletor.plugin.projector.rhino.updater;

import com.ralletor.plugin.common.flm.updater.FLMBasedUpdater;
import com.ralletor.plugin.projector.rhino.dao.RHINOProjectorDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfigComponentActionSupport_ExtensionHandler;
import com.ralletor.toolset.core.ui.PropertiesPanel;
import com.ralletor.toolset.plugin.ExtensionInvokeException;
import com.ralletor.util.ui.catchooser.CategoryChooser;
import com.ralletor.util.ui.catchooser.CategoryChooserComponent;

import java.awt.BorderLayout;

import javax.swing.JPopupMenu;

/**
 * <h1>UpdaterGraphActionSupport_ExtensionHandler</h1>
 * 
 */
public class UpdaterGraphActionSupport_ExtensionHandler extends AbstractConfigComponentActionSupport_ExtensionHandler
{

   /* (non-Javadoc)
    * @see com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfigComponentActionSupport_ExtensionHandler#handleComponentActivation()
    */
   protected void handleComponentActivation() throws ExtensionInvokeException
   {
      // Only act on the right dao type
      if(getDataObject() instanceof RHINOProjectorDataObject)
      {
         RHINOProjectorDataObject rhino = (RHINOProjectorDataObject)getDataObject();
         
         PropertiesPanel propsPanel = getPropertiesPanel();
         // The panel is cleared before the chooser is built, so an exception while building leaves
         // it empty rather than showing the previous page.
         propsPanel.reset();
         
         CategoryChooser cc = new CategoryChooser();
         cc.setOpaque(false);
         
         CategoryChooserComponent firstComp  = null;
         
         // check updater state;
         // If currently upgrading, add the progress panel as the first element.
         // if not upgrading, add the update Properties panel.
         FLMBasedUpdater updater = FLMBasedUpdater.getInstanceFor(rhino);
         // A null updater or one that reports stopped both lead to the properties page.
         if(updater != null && !updater.isStopped())
         {
            // The progress page wraps the updater's own progress panel, so it shows the running
            // update's state.
            firstComp = new UpdateProgressPanelCategoryChooser(updater.getUpdateProgressPanel());
            cc.addItem(firstComp);
         }
         else
         {
            firstComp = new UpdatePropertiesCategoryChooser(rhino);
            cc.addItem(firstComp);
         }
         
         if(firstComp != null)
         {
            cc.setSelectedItem(firstComp.getTitle());
         }
         propsPanel.add(cc, BorderLayout.CENTER);
      }
      else
      {
         // Non-RHINO data objects are rejected with their class name in the message.
         throw new ExtensionInvokeException("Wrong dataobject: expecting RHINOProjectorDataObject instead of " + getDataObject().getClass().getName());
      }
   }

   protected void handleComponentPopupRequest(JPopupMenu menu) throws ExtensionInvokeException
   {
      // nothing to do here
   }

   protected void handleComponentSelection() throws ExtensionInvokeException
   {
      // nothing to do here
   }

   protected void handleSecondaryComponentActivation() throws ExtensionInvokeException
   {
      // nothing to do here
   }
}
