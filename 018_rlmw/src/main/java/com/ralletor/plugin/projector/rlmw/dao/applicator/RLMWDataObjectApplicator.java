/*
 * Serves refresh and apply requests for RLMW projector data objects, either by handing them to
 * RLMW read/writers or by sending query commands straight over the projector's connector.
 * isLevelSupported decides which level strings are handled, based on the concrete type of the
 * current data object. isDataObjectSupported lists the object types that are accepted. Each
 * read/writer is built on the first call to its getter and then reused. Diagnostics are read as a
 * fixed series of queries, and each reply is stored as a setting on the diagnostics object.
 */
package com.ralletor.plugin.projector.rlmw.dao.applicator;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.rlmw.comm.RLMWCommand;
import com.ralletor.plugin.projector.rlmw.comm.RLMWConnector;
import com.ralletor.plugin.projector.rlmw.dao.RLMWAlignmentDataObject;
import com.ralletor.plugin.projector.rlmw.dao.RLMWDiagnosticsDataObject;
import com.ralletor.plugin.projector.rlmw.dao.RLMWInputDataObject;
import com.ralletor.plugin.projector.rlmw.dao.RLMWLampConfigurationDataObject;
import com.ralletor.plugin.projector.rlmw.dao.RLMWLampDataObject;
import com.ralletor.plugin.projector.rlmw.dao.RLMWLensDataObject;
import com.ralletor.plugin.projector.rlmw.dao.RLMWNetworkSettingsDataObject;
import com.ralletor.plugin.projector.rlmw.dao.RLMWProjectorDataObject;
import com.ralletor.plugin.projector.rlmw.dao.RLMWWarpingDataObject;
import com.ralletor.plugin.projector.rlmw.readwriter.RLMWAlignmentReadWriter;
import com.ralletor.plugin.projector.rlmw.readwriter.RLMWInputReadWriter;
import com.ralletor.plugin.projector.rlmw.readwriter.RLMWLampReadWriter;
import com.ralletor.plugin.projector.rlmw.readwriter.RLMWLensReadWriter;
import com.ralletor.plugin.projector.rlmw.readwriter.RLMWNetworkReadWriter;
import com.ralletor.plugin.projector.rlmw.readwriter.RLMWReadWriter;
import com.ralletor.plugin.projector.rlmw.readwriter.RLMWWarpingReadWriter;
import com.ralletor.ptoolset.core.applicator.AbstractProjectorApplicator;
import com.ralletor.ptoolset.core.data.dao.AbstractDiagnosticsDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorDirectoryProfileDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.readwriter.AlignmentReadWriter;
import com.ralletor.ptoolset.core.readwriter.InputIdentifierMap;
import com.ralletor.ptoolset.core.readwriter.InputReadWriter;
import com.ralletor.ptoolset.core.readwriter.LampReadWriter;
import com.ralletor.ptoolset.core.readwriter.LensReadWriter;
import com.ralletor.ptoolset.core.readwriter.ProjectorNetworkReadWriter;
import com.ralletor.ptoolset.core.readwriter.ProjectorReadWriter;
import com.ralletor.ptoolset.core.readwriter.WarpingReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.dao.DisplayOptionDataObject;
import com.ralletor.toolset.core.data.dao.NetworkSettingsDataObject;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

/**
 * The {@link RLMWDataObjectApplicator} offers the core refresh and apply functionality for the
 * {@link RLMWProjectorDataObject}.
 */
public class RLMWDataObjectApplicator extends AbstractProjectorApplicator {

    /**
     * Level name that the generic projector branch of isLevelSupported accepts by exact match; it
     * also contains "dao.refresh", so the substring test in that branch accepts it as well.
     */
    public static final String DAO_REFRESH_STANDBY = "dao.refresh.standby";

    /**
     * Warping read/writer kept in this class's own field; getWarpingReadWriter fills it on first
     * use and returns the same instance afterwards.
     */
    private RLMWWarpingReadWriter rlmwWarpingReadWriter;

