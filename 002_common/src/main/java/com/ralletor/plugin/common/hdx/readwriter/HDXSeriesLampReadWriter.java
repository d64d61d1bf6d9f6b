/*
 * Reads lamp and light-output settings from the projector into a lamp data object or a
 * lamp-configuration data object, and writes the CLO status and target back. Each block in the
 * read methods is chosen by checking the level with isReadLevelForSetting, so one level string can
 * trigger several blocks. A ConnectionException in one block is logged and kept, the remaining
 * blocks still run, and the stored error is thrown only at the end. readLampConfigSettings hands
 * over to the superclass only when all of its own blocks succeed. writeLampConfigSettings hands
 * over only when neither of its own levels matches, and it reports connection failures as
 * ApplyException.
 */
package com.ralletor.plugin.common.hdx.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.common.hdx.HDXSeriesConstants;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject;
import com.ralletor.ptoolset.core.data.dao.LampDataObject;
import com.ralletor.ptoolset.core.readwriter.LampReadWriter;
import com.ralletor.ptoolset.core.readwriter.ReadWriterUtils;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Constants;

/**
 * Adds HDX-specific lamp and CLO commands on top of LampReadWriter and falls back to the
 * superclass for everything else.
 */
public class HDXSeriesLampReadWriter extends LampReadWriter
{

	/**
	 * Any level that contains "dao.refresh" is accepted. All other levels must match exactly. The
	 * keys "ls.p.02" to "ls.p.04" are not listed; they are only filled as side effects of the
	 * "ls.p.01" level.
	 */
	@Override
	public boolean isLevelSupported (String level)
	{
		return level.contains("dao.refresh") || level.equals("all") 
				|| level.equals("lamp.power.on") || level.equals("lamp.power.actual") 
				|| level.equals("lamp.power.nominal") || level.equals("lamp.runtime")
				|| level.equals("lamp.runtime.max") || level.equals("lamp.strikes") 
				|| level.equals("lamp.serial.number") || level.equals("lamp.article.number") 
				|| level.equals("status") || level.equals("power.mode") || level.equals("dimming.value") 
				|| level.equals("clo.target") || level.equals("clo.lumens") || level.equals("clo.status") 
				|| level.equals("clo.calibration.value")|| level.equals("ls.p.01") || level.equals("l.p");
	}

