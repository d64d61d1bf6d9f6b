package com.ralletor.ptoolset.core.data.dao;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.comm.Connector;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutDataObject;
import com.ralletor.ptoolset.core.data.dao.snapshot.AbstractDAOSnapShooter;
import com.ralletor.ptoolset.core.data.dao.snapshot.ProjectorDAOSnapShooter;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;
import com.ralletor.toolset.core.configmngt.Snapshooter;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;
import com.ralletor.toolset.core.data.dao.DisplayOptionDataObject;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

/**
 * A projector: a device reached over the Barco LCD/DLP protocol, with input slots holding its
 * inputs, a lamp configuration, alignment, lens and layout children, and its standby, shutter,
 * text, test pattern and image orientation state kept as settings.
 */
public abstract class AbstractProjectorDataObject extends AbstractDeviceDataObject implements Snapshooter {

    private static final long serialVersionUID = 1L;

    /** The way the image is projected. */
    public enum ImageOrientation {
        NORMALFRONT, NORMALREAR, UPSIDEDOWNREAR, UPSIDEDOWNFRONT
    }

    public static final String SETTING_STANDBY = "standby";
    public static final String SETTING_SHUTTER = "shutter";
    public static final String SETTING_SHUTTER_SUPPORTED = "shutter.supported";
    public static final String SETTING_TEXT = "text";
    public static final String SETTING_FREEZE = "freeze";
    public static final String SETTING_RUNTIME = "runtime";
    public static final String SETTING_MODEL_NAME = "model.name";
    public static final String SETTING_TEST_PATTERN = "test.pattern";
    public static final String SETTING_GENERAL_STATUS = "status.general";
    public static final String SETTING_IMAGE_ORIENTATION = "image.orientation";
    public static final String SETTING_PROTOCOL_ADDRESS = "projector.lcddlp.protocol.address";
    public static final String SETTING_INPUT_LOCKING = "input.locking";
    public static final String SETTING_NO_SIGNAL_COLOR = "no.signal.color";
    public static final String SETTING_NO_SIGNAL_SHUTDOWN = "no.signal.shutdown.enabled";
    public static final String SETTING_NO_SIGNAL_TIME = "no.signal.shutdown.time";
    public static final String SETTING_IMAGE_LOAD = "image.load.setting";
    public static final String SETTING_CONTRAST_ENHANCEMENT = "image.contrast.enhancement";
    public static final String SETTING_CUSTOMER_IDENTIFIER = "customer.identifier";
    public static final String SETTING_SWITCHING_EFFECT = "input.switching.effect";
    public static final String SETTING_MINIMUM_FRAME_DELAY = "frame.minimum.delay";
    public static final String SETTING_DMX_MODE = "dmx.mode";
    public static final String SETTING_DMX_ADDRESS = "dmxaddress";

    /** Takes and recalls the snapshots of this projector; set by the projector types that have one. */
    protected AbstractDAOSnapShooter snapShooter;

    protected AbstractProjectorDataObject() {
        super();
    }

    // ------------------------------------------------------------------ what each type tells

    /** @return the number of input slots of the projector */
    public abstract int getMaxSlotCount();

    /** @return a new input of this projector type, or null when it has no inputs */
    public abstract ProjectorInputDataObject doCreateInput();

    /** @return the layout a projector of this type starts with, or null when it has none */
    protected abstract LayoutDataObject doCreateDefaultLayout();

    /** @return the native resolution of the projector */
    public abstract Dimension getProjectorResolution();

    /** @return true when the inputs can be shown in windows */
    public abstract boolean supportsInputWindow();

    /** Adds the lamp configuration of this projector type; a type without lamps adds none. */
    protected void createLampConfiguration() {
        getLogger().debug("No lamp configuration for projector type " + getType());
    }

    /** @return true when the projector shows an on screen display */
    public boolean supportsOnScreenDisplay() {
        return true;
    }

    /** @return true when the projector has a shutter or a pause */
    public boolean supportsShutterOrPause() {
        // An unset value counts as supported, so only a stored false turns the shutter off.
        return getSetting(SETTING_SHUTTER_SUPPORTED) == null || getSettingAsBoolean(SETTING_SHUTTER_SUPPORTED);
    }

