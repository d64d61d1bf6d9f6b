package com.ralletor.plugin.projector.rlmw.projectionconfig.ui.tabs.warping;

import com.ralletor.afw.Framework;
import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.rlmw.RLMWProjectorPlugin;
import com.ralletor.plugin.projector.rlmw.RLMWUtil;
import com.ralletor.plugin.projector.rlmw.dao.RLMWAlignmentDataObject;
import com.ralletor.plugin.projector.rlmw.dao.RLMWProjectorDataObject;
import com.ralletor.plugin.projector.rlmw.dao.RLMWWarpingDataObject;
import com.ralletor.plugin.projector.rlmw.projectionconfig.ui.tabs.alignment.RLMWKeystonePanel;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.ptoolset.core.data.dao.WarpingDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class NormalWarpingPanel extends JPanel implements WarpingChangeListener {
	
	/** The current sub warp selected to show.*/
	private int currentSubWarp = 0;
	
	/** The data access object.*/
	private ProjectorAlignmentDataObject projectorAlignmentDAO;
	
	/** The warping DAO.*/
	private WarpingDataObject warpingDAO;
	
	/** The logger.*/
	private Logger logger = Logger.getInstanceFor(this);
	
	/** Used for multi-language.*/
	private static Translator translator = Translator.getInstanceFor(RLMWProjectorPlugin.class);
	
	//UI Elements
	/** The reset all button.*/
	private JButton resetAll;
	
	private JButton recoverWarpCrash;
	
	/** A set of abstract action used to describe the different sub warp functionalities.*/
	private AbstractAction subWarpAction01, subWarpAction02A, subWarpAction02B, subWarpAction03;
	
	private RLMWKeystonePanel rlmwKeystonePanel;
	
	/** The blanking panel - sub warp 03.*/
	private RLMWBlankingManipulationPanel blankingPanel;
	
	/** The scenergix manipulation panel - sub warp 03.*/
	private RLMWScenergixManipulationPanel scenergixPanel;
	
	/** The rotation panel.*/
	private RotationPanel rotationPanel;
	
	/** The pin barrel panel.*/
	private PinBarrelPanel pinBarrelPanel;
	
	/** The Warp 2D Keystone panel - sub warp 03.*/
	private RLMWWarp2DKeystonePanel warp2DKeystonePanel;
	
	/** Is the panel already initialized.*/
	private boolean isLazyLoaded = false;
	
	/**
	 * Constructor.
	 * @param projectorAlignmentDAO - the projectorAlignmentDAO
	 */
	public NormalWarpingPanel(ProjectorAlignmentDataObject projectorAlignmentDAO) {
		this.projectorAlignmentDAO = projectorAlignmentDAO;
		//Save the warping DAO.
		warpingDAO = projectorAlignmentDAO.getWarpingDAO();
	}
	
	/**
	 * Builds the UI on first call and shows the initial state with no sub warp selected.
	 */
	public void doLazyInitUI() {
		// The flag is set before showFunctionality(0), so later calls do nothing and the UI is not
		// built twice.
		if (!isLazyLoaded) {
			initUI();
			isLazyLoaded = true;
			showFunctionality(0);
		}
	}
	
	/**
	 * Lays the controls out in one column. Each add takes the next row, so the order of the adds
	 * is the order on screen. Rows start at 1 because the offset is pre-incremented.
	 */
	public void initUI() {
		this.setLayout(new GridBagLayout());
		this.setOpaque(false);
		//Set the position offset.
		int positionOffset = 0;
		//Set up the constraints for all the UI elements.
		//The reset all button.
		JButton resetAllInput = getResetAllInput();
		add(resetAllInput, new GridBagConstraints(0, ++positionOffset, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
		//The buttons used to choose the sub warp.
		JButton subSelect01 = new JButton(getSubWarpAction01());
		JButton subSelect02A = new JButton(getSubWarpAction02A());
		JButton subSelect02B = new JButton(getSubWarpAction02B());
		JButton subSelect03 = new JButton(getSubWarpAction03());
		setButtonDimension(subSelect01);
		setButtonDimension(subSelect02A);
		setButtonDimension(subSelect02B);
		setButtonDimension(subSelect03);

		add(subSelect01, new GridBagConstraints(0, ++positionOffset, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(15,0,0,0), 0, 0));
		add(subSelect02A, new GridBagConstraints(0, ++positionOffset, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(4,0,0,0), 0, 0));
		add(subSelect02B, new GridBagConstraints(0, ++positionOffset, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(4,0,0,0), 0, 0));
		add(subSelect03, new GridBagConstraints(0, ++positionOffset, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(4,0,10,0), 0, 0));
		//Recover when warp crashes:
		JButton recoverWarpCrashInput = getRecoverWarpCrashInput();
		add(recoverWarpCrashInput, new GridBagConstraints(0, ++positionOffset, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(4,0,10,0), 0, 0));
		//The Keystone Adatper.
		RLMWKeystonePanel keystonePanel = getKeystonePanel();
		// Sub warp panels fill the width, with weightx 1. The buttons above keep their fixed size,
		// centred.
		add(keystonePanel, new GridBagConstraints(0, ++positionOffset, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));
		//The rotation adapter:
		RotationPanel rotationPanel = getRotationPanel();
		add(rotationPanel, new GridBagConstraints(0, ++positionOffset, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));
		//The pin barrel adapter:
		PinBarrelPanel pinBarrelPanel = getPinBarrelPanel();
		add(pinBarrelPanel, new GridBagConstraints(0, ++positionOffset, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));
		//The blanking manipulation panel.
		RLMWBlankingManipulationPanel blankingPanel = getBlankingPanel();
		add(blankingPanel, new GridBagConstraints(0, ++positionOffset, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));
		//The scenergix manipulation panel.
		RLMWScenergixManipulationPanel scenergixManipulationPanel = getScenergixManipulationPanel();
		add(scenergixManipulationPanel, new GridBagConstraints(0, ++positionOffset, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));
		//The Warp 2D keystone panel.
		RLMWWarp2DKeystonePanel warp2DKeystonePanel = getWarp2DKeystonePanel();
		add(warp2DKeystonePanel, new GridBagConstraints(0, ++positionOffset, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));
	}
	
	/**
	 * Fixes preferred, minimum and maximum size to 180 x 25. With fill NONE, all buttons in the
	 * column get the same width.
	 */
	private void setButtonDimension(JButton button) {
		button.setPreferredSize(new Dimension(180, 25));
		button.setMinimumSize(new Dimension(180, 25));
		button.setMaximumSize(new Dimension(180, 25));
	}
	
	private JButton getRecoverWarpCrashInput() {
		if (recoverWarpCrash == null) {
			recoverWarpCrash = new JButton(translator.translate("recover.warp.crash"));
			recoverWarpCrash.setToolTipText(translator.translate("recover.warp.crash.tooltip"));
			setButtonDimension(recoverWarpCrash);
			recoverWarpCrash.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doResetGEO();
				}
			});
		}
		return recoverWarpCrash;
	}
	
	private void doResetGEO() {
		CommandDataObject commandDAO = new CommandDataObject(projectorAlignmentDAO.getProjector(), "warp.reset.geo");
		try {
			// Sends the command to the projector of this alignment. Any exception is caught, so
			// the caller never sees a failure.
			ApplyFactory.getInstance().apply(commandDAO, "all");
		} catch (Exception e) {
			getLogger().debug("Failed trying to recover warp: " + e.getMessage());
		}
		finally {
			// In finally, so the panels are re-enabled and the selection cleared to 0 even when
			// the recover command fails. The failure is only logged at debug level.
			getKeystonePanel().setEnabled(true);
			getBlankingPanel().setEnabled(true);
			getScenergixManipulationPanel().setEnabled(true);
			getRotationPanel().setEnabled(true);
			getPinBarrelPanel().setEnabled(true);
			getWarp2DKeystonePanel().setEnabled(true);
			showFunctionality(0);

		}
		
	}
	
	private AbstractAction getSubWarpAction01() {
		if (subWarpAction01 == null) {
			subWarpAction01 = new AbstractAction("Keystone") {
				public void actionPerformed(ActionEvent e) {
					showFunctionality(1);
				}
			};
		}
		return subWarpAction01;
	}
	
	private AbstractAction getSubWarpAction02A() {
		if (subWarpAction02A == null) {
			subWarpAction02A = new AbstractAction("Rotation") {
				public void actionPerformed(ActionEvent e) {
					showFunctionality(4);
				}
			};
		}
		return subWarpAction02A;
	}
	
	private AbstractAction getSubWarpAction02B() {
		if (subWarpAction02B == null) {
			subWarpAction02B = new AbstractAction("PinBarrel") {
				public void actionPerformed(ActionEvent e) {
					showFunctionality(5);
				}
			};
		}
		return subWarpAction02B;
	}
	
	private AbstractAction getSubWarpAction03() {
		if (subWarpAction03 == null) {
			subWarpAction03 = new AbstractAction("Blanking/Scenergix/Corner") {
				public void actionPerformed(ActionEvent e) {
					showFunctionality(3);
				}
			};
		}
		return subWarpAction03;
	}
	
	/**
	 * Shows one sub warp group and hides the rest. 0 = none, 1 = keystone, 4 = rotation, 5 = pin
	 * barrel, 3 = blanking, scenergix and 2D corners together. Any other value changes
	 * currentSubWarp but leaves visibility and actions as they were.
	 */
	private void showFunctionality(int functionalityToShow) {
		// Switching from one chosen sub warp straight to a different one only shows an error
		// dialog. The switch still goes ahead below. Selecting 0, or the same sub warp again,
		// shows no dialog.
		if (functionalityToShow != 0 && currentSubWarp != 0 && currentSubWarp != functionalityToShow) {
			JOptionPane.showMessageDialog(Framework.getParentFrame(), translator.translate("override.warp.functionality"),
				"Warping", JOptionPane.ERROR_MESSAGE);
		}
		// Store the selection before refreshing, because refreshFromHardware and refreshUI branch
		// on currentSubWarp.
		currentSubWarp = functionalityToShow;
		if (functionalityToShow == 0) {
			getKeystonePanel().setVisible(false);
			getRotationPanel().setVisible(false);
			getPinBarrelPanel().setVisible(false);
			getBlankingPanel().setVisible(false);
			getScenergixManipulationPanel().setVisible(false);
			getWarp2DKeystonePanel().setVisible(false);
			// Only the 0 branch re-enables every sub warp action. The other branches disable all
			// actions except the chosen one, so the user must reset to get back to the full
			// choice.
			getSubWarpAction01().setEnabled(true);
			getSubWarpAction02A().setEnabled(true);
			getSubWarpAction02B().setEnabled(true);
			getSubWarpAction03().setEnabled(true);
		} else if (functionalityToShow == 1) {
			getKeystonePanel().setVisible(true);
			getRotationPanel().setVisible(false);
			getPinBarrelPanel().setVisible(false);
			getBlankingPanel().setVisible(false);
			getScenergixManipulationPanel().setVisible(false);
			getWarp2DKeystonePanel().setVisible(false);
			getSubWarpAction02A().setEnabled(false);
			getSubWarpAction02B().setEnabled(false);
			getSubWarpAction03().setEnabled(false);
		 } else if (functionalityToShow == 4) {
			getKeystonePanel().setVisible(false);
			getRotationPanel().setVisible(true);
			getPinBarrelPanel().setVisible(false);	
			getBlankingPanel().setVisible(false);
			getScenergixManipulationPanel().setVisible(false);
			getWarp2DKeystonePanel().setVisible(false);
			getSubWarpAction01().setEnabled(false);
			getSubWarpAction02B().setEnabled(false);
			getSubWarpAction03().setEnabled(false);
		} else if (functionalityToShow == 5) {
			getKeystonePanel().setVisible(false);
			getRotationPanel().setVisible(false);
			getPinBarrelPanel().setVisible(true);	
			getBlankingPanel().setVisible(false);
			getScenergixManipulationPanel().setVisible(false);
			getWarp2DKeystonePanel().setVisible(false);
			getSubWarpAction01().setEnabled(false);
			getSubWarpAction02A().setEnabled(false);
			getSubWarpAction03().setEnabled(false);
		} else if (functionalityToShow == 3) {
			getKeystonePanel().setVisible(false);
			getRotationPanel().setVisible(false);
			getPinBarrelPanel().setVisible(false);
			getBlankingPanel().setVisible(true);
			getScenergixManipulationPanel().setVisible(true);
			getWarp2DKeystonePanel().setVisible(true);
			getSubWarpAction01().setEnabled(false);
			getSubWarpAction02A().setEnabled(false);
			getSubWarpAction02B().setEnabled(false);
		}
		// Hardware is read before the UI is refreshed. refreshFromHardware updates the standby
		// status and the data objects, and refreshUI then reads them. Nothing is read from the
		// device when the selection is cleared.
		if (functionalityToShow != 0) {
			this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
			refreshFromHardware();
			refreshUI();
			this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
	}
	
	/**
	 * Returns the logger.
	 * @return
	 */
	private Logger getLogger() {
		return logger;
	}
	
	/**
	 * Returns the button that resets all the normal warping functionality.
	 * @return
	 */
	private JButton getResetAllInput() {
		//TODO: add labels for multi-lang support.
		if (resetAll == null) {
			resetAll = new JButton("Reset all");
			resetAll.setToolTipText("Resets all the (normal) warping functionality");
			setButtonDimension(resetAll);
			resetAll.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doResetWarpNormalFunctionality();
				}
			});
		}
		return resetAll;
	}
	
	private void doResetWarpNormalFunctionality() {
		CommandDataObject commandDAO = new CommandDataObject(projectorAlignmentDAO.getProjector(), "warp.reset.normal");
		try {
			getLogger().debug("Resetting normal warp functionality");
			ApplyFactory.getInstance().apply(commandDAO, "all");
		}
		catch (Exception e) {
			getLogger().debug("Failed to reset warp functionality: " + e.getMessage());
		}
		finally {
			// In finally, as in doResetGEO: after a reset, successful or not, all panels are
			// re-enabled and no sub warp is selected.
			getKeystonePanel().setEnabled(true);
			getBlankingPanel().setEnabled(true);
			getScenergixManipulationPanel().setEnabled(true);
			getRotationPanel().setEnabled(true);
			getPinBarrelPanel().setEnabled(true);
			getWarp2DKeystonePanel().setEnabled(true);
			showFunctionality(0);
		}
	}
	
	/*
	 *  SELECT THE Normal Warping functionality
	 */
	
	/**
	 * Gets the keystone panel.
	 * @return the keystone panel.
	 */
	private RLMWKeystonePanel getKeystonePanel() {
		if (rlmwKeystonePanel == null) {
			// The cast requires the alignment object to be an RLMWAlignmentDataObject, otherwise a
			// ClassCastException is thrown on first use. The panel reports changes back to this
			// panel.
			rlmwKeystonePanel = new RLMWKeystonePanel((RLMWAlignmentDataObject) projectorAlignmentDAO);
			rlmwKeystonePanel.setWarpingChangeListener(this);
		}
		return rlmwKeystonePanel;
	}
	
	/**
	 * The blanking panel.
	 * @return the blanking panel.
	 */
	private RLMWBlankingManipulationPanel getBlankingPanel() {
		if (blankingPanel == null) {
			// The panel is built with the projector resolution read at creation time. It is
			// created once and reused.
			blankingPanel = new RLMWBlankingManipulationPanel(projectorAlignmentDAO.getProjector().getProjectorResolution(), projectorAlignmentDAO);
			blankingPanel.setWarpingChangeListener(this);
		}
		return blankingPanel;
	}
	
	/**
	 * The scenergix manipulation panel.
	 * @return the scenergix manipulation panel.
	 */
	private RLMWScenergixManipulationPanel getScenergixManipulationPanel() {
		if (scenergixPanel == null) {
			scenergixPanel = new RLMWScenergixManipulationPanel(projectorAlignmentDAO.getProjector().getProjectorResolution(), projectorAlignmentDAO);
			scenergixPanel.setWarpingChangeListener(this);
		}
		return scenergixPanel;
	}
	
	/**
	 * The rotation panel.
	 * @return the rotation panel.
	 */
	private RotationPanel getRotationPanel() {
		if (rotationPanel == null) {
			// The rotation and pin barrel panels need an RLMWWarpingDataObject. They get no change
			// listener, so their edits never trigger the black level checks.
			rotationPanel = new RotationPanel((RLMWWarpingDataObject)warpingDAO);
		}
		return rotationPanel;
	}
	
	/**
	 * The pin barrel panel.
	 * @return the pin barrel panel.
	 */
	private PinBarrelPanel getPinBarrelPanel() {
		if (pinBarrelPanel == null) {
			pinBarrelPanel = new PinBarrelPanel((RLMWWarpingDataObject)warpingDAO);
		}
		return pinBarrelPanel;
	}
	
	/**
	 * The Warp 2D panel.
	 * @return the Warp 2D panel.
	 */
	private RLMWWarp2DKeystonePanel getWarp2DKeystonePanel() {
		if (warp2DKeystonePanel == null) {
			warp2DKeystonePanel = new RLMWWarp2DKeystonePanel(warpingDAO);
			warp2DKeystonePanel.setWarpingChangeListener(this);
		}
		return warp2DKeystonePanel;
	}
	
	/**
	 * Refreshes the entire UI with the data object values.
	 */
	public void refreshUI() {
		// Only RLMW8, RLMW12 and RLMW14 projectors are handled. For any other type this is only
		// logged and nothing is refreshed.
		if (RLMWUtil.isOfTypeRLMW8 ((RLMWProjectorDataObject)warpingDAO.getProjector()) ||
			RLMWUtil.isOfTypeRLMW12 ((RLMWProjectorDataObject)warpingDAO.getProjector()) || 
			RLMWUtil.isOfTypeRLMW14 ((RLMWProjectorDataObject)warpingDAO.getProjector())) {
			//Is it enabled?
			boolean isEnabled = !projectorAlignmentDAO.getProjector().isDeviceInStandby();
			// In standby every sub warp action is disabled. Leaving standby re-enables only the
			// reset button here. The actions come back through showFunctionality(0).
			if (!isEnabled) {
				getResetAllInput().setEnabled(false);
				getSubWarpAction01().setEnabled(false);
				getSubWarpAction02A().setEnabled(false);
				getSubWarpAction02B().setEnabled(false);
				getSubWarpAction03().setEnabled(false);
			} else {
				getResetAllInput().setEnabled(true);
			}
			
			//refresh sub elements
			if (currentSubWarp == 1) {
				getKeystonePanel().refreshUI();
				getKeystonePanel().setEnabled(isEnabled);
			} else if (currentSubWarp == 4) {
				getRotationPanel().refreshUI();
				getRotationPanel().setEnabled(isEnabled);
			} else if (currentSubWarp == 5) {
				getPinBarrelPanel().refreshUI();
				getPinBarrelPanel().setEnabled(isEnabled);
			} else if (currentSubWarp == 3) {
				//Refresh the UI.
				getBlankingPanel().refreshUI();
				getScenergixManipulationPanel().refreshUI();
				getWarp2DKeystonePanel().setRefreshData();
				// enable/disable the UI elements.
				getBlankingPanel().setEnabled(isEnabled);
				getScenergixManipulationPanel().setEnabled(isEnabled);
				getWarp2DKeystonePanel().setEnabled(isEnabled);
				// After group 3 is refreshed, the white level, 2D corner and black level rules are
				// applied again so the enabled states match the new values.
				checkWhiteLevelValues();
			} else {
				//do nothing since it's not chosen.
			}
		} else {
			getLogger().debug("This is a RLMW6 device - does not support warping");
		}
	}
	
	/**
	 * Refresh the data object with the values from the hardware.
	 */
	public void refreshFromHardware() {
		if (RLMWUtil.isOfTypeRLMW8 ((RLMWProjectorDataObject)warpingDAO.getProjector()) ||
			RLMWUtil.isOfTypeRLMW12 ((RLMWProjectorDataObject)warpingDAO.getProjector()) || 
			RLMWUtil.isOfTypeRLMW14 ((RLMWProjectorDataObject)warpingDAO.getProjector())) {
			try {
				// If the standby status cannot be read, this is only logged. refreshUI then works
				// with whatever standby state the projector object last held.
				projectorAlignmentDAO.getProjector().checkDeviceInStandby();
			} catch (ConnectionException ce) {
				getLogger().debug("Could not read standby status.");
			}
			((RLMWWarpingDataObject)warpingDAO).setSubWarpCombinationType(currentSubWarp);
			if (currentSubWarp == 1) {
				getKeystonePanel().refreshFromHardware();
			} else if (currentSubWarp == 4) {
				getRotationPanel().refreshFromHardware();
			} else if (currentSubWarp == 5) {
				getPinBarrelPanel().refreshFromHardware();
			} else if (currentSubWarp == 3) {
				getBlankingPanel().refreshFromHardware();
				getScenergixManipulationPanel().refreshFromHardware();
				//Need to read the values from the device.
				try {
					ApplyFactory.getInstance().retrieve(warpingDAO, "warping.corner01.x");
					ApplyFactory.getInstance().retrieve(warpingDAO, "warping.corner02.x");
					ApplyFactory.getInstance().retrieve(warpingDAO, "warping.corner03.x");
					ApplyFactory.getInstance().retrieve(warpingDAO, "warping.corner04.x");
					ApplyFactory.getInstance().retrieve(warpingDAO, "warping.corner01.y");
					ApplyFactory.getInstance().retrieve(warpingDAO, "warping.corner02.y");
					ApplyFactory.getInstance().retrieve(warpingDAO, "warping.corner03.y");
					ApplyFactory.getInstance().retrieve(warpingDAO, "warping.corner04.y");
				} catch (Exception e) {
					getLogger().error("Failed to retrieve warping values: " + e.getMessage());
				}
			} 
		} else {
			getLogger().debug("This is a RLMW6 device - does not support warping");
		}
		
	}
	
	/**
	 * The device argument is not used. The blanking and scenergix panels are given the alignment
	 * object this panel was built with.
	 */
	public void setDevice(AbstractDeviceDataObject device) {
		getBlankingPanel().setProjectorAlignmentDataObject(projectorAlignmentDAO);
		getScenergixManipulationPanel().setProjectorAlignmentDataObject(projectorAlignmentDAO);
	}
	
	public void setUIPowered(boolean isPowered) {
	}
	
	public void adaptUIEnabled(boolean powered, boolean multiSelecton) {
	}
	
	/**
	 * Cleans up the keystone, blanking and scenergix panels.
	 */
	public void cleanUp() {
		//get each panel to clean itself up.
		getKeystonePanel().cleanUp();
		// Only the keystone, blanking and scenergix panels are cleaned up. The getters build any
		// panel not yet created before cleaning it.
		getBlankingPanel().cleanUp();
		getScenergixManipulationPanel().cleanUp();
	}

	/**
	 * Called by the sub panels when a warping value changed; re-checks which
	 * black level settings may be used.
	 * @param typeWarpChanged - the kind of warping that changed.
	 */
	@Override
	public void changedWarping(int typeWarpChanged) {
		// 5 re-checks the 2D corner rule, 21 the white level rule and 22 the black level rule.
		// Other values are ignored.
		if (typeWarpChanged == 5) {
			//Check if there are values
			check2DCornerValues();
		}
		else if (typeWarpChanged == 21) {
			checkWhiteLevelValues();
		}
		else if (typeWarpChanged == 22) {
			checkBlackLevelValues();
		}
	}
	

	private void checkBlackLevelValues() {
		//**Check if black level values are present**
		if (getScenergixManipulationPanel().usesBlackLevelValues()) {
			getWarp2DKeystonePanel().setEnabled(false);
		} else {
			getWarp2DKeystonePanel().setEnabled(true);
		}
	}

	/**
	 * Check for white level/corner black values in the Scenergix panel.
	 */
	private void checkWhiteLevelValues() {
		//**Check if white level values are present**
		// 1. White level corner blending
		if (getScenergixManipulationPanel().usesWhiteLevelCornerBlend()) {
			//The Black level orientation spinner is disabled.
			getScenergixManipulationPanel().setBlackLevelOrientationSpinnerEnabled(false, translator.translate("no.black.level.corner.blending"));
			// With white level corner blending the 2D keystone stays usable and only black level
			// orientation is blocked.
			getWarp2DKeystonePanel().setEnabled(true);

		} else {
			//Check for 2D corner values
			check2DCornerValues();
		}
	}

	/**
	 * Checks whether 2D keystone corner values are configured. If so, blacklevel
	 * orientation is disabled with a message indicating that it is not possible to configure
	 * 4 corners for black level.
	 */
	private void check2DCornerValues() {
		//**Check if the Warp 2D keystone is configured**
		if (getWarp2DKeystonePanel().hasActiveValues()) {
			// Precedence: active 2D corner values win over white level corner blend. Both of these
			// disable the black level orientation, each with its own message.
			getScenergixManipulationPanel().setBlackLevelOrientationSpinnerEnabled(false, translator.translate("no.black.level.4.corner"));
		} else {
			//If white level corner blend is set, black levels cannot be set.
			if (getScenergixManipulationPanel().usesWhiteLevelCornerBlend()) {
				getScenergixManipulationPanel().setBlackLevelOrientationSpinnerEnabled(false, "Black level not supported (White Level Corner blending)");
			} else {
				//Configure black level corner blend at the right position.
				getScenergixManipulationPanel().setBlackLevelOrientationSpinnerEnabled(true, null);
				// Called after the spinner is enabled. When black level values are in use, the 2D
				// keystone panel is disabled, so black level and 2D corners exclude each other.
				checkBlackLevelValues();
				//Only the orientations whose scenergix side has a value are enabled.
				boolean usesTop = projectorAlignmentDAO.getScenergixTop() > 0;
				boolean usesBottom = projectorAlignmentDAO.getScenergixBottom() > 0;
				boolean usesLeft = projectorAlignmentDAO.getScenergixLeft() > 0;
				boolean usesRight = projectorAlignmentDAO.getScenergixRight() > 0;
				getScenergixManipulationPanel().getBlackLevelOrientationSpinnerPanel().setEnabledTop(usesTop);
				getScenergixManipulationPanel().getBlackLevelOrientationSpinnerPanel().setEnabledBottom(usesBottom);
				getScenergixManipulationPanel().getBlackLevelOrientationSpinnerPanel().setEnabledLeft(usesLeft);
				getScenergixManipulationPanel().getBlackLevelOrientationSpinnerPanel().setEnabledRight(usesRight);
				// The orientation reset is offered only while black level values are in use.
				boolean usesValues = getScenergixManipulationPanel().usesBlackLevelValues();
				// reset button.
				getScenergixManipulationPanel().getBlackLevelOrientationSpinnerPanel().setEnabledReset(usesValues);
			}
		}
	}
}
