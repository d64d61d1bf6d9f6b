/*
 * Offers a set of test-pattern buttons for one projector and sends the chosen pattern to it. A
 * button change arrives through the listener registered in the constructor and goes to
 * doTriggerChange. That method applies the pattern to the projector held by the base panel, then
 * notifies the LensPatternChangedListener. refreshFromHardware reads the current pattern from the
 * device into the projector object, and refreshUI marks that cached pattern as selected in the
 * panel.
 */
package com.ralletor.plugin.projector.clmwhd.projectionconfig.ui.tabs.alignment;

import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.ui.pattern.AbstractPatternPanel;
import com.ralletor.ptoolset.core.ui.pattern.ControlButtonSelectionListener;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.util.ui.ImageLoader;

public class LensPatternSelectionPanel extends AbstractPatternPanel
{
    private static final long serialVersionUID = 355229083569814508L;
    /**
     * Optional callback; when it is null, pattern changes are applied but nobody is notified.
     */
    private LensPatternChangedListener listener;

    /**
     * Panel for selecting a test pattern.
     */
    public LensPatternSelectionPanel(AbstractProjectorDataObject dao, LensPatternChangedListener listener)
    {
        super(false, false);
        // The projector is set before the button listener is added, since each button change ends
        // in a getProjector() call.
        setProjector(dao);
        this.listener = listener;
        addListener(new ControlButtonSelectionListener() {

            public void onButtonChanged(String source_ID)
            {
                doTriggerChange(source_ID);
            }
            
        });
    }
    
    private void doTriggerChange(final String source_ID)
    {
        try
        {
            getProjector().applyTestPattern(source_ID);
        }
        catch (ApplyException e)
        {
            getLogger().error("Failed applying patterns.", e);
        }
        finally
        {
            // Runs in finally, so the listener hears about every button change, including one
            // whose apply failed and was only logged.
            if (listener != null)
            {
                listener.patternChanged();
            }
        }
    }
    
    @Override
    protected void initUI()
    {
        // super.initUI runs first so the base panel is built before the seven patterns are added
        // to it, in this order.
        super.initUI();
        addPattern("full screen red", ImageLoader.getImageIcon("/images/projection/patterns/pattern_red.gif"));
        addPattern("full screen green", ImageLoader.getImageIcon("/images/projection/patterns/pattern_green.gif"));
        addPattern("full screen blue", ImageLoader.getImageIcon("/images/projection/patterns/pattern_blue.gif"));
        addPattern("full screen black", ImageLoader.getImageIcon("/images/projection/patterns/pattern_black.gif"));
        addPattern("full screen white", ImageLoader.getImageIcon("/images/projection/patterns/pattern_white.gif"));
        addPattern("checkerboard", ImageLoader.getImageIcon("/images/projection/patterns/pattern_checker.gif"));
        addPattern("hatch", ImageLoader.getImageIcon("/images/projection/patterns/pattern_hatch.gif"));
    }
    
    @Override
    public void cleanUp()
    {
    }

    public void actionShowOtherPatterns()
    {
    }

    public void refreshUI()
    {
        // Reads only the value cached on the projector object; nothing here talks to the device.
        String patternString = getProjector().getTestPattern();
        setPattern(patternString);
    }
    
    public void refreshFromHardware()
    {
        // In standby the device is not queried at all, so the cached pattern stays as it was. A
        // failed query is logged at debug level and otherwise ignored.
        if (!getProjector().isDeviceInStandby())
        {
            try
            {
                ApplyFactory.getInstance().retrieve(getProjector(), "test.pattern");
            }
            catch (Exception e)
            {
                getLogger().debug("Failed to retrieve 'test.pattern' data.");
            }
        }
    }
}
