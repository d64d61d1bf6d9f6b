/*
 * Reads and writes lamp settings of an Elephant projector, one setting per call. The config
 * methods cover power mode, lamp power, lamps mode and altitude, and the lamp methods cover
 * status, hours and lamp reset. Each of these four methods takes the first branch whose key is
 * contained in the level and builds a command whose device name may differ from the key. It sends
 * that command over the connector for the data object's projector. A ConnectionException is kept
 * until the end, then logged and rethrown, while an unmatched level throws IllegalStateException;
 * the level check and the after-cool read always throw.
 */
package com.ralletor.plugin.projector.elephant.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.elephant.comm.ElephantCommand;
import com.ralletor.plugin.projector.elephant.comm.ElephantConnector;
import com.ralletor.plugin.projector.elephant.dao.ElephantProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject;
import com.ralletor.ptoolset.core.data.dao.LampDataObject;
import com.ralletor.ptoolset.core.readwriter.LampReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;

public class ElephantLampReadWriter extends LampReadWriter
{

	public boolean isLevelSupported(String level)
	{
		// Always throws, so this gives callers no way to ask which levels the methods below
		// accept.
		throw new IllegalStateException("NYI");
	}

	public int readAfterCoolStatus(ElephantProjectorDataObject projector) throws ConnectionException, Exception
	{
		// Always throws; no after-cool status is requested from the device.
		throw new IllegalStateException("Not yet supported.");
	}

	public void readLampConfigSettings(LampConfigurationDataObject lampConfigurationDAO, String level) throws ConnectionException
	{

		ConnectionException error = null;
		ElephantCommand elephantCommand = new ElephantCommand();
		// Every read here sends the query data "?" and takes the reply from the command returned
		// by send.
		elephantCommand.setData("?");
		ElephantConnector connector = (ElephantConnector) getConnector(lampConfigurationDAO.getProjector());

		// setting "lamp.power.mode"
		if (level.contains("lamp.power.mode"))
		{
			try
			{
				// The key lamp.power.mode maps to the device command "lamp.mode"; it is tested
				// before lamp.pwr, although neither key contains the other.
				elephantCommand.setCommand("lamp.mode");
				elephantCommand = connector.send(elephantCommand);

				String retrievedValue = elephantCommand.getReceivedData();
				lampConfigurationDAO.setSetting("lamp.power.mode", retrievedValue);

			}
			catch (ConnectionException e)
			{
				error = e;
			}
		}
		else if (level.contains("lamp.pwr"))
		{
			try
			{
				elephantCommand.setCommand("lamp.pwr");
				elephantCommand = connector.send(elephantCommand);

				String retrievedValue = elephantCommand.getReceivedData();
				lampConfigurationDAO.setSetting("lamp.pwr", retrievedValue);

			}
			catch (ConnectionException e)
			{
				error = e;
			}
		}

		else if (level.contains("lamps.mode"))
		{
			try
			{
				// lamps.mode is read with command "lamps" and high.altitude below with "altitude";
				// both replies are stored as raw strings.
				elephantCommand.setCommand("lamps");
				elephantCommand = connector.send(elephantCommand);

				String retrievedValue = elephantCommand.getReceivedData();
				lampConfigurationDAO.setSetting("lamps.mode", retrievedValue);

			}
			catch (ConnectionException e)
			{
				error = e;
			}
		}

		else if (level.contains("high.altitude"))
		{

			try
			{
				elephantCommand.setCommand("altitude");
				elephantCommand = connector.send(elephantCommand);

				String retrievedValue = elephantCommand.getReceivedData();
				lampConfigurationDAO.setSetting("high.altitude", retrievedValue);

			}
			catch (ConnectionException e)
			{
				error = e;
			}
		}

		else
		{
			// Unmatched levels throw before anything is sent, without the log entry used for send
			// failures.
			throw new IllegalStateException("read settings for '" + level + "' is not supported.");

		}
		if (error != null)
		{
			logSettingReadError("Error while reading data for '" + level + "'", error);
			throw error;
		}
	}

