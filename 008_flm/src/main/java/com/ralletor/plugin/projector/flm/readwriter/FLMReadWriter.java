package com.ralletor.plugin.projector.flm.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.flm.FLMConstants;
import com.ralletor.plugin.projector.flm.dao.FLMProfileDataObject;
import com.ralletor.plugin.projector.flm.dao.FLMProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutItem;
import com.ralletor.ptoolset.core.data.dao.layout.WindowEntity;
import com.ralletor.ptoolset.core.readwriter.AbstractProjectorBasedReadWriter;
import com.ralletor.ptoolset.core.readwriter.CommandReadWriter;
import com.ralletor.ptoolset.core.readwriter.LayoutReadWriter;
import com.ralletor.ptoolset.core.readwriter.ReadWriterUtils;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Constants;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.utils.versioninfo.FileVersionInfo;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

import java.util.List;

/**
 * Reads and writes FLM settings, layout windows, aspect ratios and commands over the Barco LCD/DLP
 * connector. Per-window commands are addressed by prepending the layout window prefix with the
 * item's id.
 */
public class FLMReadWriter extends AbstractProjectorBasedReadWriter {

    /**
     * Command name that processCommandDataObject routes to processChangeType.
     */
    public static final String COMMAND_F717 = "F717";
    

	/**
	 * This method will do nothing, all levels are supported.
	 * @param level The dao level
	 * @return <code>true</code>.
	 */
    public boolean isLevelSupported(String level ) {
        return true;
    }
    
    @Override
    public boolean usesEmbeddedSoftwareOrHigher(AbstractProjectorDataObject projector,
    		String expectedEmbeddedSoftwareVersion) throws ConnectionException {
    	
    	boolean usesExpectedEmbeddedVersionOrHigher = false;
    	// readSettings stores nothing for a non-FLM object or a device whose connection is not OK.
    	// In that case the setting keeps its earlier value, which may be null.
    	this.readSettings(projector, "embedded.software.version");
    	String retrievedEmbeddedSoftware = projector.getSetting("embedded.software.version");

    	this.getLogger().debug("retrievedEmbeddedSoftware: " + retrievedEmbeddedSoftware);
    	
   		FileVersionInfo check = new FileVersionInfo(null, null);
		// The expected version is the reference and the retrieved one the candidate. A "newer"
		// result therefore means the device runs a later version than expected.
		check.setCurrentVersion(expectedEmbeddedSoftwareVersion);
		check.setNewVersion(retrievedEmbeddedSoftware);
		
		if (check.hasNewerVersion() || check.hasSameVersion()) {
			this.getLogger().debug("FLM '" + projector.getName() + "' uses embedded software version '" + retrievedEmbeddedSoftware + "', this is same or higher as '" + expectedEmbeddedSoftwareVersion + "'.");
			usesExpectedEmbeddedVersionOrHigher = true;
		} else {
			this.getLogger().debug("FLM '" + projector.getName() + "' uses embedded software version '" + retrievedEmbeddedSoftware + "', this is lower than '" + expectedEmbeddedSoftwareVersion + "'.");
		}
		
    	return usesExpectedEmbeddedVersionOrHigher;
    	
    }
    
    @Override
    public Object processCommandDataObject(CommandDataObject commandDAO) throws ApplyException {
        // A null command fails with IllegalArgumentException, not ApplyException.
        if (commandDAO == null) {
            throw new IllegalArgumentException("The command should not be null.");
        }
        this.getLogger().debug("Processing command '" + commandDAO.getCommand() + "'");
        Object returnValue = null;
    
        // file.load and the change-type command return null. The factory reset is only handled
        // here when its setting is at least 0. Otherwise that command goes to the generic
        // CommandReadWriter like any other, whose result is returned.
        if (commandDAO.getCommand().equals("file.load")) {
            this.processFileLoad(commandDAO);
        } else if (commandDAO.getCommand().equals(FLMReadWriter.COMMAND_F717)) {
            this.processChangeType(commandDAO);
        } else if (commandDAO.getCommand().equals("restore.to.factory") && commandDAO.getSettingAsInt("reset.to.factory.setting.properties") > -1) {
        	this.processResetToFactorySettings(commandDAO);
        } else {
        	CommandReadWriter rw = new CommandReadWriter();
        	returnValue = rw.process(commandDAO);
        }
        
        return returnValue;
    }

	/**
	 * @param commandDAO	The command.
	 * @throws ApplyException	When there is a problem resetting to the factory settings.
	 */
	private void processResetToFactorySettings(CommandDataObject commandDAO) throws ApplyException {
        this.getLogger().debug("Resetting to factory settings");
        int resetSetting = commandDAO.getSettingAsInt("reset.to.factory.setting.properties");
        
        CommandReadWriter rw = new CommandReadWriter();
        
		try {
			// The reset setting is passed on unchanged. A ConnectionException is turned into an
			// ApplyException.
			rw.handleRestoreToFactory(commandDAO, resetSetting);
		} catch (ConnectionException e) {
			throw new ApplyException("Error while resetting.", e);
		}
	}

