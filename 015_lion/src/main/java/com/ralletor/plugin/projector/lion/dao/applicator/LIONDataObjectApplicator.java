/*
 * Applies and reads settings for LION projectors: it picks which data objects and levels it
 * handles, then routes each read or apply call to a LION read-writer or straight to the
 * projector's LCD/DLP connector. The read-writers live in inherited fields, built on the first
 * getter call and then reused by every later call on the same applicator. Lens levels skip the
 * read-writers and go to the connector, while lamp-configuration refreshes go through the
 * projector read-writer. Several read hooks return without reading anything.
 */
package com.ralletor.plugin.projector.lion.dao.applicator;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.lion.LIONConstants;
import com.ralletor.plugin.projector.lion.dao.LIONAlignmentDataObject;
import com.ralletor.plugin.projector.lion.dao.LIONDiagnosticsDataObject;
import com.ralletor.plugin.projector.lion.dao.LIONInputDataObject;
import com.ralletor.plugin.projector.lion.dao.LIONLampConfigurationDataObject;
import com.ralletor.plugin.projector.lion.dao.LIONLampDataObject;
import com.ralletor.plugin.projector.lion.dao.LIONLensDataObject;
import com.ralletor.plugin.projector.lion.dao.LIONProjectorDataObject;
import com.ralletor.plugin.projector.lion.readwriter.LIONAlignmentReadWriter;
import com.ralletor.plugin.projector.lion.readwriter.LIONInputReadWriter;
import com.ralletor.plugin.projector.lion.readwriter.LIONLampReadWriter;
import com.ralletor.plugin.projector.lion.readwriter.LIONNetworkReadWriter;
import com.ralletor.plugin.projector.lion.readwriter.LIONReadWriter;
import com.ralletor.ptoolset.core.applicator.AbstractProjectorApplicator;
import com.ralletor.ptoolset.core.data.dao.AbstractDiagnosticsDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject;
import com.ralletor.ptoolset.core.data.dao.LampDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorDirectoryProfileDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorLensDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorNetworkSettingsDataObject;
import com.ralletor.ptoolset.core.data.dao.WarpingDataObject;
import com.ralletor.ptoolset.core.readwriter.AlignmentReadWriter;
import com.ralletor.ptoolset.core.readwriter.InputIdentifierMap;
import com.ralletor.ptoolset.core.readwriter.InputReadWriter;
import com.ralletor.ptoolset.core.readwriter.LampReadWriter;
import com.ralletor.ptoolset.core.readwriter.ProjectorNetworkReadWriter;
import com.ralletor.ptoolset.core.readwriter.ProjectorReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Command;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.dao.NetworkSettingsDataObject;

public class LIONDataObjectApplicator extends AbstractProjectorApplicator {

	/**
	 * The branch is picked from the runtime type of the current data object. Lens objects accept
	 * exactly four level names. Alignment and lamp-configuration objects match any level that
	 * contains "dao.refresh", so "lamp.dao.refresh" passes. They also accept "all" and any level
	 * their read-writer reports. The lamp branch tests the generic LampConfigurationDataObject
	 * type, not the LION subclass.
	 */
	@Override
	public boolean isLevelSupported(String aLevel) {
		boolean isSupported = false;

		if (getDataObject() instanceof LIONLensDataObject) {
			isSupported = aLevel.equals("focus.step")
					|| aLevel.equals("shift.step")
					|| aLevel.equals("zoom.step")
					|| aLevel.equals("shift.center");
		} else if (getDataObject() instanceof LIONAlignmentDataObject) {
			isSupported = aLevel.contains("dao.refresh") || aLevel.equals("all")
					|| getAlignmentReadWriter().isLevelSupported(aLevel);
		} else if (getDataObject() instanceof LampConfigurationDataObject) {
			isSupported = aLevel.contains("dao.refresh") || aLevel.equals("all")
					|| aLevel.contains("high.altitude")
					|| getLampReadWriter().isLevelSupported(aLevel);
		} else {
			isSupported = super.isLevelSupported(aLevel);
		}
		return isSupported;
	}

