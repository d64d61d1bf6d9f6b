package com.ralletor.toolset.core.data.dao;

import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.AbstractSettingsDataObject;

import org.w3c.dom.Element;

/**
 * How a device is reached: over ethernet (address and port) or a serial port (port and baud
 * rate), its address on the line, the accounts it is logged in with, and the count of connection
 * errors since the last success.
 */
public class CommunicationDataObject extends AbstractSettingsDataObject {

    private static final long serialVersionUID = 1L;

    public static final String TAG_NAME = "communication";

    public static final String TYPE_ETHERNET = "ethernet";
    public static final String TYPE_SERIAL = "serial";

    public static final String SETTING_TYPE = "type";
    public static final String SETTING_ETH_ADDRESS = "eth.address";
    public static final String SETTING_ETH_PORT = "eth.port";
    public static final String SETTING_SERIAL_PORT = "serial.port";
    public static final String SETTING_SERIAL_BAUDRATE = "serial.baudrate";
    public static final String SETTING_ADDRESS = "address";
    public static final String SETTING_MAX_ERROR_COUNT = "max.error.count";

    public static final int DEFAULT_MAX_ERROR_COUNT = 3;

    /**
     * Not part of the serialized state; the count starts at 0 on a new object.
     */
    private transient int errorCount;

    private transient boolean usesErrorCount = true;

    public CommunicationDataObject() {
        super(TAG_NAME);
    }

    // ------------------------------------------------------------------ type and addresses

    public String getType() {
        return getSetting(SETTING_TYPE);
    }

    /**
     * @param type {@link #TYPE_ETHERNET} or {@link #TYPE_SERIAL}
     */
    public void setType(String type) {
        setSetting(SETTING_TYPE, type);
    }

    public boolean isEthernetComm() {
        // An unset type equals neither constant, so both isEthernetComm and isSerialComm return
        // false.
        return TYPE_ETHERNET.equalsIgnoreCase(getType());
    }

    public boolean isSerialComm() {
        return TYPE_SERIAL.equalsIgnoreCase(getType());
    }

    /**
     * Makes this an ethernet connection to the address and port; port 0 leaves the port to the
     * connector's default.
     */
    public void setEthernetSettings(String address, int port) {
        setType(TYPE_ETHERNET);
        setSetting(SETTING_ETH_ADDRESS, address);
        setSetting(SETTING_ETH_PORT, port);
    }

    /**
     * Makes this a serial connection on the port at the baud rate.
     */
    public void setSerialSettings(String port, int baudrate) {
        setType(TYPE_SERIAL);
        setSetting(SETTING_SERIAL_PORT, port);
        setSetting(SETTING_SERIAL_BAUDRATE, baudrate);
    }

    public String getEthernetAddress() {
        return getSetting(SETTING_ETH_ADDRESS);
    }

    public String getSerialPort() {
        return getSetting(SETTING_SERIAL_PORT);
    }

    public String getSerialBaudrate() {
        return getSetting(SETTING_SERIAL_BAUDRATE);
    }

    /**
     * @return the address of the device on the line (several devices may share a serial line)
     */
    public int getAddress() {
        return getSettingAsInt(SETTING_ADDRESS);
    }

    public void setAddress(int address) {
        setSetting(SETTING_ADDRESS, address);
    }

    /**
     * @return the string a connector connects with: <code>address[:port]</code> for ethernet,
     *         <code>port,baudrate,8,1,None</code> for a serial port, "" when nothing is set
     */
    public String getConnectionString() {
        if (isSerialComm()) {
            // Serial form is port, baud rate, 8 data bits, 1 stop bit, no parity. For example
            // "COM1", 9600 gives "COM1,9600,8,1,None".
            return nonNull(getSerialPort()) + "," + getSettingAsInt(SETTING_SERIAL_BAUDRATE) + ",8,1,None";
        }
        // Anything not serial, including an unset type, is built as an ethernet string.
        String address = nonNull(getEthernetAddress());
        int port = getSettingAsInt(SETTING_ETH_PORT);
        return port > 0 && address.length() > 0 ? address + ":" + port : address;
    }

    /**
     * @return the connection as shown to the user
     */
    public String getDisplayString() {
        if (isSerialComm()) {
            return nonNull(getSerialPort()) + " (" + getSettingAsInt(SETTING_SERIAL_BAUDRATE) + " baud)";
        }
        return nonNull(getEthernetAddress());
    }

