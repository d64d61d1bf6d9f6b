package com.ralletor.plugin.projector.elephant.projectionconfig.ui.tabs.adjustment;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.plugin.projector.elephant.ElephantProjectorPlugin;
import com.ralletor.plugin.projector.elephant.dao.ElephantInputDataObject;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * This dialog allows the user to manage the input balance settings of the Elephants.
 * This dialog consists out of a {@link ElephantInputBalanceSettingPanel} for managing the
 * input balance settings and a button panel.
 */
public class ElephantInputBalanceSettingsDialog extends CustomizableButtonDialog
{
	private static Translator translator = Translator.getInstanceFor(ElephantProjectorPlugin.class);

	private ElephantInputDataObject elephantInputDAO;
	/**
	 * Created lazily and only once, so the hardware read in its constructor happens once per
	 * dialog.
	 */
	private ElephantInputBalanceSettingPanel rlmInputBalanceSettingPanel;

	/**
	 * Constructor
	 * 
	 * @param elephantInputDAO
	 *            The Elephant input DAO for which to manage the input balance
	 *            settings
	 * @param parent
	 *            The dialog this dialog was called from
	 */
	public ElephantInputBalanceSettingsDialog(ElephantInputDataObject elephantInputDAO, ElephantInputSettingsDialog parent)
	{
		// The dialog is modal and takes the input settings dialog as its owner.
		super(parent, translator.translate("input balance settings title"), true);

		this.elephantInputDAO = elephantInputDAO;

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		// 16 is the button code passed to setButtons and checked in onButtonPressed; it is the
		// only button that closes the dialog.
		setButtons(16);

		initUI();
		pack();
		this.setResizable(false);
	}

	private void initUI()
	{
		setLayout(new GridBagLayout());

		int row = 0;

		JPanel inputSettingsPanel = getInputSettingsPanel();
		row++;
		add(inputSettingsPanel, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));

		JPanel buttonsPanel = getButtonsPanel();
		row++;
		add(buttonsPanel, new GridBagConstraints(0, row, 2, 1, 0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(10, 0, 10, 0), 0, 0));
	}

	@Override
	protected void onButtonPressed(int button)
	{
		// Slider changes are already written when they are made, so closing has nothing more to
		// save.
		if (button == 16)
		{
			closeDialog();
		}
	}

	@Override
	protected void onKeyPressed(int key)
	{
	}

	private JPanel getInputSettingsPanel()
	{
		if (rlmInputBalanceSettingPanel == null)
			rlmInputBalanceSettingPanel = new ElephantInputBalanceSettingPanel(elephantInputDAO);

		return rlmInputBalanceSettingPanel;
	}

}