    /**
     * Tests the instanceof branches from top to bottom, and only the first match decides, so an
     * object matching an earlier type never reaches the generic AbstractProjectorDataObject
     * branch. Most tests are substring matches, so longer levels pass too: for an
     * RLMWLampDataObject, "lamp1.hours.reset" is accepted because it contains "lamp1.hours".
     */
    @Override
    public boolean isLevelSupported(final String level) {
        getLogger().debug("check supports '" + level + "' for '" + getDataObject().getClass() + "'");

        boolean isSupported;

        if (getDataObject() instanceof RLMWDiagnosticsDataObject) {
            // Diagnostics objects accept any level containing "dao.refresh", such as "dao.refresh"
            // itself or "dao.refresh.status".
            isSupported = level.contains("dao.refresh");
        } else if (getDataObject() instanceof RLMWWarpingDataObject) {
            isSupported = level.contains("warping.rotation") || level.contains("warping.barrel")
                          || level.contains("warping.keystone.horizontal") || level.contains("warping.keystone.vertical")
                          || level.contains("warping.corner01.x") || level.contains("warping.corner01.y")
                          || level.contains("warping.corner02.x") || level.contains("warping.corner02.y")
                          || level.contains("warping.corner03.x") || level.contains("warping.corner03.y")
                          || level.contains("warping.corner04.x") || level.contains("warping.corner04.y");
        } else if (getDataObject() instanceof RLMWLampDataObject) {
            // Substring tests, so "lamp2.status" is also accepted here because it contains
            // "lamp2.stat".
            isSupported = level.contains("lamp1.hours") || level.contains("lamp2.hours") || level.contains("lamp1.stat")
                          || level.contains("lamp2.stat");
        } else if (getDataObject() instanceof RLMWLampConfigurationDataObject) {
            // The bare "status" test accepts any level containing that word, for example
            // "lamp1.status".
            isSupported = level.contains("lamp.power.mode") || level.contains("lamps.mode") || level.contains("high.altitude")
                          || level.contains("lamp.pwr") || level.contains("status");
        } else if (getDataObject() instanceof RLMWLensDataObject) {
            // Exact matches only, so for lens objects "focus.step.fine" is rejected while
            // "focus.step" is accepted.
            isSupported = level.equals("focus.step") || level.equals("shift.step") || level.equals("zoom.step")
                          || level.equals("shift.center");
        } else if (getDataObject() instanceof RLMWNetworkSettingsDataObject) {
            // The four "dao.refresh.net" levels and "all" need an exact match; the power, control
            // and address levels need only contain their text.
            isSupported = level.equals("dao.refresh.net.ipaddr") || level.equals("dao.refresh.net.gateway")
                          || level.equals("dao.refresh.net.subnet") || level.equals("dao.refresh.net.dhcp") || level.equals("all")
                          || level.contains("eco.net.pow") || level.contains("proj.ctrl") || level.contains("ir.addr");
        } else if (getDataObject() instanceof RLMWAlignmentDataObject) {
            // When none of the listed strings match, the decision passes to the alignment
            // read/writer, and calling getAlignmentReadWriter creates that read/writer if it does
            // not exist yet.
            isSupported = level.contains("dao.refresh") || level.equals("all") || level.contains("color.space")
                          || level.contains("color.temp") || getAlignmentReadWriter().isLevelSupported(level);
        } else if (getDataObject() instanceof RLMWInputDataObject) {
            // All substring tests, so any level holding one of these names, such as
            // "input.contrast.max", counts as an input setting.
            isSupported = level.contains("h.total") || level.contains("h.phase") || level.contains("h.pos")
                          || level.contains("v.pos") || level.contains("dyna.cont") || level.contains("input.contrast")
                          || level.contains("input.brightness") || level.contains("input.saturation")
                          || level.contains("input.sharpness") || level.contains("input.tint")
                          || level.contains("input.noisereduction") || level.contains("red.offset") || level.contains("green.offset")
                          || level.contains("blue.offset") || level.contains("red.gain") || level.contains("green.gain")
                          || level.contains("blue.gain") || level.contains("color.2space");
        } else if (getDataObject() instanceof AbstractProjectorDataObject) {
            // Fallback for every other projector data object. Any level containing "dao.refresh"
            // passes here, and the broad substrings "zoom", "text" and "aspect" accept any level
            // that includes them, while the button, trigger, shift and menu levels need exact
            // matches.
            isSupported = level.contains("dao.refresh") || level.equals("dao.refresh.decorator")
                          || level.equals("dao.refresh.status") || level.equals(DAO_REFRESH_STANDBY) || level.contains("shutter")
                          || level.contains("text") || level.contains("test.pattern") || level.contains("image.orientation")
                          || level.contains("serial") || level.contains("model.name") || level.contains("sw.version")
                          || level.equals("input.locking") || level.equals("auto.powoff") || level.equals("auto.powon")
                          || level.equals("no.signal.color") || level.equals("vid.standard") || level.equals("blue.only")
                          || level.equals("menu.position") || level.equals("startup.logo") || level.equals("startup.chime")
                          || level.equals("language") || level.equals("input.sel") || level.equals("pip.enable")
                          || level.equals("pip.sel") || level.equals("pip.pos") || level.contains("auto.image.adjust")
                          || level.contains("aspect") || level.contains("zoom") || level.contains("auto.src")
                          || level.contains("act.src") || level.contains("pip.src") || level.equals("button.01")
                          || level.equals("button.02") || level.equals("button.03") || level.equals("button.04")
                          || level.equals("button.05") || level.equals("trigger.01") || level.equals("trigger.02")
                          || level.equals("horizontal.shift.red") || level.equals("horizontal.shift.green")
                          || level.equals("horizontal.shift.blue") || level.equals("vertical.shift.red")
                          || level.equals("vertical.shift.green") || level.equals("vertical.shift.blue")
                          || level.equals("cg.reset");
        } else {
            // Any data object type not covered above ends the check with an IllegalStateException
            // rather than a false result.
            throw new IllegalStateException("The level '" + level + "' for '" + getDataObject().getClass()
                                            + "' should be checked in RLMWDataObjectApplicator#isLevelSupported()");
        }

        if (!isSupported) {
            getLogger().debug("DOES NOT support '" + level + "'");
        }

        // Logged for both outcomes; an unsupported level therefore produces two debug lines.
        getLogger().debug("supports [" + level + "] : " + isSupported + " for [" + getDataObject().getClass() + "]");

        return isSupported;
    }