	public void writeLampConfigSettings(LampConfigurationDataObject lampConfigurationDAO, String level) throws ConnectionException, ApplyException
	{

		ConnectionException error = null;
		// No "?" is set here because every branch below sets its own "= value" data before
		// sending.
		ElephantCommand elephantCommand = new ElephantCommand();
		ElephantConnector connector = (ElephantConnector) getConnector(lampConfigurationDAO.getProjector());

		// setting "lamp.power.mode"
		if (level.contains("lamp.power.mode"))
		{
			try
			{
				elephantCommand.setCommand("lamp.mode");
				elephantCommand.setData("= " + lampConfigurationDAO.getSetting("lamp.power.mode"));
				elephantCommand = connector.send(elephantCommand);
			}
			catch (ConnectionException e)
			{
				error = e;
			}
		}
		else if (level.contains("lamps.mode"))
		{
			try
			{
				elephantCommand.setCommand("lamps");
				elephantCommand.setData("= " + lampConfigurationDAO.getSetting("lamps.mode"));
				elephantCommand = connector.send(elephantCommand);
			}
			catch (ConnectionException e)
			{
				error = e;
			}
		}

		else if (level.contains("high.altitude"))
		{

			try
			{
				elephantCommand.setCommand("altitude");
				elephantCommand.setData("= " + lampConfigurationDAO.getSetting("high.altitude"));
				elephantCommand = connector.send(elephantCommand);
			}
			catch (ConnectionException e)
			{
				error = e;
			}
		}

		else if (level.contains("lamp.pwr"))
		{
			try
			{
				elephantCommand.setCommand("lamp.pwr");
				elephantCommand.setData("= " + lampConfigurationDAO.getSetting("lamp.pwr"));
				elephantCommand = connector.send(elephantCommand);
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

	public void readLampSettings(LampDataObject lampDAO, String level) throws ConnectionException
	{

		ConnectionException error = null;
		ElephantCommand elephantCommand = new ElephantCommand();
		elephantCommand.setData("?");
		ElephantConnector connector = (ElephantConnector) getConnector(lampDAO.getProjector());

		// setting lamp1.stat
		if (level.contains("lamp1.stat"))
		{
			try
			{
				// The two status branches use the same query flow but convert the reply to an int
				// before storing it.
				elephantCommand.setCommand("lamp1.stat");
				elephantCommand = connector.send(elephantCommand);

				String retrievedValue = null;
				if (elephantCommand.getReceivedData() != null)
				{
					// A null reply leaves retrievedValue null, so the status stays 0; otherwise
					// surrounding whitespace is trimmed before parsing.
					retrievedValue = elephantCommand.getReceivedData().trim();
				}
				int data = 0;
				if (retrievedValue != null)
				{
					// Parses the trimmed reply as a decimal int, so " 3\r\n" becomes 3; an empty
					// or non-numeric reply throws NumberFormatException, which the catch below
					// does not handle and which leaves the method before setSetting.
					data = new Integer(retrievedValue).intValue();
				}
				// Status is stored as an int, whereas the hours branches below store the reply
				// string unchanged.
				lampDAO.setSetting("lamp1.stat", data);

			}
			catch (ConnectionException e)
			{
				error = e;
			}
		}
		else if (level.contains("lamp2.stat"))
		{
			try
			{
				elephantCommand.setCommand("lamp2.stat");
				elephantCommand = connector.send(elephantCommand);

				String retrievedValue = null;
				if (elephantCommand.getReceivedData() != null)
				{
					retrievedValue = elephantCommand.getReceivedData().trim();
				}
				int data = 0;
				if (retrievedValue != null)
				{
					data = new Integer(retrievedValue).intValue();
				}
				lampDAO.setSetting("lamp2.stat", data);

			}
			catch (ConnectionException e)
			{
				error = e;
			}
		}

		else if (level.contains("lamp1.hours"))
		{
			try
			{
				elephantCommand.setCommand("lamp1.hours");
				elephantCommand = connector.send(elephantCommand);

				String retrievedValue = elephantCommand.getReceivedData();
				lampDAO.setSetting("lamp1.hours", retrievedValue);

			}
			catch (ConnectionException e)
			{
				error = e;
			}
		}

		else if (level.contains("lamp2.hours"))
		{
			try
			{
				elephantCommand.setCommand("lamp2.hours");
				elephantCommand = connector.send(elephantCommand);

				String retrievedValue = elephantCommand.getReceivedData();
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

	public void writeLampSettings(LampDataObject lampDAO, String level) throws ConnectionException, ApplyException
	{

		ConnectionException error = null;
		ElephantCommand elephantCommand = new ElephantCommand();
		// In this method the command gets only a name and no data before a reset is sent.
		ElephantConnector connector = (ElephantConnector) getConnector(lampDAO.getProjector());

		if (level.contains("lamp1.hours"))
		{
			String value = lampDAO.getSetting("lamp1.hours");
			// Only the marker value "reset.the.lamp" causes a send, of lamp1.reset; any other
			// stored hours value returns without contacting the projector, and the hour count
			// itself is never written.
			if (value.equals("reset.the.lamp"))
			{
				try
				{
					elephantCommand.setCommand("lamp1.reset");
					connector.send(elephantCommand);
				}
				catch (ConnectionException e)
				{
					error = e;
				}
			}
		}
		else if (level.contains("lamp2.hours"))
		{
			String value = lampDAO.getSetting("lamp2.hours");
			if (value.equals("reset.the.lamp"))
			{
				try
				{
					// The same marker check applies to the second lamp, which sends lamp2.reset.
					elephantCommand.setCommand("lamp2.reset");
					connector.send(elephantCommand);
				}
				catch (ConnectionException e)
				{
					error = e;
				}
			}
		}
		else
		{
			throw new IllegalStateException("write settings for '" + level + "' is not supported.");
		}
		if (error != null)
		{
			// A failed reset is logged with the level and rethrown; when the stored value was not
			// the marker, error is still null and the method simply returns.
			logSettingReadError("Error while setting data for '" + level + "'", error);
			throw error;
		}
	}
}
