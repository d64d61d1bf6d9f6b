/*
 * Specializes the shared FLM general control panel for this projector. Its main override supplies
 * a pattern selection panel built for the current projector, and it forwards that panel's button
 * changes to the inherited patternChanged handling.
 */
package com.ralletor.plugin.projector.flm.projectionconfig.ui.tabs.general;

import com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.general.AbstractGeneralControlPanel;
import com.ralletor.plugin.projector.flm.dao.FLMProjectorDataObject;
import com.ralletor.ptoolset.core.ui.pattern.AbstractPatternPanel;
import com.ralletor.ptoolset.core.ui.pattern.ControlButtonSelectionListener;

public class FLMGeneralControlPanel extends AbstractGeneralControlPanel {


	private static final long serialVersionUID = -6706989772324497320L;

	
	/**
	 * Instantiates a new FLM general control panel.
	 * 
	 * @param dao
	 *            the machine to work with
	 */
	public FLMGeneralControlPanel(FLMProjectorDataObject dao) {
		super(dao);
	}


	/**
	 * @see com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.general.AbstractGeneralControlPanel#getPatternSelectionPanel()
	 */
	protected AbstractPatternPanel getPatternSelectionPanel() {

		// Created once and cached in the inherited field, so the listener is attached only once
		// and button changes are not forwarded twice.
		if (patternSelectionPanel == null) {
			patternSelectionPanel = new PatternSelectionPanel(projector);

			patternSelectionPanel.addListener(new ControlButtonSelectionListener() {

				public void onButtonChanged(String source_ID) {
					patternChanged(source_ID);
				}
			});
		}

		return (patternSelectionPanel);
	}
	
	@Override
	public void refreshFromHardware() {
		super.refreshFromHardware();
	}
}
