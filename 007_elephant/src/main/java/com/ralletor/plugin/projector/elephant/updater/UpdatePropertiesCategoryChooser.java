/*
 * Update-properties entry for the projector that offers no update. It accepts only an Elephant
 * projector and shows a centered message saying the device cannot be updated through the toolset,
 * and pressing update now does nothing.
 */
package com.ralletor.plugin.projector.elephant.updater;

import com.ralletor.plugin.common.flm.updater.AbstractUpdatePropertiesCategoryChooser;
import com.ralletor.plugin.projector.elephant.dao.ElephantProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;

public class UpdatePropertiesCategoryChooser extends AbstractUpdatePropertiesCategoryChooser {

	public UpdatePropertiesCategoryChooser(AbstractProjectorDataObject projectorDAO) {
		super(projectorDAO);
		
		// The base constructor has already run with the projector before this check, so a
		// projector of the wrong type passes through super before IllegalArgumentException is
		// thrown.
		if (projectorDAO instanceof ElephantProjectorDataObject) {
			initUI();
		} else {
			throw new IllegalArgumentException("Expecting " + ElephantProjectorDataObject.class + ", not a '" + projectorDAO.getClass().getName() + "'");
		}
	}

	protected void initUI() {
		setLayout(new GridBagLayout());
		setOpaque(false);	
		
		JLabel msg = new JLabel("The Elephant device can not be updated via the PTOOLSET.");
		msg.setHorizontalAlignment(JLabel.CENTER);
	
		int row = 0;
		++row;
		// Weight (1, 1) with BOTH fill lets the label take the whole area. The 100-pixel top and
		// bottom insets and the centered alignment keep the message in the middle.
		this.add(msg, new GridBagConstraints(0, row, 1, 1, 1, 1, 
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(100, 0, 100, 0), 0, 0));
	}

	/**
	 * The override is empty, so pressing the update button starts no action for this device.
	 */
	@Override
	protected void onUpdateNowPressed() {
		// do nothing ! 
		
	}

}// end public class UpdatePropertiesCategoryChooser
