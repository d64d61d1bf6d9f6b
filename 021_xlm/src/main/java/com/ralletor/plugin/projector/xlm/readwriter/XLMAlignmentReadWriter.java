/*
 * Reads and writes alignment settings for one projector model over a connector looked up per
 * projector, choosing the command from substrings of a setting key. writeSettings sends gamma, P7
 * target filename, P7 color temperature, single-channel gains and Scenergix status with dedicated
 * commands, and passes any other key to the base class; readSettings does the same for gamma only.
 * readColorAlignment fills the data object with P7 target and native color coordinates, filename,
 * enabled flag, color temperature and gains, keeps going after a failed read and rethrows the last
 * connection error at the end. Public helpers write or save white point and RGB gain values
 * directly. Most paths cast the data object to XLMAlignmentDataObject, so callers must pass that
 * subtype.
 */
package com.ralletor.plugin.projector.xlm.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.xlm.XLMConstants;
import com.ralletor.plugin.projector.xlm.dao.XLMAlignmentDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.ptoolset.core.readwriter.AlignmentReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Constants;

public class XLMAlignmentReadWriter extends AlignmentReadWriter {

	@Override
	public void writeSettings(ProjectorAlignmentDataObject dao, String level) throws ApplyException, ConnectionException {
		if(dao == null)return;
		// The connector is fetched before branching, even for keys that end up in the base class.
		Abstract_Barco_LCDDLP_Connector connector = getConnector(dao.getProjector());

		if(level.contains("gamma.index")){
			try{
			// The cast sits outside the ConnectionException catch's reach: a ClassCastException
			// here propagates to the caller instead of being logged.
			XLMAlignmentDataObject xlmAlignment = (XLMAlignmentDataObject) dao;
			getLogger().debug("Specific write XLM gamma: '" + xlmAlignment.getGammaIndex()+"'");
			// The key string itself is sent as the setting identifier, with the gamma index as its
			// value.
			connector.writeSettingValue(xlmAlignment.getProjector().getAddress(), level, xlmAlignment.getGammaIndex());
			}catch(ConnectionException e){
				// Connection failures are logged and swallowed, so the caller sees the write as
				// completed.
				logSettingWriteError("gamma", e);
			}

			//XLM P7 alignment
		}else if(level.contains("p7.target.filename")){
			try{
				getLogger().debug("Writting P7 target file = '" + dao.getP7TargetFilename()+"'");
				// Any exception, not only connection errors, is caught and logged for the filename
				// write.
				connector.writeCString(dao.getProjector().getAddress(), XLMConstants.CMD_WRITE_P7_FILE_NAME, dao.getP7TargetFilename());
			}catch(Exception e){
				logSettingWriteError("P7 target filename", e);
			}
		}else if(level.contains("p7.color.temperature")){
			// This branch has no try block: failures from writeP7ColorTemperature, including the
			// cast, reach the caller.
			getLogger().debug("Writting P7 color temperature = '" + ((XLMAlignmentDataObject)dao).getP7ColorTemperature()+"'");
			writeP7ColorTemperature((XLMAlignmentDataObject)dao);
		}else if(level.contains("p7.target.red.gain")){
			// The gain writers catch and log their own errors, so nothing is thrown from these
			// three branches.
			writeRedGain((XLMAlignmentDataObject)dao);
		}else if(level.contains("p7.target.green.gain")){
			writeGreenGain((XLMAlignmentDataObject)dao);
		}else if(level.contains("p7.target.blue.gain")){
			writeBlueGain((XLMAlignmentDataObject)dao);
		}else if(level.contains("scenergix.status")){
			try{
				getLogger().debug("Writting Scenergix status for XLM");
				// Status values map to payloads as 0 to [0,0], 1 to [1,0] and 3 to [1,1]; any
				// other value, such as 2, is sent unchanged as the one-element payload [2].
				int[] status = new int[1];
				status[0] = dao.getScenergixStatus();
				if(dao.getScenergixStatus() == 0)
				{
					status = new int[2];
					status[0] = 0;
					status[1] = 0;
				}
				else if(dao.getScenergixStatus() == 1)
				{
					status = new int[2];
					status[0] = 1;
					status[1] = 0;
				}
				else if(dao.getScenergixStatus() == 3)
				{
					status = new int[2];
					status[0] = 1;
					status[1] = 1;
				}

				connector.writeData(dao.getProjector().getAddress(), Barco_LCDDLP_Constants.CMD_SCENERGIX_STATUS_WRITE, status);
			} catch (Exception e) {
				logSettingWriteError("scenergix status", e);
			}
		}else{
			getLogger().debug("Using generic RW for '" + level +"'");
			// Keys with no model-specific handling fall through to the generic read/writer.
			super.writeSettings(dao, level);
		}
	}

