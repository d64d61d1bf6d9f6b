package com.ralletor.plugin.common.ui;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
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
 * The maintenance of a projector that only restores its factory settings: after the user confirmed
 * twice, the family's reset is sent in the background behind a progress dialog, and the outcome is
 * shown over this dialog, which stays open.
 */
public abstract class AbstractFactoryResetDialog extends CustomizableButtonDialog {

    private static final long serialVersionUID = 1L;

    private final Translator translator;
    private final AbstractProjectorDataObject projectorDAO;

    /** @param translator the translator of the projector family's plug-in */
    protected AbstractFactoryResetDialog(Translator translator, AbstractProjectorDataObject dao) {
        // Uses the translator parameter, because the field is only assigned after the super call.
        super(Framework.getParentFrame(), translator.translate("Maintenance"), true);
        this.translator = translator;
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
        // The buttons panel goes in row 1, below the reset row.
        add(getButtonsPanel(), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(10, 0, 10, 0), 0, 0));
        setButtons(CLOSE);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        pack();
    }

    /**
     * Sends the family's "restore.to.factory" command to the projector; called off the event thread.
     *
     * @throws Exception when the projector does not answer it
     */
    protected abstract void restoreFactorySettings(AbstractProjectorDataObject projector) throws Exception;

    /** Asks twice, then restores the factory settings in the background behind a progress dialog. */
    private void doResetToFactory() {
        // The second question is asked only after YES to the first. Any other answer to either
        // question stops here.
        if (MessageDialog.showConfirmDialog(translator.translate("ask for reset to factory"), YES | NO) != YES
                || MessageDialog.showConfirmDialog(translator.translate("ask for reset to factory again"), YES | NO) != YES) {
            return;
        }
        final ProgressDialog progress = new ProgressDialog(Framework.getActiveModalDialog(),
                translator.translate("Restoring factory defaults"));
        // Not modal, because setVisible on a modal dialog would block here and the reset thread
        // would never start.
        progress.setModal(false);
        progress.setProgressIndeterminate(true);
        progress.setVisible(true);
        // The reset runs on its own thread, so the event thread stays free while the projector
        // answers.
        new Thread(() -> {
            String message;
            try {
                restoreFactorySettings(projectorDAO);
                message = translator.translate("factory default settings have been restored");
            } catch (Exception e) {
                // Any failure gives the same "no answer" text; only its message is logged, and
                // only at debug level.
                getLogger().debug("Failed to reset to factory: " + e.getMessage());
                message = translator.translate("no answer to factory restore settings command");
            }
            // The lambda below needs an effectively final copy of the message.
            final String result = message;
            // The Swing calls go back onto the event thread.
            SwingUtilities.invokeLater(() -> {
                progress.setVisible(false);
                MessageDialog d = MessageDialog.createInfoDialog(result, AbstractFactoryResetDialog.this);
                // Modal over this dialog, which stays open afterwards for another reset or for
                // closing.
                d.setModal(true);
                d.setVisible(true);
            });
        }).start();
    }

    @Override
    protected void onButtonPressed(int button) {
        // CLOSE is the only button this dialog sets.
        if (button == CLOSE) {
            closeDialog();
        }
    }
}
