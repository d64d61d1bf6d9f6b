package com.ralletor.plugin.projector.hdq.projectionconfig.ui.tabs.general;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.hdq.HDQProjectorPlugin;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.ProgressDialog;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Maintenance dialog of an HDX series projector: restores the factory defaults, resetting the
 * chosen settings (IP, serial communication, DMX, electronic convergence, standby, scheduler
 * tasks) as well.
 */
public class HDQMaintenanceDialog extends CustomizableButtonDialog {

    private static final long serialVersionUID = 1L;

    private static Translator translator = Translator.getInstanceFor(HDQProjectorPlugin.class);

    /** The settings that can be reset with the factory defaults: check box label and message; bit i is 1 << i. */
    private static final String[][] RESETS = {{"Reset IP settings", "Resetting IP"},
            {"Reset Serial Communication settings", "Resetting SerialComm"}, {"Reset DMX settings", "Resetting DMX"},
            {"reset.electronic.convergence", "resetting.electronic.convergence"},
            {"reset.standby.setting", "resetting.standby.setting"}, {"reset.scheduler.tasks", "resetting.scheduler.tasks"}};

    private final AbstractProjectorDataObject projectorDAO;
    /**
     * One check box per RESETS row at the same index, so the index is also the bit number.
     */
    private final JCheckBox[] resetChecks = new JCheckBox[RESETS.length];
    private ProgressDialog progressDialog;

    public HDQMaintenanceDialog(AbstractProjectorDataObject projectorDAO) {
        super(Framework.getParentFrame(), translator.translate("Maintenance"), true);
        this.projectorDAO = projectorDAO;
        setLayout(new GridBagLayout());

        JPanel panel = new JPanel(new GridBagLayout());
        Dimension labelSize = new Dimension(200, 40);
        JLabel label = new JLabel(translator.translate("Restore factory defaults"));
        label.setIcon(ImageLoader.getImageIcon("/images/general/factory.png"));
        label.setPreferredSize(labelSize);
        label.setMinimumSize(labelSize);
        panel.add(label, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 10, 0, 0), 0, 0));
        JButton reset = new JButton(translator.translate("Reset now"), ImageLoader.getImageIcon("/images/general/factory.png"));
        reset.addActionListener(e -> doResetToFactory());
        panel.add(reset, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 10), 0, 0));
        // Check boxes fill rows 1 onwards, below the title row, spanning both columns.
        for (int i = 0; i < RESETS.length; i++) {
            resetChecks[i] = new JCheckBox(translator.translate(RESETS[i][0]));
            panel.add(resetChecks[i], new GridBagConstraints(0, i + 1, 2, 1, 0, 0, GridBagConstraints.CENTER,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, 0), 0, 0));
        }

        add(panel, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(10, 0, 0, 0), 0, 0));
        add(getButtonsPanel(), new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(10, 0, 10, 0), 0, 0));
        // Only a close button; the reset is started by the button in the panel.
        setButtons(CLOSE);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
    }

    /** Asks twice for confirmation, then resets the factory defaults with the chosen settings. */
    private void doResetToFactory() {
        // Bit i is set for each checked row i, e.g. IP and DMX checked give 1 + 4 = 5; with none
        // checked it is 0 and the command is still sent.
        int resetValue = 0;
        StringBuilder sb = new StringBuilder(translator.translate("ask for reset to factory - new way - top"));
        for (int i = 0; i < RESETS.length; i++) {
            if (resetChecks[i].isSelected()) {
                // Adding equals OR-ing here because each bit is added at most once.
                resetValue += 1 << i;
                sb.append("\n").append(translator.translate(RESETS[i][1]));
            }
        }
        sb.append("\n\n").append(translator.translate("ask for reset to factory - new way - bottom"));
        // Both answers must be YES; the second question is asked only after a first YES.
        if (MessageDialog.showConfirmDialog(sb.toString(), YES | NO) == YES
                && MessageDialog.showConfirmDialog(translator.translate("ask for reset to factory again"), YES | NO) == YES) {
            startResetFactoryAction(resetValue);
        }
    }

    private void startResetFactoryAction(int resetValue) {
        final CommandDataObject commandDAO = new CommandDataObject(projectorDAO, "restore.to.factory");
        // The bit mask travels to the projector as a setting of the command.
        commandDAO.setSetting("reset.to.factory.setting.properties", resetValue);
        progressDialog = new ProgressDialog(Framework.getParentFrame(), translator.translate("Restoring factory defaults"));
        // Non-modal, so setVisible returns and the worker below can be started.
        progressDialog.setModal(false);
        progressDialog.setProgressIndeterminate(true);
        progressDialog.setVisible(true);
        // The apply blocks, so it runs off the event thread while the progress dialog spins.
        new Thread(() -> {
            String message;
            try {
                ApplyFactory.getInstance().apply(commandDAO, "all");
                message = translator.translate("Factory default settings have been restored.\n\nPlease reconnect after device is up and running.\nThis can take a couple of minutes depending on performed resets.");
            } catch (Exception e) {
                getLogger().debug("Failed to reset to factory: " + e.getMessage());
                // Every failure, including no answer, gives the same message; the detail goes to
                // the debug log only.
                message = translator.translate("no answer to factory restore settings command");
            }
            final String result = message;
            // Swing components are touched only on the event thread.
            SwingUtilities.invokeLater(() -> {
                progressDialog.setVisible(false);
                MessageDialog.showInfoDialog(result, HDQMaintenanceDialog.this);
                // The maintenance dialog closes itself after the result, whatever the outcome.
                dispose();
            });
        }, "HDQFactoryReset").start();
    }

    @Override
    protected void onButtonPressed(int button) {
        if (button == CLOSE) {
            closeDialog();
        }
    }

    @Override
    protected void onKeyPressed(int key) {
    }
}
