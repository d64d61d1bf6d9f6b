package com.ralletor.plugin.projector.elephant.projectionconfig.ui.tabs.installation;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.elephant.ElephantProjectorPlugin;
import com.ralletor.plugin.projector.elephant.dao.ElephantProjectorDataObject;
import com.ralletor.plugin.projector.elephant.readwriter.ElephantLampReadWriter;
import com.ralletor.util.lang.ControllableThread;

import java.awt.Dialog;
import java.awt.event.KeyEvent;

/**
 * This dialog informs the user that the aftercool is currently busy, and
 * notifies the dialog listener when it is possible to launch the lamp
 * configuration switch
 *
 */
public class AfterCoolDialog extends MessageDialog
{

   private static final long serialVersionUID = 6388170939350025923L;

   private Translator translator = Translator.getInstanceFor(ElephantProjectorPlugin.class);

   private ControllableThread t;
   private int time;
   private ElephantProjectorDataObject projector;
   private AfterCoolDialogListener listener;


   private String afterCoolDoneMsg;

   public AfterCoolDialog(Dialog parent, int time, ElephantProjectorDataObject projector)
   {
      super(parent);
      afterCoolDoneMsg = translator.translate("aftercool is done. ok to switch lamp on.");
      createDialog(1, "", null);
      this.time = time;
      this.projector = projector;
      initUI();
   }

   /**
    * Constructor
    *
    * @param time remaining aftercool time
    * @param projector
    */
   public AfterCoolDialog(int time, ElephantProjectorDataObject projector)
   {
      // No parent is given to the superclass here, unlike the other constructor.
      afterCoolDoneMsg = translator.translate("aftercool is done. ok to switch lamp on.");
      createDialog(1, "", null);
      this.time = time;
      this.projector = projector;
      initUI();
   }


   /** Sets the listener */
   public void setListener(AfterCoolDialogListener l) {
      this.listener = l;
   }

   /**
    * Sets the text of the informative message in case the aftercool is done
    *
    * @param s
    */
   public void setAfterCoolDoneMsg(String s) {
      this.afterCoolDoneMsg = s;
   }


   private void initUI()
   {
      setButtons(9);
      // Modal, so setVisible blocks the caller until the dialog is closed, while the polling
      // thread keeps updating the message.
      setModal(true);
      updateMessage(time);
      t = new ControllableThread("WaitForAfterCool_Thread")
      {
         @Override
         protected void doRun()
         {
            ElephantLampReadWriter rw = new ElephantLampReadWriter();
            int acTime = Integer.MAX_VALUE;
            // Polls until the projector reports no remaining aftercool or the thread is asked to
            // stop; starting at Integer.MAX_VALUE guarantees at least one read.
            while(!checkStopRunning() && acTime > 0) {
               try {
                  acTime = rw.readAfterCoolStatus(projector);
                  // Sleeps only while aftercool is still busy; once updateMessage reports zero,
                  // acTime is no longer positive and the loop ends without waiting.
                  if(!updateMessage(acTime)) {
                     Thread.sleep(500);
                  }
               } catch (Exception e) {
                  // A failed read leaves acTime unchanged, so polling continues; no sleep follows,
                  // so repeated failures retry at once.
                  AfterCoolDialog.this.getLogger().error("Failed to read/update aftercool time: " + e.getMessage(), e);
               }
            }
         }

      };
      t.start();
   }

   boolean updateMessage(int t) {
      this.time = t;
      if(time > 0) {
         setMessage(translator.translate("aftercool.is.busy", new String[]{String.valueOf(time)}));
         setButtonEnabled(1, false);
      }
      else {
         setMessage(afterCoolDoneMsg);
         setButtonEnabled(1, true);
      }
      repaint();
      // True only for exactly zero; a negative time also enables the button but returns false.
      return time==0;
   }


   private void stopDialog(boolean ok) {
      // The polling thread is stopped before closing, so no message update runs against a closed
      // dialog.
      if(t != null && t.isRunning()) {
         t.stopRunning();
      }
      closeDialog();

      // The listener must be set before the dialog is closed, otherwise this call fails on null.
      if(ok) {
         listener.onDialogClosed(true);
      }
      else {
         listener.onDialogClosed(false);
      }
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected void onButtonPressed(int button)
   {
      // Only button 1, the one enabled once aftercool is done, counts as OK; any other button
      // cancels.
      stopDialog(button == 1);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected void onKeyPressed(int key)
   {
      // Enter counts as OK only once button 1 is enabled, and is ignored before; every other key cancels.
      if(key == KeyEvent.VK_ENTER && time > 0) {
         return;
      }
      stopDialog(key == KeyEvent.VK_ENTER);
   }
}
