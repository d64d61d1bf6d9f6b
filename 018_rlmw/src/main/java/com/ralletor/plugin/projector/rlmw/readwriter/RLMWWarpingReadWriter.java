/*
 * Reads and writes basic warping values on an RLMW projector: rotation, barrel and the x and y of
 * four corners, one value per call, selected by the level string. Writing goes through
 * writeSettings and reading through readWarpingSettings, while the generic readSettings does
 * nothing. isLevelSupported lists the ten levels these methods handle. Corners 01 to 04 map to the
 * warp.tlc, warp.trc, warp.blc and warp.brc commands in that order, and each call sends one
 * command to the connector of the data object's projector. Connection failures are caught, logged
 * through logSettingReadError and rethrown.
 */
package com.ralletor.plugin.projector.rlmw.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.rlmw.comm.RLMWCommand;
import com.ralletor.plugin.projector.rlmw.comm.RLMWConnector;
import com.ralletor.plugin.projector.rlmw.dao.RLMWWarpingDataObject;
import com.ralletor.ptoolset.core.data.dao.WarpingDataObject;
import com.ralletor.ptoolset.core.readwriter.WarpingReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

/**
 * Readwriter for the warping module.
 */
public class RLMWWarpingReadWriter extends WarpingReadWriter {

	/**
	 * For RLMW protocols we only support basic warping: barrel, rotation and the four corners.
	 */
	public boolean isLevelSupported(String level) {
		// Uses exact equality, unlike the contains checks in writeSettings and
		// readWarpingSettings. A level with any added prefix or suffix is reported unsupported
		// here, even though those methods would still act on it.
		boolean isSupported=false;
		if (level.equals("warping.barrel") || 
		    level.equals("warping.rotation") ||
		    level.equals("warping.corner01.x") ||
		    level.equals("warping.corner01.y") ||
		    level.equals("warping.corner02.x") || 
		    level.equals("warping.corner02.y") || 
		    level.equals("warping.corner03.x") ||
		    level.equals("warping.corner03.y") ||
		    level.equals("warping.corner04.x") ||
		    level.equals("warping.corner04.y") ) {
			
			isSupported = true;
		}
		
		return isSupported;
	}

	public void readSettings(AbstractDataObject dao, String level) throws ExtensionInvokeException,ConnectionException, ApplyException {
	    // Does nothing; reading is done in readWarpingSettings.
	}

