/*
 * Builds the alignment tab for one projector data object: a lazily laid-out grid of lens control,
 * test pattern selection, gamma and, for types other than RLMW8 and RLMW12, keystone panels.
 * Selecting the tab sets the preferred size and queues a lazy-loading runnable on the Swing event
 * thread. doLazyInitUI lays out the panels and enables them according to standby state. Each child
 * panel is created on first use by its getter and reused afterwards, so the layout, enable,
 * refresh and cleanup calls all reach the same instances. A pattern button change is pushed to the
 * device with force-apply switched on around the call.
 */
package com.ralletor.plugin.projector.rlmw.projectionconfig.ui.tabs.alignment;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.rlmw.RLMWProjectorPlugin;
import com.ralletor.plugin.projector.rlmw.RLMWUtil;
import com.ralletor.plugin.projector.rlmw.dao.RLMWAlignmentDataObject;
import com.ralletor.plugin.projector.rlmw.dao.RLMWProjectorDataObject;
import com.ralletor.plugin.projector.rlmw.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.plugin.projector.rlmw.projectionconfig.ui.tabs.general.PatternSelectionPanel;
import com.ralletor.ptoolset.config.ui.align.GammaPanel;
import com.ralletor.ptoolset.config.ui.lens.LensControlPanel;
import com.ralletor.ptoolset.core.ui.pattern.ControlButtonSelectionListener;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Class that chooses between all the alignment settings.
 * 
 */
public class AlignmentCategoryChooser extends AbstractDeviceCategoryChooserComponent {

    private static Translator translator = Translator.getInstanceFor(RLMWProjectorPlugin.class);

    /**
     * Device all child panels are bound to; setDevice replaces it only with an
     * RLMWProjectorDataObject.
     */
    private RLMWProjectorDataObject rlmwProjectorDAO;

    /**
     * Created lazily by the getters below; code should go through the getters, because a field may
     * still be null.
     */
    private LensControlPanel lensControlPanel;
    private PatternSelectionPanel rlmwPatternSelectionPanel;
    private GammaPanel gammaPanel;
    private RLMWKeystonePanel rlmwKeystonePanel;

    /**
     * Constructor.
     */
    public AlignmentCategoryChooser(RLMWProjectorDataObject rlmwProjectorDAO) {
        super(translator.translate("alignment tab"));
        this.rlmwProjectorDAO = rlmwProjectorDAO;
    }

    /**
     * Returning true defers building the children until doLazyInitUI.
     */
    @Override
    protected boolean isLazyLoaded() {
        return true;
    }

    /**
     * Set lazydimension.
     * 
     * @see com.ralletor.toolset.core.refreshmngr.RefreshablePanel#setLazyDimension()
     */
    @Override
    public void setLazyDimension() {
        setPreferredSize(ConfigurationPanel.ONE_SIZE_FITS_ALL);
    }
    
