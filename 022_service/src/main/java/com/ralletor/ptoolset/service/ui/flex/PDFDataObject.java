/*
 * Holds a device type, serial number, activation code and a map of key/data pairs, and writes only
 * the pairs out as a small XML text.
 */
package com.ralletor.ptoolset.service.ui.flex;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class PDFDataObject {
	
	private String deviceType;
	
	private String serialNumber;
	
	private String activationCode;
	
	private Map<String,String> codes;
	
	public PDFDataObject() {
		// A TreeMap keeps keys in natural String order, so toXML lists them sorted: added as b
		// then a, they print as a then b.
		codes = new TreeMap<String,String>();
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getSerialNumber() {
		return serialNumber;
	}
	
	public void setSerialNumber(String serialNumber) {
    	this.serialNumber = serialNumber;
    }

	public String getActivationCode() {
    	return activationCode;
    }
	
	public void setActivationCode(String activationCode) {
    	this.activationCode = activationCode;
    }
	
	public void addData(String key, String data){
		codes.put(key, data);
	}
	
	/**
	 * Returns the live map, so changes made through it show up in later toXML output.
	 */
	public Map<String,String> getCodes(){
		return codes;
	}
	public String toXML() {
        StringBuffer xml = new StringBuffer();
        xml.append("<xml version=\"1.0\">");
        xml.append("<max_light_output>");
        xml.append("\n");
        xml.append("<keys>");
        xml.append("\n");
        
        // Each entry becomes one key element on its own line, e.g. key a with data 1 gives <key
        // value="a" data="1"/>.
        Iterator<Map.Entry<String,String>> it = codes.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String,String> pairs = it.next();
            xml.append("<key value=\""+pairs.getKey()+"\" data=\""+pairs.getValue()+"\"/>");              
            xml.append("\n");
        }
        xml.append("</keys>");
        xml.append("\n");
        xml.append("</max_light_output>");
        xml.append("\n");
        
        return xml.toString();
    }

}
