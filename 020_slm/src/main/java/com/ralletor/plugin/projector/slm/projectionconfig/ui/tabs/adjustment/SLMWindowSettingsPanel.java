/*
 * Turns the generic window settings panel into an SLM variant where the input-settings area and
 * the layout-settings area are each a two-card CardLayout that switches between a MAIN view and a
 * PIP view. The card panels and their layouts are stored only by getInputSettingsPanel and
 * getLayoutSettingsPanel, so those must have run before any card switch. Selection changes come in
 * through actionPerformed, from the window/slot relation panel, and through showWindowValues, for
 * window ID 0 or 1. Both end in showMainOrPipWindow and, for PIP, cache layout item 1 in pipItem.
 * The PIP toggle buttons then move that item's window to a fixed corner, apply the "pip.layout"
 * attribute and refresh the UI.
 */
package com.ralletor.plugin.projector.slm.projectionconfig.ui.tabs.adjustment;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.slm.SLMProjectorPlugin;
import com.ralletor.plugin.projector.slm.SLMUIConstants;
import com.ralletor.plugin.projector.slm.dao.layout.SLMLayoutItem;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutItem;
import com.ralletor.ptoolset.core.data.dao.layout.WindowEntity;
import com.ralletor.ptoolset.core.ui.layout.AbstractLayoutMainPanel;
import com.ralletor.ptoolset.core.ui.layout.windowing.WindowSettingsPanel;
import com.ralletor.ptoolset.core.ui.layout.windowing.WindowSlotRelationPanel;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.data.ValidationException;
import com.ralletor.toolset.core.ui.FileButtonBox;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * A class representing a settings panel when a window is selected in the SLM Projector
 */
public class SLMWindowSettingsPanel extends WindowSettingsPanel {

	private Logger logger = Logger.getInstanceFor(this);
	/**
	 * Static and keyed to the plugin class, so every instance shares one translator for all labels
	 * and titles.
	 */
	private static Translator translator = Translator.getInstanceFor(SLMProjectorPlugin.class);

	/**
	 * The same two names are card keys in both card panels, so one name switches the input area
	 * and the layout area together.
	 */
	private final String CARD_MAIN = "cardMain";
	private final String CARD_PIP = "cardPip";

	/**
	 * These four are null until the two card-panel overrides run; showMainOrPipWindow dereferences
	 * them without a check.
	 */
	private JPanel inputSettingsPanel;
	private JPanel layoutSettingsPanel;
	private CardLayout inputSettingsCardLayout;
	private CardLayout layoutSettingsCardLayout;
	
	//currently selected PIP item
	private LayoutItem pipItem;

	/**
	 * Constructor for SLMWindowSettingsPanel
	 * 
	 * @param desktop				The parent panel
	 * @param showWindowInputLink	A flag if the window/input link should be shown
	 * @param showZOrders			A flag if all z order should be shown
	 */
	public SLMWindowSettingsPanel(AbstractLayoutMainPanel desktop, boolean showWindowInputLink, boolean showZOrders) {
		super(desktop, showWindowInputLink, showZOrders);
	}



	/**
	 * Returning false tells the base panel not to offer an adjust lock for SLM windows.
	 */
	@Override
	protected boolean showAdjustLock() {
		return false;
	}



	/**
	 * Returning false tells the base panel not to show its own window layout settings; the SLM
	 * layout cards below take their place.
	 */
	@Override
	protected boolean showWindowLayoutSettings() {
		return false;
	}



	/**
	 * Provides a dispatching card layout for SLM projectors with MAIN and PIP window,
	 * depending on the user selection.
	 */
	@Override
	protected JPanel getInputSettingsPanel() {
		// Each call builds a fresh CardLayout and panel and overwrites the fields, so card
		// switches act on the most recently built panel.
		inputSettingsCardLayout = new CardLayout();
		inputSettingsPanel = new JPanel();
		inputSettingsPanel.setLayout(inputSettingsCardLayout);

		inputSettingsPanel.add(CARD_MAIN, getMAINInputSettingsPanel());
		inputSettingsPanel.add(CARD_PIP, getPIPInputSettingsPanel());

		// The MAIN card is shown first; the PIP card appears only after a PIP selection reaches
		// showMainOrPipWindow.
		inputSettingsCardLayout.show(inputSettingsPanel, CARD_MAIN);

		return inputSettingsPanel;
	}

