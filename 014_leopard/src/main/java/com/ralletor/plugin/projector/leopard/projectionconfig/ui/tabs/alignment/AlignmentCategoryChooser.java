/*
 * Builds and drives the alignment tab for one projector data object: a test-pattern selector, a
 * gamma combo box and the keystone panel. The widgets are built lazily: onSelected queues a
 * lazy-loading runnable for this tab on the Swing event thread, and doLazyInitUI is where the
 * panels are laid out. User actions go straight to the data object (test pattern, gamma index) or
 * through the child panels. refreshFromHardware reads device values into the data objects, and
 * refreshUI copies them back into the widgets. applyEnabled derives the enabled state of the
 * gamma, pattern and keystone controls from two flags.
 */
package com.ralletor.plugin.projector.leopard.projectionconfig.ui.tabs.alignment;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.leopard.LeopardProjectorPlugin;
import com.ralletor.plugin.projector.leopard.dao.LeopardAlignmentDataObject;
import com.ralletor.plugin.projector.leopard.dao.LeopardProjectorDataObject;
import com.ralletor.plugin.projector.leopard.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.plugin.projector.leopard.projectionconfig.ui.tabs.general.PatternSelectionPanel;
import com.ralletor.ptoolset.core.data.dao.GammaAlignment;
import com.ralletor.ptoolset.core.ui.pattern.ControlButtonSelectionListener;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;
import com.ralletor.util.ui.UIUtils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * Alignment tab of the projection configuration GUI: test pattern selection,
 * gamma selection and keystone correction.
 */
public class AlignmentCategoryChooser extends AbstractDeviceCategoryChooserComponent {
	private static Translator translator = Translator.getInstanceFor(LeopardProjectorPlugin.class);

	private LeopardProjectorDataObject projectorDAO;
	private JPanel gammaPanel;
	private JComboBox gammaInput;
	private PatternSelectionPanel leopardPatternSelectionPanel;
	private LeopardKeystonePanel leopardKeystonePanel;
	
	/**
	 * Power state last passed to setUIPowered or setUIEnabled; applyEnabled combines it with
	 * enabledGammaInput.
	 */
	private boolean enabled = true;
	private boolean enabledGammaInput = true; // false when the alignment data has no gamma index setting

	/**
	 * Instantiates a new alignment tab
	 * 
	 * @param leopardProjectorDAO
	 *            the projector shown in this tab
	 */
	public AlignmentCategoryChooser(LeopardProjectorDataObject leopardProjectorDAO) {
		super(translator.translate("alignment tab"));
		this.projectorDAO = leopardProjectorDAO;
	}

	@Override
	protected boolean isLazyLoaded() {
		return true;
	}
	@Override
	public void setLazyDimension() {
		setPreferredSize(ConfigurationPanel.ONE_SIZE_FITS_ALL);
	}
	
