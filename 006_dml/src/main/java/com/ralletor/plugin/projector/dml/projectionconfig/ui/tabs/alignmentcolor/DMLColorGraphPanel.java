/*
 * Color graph panel for a DML projector, built on the shared color graph panel with a fixed
 * weight. The constructor reads the projector's standby state once and turns the color-temperature
 * options in the side panel off or on to match, with a tooltip saying why they are off. Loading a
 * preset opens a target-file dialog, and choosing a file applies it to the alignment data, then
 * rereads the hardware and redraws the panel.
 */
package com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.alignmentcolor;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.dml.DMLPlugin;
import com.ralletor.plugin.projector.dml.dao.DMLDataObject;
import com.ralletor.plugin.projector.dml.projectionconfig.ui.filemgt.P4TCGDDialog;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.ptoolset.core.ui.aligment.colordiagram.AbstractColorGraphPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * Color graph component for Barco DML Projector.
 */
public class DMLColorGraphPanel extends AbstractColorGraphPanel {
	private static final long serialVersionUID = 4936209518634504844L;
	private static final float DEFAULT_WEIGHT = 10000f;
	
	private static Translator translator = Translator.getInstanceFor(DMLPlugin.class);
	
	private P4TCGDDialog tcgdDlg;
	
	public DMLColorGraphPanel(ProjectorAlignmentDataObject dao){
		// The alignment data object's projector must be a DMLDataObject, or the cast below throws
		// ClassCastException.
		super(dao, DEFAULT_WEIGHT);
		
		DMLDataObject dml = (DMLDataObject) dao.getProjector();
		// The standby state is read only here, so the options keep this state until a new panel is
		// built.
		if (dml.isDeviceInStandby()) {
			sidePanel.setColorTempOptionsEnabled(false);
			sidePanel.setColorTempInputOptionTooltip(translator.translate("Not possible because projector is in standby"));
			sidePanel.setColorTempFullScreenOptionTooltip(translator.translate("Not possible because projector is in standby"));
		} else {
			sidePanel.setColorTempOptionsEnabled(true);
			sidePanel.setColorTempInputOptionTooltip(null);
			sidePanel.setColorTempFullScreenOptionTooltip(null);
		}
	}
	
	@Override
	public void loadPresetAction() {
		// Each call builds a new dialog and replaces the previous reference.
		tcgdDlg = new P4TCGDDialog(alignmentDAO.getProjector());
		tcgdDlg.addActionPerformedListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String file = tcgdDlg.getFilename();
				// Errors are only logged; the finally block still runs, so the panel always
				// resyncs.
				try {
					alignmentDAO.applyP7TargetFilename(file);
					getLogger().debug("Target file changed to '" + file +"'");
				} catch (Exception ex) {
					getLogger().error("Failed to change target file to '" + file + "': " + ex.getMessage(), ex);
				} finally {
					setChanged(false);
					// The file name shown is read back from the data object, not taken from the
					// dialog, so after a failed change the label keeps showing the file actually
					// set.
					setFileName(alignmentDAO.getP7TargetFilename());
					refreshFromHardware();
					refreshUI();
				}
			}
		});
		tcgdDlg.refreshUI();
	}
}
