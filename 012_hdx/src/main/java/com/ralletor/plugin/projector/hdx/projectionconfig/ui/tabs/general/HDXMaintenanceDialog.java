/*
 * Builds a maintenance dialog that offers two actions for one projector: a factory reset, whose
 * scope the user narrows with six checkboxes, and an electronics reset. Each reset button's
 * listener asks for confirmation through MessageDialog. A start method then wraps the projector
 * object in a CommandDataObject, shows a non-modal progress dialog and hands the command to
 * ApplyFactory on a new background thread. That thread posts its UI work back to the Swing event
 * thread: first it hides the progress dialog, then it shows an info message with the outcome. The
 * checkbox fields are created while the layout is built and are read only when the factory reset
 * button is pressed.
 */
package com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.general;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.hdx.HDXProjectorPlugin;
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
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

/**
 * The dialog to reset the projector to factory settings, the electronics or maintenance
 *
 */
public class HDXMaintenanceDialog extends CustomizableButtonDialog {
    private static final long serialVersionUID = -8829769784657238330L;
    /**
     * the translator
     */
    private static Translator translator = Translator
            .getInstanceFor(HDXProjectorPlugin.class);
    /**
     * the reference to the projector data object
     */
    private AbstractProjectorDataObject projectorDAO;
    /**
     * reset to factory button
     */
    private JButton m_reset_to_factory;
    /**
     * reset electronics button
     */
    private JButton m_reset_electronics;
    /**
     * ip reset check box
     */
    private JCheckBox m_reset_ip;
    /**
     * serial communications reset check box
     */
    private JCheckBox m_reset_serialcomm;
    /**
     * dmx reset check box
     */
    private JCheckBox m_reset_dmx;

    /**
     * electronic convergence reset check box
     */
    private JCheckBox m_reset_electronic_convergence;

    /**
     * standby setting reset check box
     */
    private JCheckBox m_reset_standby_settings;

    /**
     * scheduler tasks reset check box
     */
    private JCheckBox m_reset_scheduler_tasks;

    /**
     * flag for checkboxes
     */
    private boolean m_reset_settings_enabled = true;
    /**
     * progress dialog
     */
    private ProgressDialog m_progess_dlg = null;
    /**
     * link to parent for showing messages
     */
    private JDialog m_link_to_parent = this;

    /**
     * creates the maintenance dialog for the given projector
     *
     * @param projectorDAO the projector data object
     */
    public HDXMaintenanceDialog(AbstractProjectorDataObject projectorDAO) {
        // The title is looked up through the plugin's translator, and the framework's parent frame
        // becomes the owner of the dialog.
        super(Framework.getParentFrame(), translator.translate("Maintenance"),
                true);

        // Kept for the lifetime of the dialog; each reset command built by the two start methods
        // wraps this same object.
        this.projectorDAO = projectorDAO;

        // initUI creates the buttons and the checkbox fields that doResetToFactory reads, so it
        // has to run before the dialog can be used.
        initUI();
    }

    /**
     * initialize the user interface
     */
    private void initUI() {
        // The dialog stacks four full-width rows in a single column: the factory reset panel, a
        // separator, the electronics panel and the button panel.
        this.setLayout(new GridBagLayout());

        // ypos is pre-incremented on each add, so the rows use gridy 1 to 4; only their relative
        // order matters to the layout.
        int ypos = 0;
        JPanel panelFactoryReset = getResetToFactorySettingsPanel();
        this.add(panelFactoryReset, new GridBagConstraints(0, ++ypos, 1, 1,
                0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));

        // The separator has 10-pixel insets on every side, which sets it off from both panels.
        JSeparator separator = new JSeparator();
        this.add(separator, new GridBagConstraints(0, ++ypos, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(10, 10, 10, 10), 0, 0));

        JPanel panelResetElectronics = getResetElectronicsPanel();
        this.add(panelResetElectronics, new GridBagConstraints(0, ++ypos, 1, 1,
                0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        JPanel panelButtons = getButtonsPanel();
        this.add(panelButtons, new GridBagConstraints(0, ++ypos, 1, 1, 0.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(10, 0, 10, 0), 0, 0));

        // close button
        setButtons(16);

        // Closing through the window frame disposes the dialog instead of only hiding it.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        // pack dialog
        pack();
    }

    /**
     * Puts the label and its button on row 1, then each checkbox on its own row below, spanning
     * both columns and indented 20 pixels. It also creates the six checkbox fields, so it must run
     * before doResetToFactory.
     */
    private JPanel getResetToFactorySettingsPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());

        // Setting the minimum, preferred and maximum sizes to the same 200x40 keeps the label a
        // fixed size. The electronics panel uses the same size, so the buttons in both panels line
        // up the same way.
        Dimension labelSize = new Dimension(200, 40);

        JLabel label = new JLabel(translator.translate("Restore factory defaults"));
        label.setIcon(ImageLoader.getImageIcon("/images/general/factory.png"));
        label.setMaximumSize(labelSize);
        label.setPreferredSize(labelSize);
        label.setMinimumSize(labelSize);

        int ypos = 0;
        panel.add(label, new GridBagConstraints(0, ++ypos, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
                10, 0, 0), 0, 0));

