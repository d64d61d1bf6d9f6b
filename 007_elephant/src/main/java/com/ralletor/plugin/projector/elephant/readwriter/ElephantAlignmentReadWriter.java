/*
 * Reads and writes alignment settings of an Elephant projector over its connector, one setting
 * group per call, chosen by substring matches on the level name. Each call builds one
 * ElephantCommand, sets a command name and either the query data "?" for a read or "= value" for a
 * write, and sends it through the ElephantConnector the superclass supplies for the projector.
 * Replies are parsed into ints or stored as raw strings in the ProjectorAlignmentDataObject. A
 * ConnectionException inside a branch is held and rethrown after the branch.
 */
package com.ralletor.plugin.projector.elephant.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.elephant.comm.ElephantCommand;
import com.ralletor.plugin.projector.elephant.comm.ElephantConnector;
import com.ralletor.plugin.projector.elephant.dao.ElephantAlignmentDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.ptoolset.core.readwriter.AlignmentReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;

/**
 * Specific implementation of the {@link AlignmentReadWriter} for Elephant projectors.
 * 
 */
public class ElephantAlignmentReadWriter extends AlignmentReadWriter {

	/**
	 * Adds no Elephant-specific levels: the answer is exactly the superclass's answer for the same
	 * level.
	 */
	@Override
	public boolean isLevelSupported(String level) {
		boolean isSupported = false;
		isSupported = super.isLevelSupported(level);
		return isSupported;
	}

