/*
 * Replaces the DMX mode selector with one holding three translated modes for the HDX projector.
 */
package com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.communication;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.hdx.HDXProjectorPlugin;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.ui.communication.DMXSettingsPanel;

import java.awt.Dimension;

import javax.swing.JComboBox;

public class HDXDMXSettingsPanel extends DMXSettingsPanel{
	private static Translator translator = Translator.getInstanceFor(HDXProjectorPlugin.class);

	public HDXDMXSettingsPanel(AbstractProjectorDataObject projector) {
		super(projector);
	}
	
	@Override
	protected JComboBox getDMXModeSelectionComponent(){
		// Built on the first call and cached in the inherited dmxModeInput field, so the items are
		// added only once.
		if(dmxModeInput == null){
			dmxModeInput = new JComboBox<String>();
			dmxModeInput.setPreferredSize(new Dimension(144, 25));
			
			// The order of the addItem calls fixes the indices: full is 0, basic 1, extended 2.
			dmxModeInput.addItem(translator.translate("dmx.mode.full"));
			dmxModeInput.addItem(translator.translate("dmx.mode.basic"));
			dmxModeInput.addItem(translator.translate("dmx.mode.extended"));
		}
		return dmxModeInput;
	}
}
