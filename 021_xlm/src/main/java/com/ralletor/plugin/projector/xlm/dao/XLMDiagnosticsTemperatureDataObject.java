/*
 * Holds temperature diagnostics as string settings under the tag "temperatures". Each of eleven
 * sensors has a reading key, an error key, a minimum key and a maximum key, all defined as the
 * constants below. doSetOfflineValues lets the superclass do its setup first, then writes fixed
 * defaults to all 44 keys: reading 20, error 0, minimum 0, maximum 70. Storage and apply logic
 * live in the superclass. The overrides here allow every id, parse nothing from elements, return
 * null for parameters, log each apply call at debug level and pass setSetting straight through.
 */
package com.ralletor.plugin.projector.xlm.dao;

import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.data.AbstractSettingsDataObject;

import org.w3c.dom.Element;

/**
 * This class is the data object for the XLM diagnostic temperature parameters.
 * 
 */
public class XLMDiagnosticsTemperatureDataObject extends AbstractSettingsDataObject
{
	// each constant holds the key of the sensor it is named after
	public static final String XLM_DIAG_STATUS_TEMP_LAMPHOUSE = "temperatures.lamphouse";
	/**
	 * Each remaining reading key also starts with "temperatures.", and doSetOfflineValues gives
	 * every one the default "20".
	 */
	public static final String XLM_DIAG_STATUS_TEMP_SMPS1_PRIM = "temperatures.hs_smps1_prim";
	public static final String XLM_DIAG_STATUS_TEMP_SMPS2_PRIM = "temperatures.hs_smps2_prim";
	public static final String XLM_DIAG_STATUS_TEMP_SMPS1_SEC = "temperatures.hs_smps1_sec";
	public static final String XLM_DIAG_STATUS_TEMP_SMPS2_SEC = "temperatures.hs_smps2_sec";
	public static final String XLM_DIAG_STATUS_TEMP_HS_PFC = "temperatures.hs_pFC";
	public static final String XLM_DIAG_STATUS_TEMP_ELCA = "temperatures.elca";
	public static final String XLM_DIAG_STATUS_TEMP_RED = "temperatures.dmd.red";
	public static final String XLM_DIAG_STATUS_TEMP_GREEN = "temperatures.dmd.green";
	public static final String XLM_DIAG_STATUS_TEMP_BLUE = "temperatures.dmd.blue";
	public static final String XLM_DIAG_STATUS_TEMP_AMBIENT = "temperatures.ambient";
	
	/**
	 * Error keys are the reading keys with ".error" appended, and all of them default to "0".
	 */
	public static final String XLM_DIAG_STATUS_TEMP_LAMPHOUSE_ERROR = "temperatures.lamphouse.error";
	public static final String XLM_DIAG_STATUS_TEMP_SMPS1_PRIM_ERROR = "temperatures.hs_smps1_prim.error";
	public static final String XLM_DIAG_STATUS_TEMP_SMPS2_PRIM_ERROR = "temperatures.hs_smps2_prim.error";
	public static final String XLM_DIAG_STATUS_TEMP_SMPS1_SEC_ERROR = "temperatures.hs_smps1_sec.error";
	public static final String XLM_DIAG_STATUS_TEMP_SMPS2_SEC_ERROR = "temperatures.hs_smps2_sec.error";
	public static final String XLM_DIAG_STATUS_TEMP_HS_PFC_ERROR = "temperatures.hs_pFC.error";
	public static final String XLM_DIAG_STATUS_TEMP_ELCA_ERROR = "temperatures.elca.error";
	public static final String XLM_DIAG_STATUS_TEMP_RED_ERROR = "temperatures.dmd.red.error";
	public static final String XLM_DIAG_STATUS_TEMP_GREEN_ERROR = "temperatures.dmd.green.error";
	public static final String XLM_DIAG_STATUS_TEMP_BLUE_ERROR = "temperatures.dmd.blue.error";
	public static final String XLM_DIAG_STATUS_TEMP_AMBIENT_ERROR = "temperatures.ambient.error";
	
	/**
	 * Upper limit keys are the reading keys with ".max" appended, and every one defaults to "70".
	 */
	public static final String XLM_DIAG_STATUS_TEMP_LAMPHOUSE_MAXIMUM = "temperatures.lamphouse.max";
	public static final String XLM_DIAG_STATUS_TEMP_SMPS1_PRIM_MAXIMUM = "temperatures.hs_smps1_prim.max";
	public static final String XLM_DIAG_STATUS_TEMP_SMPS2_PRIM_MAXIMUM = "temperatures.hs_smps2_prim.max";
	public static final String XLM_DIAG_STATUS_TEMP_SMPS1_SEC_MAXIMUM = "temperatures.hs_smps1_sec.max";
	public static final String XLM_DIAG_STATUS_TEMP_SMPS2_SEC_MAXIMUM = "temperatures.hs_smps2_sec.max";
	public static final String XLM_DIAG_STATUS_TEMP_HS_PFC_MAXIMUM = "temperatures.hs_pFC.max";
	public static final String XLM_DIAG_STATUS_TEMP_ELCA_MAXIMUM = "temperatures.elca.max";
	public static final String XLM_DIAG_STATUS_TEMP_RED_MAXIMUM = "temperatures.dmd.red.max";
	public static final String XLM_DIAG_STATUS_TEMP_GREEN_MAXIMUM = "temperatures.dmd.green.max";
	public static final String XLM_DIAG_STATUS_TEMP_BLUE_MAXIMUM = "temperatures.dmd.blue.max";
	public static final String XLM_DIAG_STATUS_TEMP_AMBIENT_MAXIMUM = "temperatures.ambient.max";
	