    public void setShutterSupported(boolean supported) {
        setSetting(SETTING_SHUTTER_SUPPORTED, supported);
    }

    /** @return true when several projectors can share one serial line, each with its own address */
    public boolean hasSerialDeviceAddress() {
        return true;
    }

    /** @return the baud rate a serial connection to this projector type uses by default */
    public int getDefaultSerialBaudrate() {
        return 115200;
    }

    // ------------------------------------------------------------------ connection

    /**
     * @return the connector of the projector; when the projector is not connected, a connector that
     *         is not connected either, so that using it reports the missing connection
     */
    public Abstract_Barco_LCDDLP_Connector getLCDDLPConnector() {
        Connector c = getConnector();
        // A connector of another kind, or none at all, is passed over and a new one is built
        // below.
        if (c instanceof Abstract_Barco_LCDDLP_Connector) {
            return (Abstract_Barco_LCDDLP_Connector) c;
        }
        try {
            // The new connector is not stored, so each call made while unconnected builds another.
            // The cast relies on createConnector returning an LCD/DLP connector. Any other kind
            // throws ClassCastException here.
            return (Abstract_Barco_LCDDLP_Connector) createConnector(getCommunicationDAO());
        } catch (ConnectionException e) {
            getLogger().error("Cannot create connector for '" + getName() + "': " + e.getMessage());
            // Callers must handle null here, even though the contract speaks of an unconnected
            // connector.
            return null;
        }
    }

    /** @return the address of the projector in the LCD/DLP protocol */
    public int getAddress() {
        String address = getSetting(SETTING_PROTOCOL_ADDRESS);
        // A missing value or one of only blanks counts as unset. The address then comes from the
        // comm settings, and is 1 when there are none.
        if (address != null && address.trim().length() > 0) {
            return getSettingAsInt(SETTING_PROTOCOL_ADDRESS);
        }
        CommunicationDataObject comm = getCommunicationDAO();
        return comm != null ? comm.getAddress() : 1;
    }

    public void setAddress(int address) {
        setSetting(SETTING_PROTOCOL_ADDRESS, address);
    }

    // ------------------------------------------------------------------ state

    public boolean isDeviceInStandby() {
        return getSettingAsBoolean(SETTING_STANDBY);
    }

    /** Standby is kept as "true"/"false": the snapshots hand it on as text that they parse so. */
    public void setDeviceInStandby(boolean standby) {
        setSetting(SETTING_STANDBY, String.valueOf(standby));
    }

    public void applyDeviceInStandby(boolean standby) throws ApplyException {
        applySetting(SETTING_STANDBY, String.valueOf(standby));
    }

    /**
     * Reads the standby state from the projector.
     *
     * @return true when the projector is in standby
     */
    public boolean checkDeviceInStandby() throws ConnectionException {
        try {
            ApplyFactory.getInstance().retrieve(this, SETTING_STANDBY);
        } catch (ConnectionException e) {
            throw e;
        } catch (Exception e) {
            getLogger().error("Failed to read standby state of '" + getName() + "': " + e.getMessage());
        }
        return isDeviceInStandby();
    }

    /** @return true when the shutter is open (kept as "NOT_PAUSED_OPEN" or "PAUSED_CLOSED") */
    public boolean getShutter() {
        // Any other stored value, null included, reads as closed.
        return "NOT_PAUSED_OPEN".equals(getSetting(SETTING_SHUTTER));
    }

    public void setShutter(boolean open) {
        setSetting(SETTING_SHUTTER, open ? "NOT_PAUSED_OPEN" : "PAUSED_CLOSED");
    }

    public boolean getTextOn() {
        return getSettingAsBoolean(SETTING_TEXT);
    }

    public void setTextOn(boolean on) {
        setSetting(SETTING_TEXT, on);
    }

    /** Switches the on-screen text; a projector without an on-screen display has none to switch. */
    public void applyTextOn(boolean on) throws ApplyException {
        if (supportsOnScreenDisplay()) {
            applySetting(SETTING_TEXT, on);
        }
    }

