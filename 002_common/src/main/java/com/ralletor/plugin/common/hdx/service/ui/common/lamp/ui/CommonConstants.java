/*
 * Holds the shared values used by the command and diagnose utilities and their listeners. The int
 * constants select the functionality type, the message type and the command id. The string
 * constants are status labels, group names, and the delay and repeat labels. doSleep and
 * getRepeaterCount match those labels with equals, so their exact text matters.
 */
package com.ralletor.plugin.common.hdx.service.ui.common.lamp.ui;

public class CommonConstants {

	/**
	 * Passed to processingCommand and processedStep so listeners can tell which utility is
	 * reporting.
	 */
	public static final int TYPE_COMMAND_FUNCTIONALITY = 0;
	public static final int TYPE_DIAGNOSE_FUNCTIONALITY = 1;
	
	/**
	 * First argument of MessageDataObject: CHECKING is sent before a device is diagnosed, and
	 * STATUS is sent together with one of the status labels below.
	 */
	public static final int TYPE_MESSAGE_CHECKING = 0;
	public static final int TYPE_MESSAGE_STATUS = 1;

	public static final String STATUS_CHECKING = "Checking";
	public static final String STATUS_OK = "OK";
	public static final String STATUS_WARNING = "Warning";
	public static final String STATUS_ERROR = "Error";

	public static final String STATUS_SLEEPING = "Sleeping";
	
	public static final String STATUS_LAMP = "Lamp";
	public static final String STATUS_SHUTTER = "Shutter";
	public static final String STATUS_LRT = "LRT";
	
	/**
	 * CommonCommandUtil handles ids 0 to 6 and 10 to 14; only CommonDiagnoseUtil accepts
	 * COMMAND_START_DIAGNOSE.
	 */
	public static final int COMMAND_LAMP_ON = 0;
	public static final int COMMAND_LAMP_OFF = 1;
	public static final int COMMAND_SHUTTER_OPEN = 2;
	public static final int COMMAND_SHUTTER_CLOSE = 3;
	public static final int COMMAND_TEXT_ON = 4;
	public static final int COMMAND_TEXT_OFF = 5;
	public static final int COMMAND_WAKE_UP = 6;
	public static final int COMMAND_PATTERN_CLEAR = 10;
	public static final int COMMAND_PATTERN_RED = 11;
	public static final int COMMAND_PATTERN_GREEN = 12;
	public static final int COMMAND_PATTERN_BLUE = 13;
	public static final int COMMAND_PATTERN_WHITE = 14;
	
	public static final int COMMAND_START_DIAGNOSE = 20;
	
	public static final String GROUP_ALL_IN_LIST = "All in list";
	public static final String GROUP_SELECTED_IN_LIST = "Selected in list";
	public static final String GROUP_A = "Group A";
	public static final String GROUP_B = "Group B";
	public static final String GROUP_C = "Group C";
	public static final String GROUP_D = "Group D";
	public static final String GROUP_E = "Group E";
	public static final String GROUP_F = "Group F";
	public static final String GROUP_G = "Group G";
	public static final String GROUP_H = "Group H";
	public static final String GROUP_I = "Group I";
	public static final String GROUP_J = "Group J";
	
	/**
	 * Matched by text in doSleep; renaming one without updating doSleep makes every run with it
	 * throw.
	 */
	public static final String DELAY_100_MILLISECONDS = "0.1 second delay";
	public static final String DELAY_500_MILLISECONDS = "0.5 second delay";
	public static final String DELAY_1_SECOND = "1 second delay";
	public static final String DELAY_2_SECOND = "2 seconds delay";
	public static final String DELAY_5_SECOND = "5 seconds delay";
	public static final String DELAY_10_SECOND = "10 seconds delay";
	public static final String DELAY_20_SECOND = "20 seconds delay";
	
	/**
	 * Matched by text in getRepeaterCount; "continuous" gives 5 waits of 250 ms, and each other
	 * label gives minutes times 60 waits of one second.
	 */
	public static final String DELAY_DIAGNOSE_TEST = "continuous";
	public static final String DELAY_DIAGNOSE_10_MINUTES = "every 10 minutes";
	public static final String DELAY_DIAGNOSE_30_MINUTES = "every 30 minutes";
	public static final String DELAY_DIAGNOSE_60_MINUTES = "every 60 minutes";
	public static final String DELAY_DIAGNOSE_120_MINUTES = "every 120 minutes";
}
