/*
 * Adds XLM projectors to the configuration. createAndAddDevice builds a projector with offline
 * values and a unique name, and lets the user edit it in EditXLMDialog. It then adds either that
 * projector or the dialog's batch of projectors to a newly created display in the configuration
 * bean. It returns null when the dialog is cancelled. checkRetrievedData warns when the type
 * reported by the device is non-empty and does not contain "XLM".
 */
package com.ralletor.plugin.projector.xlm.projectionconfig;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.xlm.XLMProjectorPlugin;
import com.ralletor.plugin.projector.xlm.dao.XLMProjectorDataObject;
import com.ralletor.plugin.projector.xlm.projectionconfig.ui.EditXLMDialog;
import com.ralletor.toolset.core.data.bean.ToolsetConfigurationDataBean;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.DisplayDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.Abstract_ComponentAdd_ExtensionHandler;

/**
 * Simple extension handler for the Compose - Add XLM Projector
 * operation.
 */
public class ComposeAdd_ExtensionHandler extends Abstract_ComponentAdd_ExtensionHandler {

    private Translator translator = Translator.getInstanceFor(XLMProjectorPlugin.class);

    @Override
    protected void checkRetrievedData(AbstractDeviceDataObject deviceDataObject) {
        if (deviceDataObject != null && deviceDataObject instanceof XLMProjectorDataObject) {
            XLMProjectorDataObject xlm = (XLMProjectorDataObject) deviceDataObject;
            // An empty retrieved type produces no warning; only a non-empty type that lacks the
            // case-sensitive substring "XLM" does. The warning only informs the user and does not
            // stop the operation.
            if (xlm.getRetrievedType().length() != 0 && !xlm.getRetrievedType().contains("XLM")) {
                MessageDialog.showWarningDialog(
                        translator.translate("The projector is NOT a XLM projector, but a %retrieved_type%.\nOperation will not work as expected.",
                                new String[] { xlm.getRetrievedType() }));
            }
        }
    }

    protected AbstractDeviceDataObject createAndAddDevice() throws Exception {
        ToolsetConfigurationDataBean bean = config.getBean();
        // A fresh unique display is created before the dialog opens, and every device added here,
        // single or batch, is placed in it.
        DisplayDataObject display = bean.createUniqueDisplay();
        XLMProjectorDataObject newProjector = new XLMProjectorDataObject();
        newProjector.setOfflineValues();

        // handle device name
        String name = "Barco XLM";
        // Suffix loop: if both the base name and its "(1)" form already exist, the loop runs twice
        // and settles on the "(2)" form.
        int cnt = 0;
        while (bean.getDeviceWithName(name) != null) {
            cnt++;
            name = "Barco XLM (" + cnt + ")";
        }
        newProjector.setName(name);

        EditXLMDialog dlg = new EditXLMDialog(newProjector, false);
        Framework.getMainWindow().center(dlg);
        dlg.setVisible(true);
        if (dlg.isCancelled()) {
            newProjector = null;
        } else {
            // When the dialog returns a batch, the batch devices are added in place of the single
            // projector, and the value returned is the batch's first device, cast to
            // XLMProjectorDataObject.
            if (dlg.getBatchProjectors() != null) {
                // setLoadDeviceDataEnabled(false) is called before the loop, and the loop then
                // loads each batch device itself with loadDAOData.
                setLoadDeviceDataEnabled(false);
                for (AbstractDeviceDataObject deviceToAdd : dlg.getBatchProjectors()) {
                    bean.addDevice(deviceToAdd, display.getID());
                    loadDAOData(deviceToAdd);
                    getLogger().info(
                            "Added a new XLM projector '" + deviceToAdd.getName() + "' of type '" + deviceToAdd.getType()
                                    + "' to configuration (via batch).");
                }
                newProjector = (XLMProjectorDataObject) dlg.getFirstDeviceOfBatch();
            } else {
                // On the single-device path only newProjector is added, with no explicit
                // loadDAOData call.
                bean.addDevice(newProjector, display.getID());
                getLogger().info(
                        "Added new XLM projector '" + newProjector.getName() + "' of type " + newProjector.getType() + "' to configuration, in display "
                                + display.getID());
            }
        }

        return newProjector;
    }
}
