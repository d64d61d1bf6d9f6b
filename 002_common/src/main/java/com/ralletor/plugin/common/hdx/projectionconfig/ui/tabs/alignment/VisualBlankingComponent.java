package com.ralletor.plugin.common.hdx.projectionconfig.ui.tabs.alignment;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * This component allows to have a visualisation and you can
 * drag the different sides in one UI component. 
 *
 */
public class VisualBlankingComponent extends JComponent  {

	/**
	 * Alpha 250 gives a nearly opaque dark edge, and alpha 0 gives a fully transparent end for the
	 * gradient.
	 */
	private final Color gradientDark = new Color(0, 0, 0, 250);
	private final Color gradientBright = new Color(0, 0, 0, 0);

	protected Color colorSelected    = new Color(204, 51, 255);
	protected Color colorUnselected  = Color.RED;
	protected Color colorTextBox     = new Color(184, 184, 184);

	/**
	 * Starts false, so no mouse interaction happens until setEnabled(true) is called.
	 */
	private boolean isEnabled;

	/** Whether though a gradient should be shown or leave it out -> solid line. */
	private boolean showGradient;

	/** In native resolution eg. 1024 */
	protected int maxWidth;
	/** In native resolution eg. 768 */	
	protected int maxHeight;

	/** Positive left value (highlighted area) how much pixels are blanked. */
	protected int left;
	/** Positive right value (highlighted area) how much pixels are blanked. */
	protected int right;
	/** Positive top value (highlighted area) how much pixels are blanked. */
	protected int top;
	/** Positive bottom value (highlighted area) how much pixels are blanked. */
	protected int bottom;
	
	protected enum SelectedSide {
		left,right,top,bottom,none;
	}	
	
	protected SelectedSide selectedSide = SelectedSide.none;
	
	protected List<AlignmentListener> listeners;	
	
	/**
	 * The button is remembered from mousePressed because MouseEvent.getButton() is not reliable
	 * during drag events.
	 */
	protected int lastButtonPressed = 0;

	// ------------------------------------------------------------------------------------------------------------------- 
	
	
	public VisualBlankingComponent(boolean showGradient) {
		// The no-argument constructor must run first, so the size and mouse listeners are always
		// set up.
		this();
		this.showGradient = showGradient;
	}
	
	public VisualBlankingComponent() {
		this.setPreferredSize(new Dimension(350, 220));
		addMouseListeners();
	}
	
	
	public void addListener(AlignmentListener listener) {
		// The listener list is created lazily, so it stays null until the first listener is added.
		// The code checks for null wherever it reads the list.
		if(listeners == null)
			listeners = new ArrayList<AlignmentListener>();
			
		listeners.add(listener);		
	}
	
	/**
	 *  Only sends the blanking values that it's change on it's own. 
	 */
	protected void invokeListener() {
		if(listeners != null) {
			for(AlignmentListener tmp : listeners) {
				// Change type 0 marks this component as the source, so the receiver does not echo
				// the values back into this view.
				tmp.changedAlignmentValues(0, left, right, top, bottom);
			}	
		}			
	}

	
	/**
	 * The max settable offset (can't be higher than this number otherwise blanking circumvents entire area) INPUT RESOLUTION 
	 * @param w in native total resolution
	 * @param h in native total resolution
	 */
	public void setMaximumResolution(int w, int h) {
		maxWidth = w;
		maxHeight = h;
		
		// Only the maximums change here; the side values are not clamped to the new limits.
		repaint();
	}
	
