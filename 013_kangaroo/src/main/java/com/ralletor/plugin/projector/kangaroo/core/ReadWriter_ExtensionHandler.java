/*
 * Routes read, write and combined read-write requests for Kangaroo data objects. Read-only and
 * write-only requests return null without doing any work. A read-write request on a
 * CommandDataObject hands the command to a new KangarooReadWriter. Every request that completes
 * returns null.
 */
package com.ralletor.plugin.projector.kangaroo.core;

import com.ralletor.plugin.projector.kangaroo.readwriter.KangarooReadWriter;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutItem;
import com.ralletor.ptoolset.core.plugin.extensionhandlers.AbstractReadWriter_ExtensionHandler;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.data.AbstractDataObject;

public class ReadWriter_ExtensionHandler extends AbstractReadWriter_ExtensionHandler
{
    
    
    @Override
    protected Object processReadRequest(AbstractDataObject inDataObject, String inDataToProcess) throws ApplyException
    {
        return null;
    }
    
    @Override
    protected Object processReadWriteRequest(AbstractDataObject inDataObject, String inDataToProcess) throws ApplyException
    {
        // A new KangarooReadWriter is made for each request, so this handler keeps no
        // reader-writer between calls.
        KangarooReadWriter t_rwi = new KangarooReadWriter();
        
        if (inDataObject instanceof LayoutDataObject)
        {
            throw new IllegalStateException("Not yet implemented.");
        }
        else if (inDataObject instanceof LayoutItem)
        {
            throw new IllegalStateException("Not yet implemented.");
        }
        else if (inDataObject instanceof CommandDataObject)
        {
            // The command object is passed on as it is, and inDataToProcess is not used. Data
            // object types not matched above reach the final return without any processing.
            t_rwi.processCommandDataObject((CommandDataObject)inDataObject);
        }
        return null;
    }
    
    @Override
    protected Object processWriteRequest(AbstractDataObject inDataObject, String inDataToProcess) throws ApplyException
    {
        return null;
    }
    
    
}