	/**
	 * Lower limit keys are the reading keys with ".min" appended, and every one defaults to "0". A
	 * fresh object's reading of "20" therefore sits 20 above its minimum and 50 below its maximum.
	 */
	public static final String XLM_DIAG_STATUS_TEMP_LAMPHOUSE_MINIMUM = "temperatures.lamphouse.min";
	public static final String XLM_DIAG_STATUS_TEMP_SMPS1_PRIM_MINIMUM = "temperatures.hs_smps1_prim.min";
	public static final String XLM_DIAG_STATUS_TEMP_SMPS2_PRIM_MINIMUM = "temperatures.hs_smps2_prim.min";
	public static final String XLM_DIAG_STATUS_TEMP_SMPS1_SEC_MINIMUM = "temperatures.hs_smps1_sec.min";
	public static final String XLM_DIAG_STATUS_TEMP_SMPS2_SEC_MINIMUM = "temperatures.hs_smps2_sec.min";
	public static final String XLM_DIAG_STATUS_TEMP_HS_PFC_MINIMUM = "temperatures.hs_pFC.min";
	public static final String XLM_DIAG_STATUS_TEMP_ELCA_MINIMUM = "temperatures.elca.min";
	public static final String XLM_DIAG_STATUS_TEMP_RED_MINIMUM = "temperatures.dmd.red.min";
	public static final String XLM_DIAG_STATUS_TEMP_GREEN_MINIMUM = "temperatures.dmd.green.min";
	public static final String XLM_DIAG_STATUS_TEMP_BLUE_MINIMUM = "temperatures.dmd.blue.min";
	public static final String XLM_DIAG_STATUS_TEMP_AMBIENT_MINIMUM = "temperatures.ambient.min";
	
	/**
	 * The tag name for storing and retrieving
	 * the temperature settings
	 */
	public static final String TAG_NAME = "temperatures";
	
