/*
 * Supplies the DML general tab by hiding the inherited overview panel and lazily creating the
 * pattern selection panel and a DMLControlPanel for the projector. Each control-button change on
 * the control panel is forwarded to the inherited controlChanged with its source identifier.
 */
package com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.general;

import com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.general.AbstractGeneralControlPanel;
import com.ralletor.plugin.projector.dml.dao.DMLDataObject;
import com.ralletor.plugin.projector.dml.projectionconfig.ui.PatternSelectionPanel;
import com.ralletor.ptoolset.config.ui.control.ProjectorBasicControlPanel;
import com.ralletor.ptoolset.core.ui.pattern.AbstractPatternPanel;
import com.ralletor.ptoolset.core.ui.pattern.ControlButtonSelectionListener;

public class DMLGeneralControlPanel extends AbstractGeneralControlPanel
{

    private static final long serialVersionUID = 4452662315032268867L;

    /**
     * default constructor
     */
    public DMLGeneralControlPanel(DMLDataObject dao)
    {
        super(dao);
        // Hidden right after the inherited constructor has run, so the overview part is not shown
        // on this tab.
        this.getOverviewPanel().setVisible(false);
    }

    protected AbstractPatternPanel getPatternSelectionPanel()
    {
        // Created on the first request and cached in the inherited field; later calls return the
        // same panel.
        if (patternSelectionPanel == null)
        {
            patternSelectionPanel = new PatternSelectionPanel(projector);
        }
        return patternSelectionPanel;
    }

    protected ProjectorBasicControlPanel getProjectorBasicControlPanel()
    {
        // Built once; the listener is attached only at creation, so later calls return the same
        // panel without adding another listener.
        if (projectorControlPanel == null)
        {
            projectorControlPanel = new DMLControlPanel((DMLDataObject) projector);
            projectorControlPanel.addListener(new ControlButtonSelectionListener()
            {
                public void onButtonChanged(String source_ID)
                {
                    controlChanged(source_ID);
                }
            });

            // These two calls repeat the ones the DMLControlPanel constructor already makes.
            projectorControlPanel.setProgressEnabledWhenApplyingLamp(true, true);
            projectorControlPanel.setProgressEnabledWhenApplyingLamp(false, false);
        }
        return projectorControlPanel;
    }
}
