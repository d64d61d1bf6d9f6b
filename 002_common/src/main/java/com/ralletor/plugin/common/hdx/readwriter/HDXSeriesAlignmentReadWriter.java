/*
 * Extends the generic alignment read/writer with HDX settings: gamma index, keystone, Scenergix
 * black levels and window start/length values, and individual colour selection. A static block
 * registers the Scenergix setting names with their read and write commands in
 * Barco_LCDDLP_CommandMap when the class loads, so the connector calls below can address them by
 * name. writeSettings and readSettings pick a branch by substring match on the setting name and
 * pass anything unmatched to the base class. The helpers cast the data object to
 * AbstractHDXSeriesAlignmentDataObject and move values through a connector fetched for its
 * projector. isLevelSupported reports the exact names this class adds.
 */
package com.ralletor.plugin.common.hdx.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.common.hdx.HDXSeriesConstants;
import com.ralletor.plugin.common.hdx.dao.AbstractHDXSeriesAlignmentDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.ptoolset.core.readwriter.AlignmentReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_CommandMap;
import com.ralletor.toolset.core.comm.CommandNACKException;

/**
 * Holds no fields of its own; each call gets its connector from getConnector for the data object's
 * projector, and all values live in the data object or the shared command map.
 */
public class HDXSeriesAlignmentReadWriter extends AlignmentReadWriter {
    
    static {
        // register the HDX specific scenergix read and write commands
        
        Barco_LCDDLP_CommandMap.addSettingCommand("scenergix.black.level.top"
                , HDXSeriesConstants.CMD_READ_SCENERGIX_BLACK_LEVEL_TOP
                , HDXSeriesConstants.CMD_WRITE_SCENERGIX_BLACK_LEVEL_TOP
                , 2);
        Barco_LCDDLP_CommandMap.addSettingCommand("scenergix.black.level.bottom"
                , HDXSeriesConstants.CMD_READ_SCENERGIX_BLACK_LEVEL_BOTTOM
                , HDXSeriesConstants.CMD_WRITE_SCENERGIX_BLACK_LEVEL_BOTTOM
                , 2);
        Barco_LCDDLP_CommandMap.addSettingCommand("scenergix.black.level.left"
                , HDXSeriesConstants.CMD_READ_SCENERGIX_BLACK_LEVEL_LEFT
                , HDXSeriesConstants.CMD_WRITE_SCENERGIX_BLACK_LEVEL_LEFT
                , 2);
        Barco_LCDDLP_CommandMap.addSettingCommand("scenergix.black.level.right" 
                , HDXSeriesConstants.CMD_READ_SCENERGIX_BLACK_LEVEL_RIGHT
                , HDXSeriesConstants.CMD_WRITE_SCENERGIX_BLACK_LEVEL_RIGHT 
                , 2);

        // The window entries are keyed with the spelling "horizonal", and the read and write calls
        // below pass exactly these strings, so any rename must change both places character for
        // character.
        Barco_LCDDLP_CommandMap.addSettingCommand("scenergix.horizonal.start" 
                , HDXSeriesConstants.CMD_READ_SCENERGIX_HORIZONTAL_START
                , HDXSeriesConstants.CMD_WRITE_SCENERGIX_HORIZONTAL_START 
                , 2);
        Barco_LCDDLP_CommandMap.addSettingCommand("scenergix.horizonal.length" 
                , HDXSeriesConstants.CMD_READ_SCENERGIX_HORIZONTAL_LENGTH
                , HDXSeriesConstants.CMD_WRITE_SCENERGIX_HORIZONTAL_LENGTH
                , 2);
        Barco_LCDDLP_CommandMap.addSettingCommand("scenergix.vertical.start"  
                , HDXSeriesConstants.CMD_READ_SCENERGIX_VERTICAL_START
                , HDXSeriesConstants.CMD_WRITE_SCENERGIX_VERTICAL_START 
                , 2);
        Barco_LCDDLP_CommandMap.addSettingCommand("scenergix.vertical.length" 
                , HDXSeriesConstants.CMD_READ_SCENERGIX_VERTICAL_LENGTH
                , HDXSeriesConstants.CMD_WRITE_SCENERGIX_VERTICAL_LENGTH
                , 2);
    }

