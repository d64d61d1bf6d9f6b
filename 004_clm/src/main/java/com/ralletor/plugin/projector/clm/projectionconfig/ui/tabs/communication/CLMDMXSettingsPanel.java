/*
 * Provides a DMX settings panel that decides Art-Net support by whether the projector's embedded
 * software is version 1.4.0 or higher. It queries this once through a new CLMReadWriter and caches
 * the result after a successful query.
 */
package com.ralletor.plugin.projector.clm.projectionconfig.ui.tabs.communication;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.clm.readwriter.CLMReadWriter;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.ui.communication.DMXSettingsPanel;

public class CLMDMXSettingsPanel extends DMXSettingsPanel {

    private static final long serialVersionUID = -3407367304929729989L;

    /**
     * Set only after a successful query, so a failed query leaves it false and the next call tries
     * again.
     */
    private boolean isSettingCached;

    private boolean isSupportingArtNet;

    public CLMDMXSettingsPanel(AbstractProjectorDataObject dao) {
        super(dao);
    }

    protected boolean supportsArtnet() {
        if (!this.isSettingCached) {
            CLMReadWriter clmReadWriter = new CLMReadWriter();
            try {
                this.isSupportingArtNet = clmReadWriter.usesEmbeddedSoftwareOrHigher(this.projector, "1.4.0");
                this.isSettingCached = true;
            } catch (ConnectionException e) {
                // On failure isSupportingArtNet is never assigned, so the method returns false
                // until a query succeeds.
                getLogger().error("Error while getting embedded software version.", e);
            }
        }
        return this.isSupportingArtNet;
    }

}
