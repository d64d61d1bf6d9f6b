package com.ralletor.plugin.projector.slm.diagnostics.ui;

import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.TitledBorder;

public class BorderFactory {

    public BorderFactory() {
    }

    /**
     * Apply border.
     * 
     * @param component
     *        the component
     * @param borderText
     *        the border text
     */
    public static void applyBorder(JComponent component, String borderText) {

        // A null component is rejected at once, while a null text removes any existing border.
        if (component == null) {
            throw new IllegalArgumentException("The component should not be null.");
        }
        if (borderText == null) {
            component.setBorder(null);
        } else {
            TitledBorder border = new TitledBorder(borderText);
            
            // Only the family of the default label font is kept; the title is always bold at size
            // 12, e.g. "Dialog" becomes Dialog Bold 12.
            Font f = new JLabel().getFont();
            // Fixed bold title font based on the default label font.
            Font borderFont = new Font(f.getFontName(), Font.BOLD, 12);
            border.setTitleFont(borderFont);
            
            component.setBorder(border);
        }

    }

}
