/*
 * Adjusts how a Kangaroo device looks when its component is created in the configuration graph. It
 * sets the thumbnail icon path and a fixed label, then turns off active-file display on the
 * device's display options when both the data object and its options exist. Removing a component
 * does nothing here.
 */
package com.ralletor.plugin.projector.kangaroo.core;

import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.DisplayOptionDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractCoreGraphSupport_ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

/**
 * The Class CoreGraphSupport_ExtensionHandler.
 *
 */
public class CoreGraphSupport_ExtensionHandler extends AbstractCoreGraphSupport_ExtensionHandler
{
    /*
     * (non-Javadoc)
     *
     * @see
     * com.ralletor.toolset.core.plugin.extensionhandlers.AbstractCoreGraphSupport_ExtensionHandler
     * #handleComponentCreation(com.ralletor.toolset.core.configgraph.AbstractGraphComponent)
     */
    protected void handleComponentCreation(AbstractGraphComponent inComp) throws ExtensionInvokeException
    {

        // Change the image representing this component
        inComp.setImageIconPath("/icons/kangaroo_thumb.gif");

        // Change label
        inComp.setLabel("Barco Present-P 8000 Series");

        // The data object and its display options are each checked for null. A component with no
        // data object, or one without display options, gets only the new icon and label.
        AbstractDeviceDataObject t_dao = inComp.getDataObject();
        if (t_dao != null)
        {
            DisplayOptionDataObject t_dodao = t_dao.getDisplayOptions();
            if (t_dodao != null)
            {
                // Only the active-files flag is changed; the other display options keep their
                // current values.
                t_dodao.setDisplayActiveFiles(false);
            }
        }

    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.ralletor.toolset.core.plugin.extensionhandlers.AbstractCoreGraphSupport_ExtensionHandler
     * #handleComponentRemoval(com.ralletor.toolset.core.configgraph.AbstractGraphComponent)
     */
    protected void handleComponentRemoval(AbstractGraphComponent inComp) throws ExtensionInvokeException
    {
        // Removal returns at once without touching the component or its data object.
        return;
    }
}
