/*
 * Shows a projector's diagnostics history by passing its diagnostics data object to the inherited
 * history view; refreshFromHardware reads stored history into that object through a new
 * CLMDataObjectApplicator.
 */
package com.ralletor.plugin.projector.clm.diagnostics.ui;

import com.ralletor.plugin.projector.clm.dao.CLMProjectorDataObject;
import com.ralletor.plugin.projector.clm.dao.applicator.CLMDataObjectApplicator;
import com.ralletor.ptoolset.diagnostics.ui.AbstractDiagnosticsHistoryView;

public class CLMDiagnosticsHistoryView extends AbstractDiagnosticsHistoryView {

	private static final long serialVersionUID = 431628646627617947L;

	public CLMDiagnosticsHistoryView(CLMProjectorDataObject projector) {
		super(projector.getDiagnosticsDAO());
	}

	public void refreshFromHardware() {
		// No read is attempted without diagnostics data, and a failed read is logged together with
		// its exception.
		if (getDiagnostics() != null) {
			CLMDataObjectApplicator appl = new CLMDataObjectApplicator();
			try {
				appl.readHistory(getDiagnostics());
			} catch (Exception e) {
				getLogger().error("Failed to read history from CLM projector: " + e.getMessage(),e);
			}
		}
	}
}
