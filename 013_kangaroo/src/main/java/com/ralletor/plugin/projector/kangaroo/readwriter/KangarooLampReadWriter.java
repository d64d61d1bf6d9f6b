/*
 * Reads and writes lamp configuration and per-lamp settings of a Kangaroo projector by sending
 * short text commands through the projector's KangarooConnector. Each read or write method picks
 * one branch from the level string, builds a single KangarooCommand and sends it. For reads, the
 * reply and the command code go to ReadWriterUtil.splitResponse, and the result is stored in the
 * data object under the key that chose the branch. A ConnectionException inside a branch is held
 * until after the branch, then logged and rethrown, while an unrecognised level throws
 * IllegalStateException without sending anything.
 */
package com.ralletor.plugin.projector.kangaroo.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.kangaroo.comm.KangarooCommand;
import com.ralletor.plugin.projector.kangaroo.comm.KangarooConnector;
import com.ralletor.plugin.projector.kangaroo.dao.KangarooProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject;
import com.ralletor.ptoolset.core.data.dao.LampDataObject;
import com.ralletor.ptoolset.core.readwriter.LampReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;

public class KangarooLampReadWriter extends LampReadWriter
{

	/**
	 * Checks if the given plug-in supports a certain data type/level. Not yet implemented.
	 * 
	 * @param level to be checked.
	 * @return never returns, always throws.
	 */
	@Override
	public boolean isLevelSupported(String level)
	{
		throw new IllegalStateException("NYI");
	}

	/**
	 * Lamp configuration: checks the indicated dataObject field and queries for
	 * the information.
	 * 
	 * @param lampConfigurationDAO
	 * @param level
	 * @throws ConnectionException
	 */
	@Override
	public void readLampConfigSettings(LampConfigurationDataObject lampConfigurationDAO, String level) throws ConnectionException
	{
		// Holds a failure from the chosen branch so logging and rethrowing happen once, after the
		// if-chain, instead of inside every branch.
		ConnectionException error = null;
		KangarooCommand command = new KangarooCommand();

		// The connector is looked up before the level is checked, so this lookup also runs for
		// levels that end in IllegalStateException.
		KangarooConnector connector = (KangarooConnector) getConnector(lampConfigurationDAO.getProjector());

		// Matching uses contains, so the level only has to include the key somewhere, and the
		// first key found in this order wins; for example "x.lamp.power.mode" takes this branch
		// and sends LM.
		if (level.contains("lamp.power.mode"))
		{
			try
			{
				String retrievedValue;

				command.setCommand("LM");
				// The command returned by send carries the reply, so the variable is reassigned
				// before getReceivedData is read.
				command = connector.send(command);
				retrievedValue = command.getReceivedData();

				// The command code is passed with the raw reply so splitResponse can separate the
				// value from it; the result is stored without further change.
				retrievedValue = ReadWriterUtil.splitResponse("LM", retrievedValue);
				lampConfigurationDAO.setSetting("lamp.power.mode", retrievedValue);

			}
			catch (ConnectionException e)
			{
				error = e;
			}
		}
		else
		if (level.contains("lamps.select"))
		{
			try
			{
				String retrievedValue;

				command.setCommand("LS");
				command = connector.send(command);
				// Only this branch trims the reply before splitting; the other reads pass the
				// received data as it is.
				retrievedValue = command.getReceivedData().trim();

				retrievedValue = ReadWriterUtil.splitResponse("LS", retrievedValue);
				lampConfigurationDAO.setSetting("lamps.select", retrievedValue);

			}
			catch (ConnectionException e)
			{
				error = e;
			}
		}
		else
		if (level.contains("lamp.standby.mode"))
		{
			try
			{
				String retrievedValue;

				command.setCommand("STBY");
				command = connector.send(command);
				retrievedValue = command.getReceivedData();

				retrievedValue = ReadWriterUtil.splitResponse("STBY", retrievedValue);
				lampConfigurationDAO.setSetting("lamp.standby.mode", retrievedValue);

			}
			catch (ConnectionException e)
			{
				error = e;
			}
		}
		else
		if (level.contains("lamps.relay"))
		{
			try
			{
				String retrievedValue;

				command.setCommand("LR");
				command = connector.send(command);
				retrievedValue = command.getReceivedData();

				retrievedValue = ReadWriterUtil.splitResponse("LR", retrievedValue);
				lampConfigurationDAO.setSetting("lamps.relay", retrievedValue);

			}
			catch (ConnectionException e)
			{
				error = e;
			}
		}
		else
		{
			// Nothing has been sent yet, so an unsupported level leaves the projector and the data
			// object untouched.
			throw new IllegalStateException("read settings for '" + level + "' is not supported.");
		}

		if (error != null)
		{
			logSettingReadError("Error while reading data for '" + level + "'", error);
			// The original ConnectionException object is rethrown after logging; a failed branch
			// never updates its setting.
			throw error;
		}
	}

