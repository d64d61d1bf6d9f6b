/*
 * Holds CLM diagnostics as a settings tree: flat status keys for overall state, lamp runtime,
 * strikes and colour cooling, plus child data objects for temperatures, voltages, fan speeds and
 * error messages. In offline mode it fills the status keys with defaults and creates each child.
 * getSubDiagnosticsDAO and getErrorMessagesDAO find children by class and return the first match.
 * createUI maps view code 1 to a cached actual-state panel and view code 2 to a cached history
 * panel. Raw diagnostics offsets are resolved through CLMDiagnosticsDataMap.
 */
package com.ralletor.plugin.projector.clm.dao;

import com.ralletor.plugin.projector.clm.dao.applicator.CLMDataObjectApplicator;
import com.ralletor.plugin.projector.clm.diagnostics.CLMDiagnosticsDataMap;
import com.ralletor.plugin.projector.clm.diagnostics.ui.CLMDiagnosticsActualView;
import com.ralletor.plugin.projector.clm.diagnostics.ui.CLMDiagnosticsHistoryView;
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

public class CLMDiagnosticsDataObject extends AbstractDiagnosticsDataObject 
{
	private static final long serialVersionUID = 1L;

	public static final String TAGNAME = "diagnostics";
	
	public static final String DIAG_STATUS = "status";
	public static final String DIAG_STATUS_WATERFLOW = "waterFlow";	// status water-cooling
	public static final String DIAG_STATUS_LRT_ACTUAL= "lrt.actual";
	public static final String DIAG_STATUS_LRT_REMAINING = "lrt.remaining";
	public static final String DIAG_STATUS_STRIKES = "strikes";			// count

	public static final String DIAG_STATUS_COOLING_RED = "cooling.red";	// status
	public static final String DIAG_STATUS_COOLING_GREEN = "cooling.green";
	public static final String DIAG_STATUS_COOLING_BLUE = "cooling.blue";
	public static final String DIAG_STATUS_MESSAGES = "messages";	// msg	
	
	public static final String TEMP_TAG = "temperatures";
	public static final String VOLT_TAG = "voltages";
	public static final String FAN_TAG =  "fanspeeds";
	public static final String ERROR_MESSAGES_TAG = "errormessages";
	
	/**
	 * Both views are created lazily and kept for the object's lifetime, so repeated createUI calls
	 * return the same panel instance.
	 */
	private CLMDiagnosticsActualView actualView;
	private CLMDiagnosticsHistoryView historyView;
	
	static 
	{
		//applicators
	    ApplyFactory.getInstance().registerApplicator(CLMDiagnosticsDataObject.class, CLMDataObjectApplicator.class);
	}
    /**
     * The name passed to the superclass is the same string as TAGNAME.
     */
    public CLMDiagnosticsDataObject() { super("diagnostics"); }
    
    
    @Override
    public void doSetOfflineValues() throws Exception 
    {
        super.doSetOfflineValues();
        // overall status
		setSetting(DIAG_STATUS, "OK");
        // water flow
		setSetting(DIAG_STATUS_WATERFLOW, "OK");
        // lamp runtime actual
		setSetting(DIAG_STATUS_LRT_ACTUAL, "0");
        // lamp runtime remaining
		setSetting(DIAG_STATUS_LRT_REMAINING, "1000");
        // lamp strikes
		setSetting(DIAG_STATUS_STRIKES, "0");
        // red cooling status
		setSetting(DIAG_STATUS_COOLING_RED, "IDLE");
        // green cooling status
		setSetting(DIAG_STATUS_COOLING_GREEN, "IDLE");
        // blue cooling status
		setSetting(DIAG_STATUS_COOLING_BLUE, "IDLE");
		// messages
		setSetting(DIAG_STATUS_MESSAGES, "");
		
		// Passing create=true makes each call add a child with offline values when none of that
		// class exists yet, so later lookups with create=false find it.
		getSubDiagnosticsDAO(DiagType.Temperatures, true);
		getSubDiagnosticsDAO(DiagType.Voltages, true);
        getSubDiagnosticsDAO(DiagType.Fanspeeds, true);
        
        // Added as a child so that getErrorMessagesDAO, which searches the children by class, can
        // return it.
        DiagnosticsErrorMessagesDataObject errorMessagesDao = new DiagnosticsErrorMessagesDataObject();
        add(errorMessagesDao);
    }

