package com.ralletor.toolset.core.data.dao;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.comm.Connector;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.AbstractSettingsDataObject;
import com.ralletor.toolset.core.data.ValidationException;

import java.io.IOException;
import java.net.InetAddress;

/**
 * A device of a configuration: its type, name, serial number, whether it is enabled, how it is
 * reached ({@link CommunicationDataObject} child) and its connection.
 */
public abstract class AbstractDeviceDataObject extends AbstractSettingsDataObject {

    private static final long serialVersionUID = 1L;

    public static final String TAG_NAME = "device";

    public static final String ATTR_TYPE = "type";
    public static final String ATTR_ENABLED = "enabled";

    public static final String SETTING_SERIAL = "serial";
    public static final String SETTING_RETRIEVED_TYPE = "retrieved.type";

    /** Milliseconds {@link #checkReachable()} waits for an answer. */
    private static final int REACHABLE_TIMEOUT = 5000;

    /**
     * What is done when a device has had more connection errors than its communication allows.
     */
    public interface ErrorCountExceedAction {
        void errorCountExceeded(AbstractDeviceDataObject device);
    }

    /**
     * Not serialized, so after deserialization the device has no connector until connectDevice
     * makes one.
     */
    private transient Connector connector;

    private boolean usesConnectionErrorCount;

    /**
     * Not serialized; the action must be set again after deserialization.
     */
    private transient ErrorCountExceedAction errorCountExceedAction;

    protected AbstractDeviceDataObject() {
        super(TAG_NAME);
    }

    /**
     * @return true when this class handles devices of the type
     */
    public abstract boolean isTypeSupported(String type);

    /**
     * Creates the connector that reaches this device the way the communication says.
     */
    protected abstract Connector createConnector(CommunicationDataObject comm) throws ConnectionException;

    // ------------------------------------------------------------------ identity

    public String getType() {
        return getAttributeValue(ATTR_TYPE);
    }

    /**
     * @throws ValidationException when this class does not handle the type
     */
    public void setType(String type) throws ValidationException {
        setAttributeValue(ATTR_TYPE, type);
    }

    @Override
    protected void validateAttribute(String name, String value) throws ValidationException {
        super.validateAttribute(name, value);
        // Only setAttributeValue runs this check. Loading from XML uses putAttribute, so a loaded
        // type is not checked.
        if (ATTR_TYPE.equals(name) && !isTypeSupported(value)) {
            throw new ValidationException("Device type '" + value + "' is not supported by " + getClass().getSimpleName());
        }
    }

    /**
     * @return the full name of the group the device is in, followed by the device name
     */
    public String getFullName() {
        String name = getName() == null ? "" : getName();
        // For group full name G and device name N the result is G + SEPARATOR + N. An empty group
        // name gives N alone, and a null device name counts as "".
        if (getParent() instanceof GroupDataObject) {
            String group = ((GroupDataObject) getParent()).getFullName();
            if (group.length() > 0) {
                return group + GroupDataObject.SEPARATOR + name;
            }
        }
        return name;
    }

    public String getSerial() {
        return getSetting(SETTING_SERIAL);
    }

    public void setSerial(String serial) {
        setSetting(SETTING_SERIAL, serial);
    }

    /**
     * @return the type the device reported about itself, "" when not known
     */
    public String getRetrievedType() {
        String type = getSetting(SETTING_RETRIEVED_TYPE);
        return type == null ? "" : type;
    }

    public void setRetrievedType(String type) {
        setSetting(SETTING_RETRIEVED_TYPE, type);
    }

    /**
     * The group holding the device was renamed or the device was moved to another group; the
     * listeners are told the new full name.
     */
    public void hierarchyChanged(String parentsNewFullName) {
        // The event name "fullname" is not a stored attribute; listeners get the computed full
        // name as its value.
        fireAttributeChanged("fullname", getFullName());
    }

    /**
     * @return true when the device must be put in a group of the configuration
     */
    public boolean needsGroup() {
        return false;
    }

    // ------------------------------------------------------------------ enabled and errors

