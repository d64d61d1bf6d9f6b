/*
 * Reads and applies SLM-specific lamp settings through a Barco LCD/DLP connector, and passes any
 * level it does not handle to the LampReadWriter superclass. Each read or write method checks the
 * DAO type, takes the connector and address from the DAO's projector, and then runs the branches
 * that match the level string. A connection failure inside a branch is logged and kept in a local
 * variable, and it is thrown only after the method's remaining branches have run. The static block
 * registers "slm.lamp.runtime" as a 4-byte setting so that readUnsignedInt can read it by name.
 */
package com.ralletor.plugin.projector.slm.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.slm.SLMConstants;
import com.ralletor.plugin.projector.slm.dao.SLMLampConfigurationDataObject;
import com.ralletor.plugin.projector.slm.dao.SLMLampDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject;
import com.ralletor.ptoolset.core.data.dao.LampDataObject;
import com.ralletor.ptoolset.core.readwriter.LampReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_CommandMap;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Constants;
import com.ralletor.toolset.core.data.ValidationException;

public class SLMLampReadWriter extends LampReadWriter {

	static {
		// set correct data types and data length
		Barco_LCDDLP_CommandMap.addSettingCommand(
				"slm.lamp.runtime",
				SLMConstants.CMD_SLM_READ_LAMP_RUN_TIME, null, 4);
	}

	@Override
	public void readLampConfigSettings(LampConfigurationDataObject dao,
			String level) throws ConnectionException {

		// Holds the most recent connection failure; a later failing branch overwrites it, so only
		// the last failure reaches the caller.
		ConnectionException error = null;
		// A null DAO, or one that is not an SLM lamp configuration, makes the method return
		// without reading anything or throwing.
		if (dao == null || !(dao instanceof SLMLampConfigurationDataObject)) {
			return;
		}
		SLMLampConfigurationDataObject lampConfig = (SLMLampConfigurationDataObject) dao;
		Abstract_Barco_LCDDLP_Connector connector = getConnector(lampConfig
				.getProjector());
		int projAddress = lampConfig.getProjector().getAddress();

		// The operation mode check does not depend on "dao.refresh", so it can run for any level
		// string.
		if (isReadLevelForSetting(level,
				"operation.mode")) {
			// read lamp operation mode
			getLogger().debug(
					"Specific SLM reading lamp settings for '" + level + "'.");
			try {
				int[] result = connector.readData(projAddress,
						Barco_LCDDLP_Constants.CMD_READ_LAMP_OPERATIONMODE);
				// extract expected response, to be minimal 1 byte
				if (result == null || result.length == 0) {
					throw new ConnectionException("no data returned");
				}
				// Only the first byte is used as the mode; any further bytes are ignored.
				int opMode = result[0];
				lampConfig.setOperationMode(opMode);
			} catch (ValidationException e) {
				// A ValidationException is only logged and does not set error, so it never makes
				// the method throw.
				logErrorMsg("Received operation mode seems invalid", e);
			} catch (ConnectionException e) {
				logSettingReadError("operation mode", e);
				error = e;
			}
		}
		
		// The status, power mode and generic reads run only when the level contains "dao.refresh";
		// without it, only the operation mode branch above can run.
		if (level.contains("dao.refresh")) {
			if (isReadLevelForSetting(level,
				"status")) {
				// read lamp status
				getLogger().debug("Specific SLM reading lamp settings for '"
						+ level + "' for '"+"status"+"'.");
				try {
					// read 1 byte only, as status is in first byte,
					// with a longer read timeout
					int[] actualData = connector.readData(projAddress,
							Barco_LCDDLP_Constants.CMD_READ_PROJECTOR_STATUS,
							null, 1, 15000);
	
					// A null response is treated as lamp off, and it is not recorded as an error.
					if (actualData == null) {
						getLogger().debug("----- Returned data is null");
						// data not found, so lamp is
						// disabled
						dao.setStatus("OFF");
						
					} else {
						// extract 1st bit
						boolean projectorIsON = (actualData[0] & 1) > 0;
						// Bit 0 of the first byte gives the on state, so 0x03 means on and 0x02
						// means off; the power mode is read only in the on case.
						if (projectorIsON) {
							dao.setStatus("ON");
							// also set top activity message in standby to false
							dao.getProjector().setDeviceInStandby(false);
							// The status is also copied onto the projector's own lamp
							// configuration DAO and its first lamp, which need not be the same
							// object as dao.
							dao.getProjector().getLampConfigurationDAO().setStatus("ON");
							// The lamp at index 0 may be absent, so it is null-checked before it
							// is switched.
							if (dao.getProjector().getLampConfigurationDAO().getLamp(0) != null) {
								dao.getProjector().getLampConfigurationDAO().getLamp(0).setLampOn(true);
							}
	
							// if lamp is on, read Normal/Economic mode
							error = getLampPowerMode(dao,level, error, connector,
									projAddress);
	
						} else {
							dao.setStatus("OFF");
							// also set top activity message in standby to true
							dao.getProjector().setDeviceInStandby(true);
							dao.getProjector().getLampConfigurationDAO().setStatus("OFF");
							if (dao.getProjector().getLampConfigurationDAO().getLamp(0) != null) {
								dao.getProjector().getLampConfigurationDAO().getLamp(0).setLampOn(false);
							}
						}
					}
				} catch (ConnectionException e) {
					logSettingReadError("lamp status", e);
					error = e;
				}
			} else if (isReadLevelForSetting(level,
					"power.mode")) {
				// This reads the power mode on its own, without reading the status first.
				error = getLampPowerMode(dao,level, error, connector, projAddress);
			} else {
				// generic reading of lamp settings
				getLogger().debug(
						"Generic reading lamp settings for '" + level + "'.");
				// The superclass handles refresh levels that match neither status nor power mode.
				super.readLampConfigSettings(dao, level);
			}
			
		}
		
		// This rethrows only after every matching branch has been attempted.
		if (error != null) {
			throw error;
		}
	}

