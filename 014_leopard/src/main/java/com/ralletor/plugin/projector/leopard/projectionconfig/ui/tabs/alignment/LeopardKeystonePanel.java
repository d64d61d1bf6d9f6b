/*
 * Shows and edits the vertical keystone value of one Leopard alignment data object with a slider
 * and a KeystoneVizualizerPanel preview. The constructor builds the widgets and then calls
 * refreshUI, which copies the stored value into both while the refreshingUI flag mutes the slider
 * callback. A user move sends the value through applyKeyStone, tells the optional warping listener
 * and re-reads the stored value. refreshFromHardware only updates the data object, so refreshUI
 * has to run afterwards to show the new value.
 */
package com.ralletor.plugin.projector.leopard.projectionconfig.ui.tabs.alignment;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.leopard.dao.LeopardAlignmentDataObject;
import com.ralletor.plugin.projector.leopard.projectionconfig.ui.tabs.warping.WarpingChangeListener;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.ptoolset.core.ui.aligment.KeystoneSlider;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;
import com.ralletor.util.ui.BaseValueSlider;
import com.ralletor.util.ui.SliderAdjustmentListener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class LeopardKeystonePanel extends AbstractToolsetPanel {

	private KeystoneSlider verticalKeystoneSlider;
	private KeystoneVizualizerPanel keystoneVertVisualizer;

	private JPanel keystonePanelVertical;

	/**
	 * Fixed for the panel's lifetime, so a different alignment object needs a new panel.
	 */
	private LeopardAlignmentDataObject dao;

	/**
	 * A single optional listener: each set replaces the previous one, and null turns notification
	 * off.
	 */
	private WarpingChangeListener warpingChangeListener;

	private boolean refreshingUI;

	
	public LeopardKeystonePanel(LeopardAlignmentDataObject dao) {
		super();

		this.dao = dao;
		
		initUI();
		
		refreshUI();
	}
	
	/**
	 * @param warpingChangeListener the warpingChangeListener to set
	 */
	public void setWarpingChangeListener(WarpingChangeListener warpingChangeListener) {
		this.warpingChangeListener = warpingChangeListener;
	}
	/** Notify the {@link WarpingChangeListener} if available */
	private void notifyWarpingChangeListener() {
		if (warpingChangeListener != null) {
			warpingChangeListener.changedWarping(0);
		}
	}

	@Override
	protected void initUI() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		add(createVerticalKeystonePanel());
	}

	private KeystoneVizualizerPanel getKeystoneVertVisualizerPanel() {
		if (keystoneVertVisualizer == null) {
			// The Horizontal type draws the top or bottom edge shortened, which is the shape this
			// panel uses for vertical keystone.
			keystoneVertVisualizer = new KeystoneVizualizerPanel(KeystoneVizualizerPanel.KeystoneVizualizerType.Horizontal);
		}
		return keystoneVertVisualizer;
	}
	private JPanel createVerticalKeystonePanel() {
		keystonePanelVertical = new JPanel();
		keystonePanelVertical.setOpaque(false);
		keystonePanelVertical.setLayout(new GridBagLayout());
		keystonePanelVertical.setBorder(new TitledBorder(Translator.tr_nc("Vertical keystone correction")));

		int row = 0;
		keystonePanelVertical.add(getVerticalKeystoneSlider(), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		keystonePanelVertical.add(getKeystoneVertVisualizerPanel(), new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));

		return keystonePanelVertical;
	}

	/**
	 * This method initializes verticalKeystoneSlider	
	 * 	
	 * @return com.ralletor.ptoolset.core.ui.aligment.KeystoneSlider	
	 */
	private KeystoneSlider getVerticalKeystoneSlider() {
		if (verticalKeystoneSlider == null) {
			verticalKeystoneSlider = new KeystoneSlider(dao, ProjectorAlignmentDataObject.KeystoneCorrection.Horizontal);
			verticalKeystoneSlider.setSliderLabelsVisible(true);
			verticalKeystoneSlider.setLabelVisible(false);
			verticalKeystoneSlider.setAdjustPolicy(1);
			verticalKeystoneSlider.getSlider().setMajorTickSpacing(10);
			verticalKeystoneSlider.getSlider().setMinorTickSpacing(5);
			verticalKeystoneSlider.addAdjustmentListener(new SliderAdjustmentListener() {
				@Override
				public void sliderAdjusted(BaseValueSlider slider, int value) {
					doKeystoneVerticalChanged(value);
				}
			});
		}
		return verticalKeystoneSlider;
	}
	private void doKeystoneVerticalChanged(int newVerticalValue) {
		// Slider events that arrive while refreshUI is setting values are ignored, so a stored
		// value is not sent back to the device.
		if (!refreshingUI) {
			try {
				// An apply failure is only logged. The listener is still notified, and refreshUI
				// then shows whatever value the data object holds, so the slider ends on that
				// value rather than on the dragged one.
				dao.applyKeyStone(ProjectorAlignmentDataObject.KeystoneCorrection.Vertical, newVerticalValue);
			} catch (ApplyException e) {
				getLogger().error("Error while setting VER keystone.");
			}

			notifyWarpingChangeListener();

			refreshUI();
		}
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// JPanel.setEnabled does not reach child components, so the slider is switched explicitly.
		getVerticalKeystoneSlider().setEnabled(enabled);
	}

	@Override
	public void refreshUI() {
		refreshingUI = true;

		int val = dao.getKeystone(ProjectorAlignmentDataObject.KeystoneCorrection.Vertical);
		getVerticalKeystoneSlider().setValue(val);
		getKeystoneVertVisualizerPanel().setKeystone(val);
		
		refreshingUI = false;
	}

	@Override
	public void refreshFromHardware() {
		try {
			// Only fills the data object; the widgets change on the next refreshUI. Errors are
			// logged with their stack trace rather than thrown.
			ApplyFactory.getInstance().retrieve(dao, "keystone.ver");
		} catch (Exception e) {
			getLogger().error("Error getting VER keystone value.", e);
		}
	}
	
	@Override
	public void cleanUp() {
		// The constructor builds the slider through initUI, so it is not null here.
		verticalKeystoneSlider.cleanUp();
	}
}
