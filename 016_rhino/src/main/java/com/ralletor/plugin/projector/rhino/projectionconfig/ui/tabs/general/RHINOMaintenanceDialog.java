package com.ralletor.plugin.projector.rhino.projectionconfig.ui.tabs.general;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.rhino.RHINOProjectorPlugin;
import com.ralletor.plugin.projector.rhino.readwriter.RHINOReadWriter;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.toolset.core.ui.ProgressDialog;
import com.ralletor.util.ui.ImageLoader;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * The maintenance of a RHINO projector: restoring its factory settings (its "fact.reset" command).
 */
public class RHINOMaintenanceDialog extends CustomizableButtonDialog {

    private static final long serialVersionUID = 1L;
    private static final Translator translator = Translator.getInstanceFor(RHINOProjectorPlugin.class);

    private final AbstractProjectorDataObject projectorDAO;

    public RHINOMaintenanceDialog(AbstractProjectorDataObject dao) {
        super(Framework.getParentFrame(), translator.translate("Maintenance"), true);
        this.projectorDAO = dao;
        setLayout(new GridBagLayout());
        JPanel panel = new JPanel(new GridBagLayout());
        JLabel label = new JLabel(translator.translate("Restore factory defaults"));
        label.setIcon(ImageLoader.getImageIcon("/images/general/factory.png"));
        JButton reset = new JButton(translator.translate("Reset now"), ImageLoader.getImageIcon("/images/general/factory.png"));
        reset.addActionListener(e -> doResetToFactory());
        panel.add(label, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 10, 0, 10), 0, 0));
        panel.add(reset, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 10), 0, 0));
        add(panel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(10, 0, 0, 0), 0, 0));
        add(getButtonsPanel(), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(10, 0, 10, 0), 0, 0));
        setButtons(CLOSE);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        pack();
    }

    /** Asks twice, then restores the factory settings in the background behind a progress dialog. */
    private void doResetToFactory() {
        if (MessageDialog.showConfirmDialog(translator.translate("ask for reset to factory"), YES | NO) != YES
                || MessageDialog.showConfirmDialog(translator.translate("ask for reset to factory again"), YES | NO) != YES) {
            return;
        }
        final CommandDataObject command = new CommandDataObject(projectorDAO, "restore.to.factory");
        final ProgressDialog progress = new ProgressDialog(Framework.getActiveModalDialog(),
                translator.translate("Restoring factory defaults"));
        progress.setModal(false);
        progress.setProgressIndeterminate(true);
        progress.setVisible(true);
        new Thread(() -> {
            String message;
            try {
                new RHINOReadWriter().processCommandDataObject(command);
                message = translator.translate("factory default settings have been restored");
            } catch (Exception e) {
                getLogger().debug("Failed to reset to factory: " + e.getMessage());
                message = translator.translate("no answer to factory restore settings command");
            }
            final String result = message;
            SwingUtilities.invokeLater(() -> {
                progress.setVisible(false);
                MessageDialog d = MessageDialog.createInfoDialog(result, RHINOMaintenanceDialog.this);
                d.setModal(true);
                d.setVisible(true);
            });
        }).start();
    }

    @Override
    protected void onButtonPressed(int button) {
        if (button == CLOSE) {
            closeDialog();
        }
    }
}
