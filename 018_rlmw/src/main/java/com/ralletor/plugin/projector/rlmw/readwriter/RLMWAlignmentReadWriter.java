/*
 * Moves the alignment settings of an RLMW projector between a ProjectorAlignmentDataObject and the
 * device, handling one level key per call. readSettings and writeSettings each get the projector's
 * RLMWConnector and pick a branch by testing which known key the level string contains. Each
 * branch then exchanges one RLMWCommand per device setting through connector.send. Reads send the
 * data "?" and parse each reply as an integer into the DAO, while writes send "= " followed by the
 * DAO's value. A ConnectionException inside a branch is held until the branch ends and is then
 * rethrown; only the read path logs it first.
 */
package com.ralletor.plugin.projector.rlmw.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.rlmw.comm.RLMWCommand;
import com.ralletor.plugin.projector.rlmw.comm.RLMWConnector;
import com.ralletor.plugin.projector.rlmw.dao.RLMWAlignmentDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.ptoolset.core.readwriter.AlignmentReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;

/**
 * Implementation of the read/write instructions for alignment related settings.
 * 
 */
public class RLMWAlignmentReadWriter extends AlignmentReadWriter {

	/**
	 * Support is decided entirely by the parent class and this override adds no RLMW-specific
	 * keys, so a level accepted there may still reach the unsupported branches of readSettings or
	 * writeSettings.
	 */
	@Override
	public boolean isLevelSupported(String level) {
		boolean isSupported = false;
		isSupported = super.isLevelSupported(level);
		return isSupported;
	}

