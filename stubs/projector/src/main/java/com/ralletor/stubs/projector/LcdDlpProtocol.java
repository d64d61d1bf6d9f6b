/*
 * Stand-in for a projector device: the binary LCD/DLP protocol of the simulator.
 */
package com.ralletor.stubs.projector;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Frame: 0xFE, address, payload, checksum (sum of address and payload mod 256), 0xFF; inside it
 * 0x80, 0xFE, 0xFF are sent as 0x80 followed by 0x00, 0x7E, 0x7F. Every frame is answered with
 * ACK (00 06), or NACK (00 15) when it is malformed; a read's ACK is followed by an answer frame:
 * the request echoed, then the data.
 * <p>
 * A write stores its bytes; a read answers the data of the latest write whose bytes start with
 * the read's matching write form (see {@link #writeForm(int[])}), or zeros. The status read
 * (67) answers the stored on/off state and on-screen text switch as its bits 0 and 1.
 */
class LcdDlpProtocol implements ProjectorSimulator.Session {

    private static final int[] ACK = {0x00, 0x06};
    private static final int[] NACK = {0x00, 0x15};
    private static final int[] SECURED = {0x00, 0x03};
    private static final int[] RETURN_RESULT = {0x00, 0x04};
    private static final int WINDOW_PREFIX = 0xC8;
    /**
     * The slot read of a window (window prefix, window, 32; 31 writes it): window w shows slot w + 1
     * until another is written; 32 without prefix reads the main window's (slot 1), the SLM's 21 88
     * (20 88 writes it) the PIP's (slot 2).
     */
    private static final int[] WINDOW_SLOT = {0x32};
    private static final int[] SLM_PIP_SLOT = {0x21, 0x88};
    /**
     * The aspect ratio read of a window (window prefix, window, 21 0B; the FLM's without prefix):
     * the name that 20 0B wrote as C string, not the custom x and y that 20 0B 01 / 02 write; a
     * window shows 4:3 until a name is written, the ratio of the program's default layouts (CLM,
     * FLM, HDX series) and the readers' own fallback (the aspect ratio directories list no file here).
     */
    private static final int[] ASPECT_RATIO = {0x21, 0x0B};
    private static final String DEFAULT_ASPECT_RATIO = "4:3";
    /**
     * The output window read of a window (window prefix, window, 21 8F; 20 8F writes it): x, y,
     * width and height, 16 bit each, most significant byte first; and its enabled read (21 8D; 20 8D
     * writes 00 and the flag). Until they are written a window is shown (00 01) at the place that
     * the program's default layout of the model's family gives it, at the resolution its data
     * object falls back to (HDX 1920 x 1200; HDQ, XLM 2048 x 1080; FLM HD 1920 x 1080; others
     * 1400 x 1050): the main window (0) full screen, the PIP (1) 500 x 400 in the middle of the
     * upper right quarter (the FLM's: that quarter), the XLM's four windows the four quarters.
     */
    private static final int[] OUTPUT_WINDOW = {0x21, 0x8F};
    private static final int[] WINDOW_ENABLED = {0x21, 0x8D};
    /**
     * The reads of an input (behind the input prefix) that a signal on it answers (--signal): its
     * active file, and the availability of its picture settings (29 xx: 01 contrast … 73 noise
     * reduction), nonzero for available. Without a signal they answer what was written, or zeros.
     */
    private static final int[] ACTIVE_FILE = {0xC5};
    private static final int AVAILABLE = 0x29;
    /** Prefix of a command about the input of a slot (ReadWriterUtils of the toolset): C9, slot, command. */
    private static final int INPUT_PREFIX = 0xC9;
    /** Key of the projector on/off state, written by 0x65/0x66, read by 67 01. */
    private static final int[] POWER = {0x67, 0x01};
    /** Keys of the on-screen text and shutter switches (22/23 67, 22/23 42), stored as their 20 writes. */
    private static final int[] TEXT = {0x20, 0x67};
    private static final int[] SHUTTER = {0x20, 0x42};
    private static final int DEFAULT_LENGTH = 4;
    /** The about and general page reads of the LCD families, and the model codes of the about page's first byte. */
    private static final int[] ABOUT = {0x2A, 0x01, 0xA2};
    private static final int[] GENERAL = {0x2A, 0x02, 0xA2};
    private static final Map<String, Integer> ABOUT_MODELS = Map.of("CLM W6", 1, "CLM HD6", 2, "PGXG-61B", 2,
            "PGWX-61B", 3, "PGWU-61B", 4);
    /** The diagnostics code read of the CLM W6 and HD6: system standby (0D), or normal (10) while on. */
    private static final int[] DIAGNOSTICS = {0x2A, 0x07, 0xA2};
    /** The lamp operation mode read (the number of lamps in use, written by 68 40 followed by FF). */
    private static final int[] LAMP_OPERATION_MODE = {0x68, 0x41};
    /** The read of the projector's protocol address (chosen code of the toolset's ProjectorReadWriter). */
    private static final int[] PROTOCOL_ADDRESS = {0x21, 0xB1};
    /** The projector status read: one byte, bit 0 on, bit 1 on-screen text on. */
    private static final int[] STATUS = {0x67};
    /**
     * The reads of the module in a slot that --module answers: the toolset's chosen module read
     * (its number; an XLM has none), the input data of the HDX series and of the XLM (its number
     * first), the SLM's sources of a slot (its name).
     */
    private static final int[] MODULE = {0x21, 0xB5};
    private static final int[] INPUT_DATA = {0x34, 0x00, 0x05};
    private static final int[] XLM_INPUT_DATA = {0x34, 0x03, 0x03};
    private static final int SLOT_SOURCES = 0x35;
    /** The HDX series' WiFi key read: the flag and key written, answered with the zero that ends it. */
    private static final int[] WIFI_KEY = {0x11, 0x08};
    /** The HDX series' 3D dark time read: the time written (3D 82), then the actual time, the one it runs with. */
    private static final int[] DARK_TIME = {0x3D, 0x02};
    /** Length of the zero answer of reads the readers take apart byte by byte. */
    private static final Map<String, Integer> ANSWER_LENGTHS = new HashMap<String, Integer>();

