package com.ralletor.ptoolset.core.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject.KeystoneCorrection;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Constants;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

import java.util.Arrays;
import java.util.List;

/**
 * Reads and writes the alignment of a projector: horizontal keystone, the Scenergix (edge
 * blending) status, area and black levels, and the colours shown (red = 1, green = 2, blue = 4).
 * Scenergix values are written with the write form of their read command (0x20 instead of 0x21).
 */
public class AlignmentReadWriter extends AbstractProjectorBasedReadWriter {

    private static final List<String> LEVELS = Arrays.asList(LEVEL_ALL, "keystone.hor", "white.peaking", "scenergix.all", "scenergix.status",
            "scenergix.top", "scenergix.bottom", "scenergix.left", "scenergix.right", "scenergix.blacklevel.all",
            "scenergix.blacklevel.red", "scenergix.blacklevel.green", "scenergix.blacklevel.blue");

    @Override
    public boolean isLevelSupported(String level) {
        // the families' alignment read-writers rely on these too: gamma, keystone, colour, P7 targets and modes, blanking
        return level.contains("dao.refresh") || LEVELS.contains(level)
                || level.matches("(keystone|gamma|color|p7|slm\\.p7|blank|scenergix)\\..*");
    }

    @Override
    public void readSettings(AbstractDataObject dao, String level) throws ExtensionInvokeException, ConnectionException, ApplyException {
        if (!(dao instanceof ProjectorAlignmentDataObject)) {
            throw new ExtensionInvokeException("Unsupported dao (" + dao.getClass().getName() + ")");
        }
        readSettings((ProjectorAlignmentDataObject) dao, level);
    }

    @Override
    public void writeSettings(AbstractDataObject dao, String level) throws ExtensionInvokeException, ConnectionException, ApplyException {
        if (!(dao instanceof ProjectorAlignmentDataObject)) {
            throw new ExtensionInvokeException("Unsupported dao (" + dao.getClass().getName() + ")");
        }
        writeSettings((ProjectorAlignmentDataObject) dao, level);
    }

    /** Reads the keystone and/or the Scenergix settings of the level. */
    public void readSettings(ProjectorAlignmentDataObject dao, String level) throws ApplyException, ConnectionException {
        AbstractProjectorDataObject projector = dao.getProjector();
        if (isReadLevelForSetting(level, "keystone.hor") && dao.supportsKeystoneCorrection(KeystoneCorrection.Horizontal)) {
            try {
                int value = getConnector(projector).readSignedInt(projector.getAddress(), "keystone.hor");
                dao.setKeystone(KeystoneCorrection.Horizontal, value);
            } catch (ConnectionException e) {
                logSettingReadError("keystone.hor", e);
                throw e;
            }
        }
        if (level.contains("scenergix") || level.contains("dao.refresh")) {
            readScenergix(dao, level);
        }
        if (level.contains(ProjectorAlignmentDataObject.SETTING_DISPLAY_COLOR)) {
            try {
                int[] data = getConnector(projector).readData(projector.getAddress(), Barco_LCDDLP_Constants.CMD_READ_COLOR_SELECTION,
                        Barco_LCDDLP_Constants.CMD_DATA_COLOR_SELECTION);
                if (data != null && data.length > 0) {
                    dao.setDisplayColor(data[0]);
                }
            } catch (ConnectionException e) {
                logSettingReadError("color.selection", e);
                throw e;
            }
        }
    }

    /** Writes the keystone or the Scenergix settings of the level. */
    public void writeSettings(ProjectorAlignmentDataObject dao, String level) throws ApplyException, ConnectionException {
        if (level.startsWith("keystone") || level.equals(LEVEL_ALL)) {
            writeKeystone(dao, level);
        }
        if (level.contains("scenergix") || level.equals(LEVEL_ALL)) {
            writeScenergix(dao, level);
        }
        if (level.contains(ProjectorAlignmentDataObject.SETTING_DISPLAY_COLOR)) {
            // the selection's bits as they are (the HDX series sends them inverted)
            int[] data = Arrays.copyOf(Barco_LCDDLP_Constants.CMD_DATA_COLOR_SELECTION,
                    Barco_LCDDLP_Constants.CMD_DATA_COLOR_SELECTION.length + 1);
            data[data.length - 1] = dao.getDisplayColor();
            AbstractProjectorDataObject projector = dao.getProjector();
            try {
                getConnector(projector).writeData(projector.getAddress(), Barco_LCDDLP_Constants.CMD_WRITE_COLOR_SELECTION, data);
            } catch (ConnectionException e) {
                logSettingWriteError("color.selection", e);
                throw e;
            }
        }
    }

