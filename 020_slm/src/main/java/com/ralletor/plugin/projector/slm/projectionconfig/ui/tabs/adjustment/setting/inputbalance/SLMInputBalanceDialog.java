/*
 * Wraps an input balance panel, built for one projector input data object, in a dialog that is
 * packed and centred in the constructor. Showing or hiding the dialog through setVisible first
 * sends a command that switches a 2-bit test pattern on or off for every target. showDialog shows
 * the dialog without sending that command. Rolling back is delegated to the panel, which holds the
 * backed-up balance values.
 */
package com.ralletor.plugin.projector.slm.projectionconfig.ui.tabs.adjustment.setting.inputbalance;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.plugin.projector.slm.SLMProjectorPlugin;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.ui.input.AbstractInputSettingsPanel;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.util.ui.UIUtils;

import java.awt.BorderLayout;
import java.awt.Dialog;

public class SLMInputBalanceDialog extends CustomizableButtonDialog {

	private static final long serialVersionUID = -5028899919924701608L;
	
	private static Translator translator = Translator.getInstanceFor(SLMProjectorPlugin.class);

	protected ProjectorInputDataObject inputDao;

	protected SLMInputBalancePanel slmInputBalancePanel;

	protected AbstractInputSettingsPanel handleToInputSettingsPanel = null;
	
	/**
	 * CTOR
	 * 
	 * @param parentDialog
	 * @param inputSettingsPanel
	 * @param dao
	 * 			DO
	 */
	public SLMInputBalanceDialog(final Dialog parentDialog,
			final AbstractInputSettingsPanel inputSettingsPanel,
			final ProjectorInputDataObject dao) {
		
		// inputDao is assigned after this call, so initUI, which passes inputDao to the panel,
		// must run after these assignments.
		super(parentDialog, translator.translate("input balance dlg tl"), true);

		this.inputDao = dao;
		
		this.handleToInputSettingsPanel = inputSettingsPanel;
		
		this.initUI();

		this.pack();
		
		UIUtils.center(this);
	}

	/*
	 * Constructs UI
	 */
	protected void initUI() {
		this.getContentPane().add(this.getSLMInputBalancePanel(),
				BorderLayout.CENTER);
		// The same value 16 is checked in onButtonPressed, so the two must stay in step for the
		// button to close the dialog.
		this.setButtons(16);
	}
	
	/**
	 * 
	 * @return SLMInputBalancePanel
	 * 
	 */
	public SLMInputBalancePanel getSLMInputBalancePanel() {
		// The panel is created on first use, so initUI and rollbackToOriginalSettings share one
		// instance, which keeps the data object it was first given.
		if (this.slmInputBalancePanel == null) {
			slmInputBalancePanel = new SLMInputBalancePanel(this.inputDao);
		}
		return slmInputBalancePanel;
	}

	@Override
	protected void onButtonPressed(final int button) {
		// supported so far just the close button
		if (button == 16) {
			this.closeDialog();
		}
	}
	
	@Override
	protected void onKeyPressed(final int key) {};

	/**
	 * 2 bit test pattern show/hide
	 * 
	 * @param enable
	 */
	private void show2BitTestPattern(final boolean enable) {

		String enableStatus = "show.2bit.test.pattern.off";

		if (enable) {
			enableStatus = "show.2bit.test.pattern.on";
		}

		// The command is applied to the target "all". A failure is only logged at debug level, so
		// showing or hiding still goes ahead.
		CommandDataObject command = new CommandDataObject(this.inputDao,
				"show.2bit.test.pattern", enableStatus);
		try {
			ApplyFactory.getInstance().apply(command, "all");
		} catch (Exception e) {
			this.getLogger().debug(
					"Failed to manipulate test pattern to status '"
							+ enableStatus + "'.");
		}

	}

	@Override
	public void setVisible(final boolean isVisible) {
		this.getLogger().debug("Showing 2bit pattern.");
		// The command is sent before the window state changes, for both true and false, so hiding
		// the dialog also switches the pattern off.
		show2BitTestPattern(isVisible);
		super.setVisible(isVisible);
	}

	public void showDialog() {
		super.setVisible(true);
	}

	public void rollbackToOriginalSettings(
			final ProjectorInputDataObject projectorInputDAO) {
		this.getSLMInputBalancePanel().rollbackToOriginalSettings(
				projectorInputDAO);
	}
	
}
