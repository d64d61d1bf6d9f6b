/*
 * Holds Kangaroo diagnostic readings as a tree of settings and child data objects, and hands out
 * the panels that display them. Loading the class registers KangarooDataObjectApplicator for it
 * with the ApplyFactory singleton. createUI chooses between a live view bound to this object and a
 * history view built from the owning projector; both are cached in fields, so repeated calls reuse
 * one panel of each kind. Voltage, temperature and fan speed readings live in child objects that
 * getSubDiagnosticsDAO finds, or on request creates, by class. The indexed diagnostics calls throw
 * IllegalStateException instead of returning data.
 */
package com.ralletor.plugin.projector.kangaroo.dao;

import com.ralletor.plugin.projector.kangaroo.dao.applicator.KangarooDataObjectApplicator;
import com.ralletor.plugin.projector.kangaroo.diagnostics.ui.KangarooDiagnosticsActualView;
import com.ralletor.plugin.projector.kangaroo.diagnostics.ui.KangarooDiagnosticsHistoryView;
import com.ralletor.ptoolset.core.data.dao.AbstractDiagnosticsDataObject;
import com.ralletor.ptoolset.core.data.dao.diag.DiagnosticsElement;
import com.ralletor.ptoolset.core.data.dao.diag.DiagnosticsErrorMessagesDataObject;
import com.ralletor.ptoolset.core.data.dao.diag.DiagnosticsFanspeedDataObject;
import com.ralletor.ptoolset.core.data.dao.diag.DiagnosticsTemperatureDataObject;
import com.ralletor.ptoolset.core.data.dao.diag.DiagnosticsVoltageDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.AbstractSettingsDataObject;
import com.ralletor.toolset.core.data.ui.DataObjectPanel;
import com.ralletor.toolset.core.ui.AbstractConfigComponentPanel;

import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Data object for handling Kangaroo diagnostics
 * 
 */
public class KangarooDiagnosticsDataObject extends AbstractDiagnosticsDataObject
{
	private static final long serialVersionUID = 1L;

	/**
	 * The string values, such as "mcu.version", are the keys passed to setSetting, so changing one
	 * changes which stored setting the constant names.
	 */
	public static final String SETTING_MCU_VERSION = "mcu.version";
	public static final String SETTING_SCU_VERSION = "scu.version";
	public static final String SETTING_LAN_VERSION = "lan.version";

	public static final String SETTING_SERIAL = "serial";

	public static final String SETTING_SIGNAL = "signal";
	public static final String SETTING_POWER = "power";
	public static final String SETTING_INPUT = "input";
	public static final String SETTING_POWER_ONOFF_ENABLED = "power.on.off.enabled";

	public static final String SETTING_INPUT_SOURCE = "input.source";
	public static final String SETTING_CONTACT_CONTROL = "contact.control";
	public static final String SETTING_NEXT_LAMP_RELAY = "next.lamp.relay";
	public static final String SETTING_FILTER_TIME = "filter.time";

	public static final String SETTING_RESOLUTION = "resolution";
	public static final String SETTING_VERTICAL_FREQ = "vertical.frequency";
	public static final String SETTING_HORIZONTAL_FREQ = "horizontal.frequency";
	public static final String SETTING_SYNC_TYPE = "sync.type";

	public static final String SETTING_ERROR_CODE = "error.code";

	public static final int CODE_NO_ERROR_CODE = 0xFF;

	/**
	 * Passed to the superclass constructor, so every instance uses this same tag name.
	 */
	public static final String TAGNAME = "diagnostics";
	public static final String DIAG_STATUS = "status";

	/**
	 * Both views are created lazily on first request and then kept for the life of this object.
	 */
	private KangarooDiagnosticsActualView actualView;
	private KangarooDiagnosticsHistoryView historyView;

	static
	{
		// register Kangaroo specific data applicator 
		ApplyFactory
				.getInstance()
				.registerApplicator(KangarooDiagnosticsDataObject.class,
						KangarooDataObjectApplicator.class);
	}

	/**
	 * Standard constructor to instantiate DAO
	 */
	public KangarooDiagnosticsDataObject()
	{
		super(TAGNAME);
	}

	/**
	 * Fills in placeholders for use without a connected projector: a dash for the serial, and "0"
	 * for the signal, lamp relay, filter time, resolution and both frequencies. Other keys, such
	 * as the versions, power and input, are left as they are.
	 */
	public void doSetOfflineValues() throws Exception
	{
		this.setSetting(SETTING_SERIAL, "-");
		this.setSetting(SETTING_SIGNAL, "0");

		this.setSetting(SETTING_NEXT_LAMP_RELAY, "0");
		this.setSetting(SETTING_FILTER_TIME, "0");

		this.setSetting(SETTING_RESOLUTION, "0");
		this.setSetting(SETTING_VERTICAL_FREQ, "0");
		this.setSetting(SETTING_HORIZONTAL_FREQ, "0");
	}

	public AbstractConfigComponentPanel getActualViewPanel()
	{
		// The cached panel is reused, but setDataObject rebinds it, so after every call the live
		// view points at this instance.
		if (actualView == null )
		{
			actualView = new KangarooDiagnosticsActualView(this);

		} else
		{
			actualView.setDataObject(this);
		}

		return actualView;

	}
	