    static {
        String[] lengths = {"21 8F=8", "21 8E=8", "21 8B=2", "21 8C=2", "21 8D=2", "32=2", "67=1", "21 A3=1",
            "21 7C=2", "21 50=2", "21 A1 15=5", "21 A1 16=5", "21 A1 17=8", "2A 01 A2=43", "2A 02 A2=4",
            "2A 06 A2=19", "11 01=13", "11 06=13", "41 C2=5", "21 97 00 00 00=120", "21 97 01 00=20", "21 97 04=22", "2B 86=16", "76 CD=6", "82 01 00 00 26=1", "C0=0",
            "54 44 00 01 00 02=2", "54 44 00 01 00 07=7", "54 44 00 01 00 09=9",
            "81 03 00 00 01 2F=304"};
        for (String l : lengths) {
            String[] kv = l.split("=");
            ANSWER_LENGTHS.put(kv[0], Integer.valueOf(kv[1]));
        }
    }

    /** Written commands per address and window: write form (hex) to bytes, latest last. */
    private final Map<String, LinkedHashMap<String, int[]>> store = new HashMap<String, LinkedHashMap<String, int[]>>();
    /** DMX channel values per address (index: channel number) */
    private final Map<String, int[]> dmxStore = new HashMap<String, int[]>();
    /** Addresses a projector has left for another (20 B1): frames to them go unanswered. */
    private final Set<Integer> left = new HashSet<Integer>();

    @Override
    public void serve(Socket socket) throws IOException {
        InputStream in = new BufferedInputStream(socket.getInputStream());
        OutputStream out = socket.getOutputStream();
        List<Integer> raw = null;
        int b;
        while ((b = in.read()) >= 0) {
            if (b == 0xFE) {
                raw = new ArrayList<Integer>();
            } else if (raw != null && b == 0xFF) {
                out.write(answer(raw));
                out.flush();
                raw = null;
            } else if (raw != null) {
                raw.add(b);
            }
        }
    }

