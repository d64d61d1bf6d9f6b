/*
 * Shows one diagnostic item as a single row: a state icon, the value, the unit and the item name,
 * plus an optional range graph in a DiagnosticsVisualiserPanel. The constructor builds the labels
 * once, and update() refills them from each new item, choosing the icon and text colour from the
 * item state. In full view, update() parses the four threshold strings and the current value to
 * doubles and passes them to the graph. toggleFullView rebuilds the layout with different vertical
 * insets, and setEnabled greys the row while new data is pending.
 */
package com.ralletor.plugin.common.hdx.diagnostics.ui;

import com.ralletor.plugin.common.hdx.diagnostics.HDXSeriesDiagnosticItem;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class DiagnoseLinePanel extends JPanel {
    
    private HDXSeriesDiagnosticItem diagnosticItem;
    
    private JLabel stateOutput;
    
    private JLabel valueOutput;
    
    private JLabel unitOutput;
    
    private JLabel textOutput;
    
    private ImageIcon unknownImage;
    
    private ImageIcon okImage;
    
    private ImageIcon warningImage;
    
    private ImageIcon errorImage;
    
    private DiagnosticsVisualiserPanel diagnoseVisualizer;
    
    private boolean fullView;
    
    /**
     * The row starts in full view, so the first layout uses the 10/15 vertical insets and update()
     * may show the graph.
     */
    public DiagnoseLinePanel(HDXSeriesDiagnosticItem diagnosticItem) {
        this.diagnosticItem = diagnosticItem;
        this.unknownImage = ImageLoader.getImageIcon("/images/general/bullet_ball_glass_grey.png");
        this.okImage = ImageLoader.getImageIcon("/images/general/bullet_ball_glass_green.png");
        this.warningImage = ImageLoader.getImageIcon("/images/general/bullet_ball_glass_yellow.png");
        this.errorImage = ImageLoader.getImageIcon("/images/general/bullet_ball_glass_red.png");
        
        this.fullView = true;
        
        // initUI must run before update, because update writes into the labels and the visualiser
        // that initUI creates.
        initUI();
        update(diagnosticItem);
        
    }
    
    /**
     * Switching view cannot just change insets on the existing constraints, so all children are
     * removed and added again with insets computed from the new flag.
     */
    public void toggleFullView(boolean fullView) {
        this.fullView = fullView;
        diagnoseVisualizer.setVisible(fullView);    
        // Without removeAll, addUIComponents would add the same components a second time with the
        // new constraints.
        this.removeAll();
        setLayout(new GridBagLayout());
        addUIComponents();
    }
    
    private void initUI() {
        setOpaque(false);
        
        setLayout(new GridBagLayout());
        
        stateOutput = new JLabel(unknownImage);
        stateOutput.setHorizontalAlignment(SwingConstants.CENTER);
        
        valueOutput = new JLabel();
        valueOutput.setHorizontalAlignment(SwingConstants.RIGHT);
        valueOutput.setText(diagnosticItem.getValue());
        // Fixed preferred and minimum widths keep the value, unit and name columns aligned across
        // rows stacked in the same parent panel.
        valueOutput.setPreferredSize(new Dimension(50, 25));
        valueOutput.setMinimumSize(new Dimension(50, 25));
        
        unitOutput = new JLabel();
        unitOutput.setPreferredSize(new Dimension(25, 25));
        unitOutput.setMinimumSize(new Dimension(25, 25));
        
        textOutput = new JLabel();
        textOutput.setPreferredSize(new Dimension(150, 25));
        textOutput.setMinimumSize(new Dimension(150, 25));
        textOutput.setFont(new Font("arial", Font.BOLD, 11));
        
        diagnoseVisualizer = new DiagnosticsVisualiserPanel();
        
        addUIComponents();
    }
    
    /**
     * Adds the UI components to the panel.
     */
    private void addUIComponents() {
        // Because every add uses ++col, the first component goes into column 1.
        int col = 0;
        int topInset = 0;
        int bottomInset = 0;
        
        if (fullView) {
            topInset = 10;
            bottomInset = 15;
        }
        
        add(stateOutput, new GridBagConstraints(++col, 0, 1, 1, 0.0, 0.0, 
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(topInset, 15, bottomInset, 0), 0, 0));
        add(valueOutput, new GridBagConstraints(++col, 0, 1, 1, 0.0, 0.0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topInset, 5, bottomInset, 0), 0, 0));
        add(unitOutput, new GridBagConstraints(++col, 0, 1, 1, 0.0, 0.0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topInset, 5, bottomInset, 0), 0, 0));
        add(textOutput, new GridBagConstraints(++col, 0, 1, 1, 0.0, 0.0, 
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(topInset, 5, bottomInset, 0), 0, 0));
        add(diagnoseVisualizer, new GridBagConstraints(++col, 0, 1, 1, 0.0, 0.0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        // This empty label is the only cell with weightx 1.0, so it takes all spare width and
        // keeps the other cells packed to the left.
        add(new JLabel(""), new GridBagConstraints(++col, 0, 1, 1, 1.0, 0.0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    }
    
    /**
     * Rereads every field from the new item, so a row can be reused for a later reading of the
     * same item; the tooltip lists all four thresholds and the raw value.
     */
    public void update(HDXSeriesDiagnosticItem diagnosticItem) {
        this.diagnosticItem = diagnosticItem;        
        valueOutput.setText(diagnosticItem.getValue());
        unitOutput.setText(diagnosticItem.getUnit());
        textOutput.setText(diagnosticItem.getName());
        textOutput.setToolTipText("LE: " + diagnosticItem.getLowError() + " LW: " + diagnosticItem.getLowWarning() + " HW: " + diagnosticItem.getHighWarning() + " HE: " + diagnosticItem.getHighError() + " Current: " + diagnosticItem.getValue());
        // Text stays black for UNKNOWN, DISABLED and any other non-error, non-warning state; only
        // ERROR (red) and WARNING (dark orange) recolour it.
        Color textColor =  Color.BLACK;
        if(diagnosticItem.getState().equals(HDXSeriesDiagnosticItem.State.ERROR)) {
            stateOutput.setIcon(errorImage);
            textColor =  Color.RED;
        } else if (diagnosticItem.getState().equals(HDXSeriesDiagnosticItem.State.WARNING)) {
            stateOutput.setIcon(warningImage);
            textColor =  Color.ORANGE.darker();
        } else if (diagnosticItem.getState().equals(HDXSeriesDiagnosticItem.State.UNKNOWN) || diagnosticItem.getState().equals(HDXSeriesDiagnosticItem.State.DISABLED)) {
            stateOutput.setIcon(unknownImage);
        } else {
            stateOutput.setIcon(okImage);
        }
        
        valueOutput.setForeground(textColor);
        unitOutput.setForeground(textColor);
        textOutput.setForeground(textColor);
        
        if(fullView) {
            // When the item reports allNonNumericValues, no parsing is tried and the graph is
            // hidden.
            if(diagnosticItem.allNonNumericValues()) {
                diagnoseVisualizer.setVisible(false);
                
            } else {
                double dLE = getCastValue(diagnosticItem.getLowError());
                double dLW = getCastValue(diagnosticItem.getLowWarning());
                double dHW = getCastValue(diagnosticItem.getHighWarning());
                double dHE = getCastValue(diagnosticItem.getHighError());
                double dCR = getCastValue(diagnosticItem.getValue());
                
                // A low error of 0 alongside a negative low warning would put the scale start
                // above the warning; for example LE "na" and LW "-5" give dLE 0 and dLW -5, so dLE
                // becomes -5.
                if(dLE == 0 && dLW < 0) {
                    dLE = dLW;
                }
                
                // Mirrors the low side: HW 0 with HE 80 makes dHW 80, so the high warning never
                // sits below the scale start.
                if(dHW == 0 && dHE > 0) {
                    dHW = dHE;
                }
                
                diagnoseVisualizer.setValues(dLE, dLW, dHW, dHE);
                diagnoseVisualizer.setCurrentValue(dCR);
                diagnoseVisualizer.setUnitDescription(diagnosticItem.getUnit());
                        
                diagnoseVisualizer.setVisible(true);
            }
        } else {
            diagnoseVisualizer.setVisible(false);
        }
    }
    
    /**
     * Maps "na", "failed" and the empty string (any case) to 0; any other text goes to
     * Double.parseDouble, which throws NumberFormatException if the text is not a number.
     */
    private double getCastValue(String data) {
        double tmp = -999.99d;
        
        if (data.equalsIgnoreCase("na") || data.equalsIgnoreCase("failed") || data.equalsIgnoreCase("")) {
            tmp = 0d;
        } else {
            tmp = Double.parseDouble(data);
        }
        
        return tmp;
    }
    
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        
        Color enableColor = Color.BLACK;
        
        // Disabling greys the text and shows the grey icon. Enabling only resets the text to black
        // and leaves the icon, so the state colours come back on the next update().
        if(!enabled) {
            enableColor = Color.GRAY;
            stateOutput.setIcon(unknownImage);
        }
        
        valueOutput.setForeground(enableColor);
        unitOutput.setForeground(enableColor);
        textOutput.setForeground(enableColor);
    }
}
