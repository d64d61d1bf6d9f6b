/*
 * Collects diagnostic rows under a titled border, with a summary line above them. The rows sit in
 * a map keyed by item name. refreshData updates the row whose name matches an item, appends a new
 * row for an unknown name, and counts errors and warnings for the summary. setPendingData shows a
 * wait icon and disables existing rows until the next refreshData enables them again. setFullView
 * passes the view flag on to every row.
 */
package com.ralletor.plugin.common.hdx.diagnostics.ui;

import com.ralletor.plugin.common.hdx.diagnostics.HDXSeriesDiagnosticItem;
import com.ralletor.util.ui.ImageLoader;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DiagnosesPanel extends JPanel {
    
    private String title;
    
    /**
     * Stays null until the first refreshData, so setFullView before that has no rows to toggle.
     */
    private Map<String, DiagnoseLinePanel> lines;
    
    private JPanel headerPanel;
    
    private JPanel linesPanel;
    
    private JLabel summaryOutput;
    
    public DiagnosesPanel(String title) {
        this.title = title;
        initUI();
    }
    
    private void initUI() {
        setLayout(new GridBagLayout());
        setOpaque(false);
        
        // The title from the constructor becomes the border caption.
        setBorder(BorderFactory.createTitledBorder(title));
        
        int row = 0;        
        // The header goes in grid row 1 and the row container in row 2, both stretched
        // horizontally.
        add(getHeaderPanel(), new GridBagConstraints(0, ++row, 1, 1, 1.0, 0.0, 
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(getLinesPanel(), new GridBagConstraints(0, ++row, 1, 1, 1.0, 0.0, 
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    }
    
    public void setFullView(boolean fullView) {
        if(lines == null) {
            return;
        }
        for(Entry<String, DiagnoseLinePanel> line : lines.entrySet()) {
            line.getValue().toggleFullView(fullView);
        }
    }
    
    /**
     * Lazily creates the header together with summaryOutput. initUI calls it from the constructor,
     * so summaryOutput exists before setPendingData or refreshData can use it.
     */
    private JPanel getHeaderPanel() {
        if(headerPanel == null) {
            headerPanel = new JPanel();
            headerPanel.setOpaque(false);
            headerPanel.setLayout(new GridBagLayout());
            summaryOutput = new JLabel("Retrieving data...");
            int row = 0;
            int col = 0;
            
            headerPanel.add(summaryOutput, new GridBagConstraints(++col, row, 1, 1, 1.0, 0.0, 
                            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 5, 0, 0), 0, 0));
        }
        return headerPanel;
    }
    
    private JPanel getLinesPanel() {
        if(linesPanel == null) {
            linesPanel = new JPanel();
            linesPanel.setOpaque(false);
            linesPanel.setLayout(new GridBagLayout());
        }
        return linesPanel;
    }
    
    /**
     * Rows are greyed and their icons set to grey here; refreshData re-enables them when data
     * arrives.
     */
    public void setPendingData() {
        summaryOutput.setText("Getting data");
        summaryOutput.setIcon(ImageLoader.getImageIcon("/images/wait.gif"));
        
        if(lines != null) {
            for(Entry<String, DiagnoseLinePanel> line : lines.entrySet()) {
                line.getValue().setEnabled(false);
            }
        }
    }
    
    /**
     * A null list means no data: the summary says so and every existing row stays disabled. Rows
     * are never removed, so an item missing from a later list keeps its last values.
     */
    public void refreshData(List<HDXSeriesDiagnosticItem> items) {
        if(lines == null) {
            lines = new HashMap<String, DiagnoseLinePanel>();
        }
        
        summaryOutput.setIcon(null);
        int countErrors = 0;
        int countWarnings = 0;
        
        if(items == null) {
            summaryOutput.setText("No data available");
            for(Entry<String, DiagnoseLinePanel> line : lines.entrySet()) {
                line.getValue().setEnabled(false);
            }
        } else {
            // Starting row at the number of existing rows gives each appended row the next free
            // gridy; for example, 3 existing rows put the first new one at gridy 4.
            int row = 0;

            for(Entry<String, DiagnoseLinePanel> line : lines.entrySet()) {
                line.getValue().setEnabled(true);
                row++;
            }
            
            // Only ERROR and WARNING states are counted; every other state adds to neither total.
            for(HDXSeriesDiagnosticItem item : items) {
                if(item.getState().equals(HDXSeriesDiagnosticItem.State.ERROR)) {
                    countErrors++; 
                } else if (item.getState().equals(HDXSeriesDiagnosticItem.State.WARNING)) {
                    countWarnings++; 
                }

                // Matching is by name, so two items with the same name in one list share one row,
                // and the later item's values are shown.
                if(lines.containsKey(item.getName())) {
                    DiagnoseLinePanel tmpLine = lines.get(item.getName());
                    tmpLine.update(item);
                } else {
                    DiagnoseLinePanel tmpLine = new DiagnoseLinePanel(item);
                    lines.put(item.getName(), tmpLine);
                    getLinesPanel().add(tmpLine, new GridBagConstraints(0, ++row, 1, 1, 1.0, 0.0, 
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
                }               
            }

            // For example, 2 ERROR items and 1 WARNING item give "Found 2 errors, 1 warnings."
            summaryOutput.setText("Found "+countErrors+" errors, "+countWarnings+" warnings.");
        }
        
        
        
    }
}
