package com.ralletor.toolset.core.comm;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * One command of the binary LCD/DLP protocol.
 * <p>
 * Frame on the line: <code>0xFE, address, command bytes, data bytes, checksum, 0xFF</code>. The
 * checksum is the sum of address, command and data bytes modulo 256. Between start and end byte
 * the values 0x80, 0xFE and 0xFF are escaped as 0x80 followed by 0x00, 0x7E and 0x7F.
 * <p>
 * A received command is built with {@link #addByte(int)} until {@link #isCompleted()}, then
 * {@link #convertForRX()} turns it into address and command; the whole payload is the command
 * until {@link #splitCommand(int)} moves everything after the given length into the data. Values
 * of received commands are unsigned (0..255).
 */
public class Barco_LCDDLP_Command {

    protected int address;
    protected int[] command;
    protected int[] data;

    /** Bytes received so far (as read, escaped, with start and end byte). */
    private List<Integer> rawBytes;
    private boolean completed;

    public Barco_LCDDLP_Command() {
    }

    public Barco_LCDDLP_Command(int address, int[] command) {
        this.address = address;
        this.command = command;
    }

    public Barco_LCDDLP_Command(int address, int[] command, int[] data) {
        this(address, command);
        this.data = data;
    }

    public int getAddress() {
        return address;
    }

    public void setAddress(int address) {
        this.address = address;
    }

    public int[] getCommand() {
        return command;
    }

    public void setCommand(int[] command) {
        this.command = command;
    }

    /**
     * @return the data bytes, or null if there are none
     */
    public int[] getData() {
        return data;
    }

    public void setData(int[] data) {
        this.data = data;
    }

    public int getDataLength() {
        return data == null ? 0 : data.length;
    }

    /** Appends one byte to the data. */
    public void addDataByte(int value) {
        addDataNumeric(value, 1);
    }

    /** Appends a 16-bit value, most significant byte first. */
    public void addDataShort(short value) {
        addDataNumeric(value, 2);
    }

    /**
     * Appends the lowest <code>nbrOfBytes</code> bytes of a value, most significant byte first.
     */
    public void addDataNumeric(int value, int nbrOfBytes) {
        int[] bytes = new int[nbrOfBytes];
        for (int i = 0; i < nbrOfBytes; i++) {
            // Example: value 0x1234 with 2 bytes gives 0x12, 0x34. Higher bytes of the value are
            // dropped.
            bytes[i] = (value >> (8 * (nbrOfBytes - 1 - i))) & 0xFF;
        }
        // concat copies, so the array built here is never shared with the caller.
        data = concat(data, bytes);
    }

    // ------------------------------------------------------------------ receiving

    /**
     * Adds a received byte (signed or unsigned). The end byte completes the command.
     */
    public void addByte(int b) {
        if (rawBytes == null) {
            rawBytes = new ArrayList<Integer>();
        }
        rawBytes.add(b & 0xFF);
        // The end byte only completes the command when it is not the first byte received. Once
        // set, completed is never cleared here, and later bytes are still appended.
        if ((b & 0xFF) == Barco_LCDDLP_Constants.END_BYTE && rawBytes.size() > 1) {
            completed = true;
        }
    }

    public boolean isCompleted() {
        return completed;
    }

    /**
     * Converts the received bytes: removes start and end byte and escapes, takes the address and
     * the checksum off; the payload becomes the command and the data is cleared.
     * 
     * @return true if the checksum is right
     */
    public boolean convertForRX() {
        if (rawBytes == null) {
            return false;
        }
        List<Integer> plain = new ArrayList<Integer>();
        int from = (!rawBytes.isEmpty() && rawBytes.get(0) == Barco_LCDDLP_Constants.START_BYTE) ? 1 : 0;
        // The last byte is dropped as the end byte only when the command is completed. A start
        // byte is dropped only if present, so a frame read without it still decodes.
        int to = completed ? rawBytes.size() - 1 : rawBytes.size();
        for (int i = from; i < to; i++) {
            int b = rawBytes.get(i);
            // An escape byte as the last byte before the end has nothing after it, so it is kept
            // as it is. Otherwise the next byte is OR-ed with 0x80, which undoes the 0x7F mask of
            // addEscaped.
            if (b == Barco_LCDDLP_Constants.ESCAPE_BYTE && i + 1 < to) {
                b = 0x80 | rawBytes.get(++i);
            }
            plain.add(b);
        }
        // At least an address and a checksum are needed. With fewer bytes the payload is empty and
        // the checksum counts as wrong.
        if (plain.size() < 2) {
            command = new int[0];
            data = null;
            return false;
        }
        address = plain.get(0);
        // The payload is everything between the address and the checksum. Example: 01 21 98 BA
        // gives address 0x01 and command 21 98, and 0x01+0x21+0x98 = 0xBA matches.
        int[] payload = new int[plain.size() - 2];
        int sum = address;
        for (int i = 0; i < payload.length; i++) {
            payload[i] = plain.get(i + 1);
            sum += payload[i];
        }
        // The data is cleared so the whole payload is the command until splitCommand is called.
        command = payload;
        data = null;
        return (sum & 0xFF) == plain.get(plain.size() - 1);
    }

    /**
     * Tells if the payload (command followed by data) starts with the given command bytes; bytes
     * are compared on their low 8 bits.
     */
    public boolean isOfCommand(int[] cmd) {
        int[] payload = getPayload();
        // A null command never matches. An empty one always matches.
        if (cmd == null || cmd.length > payload.length) {
            return false;
        }
        for (int i = 0; i < cmd.length; i++) {
            if ((cmd[i] & 0xFF) != (payload[i] & 0xFF)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Splits the payload: the first <code>length</code> bytes become the command, the rest the
     * data.
     * 
     * @return true if there were data bytes after the command
     */
    public boolean splitCommand(int length) {
        int[] payload = getPayload();
        // When the payload is no longer than the length, it all stays command and the data becomes
        // null.
        if (payload.length <= length) {
            command = payload;
            data = null;
            return false;
        }
        command = new int[length];
        data = new int[payload.length - length];
        System.arraycopy(payload, 0, command, 0, length);
        System.arraycopy(payload, length, data, 0, data.length);
        return true;
    }

    /** Splits the payload after the length of the given command. */
    public boolean splitCommand(int[] cmd) {
        // cmd must not be null. Only its length is used, not its bytes.
        return splitCommand(cmd.length);
    }

    /**
     * Reads the first <code>nbrOfBytes</code> data bytes as a number, most significant byte
     * first.
     * 
     * @param unsigned false to take the highest bit as sign
     * @throws Exception if there are not enough data bytes
     */
    public int getDataAsInt(int nbrOfBytes, boolean unsigned) throws Exception {
        // A count below 1 is refused as well as a count above the number of data bytes.
        if (data == null || data.length < nbrOfBytes || nbrOfBytes < 1) {
            throw new Exception("Not enough data (" + getDataLength() + " bytes) for a " + nbrOfBytes + " byte value");
        }
        return toInt(data, 0, nbrOfBytes, unsigned);
    }

    /** @return the data bytes as a stream (empty when there is no data) */
    public DataInputStream getDataAsStream() {
        // Null data gives an empty stream. Each value is cut to its low 8 bits.
        return new DataInputStream(new ByteArrayInputStream(toBytes(data)));
    }

    /** Converts a zero terminated string (the whole array when there is no 0). */
    public static String convertCString(int[] data) {
        if (data == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int b : data) {
            if ((b & 0xFF) == 0) {
                break;
            }
            // Each byte becomes the char with the same code, 0..255.
            sb.append((char) (b & 0xFF));
        }
        return sb.toString();
    }

    /** Converts a string that starts with its length byte. */
    public static String convertPString(int[] data) {
        if (data == null || data.length == 0) {
            return data == null ? null : "";
        }
        // The length byte is capped at the bytes actually present. Example: 5, 'a', 'b' gives
        // "ab".
        int len = Math.min(data[0] & 0xFF, data.length - 1);
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i <= len; i++) {
            sb.append((char) (data[i] & 0xFF));
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ sending

    /**
     * Builds the frame to send: start byte, address, command, data, checksum and end byte, with
     * the escapes applied.
     */
    public byte[] convertForTX() {
        int[] payload = getPayload();
        List<Integer> out = new ArrayList<Integer>();
        // The start and end bytes are added directly because only the bytes between them are
        // escaped.
        out.add(Barco_LCDDLP_Constants.START_BYTE);
        // The checksum covers the unsigned address and payload bytes. It is masked to 8 bits and
        // escaped like any other byte by addEscaped.
        int sum = address & 0xFF;
        addEscaped(out, address);
        for (int b : payload) {
            sum += b & 0xFF;
            addEscaped(out, b);
        }
        addEscaped(out, sum);
        out.add(Barco_LCDDLP_Constants.END_BYTE);
        byte[] frame = new byte[out.size()];
        for (int i = 0; i < frame.length; i++) {
            // The cast unboxes and then narrows, so values above 127 become negative bytes with
            // the same bit pattern.
            frame[i] = (byte) (int) out.get(i);
        }
        return frame;
    }

    /**
     * @return the bytes to send for this command
     * @throws Exception if no command is set
     */
    public byte[] toByteArray() throws Exception {
        // Only a null command is refused. A null data array is sent as no data bytes.
        if (command == null) {
            throw new Exception("No command set");
        }
        return convertForTX();
    }

    @Override
    public String toString() {
        return "LCD/DLP command [address=" + address + ", command=" + hex(command) + ", data=" + hex(data) + "]";
    }

    // ------------------------------------------------------------------ helpers

    /** @return command followed by data */
    int[] getPayload() {
        // This is never null and always a new array, because concat copies even when data is null.
        return concat(command == null ? new int[0] : command, data);
    }

    private static void addEscaped(List<Integer> out, int value) {
        int b = value & 0xFF;
        if (b == Barco_LCDDLP_Constants.ESCAPE_BYTE || b == Barco_LCDDLP_Constants.START_BYTE
                || b == Barco_LCDDLP_Constants.END_BYTE) {
            out.add(Barco_LCDDLP_Constants.ESCAPE_BYTE);
            // The escaped byte keeps only its low 7 bits. This works only for values with the top
            // bit set, because the receiver ORs 0x80 back.
            out.add(b & 0x7F);
        } else {
            out.add(b);
        }
    }

    static int[] concat(int[] a, int[] b) {
        // The result is null only when both arrays are null. Otherwise it is a copy, never one of
        // the inputs.
        if (a == null) {
            return b == null ? null : b.clone();
        }
        if (b == null) {
            return a.clone();
        }
        int[] r = new int[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    static int toInt(int[] bytes, int offset, int nbrOfBytes, boolean unsigned) {
        int value = 0;
        for (int i = 0; i < nbrOfBytes; i++) {
            value = (value << 8) | (bytes[offset + i] & 0xFF);
        }
        // A 4-byte value already carries its sign in the int, so unsigned has no effect there: FF
        // FF FF FF gives -1 either way. Example for 2 signed bytes: FF FE is 65534 - 65536 = -2.
        if (!unsigned && nbrOfBytes < 4 && (value & (1 << (8 * nbrOfBytes - 1))) != 0) {
            value -= 1 << (8 * nbrOfBytes);
        }
        return value;
    }

    static byte[] toBytes(int[] values) {
        byte[] b = new byte[values == null ? 0 : values.length];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }

    private static String hex(int[] values) {
        if (values == null) {
            return "-";
        }
        StringBuilder sb = new StringBuilder();
        for (int v : values) {
            sb.append(sb.length() == 0 ? "" : " ").append(String.format("%02X", v & 0xFF));
        }
        return sb.toString();
    }
}
