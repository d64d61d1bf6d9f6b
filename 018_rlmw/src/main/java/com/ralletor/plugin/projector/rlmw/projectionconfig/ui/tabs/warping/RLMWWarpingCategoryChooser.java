/*
 * Builds the warping tab lazily. It holds buttons for normal and advanced warping, a test-pattern
 * box and a card panel that swaps between a prompt, the normal warping panel and the advanced
 * warping panel. Choosing a mode records it in lastSelectedMode, prepares and shows the matching
 * card, and sends a command that switches the projector's direct geometry communication off for
 * normal mode or on for advanced mode. refreshUI and refreshFromHardware use lastSelectedMode to
 * decide which panel to update. Advanced warping is enabled only when the projector is powered and
 * connected through the socket connector.
 */
package com.ralletor.plugin.projector.rlmw.projectionconfig.ui.tabs.warping;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.rlmw.RLMWProjectorPlugin;
import com.ralletor.plugin.projector.rlmw.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.plugin.projector.rlmw.readwriter.RLMWReadWriter;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Socket_Connector;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;
import com.ralletor.util.ui.ImageLoader;

import java.awt.CardLayout;
import java.awt.Cursor;
import java.awt.Dimension;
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
import javax.swing.border.Border;

public class RLMWWarpingCategoryChooser extends AbstractDeviceCategoryChooserComponent {
    
    /**
     * One translator is shared by all instances and supplies the translated button and border
     * texts.
     */
    private static Translator translator = Translator.getInstanceFor(RLMWProjectorPlugin.class);	
    
	private ProjectorAlignmentDataObject projectorAlignmentDAO;
	
	private JButton normalWarping;
	private JButton advancedWarping;
	private JLabel chooseWarpingLabel;
	
	/**
	 * Mode codes accepted by showWarping and toggleWarpCust; any other value makes them throw
	 * IllegalStateException.
	 */
	public static final int WARP_NORMAL_FUNCTIONALITY = 0; 
	public static final int WARP_ADVANCED_FUNCTIONALITY = 1;

	/**
	 * A value of -1 means no mode has been chosen yet, so refreshUI and refreshFromHardware skip
	 * all panel-specific work.
	 */
	private int lastSelectedMode = -1;
	
	/**
	 * Card names that link the entries added in getWarpInputPanel to the show calls that select
	 * them.
	 */
	private static final String CARD_CHOOSE_WARP = "choose.warp";
	private static final String CARD_NORMAL_WARP = "normal.warp";
	private static final String CARD_ADVANCED_WARP = "advanced.warp";
	private JPanel warpContentPanel;
	private Border typeOfWarpingBorder;
	private CardLayout warpContentCardLayout;
	private NormalWarpingPanel normalWarpingPanel;
	private AdvancedWarpingPanel advancedWarpingPanel;
	
	/**
	 * Test pattern related UI.
	 */
	private JPanel testPatternPanel;

    
	public RLMWWarpingCategoryChooser(ProjectorAlignmentDataObject projectorAlignmentDataObject) {
		super("Warping");
		this.projectorAlignmentDAO = projectorAlignmentDataObject;
	}
	
    /**
     * Tells the base class that the UI is built in doLazyInitUI rather than in the constructor.
     */
    protected boolean isLazyLoaded() {
        return true;
    }
    
    public void setLazyDimension() {
        setPreferredSize(ConfigurationPanel.ONE_SIZE_FITS_ALL);
    }
    
