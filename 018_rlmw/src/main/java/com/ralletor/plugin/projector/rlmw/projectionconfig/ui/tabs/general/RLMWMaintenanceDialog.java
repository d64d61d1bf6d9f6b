/*
 * Builds a modal maintenance dialog that offers two actions, each behind a double confirmation.
 * The factory reset sends a restore command through ApplyFactory on a background thread while an
 * indeterminate progress dialog is shown. When the command finishes, that thread hides the
 * progress dialog and shows a result message, both on the Swing event thread. The GEO reset takes
 * the serial port chosen in a combo box, filled once from the available ports, and hands it with
 * this dialog to a new AdvancedWarpingPanel. Button id 16 is the only button registered, and it is
 * the only one that closes the dialog.
 */
package com.ralletor.plugin.projector.rlmw.projectionconfig.ui.tabs.general;

import com.ralletor.afw.Framework;
import com.ralletor.afw.comm.SerialConnector;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.rlmw.RLMWProjectorPlugin;
import com.ralletor.plugin.projector.rlmw.projectionconfig.ui.tabs.warping.AdvancedWarpingPanel;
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
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class RLMWMaintenanceDialog extends CustomizableButtonDialog {

	/**
	 * Shared by all instances; every label and message in the dialog is looked up through it.
	 */
	private static Translator translator = Translator.getInstanceFor(RLMWProjectorPlugin.class);
	private AbstractProjectorDataObject projectorDAO;

	private JButton resetToFactory;
	private JButton ResetGeoToFactory;
	private JComboBox comPortInput;
	/**
	 * Defaults to false, which sends doResetToFactory down the plain confirmation path with reset
	 * value -1.
	 */
	private boolean enableResetSettings;

	/**
	 * Replaced on each factory reset; the worker thread reads it later to hide the dialog, so it
	 * must be assigned before that thread starts, as startResetFactoryAction does.
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * Holds the dialog itself so the anonymous Runnable inside the reset thread can pass it as
	 * owner of the result message.
	 */
	private JDialog linkToParent = this;


	/**
	 * Inner non-static component used as fixed spacing; each instance is tied to an enclosing
	 * dialog, so it can only be created from instance code such as the reset panel.
	 */
	public class Gap extends JComponent {

		/**
		 * Creates a gap with a zero or infinite size in each dimension.
		 */
		public  Gap() {
			Dimension min  = new Dimension( 0, 0 );
			Dimension max  = new Dimension( Integer.MAX_VALUE,  Integer.MAX_VALUE );
			setMinimumSize( min );
			setPreferredSize( min );
			setMaximumSize( max );
		}

		/**
		 * Creates a gap that always has the specified size.
		 */
		public  Gap(int width, int height) {
			Dimension dim  = new Dimension( width, height );
			setMinimumSize( dim );
			setPreferredSize( dim );
			setMaximumSize( dim );
		}
	}


	public RLMWMaintenanceDialog(AbstractProjectorDataObject dao) {
		super(Framework.getParentFrame(), translator.translate("Maintenance"), true);
		this.projectorDAO = dao;
		initUI();
	}

	private void initUI() {
		// Stacks three rows in one column: factory reset, GEO reset and the button bar, each with
		// a 10 pixel top inset; the button bar also gets 10 pixels below.
		setLayout(new GridBagLayout());
		int row = 0;
		add(getResetToFactorySettingsPanel(),
				new GridBagConstraints(0,row,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(10, 0, 0, 00),0,0));
		row ++;
		add(getResetGeoToFactorySettingsPanel(),
				new GridBagConstraints(0,row,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(10, 0, 0, 00),0,0));

		JPanel buttonsPanel = getButtonsPanel();
		row++;
		add(buttonsPanel, new GridBagConstraints(0,row,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(10, 0, 10, 00),0,0));
		// Registers button id 16, which onButtonPressed treats as the close request; pack then
		// sizes the dialog once all rows are added.
		setButtons(16);

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		pack();
	}

	private JPanel getResetToFactorySettingsPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		// Same 200 by 25 label size as in the GEO row, so both rows line up.
		Dimension dim = new Dimension(200, 25);
		JLabel resetToFactoryLabel = new JLabel(translator.translate("Restore factory defaults"));
		resetToFactoryLabel.setIcon(ImageLoader.getImageIcon("/images/general/factory.png"));
		resetToFactoryLabel.setMaximumSize(dim);
		resetToFactoryLabel.setPreferredSize(dim);
		resetToFactoryLabel.setMinimumSize(dim);

		int row = 0;
		panel.add(resetToFactoryLabel, new GridBagConstraints(0,row,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0, 10, 0, 0),0,0));
		// This fixed 85 by 25 spacer matches the 85 by 25 port combo in the GEO row, so both Reset
		// now buttons end up at the same horizontal position.
		panel.add(new Gap(85, 25), new GridBagConstraints(1,row,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(0, 5, 0, 5),0,0));
		panel.add(getResetToFactoryButton(), new GridBagConstraints(2,row,1,1,0.0,0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0, 0, 0, 10),0,0));

		return panel;
	}

	private JButton getResetToFactoryButton() {
		// Created once and then reused, so the listener is attached only once.
		if (resetToFactory == null) {
			resetToFactory = new JButton(translator.translate("Reset now"),ImageLoader.getImageIcon("/images/general/factory.png"));
			resetToFactory.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					doResetToFactory();
				}
			});
		}
		return resetToFactory;
	}

	private void doResetToFactory() {
				
		// Both branches ask twice and act only when each confirmation returns 2. They differ only
		// in the prompt texts and in the reset value sent: 0 here and -1 in the else branch.
		if(enableResetSettings)
		{
			StringBuffer messageComposite = new StringBuffer();
			String messageHeader = translator.translate("ask for reset to factory - new way - top");
			String messageFooter = translator.translate("ask for reset to factory - new way - bottom");
	
			messageComposite.append(messageHeader);
			int resetValue =  0 ;
	
			messageComposite.append("\n");
			messageComposite.append(messageFooter);
	
			if (2 == MessageDialog.showConfirmDialog(messageComposite.toString(), 6)) {
				messageHeader = translator.translate("ask for reset to factory again");
				if (2 == MessageDialog.showConfirmDialog(messageHeader, 6)) {
					startResetFactoryAction( resetValue );
				}
			}
		}
		else
		{
			String msg = translator.translate("ask for reset to factory");
			if (2 == MessageDialog.showConfirmDialog(msg, 6)) {
				msg = translator.translate("ask for reset to factory again");
				if (2 == MessageDialog.showConfirmDialog(msg, 6)) {
					startResetFactoryAction( -1 );
				}
			}
	
		}//else
	}

	private void startResetFactoryAction( int resetValue ) {
		// The value passed in is stored under the reset setting key, for example -1 from the plain
		// confirmation path.
		final CommandDataObject commandDAO = new CommandDataObject(this.projectorDAO, "restore.to.factory");
		
		commandDAO.setSetting("reset.to.factory.setting.properties", resetValue);
		
		//Show progressdialog
		progressDialog=new ProgressDialog(Framework.getActiveModalDialog(), translator.translate("Restoring factory defaults"));
		// Non-modal, so setVisible returns at once and the reset thread below can start while the
		// dialog is showing.
		progressDialog.setModal(false);
		progressDialog.setProgressIndeterminate(true);
		progressDialog.setVisible(true);

		Thread resetThread =new Thread(){
			@Override
			public void run() {

				try {
					// Waits 100 ms before applying; an interruption is only logged, and the apply
					// still runs.
					Thread.sleep(100);
				}catch (InterruptedException e1) {
					getLogger().debug("Error while sleeping");
				}

				boolean errorOccurred = false;
				try{
					// Runs on the worker thread, so the event thread stays free to paint the
					// progress dialog while the command is applied.
					ApplyFactory.getInstance().apply(commandDAO, "all");

				}catch (Exception e){
					errorOccurred = true;
					getLogger().debug("Failed to reset to factory: " + e.getMessage());
					// The finally block still runs after this return, so the progress dialog is
					// hidden and the failure text is shown.
					return;
				
				}finally{
					// Swing components are touched only through invokeLater; this hide is queued
					// before the result message, so the event thread handles it first.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							progressDialog.setVisible(false);
						}
					});
					String message ;
					if(errorOccurred)
						message = translator.translate("no answer to factory restore settings command");
					else
						message = translator.translate("factory default settings have been restored");
					
					// Copied into a final local so the anonymous Runnable can capture it.
					final String _message = message;	
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							MessageDialog d = MessageDialog.createInfoDialog( _message, linkToParent);
							d.setModal(true);
							d.setVisible(true);
						}
					});
				}
			}
		};
		resetThread.start();
	}

	private JPanel getResetGeoToFactorySettingsPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		Dimension dim = new Dimension(200, 25);
		JLabel ResetGeoToFactoryLabel = new JLabel(translator.translate("Restore GEO factory defaults"));
		ResetGeoToFactoryLabel.setIcon(ImageLoader.getImageIcon("/images/general/factory.png"));
		ResetGeoToFactoryLabel.setMaximumSize(dim);
		ResetGeoToFactoryLabel.setPreferredSize(dim);
		ResetGeoToFactoryLabel.setMinimumSize(dim);

		int row = 0;
		panel.add(ResetGeoToFactoryLabel, new GridBagConstraints(0,row,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0, 10, 0, 0),0,0));
		// The port combo sits in the column where the reset row has its spacer.
		panel.add(createComPortInputPanel(), new GridBagConstraints(1,row,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(0, 5, 0, 5),0,0));
		panel.add(getResetGeoToFactoryButton(), new GridBagConstraints(2,row,1,1,0.0,0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0, 0, 0, 10),0,0));

		return panel;
	}

	private JPanel createComPortInputPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setOpaque(false);
		int row = 0;
		panel.add(getComPortInput(), new GridBagConstraints(0,row,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0, 0, 0, 0),0,0));
		return panel;
	}

	private JComboBox getComPortInput() {
		// Ports are listed only when the combo is first built; ports that appear later show up
		// only in a newly created dialog.
		if (comPortInput == null) {
			Dimension dim = new Dimension(85, 25);
			comPortInput = new JComboBox();
			comPortInput.setMaximumSize(dim);
			comPortInput.setPreferredSize(dim);
			comPortInput.setMinimumSize(dim);

			List<String> availablePorts = SerialConnector.GetAvailablePorts(true);
			for(String port:availablePorts) {
				comPortInput.addItem(port);
			}
		}
		return comPortInput;
	}

	private JButton getResetGeoToFactoryButton() {
		if (ResetGeoToFactory == null) {
			ResetGeoToFactory = new JButton(translator.translate("Reset now"),ImageLoader.getImageIcon("/images/general/factory.png"));
			ResetGeoToFactory.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					doResetGeoToFactory();
				}
			});
		}
		return ResetGeoToFactory;
	}

	private void doResetGeoToFactory() {
		StringBuffer messageComposite = new StringBuffer();
		String messageHeader = translator.translate("ask for GEO reset to factory - new way - top");
		String messageFooter = translator.translate("ask for GEO reset to factory - new way - bottom");
		messageComposite.append(messageHeader);
		messageComposite.append("\n");
		messageComposite.append(messageFooter);

		// Same two-step confirmation as the factory reset; the GEO reset starts only if both calls
		// return 2.
		if (2 == MessageDialog.showConfirmDialog(messageComposite.toString(), 6)) {
			messageHeader = translator.translate("ask for GEO reset to factory again");
			if (2 == MessageDialog.showConfirmDialog(messageHeader, 6)) {
				startResetGeoToFactoryAction();
			}
		}
	}

	private void startResetGeoToFactoryAction() {
		// Read when the button is clicked; if the port list was empty, the combo has no selection
		// and this is null.
		String comPortToUse = (String)getComPortInput().getSelectedItem();
		AdvancedWarpingPanel advancedWarpingPanel = null;
		// A panel instance is created only to call its GEO routine with the chosen port and this
		// dialog.
		advancedWarpingPanel = new AdvancedWarpingPanel(this.projectorDAO,null);
		advancedWarpingPanel.doTestTerminalGEO(comPortToUse,this);
	}

	@Override
	protected void onButtonPressed(int button) {
		// Only the button id registered in initUI closes the dialog; any other id is ignored.
		if (button == 16) closeDialog();
	}

	/**
	 * Keys are ignored, so the dialog closes only through its button or the window close, which
	 * disposes it.
	 */
	@Override
	protected void onKeyPressed(int key) {

	}


}
