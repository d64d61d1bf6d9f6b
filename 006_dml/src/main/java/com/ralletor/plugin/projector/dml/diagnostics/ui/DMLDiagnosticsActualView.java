package com.ralletor.plugin.projector.dml.diagnostics.ui;

import com.ralletor.plugin.common.flm.diagnostics.ui.AbstractMultiLevelDiagnosticsActualView;
import com.ralletor.plugin.projector.dml.dao.DMLDiagnosticsDataObject;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;

/**
 * DML-specific implementation of a diagnostics view for actual values.
 */
public class DMLDiagnosticsActualView extends AbstractMultiLevelDiagnosticsActualView {

	/** Serial ID. */
    private static final long serialVersionUID = 5_261_711_133_764_453_538L;

    /**
     * Constructor.
     *
     * @param diag a DML diagnostics data object
     */
    public DMLDiagnosticsActualView(DMLDiagnosticsDataObject diag) {
        super(diag);
    }
    
    @Override
    public void setUIEnabled(boolean enabled) {
        // todo do something depending on enablement?
    }
    
    @Override
    public void setUIPowered(boolean enabled) {
        // todo do something depending on power on/off?
    }

    @Override
    protected AbstractToolsetPanel createLampsPanel() {
		// The lamps panel lists every lamp of the projector's lamp configuration, so a DML with
		// several lamps gets one status row per lamp.
		return new MultipleLampsPanel(diagnosticsDAO);
	}

}
