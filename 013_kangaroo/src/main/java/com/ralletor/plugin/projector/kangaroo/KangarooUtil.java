/*
 * Converts raw input codes into labels, pads numbers with leading zeros while keeping a sign, and
 * builds a styled checkbox for Swing panels. The three shorter addMasking overloads delegate to
 * the four-argument version, the int ones after turning the number into text, including any minus
 * sign. No state is kept; each call works only on its arguments.
 */
package com.ralletor.plugin.projector.kangaroo;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JCheckBox;

/**
 * Contains all convenience methods for quick retreival etc.
 */
public class KangarooUtil {

  /**
   * Codes are compared ignoring case, so R1 and r1 give the same label; any other code gives a
   * hyphen, and a null code throws NullPointerException because equalsIgnoreCase is called on it.
   */
  public static String getInputDescription(String rawInputValue) {
    String inputDisplayName = "-";
    if (rawInputValue.equalsIgnoreCase("r1")) {
      inputDisplayName = KangarooConstants.INPUT_TEXT_R1;
    } else if (rawInputValue.equalsIgnoreCase("r2")) {
      inputDisplayName = KangarooConstants.INPUT_TEXT_R2;
    } else if (rawInputValue.equalsIgnoreCase("d1")) {
      inputDisplayName = KangarooConstants.INPUT_TEXT_D1;
    } else if (rawInputValue.equalsIgnoreCase("d2")) {
      inputDisplayName = KangarooConstants.INPUT_TEXT_D2;
    } else if (rawInputValue.equalsIgnoreCase("v1")) {
      inputDisplayName = KangarooConstants.INPUT_TEXT_V1;
    } else if (rawInputValue.equalsIgnoreCase("v2")) {
      inputDisplayName = KangarooConstants.INPUT_TEXT_V2;
    }
    return inputDisplayName;
  }

  public static String addMasking(int data, int nbrOfDigits)
  {
    return addMasking("" + data, nbrOfDigits, false);
  }

  public static String addMasking(int data, int nbrOfDigits, boolean addPlusSign)
  {
    return addMasking("" + data, nbrOfDigits, addPlusSign);
  }

  public static String addMasking(String data, int nbrOfDigits)
  {
    return addMasking(data, nbrOfDigits, false);
  }

  /**
   * Helper function
   * Must be Numeric
   *
   * @param data Either a number or a + or - sign with a number
   * @return The value padded with leading zeros to the requested number of digits
   */
  public static String addMasking(String data, int nbrOfDigits, boolean addPlusSign)
  {
    if (data == null)
    {
      data = "0";
    }

    // A leading sign is not counted as a digit: -5 with three digits becomes -05, then -005, which
    // stops at length four; +5 pads the same way to +005, and addPlusSign has no effect on already
    // signed values.
    if (data.startsWith("-"))
    {
      // Its a negative number
      while (data.length() < (nbrOfDigits + 1))
      {
        data = "-0" + data.substring(1, data.length());
      }
    } else if (data.startsWith("+"))
    {
      while (data.length() < (nbrOfDigits + 1))
      {
        data = "+0" + data.substring(1, data.length());
      }
    } else
    {
      // Unsigned 7 with three digits becomes 007, or +007 when addPlusSign is set; text already
      // nbrOfDigits long or longer gets no zeros and is never cut.
      while (data.length() < nbrOfDigits)
      {
        data = "0" + data;
      }
      if (addPlusSign)
      {
        data = "+" + data;
      }
    }

    return data;
  }

  public static synchronized JCheckBox createShowSettingCheckBox() {

    // Each call builds a new checkbox, so callers never share one instance.
    JCheckBox tmp = new JCheckBox("Show settings");

    tmp.setOpaque(false);
    tmp.setFont(new Font("arial", Font.BOLD | Font.ITALIC, 12));
    tmp.setForeground(Color.BLUE);

    return tmp;
  }

}
