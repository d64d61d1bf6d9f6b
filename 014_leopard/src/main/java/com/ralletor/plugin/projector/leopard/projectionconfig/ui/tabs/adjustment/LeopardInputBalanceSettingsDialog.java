/*
 * Dialog that holds the input balance panel above a button row, built from the input data object
 * and opened over the input settings dialog. The panel is created while the layout is built, which
 * starts its background read of the balance values from the hardware. Button code 16 is both the
 * only button configured and the only one that closes the dialog, and closing disposes it.
 */
package com.ralletor.plugin.projector.leopard.projectionconfig.ui.tabs.adjustment;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.plugin.projector.leopard.LeopardProjectorPlugin;
import com.ralletor.plugin.projector.leopard.dao.LeopardInputDataObject;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * Input balance settings dialog
 */
public class LeopardInputBalanceSettingsDialog extends CustomizableButtonDialog {

	private static Translator translator = Translator.getInstanceFor(LeopardProjectorPlugin.class);

	private LeopardInputDataObject inputDAO;

	private LeopardInputBalanceSettingPanel rlmInputBalanceSettingPanel;

	public LeopardInputBalanceSettingsDialog(LeopardInputDataObject inputDAO, LeopardInputSettingsDialog parent) {
		super(parent, translator.translate("input balance settings title"), true);
		this.inputDAO = inputDAO;
		// Disposing on close drops the dialog, and with it its panel, so each opening builds a new
		// panel and rereads the hardware.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setButtons(16);
		initUI();
		pack();
		setResizable(false);
	}

	private void initUI() {
		setLayout(new GridBagLayout());

		int row = 0;

		JPanel inputSettingsPanel = getInputSettingsPanel();
		// The panel spans one column, while the button row below spans two.
		add(inputSettingsPanel, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));

		JPanel buttonsPanel = getButtonsPanel();
		add(buttonsPanel, new GridBagConstraints(0, ++row, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(10, 0, 10, 0), 0, 0));
	}

	/**
	 * the button action
	 *
	 * @param button the pressed button.
	 */
	protected void onButtonPressed(int button) {
		// Must match the code given to setButtons; any other code is ignored.
		if (button == 16) {
			closeDialog();
		}
	}

	@Override
	protected void onKeyPressed(int key) {
		//Intentionally empty
	}

	private JPanel getInputSettingsPanel() {
		if (rlmInputBalanceSettingPanel == null) {
			// Built once and reused, so its constructor and its hardware read run only once per
			// dialog.
			rlmInputBalanceSettingPanel = new LeopardInputBalanceSettingPanel(inputDAO);
		}
		return rlmInputBalanceSettingPanel;
	}
}
