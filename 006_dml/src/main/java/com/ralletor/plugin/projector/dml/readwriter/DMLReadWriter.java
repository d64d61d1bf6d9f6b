package com.ralletor.plugin.projector.dml.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.dml.dao.DMLDataObject;
import com.ralletor.ptoolset.core.comm.DigitalGoboCommConstants;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputSlotDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutItem;
import com.ralletor.ptoolset.core.readwriter.CommandReadWriter;
import com.ralletor.ptoolset.core.readwriter.ProjectorReadWriter;
import com.ralletor.ptoolset.core.readwriter.ReadWriterUtils;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Constants;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.utils.versioninfo.FileVersionInfo;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

import java.awt.Color;

/**
 * Read/write support for DML projectors. Each setting is handled on its own; a failure on one
 * setting is logged and kept, the rest still run, and the last error caught is thrown at the end.
 */
public class DMLReadWriter extends ProjectorReadWriter
{

	/**
	 * Reads the status and specific setting values from the device.
	 *
	 * @param dao   		the data object
	 * @param applyLevel	the setting level to read
	 * @throws 	ExtensionInvokeException 	if problems occur
	 * @throws 	ConnectionException 		if network problems occur
	 * @throws  	ApplyException 				if apply problems occur
	 */
	public void readSettings( AbstractDataObject dao, String applyLevel ) throws ExtensionInvokeException, ConnectionException, ApplyException
	{
		// Only DML data objects are handled; any other type is rejected instead of being passed to
		// the base class.
		if ( dao instanceof DMLDataObject ) {

			readSettings( (DMLDataObject)dao, applyLevel );

		} else {

			throw new ExtensionInvokeException( "Unsupported dao (" + dao.getClass().getName() + ")" );

		}
	}

	public void writeSettings( AbstractDataObject dao, String applyLevel ) throws ExtensionInvokeException, ConnectionException, ApplyException
	{
		if ( dao instanceof DMLDataObject ) {

			writeSettings( (DMLDataObject)dao, applyLevel );

		} else {

			throw new ExtensionInvokeException( "Unsupported dao (" + dao.getClass().getName() + ")" );

		}

	}

	@Override
	public void writeSettings( AbstractProjectorDataObject projector, String applyLevel ) throws ConnectionException, ApplyException
	{
		// The cast throws ClassCastException for any non-DML projector; callers must pass a
		// DMLDataObject.
		DMLDataObject dml = (DMLDataObject)projector;

		// With no working device connection nothing is written and no error is raised.
		if ( !dml.isDeviceConnectionOK() )
		{
			return;
		}

		// The base class is skipped whenever the level mentions image orientation, since this
		// extension reports that level as unsupported.
		if ( !applyLevel.contains( "image.orientation" ) )
		{
			super.writeSettings( dml, applyLevel );
		}

		// Holds the most recent failure only; earlier failures survive only in the log.
		ConnectionException error = null;
		Abstract_Barco_LCDDLP_Connector connector = getConnector( dml );
		int projAddress = dml.getAddress();

		if ( isApplyLevelForSetting( applyLevel, "demo.mode" ) )
		{
			try
			{
				int[] dataToSend = new int[1];

				if ( dml.isDemoModeActive() )
					dataToSend[0] = 1;
				else
					dataToSend[0] = 0;

				connector.writeData( projAddress, DigitalGoboCommConstants.CMD_WRITE_DEMO_MODE, dataToSend );
			}
			catch( ConnectionException aEx )
			{
				logSettingWriteError( "demo mode on/off", aEx );
				error = aEx;
			}
		}

		if ( isApplyLevelForSetting( applyLevel, "led.status" ) )
		{
			try
			{
				int val =  ( dml.isStatusLedsEnabled() ? 1 : 0 );
				connector.writeSettingValue( projAddress, "led.status", val );
			}
			catch ( ConnectionException aEx )
			{
				logSettingWriteError( "led.status", aEx );
				error = aEx;
			}
		}

		// Input and RGB mode travel in one command, so a change to either rewrites both.
		if ( isApplyLevelForSetting( applyLevel, "selected.input" )
		|| isApplyLevelForSetting( applyLevel, "rgb.mode" ) )
		{
			try
			{
				int[] data = null;
				// Only input 2 carries a second byte for the RGB mode, e.g. input 2 with mode 1
				// sends {2, 1}, while input 0 sends {0}.
				if ( dml.getInputSelection() == 2 )
				{
					data = new int[ 2 ];
					data[ 1 ] = dml.getRGBMode();
				}
				else
				{
					data = new int[ 1 ];
				}
				data[ 0 ] = dml.getInputSelection();
				dml.getLCDDLPConnector().writeData( dml.getAddress(), DigitalGoboCommConstants.CMD_SOURCE_SELECTION_WRITE, data );
			}
			catch ( ConnectionException aEx )
			{
				logSettingWriteError( "input selection", aEx );
				error = aEx;
			}
		}

		if ( isApplyLevelForSetting( applyLevel, "no.source.color" ) )
		{
			try
			{
				// One byte per channel in red, green, blue order; java.awt.Color components are
				// already within 0 to 255.
				int[] data = new int[ 3 ];
				data[ 0 ] = dml.getNoSourceColor().getRed();
				data[ 1 ] = dml.getNoSourceColor().getGreen();
				data[ 2 ] = dml.getNoSourceColor().getBlue();
				connector.writeData( projAddress, DigitalGoboCommConstants.CMD_WRITE_NO_SOURCE_COLOR, data  );
			}
			catch( ConnectionException aEx )
			{
				logSettingWriteError( "no source, color", aEx );
				error = aEx;
			}
		}

		//throw error if required
		if ( error != null )
		{
			throw error;
		}
	}

