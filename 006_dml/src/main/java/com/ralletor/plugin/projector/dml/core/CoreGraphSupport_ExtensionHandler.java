/*
 * Sets up the graph component created for a DML device by giving it the device icon and its
 * display label; the removal hook does nothing.
 */
package com.ralletor.plugin.projector.dml.core;

import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractCoreGraphSupport_ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

/**
 * Handler for the CoreGraphSupport extension of the DML.
 */
public class CoreGraphSupport_ExtensionHandler extends AbstractCoreGraphSupport_ExtensionHandler
{
    protected void handleComponentCreation(AbstractGraphComponent comp) throws ExtensionInvokeException
    {

        comp.setImageIconPath("/icons/graphComponent/device/DML-000000.png");
        comp.setLabel("Barco DML");
    }


    /**
     * Creation only sets properties on the component, so there is nothing to undo here.
     */
    protected void handleComponentRemoval(AbstractGraphComponent comp) throws ExtensionInvokeException
    {
    }
}
