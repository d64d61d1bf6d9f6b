package com.ralletor.plugin.projector.clmwhd.projectionconfig.ui.tabs.adjustment;

import com.ralletor.afw.Framework;
import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.clmwhd.CLMWHDProjectorPlugin;
import com.ralletor.plugin.projector.clmwhd.dao.CLMWHDProjectorDataObject;
import com.ralletor.plugin.projector.clmwhd.projectionconfig.ui.input.CLMWHDInputSettingsDialog;
import com.ralletor.plugin.projector.clmwhd.projectionconfig.ui.tabs.CLMWHDDataFactory;
import com.ralletor.plugin.projector.clmwhd.projectionconfig.ui.tabs.UIFactory;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.RefreshablePanel;
import com.ralletor.util.ui.BaseValueSlider;
import com.ralletor.util.ui.JValueSpinnerSlider;
import com.ralletor.util.ui.SliderAdjustmentListener;
import com.ralletor.util.ui.UIUtils;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Panel containing user input elements that enable the user to adjust the
 * input settings of the projector. Further it provides user input elements
 * which allow to adjust the main window slot, the picture in picture slot,
 * position and size, the zoom of the main window as well as some image
 * adjustments.
 * 
 */
public class CLMWHDLayoutMainPanel extends JPanel implements RefreshablePanel
{

    /**
     * Access to the projector settings goes only through this data object; every apply and
     * retrieve below works on whichever object is currently set.
     */
    private static final long serialVersionUID = 255123568561704908L;

    private Logger logger = Logger.getInstanceFor(this);

    private Translator translator = Translator.getInstanceFor(CLMWHDProjectorPlugin.class);

    private CLMWHDProjectorDataObject clmwhdProjectorDAO;

    private JValueSpinnerSlider mainZoomSlider;

    private JComboBox autoImageAdjustInput;
    private JComboBox aspectInput;
    private JComboBox mainWindowInput;
    private JCheckBox pipOnOffInput;
    private JComboBox pipWindowInput;
    private JComboBox pipPositionInput;
    private JComboBox pipSizeInput;

    private List<String> supportedPIPPositions;

    private JButton autoImageTrigger;
    private JButton inputSettingsTrigger;

    private Dimension comboDimension = new Dimension(180, 24);

    /**
     * Set while values from the data object are pushed into the controls, so the listeners that
     * this causes do not send those same values back to the projector.
     */
    private boolean refreshingUI;

    /**
     * The last even zoom value shown or applied; odd slider values are rounded away from it, in
     * the direction the user moved.
     */
    private int tmpZoomValue;

    /**
     * Creates a new instance of this panel, providing a data object that is
     * used to store and retrieve the shown user settings.
     * 
     * @param clmwhdProjectorDataObject The data object which can be used to evaluate and adjust
     *        settings for the input of the projector.
     */
    public CLMWHDLayoutMainPanel(CLMWHDProjectorDataObject clmwhdProjectorDataObject)
    {
        // The controls are built once here and reused; their lazy getters attach each listener
        // only one time.
        super();
        this.clmwhdProjectorDAO = clmwhdProjectorDataObject;
        initUI();
    }

    /**
     * Initializes the UI components of this panel.
     */
    private void initUI()
    {
        setLayout(new GridBagLayout());
        setOpaque(false);

        int row = 0;
        JPanel windowsPanel = getWindowsPanel();
        add(windowsPanel, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0)); // $codepro.audit.disable
                                                                                                                                                                   // numericLiterals

