package com.ralletor.plugin.projector.kangaroo.projectionconfig.ui.tabs.alignment;

import com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.warping.Warp2DKeystoneComponent;
import com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.warping.Warp2DKeystoneComponent.PanelType;
import com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.warping.Warp2DKeystonePanel;
import com.ralletor.ptoolset.core.data.dao.WarpingDataObject;

import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.SwingConstants;

/**
 * GUI to handle the 2D keystone
 *
 */
@SuppressWarnings({"serial", "unchecked"})
public class KangarooWarp2DKeystonePanel extends Warp2DKeystonePanel {
    
    /**
     * Flag to indicate, we are in the refresh mode
     */
    private boolean isRefreshing;
    
    /**
     * Listener for the change of the warping values
     */
    private WarpingChangeListener warpingChangeListener;
    
    /**
     * Flags indicating which of the values we are using 
     */
    private boolean topLeftUsed = true;
    private boolean topRightUsed = true;
    private boolean bottomLeftUsed = true;
    private boolean bottomRightUsed = true;
    

    /**
     * Constructor 
     * @param warpingDAO DAO to warping data 
     */
    public KangarooWarp2DKeystonePanel(WarpingDataObject warpingDAO) {
        super(warpingDAO, null, 990, 990);
        
        // we remove the border
        setBorder(null);
    }

    /**
     * Setter of the listener
     */
    public void setWarpingChangeListener(WarpingChangeListener warpingChangeListener) {
    	this.warpingChangeListener = warpingChangeListener;
    }
    
    /**
     * Whenever a change occurs is informed about this 
     */
    private void notifyWarpingChangeListener() {
    	if (warpingChangeListener != null) {
    		warpingChangeListener.changedWarping(WarpingChangeListener.WARP_CORNER);
    	}
    }
    
    // The flag brackets the super call so that changedPosition callbacks fired during the refresh
    // see isRefreshing as true.
    public void setRefreshData() {
        // switch refresh flag on
        isRefreshing = true;
    	super.setRefreshData();
        // swich refresh flag off
        isRefreshing = false;
    }
    
    /**
     * Whenever a change occurs is informed about this 
     */
    public void changedPosition(PanelType panelType, double xAbsolute, double yAbsolute) {
        super.changedPosition(panelType, xAbsolute, yAbsolute);
        
        boolean isUsed = true;

        // A corner counts as unused only when both coordinates are exactly 0; any nonzero offset
        // on either axis marks it used.
        if (xAbsolute == 0 && yAbsolute == 0) {
            isUsed = false;
        }
        
        // for all values we have a flag if they are used
        if (panelType == PanelType.TOP_LEFT) {
            topLeftUsed = isUsed;
        } else if (panelType == PanelType.TOP_RIGHT) {
            topRightUsed = isUsed;
        } else if (panelType == PanelType.BOTTOM_LEFT) {
            bottomLeftUsed = isUsed;
        }  else if (panelType == PanelType.BOTTOM_RIGHT) {
                bottomRightUsed = isUsed;
        }
        
        // Changes made while setRefreshData runs come from loading stored data, not the user, so
        // the listener is not told about them.
        if (!isRefreshing) {
            notifyWarpingChangeListener();
        }
    }

    /**
     * Gives us an information about being any value different than 0
     * @return <code>true</code>, if any of the values is different from 0, <code>false</code> if all values are 0
     */
    public boolean hasActiveValues() {
        // True if at least one corner was last set to a nonzero position; all four start as used
        // until changedPosition reports otherwise.
        return topLeftUsed || topRightUsed || bottomLeftUsed || bottomRightUsed;
    }

    /**
     * Access the increment input.
     * Overwritten to allow own value list for the increment combobox on the warp2d keystone panel
     * @return The increment combobox
     */
    protected JComboBox getIncrementInput() {
        // Built lazily once; later calls return the same combo box, so the item list is fixed at
        // first access.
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

            incrementInput.setPreferredSize(new Dimension(70, 25));
            incrementInput.setToolTipText("The increment value.");
        }

        return incrementInput;
    }

	/**
	 * Move the currently selected corner of the current keystone panel by a certain amount.<br>
	 * The amount is taken from the increment combo box.
	 * @param moveDirection direction as a {@link SwingConstants} compass value
	 */
	protected void doMove(int moveDirection) {
    	// Items are Integers, so the cast holds; the selected step, e.g. 5, moves the corner by
    	// 5.0 units.
    	double incrementValue = ((Integer)getIncrementInput().getSelectedItem()).doubleValue();			

		// Only the x or y coordinate of the last selected corner changes; directions other than
		// the four compass values do nothing.
		Warp2DKeystoneComponent tmpComponent = getLastSelectedComponent();
		if (tmpComponent == null) {
			return;
		}
		
		if (moveDirection == SwingConstants.WEST) {
			double tmpX = tmpComponent.getXAbsolute();
			tmpComponent.setXAbsolute(tmpX - incrementValue);
		}
		else if (moveDirection == SwingConstants.EAST) {
			double tmpX = tmpComponent.getXAbsolute();
			tmpComponent.setXAbsolute(tmpX + incrementValue);
		}
		else if (moveDirection == SwingConstants.NORTH) {
			double tmpY = tmpComponent.getYAbsolute();
			tmpComponent.setYAbsolute(tmpY - incrementValue);
		}
		else if (moveDirection == SwingConstants.SOUTH) {
			double tmpY = tmpComponent.getYAbsolute();
			tmpComponent.setYAbsolute(tmpY + incrementValue);
		}
	}
    
}
