package com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.general;

import com.ralletor.plugin.common.hdx.projectionconfig.ui.tabs.general.HDXSeriesBasicControlPanel;
import com.ralletor.ptoolset.config.ui.control.ProjectorBasicControlPanel;
import com.ralletor.ptoolset.config.ui.control.ProjectorOverviewPanel;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.ui.pattern.AbstractPatternPanel;
import com.ralletor.ptoolset.core.ui.pattern.ControlButtonSelectionListener;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * General control tab panel abstract
 */
public abstract class AbstractGeneralControlPanel extends AbstractToolsetPanel
 {


	private ProjectorOverviewPanel overviewPanel;

	protected AbstractPatternPanel patternSelectionPanel;

	protected ProjectorBasicControlPanel projectorControlPanel;

	protected AbstractProjectorDataObject projector;


	/**
	 * Constructs a new general control panel.
	 *
	 * @param projector the projector
	 */
	protected AbstractGeneralControlPanel(AbstractProjectorDataObject projector)
	{
		this.projector = projector;
		// initUI runs inside the constructor and calls the abstract getPatternSelectionPanel, so
		// subclass implementations must not rely on their own field initializers.
		initUI();
	}


	/**
	 * Get the pattern selection panel.
	 *
	 * @return pattern selection panel
	 */
	protected abstract AbstractPatternPanel getPatternSelectionPanel();


	/**
	 * Setup the user interface.
	 */
	protected void initUI()
	{
		this.setLayout(new GridBagLayout());
		int yCount = 0;

		// overview panel
		add(getOverviewPanel(), new GridBagConstraints(0, ++yCount, 2, 1, 0.0, 0.0, 10, 1, new Insets(0, 0, 0, 0), 0, 0));

		// basic control and pattern selection panel
		JPanel smallPanel = new JPanel(new GridLayout(1, 2, 10, 0));
		smallPanel.setOpaque(false);
		smallPanel.add(getProjectorBasicControlPanel());
		smallPanel.add(getPatternSelectionPanel());
		// GridLayout(1, 2, 10, 0) puts basic control and pattern selection side by side, halves of
		// equal width, 10 pixels apart.
		add(smallPanel, new GridBagConstraints(0, ++yCount, 1, 1, 1.0, 0.0, 10, 1, new Insets(0, 0, 0, 0), 0, 0));

		JLabel compressionPanel = new JLabel();
		// Empty label with weighty 1.0 takes all leftover height so the rows above stay at the
		// top; anchor 17 is WEST.
		add(compressionPanel, new GridBagConstraints(0, ++yCount, 2, 1, 1.0, 1.0, 17, 1, new Insets(0, 0, 0, 0), 0, 0));
	}


	/**
	 * Get the overview panel.
	 *
	 * @return overview panel
	 */
	protected ProjectorOverviewPanel getOverviewPanel()
	{
		if(overviewPanel == null)
		{
			// The overview is sized once from the projector's slot count; a later setProjector
			// does not rebuild it.
			overviewPanel = new ProjectorOverviewPanel(projector.getMaxSlotCount());
		}
		return overviewPanel;
	}


	/**
	 * Get the projector control panel.
	 *
	 * @return the projector control panel
	 */
	protected ProjectorBasicControlPanel getProjectorBasicControlPanel()
	{
		if(projectorControlPanel == null)
		{
			projectorControlPanel = new ProjectorBasicControlPanel(projector);

			projectorControlPanel.addListener(new ControlButtonSelectionListener() {
				public void onButtonChanged(String sourceButtonId)
				{
					controlChanged(sourceButtonId);
				}
			});
			// Both calls set progress display for lamp apply: on for the first boolean true, off
			// for false.
			projectorControlPanel.setProgressEnabledWhenApplyingLamp(true, true);
			projectorControlPanel.setProgressEnabledWhenApplyingLamp(false, false);
		}
		return projectorControlPanel;
	}


	/**
	 * Pattern has been changed in the Pattern selection panel.
	 *
	 * @param idString the idstring
	 */
	public void patternChanged(String idString)
	{
		// An empty id means no test pattern; a null id throws NullPointerException here.
		if(idString.equals(""))
		{
			getOverviewPanel().setPatternOn(false);
		}
		else
		{
			getOverviewPanel().setPatternOn(true);
		}
		getOverviewPanel().setPatternString(idString);

		try
		{
			// Force-apply is switched on only for this call; if applyTestPattern throws, it is
			// left true because the reset is skipped.
			projector.setForceApply(true);
			projector.applyTestPattern(idString);
			projector.setForceApply(false);
		}
		catch (Exception e)
		{
			// Failures are only logged at debug level; the overview already shows the new pattern
			// even if the apply failed.
			getLogger().debug("Failed to set testpattern to '" + idString + "': " + e.getMessage());
		}
	}


	/**
	 * Set the lamp state. Flag for being on, false for being off.
	 *
	 * @param flag the flag
	 */
	protected void setLamp(boolean flag)
	{
		getProjectorBasicControlPanel().setLampControlStatus(flag);
		getOverviewPanel().setLampOn(flag);
	}


	/**
	 * Set the shutter state. Flag for being open, false for being closed.
	 *
	 * @param flag the flag
	 */
	protected void setShutter(boolean flag)
	{
		getProjectorBasicControlPanel().setShutterControlStatus(flag);
		getOverviewPanel().setShutterOpen(flag);
	}


	/**
	 * Set the text state. Flag for being on, false for being off.
	 *
	 * @param flag the flag
	 */
	protected void setText(boolean flag)
	{
		this.getProjectorBasicControlPanel().setTextControlStatus(flag);
		getOverviewPanel().setTextStatus(flag);
	}


	/**
	 * Set the test pattern.
	 *
	 * @param patternid the patternid
	 */
	public void setPattern(String patternid)
	{
		// Same empty-string rule as patternChanged: empty turns the pattern indicator off.
		boolean testpatternOn = !patternid.equals("");
		getOverviewPanel().setPatternOn(testpatternOn);
		getOverviewPanel().setPatternString(testpatternOn ? patternid : "");

		getPatternSelectionPanel().setPattern(patternid);
	}


	/**
	 * One of the panels have changed.
	 *
	 * @param sourceButtonId button id of the control that has changed
	 */
	protected void controlChanged(String sourceButtonId)
	{
		refreshUI(projector);
	}


	/** {@inheritDoc} */
	@Override
	public void refreshUI()
	{
		this.refreshUI(projector);
	}


	/**
	 * Refresh the UI.
	 *
	 * @param projector the projector
	 */
	public void refreshUI(AbstractProjectorDataObject projector)
	{

		// With no connection all indicators show off, whatever the cached data holds.
		if(projector.isDeviceConnectionOK())
		{
			// Without lamp configuration data the lamp indicator keeps its previous state.
			if(projector.getLampConfigurationDAO() != null)
			{
				setLamp(projector.getLampConfigurationDAO().isStatusOn());
			}
			setShutter(projector.getShutter());
			setText(projector.getTextOn());
		}
		else
		{
			setLamp(false);
			setShutter(false);
			setText(false);
		}
		setPattern(projector.getTestPattern());
		getOverviewPanel().updateInputData(projector);

		getProjectorBasicControlPanel().refreshUI();
	}


	/** {@inheritDoc} */
	public void refreshFromHardware()
	{
		// Each retrieve has its own try so one failed property does not stop the rest; failures
		// are only debug-logged.
		getProjectorBasicControlPanel().refreshFromHardware();
		try
		{
			ApplyFactory.getInstance().retrieve(projector, "standby");
		}
		catch (Exception e)
		{
			getLogger().debug("Failed to retrieve 'standby' data.");
		}
		try
		{
			ApplyFactory.getInstance().retrieve(projector, "test.pattern");
		}
		catch (Exception e)
		{
			getLogger().debug("Failed to retrieve 'test.pattern' data.");
		}
		try
		{
			// One failed input ends the loop, so later inputs are not retrieved for this property.
			for (ProjectorInputDataObject in : projector.getAllInputs())
			{
				ApplyFactory.getInstance().retrieve(in, "input.active.file");
			}
		}
		catch (Exception e)
		{
			getLogger().debug("Failed to retrieve 'input.active.file' data.");
		}
		try
		{
			for (ProjectorInputDataObject in : projector.getAllInputs())
			{
				ApplyFactory.getInstance().retrieve(in, "input.type");
			}
		}
		catch (Exception e)
		{
			getLogger().debug("Failed to retrieve 'input.type' data.");
		}

		// serial number
		try
		{
			ApplyFactory.getInstance().retrieve(projector, "serial");
		}
		catch (Exception e)
		{
			getLogger().debug("Failed to retrieve 'serial' data.");
		}

	}

	/**
	 * Enable or disable the controls depending on the power state.
	 *
	 * @param powerUpStatus the power state
	 */
	public void setUIPowered(boolean powerUpStatus)
	{
		this.getProjectorBasicControlPanel().setEnabled(powerUpStatus);
		this.getPatternSelectionPanel().setEnabled(powerUpStatus);
	}


	/**
	 * Set the projector.
	 *
	 * @param projector the projector
	 */
	public void setProjector(AbstractProjectorDataObject projector)
	{
		// The overview panel keeps the slot count from the first projector; only the control and
		// pattern panels get the new projector.
		this.projector = projector;

		getProjectorBasicControlPanel().setProjector(projector);
		getPatternSelectionPanel().setProjector(projector);
	}


	/**
	 * Set the mode (true for being active, false for being non-active).
	 *
	 * @param flag the flag
	 */
	public void setMultiSelectMode(boolean flag)
	{
		// if multiselect, only active:
		if(flag)
		{
			// In multi-select mode only the basic controls stay active; pattern selection and
			// freeze are disabled since one pattern cannot reflect several projectors.
			this.getProjectorBasicControlPanel().setEnabled(true);
			this.getPatternSelectionPanel().setEnabled(false);

			if(getProjectorBasicControlPanel() instanceof HDXSeriesBasicControlPanel)
			{
				((HDXSeriesBasicControlPanel)getProjectorBasicControlPanel()).enableFreeze(false);
			}
		}
		else
		{
			this.getProjectorBasicControlPanel().setEnabled(true);
			this.getPatternSelectionPanel().setEnabled(true);
			// The overview is re-enabled only when leaving multi-select; entering it leaves the
			// overview as it was.
			this.getOverviewPanel().setEnabled(true);
			if(getProjectorBasicControlPanel() instanceof HDXSeriesBasicControlPanel)
			{
				((HDXSeriesBasicControlPanel)getProjectorBasicControlPanel()).enableFreeze(true);
			}
		}
	}


	/** {@inheritDoc} */
	public void setUIEnabled(boolean enabled)
	{
	}

	@Override
	public void setEnabled( boolean enabled )
	{
		// Children are enabled explicitly because Swing's setEnabled does not propagate to child
		// components.
		getOverviewPanel().setEnabled( enabled );
		getPatternSelectionPanel().setEnabled( enabled );
		getProjectorBasicControlPanel().setEnabled( enabled );
		super.setEnabled( enabled );
	}

	/** {@inheritDoc} */
	public void cleanUp()
	{
		// Fields are checked rather than getters so clean-up never builds a panel;
		// patternSelectionPanel is only set if the subclass stores it there.
		if(overviewPanel != null)
		{
			getOverviewPanel().cleanUp();
		}
		if(patternSelectionPanel != null)
		{
			getPatternSelectionPanel().cleanUp();
		}
		if(projectorControlPanel != null)
		{
			this.getProjectorBasicControlPanel().cleanUp();
		}
	}
}
