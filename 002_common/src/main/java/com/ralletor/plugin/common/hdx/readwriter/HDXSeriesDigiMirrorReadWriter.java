/*
 * Moves five option-board settings between a projector data object and the device through the
 * projector's connector: the config, store-DMX-per-layout, pan, tilt and store-lens-per-layout
 * levels. isLevelSupported accepts exactly these five level names, and readSettings and
 * writeSettings branch on the same five, each branch using one read or write command constant. Pan
 * and tilt are each held as two settings, coarse and fine: a read stores reply elements 0 and 1
 * under those two keys, and a write sends the two back in that order. Both methods cast the dao to
 * AbstractProjectorDataObject. Read failures are logged and swallowed, while write failures are
 * logged and rethrown.
 */
package com.ralletor.plugin.common.hdx.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.readwriter.AbstractProjectorBasedReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

/**
 * Option board level read writer, supports the digimirror and lens.
 */
public class HDXSeriesDigiMirrorReadWriter extends AbstractProjectorBasedReadWriter
{
	/*
	 * Settings used for read/write purpose
	 */
	
	/**
	 * Config of digimirrror
	 */
	public static final String SETTING_CONFIG = "digimirrror.config";
	
	/**	Store DMX settings per layout */
	public static final String SETTING_STORE_DMX_SETTINGS_PER_LAYOUT = "digimirrror.store.dmx.settings.per.layout";

	/**
	 * Pan
	 */
	public static final String SETTING_PAN = "digimirrror.pan";

	/**	Pan coarse */
	public static final String SETTING_PAN_COARSE = "digimirrror.pan.coarse";

	/**	Pan fine */
	public static final String SETTING_PAN_FINE = "digimirrror.pan.fine";
	
	/**
	 * Tilt
	 */
	public static final String SETTING_TILT = "digimirrror.tilt";

	/**	Tilt coarse */
	public static final String SETTING_TILT_COARSE = "digimirrror.tilt.coarse";

	/**	Tilt fine */
	public static final String SETTING_TILT_FINE = "digimirrror.tilt.fine";
	
	/**
	 * Store lens settings per layout
	 */
	public static final String SETTING_STORE_LENS_SETTINGS_PER_LAYOUT = "store.lens.settings.per.layout";	
	
	
	/*
	 *  CMD's related to above settings
	 */
	
	public static final int[] CMD_DIGIMIRROR_READ_CONFIG = {0x58, 0x00};
	/**
	 * Used by writeSettings for SETTING_CONFIG with a one-element parameter; its read counterpart
	 * is used by readSettings, which stores only element 0 of the reply.
	 */
	public static final int[] CMD_DIGIMIRROR_WRITE_CONFIG = {0x58, (byte) 0x80};
	
	/**
	 * readSettings indexes elements 0 and 1 of the replies to these two reads, so each reply must
	 * hold at least two values.
	 */
	public static final int[] CMD_DIGIMIRROR_READ_PAN = {0x58, 0x01};
	public static final int[] CMD_DIGIMIRROR_READ_TILT = {0x58, 0x02};
	/**
	 * Each of these writes is sent with a two-element parameter, coarse value first and fine value
	 * second.
	 */
	public static final int[] CMD_DIGIMIRROR_WRITE_PAN = {0x58, (byte) 0x81};
	public static final int[] CMD_DIGIMIRROR_WRITE_TILT = {0x58, (byte) 0x82};
	
	/**
	 * This pair serves SETTING_STORE_DMX_SETTINGS_PER_LAYOUT, which is read and written as a
	 * single value.
	 */
	public static final int[] CMD_DIGIMIRROR_WRITE_STORE_DMX_SETTINGS_PER_LAYOUT = {0x58, (byte) 0x83};
	public static final int[] CMD_DIGIMIRROR_READ_STORE_DMX_SETTINGS_PER_LAYOUT = {0x58, 0x03};
	
	/**
	 * This pair serves SETTING_STORE_LENS_SETTINGS_PER_LAYOUT, whose key has no digimirror prefix.
	 */
	public static final int[] CMD_DIGIMIRROR_WRITE_STORE_LENS_SETTINGS_PER_LAYOUT = {0x20, (byte) 0xa2};
	public static final int[] CMD_DIGIMIRROR_READ_STORE_LENS_SETTINGS_PER_LAYOUT = {0x21, (byte) 0xa2};
		


	
	/**
	 * Checks whether the given level is supported.
	 * @param level A level
	 * @return True if supported
	 */
	public boolean isLevelSupported (String level)
	{
		// The coarse and fine keys are not accepted here; they serve only as data keys under the
		// pan and tilt levels. A null level throws NullPointerException at the first equals call.
		boolean isSupported = false;
		if (   level.equals(SETTING_CONFIG) 
			|| level.equals(SETTING_PAN) || level.equals(SETTING_TILT)
			|| level.equals(SETTING_STORE_DMX_SETTINGS_PER_LAYOUT)
			|| level.equals(SETTING_STORE_LENS_SETTINGS_PER_LAYOUT))			
		{
			isSupported = true;
		}
		return isSupported;
	}
	
