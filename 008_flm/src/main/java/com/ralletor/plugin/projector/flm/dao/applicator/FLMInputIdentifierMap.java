package com.ralletor.plugin.projector.flm.dao.applicator;

import com.ralletor.plugin.common.hdx.dao.applicator.HDXSeriesInputIdentifierMap;

/**
 * The input modules of the FLM and their modes: those of the HDX series.
 */
public class FLMInputIdentifierMap extends HDXSeriesInputIdentifierMap {
}
