/*
 * Builds a lazily created Swing panel of picture adjustment controls for one projector and keeps
 * it in sync with that device's data object. An image section is always shown, and five further
 * sections each have a show checkbox that hides or shows a detail sub panel. Reads go from the
 * device through ApplyFactory retrieve calls into the input data object, and refreshUI then copies
 * those settings into the widgets while the isRefreshing flag is set. Writes go the other way:
 * each widget event reaches doChangedSelection, which copies every widget value into the input
 * data object and applies only the setting that changed. Picking the User mode for color matrix,
 * color temp or aspect fetches that mode's user values and enables the matching fields.
 */
package com.ralletor.plugin.projector.kangaroo.projectionconfig.ui.tabs.adjustment;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.kangaroo.KangarooUtil;
import com.ralletor.plugin.projector.kangaroo.dao.KangarooProjectorDataObject;
import com.ralletor.plugin.projector.kangaroo.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;
import com.ralletor.util.ui.ToolsetSpinner;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Adjustment Category Chooser - For Kangaroo projectors
 */
public class LayoutCategoryChooser extends AbstractDeviceCategoryChooserComponent {

    /**
     * Preferred size given to every combo box in the panel, 150 pixels wide and 24 high, so the
     * combos line up in every section.
     */
    private Dimension comboDimension = new Dimension(150, 24);

    // UI
    private JCheckBox showUIColorTemp;
    /**
     * These checkboxes, with showUIColorTemp above, are the show boxes, one per collapsible
     * section. Each one toggles its sub panel. It also decides whether the section is read from
     * the device by its refreshFromHardware helper and copied into the widgets by refreshUI.
     */
    private JCheckBox showUIColorEnhancer;
    private JCheckBox showUIColorMatrix;
    private JCheckBox showUIAspect;
    private JCheckBox showUIUser;
    /**
     * The outer section panels hold a show box and the matching sub panel. The sub panels below
     * hold the real inputs and are the part that gets hidden. Each panel is created on the first
     * call to its getter and reused after that.
     */
    private JPanel colorTempPanel;
    private JPanel colorEnhancerPanel;
    private JPanel colorMatrixPanel;
    private JPanel aspectPanel;
    private JPanel userPanel;
    private JPanel subColorTempPanel;
    private JPanel subColorEnhancerPanel;
    private JPanel subColorMatrixPanel;
    private JPanel subAspectPanel;
    private JPanel subUserPanel;
    private JPanel imagePanel;
    /**
     * Spinners and combos are created inside the panel getters, so they are non-null only after
     * doLazyInitUI has built every section. doChangedSelection, refreshUI and toggleCustomFields
     * dereference them without null checks.
     */
    private ToolsetSpinner colorInput;
    private ToolsetSpinner tintInput;
    private ToolsetSpinner sharpnessInput;
    private ToolsetSpinner contrastInput;
    private ToolsetSpinner brightnessInput;
    private JComboBox colorEnhancerInput;
    /**
     * Built by getColorEnhancerUserGammaModeInput and stored by its selected index, with no
     * offset.
     */
    private JComboBox colorEnhancerUserGammeModeInput;
    private ToolsetSpinner colorEnhancerUserBrilliantInput;
    private ToolsetSpinner colorEnhancerUserDynamicContrastInput;
    private ToolsetSpinner colorEnhancerMultiScreenBrilliantInput;
    private JComboBox colorGammaInput;
    private JCheckBox superResolutionInput;
    private ToolsetSpinner superResolutionLevelInput;
    private JComboBox colorMatrixInput;
    /**
     * Base list for the user color matrix, built by getMUBaseInput. Its value goes to the device
     * as index plus one, the same offset used for colorMatrixInput.
     */
    private JComboBox colorMatrixUserBaseInput;
    private ToolsetSpinner colorMatrixUserRInput;
    private ToolsetSpinner colorMatrixUserGInput;
    private ToolsetSpinner colorMatrixUserBInput;
    private ToolsetSpinner colorMatrixUserCInput;
    private ToolsetSpinner colorMatrixUserMInput;
    private ToolsetSpinner colorMatrixUserYInput;
    private ToolsetSpinner colorMatrixUserSaturationInput;
    private ToolsetSpinner colorMatrixUserRGBTintInput;
    private JComboBox colorTempInput;
    private ToolsetSpinner colorTempContrastRInput;
    private ToolsetSpinner colorTempContrastGInput;
    private ToolsetSpinner colorTempContrastBInput;
    private ToolsetSpinner colorTempBrightnessRInput;
    private ToolsetSpinner colorTempBrightnessGInput;
    private ToolsetSpinner colorTempBrightnessBInput;
    private JComboBox aspectInput;
    private ToolsetSpinner aspectUserZoomHorInput;
    private ToolsetSpinner aspectUserZoomVerInput;
    private JButton aspectUserReset;
    private JCheckBox userVertSyncInput;
    private JCheckBox userLPFInput;
    private ToolsetSpinner userShutterUInput;
    private ToolsetSpinner userShutterLInput;
    private ToolsetSpinner userShutterLSInput;
    private ToolsetSpinner userShutterRSInput;
    /**
     * Built by getComputerInput. Its selected index is sent as computer.input unchanged.
     */
    private JComboBox computerInput;

    // Status
    private boolean isRefreshing;

    // Devices
    private KangarooProjectorDataObject projectorDAO = null;

    /**
     * Only stores the device data object; no widget exists yet. isLazyLoaded returns true, and the
     * widgets are built later in doLazyInitUI. Any method that touches a widget must therefore run
     * after that build.
     */
    public LayoutCategoryChooser(KangarooProjectorDataObject projectorDAO) {
        super("Adjustment");
        this.projectorDAO = projectorDAO;
    }

    /**
     * Tells the superclass that this chooser builds its widgets later instead of in the
     * constructor.
     */
    protected boolean isLazyLoaded() {
        return true;
    }

    /**
     * Gives the still empty panel the shared configuration size so the surrounding layout works
     * before any widget exists. onSelected calls this first.
     */
    public void setLazyDimension() {
        setPreferredSize(ConfigurationPanel.ONE_SIZE_FITS_ALL);
    }

