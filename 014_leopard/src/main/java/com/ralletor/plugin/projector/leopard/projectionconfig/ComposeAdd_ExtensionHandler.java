/*
 * Adds a Leopard projector to the configuration through the add-component extension flow.
 * createAndAddDevice picks a name not yet used in the configuration and opens the edit dialog. On
 * confirmation it places either the single new projector or every projector of a batch into a
 * newly created display. checkRetrievedData warns when data read back from a device reports
 * another type, then checks for duplicates. loadDAOData here only writes a debug line.
 */
package com.ralletor.plugin.projector.leopard.projectionconfig;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.leopard.LeopardProjectorPlugin;
import com.ralletor.plugin.projector.leopard.dao.LeopardProjectorDataObject;
import com.ralletor.plugin.projector.leopard.projectionconfig.ui.EditLeopardDialog;
import com.ralletor.toolset.core.data.bean.ToolsetConfigurationDataBean;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.DisplayDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.Abstract_ComponentAdd_ExtensionHandler;

public class ComposeAdd_ExtensionHandler extends Abstract_ComponentAdd_ExtensionHandler {
    /**
     * Translator scoped to the plugin class, used for the wrong-type warning text.
     */
    private Translator translator = Translator.getInstanceFor(LeopardProjectorPlugin.class);

    @Override
    protected void loadDAOData(AbstractDeviceDataObject deviceDataObject) {
        getLogger().debug("--- NOT SUPPORTED");
    }

    @Override
    protected void checkRetrievedData(AbstractDeviceDataObject deviceDataObject) {
        if (deviceDataObject != null && deviceDataObject instanceof LeopardProjectorDataObject) {
            // Check if the retrieved data are from a Leopard projector..
            LeopardProjectorDataObject projectorDAO = (LeopardProjectorDataObject) deviceDataObject;
            // An empty retrieved type passes silently. Only a non-empty type without the substring
            // LEOPARD logs and shows the dialog: "XYZ-1" warns, while "" or "LEOPARD 5000" do not.
            if (projectorDAO.getRetrievedType().length() != 0 && !projectorDAO.getRetrievedType().contains("LEOPARD")) {
                getLogger().warning(
                        "Added projector of type '" + projectorDAO.getRetrievedType() + "' as a Leopard projector");
                MessageDialog.showWarningDialog(translator.translate("not.a.RHINO", new String[] { projectorDAO.getRetrievedType() }));
            }
            // The duplicate check runs whether or not the warning was shown, but only for Leopard
            // data objects; null or other types skip both checks.
            checkDeviceAlreadyExists();
        }
    }

    @Override
    protected AbstractDeviceDataObject createAndAddDevice() throws Exception {
        // Load the general configuration data..
        ToolsetConfigurationDataBean bean = config.getBean();

        // Create a new Projector & add default data..
        LeopardProjectorDataObject newProjector = new LeopardProjectorDataObject();
        String name = "Barco Present-P 5000 Series";
        // Counter suffix: while the candidate name exists, the next one tried is the base name
        // plus " (1)", " (2)", and so on. With the base name and " (1)" both taken, the projector
        // gets " (2)".
        int cnt = 0;
        while (bean.getDeviceWithName(name) != null) {
            cnt++;
            name = "Barco Present-P 5000 Series (" + cnt + ")";
        }
        newProjector.setName(name);
        // Offline values are set before the dialog is built, so the dialog opens on them.
        newProjector.setOfflineValues();
        EditLeopardDialog dlg = new EditLeopardDialog(newProjector, false);
        Framework.getMainWindow().center(dlg);
        dlg.setVisible(true);

        if (dlg.isCancelled()) {
            newProjector = null;
        } else {
            // One new display is created per add action, and every device added below, single or
            // batch, goes into it by that display's ID.
            DisplayDataObject display = bean.createUniqueDisplay();
            if (dlg.getBatchProjectors() != null) {
                // Batch of devices: add a list of devices..
                // Disable the load device data so that no fresh connection is made..
                setLoadDeviceDataEnabled(false);
                // Each batch device is added to the same display. Afterwards the dialog's first
                // batch device is cast to LeopardProjectorDataObject and replaces the projector
                // built above.
                for (AbstractDeviceDataObject deviceToAdd : dlg.getBatchProjectors()) {
                    bean.addDevice(deviceToAdd, display.getID());
                    // This is the override above, so no device data is fetched for batch devices.
                    loadDAOData(deviceToAdd);
                    getLogger().info(
                            "Added a new Leopard projector '" + deviceToAdd.getName() + "' of type '" + deviceToAdd.getType()
                                    + "' to configuration (via batch).");
                }
                // Update the return parameter to the first device in the list.
                newProjector = (LeopardProjectorDataObject) dlg.getFirstDeviceOfBatch();
            } else {
                // Standard (non batch) action..
                bean.addDevice(newProjector, display.getID());
                getLogger().info(
                        "Added a new Leopard projector '" + newProjector.getName() + "' of type " + newProjector.getType()
                                + "' to configuration, in display " + display.getID());
            }
        }
        // The caller receives the single new projector, the first device of a batch, or null.
        return newProjector; // null if canceled..
    }
}// end ComposeAdd_ExtensionHandler
