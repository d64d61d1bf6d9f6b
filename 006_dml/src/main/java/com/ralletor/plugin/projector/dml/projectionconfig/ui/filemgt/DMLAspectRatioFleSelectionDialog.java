/*
 * Lists the aspect ratio profile files of a projector in a one-column table and lets the user pick
 * one. The constructor takes an input but hands only its projector to the base dialog. It also
 * sets the translated column header, title and button label. Picking applies nothing:
 * performAction only notifies listeners, which read the chosen name with getFilename. The listing
 * profile is a DMLProfileDataObject set up for aspect ratios at "$SHBASPECTRATIOS".
 */
package com.ralletor.plugin.projector.dml.projectionconfig.ui.filemgt;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.dml.DMLPlugin;
import com.ralletor.plugin.projector.dml.dao.DMLProfileDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorDirectoryProfileDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.ui.filemgt.AbstractProjectorProfileFileDialog;

import java.util.ArrayList;
import java.util.List;

public class DMLAspectRatioFleSelectionDialog extends AbstractProjectorProfileFileDialog {

   private static final long serialVersionUID = 4770712846533596999L;
   private static Translator translator = Translator
         .getInstanceFor(DMLPlugin.class);

   public DMLAspectRatioFleSelectionDialog(ProjectorInputDataObject input) {
      super(input.getProjector());
      List<String> list = new ArrayList<String>();
      list.add(translator.translate("Aspect ratio"));
      getTableModel().setColumns(list, null);
      setTitle(translator.translate("Select aspect ratio"));
      setActionButtonLabel(translator.translate("Select"));
   }

   @Override
   public void performAction() {
      notifyActionPerformedListeners();
   }

   @Override
   protected ProjectorDirectoryProfileDataObject createProfile(AbstractProjectorDataObject projector) {
      
      DMLProfileDataObject p = new DMLProfileDataObject(projector);
      p.setForAspectRatios("$SHBASPECTRATIOS");
      return p;
   }
   
}
