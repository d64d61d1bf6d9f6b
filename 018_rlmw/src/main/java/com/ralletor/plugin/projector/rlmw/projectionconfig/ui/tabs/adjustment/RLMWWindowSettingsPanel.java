/*
 * Replaces the inherited input and layout settings areas with two card panels, each holding a MAIN
 * and a PIP card, and switches both together. Showing window 0 selects the MAIN cards. Showing
 * window 1, or an action event from the slot relation panel, selects the PIP cards and caches the
 * layout item at index 1 in pipItem. The PIP toggle buttons write fixed x/y positions into that
 * cached item's window, then refresh the parent panel and reselect window 1. Card switching uses
 * the card layout fields, so getInputSettingsPanel and getLayoutSettingsPanel must both have run
 * before any switch.
 */
package com.ralletor.plugin.projector.rlmw.projectionconfig.ui.tabs.adjustment;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.rlmw.RLMWProjectorPlugin;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutItem;
import com.ralletor.ptoolset.core.data.dao.layout.WindowEntity;
import com.ralletor.ptoolset.core.ui.layout.AbstractLayoutMainPanel;
import com.ralletor.ptoolset.core.ui.layout.windowing.WindowSettingsPanel;
import com.ralletor.ptoolset.core.ui.layout.windowing.WindowSlotRelationPanel;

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
import javax.swing.border.TitledBorder;

/**
 * Window settings panel with separate cards for the MAIN and the PIP window.
 * 
 */
public class RLMWWindowSettingsPanel extends WindowSettingsPanel {

	/**
	 * One logger per instance; it is used from the button listeners and from the card switching.
	 */
	private Logger logger = Logger.getInstanceFor(this);
	private static Translator translator = Translator.getInstanceFor(RLMWProjectorPlugin.class);
	
	/**
	 * Both card panels register their cards under these same two names, so one name selects
	 * matching cards in the input and the layout area.
	 */
	private static final String CARD_MAIN = "cardMain";
	private static final String CARD_PIP = "cardPip";
	private JPanel inputSettingsPanel;
	private JPanel layoutSettingsPanel;
	private CardLayout inputSettingsCardLayout;
	private CardLayout layoutSettingsCardLayout;
	/**
	 * Layout item of window index 1. It stays null until the PIP window has been shown, and it
	 * keeps its last value after switching back to MAIN.
	 */
	private LayoutItem pipItem;


	public RLMWWindowSettingsPanel(AbstractLayoutMainPanel desktop, boolean showWindowInputLink, boolean showZOrders) {
		super(desktop, showWindowInputLink, showZOrders);
	}
	
	@Override
	protected boolean showAdjustLock() {
		// We don't need a lock button for this implementation
		return false;
	}	
	
	@Override
	protected boolean showWindowLayoutSettings() {
		// Hide the default layout settings
		return false;
	}	
	
	/**
	 * Each call builds a new card panel and overwrites the fields, so later card switches act on
	 * the panel returned most recently. The MAIN card is visible at first.
	 */
	@Override
	protected JPanel getInputSettingsPanel() {
		inputSettingsCardLayout = new CardLayout();
		inputSettingsPanel = new JPanel();
		inputSettingsPanel.setLayout(inputSettingsCardLayout);
		inputSettingsPanel.add(CARD_MAIN, getMAINInputSettingsPanel());
		inputSettingsPanel.add(CARD_PIP, getPIPInputSettingsPanel());
        inputSettingsCardLayout.show(inputSettingsPanel, CARD_MAIN);
		return inputSettingsPanel;
	}

	/**
	 * Built the same way as the input card panel. The MAIN card shows the inherited layout adjust
	 * panel and the PIP card shows the corner buttons.
	 */
	@Override
	protected JPanel getLayoutSettingsPanel() {
		layoutSettingsCardLayout = new CardLayout();
		layoutSettingsPanel = new JPanel();
		layoutSettingsPanel.setLayout(layoutSettingsCardLayout);
		layoutSettingsPanel.add(CARD_MAIN, createMAINLayoutSettingsPanel());
		layoutSettingsPanel.add(CARD_PIP, createPIPLayoutSettingsPanel());
        layoutSettingsCardLayout.show(layoutSettingsPanel, CARD_MAIN);
		return layoutSettingsPanel;
	}	

