/*
 * Shows a single slider for the projector's optical dimming level and sends each user adjustment
 * to the projector's alignment data object. Slider moves go through onDimmingChanged to
 * applyOpticalDimming. refreshFromHardware retrieves the "optical.dimmer" value from the device
 * into that object, and refreshUI copies it back into the slider. The refreshingUI flag, shared by
 * these paths, keeps values pushed into the slider by refreshUI from being sent straight back to
 * the device. setProjector swaps both the projector and the alignment object that later calls use.
 */
package com.ralletor.plugin.projector.clmwhd.projectionconfig.ui.tabs.alignment;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.clmwhd.CLMWHDProjectorPlugin;
import com.ralletor.plugin.projector.clmwhd.dao.CLMWHDAlignmentDataObject;
import com.ralletor.plugin.projector.clmwhd.dao.CLMWHDProjectorDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.RefreshablePanel;
import com.ralletor.util.ui.BaseValueSlider;
import com.ralletor.util.ui.JValueSpinnerSlider;
import com.ralletor.util.ui.SliderAdjustmentListener;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class OpticalDimmingPanel extends JPanel implements RefreshablePanel
{
    private static final long serialVersionUID = -732998551929035899L;
    
    /**
     * Passed to the slider when it is built, as the top of the dimming range that starts at 0.
     */
    private static final int MAX_DIMMING_VALUE = 255;

    private Translator translator = Translator.getInstanceFor(CLMWHDProjectorPlugin.class);
    
    private CLMWHDProjectorDataObject projector;
    private CLMWHDAlignmentDataObject alignDao;
    
    private JValueSpinnerSlider sliderDimming;

    /**
     * True only while refreshUI is writing into the slider.
     */
    private boolean refreshingUI;

    
    public OpticalDimmingPanel(CLMWHDProjectorDataObject dao)
    {
        projector = dao;
        alignDao = (CLMWHDAlignmentDataObject)projector.getAlignmentDAO();
        // The refresh and apply methods all work through alignDao, so without one construction
        // fails here instead of at the first refresh or slider move.
        if (alignDao == null)
        {
            throw new IllegalArgumentException("Projector does not have an alignment DAO!");
        }
        initUI();
    }

    private void initUI()
    {
        setLayout(new BorderLayout());
        
        setBorder(new TitledBorder(translator.translate("Intensity title")));

        Box dimmerBox = Box.createHorizontalBox();
        dimmerBox.add(Box.createHorizontalStrut(10));
        
        sliderDimming = new JValueSpinnerSlider(0, 0, MAX_DIMMING_VALUE, 0);
        sliderDimming.setMaximumSize(new Dimension(300, 52));
        
        JLabel lbl = new JLabel(translator.translate("intensity label"));
        lbl.setVerticalAlignment(SwingConstants.TOP);
        dimmerBox.add(lbl);
        dimmerBox.add(Box.createHorizontalStrut(10));
        dimmerBox.add(sliderDimming);
        dimmerBox.add(Box.createHorizontalStrut(10));
        
        dimmerBox.add(Box.createHorizontalGlue());

        JPanel p = new JPanel();
        p.add(dimmerBox, Float.valueOf(0.0F));
        add(p, BorderLayout.NORTH);

        sliderDimming.addAdjustmentListener(new SliderAdjustmentListener() {

            public void sliderAdjusted(BaseValueSlider slider, int value)
            {
                onDimmingChanged();
            }            
        });
    }

    public void cleanUp()
    {
        sliderDimming.cleanUp();
    }
    
    private void onDimmingChanged()
    {
        // Skips changes made by refreshUI itself, so redrawing the current value does not turn
        // into an apply.
        if (refreshingUI) return;

        int val = sliderDimming.getValue();
        try
        {
            // Failures are swallowed, and the slider keeps showing the user's value even if the
            // device did not take it.
            alignDao.applyOpticalDimming(val);
        }
        catch (Exception e) { /* ignored */ }
    }

    public void setProjector(CLMWHDProjectorDataObject clm)
    {
        projector = clm;
        alignDao = (CLMWHDAlignmentDataObject)projector.getAlignmentDAO();
    }
    
    public void refreshFromHardware()
    {
        try
        {
            ApplyFactory.getInstance().retrieve(alignDao, "optical.dimmer");
        }
        catch (Exception e) { /* ignored */ }
    }

    public void refreshUI()
    {
        refreshingUI = true;
        
        // With a known value the slider shows it, but it is switched on only when the device is
        // connected and out of standby; otherwise its enabled state is left as it was. With no
        // value it shows 0 and is disabled.
        if (alignDao.getOpticalDimming() != null)
        {
            int val = alignDao.getOpticalDimming();
            sliderDimming.setValue(val);
            if (!projector.isDeviceInStandby() && projector.isDeviceConnected())
            {
                sliderDimming.setEnabled(true);
            }
        }
        else
        {
            sliderDimming.setValue(0);
            sliderDimming.setEnabled(false);
        }

        refreshingUI = false;
    }
    
    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        // The slider is a separate component, so disabling the panel alone would not stop it from
        // being moved.
        sliderDimming.setEnabled(enabled);
    }
}
