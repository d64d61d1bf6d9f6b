/*
 * Lens data object for F-Series projectors. It declares the setting keys and iris values that the
 * lens panel writes and the lens read-writer turns into commands. It also reports which lens
 * features the UI may offer: shift is always available, while shift-centre and iris availability
 * depend on whether the attached projector is an F50 type.
 */
package com.ralletor.plugin.projector.fseries.dao;

import com.ralletor.plugin.projector.fseries.dao.applicator.FSeriesDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.ProjectorLensDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

public class FSeriesLensDataObject extends ProjectorLensDataObject {

    private static final long serialVersionUID = 1L;

    // Possible value to send to projector: "0" = open, "1" = close
    public static final String IRIS_STEP = "iris.step";

    /**
     * FSeriesLensReadWriter sends IROP for "0" and IRCL for "1".
     */
    public static final String IRIS_OPEN = "0";

    public static final String IRIS_CLOSE = "1";

    public static final String SETTING_SPEED = "setting.speed";

    static {
        ApplyFactory.getInstance()
                .registerApplicator(FSeriesLensDataObject.class, FSeriesDataObjectApplicator.class);
    }

    @Override
    public boolean getShiftAvailability() {
        return true;
    }

    @Override
    public boolean getShiftCenterAvailability() {
        boolean supportsShiftCenter = false;
        try {
            // Any failure in the cast or lookup, such as a null projector or one that is not an
            // FSeriesProjectorDataObject, is caught and leaves the answer false, so calibration is
            // not offered while the type is unknown.
            supportsShiftCenter = !((FSeriesProjectorDataObject)getProjector()).isF50Type();
        } catch (Exception e) {
            getLogger().debug( "Type unknown at this point.");
        }
        return supportsShiftCenter;
    }

    /**
     * In case of F50, this method will return false.
     * Since this value is only available after connection made.
     */
    @Override
    public boolean getIrisAvailability() {
        // Unlike shift-centre, the default here is true, so iris controls are offered when the
        // projector type cannot be determined.
        boolean supportsIris = true;
        try {
            supportsIris = !((FSeriesProjectorDataObject)getProjector()).isF50Type();
        } catch (Exception e) {
            getLogger().debug( "Type unknown at this point.");
        }
        return supportsIris;
    }

}
