/*
 * Stand-in for the Dinkey2 hardware dongle library (a USB dongle holding paid credits). No dongle
 * exists on this machine, so every call answers that none is inserted; the callers' credit and
 * access checks stay in force.
 */
package uk.microcosm.dinkeydongle;

public class Dinkey2 {

    /** The return code of the dongle library when no dongle is found. */
    public static final int DONGLE_NOT_FOUND = 401;

    /** Reads {@code length} bytes of the dongle's data area: never succeeds, no dongle is inserted. */
    public int DDRead(int mode, int area, int offset, int length, byte[] data) {
        return DONGLE_NOT_FOUND;
    }

    /** Writes the dongle's data area: never succeeds, no dongle is inserted. */
    public int DDWrite(int area, int offset, byte[] data) {
        return DONGLE_NOT_FOUND;
    }
}