    public String getTestPattern() {
        return getSetting(SETTING_TEST_PATTERN);
    }

    public void setTestPattern(String pattern) {
        setSetting(SETTING_TEST_PATTERN, pattern);
    }

    public void applyTestPattern(String pattern) throws ApplyException {
        applySetting(SETTING_TEST_PATTERN, pattern);
    }

    public String getGeneralStatus() {
        return getSetting(SETTING_GENERAL_STATUS);
    }

    public void setGeneralStatus(String status) {
        setSetting(SETTING_GENERAL_STATUS, status);
    }

    /** @return the image orientation; normal front projection when none is known */
    public ImageOrientation getImageOrientation() {
        String s = getSetting(SETTING_IMAGE_ORIENTATION);
        // Matches the exact enum name, case included. A null, unknown or differently cased value
        // gives NORMALFRONT.
        for (ImageOrientation o : ImageOrientation.values()) {
            if (o.toString().equals(s)) {
                return o;
            }
        }
        return ImageOrientation.NORMALFRONT;
    }

    public void setImageOrientation(ImageOrientation orientation) {
        // The orientation must not be null.
        setSetting(SETTING_IMAGE_ORIENTATION, orientation.toString());
    }

    public void applyImageOrientation(ImageOrientation orientation) throws ApplyException {
        applySetting(SETTING_IMAGE_ORIENTATION, orientation.toString());
    }

    public int getInputLocking() {
        return getSettingAsInt(SETTING_INPUT_LOCKING);
    }

    public void setInputLocking(int locking) {
        setSetting(SETTING_INPUT_LOCKING, locking);
    }

    public void applyInputLocking(int locking) throws ApplyException {
        applySetting(SETTING_INPUT_LOCKING, locking);
    }

    public Color getNoSignalColor() {
        // The color is stored as the packed int of getRGB. new Color(int) ignores the top byte, so
        // the color always reads back opaque. For example, opaque red is stored as -65536
        // (0xFFFF0000) and reads back as opaque red.
        return new Color(getSettingAsInt(SETTING_NO_SIGNAL_COLOR));
    }

    public void setNoSignalColor(Color color) {
        setSetting(SETTING_NO_SIGNAL_COLOR, color.getRGB());
    }

    public void applyNoSignalColor(Color color) throws ApplyException {
        applySetting(SETTING_NO_SIGNAL_COLOR, color.getRGB());
    }

    /** @return true when the projector shuts down after a time without signal */
    public boolean getNoSignalShutdown() {
        return getSettingAsBoolean(SETTING_NO_SIGNAL_SHUTDOWN);
    }

    public void applyNoSignal(boolean shutdown) throws ApplyException {
        applySetting(SETTING_NO_SIGNAL_SHUTDOWN, shutdown);
    }

    /** @return the seconds without signal after which the projector shuts down */
    public int getNoSignalTime() {
        return getSettingAsInt(SETTING_NO_SIGNAL_TIME);
    }

    public void applyNoSignalTime(int seconds) throws ApplyException {
        applySetting(SETTING_NO_SIGNAL_TIME, seconds);
    }

    public int getImageLoadSetting() {
        return getSettingAsInt(SETTING_IMAGE_LOAD);
    }

    public void applyImageLoadSetting(int setting) throws ApplyException {
        applySetting(SETTING_IMAGE_LOAD, setting);
    }

    public int getContrastEnhancement() {
        return getSettingAsInt(SETTING_CONTRAST_ENHANCEMENT);
    }

    public void setContrastEnhancement(int value) {
        setSetting(SETTING_CONTRAST_ENHANCEMENT, value);
    }

    public void applyContrastEnhancement(int value) throws ApplyException {
        applySetting(SETTING_CONTRAST_ENHANCEMENT, value);
    }

    /** @return true when the image is frozen */
    public boolean getFreeze() {
        return getSettingAsBoolean(SETTING_FREEZE);
    }

