/*
 * Reads and writes RLM projector settings through a Barco LCD/DLP connector, picking a path from
 * the level string and handing any level it does not handle itself to a new generic
 * ProjectorReadWriter. readSettings turns one status value into the standby, lamp, text and
 * shutter fields of the RLM data object, and stores the software serial as an attribute.
 * writeSettings sends the shutter open/close and test pattern commands. The shutter flag
 * round-trips: a read sets it from the video mute bit, and a write picks the open or close command
 * from it. The layout, window and file methods only log that RLM does not support them.
 */
package com.ralletor.plugin.projector.rlm.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.rlm.RLMConstants;
import com.ralletor.plugin.projector.rlm.dao.RLMProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutItem;
import com.ralletor.ptoolset.core.readwriter.CommandReadWriter;
import com.ralletor.ptoolset.core.readwriter.ProjectorReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Constants;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

/**
 * Manages read/write of RLM projector specific data
 */
public class RLMReadWriter extends ProjectorReadWriter {

	public Object processCommandDataObject(final CommandDataObject command) throws ApplyException {

        getLogger().debug("RLM Processing command '" + command.getCommand() + "'");
        Object returnValue = null;
        getLogger().debug("Generic command processing for '" + command.getCommand() + "', arg: '" + command.getCommandArgument() + "'.");
        // Every command goes to a new CommandReadWriter, so no RLM-specific handling happens here;
        // its result is returned unchanged.
        final CommandReadWriter rw = new CommandReadWriter();
        returnValue = rw.process(command);
        
        return returnValue;
	}

	/**
	 * This method and the layout, window and aspect ratio methods below only log; they change no
	 * data, and the two that return Object return null.
	 */
	public void handleRLMFileDelete(CommandDataObject dao) throws ConnectionException ,ApplyException{
        getLogger().debug("Not supported by RLM");
	}

	public void handleRLMFileLoad(CommandDataObject dao) throws ConnectionException ,ApplyException{
        getLogger().debug("Not supported by RLM");
	}
	
	public Object processLayoutItem(LayoutItem item, String level)throws ApplyException {
        getLogger().debug("Not supported by RLM");
        return null;
	}

	public Object processLayout(LayoutDataObject layout, String level)
			throws ApplyException {
        getLogger().debug("Not supported by RLM");
		return null;
	}

	public void readWindowSelected(LayoutDataObject layout) throws Exception{
        getLogger().debug("Not supported by RLM");
	}
	
	public void handleWindowSelection(LayoutItem item) throws Exception{
        getLogger().debug("Not supported by RLM");
	}
	
	public void readInputSlotNumber(LayoutItem item) throws Exception{
        getLogger().debug("Not supported by RLM");
	}
	
	public void writeInputSlotNumber(LayoutItem item) throws Exception {
        getLogger().debug("Not supported by RLM");
	}

	public void readLayoutItemNativeResolution(LayoutItem item) throws Exception{
        getLogger().debug("Not supported by RLM");
	}
	
	public void writeLayoutItemNativeResolution(LayoutItem item) throws Exception{
        getLogger().debug("Not supported by RLM");
	}
	
	public void readWindowData(LayoutItem item) {
        getLogger().debug("Not supported by RLM");
	}
	
	public void writeWindowData(LayoutItem item) throws Exception{
        getLogger().debug("Not supported by RLM");
	}
	
	public void readInputWindow(LayoutItem item) throws Exception{
        getLogger().debug("Not supported by RLM");
	}
	
	public void writeLayoutItemStatus(LayoutItem item) throws Exception{
        getLogger().debug("Not supported by RLM");
	}

	public void readWindowAspectRatio(LayoutItem layout) throws Exception{
        getLogger().debug("Not supported by RLM");
	}
	
	public void readAspectRatioValues(LayoutItem layout)throws Exception {
        getLogger().debug("Not supported by RLM");
	}
	
