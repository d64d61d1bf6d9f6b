/*
 * Provides the alignment tab for a projector, lazily building lens control, pattern selection,
 * gamma, a white-peaking panel for the "CLM W6" model only, and a warp group of keystone,
 * pin/barrel and a reset button. Each subpanel is created on first use by its getter and cached in
 * a field, so the enable, refresh and cleanup paths reuse the same instances. The tab is
 * registered as the pattern panel's listener, and patternChanged disables the warp controls while
 * the "test.pattern" setting is non-blank. refreshUI applies the power state first and the pattern
 * check last, so an active test pattern overrides the powered state of the warp controls. On a
 * device switch the existing panels are rebound to the new DAO, while keystone and pin/barrel are
 * rebuilt and swapped in.
 */
package com.ralletor.plugin.projector.clmwhd.projectionconfig.ui.tabs.alignment;

import com.ralletor.afw.Framework;
import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.clmwhd.CLMWHDProjectorPlugin;
import com.ralletor.plugin.projector.clmwhd.dao.CLMWHDAlignmentDataObject;
import com.ralletor.plugin.projector.clmwhd.dao.CLMWHDProjectorDataObject;
import com.ralletor.plugin.projector.clmwhd.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.ptoolset.config.ui.align.ColorSelectionPanel;
import com.ralletor.ptoolset.config.ui.align.GammaPanel;
import com.ralletor.ptoolset.config.ui.lens.LensControlPanel;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;
import com.ralletor.util.ui.UIUtils;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * Implementation for the CLMWHD alignment chooser
 */
public class AlignmentCategoryChooser extends AbstractDeviceCategoryChooserComponent implements LensPatternChangedListener {
	private static final long serialVersionUID = -318843308761610054L;
	private static Translator translator = Translator.getInstanceFor(CLMWHDProjectorPlugin.class);
	/** The dao **/
	private CLMWHDProjectorDataObject projectorDAO;

	/** The lens panel **/
	private LensControlPanel lensControlPanel;

	private TestLensControlPanel testLensControlPanel;

	/** The Alignment pattern panel **/
	private LensPatternSelectionPanel alignPatternPanel;

	/** The color selection **/
	private ColorSelectionPanel colorSelectionPanel;

	/** the gamma panel **/
	private GammaPanel gammaPanel;

	/** The optical dimming panel **/
	private OpticalDimmingPanel intensityAdjustDimmingPanel;

	/**
	 * Created and used only when the model name equals "CLM W6", ignoring case; every call site
	 * checks this first.
	 */
	private WhitePeakingPanel whitePeakingPanel;

	/** Keystone Panel **/
	private CLMWHDKeystonePanel keystonePanel;


	/**
	 * Like the keystone panel, this one is thrown away and rebuilt when the device changes.
	 */
	private CLMWHDPinBarrelPanel pinBarrelPanel;
	private JButton resetWarp;
	/**
	 * Created inside getWarpPanel, so patternChanged relies on doLazyInitUI having run before it.
	 */
	private JLabel warpAvailability;

	/**
	 * Constructor
	 */
	public AlignmentCategoryChooser(CLMWHDProjectorDataObject dao) {
		super(translator.translate("alignment.settings.tab"));
		this.projectorDAO = dao;
	}

	@Override
	protected boolean isLazyLoaded() {
		return true;
	}

	@Override
	public void setLazyDimension() {
		this.setPreferredSize(ConfigurationPanel.ONE_SIZE_FITS_ALL);
	}

