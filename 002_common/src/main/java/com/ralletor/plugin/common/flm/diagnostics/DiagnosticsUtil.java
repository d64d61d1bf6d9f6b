package com.ralletor.plugin.common.flm.diagnostics;

import com.ralletor.afw.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility class to parse multiline diagnostics data from a device.<br/>
 * 
 * Diagnostics lines carry attributes name, value, min, max, unit and message,
 * grouped in categories:<br/>
 *   &lt;Temperature name="TEMPERATURE_SHUTDOWN" value="xx" min="xx" max="xx" unit="oC"  message=""/><br/>
 * </br> 
 * Result DiagnosticElement:
   <code> 
   DiagnosticElement(<br/>
 *		name = TEMPERATURE_SHUTDOWN, <br/>
 *		value = xx, <br/>
 *		min = xx, <br/>
 *		max = xx, <br/>
 *		unit = oC, <br/>
 *		message = "") <br/>
   </code> 
 * 
 * 
 * Error list lines:<br/>
   1=Error - EVT_PROJECTOR_INP_G_SYNC_LOST_DISPLAY<br/>
 * </br> 
 * Result DiagnosticElement:
   <code> 
   DiagnosticElement(<br/>
 *		name = Error, <br/>
 *		status = Error, <br/>
 *		message = EVT_PROJECTOR_INP_G_SYNC_LOST_DISPLAY) <br/>
   </code> 
 * 
 */
public class DiagnosticsUtil {

	/**
	 * string literals used while parsing
	 */
	final private static String STATUS_ERROR = "error";
	/**
	 * The marker strings are matched case-sensitively with indexOf(...) > 0, so text at position 0
	 * is not found.
	 */
	final private static String statusInfo = "statusinfo";
	final private static String groupCatBegin = "<cat";
	final private static String groupCatEnd = "</cat";

	/**
	 * Recognises error-list lines such as "1=Error - EVT_X": digits, "=", then any text that
	 * contains a dash.
	 */
	private static final String REGEX_ERROR_LST = "\\d++=.*-.*";
	private static Pattern errorListPattern = Pattern.compile(REGEX_ERROR_LST);
	/**
	 * Recognises diagnostics lines such as "3=<Temperature .../>": digits, "=", then a tag in
	 * angle brackets.
	 */
	private static final String REGEX_DIAGNOSTICS_LST = "\\d++=<.*>";
	private static Pattern diagnosticsListPattern = Pattern.compile(REGEX_DIAGNOSTICS_LST);
	
	/**
	 * The logger belongs to each instance, so DiagnosticsUtil must be created before its methods
	 * are used.
	 */
	private Logger logger = Logger.getInstanceFor(this);	
	