	/**
     * This method sends the command to the FLM. If an error occurs during communication, the exception is only logged.
     * 
     * @param command
     *            The command to send
     * @throws ApplyException
     */
    private void processChangeType(CommandDataObject command) throws ApplyException {
    	this.getLogger().debug("Processing command " + FLMReadWriter.COMMAND_F717);
    	
        List<String> arguments = command.getCommandArguments();
        // Exactly three arguments are required. Any other count fails with
        // IllegalArgumentException rather than ApplyException.
        if (arguments == null || arguments.size() != 3) {
            throw new IllegalArgumentException("The command object does not have the correct arguments.");
        }
		
		Abstract_Barco_LCDDLP_Connector connector =  null;
        try {
            // A failure to obtain the connector raises ApplyException from getConnectorViaCommand.
            // The ConnectionException handler below does not catch it.
            connector = this.getConnectorViaCommand(command);
    		
    		// calculate the length of the zero-terminated argument data
    		int length = 0;
    		// Each argument counts its characters plus one terminating zero. For "ab", "c" and
    		// "xyz" the total is 3+1 + 1+1 + 3+1 = 10.
    		for (String string : command.getCommandArguments()) { 
    			length += string.length();
    			length++;
    		}
    		
    		// convert the strings to int[]
    		int[] argsData = new int[length];
    		int i = 0, j = 0;
    		for (String string : command.getCommandArguments()) {
    			for (j = 0; j < string.length(); j++) {
    				// Each char is stored as its UTF-16 code unit value, one int per char, with no
    				// byte encoding applied.
    				argsData[i++] = string.charAt(j);
    			}
    			// The zero after each argument separates it from the next, so "ab", "c" becomes a,
    			// b, 0, c, 0.
    			argsData[i++] = 0;
    		}

    		// the first command is sent with the tilt switch prefix
    		int[] command01 = new int[FLMConstants.CMD_CHANGE_TYPE_TILT_SWITCH.length + argsData.length];
            System.arraycopy(FLMConstants.CMD_CHANGE_TYPE_TILT_SWITCH, 0, command01, 
            				 0, 
            				 FLMConstants.CMD_CHANGE_TYPE_TILT_SWITCH.length);
            System.arraycopy(argsData, 0, command01, 
            				 FLMConstants.CMD_CHANGE_TYPE_TILT_SWITCH.length, 
            				 argsData.length);

    		// the second command is sent with the system file prefix
    		int[] command02 = new int[FLMConstants.CMD_CHANGE_TYPE_SYSTEM_FILE.length + argsData.length];
            System.arraycopy(FLMConstants.CMD_CHANGE_TYPE_SYSTEM_FILE, 0, command02, 
            				 0, 
            				 FLMConstants.CMD_CHANGE_TYPE_SYSTEM_FILE.length);
            System.arraycopy(argsData, 0, command02, 
            				 FLMConstants.CMD_CHANGE_TYPE_SYSTEM_FILE.length, 
            				 argsData.length);
            
            // The tilt-switch command is always sent before the system-file command, and both
            // carry the same argument data. A ConnectionException on either write is only logged,
            // so if the second write fails, the first one stays applied on the device.
            connector.writeDataSecured(command.getProjector().getAddress(), command01);
            connector.writeDataSecured(command.getProjector().getAddress(), command02);
            
        } catch (ConnectionException e) {
            this.logErrorMsg("Failed change type.", e);
        }
        
    }

    /**
     * Loads a connection to a projector
     * 
     * @param command
     *            The command containing the projector
     * @return The connector
     * @throws ApplyException
     *             Something went wrong
     */
    private Abstract_Barco_LCDDLP_Connector getConnectorViaCommand(CommandDataObject command) throws ApplyException {
        Abstract_Barco_LCDDLP_Connector connector = null;
        try {
            connector = this.getConnector(command.getProjector());
        } catch (ConnectionException e) {
            // The ConnectionException is logged and turned into an ApplyException, so callers'
            // ConnectionException handlers never see connection setup failures.
            this.logConnectionError(e);
            throw new ApplyException("Connection problems for processing command '" + command.getCommand() + "'.", e);
        }
        return connector;
    }

    /**
     * This method loads a file on the FLM. If an error occurs during communication, the exception is only logged.
     * 
     * @param command
     *            The command object
     * @throws ApplyException
     */
    private void processFileLoad(CommandDataObject command) throws ApplyException {
        String fileToLoad = command.getCommandArgument();
        // Without an input, the file is loaded with no window prefix.
        if (command.getInput() == null) {
            try {
                Abstract_Barco_LCDDLP_Connector connector = this.getConnectorViaCommand(command);
                connector.writeCString(command.getProjector().getAddress(), Barco_LCDDLP_Constants.CMD_FILE_LOAD, fileToLoad);
            } catch (ConnectionException e) {
                this.logErrorMsg("Failed to load file '" + fileToLoad + "'", e);
            }
        } else {
            try {
                int windowNumber = 0;
                boolean windowfound = false;
                // The first layout item whose slot matches the input's slot decides the window.
                // When none matches, nothing is sent and no error is raised.
                for (LayoutItem window : command.getProjector().getLayoutDataObject().getItems()) {
                    if (window.getSlotNumber() == command.getInput().getSlotNumber()) {
                        windowNumber = window.getID();
                        windowfound = true;
                        break;
                    }
                }
                if (windowfound) {
                    Abstract_Barco_LCDDLP_Connector connector = this.getConnectorViaCommand(command);
                    connector.writeCString(command.getProjector().getAddress(),
                            ReadWriterUtils.prependLayoutWindowPrefix(windowNumber, Barco_LCDDLP_Constants.CMD_FILE_LOAD), fileToLoad);
                }
            } catch (ConnectionException e) {
                this.logErrorMsg("Failed to load file '" + fileToLoad + "'", e);
            }
        }
    }
    

    /**
     * This method sets settings from a windowDAO to the FLM Projector.
     * <ul>
     * <li>"slot.number": Updates the slot number</li>
     * <li>"selected": Selects a layout window</li>
     * <li>"win": Updates the resolution and position of a certain layout window</li>
     * </ul>
     * Errors are rethrown as an ApplyException.
     * 
     * @param item
     *            the DAO object
     * @param level
     *            The level that specifies what should be processed
     * @throws ApplyException
     */
    public Object processLayoutItem(LayoutItem item, String level) throws ApplyException {
        // Refresh levels are matched with contains, so one level string can request several reads,
        // which run in the order below. Write levels are matched exactly, so only one action runs
        // and an unknown level does nothing.
        if (level.contains("dao.refresh")) {
            try {
                if (level.contains("slot.number")) {
                    this.readInputSlotNumber(item);
                }
                if (level.contains("use.native.resolution")) {
                    this.readLayoutItemNativeResolution(item);
                }
                if (level.contains("read.inputwindow")) {
                    this.readInputWindow(item);
                }
                if (level.contains("outputwindow.border.visible")) {
                    this.readOutputWindowBorder(item);
                }
            } catch (Exception e) {
                // Any exception, runtime ones included, is wrapped with its own message and kept
                // as the cause.
                throw new ApplyException(e.getMessage(), e);
            }
        } else {
            try {
                if (level.equals("slot.number")) {
                    this.writeInputSlotNumber(item);
                } else if (level.equals("selected")) {
                    this.handleWindowSelection(item);
                } else if (level.equals("win")) {
                    // For "win" the geometry is written first, then the visibility, then the
                    // aspect ratio, and finally the input window is read back. The first failure
                    // stops the remaining steps.
                    this.writeWindowData(item);
                    this.writeLayoutItemStatus(item);
                    this.writeAspectRatio(item);
                    this.readInputWindow(item);
                } else if (level.equals("status")) {
                    this.writeLayoutItemStatus(item);
                } else if (level.equals("use.native.resolution")) {
                    this.writeLayoutItemNativeResolution(item);
                } else if (level.equals("outputwindow.border.visible")) {
                    this.writeOutputWindowBorder(item);
                }
            } catch (Exception e) {
                throw new ApplyException(e.getMessage(), e);
            }
        }
        return null;
    }