	@Override
	public void readSettings( AbstractProjectorDataObject projector, String applyLevel ) throws ConnectionException
	{
		DMLDataObject dml = (DMLDataObject)projector;

		if ( !dml.isDeviceConnectionOK() )
		{
			return;
		}

		if ( !applyLevel.contains( "image.orientation" ) )
		{
			super.readSettings( dml, applyLevel );
		}

		ConnectionException error = null;
		Abstract_Barco_LCDDLP_Connector connector = getConnector( dml );

		if ( isReadLevelForSetting( applyLevel, "demo.mode" ) )
		{
			try
			{
				// The expected reply length is taken from the length of the command array itself.
				int[] returnedByte = connector.readData( dml.getAddress(), DigitalGoboCommConstants.CMD_READ_DEMO_MODE, DigitalGoboCommConstants.CMD_READ_DEMO_MODE.length );
				if ( returnedByte == null )
				{
					throw new ConnectionException( "No or invalid return data" );
				}
				else
				{
					// Any non-zero byte counts as active, not only 1.
					if ( returnedByte[ 0 ] == 0 )
					{
						dml.setDemoModeActive( false );
					}
					else
					{
						dml.setDemoModeActive( true );
					}
				}
			}
			catch ( ConnectionException aEx )
			{
				logSettingReadError( "demo mode on/off", aEx );
				error = aEx;
			}
		}

		//read led.status
		if ( isReadLevelForSetting( applyLevel, "led.status" ) )
		{
			try
			{
				int i = connector.readUnsignedInt( dml.getAddress(), "led.status" );
				// A value of -1 means no usable reply and leaves the stored setting unchanged; any
				// value other than 1 turns the LEDs off.
				if ( i != -1 )
				{
					dml.setStatusLedsEnabled( i == 1 );
				}
			}
			catch ( ConnectionException aEx )
			{
				logSettingReadError( "led.status", aEx );
				error = aEx;
			}
		}

		//read chart version
		if ( isReadLevelForSetting( applyLevel, "chart.version" ) )
		{
			String version = null;
			try
			{
				int data[] = connector.readData( dml.getAddress(), DigitalGoboCommConstants.CMD_READ_DMX_CHART_VERSION );
				// Any reply that is not exactly two values is ignored without error, e.g. {3, 7}
				// becomes "3-7".
				if ( data != null && data.length == 2 )
				{

					StringBuilder sb = new StringBuilder();
					sb.append( Integer.toString( data[ 0 ] ) );
					sb.append( "-" );
					sb.append( Integer.toString( data[ 1 ] ) );
					version = sb.toString();

					dml.setDMXChartVersion( version );
				}
			}
			catch( ConnectionException aEx )
			{
				logSettingReadError( "DMX chart version", aEx );
				error = aEx;
			}
		}

		// read Input selection
		if ( isReadLevelForSetting( applyLevel, "selected.input" )
		|| isReadLevelForSetting( applyLevel, "rgb.mode" ) )
		{
			try
			{
				int[] data = connector.readData( dml.getAddress(), DigitalGoboCommConstants.CMD_SOURCE_SELECTION_READ );
				// An empty reply leaves both settings unchanged; the RGB mode is only updated for
				// input 2 with a second value present.
				if ( data.length != 0 )
				{
					dml.setInputSelection( data[ 0 ] );
					if ( data[ 0 ] == 2
					&& data.length == 2 )
					{
						dml.setRGBMode( data[ 1 ] );
					}
				}
			}
			catch ( ConnectionException aEx )
			{
				logSettingReadError( "input selection", aEx );
				error = aEx;
			}
		}

		if ( isReadLevelForSetting( applyLevel, "embedded.software.version" ) )
		{
			// Read only once; after a value is stored, later reads of this level do not query the
			// device again.
			if ( dml.getSetting( "embedded.software.version" ) == null )
			{
				try
				{
					int[] data = connector.readData( dml.getAddress(), Barco_LCDDLP_Constants.CMD_READ_PROJECTOR_SW_VERSION );
					// Needs at least four values; the last two are joined with no dot, e.g. {1, 2,
					// 3, 4} gives "1.2.34". Fewer values throw ArrayIndexOutOfBoundsException,
					// which the catch does not handle.
					String embeddedSoftwareNbr = String.valueOf( data[ 0 ] ) + "." + String.valueOf( data[ 1 ] ) + "." + String.valueOf( data[ 2 ] ) + String.valueOf( data[ 3 ] );
					dml.setSetting( "embedded.software.version", embeddedSoftwareNbr );
				}
				catch ( ConnectionException aEx )
				{
					logSettingReadError( "embedded.software.version", aEx );
					error = aEx;
				}
			}
		}

		//read no source, color
		if ( !applyLevel.equals( "dao.refresh" ) &&
			isReadLevelForSetting( applyLevel, "no.source.color" ) )
		{
			try
			{
				int[] data = connector.readData( dml.getAddress(), DigitalGoboCommConstants.CMD_READ_NO_SOURCE_COLOR );
				if ( data.length != 3 )
				{
					throw new ConnectionException( "No or invalid return data" );
				}

				// clamp returned values to the valid color range
				Color color = new Color( Math.min( data[ 0 ], 255 ), Math.min( data[ 1 ], 255 ), Math.min( data[ 2 ], 255 ) );

				dml.setNoSourceColor( color );
			}
			catch ( ConnectionException aEx )
			{
				logSettingReadError( "no source, color", aEx );
				error = aEx;
			}
		}

		//throw error if required
		if ( error != null )
		{
			throw error;
		}
	}