	/**
	 * parse diagnostics data; the first line decides whether it is an error list or diagnostics
	 * @param dataToParse data to parse
	 * @return configuration
	 * @throws Exception when the type of data cannot be detected
	 */
	public List<DiagnosticElement> parseDiagnosticsData(String dataToParse) throws Exception {
		// Null input or input made only of newlines gives an empty list; no exception is thrown in
		// that case.
		List<DiagnosticElement> parsedConfiguration = new ArrayList<DiagnosticElement>();
		
		if (dataToParse != null) {
			StringTokenizer tokenizer  = new StringTokenizer(dataToParse, "\n");
			if (tokenizer.countTokens() > 0) {
				String element = tokenizer.nextToken();
				// Only the first non-empty line is checked; the parser chosen from it is then used
				// for the whole input.
				element = element.trim();
				// The diagnostics pattern is tried first; a line that matches both patterns is
				// parsed as diagnostics.
				Matcher m = diagnosticsListPattern.matcher(element);
				if (m.matches()) {
					parsedConfiguration = parseConfiguration(dataToParse);
				} else {
					m = errorListPattern.matcher(element);
					if (m.matches()) {
						parsedConfiguration = parseErrorConfiguration(dataToParse);
					} else {
						logger.error("Cannot detect type of diagnostics data: [" + element + "]");
						throw new Exception("Cannot detect type of diagnostics data.");
					}
				}
			}
		}
		
		return parsedConfiguration;
	}
	
	
	/**
	 * Retrieve the Temperatures and/or Fanspeeds and/or Voltages for the whole configuration data
	 * @param configurationToParse - configuration from device.
	 * @return list containing all diagnostic elements
	 */
	public List<DiagnosticElement> parseConfiguration(String configurationToParse) {
		
		List<DiagnosticElement> parsedConfiguration = new ArrayList<DiagnosticElement>();
		
	
		if(configurationToParse != null){
			
			StringTokenizer tokenizer  = new StringTokenizer(configurationToParse, "\n");
		
			// Category keeps its value from the last "<cat" line; elements that come before any
			// "<cat" line get "".
			String category = "";
	        
			while(tokenizer.hasMoreTokens()){
				String line = tokenizer.nextToken();
				
				// Skip status info lines
				if(line.indexOf( statusInfo ) > 0){
					continue;
				}
				
				//Skip empty lines
				if(line.trim().length() == 0){
					continue;
				}
				
				// Closing tags are checked before opening ones because "</cat" does not contain
				// "<cat" as a substring, so the order only keeps the skip clear.
				if(line.indexOf(groupCatEnd  ) > 0){
					continue;
				}
				
				if(line.indexOf(groupCatBegin  ) > 0){
					category = getData("name", line);
					continue;
				}
				
				// Each attribute that is missing becomes "" and does not cause an error.
				String name = getData("name", line);
				String value = getData("value", line);
				String min = getData("min", line);
				String max = getData("max", line);
				String unit = getData("unit", line);
				String message = getData("message", line);
	
				DiagnosticElement element = new DiagnosticElement();
				element.setCategory(category);
				element.setName(name);
				element.setValue(value);
				element.setMin(min);
				element.setMax(max);
				element.setUnit(unit);
				element.setMessage(message);
				parsedConfiguration.add(element);
			}
			// Sorted by category and name, so the result does not keep the device's order.
			Collections.sort(parsedConfiguration, new DiagnosticElementComparator());
			
		}
		return parsedConfiguration;
	}
	
	/**
	 * Get the info in the tag from the line
	 * @param tag  tag to search
	 * @param line line to search in
	 * @return info under tag
	 */
	private String getData(String tag, String line){
		String tagToFind = tag + "=\"";
		String data = "";
		
		int startIndex = line.indexOf(tagToFind);
		// The condition is > 0, so an attribute at index 0 is treated as missing. If the closing
		// quote is missing, endIndex is -1 and substring throws.
		if(startIndex > 0){
			int endIndex = line.indexOf("\"", startIndex + tagToFind.length());
			data = line.substring(startIndex + tagToFind.length(), endIndex);
		}
		
		return data;
	}
	
	/**
	 * convert error-list
	 * @param errorConfigurationToParse - error-list from device.
	 * @return list containing all diagnostic elements
	 */
	public List<DiagnosticElement> parseErrorConfiguration(String errorConfigurationToParse) {
		List<DiagnosticElement> parsedConfiguration = new ArrayList<DiagnosticElement>();
		
		if(errorConfigurationToParse != null){
			StringTokenizer tokenizer  = new StringTokenizer(errorConfigurationToParse, "\n");
	        
			while(tokenizer.hasMoreTokens()){
				String line = tokenizer.nextToken();
				
				// Example: "1=Error - EVT_X" gives name "Error" and message "EVT_X". Only the
				// first "-" after "=" splits the line, so the message may contain further dashes.
				int startIndex = line.indexOf("=");
				if(startIndex > 0){
					// If there is no dash, endIndex is -1 and substring throws
					// StringIndexOutOfBoundsException.
					int endIndex = line.indexOf("-", startIndex + 1);
					String name = line.substring(startIndex+1, endIndex);
					String message = line.substring(endIndex + 1, line.length());
					DiagnosticElement element = new DiagnosticElement();
					element.setName(name.trim());
					element.setMessage(message.trim());
					// Only a name equal to "error", ignoring case, gets status Error; every other
					// name gets Normal.
					if (DiagnosticsUtil.STATUS_ERROR.equalsIgnoreCase(name.trim())) {
						element.setStatus(DiagnosticElement.Status.Error);
					} else {
						element.setStatus(DiagnosticElement.Status.Normal);
					}
					
					parsedConfiguration.add(element);
				}
			}
			
			// The default comparator sorts on category and name. Category is never set here, so
			// the sort uses the name.
			Collections.sort(parsedConfiguration, new DiagnosticElementComparator());
		}
		
		return parsedConfiguration;
	}

}
