package com.ralletor.plugin.common.hdx.projectionconfig.ui.tabs.alignment;

import com.ralletor.afw.log.Logger;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.ui.RefreshablePanel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/**
 * Base for blanking editors with a right-click popup menu; subclasses supply the UI and the menu.
 */
public abstract class AbstractHDXSeriesBlankingComponent extends JComponent implements RefreshablePanel, AlignmentListener {

	/**
	 * Preset codes for setValues; the reset codes are kept separate from the presets.
	 */
	protected static final int APPLY_LOW_VALUES = 0;
	protected static final int APPLY_MEDIUM_VALUES = 1;
	protected static final int APPLY_HIGH_VALUES = 2;
	protected static final int RESET_TOP = 10;
	protected static final int RESET_BOTTOM = 11;
	protected static final int RESET_LEFT = 12;
	protected static final int RESET_RIGHT = 13;

	/**
	 * Internal max width in pixels for though alignment.
	 */
	protected int maxWidth;

	/**
	 * Internal max height in pixels for though alignment.
	 */
	protected int maxHeight;

	protected Logger logger = Logger.getInstanceFor(this);

	protected AbstractProjectorDataObject projectorDataObject;

	protected boolean showGradient = false;

	protected JPopupMenu popup;

	protected boolean isEnabled;

	public abstract void setValues(int value);

	/**
	 * Order matters: the popup must exist before the mouse listener can show it, and subclass
	 * initUI runs here before subclass fields are initialized.
	 */
	public AbstractHDXSeriesBlankingComponent(AbstractProjectorDataObject projectorDataObject, boolean showGradient) {
		this.projectorDataObject = projectorDataObject;
		this.showGradient = showGradient;
		buildPopupMenu();
		addMouseListeners();
		initUI();
	}

	public void setProjector(AbstractProjectorDataObject projectorDataObject) {
		this.projectorDataObject = projectorDataObject;
	}

	/**
	 * Initializes the UI.
	 */
	abstract public void initUI();

	/**
	 * Builds the popup menu. Made an abstract method so that it can be overriden with custom coded popup menu.
	 */
	abstract public void buildPopupMenu();

	/**
	 * Adds context menu mouse listener to the component.
	 */
	protected void addMouseListeners() {
		this.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(final MouseEvent e) {
				doMousePressed(e);
			}
		});
	}

	/**
	 * Checks on the right button and shows context menu if required.
	 * 
	 * @param e
	 *            the MouseEvent
	 */
	private void doMousePressed(final MouseEvent e) {
		if (e.getButton() == MouseEvent.BUTTON3) {
			this.showPopup(e.getX(), e.getY());
		}
	}

	/**
	 * Shows the positioning context menu.
	 * 
	 * @param x
	 *            the x position
	 * @param y
	 *            the y position
	 */
	public void showPopup(final int x, final int y) {
		// The popup only shows when isEnabled is set; it starts as false, so nothing appears until
		// a subclass enables it.
		if (isEnabled) {
			popup.show(this, x, y);
		}
	}

	protected Logger getLogger() {
		return logger;
	}

}
