package com.ralletor.plugin.common.flm.misc.splash;

/**
 * One pixel of a splash image: alpha, red, green and blue, each 0..255.
 */
public class RGBAPixelDAO {

    /**
     * Values are kept as given; nothing checks the 0..255 range.
     */
    private final int a;
    private final int r;
    private final int g;
    private final int b;

    public RGBAPixelDAO(int a, int r, int g, int b) {
        this.a = a;
        this.r = r;
        this.g = g;
        this.b = b;
    }

    public int getA() {
        return a;
    }

    public int getR() {
        return r;
    }

    public int getG() {
        return g;
    }

    public int getB() {
        return b;
    }

    /** @return a key that is equal for pixels of the same color, e.g. "255-17-34-51" */
    public String getColorKey() {
        // The dashes keep the parts apart: without them "255-1-11-0" and "255-11-1-0" would both
        // become "2551110".
        return a + "-" + r + "-" + g + "-" + b;
    }

    @Override
    public String toString() {
        return getColorKey();
    }
}
