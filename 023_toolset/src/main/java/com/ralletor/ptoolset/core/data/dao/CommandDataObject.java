package com.ralletor.ptoolset.core.data.dao;

import com.ralletor.ptoolset.core.applicator.LayoutApplicator;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.data.AbstractSettingsDataObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A command for a projector (or for one of its inputs), with its arguments. Applying it hands it
 * to the read/writer of the projector type; extra parameters are passed as settings.
 */
public class CommandDataObject extends AbstractSettingsDataObject {

    private static final long serialVersionUID = 1L;

    public static final String TAG_NAME = "command";

    static {
        // Runs once, when the class is first initialised, so the applicator is registered before
        // any command can be applied.
        ApplyFactory.getInstance().registerApplicator(CommandDataObject.class, LayoutApplicator.class);
    }

    /**
     * Transient: after deserialisation the projector and the input are null.
     */
    private final transient AbstractProjectorDataObject projector;
    private final transient ProjectorInputDataObject input;
    private final String command;
    private final List<String> arguments;

    private CommandDataObject(AbstractProjectorDataObject projector, ProjectorInputDataObject input, String command,
            List<String> arguments) {
        super(TAG_NAME);
        this.projector = projector;
        this.input = input;
        this.command = command;
        // The arguments are copied, so later changes to the caller's list do not reach the
        // command. A null list becomes an empty one.
        this.arguments = arguments == null ? new ArrayList<String>() : new ArrayList<String>(arguments);
    }

    public CommandDataObject(AbstractProjectorDataObject projector, String command) {
        this(projector, null, command, null);
    }

    public CommandDataObject(AbstractProjectorDataObject projector, String command, String argument) {
        // A null argument gives a list holding one null. getCommandArgument returns null for it,
        // just as for no arguments.
        this(projector, null, command, Collections.singletonList(argument));
    }

    public CommandDataObject(AbstractProjectorDataObject projector, String command, List<String> arguments) {
        this(projector, null, command, arguments);
    }

    /** A command for one input of a projector. */
    public CommandDataObject(ProjectorInputDataObject input, String command) {
        // The input must not be null. The projector is taken from it once, here.
        this(input.getProjector(), input, command, null);
    }

    public CommandDataObject(ProjectorInputDataObject input, String command, String argument) {
        this(input.getProjector(), input, command, Collections.singletonList(argument));
    }

    public CommandDataObject(ProjectorInputDataObject input, String command, List<String> arguments) {
        this(input.getProjector(), input, command, arguments);
    }

    public AbstractProjectorDataObject getProjector() {
        return projector;
    }

    /** @return the input the command is for, or null when it is for the whole projector */
    public ProjectorInputDataObject getInput() {
        return input;
    }

    public String getCommand() {
        return command;
    }

    /** @return the first argument, or null when the command has none */
    public String getCommandArgument() {
        return arguments.isEmpty() ? null : arguments.get(0);
    }

    public List<String> getCommandArguments() {
        // Returns a copy, so callers cannot change the arguments.
        return new ArrayList<String>(arguments);
    }

    @Override
    public String toString() {
        return "Command[" + command + " " + arguments + "]";
    }
}
