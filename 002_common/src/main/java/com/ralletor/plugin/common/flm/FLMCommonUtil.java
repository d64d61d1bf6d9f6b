package com.ralletor.plugin.common.flm;

import com.ralletor.afw.log.Logger;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;
import com.ralletor.toolset.core.data.dao.ConnectionAccountDataObject;

/**
 * Static helpers shared by FLM plugins for device detection and account password setup.
 */
public class FLMCommonUtil
{
	
	private static final Logger logger = Logger.getInstanceFor(FLMCommonUtil.class);	
	
	/**
	 * Event projector type names start with one of these (compared in lowercase):
	 */
	private static final String HDX_DEVICE = "hdx";
	/**
	 * The prefix checks use startsWith, so "hdf" matches any type name that begins with those
	 * letters.
	 */
	private static final String FLMW_DEVICE = "flmw";
	private static final String XLMHD_DEVICE = "xlmhd";
	private static final String HDF_DEVICE = "hdf";
	private static final String HDQ_DEVICE = "hdq";
	
	/**
	 * Checks whether the device is an events projector that uses SSH, based on
	 * the start of its type name.
	 * 
	 * @param device device to check
	 * @return <code>TRUE</code> in case of an event projector that uses the SSH connection, otherwise <code>FALSE</code>
	 */
	public static boolean isEventsProjectorThatUsesSSH(AbstractDeviceDataObject device)
	{
		boolean usesSSH = false;
		
		// Type names are lowercased before matching, so "HDX..." counts too; a null type throws
		// NullPointerException.
		if (device.getType().toLowerCase().startsWith(HDX_DEVICE)
				|| device.getType().toLowerCase().startsWith(FLMW_DEVICE) ||
				device.getType().toLowerCase().startsWith(XLMHD_DEVICE) ||
				device.getType().toLowerCase().startsWith(HDF_DEVICE) ||
				device.getType().toLowerCase().startsWith(HDQ_DEVICE)){
			
			logger.debug("The device '" + device.getType() + "' uses SSH");					
			usesSSH = true;
		}
		
		// Only the type prefix decides this; the SSH_KEY setting is not consulted.
		return usesSSH;
	}
	
	/**
	 * Swaps in the common FLM connection settings (see constants) when   
	 * <code>root</code> or <code>upgrade</code> accounts are detected.
	 * @param device device being handled
	 * @param isSeriesII <code>true</code> at the moment indicates if this device is of series II
	 */
	public static void checkAccounts(AbstractDeviceDataObject device, boolean isSeriesII)
	{
		// Without a communication object nothing changes and no error is raised.
		CommunicationDataObject commDAO = device.getCommunicationDAO();
		if (commDAO != null) {

			// Root and upgrade are looked up separately, so a device that has only one of them
			// still gets that one updated.
			ConnectionAccountDataObject rootConn = commDAO.getAccountFor(FLMCommonConstants.ROOT_USER);
			if (rootConn != null) {
				changeConnectionSettings(rootConn, isSeriesII);
			}


			// Calls device.getCommunicationDAO() again instead of reusing commDAO.
			ConnectionAccountDataObject upgradeConn = device.getCommunicationDAO().getAccountFor(FLMCommonConstants.UPGRADE_USER);
			if (upgradeConn != null) {				
				changeConnectionSettings(upgradeConn, isSeriesII);
			}			
						device.getCommunicationDAO().getAccountFor(FLMCommonConstants.UPGRADE_USER);
		} 

	}
	
	/**
	 * Overwrites the stored encrypted password. Only root and upgrade accounts are changed; the
	 * isSeriesII flag chooses which constant is used.
	 */
	private static void changeConnectionSettings(ConnectionAccountDataObject connectionToChange, boolean isSeriesII){
		if (connectionToChange == null) {
			logger.debug("the connection is NULL, do nothing");
		} else {

			// getUser() is called without a null check, so a null user name throws here.
			if (connectionToChange.getUser().equalsIgnoreCase(FLMCommonConstants.ROOT_USER)) {
				
				if (isSeriesII) {
					connectionToChange.setPasswordEncrypted(FLMCommonConstants.ENCR_ROOT_SERIES_II_PWD);
				} else {
					connectionToChange.setPasswordEncrypted(FLMCommonConstants.ENCR_ROOT_PWD);
				}
				
			} else if (connectionToChange.getUser().equalsIgnoreCase(
					FLMCommonConstants.UPGRADE_USER)) {
				
				if (isSeriesII) {
					connectionToChange.setPasswordEncrypted(FLMCommonConstants.ENCR_UPGRADE_SERIES_II_PWD);
				} else {
					connectionToChange.setPasswordEncrypted(FLMCommonConstants.ENCR_UPGRADE_PWD);
				}
				
			} 
			else {
				logger.debug("no changes");
			}
		}				
	}
	
}
