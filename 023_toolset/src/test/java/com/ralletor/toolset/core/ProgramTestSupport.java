package com.ralletor.toolset.core;

import com.ralletor.baseapp.BaseModule;
import com.ralletor.baseapp.settings.Settings;
import com.ralletor.stubs.projector.ProjectorSimulator;

import java.lang.reflect.Field;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

/** The start-up the program's tests share: the program in a home of its own and the projector stand-in. */
public final class ProgramTestSupport {

    private ProgramTestSupport() {
    }

    /** Starts the program with home as user home, with the settings of this home even when another test made them before. */
    public static List<BaseModule> startProgram(Path home) throws Exception {
        System.setProperty("user.home", home.toString());
        Field settings = Settings.class.getDeclaredField("instance");
        settings.setAccessible(true);
        settings.set(null, null);
        return ToolsetMain.start();
    }

    /**
     * Starts the projector stand-in on a free local port: args are its options, the last one the
     * family option (such as "--lcddlp") whose port is added. Returns that port.
     */
    public static int startStandIn(String... args) throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        String[] all = Arrays.copyOf(args, args.length + 1);
        all[args.length] = "" + port;
        ProjectorSimulator.main(all);
        return port;
    }

    /** Whether no one listens on the TCP port of 127.0.0.1 (so a stand-in can, where the code names the port). */
    public static boolean tcpPortFree(int port) {
        try (ServerSocket free = new ServerSocket(port, 1, InetAddress.getLoopbackAddress())) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Whether no one listens on the UDP port here (so the stand-in's scan responder can). */
    public static boolean udpPortFree(int port) {
        try (DatagramSocket free = new DatagramSocket(port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
