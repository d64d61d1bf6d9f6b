package com.ralletor.ptoolset.core.ui.aligment;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;
import com.ralletor.toolset.core.ui.alignment.DMDPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * The blanking of a projector (the rows and columns hidden at each edge of the image): a picture of
 * the image with the blanked bands, and a spinner per edge. A change is applied at once.
 */
public class BlankingManipulationPanel extends AbstractToolsetPanel implements SpinnerChangeListener {

    private static final long serialVersionUID = 1L;

    private static final Translator TR = Translator.getInstanceFor(BlankingManipulationPanel.class);

    private static final String LEVEL_ALL = "blank.all";

    private ProjectorAlignmentDataObject alignmentDao;
    private final Dimension resolution;
    private final int orientation;
    private int maxWidth;
    private int maxHeight;
    private OrientationSpinnerPanel spinnerPanel;
    private BlankingPicture picture;

    public BlankingManipulationPanel(Dimension resolution, ProjectorAlignmentDataObject dao) {
        this(resolution, dao, SwingConstants.HORIZONTAL);
    }

    /** @param orientation {@link SwingConstants#HORIZONTAL}: picture beside the spinners, else above */
    public BlankingManipulationPanel(Dimension resolution, ProjectorAlignmentDataObject dao, int orientation) {
        // A null resolution falls back to 1024x768, which sizes both the picture and the spinner
        // ranges.
        this.resolution = resolution == null ? new Dimension(1024, 768) : resolution;
        this.alignmentDao = dao;
        this.orientation = orientation;
        // The limits start at the resolution; setMaxWidth and setMaxHeight can change them
        // afterwards.
        this.maxWidth = this.resolution.width;
        this.maxHeight = this.resolution.height;
        initUI();
    }

    @Override
    protected void initUI() {
        setLayout(new BorderLayout(10, 5));
        setOpaque(false);
        setBorder(new TitledBorder(TR.translate("Blanking")));
        picture = new BlankingPicture(resolution);
        spinnerPanel = new OrientationSpinnerPanel(resolution, true);
        spinnerPanel.addListener(this);
        add(picture, orientation == SwingConstants.HORIZONTAL ? BorderLayout.WEST : BorderLayout.NORTH);
        add(spinnerPanel, BorderLayout.CENTER);
    }

    /** Applies the blanking the user set, within the size of the image. */
    @Override
    public void onSpinnerChange(int top, int bottom, int left, int right) {
        // A pair that would cover the whole image reverts to the values the data object holds. For
        // example, 400 + 400 on a height of 768 reverts top and bottom. Each pair is checked on
        // its own, so a valid left and right is still applied.
        if (top + bottom >= maxHeight) {
            top = alignmentDao.getBlankingTop();
            bottom = alignmentDao.getBlankingBottom();
        }
        if (left + right >= maxWidth) {
            left = alignmentDao.getBlankingLeft();
            right = alignmentDao.getBlankingRight();
        }
        // Writes the possibly reverted values back without notifying listeners, so this does not
        // call itself again.
        spinnerPanel.setValues(top, bottom, left, right);
        picture.setBlanking(top, bottom, left, right);
        // Only edges that differ from the data object are sent. An exception stops the edges after
        // it, while the spinners and picture already show the new values.
        try {
            if (top != alignmentDao.getBlankingTop()) {
                alignmentDao.applyBlankingTop(top);
            }
            if (bottom != alignmentDao.getBlankingBottom()) {
                alignmentDao.applyBlankingBottom(bottom);
            }
            if (left != alignmentDao.getBlankingLeft()) {
                alignmentDao.applyBlankingLeft(left);
            }
            if (right != alignmentDao.getBlankingRight()) {
                alignmentDao.applyBlankingRight(right);
            }
        } catch (Exception e) {
            getLogger().error("Could not apply the blanking.", e);
        }
    }

    /** Removes all blanking. */
    @Override
    public void onSpinnerReset() {
        // The reset goes through the same checks and applies; zeros pass whenever the limits are
        // above 0.
        onSpinnerChange(0, 0, 0, 0);
    }

    /** @param spinner 0 top, 1 bottom, 2 left, 3 right */
    public void setMinAndMaxValuesForSlider(int spinner, int minimum, int maximum) {
        spinnerPanel.setMinMaxValues(spinner, minimum, maximum);
    }

    /** @param width the width of the image: left and right blanking together stay below it */
    public void setMaxWidth(int width) {
        this.maxWidth = width;
    }

    /** @param height the height of the image: top and bottom blanking together stay below it */
    public void setMaxHeight(int height) {
        this.maxHeight = height;
    }

    public void setProjectorAlignmentDataObject(ProjectorAlignmentDataObject dao) {
        this.alignmentDao = dao;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        spinnerPanel.setEnabled(enabled);
        // A disabled panel shows the picture on light gray.
        picture.setBackgroundcolor(enabled ? Color.WHITE : Color.LIGHT_GRAY);
    }

    @Override
    public void refreshFromHardware() {
        try {
            // Reads all blanking values into the data object; refreshUI shows them.
            ApplyFactory.getInstance().retrieve(alignmentDao, LEVEL_ALL);
        } catch (Exception e) {
            getLogger().debug("Could not read the blanking: " + e.getMessage());
        }
    }

    @Override
    public void refreshUI() {
        // Shows the projector's values without applying them back, since setValues tells no
        // listener.
        int t = alignmentDao.getBlankingTop();
        int b = alignmentDao.getBlankingBottom();
        int l = alignmentDao.getBlankingLeft();
        int r = alignmentDao.getBlankingRight();
        spinnerPanel.setValues(t, b, l, r);
        picture.setBlanking(t, b, l, r);
    }

    @Override
    public void cleanUp() {
        spinnerPanel.cleanUp();
        picture.cleanUp();
    }

    /** The image with its blanked bands. */
    private static class BlankingPicture extends DMDPanel {

        private static final long serialVersionUID = 1L;

        private final Rectangle[] bands = new Rectangle[4];

        BlankingPicture(Dimension resolution) {
            // The factor is 192 divided by the width, e.g. 0.1 for 1920. Math.max keeps a width of
            // 0 from giving an infinite factor.
            super(resolution, 192f / Math.max(1, resolution.width));
            initUI();
        }

        @Override
        protected void initUI() {
            // Bands are indexed 0 top, 1 bottom, 2 left, 3 right; setBlanking relies on that
            // order.
            for (int i = 0; i < 4; i++) {
                bands[i] = new Rectangle();
                addShape(bands[i], Color.DARK_GRAY, true);
            }
        }

        void setBlanking(int top, int bottom, int left, int right) {
            int w = dmdDimension.width;
            int h = dmdDimension.height;
            bands[0].setBounds(0, 0, w, top);
            // The bottom and right bands end at the far edge. For example, right 10 on width 1024
            // covers x 1014 to 1024.
            bands[1].setBounds(0, h - bottom, w, bottom);
            // Left and right bands run the full height, so they overlap the top and bottom bands
            // at the corners.
            bands[2].setBounds(0, 0, left, h);
            bands[3].setBounds(w - right, 0, right, h);
            repaint();
        }

        @Override
        public void refreshFromHardware() {
            repaint();
        }

        @Override
        public void refreshUI() {
            repaint();
        }
    }
}
