package com.ralletor.ptoolset.config.ui.align;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;
import com.ralletor.util.ui.cleanable.Cleaner;

import java.awt.FlowLayout;

import javax.swing.JCheckBox;
import javax.swing.border.TitledBorder;

/**
 * Chooses which colours (red, green, blue) the projector shows, for example to align one colour
 * at a time. The selection is a bit mask: red = 1, green = 2, blue = 4 (7 = all, white).
 */
public class ColorSelectionPanel extends AbstractToolsetPanel {

    private static final long serialVersionUID = 1L;
    private static final Translator translator = Translator.getInstanceFor(ColorSelectionPanel.class);
    private static final int ALL = 7;

    private AbstractProjectorDataObject projector;
    private final JCheckBox[] colors = new JCheckBox[3];
    private boolean refreshingUI;

    public ColorSelectionPanel(AbstractProjectorDataObject projector) {
        this.projector = projector;
        initUI();
    }

    @Override
    protected void initUI() {
        setLayout(new FlowLayout(FlowLayout.LEFT, 15, 5));
        setOpaque(false);
        setBorder(new TitledBorder(translator.translate("Color selection")));
        String[] names = { "Red", "Green", "Blue" };
        for (int i = 0; i < colors.length; i++) {
            // Check box i stands for bit 1 << i (red 1, green 2, blue 4), the same bits that
            // getMask and refreshUI use.
            final int bit = 1 << i;
            colors[i] = new JCheckBox(translator.translate(names[i]), true);
            colors[i].setOpaque(false);
            colors[i].addActionListener(e -> onColorChanged(bit));
            add(colors[i]);
        }
    }

    public void setProjector(AbstractProjectorDataObject projector) {
        this.projector = projector;
    }

    private int getMask() {
        int mask = 0;
        for (int i = 0; i < colors.length; i++) {
            if (colors[i].isSelected()) {
                mask |= 1 << i;
            }
        }
        return mask;
    }

    /** Applies the new selection; the last colour shown cannot be switched off. */
    private void onColorChanged(int bit) {
        // Skips changes made while the boxes are being set from code.
        if (refreshingUI) {
            return;
        }
        int mask = getMask();
        if (mask == 0) {
            refreshingUI = true;
            // Clearing the last box would give mask 0, no colour at all; the box just cleared is
            // ticked again and nothing is sent. numberOfTrailingZeros turns the bit back into its
            // index (4 gives 2).
            colors[Integer.numberOfTrailingZeros(bit)].setSelected(true);
            refreshingUI = false;
            return;
        }
        ProjectorAlignmentDataObject alignDAO = projector.getAlignmentDAO();
        try {
            // Force apply is set only around this call and cleared in finally, even when applying
            // throws.
            alignDAO.setForceApply(true);
            alignDAO.applyDisplayColor(mask);
        } catch (Exception e) {
            getLogger().error("Failed to apply color selection: " + e.getMessage(), e);
        } finally {
            alignDAO.setForceApply(false);
        }
    }

    public void refreshFromHardware() {
        try {
            ApplyFactory.getInstance().retrieve(projector.getAlignmentDAO(), "color.selection");
        } catch (Exception e) {
            // A failed read is only logged at debug level; refreshUI then shows the value the
            // projector object already holds.
            getLogger().debug("Failed to retrieve color selection: " + e.getMessage());
        }
    }

    public void refreshUI() {
        // Only the three low bits count; a stored 0 shows as all colours (7), since a selection
        // with no colour is never offered.
        int mask = projector.getAlignmentDAO().getDisplayColor() & ALL;
        if (mask == 0) {
            mask = ALL;
        }
        refreshingUI = true;
        for (int i = 0; i < colors.length; i++) {
            colors[i].setSelected((mask & (1 << i)) != 0);
        }
        refreshingUI = false;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (JCheckBox box : colors) {
            box.setEnabled(enabled);
        }
    }

    public void cleanUp() {
        Cleaner.cleanUp(this, false);
    }
}
