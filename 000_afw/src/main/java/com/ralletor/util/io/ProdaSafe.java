package com.ralletor.util.io;

import com.ralletor.afw.log.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Switches the ProdaSafe write protection of a device's disk off and on. The device's protection
 * service listens on TCP port {@link #PORT}; it takes one command line ("DISABLE" or "ENABLE")
 * and answers one line, starting with "OK" when the change is made. A changed protection takes
 * effect after the reboot that the device then does on its own.
 */
public class ProdaSafe {

    /** TCP port of the protection service on the device. */
    public static final int PORT = 7007;

    /**
     * In milliseconds, used both for connecting and for waiting on the reply line.
     */
    private static final int TIMEOUT = 10000;

    private static final Logger logger = Logger.getInstanceFor(ProdaSafe.class);

    private static final ProdaSafe instance = new ProdaSafe();

    private ProdaSafe() {
    }

    public static ProdaSafe getInstance() {
        return instance;
    }

    /** Switches the protection off; answers whether the device accepted it. */
    public boolean disableProtection(String address) {
        return send(address, "DISABLE");
    }

    /** Switches the protection on; answers whether the device accepted it. */
    public boolean enableProtection(String address) {
        return send(address, "ENABLE");
    }

    /**
     * A null address answers false without connecting. A timeout or any other IOException also
     * answers false, so false does not tell a refusal from an unreachable device.
     */
    private boolean send(String address, String command) {
        if (address == null) {
            return false;
        }
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress(address, PORT), TIMEOUT);
            s.setSoTimeout(TIMEOUT);
            PrintWriter out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.US_ASCII));
            // The line end is written out as CRLF instead of using println, whose line end depends
            // on the platform.
            out.print(command + "\r\n");
            // Without the flush, the command stays in the writer's buffer and readLine waits until
            // the timeout.
            out.flush();
            String reply = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.US_ASCII)).readLine();
            logger.debug("ProdaSafe " + command + " on " + address + " -> " + reply);
            // readLine answers null when the device closes the connection without replying.
            return reply != null && reply.startsWith("OK");
        } catch (IOException e) {
            logger.error("ProdaSafe " + command + " on " + address + " failed: " + e.getMessage());
            return false;
        }
    }
}
