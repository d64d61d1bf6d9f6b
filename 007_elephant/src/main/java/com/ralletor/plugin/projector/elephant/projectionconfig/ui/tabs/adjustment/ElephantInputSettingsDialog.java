/*
 * Shows a modal, non-resizable dialog, owned by the framework's parent frame, that holds the
 * settings panel for the projector's input 1 above the dialog's button row. The panel is created
 * once, on demand, and the one button code the dialog configures closes it.
 */
package com.ralletor.plugin.projector.elephant.projectionconfig.ui.tabs.adjustment;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.plugin.projector.elephant.ElephantProjectorPlugin;
import com.ralletor.plugin.projector.elephant.dao.ElephantInputDataObject;
import com.ralletor.plugin.projector.elephant.dao.ElephantProjectorDataObject;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class ElephantInputSettingsDialog extends CustomizableButtonDialog 
{
	private static Translator translator = Translator.getInstanceFor(ElephantProjectorPlugin.class);
	
	private ElephantProjectorDataObject elephantProjectorDAO;
	private ElephantInputSettingPanel elephantInputSettingPanel;
	
	public ElephantInputSettingsDialog(ElephantProjectorDataObject elephantProjectorDAO) 
	{
		super(Framework.getParentFrame(), translator.translate("input settings title"), true);
		this.elephantProjectorDAO = elephantProjectorDAO;
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// onButtonPressed reacts only to this same code, 16, so a change here needs the matching
		// change there.
		setButtons(16);
		initUI();
		// pack runs after initUI so the window is sized to the added panels, and resizing is
		// locked only after that.
		pack();
		setResizable(false);
	} 

	private void initUI() {
		setLayout(new GridBagLayout());
		
		int row = 0;
		JPanel inputSettingsPanel = getInputSettingsPanel();
		// row is pre-incremented, so the settings panel lands in grid row 1 and the buttons land
		// in row 2, spanning two columns with a 10 pixel bottom inset.
		add(inputSettingsPanel, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		JPanel buttonsPanel = getButtonsPanel();
		add(buttonsPanel, new GridBagConstraints(0, ++row, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
	}

	protected void onButtonPressed(int button) 
	{
		if(button == 16) {
			closeDialog();
		}
	}
	
	protected void onKeyPressed(int key) 
	{
	}
	
	private JPanel getInputSettingsPanel() {
		if(elephantInputSettingPanel == null) {
			// Input index 1 is cast to ElephantInputDataObject, and any other subtype throws
			// ClassCastException here.
			elephantInputSettingPanel = new ElephantInputSettingPanel((ElephantInputDataObject) elephantProjectorDAO.getInput(1), this);
		}
		return elephantInputSettingPanel;
	}
}