    /**
     * This method handles the communication between an layoutDAO and the FLM. Errors during a refresh are
     * ignored.
     * <ul>
     * <li>"dao.refresh": Reads all window data and the layout file</li>
     * <li>"filename": Updates the filename of the layout file</li>
     * </ul>
     * 
     * @param layout
     *            The DAO object
     * @param level
     *            The level that specifies what should be processed
     * @throws ApplyException
     */
    public Object processLayout(LayoutDataObject layout, String level) throws ApplyException {

        LayoutReadWriter layoutRW = new LayoutReadWriter();

        // Refresh requires the exact level "dao.refresh", while the filename branch accepts any
        // level containing "filename".
        if (level.equals("dao.refresh")) {
            try {
            	AbstractProjectorDataObject projector = layout.getProjector();

                // Items are read one after another. The first exception silently ends the whole
                // refresh, so later items, the layout file and the selection are left unread.
                for (LayoutItem item : layout.getItems()) {
                	this.readWindowData(item);
                    this.readWindowSlotRelation(item);
                    this.readWindowAspectRatio(item); 
                    
                    // input window data is only read when the projector supports it
                    if(projector.supportsInputWindow()){
                        this.readInputWindow(item);
                    }
                }
                layoutRW.readLayoutFile(layout);
                this.readWindowSelected(layout);
            } catch (Exception e) {
            }
        } else if (level.contains("filename")) {
            layoutRW.processLayoutDataObject(layout, level);
        }
        return null;
    }

    /**
     * This method reads which window is selected, it updates the selected status of all windows. When an error occurs
     * during communication. Il logs an error and throws an exception
     * 
     * @param layout
     *            The layout data object
     * @throws Exception
     */
    public void readWindowSelected(LayoutDataObject layout) throws Exception {
        try {
            Abstract_Barco_LCDDLP_Connector connector = this.getConnector(layout.getProjector());
            int[] returnData = connector.readData(layout.getProjector().getAddress(),
                    Barco_LCDDLP_Constants.CMD_READ_WINDOW_SELECTED);
            // Only replies 0 and 1 are acted on: 0 marks item 0 selected and item 1 not, and 1
            // does the reverse. Any other value leaves both flags unchanged. The layout must hold
            // at least two items.
            if (returnData != null && returnData.length > 0 && (returnData[0] == 0 || returnData[0] == 1)) {
                layout.getItem(0).setSelected((returnData[0] == 0 ? true : false));
                layout.getItem(1).setSelected((returnData[0] == 1 ? true : false));
            }
        } catch (Exception e) {
            this.logErrorMsg("Failed to read selected window", e);
            throw e;
        }
    }

    /**
     * This method sets a window selected. Il logs an error and throws an exception
     * 
     * @param item
     *            The selected window
     * @throws Exception
     */
    public void handleWindowSelection(LayoutItem item) throws Exception {
        try {
            Abstract_Barco_LCDDLP_Connector connector = this.getConnector(item.getLayoutDAO().getProjector());
            // Selection is written as the window prefix for this id, with no command or data of
            // its own.
            int[] cmd = ReadWriterUtils.prependLayoutWindowPrefix(item.getID(), null);
            connector.writeData(item.getLayoutDAO().getProjector().getAddress(), cmd, null);
        } catch (ConnectionException e) {
            this.logErrorMsg("Failed to select window", e);
            throw e;
        }
    }

    /**
     * This method reads the slot number of the provided window. Il logs an error
     * 
     * @param item
     *            The dao object
     * @throws Exception
     */
    public void readInputSlotNumber(LayoutItem item) throws Exception {
        try {
            Abstract_Barco_LCDDLP_Connector connector = this.getConnector(item.getLayoutDAO().getProjector());
            int[] returnData = connector.readData(item.getLayoutDAO().getProjector().getAddress(),
                    ReadWriterUtils.prependLayoutWindowPrefix(item.getID(), Barco_LCDDLP_Constants.CMD_INPUT_READ_SELECT_SLOT),
                    Barco_LCDDLP_Constants.CMD_INPUT_READ_SELECT_SLOT.length);
            // The slot is taken from the second int of the reply and only accepted below 5.
            // Otherwise, or on a reply shorter than two ints, the slot number is left as it was.
            if (returnData != null && returnData.length > 1 && returnData[1] < 5) {
                item.setSlotNumber(returnData[1]);
            }
        } catch (ConnectionException e) {
            this.logSettingReadError("slot number", e);
        }
    }

    /**
     * This method sets the input slot number to a certain window number. Il logs an error and throws an exception.
     * 
     * @param item
     *            The dao object
     * @throws Exception
     */
    public void writeInputSlotNumber(LayoutItem item) throws Exception {
        try {
            int i, j;
            // The command is the layout window prefix, the window id, the select-input command and
            // the slot number. With a 2-int prefix and a 2-int command that makes 6 ints: p0, p1,
            // id, c0, c1, slot.
            int[] cmd = new int[Barco_LCDDLP_Constants.CMD_LAYOUT_WINDOW_PREFIX.length + 1 + Barco_LCDDLP_Constants.CMD_INPUT_WRITE_SELECT_INPUT.length + 1];
            for (i = 0; i < Barco_LCDDLP_Constants.CMD_LAYOUT_WINDOW_PREFIX.length; i++) {
                cmd[i] = Barco_LCDDLP_Constants.CMD_LAYOUT_WINDOW_PREFIX[i];
            }
            cmd[i++] = item.getID();
            for (j = 0; j < Barco_LCDDLP_Constants.CMD_INPUT_WRITE_SELECT_INPUT.length; j++) {
                cmd[i + j] = Barco_LCDDLP_Constants.CMD_INPUT_WRITE_SELECT_INPUT[j];
            }
            // i already points past the id, so adding j places the slot right after the
            // select-input command.
            i += j;
            cmd[i] = item.getSlotNumber();
            Abstract_Barco_LCDDLP_Connector connector = this.getConnector(item.getLayoutDAO().getProjector());
            connector.writeData(item.getLayoutDAO().getProjector().getAddress(), cmd);
            // The selection is read back after the write. A failure there is logged and rethrown
            // by readWindowSelected.
            this.readWindowSelected(item.getLayoutDAO());
        } catch (ConnectionException e) {
            this.logErrorMsg("Failed to set input slot number", e);
            throw e;
        }
    }

    /**
     * This method reads the native resolution mode of the provided window. Il logs an error and throws an exception.
     * 
     * @param item
     *            The dao object
     * @throws Exception
     */
    public void readLayoutItemNativeResolution(LayoutItem item) throws Exception {
        try {
            Abstract_Barco_LCDDLP_Connector connector = this.getConnector(item.getLayoutDAO().getProjector());
            int[] readData = connector.readData(item.getLayoutDAO().getProjector().getAddress(),
                    ReadWriterUtils.prependLayoutWindowPrefix(item.getID(), Barco_LCDDLP_Constants.CMD_LAYOUT_READ_WINDOW_NATIVE),
                    Barco_LCDDLP_Constants.CMD_LAYOUT_READ_WINDOW_NATIVE.length);
            // The reply must be exactly two ints. The second holds the state, and any nonzero
            // value means on.
            if (readData == null || readData.length != 2) {
                throw new Exception("invalid return data");
            }
            item.setUseNativeResolution(readData[1] != 0);
        } catch (Exception e) {
            this.logErrorMsg("Failed to read window native resolution", e);
            throw e;
        }
    }