	/**
	 * Queries the device for the setting group named by level and stores the replies in
	 * alignmentDAO. A level such as "keystone.hor" reads one value, while "p7.all", "blank.all"
	 * and "scenergix.all" read several values in a fixed order. A reply that is not a whole number
	 * makes new Integer throw NumberFormatException, which is not caught here and leaves any
	 * values already stored in place.
	 */
	public void readSettings(ProjectorAlignmentDataObject alignmentDAO, String level)
			throws ApplyException, ConnectionException {
		// Holds a connection failure from the chosen branch so it can be logged together with the
		// level before it is rethrown at the end.
		ConnectionException error = null;
		RLMWCommand rlmwCommand = new RLMWCommand();
		// The "?" data makes each command in this method a query; it is set once here and again
		// before each later query within a branch.
		rlmwCommand.setData("?");
		// The cast assumes the connector registered for this projector is an RLMWConnector; any
		// other type fails with ClassCastException before anything is sent.
		RLMWConnector connector = (RLMWConnector) getConnector(alignmentDAO
				.getProjector());

		// Keys are matched with contains, so a level that merely includes a key, such as
		// "x.keystone.hor", selects that branch, and the earlier branch wins when several keys
		// appear.
		if (level.contains("keystone.hor")) {
			try {
				// read keystone correction in the horizontal direction
				rlmwCommand.setCommand("h.keystone");
				// The reply is read from the object that send returns, so the variable is
				// reassigned instead of reading the request object.
				rlmwCommand = connector.send(rlmwCommand);
				int value = new Integer(rlmwCommand.getReceivedData());
				alignmentDAO.setKeystone(ProjectorAlignmentDataObject.KeystoneCorrection.Horizontal, value);
			} catch (ConnectionException e) {
				error = e;
			}
		} else if (level.contains("keystone.ver")) {
			try {
				// read keystone correction in the vertical direction
				rlmwCommand.setCommand("v.keystone");
				rlmwCommand = connector.send(rlmwCommand);
				int value = new Integer(rlmwCommand.getReceivedData());
				alignmentDAO.setKeystone(ProjectorAlignmentDataObject.KeystoneCorrection.Vertical, value);
			} catch (ConnectionException e) {
				error = e;
			}
		} else if (level.contains("gamma.index")) {

			// The DAO must be an RLMWAlignmentDataObject for the gamma index to be stored; another
			// subtype causes ClassCastException after the query has already been sent, and that
			// exception is not caught here.
			try {
				// read 'gamma.index'
				rlmwCommand.setCommand("gamma");
				rlmwCommand = connector.send(rlmwCommand);
				int value = new Integer(rlmwCommand.getReceivedData());
				((RLMWAlignmentDataObject) alignmentDAO).setGammaIndex(value);
			} catch (ConnectionException e) {
				error = e;
			}

		} else if (level.contains("p7.all")) {
			// Fourteen queries are made, x then y for red, green, blue, cyan, magenta, yellow and
			// white. Nothing reaches the DAO until all of them have succeeded, so a failure midway
			// leaves the target colours unchanged.
			try {
				rlmwCommand.setCommand("CS_cust_Rx");
				rlmwCommand = connector.send(rlmwCommand);
				int redX = new Integer(rlmwCommand.getReceivedData());

				// Reset to a query before reuse, because the variable now holds the object
				// returned by send and its data is not relied on to still be "?".
				rlmwCommand.setData("?");
				rlmwCommand.setCommand("CS_cust_Ry");
				rlmwCommand = connector.send(rlmwCommand);
				int redY = new Integer(rlmwCommand.getReceivedData());

				rlmwCommand.setData("?");
				rlmwCommand.setCommand("CS_cust_Gx");
				rlmwCommand = connector.send(rlmwCommand);
				int greenX = new Integer(rlmwCommand.getReceivedData());

				rlmwCommand.setData("?");
				rlmwCommand.setCommand("CS_cust_Gy");
				rlmwCommand = connector.send(rlmwCommand);
				int greenY = new Integer(rlmwCommand.getReceivedData());

				rlmwCommand.setData("?");
				rlmwCommand.setCommand("CS_cust_Bx");
				rlmwCommand = connector.send(rlmwCommand);
				int blueX = new Integer(rlmwCommand.getReceivedData());

				rlmwCommand.setData("?");
				rlmwCommand.setCommand("CS_cust_By");
				rlmwCommand = connector.send(rlmwCommand);
				int blueY = new Integer(rlmwCommand.getReceivedData());

				rlmwCommand.setData("?");
				rlmwCommand.setCommand("CS_cust_Cx");
				rlmwCommand = connector.send(rlmwCommand);
				int cyanX = new Integer(rlmwCommand.getReceivedData());

				rlmwCommand.setData("?");
				rlmwCommand.setCommand("CS_cust_Cy");
				rlmwCommand = connector.send(rlmwCommand);
				int cyanY = new Integer(rlmwCommand.getReceivedData());

				rlmwCommand.setData("?");
				rlmwCommand
						.setCommand("CS_cust_Mx");
				rlmwCommand = connector.send(rlmwCommand);
				int magentaX = new Integer(rlmwCommand.getReceivedData());

				rlmwCommand.setData("?");
				rlmwCommand
						.setCommand("CS_cust_My");
				rlmwCommand = connector.send(rlmwCommand);
				int magentaY = new Integer(rlmwCommand.getReceivedData());

				rlmwCommand.setData("?");
				rlmwCommand.setCommand("CS_cust_Yx");
				rlmwCommand = connector.send(rlmwCommand);
				int yellowX = new Integer(rlmwCommand.getReceivedData());

				rlmwCommand.setData("?");
				rlmwCommand.setCommand("CS_cust_Yy");
				rlmwCommand = connector.send(rlmwCommand);
				int yellowY = new Integer(rlmwCommand.getReceivedData());

				rlmwCommand.setData("?");
				rlmwCommand.setCommand("CS_cust_Wx");
				rlmwCommand = connector.send(rlmwCommand);
				int whiteX = new Integer(rlmwCommand.getReceivedData());

				rlmwCommand.setData("?");
				rlmwCommand.setCommand("CS_cust_Wy");
				rlmwCommand = connector.send(rlmwCommand);
				int whiteY = new Integer(rlmwCommand.getReceivedData());

				// The setter takes its pairs in the order red, green, blue, white, magenta, cyan,
				// yellow, which differs from the query order above, so changing either list means
				// matching pairs by name, not by position.
				alignmentDAO.setTargetColors(redX, redY, greenX, greenY,
						blueX, blueY, whiteX, whiteY, magentaX, magentaY,
						cyanX, cyanY, yellowX, yellowY);

			} catch (ConnectionException e) {
				error = e;
			}
		} else if (level.contains("color.space")) {
			try {
				rlmwCommand.setCommand("color.space");
				rlmwCommand = connector.send(rlmwCommand);
				int retrievedValue = new Integer(rlmwCommand.getReceivedData());
				// The reply is stored under the same key that is used as the device command name.
				alignmentDAO.setSetting("color.space",
						retrievedValue);
			} catch (ConnectionException e) {
				error = e;
			}
		} else if (level.contains("color.temp")) {
			try {
				rlmwCommand.setCommand("color.temp");
				rlmwCommand = connector.send(rlmwCommand);
				int retrievedValue = new Integer(rlmwCommand.getReceivedData());
				alignmentDAO.setSetting("color.temp",
						retrievedValue);
			} catch (ConnectionException e) {
				error = e;
			}
		} else if (level.contains("blank.all")) {
			// Unlike the colour branch, each blanking value is stored as soon as it arrives, so a
			// ConnectionException on a later query leaves the earlier sides updated and the later
			// ones unchanged.
			try {
				rlmwCommand.setCommand("blank.top");
				rlmwCommand = connector.send(rlmwCommand);
				int retrievedValue = new Integer(rlmwCommand.getReceivedData());
				alignmentDAO.setSetting("blank.top",
						retrievedValue);
				rlmwCommand.setData("?");
				rlmwCommand.setCommand("blank.btm");
				rlmwCommand = connector.send(rlmwCommand);
				retrievedValue = new Integer(rlmwCommand.getReceivedData());

				// The device command is "blank.btm" but the DAO key is "blank.bottom", which is
				// the key writeSettings reads back for that side.
				alignmentDAO.setSetting("blank.bottom",
						retrievedValue);

				rlmwCommand.setData("?");
				rlmwCommand.setCommand("blank.left");
				rlmwCommand = connector.send(rlmwCommand);
				retrievedValue = new Integer(rlmwCommand.getReceivedData());

				alignmentDAO.setSetting("blank.left",
						retrievedValue);
				rlmwCommand.setData("?");
				rlmwCommand.setCommand("blank.right");
				rlmwCommand = connector.send(rlmwCommand);
				retrievedValue = new Integer(rlmwCommand.getReceivedData());

				alignmentDAO.setSetting("blank.right",
						retrievedValue);
			} catch (ConnectionException e) {
				error = e;
			}
		} else if (level.contains("scenergix.all")) {
			// Reads the status, four white-level edges, four black-level edges, three colour black
			// levels and the adjustment lines, thirteen values in all. Each is stored as soon as
			// it arrives, under a "scenergix." key whose spelling differs from its device command.
			try {
				rlmwCommand.setCommand("scen.stat");
				rlmwCommand = connector.send(rlmwCommand);
				int retrievedValue = new Integer(
						rlmwCommand.getReceivedData());

				alignmentDAO.setSetting("scenergix.status",
						retrievedValue);

				rlmwCommand.setData("?");
				rlmwCommand.setCommand("scen.wht.top");
				rlmwCommand = connector.send(rlmwCommand);
				retrievedValue = new Integer(rlmwCommand.getReceivedData());

				alignmentDAO.setSetting("scenergix.top",
						retrievedValue);

				rlmwCommand.setData("?");
				rlmwCommand.setCommand("scen.wht.btm");
				rlmwCommand = connector.send(rlmwCommand);
				retrievedValue = new Integer(rlmwCommand.getReceivedData());

				alignmentDAO.setSetting("scenergix.bottom",
						retrievedValue);

				rlmwCommand.setData("?");
				rlmwCommand.setCommand("scen.wht.left");
				rlmwCommand = connector.send(rlmwCommand);
				retrievedValue = new Integer(rlmwCommand.getReceivedData());

				alignmentDAO.setSetting("scenergix.left",
						retrievedValue);

				rlmwCommand.setData("?");
				rlmwCommand.setCommand("scen.wht.right");
				rlmwCommand = connector.send(rlmwCommand);
				retrievedValue = new Integer(rlmwCommand.getReceivedData());

				alignmentDAO.setSetting("scenergix.right",
						retrievedValue);

				rlmwCommand.setData("?");
				rlmwCommand
						.setCommand("scen.blk.top");
				rlmwCommand = connector.send(rlmwCommand);
				retrievedValue = new Integer(rlmwCommand.getReceivedData());

				// Edge black levels use "black.level" in the key, while the per-colour values
				// below use "blacklevel"; writeSettings reads the same two spellings, so both must
				// be kept as they are.
				alignmentDAO.setSetting(
						"scenergix.black.level.top",
						retrievedValue);

				rlmwCommand.setData("?");
				rlmwCommand
						.setCommand("scen.blk.btm");
				rlmwCommand = connector.send(rlmwCommand);
				retrievedValue = new Integer(rlmwCommand.getReceivedData());

				alignmentDAO.setSetting(
						"scenergix.black.level.bottom",
						retrievedValue);

				rlmwCommand.setData("?");
				rlmwCommand
						.setCommand("scen.blk.left");
				rlmwCommand = connector.send(rlmwCommand);
				retrievedValue = new Integer(rlmwCommand.getReceivedData());

				alignmentDAO.setSetting(
						"scenergix.black.level.left",
						retrievedValue);

				rlmwCommand.setData("?");
				rlmwCommand
						.setCommand("scen.blk.right");
				rlmwCommand = connector.send(rlmwCommand);
				retrievedValue = new Integer(rlmwCommand.getReceivedData());

				alignmentDAO.setSetting("scenergix.black.level.right",
						retrievedValue);

				rlmwCommand.setData("?");
				rlmwCommand
						.setCommand("scen.red");
				rlmwCommand = connector.send(rlmwCommand);
				retrievedValue = new Integer(rlmwCommand.getReceivedData());

				alignmentDAO.setSetting("scenergix.blacklevel.red",
						retrievedValue);

				rlmwCommand.setData("?");
				rlmwCommand
						.setCommand("scen.green");
				rlmwCommand = connector.send(rlmwCommand);
				retrievedValue = new Integer(rlmwCommand.getReceivedData());

				alignmentDAO.setSetting(
						"scenergix.blacklevel.green",
						retrievedValue);

				rlmwCommand.setData("?");
				rlmwCommand
						.setCommand("scen.blue");
				rlmwCommand = connector.send(rlmwCommand);
				retrievedValue = new Integer(rlmwCommand.getReceivedData());

				alignmentDAO.setSetting("scenergix.blacklevel.blue",
						retrievedValue);

				rlmwCommand.setData("?");
				rlmwCommand
						.setCommand("scen.adl");
				rlmwCommand = connector.send(rlmwCommand);
				retrievedValue = new Integer(rlmwCommand.getReceivedData());

				alignmentDAO
						.setSetting(
								"scenergix.adjustment.lines",
								retrievedValue);

				rlmwCommand.setData("?");

			} catch (ConnectionException e) {
				error = e;
			}
		} else {
			// An unknown level is only logged: no command is sent, the DAO is left untouched and
			// the method returns normally, whereas writeSettings throws in the same case.
			this.getLogger().error(
					"level '" + level + "' is not supported for RLMW");
		} // end of settings part

		// The exception is rethrown after logging so callers still see the failure; values already
		// set in the DAO by the branch are not rolled back.
		if (error != null) {
			logSettingReadError(level, error);
			throw error;
		}

	}