	/* (non-Javadoc)
	 * @see com.ralletor.ptoolset.core.readwriter.AbstractProjectorBasedReadWriter#readSettings(com.ralletor.toolset.core.data.dao.AbstractDataObject, java.lang.String)
	 */
	@Override
	public void readSettings (AbstractDataObject dao, String level) throws ExtensionInvokeException, ConnectionException, ApplyException
	{
		// The cast and the connector lookup run before the level is checked. A dao of another type
		// therefore fails with ClassCastException even when the level is unsupported.
		Abstract_Barco_LCDDLP_Connector connector = getConnector((AbstractProjectorDataObject) dao);
		
		if (level.equals(SETTING_CONFIG))
		{
			/* Parse the commands for 'config' */
			try
			{
				int[] tmp = connector.readData(((AbstractProjectorDataObject) dao).getAddress(), CMD_DIGIMIRROR_READ_CONFIG);
				// A null reply leaves the existing setting in the dao unchanged.
				if (tmp != null)
				{
					((AbstractProjectorDataObject) dao).setSetting(level, tmp[0]);
				}
			}
			catch (ConnectionException e)
			{
				// The failure is only logged and the method returns normally, so the caller cannot
				// tell a failed read from a successful one. The dao keeps its previous value.
				getLogger().error("Could not read " + level, e);
			}
		}
		else if (level.equals(SETTING_STORE_DMX_SETTINGS_PER_LAYOUT))
		{
			/* Parse the commands for 'store dmx settings per layout' */
			try
			{
				int[] tmp = connector.readData(((AbstractProjectorDataObject) dao).getAddress(), CMD_DIGIMIRROR_READ_STORE_DMX_SETTINGS_PER_LAYOUT);
				if (tmp != null)
				{
					((AbstractProjectorDataObject) dao).setSetting(level, tmp[0]);
				}
			}
			catch (ConnectionException e)
			{
				getLogger().error("Could not read " + level, e);
			}
		}		
		else if (level.equals(SETTING_PAN))
		{
			/* Parse the commands for 'pan' */
			try
			{
				int[] tmp = connector.readData(((AbstractProjectorDataObject) dao).getAddress(), CMD_DIGIMIRROR_READ_PAN);
				// The SETTING_PAN key itself is never set; only the coarse and fine keys receive
				// values. For example, a reply of {12, 200} stores 12 as coarse and 200 as fine.
				if (tmp != null)
				{
					((AbstractProjectorDataObject) dao).setSetting(SETTING_PAN_COARSE, tmp[0]);
					((AbstractProjectorDataObject) dao).setSetting(SETTING_PAN_FINE, tmp[1]);
				}
			}
			catch (ConnectionException e)
			{
				getLogger().error("Could not read " + level, e);
			}
		}
		else if (level.equals(SETTING_TILT))
		{
			/* Parse the commands for 'tilt' */
			try
			{
				int[] tmp = connector.readData(((AbstractProjectorDataObject) dao).getAddress(), CMD_DIGIMIRROR_READ_TILT);
				if (tmp != null)
				{
					((AbstractProjectorDataObject) dao).setSetting(SETTING_TILT_COARSE, tmp[0]);
					((AbstractProjectorDataObject) dao).setSetting(SETTING_TILT_FINE, tmp[1]);
				}
			}
			catch (ConnectionException e)
			{
				getLogger().error("Could not read " + level, e);
			}
		}		
		else if (level.equals(SETTING_STORE_LENS_SETTINGS_PER_LAYOUT))
		{
			/* Parse the commands for 'store lens settings per layout' */
			try
			{
				int[] tmp = connector.readData(((AbstractProjectorDataObject) dao).getAddress(), CMD_DIGIMIRROR_READ_STORE_LENS_SETTINGS_PER_LAYOUT);
				if (tmp != null)
				{
					((AbstractProjectorDataObject) dao).setSetting(level, tmp[0]);
				}
			}
			catch (ConnectionException e)
			{
				getLogger().error("Could not read " + level, e);
			}
		}		
		else
		{
			// This is reached only after the connector has already been obtained.
			throw new IllegalStateException ("Level '"+level+"' not supported");
		}
	}
	
