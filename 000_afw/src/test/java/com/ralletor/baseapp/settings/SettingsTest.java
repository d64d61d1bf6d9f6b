package com.ralletor.baseapp.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SettingsTest {

    @TempDir
    Path home;

    /** Starts the program anew: the settings are read again from the file. */
    private Settings restart() throws Exception {
        // Clearing the singleton by reflection makes the next getInstance() read the file again,
        // as a new start would.
        Field f = Settings.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        return Settings.getInstance();
    }

    @Test
    void settingsAreSavedAndReadBackByTheirGroups() throws Exception {
        // Redirects the home folder, so the settings file is written to the temp directory.
        System.setProperty("user.home", home.toString());
        Settings settings = restart();
        DynamicSettingsParser plugin = new DynamicSettingsParser("plugin.test");
        settings.addParser(plugin, true);
        plugin.addSettingToSave("plugin.test.port");
        settings.setSetting("plugin.test.port", 1025);
        // This key belongs to no group and is not saved (checked below).
        settings.setSetting("unsaved", "x");
        settings.setSetting("update.running", "yes", true); // kept on its own, written at once

        File file = new File(new File(home.toFile(), ".ralletor-toolset"), "settings.xml");
        // The setting made with true is already in the file before save().
        assertTrue(Files.readString(file.toPath()).contains("update.running"));
        settings.save();

        settings = restart();
        assertTrue(settings.getSettingAsBoolean("update.running"));
        // The saved group comes back only once a parser for it is added.
        assertNull(settings.getSetting("plugin.test.port"), "a group is read back only with its parser");
        settings.addParser(new DynamicSettingsParser("plugin.test"), true);
        assertEquals(1025, settings.getSettingAsInt("plugin.test.port"));
        assertNull(settings.getSetting("unsaved"));

        // a group whose parser is not loaded in this run stays in the file
        settings = restart();
        // Saving without the plugin's parser loaded must keep its group in the file.
        settings.save();
        settings = restart();
        settings.addParser(new DynamicSettingsParser("plugin.test"), false);
        // Read back this way, the value is the String "1025".
        assertEquals("1025", settings.getSetting("plugin.test.port"));

        settings.removeSetting("update.running");
        // removeSetting() reaches the file without a save().
        assertNull(restart().getSetting("update.running"));
    }
}