	// -------------------------------------------------------------------------------------------------------------------
	
	
	private void addMouseListeners() {
		
		addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseMoved(final MouseEvent withoutPressing) {
				doMouseMoved( withoutPressing );
			}			
			
			public void mouseDragged(final MouseEvent mouseMoveButOnePressed) {
				doMouseDragged( mouseMoveButOnePressed );
			}
		});		
		
		addMouseListener(new MouseAdapter() {
			public void mousePressed(final MouseEvent e) {
				doMousePressed( e );				
			}
		});
	}
	
	// --------------------------------------------------------------------------------------------------------------------

	
	protected void doMouseMoved(final MouseEvent withoutPressing) {
		if(!isEnabled)
			return;
		

		// detectSide also repaints, so moving the mouse over a side updates the line highlight and
		// the value box.
		detectSide( withoutPressing.getX(), withoutPressing.getY() );	

		if(selectedSide == SelectedSide.left) {
			this.setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
		}
		else if(selectedSide == SelectedSide.right) {
			this.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));				
		}
		else if(selectedSide == SelectedSide.top) {
			this.setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
		}
		else if(selectedSide == SelectedSide.bottom) {
			this.setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
		}
		else {
			this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));				
		}		
	}
	

	protected void doMouseDragged(final MouseEvent mouseMoveButOnePressed) {

		if(!isEnabled)
			return;
		
		// only change the blanking if the left mouse button is pressed
		if(lastButtonPressed == MouseEvent.BUTTON1
				&& selectedSide != null && selectedSide != SelectedSide.none) {

			if(selectedSide == SelectedSide.left) {
				int tmp = getHorizontalNative( mouseMoveButOnePressed.getX() );
				// A new value is accepted only if it is at least zero and leaves at least one
				// native pixel between opposite sides. If it is rejected, the old value is kept
				// and no listener is notified.
				if(tmp > -1 && tmp < maxWidth && (tmp < (maxWidth - right)) ) {
					left = tmp;
					invokeListener();
				}
			}
			else if(selectedSide == SelectedSide.right) {
				// Right and bottom are measured from the far edge, so the mouse position is
				// mirrored before it is scaled.
				int tmp = getHorizontalNative( getWidth() - mouseMoveButOnePressed.getX() );
				if(tmp > -1 && tmp < maxWidth && (tmp < (maxWidth - left))) {
					right = tmp;
					invokeListener();
				}
			}
			else if(selectedSide == SelectedSide.top) {
				int tmp = getVerticalNative( mouseMoveButOnePressed.getY() );
				if(tmp > -1 && tmp < maxHeight && (tmp < (maxHeight - bottom)) ) {
					top = tmp;
					invokeListener();
				}
			}
			else if(selectedSide == SelectedSide.bottom) {
				int tmp = getVerticalNative( getHeight() - mouseMoveButOnePressed.getY() );
				if(tmp > -1 && tmp < maxHeight && (tmp < (maxHeight - top))) {
					bottom = tmp;
					invokeListener();
				}
			}

			repaint();
		}
	}
	
	
	private void doMousePressed(final MouseEvent e) {
		if(!isEnabled)
			return;

		lastButtonPressed = e.getButton();

		// A right click asks every listener to show its popup at the click position, in component
		// coordinates.
		if( e.getButton() == MouseEvent.BUTTON3) {
			if(listeners != null) {
				for(AlignmentListener tmp : listeners) {
					tmp.showPopup(e.getX(), e.getY());
				}	
			}					
		}		
	}

	// -------------------------------------------------------------------------------------------------------------------
	

	/**
	 * Based on the mouse cursor the side next to it will be detected.
	 * It will be detected whether of the left, right, top and bottom
	 * side is next to it.
	 * @param x
	 * @param y
	 */
	protected void detectSide(int x, int y) {

		selectedSide = SelectedSide.none;
		// Hit tolerance of 5 component pixels on either side of a line. Left is tested first, so
		// it wins where the tolerance zones overlap, for example near the corners.
		int marge = 5;

		//left
		if( getLeftScaled() <= x + marge  && getLeftScaled() >= x - marge ) {
			selectedSide = SelectedSide.left;
		}	
		else if( getRightScaled() <= getWidth() - x - 1 + marge  
				&& getRightScaled() >= getWidth() - x - 1 - marge) {
			selectedSide = SelectedSide.right;
		}
		else if( getTopScaled() <= y + marge  
				&& getTopScaled() >= y - marge) {
			selectedSide = SelectedSide.top;	
		}
		else if( getBottomScaled() <= getHeight() - y - 1 + marge  
				&& getBottomScaled() >= getHeight() - y - 1 - marge) {
			selectedSide = SelectedSide.bottom;	
		}
		repaint();
	}
	
	/**
	 * Converts component pixels to native pixels and truncates toward zero. For example, with
	 * maxWidth 1000 and width 250, 10 px becomes 40. A width of 0 gives an infinite ratio that
	 * casts to Integer.MAX_VALUE, and the range checks in doMouseDragged then reject it.
	 */
	protected int getHorizontalNative(int value) {
		// 1000/250 = 4
		return (int) (((double)maxWidth / (double)getWidth()) *  value );
	}

	protected int getVerticalNative(int value) {
		return (int) (((double)maxHeight / (double)getHeight()) *  value );
	}

	protected int getLeftScaled() {
		// Converts native pixels to component pixels. While maxWidth is 0, the ratio is infinite
		// or NaN, which the int cast turns into Integer.MAX_VALUE or 0.
		return  (int) (((double)getWidth() / (double)maxWidth) * left); 
	}

	protected int getRightScaled() {
		return  (int) (((double)getWidth() / (double)maxWidth) * right); 
	}

	protected int getTopScaled() {		
		return (int) (((double)getHeight() / (double)maxHeight) * top);
	}

	protected int getBottomScaled() {
		return (int) (((double)getHeight() / (double)maxHeight) * bottom);
	}

	
	
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);	

		drawLines(g);
	}


	protected void drawLines(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;		
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);		

		g2d.setColor(Color.WHITE);
		// The background is painted white every time, so the blanking areas and lines are drawn on
		// a clean surface.
		g2d.fillRect(0, 0, getWidth(), getHeight());

		// -- gradients

		// left
		drawLeft(g2d);

		// right
		drawRight(g2d);

		// top
		drawTop(g2d);

		// bottom
		drawBottom(g2d);

		// -- lines

		g2d.setStroke(new BasicStroke(1.8f));

		// The lines are drawn after all the filled areas, so an overlapping area from another side
		// never covers a line.
		drawLeftLine(g2d);

		drawRightLine(g2d);

		drawTopLine(g2d);

		drawBottomLine(g2d);

		// draw textbox with blanking size

		if(selectedSide != SelectedSide.none ) {

			String tmp = "Top";
			int value  = top;
			if(selectedSide == SelectedSide.bottom) {
				tmp = "Bottom";
				value = bottom;
			}				
			else if(selectedSide == SelectedSide.left) {
				tmp = "Left";
				value = left;
			}				
			else if(selectedSide == SelectedSide.right) {
				tmp = "Right";
				value = right;
			}				


			// draw grey background window
			g2d.setColor(colorTextBox);				
			// The value box is fixed in the lower left and shows the value in native pixels, not
			// in scaled pixels.
			g2d.fillRect(10, getHeight()-40, 170, 30);	

			g2d.setColor(Color.BLACK);
			g2d.drawString("Blanking "+tmp+": " + value, 25, getHeight()-20);
		}
	}


	/**
	 * Draws the left side of the component with or without gradient (depends on the used showGradient variable)
	 * @param g2d
	 */
	protected void drawLeft(Graphics2D g2d) {
		if(showGradient) {
			// The gradient runs from dark at the outer edge to transparent at the blanking line.
			GradientPaint gpLeft = new GradientPaint(0, getHeight(), gradientDark, 
					getLeftScaled(), getHeight(), gradientBright);
			g2d.setPaint(gpLeft);		
		}		
		else {			
			g2d.setColor(gradientDark);
		}
		g2d.fillRect(0, 0, getLeftScaled(), getHeight());
	}


	protected void drawLeftLine(Graphics2D g2d) {
		if(selectedSide == SelectedSide.left) {
			g2d.setColor(getSelectedColor());
		}
		else {
			g2d.setColor(getUnSelectedColor());
		}
		g2d.drawLine(getLeftScaled(), 0, getLeftScaled(), getHeight());		
	}

	protected void drawRight(Graphics2D g2d) {
		if(showGradient) {			
			GradientPaint gp2 = new GradientPaint(getWidth(), getHeight(), gradientDark, 
					getWidth() - getRightScaled(), getHeight(), gradientBright);
			g2d.setPaint(gp2);
		}
		else {			
			g2d.setColor(gradientDark);
		}		
		// The width and height passed here extend past the component, which Swing clips; only the
		// start point matters.
		g2d.fillRect(getWidth() - getRightScaled(), 0, getWidth(), getHeight());
	}

	protected void drawRightLine(Graphics2D g2d) {
		if(selectedSide == SelectedSide.right) {
			g2d.setColor(getSelectedColor());
		}
		else {
			g2d.setColor(getUnSelectedColor());
		}			
		g2d.drawLine(getWidth()-getRightScaled()-1, 0, getWidth()-getRightScaled()-1, getHeight());
	}

	protected void drawTop(Graphics2D g2d) {
		if(showGradient) {
			GradientPaint gpTop = new GradientPaint(getWidth(), 0, gradientDark, 
					getWidth(), getTopScaled(), gradientBright);
			g2d.setPaint(gpTop);		
		}
		else {			
			g2d.setColor(gradientDark);
		}		
		g2d.fillRect(0, 0, getWidth(), getTopScaled());
	}

	protected void drawTopLine(Graphics2D g2d) {
		if(selectedSide == SelectedSide.top) {
			g2d.setColor(getSelectedColor());
		}
		else {
			g2d.setColor(getUnSelectedColor());
		}		
		g2d.drawLine(0, getTopScaled(), getWidth(), getTopScaled());
	}

	protected void drawBottom(Graphics2D g2d) {
		if(showGradient) {		
			GradientPaint gpBottom = new GradientPaint(getWidth(), getHeight(), gradientDark, 
					getWidth(), getHeight() - getBottomScaled(), gradientBright);
			g2d.setPaint(gpBottom);	
		}		
		else {			
			g2d.setColor(gradientDark);
		}		
		g2d.fillRect(0, getHeight() - getBottomScaled(), getWidth(), getHeight());
	}

	protected void drawBottomLine(Graphics2D g2d) {
		if(selectedSide == SelectedSide.bottom) {
			g2d.setColor(getSelectedColor());
		}
		else {
			g2d.setColor(getUnSelectedColor());
		}
		g2d.drawLine(0, getHeight()-getBottomScaled()-1, getWidth(), getHeight()-getBottomScaled()-1);
	}


	/**
	 * Enables or disables mouse interaction and the highlight colours.
	 * @param isEnabled
	 */
	@Override
	public void setEnabled(boolean isEnabled) {
		// Only the local flag is set; JComponent's own enabled state is not updated. This flag
		// controls mouse handling and the colours of the lines.
		this.isEnabled = isEnabled;
	}

	/**
	 * Sets the blanking values in native resolution.
	 * @param left
	 * @param right
	 * @param top
	 * @param bottom
	 */
	public void setAlignmentValues(int left, int right, int top, int bottom) {
		// The values are not clamped to the maximum resolution, unlike the values set by dragging.
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;

		repaint();
	}	

	protected Color getSelectedColor() {
		// While disabled, both line colours fall back to light grey.
		Color tmpColor = Color.LIGHT_GRAY;
		if(isEnabled) 
			tmpColor = colorSelected;
		return tmpColor;
	}

	private Color getUnSelectedColor() {
		Color tmpColor = Color.LIGHT_GRAY;
		if(isEnabled) 
			tmpColor = colorUnselected;
		return tmpColor;
	}
}
