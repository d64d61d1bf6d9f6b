/*
 * Diagnostics container for an XLM projector, stored under the tag "xlmDiagnostics". It holds flat
 * status settings such as serial number, water flow, strikes and per-colour cooling. Its child
 * DAOs cover temperatures, voltages, fan speeds, error messages and a log file. createDAOForChild
 * builds children from tag names, and getSubDiagnosticsDAO finds or creates the first three kinds.
 * doSetOfflineValues fills everything with placeholder values. createUI chooses between the actual
 * and history panels by view number.
 */
package com.ralletor.plugin.projector.xlm.dao;

import com.ralletor.plugin.projector.xlm.dao.applicator.XLMDataObjectApplicator;
import com.ralletor.plugin.projector.xlm.diagnostics.ui.XLMDiagnosticsActualView;
import com.ralletor.plugin.projector.xlm.diagnostics.ui.XLMDiagnosticsHistoryView;
import com.ralletor.ptoolset.core.data.dao.AbstractDiagnosticsDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.diag.DiagnosticsElement;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.AbstractSettingsDataObject;
import com.ralletor.toolset.core.data.ui.DataObjectPanel;
import com.ralletor.toolset.core.ui.AbstractConfigComponentPanel;

import java.util.List;

import org.w3c.dom.Element;

public class XLMDiagnosticsDataObject extends AbstractDiagnosticsDataObject
{

	static {
		// Registers XLMDataObjectApplicator at class load, the same way XLMAlignmentDataObject
		// does.
		ApplyFactory.getInstance().registerApplicator(XLMDiagnosticsDataObject.class,XLMDataObjectApplicator.class);
	}
	
	public AbstractProjectorDataObject getProjector()
	{
		// Returns the parent only when it is a projector DAO; otherwise it returns null, and
		// callers must handle that.
		if (getParent() instanceof AbstractProjectorDataObject)
		{
			return (AbstractProjectorDataObject) getParent();
		}
		return null;
	}
		
	private static final long	serialVersionUID		= 1L;
	public static final String	TAGNAME					= "xlmDiagnostics";


	public static final String XLM_DIAG_STATUS = "status";
	public static final String	XLM_DIAG_STATUS_SERIAL	= "serialNumber";
	public static final String	XLM_DIAG_STATUS_WATERFLOW	= "waterFlow";
	public static final String	XLM_DIAG_STATUS_LRT_ACTUAL	= "lrt.actual";
	public static final String	XLM_DIAG_STATUS_LRT_REMAINING	= "lrt.remaining";
	public static final String	XLM_DIAG_STATUS_STRIKES	= "strikes";
	public static final String	XLM_DIAG_STATUS_COOLING_RED	= "cooling.red";
	public static final String	XLM_DIAG_STATUS_COOLING_GREEN	= "cooling.green";
	public static final String	XLM_DIAG_STATUS_COOLING_BLUE	= "cooling.blue";
	public static final String	XLM_DIAG_STATUS_MESSAGES	= "messages";

	public static final String TEMP_TAG	= "temperatures";
	public static final String VOLT_TAG = "voltages";
	public static final String FAN_TAG = "fanspeeds";
	public static final String ERROR_MESSAGES_TAG = "errormessages";


	// ---------------------------------------------------------------------
	//
	// Constructors
	//
	// ---------------------------------------------------------------------
	
	public XLMDiagnosticsDataObject()
	{
		super(TAGNAME);
	}
	
	// ---------------------------------------------------------------------
	//
	// Override of AbstractDataObject
	//
	// ---------------------------------------------------------------------

