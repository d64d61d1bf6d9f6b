/*
 * Builds a Swing panel that controls the EMP of one DML device: restarting its software or
 * operating system, switching its PC on or off, choosing its runmode and setting its output
 * locking. Every button and radio button reports to actionPerformed, which hands off to one
 * handler per control, and the manual rate field reports to onTextChanged. The handlers write
 * through the EMP data object, a read-writer or the device connector. The OS restart and power
 * actions then open a progress dialog, and when it closes this panel re-reads the hardware and
 * redraws its controls. While refreshUI copies the EMP state into the controls, the refreshingUI
 * flag makes actionPerformed ignore events.
 */
package com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.general;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.ChoiceRememberingConfirmDialog;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.dml.DMLPlugin;
import com.ralletor.plugin.projector.dml.dao.DMLDataObject;
import com.ralletor.plugin.projector.dml.dao.DML_EMPDataObject;
import com.ralletor.plugin.projector.dml.readwriter.DML_EMPReadWriter;
import com.ralletor.ptoolset.core.comm.DigitalGoboCommConstants;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.comm.CommandNACKException;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;
import com.ralletor.toolset.core.ui.InProgressListener;
import com.ralletor.util.ui.NumericValidatingTextField;
import com.ralletor.util.ui.TextChangeListener;
import com.ralletor.util.ui.ToolsetEntryPanel;
import com.ralletor.util.ui.ValidatingTextField;
import com.ralletor.util.ui.cleanable.Cleaner;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * Panel contains controls (and input fields) for an EMP software instance.
 * Controls placed in different groups: system, runmode and locking.
 */
public class EMPControlsPanel extends AbstractToolsetPanel implements TextChangeListener, ActionListener, InProgressListener {

    private static final long serialVersionUID = -2893474888533397118L;

    private static Translator translator = Translator.getInstanceFor(DMLPlugin.class);

    /**
     * 1000 * 60 * 3 = 180000 ms of waiting in the progress dialog after a switch-on request, and
     * 1000 * 60 * 5 = 300000 ms after a switch-off request.
     */
    private static final long TIMEOUT_SWITCH_ON = 1000 * 60 * 3; // max 3 minutes
    private static final long TIMEOUT_SWITCH_OFF = 1000 * 60 * 5; // max 5 minutes

    /**
     * Progress dialog timeout after a warm OS restart: 180000 ms.
     */
    private static final long TIMEOUT_OS_RESTART = 1000 * 60 * 3; // max 3 minutes

    /**
     * Runmode choices, grouped in one ButtonGroup so that at most one of them is selected.
     */
    private JRadioButton btBarcoRunmode;
    private JRadioButton radioHippoRunmode;

    /**
     * Action buttons, each routed through actionPerformed by comparing the event source against
     * these fields.
     */
    private JButton btRestartSW;
    private JButton btRestartOS;
    private JButton btPower;

    /**
     * Locking choices, all three in one ButtonGroup, together with the rate field that applies
     * only to manual locking.
     */
    private JRadioButton radioLockFreerun;
    private JRadioButton radioLockManual;
    private JRadioButton radioLockGenlock;
    private NumericValidatingTextField tfManualLockFreq;

    /**
     * Device whose EMP this panel shows and controls; all handlers read it for the connection
     * state, the EMP object, the connector and the address.
     */
    private DMLDataObject device;

    /**
     * Flag is on whilst setting all GUI values so that event go ignored.
     */
    private boolean refreshingUI;

    /**
     * Owner window for the error dialogs raised by the handlers.
     */
    private JDialog parent;

    public EMPControlsPanel(DMLDataObject dml, JDialog parent) {
        this.device = dml;
        this.parent = parent;

        // Only builds the controls; they show no EMP state until refreshUI is called.
        initUI();
    }

