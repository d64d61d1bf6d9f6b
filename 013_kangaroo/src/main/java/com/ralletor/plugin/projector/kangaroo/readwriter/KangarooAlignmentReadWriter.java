/*
 * Reads and writes alignment settings of a Kangaroo projector by turning dotted level names into
 * short text commands sent through the projector's KangarooConnector. isLevelSupported accepts a
 * level when the parent class does, or when its first part names one of the families handled here.
 * readSettings queries the projector and stores the parsed replies in the
 * ProjectorAlignmentDataObject. writeSettings takes values from that object and sends one setting
 * per call. Both methods reuse a single KangarooCommand per call, keep any ConnectionException in
 * a local and throw it after the dispatch chain, and several color levels need "color.selected" to
 * be set in the data object first.
 */
package com.ralletor.plugin.projector.kangaroo.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.kangaroo.KangarooUtil;
import com.ralletor.plugin.projector.kangaroo.comm.KangarooCommand;
import com.ralletor.plugin.projector.kangaroo.comm.KangarooConnector;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject.KeystoneCorrection;
import com.ralletor.ptoolset.core.readwriter.AlignmentReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;

/**
 * Settings live in the data object under string keys. The read side fills groups of keys, and the
 * write side sends them back one key per level. Adding a key therefore means touching both
 * dispatch chains and, unless the parent accepts it, the pattern in isLevelSupported.
 */
public class KangarooAlignmentReadWriter extends AlignmentReadWriter {
    
    
    /** {@inheritDoc} */
    @Override
    public boolean isLevelSupported(String level) {
        boolean isSupported = false;
        // The parent's answer is taken first, and because || short-circuits, the pattern is tried
        // only when the parent rejects the level.
        boolean isConnectorCompatible = super.isLevelSupported(level);
        // The levels that readSettings and writeSettings below handle.
        isSupported = isConnectorCompatible
                || level.matches("(keystone|cornerstone|curved|hor\\.curved|ver\\.curved|bright|edge|black\\.level|color)\\..*");
        // String.matches must fit the whole level, and the family must be followed by a dot. So
        // "keystone.hor", "curved.all" and "hor.curved.originin.vertical" pass, while a bare
        // "keystone" fails unless the parent accepts it. Reset levels such as "color.manual.reset"
        // also pass through the color family.
        return isSupported;
    }
    
