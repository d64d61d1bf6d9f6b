/*
 * Lays out the image orientation controls inherited from ImageOrientationPanel in one titled row:
 * a translated caption, the orientation input sized to 120 by 24 pixels, and the orientation
 * display. Only the layout is replaced; the data object goes straight to the parent constructor.
 */
package com.ralletor.plugin.projector.leopard.projectionconfig.ui.tabs.installation;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.leopard.LeopardProjectorPlugin;
import com.ralletor.plugin.projector.leopard.projectionconfig.ui.UIFactory;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.ui.projector.ImageOrientationPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.border.TitledBorder;

public class LeopardImageOrientationPanel extends ImageOrientationPanel
{
    private static Translator translator = Translator.getInstanceFor(LeopardProjectorPlugin.class);

    public LeopardImageOrientationPanel(AbstractProjectorDataObject dao)
    {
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
        // All three parts share row 1. The display's weightx of 1.0 in column 2 takes the spare
        // width, keeping caption and input at the left, and its 35-pixel left inset separates it
        // from the input.
        add(orientation, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 0, new Insets(10,
                20, 10, 0), 0, 0));
        add(getImageOrientationInput(), new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 0,
                new Insets(10, 5, 10, 0), 0, 0));
        add(getImageOrientationDisplay(), new GridBagConstraints(2, row, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                0, new Insets(10, 35, 10, 0), 0, 0));
    }
}
