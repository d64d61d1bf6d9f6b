/*
 * Reads and writes the CLMWHD projector's alignment settings through a Barco LCD/DLP connector,
 * picking the device command from the level string the caller passes. Each branch converts between
 * the data object's values and the device encoding: keystone offset by 60, pin/barrel offset by
 * 127, P7 targets split into high and low bytes. Most branches log a ConnectionException, keep it
 * and rethrow it after the branch, but gamma reads and P7 writes only log their failures. Reads
 * are skipped while the projector is in standby; writes have no such check. Blanking and Scenergix
 * calls always throw IllegalStateException.
 */
package com.ralletor.plugin.projector.clmwhd.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.clmwhd.CLMWHDConstants;
import com.ralletor.plugin.projector.clmwhd.dao.CLMWHDAlignmentDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.ptoolset.core.readwriter.AlignmentReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;

/**
 * Overrides the specific methods of the AlignmentReadWriter
 * Incorporates Keystone horizontal and vertical
 */
public class CLMWHDAlignmentReadWriter extends AlignmentReadWriter
{
	
	@Override
	public boolean isLevelSupported(String level)
	{
        // Gamma is handled here even when the base reader does not support it; the dimmer level is not handled by this reader.
        if("optical.dimmer".equals(level) || "gamma.index".equals(level))
        {
        	return "gamma.index".equals(level);
        }
        
        // Every other level is decided by the base AlignmentReadWriter.
        return super.isLevelSupported(level);
	}

