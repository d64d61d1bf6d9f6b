/*
 * Replaces the inherited layout with a single grid row inside a translated titled border. The row
 * holds the orientation label, the inherited orientation input with a preferred size of 120 by 24,
 * and the inherited orientation display. Only the display column gets horizontal weight, so it
 * takes up any extra width.
 */
package com.ralletor.plugin.projector.rlmw.projectionconfig.ui.tabs.installation;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.rlmw.RLMWProjectorPlugin;
import com.ralletor.plugin.projector.rlmw.projectionconfig.ui.UIFactory;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.ui.projector.ImageOrientationPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.border.TitledBorder;

public class RLMWImageOrientationPanel extends ImageOrientationPanel {
	
	private static Translator translator = Translator.getInstanceFor(RLMWProjectorPlugin.class);
	
	
	public RLMWImageOrientationPanel(AbstractProjectorDataObject dao) {
		super(dao);
	}

	protected void initUI() {
        setLayout(new GridBagLayout());
		setOpaque(false);
		setBorder(new TitledBorder(translator.translate("image orientation title border")));
		JLabel orientation = UIFactory.createLabel(translator.translate("image orientation"));
		getImageOrientationInput().setPreferredSize(new Dimension(120, 24));
		// Starts at 0 and is incremented before use, so all three components share grid row 1.
		int row =0;

		//image orientation
		row++;
		add(orientation, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,20,10,0),0,0));
		add(getImageOrientationInput(), new GridBagConstraints(1, row, 1, 1, 0.0,0.0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(10,5,10,0),0,0));
		add(getImageOrientationDisplay(), new GridBagConstraints(2,row,1,1,1.0,0.0,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,new Insets(10,35,10,0),0,0));

	}
	

}
