/*
 * Changes the inherited aspect-ratio dialog so its change button opens a file-selection dialog
 * built on the same input data object. When that dialog fires its action, the chosen file name is
 * applied to the input as its aspect ratio. The aspect ratio panel is redrawn whether or not the
 * apply succeeded.
 */
package com.ralletor.plugin.projector.flm.projectionconfig.ui.input;

import com.ralletor.plugin.projector.flm.projectionconfig.ui.filemgt.FLMAspectRatioFleSelectionDialog;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.ui.input.InputAspectRatioDialog;
import com.ralletor.toolset.core.apply.ApplyException;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Class FLMAspectRatioDialog.
 *
 */
public class FLMAspectRatioDialog extends InputAspectRatioDialog {
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 4803294272625722772L;

	/**
	 * Instantiates a new fLM aspect ratio dialog.
	 *
	 * @param dlg the dlg
	 * @param dao the dao
	 */
	public FLMAspectRatioDialog(Dialog dlg, ProjectorInputDataObject dao) {
		super(dlg, dao);
		aspectRatioPanel.addChangeActionListener(new ActionListener () {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// changes are handled through onChangeButtonPressed
			}
		});
		
	}
	
	/* (non-Javadoc)
	 * @see com.ralletor.ptoolset.core.ui.input.InputAspectRatioDialog#onChangeButtonPressed()
	 */
	protected void onChangeButtonPressed()
	{
		FLMAspectRatioFleSelectionDialog selDlg = new FLMAspectRatioFleSelectionDialog(inputDao);
		// A final copy lets the anonymous listener read the selection dialog's file name.
		final FLMAspectRatioFleSelectionDialog selDlg0 = selDlg;
		selDlg.addActionPerformedListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				String selFile = selDlg0.getFilename();
				// An ApplyException is swallowed here with no message, so a failed apply still
				// ends in the panel refresh below.
				try {
					inputDao.applyAspectRatio(selFile);
				}
				catch (ApplyException ex) {
					selFile = "";
				}
				aspectRatioPanel.refreshUI();
			}
		});
		selDlg.refreshUI();										
	}
}
