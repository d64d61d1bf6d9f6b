/*
 * Shows one slider for the white peaking level and writes each user adjustment to the projector's
 * alignment data object through applyWhitePeaking. refreshFromHardware first asks the projector
 * whether an input is available and fetches the "white.peaking" value only if it is. refreshUI
 * then shows that value, or 0 with the slider disabled when there is no input or no value. The
 * refreshingUI flag keeps values written by refreshUI from being sent back to the device.
 */
package com.ralletor.plugin.projector.clmwhd.projectionconfig.ui.tabs.alignment;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.clmwhd.CLMWHDProjectorPlugin;
import com.ralletor.plugin.projector.clmwhd.dao.CLMWHDAlignmentDataObject;
import com.ralletor.plugin.projector.clmwhd.dao.CLMWHDProjectorDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.RefreshablePanel;
import com.ralletor.util.ui.BaseValueSlider;
import com.ralletor.util.ui.JValueSpinnerSlider;
import com.ralletor.util.ui.SliderAdjustmentListener;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class WhitePeakingPanel extends JPanel implements RefreshablePanel
{
    private static final long serialVersionUID = 8186911060803839028L;

    private Logger logger = Logger.getInstanceFor(CLMWHDProjectorPlugin.class);

    private Translator translator = Translator.getInstanceFor(CLMWHDProjectorPlugin.class);

    /**
     * Created lazily by getWhitePeakingInput, and every use goes through that getter, so the
     * slider and its listener exist before first access.
     */
    private JValueSpinnerSlider whitePeakingInput;

    private CLMWHDAlignmentDataObject clmwhdAlignmentDAO;
    /**
     * True only while refreshUI writes into the slider.
     */
    private boolean refreshingUI;

    public WhitePeakingPanel(CLMWHDProjectorDataObject clmDAO)
    {
        // Only the alignment object is kept; the projector is reached later through its
        // getProjector().
        clmwhdAlignmentDAO = (CLMWHDAlignmentDataObject)clmDAO.getAlignmentDAO();
        initUI();
    }

    private void initUI()
    {
        setLayout(new GridBagLayout());
        setBorder(new TitledBorder(translator.translate("white peaking title")));
        int row = 0;
        // The local variable holds the same slider as the field. row is incremented before use, so
        // the slider lands in grid column 0, row 1, anchored west without stretching.
        JValueSpinnerSlider whitePeakingInput = getWhitePeakingInput();
        row++;
        add(whitePeakingInput, new GridBagConstraints(0, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 217, 0, 0), 0, 0));
    }

    private JValueSpinnerSlider getWhitePeakingInput()
    {
        if (whitePeakingInput == null)
        {
            whitePeakingInput = new JValueSpinnerSlider(0, 0, 10, 0);
            whitePeakingInput.setPreferredSize(new Dimension(250, 26));
            whitePeakingInput.setMinimumSize(new Dimension(250, 26));
            whitePeakingInput.setMaximumSize(new Dimension(250, 26));
            whitePeakingInput.setPaintTicks(true, 5, 1);
            whitePeakingInput.setSnapToTicks(true);
            whitePeakingInput.addAdjustmentListener(new SliderAdjustmentListener() {

                public void sliderAdjusted(BaseValueSlider slider, int value)
                {
                    onPeakingChanged();
                }
            });

            whitePeakingInput.setAdjustPolicy(1);
        }
        return whitePeakingInput;
    }

    public void cleanUp()
    {
        getWhitePeakingInput().cleanUp();
    }

    private void onPeakingChanged()
    {
        // react to changes in UI only
        if (refreshingUI) return;
        
        // The value is read back from the slider rather than taken from the callback argument. Any
        // failure to apply it is swallowed, and the slider keeps the user's value.
        int val = getWhitePeakingInput().getValue();
        try
        {
            clmwhdAlignmentDAO.applyWhitePeaking(val);
        }
        catch (Exception e) {/* ignored */}
    }

    public void setProjector(CLMWHDProjectorDataObject clm)
    {
        // Later refreshes and applies use the new projector's alignment object. The slider keeps
        // its current value until refreshUI runs.
        clmwhdAlignmentDAO = (CLMWHDAlignmentDataObject)clm.getAlignmentDAO();
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        getWhitePeakingInput().setEnabled(enabled);
    }

    public void refreshFromHardware()
    {
        try
        {
            // If this query fails, the failure is logged and the check below uses whatever
            // availability the projector object already holds.
            ApplyFactory.getInstance().retrieve(clmwhdAlignmentDAO.getProjector(), "check.input.available");
        }
        catch (Exception e)
        {
            logger.error("Could not retrieve input availability.", e);
        }
        
        // Without an available input, the white peaking value is not fetched, so the cached value
        // may be stale; refreshUI ignores it in that case.
        if (((CLMWHDProjectorDataObject)clmwhdAlignmentDAO.getProjector()).isInputAvailable())
        {
            try
            {
                ApplyFactory.getInstance().retrieve(clmwhdAlignmentDAO, "white.peaking");
            }
            catch (Exception e)
            {
                logger.error("Could not retrieve white peaking setting.", e);
            }
        }
    }
    
    public void refreshUI()
    {
        refreshingUI = true;
        
        // A value is shown only when an input is present and the value is known. This branch
        // leaves the enabled state unchanged, so a slider disabled by an earlier refresh stays
        // disabled until setEnabled(true) is called.
        if (((CLMWHDProjectorDataObject)clmwhdAlignmentDAO.getProjector()).isInputAvailable()
                    && clmwhdAlignmentDAO.getWhitePeaking() != null)
        {
            getWhitePeakingInput().setValue(clmwhdAlignmentDAO.getWhitePeaking());
        }
        else
        {
            getWhitePeakingInput().setValue(0);
            getWhitePeakingInput().setEnabled(false);
        }
        
        refreshingUI = false;
    }
}