	@Override
	public void readSettings(ProjectorAlignmentDataObject alignmentDAO, String level)
	 throws ApplyException, ConnectionException
	{
		// The exception is kept so the branch finishes its logging before the caller sees the
		// failure; only one branch runs per call.
		ConnectionException error = null;
		// A null or non-CLMWHD data object makes the method return without reading or throwing.
		if (alignmentDAO != null && alignmentDAO instanceof CLMWHDAlignmentDataObject)
		{
			// In standby nothing is read and the data object keeps its previous values.
			if (alignmentDAO.getProjector().isDeviceInStandby()) return;
			
			CLMWHDAlignmentDataObject clmAlign = (CLMWHDAlignmentDataObject)alignmentDAO;
			Abstract_Barco_LCDDLP_Connector connector = getConnector(alignmentDAO.getProjector());
			
			// Branches match by substring and the first match wins, so a level containing both
			// "gamma.index" and "white.peaking" reads only gamma.
			if (level.contains("gamma.index"))
			{
				getLogger().debug("Reading Gamma");
				try
				{
					// This catch takes any Exception and does not set error, so a failed gamma
					// read is logged but never reaches the caller.
					int i = connector.readUnsignedInt(alignmentDAO.getProjector().getAddress(), "gamma.index");
					clmAlign.setGammaIndex(i);
				}
				catch (Exception e)
				{
					logSettingReadError("gamma", e);
				}
			}
			else if (level.contains("white.peaking"))
			{
				getLogger().debug("Reading White Peaking");
				try
				{
					int val = connector.readUnsignedInt(alignmentDAO.getProjector().getAddress(), "white.peaking");
					clmAlign.setWhitePeaking(val);
				}
				catch (ConnectionException e)
				{
					logSettingReadError("white peaking", e);
					error = e;
				}
			}
			else if (level.contains("keystone.hor") || level.contains("keystone.ver"))
			{
				// Keystone goes through readKeystone, which can read both axes in one call when
				// the level names both.
				readKeystone(alignmentDAO, level);
			}
			else if (level.contains("color.space"))
			{
				getLogger().debug("Reading Color Space");
				try
				{
					int value = connector.readByte(alignmentDAO.getProjector().getAddress(), CLMWHDConstants.CMD_READ_COLOR_SPACE);
					clmAlign.setColorSpace(value);
				}
				catch (ConnectionException e)
				{
					logSettingReadError("color space", e);
					error = e;
				}
			}
			else if (level.contains("color.temperature"))
			{
				getLogger().debug("Reading Color Temperature");
				try
				{
					int value = connector.readByte(alignmentDAO.getProjector().getAddress(), CLMWHDConstants.CMD_READ_COLOR_TEMPERATURE);
					clmAlign.setColorTemperature(value);
				}
				catch (ConnectionException e)
				{
					logSettingReadError("color temperature", e);
					error = e;
				}
			}
			else if (level.contains("p7.all"))
			{
				getLogger().debug("Reading P7");
				try
				{
					// All eight reads come before setTargetColors, so if any read throws, none of
					// the P7 values are stored.
					int redX = connector.readUnsignedInt(alignmentDAO.getProjector().getAddress(), CLMWHDConstants.CMD_READ_P7_RED_X, null);
					int redY = connector.readUnsignedInt(alignmentDAO.getProjector().getAddress(), CLMWHDConstants.CMD_READ_P7_RED_Y, null);
					int greenX = connector.readUnsignedInt(alignmentDAO.getProjector().getAddress(), CLMWHDConstants.CMD_READ_P7_GREEN_X, null);
					int greenY = connector.readUnsignedInt(alignmentDAO.getProjector().getAddress(), CLMWHDConstants.CMD_READ_P7_GREEN_Y, null);
					int blueX = connector.readUnsignedInt(alignmentDAO.getProjector().getAddress(), CLMWHDConstants.CMD_READ_P7_BLUE_X, null);
					int blueY = connector.readUnsignedInt(alignmentDAO.getProjector().getAddress(), CLMWHDConstants.CMD_READ_P7_BLUE_Y, null);
					int whiteX = connector.readUnsignedInt(alignmentDAO.getProjector().getAddress(), CLMWHDConstants.CMD_READ_P7_WHITE_X, null);
					int whiteY = connector.readUnsignedInt(alignmentDAO.getProjector().getAddress(), CLMWHDConstants.CMD_READ_P7_WHITE_Y, null);
					
					// The last six arguments are passed as zeros, so only the eight colour
					// coordinates come from the device.
					alignmentDAO.setTargetColors(redX, redY, greenX, greenY, blueX, blueY, whiteX, whiteY, 
													0, 0, 0, 0, 0, 0);
				}
				catch (ConnectionException e)
				{
					logSettingReadError("read P7", e);
					error = e;
				}
			}
			else if (level.contains("pinbarrel.horizontal"))
			{
				getLogger().debug("Reading PinBarrel Horizontal");
				try {
					// The device value is offset by 127: a raw 130 is stored as 3, a raw 127 as 0;
					// writeSettings adds 127 back.
					int value = connector.readUnsignedInt(alignmentDAO.getProjector().getAddress(), CLMWHDConstants.CMD_READ_PINBARREL_HORIZONTAL, null);
					((CLMWHDAlignmentDataObject)alignmentDAO).setPinBarrelHorizontal(value - 127);
				} catch (ConnectionException e) {
					logSettingReadError("PinBarrel Horizontal", e);
					error = e;
				}
			}
			else if (level.contains("pinbarrel.vertical"))
			{
				getLogger().debug("Reading PinBarrel Vertical");
				try {
					int value = connector.readUnsignedInt(alignmentDAO.getProjector().getAddress(), CLMWHDConstants.CMD_READ_PINBARREL_VERTICAL, null);
					((CLMWHDAlignmentDataObject)alignmentDAO).setPinBarrelVertical(value - 127);
				} catch (ConnectionException e) {
					logSettingReadError("PinBarrel Vertical", e);
					error = e;
				}
			}
			else 
			{
				// Unknown levels are only logged, and no exception is raised.
				getLogger().debug("Reading level '" + level + "' is not supported");
			}
			if (error != null) throw error;
		}
		
	}
	/**
	 * Unlike readSettings, this public method checks neither standby nor the data object type, so
	 * callers must pass a projector that can be read.
	 */
	public void readKeystone(ProjectorAlignmentDataObject alignmentDAO, String level)
			 throws ApplyException, ConnectionException
	{
		ConnectionException error = null;
		
		Abstract_Barco_LCDDLP_Connector connector = getConnector(alignmentDAO.getProjector());
		
		// The two axis checks are independent: a horizontal failure does not stop the vertical
		// read, and if both fail the vertical exception is thrown.
		if (level.contains("keystone.hor"))
		{
			getLogger().debug("Reading Horizontal Keystone");
			try
			{
				int[] val = connector.readData(alignmentDAO.getProjector().getAddress(), CLMWHDConstants.CMD_READ_KEYSTONE_HORIZONTAL);
				
				// Only the second returned byte holds the value, offset by 60: a raw 65 becomes 5
				// and a raw 60 becomes 0; writeSettings adds 60 back.
				int keystoneValue = val[1] - 60;
				
				alignmentDAO.setKeystone(ProjectorAlignmentDataObject.KeystoneCorrection.Horizontal, keystoneValue);
			}
			catch (ConnectionException e)
			{
				logSettingReadError("keystone, horizontal", e);
				error = e;
			}
		}
		
		if (level.contains("keystone.ver"))
		{	
			getLogger().debug("Reading Vertical Keystone");
			try
			{
				int[] val = connector.readData(alignmentDAO.getProjector().getAddress(), CLMWHDConstants.CMD_READ_KEYSTONE_VERTICAL);
				
				int keystoneValue = val[1] - 60;
				
				alignmentDAO.setKeystone(ProjectorAlignmentDataObject.KeystoneCorrection.Vertical, keystoneValue);
			}
			catch (ConnectionException e)
			{
				logSettingReadError("keystone, vertical", e);
				error = e;
			}
		}
		
		if (error != null) throw error;
	}
	
