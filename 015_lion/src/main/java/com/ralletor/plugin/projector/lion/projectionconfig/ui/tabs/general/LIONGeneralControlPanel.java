package com.ralletor.plugin.projector.lion.projectionconfig.ui.tabs.general;

import com.ralletor.afw.log.Logger;
import com.ralletor.plugin.projector.lion.dao.LIONProjectorDataObject;
import com.ralletor.ptoolset.config.ui.control.ProjectorOverviewPanel;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.ui.pattern.ControlButtonSelectionListener;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.RefreshablePanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This panel contains the controls for basic control of the projector.
 */
public class LIONGeneralControlPanel extends JPanel implements RefreshablePanel {

	/**
	 * UID
	 */
	private static final long serialVersionUID = 4452662315032268867L;
	private Logger logger = Logger.getInstanceFor(this);

	private ProjectorOverviewPanel overviewPanel;
	private PatternSelectionPanel patternSelectionPanel;
	private LIONControlPanel projectorControlPanel;
	private LIONProjectorDataObject lionProjectorDAO;
	private GeneralPropertiesCategoryChooser parent;

	/**
	 * Constructor.
	 * 
	 * @param lionProjectorDAO
	 * @param parent
	 *            (is needed for the 'onSelected' method).
	 */
	public LIONGeneralControlPanel(final LIONProjectorDataObject lionProjectorDAO,
			final GeneralPropertiesCategoryChooser parent) {
		// The data object must be stored before initUI, because the lazily built sub-panels are
		// constructed with it.
		this.lionProjectorDAO = lionProjectorDAO;
		this.parent = parent;
		initUI();

		// Starts with the lamp shown as off, until refreshUI supplies the real status.
		setLamp(false);
	}

