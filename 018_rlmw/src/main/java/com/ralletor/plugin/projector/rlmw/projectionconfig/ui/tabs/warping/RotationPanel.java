/*
 * Shows a rotation slider next to a visualizer. When the user moves the slider, the value is
 * applied through the warping data object, and the slider and visualizer are then reloaded from
 * the stored "warping.rotation" setting. refreshFromHardware fetches that setting from the
 * projector into the data object, and refreshUI copies it into the controls. isRefreshingData is
 * raised while refreshUI sets the slider, so those programmatic changes are not applied again.
 */
package com.ralletor.plugin.projector.rlmw.projectionconfig.ui.tabs.warping;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.rlmw.RLMWProjectorPlugin;
import com.ralletor.plugin.projector.rlmw.dao.RLMWWarpingDataObject;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;
import com.ralletor.util.ui.BaseValueSlider;
import com.ralletor.util.ui.JValueSpinnerSlider;
import com.ralletor.util.ui.SliderAdjustmentListener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * ClassName: RotationPanel <br>
 * Description: The rotation panel is used to set the rotation warping
 * 				value.<br>
 */
public class RotationPanel extends AbstractToolsetPanel {

    private static Translator translator = Translator.getInstanceFor(RLMWProjectorPlugin.class);     

    private RLMWWarpingDataObject warpingDAO;
    
    /**
     * Steers the angle of the rotation.
     * <br>range: -20 - 0 -> 0 - 20
     */
    private JValueSpinnerSlider rotationSlider;

    /**
     * Drawn to match the slider value, both after user moves and after refreshUI.
     */
    private RotationVisualizerPanel rotationVisualizer;
    
    /**
     * True only inside refreshUI, which blocks the slider listener from applying values it set
     * itself.
     */
    private boolean isRefreshingData;

    /**
     * Holds the last value the user applied; refreshUI does not update it.
     */
    private int tmpValue;
    
    /**
     * The constructor creates the rotation panel.
     */
    public RotationPanel(RLMWWarpingDataObject warpingDAO) {
        this.warpingDAO = warpingDAO;
        initUI();
    }

    /**
     * This method is called by the constructor and initializes the
     * rotation panel.
     */
    protected void initUI() {
        setBorder(BorderFactory.createTitledBorder(translator.translate("border.rotation")));
        setLayout(new GridBagLayout());
        // The slider sits in column 0 and the visualizer in column 1 of the same row.
        add(getRotationSlider(), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0,0,10), 0, 0));
        add(getRotationVisualizerPanel(), new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 35,10,35), 0, 0));

    }

    private RotationVisualizerPanel getRotationVisualizerPanel() {
        if (rotationVisualizer == null) {
        	rotationVisualizer = new RotationVisualizerPanel();
        }
        return this.rotationVisualizer;
    }
    
    private JValueSpinnerSlider getRotationSlider() {
        if (rotationSlider == null) {
            // Starts at -20 to 20 with value 0 and labels at -20, 0 and 20; setMinMaxValues can
            // change the range later.
            rotationSlider = createSlider(-20, 20, 0, 0, "-20", "0", "20");
            rotationSlider.setPaintTicks(true, 16, 2);
            rotationSlider.setToolTipText("Rotation");
            rotationSlider.addAdjustmentListener(new SliderAdjustmentListener() {
                public void sliderAdjusted(BaseValueSlider slider, int value) {
                    // Changes made by refreshUI are ignored here; user changes are applied first,
                    // and then the visualizer is updated.
                    if (!isRefreshingData) {
                        doChangedRotationSliderValue(value);
                        getRotationVisualizerPanel().setRotation(value);
                    }
                }
            });
        }
        return rotationSlider;
    }
    
    /**
     * Sets the minimum and maximum values including all necessary ticks according to this.
     * @param minimum
     * @param maximum
     */
    public void setMinMaxValues(int minimum, int maximum) {
    	// The labels are rebuilt for the new bounds, so (-10, 10) gives -10, 0 and 10. If a bound
    	// is 0 it shares the key 0 with the middle label, and the later put keeps "0".
    	getRotationSlider().setMinimum(minimum);
    	getRotationSlider().setMaximum(maximum);

		Hashtable<Integer, JComponent> labels = null;
		
		labels = new Hashtable<>();
		labels.put(minimum, new JLabel(""+minimum));
		labels.put(0, new JLabel("0"));
		labels.put(maximum, new JLabel(""+maximum));
			
		getRotationSlider().getSlider().setLabelTable(labels);
		getRotationSlider().getSlider().setPaintLabels(true);
    }

    
    public int getTmpRotationValue() {
    	return tmpValue;
    }
    
    private void doChangedRotationSliderValue(int rotationValue) {
        if (!isRefreshingData) {
        	getLogger().debug("doChangedRotationSliderValue: " + rotationValue);
        	// Stores the value before applying it, so getTmpRotationValue reports it even if the
        	// apply fails.
        	tmpValue = rotationValue;
            try {
        		this.warpingDAO.applyRotation(rotationValue);
			} catch (ApplyException e) {
                getLogger().error("Failed to apply warping rotation value, " + e.getMessage());			}
			// Runs even after a failed apply and reloads slider and visualizer from the stored
			// setting under the refresh flag, so no second apply follows.
			refreshUI();
        }
    }

    /**
     * 
     * @param min
     * @param max
     * @param value
     * @param middle
     * @param labelLeft
     * @param labelMiddle
     * @param labelRight
     * @return the created, customized slider.
     */
    private JValueSpinnerSlider createSlider(int min, int max, int value, int middle, String labelLeft, String labelMiddle, String labelRight) {
        JValueSpinnerSlider slider = new JValueSpinnerSlider(0, min, max, value);
        slider.setAlignmentY(0.0F);
        slider.setPaintTicks(true, 16, 2);
        // A double click resets the slider to 0.
        slider.setResetOnDoubleClickEnabled(true, 0);
        slider.setAdjustPolicy(1);
        // Labels are added only when all three label texts are given; otherwise the slider has
        // none.
        if (labelLeft != null && labelRight != null && labelMiddle != null) {
            Hashtable<Integer, JComponent> labels = null;
            labels = new Hashtable<>();
            labels.put(min, new JLabel(labelLeft));
            labels.put(middle, new JLabel(labelMiddle));
            labels.put(max, new JLabel(labelRight));
            slider.getSlider().setLabelTable(labels);
            slider.getSlider().setPaintLabels(true);
        }
        return slider;
    }
    
    /**
     * Sets the enabled status of the panel.
     * @param enabled boolean
     * @see javax.swing.JComponent#setEnabled(boolean)
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The slider follows the panel's enabled state.
        getRotationSlider().setEnabled(enabled);
    }
    
    public void refreshUI() {
        this.isRefreshingData = true;
        // Reads the value already stored in the data object; call refreshFromHardware first to get
        // the projector's current value.
        int rotationData = this.warpingDAO.getSettingAsInt("warping.rotation");
        getRotationSlider().setValue(rotationData);
        getRotationVisualizerPanel().setRotation(rotationData);
        this.isRefreshingData = false;
    }
    
    public void refreshFromHardware() {
        try {
			// Retrieval errors are logged and the data object keeps its previous value.
			ApplyFactory.getInstance().retrieve(warpingDAO, "warping.rotation");
		} catch (Exception e) {
            getLogger().error("Failed to retrieve warping values: " + e.getMessage());
		}
    }
    
    public void cleanUp() {
    }
    
}
