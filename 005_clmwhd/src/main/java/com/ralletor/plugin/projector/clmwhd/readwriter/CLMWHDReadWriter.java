/*
 * Moves projector settings between a data object and the device's command protocol. readSettings
 * pulls one group of values, chosen by a level string, from the connector and stores it on the
 * data object. writeSettings does the reverse, processCommandDataObject sends one-shot commands,
 * and the two advanced-dialog methods read and write a separate set of keyed settings. The device
 * methods check isDeviceConnectionOK before touching the device, and most branches log a
 * ConnectionException, keep it and rethrow it once the branch finishes. Some values are reshaped
 * on the way through, such as main zoom, shifted by 10, and image orientation, split into two
 * one-bit device settings.
 */
package com.ralletor.plugin.projector.clmwhd.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.clmwhd.CLMWHDConstants;
import com.ralletor.plugin.projector.clmwhd.dao.CLMWHDProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.ptoolset.core.readwriter.ProjectorReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Constants;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

/**
 *  A 'typical' implementation of how to read/write data to a device. Our current 'standard' handling for CLMWHD Series.
 */
@SuppressWarnings("unused")
public class CLMWHDReadWriter extends ProjectorReadWriter {

	public CLMWHDReadWriter() {
		super();
	}

	/**
	 * Accepts every level, including ones that readSettings and writeSettings do not handle; those
	 * levels are only logged there.
	 */
	public boolean isLevelSupported(String level) {
		return true;
	}

