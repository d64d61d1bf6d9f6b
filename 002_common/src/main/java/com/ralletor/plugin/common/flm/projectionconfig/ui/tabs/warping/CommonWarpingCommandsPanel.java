/*
 * Builds the warping tab panel, which shows the warping board status and edits keystone, rotation
 * and barrel values through sliders and a nested corner panel. Each slider change is applied to
 * the shared WarpingDataObject. refreshUI then reloads every control from that object, and
 * setWarpingStatus enables or disables inputs based on the status and on which warp values are
 * non-zero. The isRefreshingData flag makes slider handlers ignore values set during a refresh.
 * The resetingAll flag makes synchroniseControls do nothing while a reset runs. initUI must run
 * before refreshUI, because the enabling code uses fields that initUI creates.
 */
package com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.warping;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.common.flm.FLMCommonConstants;
import com.ralletor.ptoolset.core.data.dao.WarpingDataObject;
import com.ralletor.ptoolset.core.readwriter.WarpingReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.RefreshablePanel;
import com.ralletor.util.ui.BaseValueSlider;
import com.ralletor.util.ui.FloatSlider;
import com.ralletor.util.ui.FloatSliderAdjustmentListener;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The panel is handed to Warp2DKeystonePanel as its listener, so that panel can call
 * synchroniseControls on it.
 */
public class CommonWarpingCommandsPanel extends JPanel implements RefreshablePanel, ControlSynchronizerListener {

    private static final long serialVersionUID = 757924788434061326L;

    private Logger logger = Logger.getInstanceFor(this);
    
    /**
     * Shared by all instances; every label and tooltip text except the centre labels and the
     * status placeholder goes through translate.
     */
    private static Translator translationCore = Translator.getInstanceFor(FLMCommonConstants.class);
    
    /**
     * Holds the warp values on display: apply calls and hardware retrievals write into it, and
     * refreshUI reads from it.
     */
    private WarpingDataObject warpingDAO;
    
    /**
     * Created inside getWarpingStatusPanel, so it stays null until that panel is built;
     * setWarpingStatus writes to it directly.
     */
    private JLabel warpingStatusOutput;
                
    private JCheckBox enableWarpingBoardInput;
    
    private JPanel statusPanel;
    private JPanel resetPanel;
    
    private JPanel horizontalKeystonePanel;
    private JPanel rotationPanel;
    private JPanel barrelPanel;
    
    /**
     * Created only in getResetPanel; toggleAllInputs and synchroniseControls use this field
     * directly, so the reset panel must exist first.
     */
    private JButton resetAllValues;
    private JButton resetWarpBoard;
    
    private FloatSlider keystoneHorizontalSlider;
    private FloatSlider keystoneVerticalSlider;
    private FloatSlider rotationSlider;
    private FloatSlider barrelSlider;
    
    //Used for synchronoization of controls
    private static final int commandResetAll = 0;
    /**
     * Command codes passed to synchroniseControls. commandResetAll (0) is also the fallback
     * toggleInputFieldsForStatusON uses when every warp value is zero.
     */
    private static final int commandKeystone = 1;
    private static final int commandRotation = 2;
    private static final int commandBarrelPinCushion = 3;
    /**
     * Corner warping, used to refresh the controls.
     */
    public static final int commandCorners = 4;
    
    /**
     * True only inside resetAllCommands; while it is set, synchroniseControls changes nothing.
     */
    private boolean resetingAll;
    /**
     * True only while refreshUI pushes DAO values into the sliders; the slider handlers check it
     * and skip applying and refreshing.
     */
    private boolean isRefreshingData;
    
    private Warp2DKeystonePanel warp2DKeystonePanel;
    
    
    
    /**
     * Creates a new instance of CommonWarpingCommandsPanel.
     */
    public CommonWarpingCommandsPanel(WarpingDataObject warpingDAO) {
        this.warpingDAO = warpingDAO;
        // Builds the whole component tree at once, so every lazily created field exists before the
        // first refresh.
        initUI();
    }
    
