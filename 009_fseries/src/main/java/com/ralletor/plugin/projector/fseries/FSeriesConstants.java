package com.ralletor.plugin.projector.fseries;

/**
 * Constants shared by the FSeries plugin: protocol command names, operator characters, power
 * states and layout sizes. Classes that implement this interface see them unqualified.
 */
public interface FSeriesConstants {
    public static final String PLUGIN_ID = "plugin.barco.projector.fseries";
    
    /**
     * The path and name of the configuration file that interprets the projector type.
     */
    public static final String PROJECTORPARTNBR = "ProjectorPartNrs.xml";
    
    /**
     *  Specific port for TCP connection.
     */
    public static final int SPECIFIC_TCPIP_PORT = 1025;
    
    /**
     * Device display name.
     */
    public static final String DEVICE_DISPLAY_NAME = "Present-C FSeries";
    
    /**
     * The Device type as in configuration file.
     */
    public static final String SUPPORTED_DEVICETYPE_FSERIES = "barco.fseries";

    /**
     * The retrieved projector type as it shall be written back in projectorparts specific info.
     */
    public static final String RETRIEVED_TYPE_FSERIES = "FSERIES";

    /**
     * The retrieved projector type as it shall be written back in projectorparts specific info.
     */
    public static final String RETRIEVED_TYPE_FSERIES_SERIAL = "FSERIES";
    
    /*
     * Thumbnail image file to be displayed in the device configurator
     */
    public static final String FSERIES_THUMB = "/icons/fseries_thumb.gif";
	
	/*
     * INPUT GUI SETTINGS - Info fields
     */
    public static final int INSET_VER = 10;
    public static final int HEIGHT_INPUT = 24;
    
    /**
     * Key of a message, not text shown as is.
     */
    public static final String FOUND_ERROR = "found.error";
    
	/**
	 * Operator characters. They are sent as the data part of a command, after the command name,
	 * e.g. ":model ?" followed by a carriage return reads the model name.
	 */
	public static final String CMD_GET 								= "?";
	public static final String CMD_SET 								= "=";
	public static final String CMD_INCREMENT 						= "+";
	public static final String CMD_DECREMENT 						= "-";
	
	public static final String CMD_STATUS							= "status"; 
	/**
	 * Command names are sent as ASCII characters, one byte per character, by
	 * FSeriesCommand.toByteArray.
	 */
	public static final String CMD_FSERIES_FACTORY_RESET 			= "FCRE";
	
	public static final String CMD_POST 							= "POST";
	public static final String CMD_THERMAL 							= "THRM";
	public static final String CMD_FAN01 							= "FAN1";
	public static final String CMD_FAN02 							= "FAN2";
	public static final String CMD_FAN03 							= "FAN3";
	public static final String CMD_FAN04 							= "FAN4";
	public static final String CMD_FAN05 							= "FAN5";
	public static final String CMD_FAN06 							= "FAN6";
	public static final String CMD_FAN07 							= "FAN7";
	public static final String CMD_FAN08 							= "FAN8";
	public static final String CMD_SENSOR01 						= "SNS1";
	public static final String CMD_SENSOR02 						= "SNS2";
	public static final String CMD_SENSOR03 						= "SNS3";
	public static final String CMD_SENSOR04 						= "SNS4";
	public static final String CMD_SENSOR05 						= "SNS5";
	public static final String CMD_SENSOR06 						= "SNS6";
	public static final String CMD_SENSOR07 						= "SNS7";
	public static final String CMD_SENSOR08 						= "SNS8";
	
	public static final String CMD_MODEL_NAME						= "model";
	public static final String CMD_SW_VERSION						= "sw.ver"; 
	
	/**
	 * Power states as numbers. Each value matches the POST_ string below with the same suffix,
	 * zero-padded to six digits.
	 */
	public static final int STATUS_DEEP_SLEEP						= 0; 
	public static final int STATUS_OFF 								= 1; 
	public static final int STATUS_POWERING_UP 						= 2; 
	public static final int STATUS_ON 								= 3; 
	public static final int STATUS_POWERING_DOWN 					= 4;
	public static final int STATUS_CRITICAL_POWERING_DOWN 			= 5;
	public static final int STATUS_CRITICAL_OFF 					= 6;
	
	/**
	 * Six-digit text form of the STATUS_ values above, e.g. STATUS_ON 3 is "000003". Keep the two
	 * lists in step when adding a state.
	 */
	public static final String POST_DEEP_SLEEP						= "000000"; 
	public static final String POST_OFF 							= "000001"; 
	public static final String POST_POWERING_UP 					= "000002"; 
	public static final String POST_ON 								= "000003"; 
	public static final String POST_POWERING_DOWN 					= "000004";
	public static final String POST_CRITICAL_POWERING_DOWN 			= "000005";
	public static final String POST_CRITICAL_OFF 					= "000006";
}
