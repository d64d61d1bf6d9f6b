package com.ralletor.plugin.projector.rlsw.projectionconfig.ui.tabs.warping.util;

import com.ralletor.plugin.projector.rlmw.projectionconfig.ui.tabs.warping.util.RLMWWarpUtil;
import com.ralletor.plugin.projector.rlsw.projectionconfig.ui.tabs.warping.RLSWWarpMatrixValidation;
import com.ralletor.warping.hierarchic.dao.WarpSurface;
import com.ralletor.warping.hierarchic.ui.util.WarpFileConfiguratorUtil;

import java.io.File;

/** Warp files of an RLSW projector: checked and copied as for the RLMW, with the RLSW grid check. */
public class RLSWWarpUtil extends RLMWWarpUtil {

    /** @return true when the RLMW checks accept the file and the RLSW geometry board can show its grid */
    public static boolean isSupportedWarpFile(File fileToCheck) {
        // The RLMW checks run first; a file they refuse is never read here.
        if (!RLMWWarpUtil.isSupportedWarpFile(fileToCheck)) {
            return false;
        }
        // The grid is checked against a 1920 x 1200 surface.
        WarpSurface surface = new WarpSurface(1920, 1200);
        if (!WarpFileConfiguratorUtil.readConfigFile(fileToCheck, surface)) {
            return false;
        }
        // The check runs on the matrix after the hierarchic data are converted to displacements.
        surface.ConvertHierarchicToDispalcements();
        return new RLSWWarpMatrixValidation().isValidWarpMatrix(surface.getWarpMatrix(), WarpSurface.GRID_SIZE, WarpSurface.GRID_SIZE,
                surface.getResolutionWidth(), surface.getResolutionHeight());
    }
}
