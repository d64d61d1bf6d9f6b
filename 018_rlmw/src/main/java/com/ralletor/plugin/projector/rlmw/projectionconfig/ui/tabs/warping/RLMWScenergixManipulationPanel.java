/*
 * Builds a Swing panel for adjusting a projector's scenergix edge regions. It has white-level and
 * black-level four-side spinner panels, a per-colour black-level slider, and a status row with
 * enable and alignment-line checkboxes and a reset button. Spinner edits are snapped to allowed
 * steps, capped by the inherited side maximums, shown on the spinner and the graphic, then applied
 * to the alignment data object one side at a time, with failures only logged. refreshUI reads the
 * status and black-level values back from the data object, and an optional WarpingChangeListener
 * receives code 21, 22 or 23 after changes. Each component is created lazily by its getter, so
 * layout, refresh and enable code can reach it in any order.
 */
package com.ralletor.plugin.projector.rlmw.projectionconfig.ui.tabs.warping;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.rlmw.dao.RLMWAlignmentDataObject;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.ptoolset.core.ui.ColorIndividualChangeListener;
import com.ralletor.ptoolset.core.ui.ColorLinkedSpinnerSlider;
import com.ralletor.ptoolset.core.ui.aligment.OrientationSpinnerPanel;
import com.ralletor.ptoolset.core.ui.aligment.ScenergixManipulationPanel;
import com.ralletor.ptoolset.core.ui.aligment.SpinnerChangeListener;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * User Interface for controlling horizontal and vertical scenergix
 *
 */
public class RLMWScenergixManipulationPanel extends ScenergixManipulationPanel {

    /**
     * UI components used in this panel.
     */
    private OrientationSpinnerPanel blackLevelOrientationSpinnerPanel;

    /**
     * Replaces the inherited status panel. getStatusPanel builds it once, and initUI adds it to
     * the layout.
     */
    private JPanel rlmwStatusPanel;

    /**
     * Created on first call of getResetAllButton. Clicking it sends the reset command in
     * doResetAll.
     */
    private JButton resetAll;
    
    /**
     * Label beside the black-level spinner panel. It is created in initUI, so it exists only after
     * layout; setBlackLevelOrientationSpinnerEnabled writes its text.
     */
    private JLabel blackLevelMsgOutput;
    
    /**
     * Holds a single listener; the setter replaces any earlier one. While it is null, changes
     * notify no one.
     */
    private WarpingChangeListener warpingChangeListener;

   
    public RLMWScenergixManipulationPanel(Dimension dimension, ProjectorAlignmentDataObject dao) {

        // Orientation 0 is not 1, so initUI uses the side-by-side layout in its else branch.
        this(dimension, dao, 0);
    }

    public RLMWScenergixManipulationPanel(Dimension dimension, ProjectorAlignmentDataObject dao, int uiOrientation) {
        super(dimension, dao, true, uiOrientation);

        // Goes through this class's override, so the black-level spinner panel also gets the
        // 0..800 range and is created here on first use.
        setMinAndMaxValuesForSliders(0, 800);
        // Sets the inherited per-side limits. The change handlers below cap values with
        // topMaximum, bottomMaximum, leftMaximum and rightMaximum.
        setMaximum(500, 500, 800, 800);
    }
    
    
    public void setWarpingChangeListener(WarpingChangeListener warpingChangeListener){
    	// Only one listener is held; passing null switches notification off.
    	this.warpingChangeListener = warpingChangeListener;
    }

    
    /**
     * Does nothing when no listener is set. The white-level spinner and enabling send 21, the
     * black-level spinner sends 22, and colour changes send 23.
     */
    private void notifyWarpingChangeListener(int type){
    	if(warpingChangeListener != null){
    		warpingChangeListener.changedWarping(type);
    	}
    }
    

