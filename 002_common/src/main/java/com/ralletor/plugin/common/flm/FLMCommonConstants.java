/*
 * Shared constants for FLM projects: account names, encrypted password values, shell prompts,
 * default FTP and telnet settings, and setting keys. FLMCommonUtil.checkAccounts finds accounts by
 * ROOT_USER and UPGRADE_USER and overwrites their encrypted passwords with the matching values
 * here.
 */
package com.ralletor.plugin.common.flm;

/**
 * Class containing all global constants for FLM-projects. 
 *
 */
public interface FLMCommonConstants {

	public static final String ROOT_USER = "root";
	/**
	 * Set on the root account when the device is not Series II; the Series II value is used
	 * otherwise.
	 */
	public static final String ENCR_ROOT_PWD = "ENCRYPTED_ROOT_PASSWORD_PLACEHOLDER";
	public static final String ROOT_USER_PROMPT = "#";

	public static final String UPGRADE_USER = "upgrade";
	public static final String ENCR_UPGRADE_PWD = "ENCRYPTED_UPGRADE_PASSWORD_PLACEHOLDER";
	
	// For Series II projectors
	public static final String ENCR_ROOT_SERIES_II_PWD = "ENCRYPTED_ROOT_SERIES_II_PASSWORD_PLACEHOLDER";
	public static final String ENCR_UPGRADE_SERIES_II_PWD = "ENCRYPTED_UPGRADE_SERIES_II_PASSWORD_PLACEHOLDER";
	
	public static final String UPGRADE_USER_PROMPT = ">";
	public static final String UPGRADE_USER_OLD_PROMPT = "$";
	
	/**
	 * Holds the same text as UPGRADE_USER, and the FTP password below holds the same text as
	 * ENCR_UPGRADE_PWD.
	 */
	public static final String DEFAULT_FTP_ACCOUNT="upgrade";
	public static final String DEFAULT_FTP_PASSWORD_ENC="ENCRYPTED_UPGRADE_PASSWORD_PLACEHOLDER"; 
	public static final String DEFAULT_TELNET_ACCOUNT="root";
	public static final String DEFAULT_TELNET_PWD_ENC="ENCRYPTED_ROOT_PASSWORD_PLACEHOLDER";
	public static final String DEFAULT_FTP_REMOTE_DIR="/home/upgrade";
	public static final String DEFAULT_INSTALL_CMD="./check-upgrade.sh";
	/**
	 * 3*60 evaluates to 180.
	 */
	public static final int DEFAULT_TELNET_TIMEOUT=3*60;
	
	public static final String SETTING_UPDPKG_BASEPATH="flmupdate.updpkg.basepath";

	public static final String SSH_KEY = "uses.ssh";
	public final static String REMOTE_DIRECTORY_KEY = "remote.directory";
	/**
	 * Holds the same path as DEFAULT_FTP_REMOTE_DIR.
	 */
	public final static String REMOTE_DIRECTORY = "/home/upgrade";
	
}