	/* (non-Javadoc)
	 * @see com.ralletor.toolset.core.data.AbstractDataObject#doSetOfflineValues()
	 */
	protected void doSetOfflineValues() throws Exception
	{
		// Calling the superclass first means the defaults below are written last, replacing any of
		// these keys the superclass may have set. All values are strings, so comparing a reading
		// against its limits needs parsing.
		super.doSetOfflineValues();
		
		// Each of the eleven readings gets "20", routed through this class's two-argument
		// setSetting to the superclass.
		setSetting(XLM_DIAG_STATUS_TEMP_LAMPHOUSE, "20");
		setSetting(XLM_DIAG_STATUS_TEMP_SMPS1_PRIM, "20");
		setSetting(XLM_DIAG_STATUS_TEMP_SMPS2_PRIM, "20");
		setSetting(XLM_DIAG_STATUS_TEMP_SMPS1_SEC, "20");
		setSetting(XLM_DIAG_STATUS_TEMP_SMPS2_SEC, "20");
		setSetting(XLM_DIAG_STATUS_TEMP_HS_PFC, "20");
		setSetting(XLM_DIAG_STATUS_TEMP_ELCA, "20");
		setSetting(XLM_DIAG_STATUS_TEMP_RED, "20");
		setSetting(XLM_DIAG_STATUS_TEMP_GREEN, "20");
		setSetting(XLM_DIAG_STATUS_TEMP_BLUE, "20");
		setSetting(XLM_DIAG_STATUS_TEMP_AMBIENT, "20");
		
		// Error entries start at "0". That is the same text the minima receive in the next block,
		// but the two are separate keys.
		setSetting(XLM_DIAG_STATUS_TEMP_LAMPHOUSE_ERROR, "0");
		setSetting(XLM_DIAG_STATUS_TEMP_SMPS1_PRIM_ERROR, "0");
		setSetting(XLM_DIAG_STATUS_TEMP_SMPS2_PRIM_ERROR, "0");
		setSetting(XLM_DIAG_STATUS_TEMP_SMPS1_SEC_ERROR, "0");
		setSetting(XLM_DIAG_STATUS_TEMP_SMPS2_SEC_ERROR, "0");
		setSetting(XLM_DIAG_STATUS_TEMP_HS_PFC_ERROR, "0");
		setSetting(XLM_DIAG_STATUS_TEMP_ELCA_ERROR, "0");
		setSetting(XLM_DIAG_STATUS_TEMP_RED_ERROR, "0");
		setSetting(XLM_DIAG_STATUS_TEMP_GREEN_ERROR, "0");
		setSetting(XLM_DIAG_STATUS_TEMP_BLUE_ERROR, "0");
		setSetting(XLM_DIAG_STATUS_TEMP_AMBIENT_ERROR, "0");
		
		// Minima are written before maxima here. Nothing in this class checks that a minimum of 0
		// stays below its maximum of 70 if either is changed later.
		setSetting(XLM_DIAG_STATUS_TEMP_LAMPHOUSE_MINIMUM, "0");
		setSetting(XLM_DIAG_STATUS_TEMP_SMPS1_PRIM_MINIMUM, "0");
		setSetting(XLM_DIAG_STATUS_TEMP_SMPS2_PRIM_MINIMUM, "0");
		setSetting(XLM_DIAG_STATUS_TEMP_SMPS1_SEC_MINIMUM, "0");
		setSetting(XLM_DIAG_STATUS_TEMP_SMPS2_SEC_MINIMUM, "0");
		setSetting(XLM_DIAG_STATUS_TEMP_HS_PFC_MINIMUM, "0");
		setSetting(XLM_DIAG_STATUS_TEMP_ELCA_MINIMUM, "0");
		setSetting(XLM_DIAG_STATUS_TEMP_RED_MINIMUM, "0");
		setSetting(XLM_DIAG_STATUS_TEMP_GREEN_MINIMUM, "0");
		setSetting(XLM_DIAG_STATUS_TEMP_BLUE_MINIMUM, "0");
		setSetting(XLM_DIAG_STATUS_TEMP_AMBIENT_MINIMUM, "0");
		
		// Maxima of "70" give each sensor a window from 0 to 70, and the default reading of 20
		// falls inside it.
		setSetting(XLM_DIAG_STATUS_TEMP_LAMPHOUSE_MAXIMUM, "70");
		setSetting(XLM_DIAG_STATUS_TEMP_SMPS1_PRIM_MAXIMUM, "70");
		setSetting(XLM_DIAG_STATUS_TEMP_SMPS2_PRIM_MAXIMUM, "70");
		setSetting(XLM_DIAG_STATUS_TEMP_SMPS1_SEC_MAXIMUM, "70");
		setSetting(XLM_DIAG_STATUS_TEMP_SMPS2_SEC_MAXIMUM, "70");
		setSetting(XLM_DIAG_STATUS_TEMP_HS_PFC_MAXIMUM, "70");
		setSetting(XLM_DIAG_STATUS_TEMP_ELCA_MAXIMUM, "70");
		setSetting(XLM_DIAG_STATUS_TEMP_RED_MAXIMUM, "70");
		setSetting(XLM_DIAG_STATUS_TEMP_GREEN_MAXIMUM, "70");
		setSetting(XLM_DIAG_STATUS_TEMP_BLUE_MAXIMUM, "70");
		setSetting(XLM_DIAG_STATUS_TEMP_AMBIENT_MAXIMUM, "70");
	}
	
	
	/**
	 * Creates a new instance of this class.
	 */
	public XLMDiagnosticsTemperatureDataObject()
	{
		// Hands TAG_NAME to the superclass constructor as this object's tag.
		super(TAG_NAME);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ralletor.toolset.core.data.AbstractSettingsDataObject#isSettingAllowed(java.lang.String)
	 */
	public boolean isSettingAllowed(String anId)
	{
		// Returns true for any id, so keys beyond the constants above can also be set and applied.
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralletor.toolset.core.data.AbstractSettingsDataObject#parseSetting(java.lang.String, org.w3c.dom.Element)
	 */
	protected void parseSetting(String anId, Element anElement)
	{
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralletor.toolset.core.data.AbstractSettingsDataObject#setSettingParameters(java.lang.String, org.w3c.dom.Element)
	 */
	protected String setSettingParameters(String anId, Element aParameters)
	{
		// Gives back null for every id and writes nothing into aParameters.
		return null;
	}
	
	public void applySetting(String anId, String aValue, boolean isUndoable) throws ApplyException
	{
		// The log line is written before the superclass call, so it is recorded even if that call
		// throws ApplyException.
		getLogger().debug("applySetting(" + anId + ", " + aValue + ", undoable=" + isUndoable + ") called");
		
		// Apply behaviour and any ApplyException come from the superclass unchanged.
		super.applySetting(anId, aValue, isUndoable);
	}
	
	public void applySetting(String anId, String aValue) throws ApplyException
	{
		// Logs without the undo flag and then uses the superclass's two-argument applySetting.
		getLogger().debug("applySetting(" + anId + ", " + aValue + ") called");
		
		super.applySetting(anId, aValue);
	}
	
	/**
	 * Forwards the id, the value and the notifyListeners flag unchanged.
	 */
	public void setSetting(String anId, String aValue, boolean notifyListeners)
	{	
		super.setSetting(anId, aValue, notifyListeners);
	}
	
	/**
	 * Forwards unchanged. doSetOfflineValues relies on this overload for all 44 defaults.
	 */
	public void setSetting(String anId, String aValue)
	{	
		super.setSetting(anId, aValue);
	}
}
