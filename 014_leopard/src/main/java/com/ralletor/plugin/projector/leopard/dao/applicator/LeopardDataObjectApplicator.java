/*
 * Adapts the generic projector applicator to the Leopard projector by deciding which data objects
 * and setting levels it handles and routing reads and writes to Leopard read-writers. Diagnostics
 * and error codes skip the read-writers and send commands straight over the projector's connector.
 * Read-writers are created on first request and cached in inherited fields, and each use in this
 * class goes through its getter. Connection failures propagate unchanged, while extension failures
 * from the network read-writer are wrapped as ApplyException. Decorator refreshes read shutter,
 * standby and per-input data only when the projector's display options ask for them.
 */
package com.ralletor.plugin.projector.leopard.dao.applicator;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.leopard.comm.LeopardCommand;
import com.ralletor.plugin.projector.leopard.comm.LeopardConnector;
import com.ralletor.plugin.projector.leopard.dao.LeopardAlignmentDataObject;
import com.ralletor.plugin.projector.leopard.dao.LeopardDiagnosticsDataObject;
import com.ralletor.plugin.projector.leopard.dao.LeopardInputDataObject;
import com.ralletor.plugin.projector.leopard.dao.LeopardLampConfigurationDataObject;
import com.ralletor.plugin.projector.leopard.dao.LeopardLampDataObject;
import com.ralletor.plugin.projector.leopard.dao.LeopardLensDataObject;
import com.ralletor.plugin.projector.leopard.dao.LeopardNetworkSettingsDataObject;
import com.ralletor.plugin.projector.leopard.dao.LeopardProjectorDataObject;
import com.ralletor.plugin.projector.leopard.readwriter.LeopardAlignmentReadWriter;
import com.ralletor.plugin.projector.leopard.readwriter.LeopardInputReadWriter;
import com.ralletor.plugin.projector.leopard.readwriter.LeopardLampReadWriter;
import com.ralletor.plugin.projector.leopard.readwriter.LeopardLensReadWriter;
import com.ralletor.plugin.projector.leopard.readwriter.LeopardNetworkReadWriter;
import com.ralletor.plugin.projector.leopard.readwriter.LeopardReadWriter;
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
 * Declares no instance fields of its own; the cached read-writers and the current data object come
 * from the superclass.
 */
public class LeopardDataObjectApplicator extends AbstractProjectorApplicator
{

