/*
 * Extends the base scenergix manipulation panel with a black level adjustment for the top, bottom,
 * left and right borders, held in a spinner panel that is built on first use. The constructor asks
 * the projector whether its embedded software is 1.4.0 or higher and hides that spinner panel if
 * not, or if the check fails. Spinner changes go through doScenergixBlackLevelChanged, which
 * restores or clamps the values, writes them back to the spinners and applies each side through
 * the alignment data object cast to CLMAlignmentDataObject. refreshFromHardware loads the
 * "scenergix.black.level" values into that data object, and refreshUI copies them into the
 * spinners. The enable, limit and clean-up overrides run the base class first and then forward to
 * the black level panel.
 */
package com.ralletor.plugin.projector.clm.projectionconfig.ui.tabs.alignment;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.clm.dao.CLMAlignmentDataObject;
import com.ralletor.plugin.projector.clm.readwriter.CLMReadWriter;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.ptoolset.core.ui.ColorLinkedSpinnerSlider;
import com.ralletor.ptoolset.core.ui.aligment.OrientationSpinnerPanel;
import com.ralletor.ptoolset.core.ui.aligment.ScenergixManipulationPanel;
import com.ralletor.ptoolset.core.ui.aligment.SpinnerChangeListener;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.alignment.ScenergixPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * Panel holding the scenergix manipulation components, extended with the
 * CLM scenergix black level adjustment.
 */
public class CLMScenergixManipulationPanel extends ScenergixManipulationPanel {

	/**
	 * Created by getBlackLevelOrientationSpinnerPanel on its first call; every other use in this
	 * class goes through that getter, so it is never read while still null.
	 */
	private OrientationSpinnerPanel blackLevelOrientationSpinnerPanel;

	/**
	 * Creates a new scenergix manipulation panel with given settings
	 * 
	 * @param dimension
	 *            The dimension of the panel.
	 * @param dao
	 *            The alignment dao to manipulate/read/write.
	 */
	public CLMScenergixManipulationPanel(final Dimension dimension, final ProjectorAlignmentDataObject dao) {
		// Passes 0 as the orientation; that is not SwingConstants.VERTICAL, so initUI takes its
		// horizontal branch.
		this(dimension, dao, 0);
	}

	/**
	 * uiOrientation picks the layout in initUI: SwingConstants.VERTICAL stacks everything in one
	 * column, and any other value gives the two-column layout. After construction the maxima are
	 * set to the panel size minus 2 on each axis. For example, 1920x1080 gives 1078 for top and
	 * bottom and 1918 for left and right.
	 */
	public CLMScenergixManipulationPanel(final Dimension dimension, final ProjectorAlignmentDataObject dao,
			final int uiOrientation) {
		super(dimension, dao, true, uiOrientation);
		// Reads the projector from alignmentDao, which the base constructor receives, so this must
		// follow the super call.
		this.checkCLMEmbeddedSoftwareVersion();

		// set the max value to the dimension minus 2
		this.setMaximum(((int) dimension.getHeight() - 2), ((int) dimension.getHeight() - 2),
				((int) dimension.getWidth() - 2), ((int) dimension.getWidth() - 2));

	}

	/**
	 * Shows the black level adjustment only if the CLM embedded software
	 * supports it.
	 */
	private void checkCLMEmbeddedSoftwareVersion() {
		// The scenergix black level is supported from version 1.4.0 on.
		final CLMReadWriter clmReadWriter = new CLMReadWriter();
		// Starts false, so a ConnectionException during the version query leaves the black level
		// panel hidden; the error is only logged.
		boolean isSupported = false;
		try {
			isSupported = clmReadWriter.usesEmbeddedSoftwareOrHigher(this.alignmentDao.getProjector(), "1.4.0");
		} catch (final ConnectionException e) {
			this.getLogger().error("Error while getting embedded software version.", e);
		}
		this.getBlackLevelOrientationSpinnerPanel().setVisible(isSupported);
	}

