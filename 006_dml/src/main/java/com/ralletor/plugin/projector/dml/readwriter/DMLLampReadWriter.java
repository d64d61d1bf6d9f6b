/*
 * Reads and writes lamp settings on a DML projector through a Barco LCD/DLP connector, handling a
 * few settings itself and leaving the rest to LampReadWriter. A setting is read or written only
 * when the level string selects it. When one setting fails on the connection, the failure is
 * logged and kept in a local variable, the other settings are still handled, and the kept failure
 * is thrown at the end. Before the operation mode is written or the lamp is switched on,
 * readAfterCoolStatus is called: a positive remaining time aborts with ApplyException, while a
 * failure to read it is only logged.
 */
package com.ralletor.plugin.projector.dml.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.dml.DMLConstants;
import com.ralletor.plugin.projector.dml.dao.DMLDataObject;
import com.ralletor.plugin.projector.dml.dao.DMLLampConfigurationDataObject;
import com.ralletor.plugin.projector.dml.dao.DMLLampDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject;
import com.ralletor.ptoolset.core.data.dao.LampDataObject;
import com.ralletor.ptoolset.core.readwriter.LampReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Command;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Constants;
import com.ralletor.toolset.core.data.ValidationException;

import java.io.DataInputStream;

public class DMLLampReadWriter extends LampReadWriter {

	/**
	 * Read the lamp configuration settings from the projector. The operation
	 * mode is read here; on a refresh the superclass reads the rest.
	 * 
	 * @param dao
	 *            the lamp configuration to fill
	 * @param level
	 *            current settings level
	 */
	@Override
	public void readLampConfigSettings(LampConfigurationDataObject dao, String level) throws ConnectionException {

		// With no data object, or with a connection that is not OK, the method returns without
		// reading and without throwing.
		if (dao == null || !dao.getProjector().isDeviceConnectionOK()) {
			return;
		}
		// The operation-mode failure is kept here so that a refresh can still run the superclass
		// read before the failure is thrown.
		ConnectionException error = null;
		if (dao != null && dao instanceof DMLLampConfigurationDataObject) {
			DMLLampConfigurationDataObject lampConfig = (DMLLampConfigurationDataObject) dao;
			Abstract_Barco_LCDDLP_Connector connector = this.getConnector(lampConfig.getProjector());
			int projAddress = lampConfig.getProjector().getAddress();

			if (isReadLevelForSetting(level, "operation.mode")) {
				try {
					int[] result = connector.readData(projAddress, Barco_LCDDLP_Constants.CMD_READ_LAMP_OPERATIONMODE);
					// A null or empty response is turned into a ConnectionException so it is
					// logged and kept like any other connection failure; the first value in the
					// response is the operation mode.
					if (result == null || result.length == 0) {
						throw new ConnectionException("no data returned");
					}
					int opMode = result[0];
					lampConfig.setOperationMode(opMode);
				} catch (ValidationException e) {
					logErrorMsg("Received operation mode seems invalid", e);
				} catch (ConnectionException e) {
					logSettingReadError("operation mode", e);
					error = e;
				}
			}
			// This is a substring test, so any level that contains "dao.refresh" also reads the
			// superclass settings.
			if (level.contains("dao.refresh")) {
				super.readLampConfigSettings(dao, level);
			}
			if (error != null) {
				throw error;
			}

		}

	}

