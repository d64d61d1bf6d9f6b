/*
 * Sets up graph components for XLM projectors. On creation the component gets the XLM thumbnail
 * icon and the data object's name as its label, any other data object type is rejected with
 * ExtensionInvokeException, and removal does nothing.
 */
package com.ralletor.plugin.projector.xlm.core;

import com.ralletor.plugin.projector.xlm.dao.XLMProjectorDataObject;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractCoreGraphSupport_ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

public class CoreGraphSupport_ExtensionHandler extends
        AbstractCoreGraphSupport_ExtensionHandler {

    @Override
    protected void handleComponentCreation(AbstractGraphComponent comp)
            throws ExtensionInvokeException {
        
        if (getDataObject() instanceof XLMProjectorDataObject) {
        	XLMProjectorDataObject obj = (XLMProjectorDataObject) getDataObject();
        	comp.setImageIconPath("/icons/xlm_thumb.gif");
            comp.setLabel(obj.getName());
        } else {
            // If getDataObject() returns null, the instanceof check fails and building this
            // message throws NullPointerException instead.
            throw new ExtensionInvokeException("Wrong dataobject: expecting XMLDataObject, got " + getDataObject().getClass().getName());
        }
    }

    @Override
    protected void handleComponentRemoval(AbstractGraphComponent comp)
            throws ExtensionInvokeException {
    }

}
