package com.ralletor.util.ui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * Panel of entries: components added without constraints are laid out in pairs, a label in the
 * left column and its input, stretched, in the right column.
 */
public class ToolsetEntryPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    public ToolsetEntryPanel() {
        super(new GridBagLayout());
    }

    @Override
    protected void addImpl(Component comp, Object constraints, int index) {
        if (constraints == null && getLayout() instanceof GridBagLayout) {
            // The position comes from the component count. An even count is a label in column 0
            // and an odd count an input in column 1, in row n/2: the fifth component (n = 4) is
            // the label of row 2. A component added with constraints still counts, so it shifts
            // the pairing. The index does not affect placement.
            int n = getComponentCount();
            boolean label = n % 2 == 0;
            constraints = new GridBagConstraints(label ? 0 : 1, n / 2, 1, 1, label ? 0 : 1, 0,
                    GridBagConstraints.WEST, label ? GridBagConstraints.NONE : GridBagConstraints.HORIZONTAL,
                    new Insets(2, label ? 5 : 10, 2, 5), 0, 0);
        }
        super.addImpl(comp, constraints, index);
    }
}
