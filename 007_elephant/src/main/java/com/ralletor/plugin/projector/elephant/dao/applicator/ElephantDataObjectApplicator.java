/*
 * Adapts the generic projector applicator to Elephant projectors. It decides which setting levels
 * each kind of data object handles and which data object types it accepts, and it supplies the
 * Elephant read-writers that do the actual reads and writes. isLevelSupported branches on the
 * runtime type of the current data object and matches the level string against fixed names, either
 * exactly or as a substring. Diagnostics and error codes are read here directly: query commands go
 * through the projector's connector, and each reply is stored as a setting on the diagnostics
 * object. Read-writers are created on first request and then reused, and network and input work is
 * delegated to them.
 */
package com.ralletor.plugin.projector.elephant.dao.applicator;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.elephant.comm.ElephantCommand;
import com.ralletor.plugin.projector.elephant.comm.ElephantConnector;
import com.ralletor.plugin.projector.elephant.dao.ElephantAlignmentDataObject;
import com.ralletor.plugin.projector.elephant.dao.ElephantDiagnosticsDataObject;
import com.ralletor.plugin.projector.elephant.dao.ElephantInputDataObject;
import com.ralletor.plugin.projector.elephant.dao.ElephantLampConfigurationDataObject;
import com.ralletor.plugin.projector.elephant.dao.ElephantLampDataObject;
import com.ralletor.plugin.projector.elephant.dao.ElephantLensDataObject;
import com.ralletor.plugin.projector.elephant.dao.ElephantNetworkSettingsDataObject;
import com.ralletor.plugin.projector.elephant.dao.ElephantProjectorDataObject;
import com.ralletor.plugin.projector.elephant.readwriter.ElephantAlignmentReadWriter;
import com.ralletor.plugin.projector.elephant.readwriter.ElephantInputReadWriter;
import com.ralletor.plugin.projector.elephant.readwriter.ElephantLampReadWriter;
import com.ralletor.plugin.projector.elephant.readwriter.ElephantLensReadWriter;
import com.ralletor.plugin.projector.elephant.readwriter.ElephantNetworkReadWriter;
import com.ralletor.plugin.projector.elephant.readwriter.ElephantReadWriter;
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
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.dao.DisplayOptionDataObject;
import com.ralletor.toolset.core.data.dao.NetworkSettingsDataObject;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

/**
 * Applicator for Elephant data objects. The read-writer fields used below are inherited, and each
 * is set only when its getter first runs, so reading a field directly before its getter has been
 * called gives null.
 */
public class ElephantDataObjectApplicator extends AbstractProjectorApplicator {

