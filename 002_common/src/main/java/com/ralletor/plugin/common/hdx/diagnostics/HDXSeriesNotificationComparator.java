/*
 * Orders notification items by ascending parsed date. Both items must have a non-null date, which
 * setTimeStamp sets only when a parse succeeds.
 */
package com.ralletor.plugin.common.hdx.diagnostics;

import java.io.Serializable;
import java.util.Comparator;

public class HDXSeriesNotificationComparator  implements Comparator<HDXSeriesNotificationItem>,Serializable
{

  @Override
  public int compare(HDXSeriesNotificationItem element01, HDXSeriesNotificationItem element02)
  {
    int compare = 0;
    compare = element01.getDate().compareTo(element02.getDate());
    return compare;
  }


}