	/**
	 * Row numbers start at 1 because row is incremented before each use. The vertical branch gives
	 * every component its own row in column 0, and only the black level slider has non-zero
	 * weights, so it takes any spare space. The horizontal branch sets the maxima to half the
	 * panel size. For example, 1920x1080 gives 540 for top and bottom and 960 for left and right.
	 */
	@Override
	protected void initUI() {
		// Initialise UI.
		this.setLayout(new GridBagLayout());
		this.setBorder(new TitledBorder(Translator.tr_nc("Scenergix")));

		int row = 0;
		if (this.uiOrientation == SwingConstants.VERTICAL) {
			// Vertical orientation
			final ScenergixPanel scenergixPanel = this.getScenergixPanel();
			this.add(scenergixPanel, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			final JPanel statusPanel = this.getStatusPanel();
			this.add(statusPanel, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0));
			final OrientationSpinnerPanel whiteLevelOrientationSpinnerPanel = this
					.getWhiteLevelOrientationSpinnerPanel();
			this.add(whiteLevelOrientationSpinnerPanel, new GridBagConstraints(0, ++row, 1, 1, 0, 0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0));
			final OrientationSpinnerPanel blackLevelOrientationSpinnerPanel = this
					.getBlackLevelOrientationSpinnerPanel();
			this.add(blackLevelOrientationSpinnerPanel, new GridBagConstraints(0, ++row, 1, 1, 0, 0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

			// Border black level slider.
			final ColorLinkedSpinnerSlider blackLevelSlider = this.getBlackLevelSlider();
			this.add(blackLevelSlider, new GridBagConstraints(0, ++row, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		} else {
			// Default Horizontal orientation
			final ScenergixPanel scenergixPanel = this.getScenergixPanel();
			// Spans two rows, so the status panel (row 1) and the white level panel (row 2) both
			// sit to its right in column 1.
			this.add(scenergixPanel, new GridBagConstraints(0, ++row, 1, 2, 0, 0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			// Uses row without incrementing it, so the status panel shares row 1 with the
			// scenergix panel.
			this.add(this.getStatusPanel(), new GridBagConstraints(1, row, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0));
			final OrientationSpinnerPanel whiteLevelOrientationSpinnerPanel = this
					.getWhiteLevelOrientationSpinnerPanel();
			this.add(whiteLevelOrientationSpinnerPanel, new GridBagConstraints(1, ++row, 1, 1, 0.5, 0.5,
					GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0));
			final OrientationSpinnerPanel blackLevelOrientationSpinnerPanel = this
					.getBlackLevelOrientationSpinnerPanel();
			// Spans both columns, placing the black level spinners below the scenergix panel and
			// the right-hand panels.
			this.add(blackLevelOrientationSpinnerPanel, new GridBagConstraints(0, ++row, 2, 1, 0.5, 0.5,
					GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

			// Border black level slider.
			final ColorLinkedSpinnerSlider blackLevelSlider = this.getBlackLevelSlider();
			this.add(blackLevelSlider, new GridBagConstraints(0, ++row, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

			// Set the maximum of the spinner and sliders, still possible to override
			// within each spinner
			this.setMaximum((this.dimension.height) / 2, (this.dimension.height) / 2, (this.dimension.width) / 2,
					(this.dimension.width) / 2);
		}
	}

	/**
	 * The listener is registered only once, when the panel is first built. Spinner changes go to
	 * doScenergixBlackLevelChanged, and resets are ignored.
	 */
	private OrientationSpinnerPanel getBlackLevelOrientationSpinnerPanel() {
		if (this.blackLevelOrientationSpinnerPanel == null) {
			this.blackLevelOrientationSpinnerPanel = new OrientationSpinnerPanel(this.dimension, true);
			this.blackLevelOrientationSpinnerPanel
					.setBorder(new TitledBorder(Translator.tr_nc("Black Level Adjustment")));
			this.blackLevelOrientationSpinnerPanel.addListener(new SpinnerChangeListener() {

				@Override
				public void onSpinnerChange(final int top, final int bottom, final int left, final int right) {
					CLMScenergixManipulationPanel.this.getLogger().debug("onSpinnerChange");
					CLMScenergixManipulationPanel.this.doScenergixBlackLevelChanged(top, bottom, left, right);
				}

				@Override
				public void onSpinnerReset() {
					// Unused
				}
			});
		}

		return this.blackLevelOrientationSpinnerPanel;
	}

	/**
	 * If two opposite sides together reach the panel size on their axis, both go back to the
	 * values stored in the data object. For example, with width 1920, left 1000 and right 920 sum
	 * to 1920, so both are replaced by the stored left and right values. Every side is then
	 * clamped to its maximum, shown in the spinners and applied one side at a time.
	 */
	private void doScenergixBlackLevelChanged(final int top, final int bottom, final int left, final int right) {
		int newTop = top;
		int newBottom = bottom;
		int newLeft = left;
		int newRight = right;
		// Check for opposite sides adding up to the projector dimension.
		// If this occurs the spinner panel will do a complete reset so we have to
		// restore the old values.
		if ((left + right) >= this.dimension.getWidth()) {
			newLeft = ((CLMAlignmentDataObject) this.alignmentDao).getScenergixBlackLevelLeft();
			newRight = ((CLMAlignmentDataObject) this.alignmentDao).getScenergixBlackLevelRight();
		}
		if ((top + bottom) >= this.dimension.getHeight()) {
			newTop = ((CLMAlignmentDataObject) this.alignmentDao).getScenergixBlackLevelTop();
			newBottom = ((CLMAlignmentDataObject) this.alignmentDao).getScenergixBlackLevelBottom();
		}

		// Clamping comes after the restore, so even restored values cannot exceed the maxima; with
		// topMaximum 540, a top of 600 becomes 540.
		newTop = Math.min(newTop, this.topMaximum);
		newBottom = Math.min(newBottom, this.bottomMaximum);
		newLeft = Math.min(newLeft, this.leftMaximum);
		newRight = Math.min(newRight, this.rightMaximum);

		// Refresh UI.
		this.getBlackLevelOrientationSpinnerPanel().setValues(newTop, newBottom, newLeft, newRight);

		// Apply values to hardware.
		// top
		try {
			((CLMAlignmentDataObject) this.alignmentDao).applyScenergixBlackLevelTop(newTop);
		} catch (final ApplyException ae) {
			// A failed apply is only logged at debug level, and the remaining sides are still
			// applied, so the hardware can end up with some sides updated and others not.
			this.getLogger().debug("Failed to apply scenergix black level top");
		}
		// bottom
		try {
			((CLMAlignmentDataObject) this.alignmentDao).applyScenergixBlackLevelBottom(newBottom);
		} catch (final ApplyException ae) {
			this.getLogger().debug("Failed to apply scenergix black level bottom");
		}
		// left
		try {
			((CLMAlignmentDataObject) this.alignmentDao).applyScenergixBlackLevelLeft(newLeft);
		} catch (final ApplyException ae) {
			this.getLogger().debug("Failed to apply scenergix black level left");
		}
		// right
		try {
			((CLMAlignmentDataObject) this.alignmentDao).applyScenergixBlackLevelRight(newRight);
		} catch (final ApplyException ae) {
			this.getLogger().debug("Failed to apply scenergix black level right");
		}
	}

	/**
	 * Shows whatever black level values the data object currently holds, so hardware values appear
	 * only after refreshFromHardware. refreshingUI is true while the spinners are set and false
	 * afterwards.
	 */
	@Override
	public void refreshUI() {

		// own stuff
		super.refreshUI();

		// CLM only
		this.refreshingUI = true;
		final int top = ((CLMAlignmentDataObject) this.alignmentDao).getScenergixBlackLevelTop();
		final int bottom = ((CLMAlignmentDataObject) this.alignmentDao).getScenergixBlackLevelBottom();
		final int left = ((CLMAlignmentDataObject) this.alignmentDao).getScenergixBlackLevelLeft();
		final int right = ((CLMAlignmentDataObject) this.alignmentDao).getScenergixBlackLevelRight();

		this.getBlackLevelOrientationSpinnerPanel().setValues(top, bottom, left, right);
		this.refreshingUI = false;

	}

	@Override
	public void refreshFromHardware() {
		// own stuff
		super.refreshFromHardware();

		// CLM only
		try {
			// Any exception is caught and logged at debug level, leaving the data object with its
			// previous values for the next refreshUI.
			ApplyFactory.getInstance().retrieve(this.alignmentDao, "scenergix.black.level");
		} catch (final Exception e) {
			this.getLogger().debug("Failed to retrieve scenergix values");
		}
	}

	@Override
	public void setMinAndMaxValuesForSliders(final int minimumValue, final int maximumValue) {
		// The same minimum and maximum go to all four black level spinners as well as to the base
		// sliders.
		super.setMinAndMaxValuesForSliders(minimumValue, maximumValue);
		this.getBlackLevelOrientationSpinnerPanel().setMinimumValuesForSliders(minimumValue);
		this.getBlackLevelOrientationSpinnerPanel().setMaximumValuesForSliders(maximumValue);
	}

	@Override
	public void setMinAndMaxValuesForSlider(final int spinner, final int minimumValue, final int maximumValue) {
		super.setMinAndMaxValuesForSlider(spinner, minimumValue, maximumValue);
		// Forwards the same spinner index to the black level panel, so the index must mean the
		// same side in both.
		this.getBlackLevelOrientationSpinnerPanel().setMinMaxValues(spinner, minimumValue, maximumValue);
	}

	@Override
	protected void onEnableInputChanged() {
		super.onEnableInputChanged();

		// Mirrors the enable checkbox onto the black level spinners, with refreshingUI true during
		// the change.
		this.refreshingUI = true;
		this.getBlackLevelOrientationSpinnerPanel().setEnabled(this.getEnabledInput().isSelected());
		this.refreshingUI = false;
	}

	@Override
	public void setEnabled(final boolean enabled) {
		// The base panel is enabled or disabled first, and then the black level spinners get the
		// same state.
		super.setEnabled(enabled);
		this.getBlackLevelOrientationSpinnerPanel().setEnabled(enabled);
	}

	@Override
	public void cleanUp() {
		super.cleanUp();
		// Cleans up the base panel first, then the black level spinners; this creates the spinner
		// panel if it was never built.
		this.getBlackLevelOrientationSpinnerPanel().cleanUp();
	}
}
