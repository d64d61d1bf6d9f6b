/*
 * Holds HDX-series diagnostics state: string status settings plus lists of temperature, fan speed,
 * voltage, miscellaneous and notification items. doSetOfflineValues seeds the status settings with
 * defaults, requests the temperature, voltage and fan-speed sub-objects, adds the error-message
 * object, then creates empty item lists, so the list getters return null until it or a setter
 * runs. createUI maps a view mode to one of two inherited panels. getMaxDiagnosticsData sizes the
 * data by asking the owning projector whether it is HD.
 */
package com.ralletor.plugin.common.hdx.dao;

import com.ralletor.plugin.common.hdx.diagnostics.HDXSeriesDiagnosticItem;
import com.ralletor.plugin.common.hdx.diagnostics.HDXSeriesNotificationItem;
import com.ralletor.ptoolset.core.data.dao.AbstractDiagnosticsDataObject;
import com.ralletor.ptoolset.core.data.dao.diag.DiagnosticsElement;
import com.ralletor.toolset.core.data.ui.DataObjectPanel;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public abstract class AbstractHDXSeriesDiagnosticsDataObject extends AbstractDiagnosticsDataObject  {

	public final static String TAGNAME = "diagnostics";	
	
	public static final String HDX_SERIES_DIAG_STATUS="status"; 
	public static final String HDX_SERIES_DIAG_STATUS_WATERFLOW="waterFlow";
	public static final String HDX_SERIES_DIAG_STATUS_LRT_ACTUAL="lrt.actual";
	public static final String HDX_SERIES_DIAG_STATUS_LRT_REMAINING="lrt.remaining";
	public static final String HDX_SERIES_DIAG_STATUS_STRIKES="strikes";
	public static final String HDX_SERIES_DIAG_STATUS_COOLING_RED="cooling.red";
	public static final String HDX_SERIES_DIAG_STATUS_COOLING_GREEN="cooling.green";
	public static final String HDX_SERIES_DIAG_STATUS_COOLING_BLUE="cooling.blue";
	public static final String HDX_SERIES_DIAG_STATUS_MESSAGES="messages";
	
	public static final String TEMP_TAG = "temperatures";
	public static final String VOLT_TAG = "voltages";
	public static final String FAN_TAG = "fanspeeds";
	public static final String ERROR_MESSAGES_TAG = "errormessages";
	
	/**
	 * Item lists are filled from outside through the setters and stay null until
	 * doSetOfflineValues or a setter assigns them.
	 */
	protected List<HDXSeriesDiagnosticItem> temperatures;
	protected List<HDXSeriesDiagnosticItem> fanspeeds;
	protected List<HDXSeriesDiagnosticItem> voltages;
	protected List<HDXSeriesDiagnosticItem> misc;
	protected List<HDXSeriesNotificationItem> notifications;
	
	
	public AbstractHDXSeriesDiagnosticsDataObject() {
		super(TAGNAME);
	}
	
	public AbstractHDXSeriesDiagnosticsDataObject(String tag) {
		super(tag);
		    
	}

	/**
	 * Offline defaults describe an idle, healthy projector: status and water flow OK, zero actual
	 * lamp runtime and strikes, 1000 remaining, all three cooling channels IDLE and an empty
	 * message text.
	 */
	@Override
	public void doSetOfflineValues() throws Exception {
		super.doSetOfflineValues();
		setSetting(HDX_SERIES_DIAG_STATUS, "OK");
		setSetting(HDX_SERIES_DIAG_STATUS_WATERFLOW, "OK");
		setSetting(HDX_SERIES_DIAG_STATUS_LRT_ACTUAL, "0");
		setSetting(HDX_SERIES_DIAG_STATUS_LRT_REMAINING, "1000");
		setSetting(HDX_SERIES_DIAG_STATUS_STRIKES, "0");
		setSetting(HDX_SERIES_DIAG_STATUS_COOLING_RED, "IDLE");
		setSetting(HDX_SERIES_DIAG_STATUS_COOLING_GREEN, "IDLE");
		setSetting(HDX_SERIES_DIAG_STATUS_COOLING_BLUE, "IDLE");
		setSetting(HDX_SERIES_DIAG_STATUS_MESSAGES, "");
		getSubDiagnosticsDAO(DiagType.Temperatures, true);
		getSubDiagnosticsDAO(DiagType.Voltages, true);
		getSubDiagnosticsDAO(DiagType.Fanspeeds, true);
		createAndAddErrorMessageDataObject();
		// Each call replaces the lists with fresh empty ones, so any items stored earlier through
		// the setters are dropped.
		temperatures = new ArrayList<HDXSeriesDiagnosticItem>();
		fanspeeds = new ArrayList<HDXSeriesDiagnosticItem>();
		voltages = new ArrayList<HDXSeriesDiagnosticItem>();
		misc = new ArrayList<HDXSeriesDiagnosticItem>();
		notifications = new ArrayList<HDXSeriesNotificationItem>();
	}

	/**
	 * View mode 1 gives the actual-values panel and 2 the history panel; any other mode falls
	 * through to null, so callers must handle a missing panel.
	 */
	public DataObjectPanel createUI(int viewMode) {
		switch (viewMode) {
		case 1 : {
			return getActualViewPanel(); 
		}
		case 2 : {
			return getHistoryViewPanel(); 
		}
		}
		return null;
	}

	/**
	 * Every setting name is accepted, whatever the fqn.
	 */
	public boolean isSettingAllowed(String fqn) {
		return true;
	}

	protected void parseSetting(String fqn, Element node) {
	}

	protected String setSettingParameters(String fqn, Element node) {
		return null;
	}

	protected DiagnosticsElement getDiagnosticsElementForOffset(int offset) {
		return null;
	}

	/**
	 * The cast requires the owning projector to be an AbstractHDXSeriesProjectorDataObject; any
	 * other type throws ClassCastException. An HD model gives 73, any other model 58.
	 */
	public int getMaxDiagnosticsData() {
		AbstractHDXSeriesProjectorDataObject hdxDAO = (AbstractHDXSeriesProjectorDataObject) getProjector();
		return (hdxDAO.isHD() ? 73 : 58 );
	}
			
	
	/*
	 * ====================================================================================
	 * clone
	 */

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/*
	 * ====================================================================================
	 * getters/setters
	 */
	
	public List<HDXSeriesDiagnosticItem> getTemperatures() {
		return temperatures;
	}

	/**
	 * Setters keep the caller's list itself, so later changes the caller makes to it show through
	 * the matching getter.
	 */
	public void setTemperatures(List<HDXSeriesDiagnosticItem> temperatures) {
		this.temperatures = temperatures;
	}

	public List<HDXSeriesDiagnosticItem> getFanspeeds() {
		return fanspeeds;
	}

	public void setFanspeeds(List<HDXSeriesDiagnosticItem> fanspeeds) {
		this.fanspeeds = fanspeeds;
	}

	public List<HDXSeriesDiagnosticItem> getVoltages() {
		return voltages;
	}

	public void setVoltages(List<HDXSeriesDiagnosticItem> voltages) {
		this.voltages = voltages;
	}

	public List<HDXSeriesDiagnosticItem> getMisc() {
		return misc;
	}

	public void setMisc(List<HDXSeriesDiagnosticItem> misc) {
		this.misc = misc;
	}

	public List<HDXSeriesNotificationItem> getNotifications() {
		return notifications;
	}

	public void setNotifications(List<HDXSeriesNotificationItem> notifications) {
		this.notifications = notifications;
	}
	
}
