/*
 * History view for an SLM projector, built on the projector's diagnostics data object.
 * refreshFromHardware has a new SLMDataObjectApplicator read the history into that object. It does
 * nothing when there is no diagnostics object, and a failed read is logged with its message
 * instead of being thrown.
 */
package com.ralletor.plugin.projector.slm.diagnostics.ui;

import com.ralletor.plugin.projector.slm.dao.SLMProjectorDataObject;
import com.ralletor.plugin.projector.slm.dao.applicator.SLMDataObjectApplicator;
import com.ralletor.ptoolset.diagnostics.ui.AbstractDiagnosticsHistoryView;

public class SLMDiagnosticsHistoryView extends AbstractDiagnosticsHistoryView {

	/**
	 * The Constant serialVersionUID.
	 */
	private static final long serialVersionUID = 8990000626327614325L;

	/**
	 * Instantiates a new SLM diagnostics History view.
	 * 
	 * @param projector
	 *        the projector
	 */
	public SLMDiagnosticsHistoryView(SLMProjectorDataObject projector) {
		super(projector.getDiagnosticsDAO());
	}

	/**
	 * {@inheritDoc}
	 * @see com.ralletor.ptoolset.diagnostics.ui.AbstractDiagnosticsHistoryView#refreshFromHardware()
	 */
	@Override
	public void refreshFromHardware() {
		if (getDiagnostics() != null) {
			// A fresh applicator is created on each refresh. No applicator state is kept in the
			// view.
			SLMDataObjectApplicator appl = new SLMDataObjectApplicator();
			try {
				appl.readHistory(getDiagnostics());
			} catch (Exception e) {
				getLogger().error("Failed to read history from SLM projector: " + e.getMessage(), e);
			}
		}
	}

}