	/**
	 * Returns the caller's error unchanged on success, or the new failure on error, so callers
	 * must assign the result back to their error variable. Bit 0 of the first byte selects
	 * NORMAL_MODE when it is set and ECONOMIC_MODE when it is clear.
	 */
	private ConnectionException getLampPowerMode(LampConfigurationDataObject dao,
			String level, ConnectionException error, Abstract_Barco_LCDDLP_Connector connector,
			int projAddress) {
		getLogger().debug(
				"Specific SLM reading lamp settings for '" + level + "' for '"
						+ "power.mode" + "'.");
		try {
			int[] actualData = connector.readData(projAddress,
					SLMConstants.CMD_SLM_LAMP_POWER_READ);

			if (actualData == null) {
				throw new ConnectionException("Returned data is null");
			}
			// extract 1st bit: this is for normal mode
			boolean normalModeIsOn = (actualData[0] & 1) > 0;
			if (normalModeIsOn) {
				dao.setLampPowerMode(LampConfigurationDataObject.LampPowerMode.NORMAL_MODE);
			} else {
				dao.setLampPowerMode(LampConfigurationDataObject.LampPowerMode.ECONOMIC_MODE);

			}
		} catch (ConnectionException e) {
			logSettingReadError("lamp power mode", e);
			error = e;
		}
		return error;
	}