	public AbstractConfigComponentPanel getHistoryViewPanel()
	{
		if (historyView == null )
		{
			// The history view is built once from the owning projector and is not rebound on later
			// calls. The cast throws ClassCastException unless getProjector returns a
			// KangarooProjectorDataObject.
			historyView = new KangarooDiagnosticsHistoryView((KangarooProjectorDataObject)getProjector());

		} 
		
		return historyView;
	}
	
	
	@Override
	public DataObjectPanel createUI(int view)
	{
		// View 1 gives the live panel and view 2 the history panel. Any other number, including 0,
		// yields null, so callers must check the result.
		switch( view )
		{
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
	 * Returns the first error messages child DAO, or null if there is none.
	 */
	public DiagnosticsErrorMessagesDataObject getErrorMessagesDAO() {
		// Only the first matching child counts; if there are several error message children, the
		// rest are ignored.
		Iterator<DiagnosticsErrorMessagesDataObject> diagErrorDAO = this.getChildsOfClass(DiagnosticsErrorMessagesDataObject.class).iterator();
		if (diagErrorDAO.hasNext()) {			
			return (DiagnosticsErrorMessagesDataObject)diagErrorDAO.next();					
		}
		
		return null;
	}
	
	////////////////////////////////////////////////////////////////////
	// implementation helper methods for parsing and creating the messages
	////////////////////////////////////////////////////////////////////
	protected void parseSetting(String name, Element settingElement)
	{
		// nothing to do as there are no fixed settings
	}

	protected String setSettingParameters(String paramSetting, Element settingElement)
	{
		// nothing to do as there are no fixed settings
		return null;
	}

	public boolean isSettingAllowed(String settingName)
	{
		// diag may be sent at any time
		return true;
	}

	/**
	 * Any caller that sizes diagnostics data through the base class gets an IllegalStateException
	 * here rather than a count, so such code paths must not run for this object.
	 */
	@Override
	public int getMaxDiagnosticsData()
	{
		// kangaroo does not support diag send messages
		throw new IllegalStateException("Not supported by Kangaroo.");
	}

	@Override
	protected DiagnosticsElement getDiagnosticsElementForOffset(int offset)
	{
		// kangaroo does not support diag send messages
		throw new IllegalStateException("Not supported by Kangaroo.");
	}
	
	/**
	 * Returns the first child of the requested type, creating and attaching one with offline
	 * values only when none exists and create is true. If none exists and create is false,
	 * null is returned, as for any other type.
	 */
	@Override
	protected AbstractSettingsDataObject getSubDiagnosticsDAO( AbstractDiagnosticsDataObject.DiagType type, boolean create )
	{
		// Voltages, Temperatures and Fanspeeds follow the same steps with a different child class.
		// Example: for Temperatures with no temperature child and create true, a new
		// DiagnosticsTemperatureDataObject is created, filled and added, then returned. A second
		// call finds it in the list and returns it without creating another.
		AbstractDataObject dao = null;
		
		if ( type.equals(AbstractDiagnosticsDataObject.DiagType.Voltages) )
		{
			List<DiagnosticsVoltageDataObject> arr = getChildsOfClass(DiagnosticsVoltageDataObject.class);			
			
			if ( ( arr.size() == 0 ) && (create) )
			{
				DiagnosticsVoltageDataObject voltDao = new DiagnosticsVoltageDataObject();
				// Offline values are set before add, so the child already holds placeholder
				// readings when it joins the tree.
				voltDao.setOfflineValues();
				dao = voltDao;
				add(dao);
				
			} else if ( arr.size() > 0 )
			{
				dao = arr.get(0);
			}					
		} else
		if ( type.equals(AbstractDiagnosticsDataObject.DiagType.Temperatures) )
		{
			List<DiagnosticsTemperatureDataObject> arr = getChildsOfClass(DiagnosticsTemperatureDataObject.class);			
			
			if ( ( arr.size() == 0 ) && (create) )
			{
				DiagnosticsTemperatureDataObject tempDao = new DiagnosticsTemperatureDataObject();
				tempDao.setOfflineValues();
				dao = tempDao;
				add(dao);
				
			} else if ( arr.size() > 0 )
			{
				dao = arr.get(0);
			}					
		} else
		if ( type.equals(AbstractDiagnosticsDataObject.DiagType.Fanspeeds) )
		{
			List<DiagnosticsFanspeedDataObject> arr = getChildsOfClass(DiagnosticsFanspeedDataObject.class);			
			
			if ( ( arr.size() == 0 ) && (create) )
			{
				DiagnosticsFanspeedDataObject fanSpeedDao = new DiagnosticsFanspeedDataObject();
				fanSpeedDao.setOfflineValues();
				dao = fanSpeedDao;
				add(dao);
				
			} else if ( arr.size() > 0 )
			{
				dao = arr.get(0);
			}					
		}			

		// dao stays null for any type outside the three branches, so the cast returns null rather
		// than failing.
		return (AbstractSettingsDataObject)dao;
	}
}
