package com.ralletor.plugin.common.hdx.projectionconfig.ui.tabs.communication;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * This class creates a data object for the PDF generation
 */
public class GSMPrefixPDFDataObject
{

  private String deviceType;
  private String serialNumber;
 
  /**
   * A TreeMap keeps keys sorted and unique; adding a key again replaces its value.
   */
  private Map<String, String> codes = new TreeMap<String, String>();

  /**
   * getDeviceType
   * 
   * @return deviceType
   */
  public String getDeviceType()
  {
    return deviceType;
  }

  /**
   * setDeviceType
   * 
   * @param deviceType
   */
  public void setDeviceType(String deviceType)
  {
    this.deviceType = deviceType;
  }

  /**
   * getSerialNumber
   * 
   * @return serialNumber
   */
  public String getSerialNumber()
  {
    return serialNumber;
  }

  /**
   * setSerialNumber
   * 
   * @param serialNumber
   */
  public void setSerialNumber(String serialNumber)
  {
    this.serialNumber = serialNumber;
  }

  /**
   * addData
   * 
   * @param key
   * @param data
   */
  public void addData(String key, String data)
  {
    this.codes.put(key, data);
  }

  /**
   * getCodes
   * 
   * @return codes
   */
  public Map<String, String> getCodes()
  {
    // Returns the live map, so changes by callers affect this object.
    return codes;
  }
  
  /**
   * Exports the codes as an XML string.
   * @return the XML text
   */
  public String toXML()
  {
    StringBuffer xml = new StringBuffer();
    // This line is written as the XML declaration.
    xml.append("<?xml version=\"1.0\"?>");
    xml.append("<max_light_output>");
    xml.append("\n");
    xml.append("<keys>");
    xml.append("\n");
    Iterator<Map.Entry<String, String>> it = codes.entrySet().iterator();
    Map.Entry<String, String> pairs;
    while (it.hasNext())
    {
      pairs = it.next();
      xml.append("<key value=\"" + escapeXml(pairs.getKey()) + "\" data=\"" + escapeXml(pairs.getValue()) + "\"/>");
      xml.append("\n");
    }
    xml.append("</keys>");
    xml.append("\n");
    xml.append("</max_light_output>");
    xml.append("\n");
    return xml.toString();
  }

  // escapes characters that would break an XML attribute value
  private static String escapeXml(String value)
  {
    if (value == null)
    {
      // Null keys or values are written as the literal text null.
      return "null";
    }
    // Ampersand must be replaced first, or the ampersands added by later replacements would be
    // escaped again.
    return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
        .replace("'", "&apos;");
  }
}
