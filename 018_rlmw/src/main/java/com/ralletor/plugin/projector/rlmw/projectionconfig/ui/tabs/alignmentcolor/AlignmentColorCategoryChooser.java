package com.ralletor.plugin.projector.rlmw.projectionconfig.ui.tabs.alignmentcolor;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.rlmw.RLMWProjectorPlugin;
import com.ralletor.plugin.projector.rlmw.dao.RLMWProjectorDataObject;
import com.ralletor.plugin.projector.rlmw.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

/**
 * Color alignment tab of an RLMW projector: the color space ("color.space": 0 native, 3 custom),
 * the color temperature of the native space ("color.temp": 3200, 5400, 6500, 9300 K or native) and
 * the x/y targets of the custom space ("p7.target.COLOR.x|y", in thousandths).
 */
public class AlignmentColorCategoryChooser extends AbstractDeviceCategoryChooserComponent {

    private static final long serialVersionUID = 1L;

    private static Translator translator = Translator.getInstanceFor(RLMWProjectorPlugin.class);

    /**
     * The combo index and the hardware value differ: index 0 is sent as 0, index 1 as 3.
     */
    private static final int COLOR_SPACE_NATIVE = 0;
    private static final int COLOR_SPACE_CUSTOM = 3;
    private static final String[] COLORS = { "red", "green", "blue", "cyan", "magenta", "yellow", "white" };
    /**
     * Targets are kept on the projector as whole thousandths, so a spinner value of 0.312 is sent
     * as 312.
     */
    private static final double STEP = 0.001;

    private RLMWProjectorDataObject rlmwProjectorDAO;
    private JComboBox<String> colorSpaceInput;
    private JComboBox<String> colorTemperatureInput;
    private JPanel temperaturePanel;
    private JPanel targetsPanel;
    private final List<JSpinner> targetInputs = new ArrayList<JSpinner>();
    private boolean refreshing;

    public AlignmentColorCategoryChooser(RLMWProjectorDataObject rlmwProjectorDAO) {
        super(translator.translate("color aligment catchooser title"));
        this.rlmwProjectorDAO = rlmwProjectorDAO;
    }

    private ProjectorAlignmentDataObject getAlignment() {
        return rlmwProjectorDAO.getAlignmentDAO();
    }

    @Override
    protected boolean isLazyLoaded() {
        return true;
    }

    @Override
    public void setLazyDimension() {
        setPreferredSize(ConfigurationPanel.ONE_SIZE_FITS_ALL);
    }

