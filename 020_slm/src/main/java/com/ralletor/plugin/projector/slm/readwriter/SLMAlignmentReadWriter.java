/*
 * Reads and writes SLM projector alignment settings. Each "level" string is sent either to an
 * SLM-specific helper or to the parent AlignmentReadWriter. A static block registers four SLM
 * edge-size setting names with the command map when the class loads; writeSLMScenergixValues later
 * writes by those names. Most helpers follow one pattern: build a command with the projector
 * address, send it through the connector from getConnector, parse the reply, then pause 300 ms. P7
 * target colours are held in the data object scaled by 10: readP7Value multiplies by 10 and
 * writeSLMP7Values divides by 10 before sending. readSettings and writeSettings do nothing when
 * the projector is in standby or the data object is not an SLMAlignmentDataObject.
 */
package com.ralletor.plugin.projector.slm.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.slm.SLMConstants;
import com.ralletor.plugin.projector.slm.dao.SLMAlignmentDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.ptoolset.core.readwriter.AlignmentReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Command;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_CommandMap;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Constants;
import com.ralletor.toolset.core.comm.ReadTimeoutException;

/**
 * SLM specific Alignment read/write.
 * SLM-specific handling:
 * SLM has a Gamma Index setting
 * SLM has support for the P7
 * SLM has support for scenergix, using SLM specific edge size commands
 */
public class SLMAlignmentReadWriter extends AlignmentReadWriter {

    static {
        // Runs once when the class loads, before any instance is used. These four names are
        // exactly the slmSpecificLevel values that writeSLMScenergixValues picks, so they must
        // stay in step with that method.
        Barco_LCDDLP_CommandMap.addSettingCommand("slm.scenergix.top", SLMConstants.CMD_SLM_SCENERGIX_TOP_READ, SLMConstants.CMD_SLM_SCENERGIX_TOP_WRITE, 2);
        Barco_LCDDLP_CommandMap.addSettingCommand("slm.scenergix.bottom", SLMConstants.CMD_SLM_SCENERGIX_BOTTOM_READ, SLMConstants.CMD_SLM_SCENERGIX_BOTTOM_WRITE, 2);
        Barco_LCDDLP_CommandMap.addSettingCommand("slm.scenergix.left", SLMConstants.CMD_SLM_SCENERGIX_LEFT_READ, SLMConstants.CMD_SLM_SCENERGIX_LEFT_WRITE, 2);
        Barco_LCDDLP_CommandMap.addSettingCommand("slm.scenergix.right", SLMConstants.CMD_SLM_SCENERGIX_RIGHT_READ, SLMConstants.CMD_SLM_SCENERGIX_RIGHT_WRITE, 2);
    }


    /**
     * Dispatches on substring matches of level, tested in order: "gamma.index", then "p7.all",
     * then "scenergix.all", then the single scenergix names. Any other level goes to the parent.
     * Because contains is used, a prefixed level such as "screen.scenergix.all" takes the same
     * branch as "scenergix.all".
     */
    @Override
    public void readSettings(ProjectorAlignmentDataObject dao, String level) throws ApplyException, ConnectionException {

        // --- Don't read in standby ---
        if (dao.getProjector().isDeviceInStandby()) {
            // The standby check runs first and returns quietly, so a standby projector yields no
            // reads and no exception for any level.
            getLogger().debug("The SLM projector is in standy, not reading settings for level '" + level + "'.");
            return;
        }

        getLogger().debug("readSettings for level '" + level + "'.");

        ConnectionException error = null;

        if (dao == null)
            return;

        if (!(dao instanceof SLMAlignmentDataObject))
            return;


        // "gamma.index" is tested before the parent fallback, so the gamma index never reaches the
        // generic reader.
        if (level.contains("gamma.index")) {
            getLogger().debug("readSettings SLM specific for level '" + level + "'.");
            readSLMGammaIndexSetting(dao);
        } else if (level.contains("p7.all")) {
            getLogger().debug("readSettings SLM specific for level '" + level + "'.");
            readSLMP7Settings(dao);
        } else if (level.contains("scenergix.all")) {
            readSLMScenergixSettings(dao);
        } else if (level.contains("scenergix.top") ||
                level.contains("scenergix.bottom") ||
                level.contains("scenergix.left") ||
                level.contains("scenergix.right") ||
                level.contains("scenergix.status") ||
                level.contains("scenergix.blacklevel.red") ||
                level.contains("scenergix.blacklevel.green") ||
                level.contains("scenergix.blacklevel.blue")) {
            // Single SLM edge, status or black-level reads are refused with an unchecked
            // exception. Callers must request "scenergix.all", which fills all eight values in one
            // pass.
            throw new IllegalStateException("SLM Scenergix values should be read all at once.");
        } else {
            getLogger().debug("reading generic for level '" + level + "'.");
            // Every level not caught above, including P7 levels other than "p7.all", is read by
            // the inherited generic logic.
            super.readSettings(dao, level);
        }

        if (error != null)
            throw error;
    }

