package com.ralletor.toolset.core.ui.alignment;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * Picture of the Scenergix (edge blending) settings on the DMD: the white level bands (where the
 * image fades out towards an overlapping projector) and the black level bands, from each edge of
 * the DMD, in DMD pixels.
 */
public class ScenergixPanel extends DMDPanel {

    private static final long serialVersionUID = 1L;

    private static final Color BACKGROUND = new Color(0x91, 0xD5, 0x73);
    private static final Color WHITE_LEVEL = new Color(255, 255, 255, 170);
    private static final Color BLACK_LEVEL = new Color(0, 0, 0, 110);

    /** top, bottom, left, right */
    private final Rectangle[] whiteBands = new Rectangle[4];
    private final Rectangle[] blackBands = new Rectangle[4];

    public ScenergixPanel(Dimension resolution, float scaling) {
        super(resolution, scaling);
        initUI();
    }

    @Override
    protected void initUI() {
        setBackgroundcolor(BACKGROUND);
        for (int i = 0; i < 4; i++) {
            whiteBands[i] = new Rectangle();
            blackBands[i] = new Rectangle();
            addShape(whiteBands[i], WHITE_LEVEL, true);
        }
        for (int i = 0; i < 4; i++) {
            addShape(blackBands[i], BLACK_LEVEL, true);
        }
    }

    /** Sets the width of the white level bands at each edge, in DMD pixels. */
    public void setScenergixWhiteValues(int top, int bottom, int left, int right) {
        setBands(whiteBands, top, bottom, left, right);
    }

    /** Sets the width of the black level bands at each edge, in DMD pixels. */
    public void setScenergixBlackValues(int top, int bottom, int left, int right) {
        setBands(blackBands, top, bottom, left, right);
    }

    private void setBands(Rectangle[] bands, int top, int bottom, int left, int right) {
        int w = dmdDimension.width;
        int h = dmdDimension.height;
        bands[0].setBounds(0, 0, w, clamp(top, h));
        bands[1].setBounds(0, h - clamp(bottom, h), w, clamp(bottom, h));
        bands[2].setBounds(0, 0, clamp(left, w), h);
        bands[3].setBounds(w - clamp(right, w), 0, clamp(right, w), h);
        repaint();
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(value, max));
    }

    /** The values are set by the panel that owns this picture; there is nothing to read. */
    public void refreshFromHardware() {
        getLogger().debug("Scenergix picture shows the values set on it");
    }

    public void refreshUI() {
        repaint();
    }
}
