/*
 * Stand-in for a projector device: a simulator serving the projectors' protocols on local ports.
 */
package com.ralletor.stubs.projector;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Projector simulator. Each port given on the command line is served on 127.0.0.1 with one
 * protocol; each port keeps its own store of written values.
 */
public class ProjectorSimulator {

    /** Serves one accepted connection. */
    interface Session {
        void serve(Socket socket) throws IOException;
    }

    static String model;
    static String version;
    static String serial;
    static String module;
    static String signal;
    static int runtime;
    static String hostname;
    static String prompt;
    static boolean verbose;

    private static final String USAGE = String.join("\n",
            "usage: ProjectorSimulator --model NAME --version V [options] PORT-OPTIONS...",
            "  ports (each may be given more than once, at least one):",
            "    --lcddlp PORT     binary LCD/DLP protocol (0xFE ... 0xFF frames)",
            "    --rlmw PORT | --leopard PORT | --elephant PORT   text protocol 'op CMD DATA<cr>'",
            "    --kangaroo PORT   text protocol '00CMDDATA<cr>'",
            "    --fseries PORT    text protocol ':CMD DATA<cr>'",
            "    --telnet PORT     Telnet shell on the files of --ftp-root",
            "    --ftp PORT        FTP server on the files of --ftp-root",
            "    --scan-port PORT  answer the UDP network scan ('?') on this port (all interfaces)",
            "  options:",
            "    --ftp-root DIR    folder holding the device's files (needed by --telnet and --ftp)",
            "    --serial S        serial number reported by the device",
            "    --module M        module in the input slots: its number (LCD/DLP, HDX), or its name (SLM)",
            "    --signal FILE     a signal on the inputs (LCD/DLP): the file the projector shows for it, its picture settings available",
            "    --runtime H       projector runtime in hours that the CLM models' about page answers (and a Kangaroo's lamps)",
            "    --hostname H      host name reported by the scan (default: the model)",
            "    --scan-ip IP      address reported by the scan (default: 127.0.0.1)",
            "    --prompt P        Telnet prompt (default: the user name followed by '#')",
            "    -v                log every request and answer");

    public static void main(String[] args) {
        List<Runnable> starts = new ArrayList<Runnable>();
        List<String[]> ports = new ArrayList<String[]>();
        String root = null;
        String scanIp = "127.0.0.1";
        int scanPort = -1;
        try {
            for (int i = 0; i < args.length; i++) {
                String a = args[i];
                if (a.equals("-v")) {
                    verbose = true;
                    continue;
                }
                if (i + 1 >= args.length || !a.startsWith("--")) {
                    throw new IllegalArgumentException("bad argument '" + a + "'");
                }
                String v = args[++i];
                switch (a) {
                case "--model": model = v; break;
                case "--version": version = v; break;
                case "--serial": serial = v; break;
                case "--module": module = v; break;
                case "--signal": signal = v; break;
                case "--runtime": runtime = Integer.parseInt(v); break;
                case "--hostname": hostname = v; break;
                case "--prompt": prompt = v; break;
                case "--ftp-root": root = v; break;
                case "--scan-ip": scanIp = v; break;
                case "--scan-port": scanPort = port(v); break;
                case "--lcddlp": case "--rlmw": case "--leopard": case "--elephant": case "--kangaroo":
                case "--fseries": case "--telnet": case "--ftp":
                    port(v);
                    ports.add(new String[] {a.substring(2), v});
                    break;
                default:
                    throw new IllegalArgumentException("unknown option '" + a + "'");
                }
            }
            if (model == null || version == null) {
                throw new IllegalArgumentException("--model and --version are needed");
            }
            if (ports.isEmpty() && scanPort < 0) {
                throw new IllegalArgumentException("no port given");
            }
            File rootDir = root == null ? null : new File(root).getCanonicalFile();
            for (String[] p : ports) {
                if ((p[0].equals("telnet") || p[0].equals("ftp")) && (rootDir == null || !rootDir.isDirectory())) {
                    throw new IllegalArgumentException("--" + p[0] + " needs an existing --ftp-root folder");
                }
            }
            if (hostname == null) {
                hostname = model;
            }
            for (String[] p : ports) {
                starts.add(listener(p[0], Integer.parseInt(p[1]), rootDir));
            }
            if (scanPort >= 0) {
                starts.add(scanResponder(scanPort, scanIp));
            }
        } catch (IllegalArgumentException e) {
            System.err.println("error: " + e.getMessage());
            System.err.println(USAGE);
            System.exit(2);
        } catch (IOException e) {
            System.err.println("error: " + e.getMessage());
            System.exit(1);
        }
        for (Runnable r : starts) {
            r.run();
        }
    }

    private static int port(String v) {
        try {
            int p = Integer.parseInt(v);
            if (p > 0 && p < 65536) {
                return p;
            }
        } catch (NumberFormatException e) {
            // reported below
        }
        throw new IllegalArgumentException("bad port '" + v + "'");
    }

    /** Opens the port now and returns what starts accepting connections on it. */
    private static Runnable listener(String family, int port, File root) throws IOException {
        Session session;
        switch (family) {
        case "lcddlp": session = new LcdDlpProtocol(); break;
        case "telnet": session = new TelnetShell(root); break;
        case "ftp": session = new FtpServer(root); break;
        default: session = new TextProtocol(family); break;
        }
        ServerSocket server;
        try {
            server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            throw new IOException(family + " port " + port + ": " + e.getMessage(), e);
        }
        System.out.println(family + " on 127.0.0.1:" + port);
        return () -> startThread(family + ":" + port, () -> {
            while (true) {
                try {
                    Socket s = server.accept();
                    startThread(family + " client", () -> {
                        log(family + ": connection from " + s.getRemoteSocketAddress());
                        try (Socket c = s) {
                            session.serve(c);
                        } catch (IOException e) {
                            log(family + ": " + e.getMessage());
                        }
                        log(family + ": connection closed");
                    }, true);
                } catch (IOException e) {
                    System.err.println(family + ": accept failed: " + e.getMessage());
                    return;
                }
            }
        }, false);
    }

    /** Answers each "?" datagram with the device's type, host name and address, one per line. */
    private static Runnable scanResponder(int port, String ip) throws IOException {
        DatagramSocket socket = new DatagramSocket(port);
        System.out.println("scan on UDP port " + port);
        return () -> startThread("scan", () -> {
            byte[] buf = new byte[512];
            while (true) {
                try {
                    DatagramPacket in = new DatagramPacket(buf, buf.length);
                    socket.receive(in);
                    if (in.getLength() >= 1 && buf[0] == '?') {
                        byte[] out = ("type=" + model + "\nhostname=" + hostname + "\nip-address=" + ip + "\n")
                                .getBytes(StandardCharsets.ISO_8859_1);
                        socket.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
                        log("scan: answered " + in.getSocketAddress());
                    }
                } catch (IOException e) {
                    System.err.println("scan: " + e.getMessage());
                    return;
                }
            }
        }, false);
    }

    private static void startThread(String name, Runnable r, boolean daemon) {
        Thread t = new Thread(r, name);
        t.setDaemon(daemon);
        t.start();
    }

    static void log(String msg) {
        if (verbose) {
            System.out.println(msg);
        }
    }
}
