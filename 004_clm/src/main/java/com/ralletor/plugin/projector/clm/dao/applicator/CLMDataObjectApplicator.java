/*
 * Applies and reads settings for CLM projectors by extending the generic projector applicator with
 * CLM read-writers, level checks and history retrieval. isDataObjectSupported limits which data
 * objects it accepts, and isLevelSupported narrows lens and alignment levels before the inherited
 * apply flow runs. Input, lamp and alignment work goes through CLM read-writers created on first
 * use and kept in inherited fields, and input ids are translated through a CLMInputIdentifierMap.
 * Diagnostics add runtime and per-lamp counters to the inherited read, while history is pulled as
 * log text over a Telnet session.
 */
package com.ralletor.plugin.projector.clm.dao.applicator;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.clm.dao.CLMAlignmentDataObject;
import com.ralletor.plugin.projector.clm.dao.CLMDiagnosticsDataObject;
import com.ralletor.plugin.projector.clm.dao.CLMInputDataObject;
import com.ralletor.plugin.projector.clm.dao.CLMLampConfigurationDataObject;
import com.ralletor.plugin.projector.clm.dao.CLMLampDataObject;
import com.ralletor.plugin.projector.clm.dao.CLMLensDataObject;
import com.ralletor.plugin.projector.clm.dao.CLMProjectorDataObject;
import com.ralletor.plugin.projector.clm.readwriter.CLMAlignmentReadWriter;
import com.ralletor.plugin.projector.clm.readwriter.CLMInputReadWriter;
import com.ralletor.plugin.projector.clm.readwriter.CLMLampReadWriter;
import com.ralletor.ptoolset.core.applicator.AbstractProjectorApplicator;
import com.ralletor.ptoolset.core.comm.telnet.TelnetClient;
import com.ralletor.ptoolset.core.data.dao.AbstractDiagnosticsDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject;
import com.ralletor.ptoolset.core.data.dao.LampDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorDirectoryProfileDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorLensDataObject;
import com.ralletor.ptoolset.core.readwriter.AlignmentReadWriter;
import com.ralletor.ptoolset.core.readwriter.InputIdentifierMap;
import com.ralletor.ptoolset.core.readwriter.InputReadWriter;
import com.ralletor.ptoolset.core.readwriter.LampReadWriter;
import com.ralletor.ptoolset.core.readwriter.ProjectorReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;
import com.ralletor.toolset.core.data.dao.ConnectionAccountDataObject;
import com.ralletor.toolset.core.data.dao.NetworkSettingsDataObject;
import com.ralletor.util.Assert;
import com.ralletor.util.io.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CLMDataObjectApplicator extends AbstractProjectorApplicator {

    @Override
    public boolean isLevelSupported(String level) {
	boolean isSupported = false;

	// Lens objects accept only these four levels, so any other level is rejected even if the
	// inherited check would accept it.
	if (getDataObject() instanceof CLMLensDataObject) {
	    isSupported = (level.equals("focus.step")) || (level.equals("shift.step")) || (level.equals("zoom.step"))
		    || (level.equals("shift.center"));
	}
	else if (getDataObject() instanceof CLMAlignmentDataObject) {
	    // Alignment objects accept any level containing "dao.refresh", the "all" level, or any
	    // level the CLM alignment read-writer supports; for example "dao.refresh.x" passes on the
	    // first test alone.
	    isSupported = level.contains("dao.refresh") || level.equals("all")
		    || getAlignmentReadWriter().isLevelSupported(level);
	}
	else {
	    isSupported = (super.isLevelSupported(level));
	}
	return isSupported;
    }

    @Override
    protected boolean isDataObjectSupported(AbstractDataObject dao) {
	// Generic lamp, lens or input objects are refused unless they are the CLM subclasses, while
	// directory-profile and network-settings objects are accepted in their generic form.
	return dao instanceof CLMProjectorDataObject ||

		dao instanceof CLMInputDataObject ||

		dao instanceof CLMLensDataObject ||

		dao instanceof CLMLampConfigurationDataObject ||

		dao instanceof CLMLampDataObject ||

		dao instanceof ProjectorDirectoryProfileDataObject ||

		dao instanceof NetworkSettingsDataObject ||

		dao instanceof CLMAlignmentDataObject ||

		dao instanceof CLMDiagnosticsDataObject;

    }

    @Override
    public void readDiagnostics(AbstractDiagnosticsDataObject diagDao, String level) throws ConnectionException,
	    ApplyException {
	// The cast assumes the diagnostics object belongs to a CLM projector, and the assertion stops
	// on a null projector before any read.
	CLMProjectorDataObject projector = (CLMProjectorDataObject) diagDao.getProjector();
	Assert.assertTrue(projector != null, "projector dao is null");

	super.readDiagnostics(diagDao, level);

	try {
	    ProjectorReadWriter projectorReadWriter = new ProjectorReadWriter();
	    // A connection failure here is only logged, so the lamp counters below are still read.
	    projectorReadWriter.readSettings(projector, "runtime");
	}
	catch (ConnectionException e) {
	    getLogger().error("Failed to read projector runtime: " + e.getMessage());
	}

	CLMLampReadWriter lampReadWriter = new CLMLampReadWriter();
	LampConfigurationDataObject lampConfig = projector.getLampConfigurationDAO();
	for (LampDataObject lamp : lampConfig.getLamps()) {
	    // Each lamp has its own try block, so a failure on one lamp is logged and the loop moves
	    // on; it also skips that lamp's later reads, e.g. a failed "lamp.runtime" leaves
	    // "lamp.runtime.max" and "lamp.strikes" unread.
	    try {
		lampReadWriter.readLampSettings(lamp, "lamp.runtime");
		lampReadWriter.readLampSettings(lamp, "lamp.runtime.max");
		lampReadWriter.readLampSettings(lamp, "lamp.strikes");
	    }
	    catch (ConnectionException e) {
		getLogger().error(
			"Failed to read diagnostics settings for lamp " + lamp.getLampNumber() + ": " + e.getMessage());
	    }
	}
    }

    @Override
    protected void applyLensSettings(ProjectorLensDataObject dao, String level) throws ConnectionException,
	    ApplyException {
	AbstractProjectorDataObject projector = dao.getProjector();
	// When the device connection is not OK nothing is written and no error is raised. The level
	// string serves both as the setting key on the device and as the key for the integer value
	// read from the data object.
	if (projector.isDeviceConnectionOK()) {
	    Abstract_Barco_LCDDLP_Connector connector = projector.getLCDDLPConnector();
	    connector.writeSettingValue(projector.getAddress(), level, dao.getSettingAsInt(level));
	}
    }

    @Override
    public void readHistory(AbstractDiagnosticsDataObject dao) throws ConnectionException, ApplyException {

	Assert.assertTrue(dao != null, "dao is null");
	CommunicationDataObject commDAO = dao.getProjector().getCommunicationDAO();

	if (commDAO == null) {
	    throw new ApplyException("Could not get communication DAO from input's projector.");
	}

	if (commDAO.isSerialComm()) {
	    // serial connection is not supported
	    return;
	}

	// use configured file name else generate unique file name
	if (dao.getLocalLogFilename() == null || dao.getLocalLogFilename().length() == 0) {
	    // The file goes under the active workspace configuration's path with a "CLM_" prefix and
	    // ".log" suffix; storing its absolute path lets later calls reuse it.
	    File logFile = FileUtils.createUniqueFile("CLM_", ".log", WorkspaceManager.getInstance()
		    .getActiveConfiguration().getPath());
	    dao.setLocalLogFilename(logFile.getAbsolutePath());
	}

	TelnetClient telnet = null;
	// The Telnet login uses the "upgrade" account on port 23, and root access is gained afterwards
	// by switching user.
	ConnectionAccountDataObject acc = commDAO.getAccountFor("upgrade");

	String telnetCmd = null;
	// setup the connection.
	try {
	    telnet = new TelnetClient();
	    telnet.connect(commDAO.getEthernetAddress(), 23, acc);
	}
	catch (Exception e) {
	    getLogger().error("Error setting up Telnet connection with CLM projector: " + e.getMessage(), e);
	    // A setup failure is logged with its cause and rethrown as ApplyException, unlike command
	    // failures below, which are only logged.
	    throw new ApplyException("Cannot connect to projector to retrieve history information.");
	}

	try {

	    ConnectionAccountDataObject rootAcc = commDAO.getAccountFor("root");
	    telnet.switchUser(rootAcc);

	    // issue "cat /var/log/messages.1 /var/log/messages.0 /var/log/messages | grep "SHB""
	    telnet.cd("/var/log");
	    telnetCmd = "cat messages.1 messages.0 messages | grep \"SHB\"";

	    String logContents = telnet.executeCommand(telnetCmd);

	    // eliminate the log line in the output that starts with the command
	    List<String> excludePatterns = new ArrayList<String>();
	    excludePatterns.add(telnetCmd);

	    // storeHistoryInfo receives the raw command output together with the patterns of lines to
	    // drop.
	    dao.storeHistoryInfo(logContents, excludePatterns);

	}
	catch (Exception e) {
	    // Command errors are logged and not rethrown, so the caller gets no exception.
	    getLogger().error("Failed to execute telnet command [" + telnetCmd + "] : " + e.getMessage());
	    return;
	}
	finally {
	    // Cleanup leaves the root session and disconnects, and any cleanup error is ignored.
	    try {
		telnet.exitSwitchedUser();
		telnet.disconnect();
	    }
	    catch (Exception e) {
	    }
	}
    }

    @Override
    protected void applyInputSettings(ProjectorInputDataObject inputDAO, String level) throws ConnectionException,
	    ApplyException {
	// The three auto levels go to CLM-only operations and return without the inherited apply. The
	// casts rely on getInputReadWriter returning a CLMInputReadWriter and on inputDAO being a
	// CLMInputDataObject.
	if ("apply.auto.align".equals(level)) {
	    ((CLMInputReadWriter) getInputReadWriter()).applyAutoAlignment((CLMInputDataObject) inputDAO);
	    return;
	}
	else if ("apply.auto.phase".equals(level)) {
	    ((CLMInputReadWriter) getInputReadWriter()).applyAutoPhase((CLMInputDataObject) inputDAO);
	    return;
	}
	else if ("apply.auto.contrast.brightness".equals(level)) {
	    ((CLMInputReadWriter) getInputReadWriter()).applyAutoContrastBrightness((CLMInputDataObject) inputDAO);
	    return;
	}

	else {
	    super.applyInputSettings(inputDAO, level);
	}

    }

    @Override
    protected AlignmentReadWriter getAlignmentReadWriter() {
	// Each getter creates its CLM read-writer only when the inherited field is null, so later
	// calls share one instance.
	if (alignmentReadWriter == null) {
	    alignmentReadWriter = new CLMAlignmentReadWriter();
	}
	return alignmentReadWriter;
    }

    @Override
    protected LampReadWriter getLampReadWriter() {
	if (lampReadWriter == null) {
	    lampReadWriter = new CLMLampReadWriter();
	}
	return lampReadWriter;
    }

    @Override
    protected InputReadWriter getInputReadWriter() {
	if (inputReadWriter == null) {
	    inputReadWriter = new CLMInputReadWriter();
	}
	return inputReadWriter;
    }

    @Override
    protected InputIdentifierMap createInputIdentifierMap() {
	// A new map object is built on each call, though all of them share one static table.
	return new CLMInputIdentifierMap();
    }
}
