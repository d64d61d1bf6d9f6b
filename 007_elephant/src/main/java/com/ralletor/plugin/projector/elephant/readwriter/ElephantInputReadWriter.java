/*
 * Translates named input settings of an Elephant projector into text commands and back. Each call
 * handles one setting level: it picks the first branch in an if-else chain that matches the level
 * and sends the matching command over the connector for the data object's projector. A read stores
 * the reply in the data object, and a write sends the value already stored there. A
 * ConnectionException from the send is held until the chain ends, then logged with the level and
 * rethrown. A level that matches no branch ends in an IllegalStateException instead.
 */
package com.ralletor.plugin.projector.elephant.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.elephant.comm.ElephantCommand;
import com.ralletor.plugin.projector.elephant.comm.ElephantConnector;
import com.ralletor.plugin.projector.elephant.dao.ElephantInputDataObject;
import com.ralletor.ptoolset.core.readwriter.InputReadWriter;

public class ElephantInputReadWriter extends InputReadWriter
{
	/**
	 * Read input settings
	 */
	public void readInputSettings(ElephantInputDataObject elephantInputDAO, String level) throws ConnectionException
	{
		// Holds a send failure so that it can be logged once, together with the level, after the
		// branch chain has finished; it stays null when the send succeeds.
		ConnectionException error = null;
		ElephantCommand elephantCommand = new ElephantCommand();
		// A data part of "?" makes every command in this method a query; the branches below change
		// only the command name, never this data.
		elephantCommand.setData("?");
		// The connector comes from the data object's own projector and is cast, because send below
		// takes and returns ElephantCommand objects; a connector of any other type fails here with
		// ClassCastException before anything is sent.
		ElephantConnector connector = (ElephantConnector) getConnector(elephantInputDAO.getProjector());

		// Branches are tested with contains, in this order, and only the first match runs, so a
		// level that merely includes "h.total" inside a longer string still reads h.total; since
		// no key here is a substring of another, the order decides only for a level that names two
		// keys.
		if (level.contains("h.total"))
		{
			try
			{
				elephantCommand.setCommand("h.total");
				// send returns the command that carries the reply, so the variable is replaced and
				// the reply is read from the returned object rather than the one built above.
				elephantCommand = connector.send(elephantCommand);

				String retrievedValue = elephantCommand.getReceivedData();
				// The reply is stored exactly as received, without trimming or parsing, under the
				// same key that was matched in the level.
				elephantInputDAO.setSetting("h.total", retrievedValue);

			}
			catch (ConnectionException e)
			{
				error = e;
			}
		}

		// "h.phase"
		else if (level.contains("h.phase"))
		{
			try
			{
				elephantCommand.setCommand("h.phase");
				elephantCommand = connector.send(elephantCommand);

				String retrievedValue = elephantCommand.getReceivedData();
				elephantInputDAO.setSetting("h.phase", retrievedValue);

			}
			catch (ConnectionException e)
			{
				error = e;
			}
		}

		// "h.pos"
		else if (level.contains("h.pos"))
		{
			try
			{
				elephantCommand.setCommand("h.pos");
				elephantCommand = connector.send(elephantCommand);

				String retrievedValue = elephantCommand.getReceivedData();
				elephantInputDAO.setSetting("h.pos", retrievedValue);

			}
			catch (ConnectionException e)
			{
				error = e;
			}
		}

		// "v.pos"
		else if (level.contains("v.pos"))
		{
			try
			{
				elephantCommand.setCommand("v.pos");
				elephantCommand = connector.send(elephantCommand);

				String retrievedValue = elephantCommand.getReceivedData();
				elephantInputDAO.setSetting("v.pos", retrievedValue);

			}
			catch (ConnectionException e)
			{
				error = e;
			}
		}

		// "contrast"
		else if (level.contains("input.contrast"))
		{
			try
			{
				// For the picture settings the stored key and the device command differ:
				// input.contrast is sent as "contrast", and likewise brightness as "bright",
				// saturation as "saturat", sharpness as "sharp", tint as "tint" and noise
				// reduction as "nr".
				elephantCommand.setCommand("contrast");
				elephantCommand = connector.send(elephantCommand);

				String retrievedValue = elephantCommand.getReceivedData();
				elephantInputDAO.setSetting("input.contrast", retrievedValue);

			}
			catch (ConnectionException e)
			{
				error = e;
			}
		}

		// "bright"
		else if (level.contains("input.brightness"))
		{
			try
			{
				elephantCommand.setCommand("bright");
				elephantCommand = connector.send(elephantCommand);

				String retrievedValue = elephantCommand.getReceivedData();
				elephantInputDAO.setSetting("input.brightness", retrievedValue);

			}
			catch (ConnectionException e)
			{
				error = e;
			}
		}

		// "saturat"
		else if (level.contains("input.saturation"))
		{
			try
			{
				elephantCommand.setCommand("saturat");
				elephantCommand = connector.send(elephantCommand);

				String retrievedValue = elephantCommand.getReceivedData();
				elephantInputDAO.setSetting("input.saturation", retrievedValue);

			}
			catch (ConnectionException e)
			{
				error = e;
			}
		}

		// "sharp"
		else if (level.contains("input.sharpness"))
		{
			try
			{
				elephantCommand.setCommand("sharp");
				elephantCommand = connector.send(elephantCommand);

				String retrievedValue = elephantCommand.getReceivedData();
				elephantInputDAO.setSetting("input.sharpness", retrievedValue);

			}
			catch (ConnectionException e)
			{
				error = e;
			}
		}

		// "tint"
		else if (level.contains("input.tint"))
		{
			try
			{
				elephantCommand.setCommand("tint");
				elephantCommand = connector.send(elephantCommand);

				String retrievedValue = elephantCommand.getReceivedData();
				elephantInputDAO.setSetting("input.tint", retrievedValue);

			}
			catch (ConnectionException e)
			{
				error = e;
			}
		}

		// "nr"
		else if (level.contains("input.noisereduction"))
		{
			try
			{
				elephantCommand.setCommand("nr");
				elephantCommand = connector.send(elephantCommand);

				String retrievedValue = elephantCommand.getReceivedData();
				elephantInputDAO.setSetting("input.noisereduction", retrievedValue);

			}
			catch (ConnectionException e)
			{
				error = e;
			}
		}

		// "red.offset"
		else if (level.contains("red.offset"))
		{
			try
			{
				// The colour offset and gain keys from here on, and dyna.cont, are sent to the
				// device under the same name as the stored key.
				elephantCommand.setCommand("red.offset");
				elephantCommand = connector.send(elephantCommand);

				String retrievedValue = elephantCommand.getReceivedData();
				elephantInputDAO.setSetting("red.offset", retrievedValue);

			}
			catch (ConnectionException e)
			{
				error = e;
			}
		}

		// "green.offset"
		else if (level.contains("green.offset"))
		{
			try
			{
				elephantCommand.setCommand("green.offset");
				elephantCommand = connector.send(elephantCommand);

				String retrievedValue = elephantCommand.getReceivedData();
				elephantInputDAO.setSetting("green.offset", retrievedValue);

			}
			catch (ConnectionException e)
			{
				error = e;
			}
		}

		// "blue.offset"
		else if (level.contains("blue.offset"))
		{
			try
			{
				elephantCommand.setCommand("blue.offset");
				elephantCommand = connector.send(elephantCommand);

				String retrievedValue = elephantCommand.getReceivedData();
				elephantInputDAO.setSetting("blue.offset", retrievedValue);

			}
			catch (ConnectionException e)
			{
				error = e;
			}
		}
		// "red.gain"
		else if (level.contains("red.gain"))
		{
			try
			{
				elephantCommand.setCommand("red.gain");
				elephantCommand = connector.send(elephantCommand);

				String retrievedValue = elephantCommand.getReceivedData();
				elephantInputDAO.setSetting("red.gain", retrievedValue);

			}
			catch (ConnectionException e)
			{
				error = e;
			}
		}
		// "green.gain"
		else if (level.contains("green.gain"))
		{
			try
			{
				elephantCommand.setCommand("green.gain");
				elephantCommand = connector.send(elephantCommand);

				String retrievedValue = elephantCommand.getReceivedData();
				elephantInputDAO.setSetting("green.gain", retrievedValue);

			}
			catch (ConnectionException e)
			{
				error = e;
			}
		}
		// "blue.gain"
		else if (level.contains("blue.gain"))
		{
			try
			{
				elephantCommand.setCommand("blue.gain");
				elephantCommand = connector.send(elephantCommand);

				String retrievedValue = elephantCommand.getReceivedData();
				elephantInputDAO.setSetting("blue.gain", retrievedValue);

			}
			catch (ConnectionException e)
			{
				error = e;
			}
		}
		// "dyna.cont"
		else if (level.contains("dyna.cont"))
		{
			try
			{
				elephantCommand.setCommand("dyna.cont");
				elephantCommand = connector.send(elephantCommand);

				String retrievedValue = elephantCommand.getReceivedData();
				elephantInputDAO.setSetting("dyna.cont", retrievedValue);

			}
			catch (ConnectionException e)
			{
				error = e;
			}
		}
		// "color.2space"
		else if (level.contains("color.2space"))
		{
			try
			{
				// The stored key is color.2space but the command sent is color.space2; the write
				// method uses the same pair, so both names must change together.
				elephantCommand.setCommand("color.space2");
				elephantCommand = connector.send(elephantCommand);

				String retrievedValue = elephantCommand.getReceivedData();
				elephantInputDAO.setSetting("color.2space", retrievedValue);

			}
			catch (ConnectionException e)
			{
				error = e;
			}
		}
		else
		{
			// A level matching none of the keys is logged and rejected with an unchecked
			// exception, so nothing is sent and the data object is left as it was.
			getLogger().error("level '" + level + "' is not yet supported for Elephant");
			throw new IllegalStateException("NYI");
		}
		// Only a ConnectionException can reach this point; any other exception from send or
		// setSetting has already left the method without this log entry.
		if (error != null)
		{
			logSettingReadError("Error while input settings for '" + level + "'", error);
			throw error;
		}
	}

