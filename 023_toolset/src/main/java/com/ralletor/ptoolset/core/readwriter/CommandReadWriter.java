package com.ralletor.ptoolset.core.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutItem;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Constants;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

import java.util.List;

/**
 * Sends the commands that all LCD/DLP projectors understand: loading (into the input's window when
 * the command names an input), renaming and deleting files, power on/off and restoring the factory
 * settings.
 */
public class CommandReadWriter extends AbstractProjectorBasedReadWriter {

    /** Renames a file: the old and the new name as C strings. */
    public static final int[] CMD_FILE_RENAME = {0xC3};

    /** Milliseconds a factory restore may take. */
    private static final long RESTORE_TIMEOUT = 4 * 60 * 1000L;

    @Override
    public boolean isLevelSupported(String level) {
        // The command comes from the dao, not the level, so every level is accepted.
        return true;
    }

    @Override
    public void readSettings(AbstractDataObject dao, String level) throws ExtensionInvokeException, ConnectionException, ApplyException {
        throw new ExtensionInvokeException("A command has no settings to read");
    }

    @Override
    public void writeSettings(AbstractDataObject dao, String level) throws ExtensionInvokeException, ConnectionException, ApplyException {
        if (!(dao instanceof CommandDataObject)) {
            throw new ExtensionInvokeException("Unsupported dao (" + dao.getClass().getName() + ")");
        }
        process((CommandDataObject) dao);
    }

    /**
     * Sends the command to its projector.
     *
     * @return null (the generic commands answer nothing)
     * @throws ApplyException when the command is unknown or sending it failed
     */
    public Object process(CommandDataObject commandDAO) throws ApplyException {
        // A null dao is a programming error and is not reported as ApplyException.
        if (commandDAO == null) {
            throw new IllegalArgumentException("The command should not be null.");
        }
        String command = commandDAO.getCommand();
        getLogger().debug("Processing command '" + command + "', argument '" + commandDAO.getCommandArgument() + "'");
        try {
            // "file.load" and "file.load.layout" do the same thing: loadFile decides between a
            // global load and a window load.
            if (command.equals("file.load") || command.equals("file.load.layout")) {
                loadFile(commandDAO);
            } else if (command.equals("file.load.create")) {
                loadFile(commandDAO);
                ProjectorInputDataObject input = commandDAO.getInput();
                if (input != null) {
                    // Runs only after a successful load, so the input's dao reflects the file that
                    // is now active.
                    new InputReadWriter().readActiveFile(input);
                }
            } else if (command.equals("file.delete")) {
                String filename = getFilename(commandDAO);
                getConnector(commandDAO.getProjector()).writeCString(commandDAO.getProjector().getAddress(),
                        Barco_LCDDLP_Constants.CMD_FILE_DELETE, filename);
            } else if (command.equals("file.rename")) {
                List<String> names = commandDAO.getCommandArguments();
                // Needs exactly two non-empty names, old first and new second.
                if (names == null || names.size() != 2 || names.get(0).length() == 0 || names.get(1).length() == 0) {
                    throw new ApplyException("file.rename needs the old and the new file name");
                }
                getConnector(commandDAO.getProjector()).writeCStrings(commandDAO.getProjector().getAddress(), CMD_FILE_RENAME, names);
            } else if (command.equals("power.on") || command.equals("power.off")) {
                AbstractProjectorDataObject projector = commandDAO.getProjector();
                getConnector(projector).writeData(projector.getAddress(), command.equals("power.on")
                        ? Barco_LCDDLP_Constants.CMD_WRITE_PROJECTOR_ON : Barco_LCDDLP_Constants.CMD_WRITE_PROJECTOR_OFF);
                // Set only after writeData returns without an exception, so a failed power command
                // leaves the standby flag unchanged.
                projector.setDeviceInStandby(command.equals("power.off"));
            } else if (command.equals("restore.to.factory")) {
                // -1 restores all settings and sends no data byte.
                handleRestoreToFactory(commandDAO, -1);
            } else {
                throw new ApplyException("Command '" + command + "' is not supported");
            }
        } catch (ConnectionException e) {
            logErrorMsg("Failed to process command '" + command + "'", e);
            throw new ApplyException("Failed to process command '" + command + "'", e);
        }
        return null;
    }

    /**
     * Restores the factory settings of the command's projector.
     *
     * @param resetSetting which settings to restore (sent as data byte), or a negative value for
     *            all of them
     */
    public void handleRestoreToFactory(CommandDataObject commandDAO, int resetSetting) throws ConnectionException {
        AbstractProjectorDataObject projector = commandDAO.getProjector();
        // A negative value sends the command without data. The timeout is 4 × 60 × 1000 = 240000
        // ms.
        int[] data = resetSetting < 0 ? null : new int[] {resetSetting};
        getConnector(projector).writeData(projector.getAddress(), Barco_LCDDLP_Constants.CMD_WRITE_RESTORE_TO_FACTORY, data,
                RESTORE_TIMEOUT);
    }

    /**
     * Loads the file globally, or, when the command names an input, into the layout window that
     * shows that input's slot (nothing is loaded when no window shows it).
     */
    private void loadFile(CommandDataObject commandDAO) throws ConnectionException, ApplyException {
        AbstractProjectorDataObject projector = commandDAO.getProjector();
        String filename = getFilename(commandDAO);
        Abstract_Barco_LCDDLP_Connector connector = getConnector(projector);
        ProjectorInputDataObject input = commandDAO.getInput();
        // Without an input or without a layout, the file loads globally.
        if (input == null || projector.getLayoutDataObject() == null) {
            connector.writeCString(projector.getAddress(), Barco_LCDDLP_Constants.CMD_FILE_LOAD, filename);
            return;
        }
        // Only the first window that shows the input's slot gets the file.
        for (LayoutItem window : projector.getLayoutDataObject().getItems()) {
            if (window.getSlotNumber() == input.getSlotNumber()) {
                connector.writeCString(projector.getAddress(),
                        ReadWriterUtils.prependLayoutWindowPrefix(window.getID(), Barco_LCDDLP_Constants.CMD_FILE_LOAD), filename);
                return;
            }
        }
        // Not an error: the command ends without loading anything and without an exception.
        getLogger().debug("No window shows slot " + input.getSlotNumber() + ", '" + filename + "' not loaded");
    }

    private static String getFilename(CommandDataObject commandDAO) throws ApplyException {
        String filename = commandDAO.getCommandArgument();
        if (filename == null || filename.length() == 0) {
            throw new ApplyException("filename is missing");
        }
        return filename;
    }
}
