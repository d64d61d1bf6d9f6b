/*
 * Swing panel that shows and edits the lamp settings of one projector through a
 * LampConfigurationDataObject. It offers a power mode combo box, a 0 to 10 power control slider, a
 * constant mode check box and a high altitude check box, plus a lamp status icon and a runtime
 * label. Each input's listener writes its new value straight to the data object through an apply
 * call. refreshFromHardware pulls the properties from the device into the data object, and
 * refreshUI then copies the data object's values into the widgets. The high altitude, constant,
 * status and runtime calls cast the data object to CheetaLampConfigurationDataObject, so it must
 * be of that type.
 */
package com.ralletor.plugin.projector.cheeta.projectionconfig.ui.tabs.installation;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.cheeta.CheetaProjectorPlugin;
import com.ralletor.plugin.projector.cheeta.dao.CheetaLampConfigurationDataObject;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject;
import com.ralletor.ptoolset.core.ui.input.InputSettingPropertyBox;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;
import com.ralletor.util.ui.BaseValueSlider;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.SliderAdjustmentListener;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

class CheetaLampOverviewPanel extends AbstractToolsetPanel {

	private static final long serialVersionUID = -2133844850171654286L;
	private Translator translator = Translator.getInstanceFor(CheetaProjectorPlugin.class);
	
	private final ImageIcon lampOn = ImageLoader.getImageIcon("/images/projection/lightbulb_on.png");
	private final ImageIcon lampOff = ImageLoader.getImageIcon("/images/projection/lightbulb.png");

	private JComboBox powerModeInput;
	private InputSettingPropertyBox laserPowerControlInput;
	private JCheckBox highAltitudeInput;
	private JCheckBox constantModeInput;

	/**
	 * Created only in getLampOverview, which the constructor reaches through initUI; refreshUI
	 * relies on these labels already existing.
	 */
	private JLabel lamp01Status;
	private JLabel lamp01Runtime;

	/**
	 * Left padding in pixels for the label column, shared by both sub-panels so their labels line
	 * up.
	 */
	private int leftInset = 25;

	/**
	 * Not final: setLampConfiguration replaces it when the device changes, and every handler reads
	 * it at call time.
	 */
	private LampConfigurationDataObject lampConfigurationDAO;

	/**
	 * If the use interface is refreshing from reality.
	 * This is to indicate that a change in an input must not send out 
	 * a apply-signal. This is to avoid a endless loop. 
	 */
	private boolean refreshingUI;

	

	/**
	 * Constructor for the lamp configuration panel.
	 *
	 * @param lampConfigurationDAO The lamp data object
	 */
	public CheetaLampOverviewPanel(LampConfigurationDataObject lampConfigurationDAO) {

		this.lampConfigurationDAO = lampConfigurationDAO;
		initUI();
	}

	@Override
	protected void initUI() {
		this.setLayout(new GridBagLayout());
		this.setBorder(BorderFactory.createTitledBorder(translator.translate("lamp.settings.border")));

		int row = 0;

		JPanel lampPowerMode = getLampPowerMode();
		// ++row pre-increments, so the grid rows start at 1. Only the overview below gets vertical
		// weight, so any extra height goes to it.
		this.add(lampPowerMode, new GridBagConstraints(0, ++row, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));

		JPanel lampOverview = getLampOverview();
		this.add(lampOverview, new GridBagConstraints(0, ++row, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));

	}

	/**
	 * The fixed 120 by 25 preferred size keeps the label column the same width in every row.
	 */
	private JLabel createLabel(String text) {
		JLabel label = new JLabel(text);
		label.setPreferredSize(new Dimension(120,25));
		return label;
	}

	/**
	 * Lays out the power mode combo in row 1 and the power control slider in row 2. The constant
	 * mode and high altitude check boxes go in rows 3 and 4 of column 1, under the inputs rather
	 * than the labels.
	 */
	private JPanel getLampPowerMode() {
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(translator.translate("lamp.power.mode.border")));

		JLabel powerMode = createLabel(translator.translate("power.mode"));
		JLabel powerControl = createLabel("Power Control");

		int row = 0;

