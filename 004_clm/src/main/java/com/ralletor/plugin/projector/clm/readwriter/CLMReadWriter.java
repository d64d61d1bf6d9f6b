/*
 * Reads and writes the state of a CLM device through a connector looked up for each projector. It
 * covers layout windows, aspect ratios, file loading, factory reset, the embedded software
 * version, and the APA and LCD timeout options. Layout refreshes and per-item reads fill
 * LayoutItem and WindowEntity objects from int-array replies. Writes encode the same objects back
 * into int arrays, sent behind a window prefix built from the item ID. Refresh requests are
 * matched by substring, so several reads can be combined in one level, while write levels must
 * match exactly. Connection failures are logged and then either rethrown or absorbed, as noted at
 * each method.
 */
package com.ralletor.plugin.projector.clm.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.clm.CLMConstants;
import com.ralletor.plugin.projector.clm.dao.CLMProfileDataObject;
import com.ralletor.plugin.projector.clm.dao.CLMProjectorDataObject;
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

/**
 * Holds no fields of its own. Requests it does not handle itself go to a new CommandReadWriter or
 * LayoutReadWriter created for that call, so no state is kept between calls beyond what lives in
 * the data objects.
 */
public class CLMReadWriter extends AbstractProjectorBasedReadWriter {


    @Override
    public boolean isLevelSupported(String level) {
        // Every level string is accepted here, so the selection of what to do happens inside the
        // process and read methods, where unknown levels simply do nothing.
        return true;
    }

    /**
     * Retrieves & checks embedded software version of a device
     * @param projector The dao representation of the device.
     * @param expectedEmbeddedSoftwareVersion Checks if the retrieved embedded software version is this version or higher.
     * @return true if the embedded software version is this version or higher otherwise false
     * @throws ConnectionException
     */
    public  boolean usesEmbeddedSoftwareOrHigher(AbstractProjectorDataObject projector, String expectedEmbeddedSoftwareVersion) throws ConnectionException {
        boolean usesExpectedEmbeddedVersionOrHigher = false;

        // readSettings only queries the device while the connection is OK and the version is not
        // yet stored, so the value fetched next may be a cached one, a fresh one, or null.
        this.readSettings(projector, "embedded.software.version");
        String retrievedEmbeddedSoftware = projector.getSetting("embedded.software.version");
        this.getLogger().debug("retrievedEmbeddedSoftware: " + retrievedEmbeddedSoftware);

        // The expected version is set as current and the device's version as new, so a
        // newer-or-same result means the device is at or above the expected version, matching the
        // method contract above.
        FileVersionInfo check = new FileVersionInfo(null, null); //only used to compare the two versions
        check.setCurrentVersion(expectedEmbeddedSoftwareVersion);
        check.setNewVersion(retrievedEmbeddedSoftware);

        if (check.hasNewerVersion() || (check.hasSameVersion())){
            this.getLogger().debug("CLM '" + projector.getName() + "' uses embedded software version '" + retrievedEmbeddedSoftware + "', this is same or higher as '" + expectedEmbeddedSoftwareVersion + "'.");
            usesExpectedEmbeddedVersionOrHigher = true;
        } else {
            this.getLogger().debug("CLM '" + projector.getName() + "' uses embedded software version '" + retrievedEmbeddedSoftware + "', this is lower than '" + expectedEmbeddedSoftwareVersion + "'.");
        }
        return usesExpectedEmbeddedVersionOrHigher;
    }

    @Override
    public Object processCommandDataObject(CommandDataObject commandDAO) throws ApplyException {
        // A null command raises IllegalArgumentException, not ApplyException, so callers that
        // catch only ApplyException will not see it handled.
        if (commandDAO == null){
            throw new IllegalArgumentException("The command should not be null.");
        }

        getLogger().debug("Processing command '" + commandDAO.getCommand() + "'");
        Object returnValue = null; //the processed is not always returning some interesting



        // file.load is always handled locally. restore.to.factory is handled locally only when the
        // reset setting is 0 or more; with -1 it falls through to the generic CommandReadWriter
        // like any other command. Only that generic branch can produce a return value; the two
        // local branches leave it null.
        if (commandDAO.getCommand().equals("file.load")){
            this.processFileLoad(commandDAO);
        }
        else if (commandDAO.getCommand().equals("restore.to.factory") && commandDAO.getSettingAsInt("reset.to.factory.setting.properties") > -1){
            this.processResetToFactorySettings(commandDAO);
        }
        else {
            CommandReadWriter rw = new CommandReadWriter();
            returnValue = rw.process(commandDAO);
        }
        return returnValue;
    }


    /**
     * Hands the reset setting value to CommandReadWriter.handleRestoreToFactory and wraps any
     * ConnectionException in ApplyException, so processCommandDataObject only has to declare one
     * checked exception type.
     */
    private void processResetToFactorySettings(CommandDataObject commandDAO) throws ApplyException {
        this.getLogger().debug("Resetting to factory settings");
        int resetSetting = commandDAO.getSettingAsInt("reset.to.factory.setting.properties");
        CommandReadWriter rw = new CommandReadWriter();
        try {
            rw.handleRestoreToFactory(commandDAO, resetSetting);
        } catch (ConnectionException e) {
            throw new ApplyException("Error while resetting.", e);
        }
    }