	/* (non-Javadoc)
	 * @see com.ralletor.ptoolset.core.readwriter.AbstractProjectorBasedReadWriter#writeSettings(com.ralletor.toolset.core.data.dao.AbstractDataObject, java.lang.String)
	 */
	@Override
	public void writeSettings (AbstractDataObject dao,  String level) throws ExtensionInvokeException, ConnectionException, ApplyException
	{
		// The same cast and connector lookup as in readSettings run before the level is checked.
		Abstract_Barco_LCDDLP_Connector connector = getConnector((AbstractProjectorDataObject) dao);
		
		if (level.equals(SETTING_CONFIG))
		{
			/* Parse the commands for 'config' */
			try
			{
				// The value is read from the dao under the same key as the level and sent as the
				// only parameter.
				int[] param = new int[1];
				param[0] = ((AbstractProjectorDataObject) dao).getSettingAsInt(level);
				connector.writeData(((AbstractProjectorDataObject) dao).getAddress(), CMD_DIGIMIRROR_WRITE_CONFIG, param);
			}
			catch (ConnectionException e)
			{
				// Write failures are logged and then passed on to the caller as ConnectionException.
				getLogger().error("Could not write " + level, e);
				throw e;
			}
		}
		else if (level.equals(SETTING_STORE_DMX_SETTINGS_PER_LAYOUT))
		{
			/* Parse the commands for 'store dmx settings per layout' */
			try
			{
				int[] param = new int[1];
				param[0] = ((AbstractProjectorDataObject) dao).getSettingAsInt(level);
				connector.writeData(((AbstractProjectorDataObject) dao).getAddress(), CMD_DIGIMIRROR_WRITE_STORE_DMX_SETTINGS_PER_LAYOUT, param);
			}
			catch (ConnectionException e)
			{
				getLogger().error("Could not write " + level, e);
				throw e;
			}
		}
		else if (level.equals(SETTING_PAN))
		{
			/* Parse the commands for 'pan' */
			try
			{
				// The order must match the read layout. With coarse 12 and fine 200, the parameter
				// is {12, 200}.
				int[] param = new int[2];
				param[0] = ((AbstractProjectorDataObject) dao).getSettingAsInt(SETTING_PAN_COARSE);
				param[1] = ((AbstractProjectorDataObject) dao).getSettingAsInt(SETTING_PAN_FINE);
				connector.writeData(((AbstractProjectorDataObject) dao).getAddress(), CMD_DIGIMIRROR_WRITE_PAN, param);
			}
			catch (ConnectionException e)
			{
				getLogger().error("Could not write " + level, e);
				throw e;
			}
		}
		else if (level.equals(SETTING_TILT))
		{
			/* Parse the commands for 'tilt' */
			try
			{
				// This follows the same coarse-then-fine layout as pan, using the tilt keys and
				// the tilt write command.
				int[] param = new int[2];
				param[0] = ((AbstractProjectorDataObject) dao).getSettingAsInt(SETTING_TILT_COARSE);
				param[1] = ((AbstractProjectorDataObject) dao).getSettingAsInt(SETTING_TILT_FINE);
				connector.writeData(((AbstractProjectorDataObject) dao).getAddress(), CMD_DIGIMIRROR_WRITE_TILT, param);
			}
			catch (ConnectionException e)
			{
				getLogger().error("Could not write " + level, e);
				throw e;
			}
		}
		else if (level.equals(SETTING_STORE_LENS_SETTINGS_PER_LAYOUT))
		{
			/* Parse the commands for 'store lens settings per layout' */
			try
			{
				int[] param = new int[1];
				param[0] = ((AbstractProjectorDataObject) dao).getSettingAsInt(level);
				// Apart from the command constant, this is identical to the config and DMX
				// branches.
				connector.writeData(((AbstractProjectorDataObject) dao).getAddress(), CMD_DIGIMIRROR_WRITE_STORE_LENS_SETTINGS_PER_LAYOUT, param);
			}
			catch (ConnectionException e)
			{
				getLogger().error("Could not write " + level, e);
				throw e;
			}
		}
		else
		{
			// An unsupported level is a programming error here, unlike in
			// HDXSeriesInputReadWriter, which only logs it.
			throw new IllegalStateException ("Level '"+level+"' not supported");
		}
	}
}
