package com.ralletor.plugin.projector.xlm.dao;

import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.data.AbstractSettingsDataObject;

import org.w3c.dom.Element;

/**
 * This class is the data object for the XLM diagnostics log file.
 * 
 */
public class XLMDiagnosticsLogFileDataObject extends AbstractSettingsDataObject
{
	/**
	 * The tag name for storing and retrieving
	 * the log file information
	 */
	public static final String TAG_NAME = "logfile";

	/**
	 * the setting key for the name of the file
	 */
	public static final String LOG_FILE = "logfilename";
	

	/**
	 * Creates a new instance of this class.
	 */
	public XLMDiagnosticsLogFileDataObject()
	{
		// Every instance uses the same "logfile" tag.
		super(TAG_NAME);
	}
	
	/**
	 * This method returns the filename of the logfile
	 * 
	 * @return the filename of the logfile
	 */
	public String getFilename()
	{
		// Returns whatever is stored under LOG_FILE. After the offline defaults, that is the empty
		// string until setFilename is called.
		return getSetting(LOG_FILE);
	}
	
	/**
	 * This method sets the filename of the logfile
	 * 
	 * @param aFilename the logfile filename
	 */
	public void setFilename(String aFilename)
	{
		// Goes through the overridden setSetting below, which only delegates.
		setSetting(LOG_FILE, aFilename);
	}
	
	/* (non-Javadoc)
	 * @see com.ralletor.toolset.core.data.AbstractDataObject#doSetOfflineValues()
	 */
	protected void doSetOfflineValues() throws Exception
	{
		// Base defaults come first, so the filename set next replaces any base value for the same
		// id.
		super.doSetOfflineValues();
		setSetting(LOG_FILE, "");
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralletor.toolset.core.data.AbstractSettingsDataObject#isSettingAllowed(java.lang.String)
	 */
	public boolean isSettingAllowed(String anId)
	{
		// Every id is accepted, not only LOG_FILE.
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
		// Nothing extra is written per setting, and parseSetting reads nothing from the element.
		return null;
	}
	
	public void applySetting(String anId, String aValue, boolean isUndoable) throws ApplyException
	{
		getLogger().debug("applySetting(" + anId + ", " + aValue + ", undoable=" + isUndoable + ") called");
		
		super.applySetting(anId, aValue, isUndoable);
	}
	
	public void applySetting(String anId, String aValue) throws ApplyException
	{
		getLogger().debug("applySetting(" + anId + ", " + aValue + ") called");
		
		super.applySetting(anId, aValue);
	}
	
	public void setSetting(String anId, String aValue, boolean notifyListeners)
	{	
		super.setSetting(anId, aValue, notifyListeners);
	}
	
	public void setSetting(String anId, String aValue)
	{	
		super.setSetting(anId, aValue);
	}
}
