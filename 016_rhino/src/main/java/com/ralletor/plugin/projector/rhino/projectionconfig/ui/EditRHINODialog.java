package com.ralletor.plugin.projector.rhino.projectionconfig.ui;

import com.ralletor.plugin.projector.rhino.RHINOConstants;
import com.ralletor.plugin.projector.rhino.dao.RHINOProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractLCDProjectorDataObject;
import com.ralletor.ptoolset.core.ui.projector.AbstractDevicePropertyDialog;
import com.ralletor.ptoolset.core.ui.projector.DevicePropertyGroupsPanel;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;

import java.awt.Dimension;

/**
 * Adds a RHINO projector to the configuration or edits it; a network connection that changes
 * makes the projector reconnect.
 */
public class EditRHINODialog extends AbstractDevicePropertyDialog {

    private static final long serialVersionUID = 1L;

    public EditRHINODialog(RHINOProjectorDataObject dao, boolean editMode) {
        super(dao, editMode);
        setDeviceIcon(RHINOConstants.RHINO_THUMB);
        setDeviceType(RHINOConstants.DEVICE_DISPLAY_NAME);
        // The view is laid out at 600 by 250 once the icon and device type are set.
        updateGUI(dao, new Dimension(600, 250));
        // No active file is offered for a RHINO.
        showActiveFileSelection(false);
    }

    /** Saves the settings; a serial connection is kept as it is. */
    @Override
    protected void doOK() {
        saveReconnecting(43680, true, "RHINO");
    }

    /** The connection gets the accounts the projector is logged into with. */
    @Override
    protected CommunicationDataObject createCommDAO(int portNumber, AbstractDeviceDataObject device) throws Exception {
        CommunicationDataObject commDAO = super.createCommDAO(portNumber, device);
        // Other device types get the connection back unchanged.
        if (device instanceof RHINOProjectorDataObject) {
            ((RHINOProjectorDataObject) device).checkConnectionAccounts(commDAO);
        }
        return commDAO;
    }

    @Override
    protected DevicePropertyGroupsPanel getGroupsComponent() {
        // Null: the dialog shows no property groups for a RHINO.
        return null;
    }

    @Override
    protected AbstractLCDProjectorDataObject getDeviceDataObject() {
        // A new, unconfigured object on each call.
        return new RHINOProjectorDataObject();
    }
}
