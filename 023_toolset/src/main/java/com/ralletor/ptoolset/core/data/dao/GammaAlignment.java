package com.ralletor.ptoolset.core.data.dao;

import com.ralletor.toolset.core.apply.ApplyException;

/**
 * An alignment whose gamma is chosen from a list of gamma values, by index.
 */
public interface GammaAlignment {

    /** @return the gamma values the projector offers, as shown to the user */
    String[] getGammaList();

    /** @return true when the gamma can be set */
    boolean checkGammaAvailability();

    /** @return the index in {@link #getGammaList()} of the gamma in use */
    int getGammaIndex();

    /**
     * Takes an index into getGammaList(). Only applyGammaIndex declares an ApplyException.
     */
    void setGammaIndex(int gammaIndex);

    void applyGammaIndex(int gammaIndex) throws ApplyException;
}