    protected void initUI() {
        setLayout(new BorderLayout());

        // add inputs
        JPanel controlPanel = createControlPanel();
        // The panels are created in this order but stacked below as runmode, locking and control,
        // with 10-pixel struts between and around them.
        JPanel settingsPanel = createRunmodePanel();
        JPanel lockingPanel = createInputLockingPanel();

        Box vBox = Box.createVerticalBox();
            vBox.add(Box.createVerticalStrut(10));
            vBox.add(settingsPanel, 0.0F);
            vBox.add(Box.createVerticalStrut(10));
            vBox.add(lockingPanel, 0.0F);
            vBox.add(Box.createVerticalStrut(10));
            vBox.add(controlPanel, 0.0F);
            vBox.add(Box.createVerticalStrut(10));

        // Placing the box at NORTH keeps the groups at their preferred height at the top, instead
        // of stretching them over the whole panel.
        add(vBox, BorderLayout.NORTH);
    }

    /**
     * Each control is added right after its label, so the entry panel lists them as label and
     * button pairs; all three buttons are handled in actionPerformed.
     */
    protected JPanel createControlPanel() {
        ToolsetEntryPanel controlBox = new ToolsetEntryPanel();
        controlBox.setBorder(new TitledBorder(translator.translate("EMP Control")));

        // button for restarting the EMP software
        controlBox.add(new JLabel("EMP Software"));
        btRestartSW = new JButton(translator.translate("Restart"));
        btRestartSW.addActionListener(this);
        controlBox.add(btRestartSW);

        // button for restarting the EMP operating system
        controlBox.add(new JLabel("EMP Operating System"));
        btRestartOS = new JButton(translator.translate("Restart"));
        btRestartOS.addActionListener(this);
        controlBox.add(btRestartOS);

        // button for switching OS on/off
        controlBox.add(new JLabel("EMP Computer"));
        // The caption set here is replaced by refreshUI with "Shut down" or "Start up", depending
        // on whether the EMP is available.
        btPower = new JButton(translator.translate("Start/shutdown"));
        btPower.addActionListener(this);
        controlBox.add(btPower);

        return controlBox;
    }

    /**
     * Row with a label, glue, and a vertical column holding the two runmode radio buttons;
     * clicking either one goes through changeRunmode, which asks for confirmation first.
     */
    protected JPanel createRunmodePanel() {
        JPanel rmPanel = new JPanel();
        rmPanel.setLayout(new BoxLayout(rmPanel, BoxLayout.X_AXIS));
        rmPanel.setBorder(new TitledBorder(translator.translate("Runmode")));

        rmPanel.add(Box.createHorizontalStrut(10));
        rmPanel.add(new JLabel(translator.translate("EMP runmode"), SwingConstants.LEADING));
        rmPanel.add(Box.createHorizontalGlue());

        // op/off switch
        ButtonGroup group = new ButtonGroup();
        Box buttonBox = Box.createVerticalBox();

            btBarcoRunmode = new JRadioButton("Barco");
            btBarcoRunmode.addActionListener(this);
            group.add(btBarcoRunmode);
            buttonBox.add(btBarcoRunmode);

            radioHippoRunmode = new JRadioButton("Hippotizer Express");
            radioHippoRunmode.addActionListener(this);
            group.add(radioHippoRunmode);
            buttonBox.add(radioHippoRunmode);

        buttonBox.setAlignmentX(JPanel.LEFT_ALIGNMENT);
        rmPanel.add(buttonBox);

        rmPanel.add(Box.createHorizontalStrut(10));

        return rmPanel;
    }