    /**
     * Sends the file name as a C string. Without an input, the plain file-load command is used.
     * With an input, the command is aimed at the layout window showing that input's slot. A failed
     * connector lookup aborts with ApplyException, while a failed write is only logged and the
     * method returns normally.
     */
    private void processFileLoad(CommandDataObject commandDAO) throws ApplyException {
        Abstract_Barco_LCDDLP_Connector connector = null;
        try {
            connector = this.getConnector(commandDAO.getProjector());
        } catch (ConnectionException e) {
            logConnectionError(e);
            throw new ApplyException("Connection problems for processing command '" + commandDAO.getCommand() + "'.", e);
        }
        // The command argument is the file name in both branches; it is also what appears in the
        // error log.
        String fileToLoad = commandDAO.getCommandArgument();

        if (commandDAO.getInput() == null) {
            try {
                connector.writeCString(commandDAO.getProjector().getAddress(), Barco_LCDDLP_Constants.CMD_FILE_LOAD, fileToLoad);
            }
            catch (ConnectionException e){
                logErrorMsg("Failed to load file '" + fileToLoad + "'", e);
            }
        } else {

            try {
            /*Find the layout window that is assigned to the input's slot*/
                int windowNumber = 0;
                boolean windowfound = false;
                // Picks the first layout item whose slot equals the input's slot. For example,
                // with an input in slot 2 and items on slots 1 and 2, the second item's ID becomes
                // the window prefix. If no item matches, windowfound stays false and nothing is
                // sent, without any log entry.
                for (LayoutItem window : commandDAO.getProjector().getLayoutDataObject().getItems()) {
                    if (window.getSlotNumber() == commandDAO.getInput().getSlotNumber()) {
                        windowNumber = window.getID();
                        windowfound = true;
                        break;
                    }
                }
                if (windowfound){
                    connector.writeCString(commandDAO.getProjector().getAddress(), ReadWriterUtils.prependLayoutWindowPrefix(windowNumber, Barco_LCDDLP_Constants.CMD_FILE_LOAD), fileToLoad);
                }

            }
            catch (ConnectionException e){
                logErrorMsg("Failed to load file '" + fileToLoad + "'", e);

            }
        }
    }




    @Override
    public Object processLayoutItem(LayoutItem item, String level) throws ApplyException {
        // Refresh levels are tested with contains, so one level such as
        // dao.refresh.slot.number.read.inputwindow runs both matching reads in the order below.
        // Write levels must equal one keyword exactly and run one action. Any exception is
        // rewrapped as ApplyException keeping its message, and unknown levels do nothing.
        if (level.contains("dao.refresh")) {

            try {
                if (level.contains("slot.number")){
                    this.readInputSlotNumber(item);
                }
                if (level.contains("use.native.resolution")){
                    this.readLayoutItemNativeResolution(item);
                }
                if (level.contains("read.inputwindow")){
                    this.readInputWindow(item);
                }
                if (level.contains("outputwindow.border.visible")){
                    this.readOutputWindowBorder(item);
                }
            }
            catch (Exception e) {
                throw new ApplyException(e.getMessage(), e);
            }
        } else {
            try {
                if (level.equals("slot.number")) {
                    this.writeInputSlotNumber(item);
                }
                else if (level.equals("selected")){
                    this.handleWindowSelection(item);
                }
                else if (level.equals("win")) {
                    // The win level writes position and size first, then visibility, then aspect
                    // ratio. An exception in any step skips the later ones, including the
                    // input-window reread.
                    this.writeWindowData(item);
                    this.writeLayoutItemStatus(item);
                    this.writeAspectRatio(item);
                     //reread the input window - for layout designer display purpose
                     this.readInputWindow(item);
                }
                else if (level.equals("status")) {
                    this.writeLayoutItemStatus(item);
                } else if (level.equals("use.native.resolution")) {
                    this.writeLayoutItemNativeResolution(item);
                }else if (level.equals("outputwindow.border.visible")) {
                    this.writeOutputWindowBorder(item);
                }
            } catch (Exception e) {
                throw new ApplyException(e.getMessage(), e);
            }
        }

        return null; //no problems, no return
    }

