/*
 * Reads and writes one input picture setting of a LION projector per call, linking a level name to
 * a device command and a LIONInputDataObject field. readInputSettings and writeInputSettings both
 * first check the projector connection. They then walk a fixed chain of level tests where the
 * first match wins and exchange a single value through the connector. Some settings are converted
 * between device and data object values by a fixed offset. A ConnectionException is logged, held
 * and rethrown after the chain, while an unmatched level only logs a debug line. Slot data and
 * active file reads are accepted but do nothing.
 */
package com.ralletor.plugin.projector.lion.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.lion.LIONConstants;
import com.ralletor.plugin.projector.lion.dao.LIONInputDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.readwriter.InputIdentifierMap;
import com.ralletor.ptoolset.core.readwriter.InputReadWriter;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;

/**
 * The two chains test the same level names in the same order, and each read offset has a matching
 * write offset. The offsets are v.pos 10, input.sharpness 7, and h.phase and h.pos 0, with none
 * for the rest. A value read and then written back unchanged therefore reaches the device as the
 * same number.
 */
public class LIONInputReadWriter extends InputReadWriter
{

    public LIONInputReadWriter()
    {
        super();
    }

    /**
     * Declared to throw ConnectionException but never does, and leaves inputDAO and map untouched.
     */
    public void readInputSlotData(ProjectorInputDataObject inputDAO, InputIdentifierMap map) throws ConnectionException
    {
        // nothing to do, the device has no such notion
    }

    /**
     * Like readInputSlotData, this makes no device access and does not change inputDAO.
     */
    public void readActiveFile(ProjectorInputDataObject inputDAO) throws ConnectionException
    {
        // nothing to do, the device has no such notion
    }
    
