package com.ralletor.plugin.common.flm.updater.reboot;

/**
 * Message that was produced by the reboot script
 */
public class DeviceRebootMsg
{
	/**
	 * Holds the "level" attribute of the log element.
	 */
	public String type;
	public String msg;
	
	/**
	 * Constructor filling all member fields with its
	 * passed arguments
	 * @param type The type of message
	 * @param msg The message
	 */
	public DeviceRebootMsg(String type, String msg)
	{
		this.type = type;
		this.msg = msg;
	}
}