	/**
	 * Write the lamp configuration settings to the projector. The operation
	 * mode is written here; the aftercool status is checked before switching
	 * and the superclass writes the rest.
	 * 
	 * @param dao
	 *            the lamp configuration to write
	 * @param level
	 *            current settings level
	 */
	@Override
	public void writeLampConfigSettings(LampConfigurationDataObject dao, String level) throws ConnectionException, ApplyException {
		ConnectionException error = null;
		if (dao != null && dao instanceof DMLLampConfigurationDataObject) {
			DMLLampConfigurationDataObject lampConfig = (DMLLampConfigurationDataObject) dao;
			// The cast requires the projector to be a DMLDataObject, because readAfterCoolStatus
			// only accepts that type; any other type throws ClassCastException.
			DMLDataObject projector = (DMLDataObject) lampConfig.getProjector();
			Abstract_Barco_LCDDLP_Connector connector = this.getConnector(lampConfig.getProjector());
			int projAddress = lampConfig.getProjector().getAddress();
			if (isApplyLevelForSetting(level, "operation.mode")) {
				try {
					// The ApplyException thrown for a busy aftercool is passed on to the caller,
					// so the operation-mode write does not go ahead while aftercool is running.
					int aftercool = this.readAfterCoolStatus(projector);
					if (aftercool > 0) {
						ApplyException e = new ApplyException("Aftercool is busy. Cannot switch lamp configuration.");
						logSettingWriteError("lamp configuration", e);
						throw e;
					}
				} catch (ApplyException e) {
					throw e;
				} catch (Exception e) {
					this.getLogger().error("Cannot read aftercool before switching lamp configuration: " + e.getMessage(), e);
				}
				try {
					int[] cmdBytes = Barco_LCDDLP_Constants.CMD_WRITE_LAMP_OPERATIONMODE;
					// Two values are sent: the operation mode to set, then 0xff.
					int[] dataBytes = new int[2];
					dataBytes[0] = lampConfig.getOperationMode();
					dataBytes[1] = 0xff;
					connector.writeData(projAddress, cmdBytes, dataBytes);
				} catch (ConnectionException e) {
					logSettingReadError("operation mode", e);
					error = e;
				}
			}
			// This aftercool check is the same guard, and it applies only when the lamp
			// is being switched on.
			if (isApplyLevelForSetting(level, "status") && dao.isStatusOn()) {
				try {
					int aftercool = this.readAfterCoolStatus(projector);
					if (aftercool > 0) {
						ApplyException e = new ApplyException("Aftercool is busy. Lamp cannot be switched on.");
						logSettingWriteError("lamp on", e);
						throw e;
					}
				} catch (ApplyException e) {
					throw e;
				} catch (Exception e) {
					this.getLogger().error("Cannot read aftercool before switching lamp on: " + e.getMessage(), e);
				}
			}
			// The superclass writes its settings even when the operation-mode write has failed,
			// and that failure is thrown afterwards. An ApplyException from the superclass reaches
			// the caller first.
			super.writeLampConfigSettings(dao, level);
			if (error != null) {
				throw error;
			}
		}
	}

