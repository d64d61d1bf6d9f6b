package com.ralletor.ptoolset.core;

/**
 * The core of the projector toolset: the projector data objects, read/writers, scanning and
 * decorations shared by the projector plug-ins. Its texts are translated with the translator of
 * this class.
 */
public final class ProjectionCoreModule {

    /**
     * Private so the class is never instantiated; it only identifies the module.
     */
    private ProjectionCoreModule() {
    }
}
