package com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.alignment;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.dml.DMLPlugin;
import com.ralletor.plugin.projector.dml.dao.DMLAlignmentDataObject;
import com.ralletor.plugin.projector.dml.dao.DMLDataObject;
import com.ralletor.toolset.core.comm.dmx.DMXValue;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;
import com.ralletor.util.ui.BaseValueSlider;
import com.ralletor.util.ui.JValueSpinnerSlider;
import com.ralletor.util.ui.SliderAdjustmentListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.List;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * This class is used to set the optical dimming of the lamps.
 */
public class OpticalDimmingPanel extends AbstractToolsetPanel {

	private static final long serialVersionUID = -732998551929035899L;
	private static Translator translator = Translator.getInstanceFor(DMLPlugin.class);

	// The channel which is used for optical dimming.
	private final int CHANNEL_DIMMING = 5;
	// The maximum value to set for the channel. 
	private static final int MAX_DIMMING_VALUE = 0xFF;
	
	private DMLDataObject projector;
	private DMLAlignmentDataObject alignDao;

	private JValueSpinnerSlider sliderDimming;

	// This flag is used to prevent calls to a method when the UI is being refreshed.
	private boolean refreshingUI;

	/**
	 * CTOR
	 * 
	 * @param dao The projector data object.
	 */
	public OpticalDimmingPanel(DMLDataObject dao) {

		projector = dao;
		// The alignment DAO is required because every refresh and slider change reads or writes
		// it; failing here keeps later calls from hitting a null.
		alignDao = (DMLAlignmentDataObject) projector.getAlignmentDAO();
		if (alignDao == null) {
			throw new IllegalArgumentException("Projector does not have an alignment DAO!");
		}

		initUI();
	}

	/**
	 * See {@link AbstractToolsetPanel#initUI()}
	 */
	@Override
	protected void initUI() {

		// Layout
		setLayout(new BorderLayout());

		// Border
		setBorder(new TitledBorder(translator.translate("Intensity")));

		// Dimmer panel
		Box dimmerBox = Box.createHorizontalBox();
		dimmerBox.add(Box.createHorizontalStrut(10));

		// Dimming value slider
		sliderDimming = new JValueSpinnerSlider(0, 0, MAX_DIMMING_VALUE, 0);
		sliderDimming.setMaximumSize(new Dimension(300, 52));

		JLabel lbl = new JLabel(translator.translate("Intensity"));
		lbl.setVerticalAlignment(JLabel.TOP);
		dimmerBox.add(lbl);
		dimmerBox.add(Box.createHorizontalStrut(10));
		dimmerBox.add(sliderDimming);
		dimmerBox.add(Box.createHorizontalStrut(10));
		dimmerBox.add(Box.createHorizontalGlue());

		// Add the box panel
		JPanel p = new JPanel();
		p.setOpaque(false);
		p.add(dimmerBox, 0.0f);
		add(p, BorderLayout.NORTH);

		sliderDimming.addAdjustmentListener(new SliderAdjustmentListener() {
			@Override
			public void sliderAdjusted(BaseValueSlider slider, int value) {
				onDimmingChanged();
			}
		});
	}

	/**
	 * Action when the dimming of the lamps has been changed.
	 */
	private void onDimmingChanged() {
		
		// Skipped while refreshUI sets the slider, so loading a value from the DAO does not echo
		// it back to the projector as a DMX write.
		if (!refreshingUI) {
			int valueToSet = sliderDimming.getValue();
			setDimmingValueViaDMX(valueToSet);
		}
	}
	
	/**
	 * Set the target projector.
	 * 
	 * @param dml The target projector (never null).
	 */
	void setProjector(DMLDataObject dml) {
		projector = dml;
		alignDao = (DMLAlignmentDataObject) projector.getAlignmentDAO();
	}

	/**
	 * See {@link AbstractToolsetPanel#refreshFromHardware()}
	 */
	@Override
	public void refreshFromHardware() {
		
		int dimmingValue = getDimmingValueViaDMX();
		
		// -1 means the DMX read returned no data; the DAO keeps its previous value in that case.
		if (dimmingValue > -1) {
			alignDao.setOpticalDimming(dimmingValue);
		}
	}

	/**
	 * See {@link AbstractToolsetPanel#refreshUI()}
	 */
	@Override
	public void refreshUI() {
		
		refreshingUI = true;
		int dimmingValue = alignDao.getOpticalDimming();
		
		// A negative stored value means no dimming level is known, so the slider is reset to 0 and
		// disabled instead of showing a value the projector never reported.
		if (dimmingValue > -1) {
			sliderDimming.setValue(dimmingValue);
			sliderDimming.setEnabled(true);
		} else {
			sliderDimming.setValue(0);
			sliderDimming.setEnabled(false);
		}
		
		refreshingUI = false;
	}
	
	private int getDimmingValueViaDMX() {
		
		// Stays -1 when the read returns an empty list, which callers treat as "unknown".
		int currentValue = -1;
		getLogger().debug("Trying to get dimming data via DMX");

		// Ask the projector via DMX
		List<DMXValue> data = projector.readDMX(CHANNEL_DIMMING, CHANNEL_DIMMING);
		if (data.size() > 0) {
			currentValue = data.get(0).getIntValue();
		}
		
		getLogger().debug("Current value for channel [" + CHANNEL_DIMMING + "] = " + currentValue);
		return currentValue;
	}
	
	private void setDimmingValueViaDMX(int valueToSet) {

		// The DAO is updated together with the DMX write so a later refreshUI shows the value just
		// sent without another read.
		projector.sendDMX(CHANNEL_DIMMING, new DMXValue(valueToSet));
		alignDao.setOpticalDimming(valueToSet);
		
		getLogger().debug("Setting optical dimming value for channel [" + CHANNEL_DIMMING + "] = " + valueToSet);
	}
	
	/**
	 * See {@link AbstractToolsetPanel#cleanUp()}
	 */
	@Override
	public void cleanUp() {
	
		sliderDimming.cleanUp();
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		sliderDimming.setEnabled(enabled);
	}

}