    /**
     * Accepts the RLMW types plus the generic ProjectorDirectoryProfileDataObject and any
     * NetworkSettingsDataObject, not only the RLMW network object.
     */
    @Override
    protected boolean isDataObjectSupported(final AbstractDataObject dao) {
        return dao instanceof RLMWProjectorDataObject || dao instanceof RLMWInputDataObject
               || dao instanceof RLMWLensDataObject || dao instanceof RLMWLampConfigurationDataObject
               || dao instanceof RLMWLampDataObject || dao instanceof ProjectorDirectoryProfileDataObject
               || dao instanceof NetworkSettingsDataObject || dao instanceof RLMWAlignmentDataObject
               || dao instanceof RLMWDiagnosticsDataObject || dao instanceof RLMWWarpingDataObject;
    }

    /* (non-Javadoc)
     * @see com.ralletor.ptoolset.core.applicator.AbstractProjectorApplicator#readDiagnostics(com.ralletor.ptoolset.core.data
     * .dao.AbstractDiagnosticsDataObject, java.lang.String)
     */
    @Override
    public void readDiagnostics(final AbstractDiagnosticsDataObject diagnosticsDAO, final String level)
                                                                                                       throws ConnectionException,
                                                                                                       ApplyException {

        // The diagnostics object's projector must supply an RLMWConnector; any other connector
        // type causes a ClassCastException.
        RLMWConnector connector = (RLMWConnector) diagnosticsDAO.getProjector().getLCDDLPConnector();
        // One command object is used for all five queries: each step resets data and command, and
        // the reference is then replaced by the command that send returns.
        RLMWCommand rlmwCommand = new RLMWCommand();
        String retrievedValue;

        // pixel clock
        try {
            // Each query sends "?" as its data and stores the reply text from getReceivedData
            // under a setting key.
            rlmwCommand.setData("?");
            rlmwCommand.setCommand("pixel.clock");
            rlmwCommand = connector.send(rlmwCommand);
            retrievedValue = rlmwCommand.getReceivedData();
            diagnosticsDAO.setSetting("pixel.clock", retrievedValue);
        } catch (ConnectionException e) {
            getLogger().error("Error while reading 'pixel.clock' data.");
            // Rethrown after logging, so the remaining queries are skipped, while the settings
            // stored by earlier queries stay on the object.
            throw e;
        }

        // signal
        try {
            rlmwCommand.setData("?");
            rlmwCommand.setCommand("signal");
            rlmwCommand = connector.send(rlmwCommand);
            retrievedValue = rlmwCommand.getReceivedData();
            diagnosticsDAO.setSetting("signal", retrievedValue);
        } catch (ConnectionException e) {
            getLogger().error("Error while reading 'signal' data.");
            throw e;
        }

        // H refresh
        try {
            rlmwCommand.setData("?");
            rlmwCommand.setCommand("h.refresh");
            rlmwCommand = connector.send(rlmwCommand);
            retrievedValue = rlmwCommand.getReceivedData();
            diagnosticsDAO.setSetting("h.refresh", retrievedValue);
        } catch (ConnectionException e) {
            getLogger().error("Error while reading 'h.refresh' data.");
            throw e;
        }

        // V refresh
        try {
            rlmwCommand.setData("?");
            rlmwCommand.setCommand("v.refresh");
            rlmwCommand = connector.send(rlmwCommand);
            retrievedValue = rlmwCommand.getReceivedData();
            diagnosticsDAO.setSetting("v.refresh", retrievedValue);
        } catch (ConnectionException e) {
            getLogger().error("Error while reading 'v.refresh' data.");
            throw e;
        }

        // runtime
        try {
            rlmwCommand.setData("?");
            rlmwCommand.setCommand("proj.runtime");
            rlmwCommand = connector.send(rlmwCommand);
            retrievedValue = rlmwCommand.getReceivedData();
            // The device command is "proj.runtime", but the value is stored under the key
            // "projector.runtime".
            diagnosticsDAO.setSetting("projector.runtime", retrievedValue);
        } catch (ConnectionException e) {
            getLogger().error("Error while reading 'projector.runtime' data.");
            throw e;
        }

    }

