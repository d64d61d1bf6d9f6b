/*
 * Holds fan speed diagnostics as string settings under the tag "fanspeeds". Each of eleven
 * positions has a reading key, an error key, a maximum key and a minimum key, all defined as the
 * constants below. doSetOfflineValues lets the superclass do its setup first, then writes fixed
 * defaults to all 44 keys: reading 2000, error 0, maximum 2100, minimum 1900. Storage and apply
 * logic stay in the superclass. The overrides here accept every id, parse nothing from elements,
 * return null for parameters, log each apply call at debug level and pass setSetting straight
 * through.
 */
package com.ralletor.plugin.projector.xlm.dao;

import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.data.AbstractSettingsDataObject;

import org.w3c.dom.Element;

/**
 * This class is the data object the XLM diagnostic fan speed settings.
 * 
 */
public class XLMDiagnosticsFanspeedDataObject extends AbstractSettingsDataObject
{
	/**
	 * Reading keys, one per position. Each defaults to "2000". The constants are public, so other
	 * code can read or apply the same entries by these exact strings.
	 */
	public static final String XLM_DIAG_STATUS_SP_SPG = "speed.spg";
	public static final String XLM_DIAG_STATUS_SP_SEALING = "speed.sealing";
	public static final String XLM_DIAG_STATUS_SP_LAMP_TOP = "speed.lamp.top";
	public static final String XLM_DIAG_STATUS_SP_LAMP_CATHODE = "speed.lamp.cathode";
	public static final String XLM_DIAG_STATUS_SP_LAMP_ANODE = "speed.lamp.anode";
	public static final String XLM_DIAG_STATUS_SP_CM_TOP = "speed.cm.top";
	public static final String XLM_DIAG_STATUS_SP_CM_BOTTOM = "speed.cm.bottom";
	public static final String XLM_DIAG_STATUS_SP_ELCABOX_1 = "speed.elcabox.1";
	public static final String XLM_DIAG_STATUS_SP_ELCABOX_2 = "speed.elcabox.2";
	public static final String XLM_DIAG_STATUS_SP_ELCABOX_3 = "speed.elcabox.3";
	public static final String XLM_DIAG_STATUS_SP_ELCABOX_4 = "speed.elcabox.4";

	/**
	 * Error keys, each formed by appending ".error" to the matching reading key. All of them
	 * default to "0".
	 */
	public static final String XLM_DIAG_STATUS_SP_SPG_ERROR = "speed.spg.error";
	public static final String XLM_DIAG_STATUS_SP_SEALING_ERROR = "speed.sealing.error";
	public static final String XLM_DIAG_STATUS_SP_LAMP_TOP_ERROR = "speed.lamp.top.error";
	public static final String XLM_DIAG_STATUS_SP_LAMP_CATHODE_ERROR = "speed.lamp.cathode.error";
	public static final String XLM_DIAG_STATUS_SP_LAMP_ANODE_ERROR = "speed.lamp.anode.error";
	public static final String XLM_DIAG_STATUS_SP_CM_TOP_ERROR = "speed.cm.top.error";
	public static final String XLM_DIAG_STATUS_SP_CM_BOTTOM_ERROR = "speed.cm.bottom.error";
	public static final String XLM_DIAG_STATUS_SP_ELCABOX_1_ERROR = "speed.elcabox.1.error";
	public static final String XLM_DIAG_STATUS_SP_ELCABOX_2_ERROR = "speed.elcabox.2.error";
	public static final String XLM_DIAG_STATUS_SP_ELCABOX_3_ERROR = "speed.elcabox.3.error";
	public static final String XLM_DIAG_STATUS_SP_ELCABOX_4_ERROR = "speed.elcabox.4.error";
	
	/**
	 * Upper limit keys, each ending in ".max". Every one defaults to "2100", so a fresh object's
	 * default reading of "2000" sits 100 below its upper bound.
	 */
	public static final String XLM_DIAG_STATUS_SP_SPG_MAXIMUM  = "speed.spg.max";
	public static final String XLM_DIAG_STATUS_SP_SEALING_MAXIMUM = "speed.sealing.max";
	public static final String XLM_DIAG_STATUS_SP_LAMP_TOP_MAXIMUM = "speed.lamp.top..max";
	public static final String XLM_DIAG_STATUS_SP_LAMP_CATHODE_MAXIMUM = "speed.lamp.cathode.max";
	public static final String XLM_DIAG_STATUS_SP_LAMP_ANODE_MAXIMUM = "speed.lamp.anode.max";
	public static final String XLM_DIAG_STATUS_SP_CM_TOP_MAXIMUM = "speed.cm.top.max";
	public static final String XLM_DIAG_STATUS_SP_CM_BOTTOM_MAXIMUM = "speed.cm.bottom.max";
	public static final String XLM_DIAG_STATUS_SP_ELCABOX_1_MAXIMUM = "speed.elcabox.1.max";
	public static final String XLM_DIAG_STATUS_SP_ELCABOX_2_MAXIMUM = "speed.elcabox.2.max";
	public static final String XLM_DIAG_STATUS_SP_ELCABOX_3_MAXIMUM = "speed.elcabox.3.max";
	public static final String XLM_DIAG_STATUS_SP_ELCABOX_4_MAXIMUM = "speed.elcabox.4.max";
	
