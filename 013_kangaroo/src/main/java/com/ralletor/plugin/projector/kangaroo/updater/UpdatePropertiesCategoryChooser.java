package com.ralletor.plugin.projector.kangaroo.updater;

import com.ralletor.plugin.common.flm.updater.AbstractUpdatePropertiesCategoryChooser;
import com.ralletor.plugin.projector.kangaroo.dao.KangarooProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * CategoryChooser to use for executing updates
 * <p>
 *
 */
public class UpdatePropertiesCategoryChooser extends AbstractUpdatePropertiesCategoryChooser {
	
	/**
	 * Default constructor; accepts only Kangaroo projector data objects.
	 * <p>
	 *  
	 * @param	projectorDAO	the data object representing the projector which needs updating
	 */
	public UpdatePropertiesCategoryChooser(AbstractProjectorDataObject projectorDAO) {
		super(projectorDAO);
		// super runs before the type check, so the base class sees any data object before a wrong
		// type is rejected.
		if (projectorDAO instanceof KangarooProjectorDataObject) {
			initUI();
		} else {
			throw new IllegalArgumentException("Expecting " + KangarooProjectorDataObject.class + ", not a '" + projectorDAO.getClass().getName() + "'");
		}
	}

	/**
	 * Shows a message that this device can not be updated.
	 */
	@Override
	protected void initUI() {
		// This initUI is also reachable from the base class, if it calls initUI. It only shows a
		// message saying updating is not supported.
		setLayout(new GridBagLayout());
		setOpaque(false);
		
		JLabel msg = new JLabel("This device can not be updated via the PTOOLSET.");
		msg.setHorizontalAlignment(SwingConstants.CENTER);

		int row = 0;
		// Weights of 1.0 with BOTH fill let the label take the whole area, so the centred text
		// sits in the middle.
		row++; add(msg, new GridBagConstraints(
				0, row, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(100, 0, 100, 0), 0, 0));       
	}
	
	@Override
	protected void onUpdateNowPressed() {
	}
}