    // ==================================================================================
    // Specifics to read/write to the SLM gamma index setting
    // ==================================================================================
    private void readSLMGammaIndexSetting(ProjectorAlignmentDataObject dao) {

        try {
            Abstract_Barco_LCDDLP_Connector connector = getConnector(dao.getProjector());

            int address = dao.getProjector().getAddress();
            // Reads by setting name rather than by raw command bytes. The cast below holds only
            // because readSettings calls this method after its instanceof check.
            int retrievedGammaIndex = connector.readUnsignedInt(address, "gamma.index");
            SLMAlignmentDataObject slmAlign = (SLMAlignmentDataObject) dao;
            slmAlign.setGammaIndex(retrievedGammaIndex);
        } catch (Exception e) {
            // Any failure, whether from the connector, the read or the cast, is logged under
            // "gamma" and not rethrown. The stored gamma index then keeps its previous value.
            logSettingReadError("gamma", e);
        }
    }

    // ==================================================================================
    // Specifics to read/write to the SLM P7
    // ==================================================================================
    private void readSLMP7Settings(ProjectorAlignmentDataObject dao) {

        // ----- Wait before reading the p7 settings -----
        try {
            // Fixed 2 s wait before the first P7 read. If the sleep is interrupted, the error is
            // logged and the reads go ahead at once.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            getLogger().error("Error while trying to sleep.");
        }

        // Eight sequential round trips, each followed by a 300 ms pause on success, so this block
        // takes at least about 2.4 s more. Each result comes back multiplied by 10, and a failed
        // read gives 0.
        int redX = readP7Value(dao, SLMConstants.CMD_SLM_P7_TARGET_RED_X_READ, 2);
        int redY = readP7Value(dao, SLMConstants.CMD_SLM_P7_TARGET_RED_Y_READ, 2);
        int greenX = readP7Value(dao, SLMConstants.CMD_SLM_P7_TARGET_GREEN_X_READ, 2);
        int greenY = readP7Value(dao, SLMConstants.CMD_SLM_P7_TARGET_GREEN_Y_READ, 2);
        int blueX = readP7Value(dao, SLMConstants.CMD_SLM_P7_TARGET_BLUE_X_READ, 2);
        int blueY = readP7Value(dao, SLMConstants.CMD_SLM_P7_TARGET_BLUE_Y_READ, 2);
        int whiteX = readP7Value(dao, SLMConstants.CMD_SLM_P7_TARGET_WHITE_X_READ, 2);
        int whiteY = readP7Value(dao, SLMConstants.CMD_SLM_P7_TARGET_WHITE_Y_READ, 2);

        getLogger().debug("redX: \t " + redX);
        getLogger().debug("redY: \t " + redY);

        getLogger().debug("greenX:\t " + greenX);
        getLogger().debug("greenY:\t " + greenY);

        getLogger().debug("blueX:\t " + blueX);
        getLogger().debug("blueY:\t " + blueY);

        getLogger().debug("whiteX:\t " + whiteX);
        getLogger().debug("whiteY:\t " + whiteY);

        // All eight targets are stored together, still in the ×10 scale that writeSLMP7Values
        // later undoes.
        dao.setTargetColors(redX, redY, greenX, greenY, blueX, blueY, whiteX, whiteY);

        // ----- P7 Mode -----
        int modeProjector = readP7Value(dao, SLMConstants.CMD_SLM_P7_MODE_READ, 1);

        // readP7Value scales by 10, undo that for the mode
        modeProjector = modeProjector / 10;

        String modeToSet = null;

        // Maps the projector's mode number to a level name. For example, a raw byte of 2 comes
        // back from readP7Value as 20, is divided back to 2, and selects "slm.p7.mode.ansi". A
        // failed read gives 0 and therefore "slm.p7.mode.projector". Any value above 3 leaves
        // modeToSet null, and that null is passed to setP7Mode.
        if (modeProjector == 0) {
            modeToSet = "slm.p7.mode.projector";
        } else if (modeProjector == 1) {
            modeToSet = "slm.p7.mode.custom";
        } else if (modeProjector == 2) {
            modeToSet = "slm.p7.mode.ansi";
        } else if (modeProjector == 3) {
            modeToSet = "slm.p7.mode.ebu";
        }

        getLogger().debug("Setting mode: " + modeToSet);
        ((SLMAlignmentDataObject) dao).setP7Mode(modeToSet);
    }