	public AbstractDataObject createDAOForChild(String tag)
	{
		// Child tags map to classes here. "errormessages" matches
		// XLMDiagnosticsErrorMessagesDataObject.TAG_NAME, and "logfile" is matched as a literal.
		// Any unknown tag gives null.
		if (tag.equals(TEMP_TAG))
		{
			return new XLMDiagnosticsTemperatureDataObject();
		}
		else if(tag.equals(VOLT_TAG))
		{
			return new XLMDiagnosticsVoltageDataObject();
		}
		else if(tag.equals(FAN_TAG))
		{
			return new XLMDiagnosticsFanspeedDataObject();
		}
		else if(tag.equals(ERROR_MESSAGES_TAG))
		{
			return new XLMDiagnosticsErrorMessagesDataObject();
		}
		else if(tag.equals("logfile"))
		{
			return new XLMDiagnosticsLogFileDataObject();
		}

		return null;
	}

	@Override
	public void doSetOfflineValues() throws Exception
	{
		super.doSetOfflineValues();
		// All offline status values are stored as strings, including the numeric ones such as "0"
		// and "1000".
		setSetting(XLM_DIAG_STATUS, "OK");
		setSetting(XLM_DIAG_STATUS_SERIAL, "xxxxxxxxx");
		setSetting(XLM_DIAG_STATUS_WATERFLOW, "OK");
		setSetting(XLM_DIAG_STATUS_LRT_ACTUAL, "0");
		setSetting(XLM_DIAG_STATUS_LRT_REMAINING, "1000");
		setSetting(XLM_DIAG_STATUS_STRIKES, "0");
		// Offline cooling values are "IDLE", while setTECStatus writes "0" or "1". These keys can
		// therefore hold either form, depending on which method set them last.
		setSetting(XLM_DIAG_STATUS_COOLING_RED, "IDLE");
		setSetting(XLM_DIAG_STATUS_COOLING_GREEN, "IDLE");
		setSetting(XLM_DIAG_STATUS_COOLING_BLUE, "IDLE");
		setSetting(XLM_DIAG_STATUS_MESSAGES, "");
		// Make sure DAOs are created and set offline values
		getSubDiagnosticsDAO(DiagType.Temperatures, true);
		// With create set to true, each kind is created only when no child of its class exists
		// yet.
		getSubDiagnosticsDAO(DiagType.Voltages, true);
		getSubDiagnosticsDAO(DiagType.Fanspeeds, true);
		// The error-messages and log-file children are created and added directly, without the
		// existing-child check that getSubDiagnosticsDAO uses.
		XLMDiagnosticsErrorMessagesDataObject errorMessagesDao = new XLMDiagnosticsErrorMessagesDataObject();
		errorMessagesDao.doSetOfflineValues();
		this.add(errorMessagesDao);
		XLMDiagnosticsLogFileDataObject logFileDao =new XLMDiagnosticsLogFileDataObject();
		logFileDao.doSetOfflineValues();
		this.add(logFileDao);
		
	}

	// ---------------------------------------------------------------------
	//
	// Override of AbstractConfigComponentDataBase
	//
	// ---------------------------------------------------------------------

	public AbstractConfigComponentPanel getActualViewPanel()
	{
		return new XLMDiagnosticsActualView(this);
	}

	public AbstractConfigComponentPanel getHistoryViewPanel()
	{
		return new XLMDiagnosticsHistoryView(this);
	}

	public DataObjectPanel createUI(int view)
	{
		// View 1 gives the actual panel and view 2 the history panel; any other number gives null.
		// Each call builds a new panel.
		switch (view)
		{
			case 1 :
			{
				return getActualViewPanel();
			}
			case 2 :
			{
				return getHistoryViewPanel();
			}			
			default :
			{
				return null;
			}
		}

	}

	// shall not be used
	@Override
	protected void parseSetting(String name, Element el)
	{
	}

	// shall not be used
	@Override
	protected String setSettingParameters(String name, Element el)
	{
		return null;
	}

	@Override
	public boolean isSettingAllowed(String name)
	{
			// Every setting name is accepted.
			return true;
	}
	
