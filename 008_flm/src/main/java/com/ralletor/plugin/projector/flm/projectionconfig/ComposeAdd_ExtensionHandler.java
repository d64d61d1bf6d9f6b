/*
 * Adds FLMProjectorDataObject devices to the configuration bean and checks data read back from a
 * newly added device. createAndAddDevice picks a free default name and lets the user edit the
 * device in EditFLMDialog. It then adds that device, or the dialog's batch of devices, to one
 * newly created display.
 */
package com.ralletor.plugin.projector.flm.projectionconfig;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.flm.FLMProjectorPlugin;
import com.ralletor.plugin.projector.flm.dao.FLMProjectorDataObject;
import com.ralletor.plugin.projector.flm.projectionconfig.ui.EditFLMDialog;
import com.ralletor.toolset.core.data.bean.ToolsetConfigurationDataBean;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.DisplayDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.Abstract_ComponentAdd_ExtensionHandler;

public class ComposeAdd_ExtensionHandler extends Abstract_ComponentAdd_ExtensionHandler {

    private static final String FLM_NAME_BASE = "Barco FLM";

    private Translator translator = Translator.getInstanceFor(FLMProjectorPlugin.class);

    @Override
    protected void checkRetrievedData(AbstractDeviceDataObject deviceDataObject) {
        if (deviceDataObject != null && deviceDataObject instanceof FLMProjectorDataObject) {

            FLMProjectorDataObject flm = (FLMProjectorDataObject) deviceDataObject;
            // An empty retrieved type gives no warning. Any non-empty type lacking "FLM", such as
            // "XYZ", is logged as an error and shown to the user, but the device is kept.
            if ((flm.getRetrievedType().length() != 0) && !(flm.getRetrievedType().contains("FLM"))) {
                getLogger().error("Newly added projector '" + flm.getName() + "' is not an FLM projector, but a '" + flm.getRetrievedType() + "'. Operations may not work as expected.");
                MessageDialog.showWarningDialog(this.translator.translate("The projector is NOT a FLM projector, but a %retrieved_type%.\nOperation may not work as expected.", new String[] { flm.getRetrievedType() }));
            }
            // The duplicate check runs whether or not the type warning fired, but only for
            // FLMProjectorDataObject instances.
            checkDeviceAlreadyExists();
        }
    }

    @Override
    protected AbstractDeviceDataObject createAndAddDevice() throws Exception {
        ToolsetConfigurationDataBean bean = this.config.getBean();

        FLMProjectorDataObject newProjector = new FLMProjectorDataObject();

        // make sure we have a unique new name
        String name = FLM_NAME_BASE;
        // Counts up from 1 until the bean has no device with the candidate name. If the base name
        // and the base name plus " (1)" both exist, cnt ends at 2 and the suffix is " (2)".
        int cnt = 0;
        while (bean.getDeviceWithName(name) != null) {
            cnt++;
            name = FLM_NAME_BASE + " (" + cnt + ")";
        }
        newProjector.setName(name);
        // Offline values are set before the dialog opens, so the editor starts from them.
        newProjector.setOfflineValues();

        EditFLMDialog dlg = new EditFLMDialog(newProjector, false);
        Framework.getMainWindow().center(dlg);
        dlg.setVisible(true);
        // The dialog's state is read once setVisible returns. A cancel makes this method return
        // null and nothing is added.
        if (dlg.isCancelled()) {
            newProjector = null;
        } else {
            // One display is created per call, and every device added here, batch or single, goes
            // into it.
            DisplayDataObject display = bean.createUniqueDisplay();
            if (dlg.getBatchProjectors() != null) {
                setLoadDeviceDataEnabled(false); // batch: devices are loaded one by one below
                for (AbstractDeviceDataObject deviceToAdd : dlg.getBatchProjectors()) {
                    bean.addDevice(deviceToAdd, display.getID());
                    loadDAOData(deviceToAdd);
                    getLogger().info("Added a new FLM projector '" + deviceToAdd.getName() + "' of type '" + deviceToAdd.getType() + "' to configuration (via batch).");
                }
                // In batch mode the locally named newProjector is never added; the first batch
                // device is returned in its place.
                newProjector = (FLMProjectorDataObject) dlg.getFirstDeviceOfBatch();
            } else {
                bean.addDevice(newProjector, display.getID());
                getLogger().info("Added a new FLM projector '" + newProjector.getName() + "' of type " + newProjector.getType() + "' to configuration, in display " + display.getID());
            }
        }
        return newProjector;
    }
}