	/**
	 * Lower limit keys, each ending in ".min" and defaulting to "1900". That puts the default
	 * reading of "2000" 100 above its lower bound, inside the 1900 to 2100 window.
	 */
	public static final String XLM_DIAG_STATUS_SP_SPG_MINIMUM  = "speed.spg.min";
	public static final String XLM_DIAG_STATUS_SP_SEALING_MINIMUM = "speed.sealing.min";
	public static final String XLM_DIAG_STATUS_SP_LAMP_TOP_MINIMUM = "speed.lamp.top..min";
	public static final String XLM_DIAG_STATUS_SP_LAMP_CATHODE_MINIMUM = "speed.lamp.cathode.min";
	public static final String XLM_DIAG_STATUS_SP_LAMP_ANODE_MINIMUM = "speed.lamp.anode.min";
	public static final String XLM_DIAG_STATUS_SP_CM_TOP_MINIMUM = "speed.cm.top.min";
	public static final String XLM_DIAG_STATUS_SP_CM_BOTTOM_MINIMUM = "speed.cm.bottom.min";
	public static final String XLM_DIAG_STATUS_SP_ELCABOX_1_MINIMUM = "speed.elcabox.1.min";
	public static final String XLM_DIAG_STATUS_SP_ELCABOX_2_MINIMUM = "speed.elcabox.2.min";
	public static final String XLM_DIAG_STATUS_SP_ELCABOX_3_MINIMUM = "speed.elcabox.3.min";
	public static final String XLM_DIAG_STATUS_SP_ELCABOX_4_MINIMUM = "speed.elcabox.4.min";
	
	/**
	 * The tag name for storing and retrieving
	 * the fan speed settings
	 */
	public static final String TAG_NAME = "fanspeeds";
	