    /**
     * Picks a rule set from the runtime type of the current data object and tests the level string
     * against it. A contains test accepts any level holding that text, so a projector level like
     * "x.shutter.y" passes, while an equals test needs the exact name. Because the branches form
     * an if-else chain, an object matching an earlier type is judged only by that branch.
     */
    @Override
    public boolean isLevelSupported(String level)
    {
        getLogger().debug("check supports '" + level + "' for '" + getDataObject().getClass() + "'");
        boolean isSupported;

        // Within a matched branch the level must not be null, since the first contains or equals
        // call on it would throw NullPointerException.
        if (getDataObject() instanceof LeopardDiagnosticsDataObject)
        {
            isSupported = level.contains("dao.refresh");
        }
        else if (getDataObject() instanceof LeopardLampDataObject)
        {
            // Only lamp1 texts are matched, so a level such as "lamp1.hours" passes for lamp data.
            isSupported = level.contains("lamp1.hours") || level.contains("lamp1.stat");
        }
        else if (getDataObject() instanceof LeopardLampConfigurationDataObject)
        {
            isSupported = level.contains("lamp.power.mode") || level.contains("lamp.low.power.mode") || level.equals("status");
        }
        else if (getDataObject() instanceof LeopardLensDataObject)
        {
            // Exact names only: "focus.step" passes but "focus.step.fine" does not.
            isSupported = level.equals("focus.step") || level.equals("shift.step") || level.equals("zoom.step")
                    || level.equals("shift.center");
        }
        else if (getDataObject() instanceof LeopardNetworkSettingsDataObject)
        {
            // Refresh levels must match exactly, while any level containing "eco.net.pow" is
            // accepted.
            isSupported = level.equals("dao.refresh.net.ipaddr") || level.equals("dao.refresh.net.gateway")
                    || level.equals("dao.refresh.net.subnet") || level.equals("dao.refresh.net.dhcp")
                    || level.equals("all") || level.contains("eco.net.pow");
        }
        else if (getDataObject() instanceof LeopardAlignmentDataObject)
        {
            // The alignment read-writer is consulted last and only when the three string tests
            // fail; its getter creates it if needed.
            isSupported = level.contains("dao.refresh") || level.equals("all") || level.contains("color.temp")
                    || getAlignmentReadWriter().isLevelSupported(level);
        }
        else if (getDataObject() instanceof LeopardInputDataObject)
        {
            // All input tests are substring matches, so any level containing one of these texts is
            // accepted.
            isSupported = level.contains("h.total") || level.contains("h.phase") || level.contains("h.pos")
                    || level.contains("v.pos") || level.contains("input.contrast") || level.contains("input.brightness")
                    || level.contains("input.sharpness") || level.contains("red.offset")
                    || level.contains("green.offset") || level.contains("blue.offset") || level.contains("red.gain")
                    || level.contains("green.gain") || level.contains("blue.gain") || level.contains("color.2space");
        }
        else if (getDataObject() instanceof AbstractProjectorDataObject)
        {
            // Reached by any AbstractProjectorDataObject not caught by an earlier, more specific
            // branch.
            isSupported = level.contains("dao.refresh") || level.equals("dao.refresh.decorator")
                    || level.equals("dao.refresh.status") || level.equals("dao.refresh.standby")
                    || level.contains("shutter") || level.contains("test.pattern")
                    || level.contains("image.orientation") || level.contains("serial") || level.contains("model.name")
                    || level.contains("sw.version") || level.equals("auto.powoff") || level.equals("auto.powon")
                    || level.equals("no.signal.color") || level.equals("menu.position") || level.equals("language")
                    || level.equals("input.sel") || level.contains("aspect") || level.contains("zoom")
                    || level.contains("auto.src") || level.contains("act.src") || level.contains("pip.src");
        }
        else
        {
            // An unknown data object type throws instead of returning false, so callers see an
            // unhandled type as an error rather than as an unsupported level.
            throw new IllegalStateException("The level '" + level + "' for '" + getDataObject().getClass()
                    + "' should be checked in RHINODataObjectApplicator#isLevelSupported()");
        }
        if (!isSupported)
        {
            getLogger().debug("DOES NOT support '" + level + "'");
        }

        // Logged for every checked level, supported or not.
        getLogger().debug(
                "supports [" + level + "] : " + isSupported + " for [" + getDataObject().getClass() + "]");
        return isSupported;

    }

    @Override
    protected boolean isDataObjectSupported(AbstractDataObject dao)
    {
        // NetworkSettingsDataObject is the general type, so any network settings object is
        // accepted here, not only the Leopard one. The cast to Object keeps the directory profile
        // instanceof check compilable even if that type lies outside AbstractDataObject's
        // hierarchy.
        return dao instanceof LeopardProjectorDataObject || dao instanceof LeopardInputDataObject
                || dao instanceof LeopardLensDataObject || dao instanceof LeopardLampConfigurationDataObject
                || dao instanceof LeopardLampDataObject || (Object) dao instanceof ProjectorDirectoryProfileDataObject
                || dao instanceof NetworkSettingsDataObject || dao instanceof LeopardAlignmentDataObject
                || dao instanceof LeopardDiagnosticsDataObject;
    }

