package com.ralletor.ptoolset.service.ui.refurb;

import com.ralletor.afw.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

public class LampInfoDAOUtil {

	// Record format: Refurb Nbr;Lamp Serial
	// Nbr;Date;Lamp Runtime;Lamp Strikes;#
	/**
	 * The field delimiter (value=';')
	 */
	public static final String FIELD_DELIMITER = ";";
	/**
	 * The record delimiter (value='#')
	 */
	public static final String RECORD_DELIMITER = "#";
	/**
	 * The logger class
	 */
	private static Logger logger = Logger.getInstanceFor(LampInfoDAOUtil.class);

	/**
	 * Converts a collection of LampInfoDAO objects to a String.
	 * 
	 * @param lampInfos
	 *            the LampInfoDAO objects to convert
	 * @return a String containing the CSV data of the list of
	 *         LampInfoDAO instances
	 */
	public static synchronized String convertToString(List<LampInfoDAO> lampInfos) {
		if (lampInfos == null) {
			throw new IllegalArgumentException("The data to convert should not be null");
		}
		StringBuffer convertedData = new StringBuffer();
		for (LampInfoDAO lampInfoDAO : lampInfos) {
			// Each record already ends in '#', so records are joined without a separator; an empty
			// list gives an empty string.
			convertedData.append(getDataAsCSV(lampInfoDAO));
		}
		return convertedData.toString();
	}

	/**
	 * Get the data as CSV.
	 * 
	 * @param lampInfoDAO
	 *            LampInfoDAO
	 * @return the data as a CSV
	 */
	public static synchronized String getDataAsCSV(LampInfoDAO lampInfoDAO) {
		if (lampInfoDAO == null) {
			throw new IllegalArgumentException("The data to convert should not be null");
		}
		StringBuffer dataAsString = new StringBuffer();
		// For example refurb 3, serial "A1", date "d", runtime 120 and strikes 7 give
		// "3;A1;d;120;7;#".
		dataAsString.append(lampInfoDAO.getRefurbNbr());
		dataAsString.append(LampInfoDAOUtil.FIELD_DELIMITER);
		// A ';' or '#' inside the serial or date would split the record differently when it is
		// read back.
		dataAsString.append(lampInfoDAO.getLampSerialNbr());
		dataAsString.append(LampInfoDAOUtil.FIELD_DELIMITER);
		dataAsString.append(lampInfoDAO.getSimpleDate());
		dataAsString.append(LampInfoDAOUtil.FIELD_DELIMITER);
		dataAsString.append(lampInfoDAO.getLampRuntime());
		dataAsString.append(LampInfoDAOUtil.FIELD_DELIMITER);
		dataAsString.append(lampInfoDAO.getLampStrikes());
		// The trailing ';' before '#' is produced on purpose; the reader ignores it because
		// StringTokenizer skips empty tokens.
		dataAsString.append(LampInfoDAOUtil.FIELD_DELIMITER);// last

		dataAsString.append(LampInfoDAOUtil.RECORD_DELIMITER);
		return dataAsString.toString();
	}

	/**
	 * Converts String data to a list of LampInfoDAO objects, sorted by refurb number.
	 * 
	 * @param lampInfos
	 *            the data to convert
	 * @return a list containing the LampInfoDAO objects
	 */
	public static synchronized List<LampInfoDAO> convertToLampInfoDAOs(String lampInfos) {
		if ((lampInfos == null) || lampInfos.trim().length() == 0) {
			throw new IllegalArgumentException("The data to convert should not be null or empty");
		}
		if (lampInfos.indexOf(LampInfoDAOUtil.RECORD_DELIMITER) < 0) {
			throw new IllegalArgumentException("The data is not recognized as LampInfo data ("
					+ LampInfoDAOUtil.RECORD_DELIMITER + ").");
		}
		List<LampInfoDAO> convertedData = new ArrayList<LampInfoDAO>();
		// StringTokenizer merges runs of '#', so "a##b" yields two records and an empty token
		// never appears.
		StringTokenizer recordTokens = new StringTokenizer(lampInfos, LampInfoDAOUtil.RECORD_DELIMITER);
		while (recordTokens.hasMoreTokens()) {
			String token = recordTokens.nextToken();
			// Skip tokens that have no data in them (just occurs if there was
			// one or multiple instances of the record delimiter behind each
			// other)
			if (token.indexOf(LampInfoDAOUtil.FIELD_DELIMITER) > 0) {
				convertedData.add(convertToLampInfoDAO(token));
			}
		}
		// Output is always in ascending refurb-number order, whatever order the records came in.
		Collections.sort(convertedData, new LampInfoDAOComparator());
		return convertedData;
	}

	/**
	 * Converts the String data to a LampInfoDAO instance.
	 * 
	 * @param lampInfoData
	 *            the data to convert
	 * @return the converted data
	 */
	private static synchronized LampInfoDAO convertToLampInfoDAO(String lampInfoData) {
		if ((lampInfoData == null) || lampInfoData.trim().length() == 0) {
			throw new IllegalArgumentException("The data to convert should not be null or empty");
		}
		if (lampInfoData.indexOf(LampInfoDAOUtil.FIELD_DELIMITER) < 0) {
			throw new IllegalArgumentException("The data is not recognized as LampInfo data ("
					+ LampInfoDAOUtil.FIELD_DELIMITER + ").");
		}
		LampInfoDAO lampInfoDAO = new LampInfoDAO();
		StringTokenizer fieldTokens = new StringTokenizer(lampInfoData, LampInfoDAOUtil.FIELD_DELIMITER);
		boolean foundAllTokens = false;
		if (fieldTokens.hasMoreTokens()) {
			// A non-numeric refurb number, runtime or strike count throws NumberFormatException,
			// which aborts the whole list conversion.
			lampInfoDAO.setRefurbNbr(Integer.parseInt(fieldTokens.nextToken()));
			if (fieldTokens.hasMoreTokens()) {
				lampInfoDAO.setLampSerialNbr(fieldTokens.nextToken());
				if (fieldTokens.hasMoreTokens()) {
					lampInfoDAO.setSimpleDate(fieldTokens.nextToken());
					if (fieldTokens.hasMoreTokens()) {
						lampInfoDAO.setLampRuntime(Integer.parseInt(fieldTokens.nextToken()));
						if (fieldTokens.hasMoreTokens()) {
							lampInfoDAO.setLampStrikes(Integer.parseInt(fieldTokens.nextToken()));
							foundAllTokens = true;
						}
					}
				}
			}
		}
		// A short record is kept and logged, not rejected, so missing fields stay null or 0.
		if (!foundAllTokens) {
			logger.error("Not all tokens are found: '" + lampInfoData + "'");
		}
		return lampInfoDAO;
	}

}