    /**
     * Sends the given read command to the projector's address, splits the reply using the same
     * command bytes, and decodes byteCount bytes as an int. The result is returned multiplied by
     * 10. For example, a decoded 312 becomes 3120. On any exception the result is 0, and the pause
     * is skipped.
     */
    private int readP7Value(ProjectorAlignmentDataObject alignmentDAO, int[] commandToSend, int byteCount) {

        int retrievedValue = 0;

        try {

            // ----- Create a command -----
            Barco_LCDDLP_Command command = new Barco_LCDDLP_Command(alignmentDAO.getProjector().getAddress(), commandToSend);

            // ----- Send the command (if possible) -----
            Abstract_Barco_LCDDLP_Connector connector = getConnector(alignmentDAO.getProjector());
            Barco_LCDDLP_Command retcommand = connector.sendAndReadCmd( command, true);

            // ----- Interpretate the returned command -----
            retcommand.splitCommand( commandToSend);
            // byteCount must match the reply width for the command. The P7 targets use 2 bytes and
            // the mode uses 1.
            retrievedValue = retcommand.getDataAsInt( byteCount, true);

            // Pause between consecutive reads
            Thread.sleep(300);

        }
        catch( Exception e) {
            // The exception is logged and swallowed, so callers cannot tell a failed read from a
            // real zero.
            logErrorMsg("Failed to retrieve data.", e);
        }

        // P7 values are returned scaled by 10
        return retrievedValue * 10;
    }


    /**
     * Reads all eight scenergix values in a fixed order: four edges, three black levels, then
     * status. Each read costs one round trip plus 300 ms, and only then are all eight fields set.
     * Unlike the P7 values, these are stored unscaled, and any read that fails is stored as 0.
     */
    public void readSLMScenergixSettings(ProjectorAlignmentDataObject dao) throws ApplyException, ConnectionException {

        // (Note: scenergix edge sizes are read on 2 bytes, black levels and status on 1 byte)

        // ------- Get information -------
        int scenergixValueTop = getScenergixValue(dao, Barco_LCDDLP_Constants.CMD_SCENERGIX_SIZE_READ_TOP, 2);
        int scenergixValueBottom = getScenergixValue(dao, Barco_LCDDLP_Constants.CMD_SCENERGIX_SIZE_READ_BOTTOM, 2);
        int scenergixValueLeft = getScenergixValue(dao, Barco_LCDDLP_Constants.CMD_SCENERGIX_SIZE_READ_LEFT, 2);
        int scenergixValueRight = getScenergixValue(dao, Barco_LCDDLP_Constants.CMD_SCENERGIX_SIZE_READ_RIGHT, 2);
        int scenergixValueRed = getScenergixValue(dao, Barco_LCDDLP_Constants.CMD_SCENERGIX_BLACK_LEVEL_READ_RED, 1);
        int scenergixValueGreen = getScenergixValue(dao, Barco_LCDDLP_Constants.CMD_SCENERGIX_BLACK_LEVEL_READ_GREEN, 1);
        int scenergixValueBlue = getScenergixValue(dao, Barco_LCDDLP_Constants.CMD_SCENERGIX_BLACK_LEVEL_READ_BLUE, 1);
        int scenergixValueStatus = getScenergixValue(dao, Barco_LCDDLP_Constants.CMD_SCENERGIX_STATUS_READ, 1);

        // ------- Update the corresponding screen input -------
        dao.setScenergixTop(scenergixValueTop);
        dao.setScenergixBottom(scenergixValueBottom);
        dao.setScenergixLeft(scenergixValueLeft);
        dao.setScenergixRight(scenergixValueRight);
        dao.setScenergixBlackLevelRed(scenergixValueRed);
        dao.setScenergixBlackLevelGreen(scenergixValueGreen);
        dao.setScenergixBlackLevelBlue(scenergixValueBlue);
        dao.setScenergixStatus(scenergixValueStatus);
    }