    public AbstractConfigComponentPanel getActualViewPanel() 
    {
        // On reuse the existing panel is rebound to this object, so it shows the current data
        // object rather than the one it was first built with.
        if( actualView == null ) 
        {
        	actualView = new CLMDiagnosticsActualView(this);
        }
        else
        {
        	actualView.setDataObject(this);
        }
        return actualView;
    }
    
    public AbstractConfigComponentPanel getHistoryViewPanel() 
    {
        if( historyView == null ) 
        {
        	// Built once from the owning projector, cast to CLMProjectorDataObject; unlike the
        	// actual view it is not rebound on later calls.
        	historyView = new CLMDiagnosticsHistoryView( (CLMProjectorDataObject)getProjector() );
        }
        return historyView;
    }
    
    @Override
    public DataObjectPanel createUI( int view )
    {
    	// Any view code other than 1 or 2 falls through the switch and yields null.
    	switch( view )
    	{
    		// actual view
    		case 1 :
    			return getActualViewPanel();
    		// history view
    		case 2 :
    			return getHistoryViewPanel();
    	}
    	return null;
    }
    

    @Override
    public DiagnosticsErrorMessagesDataObject getErrorMessagesDAO() {
        // Returns the first error-messages child, or null if none has been added, for example
        // before doSetOfflineValues has run.
        Iterator<DiagnosticsErrorMessagesDataObject> iterator = getChildsOfClass(
                DiagnosticsErrorMessagesDataObject.class).iterator();
        if (iterator.hasNext()) {
            DiagnosticsErrorMessagesDataObject errorDao = iterator.next();
            return errorDao;
        }
        
        return null;
    }
    
    
	/**
	 * Settings are not parsed from XML elements here, and setSettingParameters returns null, so
	 * neither step contributes anything for this object.
	 */
	@Override
	protected void parseSetting(String settingname, Element el) {
	}
	@Override
	protected String setSettingParameters(String type, Element settingElement) 
	{
		return null;
	}
	@Override
	public boolean isSettingAllowed(String settingname) {
		return true;
	}
    @Override
    public int getMaxDiagnosticsData() {
        // Reports 0x7E, which is 126, as the maximum amount of diagnostics data.
        return 0x7E;
    }
    
    @Override
    protected DiagnosticsElement getDiagnosticsElementForOffset(int offset) 
    {
    	return CLMDiagnosticsDataMap.getDiagnosticsElement(offset);
    }
    
    @Override
    protected AbstractSettingsDataObject getSubDiagnosticsDAO(DiagType type, boolean create) {
        // For each of the three types, an existing child of the matching class is returned as the
        // first list entry. A new child is created, given offline values and added only when the
        // list is empty and create is true. For example, Voltages with no voltage child and
        // create=false returns null. Any type other than the three handled ones also returns null.
        AbstractSettingsDataObject subDao = null;
        if (type.equals(DiagType.Voltages)) {
            List<DiagnosticsVoltageDataObject> list = getChildsOfClass(DiagnosticsVoltageDataObject.class);
            if (list.size() == 0 && create) {
                DiagnosticsVoltageDataObject voltDao = new DiagnosticsVoltageDataObject();
                voltDao.setOfflineValues();
                add(voltDao);
                subDao = voltDao;
            } else if (!list.isEmpty()) {
                subDao = list.get(0);
            }
        } else if (type.equals(DiagType.Temperatures)) {
            List<DiagnosticsTemperatureDataObject> list = getChildsOfClass(DiagnosticsTemperatureDataObject.class);
            if (list.size() == 0 && create) {
                DiagnosticsTemperatureDataObject tempDao = new DiagnosticsTemperatureDataObject();
                tempDao.setOfflineValues();
                add(tempDao);
                subDao = tempDao;
            } else if (!list.isEmpty()) {
                subDao = list.get(0);
            }
        } else if (type.equals(DiagType.Fanspeeds)) {
            List<DiagnosticsFanspeedDataObject> list = getChildsOfClass(DiagnosticsFanspeedDataObject.class);
            if (list.size() == 0 && create) 
            {
                DiagnosticsFanspeedDataObject fanSpeedDao = new DiagnosticsFanspeedDataObject();
                fanSpeedDao.setOfflineValues();
                add(fanSpeedDao);
                subDao = fanSpeedDao;
            } else if (!list.isEmpty()) {
                subDao = list.get(0);
            }
        }
        return subDao;
    }
}
