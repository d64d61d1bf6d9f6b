package com.ralletor.plugin.projector.clmwhd.projectionconfig.ui;

import com.ralletor.plugin.projector.clmwhd.dao.CLMWHDProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractLCDProjectorDataObject;
import com.ralletor.ptoolset.core.ui.projector.AbstractDevicePropertyDialog;
import com.ralletor.ptoolset.core.ui.projector.DevicePropertyGroupsPanel;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Socket_Connector;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;

import java.awt.Dimension;

/**
 * Edits the properties of a CLMWHD projector (or creates one) and reconnects it when its
 * connection changes.
 */
public class EditCLMWHDDialog extends AbstractDevicePropertyDialog {

    private static final long serialVersionUID = 1L;

    public EditCLMWHDDialog(CLMWHDProjectorDataObject dao, boolean editMode) {
        super(dao, editMode);
        setDeviceIcon("/icons/clmwhd_thumb.gif");
        setDeviceType(dao.getType());
        // 600 by 250 is the size the property groups are laid out in.
        updateGUI(dao, new Dimension(600, 250));
    }

    /** Saves the settings; a new connection string makes the projector reconnect. */
    @Override
    protected void doOK() {
        // A projector with no port of its own is connected on the socket connector's default port.
        saveReconnecting(Barco_LCDDLP_Socket_Connector.DEFAULT_PORT, false, "CLMWHD");
    }

    /** The connection gets the accounts the projector is logged into with. */
    @Override
    protected CommunicationDataObject createCommDAO(int portNumber, AbstractDeviceDataObject device) throws Exception {
        CommunicationDataObject commDAO = super.createCommDAO(portNumber, device);
        // Only a CLMWHD data object adds its accounts. Any other device gets the connection as the
        // superclass built it.
        if (device instanceof CLMWHDProjectorDataObject) {
            ((CLMWHDProjectorDataObject) device).checkConnectionAccounts(commDAO);
        }
        return commDAO;
    }

    @Override
    protected DevicePropertyGroupsPanel getGroupsComponent() {
        return null;
    }

    @Override
    protected AbstractLCDProjectorDataObject getDeviceDataObject() {
        // Each call returns a new, empty data object.
        return new CLMWHDProjectorDataObject();
    }
}
