/*
 * Reads or writes one lamp-related projector setting per call. Lamp configuration (power mode,
 * lamp power, lamp selection, altitude and power on/off) goes through a
 * LampConfigurationDataObject, and per-lamp status and hours through a LampDataObject. Each read
 * or write method builds an RLMWCommand, takes the first substring match on the level and sends
 * through the projector's RLMWConnector. After the branch, it logs and rethrows any captured
 * ConnectionException. Levels that match no branch throw IllegalStateException before any command
 * is sent, and the level-support check and the after-cool status read throw IllegalStateException
 * on every call.
 */
package com.ralletor.plugin.projector.rlmw.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.rlmw.comm.RLMWCommand;
import com.ralletor.plugin.projector.rlmw.comm.RLMWConnector;
import com.ralletor.plugin.projector.rlmw.dao.RLMWProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject;
import com.ralletor.ptoolset.core.data.dao.LampDataObject;
import com.ralletor.ptoolset.core.readwriter.LampReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;

/**
 * read write adapter for lamp of RLM projector
 */
public class RLMWLampReadWriter extends LampReadWriter {
	/**
	 * Throws IllegalStateException for any argument instead of returning a result.
	 */
	public boolean isLevelSupported(String level) {
		throw new IllegalStateException("NYI");
	}

	/**
	 * read selected data from configuration-dao
	 * @param lampConfigurationDAO data object for RLM projector
	 * @param level the target level to read selected additional settings like lamp mode
	 * @throws ConnectionException if read failed
	 */
	public void readLampConfigSettings(LampConfigurationDataObject lampConfigurationDAO, String level) throws ConnectionException {
		// Captures a connection failure from the chosen branch so it can be logged with the level
		// and rethrown after the if chain.
		ConnectionException error = null;

		RLMWCommand rlmwCommand = new RLMWCommand();
		rlmwCommand.setData("?");
		RLMWConnector connector = (RLMWConnector) getConnector(lampConfigurationDAO.getProjector());

		// The key lamp.power.mode maps to the projector command lamp.mode, lamps.mode to lamps and
		// high.altitude to altitude, while lamp.pwr keeps its name. Every reply is stored as a
		// String, not parsed.
		if (level.contains("lamp.power.mode")) {
			try {
				rlmwCommand.setCommand("lamp.mode");
				rlmwCommand = connector.send(rlmwCommand);
				String retrievedValue = rlmwCommand.getReceivedData();
				lampConfigurationDAO.setSetting("lamp.power.mode", retrievedValue);
			}
			catch (ConnectionException e) {
				error = e;
			}
		}
		else if (level.contains("lamp.pwr")) {
			try {
				rlmwCommand.setCommand("lamp.pwr");
				rlmwCommand = connector.send(rlmwCommand);
				String retrievedValue = rlmwCommand.getReceivedData();
				lampConfigurationDAO.setSetting("lamp.pwr", retrievedValue);
			}
			catch (ConnectionException e) {
				error = e;
			}
		}
		else if (level.contains("lamps.mode")) {
			try {
				rlmwCommand.setCommand("lamps");
				rlmwCommand = connector.send(rlmwCommand);
				// strip surrounding whitespace from the response
				String retrievedValue = rlmwCommand.getReceivedData().trim();
				// Only this configuration reply is trimmed; the others are stored exactly as
				// received.
				lampConfigurationDAO.setSetting("lamps.mode", retrievedValue);
			}
			catch (ConnectionException e) {
				error = e;
			}
		}
		else if (level.contains("high.altitude")) {
			try {
				rlmwCommand.setCommand("altitude");
				rlmwCommand = connector.send(rlmwCommand);
				String retrievedValue = rlmwCommand.getReceivedData();
				lampConfigurationDAO.setSetting("high.altitude", retrievedValue);
			}
			catch (ConnectionException e) {
				error = e;
			}
		}
		else
			throw new IllegalStateException("read settings for '"+level+"' is not supported.");


		if ( error != null )
		{
			logSettingReadError("Error while reading data for '"+level+"'", error);
			throw error;
		}
	}

