package com.ralletor.plugin.projector.dml.projectionconfig.ui.input;

import com.ralletor.plugin.projector.dml.projectionconfig.ui.filemgt.DMLColorTemperatureFileSelectionDialog;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.ui.input.ColorBalanceDialog;
import com.ralletor.toolset.core.apply.ApplyException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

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

            // Hardware values are read back only if the apply succeeded; the mode label is set to
            // the chosen file either way.
            String file = dlg.getFilename();
            try {
               inputDao.applyColorTemperatureMode(file);
               colorBalancePanel.refreshFromHardware();
            } catch (ApplyException e) {
            }
            colorBalancePanel.refreshUI();
            colorBalancePanel.setMode(file);

         }
      });

      dlg.refreshUI();
   }
}