	/**
	 * {@inheritDoc} 
	 */
	@Override
	public void readSettings(AbstractProjectorDataObject projectorDAO, String level) throws ConnectionException {
		// The level string selects a single branch below. The first branches use the inherited
		// isReadLevelForSetting test and the later ones a plain substring match, so when a level
		// passes more than one test, branch order decides which group is read.
		getLogger().debug("Reading settings for '" + level + "'");

		// Holds the ConnectionException from the chosen branch. It is thrown only after the branch
		// finishes, so values already read, such as one half of the image orientation, still reach
		// the data object.
		ConnectionException error = null;
		
		// With no connection the method returns without an exception and without touching the data
		// object, so the stored values stay as they were.
		if (!projectorDAO.isDeviceConnectionOK()) {
			getLogger().debug("No connection, not reading '" + level + "'");
			return;
		}

		// The connector comes from the data object and is used for every device call in the branch
		// chosen below.
		Abstract_Barco_LCDDLP_Connector connector = getConnector(projectorDAO);
		
		if (isReadLevelForSetting(level, "standby")) {
			try {
				int data[] = connector.readData(projectorDAO.getAddress(), Barco_LCDDLP_Constants.CMD_READ_PROJECTOR_ON);
					
				// A null reply or a first byte of 0 means standby with status "OFF", and 1 means
				// on with status "ON". Any other first byte leaves both the standby flag and the
				// status unchanged.
				if (data == null || data[0] == 0) {
					projectorDAO.setDeviceInStandby(true);
					// Status text in device detail view
					projectorDAO.getLampConfigurationDAO().setStatus("OFF");
				} else {
					if (data[0] == 1) {
						projectorDAO.setDeviceInStandby(false);
						// Status text in device detail view
						projectorDAO.getLampConfigurationDAO().setStatus("ON");
					}
				}
			} catch (ConnectionException e) {
				logSettingReadError("Error reading 'standby' settings.", e);
				error = e;
			}
		} else if (isReadLevelForSetting(level, "shutter")) {
			getLogger().debug("Reading Shutter");
			
			// The shutter is only queried while the projector is out of standby; in standby the
			// stored shutter value is kept as it was.
			boolean isStandby = projectorDAO.checkDeviceInStandby();
			if (!isStandby) {
				try {
					boolean shutter = connector.readBoolean(projectorDAO.getAddress(), CLMWHDConstants.CMD_READ_SHUTTER);
					// The stored flag is the inverse of the device's boolean, so a device true is
					// stored as false. The general page branch follows the same inversion and
					// stores true when its shutter byte is 0.
					projectorDAO.setShutter(!shutter);
					
				} catch (ConnectionException e) {
					logSettingReadError("Error reading shutter status.", e);
					error = e;
				}
			}
			
		} else if (isReadLevelForSetting(level, "text")) {
			getLogger().debug("Reading Text");
			
			try {
				// Unlike the shutter, the text boolean is stored exactly as the device reports it.
				boolean text = connector.readBoolean(projectorDAO.getAddress(), CLMWHDConstants.CMD_READ_TEXT);
				projectorDAO.setTextOn(text);
				
			} catch (ConnectionException e) {
				logSettingReadError("Error reading text status.", e);
				error = e;
			}
			
		} else if (isReadLevelForSetting(level, "setting.about.page")) {
			getLogger().debug("Reading General Settings (A)");
			
			try {
				// The reply is indexed directly up to position 14, so it must hold at least 15
				// values. A shorter array throws ArrayIndexOutOfBoundsException, which the
				// ConnectionException handler does not catch.
				final int[] data = connector.readData(projectorDAO.getAddress(), CLMWHDConstants.CMD_READ_ABOUT_PAGE_DATA);
				
				// Byte 0 picks one of two model names; any other value leaves the stored model
				// name unchanged.
				if (data[0] == 1) {
					((CLMWHDProjectorDataObject) projectorDAO).setModelNameSetting("CLM W6");
				}
				else if (data[0] == 2) {
					((CLMWHDProjectorDataObject) projectorDAO).setModelNameSetting("CLM HD6");
				}
				
				// Bytes 1 to 10 become the serial at one char per value, so it is always 10
				// characters long, zero values included.
				final StringBuffer tmpSerial = new StringBuffer(10);
				for (int i = 1; i < 11; i++) {
					char c = (char)data[i];
					tmpSerial.append(c);
				}
				projectorDAO.setSerial(tmpSerial.toString());
				
				// Firmware text comes from bytes 11 to 14 with zero values dropped, so the values
				// '1', '.', '2', 0 give "1.2".
				final StringBuffer tmpFW = new StringBuffer(4);
				for (int i = 11; i < 15; i++) {
					// Check for '00', not good for StringBuffer
					if (data[i] != 0) {
						char c = (char)data[i];
						tmpFW.append(c);
					}
				}
				((CLMWHDProjectorDataObject) projectorDAO).setFirmwareSetting(tmpFW.toString());
				
			} catch (ConnectionException e) {
				logSettingReadError("Error reading 'about' settings.", e);
				error = e;
			}
			
		} else if (isReadLevelForSetting(level, "setting.general.page")) {
			getLogger().debug("Reading General Settings (B)");
			
			try {
				// One reply carries four settings: byte 0 is standby, byte 1 shutter, byte 2 text
				// and byte 3 main select. The single-setting branches above and below read the
				// same settings one at a time.
				int[] data = connector.readData(projectorDAO.getAddress(), CLMWHDConstants.CMD_READ_GENERAL_PAGE_DATA);
				
				// Unlike the standby branch, any nonzero byte 0 here counts as on.
				if (data[0] == 0) {
					projectorDAO.setDeviceInStandby(true);
					// Status text in device detail view
					projectorDAO.getLampConfigurationDAO().setStatus("OFF");
				} else {
					projectorDAO.setDeviceInStandby(false);
					// Status text in device detail view
					projectorDAO.getLampConfigurationDAO().setStatus("ON");
				}
				
				if (data[1] == 0) {
					projectorDAO.setShutter(true);
				} else {
					projectorDAO.setShutter(false);
				}
				
				if (data[2] == 0) {
					projectorDAO.setTextOn(false);
				} else {
					projectorDAO.setTextOn(true);
				}
				
				((CLMWHDProjectorDataObject) projectorDAO).setMainSelect(data[3]);
				
			} catch (ConnectionException e) {
				logSettingReadError("Error reading general settings.", e);
				error = e;
			}
			
		} else if (level.contains("test.pattern")) {
			getLogger().debug("Reading Test Pattern");
			
			try {
				// These byte codes are the ones writeSettings sends for the same names; for
				// example, 49 read here is 0x31 written there. 0 maps to the empty name, and an
				// unlisted code leaves the stored pattern unchanged.
				int data = connector.readByte(projectorDAO.getAddress(), CLMWHDConstants.CMD_READ_TEST_PATTERN);
				
				if (data == 0) {
					projectorDAO.setTestPattern("");
				}
				else if (data == 49) {
					projectorDAO.setTestPattern("full screen red");
				}
				else if (data == 50) {
					projectorDAO.setTestPattern("full screen green");
				}
				else if (data == 51) {
					projectorDAO.setTestPattern("full screen blue");
				}
				else if (data == 52) {
					projectorDAO.setTestPattern("full screen white");
				}
				else if (data == 53) {
					projectorDAO.setTestPattern("full screen black");
				}
				else if (data == 54) {
					projectorDAO.setTestPattern("full yellow");
				}
				else if (data == 55) {
					projectorDAO.setTestPattern("full magenta");
				}
				else if (data == 56) {
					projectorDAO.setTestPattern("full screen cyan");
				}
				else if (data == 4) {
					projectorDAO.setTestPattern("hatch");
				}
				else if (data == 25) {
					projectorDAO.setTestPattern("checkerboard");
				}
				else if (data == 65) {
					projectorDAO.setTestPattern("ramp BW");
				}
				else if (data == 66) {
					projectorDAO.setTestPattern("ramp red");
				}
				else if (data == 67) {
					projectorDAO.setTestPattern("ramp green");
				}
				else if (data == 68) {
					projectorDAO.setTestPattern("ramp blue");
				}
				
			} catch (ConnectionException e) {
				logSettingReadError("Error reading general settings.", e);
				error = e;
			}
		} else if (level.contains("setting.aspect") ) {
			getLogger().debug("Reading Aspect");
			
			try {
				// The raw byte is stored without conversion, and writeSettings sends it back the
				// same way.
				int data = connector.readByte(projectorDAO.getAddress(), CLMWHDConstants.CMD_READ_ASPECT_RATIO);
				((CLMWHDProjectorDataObject) projectorDAO).setAspectRatio(data);
				
			} catch (ConnectionException e) {
				logSettingReadError("Error reading aspect settings.", e);
				error = e;
			}
			
		} else if (level.contains("setting.main.select") ) {
			getLogger().debug("Reading Main Select");
			
			try {
				// Main select is stored as the raw byte, the same field the general page branch
				// fills from its byte 3.
				int data = connector.readByte(projectorDAO.getAddress(), CLMWHDConstants.CMD_READ_MAIN_SELECT);
				((CLMWHDProjectorDataObject) projectorDAO).setMainSelect(data);
				
			} catch (ConnectionException e) {
				logSettingReadError("Error reading aspect settings.", e);
				error = e;
			}
				
		} else if (level.contains("image.orientation") ) {
			getLogger().debug("Reading Image Orientation");
			
			// Both halves start at 0, so a failed read makes that half count as 0 when the pair is
			// combined below.
			int dataRear = 0;
			int dataCeiling = 0;
		
			// Each half is read in its own try, so a failed rear read still lets the ceiling read
			// run; if both fail, the ceiling error is the one kept.
			try {
				dataRear = connector.readByte(projectorDAO.getAddress(), CLMWHDConstants.CMD_READ_IMAGE_ORIENTATION_REAR);
				
			} catch (ConnectionException e) {
				logSettingReadError("Error reading image orientation rear setting.", e);
				error = e;
			}
			
			// The two halves are then combined: rear chooses front or rear and ceiling chooses
			// normal or upside down, so rear 1 with ceiling 0 gives NORMALREAR. A value other than
			// 0 or 1 in either half matches no case and leaves the stored orientation as it was.
			try {
				dataCeiling = connector.readByte(projectorDAO.getAddress(), CLMWHDConstants.CMD_READ_IMAGE_ORIENTATION_CEILING);
				
			} catch (ConnectionException e) {
				logSettingReadError("Error reading image orientation ceiling setting.", e);
				error = e;
			}
			
			// Set combined data to device
			if (dataRear == 0 && dataCeiling == 0) {
				projectorDAO.setImageOrientation(AbstractProjectorDataObject.ImageOrientation.NORMALFRONT);
			}
			else if (dataRear == 1 && dataCeiling == 0) {
				projectorDAO.setImageOrientation(AbstractProjectorDataObject.ImageOrientation.NORMALREAR);
			}
			else if (dataRear == 0 && dataCeiling == 1) {
				projectorDAO.setImageOrientation(AbstractProjectorDataObject.ImageOrientation.UPSIDEDOWNFRONT);
			}
			else if (dataRear == 1 && dataCeiling == 1) {
				projectorDAO.setImageOrientation(AbstractProjectorDataObject.ImageOrientation.UPSIDEDOWNREAR);
			}
			
		} else if (level.contains("setting.main.zoom")) {
			getLogger().debug("Reading Main Zoom");
			
			try {
				// Subtracting 10 turns the device value into a signed offset around zero: raw 10
				// becomes 0, raw 3 becomes -7 and raw 20 becomes +10. writeSettings adds the 10
				// back before sending.
				int data = connector.readByte(projectorDAO.getAddress(), CLMWHDConstants.CMD_READ_MAIN_ZOOM);
				// offset to +-10
				data = data - 10;
				((CLMWHDProjectorDataObject) projectorDAO).setMainZoom(data);
				
			} catch (ConnectionException e) {
				logSettingReadError("Error reading image orientation rear setting.", e);
				error = e;
			}
			
		} else if (level.contains("auto.image.adjust")) {
			getLogger().debug("Reading Auto Image Adjust");
			
			try {
				int data = connector.readByte(projectorDAO.getAddress(), CLMWHDConstants.CMD_READ_AUTO_IMAGE_ADJUST);
				((CLMWHDProjectorDataObject) projectorDAO).setAutoImageAdjust(data);
				
			} catch (ConnectionException e) {
				logSettingReadError("Error reading image orientation rear setting.", e);
				error = e;
			}
			
		} else if (level.contains("setting.pip.enable")) {
			getLogger().debug("Reading PIP Enabled");
			
			try {
				// PIP enable is read as a boolean and stored as is; the other PIP values below are
				// raw bytes.
				boolean data = connector.readBoolean(projectorDAO.getAddress(), CLMWHDConstants.CMD_READ_PIP_ENABLE);
				((CLMWHDProjectorDataObject) projectorDAO).setIsPipEnabled(data);
				
			} catch (ConnectionException e) {
				logSettingReadError("Error reading PIP Enable setting.", e);
				error = e;
			}
			
		} else if (level.contains("setting.pip.select")) {
			getLogger().debug("Reading PIP Select");
			
			try {
				int data = connector.readByte(projectorDAO.getAddress(), CLMWHDConstants.CMD_READ_PIP_SELECT);
				((CLMWHDProjectorDataObject) projectorDAO).setPIPSelect(data);
				
			} catch (ConnectionException e) {
				logSettingReadError("Error reading PIP Enable setting.", e);
				error = e;
			}
			
		} else if (level.contains("setting.pip.position")) {
			getLogger().debug("Reading PIP Position");
			
			try {
				int data = connector.readByte(projectorDAO.getAddress(), CLMWHDConstants.CMD_READ_PIP_POSITION);
				((CLMWHDProjectorDataObject) projectorDAO).setPIPPosition(data);
				
			} catch (ConnectionException e) {
				logSettingReadError("Error reading PIP Position setting.", e);
				error = e;
			}
			
		} else if (level.contains("setting.pip.size")) {
			getLogger().debug("Reading PIP Size");
			
			try {
				int data = connector.readByte(projectorDAO.getAddress(), CLMWHDConstants.CMD_READ_PIP_SIZE);
				((CLMWHDProjectorDataObject) projectorDAO).setPIPSize(data);
				
			} catch (ConnectionException e) {
				logSettingReadError("Error reading PIP Size setting.", e);
				error = e;
			}
			
		} else if (level.contains("diagnostics.code")) {
			getLogger().debug("Reading Diagnostics Code");
			
			try {
				// The diagnostics code byte is passed straight to the diagnostics data object
				// without mapping.
				int data = connector.readByte(projectorDAO.getAddress(), CLMWHDConstants.CMD_READ_DIAGNOSTICS);
				((CLMWHDProjectorDataObject) projectorDAO).getDiagnosticsDAO().setDiagnosticsStatus(data);
				
			} catch (ConnectionException e) {
				logSettingReadError("Error reading diagnostics status.", e);
				error = e;
			}
			
		} else if (level.contains("diagnostics.projector")) {
			getLogger().debug("Reading Diagnostics Projector");
			
			try {
				// Uses the same about-page reply as the about branch but reads positions up to 36,
				// so the reply must hold at least 37 values.
				final int[] data = connector.readData(projectorDAO.getAddress(), CLMWHDConstants.CMD_READ_ABOUT_PAGE_DATA);
				
				// Pixel clock is an integer part in byte 17 plus a fraction in 1/256 steps in byte
				// 18, so bytes 65 and 128 give 65 + 0.5 = 65.5.
				final double pixelClockData01 = data[17];
				final double pixelClockData02 = data[18] / 256.0;
				final double pixelClockData = pixelClockData01 + pixelClockData02;
				((CLMWHDProjectorDataObject) projectorDAO).getDiagnosticsDAO().setPixelClock(pixelClockData);
				
				final int vRefreshData = data[19];
				((CLMWHDProjectorDataObject) projectorDAO).getDiagnosticsDAO().setVerticalRefresh(vRefreshData);
				
				// Horizontal refresh uses the same integer-plus-fraction layout, taken from bytes
				// 20 and 21.
				final double hRefreshData01 = data[20];
				final double hRefreshData02 = data[21] / 256.0;
				final double hRefreshData = hRefreshData01 + hRefreshData02;				
				((CLMWHDProjectorDataObject) projectorDAO).getDiagnosticsDAO().setHorizontalRefresh(hRefreshData);
				
				final int signalFormatData = data[22];
				((CLMWHDProjectorDataObject) projectorDAO).getDiagnosticsDAO().setSignal(signalFormatData);
				
				// Each runtime is four bytes, most significant first, shifted into one int, so
				// bytes 0, 0, 1, 44 give 256 + 44 = 300. Lamp 1 uses bytes 23 to 26, lamp 2 uses
				// bytes 27 to 30 and the projector runtime uses bytes 33 to 36.
				int data01 = data[23] << 24;
				int data02 = data[24] << 16;
				int data03 = data[25] << 8;
				int data04 = data[26];
				((CLMWHDProjectorDataObject) projectorDAO).getDiagnosticsDAO().setLamp01Runtime(data01 + data02 + data03 + data04);
				
				data01 = data[27] << 24;
				data02 = data[28] << 16;
				data03 = data[29] << 8;
				data04 = data[30];
				((CLMWHDProjectorDataObject) projectorDAO).getDiagnosticsDAO().setLamp02Runtime(data01 + data02 + data03 + data04);
				
				data01 = data[33] << 24;
				data02 = data[34] << 16;
				data03 = data[35] << 8;
				data04 = data[36];
				((CLMWHDProjectorDataObject) projectorDAO).getDiagnosticsDAO().setProjectorRuntime(data01 + data02 + data03 + data04);
				
			} catch (ConnectionException e) {
				logSettingReadError("Error reading diagnostics projector.", e);
				error = e;
			}
			
		} else if (level.contains("check.input.available")) {
			getLogger().debug("Reading Check Input Available");
			
			try {
				// Only byte 15 of the reply is examined, so the reply must hold at least 16
				// values.
				int[] data = connector.readData(projectorDAO.getAddress(), CLMWHDConstants.CMD_READ_CHECK_INPUT_AVAILABLE);
				int tmpData = data[15];
				
				// 26 marks no input, 1 to 8 mark an available input, and any other value keeps the
				// previous flag. readAdvancedDialogSettings uses this flag to decide whether to
				// read its input-dependent settings.
				if (tmpData == 26) {
					((CLMWHDProjectorDataObject) projectorDAO).setInputAvailable(false);
				} else if (tmpData > 0 && tmpData < 9) {
					((CLMWHDProjectorDataObject) projectorDAO).setInputAvailable(true);
				}
				
			} catch (ConnectionException e) {
				logSettingReadError("Error reading check input available.", e);
				error = e;
			}
			
		} else { 
			getLogger().debug("Not supported level '" + level + "'");
		}

		// Thrown after any values read before the failure have been stored on the data object.
		if (error != null) {
			throw error;
		}
	}