	/**
	 * Unlike the read method, the branches here form an else-if chain, so at most one SLM-specific
	 * write runs per call.
	 */
	@Override
	public void writeLampConfigSettings(LampConfigurationDataObject dao,
			String level) throws ConnectionException, ApplyException {

		ConnectionException error = null;
		if (dao == null || !(dao instanceof SLMLampConfigurationDataObject)) {
			return;
		}

		SLMLampConfigurationDataObject lampConfig = (SLMLampConfigurationDataObject) dao;
		Abstract_Barco_LCDDLP_Connector connector = getConnector(lampConfig
				.getProjector());
		int projAddress = lampConfig.getProjector().getAddress();

		if (isApplyLevelForSetting(level,
				"operation.mode")) {
			// write lamp operation mode
			getLogger().debug(
					"Specific SLM lamp apply settings for '" + level + "'.");
			try {

				// The operation mode is sent followed by a fixed 0xFF byte.
				connector.writeData(
						projAddress,
						Barco_LCDDLP_Constants.CMD_WRITE_LAMP_OPERATIONMODE,
						new int[] { lampConfig.getOperationMode(), 0xFF });

			} catch (ConnectionException e) {
				logSettingReadError("Specific SLM operation mode.", e);
				error = e;
			}

		} else if (isApplyLevelForSetting(level,
				"increment.lamp.power.dimming")
				|| isApplyLevelForSetting(level,
						"decrement.lamp.power.dimming")) {
			// step lamp power dimming up or down
			getLogger().debug(
					"Specific SLM lamp apply settings for '" + level + "'.");
			try {

				int[] cmdBytes;
				// Only the exact string "increment.lamp.power.dimming" selects increment; any
				// other level that passed the check above gets the decrement command.
				if (level
						.equals("increment.lamp.power.dimming")) {
					cmdBytes = SLMConstants.CMD_SLM_LAMP_POWER_DIMMING_INCREMENT;
				} else {
					cmdBytes = SLMConstants.CMD_SLM_LAMP_POWER_DIMMING_DECREMENT;
				}

				connector.writeData(
						projAddress, cmdBytes);

				// wait a bit before reading back
				try {
	                // This pauses 100 ms before the read-back; an interruption is only logged, and
	                // the read still happens.
	                Thread.sleep(100);
                } catch (InterruptedException e) {
                	getLogger().error("Error trying to sleep.", e);
                }

				// after write, read new dimming value from projector
				int retrievedDimmingValue = connector.readUnsignedInt(projAddress,
						"dimming.value");
				getLogger().debug("retrievedDimmingValue: "+retrievedDimmingValue);
				// The DAO receives the value the projector reports after the step, not a value
				// computed locally.
				dao.setLampDimmingValue(retrievedDimmingValue );

			} catch (ConnectionException e) {
				logSettingReadError("Specific SLM dimming mode.", e);
				error = e;
			}

		} else if (isApplyLevelForSetting(level, "status")) {
			// switch projector on or off
			getLogger().debug(
					"Specific SLM lamp apply settings for '" + level + "'.");
			try {

				int[] commandBytes = null;
				// The DAO's status decides whether the ON or the OFF command is sent.
				if (dao.isStatusOn()) {
					commandBytes = Barco_LCDDLP_Constants.CMD_WRITE_PROJECTOR_ON;
				} else {
					commandBytes = Barco_LCDDLP_Constants.CMD_WRITE_PROJECTOR_OFF;
				}
				
				getLogger().debug("BEGIN toggling lamp status");

				// write setting
				connector.writeData(projAddress, commandBytes);

				try {
					// sleep for 35 seconds
					getLogger().debug("BEGIN sleeping");
	                // This blocks the calling thread for 35 × 1000 = 35000 ms after the command
	                // before the method returns.
	                Thread.sleep(35*1000);
	                getLogger().debug("END sleeping");
                } catch (InterruptedException e) {
                	getLogger().error("Error while sleeping.", e);
                }

				getLogger().debug("END toggling lamp status");

			} catch (ConnectionException e) {
				logSettingWriteError("Specific SLM lamp on/off.", e);
				error = e;
			}

		} else if (isApplyLevelForSetting(level,
				"power.mode")) {
			getLogger().debug(
					"Specific SLM lamp apply settings for '" + level + "'.");
			// A single data byte is sent: NORMAL_MODE → 0x01 and ECONOMIC_MODE → 0x00, which
			// matches bit 0 as read by getLampPowerMode.
			int[] dataToSend = new int[1];
			if (dao.getLampPowerMode().equals(LampConfigurationDataObject.LampPowerMode.NORMAL_MODE)) {
				dataToSend[0] = 0x01;
			} else if (dao.getLampPowerMode().equals(LampConfigurationDataObject.LampPowerMode.ECONOMIC_MODE)) {
				dataToSend[0] = 0x00;
			} else {
				getLogger().error("Unknown lamp power mode, only NORMAL_MODE and ECONOMIC_MODE are supported by SLM.");
			}
			
			// A connection failure here is thrown directly instead of going through error.
			connector.writeData(projAddress,
					SLMConstants.CMD_SLM_LAMP_POWER_WRITE, dataToSend);

		} else {
			// generic settings
			getLogger()
					.debug("Generic applying lamp settings for '" + level + "'.");
			super.writeLampConfigSettings(dao, level);
		}

		if (error != null) {
			throw error;
		}

	}

