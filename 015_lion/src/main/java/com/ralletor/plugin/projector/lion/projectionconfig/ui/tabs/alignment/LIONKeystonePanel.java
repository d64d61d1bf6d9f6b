/*
 * Shows a slider that adjusts the vertical keystone correction, next to a DMD preview panel, and
 * keeps both in step with a LIONAlignmentDataObject. A slider adjustment is range-checked against
 * the DAO's vertical minimum and maximum, applied through the DAO under a wait cursor, and then
 * refreshUI reloads the stored value into the slider and preview. The refreshingUI flag is shared
 * between refreshUI and the adjustment handler, so values pushed into the slider during a refresh
 * are not applied back to the projector. refreshFromHardware only reads the value into the DAO;
 * refreshUI has to follow for the widgets to show it.
 */
package com.ralletor.plugin.projector.lion.projectionconfig.ui.tabs.alignment;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.lion.dao.LIONAlignmentDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject.KeystoneCorrection;
import com.ralletor.ptoolset.core.ui.aligment.KeystoneSlider;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;
import com.ralletor.util.ui.BaseValueSlider;
import com.ralletor.util.ui.SliderAdjustmentListener;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Panel to place the vertical {@link KeystoneSlider} next to its DMD preview.
 */
public class LIONKeystonePanel extends AbstractToolsetPanel {
    
    /**
     * Created lazily by getVerticalKeystoneSlider; most code goes through that getter, but cleanUp
     * and resetValues read the field directly and so need initUI to have run first.
     */
    private KeystoneSlider                      verticalKeystoneSlider;

    private LIONKeystoneDMDPanel                keystoneDMDPanelVertical;

    private JPanel                              keystonePanelVertical;

    private LIONAlignmentDataObject             alignmentDAO;

    /**
     * True only while refreshUI writes DAO values into the widgets; doKeystoneVerticalChanged
     * returns early while it is set.
     */
    private boolean                             refreshingUI;

    public LIONKeystonePanel(LIONAlignmentDataObject alignmentDAO) {
        super();
        this.alignmentDAO = alignmentDAO;
        // initUI must run before refreshUI, because refreshUI calls keystoneDMDPanelVertical,
        // which is only created inside createVerticalKeystonePanel.
        initUI();
        refreshUI();
    }

    protected void initUI() {

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(createVerticalKeystonePanel());

    }

    private JPanel createVerticalKeystonePanel() {
        keystonePanelVertical = new JPanel();
        keystonePanelVertical.setOpaque(false);
        keystonePanelVertical.setLayout(new GridBagLayout());

        keystonePanelVertical.setBorder(new TitledBorder(
                Translator.tr_nc("Vertical keystone correction", new String[0])));

        keystoneDMDPanelVertical = new LIONKeystoneDMDPanel(alignmentDAO,
                0.04f, KeystoneCorrection.Vertical);

        // The pre-increment puts the slider in grid row 1, and the preview reuses the same row
        // value, so both sit side by side in column 0 and column 1.
        int row = 0;
        keystonePanelVertical
                .add(getVerticalKeystoneSlider(), new GridBagConstraints(0,
                        ++row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                        GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // The 20 pixel left inset keeps the preview apart from the slider.
        keystonePanelVertical.add(keystoneDMDPanelVertical,
                new GridBagConstraints(1, row, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        new Insets(0, 20, 0, 0), 0, 0));

        return keystonePanelVertical;
    }

    /**
     * @return the vertical keystone slider
     */
    private KeystoneSlider getVerticalKeystoneSlider() {

        if (verticalKeystoneSlider == null) {
            verticalKeystoneSlider = new KeystoneSlider(alignmentDAO,
                    KeystoneCorrection.Vertical);
            verticalKeystoneSlider.setSliderLabelsVisible(true); // display
                                                                 // labels under
                                                                 // tickmarks.
            verticalKeystoneSlider.setLabelVisible(false);
            verticalKeystoneSlider.setAdjustPolicy(1);
            // With these spacings, minor ticks fall every 10 units and labelled major ticks every
            // 60, for example at -60, 0 and 60.
            verticalKeystoneSlider.getSlider().setMajorTickSpacing(60);
            verticalKeystoneSlider.getSlider().setMinorTickSpacing(10);
            verticalKeystoneSlider
                    .addAdjustmentListener(new SliderAdjustmentListener() {
                        @Override
                        public void sliderAdjusted(BaseValueSlider slider,
                                int value) {
                            // Every user or programmatic adjustment arrives here with the slider's
                            // new integer value.
                            doKeystoneVerticalChanged(value);
                        }
                    });
        }

        return verticalKeystoneSlider;
    }

    /**
     * handle that the keystone has been changed. Pass the new value to the
     * hardware etc.
     * 
     */
    private void doKeystoneVerticalChanged(int newVerticalValue) {

        // avoid side effects on UI refresh
        if (refreshingUI) {
            return;
        }

        // check if we are in a weird state
        if (newVerticalValue > alignmentDAO
                .getKeystoneMaxValue(KeystoneCorrection.Vertical)
                || newVerticalValue < alignmentDAO
                        .getKeystoneMinValue(KeystoneCorrection.Vertical)) {
            // For example, with a DAO maximum of 100 and a value of 120, the value is logged and
            // refreshUI moves the slider back to the stored keystone without applying anything.
            getLogger().debug("Keystone value '" + newVerticalValue
                    + "' is not supported.");
            refreshUI();
            return;
        }

        // setting the keystone is done into a try/catch/finally block. This
        // ensures that the cursor is reset to DEFAULT_CURSOR although there
        // were any errors when appyling the keystone
        Framework.getParentFrame().setCursor(
                new Cursor(Cursor.WAIT_CURSOR));
        try {
            alignmentDAO.applyKeyStone(KeystoneCorrection.Vertical,
                    newVerticalValue);
        } catch (ApplyException e) {
            // After a failed apply, the refreshUI below still reloads whatever value the DAO now
            // holds.
            getLogger().error("Error while setting VER keystone.");
        } finally {
            Framework.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }

        refreshUI();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Goes through the getter so the slider exists even if this runs before it was created;
        // the preview field, however, has to be set already.
        getVerticalKeystoneSlider().setEnabled(enabled);
        keystoneDMDPanelVertical.setEnabled(enabled);
    }

    public void refreshUI() {
        refreshingUI = true;
        // Reads the DAO's current vertical keystone, which applyKeyStone or refreshFromHardware
        // may have changed.
        final int val = alignmentDAO
                .getKeystone(KeystoneCorrection.Vertical);
        getVerticalKeystoneSlider().setValue(val);
        keystoneDMDPanelVertical.refreshUI();
        refreshingUI = false;
    }

    public void refreshFromHardware() {

        try {
            // Pulls the "keystone.ver" value from the device into alignmentDAO; the slider and
            // preview stay unchanged until refreshUI runs.
            ApplyFactory.getInstance().retrieve(alignmentDAO, "keystone.ver");
        } catch (Exception e) {
            getLogger().error("Error getting VER keystone value.", e);
        }
    }

    public void cleanUp() {
        keystoneDMDPanelVertical.cleanUp();
        verticalKeystoneSlider.cleanUp();
    }

    public void resetValues() {
        // refreshingUI is not set here, so if setValue notifies the adjustment listener, the 0
        // passes through doKeystoneVerticalChanged like a user change.
        verticalKeystoneSlider.setValue(0);
    }
}