    /**
     * Takes the LION-specific data object directly, and a null lionInputDAO throws
     * NullPointerException at the connection check. Only one setting is read per call, chosen by
     * isReadLevelForSetting in the order listed below.
     */
    public void readInputSettings(LIONInputDataObject lionInputDAO, String level) throws ConnectionException
    {
        ConnectionException error = null;
        
        // Without a connection the method returns without reading, the data object keeps its
        // earlier values, and no exception reaches the caller.
        if (!lionInputDAO.getProjector().isDeviceConnectionOK())
        {
            this.getLogger().debug("No connection, not reading '" + level + "'");
            return;
        }
        
        // Connector and address are looked up once, after the connection check, and used by
        // whichever branch matches.
        final Abstract_Barco_LCDDLP_Connector connector = getConnector(lionInputDAO.getProjector());
        final int projectorAddress = lionInputDAO.getProjector().getAddress();
        // isReadLevelForSetting comes from the base class, and its match rule decides which single
        // branch runs.
        if (this.isReadLevelForSetting(level, "h.phase"))
        {
            try
            {
                final int data;
                data = connector.readByte(projectorAddress, LIONConstants.CMD_READ_INPUT_HOR_PHASE);
                // Subtracting 0 leaves the byte as read, because h.phase and h.pos use no offset.
                lionInputDAO.setHorPhase(data - 0);
            }
            catch (ConnectionException e)
            {
                this.logSettingReadError("Error reading 'h.phase' settings.", e);
                error = e;
            }
        }
        else if (this.isReadLevelForSetting(level, "h.pos"))
        {
            try
            {
                final int data;
                data = connector.readByte(projectorAddress, LIONConstants.CMD_READ_INPUT_HOR_POS);
                lionInputDAO.setHorStart(data - 0);
            }
            catch (ConnectionException e)
            {
                this.logSettingReadError("Error reading 'h.pos' settings.", e);
                error = e;
            }
        }
        else if (this.isReadLevelForSetting(level, "v.pos"))
        {
            try
            {
                final int data;
                data = connector.readByte(projectorAddress, LIONConstants.CMD_READ_INPUT_VER_POS);
                // The device value is shifted down by 10: a byte of 12 becomes vertical start 2,
                // and a byte of 4 becomes -6. writeInputSettings adds the 10 back.
                lionInputDAO.setVerStart(data - 10);
            }
            catch (ConnectionException e)
            {
                this.logSettingReadError("Error reading 'v.pos' settings.", e);
                error = e;
            }
        }
        else if (this.isReadLevelForSetting(level, "input.contrast"))
        {
            try
            {
                final int data;
                data = connector.readByte(projectorAddress, LIONConstants.CMD_READ_INPUT_CONTRAST);
                // Contrast, brightness, saturation, tint, noise reduction and the colour offsets
                // and gains are stored as read, with no conversion.
                lionInputDAO.setContrast(data);
            }
            catch (ConnectionException e)
            {
                this.logSettingReadError("Error reading 'input.contrast' settings.", e);
                error = e;
            }
        }
        else if (this.isReadLevelForSetting(level, "input.brightness"))
        {
            try
            {
                final int data;
                data = connector.readByte(projectorAddress, LIONConstants.CMD_READ_INPUT_BRIGHTNESS);
                lionInputDAO.setBrightness(data);
            }
            catch (ConnectionException e)
            {
                this.logSettingReadError("Error reading 'input.brightness' settings.", e);
                error = e;
            }
        }
        else if (this.isReadLevelForSetting(level, "input.saturation"))
        {
            try
            {
                final int data;
                data = connector.readByte(projectorAddress, LIONConstants.CMD_READ_INPUT_SATURATION);
                lionInputDAO.setSaturation(data);
            }
            catch (ConnectionException e)
            {
                this.logSettingReadError("Error reading 'input.saturation' settings.", e);
                error = e;
            }
        }
        else if (this.isReadLevelForSetting(level, "input.sharpness"))
        {
            try
            {
                final int data;
                data = connector.readByte(projectorAddress, LIONConstants.CMD_READ_INPUT_SHARPNESS);
                // Sharpness is shifted by 7: byte 7 stores 0 and byte 3 stores -4. The write path
                // adds the 7 back.
                lionInputDAO.setSharpness(data - 7);
            }
            catch (ConnectionException e)
            {
                this.logSettingReadError("Error reading 'input.sharpness' settings.", e);
                error = e;
            }
        }
        else if (this.isReadLevelForSetting(level, "input.tint"))
        {
            try
            {
                final int data;
                data = connector.readByte(projectorAddress, LIONConstants.CMD_READ_INPUT_TINT);
                lionInputDAO.setTint(data);
            }
            catch (ConnectionException e)
            {
                this.logSettingReadError("Error reading 'input.tint' settings.", e);
                error = e;
            }
        }
        else if (this.isReadLevelForSetting(level, "input.noisereduction"))
        {
            try
            {
                final int data;
                data = connector.readByte(projectorAddress, LIONConstants.CMD_READ_INPUT_NOISEREDUCTION);
                lionInputDAO.setNoiseReduction(data);
            }
            catch (ConnectionException e)
            {
                this.logSettingReadError("Error reading 'input.noisereduction' settings.", e);
                error = e;
            }
        }
        else if (this.isReadLevelForSetting(level, "red.offset"))
        {
            try
            {
                final int data;
                data = connector.readByte(projectorAddress, LIONConstants.CMD_READ_INPUT_OFFSET_RED);
                // The three offset levels fill the black input balance per colour, and the three
                // gain levels below fill the white input balance.
                lionInputDAO.setInputBalanceBlackRed(data);
            }
            catch (ConnectionException e)
            {
                this.logSettingReadError("Error reading 'red.offset' settings.", e);
                error = e;
            }
        }
        else if (this.isReadLevelForSetting(level, "green.offset"))
        {
            try
            {
                final int data;
                data = connector.readByte(projectorAddress, LIONConstants.CMD_READ_INPUT_OFFSET_GREEN);
                lionInputDAO.setInputBalanceBlackGreen(data);
            }
            catch (ConnectionException e)
            {
                this.logSettingReadError("Error reading 'green.offset' settings.", e);
                error = e;
            }
        }
        else if (this.isReadLevelForSetting(level, "blue.offset"))
        {
            try
            {
                final int data;
                data = connector.readByte(projectorAddress, LIONConstants.CMD_READ_INPUT_OFFSET_BLUE);
                lionInputDAO.setInputBalanceBlackBlue(data);
            }
            catch (ConnectionException e)
            {
                this.logSettingReadError("Error reading 'blue.offset' settings.", e);
                error = e;
            }
        }
        else if (this.isReadLevelForSetting(level, "red.gain"))
        {
            try
            {
                final int data;
                data = connector.readByte(projectorAddress, LIONConstants.CMD_READ_INPUT_GAIN_RED);
                lionInputDAO.setInputBalanceWhiteRed(data);
            }
            catch (ConnectionException e)
            {
                this.logSettingReadError("Error reading 'red.gain' settings.", e);
                error = e;
            }
        }
        else if (this.isReadLevelForSetting(level, "green.gain"))
        {
            try
            {
                final int data;
                data = connector.readByte(projectorAddress, LIONConstants.CMD_READ_INPUT_GAIN_GREEN);
                lionInputDAO.setInputBalanceWhiteGreen(data);
            }
            catch (ConnectionException e)
            {
                this.logSettingReadError("Error reading 'green.gain' settings.", e);
                error = e;
            }
        }
        else if (this.isReadLevelForSetting(level, "blue.gain"))
        {
            try
            {
                final int data;
                data = connector.readByte(projectorAddress, LIONConstants.CMD_READ_INPUT_GAIN_BLUE);
                lionInputDAO.setInputBalanceWhiteBlue(data);
            }
            catch (ConnectionException e)
            {
                this.logSettingReadError("Error reading 'blue.gain' settings.", e);
                error = e;
            }
        }
        else
        {
            // An unknown level is only logged: nothing is read, the data object is unchanged, and
            // no exception is thrown.
            this.getLogger().debug("Not supported level '" + level + "'");
        }
        
        // At most one exception can be held because exactly one branch runs. The field for a
        // failed read was not changed, since its setter was skipped.
        if (error != null)
            throw error;
    }