	@Override
	public void readLampSettings(LampDataObject dao, String level)
	        throws ConnectionException {

		ConnectionException error = null;
		if (dao == null || !(dao instanceof SLMLampDataObject)) {
			return;
		}
		SLMLampDataObject lamp = (SLMLampDataObject) dao;
		AbstractProjectorDataObject projector = lamp.getProjector();

		Abstract_Barco_LCDDLP_Connector connector = getConnector(projector);
		int projAddress = projector.getAddress();

		// The value is read by the setting name registered in the static block, as a 4-byte
		// unsigned value.
		if (isReadLevelForSetting(level, "lamp.runtime")) {
			// read lamp run time specific for SLM
			getLogger().debug(
					"Reading specific SLM lamp settings for '" + level + "'.");
			try {
				int runTime = connector.readUnsignedInt(projAddress,
						"slm.lamp.runtime");
				dao.setLampRuntime(runTime);
				getLogger().debug("lamp run time: " + runTime);
			} catch (ConnectionException e) {
				logSettingReadError("lamp runtime", e);
				error = e;
			}
		}

		// The else branch belongs only to this serial-number check, so a level that reads the
		// runtime above is also passed to the superclass unless it matches the serial number too.
		if (isReadLevelForSetting(level,
				"lamp.serial.number")) {
			getLogger().debug(
					"Should get lamp serial nbr");
			try {
				
				// The serial number is read as a Pascal string.
				String serialNumber = connector.readPascalString(projAddress,
						SLMConstants.CMD_SLM_LAMP_SERIAL_NUMBER_READ);
				dao.setSerialNumber(serialNumber);
				
			} catch (ConnectionException e) {
				logSettingReadError("lamp serial nr", e);
				error = e;
			}
			
		} else {
			// generic
			getLogger().debug(
					"No specific SLM readLampSettings for '" + level
							+ "', trying generic.");
			super.readLampSettings(dao, level);
		}

		if (error != null) {
			throw error;
		}

	}

	@Override
	public void writeLampSettings(LampDataObject dao, String level)
	        throws ConnectionException, ApplyException {
		ConnectionException error = null;
		// A null DAO is ignored; any other DAO is written entirely by the superclass, and its
		// ConnectionException is rethrown.
		if (dao == null) {
			return;
		}
		try {

			super.writeLampSettings(dao, level);

		} catch (ConnectionException e) {
			error = e;
		}

		if (error != null) {
			throw error;
		}
	}

	@Override
    public boolean isLevelSupported(String level) {
		boolean supported;
	    // The two dimming step levels and the serial number level are accepted here in addition to
	    // whatever the superclass supports.
	    if (level.equals("decrement.lamp.power.dimming") || level.equals("increment.lamp.power.dimming")) {
	    	supported = true;
	    } else if (level.equals("lamp.serial.number")) {
	    	supported = true;
	    } else {
	    	supported = super.isLevelSupported(level);
	    }
	    
	    return supported;
    }

}