    /** @return the bytes to send back for the frame between start and end byte */
    private byte[] answer(List<Integer> raw) {
        List<Integer> plain = new ArrayList<Integer>();
        for (int i = 0; i < raw.size(); i++) {
            int b = raw.get(i);
            plain.add(b == 0x80 && i + 1 < raw.size() ? 0x80 | raw.get(++i) : b);
        }
        int address = plain.isEmpty() ? 0 : plain.get(0);
        int sum = 0;
        for (int i = 0; i < plain.size() - 1; i++) {
            sum += plain.get(i);
        }
        if (plain.size() < 3 || (sum & 0xFF) != plain.get(plain.size() - 1)) {
            ProjectorSimulator.log("lcddlp: malformed frame " + hex(plain));
            return frame(address, NACK);
        }
        int[] payload = new int[plain.size() - 2];
        for (int i = 0; i < payload.length; i++) {
            payload[i] = plain.get(i + 1);
        }
        int[] reply;
        synchronized (store) {
            if (left.contains(address)) {
                ProjectorSimulator.log("lcddlp: " + address + ": " + hex(payload) + " -> no projector at this address");
                return new byte[0];
            }
            reply = process(address, payload);
        }
        ProjectorSimulator.log("lcddlp: " + address + ": " + hex(payload) + " -> " + (reply == null ? "ACK" : hex(reply)));
        byte[] ack = frame(address, ACK);
        if (reply == null) {
            return ack;
        }
        byte[] data = frame(address, reply);
        byte[] both = Arrays.copyOf(ack, ack.length + data.length);
        System.arraycopy(data, 0, both, ack.length, data.length);
        return both;
    }

