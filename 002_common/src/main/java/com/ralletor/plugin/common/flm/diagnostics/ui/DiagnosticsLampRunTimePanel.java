/*
 * Wraps a LampRunTimePanel and fills it from the diagnostics data object passed in. refreshUI
 * reads the actual and remaining lamp runtime and the strike count from that object.
 * refreshFromHardware only asks the apply layer to retrieve into it, so new values appear on
 * screen only after a later refreshUI call.
 */
package com.ralletor.plugin.common.flm.diagnostics.ui;

import com.ralletor.ptoolset.core.data.dao.AbstractDiagnosticsDataObject;
import com.ralletor.ptoolset.core.ui.lamps.LampRunTimePanel;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;

/**
 * Shows the lamp runtime and strike count from the diagnostics data.
 * 
 * @see LampRunTimePanel
 */
public class DiagnosticsLampRunTimePanel extends AbstractToolsetPanel
{
    private static final long serialVersionUID = 1935980308522429959L;

    /**
     * Held by reference; refreshUI shows whatever values this object holds at the time of the
     * call.
     */
    private AbstractDiagnosticsDataObject diagDAO;

    /**
     * Panel displaying the lamp runtime and strikes
     */
    private LampRunTimePanel lampRuntimePanel;

    /**
     * Constructor
     */
    public DiagnosticsLampRunTimePanel(AbstractDiagnosticsDataObject diagDAO)
    {
        this.diagDAO = diagDAO;
        initUI();
    }

    /**
     * Method to init the ui
     */
    protected void initUI()
    {
        lampRuntimePanel = new LampRunTimePanel();

        add(lampRuntimePanel);
    }

    public void refreshFromHardware()
    {
        try
        {
            // Any exception is caught and logged here, and nothing is rethrown to the caller.
            ApplyFactory.getInstance().retrieve(diagDAO);
        }
        catch (Exception e)
        {
            getLogger().error("Could not retrieve diagnostics.", e);
        }
    }

    @Override
    public void refreshUI()
    {
		// Actual and remaining runtime are read as integers and passed together in one call.
		lampRuntimePanel.setLampRuntime(diagDAO.getSettingAsInt(AbstractDiagnosticsDataObject.DIAGNOSTICS_STATUS_LRT_ACTUAL),
									    diagDAO.getSettingAsInt(AbstractDiagnosticsDataObject.DIAGNOSTICS_STATUS_LRT_REMAINING));

		lampRuntimePanel.setLampStrikes(diagDAO.getSettingAsInt(AbstractDiagnosticsDataObject.DIAGNOSTICS_STATUS_STRIKES));
    }

    public void cleanUp()
    {
        lampRuntimePanel.cleanUp();
    }
}