    public void doLazyInitUI() {
		setLayout(new GridBagLayout());
		
		// Because of the pre-increment, rows start at 1: the normal button, then the advanced
		// button, the test patterns and the card panel.
		int row = 0;
		add(getNormalWarpingInput(), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 0,0,0), 0,0));
		add(getAdvancedWarpingInput(), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(4, 0,0,0), 0,0));
		add(getTestPatternPanel(), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 0,0,0), 0,0));
		// The card panel is the only row given weight, so it takes the extra space. Its creation
		// here also sets up warpContentPanel and the card layout, which showWarping relies on.
		add(getWarpInputPanel(), new GridBagConstraints(0, ++row, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0,0,0), 0,0));
		
		// Power state is applied only after the buttons exist, so their enabled state matches
		// standby.
		setUIPowered(!this.projectorAlignmentDAO.getProjector().isDeviceInStandby());
		
		// chooseWarpingLabel was created by getWarpInputPanel just above, so its text can be
		// replaced here for serial connections.
		if (isConnectedViaSocket()) {
		    getAdvancedWarpingInput().setToolTipText("Shows advanced warping functionality");
		} else {
		    getAdvancedWarpingInput().setToolTipText("Advanced warping is not possible when connected via RS232");
		    chooseWarpingLabel.setText("Advanced warping is not possible when connected via RS232.");
		}
	}
	
	private JPanel getTestPatternPanel() {
	    // Built once; the Clear button sends a null pattern ID and the Hatch button sends "Hatch".
	    if (testPatternPanel == null) {
	        testPatternPanel = new JPanel(new GridBagLayout());
	        testPatternPanel.setOpaque(false);
	        testPatternPanel.setBorder(BorderFactory.createTitledBorder("TestPattern"));
		    JButton patternClear = new JButton("Clear");
		    patternClear.setToolTipText("Clears the test pattern");
		    patternClear.setPreferredSize(new Dimension(80, 25));
		    patternClear.addActionListener(new ActionListener() {
		        public void actionPerformed(ActionEvent e) {
		            doChangePattern(null);
		        }
		    });
		    JButton patternHatch = new JButton("Hatch", ImageLoader.getImageIcon("/images/projection/patterns/pattern_hatch.gif", 15, 15));
		    patternHatch.setToolTipText("Shows the hatch test pattern");
		    patternHatch.setPreferredSize(new Dimension(90, 25));
		    patternHatch.addActionListener(new ActionListener() {
		        public void actionPerformed(ActionEvent e) {
		            doChangePattern("Hatch");
		        }
		    });
		    testPatternPanel.add(patternClear, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0,10,0), 0,0));
		    testPatternPanel.add(patternHatch, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10,10,0), 0,0));
	    }
	    return testPatternPanel;
	}
	
	private void doChangePattern(String patternID) {
        try {
            // Force-apply is switched on just for the pattern call and then off again; any
            // exception is logged at debug level and not passed on.
            this.projectorAlignmentDAO.getProjector().setForceApply(true);
            this.projectorAlignmentDAO.getProjector().applyTestPattern(patternID);
            this.projectorAlignmentDAO.getProjector().setForceApply(false);
        } catch (Exception e) {
            getLogger().debug("Failed to set testpattern to '"+patternID+"': "+e.getMessage());
        }
	}
	
	private JButton getNormalWarpingInput() {
		// Built once with a fixed 180 by 25 size, the same as the advanced button, so both line up
		// in the column.
		if (normalWarping == null) {
		    normalWarping = new JButton(translator.translate("normal.warping"));
		    normalWarping.setToolTipText("Shows normal warping functionality");
		    normalWarping.setPreferredSize(new Dimension(180, 25));
		    normalWarping.setMinimumSize(new Dimension(180, 25));
		    normalWarping.setMaximumSize(new Dimension(180, 25));
		    normalWarping.addActionListener(new ActionListener() {
		        public void actionPerformed(ActionEvent e) {
		            showWarping(WARP_NORMAL_FUNCTIONALITY);
		        }
		    });
		}
		return normalWarping;
	}

	private JButton getAdvancedWarpingInput() {
		if (advancedWarping == null) {
		    advancedWarping = new JButton(translator.translate("advanced.warping"));
		    advancedWarping.setToolTipText("Shows advanced warping functionality");
		    advancedWarping.setPreferredSize(new Dimension(180, 25));
		    advancedWarping.setMinimumSize(new Dimension(180, 25));
		    advancedWarping.setMaximumSize(new Dimension(180, 25));
		    advancedWarping.addActionListener(new ActionListener() {
		        public void actionPerformed(ActionEvent e) {
		            showWarping(WARP_ADVANCED_FUNCTIONALITY);
		        }
		    });
		}
		return advancedWarping;
	}
	
	public void showWarping(int typeOfWarping) {
	    // The wait cursor covers the panel loading and the command sent below.
	    setCursor(new Cursor(Cursor.WAIT_CURSOR));
	    // The mode is stored before dispatch, so later refresh calls follow the panel that is now
	    // shown.
	    this.lastSelectedMode = typeOfWarping;
	    if (typeOfWarping == WARP_NORMAL_FUNCTIONALITY) {
	        doShowNormalWarp();
	        toggleWarpCust(WARP_NORMAL_FUNCTIONALITY);
	    } 
	    else if (typeOfWarping == WARP_ADVANCED_FUNCTIONALITY) {
	        doShowAdvancedWarp();
	        toggleWarpCust(WARP_ADVANCED_FUNCTIONALITY);
	    } else {
	        throw new IllegalStateException("Unknown warp type '"+typeOfWarping+"'.");
	    }
	    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}
	
	private void doShowNormalWarp() {
	    // Normal mode initializes its panel, reads values from the projector and then redraws, so
	    // the card shows current hardware values when it appears.
	    getNormalWarpPanel().doLazyInitUI();
	    getNormalWarpPanel().refreshFromHardware();
	    getNormalWarpPanel().refreshUI();
	    
	    this.typeOfWarpingBorder = BorderFactory.createTitledBorder(translator.translate("normal.warping"));
	    this.warpContentPanel.setBorder(this.typeOfWarpingBorder);
		this.warpContentCardLayout.show(this.warpContentPanel, CARD_NORMAL_WARP);
	}
	
	private void doShowAdvancedWarp() {
	    // Advanced mode only initializes its panel; it reads nothing from the projector here.
	    getAdvancedWarpPanel().doLazyInitUI();
	    
	    this.typeOfWarpingBorder = BorderFactory.createTitledBorder(translator.translate("advanced.warping"));
	    this.warpContentPanel.setBorder(this.typeOfWarpingBorder);
		this.warpContentCardLayout.show(this.warpContentPanel, CARD_ADVANCED_WARP);
	}
	
	/**
	 * Enables or disables the customer AKA experts warp.
	 */
	private void toggleWarpCust(int typeOfWarping) {
		CommandDataObject commandDAO = null;
		// Normal mode sends the "off" command and advanced mode sends the "on" command.
		if(typeOfWarping == WARP_NORMAL_FUNCTIONALITY) {
			commandDAO = new CommandDataObject(this.projectorAlignmentDAO.getProjector(), "warp.direct.geo.communication.off");
		} else if(typeOfWarping == WARP_ADVANCED_FUNCTIONALITY) {
			commandDAO = new CommandDataObject(this.projectorAlignmentDAO.getProjector(), "warp.direct.geo.communication.on");
		}else {
			throw new IllegalStateException("Unsupported type of warping.");
		}
		
		try {
			// A new read-writer is used for each command; failures are logged at debug level, and
			// the panel switch has already happened by then.
			RLMWReadWriter rw = new RLMWReadWriter();
			rw.processCommandDataObject(commandDAO);
		} catch (Exception e) {
			getLogger().debug("Failed to reset warp functionality: " + e.getMessage());
		}
	}
	
	private JPanel getWarpInputPanel() {
	    // Creates a new card layout and content panel on each call, so it is meant to run once
	    // from doLazyInitUI.
	    this.warpContentCardLayout = new CardLayout();
	    this.warpContentPanel = new JPanel();
	    this.warpContentPanel.setOpaque(false);
	    this.warpContentPanel.setLayout(this.warpContentCardLayout);
	    
		this.warpContentPanel.add(CARD_CHOOSE_WARP, getChooseWarpPanel());
		this.warpContentPanel.add(CARD_NORMAL_WARP, getNormalWarpPanel());
		this.warpContentPanel.add(CARD_ADVANCED_WARP, getAdvancedWarpPanel());
		
		// The prompt card and the "type of warping" border are shown until a mode is picked;
		// doShowNormalWarp and doShowAdvancedWarp replace the border.
		this.warpContentCardLayout.show(this.warpContentPanel, CARD_CHOOSE_WARP);
		
		this.typeOfWarpingBorder = BorderFactory.createTitledBorder(translator.translate("type.of.warping"));
		this.warpContentPanel.setBorder(typeOfWarpingBorder);
		return this.warpContentPanel;
	}
	
	private JPanel getChooseWarpPanel() {
		// Reassigns chooseWarpingLabel on every call, so the label that doLazyInitUI edits is the
		// one placed in the prompt card.
		JPanel somePanel = new JPanel();
		somePanel.setOpaque(false);
		chooseWarpingLabel = new JLabel(translator.translate("choose.type.of.warping"));
		somePanel.add(chooseWarpingLabel);
		return somePanel;
	}	
	
	private NormalWarpingPanel getNormalWarpPanel() {
	    // Created once, so the same instance sits in the card layout and receives refresh, power
	    // and cleanup calls.
	    if (this.normalWarpingPanel == null) {
	        this.normalWarpingPanel = new NormalWarpingPanel(this.projectorAlignmentDAO);
	    }
	    return this.normalWarpingPanel;
	}
	
	private AdvancedWarpingPanel getAdvancedWarpPanel() {
	    if (this.advancedWarpingPanel == null) {
	        // Passes this chooser along with the projector to the advanced panel.
	        this.advancedWarpingPanel = new AdvancedWarpingPanel(this.projectorAlignmentDAO.getProjector(), this);
	    }
	    return this.advancedWarpingPanel;
	}
	
	private boolean isConnectedViaSocket() {
	    // Stays false for any other connector type, and also when reading the connector throws; in
	    // that case the error is logged.
	    boolean isConnectedViaSocket = false;
	    try {
	        if (this.projectorAlignmentDAO.getProjector().getConnector() instanceof Barco_LCDDLP_Socket_Connector) {
	            isConnectedViaSocket = true;
	        }
	    } catch (Exception e) {
	        getLogger().error("Could not determine connection. ", e);
	    }
	    return isConnectedViaSocket;
	}
	
	public void adaptUIEnabled(boolean powered, boolean multiSelecton) {
	    // Only the normal warping panel is told about enablement; the advanced panel is not.
	    getNormalWarpPanel().adaptUIEnabled(powered, multiSelecton);
	}
	
	public boolean isMultiSelectModePossible() {
	    return false;
	}
	
	public void setDevice(AbstractDeviceDataObject device) {
	    getNormalWarpPanel().setDevice(device);
	}
	
	public void setUIEnabled(boolean isEnabled) {
	}
	
	@Override
	public void setUIPowered(boolean isPowered) {
	    // The normal button follows power alone, while the advanced button needs both power and a
	    // socket connection.
	    super.setUIPowered(isPowered);
	    getNormalWarpPanel().setUIPowered(isPowered);
	    getNormalWarpingInput().setEnabled(isPowered);
	    if (isPowered && isConnectedViaSocket()) {
	        getAdvancedWarpingInput().setEnabled(true);
	        getAdvancedWarpingInput().setToolTipText("Shows advanced warping functionality");
	    } else {
	        getAdvancedWarpingInput().setEnabled(false);
	    }
	}
	
    public void onSelected() {
        setLazyDimension();
        // Queues the lazy-loading runnable on the Swing event thread for this chooser and its
        // projector.
        RefreshablePanel_LazyLoadingThread lazyLoad = new RefreshablePanel_LazyLoadingThread(this, this.projectorAlignmentDAO.getProjector(), false);
        SwingUtilities.invokeLater(lazyLoad);
    }
    
    public void onUnselected() {
        
    }

    public void refreshUI() {
        // Normal mode redraws its panel, advanced mode only enables or disables its panel by
        // standby state, and with no mode chosen neither runs. The power state is applied in every
        // case.
        if (this.lastSelectedMode == WARP_NORMAL_FUNCTIONALITY) {
            getNormalWarpPanel().refreshUI();
        } else if (this.lastSelectedMode == WARP_ADVANCED_FUNCTIONALITY) {
            boolean isEnabled = !this.projectorAlignmentDAO.getProjector().isDeviceInStandby();
            getAdvancedWarpPanel().setEnabled(isEnabled);
        }
        setUIPowered(!this.projectorAlignmentDAO.getProjector().isDeviceInStandby());
    }
    
    public void refreshFromHardware() {
        try {
            // A failed standby check is logged and the refresh continues with the last known
            // state.
            this.projectorAlignmentDAO.getProjector().checkDeviceInStandby();
        } catch (ConnectionException e) {
            getLogger().debug("Could not read standby status.");
        }
        // Only normal mode re-reads its values from the projector here.
        if (this.lastSelectedMode == WARP_NORMAL_FUNCTIONALITY) {
            getNormalWarpPanel().refreshFromHardware();
            getNormalWarpPanel().refreshUI();
        }
    }
    
    public void cleanUp() {
        // Skips cleanup when the UI was never built, so the normal panel is not created just to be
        // cleaned up.
        if (isUIInitialized()) {
            getNormalWarpPanel().cleanUp();
        }
    }
}