    /** Writes the horizontal keystone (the only keystone of the common command set). */
    public void writeKeystone(ProjectorAlignmentDataObject dao, String level) throws ApplyException, ConnectionException {
        if (!dao.supportsKeystoneCorrection(KeystoneCorrection.Horizontal) || !isApplyLevelForSetting(level, "keystone.hor")) {
            if (!level.equals(LEVEL_ALL)) {
                throw new ApplyException("Keystone level '" + level + "' is not supported");
            }
            return;
        }
        AbstractProjectorDataObject projector = dao.getProjector();
        try {
            getConnector(projector).writeSettingValue(projector.getAddress(), "keystone.hor", dao.getKeystone(KeystoneCorrection.Horizontal));
        } catch (ConnectionException e) {
            logSettingWriteError("keystone.hor", e);
            throw e;
        }
    }

    /** Reads the Scenergix status, area ("scenergix.top" ...) and black levels of the level. */
    public void readScenergix(ProjectorAlignmentDataObject dao, String level) throws ApplyException, ConnectionException {
        AbstractProjectorDataObject projector = dao.getProjector();
        Abstract_Barco_LCDDLP_Connector connector = getConnector(projector);
        int address = projector.getAddress();
        boolean all = level.contains("dao.refresh") && !level.contains("scenergix") || level.contains("scenergix.all");
        boolean blackLevels = all || level.contains("scenergix.blacklevel.all");
        try {
            if (all || level.contains("scenergix.status")) {
                dao.setScenergixStatus(connector.readByte(address, Barco_LCDDLP_Constants.CMD_SCENERGIX_STATUS_READ));
            }
            if (all || level.contains("scenergix.top")) {
                dao.setScenergixTop(readValue(connector, address, Barco_LCDDLP_Constants.CMD_SCENERGIX_SIZE_READ_TOP));
            }
            if (all || level.contains("scenergix.bottom")) {
                dao.setScenergixBottom(readValue(connector, address, Barco_LCDDLP_Constants.CMD_SCENERGIX_SIZE_READ_BOTTOM));
            }
            if (all || level.contains("scenergix.left")) {
                dao.setScenergixLeft(readValue(connector, address, Barco_LCDDLP_Constants.CMD_SCENERGIX_SIZE_READ_LEFT));
            }
            if (all || level.contains("scenergix.right")) {
                dao.setScenergixRight(readValue(connector, address, Barco_LCDDLP_Constants.CMD_SCENERGIX_SIZE_READ_RIGHT));
            }
            if (blackLevels || level.contains("scenergix.blacklevel.red")) {
                dao.setScenergixBlackLevelRed(readValue(connector, address, Barco_LCDDLP_Constants.CMD_SCENERGIX_BLACK_LEVEL_READ_RED));
            }
            if (blackLevels || level.contains("scenergix.blacklevel.green")) {
                dao.setScenergixBlackLevelGreen(readValue(connector, address, Barco_LCDDLP_Constants.CMD_SCENERGIX_BLACK_LEVEL_READ_GREEN));
            }
            if (blackLevels || level.contains("scenergix.blacklevel.blue")) {
                dao.setScenergixBlackLevelBlue(readValue(connector, address, Barco_LCDDLP_Constants.CMD_SCENERGIX_BLACK_LEVEL_READ_BLUE));
            }
        } catch (ConnectionException e) {
            logSettingReadError("scenergix (" + level + ")", e);
            throw e;
        }
    }

