/*
 * Lays out the inherited image orientation controls in one titled GridBagLayout row. The row holds
 * a translated label, the inherited input component fixed at a preferred 120x24, and the inherited
 * display component.
 */
package com.ralletor.plugin.projector.kangaroo.projectionconfig.ui.tabs.installation;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.kangaroo.KangarooProjectorPlugin;
import com.ralletor.plugin.projector.kangaroo.projectionconfig.ui.UIFactory;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.ui.projector.ImageOrientationPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.border.TitledBorder;

public class KangarooImageOrientationPanel extends ImageOrientationPanel
{        
	/**
	 * Static, so one translator serves every instance of this panel.
	 */
	private static Translator translator = Translator.getInstanceFor(KangarooProjectorPlugin.class);

    public KangarooImageOrientationPanel(AbstractProjectorDataObject dao)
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
		
		// row is pre-incremented from 0, so all three components sit in grid row 1, at columns 0,
		// 1 and 2.
		int row=0;
		add(orientation, new GridBagConstraints(0, ++row, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST,
				  								GridBagConstraints.NONE, new Insets(10, 20, 10, 0), 0, 0));
		add(getImageOrientationInput(), new GridBagConstraints(1, row, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST,
                                                                GridBagConstraints.NONE, new Insets(10, 5, 10, 0), 0, 0));
		// Only this cell has weightx 1.0, so it takes all extra width and the label and input keep
		// their preferred size. It is anchored NORTHWEST with a 35 px left gap from the input.
		add(getImageOrientationDisplay(), new GridBagConstraints(2, row, 1, 1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST,
                                                                GridBagConstraints.NONE, new Insets(10, 35, 10, 0), 0, 0));
		
    }
}