    /**
     * @return false when the user disabled the device; a device is enabled unless set otherwise
     */
    public boolean isEnabled() {
        // Any value toBoolean does not accept ("false", "0", "maybe") disables the device.
        return getAttributeValue(ATTR_ENABLED) == null || getAttributeValueAsBoolean(ATTR_ENABLED);
    }

    /**
     * @param resetErrorCount true to also clear the count of connection errors
     */
    public void setEnabled(boolean enabled, boolean resetErrorCount) {
        // Stored as "true" or "false" without validation; isEnabled reads both.
        putAttribute(ATTR_ENABLED, String.valueOf(enabled));
        if (resetErrorCount && getCommunicationDAO() != null) {
            getCommunicationDAO().resetErrorCount();
        }
    }

    /**
     * @param uses whether connection errors of this device are counted
     */
    public void setUsesConnectionErrorCount(boolean uses) {
        this.usesConnectionErrorCount = uses;
    }

    public boolean isUsingConnectionErrorCount() {
        return usesConnectionErrorCount;
    }

    /**
     * @param action what is done once the connection error count is exceeded, or null for nothing
     */
    public void setErrorCountExceedAction(ErrorCountExceedAction action) {
        this.errorCountExceedAction = action;
    }

    public boolean isErrorCountExceeded() {
        CommunicationDataObject comm = getCommunicationDAO();
        return comm != null && comm.isErrorCountExceeded();
    }

    /**
     * Called by the communication once its error count is exceeded.
     */
    void errorCountExceeded() {
        getLogger().warning("Too many connection errors for device '" + getName() + "'");
        if (errorCountExceedAction != null) {
            errorCountExceedAction.errorCountExceeded(this);
        }
    }

    // ------------------------------------------------------------------ children

    /**
     * @return the communication settings, or null when the device has none
     */
    public CommunicationDataObject getCommunicationDAO() {
        // Only the first is returned; setCommunicationDAO keeps a single one.
        return (CommunicationDataObject) getFirstChildOfClass(CommunicationDataObject.class);
    }

    /**
     * Replaces the communication settings; a connection made with the old ones stays open until
     * {@link #disconnectDevice()}.
     */
    public void setCommunicationDAO(CommunicationDataObject comm) {
        // Every other communication is removed, and passing null leaves the device with none.
        for (CommunicationDataObject old : getChildsOfClass(CommunicationDataObject.class)) {
            if (old != comm) {
                remove(old);
            }
        }
        if (comm != null) {
            add(comm);
        }
    }

    /**
     * @return true when the device has communication settings naming an address or port
     */
    public boolean hasConnectionSettings() {
        CommunicationDataObject comm = getCommunicationDAO();
        return comm != null && comm.hasConnectionSettings();
    }

    /**
     * Makes sure the communication carries the accounts the device is logged in with. A device
     * type with logins overrides this; the base type logs in with none.
     */
    public void checkConnectionAccounts(CommunicationDataObject commDAO) {
        getLogger().debug("No connection accounts for device type " + getType());
    }

    /**
     * @return the network settings, or null when the device has none
     */
    public NetworkSettingsDataObject getNetworkDAO() {
        return (NetworkSettingsDataObject) getFirstChildOfClass(NetworkSettingsDataObject.class);
    }

    /**
     * @return the display options, added with their default values when the device had none
     */
    public DisplayOptionDataObject getDisplayOptions() {
        DisplayOptionDataObject options = (DisplayOptionDataObject) getFirstChildOfClass(DisplayOptionDataObject.class);
        if (options == null) {
            options = new DisplayOptionDataObject();
            // The offline values are set before the add, so the new child never shows up without
            // values.
            options.doSetOfflineValues();
            add(options);
        }
        return options;
    }

    private AbstractDataObject getFirstChildOfClass(Class<? extends AbstractDataObject> clazz) {
        for (AbstractDataObject child : getChilds()) {
            if (clazz.isInstance(child)) {
                return child;
            }
        }
        return null;
    }

