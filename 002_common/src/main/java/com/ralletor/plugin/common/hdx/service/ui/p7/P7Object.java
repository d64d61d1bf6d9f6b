/*
 * Mutable holder for the x/y coordinates of the red, green and blue primaries, together with a
 * white point and a contrast value. The six primary values are set through the constructor or
 * setValues. The white point and contrast have their own setters, and toString prints all nine
 * values.
 */
package com.ralletor.plugin.common.hdx.service.ui.p7;

public class P7Object {

    private int redX;
    private int redY;
    private int greenX;
    private int greenY;
    private int blueX;
    private int blueY;

    /**
     * These stay 0 until their setters are called, because neither the constructor nor setValues
     * assigns them.
     */
    private int whiteX;
    private int whiteY;
    private int contrast;

    public P7Object(int redX, int redY, int greenX, int greenY, int blueX, int blueY) {
        setValues(redX, redY, greenX, greenY, blueX, blueY);
    }

    /**
     * Replaces only the six primary coordinates; the white point and contrast keep their current
     * values.
     */
    public void setValues(int redX, int redY, int greenX, int greenY, int blueX, int blueY) {
        this.redX = redX;
        this.redY = redY;
        this.greenX = greenX;
        this.greenY = greenY;
        this.blueX = blueX;
        this.blueY = blueY;
    }

    public int getRedX() {
        return redX;
    }

    public int getRedY() {
        return redY;
    }

    public int getGreenX() {
        return greenX;
    }

    public int getGreenY() {
        return greenY;
    }

    public int getBlueX() {
        return blueX;
    }

    public int getBlueY() {
        return blueY;
    }

    public int getWhiteX() {
        return whiteX;
    }

    public void setWhiteX(int whiteX) {
        this.whiteX = whiteX;
    }

    public int getWhiteY() {
        return whiteY;
    }

    public void setWhiteY(int whiteY) {
        this.whiteY = whiteY;
    }

    public int getContrast() {
        return contrast;
    }

    public void setContrast(int contrast) {
        this.contrast = contrast;
    }

    @Override
    public String toString() {
        // For an object built with 1 to 6 and no further setters, this gives "Rxy 1/2, Gxy 3/4,
        // Bxy 5/6, Wxy 0/0, C 0".
        return "Rxy " + getRedX() + "/" + getRedY() + ", Gxy " + getGreenX() + "/" + getGreenY() + ", Bxy " +
                getBlueX() + "/" + getBlueY() + ", Wxy " + getWhiteX() + "/" + getWhiteY() + ", C " + getContrast();
    }

}
