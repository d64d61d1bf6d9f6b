/*
 * Reads and writes FLM alignment settings, adding gamma index, keystone and four-sided scenergix
 * black level handling to the parent read/writer. Loading the class registers the four black level
 * side names with the shared command map, and the black level helpers address the connector by
 * exactly those names. writeSettings and readSettings choose a branch by substring tests on the
 * level and hand anything else to the parent. The black level helpers try every selected side even
 * after a failure and throw one collected error at the end, while the keystone helpers record in
 * keystoneEnabled whether the projector accepted the command.
 */
package com.ralletor.plugin.projector.flm.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.flm.FLMConstants;
import com.ralletor.plugin.projector.flm.dao.FLMAlignmentDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.ptoolset.core.readwriter.AlignmentReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_CommandMap;
import com.ralletor.toolset.core.comm.CommandNACKException;

/**
 * The static block runs once when the class is initialized, so the side names are registered
 * before any instance can use them.
 */
public class FLMAlignmentReadWriter extends AlignmentReadWriter {
    static {
        // This static block will be executed once the first time this
        // class is loaded into the JVM, either explicitly or implicitly. It will
        // register the alignment commands with the common command map.
        Barco_LCDDLP_CommandMap.addSettingCommand("scenergix.black.level.top",
                FLMConstants.CMD_READ_SCENERGIX_BLACK_LEVEL_TOP,
                FLMConstants.CMD_WRITE_SCENERGIX_BLACK_LEVEL_TOP, 2);

        Barco_LCDDLP_CommandMap.addSettingCommand("scenergix.black.level.bottom",
                FLMConstants.CMD_READ_SCENERGIX_BLACK_LEVEL_BOTTOM,
                FLMConstants.CMD_WRITE_SCENERGIX_BLACK_LEVEL_BOTTOM, 2);

        Barco_LCDDLP_CommandMap.addSettingCommand("scenergix.black.level.left", FLMConstants.CMD_READ_SCENERGIX_BLACK_LEVEL_LEFT,
                FLMConstants.CMD_WRITE_SCENERGIX_BLACK_LEVEL_LEFT, 2);

        Barco_LCDDLP_CommandMap.addSettingCommand("scenergix.black.level.right",
                FLMConstants.CMD_READ_SCENERGIX_BLACK_LEVEL_RIGHT, FLMConstants.CMD_WRITE_SCENERGIX_BLACK_LEVEL_RIGHT,
                2);
    }

    @Override
    public boolean isLevelSupported(String level) {
        // Only the exact string gamma.index is claimed here. writeSettings and readSettings match
        // it with contains, so a longer name that holds it goes to the gamma branch there but is
        // judged by the parent here.
        if ("gamma.index".equals(level)) {
            return true; // FLM supports the setting
        }

        return super.isLevelSupported(level);
    }

    @Override
    public void writeSettings(ProjectorAlignmentDataObject dao, String level) throws ApplyException, ConnectionException {
        // A null data object is ignored. A null level is not checked and fails with a
        // NullPointerException at the first contains call.
        if (dao == null) {
            return;
        }

        Abstract_Barco_LCDDLP_Connector connector = getConnector((dao.getProjector()));

        // The tests run in this order and the first match wins. For example, keystone.hor goes to
        // writeKeystone, and a level holding both gamma.index and a black level name is treated as
        // gamma.
        if (level.contains("gamma.index")) {
            try {
                // A data object that is not an FLMAlignmentDataObject fails here with a
                // ClassCastException, which the catch below does not handle.
                FLMAlignmentDataObject flmAlign = (FLMAlignmentDataObject) dao;

                // The value is sent under the caller's level string, not a fixed gamma.index name.
                connector.writeSettingValue(flmAlign.getProjector().getAddress(), level, flmAlign.getGammaIndex());
            } catch (ConnectionException e) {
                // Gamma write failures are logged and rethrown, as black level and keystone write
                // failures are.
                logSettingWriteError("gamma", e);
                throw e;
            }
        } else if (level.contains("keystone.hor")
                || level.contains("keystone.ver")) {
            writeKeystone(dao, level);
        } else if (level.contains("scenergix.black.level")
                || level.contains("scenergix.black.level.top")
                || level.contains("scenergix.black.level.bottom")
                || level.contains("scenergix.black.level.left")
                || level.contains("scenergix.black.level.right")) {
            // Every side name contains scenergix.black.level, so the first test alone already
            // matches the general level and all four sides.
            writeBlackLevelScenergix((FLMAlignmentDataObject) dao, level);
        } else {
            super.writeSettings(dao, level);
        }
    }

