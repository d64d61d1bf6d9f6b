/*
 * Adapts the shared lamp overview panel so its dimming slider runs from 83 to 100 percent. It
 * converts between slider percentages and a 0–255 dimming value, clamping to the selected power
 * mode's limits. When the operation mode changes, it first reads the remaining aftercool time from
 * the projector. If none remains, the lamp configuration switch is applied at once. Otherwise a
 * modal AfterCoolDialog opens later on the Swing event thread with this panel as its listener, and
 * the switch runs only if that dialog closes with OK. Read failures are only logged, and no switch
 * is applied.
 */
package com.ralletor.plugin.projector.elephant.projectionconfig.ui.tabs.installation;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.elephant.ElephantProjectorPlugin;
import com.ralletor.plugin.projector.elephant.dao.ElephantProjectorDataObject;
import com.ralletor.plugin.projector.elephant.readwriter.ElephantLampReadWriter;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject;
import com.ralletor.ptoolset.core.ui.lamps.AbstractLampOverviewPanel;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.comm.CommandNACKException;
import com.ralletor.toolset.core.comm.ReadTimeoutException;
import com.ralletor.toolset.core.data.ValidationException;

import javax.swing.SwingUtilities;

/**
 * Elephant lamp config overview panel: in addition to abstract implementation,
 * shows a warning dialog when lamp configuration switch is launched while in
 * aftercool mode.
 *
 */
class ElephantLampOverviewPanel extends AbstractLampOverviewPanel implements AfterCoolDialogListener
{

   private static final long serialVersionUID = -2133844850171654286L;

   private static Translator translator = Translator.getInstanceFor(ElephantProjectorPlugin.class);

   private static final float MAX_PCT = 100.0F;
   private static final float MIN_PCT = 83.0F;

   /**
    * Constructor
    *
    * @param lampConfig
    */
   public ElephantLampOverviewPanel(LampConfigurationDataObject lampConfig)
   {
      super(lampConfig, true);



      // override constants for slider value conversion
      float diff = MAX_PCT - MIN_PCT;
      // The span is 100 - 83 = 17 percentage points, so the inherited factor becomes 255 / 17 = 15
      // dimming units per percent.
      factor = (float)255 / diff;
      setDimmmingMin((int)MIN_PCT);
      setDimmmingMax((int)MAX_PCT);
      // override default adjustment policy
      setDimmingSliderAdjustmentPolicy(1);
   }


   /**
    * {@inheritDoc}
    */
   @Override
   protected int getDimmingValue() {
      float v = getDimmingSliderValue();
      final float min = MIN_PCT;

      v -= min;

      // Example: a slider value of 90 gives (90 - 83) * 15 = 105, 83 gives 0 and 100 gives 255,
      // before the clamp below.
      int value = (int)(v * factor);

      LampConfigurationDataObject.LampPowerMode mode = getSelectedPowerMode();
      // The clamp applies only when a power mode is selected; with none, the unclamped value is
      // returned.
      if(mode != null) {
       if(value < lampConfigurationDAO.getDimmingValueMin(mode)) {
          value = lampConfigurationDAO.getDimmingValueMin(mode);
       }
       if(value > lampConfigurationDAO.getDimmingValueMax(mode)) {
          value = lampConfigurationDAO.getDimmingValueMax(mode);
       }
      }

      return value;
   }


   /**
    * {@inheritDoc}
    */
   @Override
   protected void setDimmingValueAsPct(int v) {
      final float min = MIN_PCT;
      float pct = v/factor;

      // The inverse mapping truncates: 105 / 15 = 7.0 gives 83 + 7 = 90, while 100 / 15 = 6.67
      // gives 83 + 6 = 89.
      int value = (int)min + (int)pct;
      setDimmingSliderValue(value);
   }


   @Override
   protected void actionOperationModeChanged()
   {
      // Nothing is read from the projector while refreshingUI is set, so mode changes made during
      // a UI refresh start no switch.
      if(refreshingUI) {
         return;
      }

      try {

         final ElephantProjectorDataObject projector = (ElephantProjectorDataObject)lampConfigurationDAO.getProjector();

         ElephantLampReadWriter rw = new ElephantLampReadWriter();
         int remAftercool = rw.readAfterCoolStatus(projector);
         if(remAftercool > 0) {
            getLogger().warning("Cannot change lamp configuration of projector '" + projector.getName() +
                  "': aftercool is busy. Remaining time=" + remAftercool + " seconds.");
            // The dialog is built on the event dispatch thread; this method returns at once and
            // the switch happens later in onDialogClosed.
            SwingUtilities.invokeLater(new Runnable()
            {
               @Override
               public void run()
               {
                  // The dialog polls the aftercool status itself and enables its OK button only
                  // once the remaining time reaches 0.
                  AfterCoolDialog dlg = new AfterCoolDialog(remAftercool, projector);
                  dlg.setListener(ElephantLampOverviewPanel.this);
                  dlg.setAfterCoolDoneMsg(translator.translate("aftercool is done. ok to switch lamp configuration."));
                  dlg.setVisible(true);
               }
            });
         }
         else {
            launchLampConfigSwitch();
         }
      } catch (ReadTimeoutException e) {
         // Specific exceptions are caught before the general Exception, and only that last case
         // also logs the stack trace.
         getLogger().error("Could not read 'aftercool status': timneout while waiting for an answer");
      } catch (CommandNACKException e) {
         getLogger().error("Could not read 'aftercool status': projector does not support this.");
      } catch (ConnectionException e) {
         getLogger().error("Could not read 'aftercool status': " + e.getMessage());
      } catch (Exception e) {
         getLogger().error("Could not read 'aftercool status': " + e.getMessage(), e);
      }
   }

   /**
    * Launches the lamp config switch
    */
   private void launchLampConfigSwitch() {
      String m = (String)operationModesInput.getSelectedItem();
      try {
         // The selected item is the lamp count as text, for example "2" applies 2; non-numeric
         // text ends in the NumberFormatException branch.
         Integer lampCnt = Integer.parseInt(m);
         lampConfigurationDAO.applyOperationMode(lampCnt);
         // Runs only after a successful apply; in every case the finally block refreshes the UI.
         refreshPowersThatBe();
      }
      catch (ApplyException e) {
         getLogger().error("Failed to apply operation mode to '" + m + "': " + e.getMessage());
         MessageDialog.showErrorDialog(translator.translate("apply of lamp configuration switch failed"), e);
      } catch (ValidationException e) {
         getLogger().error("Failed to set operation mode to '" + m + "': " + e.getMessage());
      } catch (NumberFormatException e) {
         getLogger().error("Invalid operation mode value (not numeric): " + m);
      } finally {
         // refresh the UI in any case
         refreshUI();
      }
   }

   //
   // callback for when dialog is closed
   //
   @Override
   public void onDialogClosed(boolean isOK)
   {
      // A cancel or non-Enter key leaves the current lamp configuration untouched.
      if(isOK) {
         getLogger().info("Switching lamp configuration after waiting for cooldown of lamps ...");
         launchLampConfigSwitch();
      }
   }

}
