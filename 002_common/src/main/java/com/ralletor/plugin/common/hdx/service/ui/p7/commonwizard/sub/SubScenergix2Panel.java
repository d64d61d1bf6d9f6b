/*
 * Shows a scenergix editing component beside a "Smart" button for one selected device. refreshData
 * disables the controls and reads the hardware on a background thread, then redraws and re-enables
 * them on the event dispatch thread. The Smart button looks up the devices that share the selected
 * device's "in.group" setting in the list given to setAllDevices. It copies the selected device's
 * right value as the right value of every group member except the last, and as the left value of
 * every member except the first. setAllDevices must be called before Smart is pressed, because the
 * device list is read without a null check.
 */
package com.ralletor.plugin.common.hdx.service.ui.p7.commonwizard.sub;

import com.ralletor.plugin.common.hdx.service.ui.p7.commonwizard.sub.ui.SubHDXSeriesScenergixComponent;
import com.ralletor.ptoolset.core.data.dao.AbstractLCDProjectorDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Scenergix sub panel. Overrides the required methods in {@link AbstractSubPanel}.
 * 
 */
public class SubScenergix2Panel extends AbstractSubPanel {

    private SubHDXSeriesScenergixComponent scenergixComponent;
    private JPanel smartApplyPanel;
    private JButton smartWhiteRight;
    private List<AbstractLCDProjectorDataObject> devices;

    @Override
    String getTitle() {
        return "Scenergix";
    }

