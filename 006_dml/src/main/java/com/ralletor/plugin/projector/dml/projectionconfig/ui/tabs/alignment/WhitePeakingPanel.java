/*
 * Swing panel with a 0 to 10 slider for a projector's white peaking, kept in step with the
 * projector through its alignment data object. refreshFromHardware loads the value into alignDao
 * and refreshUI copies it onto the slider, so they are called in that order. A user's slider
 * change goes back out through alignDao.applyWhitePeaking. The refreshingUI flag keeps refreshUI's
 * own setValue calls from being sent back out. Errors from reading or applying are logged at debug
 * level and not rethrown.
 */
package com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.alignment;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.dml.DMLPlugin;
import com.ralletor.plugin.projector.dml.dao.DMLAlignmentDataObject;
import com.ralletor.plugin.projector.dml.dao.DMLDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;
import com.ralletor.util.ui.BaseValueSlider;
import com.ralletor.util.ui.JValueSpinnerSlider;
import com.ralletor.util.ui.SliderAdjustmentListener;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class WhitePeakingPanel extends AbstractToolsetPanel {

	private static final long serialVersionUID = 8186911060803839028L;
	private static Translator translator = Translator.getInstanceFor(DMLPlugin.class);

	private JValueSpinnerSlider whitePeakingInput;

	private DMLDataObject projector;
	private DMLAlignmentDataObject alignDao;

	// This flag is used to prevent calls to a method when the UI is being refreshed.
	private boolean refreshingUI;

	/**
	 * CTOR
	 */
	public WhitePeakingPanel(DMLDataObject dml) {

		// alignDao is set before the slider and its listener exist, so any slider event has a
		// target.
		setProjector(dml);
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
		setBorder(new TitledBorder(translator.translate("White peaking")));

		// White peaking slider
		Box dimmerBox = Box.createHorizontalBox();
		dimmerBox.add(Box.createHorizontalStrut(10));

		whitePeakingInput = new JValueSpinnerSlider(0, 0, 10, 0);
		whitePeakingInput.setMaximumSize(new Dimension(200, 26));
		whitePeakingInput.setPaintTicks(true, 5, 1);
		// Snapping to ticks keeps the value on the tick marks set just above.
		whitePeakingInput.setSnapToTicks(true);
		whitePeakingInput.setAdjustPolicy(1);

		dimmerBox.add(new JLabel(translator.translate("White peaking")));
		dimmerBox.add(Box.createHorizontalStrut(10));
		dimmerBox.add(whitePeakingInput);
		dimmerBox.add(Box.createHorizontalStrut(10));
		dimmerBox.add(Box.createHorizontalGlue());

		// Add the slider panel
		JPanel p = new JPanel();
		p.setOpaque(false);
		p.add(dimmerBox, 0.0f);
		add(p, BorderLayout.NORTH);

		whitePeakingInput.addAdjustmentListener(new SliderAdjustmentListener() {

			@Override
			public void sliderAdjusted(BaseValueSlider slider, int value) {
				onPeakingChanged();
			}

		});
	}
	
	/**
	 * Action executed when the white peaking value is modified. 
	 */
	private void onPeakingChanged() {

		// Skipped while refreshUI sets the value; otherwise each refresh would re-apply the value
		// just read back.
		if (!refreshingUI) {
			
			int val = whitePeakingInput.getValue();

			try {
				// If this fails, the slider still shows the new value; it is not reset.
				alignDao.applyWhitePeaking(val);
			} catch (Exception e) {
				getLogger().debug("Error while applying white peaking value.");
			}
		}
	}

	/**
	 * Set the target projector.
	 * 
	 * @param dml The target projector (never null).
	 */
	void setProjector(DMLDataObject dml) {

		projector = dml;
		// All reads and writes go through alignDao, so after a switch the slider shows the old
		// projector's value until refreshFromHardware and refreshUI run.
		alignDao = (DMLAlignmentDataObject) dml.getAlignmentDAO();
	}

	/**
	 * Set component enabled or disabled.
	 */
	@Override
	public void setEnabled(boolean enabled) {

		super.setEnabled(enabled);
		whitePeakingInput.setEnabled(enabled);
	}
	
	/**
	 * See {@link AbstractToolsetPanel#refreshFromHardware()}
	 */
	@Override
	public void refreshFromHardware() {

		try {
			// Fills alignDao's white peaking by the "white.peaking" key; refreshUI reads the
			// result.
			ApplyFactory.getInstance().retrieve(alignDao, "white.peaking");
		} catch (Exception e) {
			getLogger().debug("Error while refreshing from hardware.");
		}
	}

	/**
	 * See {@link AbstractToolsetPanel#refreshUI()}
	 */
	@Override
	public void refreshUI() {

		refreshingUI = true;

		// Null means no value was retrieved. The slider then shows 0 and is disabled, and the
		// non-null branch does not re-enable it; only setEnabled(true) does.
		if (alignDao.getWhitePeaking() != null) {

			whitePeakingInput.setValue(alignDao.getWhitePeaking());
		} else {

			whitePeakingInput.setValue(0);
			whitePeakingInput.setEnabled(false);
		}

		refreshingUI = false;
	}
	
	/**
	 * See {@link AbstractToolsetPanel#cleanUp()}
	 */
	@Override
	public void cleanUp() {
		
		whitePeakingInput.cleanUp();
	}

}
