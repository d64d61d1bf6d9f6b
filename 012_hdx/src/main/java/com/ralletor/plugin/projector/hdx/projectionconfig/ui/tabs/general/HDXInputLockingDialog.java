/*
 * Shows the HDX input locking panel in a dialog that can only be closed by its own button.
 * refreshUI centres the dialog and shows an indeterminate progress dialog. It then reads the
 * panel's settings from the device on a background thread. Afterwards, on the Swing event thread,
 * it closes the progress, refreshes the panel and makes the dialog visible.
 */
package com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.general;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.GPProgressDialog;
import com.ralletor.plugin.projector.hdx.HDXProjectorPlugin;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.ui.projector.InputLockingDialog;
import com.ralletor.util.ui.UIUtils;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * HDX implementation of InputLockingDialog.
 */
public class HDXInputLockingDialog extends InputLockingDialog {

   private HDXInputLockingPanel m_panel = null;
   private GPProgressDialog m_progressDialog;
   private Translator translator = Translator.getInstanceFor(HDXProjectorPlugin.class);
   /**
    * Constructor
    * @param dao the projector DAO
    */
   public HDXInputLockingDialog(AbstractProjectorDataObject dao) {
      super(dao);
   }
   /**
    * Initialize the UI.
    */
   protected void initUI() {
      // The panel is built from the inherited dao and refreshed once before being packed into the
      // dialog.
      m_panel = new HDXInputLockingPanel(dao);
      // The same button code 16 is checked in onButtonPressed to close the dialog.
      setButtons(16);
      m_panel.refreshUI();
      getContentPane().add(m_panel, BorderLayout.CENTER);
      setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE); // ignore "x"-button
      pack();
   }

   protected void onButtonPressed(int button) {
      // Only button code 16 closes the dialog; every other code is ignored.
      if (button == 16) {
         closeDialog();
      }
   }

   /**
    * Key presses are deliberately ignored.
    */
   protected void onKeyPressed(int key) {}

   /**
    * Refresh UI.
    */
   public void refreshUI() {
      UIUtils.center(this);
      m_progressDialog = new GPProgressDialog(
            Framework.getParentFrame(), translator.translate(
                      "read input settings from device progress"), true, false);
      m_progressDialog.setProgressIndeterminate(true);
      m_progressDialog.setVisible(true);
      // The hardware read runs off the event thread, so the progress dialog keeps painting while
      // the device is queried.
      Thread t = new Thread() {
         @Override
         public void run() {
            try {
               m_panel.refreshFromHardware();
            } catch (Exception e) {
               // ignored, the progress is closed anyway
            } finally {
               // Runs in finally, so the progress dialog is closed and the dialog shown even if
               // the hardware read throws.
               Runnable runnable = new Runnable() {
                  public void run() {
                     m_progressDialog.progressFinished();
                     m_panel.refreshUI();
                     setVisible(true);
                  }
               };
               try {
                  // The Swing updates run on the event thread, and the worker thread waits until
                  // they finish; an interruption or failure while waiting is ignored.
                  SwingUtilities.invokeAndWait(runnable);
               } catch (Exception e) {
               }
            }
         }
      };
      // The thread starts only after the progress dialog's setVisible call has returned.
      t.start();
   }
}
