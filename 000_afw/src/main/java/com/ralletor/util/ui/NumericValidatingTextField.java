package com.ralletor.util.ui;

import java.math.BigDecimal;

/**
 * Text field that accepts a number, optionally with decimals and within a minimum and maximum.
 */
public class NumericValidatingTextField extends ValidatingTextField {

    private static final long serialVersionUID = 1L;

    private Number minValue;
    private Number maxValue;
    private boolean decimalsAllowed = true;

    public NumericValidatingTextField() {
    }

    /** A field limited to [min, max] that shows the given value. */
    public NumericValidatingTextField(Number min, Number max, Number value) {
        this.minValue = min;
        this.maxValue = max;
        // decimalsAllowed is still true here, so a fractional value is shown with its decimals.
        setValue(value);
    }

    public void setMinValue(Number minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(Number maxValue) {
        this.maxValue = maxValue;
    }

    public void setDecimalsAllowed(boolean decimalsAllowed) {
        this.decimalsAllowed = decimalsAllowed;
    }

    /** Shows the given value (<code>null</code> empties the field). */
    public void setValue(Number value) {
        if (value == null) {
            setText("");
        } else if (value instanceof Float || value instanceof Double || value instanceof BigDecimal) {
            double d = value.doubleValue();
            // BigDecimal cannot parse NaN or Infinity, so they keep toString. Other values avoid
            // exponent form: 1.0E-5 becomes "0.000010".
            String plain = Double.isNaN(d) || Double.isInfinite(d) ? value.toString()
                    : new BigDecimal(value.toString()).toPlainString();
            // With decimals off, a whole value drops its ".0": 3.0 shows "3". A fractional value
            // keeps its decimals and is then shown as invalid.
            setText(!decimalsAllowed && d == Math.rint(d) ? String.valueOf((long) d) : plain);
        } else {
            // Integer types are shown through longValue.
            setText(String.valueOf(value.longValue()));
        }
    }

    /** @throws NumberFormatException when the text is no valid value */
    public int getValueAsInt() {
        // Rounds half up: "2.5" gives 3.
        return (int) Math.round(parseValid());
    }

    /** @throws NumberFormatException when the text is no valid value */
    public float getValueAsFloat() {
        return (float) parseValid();
    }

    /** @throws NumberFormatException with a message telling what is wrong with the text */
    public void checkValueValid() {
        parseValid();
    }

    @Override
    protected boolean isTextValid(String text) {
        // The length limit of the superclass applies as well.
        return super.isTextValid(text) && problem(text) == null;
    }

    private double parseValid() {
        String text = getText();
        String problem = problem(text);
        if (problem != null) {
            throw new NumberFormatException(problem);
        }
        return Double.parseDouble(text.trim());
    }

    /** @return what is wrong with the text, or <code>null</code> when it is a valid value */
    private String problem(String text) {
        String t = text == null ? "" : text.trim();
        // Accepts "12", "12.", ".5" and "-3.25". Rejects exponents, a leading '+' and empty text.
        if (!t.matches(decimalsAllowed ? "-?(\\d+\\.?\\d*|\\.\\d+)" : "-?\\d+")) {
            return "'" + t + "' is not a" + (decimalsAllowed ? " number" : "n integer number");
        }
        double d = Double.parseDouble(t);
        // The bounds are inclusive and compared as doubles.
        if (minValue != null && d < minValue.doubleValue()) {
            return "'" + t + "' is below the minimum " + minValue;
        }
        if (maxValue != null && d > maxValue.doubleValue()) {
            return "'" + t + "' is above the maximum " + maxValue;
        }
        return null;
    }
}