    /**
     * Only the exact level dao.refresh runs the full read. It reads each item's output window,
     * slot relation and aspect ratio, plus its input window when supported. It then loads the
     * layout file and reads which window is selected. Any exception stops that sequence and
     * returns null without rethrowing, so later items, the layout file and the selection stay
     * unread. Levels containing filename go to LayoutReadWriter; the method returns null in every
     * case.
     */
    public Object processLayout(LayoutDataObject layout, String level) throws ApplyException {


        LayoutReadWriter layoutRW = new LayoutReadWriter();
        if (level.equals("dao.refresh")) {
            try {
                for (LayoutItem item : layout.getItems()) {
                    this.readWindowData(item);
                    this.readWindowSlotRelation(item);
                    this.readWindowAspectRatio(item);
                    if (layout.getProjector().supportsInputWindow()) {
                        this.readInputWindow(item);
                    }
                }

                layoutRW.readLayoutFile(layout);
                this.readWindowSelected(layout);
            } catch (Exception e) {
                return null;
            }
        }
        else if (level.contains("filename")){
            layoutRW.processLayoutDataObject(layout, level);
        }

        return null;
    }

    /**
     * The device answers with one value. A 0 marks item 0 selected and item 1 not, and a 1 does
     * the reverse. Any other value, or an empty or null reply, leaves both flags unchanged. The
     * code reads items 0 and 1 directly, so the layout is expected to hold at least two items.
     * Failures are logged and rethrown.
     */
    public void readWindowSelected(LayoutDataObject layout) throws Exception {
        try {
            Abstract_Barco_LCDDLP_Connector connector = this.getConnector(layout.getProjector());
            int[] returnData = connector.readData(layout.getProjector().getAddress(), Barco_LCDDLP_Constants.CMD_READ_WINDOW_SELECTED);
            if ((returnData != null) && (returnData.length > 0)){
                if ((returnData[0] == 0) || (returnData[0] == 1)) {
                    layout.getItem(0).setSelected(returnData[0] == 0 );
                    layout.getItem(1).setSelected(returnData[0] == 1);
                }
            }
        }catch(Exception e) {
            this.logErrorMsg("Failed to read selected window", e);
            throw (e);
        }
    }

    public void handleWindowSelection(LayoutItem item) throws Exception {
        try {
            Abstract_Barco_LCDDLP_Connector connector = this.getConnector(item.getLayoutDAO().getProjector());
            // prependLayoutWindowPrefix is given a null command, so the frame carries only the
            // window prefix for this item's ID. Sending it with null data is the whole selection
            // request.
            int[] cmd = ReadWriterUtils.prependLayoutWindowPrefix(item.getID(), null);
            connector.writeData(item.getLayoutDAO().getProjector().getAddress(), cmd, null);
        }  catch (ConnectionException e) {
            this.logErrorMsg("Failed to select window", e);
            throw (e);
        }
    }


    public void readInputSlotNumber(LayoutItem item) throws Exception {
        try {
            Abstract_Barco_LCDDLP_Connector connector = this.getConnector(item.getLayoutDAO().getProjector());
            // The slot is the second reply value and is stored only when below 5, so a reply such
            // as 7 leaves the item's previous slot in place. A ConnectionException is logged and
            // absorbed rather than rethrown; other exceptions still propagate.
            int[] returnData = connector.readData(item.getLayoutDAO().getProjector().getAddress(),
                    ReadWriterUtils.prependLayoutWindowPrefix(item.getID(), Barco_LCDDLP_Constants.CMD_INPUT_READ_SELECT_SLOT), Barco_LCDDLP_Constants.CMD_INPUT_READ_SELECT_SLOT.length);
            //ignore reads in case slot number is invalid (i.e. AV signaling)
            if ((returnData != null) && (returnData.length > 1)) {
                if (returnData[1] < 5) item.setSlotNumber(returnData[1]);
            }
        }
        catch (ConnectionException e) {
            this.logSettingReadError("slot number", e);
        }
    }

    public void writeInputSlotNumber(LayoutItem item) throws Exception {
        try {
            int[] cmd;
            int i, j;
            // The frame is built by hand because the slot value must follow the command: prefix,
            // item ID, select-input command, then the slot. With a two-value prefix and a
            // two-value command, for instance, the length is 2 + 1 + 2 + 1 = 6 and the slot lands
            // in cmd[5].
            int length = Barco_LCDDLP_Constants.CMD_LAYOUT_WINDOW_PREFIX.length + 1 +
                    Barco_LCDDLP_Constants.CMD_INPUT_WRITE_SELECT_INPUT.length + 1;
            cmd = new int[length];
            for (i = 0; i < Barco_LCDDLP_Constants.CMD_LAYOUT_WINDOW_PREFIX.length; i++) {
                cmd[i] = Barco_LCDDLP_Constants.CMD_LAYOUT_WINDOW_PREFIX[i];
            }
            cmd[i++] = item.getID();
            for (j = 0; j < Barco_LCDDLP_Constants.CMD_INPUT_WRITE_SELECT_INPUT.length; j++) {
                cmd[i + j] =  Barco_LCDDLP_Constants.CMD_INPUT_WRITE_SELECT_INPUT[j];
            }
            // After the copy loop, j equals the command length, so i now indexes the final cell
            // reserved for the slot value.
            i += j;
            cmd[i] = item.getSlotNumber(); //value

            Abstract_Barco_LCDDLP_Connector connector = this.getConnector(item.getLayoutDAO().getProjector());
            connector.writeData(item.getLayoutDAO().getProjector().getAddress(), cmd);

            // Refreshes both items' selected flags from the device after the slot write; a failure
            // in that read also propagates out of this method.
            this.readWindowSelected(item.getLayoutDAO());
        }
        catch (ConnectionException e) {
            this.logErrorMsg("Failed to set input slot number", e);
            throw(e);
        }
    }

