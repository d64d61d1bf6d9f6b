/*
 * Colour graph panel for FLM alignment data with its weight fixed at DEFAULT_WEIGHT; its preset
 * action sets up a file dialog whose action applies the chosen target file to the alignment data
 * and then reloads the panel.
 */
package com.ralletor.plugin.projector.flm.projectionconfig.ui.tabs.alignmentcolor;

import com.ralletor.plugin.projector.flm.projectionconfig.ui.filemgt.FLMP4TCGDDialog;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.ptoolset.core.ui.aligment.colordiagram.AbstractColorGraphPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class FLMColorGraphPanel extends AbstractColorGraphPanel {

	private static final long serialVersionUID = -466749349661924900L;
	private static final float DEFAULT_WEIGHT = 10000f;

	private FLMP4TCGDDialog tcgdDlg;
	
	public FLMColorGraphPanel(ProjectorAlignmentDataObject dao) {
		super(dao, DEFAULT_WEIGHT);
	}

	public void loadPresetAction() {
		tcgdDlg = new FLMP4TCGDDialog(alignmentDAO.getProjector());
		tcgdDlg.addActionPerformedListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				String file = tcgdDlg.getFilename();
				// If applying fails the catch returns, but the finally block still runs, so the
				// panel is reset and refreshed either way and shows whatever filename the
				// alignment data now holds.
				try {
					alignmentDAO.applyP7TargetFilename(file);
				} catch (Exception ex) {
					return;
				}
				finally {
					FLMColorGraphPanel.this.setChanged(false);
					FLMColorGraphPanel.this.setFileName(alignmentDAO.getP7TargetFilename());
					FLMColorGraphPanel.this.refreshFromHardware();
					FLMColorGraphPanel.this.refreshUI();
				}
			}
		});
		tcgdDlg.refreshUI();
	}

}