	@Override
	public void doLazyInitUI() {
		setLayout(new GridBagLayout());
		// These three DAO settings are written each time the UI is lazily built, before any panel
		// is created.
		projectorDAO.setSetting("wait.for.ack", true);
		projectorDAO.setSetting("shift.delay", 0);
		projectorDAO.setSetting("shift.inverse", false);
		// row is incremented before each add, so the grid starts at row 1: lens and pattern panels
		// share row 1 at weightx 0.5 each, gamma spans both columns on row 2, white peaking takes
		// row 3 for "CLM W6", and the warp group lands on row 4 for that model or row 3 otherwise.
		int row = 0;
		LensControlPanel lensControlPanel = getLensControlPanel();
		row++;
		this.add(lensControlPanel, new GridBagConstraints(0, row, 1, 1, 0.5, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		this.add(getLensPatternSelectionPanel(), new GridBagConstraints(1, row, 1, 1, 0.5, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		GammaPanel gammaPanel = getGammaPanel();
		row++;
		this.add(gammaPanel, new GridBagConstraints(0, row, 2, 1, 0, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		// Other models only get a debug log line, and the row counter is not advanced, so no empty
		// row is left.
		if(projectorDAO.getModelNameSetting()!= null && projectorDAO.getModelNameSetting().equalsIgnoreCase("CLM W6")){
			WhitePeakingPanel whitePeakingPanel = getWhitePeakingPanel();
			row++;
			this.add(whitePeakingPanel, new GridBagConstraints(0, row, 2, 1, 0.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		}else{
			getLogger().debug("Check model name");
		}

		// weighty 1.0 lets the warp group take any extra vertical space, keeping the rows above
		// packed at the top.
		this.add(getWarpPanel(), new GridBagConstraints(0, ++row, 2, 1, 1.0, 1.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));

		// Sets the initial enabled state from the cached standby flag, after every panel has been
		// added.
		setUIPowered(!projectorDAO.isDeviceInStandby());
	}

	/**
	 * Builds a new titled container and a new status label on every call, while the keystone,
	 * pin/barrel and reset controls come from the cached instances.
	 */
	private JPanel getWarpPanel() {
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder("Warp"));
		warpAvailability = new JLabel();

		int row = 0;

		CLMWHDKeystonePanel keystonePanel = getKeystonePanel();
		row++;
		panel.add(keystonePanel, new GridBagConstraints(0, row, 2, 1, 1.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		CLMWHDPinBarrelPanel pinBarrelPanel = getPinBarrelPanel();
		row++;
		// The negative left inset pulls the pin/barrel panel 50 pixels left of its cell edge.
		panel.add(pinBarrelPanel, new GridBagConstraints(0, row, 2, 1, 1.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, -50, 0, 0), 0, 0));

		JButton resetWarp = getResetWarp();
		row++;
		panel.add(resetWarp, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
		// With weightx 1.0 the status label column takes the remaining width, keeping the reset
		// button at its natural size.
		panel.add(warpAvailability, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 0), 0, 0));
		return panel;
	}

	private JButton getResetWarp() {
		// The listener is attached once, when the button is created; later calls return the same
		// button without adding another listener.
		if(resetWarp == null) {
			resetWarp = new JButton(translator.translate("reset.warp"));
			resetWarp.setToolTipText(translator.translate("reset.warp.tooltip"));
			resetWarp.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					doResetWarp();
				}
			});
		}
		return resetWarp;
	}

	private void doResetWarp() {
		getLogger().debug("reset warp");
		// The wait cursor covers the command and the refresh; the finally block restores the
		// default cursor even when the apply fails.
		Framework.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
		CommandDataObject commandDAO = new CommandDataObject(projectorDAO, "warp.reset");
		try {
			// Any exception is caught and logged as an error without its details, so a failed
			// reset still falls through to the refresh below.
			ApplyFactory.getInstance().apply(commandDAO, "all");
		} catch (Exception e) {
			getLogger().error("Could not execute warp reset.");
		} finally {
			// Re-reads the hardware and then redraws, so the warp controls show the values after
			// the reset; since this runs from the button's listener on the Swing event thread, the
			// UI stays blocked until both finish.
			refreshFromHardware();
			refreshUI();
			Framework.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
	}

	private LensControlPanel getLensControlPanel() {
		if (lensControlPanel == null) {
			lensControlPanel = new LensControlPanel(projectorDAO.getLensDAO());
		}
		return lensControlPanel;
	}

	private TestLensControlPanel getTestLensControlPanel() {
		if (testLensControlPanel == null) {
			testLensControlPanel = new TestLensControlPanel(projectorDAO.getLensDAO());
		}
		return testLensControlPanel;
	}

	private LensPatternSelectionPanel getLensPatternSelectionPanel() {
		if (alignPatternPanel == null) {
			// Passing this as the listener is what makes pattern changes reach patternChanged.
			alignPatternPanel = new LensPatternSelectionPanel(projectorDAO, this);
			alignPatternPanel.setBorder(new TitledBorder(
					translator.translate("alignment patterns title border")));
		}
		return alignPatternPanel;
	}


	private ColorSelectionPanel getColorSelectionPanel() {
		if (colorSelectionPanel == null) {
			colorSelectionPanel = new ColorSelectionPanel(projectorDAO);
		}
		return colorSelectionPanel;
	}

	private GammaPanel getGammaPanel() {
		if (gammaPanel == null) {
			gammaPanel = new GammaPanel(projectorDAO.getAlignmentDAO(), 0, false);
			gammaPanel.setAdjustementPolicyOnRelease();
		}
		return gammaPanel;
	}

	private OpticalDimmingPanel getIntensityDimmingPanel() {
		if (intensityAdjustDimmingPanel == null) {
			intensityAdjustDimmingPanel = new OpticalDimmingPanel(projectorDAO);
		}
		return intensityAdjustDimmingPanel;
	}

	private WhitePeakingPanel getWhitePeakingPanel() {
		if (whitePeakingPanel == null) {
			whitePeakingPanel = new WhitePeakingPanel(projectorDAO);
		}
		return whitePeakingPanel;
	}


	private CLMWHDKeystonePanel getKeystonePanel() {
		if (keystonePanel == null) {
			// The alignment DAO is cast to CLMWHDAlignmentDataObject, so a DAO of another type
			// throws ClassCastException here; the pin/barrel getter below does the same.
			keystonePanel = new CLMWHDKeystonePanel((CLMWHDAlignmentDataObject) projectorDAO
					.getAlignmentDAO());
		}
		return keystonePanel;
	}

	private CLMWHDPinBarrelPanel getPinBarrelPanel() {
		if (pinBarrelPanel == null) {
			pinBarrelPanel = new CLMWHDPinBarrelPanel((CLMWHDAlignmentDataObject) projectorDAO
				.getAlignmentDAO());
		}
		return pinBarrelPanel;
	}

	@Override
	public void onSelected() {
		setLazyDimension();
		RefreshablePanel_LazyLoadingThread lazyLoad = new RefreshablePanel_LazyLoadingThread(this, projectorDAO, false);
		SwingUtilities.invokeLater(lazyLoad);
	}

	@Override
	public void onUnselected() {
	}

	@Override
	public boolean isMultiSelectModePossible() {
		return false;
	}

	/**
	 * inMultiSelectMode is ignored; unlike setUIPowered, this enables the keystone panel without
	 * the support check and leaves the color panel untouched.
	 */
	@Override
	public void adaptUIEnabled(boolean isPoweron, boolean inMultiSelectMode) {
		getLensControlPanel().setEnabled(isPoweron);
		getLensPatternSelectionPanel().setEnabled(isPoweron);
		getGammaPanel().setEnabled(isPoweron);
		getIntensityDimmingPanel().setEnabled(isPoweron);
		getKeystonePanel().setEnabled(isPoweron);
		getPinBarrelPanel().setEnabled(isPoweron);
		getResetWarp().setEnabled(isPoweron);
		if(projectorDAO.getModelNameSetting()!= null && projectorDAO.getModelNameSetting().equalsIgnoreCase("CLM W6")){
			getWhitePeakingPanel().setEnabled(isPoweron);
		}
	}

	@Override
	public void refreshUI() {
		// Power state goes first and patternChanged last, so the pattern check has the final say
		// on the warp controls.
		setUIPowered(!projectorDAO.isDeviceInStandby());
		getGammaPanel().refreshUI();
		getKeystonePanel().refreshUI();
		getLensPatternSelectionPanel().refreshUI();
		getPinBarrelPanel().refreshUI();
		if(projectorDAO.getModelNameSetting()!= null && projectorDAO.getModelNameSetting().equalsIgnoreCase("CLM W6")){
			getWhitePeakingPanel().refreshUI();
		}
		patternChanged();
	}

	@Override
	public void refreshFromHardware() {
		try {
			// A failed standby query does not stop the refresh; the check below then uses the last
			// cached standby flag.
			projectorDAO.checkDeviceInStandby();
		} catch (ConnectionException e) {
			getLogger().debug("Could not get standby status");
		}
		if (!projectorDAO.isDeviceInStandby()) {
			getLensPatternSelectionPanel().refreshFromHardware();
			getGammaPanel().refreshFromHardware();
			getKeystonePanel().refreshFromHardware();
			getPinBarrelPanel().refreshFromHardware();
			if(projectorDAO.getModelNameSetting()!= null && projectorDAO.getModelNameSetting().equalsIgnoreCase("CLM W6")){
				getWhitePeakingPanel().refreshFromHardware();
			}
		}
	}

	@Override
	public void setDevice(AbstractDeviceDataObject dao) {
		// A device of any other type is ignored without an error, and before UI initialization
		// only the field is updated.
		if (dao instanceof CLMWHDProjectorDataObject) {
			projectorDAO = (CLMWHDProjectorDataObject) dao;

			if (isUIInitialized()) {
				getLensControlPanel().setDao(projectorDAO.getLensDAO());
				getLensPatternSelectionPanel().setProjector(projectorDAO);
				getColorSelectionPanel().setProjector(projectorDAO);
				getGammaPanel().setProjectorAlignmentDataObject(projectorDAO.getAlignmentDAO());
				getIntensityDimmingPanel().setProjector(projectorDAO);
				// Keystone and pin/barrel are bound to the alignment DAO at construction, so they
				// are rebuilt: the old instances are kept, the fields are cleared, the getters
				// create new panels on the new DAO, and UIUtils.replace swaps them into the
				// container. The old references must be taken before the fields are cleared.
				CLMWHDKeystonePanel oldKeystonePanel = getKeystonePanel();
				CLMWHDPinBarrelPanel oldPinBarrelPanel = getPinBarrelPanel();
				keystonePanel = null;
				pinBarrelPanel = null;
				UIUtils.replace(oldKeystonePanel, getKeystonePanel());
				UIUtils.replace(oldPinBarrelPanel, getPinBarrelPanel());
				if(projectorDAO.getModelNameSetting()!= null && projectorDAO.getModelNameSetting().equalsIgnoreCase("CLM W6")){
					getWhitePeakingPanel().setProjector(projectorDAO);
				}
			}
		}
	}

	@Override
	public void setUIPowered(boolean isPowered) {
		getLensControlPanel().setEnabled(isPowered);
		getLensPatternSelectionPanel().setEnabled(isPowered);
		getColorSelectionPanel().setEnabled(isPowered);
		getGammaPanel().setEnabled(isPowered);
		getIntensityDimmingPanel().setEnabled(isPowered);
		getPinBarrelPanel().setEnabled(isPowered);
		getResetWarp().setEnabled(isPowered);
		// The keystone panel's state changes only when the alignment DAO reports keystone support;
		// otherwise it keeps whatever state it had.
		if(projectorDAO.getAlignmentDAO().isKeystoneSupported()){
			getKeystonePanel().setEnabled(isPowered);
		}
		if(projectorDAO.getModelNameSetting()!= null && projectorDAO.getModelNameSetting().equalsIgnoreCase("CLM W6")){
			getWhitePeakingPanel().setEnabled(isPowered);
		}
	}

	@Override
	public void setUIEnabled(boolean isEnabled) {
		// Only logs; enabling is driven through setUIPowered and adaptUIEnabled instead.
		getLogger().debug("setUIEnabled: " + isEnabled);
	}

	@Override
	public void cleanUp() {
		// Skipped before lazy initialization, so the getters do not build panels just to clean
		// them up.
		if (isUIInitialized()) {
			getLensControlPanel().cleanUp();
			getLensPatternSelectionPanel().cleanUp();
			getColorSelectionPanel().cleanUp();
			getGammaPanel().cleanUp();
			getIntensityDimmingPanel().cleanUp();
			getPinBarrelPanel().cleanUp();
			if(projectorDAO.getAlignmentDAO().isKeystoneSupported()){
				getKeystonePanel().cleanUp();
			}
			if(projectorDAO.getModelNameSetting()!= null && projectorDAO.getModelNameSetting().equalsIgnoreCase("CLM W6")){
				getWhitePeakingPanel().cleanUp();
			}
		}
	}

 /**
 * Enables the warp controls only when no test pattern is active.
 */
 public void patternChanged() {
	// In standby the status text is cleared and the warp controls keep the state setUIPowered gave
	// them.
	if (projectorDAO.isDeviceInStandby()) {
		warpAvailability.setText("");
	} else {
	// check for test pattern
		String data = projectorDAO.getSetting("test.pattern");
		boolean isEnabled = false;
		if (data.trim().length() == 0) {
			isEnabled = true;
			warpAvailability.setText("");
		} else {
			warpAvailability.setText(translator.translate("testpattern.disabled.warp"));
		}
		// These calls override the powered state for the three warp controls, so an active test
		// pattern disables them even on a powered device.
		getKeystonePanel().setEnabled(isEnabled);
		getPinBarrelPanel().setEnabled(isEnabled);
		getResetWarp().setEnabled(isEnabled);
	}
 }
}