	/**
	 * Branches are tried in order: the standby level, the text level, a level containing the
	 * software serial key, a level containing test.pattern, then everything else. Connection
	 * failures in the first two branches are logged and kept in error, then rethrown as an
	 * ApplyException at the end; the serial branch wraps any failure at once.
	 */
	public void readSettings(AbstractDataObject dao, final String level) throws ApplyException{

		ConnectionException error=null;  // will hold exception if one happens, see below.
		if(isReadLevelForSetting(level,"standby"))
		{			
			getLogger().debug("Reading RLM specific settings for '" + level + "'.");
			try {
				Abstract_Barco_LCDDLP_Connector connector  = getConnector((RLMProjectorDataObject)dao);
				int address = ((AbstractProjectorDataObject)dao).getAddress();
	
				// Only data[0] is used below, and a null reply is treated as a connection failure,
				// so it takes the deferred error path.
				final int[] data = connector.readData(address, Barco_LCDDLP_Constants.CMD_READ_PROJECTOR_STATUS, null, 1, 10000L);

				if (data == null) {
					throw new ConnectionException("No or invalid return data");
				}
				
				// The bits of the first status value are 1 for projector on, 2 for text on and 4
				// for video mute. For example, data[0] = 5 gives on, text off and video mute on,
				// so standby becomes false and the shutter becomes false (closed).
				boolean projectorIsOn = (data[0]&1) > 0;
				boolean textIsOn = (data[0]&2) > 0;
				boolean videoMuteIsOn = (data[0]&4) > 0;
				
				getLogger().debug("projectorIsOn: \t"+ projectorIsOn);
				getLogger().debug("textIsOn: \t" + textIsOn);
				getLogger().debug("videoMuteIsOn: \t" + videoMuteIsOn);
				
				((RLMProjectorDataObject)dao).setDeviceInStandby(!(projectorIsOn));
	
				getLogger().debug("standby: \t" + ((RLMProjectorDataObject)dao).isDeviceInStandby());

				// some additional fields are also set with this information
				// update lamp status based on status info.
				if (((RLMProjectorDataObject)dao).getLampConfigurationDAO() != null) {
					((RLMProjectorDataObject)dao).getLampConfigurationDAO().setStatus(projectorIsOn?"ON":"OFF");
				}
				// Lamp 0 is only changed when the lamp configuration exists and has an entry at
				// index 0; if either is null, the lamp state stays as it was.
				if ((((RLMProjectorDataObject)dao).getLampConfigurationDAO() != null) && (((RLMProjectorDataObject)dao).getLampConfigurationDAO().getLamp(0) != null)){
					((RLMProjectorDataObject)dao).getLampConfigurationDAO().getLamp(0).setLampOn(projectorIsOn);
				}
					
				// update text on/off based on status info.
				((RLMProjectorDataObject)dao).setTextOn(textIsOn);

				// update shutter based on status info.
				((RLMProjectorDataObject)dao).setShutter(!videoMuteIsOn);
				
			} catch (ConnectionException e) {
            			logSettingReadError("Projector status RLM",e);
					error=e;
            		}
		}
		else if (isReadLevelForSetting(level, "text")) {
			
			getLogger().debug("Reading RLM specific settings for '" + level + "'.");

            try {
		Abstract_Barco_LCDDLP_Connector connector  = getConnector((RLMProjectorDataObject)dao);
		int projAddress = ((AbstractProjectorDataObject)dao).getAddress();
			
                // This uses the shorter readData overload and looks only at bit 2 of the status
                // value, so standby, lamp and shutter are left untouched.
                final int[] actualData = connector.readData(projAddress, Barco_LCDDLP_Constants.CMD_READ_PROJECTOR_STATUS);
				
                if (actualData == null) {
                    throw new ConnectionException("Returned data is null");
                }
                boolean textIsOn = (actualData[0] & 2) > 0;
                ((RLMProjectorDataObject)dao).setTextOn(textIsOn);
		}catch(ConnectionException e){
			logSettingReadError("text on/off",e);
			error=e;
		}
		}
		else if (level.contains("projector.software.serial")) {
			 // The level is matched with contains rather than isReadLevelForSetting, so any level
			 // holding this key lands here; the value is stored as an attribute under the same
			 // key.
			 try {
                            getLogger().debug("Reading RLM specific settings for '" + level + "'.");
                           readProjectorSoftwareSerial((AbstractProjectorDataObject)dao);
                         }
			 catch (Exception e){
                throw new ApplyException("Error reading '" + level + "'.", e);
			}
		} else if (level.contains("test.pattern")) {
            // Test pattern levels are not read at all; this method leaves the data object's
            // pattern unchanged.
            getLogger().debug("Reading RLM test pattern ('" + level + "') is not supported.");
		}
		else {
			final AbstractProjectorDataObject projector = (AbstractProjectorDataObject)dao;
			// The standby flag is the value last stored on the data object, for example by the
			// standby branch above. While it is true, levels ending in shutter or status are
			// skipped.
			if (projector.isDeviceInStandby() && (level.endsWith("shutter") || level.endsWith("status"))) {
				// shutter and status are not read while the projector is in standby
				getLogger().debug("The RLM projector is in standy, not reading generic settings for '" + level + "'.");
				}
			else {
				try {
					getLogger().debug("Reading generic settings for level '" + level + "'");
					// A ConnectionException from the generic read becomes an ApplyException
					// straight away and does not join the deferred error.
					ProjectorReadWriter readWriter = new ProjectorReadWriter();
					readWriter.readSettings((RLMProjectorDataObject)dao, level);
					
				} catch (ConnectionException e) {
					throw new ApplyException("Error reading standard settings for  '" + level + "'.", e);
				}
			}
		}
            // Only the standby and text branches assign error, so only their failures are rethrown
            // here.
            if (error!=null)
            {
                throw new ApplyException("Error while reading RLM settings.", error);
            }
	}//readsettings