	/**
	 * Bits 0, 1 and 2 of tecStatus set red, green and blue cooling to "1" or "0". For example, 5
	 * (binary 101) gives red "1", green "0" and blue "1". Higher bits are ignored.
	 */
	public void setTECStatus(int tecStatus) 
	{
      if ((tecStatus & 1) == 1)
      {
         setSetting(XLMDiagnosticsDataObject.XLM_DIAG_STATUS_COOLING_RED, "1");
      }
      else
      {
         setSetting(XLMDiagnosticsDataObject.XLM_DIAG_STATUS_COOLING_RED, "0");
      }
      
      if ((tecStatus & 2) == 2)
      {
         setSetting(XLMDiagnosticsDataObject.XLM_DIAG_STATUS_COOLING_GREEN, "1");
      }
      else
      {
         setSetting(XLMDiagnosticsDataObject.XLM_DIAG_STATUS_COOLING_GREEN, "0");
      }
      
      
      if ((tecStatus & 4) == 4)
      {
         setSetting(XLMDiagnosticsDataObject.XLM_DIAG_STATUS_COOLING_BLUE, "1");
      }
      else
      {
         setSetting(XLMDiagnosticsDataObject.XLM_DIAG_STATUS_COOLING_BLUE, "0");
      }
      
	}
	/**
	 * No diagnostics element exists for any offset, and the maximum amount of diagnostics data is
	 * 0.
	 */
	protected DiagnosticsElement getDiagnosticsElementForOffset(int o){return null;}
	public int getMaxDiagnosticsData(){return 0;}


	@Override
	protected AbstractSettingsDataObject getSubDiagnosticsDAO(DiagType type, boolean create)
	{
		// Returns the first child of the class that matches the type. If there is none and create
		// is true, it builds one, sets its offline values, adds it and returns it. If there is
		// none and create is false, or the type is not one of the three handled here, it returns
		// null.
		AbstractSettingsDataObject dao=null;
		if (type.equals(DiagType.Voltages))
		{
			List<XLMDiagnosticsVoltageDataObject> arr = getChildsOfClass(XLMDiagnosticsVoltageDataObject.class);
			
			if (arr.size() == 0 && create)
			{
				XLMDiagnosticsVoltageDataObject voltDao= new XLMDiagnosticsVoltageDataObject();
				
				try
				{
					// An exception from setting offline values is swallowed. The new child is
					// still added with whatever values were set before the failure.
					voltDao.doSetOfflineValues();
				}
				catch (Exception e)
				{
					//nothing to do here at all, in offline model
				}
				
				dao=voltDao;
				
				this.add(dao);
			}
			else if (arr.size() > 0)
			{
				// When several children of this class exist, only the first is used.
				dao=(XLMDiagnosticsVoltageDataObject)arr.get(0);
			}
		}
		else if (type.equals(DiagType.Temperatures))
		{
			List<XLMDiagnosticsTemperatureDataObject> arr = getChildsOfClass(XLMDiagnosticsTemperatureDataObject.class);
			
			if (arr.size() == 0 && create)
			{
				XLMDiagnosticsTemperatureDataObject tempDao= new XLMDiagnosticsTemperatureDataObject();
				
				try
				{
					tempDao.doSetOfflineValues();
				}
				catch (Exception e)
				{
					//nothing to do here at all, in offline model
				}
				
				dao=tempDao;
				
				this.add(dao);
			}
			else if (arr.size() > 0)
			{
				dao=(XLMDiagnosticsTemperatureDataObject)arr.get(0);
			}
		}
		else if (type.equals(DiagType.Fanspeeds))
		{
			List<XLMDiagnosticsFanspeedDataObject> arr = getChildsOfClass(XLMDiagnosticsFanspeedDataObject.class);
			
			if (arr.size() == 0 && create)
			{
				XLMDiagnosticsFanspeedDataObject fanSpDao= new XLMDiagnosticsFanspeedDataObject();
				
				try
				{
					fanSpDao.doSetOfflineValues();
				}
				catch (Exception e)
				{
					//nothing to do here at all, in offline model
				}
				
				dao=fanSpDao;
				
				this.add(dao);
			}
			else if (arr.size() > 0)
			{
				dao=(XLMDiagnosticsFanspeedDataObject)arr.get(0);
			}
		}
		
		return dao;
	}	
}
