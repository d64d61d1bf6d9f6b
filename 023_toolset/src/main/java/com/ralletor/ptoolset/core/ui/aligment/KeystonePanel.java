package com.ralletor.ptoolset.core.ui.aligment;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject.KeystoneCorrection;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;
import com.ralletor.util.ui.BaseValueSlider;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * The keystone corrections (horizontal, vertical) a projector supports, each applied as its slider
 * moves and shown once read from the projector.
 */
public class KeystonePanel extends AbstractToolsetPanel {

    private static final long serialVersionUID = 1L;

    private static final Translator TR = Translator.getInstanceFor(KeystonePanel.class);

    private ProjectorAlignmentDataObject alignment;
    private final List<KeystoneSlider> sliders = new ArrayList<KeystoneSlider>();
    private boolean refreshingUI;

    public KeystonePanel(ProjectorAlignmentDataObject alignment) {
        this.alignment = alignment;
        initUI();
    }

    @Override
    protected void initUI() {
        setLayout(new GridBagLayout());
        setOpaque(false);
        setBorder(new TitledBorder(TR.translate("Keystone")));
        int row = 0;
        // Only supported corrections get a slider and a row, so the rows have no gaps.
        for (KeystoneCorrection c : KeystoneCorrection.values()) {
            if (alignment.supportsKeystoneCorrection(c)) {
                // The slider is final so the listener lambda can capture it.
                final KeystoneSlider s = new KeystoneSlider(alignment, c);
                s.setAdjustPolicy(BaseValueSlider.ADJUST_ON_RELEASE);
                s.addAdjustmentListener((slider, value) -> doChanged(s.getCorrection(), value));
                sliders.add(s);
                add(new JLabel(TR.translate(c.name())), new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 0, 0));
                add(s, new GridBagConstraints(1, row++, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 5), 0, 0));
            }
        }
        // With no supported correction only this label shows, and the loops below run over an
        // empty list.
        if (sliders.isEmpty()) {
            add(new JLabel(TR.translate("No keystone correction")));
        }
    }

    private void doChanged(KeystoneCorrection c, int value) {
        // refreshUI sets the flag while it shows values read from the projector, so those values
        // are not applied back.
        if (!refreshingUI) {
            try {
                alignment.applyKeyStone(c, value);
            } catch (Exception e) {
                getLogger().error("Could not apply the keystone.", e);
            }
        }
    }

    /** Shows the keystone of another projector (of the same type). */
    public void setProjector(AbstractProjectorDataObject projector) {
        // The sliders keep the corrections and ranges of the first data object and are not
        // rebuilt.
        this.alignment = projector.getAlignmentDAO();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (KeystoneSlider s : sliders) {
            s.setEnabled(enabled);
        }
    }

    @Override
    public void refreshFromHardware() {
        for (KeystoneSlider s : sliders) {
            try {
                // Horizontal reads the horizontal setting; any other correction reads the vertical
                // one.
                ApplyFactory.getInstance().retrieve(alignment, KeystoneCorrection.Horizontal.equals(s.getCorrection())
                        ? ProjectorAlignmentDataObject.SETTING_KEYSTONE_HORIZONTAL : ProjectorAlignmentDataObject.SETTING_KEYSTONE_VERTICAL);
            } catch (Exception e) {
                getLogger().debug("Could not read the keystone: " + e.getMessage());
            }
        }
        // Queues the display update onto the Swing event thread.
        SwingUtilities.invokeLater(this::refreshUI);
    }

    @Override
    public void refreshUI() {
        // The flag is set only while the loop runs, so doChanged ignores adjustments fired during
        // it.
        refreshingUI = true;
        for (KeystoneSlider s : sliders) {
            s.setValue(alignment.getKeystone(s.getCorrection()));
        }
        refreshingUI = false;
    }

    @Override
    public void cleanUp() {
        for (KeystoneSlider s : sliders) {
            s.cleanUp();
        }
    }
}