    /**
     * Does the same command round trip as readP7Value but applies no ×10 scaling and logs each
     * decoded value. Although the method declares ConnectionException, every exception in the
     * body, including one from getConnector, is caught, logged and turned into a return of 0.
     */
    private int getScenergixValue(ProjectorAlignmentDataObject alignmentDAO, int[] commandToSend, int returnValueLength) throws ConnectionException {

        int retrievedValue = 0;

        try {

            // ----- Create a command -----
            Barco_LCDDLP_Command command = new Barco_LCDDLP_Command(alignmentDAO.getProjector().getAddress(), commandToSend);

            // ----- Send the command (if possible) -----
            Abstract_Barco_LCDDLP_Connector connector = getConnector(alignmentDAO.getProjector());

            // ----- Interpretate the returned command -----
            Barco_LCDDLP_Command retcommand = connector.sendAndReadCmd( command, true);
            retcommand.splitCommand(commandToSend);
            retrievedValue = retcommand.getDataAsInt(returnValueLength, true);

            getLogger().debug("retrievedValue : '" + retrievedValue + "'.");

            // Pause between consecutive reads
            Thread.sleep(300);

        }
        catch( Exception e) {
            logErrorMsg("Failed to retrieve data.", e);
        }
        return retrievedValue;
    }

    /**
     * Checks for null and type before standby, the reverse of readSettings' order. Dispatch then
     * follows the branch order: gamma, black levels, edges, P7 targets, exact P7 mode names,
     * horizontal keystone, vertical keystone, and finally the parent. "slm.p7.mode.custom" is not
     * in the mode list, so it matches none of the SLM branches and reaches the parent.
     */
    @Override
    public void writeSettings(ProjectorAlignmentDataObject dao, String level) throws ApplyException, ConnectionException {

        if (dao == null)
            return;

        if (!(dao instanceof SLMAlignmentDataObject))
            return;

        AbstractProjectorDataObject projector = dao.getProjector();

        if (projector.isDeviceInStandby()) {
            getLogger().debug("The SLM projector is in standy, not writing ProjectorAlignment settings.");
            return;
        }


        // The level is passed on unchanged, so writeSLMGammaValues writes under whatever name
        // contains "gamma.index".
        if (level.contains("gamma.index")) {
            getLogger().debug("writing SLM specific ProjectorAlignment settings for '" + level + "'.");
            writeSLMGammaValues(dao, level);
        } else if (level.contains("scenergix.blacklevel.red") ||
                level.contains("scenergix.blacklevel.green") ||
                level.contains("scenergix.blacklevel.blue")) {
            getLogger().debug("writing generic ProjectorAlignment settings for level '" + level + "'.");
            // Black levels use the generic writer, while the four edges use SLM-specific commands
            // in the next branch.
            super.writeSettings(dao, level);
        } else if (level.contains("scenergix.top") ||
                level.contains("scenergix.bottom") ||
                level.contains("scenergix.left") ||
                level.contains("scenergix.right")) {
            getLogger().debug("writing SLM specific ProjectorAlignment settings for '" + level + "'.");
            // writeSLMScenergixValues matches exact names only. A level that merely contains an
            // edge name, such as "screen.scenergix.top", passes this test but is rejected there
            // with IllegalStateException.
            writeSLMScenergixValues(dao, level);
        } else if (level.contains("p7.target.white.x") || level.contains("p7.target.white.y")
                   || level.contains("p7.target.red.x")|| level.contains("p7.target.red.y")
                   || level.contains("p7.target.green.x")|| level.contains("p7.target.green.y")
                   || level.contains("p7.target.blue.x")|| level.contains("p7.target.blue.y")) {
            getLogger().debug("writing SLM specific ProjectorAlignment settings for '" + level + "'.");
            writeSLMP7Values(dao, level);
        } else if (level.equals("slm.p7.mode.projector") || level.equals("slm.p7.mode.ansi") || level.equals("slm.p7.mode.ebu")) {
            getLogger().debug("writing SLM specific ProjectorAlignment settings for '" + level + "'.");
            // These are exact equals tests, unlike the contains tests above, so a prefixed mode
            // name does not match here.
            writeSLMP7Mode(dao, level);
        } else if (level.contains("keystone.hor")) {
            // writeKeystone is not defined in this class; here it handles the horizontal keystone.
            writeKeystone(dao, level);
        } else if (level.contains("keystone.ver")) {
            // A vertical keystone write is only logged and then dropped, with no exception, so
            // callers see it as a success.
            getLogger().debug("Vertical keystone is not supported on SLM.");
        } else {
            getLogger().debug("writing generic ProjectorAlignment settings for level '" + level + "'.");
            super.writeSettings(dao, level);
        }
    }

