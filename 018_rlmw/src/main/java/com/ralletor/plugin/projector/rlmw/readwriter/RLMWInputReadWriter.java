/*
 * Reads or writes one picture-input setting of an RLMW projector per call by exchanging a single
 * command with its connector. Both methods share one shape: build an RLMWCommand, take the first
 * branch whose key matches the level, map the setting key to the projector's command name, then
 * send it. A read copies the reply into the data object, and a write sends the stored value. A
 * ConnectionException is held until after the branch so it can be logged through
 * logSettingReadError and rethrown. A level that matches no branch throws IllegalStateException
 * before any command is sent.
 */
package com.ralletor.plugin.projector.rlmw.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.rlmw.comm.RLMWCommand;
import com.ralletor.plugin.projector.rlmw.comm.RLMWConnector;
import com.ralletor.plugin.projector.rlmw.dao.RLMWInputDataObject;
import com.ralletor.ptoolset.core.readwriter.InputReadWriter;

/**
 * read write adapter for input settings of RLM projector
 */
public class  RLMWInputReadWriter extends InputReadWriter {


	/**
	 * @param rlmwInputDAO input dao for RLM projector
	 * @param level target level
	 * @throws ConnectionException if read failed
	 */
	public void readInputSettings(RLMWInputDataObject rlmwInputDAO, String level) throws ConnectionException {
		// Holds the connection failure of the chosen branch so the shared block at the end can log
		// it with the level before rethrowing; only one branch runs per call, so at most one error
		// is kept.
		ConnectionException error = null;

		RLMWCommand rlmwCommand = new RLMWCommand();
		// Every read sends its command with data "?" as the query; the write method replaces this
		// data with "= " plus the value.
		rlmwCommand.setData("?");
		// The connector is looked up on each call from the projector referenced by the data
		// object; if that connector is not an RLMWConnector, the cast throws ClassCastException
		// before anything is sent.
		RLMWConnector connector = (RLMWConnector) getConnector(rlmwInputDAO.getProjector());

		// Branches are tested by substring match in this fixed order, and only the first match
		// runs. A level containing several keys therefore reads only the earliest one: a level
		// holding both "h.total" and "h.phase" reads only h.total.
		if(level.contains("h.total")) {
			try {
				rlmwCommand.setCommand("h.total");
				// send returns the command carrying the projector's reply, and it replaces the
				// local reference so that getReceivedData reads the answer rather than the
				// request.
				rlmwCommand = connector.send(rlmwCommand);
				String retrievedValue = rlmwCommand.getReceivedData();
				// The reply is parsed as a decimal int. A non-numeric reply throws
				// NumberFormatException, which the ConnectionException catch does not take, so it
				// propagates directly without passing through logSettingReadError.
				final int data = new Integer(retrievedValue);
				rlmwInputDAO.setSetting("h.total", data);
			}
			catch (ConnectionException e) {
				error = e;
			}
		}
		else if(level.contains("h.phase")) {
			try {
				rlmwCommand.setCommand("h.phase");
				rlmwCommand = connector.send(rlmwCommand);
				String retrievedValue = rlmwCommand.getReceivedData();
				final int data = new Integer(retrievedValue);
				rlmwInputDAO.setSetting("h.phase", data);
			}
			catch (ConnectionException e) {
				error = e;
			}
		}
		else if(level.contains("h.pos")) {
			try {
				rlmwCommand.setCommand("h.pos");
				rlmwCommand = connector.send(rlmwCommand);
				String retrievedValue = rlmwCommand.getReceivedData();
				final int data = new Integer(retrievedValue);
				rlmwInputDAO.setSetting("h.pos", data);
			}
			catch (ConnectionException e) {
				error = e;
			}
		}
		else if(level.contains("v.pos")) {
			try {
				rlmwCommand.setCommand("v.pos");
				rlmwCommand = connector.send(rlmwCommand);
				String retrievedValue = rlmwCommand.getReceivedData();
				final int data = new Integer(retrievedValue);
				rlmwInputDAO.setSetting("v.pos", data);
			}
			catch (ConnectionException e) {
				error = e;
			}
		}
		else if (level.contains("input.contrast")) {
			try {
				rlmwCommand.setCommand("contrast");
				rlmwCommand = connector.send(rlmwCommand);
				String retrievedValue = rlmwCommand.getReceivedData();
				final int data = new Integer(retrievedValue);
				rlmwInputDAO.setSetting("input.contrast", data);
			}
			catch (ConnectionException e) {
				error = e;
			}
		}
		else if (level.contains("input.brightness")) {
			try {
				rlmwCommand.setCommand("bright");
				rlmwCommand = connector.send(rlmwCommand);
				String retrievedValue = rlmwCommand.getReceivedData();
				final int data = new Integer(retrievedValue);
				rlmwInputDAO.setSetting("input.brightness", data);
			}
			catch (ConnectionException e) {
				error = e;
			}

		}
		else if (level.contains("input.saturation")) {
			try {
				rlmwCommand.setCommand("saturat");
				rlmwCommand = connector.send(rlmwCommand);
				String retrievedValue = rlmwCommand.getReceivedData();
				final int data = new Integer(retrievedValue);
				rlmwInputDAO.setSetting("input.saturation", data);
			}
			catch (ConnectionException e) {
				error = e;
			}

		}
		else if (level.contains("input.sharpness")) {
			try {
				rlmwCommand.setCommand("sharp");
				rlmwCommand = connector.send(rlmwCommand);
				String retrievedValue = rlmwCommand.getReceivedData();
				final int data = new Integer(retrievedValue);
				rlmwInputDAO.setSetting("input.sharpness", data);
			}
			catch (ConnectionException e) {
				error = e;
			}

		}
		else if (level.contains("input.tint")) {
			try {
				rlmwCommand.setCommand("tint");
				rlmwCommand = connector.send(rlmwCommand);
				String retrievedValue = rlmwCommand.getReceivedData();
				final int data = new Integer(retrievedValue);
				rlmwInputDAO.setSetting("input.tint", data);
			}
			catch (ConnectionException e) {
				error = e;
			}

		}
		else if (level.contains("input.noisereduction")) {
			try {
				rlmwCommand.setCommand("nr");
				rlmwCommand = connector.send(rlmwCommand);
				String retrievedValue = rlmwCommand.getReceivedData();
				final int data = new Integer(retrievedValue);
				rlmwInputDAO.setSetting("input.noisereduction", data);
			}
			catch (ConnectionException e) {
				error = e;
			}

		}
		else if(level.contains("red.offset")) {
			try {
				rlmwCommand.setCommand("red.offset");
				rlmwCommand = connector.send(rlmwCommand);
				String retrievedValue = rlmwCommand.getReceivedData();
				final int data = new Integer(retrievedValue);
				rlmwInputDAO.setSetting("red.offset", data);
			}
			catch (ConnectionException e) {
				error = e;
			}
		}
		else if(level.contains("green.offset")) {
			try {
				rlmwCommand.setCommand("green.offset");
				rlmwCommand = connector.send(rlmwCommand);
				String retrievedValue = rlmwCommand.getReceivedData();
				final int data = new Integer(retrievedValue);
				rlmwInputDAO.setSetting("green.offset", data);
			}
			catch (ConnectionException e) {
				error = e;
			}
		}
		else if(level.contains("blue.offset")) {
			try {
				rlmwCommand.setCommand("blue.offset");
				rlmwCommand = connector.send(rlmwCommand);
				String retrievedValue = rlmwCommand.getReceivedData();
				final int data = new Integer(retrievedValue);
				rlmwInputDAO.setSetting("blue.offset", data);
			}
			catch (ConnectionException e) {
				error = e;
			}
		}
		else if(level.contains("red.gain")) {
			try {
				rlmwCommand.setCommand("red.gain");
				rlmwCommand = connector.send(rlmwCommand);
				String retrievedValue = rlmwCommand.getReceivedData();
				final int data = new Integer(retrievedValue);
				rlmwInputDAO.setSetting("red.gain", data);
			}
			catch (ConnectionException e) {
				error = e;
			}
		}
		else if(level.contains("green.gain")) {
			try {
				rlmwCommand.setCommand("green.gain");
				rlmwCommand = connector.send(rlmwCommand);
				String retrievedValue = rlmwCommand.getReceivedData();
				final int data = new Integer(retrievedValue);
				rlmwInputDAO.setSetting("green.gain", data);
			}
			catch (ConnectionException e) {
				error = e;
			}
		}
		else if(level.contains("blue.gain")) {
			try {
				rlmwCommand.setCommand("blue.gain");
				rlmwCommand = connector.send(rlmwCommand);
				String retrievedValue = rlmwCommand.getReceivedData();
				final int data = new Integer(retrievedValue);
				rlmwInputDAO.setSetting("blue.gain", data);
			}
			catch (ConnectionException e) {
				error = e;
			}
		}
		else if(level.contains("dyna.cont")) {
			try {
				rlmwCommand.setCommand("dyna.cont");
				rlmwCommand = connector.send(rlmwCommand);
				String retrievedValue = rlmwCommand.getReceivedData();
				final int data = new Integer(retrievedValue);
				rlmwInputDAO.setSetting("dyna.cont", data);
			}
			catch (ConnectionException e) {
				error = e;
			}
		}
		else if(level.contains("color.2space")) {
			// The data-object key color.2space maps to the projector command color.space2. Unlike
			// every other branch, the reply is stored unparsed as a String.
			try {
				rlmwCommand.setCommand("color.space2");
				rlmwCommand = connector.send(rlmwCommand);
				String retrievedValue = rlmwCommand.getReceivedData();
				rlmwInputDAO.setSetting("color.2space", retrievedValue);
			}
			catch (ConnectionException e) {
				error = e;
			}
		} else {
			// An unsupported level is logged and then rejected with IllegalStateException; the
			// connector has been looked up, but no command is sent.
			getLogger().error("level '"+level+"' is not yet supported for RLMW");
			throw new IllegalStateException("NYI");
		}

		// Reached only after a branch has run. A captured connection error is logged with the
		// level and rethrown to the caller; otherwise the method returns normally.
		if ( error != null )
		{
			logSettingReadError("Error while input settings for '"+level+"'", error);
			throw error;
		}

	}