	/**
	 * Takes the gain from the data object's settings under its key rather than from a field, and
	 * sends it as a one-element payload.
	 */
	private void writeRedGain(XLMAlignmentDataObject xlmAlignmentDAO) {
		getLogger().debug("Writting Red GAIN");
		try {
			int gain = xlmAlignmentDAO.getSettingAsInt("p7.target.red.gain");
			int[] data = new int[1];
			data[0] = gain;

			Abstract_Barco_LCDDLP_Connector connector = getConnector(xlmAlignmentDAO.getProjector());
			connector.writeData(xlmAlignmentDAO.getProjector().getAddress(), XLMConstants.CMD_WRITE_P7_COLOR_TEMPERATURE_RED_GAIN, data);
		} catch (Exception e) {
			logSettingWriteError("Writting Red GAIN", e);
		}
	}

	private void writeGreenGain(XLMAlignmentDataObject xlmAlignmentDAO) {
		getLogger().debug("Writting Green GAIN");
		try{
			int gain = xlmAlignmentDAO.getSettingAsInt("p7.target.green.gain");
			int[] data = new int[1];
			data[0] = gain;

			Abstract_Barco_LCDDLP_Connector connector = getConnector(xlmAlignmentDAO.getProjector());
			connector.writeData(xlmAlignmentDAO.getProjector().getAddress(),XLMConstants.CMD_WRITE_P7_COLOR_TEMPERATURE_GREEN_GAIN, data);
		} catch (Exception e) {
			logSettingWriteError("Writting Green GAIN", e);
		}
	}

	private void writeBlueGain(XLMAlignmentDataObject xlmAlignmentDAO) {
		getLogger().debug("Writting Blue GAIN");
		try{
			int gain = xlmAlignmentDAO.getSettingAsInt("p7.target.blue.gain");
			int[] data = new int[1];
			data[0] = gain;
			
			Abstract_Barco_LCDDLP_Connector connector = getConnector(xlmAlignmentDAO.getProjector());
			connector.writeData(xlmAlignmentDAO.getProjector().getAddress(), XLMConstants.CMD_WRITE_P7_COLOR_TEMPERATURE_BLUE_GAIN, data);
		} catch (Exception e) {
			logSettingWriteError("Writting Blue GAIN", e);
		}
	}

	/**
	 * Sends red, green and blue in that order as one three-element payload to the save command; it
	 * reads nothing from the data object except the projector.
	 */
	public void saveRGBGain(XLMAlignmentDataObject xlmAlignmentDAO,int redGain, int greenGain, int blueGain) {
		getLogger().debug("writing RGB Gain");
		try{
			int[] data = new int[3];
			data[0] = redGain;
			data[1] = greenGain;
			data[2] = blueGain;
			Abstract_Barco_LCDDLP_Connector connector = getConnector(xlmAlignmentDAO.getProjector());
			connector.writeData(xlmAlignmentDAO.getProjector().getAddress(), XLMConstants.CMD_WRITE_P7_COLOR_TEMPERATURE_RGB_GAIN_SAVE, data);
		} catch (Exception e) {
			logSettingWriteError("Writting Blue GAIN", e);
		}
	}

