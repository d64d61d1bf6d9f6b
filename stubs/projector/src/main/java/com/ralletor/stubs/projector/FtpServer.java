/*
 * Stand-in for a projector device: the FTP server of the simulator.
 */
package com.ralletor.stubs.projector;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * FTP server (RFC 959, the part an FTP client needs) on the files of the root folder: USER, PASS
 * (any account), SYST, TYPE, MODE, STRU, PWD, CWD, CDUP, PASV, EPSV, PORT, LIST (Unix form), NLST,
 * RETR, STOR, APPE, DELE, MKD, RMD, RNFR, RNTO, SIZE, MDTM, NOOP, QUIT.
 */
class FtpServer implements ProjectorSimulator.Session {

    private final File root;

    FtpServer(File root) {
        this.root = root;
    }

    /**
     * @param cwd the current folder, as path from the root ("/...")
     * @return the file for a path, absolute from the root or relative to cwd; ".." stops at the
     *         root
     */
    static File resolve(File root, String cwd, String path) {
        Deque<String> parts = new ArrayDeque<String>();
        for (String p : ((path.startsWith("/") ? "" : cwd + "/") + path).split("/")) {
            if (p.equals("..")) {
                parts.pollLast();
            } else if (!p.isEmpty() && !p.equals(".")) {
                parts.addLast(p);
            }
        }
        File f = root;
        for (String p : parts) {
            f = new File(f, p);
        }
        return f;
    }

    /** @return the path of a file inside the root, as seen by the client ("/..."). */
    static String virtualPath(File root, File f) {
        String rel = root.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/');
        return "/" + rel;
    }