    /** @return the payload of the answer frame after the ACK, or null when there is none */
    private int[] process(int address, int[] payload) {
        int[] marker = new int[0];
        int[] body = payload;
        boolean result = startsWith(body, RETURN_RESULT);
        if (result || startsWith(body, SECURED)) {
            marker = Arrays.copyOf(body, 2);
            body = Arrays.copyOfRange(body, 2, body.length);
            if (body.length > 1 && body[0] == 0x02 && body[1] == 0x76) {
                body = Arrays.copyOfRange(body, 1, body.length);
            }
        }
        String scope = "" + address;
        int window = -1;
        if (body.length >= 3 && body[0] == INPUT_PREFIX) {
            // the answer of an input command echoes the command with its prefix
            scope += " input " + body[1];
            marker = concat(marker, Arrays.copyOf(body, 2));
            body = Arrays.copyOfRange(body, 2, body.length);
        } else if (body.length >= 2 && body[0] == WINDOW_PREFIX) {
            // the answer of a window command echoes the command without the window prefix
            scope += " window " + body[1];
            window = body[1];
            body = Arrays.copyOfRange(body, 2, body.length);
        } else if (body.length >= 4 && body[0] == 0x76 && body[1] == 0x18 && body[3] == 0x76) {
            scope += " lamp " + body[2];
            body = Arrays.copyOfRange(body, 3, body.length);
        }
        LinkedHashMap<String, int[]> values = store.computeIfAbsent(scope, k -> new LinkedHashMap<String, int[]>());
        if (body.length >= 6 && body[0] == 'T' && body[1] == 'D') {
            // DMX channels: 'T' 'D', first channel and count (16 bit each), then the values of a write
            int first = body[2] << 8 | body[3];
            int[] dmx = dmxStore.computeIfAbsent(scope, k -> new int[0x10000 + 512]);
            if (body.length > 6) {
                System.arraycopy(body, 6, dmx, first, body.length - 6);
                return null;
            }
            return concat(concat(marker, body), Arrays.copyOfRange(dmx, first, first + (body[4] << 8 | body[5])));
        }
        if (result) {
            // answer: the marker and a result byte; without command, the projector's on state
            if (body.length == 0) {
                int[] on = find(store.computeIfAbsent("" + address, k -> new LinkedHashMap<String, int[]>()), POWER);
                return new int[] {marker[0], marker[1], on != null && on.length > 0 ? on[0] : 0};
            }
            if (writeForm(body) == null) {
                put(values, body);
            }
            return new int[] {marker[0], marker[1], 1};
        }
        int[] read = body.length == 0 ? null : writeForm(body);
        if (read == null) {
            put(values, body);
            if (scope.equals("" + address) && body.length == 3 && body[0] == 0x20 && body[1] == PROTOCOL_ADDRESS[1] && body[2] != address) {
                moveTo(address, body[2]);
            }
            return null;
        }
        int[] data = identity(body);
        if (data == null && Arrays.equals(body, ABOUT)) {
            data = about(values);
        }
        if (data == null && Arrays.equals(body, GENERAL)) {
            // the general page: the on/off state, the shutter closed, the text on, and the main input (not kept)
            int[] on = find(values, POWER);
            int[] shutter = find(values, SHUTTER);
            int[] text = find(values, TEXT);
            data = new int[] {on != null && on.length > 0 ? on[0] : 0, shutter != null && shutter.length > 0 && shutter[0] == 0 ? 1 : 0,
                    text != null && text.length > 0 ? text[0] : 0, 0};
        }
        if (data == null && Arrays.equals(body, DIAGNOSTICS)) {
            data = new int[] {(status(values)[0] & 1) != 0 ? 0x10 : 0x0D};
        }
        if (data == null && Arrays.equals(body, STATUS)) {
            data = status(values);
        }
        if (data == null && Arrays.equals(body, ASPECT_RATIO)) {
            data = concat(chars(DEFAULT_ASPECT_RATIO), new int[] {0});
            for (int[] w : values.values()) {
                if (w.length > 2 && startsWith(w, read) && w[2] > 0x02) {
                    data = Arrays.copyOfRange(w, read.length, w.length);
                }
            }
        }
        if (data == null) {
            data = find(values, read);
        }
        if (data == null && Arrays.equals(body, LAMP_OPERATION_MODE)) {
            // until written, four lamps are in use, a mode that the CLM and DML take
            data = new int[] {4, 0xFF};
        }
        if (data == null && window >= 0 && Arrays.equals(body, OUTPUT_WINDOW)) {
            data = defaultWindow(window);
        }
        if (data == null && window >= 0 && Arrays.equals(body, WINDOW_ENABLED)) {
            data = new int[] {0, 1};
        }
        if (data == null && ProjectorSimulator.signal != null && scope.contains(" input ")) {
            // a signal on the input (--signal): the projector shows a file for it and offers its picture settings
            data = Arrays.equals(body, ACTIVE_FILE) ? concat(chars(ProjectorSimulator.signal), new int[] {0})
                    : body.length == 2 && body[0] == AVAILABLE ? new int[] {1} : null;
        }
        if (data == null && (Arrays.equals(body, WINDOW_SLOT) || Arrays.equals(body, SLM_PIP_SLOT))) {
            // a projector's window always shows a slot: the main window slot 1, the PIP slot 2, as the default layouts have it
            data = new int[] {window >= 0 ? window + 1 : Arrays.equals(body, WINDOW_SLOT) ? 1 : 2};
        }
        if (data != null && Arrays.equals(body, WIFI_KEY)) {
            data = concat(data, new int[] {0});
        }
        if (data != null && Arrays.equals(body, DARK_TIME)) {
            data = concat(data, data);
        }
        if (data == null && ProjectorSimulator.module != null) {
            data = module(body);
        }
        if (data == null && body.length >= 2 && body[0] == 0x76 && body[1] == 0x9A) {
            // a lamp of which nothing was written is on while the projector is
            int[] on = find(values, POWER);
            data = new int[] {on != null && on.length > 0 ? on[0] : 0};
        }
        if (data == null && Arrays.equals(body, PROTOCOL_ADDRESS)) {
            // a projector not given another address answers the one it was asked at
            data = new int[] {address};
        }
        // A setting that was never written answers zeros here, four bytes unless the length table
        // lists the command. A projector answers with its actual values.
        if (data == null) {
            data = new int[answerLength(body)];
        }
        if (body[0] == 0xC0) {
            // the file list (C0 pattern) answers the command and the names found, not the pattern
            return concat(concat(marker, new int[] {0xC0}), data);
        }
        return concat(concat(marker, body), data);
    }

