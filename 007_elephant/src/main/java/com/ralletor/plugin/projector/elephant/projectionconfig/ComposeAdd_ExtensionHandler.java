package com.ralletor.plugin.projector.elephant.projectionconfig;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.elephant.ElephantProjectorPlugin;
import com.ralletor.plugin.projector.elephant.dao.ElephantProjectorDataObject;
import com.ralletor.plugin.projector.elephant.projectionconfig.ui.EditElephantDialog;
import com.ralletor.toolset.core.data.bean.ToolsetConfigurationDataBean;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.DisplayDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.Abstract_ComponentAdd_ExtensionHandler;

/**
 * An ELEPHANT-specific add extension handler. It will query for bean model in order to add the new projector.
 */
public class ComposeAdd_ExtensionHandler extends Abstract_ComponentAdd_ExtensionHandler
{
   private Translator translator = Translator.getInstanceFor(ElephantProjectorPlugin.class);

   /**
    * Device data is not loaded for this projector type; the method only logs, so batch additions
    * below get no device data.
    */
   @Override
   protected void loadDAOData(final AbstractDeviceDataObject deviceDataObject)
   {
      getLogger().debug("--- NOT SUPPORTED"); //$NON-NLS-1$
   }

   @Override
   protected void checkRetrievedData(final AbstractDeviceDataObject deviceDataObject)
   {
      // The type check is a warning only; a mismatching retrieved type still continues to the
      // duplicate check.
      if ((deviceDataObject != null) && (deviceDataObject instanceof ElephantProjectorDataObject))
      {
         // ---------------------------------------------------------------------------------------
         // check on model detection
         final ElephantProjectorDataObject elephant = (ElephantProjectorDataObject)deviceDataObject;
         // An empty retrieved type means no model was detected and is not warned about.
         if ((elephant.getRetrievedType().length() != 0) && !elephant.getRetrievedType().contains("Elephant")) //$NON-NLS-1$
         {
            getLogger().warning("Added projector of type '" + elephant.getRetrievedType() + //$NON-NLS-1$
                  "' as a Elephant projector"); //$NON-NLS-1$
            MessageDialog.showWarningDialog(translator.translate("not.a.Elephant", //$NON-NLS-1$
                  new String[] { elephant.getRetrievedType() }));
         }

         // do we already have the projector i'm trying to add?
         checkDeviceAlreadyExists();
      }
   }

   @Override
   protected AbstractDeviceDataObject createAndAddDevice() throws Exception
   {
      final ToolsetConfigurationDataBean bean = config.getBean();

      // create a new dialog and let the user enter the data
      ElephantProjectorDataObject newProjector = new ElephantProjectorDataObject();
      // A unique default name is found by appending a counter, e.g. the first clash gives "(1)",
      // the next "(2)".
      String name = "Barco Present-P 10000 Series"; //$NON-NLS-1$
      int cnt = 0;
      while (bean.getDeviceWithName(name) != null)
      {
         cnt++;
         name = "Barco Present-P 10000 Series (" + cnt + ")"; //$NON-NLS-1$//$NON-NLS-2$
      }
      newProjector.setName(name);
      // Offline values are set before the dialog so it starts from a known state without a
      // connection.
      newProjector.setOfflineValues();

      final EditElephantDialog dlg = new EditElephantDialog(newProjector, false);
      Framework.getMainWindow().center(dlg);
      dlg.setVisible(true);

      // Cancelling returns null and adds nothing to the configuration.
      if (dlg.isCancelled())
      {
         newProjector = null;
      }
      else
      {
         // get/create a display
         final DisplayDataObject display = bean.createUniqueDisplay();

         // add a single projector or just add the batch of projectors that was created in the dialog
         if (dlg.getBatchProjectors() != null)
         {
            // disable loading of device data
            setLoadDeviceDataEnabled(false);

            // batch all projectors of the passed device index range
            for (AbstractDeviceDataObject deviceToAdd : dlg.getBatchProjectors())
            {
               // Every batch device goes to the same display created above.
               bean.addDevice(deviceToAdd, display.getID());
               loadDAOData(deviceToAdd);
               getLogger().info(
                     "Added a new Elephant projector '" + deviceToAdd.getName() + //$NON-NLS-1$ 
                           "' of type '" + deviceToAdd.getType() + "' to configuration (via batch)."); //$NON-NLS-1$ //$NON-NLS-2$
            }

            // For a batch, the first created device is returned instead of the dialog's own
            // projector.
            newProjector = (ElephantProjectorDataObject) dlg.getFirstDeviceOfBatch();
         }
         else
         {
            // in case of a single projector
            bean.addDevice(newProjector, display.getID());
            getLogger()
                  .info("Added a new Elephant projector '" + newProjector.getName() + //$NON-NLS-1$             
                        "' of type " + newProjector.getType() + "' to configuration, in display " + display.getID()); //$NON-NLS-1$ //$NON-NLS-2$
         }
      }

      return newProjector;
   }
}