    @Override
    public AbstractDataObject createDAOForChild(String tag) {
        if (CommunicationDataObject.TAG_NAME.equals(tag)) {
            CommunicationDataObject comm = new CommunicationDataObject();
            // Every communication made from a saved tag gets the accounts check, as
            // prepareForConfig does for one set in code.
            checkConnectionAccounts(comm);
            return comm;
        } else if (DisplayOptionDataObject.TAG_NAME.equals(tag)) {
            return new DisplayOptionDataObject();
        } else if (NetworkSettingsDataObject.TAG_NAME.equals(tag)) {
            return new NetworkSettingsDataObject();
        }
        return super.createDAOForChild(tag);
    }

    // ------------------------------------------------------------------ connection

    /**
     * @return the connector of the device, or null when it was never connected
     */
    public Connector getConnector() {
        return connector;
    }

    /**
     * Connects to the device with its communication settings; an open connection is kept.
     */
    public synchronized void connectDevice() throws ConnectionException {
        CommunicationDataObject comm = getCommunicationDAO();
        // Checked on every call, even when a connection is already open.
        if (comm == null || !comm.hasConnectionSettings()) {
            throw new ConnectionException("No communication settings for device '" + getName() + "'");
        }
        // A connector is made once and reused until disconnectDevice drops it.
        if (connector == null) {
            connector = createConnector(comm);
        }
        if (!connector.isConnected()) {
            connector.connect(comm.getConnectionString());
            getLogger().info("Connected to device '" + getName() + "' at " + comm.getDisplayString());
        }
        // Reset after every successful call, including one that found the connection already open.
        comm.resetErrorCount();
    }

    /**
     * Closes the connection; the next {@link #connectDevice()} makes a new connector.
     */
    public synchronized void disconnectDevice() throws ConnectionException {
        Connector c = connector;
        // Cleared before disconnecting, so even when disconnect throws, the next connectDevice
        // makes a new connector.
        connector = null;
        if (c != null && c.isConnected()) {
            c.disconnect();
            getLogger().info("Disconnected from device '" + getName() + "'");
        }
    }

    public boolean isDeviceConnected() {
        // Read once because disconnectDevice may null the field at any time; this method is not
        // synchronized.
        Connector c = connector;
        return c != null && c.isConnected();
    }

    /**
     * @return true when the device is enabled, connected and has not had too many connection
     *         errors
     */
    public boolean isDeviceConnectionOK() {
        return isEnabled() && isDeviceConnected() && !isErrorCountExceeded();
    }

    /**
     * @return true when the device answers: a ping for an ethernet device, an open connection
     *         otherwise
     */
    public boolean checkReachable() {
        CommunicationDataObject comm = getCommunicationDAO();
        if (comm == null || !comm.isEthernetComm()) {
            return isDeviceConnected();
        }
        try {
            // May block up to the 5000 ms timeout. An unknown host raises an IOException and
            // counts as unreachable.
            return InetAddress.getByName(comm.getEthernetAddress()).isReachable(REACHABLE_TIMEOUT);
        } catch (IOException e) {
            getLogger().error("Reachability check failed for " + comm.getEthernetAddress() + ": " + e.getMessage());
            return false;
        }
    }

    // ------------------------------------------------------------------ configuration

    /**
     * Prepares a device that is about to be added to a configuration.
     */
    public void prepareForConfig() {
        if (getCommunicationDAO() != null) {
            checkConnectionAccounts(getCommunicationDAO());
        }
    }

    /**
     * Readies a device just added to a configuration (in the group, when it needs one): connects
     * to it; a failure is logged.
     */
    public void makeUsableForConfig(Configuration config, GroupDataObject group) {
        try {
            connectDevice();
        } catch (ConnectionException e) {
            getLogger().error("Failed to connect device '" + getName() + "': " + e.getMessage());
        }
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        AbstractDeviceDataObject copy = (AbstractDeviceDataObject) super.clone();
        // super.clone copies the field, so it is cleared to keep the copy from sharing the
        // original's connection.
        copy.connector = null;
        return copy;
    }
}