	/**
	 * Returns whether the specified level is supported by this extension or not.
	 * Returning false does not mean that the setting is not supported by the projector.
	 *
	 * @param level     the level to check for support
	 * @return true if the specified level is supported by this extension.
	 */
	@Override
	public boolean isLevelSupported( String level )
	{
		// These levels are reported unsupported even if the base class would accept them, so they
		// are checked before the fallback.
		if ( level.equals( "text" )
			|| level.equals( "projector.lcddlp.protocol.address" )
			|| level.equals( "infrared.receiver" )
			|| level.equals( "customer.identifier" )
			|| level.equals( "native.resolution.enabled" )
			|| level.equals( "image.orientation" )
			|| level.equals( "dmx.mode" ) )
		{
			return false;
		}
		else
		{
			// Any level containing "dao.refresh" counts as supported, not only an exact match.
			return ( level.contains( "dao.refresh" )
			|| level.equals( "all" )

			|| level.equals( "demo.mode" )
			|| level.equals( "led.status" )
			|| level.equals( "chart.version" )

			|| level.equals( "selected.input" )
			|| level.equals( "rgb.mode" )
			|| level.equals( "embedded.software.version" )
			|| level.equals( "no.source.color" )

			|| super.isLevelSupported( level ) );
		}
	}

	/**
	 * This method is responsible for the processing of specific command DAO's.
	 *
	 * @param command the command DAO to process
	 * @throws ApplyException in case of extension problems
	 * @return a given return object to be processed further upon return to this method
	 */
	public Object processCommandDataObject( CommandDataObject command ) throws ApplyException
	{
		Object returnValue = null;
		// File load failures are only logged, so the caller sees success and a null return.
		if ( command.getCommand().equals( "file.load" ) )
		{
			Abstract_Barco_LCDDLP_Connector connector = null;
			try
			{
				connector = getConnector( command.getProjector() );
			}
			catch( ConnectionException e )
			{
				logConnectionError( e );
				throw new ApplyException( "Connection problems for processing command '" + command.getCommand() + "'.", e );
			}
			String fileToLoad =  command.getCommandArgument();
			// With no input given, the file is loaded without a window prefix; otherwise it goes
			// to the layout window that shows the input's slot.
			if ( command.getInput() == null )
			{
				try
				{
					connector.writeCString( command.getProjector().getAddress(), Barco_LCDDLP_Constants.CMD_FILE_LOAD, fileToLoad );
				}
				catch( ConnectionException aEx )
				{
					logErrorMsg( "Failed to load file '" + fileToLoad + "'", aEx );
				}
			}
			else
			{
				try
				{
					//find window number
					int windowNumber = 0;
					boolean windowfound = false;
					// The first layout item whose slot matches wins; if none matches, nothing is
					// sent and no error is raised.
					for ( LayoutItem window : command.getProjector().getLayoutDataObject().getItems() )
					{
						if ( window.getSlotNumber() == command.getInput().getSlotNumber() )
						{
							windowNumber = window.getID();
							windowfound = true;
							break;
						}
					}

					if ( windowfound )
					{
						connector.writeCString( command.getProjector().getAddress(), ReadWriterUtils.prependLayoutWindowPrefix( windowNumber, Barco_LCDDLP_Constants.CMD_FILE_LOAD ), fileToLoad );
					}
				}
				catch( ConnectionException aEx )
				{
					logErrorMsg( "Failed to load file '" + fileToLoad + "'", aEx );
				}
			}
		}
		else if ( command.getCommand().equals( "restore.to.factory" ) && command.getSettingAsInt( "reset.to.factory.setting.properties" ) > -1 )
		{
			processResetToFactorySettings( command );
		}
		else
		{
			CommandReadWriter rw = new CommandReadWriter();
			returnValue = rw.process( command );
		}

		return returnValue;
	}