	private void initUI() {
		setLayout(new GridBagLayout());
		setOpaque(false);

		final JPanel bottomPanel = new JPanel(new GridLayout(1, 2, 10, 0));
		bottomPanel.setOpaque(false);
		bottomPanel.add(getProjectorBasicControlPanel());
		bottomPanel.add(getPatternSelectionPanel());

		int row = 0;
		// Rows start at 1, since the index is incremented before each use; the overview spans both
		// columns.
		add(getOverviewPanel(), new GridBagConstraints(0, ++row, 2, 1, 0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		add(bottomPanel, new GridBagConstraints(0, ++row, 1, 1, 1, 0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		final JLabel filler = new JLabel();
		// The filler takes all remaining weight, so the rows above keep their preferred height and
		// stay at the top.
		add(filler, new GridBagConstraints(0, ++row, 2, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
	}

	private ProjectorOverviewPanel getOverviewPanel() {
		if (overviewPanel == null) {
			overviewPanel = new ProjectorOverviewPanel(0);
		}
		return overviewPanel;
	}

	/**
	 * Gets the {@link LIONControlPanel}.
	 * 
	 * @return Returns the {@link LIONControlPanel}.
	 */
	public LIONControlPanel getProjectorBasicControlPanel() {
		// Built once and cached; every caller shares this instance and its single listener.
		if (projectorControlPanel == null) {
			projectorControlPanel = new LIONControlPanel(lionProjectorDAO);
			projectorControlPanel.addListener(new ControlButtonSelectionListener() {
				@Override
				public void onButtonChanged(final String source_ID) {
					// A lamp or text button press makes the parent select this category, then
					// repaints from the current data.
					controlChanged(source_ID);
				}
			});
		}
		return projectorControlPanel;
	}

	/**
	 * Gets the {@link PatternSelectionPanel}.
	 * 
	 * @return Returns the {@link PatternSelectionPanel}.
	 */
	public PatternSelectionPanel getPatternSelectionPanel() {
		if (patternSelectionPanel == null) {
			patternSelectionPanel = new PatternSelectionPanel(lionProjectorDAO);
			patternSelectionPanel.addListener(new ControlButtonSelectionListener() {
				@Override
				public void onButtonChanged(final String source_ID) {
					patternChanged(source_ID);

				}
			});
		}
		return patternSelectionPanel;
	}

	/**
	 * Sets the cleanup flag at every GUI element. If an object has been cleaned
	 * up, it avoids any event from being thrown.
	 */
	public void cleanUp() {
		getOverviewPanel().cleanUp();
		getPatternSelectionPanel().cleanUp();
		getProjectorBasicControlPanel().cleanUp();
	}

	/**
	 * Sets the lamp buttons inside the control panel and the overview.
	 * 
	 * @param on
	 *            True if the lamp is turned on.
	 */
	public void setLamp(final boolean on) {
		getProjectorBasicControlPanel().setLampControlStatus(on);
		getOverviewPanel().setLampOn(on);
	}

	/**
	 * Sets the shutter symbol in the overview.
	 * 
	 * @param open
	 *            True if the shutter is open.
	 */
	public void setShutter(final boolean open) {
		getOverviewPanel().setShutterOpen(open);
	}

	/**
	 * Sets the text status.
	 * 
	 * @param on
	 *            True if the text is currently displayed.
	 */
	public void setText(final boolean on) {
		getProjectorBasicControlPanel().setTextControlStatus(on);
		getOverviewPanel().setTextStatus(on);
	}

	/**
	 * Sets the test pattern in the overview and the selection panel.
	 * 
	 * @param patternString
	 *            The LION pattern ID.
	 */
	public void setPattern(final String patternString) {
		// An empty ID means no pattern is active; a null ID would throw here.
		final boolean on = !patternString.equals("");
		getOverviewPanel().setPatternOn(on);
		getOverviewPanel().setPatternString(on ? patternString : "");
		getPatternSelectionPanel().setPattern(patternString);
	}

	/**
	 * Called when the pattern has changed by the user.
	 * 
	 * @param idString
	 *            The LION pattern ID.
	 */
	public void patternChanged(final String idString) {
		String str;
		// All three branches treat any non-empty ID the same way: the overview shows the pattern
		// as on with that ID.
		if (idString.equals("full screen white")
				|| idString.equals("grid")) {
			getOverviewPanel().setPatternOn(true);
			str = idString;
		} else if (idString.equals("")) {
			getOverviewPanel().setPatternOn(false);
			str = "";
		} else {
			getOverviewPanel().setPatternOn(true);
			str = idString;
		}
		getOverviewPanel().setPatternString(str);

		try {
			// Forced apply is switched on only around this one call; if applyTestPattern throws,
			// the flag is left true, and the failure is only logged.
			lionProjectorDAO.setForceApply(true);
			lionProjectorDAO.applyTestPattern(str);
			lionProjectorDAO.setForceApply(false);
		} catch (Exception e) {
			logger.debug("Failed to set testpattern to '" + str + "': " + e.getMessage());
		}

	}

	private void controlChanged(final String ID) {
		parent.onSelected();
		refreshUI(lionProjectorDAO);
	}

	@Override
	public void refreshUI() {
		refreshUI(lionProjectorDAO);
	}

	public void refreshUI(final AbstractProjectorDataObject dao) {
		// The lamp display is left unchanged when the data object has no lamp configuration.
		if (dao.getLampConfigurationDAO()!=null) setLamp(dao.getLampConfigurationDAO().isStatusOn());
		setShutter(dao.getShutter());
		setText(dao.getTextOn());
		setPattern(dao.getTestPattern());
		getOverviewPanel().updateInputData(dao);
		// Pattern selection is disabled while the device is in standby.
		getPatternSelectionPanel().setEnabled(!dao.isDeviceInStandby());
	}

	@Override
	public void refreshFromHardware() {
		// Nothing is read from the device while it is in standby; a failed read is only logged.
		if (!lionProjectorDAO.isDeviceInStandby()) {
			try {
				ApplyFactory.getInstance().retrieve(lionProjectorDAO, "test.pattern");
			} catch (Exception e) {
				logger.debug("Failed to retrieve 'test.pattern' data.");
			}
		}
	}

	public void setProjector(final AbstractProjectorDataObject dao) {
		// Data objects of other types are ignored, keeping the previous projector.
		if (dao instanceof LIONProjectorDataObject) {
			lionProjectorDAO = (LIONProjectorDataObject) dao;
			getProjectorBasicControlPanel().setProjector(lionProjectorDAO);
			getPatternSelectionPanel().setProjector(lionProjectorDAO);
		}
	}

	public void setUIPowered(final boolean powered) {
		getProjectorBasicControlPanel().setEnabled(powered);
		getPatternSelectionPanel().setEnabled(powered);
	}

	public void setUIEnabled(final boolean enabled) {
		getProjectorBasicControlPanel().setEnabled(enabled);
		getPatternSelectionPanel().setEnabled(enabled);
		getOverviewPanel().setEnabled(enabled);

	}

	public void setMultiSelectMode(final boolean on) {

		// If the multiselection mode is active, we only want the user to
		// be able to select the lamp action.
		if (on) {
			// In multiselect mode only the lamp and text controls stay usable; the overview keeps
			// its current enabled state.
			getProjectorBasicControlPanel().setEnabled(true);
			getPatternSelectionPanel().setEnabled(false);
		} else {
			getProjectorBasicControlPanel().setEnabled(true);
			getPatternSelectionPanel().setEnabled(true);
			getOverviewPanel().setEnabled(true);
		}
	}
}
