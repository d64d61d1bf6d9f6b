package com.ralletor.plugin.projector.fseries.service.ui.p7;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.log.Logger;
import com.ralletor.plugin.projector.fseries.FSeriesConstants;
import com.ralletor.plugin.projector.fseries.dao.FSeriesProjectorDataObject;
import com.ralletor.plugin.projector.fseries.readwriter.FSeriesReadWriter;
import com.ralletor.plugin.projector.fseries.service.ui.p7.xml.ProjectorPartsXMLParser;
import com.ralletor.ptoolset.core.data.dao.AbstractLCDProjectorDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

/**
 * P7 operations on an FSeries projector. Description, illumination and Brilliant Color support
 * come from the projector parts file, by the part number the device reports. The FSeries
 * protocol as known here (FSeriesReadWriter, FSeriesConstants) has no commands for the signal
 * status, the calibration start state or the measured colour and luminance values: those
 * operations fail with a P7UtilException that says so.
 */
public class P7Util {

    /**
     * Sent as is through FSeriesReadWriter.sendCommand; the general tab's power button sends the
     * same "POWR 1".
     */
    private static final String CMD_PROJECTOR_OFF = "POWR 0";
    private static final String CMD_PROJECTOR_ON = "POWR 1";
    /**
     * With POLL_SLEEPTIME this gives at most 15 x 2000 ms = 30 s for each power step, so 60 s for
     * a whole cycle.
     */
    private static final int MAX_POLLS = 15;
    private static final int POLL_SLEEPTIME = 2000;

    private Logger logger = Logger.getInstanceFor(this);

    /**
     * Sets description, illumination and Brilliant Color support of the projector from the parts
     * file; the part number is read from the device first when it is not known yet.
     */
    public void loadDataFromXML(FSeriesProjectorDataObject projector) {
        // A part number is only read from a connected device that has none yet. Offline, it stays
        // null and every value below is null or false.
        if (projector.getPartNbrSetting() == null && projector.isDeviceConnectionOK()) {
            try {
                ApplyFactory.getInstance().retrieve(projector, FSeriesProjectorDataObject.SETTING_PART_NBR);
            } catch (Exception e) {
                // The failure is only logged. The lookup below still runs, with whatever part
                // number is set, possibly null.
                logger.error("Failed to retrieve 'part.nbr' data.", e);
            }
        }
        // The parts file is read by the first parser created; later instances use the entries
        // already loaded.
        ProjectorPartsXMLParser parser = new ProjectorPartsXMLParser();
        String partNbr = projector.getPartNbrSetting();
        projector.setDescriptionSetting(parser.getValue(partNbr, "description"));
        projector.setIlluminationSetting(parser.getValue(partNbr, "illumination"));
        // An unknown part or a missing attribute gives null, which Boolean.parseBoolean turns into
        // false.
        projector.setBrilliantColor01Supported(Boolean.parseBoolean(parser.getValue(partNbr, "brilliantcolor01")));
        projector.setBrilliantColor02Supported(Boolean.parseBoolean(parser.getValue(partNbr, "brilliantcolor02")));
    }

    /**
     * This method and the five below never return normally. Each logs once and throws, so callers
     * must handle P7UtilException.
     */
    public boolean checkSignalStatusOK(AbstractLCDProjectorDataObject projDevice) throws P7UtilException {
        throw unsupported("reading the signal status", projDevice);
    }

    public void setSSIStartStateCalibrationValues(AbstractLCDProjectorDataObject projDevice) throws P7UtilException {
        throw unsupported("setting the calibration start state", projDevice);
    }

    public P7Object readMeasuredColor(AbstractLCDProjectorDataObject projDevice) throws P7UtilException {
        throw unsupported("reading the measured color coordinates", projDevice);
    }

    public P7Object readLuminanceValues(AbstractLCDProjectorDataObject projDevice) throws P7UtilException {
        throw unsupported("reading the luminance values", projDevice);
    }

    public void writeMeasuredColorCoords(AbstractLCDProjectorDataObject projDevice, P7Object p7Object) throws P7UtilException {
        throw unsupported("writing the measured color coordinates", projDevice);
    }

    public void writeLuminanceCoords(AbstractLCDProjectorDataObject projDevice, P7Object p7Object) throws P7UtilException {
        throw unsupported("writing the luminance values", projDevice);
    }

    /**
     * Powers the projector down, waits until it reports off, powers it up again and waits until
     * it reports on (polling the POST state every 2 s, at most 15 times per step).
     */
    public void cyclePower(AbstractLCDProjectorDataObject projDevice) throws P7UtilException {
        FSeriesReadWriter readWriter = new FSeriesReadWriter();
        try {
            readWriter.sendCommand(projDevice, CMD_PROJECTOR_OFF);
            // Deep sleep also counts as off, so the power-on is not held back waiting for
            // POST_OFF.
            waitForState(projDevice, FSeriesConstants.POST_OFF, FSeriesConstants.POST_DEEP_SLEEP);
            readWriter.sendCommand(projDevice, CMD_PROJECTOR_ON);
            waitForState(projDevice, FSeriesConstants.POST_ON, FSeriesConstants.POST_ON);
        } catch (ConnectionException e) {
            // Only a ConnectionException is wrapped here. A P7UtilException from waitForState
            // (timeout or interrupt) passes through as thrown.
            throw new P7UtilException("Could not cycle power of projector '" + projDevice.getName() + "'.", e);
        }
    }

    private void waitForState(AbstractLCDProjectorDataObject projDevice, String state1, String state2)
            throws ConnectionException, P7UtilException {
        // The sleep comes before the first poll, so the state is read at least 2 s after the
        // command.
        for (int i = 0; i < MAX_POLLS; i++) {
            try {
                Thread.sleep(POLL_SLEEPTIME);
            } catch (InterruptedException e) {
                // The interrupt flag is restored before the exception, so callers can still see
                // it. This exception has no cause.
                Thread.currentThread().interrupt();
                throw new P7UtilException("Interrupted while waiting for projector '" + projDevice.getName() + "'.");
            }
            // Called on every poll, before POST is read. A ConnectionException from it or from the
            // read ends the wait at once.
            projDevice.checkDeviceInStandby();
            String status = projDevice.getSetting("POST");
            // state1 and state2 may be the same value, as for power-on.
            if (state1.equals(status) || state2.equals(status)) {
                return;
            }
        }
        throw new P7UtilException("Projector '" + projDevice.getName() + "' did not reach power state " + state1 + ".");
    }

    /**
     * Returned, not thrown, so the callers can write "throw unsupported(...)".
     */
    private P7UtilException unsupported(String what, AbstractLCDProjectorDataObject projDevice) {
        logger.error("No FSeries command known for " + what + " (projector '" + projDevice.getName() + "').");
        return new P7UtilException("The FSeries protocol has no known command for " + what + ".");
    }
}
