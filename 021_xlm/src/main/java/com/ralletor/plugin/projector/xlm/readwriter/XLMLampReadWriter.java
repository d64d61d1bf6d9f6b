/*
 * Reads and writes XLM lamp data over the projector's LCD/DLP connector, handling a few lamp
 * configuration and lamp data levels itself and passing every other configuration level to the
 * LampReadWriter base class. The configuration read and write methods each test the level string
 * in a fixed order, so the first matching branch wins. readLampSettings reads each requested lamp
 * value separately and keeps going after a failure. It reports the last connection error only
 * after all requested values have been tried.
 */
package com.ralletor.plugin.projector.xlm.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.xlm.XLMConstants;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject;
import com.ralletor.ptoolset.core.data.dao.LampDataObject;
import com.ralletor.ptoolset.core.readwriter.LampReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Constants;

/**
 * XLM implementation of the lamp read writer
 *
 */
public class XLMLampReadWriter extends LampReadWriter {

	@Override
	public boolean isLevelSupported(String level) {
		boolean isSupported = false;

		// "dao.refresh" is matched as a substring, so any level containing it is accepted; every
		// other level must match exactly. Unsupported levels are only logged at debug level, and
		// false is returned.
		isSupported = level.contains("dao.refresh")
		|| level.equals("all")
		|| level.equals("lamp.power.on")
		|| level.equals("lamp.power.actual")
		|| level.equals("lamp.power.nominal")
		|| level.equals("lamp.runtime")
		|| level.equals("lamp.runtime.max")
		|| level.equals("lamp.strikes")
		|| level.equals("lamp.serial.number")
		|| level.equals("lamp.article.number")
		|| level.equals("status")
		|| level.equals("power.mode")
		|| level.equals("dimming.value")
		|| level.equals("clo.target")
		|| level.equals("clo.status")
		|| level.equals("clo.lumens")
		|| level.equals("clo.calibration.value");
		if (!isSupported) {
			getLogger().debug("The level '" + level + "' is NOT supported.");
		}
		return isSupported;
	}

	@Override
	public void readLampConfigSettings(LampConfigurationDataObject lampConfigurationDAO, String level) throws ConnectionException {

		// Branches use substring tests, so a level containing "power.mode" is handled here before
		// the others are tried. Levels that match no branch go to the base class.
		if( level.contains("power.mode") ){
			Abstract_Barco_LCDDLP_Connector connector = lampConfigurationDAO.getProjector().getLCDDLPConnector();
			int[] data = connector.readData(lampConfigurationDAO.getProjector().getAddress(), XLMConstants.CMD_READ_LAMP_POWER);
			if( data == null){
				throw new ConnectionException("Unknown lamp power setting. Are you using the latest XLM embedded software ?");
			}
			if (data[0] == 0) {
				lampConfigurationDAO.setLampPowerMode(LampConfigurationDataObject.LampPowerMode.NORMAL_MODE);
			} else if (data[0] == 1) {
				lampConfigurationDAO.setLampPowerMode(LampConfigurationDataObject.LampPowerMode.ECONOMIC_MODE);
			}
			else{
				throw new ConnectionException("Unknown lamp power setting. Are you using the latest XLM embedded software ?");
			}

		}
		else if( level.contains("clo.target")){
			Abstract_Barco_LCDDLP_Connector connector = lampConfigurationDAO.getProjector().getLCDDLPConnector();
		 	int[] data = connector.readData(lampConfigurationDAO.getProjector().getAddress(), Barco_LCDDLP_Constants.CMD_READ_CLO_TARGET);
		 	// A missing or short reply leaves the DAO's CLO target unchanged, and no error is
		 	// raised.
		 	if(data == null || data.length < 2)
		 		return;
		 	// The first two reply elements are combined as a big-endian 16-bit value. For example,
		 	// elements 1 and 44 give 256 + 44 = 300.
		 	int footLambert = (int) (data[0]<<8) + (data[1]);
		 	lampConfigurationDAO.setCLOTarget( footLambert);
		 	getLogger().debug("Retrieved 'clo.target' = " + footLambert );
		 }
		 else if( level.contains("clo.status")){
			 Abstract_Barco_LCDDLP_Connector connector = lampConfigurationDAO.getProjector().getLCDDLPConnector();
		 	// The single status byte is stored unchanged under the generic "clo.status" setting
		 	// key.
		 	int retrievedData = connector.readByte(lampConfigurationDAO.getProjector().getAddress(), Barco_LCDDLP_Constants.CMD_READ_CLO_STATUS);
		 	lampConfigurationDAO.setSetting("clo.status", retrievedData );
		 	getLogger().debug("Retrieved 'clo.status' = " + retrievedData );
		 }
		 else if( level.contains("lamp.power.actual")){
			 Abstract_Barco_LCDDLP_Connector connector = lampConfigurationDAO.getProjector().getLCDDLPConnector();
			 int[] data = connector.readData(lampConfigurationDAO.getProjector().getAddress(), Barco_LCDDLP_Constants.CMD_READ_LAMP_ACTUAL_POWER_LPS);
			 // Only a reply of exactly four elements is used, and only its fourth element is
			 // stored as the actual power. Any other reply leaves the setting untouched.
			 if( data != null && data.length == 4 ){
				lampConfigurationDAO.setSetting("lamp.power.actual", data[3] );
			 }
		 }

		else{
			//read this setting on original
			setSettingEnabled( "power.mode", true );
			// The "power.mode" setting is enabled only around this base-class read and is disabled
			// again once the call returns.
			super.readLampConfigSettings( lampConfigurationDAO, level );
			setSettingEnabled( "power.mode", false );
		}
	}

