/*
 * Input settings panel for this projector family. It lays out seven adjustment boxes and an auto
 * adjust button, shows the aspect ratio, color temperature, input balance and auto align controls,
 * and hides the data path and interlaced controls. Each control handler opens the matching dialog,
 * owned by the parent input settings dialog, and marks the panel's data as changed when that
 * dialog reports a change. Auto contrast and auto align call the input data object, log any
 * failure, and queue a refresh on the Swing event thread. refreshUI lets the base class redraw
 * first, then sets the auto align button from the input's signal and source type.
 */
package com.ralletor.plugin.projector.clm.projectionconfig.ui.input;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.clm.CLMProjectorPlugin;
import com.ralletor.plugin.projector.clm.dao.CLMInputDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.ui.input.DefaultInputSettingsPanel;
import com.ralletor.ptoolset.core.ui.input.InputBalanceDialog;
import com.ralletor.ptoolset.core.ui.input.InputSettingPropertyBox;
import com.ralletor.toolset.core.apply.ApplyException;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class CLMInputSettingPanel extends DefaultInputSettingsPanel {
    
    /**
     * The generated serialVersionUID
     */
    private static final long serialVersionUID = -1293043033812470310L;
    
    /**
     * Get an instance of the translator
     */
    private static Translator translator = Translator.getInstanceFor(CLMProjectorPlugin.class);
    
    
    /**
     * Keys must match those put into settingsBoxes in buildSettingsAdjustmentPanel.
     */
    private static final String[] SUPPORTED_SETTINGS = {
        "input.contrast",
        "input.brightness",
        "input.saturation",
        "input.phase",
        "input.sharpness",
        "input.noisereduction",
        "input.tint"
    };
    
    /**
     * A reference to the parent dialog
     */
    private CLMInputSettingsDialog parentDlg;
    
    /**
     * Created in buildSettingsAdjustmentPanel and placed on the contrast row; it stays null until
     * that method has run.
     */
    private JButton btAutoContrast;

    
    /**
     * Constructor
     * @param inputDAO the input data object
     * @param parent reference to the parent dialog
     */
    public CLMInputSettingPanel(ProjectorInputDataObject inputDAO, CLMInputSettingsDialog parent) {
        // The second argument goes to the base panel unchanged. parentDlg is assigned only after
        // super returns, so it is still null while the base constructor runs.
        super(inputDAO, 0);
        this.parentDlg = parent;
    }

    
    /**
     * Automatically adjusts contrast and brightness, then refreshes the UI.
     */
    private void onAutoAdjustContrastPressed() {
        
        // The cast requires the panel's data object to be a CLMInputDataObject; any other type
        // throws ClassCastException here, before anything is applied.
        CLMInputDataObject clmInput = (CLMInputDataObject) inputDAO;
        
        // Any exception from the apply is logged by its message only and is not rethrown, so this
        // handler shows the user no error.
        try {
            clmInput.applyAutoContrastBrightness();
        } catch (Exception e) {
            getLogger().error("Failed to auto ajdust contrast/brightness: " + e.getMessage());
        }
        
        // The refresh is queued on the event dispatch thread and runs whether the apply succeeded
        // or failed, so the panel is redrawn in both cases.
        Runnable r = new Runnable() {
            public void run() {
                refreshUI();
            }
        };
        SwingUtilities.invokeLater(r);
    }

    
    /* (non-Javadoc)
     * @see com.ralletor.ptoolset.core.ui.input.InputSettingsPanel#getSupportedInputSettings()
     */
    @Override
    protected String[] getSupportedInputSettings() {
        // Returns the shared static array itself, so a caller that writes into it changes what
        // every instance of this panel reports.
        return SUPPORTED_SETTINGS;
    }

    
    /* (non-Javadoc)
     * @see com.ralletor.ptoolset.core.ui.input.InputSettingsPanel#checkShowAspectRatioControl()
     */
    @Override
    protected boolean checkShowAspectRatioControl() {
        // Aspect ratio, color temperature, input balance and auto align controls are shown for
        // this panel; data path and interlaced controls are hidden.
        return true;
    }

    
    /* (non-Javadoc)
     * @see com.ralletor.ptoolset.core.ui.input.InputSettingsPanel#checkShowColorTemperatureControl()
     */
    @Override
    protected boolean checkShowColorTemperatureControl() {
        return true;
    }

    
    /* (non-Javadoc)
     * @see com.ralletor.ptoolset.core.ui.input.InputSettingsPanel#checkShowDataPathControl()
     */
    @Override
    protected boolean checkShowDataPathControl() {
        return false;
    }

    
    /* (non-Javadoc)
     * @see com.ralletor.ptoolset.core.ui.input.InputSettingsPanel#checkShowInputBalanceControl()
     */
    @Override
    protected boolean checkShowInputBalanceControl() {
        return true;
    }

    
    /* (non-Javadoc)
     * @see com.ralletor.ptoolset.core.ui.input.InputSettingsPanel#checkShowInterlacedControl()
     */
    @Override
    protected boolean checkShowInterlacedControl() {
        return false;
    }

    
    /* (non-Javadoc)
     * @see com.ralletor.ptoolset.core.ui.input.InputSettingsPanel#onAspectRatioControl()
     */
    @Override
    protected void onAspectRatioControl() {
        // The owner is the parent settings dialog rather than this panel, because the aspect ratio
        // dialog's constructor takes a CLMInputSettingsDialog.
        CLMAspectRatioDialog dialog = new CLMAspectRatioDialog(parentDlg, inputDAO);
        dialog.setVisible(true);
        
        // hasChanged is read once setVisible returns. This handler can only raise the panel's
        // data-changed flag and never clears it.
        if (dialog.hasChanged())
            setDataChanged(true);
    }

    
    /* (non-Javadoc)
     * @see com.ralletor.ptoolset.core.ui.input.InputSettingsPanel#onColorTemperatureControl()
     */
    @Override
    protected void onColorTemperatureControl() {
        // Same pattern as the aspect ratio handler, using the color balance dialog, which applies
        // a color temperature file.
        CLMInputColorBalanceDialog dialog = new CLMInputColorBalanceDialog(parentDlg, inputDAO);
        dialog.setVisible(true);
        
        if (dialog.hasChanged())
            setDataChanged(true);
    }

    
    /* (non-Javadoc)
     * @see com.ralletor.ptoolset.core.ui.input.InputSettingsPanel#onInputBalanceControl()
     */
    @Override
    protected void onInputBalanceControl() {
        InputBalanceDialog dialog = new InputBalanceDialog(parentDlg, inputDAO);
        // Unlike the other two dialogs, the balance dialog is also given this panel, so it holds a
        // reference back to the settings panel it was opened from.
        dialog.setParentInputSettingsPanel(this);
        dialog.setVisible(true);
        
        if (dialog.hasChanged())
            setDataChanged(true);        
    }
    
    
    /**
     * Makes the auto align control available; whether btAutoAlign is enabled is decided in
     * refreshUI.
     */
    protected boolean checkShowAutoAlignControl() {
        return true;
    }

    
    /**
     * Applies auto alignment on the input and refreshes the UI.
     */
    protected void onAutoAlignControl() {
        // Same cast precondition as auto contrast: the data object must be a CLMInputDataObject.
        CLMInputDataObject clmInput = (CLMInputDataObject) inputDAO;
        
        // Only connection and apply failures are caught, and both are logged with their stack
        // trace. Any other exception propagates and skips the queued refresh.
        try {
            clmInput.applyAutoAlign();
        } catch (ConnectionException e) {
            getLogger().error("Error while trying Auto alignment.", e);
        } catch (ApplyException e) {
            getLogger().error("Error while trying Auto alignment.", e);
        }
        
        // Queued on the event dispatch thread so that refreshUI runs after this handler returns
        // and re-evaluates the auto align button as well.
        Runnable refreshUIThread = new Runnable() {
            public void run() {
                refreshUI();
            }
        };
        SwingUtilities.invokeLater(refreshUIThread);
    }


    @Override
    public synchronized void refreshUI() {
        
        // The base refresh runs first so that the enabled state and tooltip set below take
        // precedence over any state it leaves on btAutoAlign.
        super.refreshUI();
        // The signal is checked before the source type. For example, with hasSignal false and
        // isVideoSource true, the button is disabled with the no-signal tooltip.
        if (!inputDAO.hasSignal()) {
            //no signal available
            btAutoAlign.setEnabled(false);
            btAutoAlign.setToolTipText(translator.translate("Auto alignment is not available when there's no signal."));
            this.getLogger().debug("Auto alignment is not available when there's no signal.");
        } else if (inputDAO.isVideoSource()) {
            //video sources are not supported
            btAutoAlign.setEnabled(false);
            btAutoAlign.setToolTipText(translator.translate("Auto alignment is not available for video sources."));
            this.getLogger().debug("Auto alignment is not available for video sources.");
        } else {
            btAutoAlign.setEnabled(true);
            // A null tooltip removes any tooltip left on the button by an earlier disabled state.
            btAutoAlign.setToolTipText(null);
            this.getLogger().debug("Auto alignment is available.");
        }
    }
    
    
    
    /**
     * Creates and adds all input settings adjustment elements to the 
     * adjustments panel. Returns the panel container.
     */
    protected Container buildSettingsAdjustmentPanel() {
        // the panel container
        JPanel inputSettingsAdjPanel = new JPanel();
        inputSettingsAdjPanel.setLayout(new GridBagLayout());

        JLabel inputLabel = null;        
        GridBagConstraints lblConstraints = new GridBagConstraints();
        lblConstraints.gridx = 0;
        lblConstraints.gridwidth = 1;
        lblConstraints.weightx = 0.0;
        lblConstraints.weighty = 0.0;
        lblConstraints.anchor = GridBagConstraints.LINE_END;
        
        GridBagConstraints sliderConstraints = new GridBagConstraints();
        sliderConstraints.gridx = 1;
        sliderConstraints.gridwidth = 1;
        sliderConstraints.weightx = 1.0;
        sliderConstraints.weighty = 1.0;
        sliderConstraints.anchor = GridBagConstraints.LINE_START;
        
        // Each label text is translated through the plugin translator, then right-aligned by
        // createInputLabel.
        JLabel labelContrast = createInputLabel(translator.translate("contrast"));
        JLabel labelBrightness = createInputLabel(translator.translate("brightness"));
        JLabel labelSaturation = createInputLabel(translator.translate("saturation"));
        JLabel labelSharpness = createInputLabel(translator.translate("sharpness"));
        JLabel labelPhase = createInputLabel(translator.translate("phase"));
        JLabel labelNoiseReduction = createInputLabel(translator.translate("noise reduction"));
        JLabel labelTint = createInputLabel(translator.translate("tint"));

        // create the property boxes        
        InputSettingPropertyBox propBoxContrast = new InputSettingPropertyBox(null, 0, 255, 127, 0);
        InputSettingPropertyBox propBoxBrightness = new InputSettingPropertyBox(null, 0, 255, 127, 0);
        InputSettingPropertyBox propBoxSaturation = new InputSettingPropertyBox(null, 0, 255, 127, 0);
        InputSettingPropertyBox propBoxSharpness = new InputSettingPropertyBox(null, 0, 32, 16, 0);
        InputSettingPropertyBox propBoxNoiseReduction = new InputSettingPropertyBox(null, 0, 63, 0, 0);
        InputSettingPropertyBox propBoxTint = new InputSettingPropertyBox(null, 0, 255, 0, 0);

        propBoxContrast.setEnabled(false);
        propBoxBrightness.setEnabled(false);
        propBoxSaturation.setEnabled(false);
        propBoxSharpness.setEnabled(false);
        propBoxNoiseReduction.setEnabled(false);
        propBoxTint.setEnabled(false);
        
        // Phase is created separately but is put into settingsBoxes with the other settings.
        InputSettingPropertyBox propBoxPhase = new InputSettingPropertyBox(null, 0, 31, 0, 0);
        propBoxPhase.setEnabled(false);
        
        // add the property boxes to the property boxes table
        settingsBoxes.put("input.contrast", propBoxContrast);
        settingsBoxes.put("input.brightness", propBoxBrightness);
        settingsBoxes.put("input.saturation", propBoxSaturation);
        settingsBoxes.put("input.sharpness", propBoxSharpness);
        settingsBoxes.put("input.noisereduction", propBoxNoiseReduction);
        settingsBoxes.put("input.tint", propBoxTint);
        settingsBoxes.put("input.phase", propBoxPhase);

        // The button delegates to onAutoAdjustContrastPressed and sits in a third grid column that
        // only the contrast row uses.
        btAutoContrast = new JButton(translator.translate("Auto adjust"));
        btAutoContrast.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onAutoAdjustContrastPressed();
            }
        });
        
        
        // row is incremented before each row is filled, so the first row used is 1 and grid row 0
        // stays empty. Display order is contrast, brightness, saturation, sharpness, phase, noise
        // reduction, tint, regardless of the order in SUPPORTED_SETTINGS.
        int row = 0;
        
        row++;
        // Labels go in column 0, anchored east with a 5 pixel left inset, and boxes go in column
        // 1, anchored west. Every row has a 5 pixel bottom gap, and with zero weights and no fill
        // each component keeps its preferred size.
        inputSettingsAdjPanel.add(labelContrast, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
        inputSettingsAdjPanel.add(propBoxContrast, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        inputSettingsAdjPanel.add(btAutoContrast, new GridBagConstraints(2, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

        row++;
        inputSettingsAdjPanel.add(labelBrightness, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
        inputSettingsAdjPanel.add(propBoxBrightness, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        
        row++;
        inputSettingsAdjPanel.add(labelSaturation, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
        inputSettingsAdjPanel.add(propBoxSaturation, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        
        row++;
        inputSettingsAdjPanel.add(labelSharpness, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
        inputSettingsAdjPanel.add(propBoxSharpness, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

        row++;
        inputSettingsAdjPanel.add(labelPhase, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
        inputSettingsAdjPanel.add(propBoxPhase, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

        row++;
        inputSettingsAdjPanel.add(labelNoiseReduction, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
        inputSettingsAdjPanel.add(propBoxNoiseReduction, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

        row++;
        inputSettingsAdjPanel.add(labelTint, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
        inputSettingsAdjPanel.add(propBoxTint, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        
        // add the listener to the property boxes' spinner/sliders
        Iterator<String> iter = settingsBoxes.keySet().iterator();
        // The loop covers every entry in settingsBoxes at this point, so each box reports spinner
        // or slider changes to this panel as its adjustment listener. The cast fails for any entry
        // of another type.
        while  (iter.hasNext()) {
            String setting = iter.next();
            InputSettingPropertyBox propsBox = (InputSettingPropertyBox) settingsBoxes.get(setting);
            // Only boxes in settingsBoxes get this panel as an adjustment listener.
            propsBox.getSpinnerSlider().addAdjustmentListener(this);
        }
        
        return inputSettingsAdjPanel;
    }
    
    /**
     * Right-aligns and vertically centers the text so that each label lines up against the box to
     * its right.
     */
    private JLabel createInputLabel(String text) 
    {
        JLabel inputLabel = new JLabel(text);
        inputLabel.setHorizontalAlignment(JLabel.RIGHT);
        inputLabel.setVerticalAlignment(JLabel.CENTER);
        return inputLabel;
    }
}