    @Override
    public void writeSettings(ProjectorAlignmentDataObject dao, String setting) throws ApplyException, ConnectionException {
        
        // A null data object makes the write return silently; the setting itself is not
        // null-checked and is first used by the contains calls below.
        if (dao == null) {
            return;
        }
        
        Abstract_Barco_LCDDLP_Connector connector = getConnector(dao.getProjector());
        
        // Only the first matching branch runs, in the order gamma, keystone, Scenergix black
        // level, Scenergix window, colour selection, then the base class; because matching is by
        // substring, a name containing two keys goes to the earlier branch.
        if(setting.contains("gamma.index")){
            try {
                // The cast assumes an HDX data object; a ClassCastException is not caught by the
                // ConnectionException handler and leaves the method.
                AbstractHDXSeriesAlignmentDataObject hdxAlign = (AbstractHDXSeriesAlignmentDataObject) dao;
                connector.writeSettingValue(hdxAlign.getProjector().getAddress(), setting, hdxAlign.getGammaIndex());
            }
            catch (ConnectionException e) {
                logSettingWriteError("gamma", e);
            }
        }else if(setting.contains("keystone.hor") || setting.contains("keystone.ver")){
            writeKeystone(dao, setting);
        }else if(setting.contains("scenergix.black.level") 
                || setting.contains("scenergix.black.level.top") 
                || setting.contains("scenergix.black.level.bottom")
                || setting.contains("scenergix.black.level.left")
                || setting.contains("scenergix.black.level.right")){
            // Any name containing scenergix.black.level reaches this line, so the four
            // side-specific tests in the condition add no further cases.
            writeBlackLevelScenergix((AbstractHDXSeriesAlignmentDataObject) dao, setting);
        }else if(setting.contains("scenergix.horizonal.start") 
                || setting.contains("scenergix.horizonal.length")
                || setting.contains("scenergix.vertical.start")
                || setting.contains("scenergix.vertical.length")) {        
            writeScenergixHorizontalVerticalData((AbstractHDXSeriesAlignmentDataObject) dao, setting);
        }else if(setting.contains("color.selection")){
            try {
                int colorSelection = 0;
                
                // HDX individual selection takes a non set bit saying white 0 means all.
                // FLM takes the same bits as 1 as white -> all
                int rgbSelection = dao.getDisplayColor();
                // Each of the lowest three bits is inverted into the result: a display colour of
                // 0x5 gives 2, 0x7 gives 0 and 0 gives 7; bits above 0x4 are dropped.
                if((rgbSelection & 0x1) == 0){
                    colorSelection += 1;
                }
                if((rgbSelection & 0x2) == 0){
                    colorSelection += 2;
                }
                if((rgbSelection & 0x4) == 0){
                    colorSelection += 4;
                }
                // The payload is the command's fixed data elements followed by one extra element
                // holding the inverted selection, so a two-element prefix yields a three-element
                // array.
                int[] data = new int[HDXSeriesConstants.CMD_DATA_INDIVIDUAL_COLOR_SELECTION.length+1];
                for(int i = 0; i < HDXSeriesConstants.CMD_DATA_INDIVIDUAL_COLOR_SELECTION.length; i++) {
                    data[i] = HDXSeriesConstants.CMD_DATA_INDIVIDUAL_COLOR_SELECTION[i];
                }
                data[data.length-1] = colorSelection;
                connector.writeData(dao.getProjector().getAddress(), HDXSeriesConstants.CMD_WRITE_INDIVIDUAL_COLOR_SELECTION, data);
            } catch (Exception e) {
                // Every failure here, not only connection errors, is logged and swallowed, so a
                // failed colour write raises nothing to the caller.
                logSettingWriteError("individual color selection", e);
            }
        } else{
        
            // Names matched by no branch, such as plain alignment settings, are left to the base
            // class.
            super.writeSettings(dao, setting);
        }
    }
    
