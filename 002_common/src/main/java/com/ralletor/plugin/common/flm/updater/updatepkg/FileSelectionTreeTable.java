/*
 * Lays out one row of file version data as three fixed-size labels: display name, current version
 * and new version. The base FileVersionInfoTreeTable calls createTable to build the labels and put
 * them in the components map. It calls getValueAt with a column index to get each text, using the
 * fileVersionInfo it holds, which the cell renderer sets before painting.
 */
package com.ralletor.plugin.common.flm.updater.updatepkg;

import com.ralletor.afw.ui.MultiLingualLabel;
import com.ralletor.plugin.common.flm.updater.FileToInstall;
import com.ralletor.toolset.core.utils.versioninfo.FileVersionInfoTreeTable;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;

import javax.swing.SwingConstants;

/**
 * Customized FileVersionInfoTreeTable class for file selection.
 *
 */
public class FileSelectionTreeTable extends FileVersionInfoTreeTable
{
    /*
     * (non-Javadoc)
     * @see com.ralletor.toolset.core.utils.versioninfo.FileVersionInfoTreeTable#getColumnCount()
     */
    protected int getColumnCount()
    {
        // The three columns match the label keys 0 to 2 in createTable and the cases in
        // getValueAt.
        return 3;
    }
    /* (non-Javadoc)
     * @see com.ralletor.toolset.core.utils.versioninfo.FileVersionInfoTreeTable#getFixedWidth()
     */
    protected int getFixedWidth()
    {
      return -1;
    }

    /* (non-Javadoc)
     * @see com.ralletor.toolset.core.utils.versioninfo.FileVersionInfoTreeTable#getPreferredSize()
     */
    @Override
    public Dimension getPreferredSize() {
        // The reported preferred size is 400 by 25. The labels themselves are fixed at 600 + 100 +
        // 100 = 800 pixels wide.
        return new Dimension(400, 25);
    }

    /* (non-Javadoc)
     * @see com.ralletor.toolset.core.utils.versioninfo.FileVersionInfoTreeTable#createTable()
     */
    protected void createTable()
    {
        setLayout(new GridBagLayout());
        MultiLingualLabel label01 = new MultiLingualLabel();
        MultiLingualLabel label02 = new MultiLingualLabel();
        MultiLingualLabel label03 = new MultiLingualLabel();
        // The name is left-aligned and both version columns are right-aligned, so the version
        // numbers line up at their right edge.
        label01.setHorizontalAlignment(SwingConstants.LEFT);
        label02.setHorizontalAlignment(SwingConstants.RIGHT);
        label03.setHorizontalAlignment(SwingConstants.RIGHT);

        Dimension dimA = new Dimension(600, 25);
        label01.setPreferredSize(dimA);
        label01.setMinimumSize(dimA);
        label01.setMaximumSize(dimA);
        Dimension dim = new Dimension(100, 25);
        label02.setPreferredSize(dim);
        label02.setMinimumSize(dim);
        label02.setMaximumSize(dim);
        label03.setPreferredSize(dim);
        label03.setMinimumSize(dim);
        label03.setMaximumSize(dim);

        // The map is keyed by column index, so getValueAt(column) corresponds to
        // components.get(column).
        components = new HashMap<>(getColumnCount());
        components.put(0, label01);
        components.put(1, label02);
        components.put(2, label03);

        // Only the name label has weightx 1.0, so any extra horizontal space goes to column 0. The
        // version labels keep their fixed 100-pixel width.
        add(label01,
            new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                   GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        add(label02,
            new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                   GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        add(label03,
            new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                   GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    }

    /* (non-Javadoc)
     * @see com.ralletor.toolset.core.utils.versioninfo.FileVersionInfoTreeTable#getValueAt(int)
     */
    protected Object getValueAt(int column)
    {   
        Object object = null;
        switch (column) {
            case 0:
                // A null or empty display name falls back to the file name. For example, a display
                // name of "" shows the file name instead.
                String displayName = fileVersionInfo.getDisplayName();
                if (displayName == null || displayName.length() == 0) {
                    displayName = fileVersionInfo.getFilename(); 
                }
                if (fileVersionInfo instanceof FileToInstall)
                {
                    // Exclusive files get " (EXLUSIVE)" appended to the shown name. Other
                    // FileVersionInfo types never get the suffix.
                    if (((FileToInstall)fileVersionInfo).isExclusive())
                    {
                        object = displayName + " (EXLUSIVE)";
                    }
                    else
                    {
                        object = displayName;
                    }
                }
                else
                {
                    object = displayName;
                }
                break;
                
            case 1:
                // A null current version is shown as "???" rather than an empty cell.
                if (fileVersionInfo.getCurrentVersion() == null)
                {
                    object = "???";
                }
                else
                {
                    object = fileVersionInfo.getCurrentVersion();                  
                }
                break;
            case 2:
                // The new version is returned as is, and it may be null.
                object = fileVersionInfo.getNewVersion();
                break;
            // Any index outside 0 to 2 yields the text "error col" instead of throwing.
            default:
                object = "error col";
        }
        
        return object;
    }
}
