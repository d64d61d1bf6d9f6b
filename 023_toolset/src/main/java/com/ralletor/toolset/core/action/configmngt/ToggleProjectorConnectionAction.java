package com.ralletor.toolset.core.action.configmngt;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Connects a device that is not connected, and disconnects one that is.
 */
public class ToggleProjectorConnectionAction extends AbstractAction {

    private static final long serialVersionUID = 1L;
    private static final Logger logger = Logger.getInstanceFor(ToggleProjectorConnectionAction.class);
    private static final Translator translator = Translator.getInstanceFor(ToggleProjectorConnectionAction.class);

    private final AbstractDeviceDataObject device;
    private final boolean silent;

    public ToggleProjectorConnectionAction(AbstractDeviceDataObject device) {
        this(device, false);
    }

    /**
     * @param silent when true, a failure is only logged; otherwise it is also shown to the user
     */
    public ToggleProjectorConnectionAction(AbstractDeviceDataObject device, boolean silent) {
        // The initial name reflects the connection state when the action is created.
        super(translator.translate(device.isDeviceConnected() ? "Disconnect" : "Connect"));
        this.device = device;
        this.silent = silent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The direction is decided from the state at the moment of the click, not from the name
        // shown, so a state that changed since then still toggles correctly.
        boolean connect = !device.isDeviceConnected();
        try {
            if (connect) {
                device.connectDevice();
            } else {
                device.disconnectDevice();
            }
            logger.info((connect ? "Connected " : "Disconnected ") + device.getName());
        } catch (Exception ex) {
            String msg = translator.translate(connect ? "Failed to connect %P%." : "Failed to disconnect %P%.",
                    new String[] { device.getName() });
            logger.error(msg + " " + ex.getMessage());
            // In silent mode, for example during automatic reconnects, the error goes to the log
            // only.
            if (!silent) {
                MessageDialog.showErrorDialog(msg, ex);
            }
        }
        // The name is renamed from the actual state after both success and failure, so a failed
        // connect still reads "Connect".
        putValue(NAME, translator.translate(device.isDeviceConnected() ? "Disconnect" : "Connect"));
    }
}
