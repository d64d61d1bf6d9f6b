/*
 * Builds and drives the installation tab of a projector configuration view, which covers image
 * orientation, lamp power mode, lamp count, high altitude, lamp power level, and a status and
 * runtime overview for two lamps. The widgets are built lazily: onSelected queues a loader, and
 * doLazyInitUI lays out the panels. refreshFromHardware pulls each setting from the device into
 * the projector's lamp configuration object through ApplyFactory. refreshUI then copies those
 * cached values into the widgets while isRefreshing is raised, so the widget listeners do not send
 * them back. User edits take the opposite path: a listener writes the new value into the lamp
 * configuration object and applies that one setting to the device.
 */
package com.ralletor.plugin.projector.elephant.projectionconfig.ui.tabs.installation;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.elephant.ElephantProjectorPlugin;
import com.ralletor.plugin.projector.elephant.dao.ElephantProjectorDataObject;
import com.ralletor.plugin.projector.elephant.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.plugin.projector.elephant.projectionconfig.ui.UIFactory;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.LampDataObject;
import com.ralletor.ptoolset.core.ui.input.InputSettingPropertyBox;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;
import com.ralletor.util.ui.BaseValueSlider;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.SliderAdjustmentListener;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class InstallationCategoryChooser extends AbstractDeviceCategoryChooserComponent {

	private static Translator translator = Translator.getInstanceFor(ElephantProjectorPlugin.class);

	/**
	 * Replaced by setDevice when the chooser is pointed at another projector, so every method
	 * reads the device through this field at call time.
	 */
	private ElephantProjectorDataObject projectorDAO;

	private ElephantImageOrientationPanel imageOrientationPanel;

	private JComboBox powerModesInput;
	private JComboBox lampsInput;
	private JCheckBox highAltitudeInput;
	private InputSettingPropertyBox lampPowerDimmingInput;

	private JLabel lamp01Status;
	private JLabel lamp02Status;
	private JLabel lamp01Runtime;
	private JLabel lamp02Runtime;

	/**
	 * Shared preferred size for both combo boxes, so the power mode and lamps selectors line up.
	 */
	private Dimension comboDimension = new Dimension(150, 24);

	/**
	 * True only while refreshUI pushes device values into the widgets. Every input listener checks
	 * it, so a selection made by code is not treated as a user edit and applied back to the
	 * device.
	 */
	private boolean isRefreshing;

	public InstallationCategoryChooser(ElephantProjectorDataObject dao) {
		super(translator.translate("installation tab"));
		this.projectorDAO = dao;
	}
	
	/**
	 * Returns true, and nothing is laid out in the constructor. The layout waits for doLazyInitUI.
	 */
	@Override
	protected boolean isLazyLoaded() {
		return true;
	}

	@Override
	public void setLazyDimension() {
		this.setPreferredSize(ConfigurationPanel.ONE_SIZE_FITS_ALL);
	}

	/**
	 * Rows start at 1 because of the pre-increment. Only the lamp overview row gets weight 1.0, so
	 * it absorbs the spare space and the two panels above it stay packed at the top.
	 */
	@Override
	public void doLazyInitUI() {
		this.setLayout(new GridBagLayout());
		this.setOpaque(false);
		int row = 0;
		this.add(getImageOrientationPanel(), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		this.add(createLampPowerModePanel(), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		this.add(createLampOverviewPanel(), new GridBagConstraints(0, ++row, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		// Runs after the widgets exist, because setUIPowered reaches them through the lazy getters
		// and would otherwise create them outside this layout.
		this.setUIPowered(!projectorDAO.isDeviceInStandby());
	}

	//Image orientation
	private ElephantImageOrientationPanel getImageOrientationPanel() {
		if (this.imageOrientationPanel == null) {
			this.imageOrientationPanel = new ElephantImageOrientationPanel(projectorDAO);
		}
		return this.imageOrientationPanel;
	}

	//LAMP Power mode
	private JPanel createLampPowerModePanel() {
		// A two-column grid with captions in column 0 and inputs in column 1. The power mode input
		// carries weightx 1.0, so the spare width goes to column 1 and the inputs stay
		// left-aligned. The checkbox and the dimming box span both columns.
		final JPanel lampPanel = new JPanel();
		lampPanel.setOpaque(false);
		lampPanel.setLayout(new GridBagLayout());
		lampPanel.setBorder(BorderFactory.createTitledBorder(translator.translate("lamp power mode title")));
		final JLabel powerMode = UIFactory.createLabel(translator.translate("lamp power mode"));
		final JLabel lamps = UIFactory.createLabel(translator.translate("lamps"));

		int row = 0;
		lampPanel.add(powerMode, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0));
		lampPanel.add(getLampPowerModeInput(), new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
		lampPanel.add(lamps, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0));
		lampPanel.add(getLampsInput(), new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
		final JCheckBox highAltitudeInput = getHighAltitudeInput();
		lampPanel.add(highAltitudeInput, new GridBagConstraints(0, ++row, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0));
		final InputSettingPropertyBox lampPowerDimmingInput = getLampPowerDimmingInput();
		lampPanel.add(lampPowerDimmingInput, new GridBagConstraints(0, ++row, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 10, 0), 0, 0));

		return lampPanel;
	}

	/**
	 * A three-column grid. Column 0 holds the row captions, column 1 holds lamp 01 and column 2
	 * holds lamp 02, and the header row leaves column 0 empty. The four value labels are fields
	 * because refreshUI overwrites them.
	 */
	private JPanel createLampOverviewPanel() {
		final JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(translator.translate("lamp overview title")));

		final JLabel lamp01 = UIFactory.createLabel(translator.translate("lamp 01"));
		final JLabel lamp02 = UIFactory.createLabel(translator.translate("lamp 02"));
		final JLabel status = UIFactory.createLabel(translator.translate("status"));
		final JLabel runtime = UIFactory.createLabel(translator.translate("runtime"));

		// The labels show the translated loading text and the unlit bulb until refreshUI clears
		// the text and chooses the icon from the lamp status.
		lamp01Status = UIFactory.createLabel(translator.translate("loading"));
		lamp02Status = UIFactory.createLabel(translator.translate("loading"));
		lamp01Status.setIcon(ImageLoader.getImageIcon("/images/projection/lightbulb.png"));
		lamp02Status.setIcon(ImageLoader.getImageIcon("/images/projection/lightbulb.png"));

		lamp01Runtime = UIFactory.createLabel(translator.translate("loading"));
		lamp02Runtime = UIFactory.createLabel(translator.translate("loading"));

		int row = 0;
		panel.add(lamp01,        new GridBagConstraints(1, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,  0, 0, 0), 0, 0));
		panel.add(lamp02,        new GridBagConstraints(2, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,  0, 0, 0), 0, 0));
		panel.add(status,        new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0));
		panel.add(lamp01Status,  new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,  0, 0, 0), 0, 0));
		panel.add(lamp02Status,  new GridBagConstraints(2, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,  0, 0, 0), 0, 0));
		panel.add(runtime,       new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0));
		panel.add(lamp01Runtime, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,  0, 10, 0), 0, 0));
		// Weight 1.0 on the last cell takes the spare width, so the columns keep their natural
		// size on the left.
		panel.add(lamp02Runtime, new GridBagConstraints(2, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,  0, 10, 0), 0, 0));

		return panel;
	}

	//Lamp power dimming
	private InputSettingPropertyBox getLampPowerDimmingInput() {
		// Created once and cached. Both the layout and setEnabledPowerDimmingInput must act on
		// this same instance.
		if (this.lampPowerDimmingInput == null) {
			this.lampPowerDimmingInput = createInputSettingPropertyBox(translator.translate("lamp power"));
			this.lampPowerDimmingInput.setAdjustementPolicyOnRelease();
			this.lampPowerDimmingInput.setLabelPreferredSize(new Dimension(125, 25));
		}
		return this.lampPowerDimmingInput;
	}

	private InputSettingPropertyBox createInputSettingPropertyBox(String text) {
		InputSettingPropertyBox tmpInput = null;

		// The slider is offered 21 fixed labels, from 77.3 to 100. The integer that the slider
		// reports is what doLampPowerChanged sends. refreshUI writes the stored lamp.pwr integer
		// back into the same slider.
		String[] data = { "77.3", "78.1", "78.9", "80.4", "81.2", "82.8", "83.5", "85.1", "85.9", "87.5", "88.2", "89", "90.6", "91.4", "92.9", "93.7", "95.3", "96", "97.6", "98.4", "100" };

		tmpInput = new InputSettingPropertyBox("", data, 0, 0);
		// Each slider adjustment goes straight to the device through doLampPowerChanged, and
		// nothing is batched.
		tmpInput.getSpinnerSlider().addAdjustmentListener(new SliderAdjustmentListener() {
			public void sliderAdjusted(BaseValueSlider slider, int value) {
				doLampPowerChanged(value);
			}
		});
		return tmpInput;
	}
	
	/**
	 * Ignored during refreshUI, so setting the slider from device data does not write the same
	 * value back. Failures are logged and not rethrown, which leaves the slider showing the value
	 * that was not applied.
	 */
	private void doLampPowerChanged(int valueToSet) {
		if (!isRefreshing) {
			try {
				projectorDAO.getLampConfigurationDAO().applySetting("lamp.pwr", valueToSet);
			} catch (Exception e) {
				this.getLogger().error("Error setting lamp power value.", e);
			}
		}
	}

	//Lamp power mode
	private JComboBox getLampPowerModeInput() {
		// Item order is the protocol value. The selected index is stored as lamp.power.mode, so
		// Economy is 0, Standard is 1 and Dimming is 2. Reordering the items would change what is
		// sent to the device.
		if (this.powerModesInput == null) {
			this.powerModesInput = new JComboBox();
			this.powerModesInput.setPreferredSize(comboDimension);
			this.powerModesInput.addItem(translator.translate("Economy mode"));
			this.powerModesInput.addItem(translator.translate("Standard mode"));
			this.powerModesInput.addItem(translator.translate("Dimming mode"));
			this.powerModesInput.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (!isRefreshing) {
						doLampPowerModeChanged();
					}
				}
			});
		}
		return this.powerModesInput;
	}
	

	/**
	 * For example, choosing Dimming mode gives index 2. The setting becomes 2, the dimming box is
	 * enabled, and then lamp.power.mode alone is applied. The enable state changes before the
	 * apply, so it follows the selection even when the apply fails.
	 */
	private void doLampPowerModeChanged() {
		this.getLogger().debug("-- lamp mode changed");
		int index = this.getLampPowerModeInput().getSelectedIndex();
		projectorDAO.getLampConfigurationDAO().setSetting("lamp.power.mode", index);
		setEnabledPowerDimmingInput(index);
		try {
			ApplyFactory.getInstance().apply(projectorDAO.getLampConfigurationDAO(), "lamp.power.mode");
		} catch (Exception ex) {
			this.getLogger().error("Error retrieving lamp power mode.", ex);
		}
	}
	
	/**
	 * Standby takes precedence over the mode: in standby the dimming box is disabled whatever the
	 * mode. Otherwise only modes 0 and 1 disable it. Any other value, including an index outside
	 * the three items, enables it.
	 */
	private void setEnabledPowerDimmingInput(int lampPowerModeToCheck) {
		if (projectorDAO.isDeviceInStandby()) {
			getLampPowerDimmingInput().setEnabled(false);
		} else if (lampPowerModeToCheck == 0 || lampPowerModeToCheck == 1) {
			// economy or standard
			getLampPowerDimmingInput().setEnabled(false);
		} else {
			getLampPowerDimmingInput().setEnabled(true);
		}
	}

	//Lamp mode
	private JComboBox getLampsInput() {
		// As with the power mode combo, the index is the value sent: Single mode is 0 and Dual
		// mode is 1.
		if (this.lampsInput == null) {
			this.lampsInput = new JComboBox();
			this.lampsInput.setPreferredSize(comboDimension);
			this.lampsInput.addItem(translator.translate("Single mode"));
			this.lampsInput.addItem(translator.translate("Dual mode"));
			this.lampsInput.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (!isRefreshing) {
						doLampsModeChanged();
					}
				}
			});
		}
		return this.lampsInput;
	}

	/**
	 * After a successful apply, the whole tab is re-read from the device and redrawn, so the lamp
	 * overview reflects the new lamp selection. If the apply throws, both refreshes are skipped
	 * and the combo keeps the user's choice.
	 */
	private void doLampsModeChanged() {
		this.getLogger().debug("-- lamps selection changed");
		int index = this.getLampsInput().getSelectedIndex();
		projectorDAO.getLampConfigurationDAO().setSetting("lamps.mode", index);
		try {
			ApplyFactory.getInstance().apply(projectorDAO.getLampConfigurationDAO(), "lamps.mode");
			// refreshUI must follow refreshFromHardware, because it only reads the values that
			// refreshFromHardware cached.
			refreshFromHardware();
			refreshUI();
		} catch (Exception ex) {
			this.getLogger().error("Error retrieving lamp power mode.", ex);
		}
	}


	//High altitude
	private JCheckBox getHighAltitudeInput() {
		if (this.highAltitudeInput == null) {
			this.highAltitudeInput = new JCheckBox(translator.translate("High Altitude mode"));
			this.highAltitudeInput.setOpaque(false);
			this.highAltitudeInput.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (!isRefreshing) {
						doHighAltitudeModeChanged();
					}
				}
			});
		}
		return this.highAltitudeInput;
	}

	/**
	 * The checkbox is mapped to the string 0 or 1. refreshUI also accepts 01 as checked when
	 * reading back.
	 */
	private void doHighAltitudeModeChanged() {
		this.getLogger().debug("-- high altitude selection changed");
		String valueToSet = "0";
		if (getHighAltitudeInput().isSelected()) {
			valueToSet  = "1";
		}
		projectorDAO.getLampConfigurationDAO().setSetting("high.altitude", valueToSet);
		try {
			ApplyFactory.getInstance().apply(projectorDAO.getLampConfigurationDAO(), "high.altitude");
		} catch (Exception ex) {
			this.getLogger().error("Error retrieving lamp power mode.", ex);
		}
	}
	
	
	
	/**
	 * Queues a RefreshablePanel_LazyLoadingThread for this panel and the current device on the
	 * Swing event thread, so selecting the tab returns before the lazy work runs.
	 */
	public void onSelected() {
		setLazyDimension();
		RefreshablePanel_LazyLoadingThread lazyLoad = new RefreshablePanel_LazyLoadingThread(this, projectorDAO, false);
		SwingUtilities.invokeLater(lazyLoad);
	}

	public void onUnselected() {
	}

	public boolean isMultiSelectModePossible() {
		return false;
	}

	public void adaptUIEnabled(boolean powered, boolean multiSelecton) {
	}

	/**
	 * The power state is applied first, and the image orientation refresh runs before the flag is
	 * raised. Settings that are null or equal to NA leave their widgets unchanged. High altitude
	 * is the exception and falls back to unchecked.
	 */
	public void refreshUI() {
		this.setUIPowered(!projectorDAO.isDeviceInStandby());

		//Image orientation
		getImageOrientationPanel().refreshUI();

		// Raised only after the image orientation refresh and cleared at the end. It is cleared in
		// a finally block, so an exception in between (bad number, null lamp) does not leave every
		// input handler silenced.
		isRefreshing = true;
		try {
		
		//Lamp power mode
		String lampPowerModeData = projectorDAO.getLampConfigurationDAO().getSetting("lamp.power.mode");
		if (lampPowerModeData != null && !lampPowerModeData.equals("NA")) {
			// A non-numeric value throws here. A number outside the combo's item range is rejected
			// by setSelectedIndex.
			int lampPowerModeValue = new Integer(lampPowerModeData);
			getLampPowerModeInput().setSelectedIndex(lampPowerModeValue);
			// This is the only place refreshUI updates the dimming box's enabled state. An unknown
			// mode leaves it as it was, because setUIPowered does not touch the dimming box.
			setEnabledPowerDimmingInput(lampPowerModeValue);
		}
		//Lamps mode
		String lampsValue = projectorDAO.getLampConfigurationDAO().getSetting("lamps.mode");
		if (lampsValue != null && !lampsValue.equals("NA")) {
			getLampsInput().setSelectedIndex(new Integer(lampsValue));
		}
		//High altitude
		String highAltitudeValue = projectorDAO.getLampConfigurationDAO().getSetting("high.altitude");
		if (highAltitudeValue != null && !highAltitudeValue.equals("NA")) {
			// Accepts 1 and 01 as on. Any other non-NA value, such as 0 or 00, clears the box.
			if (highAltitudeValue.equals("1") || highAltitudeValue.equals("01")) {
				getHighAltitudeInput().setSelected(true);
			} else {
				getHighAltitudeInput().setSelected(false);
			}
		} else {
			getHighAltitudeInput().setSelected(false);
		}

		//Lamp power dimming
		int lampPowerValue  = projectorDAO.getLampConfigurationDAO().getSettingAsInt("lamp.pwr");
		getLampPowerDimmingInput().getSpinnerSlider().setValue(lampPowerValue);

		// Index 0 is lamp 01 and index 1 is lamp 02. Each lamp keeps its status and hours under
		// its own numbered keys.
		LampDataObject lamp01 = projectorDAO.getLampConfigurationDAO().getLamp(0);
		LampDataObject lamp02 = projectorDAO.getLampConfigurationDAO().getLamp(1);

		//LampOverview
		//Status
		int lampStat1 = lamp01.getSettingAsInt("lamp1.stat");
		lamp01Status.setText("");
		// Only status 0 shows the unlit bulb. Any other status, for example 1 or 2, shows the lit
		// bulb.
		if (lampStat1 == 0) {
			lamp01Status.setIcon(ImageLoader.getImageIcon("/images/projection/lightbulb.png"));
		} else {
			lamp01Status.setIcon(ImageLoader.getImageIcon("/images/projection/lightbulb_on.png"));
		}
		int lampStat2 = lamp02.getSettingAsInt("lamp2.stat");
		lamp02Status.setText("");
		if (lampStat2 == 0) {
			lamp02Status.setIcon(ImageLoader.getImageIcon("/images/projection/lightbulb.png"));
		} else {
			lamp02Status.setIcon(ImageLoader.getImageIcon("/images/projection/lightbulb_on.png"));
		}

		//Runtime
		lamp01Runtime.setText(lamp01.getSetting("lamp1.hours"));
		lamp02Runtime.setText(lamp02.getSetting("lamp2.hours"));
		
		} finally {
			isRefreshing = false;
		}
	}

	/**
	 * The standby check runs first, and in standby nothing else is read, so refreshUI then shows
	 * the previously cached values. Each retrieve sits in its own try block, so one failing
	 * setting is logged and the rest are still read. A ConnectionException from the standby check
	 * is logged only at debug level.
	 */
	public void refreshFromHardware() {
		try {
			projectorDAO.checkDeviceInStandby();
			if (projectorDAO.isDeviceInStandby() == false) { // power on? update the data
				
				//Image orientation
				getImageOrientationPanel().refreshFromHardware();

				//Lamp Power Mode
				try {
					// Each retrieve fills the named setting of the lamp configuration object,
					// which is the data that refreshUI later reads with getSetting.
					ApplyFactory.getInstance().retrieve(projectorDAO.getLampConfigurationDAO(), "lamp.power.mode");
				} catch (Exception e) {
					this.getLogger().error("Error retrieving 'lamp.power.mode' data.", e);
				}
				//Lamps mode
				try {
					ApplyFactory.getInstance().retrieve(projectorDAO.getLampConfigurationDAO(), "lamps.mode");
				} catch (Exception e) {
					this.getLogger().error("Error retrieving 'lamps.mode' data.", e);
				}
				//High altitude
				try {
					ApplyFactory.getInstance().retrieve(projectorDAO.getLampConfigurationDAO(), "high.altitude");
				} catch (Exception e) {
					this.getLogger().error("Error retrieving 'high.altitude' data.", e);
				}

				//lampPowerDimmingInput
				try {
					ApplyFactory.getInstance().retrieve(projectorDAO.getLampConfigurationDAO(), "lamp.pwr");
				} catch (Exception e) {
					this.getLogger().error("Error retrieving 'lamp.pwr' data.", e);
				}
				
				//LampOverview
				LampDataObject lamp01 = projectorDAO.getLampConfigurationDAO().getLamp(0);
				try {
					ApplyFactory.getInstance().retrieve(lamp01, "lamp1.stat");
				} catch (Exception e) {
					this.getLogger().error("Error retrieving 'lamp1.stat' data.", e);
				}
				try {
					ApplyFactory.getInstance().retrieve(lamp01, "lamp1.hours");
				} catch (Exception e) {
					this.getLogger().error("Error retrieving 'lamp1.hours' data.", e);
				}
				LampDataObject lamp02 = projectorDAO.getLampConfigurationDAO().getLamp(1);
				try {
					ApplyFactory.getInstance().retrieve(lamp02, "lamp2.stat");
				} catch (Exception e) {
					this.getLogger().error("Error retrieving 'lamp2.stat' data.", e);
				}
				try {
					ApplyFactory.getInstance().retrieve(lamp02, "lamp2.hours");
				} catch (Exception e) {
					this.getLogger().error("Error retrieving 'lamp2.hours' data.", e);
				}
			}
		} catch (ConnectionException e) {
			this.getLogger().debug("Could not get standby status: " + e.getMessage());
		} 
	}

	/**
	 * Objects that are not projectors are ignored. The orientation panel is only re-targeted if it
	 * already exists. If it does not, it is later created from the new projectorDAO by
	 * getImageOrientationPanel.
	 */
	public void setDevice(AbstractDeviceDataObject dao) {
		if (dao instanceof AbstractProjectorDataObject) {
			this.projectorDAO = (ElephantProjectorDataObject)dao;
			if (this.imageOrientationPanel != null) {
				getImageOrientationPanel().setProjector((AbstractProjectorDataObject)dao);
			}
		}
	}

	/**
	 * Covers the three lamp inputs and the orientation panel, but not the dimming box, whose state
	 * also depends on the power mode and is set by setEnabledPowerDimmingInput.
	 */
	public void setUIPowered(boolean isPowered) {
		this.getLampPowerModeInput().setEnabled(isPowered);
		this.getLampsInput().setEnabled(isPowered);
		this.getHighAltitudeInput().setEnabled(isPowered);
		this.getImageOrientationPanel().setEnabled(isPowered);
	}
	
	/**
	 * Enabling and powering are the same here, so enabling the tab re-enables the three lamp
	 * inputs and the orientation panel whatever the device state.
	 */
	@Override
	public void setUIEnabled(boolean isEnabled) {
		this.setUIPowered(isEnabled);
	}

	@Override
	public void cleanUp() {
		// Checked first so that cleaning up a tab that was never shown does not create the
		// orientation panel only to discard it.
		if (this.isUIInitialized()) {
			getImageOrientationPanel().cleanUp();
		}
	}
}
