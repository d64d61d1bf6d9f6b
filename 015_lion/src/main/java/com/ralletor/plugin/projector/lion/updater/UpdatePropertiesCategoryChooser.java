/*
 * Category-chooser entry for LION devices that shows only a centred message saying the device
 * cannot be updated through this tool. Pressing "update now" has no effect.
 */
package com.ralletor.plugin.projector.lion.updater;

import com.ralletor.plugin.common.flm.updater.AbstractUpdatePropertiesCategoryChooser;
import com.ralletor.plugin.projector.lion.dao.LIONProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;

public class UpdatePropertiesCategoryChooser extends AbstractUpdatePropertiesCategoryChooser
{
	
	public UpdatePropertiesCategoryChooser(AbstractProjectorDataObject projectorDAO) {
		super(projectorDAO);
		// The type check runs after the base constructor, and initUI is called only for a LION
		// data object. Any other type throws IllegalArgumentException.
		if (projectorDAO instanceof LIONProjectorDataObject) {
			initUI();
		}
		else {
			throw new IllegalArgumentException("Expecting " + LIONProjectorDataObject.class + ", not a '" + projectorDAO.getClass().getName() + "'");
		} 

	}


	@Override
	protected void initUI() {

		setLayout(new GridBagLayout());
		setOpaque(false);

		JLabel msg = new JLabel("The LION device can not be updated via the PTOOLSET.");
		msg.setHorizontalAlignment(JLabel.CENTER);
		int row=0;

		// row is pre-incremented, so the label sits in grid row 1. The 1.0 weights with BOTH fill
		// let it take all the space, with 100-pixel insets above and below.
		add(msg,new GridBagConstraints(0,++row,1,1,1.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(100,0,100,0),0,0));
	}


	@Override
	protected void onUpdateNowPressed() {
		;
	}




}