    /** Writes the Scenergix status, area and black levels of the level. */
    public void writeScenergix(ProjectorAlignmentDataObject dao, String level) throws ApplyException, ConnectionException {
        AbstractProjectorDataObject projector = dao.getProjector();
        Abstract_Barco_LCDDLP_Connector connector = getConnector(projector);
        int address = projector.getAddress();
        boolean all = level.equals(LEVEL_ALL) || level.equals("scenergix.all");
        boolean blackLevels = all || level.equals("scenergix.blacklevel.all");
        try {
            if (all || level.equals("scenergix.status")) {
                connector.writeData(address, Barco_LCDDLP_Constants.CMD_SCENERGIX_STATUS_WRITE, new int[] {dao.getScenergixStatus()});
            }
            if (all || level.equals("scenergix.top")) {
                writeValue(connector, address, Barco_LCDDLP_Constants.CMD_SCENERGIX_SIZE_READ_TOP, dao.getScenergixTop());
            }
            if (all || level.equals("scenergix.bottom")) {
                writeValue(connector, address, Barco_LCDDLP_Constants.CMD_SCENERGIX_SIZE_READ_BOTTOM, dao.getScenergixBottom());
            }
            if (all || level.equals("scenergix.left")) {
                writeValue(connector, address, Barco_LCDDLP_Constants.CMD_SCENERGIX_SIZE_READ_LEFT, dao.getScenergixLeft());
            }
            if (all || level.equals("scenergix.right")) {
                writeValue(connector, address, Barco_LCDDLP_Constants.CMD_SCENERGIX_SIZE_READ_RIGHT, dao.getScenergixRight());
            }
            if (blackLevels || level.equals("scenergix.blacklevel.red")) {
                writeValue(connector, address, Barco_LCDDLP_Constants.CMD_SCENERGIX_BLACK_LEVEL_READ_RED, dao.getScenergixBlackLevelRed());
            }
            if (blackLevels || level.equals("scenergix.blacklevel.green")) {
                writeValue(connector, address, Barco_LCDDLP_Constants.CMD_SCENERGIX_BLACK_LEVEL_READ_GREEN, dao.getScenergixBlackLevelGreen());
            }
            if (blackLevels || level.equals("scenergix.blacklevel.blue")) {
                writeValue(connector, address, Barco_LCDDLP_Constants.CMD_SCENERGIX_BLACK_LEVEL_READ_BLUE, dao.getScenergixBlackLevelBlue());
            }
        } catch (ConnectionException e) {
            logSettingWriteError("scenergix (" + level + ")", e);
            throw e;
        }
    }

    /**
     * Reads the blanking of the image edges. The common command set has no blanking; projectors
     * that have it override this.
     */
    public void readBlanking(ProjectorAlignmentDataObject dao, String level) throws ApplyException, ConnectionException {
        throw new ApplyException("Blanking is not supported by " + getClass().getSimpleName());
    }

    /** Writes the blanking of the image edges; see {@link #readBlanking}. */
    public void writeBlanking(ProjectorAlignmentDataObject dao, String level) throws ApplyException, ConnectionException {
        throw new ApplyException("Blanking is not supported by " + getClass().getSimpleName());
    }

    /** @return the 16 bit value (most significant byte first) the read command answers */
    private static int readValue(Abstract_Barco_LCDDLP_Connector connector, int address, int[] readCmd) throws ConnectionException {
        int[] data = connector.readData(address, readCmd);
        if (data == null || data.length == 0) {
            throw new ConnectionException("No or invalid return data");
        }
        return data.length == 1 ? data[0] & 0xFF : ((data[0] & 0xFF) << 8) | (data[1] & 0xFF);
    }

    private static void writeValue(Abstract_Barco_LCDDLP_Connector connector, int address, int[] readCmd, int value)
            throws ConnectionException {
        int[] writeCmd = readCmd.clone();
        writeCmd[0] = 0x20;
        connector.writeData(address, writeCmd, new int[] {(value >> 8) & 0xFF, value & 0xFF});
    }
}
