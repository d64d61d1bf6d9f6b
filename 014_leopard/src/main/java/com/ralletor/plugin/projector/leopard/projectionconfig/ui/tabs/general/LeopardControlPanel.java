/*
 * Drives the basic control box for a Leopard projector, with three rows for lamp, shutter and
 * text, each an LED icon, a toggle and a status text. The lamp row shows five status values (0 to
 * 4) instead of the usual on/off pair. A press on the lamp toggle reads the stored status and
 * chooses one of three things: it powers on from standby, it asks for confirmation before powering
 * off while imaging, or it ignores the press. The inherited refreshingUI flag, set for the length
 * of refreshUI, keeps those presses from sending commands while the display is being filled from
 * stored data.
 */
package com.ralletor.plugin.projector.leopard.projectionconfig.ui.tabs.general;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.leopard.LeopardProjectorPlugin;
import com.ralletor.plugin.projector.leopard.dao.LeopardProjectorDataObject;
import com.ralletor.plugin.projector.leopard.projectionconfig.ui.tabs.installation.AfterCoolDialogListener;
import com.ralletor.ptoolset.config.ui.control.ProjectorBasicControlPanel;
import com.ralletor.ptoolset.core.ui.pattern.ControlToggleButton;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.apply.ApplyFactoryUtils;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.border.TitledBorder;

/**
 * The Class LeopardControlPanel.
 */
public class LeopardControlPanel extends ProjectorBasicControlPanel implements AfterCoolDialogListener {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = -155340446580183942L;
	
	/** The translator. */
	private static Translator translator = Translator.getInstanceFor(LeopardProjectorPlugin.class);
	
	/**
	 * Instantiates a new leopard control panel.
	 *
	 * @param projector the projector
	 */
	public LeopardControlPanel(LeopardProjectorDataObject projector) {
		super(projector);
		
		setProgressEnabledWhenApplyingLamp(true, true);
		setProgressEnabledWhenApplyingLamp(false, false);
	}