	/**
	 * Write the Input Settings
	 */
	public void writeInputSettings(ElephantInputDataObject elephantInputDAO, String level) throws ConnectionException
	{
		// The flow matches the read method, but each branch sends "= " followed by the stored
		// value, so the "?" set below is overwritten in every branch before any send.
		ConnectionException error = null;
		ElephantCommand elephantCommand = new ElephantCommand();
		elephantCommand.setData("?");
		ElephantConnector connector = (ElephantConnector) getConnector(elephantInputDAO.getProjector());

		// Every branch except color.2space is chosen by the inherited isApplyLevelForSetting
		// rather than contains; the first branch that accepts the level wins, in the same order as
		// in the read method.
		if (isApplyLevelForSetting(level, "h.total"))
		{
			try
			{

				elephantCommand.setCommand("h.total");
				// The command data becomes "= " plus the stored string; for example, a stored
				// h.total of 1344 is sent with data "= 1344".
				elephantCommand.setData("= " + elephantInputDAO.getSetting("h.total"));
				elephantCommand = connector.send(elephantCommand);
			}
			catch (ConnectionException e)
			{
				error = e;
			}
		}
		// "h.phase"
		else if (isApplyLevelForSetting(level, "h.phase"))
		{
			try
			{

				elephantCommand.setCommand("h.phase");
				elephantCommand.setData("= " + elephantInputDAO.getSetting("h.phase"));
				elephantCommand = connector.send(elephantCommand);
			}
			catch (ConnectionException e)
			{
				error = e;
			}
		}

		// "h.pos"
		else if (isApplyLevelForSetting(level, "h.pos"))
		{
			try
			{

				elephantCommand.setCommand("h.pos");
				elephantCommand.setData("= " + elephantInputDAO.getSetting("h.pos"));
				elephantCommand = connector.send(elephantCommand);
			}
			catch (ConnectionException e)
			{
				error = e;
			}
		}

		// "v.pos"
		else if (isApplyLevelForSetting(level, "v.pos"))
		{
			try
			{

				elephantCommand.setCommand("v.pos");
				elephantCommand.setData("= " + elephantInputDAO.getSetting("v.pos"));
				elephantCommand = connector.send(elephantCommand);
			}
			catch (ConnectionException e)
			{
				error = e;
			}
		}

		// "contrast"
		else if (isApplyLevelForSetting(level, "input.contrast"))
		{
			try
			{

				// The command names mirror the read method, so the setting key input.contrast is
				// written with the device command "contrast", and the other picture settings below
				// follow the same mapping.
				elephantCommand.setCommand("contrast");
				elephantCommand.setData("= " + elephantInputDAO.getSetting("input.contrast"));
				elephantCommand = connector.send(elephantCommand);
			}
			catch (ConnectionException e)
			{
				error = e;
			}
		}

		// "bright"
		else if (isApplyLevelForSetting(level, "input.brightness"))
		{
			try
			{

				elephantCommand.setCommand("bright");
				elephantCommand.setData("= " + elephantInputDAO.getSetting("input.brightness"));
				elephantCommand = connector.send(elephantCommand);
			}
			catch (ConnectionException e)
			{
				error = e;
			}
		}

		// "saturat"
		else if (isApplyLevelForSetting(level, "input.saturation"))
		{
			try
			{

				elephantCommand.setCommand("saturat");
				elephantCommand.setData("= " + elephantInputDAO.getSetting("input.saturation"));
				elephantCommand = connector.send(elephantCommand);
			}
			catch (ConnectionException e)
			{
				error = e;
			}
		}

		// "sharp"
		else if (isApplyLevelForSetting(level, "input.sharpness"))
		{
			try
			{

				elephantCommand.setCommand("sharp");
				elephantCommand.setData("= " + elephantInputDAO.getSetting("input.sharpness"));
				elephantCommand = connector.send(elephantCommand);
			}
			catch (ConnectionException e)
			{
				error = e;
			}
		}

		// "tint"
		else if (isApplyLevelForSetting(level, "input.tint"))
		{
			try
			{

				elephantCommand.setCommand("tint");
				elephantCommand.setData("= " + elephantInputDAO.getSetting("input.tint"));
				elephantCommand = connector.send(elephantCommand);
			}
			catch (ConnectionException e)
			{
				error = e;
			}
		}

		// "nr"
		else if (isApplyLevelForSetting(level, "input.noisereduction"))
		{
			try
			{

				elephantCommand.setCommand("nr");
				elephantCommand.setData("= " + elephantInputDAO.getSetting("input.noisereduction"));
				elephantCommand = connector.send(elephantCommand);
			}
			catch (ConnectionException e)
			{
				error = e;
			}
		}

		// "red.offset"
		else if (isApplyLevelForSetting(level, "red.offset"))
		{
			try
			{

				elephantCommand.setCommand("red.offset");
				elephantCommand.setData("= " + elephantInputDAO.getSetting("red.offset"));
				elephantCommand = connector.send(elephantCommand);
			}
			catch (ConnectionException e)
			{
				error = e;
			}
		}

		// "green.offset"
		else if (isApplyLevelForSetting(level, "green.offset"))
		{
			try
			{

				elephantCommand.setCommand("green.offset");
				elephantCommand.setData("= " + elephantInputDAO.getSetting("green.offset"));
				elephantCommand = connector.send(elephantCommand);
			}
			catch (ConnectionException e)
			{
				error = e;
			}
		}

		// "blue.offset"
		else if (isApplyLevelForSetting(level, "blue.offset"))
		{
			try
			{

				elephantCommand.setCommand("blue.offset");
				elephantCommand.setData("= " + elephantInputDAO.getSetting("blue.offset"));
				elephantCommand = connector.send(elephantCommand);
			}
			catch (ConnectionException e)
			{
				error = e;
			}
		}
		// "red.gain"
		else if (isApplyLevelForSetting(level, "red.gain"))
		{
			try
			{

				elephantCommand.setCommand("red.gain");
				elephantCommand.setData("= " + elephantInputDAO.getSetting("red.gain"));
				elephantCommand = connector.send(elephantCommand);
			}
			catch (ConnectionException e)
			{
				error = e;
			}
		}
		// "green.gain"
		else if (isApplyLevelForSetting(level, "green.gain"))
		{
			try
			{

				elephantCommand.setCommand("green.gain");
				elephantCommand.setData("= " + elephantInputDAO.getSetting("green.gain"));
				elephantCommand = connector.send(elephantCommand);
			}
			catch (ConnectionException e)
			{
				error = e;
			}
		}
		// "blue.gain"
		else if (isApplyLevelForSetting(level, "blue.gain"))
		{
			try
			{

				elephantCommand.setCommand("blue.gain");
				elephantCommand.setData("= " + elephantInputDAO.getSetting("blue.gain"));
				elephantCommand = connector.send(elephantCommand);
			}
			catch (ConnectionException e)
			{
				error = e;
			}
		}
		// "dyna.cont"
		else if (isApplyLevelForSetting(level, "dyna.cont"))
		{
			try
			{

				elephantCommand.setCommand("dyna.cont");
				elephantCommand.setData("= " + elephantInputDAO.getSetting("dyna.cont"));
				elephantCommand = connector.send(elephantCommand);
			}
			catch (ConnectionException e)
			{
				error = e;
			}
		}
		// "color.2space"
		else if (level.contains("color.2space"))
		{
			try
			{
				// Unlike the branches above, this one is matched with contains, and the value is
				// read with getSettingAsInt, so an int is concatenated; a stored 2 gives data "=
				// 2", sent again under color.space2.
				elephantCommand.setCommand("color.space2");
				elephantCommand.setData("= " + elephantInputDAO.getSettingAsInt("color.2space"));
				elephantCommand = connector.send(elephantCommand);
			}
			catch (ConnectionException e)
			{
				error = e;
			}
		}

		else
		{
			// An unmatched level throws without the log entry that the read method writes, and
			// nothing has been sent at this point.
			throw new IllegalStateException("Write input settings for '" + level + "' is not supported.");
		}
		if (error != null)
		{
			// Send failures while writing go through the same logSettingReadError helper as reads,
			// with a message naming the level, and are then rethrown to the caller.
			logSettingReadError("Error while setting input data for '" + level + "'", error);
			throw error;
		}
	}
}
