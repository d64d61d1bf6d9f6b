/*
 * Shows an on-screen projector remote with Menu, OK and four arrow buttons, each of which turns
 * its id into a four-letter command and sends it to the projector held in projectorDAO. The arrow
 * buttons repeat while held and share one flag, so releasing after an auto-repeat does not send an
 * extra key. refreshFromHardware queries the standby state, and refreshUI reads it to enable or
 * disable all buttons through setUIPowered. The buttons are created in getArrowPanel during
 * initUI, so they exist before setUIPowered touches them.
 */
package com.ralletor.plugin.projector.fseries.projectionconfig.ui.tabs.remote;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.fseries.dao.FSeriesProjectorDataObject;
import com.ralletor.plugin.projector.fseries.readwriter.FSeriesReadWriter;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.PressButton;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Setup Remote Tab containing a Remote-Control.
 */
public class FSeriesRemoteCategoryChooser extends AbstractDeviceCategoryChooserComponent{
				
    /**
     * Button ids that doPressed maps to commands; each must stay distinct, or two buttons would
     * send the same command.
     */
    private static int PRESSED_UP = 0;
    private static int PRESSED_DOWN = 1;
    private static int PRESSED_LEFT = 2;
    private static int PRESSED_RIGHT = 3;
    private static int PRESSED_ENTER = 4;
    private static int PRESSED_MENU = 5;
    /**
     * Label colours for the text buttons; hover and pressed colours apply only while the device is
     * connected and out of standby, otherwise gray is used.
     */
    private final Color COLOR_RELAXED = Color.WHITE;
	private final Color COLOR_HOVER = Color.BLACK;
	private final Color COLOR_PRESSED = Color.CYAN;
	private final Color COLOR_DISABLED = Color.GRAY;
		
    private JButton buttonMenu;
    private JButton buttonEnter;
    private JButton buttonUp;
    private JButton buttonDown;
    private JButton buttonLeft;
    private JButton buttonRight;
    
    private JPanel arrowPanel;
    
    private FSeriesProjectorDataObject projectorDAO = null;
	/**
	 * Shared by all four arrow buttons: set by an auto-repeat event and cleared by the next plain
	 * action event.
	 */
	private boolean isAutoRepeaterOn;
    
    /**
     * Stores the DAO before initUI so later colour and refresh lookups see it; the buttons start
     * disabled.
     */
    public FSeriesRemoteCategoryChooser(FSeriesProjectorDataObject projectorDAO) {
    	super("Remote");
        this.projectorDAO = projectorDAO;
        initUI();
    }

