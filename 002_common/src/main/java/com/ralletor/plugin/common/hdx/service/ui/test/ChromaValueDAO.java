package com.ralletor.plugin.common.hdx.service.ui.test;

/**
 * One measurement of the chroma meter: luminance (lux) and the x, y chromaticity coordinates.
 */
public class ChromaValueDAO {

    /**
     * Set once by the constructor and kept as measured, with no range checks.
     */
    private final double luxValue;
    private final double xValue;
    private final double yValue;

    public ChromaValueDAO(double luxValue, double xValue, double yValue) {
        this.luxValue = luxValue;
        this.xValue = xValue;
        this.yValue = yValue;
    }

    public double getLuxValue() {
        return luxValue;
    }

    public double getXValue() {
        return xValue;
    }

    public double getYValue() {
        return yValue;
    }

    @Override
    public String toString() {
        return "lux: " + luxValue + " x: " + xValue + " y: " + yValue;
    }
}