	/**
	 * Returns the input data object of the currently selected source slot.<br/>
	 *
	 * @param dml the projector data object
	 * @return the selected input, or null if no matching slot is found
	 * @throws ConnectionException if the source selection could not be read
	 */
	public ProjectorInputDataObject getInputSourceSelection( DMLDataObject dml ) throws ConnectionException
	{
		// Returns the input of the first slot whose number equals the first reply byte; an empty
		// reply or no matching slot gives null.
		int[] data = dml.getLCDDLPConnector().readData( dml.getAddress(), DigitalGoboCommConstants.CMD_SOURCE_SELECTION_READ );
		if ( data.length != 0 )
		{
			for ( ProjectorInputSlotDataObject slot : dml.getAllSlots() )
			{
				if ( slot.getSlotNumber() == data[ 0 ] )
				{
					return slot.getInputDAO();
				}
			}
		}
		return null;
	}

	/**
	 * Connection errors are wrapped in ApplyException, matching the contract of the command
	 * handler.
	 */
	private void processResetToFactorySettings( CommandDataObject commandDAO ) throws ApplyException
	{
		getLogger().debug( "Resetting to factory settings" );

		// reset settings which match the 'reset-to-factory-settings-properties' report property
		int resetSetting = commandDAO.getSettingAsInt( "reset.to.factory.setting.properties" );
		CommandReadWriter rw = new CommandReadWriter();
		try
		{
			rw.handleRestoreToFactory( commandDAO, resetSetting );
		}
		catch( ConnectionException e )
		{
			throw new ApplyException( "Error while resetting.", e );
		}
	}

    /**
     * <p>
     * Check if projector uses embedded software version as specified or higher
     * <p>
     * Returns TRUE only if the embedded software version of the projector is the same or higher than
     * the one specified in the parameter
     *
     * @param projector the projector for which the check has to be done
     * @param expectedEmbeddedSoftwareVersion the expected version
     *
     * @return TRUE only if the embedded software version of the projector is correct or higher
     */
    public boolean usesEmbeddedSoftwareOrHigher( AbstractProjectorDataObject projector, String expectedEmbeddedSoftwareVersion ) throws ConnectionException
    {
        boolean usesExpectedEmbeddedVersionOrHigher = false;

    	//read current projector embedded software version
		readSettings( projector, "embedded.software.version" );
        String retrievedEmbeddedSoftware = projector.getSetting( "embedded.software.version" );

        getLogger().debug( "retrievedEmbeddedSoftware: " + retrievedEmbeddedSoftware );

        // The expected version is set as the current one and the projector's version as the new
        // one, so "newer or same" means the projector is at least the expected version.
        FileVersionInfo check = new FileVersionInfo( null, null );
        check.setCurrentVersion( expectedEmbeddedSoftwareVersion );
        check.setNewVersion( retrievedEmbeddedSoftware );

        if ( check.hasNewerVersion() || check.hasSameVersion() )
        {
            getLogger().debug( "DML '" + projector.getName() + "' uses embedded software version " +
        	    "'" + retrievedEmbeddedSoftware + "', this is same or higher as '" + expectedEmbeddedSoftwareVersion + "'." );
            usesExpectedEmbeddedVersionOrHigher = true;
        }
        else
        {
        	getLogger().debug( "DML '" + projector.getName() + "' uses embedded software version " +
        	    "'" + retrievedEmbeddedSoftware + "', this is lower than '" + expectedEmbeddedSoftwareVersion + "'." );
        }
        return usesExpectedEmbeddedVersionOrHigher;
    }
}