    private void writeScenergixHorizontalVerticalData(AbstractHDXSeriesAlignmentDataObject dao, String setting) throws ApplyException, ConnectionException {
        
        // The failure is kept so it is logged inside the catch and rethrown afterwards; only one
        // value is written, so at most one error is held.
        ConnectionException error = null;
        
        int value = 0;
        
        // Uses exact equals, unlike the contains test in writeSettings, so a name that only
        // contains one of these keys passes the dispatcher but ends in IllegalStateException here.
        if(setting.equals("scenergix.horizonal.start")) {
            value = dao.getScenergixHorizontalStart();
        }
        else if(setting.equals("scenergix.horizonal.length")) {
            value = dao.getScenergixHorizontalLength();
        }
        else if(setting.equals("scenergix.vertical.start")) {
            value = dao.getScenergixVerticalStart();
        }
        else if(setting.equals("scenergix.vertical.length")) {
            value = dao.getScenergixVerticalLength();
        }
        else {
            throw new IllegalStateException("Level '" + setting + "'is not supported");
        }
        

        Abstract_Barco_LCDDLP_Connector connector = getConnector(dao.getProjector());
        
        try {
            connector.writeSettingValue(dao.getProjector().getAddress(), setting, value);
        }
        catch (ConnectionException e) {
            logSettingWriteError(setting, e);
            error = e;
        }

        if (error != null) {
            throw error;
        }
    }

    
    
    private void writeBlackLevelScenergix(AbstractHDXSeriesAlignmentDataObject dao, String setting) throws ApplyException, ConnectionException {
        getLogger().debug("writeBlackLevelScenergix");
        ConnectionException error = null;
        Abstract_Barco_LCDDLP_Connector connector = getConnector(dao.getProjector());
        
        
        // Only the first side whose key is contained in the setting is written; the bare name
        // scenergix.black.level matches no side, so nothing is sent and no error is raised.
        if(setting.contains("scenergix.black.level.top")){
            try {
                int value = dao.getScenergixBlackLevelTop();
                
                // The fixed registered key is sent rather than the setting string, so a longer
                // name containing this key still maps to the registered command.
                connector.writeSettingValue(dao.getProjector().getAddress(), "scenergix.black.level.top", value);
                
            }
            catch (ConnectionException e) {
                logSettingWriteError("scenergix.black.level.top", e);
                error = e;
            }
        } 
        else if(setting.contains("scenergix.black.level.bottom")) {
            try {
                int value = dao.getScenergixBlackLevelBottom();
                
                connector.writeSettingValue(dao.getProjector().getAddress(), "scenergix.black.level.bottom", value);
                
            }
            catch (ConnectionException e) {
                logSettingWriteError("scenergix.black.level.bottom", e);
                error = e;
            }           
        } 
        else if(setting.contains("scenergix.black.level.left")) {
            try {
                int value = dao.getScenergixBlackLevelLeft();
                
                connector.writeSettingValue(dao.getProjector().getAddress(), "scenergix.black.level.left", value);
                
            }
            catch (ConnectionException e) {
                logSettingWriteError("scenergix.black.level.left", e);
                error = e;
            }           
        } 
        else if(setting.contains("scenergix.black.level.right")) {
            try {
                int value = dao.getScenergixBlackLevelRight();
                
                connector.writeSettingValue(dao.getProjector().getAddress(), "scenergix.black.level.right", value);
                
            }
            catch (ConnectionException e) {
                logSettingWriteError("scenergix.black.level.right", e);
                error = e;
            }           
        } 
        

        if (error != null) {
            throw error;
        }
    }

