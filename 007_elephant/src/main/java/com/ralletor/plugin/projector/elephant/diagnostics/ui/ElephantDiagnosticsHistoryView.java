package com.ralletor.plugin.projector.elephant.diagnostics.ui;

import com.ralletor.plugin.projector.elephant.dao.ElephantProjectorDataObject;
import com.ralletor.plugin.projector.elephant.dao.applicator.ElephantDataObjectApplicator;
import com.ralletor.ptoolset.diagnostics.ui.AbstractDiagnosticsHistoryView;

/**
 * History (log) view of the diagnostics of an Elephant projector.
 */
public class ElephantDiagnosticsHistoryView extends AbstractDiagnosticsHistoryView {

	private static final long serialVersionUID = 1L;

	public ElephantDiagnosticsHistoryView(ElephantProjectorDataObject projector) {
		// The diagnostics object is taken from the projector once, when the view is built; every
		// later refresh reads into that same object.
		super(projector.getDiagnosticsDAO());
	}

	/**
	 * Reads the history through the Elephant applicator. Nothing is read without a diagnostics
	 * object; failures (also a history the projector does not offer) are logged and the view
	 * keeps its earlier content.
	 */
	@Override
	public void refreshFromHardware() {
		if (getDiagnostics() != null) {
			// A new applicator is made for each refresh.
			ElephantDataObjectApplicator appl = new ElephantDataObjectApplicator();
			try {
				appl.readHistory(getDiagnostics());
			} catch (Exception e) {
				getLogger().error("Failed to read history from Elephant projector: " + e.getMessage(), e);
			}
		}
	}
}
