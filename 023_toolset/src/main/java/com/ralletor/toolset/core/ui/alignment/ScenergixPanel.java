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
    private final int[] whiteValues = new int[4];
    private final int[] blackValues = new int[4];
    private boolean cumulateBlackWithWhite = true;

    public ScenergixPanel(Dimension resolution, float scaling) {
        super(resolution, scaling);
        initUI();
    }

    @Override
    protected void initUI() {
        setBackgroundcolor(BACKGROUND);
        for (int i = 0; i < 4; i++) {
            // These Rectangle objects are passed to addShape and later resized in place by
            // setBands. Replacing them with new objects would leave the old ones on screen.
            whiteBands[i] = new Rectangle();
            blackBands[i] = new Rectangle();
            addShape(whiteBands[i], WHITE_LEVEL, true);
        }
        // The black bands are added after all white bands, so they are drawn over the white bands
        // where the two overlap.
        for (int i = 0; i < 4; i++) {
            addShape(blackBands[i], BLACK_LEVEL, true);
        }
    }

    /** Sets the width of the white level bands at each edge, in DMD pixels. */
    public void setScenergixWhiteValues(int top, int bottom, int left, int right) {
        set(whiteValues, top, bottom, left, right);
    }

    /** Sets the width of the black level bands at each edge, in DMD pixels. */
    public void setScenergixBlackValues(int top, int bottom, int left, int right) {
        set(blackValues, top, bottom, left, right);
    }

    /**
     * With true (the default) a black level band is drawn beyond the white level band of its edge
     * (its width counts from the end of the white band); with false both count from the edge.
     */
    public void setCummulateBlackWithWhite(boolean cumulate) {
        this.cumulateBlackWithWhite = cumulate;
        // Recomputes all bands at once. Before any values are set, every width is 0 and nothing
        // shows.
        updateBands();
    }

    private void set(int[] values, int top, int bottom, int left, int right) {
        values[0] = top;
        values[1] = bottom;
        values[2] = left;
        values[3] = right;
        updateBands();
    }

    private void updateBands() {
        // When cumulating, each black band starts where the white band of its edge ends. Otherwise
        // it starts at the edge, at 0.
        int[] blackStart = cumulateBlackWithWhite ? whiteValues : new int[4];
        setBands(whiteBands, new int[4], whiteValues);
        setBands(blackBands, blackStart, blackValues);
        repaint();
    }

    /** Places the band of each edge (top, bottom, left, right) from its start, inwards. */
    private void setBands(Rectangle[] bands, int[] start, int[] width) {
        int w = dmdDimension.width;
        int h = dmdDimension.height;
        // The top and left bands count down or right from 0. The bottom and right bands count back
        // from h or w. Each start and width is clamped to the DMD size.
        bands[0].setBounds(0, clamp(start[0], h), w, clamp(width[0], h));
        // For example, with h = 1080, a white bottom of 100 and a cumulated black bottom of 50,
        // the black band has y = 1080 - 150 = 930 and a height of 50.
        bands[1].setBounds(0, h - clamp(start[1] + width[1], h), w, clamp(width[1], h));
        bands[2].setBounds(clamp(start[2], w), 0, clamp(width[2], w), h);
        bands[3].setBounds(w - clamp(start[3] + width[3], w), 0, clamp(width[3], w), h);
    }

    /**
     * Negative values become 0, and values beyond the DMD size are cut to that size.
     */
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
