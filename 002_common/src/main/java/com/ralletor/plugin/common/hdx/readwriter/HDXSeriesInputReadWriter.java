package com.ralletor.plugin.common.hdx.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.common.hdx.HDXSeriesConstants;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputSlotDataObject;
import com.ralletor.ptoolset.core.readwriter.InputIdentifierMap;
import com.ralletor.ptoolset.core.readwriter.InputReadWriter;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;

/**
 * Implementation of {@link InputReadWriter} for projectors supporting the 'readInputData' command.
 */
public class HDXSeriesInputReadWriter extends InputReadWriter
{

	/** Level for reading the input setting: total horizontal resolutions supported */
	public static final String SETTING_IS_TOTAL_HOR_SUPPORTED = "is.tot.hor.supported";

	/** Read command to get the support of the total horizontal resolution of an input */
	public static final int[] CMD_READ_INPUT_SETTING_TOTAL_HOR_SUPPORTED = { 0x29, (byte) 0x8E, 0x00 };

	/**
	 * @see InputReadWriter#readInputSettings(ProjectorInputDataObject, String)
	 */
	@Override
	public void readInputSettings (ProjectorInputDataObject inputDAO, String level) throws ConnectionException
	{
		/* No connection OK -> we can't read */
		if (!inputDAO.getProjector().isDeviceConnectionOK())
		{
			// A disconnected projector is a silent no-op, so the setting keeps whatever value it
			// had before.
			getLogger().debug("No connection, not reading '" + level + "'");
			return;
		}

		/* See if it is a HD-input setting */
		if (level.equals(SETTING_IS_TOTAL_HOR_SUPPORTED))
		{
			try
			{
				Abstract_Barco_LCDDLP_Connector connector = getConnector(inputDAO.getProjector());
				/* The command is prefixed with the input it is meant for */
				int[] cmdBytes = prefixCommand(inputDAO, CMD_READ_INPUT_SETTING_TOTAL_HOR_SUPPORTED);
				boolean isSupported = connector.readBoolean(inputDAO.getProjector().getAddress(), cmdBytes);
				inputDAO.setSetting(level, isSupported);
			}
			catch (ConnectionException e)
			{
				/* Failed one setting, log the error and pass it on */
				this.logSettingReadError(level, e);
				// Unlike the lamp readers, the first failure is rethrown immediately after
				// logging.
				throw e;
			}
		}
		else
		{
			// Unknown levels are ignored rather than rejected, so callers get no signal that
			// nothing was read.
			getLogger().debug("Level '" + level + "' is not supported");
		}
	}

	/**
	 * Reads the input slot data for every slot of the projector that has an input.
	 * 
	 * @param projectorDAO
	 * @param map
	 * @throws ConnectionException
	 */
	public void readInputSlotData (AbstractProjectorDataObject projectorDAO, InputIdentifierMap map) throws ConnectionException
	{
		// Slots without an input DAO are skipped. The first failing slot aborts the loop and
		// leaves later slots unread.
		for (ProjectorInputSlotDataObject slot : projectorDAO.getAllSlots())
		{
			if (slot.getInputDAO() != null)
			{
				readInputSlotData(slot.getInputDAO(), map);
			}
		}
	}

	/**
	 * Reads the input slot data of one input and sets its type from the returned input id, then
	 * reads its mode.
	 * 
	 * @param inputDAO
	 * @param map
	 * @throws ConnectionException
	 */
	public void readInputSlotData (ProjectorInputDataObject inputDAO, InputIdentifierMap map) throws ConnectionException
	{
		Abstract_Barco_LCDDLP_Connector connector = getConnector(inputDAO.getProjector());
		try
		{
			int projAddress = inputDAO.getProjector().getAddress();
			/* The command is prefixed with the input it is meant for */
			int[] cmdBytes = prefixCommand(inputDAO, HDXSeriesConstants.CMD_INPUT_READ_INPUT_DATA);
			// The reply is four values, and the input id is taken from the second. A short or null
			// reply leaves the type untouched.
			int[] data = connector.readData(projAddress, cmdBytes, 4);
			if (data != null && data.length > 1)
			{
				int inputID = data[1];
				// The id-to-type mapping comes from the caller's map, so the same reply can give
				// different types for different maps.
				String type = map.getStringFromID(inputID);
				inputDAO.setType(type);
				readInputMode(inputDAO, map);
			}
		}
		catch (ConnectionException e)
		{
			this.logSettingReadError("input slot data", e);
			throw e;
		}
	}

	/**
	 * Reads the active file using the default implementation.
	 */
	@Override
	public void readActiveFile (ProjectorInputDataObject inputDAO) throws ConnectionException
	{
		super.readActiveFile(inputDAO);
	}

}
