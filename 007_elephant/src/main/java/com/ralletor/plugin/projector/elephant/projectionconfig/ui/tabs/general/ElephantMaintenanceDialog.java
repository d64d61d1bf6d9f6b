/*
 * Shows a modal dialog that offers a factory reset of the projector it was given, with a bottom
 * button row that closes it. Clicking the reset button asks for confirmation twice. Only after
 * both confirmations return 2 does startResetFactoryAction build a "restore.to.factory" command,
 * queue an indeterminate progress dialog on the event thread and apply the command on a separate
 * worker thread. When the command finishes or throws, the worker hides the progress dialog and
 * queues an info message reporting either success or no answer, parented to this dialog.
 */
package com.ralletor.plugin.projector.elephant.projectionconfig.ui.tabs.general;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.elephant.ElephantProjectorPlugin;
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
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Class used to show the maintenance dialog screen
 *
 */
public class ElephantMaintenanceDialog extends CustomizableButtonDialog {

	/**
	 * A static translator keyed on the plugin class, so every text in this dialog comes from the
	 * plugin's translations.
	 */
	private static Translator translator = Translator.getInstanceFor(ElephantProjectorPlugin.class);

	/**
	 * The device that the reset command is built for; it is set once in the constructor.
	 */
	private AbstractProjectorDataObject projectorDAO;

	/**
	 * Created lazily by getResetToFactoryButton, so its action listener is attached only once.
	 */
	private JButton resetToFactory;
	
	/**
	 * Selects which first confirmation text doResetToFactory shows; both branches lead to the same
	 * second confirmation and the same reset.
	 */
	private boolean enableResetSettings;
	
	/** Progress dialog */
	private ProgressDialog progressDialog = null;
	
	/** Parent for the result message */
	private JDialog linkToParent = this;

    /**
     * Creates the maintenance dialog.
     *
     * @param dao the data model
     */
    public ElephantMaintenanceDialog(AbstractProjectorDataObject dao) {
        // The third argument makes the dialog modal, so a caller's setVisible(true) blocks until
        // the dialog closes.
        super(Framework.getParentFrame(), translator.translate("Maintenance"), true);

        this.projectorDAO = dao;

        // initUI ends with pack, so the dialog already has its final size when the caller centers
        // it.
        initUI();
    }

    /**
     * Initializes the User interface.
     */
    private void initUI() {
        setLayout(new GridBagLayout());

        int row = 0;

        // Reset to factory settings
        JPanel resetToFactorySettingsPanel = getResetToFactorySettingsPanel();
        // Row is pre-incremented, so the reset panel takes grid row 1 and the button row takes row
        // 2; only their relative order matters.
        add( resetToFactorySettingsPanel, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.CENTER
                , GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0) );

        // Bottom button panel (to close dialog)
        JPanel buttonsPanel = getButtonsPanel();
        add( buttonsPanel, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.CENTER
                , GridBagConstraints.HORIZONTAL, new Insets(10, 0, 10, 0), 0, 0) );
        // The value 16 passed here is the same value onButtonPressed checks to close, so the two
        // must be changed together.
        setButtons(16);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        pack();
    }

