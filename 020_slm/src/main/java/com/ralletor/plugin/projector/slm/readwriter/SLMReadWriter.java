/*
 * Turns command, layout and settings requests on projector data objects into binary commands for
 * the projector at the object's address, and copies the values read back into those objects.
 * processCommandDataObject, processLayoutItem, processLayout, readSettings and writeSettings each
 * pick a branch from a command or level string, and unmatched requests go to a new generic
 * CommandReadWriter, LayoutReadWriter or ProjectorReadWriter. All device traffic goes through the
 * connector returned by getConnector for the projector. The standby flag set by the "standby" read
 * makes later geometry, slot, aspect-ratio and some generic reads skip a projector that is off. A
 * lazily built aspect-ratio list ties each label to the index that is read from the device.
 */
package com.ralletor.plugin.projector.slm.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.slm.SLMConstants;
import com.ralletor.plugin.projector.slm.SLMProjectorPlugin;
import com.ralletor.plugin.projector.slm.dao.SLMProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutItem;
import com.ralletor.ptoolset.core.data.dao.layout.WindowEntity;
import com.ralletor.ptoolset.core.readwriter.CommandReadWriter;
import com.ralletor.ptoolset.core.readwriter.LayoutReadWriter;
import com.ralletor.ptoolset.core.readwriter.ProjectorReadWriter;
import com.ralletor.ptoolset.core.readwriter.ReadWriterUtils;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Command;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Constants;
import com.ralletor.toolset.core.comm.CommandNACKException;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

import java.util.ArrayList;
import java.util.List;

/**
 * The <i>SLM ReadWriter</i> enables to read and write data from and to the SLM projectors.
 */
public class SLMReadWriter extends ProjectorReadWriter {
	/** Translator. */
	private Translator translator = Translator.getInstanceFor(SLMProjectorPlugin.class);
	/** List of possible aspect ratios. */
	private List<String> possibleSLMAspectRatios;

	/**
	 * @see com.ralletor.ptoolset.core.readwriter.ProjectorReadWriter#processCommandDataObject(
	 * com.ralletor.ptoolset.core.data.dao.CommandDataObject)
	 */
	public Object processCommandDataObject(CommandDataObject command) throws ApplyException {
		// Dispatches on the exact command string. Each specialised branch turns a
		// ConnectionException into an ApplyException that keeps the cause, while ApplyExceptions
		// raised inside the handlers pass through unchanged. Only the generic branch and
		// "file.save" assign a return value, so every specialised command returns null.
		getLogger().debug("SLM Processing command '" + command.getCommand() + "'");
		Object returnValue = null;
		// equals is called on getCommand(), so a command object whose command string is null fails
		// here with a NullPointerException before any branch runs.
		if (command.getCommand().equals("file.load")) {
			getLogger().debug("SLM specific 'file.load', arg: '" + command.getCommandArgument() + "'.");
			try {
				handleSLMFileLoad(command);
			}
			catch (ConnectionException e) {
				logErrorMsg("Failed to load file.", e);
				throw new ApplyException("Error loading file.", e);
			}
		}
		else if (command.getCommand().equals("file.save")) {
			returnValue = handleFileSave(command);
		}
		else if (command.getCommand().equals("restore.to.factory")) {
			getLogger().debug("SLM specific 'restore.to.factory'.");
			try {
				handleRestoreToFactory(command);
			}
			catch (ConnectionException e) {
				// Unlike its neighbours this branch logs nothing, and handleRestoreToFactory does
				// not log connection errors either, so the failure reaches the caller with no log
				// entry from this class.
				throw new ApplyException("Error resetting to factory.", e);
			}
		}
		else if (command.getCommand().equals("show.2bit.test.pattern")) {
			getLogger().debug("SLM specific 'show.2bit.test.pattern', arg: '" + command.getCommandArgument() + "'.");
			try {
				toggle2bitTestPattern(command);
			}
			catch (ConnectionException e) {
				logErrorMsg("Failed to set 2bit test pattern.", e);
				throw new ApplyException("Error toggling 2bit test pattern.", e);
			}
		}
		else if (command.getCommand().equals("file.rename")) {
			getLogger().debug("SLM specific 'file.rename', arg: '" + command.getCommandArgument() + "'.");
			try {
				handleSLMFileRename(command);
			}
			catch (ConnectionException e) {
				logErrorMsg("Failed to rename file.", e);
				throw new ApplyException("Error renaming file.", e);
			}
		}
		else if (command.getCommand().equals("file.delete")) {
			getLogger().debug("SLM specific 'file.delete', arg: '" + command.getCommandArgument() + "'.");
			try {
				handleSLMFileDelete(command);
			}
			catch (ConnectionException e) {
				logErrorMsg("Failed to delete file.", e);
				throw new ApplyException("Error deleting file.", e);
			}
		}
		else if (command.getCommand().equals("file.load.create")) {
			getLogger().debug("SLM specific 'file.load.create', arg: '" + command.getCommandArgument() + "'.");
			try {
				handleSLMFileLoadCreate(command);
			}
			catch (ConnectionException e) {
				logErrorMsg("Failed to load file.", e);
				throw new ApplyException("Error loading file.", e);
			}
		}
		else {
			// Any command not matched above, including an unknown one, is handed to a new
			// CommandReadWriter, and its result is what this method returns.
			getLogger().debug("Generic command processing for '" + command.getCommand() + "', arg: '" + command.getCommandArgument() + "'.");
			CommandReadWriter rw = new CommandReadWriter();
			returnValue = rw.process(command);
		}

		return returnValue;
	}

	private Object handleFileSave(CommandDataObject command) {
		return null;
	}

	private void toggle2bitTestPattern(CommandDataObject commandDao) throws ConnectionException {
		// The payload is a single value, 1 only when the argument is exactly
		// "show.2bit.test.pattern.on". Any other argument, for example
		// "show.2bit.test.pattern.off" or a misspelt one, sends 0; a null argument fails at the
		// equals call.
		int dataToggle = 0;

		if (commandDao.getCommandArgument().equals("show.2bit.test.pattern.on")) {
			dataToggle = 1;
		}

		Abstract_Barco_LCDDLP_Connector connector = getConnector(commandDao.getProjector());
		int address = commandDao.getProjector().getAddress();
		int[] dataToSend = new int[1];
		dataToSend[0] = dataToggle;
		connector.writeData(address, SLMConstants.CMD_WRITE_2BIT_TEST_PATTERN_WHITE, dataToSend);
	}

	private void handleRestoreToFactory(CommandDataObject dao) throws ConnectionException, ApplyException {
		// 4 * 60 * 1000 = 240000 is passed as this call's timeout argument. The other timeouts
		// this class passes are 10000 for the status read, 2000 for test patterns and 500 for the
		// overlay.
		final int timeout = 4 * 60 * 1000;
		Abstract_Barco_LCDDLP_Connector connector = getConnector(dao.getProjector());
		int address = dao.getProjector().getAddress();

		try {
			// The restore command carries no data, so null is passed as the payload.
			connector.writeData(address, Barco_LCDDLP_Constants.CMD_WRITE_RESTORE_TO_FACTORY, null, timeout);
		}
		catch (CommandNACKException ex) {
			// A refusal from the projector surfaces as an ApplyException without the original
			// exception as cause. Other connection failures leave this method as they are and are
			// wrapped by processCommandDataObject.
			throw new ApplyException("Restore failed");
		}
	}