    /**
     * One row per locking mode in a vertical column; the manual row also holds the rate field,
     * whose changes go to onTextChanged.
     */
    protected JPanel createInputLockingPanel() {
        JPanel box = new JPanel();
        box.setLayout(new BoxLayout(box, BoxLayout.X_AXIS));
        box.setBorder(new TitledBorder(translator.translate("Locking")));

        ButtonGroup bg = new ButtonGroup();
        Box radioBox = Box.createVerticalBox();
        radioBox.setAlignmentY(JComponent.TOP_ALIGNMENT);

        Box mlb = Box.createHorizontalBox();
        radioLockFreerun = new JRadioButton(translator.translate("Freerun"));
        bg.add(radioLockFreerun);
        mlb.add(radioLockFreerun);
        radioLockFreerun.addActionListener(this);
        mlb.add(Box.createHorizontalGlue());
        mlb.add(Box.createHorizontalStrut(10));
        radioBox.add(mlb, 0.0F);

        mlb = Box.createHorizontalBox();
        radioLockGenlock = new JRadioButton(translator.translate("Genlock on EMP"));
        bg.add(radioLockGenlock);
        mlb.add(radioLockGenlock);
        radioLockGenlock.addActionListener(this);
        mlb.add(Box.createHorizontalGlue());
        mlb.add(Box.createHorizontalStrut(10));
        radioBox.add(mlb, 0.0F);

        mlb = Box.createHorizontalBox();
        radioLockManual = new JRadioButton(translator.translate("Manual lock to: "));
        mlb.add(radioLockManual);
        tfManualLockFreq = new NumericValidatingTextField(new Float(50), new Float(60), new Float( 60 ));
        // Fixed preferred size so that the field does not take up the whole row inside the
        // horizontal box.
        tfManualLockFreq.setPreferredSize(new Dimension(80, 20));
        tfManualLockFreq.addTextChangeListener(this);
        mlb.add(Box.createHorizontalStrut(10));
        mlb.add(tfManualLockFreq);
        mlb.add(Box.createHorizontalGlue());
        mlb.add(Box.createHorizontalStrut(10));
        radioLockManual.addActionListener(this);
        mlb.add(Box.createHorizontalStrut(10));
        // The manual radio button joins the group only after its row is built, but it is still
        // exclusive with the other two modes.
        bg.add(radioLockManual);
        radioBox.add(mlb, 0.0F);

        box.add(radioBox);

        box.add(Box.createHorizontalGlue());
        return box;
    }


    // ------ HANDLERS

    private void restartEMP_SW() {
        if (!device.isDeviceConnectionOK()) {
            return;
        }
        try {
            DML_EMPReadWriter rw = new DML_EMPReadWriter();
            rw.restartEMPSoftware(device, true, this);

            CoreDesktop.getInstance().getLogPanel().appendNormalMessage(translator.translate("EMP software of DML '%P%' has been restarted", new String[]{device.getName()}));
        }
        catch (CommandNACKException e) {
            getLogger().error("Failed to restart SW of DML '" + device.getName() + "'. Error: " + e.getMessage());
            CoreDesktop.getInstance().getLogPanel().appendErrorMessage(
                translator.translate("Restart request not accepted by DML (recived NACK)"));

            MessageDialog.showErrorDialog(translator.translate("The request to restart the EMP software was not accepted by the DML. Probably the EMP software is not running after all. Try to restart the OS, or the whole PC if needed"), parent, e);
        }
        catch (Exception e) {
            getLogger().error("Failed to restart SW of DML '" + device.getName() + "'. Error: " + e.getMessage());
            CoreDesktop.getInstance().getLogPanel().appendErrorMessage(translator.translate("Failed to restart the EMP software. Error: %P%.", new String[]{e.getMessage()}));
            MessageDialog.showErrorDialog(translator.translate("Failed to restart the EMP software."), parent, e);
        }
    }

    /**
     * Sends a warm restart command to the device address over the connector, logs the request, and
     * then queues a progress dialog that waits up to TIMEOUT_OS_RESTART.
     */
    private void restartEMP_OS() {
        if (!device.isDeviceConnectionOK()) {
            return;
        }
        try {
            device.getLCDDLPConnector().writeData(device.getAddress(),
                    DigitalGoboCommConstants.CMD_EMP_REBOOT,
                    DigitalGoboCommConstants.CMD_EMP_REBOOT_PARAM_WARM_RESTART);

            CoreDesktop.getInstance().getLogPanel().appendNormalMessage(translator.translate("Operating system of EMP in DML '%P%' has been restarted", new String[]{device.getName()}));

            // launch an indefinite progress bar that times out after a given amount of milliseconds
            Thread t = new Thread() {
                @Override
                public void run() {
                    EMPControlProgressDialog dlg = new EMPControlProgressDialog(device, EMPControlProgressDialog.Action.WaitForOSRestart, TIMEOUT_OS_RESTART);
                    // Registering this panel means onDialogClosed refreshes the hardware values
                    // and the controls once the wait ends without being canceled.
                    dlg.addListener(EMPControlsPanel.this);
                    dlg.setVisible(true);
                }
            };
            SwingUtilities.invokeLater(t);

        }
        catch (CommandNACKException e) {
            getLogger().error("Failed to restart OS of DML '" + device.getName() + "'. Error: " + e.getMessage());
            CoreDesktop.getInstance().getLogPanel().appendErrorMessage(
                translator.translate("Restart request not accepted by DML (recived NACK)"));

            MessageDialog.showErrorDialog(translator.translate("The request to restart the OS was not accepted by the DML. Probably the EMP software is not running after all. Try to restart the OS, or the whole PC if needed"), parent, e);
        }
        catch (Exception e) {
            getLogger().error("Failed to restart OS of DML '" + device.getName() + "'. Error: " + e.getMessage());
            CoreDesktop.getInstance().getLogPanel().appendErrorMessage(translator.translate("Failed to restart the EMP's Operating System. Error: %P%.", new String[]{e.getMessage()}));
            MessageDialog.showErrorDialog(translator.translate("Failed to restart the EMP software."), e);
        }
    }

