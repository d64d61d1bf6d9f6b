/*
 * Graph support handler for HDF projectors. When a component is created, it gets the HDF thumbnail
 * icon and a fixed label. Removal needs no HDF-specific cleanup.
 */
package com.ralletor.plugin.projector.hdf.core;

import com.ralletor.plugin.projector.hdf.HDFConstants;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractCoreGraphSupport_ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

/**
 * Driver for adding/removing Projector
 */
public class CoreGraphSupport_ExtensionHandler extends AbstractCoreGraphSupport_ExtensionHandler {

    @Override
    protected void handleComponentCreation(AbstractGraphComponent comp) throws ExtensionInvokeException {
        comp.setImageIconPath(HDFConstants.IMAGE_THUMB_HDF);
        // This literal has the same text as HDF_PROJECTOR_NAME but is not that constant, so
        // changing one leaves the other as it was.
        comp.setLabel("Barco HDF");
    }

    @Override
    protected void handleComponentRemoval(AbstractGraphComponent comp) throws ExtensionInvokeException {
        // nothing to do
    }
}