    @Override
    public void readSettings(ProjectorAlignmentDataObject dao, String setting) throws ApplyException, ConnectionException {
        // A null data object makes the read return without touching anything.
        if (dao == null) {
            return;
        }
        
        if(setting.contains("gamma.index")) {
            Abstract_Barco_LCDDLP_Connector connector = getConnector(dao.getProjector());
 
            try {
                AbstractHDXSeriesAlignmentDataObject hdxAlign = (AbstractHDXSeriesAlignmentDataObject) dao;
                // Any exception, including a failed cast to the HDX type, is logged and swallowed,
                // so on failure the gamma index keeps its previous value.
                int i = connector.readUnsignedInt(dao.getProjector().getAddress(), "gamma.index");
                hdxAlign.setGammaIndex(i);            
            }
            catch (Exception e) {
                logSettingReadError("gamma", e);
            }
        
        }else if(setting.contains("keystone.hor") || setting.contains("keystone.ver")){
            // Both keystone names reach readKeystone, which reads the horizontal value only.
            readKeystone(dao, setting);
        }else if(setting.contains("scenergix.all") 
                || setting.contains("scenergix.black.level") 
                || setting.contains("scenergix.black.level.top") 
                || setting.contains("scenergix.black.level.bottom")
                || setting.contains("scenergix.black.level.left")
                || setting.contains("scenergix.black.level.right")){
            // scenergix.all also lands here, and readBlackLevelScenergix then reads all four
            // sides; super.readSettings runs only if that call threw no ConnectionException,
            // because a rethrown error leaves before the next line.
            readBlackLevelScenergix((AbstractHDXSeriesAlignmentDataObject) dao, setting);
            // the base class reads the setting as well
            super.readSettings(dao, setting);
            
        }else if(setting.contains("scenergix.horizonal.start") 
                        || setting.contains("scenergix.horizonal.length")
                        || setting.contains("scenergix.vertical.start")
                        || setting.contains("scenergix.vertical.length")) {        
            // Reached only for the four window names, so each call reads the one value its name
            // selects.
            readScenergixHorizontalVerticalData((AbstractHDXSeriesAlignmentDataObject) dao, setting);
        }else if(setting.contains("color.selection")){
            Abstract_Barco_LCDDLP_Connector connector = getConnector(dao.getProjector());
 
            // HDX individual selection takes a non set bit saying white 0 means all.
            // FLM takes the same bits as 1 as white -> all
            try {
                // The read sends the fixed command data and expects exactly one value back; any
                // other length leaves the display colour unchanged without an error.
                int[] data = connector.readData(dao.getProjector().getAddress(), 
                        HDXSeriesConstants.CMD_READ_INDIVIDUAL_COLOR_SELECTION, HDXSeriesConstants.CMD_DATA_INDIVIDUAL_COLOR_SELECTION);
                if(data.length == 1){
                    int hdxColorValue = data[0];
                    int uiColorSelection = 0;
                    // Uses the same inversion as the write path, so a round trip restores the
                    // value: display colour 0x5 is sent as 2, and 2 reads back as 5.
                    if((hdxColorValue & 0x1) == 0){
                        uiColorSelection += 1;
                    }
                    if((hdxColorValue & 0x2) == 0){
                        uiColorSelection += 2;
                    }
                    if((hdxColorValue & 0x4) == 0){
                        uiColorSelection += 4;
                    }
                    dao.setDisplayColor(uiColorSelection);
                }
            } catch (ConnectionException e) {
                    // Unlike the colour write, a connection failure here is rethrown after
                    // logging.
                    logErrorMsg("Failed to read individual color selection", e);
                    throw e;
            }
        } else {
            // Names matched by no HDX branch are read by the base class.
            super.readSettings(dao, setting);
        }
    }
    
    
    /**
     * Reads each window value whose name, or scenergix.all, is contained in the setting. Every
     * requested read is tried even after an earlier one fails; each failure is logged, and only
     * the last ConnectionException is rethrown at the end.
     */
    public void readScenergixHorizontalVerticalData(AbstractHDXSeriesAlignmentDataObject dao, String setting)
            throws ApplyException, ConnectionException {
        ConnectionException error = null;

        Abstract_Barco_LCDDLP_Connector connector = getConnector(dao.getProjector());
        
        if (setting.contains("scenergix.all")
                || setting.contains("scenergix.horizonal.start")) {
            try {
                dao.setScenergixHorizontalStart(connector.readUnsignedInt(dao.getProjector().getAddress(),
                        "scenergix.horizonal.start"));
            }
            catch (ConnectionException e) {
                logSettingReadError("scenergix.horizonal.start", e);
                error = e;
            }
        }

        if (setting.contains("scenergix.all")
                || setting.contains("scenergix.horizonal.length")) {
            try {
                dao.setScenergixHorizontalLength(connector.readUnsignedInt(dao.getProjector().getAddress(),
                        "scenergix.horizonal.length"));
            }
            catch (ConnectionException e) {
                logSettingReadError("scenergix.horizonal.length", e);
                error = e;
            }
        }
        
        if (setting.contains("scenergix.all")
                || setting.contains("scenergix.vertical.start")) {
            try {
                dao.setScenergixVerticalStart(connector.readUnsignedInt(dao.getProjector().getAddress(),
                        "scenergix.vertical.start"));
            }
            catch (ConnectionException e) {
                logSettingReadError("scenergix.vertical.start", e);
                error = e;
            }
        }

        if (setting.contains("scenergix.all")
                || setting.contains("scenergix.vertical.length")) {
            try {
                dao.setScenergixVerticalLength(connector.readUnsignedInt(dao.getProjector().getAddress(),
                        "scenergix.vertical.length"));
            }
            catch (ConnectionException e) {
                logSettingReadError("scenergix.vertical.length", e);
                error = e;
            }
        }        

        if (error != null) {
            throw error;
        }
    }
    
