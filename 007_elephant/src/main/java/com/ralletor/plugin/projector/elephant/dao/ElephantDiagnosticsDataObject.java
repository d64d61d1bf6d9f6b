/*
 * Keeps the diagnostic readings of one projector under the "diagnostics" tag and shows them in two
 * views. Offline defaults report no error and zero signal timings. The actual and history panels
 * are built on first request and cached in fields, and createUI chooses between them by a numeric
 * id. Voltage, temperature and fan speed readings live in child data objects that are found by
 * class and, when asked, created with offline values. Offset-based history access is not available
 * and throws an exception.
 */
package com.ralletor.plugin.projector.elephant.dao;

import com.ralletor.plugin.projector.elephant.dao.applicator.ElephantDataObjectApplicator;
import com.ralletor.plugin.projector.elephant.diagnostics.ui.ElephantDiagnosticsActualView;
import com.ralletor.plugin.projector.elephant.diagnostics.ui.ElephantDiagnosticsHistoryView;
import com.ralletor.ptoolset.core.data.dao.AbstractDiagnosticsDataObject;
import com.ralletor.ptoolset.core.data.dao.diag.DiagnosticsElement;
import com.ralletor.ptoolset.core.data.dao.diag.DiagnosticsErrorMessagesDataObject;
import com.ralletor.ptoolset.core.data.dao.diag.DiagnosticsFanspeedDataObject;
import com.ralletor.ptoolset.core.data.dao.diag.DiagnosticsTemperatureDataObject;
import com.ralletor.ptoolset.core.data.dao.diag.DiagnosticsVoltageDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.data.AbstractSettingsDataObject;
import com.ralletor.toolset.core.data.ui.DataObjectPanel;
import com.ralletor.toolset.core.ui.AbstractConfigComponentPanel;

import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

public class ElephantDiagnosticsDataObject extends AbstractDiagnosticsDataObject {

	private static final long serialVersionUID = 1L;

	static {
		// Registered when the class loads, so the apply factory maps this class to the shared
		// applicator.
		ApplyFactory.getInstance().registerApplicator(ElephantDiagnosticsDataObject.class, ElephantDataObjectApplicator.class);
	}

	public static final String SETTING_PIXEL_CLOCK = "pixel.clock";

	public static final String SETTING_SIGNAL = "signal";

	public static final String SETTING_H_REFRESH = "h.refresh";

	public static final String SETTING_V_REFRESH = "v.refresh";

	public static final String SETTING_PROJECTOR_RUNTIME = "projector.runtime";

	public static final String SETTING_ERROR_CODE = "error.code";

	/**
	 * Code reserved for diag xml to indicate no error
	 */
	public static final int CODE_NO_ERROR_CODE = 255;

	public static final String TAGNAME = "diagnostics";

	public static final String DIAG_STATUS = "status";

	/**
	 * Elephant Actual view panel
	 */
	private ElephantDiagnosticsActualView actualView;

	/**
	 * elephant History view panel
	 */
	private ElephantDiagnosticsHistoryView historyView;

	/**
	 * Default DAO constructor
	 */
	public ElephantDiagnosticsDataObject() {
		super(TAGNAME);
	}

	/**
	 * Left empty, so no setting gets extra handling from its XML element in this class.
	 */
	@Override
	protected void parseSetting(String settingName, Element settingElement) {
	}

	/**
	 * Returns null for every setting name and leaves docElement unchanged.
	 */
	@Override
	protected String setSettingParameters(String settingName, Element docElement) {
		return null;
	}

	@Override
	public boolean isSettingAllowed(String settingName) {
		// Accepts every setting name.
		return true;
	}

	@Override
	public void doSetOfflineValues() throws Exception {
		// The values are stored as strings. "255" matches CODE_NO_ERROR_CODE, so the offline state
		// reads as no error, and the four timing values start at "0".
		this.setSetting(SETTING_ERROR_CODE, "255");

		this.setSetting(SETTING_PIXEL_CLOCK, "0");
		this.setSetting(SETTING_SIGNAL, "0");
		this.setSetting(SETTING_H_REFRESH, "0");
		this.setSetting(SETTING_V_REFRESH, "0");
	}

	/**
	 * Not supported
	 */
	@Override
	public int getMaxDiagnosticsData() {
		// Every call throws IllegalStateException, so code that steps through the diagnostic
		// history by count or offset cannot be used with this object.
		throw new IllegalStateException("Not supported by Elephant.");
	}