    /**
     * This method sets the native resolution mode of the provided window Il logs an error and throws an exception
     * 
     * @param item
     *            The dao object
     * @throws Exception
     */
    public void writeLayoutItemNativeResolution(LayoutItem item) throws Exception {

        int[] data = new int[2];
        data[0] = 0; // write on/off instead of read on/off
        data[1] = (item.isUsingNativeResolution() ? 1 : 0);
        try {
            Abstract_Barco_LCDDLP_Connector connector = this.getConnector(item.getLayoutDAO().getProjector());
            connector.writeData(item.getLayoutDAO().getProjector().getAddress(),
                    ReadWriterUtils.prependLayoutWindowPrefix(item.getID(), Barco_LCDDLP_Constants.CMD_LAYOUT_WRITE_WINDOW_NATIVE), data);
        } catch (ConnectionException e) {
            this.logErrorMsg("Failed to write window native resolution", e);
            throw e;
        }
    }

    /**
     * This method reads the x, y, width, height property and the visibility of a layoutitem. Errors are only logged.
     * 
     * @param item
     *            The dao object
     */
    public void readWindowData(LayoutItem item) {
        try {
            AbstractProjectorDataObject projector = item.getLayoutDAO().getProjector();
            Abstract_Barco_LCDDLP_Connector connector = this.getConnector(projector);
            int[] returnData = connector.readData(projector.getAddress(),
                    ReadWriterUtils.prependLayoutWindowPrefix(item.getID(), Barco_LCDDLP_Constants.CMD_LAYOUT_READ_OUTPUTWINDOW),
                    Barco_LCDDLP_Constants.CMD_LAYOUT_READ_OUTPUTWINDOW.length);
            short avX = 0;
            short avY = 0;
            short avW = 0;
            short avH = 0;
            int avZ = 0;
            // Geometry is only updated when at least eight ints arrive. A shorter reply leaves the
            // window's previous x, y, width and height.
            if (returnData != null && returnData.length > 7) {
                // Two ints form one big-endian 16-bit value: 0x01, 0x40 gives 320. The sum is cast
                // to short, so 0xFF, 0xFF gives -1, and any value from 0x8000 up comes out
                // negative.
                avX = (short) ((returnData[0] << 8) + (short) returnData[1]);
                avY = (short) ((returnData[2] << 8) + (short) returnData[3]);
                avW = (short) ((returnData[4] << 8) + (short) returnData[5]);
                avH = (short) ((returnData[6] << 8) + (short) returnData[7]);
                WindowEntity window = item.getWindow();
                if (window != null) {
                    window.setX(avX);
                    window.setY(avY);
                    window.setWidth(avW);
                    window.setHeight(avH);
                }
            }
            // Visibility defaults to true when the enabled reply is missing or shorter than two
            // ints.
            boolean enabled = true;
            returnData = null;
            returnData = connector.readData(projector.getAddress(),
                    ReadWriterUtils.prependLayoutWindowPrefix(item.getID(), Barco_LCDDLP_Constants.CMD_LAYOUT_READ_WINDOW_ENABLED),
                    Barco_LCDDLP_Constants.CMD_LAYOUT_READ_WINDOW_ENABLED.length);
            if (returnData != null && returnData.length > 1) {
                if (returnData[1] != 0) {
                    enabled = true;
                } else {
                    enabled = false;
                }
            }
            // The z-order is not read from the device: window 0 always gets z 0 and any other
            // window gets 1.
            if (item.getID() == 0) {
                avZ = 0;
            } else {
                avZ = 1;
            }
            WindowEntity window = item.getWindow();
            if (window != null) {
                window.setVisibility(enabled);
                window.setZOrder(avZ);
            }
        } catch (Exception e) {
            // Every failure, runtime ones included, is only logged, so a layout refresh continues
            // with the next read.
            this.logErrorMsg("Failed to retrieve window data", e);
        }
    }

    /**
     * This method writes the x, y, width, height property of a layoutitem Il logs an error and throws an exception
     * 
     * @param item
     *            The dao object
     * @throws Exception
     */
    public void writeWindowData(LayoutItem item) throws Exception {
        int[] data = new int[8];
        // Each value is split into a high and a low byte, big-endian, so x = 320 gives 0x01, 0x40.
        // Only the low 16 bits are sent, so -1 becomes 0xFF, 0xFF, which readWindowData decodes
        // back to -1.
        data[0] = (item.getWindow().getX() & 0xff00) >> 8;
        data[1] = item.getWindow().getX() & 0xff;
        data[2] = (item.getWindow().getY() & 0xff00) >> 8;
        data[3] = item.getWindow().getY() & 0xff;
        data[4] = (item.getWindow().getWidth() & 0xff00) >> 8;
        data[5] = item.getWindow().getWidth() & 0xff;
        data[6] = (item.getWindow().getHeight() & 0xff00) >> 8;
        data[7] = item.getWindow().getHeight() & 0xff;
        try {
            Abstract_Barco_LCDDLP_Connector connector = this.getConnector(item.getLayoutDAO().getProjector());
            connector.writeData(item.getLayoutDAO().getProjector().getAddress(),
                    ReadWriterUtils.prependLayoutWindowPrefix(item.getID(), Barco_LCDDLP_Constants.CMD_LAYOUT_WRITE_OUTPUTWINDOW), data);
        } catch (Exception e) {
            this.logErrorMsg("Failed to write FLM window coordinates & size", e);
            throw e;
        }

    }

    /**
     * Writes the output window geometry in the same 8-int big-endian layout as
     * writeWindowData(LayoutItem). Unlike that method, the command is sent without a layout window
     * prefix. Failures are logged and rethrown.
     */
    public void writeWindowData(AbstractProjectorDataObject projectorDataObject, int x, int y, int width, int height)
            throws Exception {

        int[] data = new int[8];
        data[0] = (x & 0xff00) >> 8;
        data[1] = x & 0xff;
        data[2] = (y & 0xff00) >> 8;
        data[3] = y & 0xff;
        data[4] = (width & 0xff00) >> 8;
        data[5] = width & 0xff;
        data[6] = (height & 0xff00) >> 8;
        data[7] = height & 0xff;

        try {
            Abstract_Barco_LCDDLP_Connector connector = this.getConnector(projectorDataObject);
            connector.writeData(projectorDataObject.getAddress(), Barco_LCDDLP_Constants.CMD_LAYOUT_WRITE_OUTPUTWINDOW, data);
        } catch (Exception e) {
            this.logErrorMsg("Failed to write FLM window coordinates & size", e);
            throw e;
        }

    }