	/**
	 * Checks the indicated dataObject field and set the information to the target.
	 * 
	 * @param lampConfigurationDAO
	 * @param level
	 * @throws ConnectionException
	 * @throws ApplyException
	 */
	@Override
	public void writeLampConfigSettings(LampConfigurationDataObject lampConfigurationDAO, String level) throws ConnectionException, ApplyException
	{
		ConnectionException error = null;
		KangarooCommand command = new KangarooCommand();

		KangarooConnector connector = (KangarooConnector) getConnector(lampConfigurationDAO.getProjector());

		if (level.contains("lamp.power.mode"))
		{
			try
			{
				command.setCommand("LM");
				// The value sent is the string the data object holds under the same key, passed as
				// the command's data next to the code.
				command.setData(lampConfigurationDAO.getSetting("lamp.power.mode"));
				// The reply is not inspected, so a write fails only through a ConnectionException,
				// not because of what the projector answers.
				command = connector.send(command);
			}
			catch (ConnectionException e)
			{
				error = e;
			}
		}
		else
		if (level.contains("lamps.select"))
		{
			try
			{
				command.setCommand("LS");
				command.setData(lampConfigurationDAO.getSetting("lamps.select"));
				command = connector.send(command);
			}
			catch (ConnectionException e)
			{
				error = e;
			}
		}
		else
		if (level.contains("lamp.standby.mode"))
		{
			try
			{
				command.setCommand("STBY");
				command.setData(lampConfigurationDAO.getSetting("lamp.standby.mode"));
				command = connector.send(command);
			}
			catch (ConnectionException e)
			{
				error = e;
			}
		}
		else
		if (level.contains("lamps.relay"))
		{
			try
			{
				command.setCommand("LR");
				command.setData(lampConfigurationDAO.getSetting("lamps.relay"));
				command = connector.send(command);
			}
			catch (ConnectionException e)
			{
				error = e;
			}
		}
		else if (level.contains("status"))
		{
			// '!' switches the lamp on, '"' switches it off
			String onOffValue = "\"";
			// The comparison is exact and case-sensitive: "ON" selects '!', and any other value,
			// such as "on" or "OFF", keeps the off character.
			if (lampConfigurationDAO.getSetting("status").equals("ON"))
				onOffValue = "!";

			try
			{
				// Here the on/off character itself is the command code and no data is set, unlike
				// the other writes.
				command.setCommand(onOffValue);
				command = connector.send(command);
			}
			catch (ConnectionException e)
			{
				error = e;
			}
		}
		else
		{
			throw new IllegalStateException("write settings for '" + level + "' is not supported.");
		}

		if (error != null)
		{
			logSettingReadError("Error while setting data for '" + level + "'", error);
			throw error;
		}
	}

	/**
	 * Lamp settings: checks the indicated dataObject field and queries for
	 * the information.
	 * 
	 * @param lampDAO
	 * @param level
	 * @throws ConnectionException
	 */
	@Override
	public void readLampSettings(LampDataObject lampDAO, String level) throws ConnectionException
	{
		ConnectionException error = null;
		KangarooCommand command = new KangarooCommand();

		KangarooConnector connector = (KangarooConnector) getConnector(lampDAO.getProjector());

		// Same contains-based selection as the configuration reads, limited to the two lamp-hour
		// keys, each with its own query code.
		if (level.contains("lamp1.hours"))
		{
			try
			{
				String retrievedValue;

				command.setCommand("vLE1L");
				command = connector.send(command);
				retrievedValue = command.getReceivedData();

				retrievedValue = ReadWriterUtil.splitResponse("vLE1L", retrievedValue);
				// The split value is stored as a string; no numeric parsing of the hours happens
				// here.
				lampDAO.setSetting("lamp1.hours", retrievedValue);
			}
			catch (ConnectionException e)
			{
				error = e;
			}
		}
		else
		if (level.contains("lamp2.hours"))
		{
			try
			{
				String retrievedValue;

				command.setCommand("vLE2L");
				command = connector.send(command);
				retrievedValue = command.getReceivedData();

				retrievedValue = ReadWriterUtil.splitResponse("vLE2L", retrievedValue);
				lampDAO.setSetting("lamp2.hours", retrievedValue);
			}
			catch (ConnectionException e)
			{
				error = e;
			}
		}
		else
		{
			throw new IllegalStateException("read settings for '" + level + "' is not supported.");
		}

		if (error != null)
		{
			logSettingReadError("Error while reading data for '" + level + "'", error);
			throw error;
		}
	}

	/**
	 * Resetting the lamp hours is not supported; the request is only logged.
	 * 
	 * @param lampDAO
	 * @param level
	 * @throws ConnectionException
	 * @throws ApplyException
	 */
	@Override
	public void writeLampSettings(LampDataObject lampDAO, String level) throws ConnectionException, ApplyException
	{
		// Both lamp-hour levels send nothing and leave the data object as it is, so the call
		// returns normally with no effect.
		if (level.contains("lamp1.hours"))
		{
			getLogger().debug("Reset lamp not supported");
		}
		else
		if (level.contains("lamp2.hours"))
		{
			getLogger().debug("Reset lamp not supported");
		}
		else
		{
			// Any other level throws without logging.
			throw new IllegalStateException("write settings for '" + level + "' is not supported.");
		}
	}

	/**
	 * Reading the after cool status is not yet supported.
	 * @param projector
	 * @return never returns, always throws.
	 * @throws ConnectionException
	 * @throws Exception
	 */
	public int readAfterCoolStatus(KangarooProjectorDataObject projector) throws ConnectionException, Exception
	{
		// Every call throws, so no status value is ever returned.
		throw new IllegalStateException("Not yet supported.");
	}

}
