package com.ralletor.plugin.projector.rlm.projectionconfig.ui.tabs.general;

import com.ralletor.afw.log.Logger;
import com.ralletor.plugin.projector.rlm.dao.RLMProjectorDataObject;
import com.ralletor.plugin.projector.rlm.projectionconfig.ui.tabs.alignment.RLMLensPatternSelectionPanel;
import com.ralletor.ptoolset.config.ui.control.ProjectorBasicControlPanel;
import com.ralletor.ptoolset.config.ui.control.ProjectorOverviewPanel;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.ui.pattern.ControlButtonSelectionListener;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.RefreshablePanel;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.Box;
import javax.swing.JPanel;

/**
 * Combines the overview, basic control buttons and a test pattern selector, and keeps all of them
 * consistent with one projector data object.
 */
public class RLMGeneralSettingsPanel extends JPanel implements RefreshablePanel {
    private static final long serialVersionUID = -6706989772324497320L;

    /**Logger instance for this class.*/
    private Logger logger = Logger.getInstanceFor( this );
    /** Panel that displays the overview of the selected projectors status  */
    private ProjectorOverviewPanel         projectorOverviewPanel;
    /** Panel that allows the user to turn on and off the lamp, shutter and 
     * text for the currently selected projector
     */
    private ProjectorBasicControlPanel     projectorBasicControlControlPanel;
    private RLMLensPatternSelectionPanel   rlmTestPatternSelectionPanel;
    /** Projector that contains all the data for the currentlz selected projector */
    private AbstractProjectorDataObject    rlmProjector;
    private GeneralPropertiesCategoryChooser parent;
    
    /**
     * Standard Constructor
     * @param rlmProjectorDataObject the dao
     * @param parent the parent categorychooser panel
     */
    public RLMGeneralSettingsPanel(RLMProjectorDataObject rlmProjectorDataObject, GeneralPropertiesCategoryChooser parent) {
        // Must run before initUI: setProjector calls getProjectorBasicControlPanel and
        // getSLMTestPatternSelectionPanel, which need the projector field set.
        setProjector(rlmProjectorDataObject);
        this.parent = parent;
        initUI();
        // Starts with lamp, shutter and text shown off until the first refreshUI supplies real
        // values.
        setDefaultState();
    }
    
    /**
     * Create the initial UI
     */
    private void initUI() {
        setLayout(new BorderLayout());
        
        JPanel topPanel = new JPanel(new BorderLayout());
        topPanel.add(getProjectorOverviewPanel(), BorderLayout.NORTH);
        
        JPanel bottomPanel = new JPanel(new GridLayout(1, 2, 20, 0));
        // The BorderLayout constraints are ignored by GridLayout; cells are filled in the order
        // added, controls left and patterns right.
        bottomPanel.add(getProjectorBasicControlPanel(), BorderLayout.CENTER);
        bottomPanel.add(getSLMTestPatternSelectionPanel(), BorderLayout.EAST);
        
        Box box = Box.createVerticalBox();
        box.add(Box.createVerticalStrut(10));
        box.add(topPanel);
        box.add(Box.createVerticalStrut(10));
        box.add(bottomPanel);
        box.add(Box.createVerticalStrut(10));
        
        add(box, BorderLayout.NORTH);
    }
    
    public void cleanUp() {
        projectorOverviewPanel.cleanUp();
        projectorBasicControlControlPanel.cleanUp();
        rlmTestPatternSelectionPanel.cleanUp();
    }
    
    /**
     * Sets the default state of the general control panel
     * .> Lamp button is unselected
     * .> Shutter button is unselected
     * .> Text button is unselected
     */
    private void setDefaultState() {
        setLamp(false);
        setShutter(false);
        setText(false);
    }
    
    /**
     * Get Method for the projector overview panel
     * 
     * @return the projector overview panel
     */
    private ProjectorOverviewPanel getProjectorOverviewPanel() {
        if (projectorOverviewPanel == null) {
            // The slot count is read once here; a projector set later does not resize the
            // overview.
            projectorOverviewPanel =  new ProjectorOverviewPanel(rlmProjector.getMaxSlotCount());
        }
        return projectorOverviewPanel;
    }
    
