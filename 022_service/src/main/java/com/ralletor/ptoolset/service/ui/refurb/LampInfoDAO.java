/*
 * Mutable bean for one lamp record: refurb number, lamp serial, a date kept as text, runtime,
 * strike count and an original lamp serial. LampInfoDAOUtil writes and reads the first five as a
 * ';'-separated record ended by '#', and LampInfoDAOComparator sorts instances by refurb number.
 */
package com.ralletor.ptoolset.service.ui.refurb;

public class LampInfoDAO {

	private int refurbNbr;
	private String lampSerialNbr;
	/**
	 * Stored as given text; nothing here parses or checks its format.
	 */
	private String simpleDate;
	private int lampRuntime;
	private int lampStrikes;
	private String originalLampSerialNbr;

	public LampInfoDAO() {
		super();
	}

	public int getRefurbNbr() {
		return refurbNbr;
	}

	public void setRefurbNbr(int refurbNbr) {
		this.refurbNbr = refurbNbr;
	}

	public String getLampSerialNbr() {
		return lampSerialNbr;
	}

	public void setLampSerialNbr(String lampSerialNbr) {
		this.lampSerialNbr = lampSerialNbr;
	}

	public String getSimpleDate() {
		return simpleDate;
	}

	public void setSimpleDate(String date) {
		this.simpleDate = date;
	}

	public int getLampRuntime() {
		return lampRuntime;
	}

	public void setLampRuntime(int lampRuntime) {
		this.lampRuntime = lampRuntime;
	}

	public int getLampStrikes() {
		return lampStrikes;
	}

	public void setLampStrikes(int lampStrikes) {
		this.lampStrikes = lampStrikes;
	}

	public String getOriginalLampSerialNbr() {
		return originalLampSerialNbr;
	}

	public void setOriginalLampSerialNbr(String originalLampSerialNbr) {
		this.originalLampSerialNbr = originalLampSerialNbr;
	}

}