	/**
	 * @param dao
	 * @param level 
	 * @throws ConnectionException 
	 * @see com.ralletor.ptoolset.core.readwriter.LampReadWriter#readLampSettings(com.ralletor.ptoolset.core.data.dao.LampDataObject, java.lang.String)
	 */
	@Override
	public void readLampSettings (LampDataObject dao, String level) throws ConnectionException
	{
		// Holds only the most recent failure. An earlier error is overwritten if a later block
		// also fails.
		ConnectionException error = null;
		/*
		 * Skip reading of lamp settings if there is no data object.
		 */
		if (dao == null)
		{
			// With no data object there is nothing to fill, so the method returns without touching
			// the connection.
			return;
		}
		Abstract_Barco_LCDDLP_Connector connector = getConnector(dao.getProjector());

		/* Actual power, read from the lps */
		if (isReadLevelForSetting(level, "lamp.power.actual") || level.contains("powers.that.be"))
		{
			try
			{
				// Any level that contains "powers.that.be" also selects this block and the
				// nominal-power block, in addition to the normal level check.
				int actualPower = connector.readUnsignedInt(dao.getProjector().getAddress(), "lps.power.actual");
				dao.setActualPower(actualPower);
			}
			catch (ConnectionException e)
			{
				this.logSettingReadError("lamp actual power (from lps)", e);
				error = e;
			}
		}
		if (isReadLevelForSetting(level, "lamp.power.nominal") || level.contains("powers.that.be"))
		{
			try
			{
				int nomPower = connector.readUnsignedInt(dao.getProjector().getAddress(), "lamp.power.nominal");
				dao.setNominalPower(nomPower);
			}
			catch (ConnectionException e)
			{
				this.logSettingReadError("lamp nominal power", e);
				error = e;
			}
		}
		if (isReadLevelForSetting(level, "lamp.runtime"))
		{
			/* Note that data objects need hours */
			try
			{
				int lrtValue = connector.readUnsignedInt(dao.getProjector().getAddress(), "lamp.runtime");
				// The value is divided by 3600 to give the hours that data objects expect. Integer
				// division truncates, so 7199 becomes 1.
				dao.setLampRuntime(lrtValue / 3600);
			}
			catch (ConnectionException e)
			{
				this.logSettingReadError("lamp runtime", e);
				error = e;
			}
		}
		if (isReadLevelForSetting(level, "lamp.runtime.max"))
		{
			try
			{
				int lrtMaxValue = connector.readUnsignedInt(dao.getProjector().getAddress(), "lamp.runtime.max");
				// This uses the same truncating division by 3600 as the runtime block.
				dao.setRuntimeMax(lrtMaxValue / 3600);
			}
			catch (ConnectionException e)
			{
				this.logSettingReadError("lamp max runtime", e);
				error = e;
			}
		}
		if (isReadLevelForSetting(level, "lamp.strikes"))
		{
			try
			{
				int strikesValue = connector.readUnsignedInt(dao.getProjector().getAddress(), "lamp.strikes");
				dao.setStrikes(strikesValue);
			}
			catch (ConnectionException e)
			{
				this.logSettingReadError("lamp strikes", e);
				error = e;
			}
		}
		if (isReadLevelForSetting(level, "lamp.serial.number"))
		{
			try
			{
				// Unlike the numeric reads above, which use string keys, the serial and article
				// numbers are read by command constant as C strings.
				String serialNumber = connector.readCString(dao.getProjector().getAddress(), Barco_LCDDLP_Constants.CMD_READ_LAMP_SERIAL_NUMBER);
				dao.setSerialNumber(serialNumber);
			}
			catch (ConnectionException e)
			{
				this.logSettingReadError("lamp serial nr", e);
				error = e;
			}
		}
		if (isReadLevelForSetting(level, "lamp.article.number"))
		{
			try
			{
				String artNumber = connector.readCString(dao.getProjector().getAddress(), Barco_LCDDLP_Constants.CMD_READ_LAMP_ARTICLE_NUMBER);
				dao.setArticleNumber(artNumber);
			}
			catch (ConnectionException e)
			{
				this.logSettingReadError("lamp article nr", e);
				error = e;
			}
		}
		/* If there was an error, throw exception */
		if (error != null)
		{
			// Thrown only after every selected block has been attempted, so partial results are
			// already stored in the dao.
			throw error;
		}
	}

