/*
 * Routes apply requests to a new CLM read/writer, chosen by the runtime type of the data object.
 * Layouts and layout items are passed with the level string, and command objects without it. The
 * separate read and write hooks return null and do nothing, so only processReadWriteRequest does
 * any work here.
 */
package com.ralletor.plugin.projector.clm.core;

import com.ralletor.plugin.projector.clm.readwriter.CLMReadWriter;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutItem;
import com.ralletor.ptoolset.core.plugin.extensionhandlers.AbstractReadWriter_ExtensionHandler;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.data.AbstractDataObject;

/**
 * Processes Dao objects to write/read to/from the devices
 * 
 */
public class ReadWriter_ExtensionHandler extends AbstractReadWriter_ExtensionHandler {

    /*
     * (non-Javadoc)
     * 
     * @see AbstractReadWriter_ExtensionHandler#processReadWriteRequest(AbstractDataObject, String)
     */
    protected Object processReadWriteRequest(AbstractDataObject dao, String level) throws ApplyException {
    	// construct new readwriter every time
    	CLMReadWriter readwriter=new CLMReadWriter(); 
        // LayoutDataObject is tested first, then LayoutItem, then CommandDataObject. A null or any
        // other type matches no branch and is skipped without a log.
        if (dao instanceof LayoutDataObject){
            readwriter.processLayout((LayoutDataObject) dao, level);
        } else if (dao instanceof LayoutItem) {
            readwriter.processLayoutItem((LayoutItem) dao, level);
        } else if (dao instanceof CommandDataObject){
            // Commands take no level, so the level argument is dropped for them.
            readwriter.processCommandDataObject((CommandDataObject) dao);
        }
        // Nothing the read/writer produces is passed back, so the caller always receives null.
        return null;
    }

/**
     * 
     * @see AbstractReadWriter_ExtensionHandler#processReadRequest(AbstractDataObject, String)
     */
    protected Object processReadRequest(AbstractDataObject dao, String level) throws ApplyException {
        
        return null;
    }

    /**
     * 
     * @see AbstractReadWriter_ExtensionHandler#processWriteRequest(AbstractDataObject, String)
     */
    protected Object processWriteRequest(AbstractDataObject dao, String level) throws ApplyException {
        
        return null;
    }


}
