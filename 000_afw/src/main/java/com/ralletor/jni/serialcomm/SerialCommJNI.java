package com.ralletor.jni.serialcomm;

import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;
import gnu.io.RXTXVersion;
import gnu.io.SerialPort;
import gnu.io.UnsupportedCommOperationException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serial port access, on the gnu.io library (nrjavaserial). Connections are identified by an id
 * that {@link #openConnection} answers; a failing call leaves its cause in
 * {@link #getLastErrorCode()} (0 = no error).
 */
public class SerialCommJNI {

    /**
     * Values of getLastErrorCode. The code tells only of the most recent call, on any connection.
     */
    public static final int ERR_NONE = 0;
    public static final int ERR_NO_SUCH_PORT = 1;
    public static final int ERR_PORT_IN_USE = 2;
    public static final int ERR_UNSUPPORTED_SETTINGS = 3;
    public static final int ERR_IO = 4;
    public static final int ERR_INVALID_CONNECTION = 5;
    public static final int ERR_LIBRARY = 6;

    /** Time that a receive waits for the first byte, in milliseconds. */
    private static final int RECEIVE_TIMEOUT = 1000;

    /** Pause after the first byte, to collect the rest of the block, in milliseconds. */
    private static final int RECEIVE_SETTLE = 50;

    private static final int OPEN_TIMEOUT = 2000;

    /**
     * Open ports by connection id, guarded by this object.
     */
    private final Map<Integer, SerialPort> ports = new HashMap<Integer, SerialPort>();

    /**
     * Ids start at 0 and are never reused, so 0 is a valid id and -1 means failure.
     */
    private int nextId = 0;

    /**
     * Volatile because unsynchronized send and receive calls set it and other threads read it.
     */
    private volatile int lastErrorCode = ERR_NONE;

    public String getLibraryName() {
        return "nrjavaserial (gnu.io)";
    }

    public String getLibPlatform() {
        return System.getProperty("os.name") + " " + System.getProperty("os.arch");
    }

    public String getLibVersion() {
        try {
            // the driver starts on the first port listing; asked for its version first, it fails to start
            CommPortIdentifier.getPortIdentifiers();
            return RXTXVersion.getVersion();
        } catch (Throwable t) {
            return "unknown";
        }
    }

    public int getLastErrorCode() {
        return lastErrorCode;
    }

    /** The names of the serial ports of this computer. */
    public String[] getAvailablePortIDs() {
        List<String> names = new ArrayList<String>();
        try {
            // A library that fails to load ends in an empty list with ERR_LIBRARY. An empty list
            // with ERR_NONE means there are no serial ports.
            Enumeration<?> en = CommPortIdentifier.getPortIdentifiers();
            while (en.hasMoreElements()) {
                CommPortIdentifier id = (CommPortIdentifier) en.nextElement();
                // Parallel and other non-serial ports are left out.
                if (id.getPortType() == CommPortIdentifier.PORT_SERIAL) {
                    names.add(id.getName());
                }
            }
            lastErrorCode = ERR_NONE;
        } catch (Throwable t) {
            lastErrorCode = ERR_LIBRARY;
        }
        return names.toArray(new String[0]);
    }

    /**
     * Opens a port.
     * @param parity 0 = none, 1 = odd, 2 = even
     * @return the connection id, or -1 on failure
     */
    public synchronized int openConnection(String portName, int baudRate, int dataBits, int stopBits, int parity) {
        SerialPort port = null;
        try {
            // Waits up to OPEN_TIMEOUT ms for the port to become free.
            port = CommPortIdentifier.getPortIdentifier(portName).open(getClass().getName(), OPEN_TIMEOUT);
            // dataBits, stopBits and parity go to gnu.io unchanged, so they take its SerialPort
            // constants.
            port.setSerialPortParams(baudRate, dataBits, stopBits, parity);
            port.setFlowControlMode(SerialPort.FLOWCONTROL_NONE);
            int id = nextId++;
            ports.put(id, port);
            lastErrorCode = ERR_NONE;
            return id;
        } catch (NoSuchPortException e) {
            lastErrorCode = ERR_NO_SUCH_PORT;
        } catch (PortInUseException e) {
            lastErrorCode = ERR_PORT_IN_USE;
        } catch (UnsupportedCommOperationException e) {
            lastErrorCode = ERR_UNSUPPORTED_SETTINGS;
        } catch (Throwable t) {
            // Also catches errors of the native driver, such as a library that cannot be loaded.
            lastErrorCode = ERR_LIBRARY;
        }
        // A port opened before its settings failed is closed again, so it is not left held.
        if (port != null) {
            port.close();
        }
        return -1;
    }

    /** Closes a connection; answers whether it was open. */
    public synchronized boolean closeConnection(int connectionId) {
        // Unknown or already closed ids answer false with ERR_INVALID_CONNECTION.
        SerialPort port = ports.remove(connectionId);
        if (port == null) {
            lastErrorCode = ERR_INVALID_CONNECTION;
            return false;
        }
        port.close();
        lastErrorCode = ERR_NONE;
        return true;
    }

    /** Writes the first byteCount bytes of data; answers the number of bytes written. */
    public int sendDataBlock(int connectionId, byte[] data, int byteCount) {
        SerialPort port = getPort(connectionId);
        if (port == null) {
            return 0;
        }
        try {
            // Answers byteCount on success and 0 on any IOException, even when part of the data
            // went out.
            port.getOutputStream().write(data, 0, byteCount);
            port.getOutputStream().flush();
            lastErrorCode = ERR_NONE;
            return byteCount;
        } catch (IOException e) {
            lastErrorCode = ERR_IO;
            return 0;
        }
    }

    /**
     * Reads the bytes that arrive within a short wait.
     * @return the bytes read, or null when none arrived (then the error code is 0) or on error
     */
    public byte[] receiveDataBlock(int connectionId) {
        SerialPort port = getPort(connectionId);
        if (port == null) {
            return null;
        }
        try {
            InputStream in = port.getInputStream();
            // Polls every 10 ms, for up to RECEIVE_TIMEOUT, for the first byte.
            long end = System.currentTimeMillis() + RECEIVE_TIMEOUT;
            while (in.available() == 0 && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
            // A timeout is not an error: the answer is null with ERR_NONE.
            lastErrorCode = ERR_NONE;
            if (in.available() == 0) {
                return null;
            }
            // Gives the rest of the block 50 ms to arrive; bytes after that come with a later
            // call. A call waits at most about 1050 ms before reading.
            Thread.sleep(RECEIVE_SETTLE);
            byte[] buf = new byte[in.available()];
            int n = in.read(buf);
            if (n <= 0) {
                return null;
            }
            // Trims the buffer when fewer bytes were read than were announced.
            return n == buf.length ? buf : Arrays.copyOf(buf, n);
        } catch (IOException e) {
            lastErrorCode = ERR_IO;
            return null;
        } catch (InterruptedException e) {
            // Keeps the interrupt flag for the caller.
            Thread.currentThread().interrupt();
            return null;
        }
    }

    private synchronized SerialPort getPort(int connectionId) {
        SerialPort port = ports.get(connectionId);
        if (port == null) {
            lastErrorCode = ERR_INVALID_CONNECTION;
        }
        return port;
    }
}