	/**
	 * @param lampConfigurationDAO
	 * @param level 
	 * @throws ConnectionException 
	 * @see com.ralletor.ptoolset.core.readwriter.LampReadWriter#readLampConfigSettings(com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject, java.lang.String)
	 */
	@Override
	public void readLampConfigSettings (LampConfigurationDataObject lampConfigurationDAO, String level) throws ConnectionException
	{
		// Uses the same collect-then-throw pattern as readLampSettings.
		ConnectionException error = null;
	
		if (isReadLevelForSetting(level, "clo.status"))
		{
			try
			{
				getLogger().debug("Getting 'clo.status'");
		
				AbstractProjectorDataObject projector = lampConfigurationDAO.getProjector();
				Abstract_Barco_LCDDLP_Connector connector = getConnector(projector);
				// The status is a single value, stored as an int under "clo.status".
				int retrievedData = connector.readByte(lampConfigurationDAO.getProjector().getAddress(), HDXSeriesConstants.CMD_READ_CLO_STATUS);
				lampConfigurationDAO.setSetting("clo.status", retrievedData);
				getLogger().debug("Retrieved 'clo.status' = " + retrievedData);
			}
			catch (ConnectionException e)
			{
				this.logSettingReadError("clo.status", e);
				error = e;
			}
		}
		if (isReadLevelForSetting(level, "clo.target"))
		{
			try
			{
				AbstractProjectorDataObject projector = lampConfigurationDAO.getProjector();
				Abstract_Barco_LCDDLP_Connector connector = getConnector(projector);
				// Two values are read and combined into one unsigned number starting at offset 0.
				int[] retrievedData = connector.readData(lampConfigurationDAO.getProjector().getAddress(), HDXSeriesConstants.CMD_READ_CLO_TARGET_LUMENS, 2);
				int targetLumensRetrieved = (int) ReadWriterUtils.bytesToUnsignedInt(retrievedData, 0);
				lampConfigurationDAO.setSetting("clo.target", targetLumensRetrieved);
			}
			catch (ConnectionException e)
			{
				this.logSettingReadError("clo.target", e);
				error = e;
			}	    
		}
		// This single level triggers four independent reads, stored under "ls.p.01" to "ls.p.04".
		// A failure in one does not stop the others.
		if (isReadLevelForSetting(level, "ls.p.01"))
		{
			AbstractProjectorDataObject projector = lampConfigurationDAO.getProjector();
			Abstract_Barco_LCDDLP_Connector connector = getConnector(projector);
			
			/*
			 * Read current CLO Lumens
			 */	    
			try
			{
				int[] retrievedData = connector.readData(lampConfigurationDAO.getProjector().getAddress(), Barco_LCDDLP_Constants.CMD_READ_CLO_CURRENT, 2);
				int lampLumensRetrieved = (int) ReadWriterUtils.bytesToUnsignedInt(retrievedData, 0);
				lampConfigurationDAO.setSetting("ls.p.01", lampLumensRetrieved);
			}
			catch (ConnectionException e)
			{
				this.logSettingReadError("ls.p.01", e);
				error = e;
			}
	
			/*
			 * Read current Lamp Max Runtime
			 */		    
			try
			{
			    int[] retrievedData = connector.readData(lampConfigurationDAO.getProjector().getAddress(), Barco_LCDDLP_Constants.CMD_READ_LAMP_MAX_LRT, 2);
			    int lampMaxRuntime = (int) ReadWriterUtils.bytesToUnsignedInt(retrievedData, 0);
			    lampConfigurationDAO.setSetting("ls.p.02", lampMaxRuntime);
			}
			catch (ConnectionException e)
			{
				this.logSettingReadError("Lamp MaxRuntime", e);
				error = e;
			}
	
			/*
			 * Read current Lamp Runtime
			 */	    
			try
			{
			    int[] retrievedData = connector.readData(lampConfigurationDAO.getProjector().getAddress(), Barco_LCDDLP_Constants.CMD_READ_LAMP_LRT, 2);
			    int lampRuntime = (int) ReadWriterUtils.bytesToUnsignedInt(retrievedData, 0);
			    lampConfigurationDAO.setSetting("ls.p.03", lampRuntime);
			}
		  	catch (ConnectionException e)
			{
		  		this.logSettingReadError("Lamp Runtime", e);
				error = e;
		  	}
	
			/*
			 * Read current Actual Power
			 */	    
			try
			{
				// Actual power is read as four values, while the three reads before it use two
				// values each.
				int[] retrievedData = connector.readData(lampConfigurationDAO.getProjector().getAddress(), HDXSeriesConstants.CMD_READ_ACTUAL_POWER_LPS, 4);
			    int power = (int) ReadWriterUtils.bytesToUnsignedInt(retrievedData, 0);
			    lampConfigurationDAO.setSetting("ls.p.04", power);
			}
		  	catch (ConnectionException e)
			{
		  		this.logSettingReadError("Actual Power", e);
				error = e;
		  	}
		}
	
		if (isReadLevelForSetting(level, "l.p"))
		{
		    AbstractProjectorDataObject projector = lampConfigurationDAO.getProjector();
		    Abstract_Barco_LCDDLP_Connector connector = getConnector(projector);
			try
			{
			    // No length is given here, so the connector decides the reply size before it is
			    // converted from offset 0.
			    int[] retrievedData = connector.readData(lampConfigurationDAO.getProjector().getAddress(), HDXSeriesConstants.CMD_READ_EXTRA_LAMP_POWER_DATA);
			    int extraLampPowerData = (int) ReadWriterUtils.bytesToUnsignedInt(retrievedData, 0);
			    lampConfigurationDAO.setSetting("l.p", extraLampPowerData);
			}
		  	catch (ConnectionException e)
			{
		  		this.logSettingReadError("extra lamp power data", e);
				error = e;
		  	}
		}
	
	    /* If there was an error, throw exception */
	    if (error != null)
	    {
			throw error;
	    }
	    // Reached only when every selected block succeeded. Any failure skips the superclass reads
	    // for this call.
	    super.readLampConfigSettings(lampConfigurationDAO, level);
	}

