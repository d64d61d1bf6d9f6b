package com.ralletor.plugin.projector.hdq.projectionconfig.ui;

import com.ralletor.plugin.common.hdx.dao.AbstractHDXSeriesProjectorDataObject;
import com.ralletor.plugin.projector.hdq.HDQConstants;
import com.ralletor.plugin.projector.hdq.dao.HDQProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractLCDProjectorDataObject;
import com.ralletor.ptoolset.core.ui.projector.AbstractDevicePropertyDialog;
import com.ralletor.ptoolset.core.ui.projector.DevicePropertyGroupsPanel;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Socket_Connector;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;

import java.awt.Dimension;
import java.util.List;

/**
 * Property dialog that adds or edits an HDQ projector with its connection; the connection
 * accounts of the HDX series are set on every connection it makes.
 */
public class EditHDQDialog extends AbstractDevicePropertyDialog {

    private static final long serialVersionUID = 1L;

    public EditHDQDialog(HDQProjectorDataObject hdqDAO, boolean inEditMode) {
        // An HDQ projector is shown with the HDQ thumbnail.
        this(hdqDAO, inEditMode, HDQConstants.IMAGE_THUMB_HDQ);
    }

    /** For another projector of the HDX series, shown with its own icon. */
    protected EditHDQDialog(AbstractHDXSeriesProjectorDataObject dao, boolean inEditMode, String icon) {
        super(dao, inEditMode);
        setDeviceIcon(icon);
        setDeviceType(dao.getType());
        // The dialog size is fixed at 600 x 250.
        updateGUI(dao, new Dimension(600, 250));
    }

    /**
     * Reconnects when the connection changed, saves the general and display settings and
     * closes; an error keeps the dialog open with its message.
     */
    @Override
    protected void doOK() {
        // Reconnection uses the default socket port and the device type of this dialog.
        saveReconnecting(Barco_LCDDLP_Socket_Connector.DEFAULT_PORT, false, deviceDao.getType());
    }

    @Override
    protected void doBatchProcessing() {
        // Super runs first, so the batch projectors exist before their accounts are set.
        super.doBatchProcessing();
        List<AbstractDeviceDataObject> devices = getBatchProjectors();
        // Each batch device is cast to the HDX series type, so the batch holds only HDX series
        // projectors.
        if (devices != null) {
            for (AbstractDeviceDataObject device : devices) {
                ((AbstractHDXSeriesProjectorDataObject) device).checkConnectionAccounts(device.getCommunicationDAO());
            }
        }
    }

    @Override
    protected CommunicationDataObject createCommDAO(int portNumber, AbstractDeviceDataObject device) throws Exception {
        CommunicationDataObject commDAO = super.createCommDAO(portNumber, device);
        // Other devices keep the communication object exactly as super made it.
        if (device instanceof AbstractHDXSeriesProjectorDataObject) {
            ((AbstractHDXSeriesProjectorDataObject) device).checkConnectionAccounts(commDAO);
        }
        return commDAO;
    }

    @Override
    protected DevicePropertyGroupsPanel getGroupsComponent() {
        return null;
    }

    @Override
    protected AbstractLCDProjectorDataObject getDeviceDataObject() {
        // A new HDQ projector on every call.
        return new HDQProjectorDataObject();
    }
}
