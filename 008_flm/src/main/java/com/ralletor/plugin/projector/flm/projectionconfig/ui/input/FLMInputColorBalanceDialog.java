package com.ralletor.plugin.projector.flm.projectionconfig.ui.input;

import com.ralletor.plugin.projector.flm.projectionconfig.ui.filemgt.FLMColorTemperatureFileSelectionDialog;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.ui.input.ColorBalanceDialog;
import com.ralletor.toolset.core.apply.ApplyException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * The Class FLMInputColorBalanceDialog.
 */
class FLMInputColorBalanceDialog extends ColorBalanceDialog {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 2886151128832767947L;

	/**
	 * Instantiates a new fLM input color balance dialog.
	 *
	 * @param parentDlg the parent dlg
	 * @param dao the dao
	 */
	public FLMInputColorBalanceDialog(FLMInputSettingsDialog parentDlg, ProjectorInputDataObject dao) {
		super(parentDlg, dao);
	}
	
	
	
	
	
	
	/* (non-Javadoc)
	 * @see com.ralletor.ptoolset.core.ui.input.ColorBalanceDialog#onChangeButtonPressed()
	 */
	protected void onChangeButtonPressed()
	{
		// m_dialog is captured by the listener without final, so it must stay effectively final.
		FLMColorTemperatureFileSelectionDialog m_dialog = new FLMColorTemperatureFileSelectionDialog(inputDao.getProjector());
		m_dialog.addActionPerformedListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				String file = m_dialog.getFilename();
				boolean applied = false;
				try {
					inputDao.applyColorTemperatureMode(file);
					applied = true;
					// Hardware values are re-read only after a successful apply.
					colorBalancePanel.refreshFromHardware();
				}
				catch (ApplyException ex) {
					JOptionPane.showMessageDialog(null, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				}
				// The UI is refreshed either way; the panel's mode shows the chosen file only
				// when the apply succeeded.
				colorBalancePanel.refreshUI();		
				if (applied) {
					colorBalancePanel.setMode(file);
				}									
			}
		});
		m_dialog.refreshUI();
	}


	
}
