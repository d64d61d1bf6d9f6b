/*
 * Parses and holds the settings for one serial port: port name, baud rate, data bits, stop bits
 * and parity. The string constructor splits a comma-separated string and passes the first five
 * tokens, by position, to the matching string setters. toConnectionString rebuilds the same format
 * from the getters. Out-of-range data bits throw, while out-of-range stop bits or parity leave the
 * field unchanged.
 */
package com.ralletor.afw.comm;

import java.util.StringTokenizer;

public class SerialConnectorSettings {

	private String portName;

	private int baudRate;

	private int databits;

	private int stopbits;

	private int parity;

	public SerialConnectorSettings(String connectionString) throws IllegalArgumentException {
		// expected format is {comport},{baudrate},{databits},{stopbits},{parity} e.g. com1,9600,8,1,None

		if (connectionString == null || connectionString.length() == 0) {
			throw new IllegalArgumentException("ConnectionString cannot be empty.");
		}

		// Split string by comma
		StringTokenizer st = new StringTokenizer(connectionString, ",");

		// Make sure 5 tokens exist
		if (st.countTokens() < 5) {
			throw new IllegalArgumentException("Missing values in connectionString.");
		}

		int pos = 0;
		while (st.hasMoreTokens()) {
			String val = st.nextToken();
			try {
				switch (pos) {
				case 0:
					setPortName(val);
					break;
				case 1:
					setBaudrateStr(val);
					break;
				case 2:
					setDatabitsStr(val);
					break;
				case 3:
					setStopbitsStr(val);
					break;
				case 4:
					setParityStr(val);
					break;
				default:
				}
			} catch (Exception e) {
				// Turns the setters' checked Exception into IllegalArgumentException with the same
				// message. SerialConnector.connect and fetchConnection catch that type.
				throw new IllegalArgumentException(e.getMessage());
			}
			pos++;
		}
	}
	/**
	 * Leaves the port null and every number 0. The string getters still report 8, 1 and None for
	 * the zero fields.
	 */
	public SerialConnectorSettings() {
	}

	/**
	 * Only setDatabits can throw here. A stop bits value of 3 silently stays 0.
	 */
	public SerialConnectorSettings(String portName, int baudrate, int databits, int stopbits, int parity) throws Exception {
		setPortName(portName);
		setBaudRate(baudrate);
		setDatabits(databits);
		setStopbits(stopbits);
		setParity(parity);
	}
	
	public void setPortName(String portName) {
		this.portName = portName;
	}

	public String getPortName() {
		return portName;
	}

	public void setBaudRate(int baudRate) {
		this.baudRate = baudRate;
	}

	/**
	 * Unlike setBaudrateStr, this lets NumberFormatException propagate. Neither setter checks the
	 * range.
	 */
	public void setBaudRate(String baudRate) {
		this.baudRate = Integer.parseInt(baudRate);
	}

	private void setBaudrateStr(String val) throws Exception {
		try {
			Integer i = Integer.parseInt(val);
			this.baudRate = i;
		} catch (NumberFormatException e) {
			throw new Exception("Baudrate is not a number value.");
		}
	}

	public int getBaudRate() {
		return baudRate;
	}

	public String getBaudRateString() {
		return Integer.toString(baudRate);
	}

	public void setDatabits(int databits) throws Exception {
		// Only the four standard widths, 5 to 8, are accepted.
		if (databits == 5 || databits == 6 || databits == 7 || databits == 8) {
			this.databits = databits;
		} else {
			throw new Exception("Databits is not a valid number");
		}

	}

	public void setDatabitsStr(String s) throws Exception {
		try {
			Integer i = Integer.parseInt(s);
			setDatabits(i);
		} catch (NumberFormatException e) {
			throw new Exception("Invalid databits value: '" + s + "'");
		}

	}

	public int getDatabits() {
		return databits;
	}

	public String getDatabitsString() {
		switch (this.databits) {
		case 5:
			return "5";
		case 6:
			return "6";
		case 7:
			return "7";
		case 8:
			return "8";
		}
		return "8";
	}

	public void setStopbits(int stopbits) {
		// Any other value is ignored, so "com1,9600,8,3,None" leaves stopbits at 0 without an
		// error.
		if (stopbits == 1 || stopbits == 2) {
			this.stopbits = stopbits;
		}
	}

	public void setStopbitsStr(String s) throws Exception {
		try {
			Integer i = Integer.parseInt(s);
			setStopbits(i);
		} catch (NumberFormatException e) {
			throw new Exception("Invalid stopbits value: '" + s + "'");
		}
	}

	public int getStopbits() {
		return stopbits;
	}

	public String getStopbitsString() {
		switch (this.stopbits) {
		case 1:
			return "1";
		case 2:
			return "2";
		}
		// A field still at 0 prints as "1" here, although getStopbits returns 0.
		return "1";
	}

	// Parity values: 0 = None, 1 = Odd, 2 = Even
	public void setParity(int parity) {
		if (parity == 0 || parity == 2 || parity == 1) {
			this.parity = parity;
		}
	}

	public void setParityStr(String s) throws Exception {
		// Matching ignores case, so "even" yields 2.
		if ("None".equalsIgnoreCase(s)) {
			setParity(0);
		} else if ("Odd".equalsIgnoreCase(s)) {
			setParity(1);
		} else if ("Even".equalsIgnoreCase(s)) {
			setParity(2);
		} else {
			throw new Exception("Invalid parity value: '" + s + "'");
		}
	}

	public int getParity() {
		return parity;
	}

	public String getParityString() {
		switch (this.parity) {
		case 0:
			return "None";
		case 1:
			return "Odd";
		case 2:
			return "Even";
		}
		return "None";
	}

	/**
	 * For example, port com1, 9600 baud, 8 data bits, 1 stop bit and parity 0 give
	 * "com1,9600,8,1,None".
	 */
	public String toConnectionString() {
		StringBuilder sb = new StringBuilder();
		sb.append(getPortName());
		sb.append(",");
		sb.append(getBaudRateString());
		sb.append(",");
		sb.append(getDatabitsString());
		sb.append(",");
		sb.append(getStopbitsString());
		sb.append(",");
		sb.append(getParityString());
		return sb.toString();
	}
}