    public void readLayoutItemNativeResolution(LayoutItem item) throws Exception {

        try {
            Abstract_Barco_LCDDLP_Connector connector = this.getConnector(item.getLayoutDAO().getProjector());
            int[] readData = connector.readData(item.getLayoutDAO().getProjector().getAddress(),ReadWriterUtils.prependLayoutWindowPrefix(item.getID(), Barco_LCDDLP_Constants.CMD_LAYOUT_READ_WINDOW_NATIVE),
                    Barco_LCDDLP_Constants.CMD_LAYOUT_READ_WINDOW_NATIVE.length);

            // The reply must hold exactly two values, and the second is the flag, where any
            // non-zero value means native resolution. A null reply or another length becomes an
            // exception that is logged and rethrown.
            if (readData == null || readData.length != 2) {
                throw new Exception("invalid return data");
            }
            item.setUseNativeResolution(readData[1] != 0);
        }
        catch (Exception e) {
            this.logErrorMsg("Failed to read window native resolution", e);
            throw(e);
        }
    }

    public void writeLayoutItemNativeResolution(LayoutItem item) throws Exception {
        // The payload mirrors the read reply: a leading 0 followed by 1 for native resolution or 0
        // otherwise.
        int[] data = new int[2];
        data[0] = 0;

        data[1] = (item.isUsingNativeResolution() ? 1 : 0);

        try {
            Abstract_Barco_LCDDLP_Connector connector = this.getConnector(item.getLayoutDAO().getProjector());
            connector.writeData(item.getLayoutDAO().getProjector().getAddress(), ReadWriterUtils.prependLayoutWindowPrefix(item.getID(), Barco_LCDDLP_Constants.CMD_LAYOUT_WRITE_WINDOW_NATIVE), data);
        }
        catch (ConnectionException e){
            this.logErrorMsg("Failed to write window native resolution", e);
            throw(e);
        }
    }


    /**
     * Fills the window's output position, size, visibility and z order. Every exception is logged
     * and absorbed, so a failed read leaves the earlier values in place and lets a layout refresh
     * carry on with the other reads.
     */
    public void readWindowData(LayoutItem item){
        try {
            AbstractProjectorDataObject projector = item.getLayoutDAO().getProjector();
            Abstract_Barco_LCDDLP_Connector connector = this.getConnector(projector);


            short avX = (short)0, avY = (short)0,	avW =(short)0, avH = (short)0;
            int avZ = 0;
            int[] returnData =  connector.readData(projector.getAddress(),
                    ReadWriterUtils.prependLayoutWindowPrefix(item.getID(), Barco_LCDDLP_Constants.CMD_LAYOUT_READ_OUTPUTWINDOW),
                    Barco_LCDDLP_Constants.CMD_LAYOUT_READ_OUTPUTWINDOW.length);

            if ((returnData != null) && (returnData.length > 7)) {
                // Each field is two values, high byte first, so width bytes 0x07, 0x80 give (7 <<
                // 8) + 128 = 1920. The short cast turns totals of 0x8000 and above negative: 0xFF,
                // 0xFF reads as -1. Replies of eight values or fewer leave the window untouched.
                avX = (short)((returnData[0] << 8) + (short)returnData[1]);
                avY = (short)((returnData[2] << 8) + (short)returnData[3]);
                avW = (short)((returnData[4] << 8) + (short)returnData[5]);
                avH = (short)((returnData[6] << 8) + (short)returnData[7]);
                WindowEntity window = item.getWindow();
                if (window != null) {
                    window.setX(avX);
                    window.setY(avY);
                    window.setWidth(avW);
                    window.setHeight(avH);
                    this.getLogger().debug("readWindowData() -> output window = " + window.getOutputWindow().toString());
                }
            }

            // Visibility defaults to true when the enabled reply is null or shorter than two
            // values; otherwise the second value decides, with non-zero meaning visible.
            boolean enabled = true;
            returnData = null;
            returnData =  connector.readData(projector.getAddress(),
                    ReadWriterUtils.prependLayoutWindowPrefix(item.getID(), Barco_LCDDLP_Constants.CMD_LAYOUT_READ_WINDOW_ENABLED),
                    Barco_LCDDLP_Constants.CMD_LAYOUT_READ_WINDOW_ENABLED.length);

            if ((returnData != null) && (returnData.length > 1)) {
                if (returnData[1]!= 0) {
                    enabled= true;
                }
                else enabled= false;
            }

            // The z order is not read from the device; item 0 always gets 0 and every other item
            // gets 1.
            if (item.getID() == 0) avZ = 0;
            else avZ = 1;  //see the  SHB manual "window.zorder.low"  "window.zorder.high"

            WindowEntity window = item.getWindow();
            if (window != null) {
                window.setVisibility(enabled);
                window.setZOrder(avZ);
            }
        } catch (Exception e) {
            this.logErrorMsg("Failed to retrieve window data", e);
        }
    }