    /**
     * Write the black level scenergix setting level to the device.
     * 
     * @param dao      the data object
     * @param level    the level
     * @throws ApplyException       if there is an error applying the setting
     * @throws ConnectionException if there is an error with the connection
     */
    private void writeBlackLevelScenergix(FLMAlignmentDataObject dao, String level)
            throws ApplyException, ConnectionException {

        getLogger().debug("writeBlackLevelScenergix");

        // A side level writes that side; the general "scenergix.black.level" writes all four, as the
        // read reads all four. Each failure is logged first and the last one is rethrown at the end.
        ConnectionException error = null;

        Abstract_Barco_LCDDLP_Connector connector = getConnector(dao.getProjector());

        // **********************************************************************
        // Top
        // **********************************************************************
        if (level.contains("scenergix.black.level.top") || level.equals("scenergix.black.level")) {
            // Only ConnectionException is caught per side. Any other exception leaves the method
            // at once, and the sides after it are not written.
            try {
                int value = dao.getScenergixBlackLevelTop();

                // The side's own name is used, not the caller's level, so it matches a name
                // registered in the static block.
                connector.writeSettingValue(dao.getProjector().getAddress(),
                        "scenergix.black.level.top", value);
            } catch (ConnectionException e) {
                logSettingWriteError("scenergix.black.level.top", e);
                // Overwriting error keeps only the latest failure. If top and right both fail, the
                // right exception is thrown and the top one appears only in the log.
                error = e;
            }
        }
// **********************************************************************
// Bottom
// **********************************************************************
        if (level.contains("scenergix.black.level.bottom") || level.equals("scenergix.black.level")) {
            try {
                int i = dao.getScenergixBlackLevelBottom();

                connector.writeSettingValue(dao.getProjector().getAddress(),
                        "scenergix.black.level.bottom", i);
            } catch (ConnectionException e) {
                logSettingWriteError("scenergix.black.level.bottom", e);
                error = e;
            }
        }
// **********************************************************************
// Left
// **********************************************************************
        if (level.contains("scenergix.black.level.left") || level.equals("scenergix.black.level")) {
            try {
                int i = dao.getScenergixBlackLevelLeft();

                connector.writeSettingValue(dao.getProjector().getAddress(),
                        "scenergix.black.level.left", i);
            } catch (ConnectionException e) {
                logSettingWriteError("scenergix.black.level.left", e);
                error = e;
            }
        }
// **********************************************************************
// Right
// **********************************************************************
        if (level.contains("scenergix.black.level.right") || level.equals("scenergix.black.level")) {
            try {
                int i = dao.getScenergixBlackLevelRight();

                connector.writeSettingValue(dao.getProjector().getAddress(),
                        "scenergix.black.level.right", i);
            } catch (ConnectionException e) {
                logSettingWriteError("scenergix.black.level.right", e);
                error = e;
            }
        }

        if (error != null) {
            throw error;
        }
    }

    @Override
    public void readSettings(ProjectorAlignmentDataObject dao, String level) throws ApplyException, ConnectionException {

        // With a null data object nothing is read, and the data object stays as it was.
        if (dao == null) {
            return;
        }

        Abstract_Barco_LCDDLP_Connector connector = getConnector((dao.getProjector()));

        if (level.contains("gamma.index")) {
            try {
                FLMAlignmentDataObject flmAlign = (FLMAlignmentDataObject) dao;

                // Unlike the write, the read always uses the fixed gamma.index name, whatever
                // level string matched.
                int i = connector.readUnsignedInt(dao.getProjector().getAddress(), "gamma.index");

                flmAlign.setGammaIndex(i);
            } catch (Exception e) {
                // Every exception here, including a failed cast, is only logged. A gamma read
                // therefore never throws, and the data object keeps its previous gamma index.
                logSettingReadError("gamma", e);
            }
        } else if (level.contains("keystone.hor")
                || level.contains("keystone.ver")) {
            readKeystone(dao, level);
        } else if (level.contains("scenergix.black.level")
                || level.contains("scenergix.black.level.top")
                || level.contains("scenergix.black.level.bottom")
                || level.contains("scenergix.black.level.left")
                || level.contains("scenergix.black.level.right")) {
            readBlackLevelScenergix((FLMAlignmentDataObject) dao, level);
        } else {
            super.readSettings(dao, level);
        }
    }

