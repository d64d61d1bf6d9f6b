/*
 * Service panel whose lazyInitUI lays out one P7SingleEntryPanel built from the projector data
 * object, which is cast to the LCD subtype. It always reports itself as implemented, and its
 * refresh only logs.
 */
package com.ralletor.plugin.common.hdx.service.ui.p7.calibrate;

import com.ralletor.ptoolset.core.data.dao.AbstractLCDProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.service.ui.AbstractServicePanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class HDXSeriesP7CalibrateServicePanel extends AbstractServicePanel {

	private AbstractProjectorDataObject	projectorDAO;
	private P7SingleEntryPanel			entryPanel;

	public HDXSeriesP7CalibrateServicePanel(AbstractProjectorDataObject projectorDAO) {
		this.projectorDAO = projectorDAO;
	}

	@Override
	public void lazyInitUI() {
		setLayout(new GridBagLayout());
		int row = 0;
		// The cast runs only when lazyInitUI is called, so a data object that is not an
		// AbstractLCDProjectorDataObject fails then with ClassCastException, not in the
		// constructor.
		entryPanel = new P7SingleEntryPanel((AbstractLCDProjectorDataObject) projectorDAO);
		// Pre-incrementing puts the panel in row 1. The NORTHWEST anchor with full weights keeps
		// it in the top-left corner, and HORIZONTAL fill stretches only its width.
		add(entryPanel,
				new GridBagConstraints(0, ++row, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	}

	@Override
	public boolean isServiceImplemented() {
		return true;
	}

	@Override
	public void refreshUI() {
		getLogger().debug("Not yet implemented");
	}

}
