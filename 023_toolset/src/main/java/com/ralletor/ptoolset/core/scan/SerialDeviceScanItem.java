package com.ralletor.ptoolset.core.scan;

import com.ralletor.toolset.core.scan.DeviceScanItem;

/**
 * A projector found by a serial scan: its address on the serial line, type and serial number,
 * and the port and baud rate it answered on.
 */
public class SerialDeviceScanItem extends DeviceScanItem {

    /**
     * These keys are the column names the result dialog reads, so renaming one empties that
     * column.
     */
    public SerialDeviceScanItem(int address, String type, String serial, String comPort, int baudrate) {
        setProperty("address", address);
        setProperty("type", type);
        setProperty("serial", serial);
        setProperty("port", comPort);
        setProperty("baudrate", baudrate);
    }

    public int getAddress() {
        // Stored as an Integer by the constructor, so the cast and unboxing hold.
        return (Integer) getProperty("address");
    }

    public String getSerial() {
        return getPropertyAsString("serial");
    }

    public String getComPort() {
        return getPropertyAsString("port");
    }

    public int getBaudrate() {
        return (Integer) getProperty("baudrate");
    }
}
