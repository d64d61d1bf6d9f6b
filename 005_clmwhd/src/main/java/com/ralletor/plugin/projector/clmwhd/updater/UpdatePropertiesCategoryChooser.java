/*
 * Category chooser page for the update properties of this device type. It only shows a centred
 * message saying that the device cannot be updated by this tool, and pressing update now does
 * nothing.
 */
package com.ralletor.plugin.projector.clmwhd.updater;

import com.ralletor.plugin.common.flm.updater.AbstractUpdatePropertiesCategoryChooser;
import com.ralletor.plugin.projector.clmwhd.dao.CLMWHDProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class UpdatePropertiesCategoryChooser extends AbstractUpdatePropertiesCategoryChooser
{
	public UpdatePropertiesCategoryChooser(AbstractProjectorDataObject projectorDAO)
	{
		super(projectorDAO);
		// Other device types are rejected with an IllegalArgumentException, but only after the
		// superclass constructor has already run.
		if(projectorDAO instanceof CLMWHDProjectorDataObject)
			initUI();
		else
			throw new IllegalArgumentException("Expecting " + CLMWHDProjectorDataObject.class + ", not a '" + projectorDAO.getClass().getName() + "'");
	}
	@Override
	protected void initUI()
	{
		setLayout(new GridBagLayout());
        setOpaque(false);
		
		int row = 0;

        JLabel msg = new JLabel("The CLMW/HD device can not be updated via the PTOOLSET.");
        msg.setHorizontalAlignment(SwingConstants.CENTER);
        
        // row is incremented before it is used, so the label sits in grid row 1. Anchor 10 is
        // GridBagConstraints.CENTER, and the 100-pixel top and bottom insets keep the label away
        // from the edges.
        row++;
        this.add(msg, new GridBagConstraints(0, row, 1, 1, 1., 1., 10, GridBagConstraints.BOTH, new Insets(100, 0, 100, 0), 0, 0));
	}
	/**
	 * There is nothing to do
	 */
	@Override
	protected void onUpdateNowPressed() { }
}
