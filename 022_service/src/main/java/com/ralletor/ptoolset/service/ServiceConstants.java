/*
 * Central store of constant values for the service module: a spacing integer, classpath image
 * paths for module and screen icons, and string keys for service functionality entries. An
 * interface is used as the holder, so every field is implicitly public, static and final, and the
 * explicit static final modifiers change nothing.
 */
package com.ralletor.ptoolset.service;

public interface ServiceConstants {
	static final int INSET = 4;
	
	/**
	 * Each path starts with "/", so it is resolved from the classpath root; ServiceModule passes
	 * SERVICE_MODULE_ICON to ImageLoader for the module action's icon.
	 */
	static final String SERVICE_MODULE_ICON = "/images/wrench.png";
	static final String BACK_ICON = "/images/nav_left_green.png";
	static final String BACK_SMALL_ICON = "/images/nav_left_green_small.png";
	static final String REFRESH_ICON = "/images/service_refresh.png";
	static final String OPEN_ICON = "/images/service_folder.png";
	static final String SAVE_ICON = "/images/service_disk_blue.png";
	static final String UNDOCK_ICON = "/images/service_windows.png";
	static final String RUN_ICON = "/images/gears_run.png";
	static final String INFO_ICON = "/images/gears_view.png";
	static final String LOCK_CLOSED_ICON = "/images/lock.png";
	static final String LOCK_OPEN_ICON = "/images/lock_open.png";
	
	/**
	 * Functionality keys are compared as plain strings, so every value in this interface must stay
	 * distinct from the others.
	 */
	static final String FUNCTIONALITY_TEST_CASE_005 = "TC005";
	static final String FUNCTIONALITY_TEST_CASE_006 = "TC006";
	static final String FUNCTIONALITY_TEST_CASE_011 = "TC011";
	static final String FUNCTIONALITY_TEST_CASE_012 = "TC012";
	static final String FUNCTIONALITY_TEST_CASE_030 = "TC030";
	static final String FUNCTIONALITY_TEST_CASE_031 = "TC031";
	
	
	/**
	 * The Other keys follow one pattern, a fixed prefix plus a two-digit number, so a new key
	 * should keep the two-digit form.
	 */
	static final String FUNCTIONALITY_OTHER_01 = "Other01";
	static final String FUNCTIONALITY_OTHER_02 = "Other02";
	static final String FUNCTIONALITY_OTHER_03 = "Other03";
	static final String FUNCTIONALITY_OTHER_04 = "Other04";
	static final String FUNCTIONALITY_OTHER_05 = "Other05";
	static final String FUNCTIONALITY_OTHER_06 = "Other06";
	static final String FUNCTIONALITY_OTHER_07 = "Other07";
	static final String FUNCTIONALITY_OTHER_08 = "Other08";
	
	static final String FUNCTIONALITY_OTHER_09 = "Other09";
	static final String FUNCTIONALITY_OTHER_10 = "Other10";
	static final String FUNCTIONALITY_OTHER_11 = "Other11";
	static final String FUNCTIONALITY_OTHER_12 = "Other12";
	
	static final String FUNCTIONALITY_OTHER_13 = "Other13";
	static final String FUNCTIONALITY_OTHER_14 = "Other14";
	
	/**
	 * Entry 15 is split into four lettered keys, A to D, with no plain Other15 key.
	 */
	static final String FUNCTIONALITY_OTHER_15_A = "Other15A";
	static final String FUNCTIONALITY_OTHER_15_B = "Other15B";
	static final String FUNCTIONALITY_OTHER_15_C = "Other15C";
	static final String FUNCTIONALITY_OTHER_15_D = "Other15D";
	
	static final String FUNCTIONALITY_OTHER_16 = "Other16";
	static final String FUNCTIONALITY_OTHER_17 = "Other17";
	
}
