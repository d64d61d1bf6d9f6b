/*
 * Replaces the change-button behaviour of the generic aspect ratio dialog. It opens a
 * DMLAspectRatioFleSelectionDialog for the same input and applies the picked file from that
 * dialog's action listener.
 */
package com.ralletor.plugin.projector.dml.projectionconfig.ui.input;

import com.ralletor.plugin.projector.dml.projectionconfig.ui.filemgt.DMLAspectRatioFleSelectionDialog;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.ui.input.InputAspectRatioDialog;
import com.ralletor.toolset.core.apply.ApplyException;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class DMLAspectRatioDialog extends InputAspectRatioDialog {

	private static final long serialVersionUID = -921200792613508963L;

	public DMLAspectRatioDialog(Dialog parent, ProjectorInputDataObject dao) {
		super(parent, dao);
	}
	
	@Override
	protected void onChangeButtonPressed() {
		// this PT handles change button different than default impl behavior
		DMLAspectRatioFleSelectionDialog selDlg = new DMLAspectRatioFleSelectionDialog(inputDao);
		selDlg.addActionPerformedListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent event) {
				
				String selFile = selDlg.getFilename();
				try {
					// A failed apply is swallowed, and the panel below is redrawn even when the
					// apply fails.
					inputDao.applyAspectRatio(selFile);
				}
				catch (ApplyException e) {
					selFile = "";
				}
				
				aspectRatioPanel.refreshUI();
			}
		});
		selDlg.refreshUI();
	}
	
}