	private void handleSLMFileRename(CommandDataObject dao) throws ConnectionException, ApplyException {
		// The arguments are expected as [original name, target name]. The target name is
		// lowercased and stored back into the list returned by getCommandArguments, and that list
		// is what gets sent. For example, ["Show1", "MyFile"] goes out as "Show1" and "myfile".
		List<String> list = dao.getCommandArguments();
		String origName = list.get(0);
		String destName = list.get(1).toLowerCase();
		list.set(1, destName);
		getLogger().debug("Renaming file '" + origName + "' to '" + destName + "'.");

		try {
			// Each validation failure raises an ApplyException, which the catch below does not
			// handle. It therefore leaves the method unlogged, and processCommandDataObject passes
			// it on unchanged.
			if (list.size() != 2) {
				throw new ApplyException("arguments missing");
			}

			if (origName == null || origName.length() == 0) {
				throw new ApplyException("original filename is missing");
			}

			if (destName == null || destName.length() == 0) {
				throw new ApplyException("target filename is missing");
			}

			Abstract_Barco_LCDDLP_Connector connector = getConnector(dao.getProjector());
			// writeCStrings sends both names, in list order, under the rename command.
			connector.writeCStrings(dao.getProjector().getAddress(), SLMConstants.CMD_SLM_FILE_RENAME, list);
		}
		catch (ConnectionException e) {
			// The failure is logged with the original name and rethrown, so
			// processCommandDataObject can wrap it into an ApplyException.
			logErrorMsg("Failed to rename file '" + origName + "'", e);
			throw e;
		}
	}

	/**
	 * Delete a file.
	 * @param dao
	 *            The command dao.
	 * @throws ConnectionException
	 *             In case of a connection problem.
	 * @throws ApplyException
	 *             In case of an apply problem.
	 */
	public void handleSLMFileDelete(CommandDataObject dao) throws ConnectionException, ApplyException {
		// The single command argument is the file name. A null or empty name is rejected with an
		// ApplyException before any connection is opened.
		String filename = dao.getCommandArgument();

		try {
			if (filename == null || filename.length() == 0) {
				throw new ApplyException("filename is missing");
			}

			Abstract_Barco_LCDDLP_Connector connector = getConnector(dao.getProjector());
			// The name is sent as one C string under the delete command, and no reply data is
			// used.
			connector.writeCString(dao.getProjector().getAddress(), SLMConstants.CMD_SLM_FILE_DELETE, filename);
		}
		catch (ConnectionException e) {
			logErrorMsg("Failed to delete file '" + filename + "'", e);
			throw e;
		}
	}

	/**
	 * Load a file.
	 *
	 * @param dao
	 *            The command DAO.
	 *
	 * @throws ConnectionException
	 *             In case of a connection problem.
	 * @throws ApplyException
	 *             In case of an apply problem.
	 */
	public void handleSLMFileLoad(CommandDataObject dao) throws ConnectionException, ApplyException {
		// Same validation as delete. After the load command is written the method pauses for one
		// second, so a command the caller sends next, such as the read-back in
		// handleSLMFileLoadCreate, goes out at least a second later.
		String filename = dao.getCommandArgument();

		try {
			if (filename == null || filename.length() == 0) {
				throw new ApplyException("filename is missing");
			}

			Abstract_Barco_LCDDLP_Connector connector = getConnector(dao.getProjector());
			connector.writeCString(dao.getProjector().getAddress(), SLMConstants.CMD_SLM_FILE_LOAD, filename);

			try {
				Thread.sleep(1000);
			}
			catch (InterruptedException e) {
				// An interrupted pause is only logged, and the method still returns normally as if
				// the load had fully completed.
				getLogger().error("Error while sleeping.", e);
			}
		}
		catch (ConnectionException e) {
			// Only connection failures are logged here. The ApplyException for a missing name
			// leaves the method unlogged.
			logErrorMsg("Failed to load file '" + filename + "'", e);
			throw e;
		}
	}

	/**
	 * Load a file.
	 *
	 * @param commandDao
	 *            The command DAO.
	 *
	 * @throws ConnectionException
	 *             In case of a connection problem.
	 * @throws ApplyException
	 *             In case of an apply problem.
	 */
	public void handleSLMFileLoadCreate(CommandDataObject commandDao) throws ConnectionException, ApplyException {
		// Runs the full load first, including its one-second pause, so a missing name or a
		// connection failure during the load propagates from here and the read-back below never
		// runs.
		handleSLMFileLoad(commandDao);

		// A fresh input read/writer is created for this single read-back and shares no state with
		// this class.
		SLMInputReadWriter inputReadWriter = new SLMInputReadWriter();

		try {
			try {
				// A further 300 ms pause, on top of the one second inside handleSLMFileLoad,
				// before the active file is queried.
				Thread.sleep(300);
			}
			catch (InterruptedException e) {
				getLogger().error("Failed to sleep.", e);
			}

			ProjectorInputDataObject input = commandDao.getProjector().getSelectedInput();
			// Reads the active file of the projector's currently selected input into that input
			// data object. The value is then only logged.
			inputReadWriter.readActiveFile(input);
			String activeFile = input.getActiveFile();
			String msg = "The active file for input slot(" + input.getSlotNumber() + ") = " + activeFile;
			getLogger().debug(msg);
		}
		catch (ConnectionException e) {
			// A connection failure during the read-back is logged and swallowed, so the command
			// still counts as a successful load for the caller.
			getLogger().error("Failed to read back aspect ratio.", e);
		}
	}

	/**
	 * @see com.ralletor.ptoolset.core.readwriter.ProjectorReadWriter#processLayoutItem(com.ralletor.ptoolset.core.data.dao.
	 * layout.LayoutItem, java.lang.String)
	 */
	public Object processLayoutItem(LayoutItem item, String level) throws ApplyException {
		// Levels containing "dao.refresh" read from the device. Each keyword in them is tested on
		// its own, so one level can trigger several reads in the order slot, input window, native
		// resolution. Levels containing "pip.layout" write the PIP layout, and any other level
		// must match a write keyword exactly. Every exception is wrapped into an ApplyException
		// that keeps the message and cause, and the method always returns null.
		getLogger().debug("processLayoutItem for level '" + level + "'.");

		// The refresh test comes first, so a level containing both "dao.refresh" and "pip.layout"
		// only performs reads. For example, "dao.refresh.slot.number.use.native.resolution" runs
		// readInputSlotNumber and then readLayoutItemNativeResolution.
		if (level.contains("dao.refresh")) {
			getLogger().debug("processLayoutItem for level '" + level + "'");
			try {
				if (level.contains("slot.number")) {
					readInputSlotNumber(item);
				}

				if (level.contains("read.inputwindow")) {
					readInputWindow(item);
				}

				if (level.contains("use.native.resolution")) {
					readLayoutItemNativeResolution(item);
				}

				if (level.contains("outputwindow.border.visible")) {
					// A level asking for the output window border is accepted and only logged, so
					// it neither fails nor reaches the device.
					getLogger().debug("outputWindowBorder not supported on SLM");
				}
			}
			catch (Exception e) {
				throw new ApplyException(e.getMessage(), e);
			}
		}
		else if (level.contains("pip.layout")) {
			try {
				getLogger().debug("processLayoutItem for level '" + level + "' - PIP Layout");
				writePIPLayout(item);
			}
			catch (Exception e) {
				throw new ApplyException(e.getMessage(), e);
			}
		}
		else {
			try {
				// The write branches use equals, so a level such as "slot.number.x" matches
				// nothing here and is silently ignored.
				if (level.equals("slot.number")) {
					writeInputSlotNumber(item);
				}
				else if (level.equals("selected")) {
					handleWindowSelection(item);
				}
				else if (level.equals("win")) {
					writeWindowData(item);
					// After writing the geometry, the input window is read back so the item holds
					// the values the projector now reports.
					readInputWindow(item);
				}
				else if (level.equals("status")) {
					writeLayoutItemStatus(item);
				}
				else if (level.equals("use.native.resolution")) {
					writeLayoutItemNativeResolution(item);
				}
				else if (level.equals("outputwindow.border.visible")) {
					getLogger().debug("outputWindowBorder not supported on SLM");
				}
			}
			catch (Exception e) {
				throw new ApplyException(e.getMessage(), e);
			}
		}

		return null;
	}