    /** {@inheritDoc} */
    public void readSettings(ProjectorAlignmentDataObject alignmentDAO,
                    String level) throws ApplyException, ConnectionException {
        
        // Holds the ConnectionException caught by whichever branch ran, so that all read failures
        // leave through the single log-and-throw step at the end.
        ConnectionException error = null;
        
        // One command object serves the whole call. Each send returns the object that carries the
        // reply, and the next step sets a new command code on that returned object before sending
        // again.
        KangarooCommand command = new KangarooCommand();
        // The cast throws a ClassCastException when the projector's connector is not a
        // KangarooConnector. It runs before any branch, so even an unsupported level needs a
        // Kangaroo connector.
        KangarooConnector connector =
                        (KangarooConnector) getConnector(alignmentDAO
                                        .getProjector());
        
        // Branches are picked with contains, tested top to bottom, and the first hit wins: any
        // level with "keystone.hor" as a substring, such as "keystone.horizontal", lands here. A
        // new level must not contain the key of an earlier branch, or it will be routed to that
        // branch.
        if (level.contains("keystone.hor")) {
            try {
                command.setCommand("KSH");
                command = connector.send(command);
                String retrievedData = command.getReceivedData();
                // The reply is parsed against the same code that was sent, and the number goes
                // into the horizontal keystone slot, not into a named setting.
                int value = ReadWriterUtil.splitResponseAsInt("KSH", retrievedData);
                alignmentDAO.setKeystone(
                                KeystoneCorrection.Horizontal, value);
            }
            catch (ConnectionException e) {
                error = e;
            }
        }
        else if (level.contains("keystone.ver")) {
            try {
                // Vertical keystone is queried with its own code and stored in the vertical
                // keystone slot of the data object.
                command.setCommand("KS");
                command = connector.send(command);
                String retrievedData = command.getReceivedData();
                int value = ReadWriterUtil.splitResponseAsInt("KS", retrievedData);
                alignmentDAO.setKeystone(
                                KeystoneCorrection.Vertical, value);
            }
            catch (ConnectionException e) {
                error = e;
            }
        }else if (level.contains("curved.all")){ 
            
            try{
            // Reads the six curve values in a fixed order, and each one is written to the data
            // object as soon as it is parsed. If the third send fails, the first two keys already
            // hold new values and the other four keep their old ones. The exception is then caught
            // below.
            command.setCommand("CVAH");
            command = connector.send(command);
            String retrievedData = command.getReceivedData();
            int value =  ReadWriterUtil.splitResponseAsInt("CVAH", retrievedData);
            alignmentDAO.setSetting("curved.horizontal", value);
            
            command.setCommand("CVAV");
            command = connector.send(command);
            retrievedData = command.getReceivedData();
            value =  ReadWriterUtil.splitResponseAsInt("CVAV", retrievedData);
            alignmentDAO.setSetting("curved.vertical", value);
            
            command.setCommand("CVHOH");
            command = connector.send(command);
            retrievedData = command.getReceivedData();
            value =  ReadWriterUtil.splitResponseAsInt("CVHOH", retrievedData);
            // The stored keys keep the spelling "originin". writeSettings matches these exact
            // strings, so renaming a key on one side breaks the round trip.
            alignmentDAO.setSetting("hor.curved.originin.horizontal", value);
            
            command.setCommand("CVHOV");
            command = connector.send(command);
            retrievedData = command.getReceivedData();
            value =  ReadWriterUtil.splitResponseAsInt("CVHOV", retrievedData);
            alignmentDAO.setSetting("hor.curved.originin.vertical", value);
            
            command.setCommand("CVVOH");
            command = connector.send(command);
            retrievedData = command.getReceivedData();
            value =  ReadWriterUtil.splitResponseAsInt("CVVOH", retrievedData);
            alignmentDAO.setSetting("ver.curved.originin.horizontal", value);
            
            command.setCommand("CVVOV");
            command = connector.send(command);
            retrievedData = command.getReceivedData();
            value =  ReadWriterUtil.splitResponseAsInt("CVVOV", retrievedData);
            alignmentDAO.setSetting("ver.curved.originin.vertical", value);
            }
            catch (ConnectionException e) {
                error = e;
            }
            
            
            
        }else if (level.contains("bright.all")){
            
            try{
            // Reads three brightness values in order into "bright.level" and the two correction
            // keys, each stored right after its reply.
            command.setCommand("BUCL");
            command = connector.send(command);
            String retrievedData = command.getReceivedData();
            int value =  ReadWriterUtil.splitResponseAsInt("BUCL", retrievedData);
            alignmentDAO.setSetting("bright.level", value);
            
            command.setCommand("BUCH");
            command = connector.send(command);
            retrievedData = command.getReceivedData();
            value =  ReadWriterUtil.splitResponseAsInt("BUCH", retrievedData);
            alignmentDAO.setSetting("bright.corr.horizontal", value);
            
            command.setCommand("BUCV");
            command = connector.send(command);
            retrievedData = command.getReceivedData();
            value =  ReadWriterUtil.splitResponseAsInt("BUCV", retrievedData);
            alignmentDAO.setSetting("bright.corr.vertical", value);
            }
            catch (ConnectionException e) {
                error = e;
            }
            
        }else if (level.contains("edge.all")){
            
            
            
            // Reads the master enable first through a recursive call. That call reaches the
            // exact-match "edge.enable" branch and stores the flag before it is tested below.
            readSettings(alignmentDAO, "edge.enable");
            
            // Each side is read by its own recursive call. If one fails, that call logs and
            // throws, so later sides are not read, while sides read earlier keep their new values.
            if (alignmentDAO.getSettingAsBoolean("edge.enable")){
                
                readSettings(alignmentDAO, "edge.enable.adjust.up");
                readSettings(alignmentDAO, "edge.enable.adjust.low");
                readSettings(alignmentDAO, "edge.enable.adjust.left");
                readSettings(alignmentDAO, "edge.enable.adjust.right");
               
            }else{
                // When the master enable is off, the per-side keys keep whatever they held before;
                // they are not cleared.
                getLogger().debug("Edge disabled, not reading data");
            }
           
        }else if (level.equals("edge.enable")){
            
            // This branch tests with equals, so "edge.enable.adjust.up" and the other side levels,
            // which all contain "edge.enable", fall through to their own branches. It has no try
            // block, so a ConnectionException here leaves the method at once without passing
            // through logSettingReadError.
            command.setCommand("EB");
            command = connector.send(command);
            String retrievedData = command.getReceivedData();
            int enableEdge =  ReadWriterUtil.splitResponseAsInt("EB", retrievedData);
            alignmentDAO.setSetting("edge.enable", enableEdge);
            
        }else if (level.contains("edge.enable.adjust.up")){ 
            
            try {
            // Start and width default to 0 and are queried only when the side is enabled. Example:
            // if the enable reply parses to 0, two commands are sent and edge.start.up and
            // edge.width.up are stored as 0. If it parses to 1, four commands are sent.
            int enableEdge = 0;
            int enableEdgeMarker = 0;
            int start = 0;
            int width = 0;
            
            
            command.setCommand("EBU");
            command = connector.send(command);
            String retrievedData = command.getReceivedData();
            enableEdge = ReadWriterUtil.splitResponseAsInt("EBU", retrievedData);
            
            command.setCommand("MKRU");
            command = connector.send(command);
            retrievedData = command.getReceivedData();
            enableEdgeMarker = ReadWriterUtil.splitResponseAsInt("MKRU", retrievedData);
            
            // Only the exact value 1 counts as enabled; any other parsed number skips the start
            // and width queries.
            if (enableEdge == 1){
                
                command.setCommand("BSU");
                command = connector.send(command);
                retrievedData = command.getReceivedData();
                start = ReadWriterUtil.splitResponseAsInt("BSU", retrievedData);
                
                command.setCommand("BWU");
                command = connector.send(command);
                retrievedData = command.getReceivedData();
                width = ReadWriterUtil.splitResponseAsInt("BWU", retrievedData);
            }
            // The four keys are written together only after every send has succeeded. A failure on
            // any send leaves all four unchanged, unlike the curve group, where keys are stored
            // one by one.
            alignmentDAO.setSetting("edge.enable.adjust.up", enableEdge);
            alignmentDAO.setSetting("edge.enable.marker.up", enableEdgeMarker);
            alignmentDAO.setSetting("edge.start.up", start);
            alignmentDAO.setSetting("edge.width.up", width);
           
            }catch (ConnectionException e) {
                error = e;
            }
                    
            
            
            
        }else if (level.contains("edge.enable.adjust.low")){ 
            
            try {
                int enableEdge = 0;
                int enableEdgeMarker = 0;
                int start = 0;
                int width = 0;
                
                // The lower edge follows the same steps as the upper edge, using the D-ending
                // codes and keys that end in ".low".
                command.setCommand("EBD");
                command = connector.send(command);
                String retrievedData = command.getReceivedData();
                enableEdge = ReadWriterUtil.splitResponseAsInt("EBD", retrievedData);
                
                command.setCommand("MKRD");
                command = connector.send(command);
                retrievedData = command.getReceivedData();
                enableEdgeMarker = ReadWriterUtil.splitResponseAsInt("MKRD", retrievedData);
                
                if (enableEdge == 1){
                    
                    command.setCommand("BSD");
                    command = connector.send(command);
                    retrievedData = command.getReceivedData();
                    start = ReadWriterUtil.splitResponseAsInt("BSD", retrievedData);
                    
                    command.setCommand("BWD");
                    command = connector.send(command);
                    retrievedData = command.getReceivedData();
                    width = ReadWriterUtil.splitResponseAsInt("BWD", retrievedData);
                }
                alignmentDAO.setSetting("edge.enable.adjust.low", enableEdge);
                
                alignmentDAO.setSetting("edge.enable.marker.low", enableEdgeMarker);
                alignmentDAO.setSetting("edge.start.low", start);
                alignmentDAO.setSetting("edge.width.low", width);
               
                }catch (ConnectionException e) {
                    error = e;
                }
                        
            
            
        }else if (level.contains("edge.enable.adjust.left")){ 
            
            try {
                int enableEdge = 0;
                int enableEdgeMarker = 0;
                int start = 0;
                int width = 0;
                
                // The left edge follows the same pattern with the LS-ending codes.
                command.setCommand("EBLS");
                command = connector.send(command);
                String retrievedData = command.getReceivedData();
                enableEdge = ReadWriterUtil.splitResponseAsInt("EBLS", retrievedData);
                
                command.setCommand("MKRLS");
                command = connector.send(command);
                retrievedData = command.getReceivedData();
                enableEdgeMarker = ReadWriterUtil.splitResponseAsInt("MKRLS", retrievedData);
                
                if (enableEdge == 1){
                    
                    command.setCommand("BSLS");
                    command = connector.send(command);
                    retrievedData = command.getReceivedData();
                    start = ReadWriterUtil.splitResponseAsInt("BSLS", retrievedData);
                    
                    command.setCommand("BWLS");
                    command = connector.send(command);
                    retrievedData = command.getReceivedData();
                    width = ReadWriterUtil.splitResponseAsInt("BWLS", retrievedData);
                }
                alignmentDAO.setSetting("edge.enable.adjust.left", enableEdge);
                alignmentDAO.setSetting("edge.enable.marker.left", enableEdgeMarker);
                alignmentDAO.setSetting("edge.start.left", start);
                alignmentDAO.setSetting("edge.width.left", width);
               
                }catch (ConnectionException e) {
                    error = e;
                }
                        
            
        }else if (level.contains("edge.enable.adjust.right")){ 
            
            try {
                int enableEdge = 0;
                int enableEdgeMarker = 0;
                int start = 0;
                int width = 0;
                
                // The right edge follows the same pattern with the RS-ending codes.
                command.setCommand("EBRS");
                command = connector.send(command);
                String retrievedData = command.getReceivedData();
                enableEdge = ReadWriterUtil.splitResponseAsInt("EBRS", retrievedData);
                
                command.setCommand("MKRRS");
                command = connector.send(command);
                retrievedData = command.getReceivedData();
                enableEdgeMarker = ReadWriterUtil.splitResponseAsInt("MKRRS", retrievedData);
                
                if (enableEdge == 1){
                    
                    command.setCommand("BSRS");
                    command = connector.send(command);
                    retrievedData = command.getReceivedData();
                    start = ReadWriterUtil.splitResponseAsInt("BSRS", retrievedData);
                    
                    command.setCommand("BWRS");
                    command = connector.send(command);
                    retrievedData = command.getReceivedData();
                    width = ReadWriterUtil.splitResponseAsInt("BWRS", retrievedData);
                }
                alignmentDAO.setSetting("edge.enable.adjust.right", enableEdge);
                alignmentDAO.setSetting("edge.enable.marker.right", enableEdgeMarker);
                alignmentDAO.setSetting("edge.start.right", start);
                alignmentDAO.setSetting("edge.width.right", width);
               
                }catch (ConnectionException e) {
                    error = e;
                }
            
            
            
        }else if (level.contains("black.level.all")){ 
            
            try{
            // Reads the interlock flag, then the red, green and blue black levels. As in the curve
            // group, each key is stored right after its reply, so a failure partway leaves a mix
            // of new and old values.
            command.setCommand("ILK");
            command = connector.send(command);
            String retrievedData = command.getReceivedData();
            int value =  ReadWriterUtil.splitResponseAsInt("ILK", retrievedData);
            alignmentDAO.setSetting("black.level.interlock", value);
            
            command.setCommand("BKLVR");
            command = connector.send(command);
            retrievedData = command.getReceivedData();
            value =  ReadWriterUtil.splitResponseAsInt("BKLVR", retrievedData);
            alignmentDAO.setSetting("black.level.red", value);
            
            command.setCommand("BKLVG");
            command = connector.send(command);
            retrievedData = command.getReceivedData();
            value =  ReadWriterUtil.splitResponseAsInt("BKLVG", retrievedData);
            alignmentDAO.setSetting("black.level.green", value);
            
            command.setCommand("BKLVB");
            command = connector.send(command);
            retrievedData = command.getReceivedData();
            value =  ReadWriterUtil.splitResponseAsInt("BKLVB", retrievedData);
            alignmentDAO.setSetting("black.level.blue", value);
            }
            catch (ConnectionException e) {
                error = e;
            }
            
            
            
        }else if (level.contains("color.matching")){ 
            
            try{
            // Color matching is a single int read. The write side appends the stored value to the
            // command code instead of setting it as data.
            command.setCommand("CMC");
            command = connector.send(command);
            String retrievedData = command.getReceivedData();
            int value =  ReadWriterUtil.splitResponseAsInt("CMC", retrievedData);
            alignmentDAO.setSetting("color.matching", value);
            }
            catch (ConnectionException e) {
                error = e;
            }
            
        }else if (level.contains("color.manual.gain")){
            
            try{
            // The selected color from the data object is appended to the command code, and the
            // same combined code is passed to the parser so the reply is split on it. Example: a
            // selection of "r" sends "MNTGr". If the selection is null, Java string concatenation
            // appends the text "null".
            String color = alignmentDAO.getSetting("color.selected");
            
            // get value
            command.setCommand("MNTG"+color);
            command = connector.send(command);
            String retrievedData = command.getReceivedData();
            int value =  ReadWriterUtil.splitResponseAsInt("MNTG"+color, retrievedData);
            alignmentDAO.setSetting("color.manual.gain", value);
            }
            catch (ConnectionException e) {
                error = e;
            }
            
        }else if (level.contains("color.manual.saturation")){
            
            try{
                // Saturation is read like gain, keyed by the selected color, but it is stored
                // under one key whatever color was selected. A later read for another color
                // therefore overwrites it.
                String color = alignmentDAO.getSetting("color.selected");
                
                // get value
                command.setCommand("MNTS"+color);
                command = connector.send(command);
                String retrievedData = command.getReceivedData();
                int value =  ReadWriterUtil.splitResponseAsInt("MNTS"+color, retrievedData);
                alignmentDAO.setSetting("color.manual.saturation", value);
                }
                catch (ConnectionException e) {
                    error = e;
                }
            
        }else if (level.contains("color.manual.hue")){
            
            try{
                // Hue follows the same pattern, so the data object holds only the hue for the
                // color selected at the time of the read.
                String color = alignmentDAO.getSetting("color.selected");
                
                // get value
                command.setCommand("MNTH"+color);
                command = connector.send(command);
                String retrievedData = command.getReceivedData();
                int value =  ReadWriterUtil.splitResponseAsInt("MNTH"+color, retrievedData);
                alignmentDAO.setSetting("color.manual.hue", value);
                }
                catch (ConnectionException e) {
                    error = e;
                }
            
            
            
        }else if (level.contains("color.manual.white.r")){
            
            // The three white components use fixed codes and ignore "color.selected". Each one has
            // its own key.
            try{
               
                
                // get value
                command.setCommand("MNTWR");
                command = connector.send(command);
                String retrievedData = command.getReceivedData();
                int value =  ReadWriterUtil.splitResponseAsInt("MNTWR", retrievedData);
                alignmentDAO.setSetting("color.manual.white.r", value);
                }
                catch (ConnectionException e) {
                    error = e;
                }
            
        }else if (level.contains("color.manual.white.g")){
            
            try{
                
                
                // get value
                command.setCommand("MNTWG");
                command = connector.send(command);
                String retrievedData = command.getReceivedData();
                int value =  ReadWriterUtil.splitResponseAsInt("MNTWG", retrievedData);
                alignmentDAO.setSetting("color.manual.white.g", value);
                }
                catch (ConnectionException e) {
                    error = e;
                }
            
        }else if (level.contains("color.manual.white.b")){
            
            try{
                
                
                // get value
                command.setCommand("MNTWB");
                command = connector.send(command);
                String retrievedData = command.getReceivedData();
                int value =  ReadWriterUtil.splitResponseAsInt("MNTWB", retrievedData);
                alignmentDAO.setSetting("color.manual.white.b", value);
                }
                catch (ConnectionException e) {
                    error = e;
                }
            
        }else if (level.contains("color.measured.data.relative.y")){
            
            try{
                // Relative Y is queried only when the selection is r, g, b or w, in either case.
                // For any other selection, no command is sent and 0 is stored, replacing any
                // earlier value. A null selection throws a NullPointerException at the check, and
                // the catch below does not handle it.
                int value = 0;
                String color = alignmentDAO.getSetting("color.selected");
                
                if (color.equalsIgnoreCase("r") ||
                                color.equalsIgnoreCase("g") ||
                                color.equalsIgnoreCase("b") ||
                                color.equalsIgnoreCase("w")){
                    
                    command.setCommand("MSML"+color);
                    command = connector.send(command);
                    String retrievedData = command.getReceivedData();
                    value =  ReadWriterUtil.splitResponseAsInt("MSML"+color, retrievedData);
                }else{
                    getLogger().debug("Not possible for this color, only for RGBW");
                }
                
                alignmentDAO.setSetting("color.measured.data.relative.y", value);
                
                
                
                }
                catch (ConnectionException e) {
                    error = e;
                }
            
        }else if (level.contains("color.measured.data.x")){
            
            try{
                String color = alignmentDAO.getSetting("color.selected");
                // Measured x is kept as the reply text returned by splitResponse, not parsed to an
                // int, so its format reaches writeSettings unchanged. For other colors the
                // fallback stored is the string "0".
                String retrievedData = "0";
                if (color.equalsIgnoreCase("r") ||
                                color.equalsIgnoreCase("g") ||
                                color.equalsIgnoreCase("b") ||
                                color.equalsIgnoreCase("w")){
                    
                    command.setCommand("MSMX"+color);
                    command = connector.send(command);
                    retrievedData = command.getReceivedData();
                    retrievedData =  ReadWriterUtil.splitResponse("MSMX"+color, retrievedData);
                    
                }else{
                    getLogger().debug("Not possible for this color, only for RGBW");
                }
                alignmentDAO.setSetting("color.measured.data.x", retrievedData);
                }
                catch (ConnectionException e) {
                    error = e;
                }
            
        }else if (level.contains("color.measured.data.y")){
            try{
                String color = alignmentDAO.getSetting("color.selected");
                // Works like the x branch with the MSMY code. The relative-Y key does not contain
                // this key, so the order of the two branches does not change which one runs.
                String retrievedData = "0";
                if (color.equalsIgnoreCase("r") ||
                                color.equalsIgnoreCase("g") ||
                                color.equalsIgnoreCase("b") ||
                                color.equalsIgnoreCase("w")){
                    
                    command.setCommand("MSMY"+color);
                    command = connector.send(command);
                    retrievedData = command.getReceivedData();
                    retrievedData =  ReadWriterUtil.splitResponse("MSMY"+color, retrievedData);
                    
                }else{
                    getLogger().debug("Not possible for this color, only for RGBW");
                }
                
                alignmentDAO.setSetting("color.measured.data.y", retrievedData);
                
                
                
                }
                catch (ConnectionException e) {
                    error = e;
                }
            
            
            
        }else if (level.contains("color.measured.target.gain")){
            
            try{
                // Unlike the measured data branches, target gain sends its query for whatever
                // color is selected, without checking for r, g, b or w.
                String color = alignmentDAO.getSetting("color.selected");
                // get value                
                command.setCommand("MSTG"+color);
                command = connector.send(command);
                String retrievedData = command.getReceivedData();
                int value =  ReadWriterUtil.splitResponseAsInt("MSTG"+color, retrievedData);
                alignmentDAO.setSetting("color.measured.target.gain", value);               
                
                }
                catch (ConnectionException e) {
                    error = e;
                }
            
        }else if (level.contains("color.measured.target.data.x")){
            
            try{
                // Target x is stored as reply text, like measured x, and the selected color is
                // appended without any check.
                String color = alignmentDAO.getSetting("color.selected");
                // get value                
                command.setCommand("MSTX"+color);
                command = connector.send(command);
                String retrievedData = command.getReceivedData();
                retrievedData =  ReadWriterUtil.splitResponse("MSTX"+color, retrievedData);
                alignmentDAO.setSetting("color.measured.target.data.x", retrievedData);  
                
                
                }
                catch (ConnectionException e) {
                    error = e;
                }
            
        }else if (level.contains("color.measured.target.data.y")){
            
            try{
                String color = alignmentDAO.getSetting("color.selected");
                // get value                
                command.setCommand("MSTY"+color);
                command = connector.send(command);
                String retrievedData = command.getReceivedData();
                retrievedData =  ReadWriterUtil.splitResponse("MSTY"+color, retrievedData);
                alignmentDAO.setSetting("color.measured.target.data.y", retrievedData);
                
                
                }
                catch (ConnectionException e) {
                    error = e;
                }
            
        }
        else{
            // An unknown level is only logged. The method returns normally without touching the
            // data object, whereas writeSettings throws for an unknown level.
            getLogger().error("level '" + level + "' is not supported for Kangaroo");
        }
        
        // Each read failure caught above ends here: it is logged with its level and then rethrown,
        // so callers receive the original ConnectionException.
        if (error != null) {
            logSettingReadError(level, error);
            throw error;
        }
        
    }
    
