/*
 * Diagnostics child of the DML device, stored under the tag "diagnostics". Offline defaults set
 * its status to "OK". The device's createUI delegates here, and view IDs 1 and 2 select an actual
 * view or a history view, each built on first request and then reused.
 */
package com.ralletor.plugin.projector.dml.dao;

import com.ralletor.plugin.projector.dml.dao.applicator.DMLDataObjectApplicator;
import com.ralletor.plugin.projector.dml.diagnostics.ui.DMLDiagnosticsActualView;
import com.ralletor.plugin.projector.dml.diagnostics.ui.DMLDiagnosticsHistoryView;
import com.ralletor.ptoolset.core.data.dao.AbstractDiagnosticsDataObject;
import com.ralletor.ptoolset.core.data.dao.diag.DiagnosticsElement;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.data.ui.DataObjectPanel;
import com.ralletor.toolset.core.ui.AbstractConfigComponentPanel;

import org.w3c.dom.Element;

public class DMLDiagnosticsDataObject extends AbstractDiagnosticsDataObject {

	public static final String TAGNAME = "diagnostics";
	
	public static final String DML_DIAG_STATUS = "status";

	private static final long serialVersionUID = 1L;

	/**
	 * Panels are cached, so repeated createUI calls return the same component.
	 */
	private DMLDiagnosticsActualView actualView;
	private DMLDiagnosticsHistoryView historyView;

	static {
		ApplyFactory.getInstance().registerApplicator(DMLDiagnosticsDataObject.class, DMLDataObjectApplicator.class);
	}

	public DMLDiagnosticsDataObject() {
		super(TAGNAME);
	}

	/**
	 * Accepts every setting name, while parseSetting and setSettingParameters are empty overrides.
	 */
	@Override
	public boolean isSettingAllowed(String name) {
		return true;
	}

	@Override
	protected void parseSetting(String name, Element el) {
	}

	@Override
	protected String setSettingParameters(String name, Element el) {
		return null;
	}
	
	@Override
	public void doSetOfflineValues() throws Exception {
		super.doSetOfflineValues();
		setSetting(DML_DIAG_STATUS, "OK");
	}

	@Override
	protected DiagnosticsElement getDiagnosticsElementForOffset(int o) {
		return null;
	}

	public int getMaxDiagnosticsData() {
		return 0;
	}

	public AbstractConfigComponentPanel getActualViewPanel() {
		if (actualView == null)
			actualView = new DMLDiagnosticsActualView(this);
		return actualView;
	}

	/**
	 * The history view is built from the parent device, which must be a DMLDataObject or the cast
	 * fails.
	 */
	public AbstractConfigComponentPanel getHistoryViewPanel() {
		if (historyView == null) {
			historyView = new DMLDiagnosticsHistoryView((DMLDataObject) getDevice());
		}
		return historyView;
	}

	public DataObjectPanel createUI(int view) {
		switch (view) {
		case DMLDataObject.ID_VIEW_DIAGNOSTICS_ACTUAL:
			return getActualViewPanel();
		case DMLDataObject.ID_VIEW_DIAGNOSTICS_HISTORY:
			return getHistoryViewPanel();
		default:
			return null;
		}
	}

}