    /**
     * Reads each side whose name is contained in the setting; scenergix.all and the bare
     * scenergix.black.level both select all four. As with the window values, all requested reads
     * are tried and only the last failure is rethrown.
     */
    public void readBlackLevelScenergix(AbstractHDXSeriesAlignmentDataObject dao, String setting)
            throws ApplyException, ConnectionException {
        ConnectionException error = null;

        Abstract_Barco_LCDDLP_Connector connector = getConnector(dao.getProjector());
                
        if(setting.contains("scenergix.all")
                || setting.contains("scenergix.black.level") 
                || setting.contains("scenergix.black.level.top")){
            try {
                dao.setScenergixBlackLevelTop(connector.readUnsignedInt(dao.getProjector().getAddress(),
                        "scenergix.black.level.top"));
            }
            catch (ConnectionException e) {
                logSettingReadError("scenergix.black.level.top", e);
                error = e;
            }            
        } 
        
        if(setting.contains("scenergix.all")
                || setting.contains("scenergix.black.level") 
                || setting.contains("scenergix.black.level.bottom")) {
            try {
                dao.setScenergixBlackLevelBottom(connector.readUnsignedInt(dao.getProjector().getAddress(),
                        "scenergix.black.level.bottom"));
            }
            catch (ConnectionException e) {
                logSettingReadError("scenergix.black.level.bottom", e);
                error = e;
            }                 
        } 
        
        if(setting.contains("scenergix.all")
                || setting.contains("scenergix.black.level") 
                || setting.contains("scenergix.black.level.left")) {
            try {
                dao.setScenergixBlackLevelLeft(connector.readUnsignedInt(dao.getProjector().getAddress(),
                        "scenergix.black.level.left"));
            }
            catch (ConnectionException e) {
                logSettingReadError("scenergix.black.level.left", e);
                error = e;
            }                 
        } 
        
        if(setting.contains("scenergix.all")
                || setting.contains("scenergix.black.level") 
                || setting.contains("scenergix.black.level.right")) {
            try {
                dao.setScenergixBlackLevelRight(connector.readUnsignedInt(dao.getProjector().getAddress(),
                        "scenergix.black.level.right"));
            }
            catch (ConnectionException e) {
                logSettingReadError("scenergix.black.level.right", e);
                error = e;
            }                 
        } 
        

        if (error != null) {
            throw error;
        }
    }
    
   
    
    
    /**
     * Only the horizontal value is read, as a signed int, so a request for keystone.ver alone
     * changes nothing. The HDX keystone-enabled flag records whether the projector accepted the
     * command.
     */
    public void readKeystone(ProjectorAlignmentDataObject dao, String setting) throws ApplyException, ConnectionException  {
        ConnectionException error = null;
        Abstract_Barco_LCDDLP_Connector connector = getConnector(dao.getProjector());
        AbstractHDXSeriesAlignmentDataObject hdxAlign = (AbstractHDXSeriesAlignmentDataObject) dao;
        if(setting.contains("keystone.hor")) {
            try{
                int val = connector.readSignedInt(dao.getProjector().getAddress(), "keystone.hor");
    
                // The flag is set only after the value has been stored, so a failed read never
                // marks keystone as enabled.
                dao.setKeystone(ProjectorAlignmentDataObject.KeystoneCorrection.Horizontal, val);
                hdxAlign.setKeystoneEnabled(true);
            }catch(CommandNACKException e){
                // This handler is checked before the general ConnectionException one, so a NACK is
                // treated as missing support, which disables keystone without raising an error,
                // rather than as a read failure.
                logErrorMsg("keystone not supported (NACKed)", e);
                hdxAlign.setKeystoneEnabled(false);
            }catch(ConnectionException e){
                logSettingReadError("keystone, horizontal", e);
                error = e;
            }
        }
        if (error != null) {
            throw error;
        }        
    }
    
