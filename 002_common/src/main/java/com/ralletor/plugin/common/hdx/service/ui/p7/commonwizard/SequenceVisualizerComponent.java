/*
 * Draws a row of device boxes, one per entry in the device list, and lets the user select a device
 * with the left mouse button or assign a group letter through a right-click popup. paintComponent
 * rebuilds the rectangles list in list order on every paint, and the mouse handlers hit-test
 * against that list. A rectangle's index is therefore also the device's index in devices and the
 * index passed to SequenceVisualizerListener. Selection lives in selectedDevice and selectedIndex,
 * while the device under a right click is held in tmpGroupDevice until a popup action writes its
 * in.group setting. Group letters are stored on the device objects themselves and read back on
 * each repaint to draw a colored badge.
 */
package com.ralletor.plugin.common.hdx.service.ui.p7.commonwizard;

import com.ralletor.afw.log.Logger;
import com.ralletor.ptoolset.core.data.dao.AbstractLCDProjectorDataObject;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

public class SequenceVisualizerComponent extends JComponent {

	private Logger logger = Logger.getInstanceFor(this);

	/**
	 * Setting key under which a device's group letter is stored; drawDevices reads it and the
	 * popup actions write it.
	 */
	public final static String SETTING_IN_GROUP = "in.group";
	private List<AbstractLCDProjectorDataObject> devices;
	/**
	 * Position of selectedDevice in devices, or -1 when nothing is selected.
	 */
	private int selectedIndex = -1;

	private AbstractLCDProjectorDataObject selectedDevice;
	/**
	 * Set on every right click to the device under the cursor, or to null, and the popup is shown
	 * only when it is non-null, so the single-device actions act on the device that opened the
	 * menu.
	 */
	private AbstractLCDProjectorDataObject tmpGroupDevice;

	// gradient
	private final Color gradientDark = new Color(0, 0, 0, 250);
	/**
	 * Both gradient ends are black and differ only in alpha, 250 versus 0, so the background fades
	 * from nearly opaque to fully transparent.
	 */
	private final Color gradientBright = new Color(0, 0, 0, 0);

	// Rectangle areas for all the display information
	private List<Rectangle> rectangles;

	// save the height and width of the screen
	protected int maxWidth;
	protected int maxHeight;

	/**
	 * Receives the device's list index whenever a selection succeeds.
	 */
	private SequenceVisualizerListener listener;
	
	/**
	 * Keeps the given list itself, so later changes to it show up on the next repaint; the popup
	 * menu is built once here and reused for every right click.
	 */
	public SequenceVisualizerComponent(SequenceVisualizerListener listener, List<AbstractLCDProjectorDataObject> devices) {
		this.listener = listener;		
		this.devices = devices;
		addMouseListeners();
		
		buildPopupMenu();
	}

	/**
	 * Selects by equals() rather than by position; if the device is not in the list, the previous
	 * selection stays and the listener is not called.
	 */
	public void setSelectedDevice(AbstractLCDProjectorDataObject device) {
		detectDevice(device);
		repaint();
	}

	public void setMaximumResolution(int width, int height) {
		this.maxWidth = width;
		this.maxHeight = height;
		repaint();
	}

