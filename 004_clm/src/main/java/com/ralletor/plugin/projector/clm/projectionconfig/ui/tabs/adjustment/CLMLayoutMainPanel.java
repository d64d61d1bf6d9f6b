/*
 * Extends the shared layout main panel so that each refresh locks the layout-changing controls
 * while the first layout item reports native resolution, and disables the whole panel while the
 * projector is in standby. refreshUI first lets the superclass repopulate the panel. It then reads
 * item 0 of the projector's layout data and applies one enabled flag and one tooltip to several
 * controls: the second entry of the window-slot relation combo and button lists, the aspect-ratio
 * and window-size editors, and the load, rename and delete buttons. setEnabled passes its flag on
 * to the window settings panel, so that panel's children follow this panel's state.
 */
package com.ralletor.plugin.projector.clm.projectionconfig.ui.tabs.adjustment;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.afw.ui.MultiLingualToggleButton;
import com.ralletor.plugin.projector.clm.CLMProjectorPlugin;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutItem;
import com.ralletor.ptoolset.core.ui.layout.AbstractLayoutMainPanel;
import com.ralletor.ptoolset.core.ui.layout.windowing.WindowSlotRelationPanel;

/**
 * MainPanel for Layout with window-panel and slot-panel
 */
public class CLMLayoutMainPanel extends AbstractLayoutMainPanel {

    private static final long serialVersionUID = 255123568561704908L;
    private Translator      translator = Translator.getInstanceFor(CLMProjectorPlugin.class);

    /**
     * Construct the layout main panel
     * 
     * @param p
     *            The projector
     */
    public CLMLayoutMainPanel(AbstractProjectorDataObject p) {
        super(p, true, false);
    }

    @Override
    public synchronized void refreshUI() {
        // The superclass refresh runs first, so the enabled states and tooltips set below are the
        // last ones written during this call.
        super.refreshUI();
        LayoutItem item = projectorDAO.getLayoutDataObject().getItem(0);
        // With no layout item at index 0, the native-resolution locking is skipped and the
        // controls keep whatever state the superclass refresh left.
        if (item != null) {
            boolean nativeResolution = item.isUsingNativeResolution();
            // One translated tooltip is shared by every locked control; when native resolution is
            // off, each tooltip is cleared so the explanation does not linger after unlocking.
            String disabledTip = translator
                    .translate("functionality disabled because native resolution is turned on");
            // Relation JID / Slot
            WindowSlotRelationPanel.JIDComboBox combo = (WindowSlotRelationPanel.JIDComboBox) getWindowSettingsPanel()
                    .getWindowSlotRelationPanel().getComboBoxList().get(1);
            // Index 1 selects the second combo of the relation panel, and the cast requires that
            // entry to be a JIDComboBox.
            if (combo != null) {
                combo.setEnabled(!nativeResolution);
                combo.setToolTipText(nativeResolution ? disabledTip : "");
            }

            MultiLingualToggleButton toggle = (MultiLingualToggleButton) getWindowSettingsPanel()
                    .getWindowSlotRelationPanel().getButtonList().get(1);
            if (toggle != null) {
                toggle.setEnabled(!nativeResolution);
                toggle.setToolTipText(nativeResolution ? disabledTip : "");
            }
            // Aspect ratio and window size are locked in both the windowing panel and the window
            // settings panel, so neither view allows edits under native resolution.
            mainPanel.getWindowingPanel().setAspectRatioEditable(!nativeResolution);
            getWindowSettingsPanel().setWindowSizeEditable(!nativeResolution);
            mainPanel.getWindowingPanel().setWindowSizeEditable(!nativeResolution);

            // Load / Rename / Delete buttons
            getWindowSettingsPanel().getLayoutFileButtonBox().getLoadButton()
                    .setEnabled(!nativeResolution);
            getWindowSettingsPanel().getLayoutFileButtonBox().getLoadButton()
                    .setToolTipText(nativeResolution ? disabledTip : "");
            getWindowSettingsPanel().getLayoutFileButtonBox().getRenameButton()
                    .setEnabled(!nativeResolution);
            getWindowSettingsPanel().getLayoutFileButtonBox().getRenameButton()
                    .setToolTipText(nativeResolution ? disabledTip : "");
            getWindowSettingsPanel().getLayoutFileButtonBox().getDeleteButton()
                    .setEnabled(!nativeResolution);
            getWindowSettingsPanel().getLayoutFileButtonBox().getDeleteButton()
                    .setToolTipText(nativeResolution ? disabledTip : "");
        }
        
        // This check comes after the native-resolution block and overrides it: in standby the
        // whole panel ends up disabled, even when native resolution is off.
        if(getProjector().isDeviceInStandby()) {
            setEnabled(false);
        }
    }

    protected boolean isWindowBorderSupported() {
        return true;
    }
    
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Forwarding the flag means that disabling this panel for standby or disconnection also
        // reaches the window settings panel, whose controls refreshUI sets individually.
        getWindowSettingsPanel().setEnabled(enabled);
    }
}
