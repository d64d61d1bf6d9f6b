package com.ralletor.ptoolset.core.ui.input;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.util.ui.BaseValueSlider;
import com.ralletor.util.ui.SliderAdjustmentListener;
import com.ralletor.util.ui.ToolsetSpinner;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The settings of an input in three tabs: the picture settings (one {@link InputSettingPropertyBox}
 * per supported setting, kept in {@link #settingsBoxes}) with the buttons of the controls the
 * projector type offers (aspect ratio, color temperature, input balance, auto alignment); the
 * view port (total, active and start size); and the advanced settings (horizontal period). Every
 * change is applied to the input at once and marks the data as changed.
 */
public class DefaultInputSettingsPanel extends AbstractInputSettingsPanel implements SliderAdjustmentListener {

    private static final long serialVersionUID = 1L;

    private static final Translator TR = Translator.getInstanceFor(DefaultInputSettingsPanel.class);

    private static final String[] DEFAULT_SETTINGS = {ProjectorInputDataObject.SETTING_CONTRAST,
        ProjectorInputDataObject.SETTING_BRIGHTNESS, ProjectorInputDataObject.SETTING_SATURATION,
        ProjectorInputDataObject.SETTING_SHARPNESS, ProjectorInputDataObject.SETTING_PHASE,
        ProjectorInputDataObject.SETTING_NOISE_REDUCTION, ProjectorInputDataObject.SETTING_TINT};

    /** The property box of each setting, by setting name. */
    protected Map<String, InputSettingPropertyBox> settingsBoxes = new LinkedHashMap<String, InputSettingPropertyBox>();
    protected JButton btAutoAlign;
    protected JButton btInputBalance;
    protected ToolsetSpinner horizontalPeriodInput;

    private final int firstTab;
    private final ToolsetSpinner[] viewportInputs = new ToolsetSpinner[6];
    private JPanel autoAlignPanel;
    private JTabbedPane tabs;

    public DefaultInputSettingsPanel(ProjectorInputDataObject inputDAO) {
        this(inputDAO, 0);
    }

    /** @param firstTab the tab shown first: 0 settings, 1 view port, 2 advanced */
    public DefaultInputSettingsPanel(ProjectorInputDataObject inputDAO, int firstTab) {
        super(inputDAO);
        this.firstTab = firstTab;
        initUI();
    }

    /**
     * Runs from the constructor, so subclass overrides of the check and build methods called here
     * run before the subclass's own field initialisers. Only the settings and view port tabs
     * always exist; the advanced tab is added only when buildViewportAdvancedPanel returns a
     * container.
     */
    @Override
    protected void initUI() {
        setLayout(new BorderLayout());
        tabs = new JTabbedPane();
        JPanel settings = new JPanel(new BorderLayout(0, 5));
        settings.add(buildSettingsAdjustmentPanel(), BorderLayout.CENTER);
        JPanel controls = new JPanel(new FlowLayout(FlowLayout.LEFT));
        if (checkShowAspectRatioControl()) {
            controls.add(button("Aspect ratio...", e -> onAspectRatioControl()));
        }
        if (checkShowColorTemperatureControl()) {
            controls.add(button("Color temperature...", e -> onColorTemperatureControl()));
        }
        // Always created and only hidden, so setEnabled always has this button.
        btInputBalance = button("Input balance...", e -> onInputBalanceControl());
        btInputBalance.setVisible(checkShowInputBalanceControl());
        controls.add(btInputBalance);
        if (checkShowAutoAlignControl()) {
            controls.add(buildAutoAlignPanel());
        }
        settings.add(controls, BorderLayout.SOUTH);
        tabs.addTab(TR.translate("Settings"), settings);
        tabs.addTab(TR.translate("View port"), buildViewportAdjustmentPanel());
        Container advanced = buildViewportAdvancedPanel();
        if (advanced != null) {
            tabs.addTab(TR.translate("Advanced"), advanced);
        }
        // Clamps firstTab to the tabs present. With firstTab 2 and no advanced tab, tab 1 is
        // selected; a negative value selects tab 0.
        tabs.setSelectedIndex(Math.max(0, Math.min(tabs.getTabCount() - 1, firstTab)));
        add(tabs, BorderLayout.CENTER);
    }

    private static JButton button(String key, java.awt.event.ActionListener l) {
        JButton b = new JButton(TR.translate(key));
        b.addActionListener(l);
        return b;
    }

    /** @return the settings of the input the panel shows */
    protected String[] getSupportedInputSettings() {
        return DEFAULT_SETTINGS;
    }

    /** @return the box of the setting, or null when the panel shows no box for it */
    protected InputSettingPropertyBox createPropertyBox(String setting) {
        // Every default box spans 0 to 255 and starts at 127. It stays disabled until refreshUI
        // finds a signal and the setting available.
        InputSettingPropertyBox box = new InputSettingPropertyBox(TR.translate(setting), 0, 255, 127);
        box.setEnabled(false);
        return box;
    }

    /** Builds the property boxes of the supported settings. */
    protected Container buildSettingsAdjustmentPanel() {
        JPanel p = new JPanel(new GridBagLayout());
        int row = 0;
        for (String setting : getSupportedInputSettings()) {
            InputSettingPropertyBox box = createPropertyBox(setting);
            // A null box leaves the setting out of settingsBoxes, so it is not shown, refreshed or
            // applied.
            if (box != null) {
                settingsBoxes.put(setting, box);
                box.getSpinnerSlider().addAdjustmentListener(this);
                p.add(box, new GridBagConstraints(0, row++, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 0, 0));
            }
        }
        return p;
    }

    /** Builds the inputs of the total, active and start size of the view port. */
    protected Container buildViewportAdjustmentPanel() {
        JPanel p = new JPanel(new GridBagLayout());
        String[] names = {"total", "active", "start"};
        // Index order is total, active, start, each horizontal then vertical; viewPortChanged and
        // refreshUI rely on it. The row is i / 2 + 1 below header row 0, and the column is 1 + i %
        // 2. For example, index 3 (active vertical) sits at row 2, column 2.
        for (int i = 0; i < 6; i++) {
            viewportInputs[i] = new ToolsetSpinner(0, 65535);
            viewportInputs[i].setPreferredSize(new Dimension(70, 25));
            viewportInputs[i].setEnabled(false);
            final ToolsetSpinner s = viewportInputs[i];
            s.addChangeListener(e -> viewPortChanged(s));
            // One label per row, added together with the horizontal input.
            if (i % 2 == 0) {
                p.add(new JLabel(TR.translate(names[i / 2])), new GridBagConstraints(0, i / 2 + 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 0, 0));
            }
            p.add(s, new GridBagConstraints(1 + i % 2, i / 2 + 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 0, 0));
        }
        p.add(new JLabel(TR.translate("horizontal")), new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 0, 0));
        p.add(new JLabel(TR.translate("vertical")), new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 0, 0));
        return p;
    }

    /** Builds the input of the horizontal period. */
    protected Container buildViewportAdvancedPanel() {
        JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
        horizontalPeriodInput = new ToolsetSpinner(0, 65536);
        horizontalPeriodInput.setPreferredSize(new Dimension(70, 25));
        horizontalPeriodInput.setEnabled(false);
        horizontalPeriodInput.addChangeListener(e -> viewPortChanged(horizontalPeriodInput));
        p.add(new JLabel(TR.translate("horizontal period")));
        p.add(horizontalPeriodInput);
        return p;
    }

    /** The panel of the auto alignment button. */
    protected Container buildAutoAlignPanel() {
        // Built once and then reused, because a Swing component can have only one parent.
        if (autoAlignPanel == null) {
            autoAlignPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            btAutoAlign = button("Auto alignment", e -> onAutoAlignControl());
            autoAlignPanel.add(btAutoAlign);
        }
        return autoAlignPanel;
    }

    protected boolean checkShowAspectRatioControl() {
        return false;
    }

    protected boolean checkShowColorTemperatureControl() {
        return false;
    }

    protected boolean checkShowInputBalanceControl() {
        return true;
    }

    /** The default panel offers no data path control. */
    protected boolean checkShowDataPathControl() {
        return false;
    }

    /** The default panel offers no interlace control. */
    protected boolean checkShowInterlacedControl() {
        return false;
    }

    protected boolean checkShowAutoAlignControl() {
        return false;
    }

    /** The aspect ratio button was pressed; the default panel has no aspect ratio control. */
    protected void onAspectRatioControl() {
        getLogger().debug("No aspect ratio control for this input.");
    }

    /** The color temperature button was pressed; the default panel has no color temperature control. */
    protected void onColorTemperatureControl() {
        getLogger().debug("No color temperature control for this input.");
    }

    /** Opens the input balance of the input. */
    protected void onInputBalanceControl() {
        // The dialog is modal, so setVisible returns only after it is closed, and hasChanged then
        // covers the whole session. The dialog also marks this panel changed as each value is
        // applied.
        InputBalanceDialog dialog = new InputBalanceDialog(javax.swing.SwingUtilities.getWindowAncestor(this), inputDAO);
        dialog.setParentInputSettingsPanel(this);
        dialog.setVisible(true);
        if (dialog.hasChanged()) {
            setDataChanged(true);
        }
    }

    /** The auto alignment button was pressed; the default panel has no auto alignment. */
    protected void onAutoAlignControl() {
        getLogger().debug("No auto alignment for this input.");
    }

    @Override
    public void sliderAdjusted(BaseValueSlider slider, int value) {
        // Setting slider values in refreshUI fires this listener. The flag keeps shown values from
        // being applied back to the input.
        if (refreshingUI) {
            return;
        }
        for (Map.Entry<String, InputSettingPropertyBox> e : settingsBoxes.entrySet()) {
            // Only the box whose slider is the source is applied. A failed apply is logged and
            // does not mark the data changed.
            if (e.getValue().getSpinnerSlider() == slider) {
                try {
                    inputDAO.applySetting(e.getKey(), value);
                    setDataChanged(true);
                } catch (Exception ex) {
                    getLogger().error("Could not apply " + e.getKey() + ".", ex);
                }
            }
        }
    }

    /** A view port input changed: its value is applied to the input. */
    protected void viewPortChanged(Object source) {
        // The same guard as in sliderAdjusted, for spinner values set by refreshUI.
        if (refreshingUI) {
            return;
        }
        try {
            // A failure here, including a source that is not a ToolsetSpinner, is logged and does
            // not mark the data changed.
            int v = ((ToolsetSpinner) source).getValueAsInt();
            if (source == horizontalPeriodInput) {
                inputDAO.applyHorizotalPeriod(v);
            } else if (source == viewportInputs[0]) {
                inputDAO.applyViewPortTotalHor(v);
            } else if (source == viewportInputs[1]) {
                inputDAO.applyViewPortTotalVer(v);
            } else if (source == viewportInputs[2]) {
                inputDAO.applyViewPortActiveHor(v);
            } else if (source == viewportInputs[3]) {
                inputDAO.applyViewPortActiveVer(v);
            } else if (source == viewportInputs[4]) {
                inputDAO.applyViewPortStartHor(v);
            } else if (source == viewportInputs[5]) {
                inputDAO.applyViewPortStartVer(v);
            }
            setDataChanged(true);
        } catch (Exception e) {
            getLogger().error("Could not apply the view port.", e);
        }
    }

    /**
     * horizontalPeriodInput is null when a subclass builds no advanced panel, which is why the
     * callers check for null.
     */
    private JComponent[] viewportComponents() {
        return new JComponent[] {viewportInputs[0], viewportInputs[1], viewportInputs[2], viewportInputs[3],
            viewportInputs[4], viewportInputs[5], horizontalPeriodInput};
    }

    @Override
    public void setViewportTooltip(String text) {
        for (JComponent c : viewportComponents()) {
            if (c != null) {
                c.setToolTipText(text);
            }
        }
    }

    @Override
    public void setEnableViewportProperties(boolean enabled) {
        for (JComponent c : viewportComponents()) {
            if (c != null) {
                c.setEnabled(enabled);
            }
        }
    }

    @Override
    public void refreshFromHardware() {
        try {
            ApplyFactory.getInstance().retrieve(inputDAO);
        } catch (Exception e) {
            getLogger().error("Could not read the input settings: " + e.getMessage());
        }
    }

    @Override
    public synchronized void refreshUI() {
        // Restores the previous flag instead of clearing it, so a refresh nested in another one
        // keeps the outer guard in place.
        boolean old = refreshingUI;
        refreshingUI = true;
        boolean signal = inputDAO.hasSignal();
        for (Map.Entry<String, InputSettingPropertyBox> e : settingsBoxes.entrySet()) {
            String available = inputDAO.getSetting(e.getKey() + ProjectorInputDataObject.AVAILABLE);
            // A setting that reports no availability counts as available; one that does report it
            // must report true. Without a signal every box is disabled.
            boolean on = signal && (available == null || inputDAO.getSettingAsBoolean(e.getKey() + ProjectorInputDataObject.AVAILABLE));
            Integer value = inputDAO.getSettingAsInt(e.getKey());
            // A missing value leaves the slider where it was.
            if (value != null) {
                e.getValue().getSpinnerSlider().setValue(value);
            }
            // Enabling follows isEnabled at refresh time. setEnabled does not touch the boxes, so
            // they pick up the change only at the next refresh.
            e.getValue().setEnabled(on && isEnabled());
        }
        // The same order as viewportInputs.
        int[] v = {inputDAO.getViewPortTotalHor(), inputDAO.getViewPortTotalVer(), inputDAO.getViewPortActiveHor(),
            inputDAO.getViewPortActiveVer(), inputDAO.getViewPortStartHor(), inputDAO.getViewPortStartVer()};
        for (int i = 0; i < 6; i++) {
            if (viewportInputs[i] != null) {
                viewportInputs[i].setValue(v[i]);
            }
        }
        if (horizontalPeriodInput != null) {
            horizontalPeriodInput.setValue(inputDAO.getHorizontalPeriod());
        }
        setEnableViewportProperties(signal && isEnabled());
        refreshingUI = old;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // btAutoAlign is null when there is no auto alignment control, and tabs is null until
        // initUI has run.
        for (Component c : new Component[] {btAutoAlign, btInputBalance, tabs}) {
            if (c != null) {
                c.setEnabled(enabled);
            }
        }
    }

    @Override
    public void cleanUp() {
        // Only the property boxes are cleaned up; the buttons and spinners keep their listeners.
        for (InputSettingPropertyBox b : settingsBoxes.values()) {
            b.cleanUp();
        }
    }
}