    /**
     * This method reads the input.x/y/width/height property of a layoutitem Il logs an error and throws an exception
     * 
     * @param item
     *            The dao object
     * @throws Exception
     */
    public void readInputWindow(LayoutItem item) throws Exception {
        AbstractProjectorDataObject projector = item.getLayoutDAO().getProjector();

        // nothing to read when the projector has no input window support
        if(!projector.supportsInputWindow()){
            return;
        }
    	
        try {
            Abstract_Barco_LCDDLP_Connector connector = this.getConnector(projector);
            int[] returnData = connector.readData(projector.getAddress(),
                    ReadWriterUtils.prependLayoutWindowPrefix(item.getID(), Barco_LCDDLP_Constants.CMD_LAYOUT_READ_INPUTWINDOW),
                    Barco_LCDDLP_Constants.CMD_LAYOUT_READ_INPUTWINDOW.length);
            if (returnData != null && returnData.length > 7) {
                // Decoded like the output window geometry: big-endian pairs cast to short, so
                // 0x01, 0x40 gives 320.
                short rwX = (short) ((returnData[0] << 8) + (short) returnData[1]);
                short rwY = (short) ((returnData[2] << 8) + (short) returnData[3]);
                short rwW = (short) ((returnData[4] << 8) + (short) returnData[5]);
                short rwH = (short) ((returnData[6] << 8) + (short) returnData[7]);
                WindowEntity window = item.getWindow();
                if (window != null) {
                    window.setInputWinX(rwX);
                    window.setInputWinY(rwY);
                    window.setInputWinWidth(rwW);
                    window.setInputWinHeight(rwH);
                }

            }
        } catch (Exception e) {
            this.logErrorMsg("Failed to retrieve window data", e);
            throw e;
        }
    }

    /**
     * This method enables or disables a layoutitem Il logs an error and throws an exception
     * 
     * @param item
     *            The dao object
     * @throws Exception
     */
    public void writeLayoutItemStatus(LayoutItem item) throws Exception {
        int[] data = new int[2];
        data[0] = 0; // write on/off instead of read on/off
        data[1] = (item.getWindow().isVisible() ? 1 : 0);
        try {
            Abstract_Barco_LCDDLP_Connector connector = this.getConnector(item.getLayoutDAO().getProjector());
            connector.writeData(item.getLayoutDAO().getProjector().getAddress(),
                    ReadWriterUtils.prependLayoutWindowPrefix(item.getID(), Barco_LCDDLP_Constants.CMD_LAYOUT_WRITE_WINDOW_ENABLED), data);
        } catch (ConnectionException e) {
            this.logErrorMsg("Failed to write FLM window's visibility", e);
            throw e;
        }
    }

    /**
     * This method reads the output window border of the provided window. Il logs an error and throws an exception.
     * 
     * @param item
     *            The dao object
     * @throws Exception
     */
    public void readOutputWindowBorder(LayoutItem item) throws Exception {
        try {
            Abstract_Barco_LCDDLP_Connector connector = this.getConnector(item.getLayoutDAO().getProjector());
            int[] readData = connector
                    .readData(item.getLayoutDAO().getProjector().getAddress(),
                            ReadWriterUtils.prependLayoutWindowPrefix(item.getID(), Barco_LCDDLP_Constants.CMD_LAYOUT_READ_OUTPUTWINDOW_BORDER),
                            Barco_LCDDLP_Constants.CMD_LAYOUT_READ_OUTPUTWINDOW_BORDER.length);
            // Same two-int reply format as the native resolution read: nonzero in the second int
            // means visible.
            if (readData == null || readData.length != 2) {
                throw new Exception("invalid return data");
            }
            item.setOutputWindowBorderVisible(readData[1] != 0);
        } catch (Exception e) {
            this.logErrorMsg("Failed to read window output border", e);
            throw e;
        }
    }

    /**
     * This method sets the OutputWindowBorder mode of the provided window Il logs an error and throws an exception
     * 
     * @param item
     *            The dao object
     * @throws Exception
     */
    public void writeOutputWindowBorder(LayoutItem item) throws Exception {

        int[] cmd = null;
        // The border state is chosen by command constant and not by a data value, so no data
        // follows the prefixed command.
        if (item.isOutputWindowBorderVisible()) {
            cmd = Barco_LCDDLP_Constants.CMD_LAYOUT_WRITE_OUTPUTWINDOW_BORDER_ON;
        } else {
            cmd = Barco_LCDDLP_Constants.CMD_LAYOUT_WRITE_OUTPUTWINDOW_BORDER_OFF;
        }

        try {
            Abstract_Barco_LCDDLP_Connector connector = this.getConnector(item.getLayoutDAO().getProjector());
            connector.writeData(item.getLayoutDAO().getProjector().getAddress(), ReadWriterUtils.prependLayoutWindowPrefix(item.getID(), cmd));
        } catch (Exception e) {
            this.logErrorMsg("Failed to write output window border status", e);
            throw e;
        }
    }

    /**
     * This method reads the window-input relation (the slot number) Il logs an error and throws an exception
     * 
     * @param item
     *            The dao object
     * @throws Exception
     */
    private void readWindowSlotRelation(LayoutItem item) throws Exception {
        try {
            Abstract_Barco_LCDDLP_Connector connector = this.getConnector(item.getLayoutDAO().getProjector());
            int[] returnData = connector.readData(item.getLayoutDAO().getProjector().getAddress(),
                    ReadWriterUtils.prependLayoutWindowPrefix(item.getID(), Barco_LCDDLP_Constants.CMD_INPUT_READ_SELECT_SLOT),
                    Barco_LCDDLP_Constants.CMD_INPUT_READ_SELECT_SLOT.length);
            // Here the slot is taken from the first int of the reply. An empty or out-of-range
            // reply is an error and is not ignored.
            if (returnData != null && returnData.length > 0 && returnData[0] < 5) {
                item.setSlotNumber(returnData[0]);
            } else {
                throw new Exception("invalid return data");
            }

        } catch (Exception e) {
            this.logErrorMsg("Failed to read window-input relation", e);
            throw e;
        }
    }