    public void setFreeze(boolean freeze) {
        setSetting(SETTING_FREEZE, freeze);
    }

    /** @return the hours the projector has run */
    public int getRunTime() {
        return getSettingAsInt(SETTING_RUNTIME);
    }

    public void setRunTime(int hours) {
        setSetting(SETTING_RUNTIME, hours);
    }

    /** @return true when the model of the projector (as read from it) is an F50 */
    public boolean isF50Type() {
        String model = getSetting(SETTING_MODEL_NAME);
        // A case-insensitive substring match: any model name containing "f50" in any case counts.
        // A name that was never read counts as not.
        return model != null && model.toUpperCase().contains("F50");
    }

    public String getCustomerIdentifier() {
        return getSetting(SETTING_CUSTOMER_IDENTIFIER);
    }

    public void setCustomerIdentifier(String identifier) {
        setSetting(SETTING_CUSTOMER_IDENTIFIER, identifier);
    }

    public String getSwitchingEffect() {
        return getSetting(SETTING_SWITCHING_EFFECT);
    }

    public void setSwitchingEffect(String effect) {
        setSetting(SETTING_SWITCHING_EFFECT, effect);
    }

    public void applySwitchingEffect(String effect) throws ApplyException {
        applySetting(SETTING_SWITCHING_EFFECT, effect);
    }

    public boolean getMinimumFrameDelay() {
        return getSettingAsBoolean(SETTING_MINIMUM_FRAME_DELAY);
    }

    public void applyMinimumFrameDelay(boolean on) throws ApplyException {
        applySetting(SETTING_MINIMUM_FRAME_DELAY, on);
    }

    public int getDMXMode() {
        return getSettingAsInt(SETTING_DMX_MODE);
    }

    public int getDMXAddress() {
        return getSettingAsInt(SETTING_DMX_ADDRESS);
    }

    // ------------------------------------------------------------------ children

    private <T> T firstChild(Class<T> clazz) {
        List<T> list = getChildsOfClass(clazz);
        // Later children of the same class are ignored.
        return list.isEmpty() ? null : list.get(0);
    }

    /** @return the lamp configuration, or null when the projector has none */
    public LampConfigurationDataObject getLampConfigurationDAO() {
        return firstChild(LampConfigurationDataObject.class);
    }

    /** @return the alignment settings, or null when the projector has none */
    public ProjectorAlignmentDataObject getAlignmentDAO() {
        return firstChild(ProjectorAlignmentDataObject.class);
    }

    /** @return the lens settings, or null when the projector has none */
    public ProjectorLensDataObject getLensDAO() {
        return firstChild(ProjectorLensDataObject.class);
    }

    /** @return the layout, the default layout of the projector type being added when there is none */
    public LayoutDataObject getLayoutDataObject() {
        LayoutDataObject layout = firstChild(LayoutDataObject.class);
        if (layout == null) {
            // This getter changes the tree: on the first call without a layout it adds the default
            // one. When the type gives none, nothing is added, and the next call tries again.
            layout = doCreateDefaultLayout();
            if (layout != null) {
                // the profile the type's layout tag gives its layout (see createDAOForChild)
                if (layout.getProjectorDirectoryProfileDataObject() == null) {
                    // The profile is copied from a second layout made by createDAOForChild. That
                    // layout gets this projector as parent but is never added.
                    layout.setProjectorDirectoryProfileDataObject(((LayoutDataObject) createDAOForChild(LayoutDataObject.TAG_NAME)).getProjectorDirectoryProfileDataObject());
                }
                add(layout);
            }
        }
        return layout;
    }

    /** @return the input slots, in the order they were added */
    public List<ProjectorInputSlotDataObject> getAllSlots() {
        return getChildsOfClass(ProjectorInputSlotDataObject.class);
    }

    /** @return the inputs placed in the slots */
    public List<ProjectorInputDataObject> getAllInputs() {
        List<ProjectorInputDataObject> inputs = new ArrayList<ProjectorInputDataObject>();
        // Slots without an input are skipped. Indexes of this list, and of the type and file lists
        // built from it, therefore do not match slot numbers.
        for (ProjectorInputSlotDataObject slot : getAllSlots()) {
            if (slot.getInputDAO() != null) {
                inputs.add(slot.getInputDAO());
            }
        }
        return inputs;
    }

