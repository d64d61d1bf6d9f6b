/*
 * Moves projector settings between a data object and the projector. Each method gets a connector
 * for the data object and sends read or write commands to the projector's address. readSettings
 * and writeSettings pick a branch from a level string and run one command or a small group of
 * commands for it. They convert between raw protocol values and data-object fields, for example a
 * zoom offset of 20 and a rear/ceiling pair that encodes image orientation.
 * processCommandDataObject runs one-shot commands, and the advanced-dialog methods read and write
 * named integer or boolean settings. The input-available flag that readSettings stores decides
 * which advanced settings readAdvancedDialogSettings fetches.
 */
package com.ralletor.plugin.projector.lion.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.lion.LIONConstants;
import com.ralletor.plugin.projector.lion.dao.LIONProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.ptoolset.core.readwriter.ProjectorReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Constants;
import com.ralletor.toolset.core.comm.CommandNACKException;
import com.ralletor.toolset.core.comm.CommandStandbyException;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

/**
 * Declares no fields, so it holds no state between calls. All state lives in the data object
 * passed in and in the connector that getConnector returns for it.
 */
public class LIONReadWriter extends ProjectorReadWriter {
	
	/**
	 * Returns true for every argument, including unknown or null levels, so callers never filter
	 * levels here. Unsupported levels are only logged by the read and write dispatchers.
	 */
	public boolean isLevelSupported(String level) {
		// we assume all levels to be supported
		return true;		
	}
	