	/**
	 * Splits the value into high and low bytes: 4660 (0x1234) becomes [18, 52]. Bits above the
	 * lowest 16 are dropped, so 0x11234 is sent the same as 0x1234.
	 */
	public void setWhiteInputX(XLMAlignmentDataObject xlmAlignmentDAO, int whiteX) {
		getLogger().debug("setting white X= '" + whiteX+"'");
		try{
			int[] data = new int[2];
			data[0] = (int)(whiteX & 0xFF00) >> 8;
			data[1] = (int)(whiteX & 0xFF);
			Abstract_Barco_LCDDLP_Connector connector = getConnector(xlmAlignmentDAO.getProjector());
			connector.writeData(xlmAlignmentDAO.getProjector().getAddress(), XLMConstants.CMD_WRITE_P7_COLOR_TEMPERATURE_WHITE_X, data);
		} catch (Exception e) {
			logSettingWriteError("Writting white input X.", e);
		}
	}

	/**
	 * Same byte split as setWhiteInputX, sent with the white Y command.
	 */
	public void setWhiteInputY(XLMAlignmentDataObject xlmAlignmentDAO, int whiteY) {
		getLogger().debug("setting white Y= '" + whiteY+"'");
		try{
			int[] data = new int[2];
			data[0] = (int)(whiteY & 0xFF00) >> 8;
			data[1] = (int)(whiteY & 0xFF);
			Abstract_Barco_LCDDLP_Connector connector = getConnector(xlmAlignmentDAO.getProjector());
			connector.writeData(xlmAlignmentDAO.getProjector().getAddress(), XLMConstants.CMD_WRITE_P7_COLOR_TEMPERATURE_WHITE_Y, data);
		} catch (Exception e) {
			logSettingWriteError("Writting white input Y.", e);
		}
	}

	/**
	 * Returns the value read and also stores it under "p7.target.white.x". On a connection failure
	 * it returns 0 and leaves the stored setting unchanged; the cast needs an
	 * XLMAlignmentDataObject, otherwise a ClassCastException propagates after the read.
	 */
	public int getWhiteInputX(ProjectorAlignmentDataObject alignmentDAO) {
		int receivedData = 0;
		try 
		{
			getLogger().debug("XLM - Retrieving White X");
			Abstract_Barco_LCDDLP_Connector connector = getConnector(alignmentDAO.getProjector());
			receivedData = connector.readUnsignedInt(alignmentDAO.getProjector().getAddress(), XLMConstants.CMD_READ_P7_COLOR_TEMPERATURE_WHITE_X, null);
			((XLMAlignmentDataObject)alignmentDAO).setSetting("p7.target.white.x", receivedData);
		} 
		catch (ConnectionException e) 
		{
			logErrorMsg("Failed to read white X", e);
		}
		return receivedData;
	}

	/**
	 * Mirrors getWhiteInputX for the Y coordinate and the "p7.target.white.y" setting.
	 */
	public int getWhiteInputY(ProjectorAlignmentDataObject alignmentDAO) {
		int receivedData = 0;
		try 
		{
			getLogger().debug("XLM - Retrieving White Y");
			Abstract_Barco_LCDDLP_Connector connector = getConnector(alignmentDAO.getProjector());
			receivedData = connector.readUnsignedInt(alignmentDAO.getProjector().getAddress(), XLMConstants.CMD_READ_P7_COLOR_TEMPERATURE_WHITE_Y, null);
			((XLMAlignmentDataObject)alignmentDAO).setSetting("p7.target.white.y", receivedData);
		} 
		catch (ConnectionException e) 
		{
			logErrorMsg("Failed to read white Y", e);
		}
		return receivedData;
	}

	/**
	 * Packs both coordinates into four bytes: X high, X low, Y high, Y low. For X = 320 and Y =
	 * 336 the payload is [1, 64, 1, 80].
	 */
	public void saveWhiteInput(XLMAlignmentDataObject xlmAlignmentDAO, int whiteX,int whiteY) {
		getLogger().debug("writing white XY");
		try{
			int[] data = new int[4];
			data[0] = (int)(whiteX & 0xFF00) >> 8;
			data[1] = (int)(whiteX & 0xFF);
			data[2] = (int)(whiteY & 0xFF00) >> 8;
			data[3] = (int)(whiteY & 0xFF);
			Abstract_Barco_LCDDLP_Connector connector = getConnector(xlmAlignmentDAO.getProjector());
			connector.writeData(xlmAlignmentDAO.getProjector().getAddress(), XLMConstants.CMD_WRITE_P7_COLOR_TEMPERATURE_WHITE_POINT_SAVE, data);
		} catch (Exception e) {
			logSettingWriteError("Writting Blue GAIN", e);
		}
	}