	/**
	 * Sends one value from dao as '= n'; dao must be an RLMWWarpingDataObject, or the cast throws.
	 * The first branch whose key appears in level is used, and an unmatched level is only logged,
	 * returning without sending.
	 */
	public void writeSettings(AbstractDataObject dao, String level) throws ConnectionException, ApplyException {
		ConnectionException error = null;
		// No data is preset, because every branch sets its own '= value' before sending.
		RLMWCommand rlmwCommand = new RLMWCommand();
		
		RLMWConnector connector;
		connector=(RLMWConnector) getConnector(((RLMWWarpingDataObject) dao).getProjector());
		
		if (level.contains("warping.rotation")) {
		
			try {
				rlmwCommand.setCommand("warp.rotat");
				// Rotation and barrel are read with getSettingAsInt, so the data is integer text,
				// for example '= 5'.
				String warpRotat_Data = "= " + ((RLMWWarpingDataObject) dao).getSettingAsInt("warping.rotation");
				rlmwCommand.setData(warpRotat_Data);
	
				rlmwCommand = connector.send(rlmwCommand);
			} catch (ConnectionException e) {
				error = e;
			}
		} else if (level.contains("warping.barrel")) {
			try {
				rlmwCommand.setCommand("warp.pinbrl");
				String warpBarrel_Data = "= " + ((RLMWWarpingDataObject) dao).getSettingAsInt("warping.barrel");
				rlmwCommand.setData(warpBarrel_Data);
	
				rlmwCommand = connector.send(rlmwCommand);
			} catch (ConnectionException e) {
				error = e;
			}
		} else if (level.contains("warping.corner01.x")) {
			try {
				// Corner values are stored as text that may hold a fraction. They are parsed as
				// double and the int cast truncates toward zero, so '12.7' is sent as '= 12' and
				// '-3.9' as '= -3'. A non-numeric value throws NumberFormatException, which is not
				// caught here.
				double valueD=Double.valueOf(((RLMWWarpingDataObject) dao).getSetting("warping.corner01.x"));
				rlmwCommand.setCommand("warp.tlc.x");
				rlmwCommand.setData("= "+ Integer.valueOf((int)valueD));
				rlmwCommand = connector.send(rlmwCommand);
			} catch (ConnectionException e) {
				error = e;
			}
		} else if (level.contains("warping.corner01.y")) {
			try {
				double valueD=Double.valueOf(((RLMWWarpingDataObject) dao).getSetting("warping.corner01.y"));
				rlmwCommand.setCommand("warp.tlc.y");
				rlmwCommand.setData("= "+ Integer.valueOf((int)valueD));
				rlmwCommand = connector.send(rlmwCommand);
			} catch (ConnectionException e) {
				error = e;
			}
		} else if (level.contains("warping.corner02.x")) {
			try {
				double valueD=Double.valueOf(((RLMWWarpingDataObject) dao).getSetting("warping.corner02.x"));
				// Corner 02 goes to warp.trc, the same command readWarpingSettings queries for
				// this level.
				rlmwCommand.setCommand("warp.trc.x");
				rlmwCommand.setData("= "+ Integer.valueOf((int)valueD));
				rlmwCommand = connector.send(rlmwCommand);
			} catch (ConnectionException e) {
				error = e;
			}
		} else if (level.contains("warping.corner02.y")) {
			try {
				double valueD=Double.valueOf(((RLMWWarpingDataObject) dao).getSetting("warping.corner02.y"));
				rlmwCommand.setCommand("warp.trc.y");
				rlmwCommand.setData("= "+ Integer.valueOf((int)valueD));
				rlmwCommand = connector.send(rlmwCommand);
			} catch (ConnectionException e) {
				error = e;
			}
		} else if (level.contains("warping.corner03.x")) {
			try {
				double valueD=Double.valueOf(((RLMWWarpingDataObject) dao).getSetting("warping.corner03.x"));
				// Corner 03 goes to warp.blc, and corner 04 below goes to warp.brc.
				rlmwCommand.setCommand("warp.blc.x");
				rlmwCommand.setData("= "+ Integer.valueOf((int)valueD));
				rlmwCommand = connector.send(rlmwCommand);
			} catch (ConnectionException e) {
				error = e;
			}
		} else if (level.contains("warping.corner03.y")) {
			try {
				double valueD=Double.valueOf(((RLMWWarpingDataObject) dao).getSetting("warping.corner03.y"));
				rlmwCommand.setCommand("warp.blc.y");
				rlmwCommand.setData("= "+ Integer.valueOf((int)valueD));
				rlmwCommand = connector.send(rlmwCommand);
			} catch (ConnectionException e) {
				error = e;
			}
		} else if (level.contains("warping.corner04.x")) {
			try {
				double valueD=Double.valueOf(((RLMWWarpingDataObject) dao).getSetting("warping.corner04.x"));
				rlmwCommand.setCommand("warp.brc.x");
				rlmwCommand.setData("= "+ Integer.valueOf((int)valueD));
				rlmwCommand = connector.send(rlmwCommand);
			} catch (ConnectionException e) {
				error = e;
			}
		} else if (level.contains("warping.corner04.y")) {
			try {
				double valueD=Double.valueOf(((RLMWWarpingDataObject) dao).getSetting("warping.corner04.y"));
				rlmwCommand.setCommand("warp.brc.y");
				rlmwCommand.setData("= "+Integer.valueOf((int)valueD));
				rlmwCommand = connector.send(rlmwCommand);
			} catch (ConnectionException e) {
				error = e;
			}
		} else {
			// An unknown level is logged without throwing, so the call succeeds with nothing sent.
			getLogger().error("The level '" + level + "' is not supported for RLMW");
		}
		
		if (error != null) {
			// The failure is logged under the level and then rethrown unchanged to the caller.
			logSettingReadError(level, error);
			throw error;
		}
	}
	
	
	