    public void writeWindowData(LayoutItem item) throws Exception {
        int[] data = new int[8];
        // Each of x, y, width and height is split into a high byte and a low byte, the inverse of
        // readWindowData: x = 1920 gives 7 and 128. Only the low 16 bits survive. The window is
        // dereferenced without a null check, so the item must have one.
        data[0] = (item.getWindow().getX() & 0xFF00) >> 8;
        data[1] = item.getWindow().getX() & 0x00FF;
        data[2] = (item.getWindow().getY() & 0xFF00) >> 8;
        data[3] = item.getWindow().getY() & 0x00FF;
        data[4] = (item.getWindow().getWidth() & 0xFF00) >> 8;
        data[5] = item.getWindow().getWidth() & 0x00FF;
        data[6] = (item.getWindow().getHeight() & 0xFF00) >> 8;
        data[7] = item.getWindow().getHeight() & 0x00FF;

        try {
            Abstract_Barco_LCDDLP_Connector connector = this.getConnector(item.getLayoutDAO().getProjector());
            connector.writeData(item.getLayoutDAO().getProjector().getAddress(), ReadWriterUtils.prependLayoutWindowPrefix(item.getID(), Barco_LCDDLP_Constants.CMD_LAYOUT_WRITE_OUTPUTWINDOW), data);
        }
        catch (Exception e) {
            this.logErrorMsg("Failed to write CLM window coordinates & size", e);
            throw e;
        }
    }

    /**
     * Uses the same two-byte decoding as readWindowData but stores into the input-window fields.
     * It returns without any device traffic when the projector lacks input-window support, and,
     * unlike readWindowData, rethrows failures after logging.
     */
    public void readInputWindow(LayoutItem item) throws Exception {
        AbstractProjectorDataObject projector = item.getLayoutDAO().getProjector();

        //not all projectors supports input windows
        if (!projector.supportsInputWindow()) return;

        try {
            Abstract_Barco_LCDDLP_Connector connector = this.getConnector(projector);

            short rwX = 0,	rwY = 0, rwW = 0, rwH = 0;

            int[] returnData =  connector.readData(projector.getAddress(),
                    ReadWriterUtils.prependLayoutWindowPrefix(item.getID(), Barco_LCDDLP_Constants.CMD_LAYOUT_READ_INPUTWINDOW),
                    Barco_LCDDLP_Constants.CMD_LAYOUT_READ_INPUTWINDOW.length);

            if ((returnData != null) && (returnData.length > 7)) {
                rwX = (short)((returnData[0] << 8) + (short)returnData[1]);
                rwY = (short)((returnData[2] << 8) + (short)returnData[3]);
                rwW = (short)((returnData[4] << 8) + (short)returnData[5]);
                rwH = (short)((returnData[6] << 8) + (short)returnData[7]);

                WindowEntity window = item.getWindow();

                if (window != null) {
                    window.setInputWinX(rwX);
                    window.setInputWinY(rwY);
                    window.setInputWinWidth(rwW);
                    window.setInputWinHeight(rwH);
                }
            }
        }
        catch (Exception e) {
            this.logErrorMsg("Failed to retrieve window data", e);
            throw e;
        }
    }

    public void writeLayoutItemStatus(LayoutItem item) throws Exception {
        int[] data = new int[2];
        data[0] = 0;
        // Uses the same two-value shape as the native resolution write: 0, then 1 for visible or 0
        // for hidden.
        data[1] = item.getWindow().isVisible() ? 1 : 0;

        try {
            Abstract_Barco_LCDDLP_Connector connector = this.getConnector(item.getLayoutDAO().getProjector());
            connector.writeData(item.getLayoutDAO().getProjector().getAddress(), ReadWriterUtils.prependLayoutWindowPrefix(item.getID(), Barco_LCDDLP_Constants.CMD_LAYOUT_WRITE_WINDOW_ENABLED), data);
        } catch (ConnectionException e) {
            this.logErrorMsg("Failed to write CLM window's visibility", e);
            throw e;
        }
    }

    public void readOutputWindowBorder(LayoutItem item) throws Exception {
        try {
            Abstract_Barco_LCDDLP_Connector connector = this.getConnector(item.getLayoutDAO().getProjector());
            int[] readData = connector.readData(item.getLayoutDAO().getProjector().getAddress(),ReadWriterUtils.prependLayoutWindowPrefix(item.getID(), Barco_LCDDLP_Constants.CMD_LAYOUT_READ_OUTPUTWINDOW_BORDER),
                    Barco_LCDDLP_Constants.CMD_LAYOUT_READ_OUTPUTWINDOW_BORDER.length);

            // As with the native resolution read, a null reply or one that is not exactly two
            // values is turned into an exception, logged and rethrown.
            if (readData == null || readData.length != 2) {
                throw new Exception("invalid return data");
            }
            item.setOutputWindowBorderVisible(readData[1] != 0 ); //0=disable 1=enable

        } catch (Exception e) {
            this.logErrorMsg("Failed to read window output border", e);
            throw e;
        }
    }

