/*
 * Shows the projector blanking editor in the shared sub-panel frame. initContent builds one
 * SubHDXSeriesBlankingComponent while no device is set yet. Each refreshData disables it, loads
 * the selected device's resolution and hardware values into it and then enables it again.
 */
package com.ralletor.plugin.common.hdx.service.ui.p7.commonwizard.sub;

import com.ralletor.plugin.common.hdx.service.ui.p7.commonwizard.sub.ui.SubHDXSeriesBlankingComponent;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class SubBlanking2Panel extends AbstractSubPanel {

    /**
     * Assigned by initContent during the superclass constructor; it has no initializer, which
     * would reset it to null after that call.
     */
    private SubHDXSeriesBlankingComponent blankingComponent;

    @Override
    String getTitle() {
        return "Blanking";
    }

    @Override
    void initContent() {

        int row = 0;
        getContentPanel().add(getHDXSeriesBlankingManipulationPanel(), new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Construct this component for the UI
     * @return the blanking component
     */
    private JComponent getHDXSeriesBlankingManipulationPanel() {
        blankingComponent = new SubHDXSeriesBlankingComponent(device, false);
        return blankingComponent;
    }

    @Override
    public void refreshData() {
        if (showDetail.isSelected()) {
            blankingComponent.setUIEnabled(false);
            blankingComponent.setEnabled(false);
            // The Thread is never started: invokeLater calls its run on the event dispatch thread
            // after pending events. A device that is null by then leaves the component disabled.
            Thread refresh = new Thread() {
                @Override
                public void run() {
                    if (device == null) {
                        return;
                    }
                    blankingComponent.setMaximumResolution((int) device.getProjectorResolution().getWidth(), (int) device.getProjectorResolution().getHeight());
                    blankingComponent.setProjector(device);
                    blankingComponent.refreshFromHardware();
                    blankingComponent.refreshUI();
                    blankingComponent.setUIEnabled(true);
                    blankingComponent.setEnabled(true);
                }
            };
            SwingUtilities.invokeLater(refresh);
        }
    }
}
