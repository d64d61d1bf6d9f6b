/*
 * Reads and writes a projector's lamp settings over its LCD/DLP connector, one named level per
 * call. The two configuration methods cover power mode, dimming, high altitude, lamp status and
 * runtimes on a LIONLampConfigurationDataObject, and act on the first level in their chain that
 * matches. readLampSettings fills a LIONLampDataObject and tests every level on its own, so one
 * call can fill several fields. Its read failures are logged and kept, so later reads still run
 * before the last caught error is thrown. Writing lamp data, some module reads and unlisted
 * support checks are passed to LampReadWriter.
 */
package com.ralletor.plugin.projector.lion.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.lion.LIONConstants;
import com.ralletor.plugin.projector.lion.dao.LIONLampConfigurationDataObject;
import com.ralletor.plugin.projector.lion.dao.LIONLampDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject;
import com.ralletor.ptoolset.core.data.dao.LampDataObject;
import com.ralletor.ptoolset.core.readwriter.LampReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Command;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Constants;
import com.ralletor.toolset.core.comm.ReadTimeoutException;

/**
 * Lamp reader/writer for this projector family, layered over the generic LampReadWriter.
 */
public class LIONLampReadWriter extends LampReadWriter
{

	/**
	 * Reads one configuration level and stores it on the data object; nothing here catches
	 * connector exceptions, so they propagate straight to the caller.
	 */
	@Override
	public void readLampConfigSettings(LampConfigurationDataObject lampConfigurationDAO, String level) throws ConnectionException
	{
		// Other configuration types are skipped silently, and the later casts to
		// LIONLampConfigurationDataObject depend on this check.
		if (lampConfigurationDAO == null || !(lampConfigurationDAO instanceof LIONLampConfigurationDataObject))
		{
			return;
		}
		ConnectionException error = null;
		Abstract_Barco_LCDDLP_Connector connector = getConnector(lampConfigurationDAO.getProjector());
		int projAddress = lampConfigurationDAO.getProjector().getAddress();

		int[] result = null;
		// The branches form an else-if chain, so each call reads only the first level that
		// isReadLevelForSetting accepts.
		if (isReadLevelForSetting(level, "power.mode"))
		{
			getLogger().debug("Reading Lamp Power");
			result = connector.readData(projAddress, LIONConstants.CMD_READ_LAMP_POWER_MODE);
			int returnValue = result[0];
			// Codes other than 1, 2 and 6 keep this NORMAL_MODE default; for example, a reply of 3
			// is stored as NORMAL_MODE.
			LampConfigurationDataObject.LampPowerMode mode = LampConfigurationDataObject.LampPowerMode.NORMAL_MODE;
			if (returnValue == 1)
			{
				mode = LampConfigurationDataObject.LampPowerMode.NORMAL_MODE;
			}
			else if (returnValue == 2)
			{
				mode = LampConfigurationDataObject.LampPowerMode.ECONOMIC_MODE;
			}
			else if (returnValue == 6)
			{
				mode = LampConfigurationDataObject.LampPowerMode.CLO_MODE;
			}
			lampConfigurationDAO.setLampPowerMode(mode);
		}
		else if (isReadLevelForSetting(level, "dimming.value"))
		{
			getLogger().debug("Reading Lamp Dimming");
			result = connector.readData(projAddress, LIONConstants.CMD_READ_LAMP_DIMMING);
			lampConfigurationDAO.setLampDimmingValue(result[0]);
		}
		else if (isReadLevelForSetting(level, "high.altitude"))
		{
			getLogger().debug("Reading Lamp High Altitude");
			boolean result2 = connector.readBoolean(projAddress, LIONConstants.CMD_READ_LAMP_HIGH_ALTITUDE);
			((LIONLampConfigurationDataObject) lampConfigurationDAO).setInHighAltitude(result2);
		}
		else if (isReadLevelForSetting(level, "status"))
		{
			getLogger().debug("Reading Lamp Status");
			boolean isLamp01On = connector.readBoolean(projAddress, LIONConstants.CMD_READ_LAMP_01_STATUS);
			((LIONLampConfigurationDataObject) lampConfigurationDAO).setLamp01Status(isLamp01On);
		}
		else if (isReadLevelForSetting(level, "lamp.max.runtime"))
		{
			getLogger().debug("Reading Lamp Max Runtime");
			// lamp number 1
			int[] data = new int[1];
			// Lamp number 1 is sent as the single data byte, so the maximum runtime is read for
			// that lamp.
			data[0] = 1;
			int runtimeMaxValue = connector.readUnsignedInt(projAddress, "lamp.runtime.max",
					data);
			((LIONLampConfigurationDataObject) lampConfigurationDAO)
					.setLamp01MaxRuntime(runtimeMaxValue);
		}
		else if (isReadLevelForSetting(level, "lamp.runtime"))
		{
			getLogger().debug("Reading Lamp Runtime");
			// Same lamp-1 request as the max runtime branch, here for the current runtime.
			int[] data = new int[1];
			data[0] = 1;
			int runtimeMaxValue = connector.readUnsignedInt(projAddress, "lamp.runtime", data);
			((LIONLampConfigurationDataObject) lampConfigurationDAO).setLamp01Runtime(runtimeMaxValue);
		}
		else if (isReadLevelForSetting(level, "lamp.power.on"))
		{
			getLogger().debug("Reading Lamp Power On");
			// Asks a new LIONReadWriter to read the "standby" level for the projector; nothing is
			// stored on the configuration object in this branch.
			LIONReadWriter rw = new LIONReadWriter();
			rw.readSettings(lampConfigurationDAO.getProjector(), "standby");
		}
		else
		{
			// Unhandled levels are only logged and do not raise an exception.
			getLogger().debug("Reading level '" + level + "' is not yet implemented for LION");
		}

		if (error != null)
		{
			throw error;
		}

	}