	/**
	 * @param lampConfigurationDAO
	 * @param level the level to write
	 * @throws ConnectionException
	 * @throws ApplyException 
	 * @see com.ralletor.ptoolset.core.readwriter.LampReadWriter#writeLampConfigSettings(com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject, java.lang.String)
	 */
	@Override
	public void writeLampConfigSettings (LampConfigurationDataObject lampConfigurationDAO, String level) throws ConnectionException, ApplyException
	{
		// Declared as Exception because it is only used for its message when it is converted to
		// ApplyException.
		Exception error = null;
		// Status and target are both selected with the apply-level check, and a level matching
		// both writes both.
		boolean isStatusLevel = isApplyLevelForSetting(level, "clo.status");
		boolean isTargetLevel = isApplyLevelForSetting(level, "clo.target");
		if (isStatusLevel)
		{
			getLogger().debug("Writing 'clo.status' = " + lampConfigurationDAO.getCLOStatus());
			AbstractProjectorDataObject projector = lampConfigurationDAO.getProjector();
			Abstract_Barco_LCDDLP_Connector connector = getConnector(projector);
			
			try
			{
				// The status is sent as a one-element parameter.
				int[] data = new int[1];
				data[0] = lampConfigurationDAO.getCLOStatus();
		    	connector.writeData(lampConfigurationDAO.getProjector().getAddress(), HDXSeriesConstants.CMD_WRITE_CLO_STATUS, data);			
			}
			catch (ConnectionException e)
			{
				logSettingWriteError("clo.status", e);
				error = e;
			}
		}
		if (isTargetLevel)
		{
			getLogger().debug("Writing 'clo.target' = " + lampConfigurationDAO.getCLOTarget());
			AbstractProjectorDataObject projector = lampConfigurationDAO.getProjector();
			Abstract_Barco_LCDDLP_Connector connector = getConnector(projector);
			try
			{
				int cloTarget = lampConfigurationDAO.getCLOTarget();
				// A four-element buffer, filled by unsignedIntToBytes from offset 0, carries the
				// target lumens value.
				int[] data = new int[4];
		    	
		    	ReadWriterUtils.unsignedIntToBytes(cloTarget, data, 0);
		    	connector.writeData(lampConfigurationDAO.getProjector().getAddress(), HDXSeriesConstants.CMD_WRITE_CLO_TARGET_LUMENS, data);
			}
			catch (ConnectionException e)
			{
				logSettingWriteError("clo.target", e);
				error = e;
			}
			
		}
		if (!isStatusLevel && !isTargetLevel)
		{
			// The superclass handles the level only when neither CLO setting matched. A level that
			// matches either one never reaches it.
			super.writeLampConfigSettings(lampConfigurationDAO, level);
		}
		
		/*
		 * If writing failed, report it as an apply error.
		 */
		if (error != null)
		{
			// Only the message is carried over. If both writes failed, the message comes from the
			// target write, because it ran last.
			throw new ApplyException(error.getMessage());
		}
		
	}
}
