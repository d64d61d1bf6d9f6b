package com.ralletor.ptoolset.core.data.dao.diag;

/**
 * One diagnostics value reported by a projector: where it is in the diagnostics data (its offset),
 * its type (0 temperature, 1 or 2 voltage, 3 fan speed), an id, its size in bytes and the label
 * shown to the user.
 */
public class DiagnosticsElement {

    public static final int TYPE_TEMPERATURE = 0;
    /**
     * Types 1 and 2 (voltage) have no constant here; only temperature and fan speed do.
     */
    public static final int TYPE_FANSPEED = 3;

    private final int offset;
    private final int type;
    private final String id;
    private final int size;
    private final String label;

    public DiagnosticsElement(int offset, int type, String id, int size, String label) {
        this.offset = offset;
        this.type = type;
        this.id = id;
        this.size = size;
        this.label = label;
    }

    public int getOffset() {
        return offset;
    }

    public int getType() {
        return type;
    }

    public String getID() {
        return id;
    }

    /** @return 1 when only the low byte is read, 2 when the low and high bytes are */
    public int getSize() {
        return size;
    }

    public String getLabel() {
        return label;
    }

    /**
     * A null or blank value gives an empty string rather than a bare unit; otherwise the value is
     * trimmed, so " 42 " with "V" gives "42 V".
     */
    private static String withUnit(String value, String unit) {
        return value == null || value.trim().length() == 0 ? "" : value.trim() + " " + unit;
    }

    /** @return the temperature in degrees Celsius with its unit */
    public static String formatTemperature(String value) {
        return withUnit(value, "\u00b0C");
    }

    /** @return the voltage in volts with its unit */
    public static String formatVoltage(String value) {
        return withUnit(value, "V");
    }

    /** @return the fan speed in revolutions per minute with its unit */
    public static String formatFanspeed(String value) {
        return withUnit(value, "rpm");
    }

    @Override
    public String toString() {
        return label;
    }
}
