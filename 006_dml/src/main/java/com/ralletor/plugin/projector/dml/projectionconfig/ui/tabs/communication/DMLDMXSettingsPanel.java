/*
 * DMX settings panel for DML projectors that turns off DMX mode and enables DMX priority only when
 * the embedded software is version 1.2.0 or higher.
 */
package com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.communication;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.dml.dao.DMLDataObject;
import com.ralletor.plugin.projector.dml.readwriter.DMLReadWriter;
import com.ralletor.ptoolset.core.ui.communication.DMXSettingsPanel;

/**
 * This class represents the DML DMX settings panel.
 *
 * @see DMXSettingsPanel
 */
public class DMLDMXSettingsPanel extends DMXSettingsPanel {
	private static final long serialVersionUID = -3723736325946361261L;

	private boolean supportsDMXPriority = false;
	/**
	 * Ensures the software version is checked at most once for each panel instance.
	 */
	private boolean checkedDMXPriority = false;

	public DMLDMXSettingsPanel(DMLDataObject dml) {
		super(dml);
	}

	/**
	 * @return always false
	 */
	@Override
	protected boolean supportsDMXMode() {
		return false;
	}

	@Override
	protected boolean supportsDMXPriority() {
		if (!checkedDMXPriority) {
			DMLReadWriter readWriter = new DMLReadWriter();
			try {
				supportsDMXPriority = readWriter.usesEmbeddedSoftwareOrHigher(projector, "1.2.0");
			} catch (ConnectionException e) {
				supportsDMXPriority = false;
			}
			checkedDMXPriority = true;
		}

		return supportsDMXPriority;
	}
}