	@Override
	public void writeSettings(ProjectorAlignmentDataObject alignmentDAO, String level)
			 throws ApplyException, ConnectionException
	{
		ConnectionException error = null;
		if (alignmentDAO != null && alignmentDAO instanceof CLMWHDAlignmentDataObject)
		{
			// The data object is cast without a standby check, so writes are sent even while the
			// projector is in standby.
			CLMWHDAlignmentDataObject clmAlign = (CLMWHDAlignmentDataObject)alignmentDAO;
			Abstract_Barco_LCDDLP_Connector connector = getConnector(alignmentDAO.getProjector());
			// Gamma is matched by substring like the read path, while most other branches use the
			// base isApplyLevelForSetting test.
			if (level.contains("gamma.index"))
			{
				getLogger().debug("Writing Gamma");
				try
				{
					// The gamma write passes the full level string as the setting name. Its errors
					// are logged and rethrown after the branch.
					connector.writeSettingValue(clmAlign.getProjector().getAddress(), level, clmAlign.getGammaIndex());
				}
				catch (ConnectionException e)
				{
					logSettingWriteError("gamma", e);;
					error = e;
				}
			}
			else if (isApplyLevelForSetting(level, "white.peaking"))
			{
				getLogger().debug("Writing White Peaking");
				try
				{
					connector.writeSettingValue(alignmentDAO.getProjector().getAddress(), "white.peaking", clmAlign.getWhitePeaking());
				}
				catch (ConnectionException e)
				{
					logSettingWriteError("white peaking", e);
					error = e;
				}
			}
			
			else if (isApplyLevelForSetting(level, "keystone.hor"))
			{/* Must write keystone values as a sequence of bytes */
				getLogger().debug("Writing Horizontal Keystone");
				
				int[] data = new int[2];
				// data[0] stays 0 and data[1] carries keystone plus 60, e.g. a keystone of -5 is
				// sent as 55, the inverse of readKeystone.
				data[1] = clmAlign.getKeystone(ProjectorAlignmentDataObject.KeystoneCorrection.Horizontal) + 60;
				
				try
				{
					connector.writeData(alignmentDAO.getProjector().getAddress(), CLMWHDConstants.CMD_WRITE_KEYSTONE_HORIZONTAL, data);
				}
				catch (ConnectionException e)
				{
					logSettingWriteError("horizontal keystone", e);
					error = e;
				}
			}
			else if (isApplyLevelForSetting(level, "keystone.ver"))
			{/* Must write keystone values as a sequence of bytes */
				getLogger().debug("Writing Vertical Keystone");
				
				int[] data = new int[2];
				data[1] = clmAlign.getKeystone(ProjectorAlignmentDataObject.KeystoneCorrection.Vertical) + 60;
				
				try
				{
					connector.writeData(alignmentDAO.getProjector().getAddress(), CLMWHDConstants.CMD_WRITE_KEYSTONE_VERTICAL, data);
				}
				catch (ConnectionException e)
				{
					logSettingWriteError("vertical keystone", e );
					error = e;
				}
			}
			else if (isApplyLevelForSetting(level, "color.space"))
			{
				getLogger().debug("Writing Color Space");
				int[] data = new int[1];
				// Colour space is sent as one byte holding the stored value unchanged, matching
				// the single-byte readByte on the read side.
				data[0] = clmAlign.getColorSpace();
				try
				{
					connector.writeData(alignmentDAO.getProjector().getAddress(), CLMWHDConstants.CMD_WRITE_COLOR_SPACE, data);
				}
				catch (ConnectionException e)
				{
					logSettingWriteError("color space", e);
					error = e;
				}
			}
			else if (isApplyLevelForSetting(level, "color.temperature"))
			{
				getLogger().debug("Writing Color Temperature");
				int[] data = new int[1];
				data[0] = clmAlign.getColorTemperature();
				try
				{
					connector.writeData(alignmentDAO.getProjector().getAddress(), CLMWHDConstants.CMD_WRITE_COLOR_TEMPERATURE, data);
				}
				catch (ConnectionException e)
				{
					logSettingWriteError("color temperature", e);
					error = e;
				}
			}

			else if (isApplyLevelForSetting(level, "p7.target.red.x"))
			{
				getLogger().debug("Writing Color Red X");
				int value = alignmentDAO.getSettingAsInt("p7.target.red.x");
				int data[] = new int[2];
				// The target is split into high and low bytes: 3000 (0x0BB8) is sent as 11 and
				// 184; bits above 16 are dropped.
				data[0] = (value & 0xFF00) >> 8;
				data[1] = value & 0x00FF;
				try {
					connector.writeData(alignmentDAO.getProjector().getAddress(), CLMWHDConstants.CMD_WRITE_P7_RED_X, data);
				} catch (ConnectionException e) {
					// Failures here are only logged at debug level and do not set error, so P7
					// target writes never raise a ConnectionException; the same holds for every P7
					// branch below.
					getLogger().debug(">>> Color Red X " + value);
				}
			}
			else if (isApplyLevelForSetting(level, "p7.target.red.y"))
			{
				getLogger().debug("Writing Color Red Y");
				int value = alignmentDAO.getSettingAsInt("p7.target.red.y");
				int data[] = new int[2];
				// Same high/low byte split as red X.
				data[0] = (value & 0xFF00) >> 8;
				data[1] = value & 0x00FF;
				try {
					connector.writeData(alignmentDAO.getProjector().getAddress(), CLMWHDConstants.CMD_WRITE_P7_RED_Y, data);
				} catch (ConnectionException e) {
					getLogger().debug(">>> Color Red Y " + value);
				}
			}
			else if (isApplyLevelForSetting(level, "p7.target.green.x"))
			{
				getLogger().debug("Writing Color Green X");
				int value = alignmentDAO.getSettingAsInt("p7.target.green.x");
				int data[] = new int[2];
				data[0] = (value & 0xFF00) >> 8;
				data[1] = value & 0x00FF;
				try {
					connector.writeData(alignmentDAO.getProjector().getAddress(), CLMWHDConstants.CMD_WRITE_P7_GREEN_X, data);
				} catch (ConnectionException e) {
					getLogger().debug(">>> Color Green X " + value);
				}
			}
			else if (isApplyLevelForSetting(level, "p7.target.green.y"))
			{
				getLogger().debug("Writing Color Green Y");
				int value = alignmentDAO.getSettingAsInt("p7.target.green.y");
				int data[] = new int[2];
				// Same two-byte split; the values come from the generic settings map by key, not
				// from typed getters.
				data[0] = (value & 0xFF00) >> 8;
				data[1] = value & 0x00FF;
				try {
					connector.writeData(alignmentDAO.getProjector().getAddress(), CLMWHDConstants.CMD_WRITE_P7_GREEN_Y, data);
				} catch (ConnectionException e) {
					getLogger().debug(">>> Color Green Y " + value);
				}
			}
			else if (isApplyLevelForSetting(level, "p7.target.blue.x"))
			{
				getLogger().debug("Writing Color Blue X");
				int value = alignmentDAO.getSettingAsInt("p7.target.blue.x");
				int data[] = new int[2];
				data[0] = (value & 0xFF00) >> 8;
				data[1] = value & 0x00FF;
				try {
					connector.writeData(alignmentDAO.getProjector().getAddress(), CLMWHDConstants.CMD_WRITE_P7_BLUE_X, data);
				} catch (ConnectionException e) {
					getLogger().debug(">>> Color Blue X " + value);
				}
			}
			else if (isApplyLevelForSetting(level, "p7.target.blue.y"))
			{
				getLogger().debug("Writing Color Blue Y");
				int value = alignmentDAO.getSettingAsInt("p7.target.blue.y");
				int data[] = new int[2];
				// Same two-byte split as the other P7 targets.
				data[0] = (value & 0xFF00) >> 8;
				data[1] = value & 0x00FF;
				try {
					connector.writeData(alignmentDAO.getProjector().getAddress(), CLMWHDConstants.CMD_WRITE_P7_BLUE_Y, data);
				} catch (ConnectionException e) {
					getLogger().debug(">>> Color Blue Y " + value);
				}
			}
			else if (isApplyLevelForSetting(level, "p7.target.white.x"))
			{
				getLogger().debug("Writing Color White X");
				int value = alignmentDAO.getSettingAsInt("p7.target.white.x");
				int data[] = new int[2];
				data[0] = (value & 0xFF00) >> 8;
				data[1] = value & 0x00FF;
				try {
					connector.writeData(alignmentDAO.getProjector().getAddress(), CLMWHDConstants.CMD_WRITE_P7_WHITE_X, data);
				} catch (ConnectionException e) {
					getLogger().debug(">>> Color White X " + value);
				}
			}
			else if (isApplyLevelForSetting(level, "p7.target.white.y"))
			{
				getLogger().debug("Writing Color White Y");
				int value = alignmentDAO.getSettingAsInt("p7.target.white.y");
				int data[] = new int[2];
				// Same two-byte split; the white point completes the eight P7 coordinates that
				// readSettings reads together.
				data[0] = (value & 0xFF00) >> 8;
				data[1] = value & 0x00FF;
				try {
					connector.writeData(alignmentDAO.getProjector().getAddress(), CLMWHDConstants.CMD_WRITE_P7_WHITE_Y, data);
				} catch (ConnectionException e) {
					getLogger().debug(">>> Color White Y " + value);
				}
			}
			
			else if (level.contains("pinbarrel.horizontal"))
			{
				// Pin/barrel branches use substring matching like the read path rather than
				// isApplyLevelForSetting.
				int value = ((CLMWHDAlignmentDataObject)alignmentDAO).getPinBarrelHorizontal();
				int data[] = new int[2];
				// The stored signed value is shifted back by 127 into data[1], e.g. 3 is sent as
				// 130, with data[0] left 0.
				data[1] = value + 127;
				
				try {
					connector.writeData(alignmentDAO.getProjector().getAddress(), CLMWHDConstants.CMD_WRITE_PINBARREL_HORIZONTAL, data);
				} catch (ConnectionException e) {
					logSettingWriteError("PinBarrel Horizontal", e);
					error = e;
				}
			}
			
			else if (level.contains("pinbarrel.vertical"))
			{
				int value = ((CLMWHDAlignmentDataObject)alignmentDAO).getPinBarrelVertical();
				int data[] = new int[2];
				data[1] = value + 127;
				
				try {
					connector.writeData(alignmentDAO.getProjector().getAddress(), CLMWHDConstants.CMD_WRITE_PINBARREL_VERTICAL, data);
				} catch (ConnectionException e) {
					logSettingWriteError("PinBarrel Vertical", e);
					error = e;
				}
			}
			
			else 
			{
				getLogger().debug("Unsupported write level '" + level + "'");
			}
			// Only failures from branches that set error are rethrown; P7 failures were already
			// swallowed above.
			if (error != null) throw error;
		}
		
	}
	