	/**
	 * {@inheritDoc} 
	 */
	public Object processCommandDataObject(CommandDataObject commandDAO) throws ApplyException {
		// A null command is rejected before anything else, so the connection check never runs on
		// it.
		if (commandDAO == null) {
			throw new IllegalArgumentException("The command should not be null.");
		}

		Object returnValue = null;

		// With no connection nothing is sent, and the method returns null without an error.
		if (!commandDAO.getProjector().isDeviceConnectionOK()) {
			getLogger().debug("No connection, not executing commmand '" + commandDAO.getCommand() + "'");
		} else {
			getLogger().debug("Processing command '" + commandDAO.getCommand() + "'");

			ConnectionException error = null;
			int projAddress = commandDAO.getProjector().getAddress();
			
			// Commands are matched by exact string. Each known command sends a single write with
			// no payload, and an unknown one is only logged.
			if (commandDAO.getCommand().equals("restore.to.factory")) {
				try {
					Abstract_Barco_LCDDLP_Connector connector = getConnector(commandDAO.getProjector());
					connector.writeData(projAddress, CLMWHDConstants.CMD_WRITE_RESET_TO_FACTORY);
				} catch (ConnectionException e) {
					logSettingWriteError("Resetting factory settings", e);
					error = e;
				}
				
			} else if (commandDAO.getCommand().equals("auto.img")) {
				try {
					Abstract_Barco_LCDDLP_Connector connector = getConnector(commandDAO.getProjector());
					connector.writeData(projAddress, CLMWHDConstants.CMD_WRITE_AUTO_IMAGE);
				} catch (ConnectionException e) {
					logSettingWriteError("Auto Image", e);
					error = e;
				}
				
			} else if (commandDAO.getCommand().equals("warp.reset")) {
				try {
					Abstract_Barco_LCDDLP_Connector connector = getConnector(commandDAO.getProjector());
					connector.writeData(projAddress, CLMWHDConstants.CMD_WRITE_WARP_RESET);
				} catch (ConnectionException e) {
					logSettingWriteError("Warp Reset", e);
					error = e;
				}
			} else {
				getLogger().debug("Not supported command '" + commandDAO.getCommand() + "'");
			}

			// A connection failure from any of the three commands is wrapped in ApplyException,
			// with the original exception as its cause.
			if (error != null) {
				throw new ApplyException("Error while resetting.", error);
			}
		}

		// returnValue is never assigned, so every path that returns gives null.
		return returnValue;
	}

