/*
 * Adds HDX projectors to the active configuration and checks what was actually found on the
 * device. createAndAddDevice picks a free default name and opens the edit dialog. If the dialog is
 * not cancelled, it turns the chosen connection into scan items: one per batch projector, one
 * network item, or one serial item. It then hands these items to BlackAdder together with a
 * decorator built around the new data object. checkRetrievedData later warns when the retrieved
 * type does not contain HDX and then runs the duplicate check.
 */
package com.ralletor.plugin.projector.hdx.projectionconfig;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.hdx.HDXProjectorPlugin;
import com.ralletor.plugin.projector.hdx.dao.HDXProjectorDataObject;
import com.ralletor.plugin.projector.hdx.projectionconfig.ui.EditHDXDialog;
import com.ralletor.ptoolset.core.scan.SerialDeviceScanItem;
import com.ralletor.ptoolset.core.util.BlackAdder;
import com.ralletor.ptoolset.core.util.DecoratorFilter;
import com.ralletor.toolset.core.data.bean.ToolsetConfigurationDataBean;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.Abstract_ComponentAdd_ExtensionHandler;
import com.ralletor.toolset.core.scan.DeviceScanItem;
import com.ralletor.toolset.core.scan.EthernetDeviceScanItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Add projectors to config-studio-beans
 *
 */
public class ComposeAdd_ExtensionHandler extends Abstract_ComponentAdd_ExtensionHandler {

    /**
     * The shared translator is keyed to the plugin class and supplies the localized text for the
     * type-mismatch warning.
     */
    private static Translator translator = Translator.getInstanceFor(HDXProjectorPlugin.class);

    /**
     * A network scan item that is filled in by hand: it is built with no reply bytes, and its
     * ip-address and type properties come from the setters.
     */
    private class SpecialItem extends EthernetDeviceScanItem {
        public SpecialItem(byte[] bcReplyData, int bcReplyLen) {
            super(bcReplyData, bcReplyLen);
        }

        public void setIP(String ip) {
            setProperty("ip-address", ip);
        }

        public void setType(String type) {
            setProperty("type", type);
        }
    }

    @Override
    protected void checkRetrievedData(AbstractDeviceDataObject deviceDataObject) {
        if (deviceDataObject != null) {
            if (deviceDataObject instanceof HDXProjectorDataObject) {
                HDXProjectorDataObject hdxDAO = (HDXProjectorDataObject) deviceDataObject;

                // An empty retrieved type means nothing was reported, so no mismatch warning is
                // shown.
                if (hdxDAO.getRetrievedType().length() != 0) {
                    // The match is a case-sensitive substring test, so any type string containing
                    // HDX passes.
                    if (!hdxDAO.getRetrievedType().contains("HDX")) {
                        // user chose hdx, but something else was found
                        getLogger().error("Newly added projector '" + hdxDAO.getName() + "' is not a HDX projector, but a '" + hdxDAO.getRetrievedType() + "'. Operations may not work as expected.");
                        MessageDialog.showWarningDialog(translator.translate(
                                "The projector is NOT a HDX projector, but a %retrieved_type%.\n"
                                + "Operation may not work as expected.",
                                new String[]{hdxDAO.getRetrievedType()}));
                    }
                }

                // This runs whether or not the mismatch warning was shown.
                checkDeviceAlreadyExists();
            }
        }
    }

    @Override
    protected AbstractDeviceDataObject createAndAddDevice() throws Exception {
        ToolsetConfigurationDataBean bean = config.getBean();
        HDXProjectorDataObject newProjector = new HDXProjectorDataObject();
        // The counter makes names unique: if the base name and the base name with (1) are both
        // taken, the loop stops at cnt 2 and uses the name with (2).
        int cnt = 0;
        String name = "Barco HDX";
        while (bean.getDeviceWithName(name) != null) {
            cnt++;
            name = "Barco HDX (" + cnt + ")";
        }

        newProjector.setName(name);
        newProjector.setOfflineValues();

        EditHDXDialog editHDX = new EditHDXDialog(newProjector, false);
        Framework.getMainWindow().center(editHDX);
        editHDX.setVisible(true);
        // A cancelled dialog adds nothing; newProjector is only nulled, and the method still
        // returns null.
        if (editHDX.isCancelled()) {
            newProjector = null;
        } else {
            DecoratorFilter decoratorFilter = new DecoratorFilter(newProjector);
            List<DeviceScanItem> itemList = new ArrayList<>();
            boolean isConnectedViaNetwork = editHDX.isNetworkSelected();
            // A batch list takes priority: when it is present, the network and serial choice in
            // the dialog is not used to build items, though isConnectedViaNetwork is still passed
            // to BlackAdder.
            if (editHDX.getBatchProjectors() != null) {
                SpecialItem si;
                for (AbstractDeviceDataObject dev : editHDX.getBatchProjectors()) {
                    // Each batch entry gets its own item with that projector's ethernet address
                    // and type, so the items come out in the batch list's order.
                    si = new SpecialItem("".getBytes(), 0);
                    si.setIP(dev.getCommunicationDAO().getEthernetAddress());
                    si.setType(dev.getType());
                    itemList.add(si);
                }
            } else {
                if (isConnectedViaNetwork) {
                    SpecialItem si = new SpecialItem("".getBytes(), 0);
                    si.setIP(newProjector.getCommunicationDAO().getEthernetAddress());
                    si.setType(newProjector.getType());
                    itemList.add(si);
                } else {
                    // Serial connections use the address and port chosen in the dialog instead of
                    // an ethernet address.
                    int address = editHDX.getSerialAddress();
                    String comPort = editHDX.getSerialPort();
                    SerialDeviceScanItem item = new SerialDeviceScanItem(address, "HDX", "123", comPort, 115200);
                    itemList.add(item);
                }
            }
            BlackAdder blackAdder = new BlackAdder();
            blackAdder.addFreshDevices(itemList, isConnectedViaNetwork, decoratorFilter);
        }
        // The method returns null on every path; devices reach the configuration only through
        // BlackAdder.
        return null;
    }
}