    @Override
    public void serve(Socket socket) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        String cwd = "/";
        boolean loggedIn = false;
        ServerSocket passive = null;
        InetSocketAddress active = null;
        File renameFrom = null;
        reply(out, "220 " + ProjectorSimulator.hostname + " FTP server ready");
        String line;
        try {
            while ((line = in.readLine()) != null) {
                int sp = line.indexOf(' ');
                String cmd = (sp < 0 ? line : line.substring(0, sp)).toUpperCase(Locale.ROOT);
                String arg = sp < 0 ? "" : line.substring(sp + 1);
                ProjectorSimulator.log("ftp: " + (cmd.equals("PASS") ? "PASS ***" : line));
                File f = arg.isEmpty() ? null : resolve(root, cwd, arg);
                if (!loggedIn && !cmd.equals("USER") && !cmd.equals("PASS") && !cmd.equals("QUIT")) {
                    reply(out, "530 Please log in with USER and PASS");
                    continue;
                }
                switch (cmd) {
                case "USER": reply(out, "331 Password required"); break;
                // Unlike RFC 959, PASS logs in even when no USER came before it.
                case "PASS": loggedIn = true; reply(out, "230 Logged in"); break;
                case "SYST": reply(out, "215 UNIX Type: L8"); break;
                case "TYPE": case "MODE": case "STRU": reply(out, "200 " + cmd + " set to " + arg); break;
                case "NOOP": reply(out, "200 OK"); break;
                case "PWD": case "XPWD": reply(out, "257 \"" + cwd + "\" is the current directory"); break;
                case "CWD": case "CDUP":
                    f = resolve(root, cwd, cmd.equals("CDUP") ? ".." : arg);
                    if (f != null && f.isDirectory()) {
                        cwd = virtualPath(root, f);
                        reply(out, "250 Directory changed to " + cwd);
                    } else {
                        reply(out, "550 " + arg + ": No such directory");
                    }
                    break;
                case "PASV": case "EPSV": {
                    if (passive != null) {
                        passive.close();
                    }
                    passive = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
                    passive.setSoTimeout(30000);
                    active = null;
                    int p = passive.getLocalPort();
                    reply(out, cmd.equals("EPSV") ? "229 Entering Extended Passive Mode (|||" + p + "|)"
                            : "227 Entering Passive Mode (127,0,0,1," + (p >> 8) + "," + (p & 0xFF) + ")");
                    break;
                }
                case "PORT": {
                    String[] n = arg.split(",");
                    if (n.length != 6) {
                        reply(out, "501 Bad PORT argument");
                        break;
                    }
                    active = new InetSocketAddress(n[0] + "." + n[1] + "." + n[2] + "." + n[3],
                            Integer.parseInt(n[4].trim()) * 256 + Integer.parseInt(n[5].trim()));
                    reply(out, "200 PORT command successful");
                    break;
                }
                case "LIST": case "NLST": case "RETR": case "STOR": case "APPE": {
                    if (cmd.equals("LIST") || cmd.equals("NLST")) {
                        String a = arg.replaceAll("(^|\\s)-\\S*", "").trim();
                        f = resolve(root, cwd, a.isEmpty() ? "." : a);
                    }
                    boolean upload = cmd.equals("STOR") || cmd.equals("APPE");
                    if (f == null || (upload ? f.isDirectory() || !f.getParentFile().isDirectory() : !f.exists())
                            || (cmd.equals("RETR") && !f.isFile())) {
                        reply(out, "550 " + arg + ": No such file or directory");
                        break;
                    }
                    if (passive == null && active == null) {
                        reply(out, "425 Use PORT or PASV first");
                        break;
                    }
                    reply(out, "150 Opening BINARY mode data connection");
                    try (Socket data = passive != null ? passive.accept() : new Socket(active.getAddress(), active.getPort())) {
                        if (upload) {
                            try (InputStream is = data.getInputStream()) {
                                if (cmd.equals("APPE") && f.exists()) {
                                    Files.write(f.toPath(), is.readAllBytes(), java.nio.file.StandardOpenOption.APPEND);
                                } else {
                                    Files.copy(is, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
                                }
                            }
                        } else {
                            OutputStream os = data.getOutputStream();
                            if (cmd.equals("RETR")) {
                                Files.copy(f.toPath(), os);
                            } else {
                                os.write(listing(f, cmd.equals("LIST")).getBytes(StandardCharsets.UTF_8));
                            }
                            os.flush();
                        }
                    } finally {
                        if (passive != null) {
                            passive.close();
                            passive = null;
                        }
                        active = null;
                    }
                    reply(out, "226 Transfer complete");
                    break;
                }
                case "DELE": case "RMD":
                    if (f != null && (cmd.equals("DELE") ? f.isFile() : f.isDirectory()) && f.delete()) {
                        reply(out, "250 " + cmd + " command successful");
                    } else {
                        reply(out, "550 " + arg + ": cannot remove");
                    }
                    break;
                case "MKD":
                    if (f != null && !f.exists() && f.mkdir()) {
                        reply(out, "257 \"" + virtualPath(root, f) + "\" created");
                    } else {
                        reply(out, "550 " + arg + ": cannot create");
                    }
                    break;
                case "RNFR":
                    renameFrom = f != null && f.exists() ? f : null;
                    reply(out, renameFrom != null ? "350 Ready for RNTO" : "550 " + arg + ": No such file or directory");
                    break;
                case "RNTO":
                    if (renameFrom != null && f != null && renameFrom.renameTo(f)) {
                        reply(out, "250 Rename successful");
                    } else {
                        reply(out, "550 Rename failed");
                    }
                    renameFrom = null;
                    break;
                case "SIZE":
                    reply(out, f != null && f.isFile() ? "213 " + f.length() : "550 " + arg + ": No such file");
                    break;
                case "MDTM":
                    reply(out, f != null && f.exists() ? "213 " + utc("yyyyMMddHHmmss").format(new Date(f.lastModified()))
                            : "550 " + arg + ": No such file");
                    break;
                case "QUIT":
                    reply(out, "221 Goodbye");
                    return;
                default:
                    reply(out, "502 Command not implemented");
                }
            }
        } finally {
            if (passive != null) {
                passive.close();
            }
        }
    }

    /** @return the folder's entries (or the file), in the Unix "ls -l" form or as names */
    private String listing(File f, boolean detailed) {
        File[] files = f.isDirectory() ? f.listFiles() : new File[] {f};
        Arrays.sort(files);
        SimpleDateFormat date = utc("MMM dd HH:mm");
        StringBuilder sb = new StringBuilder();
        for (File e : files) {
            if (detailed) {
                sb.append(e.isDirectory() ? "drwxr-xr-x" : "-rw-r--r--").append(" 1 user group ")
                        .append(e.isDirectory() ? 0 : e.length()).append(' ')
                        .append(date.format(new Date(e.lastModified()))).append(' ');
            }
            sb.append(e.getName()).append("\r\n");
        }
        return sb.toString();
    }

    private static SimpleDateFormat utc(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    private static void reply(Writer out, String line) throws IOException {
        out.write(line + "\r\n");
        out.flush();
    }
}