    // ==================================================================================
    // Specifics to read/write to the SLM gamma index setting
    // ==================================================================================
    private void writeSLMGammaValues(ProjectorAlignmentDataObject dao, String level) throws ConnectionException, ReadTimeoutException {

        // Unlike the P7 writers, this method catches nothing, so connection and timeout exceptions
        // reach the caller of writeSettings.
        Abstract_Barco_LCDDLP_Connector connector = getConnector(dao.getProjector());

        int address = dao.getProjector().getAddress();

        SLMAlignmentDataObject slmAlign = (SLMAlignmentDataObject) dao;
        int gammaValueToSet = slmAlign.getGammaIndex();

        connector.writeSettingValue(address, level, gammaValueToSet);
    }

    private void writeSLMScenergixValues(ProjectorAlignmentDataObject dao, String level) throws ConnectionException, ReadTimeoutException {

        String slmSpecificLevel;

        // Translates the generic edge name into the SLM name registered in the static block. The
        // match ignores case but must be exact. For example, "SCENERGIX.LEFT" maps to
        // "slm.scenergix.left", while "x.scenergix.left" throws.
        if (level.equalsIgnoreCase("scenergix.top")) {
            slmSpecificLevel = "slm.scenergix.top";
        } else if (level.equalsIgnoreCase("scenergix.bottom")) {
            slmSpecificLevel = "slm.scenergix.bottom";
        } else if (level.equalsIgnoreCase("scenergix.left")) {
            slmSpecificLevel = "slm.scenergix.left";
        } else if (level.equalsIgnoreCase("scenergix.right")) {
            slmSpecificLevel = "slm.scenergix.right";
        } else {
            throw new IllegalStateException("The level is unknown.");
        }

        Abstract_Barco_LCDDLP_Connector connector = getConnector(dao.getProjector());

        int address = dao.getProjector().getAddress();
        // The value is looked up under the generic level name but written under the SLM name.
        int value = dao.getSettingAsInt(level);
        connector.writeSettingValue(address, slmSpecificLevel, value);

    }


    // ==================================================================================
    // Specifics to read/write to the SLM P7 values
    // ==================================================================================
    private void writeSLMP7Values(ProjectorAlignmentDataObject dao, String level) throws ConnectionException, ReadTimeoutException {

        // White X & Y are not written on SLM
        if (level.contains("p7.target.white.x") || level.contains("p7.target.white.y")) {
            // White targets are skipped with only a debug message, so the stored white values are
            // never written by this class.
            getLogger().debug("SLM does not support setting P7 values for WHITE X & Y.");
            return;
        }

        int[] commandToSend = null;
        int valueToWrite = 0;

        // The order of the contains tests decides the command. Each colour and axis pairs one
        // write command with its matching getter.
        if (level.contains("p7.target.red.x")) {
            commandToSend = SLMConstants.CMD_SLM_P7_TARGET_RED_X_WRITE;
            valueToWrite = dao.getTargetRedX();

        } else if (level.contains("p7.target.red.y")) {
            commandToSend = SLMConstants.CMD_SLM_P7_TARGET_RED_Y_WRITE;
            valueToWrite = dao.getTargetRedY();

        }  else if (level.contains("p7.target.green.x")) {
            commandToSend = SLMConstants.CMD_SLM_P7_TARGET_GREEN_X_WRITE;
            valueToWrite = dao.getTargetGreenX();

        } else if (level.contains("p7.target.green.y")) {
            commandToSend = SLMConstants.CMD_SLM_P7_TARGET_GREEN_Y_WRITE;
            valueToWrite = dao.getTargetGreenY();

        }  else if (level.contains("p7.target.blue.x")) {
            commandToSend = SLMConstants.CMD_SLM_P7_TARGET_BLUE_X_WRITE;
            valueToWrite = dao.getTargetBlueX();

        } else if (level.contains("p7.target.blue.y")) {
            commandToSend = SLMConstants.CMD_SLM_P7_TARGET_BLUE_Y_WRITE;
            valueToWrite = dao.getTargetBlueY();

        } else {
            throw new IllegalStateException("The level is unknown.");
        }

        // P7 values are stored scaled by 10, write the unscaled value
        valueToWrite = valueToWrite / 10;
        // The stored ×10 value is reduced by integer division before sending. For example, 3125
        // becomes 312, so the last digit is dropped.
        writeP7Value(dao, commandToSend, valueToWrite );
    }