	@Override
	public void writeLampConfigSettings(
			LampConfigurationDataObject lampConfigurationDAO, String level) throws ConnectionException, ApplyException {
		if( level.contains("power.mode") ){
			getLogger().debug("lampPowerMode: "+lampConfigurationDAO.getLampPowerMode());
			int[] command = null;
			// Only the normal and economic modes map to a write command; any other mode fails
			// before the connector is touched.
			if( lampConfigurationDAO.getLampPowerMode() == LampConfigurationDataObject.LampPowerMode.NORMAL_MODE ){
				command = XLMConstants.CMD_WRITE_LAMP_POWER_NORMAL;
			}
			else if( lampConfigurationDAO.getLampPowerMode() == LampConfigurationDataObject.LampPowerMode.ECONOMIC_MODE ){
				command = XLMConstants.CMD_WRITE_LAMP_POWER_ECONOMIC;
			}
			else{
				throw new ApplyException("The lampPowerMode is not supported. Are you using latest XLM embedded software ?");
			}
			Abstract_Barco_LCDDLP_Connector connector = lampConfigurationDAO.getProjector().getLCDDLPConnector();
			connector.writeData( lampConfigurationDAO.getProjector().getAddress(), command );
		}
		else if( level.contains("clo.target")){

		 	Abstract_Barco_LCDDLP_Connector connector = lampConfigurationDAO.getProjector().getLCDDLPConnector();

			int target = lampConfigurationDAO.getCLOTarget();
			int[] data = new int[2];
			data[0] =  (0x000000FF & ( target >> 8 ));
			data[1] =  (0x000000FF &  (target ));

		 	connector.writeData(lampConfigurationDAO.getProjector().getAddress(),
					Barco_LCDDLP_Constants.CMD_WRITE_CLO_TARGET, data );

		}
		else if( isReadLevelForSetting(level, "clo.status" ) ) {
			getLogger().debug("Writing 'clo.status' = " + lampConfigurationDAO.getCLOStatus() );
			AbstractProjectorDataObject projector = lampConfigurationDAO.getProjector();

			Abstract_Barco_LCDDLP_Connector connector = getConnector(projector);
			try{
				int[] data = new int[1];
				// The CLO status is sent as a single-element data packet.
				data[0] =  lampConfigurationDAO.getCLOStatus();

				connector.writeData( lampConfigurationDAO.getProjector().getAddress(), Barco_LCDDLP_Constants.CMD_WRITE_CLO_STATUS, data);
			}
			catch (ConnectionException e) {
				// the error is only logged, not rethrown
				logSettingWriteError("clo.status", e);
			}
		}

		else{
			super.writeLampConfigSettings(lampConfigurationDAO, level);
		}
	}