    private void initUI(){
        this.setLayout(new GridBagLayout());
        this.setOpaque(false);
        // Rows are pre-incremented, so the six sections fill rows 1 to 6 of one column; only the
        // first three get horizontal weight.
        int row = 0;
        
        JPanel panel = getWarpingStatusPanel();
        add(panel, new GridBagConstraints(0, ++row, 1, 1, 1, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        
        panel = getResetPanel();
        add(panel, new GridBagConstraints(0, ++row, 1, 1, 1, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        
        panel = getHorizontalKeystonePanel();
        add(panel, new GridBagConstraints(0, ++row, 1, 1, 1, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        
        panel = getRotationPanel();
        add(panel, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        
        panel = getBarrelPanel();
        add(panel, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        
        panel = getWarp2DKeystonePanel();
        add(panel, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));        
    }
    
    private Warp2DKeystonePanel getWarp2DKeystonePanel() {
    	if (warp2DKeystonePanel == null) {
    		// Passes this panel as the ControlSynchronizerListener, which gives the corner panel a
    		// path back to synchroniseControls.
    		warp2DKeystonePanel = new Warp2DKeystonePanel(warpingDAO, this);
        }
    	return warp2DKeystonePanel;
	}
    
    private JPanel getWarpingStatusPanel(){
    	if (statusPanel == null){
    		statusPanel = new JPanel();
			statusPanel.setOpaque(false);
			
			statusPanel.setBorder(BorderFactory.createTitledBorder(translationCore.translate("Status")));
            statusPanel.setLayout(new GridBagLayout());
            
            JLabel warpStatus = new JLabel(translationCore.translate("Warping board (on/off/not present/via files) : "));			
			// Placeholder text; setWarpingStatus replaces it on every refreshUI.
			warpingStatusOutput = new JLabel("<status on/off/not present/via files>");			
			
			int row = 0;
			statusPanel.add(warpStatus, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 10, 5, 5), 0, 0));
			statusPanel.add(warpingStatusOutput, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
			// Spans both columns on the second row, under the status label and its value.
			statusPanel.add(getEnableWarpBoardInput(), new GridBagConstraints(0, ++row, 2, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 5, 5), 0, 0));
			
    	}
    	return statusPanel;
    }
    
    private JCheckBox getEnableWarpBoardInput() {
    	if (enableWarpingBoardInput == null) {
    		enableWarpingBoardInput = new JCheckBox(translationCore.translate("Enable Warping board"));
    		enableWarpingBoardInput.setOpaque(false);
    		enableWarpingBoardInput.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Reads the box state after the click, so the new state is the one that gets
					// applied.
					doEnableWarping(enableWarpingBoardInput.isSelected());
				}
            });
    	}
    	return enableWarpingBoardInput;
	}
    
    /**
     * Maps the checkbox to a status key: true sends warping.board.on and false sends
     * warping.board.off.
     */
    private void doEnableWarping(boolean enableWarping) {
    	logger.debug("warping enable toggle: " + enableWarping);
    	String statusToSet = "warping.board.off";
    	if (enableWarping) {
    		statusToSet = "warping.board.on";
        }
    	try {
            warpingDAO.applyWarpingStatus(statusToSet);
            // Runs only on success. If apply throws, the error is logged and the controls are not
            // refreshed, so the checkbox keeps the user's click.
            refreshUI();
        }
        catch (ApplyException e) {
            logger.error("Error while setting status.");
        }
	}
        
    private JPanel getResetPanel(){
        if (resetPanel == null){
            resetPanel = new JPanel();
            resetPanel.setOpaque(false);
            resetPanel.setBorder(BorderFactory.createTitledBorder(translationCore.translate("Reset")));
            
            resetAllValues = new JButton(translationCore.translate("Reset values"), ImageLoader.getImageIcon("/images/general/recycle.png"));
            resetAllValues.setToolTipText(translationCore.translate("Resets all the warping settings to default values."));
            resetAllValues.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e) {
                    resetAllCommands();                    
                }
            });
                        
            resetWarpBoard = new JButton(translationCore.translate("Reset Warping board"), ImageLoader.getImageIcon("/images/general/recycle.png"));
            resetWarpBoard.setToolTipText(translationCore.translate("Resets the warping board."));
            resetWarpBoard.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e) {
                    // Unlike Reset values, this goes through WarpingReadWriter and then re-reads
                    // the hardware.
                    resetWarpingBoard();                    
                }
            });
            
            resetPanel.add(resetAllValues);
            resetPanel.add(resetWarpBoard);
        }
        
        return resetPanel;
    }
    
    private JPanel getHorizontalKeystonePanel(){
        if (horizontalKeystonePanel == null){
            horizontalKeystonePanel = new JPanel();
            horizontalKeystonePanel.setOpaque(false);            
            horizontalKeystonePanel.setBorder(BorderFactory.createTitledBorder(translationCore.translate("Keystone")));
            
            // Stacks the horizontal slider over the vertical one, with 10 px struts above, between
            // and below them.
            Box box = Box.createVerticalBox();
            
            box.add(Box.createVerticalStrut(10));
            box.add(getKeystoneHorizontalSlider());
            box.add(Box.createVerticalStrut(10));
            box.add(getKeystoneVerticalSlider());
            box.add(Box.createVerticalStrut(10));
            horizontalKeystonePanel.add(box);
        }        
        return horizontalKeystonePanel;
    }    
    
    private JPanel getRotationPanel(){
        if (rotationPanel == null){
            rotationPanel = new JPanel();
            rotationPanel.setOpaque(false);            
            rotationPanel.setBorder(BorderFactory.createTitledBorder(translationCore.translate("Rotation")));
            rotationPanel.add(getRotationSlider());
        }
        return rotationPanel;
    }
    
    private JPanel getBarrelPanel(){
        if (barrelPanel == null){
            barrelPanel = new JPanel();
            barrelPanel.setOpaque(false);
            barrelPanel.setBorder(BorderFactory.createTitledBorder(translationCore.translate("Barrel-PinCushion")));
            barrelPanel.add(getBarrelSlider());
        }        
        return barrelPanel;
    }
    
    private FloatSlider getKeystoneHorizontalSlider(){
    	if (keystoneHorizontalSlider == null){
        	String labelLeft = translationCore.translate("Horizontal bottom");
        	// The centre label is not passed through the translator, unlike the two end labels.
        	String labelMiddle = "HOR center";
        	String labelRight = translationCore.translate("Horizontal top");

        	// Range is -15 to 15, starting at 0; a middle of 0 puts the centre label at key 0.
        	keystoneHorizontalSlider = createFloatSlider(-15, 15, 0.0F, 0, labelLeft, labelMiddle, labelRight);
        	keystoneHorizontalSlider.setToolTipText(translationCore.translate("Horizontal keystone"));
        	// Every adjustment goes to doChangedKeystoneHorizontalSliderValue, which ignores it
        	// while refreshUI runs.
        	keystoneHorizontalSlider.addFloatAdjustmentListener(new FloatSliderAdjustmentListener() {
				
				@Override
				public void floatSliderAdjusted(BaseValueSlider slider, float value) {
					doChangedKeystoneHorizontalSliderValue(value);
				}
			});
        }
        return keystoneHorizontalSlider;
    }    
    
    private FloatSlider getKeystoneVerticalSlider(){
        if (keystoneVerticalSlider == null){
        	String labelLeft = translationCore.translate("Vertical bottom");
        	String labelMiddle = "VER center";
        	String labelRight = translationCore.translate("Vertical top");
        	// Uses the same -15 to 15 range and labelling as the horizontal slider.
        	keystoneVerticalSlider = createFloatSlider(-15, 15, 0.0F, 0, labelLeft, labelMiddle, labelRight);
        	keystoneVerticalSlider.setToolTipText(translationCore.translate("Vertical keystone"));
        	keystoneVerticalSlider.addFloatAdjustmentListener(new FloatSliderAdjustmentListener() {
				
				@Override
				public void floatSliderAdjusted(BaseValueSlider slider, float value) {
					doChangedKeystoneVerticalSliderValue(value);
				}
			});
        }
        return keystoneVerticalSlider;        
    }    
    
    private FloatSlider getRotationSlider(){
        if (rotationSlider == null){
        	// Range is -10 to 10; the short overload passes null labels, so no label table is
        	// drawn.
        	rotationSlider = createFloatSlider(-10, 10, 0.0F);
            rotationSlider.setToolTipText(translationCore.translate("Rotation"));
            rotationSlider.addFloatAdjustmentListener(new FloatSliderAdjustmentListener() {
				
				public void floatSliderAdjusted(BaseValueSlider slider, float value) {
					doChangedRotationSliderValue(value);
				}								
			});
        }        
        return rotationSlider;
    }
    
    /**
     * Shorthand for a slider with no label table: the middle is 0 and all three texts are null.
     */
    private FloatSlider createFloatSlider(int min, int max, float initValue) {
    	return createFloatSlider(min, max, initValue, 0, null, null, null);
    }
    
    private FloatSlider createFloatSlider(int min, int max, float initValue,
    		int middle, String labelLeft, String labelMiddle, String labelRight) {
    	FloatSlider floatSlider = new FloatSlider(0, min, max, initValue);
    	floatSlider.getSlider().setOpaque(false);
    	floatSlider.setHorizontalAlignment(SwingConstants.CENTER);
    	floatSlider.setPaintTicks(true, 20, 10);
    	floatSlider.setResetOnDoubleClickEnabled(true, 0);
    	floatSlider.setAdjustPolicy(1);
    	
    	// Labels are drawn only when all three texts are given; a single null skips the label
    	// table entirely.
    	if (labelLeft != null && labelRight != null && labelMiddle != null) {
        	Hashtable<Integer, JComponent> labels = null;
    		labels = new Hashtable<Integer, JComponent>();
    		// Keys are the int bounds times 100 on the inner slider's scale. For min -15, middle 0
    		// and max 15, the labels sit at -1500, 0 and 1500.
    		labels.put(min * 100, new JLabel(labelLeft));
    		labels.put(middle * 100, new JLabel(labelMiddle));
        	labels.put(max * 100, new JLabel(labelRight));
            floatSlider.getSlider().setLabelTable(labels);
            floatSlider.getSlider().setPaintLabels(true);
        }
    	return floatSlider;
    }
    
    private FloatSlider getBarrelSlider(){
        if (barrelSlider == null){
        	// Range is -20 to 20, with no labels.
        	barrelSlider = createFloatSlider(-20, 20, 0.0F);
            barrelSlider.setToolTipText(translationCore.translate("Barrel-PinCushion"));
            barrelSlider.addFloatAdjustmentListener(new FloatSliderAdjustmentListener() {
				
				public void floatSliderAdjusted(BaseValueSlider slider, float value) {
					doChangedBarrelSliderValue(value);
				}
			});            
        }        
        return barrelSlider;
    }
    
    /**
     * Compares the DAO status against four known keys, so getWarpingStatus must not return null. A
     * status that matches none of them leaves the text empty, the checkbox unselected and enabled,
     * and slider enablement unchanged.
     */
    private void setWarpingStatus() {
        boolean enableWarpingStatusInput = true;
        boolean setWarpingStatusInputSelected = false;
        
        String warpingStatusText = "";
        
        // Only the on state selects the checkbox and lets the enabled set depend on the current
        // values.
        if (warpingDAO.getWarpingStatus().equals("warping.board.on")){
            warpingStatusText = translationCore.translate("Enabled");
            setWarpingStatusInputSelected = true;
            toggleInputFieldsForStatusON();
        }
        else if (warpingDAO.getWarpingStatus().equals("warping.board.off")){
            warpingStatusText = translationCore.translate("Disabled");
            toggleAllInputs(false);
        }
        else if (warpingDAO.getWarpingStatus().equals("warping.board.not.installed")){
            warpingStatusText = translationCore.translate("Not available");
            // Disables only the checkbox; slider enablement is left as it was.
            enableWarpingStatusInput = false;
        }
        else if (warpingDAO.getWarpingStatus().equals("warping.board.warping.via.files")){
            warpingStatusText = translationCore.translate("Warp via files");
            toggleAllInputs(false);
        }
        
        warpingStatusOutput.setText(warpingStatusText);
        // Runs after the branches, so every status, including an unknown one, resets the checkbox
        // selection and enablement.
        getEnableWarpBoardInput().setSelected(setWarpingStatusInputSelected);
        getEnableWarpBoardInput().setEnabled(enableWarpingStatusInput);
    }
    
    /**
     * Toggels the input fields depending on the retrieved values.
     */
    private void toggleInputFieldsForStatusON(){
    	// Stays 0 (commandResetAll) when every value read is zero. Branch order sets the priority:
    	// keystone, then rotation, then barrel, then corners. Example: rotation 2.5 and barrel 1.0
    	// picks commandRotation, which disables both keystone sliders and the corner panel but
    	// leaves barrel enabled.
    	int typeOfControl = 0;

        if (notZero(warpingDAO.getKeystoneHorizontal()) || notZero(warpingDAO.getKeystoneVertical())) {
        	typeOfControl = commandKeystone;
        }
        else if (notZero(warpingDAO.getRotation())) {
        	typeOfControl = commandRotation;
        }
        else if (notZero(warpingDAO.getBarrel())) {
        	typeOfControl = commandBarrelPinCushion;
        }
        else if (notZero(warpingDAO.getCornerX(1)) || 
        		notZero(warpingDAO.getCornerX(2)) ||
        		notZero(warpingDAO.getCornerX(3)) ||
        		notZero(warpingDAO.getCornerX(4))) {
        	// Any non-zero X of corners 1 to 4 selects corner mode; the next branch does the same
        	// for Y.
        	typeOfControl = commandCorners;        	
        }
        else if (notZero(warpingDAO.getCornerY(1)) || 
        		notZero(warpingDAO.getCornerY(2)) ||
        		notZero(warpingDAO.getCornerY(3)) ||
        		notZero(warpingDAO.getCornerY(4))) {
        	typeOfControl = commandCorners;
        }

        // Enables everything first, so the synchronisation that follows only needs to disable the
        // conflicting controls.
        toggleAllInputs(true);
        synchroniseControls(typeOfControl);
    }

    private boolean notZero(float value) {
    	// Exact comparison: any non-zero float, however small, counts as set.
    	return (value != 0);
    }

    
    private void toggleAllInputs(boolean enable){
        resetAllValues.setEnabled(enable);
        
        getRotationSlider().setEnabled(enable);
        getBarrelSlider().setEnabled(enable);
        getKeystoneHorizontalSlider().setEnabled(enable);
        getKeystoneVerticalSlider().setEnabled(enable);                
        // Uses the field directly, so it is null until initUI has built the corner panel.
        warp2DKeystonePanel.setEnabled(enable);
    }
    
    //refreshes all the fields based on the values in the warpingDAO
    public void refreshUI() {
    	// Set first, so any slider handler reached through the setValue calls below returns
    	// without applying or refreshing again.
    	isRefreshingData = true;

    	getRotationSlider().setValue(warpingDAO.getRotation());
    	getBarrelSlider().setValue(warpingDAO.getBarrel());
    	getKeystoneHorizontalSlider().setValue(warpingDAO.getKeystoneHorizontal());
    	getKeystoneVerticalSlider().setValue(warpingDAO.getKeystoneVertical());
    	// Passes the refresh on to the corner panel.
    	getWarp2DKeystonePanel().setRefreshData();

    	// Runs after the values are loaded, because its enable logic reads the same DAO values.
    	setWarpingStatus();

        isRefreshingData = false;
    }

	/**
	 * Pulls the status, rotation, barrel, both keystones and the X and Y of four corners from
	 * hardware into the DAO, without touching the controls; callers run refreshUI afterwards. All
	 * calls share one try, so the first failure skips the remaining keys and is only logged.
	 */
	public void refreshFromHardware() {
		try {
			// To retrieve values from hardware and fill the DAO with them.
			logger.debug("refreshFromHardware");
			ApplyFactory.getInstance().retrieve(warpingDAO, "warping.status");
			ApplyFactory.getInstance().retrieve(warpingDAO, "warping.rotation");
			ApplyFactory.getInstance().retrieve(warpingDAO, "warping.barrel");
			ApplyFactory.getInstance().retrieve(warpingDAO, "warping.keystone.horizontal");
			ApplyFactory.getInstance().retrieve(warpingDAO, "warping.keystone.vertical");
			ApplyFactory.getInstance().retrieve(warpingDAO, "warping.corner01.x");
			ApplyFactory.getInstance().retrieve(warpingDAO, "warping.corner02.x");
			ApplyFactory.getInstance().retrieve(warpingDAO, "warping.corner03.x");
			ApplyFactory.getInstance().retrieve(warpingDAO, "warping.corner04.x");
			ApplyFactory.getInstance().retrieve(warpingDAO, "warping.corner01.y");
			ApplyFactory.getInstance().retrieve(warpingDAO, "warping.corner02.y");
			ApplyFactory.getInstance().retrieve(warpingDAO, "warping.corner03.y");
			ApplyFactory.getInstance().retrieve(warpingDAO, "warping.corner04.y");
		} catch (Exception e) {
			logger.error("Failed to retrieve warping values: " + e.getMessage());
		}
	}
    
    /**
     * Applies the value, then refreshes so the slider shows the DAO value even if apply failed,
     * then disables the controls that conflict with keystone. Synchronisation comes after
     * refreshUI because refreshUI can re-enable inputs through setWarpingStatus.
     */
    private void doChangedKeystoneHorizontalSliderValue(float value){
        if (!isRefreshingData){
        	logger.debug("doChangedKeystoneHorizontalSliderValue: " + value);
            try {                
                warpingDAO.applyKeystoneHorizontal(value);
            }
            catch (ApplyException e) {
                logger.error("Failed to apply warping keystone horizontal value, " + e.getMessage());
            }
            refreshUI();
            synchroniseControls(commandKeystone);
        }
    }
    
    
    /**
     * Same apply, refresh and keystone synchronisation as the horizontal handler.
     */
    private void doChangedKeystoneVerticalSliderValue(float value){
        if (!isRefreshingData){
        	logger.debug("doChangedKeystoneVerticalSliderValue: " + value);
            try {                
                warpingDAO.applyKeystoneVertical(value);
            }
            catch (ApplyException e) {
                logger.error("Failed to apply warping keystone vertical value, " + e.getMessage());
            }
            refreshUI();
            synchroniseControls(commandKeystone);
        }
    }
        
    
    /**
     * A barrel change disables only the corner panel afterwards.
     */
    private void doChangedBarrelSliderValue(float value){
        if (!isRefreshingData){
        	logger.debug("doChangedBarrelSliderValue: " + value);
            try {                
                warpingDAO.applyBarrel(value);
            }
            catch (ApplyException e) {
                logger.error("Failed to apply warping barrel value, " + e.getMessage());
            }
            refreshUI();
            synchroniseControls(commandBarrelPinCushion);
        }
    }
    
    
    /**
     * A rotation change disables both keystone sliders and the corner panel.
     */
    private void doChangedRotationSliderValue(float value){
        if (!isRefreshingData){
        	logger.debug("doChangedRotationSliderValue: " + value);
            try {                
                warpingDAO.applyRotation(value);
            }
            catch (ApplyException e) {
                logger.error("Failed to apply warping rotation value, " + e.getMessage());
            }
            refreshUI();
            synchroniseControls(commandRotation);
        }
    }
    
    /**
     * synchronises the controls based upon typeOfControl.
     * The controls are enabled/disabled according to what control was chosen for alteration.
     * @param typeOfControl
     */
    public void synchroniseControls(int typeOfControl){        
        // Skipped entirely during resetAllCommands. Each branch only disables controls;
        // re-enabling comes from toggleAllInputs or the reset-all case. The reset button is
        // re-enabled for every code, and an unknown code changes nothing else.
        if (!resetingAll){  
            resetAllValues.setEnabled(true);
            
            if (typeOfControl == commandResetAll){
            	logger.debug("synchroniseControls: reset all");
                // Calls setEnabled on this panel itself, not on the individual sliders.
                setEnabled(true);
            }
            else if (typeOfControl == commandKeystone){
            	logger.debug("synchroniseControls: keystone");
                getRotationSlider().setEnabled(false);                
                warp2DKeystonePanel.setEnabled(false);
            }
            else if (typeOfControl == commandRotation){
            	logger.debug("synchroniseControls: rotation");
                getKeystoneHorizontalSlider().setEnabled(false);
                getKeystoneVerticalSlider().setEnabled(false);
                warp2DKeystonePanel.setEnabled(false);
            }
            else if (typeOfControl == commandBarrelPinCushion){
            	logger.debug("synchroniseControls: barrelPinCushion");
                warp2DKeystonePanel.setEnabled(false);
            }
            else if (typeOfControl == commandCorners){
            	logger.debug("synchroniseControls: corners");
                getKeystoneHorizontalSlider().setEnabled(false);
                getKeystoneVerticalSlider().setEnabled(false);
                getRotationSlider().setEnabled(false);
                getBarrelSlider().setEnabled(false);
            }
        }        
    }
    
    /**
     * resets all values to default
     */
    private void resetAllCommands(){
        logger.debug("Resetting all commandos to default values");

        // The wait cursor covers the reset, which runs on the calling thread.
        Cursor hourglassCursor = new Cursor(Cursor.WAIT_CURSOR);
        setCursor(hourglassCursor);
        
        // Keeps synchroniseControls idle while the values are zeroed, so only the final reset-all
        // call decides enablement.
        resetingAll = true;
                
        // Uses the fields directly, so the slider getters must already have run; initUI ensures
        // that.
        keystoneHorizontalSlider.setValue(0);
        keystoneVerticalSlider.setValue(0);
        rotationSlider.setValue(0);
        barrelSlider.setValue(0);
        getWarp2DKeystonePanel().resetComponent();

        resetingAll = false;
        synchroniseControls(commandResetAll);

        Cursor normalCursor = new Cursor(Cursor.DEFAULT_CURSOR);
        setCursor(normalCursor);
    }
        
    
    /**
     * Puts the warping board back to default
     */
    private void resetWarpingBoard(){
        logger.debug("Resetting warp board");
        // Creates a new WarpingReadWriter for each reset and resets the board through the DAO.
        WarpingReadWriter warpingReadWriter = new WarpingReadWriter();
        warpingReadWriter.resetWarpBoard(warpingDAO);
        // Hardware is re-read before refreshUI, so the controls show the board's values after the
        // reset rather than the old DAO values.
        refreshFromHardware();
        refreshUI();
    }

}