    @Override
    public void doLazyInitUI() {
        setLayout(new GridBagLayout());
        JPanel spacePanel = new JPanel(new GridBagLayout());
        spacePanel.setBorder(BorderFactory.createTitledBorder(translator.translate("color alignment")));
        colorSpaceInput = new JComboBox<String>(new String[] { translator.translate("colorspace.native"),
                translator.translate("colorspace.custom") });
        colorSpaceInput.addActionListener(e -> doColorSpaceChanged());
        addRow(spacePanel, 0, translator.translate("colorspace"), colorSpaceInput);

        temperaturePanel = new JPanel(new GridBagLayout());
        temperaturePanel.setBorder(BorderFactory.createTitledBorder(translator.translate("color temperature")));
        colorTemperatureInput = new JComboBox<String>(new String[] { "3200", "5400", "6500", "9300",
                translator.translate("colortemp.native") });
        colorTemperatureInput.addActionListener(e -> doColorTemperatureChanged());
        addRow(temperaturePanel, 0, translator.translate("color temperature"), colorTemperatureInput);

        targetsPanel = new JPanel(new GridBagLayout());
        targetsPanel.setBorder(BorderFactory.createTitledBorder(translator.translate("targets")));
        for (int i = 0; i < COLORS.length; i++) {
            JPanel colorPanel = new JPanel(new GridBagLayout());
            colorPanel.setBorder(BorderFactory.createTitledBorder(translator.translate("color." + COLORS[i])));
            // White may go up to 0.999; every other color is capped at 0.800.
            double max = "white".equals(COLORS[i]) ? 0.999 : 0.800;
            addRow(colorPanel, 0, "x", createTargetInput("p7.target." + COLORS[i] + ".x", max));
            addRow(colorPanel, 1, "y", createTargetInput("p7.target." + COLORS[i] + ".y", max));
            // Seven color panels in a grid three columns wide; i = 6 (white) goes to column 0 of
            // row 2.
            targetsPanel.add(colorPanel, new GridBagConstraints(i % 3, i / 3, 1, 1, 0.3, 0, GridBagConstraints.CENTER,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        }
        int row = 0;
        for (JPanel p : new JPanel[] { spacePanel, temperaturePanel, targetsPanel }) {
            add(p, new GridBagConstraints(0, row++, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                    new Insets(10, 0, 0, 0), 0, 0));
        }
        // This empty label takes all the leftover space, so the panels above stay packed at the
        // top.
        add(new JLabel(""), new GridBagConstraints(0, row, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
        setUIPowered(!rlmwProjectorDAO.isDeviceInStandby());
    }

    private static void addRow(JPanel panel, int row, String label, java.awt.Component input) {
        panel.add(new JLabel(label), new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(5, 10, 5, 0), 0, 0));
        panel.add(input, new GridBagConstraints(1, row, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 10, 5, 10), 0, 0));
    }

    private JSpinner createTargetInput(final String setting, double max) {
        final JSpinner spinner = new JSpinner(new SpinnerNumberModel(0.0, 0.0, max, STEP));
        spinner.setEditor(new JSpinner.NumberEditor(spinner, "0.000"));
        spinner.setPreferredSize(new Dimension(70, 25));
        // The spinner name holds its setting key; doTargetChanged and refreshUI read it back from
        // here.
        spinner.setName(setting);
        spinner.addChangeListener(e -> doTargetChanged(spinner));
        targetInputs.add(spinner);
        return spinner;
    }

    private void doColorSpaceChanged() {
        if (refreshing) {
            return;
        }
        final int hwIndex = colorSpaceInput.getSelectedIndex() == 1 ? COLOR_SPACE_CUSTOM : COLOR_SPACE_NATIVE;
        apply("color.space", hwIndex);
        // Which settings are read depends on the new space, either p7.all for custom or color.temp
        // for native. So it is re-read off the event thread, and refreshUI then shows the matching
        // panel.
        new Thread(() -> {
            refreshFromHardware();
            SwingUtilities.invokeLater(this::refreshUI);
        }, "RLMW color space").start();
    }

    private void doColorTemperatureChanged() {
        if (!refreshing) {
            // The combo index is sent as the value: 0 is 3200 and 4 is native. refreshUI selects
            // by that same index.
            apply("color.temp", colorTemperatureInput.getSelectedIndex());
        }
    }

    private void doTargetChanged(JSpinner spinner) {
        if (!refreshing) {
            // Dividing two doubles can land just below the whole number, which a plain cast would
            // truncate; rounding keeps 0.312 at 312.
            apply(spinner.getName(), (int) Math.round(((Number) spinner.getValue()).doubleValue() / STEP));
        }
    }

    private void apply(String setting, int value) {
        // The value is stored on the alignment object before apply sends that setting. A failed
        // apply is only logged, and the object keeps the new value.
        getAlignment().setSetting(setting, value);
        try {
            ApplyFactory.getInstance().apply(getAlignment(), setting);
        } catch (Exception e) {
            getLogger().error("Error setting '" + setting + "'.", e);
        }
    }

    @Override
    public void onSelected() {
        setLazyDimension();
        SwingUtilities.invokeLater(new RefreshablePanel_LazyLoadingThread(this, rlmwProjectorDAO, false));
    }

    @Override
    public void onUnselected() {
    }

    @Override
    public boolean isMultiSelectModePossible() {
        return false;
    }

    @Override
    public void adaptUIEnabled(boolean powered, boolean multiSelection) {
        setUIPowered(powered);
    }

    /** Reads the color space, then the custom targets or the native color temperature. */
    @Override
    public void refreshFromHardware() {
        try {
            // In standby nothing is read and the widgets keep their values.
            if (rlmwProjectorDAO.checkDeviceInStandby()) {
                return;
            }
            // The color space is read first because it decides which of the two reads follows.
            ApplyFactory.getInstance().retrieve(getAlignment(), "color.space");
            boolean custom = getAlignment().getSettingAsInt("color.space") == COLOR_SPACE_CUSTOM;
            ApplyFactory.getInstance().retrieve(getAlignment(), custom ? "p7.all" : "color.temp");
        } catch (ConnectionException e) {
            getLogger().debug("Could not get standby status: " + e.getMessage());
        } catch (Exception e) {
            getLogger().error("Error retrieving the color alignment.", e);
        }
    }

    @Override
    public void refreshUI() {
        // Before lazy init the widgets do not exist yet, so there is nothing to fill.
        if (colorSpaceInput == null) {
            return;
        }
        // This suppresses every widget listener while values are written in, so none is sent back
        // to the projector. The finally clears it even if a step throws.
        refreshing = true;
        try {
            boolean custom = getAlignment().getSettingAsInt("color.space") == COLOR_SPACE_CUSTOM;
            colorSpaceInput.setSelectedIndex(custom ? 1 : 0);
            int temp = getAlignment().getSettingAsInt("color.temp");
            // A value outside the combo's indexes leaves the previous selection in place.
            if (temp >= 0 && temp < colorTemperatureInput.getItemCount()) {
                colorTemperatureInput.setSelectedIndex(temp);
            }
            for (JSpinner spinner : targetInputs) {
                double max = ((Number) ((SpinnerNumberModel) spinner.getModel()).getMaximum()).doubleValue();
                // Thousandths are scaled and clamped to 0..max: 850 stored for red shows 0.800,
                // and -5 shows 0.000.
                spinner.setValue(Math.max(0.0, Math.min(getAlignment().getSettingAsInt(spinner.getName()) * STEP, max)));
            }
            targetsPanel.setVisible(custom);
            temperaturePanel.setVisible(!custom);
        } finally {
            refreshing = false;
        }
        setUIPowered(!rlmwProjectorDAO.isDeviceInStandby());
    }

    @Override
    public void setDevice(AbstractDeviceDataObject device) {
        // Other device types are ignored, and the previous projector stays.
        if (device instanceof RLMWProjectorDataObject) {
            rlmwProjectorDAO = (RLMWProjectorDataObject) device;
        }
    }

    @Override
    public void setUIPowered(boolean isPowered) {
        // Before lazy init there are no widgets to enable.
        if (colorSpaceInput == null) {
            return;
        }
        colorSpaceInput.setEnabled(isPowered);
        colorTemperatureInput.setEnabled(isPowered);
        for (JSpinner spinner : targetInputs) {
            spinner.setEnabled(isPowered);
        }
    }

    @Override
    public void setUIEnabled(boolean isEnabled) {
    }

    @Override
    public void cleanUp() {
    }
}