    /** {@inheritDoc} */
    public void writeSettings(ProjectorAlignmentDataObject alignmentDAO,
                    String level) throws ApplyException, ConnectionException {
        
        
        // Collects the send failure so it can be rethrown after the chain. Unlike readSettings,
        // nothing is logged before the throw.
        ConnectionException error = null;
        
        KangarooCommand command = new KangarooCommand();
        KangarooConnector connector =
                        (KangarooConnector) getConnector(alignmentDAO
                                        .getProjector());
        
        // Writes test with equals, so each call sends exactly one setting. Group levels that
        // readSettings accepts, such as "curved.all" or "edge.all", match nothing here and reach
        // the final else.
        if (level.equals("keystone.hor")) {
            
            try{
                command.setCommand("KSH");
                int value =
                                alignmentDAO
                                .getKeystone(KeystoneCorrection.Horizontal);
                // The keystone value is formatted with addMasking at width 2 with the true flag
                // and attached as command data. The curve values below use the same form.
                command.setData(KangarooUtil.addMasking(value, 2, true));
                command = connector.send(command);
            }
            catch (ConnectionException e) {
                error = e;
            }
        }
        else if (level.equals("keystone.ver")) {
            
            try{
                command.setCommand("KS");
                int value =
                                alignmentDAO
                                .getKeystone(KeystoneCorrection.Vertical);
                command.setData(KangarooUtil.addMasking(value, 2, true));
                command = connector.send(command);
            }
            catch (ConnectionException e) {
                error = e;
            }
        }
        else if (level.equals("keystone.reset")) {
            
            try{
                // Reset levels send only a command code, with no data.
                command.setCommand("KSRST");
                @SuppressWarnings("unused")
                int value =
                                alignmentDAO
                                .getKeystone(KeystoneCorrection.Vertical);
                
                command = connector.send(command);
            }
            catch (ConnectionException e) {
                error = e;
            }
        }else if (level.equals("cornerstone.reset")) {
            
            try{
                // Cornerstone reset is write-only. readSettings has no branch for a cornerstone
                // level and only logs it as unsupported.
                command.setCommand("CKSRST");
                
                command = connector.send(command);
            }
            catch (ConnectionException e) {
                error = e;
            }
        }else if (level.equals("curved.horizontal")) {
            
            try{
                command.setCommand("CVAH");
                // getSettingAsInt reads the key that readSettings fills from the CVAH reply, so
                // that key must hold a number here.
                int value =  alignmentDAO.getSettingAsInt("curved.horizontal");
                command.setData(KangarooUtil.addMasking(value, 2, true));
                command = connector.send(command); 
            }
            catch (ConnectionException e) {
                error = e;
            }
        }else if (level.equals("curved.vertical")) {
            
            try{
                command.setCommand("CVAV");
                int value =  alignmentDAO.getSettingAsInt("curved.vertical");
                command.setData(KangarooUtil.addMasking(value, 2, true));
                command = connector.send(command);               
            }
            catch (ConnectionException e) {
                error = e;
            }
        }else if (level.equals("hor.curved.originin.horizontal")) {
            
            try{
                command.setCommand("CVHOH");
                int value =  alignmentDAO.getSettingAsInt("hor.curved.originin.horizontal");
                command.setData(KangarooUtil.addMasking(value, 2, true));
                command = connector.send(command);               
            }
            catch (ConnectionException e) {
                error = e;
            }
        }else if (level.equals("hor.curved.originin.vertical")) {
            
            try{
                command.setCommand("CVHOV");
                int value =  alignmentDAO.getSettingAsInt("hor.curved.originin.vertical");
                command.setData(KangarooUtil.addMasking(value, 2, true));
                command = connector.send(command);               
            }
            catch (ConnectionException e) {
                error = e;
            }
        }else if (level.equals("ver.curved.originin.horizontal")) {
            
            try{
                command.setCommand("CVVOH");
                int value =  alignmentDAO.getSettingAsInt("ver.curved.originin.horizontal");
                command.setData(KangarooUtil.addMasking(value, 2, true));
                command = connector.send(command);               
            }
            catch (ConnectionException e) {
                error = e;
            }
        }else if (level.equals("ver.curved.originin.vertical")) {
            
            try{
                command.setCommand("CVVOV");
                int value =  alignmentDAO.getSettingAsInt("ver.curved.originin.vertical");
                command.setData(KangarooUtil.addMasking(value, 2, true));
                command = connector.send(command);               
            }
            catch (ConnectionException e) {
                error = e;
            }
        }else if (level.equals("curved.reset")) {
            
            try{
                // Curve reset sends CVRST alone. The curve keys in the data object do not change,
                // so they show the reset values only after a new "curved.all" read.
                command.setCommand("CVRST");               
                command = connector.send(command);               
            }
            catch (ConnectionException e) {
                error = e;
            }
        }else if (level.equals("bright.level")) {
            
            try{
                command.setCommand("BUCL");
                int value =  alignmentDAO.getSettingAsInt("bright.level");
                // Brightness level uses the two-argument addMasking at width 3, while the two
                // corrections below are sent as unpadded decimal text.
                command.setData(KangarooUtil.addMasking(value, 3));
                command = connector.send(command);              
            }
            catch (ConnectionException e) {
                error = e;
            }
        }else if (level.equals("bright.corr.horizontal")) {
            
            try{
                command.setCommand("BUCH");
                int value =  alignmentDAO.getSettingAsInt("bright.corr.horizontal");
                // Plain concatenation gives the decimal text with no padding. Example: a
                // correction of 5 is sent as "5" and -5 as "-5".
                command.setData(value+"");
                command = connector.send(command);                
            }
            catch (ConnectionException e) {
                error = e;
            }
        }else if (level.equals("bright.corr.vertical")) {
            
            try{
                command.setCommand("BUCV");
                int value =  alignmentDAO.getSettingAsInt("bright.corr.vertical");
                command.setData(value+"");
                command = connector.send(command);                
            }
            catch (ConnectionException e) {
                error = e;
            }
        }else if (level.equals("edge.reset")) {
            
            try{
                // Edge reset is write-only and, like the other resets, leaves the edge keys in the
                // data object unchanged.
                command.setCommand("EBRST");
                command = connector.send(command);                
            }
            catch (ConnectionException e) {
                error = e;
            }
        }else if (level.equals("edge.enable")) {
            
            try{
                command.setCommand("EB");
                int value =  alignmentDAO.getSettingAsInt("edge.enable");
                // Enable flags are sent as plain decimal text, so 1 becomes "1" and 0 becomes "0".
                // On the read side, only 1 causes start and width to be queried.
                command.setData(value+"");
                command = connector.send(command);                
            }
            catch (ConnectionException e) {
                error = e;
            }
        }else if (level.equals("edge.enable.adjust.up")) {
            
            try{
                // Each side's enable is a separate level. Writing it does not write that side's
                // start, width or marker.
                command.setCommand("EBU");
                int value =  alignmentDAO.getSettingAsInt("edge.enable.adjust.up");
                command.setData(value+"");
                command = connector.send(command);                
            }
            catch (ConnectionException e) {
                error = e;
            }
        }else if (level.equals("edge.enable.adjust.low")) {
            
            try{
                command.setCommand("EBD");
                int value =  alignmentDAO.getSettingAsInt("edge.enable.adjust.low");
                command.setData(value+"");
                command = connector.send(command);                
            }
            catch (ConnectionException e) {
                error = e;
            }
        }else if (level.equals("edge.enable.adjust.left")) {
            
            try{
                command.setCommand("EBLS");
                int value =  alignmentDAO.getSettingAsInt("edge.enable.adjust.left");
                command.setData(value+"");
                command = connector.send(command);                
            }
            catch (ConnectionException e) {
                error = e;
            }
        }else if (level.equals("edge.enable.adjust.right")) {
            
            try{
                command.setCommand("EBRS");
                int value =  alignmentDAO.getSettingAsInt("edge.enable.adjust.right");
                command.setData(value+"");
                command = connector.send(command);                
            }
            catch (ConnectionException e) {
                error = e;
            }
        }else if (level.equals("edge.enable.marker.up")) {
            
            try{
                // Marker flags are written per side with the MKR codes, as plain decimal text like
                // the enable flags.
                command.setCommand("MKRU");
                int value =  alignmentDAO.getSettingAsInt("edge.enable.marker.up");
                command.setData(value+"");
                command = connector.send(command);                
            }
            catch (ConnectionException e) {
                error = e;
            }
        }else if (level.equals("edge.enable.marker.low")) {
            
            try{
                command.setCommand("MKRD");
                int value =  alignmentDAO.getSettingAsInt("edge.enable.marker.low");
                command.setData(value+"");
                command = connector.send(command);                
            }
            catch (ConnectionException e) {
                error = e;
            }
        }else if (level.equals("edge.enable.marker.left")) {
            
            try{
                command.setCommand("MKRLS");
                int value =  alignmentDAO.getSettingAsInt("edge.enable.marker.left");
                command.setData(value+"");
                command = connector.send(command);                
            }
            catch (ConnectionException e) {
                error = e;
            }
        }else if (level.equals("edge.enable.marker.right")) {
            
            try{
                command.setCommand("MKRRS");
                int value =  alignmentDAO.getSettingAsInt("edge.enable.marker.right");
                command.setData(value+"");
                command = connector.send(command);                
            }
            catch (ConnectionException e) {
                error = e;
            }
        }else if (level.equals("edge.start.up")) {
            
            try{
                command.setCommand("BSU");
                int value =  alignmentDAO.getSettingAsInt("edge.start.up");
                // Start values use addMasking at width 3 with the false flag, unlike the curve
                // values, which use true.
                command.setData(KangarooUtil.addMasking(value, 3, false));
                command = connector.send(command);                
            }
            catch (ConnectionException e) {
                error = e;
            }
        }else if (level.equals("edge.start.low")) {
            
            try{
                command.setCommand("BSD");
                int value =  alignmentDAO.getSettingAsInt("edge.start.low");
                command.setData(KangarooUtil.addMasking(value, 3, false));
                command = connector.send(command);                
            }
            catch (ConnectionException e) {
                error = e;
            }
        }else if (level.equals("edge.start.left")) {
            
            try{
                command.setCommand("BSLS");
                int value =  alignmentDAO.getSettingAsInt("edge.start.left");
                command.setData(KangarooUtil.addMasking(value, 3, false));
                command = connector.send(command);                
            }
            catch (ConnectionException e) {
                error = e;
            }
        }else if (level.equals("edge.start.right")) {
            
            try{
                command.setCommand("BSRS");
                int value =  alignmentDAO.getSettingAsInt("edge.start.right");
                command.setData(KangarooUtil.addMasking(value, 3, false));
                command = connector.send(command);                
            }
            catch (ConnectionException e) {
                error = e;
            }
        }else if (level.equals("edge.width.up")) {
            
            try{
                command.setCommand("BWU");
                int value =  alignmentDAO.getSettingAsInt("edge.width.up");
                // Width values use the same format as start values and the same codes that
                // readSettings queries, so a value read from one side can be written back to the
                // same side.
                command.setData(KangarooUtil.addMasking(value, 3, false));
                command = connector.send(command);                
            }
            catch (ConnectionException e) {
                error = e;
            }
        }else if (level.equals("edge.width.low")) {
            
            try{
                command.setCommand("BWD");
                int value =  alignmentDAO.getSettingAsInt("edge.width.low");
                command.setData(KangarooUtil.addMasking(value, 3, false));
                command = connector.send(command);                
            }
            catch (ConnectionException e) {
                error = e;
            }
        }else if (level.equals("edge.width.left")) {
            
            try{
                command.setCommand("BWLS");
                int value =  alignmentDAO.getSettingAsInt("edge.width.left");
                command.setData(KangarooUtil.addMasking(value, 3, false));
                command = connector.send(command);                
            }
            catch (ConnectionException e) {
                error = e;
            }
        }else if (level.equals("edge.width.right")) {
            
            try{
                command.setCommand("BWRS");
                int value =  alignmentDAO.getSettingAsInt("edge.width.right");
                command.setData(KangarooUtil.addMasking(value, 3, false));
                command = connector.send(command);                
            }
            catch (ConnectionException e) {
                error = e;
            }
        }else if (level.equals("black.level.interlock")) {
            
            try{
                command.setCommand("ILK");
                // The interlock flag is sent as plain text, while the three black levels below use
                // addMasking at width 3.
                int value =  alignmentDAO.getSettingAsInt("black.level.interlock");
                command.setData(value+"");
                command = connector.send(command);                
            }
            catch (ConnectionException e) {
                error = e;
            }
        }else if (level.equals("black.level.red")) {
            
            try{
                command.setCommand("BKLVR");
                int value =  alignmentDAO.getSettingAsInt("black.level.red");
                command.setData(KangarooUtil.addMasking(value, 3));
                command = connector.send(command);                
            }
            catch (ConnectionException e) {
                error = e;
            }
        }else if (level.equals("black.level.green")) {
            
            try{
                command.setCommand("BKLVG");
                int value =  alignmentDAO.getSettingAsInt("black.level.green");
                command.setData(KangarooUtil.addMasking(value, 3));
                command = connector.send(command);                
            }
            catch (ConnectionException e) {
                error = e;
            }
        }else if (level.equals("black.level.blue")) {
            
            try{
                command.setCommand("BKLVB");
                int value =  alignmentDAO.getSettingAsInt("black.level.blue");
                command.setData(KangarooUtil.addMasking(value, 3));
                command = connector.send(command);                
            }
            catch (ConnectionException e) {
                error = e;
            }
        }else if (level.equals("color.manual.gain")) {
            // For the manual color levels, the selected color and the masked value are appended to
            // the command code itself instead of being set as data. The command is "MNTG", then
            // the selected color, then the masked gain.
            String color = alignmentDAO.getSetting("color.selected");
            String value = alignmentDAO.getSetting("color.manual.gain");
            value = KangarooUtil.addMasking(value, 3);
            
            try{
                command.setCommand("MNTG"+color+value);
                command = connector.send(command);                
            }
            catch (ConnectionException e) {
                error = e;
            }
        }else if (level.equals("color.manual.saturation")) {
            String color = alignmentDAO.getSetting("color.selected");
            String value = alignmentDAO.getSetting("color.manual.saturation");
            // Saturation and hue use the String overload of addMasking at width 2 with the true
            // flag, the same form as the curve values. Gain and the white components use width 3.
            value = KangarooUtil.addMasking(value, 2, true);
            
            try{
                command.setCommand("MNTS"+color+value);
                command = connector.send(command);                
            }
            catch (ConnectionException e) {
                error = e;
            }
        }else if (level.equals("color.manual.hue")) {
            String color = alignmentDAO.getSetting("color.selected");
            String value = alignmentDAO.getSetting("color.manual.hue");
            value = KangarooUtil.addMasking(value, 2, true);
            
            try{
                command.setCommand("MNTH"+color+value);
                command = connector.send(command);                
            }
            catch (ConnectionException e) {
                error = e;
            }
        }else if (level.equals("color.manual.white.r")) {
            // White components ignore the selected color, since the code already carries the
            // component letter.
            String value = alignmentDAO.getSetting("color.manual.white.r");
            value = KangarooUtil.addMasking(value, 3);
            
            try{
                command.setCommand("MNTWR"+value);
                command = connector.send(command);                
            }
            catch (ConnectionException e) {
                error = e;
            }
        }else if (level.equals("color.manual.white.g")) {
            String value = alignmentDAO.getSetting("color.manual.white.g");
            value = KangarooUtil.addMasking(value, 3);
            
            try{
                command.setCommand("MNTWG"+value);
                command = connector.send(command);                
            }
            catch (ConnectionException e) {
                error = e;
            }
        }else if (level.equals("color.manual.white.b")) {
            String value = alignmentDAO.getSetting("color.manual.white.b");
            value = KangarooUtil.addMasking(value, 3);
            
            try{
                command.setCommand("MNTWB"+value);
                command = connector.send(command);                
            }
            catch (ConnectionException e) {
                error = e;
            }
        }else if (level.equals("color.measured.data.relative.y")) {
            
            
            String color = alignmentDAO.getSetting("color.selected");
            // Relative Y is padded to width 5 and appended after the color. Unlike the read side,
            // there is no r, g, b or w check, and the debug line shows the exact color and text
            // sent.
            int value = alignmentDAO.getSettingAsInt("color.measured.data.relative.y");
            String maskedValue = KangarooUtil.addMasking(value, 5);
            getLogger().debug("Data Relative Y: "+color+": "+maskedValue);
            try{
                command.setCommand("MSML"+color+maskedValue);
                command = connector.send(command);                
            }
            catch (ConnectionException e) {
                error = e;
            }
        }else if (level.equals("color.measured.data.x")) {
            
            
            String color = alignmentDAO.getSetting("color.selected");
            // Measured x and y are appended exactly as stored, with no masking. readSettings
            // stores them as the text split from the reply, so a read followed by a write sends
            // back what was received.
            String value = alignmentDAO.getSetting("color.measured.data.x");
            getLogger().debug("Data X: "+color+": "+value);
            try{
                command.setCommand("MSMX"+color+value);
                command = connector.send(command);                
            }
            catch (ConnectionException e) {
                error = e;
            }
        }else if (level.equals("color.measured.data.y")) {
            
            
            String color = alignmentDAO.getSetting("color.selected");
            String value = alignmentDAO.getSetting("color.measured.data.y");
            getLogger().debug("Data Y: "+color+": "+value);
            try{
                command.setCommand("MSMY"+color+value);
                command = connector.send(command);                
            }
            catch (ConnectionException e) {
                error = e;
            }
        }else if (level.equals("color.measured.target.gain")) {
            
            
            String color = alignmentDAO.getSetting("color.selected");
            // Target gain is read back as an int and padded to width 3 before being appended after
            // the color.
            int value = alignmentDAO.getSettingAsInt("color.measured.target.gain");
            String maskedValue = KangarooUtil.addMasking(value, 3);
            getLogger().debug("Target Gain: "+color+": "+maskedValue);
            try{
                command.setCommand("MSTG"+color+maskedValue);
                command = connector.send(command);                
            }
            catch (ConnectionException e) {
                error = e;
            }
        }else if (level.equals("color.measured.target.data.x")) {
            
            
            String color = alignmentDAO.getSetting("color.selected");
            // Target x and y are appended unmasked, like measured x and y.
            String value = alignmentDAO.getSetting("color.measured.target.data.x");
            getLogger().debug("Target Data X: "+color+": "+value);
            try{
                command.setCommand("MSTX"+color+value);
                command = connector.send(command);                
            }
            catch (ConnectionException e) {
                error = e;
            }
        }else if (level.equals("color.measured.target.data.y")) {
            
            
            String color = alignmentDAO.getSetting("color.selected");
            String value = alignmentDAO.getSetting("color.measured.target.data.y");
            getLogger().debug("Target Data Y: "+color+": "+value);
            try{
                command.setCommand("MSTY"+color+value);
                command = connector.send(command);                
            }
            catch (ConnectionException e) {
                error = e;
            }
        }else if (level.equals("color.manual.reset")) {
            
            
            try{
                // The manual and measured color resets send their code alone. The color keys in
                // the data object are not updated.
                command.setCommand("MNRST");
                command = connector.send(command);                
            }
            catch (ConnectionException e) {
                error = e;
            }
        }else if (level.equals("color.measured.reset")) {
            
            
            try{
                command.setCommand("MSRST");
                command = connector.send(command);                
            }
            catch (ConnectionException e) {
                error = e;
            }
        }else if (level.equals("color.matching")) {    
                   
            
            // The color matching value is read as a string and appended to CMC without masking.
            // readSettings stores it as an int parsed from the reply.
            String value = alignmentDAO.getSetting("color.matching");
            getLogger().debug("Color matching: " +value);
            try{
                command.setCommand("CMC"+value);
                command = connector.send(command);                
            }
            catch (ConnectionException e) {
                error = e;
            }
        }else {
            // An unmatched level throws an unchecked IllegalStateException before any send, so
            // nothing reaches the projector.
            throw new IllegalStateException("NYI - writing settings " +
                    "for '" + level + "'");
        }
            

        
        // The stored ConnectionException is rethrown as is. No read-style logging happens here, so
        // a caller that wants a log entry must write it.
        if (error != null) {
            throw error;
        }
    }
}