    /**
     * Level name matched exactly, through equals(), in the projector branch of isLevelSupported.
     */
    public static final String DAO_REFRESH_STANDBY = "dao.refresh.standby"; //$NON-NLS-1$

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isLevelSupported(String level) {
        // Logged before branching, so every check leaves a trace, including one that ends in the
        // exception below.
        getLogger().debug("check supports '" + level + "' for '" + getDataObject().getClass() + "'"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        boolean isSupported;
        // Branches are tested in order and the first instanceof that matches decides. A data
        // object that matches more than one type gets the rule of the earlier branch, so a subtype
        // check placed after the AbstractProjectorDataObject branch never runs for subtypes of
        // that class.
        if (getDataObject() instanceof ElephantDiagnosticsDataObject) {
            // Substring match: any level containing "dao.refresh", such as "dao.refresh.status",
            // is accepted for diagnostics.
            isSupported = level.contains("dao.refresh"); //$NON-NLS-1$ 
        } else if (getDataObject() instanceof ElephantLampDataObject) {
            // contains() also accepts longer names, so "lamp1.hours.reset" passes while
            // "lamp3.hours" does not.
            isSupported = level.contains("lamp1.hours") || //$NON-NLS-1$ 
                    level.contains("lamp2.hours") || //$NON-NLS-1$ 
                    level.contains("lamp1.stat") || //$NON-NLS-1$ 
                    level.contains("lamp2.stat"); //$NON-NLS-1$ 
        } else if (getDataObject() instanceof ElephantLampConfigurationDataObject) {
            isSupported = level.contains("lamp.power.mode") || //$NON-NLS-1$ 
                    level.contains("lamps.mode") || //$NON-NLS-1$ 
                    level.contains("high.altitude") || //$NON-NLS-1$ 
                    level.contains("lamp.pwr"); //$NON-NLS-1$ 
        } else if (getDataObject() instanceof ElephantLensDataObject) {
            // Lens levels use equals(), so only these four exact names pass. "zoom.step.fine" is
            // rejected here, even though a name containing "zoom" passes the substring test in the
            // projector branch.
            isSupported = level.equals("focus.step") || //$NON-NLS-1$ 
                    level.equals("shift.step") || //$NON-NLS-1$ 
                    level.equals("zoom.step") || //$NON-NLS-1$ 
                    level.equals("shift.center"); //$NON-NLS-1$ 
        } else if (getDataObject() instanceof ElephantNetworkSettingsDataObject) {
            // The four refresh levels and "all" must match exactly, so a bare "dao.refresh" is
            // rejected for network settings. The last three names are accepted as substrings.
            isSupported = level.equals("dao.refresh.net.ipaddr") || //$NON-NLS-1$ 
                    level.equals("dao.refresh.net.gateway") || //$NON-NLS-1$ 
                    level.equals("dao.refresh.net.subnet") || //$NON-NLS-1$ 
                    level.equals("dao.refresh.net.dhcp") || //$NON-NLS-1$ 
                    level.equals("all") || //$NON-NLS-1$ 
                    level.contains("eco.net.pow") || //$NON-NLS-1$ 
                    level.contains("proj.ctrl") || //$NON-NLS-1$ 
                    level.contains("ir.addr"); //$NON-NLS-1$ 
        } else if (getDataObject() instanceof ElephantAlignmentDataObject) {
            // Besides the fixed names, any level that the Elephant alignment read-writer reports
            // as supported is accepted. Asking it creates that read-writer if it does not exist
            // yet.
            isSupported = level.contains("dao.refresh") || level.equals("all") || //$NON-NLS-1$ //$NON-NLS-2$
                    level.contains("color.space") || level.contains("color.temp") || getAlignmentReadWriter().isLevelSupported(
                    level);
        } else if (getDataObject() instanceof ElephantInputDataObject) {
            // Every input adjustment here is matched by substring, so for example
            // "input.contrast.reset" passes as well as "input.contrast".
            isSupported = level.contains("h.total") || level.contains("h.phase") || //$NON-NLS-1$ //$NON-NLS-2$
                    level.contains("h.pos") || level.contains("v.pos") || //$NON-NLS-1$ //$NON-NLS-2$
                    level.contains("dyna.cont") || //$NON-NLS-1$
                    level.contains("input.contrast") || //$NON-NLS-1$
                    level.contains("input.brightness") || //$NON-NLS-1$
                    level.contains("input.saturation") || //$NON-NLS-1$
                    level.contains("input.sharpness") || //$NON-NLS-1$
                    level.contains("input.tint") || //$NON-NLS-1$
                    level.contains("input.noisereduction") || //$NON-NLS-1$
                    level.contains("red.offset") || //$NON-NLS-1$
                    level.contains("green.offset") || //$NON-NLS-1$
                    level.contains("blue.offset") || //$NON-NLS-1$
                    level.contains("red.gain") || //$NON-NLS-1$
                    level.contains("green.gain") || //$NON-NLS-1$
                    level.contains("blue.gain") || //$NON-NLS-1$
                    level.contains("color.2space");//$NON-NLS-1$

        } else if (getDataObject() instanceof AbstractProjectorDataObject) {
            // Names such as "zoom", "aspect" and "serial" are matched as substrings, so
            // "digital.zoom" passes. Levels like "input.sel", "language" and the two trigger names
            // must match exactly, so "input.sel.next" is rejected.
            isSupported = level.contains("dao.refresh") || //$NON-NLS-1$ 
                    level.equals("dao.refresh.decorator") || //$NON-NLS-1$ 
                    level.equals("dao.refresh.status") || //$NON-NLS-1$ 
                    level.equals(DAO_REFRESH_STANDBY) || 
                    level.contains("shutter") || //$NON-NLS-1$ 
                    level.contains("test.pattern") || //$NON-NLS-1$ 
                    level.contains("image.orientation") || //$NON-NLS-1$ 
                    level.contains("serial") || //$NON-NLS-1$ 
                    level.contains("model.name") || //$NON-NLS-1$ 
                    level.contains("sw.version") || //$NON-NLS-1$ 
                    level.equals("input.locking") || //$NON-NLS-1$ 
                    level.equals("auto.powoff") || //$NON-NLS-1$ 
                    level.equals("auto.powon") || //$NON-NLS-1$ 
                    level.equals("no.signal.color") || //$NON-NLS-1$ 
                    level.equals("blue.only") || //$NON-NLS-1$ 
                    level.equals("menu.position") || //$NON-NLS-1$ 
                    level.equals("startup.logo") || //$NON-NLS-1$ 
                    level.equals("startup.chime") || //$NON-NLS-1$ 
                    level.equals("language") || //$NON-NLS-1$ 
                    level.equals("input.sel") || //$NON-NLS-1$ 
                    level.equals("pip.enable") || //$NON-NLS-1$ 
                    level.equals("pip.sel") || //$NON-NLS-1$ 
                    level.equals("pip.pos") || //$NON-NLS-1$ 
                    level.contains("auto.image.adjust") || //$NON-NLS-1$ 
                    level.contains("aspect") || //$NON-NLS-1$ 
                    level.contains("zoom") || //$NON-NLS-1$ 
                    level.contains("auto.src") || //$NON-NLS-1$ 
                    level.contains("act.src") || //$NON-NLS-1$ 
                    level.contains("pip.src") || //$NON-NLS-1$ 
                    level.equals("trigger.01") || //$NON-NLS-1$ 
                    level.equals("trigger.02"); //$NON-NLS-1$
        } else {
            // Any data object type not covered by the branches above ends here, even one that
            // isDataObjectSupported accepts. A newly supported type therefore needs its own
            // branch, or calls to this method fail with IllegalStateException.
            throw new IllegalStateException("The level '" + level + "' for '" + getDataObject().getClass() + "' should be checked in " + ElephantDataObjectApplicator.class.getSimpleName() + "#isLevelSupported()"); //$NON-NLS-1$
        }
        // An unsupported level is logged here and again by the summary line below.
        if (!isSupported) {
            getLogger().debug("DOES NOT support '" + level + "'"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        getLogger().debug("supports [" + level + "] : " + isSupported + " for [" + getDataObject().getClass() + "]");
        return isSupported;

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean isDataObjectSupported(AbstractDataObject dao) {
        // Accepts nine types. NetworkSettingsDataObject and ProjectorDirectoryProfileDataObject
        // are tested by their general type, so any subclass of either passes too.
        return dao instanceof ElephantProjectorDataObject || dao instanceof ElephantInputDataObject || dao instanceof ElephantLensDataObject || dao instanceof ElephantLampConfigurationDataObject || dao instanceof ElephantLampDataObject || dao instanceof ProjectorDirectoryProfileDataObject || dao instanceof NetworkSettingsDataObject || dao instanceof ElephantAlignmentDataObject || dao instanceof ElephantDiagnosticsDataObject;
    }

    /**
     * {@inheritDoc}
     */
    public void readDiagnostics(AbstractDiagnosticsDataObject diagnosticsDAO, String level) throws ConnectionException, ApplyException {
        // The cast throws ClassCastException if the projector's connector is not an
        // ElephantConnector.
        ElephantConnector connector = (ElephantConnector) diagnosticsDAO.getProjector().getLCDDLPConnector();
        // One command object is carried through all five queries. send returns a command whose
        // received data holds the reply, and that returned object is reused for the next query, so
        // data and command name are set again before each send.
        ElephantCommand elephantCommand = new ElephantCommand();
        // Each block sets data, names the command, sends it and stores the received text as a
        // setting. A ConnectionException is logged and rethrown, so the remaining queries are
        // skipped while settings stored before the failure stay on the object.
        try {
            elephantCommand.setData("?");
            elephantCommand.setCommand("pixel.clock");
            elephantCommand = connector.send(elephantCommand);
            String retrievedValue = elephantCommand.getReceivedData();
            diagnosticsDAO.setSetting("pixel.clock", retrievedValue);
        } catch (ConnectionException e) {
            getLogger().error("Error while reading 'pixel.clock' data.");
            throw e;
        }
        try {
            elephantCommand.setData("?");
            elephantCommand.setCommand("signal");
            elephantCommand = connector.send(elephantCommand);
            String retrievedValue = elephantCommand.getReceivedData();
            diagnosticsDAO.setSetting("signal", retrievedValue);
        } catch (ConnectionException e) {
            getLogger().error("Error while reading 'signal' data.");
            throw e;
        }
        try {
            elephantCommand.setData("?");
            elephantCommand.setCommand("h.refresh");
            elephantCommand = connector.send(elephantCommand);
            String retrievedValue = elephantCommand.getReceivedData();
            diagnosticsDAO.setSetting("h.refresh", retrievedValue);
        } catch (ConnectionException e) {
            getLogger().error("Error while reading 'h.refresh' data.");
            throw e;
        }
        try {
            elephantCommand.setData("?");
            elephantCommand.setCommand("v.refresh");
            elephantCommand = connector.send(elephantCommand);
            String retrievedValue = elephantCommand.getReceivedData();
            diagnosticsDAO.setSetting("v.refresh", retrievedValue);
        } catch (ConnectionException e) {
            getLogger().error("Error while reading 'v.refresh' data.");
            throw e;
        }
        try {
            elephantCommand.setData("?");
            elephantCommand.setCommand("proj.runtime");
            elephantCommand = connector.send(elephantCommand);
            String retrievedValue = elephantCommand.getReceivedData();
            // The "proj.runtime" reply is stored under the key "projector.runtime" rather than
            // under the command name, unlike the four readings above.
            diagnosticsDAO.setSetting("projector.runtime", retrievedValue);
        } catch (ConnectionException e) {
            getLogger().error("Error while reading 'projector.runtime' data.");
            throw e;
        }

    }

    /**
     * {@inheritDoc}
     */
    public void readErrorMessages(AbstractDiagnosticsDataObject diagnosticsDAO) throws ConnectionException, ApplyException {
        // Same connector cast and query pattern as readDiagnostics, used here for a single value.
        ElephantConnector connector = (ElephantConnector) diagnosticsDAO.getProjector().getLCDDLPConnector();
        ElephantCommand elephantCommand = new ElephantCommand();
        try {
            elephantCommand.setData("?");
            elephantCommand.setCommand("errcode");
            elephantCommand = connector.send(elephantCommand);
            String retrievedValue = elephantCommand.getReceivedData();
            // The "errcode" reply is stored under the key "error.code", which differs from the
            // command name.
            diagnosticsDAO.setSetting("error.code", retrievedValue);
        } catch (ConnectionException e) {
            getLogger().error("Error while reading 'error.code' data.");
            throw e;
        }
    }

    /**
     * {@inheritDoc}
     */
    public void readHistory(AbstractDiagnosticsDataObject dao) throws ConnectionException, ApplyException {
        throw new IllegalStateException("NYI");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void applyInputSettings(ProjectorInputDataObject inputDAO, String level) throws ConnectionException, ApplyException {
        ((ElephantInputReadWriter) getInputReadWriter()).writeInputSettings((ElephantInputDataObject) inputDAO, level);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected ProjectorReadWriter getProjectorReadWriter() {
        // Created on first call and kept in the inherited field, so every later call returns the
        // same instance.
        if (projectorReadWriter == null) {
            projectorReadWriter = new ElephantReadWriter();
        }
        return projectorReadWriter;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected ProjectorNetworkReadWriter getNetworkReadWriter() {
        // Created on first use and reused afterwards; readNetworkSettings and applyNetworkSettings
        // both go through this getter.
        if (networkReadWriter == null) {
            networkReadWriter = new ElephantNetworkReadWriter();
        }
        return networkReadWriter;
    }

    /**
     * {@inheritDoc}
     */
    public void readNetworkSettings(NetworkSettingsDataObject networkDAO, String level) throws ConnectionException, ApplyException {
        // The read-writer's ExtensionInvokeException is wrapped in an ApplyException that names
        // the level, while a ConnectionException passes through unchanged.
        try {
            getNetworkReadWriter().readSettings(networkDAO, level);
        } catch (ExtensionInvokeException e) {
            throw new ApplyException("Could not read network setting for '" + level + "'", e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void applyNetworkSettings(NetworkSettingsDataObject network, String level) throws ConnectionException, ApplyException {
        try {
            // Writes are wrapped the same way as reads: ExtensionInvokeException becomes an
            // ApplyException carrying the level, and ConnectionException propagates as is.
            getNetworkReadWriter().writeSettings(network, level);
        } catch (ExtensionInvokeException e) {
            throw new ApplyException("Could not apply network setting for '" + level + "'", e);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void readInputData(AbstractProjectorDataObject projector) throws ConnectionException, ApplyException {
        // Input data is not read for Elephant projectors. The call only logs and leaves the
        // projector object unchanged.
        getLogger().debug("not supported.");
    }

    /**
     * {@inheritDoc}
     */
    public void readInputSettings(ProjectorInputDataObject inputDAO, String level) throws ConnectionException, ApplyException {
        ((ElephantInputReadWriter) getInputReadWriter()).readInputSettings((ElephantInputDataObject) inputDAO, level);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected AlignmentReadWriter getAlignmentReadWriter() {
        // isLevelSupported also reaches this getter for alignment data objects, so the alignment
        // read-writer may be created during a support check before any read.
        if (alignmentReadWriter == null) {
            alignmentReadWriter = new ElephantAlignmentReadWriter();
        }
        return alignmentReadWriter;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected LampReadWriter getLampReadWriter() {
        // Created on first call and reused afterwards, like the other read-writer getters.
        if (lampReadWriter == null) {
            lampReadWriter = new ElephantLampReadWriter();
        }
        return lampReadWriter;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected InputReadWriter getInputReadWriter() {
        // The input read-writer is cast to ElephantInputReadWriter by the input read and apply
        // methods, which relies on this getter creating that type.
        if (inputReadWriter == null) {
            inputReadWriter = new ElephantInputReadWriter();
        }
        return inputReadWriter;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected LensReadWriter getLensReadWriter() {
        // Created on first call and reused afterwards, like the other read-writer getters.
        if (lensReadWriter == null) {
            lensReadWriter = new ElephantLensReadWriter();
        }
        return lensReadWriter;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected InputIdentifierMap createInputIdentifierMap() {
        // No identifier map is built for Elephant projectors; every call ends in
        // IllegalStateException.
        throw new IllegalStateException("The Elephant does not support InputIdentifierMaps");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void refreshDecoratorData(AbstractProjectorDataObject projector) throws ConnectionException, ApplyException {
        // The display options decide which decorator data is refreshed. When lamp power is shown,
        // the shutter level is read before standby, each through a separate projector settings
        // read.
        DisplayOptionDataObject options = projector.getDisplayOptions();
        if (options.getDisplayLampPower()) {
            readProjectorSettings(projector, "shutter");
            readProjectorSettings(projector, "standby");
        }
        if (options.getDisplayActiveFiles()) {
            // For each input of the projector, slot data is read before the active file.
            for (ProjectorInputDataObject input : projector.getAllInputs()) {
                getInputReadWriter().readInputSlotData(input, createInputIdentifierMap());
                getInputReadWriter().readActiveFile(input);
            }
        }
    }
}