    /**
     * Initializes and lays out the user interface components
     */
    protected void initUI() {

        setLayout(new GridBagLayout());

        setBorder(new TitledBorder(Translator.tr_nc("Scenergix")));
        
        blackLevelMsgOutput = new JLabel("XYZ");
        blackLevelMsgOutput.setHorizontalAlignment(SwingConstants.CENTER);

        // Orientation 1 stacks the components in column 0. The black-level spinner is the
        // exception: it sits at column 1 beside the message label on row 4.
        if (uiOrientation == 1) {
            add(getScenergixPanel(), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                    GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            add(getStatusPanel(), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                    GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0));
            add(getWhiteLevelOrientationSpinnerPanel(), new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0));
            add(blackLevelMsgOutput, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                    GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            add(getBlackLevelOrientationSpinnerPanel(), new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0));
            // Only the slider carries weight 1.0 in this layout, so it takes any extra space.
            add(getBlackLevelSlider(), new GridBagConstraints(0, 5, 1, 1, 1.0, 1.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        } else {
            // Any orientation other than 1 puts the graphic at the top left, spanning rows 1 and
            // 2. The status panel and white-level spinner sit to its right.
            add(getScenergixPanel(), new GridBagConstraints(0, 1, 1, 2, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

            // The status panel carries full weight here, so it widens with the panel.
            add(getStatusPanel(), new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0));
            add(getWhiteLevelOrientationSpinnerPanel(), new GridBagConstraints(1, 2, 1, 1, 0.5, 0.5,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0));
            add(blackLevelMsgOutput, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            add(getBlackLevelOrientationSpinnerPanel(), new GridBagConstraints(1, 3, 2, 1, 0.5, 0.5,
                    GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0));
            // The slider spans both columns along the bottom row.
            add(getBlackLevelSlider(), new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        }
    }

    /**
     * Returns the button to reset all scenergix values
     * 
     * @return Reset all button.
     */
    private JButton getResetAllButton() {
        // The null check makes sure the action listener is attached only once, however often the
        // getter is called.
        if (resetAll == null) {
            resetAll = new JButton("Reset All");
            resetAll.setPreferredSize(new Dimension(100, 25));
            resetAll.setMaximumSize(new Dimension(100, 25));
            resetAll.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doResetAll();
                }

            });

        }
        return resetAll;
    }

    /**
     * Sends the reset command to the projector with target "all". It then re-reads the hardware
     * and the UI so the inputs show the post-reset values. If the apply or either refresh throws,
     * the stack trace is printed and the remaining steps are skipped.
     */
    private void doResetAll() {

        // Create reset all command
        CommandDataObject commandDAO = new CommandDataObject(alignmentDao.getProjector(), "reset.scenergix");
        try {
            // Apply command
            ApplyFactory.getInstance().apply(commandDAO, "all");
            // Refresh ui
            refreshFromHardware();
            // Runs after refreshFromHardware, so the inputs are filled from freshly read values
            // rather than stale ones.
            refreshUI();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected JPanel getStatusPanel() {
        // Built once. Later calls, for example from initUI, return the same panel.
        if (rlmwStatusPanel == null) {
            // The inherited status panel is requested and its result is dropped. The inherited
            // enableAlignmentLinesInput field is then read directly below, so this call comes
            // first.
            super.getStatusPanel();
            rlmwStatusPanel = new JPanel();
            rlmwStatusPanel.setOpaque(false);
            rlmwStatusPanel.setLayout(new GridBagLayout());
            rlmwStatusPanel.setBorder(new TitledBorder(Translator.tr_nc("Status")));

            rlmwStatusPanel.add(getEnabledInput(), new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

            rlmwStatusPanel.add(enableAlignmentLinesInput, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));

            // Weight 1.0 with EAST anchoring pushes the reset button to the right edge of the row.
            rlmwStatusPanel.add(getResetAllButton(), new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0,
                    GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        }
        return rlmwStatusPanel;
    }
    
    
    /**
     * Builds the black-level colour slider once, with a range of 0..32. Two listeners are
     * registered. This panel is registered through onColorChange, which also notifies code 23. The
     * anonymous listener applies each channel on its own.
     */
    protected ColorLinkedSpinnerSlider getBlackLevelSlider() {
        // Create black level slider
        if (blackLevelSlider == null) {

            blackLevelSlider = new ColorLinkedSpinnerSlider();
            blackLevelSlider.setBorder(new TitledBorder(Translator.tr_nc("Black level adjustment")));
            blackLevelSlider.setMinMax(0, 32);
            blackLevelSlider.addListener(this);

            // Add listener for when the individual color values change
            blackLevelSlider.addListener(new ColorIndividualChangeListener() {

                public void onRedChange(int red) {

                    try {
                        // Each channel is applied on its own, so a failure on red leaves green and
                        // blue unaffected. Failures are logged at error level.
                        alignmentDao.applyScenergixBlackLevelRed(red);

                    } catch (ApplyException e) {
                        getLogger().error("Could not apply red value for Scenergix Black.", e);
                    }

                }

                public void onGreenChange(int green) {

                    try {
                        alignmentDao.applyScenergixBlackLevelGreen(green);

                    } catch (ApplyException e) {
                        getLogger().error("Could not apply green value for Scenergix Black.", e);
                    }

                }

                public void onBlueChange(int blue) {

                    try {
                        alignmentDao.applyScenergixBlackLevelBlue(blue);

                    } catch (ApplyException e) {
                        getLogger().error("Could not apply blue value for Scenergix Black.", e);
                    }

                }

            });

        }

        return blackLevelSlider;

    }


    /**
     * Both a value change and a reset notify listeners with code 21, after the white-level work is
     * done.
     */
    protected OrientationSpinnerPanel getWhiteLevelOrientationSpinnerPanel() {

        if (whiteLevelOrientationSpinnerPanel == null) {
            // Setup orientation spinner panel
            whiteLevelOrientationSpinnerPanel = new OrientationSpinnerPanel(dimension, true);
            whiteLevelOrientationSpinnerPanel.setBorder(new TitledBorder(Translator
                    .tr_nc("White Level Adjustment")));

            whiteLevelOrientationSpinnerPanel.addListener(new SpinnerChangeListener() {

                public void onSpinnerChange(int top, int bottom, int left, int right) {
                    doScenergixWhiteLevelChanged(top, bottom, left, right);
                    notifyWarpingChangeListener(21);
                }

                public void onSpinnerReset() {
                    // A white-level reset clears the black-level colour slider, not the
                    // white-level sides; see doScenergixWhiteLevelReset.
                    doScenergixWhiteLevelReset();
                    notifyWarpingChangeListener(21);
                }
            });
        }

        return whiteLevelOrientationSpinnerPanel;
    }

    /**
     * Allows only 0 or values of at least 200, snapping anything from 1 to 199. Exactly 199, one
     * below 200, drops to 0, while 1 through 198 jump to 200. For example, 150 becomes 200 and 199
     * becomes 0. Values of 0, 200 and above, and negatives pass through unchanged. Each correction
     * is logged at debug level.
     */
    private int checkWhiteLevelValue(int valueToCheck) {
        // check value
        int checkedValue = valueToCheck;

        if (valueToCheck == 2) {
            checkedValue = 200;
        } else if (valueToCheck == 199) {
            checkedValue = 0;
        } else if (valueToCheck > 0 && valueToCheck < 200) {
            checkedValue = 200;
        }

        if (checkedValue != valueToCheck) {
            getLogger().debug("Scenergix value '" + valueToCheck + "' is corrected to '" + checkedValue + "'");
        }
        return checkedValue;
    }

    /**
     * Set new values when the white level orientation spinner has been changed
     * 
     * @param top
     * @param bottom
     * @param left
     * @param right
     */
    protected void doScenergixWhiteLevelChanged(int top, int bottom, int left, int right) {

       // Snapping happens before capping, so a side maximum below 200 can still lower a snapped
       // 200.
       top = checkWhiteLevelValue(top);
       bottom = checkWhiteLevelValue(bottom);
       left = checkWhiteLevelValue(left);
       right = checkWhiteLevelValue(right);
       
        // Make sure the max values are not exceeded
        top = Math.min(top, topMaximum);
        bottom = Math.min(bottom, bottomMaximum);
        left = Math.min(left, leftMaximum);
        right = Math.min(right, rightMaximum);

        // Set new values on orientation spinner
        getWhiteLevelOrientationSpinnerPanel().setValues(top, bottom, left, right);

        // Set new values on graphical representation
        getScenergixPanel().setScenergixWhiteValues(top, bottom, left, right);

        // Apply values
        try {
            // Each side has its own try, so one failed apply does not stop the others. Failures
            // are logged only at debug level.
            alignmentDao.applyScenergixTop(top);
        } catch (ApplyException e) {
            getLogger().debug("Failed to apply scenergix top");
        }
        try {
            alignmentDao.applyScenergixBottom(bottom);
        } catch (ApplyException e) {
            getLogger().debug("Failed to apply scenergix bottom");
        }
        try {
            alignmentDao.applyScenergixLeft(left);
        } catch (ApplyException e) {
            getLogger().debug("Failed to apply scenergix left");
        }
        try {
            alignmentDao.applyScenergixRight(right);
        } catch (ApplyException e) {
            getLogger().debug("Failed to apply scenergix right");
        }

    }
    
    /**
     * Sets the black-level colour slider to 0,0,0. It then runs onColorChange(0,0,0), which
     * applies through the superclass and notifies code 23; the caller then sends 21.
     */
    private void doScenergixWhiteLevelReset() {
    	// reset black level to default values
    	getBlackLevelSlider().setValues(0, 0, 0);
		// reset individual colors
		onColorChange(0, 0, 0);
    }
    
    /**
     * Created once with the inherited dimension. Public, so outside code can enable it or read it.
     */
    public OrientationSpinnerPanel getBlackLevelOrientationSpinnerPanel(){
    	if (blackLevelOrientationSpinnerPanel == null) {
            // Setup orientation spinner panel
            blackLevelOrientationSpinnerPanel = new OrientationSpinnerPanel(dimension, true);
            blackLevelOrientationSpinnerPanel.setBorder(new TitledBorder(Translator
                    .tr_nc("Black Level Adjustment")));

            blackLevelOrientationSpinnerPanel.addListener(new SpinnerChangeListener() {

                public void onSpinnerChange(int top, int bottom, int left, int right) {
                    doScenergixBlackLevelChanged(top, bottom, left, right);
                    notifyWarpingChangeListener(22);
                }

                // A reset here changes no values; it only notifies listeners with code 22.
                public void onSpinnerReset() {
                	notifyWarpingChangeListener(22);
                }
            });
        }

        return blackLevelOrientationSpinnerPanel;
    }
    
    /**
     * Snaps top and bottom black-level values to multiples of 8 within 0..32. A value one below a
     * multiple (7, 15, 23 or 31) steps down to the previous multiple, and other in-between values
     * round up. For example, 31 becomes 24, 30 becomes 32 and 9 becomes 16. Anything above 32
     * becomes 32. The values 0, 8, 16, 24 and 32 and negatives stay as they are.
     */
    private int checkBlackLevelTopOrBottomValue(int valueToCheck) {
        // check value
        int checkedValue = valueToCheck;
        if(valueToCheck == 31){
        	checkedValue = 24;
        }
        else if(valueToCheck== 23){
        	checkedValue =16;
        }
        else if(valueToCheck == 15){
        	checkedValue = 8;
        }
        else if(valueToCheck == 7){
        	checkedValue = 0;
        }
        else if(valueToCheck > 24){
        	checkedValue = 32;
        }
        else if(valueToCheck > 16){
        	checkedValue = 24;
        }
        else if(valueToCheck > 8){
        	checkedValue = 16;
        }
        else if(valueToCheck > 0){
        	checkedValue = 8;
        }

        if (checkedValue != valueToCheck) {
            getLogger().debug("Scenergix Black value '" + valueToCheck + "' is corrected to '" + checkedValue + "'");
        }
        return checkedValue;
    }
    
    /**
     * Same scheme as the top/bottom check, but with multiples of 4 within 0..32. A value one below
     * a multiple (3, 7 and so on up to 31) steps down, and other values round up. For example, 11
     * becomes 8, 13 becomes 16 and 29 becomes 32. Values above 32 become 32, and negatives are
     * unchanged.
     */
    private int checkBlackLevelLeftOrRightValue(int valueToCheck) {
        // check value
        int checkedValue = valueToCheck;
        if(valueToCheck == 31){
        	checkedValue = 28;
        }
        else if(valueToCheck== 27){
        	checkedValue =24;
        }
        else if(valueToCheck == 23){
        	checkedValue = 20;
        }
        else if(valueToCheck == 19){
        	checkedValue = 16;
        }
        else if(valueToCheck == 15){
        	checkedValue = 12;
        }
        else if(valueToCheck == 11){
        	checkedValue = 8;
        }
        else if(valueToCheck == 7){
        	checkedValue = 4;
        }
        else if(valueToCheck == 3){
        	checkedValue = 0;
        }
        else if(valueToCheck > 28){
        	checkedValue = 32;
        }
        else if(valueToCheck > 24){
        	checkedValue = 28;
        }
        else if(valueToCheck > 20){
        	checkedValue = 24;
        }
        else if(valueToCheck > 16){
        	checkedValue = 20;
        }
        else if(valueToCheck > 12){
        	checkedValue = 16;
        }
        else if(valueToCheck > 8){
        	checkedValue = 12;
        }
        else if(valueToCheck > 4){
        	checkedValue = 8;
        }
        else if(valueToCheck > 0){
        	checkedValue = 4;
        }

        if (checkedValue != valueToCheck) {
            getLogger().debug("Scenergix Black value '" + valueToCheck + "' is corrected to '" + checkedValue + "'");
        }
        return checkedValue;
    }

    /**
     * Set new values when the black level adjustment orientation spinner has been changed
     * 
     * @param top
     * @param bottom
     * @param left
     * @param right
     */
    private void doScenergixBlackLevelChanged(int top, int bottom, int left, int right) {

    	// Top and bottom use the 8-step grid, and left and right use the 4-step grid.
    	top = checkBlackLevelTopOrBottomValue(top);
    	bottom = checkBlackLevelTopOrBottomValue(bottom);
    	left = checkBlackLevelLeftOrRightValue(left);
    	right = checkBlackLevelLeftOrRightValue(right);
       
        int newTop = top;
        int newBottom = bottom;
        int newLeft = left;
        int newRight = right;
        
        // Make sure the max values are not exceeded
        newTop = Math.min(top, topMaximum);
        newBottom = Math.min(bottom, bottomMaximum);
        newLeft = Math.min(left, leftMaximum);
        newRight = Math.min(right, rightMaximum);

        // Set new values on orientation spinner
        getBlackLevelOrientationSpinnerPanel().setValues(newTop, newBottom, newLeft, newRight);

        // Set new values on graphical representation
        getScenergixPanel().setScenergixBlackValues(top, bottom, left, right);

        // Apply values
        try {
            ((RLMWAlignmentDataObject) alignmentDao).applyScenergixBlackLevelTop(newTop);
        } catch (ApplyException e) {
            getLogger().debug("Failed to apply scenergix black level top");
        }
        try {
            ((RLMWAlignmentDataObject) alignmentDao).applyScenergixBlackLevelBottom(newBottom);
        } catch (ApplyException e) {
            getLogger().debug("Failed to apply scenergix black level bottom");
        }
        try {
            ((RLMWAlignmentDataObject) alignmentDao).applyScenergixBlackLevelLeft(newLeft);
        } catch (ApplyException e) {
            getLogger().debug("Failed to apply scenergix black level left");
        }
        try {
            ((RLMWAlignmentDataObject) alignmentDao).applyScenergixBlackLevelRight(newRight);
        } catch (ApplyException e) {
            getLogger().debug("Failed to apply scenergix black level right");
        }
        
        // Read back after applying. The spinner's reset is enabled only while the data object
        // reports some black-level side above zero.
        getBlackLevelOrientationSpinnerPanel().setEnabledReset(usesBlackLevelValues());

    }
    
    
    @Override
    public void onColorChange(int red, int green, int blue) {
    	// The superclass handles the colour values first, then listeners get code 23.
    	super.onColorChange(red, green, blue);
    	notifyWarpingChangeListener(23);
    }

    /**
     * Refresh the user interface with data from the alignment data object.
     */
    @Override
    public void refreshUI() {

        // The inherited refresh runs first. This class then adds the checkbox and black-level
        // values, with the inherited refreshingUI flag set around the updates.
        super.refreshUI();

        refreshingUI = true;

        // Update the enabled input
        int status = alignmentDao.getScenergixStatus();

        // Only 0 and 1 statuses should be interpreted as different statuses
        if (status == 1) {
            // Any status other than 1, including errors or unknown values, leaves the box
            // unchecked.
            getEnabledInput().setSelected(true);
        } else {
            getEnabledInput().setSelected(false);
        }
        
        // Status ajustment lines
        int adjustmentLineStatus = ((RLMWAlignmentDataObject) alignmentDao).getScenergixAdjustmentLines();
        
        // As with status, only 1 checks the alignment-lines box.
        if (adjustmentLineStatus == 1){
        	enableAlignmentLinesInput.setSelected(true);
        } else {
        	enableAlignmentLinesInput.setSelected(false);
        }
         
        
        // Update black level orientation spinner

        int top = ((RLMWAlignmentDataObject) alignmentDao).getScenergixBlackLevelTop();
        int bottom = ((RLMWAlignmentDataObject) alignmentDao).getScenergixBlackLevelBottom();
        int left = ((RLMWAlignmentDataObject) alignmentDao).getScenergixBlackLevelLeft();
        int right = ((RLMWAlignmentDataObject) alignmentDao).getScenergixBlackLevelRight();


        // The black-level values come straight from the data object, without the snapping applied
        // to user edits.
        getBlackLevelOrientationSpinnerPanel().setValues(top, bottom, left, right);
        
        getScenergixPanel().setScenergixBlackValues(top, bottom, left, right);

        // Unlock refreshing ui
        refreshingUI = false;

    }

    /**
     * Refresh data from hardware.
     */
    @Override
    public void refreshFromHardware() {

        super.refreshFromHardware();

    }

    @Override
    public void setMinAndMaxValuesForSliders(int minimumValue, int maximumValue){

     // The superclass range is set first, then the same minimum and maximum go to every
     // black-level spinner.
     super.setMinAndMaxValuesForSliders(minimumValue, maximumValue);
     
     getBlackLevelOrientationSpinnerPanel().setMinimumValuesForSliders(minimumValue);
     getBlackLevelOrientationSpinnerPanel().setMaximumValuesForSliders(maximumValue);
    	
    }
    
    @Override
    public void setMinAndMaxValuesForSlider(int spinner, int minimumValue, int maximumValue){

     super.setMinAndMaxValuesForSlider(spinner, minimumValue, maximumValue);
     
        // Applies the single-spinner range to the same spinner index on the black-level panel.
        getBlackLevelOrientationSpinnerPanel().setMinMaxValues(spinner, minimumValue,
                maximumValue);
    	
    }
    
    /**
     * Method is called when an action event is performed. Performed actions are:
     * <ul>
     * <li>Scenergix enable input changed</li>
     * <li>Scenergix alignment lines input changed</li>
     * </ul>
     * 
     * @param arg0
     *            Source of the event.
     */
    public void actionPerformed(ActionEvent arg0) {

        // The enable checkbox maps to status 1 or 0. onEnableInputChanged runs even when applying
        // the status fails, so the UI follows the checkbox rather than the device.
        if (arg0.getSource() == getEnabledInput()) {
            // Scenergix enabled input changed
            int status = 0;
            if (getEnabledInput().isSelected()) {
                status = 1;
            }
            
            // try to apply new value
            try {
                alignmentDao.applyScenergixStatus(status);
            } catch (Exception e) {
                getLogger().debug("Failed to apply Scenergix status");
            }

            onEnableInputChanged();

        } 
        else if (arg0.getSource() == enableAlignmentLinesInput){
        	// The alignment-lines checkbox maps to 1 or 0. A failed apply is only logged, and the
        	// checkbox keeps its new state.
        	int adjustmentValue = 0;
        	if(enableAlignmentLinesInput.isSelected()){
        		adjustmentValue = 1;
        	}
        	
            try {
                ((RLMWAlignmentDataObject) alignmentDao).applyScenergixAdjustmentLines(adjustmentValue);
            } catch (Exception e) {
                getLogger().debug("Failed to apply status for Scenergix Adjustment Lines");
            }
        }
        
      
    }

    @Override
    protected void onEnableInputChanged() {
        super.onEnableInputChanged();
        
        // Enabling turns the black spinner and the reset button back on while this panel is
        // enabled, and notifies listeners. Disabling greys them out.
        if (getEnabledInput().isSelected()){
        	// Passing isEnabled() means a disabled panel keeps these controls off even while the
        	// box is checked.
        	getBlackLevelOrientationSpinnerPanel().setEnabled(isEnabled());
        	getResetAllButton().setEnabled(isEnabled());
        	notifyWarpingChangeListener(21);
        }
        else{

                       
            getBlackLevelOrientationSpinnerPanel().setEnabled(false);
            getResetAllButton().setEnabled(false);
        	
        }
        
    }
    
   @Override
    public void setEnabled(boolean enabled){

	   // Pushes the flag to the reset button and the black-level spinner, then re-runs the
	   // checkbox logic when enabling. An unchecked enable box can therefore grey them out again,
	   // while disabling leaves both off.
	   super.setEnabled(enabled);
	   
  	
    	getResetAllButton().setEnabled(enabled);
    	getBlackLevelOrientationSpinnerPanel().setEnabled(enabled);
    	
    	if (enabled){
    		onEnableInputChanged();
    	}
       
    
    }
    
 @Override
     public void cleanUp() {

     // Inherited cleanup runs first, then the black-level spinner panel owned by this subclass is
     // cleaned up.
     super.cleanUp();
     
     getBlackLevelOrientationSpinnerPanel().cleanUp();
     getBlackLevelOrientationSpinnerPanel().cleanUp();
   
    }

 /**
  * The message is shown only while the spinner is disabled and cleared when it is enabled. This
  * needs initUI to have created the label.
  */
 public void setBlackLevelOrientationSpinnerEnabled(boolean isEnabled, String text){
	 getBlackLevelOrientationSpinnerPanel().setEnabled(isEnabled);
	 
	 if(isEnabled){
	     blackLevelMsgOutput.setText("");
	 }
	 else{
		 blackLevelMsgOutput.setText(text);
	 }
	
 }

/**
 * Reads the data object, not the spinner. True when either the top or bottom white-level value is
 * above zero.
 */
public boolean usesWhiteLevelTopBottomValues() {
	   // check values
	    int top = alignmentDao.getScenergixTop();
	    int bottom = alignmentDao.getScenergixBottom();
	    
	    return (top > 0 || bottom > 0);
}

/**
 * True when either the left or right white-level value stored in the data object is above zero.
 */
public boolean usesWhiteLevelLeftRightValues() {
	   // check values
	    int left = alignmentDao.getScenergixLeft();
	    int right = alignmentDao.getScenergixRight();
	    
	    return (left > 0 || right > 0);
}

public boolean usesWhiteLevelCornerBlend() {
	// True only when both a top/bottom side and a left/right side are in use, which means both
	// ranges overlap at a corner.
	return (usesWhiteLevelTopBottomValues() && usesWhiteLevelLeftRightValues());
}

/**
 * True when any of the four stored black-level sides is above zero. doScenergixBlackLevelChanged
 * uses it to enable the spinner's reset.
 */
public boolean usesBlackLevelValues(){
	 // check values
    int top = ((RLMWAlignmentDataObject) alignmentDao).getScenergixBlackLevelTop();
    int bottom = ((RLMWAlignmentDataObject) alignmentDao).getScenergixBlackLevelBottom();
    int left = ((RLMWAlignmentDataObject) alignmentDao).getScenergixBlackLevelLeft();
    int right = ((RLMWAlignmentDataObject) alignmentDao).getScenergixBlackLevelRight();
    
    return (top > 0 || bottom > 0 || left > 0 || right > 0);
}

}