    /**
     * Does nothing if the device has no EMP object. By the time this runs, the ButtonGroup already
     * shows the clicked runmode. Exceptions from applyRunmode go up to actionPerformed, which logs
     * them and shows the error dialog.
     */
    private void changeRunmode(DML_EMPDataObject.Runmode runmode) throws Exception {
        DML_EMPDataObject dml_EMPDataObject = (DML_EMPDataObject) device.getEMP();
        if (dml_EMPDataObject == null) {
            return;
        }

        // show nice consent dialog before doing this --> switching runmode is going to restart the software
        String msg = translator.translate("Are you sure you want to switch runmodes? Switching runmode requires the software to be restarted.");
        ChoiceRememberingConfirmDialog dlg = new ChoiceRememberingConfirmDialog(translator.translate("Switch runmode"), msg, true);
        dlg.setVisible(true);
        if (dlg.isYesPressed()) {
            dml_EMPDataObject.applyRunmode(runmode);
        }
        else {
            // When the user declines, the radio buttons are reset to the EMP's current runmode,
            // undoing the click.
            refreshUI();
        }
    }

    /**
     * Decides the direction from the EMP's availability: an unavailable EMP is switched on, an
     * available one is switched off after a confirmation. Both directions send the same toggle
     * command, and then a progress dialog is queued that waits for startup or shutdown.
     */
    private void togglePower() {
        if (!device.isDeviceConnectionOK()) {
            return;
        }
        final DML_EMPDataObject emp = (DML_EMPDataObject) device.getEMP();
        if (emp == null) {
            return;
        }
        // if the emp is switched on, then we shut it down
        final boolean switchOn = !emp.isAvailable();
        // Only a shutdown asks for confirmation; declining returns before any command is sent.
        if (!switchOn) {
            if (!MessageDialog.showConfirmDialog(translator.translate("Do you want to switch off the PC of the EMP?"))) {
                return;
            }
        }

        try {
            if (switchOn) {
                device.getLCDDLPConnector().writeData(device.getAddress(),
                    DigitalGoboCommConstants.CMD_EMP_REBOOT,
                    DigitalGoboCommConstants.CMD_EMP_REBOOT_PARAM_TOGGLE_PC_ONOFF); // toggle needed when PC of EMP is switched OFF!!!

                CoreDesktop.getInstance().getLogPanel().appendNormalMessage(translator.translate("EMP of DML '%P%' has been switched on.", new String[]{device.getName()}));
             }
            else {
                device.getLCDDLPConnector().writeData(device.getAddress(),
                    DigitalGoboCommConstants.CMD_EMP_REBOOT,
                    DigitalGoboCommConstants.CMD_EMP_REBOOT_PARAM_TOGGLE_PC_ONOFF);

                CoreDesktop.getInstance().getLogPanel().appendErrorMessage(translator.translate("EMP of DML '%P%' has been switched off.", new String[]{device.getName()}));
            }

            // Example: switching on picks WaitForPCStartup with 180000 ms, and switching off picks
            // WaitForPCShutdown with 300000 ms.
            final long timeout = switchOn ? TIMEOUT_SWITCH_ON : TIMEOUT_SWITCH_OFF;
            final EMPControlProgressDialog.Action action = switchOn ? EMPControlProgressDialog.Action.WaitForPCStartup : EMPControlProgressDialog.Action.WaitForPCShutdown;

            // launch an indefinite progress bar that times out after a given amount of milliseconds
            Thread t = new Thread() {
                @Override
                public void run() {
                    EMPControlProgressDialog dlg = new EMPControlProgressDialog(device, action, timeout);
                    dlg.addListener(EMPControlsPanel.this);
                    dlg.setVisible(true);
                }
            };
            SwingUtilities.invokeLater(t);
        }
        catch (Exception e) {
            if (switchOn) {
                CoreDesktop.getInstance().getLogPanel().appendErrorMessage(translator.translate("Failed to start up the PC. Error: %P%.", new String[]{e.getMessage()}));
                MessageDialog.showErrorDialog(translator.translate("Failed to start up the PC."), parent, e);
            }
            else {
                CoreDesktop.getInstance().getLogPanel().appendErrorMessage(translator.translate("Failed to shutdown the PC. Error: %P%.", new String[]{e.getMessage()}));
                MessageDialog.showErrorDialog(translator.translate("Failed to shutdown the PC."), parent, e);
            }
        }
    }