    private RLMLensPatternSelectionPanel getSLMTestPatternSelectionPanel() {
        if (rlmTestPatternSelectionPanel == null) {
            rlmTestPatternSelectionPanel = new RLMLensPatternSelectionPanel(rlmProjector);
            // This adds a second listener next to the one from the constructor, so a click both
            // applies the pattern and updates the overview through patternChanged.
            rlmTestPatternSelectionPanel.addListener(new ControlButtonSelectionListener() {
                public void onButtonChanged(String source_ID) {
                    patternChanged(source_ID);
                }
            });
        }
        return rlmTestPatternSelectionPanel;
    }
    
    /**
     * Get Method for the basic control panel
     * 
     * @return the basic control panel
     */
    private ProjectorBasicControlPanel getProjectorBasicControlPanel() {
        if (projectorBasicControlControlPanel == null) {
            projectorBasicControlControlPanel = new ProjectorBasicControlPanel(rlmProjector);
            
            //this panel does the progressbar handling for prevention of double lamp on/off
            projectorBasicControlControlPanel.setProgressEnabledWhenApplyingLamp(true, true);
            // Safe to call the getter recursively because the field was already assigned just
            // above.
            getProjectorBasicControlPanel().addListener(new ControlButtonSelectionListener() {
                public void onButtonChanged(String source_ID) {
                    controlChanged(source_ID);
                }
            });
            
        }
        return projectorBasicControlControlPanel;
    }
    
    /**
     * Call this method to set the lamp status to the specified value on all
     * components who may display lamp information
     * 
     * @param on
     *            boolean lamp on or not
     */
    public void setLamp(boolean on) {
        // make sure to set ALL components which can display lamp status
        getProjectorBasicControlPanel().setLampControlStatus(on);
        getProjectorOverviewPanel().setLampOn(on);
    }
    
    /**
     * Call this method to determine the states of the control panel <br>
     * in order to keep all controls synchronized with an external / internal
     * change in the state of the shutter
     * 
     * @param open
     *            boolean, true when the shutter is open
     */
    public void setShutter(boolean open) {
        // make sure to set ALL components which can display shutter status
        getProjectorBasicControlPanel().setShutterControlStatus(open);
        getProjectorOverviewPanel().setShutterOpen(open);
    }
       
    public void setText(boolean on) {
        getProjectorBasicControlPanel().setTextControlStatus(on);
    }
  
    /**
     * Call this method to determine the states of the control panel <br>
     * in order to keep all controls synchronized with an external / internal
     * change in the state of the testpattern
     * 
     * @param patternString the test pattern id, empty when no pattern is shown
     */
    public void setPattern(String patternString) {
        // Empty string means no pattern; a null argument throws here.
        boolean isOn = !patternString.equals( "" );
        // make sure to set ALL components which can display pattern status
        getProjectorOverviewPanel().setPatternOn(isOn);
        getProjectorOverviewPanel().setPatternString( isOn ? patternString : "" );
    }
    
    public void patternChanged(String idString) {
        if (idString.equals("")) {
            getProjectorOverviewPanel().setPatternOn(false);
        } else {
            getProjectorOverviewPanel().setPatternOn(true);
        }
        // The data object is updated after the overview state; the hardware apply happens in the
        // panel's own listener.
        rlmProjector.setTestPattern(idString);
        getProjectorOverviewPanel().setPatternString(idString);
    }
    
    /**
     * Called when a basic control button changed; refreshes the parent and this panel
     * 
     * @param ID the id of the changed control
     */
    private void controlChanged(String ID) {
        // Triggers a new refresh thread through the parent tab in addition to the direct refresh
        // below.
        parent.onSelected();
        refreshUI(rlmProjector);
    }
    
    /**
     * Called when the UI of the receiver needs to be updated for some OTHER
     * reason than that the tabcontrol pane was selected etc. (typically the
     * returning of an OperationPerformer thread)
     */
    public void refreshUI() {
        refreshUI(rlmProjector);
    }

