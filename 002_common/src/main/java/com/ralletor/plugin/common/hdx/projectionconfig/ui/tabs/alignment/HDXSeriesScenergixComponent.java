/*
 * Builds a Swing panel for editing Scenergix values on a projector: two sets of left, right, top
 * and bottom edge values (white level and black level), a status bitmask, and a black-level RGB
 * value. Edits from the visual component or the two spinner panels arrive in
 * changedAlignmentValues, which copies them into the other view and sends them to the alignment
 * data object. Popup presets go through setValues, which does the same for all eight edge values
 * at once. refreshFromHardware pulls values into the data object, and refreshUI copies them back
 * into the controls without sending anything. Most controls are enabled only when both the outer
 * isEnabled flag and the Enabled checkbox are on.
 */
package com.ralletor.plugin.common.hdx.projectionconfig.ui.tabs.alignment;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.common.hdx.dao.AbstractHDXSeriesAlignmentDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.ui.ColorChangeListener;
import com.ralletor.ptoolset.core.ui.ColorLinkedSpinnerSlider;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.border.TitledBorder;

/**
 * Extends the blanking component and uses its inherited fields projectorDataObject, popup,
 * isEnabled, maxWidth and maxHeight, plus its getLogger method.
 */
public class HDXSeriesScenergixComponent extends AbstractHDXSeriesBlankingComponent {

    /**
     * Mode codes passed to setValues. Black-level presets use 20 to 22 and single black edges use
     * 30 to 33; the matching white-level modes are passed as the bare literals 0 to 2 and 10 to
     * 13.
     */
    protected static final int APPLY_LOW_VALUES_BLACK = 20;
    protected static final int APPLY_MEDIUM_VALUES_BLACK = 21;
    protected static final int APPLY_HIGH_VALUES_BLACK = 22;
    protected static final int RESET_TOP_BLACK = 30;
    protected static final int RESET_BOTTOM_BLACK = 31;
    protected static final int RESET_LEFT_BLACK = 32;
    protected static final int RESET_RIGHT_BLACK = 33;

    /**
     * Mode that sets all eight white and black edge values to 0 in one call.
     */
    protected static final int APPLY_RESET_WHITE_BLACK_VALUES = 34;

    private JCheckBox isScenergixEnabled;
    private JCheckBox showAlignmentLinesWhite;
    private JCheckBox showAlignmentLinesBlack;
    private VisualScenergixComponent scenergixVisualComponent;
    private AlignmentSpinnerPanel scenergixWhiteSpinnerComponent;
    private AlignmentSpinnerPanel scenergixBlackSpinnerComponent;
    private ColorLinkedSpinnerSlider blackLevelSlider;
    private AlignmentHorizontalVerticalSpinnerPanel alignmentHorizontalVerticalSpinnerPanel;

    /**
     * True only while onEnableInputChanged is changing enabled states; doStatusChanged ignores any
     * call that arrives in that window, so changing enabled states never sends a status to the
     * projector.
     */
    private boolean refreshingUI;
    /**
     * Opens the same popup as the right-click menu, and is disabled together with the other
     * Scenergix controls.
     */
    private JButton showResetFunctionality;

    public HDXSeriesScenergixComponent(AbstractProjectorDataObject projectorDataObject) {
        this(projectorDataObject, false);
    }


    /**
     * Leaves gradient display off by default and delegates to the two-argument constructor.
     */
    public HDXSeriesScenergixComponent(AbstractProjectorDataObject projectorDataObject, boolean showGradient) {
        super(projectorDataObject, showGradient);
        // The visual component and spinner panels are created in initUI, and they are used here
        // right after super returns, so they must already exist by then. Any explicit initializer
        // added to these fields would run after super and would overwrite values assigned during
        // superclass construction.
        scenergixVisualComponent.addListener(this);
        scenergixWhiteSpinnerComponent.addListener(this);
        scenergixBlackSpinnerComponent.addListener(this);
    }

    /**
     * The horizontal/vertical panel keeps its own reference to the data object, so it is told
     * about the new projector after the superclass has updated its own reference.
     */
    @Override 
    public void setProjector(AbstractProjectorDataObject projectorDataObject) {
        super.setProjector(projectorDataObject);
        alignmentHorizontalVerticalSpinnerPanel.setProjector(projectorDataObject);
        
    }

