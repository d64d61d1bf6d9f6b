/*
 * Builds a service panel that shows a device overview on top and six setup sub-panels below it:
 * blanking, lens, dimming, scenergix, color, and warp/keystone. The wizard steps highlight these
 * sub-panels one at a time. The overview panel is created lazily from the projector data object
 * and gets each sub-panel registered as a listener. It is then asked once to notify them for all
 * devices. P7 data calls are passed to the color panel, and common values are applied to devices
 * through the overview panel. lazyInitUI must run before doWizardStep or any P7 method, because
 * the sub-panels are created only there.
 */
package com.ralletor.plugin.common.hdx.service.ui.p7.commonwizard;

import com.ralletor.plugin.common.hdx.service.ui.p7.P7Object;
import com.ralletor.plugin.common.hdx.service.ui.p7.commonwizard.sub.SubBlanking2Panel;
import com.ralletor.plugin.common.hdx.service.ui.p7.commonwizard.sub.SubDimmingDetailPanel;
import com.ralletor.plugin.common.hdx.service.ui.p7.commonwizard.sub.SubLensPanel;
import com.ralletor.plugin.common.hdx.service.ui.p7.commonwizard.sub.SubP7ColorPanel;
import com.ralletor.plugin.common.hdx.service.ui.p7.commonwizard.sub.SubScenergix2Panel;
import com.ralletor.plugin.common.hdx.service.ui.p7.commonwizard.sub.SubWarp2DKeystonePanel;
import com.ralletor.ptoolset.core.data.dao.AbstractLCDProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.service.ui.AbstractServicePanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JPanel;

/**
 * Serves as the P7 change listener handed to both the overview placeholder and the color panel,
 * and as the wizard listener handed to the wizard button panel.
 */
