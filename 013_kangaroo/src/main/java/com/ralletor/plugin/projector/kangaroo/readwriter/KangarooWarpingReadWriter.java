/*
 * Writes and reads the eight warping corner coordinates (x and y for four corners) on the
 * projector through a KangarooConnector. Writing takes the level's value from a
 * KangarooWarpingDataObject, cuts it to an int, formats it with KangarooUtil.addMasking and
 * appends it to the level's own five-letter command prefix. Reading sends the bare prefix and
 * stores the text after the echoed prefix in the WarpingDataObject. Both methods run at most one
 * branch per call, keep any ConnectionException until after the branch, then log it with the level
 * and rethrow it.
 */
package com.ralletor.plugin.projector.kangaroo.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.kangaroo.KangarooUtil;
import com.ralletor.plugin.projector.kangaroo.comm.KangarooCommand;
import com.ralletor.plugin.projector.kangaroo.comm.KangarooConnector;
import com.ralletor.plugin.projector.kangaroo.dao.KangarooWarpingDataObject;
import com.ralletor.ptoolset.core.data.dao.WarpingDataObject;
import com.ralletor.ptoolset.core.readwriter.WarpingReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

/**
 * Class that is responsible for the reading and writing of warping settings.
 */
public class KangarooWarpingReadWriter extends WarpingReadWriter {

    /**
     * Matches the level exactly and case-sensitively against the eight corner names, so a level
     * such as "warping.corner05.x" or one with extra text returns false; a null level throws
     * NullPointerException because equals is called on it.
     */
    @Override
    public boolean isLevelSupported(String level) {
        boolean isSupported = level.equals("warping.corner01.x")
                || level.equals("warping.corner01.y")
                || level.equals("warping.corner02.x")
                || level.equals("warping.corner02.y")
                || level.equals("warping.corner03.x")
                || level.equals("warping.corner03.y")
                || level.equals("warping.corner04.x")
                || level.equals("warping.corner04.y");
        return isSupported;
    }

    /**
     * Does nothing, so the data object is left unchanged and no command is sent; device values are
     * fetched by readWarpingSettings instead.
     */
    public void readSettings(AbstractDataObject dao, String level) throws ExtensionInvokeException,
            ConnectionException, ApplyException {
        // Nothing to read here
    }

