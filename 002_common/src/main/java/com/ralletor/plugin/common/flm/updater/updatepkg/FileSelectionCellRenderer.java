/*
 * Renders tree nodes whose version info is a FileToInstall as one shared panel: an install
 * checkbox next to a FileSelectionTreeTable row showing name, current version and new version. The
 * JTree calls getTreeCellRendererComponent for each row it paints, and getComponent refills the
 * same checkbox and table from that row's data before returning the panel. The panel's border, the
 * checkbox state and enablement, and the table's text colour are all set there. The colour is
 * chosen from the install flag and the result of comparing versions.
 */
package com.ralletor.plugin.common.flm.updater.updatepkg;

import com.ralletor.afw.ui.MultiLingualCheckBox;
import com.ralletor.plugin.common.flm.updater.FileToInstall;
import com.ralletor.toolset.core.utils.versioninfo.FileVersionInfo;
import com.ralletor.toolset.core.utils.versioninfo.FileVersionInfoNode;
import com.ralletor.toolset.core.utils.versioninfo.FileVersionInfoTreeCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;

/**
 * Custom tree cell renderer for showing a FileToInstall instance.
 */
public class FileSelectionCellRenderer extends FileVersionInfoTreeCellRenderer
{

    private static final long serialVersionUID = -2999662110710764507L;

    // ------------------------------------- fields ------------------------------------------------------------------

    /** The internal used JComponent for rendering a FileToInstall instance. */
    private static JComponent fileToInstallComponent;

    /** The internal used JCheckBox for indicating if a file is selected for installation. */
    private static MultiLingualCheckBox checkBox;

    /** The file version table for showing the file properties. */
    private static FileSelectionTreeTable treeTable;

    /**
     * Constructor.
     */
    public FileSelectionCellRenderer()
    {
        // These three fields are static, so each new renderer replaces the components that every
        // instance returns. Every row reuses the same objects, reconfigured on each call.
        checkBox = new MultiLingualCheckBox();
        checkBox.setOpaque(false);

        treeTable = new FileSelectionTreeTable();
        treeTable.setOpaque(false);

        // Create the renderer component
        fileToInstallComponent = new JPanel();
        fileToInstallComponent.setLayout(new GridBagLayout());
        // The checkbox sits in column 0 at its natural size, and the tree table sits in column 1
        // with weightx 0.5; both are anchored west with no insets.
        fileToInstallComponent.add(checkBox, 
                                   new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                          GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        fileToInstallComponent.add(treeTable, 
                new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0, GridBagConstraints.WEST,
                                       GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        fileToInstallComponent.setOpaque(false);
    }

    // ------------------------------------ methods ---------------------------------------------------------

    /* (non-Javadoc)
     * @see javax.swing.tree.DefaultTreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree,
     *   java.lang.Object, boolean, boolean, boolean, int, boolean)
     */
    @Override
    public Component getTreeCellRendererComponent(JTree tree,
            Object value,
            boolean selected,
            boolean expanded,
            boolean leaf,
            int row,
            boolean hasFocus)
    {
        // Only FileVersionInfoNode values get the custom panel; any other value falls back to the
        // inherited rendering.
        if (value instanceof FileVersionInfoNode) {
            FileVersionInfoNode treeNode = (FileVersionInfoNode) value;
            return getComponent(treeNode, selected, hasFocus);
        }
        return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
    }

    /**
     * Returns the JComponent instance used for the renderer.
     *
     * @param node The tre table node.
     * @param selected Indicates if the node is in selected state.
     * @param hasFocus Indicates if the node has focus.
     * @return The renderer component
     */
    protected Component getComponent(FileVersionInfoNode node, boolean selected, boolean hasFocus)
    {
        // Initialize the renderer component
        FileVersionInfo fileVersion = node.getVersionInfo();
        
        // For version info that is not a FileToInstall, nothing is updated, and the panel is
        // returned as the previous call left it.
        if (fileVersion instanceof FileToInstall)
        {
            treeTable.setFileVersionInfo(fileVersion);
            
            FileToInstall fileToInstall = (FileToInstall) fileVersion;
            
            checkBox.setSelected(fileToInstall.isInstallFlagSet());
            
            // Focus adds the table focus border. Colours from UIManager are applied only when the
            // row is focused but not selected, and only if the look and feel defines those keys.
            if (hasFocus)
            {
                fileToInstallComponent.setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
                if (!selected)
                {
                    Color col = UIManager.getColor("Table.focusCellForeground");
                    if (col != null)
                        treeTable.setForeground(col);
                    col = UIManager.getColor("Table.focusCellBackground");
                    if (col != null)
                    treeTable.setBackground(col);
                }
            }
            else
            {
                fileToInstallComponent.setBorder(null);
            }
            
            // The checkbox is enabled only when the file is both editable and changeable. For
            // example, editable true with changeable false leaves it disabled, because the second
            // check overrides the first.
            checkBox.setEnabled(fileToInstall.isEditable());
            
            if (!fileToInstall.isInstallChangeable())
            {
                checkBox.setEnabled(false);
            }
            

            // The first match sets the text colour. A checked install is black; a missing current
            // or new version is blue; a current version starting with a failure marker is red;
            // newer is blue, older green, and same version light blue.
            if      ( checkBox.isSelected())
            {
                treeTable.setForegound(Color.BLACK);
            }
            else if(fileVersion == null || fileVersion.getCurrentVersion() == null || fileVersion.getNewVersion() == null)
            {
                treeTable.setForegound(Color.BLUE);
            }
            else if(fileVersion.getCurrentVersion().startsWith("failed") || fileVersion.getCurrentVersion().startsWith("invalid")   ||
                    fileVersion.getCurrentVersion().startsWith("n.a.")   || fileVersion.getCurrentVersion().startsWith("???"))
            {
             treeTable.setForegound(Color.RED);
            }    
            else  if( fileVersion.hasNewerVersion())
            {
                treeTable.setForegound(Color.BLUE);
            }
            else  if( fileVersion.hasOlderVersion())
            {
                treeTable.setForegound(Color.GREEN);
            }                
            else  if( fileVersion.hasSameVersion())
            {
                // If none of the branches match, the table keeps the foreground from the
                // previously rendered row.
                treeTable.setForegound(new Color(85,145,243));
            }

        }
        
        return fileToInstallComponent;       
    }
}
