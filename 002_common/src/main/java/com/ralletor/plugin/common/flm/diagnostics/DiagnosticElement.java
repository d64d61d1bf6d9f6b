package com.ralletor.plugin.common.flm.diagnostics;

/**
 * One diagnostics line of a device: its category, name, value, bounds, unit, message and status.
 * Missing attributes are empty strings.
 */
public class DiagnosticElement {

    /**
     * status of an element
     */
    public enum Status {
        Normal,
        Error
    }

    private String category = "";
    private String name = "";
    private String value = "";
    private String min = "";
    private String max = "";
    private String unit = "";
    private String message = "";
    /**
     * Status defaults to Normal; the text attributes default to "".
     */
    private Status status = Status.Normal;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    /** @return the value followed by its unit, or "" when there is no value */
    public String getValueDescription() {
        return describe(value);
    }

    /** @return the minimum followed by the unit, or "" when there is no minimum */
    public String getMinDescription() {
        return describe(min);
    }

    /** @return the maximum followed by the unit, or "" when there is no maximum */
    public String getMaxDescription() {
        return describe(max);
    }

    /**
     * The setters accept null, hence the null checks. Value and unit are trimmed: value " 42 "
     * with unit "V" gives "42 V"; a blank unit gives "42".
     */
    private String describe(String number) {
        if (number == null || number.trim().length() == 0) {
            return "";
        }
        return unit == null || unit.trim().length() == 0 ? number.trim() : number.trim() + " " + unit.trim();
    }

    @Override
    public String toString() {
        // Shows the raw fields, untrimmed and without the unit added.
        return "DiagnosticElement(category=" + category + ", name=" + name + ", value=" + value + ", min=" + min
                + ", max=" + max + ", unit=" + unit + ", message=" + message + ", status=" + status + ")";
    }
}
