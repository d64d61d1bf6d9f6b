package com.ralletor.plugin.projector.dml.dao;

import com.ralletor.plugin.projector.dml.dao.applicator.DMLDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

import java.util.List;

/**
 * The command DataObject for DML projectors.
 */
public class DMLCommandDataObject extends CommandDataObject {
    /**
     * Fixed serial version; keep it unchanged while serialized forms must stay readable.
     */
    private static final long serialVersionUID = 1L;

    static {
        // Registered in the static block, so the applicator link exists only after this class has
        // loaded.
        ApplyFactory.getInstance().registerApplicator(DMLCommandDataObject.class, DMLDataObjectApplicator.class);
    }

    /**
     * Instantiates a new command DataObject with a command.
     * 
     * @param pProjector
     *            the (parent) projector
     * @param pCommand
     *            the command to apply
     */
    public DMLCommandDataObject(final AbstractProjectorDataObject pProjector, final String pCommand) {
        // Command-only form; no argument is passed.
        super(pProjector, pCommand);
    }

    /**
     * Instantiates a new command DataObject with a command and an argument.
     * 
     * @param pProjector
     *            the (parent) projector
     * @param pCommand
     *            the command to apply
     * @param pArgument
     *            the argument used to apply.
     */
    public DMLCommandDataObject(final AbstractProjectorDataObject pProjector, final String pCommand, final String pArgument) {
        super(pProjector, pCommand, pArgument);
    }

    /**
     * Instantiates a new command DataObject with a command and a list of arguments.
     * 
     * @param pProjector
     *            the (parent) projector
     * @param pCommand
     *            the command to apply
     * @param pArgumentList
     *            the argument list used to apply.
     */
    public DMLCommandDataObject(final AbstractProjectorDataObject pProjector, final String pCommand,
            final List<String> pArgumentList) {
        // For commands taking several arguments, passed on in list order.
        super(pProjector, pCommand, pArgumentList);
    }
}