	/**
	 * When reading it is made the distinction if the levels is 'per page' or
	 * a separate levels such as diagnostics.
	 * This is also the place where all the flag settings for a 'per page'-block
	 * are set.
	 */
    @Override
	public void readSettings(AbstractProjectorDataObject projectorDAO, String level) throws ConnectionException {
        // Each branch below catches its own ConnectionException, logs it and keeps it in error.
        // The exception is rethrown once after the branch, so a failed read still leaves earlier
        // values set in the data object.
        getLogger().debug("Reading settings for '" + level + "'");
        ConnectionException error = null;

        // With no connection the method returns at once without an error, and the data object
        // keeps whatever values it already had.
        if( !projectorDAO.isDeviceConnectionOK()) {
            getLogger().debug("No connection, not reading '" + level + "'");
            return;
        }

        // Only the first three branches use isReadLevelForSetting; the later ones use a plain
        // substring test on level. The chain is checked in order and the first match wins, so a
        // level string that contains several keys is handled only by the earliest branch.
        Abstract_Barco_LCDDLP_Connector connector = getConnector(projectorDAO);

        int[] data;
        if (isReadLevelForSetting(level, "standby")) {
            // Starts as true, so only a positive answer can mark the device as active.
            boolean bDeviceInStandby = true;
            // Holds the connector's send-and-read lock across both reads, so no other command on
            // the same connector can run between the standby query and the about-page query.
            synchronized (connector.getSendAndReadCmdSynchronizeObject()) {
                try {
                    // Uses the five-argument readData overload with a null payload, 0 and 5000L.
                    // Only a reply of exactly three values whose third value is 1 clears the
                    // standby flag. A null reply, a reply of another length, or any other value
                    // leaves the device marked as in standby.
                    data = connector.readData(projectorDAO.getAddress(), Barco_LCDDLP_Constants.CMD_ANSWER_RETURN_RESULT,
                            null, 0, 5000L);
                    if (data != null && data.length == 3) {
                        if (data[2] == 1) {
                            bDeviceInStandby = false;
                        }
                    }

                    // Stores the first result now. The about-page check below may override it when
                    // the device answered as active.
                    projectorDAO.setDeviceInStandby(bDeviceInStandby);
                    if (!bDeviceInStandby) {
                        // Detect if laser is on or off
                        data = connector.readData(projectorDAO.getAddress(), LIONConstants.CMD_READ_ABOUT_PAGE_DATA);
                        // Accepts only a 43-value reply. data[33] of 0 sets lamp status OFF and
                        // standby, and 1 sets ON and not in standby. Any other value, or a reply
                        // of another length, leaves the lamp status unchanged and keeps standby
                        // false from the first reply.
                        if ((data != null) && (data.length == 43)) {
                            if (data[33] == 0) {
                                projectorDAO.getLampConfigurationDAO().setStatus("OFF");
                                projectorDAO.setDeviceInStandby(true);
                            } else if (data[33] == 1) {
                                projectorDAO.getLampConfigurationDAO().setStatus("ON");
                                projectorDAO.setDeviceInStandby(false);
                            }
                        }
                    } else {
                        projectorDAO.getLampConfigurationDAO().setStatus("OFF");
                    }
                } catch (CommandStandbyException e) {
                    // A standby or NACK reply counts as an answer from the device, so it is stored
                    // as standby with the lamp OFF and not recorded as an error.
                    projectorDAO.setDeviceInStandby(true);
                    projectorDAO.getLampConfigurationDAO().setStatus("OFF");
                } catch (CommandNACKException e) {
                    projectorDAO.setDeviceInStandby(true);
                    projectorDAO.getLampConfigurationDAO().setStatus("OFF");
                } catch (ConnectionException e) {
                    // A real connection failure also marks standby, but it leaves the lamp status
                    // untouched and is rethrown at the end of the method.
                    projectorDAO.setDeviceInStandby(true);
                    logSettingReadError("Error reading 'standby' settings.", e);
                    error = e;
                }
            }
        } else if (isReadLevelForSetting(level, "setting.about.page")) {
            getLogger().debug("Reading General Settings (A)");
            try {
                // This is the same about-page command that the standby and diagnostics branches
                // use, with different offsets read from it. Only null is checked here, so the
                // reply must hold at least 17 values for the serial and firmware loops.
                data = connector.readData(projectorDAO.getAddress(),  LIONConstants.CMD_READ_ABOUT_PAGE_DATA);

                // data[0] chooses the model name: 2, 3 and 4 each map to a fixed string, and any
                // other value leaves the model name unchanged.
                if ((data != null)) {
                    // set model name
                    if (data[0] == 2) {
                        ((LIONProjectorDataObject) projectorDAO).setModelNameSetting("PGXG-61B");
                    } else if (data[0] == 3) {
                        ((LIONProjectorDataObject) projectorDAO).setModelNameSetting("PGWX-61B");
                    } else if (data[0] == 4) {
                        ((LIONProjectorDataObject) projectorDAO).setModelNameSetting("PGWU-61B");
                    }

                    // set serial
                    StringBuffer tmpSerial = new StringBuffer(10);
                    // Copies data[1] to data[10] as exactly ten characters, one per value, keeping
                    // zero values. The serial therefore always has length 10.
                    for (int i = 1; i < 11; i++){
                        char c = (char) data[i]; 
                        tmpSerial.append(c);
                    }
                    projectorDAO.setSerial(tmpSerial.toString());
                   
                    // set firmware version
                    StringBuffer tmpFW = new StringBuffer(4);
                    // Copies data[11] to data[16] but skips zero values, so a firmware field
                    // padded with zeros yields a shorter string. For example, values for '1', '.',
                    // '2', 0, 0, 0 give "1.2".
                    for (int i = 11; i < 17; i++){
                        if(data[i] != 0) {
                            char c = (char) data[i]; 
                            tmpFW.append(c);
                        }
                    }
                    ((LIONProjectorDataObject) projectorDAO).setFirmwareSetting(tmpFW.toString());
                    
                }            	
            } catch (ConnectionException e) {
                logSettingReadError("Error reading 'about' settings.", e);
                error = e;
            }
        } else  if (isReadLevelForSetting(level, "setting.general.page")) {
            getLogger().debug("Reading General Settings (B)");
            try {
                // Only a reply of exactly four values updates the main select, and the input is
                // taken from data[3].
                data = connector.readData(projectorDAO.getAddress(),  LIONConstants.CMD_READ_GENERAL_PAGE_DATA);

                if ((data != null) && (data.length == 4)) {
                    // set mainSelect, input 26 is mapped to 5
                	int input = data[3];
                	// Input code 26 is stored as 5. With data[3] = 26, setMainSelect receives 5;
                	// any other code is stored unchanged.
                	if(input == 26) {
                		input = 5;
                	}
                    ((LIONProjectorDataObject) projectorDAO).setMainSelect(input);
                }
                
                //Shutter and text are not read; they are set to a fixed value.
                projectorDAO.setShutter(true);
                // The shutter and text flags are set after the read inside the try. They are set
                // even when the reply is null or has the wrong length, but not when readData
                // throws.
                projectorDAO.setTextOn(true);
            } catch (ConnectionException e) {
                logSettingReadError("Error reading general settings.", e);
                error = e;
            }
        } else if( level.contains("test.pattern")) {
            getLogger().debug("Reading Test Pattern");
            try {
                // The pattern code is turned into a name: 0 gives the empty string, 1 "full screen
                // white" and 2 "grid". Any other code leaves the stored pattern unchanged.
                // writeSettings maps these same names back to codes.
                int testPatternData = connector.readByte(projectorDAO.getAddress(),  LIONConstants.CMD_READ_TEST_PATTERN);
                if(testPatternData == 0) {
                	projectorDAO.setTestPattern("");
                } else if(testPatternData == 1) {
                	projectorDAO.setTestPattern("full screen white");
                } else if(testPatternData == 2) {
                	projectorDAO.setTestPattern("grid");
                }
            } catch (ConnectionException e) {
                logSettingReadError("Error reading general settings.", e);
                error = e;
            }
        } else if( level.contains("setting.aspect")) {
            getLogger().debug("Reading Aspect");
            try {
            	// The aspect code is stored as-is with no mapping, and writeSettings sends the
            	// same integer back.
            	int aspectRatio = connector.readByte(projectorDAO.getAddress(),  LIONConstants.CMD_READ_ASPECT_RATIO);
                ((LIONProjectorDataObject) projectorDAO).setAspectRatio(aspectRatio);
            } catch (ConnectionException e) {
                logSettingReadError("Error reading aspect settings.", e);
                error = e;
            }
        } else if( level.contains("setting.main.select")) {
            getLogger().debug("Reading Main Select");
            try {
            	// Unlike the general-page branch, the value from this command is stored without
            	// mapping 26 to 5.
            	int mainSelect = connector.readByte(projectorDAO.getAddress(),  LIONConstants.CMD_READ_MAIN_SELECT);
                ((LIONProjectorDataObject) projectorDAO).setMainSelect(mainSelect);
            } catch (ConnectionException e) {
                logSettingReadError("Error reading aspect settings.", e);
                error = e;
            }
        } else if( level.contains("image.orientation")) {
            getLogger().debug("Reading Image Orientation");
            // Both values default to 0, so a failed read counts as 0 in the mapping below. If the
            // rear read fails and ceiling reads 1, the orientation becomes UPSIDEDOWNFRONT.
            int dataRear = 0;
            int dataCeiling = 0;
            try {
                dataRear = connector.readByte(projectorDAO.getAddress(),  LIONConstants.CMD_READ_IMAGE_ORIENTATION_REAR);
            } catch (ConnectionException e) {
                logSettingReadError("Error reading image orientation rear setting.", e);
                error = e;
            }

            // Runs even when the rear read failed, so one failure does not stop the other read. If
            // both fail, only the second exception is kept and rethrown.
            try {
                dataCeiling = connector.readByte(projectorDAO.getAddress(),  LIONConstants.CMD_READ_IMAGE_ORIENTATION_CEILING);
            } catch (ConnectionException e) {
                logSettingReadError("Error reading image orientation ceiling setting.", e);
                error = e;
            }
            //Calculate image orientation based on datafields 'Rear' and 'Ceiling'.

        	if(dataRear == 0 && dataCeiling == 0) {
            	// Maps the rear/ceiling pair to an orientation, with rear selecting REAR and
            	// ceiling selecting UPSIDEDOWN. Any value other than 0 or 1 in either field
            	// matches no case and leaves the orientation unchanged. writeSettings uses the
            	// reverse of this table.
            	projectorDAO.setImageOrientation(AbstractProjectorDataObject.ImageOrientation.NORMALFRONT);
            } else if(dataRear == 1 && dataCeiling == 0) {
            	projectorDAO.setImageOrientation(AbstractProjectorDataObject.ImageOrientation.NORMALREAR);
        	} else if(dataRear == 0 && dataCeiling == 1) {
            	projectorDAO.setImageOrientation(AbstractProjectorDataObject.ImageOrientation.UPSIDEDOWNFRONT);
            } else if(dataRear == 1 && dataCeiling == 1) {
            	projectorDAO.setImageOrientation(AbstractProjectorDataObject.ImageOrientation.UPSIDEDOWNREAR);
            }
        } else if( level.contains("setting.main.zoom")) {
            getLogger().debug("Reading Main Zoom");
            try {
                // A raw value of 35 is stored as 15. writeSettings adds the 20 back before
                // sending.
                int mainZoom = connector.readByte(projectorDAO.getAddress(),  LIONConstants.CMD_READ_MAIN_ZOOM);

                //The projector value is offset by 20 from the displayed zoom value.
                mainZoom = mainZoom - 20;
                ((LIONProjectorDataObject) projectorDAO).setMainZoom(mainZoom);
            } catch (ConnectionException e) {
                logSettingReadError("Error reading image orientation rear setting.", e);
                error = e;
            }
        } else if( level.contains("auto.image.adjust")) {
            getLogger().debug("Reading Auto Image Adjust");
            try {
                // Stored as the raw integer; writeSettings sends the same integer back.
                int autoImageAdjust = connector.readByte(projectorDAO.getAddress(),  LIONConstants.CMD_READ_AUTO_IMAGE_ADJUST);
                ((LIONProjectorDataObject) projectorDAO).setAutoImageAdjust(autoImageAdjust);
            } catch (ConnectionException e) {
                logSettingReadError("Error reading image orientation rear setting.", e);
                error = e;
            }          
        } else if( level.contains("setting.pip.enable")) {
            getLogger().debug("Reading PIP Enabled");
            try {
               // Uses the connector's boolean read, so the data object gets a flag and not a code.
               boolean value = connector.readBoolean(projectorDAO.getAddress(),  LIONConstants.CMD_READ_PIP_ENABLE);
                ((LIONProjectorDataObject) projectorDAO).setIsPipEnabled(value);
            } catch (ConnectionException e) {
                logSettingReadError("Error reading PIP Enable setting.", e);
                error = e;
            }          
        } else if( level.contains("setting.pip.select")) {
            getLogger().debug("Reading PIP Select");
            try {
               int value = connector.readByte(projectorDAO.getAddress(),  LIONConstants.CMD_READ_PIP_SELECT);
                ((LIONProjectorDataObject) projectorDAO).setPIPSelect(value);
            } catch (ConnectionException e) {
                logSettingReadError("Error reading PIP Enable setting.", e);
                error = e;
            }          
        } else if( level.contains("setting.pip.position")) {
            getLogger().debug("Reading PIP Position");
            try {
               int value = connector.readByte(projectorDAO.getAddress(),  LIONConstants.CMD_READ_PIP_POSITION);
                ((LIONProjectorDataObject) projectorDAO).setPIPPosition(value);
            } catch (ConnectionException e) {
                logSettingReadError("Error reading PIP Position setting.", e);
                error = e;
            }          
        } else if( level.contains("setting.pip.size")) {
            getLogger().debug("Reading PIP Size");
            try {
               int value = connector.readByte(projectorDAO.getAddress(),  LIONConstants.CMD_READ_PIP_SIZE);
                ((LIONProjectorDataObject) projectorDAO).setPIPSize(value);
            } catch (ConnectionException e) {
                logSettingReadError("Error reading PIP Size setting.", e);
                error = e;
            }          
        } else if( level.contains("diagnostics.projector")) {
            getLogger().debug("Reading Diagnostics Projector");
            try {
                // Reuses the about-page reply; only null is checked, so the reply must hold at
                // least 39 values for the offsets used below.
                data = connector.readData(projectorDAO.getAddress(), LIONConstants.CMD_READ_ABOUT_PAGE_DATA);

                if ((data != null)) {
                    // pixel clock included 8.8 bit data
                    double pixelClockData01 = data[19];
                    // Treats data[19] as the integer part and data[20] as 256ths. For example, 65
                    // and 128 give 65 + 128/256 = 65.5.
                    double pixelClockData02 = (data[20]/256.00);
                    double pixelClockData = pixelClockData01 + pixelClockData02;
                    ((LIONProjectorDataObject) projectorDAO).getDiagnosticsDAO().setPixelClock(pixelClockData);
                    
                    // The vertical refresh is a single whole value, unlike the two 8.8 fields
                    // around it.
                    int vRefreshData = data[21];
                    ((LIONProjectorDataObject) projectorDAO).getDiagnosticsDAO().setVerticalRefresh(vRefreshData);
                    
                    // horizontal refresh included 8.8 bit data
                    double hRefreshData01 = data[22];
                    // Uses the same integer-plus-256ths form as the pixel clock. 50 and 64 give
                    // 50.25.
                    double hRefreshData02 = (data[23]/256.00);
                    double hRefreshData = hRefreshData01 + hRefreshData02;
                    ((LIONProjectorDataObject) projectorDAO).getDiagnosticsDAO().setHorizontalRefresh(hRefreshData);
                    
                    int signalFormatData = data[24];
                    ((LIONProjectorDataObject) projectorDAO).getDiagnosticsDAO().setSignal(signalFormatData);
                    
                    // Builds a big-endian 32-bit count from data[25] to data[28]. Values 0, 1, 2,
                    // 3 give 65536 + 512 + 3 = 66051.
                    int data01 = data[25] << 24;
                    int data02 = data[26] << 16;
                    int data03 = data[27] << 8;
                    int data04 = data[28];
                    ((LIONProjectorDataObject) projectorDAO).getDiagnosticsDAO().setLamp01Runtime(data01+data02+data03+data04);
                    
                    // The projector runtime uses the same four-value big-endian layout, read from
                    // data[35] to data[38].
                    data01 = data[35] << 24;
                    data02 = data[36] << 16;
                    data03 = data[37] << 8;
                    data04 = data[38];
                    ((LIONProjectorDataObject) projectorDAO).getDiagnosticsDAO().setProjectorRuntime(data01+data02+data03+data04);
                }            	
            } catch (ConnectionException e) {
                logSettingReadError("Error reading diagnostics projector.", e);
                error = e;
            }
        } else if( level.contains("check.input.available")) {
            getLogger().debug("Reading Check Input Available");
            try {
                data = connector.readData(projectorDAO.getAddress(),  LIONConstants.CMD_READ_CHECK_INPUT_AVAILABLE);
                if ((data != null)) {
                	// Only data[17] is inspected, so the reply must hold at least 18 values. Code
                	// 26 sets input available to false and codes 0 to 4 set it to true. Any other
                	// code leaves the flag unchanged, which affects whether
                	// readAdvancedDialogSettings reads the format and display mode.
                	int tmpData = data[17];
                	if(tmpData == 26) {
                		((LIONProjectorDataObject) projectorDAO).setInputAvailable(false);
                	} else if(((tmpData >= 0) && (tmpData < 5))) {
                		((LIONProjectorDataObject) projectorDAO).setInputAvailable(true);
                	}
                }            	
            } catch (ConnectionException e) {
                logSettingReadError("Error reading check input available.", e);
                error = e;
            }
        } else {
            // An unmatched level is only logged; no command is sent and nothing is thrown.
            getLogger().debug("Not supported level '" + level + "'");
        }

        // Rethrows the one exception recorded by the branch that ran, after all of that branch's
        // values have been stored.
        if( error != null) {
        	throw error;
        }
	}
	
	
	/**
	 * Runs a one-shot command named by the command string and never changes the data object. The
	 * return value stays null on every path, so callers get null whether or not anything was sent.
	 */
	public Object processCommandDataObject(CommandDataObject commandDAO) throws ApplyException {
        // A null command is a caller error and is rejected before the connection check.
        if( commandDAO == null) {
            throw new IllegalArgumentException("The command should not be null.");
        }

		Object returnValue = null;

        // When the projector is not connected, the command is skipped and null is returned without
        // an ApplyException.
        if( !commandDAO.getProjector().isDeviceConnectionOK()) {
            getLogger().debug("No connection, not executing commmand '" + commandDAO.getCommand() + "'");
        } else {
            getLogger().debug("Processing command '" +commandDAO.getCommand() + "'");
            ConnectionException error = null;
            int projAddress = commandDAO.getProjector().getAddress();

            // Command names are matched exactly with equals, unlike the substring tests in
            // readSettings.
            if( commandDAO.getCommand().equals("restore.to.factory")) {
                try {
                    Abstract_Barco_LCDDLP_Connector connector = getConnector(commandDAO.getProjector());
                    connector.writeData(projAddress, LIONConstants.CMD_WRITE_RESET_TO_FACTORY);
                } catch (ConnectionException e) {
                    logSettingWriteError("Resetting factory settings", e);
                    error = e;
                }
            } else if( commandDAO.getCommand().equals("auto.img")) {
                try {
                    // Each branch gets its own connector inside the try, and the command takes no
                    // payload.
                    Abstract_Barco_LCDDLP_Connector connector = getConnector(commandDAO.getProjector());
                    connector.writeData(projAddress, LIONConstants.CMD_WRITE_AUTO_IMAGE);
                } catch (ConnectionException e) {
                    logSettingWriteError("Auto Image", e);
                    error = e;
                }
            } else {
                // An unknown command is only logged, and null is returned.
                getLogger().debug("Not supported command '" + commandDAO.getCommand() + "'");
            }

            if( error != null) {
                // The ConnectionException is wrapped in an ApplyException for either command, so
                // callers of this method see only ApplyException for I/O failures.
                throw new ApplyException("Error while resetting.", error);
            }
        }
        
        return returnValue;
	}

