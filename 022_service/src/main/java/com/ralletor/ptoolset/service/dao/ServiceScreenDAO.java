package com.ralletor.ptoolset.service.dao;

import com.ralletor.ptoolset.service.ui.AbstractServicePanel;
import com.ralletor.toolset.core.access.AccessLevelDAO.UserLevel;

/*
 * Data object to pass a service screen definition into the service module.
 */
public class ServiceScreenDAO {
	
	/**
	 * Fallback group and help page used by the shorter constructors.
	 */
	public static final String GROUP_DEFAULT = "Default";
	public static final String GROUP_OTHER = "Other";
	public static final String HELP_DEFAULT = "/service/notYetImplemented.html";
	
	private UserLevel userLevel;
	private String screenName;
	private String screenDescription;
	private AbstractServicePanel screenPanel;
	private String screenGroup;
	private String screenHelp;
	private boolean dedicatedDongleOnly;
	/**
	 * The top back button is on by default; the constructors never change it.
	 */
	private boolean showTopBackButton = true;
	
	
	public ServiceScreenDAO(UserLevel userLevel, String screenName, String screenDescription, AbstractServicePanel screenPanel) {
		this(userLevel, screenName, screenDescription, screenPanel, GROUP_DEFAULT);
	}
	
	public ServiceScreenDAO(UserLevel userLevel, String screenName, String screenDescription, AbstractServicePanel screenPanel, String screenGroup) {
		this(userLevel, screenName, screenDescription, screenPanel, screenGroup, HELP_DEFAULT);
	}
	
	/**
	 * Constructor.
	 *  
	 * @param userLevel
	 *  The level that is needed to view this screen.
	 * @param screenName
	 *  Unique name of the screen.
	 * @param screenDescription
	 *  A functional description of the screen.
	 * @param screenPanel
	 *  An implementation of an AbstractServicePanel to be used for the panel
	 *  on the screen.
	 * @param screenGroup
	 *  A group identifier used to group screens in the service screen overview.
	 * @param screenHelp
	 * 	Path to the help data
	 */
	public ServiceScreenDAO(UserLevel userLevel, String screenName, String screenDescription, AbstractServicePanel screenPanel, String screenGroup, String screenHelp) {
		
	// All construction goes through the validating setters, so an instance never holds a null or
	// blank name, description or group, or a null panel. Invalid input throws
	// IllegalArgumentException.
	setUserLevel(userLevel);
	setScreenName(screenName);
	setScreenDescription(screenDescription);
	setScreenPanel(screenPanel);
	setScreenGroup(screenGroup);
	setScreenHelp(screenHelp);
	}
	
	public boolean isDedicatedDongleOnly() {
		return dedicatedDongleOnly;
	}
	
	/**
	 * Shorthand that can only turn the flag on; use the boolean overload to clear it.
	 */
	public void setDedicatedDongleOnly() {
		setDedicatedDongleOnly(true);
	}
	
	public void setDedicatedDongleOnly(boolean dedicatedDongleOnly) {
		this.dedicatedDongleOnly = dedicatedDongleOnly;
	}
	
	public UserLevel getUserLevel() {
		return userLevel;
	}
	
	public void setUserLevel(UserLevel userLevel) {
		this.userLevel = userLevel;
	}
	public String getScreenName() {
		return screenName;
	}
	
	public void setScreenName(String screenName) {
		// A string of only whitespace counts as empty and is rejected.
		if (screenName == null || screenName.trim().length() == 0) {
			throw new IllegalArgumentException("The screenName should not be null or empty.");
		}
		this.screenName = screenName;
	}
	
	public String getScreenDescription() {
		return screenDescription;
	}
	
	public void setScreenDescription(String screenDescription) {
		if (screenDescription == null || screenDescription.trim().length() == 0) {
			throw new IllegalArgumentException("The screenDescription should not be null or empty.");
		}
		this.screenDescription = screenDescription;
	}
	
	public AbstractServicePanel getScreenPanel() {
		return screenPanel;
	}
	
	public void setScreenPanel(AbstractServicePanel screenPanel) {
		if (screenPanel == null) {
			throw new IllegalArgumentException("The screenPanel should not be null.");
		}
		this.screenPanel = screenPanel;
	}
	
	public String getScreenGroup() {
		return screenGroup;
	}
	
	public void setScreenGroup(String screenGroup) {
		if (screenGroup == null || screenGroup.trim().length() == 0) {
			throw new IllegalArgumentException("The screenGroup should not be null or empty.");
		}
		this.screenGroup = screenGroup;
	}
	
	public String getScreenHelp() {
		return screenHelp;
	}
	
	public void setScreenHelp(String screenHelp) {
		// Help is not validated, so a caller of the full constructor may pass null.
		this.screenHelp = screenHelp;
	}
	
	public boolean showTopBackButton(){
		return showTopBackButton;
	}

	public void setShowTopBackButton(boolean showTopBackButton){
		this.showTopBackButton = showTopBackButton;
	}
	
}