	/* (non-Javadoc)
	 * @see com.ralletor.toolset.core.data.AbstractDataObject#doSetOfflineValues()
	 */
	protected void doSetOfflineValues() throws Exception
	{
		// The superclass setup runs first, so the defaults below are written last and overwrite
		// any of these keys the superclass set. Values are stored as strings, so code that
		// compares a reading with its limits has to parse them.
		super.doSetOfflineValues();
		
		// Each call goes through this class's two-argument setSetting, which hands it straight to
		// the superclass.
		setSetting(XLM_DIAG_STATUS_SP_SPG, "2000");
		setSetting(XLM_DIAG_STATUS_SP_SEALING, "2000");
		setSetting(XLM_DIAG_STATUS_SP_LAMP_TOP, "2000");
		setSetting(XLM_DIAG_STATUS_SP_LAMP_CATHODE, "2000");
		setSetting(XLM_DIAG_STATUS_SP_LAMP_ANODE, "2000");
		setSetting(XLM_DIAG_STATUS_SP_CM_TOP, "2000");
		setSetting(XLM_DIAG_STATUS_SP_CM_BOTTOM, "2000");
		setSetting(XLM_DIAG_STATUS_SP_ELCABOX_1, "2000");
		setSetting(XLM_DIAG_STATUS_SP_ELCABOX_2, "2000");
		setSetting(XLM_DIAG_STATUS_SP_ELCABOX_3, "2000");
		setSetting(XLM_DIAG_STATUS_SP_ELCABOX_4, "2000");

		// All eleven error entries start at "0".
		setSetting(XLM_DIAG_STATUS_SP_SPG_ERROR, "0");
		setSetting(XLM_DIAG_STATUS_SP_SEALING_ERROR, "0");
		setSetting(XLM_DIAG_STATUS_SP_LAMP_TOP_ERROR, "0");
		setSetting(XLM_DIAG_STATUS_SP_LAMP_CATHODE_ERROR, "0");
		setSetting(XLM_DIAG_STATUS_SP_LAMP_ANODE_ERROR, "0");
		setSetting(XLM_DIAG_STATUS_SP_CM_TOP_ERROR, "0");
		setSetting(XLM_DIAG_STATUS_SP_CM_BOTTOM_ERROR, "0");
		setSetting(XLM_DIAG_STATUS_SP_ELCABOX_1_ERROR, "0");
		setSetting(XLM_DIAG_STATUS_SP_ELCABOX_2_ERROR, "0");
		setSetting(XLM_DIAG_STATUS_SP_ELCABOX_3_ERROR, "0");
		setSetting(XLM_DIAG_STATUS_SP_ELCABOX_4_ERROR, "0");
			
		// Maxima in this block and minima in the next are independent keys. Nothing in this class
		// checks that a minimum stays below its maximum if either is changed later.
		setSetting(XLM_DIAG_STATUS_SP_SPG_MAXIMUM, "2100");
		setSetting(XLM_DIAG_STATUS_SP_SEALING_MAXIMUM, "2100");
		setSetting(XLM_DIAG_STATUS_SP_LAMP_TOP_MAXIMUM, "2100");
		setSetting(XLM_DIAG_STATUS_SP_LAMP_CATHODE_MAXIMUM, "2100");
		setSetting(XLM_DIAG_STATUS_SP_LAMP_ANODE_MAXIMUM, "2100");
		setSetting(XLM_DIAG_STATUS_SP_CM_TOP_MAXIMUM, "2100");
		setSetting(XLM_DIAG_STATUS_SP_CM_BOTTOM_MAXIMUM, "2100");
		setSetting(XLM_DIAG_STATUS_SP_ELCABOX_1_MAXIMUM, "2100");
		setSetting(XLM_DIAG_STATUS_SP_ELCABOX_2_MAXIMUM, "2100");
		setSetting(XLM_DIAG_STATUS_SP_ELCABOX_3_MAXIMUM, "2100");
		setSetting(XLM_DIAG_STATUS_SP_ELCABOX_4_MAXIMUM, "2100");
		
		// Each minimum of "1900" sits 200 below its maximum of "2100".
		setSetting(XLM_DIAG_STATUS_SP_SPG_MINIMUM, "1900");
		setSetting(XLM_DIAG_STATUS_SP_SEALING_MINIMUM, "1900");
		setSetting(XLM_DIAG_STATUS_SP_LAMP_TOP_MINIMUM, "1900");
		setSetting(XLM_DIAG_STATUS_SP_LAMP_CATHODE_MINIMUM, "1900");
		setSetting(XLM_DIAG_STATUS_SP_LAMP_ANODE_MINIMUM, "1900");
		setSetting(XLM_DIAG_STATUS_SP_CM_TOP_MINIMUM, "1900");
		setSetting(XLM_DIAG_STATUS_SP_CM_BOTTOM_MINIMUM, "1900");
		setSetting(XLM_DIAG_STATUS_SP_ELCABOX_1_MINIMUM, "1900");
		setSetting(XLM_DIAG_STATUS_SP_ELCABOX_2_MINIMUM, "1900");
		setSetting(XLM_DIAG_STATUS_SP_ELCABOX_3_MINIMUM, "1900");
		setSetting(XLM_DIAG_STATUS_SP_ELCABOX_4_MINIMUM, "1900");
	}
	
	
	/**
	 * Creates a new instance of this class.
	 */
	public XLMDiagnosticsFanspeedDataObject()
	{
		// Passes TAG_NAME to the superclass, which takes it as this object's tag.
		super(TAG_NAME);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ralletor.toolset.core.data.AbstractSettingsDataObject#isSettingAllowed(java.lang.String)
	 */
	public boolean isSettingAllowed(String anId)
	{
		// Every id is accepted, including ids outside the constants above, so this class places no
		// limit on which keys can be set or applied.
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
		// Returns null for every id and leaves aParameters untouched.
		return null;
	}
	
	public void applySetting(String anId, String aValue, boolean isUndoable) throws ApplyException
	{
		// The message is built from the id, the value and the undo flag. It is logged before the
		// superclass runs, so it appears even when the superclass then throws ApplyException.
		getLogger().debug("applySetting(" + anId + ", " + aValue + ", undoable=" + isUndoable + ") called");
		
		// The actual apply work, and any ApplyException, comes from the superclass unchanged.
		super.applySetting(anId, aValue, isUndoable);
	}
	
	
	public void applySetting(String anId, String aValue) throws ApplyException
	{
		// Same as the three-argument form but without the undo flag in the message. The call then
		// goes to the superclass's two-argument applySetting.
		getLogger().debug("applySetting(" + anId + ", " + aValue + ") called");
		
		super.applySetting(anId, aValue);
	}
	
	public void setSetting(String anId, String aValue, boolean notifyListeners)
	{	
		// Passes straight through, including the notifyListeners flag.
		super.setSetting(anId, aValue, notifyListeners);
	}
	
	/**
	 * Passes straight through to the superclass. This is the overload doSetOfflineValues uses for
	 * every default.
	 */
	public void setSetting(String anId, String aValue)
	{	
		super.setSetting(anId, aValue);
	}
}
