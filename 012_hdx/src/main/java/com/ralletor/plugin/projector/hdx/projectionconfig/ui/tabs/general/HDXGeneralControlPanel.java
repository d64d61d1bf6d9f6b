/*
 * Assembles the HDX general control panel from an HDX-series basic control panel and an HDX
 * pattern selection panel. Both are created lazily, and their button events are forwarded to the
 * inherited controlChanged and patternChanged handlers. refreshUI gates the pattern panel on
 * secondary selection and standby. refreshFromHardware reads both sub-panels and then retrieves
 * the standby state, the active file and type of every input, and the serial number.
 */
package com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.general;

import com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.general.AbstractGeneralControlPanel;
import com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.general.WakeUpListener;
import com.ralletor.plugin.common.hdx.projectionconfig.ui.tabs.general.HDXSeriesBasicControlPanel;
import com.ralletor.plugin.projector.hdx.dao.HDXProjectorDataObject;
import com.ralletor.ptoolset.config.ui.control.ProjectorBasicControlPanel;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.ui.pattern.AbstractPatternPanel;
import com.ralletor.ptoolset.core.ui.pattern.ControlButtonSelectionListener;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.desktop.CoreDesktop;

/**
 * General control panel for HDX projector.<br>
 * <ul>
 * <li>Projector basic control</li>
 * <li>Pattern selection</li>
 * </ul>
 * 
 */
public class HDXGeneralControlPanel extends AbstractGeneralControlPanel {

    /** The default serial version UID. */
    private static final long serialVersionUID = -6706989772324497320L;

    /**
     * Constructor.
     * 
     * @param hdxDAO
     *            the DataObject
     */
    public HDXGeneralControlPanel(HDXProjectorDataObject hdxDAO) {
        // The DAO passed in is what the inherited projector field refers to, and the sub-panels
        // are built from that field.
        super(hdxDAO);
    }

    /**
     * Set wake up Listener.
     * 
     * @param wakeUpListener
     *            wake up Listener
     */
    public void setWakeUpListener(WakeUpListener wakeUpListener) {
        ((HDXSeriesBasicControlPanel) getProjectorBasicControlPanel()).setWakeUpListener(wakeUpListener);
    }

    /**
     * Getter for the basic control panel, created on first use.
     * 
     * @return the basic control panel
     */
    protected ProjectorBasicControlPanel getProjectorBasicControlPanel() {
        // Built only on the first call. The listener and progress settings are therefore
        // registered once, however often the getter runs.
        if (projectorControlPanel == null) {
            projectorControlPanel = new HDXSeriesBasicControlPanel(projector);

            // Button changes in the basic control panel are forwarded to the inherited
            // controlChanged handler with the button's source ID.
            projectorControlPanel.addListener(new ControlButtonSelectionListener() {
                public void onButtonChanged(String source_ID) {
                    controlChanged(source_ID);
                }
            });

            // The two calls pass matching flag pairs, true/true and then false/false, and both are
            // made once at creation.
            projectorControlPanel.setProgressEnabledWhenApplyingLamp(true, true);
            projectorControlPanel.setProgressEnabledWhenApplyingLamp(false, false);
        }

        return projectorControlPanel;
    }

    /**
     * Getter for the pattern selection panel, created on first use.
     * 
     * @return the pattern selection panel
     */
    public AbstractPatternPanel getPatternSelectionPanel() {
        if (patternSelectionPanel == null) {
            // The second constructor argument is false for this panel, and its button events go to
            // the inherited patternChanged handler.
            patternSelectionPanel = new HDXPatternSelectionPanel(projector, false);
            patternSelectionPanel.addListener(new ControlButtonSelectionListener() {
                public void onButtonChanged(String source_ID) {
                    patternChanged(source_ID);
                }
            });
        }
        return patternSelectionPanel;
    }

    @Override
    public void refreshUI() {

        super.refreshUI();

        // With secondary objects selected, the pattern panel is disabled and not refreshed.
        // Otherwise it is enabled only outside standby and then refreshed.
        if (CoreDesktop.getInstance().getSecondarySelectedDataObjects().size() > 0) {
            getPatternSelectionPanel().setEnabled(false);
        } else {
            getPatternSelectionPanel().setEnabled(!projector.isDeviceInStandby());
            getPatternSelectionPanel().refreshUI();
        }

    }

    /**
     * Refresh the panels and the projector data from hardware.
     */
    public synchronized void refreshFromHardware() {
        // Synchronized, so overlapping refreshes run one after another instead of mixing their
        // reads.
        getPatternSelectionPanel().refreshFromHardware();
        getProjectorBasicControlPanel().refreshFromHardware();

        // Standby state.
        try {
            // Each property group has its own try block, so a failed standby read does not stop
            // the input and serial reads that follow.
            ApplyFactory.getInstance().retrieve(projector, "standby");
        } catch (Exception e) {
            getLogger().debug("Failed to retrieve 'standby' data.");
        }

        // Active file of each input.
        try {
            // The loop sits inside the try block, so a failure on one input skips the remaining
            // inputs for this property. The next property loop starts again from the first input.
            for (ProjectorInputDataObject input : projector.getAllInputs()) {
                ApplyFactory.getInstance().retrieve(input, "input.active.file");
            }
        } catch (Exception e) {
            getLogger().debug("Failed to retrieve 'input.active.file' data.");
        }

        // Type of each input.
        try {
            for (ProjectorInputDataObject input : projector.getAllInputs()) {
                ApplyFactory.getInstance().retrieve(input, "input.type");
            }
        } catch (Exception e) {
            getLogger().debug("Failed to retrieve 'input.type' data.");
        }

        // Device serial number
        try {
            // A failed serial number read is only logged at debug level.
            ApplyFactory.getInstance().retrieve(projector, "serial");
        } catch (Exception e) {
            getLogger().debug("Failed to retrieve 'serial' data.");
        }
    }
}
