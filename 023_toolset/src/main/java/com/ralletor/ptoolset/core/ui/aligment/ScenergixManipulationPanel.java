package com.ralletor.ptoolset.core.ui.aligment;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.ptoolset.core.ui.ColorChangeListener;
import com.ralletor.ptoolset.core.ui.ColorLinkedSpinnerSlider;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;
import com.ralletor.toolset.core.ui.alignment.ScenergixPanel;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * Scenergix (edge blending) of a projector: whether it is on, the width of the white level band at
 * each edge and, when supported, the black level (red, green, blue) of the blended area, with a
 * picture of the bands. A change is applied at once.
 */
public class ScenergixManipulationPanel extends AbstractToolsetPanel implements ActionListener, ColorChangeListener {

    private static final long serialVersionUID = 1L;

    private static final Translator TR = Translator.getInstanceFor(ScenergixManipulationPanel.class);

    private static final String LEVEL_ALL = "scenergix.all";
    private static final String SETTING_ADJUSTMENT_LINES = "scenergix.adjustment.lines";

    protected ProjectorAlignmentDataObject alignmentDao;
    /** The resolution of the image. */
    protected Dimension dimension;
    /** 0 horizontal layout, 1 vertical layout. */
    protected int uiOrientation;
    protected int topMaximum;
    protected int bottomMaximum;
    protected int leftMaximum;
    protected int rightMaximum;
    protected boolean refreshingUI;
    protected JCheckBox enableAlignmentLinesInput;
    protected OrientationSpinnerPanel whiteLevelOrientationSpinnerPanel;
    protected ColorLinkedSpinnerSlider blackLevelSlider;

    private final boolean blackLevelSupported;
    private ScenergixPanel scenergixPanel;
    private JPanel statusPanel;
    private JCheckBox enabledInput;

    public ScenergixManipulationPanel(Dimension dimension, ProjectorAlignmentDataObject dao) {
        this(dimension, dao, false);
    }

    /** @param blackLevelSupported whether the black level of the blended area can be set */
    public ScenergixManipulationPanel(Dimension dimension, ProjectorAlignmentDataObject dao, boolean blackLevelSupported) {
        this(dimension, dao, blackLevelSupported, SwingConstants.HORIZONTAL);
    }

    /**
     * @param blackLevelSupported whether the black level of the blended area can be set
     * @param uiOrientation 0 horizontal layout, 1 vertical layout
     */
    public ScenergixManipulationPanel(Dimension dimension, ProjectorAlignmentDataObject dao, boolean blackLevelSupported, int uiOrientation) {
        // A null resolution falls back to 1024x768.
        this.dimension = dimension == null ? new Dimension(1024, 768) : dimension;
        this.alignmentDao = dao;
        this.blackLevelSupported = blackLevelSupported;
        this.uiOrientation = uiOrientation;
        // Each band defaults to at most half the image. For 1024x768 that is 384 for top and
        // bottom and 512 for left and right.
        setMaximum(this.dimension.height / 2, this.dimension.height / 2, this.dimension.width / 2, this.dimension.width / 2);
        setOpaque(false);
        initUI();
    }