    public void writeOutputWindowBorder(LayoutItem item) throws Exception {
        int[] cmd = null;
        // On and off are separate command constants sent with no data payload. The chosen one goes
        // out behind this item's window prefix.
        if (item.isOutputWindowBorderVisible()) {
            cmd = Barco_LCDDLP_Constants.CMD_LAYOUT_WRITE_OUTPUTWINDOW_BORDER_ON;
        } else cmd = Barco_LCDDLP_Constants.CMD_LAYOUT_WRITE_OUTPUTWINDOW_BORDER_OFF;

        try {
            Abstract_Barco_LCDDLP_Connector connector = this.getConnector(item.getLayoutDAO().getProjector());
            connector.writeData(item.getLayoutDAO().getProjector().getAddress(), ReadWriterUtils.prependLayoutWindowPrefix(item.getID(), cmd));
        } catch (Exception e) {
            this.logErrorMsg("Failed to write output window border status", e);
            throw e;
        }
    }

    /**
     * Called from the layout refresh. It takes the slot from the first reply value and accepts it
     * only when below 5. An empty reply or a value of 5 or more throws, which is logged, rethrown,
     * and ends the whole refresh in processLayout.
     */
    private void readWindowSlotRelation(LayoutItem item) throws Exception {
        try {
            Abstract_Barco_LCDDLP_Connector connector = this.getConnector(item.getLayoutDAO().getProjector());
            int[] returnData =  connector.readData(item.getLayoutDAO().getProjector().getAddress(),
                    ReadWriterUtils.prependLayoutWindowPrefix(item.getID(), Barco_LCDDLP_Constants.CMD_INPUT_READ_SELECT_SLOT),
                    Barco_LCDDLP_Constants.CMD_INPUT_READ_SELECT_SLOT.length);

            if ((returnData != null) && (returnData.length > 0)) {
                //ignore reads in case slot number is invalid (i.e. AV signaling)
                if (returnData[0] < 5) {
                    item.setSlotNumber(returnData[0]);
                    return;
                }
            }
            throw new Exception("invalid return data");

        } catch (Exception e) {
            this.logErrorMsg("Failed to read window-input relation", e);
            throw e;
        }
    }

    /**
     * Works with layout item.
     */
    public void readWindowAspectRatio(LayoutItem layout) throws Exception {

        AbstractProjectorDataObject projector = layout.getLayoutDAO().getProjector();
        WindowEntity window = layout.getWindow();
        // The list of available aspect ratios is fetched through a profile only while the window
        // reports it as invalid. It is assigned only when aspect ratio is enabled on the window. A
        // failed profile load is logged and does not stop the value read below.
        if (!window.isAspectRatiosValid()) {
            CLMProfileDataObject profile = new CLMProfileDataObject(projector);
            profile.setForAspectRatios("$SHBASPECTRATIOS");
            try {
                ApplyFactory.getInstance().retrieve(profile);
                if (window.isAspectRatioEnabled()) {
                    window.setAvailableAspectRatios(profile.getProfileList());
                }
            } catch (Exception e) {
                this.getLogger().error("Failed to load aspect ratio profile: " + e.getMessage(), e);
            }
        }

        // The current aspect ratio is read on every call, whether or not the profile list was
        // loaded.
        this.readAspectRatioValues(layout);

        this.getLogger().debug("Current aspect ratio id is '" + window.getAspectRatioID() + "' x/y = " + window.getAspectRatioX() + ":" + window.getAspectRatioY() + " = " + window.getAspectRatioValue());
    }


    public void readAspectRatioValues(LayoutItem layout) throws Exception {
        AbstractProjectorDataObject projector = layout.getLayoutDAO().getProjector();
        WindowEntity window = layout.getWindow();

        int[] cmd;
        try {
            Abstract_Barco_LCDDLP_Connector connector = this.getConnector(projector);
            cmd = Barco_LCDDLP_Constants.CMD_ASPECTRATIO_READ;
            // The aspect ratio name is read as a C string behind the window prefix. The x and y
            // values below come from named settings with no window prefix. A null name falls back
            // to 4:3. A name the window rejects throws ApplyException before x and y are read.
            String aspect = connector.readCString(projector.getAddress(), ReadWriterUtils.prependLayoutWindowPrefix(layout.getID(), cmd), cmd.length);
            if (aspect != null) {
                if (!window.setAspectRatioTo(aspect)) {
                    throw new ApplyException("Invalid aspect ratio value '" + aspect + "'");
                }
            } else {
                window.setAspectRatioTo("4:3");
            }

            int arX = connector.readUnsignedInt(projector.getAddress(), "input.aspectratio.x");
            int arY = connector.readUnsignedInt(projector.getAddress(), "input.aspectratio.y");

            // A -1 from readUnsignedInt counts as no value. x and y are stored only when both were
            // read, so x = 16 with y = -1 leaves the previous pair.
            if ((arX != -1) & (arY != -1)) {
                window.setAspectRatioValue(arX, arY);
            }
        } catch (ConnectionException e) {
            this.logErrorMsg("Failed to read aspect ratio x/y values", e);
            throw e;
        }
    }