    /** The projector at an address takes the new one: it keeps what it holds and answers there only. */
    private void moveTo(int address, int to) {
        move(store, address, to);
        move(dmxStore, address, to);
        left.remove(to);
        left.add(address);
    }

    private static <V> void move(Map<String, V> scopes, int address, int to) {
        for (String scope : new ArrayList<String>(scopes.keySet())) {
            if (scope.equals("" + address) || scope.startsWith(address + " ")) {
                scopes.put(to + scope.substring(("" + address).length()), scopes.remove(scope));
            }
        }
    }

    /** Stores a write under its bytes; the latest write comes last. */
    private static void put(LinkedHashMap<String, int[]> values, int[] write) {
        if (write.length == 0) {
            return;
        }
        int[] w = write;
        if (w[0] == 0x22 || w[0] == 0x23) {
            // switch on / off: stored as the write of 1 / 0 read back by 0x21
            w = new int[] {0x20, w.length > 1 ? w[1] : 0, w[0] == 0x22 ? 1 : 0};
        } else if (w[0] == 0x65 || w[0] == 0x66) {
            w = concat(POWER, new int[] {w[0] == 0x65 ? 1 : 0});
        } else if (isLampSwitch(w)) {
            w = concat(POWER, new int[] {w[1] == 0x03 ? 1 : 0});
        }
        String key = hex(w);
        values.remove(key);
        values.put(key, w);
    }

    /** @return the status byte from the stored on/off state and on-screen text switch */
    private static int[] status(LinkedHashMap<String, int[]> values) {
        int[] on = find(values, POWER);
        int[] text = find(values, TEXT);
        return new int[] {(on != null && on.length > 0 && on[0] != 0 ? 1 : 0) | (text != null && text.length > 0 && text[0] != 0 ? 2 : 0)};
    }

    /** @return the data after the latest write starting with the given write form, or null */
    private static int[] find(LinkedHashMap<String, int[]> values, int[] form) {
        int[] found = null;
        for (int[] w : values.values()) {
            if (w.length >= form.length && startsWith(w, form)) {
                found = Arrays.copyOfRange(w, form.length, w.length);
            }
        }
        return found;
    }

    /**
     * Tells reads from writes by the command conventions of the projectors' command tables.
     * 
     * @return for a read, the write form whose stored bytes it answers; null for a write
     */
    static int[] writeForm(int[] c) {
        int c0 = c[0];
        int c1 = c.length > 1 ? c[1] : -1;
        int[] w = c.clone();
        switch (c0) {
        case 0x20: case 0x22: case 0x23: case 0x26: case 0x28: case 0x30: case 0x31: case 0x33:
        case 0x90: case 0xA0: case 0xC1: case 0xC3: case 0xC6: case 0x65: case 0x66: case 0x03: case 0x0F:
        case 0xF4:
        case 0x8F: // the HDX series' slot selection of a window (8F 88 window 31 slot), which nothing reads
            return null;
        case 0x21: case 0x91: case 0xA1: case 0x32: case 0x34: case 0x42:
            if (c0 == 0x21 && c1 == 0x97 && c.length > 2 && c[2] == 0x04) {
                // the P7 primaries are written with their read code followed by the values
                return c.length > 3 ? null : w;
            }
            // 0x21 reads what 0x20 writes; 0x91/0x90, 0xA1/0xA0, 0x32/0x31, 0x34/0x33, 0x42/0x41
            w[0] = c0 - 1;
            return w;
        case 0x41:
            // 41 C2 nn reads a test pattern list (nothing writes it); other 0x41 commands write
            return c1 == 0xC2 ? w : null;
        case 0x76:
            // lamp group: a read code has bit 7 set, its write code has it cleared; the lamp power
            // mode read (76 C8) answers what 76 20 writes
            if (c1 < 0x80) {
                return null;
            }
            w[1] = c1 == 0xC8 ? 0x20 : c1 & 0x7F;
            return w;
        case 0x68: case 0x69:
            if (c1 == 0x41) {
                w[1] = 0x40;
                return w;
            }
            return null;
        case 0x58:
            if (c1 == 0x21) {
                w[1] = 0x20;
                return w;
            }
            if (isLampSwitch(c)) {
                return null;
            }
            // falls through: 0x58 xx reads what 0x58 (xx | 0x80) writes, as in these groups
            // (0x11: the network settings)
        case 0xF5: case 0x3D: case 0x11:
            if (c1 < 0 || c1 >= 0x80 || c1 == 0x20) {
                return null;
            }
            w[1] = c1 | 0x80;
            return w;
        case 0xBD:
            if (c1 == 0x88) {
                w[1] = 0x87;
                return w;
            }
            return null;
        case 0x52:
            if (c1 == 0x01) {
                w[1] = 0x00;
                return w;
            }
            return null;
        case 0x54: case 0x55:
            // digital gobo and its media player: 0x21 reads what 0x20 writes
            if (c1 == 0x20) {
                return null;
            }
            if (c1 == 0x21) {
                w[1] = 0x20;
            }
            return w;
        case 0x81:
            return c1 == 0x04 ? null : w;
        case 0x6C:
            // the SLM's lamp power read answers what its lamp power write (C6) wrote
            w[0] = 0xC6;
            return w;
        case 0x82:
            // 82 01 00 00 26 reads the colour selection that 82 01 00 00 27 writes; the others write
            if (c.length >= 5 && c[4] == 0x26) {
                w[4] = 0x27;
                return w;
            }
            return null;
        default:
            return w;
        }
    }