	/**
	 * The command is picked from the enabled flag already held in the data object (set, for
	 * example, by readColorAlignment's enabled check), not by asking the projector. Both commands
	 * carry the same color temperature string.
	 */
	private void writeP7ColorTemperature(XLMAlignmentDataObject xlmAlignmentDAO) throws ApplyException, ConnectionException {
		getLogger().debug("writing P7 color temperature '"+xlmAlignmentDAO.getP7ColorTemperature()+"'");
		Abstract_Barco_LCDDLP_Connector connector = getConnector(xlmAlignmentDAO.getProjector());
		int[] command = null;
		if(xlmAlignmentDAO.isP7Enabled()){
			getLogger().debug("using command : P7 color temperature");
			command = XLMConstants.CMD_WRITE_P7_COLOR_TEMPERATURE;
		}else{
			getLogger().debug("using command : NO P7 color temperature");
			command = XLMConstants.CMD_WRITE_NO_P7_COLOR_TEMPERATURE;
		}
		connector.writeCString(xlmAlignmentDAO.getProjector().getAddress(), command, xlmAlignmentDAO.getP7ColorTemperature());
	}

	@Override
	public void readSettings(ProjectorAlignmentDataObject dao, String level) throws ApplyException, ConnectionException {
		if(dao == null)return;
		Abstract_Barco_LCDDLP_Connector connector = getConnector(dao.getProjector());

		if(level.contains("gamma.index")){
			try{
				getLogger().debug("Specific read XLM gamma");
				// The key string is passed to the read call in place of a command constant.
				int retrievedGammaIndex = connector.readUnsignedInt(dao.getProjector().getAddress(), "gamma.index");
				((XLMAlignmentDataObject)dao).setGammaIndex(retrievedGammaIndex);
			}catch(Exception e){
				// Any exception, including a failed cast, is logged and not rethrown.
				logSettingReadError("gamma", e);
			}
		}else{
			super.readSettings(dao, level);
		}
	}
	/**
	 * Each block below runs when the key names one of its values or contains "p7.all", so one call
	 * can issue up to eight reads. dao must be non-null because the connector lookup uses it at
	 * once.
	 */
	public void readColorAlignment(ProjectorAlignmentDataObject dao, String level) throws ApplyException, ConnectionException{
		getLogger().debug("XLM - Retrieving specific P7 data");
		ConnectionException error = null;
		
		Abstract_Barco_LCDDLP_Connector connector = getConnector(dao.getProjector());
		//color target
		if(level.contains("p7.all") 
				|| level.contains("p7.target.blue.x")
				|| level.contains("p7.target.blue.y")
				|| level.contains("p7.target.red.x")
				|| level.contains("p7.target.red.y")
				|| level.contains("p7.target.green.x")
				|| level.contains("p7.target.green.y")
				|| level.contains("p7.target.magenta.x")
				|| level.contains("p7.target.magenta.y")
				|| level.contains("p7.target.cyan.x")
				|| level.contains("p7.target.cyan.y")
				|| level.contains("p7.target.yellow.x")
				|| level.contains("p7.target.yellow.y")
				|| level.contains("p7.target.white.x")
				|| level.contains("p7.target.white.y"))
		{
			// The reply must hold at least 120 entries, though the parser consumes only the first
			// 40. Colors come in red, green, blue, magenta, cyan, yellow, white order, each as X
			// high, X low, Y high, Y low, with two skipped entries between colors.
			try {
				getLogger().debug("XLM - Retrieving P7 target data");
				int[] data = connector.readData(dao.getProjector().getAddress(), XLMConstants.CMD_READ_P7_TCGD);
				if(data.length < 120){
					// A short reply is turned into a ConnectionException so it is caught below and
					// recorded like a failed read.
					throw new ConnectionException("P7 target data length to short");
				}else{
					int i=0;
					int redX,redY,greenX,greenY, blueX, blueY,
					magentaX,magentaY,cyanX,cyanY,yellowX,yellowY,whiteX, whiteY;
					// Each coordinate is high entry times 256 plus low entry; entries 1 and 44
					// give 300.
					redX = (data[i]<<8) + (data[i+1]);
					i += 2;
					redY = (data[i]<<8) + (data[i+1]);
					i += 2;
					i += 2; //unused value => skip
					greenX = (data[i]<<8) + (data[i+1]); 
					i += 2;
					greenY = (data[i]<<8) + (data[i+1]);
					i += 2;
					i += 2; //unused value => skip
					blueX = (data[i]<<8) + (data[i+1]);
					i += 2;
					blueY = (data[i]<<8) + (data[i+1]);
					i += 2;
					i += 2; //unused value => skip
					magentaX = (data[i]<<8) + (data[i+1]);
					i += 2;
					magentaY = (data[i]<<8) + (data[i+1]);
					i += 2;
					i += 2; //unused value => skip
					cyanX = (data[i]<<8) + (data[i+1]);
					i += 2;
					cyanY = (data[i]<<8) + (data[i+1]);
					i += 2;
					i += 2; //unused value => skip
					yellowX = (data[i]<<8) + (data[i+1]);
					i += 2;
					yellowY = (data[i]<<8) + (data[i+1]);
					i += 2;
					i += 2; //unused value => skip
					whiteX = (data[i]<<8) + (data[i+1]);
					i += 2;
					whiteY = (data[i]<<8) + (data[i+1]);
					i += 2;
					// Argument order differs from parse order: white comes before magenta, cyan
					// and yellow.
					dao.setTargetColors(redX, redY, greenX, greenY, blueX, blueY, whiteX, whiteY, magentaX, magentaY, cyanX, cyanY, yellowX, yellowY);
				}
			} catch (ConnectionException e) {
				logErrorMsg("Failed to read target P7 settings", e);
				error = e;
			}
		}
		
		//native colors
		if(level.contains("p7.all") 
				|| level.contains("p7.native.blue.x")
				|| level.contains("p7.native.blue.y")
				|| level.contains("p7.native.red.x")
				|| level.contains("p7.native.red.y")
				|| level.contains("p7.native.green.x")
				|| level.contains("p7.native.green.y")
				|| level.contains("p7.native.white.x")
				|| level.contains("p7.native.white.y"))
		{
			try {
				getLogger().debug("XLM - Retrieving P7 native data");
				// The native reply must hold at least 20 entries; only 16 are used, as four colors
				// of X and Y with no skipped entries.
				int[] data = connector.readData(dao.getProjector().getAddress(), XLMConstants.CMD_READ_P7_MCGD);
				if(data.length < 20){
					throw new ConnectionException("P7 native data length to short");
				}else{
					int i=0;
					int redX,redY,greenX,greenY, blueX, blueY, whiteX, whiteY;
					redX = (data[i]<<8) + (data[i+1]);
					i += 2;
					redY = (data[i]<<8) + (data[i+1]);
					i += 2;
					greenX = (data[i]<<8) + (data[i+1]);
					i += 2;
					greenY = (data[i]<<8) + (data[i+1]);
					i += 2;
					blueX = (data[i]<<8) + (data[i+1]);
					i += 2;
					blueY = (data[i]<<8) + (data[i+1]);
					i += 2;
					whiteX = (data[i]<<8) + (data[i+1]);
					i += 2;
					whiteY = (data[i]<<8) + (data[i+1]);
					i += 2;
					// Native data has only red, green, blue and white points.
					dao.setNativeColors(redX, redY, greenX, greenY, blueX, blueY, whiteX, whiteY);
				}
			} catch (ConnectionException e) {
				logErrorMsg("Failed to read native P7 settings", e);
				error = e;
			}

		}
		if(level.contains("p7.all") || level.contains("p7.target.filename")){
			try{
				getLogger().debug("XLM - Retrieving P7 file name data");
				// Reads the filename as a C string and stores it unchanged, including null if the
				// connector returns one.
				String filename = connector.readCString(dao.getProjector().getAddress(), XLMConstants.CMD_READ_P7_FILE_NAME);
				getLogger().info("Read P7 Target file = '" + filename+"'");
				dao.setP7TargetFilename(filename);
			} catch (ConnectionException e) {
				logErrorMsg("Failed to read target P7 filename", e);
				error = e;
			}
		}
		if(level.contains("p7.all") || level.contains("p7.enabled")){
			try{
				getLogger().debug("XLM - Retrieving P7 enabled data");
				String filename = connector.readCString(dao.getProjector().getAddress(), XLMConstants.CMD_READ_P7_CHECK_ENABLED);
				
				boolean isP7Enabled = false;
				// The reply counts as enabled only when it is non-null and longer than one
				// character: "" or "0" gives false, "ab" gives true.
				if(filename != null && filename.length() > 1){
					isP7Enabled = true;
				}
				getLogger().info("Read P7 enabled = " + isP7Enabled);
				dao.setP7Enabled(isP7Enabled);
				
			} catch (ConnectionException e) {
				logErrorMsg("Failed to read target P7 enable", e);
				error = e;
			}
		}
		// The log message in this block's catch repeats the filename wording, but the failure is
		// the color temperature read.
		if(level.contains("p7.all") || level.contains("p7.color.temperature")){
			try{
				getLogger().debug("XLM - Retrieving P7 color temperature data");
				String colorTemperature = connector.readCString(dao.getProjector().getAddress(), XLMConstants.CMD_READ_P7_COLOR_TEMPERATURE);
				getLogger().info("Read P7 Color Temperature = '" + colorTemperature+"'");
				((XLMAlignmentDataObject)dao).setP7ColorTemperature(colorTemperature);
			} catch (ConnectionException e) {
				logErrorMsg("Failed to read target P7 filename", e);
				error = e;
			}
		}
		
		//target RGB
		if(level.contains("p7.all") || level.contains("p7.target.rgb.gain")|| level.contains("p7.target.red.gain")){
			try {
				getLogger().debug("XLM - Retrieving Red Gain");
				int data = connector.readByte(dao.getProjector().getAddress(), XLMConstants.CMD_READ_P7_COLOR_TEMPERATURE_RED_GAIN);
				((XLMAlignmentDataObject)dao).setTargetRedGain(data);
			} catch (ConnectionException e) {
				logErrorMsg("Failed to read Red Gain", e);
				error = e;
			}
		}
	
		// Runs independently of the red read, so a failed red read does not stop green or blue.
		if(level.contains("p7.all") || level.contains("p7.target.rgb.gain") || level.contains("p7.target.green.gain")){
			try {
				getLogger().debug("XLM - Retrieving Green Gain");
				int data = connector.readByte(dao.getProjector().getAddress(), XLMConstants.CMD_READ_P7_COLOR_TEMPERATURE_GREEN_GAIN);
				((XLMAlignmentDataObject)dao).setTargetGreenGain(data);
			} catch (ConnectionException e) {
				logErrorMsg("Failed to read Green Gain", e);
				error = e;
			}
		}
		
		if(level.contains("p7.all") || level.contains("p7.target.rgb.gain") || level.contains("p7.target.blue.gain")){
			try {
				getLogger().debug("XLM - Retrieving Blue Gain");
				int data = connector.readByte(dao.getProjector().getAddress(), XLMConstants.CMD_READ_P7_COLOR_TEMPERATURE_BLUE_GAIN);
				((XLMAlignmentDataObject)dao).setTargetBlueGain(data);
			} catch (ConnectionException e) {
				logErrorMsg("Failed to read Blue Gain", e);
				error = e;
			}
		}
		// Only the last failure is rethrown; earlier ones are only logged. Values read before or
		// after a failure stay stored, so the data object may be partly updated when this throws.
		if(error != null){
			throw error;
		}
	}
}