    @Override
    public void readDiagnostics(AbstractDiagnosticsDataObject diagnosticsDAO, String level) throws ConnectionException,
            ApplyException
    {
        // The projector's connector must be a LeopardConnector, otherwise this cast throws
        // ClassCastException before anything is sent.
        LeopardConnector connector = (LeopardConnector) diagnosticsDAO.getProjector().getLCDDLPConnector();
        // One command object serves all five queries; each block sets both its data and its
        // command name before sending.
        LeopardCommand command = new LeopardCommand();

        try
        {
            // Each query sends the data "?" with a command name, and the received text is stored
            // as the matching setting.
            command.setData("?");
            command.setCommand("pixel.clock");
            // send returns the command carrying the reply; reassigning it makes that object the
            // one the next block reuses.
            command = connector.send(command);
            String retrievedValue = command.getReceivedData();
            diagnosticsDAO.setSetting("pixel.clock", retrievedValue);
        }
        catch (ConnectionException e)
        {
            // Logs which value failed and rethrows, so later queries are skipped while settings
            // already stored stay in the data object.
            getLogger().error("Error while reading 'pixel.clock' data.");
            throw e;
        }
        try
        {
            command.setData("?");
            command.setCommand("signal");
            command = connector.send(command);
            String retrievedValue = command.getReceivedData();
            diagnosticsDAO.setSetting("signal", retrievedValue);
        }
        catch (ConnectionException e)
        {
            getLogger().error("Error while reading 'signal' data.");
            throw e;
        }
        try
        {
            command.setData("?");
            command.setCommand("h.refresh");
            command = connector.send(command);
            String retrievedValue = command.getReceivedData();
            diagnosticsDAO.setSetting("h.refresh", retrievedValue);
        }
        catch (ConnectionException e)
        {
            getLogger().error("Error while reading 'h.refresh' data.");
            throw e;
        }
        try
        {
            command.setData("?");
            command.setCommand("v.refresh");
            command = connector.send(command);
            String retrievedValue = command.getReceivedData();
            diagnosticsDAO.setSetting("v.refresh", retrievedValue);
        }
        catch (ConnectionException e)
        {
            getLogger().error("Error while reading 'v.refresh' data.");
            throw e;
        }
        try
        {
            command.setData("?");
            command.setCommand("proj.runtime");
            command = connector.send(command);
            String retrievedValue = command.getReceivedData();
            // The setting key differs from the command: the reply to "proj.runtime" is stored
            // under "projector.runtime".
            diagnosticsDAO.setSetting("projector.runtime", retrievedValue);
        }
        catch (ConnectionException e)
        {
            getLogger().error("Error while reading 'projector.runtime' data.");
            throw e;
        }
    }

    @Override
    public void readErrorMessages(AbstractDiagnosticsDataObject diagnosticsDAO)
            throws ConnectionException, ApplyException
    {
        // Same connector precondition as readDiagnostics.
        LeopardConnector connector = (LeopardConnector) diagnosticsDAO.getProjector().getLCDDLPConnector();
        LeopardCommand command = new LeopardCommand();

        try
        {
            command.setData("?");
            command.setCommand("errcode");
            command = connector.send(command);
            String retrievedValue = command.getReceivedData();
            // A single query; its reply is stored under "error.code".
            diagnosticsDAO.setSetting("error.code", retrievedValue);
        }
        catch (ConnectionException e)
        {
            getLogger().error("Error while reading 'error.code' data.");
            throw e;
        }
    }

    @Override
    public void readHistory(AbstractDiagnosticsDataObject dao) throws ConnectionException, ApplyException
    {
        throw new IllegalStateException("NYI");
    }

    /**
     * Both casts must hold: a non-Leopard input object fails with ClassCastException before any
     * write is attempted.
     */
    @Override
    protected void applyInputSettings(ProjectorInputDataObject inputDAO, final String level)
            throws ConnectionException, ApplyException
    {
        ((LeopardInputReadWriter) getInputReadWriter()).writeInputSettings((LeopardInputDataObject) inputDAO, level);
    }

    @Override
    protected ProjectorReadWriter getProjectorReadWriter()
    {
        // Created on first call and reused afterwards; the same lazy pattern is used by the other
        // read-writer getters.
        if (projectorReadWriter == null)
        {
            projectorReadWriter = new LeopardReadWriter();
        }
        return projectorReadWriter;
    }

