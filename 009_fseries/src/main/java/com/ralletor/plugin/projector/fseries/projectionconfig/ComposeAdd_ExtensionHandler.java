/*
 * Adds a new FSeries projector to the active configuration through an edit dialog, or several at
 * once when the dialog returns a batch. createAndAddDevice picks a name not yet in use, opens the
 * dialog and, unless it is cancelled, puts the device or devices into one newly created display.
 * checkRetrievedData warns when the type reported by a device does not look like an FSeries type.
 * It then checks for duplicates. loadDAOData only logs, so devices added here get no data loaded
 * through this handler.
 */
package com.ralletor.plugin.projector.fseries.projectionconfig;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.fseries.FSeriesProjectorPlugin;
import com.ralletor.plugin.projector.fseries.dao.FSeriesProjectorDataObject;
import com.ralletor.plugin.projector.fseries.projectionconfig.ui.FSeriesEditDialog;
import com.ralletor.toolset.core.data.bean.ToolsetConfigurationDataBean;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.DisplayDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.Abstract_ComponentAdd_ExtensionHandler;

/**
 * The Class ComposeAdd_ExtensionHandler.
 */
public class ComposeAdd_ExtensionHandler extends Abstract_ComponentAdd_ExtensionHandler {

  /**
   * Translator for this plugin, used for the warning text in checkRetrievedData.
   */
  private Translator translator = Translator.getInstanceFor(FSeriesProjectorPlugin.class);

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.ralletor.toolset.core.plugin.extensionhandlers.
   * Abstract_ComponentAdd_ExtensionHandler
   * #loadDAOData(com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject)
   */
  @Override
  protected void loadDAOData(AbstractDeviceDataObject deviceDataObject) {
    // Only a debug line is written; no data is read into the device, and the batch loop below
    // calls this for each device.
    getLogger().debug("--- NOT SUPPORTED");
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.ralletor.toolset.core.plugin.extensionhandlers.
   * Abstract_ComponentAdd_ExtensionHandler
   * #checkRetrievedData(com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject
   * )
   */
  @Override
  protected void checkRetrievedData(AbstractDeviceDataObject deviceDataObject) {
    // A null or non-FSeries data object skips both the type warning and the duplicate check.
    if (deviceDataObject != null) {
      if (deviceDataObject instanceof FSeriesProjectorDataObject) {
        FSeriesProjectorDataObject projector = (FSeriesProjectorDataObject) deviceDataObject;

        // An empty retrieved type gives no warning; a type such as "XYZ" that lacks "FSeries" logs
        // a warning and shows a translated dialog, but the device is still accepted.
        if (projector.getRetrievedType().length() != 0 && !projector.getRetrievedType().contains("FSeries")) {
          getLogger().warning("Added projector of type '" + projector.getRetrievedType() + "' as a FSeries projector");
          MessageDialog.showWarningDialog(translator.translate("not.a.RLMW", new String[] { projector .getRetrievedType() }));
        }

        // The duplicate check runs whether or not the type warning was shown.
        checkDeviceAlreadyExists();
      }
    }

  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.ralletor.toolset.core.plugin.extensionhandlers.
   * Abstract_ComponentAdd_ExtensionHandler#createAndAddDevice()
   */
  @Override
  protected AbstractDeviceDataObject createAndAddDevice() throws Exception {
    ToolsetConfigurationDataBean bean = config.getBean();
    DisplayDataObject display;

    FSeriesProjectorDataObject newProjector = new FSeriesProjectorDataObject();

    // Starts from the base name and appends a counter until no device has that name. For example,
    // if the base name and "(1)" are both taken, cnt goes to 2 and the name ends in "(2)".
    String name = "Barco Present-C FSeries";
    int cnt = 0;
    while (bean.getDeviceWithName(name) != null) {
      cnt++;
      name = "Barco Present-C FSeries (" + cnt + ")";
    }

    newProjector.setName(name);
    // Offline values are set before the dialog opens, so the dialog shows a device that is not yet
    // connected.
    newProjector.setOfflineValues();

    FSeriesEditDialog dlg = new FSeriesEditDialog(newProjector, false);

    Framework.getMainWindow().center(dlg);
    dlg.setVisible(true);
    // isCancelled is read as soon as setVisible returns; a cancelled dialog makes the method
    // return null and nothing is added.
    if (dlg.isCancelled()) {
      newProjector = null;
    } else {
      // One display is created per accepted dialog, and every device added below goes into it.
      display = bean.createUniqueDisplay();

      // A non-null batch list takes precedence over the single projector built above, which is
      // then not added.
      if (dlg.getBatchProjectors() != null) {
        setLoadDeviceDataEnabled(false);

        for (AbstractDeviceDataObject deviceToAdd : dlg.getBatchProjectors()) {
          bean.addDevice(deviceToAdd, display.getID());
          loadDAOData(deviceToAdd);

          getLogger().info(
               "Added a new RLMW projector '" + deviceToAdd.getName() + "' of type '" + deviceToAdd.getType()
                    + "' to configuration (via batch).");
        }

        // The returned device is the first one of the batch, cast to the FSeries type.
        newProjector = (FSeriesProjectorDataObject) dlg.getFirstDeviceOfBatch();
      } else {
        bean.addDevice(newProjector, display.getID());
        getLogger().info(
             "Added a new RLMW projector '" + newProjector.getName() + "' of type " + newProjector.getType()
                  + "' to configuration, in display " + display.getID());
      }
    }

    return newProjector;
  }

}