    /**
     * @return the about page: the model's code (byte 0, 0 for other models), the serial number
     *         (bytes 1-10) and software version (bytes 11-16) padded with zeros, and the on/off
     *         state as the light source state (byte 33; not on the CLM models, whose bytes 33-36
     *         are the projector runtime of --runtime)
     */
    private static int[] about(LinkedHashMap<String, int[]> values) {
        int[] page = new int[43];
        Integer code = ABOUT_MODELS.get(ProjectorSimulator.model);
        page[0] = code == null ? 0 : code;
        int[] serial = chars(ProjectorSimulator.serial == null ? "" : ProjectorSimulator.serial);
        int[] version = chars(ProjectorSimulator.version);
        System.arraycopy(serial, 0, page, 1, Math.min(serial.length, 10));
        System.arraycopy(version, 0, page, 11, Math.min(version.length, 6));
        int[] on = find(values, POWER);
        page[33] = on != null && on.length > 0 && !ProjectorSimulator.model.startsWith("CLM") ? on[0] : 0;
        if (ProjectorSimulator.model.startsWith("CLM")) {
            for (int i = 0; i < 4; i++) {
                page[33 + i] = ProjectorSimulator.runtime >>> (24 - 8 * i) & 0xFF;
            }
        }
        return page;
    }

    /** @return the output window of the default layout (see {@link #OUTPUT_WINDOW}), or null for a window it lacks */
    private static int[] defaultWindow(int window) {
        String m = ProjectorSimulator.model;
        boolean xlm = m.startsWith("XLM");
        int w = m.startsWith("HDX") || m.startsWith("FLM HD") ? 1920 : m.startsWith("HDQ") || xlm ? 2048 : 1400;
        int h = m.startsWith("HDX") ? 1200 : m.startsWith("HDQ") || xlm || m.startsWith("FLM HD") ? 1080 : 1050;
        int[] r = xlm && window < 4 ? new int[] {window % 2 * w / 2, window / 2 * h / 2, w / 2, h / 2}
                : xlm || window > 1 ? null
                : window == 0 ? new int[] {0, 0, w, h}
                : m.startsWith("FLM") ? new int[] {w / 2, 0, w / 2, h / 2}
                : new int[] {w / 2 + (w / 2 - 500) / 2, (h / 2 - 400) / 2, 500, 400};
        if (r == null) {
            return null;
        }
        int[] data = new int[8];
        for (int i = 0; i < 4; i++) {
            data[2 * i] = r[i] >> 8 & 0xFF;
            data[2 * i + 1] = r[i] & 0xFF;
        }
        return data;
    }