    private void writeAspectRatio(LayoutItem item) throws Exception {
        WindowEntity window = item.getWindow();

        // Nothing is written for a window without an aspect ratio. A custom ratio writes the name
        // custom and then the x and y settings; any other ratio writes its ID. In both cases the
        // values are read back afterwards.
        if (window.isAspectRatioNone()) {
            return;
        }

        AbstractProjectorDataObject projector = item.getLayoutDAO().getProjector();
        Abstract_Barco_LCDDLP_Connector connector = this.getConnector(projector);

        this.getLogger().debug("Setting aspect ratio for layout " + window.getID() );

        if (window.isAspectRatioCustom()) {
            try {

                connector.writeCString(projector.getAddress(), ReadWriterUtils.prependLayoutWindowPrefix(item.getID(), Barco_LCDDLP_Constants.CMD_ASPECTRATIO_WRITE), "custom");
                connector.writeSettingValue(projector.getAddress(), "input.aspectratio.x", window.getAspectRatioX());
                connector.writeSettingValue(projector.getAddress(), "input.aspectratio.y", window.getAspectRatioY());
            }
            catch (ConnectionException e) {
                this.logErrorMsg("Failed to write custom aspect ratio", e);
                throw e;
            }
        } else {
            String aspectRatioToWrite = window.getAspectRatioID();
            if (aspectRatioToWrite != null) {
                try {
                    String cString = aspectRatioToWrite;
                    // The ID becomes one int per character plus a trailing 0, so 16:9 turns into
                    // 49, 54, 58, 57, 0. A null ID skips the write, but the read-back below still
                    // runs.
                    int[] data = new int[cString.length() + 1];

                    int cnt = 0;
                    for (int i = 0; i < cString.length(); i++) { //copy the characters into a zero-terminated array
                        data[cnt++] = (int)(cString.charAt(i));
                    }
                    data[cnt++] = 0; //terminate
                    // Prefixed with the window ID, as in the custom branch, so it addresses this
                    // layout item only.
                    connector.writeData(item.getLayoutDAO().getProjector().getAddress(), ReadWriterUtils.prependLayoutWindowPrefix(item.getID(), Barco_LCDDLP_Constants.CMD_ASPECTRATIO_WRITE), data);
                    this.getLogger().debug("Aspect ratio set to '" + aspectRatioToWrite + "' for layout item : " + window.getID());
                } catch (ConnectionException e) {
                    this.logErrorMsg("Failed to write aspect ratio", e);
                    throw e;
                }
            }
        }

        // An ApplyException from the read-back is logged and absorbed; the write above has already
        // gone out and is not undone.
        try {
            this.readAspectRatioValues(item);
            this.getLogger().debug("Current aspect ratio id is '" + window.getAspectRatioID() + "' x/y = " + window.getAspectRatioX() + ":" + window.getAspectRatioY() + " = " + window.getAspectRatioValue());
        } catch (ApplyException e) {
            this.logErrorMsg("Failed to read back aspect ratio", e);
        }
    }


    @Override
    public void readSettings(AbstractDataObject dao, String level) throws ConnectionException {
        // for easy one-time settings like the SW version

        if (dao instanceof CLMProjectorDataObject){
            CLMProjectorDataObject clmDAO = (CLMProjectorDataObject)dao;
            // Acts only on CLMProjectorDataObject instances with a working connection. Any other
            // object, or a broken connection, returns without reading or throwing.
            if (clmDAO.isDeviceConnectionOK()) {

               ConnectionException error = null;


            Abstract_Barco_LCDDLP_Connector connector = this.getConnector(clmDAO);
            //embedded software version, only read when not known yet


            if (isReadLevelForSetting(level, "embedded.software.version") &&
                    (clmDAO.getSetting("embedded.software.version") == null)) {
                try {
                    String embeddedSoftwareNbr = connector.readString(clmDAO.getAddress(), Barco_LCDDLP_Constants.CMD_READ_PROJECTOR_SW_VERSION);
                    clmDAO.setSetting("embedded.software.version", embeddedSoftwareNbr);
                } catch (ConnectionException e){
                    this.logSettingReadError("embedded.software.version", e);
                    error = e;
                }
            }

            // A failed version read is logged and then rethrown here, so
            // usesEmbeddedSoftwareOrHigher receives the ConnectionException.
            if (error != null) {
                throw error;
            }
        }
        }
    }


