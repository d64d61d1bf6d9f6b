package com.ralletor.ptoolset.core.data.dao;

import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.data.dao.NetworkSettingsDataObject;

/**
 * The network settings of a projector.
 */
public class ProjectorNetworkSettingsDataObject extends NetworkSettingsDataObject {

    private static final long serialVersionUID = 1L;

    public ProjectorNetworkSettingsDataObject() {
        super();
    }

    /** @return the projector the settings belong to */
    public AbstractProjectorDataObject getProjector() {
        return AbstractProjectorDataObject.projectorOf(this);
    }

    /** @return true when the device sets its Art-Net address itself once Art-Net is enabled */
    public boolean isArtNetSupported() {
        // Always false for this class.
        return false;
    }

    /**
     * Makes the device take the address it calculates for Art-Net: DHCP off and Art-Net on, sent
     * to the device at once.
     */
    public void applyAutoIP() throws ApplyException {
        // Both flags are set locally first, then sent together by the single apply of "all" below.
        setDHCPEnabled(false);
        setArtNetEnabled(true);
        try {
            ApplyFactory.getInstance().apply(this, "all");
        } catch (ApplyException e) {
            // An ApplyException passes through unchanged. Any other exception is wrapped, keeping
            // its message and cause.
            throw e;
        } catch (Exception e) {
            throw new ApplyException("Failed to apply the Art-Net address: " + e.getMessage(), e);
        }
    }
}
