package com.ralletor.toolset.core.configmngt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ralletor.toolset.core.data.dao.GroupDataObject;
import com.ralletor.toolset.core.data.dao.NetworkSettingsDataObject;

class ConfigurationTest {

    @TempDir
    Path dir;

    @Test
    void treeIsKeptBetweenRuns() throws Exception {
        Configuration before = new Configuration(dir.toFile());
        // Loading from a folder with no saved file must not throw.
        new Configuration(dir.toFile()).load(); // nothing saved yet: an empty tree
        GroupDataObject hall = new GroupDataObject("Hall A");
        hall.add(new NetworkSettingsDataObject());
        before.getRootDataObject().add(hall);
        before.save();

        Configuration after = new Configuration(dir.toFile());
        // A new instance holds an empty tree until load reads in the saved one.
        assertTrue(after.getRootDataObject().getChilds().isEmpty());
        after.load();
        GroupDataObject loaded = (GroupDataObject) after.getRootDataObject().getChilds().get(0);
        assertEquals("Hall A", loaded.getName());
        // The UID is saved, not created anew on load.
        assertEquals(hall.getUID(), loaded.getUID());
        assertTrue(loaded.getChilds().get(0) instanceof NetworkSettingsDataObject);
    }
}
