/*
 * Supplies the XLM pattern selection panel to the shared general control panel and adds a
 * lamp-power read and standby-aware enabling on top of the base behaviour.
 */
package com.ralletor.plugin.projector.xlm.projectionconfig.ui.tabs.general;

import com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.general.AbstractGeneralControlPanel;
import com.ralletor.plugin.projector.xlm.dao.XLMProjectorDataObject;
import com.ralletor.ptoolset.core.ui.pattern.AbstractPatternPanel;
import com.ralletor.ptoolset.core.ui.pattern.ControlButtonSelectionListener;
import com.ralletor.toolset.core.apply.ApplyFactory;

public class XLMGeneralControlPanel extends AbstractGeneralControlPanel
{

    public XLMGeneralControlPanel(XLMProjectorDataObject dao){
        super(dao);
    }

    @Override
    protected AbstractPatternPanel getPatternSelectionPanel()
    {
        if (patternSelectionPanel == null)
        {
            // Created once. Each button change in the pattern panel is reported to patternChanged
            // with that button's source ID.
            patternSelectionPanel = new PatternSelectionPanel(projector);
            patternSelectionPanel.addListener(new ControlButtonSelectionListener()
            {
                @Override
                public void onButtonChanged(String source_ID)
                {
                    patternChanged(source_ID);
                }
            });
        }

        return patternSelectionPanel;
    }

    @Override
    public void refreshFromHardware()
    {
        super.refreshFromHardware();
        try {
            // After the base refresh, the lamp configuration's "lamp.power.on" value is requested.
            // Any exception is only logged at debug level, so the refresh still completes.
            ApplyFactory.getInstance().retrieve(projector.getLampConfigurationDAO(), "lamp.power.on");            
        }
        catch (Exception e) {
            // Failed to retrieve data.
            getLogger().debug("Failed to retrieve 'lamp.power.on' data.");
        }
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        // The overview panel needs both the enabled flag and a projector out of standby, while the
        // pattern and basic control panels follow only the standby state.
        getOverviewPanel().setEnabled(enabled && !projector.isDeviceInStandby());
        getPatternSelectionPanel().setEnabled(!projector.isDeviceInStandby());
        getProjectorBasicControlPanel().setEnabled(!projector.isDeviceInStandby());
    }
}
