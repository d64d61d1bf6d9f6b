/*
 * Adapts the standard input read/writer to DML projectors. Availability of six input settings is
 * read first, and any flag the projector cannot report is forced to true and stored in the data
 * object. readInputSettings then reads each setting whose flag is set, and reads nothing when its
 * availability argument is false. Three auto-adjust methods write a fixed command array to the
 * projector; the phase and contrast/brightness ones re-read the input settings afterwards. Both
 * slot-data reads do nothing, and reading the active file always fails.
 */
package com.ralletor.plugin.projector.dml.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.readwriter.InputIdentifierMap;
import com.ralletor.ptoolset.core.readwriter.InputReadWriter;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Constants;

public class DMLInputReadWriter extends InputReadWriter {

    @Override
    public void readInputSettingsAvailability(ProjectorInputDataObject inputDao) throws ConnectionException {
        // A null data object is accepted, and nothing is read.
        if (inputDao == null) {
            return;
        }

        // Each call goes through the override at the end of this class, so a flag that cannot be
        // read becomes true.
        readInputSettingAvailability(inputDao, "input.contrast.available", Barco_LCDDLP_Constants.CMD_INPUT_CONTRAST_AVAILABLE);
        readInputSettingAvailability(inputDao, "input.brightness.available", Barco_LCDDLP_Constants.CMD_INPUT_BRIGHTNESS_AVAILABLE);
        readInputSettingAvailability(inputDao, "input.phase.available", Barco_LCDDLP_Constants.CMD_INPUT_PHASE_AVAILABLE);
        readInputSettingAvailability(inputDao, "input.sharpness.available", Barco_LCDDLP_Constants.CMD_INPUT_SHARPNESS_AVAILABLE);
        readInputSettingAvailability(inputDao, "input.saturation.available", Barco_LCDDLP_Constants.CMD_INPUT_SATURATION_AVAILABLE);
        readInputSettingAvailability(inputDao, "input.noisereduction.available", Barco_LCDDLP_Constants.CMD_INPUT_NOISEREDUCTION_AVAILABLE);
    }


    @Override
    public void readInputSettings(ProjectorInputDataObject inputDao, boolean availability) throws ConnectionException {
        // Each setting is tried on its own; the last connection failure is kept and thrown once
        // all six have been attempted.
        ConnectionException error = null;

        // inputparameter
        if (availability && inputDao.getContrastAvailability()) {
            try {
                readInputSetting(inputDao, Barco_LCDDLP_Constants.CMD_READ_CONTRAST, "input.contrast");
            } catch (ConnectionException e) {
                logSettingReadError("contrast", e);
                error = e;
            }
        }
        if (availability && inputDao.getBrightnessAvailability()) {
            try {
                readInputSetting(inputDao, Barco_LCDDLP_Constants.CMD_READ_BRIGHTNESS, "input.brightness");
            } catch (ConnectionException e) {
                logSettingReadError("brightness", e);
                error = e;
            }
        }
        if (availability && inputDao.getSaturationAvailability()) {
            try {
                readInputSetting(inputDao, Barco_LCDDLP_Constants.CMD_READ_SATURATION, "input.saturation");
            } catch (ConnectionException e) {
                logSettingReadError("saturation", e);
                error = e;
            }
        }
        if (availability && inputDao.getPhaseAvailability()) {
            try {
                readInputSetting(inputDao, Barco_LCDDLP_Constants.CMD_READ_PHASE, "input.phase");
            } catch (ConnectionException e) {
                logSettingReadError("phase", e);
                error = e;
            }
        }
        if (availability && inputDao.getSharpnessAvailability()) {
            try {
                readInputSetting(inputDao, Barco_LCDDLP_Constants.CMD_READ_SHARPNESS, "input.sharpness");
            } catch (ConnectionException e) {
                logSettingReadError("sharpness", e);
                error = e;
            }
        }
        if (availability && inputDao.getNoiseReductionAvailability()) {
            try {
                readInputSetting(inputDao, Barco_LCDDLP_Constants.CMD_READ_NOISE_REDUCTION, "input.noisereduction");
            } catch (ConnectionException e) {
                logSettingReadError("noise reduction", e);
                error = e;
            }
        }
        if (error != null) {
            throw error;
        }
    }