    /**
     * Read the black level scenergix setting level from the device into the data
     * object.
     * 
     * @param dao        the data object
     * @param level      the setting
     * @throws ApplyException       if there is an error applying the setting
     * @throws ConnectionException if there is an error with the connection
     */
    public void readBlackLevelScenergix(FLMAlignmentDataObject dao, String level) throws ApplyException, ConnectionException {

        // Unlike readSettings, this public method does not check for a null data object; a null
        // fails at getProjector below.
        ConnectionException error = null;

        Abstract_Barco_LCDDLP_Connector connector = getConnector(dao.getProjector());

        // **********************************************************************
        // Top
        // **********************************************************************
        if (level.contains("scenergix.black.level")
                || level.contains("scenergix.black.level.top")) {
            try {
                // The setter runs only if readUnsignedInt returns, so a failed read leaves that
                // side's stored value unchanged.
                dao.setScenergixBlackLevelTop(connector.readUnsignedInt(dao.getProjector().getAddress(),
                        "scenergix.black.level.top"));
            } catch (ConnectionException e) {
                logSettingReadError("scenergix.black.level.top", e);
                error = e;
            }
        }
// **********************************************************************
// Bottom
// **********************************************************************
        if (level.contains("scenergix.black.level")
                || level.contains("scenergix.black.level.bottom")) {
            try {
                dao.setScenergixBlackLevelBottom(
                        connector.readUnsignedInt(dao.getProjector().getAddress(),
                                "scenergix.black.level.bottom"));
            } catch (ConnectionException e) {
                logSettingReadError("scenergix.black.level.bottom", e);
                error = e;
            }
        }
// **********************************************************************
// Left
// **********************************************************************
        if (level.contains("scenergix.black.level")
                || level.contains("scenergix.black.level.left")) {
            try {
                dao.setScenergixBlackLevelLeft(connector.readUnsignedInt(dao.getProjector().getAddress(),
                        "scenergix.black.level.left"));
            } catch (ConnectionException e) {
                logSettingReadError("scenergix.black.level.left", e);
                error = e;
            }
        }
// **********************************************************************
// Right
// **********************************************************************
        if (level.contains("scenergix.black.level")
                || level.contains("scenergix.black.level.right")) {
            try {
                dao.setScenergixBlackLevelRight(connector.readUnsignedInt(dao.getProjector().getAddress(),
                        "scenergix.black.level.right"));
            } catch (ConnectionException e) {
                logSettingReadError("scenergix.black.level.right", e);
                error = e;
            }
        }

        if (error != null) {
            throw error;
        }
    }

    /**
     * Read the keystone setting level from the device into the data object.
     * 
     * @param dao        the data object
     * @param level      the setting
     * @throws ApplyException       if there is an error applying the setting
     * @throws ConnectionException if there is an error with the connection
     */
    public void readKeystone(ProjectorAlignmentDataObject dao, String level) throws ApplyException, ConnectionException {

        ConnectionException error = null;

        Abstract_Barco_LCDDLP_Connector connector = getConnector(dao.getProjector());

        // The cast comes before any read, so a data object that is not an FLMAlignmentDataObject
        // fails with a ClassCastException and nothing is read.
        FLMAlignmentDataObject flmAlign = (FLMAlignmentDataObject) dao;

        // **********************************************************************
        // Horizontal
        // **********************************************************************
        if (level.contains("keystone.hor")) {
            try {
                // This uses readSignedInt, unlike the readUnsignedInt calls for gamma and black
                // level.
                int val = connector.readSignedInt(dao.getProjector().getAddress(), "keystone.hor");

                dao.setKeystone(ProjectorAlignmentDataObject.KeystoneCorrection.Horizontal, val);

                // A successful read sets keystoneEnabled, so the flag follows the projector's
                // latest answer.
                flmAlign.setKeystoneEnabled(true);
            } catch (CommandNACKException e) {

                // A NACK is taken to mean the projector does not offer keystone. The flag is
                // cleared and, unlike other connection failures, nothing is thrown.
                logErrorMsg("keystone not supported (NACKed)", e);
                flmAlign.setKeystoneEnabled(false);
            } catch (ConnectionException e) {
                logSettingReadError("keystone, horizontal", e);
                error = e;
            }
        }

        if (error != null) {
            throw error;
        }
    }

    /**
     * Write the keystone setting level to the device.
     * 
     * @param dao        the data object
     * @param level      the level
     * @throws ApplyException       if there is an error applying the setting
     * @throws ConnectionException if there is an error with the connection
     */
    public void writeKeystone(ProjectorAlignmentDataObject dao, String level) throws ApplyException, ConnectionException {
        Abstract_Barco_LCDDLP_Connector connector = getConnector((dao.getProjector()));

        FLMAlignmentDataObject flmAlign = (FLMAlignmentDataObject) dao;

        try {
            // The caller's level names both the command and the value taken from the data object,
            // so keystone.hor sends the value getSettingAsInt returns for keystone.hor.
            connector.writeSettingValue(dao.getProjector().getAddress(), level, dao.getSettingAsInt(level));

            flmAlign.setKeystoneEnabled(true);
        } catch (CommandNACKException e) {
            // Unlike readKeystone, a NACK on write clears the flag and is still rethrown, so the
            // caller sees the failure.
            flmAlign.setKeystoneEnabled(false);

            logErrorMsg("keystone not supported (NACKed)", e);
            throw e;
        } catch (ConnectionException e) {
            logSettingWriteError("keystone", e);
            // Other connection failures leave keystoneEnabled as it was and are rethrown after
            // logging.
            throw e;
        }
    }

}