	/**
	 * Writes one configuration level. Connection errors from the mode, dimming and high altitude
	 * writes are logged and held until the end. A lamp OFF failure, or any lamp ON failure other
	 * than a read timeout, propagates at once.
	 */
	public void writeLampConfigSettings(LampConfigurationDataObject lampConfigurationDAO, String level)
			throws ConnectionException, ApplyException
	{
		ConnectionException e = null;
		if (lampConfigurationDAO == null || !(lampConfigurationDAO instanceof LIONLampConfigurationDataObject))
		{
			return;
		}
		Abstract_Barco_LCDDLP_Connector connector = getConnector(lampConfigurationDAO.getProjector());
		int projAddress = lampConfigurationDAO.getProjector().getAddress();
		if (isApplyLevelForSetting(level, "status"))
		{
			// getStatus() has to return non-null here; any value other than "ON" sends the
			// lamps-off command.
			if (lampConfigurationDAO.getStatus().equals("ON"))
			{
				// Holding the connector's send/read lock keeps other commands off the connection
				// during the ON write and the standby polling that follows it.
				synchronized (connector.getSendAndReadCmdSynchronizeObject())
				{
					boolean bCheckForDeviceNotInStandby = false;
					ReadTimeoutException e1 = null;
					getLogger().debug("Writing lamp ON");
					try
					{
						connector.writeData(projAddress, LIONConstants.CMD_WRITE_LAMPS_AUTO_ON);
					}
					catch (ReadTimeoutException e2)
					{
						// A read timeout on lamp ON does not count as a failure yet; the
						// projector's standby state is polled to see whether it came out of
						// standby.
						bCheckForDeviceNotInStandby = true;
						e1 = e2;
					}
					if (bCheckForDeviceNotInStandby)
					{
						int iRetryCounter = 0;
						do
						{
							try
							{
								Thread.sleep(1000); // wait one second for new
								// information about the device
							}
							catch (InterruptedException ex)
							{
							}
							// Refreshes the projector's standby flag, which the loop condition
							// then reads back.
							lampConfigurationDAO.getProjector().checkDeviceInStandby();
							iRetryCounter++;
						}
						while (lampConfigurationDAO.getProjector().isDeviceInStandby() && iRetryCounter < 30); // 30s
						// timeout
						// for
						// wake
						// up
						if (lampConfigurationDAO.getProjector().isDeviceInStandby())
						{
							// The original timeout is kept for the final rethrow only when standby
							// persists after polling; if the device left standby, the timeout is
							// dropped.
							e = e1; // throw ReadTimeoutException if device is
							// still in standby
						}
					}
					getLogger().debug("Writing lamp ON finished: isDeviceInStandby=" + lampConfigurationDAO.getProjector().isDeviceInStandby());
				}
			}
			else
			{
				getLogger().debug("Writing lamp OFF");
				connector.writeData(projAddress, LIONConstants.CMD_WRITE_LAMPS_OFF);
			}
		}
		else if (isApplyLevelForSetting(level, "power.mode"))
		{
			getLogger().debug("Writing lamp power mode.");
			try
			{
				LampConfigurationDataObject.LampPowerMode mode = lampConfigurationDAO.getLampPowerMode();
				// Mirrors the read mapping: NORMAL_MODE sends 1, ECONOMIC_MODE 2, CLO_MODE 6; any
				// other mode, null included, sends 0.
				int modeByte = 0;
				if (mode == LampConfigurationDataObject.LampPowerMode.NORMAL_MODE)
				{
					modeByte = 1;
				}
				else if (mode == LampConfigurationDataObject.LampPowerMode.ECONOMIC_MODE)
				{
					modeByte = 2;
				}
				else if (mode == LampConfigurationDataObject.LampPowerMode.CLO_MODE)
				{
					modeByte = 6;
				}
				connector.writeSettingValue(projAddress, "power.mode", modeByte);
			}
			catch (ConnectionException e1)
			{
				logSettingWriteError("lamp power mode", e1);
				e = e1;
			}
		}
		else if (isApplyLevelForSetting(level, "dimming.value"))
		{
			getLogger().debug("Writing lamp dimming.");
			try
			{
				int dimmingValueToSet = lampConfigurationDAO.getLampDimmingValue();
                connector.writeSettingValue(projAddress, "dimming.value", dimmingValueToSet);
			}
			catch (ConnectionException e1)
			{
				logSettingWriteError("lamp dimming", e1);
				e = e1;
			}
		}
		else if (level.equals("high.altitude"))
		{
            getLogger().debug("Writing high altitude.");
            // This branch matches the level by exact string equality and takes its value from the
            // generic boolean setting "high.altitude" instead of a typed getter.
            boolean isInHighAltitude = lampConfigurationDAO.getSettingAsBoolean("high.altitude");
			try
			{

                connector.writeBoolean(projAddress, LIONConstants.CMD_WRITE_LAMP_HIGH_ALTITUDE,
						isInHighAltitude);
			}
			catch (ConnectionException e1)
			{
                logSettingWriteError("high altitude", e1);
                e = e1;
            }
		}
		else
		{
			getLogger().debug("Writing level '" + level + "' is not yet implemented for LION");
		}

		if (e != null)
		{
			throw e;
		}
	}

