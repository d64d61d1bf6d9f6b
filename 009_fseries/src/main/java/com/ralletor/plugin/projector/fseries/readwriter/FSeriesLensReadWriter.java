/*
 * Turns the step settings of a lens data object into F-Series lens command strings and sends them
 * through the projector's FSeriesConnector. writeSettings picks one command from the first level
 * name that matches, appends the stored speed, and hands the text to doSendLensCommand, which
 * performs the send. Replies are not inspected, and only connection failures reach the caller.
 */
package com.ralletor.plugin.projector.fseries.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.fseries.comm.FSeriesCommand;
import com.ralletor.plugin.projector.fseries.comm.FSeriesConnector;
import com.ralletor.ptoolset.core.data.dao.ProjectorLensDataObject;
import com.ralletor.ptoolset.core.readwriter.LensReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;

/**
 * Lens readwriter for F-Series.
 *
 */
public class FSeriesLensReadWriter extends LensReadWriter {

    @Override
    public void writeSettings(ProjectorLensDataObject dao, String level)
    throws ConnectionException, ApplyException {
        String commandToSend;
        // setting.speed is written by the lens control panel; if it was never set, speed 1 is
        // used.
        String speedToSend = dao.getSetting( "setting.speed");
        if (speedToSend == null) {
            speedToSend = "1";
        }

        // Levels are matched by substring in this order, and only the first match is sent, so a
        // level naming several steps produces a single command.
        if (level.contains( "zoom.step")) {
            String typeOfStep = dao.getSetting( "zoom.step");
            // Zoom uses 0 for in and 1 for out, while focus and iris below use 1 for in or close;
            // a null step value makes equals throw a NullPointerException.
            if (typeOfStep.equals( "0")) {
                commandToSend = "ZOIN";
            } else if (typeOfStep.equals( "1")) {
                commandToSend = "ZOUT";
            } else {
                throw new IllegalStateException( "Unknown zoom step type '" + typeOfStep + "'");
            }
        } else if (level.contains( "focus.step")) {
            String typeOfStep = dao.getSetting( "focus.step");
            if (typeOfStep.equals( "1")) {
                commandToSend = "FOIN";
            } else if (typeOfStep.equals( "0")) {
                commandToSend = "FOUT";
            } else {
                throw new IllegalStateException( "Unknown focus step type '" + typeOfStep + "'");
            }
        } else if (level.contains( "iris.step")) {
            String typeOfStep = dao.getSetting( "iris.step");
            if (typeOfStep.equals( "1")) {
                commandToSend = "IRCL";
            } else if (typeOfStep.equals( "0")) {
                commandToSend = "IROP";
            } else {
                throw new IllegalStateException( "Unknown focus step type '" + typeOfStep + "'");
            }
        }  else if (level.contains( "shift.step")) {
            String typeOfStep = dao.getSetting( "shift.step");
            // Values 0 to 3 select up, down, left and right, and any other value throws.
            if (typeOfStep.equals( "2")) {
                commandToSend = "LSLF";
            } else if (typeOfStep.equals( "3")) {
                commandToSend = "LSRH";
            } else if (typeOfStep.equals( "0")) {
                commandToSend = "LSUP";
            } else if (typeOfStep.equals( "1")) {
                commandToSend = "LSDW";
            } else {
                throw new IllegalStateException( "Unknown zoom step type '" + typeOfStep + "'");
            }
        } else if (level.contains( "shift.center")) {
            // The calibration command takes no speed argument
            commandToSend = "LSCA";
            speedToSend = "";
        } else {
            throw new IllegalStateException("Unsupported level '" + level + "'.");
        }

        // The char plus String concatenates, so with speed "2" a zoom-in step becomes "ZOIN 2";
        // for calibration this leaves "LSCA " with a trailing space.
        commandToSend += ' ' + speedToSend;

        doSendLensCommand(dao, commandToSend);
    }

    private void doSendLensCommand(ProjectorLensDataObject dao, String commandToSend) throws ConnectionException {
        if (commandToSend == null) {
            throw new IllegalArgumentException("Command should not be null.");
        }


        // Create command to send
        FSeriesCommand command = new FSeriesCommand();

        try {

            // The connector is looked up on every call from the projector of the data object and
            // must be an FSeriesConnector, otherwise the cast throws.
            FSeriesConnector connector = (FSeriesConnector) getConnector( dao.getProjector());
            command.setCommand( commandToSend);

            // The reply returned by send is not checked.
            command = connector.send( command);
        } catch (ConnectionException e) {
            // The failure is logged and then rethrown unchanged, so writeSettings passes it on to
            // its caller.
            getLogger().error("Could send command '"+ commandToSend +"', " + e);
            throw e;
        }
    }


}