    /**
     * This method should not be invoked with a DataObject.
     */
    public void writeSettings(AbstractDataObject dao, String level) throws ExtensionInvokeException, ApplyException {
    	// Always throws, so only the overload that takes an AbstractProjectorDataObject does any
    	// writing.
    	throw new ExtensionInvokeException("writeSettings is not supported");
    }

   /**
    * When writing it is made the distinction if the levels is 'per page' or
    * a separate levels such as diagnostics.
    * This is also the place where all the flag settings for a 'per page'-block
    * are set.
    */
    public void writeSettings(AbstractProjectorDataObject projectorDAO, String level) throws ConnectionException, ApplyException {
        // Each branch reads the current value from the data object, converts it to a one-value
        // payload and sends it. Connection failures are logged and the last one is rethrown at the
        // end, as in readSettings.
        getLogger().debug("Writing settings for '" + level + "'");
        ConnectionException error = null;

        // Returns without writing and without an error when there is no connection.
        if( !projectorDAO.isDeviceConnectionOK()) {
            getLogger().debug("No connection, not writing '" + level + "'");
            return;
        }

        Abstract_Barco_LCDDLP_Connector connector = getConnector(projectorDAO);
        int projAddress = projectorDAO.getAddress();

        // Every branch here uses isApplyLevelForSetting, and the first matching branch in order
        // wins.
        if (isApplyLevelForSetting(level, "test.pattern")) {
            String patternName = projectorDAO.getTestPattern();
            getLogger().debug("test pattern '" + patternName + "'");
            //Convert the pattern name to the corresponding hex value
            byte pattern = 0;

            // This is the reverse of the read mapping: "full screen white" gives 1, "grid" gives 2
            // and the empty string gives 0.
            if(patternName.equals("full screen white")) {
                pattern = 1;
            } else if(patternName.equals("grid")) {
                pattern = 2;
            } else if(patternName.equals("")) {
                pattern = 0;
            } else {
                // An unknown name fails before anything is sent. This exception is not a
                // ConnectionException, so it escapes the method at once rather than being stored
                // in error.
                throw new IllegalStateException("Test pattern '" + patternName + "' is not supported");
            }

            // The pattern code is sent as a single-value payload.
            int [] data = new int[1];
            data[0] = pattern;
            
            try {
                connector.writeData(projAddress, LIONConstants.CMD_WRITE_TEST_PATTERN,data);
            } catch (ConnectionException e) {
                logSettingWriteError("pattern", e);
                error = e;
            }
        } else if (isApplyLevelForSetting(level, "setting.aspect")) {
            getLogger().debug("Writing Aspect");
            try {
                // Sends back the raw integer that readSettings stored, with no mapping.
                int value = ((LIONProjectorDataObject) projectorDAO).getAspectRatio();
                int [] data = new int[1];
                data[0] = value;
                connector.writeData(projectorDAO.getAddress(),  LIONConstants.CMD_WRITE_ASPECT_RATIO, data);
            } catch (ConnectionException e) {
                logSettingReadError("Error writing image orientation settings.", e);
                error = e;
            }
        } else if (isApplyLevelForSetting(level, "setting.main.select")) {
            getLogger().debug("Writing Main Select");
            try {
                // Sends the stored value unchanged. A value of 5 that came from the general-page
                // mapping of 26 is sent as 5.
                int value = ((LIONProjectorDataObject) projectorDAO).getMainSelect();
                int [] data = new int[1];
                data[0] = value;
                connector.writeData(projectorDAO.getAddress(),  LIONConstants.CMD_WRITE_MAIN_SELECT, data);
            } catch (ConnectionException e) {
                logSettingReadError("Error writing main select settings.", e);
                error = e;
            }
        } else if (isApplyLevelForSetting(level, "auto.image.adjust")) {
            getLogger().debug("Writing Auto Image Adjust");
            try {
                int [] data = new int[1];
                // Sends the stored integer unchanged.
                data[0] = ((LIONProjectorDataObject) projectorDAO).getAutoImageAdjust();
                connector.writeData(projectorDAO.getAddress(),  LIONConstants.CMD_WRITE_AUTO_IMAGE_ADJUST, data);
            } catch (ConnectionException e) {
                logSettingReadError("Error writing image orientation rear setting.", e);
                error = e;
            }          
        } else if (isApplyLevelForSetting(level, "image.orientation")) {
            getLogger().debug("Writing Image Orientation");

            //Using the image orientation value we calculate the values for 'Ceiling' and 'Rear'.

            int dataRear = 0;
            // Both values default to 0, so an orientation that matches none of the four cases,
            // such as null, is written as rear 0 and ceiling 0, the same as NORMALFRONT.
            int dataCeiling = 0;

            // This is the reverse of the read table: REAR sets rear to 1 and UPSIDEDOWN sets
            // ceiling to 1.
            if(projectorDAO.getImageOrientation() == AbstractProjectorDataObject.ImageOrientation.NORMALFRONT ) {
                dataRear = 0;
                dataCeiling = 0;
            } else if(projectorDAO.getImageOrientation() == AbstractProjectorDataObject.ImageOrientation.NORMALREAR) {
                dataRear = 1;
                dataCeiling = 0;
            } else if(projectorDAO.getImageOrientation() == AbstractProjectorDataObject.ImageOrientation.UPSIDEDOWNFRONT) {
                dataRear = 0;
                dataCeiling = 1;
            } else if(projectorDAO.getImageOrientation() == AbstractProjectorDataObject.ImageOrientation.UPSIDEDOWNREAR) {
                dataRear = 1;
                dataCeiling = 1;
            }

            // One array is reused for both writes, and each write sets data[0] just before it is
            // sent.
            int[] data = new int [1];
            try {
                data[0] = dataRear;
                connector.writeData(projectorDAO.getAddress(),  LIONConstants.CMD_WRITE_IMAGE_ORIENTATION_REAR, data);
            } catch (ConnectionException e) {
                logSettingReadError("Error writing Image Orientation Rear setting.", e);
                error = e;
            }
            // Sent even if the rear write failed. When both writes fail, only the ceiling
            // exception is rethrown.
            try {
                data[0] = dataCeiling;
                connector.writeData(projectorDAO.getAddress(),  LIONConstants.CMD_WRITE_IMAGE_ORIENTATION_CEILING, data);
            } catch (ConnectionException e) {
                logSettingReadError("Error writing Image Orientation Ceiling setting.", e);
                error = e;
            }
        } else if (isApplyLevelForSetting(level, "setting.main.zoom")) {
            getLogger().debug("Writing Main Zoom");
            try {
                int [] data = new int[1];

                //The projector value is offset by 20 from the displayed zoom value,
                //so here we need to 'undo' this by adding 20
                data[0] = ((LIONProjectorDataObject) projectorDAO).getMainZoom() + 20;
                // A stored zoom of 15 is sent as 35, which matches the minus 20 applied when
                // reading.
                connector.writeData(projectorDAO.getAddress(),  LIONConstants.CMD_WRITE_MAIN_ZOOM, data);

            } catch (ConnectionException e) {
                logSettingReadError("Error writing Main Zoom setting.", e);
                error = e;
            }
        } else if (isApplyLevelForSetting(level, "setting.pip.enable")) {
            getLogger().debug("Writing PIP Enable");
            try {
                // The flag is sent with the connector's boolean write, which pairs with
                // readBoolean on the read side.
                connector.writeBoolean(projectorDAO.getAddress(),  LIONConstants.CMD_WRITE_PIP_ENABLE,((LIONProjectorDataObject) projectorDAO).isPipEnabled());
            } catch (ConnectionException e) {
                logSettingReadError("Error writing PIP Enable setting.", e);
                error = e;
            }          
        } else if (isApplyLevelForSetting(level, "setting.pip.select")) {
            getLogger().debug("Writing PIP Select");
            try {
                int [] data = new int[1];
                // Each PIP value is sent as the raw integer that readSettings stored.
                data[0] = ((LIONProjectorDataObject) projectorDAO).getPIPSelect();
                connector.writeData(projectorDAO.getAddress(),  LIONConstants.CMD_WRITE_PIP_SELECT, data);
            } catch (ConnectionException e) {
                logSettingReadError("Error writing PIP Select setting.", e);
                error = e;
            }          
        } else if (isApplyLevelForSetting(level, "setting.pip.position")) {
            getLogger().debug("Writing PIP Position");
            try {
                int [] data = new int[1];
                data[0] = ((LIONProjectorDataObject) projectorDAO).getPIPPosition();
                connector.writeData(projectorDAO.getAddress(),  LIONConstants.CMD_WRITE_PIP_POSITION, data);
            } catch (ConnectionException e) {
                logSettingReadError("Error writing PIP Position setting.", e);
                error = e;
            }          
        } else if (isApplyLevelForSetting(level, "setting.pip.size")) {
            getLogger().debug("Writing PIP Size");
            try {
                int [] data = new int[1];
                data[0] = ((LIONProjectorDataObject) projectorDAO).getPIPSize();
                connector.writeData(projectorDAO.getAddress(),  LIONConstants.CMD_WRITE_PIP_SIZE, data);
            } catch (ConnectionException e) {
                logSettingReadError("Error writing PIP Size setting.", e);
                error = e;
            }          
        } else {
            // Unmatched levels are only logged and nothing is sent.
            getLogger().debug("LION: not supported '" + level + "'");
        }

        // Rethrows the last recorded ConnectionException after the branch has finished.
        if( error != null) {
        	throw error;
        }
    }