    @Override
    public void writeSettings(AbstractDataObject dao, String level) throws ExtensionInvokeException, ApplyException {
        // Always throws, whatever the object or level; no setting writes go through this class.
        throw new ExtensionInvokeException("writeSettings is not supported");
    }

    @Override
    public int readAPASettings(AbstractProjectorDataObject dao) throws ConnectionException {
        this.getLogger().debug("read APA settings");
        int retrievedAPASetting = 0;
        // The cast expects a CLM data object; any other projector type fails with
        // ClassCastException. The result is 0 when the connection is not OK or the reply is null,
        // otherwise the first reply value.
        CLMProjectorDataObject clm = (CLMProjectorDataObject)dao;
        if (clm.isDeviceConnectionOK()) {
            try {
                Abstract_Barco_LCDDLP_Connector connector = this.getConnector(clm);
                int[] retrieved = connector.readData(clm.getAddress(), CLMConstants.CMD_READ_AUTO_PICTURE_ALIGNMENT_OPTIONS);
                if (retrieved != null) {
                    retrievedAPASetting = retrieved[0];
                    this.getLogger().debug("retrieved: " + retrievedAPASetting);
                }
            } catch (ConnectionException e){
                this.logSettingReadError("Reading APA setting", e);
                throw e;
            }
        }

        return retrievedAPASetting;
    }

    @Override
    public void writeAPASetting(AbstractProjectorDataObject dao, int apaSetting) throws ConnectionException {
        this.getLogger().debug("write APA setting: " + apaSetting);
        CLMProjectorDataObject clm = (CLMProjectorDataObject)dao;
        // When the connection is not OK, the method returns without sending anything and without
        // checking the value.
        if (clm.isDeviceConnectionOK()){
            if ((apaSetting < 0) && (apaSetting > 2)) {
                throw new IllegalArgumentException("The setting '" + apaSetting + "' is not supported.");
            }

            try{
                // The setting is sent as a one-value payload, and a failed write is logged and
                // rethrown.
                int[] data = new int[1];
                data[0] = apaSetting;
                Abstract_Barco_LCDDLP_Connector connector = this.getConnector(clm);
                connector.writeData(clm.getAddress(), CLMConstants.CMD_WRITE_AUTO_PICTURE_ALIGNMENT_OPTIONS, data);
            } catch (ConnectionException e){
                this.logSettingReadError("Writing APA setting", e);
                throw e;
            }
        }
    }

    @Override
    public int readLCDTimeoutSettings(AbstractProjectorDataObject dao) throws ConnectionException {
        this.getLogger().debug("read LCD Timeout settings");
        int retrievedLCDTimeoutSetting = 0;
        // Works like readAPASettings. It returns 0 when the connection is not OK or the reply is
        // null, otherwise the first value of the LCD timeout reply.
        CLMProjectorDataObject clm = (CLMProjectorDataObject)dao;
        if (clm.isDeviceConnectionOK()) {
            try {
                Abstract_Barco_LCDDLP_Connector connector = this.getConnector(clm);
                int[] retrieved = connector.readData(clm.getAddress(), CLMConstants.CMD_READ_LCD_TIMEOUT_SETTINGS);
                if (retrieved != null) {
                    retrievedLCDTimeoutSetting = retrieved[0];
                    this.getLogger().debug("retrieved: " + retrievedLCDTimeoutSetting);
                }
            } catch (ConnectionException e){
                this.logSettingReadError("Reading LCD Timeout setting", e);
                throw e;
            }
        }

        return retrievedLCDTimeoutSetting;
    }

    @Override
    public void writeLCDTimeoutSetting(AbstractProjectorDataObject dao, int lcdTimeoutSetting) throws ConnectionException {
        this.getLogger().debug("write LCD Timeout setting: " + lcdTimeoutSetting);
        CLMProjectorDataObject clm = (CLMProjectorDataObject)dao;
        if (clm.isDeviceConnectionOK()){
            // Only 0, 5, 10 and 15 are accepted; 7, for example, is rejected before any connector
            // is used. The check sits inside the connection test, so with a broken connection no
            // value is checked or sent.
            if ((lcdTimeoutSetting != 0) && (lcdTimeoutSetting != 5) && (lcdTimeoutSetting != 10) && (lcdTimeoutSetting != 15)) {
                throw new IllegalArgumentException("The LCD Timeout setting '" + lcdTimeoutSetting + "' is not supported.");
            }

            try{
                int[] data = new int[1];
                // The accepted timeout is sent as a one-value payload, and a failed write is
                // logged and rethrown.
                data[0] = lcdTimeoutSetting;
                Abstract_Barco_LCDDLP_Connector connector = this.getConnector(clm);
                connector.writeData(clm.getAddress(), CLMConstants.CMD_WRITE_LCD_TIMEOUT_SETTINGS, data);
            } catch (ConnectionException e){
                this.logSettingReadError("Writing LCD Timeout setting", e);
                throw e;
            }
        }
    }
}
