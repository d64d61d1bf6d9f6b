/*
 * Builds a lazily created Swing tab that shows and edits a projector's installation settings: an
 * image orientation sub-panel, the lamp power mode, single or dual lamp use, high altitude mode, a
 * lamp power slider, and a read-only overview of each lamp's status and runtime. onSelected fixes
 * the tab size and queues a lazy-loading runnable on the event thread, while doLazyInitUI builds
 * the widgets. refreshFromHardware pulls each setting from the projector into the lamp
 * configuration data object through ApplyFactory.retrieve. refreshUI then copies those values into
 * the widgets. User edits go the other way: a listener stores the new value in the same data
 * object and applies it to the device. Every path reads and writes through rlmwProjectorDAO, and
 * the isRefreshing flag keeps refreshUI's own widget updates from being sent back as user edits.
 */
package com.ralletor.plugin.projector.rlmw.projectionconfig.ui.tabs.installation;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.rlmw.RLMWProjectorPlugin;
import com.ralletor.plugin.projector.rlmw.RLMWUtil;
import com.ralletor.plugin.projector.rlmw.comm.RLMWCommand;
import com.ralletor.plugin.projector.rlmw.comm.RLMWConnector;
import com.ralletor.plugin.projector.rlmw.dao.RLMWProjectorDataObject;
import com.ralletor.plugin.projector.rlmw.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.plugin.projector.rlmw.projectionconfig.ui.UIFactory;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.LampDataObject;
import com.ralletor.ptoolset.core.ui.input.InputSettingPropertyBox;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;
import com.ralletor.util.ui.BaseValueSlider;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.SliderAdjustmentListener;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class InstallationCategoryChooser extends AbstractDeviceCategoryChooserComponent
{

    /**
     * Translator shared by all instances and bound to the plugin class; every visible label and
     * combo item in this tab, except a few fixed English strings, passes through it.
     */
    final private static Translator translator = Translator.getInstanceFor(RLMWProjectorPlugin.class);

    /**
     * Single source and sink for all settings shown here; setDevice can replace it, so each method
     * reads the field again instead of caching the lamp configuration.
     */
    private RLMWProjectorDataObject rlmwProjectorDAO;

    /**
     * Created on first use by getImageOrientationPanel, so it stays null until something asks for
     * it; setDevice and cleanUp both check for that.
     */
    private RLMWImageOrientationPanel imageOrientationPanel;
    /**
     * Input widgets are created once by their getters; callers must use the getters, not these
     * fields, because the fields stay null until the first getter call.
     */
    private JComboBox powerModesInput;
    private JComboBox lampsInput;
    private JCheckBox highAltitudeInput;
    private InputSettingPropertyBox lampPowerDimmingInput;
    /**
     * Assigned only in createLampOverviewPanel; refreshUI dereferences them, so refreshUI needs
     * doLazyInitUI to have run first.
     */
    private JLabel lamp01Status;
    private JLabel lamp02Status;
    private JLabel lamp01Runtime;
    private JLabel lamp02Runtime;
    /**
     * One Dimension instance shared by both combo boxes, so they line up at 150 by 24.
     */
    private Dimension comboDimension = new Dimension(150, 24);

    /**
     * True only while refreshUI is copying data-object values into widgets; every input listener
     * checks it before sending anything to the projector.
     */
    private boolean isRefreshing;

    private JTextField lamp01Value;
    private JTextField lamp02Value;

    /**
     * Only the translated tab title and the data object are set here; no widgets are built until
     * doLazyInitUI.
     */
    public InstallationCategoryChooser(RLMWProjectorDataObject dao)
    {
        super(translator.translate("installation tab"));
        this.rlmwProjectorDAO = dao;
    }

    /**
     * Returns true, so widget creation is left to doLazyInitUI rather than done in the
     * constructor.
     */
    protected boolean isLazyLoaded()
    {
        return true;
    }
    
    @Override
    public void setLazyDimension()
    {
        // Reserves the common configuration-panel size before any content exists; onSelected calls
        // this again each time the tab is chosen.
        this.setPreferredSize(ConfigurationPanel.ONE_SIZE_FITS_ALL);
    }

    @Override
    public void doLazyInitUI()
    {
        // Three stacked rows in a single column, each anchored north and filled horizontally.
        this.setLayout(new GridBagLayout());
        this.setOpaque(false);

        // Pre-increment means the first panel sits at gridy 1, not 0; GridBagLayout only uses the
        // relative order, so the layout is the same.
        int row = 0;
        this.add(getImageOrientationPanel(), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.add(createLampPowerModePanel(), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        // Only the lamp overview row has weights of 1.0, so any extra space goes to it and the two
        // panels above keep their preferred height.
        this.add(createLampOverviewPanel(), new GridBagConstraints(0, ++row, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // New widgets start enabled, so the initial state is taken from the device's standby flag
        // right after they are built.
        setUIPowered(!rlmwProjectorDAO.isDeviceInStandby());
    }

    /**
     * Returns the same panel on each call, creating it with the current data object on first
     * access.
     */
    private RLMWImageOrientationPanel getImageOrientationPanel()
    {
        if(imageOrientationPanel==null)
        {
            imageOrientationPanel = new RLMWImageOrientationPanel(rlmwProjectorDAO);
        }
        return imageOrientationPanel;
    }

    /**
     * Two label and input rows (power mode and lamps mode), then the high altitude checkbox and
     * the lamp power slider box, each spanning both columns.
     */
    private JPanel createLampPowerModePanel()
    {
        JPanel lampPanel = new JPanel();
        lampPanel.setOpaque(false);
        lampPanel.setLayout(new GridBagLayout());
        lampPanel.setBorder(BorderFactory.createTitledBorder(translator.translate("lamp power mode title")));

        JLabel powerMode = UIFactory.createLabel(translator.translate("lamp power mode"));
        JLabel lamps = UIFactory.createLabel(translator.translate("lamps"));

        int row = 0;
        row++;
        lampPanel.add(powerMode, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0));
        // weightx 1.0 on the input column takes the horizontal slack, so the labels and combos
        // stay packed to the left.
        lampPanel.add(getLampPowerModeInput(), new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
        row++;
        lampPanel.add(lamps, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0));
        lampPanel.add(getLampsInput(), new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));

        JCheckBox highAltitudeInput = getHighAltitudeInput();
        row++;
        // gridwidth 2 lets the checkbox span the label and input columns, since it carries its own
        // text.
        lampPanel.add(highAltitudeInput, new GridBagConstraints(0, row, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0));
        InputSettingPropertyBox lampPowerDimmingInput = getLampPowerDimmingInput();
        row++;
        // Only this last row has a bottom inset of 10, which gives the bottom padding inside the
        // titled border.
        lampPanel.add(lampPowerDimmingInput, new GridBagConstraints(0, row, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 10, 0), 0, 0));
        return lampPanel;
    }

    /**
     * Grid with lamp headers in columns 1 and 2 and row labels in column 0, so each status and
     * runtime value sits under its lamp's header.
     */
    private JPanel createLampOverviewPanel()
    {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(translator.translate("lamp overview title")));

        JLabel lamp01 = UIFactory.createLabel(translator.translate("lamp 01"));
        JLabel lamp02 = UIFactory.createLabel(translator.translate("lamp 02"));
        JLabel status = UIFactory.createLabel(translator.translate("status"));
        JLabel runtime = UIFactory.createLabel(translator.translate("runtime"));
        // Placeholders that show "loading" and an unlit bulb until refreshUI clears the text and
        // sets the real icon and runtime.
        lamp01Status = UIFactory.createLabel(translator.translate("loading"));
        lamp02Status = UIFactory.createLabel(translator.translate("loading"));
        lamp01Status.setIcon(ImageLoader.getImageIcon("/images/projection/lightbulb.png"));
        lamp02Status.setIcon(ImageLoader.getImageIcon("/images/projection/lightbulb.png"));
        lamp01Runtime = UIFactory.createLabel(translator.translate("loading"));
        lamp02Runtime = UIFactory.createLabel(translator.translate("loading"));

        int row = 0;
        row++;
        // Column 0 of the header row is left empty because it holds the row labels in the rows
        // below.
        panel.add(lamp01, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
        panel.add(lamp02, new GridBagConstraints(2, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
        row++;
        panel.add(status, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0));
        panel.add(lamp01Status, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
        panel.add(lamp02Status, new GridBagConstraints(2, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
        row++;
        panel.add(runtime, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0));
        panel.add(lamp01Runtime, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 10, 0), 0, 0));
        // weightx 1.0 on the last column pushes the slack to the right edge, so both lamp columns
        // stay next to the labels.
        panel.add(lamp02Runtime, new GridBagConstraints(2, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 10, 0), 0, 0));
        return panel;
    }

    private JPanel createLampResetPanel()
    {
        final JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder("Lamp reset"));

        JLabel lamp01 = UIFactory.createLabel(translator.translate("lamp 01"));
        JLabel lamp02 = UIFactory.createLabel(translator.translate("lamp 02"));
        lamp01Value = new JTextField(4);
        lamp02Value = new JTextField(4);
        lamp01Value.setPreferredSize(new Dimension(120, 25));
        lamp02Value.setPreferredSize(new Dimension(120, 25));
        lamp01Value.addFocusListener(new FocusAdapter()
        {
            @Override
            public void focusGained(FocusEvent e)
            {
                lamp01Value.selectAll();
            }
        });
        lamp02Value.addFocusListener(new FocusAdapter()
        {
            @Override
            public void focusGained(FocusEvent e)
            {
                lamp02Value.selectAll();
            }
        });

        lamp01Value.setHorizontalAlignment(SwingConstants.CENTER);
        lamp02Value.setHorizontalAlignment(SwingConstants.CENTER);

        lamp01Value.setText("0");
        lamp02Value.setText("0");

        AbstractAction setLamp01Action = new AbstractAction("Set")
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                doSetLamp01();
            }
        };

        AbstractAction setLamp02Action = new AbstractAction("Set")
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                doSetLamp02();
            }
        };

        AbstractAction setPreferLamp01Action = new AbstractAction("Set prefer Lamp01")
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                lamp01Value.setText("0");
                lamp02Value.setText("1000");
                doSetLamp01();
                doSetLamp02();
            }
        };

        AbstractAction setPreferLamp02Action = new AbstractAction("Set prefer Lamp02")
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                lamp01Value.setText("1000");
                lamp02Value.setText("0");
                doSetLamp01();
                doSetLamp02();
            }
        };


        final JButton reset01 = new JButton(setLamp01Action);
        final JButton reset02 = new JButton(setLamp02Action);
        final JButton preferLamp01 = new JButton(setPreferLamp01Action);
        final JButton preferLamp02 = new JButton(setPreferLamp02Action);

        reset01.setPreferredSize(new Dimension(80, 25));
        reset02.setPreferredSize(new Dimension(80, 25));
        preferLamp01.setPreferredSize(new Dimension(180, 25));
        preferLamp02.setPreferredSize(new Dimension(180, 25));
        reset01.setToolTipText("Enter a value between 0 and 1500");
        reset02.setToolTipText("Enter a value between 0 and 1500");
        preferLamp01.setToolTipText("Will set runtime lamp01 to 0, lamp02 to 1000");
        preferLamp02.setToolTipText("Will set runtime lamp01 to 1000, lamp02 to 0");

        int row = 0;
        row++;
        panel.add(lamp01, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0));
        panel.add(lamp01Value, new GridBagConstraints(2, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
        panel.add(reset01, new GridBagConstraints(3, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
        panel.add(preferLamp01, new GridBagConstraints(4, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 25, 0, 0), 0, 0));
        row++;
        panel.add(lamp02, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0));
        panel.add(lamp02Value, new GridBagConstraints(2, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
        panel.add(reset02, new GridBagConstraints(3, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
        panel.add(preferLamp02, new GridBagConstraints(4, row, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 25, 0, 0), 0, 0));
        return panel;
    }

    private void doSetLamp01()
    {
        int value = convertValue(lamp01Value.getText());
        sendResetValue("lamp1.hr.set", value);
    }

    private void doSetLamp02()
    {
        int value = convertValue(lamp02Value.getText());
        sendResetValue("lamp2.hr.set", value);
    }

    private int convertValue(String data)
    {
        int value = -1;
        if (data == null || data.trim().length() == 0)
        {
            getLogger().error("Please enter a numeric value, between 0 and 1500.");
            MessageDialog.showWarningDialog("Please enter a numeric value, between 0 and 1500.");
        }
        else
        {
            try
            {
                value = Integer.valueOf(data);
                if (value < 0 || value > 1500)
                {
                    getLogger().error("Value should be between 0 and 1500, is " + data + ".");
                    MessageDialog.showWarningDialog("Value should be between 0 and 1500.\n\nEntered value is '" + data + "'.");
                    value = -1;
                }
            }
            catch (NumberFormatException e)
            {
                getLogger().error("Value should be numeric, between 0 and 1500, is '" + data + "'.");
                MessageDialog.showWarningDialog("Value should be numeric, between 0 and 1500.\n\nEntered value is '" + data + "'.");
            }
        }
        return value;
    }

    private void sendResetValue(String command, int value)
    {
        if (value > -1)
        {
            try
            {
                RLMWCommand rlmwCommand = new RLMWCommand();
                RLMWConnector connector = (RLMWConnector) rlmwProjectorDAO.getLCDDLPConnector();
                rlmwCommand.setCommand(command);
                rlmwCommand.setData("= " + value);
                rlmwCommand = connector.send(rlmwCommand);
            }
            catch (Exception e)
            {
                getLogger().error("Error setting lamp runtime value.", e);
            }
        }
    }

    /**
     * Created once with the lamp power label; the adjustment policy and the 125 by 25 label size
     * are set only on creation, so later calls return the box unchanged.
     */
    private InputSettingPropertyBox getLampPowerDimmingInput()
    {
        if(lampPowerDimmingInput==null)
        {
            lampPowerDimmingInput = createInputSettingPropertyBox(translator.translate("lamp power"));
            lampPowerDimmingInput.setAdjustementPolicyOnRelease();
            lampPowerDimmingInput.setLabelPreferredSize(new Dimension(125, 25));
        }
        return lampPowerDimmingInput;
    }

    /**
     * The third constructor argument depends on the projector model. The checks run in order and
     * the first match wins: RLMW14 gets 35, RLMW12 gets 26, RLMW8 gets 19, and any other model
     * gets 22.
     */
    private InputSettingPropertyBox createInputSettingPropertyBox(String text)
    {
        InputSettingPropertyBox tmpInput = null;
        if (RLMWUtil.isOfTypeRLMW14(rlmwProjectorDAO))
        {
            tmpInput = new InputSettingPropertyBox(text, 0, 35, 0, 0);
        }
        else if (RLMWUtil.isOfTypeRLMW12(rlmwProjectorDAO))
        {
            tmpInput = new InputSettingPropertyBox(text, 0, 26, 0, 0);
        }
        else if (RLMWUtil.isOfTypeRLMW8(rlmwProjectorDAO))
        {
            tmpInput = new InputSettingPropertyBox(text, 0, 19, 0, 0);
        }
        else
        {
            tmpInput = new InputSettingPropertyBox(text, 0, 22, 0, 0);
        }
        // Every slider adjustment is passed to doLampPowerChanged, including the setValue made in
        // refreshUI; that call is filtered out there by isRefreshing.
        tmpInput.getSpinnerSlider().addAdjustmentListener(new SliderAdjustmentListener()
        {
            public void sliderAdjusted(BaseValueSlider slider, int value)
            {
                doLampPowerChanged(value);
            }
        });
        return tmpInput;
    }


    /**
     * Unlike the combo and checkbox handlers, this writes through applySetting on the lamp
     * configuration object directly, with no separate setSetting and ApplyFactory.apply step. A
     * failure is only logged and the slider keeps the value the user chose.
     */
    private void doLampPowerChanged(int valueToSet)
    {
        if(!isRefreshing)
        {
            try
            {
                rlmwProjectorDAO.getLampConfigurationDAO().applySetting("lamp.pwr", valueToSet);
            }
            catch (Exception e)
            {
                getLogger().error("Error setting lamp power value.", e);
            }
        }
    }

    private JComboBox getLampPowerModeInput()
    {
        if(powerModesInput==null)
        {
            // Item order sets the stored value: index 0 is Economy, 1 is Standard, 2 is Dimming.
            // These indexes are what is written to lamp.power.mode and what refreshUI selects, so
            // reordering the items changes the values sent.
            powerModesInput = new JComboBox<>();
            powerModesInput.setPreferredSize(comboDimension);
            powerModesInput.addItem(translator.translate("Economy mode"));
            powerModesInput.addItem(translator.translate("Standard mode"));
            powerModesInput.addItem(translator.translate("Dimming mode"));
            // A JComboBox fires actionPerformed for programmatic setSelectedIndex as well, so the
            // isRefreshing check is what keeps refreshUI from re-applying the mode it just read.
            powerModesInput.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    if (!isRefreshing)
                    {
                        doLampPowerModeChanged();
                    }
                }
            });
        }
        return powerModesInput;
    }

    /**
     * The index is stored in the data object before apply, so ApplyFactory sends the new value.
     * The dimming input is updated at once, without waiting for a refresh. If apply throws, the
     * error is only logged, and both the combo and the data object keep the new index.
     */
    private void doLampPowerModeChanged()
    {
        getLogger().debug("-- lamp mode changed");
        int index = getLampPowerModeInput().getSelectedIndex();
        rlmwProjectorDAO.getLampConfigurationDAO().setSetting("lamp.power.mode", index);
        setEnabledPowerDimmingInput(index);
            try
            {
                ApplyFactory.getInstance().apply(rlmwProjectorDAO.getLampConfigurationDAO(), "lamp.power.mode");
            }
            catch (Exception ex)
            {
                getLogger().error("Error retrieving lamp power mode.", ex);
            }

    }

    /**
     * The dimming box is enabled only when the device is not in standby and the mode is not 0 or
     * 1. For example, index 2 (Dimming) while powered enables it, and index 1 disables it; any
     * other index, including -1 when nothing is selected, also enables it. setUIPowered never
     * touches this box, so its enabled state comes only from here.
     */
    private void setEnabledPowerDimmingInput(int lampPowerModeToCheck)
    {
        if(rlmwProjectorDAO.isDeviceInStandby())
        {
            getLampPowerDimmingInput().setEnabled(false);
        }
        else
        {
            if (lampPowerModeToCheck == 0 || lampPowerModeToCheck == 1)
            {
                getLampPowerDimmingInput().setEnabled(false);
            }
            else
            {
                getLampPowerDimmingInput().setEnabled(true);
            }
        }
    }

    private JComboBox getLampsInput()
    {
        if(lampsInput==null)
        {
            // Index 0 is Single mode and 1 is Dual mode; this index is written to lamps.mode and
            // read back into the combo in refreshUI.
            lampsInput = new JComboBox<>();
            lampsInput.setPreferredSize(comboDimension);
            lampsInput.addItem(translator.translate("Single mode"));
            lampsInput.addItem(translator.translate("Dual mode"));
            lampsInput.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    if (!isRefreshing)
                    {
                        doLampsModeChanged();
                    }
                }
            });
        }
        return lampsInput;
    }

    /**
     * After a successful apply, every setting is read back from the hardware and the widgets are
     * redrawn, so the tab shows what the projector reports after the switch. If apply throws, both
     * refresh steps are skipped and the error is only logged.
     */
    private void doLampsModeChanged()
    {
        getLogger().debug("-- lamps selection changed");
        int index = getLampsInput().getSelectedIndex();
        rlmwProjectorDAO.getLampConfigurationDAO().setSetting("lamps.mode", index);
        try
        {
            ApplyFactory.getInstance().apply(rlmwProjectorDAO.getLampConfigurationDAO(), "lamps.mode");
            refreshFromHardware();
            refreshUI();
        }
        catch (Exception ex)
        {
            getLogger().error("Error retrieving lamp power mode.", ex);
        }
    }

    private JCheckBox getHighAltitudeInput()
    {
        if(highAltitudeInput==null)
        {
            highAltitudeInput = new JCheckBox(translator.translate("High Altitude mode"));
            highAltitudeInput.setOpaque(false);
            highAltitudeInput.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    if(!isRefreshing)
                    {
                        doHighAltitudeModeChanged();
                    }
                }
            });
        }
        return highAltitudeInput;
    }

    /**
     * Maps the checkbox to the strings "1" or "0" before storing and applying high.altitude;
     * refreshUI reads either "1" or "01" back as checked.
     */
    private void doHighAltitudeModeChanged()
    {
        getLogger().debug("-- high altitude selection changed");
        String valueToSet = "0";
        if (getHighAltitudeInput().isSelected())
        {
            valueToSet = "1";
        }
        rlmwProjectorDAO.getLampConfigurationDAO().setSetting("high.altitude", valueToSet);
        try
        {
            ApplyFactory.getInstance().apply(rlmwProjectorDAO.getLampConfigurationDAO(), "high.altitude");
        }
        catch (Exception ex)
        {
            getLogger().error("Error retrieving lamp power mode.", ex);
        }
    }

    @Override
    public void onSelected()
    {
        // Resets the preferred size, then queues a lazy-loading runnable with this panel and the
        // data object on the Swing event thread, so selecting the tab returns before any of that
        // work runs.
        setLazyDimension();
        RefreshablePanel_LazyLoadingThread lazyLoad = new RefreshablePanel_LazyLoadingThread(this, rlmwProjectorDAO, false);
        SwingUtilities.invokeLater(lazyLoad);
    }

    @Override
    public void onUnselected()
    {
    }

    /**
     * Returns false, so this tab reports that it cannot work on several devices at once.
     */
    @Override
    public boolean isMultiSelectModePossible()
    {
        return false;
    }

    /**
     * Does nothing here; enabling and disabling go through setUIPowered and setUIEnabled.
     */
    @Override
    public void adaptUIEnabled(boolean powered, boolean multiSelecton)
    {
    }

    @Override
    public void refreshUI()
    {
        // Sets the powered state and refreshes the orientation panel before the guard flag is
        // raised, so only this class's own listeners are suppressed.
        setUIPowered(!rlmwProjectorDAO.isDeviceInStandby());
        getImageOrientationPanel().refreshUI();
        // Suppresses the combo and checkbox listeners while widgets are set from the data object,
        // so that programmatic setSelectedIndex/setSelected calls are not sent back to the
        // projector as user changes. The flag is reset in a finally block, so an exception in
        // between does not leave later user edits ignored.
        isRefreshing = true;
        try
        {

        String lampPowerModeData = rlmwProjectorDAO.getLampConfigurationDAO().getSetting("lamp.power.mode");
        // A null or "NA" value leaves the combo on its previous selection. Otherwise the string
        // must parse as an integer and be a valid index: for example, "2" selects Dimming mode
        // and, when powered, enables the dimming box. A non-numeric value throws
        // NumberFormatException, and an index outside 0 to 2 makes setSelectedIndex throw
        // IllegalArgumentException; either exception leaves the method after the finally block.
        if (lampPowerModeData != null && !lampPowerModeData.equals("NA"))
        {
            int lampPowerModeValue = new Integer(lampPowerModeData);
            getLampPowerModeInput().setSelectedIndex(lampPowerModeValue);
            setEnabledPowerDimmingInput(lampPowerModeValue);
        }

        String lampsValue = rlmwProjectorDAO.getLampConfigurationDAO().getSetting("lamps.mode");
        if (lampsValue != null && !lampsValue.equals("NA"))
        {
            // For example, "1" selects Dual mode; as above, null or "NA" keeps the current
            // selection.
            getLampsInput().setSelectedIndex(new Integer(lampsValue));
        }

        String highAltitudeValue = rlmwProjectorDAO.getLampConfigurationDAO().getSetting("high.altitude");
        if (highAltitudeValue != null && !highAltitudeValue.equals("NA"))
        {
            // Both "1" and "01" count as on; anything else, such as "0" or "00", clears the box.
            // Unlike the combos, a null or "NA" value also clears it instead of keeping the old
            // state.
            if (highAltitudeValue.equals("1") || highAltitudeValue.equals("01"))
            {
                getHighAltitudeInput().setSelected(true);
            }
            else
            {
                getHighAltitudeInput().setSelected(false);
            }
        }
        else
        {
            getHighAltitudeInput().setSelected(false);
        }

        // Pushed into the slider while isRefreshing is true, so the slider listener does not send
        // the value back to the projector.
        int lampPowerValue = rlmwProjectorDAO.getLampConfigurationDAO().getSettingAsInt("lamp.pwr");
        getLampPowerDimmingInput().getSpinnerSlider().setValue(lampPowerValue);

        // Lamps are taken by position 0 and 1, and each one's setting keys carry its own number
        // (lamp1.* and lamp2.*), matching the keys refreshFromHardware retrieves.
        LampDataObject lamp01 = rlmwProjectorDAO.getLampConfigurationDAO().getLamp(0);
        LampDataObject lamp02 = rlmwProjectorDAO.getLampConfigurationDAO().getLamp(1);

        // A status of 0 shows the unlit bulb and any other value shows the lit bulb. The text is
        // set to empty, which removes the "loading" placeholder.
        int lampStat1 = lamp01.getSettingAsInt("lamp1.stat");
        lamp01Status.setText("");
        if (lampStat1 == 0)
        {
            lamp01Status.setIcon(ImageLoader.getImageIcon("/images/projection/lightbulb.png"));
        }
        else
        {
            lamp01Status.setIcon(ImageLoader.getImageIcon("/images/projection/lightbulb_on.png"));
        }

        int lampStat2 = lamp02.getSettingAsInt("lamp2.stat");
        lamp02Status.setText("");
        if (lampStat2 == 0)
        {
            lamp02Status.setIcon(ImageLoader.getImageIcon("/images/projection/lightbulb.png"));
        }
        else
        {
            lamp02Status.setIcon(ImageLoader.getImageIcon("/images/projection/lightbulb_on.png"));
        }
        // Runtime is shown exactly as the string held in the lamp data object, with no parsing or
        // unit added.
        lamp01Runtime.setText(lamp01.getSetting("lamp1.hours"));
        lamp02Runtime.setText(lamp02.getSetting("lamp2.hours"));

        }
        finally
        {
            isRefreshing = false;
        }
    }

    @Override
    public void refreshFromHardware()
    {
        try
        {
            // The standby state is refreshed first. While the device is in standby nothing else is
            // read, so a following refreshUI shows the values the data object already holds.
            rlmwProjectorDAO.checkDeviceInStandby();
            if (!rlmwProjectorDAO.isDeviceInStandby())
            {
                // Each retrieve has its own try block, so one failing key is logged and the rest
                // are still read. The order is: orientation panel, the four lamp configuration
                // keys, then status and hours for lamp 1 and then lamp 2.
                getImageOrientationPanel().refreshFromHardware();

                try
                {
                    ApplyFactory.getInstance().retrieve(rlmwProjectorDAO.getLampConfigurationDAO(), "lamp.power.mode");
                }
                catch (Exception e)
                {
                    getLogger().error("Error retrieving 'lamp.power.mode' data.", e);
                }

                try
                {
                    ApplyFactory.getInstance().retrieve(rlmwProjectorDAO.getLampConfigurationDAO(), "lamps.mode");
                }
                catch (Exception e)
                {
                    getLogger().error("Error retrieving 'lamps.mode' data.", e);
                }

                try
                {
                    ApplyFactory.getInstance().retrieve(rlmwProjectorDAO.getLampConfigurationDAO(), "high.altitude");
                }
                catch (Exception e)
                {
                    getLogger().error("Error retrieving 'high.altitude' data.", e);
                }

                try
                {
                    ApplyFactory.getInstance().retrieve(rlmwProjectorDAO.getLampConfigurationDAO(), "lamp.pwr");
                }
                catch (Exception e)
                {
                    getLogger().error("Error retrieving 'lamp.pwr' data.", e);
                }

                LampDataObject lamp01 = rlmwProjectorDAO.getLampConfigurationDAO().getLamp(0);
                try
                {
                    ApplyFactory.getInstance().retrieve(lamp01, "lamp1.stat");
                }
                catch (Exception e)
                {
                    getLogger().error("Error retrieving 'lamp1.stat' data.", e);
                }
                try
                {
                    ApplyFactory.getInstance().retrieve(lamp01, "lamp1.hours");
                }
                catch (Exception e)
                {
                    getLogger().error("Error retrieving 'lamp1.hours' data.", e);
                }

                LampDataObject lamp02 = rlmwProjectorDAO.getLampConfigurationDAO().getLamp(1);
                try
                {
                    ApplyFactory.getInstance().retrieve(lamp02, "lamp2.stat");
                }
                catch (Exception e)
                {
                    getLogger().error("Error retrieving 'lamp2.stat' data.", e);
                }
                try
                {
                    ApplyFactory.getInstance().retrieve(lamp02, "lamp2.hours");
                }
                catch (Exception e)
                {
                    getLogger().error("Error retrieving 'lamp2.hours' data.", e);
                }
            }
        }
        catch(ConnectionException e)
        {
            // A ConnectionException that reaches this catch ends the whole refresh and is logged
            // only at debug level, so the widgets keep their last values.
            getLogger().debug("Could not get standby status: " + e.getMessage());
        }
    }

    @Override
    public void setDevice(AbstractDeviceDataObject dao)
    {
        // Devices that are not projectors are ignored. The orientation panel is redirected only if
        // it already exists; if not, getImageOrientationPanel later builds it from the new data
        // object.
        if(dao instanceof AbstractProjectorDataObject)
        {
            this.rlmwProjectorDAO = (RLMWProjectorDataObject) dao;
            if(imageOrientationPanel != null)
            {
                getImageOrientationPanel().setProjector((AbstractProjectorDataObject) dao);
            }
        }
    }
    @Override
    public void setUIPowered(boolean isPowered)
    {
        // Covers the two combos, the checkbox and the orientation panel; the lamp power box is
        // left to setEnabledPowerDimmingInput, which also checks the power mode.
        getLampPowerModeInput().setEnabled(isPowered);

        getLampsInput().setEnabled(isPowered);

        getHighAltitudeInput().setEnabled(isPowered);

        getImageOrientationPanel().setEnabled(isPowered);
    }

    @Override
    public void setUIEnabled(boolean isEnabled)
    {
        // Enabling is treated the same as powering, so both paths change the same set of widgets.
        setUIPowered(isEnabled);
    }

    @Override
    public void cleanUp()
    {
        // Checked first because getImageOrientationPanel would otherwise create a panel only to
        // clean it up.
        if (isUIInitialized())
        {
            getImageOrientationPanel().cleanUp();
        }
    }
}
