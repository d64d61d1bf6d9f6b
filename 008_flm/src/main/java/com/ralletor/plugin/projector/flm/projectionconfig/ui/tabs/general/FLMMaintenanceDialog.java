package com.ralletor.plugin.projector.flm.projectionconfig.ui.tabs.general;

import com.ralletor.afw.Framework;
import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.flm.FLMProjectorPlugin;
import com.ralletor.plugin.projector.flm.dao.FLMCommandDataObject;
import com.ralletor.plugin.projector.flm.readwriter.FLMReadWriter;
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
 * Maintenance dialog of an FLM projector: restores the factory defaults, from embedded software
 * 1.7.1 on keeping or resetting the IP, serial communication and DMX settings as chosen.
 */
public class FLMMaintenanceDialog extends CustomizableButtonDialog {

    private static final long serialVersionUID = 1L;

    private static Translator translator = Translator.getInstanceFor(FLMProjectorPlugin.class);

    private AbstractProjectorDataObject projectorDAO;

    /** The settings to reset with their bit in the reset value and their message; null before 1.7.1. */
    private JCheckBox[] resetChecks;
    /**
     * The row index is the bit in the reset value: IP is 1, serial communication 2, DMX 4. Column
     * 0 is the checkbox text; column 1 is the line added to the confirmation.
     */
    private static final String[][] RESETS = {{"Reset IP settings", "Resetting IP"},
            {"Reset Serial Communication settings", "Resetting SerialComm"}, {"Reset DMX settings", "Resetting DMX"}};

    private ProgressDialog progressDialog;

    public FLMMaintenanceDialog(AbstractProjectorDataObject dao) {
        super(Framework.getParentFrame(), translator.translate("Maintenance"), true);
        this.projectorDAO = dao;
        setLayout(new GridBagLayout());
        // The reset panel goes in row 1 and the buttons in row 2.
        add(getResetToFactorySettingsPanel(), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
        add(getButtonsPanel(), new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(10, 0, 10, 0), 0, 0));
        setButtons(CLOSE);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
    }

    private JPanel getResetToFactorySettingsPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        Dimension dim = new Dimension(200, 40);
        JLabel label = new JLabel(translator.translate("Restore factory defaults"));
        label.setIcon(ImageLoader.getImageIcon("/images/general/factory.png"));
        label.setPreferredSize(dim);
        label.setMinimumSize(dim);
        panel.add(label, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 10, 0, 0), 0, 0));
        JButton reset = new JButton(translator.translate("Reset now"), ImageLoader.getImageIcon("/images/general/factory.png"));
        reset.addActionListener(e -> doResetToFactory());
        panel.add(reset, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 10), 0, 0));

        // If the version cannot be read, the projector is treated as older: no checkboxes are
        // shown and a reset resets everything.
        boolean selectable = false;
        try {
            selectable = new FLMReadWriter().usesEmbeddedSoftwareOrHigher(projectorDAO, "1.7.1");
        } catch (ConnectionException e) {
            getLogger().error("Error while getting embedded software version.");
        }
        if (selectable) {
            resetChecks = new JCheckBox[RESETS.length];
            for (int i = 0; i < RESETS.length; i++) {
                resetChecks[i] = new JCheckBox(translator.translate(RESETS[i][0]));
                panel.add(resetChecks[i], new GridBagConstraints(0, i + 1, 2, 1, 0, 0, GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, 0), 0, 0));
            }
        }
        return panel;
    }

    /** Asks twice for confirmation, then resets (the selected settings as bits 1, 2, 4; -1 for all). */
    private void doResetToFactory() {
        // Stays -1 when there are no checkboxes, i.e. before 1.7.1 or when the version is unknown.
        int resetValue = -1;
        String question;
        if (resetChecks != null) {
            // With checkboxes, the value is built from the selected bits. IP and DMX give 1 + 4 =
            // 5. Nothing selected gives 0, not -1.
            resetValue = 0;
            StringBuilder sb = new StringBuilder(translator.translate("ask for reset to factory - new way - top"));
            for (int i = 0; i < resetChecks.length; i++) {
                if (resetChecks[i].isSelected()) {
                    resetValue += 1 << i;
                    sb.append("\n").append(translator.translate(RESETS[i][1]));
                }
            }
            question = sb.append("\n").append(translator.translate("ask for reset to factory - new way - bottom")).toString();
        } else {
            question = translator.translate("ask for reset to factory");
        }
        // The second question is asked only after a yes to the first.
        if (MessageDialog.showConfirmDialog(question, YES | NO) == YES
                && MessageDialog.showConfirmDialog(translator.translate("ask for reset to factory again"), YES | NO) == YES) {
            startResetFactoryAction(resetValue);
        }
    }

    private void startResetFactoryAction(int resetValue) {
        // The reset value travels to the projector as a setting of the restore command.
        final CommandDataObject commandDAO = new FLMCommandDataObject(projectorDAO, "restore.to.factory");
        commandDAO.setSetting("reset.to.factory.setting.properties", resetValue);
        progressDialog = new ProgressDialog(Framework.getParentFrame(), translator.translate("Restoring factory defaults"));
        // Non-modal, so setVisible returns and the worker thread below gets started.
        progressDialog.setModal(false);
        progressDialog.setProgressIndeterminate(true);
        progressDialog.setVisible(true);
        // The apply runs off the event thread, so the UI is not blocked while the projector
        // answers.
        new Thread(() -> {
            String message;
            try {
                ApplyFactory.getInstance().apply(commandDAO, "all");
                message = translator.translate("factory default settings have been restored");
            } catch (Exception e) {
                getLogger().debug("Failed to reset to factory: " + e.getMessage());
                message = translator.translate("no answer to factory restore settings command");
            }
            final String result = message;
            // Swing components are touched only on the event dispatch thread.
            SwingUtilities.invokeLater(() -> {
                progressDialog.setVisible(false);
                MessageDialog.showInfoDialog(result, FLMMaintenanceDialog.this);
            });
        }, "FLMFactoryReset").start();
    }

    @Override
    protected void onButtonPressed(int button) {
        // Only the close button is handled.
        if (button == CLOSE) {
            closeDialog();
        }
    }

    /**
     * Key presses are ignored.
     */
    @Override
    protected void onKeyPressed(int key) {
    }
}