    /**
     * Writes the value the data object holds under the same setting name, so horizontal and
     * vertical keystone share this path. Success marks keystone enabled; a NACK marks it disabled
     * and, unlike readKeystone, is rethrown; other connection errors are logged and rethrown.
     */
    public void writeKeystone(ProjectorAlignmentDataObject dao, String setting) throws ApplyException, ConnectionException {
        Abstract_Barco_LCDDLP_Connector connector = getConnector(dao.getProjector());
        AbstractHDXSeriesAlignmentDataObject hdxAlign = (AbstractHDXSeriesAlignmentDataObject) dao;

        try {
            connector.writeSettingValue(dao.getProjector().getAddress(), setting, dao.getSettingAsInt(setting));
            hdxAlign.setKeystoneEnabled(true);
        }
        catch (CommandNACKException e) {
            hdxAlign.setKeystoneEnabled(false);
            logErrorMsg("keystone not supported (NACKed)", e);
            throw e;
        }
        catch (ConnectionException e) {
            logSettingWriteError("keystone", e);
            throw e;
        }        
    }
    
    @Override
    public boolean isLevelSupported(String level) {

        // Matching here is exact, whereas read and write dispatch by substring. Names such as
        // keystone.hor, color.selection and scenergix.all are not listed and are answered by the
        // base class. scenergix.status and the scenergix.blacklevel colour names are listed, but
        // no HDX branch matches them, so their reads and writes reach the base class.
        if ("gamma.index".equals(level) 
                || level.equals("scenergix.status")
                || level.equals("scenergix.black.level.top")
                || level.equals("scenergix.black.level.bottom")
                || level.equals("scenergix.black.level.left")
                || level.equals("scenergix.black.level.right")
                || level.equals("scenergix.blacklevel.blue")
                || level.equals("scenergix.blacklevel.green")
                || level.equals("scenergix.blacklevel.red")
                || level.equals("scenergix.horizonal.start")
                || level.equals("scenergix.horizonal.length")
                || level.equals("scenergix.vertical.start")
                || level.equals("scenergix.vertical.length")) {
            return true;
        }else{
            return super.isLevelSupported(level);
        }
    }
 }