	/**
     * Reads the advanced dialog settings from the projector and stores them
     * as integer settings in the data object.
     */
    public void readAdvancedDialogSettings(LIONProjectorDataObject lionDAO) throws ConnectionException {
        // Reads every advanced value as an integer and stores it under a setting key, which
        // writeAdvancedDialogSettings later reads back by the same key.
        getLogger().debug("Reading advanced settings");
        ConnectionException error = null;

        // Returns at once with no reads when there is no connection.
        if( !lionDAO.isDeviceConnectionOK()) {
            getLogger().debug("No connection, not reading advanced settings");
            return;
        }

        Abstract_Barco_LCDDLP_Connector connector = getConnector(lionDAO);
        // Each successful read overwrites data before it is stored, so the starting -1 is never
        // stored.
        int data = -1;
        try {
            // All five reads share one try. A failure stops the reads after it, while the settings
            // already read stay stored.
            data = connector.readByte(lionDAO.getAddress(), LIONConstants.CMD_READ_ADVANCED_AUTO_POWER_ON);
            lionDAO.setSetting("setting.advanced.auto.power.on", data);

            data = connector.readByte(lionDAO.getAddress(), LIONConstants.CMD_READ_ADVANCED_AUTO_POWER_OFF);
            lionDAO.setSetting("setting.advanced.auto.power.off", data);

            data = connector.readByte(lionDAO.getAddress(), LIONConstants.CMD_READ_ADVANCED_AUTO_SOURCE);
            lionDAO.setSetting("setting.advanced.auto.source", data);
            
            data = connector.readByte(lionDAO.getAddress(), LIONConstants.CMD_READ_ADVANCED_NO_SIGNAL_COLOR);
            lionDAO.setSetting("setting.advanced.no.signal.color", data);
            
            data = connector.readByte(lionDAO.getAddress(), LIONConstants.CMD_READ_ADVANCED_MENU_POSITION);
            lionDAO.setSetting("setting.advanced.menu.position", data);
        } catch (ConnectionException e) {
            // The failure is logged and kept in error, and the method then goes on to the
            // input-dependent reads below.
            logSettingReadError("Error reading advanced settings.", e);
            error = e;
        }

        // The format and display mode are only read when the input-available flag, set by the
        // check.input.available read in readSettings, is true. Otherwise their settings keep their
        // earlier values.
        if (lionDAO.isInputAvailable()) {
        	try {
                data = connector.readByte(lionDAO.getAddress(), LIONConstants.CMD_READ_ADVANCED_FORMAT);
                lionDAO.setSetting("setting.advanced.format", data);
                // If the format read succeeds but this read fails, the new format stays stored
                // while the display mode becomes -1.
                data = connector.readByte(lionDAO.getAddress(), LIONConstants.CMD_READ_ADVANCED_DISPLAY_MODE);
                lionDAO.setSetting("setting.advanced.display.mode", data);
            } catch (ConnectionException e) {
             	//Mark the display mode as unreadable.
                lionDAO.setSetting("setting.advanced.display.mode", -1);
                // This failure is only logged at debug level and is not recorded in error.
                getLogger().debug("Could not read 'setting.advanced.display.mode'");
            }
        }
	}
    