    /**
     * @return true when an address or port to connect to is set
     */
    public boolean hasConnectionSettings() {
        String target = isSerialComm() ? getSerialPort() : getEthernetAddress();
        // With no type set this is false even when an address is stored. An address of only blanks
        // counts as unset.
        return (isSerialComm() || isEthernetComm()) && target != null && target.trim().length() > 0;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    // ------------------------------------------------------------------ accounts

    /**
     * @return the account of the user, or null when there is none
     */
    public ConnectionAccountDataObject getAccountFor(String user) {
        for (ConnectionAccountDataObject acc : getChildsOfClass(ConnectionAccountDataObject.class)) {
            // An account whose user is null is never matched, so checkAccountFor(null) adds a new
            // account on every call.
            if (acc.getUser() != null && acc.getUser().equals(user)) {
                return acc;
            }
        }
        return null;
    }

    /**
     * @return the account of the user, added first when there was none
     */
    public ConnectionAccountDataObject checkAccountFor(String user) {
        ConnectionAccountDataObject acc = getAccountFor(user);
        if (acc == null) {
            acc = new ConnectionAccountDataObject();
            acc.setUser(user);
            add(acc);
        }
        return acc;
    }

    /**
     * Adds a child; an account replaces the account of the same user.
     */
    @Override
    public void add(AbstractDataObject child) {
        if (child instanceof ConnectionAccountDataObject) {
            ConnectionAccountDataObject old = getAccountFor(((ConnectionAccountDataObject) child).getUser());
            // Re-adding the same instance does not remove it first.
            if (old != null && old != child) {
                remove(old);
            }
        }
        super.add(child);
    }

    /**
     * After loading, the device once more sets the accounts it logs in with.
     */
    @Override
    public void createStateFromXML(Element el) {
        // The state is loaded before the device is asked, so the device sees the loaded accounts.
        // getDevice is null while this object is not attached to a device.
        super.createStateFromXML(el);
        AbstractDeviceDataObject device = getDevice();
        if (device != null) {
            device.checkConnectionAccounts(this);
        }
    }

    @Override
    public AbstractDataObject createDAOForChild(String tag) {
        if (ConnectionAccountDataObject.TAG_NAME.equals(tag)) {
            return new ConnectionAccountDataObject();
        }
        return super.createDAOForChild(tag);
    }

    // ------------------------------------------------------------------ error count

    /**
     * @param max the number of connection errors after which the count is exceeded
     */
    public void setMaximumErrorCount(int max) {
        setSetting(SETTING_MAX_ERROR_COUNT, max);
    }

    private int getMaximumErrorCount() {
        // Only an absent setting falls back to the default of 3. An explicit 0 is kept, and then
        // the first lost connection exceeds it.
        return getSetting(SETTING_MAX_ERROR_COUNT) == null ? DEFAULT_MAX_ERROR_COUNT : getSettingAsInt(SETTING_MAX_ERROR_COUNT);
    }

    /**
     * @param uses false to stop counting connection errors, for example while a device restarts
     */
    public void setUsesErrorCount(boolean uses) {
        this.usesErrorCount = uses;
    }

    public void resetErrorCount() {
        errorCount = 0;
    }

    public boolean isErrorCountExceeded() {
        // Strictly greater: with a maximum of 3, the fourth lost connection exceeds it.
        return errorCount > getMaximumErrorCount();
    }

    /**
     * Counts a lost connection (a timeout or a broken link). When the count passes the maximum,
     * the device this belongs to is told once.
     */
    public void onConnectionLost() {
        AbstractDeviceDataObject device = getDevice();
        // When counting is off on this object or on its device, the count is left unchanged.
        // Without a device, errors are still counted but nobody is told.
        if (!usesErrorCount || (device != null && !device.isUsingConnectionErrorCount())) {
            return;
        }
        // This is read before the increment so the device is told only when the count crosses the
        // maximum. With a maximum of 3, going from 3 to 4 notifies the device; going from 4 to 5
        // does not. resetErrorCount re-arms this.
        boolean wasExceeded = isErrorCountExceeded();
        errorCount++;
        getLogger().debug("Connection lost (" + errorCount + " of " + getMaximumErrorCount() + ") on " + getDisplayString());
        if (!wasExceeded && isErrorCountExceeded() && device != null) {
            device.errorCountExceeded();
        }
    }
}