	/* (non-Javadoc)
	 * @see com.ralletor.ptoolset.config.ui.control.ProjectorBasicControlPanel#initUI()
	 */
	@Override
	protected void initUI() {
		// Clearing first lets the grid be rebuilt without duplicate components if initUI runs
		// again.
		removeAll();
		setLayout(new GridBagLayout());
        setBorder(new TitledBorder(translator.translate("basic control title border")));
        lampLED = new JLabel();
        lampText = new JLabel();
        shutterLED = new JLabel();
        shutterText = new JLabel();
        textLED = new JLabel();
        textText = new JLabel();
        Dimension dim = new Dimension(160, 25);
        lampText.setPreferredSize(dim);
        shutterText.setPreferredSize(dim);
        textText.setPreferredSize(dim);

        // The inherited row counter is not reset here, but GridBagLayout only uses the relative
        // order of gridy, so the rows still come out as lamp, shutter, text.
        add(lampLED, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 5), 0, 0));
        add(getLampToggle(), new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 0, 5), 0, 0));
        add(lampText, new GridBagConstraints(2, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 5), 0, 0));
        add(shutterLED, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(inset + 15, 10, 0, 5), 0, 0));
        add(getShutterToggle(), new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(inset + 15, 10, 0, 5), 0, 0));
        add(shutterText, new GridBagConstraints(2, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(inset + 15, 10, 0, 5), 0, 0));
        add(textLED, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(inset + 15, 10, 0, 5), 0, 0));
        add(getTextToggle(), new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(inset + 15, 10, 0, 5), 0, 0));
        add(textText, new GridBagConstraints(2, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(inset + 15, 10, 0, 5), 0, 0));
        
        // default to OFF
        setLampControlStatus(0);
        setShutterControlStatus(false);
        setTextControlStatus(false);
	}
	
	
	/* (non-Javadoc)
	 * @see com.ralletor.ptoolset.config.ui.control.ProjectorBasicControlPanel#setLampControlStatus(boolean)
	 */
	@Override
	public void setLampControlStatus(boolean on) {
		// This override only logs, so a boolean call from shared code never overwrites the
		// five-state display; setLampControlStatus(int) is the one that updates lampText and
		// lampLED.
		getLogger().debug("Do not use this boolean toggle, the Leopard status has 5 modes.");
	}
	
	/**
	 * Sets the lamp control status.
	 *
	 * @param value the new lamp control status
	 */
	public void setLampControlStatus(int value) {
		// Any value outside 0 to 4 leaves both the text and the icon as they were. For example, 2
		// gives "imaging" with a green ball, while 1 and 3 both use yellow.
		if (value == 0) {
			lampText.setText(translator.translate("standby"));
			lampLED.setIcon(ImageLoader.getImageIcon("/images/general/bullet_ball_glass_red.png"));
		} else if (value == 1) {
			lampText.setText(translator.translate("warming up"));
			lampLED.setIcon(ImageLoader.getImageIcon("/images/general/bullet_ball_glass_yellow.png"));
		} else if (value == 2) {
			lampText.setText(translator.translate("imaging"));
			lampLED.setIcon(ImageLoader.getImageIcon("/images/general/bullet_ball_glass_green.png"));
		} else if (value == 3) {
			lampText.setText(translator.translate("cooling"));
			lampLED.setIcon(ImageLoader.getImageIcon("/images/general/bullet_ball_glass_yellow.png"));
		} else if (value == 4) {
			lampText.setText(translator.translate("warning"));
			lampLED.setIcon(ImageLoader.getImageIcon("/images/general/bullet_ball_glass_red.png"));
		}
	}
	
	/* (non-Javadoc)
	 * @see com.ralletor.ptoolset.config.ui.control.ProjectorBasicControlPanel#onLampControlPressed(com.ralletor.ptoolset.core.ui.pattern.ControlToggleButton)
	 */
	@Override
	protected void onLampControlPressed(ControlToggleButton button) {
		// refreshUI calls setter methods that may fire this handler, and without this guard a
		// refresh could send a power command.
		if (refreshingUI) {
			return;
		}
		
		boolean shouldSwitchDeviceOn = false;
		
		// 0 (standby) leads to power on and 2 (imaging) leads to power off. 1, 3 and 4 return
		// early and skip notifyListeners as well.
		int statusValue = ((LeopardProjectorDataObject)getProjector()).getStatusSetting();
		if (statusValue == 0) {
			shouldSwitchDeviceOn = true;
		} else if (statusValue == 2) {
			shouldSwitchDeviceOn = false;
		} else {
			return;
		}
		
		if (shouldSwitchDeviceOn) {
			try {
				getProjector().getLampConfigurationDAO().setSetting("status", "ON");
				// The status is applied to the main lamp DAO and to the secondary selected
				// objects. The local status then jumps to 1 (warming up) without waiting for a
				// hardware read.
				ApplyFactoryUtils.apply(getProjector().getLampConfigurationDAO(), "status", CoreDesktop.getInstance().getSecondarySelectedDataObjects());
				((LeopardProjectorDataObject)getProjector()).setStatusSetting(1);
			} catch (Exception e) {
				getLogger().error("Failed to power device on : " + e.getMessage());
			}
		} else {
			// display a confirmation dialog first.
			String msg = "This will power down the projector.\nAre you sure that you want to proceed with this action ?";
			// Cancel or closing the dialog sends nothing, but control still reaches
			// notifyListeners at the end of the method.
			int choice = JOptionPane.showConfirmDialog(Framework.getParentFrame(), msg, "Caution", JOptionPane.OK_CANCEL_OPTION);

			if (choice == JOptionPane.OK_OPTION) {
				// this is an ON/OFF toggle button, and this is what you do when the button is turned OFF.
				// before switching OFF, check the low power mode state.  If on, give the user a chance to turn this mode off.
				try {
					// read the state prior to setting value.
					ApplyFactory.getInstance().retrieve(getProjector().getLampConfigurationDAO(), "lamp.low.power.mode");
					// The value is retrieved from the device just before this read, so the prompt
					// reflects the hardware. Only the string "1" triggers the prompt, and null or
					// any other value skips it.
					String tmp = getProjector().getLampConfigurationDAO().getSetting("lamp.low.power.mode");
					getLogger().debug("low power mode: " + tmp);
					// ask the user if they want to turn low power mode off.
					if (tmp != null && tmp.equals("1")) {
						String msg2 = "The projector is currently in low power mode.\n(When in low power mode you can NOT remotely turn the projector back ON.)\n\nDo you want to turn low power mode OFF ?";
						int choice2 = JOptionPane.showConfirmDialog(Framework.getParentFrame(), msg2, "Info", JOptionPane.OK_CANCEL_OPTION);
						if (choice2 == JOptionPane.OK_OPTION) {
							getProjector().getLampConfigurationDAO().setSetting("lamp.low.power.mode", "0");
							// Unlike "status", low power mode is applied only to this projector
							// and not to the secondary selected objects.
							ApplyFactory.getInstance().apply(getProjector().getLampConfigurationDAO(), "lamp.low.power.mode");
						}
					}
				} catch (Exception e) {
					// A failure here is only logged, and the power-off below still runs.
					getLogger().error("Error retrieving 'lamp.low.power.mode' data.", e);
				}
				
				try {
					getProjector().getLampConfigurationDAO().setSetting("status", "OFF");
					// The local status is set to 3 (cooling) so the next refreshUI shows cooling
					// before any hardware read.
					ApplyFactoryUtils.apply(getProjector().getLampConfigurationDAO(), "status", CoreDesktop.getInstance().getSecondarySelectedDataObjects());
					((LeopardProjectorDataObject)getProjector()).setStatusSetting(3);
				} catch (Exception e) {
					// Only the exception message is logged, not the stack trace.
					getLogger().error("Failed to power device off : " + e.getMessage());
				}
			}
		}
		
		notifyListeners(getLampToggle());
	}

	/* (non-Javadoc)
	 * @see com.ralletor.plugin.projector.leopard.projectionconfig.ui.tabs.installation.AfterCoolDialogListener#onDialogClosed(boolean)
	 */
	@Override
	public void onDialogClosed(boolean ok) {
		// When ok is true the lamp is switched on through the inherited apply path. Otherwise the
		// display is re-read from hardware so the toggle matches the device again.
		if (ok) {
			getLogger().info("Switching lamp on after waiting for cooldown of lamps ...");
			launchApplyLampStatus(true);
		} else {
			refreshFromHardware();
			refreshUI();
		}
	}
	
	/* (non-Javadoc)
	 * @see com.ralletor.ptoolset.config.ui.control.ProjectorBasicControlPanel#refreshUI()
	 */
	@Override
	public void refreshUI() {
		refreshingUI = true;
		// Without a lamp configuration DAO, the lamp row keeps whatever it showed before.
		if (getProjector().getLampConfigurationDAO() != null) {
			setLampControlStatus(((LeopardProjectorDataObject)getProjector()).getStatusSetting());
		}
		setShutterControlStatus(getProjector().getShutter());
		setTextControlStatus(getProjector().getTextOn());
		refreshingUI = false;
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.JComponent#setEnabled(boolean)
	 */
	@Override
	public void setEnabled(boolean enabled) {
		// The enabled argument is not used. The panel is enabled only when the device is
		// connected, its connection is OK and "found.error" is false, and it is disabled in every
		// other case.
		boolean foundError = getProjector().getSettingAsBoolean("found.error");
		if (getProjector().isDeviceConnected() && getProjector().isDeviceConnectionOK() 
				&& !foundError) {
			super.setEnabled(true);
		} else {
			super.setEnabled(false);
		}		
	}
}
