/*
 * Shows FLM diagnostics history; refreshFromHardware reads it from the projector into the
 * inherited diagnostics object.
 */
package com.ralletor.plugin.projector.flm.diagnostics.ui;

import com.ralletor.plugin.projector.flm.dao.FLMDiagnosticsDataObject;
import com.ralletor.plugin.projector.flm.dao.applicator.FLMDataObjectApplicator;
import com.ralletor.ptoolset.diagnostics.ui.AbstractDiagnosticsHistoryView;

public class FLMDiagnosticsHistoryView extends AbstractDiagnosticsHistoryView {

	private static final long serialVersionUID = 1946828676732124479L;

	public FLMDiagnosticsHistoryView(FLMDiagnosticsDataObject dao)
	{
		super(dao);
	}
	
	public void refreshFromHardware()
	{
		// With no diagnostics object the call does nothing.
		if (getDiagnostics() != null)
		{
			// read history data from hardware
			FLMDataObjectApplicator appl = new FLMDataObjectApplicator();
			// Any exception is logged at error level with its stack trace and is not passed on to
			// the caller.
			try {
				appl.readHistory(getDiagnostics());
			}
			catch(Exception e)
			{
				getLogger().error("Failed to read history from FLM projector: "+e.getMessage(),e);
			}
							
			
		}
		
	}
}
