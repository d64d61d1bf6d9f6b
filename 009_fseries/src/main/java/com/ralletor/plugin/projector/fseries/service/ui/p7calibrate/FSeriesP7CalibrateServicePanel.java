/*
 * Service panel that builds its UI lazily: the constructor only stores the projector data object,
 * and lazyInitUI later wraps it in one P7SingleEntryPanel laid out by GridBagLayout.
 */
package com.ralletor.plugin.projector.fseries.service.ui.p7calibrate;

import com.ralletor.ptoolset.core.data.dao.AbstractLCDProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.service.ui.AbstractServicePanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

@SuppressWarnings("serial")
public class FSeriesP7CalibrateServicePanel extends AbstractServicePanel {

	private AbstractProjectorDataObject projectorDAO;

	private P7SingleEntryPanel entryPanel;

	public FSeriesP7CalibrateServicePanel(AbstractProjectorDataObject projectorDAO) {
		this.projectorDAO = projectorDAO;
	}

	@Override
	public void lazyInitUI() {
		setLayout(new GridBagLayout());

		int l = 0;
		// The stored object must be an AbstractLCDProjectorDataObject, or this cast throws
		// ClassCastException.
		entryPanel = new P7SingleEntryPanel((AbstractLCDProjectorDataObject) projectorDAO);
		// Pre-incrementing puts the entry panel in grid row 1, anchored top-left and stretched
		// horizontally.
		add(entryPanel, new GridBagConstraints(0, ++l, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
				0, 0));
	}

	@Override
	public boolean isServiceImplemented() {
		return true;
	}

	@Override
	public void refreshUI() {
		// nothing to do here
	}

}
