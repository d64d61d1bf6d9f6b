package com.ralletor.ptoolset.core.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

/**
 * Presses keys of the projector's remote control: the key codes are sent to the projector as if
 * they came from the remote.
 */
public class RemoteReadWriter extends AbstractProjectorBasedReadWriter {

    /** Simulates the remote control key(s) given as data; the code names no such command, so it is chosen here. */
    public static final int[] CMD_SIMULATE_REMOTE_KEY = {0x7F};

    @Override
    public boolean isLevelSupported(String level) {
        // No level is supported; both settings methods below only throw.
        return false;
    }

    @Override
    public void readSettings(AbstractDataObject dao, String level) throws ExtensionInvokeException {
        throw new ExtensionInvokeException("The remote control has no settings");
    }

    @Override
    public void writeSettings(AbstractDataObject dao, String level) throws ExtensionInvokeException {
        throw new ExtensionInvokeException("The remote control has no settings");
    }

    /** Sends the key code(s) to the projector; a failure is logged. */
    public void simulateRemote(AbstractProjectorDataObject projector, byte[] keyCodes) {
        int[] data = new int[keyCodes.length];
        for (int i = 0; i < keyCodes.length; i++) {
            // Java bytes are signed. The mask turns (byte) 0x80, which is -128, into 128, so the
            // connector gets 0 to 255.
            data[i] = keyCodes[i] & 0xFF;
        }
        try {
            // All key codes go in one write after the one-byte command. An empty array sends the
            // command with no data.
            getConnector(projector).writeData(projector.getAddress(), CMD_SIMULATE_REMOTE_KEY, data);
        } catch (ConnectionException e) {
            // The failure ends here, so the caller never sees an exception.
            logErrorMsg("Failed to send the remote control key", e);
        }
    }
}