    /**
     * Sends the single "errcode" query and stores the reply under "error.code"; a connection
     * failure is logged and rethrown.
     */
    @Override
    public void readErrorMessages(final AbstractDiagnosticsDataObject diagnosticsDAO) throws ConnectionException, ApplyException {
        String retrievedValue;

        RLMWConnector connector = (RLMWConnector) diagnosticsDAO.getProjector().getLCDDLPConnector();
        RLMWCommand rlmwCommand = new RLMWCommand();

        // error code
        try {
            rlmwCommand.setData("?");
            rlmwCommand.setCommand("errcode");
            rlmwCommand = connector.send(rlmwCommand);
            retrievedValue = rlmwCommand.getReceivedData();
            diagnosticsDAO.setSetting("error.code", retrievedValue);
        } catch (ConnectionException e) {
            getLogger().error("Error while reading 'error.code' data.");
            throw e;
        }

    }

    /**
     * Every call fails with an IllegalStateException, so history cannot be read for this
     * projector.
     */
    @Override
    public void readHistory(final AbstractDiagnosticsDataObject dao) throws ConnectionException, ApplyException {
        throw new IllegalStateException("NYI");

    }

    /**
     * Both casts must hold: the input object has to be an RLMWInputDataObject, and the input
     * read/writer comes from getInputReadWriter, which creates an RLMWInputReadWriter.
     */
    @Override
    protected void applyInputSettings(final ProjectorInputDataObject inputDAO, final String level) throws ConnectionException,
                                                                                                  ApplyException {
        ((RLMWInputReadWriter) getInputReadWriter()).writeInputSettings((RLMWInputDataObject) inputDAO, level);
    }

    /**
     * Lazily creates the RLMW read/writer in the inherited field on first call; later calls return
     * the same instance.
     */
    @Override
    protected ProjectorReadWriter getProjectorReadWriter() {
        if (projectorReadWriter == null) {
            projectorReadWriter = new RLMWReadWriter();
        }
        return projectorReadWriter;
    }

    /**
     * Same lazy pattern, used by both readNetworkSettings and applyNetworkSettings.
     */
    @Override
    protected ProjectorNetworkReadWriter getNetworkReadWriter() {
        if (networkReadWriter == null) {
            networkReadWriter = new RLMWNetworkReadWriter();
        }
        return networkReadWriter;
    }

    /**
     * @param networkDAO the network data object
     * @param level the level
     * @throws ConnectionException if the connection fails
     * @throws ApplyException if the refresh fails
     */
    public void readNetworkSettings(final NetworkSettingsDataObject networkDAO, final String level) throws ConnectionException,
                                                                                                   ApplyException {
        // An ExtensionInvokeException from the read/writer is wrapped in an ApplyException that
        // names the level; a ConnectionException passes through unchanged.
        try {
            getNetworkReadWriter().readSettings(networkDAO, level);

        } catch (ExtensionInvokeException e) {
            throw new ApplyException("Could not read network setting for '" + level + "'", e);
        }
    }

