package com.ralletor.plugin.projector.leopard.updater;

import com.ralletor.plugin.common.flm.updater.AbstractUpdatePropertiesCategoryChooser;
import com.ralletor.plugin.projector.leopard.dao.LeopardProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * The {@link UpdatePropertiesCategoryChooser} tells the user that a Leopard
 * device can't be updated from here
 */
public class UpdatePropertiesCategoryChooser extends AbstractUpdatePropertiesCategoryChooser {
	/**
	 * Creates a new UpdatePropertiesCategoryChooser
	 * 
	 * @param projectorDAO the active projector
	 */
	public UpdatePropertiesCategoryChooser(AbstractProjectorDataObject projectorDAO) {
		super(projectorDAO);

		// The super constructor has already run with the object before this check, so a wrong type
		// fails only after base setup.
		if (!(projectorDAO instanceof LeopardProjectorDataObject))
			throw new IllegalArgumentException("Expecting " + LeopardProjectorDataObject.class + ", not a '" + projectorDAO.getClass().getName() + "'"); //$NON-NLS-1$ $NON-NLS-2$ $NON-NLS-3$

		// The UI is built only after the type check, so the message is never shown for a
		// non-Leopard device.
		initUI();
	}

	@Override
	protected void initUI()
	{
		setLayout(new GridBagLayout());

		setOpaque(false);

		JLabel msg = new JLabel("The Leopard device can not be updated via the PTOOLSET."); //$NON-NLS-1$
		msg.setHorizontalAlignment(SwingConstants.CENTER);
		add(msg, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(100, 0, 100, 0), 0, 0));
	}

	/**
	 * Leopard devices can't be updated from here, so pressing update is ignored on purpose.
	 */
	@Override
	protected void onUpdateNowPressed()
	{
		// do nothing
	}
}
