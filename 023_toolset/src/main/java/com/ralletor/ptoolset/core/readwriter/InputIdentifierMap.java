package com.ralletor.ptoolset.core.readwriter;

import java.util.ArrayList;
import java.util.List;

/**
 * The input modules a projector family knows (id as the projector reports it, and name) with the
 * modes each module can be set to. Each family fills {@link #inputMap} in its subclass.
 */
public class InputIdentifierMap {

    /** An input mode of a module: its id within the module, and its name. */
    public static class InputMode {
        private final int id;
        private final String name;

        public InputMode(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getID() {
            return id;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /** An input module: its id, its name and its modes. */
    public static class InputMap {
        private final int id;
        private final String name;
        private final List<InputMode> modes = new ArrayList<InputMode>();

        public InputMap(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public void addInputMode(InputMode mode) {
            modes.add(mode);
        }

        public int getID() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<InputMode> getInputModes() {
            // The list itself is returned, not a copy, so adding to it changes this module's modes
            // for every caller.
            return modes;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /** The modules of the family. */
    protected List<InputMap> inputMap = new ArrayList<InputMap>();

    public List<InputMap> getInputMap() {
        // This is the live list. A subclass or caller that adds a module here makes it findable by
        // every lookup below.
        return inputMap;
    }

    /** @return the module with the given id, or null */
    public InputMap getInput(int id) {
        // When two modules share an id, the one added first wins.
        for (InputMap input : inputMap) {
            if (input.getID() == id) {
                return input;
            }
        }
        return null;
    }

    /** @return the module with the given name (case ignored), or null */
    public InputMap getInput(String name) {
        for (InputMap input : inputMap) {
            // Names are compared with case ignored. A null name matches nothing, since
            // equalsIgnoreCase(null) is false.
            if (input.getName().equalsIgnoreCase(name)) {
                return input;
            }
        }
        return null;
    }

    /** @return the name of the module with the given id, or null when the id is unknown */
    public String getStringFromID(int id) {
        InputMap input = getInput(id);
        return input == null ? null : input.getName();
    }

    /** @return the id of the module with the given name, or -1 when unknown */
    public int getIDFromString(String name) {
        InputMap input = getInput(name);
        return input == null ? -1 : input.getID();
    }

    /**
     * @return the name the map gives to the module that the projector reports by name (matched
     *         case ignored), or the reported name itself when the map does not know it
     */
    public String getInputName(String reportedName) {
        InputMap input = getInput(reportedName);
        // A name the map does not know is passed on as reported, instead of being lost to null.
        return input == null ? reportedName : input.getName();
    }

    /** @return the modes of the module with the given name (empty when unknown) */
    public List<InputMode> getInputModes(String inputName) {
        InputMap input = getInput(inputName);
        // An unknown module gets a fresh empty list, so adding to it changes nothing in the map.
        return input == null ? new ArrayList<InputMode>() : input.getInputModes();
    }

    /** @return the name of mode modeID of module inputID, or null when unknown */
    public String getModeStringFromID(int inputID, int modeID) {
        InputMap input = getInput(inputID);
        if (input != null) {
            for (InputMode mode : input.getInputModes()) {
                if (mode.getID() == modeID) {
                    return mode.getName();
                }
            }
        }
        return null;
    }

    /** @return the id of the named mode of the named module, or -1 when unknown */
    public int getModeIDFromString(String inputName, String modeName) {
        // The module is found by name with case ignored. An unknown module yields an empty list,
        // so the result is -1.
        for (InputMode mode : getInputModes(inputName)) {
            // Unlike the module name, the mode name must match case exactly: "hdmi" does not find
            // a mode named "HDMI".
            if (mode.getName().equals(modeName)) {
                return mode.getID();
            }
        }
        return -1;
    }
}