	/**
	 * Queries the projector for the setting group named by level and stores the reply in
	 * alignmentDAO. Branches are tested in order with contains, so the first matching substring
	 * wins: a level containing both "keystone.hor" and "gamma.index" only reads horizontal
	 * keystone. An unmatched level is logged as an error and the method returns normally, without
	 * touching the DAO or the projector.
	 */
	public void readSettings(ProjectorAlignmentDataObject alignmentDAO, String level) throws ApplyException,
			ConnectionException {
		// Holds a ConnectionException caught inside a branch so it can be logged with the level
		// before it is rethrown at the end.
		ConnectionException error = null;

		ElephantCommand elephantCommand = new ElephantCommand();
		// The "?" data makes each command sent by this method a query; the branches change only
		// the command name.
		elephantCommand.setData("?");
		ElephantConnector connector = (ElephantConnector) getConnector(alignmentDAO.getProjector());

		if (level.contains("keystone.hor")) {
			try {
				elephantCommand.setCommand("h.keystone");
				elephantCommand = connector.send(elephantCommand);
				// A null reply leaves the value at 0, so no received data stores keystone 0. A
				// non-numeric reply makes the Integer constructor throw NumberFormatException,
				// which is not caught here and leaves the method without being logged.
				int retrievedValue = 0;
				if (elephantCommand.getReceivedData() != null) {
					retrievedValue = new Integer(elephantCommand.getReceivedData());
				}
				alignmentDAO.setKeystone(ProjectorAlignmentDataObject.KeystoneCorrection.Horizontal, retrievedValue);
			} catch (ConnectionException e) {
				error = e;
			}

		} else if (level.contains("keystone.ver")) {
			try {
				elephantCommand.setCommand("v.keystone");
				elephantCommand = connector.send(elephantCommand);
				int retrievedValue = 0;
				if (elephantCommand.getReceivedData() != null) {
					retrievedValue = new Integer(elephantCommand.getReceivedData());
				}
				alignmentDAO.setKeystone(ProjectorAlignmentDataObject.KeystoneCorrection.Vertical, retrievedValue);
			} catch (ConnectionException e) {
				error = e;
			}

		} else if (level.contains("gamma.index")) {
			try {
				elephantCommand.setCommand("gamma");
				elephantCommand = connector.send(elephantCommand);
				// Stored as the raw reply string, which may be null, with no parsing; color.space
				// and color.temp below are stored the same way.
				String retrievedValue = elephantCommand.getReceivedData();
				alignmentDAO.setSetting("gamma.index", retrievedValue);
			} catch (ConnectionException e) {
				error = e;
			}

		} else if (level.contains("p7.all")) {
			// Queries the x and y targets of seven colors one after another, 14 round trips in
			// all; a ConnectionException on any of them skips the rest and leaves the targets
			// unchanged. The values go to setTargetColors in the order red, green, blue, white,
			// magenta, cyan, yellow, which differs from the query order.
			try {
				// RED
				elephantCommand.setCommand("CS_cust_Rx");
				elephantCommand = connector.send(elephantCommand);
				int redX = 0;
				if (elephantCommand.getReceivedData() != null) {
					redX = new Integer(elephantCommand.getReceivedData());
				}
				// Data is set back to "?" before each later query because the command object is
				// now the one returned by send, so each request goes out as a query whatever that
				// object holds.
				elephantCommand.setData("?");
				elephantCommand.setCommand("CS_cust_Ry");
				elephantCommand = connector.send(elephantCommand);
				int redY = 0;
				if (elephantCommand.getReceivedData() != null) {
					redY = new Integer(elephantCommand.getReceivedData());
				}

				// GREEN
				elephantCommand.setData("?");
				elephantCommand.setCommand("CS_cust_Gx");
				elephantCommand = connector.send(elephantCommand);
				int greenX = 0;
				if (elephantCommand.getReceivedData() != null) {
					greenX = new Integer(elephantCommand.getReceivedData());
				}
				elephantCommand.setData("?");
				elephantCommand.setCommand("CS_cust_Gy");
				elephantCommand = connector.send(elephantCommand);
				int greenY = 0;
				if (elephantCommand.getReceivedData() != null) {
					greenY = new Integer(elephantCommand.getReceivedData());
				}

				// BLUE
				elephantCommand.setData("?");
				elephantCommand.setCommand("CS_cust_Bx");
				elephantCommand = connector.send(elephantCommand);
				int blueX = 0;
				if (elephantCommand.getReceivedData() != null) {
					blueX = new Integer(elephantCommand.getReceivedData());
				}
				elephantCommand.setData("?");
				elephantCommand.setCommand("CS_cust_By");
				elephantCommand = connector.send(elephantCommand);
				int blueY = 0;
				if (elephantCommand.getReceivedData() != null) {
					blueY = new Integer(elephantCommand.getReceivedData());
				}

				// CYAN
				elephantCommand.setData("?");
				elephantCommand.setCommand("CS_cust_Cx");
				elephantCommand = connector.send(elephantCommand);
				int cyanX = 0;
				if (elephantCommand.getReceivedData() != null) {
					cyanX = new Integer(elephantCommand.getReceivedData());
				}
				elephantCommand.setData("?");
				elephantCommand.setCommand("CS_cust_Cy");
				elephantCommand = connector.send(elephantCommand);
				int cyanY = 0;
				if (elephantCommand.getReceivedData() != null) {
					cyanY = new Integer(elephantCommand.getReceivedData());
				}

				// MAGENTA
				elephantCommand.setData("?");
				elephantCommand.setCommand("CS_cust_Mx");
				elephantCommand = connector.send(elephantCommand);
				int magentaX = 0;
				if (elephantCommand.getReceivedData() != null) {
					magentaX = new Integer(elephantCommand.getReceivedData());
				}
				elephantCommand.setData("?");
				elephantCommand.setCommand("CS_cust_My");
				elephantCommand = connector.send(elephantCommand);
				int magentaY = 0;
				if (elephantCommand.getReceivedData() != null) {
					magentaY = new Integer(elephantCommand.getReceivedData());
				}

				// YELLOW
				elephantCommand.setData("?");
				elephantCommand.setCommand("CS_cust_Yx");
				elephantCommand = connector.send(elephantCommand);
				int yellowX = 0;
				if (elephantCommand.getReceivedData() != null) {
					yellowX = new Integer(elephantCommand.getReceivedData());
				}
				elephantCommand.setData("?");
				elephantCommand.setCommand("CS_cust_Yy");
				elephantCommand = connector.send(elephantCommand);
				int yellowY = 0;
				if (elephantCommand.getReceivedData() != null) {
					yellowY = new Integer(elephantCommand.getReceivedData());
				}

				// WHITE
				elephantCommand.setData("?");
				elephantCommand.setCommand("CS_cust_Wx");
				elephantCommand = connector.send(elephantCommand);
				int whiteX = 0;
				if (elephantCommand.getReceivedData() != null) {
					whiteX = new Integer(elephantCommand.getReceivedData());
				}
				elephantCommand.setData("?");
				elephantCommand.setCommand("CS_cust_Wy");
				elephantCommand = connector.send(elephantCommand);
				int whiteY = 0;
				if (elephantCommand.getReceivedData() != null) {
					whiteY = new Integer(elephantCommand.getReceivedData());
				}

				// add targets
				alignmentDAO.setTargetColors(redX, redY, greenX, greenY, blueX, blueY, whiteX, whiteY, magentaX,
						magentaY, cyanX, cyanY, yellowX, yellowY);
			} catch (ConnectionException e) {
				error = e;
			}
		} else if (level.contains("color.space")) {
			try {
				elephantCommand.setCommand("color.space");
				elephantCommand = connector.send(elephantCommand);
				String retrievedValue = elephantCommand.getReceivedData();
				alignmentDAO.setSetting("color.space", retrievedValue);
			} catch (ConnectionException e) {
				error = e;
			}
		}

		else if (level.contains("color.temp")) {
			try {
				elephantCommand.setCommand("color.temp");
				elephantCommand = connector.send(elephantCommand);
				String retrievedValue = elephantCommand.getReceivedData();
				alignmentDAO.setSetting("color.temp", retrievedValue);
			} catch (ConnectionException e) {
				error = e;
			}
		}

		else {
			// Unknown levels are only logged; no exception is thrown and error stays null, so the
			// caller sees a normal return.
			getLogger().error("level '" + level + "' is not supported for Elephant");
		}

		// Reached after every branch, so a held error is logged once through logSettingReadError
		// and then rethrown.
		if (error != null) {
			logSettingReadError(level, error);
			throw error;
		}
	}

