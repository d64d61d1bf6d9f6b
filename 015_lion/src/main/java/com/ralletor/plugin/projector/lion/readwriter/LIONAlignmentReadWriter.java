/*
 * Moves the LION projector's alignment values between a LIONAlignmentDataObject and the device,
 * one level per call, using the connector the base class returns for the data object's projector.
 * readSettings and writeSettings each pick one branch from the level string. A read stores the
 * device value in the data object, and a write sends the stored value to the device. Vertical
 * keystone reads are handed to readKeystone. A ConnectionException from a branch is logged, held,
 * and thrown only after the branch ends. Blanking and Scenergix requests fail at once with an
 * IllegalStateException.
 */
package com.ralletor.plugin.projector.lion.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.lion.LIONConstants;
import com.ralletor.plugin.projector.lion.dao.LIONAlignmentDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.ptoolset.core.readwriter.AlignmentReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;

/**
 * Reads and writes the alignment settings (gamma, vertical keystone, color temperature) of a LION projector.
 */
public class LIONAlignmentReadWriter extends AlignmentReadWriter
{

    public LIONAlignmentReadWriter()
    {
        super();
    }
    
    @Override
    public boolean isLevelSupported(String level)
    {
        // Gamma is accepted here; "optical.dimmer" is not, as readSettings and writeSettings
        // handle no such level. Anything else falls back to the base class.
        if ("optical.dimmer".equals(level) || "gamma.index".equals(level))
            return "gamma.index".equals(level);
        return (super.isLevelSupported(level));
    }

    /**
     * Reads one alignment value chosen by substring match on level, and the first matching branch
     * wins. A level containing "gamma.index" is read as gamma even if it also contains another
     * key. A null level throws NullPointerException at the first contains call once the data
     * object checks pass.
     */
    @Override
    public void readSettings(ProjectorAlignmentDataObject alignmentDAO, String level) throws ApplyException, ConnectionException
    {
        ConnectionException error = null;
        final LIONAlignmentDataObject lionAlign;
        final Abstract_Barco_LCDDLP_Connector connector;

        // A null data object, or one of any other class, is ignored without error, so the caller
        // gets no sign that nothing was read.
        if (alignmentDAO == null || !(alignmentDAO instanceof LIONAlignmentDataObject))
            return;
        // A projector in standby is not queried and the data object keeps its earlier values. This
        // check runs before getConnector, so no connector is requested for a standby device.
        if (alignmentDAO.getProjector().isDeviceInStandby())
            return;
        lionAlign = (LIONAlignmentDataObject) alignmentDAO;
        connector = this.getConnector(alignmentDAO.getProjector());
        if (level.contains("gamma.index"))
        {
            this.getLogger().debug("Reading Gamma");
            // Unlike the other branches, this one catches any Exception and only logs it, never
            // storing it in error. A failed gamma read therefore returns normally and leaves the
            // old gamma index in place.
            try
            {
                int gammaIndex = connector.readUnsignedInt(alignmentDAO.getProjector().getAddress(),
                        "gamma.index");
                lionAlign.setGammaIndex(gammaIndex);
            }
            catch (Exception e)
            {
                this.logSettingReadError("gamma", e);
            }
        }
        else if (level.contains("keystone.ver"))
        {
            // readKeystone checks keystone.ver again and throws its own ConnectionException, so
            // error stays null on this path.
            this.readKeystone(alignmentDAO, level);
        }
        else if (level.contains("color.temperature"))
        {
            this.getLogger().debug("Reading Color Space");
            int value;
            try
            {
                value = connector.readByte(alignmentDAO.getProjector().getAddress(),
                        LIONConstants.CMD_READ_COLOR_TEMPERATURE);
                lionAlign.setColorTemperature(value);
            }
            catch (ConnectionException e)
            {
                this.logSettingReadError("color temperature", e);
                error = e;
            }
        }
        else
        {
            this.getLogger().debug("Reading level '" + level + "' is not supported");
        }
        // On failure the setter was skipped, so the data object keeps its previous value for that
        // setting.
        if (error != null)
            throw error;
    }

