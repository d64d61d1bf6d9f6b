/*
 * Tree model over FileVersionInfo entries, grouped into category nodes by the
 * FileVersionsTreeModel superclass, whose entries are read back as FileToInstall objects. Each
 * query walks every category in categoryNodes and every file node within it, casting the node's
 * version info to FileToInstall, so the model must be filled only with FileToInstall instances.
 * The queries find a file by name, collect the files selected for install or all files, and find
 * the first selected exclusive file. The order of results follows the category map's key order and
 * then the node order within each category.
 */
package com.ralletor.plugin.common.flm.updater.ui;

import com.ralletor.plugin.common.flm.updater.FileToInstall;
import com.ralletor.plugin.common.flm.updater.updatepkg.UpdatePackage;
import com.ralletor.toolset.core.utils.versioninfo.FileVersionCategoryNode;
import com.ralletor.toolset.core.utils.versioninfo.FileVersionInfo;
import com.ralletor.toolset.core.utils.versioninfo.FileVersionInfoNode;
import com.ralletor.toolset.core.utils.versioninfo.FileVersionsTreeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link TreeModel} to display a list of update {@link FileToInstall}s
 */
public class UpdateFileVersionsTreeModel extends FileVersionsTreeModel {
    private static final long serialVersionUID = 4651635301627714123L;

    /**
     * Construct an empty model
     */
    public UpdateFileVersionsTreeModel() {
        // The cast selects the String constructor over the UpdatePackage one, since a bare null
        // would match both.
        this((String) null, null);
    }

    /**
     * Construct, with a custom root node label, and optionally an initial list of {@link FileToInstall}s
     */
    public UpdateFileVersionsTreeModel(String rootNodeLabel, List<? extends FileVersionInfo> files) {
        // The raw List cast lets the wildcard-typed list pass to the superclass constructor.
        super(rootNodeLabel, (List) files);
    }

    public UpdateFileVersionsTreeModel(UpdatePackage updPackage, List<? extends FileVersionInfo> files) {
        // Example root label: a package named Core with version 1.2 gives "Package Core v1.2".
        this("Package " + updPackage.getName() + " v" + updPackage.getVersion(), files);
    }

    /**
     * Linear search over all categories; returns the first file whose filename equals name
     * exactly, or null. A null name matches nothing, because equals is called on each stored
     * filename.
     */
    public FileToInstall getFileByName(String name) {
        for (String catName : categoryNodes.keySet()) {
            FileVersionCategoryNode catNode = (FileVersionCategoryNode) categoryNodes.get(catName);
            for (FileVersionInfoNode node : catNode.getFileVersionNodes()) {
                FileToInstall fileToInstall = (FileToInstall) node.getVersionInfo();
                if (fileToInstall.getFilename().equals(name)) {
                    return fileToInstall;
                }
            }
        }
        return null;
    }

    /**
     * Return the files that are selected to install, as a list.
     */
    public List<FileToInstall> getSelectedFiles() {
        // A new list is built on each call, so callers may change it without affecting the model.
        List<FileToInstall> files = new ArrayList<FileToInstall>();
        for (String catName : categoryNodes.keySet()) {
            FileVersionCategoryNode catNode = (FileVersionCategoryNode) categoryNodes.get(catName);
            for (FileVersionInfoNode node : catNode.getFileVersionNodes()) {
                FileToInstall thisFile = (FileToInstall) node.getVersionInfo();
                if (thisFile.isSelectedForInstall()) {
                    files.add(thisFile);
                }
            }
        }
        return files;

    }

    /**
     * Return all files.
     */
    public List<FileToInstall> getAllFiles() {
        List<FileToInstall> files = new ArrayList<FileToInstall>();
        for (String catName : categoryNodes.keySet()) {
            FileVersionCategoryNode catNode = (FileVersionCategoryNode) categoryNodes.get(catName);
            for (FileVersionInfoNode node : catNode.getFileVersionNodes()) {
                files.add((FileToInstall) node.getVersionInfo());
            }
        }
        return files;

    }

    /**
     * Return the first file that is exclusive and selected to install, or null if there is none.
     */
    public FileToInstall getSelectedExclusiveFile() {
        // Both conditions must hold, so an exclusive file that is not selected is skipped; the
        // method returns at the first match and ignores any later ones.
        for (String catName : categoryNodes.keySet()) {
            FileVersionCategoryNode catNode = (FileVersionCategoryNode) categoryNodes.get(catName);
            for (FileVersionInfoNode node : catNode.getFileVersionNodes()) {
                FileToInstall fileToInstall = (FileToInstall) node.getVersionInfo();
                if (fileToInstall.getUpdateFile().isExclusive() && fileToInstall.isSelectedForInstall()) {
                    return fileToInstall;
                }
            }
        }
        return null;
    }

}
