/*
 * Lamp control panel that checks the remaining aftercool time before passing a lamp switch-on to
 * the inherited handler. A positive remaining time opens an AfterCoolDialog instead of switching.
 * The panel is registered as that dialog's listener, and its close callback then either applies
 * lamp-on or re-reads the hardware. Switching lamps off skips the aftercool check entirely.
 */
package com.ralletor.plugin.projector.clm.projectionconfig.ui.tabs.general;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.clm.CLMProjectorPlugin;
import com.ralletor.plugin.projector.clm.dao.CLMProjectorDataObject;
import com.ralletor.plugin.projector.clm.projectionconfig.ui.tabs.installation.AfterCoolDialog;
import com.ralletor.plugin.projector.clm.projectionconfig.ui.tabs.installation.AfterCoolDialogListener;
import com.ralletor.plugin.projector.clm.readwriter.CLMLampReadWriter;
import com.ralletor.ptoolset.config.ui.control.ProjectorBasicControlPanel;
import com.ralletor.ptoolset.core.ui.pattern.ControlToggleButton;
import com.ralletor.toolset.core.comm.CommandNACKException;
import com.ralletor.toolset.core.comm.ReadTimeoutException;

import javax.swing.SwingUtilities;

public class CLMControlPanel extends ProjectorBasicControlPanel implements AfterCoolDialogListener {

  private static final long serialVersionUID = -1506819729572028120L;

  private Translator translator = Translator.getInstanceFor(CLMProjectorPlugin.class);

  private CLMProjectorDataObject projector;

  public CLMControlPanel(CLMProjectorDataObject projector) {
    super(projector);
    this.projector = projector;
    setProgressEnabledWhenApplyingLamp(true, true);
    setProgressEnabledWhenApplyingLamp(false, false);
  }

  @Override
  protected void onLampControlPressed(ControlToggleButton button) {
    // Toggle changes made while the UI is being refreshed from state must not send lamp commands.
    if (refreshingUI) {
      return;
    }

    final boolean switchOn = (button.isSelected());
    if (switchOn) {
      try {
        CLMLampReadWriter rw = new CLMLampReadWriter();
        final int remAftercool = rw.readAfterCoolStatus(projector);
        // For example, a reading of 120 shows the waiting dialog and returns without switching; a
        // reading of 0 falls through to the inherited switch-on.
        if (remAftercool > 0) {
          // The Thread is never started; invokeLater uses it only as a Runnable and runs it on the
          // event dispatch thread, where Swing dialogs must be created.
          Thread t = new Thread() {
            @Override
            public void run() {
              getLogger().warning("Cannot switch on lamps of projector '" + projector.getName() + "': aftercool is busy. Remaining time=" + remAftercool + " seconds.");
              AfterCoolDialog dlg = new AfterCoolDialog(remAftercool, projector);
              dlg.setListener(CLMControlPanel.this);
              dlg.setAfterCoolDoneMsg(translator.translate("aftercool is done. ok to switch lamp on."));
              dlg.setVisible(true);
            }
          };
          SwingUtilities.invokeLater(t);
          return;
        }

      } catch (ReadTimeoutException e) {
        // A timeout or a NACK does not return, so execution falls through and the lamp is still
        // switched on without the aftercool check.
        getLogger().error("Could not read 'aftercool status': timneout while waiting for an answer");

      } catch (CommandNACKException e) {
        // projector does not support this
        getLogger().error("Could not read 'aftercool status': projector does not support this.");

      } catch (ConnectionException e) {
        // A connection failure, or any other exception, returns without switching, so no lamp
        // command is sent.
        getLogger().error("Could not read 'aftercool status': " + e.getMessage());
        return;

      } catch (Exception e) {
        getLogger().error("Could not read 'aftercool status': " + e.getMessage(), e);
        return;
      }
    }

    super.onLampControlPressed(button);
  }

  /**
   * Called by AfterCoolDialog when it closes: ok applies lamp-on directly, bypassing the aftercool
   * check in onLampControlPressed.
   */
  public void onDialogClosed(boolean ok) {
    if (ok) {
      getLogger().info("Switching lamp on after waiting for cooldown of lamps ...");
      launchApplyLampStatus(true);
    } else {
      // The hardware is re-read before the UI is redrawn, so the toggle shows the projector's
      // actual lamp state rather than the pressed button.
      refreshFromHardware();
      refreshUI();
    }
  }

}
