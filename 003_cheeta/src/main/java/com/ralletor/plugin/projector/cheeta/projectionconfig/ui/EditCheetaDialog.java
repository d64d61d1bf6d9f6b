package com.ralletor.plugin.projector.cheeta.projectionconfig.ui;

import com.ralletor.plugin.projector.cheeta.CheetaConstants;
import com.ralletor.plugin.projector.cheeta.dao.CheetaProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractLCDProjectorDataObject;
import com.ralletor.ptoolset.core.ui.projector.AbstractDevicePropertyDialog;
import com.ralletor.ptoolset.core.ui.projector.DevicePropertyGroupsPanel;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Socket_Connector;

import java.awt.Dimension;

/**
 * Edits the properties of a Cheeta projector (or creates one) and reconnects it when its
 * connection changes.
 */
public class EditCheetaDialog extends AbstractDevicePropertyDialog {

    private static final long serialVersionUID = 1L;

    public EditCheetaDialog(CheetaProjectorDataObject dao, boolean editMode) {
        // False when a projector is being created, as when it is added.
        super(dao, editMode);
        setDeviceIcon(CheetaConstants.CHEETA_THUMB);
        setDeviceType(CheetaConstants.DEVICE_DISPLAY_NAME);
        updateGUI(dao, new Dimension(600, 250));
    }

    /** Saves the settings; a new connection string makes the projector reconnect. */
    @Override
    protected void doOK() {
        // A new connection uses the default Barco socket port.
        saveReconnecting(Barco_LCDDLP_Socket_Connector.DEFAULT_PORT, false, "Cheeta");
    }

    @Override
    protected DevicePropertyGroupsPanel getGroupsComponent() {
        // No property groups panel is shown.
        return null;
    }

    @Override
    protected AbstractLCDProjectorDataObject getDeviceDataObject() {
        // A new, empty Cheeta projector.
        return new CheetaProjectorDataObject();
    }
}