	/**
	 * Read the lamp settings from the projector: lamp on/off, powers,
	 * runtime, strikes, serial and article number, initial lumens and version
	 * 
	 * @param dao
	 *            the lamp to fill
	 * @param level
	 *            current settings level
	 */
	@Override
	public void readLampSettings(LampDataObject dao, String level) throws ConnectionException {

		// Each failure below overwrites this variable, so once every selected setting has been
		// tried, the last failure is the one thrown.
		ConnectionException error = null;
		if (dao == null || !(dao instanceof DMLLampDataObject)) {
			return;
		}
		DMLLampDataObject lamp = (DMLLampDataObject) dao;
		AbstractProjectorDataObject projector = lamp.getProjector();
		Abstract_Barco_LCDDLP_Connector connector = this.getConnector(projector);
		int projAddress = projector.getAddress();

		// Without a lamp number, dataBytes stays null and the reads below pass null as their data.
		// With one, it holds just that number.
		int[] dataBytes = null;
		if (lamp.hasLampNumber()) {
			dataBytes = new int[1];
			dataBytes[0] = lamp.getLampNumber();
		}

		if (isReadLevelForSetting(level, "lamp.power.on")) {
			try {
				long timeout = 30000;
				int[] actualData = connector.readData(projector.getAddress(), Barco_LCDDLP_Constants.CMD_READ_LAMP_ON, dataBytes, timeout);
				if (actualData == null) {
					throw new ConnectionException("Returned data is null");
				}
				// Any nonzero first value counts as on; for example, 2 sets the lamp on and 0 sets
				// it off.
				if (actualData[0] == 0) {
					dao.setLampOn(false);
				} else {
					dao.setLampOn(true);
				}
			} catch (ConnectionException e) {
				logSettingReadError("lamp on/off", e);
				error = e;
			}
		}
		// A level containing "powers.that.be" selects this power read and the two after it in a
		// single call.
		if (isReadLevelForSetting(level, "lps.power.actual") || level.contains("powers.that.be")) {
			try {
				// Unlike the other reads, this request calls getLampNumber whether or not
				// hasLampNumber is true, and it adds a second value of 1.
				int data[] = new int[2];
				data[0] = lamp.getLampNumber();
				data[1] = 1;
				Barco_LCDDLP_Command cmd = new Barco_LCDDLP_Command(projAddress, Barco_LCDDLP_Constants.CMD_READ_LAMP_ACTUAL_POWER, data);
				Barco_LCDDLP_Command resp = connector.sendAndReadCmd(cmd, true);
				if (resp != null) {
					resp.splitCommand(3);
					try {
						int actualPower = resp.getDataAsInt(4, true);
						dao.setLPSActualPower(actualPower);
					} catch (Exception e) {
						throw new ConnectionException("No response data");
					}
				} else {
					dao.setLPSActualPower(0);
				}
			} catch (ConnectionException e) {
				logSettingReadError("lps actual power", e);
				error = e;
			}
		}
		if (isReadLevelForSetting(level, "lamp.power.actual") || level.contains("powers.that.be")) {
			try {
				// The actual, nominal, runtime, strike and lumen values are read by setting name
				// with readUnsignedInt, while the strings below are read by command constant.
				int actualPower = connector.readUnsignedInt(projAddress, "lamp.power.actual", dataBytes);
				dao.setActualPower(actualPower);
			} catch (ConnectionException e) {
				logSettingReadError("lamp actual power", e);
				error = e;
			}
		}
		if (isReadLevelForSetting(level, "lamp.power.nominal") || level.contains("powers.that.be")) {
			try {
				int nomPower = connector.readUnsignedInt(projAddress, "lamp.power.nominal", dataBytes);
				dao.setNominalPower(nomPower);
			} catch (ConnectionException e) {
				logSettingReadError("lamp nominal power", e);
				error = e;
			}
		}
		if (isReadLevelForSetting(level, "lamp.runtime")) {
			try {
				int lrtValue = connector.readUnsignedInt(projAddress, "lamp.runtime", dataBytes);
				// Integer division by 3600 truncates; for example, a raw value of 7199 stores 1
				// and 3599 stores 0.
				dao.setLampRuntime(lrtValue / 3600);
			} catch (ConnectionException e) {
				logSettingReadError("lamp runtime", e);
				error = e;
			}
		}
		if (isReadLevelForSetting(level, "lamp.runtime.max")) {
			try {
				int lrtMaxValue = connector.readUnsignedInt(projAddress, "lamp.runtime.max", dataBytes);
				// The maximum runtime uses the same truncating division by 3600, so a raw value of
				// 36000 stores 10.
				dao.setRuntimeMax(lrtMaxValue / 3600);
			} catch (ConnectionException e) {
				logSettingReadError("lamp max runtime", e);
				error = e;
			}
		}
		if (isReadLevelForSetting(level, "lamp.strikes")) {
			try {
				int strikesValue = connector.readUnsignedInt(projAddress, "lamp.strikes", dataBytes);
				dao.setStrikes(strikesValue);
			} catch (ConnectionException e) {
				logSettingReadError("lamp strikes", e);
				error = e;
			}
		}
		if (isReadLevelForSetting(level, "lamp.serial.number")) {
			try {
				// The serial number, the article number and the version are each read as a C
				// string with the same optional lamp-number data.
				String serialNumber = connector.readCString(projAddress, Barco_LCDDLP_Constants.CMD_READ_LAMP_SERIAL_NUMBER, dataBytes);
				dao.setSerialNumber(serialNumber);
			} catch (ConnectionException e) {
				logSettingReadError("lamp serial nr", e);
				error = e;
			}
		}
		if (isReadLevelForSetting(level, "lamp.article.number")) {
			try {
				String artNumber = connector.readCString(projAddress, Barco_LCDDLP_Constants.CMD_READ_LAMP_ARTICLE_NUMBER, dataBytes);
				dao.setArticleNumber(artNumber);
			} catch (ConnectionException e) {
				logSettingReadError("lamp article nr", e);
				error = e;
			}
		}
		if (isReadLevelForSetting(level, "lamp.initial.lumens")) {
			try {
				int lumens = connector.readUnsignedInt(projAddress, "lamp.initial.lumens", dataBytes);
				dao.setInitialLumens(lumens);
			} catch (ConnectionException e) {
				logSettingReadError("lamp initial lumens", e);
				error = e;
			}
		}

		if (isReadLevelForSetting(level, "lamp.version")) {
			try {
				int[] cmdBytes = Barco_LCDDLP_Constants.CMD_READ_LAMP_VERSION;
				String s = connector.readCString(projAddress, cmdBytes, dataBytes);
				lamp.setVersion(s);
			} catch (ConnectionException e) {
				logSettingReadError("lamp version", e);
				error = e;
			}
		}

		// The last failure is thrown only after every selected setting has been attempted, so
		// values that were read successfully stay set on the data objects.
		if (error != null) {
			throw error;
		}

	}

