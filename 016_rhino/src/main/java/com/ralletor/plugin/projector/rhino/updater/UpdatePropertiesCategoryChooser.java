/*
 * Update properties page for RHINO projectors that shows only a centered message saying the device
 * cannot be updated through this application.
 */
package com.ralletor.plugin.projector.rhino.updater;

import com.ralletor.plugin.common.flm.updater.AbstractUpdatePropertiesCategoryChooser;
import com.ralletor.plugin.projector.rhino.dao.RHINOProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;

public class UpdatePropertiesCategoryChooser extends AbstractUpdatePropertiesCategoryChooser
{
	public UpdatePropertiesCategoryChooser(AbstractProjectorDataObject projectorDAO)
	{
		super(projectorDAO);
		
		// Construction fails with IllegalArgumentException for any other projector type, so the
		// message is only built for RHINO projectors.
		if(projectorDAO instanceof RHINOProjectorDataObject)
		{
			initUI();
		}
		else
		{
         throw new IllegalArgumentException("Expecting "+ 
                                            RHINOProjectorDataObject.class + 
                                            ", not a '" + 
                                            projectorDAO.getClass().getName() + 
                                            "'");
		}
	}

   @Override
	protected void initUI()
	{
		setLayout(new GridBagLayout());
		setOpaque(false);
		
		JLabel msg = new JLabel("The RHINO device can not be updated via the PTOOLSET.");
		msg.setHorizontalAlignment(JLabel.CENTER);

		int row = 0;
		row++;
		// Weights of 1 and fill BOTH with 100-pixel top and bottom insets make the label take the
		// whole page, and its center alignment keeps the text in the middle.
		add(msg, new GridBagConstraints(0, row, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(100, 0, 100, 0), 0, 0));
	}

   @Override
	protected void onUpdateNowPressed()
	{
	   
	}
}
