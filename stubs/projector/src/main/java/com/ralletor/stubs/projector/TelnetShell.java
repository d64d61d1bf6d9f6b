/*
 * Stand-in for a projector device: the Telnet shell of the simulator.
 */
package com.ralletor.stubs.projector;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

/**
 * Telnet server with a small shell on the files of the root folder (the same files the FTP
 * server serves). It asks <code>login: </code> and <code>Password: </code> (any account is
 * accepted), echoes each command line, prints its output and then the prompt. Commands: cd, pwd,
 * ls, cat, echo, mkdir, rm, mv, cp, chmod, su (as in a shell, exit goes back to the user before it),
 * exit; a file name (<code>./x.sh</code> or
 * <code>sh x.sh</code>) runs the file's lines as commands. Telnet option negotiation from the
 * client is read and ignored.
 */
class TelnetShell implements ProjectorSimulator.Session {

    private static final int IAC = 255;

    private final File root;

    TelnetShell(File root) {
        this.root = root;
    }

    /** State of one connection. */
    private final class Shell {
        final InputStream in;
        final OutputStream out;
        String user;
        String cwd = "/";
        /** The users left by su, that exit goes back to. */
        final Deque<String> previousUsers = new ArrayDeque<String>();
        boolean closed;

        Shell(InputStream in, OutputStream out) {
            this.in = in;
            this.out = out;
        }

