/*
 * Builds a Swing panel that shows the state of a projector lamp and lets the user change its power
 * mode, dimming level and CLO settings, all through one LampConfigurationDataObject.
 * refreshFromHardware pulls fresh values from the device into that object, and refreshUI copies
 * the object's values into the labels and controls, so a caller needs both, in that order, to show
 * current hardware state. User edits travel the other way: listeners on the combo box, slider,
 * checkbox and spinner write to the data object and then apply it or write it to the device. The
 * refreshingUI flag is raised while refreshUI sets controls from code, so those listeners skip
 * their writes.
 */
package com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.installation;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.common.hdx.readwriter.HDXSeriesLampReadWriter;
import com.ralletor.plugin.projector.hdx.HDXProjectorPlugin;
import com.ralletor.plugin.projector.hdx.readwriter.HDXLampReadWriter;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject;
import com.ralletor.ptoolset.core.data.dao.LampDataObject;
import com.ralletor.ptoolset.core.ui.lamps.LampRunTimePanel;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;
import com.ralletor.util.ui.BaseValueSlider;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.JValueSpinnerSlider;
import com.ralletor.util.ui.SliderAdjustmentListener;
import com.ralletor.util.ui.ToolsetSpinner;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class HDXLampSettingsPanel extends AbstractToolsetPanel
{
    /**
     * Shared by every instance; the translated strings below are fetched from it once, when the
     * class is initialised.
     */
    private static Translator translator = Translator.getInstanceFor(HDXProjectorPlugin.class);

    /**
     * The three translated mode names are both the combo box items and the keys that
     * doLampPowerModeSelected, actionDimmingChanged and checkDimmingSliderEnabled compare against
     * to find the LampPowerMode, so the selected text must equal one of them exactly.
     */
    private static final String POWER_MODE_NORMAL = translator.translate("power mode normal");
    private static final String POWER_MODE_ECONOMIC = translator.translate("power mode eco");
    private static final String POWER_MODE_LONG_LIFE = translator.translate("power.mode.long.life");

    /**
     * The single data object the panel reads from and writes to; every listener and refresh goes
     * through it. It must be non-null when the constructor runs, because building the CLO spinner
     * and updateParameters both read it.
     */
    protected LampConfigurationDataObject lampConfig;

    protected JLabel iconLabel;

    /**
     * Value labels start as '-' and are filled only by refreshUI.
     */
    protected JLabel lampStatusOutput;
    protected JLabel lampSerialNbrOutput;
    protected JLabel lampNominalPowerOutput;
    protected JLabel lampActualPowerOutput;
    /**
     * Created only when showArticleNbr is true and stays null otherwise; refreshUI checks for
     * that.
     */
    protected JLabel lampArticleNbrOutput;
    protected JLabel lampLightSensorOutput;
    protected JLabel extraLampPowerDataOutput;
    protected JLabel ulhOutput;

    /**
     * Created lazily by getLampPowerModeInput and holds exactly the three POWER_MODE strings.
     */
    protected JComboBox lampPowerModeInput;
    /**
     * Null until getDimmingInput builds it; checkDimmingSliderEnabled does nothing while it is
     * null.
     */
    protected JValueSpinnerSlider dimmingInput = null;

    /**
     * Both CLO controls start disabled and are enabled by checkIfHardwareSupportsCLO.
     */
    private JCheckBox cloStatusInput;
    private ToolsetSpinner cloTargetLumensInput;

    // Created lazily through its getter.
    protected LampRunTimePanel lampRuntimePanel = null;

    /**
     * Fixed at construction; decides whether the article number row exists at all.
     */
    private boolean showArticleNbr = false;
    /**
     * True only while refreshUI is pushing values into the controls, so the control listeners can
     * tell changes made from code from user edits and skip writing back to the device.
     */
    private boolean refreshingUI = false;

    /**
     * Builds the panel without the article number row.
     */
    public HDXLampSettingsPanel(final LampConfigurationDataObject dao)
    {
        this(dao, false);
    }

    /**
     * Stores the data object and builds the whole UI at once; no device values are shown until
     * refreshFromHardware and refreshUI are called.
     */
    public HDXLampSettingsPanel(final LampConfigurationDataObject dao,
            final boolean showArticleNbr)
    {
        this.lampConfig = dao;
        this.showArticleNbr = showArticleNbr;
        initUI();
    }

    protected void initUI()
    {
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createTitledBorder(translator.translate("lamp settings title border")));

        setLayout(new GridBagLayout());

        // The row is incremented before each add, so the three sections occupy rows 1 to 3 of a
        // single column.
        int row = 0;
        final JPanel settingsPanel = getSettingsPanel();
        row++;
        add(settingsPanel, new GridBagConstraints(0, row, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 0), 0, 0));

        final JPanel powerModePanel = getPowerModePanel();
        row++;
        add(powerModePanel, new GridBagConstraints(0, row, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(20, 0, 0, 0), 0, 0));

        final LampRunTimePanel lampRunTimePanel = getLampRunTimePanel();
        row++;
        // The run-time panel is the only child with non-zero weights, so it receives any extra
        // space; it is anchored at the top left and stretched only horizontally.
        add(lampRunTimePanel, new GridBagConstraints(0, row, 1, 1, 1, 1,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 0), 0, 0));

        // The combo box selects its first added item, the normal mode, so this sets the dimming
        // slider's enabled state and range for that mode before any device data is loaded.
        updateParameters();
    }

    /**
     * Creates the run-time panel on the first call and returns the same instance afterwards.
     */
    private LampRunTimePanel getLampRunTimePanel()
    {
        if (lampRuntimePanel==null)
        {
            lampRuntimePanel = new LampRunTimePanel();
        }
        return lampRuntimePanel;
    }

    /**
     * Lays out a three-column grid: the lamp icon in column 0, captions in column 1 and value
     * labels in column 2. Column 2 carries the horizontal weight, so the values stay left-aligned
     * next to their captions.
     */
    private JPanel getSettingsPanel()
    {
        final JPanel settingsPanel = new JPanel(new GridBagLayout());
        settingsPanel.setOpaque(false);

        final JLabel lampLabel = new JLabel(ImageLoader.getImageIcon("/images/projection/lightbulb.png"));

        final JLabel label01 = new JLabel(translator.translate("lamp.status"));
        final JLabel label02 = new JLabel(translator.translate("lamp.serial.number"));
        final JLabel label03 = new JLabel(translator.translate("lamp.nominal.power"));
        final JLabel label04 = new JLabel(translator.translate("lamp.actual.power"));
        final JLabel label05 = new JLabel(translator.translate("lamp.light.sensor"));
        final JLabel label06 = new JLabel(translator.translate("lamp.power.average"));
        final JLabel label07ULH = new JLabel("ULH");

        lampStatusOutput = new JLabel("-");
        lampSerialNbrOutput = new JLabel("-");
        lampNominalPowerOutput = new JLabel("-");
        lampActualPowerOutput = new JLabel("-");
        lampLightSensorOutput = new JLabel("-");

        extraLampPowerDataOutput = new JLabel("-");
        ulhOutput = new JLabel("-");

        int row = 0;

        final int leftInset01 = 10;
        final int leftInset02 = 30;
        final int topInset = 4;

        row++;
        // The icon spans four rows, beside status, serial number, nominal power and actual power.
        settingsPanel.add(lampLabel, new GridBagConstraints(0, row, 1, 4, 0, 0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets(0, 10, 0, 0), 0, 0));

        settingsPanel.add(label01, new GridBagConstraints(1, row, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(topInset, leftInset01, 0, 0), 0, 0));
        settingsPanel.add(lampStatusOutput, new GridBagConstraints(2, row, 1, 1, 1, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(topInset, leftInset02, 0, 0), 0, 0));

        row++;
        settingsPanel.add(label02, new GridBagConstraints(1, row, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(topInset, leftInset01, 0, 0), 0, 0));
        settingsPanel.add(lampSerialNbrOutput, new GridBagConstraints(2, row, 1, 1, 1, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(topInset, leftInset02, 0, 0), 0, 0));

        row++;
        settingsPanel.add(label03, new GridBagConstraints(1, row, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(topInset, leftInset01, 0, 0), 0, 0));
        settingsPanel.add(lampNominalPowerOutput, new GridBagConstraints(2, row, 1, 1, 1, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(topInset, leftInset02, 0, 0), 0, 0));
        row++;

        settingsPanel.add(label04, new GridBagConstraints(1, row, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(topInset, leftInset01, 0, 0), 0, 0));
        settingsPanel.add(lampActualPowerOutput, new GridBagConstraints(2, row, 1, 1, 1, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(topInset, leftInset02, 0, 0), 0, 0));
        row++;

        settingsPanel.add(label06, new GridBagConstraints(1, row, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(topInset, leftInset01, 0, 0), 0, 0));
        settingsPanel.add(extraLampPowerDataOutput, new GridBagConstraints(2, row, 1, 1, 1, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(topInset, leftInset02, 0, 0), 0, 0));

        // The article number row goes between the average power row and the light sensor row only
        // when requested. The row counter after this block still advances, so the following rows
        // shift down by one when the row is present.
        if (showArticleNbr)
        {
            final JLabel label = new JLabel(translator.translate("article nbr"));
            lampArticleNbrOutput = new JLabel("-");
            row++;

            settingsPanel.add(label, new GridBagConstraints(1, row, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(topInset, leftInset01, 0, 0), 0, 0));
            settingsPanel.add(lampArticleNbrOutput, new GridBagConstraints(2, row, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(topInset, leftInset02, 0, 0), 0, 0));
        }
        row++;

        settingsPanel.add(label05, new GridBagConstraints(1, row, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(topInset, leftInset01, 0, 0), 0, 0));
        settingsPanel.add(lampLightSensorOutput, new GridBagConstraints(2, row, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(topInset, leftInset02, 0, 0), 0, 0));
        row++;

        settingsPanel.add(label07ULH, new GridBagConstraints(1, row, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(topInset, leftInset01, 0, 0), 0, 0));
        // The last value label takes the vertical weight, which pushes the rows above it to the
        // top of the panel.
        settingsPanel.add(ulhOutput, new GridBagConstraints(2, row, 1, 1, 1, 1,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(topInset, leftInset02, 0, 0), 0, 0));

        return settingsPanel;
    }

    /**
     * Builds the titled sub-panel with four rows: power mode combo, dimming slider, CLO checkbox
     * and CLO target spinner. Each control comes from its lazy getter, so calling this creates the
     * controls and attaches their listeners.
     */
    private JPanel getPowerModePanel()
    {
        final JPanel powerModePanel = new JPanel();
        powerModePanel.setOpaque(false);
        powerModePanel.setLayout(new GridBagLayout());

        powerModePanel.setBorder(BorderFactory.createTitledBorder(translator.translate("lamp power mode title border")));

        final JLabel lampPowerMode = new JLabel(translator.translate("lamp.power.mode"));
        final JLabel dimming = new JLabel(translator.translate("lamp.power.dimming"));
        final JLabel cloTargetLumens = new JLabel(translator.translate("lamp.power.clo.target.lumens"));

        int row = 0;
        final int leftInset = 40;
        final int leftInset2 = 10;

        row++;
        powerModePanel.add(lampPowerMode, new GridBagConstraints(0, row, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, leftInset, 0, 0), 0, 0));
        powerModePanel.add(getLampPowerModeInput(), new GridBagConstraints(1, row, 1, 1, 1, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, leftInset2, 0, 0), 0, 0));
        row++;

        powerModePanel.add(dimming, new GridBagConstraints(0, row, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, leftInset, 0, 0), 0, 0));
        powerModePanel.add(getDimmingInput(), new GridBagConstraints(1, row, 1, 1, 1, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(10, leftInset2, 0, 0), 0, 0));

        // The local variable has the same name as the field and holds the instance the getter
        // stored there.
        final JCheckBox cloStatusInput = getCLOStatusInput();
        row++;
        powerModePanel.add(cloStatusInput, new GridBagConstraints(0, row, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, leftInset, 10, 0), 0, 0));

        row++;
        powerModePanel.add(cloTargetLumens, new GridBagConstraints(0, row, 1, 1, 0,
            0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, leftInset, 10, 0), 0, 0));
        powerModePanel.add(getCLOTargetLumensInput(), new GridBagConstraints(1, row, 1,
            1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, leftInset2, 10, 0), 0, 0));

        return powerModePanel;
    }

    /**
     * Lazily creates the CLO checkbox; the item listener fires on every selection change,
     * including those made by refreshUI.
     */
    private JCheckBox getCLOStatusInput()
    {
        if (cloStatusInput == null)
        {
            cloStatusInput = new JCheckBox(translator.translate("clo status"));
            cloStatusInput.setOpaque(false);
            cloStatusInput.setToolTipText(translator.translate("clo status tooltip"));
            cloStatusInput.setEnabled(false);
            cloStatusInput.addItemListener(new ItemListener()
            {
                @Override
                public void itemStateChanged(ItemEvent e)
                {
                    doChangedCLOStatus();
                }
            });
        }

        return cloStatusInput;
    }

    /**
     * When the user toggles the checkbox, writes 1 or 0 to lampConfig's CLO status and sends that
     * single setting to the device; write failures are only logged.
     */
    private void doChangedCLOStatus()
    {
        if (!refreshingUI)
        {
            getLogger().debug("CLO status: " + cloStatusInput.isSelected());

            try
            {
                if (cloStatusInput.isSelected())
                {
                    lampConfig.setCLOStatus(1);
                }
                else
                {
                    lampConfig.setCLOStatus(0);
                }
                final HDXSeriesLampReadWriter hdxLampReadwriter = new HDXSeriesLampReadWriter();
                hdxLampReadwriter.writeLampConfigSettings(lampConfig, "clo.status");
            }
            catch (ApplyException e)
            {
                getLogger().error("Error while setting value for 'clo.status'", e);
            }
            catch (ConnectionException e)
            {
                getLogger().error("Error while setting value for 'clo.status'", e);
            }
        }

        // These calls sit outside the guard, so they run on every checkbox change: lampConfig is
        // re-read from the device and the controls are redrawn from it.
        refreshFromHardware();
        refreshUI();
    }

    /**
     * Lazily creates the CLO target spinner, with its upper value derived from the projector type
     * string, which is retrieved first.
     */
    private ToolsetSpinner getCLOTargetLumensInput()
    {
        if (cloTargetLumensInput == null)
        {

            try
            {
                // Asks the device for the projector type; a failure is logged at debug level and
                // the method carries on with whatever getRetrievedType then returns.
                ApplyFactory.getInstance().retrieve(lampConfig.getProjector(), "retrieved.type");
            }
            catch (final Exception e)
            {
                getLogger().debug("Error while getting retrieved.type");
            }
            // The upper value comes from the first of these substrings found in the type string,
            // tested in this order, and is 18000 when none matches. For a type containing both
            // '12' and '18' the result is 12000, because '12' is tested first.
            int maxValue = 18000;
            final String retType = lampConfig.getProjector().getRetrievedType();
            if (retType.contains("10"))
            {
                maxValue = 10000;
            }
            else
            if (retType.contains("12"))
            {
                maxValue = 12000;
            }
            else
            if (retType.contains("14"))
            {
                maxValue = 14000;
            }
            else
            if (retType.contains("16"))
            {
                maxValue = 16000;
            }
            else
            if (retType.contains("18"))
            {
                maxValue = 18000;
            }
            // 8000 is paired with the derived value. The range is fixed once here, so a later
            // setLampConfiguration does not change it.
            cloTargetLumensInput = new ToolsetSpinner(8000, maxValue);
            cloTargetLumensInput.setToolTipText(translator.translate("clo target lumens tooltip"));
            cloTargetLumensInput.setEnabled(false);
            cloTargetLumensInput.addChangeListener(new ChangeListener()
            {
                @Override
                public void stateChanged(ChangeEvent e)
                {
                    doChangedCLOTargetLumens();
                }
            });
        }

        return cloTargetLumensInput;
    }

    /**
     * On a user change, copies the spinner value into lampConfig and writes only the clo.target
     * setting to the device. Each change produces one write, and failures are only logged.
     */
    private void doChangedCLOTargetLumens()
    {
        if (!refreshingUI)
        {
            getLogger().debug(
                "Changed CLO target lumens: " + getCLOTargetLumensInput().getValueAsInt());
            try
            {
                lampConfig.setCLOTarget(getCLOTargetLumensInput().getValueAsInt());
                final HDXSeriesLampReadWriter hdxLampReadwriter = new HDXSeriesLampReadWriter();
                hdxLampReadwriter.writeLampConfigSettings(lampConfig, "clo.target");
            }
            catch (ApplyException e)
            {
                getLogger().error("Error while setting value for 'clo.target'", e);
            }
            catch (ConnectionException e)
            {
                getLogger().error("Error while setting value for 'clo.target'", e);
            }
        }
    }

    /**
     * Lazily creates the power mode combo box, disabled at first; refreshUI enables it when the
     * projector is not in standby.
     */
    private JComboBox getLampPowerModeInput()
    {
        if (lampPowerModeInput == null)
        {
            lampPowerModeInput = new JComboBox<String>();
            lampPowerModeInput.setEnabled(false);
            lampPowerModeInput.addItem(POWER_MODE_NORMAL);
            lampPowerModeInput.addItem(POWER_MODE_ECONOMIC);
            lampPowerModeInput.addItem(POWER_MODE_LONG_LIFE);
            lampPowerModeInput.setPreferredSize(new Dimension(100, 25));
            // JComboBox also fires action events for setSelectedItem calls, which is why the
            // handler checks refreshingUI.
            lampPowerModeInput.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    doLampPowerModeSelected();
                }
            });
        }

        return lampPowerModeInput;
    }

    /**
     * Lazily creates the dimming slider with a starting range of 0 to 255;
     * checkDimmingSliderEnabled later replaces the bounds with those lampConfig reports for the
     * selected mode.
     */
    private JValueSpinnerSlider getDimmingInput()
    {
        if (dimmingInput == null)
        {
            dimmingInput = new JValueSpinnerSlider();

            dimmingInput.setMinimum(0);
            dimmingInput.setMaximum(255);
            dimmingInput.setAdjustPolicy(1);
            dimmingInput.setMaximumSize(new Dimension(300, 26));
            dimmingInput.setPaintTicks(true, 50, 25);
            dimmingInput.setEnabled(false);

            // Each reported adjustment goes to actionDimmingChanged, which ignores it while
            // refreshingUI is set.
            dimmingInput.addAdjustmentListener(new SliderAdjustmentListener()
            {
                @Override
                public void sliderAdjusted(BaseValueSlider slider, int value)
                {
                    actionDimmingChanged();
                }
            });

            dimmingInput.setAdjustPolicy(0);
        }

        return dimmingInput;
    }

    /**
     * Only swaps the reference. Callers need refreshFromHardware and refreshUI to show the new
     * object's data, and the CLO spinner keeps the upper value computed from the previous object's
     * projector.
     */
    public void setLampConfiguration(final LampConfigurationDataObject dao)
    {
        this.lampConfig = dao;
    }

    /**
     * Handles a power mode choice: first re-evaluates the dimming slider for the new selection,
     * then maps the selected text back to a LampPowerMode and applies it through lampConfig.
     */
    private void doLampPowerModeSelected()
    {
        if (!refreshingUI)
        {
            updateParameters();

            final String selectedLampPowerMode = (String)getLampPowerModeInput().getSelectedItem();

            this.getLogger().debug("Changed lamp power mode to '" + selectedLampPowerMode + "'");

            LampConfigurationDataObject.LampPowerMode lampPowerMode = null;

            if (selectedLampPowerMode.equals(POWER_MODE_NORMAL))
            {
                lampPowerMode = LampConfigurationDataObject.LampPowerMode.NORMAL_MODE;
            }
            else
            if (selectedLampPowerMode.equals(POWER_MODE_ECONOMIC))
            {
                lampPowerMode = LampConfigurationDataObject.LampPowerMode.ECONOMIC_MODE;
            }
            else
            if (selectedLampPowerMode.equals(POWER_MODE_LONG_LIFE))
            {
                lampPowerMode = LampConfigurationDataObject.LampPowerMode.LONG_LIFE;
            }
            else
            {
                // Reached only if the selected text matches none of the three constants.
                throw new UnsupportedOperationException("Lamp power mode not supported.");
            }

            try
            {
                lampConfig.applyLampPowerMode(lampPowerMode);
            }
            catch (ApplyException e1)
            {
                // A failed apply is logged at debug level only. The finally block still brings the
                // controls back in line, and refreshUI re-selects whatever mode lampConfig then
                // reports.
                getLogger().debug("Error while applying lamp powers.");
            }
            finally
            {
                checkDimmingSliderEnabled();
                refreshUI();
            }
        }
    }

    /**
     * Applies the slider value as the lamp dimming value, then re-reads the power values so
     * refreshUI can show the resulting wattage. Any exception from either step is logged, and
     * refreshUI runs either way.
     */
    private void actionDimmingChanged()
    {
        if (!refreshingUI)
        {
            final String selectedLampPowerMode = (String)this.getLampPowerModeInput().getSelectedItem();

            // All three known modes are accepted; the check only rejects selections outside them.
            if (selectedLampPowerMode.equals(POWER_MODE_NORMAL)
                || selectedLampPowerMode.equals(POWER_MODE_ECONOMIC)
                || selectedLampPowerMode.equals(POWER_MODE_LONG_LIFE))
            {
                try
                {
                    lampConfig.applyLampDimmingValue(getDimmingInput().getValue());
                    refreshPowersThatBe();
                }
                catch (Exception e)
                {
                    getLogger().debug("Error while applying dimming.");
                }
                finally
                {
                    refreshUI();
                }
            }
            else
            {
                throw new UnsupportedOperationException("Lamp Power Mode is unsupported.");
            }
        }
    }

    /**
     * Re-evaluates the dimming slider and repaints; used at startup, before a mode change is
     * applied, and during refreshUI.
     */
    private void updateParameters()
    {
        this.checkDimmingSliderEnabled();

        this.repaint();
    }

    /**
     * Enables the slider only when lampConfig reports dimming support for the selected mode, and
     * then narrows its range to that mode's minimum and maximum. An unrecognised selection
     * disables it, and an unsupported mode leaves the range as it was.
     */
    private void checkDimmingSliderEnabled()
    {
        if (dimmingInput != null)
        {
            // The cast holds because only the POWER_MODE strings are ever added to the combo box.
            final String string = (String)this.getLampPowerModeInput().getSelectedItem();

            LampConfigurationDataObject.LampPowerMode mode = null;

            if (string.equals(POWER_MODE_NORMAL))
            {
                mode = LampConfigurationDataObject.LampPowerMode.NORMAL_MODE;
            }
            else
            if (string.equals(POWER_MODE_ECONOMIC))
            {
                mode = LampConfigurationDataObject.LampPowerMode.ECONOMIC_MODE;
            }
            else
            if (string.equals(POWER_MODE_LONG_LIFE))
            {
                mode = LampConfigurationDataObject.LampPowerMode.LONG_LIFE;
            }
            if (mode != null)
            {
                final boolean isSupported = this.lampConfig.isDimmingSupportForPowerMode(mode);
                this.getDimmingInput().setEnabled(isSupported);

                if (isSupported)
                {
                    this.getDimmingInput().setMinimum(lampConfig.getDimmingValueMin(mode));
                    this.getDimmingInput().setMaximum(lampConfig.getDimmingValueMax(mode));
                }
            }
            else
            {
                this.getDimmingInput().setEnabled(false);
            }

            this.repaint();
        }
    }

    /**
     * Retrieves the 'powers.that.be' group into lampConfig; failures are only logged at debug
     * level.
     */
    private void refreshPowersThatBe()
    {
        try
        {
            ApplyFactory.getInstance().retrieve(lampConfig, "powers.that.be");
        }
        catch (final Exception e)
        {
            getLogger().debug("Error while getting powers.");
        }
    }

    /**
     * Pulls current device data into lampConfig: the configuration first, then each lamp it lists,
     * then the CLO settings and the ULH check. Each retrieval failure is logged and the next step
     * still runs. No control is changed here, so refreshUI must follow to show the results.
     */
    public void refreshFromHardware()
    {
        try
        {
            ApplyFactory.getInstance().retrieve(this.lampConfig);
        }
        catch (final Exception e)
        {
            getLogger().error("Could not retrieve lampConfig data.", e);
        }

        // Iterates the lamps lampConfig holds after the retrieval above; each lamp is retrieved on
        // its own, so one failure does not skip the rest.
        for (final LampDataObject lamp : lampConfig.getLamps())
        {
            try
            {
                ApplyFactory.getInstance().retrieve(lamp);
            }
            catch (final Exception e)
            {
                getLogger().error("Could not retrieve lamp data.", e);
            }
        }

        checkIfHardwareSupportsCLO();

        readULHData();
    }

    /**
     * The ULH value is the outcome of doVerifyUpgradeData.
     */
    private void readULHData()
    {
        doVerifyUpgradeData();
    }

    /**
     * Reads a fixed series of values from the lamp house and compares each to an expected
     * constant. The first mismatch throws IllegalStateException and a read failure throws
     * ApplyException; either one stops the remaining reads. The result is stored as the 'ulh'
     * setting: '2' when every check passed, '1' otherwise, and refreshUI displays it.
     */
    private void doVerifyUpgradeData()
    {
        boolean dataVerified = true;

        try
        {
            final int[] CMD_READ_ARTICLE_NBR = {0x76, -124};
            final int[] CMD_READ_LAMP_VERSION = {0x76, 133};

            final int[] CMD_READ_LAMP_INITIAL_LUMENS = {0x76, -109};

            final int[] CMD_READ_LAMP_MAXIMUM_CURRENT = {0x76, -120};
            final int[] CMD_READ_LAMP_REQUIRED_CURRENT = {0x76, -91};

            final int[] CMD_READ_LAMP_MAXIMUM_POWER = {0x76, -121};
            final int[] CMD_READ_LAMP_ECO_MAXIMUM_POWER = {0x76, -90};

            final int[] CMD_READ_LAMP_MINIMUM_POWER = {0x76, -111};
            final int[] CMD_READ_LAMP_ECO_MINIMUM_POWER = {0x76, -89};

            final int[] CMD_READ_LAMP_NOMINAL_POWER = {0x76, -108};
            final int[] CMD_READ_LAMP_ECO_NOMINAL_POWER = {0x76, -88};
            final int[] CMD_READ_ECO_POWER = {0x76, -103};
            final int[] CMD_READ_LAMP_POWER = {0x76, -113};

            final int[] CMD_READ_LAMP_RUNTIME_AUTO_SHUTDOWN = {0x76, -115};
            final int[] CMD_READ_LAMP_RUNTIME_MESSAGE = {0x76, -117};
            final int[] CMD_READ_LAMP_RUNTIME_WARNING = {0x76, -116};

            final int[] CMD_READ_LAMP_MAXIMUM_VOLTAGE = {0x76, -92};

            // One read-writer serves every read below, each against lampConfig's projector.
            final HDXLampReadWriter rw = new HDXLampReadWriter();

            //String && String
            String dataA = rw.readLampHouseString(lampConfig.getProjector(), CMD_READ_ARTICLE_NBR);
            this.verifyData(dataA, "R9805066");

            dataA = rw.readLampHouseString(lampConfig.getProjector(), CMD_READ_LAMP_VERSION);
            this.verifyData(dataA, "1.14");

            //Integer && int
            Integer data1 = rw.readLampHouseValues(lampConfig.getProjector(), CMD_READ_LAMP_INITIAL_LUMENS);
            this.verifyData(data1, 0);

            data1 = rw.readLampHouseValues(lampConfig.getProjector(), CMD_READ_LAMP_MAXIMUM_CURRENT);
            this.verifyData(data1, 95);

            data1 = rw.readLampHouseValues(lampConfig.getProjector(), CMD_READ_LAMP_REQUIRED_CURRENT);
            this.verifyData(data1, 80);

            // In the NORMAL mode
            data1 = rw.readLampHouseValues(lampConfig.getProjector(), CMD_READ_LAMP_MAXIMUM_POWER);
            this.verifyData(data1, 2400);

            // In the ECO mode.
            data1 = rw.readLampHouseValues(lampConfig.getProjector(), CMD_READ_LAMP_ECO_MAXIMUM_POWER);
            this.verifyData(data1, 2400);

            //In the NORMAL mode
            data1 = rw.readLampHouseValues(lampConfig.getProjector(), CMD_READ_LAMP_MINIMUM_POWER);
            this.verifyData(data1, 1200);

            //In the ECO mode.
            data1 = rw.readLampHouseValues(lampConfig.getProjector(), CMD_READ_LAMP_ECO_MINIMUM_POWER);
            this.verifyData(data1, 0);

            //In the NORMAL mode.
            data1 = rw.readLampHouseValues(lampConfig.getProjector(), CMD_READ_LAMP_NOMINAL_POWER);
            this.verifyData(data1, 2400);

            //In the ECO mode.
            data1 = rw.readLampHouseValues(lampConfig.getProjector(), CMD_READ_LAMP_ECO_NOMINAL_POWER);
            this.verifyData(data1, 1800);

            data1 = rw.readLampHouseValues(lampConfig.getProjector(), CMD_READ_ECO_POWER);
            this.verifyData(data1, 1800);

            data1 = rw.readLampHouseValues(lampConfig.getProjector(), CMD_READ_LAMP_POWER);
            this.verifyData(data1, 2400);

            // Runtime values are in milliseconds
            data1 = rw.readLampHouseValues(lampConfig.getProjector(), CMD_READ_LAMP_RUNTIME_AUTO_SHUTDOWN);
            this.verifyData(data1, 35996400);

            data1 = rw.readLampHouseValues(lampConfig.getProjector(), CMD_READ_LAMP_RUNTIME_MESSAGE);
            this.verifyData(data1, 3600000);

            data1 = rw.readLampHouseValues(lampConfig.getProjector(), CMD_READ_LAMP_RUNTIME_WARNING);
            this.verifyData(data1, 4500000);

            data1 = rw.readLampHouseValues(lampConfig.getProjector(), CMD_READ_LAMP_MAXIMUM_VOLTAGE);
            this.verifyData(data1, 35);
        }
        catch (final ApplyException e)
        {
            getLogger().debug("Could not read data from device.");
            dataVerified = false;
        }
        catch (final IllegalStateException e)
        {
            getLogger().debug("Data is not verified.");
            dataVerified = false;
        }

        // Example: if every read matches except the lamp version, which comes back as '1.13',
        // verifyData throws at that step, the numeric reads are never made, and 'ulh' becomes '1'.
        if (dataVerified)
        {
            this.lampConfig.setSetting("ulh", "2");
        }
        else
        {
            this.lampConfig.setSetting("ulh", "1");
        }

    }

    /**
     * Throws when the read string differs from the expected one; a null reading counts as a
     * mismatch, because equals is called on the expected value.
     */
    private void verifyData(final String readOutData, final String expectedData)
        throws IllegalStateException
    {
        if (!expectedData.equals(readOutData))
        {
            throw new IllegalStateException("Value is not OK, should be '" + expectedData
                + "', was '" + readOutData + "'.");
        }
    }

    /**
     * Compares the unboxed reading, so a null reading throws NullPointerException from unboxing
     * rather than IllegalStateException, and doVerifyUpgradeData does not catch that exception.
     */
    private void verifyData(final Integer readOutData, final int expectedData)
        throws IllegalStateException
    {
        if (readOutData.intValue()!=expectedData)
        {
            throw new IllegalStateException("Value is not OK, should be '" + expectedData
                + "', was '" + readOutData + "'.");
        }
    }

    /**
     * When checkSWVersionCLO allows it, enables both CLO controls and reads clo.status and
     * clo.target into lampConfig; otherwise disables them. A ConnectionException from the reads is
     * only logged, and by then the controls have already been enabled.
     */
    private void checkIfHardwareSupportsCLO()
    {
        try
        {
            if (this.checkSWVersionCLO())
            {
                getLogger().debug(
                    "CLO lamp power mode is supported for this embedded software version of FLM.");

                getCLOStatusInput().setEnabled(true);
                getCLOTargetLumensInput().setEnabled(true);

                final HDXSeriesLampReadWriter flmLampReadwriter = new HDXSeriesLampReadWriter();
                flmLampReadwriter.readLampConfigSettings(lampConfig, "clo.status");
                flmLampReadwriter.readLampConfigSettings(lampConfig, "clo.target");
            }
            else
            {
                getLogger().debug(
                    "CLO lamp power mode is not supported for this embedded software version of FLM.");

                getCLOStatusInput().setEnabled(false);
                getCLOTargetLumensInput().setEnabled(false);
            }
        }
        catch (final ConnectionException e1)
        {
            getLogger().debug("Error while getting CLO settings.");
        }

    }

    /**
     * Returns true unconditionally, so checkIfHardwareSupportsCLO always takes its enabling
     * branch.
     */
    private boolean checkSWVersionCLO()
    {
        return true;
    }

    /**
     * Copies lampConfig's values into every control and label, and does nothing when lampConfig is
     * null. refreshingUI stays set for the whole run, so the listeners triggered by
     * setSelectedItem, setValue and setSelected do not write back to the device; it is cleared at
     * the end.
     */
    public void refreshUI()
    {
        if (this.lampConfig!=null)
        {
            refreshingUI = true;

            // The power mode combo and the CLO checkbox are usable only outside standby; the CLO
            // target spinner's enabled state is not touched here.
            this.getLampPowerModeInput().setEnabled(!lampConfig.getProjector().isDeviceInStandby());
            this.getCLOStatusInput().setEnabled(!lampConfig.getProjector().isDeviceInStandby());

            final LampConfigurationDataObject.LampPowerMode mode = this.lampConfig.getLampPowerMode();
            // A mode outside the three known values leaves the combo selection unchanged.
            if (mode.equals(LampConfigurationDataObject.LampPowerMode.NORMAL_MODE))
            {
                getLampPowerModeInput().setSelectedItem(POWER_MODE_NORMAL);
            }
            else
            if (mode.equals(LampConfigurationDataObject.LampPowerMode.ECONOMIC_MODE))
            {
                getLampPowerModeInput().setSelectedItem(POWER_MODE_ECONOMIC);
            }
            else
            if (mode.equals(LampConfigurationDataObject.LampPowerMode.LONG_LIFE))
            {
                getLampPowerModeInput().setSelectedItem(POWER_MODE_LONG_LIFE);
            }

            getDimmingInput().setValue(this.lampConfig.getLampDimmingValue());

            // Enables the slider and sets its range for the selected mode; the CLO block below can
            // override that.
            updateParameters();

            if (this.lampConfig.isStatusOn())
            {
                lampStatusOutput.setText(translator.translate("lamp on"));
            }
            else
            {
                lampStatusOutput.setText(translator.translate("lamp off"));
            }

            // Without a default lamp, the power, serial number, article number and run-time fields
            // keep their previous text.
            final LampDataObject defLamp = this.lampConfig.getDefaultLamp();
            if (defLamp==null)
            {
                getLogger().debug("No default lamp found...");
            }
            else
            {
                lampActualPowerOutput.setText(String.valueOf(defLamp.getActualPower()) + " Watt");
                lampNominalPowerOutput.setText(String.valueOf(defLamp.getNominalPower()) + " Watt");

                lampSerialNbrOutput.setText(defLamp.getSerialNumber());
                if (this.showArticleNbr)
                {
                    lampArticleNbrOutput.setText(defLamp.getArticleNumber());
                }

                getLampRunTimePanel().setLampStrikes(defLamp.getStrikes());

                // Remaining run time is 0 when no positive maximum is set, otherwise maximum minus
                // used: 2000 and 1500 give 500, and a run time of 2100 against 2000 gives -100.
                int remaining = 0;
                if (defLamp.getRuntimeMax()>0)
                {
                    remaining = defLamp.getRuntimeMax() - defLamp.getRuntime();
                }

                getLampRunTimePanel().setLampRuntime(defLamp.getRuntime(), remaining);
            }

            // With CLO on, dimming is disabled whatever the mode; with CLO off, the slider state
            // is recomputed from the mode. This comes after updateParameters so that the CLO rule
            // wins.
            if (this.lampConfig.getSettingAsInt("clo.status").intValue()==1)
            {
                getCLOStatusInput().setSelected(true);
                getDimmingInput().setEnabled(false);
            }
            else
            {
                getCLOStatusInput().setSelected(false);
                checkDimmingSliderEnabled();
            }

            getCLOTargetLumensInput().setValue(lampConfig.getSettingAsInt("clo.target"));

            this.calculateLightSensorCoeff();

            // The 'l.p' setting fills the average power row.
            final int tmp = this.lampConfig.getSettingAsInt("l.p").intValue();
            extraLampPowerDataOutput.setText(tmp + " Watt");

            // In standby the value labels and the run-time panel are greyed out but keep their
            // text.
            final boolean inStandby = this.lampConfig.getProjector().isDeviceInStandby();

            this.lampStatusOutput.setEnabled(!inStandby);
            this.lampActualPowerOutput.setEnabled(!inStandby);
            this.lampNominalPowerOutput.setEnabled(!inStandby);
            this.lampSerialNbrOutput.setEnabled(!inStandby);
            this.extraLampPowerDataOutput.setEnabled(!inStandby);
            // Only created when the article number is shown
            if (this.lampArticleNbrOutput != null)
            {
                this.lampArticleNbrOutput.setEnabled(!inStandby);
            }
            this.lampLightSensorOutput.setEnabled(!inStandby);
            this.getLampRunTimePanel().setEnabled(!inStandby);

            // A missing 'ulh' setting shows as '-'.
            final String tmpULH = this.lampConfig.getSetting("ulh");
            if (tmpULH!=null)
            {
                this.ulhOutput.setText(tmpULH);
            }
            else
            {
                this.ulhOutput.setText("-");
            }

            // Cleared only here, at the end of a full refresh.
            refreshingUI = false;
        }
    }

    /**
     * Derives a light sensor coefficient from the settings ls.p.01 to ls.p.04. Shows 'OK' when it
     * is at least 10, and '-' when it is below 10 or ls.p.01 is not positive.
     */
    private void calculateLightSensorCoeff()
    {
        final int lampLumens = lampConfig.getSettingAsInt("ls.p.01").intValue();
        if (lampLumens<=0)
        {
            lampLightSensorOutput.setText("-");
        }
        else
        {
            // This placeholder is always replaced before the method returns, because after the
            // clamp every coefficient falls into one of the branches below.
            lampLightSensorOutput.setText("Calculating...");

            /*
             * coeff [%] = lumens / 15000 * (2400 / actualPower)
             *     * (maxRuntime * 2 / (maxRuntime * 2 - runtime)) * 100,
             * truncated to two decimals and limited to 100.
             */
            double actualPower = this.lampConfig.getSettingAsInt("ls.p.04").intValue();
            double maxRuntime = this.lampConfig.getSettingAsInt("ls.p.02").intValue();
            double runtime = this.lampConfig.getSettingAsInt("ls.p.03").intValue();
            // Capping the run time at the maximum keeps the last factor between 1 and 2 for
            // non-negative values: a run time of 0 gives 1, and a run time equal to the maximum M
            // gives 2M/M = 2.
            if (runtime>maxRuntime)
            {
                runtime = maxRuntime;
            }

            // A power of 0 makes the ratio infinite, and the int cast then yields
            // Integer.MAX_VALUE, so the clamp gives 100. If both run-time settings are 0, the last
            // factor is 0/0, NaN, which the cast turns into 0, so the output is '-'.
            double coeff =
                (lampLumens / 15000.0) * (2400.0 / actualPower)
                    * ((maxRuntime * 2.0) / ((maxRuntime * 2.0) - runtime));

            // Multiplying by 10000 and dividing by 100 turns the ratio into a percentage truncated
            // to two decimals. Example: lumens 3000, power 2400, maximum run time 1000 and run
            // time 0 give 0.2 * 1 * 1 = 0.2, then 2000, then 20.0, shown as 'OK'. Lumens 1000 give
            // 0.0666..., 666, 6.66 and '-'.
            final int trucate = (int)(coeff * 10000);
            coeff = trucate / 100.0;
            if (coeff>100.0)
            {
                this.getLogger().debug("Limiting coeff to 100");
                coeff = 100.0;
            }

            // Exactly 100 and the range from 10 up to just below 100 both display 'OK'.
            if (coeff==100.0)
            {
                lampLightSensorOutput.setText("OK");
            }
            else
            if (coeff < 100.0 && coeff >= 10.0)
            {
                lampLightSensorOutput.setText("OK");
            }
            else
            if (coeff < 10.0)
            {
                lampLightSensorOutput.setText("-");
            }
        }
    }

    /**
     * Only delegates; Swing does not pass the enabled state on to child components, so the inputs
     * keep their own states.
     */
    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
    }

    /**
     * Both the slider and the run-time panel are created during construction, so this can be
     * called on any constructed panel.
     */
    public void cleanUp()
    {
        this.dimmingInput.cleanUp();
        this.lampRuntimePanel.cleanUp();
    }
}