	private void writePIPLayout(LayoutItem item) throws Exception {
		// Unlike most methods here, the connector and address come from item.getProjector() rather
		// than from item.getLayoutDAO().getProjector().
		Abstract_Barco_LCDDLP_Connector connector = getConnector(item.getProjector());
		String pipLayout = item.getAttributeValue("pip.layout");

		// A missing "pip.layout" attribute and an unrecognised value both raise
		// IllegalStateException, which processLayoutItem wraps into an ApplyException.
		if (pipLayout == null) {
			throw new IllegalStateException("The PIP layout should not be null.");
		}

		getLogger().debug("writePIPLayout '" + pipLayout + "'");
		int[] commandToSend;
		if (pipLayout.equals("pip.off")) {
			commandToSend = SLMConstants.CMD_SLM_PIP_MANIPULATION_PIP_OFF;
		}
		else if (pipLayout.equals("pip.top.left")) {
			commandToSend = SLMConstants.CMD_SLM_PIP_MANIPULATION_TOP_LEFT;
		}
		else if (pipLayout.equals("pip.top.right")) {
			commandToSend = SLMConstants.CMD_SLM_PIP_MANIPULATION_TOP_RIGHT;
		}
		else if (pipLayout.equals("pip.bottom.left")) {
			commandToSend = SLMConstants.CMD_SLM_PIP_MANIPULATION_BOTTOM_LEFT;
		}
		else if (pipLayout.equals("pip.bottom.right")) {
			commandToSend = SLMConstants.CMD_SLM_PIP_MANIPULATION_BOTTOM_RIGHT;
		}
		else {
			throw new IllegalStateException("Unknown PIP layout '" + pipLayout + "'.");
		}

		// Each PIP position is a complete fixed command array, so it is sent with no separate data
		// payload.
		connector.writeData(item.getProjector().getAddress(), commandToSend);
	}

	/**
	 * @see com.ralletor.ptoolset.core.readwriter.ReadWriter#processLayout(com.ralletor.ptoolset.core.data.dao.layout.
	 * LayoutDataObject, java.lang.String)
	 */
	public Object processLayout(LayoutDataObject layout, String level) throws ApplyException {
		// Only the exact level "dao.refresh" performs a refresh, unlike processLayoutItem, which
		// tests with contains. Levels containing "filename" go to the generic LayoutReadWriter,
		// and every other level does nothing. The method returns null in all cases.
		LayoutReadWriter layoutRW = new LayoutReadWriter();

		if (level.equals("dao.refresh")) {
			try {
				// Items are handled in list order. An exception on one item skips the remaining
				// items, the layout-file read and the selection read.
				for (LayoutItem item : layout.getItems()) {
					// ID 0 is the main window and gets geometry, input slot and aspect ratio, plus
					// the input window when the projector supports one. ID 1 is the PIP window and
					// only gets its input slot.
					if (item.getID() == 0) {
						getLogger().debug("MAIN - read data");
						readWindowData(item);
						readWindowSlotRelation(item);
						readWindowAspectRatio(item);

						if (layout.getProjector().supportsInputWindow()) {
							readInputWindow(item);
						}
					}
					else if (item.getID() == 1) {
						getLogger().debug("PIP - read data");
						readWindowSlotRelation(item);
					}
					else {
						getLogger().error("Unknown layout id (only 0 (MAIN) and 1 (PIP) are supported).");
					}
				}

				// The layout file is read through the generic layout read/writer only after every
				// item has been read successfully.
				layoutRW.readLayoutFile(layout);
				readWindowSelected(layout);
			}
			catch (Exception e) {
				// Any failure during the refresh is swallowed and null is returned, the same value
				// as on success, so callers cannot tell the two apart from the result.
				return null;
			}
		}
		else if (level.contains("filename")) {
			layoutRW.processLayoutDataObject(layout, level);
		}

		return null;
	}

	/**
	 * Read which window is selected.
	 *
	 * @param layout
	 *            the LayoutDataObject
	 * @throws Exception
	 *             in case of error
	 */
	public void readWindowSelected(LayoutDataObject layout) throws Exception {
		getLogger().debug("readWindowSelected(LayoutDataObject) - NYI : " + layout.getLabel() + "/" + layout.getName());
	}

	public void handleWindowSelection(LayoutItem item) throws Exception {
		getLogger().debug("handleWindowSelection(LayoutItem) - NYI : " + item.getLabel() + "/" + item.getName() + " ID:"
				+ item.getID());
		getLogger().debug("handleWindowSelection(LayoutItem) - NYI : name: " + item.getName());
		getLogger().debug("handleWindowSelection(LayoutItem) - NYI : id: " + item.getID());
	}

	/**
	 * Read the source connected to the main of PIP.
	 *
	 * @param item
	 *            The LayoutItem.
	 *
	 * @throws Exception
	 *             In case of a problem.
	 */
	public void readInputSlotNumber(LayoutItem item) throws Exception {
		// ID 0 reads the main slot and ID 1 the PIP slot. The first value of the reply is stored
		// as the item's slot number with no range check, unlike readWindowSlotRelation, which
		// rejects values of 5 or more.
		getLogger().debug("readInputSlotNumber(LayoutItem)");
		getLogger().debug("id: " + item.getID());

		int[] commandToSend = null;
		String mainOrPip = "";

		if (item.getID() == 0) {
			commandToSend = SLMConstants.CMD_SLM_MAIN_SLOT_READ;
			mainOrPip = "MAIN";
		}
		else if (item.getID() == 1) {
			getLogger().debug(
					"readInputSlotNumber(LayoutItem) - NYI: reading PIP slot is not functioning correctly: should be changed in embedded software.");
			commandToSend = SLMConstants.CMD_SLM_PIP_SLOT_READ;
			mainOrPip = "PIP";
		}

		Abstract_Barco_LCDDLP_Connector connector = getConnector(item.getLayoutDAO().getProjector());
		int address = item.getLayoutDAO().getProjector().getAddress();

		// The connector and address come from the layout's projector, not from the item itself.
		int[] retrievedData = connector.readData(address, commandToSend);

		int retrievedValue = retrievedData[0];
		getLogger().debug("InputSlotNumber for " + mainOrPip + " : " + retrievedValue);

		item.setSlotNumber(retrievedValue);
	}

	/**
	 * Set the source connected to the main of PIP.
	 *
	 * @param item
	 *            The LayoutItem
	 *
	 * @throws Exception
	 *             In case of an error.
	 */
	public void writeInputSlotNumber(LayoutItem item) throws Exception {
		getLogger().debug("writeInputSlotNumber: " + item.getID() + "/" + item.getName());
		try {
			// The command is the fixed write-command bytes followed by one extra element holding
			// the slot number. For example, a three-element write command gives a four-element
			// array with the slot number at index 3.
			int[] commandToSend = null;

			if (item.getID() == 0) {
				commandToSend = new int[SLMConstants.CMD_SLM_MAIN_SLOT_WRITE.length + 1];
				for (int i = 0; i < SLMConstants.CMD_SLM_MAIN_SLOT_WRITE.length; i++) {
					commandToSend[i] = SLMConstants.CMD_SLM_MAIN_SLOT_WRITE[i];
				}
			}
			else if (item.getID() == 1) {
				commandToSend = new int[SLMConstants.CMD_SLM_PIP_SLOT_WRITE.length + 1];
				for (int i = 0; i < SLMConstants.CMD_SLM_PIP_SLOT_WRITE.length; i++) {
					commandToSend[i] = SLMConstants.CMD_SLM_PIP_SLOT_WRITE[i];
				}
			}
			else {
				// Only IDs 0 (main) and 1 (PIP) are accepted. Any other ID raises
				// IllegalStateException before anything is sent.
				throw new IllegalStateException("LayoutItem with unknown ID.");
			}

			commandToSend[commandToSend.length - 1] = item.getSlotNumber();
			Abstract_Barco_LCDDLP_Connector connector = getConnector(item.getLayoutDAO().getProjector());
			connector.writeData(item.getLayoutDAO().getProjector().getAddress(), commandToSend);
			// After the slot is written, the layout's window selection is read again.
			readWindowSelected(item.getLayoutDAO());
		}
		catch (ConnectionException e) {
			// Only connection failures are logged before being rethrown. The IllegalStateException
			// for an unknown ID propagates unlogged.
			logErrorMsg("Failed to set input slot number", e);
			throw e;
		}
	}