    /**
     * The dao must be a KangarooWarpingDataObject, or the casts below throw ClassCastException.
     */
    public void writeSettings(AbstractDataObject dao, String level) throws ConnectionException, ApplyException {
        // Holds a caught ConnectionException so that it is logged once with the level and rethrown
        // only after the branch has finished.
        ConnectionException error = null;
        KangarooCommand command = new KangarooCommand();
        // The connector comes from the data object's projector and is looked up before the level
        // is checked, so this happens even for an unsupported level.
        KangarooConnector connector =
                (KangarooConnector) getConnector(((KangarooWarpingDataObject) dao).getProjector());
        // Uses contains rather than equals, so a level that merely embeds one of the names also
        // matches; branches are tested in order and the first match wins, and every branch follows
        // the same steps with its own prefix.
        if (level.contains("warping.corner01.x")) {
            try {
                // A null or non-numeric setting makes Double.valueOf throw an unchecked exception
                // that is not caught here, so nothing is sent.
                double value =
                        Double.valueOf((((KangarooWarpingDataObject) dao)
                                .getSetting("warping.corner01.x")));
                // The int cast truncates toward zero, so "12.7" becomes 12 and "-3.9" becomes -3
                // before the value is formatted.
                String test = KangarooUtil.addMasking((int) value, 2, true);
                // The formatted value is joined straight onto the prefix with no separator.
                command.setCommand("CNULH" + test);
                // The reply command replaces the local one, but the write path never reads its
                // data.
                command = connector.send(command);
            }
            catch (ConnectionException e) {
                error = e;
            }
        }
        else if (level.contains("warping.corner01.y")) {
            try {
                double value =
                        Double.valueOf((((KangarooWarpingDataObject) dao)
                                .getSetting("warping.corner01.y")));
                String test = KangarooUtil.addMasking((int) value, 2, true);
                command.setCommand("CNULV" + test);
                command = connector.send(command);
            }
            catch (ConnectionException e) {
                error = e;
            }
        }
        else if (level.contains("warping.corner02.x")) {
            try {
                double value =
                        Double.valueOf((((KangarooWarpingDataObject) dao)
                                .getSetting("warping.corner02.x")));
                String test = KangarooUtil.addMasking((int) value, 2, true);
                command.setCommand("CNURH" + test);
                command = connector.send(command);
            }
            catch (ConnectionException e) {
                error = e;
            }
        }
        else if (level.contains("warping.corner02.y")) {
            try {
                double value =
                        Double.valueOf((((KangarooWarpingDataObject) dao)
                                .getSetting("warping.corner02.y")));
                String test = KangarooUtil.addMasking((int) value, 2, true);
                command.setCommand("CNURV" + test);
                command = connector.send(command);
            }
            catch (ConnectionException e) {
                error = e;
            }
        }
        else if (level.contains("warping.corner03.x")) {
            try {
                double value =
                        Double.valueOf((((KangarooWarpingDataObject) dao)
                                .getSetting("warping.corner03.x")));
                String test = KangarooUtil.addMasking((int) value, 2, true);
                command.setCommand("CNLLH" + test);
                command = connector.send(command);
            }
            catch (ConnectionException e) {
                error = e;
            }
        }
        else if (level.contains("warping.corner03.y")) {
            try {
                double value =
                        Double.valueOf((((KangarooWarpingDataObject) dao)
                                .getSetting("warping.corner03.y")));
                String test = KangarooUtil.addMasking((int) value, 2, true);
                command.setCommand("CNLLV" + test);
                command = connector.send(command);
            }
            catch (ConnectionException e) {
                error = e;
            }

        }
        else if (level.contains("warping.corner04.x")) {
            try {
                double value =
                        Double.valueOf((((KangarooWarpingDataObject) dao)
                                .getSetting("warping.corner04.x")));
                String test = KangarooUtil.addMasking((int) value, 2, true);
                command.setCommand("CNLRH" + test);
                command = connector.send(command);
            }
            catch (ConnectionException e) {
                error = e;
            }
        }
        else if (level.contains("warping.corner04.y")) {
            try {
                double value =
                        Double.valueOf((((KangarooWarpingDataObject) dao)
                                .getSetting("warping.corner04.y")));
                String test = KangarooUtil.addMasking((int) value, 2, true);
                command.setCommand("CNLRV" + test);
                command = connector.send(command);
            }
            catch (ConnectionException e) {
                error = e;
            }
        }

        else {
            // An unsupported level is only logged: the method returns normally, sends nothing and
            // throws nothing.
            getLogger().error("The level '" + level + "' is not supported for KANGAROO");
        }

        // Since only one branch runs, at most one exception is stored; it goes to
        // logSettingReadError with the level before being thrown to the caller.
        if (error != null) {
            this.logSettingReadError(level, error);
            throw error;
        }
    }

