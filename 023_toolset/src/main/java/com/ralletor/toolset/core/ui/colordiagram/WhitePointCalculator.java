package com.ralletor.toolset.core.ui.colordiagram;

/**
 * Chromaticity of white for a colour temperature, on the CIE daylight locus.
 */
public final class WhitePointCalculator {

    private WhitePointCalculator() {
    }

    /**
     * @param colorTemperature the correlated colour temperature in kelvin
     * @return the CIE 1931 chromaticity {x, y} of the white point, for example {0.313, 0.329} for
     *         6500 K
     */
    public static double[] getWhitePointCoordinates(int colorTemperature) {
        double t = colorTemperature;
        double t2 = t * t;
        double t3 = t2 * t;
        double x;
        // The two coefficient sets meet at 7000 K, where both give x ≈ 0.3054, so the locus has no
        // visible jump.
        if (t <= 7000) {
            x = -4.6070e9 / t3 + 2.9678e6 / t2 + 0.09911e3 / t + 0.244063;
        } else {
            x = -2.0064e9 / t3 + 1.9018e6 / t2 + 0.24748e3 / t + 0.237040;
        }
        // y follows from x alone, so the white point lies on the daylight locus.
        double y = -3.0 * x * x + 2.870 * x - 0.275;
        return new double[] { x, y };
    }
}
