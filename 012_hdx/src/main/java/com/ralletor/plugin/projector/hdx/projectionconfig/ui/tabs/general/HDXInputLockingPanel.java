package com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.general;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.hdx.HDXProjectorPlugin;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel used to show/set the 'Input locking' functionality.
 * 
 */
public class HDXInputLockingPanel
    extends AbstractToolsetPanel
{
    
    private Translator translator = Translator.getInstanceFor(HDXProjectorPlugin.class);

    private JRadioButton lockToFreerun;
    private JRadioButton lockToInput01;
    private JRadioButton lockToInput02;
    private JRadioButton lockToInput03;
    private JRadioButton lockToInput04;
    private JRadioButton lockToManual;
    private JRadioButton lockToPip;
    private JRadioButton lockToMain;

    private JSpinner manualLockingFrequencyInput;

    private boolean refreshingUI = false;

    private AbstractProjectorDataObject projector;

    private JPanel lockInputPanel;

    /**
     * Constructor.
     * 
     * @param dao The projector data object to get/set data from/to.
     */
    public HDXInputLockingPanel(AbstractProjectorDataObject dao)
    {
        super();

        projector = dao;

        // The projector must be assigned before initUI, because listeners created there use it.
        initUI();
    }

    @Override
    protected void initUI()
    {
        // Layout manager.
        setLayout(new GridBagLayout());

        // Set the border.
        setBorder(new TitledBorder(translator.translate("input.locking.border")));

        // To keep track of which row we are at.
        int row = 0;

        // Add the input locking components.
        JPanel panel = createInputPanel();
        add(panel, new GridBagConstraints(0, ++row, 3, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * This method will create the panel that contains the lock input controls.
     * 
     * @return The panel with the lock input controls.
     */
    private JPanel createInputPanel()
    {
        // The panel is only created once; later calls return the existing one.
        if (lockInputPanel == null)
        {
            // Sub panel used for input locking.
            lockInputPanel = new JPanel();
            lockInputPanel.setLayout(new GridBagLayout());

            // The 'Freerun' option.
            lockToFreerun = createRadioButton(0, translator.translate("lock.freerun"));

            // The 'lock to input 1' option.
            lockToInput01 = createRadioButton(1, translator.translate("lock.input.01"));

            // The 'lock to input 2' option.
            lockToInput02 = createRadioButton(2, translator.translate("lock.input.02"));

            // The 'lock to input 3' option.
            lockToInput03 = createRadioButton(3, translator.translate("lock.input.03"));

            // The 'lock to input 4' option.
            lockToInput04 = createRadioButton(4, translator.translate("lock.input.04"));

            // The 'manual' option.
            lockToManual = createRadioButton(253, translator.translate("lock.manual"));

            // The 'pip' option.
            lockToPip = createRadioButton(254, translator.translate("lock.pip"));

            // The 'Main' option.
            lockToMain = createRadioButton(255, translator.translate("lock.main"));

            // Now create a button group for the radio buttons.
            ButtonGroup group = new ButtonGroup();
            group.add(lockToFreerun);
            group.add(lockToInput01);
            group.add(lockToInput02);
            group.add(lockToInput03);
            group.add(lockToInput04);
            group.add(lockToManual);
            group.add(lockToMain);
            group.add(lockToPip);

            JLabel hz = new JLabel("Hz");

            int row = 0; // Row in the grid bag layout, increased before each new row.
            lockInputPanel.add(lockToFreerun, new GridBagConstraints(0, ++row, 3, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            lockInputPanel.add(lockToInput01, new GridBagConstraints(0, ++row, 3, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            lockInputPanel.add(lockToInput02, new GridBagConstraints(0, ++row, 3, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            lockInputPanel.add(lockToInput03, new GridBagConstraints(0, ++row, 3, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            lockInputPanel.add(lockToInput04, new GridBagConstraints(0, ++row, 3, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            // The manual row spans one column so the frequency spinner and the Hz label fit in
            // columns 1 and 2 of the same row.
            lockInputPanel.add(lockToManual, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            lockInputPanel.add(getManualLockVertFrequencyInput(), new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
            // A larger top inset lines the label up with the text of the taller spinner.
            lockInputPanel.add(hz, new GridBagConstraints(2, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
            lockInputPanel.add(lockToPip, new GridBagConstraints(0, ++row, 3, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            // The last row takes all remaining weight so the options stay packed at the top-left
            // when the panel grows.
            lockInputPanel.add(lockToMain, new GridBagConstraints(0, ++row, 3, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        }

        return lockInputPanel;
    }

    /**
     * Getter for the manual locking frequency input.
     * 
     * @return A JSpinner containing the manual locking frequency spinner.
     */
    private JSpinner getManualLockVertFrequencyInput()
    {
        if (manualLockingFrequencyInput == null)
        {
            // Manual frequency starts at 50 Hz and is limited to 24-60 Hz in steps of 0.001 Hz,
            // matching the three fraction digits shown by the editor.
            SpinnerNumberModel model = new SpinnerNumberModel(50.0, 24.0, 60.0, 0.001);
            manualLockingFrequencyInput = new JSpinner(model);
            manualLockingFrequencyInput.setPreferredSize(new Dimension(80, 25));
            manualLockingFrequencyInput.setMaximumSize(new Dimension(80, 25));
            manualLockingFrequencyInput.setMinimumSize(new Dimension(80, 25));
            manualLockingFrequencyInput.addChangeListener(new ChangeListener()
            {
                @Override
                public void stateChanged(ChangeEvent e)
                {
                    // Any change of the frequency re-applies manual locking (253), so editing the
                    // spinner also selects manual mode on the projector even if another radio
                    // button was selected.
                    doChangedInputLocking(253);
                }
            });

            // Retrieve the editor and configure according to our needs.
            JSpinner.NumberEditor editor = (JSpinner.NumberEditor)manualLockingFrequencyInput.getEditor();
            DecimalFormat format = editor.getFormat();
            // Minimum and maximum are both 3, so values always show three decimals, e.g. 50.000.
            format.setMaximumFractionDigits(3);
            format.setMinimumFractionDigits(3);
            editor.setBackground(new Color(128, 144, 177));
            editor.setForeground(Color.white);
            editor.setAlignmentX(JComponent.LEFT_ALIGNMENT); // Align the editor to the left.
        }
        
        return manualLockingFrequencyInput;
    }

    /**
     * This method helps creating the radio button which has an ActionListener.
     * 
     * @param lockingType The locking type which has to be applied if this button is selected.
     * @param text The text of the button.
     * @return The created radio button.
     */
    private JRadioButton createRadioButton(final int lockingType, String text)
    {
        JRadioButton tmpButton = new JRadioButton(text);
        tmpButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                doChangedInputLocking(lockingType);
            }
        });

        return tmpButton;
    }

    /**
     * This method causes the input locking to be set on the projector.
     */
    private void doChangedInputLocking(int lockingType)
    {
        // While refreshUI is pushing projector values into the controls, the listeners still fire;
        // this guard keeps those programmatic changes from being applied back to the projector.
        if (!refreshingUI)
        {
            // First set the refresh rate in case of changing to manual lock mode.
            if (lockingType == 253)
            {
                getManualLockVertFrequencyInput().setEnabled(true);
                // The spinner value in Hz is scaled by 10000 and truncated to an int, e.g. 50.0 Hz
                // becomes 500000 and 59.94 Hz becomes 599400; refreshUI divides by 10000.0 to turn
                // the stored setting back into Hz.
                int tmpValue = (int)((Double)getManualLockVertFrequencyInput().getValue() * 10000.0);
                projector.setSetting("vertical.refresh.rate", tmpValue);
            }
            else
            {
                // Disable the spinner for manual refresh rate.
                getManualLockVertFrequencyInput().setEnabled(false);
            }
            
            // Then set the input locking.
            try
            {
                // Force apply is switched on only around this call; if applyInputLocking throws,
                // the flag is not reset to false here.
                projector.setForceApply(true);
                projector.applyInputLocking(lockingType);
                projector.setForceApply(false);
            }
            catch (ApplyException e)
            {
                // The failure is only logged; the selected radio button stays as the user left it
                // until the next refreshUI.
                getLogger().error("Could not set input locking.", e);
            }
        }
    }
    
    /*
     * (non-Javadoc)
     * @see com.ralletor.toolset.core.ui.AbstractToolsetPanel#cleanUp()
     */
    @Override
    public void cleanUp()
    {
        // Nothing to do here.
    }

    /*
     * (non-Javadoc)
     * @see com.ralletor.toolset.core.ui.AbstractToolsetPanel#refreshUI()
     */
    @Override
    public void refreshUI()
    {
        refreshingUI = true;
        
        // The spinner is disabled by default and enabled again only when the projector reports
        // manual locking (253).
        getManualLockVertFrequencyInput().setEnabled(false);

        int tmp = projector.getInputLocking();

        // A locking value other than 0-4 or 253-255 leaves the previous radio selection unchanged.
        if (tmp == 0)
        {
            lockToFreerun.setSelected(true);
        }
        else if (tmp == 1)
        {
            lockToInput01.setSelected(true);
        }
        else if (tmp == 2)
        {
            lockToInput02.setSelected(true);
        }
        else if (tmp == 3)
        {
            lockToInput03.setSelected(true);
        }
        else if (tmp == 4)
        {
            lockToInput04.setSelected(true);
        }
        else if (tmp == 253)
        {
            lockToManual.setSelected(true);
            getManualLockVertFrequencyInput().setEnabled(true);
        }
        else if (tmp == 254)
        {
            lockToPip.setSelected(true);
        }
        else if (tmp == 255)
        {
            lockToMain.setSelected(true);
        }
        // The refresh rate setting is stored as Hz times 10000, e.g. 500000 for 50.0 Hz.
        int tmpRefreshRate = projector.getSettingAsInt("vertical.refresh.rate");
        // The spinner value is set even when the lock mode is not manual, and its change listener
        // is muted by refreshingUI being true at this point.
        getManualLockVertFrequencyInput().setValue(tmpRefreshRate/10000.0);

        refreshingUI = false;

    }

    /**
     * Only retrieves the setting; the controls are updated by a later refreshUI call.
     */
    @Override
    public void refreshFromHardware()
    {
        try
        {
            // Retrieve the input locking setting through the apply factory.
            ApplyFactory.getInstance().retrieve(projector, "input.locking");
        }
        catch (Exception e)
        {
            // A failed retrieve is logged at debug level only and not rethrown, so the panel keeps
            // its current values.
            getLogger().debug("Failed to retrieve input locking setting");
        }        
    }
}