    /**
     * Reads which locking radio button is selected and applies that mode to the EMP. With none
     * selected it logs a warning and returns without writing.
     */
    private void onLockingSettingsChanged() {
        DML_EMPDataObject.Locking l = null;
        if (radioLockFreerun.isSelected()) {
            l = DML_EMPDataObject.Locking.FREERUN;
        }
        else if (radioLockGenlock.isSelected()) {
            l = DML_EMPDataObject.Locking.GENLOCK;
        }
        else if (radioLockManual.isSelected()) {
            l = DML_EMPDataObject.Locking.MANUAL;
        }
        else {
            getLogger().warning("Apply locking: no selection to apply");
            return;
        }

        final DML_EMPDataObject emp = (DML_EMPDataObject) device.getEMP();

        try {
            // In manual mode the rate from the text field is written before the locking mode, so
            // the rate is in place when manual locking is applied.
            if ( radioLockManual.isSelected() ) {
                float f = tfManualLockFreq.getValueAsFloat();

                getLogger().debug("EMP locking is manual --> setting manual lock rate to " + f + " ...");
                emp.applyManualLockRate(f);
                getLogger().debug("setting manual lock rate ... OK");
            }

            // nb the impact of this value change to the GUI ... lock rate is only affected
            // in case manual locking is selected. If freerun or genlock is selected,
            // manual lock rate will never be applied and hence not appear in the GUI

            getLogger().debug("Setting EMP locking to '" + l.name() + "' ...");
            emp.applyLocking(l);
            getLogger().debug("Setting EMP locking to '" + l.name() + "' ... OK");
        }
        catch (Exception ex) {
            getLogger().debug("Setting EMP locking to '" + l.name() + "' ... FAILED (" + ex.getMessage() + ")");
            MessageDialog.showErrorDialog( translator.translate("Failed to apply locking settings."), parent, ex );
        }
    }

    /**
     * Example: connected, an EMP present, but not a Hippotizer EMP gives enabled false, so power
     * is disabled along with all other controls. Not connected, or no EMP, gives power enabled and
     * everything else disabled. Only a connected Hippotizer EMP enables everything.
     */
    private void refreshEnabled() {
        boolean enabled = device.isDeviceConnectionOK() && device.hasEMP();
        if (enabled) {
            enabled &= device.getEMP().isHippotizerEMP();

            btPower.setEnabled(enabled);
        }
        else {
            // When a connection to an EMP is lost, EMP power should still be controllable!
            // If the panel is not refreshed by its parent when the connection is broken, the panel's controls
            // (including EMP Power) will remain as they were before.
            btPower.setEnabled(true);
        }

        // All controls except power follow the same single flag.
        if (enabled) {
            btBarcoRunmode.setEnabled(true);
            radioHippoRunmode.setEnabled(true);

            btRestartSW.setEnabled(true);
            btRestartOS.setEnabled(true);

            radioLockFreerun.setEnabled(true);
            radioLockManual.setEnabled(true);
            radioLockGenlock.setEnabled(true);
            tfManualLockFreq.setEnabled(true);
        }
        else {
            btBarcoRunmode.setEnabled(false);
            radioHippoRunmode.setEnabled(false);

            btRestartSW.setEnabled(false);
            btRestartOS.setEnabled(false);

            radioLockFreerun.setEnabled(false);
            radioLockManual.setEnabled(false);
            radioLockGenlock.setEnabled(false);
            tfManualLockFreq.setEnabled(false);
        }
    }