    /** @return the answer of a read of the module in a slot (see {@link #MODULE}), or null for other commands */
    private static int[] module(int[] c) {
        String m = ProjectorSimulator.module;
        if (c.length == 2 && c[0] == SLOT_SOURCES) {
            return concat(chars(m), new int[] {0});
        }
        int number = m.matches("\\d{1,3}") ? Integer.parseInt(m) : 0;
        if (Arrays.equals(c, MODULE) && !ProjectorSimulator.model.startsWith("XLM")) {
            return new int[] {number};
        }
        return Arrays.equals(c, INPUT_DATA) || Arrays.equals(c, XLM_INPUT_DATA) ? new int[] {number, 0, 0, 0} : null;
    }

    /**
     * @return whether the command switches the light source off (58 00) or on (58 03): so on the
     *         LCD models (those of the about page and the PGWX/PGWU-62L), elsewhere these are reads
     */
    private static boolean isLampSwitch(int[] c) {
        String m = ProjectorSimulator.model;
        return c.length == 2 && c[0] == 0x58 && (c[1] == 0x00 || c[1] == 0x03)
                && (ABOUT_MODELS.containsKey(m) || m.startsWith("PGWX-62L") || m.startsWith("PGWU-62L"));
    }

    /** @return the type, version or serial number for the identity reads, else null */
    private static int[] identity(int[] c) {
        if (c.length != 1) {
            return null;
        }
        if (c[0] == 0x6B) {
            return concat(chars(ProjectorSimulator.model), new int[] {0});
        }
        if (c[0] == 0x6D) {
            return concat(chars(ProjectorSimulator.version), new int[] {0});
        }
        if (c[0] == 0x6A && ProjectorSimulator.serial != null) {
            int[] s = chars(ProjectorSimulator.serial);
            return concat(new int[] {s.length}, s);
        }
        return null;
    }

    private static int answerLength(int[] c) {
        int best = -1;
        int len = DEFAULT_LENGTH;
        for (Map.Entry<String, Integer> e : ANSWER_LENGTHS.entrySet()) {
            String[] h = e.getKey().split(" ");
            if (h.length > best && h.length <= c.length) {
                boolean match = true;
                for (int i = 0; i < h.length && match; i++) {
                    match = Integer.parseInt(h[i], 16) == c[i];
                }
                if (match) {
                    best = h.length;
                    len = e.getValue();
                }
            }
        }
        return len;
    }

    /** Builds a frame with escapes and checksum. */
    private static byte[] frame(int address, int[] payload) {
        List<Integer> out = new ArrayList<Integer>();
        out.add(0xFE);
        int sum = 0;
        for (int b : concat(new int[] {address}, payload)) {
            sum += b;
            escape(out, b);
        }
        escape(out, sum & 0xFF);
        out.add(0xFF);
        byte[] f = new byte[out.size()];
        for (int i = 0; i < f.length; i++) {
            f[i] = (byte) (int) out.get(i);
        }
        return f;
    }

    private static void escape(List<Integer> out, int b) {
        if (b == 0x80 || b == 0xFE || b == 0xFF) {
            out.add(0x80);
            out.add(b & 0x7F);
        } else {
            out.add(b);
        }
    }

    private static boolean startsWith(int[] a, int[] prefix) {
        if (a.length < prefix.length) {
            return false;
        }
        for (int i = 0; i < prefix.length; i++) {
            if (a[i] != prefix[i]) {
                return false;
            }
        }
        return true;
    }

    private static int[] concat(int[] a, int[] b) {
        int[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    private static int[] chars(String s) {
        int[] c = new int[s.length()];
        for (int i = 0; i < c.length; i++) {
            c[i] = s.charAt(i) & 0xFF;
        }
        return c;
    }

    private static String hex(Iterable<Integer> values) {
        StringBuilder sb = new StringBuilder();
        for (int v : values) {
            sb.append(sb.length() == 0 ? "" : " ").append(String.format("%02X", v));
        }
        return sb.toString();
    }

    private static String hex(int[] values) {
        List<Integer> l = new ArrayList<Integer>();
        for (int v : values) {
            l.add(v);
        }
        return hex(l);
    }
}
