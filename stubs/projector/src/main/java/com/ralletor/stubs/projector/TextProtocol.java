/*
 * Stand-in for a projector device: the text protocols of the simulator.
 */
package com.ralletor.stubs.projector;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Line based protocols; a request ends with CR (LF is ignored), an answer ends with CR LF.
 * <ul>
 * <li>rlmw, leopard, elephant: <code>op CMD ?</code> reads, <code>op CMD = V</code> writes,
 * <code>op CMD +</code> / <code>-</code> steps; answer <code>OP CMD = V</code>
 * (<code>OP CMD</code> for a command without data). <code>op power.on</code> / <code>power.off</code>
 * sets the status (<code>status</code>: 2 running, 0 standby), which <code>op status</code> also reads;
 * <code>op fact.reset</code> forgets what was written.</li>
 * <li>kangaroo: <code>00CMD</code> reads, <code>00CMDV</code> writes (V one or more numbers,
 * optionally signed); answer <code>00CMDV</code>. Power on (<code>!</code>) / off (<code>"</code>) sets the power (<code>vP</code>),
 * status (<code>vST</code>) and lamps' status (<code>vLST</code>); an input switch (<code>_</code>) sets the active input (<code>vI</code>).</li>
 * <li>fseries: <code>:CMD ?</code> reads, <code>:CMD V</code> writes, <code>:CMD Rn</code> steps by
 * n; answer <code>% CMD V</code>. <code>POWR 1</code> / <code>0</code> sets the power state
 * (<code>POST</code>), which starts in standby.</li>
 * </ul>
 * A read answers the last written value, or 0. Lines not in the family's form are answered with
 * the family's "not available" answer.
 */
class TextProtocol implements ProjectorSimulator.Session {

    private static final Pattern KANGAROO_WRITE = Pattern.compile("(.+?)((?:[+-]?\\d+)+)");

    private final String family;
    /** Written values by command, lower case; the Kangaroo's as sent (its commands differ by case: remote key r, sharpness R). */
    private final Map<String, String> store = new HashMap<String, String>();

    TextProtocol(String family) {
        this.family = family;
        defaults();
    }

    /** Forgets what was written: the values the device starts with, and returns to on a factory reset. */
    private void defaults() {
        store.clear();
        if (family.equals("fseries")) {
            store.put("post", "000000"); // in standby
        } else if (family.equals("leopard")) {
            store.put("errcode", "0x00"); // no error, written as the Leopard's error codes are
        } else if (family.equals("kangaroo")) {
            // the lamps' runtime, hours and minutes (hhhhmm): the lamps have run the --runtime hours
            store.put("vLE1L", String.format("%04d00", ProjectorSimulator.runtime));
            store.put("vLE2L", String.format("%04d00", ProjectorSimulator.runtime));
        }
        if (family.equals("elephant") || family.equals("leopard") || family.equals("rlmw")) {
            // the network settings of the address it serves on
            store.put("net.ipaddr", "127.0.0.1");
            store.put("net.subnet", "255.0.0.0");
            store.put("net.gateway", "0.0.0.0");
        }
    }

    @Override
    public void serve(Socket socket) throws IOException {
        InputStream in = new BufferedInputStream(socket.getInputStream());
        OutputStream out = socket.getOutputStream();
        StringBuilder line = new StringBuilder();
        int b;
        while ((b = in.read()) >= 0) {
            if (b == '\r') {
                if (line.length() > 0) {
                    String answer;
                    synchronized (store) {
                        answer = answer(line.toString());
                    }
                    ProjectorSimulator.log(family + ": [" + line + "] -> [" + answer + "]");
                    out.write((answer + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                }
                line.setLength(0);
            } else if (b != '\n') {
                line.append((char) b);
            }
        }
    }

    private String answer(String line) {
        if (family.equals("kangaroo")) {
            return kangaroo(line);
        }
        if (family.equals("fseries")) {
            return fseries(line);
        }
        return op(line);
    }

    private String op(String line) {
        if (!line.regionMatches(true, 0, "op ", 0, 3) || line.trim().length() < 4) {
            return "OP " + line.trim() + " = NA";
        }
        String rest = line.substring(3).trim();
        int sp = rest.indexOf(' ');
        String cmd = sp < 0 ? rest : rest.substring(0, sp);
        String arg = sp < 0 ? "" : rest.substring(sp + 1).trim();
        String value;
        if (arg.equals("?")) {
            value = read(cmd);
        } else if (arg.startsWith("=")) {
            value = write(cmd, arg.substring(1).trim());
        } else if (arg.equals("+") || arg.equals("-")) {
            value = step(cmd, arg.equals("+") ? 1 : -1);
        } else if (arg.isEmpty()) {
            if (cmd.equalsIgnoreCase("power.on") || cmd.equalsIgnoreCase("power.off")) {
                // power on / off: the status query then answers running (2) / standby (0)
                write("status", cmd.equalsIgnoreCase("power.on") ? "2" : "0");
            } else if (cmd.equalsIgnoreCase("status")) {
                // the status takes no value: asked without '?' it answers it too
                return "OP STATUS = " + read(cmd);
            } else if (cmd.equalsIgnoreCase("fact.reset")) {
                defaults();
            }
            return "OP " + cmd.toUpperCase();
        } else {
            return "OP " + cmd.toUpperCase() + " = NA";
        }
        return "OP " + cmd.toUpperCase() + " = " + value;
    }

    private String kangaroo(String line) {
        if (!line.startsWith("00") || line.length() < 3) {
            return "00" + line + ":N";
        }
        String body = line.substring(2);
        if (body.equals("!") || body.equals("\"")) {
            // power on / off: the status query (vST) then answers imaging (2) / standby (0), the power query (vP) 1 / 0,
            // the lamps' status (vLST, a digit for each of the two lamps) both lit / both out
            write("vST", body.equals("!") ? "2" : "0");
            write("vP", body.equals("!") ? "1" : "0");
            write("vLST", body.equals("!") ? "11" : "00");
        }
        if (body.startsWith("_")) {
            // input switch: the active input query (vI) then answers the input's code
            write("vI", body.substring(1));
        }
        Matcher m = KANGAROO_WRITE.matcher(body);
        if (m.matches()) {
            return "00" + m.group(1) + write(m.group(1), m.group(2));
        }
        return "00" + body + read(body);
    }

    private String fseries(String line) {
        if (!line.startsWith(":") || line.trim().length() < 2) {
            return "% " + line.trim() + " NA";
        }
        String rest = line.substring(1).trim();
        int sp = rest.indexOf(' ');
        String cmd = sp < 0 ? rest : rest.substring(0, sp);
        String arg = sp < 0 ? "" : rest.substring(sp + 1).trim();
        String value;
        if (arg.equals("?")) {
            value = read(cmd);
        } else if (arg.startsWith("?")) {
            // limits (?N, ?M) are not known to the simulator
            value = "0";
        } else if (arg.matches("R[+-]?\\d+")) {
            value = step(cmd, Integer.parseInt(arg.substring(1).replace("+", "")));
        } else if (arg.isEmpty()) {
            value = "";
        } else {
            value = write(cmd, arg);
            if (cmd.equalsIgnoreCase("POWR")) {
                // power on / off: the power state (POST) then answers on (000003) / standby (000000)
                write("POST", arg.equals("1") ? "000003" : "000000");
            }
        }
        return "% " + cmd + " " + value;
    }

    /** @return the model, version or serial number for the identity commands, else the stored value or 0 */
    private String read(String cmd) {
        String c = cmd.toLowerCase();
        if (c.equals("model") || c.equals("modl") || c.equals("vmdl")) {
            return ProjectorSimulator.model;
        }
        if (c.equals("sw.ver") || c.equals("sver") || c.equals("~ver") || c.equals("~sver")) {
            return ProjectorSimulator.version;
        }
        if ((c.equals("ser.no") || c.equals("vs/n")) && ProjectorSimulator.serial != null) {
            return ProjectorSimulator.serial;
        }
        String v = store.get(key(cmd));
        return v == null ? "0" : v;
    }

    private String write(String cmd, String value) {
        store.put(key(cmd), value);
        return value;
    }

    private String key(String cmd) {
        return family.equals("kangaroo") ? cmd : cmd.toLowerCase();
    }

    private String step(String cmd, int delta) {
        int v;
        try {
            v = Integer.parseInt(read(cmd).trim().replace("+", ""));
        } catch (NumberFormatException e) {
            v = 0;
        }
        return write(cmd, String.valueOf(v + delta));
    }
}
