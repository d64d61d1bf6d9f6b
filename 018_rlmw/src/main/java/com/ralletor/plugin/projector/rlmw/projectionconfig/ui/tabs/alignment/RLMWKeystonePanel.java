package com.ralletor.plugin.projector.rlmw.projectionconfig.ui.tabs.alignment;

import com.ralletor.plugin.projector.rlmw.dao.RLMWAlignmentDataObject;
import com.ralletor.plugin.projector.rlmw.projectionconfig.ui.tabs.warping.WarpingChangeListener;
import com.ralletor.ptoolset.core.ui.aligment.KeystonePanel;
import com.ralletor.ptoolset.core.ui.aligment.KeystoneSlider;

import java.awt.Component;

/**
 * The horizontal and vertical keystone of an RLMW projector ("h.keystone", "v.keystone"); a change
 * is also told to the warping panel, which shows the keystone as one of its sub warps.
 */
public class RLMWKeystonePanel extends KeystonePanel {

    private static final long serialVersionUID = 1L;

    private WarpingChangeListener warpingChangeListener;

    public RLMWKeystonePanel(RLMWAlignmentDataObject dao) {
        super(dao);
        // Only KeystoneSlider components placed directly on this panel by the super constructor
        // get the listener.
        for (Component c : getComponents()) {
            if (c instanceof KeystoneSlider) {
                ((KeystoneSlider) c).addAdjustmentListener((slider, value) -> {
                    // Until setWarpingChangeListener is called, keystone changes are not reported
                    // to the warping panel.
                    if (warpingChangeListener != null) {
                        warpingChangeListener.changedWarping(WarpingChangeListener.WARP_KEYSTONE);
                    }
                });
            }
        }
        refreshUI();
    }

    public void setWarpingChangeListener(WarpingChangeListener warpingChangeListener) {
        this.warpingChangeListener = warpingChangeListener;
    }
}
