package com.ralletor.ptoolset.core.ui.dmx.datafiles;

import com.ralletor.toolset.core.configmngt.Workspace;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractListModel;

/**
 * The DMX data files of the active workspace (its "dmx" directory), sorted by name.
 */
public class DMXDataFilesListModel extends AbstractListModel<File> {

    private static final long serialVersionUID = 1L;

    private final List<File> files = new ArrayList<File>();

    public DMXDataFilesListModel() {
        refresh();
    }

    /** @return the directory of the DMX data files, or null when no workspace is active */
    public static File getDirectory() {
        Workspace ws = WorkspaceManager.getInstance().getActiveWorkspace();
        return ws == null ? null : new File(ws.getPath(), "dmx");
    }

    /** Reads the list of files again. */
    public void refresh() {
        int old = files.size();
        files.clear();
        File dir = getDirectory();
        // listFiles gives null when the directory is missing or cannot be read; the list is then
        // empty. Subdirectories are left out.
        File[] list = dir == null ? null : dir.listFiles(File::isFile);
        if (list != null) {
            // Sorted by path, which gives name order within the one directory.
            Arrays.sort(list);
            files.addAll(Arrays.asList(list));
        }
        // The old rows are reported removed and the new ones added, so the list redraws the whole
        // replacement.
        if (old > 0) {
            fireIntervalRemoved(this, 0, old - 1);
        }
        if (!files.isEmpty()) {
            fireIntervalAdded(this, 0, files.size() - 1);
        }
    }

    @Override
    public int getSize() {
        return files.size();
    }

    @Override
    public File getElementAt(int index) {
        return files.get(index);
    }
}