	/**
	 * write selected settings to the configuration of a rlmw projector
	 * @param lampConfigurationDAO data object for RLM projector
	 * @param level the target level to write selected additional settings like lamp mode
	 * @throws ConnectionException if write failed
	 */
	public void writeLampConfigSettings(LampConfigurationDataObject lampConfigurationDAO, String level)
			throws ConnectionException, ApplyException {
		ConnectionException error = null;

		// No "?" is set here: three branches set "= " plus the stored value, and lamp.pwr does the
		// same, while the status branch sends its command without setting any data.
		RLMWCommand rlmwCommand = new RLMWCommand();
		RLMWConnector connector = (RLMWConnector) getConnector(lampConfigurationDAO.getProjector());

		if (level.contains("lamp.power.mode")) {
			try {
				rlmwCommand.setCommand("lamp.mode");
				rlmwCommand.setData("= "+ lampConfigurationDAO.getSetting("lamp.power.mode"));
				rlmwCommand = connector.send(rlmwCommand);
			}
			catch (ConnectionException e) {
				error = e;
			}
		}
		else if (level.contains("lamps.mode")) {
			try {
				rlmwCommand.setCommand("lamps");
				rlmwCommand.setData("= "+ lampConfigurationDAO.getSetting("lamps.mode"));
				rlmwCommand = connector.send(rlmwCommand);
			}
			catch (ConnectionException e) {
				error = e;
			}
		}
		else if (level.contains("high.altitude")) {
			try {
				rlmwCommand.setCommand("altitude");
				rlmwCommand.setData("= "+ lampConfigurationDAO.getSetting("high.altitude"));
				rlmwCommand = connector.send(rlmwCommand);
			}
			catch (ConnectionException e) {
				error = e;
			}
		}
		else if (level.contains("lamp.pwr")) {
			try {
				rlmwCommand.setCommand("lamp.pwr");
				rlmwCommand.setData("= "+ lampConfigurationDAO.getSetting("lamp.pwr"));
				rlmwCommand = connector.send(rlmwCommand);
			}
			catch (ConnectionException e) {
				error = e;
			}
		}
		else if (level.contains("status")) {
			try {
				// The comparison is exact and case-sensitive: any other status, such as "OFF" or
				// "on", sends power.off.
				if (lampConfigurationDAO.getSetting("status").equals("ON")) {
					rlmwCommand.setCommand("power.on");
				} else {
					rlmwCommand.setCommand("power.off");
				}
				rlmwCommand = connector.send(rlmwCommand);
			}
			catch (ConnectionException e) {
				error = e;
			}
		}
		else
			throw new IllegalStateException("write settings for '"+level+"' is not supported.");


		// A write failure goes through the same logSettingReadError hook as a read, then is
		// rethrown.
		if ( error != null )
		{
			logSettingReadError("Error while setting data for '"+level+"'", error);
			throw error;
		}
	}