    @Override
    protected void initUI() {
        setLayout(new GridBagLayout());
        setBorder(new TitledBorder(TR.translate("Scenergix")));
        boolean vertical = uiOrientation == SwingConstants.VERTICAL;
        // In the horizontal layout the picture spans two rows, beside the status and the spinners.
        // In the vertical layout everything stacks in column 0.
        add(getScenergixPanel(), new GridBagConstraints(0, 0, 1, vertical ? 1 : 2, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        add(getStatusPanel(), gbc(vertical ? 0 : 1, vertical ? 1 : 0));
        add(getWhiteLevelOrientationSpinnerPanel(), gbc(vertical ? 0 : 1, vertical ? 2 : 1));
        if (blackLevelSupported) {
            // The black level sits on row 3 and spans both columns in the horizontal layout.
            // Without black level support it is never created.
            add(getBlackLevelSlider(), new GridBagConstraints(0, 3, vertical ? 1 : 2, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        }
    }

    private static GridBagConstraints gbc(int x, int y) {
        return new GridBagConstraints(x, y, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0);
    }

    /** The picture of the white and black level bands. */
    protected ScenergixPanel getScenergixPanel() {
        // Each getter creates its component once, on first call, and returns that same instance
        // afterwards.
        if (scenergixPanel == null) {
            // The same factor as the blanking picture: 192 divided by the width, guarded against a
            // width of 0.
            scenergixPanel = new ScenergixPanel(dimension, 192f / Math.max(1, dimension.width));
        }
        return scenergixPanel;
    }

    /** The panel with the check boxes that switch Scenergix and its alignment lines on. */
    protected JPanel getStatusPanel() {
        if (statusPanel == null) {
            statusPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            statusPanel.setOpaque(false);
            statusPanel.setBorder(new TitledBorder(TR.translate("Status")));
            statusPanel.add(getEnabledInput());
            statusPanel.add(getEnableAlignmentLinesInput());
        }
        return statusPanel;
    }

    protected JCheckBox getEnabledInput() {
        if (enabledInput == null) {
            enabledInput = new JCheckBox(TR.translate("Enabled"));
            enabledInput.setOpaque(false);
            enabledInput.addActionListener(this);
        }
        return enabledInput;
    }

    protected JCheckBox getEnableAlignmentLinesInput() {
        if (enableAlignmentLinesInput == null) {
            enableAlignmentLinesInput = new JCheckBox(TR.translate("Alignment lines"));
            enableAlignmentLinesInput.setOpaque(false);
            enableAlignmentLinesInput.addActionListener(this);
        }
        return enableAlignmentLinesInput;
    }

    /** The spinners of the white level band at each edge. */
    protected OrientationSpinnerPanel getWhiteLevelOrientationSpinnerPanel() {
        if (whiteLevelOrientationSpinnerPanel == null) {
            whiteLevelOrientationSpinnerPanel = new OrientationSpinnerPanel(dimension, true);
            whiteLevelOrientationSpinnerPanel.setBorder(new TitledBorder(TR.translate("White Level Adjustment")));
            whiteLevelOrientationSpinnerPanel.addListener(new SpinnerChangeListener() {
                public void onSpinnerChange(int top, int bottom, int left, int right) {
                    doScenergixWhiteLevelChanged(top, bottom, left, right);
                }

                public void onSpinnerReset() {
                    doScenergixWhiteLevelChanged(0, 0, 0, 0);
                }
            });
        }
        return whiteLevelOrientationSpinnerPanel;
    }

    /** The red, green and blue black level of the blended area. */
    protected ColorLinkedSpinnerSlider getBlackLevelSlider() {
        if (blackLevelSlider == null) {
            blackLevelSlider = new ColorLinkedSpinnerSlider();
            blackLevelSlider.setBorder(new TitledBorder(TR.translate("Black level adjustment")));
            blackLevelSlider.setMinMax(0, 255);
            blackLevelSlider.addListener(this);
        }
        return blackLevelSlider;
    }

    /** Applies the white level bands the user set, within the maxima. */
    protected void doScenergixWhiteLevelChanged(int top, int bottom, int left, int right) {
        // Each edge is clipped to its own maximum, e.g. top 500 with maximum 384 becomes 384.
        // Values are not raised to any minimum here.
        top = Math.min(top, topMaximum);
        bottom = Math.min(bottom, bottomMaximum);
        left = Math.min(left, leftMaximum);
        right = Math.min(right, rightMaximum);
        // Shows the clipped values without notifying listeners, so this does not run again.
        getWhiteLevelOrientationSpinnerPanel().setValues(top, bottom, left, right);
        getScenergixPanel().setScenergixWhiteValues(top, bottom, left, right);
        // Only edges that differ from the data object are sent; an exception stops the edges after
        // it.
        try {
            if (top != alignmentDao.getScenergixTop()) {
                alignmentDao.applyScenergixTop(top);
            }
            if (bottom != alignmentDao.getScenergixBottom()) {
                alignmentDao.applyScenergixBottom(bottom);
            }
            if (left != alignmentDao.getScenergixLeft()) {
                alignmentDao.applyScenergixLeft(left);
            }
            if (right != alignmentDao.getScenergixRight()) {
                alignmentDao.applyScenergixRight(right);
            }
        } catch (Exception e) {
            getLogger().error("Could not apply the Scenergix white level.", e);
        }
    }

    /** Applies the black level colors that changed. */
    @Override
    public void onColorChange(int red, int green, int blue) {
        // Values shown by refreshUI are not applied back.
        if (refreshingUI) {
            return;
        }
        try {
            // Only channels that differ from the data object are sent; an exception stops the
            // channels after it.
            if (red != alignmentDao.getScenergixBlackLevelRed()) {
                alignmentDao.applyScenergixBlackLevelRed(red);
            }
            if (green != alignmentDao.getScenergixBlackLevelGreen()) {
                alignmentDao.applyScenergixBlackLevelGreen(green);
            }
            if (blue != alignmentDao.getScenergixBlackLevelBlue()) {
                alignmentDao.applyScenergixBlackLevelBlue(blue);
            }
        } catch (Exception e) {
            getLogger().error("Could not apply the Scenergix black level.", e);
        }
    }

    /** Sets the widest white level band at each edge. */
    public void setMaximum(int top, int bottom, int left, int right) {
        // These maxima only clip values in doScenergixWhiteLevelChanged. The spinner bounds are
        // set apart through the slider setters.
        topMaximum = top;
        bottomMaximum = bottom;
        leftMaximum = left;
        rightMaximum = right;
    }

    public void setMinAndMaxValuesForSliders(int minimumValue, int maximumValue) {
        getWhiteLevelOrientationSpinnerPanel().setMinimumValuesForSliders(minimumValue);
        getWhiteLevelOrientationSpinnerPanel().setMaximumValuesForSliders(maximumValue);
    }

    /** @param spinner 0 top, 1 bottom, 2 left, 3 right */
    public void setMinAndMaxValuesForSlider(int spinner, int minimumValue, int maximumValue) {
        getWhiteLevelOrientationSpinnerPanel().setMinMaxValues(spinner, minimumValue, maximumValue);
    }

    public void setProjectorAlignmentDataObject(ProjectorAlignmentDataObject dao) {
        this.alignmentDao = dao;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Ignored while refreshUI is showing values read from the projector.
        if (refreshingUI) {
            return;
        }
        try {
            if (e.getSource() == getEnabledInput()) {
                // Sends 1 for on and 0 for off, then enables or disables the dependent controls to
                // match.
                alignmentDao.applyScenergixStatus(getEnabledInput().isSelected() ? 1 : 0);
                onEnableInputChanged();
            } else if (e.getSource() == enableAlignmentLinesInput) {
                alignmentDao.applySetting(SETTING_ADJUSTMENT_LINES, enableAlignmentLinesInput.isSelected() ? 1 : 0);
            }
        } catch (Exception ex) {
            getLogger().error("Could not apply the Scenergix status.", ex);
        }
    }

    /** Scenergix was switched on or off: its settings work only while it is on. */
    protected void onEnableInputChanged() {
        // The dependent controls work only while Scenergix is checked and the panel itself is
        // enabled.
        boolean on = getEnabledInput().isSelected() && isEnabled();
        getWhiteLevelOrientationSpinnerPanel().setEnabled(on);
        getEnableAlignmentLinesInput().setEnabled(on);
        // Null unless black level is supported, since initUI creates it only then.
        if (blackLevelSlider != null) {
            blackLevelSlider.setEnabled(on);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The Scenergix check box follows only the panel's own enabled state.
        getEnabledInput().setEnabled(enabled);
        onEnableInputChanged();
    }

    @Override
    public void refreshFromHardware() {
        try {
            ApplyFactory.getInstance().retrieve(alignmentDao, LEVEL_ALL);
        } catch (Exception e) {
            getLogger().debug("Failed to retrieve scenergix values: " + e.getMessage());
        }
    }

    @Override
    public void refreshUI() {
        // Restores the previous flag at the end, so a caller that already set it keeps it set.
        boolean old = refreshingUI;
        refreshingUI = true;
        // Only status 1 shows as on.
        getEnabledInput().setSelected(alignmentDao.getScenergixStatus() == 1);
        Integer lines = alignmentDao.getSettingAsInt(SETTING_ADJUSTMENT_LINES);
        // A setting that was never read (null) shows the alignment lines as off.
        getEnableAlignmentLinesInput().setSelected(lines != null && lines == 1);
        int top = alignmentDao.getScenergixTop();
        int bottom = alignmentDao.getScenergixBottom();
        int left = alignmentDao.getScenergixLeft();
        int right = alignmentDao.getScenergixRight();
        getWhiteLevelOrientationSpinnerPanel().setValues(top, bottom, left, right);
        getScenergixPanel().setScenergixWhiteValues(top, bottom, left, right);
        if (blackLevelSlider != null) {
            blackLevelSlider.setValues(alignmentDao.getScenergixBlackLevelRed(), alignmentDao.getScenergixBlackLevelGreen(),
                    alignmentDao.getScenergixBlackLevelBlue());
        }
        // The dependent controls follow the status just read.
        onEnableInputChanged();
        refreshingUI = old;
    }

    @Override
    public void cleanUp() {
        getWhiteLevelOrientationSpinnerPanel().cleanUp();
        getScenergixPanel().cleanUp();
        // Cleaned only when it was created.
        if (blackLevelSlider != null) {
            blackLevelSlider.cleanUp();
        }
    }
}