	/**
	 * Write the lamp settings to the projector through the superclass
	 * 
	 * @param dao
	 *            the lamp to write
	 * @param level
	 *            current settings level
	 */
	@Override
	public void writeLampSettings(LampDataObject dao, String level) throws ConnectionException, ApplyException {
		// All the writing is done by the superclass. A ConnectionException is caught and thrown
		// again unchanged, an ApplyException goes straight to the caller, and a null dao returns
		// before the superclass is called.
		ConnectionException error = null;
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

	/**
	 * Checks if given setting is supported by the readwriter
	 * 
	 * @param level
	 *            the level of the setting
	 * @return true if supported, false if not
	 */
	@Override
	public boolean isLevelSupported(String level) {
		// These seven levels are supported here whatever the superclass says, and "dimming.value"
		// is never supported. Every other level is decided by the superclass, and all matches are
		// exact string comparisons.
		if (level.equals("lamp.runtime.auto.shutdown") || level.equals("lamp.runtime.message") || level.equals("lamp.runtime.warning") || level.equals("lamp.version") || level.equals("operation.mode") || level.equals("lamp.article.number") || level.equals("lamp.serial.number")) {
			return true;
		} else if (level.equals("dimming.value")) {
			return false;
		}
		return super.isLevelSupported(level);
	}

	/**
	 * Reads the current aftercool status.
	 * 
	 * @param projector
	 *            the projector to get the status from
	 * @return the remaining aftercool time if the status is 1, otherwise 0
	 */
	public int readAfterCoolStatus(DMLDataObject projector) throws ConnectionException, Exception {
		// The response holds a one-byte signed status followed by a big-endian unsigned 16-bit
		// time. The time is returned only when the status is 1; for example, status 1 with time
		// 120 returns 120, and status 0 returns 0 whatever the time. With no answer the method
		// logs and returns 0, and the callers treat 0 as not busy.
		Abstract_Barco_LCDDLP_Connector connector = this.getConnector(projector);
		try {
			Barco_LCDDLP_Command cmd = new Barco_LCDDLP_Command(projector.getAddress(), DMLConstants.CMD_READ_AFTERCOOL_STATUS);
			Barco_LCDDLP_Command answer = connector.sendAndReadCmd(cmd, true);
			if (answer != null) {
				answer.splitCommand(DMLConstants.CMD_READ_AFTERCOOL_STATUS);
				DataInputStream is = answer.getDataAsStream();
				int status = is.readByte();
				int time = is.readUnsignedShort();
				is.close();
				if (status == 1) {
					return time;
				} else {
					return 0;
				}
			} else {
				this.getLogger().error("Received no answer for aftercool status request.");
				return 0;
			}
		} catch (Exception e) {
			this.logSettingReadError("aftercool status", e);
			throw (e);
		}
	}

}