	/**
	 * write selected input settings to the projector
	 * @param rlmwInputDAO input dao for RLM projector
	 * @param level target level
	 * @throws ConnectionException if write failed
	 */
	public void writeInputSettings(RLMWInputDataObject rlmwInputDAO, String level) throws ConnectionException {
		ConnectionException error = null;

		RLMWCommand rlmwCommand = new RLMWCommand();
		// Every branch overwrites this "?" before sending, so each write carries "= " plus the
		// stored value. For example, an h.total of 1344 goes out as command h.total with data "=
		// 1344".
		rlmwCommand.setData("?");
		RLMWConnector connector = (RLMWConnector) getConnector(rlmwInputDAO.getProjector());

		// Matching goes through the inherited isApplyLevelForSetting rather than a plain substring
		// test. The order and the first-match rule are the same as in readInputSettings, and the
		// command names are mapped the same way.
		if(isApplyLevelForSetting(level, "h.total")) {
			try {
				rlmwCommand.setCommand("h.total");
				rlmwCommand.setData("= "+ rlmwInputDAO.getSetting("h.total"));
				// The returned command is assigned, but its reply is never inspected, so success
				// means only that send did not throw.
				rlmwCommand = connector.send(rlmwCommand);
			}
			catch (ConnectionException e) {
				error = e;
			}
		}
		else if(isApplyLevelForSetting(level, "h.phase")) {
			try {
				rlmwCommand.setCommand("h.phase");
				rlmwCommand.setData("= "+ rlmwInputDAO.getSetting("h.phase"));
				rlmwCommand = connector.send(rlmwCommand);
			}
			catch (ConnectionException e) {
				error = e;
			}

		}
		else if(isApplyLevelForSetting(level, "h.pos")) {
			try {
				rlmwCommand.setCommand("h.pos");
				rlmwCommand.setData("= "+ rlmwInputDAO.getSetting("h.pos"));
				rlmwCommand = connector.send(rlmwCommand);
			}
			catch (ConnectionException e) {
				error = e;
			}

		}
		else if(isApplyLevelForSetting(level, "v.pos")) {
			try {
				rlmwCommand.setCommand("v.pos");
				rlmwCommand.setData("= "+ rlmwInputDAO.getSetting("v.pos"));
				rlmwCommand = connector.send(rlmwCommand);
			}
			catch (ConnectionException e) {
				error = e;
			}

		}

		else if (isApplyLevelForSetting(level, "input.contrast")) {
			try {
				rlmwCommand.setCommand("contrast");
				rlmwCommand.setData("= "+ rlmwInputDAO.getSetting("input.contrast"));
				rlmwCommand = connector.send(rlmwCommand);
			}
			catch (ConnectionException e) {
				error = e;
			}
		}
		else if (isApplyLevelForSetting(level, "input.brightness")) {
			try {
				rlmwCommand.setCommand("bright");
				rlmwCommand.setData("= "+ rlmwInputDAO.getSetting("input.brightness"));
				rlmwCommand = connector.send(rlmwCommand);
			}
			catch (ConnectionException e) {
				error = e;
			}
		}
		else if (isApplyLevelForSetting(level, "input.saturation")) {
			try {
				rlmwCommand.setCommand("saturat");
				rlmwCommand.setData("= "+ rlmwInputDAO.getSetting("input.saturation"));
				rlmwCommand = connector.send(rlmwCommand);
			}
			catch (ConnectionException e) {
				error = e;
			}
		}
		else if (isApplyLevelForSetting(level, "input.sharpness")) {
			try {
				rlmwCommand.setCommand("sharp");
				rlmwCommand.setData("= "+ rlmwInputDAO.getSetting("input.sharpness"));
				rlmwCommand = connector.send(rlmwCommand);
			}
			catch (ConnectionException e) {
				error = e;
			}
		}
		else if (isApplyLevelForSetting(level, "input.tint")) {
			try {
				rlmwCommand.setCommand("tint");
				rlmwCommand.setData("= "+ rlmwInputDAO.getSetting("input.tint"));
				rlmwCommand = connector.send(rlmwCommand);
			}
			catch (ConnectionException e) {
				error = e;
			}
		}
		else if (isApplyLevelForSetting(level, "input.noisereduction")) {
			try {
				rlmwCommand.setCommand("nr");
				rlmwCommand.setData("= "+ rlmwInputDAO.getSetting("input.noisereduction"));
				rlmwCommand = connector.send(rlmwCommand);
			}
			catch (ConnectionException e) {
				error = e;
			}
		}
		else if(isApplyLevelForSetting(level, "red.offset")) {
			try {
				rlmwCommand.setCommand("red.offset");
				rlmwCommand.setData("= "+ rlmwInputDAO.getSetting("red.offset"));
				rlmwCommand = connector.send(rlmwCommand);
			}
			catch (ConnectionException e) {
				error = e;
			}
		}
		else if(isApplyLevelForSetting(level, "green.offset")) {
			try {
				rlmwCommand.setCommand("green.offset");
				rlmwCommand.setData("= "+ rlmwInputDAO.getSetting("green.offset"));
				rlmwCommand = connector.send(rlmwCommand);
			}
			catch (ConnectionException e) {
				error = e;
			}
		}
		else if(isApplyLevelForSetting(level, "blue.offset")) {
			try {
				rlmwCommand.setCommand("blue.offset");
				rlmwCommand.setData("= "+ rlmwInputDAO.getSetting("blue.offset"));
				rlmwCommand = connector.send(rlmwCommand);
			}
			catch (ConnectionException e) {
				error = e;
			}
		}
		else if(isApplyLevelForSetting(level, "red.gain")) {
			try {
				rlmwCommand.setCommand("red.gain");
				rlmwCommand.setData("= "+ rlmwInputDAO.getSetting("red.gain"));
				rlmwCommand = connector.send(rlmwCommand);
			}
			catch (ConnectionException e) {
				error = e;
			}
		}
		else if(isApplyLevelForSetting(level, "green.gain")) {
			try {
				rlmwCommand.setCommand("green.gain");
				rlmwCommand.setData("= "+ rlmwInputDAO.getSetting("green.gain"));
				rlmwCommand = connector.send(rlmwCommand);
			}
			catch (ConnectionException e) {
				error = e;
			}
		}
		else if(isApplyLevelForSetting(level, "blue.gain")) {
			try {
				rlmwCommand.setCommand("blue.gain");
				rlmwCommand.setData("= "+ rlmwInputDAO.getSetting("blue.gain"));
				rlmwCommand = connector.send(rlmwCommand);
			}
			catch (ConnectionException e) {
				error = e;
			}
		}
		else if(isApplyLevelForSetting(level, "dyna.cont")) {
			try {
				rlmwCommand.setCommand("dyna.cont");
				rlmwCommand.setData("= "+ rlmwInputDAO.getSetting("dyna.cont"));
				rlmwCommand = connector.send(rlmwCommand);
			}
			catch (ConnectionException e) {
				error = e;
			}
		}
		else if(level.contains("color.2space")) {
			try {
				rlmwCommand.setCommand("color.space2");
				rlmwCommand.setData("= "+ rlmwInputDAO.getSettingAsInt("color.2space"));
				rlmwCommand = connector.send(rlmwCommand);
			}
			catch (ConnectionException e) {
				error = e;
			}
		} else {
			// Unlike the read path, an unsupported level is rejected here without a log entry.
			throw new IllegalStateException("Write input settings for '" + level + "' is not supported.");
		}

		// The failure is reported through logSettingReadError with a message naming the write,
		// then rethrown.
		if ( error != null )
		{
			logSettingReadError("Error while setting input data for '"+level+"'", error);
			throw error;
		}

	}
}