	/**
	 * Read the value of the "use native resolution" variable.
	 *
	 * @param item
	 *            The Layout item.
	 *
	 * @throws Exception
	 *             In case of an apply problem.
	 */
	public void readLayoutItemNativeResolution(LayoutItem item) throws Exception {
		try {
			// The read command is the native-resolution command prefixed for this item's window ID
			// by ReadWriterUtils. The length argument is the length of the unprefixed command.
			Abstract_Barco_LCDDLP_Connector connector = getConnector(item.getLayoutDAO().getProjector());
			int[] readData = connector.readData(item.getLayoutDAO().getProjector().getAddress(),
					ReadWriterUtils.prependLayoutWindowPrefix(item.getID(), Barco_LCDDLP_Constants.CMD_LAYOUT_READ_WINDOW_NATIVE),
					Barco_LCDDLP_Constants.CMD_LAYOUT_READ_WINDOW_NATIVE.length);

			// The reply must hold exactly two values, and the second decides the flag. For
			// example, [0, 1] sets true, [0, 0] sets false, and a null or three-value reply raises
			// "invalid return data".
			if (readData != null && readData.length == 2) {
				item.setUseNativeResolution(readData[1] != 0);
			}
			else {
				throw new Exception("invalid return data");
			}
		}
		catch (Exception e) {
			// Every exception, including the one thrown just above, is logged and rethrown, so
			// processLayoutItem reports it as an ApplyException.
			logErrorMsg("Failed to read window native resolution", e);
			throw e;
		}
	}

	/**
	 * Write the value of the "use native resolution" variable.
	 *
	 * @param item
	 *            The layout item.
	 * @throws Exception
	 *             In case of a connection problem.
	 */
	public void writeLayoutItemNativeResolution(LayoutItem item) throws Exception {
		// The payload mirrors the two-value reply read in readLayoutItemNativeResolution: the
		// first value is always 0 and the second is 1 when native resolution is used, otherwise 0.
		int[] data = new int[2];
		data[0] = 0;
		data[1] = item.isUsingNativeResolution() ? 1 : 0;

		try {
			Abstract_Barco_LCDDLP_Connector connector = getConnector(item.getLayoutDAO().getProjector());
			// The write command is prefixed for the item's window ID in the same way as the read,
			// so main and PIP windows address separate settings.
			connector.writeData(item.getLayoutDAO().getProjector().getAddress(),
					ReadWriterUtils.prependLayoutWindowPrefix(item.getID(), Barco_LCDDLP_Constants.CMD_LAYOUT_WRITE_WINDOW_NATIVE),
					data);
		}
		catch (ConnectionException e) {
			// Only connection failures are logged here. Any other exception propagates unlogged.
			logErrorMsg("Failed to write window native resolution", e);
			throw e;
		}
	}

	/**
	 * Read the window data of the selected item.
	 *
	 * @param item
	 *            The LayoutItem
	 */
	public void readWindowData(LayoutItem item) {
		// Fills the item's window from four geometry reads: horizontal shift, vertical shift,
		// horizontal size and vertical size. Nothing is read while the projector's standby flag is
		// set, which readSettings sets for the "standby" level, and nothing is read when the item
		// has no window.
		getLogger().debug("readWindowData(LayoutItem)" + item.getLabel() + "/" + item.getName());

		AbstractProjectorDataObject projector = item.getLayoutDAO().getProjector();
		if (projector.isDeviceInStandby()) {
			getLogger().debug("The SLM projector is in standy, not reading window data settings.");
		}
		else {
			getLogger().debug("readWindowData SLM specific.");

			WindowEntity window = item.getWindow();
			if (window != null) {
				// we are interested in the shift of the picture not the total geometry
				int geometryShiftHor = getValue(projector, SLMConstants.CMD_SLM_GEOMETRY_SHIFT_HOR_READ);
				int geometryShiftVer = getValue(projector, SLMConstants.CMD_SLM_GEOMETRY_SHIFT_VER_READ);
				int geometrySizeHor = getValue(projector, SLMConstants.CMD_SLM_GEOMETRY_SIZE_HOR_READ);
				int geometrySizeVer = getValue(projector, SLMConstants.CMD_SLM_GEOMETRY_SIZE_VER_READ);
				getLogger().debug("readWindowData() X: " + geometryShiftHor);
				getLogger().debug("readWindowData() Y: " + geometryShiftVer);
				getLogger().debug("readWindowData() W: " + geometrySizeHor);
				getLogger().debug("readWindowData() H: " + geometrySizeVer);
				window.setX(geometryShiftHor);
				window.setY(geometryShiftVer);
				// Sizes are stored as a base plus the delta reported by the device, and
				// writeWindowData subtracts the same bases. For example, a horizontal size delta
				// of -200 gives width 1200, and a vertical delta of 30 gives height 1080.
				window.setWidth(1400 + geometrySizeHor);
				if (window.isLocked()) {
					window.setHeight(1050 + geometrySizeVer);
				}
				else {
					window.setHeight(1050 + geometrySizeVer);
				}

				getLogger().debug("readWindowData() -> output window = " + window.getOutputWindow().toString());

				// Z-order follows the item ID: 0 for ID 0 and 1 for every other ID.
				if (item.getID() == 0) {
					window.setZOrder(0);
				}
				else {
					window.setZOrder(1);
				}
			}
			else {
				getLogger().debug("window is null.");
			}
		}
	}

	private int getValue(AbstractProjectorDataObject projector, int[] commandToSend) {
		// Sends the read command, waits for the reply, splits the reply against the same command,
		// and decodes the data with getDataAsInt(2, false).
		int retrievedValue = 0;

		try {
			Barco_LCDDLP_Command command = new Barco_LCDDLP_Command(projector.getAddress(), commandToSend);
			Abstract_Barco_LCDDLP_Connector connector = getConnector(projector);
			Barco_LCDDLP_Command retcommand = connector.sendAndReadCmd(command, true);
			retcommand.splitCommand(commandToSend);
			retrievedValue = retcommand.getDataAsInt(2, false);
			getLogger().debug("GEOMETRY, retrievedValue : '" + retrievedValue + "'.");
		}
		catch (Exception e) {
			// Every failure, whether from the connection or from decoding, is logged and
			// swallowed, so 0 is returned. Callers cannot tell a failed read from a real 0.
			logErrorMsg("Failed to retrieve data.", e);
		}

		return retrievedValue;
	}

	/**
	 * Write the window data of the selected item.
	 *
	 * @param item
	 *            The LayoutItem.
	 * @throws Exception
	 *             In case of problems.
	 */
	public void writeWindowData(LayoutItem item) throws Exception {
		// The item must have a window. The geometry is written in the order horizontal shift,
		// vertical shift, vertical size, horizontal size.
		int xValue = item.getWindow().getX();
		int yValue = item.getWindow().getY();
		int hValue = item.getWindow().getHeight();
		int wValue = item.getWindow().getWidth();

		AbstractProjectorDataObject projector = item.getLayoutDAO().getProjector();

		getLogger().debug("writeWindowData(LayoutItem) - xValue : " + xValue);
		getLogger().debug("writeWindowData(LayoutItem) - yValue : " + yValue);
		getLogger().debug("writeWindowData(LayoutItem) - hValue : " + hValue);
		getLogger().debug("writeWindowData(LayoutItem) - wValue : " + wValue);

		// Sizes are sent as deltas from the same bases readWindowData adds. For example, width
		// 1300 and height 1000 give deltaW -100 and deltaH -50, and reading them back restores
		// 1300 and 1000.
		int deltaH = hValue - 1050;
		int deltaW = wValue - 1400;

		WindowEntity window = item.getWindow();
		// The window's aspect ratio is only logged here and is not sent.
		if (window.isAspectRatioNone()) {
			getLogger().debug("aspect: NONE");
		}
		else {
			getLogger().debug("aspect: " + window.getAspectRatioID());
		}

		getLogger().debug("writeWindowData(LayoutItem) - deltaH : " + deltaH);
		getLogger().debug("writeWindowData(LayoutItem) - deltaW : " + deltaW);

		// writeValue swallows its own failures, so this method completes even when some or all of
		// the four writes fail.
		writeValue(projector, SLMConstants.CMD_SLM_GEOMETRY_SHIFT_HOR_WRITE, xValue);
		writeValue(projector, SLMConstants.CMD_SLM_GEOMETRY_SHIFT_VER_WRITE, yValue);
		writeValue(projector, SLMConstants.CMD_SLM_GEOMETRY_SIZE_VER_WRITE, deltaH);
		writeValue(projector, SLMConstants.CMD_SLM_GEOMETRY_SIZE_HOR_WRITE, deltaW);
	}