    /**
     * Builds the whole widget tree once and then syncs it with the device. The order of sections
     * matters. The aspect panel is added before the user panel because getSubUserPanel appends an
     * entry to aspectInput when the model name is unknown, and that needs the aspect combo to
     * exist already.
     */
    public void doLazyInitUI() {
        // Set up GUI
        setLayout(new GridBagLayout());

        // row starts at 0 and is pre-incremented, so the first section lands on grid row 1.
        // GridBagLayout only uses the relative order, so the gap at row 0 has no visible effect.
        int row = 0;
        add(getImagePanel(), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(getColorTempPanel(), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(getColorEnhancerPanel(), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(getColorMatrixPanel(), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(getAspectPanel(), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(getUserPanel(), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        // Empty filler label that takes all extra weight (1.0 in both directions). It pins the six
        // sections to the top left corner instead of letting them float in the middle of a large
        // panel.
        add(new JLabel(), new GridBagConstraints(0, ++row, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        // Runs each section's show handler once. Every sub panel then matches its checkbox, each
        // ticked section is read from the device, and refreshUI fills the widgets. Each call
        // repeats refreshUI, so with all boxes ticked the widgets are filled five times.
        doShowSetting("color.temp.user.all");
        doShowSetting("color.enhancer");
        doShowSetting("color.matrix.user.all");
        doShowSetting("aspect.user.all");
        doShowSetting("user.all");

        // Last step: when the device reports standby, this hides every sub panel and disables the
        // image spinners and show boxes, overriding the visibility that the show handlers just
        // set.
        setUIPowered(!projectorDAO.isDeviceInStandby());
    }

    /**
     * Color Temp Panel
     *
     * @return panel
     */
    @SuppressWarnings("unchecked")
    private JPanel getColorTempPanel() {

        // Built on the first call only. Later calls return the same panel, so the checkbox and sub
        // panel are never created twice even though doShowSetting and setUIPowered call the sub
        // panel getters many times.
        if (colorTempPanel == null) {
            colorTempPanel = new JPanel();
            colorTempPanel.setOpaque(false);
            colorTempPanel.setLayout(new GridBagLayout());
            colorTempPanel.setBorder(BorderFactory.createTitledBorder("Color Temp Settings"));

            // Ticking or unticking calls doShowSetting with the key color.temp.user.all.
            // doLazyInitUI uses the same key, and doShowSetting matches it exactly to pick this
            // section.
            showUIColorTemp = createShowSettingCheckBox("color.temp.user.all");

            int row = 0;
            // The checkbox sits in row 1 and the sub panel in row 2. The sub panel has weight 1.0
            // and a horizontal fill, so it takes the remaining width under the titled border.
            colorTempPanel.add(showUIColorTemp, new GridBagConstraints(0, ++row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));
            colorTempPanel.add(getSubColorTempPanel(), new GridBagConstraints(0, ++row, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        }

        return colorTempPanel;
    }

    /**
     * Color Enhancer Panel
     *
     * @return panel
     */
    @SuppressWarnings("unchecked")
    private JPanel getColorEnhancerPanel() {

        // Same lazy pattern as the color temp section. The key color.enhancer is also the setting
        // name the enhancer combo sends, but the show handler and doChangedSelection are separate
        // paths, so the shared string does not mix them.
        if (colorEnhancerPanel == null) {
            colorEnhancerPanel = new JPanel();
            colorEnhancerPanel.setOpaque(false);
            colorEnhancerPanel.setLayout(new GridBagLayout());
            colorEnhancerPanel.setBorder(BorderFactory.createTitledBorder("Color Enhancer"));

            showUIColorEnhancer = createShowSettingCheckBox("color.enhancer");

            int row = 0;
            colorEnhancerPanel.add(showUIColorEnhancer, new GridBagConstraints(0, ++row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));
            colorEnhancerPanel.add(getSubColorEnhancerPanel(), new GridBagConstraints(0, ++row, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        }

        return colorEnhancerPanel;
    }

    /**
     * Color Matrix Panel
     *
     * @return panel
     */
    @SuppressWarnings("unchecked")
    private JPanel getColorMatrixPanel() {

        // Same lazy pattern. The key color.matrix.user.all picks this section in doShowSetting.
        if (colorMatrixPanel == null) {
            // Create panel
            colorMatrixPanel = new JPanel();
            colorMatrixPanel.setOpaque(false);
            colorMatrixPanel.setLayout(new GridBagLayout());
            colorMatrixPanel.setBorder(BorderFactory.createTitledBorder("Color Matrix Settings"));

            showUIColorMatrix = createShowSettingCheckBox("color.matrix.user.all");

            int row = 0;
            colorMatrixPanel.add(showUIColorMatrix, new GridBagConstraints(0, ++row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));
            colorMatrixPanel.add(getSubColorMatrixPanel(), new GridBagConstraints(0, ++row, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        }

        return colorMatrixPanel;
    }

    /**
     * Aspect Panel
     *
     * @return panel
     */
    @SuppressWarnings("unchecked")
    private JPanel getAspectPanel() {

        // Same lazy pattern. Building the sub panel here also creates aspectInput through
        // getAspectInput, and getSubUserPanel depends on that when the model name is unknown.
        if (aspectPanel == null) {
            aspectPanel = new JPanel();
            aspectPanel.setOpaque(false);
            aspectPanel.setLayout(new GridBagLayout());
            aspectPanel.setBorder(BorderFactory.createTitledBorder("Aspect Settings"));

            showUIAspect = createShowSettingCheckBox("aspect.user.all");

            int row = 0;
            aspectPanel.add(showUIAspect, new GridBagConstraints(0, ++row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));
            aspectPanel.add(getSubAspectPanel(), new GridBagConstraints(0, ++row, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        }
        return aspectPanel;
    }

    /**
     * User Panel
     *
     * @return panel
     */
    @SuppressWarnings("unchecked")
    private JPanel getUserPanel() {

        // Same lazy pattern. The first call builds the user sub panel, which reads the model name
        // from the device, so this getter can block on device I/O.
        if (userPanel == null) {
            userPanel = new JPanel();
            userPanel.setOpaque(false);
            userPanel.setLayout(new GridBagLayout());
            userPanel.setBorder(BorderFactory.createTitledBorder("Signal, User Settings"));

            showUIUser = createShowSettingCheckBox("user.all");

            int row = 0;
            userPanel.add(showUIUser, new GridBagConstraints(0, ++row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));
            userPanel.add(getSubUserPanel(), new GridBagConstraints(0, ++row, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        }

        return userPanel;
    }

    /**
     * Convenience method for creating show settings checkbox
     *
     * @param setting setting
     * @return Checkbox
     */
    private JCheckBox createShowSettingCheckBox(final String setting) {
        // The checkbox itself comes from a shared helper, and only the action listener is added
        // here. The listener captures the key, so one doShowSetting method serves all five
        // sections.
        JCheckBox tmp = KangarooUtil.createShowSettingCheckBox();
        tmp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doShowSetting(setting);
            }
        });
        return tmp;
    }

    /**
     * Convenience method for performing show setting action
     *
     * @param setting setting
     */
    private void doShowSetting(String setting) {
        // The wait cursor covers the device reads below, which run on the calling thread, usually
        // the Swing event thread for a checkbox click.
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        // The key picks one section. Its sub panel follows the checkbox, then its data is reread
        // from the device. Each refresh helper skips the read when its box is unticked, so
        // unticking only hides the panel. An unknown key changes nothing but still refreshes the
        // widgets.
        if (setting.equals("color.temp.user.all")) {
            getSubColorTempPanel().setVisible(showUIColorTemp.isSelected());
            refreshFromHardwareColorTempData();
        } else if (setting.equals("color.enhancer")) {
            getSubColorEnhancerPanel().setVisible(showUIColorEnhancer.isSelected());
            refreshFromHardwareColorEnhancerData();
        } else if (setting.equals("color.matrix.user.all")) {
            getSubColorMatrixPanel().setVisible(showUIColorMatrix.isSelected());
            refreshFromHardwareColorMatrixData();
        } else if (setting.equals("aspect.user.all")) {
            getSubAspectPanel().setVisible(showUIAspect.isSelected());
            refreshFromHardwareAspectData();
        } else if (setting.equals("user.all")) {
            getSubUserPanel().setVisible(showUIUser.isSelected());
            refreshFromHardwareUserData();
        }

        // Copies stored settings into every ticked section, not only the one just toggled, and
        // ends by updating which user fields are enabled.
        refreshUI();
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Image panel
     *
     * @return panel
     */
    @SuppressWarnings("unchecked")
    private JPanel getImagePanel() {

        // The image section has no show box and is never hidden. Its five spinners are the only
        // inputs that setUIPowered enables and disables directly.
        if (imagePanel == null) {
            imagePanel = new JPanel();
            imagePanel.setOpaque(false);
            imagePanel.setLayout(new GridBagLayout());
            imagePanel.setBorder(BorderFactory.createTitledBorder("Image Settings"));

            // Each spinner gets a range centred on zero: color and tint from -10 to 10, sharpness
            // from -5 to 5, contrast and brightness from -20 to 20. The first argument is the name
            // that doChangedSelection receives when the value changes.
            colorInput = createToolsetSpinner("input.color", "Color", -10, 10);
            tintInput = createToolsetSpinner("input.tint", "Tint", -10, 10);
            sharpnessInput = createToolsetSpinner("input.sharpness", "Sharpness", -5, 5);
            contrastInput = createToolsetSpinner("input.contrast", "Contrast", -20, 20);
            brightnessInput = createToolsetSpinner("input.brightness", "Brightness", -20, 20);

            // Left inset that indents the label column of this section by 25 pixels. The other
            // sections use the same value, so all labels line up.
            int width = 25;

            int row = 0;
            imagePanel.add(createLabel("Color"), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, width, 0, 0), 0, 0));
            imagePanel.add(colorInput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
            imagePanel.add(createLabel("Tint"), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, width, 0, 0), 0, 0));
            imagePanel.add(tintInput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            imagePanel.add(createLabel("Sharpness"), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, width, 0, 0), 0, 0));
            imagePanel.add(sharpnessInput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            imagePanel.add(createLabel("Contrast"), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, width, 0, 0), 0, 0));
            imagePanel.add(contrastInput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            imagePanel.add(createLabel("Brightness"), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, width, 0, 0), 0, 0));
            // The last spinner takes weight 1.0 in both directions and absorbs the leftover space,
            // so the label and spinner grid stays packed in the top left corner.
            imagePanel.add(brightnessInput, new GridBagConstraints(1, row, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        }
        return imagePanel;
    }

    /**
     * Color enhancer sub panel
     *
     * @return panel
     */
    @SuppressWarnings("unchecked")
    private JPanel getSubColorEnhancerPanel() {

        // Builds the enhancer inputs. User brilliant allows 0 to 10, user dynamic contrast 0 to 3,
        // multi screen brilliant 0 to 10 and super resolution level 0 to 5.
        if (subColorEnhancerPanel == null) {
            subColorEnhancerPanel = new JPanel();
            subColorEnhancerPanel.setOpaque(false);
            subColorEnhancerPanel.setLayout(new GridBagLayout());

            colorEnhancerUserBrilliantInput = createToolsetSpinner("color.enhancer.user.brilliant", "User Brilliant", 0, 10);
            colorEnhancerUserDynamicContrastInput = createToolsetSpinner("color.enhancer.user.dynamic.contrast", "User Dynamic Contrast", 0, 3);
            colorEnhancerMultiScreenBrilliantInput = createToolsetSpinner("color.enhancer.multi.screen.brilliant", "Multi Brilliant", 0, 10);
            // Super resolution is an on/off box. doChangedSelection sends it to the device as a
            // boolean, not an index.
            superResolutionInput = new JCheckBox("Super resolution");
            superResolutionInput.setOpaque(false);
            // Unlike the combo listeners, this listener does not test isRefreshing itself.
            // doChangedSelection makes the same test, and the setSelected call in refreshUI does
            // not fire action events.
            superResolutionInput.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doChangedSelection("color.super.resolution");
                }
            });

            superResolutionLevelInput = createToolsetSpinner("color.super.resolution.level", "Super resolution level", 0, 5);

            int width = 25;

            int row = 0;
            subColorEnhancerPanel.add(createLabel("Color enhancer"), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, width, 0, 0), 0, 0));
            subColorEnhancerPanel.add(getColorEnhancerInput(), new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            subColorEnhancerPanel.add(createLabel("User Gamma Mode"), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, width, 0, 0), 0, 0));
            subColorEnhancerPanel.add(getColorEnhancerUserGammaModeInput(), new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            subColorEnhancerPanel.add(createLabel("User Brilliant Color"), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, width, 0, 0), 0, 0));
            subColorEnhancerPanel.add(colorEnhancerUserBrilliantInput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            subColorEnhancerPanel.add(createLabel("User Dynamic Contrast"), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, width, 0, 0), 0, 0));
            subColorEnhancerPanel.add(colorEnhancerUserDynamicContrastInput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            subColorEnhancerPanel.add(createLabel("Multi Screen Brilliant Color"), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, width, 0, 0), 0, 0));
            subColorEnhancerPanel.add(colorEnhancerMultiScreenBrilliantInput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            subColorEnhancerPanel.add(createLabel("Gamma mode"), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, width, 0, 0), 0, 0));
            subColorEnhancerPanel.add(getColorGammaInput(), new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            // The checkbox goes in column 1 with nothing in column 0, because its own text acts as
            // the label.
            subColorEnhancerPanel.add(superResolutionInput, new GridBagConstraints(1, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            subColorEnhancerPanel.add(createLabel("Super Resolution Level"), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, width, 10, 0), 0, 0));
            subColorEnhancerPanel.add(superResolutionLevelInput, new GridBagConstraints(1, row, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 10, 0), 0, 0));
        }

        return subColorEnhancerPanel;
    }

    /**
     * Aspect sub panel
     *
     * @return panel
     */
    @SuppressWarnings("unchecked")
    private JPanel getSubAspectPanel() {

        // Builds the aspect inputs. Both zoom spinners accept 50 to 500.
        if (subAspectPanel == null) {
            subAspectPanel = new JPanel();
            subAspectPanel.setOpaque(false);
            subAspectPanel.setLayout(new GridBagLayout());

            aspectUserZoomHorInput = createToolsetSpinner("aspect.user.zoom.h", "Zoom (H)", 50, 500);
            aspectUserZoomVerInput = createToolsetSpinner("aspect.user.zoom.v", "Zoom (V)", 50, 500);
            // The reset button sends the pseudo setting aspect.user.reset. doChangedSelection
            // applies it, waits, and then rereads the user aspect values so the zoom spinners show
            // what the device reset them to.
            aspectUserReset = new JButton("Reset Custom");
            aspectUserReset.setPreferredSize(new Dimension(120, 25));
            aspectUserReset.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doChangedSelection("aspect.user.reset");
                }
            });

            int row = 0;
            int width = 25;
            // The aspect combo takes a row of its own with a 10 pixel indent. The button and zoom
            // rows below it are indented 25 pixels.
            subAspectPanel.add(getAspectInput(), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
            subAspectPanel.add(aspectUserReset, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, width, 0, 0), 0, 0));
            subAspectPanel.add(createLabel("User Zoom (H)"), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, width, 0, 0), 0, 0));
            subAspectPanel.add(aspectUserZoomHorInput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            subAspectPanel.add(createLabel("User Zoom (V)"), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, width, 10, 0), 0, 0));
            subAspectPanel.add(aspectUserZoomVerInput, new GridBagConstraints(1, row, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 10, 0), 0, 0));
        }

        return subAspectPanel;
    }

    /**
     * Signal/user sub panel
     *
     * @return panel
     */
    @SuppressWarnings("unchecked")
    private JPanel getSubUserPanel() {

        // Builds the signal and user inputs. The shutter ranges depend on the model name, so this
        // is the second place, after getAspectInput, that reads the model from the device while
        // building.
        if (subUserPanel == null) {
            subUserPanel = new JPanel();
            subUserPanel.setOpaque(false);
            subUserPanel.setLayout(new GridBagLayout());

            userVertSyncInput = new JCheckBox("Vert Sync");
            userVertSyncInput.setOpaque(false);
            userVertSyncInput.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doChangedSelection("user.vert.sync");
                }
            });
            userLPFInput = new JCheckBox("LPF");
            userLPFInput.setOpaque(false);
            userLPFInput.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doChangedSelection("user.lpf");
                }
            });

            // Get model name
            try {
                // Fetches the model name into the data object before it is read below. A failure
                // is only logged, so getModelNameSetting decides the fallback.
                ApplyFactory.getInstance().retrieve(projectorDAO, "model.name");
            } catch (Exception e) {
                getLogger().error("Failed to retrieve 'model.name' data.", e);
            }

            // Default shutter maxima, kept for a null or unmatched model name: U and L up to 259,
            // LS and RS up to 311.
            int maxUL = 259;
            int maxLSRS = 311;
            // Check model
            if (projectorDAO.getModelNameSetting() == null) {
                getLogger().debug("Could not determine model");
                aspectInput.addItem("-");
            } else if (projectorDAO.getModelNameSetting().equals("PHXG-91B")) {
                maxUL = 126;
                maxLSRS = 128;
            } else if (projectorDAO.getModelNameSetting().equals("PHWX-81B")) {
                maxUL = 142;
                maxLSRS = 192;
            } else if (projectorDAO.getModelNameSetting().equals("PHWU-81B")) {
                maxUL = 259;
                maxLSRS = 311;
            }

            // U and L share one maximum and LS and RS the other. The ranges are fixed when the
            // spinners are created, so a later change of device does not update them.
            userShutterUInput = createToolsetSpinner("user.shutter.u", "Shutter U", 0, maxUL);
            userShutterLInput = createToolsetSpinner("user.shutter.l", "Shutter L", 0, maxUL);
            userShutterLSInput = createToolsetSpinner("user.shutter.ls", "Shutter LS", 0, maxLSRS);
            userShutterRSInput = createToolsetSpinner("user.shutter.rs", "Shutter RS", 0, maxLSRS);


            int row = 0;
            int width = 25;
            subUserPanel.add(createLabel("Vert Sync"), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, width, 0, 0), 0, 0));
            subUserPanel.add(userVertSyncInput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            subUserPanel.add(createLabel("LPF (Progressive Filter)"), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, width, 0, 0), 0, 0));
            subUserPanel.add(userLPFInput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            subUserPanel.add(createLabel("Shutter U"), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, width, 0, 0), 0, 0));
            subUserPanel.add(userShutterUInput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            subUserPanel.add(createLabel("Shutter L"), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, width, 0, 0), 0, 0));
            subUserPanel.add(userShutterLInput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            subUserPanel.add(createLabel("Shutter LS"), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, width, 0, 0), 0, 0));
            subUserPanel.add(userShutterLSInput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            subUserPanel.add(createLabel("Shutter RS"), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, width, 10, 0), 0, 0));
            subUserPanel.add(userShutterRSInput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 10, 0), 0, 0));
            subUserPanel.add(createLabel("Computer Input"), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, width, 10, 0), 0, 0));
            subUserPanel.add(getComputerInput(), new GridBagConstraints(1, row, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 10, 0), 0, 0));
        }

        return subUserPanel;
    }

    /**
     * Color matrix sub panel
     *
     * @return panel
     */
    @SuppressWarnings("unchecked")
    private JPanel getSubColorMatrixPanel() {

        // Builds the user color matrix inputs. The six channel spinners range from -30 to 30,
        // saturation from -5 to 5 and RGB tint from -15 to 15.
        if (subColorMatrixPanel == null) {
            subColorMatrixPanel = new JPanel();
            subColorMatrixPanel.setOpaque(false);
            subColorMatrixPanel.setLayout(new GridBagLayout());

            colorMatrixUserRInput = createToolsetSpinner("color.matrix.user.r", "Red", -30, 30);
            colorMatrixUserGInput = createToolsetSpinner("color.matrix.user.g", "Green", -30, 30);
            colorMatrixUserBInput = createToolsetSpinner("color.matrix.user.b", "Blue", -30, 30);
            colorMatrixUserCInput = createToolsetSpinner("color.matrix.user.c", "Cyan", -30, 30);
            colorMatrixUserMInput = createToolsetSpinner("color.matrix.user.m", "Magenta", -30, 30);
            colorMatrixUserYInput = createToolsetSpinner("color.matrix.user.y", "Yellow", -30, 30);
            colorMatrixUserSaturationInput = createToolsetSpinner("color.matrix.user.saturation", "Saturation", -5, 5);
            colorMatrixUserRGBTintInput = createToolsetSpinner("color.matrix.user.rgb.tint", "RGBTint", -15, 15);

            // The user fields start disabled. toggleCustomFields enables them only once the stored
            // color.matrix value is 4, the User entry, and getMUBaseInput creates the base combo
            // here if needed.
            getMUBaseInput().setEnabled(false);
            colorMatrixUserRInput.setEnabled(false);
            colorMatrixUserGInput.setEnabled(false);
            colorMatrixUserBInput.setEnabled(false);
            colorMatrixUserCInput.setEnabled(false);
            colorMatrixUserMInput.setEnabled(false);
            colorMatrixUserYInput.setEnabled(false);
            colorMatrixUserSaturationInput.setEnabled(false);
            colorMatrixUserRGBTintInput.setEnabled(false);

            int row = 0;
            int width = 25;
            // The mode combo sits alone on row 1 with a 10 pixel indent. The user fields follow
            // from row 2 with the usual 25 pixel label indent.
            subColorMatrixPanel.add(getColorMatrixInput(), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
            subColorMatrixPanel.add(createLabel("User Base"), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, width, 0, 0), 0, 0));
            subColorMatrixPanel.add(getMUBaseInput(), new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            subColorMatrixPanel.add(createLabel("User Red"), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, width, 0, 0), 0, 0));
            subColorMatrixPanel.add(colorMatrixUserRInput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            subColorMatrixPanel.add(createLabel("User Green"), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, width, 0, 0), 0, 0));
            subColorMatrixPanel.add(colorMatrixUserGInput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            subColorMatrixPanel.add(createLabel("User Blue"), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, width, 0, 0), 0, 0));
            subColorMatrixPanel.add(colorMatrixUserBInput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            subColorMatrixPanel.add(createLabel("User Cyan"), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, width, 0, 0), 0, 0));
            subColorMatrixPanel.add(colorMatrixUserCInput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            subColorMatrixPanel.add(createLabel("User Magenta"), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, width, 0, 0), 0, 0));
            subColorMatrixPanel.add(colorMatrixUserMInput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            subColorMatrixPanel.add(createLabel("User Yellow"), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, width, 0, 0), 0, 0));
            subColorMatrixPanel.add(colorMatrixUserYInput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            subColorMatrixPanel.add(createLabel("User Saturation"), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, width, 0, 0), 0, 0));
            subColorMatrixPanel.add(colorMatrixUserSaturationInput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            subColorMatrixPanel.add(createLabel("User RGB Tint"), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, width, 10, 0), 0, 0));
            subColorMatrixPanel.add(colorMatrixUserRGBTintInput, new GridBagConstraints(1, row, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 10, 0), 0, 0));
        }

        return subColorMatrixPanel;
    }

    /**
     * Color temp sub panel
     *
     * @return panel
     */
    @SuppressWarnings("unchecked")
    private JPanel getSubColorTempPanel() {

        // Builds the user color temp inputs. All six contrast and brightness spinners range from
        // -30 to 30.
        if (subColorTempPanel == null) {
            subColorTempPanel = new JPanel();
            subColorTempPanel.setOpaque(false);
            subColorTempPanel.setLayout(new GridBagLayout());

            colorTempContrastRInput = createToolsetSpinner("color.temp.user.contrast.r", "Contrast Red", -30, 30);
            colorTempContrastGInput = createToolsetSpinner("color.temp.user.contrast.g", "Contrast Green", -30, 30);
            colorTempContrastBInput = createToolsetSpinner("color.temp.user.contrast.b", "Contrast Blue", -30, 30);
            colorTempBrightnessRInput = createToolsetSpinner("color.temp.user.brightness.r", "Brightness Red", -30, 30);
            colorTempBrightnessGInput = createToolsetSpinner("color.temp.user.brightness.g", "Brightness Green", -30, 30);
            colorTempBrightnessBInput = createToolsetSpinner("color.temp.user.brightness.b", "Brightness Blue", -30, 30);

            // The user fields start disabled. toggleCustomFields enables them when the stored
            // color.temp equals 4, the User entry.
            colorTempContrastRInput.setEnabled(false);
            colorTempContrastGInput.setEnabled(false);
            colorTempContrastBInput.setEnabled(false);
            colorTempBrightnessRInput.setEnabled(false);
            colorTempBrightnessGInput.setEnabled(false);
            colorTempBrightnessBInput.setEnabled(false);

            int row = 0;
            int width = 25;
            subColorTempPanel.add(getColorTempInput(), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
            subColorTempPanel.add(createLabel("User Contrast Red"), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, width, 0, 0), 0, 0));
            subColorTempPanel.add(colorTempContrastRInput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            subColorTempPanel.add(createLabel("User Contrast Green"), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, width, 0, 0), 0, 0));
            subColorTempPanel.add(colorTempContrastGInput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            subColorTempPanel.add(createLabel("User Contrast Blue"), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, width, 0, 0), 0, 0));
            subColorTempPanel.add(colorTempContrastBInput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            subColorTempPanel.add(createLabel("User Brightness Red"), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, width, 0, 0), 0, 0));
            subColorTempPanel.add(colorTempBrightnessRInput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            subColorTempPanel.add(createLabel("User Brightness Green"), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, width, 0, 0), 0, 0));
            subColorTempPanel.add(colorTempBrightnessGInput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            subColorTempPanel.add(createLabel("User Brightness Blue"), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, width, 10, 0), 0, 0));
            subColorTempPanel.add(colorTempBrightnessBInput, new GridBagConstraints(1, row, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 10, 0), 0, 0));
        }

        return subColorTempPanel;
    }

    /**
     * Input combo
     *
     * @return Combo
     */
    @SuppressWarnings("unchecked")
    private JComboBox getAspectInput() {
        // Lazily built aspect combo whose entries depend on the model. The meaning of a stored
        // aspect index therefore depends on the model too, and isAspectUserSelected must stay in
        // step with the lists below.
        if (aspectInput == null) {
            aspectInput = new JComboBox();
            aspectInput.setPreferredSize(comboDimension);

            // Get model name
            try {
                // The model name is needed before the list is filled, because the set and order of
                // aspect modes differ between models. A failed read is logged, and the null branch
                // below handles it.
                ApplyFactory.getInstance().retrieve(projectorDAO, "model.name");
            } catch (Exception e) {
                getLogger().error("Failed to retrieve 'model.name' data.", e);
            }

            // Check model
            if (projectorDAO.getModelNameSetting() == null) {
                // No model name: the list holds only a placeholder. A stored aspect index above 0
                // cannot then be selected, and refreshUI catches and logs that.
                getLogger().debug("Could not determine model");
                aspectInput.addItem("-");
            } else if (projectorDAO.getModelNameSetting().equals("PHXG-91B")) {
                // First matched model: five entries with User at index 3, which is the special
                // case in isAspectUserSelected. Index 4 here means 4:3.
                aspectInput.addItem("Normal");
                aspectInput.addItem("16:9");
                aspectInput.addItem("Full");
                aspectInput.addItem("User");
                aspectInput.addItem("4:3");
            } else if (projectorDAO.getModelNameSetting().equals("PHWU-81B")
                    || projectorDAO.getModelNameSetting().equals("PHWX-81B")) {
                // The other two models: an extra Native entry at index 2 moves User to index 4,
                // the default in isAspectUserSelected.
                aspectInput.addItem("Normal");
                aspectInput.addItem("16:9");
                aspectInput.addItem("Native");
                aspectInput.addItem("Full");
                aspectInput.addItem("User");
                aspectInput.addItem("4:3");
            }

            // The listener is added after the items, so filling the list does not fire a change to
            // the device. Later events are dropped while refreshUI runs.
            aspectInput.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (!isRefreshing) {
                        doChangedSelection("aspect");
                    }
                }
            });
        }
        return aspectInput;
    }

    /**
     * Input combo
     *
     * @return Combo
     */
    @SuppressWarnings("unchecked")
    private JComboBox getComputerInput() {
        if (computerInput == null) {
            // Index 0 is RGB, 1 is YCbCr/YPbPr and 2 is Auto. The index is sent as computer.input
            // with no offset, and refreshUI selects the stored value directly.
            computerInput = new JComboBox();
            computerInput.setPreferredSize(comboDimension);

            computerInput.addItem("RGB");
            computerInput.addItem("YCbCr/YPbPr");
            computerInput.addItem("Auto");

            computerInput.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (!isRefreshing) {
                        doChangedSelection("computer.input");
                    }
                }
            });
        }
        return computerInput;
    }

    /**
     * Input combo
     *
     * @return Combo
     */
    @SuppressWarnings("unchecked")
    private JComboBox getColorEnhancerInput() {
        if (colorEnhancerInput == null) {
            // Nine modes stored by index with no offset, so Auto is 0, User is 7 and Multi-screen
            // is 8.
            colorEnhancerInput = new JComboBox();
            colorEnhancerInput.setPreferredSize(comboDimension);

            colorEnhancerInput.addItem("Auto");
            colorEnhancerInput.addItem("Presentation");
            colorEnhancerInput.addItem("Standard");
            colorEnhancerInput.addItem("Theater");
            colorEnhancerInput.addItem("sRGB");
            colorEnhancerInput.addItem("Clear Base");
            colorEnhancerInput.addItem("Blue Base");
            colorEnhancerInput.addItem("User");
            colorEnhancerInput.addItem("Multi-screen");

            colorEnhancerInput.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (!isRefreshing) {
                        doChangedSelection("color.enhancer");
                    }
                }
            });
        }
        return colorEnhancerInput;
    }

    /**
     * Input combo
     *
     * @return Combo
     */
    @SuppressWarnings("unchecked")
    private JComboBox getColorEnhancerUserGammaModeInput() {
        if (colorEnhancerUserGammeModeInput == null) {
            // Three modes stored by index: Dynamic is 0, Natural 1, Detail 2.
            colorEnhancerUserGammeModeInput = new JComboBox();
            colorEnhancerUserGammeModeInput.setPreferredSize(comboDimension);

            colorEnhancerUserGammeModeInput.addItem("Dynamic");
            colorEnhancerUserGammeModeInput.addItem("Natural");
            colorEnhancerUserGammeModeInput.addItem("Detail");

            colorEnhancerUserGammeModeInput.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (!isRefreshing) {
                        doChangedSelection("color.enhancer.user.gamma.mode");
                    }
                }
            });
        }
        return colorEnhancerUserGammeModeInput;
    }

    /**
     * Input combo
     *
     * @return Combo
     */
    @SuppressWarnings("unchecked")
    private JComboBox getColorMatrixInput() {
        if (colorMatrixInput == null) {
            // Stored as index plus one: Computer is 1, Video 2, Flat 3 and User 4.
            // checkToLoadUserData and toggleCustomFields test for the value 4.
            colorMatrixInput = new JComboBox();
            colorMatrixInput.setPreferredSize(comboDimension);

            colorMatrixInput.addItem("Computer");
            colorMatrixInput.addItem("Video");
            colorMatrixInput.addItem("Flat");
            colorMatrixInput.addItem("User");

            colorMatrixInput.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (!isRefreshing) {
                        doChangedSelection("color.matrix");
                    }
                }
            });
        }
        return colorMatrixInput;
    }

    /**
     * Input combo
     *
     * @return Combo
     */
    @SuppressWarnings("unchecked")
    private JComboBox getColorTempInput() {
        if (colorTempInput == null) {
            // Stored as index plus one: Standard is 1, High 2, Low 3 and User 4. The value 4
            // enables the user contrast and brightness fields.
            colorTempInput = new JComboBox();
            colorTempInput.setPreferredSize(comboDimension);

            colorTempInput.addItem("Standard");
            colorTempInput.addItem("High");
            colorTempInput.addItem("Low");
            colorTempInput.addItem("User");

            colorTempInput.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (!isRefreshing) {
                        doChangedSelection("color.temp");
                    }
                }
            });
        }
        return colorTempInput;
    }

    /**
     * Input combo
     *
     * @return Combo
     */
    @SuppressWarnings("unchecked")
    private JComboBox getColorGammaInput() {
        if (colorGammaInput == null) {
            // The index is stored directly, so 1.8 is 0, 2.0 is 1 and 2.2 is 2. The labels
            // themselves are never sent.
            colorGammaInput = new JComboBox();
            colorGammaInput.setPreferredSize(comboDimension);

            colorGammaInput.addItem("1.8");
            colorGammaInput.addItem("2.0");
            colorGammaInput.addItem("2.2");

            colorGammaInput.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (!isRefreshing) {
                        doChangedSelection("color.gamma");
                    }
                }
            });
        }
        return colorGammaInput;
    }

    /**
     * Input combo
     *
     * @return Combo
     */
    @SuppressWarnings("unchecked")
    private JComboBox getMUBaseInput() {
        if (colorMatrixUserBaseInput == null) {
            // The same three bases as the matrix combo, without User. They are also stored as
            // index plus one, Computer 1 to Flat 3, and refreshUI subtracts one when reading back.
            colorMatrixUserBaseInput = new JComboBox();
            colorMatrixUserBaseInput.setPreferredSize(comboDimension);

            colorMatrixUserBaseInput.addItem("Computer");
            colorMatrixUserBaseInput.addItem("Video");
            colorMatrixUserBaseInput.addItem("Flat");

            colorMatrixUserBaseInput.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (!isRefreshing) {
                        doChangedSelection("color.matrix.user.base");
                    }
                }
            });
        }
        return colorMatrixUserBaseInput;
    }

    /**
     * Convenience method for returning standard sized label
     *
     * @return label
     */
    private JLabel createLabel(String text) {
        // The fixed size of 160 by 25 keeps the label column the same width in every section, so
        // the inputs in column 1 line up.
        JLabel tmp = new JLabel(text);
        tmp.setPreferredSize(new Dimension(160, 25));
        return tmp;
    }

    /**
     * Convenience method for returning standard sized spinner
     *
     * @param settingName
     * @param text
     * @param min
     * @param max
     * @return toolsetSpinner
     */
    private ToolsetSpinner createToolsetSpinner(final String settingName, String text, int min, int max) {
        // The change listener passes the setting name to doChangedSelection, which does nothing
        // while isRefreshing is set. That is why the setValue calls in refreshUI do not write
        // values back to the device.
        ToolsetSpinner tmpToolsetSpinner = new ToolsetSpinner(min, max, 0);
        tmpToolsetSpinner.setHorizontalAlignment(JTextField.CENTER);
        // Every spinner is 80 by 25 pixels, and the tooltip shows its short text.
        tmpToolsetSpinner.setPreferredSize(new Dimension(80, 25));
        tmpToolsetSpinner.setToolTipText(text);
        tmpToolsetSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                doChangedSelection(settingName);
            }
        });
        return tmpToolsetSpinner;
    }

    /**
     * Changed selection
     *
     * @param settingName settingName
     */
    private void doChangedSelection(String settingName) {
        // Skipped as a whole during refreshUI, so values just read are not echoed back to the
        // device one setValue at a time.
        if (!isRefreshing) {
            // Every widget value is copied into the input data object, not just the changed one,
            // so the object mirrors the screen. Only settingName is then passed to apply. All
            // widgets must therefore exist before the first event arrives.
            getLogger().debug("changed " + settingName);

            // Set to device
            // Input
            projectorDAO.getInputDataObject().setSetting("input.contrast", contrastInput.getValueAsInt());
            projectorDAO.getInputDataObject().setSetting("input.brightness", brightnessInput.getValueAsInt());
            projectorDAO.getInputDataObject().setSetting("input.color", colorInput.getValueAsInt());
            projectorDAO.getInputDataObject().setSetting("input.tint", tintInput.getValueAsInt());
            projectorDAO.getInputDataObject().setSetting("input.sharpness", sharpnessInput.getValueAsInt());
            // Edit settings
            projectorDAO.getInputDataObject().setSetting("color.enhancer", colorEnhancerInput.getSelectedIndex());
            projectorDAO.getInputDataObject().setSetting("color.enhancer.user.gamma.mode", colorEnhancerUserGammeModeInput.getSelectedIndex());
            // The matrix and temp combos are stored one above their index, so User at index 3
            // becomes 4. refreshUI subtracts one when reading them back.
            projectorDAO.getInputDataObject().setSetting("color.matrix", getColorMatrixInput().getSelectedIndex() + 1);
            projectorDAO.getInputDataObject().setSetting("color.temp", colorTempInput.getSelectedIndex() + 1);
            projectorDAO.getInputDataObject().setSetting("color.enhancer.user.brilliant", colorEnhancerUserBrilliantInput.getValueAsInt());
            projectorDAO.getInputDataObject().setSetting("color.enhancer.user.dynamic.contrast", colorEnhancerUserDynamicContrastInput.getValueAsInt());
            projectorDAO.getInputDataObject().setSetting("color.enhancer.multi.screen.brilliant", colorEnhancerMultiScreenBrilliantInput.getValueAsInt());
            // Gamma goes in as the raw index, with no offset, unlike the matrix and temp modes.
            projectorDAO.getInputDataObject().setSetting("color.gamma", colorGammaInput.getSelectedIndex());
            projectorDAO.getInputDataObject().setSetting("color.super.resolution", superResolutionInput.isSelected());
            projectorDAO.getInputDataObject().setSetting("color.super.resolution.level", superResolutionLevelInput.getValueAsInt());
            // The user base is stored as index plus one, so Flat at index 2 becomes 3.
            projectorDAO.getInputDataObject().setSetting("color.matrix.user.base", colorMatrixUserBaseInput.getSelectedIndex() + 1);
            projectorDAO.getInputDataObject().setSetting("color.matrix.user.rgb.tint", colorMatrixUserRGBTintInput.getValueAsInt());
            projectorDAO.getInputDataObject().setSetting("color.matrix.user.saturation", colorMatrixUserSaturationInput.getValueAsInt());
            // Only really should set matching fields to settingName
            if (settingName.equalsIgnoreCase("color.matrix.user.r")
                    || settingName.equalsIgnoreCase("color.matrix.user.g")
                    || settingName.equalsIgnoreCase("color.matrix.user.b")
                    ) {
                // Reached only when the event came from the R, G or B spinner, and then all three
                // are written together. For any other event these keys keep whatever the data
                // object already held, for example values fetched by color.matrix.user.all.
                projectorDAO.getInputDataObject().setSetting("color.matrix.user.r", colorMatrixUserRInput.getValueAsInt());
                projectorDAO.getInputDataObject().setSetting("color.matrix.user.g", colorMatrixUserGInput.getValueAsInt());
                projectorDAO.getInputDataObject().setSetting("color.matrix.user.b", colorMatrixUserBInput.getValueAsInt());
            }
            // Only really should set matching fields to settingName
            if (settingName.equalsIgnoreCase("color.matrix.user.c")
                    || settingName.equalsIgnoreCase("color.matrix.user.m")
                    || settingName.equalsIgnoreCase("color.matrix.user.y")
                    ) {
                // C, M and Y follow the same rule: written as a group only when one of those three
                // fired.
                projectorDAO.getInputDataObject().setSetting("color.matrix.user.c", colorMatrixUserCInput.getValueAsInt());
                projectorDAO.getInputDataObject().setSetting("color.matrix.user.m", colorMatrixUserMInput.getValueAsInt());
                projectorDAO.getInputDataObject().setSetting("color.matrix.user.y", colorMatrixUserYInput.getValueAsInt());
            }
            // Only really should set matching fields to settingName
            if (settingName.equalsIgnoreCase("color.temp.user.contrast.r")
                    || settingName.equalsIgnoreCase("color.temp.user.contrast.g")
                    || settingName.equalsIgnoreCase("color.temp.user.contrast.b")
                    ) {
                // The user temp contrast triple follows the same rule. A brightness change does
                // not rewrite these keys.
                projectorDAO.getInputDataObject().setSetting("color.temp.user.contrast.r", colorTempContrastRInput.getValueAsInt());
                projectorDAO.getInputDataObject().setSetting("color.temp.user.contrast.g", colorTempContrastGInput.getValueAsInt());
                projectorDAO.getInputDataObject().setSetting("color.temp.user.contrast.b", colorTempContrastBInput.getValueAsInt());
            }
            // Only really should set matching fields to settingName
            if (settingName.equalsIgnoreCase("color.temp.user.brightness.r")
                    || settingName.equalsIgnoreCase("color.temp.user.brightness.g")
                    || settingName.equalsIgnoreCase("color.temp.user.brightness.b")
                    ) {
                // The brightness triple is written only when one of the brightness spinners fired.
                projectorDAO.getInputDataObject().setSetting("color.temp.user.brightness.r", colorTempBrightnessRInput.getValueAsInt());
                projectorDAO.getInputDataObject().setSetting("color.temp.user.brightness.g", colorTempBrightnessGInput.getValueAsInt());
                projectorDAO.getInputDataObject().setSetting("color.temp.user.brightness.b", colorTempBrightnessBInput.getValueAsInt());
            }
            // The aspect index goes in unchanged, so its meaning depends on the model specific
            // list built in getAspectInput.
            projectorDAO.getInputDataObject().setSetting("aspect", getAspectInput().getSelectedIndex());
            projectorDAO.getInputDataObject().setSetting("aspect.user.zoom.h", aspectUserZoomHorInput.getValueAsInt());
            projectorDAO.getInputDataObject().setSetting("aspect.user.zoom.v", aspectUserZoomVerInput.getValueAsInt());
            projectorDAO.getInputDataObject().setSetting("user.vert.sync", userVertSyncInput.isSelected());
            projectorDAO.getInputDataObject().setSetting("user.lpf", userLPFInput.isSelected());
            projectorDAO.getInputDataObject().setSetting("user.shutter.u", userShutterUInput.getValueAsInt());
            projectorDAO.getInputDataObject().setSetting("user.shutter.l", userShutterLInput.getValueAsInt());
            projectorDAO.getInputDataObject().setSetting("user.shutter.ls", userShutterLSInput.getValueAsInt());
            projectorDAO.getInputDataObject().setSetting("user.shutter.rs", userShutterRSInput.getValueAsInt());
            projectorDAO.getInputDataObject().setSetting("computer.input", getComputerInput().getSelectedIndex());

            // Apply
            try {
                // Only settingName is applied. A failure is logged, and the method still goes on
                // to the wait and reload steps below.
                ApplyFactory.getInstance().apply(projectorDAO.getInputDataObject(), settingName);
            } catch (Exception e) {
                getLogger().error("Error setting value.", e);
            }

            // Wait 1.5 s before re-reading user aspect values after a reset, or after picking
            // the "User" entry from the aspect list. The sleep runs on whichever thread delivered
            // the event. For a button or combo listener that is the Swing event thread, so the
            // whole UI freezes for that time.
            if (settingName.equalsIgnoreCase("aspect.user.reset")
                    || (settingName.equalsIgnoreCase("aspect") && isAspectUserSelected())
                    ) {
                // Wait a little
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    getLogger().debug("Could not sleep");
                }
            }

            // Now perform refresh of other fields
            if (settingName.equalsIgnoreCase("color.matrix")
                    || settingName.equalsIgnoreCase("color.temp")
                    || settingName.equalsIgnoreCase("aspect")
                    || settingName.equalsIgnoreCase("aspect.user.reset")) {
                // Only mode changes and the aspect reset can change which user fields apply, so
                // only these reload user data. For example, picking User in the matrix combo
                // stores 4, and checkToLoadUserData then fetches color.matrix.user.all.
                checkToLoadUserData();
            }
        }
    }

    /**
     * Reads the values just stored in the data object, fetches the user group for each mode set to
     * User, and then updates the screen.
     */
    private void checkToLoadUserData() {
        // Check and see if we should load the user values
        boolean enableColorMatrixUserFields = false;
        int data = projectorDAO.getInputDataObject().getSettingAsInt("color.matrix");
        // 4 is the User entry, index 3 plus one.
        if (data == 4) {
            enableColorMatrixUserFields = true;
        }
        // Load from device if selected
        if (enableColorMatrixUserFields) {
            try {
                // Each retrieve failure is logged and does not stop the checks that follow.
                ApplyFactory.getInstance().retrieve(projectorDAO.getInputDataObject(), "color.matrix.user.all");
            } catch (Exception e) {
                getLogger().error("Error getting color matrix user values.", e);
            }
        }
        // Now lets check color temp
        boolean enableColorTempUserFields = false;
        data = projectorDAO.getInputDataObject().getSettingAsInt("color.temp");
        if (data == 4) {
            enableColorTempUserFields = true;
        }
        // Load from device if selected
        if (enableColorTempUserFields) {
            try {
                ApplyFactory.getInstance().retrieve(projectorDAO.getInputDataObject(), "color.temp.user.all");
            } catch (Exception e) {
                getLogger().error("Error getting color temp user values.", e);
            }
        }
        // Now lets check aspect
        if (isAspectUserSelected()) {
            // Load from device if selected
            try {
                ApplyFactory.getInstance().retrieve(projectorDAO.getInputDataObject(), "aspect.user.all");
            } catch (Exception e) {
                getLogger().error("Error getting aspect user values.", e);
            }
        }
        // If these are false, we need to set these fields disabled
        if (!enableColorMatrixUserFields
                && !enableColorTempUserFields
                && !isAspectUserSelected()) {
            // When no mode is User nothing new was fetched, so only the enabled states change.
            // Otherwise refreshUI shows the fetched values and also calls toggleCustomFields at
            // its end.
            toggleCustomFields();
        } else {
            refreshUI();
        }
    }

    /**
     * Called when this tab is chosen. It sizes the empty panel first, then queues the lazy loader
     * on the Swing event thread with invokeLater, so this call returns before any widget is built.
     */
    public void onSelected() {
        getLogger().debug("Testing background");
        // *********** LAZY LOAD *********************
        // We do a very basic setup first to make the dimensions work
        setLazyDimension();

        // Launch thread to do real init
        RefreshablePanel_LazyLoadingThread lazyLoad = new RefreshablePanel_LazyLoadingThread(this, projectorDAO, false);
        SwingUtilities.invokeLater(lazyLoad);

    }

    /**
     * Nothing is stopped or released when the tab is left.
     */
    public void onUnselected() {
        // NOOP
    }

    /**
     * Only one device at a time; multi select mode is not offered.
     */
    public boolean isMultiSelectModePossible() {
        return false;
    }

    /**
     * Enabling driven by power state goes through setUIPowered instead, so this hook does nothing.
     */
    public void adaptUIEnabled(boolean powered, boolean multiSelecton) {
        // NOOP
    }

    /**
     * Copies settings from the input data object into the widgets. isRefreshing is set first so
     * listener calls that reach doChangedSelection do nothing. The finally block clears it even if
     * a setter throws, because a flag left set would silently drop every later edit.
     */
    public void refreshUI() {
        isRefreshing = true;
        try {

        // Power state is applied first, so the hidden sections and disabled inputs match standby
        // before any values are filled in.
        setUIPowered(!projectorDAO.isDeviceInStandby());

        // The image values are copied whatever the show boxes say, because that section has no
        // box.
        int data = projectorDAO.getInputDataObject().getSettingAsInt("input.contrast");
        contrastInput.setValue(data);
        data = projectorDAO.getInputDataObject().getSettingAsInt("input.brightness");
        brightnessInput.setValue(data);
        data = projectorDAO.getInputDataObject().getSettingAsInt("input.color");
        colorInput.setValue(data);
        data = projectorDAO.getInputDataObject().getSettingAsInt("input.tint");
        tintInput.setValue(data);
        data = projectorDAO.getInputDataObject().getSettingAsInt("input.sharpness");
        sharpnessInput.setValue(data);

        // Sections whose box is unticked are skipped, and their widgets keep their previous
        // values.
        if (showUIColorTemp.isSelected()) {
            data = projectorDAO.getInputDataObject().getSettingAsInt("color.temp");
            // Undoes the plus one stored by doChangedSelection: a device value of 4 becomes index
            // 3, User. A stored 0 stays at index 0 instead of becoming -1, which setSelectedIndex
            // would treat as no selection.
            if (data > 0) {
                data--;
            }
            colorTempInput.setSelectedIndex(data);
            data = projectorDAO.getInputDataObject().getSettingAsInt("color.temp.user.contrast.r");
            colorTempContrastRInput.setValue(data);
            data = projectorDAO.getInputDataObject().getSettingAsInt("color.temp.user.contrast.g");
            colorTempContrastGInput.setValue(data);
            data = projectorDAO.getInputDataObject().getSettingAsInt("color.temp.user.contrast.b");
            colorTempContrastBInput.setValue(data);
            data = projectorDAO.getInputDataObject().getSettingAsInt("color.temp.user.brightness.r");
            colorTempBrightnessRInput.setValue(data);
            data = projectorDAO.getInputDataObject().getSettingAsInt("color.temp.user.brightness.g");
            colorTempBrightnessGInput.setValue(data);
            data = projectorDAO.getInputDataObject().getSettingAsInt("color.temp.user.brightness.b");
            colorTempBrightnessBInput.setValue(data);
        }
        if (showUIColorEnhancer.isSelected()) {
            data = projectorDAO.getInputDataObject().getSettingAsInt("color.enhancer");
            // Enhancer, gamma mode and gamma are used as indices directly. A value outside the
            // list makes setSelectedIndex throw; that is not caught here, but the finally block
            // still clears isRefreshing.
            colorEnhancerInput.setSelectedIndex(data);
            data = projectorDAO.getInputDataObject().getSettingAsInt("color.enhancer.user.gamma.mode");
            colorEnhancerUserGammeModeInput.setSelectedIndex(data);
            data = projectorDAO.getInputDataObject().getSettingAsInt("color.enhancer.user.brilliant");
            colorEnhancerUserBrilliantInput.setValue(data);
            data = projectorDAO.getInputDataObject().getSettingAsInt("color.enhancer.user.dynamic.contrast");
            colorEnhancerUserDynamicContrastInput.setValue(data);
            data = projectorDAO.getInputDataObject().getSettingAsInt("color.enhancer.multi.screen.brilliant");
            colorEnhancerMultiScreenBrilliantInput.setValue(data);
            data = projectorDAO.getInputDataObject().getSettingAsInt("color.gamma");
            colorGammaInput.setSelectedIndex(data);
            boolean isSelected = projectorDAO.getInputDataObject().getSettingAsBoolean("color.super.resolution");
            superResolutionInput.setSelected(isSelected);
            data = projectorDAO.getInputDataObject().getSettingAsInt("color.super.resolution.level");
            superResolutionLevelInput.setValue(data);
        }
        if (showUIColorMatrix.isSelected()) {
            data = projectorDAO.getInputDataObject().getSettingAsInt("color.matrix");
            // Same minus one as for color temp: 4 selects User at index 3, and 0 stays at 0.
            if (data > 0) {
                data--;
            }
            getColorMatrixInput().setSelectedIndex(data);
            data = projectorDAO.getInputDataObject().getSettingAsInt("color.matrix.user.base");
            // The base combo has three entries, so stored values 1 to 3 map to indices 0 to 2.
            if (data > 0) {
                data--;
            }
            getMUBaseInput().setSelectedIndex(data);
            data = projectorDAO.getInputDataObject().getSettingAsInt("color.matrix.user.r");
            colorMatrixUserRInput.setValue(data);
            data = projectorDAO.getInputDataObject().getSettingAsInt("color.matrix.user.g");
            colorMatrixUserGInput.setValue(data);
            data = projectorDAO.getInputDataObject().getSettingAsInt("color.matrix.user.b");
            colorMatrixUserBInput.setValue(data);
            data = projectorDAO.getInputDataObject().getSettingAsInt("color.matrix.user.c");
            colorMatrixUserCInput.setValue(data);
            data = projectorDAO.getInputDataObject().getSettingAsInt("color.matrix.user.m");
            colorMatrixUserMInput.setValue(data);
            data = projectorDAO.getInputDataObject().getSettingAsInt("color.matrix.user.y");
            colorMatrixUserYInput.setValue(data);
            data = projectorDAO.getInputDataObject().getSettingAsInt("color.matrix.user.saturation");
            colorMatrixUserSaturationInput.setValue(data);
            data = projectorDAO.getInputDataObject().getSettingAsInt("color.matrix.user.rgb.tint");
            colorMatrixUserRGBTintInput.setValue(data);
        }
        if (showUIAspect.isSelected()) {
            // Aspect is the only guarded combo. For an unknown model the list holds only
            // placeholders, so a stored index of 4 is out of range. The exception is logged, and
            // the zoom values are still copied.
            try {
                data = projectorDAO.getInputDataObject().getSettingAsInt("aspect");
                getAspectInput().setSelectedIndex(data);
            } catch (Exception e) {
                getLogger().debug("Could not select index '" + data + "'");
            }
            data = projectorDAO.getInputDataObject().getSettingAsInt("aspect.user.zoom.h");
            aspectUserZoomHorInput.setValue(data);
            data = projectorDAO.getInputDataObject().getSettingAsInt("aspect.user.zoom.v");
            aspectUserZoomVerInput.setValue(data);
        }
        if (showUIUser.isSelected()) {
            // Boolean settings go to the checkboxes through setSelected, which does not fire their
            // action listeners.
            boolean isSelected = projectorDAO.getInputDataObject().getSettingAsBoolean("user.vert.sync");
            userVertSyncInput.setSelected(isSelected);
            isSelected = projectorDAO.getInputDataObject().getSettingAsBoolean("user.lpf");
            userLPFInput.setSelected(isSelected);
            data = projectorDAO.getInputDataObject().getSettingAsInt("user.shutter.u");
            userShutterUInput.setValue(data);
            data = projectorDAO.getInputDataObject().getSettingAsInt("user.shutter.l");
            userShutterLInput.setValue(data);
            data = projectorDAO.getInputDataObject().getSettingAsInt("user.shutter.ls");
            userShutterLSInput.setValue(data);
            data = projectorDAO.getInputDataObject().getSettingAsInt("user.shutter.rs");
            userShutterRSInput.setValue(data);
            data = projectorDAO.getInputDataObject().getSettingAsInt("computer.input");
            getComputerInput().setSelectedIndex(data);
        }

        // Runs last so the enabled state of the user fields follows the values just copied.
        toggleCustomFields();

        } finally {
            isRefreshing = false;
        }
    }

    /**
     * Enables the user fields by mode: matrix fields when the stored color.matrix is 4, temp
     * fields when color.temp is 4, and the zoom spinners and reset button when
     * isAspectUserSelected holds. It reads the data object, not the combos, so it reflects the
     * last stored values.
     */
    private void toggleCustomFields() {
        // Check and see if we should make change these fields editable
        boolean enableColorMatrixUserFields = false;
        boolean enableColorTempUserFields = false;
        boolean enableAspectUserFields = false;
        int data = projectorDAO.getInputDataObject().getSettingAsInt("color.matrix");
        if (data == 4) {
            enableColorMatrixUserFields = true;
        }
        data = projectorDAO.getInputDataObject().getSettingAsInt("color.temp");
        if (data == 4) {
            enableColorTempUserFields = true;
        }
        if (isAspectUserSelected()) {
            enableAspectUserFields = true;
        }

        // Set properties
        colorMatrixUserBaseInput.setEnabled(enableColorMatrixUserFields);
        colorMatrixUserRInput.setEnabled(enableColorMatrixUserFields);
        colorMatrixUserGInput.setEnabled(enableColorMatrixUserFields);
        colorMatrixUserBInput.setEnabled(enableColorMatrixUserFields);
        colorMatrixUserCInput.setEnabled(enableColorMatrixUserFields);
        colorMatrixUserMInput.setEnabled(enableColorMatrixUserFields);
        colorMatrixUserYInput.setEnabled(enableColorMatrixUserFields);
        colorMatrixUserSaturationInput.setEnabled(enableColorMatrixUserFields);
        colorMatrixUserRGBTintInput.setEnabled(enableColorMatrixUserFields);

        colorTempContrastRInput.setEnabled(enableColorTempUserFields);
        colorTempContrastGInput.setEnabled(enableColorTempUserFields);
        colorTempContrastBInput.setEnabled(enableColorTempUserFields);
        colorTempBrightnessRInput.setEnabled(enableColorTempUserFields);
        colorTempBrightnessGInput.setEnabled(enableColorTempUserFields);
        colorTempBrightnessBInput.setEnabled(enableColorTempUserFields);

        // The reset button is disabled too when aspect is not User, so aspect.user.reset can only
        // be sent while User is active.
        aspectUserZoomHorInput.setEnabled(enableAspectUserFields);
        aspectUserZoomVerInput.setEnabled(enableAspectUserFields);
        aspectUserReset.setEnabled(enableAspectUserFields);
    }

    /**
     * Pulls current values from the device into the input data object. It does not update the
     * widgets; refreshUI does that.
     */
    public void refreshFromHardware() {
        // Dont refresh if in standby
        try {
            // The standby status is refreshed first, and nothing is read in standby. A
            // ConnectionException from this check skips every read and is logged at debug level
            // only.
            projectorDAO.checkDeviceInStandby();
            if (!projectorDAO.isDeviceInStandby()) {
                // Get the color value (for real)
                try {
                    // Each image value has its own try block, so one failing read does not stop
                    // the rest.
                    ApplyFactory.getInstance().retrieve(projectorDAO.getInputDataObject(), "input.color");
                } catch (Exception e) {
                    getLogger().error("Error getting color value.", e);
                }
                // Get the tint value (for real)
                try {
                    ApplyFactory.getInstance().retrieve(projectorDAO.getInputDataObject(), "input.tint");
                } catch (Exception e) {
                    getLogger().error("Error getting tint value.", e);
                }
                // Get the sharpness value (for real)
                try {
                    ApplyFactory.getInstance().retrieve(projectorDAO.getInputDataObject(), "input.sharpness");
                } catch (Exception e) {
                    getLogger().error("Error getting sharpness value.", e);
                }
                // Get the contrast value (for real)
                try {
                    ApplyFactory.getInstance().retrieve(projectorDAO.getInputDataObject(), "input.contrast");
                } catch (Exception e) {
                    getLogger().error("Error getting contrast value.", e);
                }
                // Get the brightness value (for real)
                try {
                    ApplyFactory.getInstance().retrieve(projectorDAO.getInputDataObject(), "input.brightness");
                } catch (Exception e) {
                    getLogger().error("Error getting brightness value.", e);
                }

                // General commands
                refreshFromHardwareAspectData();
                // Each section helper, including the aspect one above, skips its reads when that
                // section's show box is unticked.
                refreshFromHardwareColorEnhancerData();
                refreshFromHardwareColorMatrixData();
                refreshFromHardwareColorTempData();
                refreshFromHardwareUserData();
            }
        } catch (ConnectionException e) {
            getLogger().debug("Could not get standby status: " + e.getMessage());
        }
    }

    /**
     * Reads the color temp mode and, when it is User, the user contrast and brightness values as
     * well. Nothing is read while the section's box is unticked.
     */
    private void refreshFromHardwareColorTempData() {
        if (showUIColorTemp.isSelected()) {
            // color.temp
            // Get the value (for real)
            try {
                ApplyFactory.getInstance().retrieve(projectorDAO.getInputDataObject(), "color.temp");
            } catch (Exception e) {
                getLogger().error("Error getting color temp value.", e);
            }
            // Retrieve user values if selected
            String tmp = projectorDAO.getInputDataObject().getSetting("color.temp");
            // The stored value is compared as the string "4", meaning User. A null value skips the
            // user fetch.
            if (tmp != null) {
                if (tmp.equals("4")) {
                    // User
                    try {
                        ApplyFactory.getInstance().retrieve(projectorDAO.getInputDataObject(), "color.temp.user.all");
                    } catch (Exception e) {
                        getLogger().error("Error getting color temp user values.", e);
                    }
                }
            }
        }
    }

    /**
     * Eight separate reads, each logged on failure, so a device that rejects one key still
     * supplies the others.
     */
    private void refreshFromHardwareColorEnhancerData() {
        if (showUIColorEnhancer.isSelected()) {
            // color.enhancer
            try {
                ApplyFactory.getInstance().retrieve(projectorDAO.getInputDataObject(), "color.enhancer");
            } catch (Exception e) {
                getLogger().error("Error getting color enhancer value.", e);
            }
            try {
                ApplyFactory.getInstance().retrieve(projectorDAO.getInputDataObject(), "color.enhancer.user.gamma.mode");
            } catch (Exception e) {
                getLogger().error("Error getting color user gamma value.", e);
            }
            try {
                ApplyFactory.getInstance().retrieve(projectorDAO.getInputDataObject(), "color.enhancer.user.brilliant");
            } catch (Exception e) {
                getLogger().error("Error getting color enhancer user brilliant value.", e);
            }
            try {
                ApplyFactory.getInstance().retrieve(projectorDAO.getInputDataObject(), "color.enhancer.user.dynamic.contrast");
            } catch (Exception e) {
                getLogger().error("Error getting color enhancer user dynamic contrast value.", e);
            }
            try {
                ApplyFactory.getInstance().retrieve(projectorDAO.getInputDataObject(), "color.enhancer.multi.screen.brilliant");
            } catch (Exception e) {
                getLogger().error("Error getting color enhancer multi screen brilliant value.", e);
            }
            try {
                ApplyFactory.getInstance().retrieve(projectorDAO.getInputDataObject(), "color.gamma");
            } catch (Exception e) {
                getLogger().error("Error getting color gamma value.", e);
            }
            try {
                ApplyFactory.getInstance().retrieve(projectorDAO.getInputDataObject(), "color.super.resolution");
            } catch (Exception e) {
                getLogger().error("Error getting super resolution value.", e);
            }
            try {
                ApplyFactory.getInstance().retrieve(projectorDAO.getInputDataObject(), "color.super.resolution.level");
            } catch (Exception e) {
                getLogger().error("Error getting super resolution level value.", e);
            }
        }
    }

    /**
     * Same two step read as color temp: the mode first, then color.matrix.user.all only when the
     * stored mode string is "4".
     */
    private void refreshFromHardwareColorMatrixData() {
        if (showUIColorMatrix.isSelected()) {
            // color.matrix
            // Get the value (for real)
            try {
                ApplyFactory.getInstance().retrieve(projectorDAO.getInputDataObject(), "color.matrix");
            } catch (Exception e) {
                getLogger().error("Error getting color matrix value.", e);
            }
            // Retrieve user values if selected
            String tmp = projectorDAO.getInputDataObject().getSetting("color.matrix");
            if (tmp != null) {
                if (tmp.equals("4")) {
                    // User
                    try {
                        ApplyFactory.getInstance().retrieve(projectorDAO.getInputDataObject(), "color.matrix.user.all");
                    } catch (Exception e) {
                        getLogger().error("Error getting color matrix user values.", e);
                    }
                }
            }
        }
    }

    /**
     * Rereads the model name first, because isAspectUserSelected needs it to know which index
     * means User.
     */
    private void refreshFromHardwareAspectData() {
        if (showUIAspect.isSelected()) {
            // Aspect - get model name
            try {
                ApplyFactory.getInstance().retrieve(projectorDAO, "model.name");
            } catch (Exception e) {
                getLogger().error("Failed to retrieve 'model.name' data.", e);
            }

            // General pull
            try {
                ApplyFactory.getInstance().retrieve(projectorDAO.getInputDataObject(), "aspect");
            } catch (Exception e) {
                getLogger().error("Error getting aspect value.", e);
            }
            // The decision uses the aspect value just read, so the user zoom values are fetched
            // only while User is active.
            if (isAspectUserSelected()) {
                // We need to get user values
                try {
                    ApplyFactory.getInstance().retrieve(projectorDAO.getInputDataObject(), "aspect.user.all");
                } catch (Exception e) {
                    getLogger().error("Error getting aspect user values.", e);
                }
            }
        }
    }

    /**
     * Compares the stored aspect index with the model's User index: 3 for the model that
     * getAspectInput gives five entries, 4 otherwise, including a null name. For example, a stored
     * 4 on the six entry models means User and returns true, while the same 4 on the five entry
     * model means 4:3 and returns false.
     */
    private boolean isAspectUserSelected() {
        boolean isAspectUserSelected = false;
        int tmpUserAspectIndex = 4;
        if (projectorDAO.getModelNameSetting() != null && projectorDAO.getModelNameSetting().equals("PHXG-91B")) {
            tmpUserAspectIndex = 3;
        }
        // Now get the current aspect setting
        int currentAspectSetting = projectorDAO.getInputDataObject().getSettingAsInt("aspect");
        if (currentAspectSetting == tmpUserAspectIndex) {
            isAspectUserSelected = true;
        }
        return isAspectUserSelected;
    }

    /**
     * Fetches the whole signal and user group with the single key user.all, and only when its box
     * is ticked.
     */
    private void refreshFromHardwareUserData() {
        if (showUIUser.isSelected()) {
            // Get the user values
            try {
                ApplyFactory.getInstance().retrieve(projectorDAO.getInputDataObject(), "user.all");
            } catch (Exception e) {
                getLogger().error("Error getting user values.", e);
            }
        }
    }

    /**
     * Swaps the device data object; the widgets are neither rebuilt nor refreshed here. Any other
     * device type throws IllegalStateException. A null argument fails the instanceof test and then
     * throws NullPointerException from dao.getClass().
     */
    public void setDevice(AbstractDeviceDataObject dao) {
        if (dao instanceof KangarooProjectorDataObject) {
            this.projectorDAO = (KangarooProjectorDataObject) dao;
        } else {
            throw new IllegalStateException("The device should be a KangarooProjectorDataObject, but is a " + dao.getClass());
        }
    }

    /**
     * Enables the image spinners and all five show boxes according to isPowered. Each sub panel is
     * shown only when the device is powered and its box is ticked. The inputs inside the sub
     * panels are not disabled; hiding the panels is what keeps them out of reach in standby.
     */
    public void setUIPowered(boolean isPowered) {
        // UI powered
        colorInput.setEnabled(isPowered);
        tintInput.setEnabled(isPowered);
        sharpnessInput.setEnabled(isPowered);
        contrastInput.setEnabled(isPowered);
        brightnessInput.setEnabled(isPowered);
        showUIColorTemp.setEnabled(isPowered);
        showUIColorEnhancer.setEnabled(isPowered);
        showUIColorMatrix.setEnabled(isPowered);
        showUIAspect.setEnabled(isPowered);
        showUIUser.setEnabled(isPowered);

        if (isPowered && showUIColorTemp.isSelected()) {
            getSubColorTempPanel().setVisible(true);
        } else {
            getSubColorTempPanel().setVisible(false);
        }
        if (isPowered && showUIColorEnhancer.isSelected()) {
            getSubColorEnhancerPanel().setVisible(true);
        } else {
            getSubColorEnhancerPanel().setVisible(false);
        }
        if (isPowered && showUIColorMatrix.isSelected()) {
            getSubColorMatrixPanel().setVisible(true);
        } else {
            getSubColorMatrixPanel().setVisible(false);
        }
        if (isPowered && showUIAspect.isSelected()) {
            getSubAspectPanel().setVisible(true);
        } else {
            getSubAspectPanel().setVisible(false);
        }
        if (isPowered && showUIUser.isSelected()) {
            getSubUserPanel().setVisible(true);
        } else {
            getSubUserPanel().setVisible(false);
        }
    }

    public void setUIEnabled(boolean isEnabled) {
        // Enabling and powering are handled the same way.
        setUIPowered(isEnabled);
    }

    /**
     * Nothing to release.
     */
    public void cleanUp() {
        // NOOP
    }
}