    /**
     * Updates the GUI elements of this panel to reflect the property values set for this instance.
     */
    @Override
    public void refreshUI() {
        // Raised for the whole update so that actionPerformed drops any events fired while the
        // controls are being set.
        refreshingUI = true;

        final DML_EMPDataObject emp = (DML_EMPDataObject) device.getEMP();
        // With no EMP object, the selections and captions keep their earlier values and only the
        // enabled states are recomputed.
        if (emp != null) {
            if (emp.isAvailable()) {
                btPower.setText(translator.translate("Shut down"));
            }
            else {
                btPower.setText(translator.translate("Start up"));
            }
            DML_EMPDataObject.Runmode runmode = emp.getRunmode();
            // Each radio button is set from a comparison, so a runmode or locking value that
            // matches none of the buttons leaves all of its buttons unselected.
            btBarcoRunmode.setSelected(runmode == DML_EMPDataObject.Runmode.BARCO_RUNMODE);
            radioHippoRunmode.setSelected(runmode == DML_EMPDataObject.Runmode.HIPPOTIZER_EXPRESS_RUNMODE);

            radioLockFreerun.setSelected(emp.getLocking().equals(DML_EMPDataObject.Locking.FREERUN));
            radioLockGenlock.setSelected(emp.getLocking().equals(DML_EMPDataObject.Locking.GENLOCK));
            radioLockManual.setSelected(emp.getLocking().equals(DML_EMPDataObject.Locking.MANUAL));
            tfManualLockFreq.setValue(emp.getManualLockRate());
        }

        // Called on every refresh, so connection loss shows up as disabled controls even when
        // there is no EMP object.
        refreshEnabled();

        refreshingUI = false;
    }

    /**
     * Pulls EMP values from the device into the data object, in order: status first, then the
     * software version, runmode and locking only for an available Hippotizer EMP, and the manual
     * rate only when the locking just read is MANUAL. Each retrieve has its own try, so one
     * failure is logged and the later retrieves still run. The controls are not updated here;
     * callers follow this with refreshUI.
     */
    public void refreshFromHardware() {
        final DML_EMPDataObject emp = (DML_EMPDataObject) device.getEMP();
        if (emp != null) {

            // retrieve the availability of the EMP
            try {
                ApplyFactory.getInstance().retrieve(emp, "emp.status");
            }
            catch (Exception e) {
                getLogger().error("Error retrieving EMP status", e);
            }

            if (emp.isAvailable() && emp.isHippotizerEMP()) {
                // The following properties of the EMP object are not available when the EMP is detected but the
                // computer associated with the EMP object is not yet turned on. It would lead to error messages about
                // false property ID's (which were not the cause of the error) not being able to be found.
                // Therefore, we need to ensure first that this EMP is switched on.

                // retrieve the EMP software version
                try {
                    ApplyFactory.getInstance().retrieve(emp, "emp.softwareversion");
                }
                catch (Exception e) {
                    getLogger().error("Error retrieving EMP software version", e);
                }

                // retrieve the EMP runmode setting (hippotizer or barco)
                // because a change to the hardware could have transpired, this is done
                // by reading the value of the DML. subsequently the checkboxes in the GUI
                // are updated to reflect the value of the DML.
                try {
                    ApplyFactory.getInstance().retrieve(emp, "emp.runmode");
                }
                catch (Exception e) {
                    getLogger().error("Error retrieving EMP runmode", e);
                }

                //retrieve the EMP locking mode setting
                try {
                    ApplyFactory.getInstance().retrieve(emp, "emp.locking");
                }
                catch (Exception ex) {
                    getLogger().error("Error retrieving EMP locking: " + ex.getMessage());
                }


                // retrieve the EMP manual locking vertical refresh rate
                if(emp.getLocking() == DML_EMPDataObject.Locking.MANUAL) {
                    try {
                        ApplyFactory.getInstance().retrieve(emp, "emp.locking.manual.vertical.refreshrate");
                    }
                    catch (Exception e) {
                        getLogger().error("Error retrieving EMP manual locking verical refreshrate", e);
                    }
                }
            }
        }
    }

