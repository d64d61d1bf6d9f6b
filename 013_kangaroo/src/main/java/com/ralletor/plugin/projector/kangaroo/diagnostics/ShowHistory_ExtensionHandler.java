package com.ralletor.plugin.projector.kangaroo.diagnostics;

import com.ralletor.ptoolset.diagnostics.ui.AbstractDiagnosticsHistoryView;

/**
 * Shows the diagnostics history view of a Kangaroo projector in the active panel of the
 * Diagnostics module.
 */
public class ShowHistory_ExtensionHandler extends ShowActual_ExtensionHandler {

    public ShowHistory_ExtensionHandler() {
        // The handling is the same as for the actual view; only the view number differs.
        super(AbstractDiagnosticsHistoryView.VIEW_ID);
    }
}