		panel.add(powerMode, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,leftInset,0,0),
				0, 0));

		panel.add(getPowerModeInput(), new GridBagConstraints(1, row, 2, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,5,0,0),
				0, 0));
		
		panel.add(powerControl, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,leftInset,0,0),
				0, 0));
		

		// The negative left inset of 15 pulls the slider left, toward the label column.
		panel.add(getLaserPowerControlInput(), new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,-15,0,0),
				0, 0));		

		
		JCheckBox constantModeInput = getConstantModeInput();
		panel.add(constantModeInput, new GridBagConstraints(1, ++row, 2, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,0,0,0),
				0, 0));
		
		JCheckBox highAltitudeInput = getHighAltitudeInput();
		panel.add(highAltitudeInput, new GridBagConstraints(1, ++row, 2, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,0,0,0),
				0, 0));

		
		return panel;
	}
	
	
	/**
	 * Created on first call and then reused. The slider listener leads to doDimmingInputChanged,
	 * which ignores values while refreshingUI is set, so the value refreshUI puts in is not
	 * applied again.
	 */
	private InputSettingPropertyBox getLaserPowerControlInput() {
		if (laserPowerControlInput == null) {
			String[] data = {"0","1","2","3","4","5","6","7","8","9","10"};
			laserPowerControlInput = new InputSettingPropertyBox("", data, 
					0, 0);
			laserPowerControlInput.setAdjustementPolicyOnRelease();
			laserPowerControlInput.getSpinnerSlider().addAdjustmentListener(new SliderAdjustmentListener() {
				
				@Override
				public void sliderAdjusted(BaseValueSlider roSlider, int aiSliderValue) {
					doDimmingInputChanged();	
				}
			});
			
		}
		return laserPowerControlInput;
	}

	/**
	 * Sends the slider's current value to the projector, but not during a refresh and not while
	 * the projector is in standby. The wait cursor is reset in finally even when the apply fails.
	 * An ApplyException is only logged, and the slider keeps the rejected value until the next
	 * refreshUI.
	 */
	private void doDimmingInputChanged() {
		if (!refreshingUI && !lampConfigurationDAO.getProjector().isDeviceInStandby()) {
			Framework.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
			try {
				lampConfigurationDAO.applyLampDimmingValue(getLaserPowerControlInput().getSpinnerSlider().getValue());
			} catch (ApplyException e) {
				getLogger().error("Error while setting dimming.", e);
			} finally {
				Framework.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		}		
	}

	private JCheckBox getHighAltitudeInput() {
		if (highAltitudeInput == null) {

			highAltitudeInput = new JCheckBox(translator.translate("high.altitude.input"));
			highAltitudeInput.setOpaque(false);
			highAltitudeInput.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					doHighAltitudeChanged();					
				}
			});
		}
		return highAltitudeInput;
	}
	
	private JCheckBox getConstantModeInput() {
		if (constantModeInput == null) {

			constantModeInput = new JCheckBox("Constant");
			constantModeInput.setOpaque(false);
			constantModeInput.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					doConstantChanged();					
				}
			});
		}
		return constantModeInput;
	}
	
	/**
	 * Applies the check box state. Unlike dimming, this guard checks only refreshingUI and not
	 * standby.
	 */
	private void doHighAltitudeChanged() {
		if (!refreshingUI) {
			Framework.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
			try {
				((CheetaLampConfigurationDataObject)this.lampConfigurationDAO).applyHighAltitude(getHighAltitudeInput().isSelected());
			} catch (ApplyException e) {
				getLogger().error("Error while setting high altitude.", e);
			} finally {
				Framework.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		}
	}

	
	private void doConstantChanged() {
		if (!refreshingUI) {
			Framework.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
			try {
				((CheetaLampConfigurationDataObject)this.lampConfigurationDAO).applyConstantMode(getConstantModeInput().isSelected());
			} catch (ApplyException e) {
				getLogger().error("Error while setting constant mode.", e);
			} finally {
				Framework.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		}	
	}

	
	/**
	 * The item order is a contract: index 0 is normal, 1 is economic and 2 is power.
	 * doPowerModeInputChanged, refreshUI and checkDimmingEnable all depend on these indexes.
	 */
	private JComboBox getPowerModeInput() {
		if (powerModeInput == null) {

			powerModeInput = new JComboBox<>();
			powerModeInput.addItem(translator.translate("lamp.power.mode.normal"));
			powerModeInput.addItem(translator.translate("lamp.power.mode.economic"));
			powerModeInput.addItem(translator.translate("lamp.power.mode.power"));
			powerModeInput.setPreferredSize(new Dimension(150,25));
			powerModeInput.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// setSelectedIndex in refreshUI also reaches this listener.
					// doPowerModeInputChanged then sees refreshingUI and does not apply the mode
					// or call refreshUI again.
					doPowerModeInputChanged();
				}
			});
		}
		return powerModeInput;
	}

	private void doPowerModeInputChanged() {
		if (!refreshingUI) {
			Framework.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
			try {
				// The NORMAL_MODE default also covers index -1, which means nothing is selected.
				// For example, index 2 maps to CLO_MODE.
				LampConfigurationDataObject.LampPowerMode lampPowerModeToSet = LampConfigurationDataObject.LampPowerMode.NORMAL_MODE;			
				int selected = getPowerModeInput().getSelectedIndex();
				if (selected == 0) {
					lampPowerModeToSet = LampConfigurationDataObject.LampPowerMode.NORMAL_MODE;
				} else if (selected == 1) {
					lampPowerModeToSet = LampConfigurationDataObject.LampPowerMode.ECONOMIC_MODE;
				} else if (selected == 2) {
					lampPowerModeToSet = LampConfigurationDataObject.LampPowerMode.CLO_MODE;
				}
				lampConfigurationDAO.applyLampPowerMode(lampPowerModeToSet);
				// After a successful apply, this re-reads every property from the device and
				// redraws. That updates the enabled state of the slider and the constant check
				// box, which depends on index 2, and shows any values the projector changed. It is
				// skipped when the apply throws.
				refreshFromHardware();
				refreshUI();
			} catch (ApplyException e) {
				getLogger().error("Error while setting lamp power mode.", e);
			} finally {
				Framework.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		}
	}

	/**
	 * The lamp heading sits in column 1 of row 1, with the status in row 2 and the runtime in row
	 * 3. The status shows the off icon and the runtime shows "-" until refreshUI fills them in.
	 */
	private JPanel getLampOverview() {
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(translator.translate("lamp.overview.border")));

		// Lamp settings
		JLabel lamp01 = new JLabel(translator.translate("lamp.01"));
		lamp01Status = new JLabel();
		lamp01Status.setIcon(lampOff);
		lamp01Runtime = new JLabel("-");

		lamp01.setHorizontalAlignment(SwingConstants.CENTER);
		lamp01Status.setHorizontalAlignment(SwingConstants.CENTER);
		lamp01Runtime.setHorizontalAlignment(SwingConstants.CENTER);
		
		int row = 0;

		panel.add(lamp01, new GridBagConstraints(1, ++row, 1, 1, 0.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 0),
				0, 0));

		JLabel label = createLabel(translator.translate("lamp.status"));

		panel.add(label, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, leftInset, 0, 0),
				0, 0));

		panel.add(lamp01Status, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0),
				0, 0));

		JLabel label1 = createLabel(translator.translate("lamp.runtime"));
		panel.add(label1, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, leftInset, 0, 0),0, 0));
		// Weights of 1.0 on this last cell give it the sub-panel's spare width and height, so the
		// other cells stay packed at the top left.
		panel.add(lamp01Runtime, new GridBagConstraints(1, row, 1, 1, 1.0, 1.0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,0,0,0), 0, 0));


		return panel;
	}

	@Override
	public void cleanUp() {
		// Just leave the implementation empty
	}

	/**
	 * Reads only from the data object, with no device access, so refreshFromHardware must come
	 * first to show current values. If the power mode matches none of the three modes, the combo
	 * keeps its previous selection.
	 */
	@Override
	public void refreshUI() {
		refreshingUI = true;
		
		LampConfigurationDataObject.LampPowerMode lampPowerMode = lampConfigurationDAO.getLampPowerMode();
		if (lampPowerMode == LampConfigurationDataObject.LampPowerMode.NORMAL_MODE) {
			getPowerModeInput().setSelectedIndex(0);
		} else if (lampPowerMode == LampConfigurationDataObject.LampPowerMode.ECONOMIC_MODE) {
			getPowerModeInput().setSelectedIndex(1);
		} else if (lampPowerMode == LampConfigurationDataObject.LampPowerMode.CLO_MODE) {
			getPowerModeInput().setSelectedIndex(2);
		} 
		
		// Must run after the combo selection is set, because it decides from the selected index.
		checkDimmingEnable();
		
		int dimming = lampConfigurationDAO.getLampDimmingValue();
		getLaserPowerControlInput().getSpinnerSlider().setValue(dimming);
		
		boolean inHighAltitude = ((CheetaLampConfigurationDataObject)this.lampConfigurationDAO).isInHighAltitude();
		getHighAltitudeInput().setSelected(inHighAltitude);
		
		boolean inConstantMode = ((CheetaLampConfigurationDataObject)this.lampConfigurationDAO).isInConstantMode();
		getConstantModeInput().setSelected(inConstantMode);
			
		
		boolean isLamp01On = ((CheetaLampConfigurationDataObject)lampConfigurationDAO).isStatusOn();
		if (isLamp01On) {
			lamp01Status.setIcon(lampOn);
		} else {
			lamp01Status.setIcon(lampOff);
		}
		
		String hrs = translator.translate("lamp.hrs");
		// The text is the runtime, a space and the translated hours unit.
		lamp01Runtime.setText(((CheetaLampConfigurationDataObject)lampConfigurationDAO).getLamp01Runtime() + " " + hrs);
		
		refreshingUI = false;
	}
	
	/**
	 * The slider and constant check box are enabled only for index 2 (CLO_MODE) and disabled for
	 * the other modes. In standby nothing is changed, and the state left by setEnabled stays in
	 * place.
	 */
	private void checkDimmingEnable() {
		if (!lampConfigurationDAO.getProjector().isDeviceInStandby()) {
			if (getPowerModeInput().getSelectedIndex() == 2) {
				getLaserPowerControlInput().setEnabled(true);
				getConstantModeInput().setEnabled(true);
			} else {
				getLaserPowerControlInput().setEnabled(false);
				getConstantModeInput().setEnabled(false);
			}
		}
	}
	
	/**
	 * Fills only the data object and leaves the widgets untouched; refreshUI shows the result.
	 * Failures are logged at debug level and never reach the caller.
	 */
	@Override
	public void refreshFromHardware() {
		/*
		 * Each property is retrieved separately, so a property that is not
		 * supported by this data model does not stop the others.
		 */
		try {
			ApplyFactory.getInstance().retrieve(lampConfigurationDAO, "power.mode");
		} catch (Exception e) {
			getLogger().debug("Failed to retrieve lamp power mode setting: " + e.getMessage());
		}
		try {
			ApplyFactory.getInstance().retrieve(lampConfigurationDAO, "dimming.value");
		} catch (Exception e) {
			getLogger().debug("Failed to retrieve dimming setting: " + e.getMessage());
		}
		try {
			ApplyFactory.getInstance().retrieve(lampConfigurationDAO, "high.altitude");
		} catch (Exception e) {
			getLogger().debug("Failed to retrieve high altitude setting: " + e.getMessage());
		}
		try {
			ApplyFactory.getInstance().retrieve(lampConfigurationDAO, "constant.mode");
		} catch (Exception e) {
			getLogger().debug("Failed to retrieve constant setting: " + e.getMessage());
		}
		try {
			// The only retrieval aimed at the projector data object rather than the lamp data
			// object.
			ApplyFactory.getInstance().retrieve(lampConfigurationDAO.getProjector(), "setting.general.page");
		} catch (Exception e) {
			getLogger().debug("Failed to general tab data.");
		}
		try {
			ApplyFactory.getInstance().retrieve(lampConfigurationDAO, "lamp.max.runtime");
		} catch (Exception e) {
			getLogger().debug("Failed to retrieve lamp max runtime setting: " + e.getMessage());
		}
		
		try {
			ApplyFactory.getInstance().retrieve(lampConfigurationDAO, "lamp.runtime");
		} catch (Exception e) {
			getLogger().debug("Failed to retrieve lamp runtime setting: " + e.getMessage());
		}
	}

	/**
	 * Sets the lamp configuration. This method could
	 * be used when switching between multiple devices.
	 *
	 * @param lampConfigurationDAO The lamp data object
	 */
	public void setLampConfiguration(LampConfigurationDataObject lampConfigurationDAO) {
		// Only swaps the reference. The widgets keep showing the old device's values until
		// refreshFromHardware and refreshUI run.
		this.lampConfigurationDAO = lampConfigurationDAO;
	}

	/**
	 * Sets all four inputs alike, overriding the mode-based rule in checkDimmingEnable. The next
	 * refreshUI applies that rule again if the projector is not in standby. The status and runtime
	 * labels are not touched.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		getPowerModeInput().setEnabled(enabled);		
		getLaserPowerControlInput().setEnabled(enabled);
		getHighAltitudeInput().setEnabled(enabled);
		getConstantModeInput().setEnabled(enabled);
	}
}