    @Override
	public void initUI() {



        // Column 0 holds the status checkboxes, the visual component and the full-width rows;
        // column 1 holds the spinner panel and the Reset button beside the visual component.
        setLayout(new GridBagLayout());

        setBorder(BorderFactory.createTitledBorder("Scenergix"));

        scenergixVisualComponent = new VisualScenergixComponent();

        showResetFunctionality = new JButton("Reset");
        showResetFunctionality.setPreferredSize(new Dimension(100, 25));
        showResetFunctionality.setToolTipText("Tip: Right click anywhere in component for reset functionality");
        // The button opens the popup at a fixed point inside this component, not at the mouse
        // position. showPopup still refuses to open it unless Scenergix is both enabled and
        // selected.
        showResetFunctionality.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                showPopup(387, 250);
            }
        });

        // Because row is pre-incremented, the first component goes in row 1; row 0 stays empty.
        int row = 0;
        add(getStatusPanel(), new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 20, 0, 0), 0, 0));

        // The visual component spans two rows, so the spinner panel in this row and the Reset
        // button in the next row both sit to its right.
        add(scenergixVisualComponent, new GridBagConstraints(0, ++row, 1, 2, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 10, 10, 0), 0, 0));
        add(getSpinnerPanel(), new GridBagConstraints(1, row, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 20, 0, 0), 0, 0));
        add(showResetFunctionality, new GridBagConstraints(1, ++row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 20, 10, 0), 0, 0));
        // The black-level slider and the horizontal/vertical panel each span both columns below
        // the visual component.
        add(getBlackLevelSlider(), new GridBagConstraints(0, ++row, 2, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        add(getAlignmentHorizontalVerticalSpinnerPanel(), new GridBagConstraints(0, ++row, 2, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

    }

    /**
     * All three checkboxes call doStatusChanged, so toggling any one of them rebuilds and resends
     * the whole status value.
     */
    private JPanel getStatusPanel() {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new GridBagLayout());

        isScenergixEnabled = new JCheckBox("Enabled");
        isScenergixEnabled.setOpaque(false);
        isScenergixEnabled.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                doStatusChanged();
            }
        });

        showAlignmentLinesWhite = new JCheckBox("Show white alignment lines");
        showAlignmentLinesWhite.setOpaque(false);
        showAlignmentLinesWhite.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                doStatusChanged();
            }
        });

        showAlignmentLinesBlack = new JCheckBox("Show black alignment lines");
        showAlignmentLinesBlack.setOpaque(false);
        showAlignmentLinesBlack.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                doStatusChanged();
            }
        });

        int row =0;
        panel.add(isScenergixEnabled, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        panel.add(showAlignmentLinesWhite, new GridBagConstraints(0, ++row, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        panel.add(showAlignmentLinesBlack, new GridBagConstraints(0, ++row, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));


        return panel;
    }

    /**
     * Builds the status as a bitmask: 1 for Enabled, 2 for white lines, 4 for black lines, 8 for
     * data doubling. For example, Enabled, white lines and doubling on gives 1 + 2 + 8 = 11.
     */
    private void doStatusChanged() {
        if (!refreshingUI) {
            // Enabled states are updated first, so the dependent controls follow the Enabled
            // checkbox even if sending the status fails.
            onEnableInputChanged();
            int statusToSend = 0;
            if (isScenergixEnabled.isSelected()) {
                statusToSend++;
            }
            if (showAlignmentLinesWhite.isSelected()) {
                statusToSend += 2;
            }
            if (showAlignmentLinesBlack.isSelected()) {
                statusToSend += 4;
            }
            // The data-doubling bit comes from the horizontal/vertical panel rather than from a
            // checkbox here. This keeps the bit in place whenever the status is resent.
            if (getAlignmentHorizontalVerticalSpinnerPanel().isDataDoublingOn()) {
                statusToSend += 8;
            }
            // Any exception is only logged at debug level, so the checkboxes keep the user's
            // choice even when the projector did not accept it.
            try {
                projectorDataObject.getAlignmentDAO().applyScenergixStatus(statusToSend);
            } catch (Exception e) {
                getLogger().debug("Failed to apply Scenergix status");
            }
        }


    }

    private JPanel getSpinnerPanel() {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new GridBagLayout());

        // The ids 11 and 12 match the change types that changedAlignmentValues treats as
        // white-level and black-level spinner edits.
        scenergixWhiteSpinnerComponent = new AlignmentSpinnerPanel("Scenergix - White Level", 11);
        scenergixWhiteSpinnerComponent.setEnabled(true);

        scenergixBlackSpinnerComponent = new AlignmentSpinnerPanel("Scenergix - Black Level", 12);
        scenergixBlackSpinnerComponent.setEnabled(true);

        int row = 0;
        panel.add(scenergixWhiteSpinnerComponent, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        panel.add(scenergixBlackSpinnerComponent, new GridBagConstraints(1, ++row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(20, 0, 0, 0), 0, 0));
        return panel;
    }

    private ColorLinkedSpinnerSlider getBlackLevelSlider() {
        // Created on first use, so initUI, onEnableInputChanged and refreshUI all share one slider
        // instance.
        if (blackLevelSlider == null) {
            blackLevelSlider = new ColorLinkedSpinnerSlider();
            blackLevelSlider.setBorder(new TitledBorder(Translator.tr_nc("Black level adjustment")));
            // Each channel is limited to 0 to 31. Every colour change is forwarded to
            // doRGBColorChanged, which sends all three channels.
            blackLevelSlider.setMinMax(0, 31);
            blackLevelSlider.addListener(new ColorChangeListener() {
                public void onColorChange(int red, int green, int blue) {
                    HDXSeriesScenergixComponent.this.doRGBColorChanged(red, green, blue);
                }
            });
        }
        return blackLevelSlider;
    }

    /**
     * Returns the combined horizontal and vertical alignment spinner panel, creating it on first use.
     */
    private AlignmentHorizontalVerticalSpinnerPanel getAlignmentHorizontalVerticalSpinnerPanel() {
        // Created lazily so initUI, doStatusChanged, refreshUI, refreshFromHardware and
        // setUIEnabled all use the same instance. It needs projectorDataObject to be set before
        // the first call.
        if (alignmentHorizontalVerticalSpinnerPanel == null) {
            alignmentHorizontalVerticalSpinnerPanel = new AlignmentHorizontalVerticalSpinnerPanel(projectorDataObject);
        }
        return alignmentHorizontalVerticalSpinnerPanel;
    }

    private void doRGBColorChanged(int red, int green, int blue) {
        // All three channels share one try block and are sent blue, green, red. If blue throws an
        // ApplyException, green and red are not sent for that change.
        try {
            projectorDataObject.getAlignmentDAO().applyScenergixBlackLevelBlue(blue);
            projectorDataObject.getAlignmentDAO().applyScenergixBlackLevelGreen(green);
            projectorDataObject.getAlignmentDAO().applyScenergixBlackLevelRed(red);
        } catch (ApplyException e) {
            getLogger().debug("Failed to apply scenergix blanking r/g/b");
        }
    }

    /**
     * Stores the limits used by the medium and maximum presets in setValues and passes them on to
     * each view. For example, at 1920 by 1080 the medium preset gives top and bottom 270 and left
     * and right 480; the maximum preset gives 540 and 960.
     */
    public void setMaximumResolution(int width, int height) {
        this.maxWidth = width;
        this.maxHeight = height;
        scenergixVisualComponent.setMaximumResolution(width, height);
        scenergixWhiteSpinnerComponent.setMaximumResolution(width, height);
        scenergixBlackSpinnerComponent.setMaximumResolution(width, height);
    }

    @Override
    public void buildPopupMenu() {
        // Replaces any earlier popup. Every action only forwards a mode code to setValues, so each
        // preset's behaviour lives entirely in that method.
        popup = new JPopupMenu();
        int w = 25, h = 25;

        // The top-level reset uses mode 34, which clears both white and black values.
        AbstractAction resetWhiteandBlackAction = new AbstractAction("Reset All (White & Black)", ImageLoader.getImageIcon("/images/blanking/reset_all.png", w, h)) {
            @Override
            public void actionPerformed(ActionEvent e) {
                setValues(APPLY_RESET_WHITE_BLACK_VALUES);
            }
        };
        // Mode 0 zeroes all four white edges; modes 1 and 2 are the white medium and maximum
        // presets.
        AbstractAction resetAllAction = new AbstractAction("Reset White Level (Set low values)", ImageLoader.getImageIcon("/images/blanking/reset_all.png", w, h)) {
            @Override
            public void actionPerformed(ActionEvent e) {
                setValues(0);
            }
        };
        AbstractAction resetMediumAction = new AbstractAction("Set White Level medium values") {
            @Override
            public void actionPerformed(ActionEvent e) {
                setValues(1);
            }
        };
        AbstractAction resetHighAction = new AbstractAction("Set White Level maximum values") {
            @Override
            public void actionPerformed(ActionEvent e) {
                setValues(2);
            }
        };
        // Modes 10 to 13 each zero a single white edge and keep the other three at their stored
        // values.
        AbstractAction resetTopAction = new AbstractAction("Reset White Level Top", ImageLoader.getImageIcon("/images/blanking/reset_top.png", w, h)) {
            @Override
            public void actionPerformed(ActionEvent e) {
                setValues(10);
            }
        };
        AbstractAction resetBottomAction = new AbstractAction("Reset White Level Bottom", ImageLoader.getImageIcon("/images/blanking/reset_bottom.png", w, h)) {
            @Override
            public void actionPerformed(ActionEvent e) {
                setValues(11);
            }
        };
        AbstractAction resetLeftAction = new AbstractAction("Reset White Level Left", ImageLoader.getImageIcon("/images/blanking/reset_left.png", w, h)) {
            @Override
            public void actionPerformed(ActionEvent e) {
                setValues(12);
            }
        };
        AbstractAction resetRightAction = new AbstractAction("Reset White Level Right", ImageLoader.getImageIcon("/images/blanking/reset_right.png", w, h)) {
            @Override
            public void actionPerformed(ActionEvent e) {
                setValues(13);
            }
        };

        // The black-level actions mirror the white ones, using the named constants instead of
        // literals.
        AbstractAction resetAllBlackAction = new AbstractAction("Reset Black Level (Set low values)", ImageLoader.getImageIcon("/images/blanking/reset_all.png", w, h)) {
            @Override
            public void actionPerformed(ActionEvent e) {
                setValues(APPLY_LOW_VALUES_BLACK);
            }
        };
        AbstractAction resetMediumBlackAction = new AbstractAction("Set Black Level medium values") {
            @Override
            public void actionPerformed(ActionEvent e) {
                setValues(APPLY_MEDIUM_VALUES_BLACK);
            }
        };
        AbstractAction resetHighBlackAction = new AbstractAction("Set Black Level maximum values") {
            @Override
            public void actionPerformed(ActionEvent e) {
                setValues(APPLY_HIGH_VALUES_BLACK);
            }
        };
        AbstractAction resetTopBlackAction = new AbstractAction("Reset Black Level Top", ImageLoader.getImageIcon("/images/blanking/reset_top.png", w, h)) {
            @Override
            public void actionPerformed(ActionEvent e) {
                setValues(RESET_TOP_BLACK);
            }
        };
        AbstractAction resetBottomBlackAction = new AbstractAction("Reset Black Level Bottom", ImageLoader.getImageIcon("/images/blanking/reset_bottom.png", w, h)) {
            @Override
            public void actionPerformed(ActionEvent e) {
                setValues(RESET_BOTTOM_BLACK);
            }
        };
        AbstractAction resetLeftBlackAction = new AbstractAction("Reset Black Level Left", ImageLoader.getImageIcon("/images/blanking/reset_left.png", w, h)) {
            @Override
            public void actionPerformed(ActionEvent e) {
                setValues(RESET_LEFT_BLACK);
            }
        };
        AbstractAction resetRightBlackAction = new AbstractAction("Reset Black Level Right", ImageLoader.getImageIcon("/images/blanking/reset_right.png", w, h)) {
            @Override
            public void actionPerformed(ActionEvent e) {
                setValues(RESET_RIGHT_BLACK);
            }
        };

        // Each submenu lists the full reset, then the single-edge resets, then the medium and
        // maximum presets, with separators between the groups.
        JMenu menuWhite = new JMenu("Scenergic White Level");
        JMenu menuBlack = new JMenu("Scenergic Black Level");

        menuWhite.add(new JMenuItem(resetAllAction));
        menuWhite.add(new JSeparator());
        menuWhite.add(new JMenuItem(resetTopAction));
        menuWhite.add(new JMenuItem(resetBottomAction));
        menuWhite.add(new JMenuItem(resetLeftAction));
        menuWhite.add(new JMenuItem(resetRightAction));
        menuWhite.add(new JSeparator());
        menuWhite.add(new JMenuItem(resetMediumAction));
        menuWhite.add(new JMenuItem(resetHighAction));


        menuBlack.add(new JMenuItem(resetAllBlackAction));
        menuBlack.add(new JSeparator());
        menuBlack.add(new JMenuItem(resetTopBlackAction));
        menuBlack.add(new JMenuItem(resetBottomBlackAction));
        menuBlack.add(new JMenuItem(resetLeftBlackAction));
        menuBlack.add(new JMenuItem(resetRightBlackAction));
        menuBlack.add(new JSeparator());
        menuBlack.add(new JMenuItem(resetMediumBlackAction));
        menuBlack.add(new JMenuItem(resetHighBlackAction));


        // The combined reset sits at the top level; the white and black actions are reachable only
        // through their submenus.
        popup.add(resetWhiteandBlackAction);
        popup.add(new JSeparator());
        popup.add(menuWhite);
        popup.add(new JSeparator());
        popup.add(menuBlack);
    }

    /**
     * Starts from the eight values currently stored in the data object and overrides only the ones
     * the mode touches. It then pushes all eight values to both views and to the projector.
     */
    @Override
    public void setValues(int valueMode) {
        int tmpWhiteTop = projectorDataObject.getAlignmentDAO().getScenergixTop();
        int tmpWhiteBottom = projectorDataObject.getAlignmentDAO().getScenergixBottom();
        int tmpWhiteLeft = projectorDataObject.getAlignmentDAO().getScenergixLeft();
        int tmpWhiteRight = projectorDataObject.getAlignmentDAO().getScenergixRight();

        int tmpBlackTop = ((AbstractHDXSeriesAlignmentDataObject) projectorDataObject.getAlignmentDAO()).getScenergixBlackLevelTop();
        int tmpBlackBottom = ((AbstractHDXSeriesAlignmentDataObject) projectorDataObject.getAlignmentDAO()).getScenergixBlackLevelBottom();
        int tmpBlackLeft = ((AbstractHDXSeriesAlignmentDataObject) projectorDataObject.getAlignmentDAO()).getScenergixBlackLevelLeft();
        int tmpBlackRight = ((AbstractHDXSeriesAlignmentDataObject) projectorDataObject.getAlignmentDAO()).getScenergixBlackLevelRight();

        // Only one branch can match. An unknown mode changes nothing, but the stored values are
        // still pushed to the views and resent to the projector.
        if (valueMode == APPLY_RESET_WHITE_BLACK_VALUES) {
            tmpWhiteTop = 0;
            tmpWhiteBottom = 0;
            tmpWhiteLeft = 0;
            tmpWhiteRight = 0;

            tmpBlackTop = 0;
            tmpBlackBottom = 0;
            tmpBlackLeft = 0;
            tmpBlackRight = 0;
        } else if (valueMode == 0) {
            tmpWhiteTop = 0;
            tmpWhiteBottom = 0;
            tmpWhiteLeft = 0;
            tmpWhiteRight = 0;
        } else if (valueMode == 1) {
            // The medium preset is a quarter of the maximum resolution set by
            // setMaximumResolution; the maximum preset is half of it. Integer division drops any
            // remainder, so a height of 1081 still gives 270.
            tmpWhiteTop = maxHeight / 4;
            tmpWhiteBottom = maxHeight / 4;
            tmpWhiteLeft = maxWidth / 4;
            tmpWhiteRight = maxWidth / 4;
        } else if (valueMode == 2) {
            tmpWhiteTop = maxHeight / 2;
            tmpWhiteBottom = maxHeight / 2;
            tmpWhiteLeft = maxWidth / 2;
            tmpWhiteRight = maxWidth / 2;
        } else if (valueMode == 10) {
            tmpWhiteTop = 0;
        } else if (valueMode == 11) {
            tmpWhiteBottom = 0;
        } else if (valueMode == 12) {
            tmpWhiteLeft = 0;
        } else if (valueMode == 13) {
            tmpWhiteRight = 0;
        } else if (valueMode == APPLY_LOW_VALUES_BLACK) {
            tmpBlackTop = 0;
            tmpBlackBottom = 0;
            tmpBlackLeft = 0;
            tmpBlackRight = 0;
        } else if (valueMode == APPLY_MEDIUM_VALUES_BLACK) {
            tmpBlackTop = maxHeight / 4;
            tmpBlackBottom = maxHeight / 4;
            tmpBlackLeft = maxWidth / 4;
            tmpBlackRight = maxWidth / 4;
        } else if (valueMode == APPLY_HIGH_VALUES_BLACK) {
            tmpBlackTop = maxHeight / 2;
            tmpBlackBottom = maxHeight / 2;
            tmpBlackLeft = maxWidth / 2;
            tmpBlackRight = maxWidth / 2;
        } else if (valueMode == RESET_TOP_BLACK) {
            tmpBlackTop = 0;
        } else if (valueMode == RESET_BOTTOM_BLACK) {
            tmpBlackBottom = 0;
        } else if (valueMode == RESET_LEFT_BLACK) {
            tmpBlackLeft = 0;
        } else if (valueMode == RESET_RIGHT_BLACK) {
            tmpBlackRight = 0;
        }

        // Both views are updated before the values are sent, so the UI shows the new values even
        // if some applies fail.
        scenergixVisualComponent.setAlignmentValues(tmpWhiteLeft, tmpWhiteRight, tmpWhiteTop, tmpWhiteBottom);
        scenergixVisualComponent.setAlignmentValuesBlackLevel(tmpBlackLeft, tmpBlackRight, tmpBlackTop, tmpBlackBottom);

        scenergixWhiteSpinnerComponent.setAlignmentValues(tmpWhiteLeft, tmpWhiteRight, tmpWhiteTop, tmpWhiteBottom);
        scenergixBlackSpinnerComponent.setAlignmentValues(tmpBlackLeft, tmpBlackRight, tmpBlackTop, tmpBlackBottom);

        applyValuesWhiteLevel(tmpWhiteLeft, tmpWhiteRight, tmpWhiteTop, tmpWhiteBottom);
        applyValuesBlackLevel(tmpBlackLeft, tmpBlackRight, tmpBlackTop, tmpBlackBottom);
    }

    /**
     * Calls when the grid has changed, this method will only set the new values,
     * the projector will not be feed back
     */

    public void changedScenergix(int left, int right, int top, int bottom) {
        // refreshUI relies on this method to show stored white values without resending them.
        scenergixVisualComponent.setAlignmentValues(left, right, top, bottom);
        scenergixWhiteSpinnerComponent.setAlignmentValues(left, right, top, bottom);
    }

    /**
     * Black-level counterpart of changedScenergix: it updates the visual component's black layer
     * and the black spinner panel only.
     */
    public void changedScenergixBlack(int left, int right, int top, int bottom) {
        scenergixVisualComponent.setAlignmentValuesBlackLevel(left, right, top, bottom);
        scenergixBlackSpinnerComponent.setAlignmentValues(left, right, top, bottom);
    }

    /**
     * Sets refreshingUI for the duration of the updates so that any doStatusChanged call triggered
     * in between is ignored. Every dependent control is enabled only when isEnabled and the
     * Enabled checkbox are both true.
     */
    protected void onEnableInputChanged() {
        refreshingUI = true;
        boolean isSelected = isEnabled && isScenergixEnabled.isSelected();
        showAlignmentLinesWhite.setEnabled(isSelected);
        showAlignmentLinesBlack.setEnabled(isSelected);
        scenergixWhiteSpinnerComponent.setEnabled(isSelected);
        scenergixBlackSpinnerComponent.setEnabled(isSelected);
        getBlackLevelSlider().setEnabled(isSelected);
        scenergixVisualComponent.setEnabled(isSelected);
        showResetFunctionality.setEnabled(isSelected);

        refreshingUI = false;
    }

    /**
     * Calls when grid has changed, this method will ALSO send the new values to the projector.
     *
     */
    public void changedAlignmentValues(int changeType, int left, int right, int top, int bottom) {
        // Types 0 and 1 update the matching spinner panel, and types 11 and 12 update the visual
        // component. Each type then sends the values to the projector, so the two views stay in
        // step and the hardware follows every edit.
        if (changeType == 0) {
            scenergixWhiteSpinnerComponent.setAlignmentValues(left, right, top, bottom);
            applyValuesWhiteLevel(left, right, top, bottom);
        } else if (changeType == 1) {
            scenergixBlackSpinnerComponent.setAlignmentValues(left, right, top, bottom);
            applyValuesBlackLevel(left, right, top, bottom);
        } else if (changeType == 11) {
            scenergixVisualComponent.setAlignmentValues(left, right, top, bottom);
            applyValuesWhiteLevel(left, right, top, bottom);
        } else if (changeType == 12) {
            scenergixVisualComponent.setAlignmentValuesBlackLevel(left, right, top, bottom);
            applyValuesBlackLevel(left, right, top, bottom);
        } else {
            // Any other change type is rejected with an exception instead of being ignored.
            throw new IllegalStateException("The AlignmentType is not supported");
        }
    }

    private void applyValuesWhiteLevel(int left, int right, int top, int bottom) {
        // Each edge is sent in its own try block, so a failure on one edge is logged and the
        // remaining edges are still sent, in the order top, bottom, left, right.
        try {
            ((AbstractHDXSeriesAlignmentDataObject) projectorDataObject.getAlignmentDAO()).applyScenergixTop(top);
        } catch (ApplyException e) {
            getLogger().debug("Failed to apply scenergix white level top");
        }
        try {
            ((AbstractHDXSeriesAlignmentDataObject) projectorDataObject.getAlignmentDAO()).applyScenergixBottom(bottom);
        } catch (ApplyException e) {
            getLogger().debug("Failed to apply scenergix white level bottom");
        }
        try {
            ((AbstractHDXSeriesAlignmentDataObject) projectorDataObject.getAlignmentDAO()).applyScenergixLeft(left);
        } catch (ApplyException e) {
            getLogger().debug("Failed to apply scenergix white level left");
        }
        try {
            ((AbstractHDXSeriesAlignmentDataObject) projectorDataObject.getAlignmentDAO()).applyScenergixRight(right);
        } catch (ApplyException e) {
            getLogger().debug("Failed to apply scenergix white level right");
        }
    }

    private void applyValuesBlackLevel(int left, int right, int top, int bottom) {
        // Same per-edge isolation as the white level, using the black-level setters.
        try {
            ((AbstractHDXSeriesAlignmentDataObject) projectorDataObject.getAlignmentDAO()).applyScenergixBlackLevelTop(top);
        } catch (ApplyException e) {
            getLogger().debug("Failed to apply scenergix black level top");
        }
        try {
            ((AbstractHDXSeriesAlignmentDataObject) projectorDataObject.getAlignmentDAO()).applyScenergixBlackLevelBottom(bottom);
        } catch (ApplyException e) {
            getLogger().debug("Failed to apply scenergix black level bottom");
        }
        try {
            ((AbstractHDXSeriesAlignmentDataObject) projectorDataObject.getAlignmentDAO()).applyScenergixBlackLevelLeft(left);
        } catch (ApplyException e) {
            getLogger().debug("Failed to apply scenergix black level left");
        }
        try {
            ((AbstractHDXSeriesAlignmentDataObject) projectorDataObject.getAlignmentDAO()).applyScenergixBlackLevelRight(right);
        } catch (ApplyException e) {
            getLogger().debug("Failed to apply scenergix black level right");
        }
    }

    public void refreshUI() {
        // Decodes the status bitmask that doStatusChanged builds, from the highest bit down, by
        // subtraction.
        int status = projectorDataObject.getAlignmentDAO().getScenergixStatus();

        // All three checkboxes are cleared first, so a bit missing from the status leaves its
        // checkbox unchecked.
        isScenergixEnabled.setSelected(false);
        showAlignmentLinesWhite.setSelected(false);
        showAlignmentLinesBlack.setSelected(false);

        // For example, status 13 loses 8 and becomes 5. It is at least 4, so black lines are
        // checked and 1 remains. That is below 2, so white lines stay off, and the remaining 1
        // checks Enabled. The doubling bit is not shown by any checkbox here.
        if (status > 0) {
            if (status >= 8) {
                status -= 8;
            }

            if (status >= 4) {
                showAlignmentLinesBlack.setSelected(true);
                status -= 4;
            }

            if (status >= 2) {
                showAlignmentLinesWhite.setSelected(true);
                status -= 2;
            }

            if (status > 0) {
                isScenergixEnabled.setSelected(true);
            }

        }

        // Called after the checkboxes are set, so enabled states match the decoded Enabled bit
        // before the values are loaded.
        onEnableInputChanged();
        // The values are read from the data object as stored and shown through changedScenergix,
        // which updates the views without sending anything back.
        int top = projectorDataObject.getAlignmentDAO().getScenergixTop();
        int bottom = projectorDataObject.getAlignmentDAO().getScenergixBottom();
        int left = projectorDataObject.getAlignmentDAO().getScenergixLeft();
        int right = projectorDataObject.getAlignmentDAO().getScenergixRight();
        changedScenergix(left, right, top, bottom);

        top = ((AbstractHDXSeriesAlignmentDataObject) projectorDataObject.getAlignmentDAO()).getScenergixBlackLevelTop();
        bottom = ((AbstractHDXSeriesAlignmentDataObject) projectorDataObject.getAlignmentDAO()).getScenergixBlackLevelBottom();
        left = ((AbstractHDXSeriesAlignmentDataObject) projectorDataObject.getAlignmentDAO()).getScenergixBlackLevelLeft();
        right = ((AbstractHDXSeriesAlignmentDataObject) projectorDataObject.getAlignmentDAO()).getScenergixBlackLevelRight();
        changedScenergixBlack(left, right, top, bottom);

        // The black-level RGB channels are loaded into the shared slider last.
        int red = ((AbstractHDXSeriesAlignmentDataObject) projectorDataObject.getAlignmentDAO()).getScenergixBlackLevelRed();
        int green = ((AbstractHDXSeriesAlignmentDataObject) projectorDataObject.getAlignmentDAO()).getScenergixBlackLevelGreen();
        int blue = ((AbstractHDXSeriesAlignmentDataObject) projectorDataObject.getAlignmentDAO()).getScenergixBlackLevelBlue();


        getBlackLevelSlider().setValues(red, green, blue);

        // The horizontal/vertical panel refreshes its own controls from the data object.
        getAlignmentHorizontalVerticalSpinnerPanel().refreshUI();
    }

    public void refreshFromHardware() {
        try {
            // Only updates the data object and does not touch the controls; refreshUI must be
            // called afterwards to show the retrieved values. Any failure is logged at debug
            // level, and the horizontal/vertical panel is still refreshed.
            ApplyFactory.getInstance().retrieve(projectorDataObject.getAlignmentDAO(), "scenergix.all");
        } catch (Exception e) {
            getLogger().debug("Failed to retrieve scenergix values");
        }

        getAlignmentHorizontalVerticalSpinnerPanel().refreshFromHardware();
    }

    public void setUIEnabled(boolean enabled) {

        // Stores the outer flag that onEnableInputChanged and showPopup check.
        isEnabled = enabled;

        isScenergixEnabled.setEnabled(enabled);
        // The Enabled checkbox and the horizontal/vertical panel follow the outer flag directly;
        // the controls below also require the Enabled checkbox to be checked.
        getAlignmentHorizontalVerticalSpinnerPanel().setEnabled(enabled);

        if (!isScenergixEnabled.isSelected()) {
            enabled = false;
        }
        showAlignmentLinesWhite.setEnabled(enabled);
        showAlignmentLinesBlack.setEnabled(enabled);
        scenergixVisualComponent.setEnabled(enabled);
        scenergixWhiteSpinnerComponent.setEnabled(enabled);
        scenergixBlackSpinnerComponent.setEnabled(enabled);

        showResetFunctionality.setEnabled(enabled);
        // Uses the field directly, so the slider must already exist; initUI creates it through
        // getBlackLevelSlider.
        blackLevelSlider.setEnabled(enabled);
    }

    @Override
    public void showPopup(int x, int y) {
        // The popup opens only when the panel is enabled and Scenergix is selected; otherwise the
        // call does nothing.
        if (isEnabled && isScenergixEnabled.isSelected()) {
            popup.show(this, x, y);
        }
    }
}