    /**
     * Detaches this panel from every control it registered on, so that no further events reach it
     * after the panel is cleaned up.
     */
    public void cleanUp() {
        Cleaner.removeButtonActionListeners(btBarcoRunmode);
        Cleaner.removeButtonActionListeners(radioHippoRunmode);

        Cleaner.removeButtonActionListeners(btRestartSW);
        Cleaner.removeButtonActionListeners(btRestartOS);
        Cleaner.removeButtonActionListeners(btPower);

        Cleaner.removeButtonActionListeners(radioLockFreerun);
        Cleaner.removeButtonActionListeners(radioLockManual);
        Cleaner.removeButtonActionListeners(radioLockGenlock);
        tfManualLockFreq.removeTextChangeListener(this);
    }

    /**
     * Implementation of the TextChange interface.<br>
     * When a modification is made in an input field, apply that property immediately...
     *
     * @param source the numeric validating text field
     * @param newValue the new value as a string
     */
    @Override
    public void onTextChanged(ValidatingTextField source, String newValue) {
    	// A rate edit is applied only while manual locking is selected; in the other modes the
    	// typed value stays in the field and is not sent.
    	if ( radioLockManual.isSelected() ) {
    		try {
				// This re-applies both the rate and the MANUAL locking mode, once for each text
				// change event.
				onLockingSettingsChanged();
			}
			catch (Exception e) {
				MessageDialog.showErrorDialog( "Failed to set frequency for manual lock.", parent, e);
			}
    	}
    }

	public void actionPerformed(ActionEvent e) {
		// Checked first, so that no control event leads to a device write while refreshUI is
		// running.
		if (refreshingUI) return;

		if (e.getSource() == btRestartSW) {
			restartEMP_SW();
		}
		else if (e.getSource() == btRestartOS) {
			restartEMP_OS();
		}
		else if (e.getSource() == btPower) {
		    togglePower();
		}
		else if (e.getSource() == btBarcoRunmode) {
		    // Each runmode button maps to its enum value; the errors thrown by changeRunmode are
		    // logged and shown here with a message naming the runmode.
		    try {
                changeRunmode(DML_EMPDataObject.Runmode.BARCO_RUNMODE);
            }
            catch (Exception ex) {
                getLogger().error("Failed to switch runmode: " + ex.getMessage(), ex);
                MessageDialog.showErrorDialog(translator.translate("Failed to switch to Barco runmode."), parent, ex);
            }
		}
		else if (e.getSource() == radioHippoRunmode) {
            try {
                changeRunmode(DML_EMPDataObject.Runmode.HIPPOTIZER_EXPRESS_RUNMODE);
            }
            catch (Exception ex) {
                getLogger().error("Failed to switch runmode: " + ex.getMessage(), ex);
                MessageDialog.showErrorDialog(translator.translate("Failed to switch to Hippotizer runmode."), parent, ex);
            }
        }
		else if (e.getSource() == radioLockFreerun) {
			onLockingSettingsChanged();
		}
		else if (e.getSource() == radioLockGenlock) {
		    onLockingSettingsChanged();
		}
		else if (e.getSource() == radioLockManual) {
			onLockingSettingsChanged();
		}
	}

    @Override
    public void onProgressDone() {

    }

    @Override
    public void onDialogClosed(boolean canceled) {
        if (!canceled) {
            // update the GUI when an EMP power off/on was successful.
            // After a full refresh of the projector, isHippotizerEMP() is not properly
            // updated for the GUI, so the hardware values are read again here
            // before the GUI is refreshed.
            refreshFromHardware();
            refreshUI();
        }
    }

    @Override
    public void onDialogClosedWithError(Exception error) {
        getLogger().error("dialogClosedOnError(). Error: " + error.getMessage(), error);
    }
}
