package com.ralletor.plugin.projector.cheeta.projectionconfig.ui;

import com.ralletor.plugin.projector.cheeta.CheetaConstants;
import com.ralletor.plugin.projector.cheeta.dao.CheetaProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractLCDProjectorDataObject;
import com.ralletor.ptoolset.core.ui.projector.AbstractDevicePropertyDialog;
import com.ralletor.ptoolset.core.ui.projector.DevicePropertyGroupsPanel;
import com.ralletor.toolset.core.action.configmngt.ToggleProjectorConnectionAction;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;

import java.awt.Dimension;

/**
 * Edits the properties of a Cheeta projector (or creates one) and reconnects it when its
 * connection changes.
 */
public class EditCheetaDialog extends AbstractDevicePropertyDialog {

    private static final long serialVersionUID = 1L;

    public EditCheetaDialog(CheetaProjectorDataObject dao, boolean editMode) {
        super(dao, editMode);
        setDeviceIcon(CheetaConstants.CHEETA_THUMB);
        setDeviceType(CheetaConstants.DEVICE_DISPLAY_NAME);
        updateGUI(dao, new Dimension(600, 250));
    }

    /** Saves the settings; a new connection string makes the projector reconnect. */
    @Override
    protected void doOK() {
        try {
            String original = deviceDao.getCommunicationDAO() != null
                    ? deviceDao.getCommunicationDAO().getConnectionString() : "";
            CommunicationDataObject commDAO = createCommDAO(43680, deviceDao);
            if (!commDAO.getConnectionString().equals(original)) {
                deviceDao.disconnectDevice();
                deviceDao.setCommunicationDAO(commDAO);
                try {
                    new ToggleProjectorConnectionAction(deviceDao).actionPerformed(null);
                } catch (Exception e) {
                    getLogger().debug("Reconnect failed");
                }
            }
            saveGeneralSettings(deviceDao);
            saveDecoratorSettings(deviceDao.getDisplayOptions());
            closeDialog();
        } catch (Exception e) {
            lblErrorMessage.setText(e.getMessage());
            getLogger().debug("Error creating Cheeta: " + e.getMessage());
            invalidate();
            repaint();
        }
    }

    @Override
    protected DevicePropertyGroupsPanel getGroupsComponent() {
        return null;
    }

    @Override
    protected AbstractLCDProjectorDataObject getDeviceDataObject() {
        return new CheetaProjectorDataObject();
    }
}