	/**
	 * Each level block is checked on its own, so several reads can run in one call. A level
	 * containing "powers.that.be" triggers the LPS, actual and nominal power reads together.
	 */
	@Override
	public void readLampSettings(LampDataObject lampDAO, String level) throws ConnectionException
	{
		ConnectionException error = null;
		if (lampDAO == null || !(lampDAO instanceof LIONLampDataObject))
		{
			return;
		}

		LIONLampDataObject lamp = (LIONLampDataObject) lampDAO;
		AbstractProjectorDataObject projector = lamp.getProjector();
		Abstract_Barco_LCDDLP_Connector connector = getConnector(projector);
		int projAddress = projector.getAddress();

		int dataBytes[] = null;
		// Without a lamp number, dataBytes stays null and is passed as-is to the connector reads
		// below.
		if (lamp.hasLampNumber())
		{
			dataBytes = new int[1];
			dataBytes[0] = lamp.getLampNumber();
		}

		if (isReadLevelForSetting(level, "lamp.power.on"))
		{
			try
			{
				// Timeout of 30 * 1000 = 30000 ms passed to this one readData call.
				long timeout = 30 * 1000L;
				int[] actualData = connector.readData(projector.getAddress(),
						Barco_LCDDLP_Constants.CMD_READ_LAMP_ON, dataBytes, timeout);
				if (actualData == null)
				{
					throw new ConnectionException("Returned data is null");
				}
				else
				{
					// Any nonzero first value counts as lamp on; only 0 means off.
					if (actualData[0] == 0)
					{
						lampDAO.setLampOn(false);
					}
					else
					{
						lampDAO.setLampOn(true);
					}
				}
			}
			catch (ConnectionException e)
			{
				logSettingReadError("lamp on/off", e);
				error = e;
			}
		}

		if (isReadLevelForSetting(level, "lps.power.actual") || (level.contains("powers.that.be")))
		{
			try
			{
				int data[] = new int[2];
				data[0] = lamp.getLampNumber();
				// The request carries the lamp number followed by mode 1, built directly into a
				// command instead of a named connector read.
				data[1] = 1; // mode

				Barco_LCDDLP_Command cmd = new Barco_LCDDLP_Command(projAddress,
						Barco_LCDDLP_Constants.CMD_READ_LAMP_ACTUAL_POWER, data);
				Barco_LCDDLP_Command resp = connector.sendAndReadCmd(cmd, true);
				if (resp != null)
				{
					resp.splitCommand(4);
					try
					{
						int actualPower = resp.getDataAsInt(4, true);
						lampDAO.setLPSActualPower(actualPower);
					}
					catch (Exception e)
					{
						// Any failure while decoding the reply becomes a ConnectionException, so
						// the outer handler logs and stores it like the other reads.
						throw new ConnectionException("No response data");
					}
				}
				else
				{
					// A null response records 0 power instead of an error.
					lampDAO.setLPSActualPower(0);
				}

			}
			catch (ConnectionException e)
			{
				logSettingReadError("lps actual power", e);
				error = e;
			}

		}

		if (isReadLevelForSetting(level, "lamp.power.actual") || (level.contains("powers.that.be")))
		{
			try
			{
				int actualPower = connector.readUnsignedInt(projAddress,
						"lamp.power.actual", dataBytes);
				lampDAO.setActualPower(actualPower);
			}
			catch (ConnectionException e)
			{
				logSettingReadError("lamp actual power", e);
				error = e;
			}
		}

		if (isReadLevelForSetting(level, "lamp.power.nominal") || (level.contains("powers.that.be")))
		{
			try
			{
				int nomPower = connector.readUnsignedInt(projAddress, "lamp.power.nominal",
						dataBytes);
				lampDAO.setNominalPower(nomPower);
			}
			catch (ConnectionException e)
			{
				logSettingReadError("lamp nominal power", e);
				error = e;
			}
		}

		if (isReadLevelForSetting(level, "lamp.runtime"))
		{
			try
			{
				int lrtValue = connector.readUnsignedInt(projAddress, "lamp.runtime", dataBytes);
				lampDAO.setLampRuntime(lrtValue);
			}
			catch (ConnectionException e)
			{
				logSettingReadError("lamp runtime", e);
				error = e;
			}
		}

		if (isReadLevelForSetting(level, "lamp.runtime.max"))
		{
			try
			{
				int lrtMaxValue = connector.readUnsignedInt(projAddress, "lamp.runtime.max",
						dataBytes);
				lampDAO.setRuntimeMax(lrtMaxValue);
			}
			catch (ConnectionException e)
			{
				logSettingReadError("lamp max runtime", e);
				error = e;
			}
		}

		if (isReadLevelForSetting(level, "lamp.strikes"))
		{
			try
			{
				int strikesValue = connector.readUnsignedInt(projAddress, "lamp.strikes",
						dataBytes);
				lampDAO.setStrikes(strikesValue);
			}
			catch (ConnectionException e)
			{
				logSettingReadError("lamp strikes", e);
				error = e;
			}
		}

		if (isReadLevelForSetting(level, "lamp.serial.number"))
		{
			try
			{
				String serialNumber = connector.readCString(projAddress,
						Barco_LCDDLP_Constants.CMD_READ_LAMP_SERIAL_NUMBER, dataBytes);
				lampDAO.setSerialNumber(serialNumber);
			}
			catch (ConnectionException e)
			{
				logSettingReadError("lamp serial nr", e);
				error = e;
			}
		}

		if (isReadLevelForSetting(level, "lamp.article.number"))
		{
			try
			{
				String artNumber = connector.readCString(projAddress,
						Barco_LCDDLP_Constants.CMD_READ_LAMP_ARTICLE_NUMBER, dataBytes);
				lampDAO.setArticleNumber(artNumber);
			}
			catch (ConnectionException e)
			{
				logSettingReadError("lamp article nr", e);
				error = e;
			}
		}

		if (isReadLevelForSetting(level, "lamp.initial.lumens"))
		{
			try
			{
				int lumens = connector.readUnsignedInt(projAddress, "lamp.initial.lumens",
						dataBytes);
				lampDAO.setInitialLumens(lumens);
			}
			catch (ConnectionException e)
			{
				logSettingReadError("lamp initial lumens", e);
				error = e;
			}
		}

		if (isReadLevelForSetting(level, "lamp.version"))
		{
			try
			{
				int[] cmdBytes = Barco_LCDDLP_Constants.CMD_READ_LAMP_VERSION;
				String s = connector.readCString(projAddress, cmdBytes, dataBytes);
				lamp.setVersion(s);
			}
			catch (ConnectionException e)
			{
				logSettingReadError("lamp version", e);
				error = e;
			}
		}

		if (isReadLevelForSetting(level, "lamp.module.article.number"))
		{
			// Module article and serial numbers are read by the base LampReadWriter; an exception
			// from it is not caught here and ends the method before any stored error is rethrown.
			super.readLampSettings(lampDAO, "lamp.module.article.number");
		}
		if (isReadLevelForSetting(level, "lamp.module.serial.number"))
		{
			super.readLampSettings(lampDAO, "lamp.module.serial.number");
		}

		// Only the last stored failure is thrown, after every requested read has been attempted.
		if (error != null)
		{
			throw error;
		}
	}

	@Override
	public void writeLampSettings(LampDataObject dao, String level) throws ConnectionException, ApplyException
	{
		if (dao == null)
		{
			return;
		}
		try
		{
			// All writing is left to LampReadWriter; a null data object returns before it is
			// reached.
			super.writeLampSettings(dao, level);
		}
		catch (ConnectionException e)
		{
			throw e;
		}
	}

	@Override
	public boolean isLevelSupported(String level)
	{
		boolean isSupported = false;
		// Levels in this list are reported as supported without asking the base class; others get
		// the base class answer, and any unsupported level is logged.
		if (level.equals("lamp.runtime.auto.shutdown") || level.equals("lamp.runtime.message")
				|| level.equals("lamp.runtime.warning") || level.equals("lamp.version")
				|| level.equals("lamp.serial.number") || level.equals("lamp.article.number")
				|| level.equals("high.altitude") || level.equals("lamp.max.runtime"))
		{
			isSupported = true;
		}
		else
		{
			// call super implementation if not within list above
			isSupported = super.isLevelSupported(level);
		}
		if (!isSupported)
		{
		    getLogger().debug("The level '" + level + "' is not supported.");
		}
		return isSupported;
	}
}
