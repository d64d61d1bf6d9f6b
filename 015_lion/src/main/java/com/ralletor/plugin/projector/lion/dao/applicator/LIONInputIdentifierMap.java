package com.ralletor.plugin.projector.lion.dao.applicator;

import com.ralletor.ptoolset.core.readwriter.InputIdentifierMap;

import java.util.ArrayList;
import java.util.List;

public class LIONInputIdentifierMap extends InputIdentifierMap {
    /**
     * Static, so every LIONInputIdentifierMap instance shares this one list; entries added through
     * one map are seen by all.
     */
    private static List<InputMap> lionInputMap = new ArrayList<InputMap>();

    /**
     * Create the map, backed by the shared LION input map list.
     */
    public LIONInputIdentifierMap() {
        super();
        // Replaces the list set up by the superclass with the shared static list.
        this.inputMap = lionInputMap;
    }
}