        void print(String s) throws IOException {
            out.write(s.replace("\r\n", "\n").replace("\n", "\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
        }

        /** Reads a line, leaving out Telnet commands; null at the end of the stream. */
        String readLine() throws IOException {
            StringBuilder sb = new StringBuilder();
            int b;
            while ((b = in.read()) >= 0) {
                if (b == IAC) {
                    int cmd = in.read();
                    if (cmd == IAC) {
                        sb.append((char) IAC);
                    } else if (cmd >= 251 && cmd <= 254) {
                        in.read();
                    } else if (cmd == 250) {
                        int prev = 0;
                        while ((b = in.read()) >= 0 && !(prev == IAC && b == 240)) {
                            prev = b;
                        }
                    }
                } else if (b == '\r' || b == '\n') {
                    if (b == '\r') {
                        in.mark(1);
                        int next = in.read();
                        if (next != '\n' && next != 0) {
                            in.reset();
                        }
                    }
                    return sb.toString();
                } else if (b != 0) {
                    sb.append((char) b);
                }
            }
            return sb.length() > 0 ? sb.toString() : null;
        }

        void login(String name) {
            user = name.isEmpty() ? "root" : name;
            File home = FtpServer.resolve(root, "/", "/home/" + user);
            cwd = home.isDirectory() ? "/home/" + user : "/";
        }

        String prompt() {
            return (ProjectorSimulator.prompt != null ? ProjectorSimulator.prompt : user + "#") + " ";
        }

        /** Runs one command line; returns its output. */
        String run(String line, int depth) throws IOException {
            List<String> args = words(line);
            if (args.isEmpty()) {
                return "";
            }
            String cmd = args.remove(0);
            StringBuilder out = new StringBuilder();
            switch (cmd) {
            case "exit": case "logout": case "quit":
                if (cmd.equals("exit") && !previousUsers.isEmpty()) {
                    user = previousUsers.pop();
                } else {
                    closed = true;
                }
                break;
            case "pwd":
                out.append(cwd).append('\n');
                break;
            case "cd": {
                String target = args.isEmpty() ? "/home/" + user : args.get(0);
                File d = FtpServer.resolve(root, cwd, target);
                if (!d.isDirectory()) {
                    out.append("sh: cd: can't cd to ").append(target).append('\n');
                } else {
                    cwd = FtpServer.virtualPath(root, d);
                }
                break;
            }
            case "ls":
                args.removeIf(a -> a.startsWith("-"));
                for (String a : args.isEmpty() ? List.of(".") : args) {
                    File f = FtpServer.resolve(root, cwd, a);
                    if (f.isDirectory()) {
                        String[] names = f.list();
                        Arrays.sort(names);
                        for (String n : names) {
                            out.append(n).append('\n');
                        }
                    } else {
                        for (File m : glob(a)) {
                            out.append(a.contains("/") ? FtpServer.virtualPath(root, m) : m.getName()).append('\n');
                        }
                    }
                }
                break;
            case "cat":
                for (String a : args) {
                    File f = FtpServer.resolve(root, cwd, a);
                    if (!f.isFile()) {
                        out.append("cat: ").append(a).append(": No such file or directory\n");
                    } else {
                        out.append(new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1));
                    }
                }
                break;
            case "echo":
                out.append(String.join(" ", args)).append('\n');
                break;
            case "mkdir":
                for (String a : args) {
                    File f = FtpServer.resolve(root, cwd, a);
                    if (!a.startsWith("-") && !(f.isDirectory() || f.mkdirs())) {
                        out.append("mkdir: can't create directory '").append(a).append("'\n");
                    }
                }
                break;
            case "rm":
                for (String a : args) {
                    if (!a.startsWith("-")) {
                        // Unlike rm, which refuses a directory without -r, each match is deleted
                        // with everything it holds, and a name matching nothing gives no message.
                        for (File m : glob(a)) {
                            delete(m);
                        }
                    }
                }
                break;
            case "mv": case "cp": case "chmod": {
                List<String> files = new ArrayList<String>();
                for (String a : args) {
                    if (!a.startsWith("-")) {
                        files.add(a);
                    }
                }
                // Unlike chmod, no mode bits change: the first operand is skipped as the mode, and
                // the rest are only checked to exist.
                if (cmd.equals("chmod")) {
                    for (String a : files.subList(Math.min(1, files.size()), files.size())) {
                        File f = FtpServer.resolve(root, cwd, a);
                        if (!f.exists()) {
                            out.append("chmod: ").append(a).append(": No such file or directory\n");
                        }
                    }
                } else if (files.size() == 2) {
                    File from = FtpServer.resolve(root, cwd, files.get(0));
                    File to = FtpServer.resolve(root, cwd, files.get(1));
                    if (!from.isFile()) {
                        out.append(cmd).append(": can't stat '").append(files.get(0)).append("'\n");
                    } else {
                        if (to.isDirectory()) {
                            to = new File(to, from.getName());
                        }
                        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
                        if (cmd.equals("mv")) {
                            Files.delete(from.toPath());
                        }
                    }
                } else {
                    out.append(cmd).append(": missing operand\n");
                }
                break;
            }
            case "su": {
                args.remove("-");
                print("Password: ");
                // Unlike su, any password is accepted.
                readLine();
                print("\n");
                previousUsers.push(user);
                login(args.isEmpty() ? "root" : args.get(0));
                break;
            }
            default: {
                File script = null;
                if (cmd.equals("sh") && !args.isEmpty()) {
                    script = FtpServer.resolve(root, cwd, args.get(0));
                } else if (cmd.contains("/")) {
                    script = FtpServer.resolve(root, cwd, cmd);
                }
                if (script == null || !script.isFile() || depth > 8) {
                    out.append("sh: ").append(cmd).append(": not found\n");
                } else {
                    String text = new String(Files.readAllBytes(script.toPath()), StandardCharsets.ISO_8859_1);
                    for (String l : text.split("\r?\n")) {
                        if (!l.trim().startsWith("#")) {
                            out.append(run(l, depth + 1));
                        }
                    }
                }
            }
            }
            return out.toString();
        }

        /** Splits a command line into words; quotes group, $HOME, $USER and $PWD are expanded. */
        List<String> words(String line) {
            List<String> words = new ArrayList<String>();
            StringBuilder w = null;
            char quote = 0;
            for (int i = 0; i < line.length(); i++) {
                char c = line.charAt(i);
                // Unlike sh, the line ends at the first unquoted ;, & or |, so nothing after it is
                // run.
                if (quote == 0 && (c == ';' || c == '&' || c == '|')) {
                    break;
                }
                if (quote == 0 && Character.isWhitespace(c)) {
                    if (w != null) {
                        words.add(w.toString());
                        w = null;
                    }
                    continue;
                }
                if (w == null) {
                    w = new StringBuilder();
                }
                if (quote == 0 && (c == '"' || c == '\'')) {
                    quote = c;
                } else if (c == quote) {
                    quote = 0;
                } else if (c == '$' && quote != '\'') {
                    int j = i + 1;
                    while (j < line.length() && (Character.isLetterOrDigit(line.charAt(j)) || line.charAt(j) == '_')) {
                        j++;
                    }
                    String var = line.substring(i + 1, j);
                    w.append(var.equals("HOME") ? "/home/" + user : var.equals("USER") ? user : var.equals("PWD") ? cwd : "");
                    i = j - 1;
                } else {
                    w.append(c);
                }
            }
            if (w != null) {
                words.add(w.toString());
            }
            return words;
        }

        /** @return the files matching a name with * and ? in its last part */
        List<File> glob(String pattern) {
            List<File> found = new ArrayList<File>();
            int slash = pattern.lastIndexOf('/');
            File dir = FtpServer.resolve(root, cwd, slash < 0 ? "." : slash == 0 ? "/" : pattern.substring(0, slash));
            String name = pattern.substring(slash + 1);
            if (!dir.isDirectory()) {
                return found;
            }
            String regex = name.replace(".", "\\.").replace("*", ".*").replace("?", ".");
            String[] names = dir.list();
            Arrays.sort(names);
            for (String n : names) {
                if (n.matches(regex)) {
                    found.add(new File(dir, n));
                }
            }
            return found;
        }
    }

    private static void delete(File f) throws IOException {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        Files.deleteIfExists(f.toPath());
    }

    @Override
    public void serve(Socket socket) throws IOException {
        Shell sh = new Shell(new BufferedInputStream(socket.getInputStream()), socket.getOutputStream());
        sh.print("\n" + ProjectorSimulator.hostname + " login: ");
        String name = sh.readLine();
        if (name == null) {
            return;
        }
        sh.print("Password: ");
        if (sh.readLine() == null) {
            return;
        }
        sh.login(name.trim());
        ProjectorSimulator.log("telnet: login " + sh.user);
        sh.print("\n" + sh.prompt());
        String line;
        while (!sh.closed && (line = sh.readLine()) != null) {
            String output = sh.run(line, 0);
            ProjectorSimulator.log("telnet: [" + line + "] -> [" + output + "]");
            sh.print(line + "\n" + output);
            if (!sh.closed) {
                sh.print(sh.prompt());
            }
        }
    }
}
