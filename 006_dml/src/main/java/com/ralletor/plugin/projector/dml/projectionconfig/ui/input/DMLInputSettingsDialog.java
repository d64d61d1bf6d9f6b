/*
 * Input settings dialog for a DML input that plugs in DMLInputSettingPanel, passing itself as the
 * panel's parent so the panel's sub-dialogs are owned by it. Both constructors size the dialog to
 * its content with pack and then fix the size. In onRefreshUIDone it checks the projector's first
 * layout item. When that item uses native resolution, it disables the panel's viewport properties
 * with an explanatory tooltip before the base refresh-done handling runs.
 */
package com.ralletor.plugin.projector.dml.projectionconfig.ui.input;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.dml.DMLPlugin;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutItem;
import com.ralletor.ptoolset.core.ui.input.AbstractInputSettingsPanel;
import com.ralletor.ptoolset.core.ui.input.InputSettingsDialog;

import java.awt.Dialog;

public class DMLInputSettingsDialog extends InputSettingsDialog {

   private static final long serialVersionUID = -4875651543592647884L;
   private static Translator translator = Translator
         .getInstanceFor(DMLPlugin.class);

   /**
    * Constructor.
    * 
    * @param dataObject
    *           the projector input data object.
    */
   public DMLInputSettingsDialog(ProjectorInputDataObject dataObject) {
      super(dataObject, false, false);
      pack();
      setResizable(false);
   }

   /**
    * Constructor.
    * 
    * @param dataObject
    *           the projector input data object.
    * @param parentDlg
    *           the parent dialog.
    */
   public DMLInputSettingsDialog(ProjectorInputDataObject dataObject, Dialog parentDlg) {
	   super(dataObject, false, false, parentDlg);
	   pack();
	   setResizable(false);
   }   
   
   
   @Override
   protected AbstractInputSettingsPanel createInputSettingsPanel(ProjectorInputDataObject dao) {
	   DMLInputSettingPanel panel = new DMLInputSettingPanel(dao, this);
	   return panel;
   }

   @Override
   protected void onRefreshUIDone() {

      // When getItem(0) returns null, the viewport properties are left untouched.
      LayoutItem item = projInputDAO.getProjector().getLayoutDataObject().getItem(0);
      if (item != null && item.isUsingNativeResolution()) {
         AbstractInputSettingsPanel panel = getInputSettingsPanel();
         panel.setViewportTooltip(translator.translate("Changing viewport is disabled because native resolution is turned on."));
         panel.setEnableViewportProperties(false);
      }

      super.onRefreshUIDone();
   }

}
