/*
 * Lets the user edit a DML device from the config graph and applies the outcome. process takes the
 * device from the hook and records its current group and name. It then shows an EditDMLDialog; if
 * the dialog is not cancelled, it moves the device to the chosen group and pushes a changed name
 * to the device. Devices of any other type are ignored, and the method always returns null.
 */
package com.ralletor.plugin.projector.dml.core;

import com.ralletor.afw.Framework;
import com.ralletor.afw.log.Logger;
import com.ralletor.plugin.projector.dml.dao.DMLDataObject;
import com.ralletor.plugin.projector.dml.projectionconfig.ui.EditDMLDialog;
import com.ralletor.ptoolset.core.data.bean.DigitalGoboDataBean;
import com.ralletor.ptoolset.core.data.dao.AbstractDigitalGoboDataObject;
import com.ralletor.toolset.core.comm.CommandNACKException;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.data.bean.ToolsetConfigurationDataBean;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.GroupDataObject;
import com.ralletor.toolset.core.plugin.extensionhooks.EnvVar;
import com.ralletor.toolset.plugin.Extension;
import com.ralletor.toolset.plugin.ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionHook;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

public class CoreGraphProperty_ExtensionHandler  implements ExtensionHandler
{
    private static final Logger logger = Logger.getInstanceFor(CoreGraphProperty_ExtensionHandler.class);
    /**
     * Process the Extension and open up an EditDMLDialog.
     * - If the dialog is not cancelled, the device is moved to the selected group if needed
     *   and the name of the device is updated if it has changed.
     *
     * @return always null
     * @throws Exception
     */
    @Override
    public Object process(Extension ext, ExtensionHook hook, Object reason) throws ExtensionInvokeException, Exception
    {

        AbstractDeviceDataObject device = EnvVar.getDevice(hook, true);


        if (device instanceof DMLDataObject)
        {

            //
            // Determine which Group is currently selected (i.e. the group that contains the selected device)
            DigitalGoboDataBean dataBean = new DigitalGoboDataBean(WorkspaceManager.getInstance().getActiveConfiguration());
            // A null group ID means the device is in no named group, so it is treated as belonging
            // to the default group.
            String grpName = dataBean.getGroupIDFor((AbstractDigitalGoboDataObject) device);
            GroupDataObject currentGroup = dataBean.getDefaultGroup();
            if (grpName != null) {
               currentGroup = dataBean.getGroup(grpName);
            }

            DMLDataObject dml = (DMLDataObject)device;
            // The name is captured before the dialog opens because the dialog edits this same
            // object; comparing against it afterwards tells whether the user changed it.
            String originalName = dml.getName();
            EditDMLDialog dialog = new EditDMLDialog(dml, true);



            Framework.getMainWindow().center(dialog);
            // The results below are read straight after this call, so they depend on the dialog
            // having been closed by then.
            dialog.setVisible(true);

            if (!dialog.isCancelled())
            {
                //
                // Move DML Device if the user defined so
                //

                GroupDataObject selectedGroup = dialog.getGroup();

                // A move is made when the chosen group differs from the current one. Example: the
                // device is in group A and the dialog returns null, so it goes to the default
                // group; if the dialog returns A again, nothing moves.
                if      ( (selectedGroup == null) && (currentGroup != null) && !currentGroup.equals(dataBean.getDefaultGroup()) ||
                          (selectedGroup != null) && !selectedGroup.equals(currentGroup) ||
                          (currentGroup != null) && !currentGroup.equals( selectedGroup) )
                {

                    // Moves go through the active configuration's bean rather than the
                    // DigitalGoboDataBean wrapper used for the group lookups above.
                    ToolsetConfigurationDataBean bean = WorkspaceManager.getInstance().getActiveConfiguration().getBean();

                    if (selectedGroup != null) {
                       bean.move(device, selectedGroup);
                    } else {
                       // Move to Default group.
                       bean.move(device, dataBean.getDefaultGroup());
                    }
                }

                //
                // Update the Name of the DML Device if needed
                //
                if (!dml.getName().equals(originalName))
                {

                    try
                    {
                        logger.info("DML name has changed -> updating DML's name (from '" + originalName + "' to '" + dml.getName() + "')");
                        // Failures are logged and not rethrown, so the dialog edit and any group
                        // move stay in effect even when the device cannot be reached.
                        dml.updateEMPName(false, null);

                    }
                    catch (CommandNACKException e)
                    {
                        logger.error("Failed to restart EMP. EMP might not be available or started.");
                    }
                    catch (Exception e)
                    {
                        logger.error("Failed to update EMP name: " + e.getMessage());
                    }
                }
                else
                {
                    logger.info("DML name has not changed. No update required.");
                }

            }

        }

        return null;
    }


}