    /** @return the input in the slot with the number, or null when that slot holds none */
    public ProjectorInputDataObject getInput(int slotNumber) {
        ProjectorInputSlotDataObject slot = getSlot(slotNumber);
        return slot == null ? null : slot.getInputDAO();
    }

    private ProjectorInputSlotDataObject getSlot(int slotNumber) {
        for (ProjectorInputSlotDataObject slot : getAllSlots()) {
            // The first slot with the number wins, so any later slot with the same number is never
            // found.
            if (slot.getSlotNumber() == slotNumber) {
                return slot;
            }
        }
        return null;
    }

    /** Places the input in the slot with the number, adding that slot when the projector lacks it. */
    public void setInputOnSlot(ProjectorInputDataObject input, int slotNumber) {
        ProjectorInputSlotDataObject slot = getSlot(slotNumber);
        if (slot == null) {
            // The input must not be null. When its current parent is a slot with the requested
            // number, that slot object is reused; otherwise a new one is made. Either way the slot
            // is added to this projector.
            AbstractDataObject parent = input.getParent();
            slot = parent instanceof ProjectorInputSlotDataObject && ((ProjectorInputSlotDataObject) parent).getSlotNumber() == slotNumber
                    ? (ProjectorInputSlotDataObject) parent : new ProjectorInputSlotDataObject(slotNumber);
            add(slot);
        }
        slot.setInputDAO(input);
    }

    /** Adds the input slots, numbered from 1 up to {@link #getMaxSlotCount()}. */
    public void createInputSlots() {
        // Only missing numbers are added, so calling again adds no duplicates, and slots above the
        // count are kept. For example, with 4 slots and slot 2 present, slots 1, 3 and 4 are
        // added.
        for (int i = 1; i <= getMaxSlotCount(); i++) {
            if (getSlot(i) == null) {
                add(new ProjectorInputSlotDataObject(i));
            }
        }
    }

    /** Puts a new input, with its offline values, in each slot that holds none. */
    public void createInputModules() {
        for (ProjectorInputSlotDataObject slot : getAllSlots()) {
            if (slot.getInputDAO() == null) {
                ProjectorInputDataObject input = doCreateInput();
                // A type that makes no inputs stops the loop at the first empty slot, leaving
                // every remaining slot empty.
                if (input == null) {
                    return;
                }
                input.setOfflineValues();
                slot.setInputDAO(input);
            }
        }
    }

    /** @return the input shown (the active one), or null when none is */
    public ProjectorInputDataObject getSelectedInput() {
        for (ProjectorInputDataObject input : getAllInputs()) {
            // Inputs are checked in slot order; when several are active, only the first is
            // returned.
            if (input.isActive()) {
                return input;
            }
        }
        return null;
    }

    /** @return the type of the input of each slot */
    public List<String> getTypeList() {
        List<String> list = new ArrayList<String>();
        for (ProjectorInputDataObject input : getAllInputs()) {
            // A missing type becomes "", so the list never holds null.
            list.add(input.getType() == null ? "" : input.getType());
        }
        return list;
    }

    /** @return the file shown by the input of each slot */
    public List<String> getActiveFileList() {
        List<String> list = new ArrayList<String>();
        for (ProjectorInputDataObject input : getAllInputs()) {
            // A missing file becomes "", so the list never holds null.
            list.add(input.getActiveFile() == null ? "" : input.getActiveFile());
        }
        return list;
    }

    @Override
    public AbstractDataObject createDAOForChild(String tag) {
        if (ProjectorInputSlotDataObject.TAG_NAME.equals(tag)) {
            return new ProjectorInputSlotDataObject();
        } else if (LayoutDataObject.TAG_NAME.equals(tag)) {
            // Unlike the other children made here, the layout gets this projector as parent at
            // once. Code run on it before it is added can therefore already reach the projector.
            LayoutDataObject layout = new LayoutDataObject();
            layout.setParent(this);
            return layout;
        } else if (DigitalGoboLightPathDataObject.TAG_NAME.equals(tag)) {
            return new DigitalGoboLightPathDataObject();
        }
        return super.createDAOForChild(tag);
    }

