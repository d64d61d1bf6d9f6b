/*
 * Diagnostics data object for the HDX. It builds its two UI panels, an actual view and a history
 * view, on first request and caches them. Loading the class registers the HDX applicator for it.
 */
package com.ralletor.plugin.projector.hdx.dao;

import com.ralletor.plugin.common.hdx.dao.AbstractHDXSeriesDiagnosticsDataObject;
import com.ralletor.plugin.projector.hdx.dao.applicator.HDXDataObjectApplicator;
import com.ralletor.plugin.projector.hdx.diagnostics.ui.HDXDiagnosticsActualView;
import com.ralletor.plugin.projector.hdx.diagnostics.ui.HDXDiagnosticsHistoryView;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.AbstractConfigComponentPanel;

public class HDXDiagnosticsDataObject extends AbstractHDXSeriesDiagnosticsDataObject{
	
	static {
		ApplyFactory.getInstance().registerApplicator(HDXDiagnosticsDataObject.class, HDXDataObjectApplicator.class);
	}   
	
	private HDXDiagnosticsActualView diagnosticsActualView;
	private HDXDiagnosticsHistoryView diagnosticsHistoryView;
	    

	public AbstractConfigComponentPanel getActualViewPanel() {
		// On later calls the cached actual view is given this object again through setDataObject
		// before it is returned.
		if (this.diagnosticsActualView==null)
			this.diagnosticsActualView = new HDXDiagnosticsActualView(this);
		else
			this.diagnosticsActualView.setDataObject(this);
		return this.diagnosticsActualView;
	}

	public AbstractConfigComponentPanel getHistoryViewPanel() {
		// The history view is created once, on first request, and the same instance is returned
		// afterwards.
		if (this.diagnosticsHistoryView==null)
			this.diagnosticsHistoryView = new HDXDiagnosticsHistoryView(this);
		return this.diagnosticsHistoryView;
	}
	
}