    @Override
    protected ProjectorNetworkReadWriter getNetworkReadWriter()
    {
        if (networkReadWriter == null)
        {
            networkReadWriter = new LeopardNetworkReadWriter();
        }

        return networkReadWriter;
    }

    /**
     * ExtensionInvokeException is wrapped in an ApplyException naming the level, while
     * ConnectionException passes through untouched.
     */
    @Override
    public void readNetworkSettings(NetworkSettingsDataObject networkDAO, final String level)
            throws ConnectionException, ApplyException
    {
        try
        {
            getNetworkReadWriter().readSettings(networkDAO, level);
        }
        catch (ExtensionInvokeException e)
        {
            throw new ApplyException("Could not read network setting for '" + level + "'", e);
        }
    }

    @Override
    protected void applyNetworkSettings(NetworkSettingsDataObject network, final String level)
            throws ConnectionException, ApplyException
    {
        try
        {
            // Same wrapping as reading, with a message that names the apply step.
            getNetworkReadWriter().writeSettings(network, level);
        }
        catch (ExtensionInvokeException e)
        {
            throw new ApplyException("Could not apply network setting for '" + level + "'", e);
        }
    }

    @Override
    public void readInputData(AbstractProjectorDataObject projector) throws ConnectionException, ApplyException
    {
        // Only logs; no input data is read for this projector.
        getLogger().debug("not supported.");
    }

    @Override
    public void readInputSettings(ProjectorInputDataObject inputDAO, final String level) throws ConnectionException,
            ApplyException
    {
        ((LeopardInputReadWriter) getInputReadWriter()).readInputSettings((LeopardInputDataObject) inputDAO, level);
    }

    @Override
    protected AlignmentReadWriter getAlignmentReadWriter()
    {
        if (alignmentReadWriter == null)
        {
            // Also reached from isLevelSupported for alignment levels.
            alignmentReadWriter = new LeopardAlignmentReadWriter();
        }
        return alignmentReadWriter;
    }

    @Override
    protected LampReadWriter getLampReadWriter()
    {
        if (lampReadWriter == null)
        {
            lampReadWriter = new LeopardLampReadWriter();
        }
        return lampReadWriter;
    }

    @Override
    protected InputReadWriter getInputReadWriter()
    {
        if (inputReadWriter == null)
        {
            inputReadWriter = new LeopardInputReadWriter();
        }
        return inputReadWriter;
    }

    @Override
    protected LensReadWriter getLensReadWriter()
    {
        if (lensReadWriter == null)
        {
            lensReadWriter = new LeopardLensReadWriter();
        }
        return lensReadWriter;
    }

    @Override
    protected InputIdentifierMap createInputIdentifierMap()
    {
        // Throws on every call.
        throw new IllegalStateException("The Leopard does not support InputIdentifierMaps");
    }
    
   /**
    * Refreshes the data used by the projector decorators, depending on the display options.
    * @param projector
    * @throws ConnectionException
    * @throws ApplyException
    */
    @Override
    protected void refreshDecoratorData(AbstractProjectorDataObject projector) 
    		throws ConnectionException, ApplyException{
    	
    	// When neither display option is set, nothing is read from the projector.
    	DisplayOptionDataObject options = projector.getDisplayOptions();
    	if (options.getDisplayLampPower()){
    		// Reads shutter first and then standby through the inherited readProjectorSettings.
    		readProjectorSettings(projector, "shutter");
    		readProjectorSettings(projector, "standby");
    	}
    	if(options.getDisplayActiveFiles()){
    		// For each input, slot data is read before the active file.
    		for(ProjectorInputDataObject input: projector.getAllInputs()){
    			getInputReadWriter().readInputSlotData(input, createInputIdentifierMap());
    			getInputReadWriter().readActiveFile(input);
    		}
    	}
    }

    /**
     * Same text as one of the exact refresh levels accepted for projector objects in
     * isLevelSupported.
     */
    public static final String DAO_REFRESH_STANDBY = "dao.refresh.standby";
}
