/*
 * Layout panel for this plugin that reports window borders as supported and, on each refresh,
 * locks layout editing while the projector's first layout item uses native resolution. The locked
 * controls are the second slot-relation combo box and toggle button, aspect ratio and window size
 * editing in both the windowing and window settings panels, and the layout file load, rename and
 * delete buttons. Each locked button or combo gets a translated tooltip, which is cleared again
 * when native resolution is off.
 */
package com.ralletor.plugin.projector.flm.projectionconfig.ui.tabs.adjustment;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.afw.ui.MultiLingualToggleButton;
import com.ralletor.plugin.projector.flm.FLMProjectorPlugin;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutItem;
import com.ralletor.ptoolset.core.ui.layout.AbstractLayoutMainPanel;
import com.ralletor.ptoolset.core.ui.layout.windowing.WindowSlotRelationPanel;

/**
 * The Class FLMLayoutMainPanel.
 *
 */
public class FLMLayoutMainPanel extends AbstractLayoutMainPanel {
    
	
    private static final long serialVersionUID = 2880161842840579365L;

    
    private Translator translator = Translator.getInstanceFor(FLMProjectorPlugin.class);
	/**
	 * Instantiates a new fLM layout main panel.
	 *
	 * @param dao the dao
	 */
	public FLMLayoutMainPanel(final AbstractProjectorDataObject dao) {
		super(dao,true, false);
	}
	
	/**
	 * Checks if is window border supported.
	 *
	 * @return true, if is window border supported
	 */
	protected boolean isWindowBorderSupported() {
		return true;
	}
	
	public synchronized void refreshUI() {
		// The base refresh runs first, so the enable states set below are the last ones applied in
		// a refresh.
		super.refreshUI();
		LayoutDataObject layout = projectorDAO.getLayoutDataObject();
		
		// With no layout data object or no first item, nothing beyond the base refresh is changed.
		LayoutItem mainWindow = layout!=null?layout.getItem(0):null;
		if(mainWindow!=null){
			boolean useNativeResolution = mainWindow.isUsingNativeResolution();
			String stringFunctionNotAvailable = translator.translate("functionality disabled because native resolution is enabled");
			// Index 1 picks the second combo box. A list shorter than two throws
			// IndexOutOfBoundsException, and the null check only covers a null entry.
			WindowSlotRelationPanel.JIDComboBox combo = (WindowSlotRelationPanel.JIDComboBox)getWindowSettingsPanel().getWindowSlotRelationPanel().getComboBoxList().get(1);
			if(combo!=null){
				combo.setEnabled(!useNativeResolution);
				combo.setToolTipText(useNativeResolution ?stringFunctionNotAvailable : "");
			}
			// The same index-1 rule as the combo box above applies to the button list.
			MultiLingualToggleButton button = (MultiLingualToggleButton)getWindowSettingsPanel().getWindowSlotRelationPanel().getButtonList().get(1);
			if(button!=null){
				button.setEnabled(!useNativeResolution);
				button.setToolTipText(useNativeResolution ? stringFunctionNotAvailable : "");
			}
			mainPanel.getWindowingPanel().setAspectRatioEditable(!useNativeResolution);
			getWindowSettingsPanel().setWindowSizeEditable(!useNativeResolution);
			mainPanel.getWindowingPanel().setWindowSizeEditable(!useNativeResolution);
			getWindowSettingsPanel().getLayoutFileButtonBox().getLoadButton().setEnabled(!useNativeResolution);
			getWindowSettingsPanel().getLayoutFileButtonBox().getLoadButton().setToolTipText(useNativeResolution ? stringFunctionNotAvailable : "");
			getWindowSettingsPanel().getLayoutFileButtonBox().getRenameButton().setEnabled(!useNativeResolution);
			getWindowSettingsPanel().getLayoutFileButtonBox().getRenameButton().setToolTipText(useNativeResolution ? stringFunctionNotAvailable : "");
			getWindowSettingsPanel().getLayoutFileButtonBox().getDeleteButton().setEnabled(!useNativeResolution);
			getWindowSettingsPanel().getLayoutFileButtonBox().getDeleteButton().setToolTipText(useNativeResolution ? stringFunctionNotAvailable : "");
		}
	}
	
}