	private JPanel createMAINLayoutSettingsPanel() {
		final JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());
		panel.setBorder(new TitledBorder(translator.translate("layout settings title border")));
		// The inherited adjust panel is reused unchanged for the MAIN window.
		panel.add(getLayoutSettingsAdjustPanel());
		return panel;
	}
	
	private JPanel createPIPLayoutSettingsPanel() {
		JPanel pipLayoutPanel = new JPanel(new BorderLayout());
		pipLayoutPanel.setBorder(BorderFactory.createTitledBorder(translator.translate("layout settings title border")));
		
		// Grid of two columns: "Disable PIP" spans both columns in row 0, and the four corner
		// buttons form a 2x2 block in rows 1 and 2.
		final JPanel adjustPanel = new JPanel(new GridBagLayout());
		adjustPanel.setBorder(BorderFactory.createTitledBorder(translator.translate("Adjust")));
		
        final JToggleButton pipOff = createPipLayoutButton(translator.translate("Disable PIP"), "pip.off");
        final JToggleButton topLeft = createPipLayoutButton(translator.translate("Top left PIP"), "pip.top.left");
        final JToggleButton topRight = createPipLayoutButton(translator.translate("Top right PIP"), "pip.top.right");
        final JToggleButton bottomLeft = createPipLayoutButton(translator.translate("Bottom left PIP"), "pip.bottom.left");
        final JToggleButton bottomRight = createPipLayoutButton(translator.translate("Bottom right PIP"), "pip.bottom.right");

        // The group makes the five toggles mutually exclusive, so at most one PIP position is
        // selected at a time.
        final ButtonGroup pipButtons = new ButtonGroup();
        pipButtons.add(pipOff);
        pipButtons.add(topLeft);
        pipButtons.add(topRight);
        pipButtons.add(bottomLeft);
        pipButtons.add(bottomRight);
        
        final int DEFAULT_COLUMN_GAP = 10;
        final int DEFAULT_ROW_GAP = 5;
        // Gives each cell 5 pixels below and 10 pixels to the right, which spaces out both the
        // rows and the two columns.
        final Insets DEFAULT_LINESPACING = new Insets(0, 0, DEFAULT_ROW_GAP, DEFAULT_COLUMN_GAP);
        
        int row = 0;        
        adjustPanel.add(pipOff, new GridBagConstraints(0, row, 2, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, DEFAULT_LINESPACING, 0, 0));
        adjustPanel.add(topLeft, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, DEFAULT_LINESPACING, 0, 0));
        adjustPanel.add(topRight, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, DEFAULT_LINESPACING, 0, 0));        
        adjustPanel.add(bottomLeft, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, DEFAULT_LINESPACING, 0, 0));
        adjustPanel.add(bottomRight, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, DEFAULT_LINESPACING, 0, 0));  
        
        pipLayoutPanel.add(adjustPanel, BorderLayout.CENTER);
		
		return pipLayoutPanel;
	}
    
    /**
     * The layout constant is stored as the component name because the visible text is translated.
     * The listener reads the name back from the event source and passes it on.
     */
    private JToggleButton createPipLayoutButton(String text, String layoutConstant) {
        final JToggleButton button = new JToggleButton();
        button.setText(text);
        button.setName(layoutConstant);
        // Fixed preferred size of 100x20 so the corner buttons line up in the grid.
        button.setPreferredSize(new Dimension(100, 20));
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                logger.debug("Detected changeListener for pipLayoutButton.");
                String buttonName = ((JToggleButton) e.getSource()).getName();
                pipLayoutButtonPresssed(buttonName);
            }
        });
        return button;
    }
	    
    /**
     * Maps a layout constant to fixed window coordinates: top left (50,50), top right (800,50),
     * bottom left (50,580), bottom right (800,580). An unrecognized name leaves (0,0). "pip.off"
     * changes no coordinates. After any button, the parent panel is refreshed and window 1 is
     * reselected.
     */
    private void pipLayoutButtonPresssed(String buttonName) {
    	// Compute the x and y values for the selected button.
    	logger.debug("pipLayoutButtonPresssed: " + buttonName);
    	// buttonName comes from getName; createPipLayoutButton always sets a name, so it is
    	// non-null for these buttons.
    	if (buttonName.equals("pip.off")) {
    		logger.debug("Turn PIP off.");
    	} else {
	    	int xValue = 0;
	    	int yValue = 0;
	    	if (buttonName.equals("pip.top.left")) {
	    		xValue = 50;
	    		yValue = 50;
	    	} else if (buttonName.equals("pip.top.right")) {
	    		xValue = 800;
	    		yValue = 50;
	    	} else if (buttonName.equals("pip.bottom.left")) {
	    		xValue = 50;
	    		yValue = 580;
	    	} else if (buttonName.equals("pip.bottom.right")) {
	    		xValue = 800;
	    		yValue = 580;
	    	}
	        // pipItem is set only after the PIP window has been selected, directly or in the slot
	        // relation panel, so it may still be null here; in that case nothing in the model changes.
	        if (pipItem!=null) {
	        	// Apply changes to the model
	        	pipItem.getWindow().setX(xValue);
	        	// Example: pressing "pip.bottom.right" sets the cached PIP window to x=800, y=580
	        	// before the parent refresh below redraws it.
	        	pipItem.getWindow().setY(yValue);
	        	// TODO NYI: apply changes to device.
	        	
	        }
    	}
        logger.debug("--- changed pipItem - NYI");
        // This runs for every button, including "pip.off" and the case where pipItem is null.
        parentPanel.refreshUI();
        // set focus back to the pip item.
        getWindowingPanel().selectWindow(1);
    }

	
	/**
	 * Builds the MAIN input card. It has read-only name and filename fields, the inherited input
	 * file button box, and an adjust button.
	 */
	private JPanel getMAINInputSettingsPanel() {
		final JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEtchedBorder());
		// --- source settings
		final TitledBorder ttlBorderSourceSettings = new TitledBorder(translator.translate("input settings title border"));
		panel.setBorder(ttlBorderSourceSettings);
		
		final JLabel inputNameLabel = new JLabel(translator.translate("input name"));
		// Assigns the inherited field rather than a local, so other code working on inputNameInput
		// uses this text field.
		inputNameInput = new JTextField();
		inputNameInput.setEditable(false);
		inputNameInput.setPreferredSize(dimTextField);
		inputNameInput.setFont(getFont().deriveFont(Font.BOLD));
		final Box sourceBox = Box.createHorizontalBox();
		sourceBox.add(inputNameLabel);
		sourceBox.add(inputNameInput);	
		
		final JLabel inputFileNameLabel = new JLabel(translator.translate("input filename"));
		inputFileNameInput = new JTextField();
		inputFileNameInput.setEditable(false);
		inputFileNameInput.setPreferredSize(dimTextField);
		inputFileNameInput.setFont(getFont().deriveFont(Font.BOLD));
		final Box fileBox = Box.createHorizontalBox();
		fileBox.add(inputFileNameLabel);
		fileBox.add(inputFileNameInput);
		
		// --- setting area (source + input settings)
		final Box settingBox = Box.createVerticalBox();
		settingBox.add(sourceBox);
		settingBox.add(Box.createVerticalStrut(2));
		settingBox.add(fileBox);
		
		// --- the adjust button
		final Dimension buttonDim = new Dimension(150, 25);
		btAdjustInput = new JButton(translator.translate("button adjust"));		
		// Clicks on the adjust button reach this class's actionPerformed, which first hands the
		// event to the base class.
		btAdjustInput.addActionListener(this);
		final Box buttonBox = Box.createHorizontalBox();
		// Empty panels on both sides of the button fill the horizontal box, so the button sits
		// between them rather than at the left edge.
		buttonBox.add(new JPanel());
		buttonBox.add(btAdjustInput);
		buttonBox.add(new JPanel());
		// Setting the preferred, maximum and minimum size to the same 150x25 stops the box layout
		// from stretching or shrinking the button.
		btAdjustInput.setPreferredSize(buttonDim);
		btAdjustInput.setMaximumSize(buttonDim);
		btAdjustInput.setMinimumSize(buttonDim);
		
		// --- the combination box
		final Box box = Box.createVerticalBox();		
		box.add(settingBox);
		box.add(Box.createVerticalStrut(10));
		box.add(getInputFileButtonBox());
		box.add(Box.createVerticalStrut(10));
		box.add(new JSeparator(JSeparator.HORIZONTAL));
		box.add(Box.createVerticalStrut(10));
		box.add(buttonBox);
		
		// --- fill in panel
		panel.add(box);
		
		return panel;		
	}
	
	private JPanel getPIPInputSettingsPanel() {
		JPanel panel = new JPanel();
		// TODO NYI
		return panel;		
	}
	
	/**
	 * The base class handles the event first; only events whose source is the slot relation panel
	 * also switch the cards.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		super.actionPerformed(e);
		
		if (e.getSource() instanceof WindowSlotRelationPanel) {
			toggleMainAndPipWindow();
		}
	}

	/**
	 * Instead of enabling or disabling PIP this toggles between the
	 * PIP and the MAIN windows for the item that is currently
	 * selected in the {@link WindowSlotRelationPanel}. 
	 */
	private void toggleMainAndPipWindow() {
		// 0 selects the MAIN cards; any other value is treated as the PIP window.
		if (getWindowSlotRelationPanel().getCurrentlySelectedMainOrPip() == 0) {
			showMainOrPipWindow(CARD_MAIN);
		} else {
			showMainOrPipWindow(CARD_PIP);
			// getLayoutItem(1) may return null; the position is logged only when an item is
			// present.
			pipItem = getLayoutItem(1);
			if (pipItem!=null) {
                logger.debug("pipItem - X: "+pipItem.getWindow().getX()+", Y: "+
                             pipItem.getWindow().getY());
			}
		}
	}
	
	/**
	 * Accepts only CARD_MAIN or CARD_PIP and throws IllegalArgumentException for null or any other
	 * name. Both card layouts switch together, so input and layout always show the same window.
	 */
	private void showMainOrPipWindow(String screenName) {
		if (screenName == null) {
			throw new IllegalArgumentException("ScreenName should not be null.");
		}
		if (screenName.equals(CARD_MAIN)) {
			logger.debug("Showing CARD_MAIN");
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

	/**
	 * The base class fills in the values first. Window ID 0 shows MAIN, ID 1 shows PIP and
	 * refreshes pipItem, and any other ID throws IllegalStateException.
	 */
	@Override
	public void showWindowValues(WindowEntity winEnt) {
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
