/*
 * Puts the input balance panel for one input data object in a dialog with only a close button. The
 * constructor sets the dialog to dispose on close, chooses the button set, lays out the content,
 * then packs and fixes the size. The close button code 16 is handled in onButtonPressed.
 */
package com.ralletor.plugin.projector.lion.projectionconfig.ui.input;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.plugin.projector.lion.LIONProjectorPlugin;
import com.ralletor.plugin.projector.lion.dao.LIONInputDataObject;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Implementation of CustomizableButtonDialog which displays a LIONInputBalanceSettingPanel.
 * 
 */
public class LIONInputBalanceSettingsDialog	extends CustomizableButtonDialog
{
	private static Translator				translator						= Translator.getInstanceFor(LIONProjectorPlugin.class);

	private LIONInputDataObject				lionInputDAO;
	private LIONInputBalanceSettingPanel	lionInputBalanceSettingPanel;

	public LIONInputBalanceSettingsDialog(LIONInputDataObject lionInputDAO, LIONInputSettingsDialog parent)
	{
		super(parent, translator.translate("input.balance.settings.title"), true);

		this.lionInputDAO = lionInputDAO;

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// 16 is the close button
		setButtons(16);
		initUI();

		// pack runs after initUI, so the fixed size is computed from the panels that were actually
		// added.
		pack();
		setResizable(false);
	}

	private void initUI()
	{
		setLayout(new GridBagLayout());

		int row = 0;

		JPanel inputSettingsPanel = getInputSettingsPanel();
		row++;
		add(inputSettingsPanel, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
		JPanel buttonsPanel = getButtonsPanel();
		row++;
		// The inherited button panel goes on the row under the settings panel and spans two
		// columns.
		add(buttonsPanel, new GridBagConstraints(0, row, 2, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 10, 0), 0, 0));
	}

	protected void onButtonPressed(int button)
	{
		if (button == 16) closeDialog();
	}

	/**
	 * Key presses are ignored by this dialog.
	 */
	protected void onKeyPressed(int key)
	{}

	private JPanel getInputSettingsPanel()
	{
		// Created only once, because building the panel also reads all six settings from the
		// hardware.
		if (lionInputBalanceSettingPanel == null)
		{
			lionInputBalanceSettingPanel = new LIONInputBalanceSettingPanel(lionInputDAO);
		}

		return lionInputBalanceSettingPanel;
	}
}
