/*
 * Renders tree nodes whose version info is a file to install as one row: a status icon followed by
 * a FileSelectionTreeTable showing the file's version data. As Swing renderers do, a single
 * component is reconfigured and returned for every cell, so nothing may be kept per row. Values
 * that are not FileVersionInfoNode objects are drawn by the superclass renderer.
 */
package com.ralletor.plugin.common.flm.updater.ui;

import com.ralletor.plugin.common.flm.updater.FileToInstall;
import com.ralletor.plugin.common.flm.updater.updatepkg.FileSelectionTreeTable;
import com.ralletor.toolset.core.utils.versioninfo.FileVersionInfo;
import com.ralletor.toolset.core.utils.versioninfo.FileVersionInfoNode;
import com.ralletor.toolset.core.utils.versioninfo.FileVersionInfoTreeCellRenderer;
import com.ralletor.util.ui.ImageLoader;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;

public class FileInstallCellRenderer extends FileVersionInfoTreeCellRenderer {
	private static final long serialVersionUID = 5025048675339133380L;
	
	/**
	 * Static labels are shared by every instance; since a Swing component has only one parent,
	 * each new renderer's constructor takes them over from any earlier one.
	 */
	private static JLabel notYetInstalledLabel = new JLabel(ImageLoader.getImageIcon("/images/update/update_nyi.gif"));
	private static JLabel installingLabel = new JLabel(ImageLoader.getImageIcon("/images/update/update_progress.gif"));
	private static JLabel installDoneLabel = new JLabel(ImageLoader.getImageIcon("/images/update/update_done.gif"));
	private static JLabel installFailedLabel = new JLabel(ImageLoader.getImageIcon("/images/update/update_failed.gif"));

	private JComponent fileToInstallComponent = new JPanel();
	private CardLayout iconPanelCardLayout; 
	private JPanel iconPanel; 
	private FileSelectionTreeTable treeTable;
	
	public FileInstallCellRenderer() {
		fileToInstallComponent.setLayout(new BoxLayout(fileToInstallComponent, BoxLayout.X_AXIS));
		iconPanel = new JPanel();
		iconPanel.setOpaque(false);
		iconPanelCardLayout = new CardLayout();
		iconPanel.setLayout(iconPanelCardLayout);
		// The card names used here must match the strings chosen in getComponent.
		iconPanel.add(notYetInstalledLabel, "notYetInstalledLabel");
		notYetInstalledLabel.setOpaque(false);
		iconPanel.add(installingLabel, "installingLabel");
		installingLabel.setOpaque(false);
		iconPanel.add(installDoneLabel, "installDoneLabel");
		installDoneLabel.setOpaque(false);
		iconPanel.add(installFailedLabel, "installFailedLabel");
		installFailedLabel.setOpaque(false);
		
		fileToInstallComponent.add(iconPanel);
		treeTable = new FileSelectionTreeTable();
		fileToInstallComponent.add(treeTable);
		fileToInstallComponent.add(Box.createHorizontalGlue());
		fileToInstallComponent.setOpaque(false);
		treeTable.setOpaque(false);
	}

	/**
	 * @see javax.swing.tree.TreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree, java.lang.Object, boolean, boolean, boolean, int, boolean)
	 */
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		if (value instanceof FileVersionInfoNode) {
			FileVersionInfoNode treeNode = (FileVersionInfoNode)value;
			return getComponent(treeNode, selected, hasFocus);
		}
		return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
	}
	
	/**
	 * For a node whose version info is not a FileToInstall, the shared component is returned as
	 * the previous call left it.
	 */
	protected Component getComponent(FileVersionInfoNode node, boolean selected, boolean hasFocus) {
		FileVersionInfo fileVersion = node.getVersionInfo();
		if (fileVersion instanceof FileToInstall) {
			treeTable.setFileVersionInfo(fileVersion);
			
			FileToInstall fileToInstall = (FileToInstall)fileVersion;

			// Any status other than the three checked below, including null, shows the
			// not-yet-installed icon.
			String panelToShow = "notYetInstalledLabel";
			if (fileToInstall.getInstallStatus() == FileToInstall.InstallStatus.Installing) {
				panelToShow = "installingLabel";
			} else if (fileToInstall.getInstallStatus() == FileToInstall.InstallStatus.Install_OK) {
				panelToShow = "installDoneLabel";
			} else if (fileToInstall.getInstallStatus() == FileToInstall.InstallStatus.Install_Failed) {
				panelToShow = "installFailedLabel";
			}
			this.iconPanelCardLayout.show(iconPanel, panelToShow);

			// Focus colours are only applied to unselected cells, and each UIManager lookup may
			// return null when the look and feel does not define the key.
			if (hasFocus) {
				fileToInstallComponent.setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
				if (!selected) {
					Color col = UIManager.getColor("Table.focusCellForeground");
					if (col != null) {
						treeTable.setForeground(col);
					}
					col = UIManager.getColor("Table.focusCellBackground");
					if (col != null) {
						treeTable.setBackground(col);
					}
				}
			} else {
				fileToInstallComponent.setBorder(null);
			}
		} 
		return fileToInstallComponent;
	}
}