	@Override
	public void writeLampSettings(LampDataObject lampDataDAO, String level) throws ConnectionException, ApplyException {
		// Adds no XLM-specific handling and simply uses the base-class write.
		super.writeLampSettings(lampDataDAO, level);
	}

	/**
	 * Reads the actual lamp power from 'lps.power.actual'
	 */
	public void readLampSettings(LampDataObject lampDataDAO, String level) throws ConnectionException {
		// Holds the most recent read failure, so later values are still read after one fails. If
		// several reads fail, only the last error is thrown.
		ConnectionException error = null;

		if (lampDataDAO == null) {
			return;
		}
		Abstract_Barco_LCDDLP_Connector connector = getConnector(lampDataDAO.getProjector());

		// The "powers.that.be" substring also triggers both power reads, besides the matching
		// per-setting level.
		if (isReadLevelForSetting(level, "lamp.power.actual") || level.contains("powers.that.be")) {
			try {
				// Reads the actual power from "lps.power.actual" rather than from the
				// "lamp.power.actual" key that selects this branch.
				int actualPower = connector.readUnsignedInt(lampDataDAO.getProjector().getAddress(), "lps.power.actual");
				lampDataDAO.setActualPower(actualPower);
			} catch (ConnectionException e) {
				logSettingReadError("lamp actual power (from lps)", e);
				error = e;
			}
		}
		if (isReadLevelForSetting(level, "lamp.power.nominal") || level.contains("powers.that.be")) {
			try {
				int nomPower = connector.readUnsignedInt(lampDataDAO.getProjector().getAddress(), "lamp.power.nominal");
				lampDataDAO.setNominalPower(nomPower);
			} catch (ConnectionException e) {
				logSettingReadError("lamp nominal power", e);
				error = e;
			}
		}
		if (isReadLevelForSetting(level, "lamp.runtime")) {
			try {
				// Integer division truncates, so 7199 seconds is stored as 1 hour.
				int lrtValue = connector.readUnsignedInt(lampDataDAO.getProjector().getAddress(), "lamp.runtime");
				//convert value from seconds to hours
				lampDataDAO.setLampRuntime(lrtValue/3600);
			} catch (ConnectionException e) {
				logSettingReadError("lamp runtime", e);
				error = e;
			}
		}
		if (isReadLevelForSetting(level, "lamp.runtime.max")) {
			try {
				int lrtMaxValue = connector.readUnsignedInt(lampDataDAO.getProjector().getAddress(), "lamp.runtime.max");
				//convert value from seconds to hours
				lampDataDAO.setRuntimeMax(lrtMaxValue/3600);
			} catch (ConnectionException e) {
				logSettingReadError("lamp max runtime", e);
				error = e;
			}
		}
		if (isReadLevelForSetting(level, "lamp.strikes")) {
			try {
				int strikesValue = connector.readUnsignedInt(lampDataDAO.getProjector().getAddress(), "lamp.strikes");
				lampDataDAO.setStrikes(strikesValue);
			} catch (ConnectionException e) {
				logSettingReadError("lamp strikes", e);
				error = e;
			}
		}
		if (isReadLevelForSetting(level, "lamp.serial.number")) {
			try {
				// Serial and article numbers are read as C strings through dedicated command
				// constants rather than named keys.
				String serialNumber = connector.readCString(lampDataDAO.getProjector().getAddress(), Barco_LCDDLP_Constants.CMD_READ_LAMP_SERIAL_NUMBER);
				lampDataDAO.setSerialNumber(serialNumber) ;

			} catch (ConnectionException e) {
				logSettingReadError("lamp serial nr", e);
				error = e;
			}
		}
		if (isReadLevelForSetting(level, "lamp.article.number")) {
			try {
				String artNumber = connector.readCString(lampDataDAO.getProjector().getAddress(), Barco_LCDDLP_Constants.CMD_READ_LAMP_ARTICLE_NUMBER);
				lampDataDAO.setArticleNumber( artNumber );
			} catch (ConnectionException e) {
				logSettingReadError("lamp article nr", e);
				error = e;
			}
		}
		if (error != null) {
			throw error;
		}
	}

}
