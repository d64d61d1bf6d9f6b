/*
 * Lists the color temperature profile files of a projector in a one-column table and lets the user
 * pick one. The constructor sets the translated column header, title and button label on the base
 * dialog. performAction only notifies listeners, so the caller reads the chosen name with
 * getFilename and applies it itself, as DMLInputColorBalanceDialog does. The listing profile is a
 * DMLProfileDataObject set up for color temperatures at "$SHBCOLORTEMPERATURES".
 */
package com.ralletor.plugin.projector.dml.projectionconfig.ui.filemgt;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.dml.DMLPlugin;
import com.ralletor.plugin.projector.dml.dao.DMLProfileDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorDirectoryProfileDataObject;
import com.ralletor.ptoolset.core.ui.filemgt.AbstractProjectorProfileFileDialog;

import java.util.ArrayList;
import java.util.List;

public class DMLColorTemperatureFileSelectionDialog extends AbstractProjectorProfileFileDialog {

   private static final long serialVersionUID = 1676216658679673467L;
   private static Translator translator = Translator
         .getInstanceFor(DMLPlugin.class);

   public DMLColorTemperatureFileSelectionDialog(AbstractProjectorDataObject projector) {
      super(projector);

      List<String> list = new ArrayList<String>();
      list.add(translator.translate("Color temperature"));
      getTableModel().setColumns(list, null);
      setTitle(translator.translate("Select color temperature"));
      setActionButtonLabel(translator.translate("Select"));
   }

   @Override
   public void performAction() {
      notifyActionPerformedListeners();
   }

   @Override
   protected ProjectorDirectoryProfileDataObject createProfile(AbstractProjectorDataObject projector) {

      DMLProfileDataObject p = new DMLProfileDataObject(projector);
      p.setForColorTemperatures("$SHBCOLORTEMPERATURES");
      return p;
   }

}
