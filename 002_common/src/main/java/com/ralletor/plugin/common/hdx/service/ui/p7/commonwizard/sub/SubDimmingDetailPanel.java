/*
 * Shows a 0-255 lamp dimming slider in the shared sub-panel frame. refreshData disables the slider
 * and queues refreshDimmingValue on the event dispatch thread, which retrieves the value from the
 * device's lamp configuration, shows it and re-enables the slider. Moving the slider applies the
 * value to the device through doDimmingChanged, except while isRefreshingUI marks a refresh in
 * progress.
 */
package com.ralletor.plugin.common.hdx.service.ui.p7.commonwizard.sub;

import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.util.ui.BaseValueSlider;
import com.ralletor.util.ui.JValueSpinnerSlider;
import com.ralletor.util.ui.SliderAdjustmentListener;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class SubDimmingDetailPanel extends AbstractSubPanel {

    /**
     * True only while refreshDimmingValue loads the slider, so adjustments caused by that load are
     * not written back to the device.
     */
    private boolean isRefreshingUI;

    // Dimming
    private JPanel dimmingPanel;
    /**
     * Both are first built while the superclass constructor runs initContent; an initializer here
     * would null them afterwards, and getDimmingInput would then build a second slider that is not
     * in the panel.
     */
    private JValueSpinnerSlider dimmingInput;

    @Override
    String getTitle() {
        return "Dimming Detail";
    }

    @Override
    void initContent() {

        // Fill Main Container
        int row = 0;

            getContentPanel().add(getDimmingPanel(), new GridBagConstraints(0, ++row, 5, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
    }

    private JPanel getDimmingPanel() {
        if (dimmingPanel == null) {
            dimmingPanel = new JPanel(new GridBagLayout());
            dimmingPanel.setOpaque(false);

            JLabel dimmingLabel = new JLabel("Dimming");
            dimmingPanel.add(dimmingLabel, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
            dimmingPanel.add(getDimmingInput(), new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        }
        return dimmingPanel;
    }

    private JValueSpinnerSlider getDimmingInput() {
        if (dimmingInput == null) {
            dimmingInput = new JValueSpinnerSlider();
            dimmingInput.setMinimum(0);
            dimmingInput.setMaximum(255);
            // The slider stays disabled until a refresh has read a value.
            dimmingInput.setAdjustPolicy(1);
            dimmingInput.setMaximumSize(new Dimension(200, 26));

            dimmingInput.setPaintTicks(true, 50, 25);
            dimmingInput.setEnabled(false);

            dimmingInput.addAdjustmentListener(new SliderAdjustmentListener() {
                @Override
                public void sliderAdjusted(BaseValueSlider baseSlider, int value) {
                    doDimmingChanged();
                }
            });

            dimmingInput.setAdjustPolicy(0);
        }
        return dimmingInput;
    }

    private void doDimmingChanged() {

        if (!isRefreshingUI) {
            try {
                // Without a device or lamp configuration the move is dropped; a failed apply is
                // only logged, so the slider keeps showing the value that was not applied.
                if (device != null && device.getLampConfigurationDAO() != null) {
                    device.getLampConfigurationDAO().applyLampDimmingValue(getDimmingInput().getValue());
                }
            }
            catch (ApplyException e) {
                getLogger().debug("Could not set dimming value");
            }

        }
    }

    private void refreshDimmingValue() {
        isRefreshingUI = true;
        // With no device the slider stays disabled, as refreshData left it.
        if (device != null) {
            try {
                // Pulls the dimming value from the hardware into the DAO before reading it, so the
                // slider shows what the device reports.
                ApplyFactory.getInstance().retrieve(device.getLampConfigurationDAO(), "dimming.value");

                int tmpDimmingValue = device.getLampConfigurationDAO().getLampDimmingValue();
                getDimmingInput().setValue(tmpDimmingValue);

                getDimmingInput().setEnabled(true);
            }
            catch (Exception e) {
                // Any failure, including a missing lamp configuration, shows 0 and leaves the
                // slider disabled.
                getLogger().error("Could not retrieve lampConfig data.", e);
                getDimmingInput().setValue(0);
                getDimmingInput().setEnabled(false);
            }
        }

        isRefreshingUI = false;
    }

    @Override
    public void refreshData() {
        if (showDetail.isSelected()) {
            // Disabled before queuing so the old value cannot be moved until the read finishes;
            // nothing happens while Show is unticked.
            getDimmingInput().setEnabled(false);

            Thread refresh = new Thread() {
                @Override
                public void run() {
                    // refreshDimmingValue enables the slider only after a value was read.
                    refreshDimmingValue();
                }
            };
            SwingUtilities.invokeLater(refresh);
        }	
    }
}