    @Override
    protected void applyNetworkSettings(final NetworkSettingsDataObject network, final String level) throws ConnectionException,
                                                                                                   ApplyException {
        // Mirrors readNetworkSettings for writing: only ExtensionInvokeException is wrapped in an
        // ApplyException.
        try {
            getNetworkReadWriter().writeSettings(network, level);
        } catch (ExtensionInvokeException e) {
            throw new ApplyException("Could not apply network setting for '" + level + "'", e);
        }
    }

    @Override
    public void readInputData(final AbstractProjectorDataObject projector) throws ConnectionException, ApplyException {
        // Reads nothing from the device; the projector object is left unchanged.
        getLogger().debug("not supported.");
    }

    /**
     * Same casts as applyInputSettings; a non-RLMW input object causes a ClassCastException.
     */
    @Override
    public void readInputSettings(final ProjectorInputDataObject inputDAO, final String level) throws ConnectionException,
                                                                                              ApplyException {

        ((RLMWInputReadWriter) getInputReadWriter()).readInputSettings((RLMWInputDataObject) inputDAO, level);
    }

    /**
     * This read/writer can first be created from inside isLevelSupported, when an alignment
     * object's level is not one of the listed strings.
     */
    @Override
    protected AlignmentReadWriter getAlignmentReadWriter() {
        if (alignmentReadWriter == null) {
            alignmentReadWriter = new RLMWAlignmentReadWriter();
        }
        return alignmentReadWriter;
    }

    /**
     * Lazily creates and caches the RLMW lamp read/writer.
     */
    @Override
    protected LampReadWriter getLampReadWriter() {
        if (lampReadWriter == null) {
            lampReadWriter = new RLMWLampReadWriter();
        }
        return lampReadWriter;
    }

    /**
     * Lazily creates and caches the RLMW input read/writer; the casts in the input methods depend
     * on this type.
     */
    @Override
    protected InputReadWriter getInputReadWriter() {
        if (inputReadWriter == null) {
            inputReadWriter = new RLMWInputReadWriter();
        }
        return inputReadWriter;
    }

    /**
     * Lazily creates and caches the RLMW lens read/writer.
     */
    @Override
    protected LensReadWriter getLensReadWriter() {
        if (lensReadWriter == null) {
            lensReadWriter = new RLMWLensReadWriter();
        }
        return lensReadWriter;
    }

    /**
     * Always throws; refreshDecoratorData avoids this factory and builds an empty
     * InputIdentifierMap directly.
     */
    @Override
    protected InputIdentifierMap createInputIdentifierMap() {
        throw new IllegalStateException("The RLMW does not support InputIdentifierMaps");
    }

    /**
     * Returns this class's own warping field, creating the read/writer on first call.
     */
    @Override
    protected WarpingReadWriter getWarpingReadWriter() {
        if (rlmwWarpingReadWriter == null) {
            rlmwWarpingReadWriter = new RLMWWarpingReadWriter();
        }
        return rlmwWarpingReadWriter;
    }

    /**
     * Reads only what the display options ask for, and the two options are checked separately;
     * when both are off, nothing is sent to the device.
     */
    @Override
    protected void refreshDecoratorData(final AbstractProjectorDataObject projector) throws ConnectionException, ApplyException {
        DisplayOptionDataObject options = projector.getDisplayOptions();
        if (options.getDisplayLampPower()) {
            // Lamp power display reads "shutter" first and then "standby" through
            // readProjectorSettings; a ConnectionException from the first read stops the second.
            readProjectorSettings(projector, "shutter");
            readProjectorSettings(projector, "standby");
        }
        if (options.getDisplayActiveFiles()) {

            // Slot data and the active file are read for each input in the order returned by
            // getAllInputs. The RLMW has no input identifier map, so the slot data read gets an
            // empty one and keeps the input's type.
            for (ProjectorInputDataObject input : projector.getAllInputs()) {
                getInputReadWriter().readInputSlotData(input, new InputIdentifierMap());
                getInputReadWriter().readActiveFile(input);
            }
        }
    }
}