	/**
	 * {@inheritDoc} 
	 */
	public void writeSettings(AbstractDataObject dao, String level) throws ExtensionInvokeException, ApplyException {
		// This overload takes the generic data type and always throws. A call whose static
		// argument type is AbstractProjectorDataObject goes to the overload below instead.
		throw new ExtensionInvokeException("writeSettings is not supported");
	}

	/**
	 * {@inheritDoc} 
	 */
	public void writeSettings(AbstractProjectorDataObject projectorDAO, String level) throws ConnectionException, ApplyException {

		// Mirrors readSettings: levels are tested with isApplyLevelForSetting in the order below,
		// one branch runs, and its ConnectionException is rethrown at the end.
		getLogger().debug("Writing settings for '" + level + "'");

		ConnectionException error = null;

		// With no connection nothing is written and no exception is raised.
		if (!projectorDAO.isDeviceConnectionOK()) {
			getLogger().debug("No connection, not writing '" + level + "'");
			return;
		}
		Abstract_Barco_LCDDLP_Connector connector = getConnector(projectorDAO);
		int projAddress = projectorDAO.getAddress();
		
		if (isApplyLevelForSetting(level, "test.pattern")) {
			// A null name would throw NullPointerException at the first equals call below.
			String patternName = projectorDAO.getTestPattern();
			getLogger().debug("test pattern '" + patternName + "'");
			
			// The names map to the same byte codes that readSettings decodes, and the empty name
			// sends 0.
			byte pattern = 0x0;
			if (patternName.equals("full screen red")) {
				pattern = 0x31;
			} else if (patternName.equals("full screen green")) {
				pattern = 0x32;
			} else if (patternName.equals("full screen blue")) {
				pattern = 0x33;
			} else if (patternName.equals("full screen white")) {
				pattern = 0x34;
			} else if (patternName.equals("full screen black")) {
				pattern = 0x35;
			} else if (patternName.equals("checkerboard")) {
				pattern = 0x19;
			} else if (patternName.equals("hatch")) {
				pattern = 0x04;
			} else if (patternName.equals("full yellow")) {
				pattern = 0x36;
			} else if (patternName.equals("full magenta")) {
				pattern = 0x37;
			} else if (patternName.equals("full screen cyan")) {
				pattern = 0x38;
			} else if (patternName.equals("ramp BW")) {
				pattern = 0x41;
			} else if (patternName.equals("ramp red")) {
				pattern = 0x42;
			} else if (patternName.equals("ramp green")) {
				pattern = 0x43;
			} else if (patternName.equals("ramp blue")) {
				pattern = 0x44;
			} else if (patternName.equals("")) {
				pattern = 0x0;
			} else {
				// An unknown name throws IllegalStateException before anything is sent. It is not
				// a ConnectionException, so it is not caught here and leaves the method at once.
				throw new IllegalStateException("Test pattern '" + patternName + "' is not supported");
			}
			
			// The test pattern command takes a one-value payload holding the byte code.
			int data[] = new int[1];
			data[0] = pattern;
			try {
				connector.writeData(projAddress, CLMWHDConstants.CMD_WRITE_TEST_PATTERN, data);
			} catch (ConnectionException e) {
				logSettingWriteError("pattern", e);
				error = e;
			}
			
		} else if(isApplyLevelForSetting(level, "setting.aspect")) {
			getLogger().debug("Writing Aspect");
			
			try {
				// Aspect ratio, main select and auto image adjust all send the stored int
				// unchanged as a one-value payload.
				final int value = ((CLMWHDProjectorDataObject) projectorDAO).getAspectRatio();
				int data[] = new int[1];
				data[0] = value;
				connector.writeData(projectorDAO.getAddress(), CLMWHDConstants.CMD_WRITE_ASPECT_RATIO, data);
												
			} catch (ConnectionException e) {
				logSettingReadError("Error writing image orientation settings.", e);
				error = e;
			}
		
		} else if(isApplyLevelForSetting(level, "setting.main.select")) {
			getLogger().debug("Writing Main Select");
			
			try {
				final int value = ((CLMWHDProjectorDataObject) projectorDAO).getMainSelect();
				int data[] = new int[1];
				data[0] = value;
				connector.writeData(projectorDAO.getAddress(), CLMWHDConstants.CMD_WRITE_MAIN_SELECT, data);
												
			} catch (ConnectionException e) {
				logSettingReadError("Error writing main select settings.", e);
				error = e;
			}
			
		} else if (isApplyLevelForSetting(level, "auto.image.adjust")) {
			getLogger().debug("Writing Auto Image Adjust");
			
			try {
				int data[] = new int[1];
				data[0] = ((CLMWHDProjectorDataObject) projectorDAO).getAutoImageAdjust();
				connector.writeData(projectorDAO.getAddress(), CLMWHDConstants.CMD_WRITE_AUTO_IMAGE_ADJUST, data);
				
			} catch (ConnectionException e) {
				logSettingReadError("Error writing image orientation rear setting.", e);
				error = e;
			}
			
		} else if (isApplyLevelForSetting(level, "image.orientation") ) {
			getLogger().debug("Writing Image Orientation");
			
			// Both halves start at 0, so any orientation not listed below, null included, is
			// written as normal front. The split reverses the read path: rear is 1 for the two
			// rear cases and ceiling is 1 for the two upside-down cases.
			int dataRear = 0;
			int dataCeiling = 0;
			
			// Split ImageOrientation into the rear and ceiling settings
			if (projectorDAO.getImageOrientation() == AbstractProjectorDataObject.ImageOrientation.NORMALFRONT) {
				dataRear = 0;
				dataCeiling = 0;
			} else if (projectorDAO.getImageOrientation() == AbstractProjectorDataObject.ImageOrientation.NORMALREAR) {
				dataRear = 1;
				dataCeiling = 0;
			} else if (projectorDAO.getImageOrientation() == AbstractProjectorDataObject.ImageOrientation.UPSIDEDOWNFRONT) {
				dataRear = 0;
				dataCeiling = 1;
			} else if (projectorDAO.getImageOrientation() == AbstractProjectorDataObject.ImageOrientation.UPSIDEDOWNREAR) {
				dataRear = 1;
				dataCeiling = 1;
			}
			
			// One array is reused for both writes, and data[0] is reassigned inside each try just
			// before its write.
			int[] data = new int[1];
			
			// Rear and ceiling are written in separate tries, so a failed rear write does not stop
			// the ceiling write and the device can end up with only one half changed.
			try {
				data[0] = dataRear;
				connector.writeData(projectorDAO.getAddress(), CLMWHDConstants.CMD_WRITE_IMAGE_ORIENTATION_REAR, data);
				
			} catch (ConnectionException e) {
				logSettingReadError("Error writing Image Orientation Rear setting.", e);
				error = e;
				
			}
			
			try {
				data[0] = dataCeiling;
				connector.writeData(projectorDAO.getAddress(), CLMWHDConstants.CMD_WRITE_IMAGE_ORIENTATION_CEILING, data);
				
			} catch (ConnectionException e) {
				logSettingReadError("Error writing Image Orientation Ceiling setting.", e);
				error = e;
			}
		} else if (isApplyLevelForSetting(level, "setting.main.zoom")) {
			getLogger().debug("Writing Main Zoom");
			
			try {
				// A stored zoom of -7 is sent as 3, and a stored 0 is sent as 10.
				int data[] = new int[1];
				// offset from +-10 to 0 to max range
				data[0] = ((CLMWHDProjectorDataObject) projectorDAO).getMainZoom() + 10;
				connector.writeData(projectorDAO.getAddress(), CLMWHDConstants.CMD_WRITE_MAIN_ZOOM, data);
				
			} catch (ConnectionException e) {
				logSettingReadError("Error writing Main Zoom setting.", e);
				error = e;
			}
		} else if (isApplyLevelForSetting(level, "setting.pip.enable")) {
			getLogger().debug("Writing PIP Enable");
			
			try {
				// PIP enable goes through writeBoolean rather than a one-value payload, matching
				// the boolean read in readSettings.
				connector.writeBoolean(projectorDAO.getAddress(), CLMWHDConstants.CMD_WRITE_PIP_ENABLE, ((CLMWHDProjectorDataObject) projectorDAO).isPipEnabled());
				
			} catch (ConnectionException e) {
				logSettingReadError("Error writing PIP Enable setting.", e);
				error = e;
			}
			
		} else if (isApplyLevelForSetting(level, "setting.pip.select")) {
			getLogger().debug("Writing PIP Select");
			
			try {
				int data[] = new int[1];
				// PIP select, position and size each send the stored int unchanged as a one-value
				// payload.
				data[0] = ((CLMWHDProjectorDataObject) projectorDAO).getPIPSelect();
				connector.writeData(projectorDAO.getAddress(), CLMWHDConstants.CMD_WRITE_PIP_SELECT, data);
				
			} catch (ConnectionException e) {
				logSettingReadError("Error writing PIP Select setting.", e);
				error = e;
			}
			
		} else if (isApplyLevelForSetting(level, "setting.pip.position")) {
			getLogger().debug("Writing PIP Position");
			
			try {
				int data[] = new int[1];
				data[0] = ((CLMWHDProjectorDataObject) projectorDAO).getPIPPosition();
				connector.writeData(projectorDAO.getAddress(), CLMWHDConstants.CMD_WRITE_PIP_POSITION, data);
				
			} catch (ConnectionException e) {
				logSettingReadError("Error writing PIP Position setting.", e);
				error = e;
			}
			
		} else if (isApplyLevelForSetting(level, "setting.pip.size")) {
			getLogger().debug("Writing PIP Size");
			
			try {
				int data[] = new int[1];
				data[0] = ((CLMWHDProjectorDataObject) projectorDAO).getPIPSize();
				connector.writeData(projectorDAO.getAddress(), CLMWHDConstants.CMD_WRITE_PIP_SIZE, data);
								
			} catch (ConnectionException e) {
				logSettingReadError("Error writing PIP Size setting.", e);
				error = e;
			}
			
		} else if(isApplyLevelForSetting(level, "text")) {
			getLogger().debug("Writing Text");
			
			try {
				// Sends a toggle command with no payload, so it flips the device's current text
				// state; the stored text flag is not consulted.
				connector.writeData(projectorDAO.getAddress(), CLMWHDConstants.CMD_WRITE_TEXT_TOGGLE);
												
			} catch (ConnectionException e) {
				logSettingReadError("Error toggling Text setting.", e);
				error = e;
			}
		} else if(isApplyLevelForSetting(level, "shutter")) {
			
			getLogger().debug("Writing shutter");
			
			// Only the setting value "PAUSED_CLOSED" closes the shutter and every other value
			// opens it. A null setting would throw NullPointerException at this equals call.
			if(projectorDAO.getSetting("shutter").equals("PAUSED_CLOSED")){
				try{
					connector.writeData(projectorDAO.getAddress(), CLMWHDConstants.CMD_WRITE_SHUTTER_CLOSE);
				}catch(ConnectionException e){
					logSettingReadError("Error setting Shutter closed.", e);
					error = e;
				}
			} 
			else{
				try{
					connector.writeData(projectorDAO.getAddress(), CLMWHDConstants.CMD_WRITE_SHUTTER_OPEN);
				}catch(ConnectionException e){
					logSettingReadError("Error setting Shutter closed.", e);
					error = e;
				}
			}
		} else {
			getLogger().debug("CLMWHD: not supported '" + level + "'");
		}

		if (error != null) {
			throw error;
		}
	}
	