    /**
     * Read the aspect ratio set on the given layoutDO.
     * 
     * @param layout
     *            the layoutDO of the layout item to read the aspect ratio info for.
     * @throws Exception
     */
    public void readWindowAspectRatio(LayoutItem layout) throws Exception {
        AbstractProjectorDataObject projector = layout.getLayoutDAO().getProjector();
        WindowEntity window = layout.getWindow();

        // get profile list when not set

        if (!window.isAspectRatiosValid()) {
            FLMProfileDataObject profile = new FLMProfileDataObject(projector);
            profile.setForAspectRatios("$FLMASPECTRATIOS");
            try {
                // get profile list with the available aspect ratio IDs
                ApplyFactory.getInstance().retrieve(profile);
                // only set the list when aspect ratio is enabled on the window
                if (window.isAspectRatioEnabled()) {
                    window.setAvailableAspectRatios(profile.getProfileList());
                }
            } catch (Exception e) {
                // A failed profile fetch is only logged. The current values are still read below.
                this.getLogger().error("Failed to load aspect ratio profile: " + e.getMessage(), e);
            }
        }

        // update current values

        this.readAspectRatioValues(layout);
    }

    /**
     * Read and set the actual aspect ratio id and x/y value pair from the projector.
     * 
     * @param layout
     *            the laoutDO of the layoutitem to read.
     * @throws Exception
     */
    public void readAspectRatioValues(LayoutItem layout) throws Exception {
        AbstractProjectorDataObject projector = layout.getLayoutDAO().getProjector();
        WindowEntity window = layout.getWindow();

        try {
            Abstract_Barco_LCDDLP_Connector connector = this.getConnector(projector);
            int[] cmd = Barco_LCDDLP_Constants.CMD_ASPECTRATIO_READ;
            // A null aspect string falls back to "4:3". A string the window does not accept raises
            // ApplyException, which the handler below does not catch, and the x/y values are then
            // not read.
            String aspect = connector.readCString(projector.getAddress(), cmd);
            if (aspect != null) {
                if (!window.setAspectRatioTo(aspect)) {
                    throw new ApplyException("Invalid aspect ratio value '" + aspect + "'");
                }
            } else {
                window.setAspectRatioTo("4:3");
            }

            // the x/y values are only set when both could be read
            int arX = connector.readUnsignedInt(projector.getAddress(), "input.aspectratio.x");
            int arY = connector.readUnsignedInt(projector.getAddress(), "input.aspectratio.y");
            // A -1 from readUnsignedInt marks a value as unread. Both reads are always done before
            // this check.
            if ((arX != -1) & (arY != -1)) {
                window.setAspectRatioValue(arX, arY);
            }
        } catch (ConnectionException e) {
            this.logErrorMsg("Failed to read aspect ratio x/y values", e);
            throw e;
        }

    }

    /**
     * If the aspect ratio is set on the window entity, write it to the projector.
     * 
     * @param layout
     *            the layoutDO of the layout item to write the aspect ratio for.
     * @throws Exception
     */
    private void writeAspectRatio(LayoutItem layout) throws Exception {

        WindowEntity window = layout.getWindow();
        // we can skip this when no aspect is set on the window entity
        if (window.isAspectRatioNone()) {
            return;
        }

        AbstractProjectorDataObject projector = layout.getLayoutDAO().getProjector();

        // The connector is obtained outside the try blocks, so a connection failure here
        // propagates without being logged.
        Abstract_Barco_LCDDLP_Connector connector = this.getConnector(projector);

        // a custom aspect ratio is written as "custom" followed by its x/y values
        if (window.isAspectRatioCustom()) {
            try {
                connector.writeCString(projector.getAddress(), Barco_LCDDLP_Constants.CMD_ASPECTRATIO_WRITE, "custom");
                connector.writeSettingValue(projector.getAddress(), "input.aspectratio.x", window.getAspectRatioX());
                connector.writeSettingValue(projector.getAddress(), "input.aspectratio.y", window.getAspectRatioY());
            } catch (ConnectionException e) {
                this.logErrorMsg("Failed to write custom aspect ratio", e);
                throw e;
            }
        } else {
            // otherwise only the id is written
            String aspectRatioId = window.getAspectRatioID();
            if (aspectRatioId != null) {
                try {
                    connector.writeCString(projector.getAddress(), Barco_LCDDLP_Constants.CMD_ASPECTRATIO_WRITE, aspectRatioId);
                } catch (ConnectionException e) {
                    this.logErrorMsg("Failed to write aspect ratio", e);
                    throw e;
                }
            }
        }

        // read back what was set, so the id and x/y values are up to date
        try {
            this.readAspectRatioValues(layout);
            this.getLogger().debug("Current aspect ratio id is '" + window.getAspectRatioID() + "' x/y = " + window.getAspectRatioX() + ":" + window.getAspectRatioY() + " = " + window.getAspectRatioValue());
        } catch (ApplyException e) {
            // Only an ApplyException from the read-back is tolerated. A ConnectionException is
            // logged in readAspectRatioValues and then propagates.
            this.logErrorMsg("Failed to read back aspect ratio", e);
        }
    }

    @Override
    public void readSettings(AbstractDataObject dao, String level) throws ConnectionException {
        // An object that is not an FLMProjectorDataObject, or whose connection is not OK, is left
        // untouched and no error is raised.
        if (dao instanceof FLMProjectorDataObject) {
            FLMProjectorDataObject flm = (FLMProjectorDataObject) dao;
            if (flm.isDeviceConnectionOK()) {
                ConnectionException error = null;
                Abstract_Barco_LCDDLP_Connector connector = this.getConnector(flm);
                // Both settings are attempted even when the first read fails. Only the last
                // ConnectionException is thrown, after both reads.
                if (this.isReadLevelForSetting(level, "article.nbr.prod.date")) {
                    try {
                        String data = connector.readString(flm.getAddress(), Barco_LCDDLP_Constants.CMD_READ_ARTICLE_NBR_PROD_DATE);
                        flm.setSetting("article.nbr.prod.date", data);
                    } catch (ConnectionException e) {
                        this.logSettingReadError("article.nbr.prod.date", e);
                        error = e;
                    }
                }
                // The version is only read while the setting is still null. Once stored, it is
                // reused by later calls, including usesEmbeddedSoftwareOrHigher.
                if (this.isReadLevelForSetting(level, "embedded.software.version") && flm.getSetting("embedded.software.version") == null) {
                    try {
                        String embeddedSoftwareNbr = connector.readString(flm.getAddress(), Barco_LCDDLP_Constants.CMD_READ_PROJECTOR_SW_VERSION);
                        flm.setSetting("embedded.software.version", embeddedSoftwareNbr);
                    } catch (ConnectionException e) {
                        // This failure is remembered and thrown but not logged.
                        error = e;
                    }
                }
                if (error != null) {
                    throw error;
                }
            }
        }
    }