    /**
     * Mirrors readInputSettings, with the same connection check and the same level names tested in
     * the same order through isReadLevelForSetting. Each branch sends one value from the data
     * object as a one-element array through writeData.
     */
    public void writeInputSettings(LIONInputDataObject lionInputDAO, String level) throws ConnectionException
    {
        ConnectionException error = null;
        
        // Without a connection nothing is sent and the method returns normally, so a skipped write
        // looks the same to the caller as a successful one.
        if (!lionInputDAO.getProjector().isDeviceConnectionOK())
        {
            this.getLogger().debug("No connection, not writing '" + level + "'");
            return;
        }
        
        // Fetched once after the connection check and reused by the matching branch.
        final Abstract_Barco_LCDDLP_Connector connector = getConnector(lionInputDAO.getProjector());
        final int projectorAddress = lionInputDAO.getProjector().getAddress();
        if (this.isReadLevelForSetting(level, "h.phase"))
        {
            try
            {
                // writeData takes an int array even for a single value; adding 0 sends h.phase as
                // stored.
                final int[] data = new int[1];
                data[0] = lionInputDAO.getHorPhase() + 0;
                connector.writeData(projectorAddress, LIONConstants.CMD_WRITE_INPUT_HOR_PHASE, data);
            }
            catch (ConnectionException e)
            {
                this.logSettingReadError("Error reading 'h.phase' settings.", e);
                error = e;
            }
        }
        else if (this.isReadLevelForSetting(level, "h.pos"))
        {
            try
            {
                final int[] data = new int[1];
                data[0] = lionInputDAO.getHorStart() + 0;
                connector.writeData(projectorAddress, LIONConstants.CMD_WRITE_INPUT_HOR_POS, data);
            }
            catch (ConnectionException e)
            {
                this.logSettingReadError("Error reading 'h.pos' settings.", e);
                error = e;
            }
        }
        else if (this.isReadLevelForSetting(level, "v.pos"))
        {
            try
            {
                final int[] data = new int[1];
                // Reverses the read offset: vertical start 2 is sent as 12, and -6 as 4.
                data[0] = lionInputDAO.getVerStart() + 10;
                connector.writeData(projectorAddress, LIONConstants.CMD_WRITE_INPUT_VER_POS, data);
            }
            catch (ConnectionException e)
            {
                this.logSettingReadError("Error reading 'v.pos' settings.", e);
                error = e;
            }
        }
        else if (this.isReadLevelForSetting(level, "input.contrast"))
        {
            try
            {
                final int[] data = new int[1];
                // Contrast and the settings after it are sent unchanged, except sharpness.
                data[0] = lionInputDAO.getContrast();
                connector.writeData(projectorAddress, LIONConstants.CMD_WRITE_INPUT_CONTRAST, data);
            }
            catch (ConnectionException e)
            {
                this.logSettingReadError("Error reading 'input.contrast' settings.", e);
                error = e;
            }
        }
        else if (this.isReadLevelForSetting(level, "input.brightness"))
        {
            try
            {
                final int[] data = new int[1];
                data[0] = lionInputDAO.getBrightness();
                connector.writeData(projectorAddress, LIONConstants.CMD_WRITE_INPUT_BRIGHTNESS, data);
            }
            catch (ConnectionException e)
            {
                this.logSettingReadError("Error reading 'input.brightness' settings.", e);
                error = e;
            }
        }
        else if (this.isReadLevelForSetting(level, "input.saturation"))
        {
            try
            {
                final int[] data = new int[1];
                data[0] = lionInputDAO.getSaturation();
                connector.writeData(projectorAddress, LIONConstants.CMD_WRITE_INPUT_SATURATION, data);
            }
            catch (ConnectionException e)
            {
                this.logSettingReadError("Error reading 'input.saturation' settings.", e);
                error = e;
            }
        }
        else if (this.isReadLevelForSetting(level, "input.sharpness"))
        {
            try
            {
                final int[] data = new int[1];
                // Adding 7 undoes the read shift: sharpness -4 is sent as 3, and 0 as 7.
                data[0] = lionInputDAO.getSharpness() + 7;
                connector.writeData(projectorAddress, LIONConstants.CMD_WRITE_INPUT_SHARPNESS, data);
            }
            catch (ConnectionException e)
            {
                this.logSettingReadError("Error reading 'input.sharpness' settings.", e);
                error = e;
            }
        }
        else if (this.isReadLevelForSetting(level, "input.tint"))
        {
            try
            {
                final int[] data = new int[1];
                data[0] = lionInputDAO.getTint();
                connector.writeData(projectorAddress, LIONConstants.CMD_WRITE_INPUT_TINT, data);
            }
            catch (ConnectionException e)
            {
                this.logSettingReadError("Error reading 'input.tint' settings.", e);
                error = e;
            }
        }
        else if (this.isReadLevelForSetting(level, "input.noisereduction"))
        {
            try
            {
                final int[] data = new int[1];
                data[0] = lionInputDAO.getNoiseReduction();
                connector.writeData(projectorAddress, LIONConstants.CMD_WRITE_INPUT_NOISEREDUCTION, data);
            }
            catch (ConnectionException e)
            {
                this.logSettingReadError("Error reading 'input.noisereduction' settings.", e);
                error = e;
            }
        }
        else if (this.isReadLevelForSetting(level, "red.offset"))
        {
            try
            {
                final int[] data = new int[1];
                // Black balance values go to the offset commands and, below, white balance values
                // go to the gain commands, matching the read side.
                data[0] = lionInputDAO.getInputBalanceBlackRed();
                connector.writeData(projectorAddress, LIONConstants.CMD_WRITE_INPUT_OFFSET_RED, data);
            }
            catch (ConnectionException e)
            {
                this.logSettingReadError("Error reading 'red.offset' settings.", e);
                error = e;
            }
        }
        else if (this.isReadLevelForSetting(level, "green.offset"))
        {
            try
            {
                final int[] data = new int[1];
                data[0] = lionInputDAO.getInputBalanceBlackGreen();
                connector.writeData(projectorAddress, LIONConstants.CMD_WRITE_INPUT_OFFSET_GREEN, data);
            }
            catch (ConnectionException e)
            {
                this.logSettingReadError("Error reading 'green.offset' settings.", e);
                error = e;
            }
        }
        else if (this.isReadLevelForSetting(level, "blue.offset"))
        {
            try
            {
                final int[] data = new int[1];
                data[0] = lionInputDAO.getInputBalanceBlackBlue();
                connector.writeData(projectorAddress, LIONConstants.CMD_WRITE_INPUT_OFFSET_BLUE, data);
            }
            catch (ConnectionException e)
            {
                this.logSettingReadError("Error reading 'blue.offset' settings.", e);
                error = e;
            }
        }
        else if (this.isReadLevelForSetting(level, "red.gain"))
        {
            try
            {
                final int[] data = new int[1];
                data[0] = lionInputDAO.getInputBalanceWhiteRed();
                connector.writeData(projectorAddress, LIONConstants.CMD_WRITE_INPUT_GAIN_RED, data);
            }
            catch (ConnectionException e)
            {
                this.logSettingReadError("Error reading 'red.gain' settings.", e);
                error = e;
            }
        }
        else if (this.isReadLevelForSetting(level, "green.gain"))
        {
            try
            {
                final int[] data = new int[1];
                data[0] = lionInputDAO.getInputBalanceWhiteGreen();
                connector.writeData(projectorAddress, LIONConstants.CMD_WRITE_INPUT_GAIN_GREEN, data);
            }
            catch (ConnectionException e)
            {
                this.logSettingReadError("Error reading 'green.gain' settings.", e);
                error = e;
            }
        }
        else if (this.isReadLevelForSetting(level, "blue.gain"))
        {
            try
            {
                final int[] data = new int[1];
                data[0] = lionInputDAO.getInputBalanceWhiteBlue();
                connector.writeData(projectorAddress, LIONConstants.CMD_WRITE_INPUT_GAIN_BLUE, data);
            }
            catch (ConnectionException e)
            {
                this.logSettingReadError("Error reading 'blue.gain' settings.", e);
                error = e;
            }
        }
        else
        {
            // An unsupported level sends nothing and does not throw.
            this.getLogger().debug("Not supported level '" + level + "'");
        }
        
        // The exception is rethrown only after the chain, so it has already been logged by its
        // branch.
        if (error != null)
            throw error;
        
    }
}