    private void initUI() {
        this.setLayout(new GridBagLayout());
        // The panel sits in one cell anchored top-left, 50 px from the top and 100 px from the
        // left.
        this.add(getArrowPanel(), new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(50, 100, 0, 0), 0, 0));
        // Starts disabled until refreshUI finds the device out of standby; the buttons already
        // exist because getArrowPanel ran on the line above.
        this.setUIPowered(false);
    }

    /**
     * Builds the panel and all six buttons once; later calls return the same panel without
     * creating new buttons.
     */
    private JPanel getArrowPanel() {
        if (arrowPanel == null) {
            arrowPanel = new JPanel();
            arrowPanel.setLayout(new GridBagLayout());
            arrowPanel.setOpaque(false);
            buttonMenu = createTextButton("Menu",PRESSED_MENU);
            buttonEnter = createTextButton("OK",PRESSED_ENTER);
            buttonUp = createRepeaterButton("Up",PRESSED_UP);
            buttonDown = createRepeaterButton("Down",PRESSED_DOWN);
            buttonLeft= createRepeaterButton("Left",PRESSED_LEFT);
            buttonRight = createRepeaterButton("Right",PRESSED_RIGHT);
            
            // Keyboard mnemonics: M for Menu, O for OK, and W/A/S/D for the arrows.
            buttonMenu.setMnemonic('M');
            buttonEnter.setMnemonic('O');
            buttonUp.setMnemonic('W');
            buttonDown.setMnemonic('S');
            buttonLeft.setMnemonic('A');
            buttonRight.setMnemonic('D');
            
            // Each arrow gets three 45x40 icons: normal, rollover and pressed.
            int w = 45;
            int h = 40;
            buttonUp.setIcon(ImageLoader.getImageIcon("/images/remote/arrow_up1.png", w, h));
            buttonUp.setRolloverIcon(ImageLoader.getImageIcon("/images/remote/arrow_up2.png", w, h));
            buttonUp.setPressedIcon(ImageLoader.getImageIcon("/images/remote/arrow_up3.png", w, h));
            
            buttonDown.setIcon(ImageLoader.getImageIcon("/images/remote/arrow_down1.png", w, h));
            buttonDown.setRolloverIcon(ImageLoader.getImageIcon("/images/remote/arrow_down2.png", w, h));
            buttonDown.setPressedIcon(ImageLoader.getImageIcon("/images/remote/arrow_down3.png", w, h));
            
            buttonLeft.setIcon(ImageLoader.getImageIcon("/images/remote/arrow_left1.png", w, h));
            buttonLeft.setRolloverIcon(ImageLoader.getImageIcon("/images/remote/arrow_left2.png", w, h));
            buttonLeft.setPressedIcon(ImageLoader.getImageIcon("/images/remote/arrow_left3.png", w, h));
            
            buttonRight.setIcon(ImageLoader.getImageIcon("/images/remote/arrow_right1.png", w, h));
            buttonRight.setRolloverIcon(ImageLoader.getImageIcon("/images/remote/arrow_right2.png", w, h));
            buttonRight.setPressedIcon(ImageLoader.getImageIcon("/images/remote/arrow_right3.png", w, h));
            
            // Row is incremented before use, so Up is at row 1, column 2; Left, OK and Right share
            // row 2 in columns 1 to 3; Down is row 3 and Menu row 4.
            int row = 0;
            arrowPanel.add(buttonUp, new GridBagConstraints(2, ++row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));
            arrowPanel.add(buttonLeft, new GridBagConstraints(1, ++row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            arrowPanel.add(buttonEnter, new GridBagConstraints(2, row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            arrowPanel.add(buttonRight, new GridBagConstraints(3, row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            arrowPanel.add(buttonDown, new GridBagConstraints(2, ++row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
            arrowPanel.add(buttonMenu, new GridBagConstraints(2, ++row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 0, 0, 0), 0, 0));
            
        }
        return arrowPanel;
    }

    /**
     * Uses a default font size of 12.
     */
    private JButton createTextButton(String text, int id) {
        return createTextButton(text, id, 12);
    }
    
    private JButton createTextButton(String text, int id, int fontSize) {
    	// createButton sets 35x35 placeholder icons, which the bullet icons below replace; the
    	// preferred size is 65x50.
    	JButton tmp = createButton(text, id, 65, 50);
    	tmp.setFont(new Font("arial", Font.BOLD, fontSize));
    	// Centres the label over the icon so the text reads on top of the bullet image.
    	tmp.setText(text);
    	tmp.setHorizontalTextPosition(SwingConstants.CENTER);
    	
    	int w = 55;
    	int h = 45;
    	tmp.setIcon(ImageLoader.getImageIcon("/images/remote/bullet_square_grey2.png", w, h));
    	tmp.setRolloverIcon(ImageLoader.getImageIcon("/images/remote/bullet_square_blue2.png", w, h));
    	// The pressed icon is 2 px smaller each way (53x43), so the button looks pushed in.
    	tmp.setPressedIcon(ImageLoader.getImageIcon("/images/remote/bullet_square_blue2_plain.png", w - 2, h - 2));
    	tmp.setForeground(Color.WHITE);
    	
    	// This listener only recolours the label; the command itself is sent by the action
    	// listener added in createButton.
    	tmp.addMouseListener(new MouseListener() {
			public void mouseReleased(MouseEvent e) {
				tmp.setForeground(COLOR_RELAXED); 
			}
			public void mousePressed(MouseEvent e) {
				tmp.setForeground(getPressedColor()); 
			}
			public void mouseExited(MouseEvent e) {
				tmp.setForeground(COLOR_RELAXED); 
			}
			public void mouseEntered(MouseEvent e) {
				tmp.setForeground(getHooverColor()); 
			}
			public void mouseClicked(MouseEvent e) {}
		});
    	
    	return tmp;
    }

	/**
	 * Returns cyan only when the connection is OK and the device is not in standby, otherwise
	 * gray; it does not change whether the button is enabled.
	 */
	private Color getPressedColor() {
		if (projectorDAO.isDeviceConnectionOK() && !projectorDAO.isDeviceInStandby()) {
			return COLOR_PRESSED;
		}
		return COLOR_DISABLED;
	}

	private Color getHooverColor() {
		if (projectorDAO.isDeviceConnectionOK() && !projectorDAO.isDeviceInStandby()) {
			return COLOR_HOVER;
		}
		return COLOR_DISABLED;
	}
    
    /**
     * Makes a borderless, transparent button whose action listener logs the press and sends the
     * captured id through doPressed.
     */
    private JButton createButton(final String text, final int id, int width, int height) {
        JButton tmpButton = new JButton();
        tmpButton.setIcon(ImageLoader.getImageIcon("/images/update/update_progress.gif", 35, 35));
        tmpButton.setPressedIcon(ImageLoader.getImageIcon("/images/update/update_progress.gif", 35, 35));
        tmpButton.setPreferredSize(new Dimension(width, height));
        tmpButton.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        tmpButton.setBorderPainted(false);
        tmpButton.setContentAreaFilled(false);
        tmpButton.setFocusPainted(false);

        tmpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                getLogger().debug("Pressed " + text);
                doPressed(id);
            }
        });
        return tmpButton;
    }
    
    private JButton createRepeaterButton(String text, final int id) {
        // Arrow buttons are PressButtons, which can fire repeated actions while held; they share
        // the same borderless, transparent look as the text buttons.
        final JButton tmp = new PressButton("", null, 100);
        tmp.setPreferredSize(new Dimension(50,40));
        tmp.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        tmp.setBorderPainted(false);
        tmp.setContentAreaFilled(false);
        tmp.setFocusPainted(false);

        tmp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                
                // Example: holding Up sends NVUP on each "autoRepeat action" event and sets the
                // flag; the final plain event sees the flag, sends nothing and clears it. A quick
                // click produces only a plain event with the flag clear, so it sends NVUP once.
                if (event.getActionCommand().equals("autoRepeat action")) {
                    isAutoRepeaterOn = true;
                    /* Send key pressed action here. */
                    doPressed(id);
                } else {
                    if (!isAutoRepeaterOn) {
                        /* Send key pressed action here. */
                        doPressed(id);
                    }
                    isAutoRepeaterOn = false;
                }
            }
        });
        return tmp;
    }

    /**
     * Maps the id to its command before any I/O, so an unknown id throws IllegalStateException
     * without contacting the device.
     */
    private void doPressed(int id) {
        final String command;
        if (id == PRESSED_MENU) {
            command = "MENU";
        }
        else if (id == PRESSED_ENTER) {
        	command = "NVOK";
        }
        else if (id == PRESSED_UP) {
        	command = "NVUP";
        }
        else if (id == PRESSED_DOWN) {
        	command = "NVDW";
        }
        else if (id == PRESSED_LEFT) {
        	command = "NVLF";
        }
        else if (id == PRESSED_RIGHT) {
        	command = "NVRH";
        }
        else {
        	throw new IllegalStateException("Action with Id '" + id + "' is not supported");
        }
        // Creates a new read-writer for every press; a ConnectionException is logged and
        // swallowed, so the press is lost without a retry or user feedback.
        try {
            FSeriesReadWriter remoteReadWriter = new FSeriesReadWriter();
            remoteReadWriter.sendRemoteKey(projectorDAO, command);
        } catch (ConnectionException e) {
            getLogger().error("Could not send remote command '" + command + "'.");
        }
    }

	/**
	 * Enabling is driven only by setUIPowered from refreshUI, so this callback does nothing.
	 */
	@Override public void adaptUIEnabled(boolean powered, boolean multiSelecton) {}

	/** 
	 * The UI of this tab does not support selecting multiple projectors.
	 */
	@Override public boolean isMultiSelectModePossible() {return false;}

	/**
	 * Devices that are not F-series are ignored, and the current DAO stays in place.
	 */
	@Override public void setDevice(final AbstractDeviceDataObject device) {
		if (device instanceof FSeriesProjectorDataObject) {
			projectorDAO = ((FSeriesProjectorDataObject) device);
		}
	}

	/** not used */
	@Override public void setUIEnabled(boolean enabled) {}

	/**
	 * Sets the lazy dimension, then queues a lazy-loading task for this panel and DAO on the Swing
	 * event thread.
	 */
	@Override public void onSelected() {
		setLazyDimension();
        RefreshablePanel_LazyLoadingThread lazyLoad = new RefreshablePanel_LazyLoadingThread(this, projectorDAO, false);
        SwingUtilities.invokeLater(lazyLoad);
	}
	@Override public void onUnselected() {}
	
	@Override public void refreshUI() {
		// Buttons are enabled exactly when the device is not in standby; the connection state is
		// not checked here, only in the colour helpers.
		this.setUIPowered(!this.projectorDAO.isDeviceInStandby());
	}

	/**
	 * Queries standby only when the connection is OK; a failed query is logged at debug level and
	 * not rethrown.
	 */
	@Override public void refreshFromHardware() {
		if (projectorDAO.isDeviceConnectionOK()){
			try {
				this.projectorDAO.checkDeviceInStandby();
			} catch (ConnectionException e) {
				getLogger().debug("Could not get standby status");
			}
		}
	}
	
    /**
     * Gives all six buttons the same enabled state; called from initUI and refreshUI, so the
     * buttons must already exist.
     */
    public void setUIPowered(boolean isPowered) {
        
            buttonMenu.setEnabled(isPowered);
            buttonEnter.setEnabled(isPowered);
            buttonUp.setEnabled(isPowered);
            buttonDown.setEnabled(isPowered);
            buttonLeft.setEnabled(isPowered);
            buttonRight.setEnabled(isPowered);
    }

	/**
	 * Nothing is held that needs releasing when the tab is cleaned up.
	 */
	@Override
	public void cleanUp() {		
	}
}