    /**
     * Updates the UI to match the state stored in the given data object:
     * lamp, shutter, text, test pattern, input data and the pattern panel
     * enabled state.
     * 
     * @param dao ProjectorDataObject to refresh the UI from
     */
    public void refreshUI(AbstractProjectorDataObject dao) {
        // Lamp state is only updated when the projector has lamp configuration data; otherwise the
        // previous lamp display stays.
        if(dao.getLampConfigurationDAO() != null){
            setLamp(dao.getLampConfigurationDAO().isStatusOn());
        }
        setShutter(dao.getShutter());
        setText(dao.getTextOn());
        setPattern(dao.getTestPattern());
        
        getProjectorOverviewPanel().updateInputData(dao);
        getSLMTestPatternSelectionPanel().syncPattern();
        // The pattern selector is disabled whenever the device is in standby, overriding any
        // earlier setUIPowered value.
        getSLMTestPatternSelectionPanel().setEnabled(!dao.isDeviceInStandby());
    }
    
    /**
     * Refresh the Panel from the Projector Hardware
     */
    public void refreshFromHardware() {
        try{
            // Standby is retrieved first; GeneralPropertiesCategoryChooser reads it right after
            // this method returns.
            ApplyFactory.getInstance().retrieve(rlmProjector, "standby");
        } catch(Exception e){
            logger.error("SLMGeneralSettingsPanel - refreshFromHardware - ProjectorDataObject.SETTING_STANDBY", e );
        }
        try{
            ApplyFactory.getInstance().retrieve(rlmProjector, "serial");
        } catch(Exception e){
            logger.error("SLMGeneralSettingsPanel - refreshFromHardware - ProjectorDataObject.SETTING_SERIALNR", e );
        }
        try{
            ApplyFactory.getInstance().retrieve(rlmProjector, "shutter");
        } catch(Exception e){
            logger.error("SLMGeneralSettingsPanel - refreshFromHardware - ProjectorDataObject.SETTING_SHUTTER", e );
        }        
        try{
            ApplyFactory.getInstance().retrieve(rlmProjector, "text");
        } catch(Exception e){
            logger.error("SLMGeneralSettingsPanel - refreshFromHardware - ProjectorDataObject.SETTING_TEXT", e );
        }           
    }
    
    /**
     * set the dao in all the panels
     * 
     * @param dao the dao to set to all the components
     */
    public void setProjector(AbstractProjectorDataObject dao) {
        if (dao == null) {
            // Null is rejected because every panel here relies on rlmProjector.
            throw new IllegalArgumentException("The ProjectorDataObject should not be null.");
        }
        this.rlmProjector = dao;
        getProjectorBasicControlPanel().setProjector(dao);
        getSLMTestPatternSelectionPanel().setProjector(dao);
    }
    
    /**
     * 
     * If the UI gets (un)powered the basic control panel needs to be
     * enabled and the pattern select panel
     * 
     * @param powered boolean, true whenever the UI can be enabled
     */
    public void setUIPowered( boolean powered ){
        getProjectorBasicControlPanel().setEnabled( powered );
        getSLMTestPatternSelectionPanel().setEnabled(powered);
    }
    
    /**
     * Enables or disables the basic control panel and the overview panel
     * 
     * @param enabled boolean, true whenever the UI can be enabled
     */
    public void setUIEnabled(boolean enabled) {
        getProjectorBasicControlPanel().setEnabled(enabled);
        getProjectorOverviewPanel().setEnabled(enabled);
    }

    /**
     * Set the multi select mode
     * 
     * In multi select mode the basic control panel is enabled; otherwise
     * the overview panel is enabled as well
     * 
     * @param on boolean, true whenever multi select mode is on
     */
    public void setMultiSelectMode(boolean on){
        // Both branches enable the basic control panel; only the non-multi-select branch also
        // enables the overview.
        if(on){
            getProjectorBasicControlPanel().setEnabled(true);
        } else{
            //defaults if multi select mode is disabled
            getProjectorBasicControlPanel().setEnabled(true);
            getProjectorOverviewPanel().setEnabled(true);
        }
    }
}