//------- Reset to factory part
    
    private JPanel getResetToFactorySettingsPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());

        // Using one Dimension as the minimum, preferred and maximum size pins the label at 200x40
        // whatever the translated text length is.
        Dimension dim = new Dimension(200, 40);
        
        JLabel resetToFactoryLabel = new JLabel(translator.translate("Restore factory defaults"));
        resetToFactoryLabel.setIcon(ImageLoader.getImageIcon("/images/general/factory.png"));
        resetToFactoryLabel.setMaximumSize(dim);
        resetToFactoryLabel.setPreferredSize(dim);
        resetToFactoryLabel.setMinimumSize(dim);
        int row = 0;
        panel.add(resetToFactoryLabel, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        // The button shares the label's row, in column 1 anchored east, so the label and button
        // sit on one line.
        panel.add(getResetToFactoryButton(), new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));

        return panel;
    }

    private JButton getResetToFactoryButton() {
        if (resetToFactory == null) {
            resetToFactory = new JButton(translator.translate("Reset now"), ImageLoader
                    .getImageIcon("/images/general/factory.png"));
            resetToFactory.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doResetToFactory();
                }
            });
        }
        return resetToFactory;
    }
    
    private void doResetToFactory() {
        // When true, header and footer texts are joined by a newline into one prompt; when false,
        // a single text is used. Either way a second "again" prompt follows.
        if (enableResetSettings) {
            StringBuffer messageComposite = new StringBuffer();
            String messageHeader = translator.translate("ask for reset to factory - new way - top");
            String messageFooter = translator.translate("ask for reset to factory - new way - bottom");
            messageComposite.append(messageHeader).append("\n").append(messageFooter);
            // Only a return of 2 continues; any other result stops here and no command is sent.
            if (2 == MessageDialog.showConfirmDialog(messageComposite.toString(), 6)) {
                messageHeader = translator.translate("ask for reset to factory again");
                if (2 == MessageDialog.showConfirmDialog(messageHeader, 6)) {
                    startResetFactoryAction();
                }
            }
        } else {
            String msg = translator.translate("ask for reset to factory");
            if (2 == MessageDialog.showConfirmDialog(msg, 6)) {
                msg = translator.translate("ask for reset to factory again");
                if (2 == MessageDialog.showConfirmDialog(msg, 6)) {
                    startResetFactoryAction();
                }
            }
        }
    }

    /** Start thread to reset to factory */
    private void startResetFactoryAction() {

    	// Names the "restore.to.factory" action on this projector; the worker thread below applies
    	// it through ApplyFactory.
    	final CommandDataObject commandDAO = new CommandDataObject(projectorDAO, 
    			"restore.to.factory");

        String title = translator.translate("Restoring factory defaults");
        progressDialog = new ProgressDialog(Framework.getActiveModalDialog(), title);

        Thread t = new Thread() {
            @Override
            public void run() {
                // Made non-modal before showing, so setVisible does not block the event thread
                // while the worker runs and later hides it.
                progressDialog.setModal(false);
                progressDialog.setProgressIndeterminate(true);
                progressDialog.setVisible(true);
            }
        };
        // t is only handed to invokeLater as a Runnable and is never started, so its run executes
        // on the event dispatch thread.
        javax.swing.SwingUtilities.invokeLater(t);

        Thread t2 = new Thread() {
            @Override
            public void run() {
                try {
                    // The 100 ms pause gives the queued show a chance to run before the command
                    // starts; an interruption is only logged and the command still runs.
                    Thread.sleep(100);
                }
                catch (InterruptedException e1) {
                    getLogger().debug("Error while sleeping");
                }

                String message = null;
                boolean errorOccurred = false;
                try {
                    ApplyFactory.getInstance().apply(commandDAO, "all");                                      
                }
                catch (Exception e) {
                    // Any exception from apply yields the "no answer" message; the exception text
                    // goes only to the debug log.
                    errorOccurred = true;
                    getLogger().debug("Failed to reset to factory: " + e.getMessage());
                }
                finally {
                	// remove the progress dialog
                    progressDialog.setVisible(false);

                    // Runs in finally, so the progress dialog is hidden and a result message is
                    // queued on both success and failure.
                    if (errorOccurred) {
                        message = translator.translate("no answer to factory restore settings command");
                    }
                    else {
                        message = translator.translate("factory default settings have been restored");
                    }

                    final String m = message;
                    class CustomRunnable implements Runnable {
                        private String m_message;
                        CustomRunnable(String message) {
                            m_message = message;
                        }
                        public void run() {
                             // linkToParent is this maintenance dialog, so the result message is
                             // parented to it rather than to the progress dialog's owner.
                             MessageDialog.showInfoDialog(m_message, linkToParent);
                        }
                    }
                    
                    CustomRunnable t = new CustomRunnable(m);                        
                    // This code runs on the worker thread, so the message dialog is handed to the
                    // event dispatch thread instead of being shown directly.
                    javax.swing.SwingUtilities.invokeLater(t);
                }
            }
        };
        // Starts the worker and returns at once, so the button handler does not block the event
        // thread during the reset.
        t2.start();
    }

	/**
	 * @see com.ralletor.baseapp.util.CustomizableButtonDialog#onButtonPressed(int)
	 */
	protected void onButtonPressed(int button) {
		// Only the button value registered by setButtons(16) closes the dialog; other values are
		// ignored.
		if (button == 16) {
			closeDialog();
		}
	}

	/**
	 * @see com.ralletor.baseapp.util.CustomizableButtonDialog#onKeyPressed(int)
	 */
	protected void onKeyPressed(int key) {
		// Method not implemented
	}
    
}
