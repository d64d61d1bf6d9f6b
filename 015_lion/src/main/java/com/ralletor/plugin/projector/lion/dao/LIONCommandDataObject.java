/*
 * Builds a named command for a LION projector, optionally with one argument or with a list of
 * arguments, and leaves all construction to CommandDataObject. Loading the class registers the
 * LION applicator with the ApplyFactory for these commands. The two constants name the auto image
 * and warp reset commands.
 */
package com.ralletor.plugin.projector.lion.dao;

import com.ralletor.plugin.projector.lion.dao.applicator.LIONDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

import java.util.List;

/**
 * This data object represents the Command functionality for LION projector plugin.
 */
public class LIONCommandDataObject extends CommandDataObject {

    static {
        // This runs once, when the class is initialized, so the registration exists before the
        // first instance is created.
        ApplyFactory.getInstance().registerApplicator(LIONCommandDataObject.class, LIONDataObjectApplicator.class);
    }

    // Auto image command.
    public static final String COMMAND_AUTO_IMAGE = "auto.img";

    // Warp reset command.
    public static final String COMMAND_WARP_RESET = "warp.reset";

    /**
     * {@inheritDoc}
     */
    public LIONCommandDataObject(final AbstractProjectorDataObject projector,
        final String commandName) {
        super(projector, commandName);
    }

    /**
     * @see CommandDataObject#CommandDataObject(AbstractProjectorDataObject, String, List)
     */
    public LIONCommandDataObject(final AbstractProjectorDataObject projector,
        final String commandName, final List<String> argumentList) {
        super(projector, commandName, argumentList);
    }

    /**
     * @see CommandDataObject#CommandDataObject(AbstractProjectorDataObject, String, String)
     */
    public LIONCommandDataObject(final AbstractProjectorDataObject projector,
        final String commandName, final String argument) {
        super(projector, commandName, argument);
    }
}
