/*
 * Shows a dialog with one maintenance action, restoring the projector's factory defaults, plus the
 * close button. Pressing reset asks for confirmation twice. Only when both dialogs return 2 does a
 * background thread send a restore.to.factory command through ApplyFactory. A progress dialog is
 * shown on the Swing event thread while the command runs. When the command ends, the progress
 * dialog is hidden and a success or failure message is posted back to the event thread.
 */
package com.ralletor.plugin.projector.slm.projectionconfig.ui.tabs.general;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.slm.SLMProjectorPlugin;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.ProgressDialog;
import com.ralletor.util.ui.ImageLoader;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

public class SLMMaintenanceDialog extends CustomizableButtonDialog {

	private static final long serialVersionUID = -8893471216515250440L;

	private static Translator translator = Translator.getInstanceFor(SLMProjectorPlugin.class);
	private AbstractProjectorDataObject projectorDAO;
	private JButton factoryResetButton;
	
	public SLMMaintenanceDialog(AbstractProjectorDataObject dao) {
		super(Framework.getParentFrame(), translator.translate("general maintenance dialog title"), true);
		
		this.projectorDAO = dao;	
		
		initUI();
	}

	protected void initUI() {
		
		Box mainBox = Box.createHorizontalBox();
		
		Box box = Box.createVerticalBox();
		box.add(Box.createVerticalGlue());
		//
		// Restore factory defaults panel
		//
		box.add(Box.createVerticalStrut(10));
		
		Box factoryBox = Box.createHorizontalBox();
		JLabel factoryLabel = new JLabel(translator.translate("restore factory defaults"));
		factoryLabel.setIcon(ImageLoader.getImageIcon("/images/general/factory.png"));
		// Setting min, preferred and max to the same 250 by 40 stops the box layout from
		// stretching or shrinking the label.
		Dimension dim = new Dimension(250, 40);
		factoryLabel.setMaximumSize(dim);
		factoryLabel.setPreferredSize(dim);
		factoryLabel.setMinimumSize(dim);

		factoryResetButton = new JButton(translator.translate("reset now"));
		factoryResetButton.addActionListener(
				new ActionListener() {

					public void actionPerformed(ActionEvent e) {
						doConfirmResetToFactorySettings();
					}
			
				}
		);
		
		factoryBox.add(Box.createHorizontalStrut(10));
		factoryBox.add(factoryLabel);
		factoryBox.add(Box.createHorizontalStrut(10));
		factoryBox.add(factoryResetButton);
		factoryBox.add(Box.createHorizontalStrut(10));
		
		box.add(factoryBox);
//		End restore factory defaults panel
		
		box.add(Box.createVerticalStrut(10));
		
		box.add(Box.createVerticalStrut(10));
		
		box.add(new JSeparator(JSeparator.HORIZONTAL));

		box.add(Box.createVerticalGlue());
		
		mainBox.add(Box.createHorizontalStrut(10));
		mainBox.add(box);
		mainBox.add(Box.createHorizontalStrut(10));
		
		add(mainBox, BorderLayout.CENTER);
		
		// The same button code closes the dialog in onButtonPressed.
		setButtons(16);
		
		pack();
	}
	
	
	protected void onButtonPressed(int button) {
		if(button == 16){
			closeDialog();
		}
	}

	protected void onKeyPressed(int key) {
		
	}
	
	public void doConfirmResetToFactorySettings(){
		String msg;
		
		// the reset is asked to be confirmed twice
		msg = translator.translate("confirm restore factory defaults");
		// The reset goes ahead only if both confirmations return 2; any other answer to either one
		// stops it.
		if (2 == MessageDialog.showConfirmDialog(msg, 6)) {
			msg = translator.translate("reconfirm restore factory defaults");
			if (2 == MessageDialog.showConfirmDialog(msg, 6)) {
				startResetFactoryAction();
			}
		}		
	}
	
	private void startResetFactoryAction(){
		/* create root command dao */
		final CommandDataObject m_command = new CommandDataObject(projectorDAO, "restore.to.factory");
		final String titleProgress = translator.translate("restore factory defails progress dialog");
		final ProgressDialog progressDialog = new ProgressDialog(Framework.getParentFrame(),titleProgress);
		// Used only as a Runnable: invokeLater runs its run method on the event thread to show the
		// progress dialog without blocking the caller.
		Thread thread01 = new Thread() {
			@Override
			public void run() {
				progressDialog.setModal(false);
				progressDialog.setProgressIndeterminate(true);
				progressDialog.setVisible(true);
			}			
		};
		SwingUtilities.invokeLater(thread01);
		
		Thread thread02 = new Thread() {
			@Override
			public void run() {
				try {
					// Short pause so the progress dialog queued above can appear before the
					// command starts; an interrupt just ends the pause early.
					Thread.sleep(100);
				} catch (InterruptedException e1) { }
				
				boolean errorOccurrred = false;
				try {
					// Sends the whole command, blocking this background thread until it returns.
					ApplyFactory.getInstance().apply(m_command, "all");
				} catch (Exception e) {
					// Any exception marks the reset as failed for the message chosen below.
					errorOccurrred = true;
					getLogger().debug("Failed to reset to factory Action");
				} finally {
					// Runs on both paths, so the progress dialog is always hidden and a result
					// message is always queued.
					progressDialog.setVisible(false);
					String message;
					if (errorOccurrred)	{
						message = translator.translate("restore factory defaults failed");
					}	else {
						message = translator.translate("restore factory defaults success");
					}
					
					// Carries the chosen message into the event-thread task.
					class CustomRunnable implements Runnable{
						private String m_message;
				
					    CustomRunnable(String message){
					    	m_message = message;
					    }
					    public void run(){
					    	MessageDialog.showConfirmDialog(m_message, 1);
					    }
					  }
					
					CustomRunnable t = new CustomRunnable(message);
					// The result message is shown on the event thread, not on this worker thread.
					SwingUtilities.invokeLater(t);
				}
			}
		};
		thread02.start();				
	}

}