	private void writeValue(AbstractProjectorDataObject projector, int[] commandToSend, int valueToWrite) {
		// Appends the value as a two-unit numeric field to the command and sends it. The method
		// then pauses 100 ms, so the four geometry writes in writeWindowData take at least 400 ms
		// in all.
		try {
			getLogger().debug("Writing data '" + valueToWrite + "'");
			Barco_LCDDLP_Command command = new Barco_LCDDLP_Command(projector.getAddress(), commandToSend);
			command.addDataNumeric(valueToWrite, 2);
			Abstract_Barco_LCDDLP_Connector connector = getConnector(projector);
			connector.sendAndReadCmd(command, false);
			Thread.sleep(100);
		}
		catch (Exception e) {
			// Failures are logged only, so the caller never learns that a write failed.
			logErrorMsg("Failed to write data", e);
		}
	}

	/**
	 * Read the input window of the selected item.
	 *
	 * @param item
	 *            The LayoutItem.
	 *
	 * @throws Exception
	 *             In case of an apply problem.
	 */
	public void readInputWindow(LayoutItem item) throws Exception {
		// Reads the same four geometry commands as readWindowData, but through readData, and
		// stores the raw values in the window's input-window fields with no base size added.
		AbstractProjectorDataObject projector = item.getLayoutDAO().getProjector();

		try {
			Abstract_Barco_LCDDLP_Connector connector = getConnector(projector);
			int address = projector.getAddress();
			int[] heightData = connector.readData(address, SLMConstants.CMD_SLM_GEOMETRY_SIZE_VER_READ);
			int[] widthData = connector.readData(address, SLMConstants.CMD_SLM_GEOMETRY_SIZE_HOR_READ);
			int[] shiftVerData = connector.readData(address, SLMConstants.CMD_SLM_GEOMETRY_SHIFT_VER_READ);
			int[] shiftHorData = connector.readData(address, SLMConstants.CMD_SLM_GEOMETRY_SHIFT_HOR_READ);

			// Each reply is decoded as a 16-bit big-endian value, first element high byte and
			// second low byte, then cast to short so values of 0x8000 and above become negative.
			// For example, [0xFF, 0x38] gives 0xFF38 = 65336, which becomes -200.
			short rwH = (short) ((heightData[0] << 8) + ((short) heightData[1]));
			short rwW = (short) ((widthData[0] << 8) + ((short) widthData[1]));
			// The input window X is filled from the horizontal shift command and Y from the
			// vertical one, the same as readWindowData.
			short rwX = (short) ((shiftHorData[0] << 8) + ((short) shiftHorData[1]));
			short rwY = (short) ((shiftVerData[0] << 8) + ((short) shiftVerData[1]));

			WindowEntity window = item.getWindow();
			window.setInputWinWidth(rwW);
			window.setInputWinHeight(rwH);
			window.setInputWinX(rwX);
			window.setInputWinY(rwY);
		}
		catch (Exception e) {
			// Any failure, including a reply with fewer than two elements, is logged and rethrown.
			logErrorMsg("Failed to retrieve window data", e);
			throw e;
		}
	}

	/**
	 * Write the status of a window; on the SLM this is only logged.
	 *
	 * @param item
	 *            The LayoutItem
	 *
	 * @throws Exception
	 *             In case of a problem.
	 */
	public void writeLayoutItemStatus(LayoutItem item) throws Exception {
		getLogger().debug("writeLayoutItemStatus(LayoutItem)");
	}

	private void readWindowSlotRelation(LayoutItem item) throws Exception {
		// Skipped entirely while the projector's standby flag is set, leaving the item's slot
		// number unchanged.
		AbstractProjectorDataObject projector = item.getLayoutDAO().getProjector();
		if (projector.isDeviceInStandby()) {
			getLogger().debug("The SLM projector is in standy, not reading window slot relation settings.");
		}
		else {
			getLogger().debug("readWindowSlotRelation(LayoutItem) : " + item.getLabel() + "/" + item.getName());

			try {
				int[] commandToSend = null;

				if (item.getID() == 0) {
					commandToSend = new int[SLMConstants.CMD_SLM_MAIN_SLOT_READ.length];
					commandToSend = SLMConstants.CMD_SLM_MAIN_SLOT_READ;
				}
				else if (item.getID() == 1) {
					commandToSend = new int[SLMConstants.CMD_SLM_PIP_SLOT_READ.length];
					commandToSend = SLMConstants.CMD_SLM_PIP_SLOT_READ;
				}
				else {
					throw new IllegalStateException("LayoutItem with unknown ID.");
				}

				int address = projector.getAddress();
				Abstract_Barco_LCDDLP_Connector connector = getConnector(projector);
				// The length of the read command is passed as the length argument for this read.
				int[] returnData = connector.readData(address, commandToSend, commandToSend.length);

				// Only a non-empty reply whose first value is below 5 is accepted. For example, 3
				// is stored as the slot number, while 5, a null reply or an empty reply raises
				// "invalid return data".
				if ((returnData != null) && returnData.length > 0 && returnData[0] < 5) {
					getLogger().debug("Slotnumber: " + returnData[0]);
					item.setSlotNumber(returnData[0]);
				}
				else {
					throw new Exception("invalid return data");
				}
			}
			catch (Exception e) {
				// Every failure, including an unknown item ID, is logged and rethrown, so
				// processLayout abandons its refresh.
				logErrorMsg("Failed to read window-input relation", e);
				throw e;
			}
		}
	}

	private List<String> getPossibleSLMAspectsRatios() {
		// Built once per instance on first use and then reused. The position of each label is its
		// device value: index 0 is the translated "natif", 1 is "16/9", 2 is "4/3", 3 is "5/4", 4
		// is "2.35", 5 is "1.88" and 6 is "1.78". Reordering the list changes how every value read
		// from the device is interpreted.
		if (possibleSLMAspectRatios == null) {
			possibleSLMAspectRatios = new ArrayList<String>();
			possibleSLMAspectRatios.add(translator.translate("natif"));
			possibleSLMAspectRatios.add("16/9");
			possibleSLMAspectRatios.add("4/3");
			possibleSLMAspectRatios.add("5/4");
			possibleSLMAspectRatios.add("2.35");
			possibleSLMAspectRatios.add("1.88");
			possibleSLMAspectRatios.add("1.78");
		}

		return possibleSLMAspectRatios;
	}

	/**
	 * Read the window aspect ratio.
	 *
	 * @param layout
	 *            The LayoutItem to read it from.
	 * @throws Exception
	 *             In case of a problem while reading.
	 */
	public void readWindowAspectRatio(LayoutItem layout) throws Exception {
		// The available labels are offered to the window only when its aspect ratio is enabled,
		// but the current value is read and applied in every case.
		getLogger().debug("readWindowAspectRatio(LayoutItem) : " + layout.getLabel() + "/" + layout.getName());
		WindowEntity window = layout.getWindow();
		if (window.isAspectRatioEnabled()) {
			window.setAvailableAspectRatios(getPossibleSLMAspectsRatios());
		}

		// get the aspect value
		readAspectRatioValues(layout);

		getLogger().debug(
				"Current aspect ratio id is '" + window.getAspectRatioID() + "' x/y = " + window.getAspectRatioX()
						+ ":" + window.getAspectRatioY() + " = " + window.getAspectRatioValue());
	}

