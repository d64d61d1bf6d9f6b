package com.ralletor.plugin.projector.leopard.projectionconfig.ui.tabs.general;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.leopard.LeopardProjectorPlugin;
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
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Maintenance dialog of a Leopard projector: restores the factory defaults (the
 * "restore.to.factory" command) after the user confirmed twice.
 */
public class LeopardMaintenanceDialog extends CustomizableButtonDialog {

    private static final long serialVersionUID = 1L;

    private static Translator translator = Translator.getInstanceFor(LeopardProjectorPlugin.class);

    private AbstractProjectorDataObject projectorDAO;

    public LeopardMaintenanceDialog(AbstractProjectorDataObject dao) {
        super(Framework.getParentFrame(), translator.translate("Maintenance"), true);
        projectorDAO = dao;
        setLayout(new GridBagLayout());
        Dimension dim = new Dimension(200, 40);
        JLabel label = new JLabel(translator.translate("Restore factory defaults"));
        label.setIcon(ImageLoader.getImageIcon("/images/general/factory.png"));
        label.setPreferredSize(dim);
        label.setMinimumSize(dim);
        JButton resetToFactory = new JButton(translator.translate("Reset now"), ImageLoader.getImageIcon("/images/general/factory.png"));
        resetToFactory.addActionListener(e -> doResetToFactory());
        add(label, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));
        add(resetToFactory, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 0, 10, 10), 0, 0));
        setButtons(CLOSE);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        pack();
    }

    private void doResetToFactory() {
        if (MessageDialog.showConfirmDialog(translator.translate("ask for reset to factory"))
                && MessageDialog.showConfirmDialog(translator.translate("ask for reset to factory again"))) {
            startResetFactoryAction();
        }
    }

    /** Applies the reset command off the event thread while a progress dialog is shown, then reports. */
    private void startResetFactoryAction() {
        final CommandDataObject commandDAO = new CommandDataObject(projectorDAO, "restore.to.factory");
        final ProgressDialog progressDialog = new ProgressDialog(Framework.getParentFrame(), translator.translate("Restoring factory defaults"));
        progressDialog.setModal(false);
        progressDialog.setProgressIndeterminate(true);
        progressDialog.setVisible(true);
        setVisible(false);
        new Thread("Leopard factory reset") {
            @Override
            public void run() {
                String message = translator.translate("factory default settings have been restored");
                try {
                    ApplyFactory.getInstance().apply(commandDAO, "all");
                } catch (Exception e) {
                    getLogger().debug("Failed to reset to factory: " + e.getMessage());
                    message = translator.translate("no answer to factory restore settings command");
                }
                final String msg = message;
                SwingUtilities.invokeLater(() -> {
                    progressDialog.setVisible(false);
                    progressDialog.dispose();
                    MessageDialog.showInfoDialog(msg);
                });
            }
        }.start();
    }
}