    // ------------------------------------------------------------------ settings

    /**
     * Offline the projector is in standby with its text on, its shutter open, no test pattern, a
     * normal front orientation and protocol address 1, and has its slots, inputs, lamps and display
     * options.
     */
    @Override
    protected void doSetOfflineValues() throws Exception {
        // The base values are set first so that the values below override them.
        super.doSetOfflineValues();
        setSetting(SETTING_SERIAL, "");
        setEnabled(true, true);
        setDeviceInStandby(true);
        setTextOn(true);
        // setShutter(false) stores "PAUSED_CLOSED", so offline the shutter reads as closed.
        setShutter(false);
        setSetting(SETTING_FREEZE, "0");
        setSetting(SETTING_TEST_PATTERN, "");
        setSetting(SETTING_GENERAL_STATUS, "OK");
        setSetting(SETTING_IMAGE_ORIENTATION, ImageOrientation.NORMALFRONT.toString());
        setSetting(SETTING_RETRIEVED_TYPE, "");
        // An explicit address of 1 makes getAddress skip the comm settings.
        setSetting(SETTING_PROTOCOL_ADDRESS, "1");
        // Slots must exist before the inputs, since createInputModules only fills slots that are
        // already there.
        createInputSlots();
        createInputModules();
        // Lamps and display options are only added when absent, so setting offline values again
        // does not duplicate them.
        if (getLampConfigurationDAO() == null) {
            createLampConfiguration();
        }
        if (getChildsOfClass(DisplayOptionDataObject.class).isEmpty()) {
            DisplayOptionDataObject options = new DisplayOptionDataObject();
            options.doSetOfflineValues();
            add(options);
        }
    }

    // ------------------------------------------------------------------ snapshots

    /** Reads what a snapshot takes that is not read while it is taken. */
    public void prepareForSnapshot() {
        try {
            // Standby is the value read from the device here. If that read fails, the error is
            // only logged and the snapshot goes on with the stored state.
            checkDeviceInStandby();
        } catch (ConnectionException e) {
            getLogger().error("Failed to read standby state before snapshot: " + e.getMessage());
        }
    }

    @Override
    public String getShooterID() {
        return getUID();
    }

    @Override
    public String getParentShooterID() {
        // No parent shooter: each projector is a top-level entry of a snapshot.
        return null;
    }

    @Override
    public boolean isSelectedForLevel(SnapshotLevel level) {
        // Only the ALL and PROJECTOR levels take the projector.
        return level == SnapshotLevel.ALL || level == SnapshotLevel.PROJECTOR;
    }

    @Override
    public String getSelectionLabel(SnapshotLevel level) {
        return getName();
    }

    /** @return the snapshooter of the projector type, or the one that takes the generic projector state */
    private AbstractDAOSnapShooter getSnapShooter() {
        // The generic shooter is made anew on each call and never stored in snapShooter.
        return snapShooter != null ? snapShooter : new ProjectorDAOSnapShooter(this);
    }

    @Override
    public List<SnapshotSetting> getSnapshotSettings(SnapshotLevel level) {
        return getSnapShooter().getSnapshotSettings(level);
    }

    @Override
    public void applySnapshotSettings(List<SnapshotSetting> settings, SnapshotLevel level) throws Exception {
        getSnapShooter().applySnapshotSettings(settings, level);
    }

    // ------------------------------------------------------------------ helpers

    /** @return the projector the data object belongs to: itself or the nearest of its parents */
    static AbstractProjectorDataObject projectorOf(AbstractDataObject dao) {
        // The walk starts at the object itself. Null comes back when neither it nor any parent is
        // a projector, including for a null argument.
        while (dao != null && !(dao instanceof AbstractProjectorDataObject)) {
            dao = dao.getParent();
        }
        return (AbstractProjectorDataObject) dao;
    }
}