    /**
     * Reads the vertical keystone value from the projector into the given alignment data object.
     *
     * @param alignmentDAO The alignment data object receiving the keystone value.
     * @param level The level to read.
     *
     * @throws ApplyException
     * @throws ConnectionException
     */
    public void readKeystone(ProjectorAlignmentDataObject alignmentDAO, String level) throws ApplyException, ConnectionException
    {
        ConnectionException error = null;
        final Abstract_Barco_LCDDLP_Connector connector;

        // The connector is fetched before the level check, so it is requested even when level
        // lacks keystone.ver and the method then does nothing.
        connector = this.getConnector(alignmentDAO.getProjector());
        if (level.contains("keystone.ver"))
        {
            this.getLogger().debug("Reading Vertical Keystone");
            try
            {
                final int[] val;
                final int keystoneValue;

                // The reply must hold at least two entries, because only val[1] carries the
                // keystone. For example, val[1] = 25 stores +5 and val[1] = 12 stores -8.
                val = connector.readData(alignmentDAO.getProjector().getAddress(),
                        LIONConstants.CMD_READ_KEYSTONE_VERTICAL);
                // the device reports the keystone with an offset of 20
                keystoneValue = val[1] - 20;
                alignmentDAO.setKeystone(ProjectorAlignmentDataObject.KeystoneCorrection.Vertical,
                        keystoneValue);
            }
            catch (ConnectionException e)
            {
                this.logSettingReadError("keystone, vertical", e);
                error = e;
            }
        }
        if (error != null)
            throw error;
    }

    /**
     * Unlike readSettings there is no standby check, so a write is attempted whenever the data
     * object is a LIONAlignmentDataObject. Gamma is chosen by substring match, while keystone and
     * color temperature are chosen by isApplyLevelForSetting.
     */
    public void writeSettings(ProjectorAlignmentDataObject alignmentDAO, String level) throws ApplyException, ConnectionException
    {
        ConnectionException error = null;
        final LIONAlignmentDataObject lionAlign;
        final Abstract_Barco_LCDDLP_Connector connector;
        
        if (alignmentDAO == null || !(alignmentDAO instanceof LIONAlignmentDataObject))
            return;
        lionAlign = (LIONAlignmentDataObject) alignmentDAO;
        connector = this.getConnector(alignmentDAO.getProjector());
        if (level.contains("gamma.index"))
        {
            this.getLogger().debug("Writing Gamma");
            // A failed gamma write is logged and rethrown after the branch.
            try
            {
                // The full level string, not the literal "gamma.index", is passed to the connector
                // as the setting name.
                connector.writeSettingValue(lionAlign.getProjector().getAddress(), level, lionAlign.getGammaIndex());
            }
            catch (ConnectionException e)
            {
                this.logSettingWriteError("gamma", e);
                error = e;
            }
        }
        else if (this.isApplyLevelForSetting(level, "keystone.ver"))
        {
            this.getLogger().debug("Writing Vertical Keystone");
            // data[0] stays 0 by array default, and only data[1] carries the value, the same slot
            // readKeystone reads. Adding 20 reverses the read offset: keystone -3 is sent as 17
            // and +5 as 25.
            final int[] data = new int[2];
            data[1] = (lionAlign.getKeystone(ProjectorAlignmentDataObject.KeystoneCorrection.Vertical)) + 20;
            try
            {
                connector.writeData(alignmentDAO.getProjector().getAddress(), LIONConstants.CMD_WRITE_KEYSTONE_VERTICAL,
                        data);
            }
            catch (ConnectionException e)
            {
                this.logSettingWriteError("vertical keystone", e);
                error = e;
            }
        }
        else if (this.isApplyLevelForSetting(level, "color.temperature"))
        {
            this.getLogger().debug("Writing Color Temperature");
            final int[] data = new int[1];
            data[0] = (lionAlign.getColorTemperature());

            try
            {
                connector.writeData(alignmentDAO.getProjector().getAddress(), LIONConstants.CMD_WRITE_COLOR_TEMPERATURE,
                        data);
            }
            catch (ConnectionException e)
            {
                this.logSettingWriteError("color temperature", e);
                error = e;
            }
        }
        else
        {
            this.getLogger().debug("Unsupported write level '" + level + "'");
            // Returns before the throw check, so an unsupported level ends quietly after the debug
            // line.
            return;
        }
        if (error != null)
            throw error;
    }

    /**
     * IllegalStateException is unchecked, so it gets past callers that only handle the declared
     * ApplyException and ConnectionException.
     */
    public void readBlanking(final ProjectorAlignmentDataObject dao, String level) throws ApplyException,
            ConnectionException
    {
        throw new IllegalStateException("Blanking is not supported by the LION device");
    }
    
    public void writeBlanking(final ProjectorAlignmentDataObject dao, String level) throws ApplyException,
            ConnectionException
    {
        throw new IllegalStateException("Blanking is not supported by the LION device");
    }

    /**
     * Fails at once like the blanking methods; no device access happens.
     */
    public void readScenergix(final ProjectorAlignmentDataObject dao, String level) throws ApplyException,
            ConnectionException
    {
        throw new IllegalStateException("Scenergix is not supported by the LION device");
    }

    public void writeScenergix(final ProjectorAlignmentDataObject dao, String level) throws ApplyException,
            ConnectionException
    {
        throw new IllegalStateException("Scenergix is not supported by the LION device");
    }

}
