/*
 * A Swing panel that shows and edits a projector's image orientation through a six-entry combo box
 * and a matching picture. The constructor translates the six entry labels first, and each later
 * step matches the current selection against them with equals. A user selection runs
 * doImageOrientionChanged, which sends the orientation to the projector data object and then calls
 * refreshUI. refreshUI reads the orientation back, reselects the entry and redraws the icon. The
 * refreshingUI flag, set during refreshUI, keeps that reselection from being sent to the projector
 * again.
 */
package com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.installation;

import com.ralletor.afw.Framework;
import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.common.hdx.dao.AbstractHDXSeriesProjectorDataObject.HDXSeriesImageOrientation;
import com.ralletor.plugin.projector.hdx.HDXProjectorPlugin;
import com.ralletor.plugin.projector.hdx.dao.HDXProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.RefreshablePanel;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.cleanable.CleanablePanel;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class HDXImageOrientationPanel extends JPanel implements RefreshablePanel, CleanablePanel {

	private static final long serialVersionUID = 4784383043597818899L;
	/**
	 * Each instance gets its own logger, bound to this panel.
	 */
	private Logger logger = Logger.getInstanceFor(this); 
	private Translator translator = Translator.getInstanceFor(HDXProjectorPlugin.class);
	private JComboBox<String> imageOrientationInput;
	protected JLabel imageOrientationDisplay;
	private HDXProjectorDataObject projector;
	private ImageIcon normalFront;
	private ImageIcon normalRear;
	private ImageIcon ceilingFront;
	private ImageIcon ceilingRear;
	private ImageIcon autoFront;
	private ImageIcon autoRear;
	/**
	 * Translated labels that serve both as combo box items and as the keys that map a selection to
	 * an orientation. If two translations were equal, the earlier branch in each if-chain would
	 * always win.
	 */
	private String dataNormalFront;
	private String dataNormalRear;
	private String dataCeilingFront;
	private String dataCeilingRear;
	private String dataAutoFront;
	private String dataAutoRear;
	/**
	 * True while refreshUI is moving the combo box to the projector's value, so the action
	 * listener ignores that change instead of applying it.
	 */
	private boolean refreshingUI = false;

	public HDXImageOrientationPanel(HDXProjectorDataObject dao) {
		this.projector = dao;
		setOpaque(false);
		dataNormalFront = translator.translate("image.orientation.table.front"); //$NON-NLS-1$
		dataNormalRear = translator.translate("image.orientation.table.rear"); //$NON-NLS-1$
		dataCeilingFront = translator.translate("image.orientation.ceiling.front"); //$NON-NLS-1$
		dataCeilingRear = translator.translate("image.orientation.ceiling.rear"); //$NON-NLS-1$
		dataAutoFront = translator.translate("image.orientation.auto.front"); //$NON-NLS-1$
		dataAutoRear = translator.translate("image.orientation.auto.rear"); //$NON-NLS-1$
		// Must run after the labels are set, since getImageOrientationInput adds them as items.
		initUI();
	}

	protected void initUI() {
		setLayout(new GridBagLayout());
		setBorder(new TitledBorder(translator.translate("image.orientation.title.border"))); //$NON-NLS-1$
		JLabel orientation = new JLabel(translator.translate("image.orientation")); //$NON-NLS-1$
		orientation.setPreferredSize(new Dimension(120, 25));
		orientation.setHorizontalAlignment(SwingConstants.LEFT);
		add(orientation, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 40, 0, 0), 0, 0));
		add(getImageOrientationInput(), new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		// Only the picture column has a nonzero weight, so extra space goes to it and the label
		// and combo box keep their preferred sizes.
		add(getImageOrientationDisplay(), new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 20, 10, 0), 0, 0));
	}

	protected JLabel getImageOrientationDisplay() {
		if (this.imageOrientationDisplay == null) {
			this.imageOrientationDisplay = new JLabel();
			// Starts on the normal-front image, which matches the first combo item that Swing
			// selects by default.
			this.imageOrientationDisplay.setIcon(getNormalFront());
		}
		return this.imageOrientationDisplay;
	}

	protected JComboBox<String> getImageOrientationInput() {
		if (this.imageOrientationInput == null) {
			this.imageOrientationInput = new JComboBox<String>();
			this.imageOrientationInput.setPreferredSize(new Dimension(100, 25));
			// Created disabled; refreshUI later enables it whenever the projector is not in
			// standby.
			this.imageOrientationInput.setEnabled(false);
			this.imageOrientationInput.addItem(dataNormalFront);
			this.imageOrientationInput.addItem(dataNormalRear);
			this.imageOrientationInput.addItem(dataCeilingFront);
			this.imageOrientationInput.addItem(dataCeilingRear);
			this.imageOrientationInput.addItem(dataAutoFront);
			this.imageOrientationInput.addItem(dataAutoRear);
			this.imageOrientationInput.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent arg0) {
					// Fires both for user picks and for programmatic setSelectedItem calls, which
					// is why the handler checks refreshingUI.
					doImageOrientionChanged();
				}
			});
		}
		return this.imageOrientationInput;
	}

	/**
	 * Maps the selected label to an orientation, applies it to the projector and then resyncs the
	 * panel from the data object. Example: picking the ceiling-rear label sends UPSIDEDOWNREAR.
	 */
	private void doImageOrientionChanged() {
		// During refreshUI the change comes from the projector itself, so nothing is sent back.
		if(this.refreshingUI){
			return;
		}
		updateIcon();
		String selection = (String) getImageOrientationInput().getSelectedItem();
		// Falls back to NORMALFRONT if the selection matches none of the labels.
		HDXSeriesImageOrientation orientation = HDXSeriesImageOrientation.NORMALFRONT;
		if (selection.equals(dataNormalFront)) {
			orientation = HDXSeriesImageOrientation.NORMALFRONT;
		} else if (selection.equals(dataNormalRear)) {
			orientation = HDXSeriesImageOrientation.NORMALREAR;
		} else if (selection.equals(dataCeilingFront)) {
			orientation = HDXSeriesImageOrientation.UPSIDEDOWNFRONT;
		} else if (selection.equals(dataCeilingRear)) {
			orientation = HDXSeriesImageOrientation.UPSIDEDOWNREAR;
		} else if (selection.equals(dataAutoFront)) {
			orientation = HDXSeriesImageOrientation.AUTO_FRONT;
		} else if (selection.equals(dataAutoRear)) {
			orientation = HDXSeriesImageOrientation.AUTO_REAR;
		}
		// The wait cursor stays on the parent frame while the apply call blocks, and the finally
		// block restores it on every path.
		Framework.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
		try {
			this.projector.applyHDXSeriesImageOrientation(orientation);
		} catch (Exception e) {
			logger.error("Error applying image orientation.", e); //$NON-NLS-1$
			
			// The finally block still runs after this return, so the panel is resynced from the
			// data object even when the apply failed.
			return;
		}
		finally {
			// Resyncs the combo box and icon with whatever orientation the data object now holds.
			// Because refreshUI sets refreshingUI, this reselection does not trigger a second
			// apply.
			refreshUI();
			Framework.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
	}

	protected ImageIcon getNormalFront() {
		if (this.normalFront == null) {
			this.normalFront = ImageLoader.getImageIcon("/images/projection/orientation/orientation_normal_front.gif"); //$NON-NLS-1$
		}
		return this.normalFront;
	}

	private ImageIcon getNormalRear() {
		if (this.normalRear == null) {
			this.normalRear = ImageLoader.getImageIcon("/images/projection/orientation/orientation_normal_rear.gif"); //$NON-NLS-1$
		}
		return this.normalRear;
	}

	private ImageIcon getCeilingFront() {
		if (this.ceilingFront == null) {
			this.ceilingFront = ImageLoader.getImageIcon("/images/projection/orientation/orientation_upsidedown_front.gif"); //$NON-NLS-1$
		}
		return this.ceilingFront;
	}

	private ImageIcon getCeilingRear() {
		if (this.ceilingRear == null) {
			this.ceilingRear = ImageLoader.getImageIcon("/images/projection/orientation/orientation_upsidedown_rear.gif"); //$NON-NLS-1$
		}
		return this.ceilingRear;
	}

	/**
	 * The auto-front entry loads the same image file as normal front.
	 */
	private ImageIcon getAutoFront() {
		if (this.autoFront == null) {
			this.autoFront = ImageLoader.getImageIcon("/images/projection/orientation/orientation_normal_front.gif"); //$NON-NLS-1$
		}
		return this.autoFront;
	}

	/**
	 * The auto-rear entry loads the same image file as normal rear.
	 */
	private ImageIcon getAutoRear() {
		if (this.autoRear == null) {
			this.autoRear = ImageLoader.getImageIcon("/images/projection/orientation/orientation_normal_rear.gif"); //$NON-NLS-1$
		}
		return this.autoRear;
	}

	/**
	 * Shows the picture for the selected label. If the selection matches no label, the current
	 * icon is left unchanged.
	 */
	private void updateIcon() {
		String selection = (String) getImageOrientationInput().getSelectedItem();
		if (selection.equals(dataNormalFront)) {
			getImageOrientationDisplay().setIcon(getNormalFront());
		} else if (selection.equals(dataNormalRear)) {
			getImageOrientationDisplay().setIcon(getNormalRear());
		} else if (selection.equals(dataCeilingFront)) {
			getImageOrientationDisplay().setIcon(getCeilingFront());
		} else if (selection.equals(dataCeilingRear)) {
			getImageOrientationDisplay().setIcon(getCeilingRear());
		} else if (selection.equals(dataAutoFront)) {
			getImageOrientationDisplay().setIcon(getAutoFront());
		} else if (selection.equals(dataAutoRear)) {
			getImageOrientationDisplay().setIcon(getAutoRear());
		}
	}

	/**
	 * The cast fails for data objects that are not HDX projector objects.
	 */
	public void setProjector(AbstractProjectorDataObject dao) {
		this.projector = (HDXProjectorDataObject) dao;
	}

	@Override
	public void refreshUI() {
		// Set before setSelectedItem so that the action listener it may fire returns early.
		this.refreshingUI = true;
		getImageOrientationInput().setEnabled(!this.projector.isDeviceInStandby());
		HDXSeriesImageOrientation orientation = this.projector.getHDXSeriesImageOrientation();
		// If the orientation matches none of the six values, this empty string is passed on. It is
		// not a combo item, so a non-editable JComboBox keeps its previous selection.
		String selectionString = "";
		if (orientation == HDXSeriesImageOrientation.NORMALFRONT) {
			selectionString = dataNormalFront;
		} else if (orientation == HDXSeriesImageOrientation.NORMALREAR) {
			selectionString = dataNormalRear;
		} else if (orientation == HDXSeriesImageOrientation.UPSIDEDOWNFRONT) {
			selectionString = dataCeilingFront;
		} else if (orientation == HDXSeriesImageOrientation.UPSIDEDOWNREAR) {
			selectionString = dataCeilingRear;
		} else if (orientation == HDXSeriesImageOrientation.AUTO_FRONT) {
			selectionString = dataAutoFront;
		} else if (orientation == HDXSeriesImageOrientation.AUTO_REAR) {
			selectionString = dataAutoRear;
		}

		getImageOrientationInput().setSelectedItem(selectionString);
		updateIcon();
		this.refreshingUI = false;
	}

	@Override
	public void refreshFromHardware() {
		try {
			ApplyFactory.getInstance().retrieve(this.projector, "image.orientation"); //$NON-NLS-1$
		} catch (Exception e) {
			logger.error("Error retrieving HDX image orientation.", e); //$NON-NLS-1$
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Changes only this panel's own enabled flag. The combo box's enabled state is set in
		// refreshUI from the standby status.
		super.setEnabled(enabled);
	}

	@Override
	public void cleanUp() {
	}
}