        // The button shares the label's row because ypos is not incremented here; it sits in
        // column 1, aligned east.
        JButton button = getResetToFactoryButton();
        panel.add(button, new GridBagConstraints(1, ypos, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,
                0, 0, 10), 0, 0));

        // Every checkbox starts unselected, so if the user ticks none of them, the factory reset
        // sends a mask of 0.
        m_reset_ip = new JCheckBox(translator.translate("Reset IP settings"));
        m_reset_serialcomm = new JCheckBox(
                translator.translate("Reset Serial Communication settings"));
        m_reset_dmx = new JCheckBox(translator.translate("Reset DMX settings"));
        m_reset_electronic_convergence = new JCheckBox(
                translator.translate("reset.electronic.convergence"));
        m_reset_standby_settings = new JCheckBox(
                translator.translate("reset.standby.setting"));
        m_reset_scheduler_tasks = new JCheckBox(
                translator.translate("reset.scheduler.tasks"));
        panel.add(m_reset_ip,
                new GridBagConstraints(0, ++ypos, 2, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 20, 0, 0), 0, 0));
        panel.add(m_reset_serialcomm,
                new GridBagConstraints(0, ++ypos, 2, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 20, 0, 0), 0, 0));
        panel.add(m_reset_dmx,
                new GridBagConstraints(0, ++ypos, 2, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 20, 0, 0), 0, 0));
        panel.add(m_reset_electronic_convergence,
                new GridBagConstraints(0, ++ypos, 2, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 20, 0, 0), 0, 0));
        panel.add(m_reset_standby_settings,
                new GridBagConstraints(0, ++ypos, 2, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 20, 0, 0), 0, 0));
        panel.add(m_reset_scheduler_tasks,
                new GridBagConstraints(0, ++ypos, 2, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 20, 0, 0), 0, 0));
        return panel;
    }

    /**
     * Builds the same label-plus-button row as the factory panel, but without any checkboxes.
     */
    private JPanel getResetElectronicsPanel() {
        JPanel panel = new JPanel(new GridBagLayout());

        Dimension labelSize = new Dimension(200, 40);

        JLabel label = new JLabel(translator.translate("Reset electronics"));
        label.setIcon(ImageLoader.getImageIcon("/images/general/recycle.png"));
        label.setMaximumSize(labelSize);
        label.setPreferredSize(labelSize);
        label.setMinimumSize(labelSize);

        int ypos = 0;
        panel.add(label, new GridBagConstraints(0, ++ypos, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
                10, 0, 0), 0, 0));

        JButton button = getResetElectronicsButton();
        panel.add(button, new GridBagConstraints(1, ypos, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,
                0, 0, 10), 0, 0));

        return panel;
    }

    /**
     * lazily creates the reset to factory button
     *
     * @return m_reset_to_factory
     */
    private JButton getResetToFactoryButton() {
        // The button and its listener are created only on the first call, so repeated calls never
        // attach a second listener.
        if (m_reset_to_factory == null) {
            m_reset_to_factory = new JButton(translator.translate("Reset now"),
                    ImageLoader.getImageIcon("/images/general/factory.png"));
            m_reset_to_factory.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // The listener runs on the event thread, and every confirmation prompt is
                    // shown there before any command is sent.
                    doResetToFactory();
                }
            });
        }
        return m_reset_to_factory;
    }

    /**
     * lazily creates the reset electronics button
     *
     * @return m_reset_electronics
     */
    private JButton getResetElectronicsButton() {
        // Same lazy pattern as the factory button: the button is built once and then reused.
        if (m_reset_electronics == null) {
            m_reset_electronics = new JButton(translator.translate("Reset now"),
                    ImageLoader.getImageIcon("/images/general/recycle.png"));
            m_reset_electronics.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    doResetElectronics();
                }
            });
        }
        return m_reset_electronics;
    }

    /**
     * asks the user twice for confirmation and then starts the reset to factory
     *
     */
    private void doResetToFactory() {
        // While the flag holds its initial true value, the prompt lists each selected reset and a
        // bit mask is built. Otherwise a generic prompt is shown and -1 is sent.
        if (m_reset_settings_enabled) {
            // firts build the list of messages and ask the user about what will be the full reset
            StringBuffer sb = new StringBuffer();
            // msg2 is fetched now but appended only after the lines for the selected items.
            String msg = translator.translate("ask for reset to factory - new way - top");
            String msg2 = translator.translate("ask for reset to factory - new way - bottom");
            sb.append(msg);

            // Each checkbox adds its own distinct bit, so the sum equals a bitwise OR. For
            // example, ticking IP (0x1) and DMX (0x4) gives 5, and ticking all six gives 0x3F,
            // which is 63.
            int val = 0;
            if (m_reset_ip.isSelected()) {
                this.getLogger().debug("Reset IP is selected");
                val += 0x1;
                // Each selected item adds one line under the top text, in checkbox order; a blank
                // line and the bottom text follow at the end.
                sb.append("\n");
                sb.append(translator.translate("Resetting IP"));
            }
            if (m_reset_serialcomm.isSelected()) {
                this.getLogger().debug("Reset SerialComm is selected");
                val += 0x2;
                sb.append("\n");
                sb.append(translator.translate("Resetting SerialComm"));
            }
            if (m_reset_dmx.isSelected()) {
                this.getLogger().debug("Reset DMX is selected");
                val += 0x4;
                sb.append("\n");
                sb.append(translator.translate("Resetting DMX"));
            }
            if (m_reset_electronic_convergence.isSelected()) {
                this.getLogger().debug("Reset Electronic Convergence is selected");
                val += 0x8;
                sb.append("\n");
                sb.append(translator.translate("resetting.electronic.convergence"));
            }
            if (m_reset_standby_settings.isSelected()) {
                this.getLogger().debug("Reset Standby Setting is selected");
                val += 0x10;
                sb.append("\n");
                sb.append(translator.translate("resetting.standby.setting"));
            }
            if (m_reset_scheduler_tasks.isSelected()) {
                this.getLogger().debug("Reset Scheduler Tasks is selected");
                val += 0x20;
                sb.append("\n");
                sb.append(translator.translate("resetting.scheduler.tasks"));
            }
            sb.append("\n\n");
            sb.append(msg2);

            // Only a return value of 2 counts as confirmation, and any other answer ends the
            // method without sending anything. A second, separate prompt must also return 2 before
            // the reset starts.
            if (2 == MessageDialog.showConfirmDialog(sb.toString(),
                    6)) {
                msg = translator.translate("ask for reset to factory again");
                if (2 == MessageDialog.showConfirmDialog(msg,
                        6)) {
                    startResetFactoryAction(val);
                }
            }

        } else {
            // old way of full reset
            String msg = translator.translate("ask for reset to factory");
            if (2 == MessageDialog.showConfirmDialog(msg,
                    6)) {
                msg = translator.translate("ask for reset to factory again");
                if (2 == MessageDialog.showConfirmDialog(msg,
                        6)) {
                    // In this branch -1 is passed as the mask, in place of the checkbox bits.
                    startResetFactoryAction(-1);
                }

            }
        }
    }

    /**
     * asks the user for confirmation and then starts the reset of the electronics
     *
     */
    private void doResetElectronics() {
        // A single confirmation is enough here, unlike the two prompts needed for the factory
        // reset.
        String msg = translator.translate("ask for reset electronics");
        if (2 == MessageDialog.showConfirmDialog(msg,
                6)) {
            startPMPFormatterResetAction();
        }

    }

    /**
     * starts the reset the projector to factory settings
     */
    private void startResetFactoryAction(int val) {
        // new CommandDataObject object
        final CommandDataObject commandDAO = new CommandDataObject(
                projectorDAO, "restore.to.factory");

        // set some settings prior to starting reset
        commandDAO.setSetting(
                "reset.to.factory.setting.properties",
                val);

        // The progress dialog is owned by the framework's active modal dialog. It is made
        // non-modal so that setVisible returns and the thread below can start. It is indeterminate
        // because no progress is reported.
        m_progess_dlg = new ProgressDialog(Framework.getActiveModalDialog(),
                translator.translate("Restoring factory defaults"));
        m_progess_dlg.setModal(false);
        m_progess_dlg.setProgressIndeterminate(true);
        m_progess_dlg.setVisible(true);

        // The command runs on its own thread, so the event thread stays free to paint the progress
        // dialog while apply blocks.
        Thread resetThread = new Thread() {
            @Override
            public void run() {
                try {
                    // A 100 ms pause comes before the command; if the pause is interrupted, that
                    // is only logged and the reset still goes ahead.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    getLogger().debug("Error while sleeping");
                }

                boolean m_error_occurrred = false;
                try {
                    // Any exception from apply marks the failure and returns. The finally block
                    // still runs, so the user always sees a result message.
                    ApplyFactory.getInstance().apply(commandDAO, "all");
                } catch (Exception e) {
                    m_error_occurrred = true;
                    getLogger().debug("Failed to reset to factory: "
                            + e.getMessage());
                    // This return does not skip the finally block; the thread ends only after that
                    // block has run.
                    return;
                } finally {
                    // hide the dialog as soon as possible
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            // Reads the m_progess_dlg field when it runs, so it hides whichever
                            // progress dialog was assigned last.
                            m_progess_dlg.setVisible(false);
                        }
                    });

                    // The failure text is translated, while the success text is a fixed literal.
                    final String message = m_error_occurrred ? translator.translate("no answer to factory restore settings command")
                            : "Factory default settings have been restored.\n\nPlease reconnect after device is up and running.\nThis can take a couple of minutes depending on performed resets.";

                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            // m_link_to_parent is used as the owner because inside this anonymous
                            // Runnable, this would name the Runnable rather than the dialog.
                            MessageDialog d = MessageDialog.createInfoDialog(message,
                                    m_link_to_parent);
                            d.setModal(true);
                            // The modal info dialog blocks this Runnable until the user closes it.
                            // Only then does dispose, which resolves to the maintenance dialog,
                            // close it.
                            d.setVisible(true);
                            dispose();
                        }
                    });
                }
            }
        };

        resetThread.start();
    }

    /**
     * starts the reset of the PMP and formatter electronics
     */
    private void startPMPFormatterResetAction() {
        // new CommandDataObject object
        final CommandDataObject commandDAO = new CommandDataObject(
                projectorDAO, "reset.pmp.formatter");

        // Uses the same progress-dialog and thread pattern as the factory reset, with its own
        // title and command name.
        m_progess_dlg = new ProgressDialog(Framework.getActiveModalDialog(),
                translator.translate("reset electronics progress dlg tl"));
        m_progess_dlg.setModal(false);
        m_progess_dlg.setProgressIndeterminate(true);
        m_progess_dlg.setVisible(true);
        Thread resetThread = new Thread() {
            @Override
            public void run() {
                try {
                    // Here an interruption during the pause is ignored without logging.
                    Thread.sleep(100);
                } catch (InterruptedException ie) {

                }
                boolean m_error_occurrred = false;
                try {
                    ApplyFactory.getInstance().apply(commandDAO, "all");
                } catch (Exception e) {
                    m_error_occurrred = true;
                    getLogger().debug("Failed to reset PMP and formatter: "
                            + e.getMessage());
                    // As in the factory reset, the finally block still runs after this return and
                    // reports the failure.
                    return;
                } finally {
                    // hide the dialog as soon as possible
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            m_progess_dlg.setVisible(false);
                        }
                    });

                    final String message = m_error_occurrred ? translator.translate("electronics could not be restarted")
                            : translator.translate("electronics have been restarted");

                    // Unlike the factory path, the maintenance dialog stays open after this
                    // message is closed.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            MessageDialog d = MessageDialog.createInfoDialog(message,
                                    m_link_to_parent);
                            d.setModal(true);
                            d.setVisible(true);
                        }
                    });
                }
            }
        };

        resetThread.start();
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.ralletor.baseapp.util.CustomizableButtonDialog#onButtonPressed(int)
     */
    @Override
    protected void onButtonPressed(int button) {
        // close button
        if (button == 16) {
            // The code 16 checked here is the same one passed to setButtons in initUI; any other
            // button code is ignored.
            closeDialog();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.ralletor.baseapp.util.CustomizableButtonDialog#onKeyPressed(int)
     */
    @Override
    protected void onKeyPressed(int keyCode) {
    }

}