    /**
     * Sends the fixed viewport auto-align command; unlike the two methods below it does not
     * re-read the input settings, so the data object keeps its previous values until the next
     * read.
     */
    public void applyAutoAlignment(ProjectorInputDataObject input) throws ConnectionException {
        AbstractProjectorDataObject projector = input.getProjector();
        Abstract_Barco_LCDDLP_Connector connector = getConnector(projector);
        try {
            getLogger().debug("Auto alignment for input " + input.getSlotNumber() + " ...");
            int[] bytes = Barco_LCDDLP_Constants.CMD_INPUT_AUTOALIGN_VIEWPORT;
            connector.writeData(projector.getAddress(), bytes);
            getLogger().debug("Auto alignment for input " + input.getSlotNumber() + " ... done");
        } catch (ConnectionException e) {
            // The failure is logged and then rethrown unchanged to the caller.
            getLogger().error("Auto alignment for input " + input.getSlotNumber() + " ... FAILED");
            logSettingWriteError("auto alignment", e);
            throw e;
        }
    }


    /**
     * On success the input settings are re-read after the command; on failure the exception leaves
     * the method before the re-read happens.
     */
    public void applyAutoPhase(ProjectorInputDataObject input) throws ConnectionException {
        AbstractProjectorDataObject projector = input.getProjector();
        Abstract_Barco_LCDDLP_Connector connector = getConnector(projector);
        try {
            getLogger().debug("Auto phase adjust for input " + input.getSlotNumber() + " ...");
            int[] bytes = Barco_LCDDLP_Constants.CMD_AUTOADJUST_PHASE;
            connector.writeData(projector.getAddress(), bytes);
            getLogger().debug("Auto phase adjust for input " + input.getSlotNumber() + " ... done");
        } catch (ConnectionException e) {
            getLogger().error("Auto phase adjust for input " + input.getSlotNumber() + " ... FAILED");
            logSettingWriteError("auto alignment", e);
            throw e;
        }
        // re-read all input settings from projector
        readInputSettings(input);
    }


    /**
     * Same sequence as applyAutoPhase with the contrast/brightness command: write it, log it, then
     * re-read all input settings through the single-argument readInputSettings overload.
     */
    public void applyAutoContrastBrightness(ProjectorInputDataObject input) throws ConnectionException {
        AbstractProjectorDataObject projector = input.getProjector();
        Abstract_Barco_LCDDLP_Connector connector = getConnector(projector);
        try {
            getLogger().debug("Auto contrast/brightness adjust for input " + input.getSlotNumber() + " ...");
            int[] bytes = Barco_LCDDLP_Constants.CMD_AUTOADJUST_CONTRAST_BRIGHTNESS;
            connector.writeData(projector.getAddress(), bytes);
            getLogger().debug("Auto contrast/brightness adjust for input " + input.getSlotNumber() + " ... done");
        } catch (ConnectionException e) {
            getLogger().error("Auto contrast/brightness adjust for input " + input.getSlotNumber() + " ... FAILED");
            logSettingWriteError("auto alignment", e);
            throw e;
        }
        // re-read all input settings from projector
        readInputSettings(input);
    }


    /**
     * Both slot-data readers do nothing, so the identifier map is left unchanged and no exception
     * is raised.
     */
    @Override
    public void readInputSlotData(AbstractProjectorDataObject projector, InputIdentifierMap map) throws ConnectionException {
    	// Skip. Not possible.
    }

    @Override
    public void readInputSlotData(ProjectorInputDataObject input, InputIdentifierMap map) throws ConnectionException {
    	// Skip. Not possible
    }

    @Override
    protected boolean useInputSelectionPrefix() {
        // Tells the base class not to use the input-selection prefix for this projector.
        return false;
    }

    @Override
    public void readActiveFile(ProjectorInputDataObject input) throws ConnectionException {
        // Always logs an error and throws, so every caller gets a ConnectionException from this
        // read.
        getLogger().error("Reading active file of a DML is currently not supported!");
        throw new ConnectionException("readActiveFile() not possible for DML");
    }

    @Override
    protected Boolean readInputSettingAvailability(ProjectorInputDataObject inputDao, String setting, int[] cmd) {
        Boolean b = super.readInputSettingAvailability(inputDao, setting, cmd);
        // A null result counts as unknown. For example, if "input.phase.available" cannot be read,
        // true is stored, and readInputSettings will then try the phase read, logging and
        // rethrowing any connection failure.
        if (b == null) {
            // not supported ==> just say true
            getLogger().debug("Could not read availability of input setting '" + setting + "'. Forced to true.");
            b = true;
            inputDao.setSetting(setting, b);
        }
        return b;
    }
}
