/*
 * Supplies the HDX colour graph, whose preset action opens a file dialog and applies the chosen
 * target file to the alignment data.
 */
package com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.alignmentcolor;

import com.ralletor.plugin.projector.hdx.projectionconfig.ui.filemgt.HDXP4TCGDDialog;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.ptoolset.core.ui.aligment.colordiagram.AbstractColorGraphPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class HDXColorGraphPanel extends AbstractColorGraphPanel{
	private static final long serialVersionUID = -466749349661924900L;
	private static final float DEFAULT_WEIGHT = 10000.0F;
	private HDXP4TCGDDialog tcgdDlg;
	
	public HDXColorGraphPanel(ProjectorAlignmentDataObject dao) {
		super(dao, DEFAULT_WEIGHT);
	}

	@Override
	public void loadPresetAction() {
		tcgdDlg = new HDXP4TCGDDialog(alignmentDAO.getProjector());
		tcgdDlg.addActionPerformedListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String file = tcgdDlg.getFilename();
				// The finally block runs even when applying fails and the catch returns, so the
				// changed flag, shown file name and data are resynced with what the device
				// reports.
				try {
					alignmentDAO.applyP7TargetFilename(file);
				} catch (Exception e1) {
					return;
				} finally{
					setChanged(false);
					setFileName(alignmentDAO.getP7TargetFilename());
					refreshFromHardware();
					refreshUI();
				}
			}
		});
		tcgdDlg.refreshUI();
	}
}
