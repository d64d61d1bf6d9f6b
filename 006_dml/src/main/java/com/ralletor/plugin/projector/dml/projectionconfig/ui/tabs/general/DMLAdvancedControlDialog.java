/*
 * Shows a modal dialog that groups the projector's advanced settings into five panels listed in a
 * property panel: EC, input settings, input locking, motor control and EMP. Each panel is built
 * with the projector and this dialog. Making the dialog visible starts a background thread that
 * reads the hardware through the panels and then hands refreshUI to the event thread. The
 * refreshingUI flag is raised while the panels are redrawn. A single button code closes and
 * disposes the dialog.
 */
package com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.general;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.plugin.projector.dml.DMLPlugin;
import com.ralletor.plugin.projector.dml.dao.DMLDataObject;
import com.ralletor.ptoolset.core.ui.projector.AdvancedInputLockingPanel;
import com.ralletor.toolset.core.ui.RefreshablePanel;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.PropertyPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * extends {@link CustomizableButtonDialog} to show a properties like dialog
 */
public class DMLAdvancedControlDialog extends CustomizableButtonDialog implements RefreshablePanel
{

    /**
     * default serial version UID
     */
    private static final long serialVersionUID = 8041744426133200205L;

    private static Translator translator = Translator.getInstanceFor(DMLPlugin.class);

    private ECSettingsPanel ecSettingsPanel;

    private ECInputAdvancedPanel inputSettingsPanel;

    private AdvancedInputLockingPanel inputLockingPanel;

    private MotorControlPanel motorControlPanel;

    private EMPControlsPanel empControlPanel;

    /**
     * flag to know if the UI is being refreshed
     */
    protected boolean refreshingUI = true;

    /**
     * The projector to be configured
     */
    protected DMLDataObject dml;

    /**
     * creates the dialog for the given projector
     */
    public DMLAdvancedControlDialog(DMLDataObject dataObject)
    {
        // The third argument makes the dialog modal, with the application's parent frame as its
        // owner.
        super(Framework.getParentFrame(), translator.translate("Advanced control"), true);
        this.dml = dataObject;
        // All panels are built before the dialog is sized to 600 by 700, centred on the main
        // window and fixed in size.
        initUI();

        // resize the dialog
        packTo(new Dimension(600, 700));

        // center it to the main window
        Framework.getMainWindow().center(this);
        setResizable(false);
    }

    /**
     * Inits the GUI
     */
    private void initUI()
    {
        // set the title
        setTitle(translator.translate("Advanced settings"));
        // The same code 16 is matched in onButtonPressed to close the dialog; initUI sets it again
        // near its end.
        setButtons(16);

        PropertyPanel mainPanel = new PropertyPanel();

        // EC settings
        ecSettingsPanel = createECSettingsPanel();
        mainPanel.addItem(translator.translate("EC"), ImageLoader.getImageIcon("/icons/cpu_preferences_32x32.png"),
                ecSettingsPanel);

        // input settings
        inputSettingsPanel = createInputSettingsPanel();
        mainPanel.addItem(translator.translate("Input settings"), ImageLoader.getImageIcon("/images/input/element_preferences_32x32.png"),
                inputSettingsPanel);

        // input locking
        inputLockingPanel = createInputLockingPanel();
        mainPanel.addItem(translator.translate("Input locking"), ImageLoader.getImageIcon("/images/input/input_locked_32x32.png"), inputLockingPanel);

        // motor control panel
        motorControlPanel = createMotorControlPanel();
        mainPanel.addItem(translator.translate("Motor control"), ImageLoader.getImageIcon("/icons/gears.png"), motorControlPanel);

        // EMP control panel
        empControlPanel = createEMPSettingsPanel();
        mainPanel.addItem(translator.translate("EMP"), ImageLoader.getImageIcon("/icons/server_preferences.png"), empControlPanel);

        add(mainPanel, BorderLayout.WEST);

        // add the close button
        setButtons(16);
        // Closing through the window frame disposes the dialog rather than only hiding it.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    }

    private ECSettingsPanel createECSettingsPanel()
    {
        return new ECSettingsPanel(dml, this);
    }

    private ECInputAdvancedPanel createInputSettingsPanel()
    {
        return new ECInputAdvancedPanel(dml, this);
    }

    private AdvancedInputLockingPanel createInputLockingPanel()
    {
        return new AdvancedInputLockingPanel(dml, this);
    }

    private MotorControlPanel createMotorControlPanel()
    {
        return new MotorControlPanel(dml, this);
    }

    private EMPControlsPanel createEMPSettingsPanel()
    {
        return new EMPControlsPanel(dml, this);
    }

    @Override
    protected void onButtonPressed(int button)
    {
        // Only the button code set in initUI is handled; any other code is ignored.
        if (button == 16)
        {
            closeDialog();
        }
    }

    @Override
    protected void onKeyPressed(int key)
    {
    }

    @Override
    public void refreshFromHardware()
    {
        // All reads are skipped when the connection is not OK. When it is, the EC, input,
        // input-locking and EMP panels are read in that order.
        if (dml.isDeviceConnectionOK())
        {
            if (ecSettingsPanel != null)
            {
                ecSettingsPanel.refreshFromHardware();
            }
            if (inputSettingsPanel != null)
            {
                inputSettingsPanel.refreshFromHardware();
            }
            if (inputLockingPanel != null)
            {
                inputLockingPanel.refreshFromHardware();
            }
            if (empControlPanel != null)
            {
                empControlPanel.refreshFromHardware();
            }
        }
    }

    @Override
    public void refreshUI()
    {
        // The flag is held true for the whole pass and cleared at the end. Since the field starts
        // true, it first becomes false when the first refresh completes.
        this.refreshingUI = true;
        if (ecSettingsPanel != null)
        {
            ecSettingsPanel.refreshUI();
        }
        if (inputSettingsPanel != null)
        {
            inputSettingsPanel.refreshUI();
        }
        if (inputLockingPanel != null)
        {
            inputLockingPanel.refreshUI();
        }
        if (empControlPanel != null)
        {
            empControlPanel.refreshUI();
        }
        this.refreshingUI = false;
    }
    
    @Override
    public void setVisible(boolean visible)
    {
        // Only showing triggers a refresh; hiding just passes through to the superclass.
        if ( visible )
        {
            // Hardware reads run on a separate thread, and only refreshUI is posted back with
            // invokeLater. The thread is started before super.setVisible because, for a modal
            // dialog, that call blocks until the dialog is closed.
            Thread t = new Thread()
            {
                public void run()
                {
                    refreshFromHardware();
                    Runnable r = new Runnable()
                    {
                        public void run()
                        {
                            refreshUI();
                        }
                    };
                                        
                    SwingUtilities.invokeLater( r );
                }
            };
            t.start();
        }
        super.setVisible( visible );
    }
}