    @Override
    public void writeSettings(AbstractDataObject dao, String level) throws ExtensionInvokeException, ApplyException {
        throw new com.ralletor.toolset.plugin.ExtensionInvokeException("readSettings is not supported");
    }

    /**
     * This method calibrates the lens zoom of the FLM. If an error occurs during communication, the exception is
     * logged and rethrown.
     * 
     * @throws ConnectionException
     * 
     * */

    public void calibrateLensZoom(AbstractProjectorDataObject dao) throws ConnectionException {
        this.getLogger().debug("calibrate Lens Zoom");
        // The cast fails with ClassCastException for any object that is not an
        // FLMProjectorDataObject. When the connection is not OK, nothing is sent and no error is
        // raised.
        FLMProjectorDataObject flm = (FLMProjectorDataObject) dao;
        if (flm.isDeviceConnectionOK()) {
            try {
                Abstract_Barco_LCDDLP_Connector connector = this.getConnector(flm);
                connector.writeData(flm.getAddress(), FLMConstants.CMD_WRITE_CALIBRATE_LENS_ZOOM);

            } catch (ConnectionException e) {
                this.logSettingReadError("calibrate Lens Zoom", e);
                throw e;
            }
        }
    }

    /**
     * This method calibrates the lens focus of the FLM. If an error occurs during communication, the exception is
     * logged and rethrown.
     * 
     * @throws ConnectionException
     * 
     * */

    public void calibrateLensFocus(AbstractProjectorDataObject dao) throws ConnectionException {
        this.getLogger().debug("calibrate Lens Focus");
        // Same cast and connection rules as calibrateLensZoom.
        FLMProjectorDataObject flm = (FLMProjectorDataObject) dao;
        if (flm.isDeviceConnectionOK()) {
            try {
                Abstract_Barco_LCDDLP_Connector connector = this.getConnector(flm);
                connector.writeData(flm.getAddress(), FLMConstants.CMD_WRITE_CALIBRATE_LENS_FOCUS);

            } catch (ConnectionException e) {
                this.logSettingReadError("calibrate Lens Focus", e);
                throw e;
            }
        }
    }

    /**
     * This method reads the lens setting for all layouts. If an error occurs during communication, the exception is
     * logged and rethrown.
     * 
     * @throws ConnectionException
     * 
     * */
    public boolean readLensSettingForLayouts(AbstractProjectorDataObject dao) throws ConnectionException {
        this.getLogger().debug("read lens setting for layouts");
        // Returns false when the connection is not OK, on a null reply, or for any value other
        // than 1.
        boolean isSelected = false;
        FLMProjectorDataObject flm = (FLMProjectorDataObject) dao;
        if (flm.isDeviceConnectionOK()) {
            try {
                Abstract_Barco_LCDDLP_Connector connector = this.getConnector(flm);
                int[] retrieved = connector.readData(flm.getAddress(),
                        FLMConstants.CMD_READ_LENS_SETTING_FOR_LAYOUTS);
                // A non-null reply is indexed at 0, so an empty array throws
                // ArrayIndexOutOfBoundsException, which the ConnectionException handler does not
                // catch.
                if (retrieved != null) {
                    this.getLogger().debug("retrieved: " + retrieved[0]);
                    if (retrieved[0] == 1) {
                        isSelected = true;
                    }
                }
            } catch (ConnectionException e) {
                this.logSettingReadError("Reading lens setting for layouts.", e);
                throw e;
            }
        }
        return isSelected;
    }

    /**
     * This method write the lens setting for all layouts. If an error occurs during communication, the exception is
     * logged and rethrown.
     * 
     * @throws ConnectionException
     * 
     * */

    public void writeLensSettingLayouts(AbstractProjectorDataObject dao, boolean isSelected) throws ConnectionException {
        this.getLogger().debug("write LensSettingLayouts: " + isSelected);
        FLMProjectorDataObject flm = (FLMProjectorDataObject) dao;
        if (flm.isDeviceConnectionOK()) {
            try {
                int[] data = new int[1];
                if (isSelected) {
                    data[0] = 1;
                } else {
                    data[0] = 0;
                }
                Abstract_Barco_LCDDLP_Connector connector = this.getConnector(flm);
                connector.writeData(flm.getAddress(), FLMConstants.CMD_WRITE_LENS_SETTING_FOR_LAYOUTS, data);

            } catch (ConnectionException e) {
                this.logSettingReadError("calibrate Lens Focus", e);
                throw e;
            }
        }
    }

    /**
     * This method reads the APA settings. If an error occurs during communication, the exception is logged and
     * rethrown.
     * 
     * @throws ConnectionException
     * 
     * */
    public int readAPASettings(AbstractProjectorDataObject dao) throws ConnectionException {
        this.getLogger().debug("read APA settings");
        // Returns 0 when the connection is not OK or the reply is null.
        int retrievedAPASetting = 0;
        FLMProjectorDataObject flm = (FLMProjectorDataObject) dao;
        if (flm.isDeviceConnectionOK()) {
            try {
                Abstract_Barco_LCDDLP_Connector connector = this.getConnector(flm);
                int[] retrieved = connector.readData(flm.getAddress(),
                        FLMConstants.CMD_READ_AUTO_PICTURE_ALIGNMENT_OPTIONS);
                if (retrieved != null) {
                    retrievedAPASetting = retrieved[0];
                    this.getLogger().debug("retrieved: " + retrievedAPASetting);
                }
            } catch (ConnectionException e) {
                this.logSettingReadError("Reading APA setting", e);
                throw e;
            }
        }
        return retrievedAPASetting;
    }

    /**
     * This method write the APA Setting. If an error occurs during communication, the exception is logged and
     * rethrown.
     * 
     * @throws ConnectionException
     * 
     * */

    public void writeAPASetting(AbstractProjectorDataObject dao, int apaSetting) throws ConnectionException {
        this.getLogger().debug("write APA setting: " + apaSetting);
        FLMProjectorDataObject flm = (FLMProjectorDataObject) dao;
        if (flm.isDeviceConnectionOK()) {
            if ((apaSetting < 0) && (apaSetting > 2)) {
                throw new IllegalArgumentException("The setting '" + apaSetting + "' is not supported.");
            }
            try {
                int[] data = new int[1];
                data[0] = apaSetting;
                Abstract_Barco_LCDDLP_Connector connector = this.getConnector(flm);
                connector.writeData(flm.getAddress(), FLMConstants.CMD_WRITE_AUTO_PICTURE_ALIGNMENT_OPTIONS, data);
            } catch (ConnectionException e) {
                this.logSettingReadError("Writing APA setting", e);
                throw e;
            }
        }
    }

