/*
 * Turns diagnostic and notification XML strings from the device into lists of item objects.
 * convertXML maps a type constant to an element name and hands off to parseDiagnostics, which
 * builds a DOM with external entity loading turned off. parseDiagnostics then collects every
 * element of that name anywhere in the document and copies its eight attributes into an
 * HDXSeriesDiagnosticItem. convertNotificationXML does the same inline for notification elements
 * and their three attributes. Diagnostics fail as a whole with an IllegalStateException, while
 * notifications return whatever was collected before an error.
 */
package com.ralletor.plugin.common.hdx.diagnostics;

import com.ralletor.afw.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HDXSeriesDiagnosticsParser
{

  private static Logger logger = Logger.getInstanceFor(HDXSeriesDiagnosticsParser.class);

  /**
   * Values accepted by convertXML's typeOfConvert, each paired with one tag below; any other
   * number is rejected.
   */
  public static final int   TYPE_TEMPERATURE          = 0;
  public static final int   TYPE_FANSPEED             = 1;
  public static final int   TYPE_VOLTAGE              = 2;
  public static final int   TYPE_MISC                 = 3;

  private static final String TAG_TEMPERATURE         = "temperature";
  public static final String TAG_FANSPEED             = "fanspeed";
  public static final String TAG_VOLTAGE              = "voltage";
  public static final String TAG_NOTIFICATION         = "notification";
  public static final String TAG_MISC                 = "misc";


  public static final String ATTR_INDEX               = "index";
  public static final String ATTR_UNIT                = "unit";
  public static final String ATTR_NAME                = "name";          
  public static final String ATTR_VALUE               = "value";
  /**
   * lw, le, hw and he are read into the low warning, low error, high warning and high error
   * thresholds respectively.
   */
  public static final String ATTR_LW                  = "lw";
  public static final String ATTR_LE                  = "le";
  public static final String ATTR_HW                  = "hw";
  public static final String ATTR_HE                  = "he";

  public static final String ATTR_SEVERITY            = "severity";
  public static final String ATTR_TEXT                = "text";
  public static final String ATTR_TIME_STAMP          = "time_stamp";

  /**
   * Null or blank input only logs and returns an empty list. Otherwise the type picks the tag: for
   * example, TYPE_VOLTAGE (2) reads voltage elements. An unknown type throws IllegalStateException
   * before any parsing.
   */
  public List<HDXSeriesDiagnosticItem> convertXML(String dataToParse, int typeOfConvert) {

    List<HDXSeriesDiagnosticItem> items = new ArrayList<HDXSeriesDiagnosticItem>();
    if(dataToParse != null && dataToParse.trim().length() != 0) {
      if(typeOfConvert == TYPE_TEMPERATURE)
        items = parseDiagnostics(dataToParse, TAG_TEMPERATURE);
      else if(typeOfConvert == TYPE_FANSPEED)
        items = parseDiagnostics(dataToParse, TAG_FANSPEED);
      else if(typeOfConvert == TYPE_VOLTAGE)
        items = parseDiagnostics(dataToParse, TAG_VOLTAGE);
      else if(typeOfConvert == TYPE_MISC)
        items = parseDiagnostics(dataToParse, TAG_MISC);
      else
        throw new IllegalStateException("Type '" + typeOfConvert + "' is not supported");
    } else {
      logger.debug("The data to parse is empty or null.");
    }
    return items;
  }// end of convertXML

  /**
   * Public, so it also serves tags outside the type constants; matching elements are visited in
   * document order at any depth. A null or blank string ends in the same IllegalStateException as
   * malformed XML.
   */
  public List<HDXSeriesDiagnosticItem> parseDiagnostics(String dataToParse, String tagToFind) {
    List<HDXSeriesDiagnosticItem> items = new ArrayList<HDXSeriesDiagnosticItem>();
    InputStream is = null;
    try
    {
      is = new ByteArrayInputStream(dataToParse.getBytes("UTF-8"));
      DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
      // do not resolve external entities from device data
      dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      dbFactory.setExpandEntityReferences(false);
      DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
      Document doc = dBuilder.parse(is);
      doc.getDocumentElement().normalize();
      NodeList nodeList = doc.getElementsByTagName(tagToFind);
      for (int temp = 0; temp < nodeList.getLength(); temp++)
      {
        Node node = nodeList.item(temp);
        if (node.getNodeType() == Node.ELEMENT_NODE)
        {
          Element element = (Element) node;
          HDXSeriesDiagnosticItem item = new HDXSeriesDiagnosticItem();
          String tmp = element.getAttribute(ATTR_INDEX);
          // The index attribute must be an integer string. A missing attribute reads as "", which
          // Integer.valueOf rejects, and that aborts the whole parse.
          item.setIndex(Integer.valueOf(tmp));
          item.setUnit(element.getAttribute(ATTR_UNIT));
          item.setName(element.getAttribute(ATTR_NAME));
          // getAttribute returns an empty string, never null, for an absent attribute. Thresholds
          // stored here are therefore non-null, and unparseable ones take getState's fallback
          // numbers.
          item.setValue(element.getAttribute(ATTR_VALUE));
          item.setLowWarning(element.getAttribute(ATTR_LW));
          item.setLowError(element.getAttribute(ATTR_LE));
          item.setHighWarning(element.getAttribute(ATTR_HW));
          item.setHighError(element.getAttribute(ATTR_HE));
          items.add(item);
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // Any failure, from bad XML to a bad index, discards the items gathered so far and surfaces
      // as an unchecked exception that wraps the cause.
      throw new IllegalStateException("", e);
    }
    finally {
      // Runs on success and failure alike. A close error is only logged, so it never replaces the
      // returned list or the thrown exception.
      if(is != null) {
        try
        {
          is.close();
        }
        catch(IOException e)
        {
          logger.error("Could not close stream.");
        }
      }
    }
    return items;
  }//end of parseDiagnostics
  
  /**
   * Follows the same blank-input rule as convertXML, but notification elements are read directly
   * here rather than through parseDiagnostics.
   */
  public List<HDXSeriesNotificationItem> convertNotificationXML(String dataToParse) {

    List<HDXSeriesNotificationItem> items = new ArrayList<HDXSeriesNotificationItem>();
    if(dataToParse != null && dataToParse.trim().length() != 0) {

      String tagToFind = TAG_NOTIFICATION;
      InputStream is = null;
      try
      {
        
        is = new ByteArrayInputStream(dataToParse.getBytes("UTF-8"));
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        // do not resolve external entities from device data
        dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        dbFactory.setExpandEntityReferences(false);
        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
        Document doc = dBuilder.parse(is);
        doc.getDocumentElement().normalize();
        NodeList nodeList = doc.getElementsByTagName(tagToFind);
        for (int temp = 0; temp < nodeList.getLength(); temp++)
        {
          Node node = nodeList.item(temp);
          if (node.getNodeType() == Node.ELEMENT_NODE)
          {
            Element element = (Element) node;
            HDXSeriesNotificationItem item = new HDXSeriesNotificationItem();
            
            String tmp1 = element.getAttribute(ATTR_SEVERITY);
            String tmp2 = element.getAttribute(ATTR_TEXT);
            String tmp3 = element.getAttribute(ATTR_TIME_STAMP);
            item.setSeverity(tmp1);
            item.setNotification(tmp2);
            // setTimeStamp also parses the string into the item's Date, which the comparator
            // orders by.
            item.setTimeStamp(tmp3);
       
            items.add(item);
          }
        }
      }
      catch (Exception e)
      {
        // The error is printed and not rethrown, so the caller gets the items added before the
        // failure, possibly none.
        e.printStackTrace();
      }
      finally {
        if(is != null) {
          try
          {
            is.close();
          }
          catch(IOException e)
          {
            logger.error("Could not close stream.");
        }
      }
      }
    } else {
      logger.debug("The data to parse is empty or null.");
    }
    return items;
  }// end of convertNotificationXML
}