	/**
	 * Determine the aspect (one of the possible SLM aspect ratios).
	 *
	 * @param layout
	 *            LayoutItem (window).
	 *
	 * @throws Exception
	 *             In case of a problem.
	 */
	public void readAspectRatioValues(LayoutItem layout) throws Exception {
		AbstractProjectorDataObject projector = layout.getLayoutDAO().getProjector();
		// Skipped while the projector's standby flag is set, leaving the window's current aspect
		// ratio unchanged.
		if (projector.isDeviceInStandby()) {
			getLogger().debug("The SLM projector is in standy, not reading aspect ratio value settings.");
		}
		else {
			getLogger().debug("readAspectRatioValues() : " + layout.getLabel() + "/" + layout.getName());

			try {
				Abstract_Barco_LCDDLP_Connector connector = getConnector(projector);

				Barco_LCDDLP_Command command = new Barco_LCDDLP_Command(projector.getAddress(),
						SLMConstants.CMD_SLM_ASPECT_RATIO_READ);

				Barco_LCDDLP_Command retCommand = connector.sendAndReadCmd(command, true);
				retCommand.splitCommand(SLMConstants.CMD_SLM_ASPECT_RATIO_READ);

				// The reply is decoded with getDataAsInt(1, true) and used directly as an index
				// into the label list. For example, 2 selects "4/3". A value outside 0 to 6 raises
				// IndexOutOfBoundsException, which is not caught below and so propagates unlogged.
				int retrievedValue = retCommand.getDataAsInt(1, true);
				getLogger().debug("The retrievedValue is : '" + retrievedValue + "'.");
				String aspectRatio = getPossibleSLMAspectsRatios().get(retrievedValue);
				WindowEntity window = layout.getWindow();
				// If the window does not accept the label, an ApplyException reports both the raw
				// value and the label. That exception also bypasses the connection catch below.
				if (!window.setAspectRatioTo(aspectRatio)) {
					throw new ApplyException("Invalid aspect ratio value '" + retrievedValue + "' : '" + aspectRatio
							+ "'.");
				}
			}
			catch (ConnectionException e) {
				logErrorMsg("Failed to read aspect ratio value", e);
				throw e;
			}
		}
	}

	/**
	 * Write the aspect ratio of the window. This should use/adjust the response data for the data_entity/aspect ratio,
	 * along with adjusting the window.
	 *
	 * @param layout
	 *            the Layout
	 * @throws Exception
	 *             In case of a problem with the connection.
	 */
	@SuppressWarnings("deprecation")
	private void writeAspectRatio(LayoutItem layout) throws Exception {
		getLogger().debug("writeAspectRatio(LayoutItem) - " + layout.getLabel() + "/" + layout.getName());
		WindowEntity window = layout.getWindow();

		if (window.isAspectRatioNone()) {
			getLogger().debug("writeAspectRatio(LayoutItem) - No aspect ratio.");
		}
		else {
			AbstractProjectorDataObject projector = layout.getLayoutDAO().getProjector();
			Abstract_Barco_LCDDLP_Connector connector = getConnector(projector);

			getLogger().debug("Setting aspect ratio for layout " + window.getID());
			String aspectRatioId = window.getAspectRatioID();
			getLogger().debug("Aspect ratio to set is '" + aspectRatioId + "'");

			if (aspectRatioId != null) {
				try {
					int aspectRatioValue = getTranslatedAspectRatio(aspectRatioId);
					getLogger().debug("Aspect ratio index is '" + aspectRatioValue + "'");
					int[] data = new int[1];
					data[0] = new Integer(aspectRatioValue).byteValue();

					connector.writeData(projector.getAddress(), SLMConstants.CMD_SLM_ASPECT_RATIO_WRITE, data);
					getLogger().debug("Aspect ratio set to '" + aspectRatioValue + "'");
				}
				catch (ConnectionException e) {
					logErrorMsg("Failed to write aspect ratio", e);
					throw e;
				}
			}

			try {
				readAspectRatioValues(layout);
				getLogger().debug(
						"Current aspect ratio id is '" + window.getAspectRatioID() + "', x/y = "
								+ window.getAspectRatioX() + ":" + window.getAspectRatioY() + " = "
								+ window.getAspectRatioValue());
			}
			catch (ApplyException e) {
				logErrorMsg("Failed to read back aspect ratio", e);
			}
		}
	}

	private int getTranslatedAspectRatio(String aspectRatioValue) {
		int aspectRatioIndex = 0;
		for (int i = 0; i < getPossibleSLMAspectsRatios().size(); i++) {
			if (getPossibleSLMAspectsRatios().get(i).equals(aspectRatioValue)) {
				aspectRatioIndex = i;
				break;
			}
		}

		return aspectRatioIndex;
	}

