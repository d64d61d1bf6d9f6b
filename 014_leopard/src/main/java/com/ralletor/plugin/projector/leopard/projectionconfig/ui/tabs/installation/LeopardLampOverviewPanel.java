/*
 * Adapts the generic lamp overview panel to a projector whose dimming slider covers 83 to 100
 * percent while the device value runs from 0 to 255. Before switching the lamp operation mode it
 * reads the remaining aftercool time. If time remains, it opens an AfterCoolDialog on the event
 * thread and registers itself as the listener, so the switch runs in onDialogClosed once the user
 * confirms. Otherwise the switch runs at once through launchLampConfigSwitch, which applies the
 * selected lamp count and refreshes the UI.
 */
package com.ralletor.plugin.projector.leopard.projectionconfig.ui.tabs.installation;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.leopard.LeopardProjectorPlugin;
import com.ralletor.plugin.projector.leopard.dao.LeopardProjectorDataObject;
import com.ralletor.plugin.projector.leopard.readwriter.LeopardLampReadWriter;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject;
import com.ralletor.ptoolset.core.ui.lamps.AbstractLampOverviewPanel;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.comm.CommandNACKException;
import com.ralletor.toolset.core.comm.ReadTimeoutException;
import com.ralletor.toolset.core.data.ValidationException;

import javax.swing.SwingUtilities;

class LeopardLampOverviewPanel extends AbstractLampOverviewPanel implements AfterCoolDialogListener
{
    private static final long serialVersionUID = -2133844850171654286L;

    private static Translator translator = Translator.getInstanceFor(LeopardProjectorPlugin.class);

    private static final float MAX_PCT = 100.0f; // projector specific
    private static final float MIN_PCT = 83.0f; // projector specific

    public LeopardLampOverviewPanel(LampConfigurationDataObject lampConfig)
    {
        super(lampConfig, true /* Leopard supports OM */);
        float diff = MAX_PCT - MIN_PCT;
        // 255 / 17 gives a factor of 15.0 device steps per percent.
        this.factor = 255.0f / diff;

        // Leopard UI allows 83---100 % of lamp dimming
        setDimmmingMin((int) MIN_PCT);
        setDimmmingMax((int) MAX_PCT);
        setDimmingSliderAdjustmentPolicy(1);
    }

    protected int getDimmingValue()
    {
        // Example: slider 90 gives 90 - 83 = 7, and 7 * 15.0 = 105; slider 100 gives 255. The
        // result is then clamped to the dimming range of the selected power mode, or left as is
        // when no mode is selected.
        float v = getDimmingSliderValue();

        // remove offset: offset is compensated because of min_pct
        v -= MIN_PCT;

        // project from 0-Max to 0-255
        int value = (int) (v * this.factor);
        LampConfigurationDataObject.LampPowerMode mode = getSelectedPowerMode();
        // override with min/max from the lamp configuration
        if (mode != null)
        {
            if (value < lampConfigurationDAO.getDimmingValueMin(mode))
            {
                value = lampConfigurationDAO.getDimmingValueMin(mode);
            }
            if (value > lampConfigurationDAO.getDimmingValueMax(mode))
            {
                value = lampConfigurationDAO.getDimmingValueMax(mode);
            }
        }
        return value;
    }

    protected void setDimmingValueAsPct(int v)
    {
        // project from 0-255 to 0-Max
        float pct = v / this.factor;

        // add offset: offset is compensated because of min_pct
        int value = (int) MIN_PCT + (int) pct;
        
        setDimmingSliderValue(value);
    }

    
    @Override
    protected void actionOperationModeChanged()
    {
        // Selection changes made during a UI refresh do not trigger a switch.
        if (refreshingUI) return;

        try
        {
            LeopardProjectorDataObject projector = (LeopardProjectorDataObject)lampConfigurationDAO.getProjector();
            
            // check and warn in case of "aftecool is busy"
            LeopardLampReadWriter rw = new LeopardLampReadWriter();
            int remAftercool = rw.readAfterCoolStatus(projector);
            
            // The remaining seconds seed the dialog's countdown; the dialog then polls the
            // projector itself.
            if (remAftercool > 0)
            {
                getLogger().warning("Cannot change lamp configuration of projector '"+projector.getName()+"': aftercool is busy. Remaining time="+remAftercool+" seconds.");
                
                // Shown from a later task on the event thread; since the dialog is modal,
                // setVisible blocks that task until the dialog closes.
                SwingUtilities.invokeLater(new Runnable()
                {                    
                    @Override
                    public void run()
                    {
                         AfterCoolDialog dlg = new AfterCoolDialog(remAftercool, projector);
                         dlg.setListener(LeopardLampOverviewPanel.this);
                         dlg.setAfterCoolDoneMsg(translator.translate("aftercool is done. ok to switch lamp configuration."));
                         dlg.setVisible(true);
                    }
                });
            }
            else
            {
                launchLampConfigSwitch();            
            }
        }
        catch (ReadTimeoutException e)
        {
            // Each read failure is only logged, and the operation mode is not switched.
            getLogger().error("Could not read 'aftercool status': timneout while waiting for an answer");
        }
        catch (CommandNACKException e)
        {
            getLogger().error("Could not read 'aftercool status': projector does not support this.");
        }
        catch (ConnectionException e)
        {
            getLogger().error("Could not read 'aftercool status': " + e.getMessage());
        }
        catch (Exception e)
        {
            getLogger().error("Could not read 'aftercool status': " + e.getMessage(), e);
        }
    }
    
    private void launchLampConfigSwitch()
    {    
        // The selected item text is the lamp count; for example "2" applies operation mode 2.
        String m = (String) operationModesInput.getSelectedItem();
        try
        {
            Integer lampCnt = Integer.parseInt(m);
            lampConfigurationDAO.applyOperationMode(lampCnt);
            refreshPowersThatBe();
        }
        catch (ApplyException e)
        {
            getLogger().error("Failed to apply operation mode to '" + m + "': " + e.getMessage());
            MessageDialog.showErrorDialog(translator.translate("apply of lamp configuration switch failed"), e);
            return;
        }
        catch (ValidationException e)
        {
            getLogger().error("Failed to set operation mode to '" + m + "': " + e.getMessage());
            // Do not show dialog, just log the issue
            return;
        }
        catch (NumberFormatException e)
        {
            getLogger().error("Invalid operation mode value (not numeric): " + m);
            // Do not show dialog, just log the issue
            return;
        }        
        finally
        {
            // Runs after success and after each caught failure, despite the return statements, so
            // refreshUI is always called.
            refreshUI();
        }
    }

    @Override
    public void onDialogClosed(boolean isOK)
    {
        // A cancelled dialog does nothing, so the operation mode is not switched.
        if (isOK)
        {
            getLogger().info("Switching lamp configuration after waiting for cooldown of lamps ...");
            
            launchLampConfigSwitch();            
        }
    }
}