	/**
	 * No DiagnosticsElement
	 */
	@Override
	protected DiagnosticsElement getDiagnosticsElementForOffset(int offset) {
		throw new IllegalStateException("Not supported by Elephant.");
	}

	@Override
	public AbstractConfigComponentPanel getActualViewPanel() {
		// The panel is created once and cached. On later calls the same panel is given this object
		// again before it is returned.
		if (actualView == null) {
			actualView = new ElephantDiagnosticsActualView(this);
		} else {
			actualView.setDataObject(this);
		}
		return actualView;
	}

	@Override
	public AbstractConfigComponentPanel getHistoryViewPanel() {

		if (historyView == null) {
			// Built from the owning projector, which must be an ElephantProjectorDataObject or the
			// cast throws ClassCastException. Unlike the actual view, it is never rebound after it
			// is created.
			historyView = new ElephantDiagnosticsHistoryView((ElephantProjectorDataObject) this.getProjector());
		}
		return historyView;
	}

	@Override
	public DataObjectPanel createUI(int id) {
		// Id 1 returns the actual view, id 2 the history view, and any other id returns null.
		switch (id) {
		// actual view
		case 1:
			return getActualViewPanel();
		// history view
		case 2:
			return getHistoryViewPanel();
		default:
			return null;
		}
	}

	/**
	 * Get instance of sub data object for DiagType.ErrorMessages
	 * 
	 * @return Sub data object or null if not available
	 */
	public DiagnosticsErrorMessagesDataObject getErrorMessagesDAO() {
		DiagnosticsErrorMessagesDataObject dao = null;
		// Takes only the first matching child and never creates one, so null means no error
		// messages child has been added.
		Iterator<DiagnosticsErrorMessagesDataObject> iterator = getChildsOfClass(DiagnosticsErrorMessagesDataObject.class).iterator();
		if (iterator.hasNext()) {
			dao = iterator.next();
		}
		return dao;
	}

	@Override
	protected AbstractSettingsDataObject getSubDiagnosticsDAO(DiagType diagType, boolean forceCreate) {
		AbstractSettingsDataObject diagDAO = null;
		// All three branches follow the same pattern: when several children of the class exist,
		// the first one is returned. Any other DiagType falls through and returns null.
		if (diagType.equals(DiagType.Voltages)) {
			DiagnosticsVoltageDataObject voltDao = null;
			List<DiagnosticsVoltageDataObject> arr = getChildsOfClass(DiagnosticsVoltageDataObject.class);
			// When there is no child and forceCreate is false, null is returned. A newly created
			// child gets its offline values before it is added.
			if (arr.size() == 0 && forceCreate) {
				voltDao = new DiagnosticsVoltageDataObject();
				voltDao.setOfflineValues();
				diagDAO = voltDao;
				// Adding the new child means a later call with forceCreate false finds it instead
				// of returning null.
				this.add(diagDAO);
			} else if (arr.size() > 0) {
				diagDAO = arr.get(0);
			}
		} else if (diagType.equals(DiagType.Temperatures)) {
			DiagnosticsTemperatureDataObject tempDao = null;
			List<DiagnosticsTemperatureDataObject> arr = getChildsOfClass(DiagnosticsTemperatureDataObject.class);
			if (arr.size() == 0 && forceCreate) {
				tempDao = new DiagnosticsTemperatureDataObject();
				tempDao.setOfflineValues();
				diagDAO = tempDao;
				this.add(diagDAO);
			} else if (arr.size() > 0) {
				diagDAO = arr.get(0);
			}
		} else if (diagType.equals(DiagType.Fanspeeds)) {
			DiagnosticsFanspeedDataObject fanSpeedDao = null;
			List<DiagnosticsFanspeedDataObject> arr = getChildsOfClass(DiagnosticsFanspeedDataObject.class);
			if (arr.size() == 0 && forceCreate) {
				fanSpeedDao = new DiagnosticsFanspeedDataObject();
				fanSpeedDao.setOfflineValues();
				diagDAO = fanSpeedDao;
				this.add(diagDAO);
			} else if (arr.size() > 0) {
				diagDAO = arr.get(0);
			}
		}
		return diagDAO;
	}

}
