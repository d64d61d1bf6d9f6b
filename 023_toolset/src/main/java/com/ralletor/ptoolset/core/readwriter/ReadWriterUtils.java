package com.ralletor.ptoolset.core.readwriter;

import com.ralletor.toolset.core.comm.Barco_LCDDLP_Constants;

/**
 * Helpers of the read/writers to build LCD/DLP commands and to convert their data bytes (one byte
 * per int, most significant byte first).
 */
public final class ReadWriterUtils {

    /**
     * Prefix in front of an input slot number and a command that applies to the input in that
     * slot. No file of the code names this code: it is chosen here, beside the layout window
     * prefix 0xC8.
     */
    public static final int[] CMD_INPUT_PREFIX = {0xC9};

    private ReadWriterUtils() {
    }

    /** @return the prefix bytes, then the id, then the command (which may be null) */
    private static int[] prepend(int[] prefix, int id, int[] cmd) {
        // A null command gives only the prefix and the id. For example, prefix {0xC9}, id 3 and
        // cmd {0x10, 0x20} give {0xC9, 3, 0x10, 0x20}.
        int cmdLength = cmd == null ? 0 : cmd.length;
        int[] result = new int[prefix.length + 1 + cmdLength];
        System.arraycopy(prefix, 0, result, 0, prefix.length);
        // The id takes exactly one element and is stored as given, without masking to a byte.
        result[prefix.length] = id;
        if (cmd != null) {
            System.arraycopy(cmd, 0, result, prefix.length + 1, cmdLength);
        }
        return result;
    }

    /** @return the command addressed to the layout window with the given id */
    public static int[] prependLayoutWindowPrefix(int windowID, int[] cmd) {
        return prepend(Barco_LCDDLP_Constants.CMD_LAYOUT_WINDOW_PREFIX, windowID, cmd);
    }

    /** @return the command addressed to the input in the given slot */
    public static int[] prependInputPrefix(int slotNumber, int[] cmd) {
        return prepend(CMD_INPUT_PREFIX, slotNumber, cmd);
    }

    /** @return the command asking the device to answer with its result */
    public static int[] prependReturnResultPrefix(int[] cmd) {
        int[] prefix = Barco_LCDDLP_Constants.CMD_ANSWER_RETURN_RESULT;
        // Unlike prepend, this path takes no null command: cmd.length is read directly.
        int[] result = new int[prefix.length + cmd.length];
        System.arraycopy(prefix, 0, result, 0, prefix.length);
        System.arraycopy(cmd, 0, result, prefix.length, cmd.length);
        return result;
    }

    /** @return the 4 bytes from offset as unsigned number (most significant byte first) */
    public static long bytesToUnsignedInt(int[] data, int offset) {
        long value = 0;
        for (int i = 0; i < 4; i++) {
            // The 0xFF mask keeps only the low byte of each element, so a negative element cannot
            // spread into the higher bytes. {0x01, 0x02, 0x03, 0x04} gives 0x01020304 = 16909060.
            // The result is a long, so values of 2^31 and above stay positive.
            value = (value << 8) | (data[offset + i] & 0xFF);
        }
        return value;
    }

    /** Puts the value as 4 bytes (most significant first) into data from offset on. */
    public static void unsignedIntToBytes(long value, int[] data, int offset) {
        // Bytes are written from the last one back to the first. Bits above the lowest 32 are
        // dropped, so 0x100000001 writes {0, 0, 0, 1}.
        for (int i = 3; i >= 0; i--) {
            data[offset + i] = (int) (value & 0xFF);
            value >>= 8;
        }
    }

    /** Copies src from srcOffset on into dest from destOffset on, as far as both reach. */
    public static void copy(int[] dest, int destOffset, int[] src, int srcOffset) {
        // This copies the shorter of the two remaining lengths. An offset past the end of either
        // array gives a negative length, and arraycopy then throws IndexOutOfBoundsException.
        int length = Math.min(src.length - srcOffset, dest.length - destOffset);
        System.arraycopy(src, srcOffset, dest, destOffset, length);
    }

    /** Copies the characters of the string into dest from destOffset on. */
    public static void copy(int[] dest, int destOffset, String value) {
        for (int i = 0; i < value.length() && destOffset + i < dest.length; i++) {
            // Each element gets the UTF-16 char value of a character. Characters that do not fit
            // in dest are dropped without an error.
            dest[destOffset + i] = value.charAt(i);
        }
    }

    /** @return the 4 bytes of a dotted IP address such as "192.168.0.1" */
    public static int[] convertIPtoData(String ip) {
        // A null address gives zero parts and throws the same exception as a wrong part count.
        // split drops trailing empty parts, so "1.2.3." has 3 parts.
        String[] parts = ip == null ? new String[0] : ip.trim().split("\\.");
        if (parts.length != 4) {
            throw new IllegalArgumentException("Invalid IP address '" + ip + "'");
        }
        int[] data = new int[4];
        for (int i = 0; i < 4; i++) {
            // A part that is not a number, such as the empty part of "1..2.3", throws
            // NumberFormatException, which is an IllegalArgumentException.
            int value = Integer.parseInt(parts[i]);
            if (value < 0 || value > 255) {
                throw new IllegalArgumentException("Invalid IP address '" + ip + "'");
            }
            data[i] = value;
        }
        return data;
    }

    /** @return the dotted IP address of the 4 bytes from offset on */
    public static String convertDatatoIP(int[] data, int offset) {
        if (data == null || data.length < offset + 4) {
            throw new IllegalArgumentException("Not enough data for an IP address");
        }
        // Each element is shown as 0 to 255, so the signed byte value -64 appears as 192.
        return (data[offset] & 0xFF) + "." + (data[offset + 1] & 0xFF) + "." + (data[offset + 2] & 0xFF) + "."
                + (data[offset + 3] & 0xFF);
    }
}
