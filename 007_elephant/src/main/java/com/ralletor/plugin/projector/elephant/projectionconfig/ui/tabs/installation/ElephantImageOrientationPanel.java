/*
 * Lays out the orientation controls that the superclass provides on one GridBagLayout row under a
 * translated titled border. The row holds a translated label, the orientation input with a fixed
 * 120x24 preferred size, and the orientation display. The panel keeps no state of its own and
 * passes the data object straight to the superclass.
 */
package com.ralletor.plugin.projector.elephant.projectionconfig.ui.tabs.installation;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.elephant.ElephantProjectorPlugin;
import com.ralletor.plugin.projector.elephant.projectionconfig.ui.UIFactory;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.ui.projector.ImageOrientationPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.border.TitledBorder;

public class ElephantImageOrientationPanel extends ImageOrientationPanel
{

   private static Translator translator = Translator.getInstanceFor(ElephantProjectorPlugin.class);

   /**
    * Constructor
    * 
    * @param dao projector data object to use
    */
   public ElephantImageOrientationPanel(AbstractProjectorDataObject dao) {
      super(dao);
   }

   @Override
   protected void initUI()
   {
      setLayout(new GridBagLayout());
      setOpaque(false);
      setBorder(new TitledBorder(translator.translate("image orientation title border")));
      JLabel orientation = UIFactory.createLabel(translator.translate("image orientation"));
      getImageOrientationInput().setPreferredSize(new Dimension(120, 24));
      int row = 0;
      // Because row is pre-incremented, every component goes on grid row 1 and row 0 stays empty;
      // the label, input and display take columns 0, 1 and 2.
      add(orientation, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(10, 20, 10, 0), 0, 0));
      add(getImageOrientationInput(), new GridBagConstraints(1, row, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 10, 0), 0, 0));
      // This is the only cell with weightx 1, so spare width goes to the display column and the
      // label and input keep their preferred widths on the left.
      add(getImageOrientationDisplay(), new GridBagConstraints(2, row, 1, 1, 1, 0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 35, 10, 0), 0, 0));
   }
}