 /**
 * Read projector software serial number
 * 
 * @param projector
 *            {@link AbstractProjectorDataObject}
 * @throws Exception
 *             when a error occurs during read data
 */
 private void readProjectorSoftwareSerial(AbstractProjectorDataObject projector)
   throws Exception {

  // Any exception from the connector propagates to readSettings, which wraps it in an
  // ApplyException that names the level.
  final Abstract_Barco_LCDDLP_Connector connector =
    getConnector(projector);
  final String returnData =
    connector.readPascalString(projector.getAddress(),
      RLMConstants.CMD_READ_PROJECTOR_SOFTWARE_SERIAL);

  projector.setAttributeValue(
    "projector.software.serial",
    returnData);
 }
	
	 /**
	 * Write shutter and test pattern settings for RLM; other settings are written generically.
	 */
	 @Override
	 public void writeSettings(AbstractProjectorDataObject projector, String level) throws ConnectionException, ApplyException {

	 getLogger().debug("writing RLM specific Projector settings for '" + level + "'.");

	// Holds a ConnectionException from the shutter or pattern branch so it is logged first and
	// rethrown unchanged at the end; failures in the generic branch propagate directly.
	ConnectionException error=null;
	 // While the data object is in standby, the shutter write is skipped and only a log line is
	 // written. Otherwise getShutter() true sends the open command and false sends the close
	 // command, both with the same data block.
	 if (isApplyLevelForSetting(level, "shutter")) {
		if (projector.isDeviceInStandby()) {
			getLogger().debug("in standby, cannot write '" + level + "'");
		} else {
			try{
		 	Abstract_Barco_LCDDLP_Connector connector  = getConnector(projector);
		 	int address = projector.getAddress();

		 	final int[] cmd = projector.getShutter() ? RLMConstants.CMD_RLM_WRITE_SHUTTER_OPEN : RLMConstants.CMD_RLM_WRITE_SHUTTER_CLOSE;
				final int[] data = RLMConstants.CMD_RLM_SHUTTER_OPEN_CLOSE_DATA;
				connector.writeData(address, cmd, data);
			}catch( ConnectionException e) {
              logSettingWriteError("shutter open/close",e);
				error=e;
			}
		}
	}
	else if (isApplyLevelForSetting(level,"test.pattern")) {

		try{
			// patternName must not be null, because it is lowercased before any check; every name
			// comparison below ignores case.
			String patternName = projector.getTestPattern();

                        getLogger().debug("patternName: '"+patternName+"'.");
                        // Only the exact name overlay is skipped. Names such as overlay-inverse
                        // fall through to the prefix checks and end up with the clear data.
                        if (patternName.toLowerCase().equals("overlay")){
                          // the overlay pattern is ignored on the RLM
                          getLogger().debug("Not supported by RLM");
                        }
                       else{
		final Abstract_Barco_LCDDLP_Connector connector  = getConnector(projector);

		final int address = projector.getAddress();

		int[] cmd = RLMConstants.CMD_RLM_PATTERN_WRITE;

		int [] data = null;

			// The first matching prefix decides the data. Any name that matches no prefix,
			// including an empty one, writes the clear pattern data.
			if      (patternName.toLowerCase().startsWith("purity"))         data = RLMConstants.CMD_RLM_PATTERN_PURITY_DATA;
			else if (patternName.toLowerCase().startsWith("hatch"))          data = RLMConstants.CMD_RLM_PATTERN_HATCH_DATA;
			else if (patternName.toLowerCase().startsWith("checkerboard"))   data = RLMConstants.CMD_RLM_PATTERN_CHECKERBOARD_DATA;
			else if (patternName.toLowerCase().startsWith("colorbars"))      data = RLMConstants.CMD_RLM_PATTERN_COLORBARS_DATA;
			else if (patternName.toLowerCase().startsWith("multiburst"))     data = RLMConstants.CMD_RLM_PATTERN_MULTIBURST_DATA;
			else if (patternName.toLowerCase().startsWith("outline"))        data = RLMConstants.CMD_RLM_PATTERN_OUTLINE_DATA;
			else                                                             data = RLMConstants.CMD_RLM_PATTERN_CLEAR_DATA;
			// inverse patterns get an extra trailing 1 in the data
			if (patternName.toLowerCase().endsWith("inverse"))
			{
				// The 1 is appended to a copy, so the constant array in RLMConstants is never
				// modified; for example, a 3-value hatch array becomes 4 values ending in 1 for
				// hatch-inverse.
				int[] copy=new int[data.length+1];
				for(int i=0;i<data.length;i++)
				{
					copy[i]=data[i];
				}
				copy[data.length]=1;
				data=copy;
			}

			connector.writeData(address, cmd,data);
         getLogger().debug("Applied pattern.");
                      }
			}catch( ConnectionException e)
			{
            logSettingWriteError("Error while applying pattern.",e);
			error=e;
			}
		}
		else {
            getLogger().debug("writing generic Projector settings for '" + level + "'.");
			// Every other level, including text, which this class reads itself, is written by a
			// new generic ProjectorReadWriter.
			ProjectorReadWriter projectorReadWriter = new ProjectorReadWriter();
			projectorReadWriter.writeSettings(projector, level);
		}
        if (error!=null)
        {
            throw error;
        }

	 }

	/**
	 * This AbstractDataObject overload always throws, so only the AbstractProjectorDataObject
	 * overload writes anything.
	 */
	public void writeSettings(AbstractDataObject dao, String level) throws ExtensionInvokeException,ApplyException {
        throw new ExtensionInvokeException("writeSettings is not supported");
	}

	/**
	 * Returns true for any level; which levels actually do something is decided inside
	 * readSettings and writeSettings.
	 */
	public boolean isLevelSupported(String level) {
    	return true;
	}

}//class
