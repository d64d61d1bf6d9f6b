/*
 * Reads and applies settings for SLM projector data objects by routing each kind of data object to
 * an SLM-specific read/writer, which each getter creates on first use and reuses afterwards.
 * isDataObjectSupported and isLevelSupported decide which objects and levels are handled, and the
 * apply and read methods then delegate to the read/writers or write single values through the
 * projector's LCD/DLP connector. Diagnostics combine two connector string reads with a runtime
 * settings read. History is fetched over Telnet, and only on Ethernet connections. Input modes
 * come from a shared SLMInputIdentifierMap.
 */
package com.ralletor.plugin.projector.slm.dao.applicator;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.slm.SLMConstants;
import com.ralletor.plugin.projector.slm.dao.SLMAlignmentDataObject;
import com.ralletor.plugin.projector.slm.dao.SLMDiagnosticsDataObject;
import com.ralletor.plugin.projector.slm.dao.SLMInputDataObject;
import com.ralletor.plugin.projector.slm.dao.SLMLampConfigurationDataObject;
import com.ralletor.plugin.projector.slm.dao.SLMLampDataObject;
import com.ralletor.plugin.projector.slm.dao.SLMLensDataObject;
import com.ralletor.plugin.projector.slm.dao.SLMNetworkSettingsDataObject;
import com.ralletor.plugin.projector.slm.dao.SLMProjectorDataObject;
import com.ralletor.plugin.projector.slm.readwriter.SLMAlignmentReadWriter;
import com.ralletor.plugin.projector.slm.readwriter.SLMInputReadWriter;
import com.ralletor.plugin.projector.slm.readwriter.SLMLampReadWriter;
import com.ralletor.plugin.projector.slm.readwriter.SLMProjectorProfileReadWriter;
import com.ralletor.plugin.projector.slm.readwriter.SLMReadWriter;
import com.ralletor.ptoolset.core.applicator.AbstractProjectorApplicator;
import com.ralletor.ptoolset.core.comm.telnet.TelnetClient;
import com.ralletor.ptoolset.core.data.dao.AbstractDiagnosticsDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorDirectoryProfileDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorLensDataObject;
import com.ralletor.ptoolset.core.readwriter.AlignmentReadWriter;
import com.ralletor.ptoolset.core.readwriter.InputIdentifierMap;
import com.ralletor.ptoolset.core.readwriter.InputReadWriter;
import com.ralletor.ptoolset.core.readwriter.LampReadWriter;
import com.ralletor.ptoolset.core.readwriter.ProjectorProfileReadWriter;
import com.ralletor.ptoolset.core.readwriter.ProjectorReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;
import com.ralletor.toolset.core.data.dao.ConnectionAccountDataObject;
import com.ralletor.toolset.plugin.ExtensionInvokeException;
import com.ralletor.util.Assert;
import com.ralletor.util.io.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SLMDataObjectApplicator extends AbstractProjectorApplicator {
	
	/**
	 * Built on the first call to createInputIdentifierMap and returned on every later call; the
	 * map's entries come from one static list shared by all instances.
	 */
	private SLMInputIdentifierMap slmInputIdentifierMap;
	
    @Override
    public boolean isLevelSupported(String level) {
        // The answer depends on the type of the current data object as well as on the level, e.g.
        // "zoom.step" is accepted for a lens object but for a projector object falls through to
        // the superclass check.
        boolean isLevelSupported;
        if (getDataObject() instanceof SLMLensDataObject) {
            isLevelSupported = level.equals("focus.step") ||
                               level.equals("shift.step") ||
                               level.equals("zoom.step") ||
                               level.equals("shift.center");
        }
        else if (getDataObject() instanceof SLMAlignmentDataObject) {
            // This uses contains rather than equals, so any level with "dao.refresh" anywhere in
            // it passes; otherwise the level must be "all" or one the alignment read/writer
            // accepts.
            isLevelSupported = level.contains("dao.refresh") || 
                               level.equals("all") ||
                               getAlignmentReadWriter().isLevelSupported(level);
        }
        else if (getDataObject() instanceof SLMLampConfigurationDataObject) {
            // The two dimming step levels are accepted in addition to every level the superclass
            // accepts.
            isLevelSupported = level.equals("increment.lamp.power.dimming") ||
                               level.equals("decrement.lamp.power.dimming") ||
                               super.isLevelSupported(level);
        }
        else if (getDataObject() instanceof SLMNetworkSettingsDataObject) {
            isLevelSupported = true; //Saving of network settings should be allowed on all levels
        }
        else {
            isLevelSupported = super.isLevelSupported(level);
        }
        return isLevelSupported;
    }

    @Override
    protected boolean isDataObjectSupported(AbstractDataObject dao) {
        // Exactly these nine types are accepted, and subclasses of any of them pass the instanceof
        // checks too.
        return dao instanceof SLMProjectorDataObject ||
               dao instanceof SLMInputDataObject ||
               dao instanceof SLMLensDataObject ||
               dao instanceof SLMLampConfigurationDataObject ||
               dao instanceof SLMLampDataObject ||
               dao instanceof ProjectorDirectoryProfileDataObject ||
               dao instanceof SLMNetworkSettingsDataObject ||
               dao instanceof SLMAlignmentDataObject ||
               dao instanceof SLMDiagnosticsDataObject;
    }

    /**
     * The level argument is not used: projector settings are always read at the "runtime" level.
     * The diagnostics object's projector must be an SLMProjectorDataObject, or the cast throws.
     */
    public void readDiagnostics(AbstractDiagnosticsDataObject diagDao, String level) throws ConnectionException, ApplyException {
    	SLMProjectorDataObject projector = (SLMProjectorDataObject)diagDao.getProjector();
    	Assert.assertTrue(projector != null, "projector dao is null");
    	// If either status read fails, its ConnectionException propagates and the runtime settings
    	// read below is skipped.
    	readI2cAndFormatterStatus(diagDao);
    	//read other diagnostics info (same as runtime info)
    	getProjectorReadWriter().readSettings(projector, "runtime");
    }
    
    /**
     * Reads two status strings from the projector at its address and stores each in the
     * diagnostics object, which must be an SLMDiagnosticsDataObject for the casts to succeed. A
     * failure is logged and rethrown unchanged, so if the second read fails the I2C value stays
     * set.
     */
    private void readI2cAndFormatterStatus(AbstractDiagnosticsDataObject diagDao) throws ConnectionException {
    	AbstractProjectorDataObject projector = diagDao.getProjector();
    	Assert.assertTrue(projector != null, "projector dao is null");
    	
		Abstract_Barco_LCDDLP_Connector connector = projector.getLCDDLPConnector();
		int projAddress = projector.getAddress();
		try {
			String statusData01 = connector.readString(projAddress, SLMConstants.CMD_SLM_DIAGNOSTICS_READ_I2C);
			getLogger().debug("DIAGNOSTICS '0x81 0x01': I2C: " + statusData01);
			((SLMDiagnosticsDataObject)diagDao).setDiagnosticsI2C(statusData01);
			String statusData02 = connector.readString(projAddress, SLMConstants.CMD_SLM_DIAGNOSTICS_READ_FORMATTER_STATUS);
			getLogger().debug("DIAGNOSTICS '0x81 0x02': Formatter: " + statusData02);
			((SLMDiagnosticsDataObject)diagDao).setDiagnosticsFormatterStatus(statusData02);
		} catch (ConnectionException e) {
			getLogger().error("Error reading diagnostics data: " + e.getMessage(), e);
			throw e;
		}
    }

    /**
     * Passes the whole level to the projector read/writer, which is created on first use.
     */
    protected void applyProjectorSettings(AbstractProjectorDataObject projector, String level) throws ConnectionException,
    																	ApplyException {
        getProjectorReadWriter().writeSettings(projector, level);
    }
    
    protected void applyAlignmentSettings(ProjectorAlignmentDataObject dao, String level) throws ConnectionException,
    																					ApplyException {
        getAlignmentReadWriter().writeSettings(dao, level);
    }
    
    @Override
    public void readErrorMessages(AbstractDiagnosticsDataObject diagDao) throws ConnectionException, ApplyException {
    	// Only logs: callers get no error messages and no exception.
    	getLogger().debug("Error msgs (via 0x81 0x05) are not yet supported on SLM");
    }
    
    /**
     * The level string is used as the connector's setting key, and the value is read from the data
     * object as an int under that same key. When the device connection is not OK, nothing is
     * written and no exception is raised.
     */
    protected void applyLensSettings(ProjectorLensDataObject dao, String level) throws ConnectionException,
    																				ApplyException {
    	AbstractProjectorDataObject projector = dao.getProjector();
		if (projector.isDeviceConnectionOK()) {
			Abstract_Barco_LCDDLP_Connector connector = projector.getLCDDLPConnector();
			connector.writeSettingValue(projector.getAddress(), level, dao.getSettingAsInt(level));
		}
    }
    
	/**
	 * Only Ethernet connections are read. A local log file path is set on the data object if it
	 * has none. The code then logs in over Telnet as "upgrade", switches to "root", and hands the
	 * SLM lines from three syslog files to the data object.
	 */
	@Override
	public void readHistory(AbstractDiagnosticsDataObject dao) throws ConnectionException, ApplyException {
		Assert.assertTrue(dao != null, "dao is null");

		CommunicationDataObject commDAO = dao.getProjector().getCommunicationDAO();
		if (commDAO == null) {
			throw new ApplyException("Could not get communication DAO from input's projector.");
		}
		
		if (!commDAO.isSerialComm()) {
			// Ethernet
			if (dao.getLocalLogFilename() == null || dao.getLocalLogFilename().length() == 0) {
				// A new uniquely named file under the active configuration's path is created only
				// when the data object has no filename yet, so later calls keep using the same
				// file.
				File logFile = FileUtils.createUniqueFile("SLM_", ".log", WorkspaceManager.getInstance().getActiveConfiguration().getPath());
				dao.setLocalLogFilename(logFile.getAbsolutePath());
			}

			TelnetClient telnet = null;
			// The account lookup runs before the try block, so a failure here propagates as-is
			// instead of becoming an ApplyException.
			ConnectionAccountDataObject acc = commDAO.getAccountFor("upgrade");
			String telnetCmd = null;
			try {
				telnet = new TelnetClient();
				// Port 23 is the standard Telnet port.
				telnet.connect(commDAO.getEthernetAddress(), 23, acc);
				//Now logged on as "upgrade" user
				
				try {
					// Failures from here on are only logged. readHistory then returns normally
					// without storing any history, and only failures in setup or connect are
					// turned into an ApplyException.
					ConnectionAccountDataObject rootAcc = commDAO.getAccountFor("root");
					telnet.switchUser(rootAcc);
					telnet.cd("/var/log");
					// The files are concatenated in this order: messages.1, messages.0, then
					// messages.
					telnetCmd = "cat messages.1 messages.0 messages | grep \"SLM\"";
					//execute and return whole log
					String logContents = telnet.executeCommand(telnetCmd);
					//there are no filters
					List<String> excludePatterns = new ArrayList<String>();
					//but of course we need to exclude the above command to avoid displaying it in the logfile
					excludePatterns.add(telnetCmd);
					//hand the log over to the dao
					dao.storeHistoryInfo(logContents, excludePatterns);
				}
				catch (Exception e) {
					getLogger().error("Failed to execute telnet command [" + telnetCmd + "] : " + e.getMessage());
				}
				finally {
					// Runs whether or not the user switch succeeded, leaving the switched user
					// before disconnecting; errors are logged and not thrown.
					try {
						telnet.exitSwitchedUser();
						telnet.disconnect();
					}
					catch (Exception e) {
						getLogger().error("Failed to disconnect telnet command : " + e.getMessage());
					}
				}
			}
			catch (Exception e) {
				//if we could not connect to perform diagnostics it is an error
				getLogger().error("Error setting up Telnet connection with SLM projector: " + e.getMessage(), e);
				// The cause is written to the log above but not attached to this exception.
				throw new ApplyException("Cannot connect to projector to retrieve history information.");
			}

		}
		//else do not retrieve history in case of serial connection.
	}

    /**
     * Each of the six pixel geometry levels triggers a write of the whole viewport from the input
     * data object, so changing one value rewrites all of them. The casts rely on the input
     * read/writer being an SLMInputReadWriter, which is what getInputReadWriter creates when its
     * field is null.
     */
    protected void applyInputSettings(ProjectorInputDataObject inputDAO, String level) throws ConnectionException, ApplyException {
 	   if (level.equals("input.pixels.total.hor") ||
 		   level.equals("input.pixels.total.ver") ||
 		   level.equals("input.pixels.active.hor") ||
 		   level.equals("input.pixels.active.ver") ||
 		   level.equals("input.pixels.start.hor") ||
 		   level.equals("input.pixels.start.ver")) {
 		   //use View Port settings on SLM instead of start/total/active
 		   getLogger().debug("Writing specific SLM 'viewport' settings for '" + level + "'.");
 		   ((SLMInputReadWriter)getInputReadWriter()).writeViewPort(inputDAO);
 	   }
         else if (level.equals("input.mode")) {
                getLogger().debug("Writing specific SLM settings for '" + level + "'.");
                ((SLMInputReadWriter)getInputReadWriter()).writeInputMode(inputDAO);
         }
         else {
			try {
				getLogger().debug("Writing specific SLM 'normal' settings for '" + level + "'.");
				//normal usage
				getInputReadWriter().writeSettings(inputDAO, level);
			}
			catch (ExtensionInvokeException e) {
				// Turns the extension failure into a ConnectionException, so callers only need to
				// handle the exceptions this method declares.
				throw new ConnectionException("Error while writing specific SLM 'normal' settings.", e);
			}
	   }
    }
    
    @Override
    protected InputIdentifierMap createInputIdentifierMap() {
    	if (slmInputIdentifierMap == null) {
    		slmInputIdentifierMap = new SLMInputIdentifierMap();
    	}
    	return slmInputIdentifierMap;
    }
    
    @Override
    public void readProjectorSettings(AbstractProjectorDataObject projector, String level) throws ConnectionException,
																	ApplyException {
        getProjectorReadWriter().readSettings(projector, level);
    }

    /**
     * Each read/writer getter follows the same pattern: if the inherited field is null, create the
     * SLM implementation and keep it. A read/writer already stored in the field is returned as-is.
     */
    @Override
    protected ProjectorReadWriter getProjectorReadWriter() {
        if (projectorReadWriter == null) {
        	projectorReadWriter = new SLMReadWriter();
        }
        return projectorReadWriter;
    }
    
    @Override
    protected AlignmentReadWriter getAlignmentReadWriter() {
        if (alignmentReadWriter == null) {
        	alignmentReadWriter = new SLMAlignmentReadWriter();
        }
        return alignmentReadWriter;
    }
    
    @Override
	protected LampReadWriter getLampReadWriter() {
		if (lampReadWriter == null) {
			lampReadWriter = new SLMLampReadWriter();
		}
		return lampReadWriter;
	}
    
    @Override
	protected InputReadWriter getInputReadWriter() {
		if (inputReadWriter == null) {
			inputReadWriter = new SLMInputReadWriter();
		}
		return inputReadWriter;
	}
    
    @Override
    protected ProjectorProfileReadWriter getProjectorProfileReadWriter() {
        if (projectorProfileReadWriter == null) {
        	projectorProfileReadWriter = new SLMProjectorProfileReadWriter();
        }
        return projectorProfileReadWriter;
    }
}
