/*
 * Replaces the change-button behaviour of the generic color balance dialog. It opens a
 * DMLColorTemperatureFileSelectionDialog for the input's projector. When a file is picked, it
 * applies that file as the input's color temperature mode through inputDao.
 */
package com.ralletor.plugin.projector.dml.projectionconfig.ui.input;

import com.ralletor.plugin.projector.dml.projectionconfig.ui.filemgt.DMLColorTemperatureFileSelectionDialog;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.ui.input.ColorBalanceDialog;
import com.ralletor.toolset.core.apply.ApplyException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

public class DMLInputColorBalanceDialog extends ColorBalanceDialog {

   private static final long serialVersionUID = 1474481628704826418L;

   public DMLInputColorBalanceDialog(DMLInputSettingsDialog parent, ProjectorInputDataObject dao) {
      super(parent, dao);
   }

   @Override
   protected void onChangeButtonPressed() {

      final DMLColorTemperatureFileSelectionDialog dlg = new DMLColorTemperatureFileSelectionDialog(
            inputDao.getProjector());
      dlg.addActionPerformedListener(new ActionListener() {

         @Override
         public void actionPerformed(ActionEvent event) {

            // Hardware values are read back and the mode label is set to the chosen file only if
            // the apply succeeded; a failed apply is reported.
            String file = dlg.getFilename();
            boolean applied = false;
            try {
               inputDao.applyColorTemperatureMode(file);
               colorBalancePanel.refreshFromHardware();
               applied = true;
            } catch (ApplyException e) {
               // A null parent lets JOptionPane use its default frame; the error text is the
               // exception message.
               JOptionPane.showMessageDialog(null, e.getMessage(), "Color Temperature", JOptionPane.ERROR_MESSAGE);
            }
            // The panel is redrawn on both success and failure, and setMode runs after this
            // refresh.
            colorBalancePanel.refreshUI();
            if (applied) {
               colorBalancePanel.setMode(file);
            }

         }
      });

      // The picked file is handled only in the listener registered above, not after this call.
      dlg.refreshUI();
   }
}