	public void doLazyInitUI() {
		setLayout(new GridBagLayout());
		int row = 0;

		// The pattern panel sits in column 1 across rows 0 and 1, the gamma panel in column 0 row
		// 1, and the keystone panel across both columns in row 2. The empty label in row 3 takes
		// all spare weight, so the panels stay packed at the top left.
		add(getPatternSelectionPanel(), new GridBagConstraints(1, row, 1, 2, 0.8, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		add(getGammaPanel(), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		add(getLeopardKeystonePanel(), new GridBagConstraints(0, ++row, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		add(new JLabel(""), new GridBagConstraints(0, ++row, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		
        setUIPowered(!projectorDAO.isDeviceInStandby());
	}

	
	private JPanel getGammaPanel() {
		if (gammaPanel == null) {
			gammaPanel = new JPanel();
			gammaPanel.setOpaque(false);
			gammaPanel.setLayout(new GridBagLayout());
			gammaPanel.setBorder(new TitledBorder("Gamma"));
			JLabel gamma = new JLabel("Gamma");
			gammaInput = new JComboBox();
			gammaInput.setPreferredSize(new Dimension(130, 24));
			// Each item's list position is the index passed to applyGammaIndex and matched against
			// getGammaIndex in refreshUI, so reordering the items changes what is sent.
			gammaInput.addItem("1.8");
			gammaInput.addItem("2.0");
			gammaInput.addItem("2.2");
			gammaInput.addItem("2.4");
			gammaInput.addItem("B&W");
			gammaInput.addItem("Linear");
			// The listener is added after the items, so the automatic selection of the first item
			// during addItem does not fire doGammaChanged.
			gammaInput.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					doGammaChanged();
				}
			});

			int row = 0;
			gammaPanel.add(gamma, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			gammaPanel.add(gammaInput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
		}
		return gammaPanel;
	}
	
	private void doGammaChanged() {
		// Does nothing when the alignment data object does not implement GammaAlignment. An apply
		// failure is only logged, and the combo keeps showing the new selection.
		if (projectorDAO.getAlignmentDAO() instanceof GammaAlignment) {
			GammaAlignment gammaAlign = (GammaAlignment) projectorDAO.getAlignmentDAO();
			try {
				gammaAlign.applyGammaIndex(gammaInput.getSelectedIndex());
			} catch (ApplyException e) {
				getLogger().error("Could not apply gamma value.");
			}
		}
	}
	

	private PatternSelectionPanel getPatternSelectionPanel() {
		if (leopardPatternSelectionPanel == null) {
			leopardPatternSelectionPanel = new PatternSelectionPanel(projectorDAO);
			leopardPatternSelectionPanel.addListener(new ControlButtonSelectionListener() {
				@Override
				public void onButtonChanged(String source_ID) {
					patternChanged(source_ID);
				}
			});
		}
		return leopardPatternSelectionPanel;
	}

	public void patternChanged(String idString) {
		getLogger().debug("patternChanged [" + idString + "]");
		try {
			// Force-apply is switched on for the test-pattern call and switched back off once the
			// call returns; failures are logged at debug level.
			projectorDAO.setForceApply(true);
			projectorDAO.applyTestPattern(idString);
			projectorDAO.setForceApply(false);
		} catch (Exception e) {
			getLogger().debug("Failed to set testpattern to '" + idString + "': " + e.getMessage());
		}
	}
	
	private LeopardKeystonePanel getLeopardKeystonePanel() {
		if (leopardKeystonePanel == null) {
			// The cast requires the projector's alignment data object to be a
			// LeopardAlignmentDataObject.
			leopardKeystonePanel = new LeopardKeystonePanel((LeopardAlignmentDataObject) projectorDAO.getAlignmentDAO());
		}
		return leopardKeystonePanel;
	}

	@Override
	public void onSelected() {
		// The fixed size is set first. The lazy-loading runnable is then queued on the Swing event
		// thread instead of running inside the selection callback.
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
	@Override
	public void adaptUIEnabled(boolean powered, boolean multiSelecton) {
		// Unlike applyEnabled, this enables the gamma controls from the power flag alone, without
		// checking enabledGammaInput.
		getPatternSelectionPanel().setEnabled( powered );
		getGammaPanel().setEnabled( powered );
		getLeopardKeystonePanel().setEnabled( powered );
		gammaInput.setEnabled( powered );
	}

	@Override
	public void refreshUI() {
        setUIPowered(!projectorDAO.isDeviceInStandby());
		getPatternSelectionPanel().refreshUI();
		getLeopardKeystonePanel().refreshUI();

		// A missing gamma.index setting keeps the gamma controls disabled in applyEnabled whatever
		// the power state.
		if ( projectorDAO.getAlignmentDAO().getSetting("gamma.index") == null ) {
			enabledGammaInput = false;
		} else {
			enabledGammaInput = true;
		}

		int gammaIndex = ((LeopardAlignmentDataObject)projectorDAO.getAlignmentDAO()).getGammaIndex();
		// setSelectedIndex throws for an index above 5 or below -1 (for example 6), which is
		// logged and leaves the old selection. It also fires the combo's action listener, so
		// doGammaChanged runs with the index just read.
		try {
			gammaInput.setSelectedIndex(gammaIndex);
		} catch (Exception e) {
			getLogger().debug("Could not set Gamma-index " + gammaIndex);
		}

		applyEnabled();
	}

	@Override
	public void refreshFromHardware() {
		try {
			// The standby status is refreshed first, and in standby nothing else is read. A
			// failure to read the gamma index is only logged after the pattern and keystone reads
			// are done; a ConnectionException from the standby check skips every read.
			projectorDAO.checkDeviceInStandby();
			if (projectorDAO.isDeviceInStandby()) {
				getLogger().debug("-- Device in standby status, not reading settings from hardware.");
			} else {
				getPatternSelectionPanel().refreshFromHardware();
				getLeopardKeystonePanel().refreshFromHardware();
				try {
					ApplyFactory.getInstance().retrieve(projectorDAO.getAlignmentDAO(), "gamma.index");
				} catch (Exception e) {
					getLogger().debug("Failed to retrieve gamma index: "+e.getMessage());
				}
			}
		} catch (ConnectionException e) {
			getLogger().debug("Could not get standby status: " + e.getMessage());
		}
	}

	/**
	 * Devices of any other type are ignored. The keystone panel keeps the alignment object it was
	 * built with, so it is rebuilt for the new device in the same place.
	 */
	@Override
	public void setDevice(AbstractDeviceDataObject dao) {
		if (dao instanceof LeopardProjectorDataObject) {
			projectorDAO = (LeopardProjectorDataObject) dao;
			// Before initialization no panels exist yet, so the getters use the new projector when
			// doLazyInitUI runs.
			if (isUIInitialized()) {
				getPatternSelectionPanel().setProjector(projectorDAO);
				// Clearing the field makes getLeopardKeystonePanel build a new panel for the new
				// projector's alignment object. The old panel is cleaned up before UIUtils.replace
				// swaps it out.
				LeopardKeystonePanel oldKeystonePanel = leopardKeystonePanel;
				oldKeystonePanel.cleanUp();
				leopardKeystonePanel = null;
				UIUtils.replace(oldKeystonePanel, getLeopardKeystonePanel());
			}
		}
	}

	@Override
	public void setUIPowered(boolean isPowered) {
		this.enabled = isPowered;
		applyEnabled();
	}
	@Override
	public void setUIEnabled(boolean isEnabled) {
		// Enabling and powering share the single enabled flag.
		this.setUIPowered(isEnabled);
	}
	private void applyEnabled() {
		// The gamma controls need both flags, while the pattern and keystone panels follow power
		// only. The getters here build any panel that does not exist yet.
		getGammaPanel().setEnabled(enabled && enabledGammaInput);
		gammaInput.setEnabled(enabled && enabledGammaInput);
		getPatternSelectionPanel().setEnabled(enabled);
		getLeopardKeystonePanel().setEnabled(enabled);
	}
	
	@Override
	public void cleanUp() {
		// Guarded because the lazy getters would otherwise create panels only to clean them up.
		if ( isUIInitialized() ) {
			getPatternSelectionPanel().cleanUp();
			getLeopardKeystonePanel().cleanUp();
		}
	}

}