    /**
     * Reads the value of the requested warping level from the projector.
     * 
     * @param warpingDAO
     *            The {@link WarpingDataObject} containing all the warping settings for the projector
     * @param level
     *            The requested level to retrieve a value for
     * 
     * @throws ConnectionException
     *             In case there was some communication problem
     */
    public void readWarpingSettings(WarpingDataObject warpingDAO, String level) throws ConnectionException {
        // Same deferred-error pattern as writeSettings: the exception is logged with the level and
        // rethrown after the branch.
        ConnectionException error = null;
        // Casts the projector's connector to KangarooConnector, so a connector of another type
        // throws ClassCastException.
        KangarooConnector connector = (KangarooConnector) getConnector(warpingDAO.getProjector());
        KangarooCommand command = new KangarooCommand();

        // As in writeSettings, contains is used and the first matching branch wins.
        if (level.contains("warping.corner01.x")) {
            try {
                // Sending the prefix with no value attached is how each read queries the current
                // setting.
                command.setCommand("CNULH");
                command = connector.send(command);
                // The reply text is taken from the command returned by send, not from the one
                // built locally.
                String retrievedValue = command.getReceivedData();
                // splitResponse drops as many leading characters as the prefix has, without
                // checking that they match, so "CNULH12" gives "12"; an empty reply or nothing
                // after the prefix throws IllegalStateException, which is not caught, so the
                // setting stays unchanged and nothing is logged.
                retrievedValue = ReadWriterUtil.splitResponse("CNULH", retrievedValue);
                // Stored as the raw string without parsing, so a reply value such as "+5" stays
                // "+5".
                warpingDAO.setSetting("warping.corner01.x", retrievedValue);
            }
            catch (ConnectionException e) {
                error = e;
            }
        }
        else if (level.contains("warping.corner01.y")) {
            try {
                command.setCommand("CNULV");
                command = connector.send(command);
                String retrievedValue = command.getReceivedData();
                retrievedValue = ReadWriterUtil.splitResponse("CNULV", retrievedValue);
                warpingDAO.setSetting("warping.corner01.y", retrievedValue);

            }
            catch (ConnectionException e) {
                error = e;
            }
        }
        else if (level.contains("warping.corner02.x")) {
            try {
                command.setCommand("CNURH");
                command = connector.send(command);
                String retrievedValue = command.getReceivedData();
                retrievedValue = ReadWriterUtil.splitResponse("CNURH", retrievedValue);
                warpingDAO.setSetting("warping.corner02.x", retrievedValue);

            }
            catch (ConnectionException e) {
                error = e;
            }
        }
        else if (level.contains("warping.corner02.y")) {
            try {
                command.setCommand("CNURV");
                command = connector.send(command);
                String retrievedValue = command.getReceivedData();
                retrievedValue = ReadWriterUtil.splitResponse("CNURV", retrievedValue);
                warpingDAO.setSetting("warping.corner02.y", retrievedValue);

            }
            catch (ConnectionException e) {
                error = e;
            }
        }
        else if (level.contains("warping.corner03.x")) {
            try {
                command.setCommand("CNLLH");
                command = connector.send(command);
                String retrievedValue = command.getReceivedData();
                retrievedValue = ReadWriterUtil.splitResponse("CNLLH", retrievedValue);
                warpingDAO.setSetting("warping.corner03.x", retrievedValue);
            }
            catch (ConnectionException e) {
                error = e;
            }
        }
        else if (level.contains("warping.corner03.y")) {
            try {
                command.setCommand("CNLLV");
                command = connector.send(command);
                String retrievedValue = command.getReceivedData();
                retrievedValue = ReadWriterUtil.splitResponse("CNLLV", retrievedValue);
                warpingDAO.setSetting("warping.corner03.y", retrievedValue);

            }
            catch (ConnectionException e) {
                error = e;
            }
        }
        else if (level.contains("warping.corner04.x")) {
            try {
                command.setCommand("CNLRH");
                command = connector.send(command);
                String retrievedValue = command.getReceivedData();
                retrievedValue = ReadWriterUtil.splitResponse("CNLRH", retrievedValue);
                warpingDAO.setSetting("warping.corner04.x", retrievedValue);
            }
            catch (ConnectionException e) {
                error = e;
            }
        }
        else if (level.contains("warping.corner04.y")) {
            try {
                command.setCommand("CNLRV");
                command = connector.send(command);
                String retrievedValue = command.getReceivedData();
                retrievedValue = ReadWriterUtil.splitResponse("CNLRV", retrievedValue);
                warpingDAO.setSetting("warping.corner04.y", retrievedValue);

            }
            catch (ConnectionException e) {
                error = e;
            }
        }
        else {
            // Unsupported levels are only logged; no command is sent and no exception is thrown.
            getLogger().error("level '" + level + "' is not yet supported for Kangaroo");
        }

        if (error != null) {
            logSettingReadError(level, error);
            throw error;
        }
    }

}