        JPanel slotsPanel = getSlotsPanel();
        add(slotsPanel, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0)); // $codepro.audit.disable numericLiterals

        JPanel inputSettingsPanel = getInputSettingsPanel();
        add(inputSettingsPanel, new GridBagConstraints(0, ++row, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0)); // $codepro.audit.disable numericLiterals
    }

    /**
     * Creates the panel containing user interface components for the auto
     * image adjustment, the aspect ratio and the main zoom.
     * 
     * @return A panel containing UI components for window adjustments.
     */
    private JPanel getWindowsPanel()
    {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(translator.translate("windows.panel.border"))); //$NON-NLS-1$

        // Image manipulation elements
        JLabel autoImageAdjust = UIFactory.createLabel(translator.translate("auto.image.adjust"));
        JLabel aspect = UIFactory.createLabel(translator.translate("aspect"));
        JLabel zoom = UIFactory.createLabel(translator.translate("main.zoom"));

        int row = 0;
        panel.add(autoImageAdjust, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0)); // $codepro.audit.disable numericLiterals
        panel.add(getAutoImageAdjustInput(), new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0)); // $codepro.audit.disable numericLiterals
        panel.add(getAutoImageButton(), new GridBagConstraints(2, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 30, 0, 0), 0, 0)); // $codepro.audit.disable numericLiterals

        panel.add(aspect, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0)); // $codepro.audit.disable numericLiterals
        panel.add(getAspectInput(), new GridBagConstraints(1, row, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0)); // $codepro.audit.disable numericLiterals

        panel.add(zoom, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 10, 0), 0, 0)); // $codepro.audit.disable numericLiterals
        panel.add(getMainZoomSlider(), new GridBagConstraints(1, row, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 10, 0), 0, 0)); // $codepro.audit.disable numericLiterals

        return panel;
    }

    /**
     * Creates the main zoom slider.
     * 
     * @return The main zoom slider, preinitialized.
     */
    private JValueSpinnerSlider getMainZoomSlider()
    {
        if (mainZoomSlider == null)
        {
            // Range -10..10 with both ends even, so rounding an odd value by one step always stays
            // in range.
            mainZoomSlider = createSlider(-10, 10, 0, 0, "-10", "0", "10");
            mainZoomSlider.setPaintTicks(true, 16, 2); // $codepro.audit.disable numericLiterals
            mainZoomSlider.setToolTipText(this.translator.translate("main.zoom.tooltip"));
            mainZoomSlider.addAdjustmentListener(new SliderAdjustmentListener()
            {
                @Override
                public void sliderAdjusted(BaseValueSlider slider, int value)
                {
                    // Drops slider events caused by refreshUI or by the rounding in
                    // doMainZoomChanged.
                    if (!refreshingUI)
                    {
                        doMainZoomChanged(value);
                    }
                }
            });
        }
        return mainZoomSlider;
    }

    /**
     * Called when the zoom value gets changed on this panel. Applies the
     * main window zoom on the projector.
     * 
     * @param value The new zoom control value.
     */
    private void doMainZoomChanged(int value)
    {
        if (!refreshingUI)
        {
            // Only even values are used; odd values move on in the direction of the change.
            if (value % 2 != 0)
            {
                if (tmpZoomValue > value)
                {
                    value--;
                }
                else
                {
                    value++;
                }
                logger.debug("Adjusting zoom value per step 2 to " + value); //$NON-NLS-1$
            }

            // The guard is raised so that writing the rounded value back to the slider does not
            // call this method again.
            this.refreshingUI = true;
            getMainZoomSlider().setValue(value);
            this.tmpZoomValue = value;
            this.refreshingUI = false;

            // Apply new value
            Framework.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
            try
            {
                // An apply failure is only logged; the slider keeps the new value even though the
                // projector may not have it.
                this.clmwhdProjectorDAO.applySetting("setting.main.zoom", value); //$NON-NLS-1$
            }
            catch (ApplyException e)
            {
                logger.error("Error while applying value for 'setting.main.zoom'.", e); //$NON-NLS-1$
            }
            finally
            {
                Framework.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        }
    }

    /**
     * Creates a spinner slider.
     * 
     * @param min         The minimal allowed value.
     * @param max         The maximal allowed value.
     * @param value       The initial value.
     * @param middle      In case the labels should be displayed, the middle one of the three (left-value-max) optionally displayed labels.
     * @param labelLeft   The label that is displayed next to the minimal value.
     * @param labelMiddle The label that is displayed in the middle between minimal and maximal value.
     * @param labelRight  The label that is displayed next to the maximal value.
     * @return spinner slider according to the given arguments.
     */
    private JValueSpinnerSlider createSlider(int min, int max, int value, int middle, String labelLeft, String labelMiddle, String labelRight)
    {
        JValueSpinnerSlider slider = new JValueSpinnerSlider(SwingConstants.HORIZONTAL, min, max, value); // $codepro.audit.disable numericLiterals
        slider.setAlignmentY(Component.TOP_ALIGNMENT);
        slider.setPaintTicks(true, 16, 2); // $codepro.audit.disable numericLiterals
        slider.setResetOnDoubleClickEnabled(true, SwingConstants.CENTER);
        slider.setAdjustPolicy(1);

        // The label table is set only when all three labels are given; otherwise the slider shows
        // no labels.
        if (labelLeft != null && labelRight != null && labelMiddle != null)
        {
            Hashtable<Integer, JComponent> labels = null;
            labels = new Hashtable<Integer, JComponent>();
            labels.put(min, new JLabel(labelLeft));
            // The middle label goes under the value given as middle, which does not have to be the
            // exact centre of min and max.
            labels.put(middle, new JLabel(labelMiddle));
            labels.put(max, new JLabel(labelRight));

            slider.getSlider().setLabelTable(labels);
            slider.getSlider().setPaintLabels(true);
        }

        return slider;
    }

    /**
     * Creates the "Auto image" button to trigger the auto image function.
     * 
     * @return The button to trigger the auto image command.
     */
    private JButton getAutoImageButton()
    {
        if (autoImageTrigger == null)
        {
            autoImageTrigger = new JButton(this.translator.translate("auto.image.button"));
            autoImageTrigger.setToolTipText(this.translator.translate("auto.image.button.tooltip"));
            autoImageTrigger.setPreferredSize(new Dimension(120, 24)); // $codepro.audit.disable numericLiterals
            autoImageTrigger.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    doAutoImageChanged();
                }
            });
        }
        return autoImageTrigger;
    }

    /**
     * Creates the auto image setting select box.
     * 
     * @return The select box for the auto image setting
     */
    private JComboBox getAutoImageAdjustInput()
    {
        if (autoImageAdjustInput == null)
        {
            autoImageAdjustInput = new JComboBox();
            autoImageAdjustInput.setPreferredSize(this.comboDimension);
            // The selected index 0, 1 or 2 is sent to the projector as the setting value, so these
            // items must stay in this order.
            autoImageAdjustInput.addItem(this.translator.translate("off"));
            autoImageAdjustInput.addItem(this.translator.translate("always"));
            autoImageAdjustInput.addItem(this.translator.translate("auto"));
            autoImageAdjustInput.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    doAutoImageAdjustInputChanged();
                }
            });
        }
        return autoImageAdjustInput;
    }

    /**
     * Creates the aspect ratio setting select box.
     * 
     * @return The select box for the aspect setting
     */
    private JComboBox getAspectInput()
    {
        if (aspectInput == null)
        {
            aspectInput = new JComboBox();
            aspectInput.setPreferredSize(this.comboDimension);

            // add supported values
            List<String> supportedAspectRatios = CLMWHDDataFactory.getSupportedAspectRatios();
            for (String ratio : supportedAspectRatios)
            {
                aspectInput.addItem(ratio);
            }

            aspectInput.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    doAspectInputChanged();
                }
            });
        }
        return aspectInput;
    }

    /**
     * Gets called when the auto image adjust option gets changed. Evaluates
     * the combo box and adjusts the projector settings.
     */
    private void doAutoImageAdjustInputChanged()
    {
        if (!refreshingUI)
        {
            try
            {
                Framework.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
                int index = getAutoImageAdjustInput().getSelectedIndex();
                // The combo index is the setting value sent to the projector.
                this.clmwhdProjectorDAO.applySetting("auto.image.adjust", index); //$NON-NLS-1$
            }
            catch (ApplyException e)
            {
                logger.error("Error while applying value for 'auto.image.adjust'.", e); //$NON-NLS-1$
            }
            finally
            {
                Framework.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        }
    }

    /**
     * Gets called when the aspect option gets changed. Evaluates the combo box
     * and adjusts the projector settings.
     */
    private void doAspectInputChanged()
    {
        if (!refreshingUI)
        {
            try
            {
                Framework.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
                int index = getAspectInput().getSelectedIndex();
                // The combo index is sent as the aspect value; refreshUIAspectSetting selects the
                // index read back in the same way.
                this.clmwhdProjectorDAO.applySetting("setting.aspect", index); //$NON-NLS-1$

                // refresh some things on the projector / ui
                refreshFromHardwareAspectSetting();
                refreshUIAspectSetting();
            }
            catch (ApplyException e)
            {
                logger.error("Error while applying value for 'setting.aspect'.", e); //$NON-NLS-1$
            }
            finally
            {
                Framework.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        }
    }

    /**
     * Creates the panel containing user interface components that enable the
     * user to adjust the settings concerning image windows, such as the
     * picture in picture true/false flag, as well as the position and the
     * size of the PIP window.
     * 
     * @return A panel containing UI components for adjusting layout settings.
     */
    private JPanel getSlotsPanel()
    {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(translator.translate("slots.panel.border"))); //$NON-NLS-1$

        // SLOTS layout setting
        JLabel mainWindow = UIFactory.createLabel(translator.translate("main.window"));
        JLabel pipWindow = UIFactory.createLabel(translator.translate("pip.window"));
        JLabel pipPosition = UIFactory.createLabel(translator.translate("pip.position"));
        JLabel pipSize = UIFactory.createLabel(translator.translate("pip.size"));

        int row = 0;
        panel.add(mainWindow, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0)); // $codepro.audit.disable numericLiterals
        panel.add(getMainWindowInput(), new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0)); // $codepro.audit.disable numericLiterals

        JCheckBox pipOnOffInput = getPIPOnOffInput();
        panel.add(pipOnOffInput, new GridBagConstraints(0, ++row, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(20, 17, 0, 0), 0, 0)); // $codepro.audit.disable numericLiterals
        panel.add(pipWindow, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0)); // $codepro.audit.disable numericLiterals
        panel.add(getPIPWindowInput(), new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0)); // $codepro.audit.disable numericLiterals

        panel.add(pipPosition, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0)); // $codepro.audit.disable numericLiterals
        panel.add(getPIPPositionInput(), new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0)); // $codepro.audit.disable numericLiterals

        panel.add(pipSize, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 10, 0), 0, 0)); // $codepro.audit.disable numericLiterals
        panel.add(getPIPSizeInput(), new GridBagConstraints(1, row, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 10, 0), 0, 0)); // $codepro.audit.disable numericLiterals

        return panel;
    }

    /**
     * Creates the main window select box.
     * 
     * @return The select box for the main window slot selection.
     */
    private JComboBox getMainWindowInput()
    {
        if (mainWindowInput == null)
        {
            this.mainWindowInput = new JComboBox();
            this.mainWindowInput.setPreferredSize(this.comboDimension);
            // The slots come from the data object given at creation; setProjector does not rebuild
            // these items.
            for (String slot : CLMWHDDataFactory.getSupportedMainSlots(clmwhdProjectorDAO))
            {
                this.mainWindowInput.addItem(slot);
            }
            this.mainWindowInput.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    doMainWindowSlotChanged();
                }
            });
        }
        return mainWindowInput;
    }

    /**
     * Creates the PIP window select box.
     * 
     * @return The select box for the PIP window slot selection.
     */
    private JComboBox getPIPWindowInput()
    {
        if (pipWindowInput == null)
        {
            this.pipWindowInput = new JComboBox();
            this.pipWindowInput.setPreferredSize(this.comboDimension);
            for (String slot : CLMWHDDataFactory.getSupportedPIPSlots(clmwhdProjectorDAO))
            {
                this.pipWindowInput.addItem(slot);
            }
            this.pipWindowInput.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    doPIPWindowSlotChanged();
                }
            });
        }
        return pipWindowInput;
    }

    /**
     * Creates a check box to enable and disable the picture in picture feature
     * of the projector.
     * 
     * @return The check box to enable/disable the PIP feature.
     */
    private JCheckBox getPIPOnOffInput()
    {
        if (pipOnOffInput == null)
        {
            this.pipOnOffInput = new JCheckBox(this.translator.translate("enable.pip"));
            this.pipOnOffInput.setOpaque(false);
            this.pipOnOffInput.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    doPIPOnOfChanged();
                }
            });
        }
        return pipOnOffInput;
    }

    /**
     * Creates the PIP position select box.
     * 
     * @return The select box for the PIP window position selection.
     */
    private JComboBox getPIPPositionInput()
    {
        if (pipPositionInput == null)
        {
            this.pipPositionInput = new JComboBox();
            this.pipPositionInput.setPreferredSize(this.comboDimension);
            // The list order defines the index sent as the position setting.
            for (String pipPosition : getSupportedPIPPositions())
            {
                this.pipPositionInput.addItem(pipPosition);
            }
            this.pipPositionInput.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    doPIPPositionChanged();
                }
            });
        }
        return pipPositionInput;
    }

    /**
     * Creates the PIP size select box.
     * 
     * @return The select box for the PIP window size selection.
     */
    private JComboBox getPIPSizeInput()
    {
        if (pipSizeInput == null)
        {
            this.pipSizeInput = new JComboBox();
            this.pipSizeInput.setPreferredSize(this.comboDimension);
            // The index 0, 1 or 2 is sent as the size setting, so this order has to match the
            // projector values.
            this.pipSizeInput.addItem(this.translator.translate("pip.size.small"));
            this.pipSizeInput.addItem(this.translator.translate("pip.size.medium"));
            this.pipSizeInput.addItem(this.translator.translate("pip.size.large"));
            this.pipSizeInput.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    doPIPSizeChanged();
                }
            });
        }
        return pipSizeInput;
    }

    /**
     * Called when the main window slot has been selected by the user. Evaluates
     * the new setting and applies the selected slot to the projector.
     */
    private void doMainWindowSlotChanged()
    {
        if (!this.refreshingUI)
        {
            try
            {
                Framework.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
                // Combo indices start at 0 and slot settings start at 1, so index 0 is sent as 1;
                // refreshUI subtracts the 1 again.
                this.clmwhdProjectorDAO.applySetting("setting.main.select", getMainWindowInput().getSelectedIndex() + 1); //$NON-NLS-1$
            }
            catch (ApplyException e)
            {
                logger.error("Error while applying value for 'setting.main.select'.", e); //$NON-NLS-1$
            }
            finally
            {
                Framework.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        }
    }

    /**
     * Called when the PIP window slot gets selected. Evaluates the
     * window slot position and applies it to the projector.
     */
    private void doPIPWindowSlotChanged()
    {
        if (!this.refreshingUI)
        {
            Framework.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
            try
            {
                // Sent 1-based, as for the main slot.
                this.clmwhdProjectorDAO.applySetting("setting.pip.select", getPIPWindowInput().getSelectedIndex() + 1); //$NON-NLS-1$

                // refresh some things on the projector / ui after pip select has been applied
                try
                {
                    // Reads the selection back right after applying it. A failed read is only
                    // logged, and the UI is still refreshed from whatever the data object now
                    // holds.
                    ApplyFactory.getInstance().retrieve(this.clmwhdProjectorDAO, "setting.pip.select"); //$NON-NLS-1$
                }
                catch (Exception e)
                {
                    logger.debug("Failed to retrieve pip select setting: " + e.getMessage()); //$NON-NLS-1$
                }
                finally
                {
                    // refreshUI raises refreshingUI itself, so refilling the combos here does not
                    // apply anything again.
                    refreshUI();
                }
            }
            catch (ApplyException e)
            {
                logger.error("Error while applying value for 'setting.pip.select'.", e); //$NON-NLS-1$
            }
            finally
            {
                Framework.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        }
    }

    /**
     * Evaluates the checkbox state of the picture in picture feature
     * option and adjusts the projector setting.
     */
    private void doPIPOnOfChanged()
    {
        if (!this.refreshingUI)
        {
            try
            {
                Framework.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
                // The checkbox state is sent as a boolean.
                this.clmwhdProjectorDAO.applySetting("setting.pip.enable", getPIPOnOffInput().isSelected()); //$NON-NLS-1$
            }
            catch (ApplyException e)
            {
                logger.error("Error while applying value for 'setting.pip.enable'.", e); //$NON-NLS-1$
            }
            finally
            {
                Framework.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        }

        // This runs even while refreshingUI is set: the PIP window, position and size combos are
        // always enabled only while PIP is checked.
        getPIPWindowInput().setEnabled(getPIPOnOffInput().isSelected());
        getPIPPositionInput().setEnabled(getPIPOnOffInput().isSelected());
        getPIPSizeInput().setEnabled(getPIPOnOffInput().isSelected());

        // refresh some things on the projector / ui
        if (getPIPOnOffInput().isSelected())
        {
            refreshFromHardwarePIPSettings();
            refreshUIPIPSetting();
        }
    }

    /**
     * Evaluates the selected pip position and applies it to the projector
     * as new setting.
     */
    private void doPIPPositionChanged()
    {
        if (!this.refreshingUI)
        {
            try
            {
                Framework.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
                // The position index follows the order of getSupportedPIPPositions.
                this.clmwhdProjectorDAO.applySetting("setting.pip.position", getPIPPositionInput().getSelectedIndex()); //$NON-NLS-1$
            }
            catch (ApplyException e)
            {
                logger.error("Error while applying value for 'setting.pip.position'.", e); //$NON-NLS-1$
            }
            finally
            {
                Framework.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        }
    }

    /**
     * Evaluates the selected pip size and applies it to the projector
     * as new setting.
     */
    private void doPIPSizeChanged()
    {
        if (!this.refreshingUI)
        {
            try
            {
                Framework.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
                this.clmwhdProjectorDAO.applySetting("setting.pip.size", getPIPSizeInput().getSelectedIndex()); //$NON-NLS-1$
            }
            catch (ApplyException e)
            {
                logger.error("Error while applying value for 'setting.pip.size'.", e); //$NON-NLS-1$
            }
            finally
            {
                Framework.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        }
    }

    /**
     * @return A list containing all supported PIP window positions.
     */
    private List<String> getSupportedPIPPositions()
    {
        if (supportedPIPPositions == null)
        {
            // Built once and cached; the order of the translated entries is the position index
            // used by the projector.
            supportedPIPPositions = new ArrayList<String>();
            supportedPIPPositions.add(this.translator.translate("pip.position.top.left"));
            supportedPIPPositions.add(this.translator.translate("pip.position.top.right"));
            supportedPIPPositions.add(this.translator.translate("pip.position.bottom.left"));
            supportedPIPPositions.add(this.translator.translate("pip.position.bottom.right"));
        }
        return supportedPIPPositions;
    }

    /**
     * Creates the panel containing user interface components that enable
     * user action to open a dialog to adjust all input settings of the
     * projectors input.
     * 
     * @return A panel that can be inserted in the UI to adjust all settings of the inputs of the projector.
     */
    private JPanel getInputSettingsPanel()
    {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(translator.translate("input.settings.border"))); //$NON-NLS-1$

        int row = 0;
        JButton inputSettingsButton = getInputSettingsButton();
        panel.add(inputSettingsButton, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 8, 0), 0, 0)); // $codepro.audit.disable
                                                                                                                                                                       // numericLiterals

        return panel;
    }

    /**
     * @return The button that triggers the user to open a dialog where all input settings can be adjusted.
     */
    private JButton getInputSettingsButton()
    {
        if (inputSettingsTrigger == null)
        {
            inputSettingsTrigger = new JButton(this.translator.translate("button.adjust.input.settings"));
            inputSettingsTrigger.setPreferredSize(new Dimension(140, 24)); // $codepro.audit.disable numericLiterals
            inputSettingsTrigger.setToolTipText(this.translator.translate("button.adjust.input.settings.tooltip"));
            inputSettingsTrigger.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    doInputSettings();
                }
            });
        }
        return inputSettingsTrigger;
    }

    /**
     * Gets called when the user wants to change the input settings. Will open
     * a dialog that allows for changing all settings of the selected input of
     * the projector.
     */
    private void doInputSettings()
    {
        Framework.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
        try
        {
            // Checks availability again before deciding, so the choice below does not rest on an
            // old flag. If the read fails, the flag already held by the data object is used.
            ApplyFactory.getInstance().retrieve(this.clmwhdProjectorDAO, "check.input.available"); //$NON-NLS-1$
        }
        catch (Exception e)
        {
            logger.error("Could not retrieve input availability.", e); //$NON-NLS-1$
        }

        // only open if input is available
        if (this.clmwhdProjectorDAO.isInputAvailable())
        {
            CLMWHDInputSettingsDialog dialog = new CLMWHDInputSettingsDialog(this.clmwhdProjectorDAO);
            UIUtils.center(dialog, Framework.getParentFrame());
            dialog.setVisible(true);
        }
        else
        {
            logger.debug("no input source connected, no input manipulation possible"); //$NON-NLS-1$
            MessageDialog.showInfoDialog(this.translator.translate("no.input.connected"));
        }
        // The cursor is reset on both paths. This line is not in a finally block.
        Framework.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Gets called when the user wants to apply the auto image function to the
     * projector. Will trigger the execution on the projector.
     */
    private void doAutoImageChanged()
    {
        Framework.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
        // The auto image function is sent as a one-off command object built on the current
        // projector data object, not as a stored setting.
        CommandDataObject commandDAO = new CommandDataObject(this.clmwhdProjectorDAO, "auto.img"); //$NON-NLS-1$
        try
        {
            ApplyFactory.getInstance().apply(commandDAO, "all"); //$NON-NLS-1$
        }
        catch (Exception e)
        {
            // A failure is logged without the exception and is not shown to the user.
            logger.error("Could not execute auto image."); //$NON-NLS-1$
            // The finally block still restores the cursor after this return.
            return;
        }
        finally
        {
            Framework.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * Sets the projector data object that is used to store and retrieve
     * all projector settings.
     * 
     * @param clmwhdProjectorDAO The new projector data object to be used.
     */
    public void setProjector(CLMWHDProjectorDataObject clmwhdProjectorDAO)
    {
        // Only the data object is replaced; controls whose items were built from the old object
        // keep those items until the panel is rebuilt.
        this.clmwhdProjectorDAO = clmwhdProjectorDAO;
    }

    /**
     * All controls are filled from values already in the data object; nothing is read from the
     * device here. refreshingUI is raised for the whole method so that no setter sends a value
     * back.
     */
    @Override
    public synchronized void refreshUI()
    {
        this.refreshingUI = true;
        try
        {
        int index = this.clmwhdProjectorDAO.getMainSelect();
        // The stored main slot is 1-based. Only values below 9 are shown; for 9 and above the
        // current selection is left unchanged.
        if (index < 9)
        {
            getMainWindowInput().setSelectedIndex(index - 1);
        }

        boolean pipEnabled = this.clmwhdProjectorDAO.isPipEnabled();
        getPIPOnOffInput().setSelected(pipEnabled);
        // In standby the enabled state of the PIP combos is left as it was; only their selected
        // values are refreshed.
        if (!this.clmwhdProjectorDAO.isDeviceInStandby())
        {
            getPIPWindowInput().setEnabled(pipEnabled);
            getPIPPositionInput().setEnabled(pipEnabled);
            getPIPSizeInput().setEnabled(pipEnabled);
        }
        // The PIP values are shown even when PIP is off; the combos are then just disabled.
        refreshUIPIPSetting();

        index = this.clmwhdProjectorDAO.getAutoImageAdjust();
        // An index outside the combo items leaves the current selection as it is.
        if (index < getAutoImageAdjustInput().getItemCount())
        {
            getAutoImageAdjustInput().setSelectedIndex(index);
        }

        refreshUIAspectSetting();

        index = this.clmwhdProjectorDAO.getMainZoom();
        getMainZoomSlider().setValue(index);
        // Resets the zoom rounding base to the device value, so the next odd step is rounded from
        // here.
        this.tmpZoomValue = index;

        } finally
        {
            this.refreshingUI = false;
        }
    }

    /**
     * Refreshes the aspect setting on the UI, since the combo box depends on
     * the actual connected device.
     */
    private void refreshUIAspectSetting()
    {
        // The aspect values depend on the connected input. With no input the combo is disabled;
        // this method never enables it again.
        if (this.clmwhdProjectorDAO.isInputAvailable())
        {
            int index = this.clmwhdProjectorDAO.getAspectRatio();
            // An index outside the combo items leaves the current selection as it is.
            if (index < getAspectInput().getItemCount())
            {
                getAspectInput().setSelectedIndex(index);
            }
        }
        else
        {
            getAspectInput().setEnabled(false);
        }
    }

    /**
     * Refreshes the UI PIP setting components.
     */
    private void refreshUIPIPSetting()
    {
        int index = this.clmwhdProjectorDAO.getPIPSelect();
        // The stored PIP slot is 1-based, like the main slot; position and size are 0-based
        // indices.
        getPIPWindowInput().setSelectedIndex(index - 1);

        index = this.clmwhdProjectorDAO.getPIPPosition();
        if (index < getPIPPositionInput().getItemCount())
        {
            getPIPPositionInput().setSelectedIndex(index);
        }
        index = this.clmwhdProjectorDAO.getPIPSize();
        if (index < getPIPSizeInput().getItemCount())
        {
            getPIPSizeInput().setSelectedIndex(index);
        }
    }

    /**
     * Every read is tried on its own, and a failure is only logged, so a single failed read does
     * not stop the rest. Values that are not read keep what the data object held before.
     */
    @Override
    public void refreshFromHardware()
    {
        // read the current settings from the hardware
        try
        {
            ApplyFactory.getInstance().retrieve(this.clmwhdProjectorDAO, "auto.image.adjust"); //$NON-NLS-1$
        }
        catch (Exception e)
        {
            logger.debug("Failed to retrieve auto image adjust setting: " + e.getMessage()); //$NON-NLS-1$
        }

        try
        {
            // Must come before the aspect read, because refreshFromHardwareAspectSetting skips
            // that read when no input is reported.
            ApplyFactory.getInstance().retrieve(this.clmwhdProjectorDAO, "check.input.available"); //$NON-NLS-1$
        }
        catch (Exception e)
        {
            logger.error("Could not retrieve input availability.", e); //$NON-NLS-1$
        }

        refreshFromHardwareAspectSetting();

        try
        {
            ApplyFactory.getInstance().retrieve(this.clmwhdProjectorDAO, "setting.main.zoom"); //$NON-NLS-1$
        }
        catch (Exception e)
        {
            logger.debug("Failed to retrieve main zoom setting: " + e.getMessage()); //$NON-NLS-1$
        }

        try
        {
            ApplyFactory.getInstance().retrieve(this.clmwhdProjectorDAO, "setting.main.select"); //$NON-NLS-1$
        }
        catch (Exception e)
        {
            logger.debug("Failed to retrieve main select setting: " + e.getMessage()); //$NON-NLS-1$
        }

        try
        {
            // Must come before the PIP detail reads, because whether they run depends on this
            // flag.
            ApplyFactory.getInstance().retrieve(this.clmwhdProjectorDAO, "setting.pip.enable"); //$NON-NLS-1$
        }
        catch (Exception e)
        {
            logger.debug("Failed to retrieve pip enabled setting: " + e.getMessage()); //$NON-NLS-1$
        }

        // depending on value, update other values too
        if (this.clmwhdProjectorDAO.isPipEnabled())
        {
            refreshFromHardwarePIPSettings();
        }

    }

    /**
     * Refreshes the aspect hardware settings, since the combo box depends on
     * the actual connected device.
     */
    private void refreshFromHardwareAspectSetting()
    {
        // With no input, the aspect is not read and keeps its previous value in the data object.
        if (this.clmwhdProjectorDAO.isInputAvailable())
        {
            try
            {
                ApplyFactory.getInstance().retrieve(this.clmwhdProjectorDAO, "setting.aspect"); //$NON-NLS-1$
            }
            catch (Exception e)
            {
                logger.debug("Failed to retrieve aspect setting: " + e.getMessage()); //$NON-NLS-1$
            }
        }
    }

    /**
     * Refreshes the PIP hardware settings.
     */
    private void refreshFromHardwarePIPSettings()
    {
        try
        {
            ApplyFactory.getInstance().retrieve(this.clmwhdProjectorDAO, "setting.pip.select"); //$NON-NLS-1$
        }
        catch (Exception e)
        {
            logger.debug("Failed to retrieve pip select setting: " + e.getMessage()); //$NON-NLS-1$
        }
        try
        {
            ApplyFactory.getInstance().retrieve(this.clmwhdProjectorDAO, "setting.pip.position"); //$NON-NLS-1$
        }
        catch (Exception e)
        {
            logger.debug("Failed to retrieve pip position setting: " + e.getMessage()); //$NON-NLS-1$
        }
        try
        {
            ApplyFactory.getInstance().retrieve(this.clmwhdProjectorDAO, "setting.pip.size"); //$NON-NLS-1$
        }
        catch (Exception e)
        {
            logger.debug("Failed to retrieve pip size setting: " + e.getMessage()); //$NON-NLS-1$
        }
    }

    /**
     * Enables or disables every control for the panel as a whole.
     */
    @Override
    public void setEnabled(boolean enabled)
    {
        getAutoImageButton().setEnabled(enabled);
        getInputSettingsButton().setEnabled(enabled);

        getMainZoomSlider().setEnabled(enabled);

        getAutoImageAdjustInput().setEnabled(enabled);
        getAspectInput().setEnabled(enabled);
        getMainWindowInput().setEnabled(enabled);
        getPIPOnOffInput().setEnabled(enabled);
        getPIPSizeInput().setEnabled(enabled);

        // The PIP window and position combos are only ever disabled here. Their enabled state
        // otherwise follows the PIP checkbox, through doPIPOnOfChanged and refreshUI.
        if (!enabled) {
            getPIPWindowInput().setEnabled(enabled);
            getPIPPositionInput().setEnabled(enabled);
        }
    }

}