	/**
	 * Any call throws the unchecked IllegalStateException, whatever the level, so it does not
	 * arrive as an ApplyException or ConnectionException.
	 */
	@Override
	public void readBlanking(ProjectorAlignmentDataObject dao, String level)
			throws ApplyException, ConnectionException
	{
		// NOT SUPPORTED ATM
		throw new IllegalStateException("Blanking is not supported by the CLMWHD device");
	}
	@Override
	public void writeBlanking(ProjectorAlignmentDataObject dao, String level)
			throws ApplyException, ConnectionException
	{
		// NOT SUPPORTED ATM
		throw new IllegalStateException("Blanking is not supported by the CLMWHD device");
	}
	/**
	 * Scenergix reads and writes fail in the same unchecked way as blanking, so callers must not
	 * route them to this device.
	 */
	@Override
	public void readScenergix(ProjectorAlignmentDataObject dao, String level)
			throws ApplyException, ConnectionException
	{
		// NOT SUPPORTED ATM
		throw new IllegalStateException("Scenergix is not supported by the CLMWHD device");
	}
	@Override
	public void writeScenergix(ProjectorAlignmentDataObject dao, String level)
			throws ApplyException, ConnectionException
	{
		// NOT SUPPORTED ATM
		throw new IllegalStateException("Scenergix is not supported by the CLMWHD device");
	}

}