	/**
	 * Sends the single DAO value named by level to the device as "= value"; for example, a
	 * horizontal keystone of -5 goes out as command "h.keystone" with data "= -5". Only
	 * "blank.all" differs, sending a reset command with no value. An unmatched level throws
	 * IllegalStateException before anything is sent.
	 */
	public void writeSettings(ProjectorAlignmentDataObject alignmentDAO,
			String level) throws ApplyException, ConnectionException {
		ConnectionException error = null;
		RLMWCommand rlmwCommand = new RLMWCommand();
		RLMWConnector connector = (RLMWConnector) getConnector(alignmentDAO
				.getProjector());

		// Keystone values come from the keystone accessor of the base DAO type, so these two
		// branches work without the RLMW cast that most other branches use.
		if (level.contains("keystone.hor")) {
			try {
				rlmwCommand.setCommand("h.keystone");
				int value = alignmentDAO
						.getKeystone(ProjectorAlignmentDataObject.KeystoneCorrection.Horizontal);
				rlmwCommand.setData("= " + value);
				rlmwCommand = connector.send(rlmwCommand);
			} catch (ConnectionException e) {
				error = e;
			}
		} else if (level.contains("keystone.ver")) {
			try {
				rlmwCommand.setCommand("v.keystone");
				int value = alignmentDAO
						.getKeystone(ProjectorAlignmentDataObject.KeystoneCorrection.Vertical);
				rlmwCommand.setData("= " + value);
				rlmwCommand = connector.send(rlmwCommand);
			} catch (ConnectionException e) {
				error = e;
			}
		}

		else if (level.contains("gamma.index")) {
			try {
				rlmwCommand.setCommand("gamma");
				// Casting to RLMWAlignmentDataObject throws ClassCastException for other DAO
				// types; the exception is raised outside the ConnectionException handling and
				// propagates directly.
				int value = ((RLMWAlignmentDataObject) alignmentDAO)
						.getGammaIndex();
				rlmwCommand.setData("= " + value);
				rlmwCommand = connector.send(rlmwCommand);
			} catch (ConnectionException e) {
				error = e;
			}
		} else if (level.contains("color.space")) {
			try {
				rlmwCommand.setCommand("color.space");
				int value = ((RLMWAlignmentDataObject) alignmentDAO)
						.getSettingAsInt("color.space");
				rlmwCommand.setData("= " + value);
				rlmwCommand = connector.send(rlmwCommand);
			} catch (ConnectionException e) {
				error = e;
			}
		} else if (level.contains("color.temp")) {
			try {
				rlmwCommand.setCommand("color.temp");
				int value = ((RLMWAlignmentDataObject) alignmentDAO)
						.getSettingAsInt("color.temp");
				rlmwCommand.setData("= " + value);
				rlmwCommand = connector.send(rlmwCommand);
			} catch (ConnectionException e) {
				error = e;
			}

		} else if (level.contains("p7.target.red.x")
				|| level.contains("p7.target.red.y")
				|| level.contains("p7.target.green.x")
				|| level.contains("p7.target.green.y")
				|| level.contains("p7.target.blue.x")
				|| level.contains("p7.target.blue.y")
				|| level.contains("p7.target.cyan.x")
				|| level.contains("p7.target.cyan.y")
				|| level.contains("p7.target.magenta.x")
				|| level.contains("p7.target.magenta.y")
				|| level.contains("p7.target.yellow.x")
				|| level.contains("p7.target.yellow.y")
				|| level.contains("p7.target.white.x")
				|| level.contains("p7.target.white.y")) {
			// The outer test uses contains but this mapping uses equals, so the level must be
			// exactly one of the fourteen keys; a longer string that merely contains one of them
			// reaches the IllegalStateException below.
			String commandToSend = null;
			// The full level string is used as the DAO key; for example, "p7.target.cyan.y" reads
			// that setting and is sent with the command "CS_cust_Cy".
			int valueToSend = alignmentDAO.getSettingAsInt(level);

			if (level.equals("p7.target.red.x")) {
				commandToSend = "CS_cust_Rx";
			} else if (level.equals("p7.target.red.y")) {
				commandToSend = "CS_cust_Ry";
			} else if (level.equals("p7.target.green.x")) {
				commandToSend = "CS_cust_Gx";
			} else if (level.equals("p7.target.green.y")) {
				commandToSend = "CS_cust_Gy";
			} else if (level.equals("p7.target.blue.x")) {
				commandToSend = "CS_cust_Bx";
			} else if (level.equals("p7.target.blue.y")) {
				commandToSend = "CS_cust_By";
			} else if (level.equals("p7.target.cyan.x")) {
				commandToSend = "CS_cust_Cx";
			} else if (level.equals("p7.target.cyan.y")) {
				commandToSend = "CS_cust_Cy";
			} else if (level.equals("p7.target.magenta.x")) {
				commandToSend = "CS_cust_Mx";
			} else if (level.equals("p7.target.magenta.y")) {
				commandToSend = "CS_cust_My";
			} else if (level.equals("p7.target.yellow.x")) {
				commandToSend = "CS_cust_Yx";
			} else if (level.equals("p7.target.yellow.y")) {
				commandToSend = "CS_cust_Yy";
			} else if (level.equals("p7.target.white.x")) {
				commandToSend = "CS_cust_Wx";
			} else if (level.equals("p7.target.white.y")) {
				commandToSend = "CS_cust_Wy";
			} else {
				// Thrown before any command is built or sent, so the device is left unchanged.
				throw new IllegalStateException("The setting '" + level
						+ "' is not supported.");
			}

			try {
				rlmwCommand.setCommand(commandToSend);
				rlmwCommand.setData("= " + valueToSend);
				rlmwCommand = connector.send(rlmwCommand);
			} catch (ConnectionException e) {
				error = e;
			}

		} else if (level.contains("blank.top")) {
			try {
				rlmwCommand.setCommand("blank.top");
				int value = ((RLMWAlignmentDataObject) alignmentDAO)
						.getSettingAsInt("blank.top");
				rlmwCommand.setData("= " + value);
				rlmwCommand = connector.send(rlmwCommand);
			} catch (ConnectionException e) {
				error = e;
			}

		} else if (level.contains("blank.bottom")) {
			try {
				// The DAO key "blank.bottom" maps to the shorter device command "blank.btm",
				// mirroring the read path.
				rlmwCommand.setCommand("blank.btm");
				int value = ((RLMWAlignmentDataObject) alignmentDAO)
						.getSettingAsInt("blank.bottom");
				rlmwCommand.setData("= " + value);
				rlmwCommand = connector.send(rlmwCommand);
			} catch (ConnectionException e) {
				error = e;
			}

		} else if (level.contains("blank.left")) {
			try {
				rlmwCommand.setCommand("blank.left");
				int value = ((RLMWAlignmentDataObject) alignmentDAO)
						.getSettingAsInt("blank.left");
				rlmwCommand.setData("= " + value);
				rlmwCommand = connector.send(rlmwCommand);
			} catch (ConnectionException e) {
				error = e;
			}

		} else if (level.contains("blank.right")) {
			try {
				rlmwCommand.setCommand("blank.right");
				int value = ((RLMWAlignmentDataObject) alignmentDAO)
						.getSettingAsInt("blank.right");
				rlmwCommand.setData("= " + value);
				rlmwCommand = connector.send(rlmwCommand);
			} catch (ConnectionException e) {
				error = e;
			}

		} else if (level.contains("blank.all")) {
			try {
				// resets all blanking values
				rlmwCommand.setCommand("blank.rst");
				// No data is set on this command, unlike every other write branch, so it is sent
				// with whatever data a new RLMWCommand holds.
				rlmwCommand = connector.send(rlmwCommand);
			} catch (ConnectionException e) {
				error = e;
			}

		} else if (level.contains("scenergix.top")) {
			try {
				rlmwCommand.setCommand("scen.wht.top");
				int value = ((RLMWAlignmentDataObject) alignmentDAO)
						.getSettingAsInt("scenergix.top");
				rlmwCommand.setData("= " + value);
				rlmwCommand = connector.send(rlmwCommand);
			} catch (ConnectionException e) {
				error = e;
			}

		} else if (level.contains("scenergix.bottom")) {
			try {
				rlmwCommand
						.setCommand("scen.wht.btm");
				int value = ((RLMWAlignmentDataObject) alignmentDAO)
						.getSettingAsInt("scenergix.bottom");
				rlmwCommand.setData("= " + value);
				rlmwCommand = connector.send(rlmwCommand);
			} catch (ConnectionException e) {
				error = e;
			}

		} else if (level.contains("scenergix.left")) {
			try {
				rlmwCommand.setCommand("scen.wht.left");
				int value = ((RLMWAlignmentDataObject) alignmentDAO)
						.getSettingAsInt("scenergix.left");
				rlmwCommand.setData("= " + value);
				rlmwCommand = connector.send(rlmwCommand);
			} catch (ConnectionException e) {
				error = e;
			}

		} else if (level.contains("scenergix.right")) {
			try {
				rlmwCommand
						.setCommand("scen.wht.right");
				int value = ((RLMWAlignmentDataObject) alignmentDAO)
						.getSettingAsInt("scenergix.right");
				rlmwCommand.setData("= " + value);
				rlmwCommand = connector.send(rlmwCommand);
			} catch (ConnectionException e) {
				error = e;
			}

		} else if (level
				.contains("scenergix.black.level.top")) {
			try {
				rlmwCommand
						.setCommand("scen.blk.top");
				int value = ((RLMWAlignmentDataObject) alignmentDAO)
						.getSettingAsInt("scenergix.black.level.top");

				rlmwCommand.setData("= " + value);
				rlmwCommand = connector.send(rlmwCommand);
			} catch (ConnectionException e) {
				error = e;
			}

		} else if (level
				.contains("scenergix.black.level.bottom")) {
			try {
				rlmwCommand
						.setCommand("scen.blk.btm");
				int value = ((RLMWAlignmentDataObject) alignmentDAO)
						.getSettingAsInt("scenergix.black.level.bottom");

				rlmwCommand.setData("= " + value);
				rlmwCommand = connector.send(rlmwCommand);
			} catch (ConnectionException e) {
				error = e;
			}

		} else if (level
				.contains("scenergix.black.level.left")) {
			try {
				rlmwCommand
						.setCommand("scen.blk.left");
				int value = ((RLMWAlignmentDataObject) alignmentDAO)
						.getSettingAsInt("scenergix.black.level.left");

				rlmwCommand.setData("= " + value);
				rlmwCommand = connector.send(rlmwCommand);
			} catch (ConnectionException e) {
				error = e;
			}

		} else if (level
				.contains("scenergix.black.level.right")) {
			try {
				rlmwCommand
						.setCommand("scen.blk.right");
				int value = ((RLMWAlignmentDataObject) alignmentDAO)
						.getSettingAsInt("scenergix.black.level.right");

				rlmwCommand.setData("= " + value);
				rlmwCommand = connector.send(rlmwCommand);
			} catch (ConnectionException e) {
				error = e;
			}

		} else if (level
				.contains("scenergix.blacklevel.red")) {
			try {
				rlmwCommand
						.setCommand("scen.red");
				int value = ((RLMWAlignmentDataObject) alignmentDAO)
						.getSettingAsInt("scenergix.blacklevel.red");

				rlmwCommand.setData("= " + value);
				rlmwCommand = connector.send(rlmwCommand);
			} catch (ConnectionException e) {
				error = e;
			}

		} else if (level
				.contains("scenergix.blacklevel.green")) {
			try {
				rlmwCommand
						.setCommand("scen.green");
				int value = ((RLMWAlignmentDataObject) alignmentDAO)
						.getSettingAsInt("scenergix.blacklevel.green");

				rlmwCommand.setData("= " + value);
				rlmwCommand = connector.send(rlmwCommand);
			} catch (ConnectionException e) {
				error = e;
			}

		} else if (level
				.contains("scenergix.blacklevel.blue")) {
			try {
				rlmwCommand
						.setCommand("scen.blue");
				int value = ((RLMWAlignmentDataObject) alignmentDAO)
						.getSettingAsInt("scenergix.blacklevel.blue");

				rlmwCommand.setData("= " + value);
				rlmwCommand = connector.send(rlmwCommand);
			} catch (ConnectionException e) {
				error = e;
			}

		} else if (level.contains("scenergix.status")) {
			try {
				rlmwCommand.setCommand("scen.stat");
				int value = ((RLMWAlignmentDataObject) alignmentDAO)
						.getSettingAsInt("scenergix.status");
				rlmwCommand.setData("= " + value);
				rlmwCommand = connector.send(rlmwCommand);
			} catch (ConnectionException e) {
				error = e;
			}

		} else if (level
				.contains("scenergix.adjustment.lines")) {
			try {
				rlmwCommand
						.setCommand("scen.adl");
				int value = ((RLMWAlignmentDataObject) alignmentDAO)
						.getSettingAsInt("scenergix.adjustment.lines");
				rlmwCommand.setData("= " + value);
				rlmwCommand = connector.send(rlmwCommand);
			} catch (ConnectionException e) {
				error = e;
			}
			
		} else {
			// Any level not matched above fails here. That includes "p7.all" and "scenergix.all":
			// readSettings accepts both, but no write branch matches either of them.
			throw new IllegalStateException("NYI - writing settings for '"
					+ level + "'");

		} // end of the settings part

		// Unlike readSettings, a failure is rethrown here without being logged.
		if (error != null) {
			throw error;
		}
	}

}