	/**
	 * Provides a dispatching card layout for SLM projectors with MAIN and PIP window,
	 * depending on the user selection.
	 */
	@Override
	protected JPanel getLayoutSettingsPanel() {
		layoutSettingsCardLayout = new CardLayout();
		layoutSettingsPanel = new JPanel();
		layoutSettingsPanel.setLayout(layoutSettingsCardLayout);

		layoutSettingsPanel.add(CARD_MAIN, createMAINLayoutSettingsPanel());
		layoutSettingsPanel.add(CARD_PIP, createPIPLayoutSettingsPanel());

		// Starts on MAIN, matching the input card panel, so both areas show the same card from the
		// outset.
		layoutSettingsCardLayout.show(layoutSettingsPanel, CARD_MAIN);

		return layoutSettingsPanel;
	}



	/**
	 * Provides a panel for MAIN window layout settings.
	 * 
	 * @return The created settings panel
	 */
	private JPanel createMAINLayoutSettingsPanel() {
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());
		TitledBorder ttlborder = new TitledBorder(translator.translate("layout settings title border"));
		// setBorder replaces the etched border set just above, so only the titled border stays on
		// the panel.
		panel.setBorder(ttlborder);
		panel.add(getLayoutSettingsAdjustPanel());
		return panel;
	}


	/**
	 * Provides a panel for PIP window layout settings
	 * 
	 * @return The created settings panel
	 */
	private JPanel createPIPLayoutSettingsPanel() {
		JPanel pipLayoutPanel = new JPanel(new BorderLayout());
		pipLayoutPanel.setBorder(BorderFactory.createTitledBorder(translator.translate("layout settings title border"))); 

		JPanel adjustPanel = new JPanel(new GridBagLayout());
		adjustPanel.setBorder(BorderFactory.createTitledBorder(translator.translate("Adjust"))); 

		// The second argument becomes the button's component name, which the listener reads back
		// and passes on as the layout constant.
		JToggleButton pipOff = createPipLayoutButton(translator.translate("Disable PIP"), "pip.off"); 
		JToggleButton topLeft = createPipLayoutButton(translator.translate("Top left PIP"), "pip.top.left"); 
		JToggleButton topRight = createPipLayoutButton(translator.translate("Top right PIP"), "pip.top.right"); 
		JToggleButton bottomLeft = createPipLayoutButton(translator.translate("Bottom left PIP"), "pip.bottom.left"); 
		JToggleButton bottomRight = createPipLayoutButton(translator.translate("Bottom right PIP"), "pip.bottom.right"); 

		// The group keeps at most one of the five PIP choices selected at a time.
		ButtonGroup pipButtons = new ButtonGroup();
		pipButtons.add(pipOff);
		pipButtons.add(topLeft);
		pipButtons.add(topRight);
		pipButtons.add(bottomLeft);
		pipButtons.add(bottomRight);

		int row = 0;
		// "Disable PIP" spans both columns on row 0, and the four corner buttons below form a 2x2
		// grid that mirrors their screen positions.
		adjustPanel.add(pipOff, new GridBagConstraints(0, row, 2, 1, 0d, 0d, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, SLMUIConstants.DEFAULT_LINESPACING, 0, 0));
		row++;
		adjustPanel.add(topLeft, new GridBagConstraints(0, row, 1, 1, 0d, 0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SLMUIConstants.DEFAULT_LINESPACING, 0, 0));
		adjustPanel.add(topRight, new GridBagConstraints(1, row, 1, 1, 0d, 0d, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, SLMUIConstants.DEFAULT_LINESPACING, 0, 0));
		row++;
		adjustPanel.add(bottomLeft, new GridBagConstraints(0, row, 1, 1, 0d, 0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SLMUIConstants.DEFAULT_LINESPACING, 0, 0));
		adjustPanel.add(bottomRight, new GridBagConstraints(1, row, 1, 1, 0d, 0d, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, SLMUIConstants.DEFAULT_LINESPACING, 0, 0));

		pipLayoutPanel.add(adjustPanel, BorderLayout.CENTER);

		return pipLayoutPanel;
	}

	/**
	 * Will create a PIP layout button
	 * @param text text that should be shown
	 * @param layoutConstant corresponding layout constant
	 * @return the created button
	 */
	private JToggleButton createPipLayoutButton(String text, String layoutConstant) {
		JToggleButton button = new JToggleButton();
		button.setText(text);
		button.setName(layoutConstant);
		button.setPreferredSize(new Dimension(100, 20));

		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				logger.debug("Detected changeListener for pipLayoutButton.");
				// The constant is read from the source button's name rather than its text, so
				// translated labels don't affect which layout is chosen.
				String buttonName = ((JToggleButton)e.getSource()).getName();
				pipLayoutButtonPresssed(buttonName);
			}
		});

		return button;
	}

	/**
	 * Moves the PIP window to the position of the chosen layout and applies the layout.
	 * 
	 * @param buttonName the layout constant of the pressed button
	 */
	private void pipLayoutButtonPresssed(String buttonName) {		
		logger.debug("pipLayoutButtonPresssed: " + buttonName);

		// For "pip.off" no coordinates change; only the attribute apply below runs.
		if (buttonName.equals("pip.off"))
		{
			logger.debug("Turn PIP off.");

		}
		else {
			// A name that matches none of the branches leaves the window at 0,0.
			int xValue = 0;
			int yValue = 0;			

			if (buttonName.equals("pip.top.left"))
			{
				xValue = 50;
				yValue = 50;
			} 
			else if (buttonName.equals("pip.top.right"))
			{
				// For example, "pip.top.right" places the PIP window at x=800, y=50, and
				// "pip.bottom.right" places it at x=800, y=580.
				xValue = 800;
				yValue = 50;
			} 
			else if ((buttonName.equals("pip.bottom.left")))
			{
				xValue = 50;
				yValue = 580;
			} 
			else if ((buttonName.equals("pip.bottom.right"))){
				xValue = 800;
				yValue = 580;
			}

			// pipItem stays null until a PIP window has been selected; then both the move and the
			// apply are skipped, but the UI refresh below still runs.
			if (pipItem!=null) {
				pipItem.getWindow().setX(xValue);
				pipItem.getWindow().setY(yValue);
			}
		}

		try {
			if (pipItem!=null) {
				// The attribute is set before applyPipLayout runs. The cast requires pipItem to be
				// an SLMLayoutItem, and a ClassCastException is not among the exceptions caught
				// here.
				pipItem.applyAttributeValue("pip.layout", buttonName);
				((SLMLayoutItem)pipItem).applyPipLayout();
				logger.debug("changed pipItem - X: " + pipItem.getWindow().getX() + ", Y: " + pipItem.getWindow().getY());
			}
		} catch (ValidationException e) {
			// Failures are only logged, so the refresh and reselection still run with whatever
			// state the window was left in.
			logger.error("Failed to apply PIP.", e);
		} catch (ApplyException e) {
			logger.error("Failed to apply PIP.", e);
		} catch (ConnectionException e) {
			logger.error("Failed to apply PIP.", e);
		}

		// Reselecting window 1, the PIP window, after the refresh keeps the PIP selection active.
		parentPanel.refreshUI();
		getWindowingPanel().selectWindow(1);
	}

	/**
	 * Provides a panel for input settings when the MAIN window is selected.
	 * 
	 * @return The created settings panel
	 */
	private JPanel getMAINInputSettingsPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBorder(BorderFactory.createEtchedBorder());
		TitledBorder ttlBorderSourceSettings = new TitledBorder(translator.translate("input settings title border")); 
		panel.setBorder(ttlBorderSourceSettings);

		JLabel inputNameLabel = new JLabel(translator.translate("input name")); 
		// Assigns the inherited field; the text fields are read-only and bold, so they only
		// display values.
		inputNameInput = new JTextField();
		inputNameInput.setEditable(false);
		inputNameInput.setPreferredSize(dimTextField);
		inputNameInput.setFont(getFont().deriveFont(Font.BOLD));

		JLabel inputFileNameLabel = new JLabel(translator.translate("input filename")); 
		inputFileNameInput = new JTextField();
		inputFileNameInput.setEditable(false);
		inputFileNameInput.setPreferredSize(dimTextField);
		inputFileNameInput.setFont(getFont().deriveFont(Font.BOLD));

		Dimension buttonDim = new Dimension(150, 25);
		btAdjustInput = new JButton(translator.translate("button adjust")); 
		// Registering this panel routes clicks to the overridden actionPerformed, which first
		// passes the event to the base class.
		btAdjustInput.addActionListener(this);
		Box buttonBox = Box.createHorizontalBox();
		buttonBox.add(new JPanel());
		buttonBox.add(btAdjustInput);
		buttonBox.add(new JPanel());
		// Preferred, maximum and minimum sizes are all 150x25, so layouts cannot stretch or shrink
		// the button.
		btAdjustInput.setPreferredSize(buttonDim);
		btAdjustInput.setMaximumSize(buttonDim);
		btAdjustInput.setMinimumSize(buttonDim);

		JSeparator separator = new JSeparator(SwingConstants.HORIZONTAL);

		int row = 0;
		// row is incremented before first use, so content starts at grid row 1, and the empty row
		// 0 takes no space in GridBagLayout.
		row++;
		panel.add(inputNameLabel, new GridBagConstraints(0, row, 1, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
		panel.add(inputNameInput, new GridBagConstraints(1, row, 1, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,5,0,0), 0, 0));
		row++;
		panel.add(inputFileNameLabel, new GridBagConstraints(0, row, 1, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,0,0,0), 0, 0));
		panel.add(inputFileNameInput, new GridBagConstraints(1, row, 1, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,5,0,0), 0, 0));
		FileButtonBox inputFileButtonBox = getInputFileButtonBox();
		row++;
		// The inherited file button box spans both columns below the filename field.
		panel.add(inputFileButtonBox, new GridBagConstraints(0, row, 2, 1, 0d, 0d, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5,0,0,0), 0, 0));
		row++;
		panel.add(separator, new GridBagConstraints(0, row, 2, 1, 0d, 0d, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5,0,5,0), 0, 0));
		row++;
		panel.add(btAdjustInput, new GridBagConstraints(0, row, 2, 1, 0d, 0d, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5,0,0,0), 0, 0));

		return panel;
	}

	/**
	 * Provides a panel for input settings when the PIP window is selected.
	 * 
	 * @return The created settings panel
	 */
	private JPanel getPIPInputSettingsPanel() {
		// The PIP input card is an empty panel, so selecting PIP shows no input settings.
		JPanel panel = new JPanel();


		return panel;
	}

	/**
	 * Reads the relation panel's current choice; any value other than 0 is treated as PIP. On PIP
	 * it also refreshes pipItem so the layout buttons act on the current item.
	 */
	private void toggleMainAndPipWindow() {
		// 0 means the MAIN window is selected
		if (getWindowSlotRelationPanel().getCurrentlySelectedMainOrPip() == 0) {
			showMainOrPipWindow(CARD_MAIN);
		} else {
			showMainOrPipWindow(CARD_PIP);
			
			// Index 1 is the PIP layout item, the same window the button handler reselects.
			pipItem = getLayoutItem(1);
			if (pipItem!=null) {
				logger.debug("pipItem - X: " + pipItem.getWindow().getX() + ", Y: " + pipItem.getWindow().getY());
			}
		}
	}

	/**
	 * Throws IllegalArgumentException for null or for any name other than the two card constants.
	 */
	private void showMainOrPipWindow(String screenName) {
		if (screenName == null) {
			throw new IllegalArgumentException("ScreenName should not be null.");
		}

		if (screenName.equals(CARD_MAIN)) {
			logger.debug("Showing CARD_MAIN");
			// Both card layouts always switch together, keeping the layout area and the input area
			// on the same window type.
			layoutSettingsCardLayout.show(layoutSettingsPanel, CARD_MAIN);
			inputSettingsCardLayout.show(inputSettingsPanel, CARD_MAIN);
		} else if (screenName.equals(CARD_PIP)) {
			logger.debug("Showing CARD_PIP");
			layoutSettingsCardLayout.show(layoutSettingsPanel, CARD_PIP);
			inputSettingsCardLayout.show(inputSettingsPanel, CARD_PIP);
		} else {
			throw new IllegalArgumentException("ScreenName should be either CARD_MAIN or CARD_PIP.");
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Base handling runs first; cards switch only for events raised by the
		// WindowSlotRelationPanel.
		super.actionPerformed(e);
		if (e.getSource() instanceof WindowSlotRelationPanel) {
			toggleMainAndPipWindow();
		}
	}

	@Override
	public void showWindowValues(WindowEntity winEnt) {
		// The base class fills in the values first. ID 0 selects MAIN, ID 1 selects PIP and caches
		// layout item 1, and any other ID throws IllegalStateException after the values have
		// already been shown.
		super.showWindowValues(winEnt);
		if (winEnt.getID() == 0) {
			showMainOrPipWindow(CARD_MAIN);
		} else if (winEnt.getID() == 1) {
			showMainOrPipWindow(CARD_PIP);
			pipItem = getLayoutItem(1);
		} else {
			throw new IllegalStateException("Should be either 0 or 1."); 
		}
	}
}