	/**
	 * read selected data from lampdao
	 * @param lampDAO data object for rlmw projector
	 * @param level the target level to read selected additional settings like lamp-hours
	 * @throws ConnectionException if read failed
	 */
	public void readLampSettings(LampDataObject lampDAO, String level) throws ConnectionException {
		ConnectionException error = null;

		RLMWCommand rlmwCommand = new RLMWCommand();
		rlmwCommand.setData("?");
		RLMWConnector connector = (RLMWConnector) getConnector(lampDAO.getProjector());

		// The two stat replies are trimmed and parsed to int, so surrounding whitespace is
		// accepted. A non-numeric reply throws NumberFormatException outside the
		// ConnectionException catch. The hours replies are stored as untrimmed Strings.
		if (level.contains("lamp1.stat")) {
			try {
				rlmwCommand.setCommand("lamp1.stat");
				rlmwCommand = connector.send(rlmwCommand);
				// strip surrounding whitespace from the response
				String retrievedValue = rlmwCommand.getReceivedData().trim();
				final int data = new Integer(retrievedValue);
				lampDAO.setSetting("lamp1.stat", data);
			}
			catch (ConnectionException e) {
				error = e;
			}
		}
		else if (level.contains("lamp2.stat")) {
			try {
				rlmwCommand.setCommand("lamp2.stat");
				rlmwCommand = connector.send(rlmwCommand);
				// strip surrounding whitespace from the response
				String retrievedValue = rlmwCommand.getReceivedData().trim();
				final int data = new Integer(retrievedValue);
				lampDAO.setSetting("lamp2.stat", data);
			}
			catch (ConnectionException e) {
				error = e;
			}
		}
		else if (level.contains("lamp1.hours")) {
			try {
				rlmwCommand.setCommand("lamp1.hours");
				rlmwCommand = connector.send(rlmwCommand);
				String retrievedValue = rlmwCommand.getReceivedData();
				lampDAO.setSetting("lamp1.hours", retrievedValue);
			}
			catch (ConnectionException e) {
				error = e;
			}
		}
		else if (level.contains("lamp2.hours")) {
			try {
				rlmwCommand.setCommand("lamp2.hours");
				rlmwCommand = connector.send(rlmwCommand);
				String retrievedValue = rlmwCommand.getReceivedData();
				lampDAO.setSetting("lamp2.hours", retrievedValue);
			}
			catch (ConnectionException e) {
				error = e;
			}
		}
		else
			throw new IllegalStateException("read settings for '"+level+"' is not supported.");


		if ( error != null )
		{
			logSettingReadError("Error while reading data for '"+level+"'", error);
			throw error;
		}

	}

	/**
	 * write selected settings to the dao of a RLM projector
	 * @param lampDAO data object for RLM projector
	 * @param level the target level to write selected additional settings like lamp-hours
	 * @throws ConnectionException if write failed
	 */
	public void writeLampSettings(LampDataObject lampDAO, String level)
			throws ConnectionException, ApplyException {
		ConnectionException error = null;

		RLMWCommand rlmwCommand = new RLMWCommand();
		RLMWConnector connector = (RLMWConnector) getConnector(lampDAO.getProjector());

		// Only lamp hours are handled here, and the stored hours value itself is never sent. A
		// reset command goes out only when the value equals "reset.the.lamp"; otherwise the branch
		// sends nothing and the method returns normally.
		if (level.contains("lamp1.hours")) {
			String value = lampDAO.getSetting("lamp1.hours");
			if (value.equals("reset.the.lamp")) {
				try {
					rlmwCommand.setCommand("lamp1.reset");
					// The reply to the reset is neither kept nor checked; only a thrown
					// ConnectionException marks a failure.
					connector.send(rlmwCommand);
				}
				catch (ConnectionException e) {
					error = e;
				}
			}
		}
		else if (level.contains("lamp2.hours")) {
			String value = lampDAO.getSetting("lamp2.hours");
			if (value.equals("reset.the.lamp")) {
				try {
					rlmwCommand.setCommand("lamp2.reset");
					connector.send(rlmwCommand);
				}
				catch (ConnectionException e) {
					error = e;
				}
			}
		}
		else
			throw new IllegalStateException("write settings for '"+level+"' is not supported.");


		if ( error != null )
		{
			logSettingReadError("Error while setting data for '"+level+"'", error);
			throw error;
		}
	}

	/**
	 *  reading the aftercooling status is not yet supported
	 */
	public int readAfterCoolStatus(RLMWProjectorDataObject projector) throws ConnectionException, Exception {
		// Throws on every call, so the declared int is never returned.
		throw new IllegalStateException("Not yet supported.");
	}

}
