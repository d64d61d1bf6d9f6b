package com.ralletor.plugin.common.ui;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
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
 * The maintenance of a projector that only restores its factory defaults: after the user confirmed
 * twice, this dialog hides, the family's reset is sent in the background behind a progress dialog,
 * and the outcome is reported in an information box of its own.
 */
public abstract class AbstractHidingFactoryResetDialog extends CustomizableButtonDialog {

    private static final long serialVersionUID = 1L;

    private final Translator translator;
    private final AbstractProjectorDataObject projectorDAO;
    private final String threadName;

    /**
     * @param translator the translator of the projector family's plug-in
     * @param threadName the name of the thread that sends the reset
     */
    protected AbstractHidingFactoryResetDialog(Translator translator, AbstractProjectorDataObject dao, String threadName) {
        // The dialog is modal on the application's main frame, so the rest of the program waits
        // until it is hidden or closed.
        super(Framework.getParentFrame(), translator.translate("Maintenance"), true);
        this.translator = translator;
        this.projectorDAO = dao;
        this.threadName = threadName;
        setLayout(new GridBagLayout());
        // The label keeps 200 x 40 as both its preferred and minimum size, so the grid bag layout
        // never squeezes it next to the button.
        Dimension dim = new Dimension(200, 40);
        JLabel label = new JLabel(translator.translate("Restore factory defaults"));
        label.setIcon(ImageLoader.getImageIcon("/images/general/factory.png"));
        label.setPreferredSize(dim);
        label.setMinimumSize(dim);
        JButton resetToFactory = new JButton(translator.translate("Reset now"), ImageLoader.getImageIcon("/images/general/factory.png"));
        resetToFactory.addActionListener(e -> doResetToFactory());
        add(label, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));
        add(resetToFactory, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 0, 10, 10), 0, 0));
        // Close is the only dialog button; the reset is started from the button in the body.
        setButtons(CLOSE);
        // Closing disposes the dialog, so it cannot be shown again.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        pack();
    }

    /**
     * Restores the factory defaults of the projector; called off the event thread.
     *
     * @throws Exception when the projector does not answer
     */
    protected abstract void restoreFactorySettings(AbstractProjectorDataObject projector) throws Exception;

    /**
     * The second question is asked only when the first is confirmed; declining either one sends
     * nothing.
     */
    private void doResetToFactory() {
        if (MessageDialog.showConfirmDialog(translator.translate("ask for reset to factory"))
                && MessageDialog.showConfirmDialog(translator.translate("ask for reset to factory again"))) {
            startResetFactoryAction();
        }
    }

    /** Sends the reset off the event thread while a progress dialog is shown, then reports. */
    private void startResetFactoryAction() {
        final ProgressDialog progressDialog = new ProgressDialog(Framework.getParentFrame(), translator.translate("Restoring factory defaults"));
        // The progress dialog is non-modal: showing a modal one here would block the event thread
        // before the reset thread is started.
        progressDialog.setModal(false);
        progressDialog.setProgressIndeterminate(true);
        progressDialog.setVisible(true);
        // Hiding this modal dialog hands input back to the main frame while the reset runs.
        setVisible(false);
        new Thread(threadName) {
            @Override
            public void run() {
                // The success message is the default; any exception from the reset replaces it
                // with the no-answer message.
                String message = translator.translate("factory default settings have been restored");
                try {
                    restoreFactorySettings(projectorDAO);
                } catch (Exception e) {
                    getLogger().debug("Failed to reset to factory: " + e.getMessage());
                    message = translator.translate("no answer to factory restore settings command");
                }
                // The lambda below needs a final copy of the message, which the catch may have
                // replaced.
                final String msg = message;
                // Swing components are only touched on the event thread, so closing the progress
                // dialog and showing the result are queued there.
                SwingUtilities.invokeLater(() -> {
                    progressDialog.setVisible(false);
                    progressDialog.dispose();
                    MessageDialog.showInfoDialog(msg);
                });
            }
        }.start();
    }
}