	/**
	 * The casts to Object widen the static type, so these instanceof checks compile whatever the
	 * declared hierarchy. Any type not listed here is rejected.
	 */
	@Override
	protected boolean isDataObjectSupported(AbstractDataObject libao) {
		return libao instanceof LIONProjectorDataObject
				|| libao instanceof LIONInputDataObject
				|| libao instanceof LIONLensDataObject
				|| libao instanceof LIONLampConfigurationDataObject
				|| (Object) libao instanceof LIONLampDataObject
				|| (Object) libao instanceof ProjectorDirectoryProfileDataObject
				|| libao instanceof NetworkSettingsDataObject
				|| libao instanceof LIONAlignmentDataObject
				|| libao instanceof LIONDiagnosticsDataObject;
	}

	/**
	 * Created once, cached in the inherited field and returned on every later call. The alignment,
	 * lamp, input and network getters below follow the same pattern.
	 */
	@Override
	protected ProjectorReadWriter getProjectorReadWriter() {
		if (projectorReadWriter == null) {
			projectorReadWriter = new LIONReadWriter();
		}
		return projectorReadWriter;
	}

	@Override
	public void readErrorMessages(AbstractDiagnosticsDataObject diagDao) throws ConnectionException, ApplyException {

		getLogger().debug("Reading errors.");

	}

