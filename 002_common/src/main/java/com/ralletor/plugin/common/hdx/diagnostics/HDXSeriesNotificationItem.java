/*
 * Holds one device notification as raw strings. Alongside the time-stamp string it keeps a Date
 * parsed from it, which HDXSeriesNotificationComparator sorts on.
 */
package com.ralletor.plugin.common.hdx.diagnostics;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HDXSeriesNotificationItem
{
  
  private String severity;
  private String notification;
  private String timeStamp;
  
  private Date date;
  

  public String getSeverity()
  {
    return severity;
  }
  public void setSeverity(String severity)
  {
    this.severity = severity;
  }
  public String getNotification()
  {
    return notification;
  }
  public void setNotification(String notification)
  {
    this.notification = notification;
  }
  public String getTimeStamp()
  {
    return timeStamp;
  }
  /**
   * Expected date as string looks like this: <br>
   * 
   * Fri Oct 16 15:36:16 2015
   */
  public void setTimeStamp(String dateTime)
  {
    this.timeStamp = dateTime;

    // A formatter is built on each call, with Locale.US so English day and month abbreviations
    // match whatever the default locale is. The date stays null until some call parses
    // successfully.
    DateFormat df = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy", Locale.US);

    try
    {
      date = df.parse(dateTime);
    }
    catch(ParseException e)
    {
      // date keeps its previous value
    }
  }
  
  public Date getDate()
  {
    return date;
  }
   
  

}
