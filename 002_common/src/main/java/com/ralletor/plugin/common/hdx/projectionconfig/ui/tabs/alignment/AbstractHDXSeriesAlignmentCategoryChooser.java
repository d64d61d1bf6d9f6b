/*
 * Builds the alignment tab for HDX series projectors in one GridBagLayout: lens control and lens
 * pattern selection side by side, then gamma, then color selection and keystone when supported,
 * then a blanking component and a scenergix component. Panels come from inherited getters and two
 * private factories. The blanking and scenergix components are kept in fields so that later
 * refresh and enable calls can reach them. refreshUI reloads every panel from the data object and
 * refreshFromHardware from the projector, and both need initUI to have run first.
 */
package com.ralletor.plugin.common.hdx.projectionconfig.ui.tabs.alignment;

import com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.alignment.AbstractAlignmentCategoryChooser;
import com.ralletor.ptoolset.config.ui.align.ColorSelectionPanel;
import com.ralletor.ptoolset.config.ui.align.GammaPanel;
import com.ralletor.ptoolset.config.ui.lens.LensControlPanel;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.ui.aligment.KeystonePanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;

public abstract class AbstractHDXSeriesAlignmentCategoryChooser extends AbstractAlignmentCategoryChooser {

	/**
	 * Set only by getHDXSeriesBlankingManipulationPanel during initUI, so it is null before then;
	 * setUIEnabled checks for that.
	 */
	private HDXSeriesBlankingComponent blankingComponent;

	private HDXSeriesScenergixComponent scenergixComponent;

	/**
	 * Overloaded Constructor which runs initUI by default
	 * 
	 * @param projectorDAO
	 *            data object of the selected projector
	 */
	public AbstractHDXSeriesAlignmentCategoryChooser(final AbstractProjectorDataObject projectorDAO) {
		super(projectorDAO);
	}

	/**
	 * Constructor which takes a parameter to select whether to run initUI or not
	 * 
	 * @param projectorDAO
	 *            data object of the selected projector
	 * @param runInitUI
	 *            boolean value for initUI selection
	 */
	public AbstractHDXSeriesAlignmentCategoryChooser(final AbstractProjectorDataObject projectorDAO, boolean runInitUI) {
		super(projectorDAO, runInitUI);
	}

	/**
	 * Creates the UI
	 */
	@Override
	protected void initUI() {
		this.setLayout(new GridBagLayout());
		// The row counter goes up before each add, so the first row used is 1 and the rows stay in
		// order even when the optional panels are skipped.
		int row = 0;
		// Lens Control panel
		LensControlPanel lensControlPanel = getLensControlPanel();
		row++;
		// Lens control and pattern selection each get a horizontal weight of 0.5, so they share
		// the width equally.
		this.add(lensControlPanel,
				new GridBagConstraints(0, row, 1, 1, 0.5, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0,
						0));
		this.add(getLensPatternSelectionPanel(), new GridBagConstraints(1, row, 1, 1, 0.5, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));

		// gamma control panel
		GammaPanel gammaPanel = getGammaPanel();
		row++;
		this.add(gammaPanel,
				new GridBagConstraints(0, row, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		// Color selection and keystone are added only when the base class reports support, and
		// refreshUI and refreshFromHardware repeat the same checks.
		if (isColorSelectionSupported()) {
			ColorSelectionPanel colorSelectionPanel = getColorSelectionPanel();
			row++;
			this.add(colorSelectionPanel,
					new GridBagConstraints(0, row, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		}

		// keystone panel
		if (isKeystoneSupported()) {
			KeystonePanel keystonePanel = getKeystonePanel();
			row++;
			this.add(keystonePanel,
					new GridBagConstraints(0, row, 3, 1, 0.5, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		}

		JComponent blankingManipulationPanel = getHDXSeriesBlankingManipulationPanel();
		row++;
		this.add(blankingManipulationPanel,
				new GridBagConstraints(0, row, 3, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		JComponent scenergixManipulationPanel = getHDXSeriesScenergixManipulationPanel();
		row++;
		// This is the only constraint with a nonzero vertical weight, so the scenergix row takes
		// up any extra height.
		this.add(scenergixManipulationPanel,
				new GridBagConstraints(0, row, 3, 1, 0.0, 0.5, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * Returns the gamma panel.
	 * 
	 * @return the gamma panel.
	 */
	@Override
	protected GammaPanel getGammaPanel() {
		// Created once and cached in the inherited field, so every later call returns the same
		// panel.
		if (gammaPanel == null) {
			gammaPanel = new GammaPanel(getProjectorDAO().getAlignmentDAO(), 0, true);
		}

		return gammaPanel;
	}

	private JComponent getHDXSeriesBlankingManipulationPanel() {
		// Each call builds a new component and replaces the field, so refreshes and enable calls
		// reach only the latest one.
		blankingComponent = new HDXSeriesBlankingComponent(getProjectorDAO());
		// The resolution width and height are cast to int and truncated, so a width of 1920.0
		// becomes 1920.
		blankingComponent.setMaximumResolution((int) getProjectorDAO().getProjectorResolution().getWidth(), (int) getProjectorDAO()
				.getProjectorResolution().getHeight());
		return blankingComponent;
	}

	private JComponent getHDXSeriesScenergixManipulationPanel() {
		scenergixComponent = new HDXSeriesScenergixComponent(getProjectorDAO(), true);
		scenergixComponent.setMaximumResolution((int) getProjectorDAO().getProjectorResolution().getWidth(), (int) getProjectorDAO()
				.getProjectorResolution().getHeight());
		return scenergixComponent;
	}

	/**
	 * Refreshes the UI from the DAO
	 */
	@Override
	public void refreshUI() {
		getGammaPanel().refreshUI();
		if (isColorSelectionSupported()) {
			getColorSelectionPanel().refreshUI();
		}
		if (isKeystoneSupported()) {
			getKeystonePanel().refreshUI();
		}
		// No null check here, so calling this before initUI has created the components throws a
		// NullPointerException.
		blankingComponent.refreshUI();
		scenergixComponent.refreshUI();
	}

	/**
	 * Refreshes the UI from the HW
	 */
	@Override
	public void refreshFromHardware() {
		getGammaPanel().refreshFromHardware();
		if (isColorSelectionSupported()) {
			getColorSelectionPanel().refreshFromHardware();
		}
		if (isKeystoneSupported()) {
			getKeystonePanel().refreshFromHardware();
		}
		blankingComponent.refreshFromHardware();
		scenergixComponent.refreshFromHardware();
	}

	/**
	 * Sets the enabled state of all ui components.
	 * 
	 * @param enabled
	 *            the enabled state of the components.
	 */
	@Override
	public void setUIEnabled(final boolean enabled) {
		// The base class handles its own panels first; the null checks let this run before initUI
		// has created the two extra components.
		super.setUIEnabled(enabled);
		if (blankingComponent != null) {
			blankingComponent.setUIEnabled(enabled);
		}
		if (scenergixComponent != null) {
			scenergixComponent.setUIEnabled(enabled);
		}
	}
}