	/**
	 * Read settings specific for this projector model.
	 *
	 * @param dao
	 *            The DAO.
	 * @param level
	 *            the level, identifier for the attribute/setting.
	 *
	 */
	@Override
	public void readSettings(AbstractProjectorDataObject dao, String level) {
		// Level matching uses isReadLevelForSetting for "standby" and "text" and plain contains
		// for the other branches. Caught connection failures are logged and stored in a local
		// variable that is never thrown, so this method returns normally after a failed read.
		ConnectionException error = null;

		if (isReadLevelForSetting(level, "standby")) {
			getLogger().debug("Reading SLM specific settings for '" + level + "'.");
			try {
				Abstract_Barco_LCDDLP_Connector connector = getConnector((SLMProjectorDataObject) dao);
				int address = dao.getAddress();
				// Reads the status value with null data, 1 and 10000 as the remaining arguments to
				// readData, unlike the "text" branch, which uses the two-argument form.
				int[] data = connector.readData(address, Barco_LCDDLP_Constants.CMD_READ_PROJECTOR_STATUS, null, 1,
						10000);

				if (data == null) {
					throw new ConnectionException("No or invalid return data");
				}

				// bit 0 = 1 means projector is ON -> in 'on' state
				boolean projectorIsOn = (data[0] & 1) > 0;
				// bit 1 = 1 means text is ON ->2^1
				boolean textIsOn = (data[0] & 2) > 0;
				// bit 2 = 1 means videomute is ON -> 2^2
				boolean videoMuteIsOn = (data[0] & 4) > 0;

				getLogger().debug("projectorIsOn: \t" + projectorIsOn);
				getLogger().debug("textIsOn: \t" + textIsOn);
				getLogger().debug("videoMuteIsOn: \t" + videoMuteIsOn);

				// standby is TRUE when NOT on
				SLMProjectorDataObject slmDao = (SLMProjectorDataObject) dao;
				// This is the flag that readWindowData, readWindowSlotRelation,
				// readAspectRatioValues and the generic branch below check before they talk to the
				// device.
				slmDao.setDeviceInStandby(!projectorIsOn);

				getLogger().debug("standby: \t" + slmDao.isDeviceInStandby());

				// the lamp status follows the projector on state
				String lampStatus = projectorIsOn ? "ON" : "OFF";
				slmDao.getLampConfigurationDAO().setStatus(lampStatus);
				// Only the first lamp, index 0, is updated.
				slmDao.getLampConfigurationDAO().getLamp(0).setLampOn(projectorIsOn);

				slmDao.setTextOn(textIsOn);

				// shutter = !videomute
				slmDao.setShutter(!videoMuteIsOn);
			}
			catch (ConnectionException e) {
				logSettingReadError("Projector status SLM", e);
				error = e;
			}
		}
		else if (isReadLevelForSetting(level, "text")) {
			getLogger().debug("Reading SLM specific settings for '" + level + "'.");

			try {
				Abstract_Barco_LCDDLP_Connector connector = getConnector((SLMProjectorDataObject) dao);
				int projAddress = dao.getAddress();
				// Reads the same status command as the "standby" branch but updates only the text
				// flag. For example, a status value of 3 sets text on.
				int[] actualData = connector.readData(projAddress, Barco_LCDDLP_Constants.CMD_READ_PROJECTOR_STATUS);

				if (actualData == null) {
					throw new ConnectionException("Returned data is null");
				}
				// bit 1 = 1 -> TEXT is On -> 2^1 = 2
				boolean textIsOn = (actualData[0] & 2) > 0;

				((SLMProjectorDataObject) dao).setTextOn(textIsOn);
			}
			catch (ConnectionException e) {
				logSettingReadError("text on/off", e);
				error = e;
			}
		}
		else if (isReadLevelForSetting(level, "adjustment.main.sources")) {
			throw new IllegalStateException("Is this block of code still needed ?");
		}
		else if (level.contains("input.switching.effect")) {
			getLogger().debug("Reading SLM specific settings for '" + level + "'.");

			try {
				Abstract_Barco_LCDDLP_Connector connector = getConnector((SLMProjectorDataObject) dao);
				int projAddress = dao.getAddress();
				int[] data = connector.readData(projAddress, Barco_LCDDLP_Constants.CMD_READ_SOURCE_TRANSITION_EFFECT);
				// Values 0 to 12 and 255 map to the same effect keys that writeSettings accepts.
				int retrievedValue = data[0];
				String transitionText = null;

				if (retrievedValue == 0) {
					transitionText = "source.switch.none";
				}
				else if (retrievedValue == 1) {
					transitionText = "source.switch.fade";
				}
				else if (retrievedValue == 2) {
					transitionText = "source.switch.wipe.right";
				}
				else if (retrievedValue == 3) {
					transitionText = "source.switch.wipe.down";
				}
				else if (retrievedValue == 4) {
					transitionText = "source.switch.split.vertical.out";
				}
				else if (retrievedValue == 5) {
					transitionText = "source.switch.box.out";
				}
				else if (retrievedValue == 6) {
					transitionText = "source.switch.checkerboard.right.down";
				}
				else if (retrievedValue == 7) {
					transitionText = "source.switch.checkerboard.center";
				}
				else if (retrievedValue == 8) {
					transitionText = "source.switch.worm";
				}
				else if (retrievedValue == 9) {
					transitionText = "source.switch.worms";
				}
				else if (retrievedValue == 10) {
					transitionText = "source.switch.wipe.wobble";
				}
				else if (retrievedValue == 11) {
					transitionText = "source.switch.wipe.right.down";
				}
				else if (retrievedValue == 12) {
					transitionText = "source.switch.box.right.down";
				}
				else if (retrievedValue == 255) {
					transitionText = "source.switch.random";
				}
				else {
					// An unknown value is logged, and the switching effect is then set to null.
					getLogger().error("Unknown transition '" + retrievedValue + "'.");
				}

				getLogger().debug("read transition: ------->> " + data[0]);
				getLogger().debug("read transition: '" + transitionText + "'");
				((SLMProjectorDataObject) dao).setSwitchingEffect(transitionText);
			}
			catch (ConnectionException e) {
				logSettingReadError("reading input switching", e);
				error = e;
			}
		}
		else if (level.contains("projector.software.serial")) {
			try {
				getLogger().debug("Reading SLM specific settings for '" + level + "'.");
				// Every failure while reading the serial is swallowed without logging, so the
				// attribute simply keeps its previous value.
				readProjectorSoftwareSerial(dao);
			}
			catch (Exception e) {
				// errors are ignored
			}
		}
		else if (level.contains("test.pattern")) {
			// Test pattern levels are accepted but not read from the device.
			getLogger().debug("Reading SLM test pattern ('" + level + "') is not supported.");
		}
		else {
			AbstractProjectorDataObject projector = dao;

			// While the projector's standby flag is set, generic levels ending in "shutter" or
			// "status" are skipped and all other generic levels are still read.
			if (projector.isDeviceInStandby() && (level.endsWith("shutter") || level.endsWith("status"))) {
				getLogger().debug(
						"The SLM projector is in standy, not reading generic settings for '" + level + "'.");
			}
			else {
				try {
					getLogger().debug("Reading generic settings for level '" + level + "'");
					ProjectorReadWriter readWriter = new ProjectorReadWriter();
					// Connection failures from the generic read are swallowed without logging.
					readWriter.readSettings((SLMProjectorDataObject) dao, level);
				}
				catch (ConnectionException e) {
					// errors are ignored
				}
			}
		}
	}

	private void readProjectorSoftwareSerial(AbstractProjectorDataObject projector) throws Exception {
		Abstract_Barco_LCDDLP_Connector connector = getConnector(projector);
		// The serial comes back as a length-prefixed string and is stored under the attribute key
		// "projector.software.serial".
		String returnData = connector.readPascalString(projector.getAddress(),
				SLMConstants.CMD_READ_PROJECTOR_SOFTWARE_SERIAL);
		projector.setAttributeValue("projector.software.serial", returnData);
	}