	/**
	 * Only "shift.step" depends on the projector's "wait.for.ack" setting. The three other handled
	 * lens levels share one generic write, and any other level is only logged.
	 */
	@Override
	protected void applyLensSettings(ProjectorLensDataObject libdo, String aLevel)
			throws ConnectionException, ApplyException {

		int projAddress;
		int[] data;
		Abstract_Barco_LCDDLP_Connector connector;

		if (aLevel.equals("shift.step")) {
			boolean shouldWaitForACK = libdo.getProjector().getSettingAsBoolean("wait.for.ack");
			data = new int[1];
			data[0] = libdo.getSettingAsInt(aLevel);

			if (shouldWaitForACK) {

				getLogger().debug(
						">>> " + aLevel + " = " + libdo.getSettingAsInt(aLevel) + "\t\t waiting for ACK ? " + shouldWaitForACK);
				connector = libdo.getProjector().getLCDDLPConnector();
				projAddress = libdo.getProjector().getAddress();
				// A ConnectionException from the acknowledged write is logged and swallowed, so
				// the caller sees the shift as applied even when it failed.
				try {
					connector.writeData(projAddress, LIONConstants.CMD_WRITE_LENS_SHIFT, data);
				} catch (ConnectionException ce) {
					getLogger().error("pattern", ce);
				}

			} else {
				// Apply shift without waiting for the shift-ACK
				int shiftDelayMillis = libdo.getProjector().getSettingAsInt("shift.delay");
				getLogger().debug(">>> " + aLevel + " = " + libdo.getSettingAsInt(aLevel) + "\t\t waiting for ACK ? "
						+ shouldWaitForACK + "\t shift delay = " + shiftDelayMillis + " ms");
				// The pause happens only for a positive delay. For example, "shift.delay" of 50
				// waits 50 ms before sending, while 0 or a negative value sends at once. An
				// interrupt prints the stack trace and the command is still sent.
				if (shiftDelayMillis > 0) {
					try {
						Thread.sleep(shiftDelayMillis);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// The command is built by hand and passed to sendCmd, unlike the writeData call
				// used when waiting for the acknowledgement.
				Barco_LCDDLP_Command command = new Barco_LCDDLP_Command();
				command.setAddress(libdo.getProjector().getAddress());
				command.setCommand(LIONConstants.CMD_WRITE_LENS_SHIFT);
				command.setData(data);

				connector = libdo.getProjector().getLCDDLPConnector();
				connector.sendCmd(command);
			}
		} else if (aLevel.equals("shift.center")
				|| aLevel.equals("zoom.step")
				|| aLevel.equals("focus.step")) {
			// Here the level name itself is used as the setting key, with the lens object's
			// integer value for that key.
			AbstractProjectorDataObject aProjector = libdo.getProjector();
			connector = aProjector.getLCDDLPConnector();
			connector.writeSettingValue(aProjector.getAddress(), aLevel,libdo.getSettingAsInt(aLevel));

		} else {

			// Nothing reaches the projector for this level.
			getLogger().debug("NYI '" + aLevel + "' > " + libdo.getSettingAsInt(aLevel));
		}

	}

	@Override
	public void readHistory(AbstractDiagnosticsDataObject dao) throws ConnectionException, ApplyException {
		// This is an unchecked exception, not ApplyException, so callers that catch only the
		// declared exceptions will not catch it.
		throw new IllegalStateException("Not supported by LION");
	}

	/**
	 * Both casts assume LION types. If the field held another read-writer or the DAO were not a
	 * LIONInputDataObject, a ClassCastException would follow.
	 */
	@Override
	public void readInputSettings(ProjectorInputDataObject input, String aLevel)
			throws ConnectionException, ApplyException {
		((LIONInputReadWriter) getInputReadWriter()).readInputSettings((LIONInputDataObject) input, aLevel);
	}

	@Override
	protected void applyInputSettings(ProjectorInputDataObject inputDAO, String aLevel)
			throws ConnectionException, ApplyException {
		((LIONInputReadWriter) getInputReadWriter()).writeInputSettings((LIONInputDataObject) inputDAO, aLevel);
	}

	@Override
	protected AlignmentReadWriter getAlignmentReadWriter() {
		if (alignmentReadWriter == null) {
			alignmentReadWriter = new LIONAlignmentReadWriter();
		}
		return alignmentReadWriter;
	}

	@Override
	protected LampReadWriter getLampReadWriter() {
		if (lampReadWriter == null) {
			lampReadWriter = new LIONLampReadWriter();
		}
		return lampReadWriter;
	}

	@Override
	protected InputReadWriter getInputReadWriter() {
		if (inputReadWriter == null) {
			inputReadWriter = new LIONInputReadWriter();
		}
		return inputReadWriter;
	}

	/**
	 * A new map object is made on each call, but every LIONInputIdentifierMap is backed by the
	 * same static list, so entries are shared.
	 */
	@Override
	protected InputIdentifierMap createInputIdentifierMap() {
		return new LIONInputIdentifierMap();
	}

	@Override
	protected ProjectorNetworkReadWriter getNetworkReadWriter() {
		if (networkReadWriter == null) {
			networkReadWriter = new LIONNetworkReadWriter();
		}
		return networkReadWriter;
	}

	@Override
	public void readInputData(AbstractProjectorDataObject activeProjector) {

	}

	@Override
	protected void readLensSettings(ProjectorLensDataObject dao, String level)
			throws ConnectionException, ApplyException {
		
	}

	@Override
	public void readLampSettings(LampDataObject dao, String level)
			throws ConnectionException, ApplyException {
		
	}

	@Override
	public void readDiagnostics(AbstractDiagnosticsDataObject diagDao, String level)
			throws ConnectionException, ApplyException {
		// A fresh LIONReadWriter is made for each call instead of the cached projector
		// read-writer. It reads into the diagnostics object's projector at the requested level.
		LIONReadWriter readWriter = new LIONReadWriter();
		readWriter.readSettings(diagDao.getProjector(),  level);
	}

	@Override
	public void readWarpingSettings(WarpingDataObject dao, String level)
			throws ConnectionException, ApplyException {
		
	}

	@Override
	public void readNetworkSettings(NetworkSettingsDataObject network, String level)
			throws ConnectionException, ApplyException {
		// The cast through Object is checked only at runtime and throws ClassCastException if the
		// network object is not a ProjectorNetworkSettingsDataObject. The level argument is not
		// passed on.
		this.getNetworkReadWriter().readSettings((ProjectorNetworkSettingsDataObject) (Object) network);
	}

	@Override
	public void readAlignmentSettings(ProjectorAlignmentDataObject dao, String level)
			throws ConnectionException, ApplyException {
		this.getAlignmentReadWriter().readSettings(dao, level);
	}

	@Override
	public void readLampConfigurationSettings(LampConfigurationDataObject dao, String level)
			throws ConnectionException, ApplyException {
		// This match ignores case but is exact, unlike the contains test in isLevelSupported. So
		// "lamp.dao.refresh" is sent to the lamp read-writer rather than triggering the two page
		// reads.
		if (level.equalsIgnoreCase("dao.refresh")) {
			// a refresh reads the general page first, then the about page
			this.getProjectorReadWriter().readSettings(dao.getProjector(),
					"setting.general.page");
			this.getProjectorReadWriter().readSettings(dao.getProjector(),
					"setting.about.page");
		} else {
			getLampReadWriter().readLampConfigSettings(dao, level);
		}

	}
}
