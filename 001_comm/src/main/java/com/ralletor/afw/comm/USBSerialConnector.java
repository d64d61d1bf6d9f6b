package com.ralletor.afw.comm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Class USBSerialConnector - USB serial connector
 */
public class USBSerialConnector extends SerialConnector {
	
	/**
	 * These values are also offered as choices by GetAvailableBaudrates().
	 */
	public static final int USB_BAUD_9600 = 9600;
	public static final int USB_BAUD_19200 = 19200;
	public static final int USB_BAUD_115200 = 115200;
	public static final int USB_BAUD_230400 = 230400;
	public static final int USB_BAUD_460800 = 460800;
	public static final int USB_BAUD_921600 = 921600;
	
	/**
	 * Gets the available baudrates for serial connection.
	 * 
	 * @return the string list of available baudrates for serial port.
	 */
	public static List<String> GetAvailableBaudrates() {
		List<String> lst = new ArrayList<String>();
		lst.add(Integer.toString(USB_BAUD_9600));
		lst.add(Integer.toString(USB_BAUD_19200));
		lst.add(Integer.toString(USB_BAUD_115200));
		lst.add(Integer.toString(USB_BAUD_230400));
		lst.add(Integer.toString(USB_BAUD_460800));
		lst.add(Integer.toString(USB_BAUD_921600));
		Collections.sort(lst);
		return lst;

	}

	/**
	 * Hides the base factory; the base class's static fetchConnection() does not call this
	 * version.
	 */
	protected static SerialConnector createConnectorInstance() {
		return new USBSerialConnector();
	}
}