	/**
	 * functions to get set data related to advanced dialog
	 */
	public void readAdvancedDialogSettings(CLMWHDProjectorDataObject clmwhdDAO) throws ConnectionException {
		
		// Advanced settings are read in two groups: the first eight are always attempted, and the
		// last three only when the input-available flag is set.
		getLogger().debug("Reading advanced settings");
		
		ConnectionException error = null;
		
		if (!clmwhdDAO.isDeviceConnectionOK()) {
			getLogger().debug("No connection, not reading advanced settings");
			return;
		}
		Abstract_Barco_LCDDLP_Connector connector = getConnector(clmwhdDAO);
		
		// All eight reads share one try, so the first failing read skips the rest of the group
		// while settings already stored keep their new values. Each value is stored as the raw int
		// read.
		try {			
			int data = connector.readByte(clmwhdDAO.getAddress(), CLMWHDConstants.CMD_READ_ADVANCED_AUTO_POWER_ON);
			clmwhdDAO.setSetting("setting.advanced.auto.power.on", data);
			
			data = connector.readByte(clmwhdDAO.getAddress(), CLMWHDConstants.CMD_READ_ADVANCED_AUTO_POWER_OFF);
			clmwhdDAO.setSetting("setting.advanced.auto.power.off", data);
			
			data = connector.readByte(clmwhdDAO.getAddress(), CLMWHDConstants.CMD_READ_ADVANCED_AUTO_SOURCE);
			clmwhdDAO.setSetting("setting.advanced.auto.source", data);
			
			data = connector.readByte(clmwhdDAO.getAddress(), CLMWHDConstants.CMD_READ_ADVANCED_NO_SIGNAL_COLOR);
			clmwhdDAO.setSetting("setting.advanced.no.signal.color", data);
			
			data = connector.readByte(clmwhdDAO.getAddress(), CLMWHDConstants.CMD_READ_ADVANCED_FRAME_RATE);
			clmwhdDAO.setSetting("setting.advanced.frame.rate", data);
			
			data = connector.readByte(clmwhdDAO.getAddress(), CLMWHDConstants.CMD_READ_ADVANCED_VIDEO_STANDARD);
			clmwhdDAO.setSetting("setting.advanced.video.standard", data);
			
			data = connector.readByte(clmwhdDAO.getAddress(), CLMWHDConstants.CMD_READ_ADVANCED_IR_ADDRESS);
			clmwhdDAO.setSetting("setting.advanced.ir.address", data);
			
			data = connector.readByte(clmwhdDAO.getAddress(), CLMWHDConstants.CMD_READ_ADVANCED_MENU_POSITION);
			clmwhdDAO.setSetting("setting.advanced.menu.position", data);
					
		} catch (ConnectionException e) {
			logSettingReadError("Error reading advanced settings.", e);
			error = e;
		}
			
		// Settings which only work when input available
		if (clmwhdDAO.isInputAvailable()) {
			// The check.input.available branch of readSettings is where this class sets the flag
			// tested here.
			try {
				int data = connector.readByte(clmwhdDAO.getAddress(), CLMWHDConstants.CMD_READ_ADVANCED_FILM_MODE);
				clmwhdDAO.setSetting("setting.advanced.film.mode", data);
				
				data = connector.readByte(clmwhdDAO.getAddress(), CLMWHDConstants.CMD_READ_ADVANCED_FORMAT);
				clmwhdDAO.setSetting("setting.advanced.format", data);
				
				data = connector.readByte(clmwhdDAO.getAddress(), CLMWHDConstants.CMD_READ_ADVANCED_DISPLAY_MODE);
				clmwhdDAO.setSetting("setting.advanced.display.mode", data);
				
			} catch (ConnectionException e) {
				// Not readable for the current input; mark display mode as unavailable
				clmwhdDAO.setSetting("setting.advanced.display.mode", -1);
				
				// A failure on any of these three reads is only logged at debug level and not
				// rethrown. Reads that succeeded earlier in the group keep their values, while
				// display mode is overwritten with -1.
				getLogger().debug("Could not read 'setting.advanced.display.mode'");
				
			}
		}
	}
	
	
	/**
	 * Writes one advanced setting chosen by exact level name. Errors are logged and then
	 * rethrown, and an unknown level does nothing.
	 */
	public void writeAdvancedDialogSettings(CLMWHDProjectorDataObject clmwhdDAO, String level) throws ConnectionException {
		
		// Levels here are matched with equals rather than by substring or the inherited level
		// test, so only these exact names write anything.
		getLogger().debug("Writing advanced settings");
		
		ConnectionException error = null;
		
		if (!clmwhdDAO.isDeviceConnectionOK()) {
			// With no connection nothing is written and no exception is raised.
			getLogger().debug("No connection, not reading advanced settings");
			return;
		}
		Abstract_Barco_LCDDLP_Connector connector = getConnector(clmwhdDAO);
		int projAddress = clmwhdDAO.getAddress();
			
		if (level.equals("setting.advanced.auto.power.on")) {
			// The first four settings are sent as booleans through writeBoolean, using
			// getSettingAsBoolean on values that readAdvancedDialogSettings stores as ints.
			boolean valueToWrite = clmwhdDAO.getSettingAsBoolean("setting.advanced.auto.power.on");
			try {
				connector.writeBoolean(projAddress, CLMWHDConstants.CMD_WRITE_ADVANCED_AUTO_POWER_ON, valueToWrite);
			} catch (ConnectionException e) {
				logSettingWriteError("setting.advanced.auto.power.on", e);
				error = e;
			}
			
		} else if (level.equals("setting.advanced.auto.power.off")) {
			boolean valueToWrite = clmwhdDAO.getSettingAsBoolean("setting.advanced.auto.power.off");
			try {
				connector.writeBoolean(projAddress, CLMWHDConstants.CMD_WRITE_ADVANCED_AUTO_POWER_OFF, valueToWrite);
			} catch (ConnectionException e) {
				logSettingWriteError("setting.advanced.auto.power.off", e);
				error = e;
			}
			
		} else if (level.equals("setting.advanced.auto.source")) {
			boolean valueToWrite = clmwhdDAO.getSettingAsBoolean("setting.advanced.auto.source");
			try {
				connector.writeBoolean(projAddress, CLMWHDConstants.CMD_WRITE_ADVANCED_AUTO_SOURCE, valueToWrite);
			} catch (ConnectionException e) {
				logSettingWriteError("setting.advanced.auto.source", e);
				error = e;
			}
			
		} else if (level.equals("setting.advanced.film.mode")) {
			boolean valueToWrite = clmwhdDAO.getSettingAsBoolean("setting.advanced.film.mode");
			try {
				connector.writeBoolean(projAddress, CLMWHDConstants.CMD_WRITE_ADVANCED_FILM_MODE, valueToWrite);
			} catch (ConnectionException e) {
				logSettingWriteError("setting.advanced.film.mode", e);
				error = e;
			}
			
		} else if (level.equals("setting.advanced.format")) {
			// The remaining settings are each sent as a one-value payload holding the stored int
			// unchanged.
			int valueToWrite = clmwhdDAO.getSettingAsInt("setting.advanced.format");
			int[] data = new int[1];
			data[0] = valueToWrite;
			try {
				connector.writeData(projAddress, CLMWHDConstants.CMD_WRITE_ADVANCED_FORMAT, data);
			} catch (ConnectionException e) {
				logSettingWriteError("setting.advanced.format", e);
				error = e;
			}
			
		} else if (level.equals("setting.advanced.display.mode")) {
			int valueToWrite = clmwhdDAO.getSettingAsInt("setting.advanced.display.mode");
			int[] data = new int[1];
			data[0] = valueToWrite;
			try {
				connector.writeData(projAddress, CLMWHDConstants.CMD_WRITE_ADVANCED_DISPLAY_MODE, data);
			} catch (ConnectionException e) {
				logSettingWriteError("setting.advanced.display.mode", e);
				error = e;
			}
			
		} else if (level.equals("setting.advanced.no.signal.color")) {
			int valueToWrite = clmwhdDAO.getSettingAsInt("setting.advanced.no.signal.color");
			int[] data = new int[1];
			data[0] = valueToWrite;
			try {
				connector.writeData(projAddress, CLMWHDConstants.CMD_WRITE_ADVANCED_NO_SIGNAL_COLOR, data);
			} catch (ConnectionException e) {
				logSettingWriteError("setting.advanced.no.signal.color", e);
				error = e;
			}
			
		} else if (level.equals("setting.advanced.frame.rate")) {
			int valueToWrite = clmwhdDAO.getSettingAsInt("setting.advanced.frame.rate");
			int[] data = new int[1];
			data[0] = valueToWrite;
			try {
				connector.writeData(projAddress, CLMWHDConstants.CMD_WRITE_ADVANCED_FRAME_RATE, data);
			} catch (ConnectionException e) {
				logSettingWriteError("setting.advanced.frame.rate", e);
				error = e;
			}
			
		} else if (level.equals("setting.advanced.video.standard")) {
			int valueToWrite = clmwhdDAO.getSettingAsInt("setting.advanced.video.standard");
			int[] data = new int[1];
			data[0] = valueToWrite;
			try {
				connector.writeData(projAddress, CLMWHDConstants.CMD_WRITE_ADVANCED_VIDEO_STANDARD, data);
			} catch (ConnectionException e) {
				logSettingWriteError("setting.advanced.video.standard", e);
				error = e;
			}
			
		} else if (level.equals("setting.advanced.ir.address")) {
			int valueToWrite = clmwhdDAO.getSettingAsInt("setting.advanced.ir.address");
			int[] data = new int[1];
			data[0] = valueToWrite;
			try {
				connector.writeData(projAddress, CLMWHDConstants.CMD_WRITE_ADVANCED_IR_ADDRESS, data);
			} catch (ConnectionException e) {
				logSettingWriteError("setting.advanced.ir.address", e);
				error = e;
			}
			
		} else if (level.equals("setting.advanced.menu.position")) {
			int valueToWrite = clmwhdDAO.getSettingAsInt("setting.advanced.menu.position");
			int[] data = new int[1];
			data[0] = valueToWrite;
			try {
				connector.writeData(projAddress, CLMWHDConstants.CMD_WRITE_ADVANCED_MENU_POSITION, data);
			} catch (ConnectionException e) {
				logSettingWriteError("setting.advanced.menu.position", e);
				error = e;
			}
		}

		// Only one setting is handled per call, so there is at most one exception to rethrow.
		if (error != null) {
			throw error;
		}
	}
	

}
