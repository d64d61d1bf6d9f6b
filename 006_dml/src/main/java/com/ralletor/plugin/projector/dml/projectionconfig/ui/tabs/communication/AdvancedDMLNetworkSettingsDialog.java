/*
 * Non-modal dialog that shows network settings for the projector's embedded controller and, when
 * one is present, its media player. initUI builds one settings panel per device in a single
 * column, then the constructor reads from hardware and refreshes the view. The dialog enables
 * itself only while the projector is connected and passes the enabled state on to each panel. Any
 * button or key press closes it.
 */
package com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.communication;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.plugin.projector.dml.DMLPlugin;
import com.ralletor.plugin.projector.dml.dao.DMLDataObject;
import com.ralletor.ptoolset.core.ui.communication.NetworkSettingsPanel;
import com.ralletor.toolset.core.ui.RefreshablePanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JPanel;

/**
 * show a dialog for the advanced network settings.
 */
public class AdvancedDMLNetworkSettingsDialog extends CustomizableButtonDialog implements RefreshablePanel {
	
	private static final long serialVersionUID = -3382051692094430290L;
	
	private static Translator translator = Translator.getInstanceFor(DMLPlugin.class);
	
	private DMLDataObject dml;
	
	/**
	 * Set in initUI; the null checks below guard calls made before initUI has run.
	 */
	private NetworkSettingsPanel ecNetworkPanel;
	/**
	 * Stays null unless the projector has a media player and isHippotizerEMP returns true for it.
	 */
	private NetworkSettingsPanel empNetworkPanel;
	
	/**
	 * Package-private, so only classes in this package can open the dialog.
	 */
	AdvancedDMLNetworkSettingsDialog(DMLDataObject dml) {
		super(Framework.getParentFrame());
		this.dml = dml;
		
		
		// initUI must run before the refresh calls, since it creates the panels they update.
		initUI();
		refreshFromHardware();
		refreshUI();
		setTitle(translator.translate("Advanced network settings"));
		setModal(false);
		packTo(new Dimension(400, 500));

		Framework.getMainWindow().center(this);
	}
	
	/**
	 * initialize the user interface.
	 */
	private void initUI() {
		JPanel settingsPanel = new JPanel(new GridBagLayout());
		
		// Pre-incremented before each use, so the first panel sits in grid row 1 and the glue in
		// the row after the last panel.
		int row = 0;
		ecNetworkPanel = new NetworkSettingsPanel(dml.getNetworkDAO(), true);
		ecNetworkPanel.setBorderTitle(translator.translate("Embedded Controller (EC) network settings"));
		ecNetworkPanel.setCommentsVisible(false);
		ecNetworkPanel.setButtonsVisible(true);
		settingsPanel.add(ecNetworkPanel, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, 
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		
		if (dml.hasEMP() && dml.getEMP().isHippotizerEMP()) {
			empNetworkPanel = new NetworkSettingsPanel(dml.getEMP().getNetworkDAO(), true);
			empNetworkPanel.setBorderTitle(translator.translate("Embedded Media Player(EMP) network settings"));
			empNetworkPanel.setCommentsVisible(false);
			empNetworkPanel.setButtonsVisible(true);
			settingsPanel.add(empNetworkPanel, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		}
		
		Component component = Box.createGlue();
		// The glue is the only cell with weights 1.0, so it takes all spare space and keeps the
		// settings panels packed at the top.
		settingsPanel.add(component, new GridBagConstraints(0, ++row, 1,1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		
		add(settingsPanel, BorderLayout.CENTER);
		
		setButtons(16);
		setDefaultButtonID(16);
		setEscapeButtonID(16);
	}
	
	@Override
	public void refreshUI() {
		if (ecNetworkPanel != null) 
			ecNetworkPanel.refreshUI();
		if (empNetworkPanel != null)
			empNetworkPanel.refreshUI();
		
		// Refreshing also sets the enabled state from the connection status, so the panels turn
		// off while the projector is disconnected.
		setEnabled(dml.isDeviceConnected());
	}
	
	@Override
	public void refreshFromHardware() {
		if (ecNetworkPanel != null) 
			ecNetworkPanel.refreshFromHardware();
		if (empNetworkPanel != null)
			empNetworkPanel.refreshFromHardware();
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		
		if (ecNetworkPanel != null)
			ecNetworkPanel.setEnabled(enabled);
		
		if (empNetworkPanel != null) 
			empNetworkPanel.setEnabled(enabled);
	}

	@Override
	protected void onButtonPressed(int button) {
		// The button id is not checked; every button closes the dialog.
		closeDialog();
	}

	@Override
	protected void onKeyPressed(int key) {
		// Any key handled here closes the dialog, whatever the key code.
		closeDialog();
	}
}