    @Override
    void initContent() {
        // int representing the row on the screen. used to add elements to the panel dynamically.
        int row = 0;

        // This method should setup the panels
        getContentPanel().add(getHDXSeriesScenergixManipulationPanel(),
                new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0,
                        0));
        // Column 1 of the same row, so the button panel sits to the right of the scenergix
        // component.
        getContentPanel().add(getSmartApplyPanel(),
                new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0,
                        0));

    }

    private JComponent getHDXSeriesScenergixManipulationPanel() {
        // A new component is built on each call from the device held at that moment; it is not
        // cached like the button panel.
        this.scenergixComponent = new SubHDXSeriesScenergixComponent(this.device, true);

        return this.scenergixComponent;
    }

    private JPanel getSmartApplyPanel() {
        if (this.smartApplyPanel == null) {
            this.smartApplyPanel = new JPanel(new GridBagLayout());

            this.smartApplyPanel.setOpaque(false);

            Dimension dim = new Dimension(70, 25);

            this.smartWhiteRight = new JButton("Smart");
            this.smartWhiteRight.setToolTipText("Smart apply the scenergix values for devices in same group");
            this.smartWhiteRight.setPreferredSize(dim);
            this.smartWhiteRight.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    doSmartWhiteRight();
                }
            });

            int row = 0;
            // The 44 pixel top inset moves the button down inside its panel.
            this.smartApplyPanel.add(this.smartWhiteRight, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(44, 0, 0, 0), 0, 0));
            
        }
        return this.smartApplyPanel;
    }

    private void doSmartWhiteRight() {
        // A null or empty group skips all applying and only logs.
        String selectedGroup = this.device.getSetting("in.group");
        if (selectedGroup != null && selectedGroup.length() != 0) {
            List<AbstractLCDProjectorDataObject> groupDevices = new ArrayList<>();
            // Devices are kept in list order, and that order decides which member is first and
            // which is last.
            for (AbstractLCDProjectorDataObject tmp : this.devices) {
                String checkGroup = tmp.getSetting("in.group");
                if (checkGroup != null) {
                    if (checkGroup.equals(selectedGroup)) {
                        groupDevices.add(tmp);
                    }
                }
            }
            // A group of one is treated as having no other members, and nothing is applied.
            if (groupDevices.size() == 1) {
                getLogger().debug(">>>>> No others in group '" + selectedGroup + "'");
            } else {
                getLogger().debug(">>>>> Detected " + groupDevices.size() + " in group '" + selectedGroup + "'");

                // Both values come from the selected device's right setting, so the left pass
                // writes the same number.
                int valueRight = this.device.getAlignmentDAO().getScenergixRight();
                int valueLeft = valueRight;

                // APPLY RIGHT PART

                int counter = 0;
                // Example with A, B and C in the group: A and B get the right value, and B and C
                // get the left value in the next loop. Every member, the last included, has force
                // apply set and scenergix enabled in this loop.
                for (AbstractLCDProjectorDataObject applyRight : groupDevices) {
                    applyRight.getAlignmentDAO().setForceApply(true);
                    enableScenergic(applyRight);

                    // Skip last one
                    if (counter < (groupDevices.size() - 1)) {
                        if (applyRight.isDeviceConnectionOK()) {
                            getLogger().debug(">>>>> Apply WL RIGHT of '" + valueRight + "' for " + applyRight);
                            try {
                                // A failed write is logged and the loop moves on to the next
                                // device.
                                applyRight.getAlignmentDAO().applyScenergixRight(valueRight);
                            } catch (Exception e) {
                                getLogger().debug("Could not apply value to " + applyRight);
                            }
                        } else {
                            getLogger().debug(">>>>> Apply WL RIGHT : CONN NOK for " + applyRight);
                        }
                    }
                    counter++;
                }

                // APPLY LEFT PART

                counter = 0;
                // This pass does not enable scenergix again; it relies on the right pass having
                // done so for each member.
                for (AbstractLCDProjectorDataObject applyLeft : groupDevices) {
                    // Skip first one
                    if (counter > 0) {
                        if (applyLeft.isDeviceConnectionOK()) {
                            getLogger().debug(">>>>> Apply WL LEFT of '" + valueLeft + "' for " + applyLeft);
                            try {
                                applyLeft.getAlignmentDAO().applyScenergixLeft(valueRight);
                            } catch (Exception e) {
                                getLogger().debug("Could not apply value to " + applyLeft);
                            }
                        } else {
                            getLogger().debug(">>>>> Apply WL LEFT : CONN NOK for " + applyLeft);
                        }
                    }
                    counter++;
                }

            }
        } else {
            getLogger().debug(">>>>> No Group assigned");
        }

    }

    /**
     * Reads the status from the device first, so getScenergixStatus reflects the hardware and not
     * a stale value. For example, a status of 10 writes 0x09 and a status of 3 writes 0x01. Any
     * exception is logged and swallowed.
     */
    private void enableScenergic(AbstractLCDProjectorDataObject tmp) {
        try {
            ApplyFactory.getInstance().retrieve(tmp.getAlignmentDAO(), "scenergix.status");
            // retrieve scenergix status
            int status = tmp.getAlignmentDAO().getScenergixStatus();
            // status of 8 or higher means data doubling is on
            if (status >= 8) {
                getLogger().debug("Data doubling ON");
                tmp.getAlignmentDAO().applyScenergixStatus(0x09);
            } else {
                getLogger().debug("Data doubling OFF");
                tmp.getAlignmentDAO().applyScenergixStatus(0x01);
            }
        } catch (Exception e) {
            // fail quietly.
            getLogger().debug("Failed to set scenergix status.");

        }
    }

    /**
     * Does nothing unless the detail toggle is selected.
     */
    @Override
    public void refreshData() {
        // don't allow clicking around until it's done refreshing.
        if (this.showDetail.isSelected()) {
            // The component and the Smart button stay disabled until the refresh finishes on the
            // event dispatch thread.
            this.scenergixComponent.setUIEnabled(false);
            this.scenergixComponent.setEnabled(false);
            this.smartWhiteRight.setEnabled(false);
            
            // The hardware is read on this thread; the UI is redrawn on the event dispatch thread.
            Thread refresh = new Thread() {
                @Override
                public void run() {
                    // The resolution width and height are cast to int, so any fractional part is
                    // dropped.
                    scenergixComponent.setMaximumResolution((int) device.getProjectorResolution().getWidth(), (int) device.getProjectorResolution().getHeight());
                    scenergixComponent.setProjector(device);
                    scenergixComponent.refreshFromHardware();

                    // All Swing updates run on the event dispatch thread after the hardware read
                    // is complete.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            scenergixComponent.refreshUI();
                            scenergixComponent.setUIEnabled(true);
                            scenergixComponent.setEnabled(true);
                            smartWhiteRight.setEnabled(true);
                        }
                    });
                }
            };
            refresh.start();
        }
    }

    /**
     * Stores the caller's list reference and does not copy it.
     */
    @Override
    public void setAllDevices(List<AbstractLCDProjectorDataObject> devices) {
        // list of all devices for use. Use to get some more context to the smart stuff
        this.devices = devices;
    }

}
