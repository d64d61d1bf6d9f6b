/*
 * Shows and edits the projector's keystone correction through two sliders, each paired with a
 * shape visualizer, all hidden behind a show-settings check box. Ticking the box shows the reset
 * button and both slider panels, reads both keystone values from the projector and copies them
 * into the sliders and visualizers. Moving a slider applies its value straight to the projector
 * through the alignment data object. The refreshingUI flag stops values pushed in during refreshUI
 * from being sent back. Reset asks the projector to reset keystone, then re-reads both values.
 * Sliders, panels and visualizers are built lazily and cached.
 */
package com.ralletor.plugin.projector.kangaroo.projectionconfig.ui.tabs.alignment;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.kangaroo.KangarooUtil;
import com.ralletor.plugin.projector.kangaroo.dao.KangarooAlignmentDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.ptoolset.core.ui.aligment.KeystoneSlider;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;
import com.ralletor.util.ui.BaseValueSlider;
import com.ralletor.util.ui.SliderAdjustmentListener;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class KangarooKeystonePanel extends AbstractToolsetPanel {
	
	/** State of show settings */
	private JCheckBox showUIKeystone;

	/**
	 * Created only in initUI, which must run before doShowSetting and setUIPowered because both
	 * call methods on it.
	 */
	private JButton reset;

	/**
	 * Slider used to change horizontal keystone
	 */
	private KeystoneSlider horizontalKeystoneSlider;

	/**
	 * Slider used to change vertical keystone
	 */
	private KeystoneSlider verticalKeystoneSlider;

	/** vertical keystone shape visualizer */
	private KeystoneVizualizerPanel keystoneVertVisualizer;

	/** horizontal keystone shape visualizer */
	private KeystoneVizualizerPanel keystoneHoriVisualizer;

	/** Keystone panel containing horizontal sliders */
	private JPanel keystonePanelHorizontal;

	/** Keystone panel containing vertical sliders */
	private JPanel keystonePanelVertical;

	/** The projector */
	private KangarooAlignmentDataObject dao;
	
	/** If a UI refresh is ongoing (don't want to send updates
	 * back to hardware) */
	private boolean refreshingUI;
	
	/**
	 * Create the panel
	 * 
	 * @param dao
	 *            The projector dao
	 */
	public KangarooKeystonePanel(KangarooAlignmentDataObject dao) {
		// Stored first because initUI builds the sliders, and each slider is given this data
		// object.
		this.dao = dao;
		// initUI must come first, since doShowSetting reads the check box and reset button it
		// creates. doShowSetting already refreshes when the box is ticked; the refreshUI after it
		// does nothing when the box is clear.
		initUI();
		doShowSetting();
		refreshUI();
	}
	
	/**
	 * Initialize the UI
	 */
	@Override
	protected void initUI() {
		setLayout(new GridBagLayout());
		setBorder(BorderFactory.createTitledBorder("Keystone"));

			reset = new JButton("Reset");
			reset.setToolTipText("Resets the keystone values.");
			reset.setPreferredSize(new Dimension(120, 25));
			reset.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					doResetKeystone();
				}
			});

		// The starting selected state comes from the shared helper, not from this class; the
		// constructor's doShowSetting call applies whatever it is.
		showUIKeystone = createShowSettingCheckBox();

		// Each add uses row++, so the check box, reset button, horizontal panel and vertical panel
		// land in rows 0 to 3 of one column.
		int row = 0;
		add(showUIKeystone, new GridBagConstraints(0, row++, 1, 1, 1, 0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));

			add(reset, new GridBagConstraints(0, row++, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
					new Insets(10, 10, 10, 0), 0, 0));

		//Keystone Panel
		JPanel horizontalKeystonePanel = getHorizontalKeystonePanel();
		add(horizontalKeystonePanel, new GridBagConstraints(0, row++, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		JPanel verticalKeystonePanel = getVerticalKeystonePanel();
		// Only this last row has a vertical weight of 1.0, so it takes any extra height and the
		// rows above stay packed at the top.
		add(verticalKeystonePanel, new GridBagConstraints(0, row++, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

	}
	
	
	/**
	 * Enables or disables the show keystone check box.
	 * 
	 * @param toggle
	 *            <code>true</code> to enable the check box, <code>false</code>
	 *            otherwise
	 */
	public void enableShowKeystone(boolean toggle) {
		showUIKeystone.setEnabled(toggle);
	}
	
	/**
	 * (Re)create the show hide setting check box.
	 * 
	 * @return the chechbox
	 */
	private JCheckBox createShowSettingCheckBox() {
		
		JCheckBox tmp = KangarooUtil.createShowSettingCheckBox();
			tmp.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					doShowSetting();
				}
			});
		return tmp;
	}
	
	/**
	 * Do work needed when the show setting state changes.
	 */
	private void doShowSetting() {
		// The wait cursor covers the hardware reads that run when the box is ticked.
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		// Visibility follows the check box. When the box is cleared nothing is read or refreshed,
		// so the sliders keep their last values.
		reset.setVisible(showUIKeystone.isSelected());
		getHorizontalKeystonePanel().setVisible(showUIKeystone.isSelected());
		getVerticalKeystonePanel().setVisible(showUIKeystone.isSelected());
		if (showUIKeystone.isSelected()) {
			refreshFromHardware();
			refreshUI();
		}
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}
	
	/**
	 * Resets the keystone on the projector.
	 */
	private void doResetKeystone() {
		// The finally block also runs after the return in the catch. The sliders therefore show
		// what the projector reports even when the reset request failed.
		try {
				ApplyFactory.getInstance().apply(dao, "keystone.reset");
		} catch (Exception e) {
			getLogger().error("Error setting cornerstone.", e);
			return;
		} finally {
				refreshFromHardware();
			refreshUI();
		}
	}
	
	/**
	 * @return KeystoneVizualizerPanel
	 */
	private KeystoneVizualizerPanel getKeystoneVertVisualizerPanel() {
		if (keystoneVertVisualizer == null) {
			keystoneVertVisualizer = new KeystoneVizualizerPanel(KeystoneVizualizerPanel.KeystoneVizualizerType.Horizontal);
		}
		return keystoneVertVisualizer;
	}

	/**
	 * @return KeystoneVizualizerPanel
	 */
	private KeystoneVizualizerPanel getKeystoneHoriVisualizerPanel() {

		if (keystoneHoriVisualizer == null) {
			keystoneHoriVisualizer = new KeystoneVizualizerPanel(KeystoneVizualizerPanel.KeystoneVizualizerType.Vertical);
		}
		return keystoneHoriVisualizer;
	}
	
	/**
	 * Create horizontal keystone panel.
	 * 
	 * @return the panel
	 */
	private JPanel getHorizontalKeystonePanel() {
		// Built once; later calls, such as those from doShowSetting, return the cached panel, so
		// its slider and visualizer are added only one time.
		if (keystonePanelHorizontal == null) {
			keystonePanelHorizontal = new JPanel();
			keystonePanelHorizontal.setOpaque(false);
			keystonePanelHorizontal.setLayout(new GridBagLayout());
			keystonePanelHorizontal.setBorder(new TitledBorder(Translator.tr_nc("Horizontal keystone correction")));

			int row = 0;
			keystonePanelHorizontal.add(getHorizontalKeystoneSlider(),
					new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
							new Insets(0, 0, 0, 0), 0, 0));
			keystonePanelHorizontal.add(getKeystoneHoriVisualizerPanel(),
					new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
							new Insets(0, 20, 0, 0), 0, 0));

			// Preferred and minimum size are both 700 by 120, so the layout keeps the panel at
			// that size when space is short.
			keystonePanelHorizontal.setPreferredSize(new Dimension(700,120));
			keystonePanelHorizontal.setMinimumSize(new Dimension(700,120));
		}
		
		return keystonePanelHorizontal;
	}

	/**
	 * Create vertical keystone panel.
	 * 
	 * @return the panel
	 */
	private JPanel getVerticalKeystonePanel() {
		if (keystonePanelVertical == null) {
			keystonePanelVertical = new JPanel();
			keystonePanelVertical.setOpaque(false);
			keystonePanelVertical.setLayout(new GridBagLayout());
			keystonePanelVertical.setBorder(new TitledBorder(Translator.tr_nc("Vertical keystone correction")));

			int row = 0;
			keystonePanelVertical.add(getVerticalKeystoneSlider(),
					new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
							new Insets(0, 0, 0, 0), 0, 0));
			keystonePanelVertical.add(getKeystoneVertVisualizerPanel(),
					new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
							new Insets(0, 20, 0, 0), 0, 0));

			keystonePanelVertical.setPreferredSize(new Dimension(700,120));
			keystonePanelVertical.setMinimumSize(new Dimension(700,120));
		}
		
		return keystonePanelVertical;
	}
	
	/**
	 * @return KeystoneSlider
	 */
	private KeystoneSlider getHorizontalKeystoneSlider() {
		// This slider reports through doKeystoneHorizontalChanged, which applies the Horizontal
		// correction. Double-click reset is enabled with 0, major ticks are every 10 and minor
		// ticks every 5.
		if (horizontalKeystoneSlider == null) {
			horizontalKeystoneSlider = new KeystoneSlider(dao, ProjectorAlignmentDataObject.KeystoneCorrection.Vertical);
			horizontalKeystoneSlider.setSliderLabelsVisible(true);
			horizontalKeystoneSlider.setLabelVisible(false);
			horizontalKeystoneSlider.setResetOnDoubleClickEnabled(true,0);
			horizontalKeystoneSlider.setAdjustPolicy(1);
			horizontalKeystoneSlider.getSlider().setMajorTickSpacing(10);
			horizontalKeystoneSlider.getSlider().setMinorTickSpacing(5);
			horizontalKeystoneSlider.addAdjustmentListener(new SliderAdjustmentListener() {
				
				@Override
				public void sliderAdjusted(BaseValueSlider slider, int value) {
					doKeystoneHorizontalChanged(value);
				}
			});
		}

		return horizontalKeystoneSlider;
	}

	/**
	 * @return KeystoneSlider
	 */
	private KeystoneSlider getVerticalKeystoneSlider() {
		if (verticalKeystoneSlider == null) {
			// Unlike the other slider, no double-click reset is enabled here; adjustments go to
			// doKeystoneVerticalChanged.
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
	
	/**
	 * Set the value of the different components
	 * 
	 * @param newHorizontalValue
	 *            the new horizontal keystone value
	 */
	private void doKeystoneHorizontalChanged(int newHorizontalValue) {
		// Skipped while refreshUI copies projector values into the sliders, so adjustment events
		// raised by those setValue calls are not written back to the projector.
		if(!refreshingUI) {
			try {
				dao.applyKeyStone(ProjectorAlignmentDataObject.KeystoneCorrection.Horizontal, newHorizontalValue);
				// The visualizer gets the value with its sign flipped, e.g. a slider value of 12
				// is drawn as -12, just as refreshUI does. If applyKeyStone throws, the visualizer
				// is left unchanged and only an error is logged.
				getKeystoneHoriVisualizerPanel().setKeystone(newHorizontalValue * -1);
			} catch (ApplyException e) {
				getLogger().error("Error while setting HOR keystone.");
			}
		}
	}
	
	private void doKeystoneVerticalChanged(int newVerticalValue) {
		if(!refreshingUI) {
			try {
				dao.applyKeyStone(ProjectorAlignmentDataObject.KeystoneCorrection.Vertical, newVerticalValue);
				// Here the value is passed unchanged, e.g. 12 stays 12, matching refreshUI.
				getKeystoneVertVisualizerPanel().setKeystone(newVerticalValue);
			} catch (ApplyException e) {
				getLogger().error("Error while setting VER keystone.");
			}
		}
	}
	
	@Override
	 public void setEnabled(boolean enabled) {
		// Only the two sliders follow the enabled state; the reset button and check box are not
		// touched here, so setUIPowered handles the reset button itself.
		super.setEnabled(enabled);
		getVerticalKeystoneSlider().setEnabled(enabled);
		getHorizontalKeystoneSlider().setEnabled(enabled);
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralletor.toolset.core.ui.AbstractToolsetPanel#refreshUI()
	 */
	@Override
	public void refreshUI() {
		// Does nothing while the check box is clear. It only copies values already held in the
		// data object; refreshFromHardware must run first to get fresh ones, as doShowSetting and
		// doResetKeystone do.
		if (showUIKeystone.isSelected()) {
			refreshingUI = true;
			
			int val = dao.getKeystone(ProjectorAlignmentDataObject.KeystoneCorrection.Horizontal);
			getHorizontalKeystoneSlider().setValue(val);
			getKeystoneHoriVisualizerPanel().setKeystone(val * -1);					
			
			val = dao.getKeystone(ProjectorAlignmentDataObject.KeystoneCorrection.Vertical);
			getVerticalKeystoneSlider().setValue(val);
			getKeystoneVertVisualizerPanel().setKeystone(val);			
			
			refreshingUI = false;
		}
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralletor.toolset.core.ui.AbstractToolsetPanel#refreshFromHardware()
	 */
	@Override
	public void refreshFromHardware() {
		// Each read has its own try, so a failed horizontal read is logged and the vertical value
		// is still read. Nothing is read while the box is clear.
		if(showUIKeystone.isSelected()) {
			try {
					ApplyFactory.getInstance().retrieve(dao, "keystone.hor");
			} catch (Exception e) {
				getLogger().error("Error getting HOR keystone value.", e);
			}
				try {
							ApplyFactory.getInstance().retrieve(dao, "keystone.ver");						
			} catch (Exception e) {
				getLogger().error("Error getting VER keystone value.", e);
			}
		}
	}
	
	@Override
	public void setUIPowered(boolean isPowered) {
		// Powering on or off enables or disables both sliders and the reset button together.
		setEnabled(isPowered);
		reset.setEnabled(isPowered);
	}
	
	@Override
	public void cleanUp() {
		// Both sliders were created during construction through initUI, so these fields are set by
		// the time this runs.
		horizontalKeystoneSlider.cleanUp();
		verticalKeystoneSlider.cleanUp();
	}
}