    /**
     * Writes valueToWrite as a 2-byte number after the command bytes and sends it with false
     * instead of the true used by the reads. Unlike the reads, there is no 300 ms pause after the
     * write. Any exception is logged and swallowed, so the caller of writeSettings sees no
     * failure.
     */
    private void writeP7Value(ProjectorAlignmentDataObject alignmentDAO, int[] commandToSend, int valueToWrite)
    {
        try {

            getLogger().debug("Writing data '" + valueToWrite + "'");

            // ----- Create a command -----
            Barco_LCDDLP_Command command = new Barco_LCDDLP_Command(alignmentDAO.getProjector().getAddress(), commandToSend);

            // ----- Add the value: 2 bytes -----
            command.addDataNumeric( valueToWrite, 2);

            // ----- Send the command (if possible) -----
            Abstract_Barco_LCDDLP_Connector connector = getConnector(alignmentDAO.getProjector());
            // No reply data is used; the return value is ignored.
            connector.sendAndReadCmd(command, false);
        }
        catch( Exception e)
        {
            logErrorMsg("Failed to write data", e);
        }
    }

    /**
     * Uses the same numbers as the read mapping in readSLMP7Settings: projector is 0, ansi is 2
     * and ebu is 3. The value is written as a single byte, and any send failure is logged rather
     * than thrown.
     */
    private void writeSLMP7Mode(ProjectorAlignmentDataObject dao, String level) throws ConnectionException, ReadTimeoutException {

        int[] commandToSend = SLMConstants.CMD_SLM_P7_MODE_WRITE;
        int valueToWrite = 0;

        if (level.equals("slm.p7.mode.projector")) {
            valueToWrite = 0;
        } else if (level.equals("slm.p7.mode.ansi")) {
            valueToWrite = 2;
        } else if (level.equals("slm.p7.mode.ebu")) {
            valueToWrite = 3;
        } else {
            // writeSettings only calls this method with the three names above, so this branch is
            // reached only by other direct calls.
            throw new IllegalStateException("The level is unknown.");
        }

        try {

            getLogger().debug("Writing data '" + valueToWrite + "'");

            // ----- Create a command -----
            Barco_LCDDLP_Command command = new Barco_LCDDLP_Command(dao.getProjector().getAddress(), commandToSend);

            // ----- Add the value: contained in 1 byte -----
            command.addDataNumeric(valueToWrite, 1);

            // ----- Send the command (if possible) -----
            Abstract_Barco_LCDDLP_Connector connector = getConnector(dao.getProjector());
            // Unlike writeP7Value, this uses the three-argument sendAndReadCmd with an added long
            // value of 10 * 1000L, which is 10000.
            connector.sendAndReadCmd(command, false, 10 * 1000L);
        }
        catch( Exception e)
        {
            logErrorMsg("Failed to write data", e);
        }
    }

    // ==================================================================================
    // DLP Alignment level settings
    // ==================================================================================

    @Override
    public boolean isLevelSupported(String level) {

        // Adds "gamma.index" as an exact match; every other level is decided by the parent.
        // readSettings and writeSettings use substring tests instead, so they may act on levels
        // that this method does not report as supported.
        if ("gamma.index".equals(level)) {
            return true;
        }

        return super.isLevelSupported(level);
    }
}
