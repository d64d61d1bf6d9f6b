/*
 * Tree model of the files available in an update package, with two ways to read the user's
 * selection as a list sorted by full file name. One of them can leave out files marked
 * install-always. The no-argument constructor shows only a placeholder root when there is no
 * package.
 */
package com.ralletor.plugin.common.flm.updater.ui;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.common.flm.FLMCommonConstants;
import com.ralletor.plugin.common.flm.updater.FileToInstall;
import com.ralletor.plugin.common.flm.updater.FileToInstallFullFilenameComparator;
import com.ralletor.plugin.common.flm.updater.updatepkg.UpdatePackage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This model is responsible for presenting the files that are available in the update package 
 * in a tree-view.
 */
public class FilesToInstallTreeModel extends UpdateFileVersionsTreeModel {
	private static final long serialVersionUID = 8765096913479277177L;

	private static final Logger logger = Logger.getInstanceFor(FilesToInstallTreeModel.class);

	private static Translator translationCore = Translator.getInstanceFor(FLMCommonConstants.class);
	
	public FilesToInstallTreeModel(UpdatePackage pkg, List<FileToInstall> filesToInstall) {
        super(pkg, filesToInstall);
	}
	/** Constructor */
	public FilesToInstallTreeModel() {
		// rootNode is inherited; the translated placeholder text becomes the single visible node.
		rootNode = new DefaultMutableTreeNode(translationCore.translate("No files available"));
		this.setRoot(rootNode);
	}
	

	/** Returns the selected files sorted by full filename; the files which are installable always are left out when <code>excludeInstallAlways</code> is set */
	public List<FileToInstall> getSelectedFilesToInstall(boolean excludeInstallAlways) {
		// Builds a new list, so leaving out files never changes the model. Example: selected a and
		// b, with b install-always and excludeInstallAlways true, gives [a].
		List<FileToInstall> files = new ArrayList<FileToInstall>();
		for (FileToInstall f : this.getSelectedFiles()) {
			if (f.getUpdateFile().isInstallAlways() && excludeInstallAlways) {
				continue;
			}
			files.add(f);
		}
		// Sorting and logging run only for a non-empty list; otherwise an empty list is returned.
		if (files.size() > 0) {
			Collections.sort(files, new FileToInstallFullFilenameComparator());
			logger.debug("getSelectedFilesToInstall() -> these are the files to install (in given order): ");
			for (FileToInstall fileToInstall : files) {
				logger.debug("\t" + fileToInstall.getUpdateFile().getName() + "\t timeout: " + fileToInstall.getUpdateFile().getTimeOut());
			}
			logger.debug("getSelectedFilesToInstall() -> #files = " + files.size());
		}
		return files;
	}
	/**
	 * Install-always files are kept, and the list from getSelectedFiles is sorted as returned,
	 * without a copy made here.
	 */
	public List<FileToInstall> getFilesToInstallSelectedByUser() {
		List<FileToInstall> files = this.getSelectedFiles();
		Collections.sort(files, new FileToInstallFullFilenameComparator());
		logger.debug("-> these are the files to install (in given order): ");
		for (FileToInstall f : files) {
			logger.debug("\t" + f.getUpdateFile().getName());
		}
		logger.debug("-> #files = " + files.size());
		return files;
	}
}
