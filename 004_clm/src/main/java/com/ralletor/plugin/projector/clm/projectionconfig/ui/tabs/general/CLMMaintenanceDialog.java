/*
 * Modal-parented dialog that runs a factory reset on one projector data object. While the UI is
 * built, the projector is asked through CLMReadWriter whether its embedded software is 1.4.0 or
 * higher; if so, four check boxes let the user choose which setting groups to reset. The reset
 * button leads to two confirmations, and then to startResetFactoryAction, which sends a
 * "restore.to.factory" command carrying either a bit sum of the chosen groups or -1. The command
 * is applied on a background thread while an indeterminate progress dialog is shown. The outcome
 * message is then posted back to the Swing event thread.
 */
package com.ralletor.plugin.projector.clm.projectionconfig.ui.tabs.general;

import com.ralletor.afw.Framework;
import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.clm.CLMProjectorPlugin;
import com.ralletor.plugin.projector.clm.readwriter.CLMReadWriter;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.ProgressDialog;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * This dialog gives access to some maintenance commands.
 */

public class CLMMaintenanceDialog
    extends CustomizableButtonDialog
{
    /**
     * The projector for which this dialog will perform its commands
     */
    private AbstractProjectorDataObject projectorDAO;

    /**
     * Multilingual translator for this projector plugin
     */
    private static Translator translator = Translator.getInstanceFor(CLMProjectorPlugin.class);

    private JButton resetToFactory;
    /**
     * The four check boxes are created only when enableResetSettings is true and stay null
     * otherwise, so they may be read only inside that branch.
     */
    private JCheckBox resetIPSettings;
    private JCheckBox resetSerialCommSettings;
    private JCheckBox resetDMXSettings;
    private JCheckBox resetHighAltitudeSettings;
    /**
     * Defaults to false and stays false when the version query throws, which leads to the reset
     * without selectable settings.
     */
    private boolean enableResetSettings;

    /**
     * A new progress dialog is created for each reset run.
     */
    private ProgressDialog progressDialog = null;

    /**
     * The local runnable in startResetFactoryAction uses this as the parent of its result message.
     */
    private JDialog linkToParent = this;

    /**
     * Constructor
     */
    public CLMMaintenanceDialog(AbstractProjectorDataObject dao)
    {
        super(Framework.getParentFrame(), translator.translate("Maintenance"), true);
        this.projectorDAO = dao;
        // initUI queries the projector for its software version, so projectorDAO has to be set
        // first.
        this.initUI();
    }

    /**
     * Sets up the UI of this dialog
     */
    private void initUI()
    {
        this.setLayout(new GridBagLayout());

        int row = 0;

        // Reset to factory settings panel
        JPanel resetToFactorySettingsPanel = this.getResetToFactorySettingsPanel();
        row++;
        // The reset panel goes in row 1 and the button panel in row 2, each with a 10 pixel top
        // gap.
        this.add(resetToFactorySettingsPanel, new GridBagConstraints(0, row, 1, 1,
            0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(10, 0, 0, 0), 0, 0));

        JPanel buttonsPanel = this.getButtonsPanel();
        row++;
        this.add(buttonsPanel, new GridBagConstraints(0, row, 1, 1, 0, 0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(10, 0, 10, 0), 0, 0));

        // 16: the close button
        this.setButtons(16);
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        // Runs after setButtons, so the packed size includes the dialog's buttons.
        this.pack();
    }

    /**
     * Creates and returns the panel on which the reset-to-factory-settings button is placed.
     */
    private JPanel getResetToFactorySettingsPanel()
    {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());

        // The label is fixed at 200 by 40 pixels, so the button column always starts at the same
        // offset.
        Dimension dim = new Dimension(200, 40);

        JLabel resetToFactoryLabel = new JLabel(translator.
            translate("Restore factory defaults"));
        resetToFactoryLabel.setIcon(ImageLoader.getImageIcon("/images/general/factory.png"));
        resetToFactoryLabel.setMaximumSize(dim);
        resetToFactoryLabel.setPreferredSize(dim);
        resetToFactoryLabel.setMinimumSize(dim);

        int row = 0;
        row++;
        panel.add(resetToFactoryLabel, new GridBagConstraints(0, row, 1, 1,
            0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 10, 0, 0), 0, 0));

        panel.add(this.getResetToFactoryButton(), 
            new GridBagConstraints(1, row, 1, 1, 0, 0,
                GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 10), 0, 0));

        // The version check talks to the projector while the dialog is still being built, so
        // opening the dialog already needs a connection.
        CLMReadWriter clmReadWriter = new CLMReadWriter();

        try
        {
            // Selectable reset groups are offered only for embedded software "1.4.0" or higher.
            this.enableResetSettings = clmReadWriter.usesEmbeddedSoftwareOrHigher(this.projectorDAO, "1.4.0");
        }
        catch (ConnectionException e)
        {
            this.getLogger().error("Error while getting embedded software version.");
        }
        
        if(this.enableResetSettings)
        {
            // Each check box gets its own row, spans both columns and is indented by 20 pixels
            // under the label.
            this.resetIPSettings = new JCheckBox(translator.translate("Reset IP settings"));
            this.resetSerialCommSettings = new JCheckBox(translator.translate("Reset Serial Communication settings"));
            this.resetDMXSettings = new JCheckBox(translator.translate("Reset DMX settings"));
            this.resetHighAltitudeSettings = new JCheckBox(translator.translate("Reset High altitude settings"));

            row++;
            panel.add(this.resetIPSettings, new GridBagConstraints(0, row, 2, 1,
                0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 20, 0, 0), 0, 0));
            
            row++;
            panel.add(this.resetSerialCommSettings, new GridBagConstraints(0, row, 2, 1,
                0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 20, 0, 0), 0, 0));
            
            row++;
            panel.add(this.resetDMXSettings, new GridBagConstraints(0, row, 2, 1,
                0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 20, 0, 0), 0, 0));
            
            row++;
            panel.add(this.resetHighAltitudeSettings, new GridBagConstraints(0, row, 2, 1,
                0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 20, 0, 0), 0, 0));

        }

        return panel;
    }

    /**
     * Returns (and creates if needed) the 'reset to factory settings' button
     */
    private JButton getResetToFactoryButton()
    {
        // The button is built once, so repeated calls never add a second listener.
        if (this.resetToFactory == null)
        {
            this.resetToFactory = new JButton(translator.translate("Reset now"), 
                ImageLoader.getImageIcon("/images/general/factory.png"));
            this.resetToFactory.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    CLMMaintenanceDialog.this.doResetToFactory();
                }
            });
        }

        return this.resetToFactory;
    }

    /**
     * Performs the reset to factory settings command
     */
    private void doResetToFactory()
    {
        // The branch follows the version result from construction time, not a fresh query.
        if(this.enableResetSettings)
        {
            //Compose the message for the 'ask for reset to factory' dialog
            //out of several translated phrases.
            StringBuffer messageComposite = new StringBuffer();
            String messageHeader = translator.translate("ask for reset to factory - new way - top");
            String messageFooter = translator.translate("ask for reset to factory - new way - bottom");
            messageComposite.append(messageHeader);
            // Each group adds its own bit: IP is 1, serial communication 2, DMX 4 and high
            // altitude 8. For example, IP together with DMX gives 5. With no box selected the
            // value stays 0, and that 0 is still sent.
            int resetValue = 0;
            
            if(this.resetIPSettings.isSelected()) 
            {
                this.getLogger().debug("Reset IP is selected");
                resetValue = resetValue + 1;
                // Each selected group adds one translated line between the header and the footer
                // of the confirmation text.
                messageComposite.append("\n");
                messageComposite.append(translator.translate("Resetting IP"));
            }
            if(this.resetSerialCommSettings.isSelected()) 
            {
                this.getLogger().debug("Reset SerialComm is selected");
                resetValue = resetValue + 2;
                messageComposite.append("\n");
                messageComposite.append(translator.translate("Resetting SerialComm"));
            }
            if(this.resetDMXSettings.isSelected()) 
            {
                this.getLogger().debug("Reset DMX is selected");
                resetValue = resetValue + 4;
                messageComposite.append("\n");
                messageComposite.append(translator.translate("Resetting DMX"));
            }
            if(this.resetHighAltitudeSettings.isSelected()) 
            {
                this.getLogger().debug("Reset High Altitude is selected");
                resetValue = resetValue + 8;
                messageComposite.append("\n");
                messageComposite.append(translator.translate("Resetting High Altitude"));
            }
            messageComposite.append("\n");
            messageComposite.append(messageFooter);

            // 6: warning with yes/no buttons, 2: yes
            if (2 == MessageDialog.showConfirmDialog(
                messageComposite.toString(), 
                6))
            {
                // A second, separate confirmation is needed before anything is sent.
                messageHeader = translator.translate("ask for reset to factory again");
                if (2 == MessageDialog.showConfirmDialog(
                    messageHeader, 
                    6))
                {
                    this.startResetFactoryAction(resetValue);
                }
            }
        }
        else //Old way, without selectable settings
        {
            String msg = translator.translate("ask for reset to factory");
            if (2 == MessageDialog.showConfirmDialog(
                msg, 
                6))
                {
                msg = translator.translate("ask for reset to factory again");
                if (2 == MessageDialog.showConfirmDialog(
                    msg, 
                    6))
                {
                
                    // No check boxes exist on this path, so -1 is passed in place of a bit sum.
                    this.startResetFactoryAction(-1);
                }
            }
        }
    }

    /**
     * Starts the appropriate reset factory
     * action by applying the commandDAO
     * and also starts a ProgressDialog.
     * A resetValue of -1 means the old way of resetting.
     * @param resetValue
     */
    private void startResetFactoryAction(final int resetValue)
    {
        final CommandDataObject commandDAO = new CommandDataObject(this.projectorDAO, "restore.to.factory");
        // The command carries the reset value under this setting key for the apply step to read.
        commandDAO.setSetting("reset.to.factory.setting.properties", resetValue);
        this.progressDialog = new ProgressDialog(Framework.getParentFrame(), translator.translate("Restoring factory defaults"));
    
        Thread t = new Thread()
        {
            @Override
            public void run()
            {
                CLMMaintenanceDialog.this.progressDialog.setModal(false);
                CLMMaintenanceDialog.this.progressDialog.setProgressIndeterminate(true);
                CLMMaintenanceDialog.this.progressDialog.setVisible(true);
            }
        };
        // The progress dialog is made non-modal and shown on the event thread, so showing it does
        // not block the worker started below.
        SwingUtilities.invokeLater(t);
    
        Thread t2 = new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    // Waits 100 ms before applying; an interrupt is only logged, and the reset
                    // still goes ahead.
                    Thread.sleep(100);
                }
                catch (InterruptedException e1)
                {
                    CLMMaintenanceDialog.this.getLogger().debug("Error while sleeping");
                }
    
                boolean errorOccurred = false;
                try
                {
                    // This blocking apply runs on the worker thread, which keeps the Swing UI
                    // responsive during the reset.
                    ApplyFactory.getInstance().apply(commandDAO, "all");
                }
                catch (Exception e)
                {
                    errorOccurred = true;
                    CLMMaintenanceDialog.this.getLogger().debug("Failed to reset to factory: " + e.getMessage());
                    // The return still runs the finally block, so a failed reset also hides the
                    // progress dialog and reports a message.
                    return;
                }
                finally
                {
                    CLMMaintenanceDialog.this.progressDialog.setVisible(false);
    
                    String message;
                    // errorOccurred is only true after the catch, so it picks the "no answer"
                    // text; otherwise the success text is used.
                    if (errorOccurred)
                    {
                        message = CLMMaintenanceDialog.translator.
                            translate("no answer to factory restore settings command");
                    }
                    else
                    {
                        message = CLMMaintenanceDialog.translator.
                            translate("factory default settings have been restored");
                    }
    
                    // The local class carries the chosen message to the event thread, where the
                    // info dialog is shown with this dialog as its parent.
                    class CustomRunnable
                        implements Runnable
                    {
                        private String m_message;
                        CustomRunnable(String message)
                        {
                            this.m_message = message;
                        }
    
                        public void run()
                        {
                            MessageDialog.showInfoDialog(this.m_message, 
                                CLMMaintenanceDialog.this.linkToParent);
                        }
                    }
    
                    CustomRunnable t = new CustomRunnable(message);
                    SwingUtilities.invokeLater(t);
    
                }
            }
        };
        // Only the worker thread is started here; the method returns while the reset is still in
        // progress.
        t2.start();
        
    }
    
    @Override
    protected void onButtonPressed(int button)
    {
        // 16: the close button
        if(button == 16)
        {
            this.closeDialog();
        }
    }
    
    @Override
    protected void onKeyPressed(int key)
    {
    }
}
