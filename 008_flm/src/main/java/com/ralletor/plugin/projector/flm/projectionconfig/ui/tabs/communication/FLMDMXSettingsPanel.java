/*
 * DMX settings panel for FLM projectors that builds its own mode selector, listing full, basic and
 * extended DMX modes.
 */
package com.ralletor.plugin.projector.flm.projectionconfig.ui.tabs.communication;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.flm.FLMProjectorPlugin;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.ui.communication.DMXSettingsPanel;

import java.awt.Dimension;

import javax.swing.JComboBox;

public class FLMDMXSettingsPanel extends DMXSettingsPanel {


    private static final long serialVersionUID = 4578285241698439108L;

    /**
     * Static, so one translator is shared by all instances and looked up once when the class
     * loads.
     */
    private static Translator translator = Translator.getInstanceFor(FLMProjectorPlugin.class);

	public FLMDMXSettingsPanel(AbstractProjectorDataObject projector) {
		super(projector);
	}
	
	protected JComboBox getDMXModeSelectionComponent() {
		// Created and filled only on first call, into the inherited field, so repeated calls
		// return it without adding the items again; items keep the order they are added.
		if (dmxModeInput == null) {
			dmxModeInput = new JComboBox<String>();
			dmxModeInput.setPreferredSize(new Dimension(144, 25));
			dmxModeInput.addItem(translator.translate("Full DMX mode"));
			dmxModeInput.addItem(translator.translate("Basic DMX mode"));
			dmxModeInput.addItem(translator.translate("Extended DMX mode"));
		}
		return dmxModeInput;
	}	

}
