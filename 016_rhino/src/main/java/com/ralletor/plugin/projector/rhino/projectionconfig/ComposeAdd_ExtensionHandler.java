/*
 * Adds a RHINO projector to the configuration. createAndAddDevice picks an unused default name,
 * sets offline values and shows an edit dialog. If the dialog is cancelled it returns null.
 * Otherwise it adds either the dialog's batch of projectors or the single new one to a freshly
 * created display. checkRetrievedData warns when the type read from the device lacks RHINO, then
 * checks for duplicates. loadDAOData only logs.
 */
package com.ralletor.plugin.projector.rhino.projectionconfig;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.rhino.RHINOProjectorPlugin;
import com.ralletor.plugin.projector.rhino.dao.RHINOProjectorDataObject;
import com.ralletor.plugin.projector.rhino.projectionconfig.ui.EditRHINODialog;
import com.ralletor.toolset.core.data.bean.ToolsetConfigurationDataBean;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.DisplayDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.Abstract_ComponentAdd_ExtensionHandler;

public class ComposeAdd_ExtensionHandler extends Abstract_ComponentAdd_ExtensionHandler 
{
    /**
     * Per-instance translator for the plugin's message keys.
     */
    private Translator translator = Translator.getInstanceFor(RHINOProjectorPlugin.class);   
    
    /**
     * Only logs at debug level. It is also called for each batch device, so no data is loaded for
     * those here.
     */
    @Override
    protected void loadDAOData(AbstractDeviceDataObject deviceDataObject) 
    {
        // do nothing
        getLogger().debug("--- NOT SUPPORTED");
    }
    
    @Override
    protected void checkRetrievedData(AbstractDeviceDataObject deviceDataObject) 
    {
        if (deviceDataObject != null && deviceDataObject instanceof RHINOProjectorDataObject)
        {
            RHINOProjectorDataObject rhino = (RHINOProjectorDataObject)deviceDataObject;
            // An empty retrieved type means no type was read, so no warning is shown; the
            // duplicate check still runs.
            if (rhino.getRetrievedType().length()!=0)
            {
                // one way or another, we managed to connect to the device   
                if (rhino.getRetrievedType().contains("RHINO")==false)
                {
                    getLogger().warning("Added projector of type '" +rhino.getRetrievedType()+"' as a RHINO projector");
                    // The retrieved type is passed as the single argument of the translated
                    // message.
                    MessageDialog.showWarningDialog(translator.translate("not.a.RHINO", new String[]{rhino.getRetrievedType()}));
                }
            }

            checkDeviceAlreadyExists();
        }
    }
    
    @Override
    protected AbstractDeviceDataObject createAndAddDevice() 
        throws Exception 
    {
		// config is inherited from the base handler.
		ToolsetConfigurationDataBean bean = config.getBean();		
		
		RHINOProjectorDataObject newProjector = new RHINOProjectorDataObject();	
		String name = "Barco Present-M 8000 Series";
		int cnt=0;
		// Appends a counter until the name is free. If the base name and the name with (1) are
		// both taken, the loop ends at (2).
		while (bean.getDeviceWithName(name)!=null)
		{
			cnt++;
			name = "Barco Present-M 8000 Series (" + cnt + ")";
		}

		newProjector.setName(name);
        // Called before the dialog is built, so the dialog starts from these values.
        newProjector.setOfflineValues();		
        EditRHINODialog dlg = new EditRHINODialog(newProjector,false);
        Framework.getMainWindow().center(dlg);
        
        dlg.setVisible(true);

        // Cancelling adds nothing to the configuration, and null is returned.
        if (dlg.isCancelled())
        {
            newProjector=null;
        }
        else 
        {
            // Every accepted add gets a new display, and all devices of a batch share it.
            DisplayDataObject display = bean.createUniqueDisplay();

            if (dlg.getBatchProjectors() != null) 
            {
                // Turns off the inherited device-data loading before the batch is added.
                setLoadDeviceDataEnabled(false);
                for (AbstractDeviceDataObject deviceToAdd : dlg.getBatchProjectors()) 
                {
                    bean.addDevice(deviceToAdd, display.getID());
                    loadDAOData(deviceToAdd);
                    getLogger().info("Added a new RHINO projector '" + deviceToAdd.getName() + "' of type '" + deviceToAdd.getType() + "' to configuration (via batch).");
                }
               // The first batch device is returned in place of newProjector, which is not added
               // in this branch.
               newProjector = (RHINOProjectorDataObject)dlg.getFirstDeviceOfBatch();

            } else 
            {
                bean.addDevice(newProjector, display.getID());
                getLogger().info("Added a new RHINO projector '" + newProjector.getName() + "' of type " + newProjector.getType() + "' to configuration, in display " + display.getID());
            }
        }
    
        return newProjector;
        
    }

}
