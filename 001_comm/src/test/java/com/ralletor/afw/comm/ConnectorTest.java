package com.ralletor.afw.comm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.ServerSocket;

import org.junit.jupiter.api.Test;

import com.ralletor.afw.comm.ftp.FTPClientConnector;

class ConnectorTest {

    @Test
    void serialSettingsAreParsedFromTheConnectionStringAndWrittenBack() throws Exception {
        SerialConnectorSettings s = new SerialConnectorSettings("/dev/ttyS1,19200,8,1,even");
        assertEquals("/dev/ttyS1", s.getPortName());
        assertEquals(19200, s.getBaudRate());
        // Parity names are read regardless of case: "even" maps to 2 and is written back as
        // "Even".
        assertEquals(2, s.getParity());
        assertEquals("/dev/ttyS1,19200,8,1,Even", s.toConnectionString());

        // Rejected: a missing parity field, a non-numeric baud rate and an unknown parity name.
        assertThrows(IllegalArgumentException.class, () -> new SerialConnectorSettings("com1,9600,8,1"));
        assertThrows(IllegalArgumentException.class, () -> new SerialConnectorSettings("com1,fast,8,1,None"));
        assertThrows(IllegalArgumentException.class, () -> new SerialConnectorSettings("com1,9600,8,1,Mark"));
    }

    @Test
    void serialConnectToAPortThatIsNotThereFails() {
        SerialConnector c = new SerialConnector();
        assertThrows(ConnectionException.class, () -> c.connect("/dev/no-such-port,9600,8,1,None"));
        assertFalse(c.isConnected());
        // A string with only port and baud rate also fails as ConnectionException.
        assertThrows(ConnectionException.class, () -> c.connect("/dev/no-such-port,9600"));
    }

    @Test
    void ftpConnectToAClosedPortFails() throws Exception {
        int closed;
        // Binding port 0 picks a free port; closing it again leaves nothing listening there.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        FTPClientConnector ftp = new FTPClientConnector(false);
        assertThrows(ConnectionException.class, () -> ftp.connect("127.0.0.1", closed, "user", "pw"));
        // A failed connect leaves the connector disconnected.
        assertFalse(ftp.isConnected());
    }
}