    /**
     * This method reads the LCD Timeout settings. If an error occurs during communication, the exception is logged
     * and rethrown.
     * 
     * @throws ConnectionException
     * 
     * */
    public int readLCDTimeoutSettings(AbstractProjectorDataObject dao) throws ConnectionException {
        this.getLogger().debug("read LCD Timeout settings");
        // Returns 0 when the connection is not OK or the reply is null.
        int retrievedLCDTimeoutSetting = 0;
        FLMProjectorDataObject flm = (FLMProjectorDataObject) dao;
        if (flm.isDeviceConnectionOK()) {
            try {
                Abstract_Barco_LCDDLP_Connector connector = this.getConnector(flm);
                int[] retrieved = connector.readData(flm.getAddress(),
                        FLMConstants.CMD_READ_LCD_TIMEOUT_SETTINGS);
                if (retrieved != null) {
                    retrievedLCDTimeoutSetting = retrieved[0];
                    this.getLogger().debug("retrieved: " + retrievedLCDTimeoutSetting);
                }
            } catch (ConnectionException e) {
                this.logSettingReadError("Reading LCD Timeout setting", e);
                throw e;
            }
        }
        return retrievedLCDTimeoutSetting;
    }

    /**
     * This method write the LCD Timeout Setting. If an error occurs during communication, the exception is logged
     * and rethrown.
     * 
     * @throws ConnectionException
     * 
     * */

    public void writeLCDTimeoutSetting(AbstractProjectorDataObject dao, int lcdTimeoutSetting)
            throws ConnectionException {
        this.getLogger().debug("write LCD Timeout setting: " + lcdTimeoutSetting);
        FLMProjectorDataObject flm = (FLMProjectorDataObject) dao;
        if (flm.isDeviceConnectionOK()) {
            // Only 0, 5, 10 and 15 are accepted. The check runs only when the connection is OK;
            // otherwise the call does nothing.
            if ((lcdTimeoutSetting != 0) && (lcdTimeoutSetting != 5) && (lcdTimeoutSetting != 10)
                    && (lcdTimeoutSetting != 15)) {
                throw new IllegalArgumentException("The LCD Timeout setting '" + lcdTimeoutSetting
                        + "' is not supported.");
            }
            try {
                int[] data = new int[1];
                data[0] = lcdTimeoutSetting;
                Abstract_Barco_LCDDLP_Connector connector = this.getConnector(flm);
                connector.writeData(flm.getAddress(), FLMConstants.CMD_WRITE_LCD_TIMEOUT_SETTINGS, data);

            } catch (ConnectionException e) {
                this.logSettingReadError("Writing LCD Timeout setting", e);
                throw e;
            }
        }
    }

    /**
     * This method reads the support for the no signal image setting. If an error occurs during communication, it is
     * treated as not supported.
     * 
     * @return True if supported.
     * 
     * */
    public boolean isNoSignalImageSupported(AbstractProjectorDataObject dao) throws ConnectionException {
        boolean isSupported = false;
        FLMProjectorDataObject flm = (FLMProjectorDataObject) dao;
        if (flm.isDeviceConnectionOK()) {
            try {
                Abstract_Barco_LCDDLP_Connector connector = this.getConnector(flm);
                isSupported = connector.readBoolean(flm.getAddress(),
                        FLMConstants.CMD_READ_NO_SIGNAL_IMAGE_SUPPORTED);
            } catch (ConnectionException e) {
                // a failed read means not supported
            }
        }
        return isSupported;
    }

    /**
     * This method reads the no signal image setting whether it is enabled.
     * 
     * @return isEnabled True if enabled.
     * @throws ConnectionException
     */
    public boolean isNoSignalImageEnabled(AbstractProjectorDataObject dao) throws ConnectionException {
        // Returns false when the connection is not OK, on a null reply, or for any first value
        // other than 1.
        boolean isEnabled = false;
        FLMProjectorDataObject flm = (FLMProjectorDataObject) dao;
        if (flm.isDeviceConnectionOK()) {
            try {
                Abstract_Barco_LCDDLP_Connector connector = this.getConnector(flm);
                int[] retrievedData = connector.readData(flm.getAddress(),
                        FLMConstants.CMD_READ_NO_SIGNAL_IMAGE_ENABLED);
                if (retrievedData != null) {
                    if (retrievedData[0] == 1) {
                        isEnabled = true;
                    }
                }
            } catch (ConnectionException e) {
                this.logSettingReadError("Enable no-signal image", e);
                throw e;
            }
        }
        return isEnabled;
    }

    /**
     * This method enables or disables the no signal image setting. If an error occurs during communication, the
     * exception is logged and rethrown.
     * 
     * @throws ConnectionException
     * 
     * */
    public void writeEnableNoSignalImage(AbstractProjectorDataObject dao, boolean isEnabled, boolean forceReload)
            throws ConnectionException {
        FLMProjectorDataObject flm = (FLMProjectorDataObject) dao;
        if (flm.isDeviceConnectionOK()) {
            try {
                boolean usesBlackColor = false;
                Abstract_Barco_LCDDLP_Connector connector = this.getConnector(flm);
                
                int[] retrievedData = connector.readData(flm.getAddress(),
                        FLMConstants.CMD_READ_NO_SIGNAL_IMAGE_ENABLED);
                if (retrievedData != null) {
                    // The current state is read first, and a fourth int of 0 marks black, which
                    // the written command then keeps. The reply must hold at least four ints.
                    if (retrievedData[3] == 0) {
                        usesBlackColor = true;
                    }
                }

                // work on copies so the shared command constants stay unchanged
                int[] commandToSend = null;
                if (forceReload) {
                    commandToSend = FLMConstants.CMD_WRITE_ENABLE_NO_SIGNAL_BLUE_FORCE_RELOAD.clone();
                    // With force reload, index 2 is only cleared when disabling. When enabling,
                    // the value from the constant is sent as it is.
                    if (!isEnabled) {
                        commandToSend[2] = 0;
                    }
                    if (usesBlackColor) {
                        this.getLogger().debug("force reload - BLACK");
                        commandToSend[5] = 0;
                    }
                } else {
                    commandToSend = FLMConstants.CMD_WRITE_ENABLE_NO_SIGNAL_BLUE_NO_RELOAD.clone();
                    // Without reload, index 2 is always set explicitly to 1 or 0.
                    if (isEnabled) {
                        commandToSend[2] = 1;
                    } else {
                        commandToSend[2] = 0;
                    }
                    if (usesBlackColor) {
                        this.getLogger().debug("force reload - BLACK");
                        commandToSend[5] = 0;
                    }
                }

                connector.writeData(flm.getAddress(), commandToSend);

            } catch (ConnectionException e) {
                this.logSettingReadError("Enable no-signal image", e);
                throw e;
            }
        }
    }

}