	/**
	 * Sends the value held in alignmentDAO for the named level as "= value"; for example,
	 * horizontal keystone 5 goes out as command "h.keystone" with data "= 5". Branches are matched
	 * in order with contains, as in readSettings, but an unmatched level throws
	 * IllegalStateException instead of being logged. Nothing is read back into the DAO.
	 */
	public void writeSettings(ProjectorAlignmentDataObject alignmentDAO, String level) throws ApplyException,
			ConnectionException {
		ConnectionException error = null;

		// No "?" is set here; each branch sets its own "= value" data before sending.
		ElephantCommand elephantCommand = new ElephantCommand();
		ElephantConnector connector = (ElephantConnector) getConnector(alignmentDAO.getProjector());

		if (level.contains("keystone.hor")) {
			try {
				elephantCommand.setCommand("h.keystone");
				int value = alignmentDAO.getKeystone(ProjectorAlignmentDataObject.KeystoneCorrection.Horizontal);
				elephantCommand.setData("= " + value);
				elephantCommand = connector.send(elephantCommand);
			} catch (ConnectionException e) {
				error = e;
			}
		}

		else if (level.contains("keystone.ver")) {
			try {
				elephantCommand.setCommand("v.keystone");
				int value = alignmentDAO.getKeystone(ProjectorAlignmentDataObject.KeystoneCorrection.Vertical);
				elephantCommand.setData("= " + value);
				elephantCommand = connector.send(elephantCommand);
			} catch (ConnectionException e) {
				error = e;
			}

		} else if (level.contains("gamma.index")) {
			try {
				elephantCommand.setCommand("gamma");
				// Gamma, color space and color temperature need alignmentDAO to be an
				// ElephantAlignmentDataObject; any other type fails with ClassCastException before
				// anything is sent.
				int value = ((ElephantAlignmentDataObject) alignmentDAO).getGammaIndex();
				elephantCommand.setData("= " + value);
				elephantCommand = connector.send(elephantCommand);
			} catch (ConnectionException e) {
				error = e;
			}

		} else if (level.contains("color.space")) {
			try {
				elephantCommand.setCommand("color.space");
				int value = ((ElephantAlignmentDataObject) alignmentDAO).getSettingAsInt("color.space");

				elephantCommand.setData("= " + value);
				elephantCommand = connector.send(elephantCommand);
			} catch (ConnectionException e) {
				error = e;
			}

		} else if (level.contains("color.temp")) {
			try {
				elephantCommand.setCommand("color.temp");
				int value = ((ElephantAlignmentDataObject) alignmentDAO).getSettingAsInt("color.temp");
				elephantCommand.setData("= " + value);
				elephantCommand = connector.send(elephantCommand);
			} catch (ConnectionException e) {
				error = e;
			}

		} else if (level.contains("p7.target.red.x") || level.contains("p7.target.red.y")
				|| level.contains("p7.target.green.x") || level.contains("p7.target.green.y")
				|| level.contains("p7.target.blue.x") || level.contains("p7.target.blue.y")
				|| level.contains("p7.target.cyan.x") || level.contains("p7.target.cyan.y")
				|| level.contains("p7.target.magenta.x") || level.contains("p7.target.magenta.y")
				|| level.contains("p7.target.yellow.x") || level.contains("p7.target.yellow.y")
				|| level.contains("p7.target.white.x") || level.contains("p7.target.white.y")) {

			String commandToSend = null;
			// The value is read under the full level name before that name is mapped, so
			// getSettingAsInt runs even for a level that then fails the exact match below.
			int valueToSend = alignmentDAO.getSettingAsInt(level);

			// The contains test above admits any level that holds one of these names, but only an
			// exact match maps to a command, so a longer name such as "x.p7.target.red.x" reaches
			// the IllegalStateException.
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
				// Thrown directly, not held in error, so the method exits before any command is
				// sent.
				throw new IllegalStateException("The setting '" + level + "' is not supported.");
			}
			try {
				elephantCommand.setCommand(commandToSend);
				elephantCommand.setData("= " + valueToSend);
				elephantCommand = connector.send(elephantCommand);
			} catch (ConnectionException e) {
				error = e;
			}

		} else {
			// Any other level, including "p7.all", which readSettings accepts, has no write path
			// and fails here.
			throw new IllegalStateException("NYI - writing settings for '" + level + "'");
		}

		// Write failures are rethrown without the logSettingReadError call that readSettings
		// makes.
		if (error != null) {
			throw error;
		}
	}
}