	/**
	 * Reads the warping settings
	 */
	public void readWarpingSettings(WarpingDataObject warpingDAO, String level) throws ConnectionException {
		// Queries one warping value and stores the reply text, without conversion, under the same
		// level key that selected the branch. The first key found in level wins, as in
		// writeSettings.
		ConnectionException error=null;
		String retrievedValue;
		RLMWConnector connector = (RLMWConnector) getConnector(warpingDAO.getProjector());
		RLMWCommand rlmwCommand = new RLMWCommand();
		// This '?' data stays the same for every branch and marks the command as a query.
		rlmwCommand.setData("?");
		
		
		if (level.contains("warping.rotation")) {
			try {
				rlmwCommand.setCommand("warp.rotat");
				// The returned command replaces the local reference, and its received data is what
				// gets stored.
				rlmwCommand = connector.send(rlmwCommand);
				retrievedValue = rlmwCommand.getReceivedData();
	
				warpingDAO.setSetting("warping.rotation", retrievedValue);
			} catch (ConnectionException e) {
				error = e;
			}
		} else if (level.contains("warping.barrel")) {
			try {
				rlmwCommand.setCommand("warp.pinbrl");
				rlmwCommand = connector.send(rlmwCommand);
				retrievedValue = rlmwCommand.getReceivedData();

				warpingDAO.setSetting("warping.barrel", retrievedValue);
			} catch (ConnectionException e) {
				error = e;
			}
		} else if (level.contains("warping.corner01.x")) {
			try {
				// Corner 01 is read with warp.tlc, matching the command writeSettings uses for the
				// same level.
				rlmwCommand.setCommand("warp.tlc.x");
				rlmwCommand = connector.send(rlmwCommand);
				retrievedValue = rlmwCommand.getReceivedData();

				warpingDAO.setSetting("warping.corner01.x", retrievedValue);
			} catch (ConnectionException e) {
				error = e;
			}
		} else if (level.contains("warping.corner01.y")) {
			try {
				rlmwCommand.setCommand("warp.tlc.y");
				rlmwCommand = connector.send(rlmwCommand);
				retrievedValue = rlmwCommand.getReceivedData();

				warpingDAO.setSetting("warping.corner01.y", retrievedValue);
			} catch (ConnectionException e) {
				error = e;
			}
		} else if (level.contains("warping.corner02.x")) {
			try {
				rlmwCommand.setCommand("warp.trc.x");
				rlmwCommand = connector.send(rlmwCommand);
				retrievedValue = rlmwCommand.getReceivedData();

				warpingDAO.setSetting("warping.corner02.x", retrievedValue);
			} catch (ConnectionException e) {
				error = e;
			}
		} else if (level.contains("warping.corner02.y")) {
			try {
				rlmwCommand.setCommand("warp.trc.y");
				rlmwCommand = connector.send(rlmwCommand);
				retrievedValue = rlmwCommand.getReceivedData();

				warpingDAO.setSetting("warping.corner02.y", retrievedValue);
			} catch (ConnectionException e) {
				error = e;
			}
		} else if (level.contains("warping.corner03.x")) {
			try {
				rlmwCommand.setCommand("warp.blc.x");
				rlmwCommand = connector.send(rlmwCommand);
				retrievedValue = rlmwCommand.getReceivedData();

				warpingDAO.setSetting("warping.corner03.x", retrievedValue);
			} catch (ConnectionException e) {
				error = e;
			}
		} else if (level.contains("warping.corner03.y")) {
			try {
				rlmwCommand.setCommand("warp.blc.y");
				rlmwCommand = connector.send(rlmwCommand);
				retrievedValue = rlmwCommand.getReceivedData();

				warpingDAO.setSetting("warping.corner03.y", retrievedValue);
			} catch (ConnectionException e) {
				error = e;
			}
		} else if (level.contains("warping.corner04.x")) {
			try {
				rlmwCommand.setCommand("warp.brc.x");
				rlmwCommand = connector.send(rlmwCommand);
				retrievedValue = rlmwCommand.getReceivedData();

				warpingDAO.setSetting("warping.corner04.x", retrievedValue);
			} catch (ConnectionException e) {
				error = e;
			}
		} else if (level.contains("warping.corner04.y")) {
			try {
				rlmwCommand.setCommand("warp.brc.y");
				rlmwCommand = connector.send(rlmwCommand);
				retrievedValue = rlmwCommand.getReceivedData();

				warpingDAO.setSetting("warping.corner04.y", retrievedValue);
			} catch (ConnectionException e) {
				error = e;
			}
		} else {
			// An unknown level is only logged. The data object is not changed and no exception is
			// thrown.
			getLogger().error("level '" + level + "' is not yet supported for RLMW");
		}
		
		if (error != null) {
			// Only a connection failure reaches this point; it is logged under the level and
			// rethrown.
			logSettingReadError(level, error);
			throw error;
		}
	}
}
