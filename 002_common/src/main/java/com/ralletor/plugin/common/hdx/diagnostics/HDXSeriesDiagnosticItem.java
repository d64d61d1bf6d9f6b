/*
 * Holds one diagnostic reading as raw strings (a value plus low and high warning and error
 * thresholds) and classifies it on demand. getState parses the strings again on every call,
 * substitutes fallback numbers for text that does not parse, and picks the first state whose
 * condition matches in a fixed order. allNonNumericValues gates that work: when all four
 * thresholds are "failed" or "na", the reading is UNKNOWN with no parsing.
 */
package com.ralletor.plugin.common.hdx.diagnostics;

public class HDXSeriesDiagnosticItem
{

  public static enum State {
    UNKNOWN, DISABLED, NORMAL, WARNING, ERROR
  }

  private int    index;
  private String unit;
  private String name;
  private String value;
  private String lowWarning;
  private String lowError;
  private String highWarning;
  private String highError;

  public int getIndex() {
    return this.index;
  }

  public void setIndex(int nValue) {
    this.index = nValue;
  }

  public String getUnit() {
    return this.unit;
  }

  public void setUnit(String sValue) {
    // a three-character unit ending in 'c' keeps only its last two characters
    if(sValue != null && sValue.toLowerCase().endsWith("c") && sValue.length() == 3 ) {
      sValue = sValue.substring(1,3);
    }
    this.unit = sValue;
  }

  public String getName() {
    return this.name;
  }

  public void setName(String sValue) {
    this.name = sValue;
  }

  public String getValue() {
    return this.value;
  }

  public void setValue(String sValue) {
    this.value = sValue;
  }

  public String getLowWarning() {
    return this.lowWarning;
  }

  public void setLowWarning(String sValue) {
    this.lowWarning = sValue;
  }

  public String getLowError() {
    return this.lowError;
  }

  public void setLowError(String sValue) {
    this.lowError = sValue;
  }

  public String getHighWarning() {
    return this.highWarning;
  }

  public void setHighWarning(String sValue) {
    this.highWarning = sValue;
  }

  public String getHighError() {
    return this.highError;
  }

  public void setHighError(String sValue) {
    this.highError = sValue;
  }

  /**
   * Checks if all four thresholds (low/high warning and error) are NA/Failed.
   * 
   * @return true if none of the thresholds is numeric, false otherwise
   */
  public boolean allNonNumericValues() {
    // Gives true only when each threshold is "failed" or "na" in any letter case. An empty string
    // counts as neither, and all four getters must return non-null.
    boolean allNonNumeric = false;
    if(
      (getLowError().equalsIgnoreCase("failed") || getLowError().equalsIgnoreCase("na")) 
   && (getLowWarning().equalsIgnoreCase("failed") || getLowWarning().equalsIgnoreCase("na")) 
   && (getHighWarning().equalsIgnoreCase("failed") || getHighWarning().equalsIgnoreCase("na")) 
   && (getHighError().equalsIgnoreCase("failed") || getHighError().equalsIgnoreCase("na")) 
    ) {
      allNonNumeric = true;
    }
    return allNonNumeric;
  }

  public State getState() {
    
    State currentState = State.UNKNOWN;

    if(allNonNumericValues()){
      currentState = State.UNKNOWN;
    }else {

    double tmpCurrent;
    try {
      // Any value that does not parse, including an empty string, counts as 0 here. "failed" and
      // "na" are caught by the chain below before this number is used.
      tmpCurrent = Double.valueOf(getValue());
    } catch(NumberFormatException e1) {
      tmpCurrent = 0;
    }

    double tmpLowWarning;
    try {
      tmpLowWarning = Double.valueOf(getLowWarning());
    } catch(NumberFormatException e1) {
      // A missing or non-numeric low bound falls to -100000 and a high bound to +100000, so such a
      // bound only trips for readings at or beyond that figure.
      tmpLowWarning = -100000;
    }

    double tmpHighWarning;
    try {
      tmpHighWarning = Double.valueOf(getHighWarning());
    } catch(NumberFormatException e1) {
      tmpHighWarning = +100000;
    }

    double tmpLowError;
    try {
      tmpLowError = Double.valueOf(getLowError());
    } catch(NumberFormatException e) {
      tmpLowError = -100000;
    }

    double tmpHighError;
    try {
      tmpHighError = Double.valueOf(getHighError());
    } catch(NumberFormatException e) {
      tmpHighError = +100000;
    }

    if(getName().startsWith("pmp out")) {
      currentState = State.UNKNOWN;
    }

    // The branches are tried in order and the first match wins. DISABLED comes before ERROR, and
    // ERROR before WARNING, so a reading past both an error bound and a warning bound is ERROR.
    if(getValue().equalsIgnoreCase("failed")) {
      currentState = State.UNKNOWN;
    } else if(getValue().equalsIgnoreCase("na")) {
      currentState = State.UNKNOWN;
    } else if(   (tmpCurrent == 0 ) 
              && (tmpLowError == 0)
              && (tmpLowWarning == 0)){
      // A zero reading with zero low-error and low-warning bounds is DISABLED; without this
      // branch, 0 <= 0 would make it ERROR.
      currentState = State.DISABLED;
    }else if(   (tmpCurrent <= tmpLowError) 
             || (tmpCurrent >= tmpHighError)) {
      currentState = State.ERROR;
    } else if(   (tmpCurrent <= tmpLowWarning) 
              || (tmpCurrent >= tmpHighWarning)) {
      // Example: value 72 with le 0, lw 10, hw 70 and he 80 is not DISABLED and stays strictly
      // between 0 and 80. It then meets 72 >= 70, so the state is WARNING.
      currentState = State.WARNING;
    } else {
      currentState = State.NORMAL;
    }
    }
    return currentState;
  }
}
