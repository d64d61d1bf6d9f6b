/*
 * Extends the shared 2D keystone panel so that each corner move records whether that corner still
 * has a non-zero offset. When not refreshing, each move also notifies an optional
 * WarpingChangeListener with WARP_CORNER. setRefreshData raises a flag around the base refresh, so
 * corner changes reported during that refresh update the corner flags but send no notification.
 * Arrow moves shift the last selected corner by the step chosen in a combo box.
 */
package com.ralletor.plugin.projector.rlmw.projectionconfig.ui.tabs.warping;

import com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.warping.Warp2DKeystoneComponent;
import com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.warping.Warp2DKeystonePanel;
import com.ralletor.ptoolset.core.data.dao.WarpingDataObject;

import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.SwingConstants;

public class RLMWWarp2DKeystonePanel extends Warp2DKeystonePanel {
    /**
     * True only while setRefreshData is running, which stops changedPosition from notifying the
     * listener.
     */
    private boolean isRefreshing;
    /**
     * Optional; with no listener set, corner changes are only recorded locally.
     */
    private WarpingChangeListener warpingChangeListener;
    
    /**
     * Every corner starts as used, so hasActiveValues stays true until all four corners have
     * reported zero offsets.
     */
    private boolean topLeftUsed = true;
    private boolean topRightUsed = true;
    private boolean bottomLeftUsed = true;
    private boolean bottomRightUsed = true;
    
    public RLMWWarp2DKeystonePanel(WarpingDataObject warpingDAO) {
        super(warpingDAO, null);
    }

    public void setWarpingChangeListener(WarpingChangeListener warpingChangeListener) {
        this.warpingChangeListener = warpingChangeListener;
    }
    
    private void notifyWarpingChangeListener() {
        if (warpingChangeListener != null) {
            warpingChangeListener.changedWarping(WarpingChangeListener.WARP_CORNER);
        }
    }

    @Override
    public void setRefreshData() {
        // The flag is set before and cleared after the base refresh, so only position changes that
        // arrive during that call skip notification.
        this.isRefreshing = true;
        super.setRefreshData();
        this.isRefreshing = false;
    }
    
    /**
     * Marks the moved corner as used unless both of its offsets are zero and
     * notifies the warping change listener when not refreshing.
     */
    @Override
    public void changedPosition(Warp2DKeystoneComponent.PanelType type, double valueX, double valueY) {
        // The base class handles the move first; the used flag and the notification follow.
        super.changedPosition(type, valueX, valueY);
        
        boolean isUsed = true; 
        
        // Uses exact comparison: (0.0, 3.0) marks the corner used, and only (0.0, 0.0) marks it
        // unused.
        if (valueX == 0 && valueY == 0) {
            isUsed = false;
        }
        
        // A type that is none of the four corners changes no flag, but it still triggers a
        // notification below.
        if (type == Warp2DKeystoneComponent.PanelType.TOP_LEFT) {
            this.topLeftUsed = isUsed;
        } else if (type == Warp2DKeystoneComponent.PanelType.TOP_RIGHT) {
            this.topRightUsed = isUsed;
        } else if (type == Warp2DKeystoneComponent.PanelType.BOTTOM_LEFT) {
            this.bottomLeftUsed = isUsed;
        } else if (type == Warp2DKeystoneComponent.PanelType.BOTTOM_RIGHT) {
            this.bottomRightUsed = isUsed;
        }
        
        if (!isRefreshing) {
            notifyWarpingChangeListener();
        }
    }
    
    public boolean hasActiveValues() {
        // Returns true as soon as any one corner holds a non-zero offset.
        return (this.topLeftUsed || this.topRightUsed || this.bottomLeftUsed || this.bottomRightUsed);
    }
    
    protected JComboBox getIncrementInput() {
		// Built once; later calls return the same combo box with the step sizes 1, 2, 5, 10, 15,
		// 20, 30 and 50.
		if (incrementInput == null) {
		    incrementInput = new JComboBox();
		    
		    incrementInput.addItem(new Integer("1")); 
		    incrementInput.addItem(new Integer("2")); 
		    incrementInput.addItem(new Integer("5")); 
		    incrementInput.addItem(new Integer("10")); 
		    incrementInput.addItem(new Integer("15")); 
		    incrementInput.addItem(new Integer("20")); 
		      
		    incrementInput.addItem(new Integer("30")); 
		    incrementInput.addItem(new Integer("50"));
		    incrementInput.setPreferredSize(new Dimension(70,25));
		    incrementInput.setToolTipText("The increment value.");
		    
		}
		return incrementInput;
    }
    
    protected void doMove(int moveDirection) {
		// The selected Integer step becomes a double; for example, a step of 5 moves the corner by
		// 5.0.
		double incrementValue = ((Integer) getIncrementInput().getSelectedItem()).doubleValue();

        Warp2DKeystoneComponent tmpComponent = getLastSelectedComponent();
        // With no corner selected there is nothing to move.
        if (tmpComponent == null) {
            return;
        }
        
        // West and north subtract the step, east and south add it; for example, X of 100 with step
        // 10 moving WEST becomes 90. Any other direction value does nothing.
        if (moveDirection == SwingConstants.WEST) {
	        double tmpX = tmpComponent.getXAbsolute();
	        tmpComponent.setXAbsolute(tmpX - incrementValue);
        } else if (moveDirection == SwingConstants.EAST) {
	        double tmpX = tmpComponent.getXAbsolute();
	        tmpComponent.setXAbsolute(tmpX + incrementValue);
        } else if (moveDirection == SwingConstants.NORTH) {
	        double tmpY = tmpComponent.getYAbsolute();
	        tmpComponent.setYAbsolute(tmpY - incrementValue);
        } else if (moveDirection == SwingConstants.SOUTH) {
	        double tmpY = tmpComponent.getYAbsolute();
	        tmpComponent.setYAbsolute(tmpY + incrementValue);
        }
    }
}
