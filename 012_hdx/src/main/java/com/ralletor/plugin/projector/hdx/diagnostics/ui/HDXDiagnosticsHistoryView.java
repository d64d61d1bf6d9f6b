/*
 * Displays the diagnostics history of an HDX projector through the inherited history view. The
 * view lazily creates an HDX-specific log view bound to the shared diagnostics data. It can also
 * pull fresh history from the projector into that same diagnostics object, logging any failure
 * instead of passing it on.
 */
package com.ralletor.plugin.projector.hdx.diagnostics.ui;

import com.ralletor.plugin.common.hdx.diagnostics.ui.HDXSeriesDiagnosticsLogView;
import com.ralletor.plugin.projector.hdx.dao.HDXDiagnosticsDataObject;
import com.ralletor.plugin.projector.hdx.dao.applicator.HDXDataObjectApplicator;
import com.ralletor.ptoolset.diagnostics.ui.AbstractDiagnosticsHistoryView;
import com.ralletor.ptoolset.diagnostics.ui.DiagnosticsLogView;

/**
 * Shows the diagnostics history of an HDX projector.
 *
 */
public class HDXDiagnosticsHistoryView extends AbstractDiagnosticsHistoryView {
    private static final long serialVersionUID = 1946828676732124479L;

    public HDXDiagnosticsHistoryView(HDXDiagnosticsDataObject dao) {
        super(dao);
    }

   @Override
   protected DiagnosticsLogView getDiagnosticsLogView()
   {
      // The log view is built on first request and then reused, so every later call returns the
      // same instance tied to the diagnostics data present at that time.
      if (logView == null)
      {
         logView = new HDXSeriesDiagnosticsLogView(diagnostics, this);
      }
      return logView;
   }

    /**
     * Asks the projector for the history data.
     */
    public void refreshFromHardware() {
        // Without a diagnostics object there is nothing to fill, so the refresh silently does
        // nothing.
        if (getDiagnostics() != null) {
           HDXDataObjectApplicator applicator = new HDXDataObjectApplicator();
            try {
                applicator.readHistory(getDiagnostics());
            } catch (Exception e) {
                getLogger().error("Failed to read history from HDX projector: " + e.getMessage(), e);
            }
        }
    }
}