    /**
     * Initiate the ui.
     * 
     * @see com.ralletor.toolset.core.refreshmngr.RefreshablePanel#doLazyInitUI()
     */
    @Override
    public void doLazyInitUI() {

        // row starts at 0 and is incremented before first use, so content begins at row 1. Column
        // 0 stacks lens (row 1), gamma (row 2) and keystone (row 3), and the pattern panel fills
        // column 1 across rows 1 and 2.
        setLayout(new GridBagLayout());
        int row = 0;
        
        // These locals shadow the fields, but they come from the getters, so they are the same
        // cached instances.
        LensControlPanel lensControlPanel = getLensControlPanel();
        row++;
        add(lensControlPanel, new GridBagConstraints(0, row, 1, 1, 0.2, 0.00, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
        
        // The horizontal weights 0.2 and 0.8 give the pattern column four fifths of any extra
        // width.
        add(getPatternSelectionPanel(), new GridBagConstraints(1, row, 1, 2, 0.8, 0.00, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        
        GammaPanel gammaPanel = getGammaPanel();
        row++;
        add(gammaPanel, new GridBagConstraints(0, row, 1, 1, 0.0, 0.00, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
        
        // Only add the rlmwKeystonePanel when type doesn't equal RLMW8 or RLMW12
        if (!RLMWUtil.isOfTypeRLMW8(rlmwProjectorDAO) && !RLMWUtil.isOfTypeRLMW12(rlmwProjectorDAO)) {
        	
        	RLMWKeystonePanel rlmwKeystonePanel = getRLMWKeystonePanel();
        	row++;
	        // The keystone panel spans both columns and stretches only horizontally.
	        add(rlmwKeystonePanel, new GridBagConstraints(0, row, 2, 1, 0.0, 0.00,
	        		GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
	                new Insets(0, 0, 0, 0), 0, 0));
	        
        }
        
        JLabel filler = new JLabel(""); // empty, used to keep the UI nicely balanced.
        // The filler takes row 4 when the keystone panel is present and row 3 otherwise. Its
        // weights of 1.0 absorb the spare space, which keeps the other panels at the top left.
        add(filler, new GridBagConstraints(0, ++row, 2, 1, 1.0, 1.0,
        		GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
        
        // Panels start disabled when the device reports standby.
        setUIPowered(!rlmwProjectorDAO.isDeviceInStandby());
    }

    private LensControlPanel getLensControlPanel() {
        if (lensControlPanel == null) {
        	// Bound to the lens sub-object of the current device.
        	lensControlPanel = new LensControlPanel(rlmwProjectorDAO.getLensDAO());
        }
        return lensControlPanel;
    }
    
    private PatternSelectionPanel getPatternSelectionPanel() {
        if (rlmwPatternSelectionPanel == null) {
        	rlmwPatternSelectionPanel = new PatternSelectionPanel(rlmwProjectorDAO);
        	// The listener forwards each pattern button change to patternChanged with the button's
        	// id string.
        	rlmwPatternSelectionPanel.addListener(new ControlButtonSelectionListener() {
				@Override
				public void onButtonChanged(String source_ID) {
					patternChanged(source_ID);
				}        		
        	}		); 
        }
        return rlmwPatternSelectionPanel;
    }
    
    /**
     * Sets force-apply before sending the test pattern id to the device and clears it afterwards.
     * Any exception is caught and logged at debug level, so the caller never sees a failure.
     */
    public void patternChanged(String idString) {
        getLogger().debug("patternChanged [" + idString + "]");
        try {
    		rlmwProjectorDAO.setForceApply(true);
        	rlmwProjectorDAO.applyTestPattern(idString);
    		rlmwProjectorDAO.setForceApply(false);
        } 
        catch (Exception e) {        	
        	getLogger().debug("Failed to set testpattern to '" + idString + "': " + e.getMessage());
        }
    }
    
    private GammaPanel getGammaPanel() {
        if (gammaPanel == null) {
        	gammaPanel = new GammaPanel(rlmwProjectorDAO.getAlignmentDAO(), 0, false);
        	gammaPanel.setAdjustementPolicyOnRelease();
        }
        return gammaPanel;
    }
    
    private RLMWKeystonePanel getRLMWKeystonePanel() {
        if (rlmwKeystonePanel == null) {
        	// The cast requires the alignment DAO to be an RLMWAlignmentDataObject; any other type
        	// throws ClassCastException here.
        	rlmwKeystonePanel = new RLMWKeystonePanel((RLMWAlignmentDataObject) rlmwProjectorDAO.getAlignmentDAO());
        }
        return rlmwKeystonePanel;
    }    

    /**
     * unselected.
     * 
     * @see com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent#onUnselected()
     */
    @Override
    public void onUnselected() {
    }

    /**
     * Selected.
     * 
     * @see com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent#onSelected()
     */
    @Override
    public void onSelected() {
        // The size is set first so the tab has its dimensions before the queued lazy-loading
        // runnable runs on the event thread.
        setLazyDimension();
        RefreshablePanel_LazyLoadingThread lazyLoad = new RefreshablePanel_LazyLoadingThread(this, rlmwProjectorDAO, false);
        SwingUtilities.invokeLater(lazyLoad);
    }

    /**
     * isMultiSelectModePossible.
     * 
     * @see com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent#isMultiSelectModePossible()
     */
    @Override
    public boolean isMultiSelectModePossible() {
        // This tab supports only a single selected device.
        return false;
    }

    /**
     * adaptUIEnabled.
     * 
     * @see com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent#adaptUIEnabled(boolean, boolean)
     * @param powered
     *            the powered
     * @param multiSelecton
     *            the multi selecton
     */
    @Override
    public void adaptUIEnabled(boolean powered, boolean multiSelecton) {
        // The multiSelecton flag is not used. The getters create any child panel that is still
        // missing, including the keystone panel for types that never add it to the layout.
        getPatternSelectionPanel().setEnabled(powered);
        getLensControlPanel().setEnabled(powered);
        getGammaPanel().setEnabled(powered);
        getRLMWKeystonePanel().setEnabled(powered);
    }
    
    /**
     * Refresh from UI data.
     * 
     * @see com.ralletor.toolset.core.refreshmngr.RefreshablePanel#refreshUI()
     */
    @Override
    public void refreshUI() {
        setUIPowered(!rlmwProjectorDAO.isDeviceInStandby());
        getPatternSelectionPanel().refreshUI();
        getGammaPanel().refreshUI();
        getRLMWKeystonePanel().refreshUI();
    }
    
    /**
     * Refresh from hardware.
     * 
     * @see com.ralletor.toolset.core.refreshmngr.RefreshablePanel#refreshFromHardware()
     */
    @Override
    public void refreshFromHardware() {  
        // Standby is checked first because no settings can be read in standby. A
        // ConnectionException from the check is only logged, and no child is refreshed in that
        // case.
        try {           
        	rlmwProjectorDAO.checkDeviceInStandby();
            // If the device is in standby status then no settings can be read
            if (rlmwProjectorDAO.isDeviceInStandby()) {
                getLogger().debug("-- Device in standby status, not reading settings from hardware.");
            } else {
        		getPatternSelectionPanel().refreshFromHardware();
        		getGammaPanel().refreshFromHardware();
        		getRLMWKeystonePanel().refreshFromHardware();
            }
        } catch (ConnectionException e) {
            getLogger().debug("Could not get standby status: " + e.getMessage());
        }
    }
  
    /**
     * set the device data object.
     * 
     * @see com.ralletor.toolset.core.refreshmngr.RefreshablePanel#setDevice(com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject)
     */
    @Override
    public void setDevice(AbstractDeviceDataObject dao) {          
        // A DAO of any other type is ignored.
        if (dao instanceof RLMWProjectorDataObject) {
        	// Before the UI is initialized, only the field changes; the getters will later create
        	// children bound to this device.
        	rlmwProjectorDAO = (RLMWProjectorDataObject) dao;
            if (isUIInitialized()) {
                getPatternSelectionPanel().setProjector(rlmwProjectorDAO);
                getLensControlPanel().setDao(rlmwProjectorDAO.getLensDAO());
                getGammaPanel().setProjectorAlignmentDataObject(rlmwProjectorDAO.getAlignmentDAO());                
                // The keystone panel is rebound only if it already exists, so no keystone panel is
                // created here.
                if (rlmwKeystonePanel != null) {
                    rlmwKeystonePanel.setProjector(rlmwProjectorDAO);
                }
            }      
        }
    }
    
    
    /**
     * setUIPowered(boolean).
     * 
     * @param isPowered the powered
     */
    @Override
    public void setUIPowered(boolean isPowered) {
        // Enables or disables every child, creating any that is missing.
        getPatternSelectionPanel().setEnabled(isPowered);
        getLensControlPanel().setEnabled(isPowered);
        getGammaPanel().setEnabled(isPowered);
        getRLMWKeystonePanel().setEnabled(isPowered);
        
        // The keystone panel is hidden for types RLMW8 and RLMW12
        if (RLMWUtil.isOfTypeRLMW8(rlmwProjectorDAO) || RLMWUtil.isOfTypeRLMW12(rlmwProjectorDAO)) {
        	// For RLMW8 and RLMW12 the keystone panel is hidden on each call; nothing here makes
        	// it visible again.
        	getRLMWKeystonePanel().setVisible(false);
        }
    }
    
    @Override
    public void setUIEnabled(boolean isEnabled) {
        // Enabling and powering are handled the same way.
        this.setUIPowered(isEnabled);
    } 
    
    /**
     * cleanUp.
     * 
     * @see com.ralletor.toolset.core.refreshmngr.RefreshablePanel#cleanUp()
     */
    @Override
    public void cleanUp() {
        // Cleans up the child panels only after the UI has been built; before that no child is
        // touched.
        if (isUIInitialized()) {
            getPatternSelectionPanel().cleanUp();
            getLensControlPanel().cleanUp();
            getGammaPanel().cleanUp();
            getRLMWKeystonePanel().cleanUp();
        }
    }
}
