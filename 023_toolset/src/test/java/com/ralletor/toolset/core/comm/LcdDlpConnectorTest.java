/*
 * Checks the LCD/DLP framing of commands and the socket connector built on it. A frame is built,
 * fed back byte by byte and checked by its checksum. A value is written to a simulated projector
 * and read back, and a peer that never answers makes a read time out. A digital gobo's media
 * player is shown to take its connector from the gobo it belongs to.
 */
package com.ralletor.toolset.core.comm;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.Test;

import com.ralletor.ptoolset.core.data.dao.AbstractDigitalGoboDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractDigitalGoboEMPDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutDataObject;
import com.ralletor.stubs.projector.ProjectorSimulator;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;

/** The binary LCD/DLP framing, against the projector stand-in. */
class LcdDlpConnectorTest {

    /**
     * Binds port 0 so the system picks a free port, then closes the socket and returns that number
     * for the next listener to use.
     */
    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    @Test
    void frameEscapesStartEndAndEscapeBytesAndParsesBack() {
        Barco_LCDDLP_Command tx = new Barco_LCDDLP_Command(1, new int[] {0x20, 0xFE}, new int[] {0x80, 0xFF, 0x05});
        // The frame is start byte 0xFE, the 1, the command bytes, the data, the checksum and end
        // byte 0xFF; inside it each 0xFE, 0x80 and 0xFF is sent as 0x80 followed by the byte less
        // 0x80, so 0xFE becomes 0x80 0x7E.
        byte[] frame = tx.convertForTX();
        // checksum: 1 + 0x20 + 0xFE + 0x80 + 0xFF + 0x05 = 0x2A3 -> 0xA3
        assertArrayEquals(new byte[] {(byte) 0xFE, 1, 0x20, (byte) 0x80, 0x7E, (byte) 0x80, 0x00, (byte) 0x80, 0x7F,
                5, (byte) 0xA3, (byte) 0xFF}, frame);

        Barco_LCDDLP_Command rx = new Barco_LCDDLP_Command();
        for (byte b : frame) {
            // The escaped 0xFF inside the data must not end the frame; only the final unescaped
            // 0xFF completes it.
            assertFalse(rx.isCompleted());
            rx.addByte(b);
        }
        assertTrue(rx.isCompleted());
        assertTrue(rx.convertForRX(), "checksum");
        assertTrue(rx.isOfCommand(new int[] {0x20, 0xFE}));
        // Splitting off the two command bytes leaves the three data bytes, unescaped again.
        assertTrue(rx.splitCommand(2));
        assertArrayEquals(new int[] {0x80, 0xFF, 0x05}, rx.getData());

        // Index 9 is the unescaped data byte 0x05, so the framing still holds and only the sum no
        // longer matches 0xA3.
        frame[9] = 6; // a changed data byte breaks the checksum
        Barco_LCDDLP_Command bad = new Barco_LCDDLP_Command();
        for (byte b : frame) {
            bad.addByte(b);
        }
        assertFalse(bad.convertForRX());
    }

    @Test
    void writtenValueIsReadBackFromTheDevice() throws Exception {
        int port = freePort();
        // The simulator answers LCD/DLP frames on the free port and reports the model given here
        // as its projector type.
        ProjectorSimulator.main(new String[] {"--model", "CLM R10+", "--version", "1.4.0", "--lcddlp", "" + port});
        Barco_LCDDLP_Socket_Connector c = new Barco_LCDDLP_Socket_Connector();
        c.connect("127.0.0.1:" + port);
        try {
            assertEquals("CLM R10+", c.readProjectorType(1));
            // The data holds 0x80, 0xFE and 0xFF, so escaping is also exercised over the socket;
            // the read uses a command whose first byte is 0x21 instead of 0x20.
            c.writeData(1, new int[] {0x20, 0x0B}, new int[] {0x80, 0xFE, 0xFF, 0x01});
            assertArrayEquals(new int[] {0x80, 0xFE, 0xFF, 0x01}, c.readData(1, new int[] {0x21, 0x0B}));
        } finally {
            c.disconnect();
        }
        assertFalse(c.isConnected());
    }

    @Test
    void deviceThatDoesNotAnswerTimesOut() throws Exception {
        try (ServerSocket silent = new ServerSocket(0)) {
            Barco_LCDDLP_Socket_Connector c = new Barco_LCDDLP_Socket_Connector();
            c.connect("127.0.0.1:" + silent.getLocalPort());
            // The accepted peer stays open but never writes, so the read waits for data instead of
            // seeing the stream end, and the timeout of 300 set here makes it fail with
            // ReadTimeoutException.
            try (Socket peer = silent.accept()) {
                c.setTimeOut(300);
                assertThrows(ReadTimeoutException.class, () -> c.readData(1, new int[] {0x21, 0x0B}));
            } finally {
                c.disconnect();
            }
        }
    }

    @Test
    void mediaPlayerOfAGoboConnectsWithTheGobosProtocol() throws Exception {
        // A subclass of its own lets the test tell the gobo's connector apart from the one made
        // when the player has no gobo.
        class GoboConnector extends Barco_LCDDLP_Socket_Connector {
        }
        AbstractDigitalGoboDataObject gobo = new AbstractDigitalGoboDataObject() {
            public boolean isTypeSupported(String type) { return true; }
            public int getMaxSlotCount() { return 0; }
            public ProjectorInputDataObject doCreateInput() { return null; }
            protected LayoutDataObject doCreateDefaultLayout() { return null; }
            public Dimension getProjectorResolution() { return null; }
            public boolean supportsInputWindow() { return false; }
            protected Abstract_Barco_LCDDLP_Connector createSocketConnector() { return new GoboConnector(); }
        };
        AbstractDigitalGoboEMPDataObject emp = new AbstractDigitalGoboEMPDataObject() {
            public boolean isTypeSupported(String type) { return true; }
        };
        // Adding the player makes the gobo its parent, so createConnector asks the gobo; without
        // it a plain Barco_LCDDLP_Socket_Connector would be made and the check below would fail.
        gobo.add(emp);
        // A listening socket that never accepts is enough, since the system completes the
        // connection from its backlog.
        try (ServerSocket player = new ServerSocket(0)) {
            CommunicationDataObject comm = new CommunicationDataObject();
            comm.setEthernetSettings("127.0.0.1", player.getLocalPort());
            emp.setCommunicationDAO(comm);
            emp.connectDevice();
            try {
                assertInstanceOf(GoboConnector.class, emp.getConnector());
            } finally {
                emp.disconnectDevice();
            }
        }
    }
}
