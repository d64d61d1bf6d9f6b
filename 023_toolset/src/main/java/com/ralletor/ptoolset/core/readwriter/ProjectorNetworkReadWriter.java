package com.ralletor.ptoolset.core.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorNetworkSettingsDataObject;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Constants;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.dao.NetworkSettingsDataObject;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

/**
 * Reads and writes the network settings of a projector as one block: DHCP flag, then IP address,
 * subnet mask and default gateway of 4 bytes each, by the LAN commands of the common command set;
 * devices that have other commands for the block give them ({@link #getReadCommand()},
 * {@link #getWriteCommand()}).
 */
public class ProjectorNetworkReadWriter extends AbstractProjectorBasedReadWriter {

    /** @return the command reading the block of network settings, or null when there is none */
    public int[] getReadCommand() {
        // Subclasses override this; returning null turns off the refresh level and makes
        // readSettings throw.
        return Barco_LCDDLP_Constants.CMD_READ_NETWORK_SETTINGS;
    }

    /** @return the command writing the block, or null when the projector's network settings are read-only */
    public int[] getWriteCommand() {
        // Returning null turns off the LEVEL_ALL write and makes writeSettings throw.
        return Barco_LCDDLP_Constants.CMD_WRITE_NETWORK_SETTINGS;
    }

    @Override
    public boolean isLevelSupported(String level) {
        // Refresh matches anywhere in the level; a write only matches LEVEL_ALL exactly.
        return (getReadCommand() != null && level.contains("dao.refresh")) || (getWriteCommand() != null && level.equals(LEVEL_ALL));
    }

    @Override
    public void readSettings(AbstractDataObject dao, String level) throws ExtensionInvokeException, ConnectionException, ApplyException {
        if (!(dao instanceof ProjectorNetworkSettingsDataObject)) {
            throw new ExtensionInvokeException("Unsupported dao (" + dao.getClass().getName() + ")");
        }
        // The level is not used here; the whole block is always read.
        readSettings((ProjectorNetworkSettingsDataObject) dao);
    }

    @Override
    public void writeSettings(AbstractDataObject dao, String level) throws ExtensionInvokeException, ConnectionException, ApplyException {
        if (!(dao instanceof ProjectorNetworkSettingsDataObject)) {
            throw new ExtensionInvokeException("Unsupported dao (" + dao.getClass().getName() + ")");
        }
        // The block has no Art-Net field, so this level is rejected rather than rewriting the
        // whole block.
        if (NetworkSettingsDataObject.SETTING_ARTNET_ENABLED.equals(level)) {
            throw new ExtensionInvokeException("Art-Net is not among the network settings written here");
        }
        // Any other level writes the whole block, DHCP flag and all three addresses together.
        writeSettings((ProjectorNetworkSettingsDataObject) dao);
    }

    /** Reads the block of network settings into the data object. */
    public void readSettings(ProjectorNetworkSettingsDataObject network) throws ApplyException, ConnectionException {
        if (getReadCommand() == null) {
            throw new ApplyException("The network settings of this projector cannot be read");
        }
        AbstractProjectorDataObject projector = network.getProjector();
        int[] data;
        try {
            data = getConnector(projector).readData(projector.getAddress(), getReadCommand());
        } catch (ConnectionException e) {
            logSettingReadError("network settings", e);
            throw e;
        }
        // 13 bytes = 1 DHCP byte + 3 addresses of 4 bytes. Longer answers are accepted and the
        // extra bytes ignored.
        if (data == null || data.length < 13) {
            throw new ApplyException("Invalid network settings answer");
        }
        network.setDHCPEnabled(data[0] != 0);
        // The addresses start at offsets 1, 5 and 9; writeSettings uses the same layout.
        network.setIPAddress(ReadWriterUtils.convertDatatoIP(data, 1));
        network.setSubnetmask(ReadWriterUtils.convertDatatoIP(data, 5));
        network.setDefaultGateway(ReadWriterUtils.convertDatatoIP(data, 9));
    }

    /** Writes the network settings of the data object as one block. */
    public void writeSettings(ProjectorNetworkSettingsDataObject network) throws ApplyException, ConnectionException {
        int[] cmd = getWriteCommand();
        if (cmd == null) {
            throw new ApplyException("The network settings of this projector cannot be written");
        }
        // Same 13 byte layout as the read; every byte is filled before sending.
        int[] data = new int[13];
        try {
            data[0] = network.isDHCPEnabled() ? 1 : 0;
            ReadWriterUtils.copy(data, 1, ReadWriterUtils.convertIPtoData(network.getIPAddress()), 0);
            ReadWriterUtils.copy(data, 5, ReadWriterUtils.convertIPtoData(network.getSubnetmask()), 0);
            ReadWriterUtils.copy(data, 9, ReadWriterUtils.convertIPtoData(network.getDefaultGateway()), 0);
        } catch (IllegalArgumentException e) {
            throw new ApplyException(e.getMessage(), e);
        }
        AbstractProjectorDataObject projector = network.getProjector();
        try {
            getConnector(projector).writeData(projector.getAddress(), cmd, data);
        } catch (ConnectionException e) {
            logSettingWriteError("network settings", e);
            throw e;
        }
    }
}