	private void addMouseListeners() {
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				doMousePressed(e);
			}
		});
	}

	/**
	 * The left button selects a device, or clears the selection when the click misses every box;
	 * the right button opens the group popup only when the click lands on a device.
	 */
	private void doMousePressed(MouseEvent e) {
		if (e.getButton() == MouseEvent.BUTTON1) {

			this.detectDevice(e);
		} else if (e.getButton()==MouseEvent.BUTTON3){
			tmpGroupDevice = this.getDetectedDevice(e);
			if (tmpGroupDevice!=null){
				this.popup.show(this, e.getX(), e.getY());
			}
		}
	}

	/**
	 * Counts the index while walking devices until equals() matches, then records the index and
	 * device, notifies the listener and repaints. Example: for the list [a, b, c] and device c,
	 * counter reaches 2 and the listener receives 2.
	 */
	private void detectDevice(AbstractLCDProjectorDataObject device) {

		int counter = 0;
		for (AbstractLCDProjectorDataObject tmp : devices) {
			if (!tmp.equals(device)) {
				counter++;
				continue;
			} else {
				this.selectedIndex = counter;
				selectedDevice = device;
				listener.selectedDeviceInVisualizer(counter);
				repaint();
				break;
			}
		}
	}

	/**
	 * Clears the selection first, so a click that hits no rectangle leaves nothing selected, with
	 * no repaint and no listener call. Rectangles come from the last paint, so before the first
	 * paint no click can select anything.
	 */
	private void detectDevice(MouseEvent e) {
		this.selectedDevice = null;
		this.selectedIndex = -1;
		if (rectangles != null) {
			Point pointClicked = new Point(e.getX(), e.getY());

			int counter = 0;
			for (Rectangle tmp : rectangles) {
				if (tmp.contains(pointClicked)) {
					// The rectangle's index equals the device's index because drawDevices adds
					// exactly one rectangle per device, in list order.
					this.selectedDevice = devices.get(counter);
					if (listener!=null){
						this.selectedIndex = counter;
						listener.selectedDeviceInVisualizer(counter);
					}
					repaint();
					break;
				}

				counter++;
			}
		}
	}
	
	/**
	 * Runs the same hit test as detectDevice(MouseEvent) without changing the selection or
	 * notifying anyone; it returns null when no box contains the point.
	 */
	private AbstractLCDProjectorDataObject getDetectedDevice(MouseEvent e) {
		AbstractLCDProjectorDataObject foundDevice=null;
		if (rectangles != null) {
			Point pointClicked = new Point(e.getX(), e.getY());

			int counter = 0;
			for (Rectangle tmp : rectangles) {
				if (tmp.contains(pointClicked)) {
					foundDevice = devices.get(counter);
					break;
				}

				counter++;
			}
		}
		return foundDevice;
	}

	/**
	 * The empty body never calls super, so setEnabled has no effect and the component keeps
	 * reacting to clicks.
	 */
	@Override
	public void setEnabled(boolean enabled) {
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);		
		
		drawDevices(g);
	}

	private void drawDevices(Graphics g) {

		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// The gradient runs from the bottom-left corner to the component's center and is acyclic,
		// so past the center the transparent end color holds.
		GradientPaint gpLeft = new GradientPaint(0, getHeight(), gradientDark, getWidth() / 2, getHeight() / 2, gradientBright);
		g2d.setPaint(gpLeft);
		g2d.fillRect(0, 0, this.getWidth(), this.getHeight());
		
		// Horizontal step between boxes: each box is 100 wide, leaving a 10-pixel gap. Box i spans
		// x from 110*i+5 to 110*i+105, so box 2 covers 225 to 325.
		int INSET = 110;
		int counter = 0;
		
		// With no list, rectangles is not rebuilt and keeps whatever the previous paint left.
		if (devices==null){
			g2d.drawString("No devices", 20, 50);
		} else {
			int maxCharsInName = 10;
			int DEVICE_WIDTH = 100;
			int DEVICE_HEIGHT = 40;
			
			// Rebuilt on every paint so that hit-testing follows the current list length.
			rectangles = new ArrayList<Rectangle>();
			
			for (AbstractLCDProjectorDataObject tmp : devices) {
				rectangles.add(new Rectangle((INSET * counter) + 5, 5, DEVICE_WIDTH, DEVICE_HEIGHT));
	
				// The highlight compares connection strings, not the objects, so every device that
				// shares the selected device's connection string is drawn yellow with a red
				// border.
				if ((selectedDevice!=null) && (tmp.getCommunicationDAO().getConnectionString().equals(selectedDevice.getCommunicationDAO().getConnectionString()))){
					g2d.setColor(Color.YELLOW);							
					
					g2d.fillRect((INSET * counter) + 5, 5, DEVICE_WIDTH, DEVICE_HEIGHT);
					g2d.setColor(Color.RED);
					g2d.drawRect((INSET * counter) + 5, 5, DEVICE_WIDTH, DEVICE_HEIGHT);
				} else {					
					g2d.setColor(Color.WHITE);				
					
					g2d.fillRect((INSET * counter) + 5, 5, DEVICE_WIDTH, DEVICE_HEIGHT);
					g2d.setColor(Color.BLUE);
					g2d.drawRect((INSET * counter) + 5, 5, DEVICE_WIDTH, DEVICE_HEIGHT);
				}
				g2d.setColor(Color.BLACK);
				// A null name prints as empty, and longer names are cut to 10 characters, e.g.
				// "ProjectorLobby" becomes "ProjectorL".
				String tmpName = tmp.getName() == null ? "" : tmp.getName();
				if (tmpName.length()>maxCharsInName){
					tmpName = tmpName.substring(0, maxCharsInName);
				}
				
				
				g2d.setFont(new Font("arial",Font.BOLD, 12));			
				g2d.drawString(tmpName, (INSET * counter) + 20, 20);
				
				g2d.setFont(new Font("arial",Font.PLAIN, 10));
				// The Ethernet address goes below the name in a smaller plain font, at y 40, just
				// above the box's bottom edge at y 45.
				g2d.drawString(tmp.getCommunicationDAO().getEthernetAddress(), (INSET * counter) + 20, 40);			
	
				counter++;
			}
			
			// A second pass draws the badges after all boxes so that they sit on top of the box
			// fill.
			counter=0;
			for (AbstractLCDProjectorDataObject tmp : devices) {
				String tmpGroup = tmp.getSetting(SETTING_IN_GROUP);
				
				// Blank values, such as the empty string written by "Remove group", draw no badge.
				if ((tmpGroup!=null)&&(tmpGroup.trim().length()>0)){
					if (tmpGroup.equals("A")){
						g2d.setColor(new Color(104,252,173));
					}else if (tmpGroup.equals("B")){
						g2d.setColor(new Color(104,220,252));
					}else{
						g2d.setColor(Color.YELLOW.brighter());
					}
					// The badge is a 20x20 square near the right end of box i: for i=1 the box
					// spans 115 to 215, the badge 192 to 212 and the letter starts at x 198.
					g2d.fillRect((INSET * counter)-18 +DEVICE_WIDTH, 8, 20,20);
					g2d.setColor(Color.BLACK);
					g2d.setFont(new Font("arial",Font.BOLD, 12));			
					g2d.drawString(tmpGroup, (INSET * counter)-12 +DEVICE_WIDTH, 22);
					
				}				
				
				counter++;
			}			
		}
	
	}	
	
	public int getSelectedIndex(){
		return selectedIndex;
	}	

	/**
	 * Built once in buildPopupMenu and shown at the click position when a right click lands on a
	 * device.
	 */
	protected JPopupMenu popup;
	protected Color colorSelected = new Color(204, 51, 255);
	protected Color colorUnselected = Color.RED;
	protected Color colorTextBox = new Color(184, 184, 184);
	
	/**
	 * Each entry is an anonymous action. "Add to" entries change only tmpGroupDevice, "Add All"
	 * entries overwrite the group of every device in the list, and "Remove group" writes an empty
	 * string.
	 */
	protected void buildPopupMenu() {
		this.popup = new JPopupMenu();
		int w = 25;
		int h = 25;

		AbstractAction addToGroupAAction = new AbstractAction("Add to group A", ImageLoader.getImageIcon("/images/general/bullet_ball_glass_green.png", w, h)) {			
			public void actionPerformed(ActionEvent e) {				
				applyToGroup("A");
			}
		};
		
		AbstractAction addAllToGroupAAction = new AbstractAction("Add All to group A", ImageLoader.getImageIcon("/images/general/bullet_ball_glass_green.png", w, h)) {			
			public void actionPerformed(ActionEvent e) {				
				applyAllToGroup("A");
			}
		};
		
		AbstractAction addToGroupBAction = new AbstractAction("Add to group B", ImageLoader.getImageIcon("/images/general/bullet_ball_glass_blue.png", w, h)) {			
			public void actionPerformed(ActionEvent e) {				
				applyToGroup("B");
			}
		};
		
		AbstractAction addAllToGroupBAction = new AbstractAction("Add All to group B", ImageLoader.getImageIcon("/images/general/bullet_ball_glass_blue.png", w, h)) {			
			public void actionPerformed(ActionEvent e) {				
				applyAllToGroup("B");
			}
		};

		AbstractAction addToGroupCAction = new AbstractAction("Add to group C", ImageLoader.getImageIcon("/images/general/bullet_ball_glass_yellow.png", w, h)) {			
			public void actionPerformed(ActionEvent e) {				
				applyToGroup("C");
			}
		};
		
		AbstractAction addAllToGroupCAction = new AbstractAction("Add All to group C", ImageLoader.getImageIcon("/images/general/bullet_ball_glass_yellow.png", w, h)) {			
			public void actionPerformed(ActionEvent e) {				
				applyAllToGroup("C");
			}
		};

		AbstractAction removeGroupAction = new AbstractAction("Remove group", ImageLoader.getImageIcon("/images/general/bullet_ball_glass_grey.png", w, h)) {			
			public void actionPerformed(ActionEvent e) {				
				applyToGroup("");
			}
		};
		
		popup.add(new JMenuItem(removeGroupAction));
		popup.add(new JSeparator());		
		popup.add(new JMenuItem(addToGroupAAction));	
		popup.add(new JMenuItem(addAllToGroupAAction));	
		popup.add(new JSeparator());		
		popup.add(new JMenuItem(addToGroupBAction));
		popup.add(new JMenuItem(addAllToGroupBAction));		
		popup.add(new JSeparator());		
		popup.add(new JMenuItem(addToGroupCAction));	
		popup.add(new JMenuItem(addAllToGroupCAction));		
	}
	
	/**
	 * Does nothing when no device was under the right click; otherwise it writes the letter onto
	 * that device and repaints to show the badge.
	 */
	private void applyToGroup(String groupName){
		if (tmpGroupDevice!=null){
			this.tmpGroupDevice.setSetting(SETTING_IN_GROUP, groupName);
			repaint();
		}
	}
	
	/**
	 * Overwrites any existing group on every device, so a mix of groups is replaced by the one
	 * letter.
	 */
	private void applyAllToGroup(String groupName){
		for(AbstractLCDProjectorDataObject tmp:devices){
			tmp.setSetting(SETTING_IN_GROUP, groupName);			
		}
		
		repaint();
	}
}