public class HDXSeriesWizardServicePanel extends AbstractServicePanel implements
		P7ChangeListener, WizardListener {
	/** The test name. */
	public static final String TEST_NAME = "=TEST=";

	// overview panel with all devices
	private P7DevicesOverviewPlaceHolder devicesOverviewPanel;
	/**
	 * These stay null until lazyInitUI creates them, and every highlight and P7 delegation method
	 * below dereferences them.
	 */
	private SubScenergix2Panel subScenergix2Panel;
	private SubBlanking2Panel subBlanking2Panel;
	private SubDimmingDetailPanel subDimmingDetailPanel;
	private SubLensPanel subLensPanel;
	private SubP7ColorPanel subGroupColorPanel;
	private SubWarp2DKeystonePanel subWarpFourCornerPanel;

	/**
	 * Must be an AbstractLCDProjectorDataObject at runtime, since getOverviewDevicesPanel casts it
	 * when the overview is first created.
	 */
	private AbstractProjectorDataObject projectorDAO;

	public HDXSeriesWizardServicePanel(AbstractProjectorDataObject projectorDAO) {
		super();
		this.projectorDAO = projectorDAO;
	}

	@Override
	public void lazyInitUI() {

		// Layout: overview panel of all devices on top,
		// below it blanking, lens and dimming next to scenergix,
		// and at the bottom the color panel next to warp and keystone.

		setLayout(new GridBagLayout());

		subScenergix2Panel = new SubScenergix2Panel();
		subBlanking2Panel = new SubBlanking2Panel();
		subGroupColorPanel = new SubP7ColorPanel(this);
		subDimmingDetailPanel = new SubDimmingDetailPanel();
		subLensPanel = new SubLensPanel();
		subWarpFourCornerPanel = new SubWarp2DKeystonePanel();

		// Registration has to happen before the call below, so that its initial notification
		// reaches all six sub-panels.
		getOverviewDevicesPanel().addSubListener(subScenergix2Panel);
		getOverviewDevicesPanel().addSubListener(subBlanking2Panel);
		getOverviewDevicesPanel().addSubListener(subGroupColorPanel);
		getOverviewDevicesPanel().addSubListener(subDimmingDetailPanel);
		getOverviewDevicesPanel().addSubListener(subLensPanel);
		getOverviewDevicesPanel().addSubListener(subWarpFourCornerPanel);

		// Pushes the current state of all devices to the listeners just registered, before any
		// layout is built.
		getOverviewDevicesPanel().invokeSubChangeListenersAllDevices();

		// The pre-increment puts components at gridy 1, 2 and 3, one per sub-panel in the left
		// column. For example, blanking goes to 1, lens to 2 and dimming to 3.
		int row = 0;

		JPanel topLeftPanel = new JPanel(new GridBagLayout());
		topLeftPanel.setOpaque(false);
		topLeftPanel.add(subBlanking2Panel, new GridBagConstraints(0, ++row, 1,
				1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		topLeftPanel.add(subLensPanel, new GridBagConstraints(0, ++row, 1, 1,
				0.0d, 0.0d, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		topLeftPanel.add(subDimmingDetailPanel, new GridBagConstraints(0,
				++row, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		JPanel topPanel = new JPanel(new GridBagLayout());
		topPanel.setOpaque(false);

		// row is now 4, and the next add reuses it, so topLeftPanel and scenergix share one row in
		// columns 0 and 1. Only the relative order of gridy values matters to GridBagLayout.
		topPanel.add(topLeftPanel, new GridBagConstraints(0, ++row, 1, 1, 0.0d,
				0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
		topPanel.add(subScenergix2Panel, new GridBagConstraints(1, row, 1, 1,
				0.0d, 0.0d, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		// The outer grid starts again at gridy 1. The overview takes row 1 across three columns
		// with a 2 px bottom gap, and topPanel takes row 2 across two columns.
		row = 0;
		add(getOverviewDevicesPanel(), new GridBagConstraints(0, ++row, 3, 1,
				0.0d, 0.0d, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 0), 0, 0));

		add(topPanel, new GridBagConstraints(0, ++row, 2, 1, 0.0d, 0.0d,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
		// Color and warp/keystone share row 3, in columns 0 and 1.
		add(subGroupColorPanel, new GridBagConstraints(0, ++row, 1, 1, 0.0d,
				0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
		add(subWarpFourCornerPanel, new GridBagConstraints(1, row, 1, 1, 0.0d,
				0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));

	}

	/**
	 * Helper method to create the test panel.
	 * 
	 * @return test panel
	 */
	private JPanel getWizardTestPanel() {
		// Six messages, indexed 0 to 5, listed in the same order that doWizardStep highlights the
		// sub-panels.
		final int noi = 6;
		WizardButtonPanel wizardPanel = new WizardButtonPanel(this, noi);

		wizardPanel.setMessage(0, "Blanking");
		wizardPanel.setMessage(1, "Scenergix, use smart apply");
		wizardPanel.setMessage(2, "Lens, shift/focus, set test patterns");
		wizardPanel.setMessage(3, "Dimming");
		wizardPanel.setMessage(4, "Color Group or individual");
		wizardPanel.setMessage(5, "Warp, 2D Keystone");

		return wizardPanel;
	}

	@Override
	public void doWizardStep(int stepNr) {

		// All highlights are cleared first so that at most one sub-panel stays highlighted. Step
		// 3, for example, leaves only the lens panel lit, and a step outside 1 to 6 leaves none
		// lit.
		subBlanking2Panel.doHighlight(false);
		subScenergix2Panel.doHighlight(false);
		subLensPanel.doHighlight(false);
		subDimmingDetailPanel.doHighlight(false);
		subGroupColorPanel.doHighlight(false);
		subWarpFourCornerPanel.doHighlight(false);

		if (stepNr == 1) {
			subBlanking2Panel.doHighlight(true);
		} else if (stepNr == 2) {
			subScenergix2Panel.doHighlight(true);
		} else if (stepNr == 3) {
			subLensPanel.doHighlight(true);
		} else if (stepNr == 4) {
			subDimmingDetailPanel.doHighlight(true);
		} else if (stepNr == 5) {
			this.subGroupColorPanel.doHighlight(true);
		} else if (stepNr == 6) {
			subWarpFourCornerPanel.doHighlight(true);
		}
	}

	/**
	 * Gets the overview devices panel.
	 * 
	 * @return the overview devices panel
	 */
	private P7DevicesOverviewPlaceHolder getOverviewDevicesPanel() {
		// Created on the first call and reused afterwards. lazyInitUI both registers listeners on
		// this instance and adds it to the layout, so every caller must get the same object.
		if (devicesOverviewPanel == null) {
			devicesOverviewPanel = new P7DevicesOverviewPlaceHolder(
					(AbstractLCDProjectorDataObject) projectorDAO, this);

		}
		return devicesOverviewPanel;
	}

	/**
	 * Check if the service is implemented.
	 * 
	 * @return <code>true</code> if the service is implemented
	 */
	public boolean isServiceImplemented() {
		return true;
	}

	@Override
	public void refreshUI() {
		getLogger().debug("Not yet implemented");
	}

	/**
	 * Passes the given p7 objects to the color panel.
	 * 
	 * @param triangles
	 *            the p7 objects
	 * @return the p7 object
	 */
	@Override
	public P7Object setP7Data(List<P7Object> triangles) {
		// The result is whatever the color panel computes from the given triangles.
		final P7Object tmpCommon = subGroupColorPanel.setP7Data(triangles);
		return tmpCommon;
	}

	/**
	 * Calculates the common values from the particular selected triangles
	 */
	@Override
	public P7Object calculateCommon() {
		return this.subGroupColorPanel.calculateCommon();
	}

	/**
	 * Sets the p7 common edited.
	 * 
	 * @param p7obj
	 *            the new p7 common edited
	 */
	@Override
	public void setP7CommonEdited(P7Object p7obj) {
		this.subGroupColorPanel.setP7CommonEdited(p7obj);
	}

	/**
	 * Apply common parameters from subpanel to all devices within this project.
	 * 
	 * @param common
	 *            the common object containing all the common setting
	 */
	@Override
	public void applyCommonToDevices(P7Object common) {
		// The overview panel holds the device list, so applying common values is passed to it
		// rather than to the color panel.
		getOverviewDevicesPanel().applyCommonToDevices(common);
	}
}
