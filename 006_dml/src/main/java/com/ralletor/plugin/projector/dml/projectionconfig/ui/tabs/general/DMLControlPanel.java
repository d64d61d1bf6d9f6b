/*
 * Extends the basic projector control panel with a demo-mode row: an LED label that blinks through
 * a 300 ms Swing timer while demo mode is on, a toggle button and a status text. Pressing the
 * toggle writes the demo mode setting, applies it to the projector and the secondary selection,
 * re-reads it and redraws the row. Switching lamps on first reads the remaining aftercool time. If
 * time remains, an aftercool dialog is shown instead. As its listener, this panel switches the
 * lamps on when the dialog closes normally and refreshes when it is canceled. One actionPerformed
 * serves both the timer and the toggle, told apart by event source. The inherited refreshingUI
 * flag suppresses click handling while the UI is redrawn from data.
 */
package com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.general;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.dml.DMLPlugin;
import com.ralletor.plugin.projector.dml.dao.DMLDataObject;
import com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.lamps.AfterCoolDialog;
import com.ralletor.plugin.projector.dml.readwriter.DMLLampReadWriter;
import com.ralletor.ptoolset.config.ui.control.ProjectorBasicControlPanel;
import com.ralletor.ptoolset.core.ui.pattern.ControlToggleButton;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.apply.ApplyFactoryUtils;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.toolset.core.ui.InProgressListener;
import com.ralletor.util.ui.ImageLoader;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class DMLControlPanel extends ProjectorBasicControlPanel implements InProgressListener, ActionListener
{

    private static final long serialVersionUID = -1506819729572028120L;
    private static Translator translator = Translator.getInstanceFor(DMLPlugin.class);

    /**
     * Control identifier given to the demo toggle button.
     */
    public static String CONTROL_DEMO_MODE = "control.demo.mode";

    private JLabel demoModeLedLabel;
    private Timer demoModeLedLabelBlinkingTimer;
    private ControlToggleButton demoModeControlToggleButton;
    private JLabel demoModeLabel;
    /**
     * Current LED phase: true means the yellow icon was shown last, so the next tick shows grey.
     */
    private boolean demoBlinking;

    /**
     * default constructor
     */
    public DMLControlPanel(DMLDataObject projector)
    {
        super(projector);

        setProgressEnabledWhenApplyingLamp(true, true);
        setProgressEnabledWhenApplyingLamp(false, false);
    }

    /**
     * construct UI
     */
    @Override
    protected void initUI()
    {
        // init super class
        super.initUI();

        demoModeLedLabel = new JLabel();
        // The timer fires every 300 ms into actionPerformed, which flips the LED icon; it is
        // started only in setDemoModeControlStatus.
        demoModeLedLabelBlinkingTimer = new Timer(300, this);
        demoModeControlToggleButton = new ControlToggleButton(CONTROL_DEMO_MODE, translator.translate("Demo mode"));
        demoModeLabel = new JLabel();

        // The pre-increment of row puts the demo row on the line after the rows added by
        // super.initUI. Its three cells share that row, each with 15 pixels more top inset than
        // the inherited inset.
        add(demoModeLedLabel, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(inset + 15,
                10, 0, 5), 0, 0));
        add(demoModeControlToggleButton, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
                inset + 15, 10, 0, 5), 0, 0));
        add(demoModeLabel, new GridBagConstraints(2, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(inset + 15, 10,
                0, 5), 0, 0));
        // The row starts in the disabled look, and the action listener is attached only
        // afterwards.
        setDemoModeControlStatus(false);
        demoModeControlToggleButton.addActionListener(this);

    }

    public void setDemoModeControlStatus(boolean on)
    {
        if (on)
        {
            demoModeLabel.setText(translator.translate("Demo mode active"));
            // A zero initial delay makes the first icon change happen at once; later ticks follow
            // every 300 ms.
            demoModeLedLabelBlinkingTimer.setInitialDelay(0);
            demoModeLedLabelBlinkingTimer.start();
        }
        else
        {
            demoModeLabel.setText(translator.translate("Demo mode disabled"));
            // Stopping leaves demoBlinking at its last phase, so the next start may begin with
            // either icon; the grey icon set here shows the off state.
            if (demoModeLedLabelBlinkingTimer.isRunning())
            {
                demoModeLedLabelBlinkingTimer.stop();
            }
            demoModeLedLabel.setIcon(ImageLoader.getImageIcon("/images/general/bullet_ball_glass_grey.png"));
        }
        // Keeps the toggle in line with the state passed in, including when that state came from
        // the hardware rather than a click.
        demoModeControlToggleButton.setSelected(on);
    }

    /**
     * called when the demo mode control is pressed
     * 
     * @param demoModeButton
     *            the demo mode button
     */
    protected void onDemoModeControlPressed(ControlToggleButton demoModeButton)
    {
        // Clicks are ignored while refreshingUI is set; refreshUI raises it around its own call to
        // setDemoModeControlStatus.
        if (!refreshingUI)
        {
            // start/stop the demo mode
            try
            {
                String selectionStatus = null;
                if (demoModeButton.isSelected())
                {
                    // The button state maps to the setting value: selected gives "ACTIVE" and
                    // unselected gives "DISABLED".
                    selectionStatus = "ACTIVE";
                }
                else
                {
                    selectionStatus = "DISABLED";
                }
                // update the hardware and the database
                getProjector().setSetting("demo.mode", selectionStatus);
                // The value is stored on the data object first; apply then receives the projector,
                // the same key and the secondary selection.
                ApplyFactoryUtils.apply(getProjector(), "demo.mode", CoreDesktop.getInstance().getSecondarySelectedDataObjects());
            }
            catch (Exception e)
            {
                // The logged message depends on which action the button state requested.
                if (demoModeButton.isSelected())
                {
                    getLogger().error("Failed to start demo mode", e);
                    CoreDesktop.getInstance().getLogPanel().appendErrorMessage(translator.translate("Error starting demo mode."));
                }
                else
                {
                    getLogger().error("Failed to stop demo mode", e);
                    CoreDesktop.getInstance().getLogPanel().appendErrorMessage(translator.translate("Error ending demo mode."));
                }
            }

            // This runs whether or not the apply failed, so the toggle ends up showing the demo
            // state read back by the refresh rather than the click itself.
            refreshFromHardware();
            setDemoModeControlStatus(((DMLDataObject) getProjector()).isDemoModeActive());
            //now  notify the listeners that a control was pressed
            notifyListeners(demoModeButton);
        }
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        demoModeLedLabel.setEnabled(enabled);
        demoModeControlToggleButton.setEnabled(enabled);
        demoModeLabel.setEnabled(enabled);
    }

    @Override
    public void refreshFromHardware()
    {
        super.refreshFromHardware();

        // refresh demo mode
        try
        {
            // On top of what the superclass reads, only the demo setting is retrieved here; a
            // failure is logged and does not stop the method.
            ApplyFactory.getInstance().retrieve(getProjector(), "demo.mode");
        }
        catch (Exception e)
        {
            getLogger().error("Failed to read projector control settings: " + e.getMessage(), e);
        }
        // --> refreshing UI not here!
    }

    @Override
    public void refreshUI()
    {
        super.refreshUI();
        // The flag is raised only around the demo row update, after super.refreshUI has finished.
        refreshingUI = true;
        setDemoModeControlStatus(((DMLDataObject) getProjector()).isDemoModeActive());
        refreshingUI = false;
    }

    @Override
    protected void onLampControlPressed(ControlToggleButton button)
    {
        if (refreshingUI)
        {
            return;
        }
        // use default behavior if user selected OFF only
        boolean switchOn = button.isSelected();
        if (switchOn)
        {
            // check if aftercool is busy
            DMLLampReadWriter rw = new DMLLampReadWriter();
            // If reading the aftercool status fails, remAftercool stays 0, and the lamps are
            // switched on through the default path.
            int remAftercool = 0;
            try
            {
                remAftercool = rw.readAfterCoolStatus((DMLDataObject) getProjector());
            }
            catch (Exception e)
            {
                getLogger().error("Failed to check the aftercool status", e);
            }
            // For example, with 120 seconds of aftercool left, a warning is logged, the dialog is
            // created with 120, and the default lamp handling is skipped. The lamps are switched
            // on later, from onDialogClosed.
            if (remAftercool > 0)
            {
                // show the aftercool dialog later on the event thread
                final int rac = remAftercool;
                // The Thread is used only as a Runnable: invokeLater runs its run method on the
                // event thread, and it is never started as a thread.
                Thread t = new Thread()
                {
                    public void run()
                    {
                        getLogger().warning(
                                "Cannot switch on lamps of projector '" + getProjector().getName() + "': aftercool is busy. Remaining time=" + rac
                                        + " seconds.");

                        AfterCoolDialog dlg = new AfterCoolDialog(rac, (DMLDataObject) getProjector());
                        dlg.addListener(DMLControlPanel.this);

                        // set texts
                        dlg.setAfterCoolDoneMsg(translator.translate("Aftercool period finished. Lamps will be switched on now ..."));
                        dlg.setVisible(true);
                    }
                };
                SwingUtilities.invokeLater(t);
                return;
            }
        }

        // default lamp on/off behavior
        super.onLampControlPressed(button);
    }

    @Override
    public void cleanUp()
    {
        super.cleanUp();

        // Stopping and detaching the timer ends ticks into this panel after cleanup.
        demoModeLedLabelBlinkingTimer.stop();
        demoModeLedLabelBlinkingTimer.removeActionListener(this);

        demoModeControlToggleButton.cleanUp();
    }

    public void actionPerformed(ActionEvent e)
    {
        // One listener serves two sources, and the event source picks the branch.
        if (e.getSource() == demoModeLedLabelBlinkingTimer)
        {
            if (demoBlinking)
            {
                demoModeLedLabel.setIcon(ImageLoader.getImageIcon("/images/general/bullet_ball_glass_grey.png"));
            }
            else
            {
                demoModeLedLabel.setIcon(ImageLoader.getImageIcon("/images/general/bullet_ball_glass_yellow.png"));
            }
            demoBlinking = !demoBlinking;
        }
        else if (e.getSource() == demoModeControlToggleButton)
        {
            onDemoModeControlPressed(demoModeControlToggleButton);
        }
    }

    @Override
    public void onProgressDone()
    {
    }

    @Override
    public void onDialogClosed(boolean canceled)
    {
        // After a cancel the lamps are left as they are, so the hardware state is re-read and
        // shown.
        if (canceled)
        {
            // the aftercool wait was canceled: update the UI to reflect
            // the current lamp status
            refreshFromHardware();
            refreshUI();
        }
        else
        {
            // switch on the lamp !
            getLogger().info("Switching lamp on after waiting for cooldown of lamps ...");
            // Switches the lamps on directly, without going through onLampControlPressed and its
            // aftercool check.
            launchApplyLampStatus(true);
        }
    }

    @Override
    public void onDialogClosedWithError(Exception error)
    {
        // Errors from the dialog are only logged; the UI is not refreshed here.
        getLogger().error("Waiting for (re)start/shutdown of EMP '" + getProjector().getName() + "' ended with error");
        getLogger().error("Error: " + error.getMessage(), error);
    }

}