    /**
     * Writes the advanced dialog setting identified by the given level to the projector.
     */
    public void writeAdvancedDialogSettings(LIONProjectorDataObject lionDAO, String level) throws ConnectionException {
        // Writes only the one setting named by the level, matched exactly with equals. An unknown
        // level sends nothing and does not throw.
        getLogger().debug("Writing advanced settings");
        ConnectionException error = null;

        // Returns without writing when there is no connection.
        if( !lionDAO.isDeviceConnectionOK()) {
            getLogger().debug("No connection, not reading advanced settings");
            return;
        }

        Abstract_Barco_LCDDLP_Connector connector = getConnector(lionDAO);
        int projAddress = lionDAO.getAddress();
        boolean valueToWrite;
        if(level.equals("setting.advanced.auto.power.on")) {
            // The three auto settings are stored as integers but sent as booleans through
            // getSettingAsBoolean and writeBoolean.
            valueToWrite = lionDAO.getSettingAsBoolean("setting.advanced.auto.power.on");
            try {
                connector.writeBoolean(projAddress, LIONConstants.CMD_WRITE_ADVANCED_AUTO_POWER_ON, valueToWrite);
            } catch (ConnectionException e) {
                logSettingWriteError("setting.advanced.auto.power.on", e);
                error = e;
            }
        } else if(level.equals("setting.advanced.auto.power.off")) {
            valueToWrite = lionDAO.getSettingAsBoolean("setting.advanced.auto.power.off");
            try {
                connector.writeBoolean(projAddress,LIONConstants.CMD_WRITE_ADVANCED_AUTO_POWER_OFF, valueToWrite);
            } catch (ConnectionException e) {
                logSettingWriteError("setting.advanced.auto.power.off", e);
                error = e;
            }
        } else if(level.equals("setting.advanced.auto.source")) {
            valueToWrite = lionDAO.getSettingAsBoolean("setting.advanced.auto.source");
            try {
                connector.writeBoolean(projAddress,LIONConstants.CMD_WRITE_ADVANCED_AUTO_SOURCE, valueToWrite);
            } catch (ConnectionException e) {
                logSettingWriteError("setting.advanced.auto.source", e);
                error = e;
            }
        } else if(level.equals("setting.advanced.format")) {
        	// The format, display mode, no-signal color and menu position are sent as a
        	// single-value integer payload taken from getSettingAsInt.
        	int valueToWrite_24bit = lionDAO.getSettingAsInt("setting.advanced.format");
            int [] data = new int[1];
            data[0] = valueToWrite_24bit;
        	try {
        		connector.writeData(projAddress, LIONConstants.CMD_WRITE_ADVANCED_FORMAT, data);
            } catch (ConnectionException e) {
                logSettingWriteError("setting.advanced.format", e);
                error = e;
            }
        } else if(level.equals("setting.advanced.display.mode")) {
        	// A display mode of -1, stored by readAdvancedDialogSettings when its read failed, is
        	// sent as it is.
        	int valueToWrite_24bit = lionDAO.getSettingAsInt("setting.advanced.display.mode");
            int [] data = new int[1];
            data[0] = valueToWrite_24bit;
        	try {
        		connector.writeData(projAddress, LIONConstants.CMD_WRITE_ADVANCED_DISPLAY_MODE, data);
            } catch (ConnectionException e) {
                logSettingWriteError("setting.advanced.display.mode", e);
                error = e;
            }
        } else if(level.equals("setting.advanced.no.signal.color")) {
        	int valueToWrite_24bit = lionDAO.getSettingAsInt("setting.advanced.no.signal.color");
            int [] data = new int[1];
            data[0] = valueToWrite_24bit;
        	try {
        		connector.writeData(projAddress, LIONConstants.CMD_WRITE_ADVANCED_NO_SIGNAL_COLOR, data);
            } catch (ConnectionException e) {
                logSettingWriteError("setting.advanced.no.signal.color", e);
                error = e;
            }
        } else if(level.equals("setting.advanced.menu.position")) {
        	int valueToWrite_24bit = lionDAO.getSettingAsInt("setting.advanced.menu.position");
            int [] data = new int[1];
            data[0] = valueToWrite_24bit;
        	try {
        		connector.writeData(projAddress, LIONConstants.CMD_WRITE_ADVANCED_MENU_POSITION, data);
            } catch (ConnectionException e) {
                logSettingWriteError("setting.advanced.menu.position", e);
                error = e;
            }
        }

        // Rethrows the write failure, if there was one, after it has been logged.
        if( error != null) {
        	throw error;
        }
 	}

}