	/**
	 * Write back settings specific for this projector model.
	 *
	 * @param projector
	 *            SLM Projector data object.
	 * @param level
	 *            the level, identifier for the attribute/setting.
	 *
	 * @throws ConnectionException
	 *             if connection problems occurred
	 * @throws ApplyException
	 *             if problems occurred while apply
	 */
	@Override
	public void writeSettings(AbstractProjectorDataObject projector, String level) throws ConnectionException,
			ApplyException {
		// Connection failures in the shutter, test pattern and switching effect branches are
		// logged and held in error, then thrown after the branch completes. In the test pattern
		// branch this means after the timeout has been reset. Levels matched by no branch are
		// written by a new generic ProjectorReadWriter, whose exceptions propagate directly.
		getLogger().debug("writing SLM specific Projector settings for '" + level + "'.");

		ConnectionException error = null;
		if (isApplyLevelForSetting(level, "shutter")) {
			// In standby the shutter write is skipped without any error, so the shutter setting is
			// not applied.
			if (projector.isDeviceInStandby()) {
				getLogger().debug("in standby, cannot write '" + level + "'");
			}
			else {
				try {
					Abstract_Barco_LCDDLP_Connector connector = getConnector(projector);
					int address = projector.getAddress();
					// Open and close use different commands but the same data payload.
					int[] cmd = projector.getShutter() ? SLMConstants.CMD_SLM_WRITE_SHUTTER_OPEN
							: SLMConstants.CMD_SLM_WRITE_SHUTTER_CLOSE;
					int[] data = SLMConstants.CMD_SLM_SHUTTER_OPEN_CLOSE_DATA;
					connector.writeData(address, cmd, data);
				}
				catch (ConnectionException e) {
					logSettingWriteError("shutter open/close", e);
					error = e;
				}
			}
		}
		else if (isApplyLevelForSetting(level, "test.pattern")) {
			Abstract_Barco_LCDDLP_Connector connector = getConnector(projector);

			try {
				String patternName = projector.getTestPattern();
				getLogger().debug("patternName: '" + patternName + "'.");
				// The pattern name is compared in lowercase throughout, so "Overlay" and "OVERLAY"
				// both take the overlay path.
				if (patternName.toLowerCase().equals("overlay")) {
					doOverlay(projector);
				}
				else {
					int address = projector.getAddress();
					int[] cmd = SLMConstants.CMD_SLM_PATTERN_WRITE;
					int[] data = null;
					// The first matching prefix chooses the pattern data, and any name with no
					// known prefix sends the clear-pattern data.
					if (patternName.toLowerCase().startsWith("purity")) {
						data = SLMConstants.CMD_SLM_PATTERN_PURITY_DATA;
					}
					else if (patternName.toLowerCase().startsWith("hatch")) {
						data = SLMConstants.CMD_SLM_PATTERN_HATCH_DATA;
					}
					else if (patternName.toLowerCase().startsWith("checkerboard")) {
						data = SLMConstants.CMD_SLM_PATTERN_CHECKERBOARD_DATA;
					}
					else if (patternName.toLowerCase().startsWith("colorbars")) {
						data = SLMConstants.CMD_SLM_PATTERN_COLORBARS_DATA;
					}
					else if (patternName.toLowerCase().startsWith("multiburst")) {
						data = SLMConstants.CMD_SLM_PATTERN_MULTIBURST_DATA;
					}
					else if (patternName.toLowerCase().startsWith("outline")) {
						data = SLMConstants.CMD_SLM_PATTERN_OUTLINE_DATA;
					}
					else {
						data = SLMConstants.CMD_SLM_PATTERN_CLEAR_DATA;
					}

					// now if the pattern is "INVERSE", we "recreate" the data
					if (patternName.toLowerCase().endsWith("inverse")) {
						int[] copy = new int[data.length + 1];
						for (int i = 0; i < data.length; i++) {
							copy[i] = data[i];
						}

						copy[data.length] = 0x01; // we add the data saying 'inverse'
						data = copy;
					}

					// A 2000 timeout is set on the connector just for this write.
					connector.setTimeOut(2000);
					connector.writeData(address, cmd, data);
					getLogger().debug("Applied pattern.");
				}
			}
			catch (ConnectionException e) {
				logSettingWriteError("Error while applying pattern.", e);
				error = e;
			}
			finally {
				// Resets the connector timeout to 0 on every path, including the overlay path and
				// failed writes, so the 2000 setting does not stay on the connector object for
				// later calls.
				connector.setTimeOut(0);
			}
		}
		else if (level.contains("input.switching.effect")) {
			try {
				Abstract_Barco_LCDDLP_Connector connector = getConnector(projector);
				int address = projector.getAddress();
				// An effect key matched by none of the branches below sends this initial
				// one-element array, whose only value is 0.
				int[] dataToSend = new int[1];
				getLogger().debug("SwitchingEffect: " + projector.getSwitchingEffect());

				if (projector.getSwitchingEffect().equals("source.switch.none")) {
					dataToSend = SLMConstants.CMD_SLM_WRITE_SOURCE_SWITCH_NONE;
				}
				else if (projector.getSwitchingEffect().equals("source.switch.fade")) {
					dataToSend = SLMConstants.CMD_SLM_WRITE_SOURCE_SWITCH_FADE;
				}
				else if (projector.getSwitchingEffect().equals("source.switch.wipe.right")) {
					dataToSend = SLMConstants.CMD_SLM_WRITE_SOURCE_SWITCH_WIPE_RIGHT;
				}
				else if (projector.getSwitchingEffect().equals("source.switch.wipe.down")) {
					dataToSend = SLMConstants.CMD_SLM_WRITE_SOURCE_SWITCH_WIPE_DOWN;
				}
				else if (projector.getSwitchingEffect().equals("source.switch.wipe.right.down")) {
					dataToSend = SLMConstants.CMD_SLM_WRITE_SOURCE_SWITCH_WIPE_RIGHT_DOWN;
				}
				else if (projector.getSwitchingEffect().equals("source.switch.wipe.wobble")) {
					dataToSend = SLMConstants.CMD_SLM_WRITE_SOURCE_SWITCH_WIPE_WOBBLE;
				}
				else if (projector.getSwitchingEffect().equals("source.switch.split.vertical.out")) {
					dataToSend = SLMConstants.CMD_SLM_WRITE_SOURCE_SWITCH_SPLIT_VERTICAL_OUT;
				}
				else if (projector.getSwitchingEffect().equals("source.switch.box.out")) {
					dataToSend = SLMConstants.CMD_SLM_WRITE_SOURCE_SWITCH_BOX_OUT;
				}
				else if (projector.getSwitchingEffect().equals("source.switch.box.right.down")) {
					dataToSend = SLMConstants.CMD_SLM_WRITE_SOURCE_SWITCH_BOX_RIGHT_DOWN;
				}
				else if (projector.getSwitchingEffect().equals("source.switch.checkerboard.right.down")) {
					dataToSend = SLMConstants.CMD_SLM_WRITE_SOURCE_SWITCH_CHECKERBOARD_RIGHT_DOWN;
				}
				else if (projector.getSwitchingEffect().equals("source.switch.checkerboard.center")) {
					dataToSend = SLMConstants.CMD_SLM_WRITE_SOURCE_SWITCH_CHECKERBOARD_CENTER;
				}
				else if (projector.getSwitchingEffect().equals("source.switch.worm")) {
					dataToSend = SLMConstants.CMD_SLM_WRITE_SOURCE_SWITCH_WORM;
				}
				else if (projector.getSwitchingEffect().equals("source.switch.worms")) {
					dataToSend = SLMConstants.CMD_SLM_WRITE_SOURCE_SWITCH_WORMS;
				}
				else if (projector.getSwitchingEffect().equals("source.switch.random")) {
					dataToSend = SLMConstants.CMD_SLM_WRITE_SOURCE_SWITCH_RANDOM;
				}

				// The chosen effect data is sent under the shared transition-effect write command,
				// the counterpart of the command readSettings reads.
				connector.writeData(address, Barco_LCDDLP_Constants.CMD_WRITE_SOURCE_TRANSITION_EFFECT, dataToSend);
			}
			catch (ConnectionException e) {
				logSettingWriteError("source switching", e);
				error = e;
			}
		}
		else {
			getLogger().debug("writing generic Projector settings for '" + level + "'.");

			ProjectorReadWriter projectorReadWriter = new ProjectorReadWriter();
			projectorReadWriter.writeSettings(projector, level);
		}

		// A connection failure caught in the branches above is rethrown here, so the caller sees
		// it only after the branch and any finally block have run.
		if (error != null) {
			throw error;
		}
	}

	/**
	 * Execute an overlay.
	 *
	 * @param projector
	 *            the dao
	 *
	 * @throws ConnectionException
	 *             In case of connection problem.
	 */
	private void doOverlay(AbstractProjectorDataObject projector) throws ConnectionException {
		getLogger().debug("setting Overlay");
		// The three colour components are read from the projector's "overlay.red", "overlay.green"
		// and "overlay.blue" attributes.
		int r = projector.getAttributeValueAsInt("overlay.red");
		int g = projector.getAttributeValueAsInt("overlay.green");
		int b = projector.getAttributeValueAsInt("overlay.blue");
		getLogger().debug("new Values for overlay: R: " + r);
		getLogger().debug("new Values for overlay: G: " + g);
		getLogger().debug("new Values for overlay: B: " + b);

		Abstract_Barco_LCDDLP_Connector connector = getConnector(projector);

		// The command is the overlay write command with a data byte of 1, followed by red, green
		// and blue as shorts. Each component is cast to short, so values above 32767 wrap to
		// negative numbers.
		Barco_LCDDLP_Command cmd = new Barco_LCDDLP_Command();
		cmd.setCommand(SLMConstants.CMD_SLM_OVERLAY_WRITE);
		cmd.setAddress(projector.getAddress());
		cmd.addDataByte(1);

		cmd.addDataShort((short) r);
		cmd.addDataShort((short) g);
		cmd.addDataShort((short) b);

		// sent with a short timeout
		connector.sendAndReadCmd(cmd, false, 500);
	}

	/**
	 * @see com.ralletor.ptoolset.core.readwriter.ReadWriter#writeSettings(com.ralletor.toolset.core.data.AbstractDataObject,
	 *      java.lang.String)
	 */
	public void writeSettings(AbstractDataObject dao, String level) throws ExtensionInvokeException, ApplyException {
		// This overload accepts any data object and always throws. A call whose argument has the
		// static type AbstractProjectorDataObject resolves to the more specific writeSettings
		// above, so projector writes go there.
		throw new ExtensionInvokeException("writeSettings is not supported");
	}

	/**
	 * @see com.ralletor.ptoolset.core.readwriter.ReadWriter#isLevelSupported(java.lang.String)
	 */
	public boolean isLevelSupported(String level) {
		// Every level is reported as supported. Levels with no branch in the dispatchers either
		// fall through to the generic read/writers or are silently ignored.
		return true;
	}
}
