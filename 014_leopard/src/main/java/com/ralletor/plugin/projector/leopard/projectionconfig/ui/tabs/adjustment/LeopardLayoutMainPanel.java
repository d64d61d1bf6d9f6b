/*
 * Shows Swing controls for one Leopard projector's layout, in three titled groups: auto image,
 * aspect and zoom; the main window slot; and a button that opens the input settings dialog. Each
 * user change is written straight to the projector data object through applySetting or
 * ApplyFactory. refreshFromHardware reads "input.sel", "aspect", "zoom" and the diagnostics into
 * that object, and refreshUI copies them into the controls while the refreshingUI flag mutes the
 * listeners. A control is enabled only when both the panel-wide flag and its own flag are true, as
 * computed in applyEnabled.
 */
package com.ralletor.plugin.projector.leopard.projectionconfig.ui.tabs.adjustment;

import com.ralletor.afw.Framework;
import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.leopard.LeopardProjectorPlugin;
import com.ralletor.plugin.projector.leopard.dao.LeopardProjectorDataObject;
import com.ralletor.plugin.projector.leopard.projectionconfig.ui.LeopardDataFactory;
import com.ralletor.plugin.projector.leopard.projectionconfig.ui.UIFactory;
import com.ralletor.plugin.projector.leopard.readwriter.LeopardReadWriter;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.apply.ApplyStatusException;
import com.ralletor.toolset.core.refreshmngr.RefreshManager;
import com.ralletor.toolset.core.ui.RefreshablePanel;
import com.ralletor.util.ui.ToolsetSpinner;
import com.ralletor.util.ui.UIUtils;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class LeopardLayoutMainPanel extends JPanel implements RefreshablePanel {
	
	/**
     * Default serial version ID.
     */
	private static final long serialVersionUID = 255123568561704908L;
	/**
	 * Messages and labels come from the plugin-level translator, so every key used here must exist
	 * in the plugin's translations.
	 */
	private Logger logger = Logger.getInstanceFor(this);
	private Translator translator = Translator.getInstanceFor(LeopardProjectorPlugin.class);
	
	/**
	 * Every read and every apply in this panel goes through this object; the combo item lists are
	 * filled from it only once, when each combo is first created.
	 */
	private LeopardProjectorDataObject projectorDAO;
	private JComboBox aspectInput;
	private ToolsetSpinner zoomInput;
	private JComboBox mainWindowInput;
	
	private JButton autoImage;
	private JButton inputSettingsTrigger;
	
	/**
	 * Shared by the aspect and main window combos so both render at the same size.
	 */
	private Dimension comboDimension = new Dimension(180, 24);
	
	/**
	 * True only while refreshUI runs; the aspect, zoom and slot listeners check it before
	 * applying.
	 */
	private boolean refreshingUI;
	
	// ui state : panel, widgets, etc.
	private boolean enabled = true;
	/**
	 * Only the auto image and input settings flags are ever changed, in refreshUI from the
	 * diagnostics signal; the other three stay true.
	 */
	private boolean enabledAutoImageButton = true;	
	private boolean enabledInputSettingsButton = true;	
	private boolean enabledAspectInput = true;
	private boolean enabledZoomInput = true;
	private boolean enabledMainWindowInput = true;
	/**
	 * Set by a slot change and cleared by the next refreshUI that moves focus back to the slot
	 * combo.
	 */
	private boolean requestFocusForMainWindow = false;

	
	/**
	 * Create the layout main panel.
	 * 
	 * @param projectorDataObject The projector data object.
	 */
	public LeopardLayoutMainPanel (LeopardProjectorDataObject projectorDataObject) {
		
		// Must be assigned before initUI, because building the aspect and main window combos reads
		// their supported lists from this object.
		this.projectorDAO = projectorDataObject;
		
		initUI();
	}
	
	/**
	 * Initialize user interface.
	 */
	private void initUI() {
		
		setLayout(new GridBagLayout());
		setOpaque(false);
		
		// Pre-incremented on each add, so the first group lands at gridy 1 and the groups stack in
		// the order they are added.
		int row = 0;
		
		// windows panel
		JPanel windowsPanel = getWindowsPanel();
		add(windowsPanel,
			new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		
		// slots panel
		JPanel slotsPanel = getSlotsPanel();
		add(slotsPanel,
			new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		
		// input settings panel
		JPanel inputSettingsPanel = getInputSettingsPanel();
		// This is the only nonzero weightx in column 0, and a column takes the largest weight of
		// its cells, so all three horizontally filled groups widen with the panel.
		add(inputSettingsPanel, 
			new GridBagConstraints(0, ++row, 1, 1, 1, 0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	}
	
	/**
	 * Construct the windows panel with auto image, aspect and zoom.
	 * 
	 * @return The image adjustment panel.
	 */
	private JPanel getWindowsPanel() {
		
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(translator.translate("windows panel border")));
				
		JLabel autoImageAdjust = UIFactory.createLabel(translator.translate("auto image adjust"));
		JLabel aspect = UIFactory.createLabel(translator.translate("aspect"));
		JLabel zoom = UIFactory.createLabel(translator.translate("zoom"));
		
		int row = 0;
		panel.add(autoImageAdjust, 
			new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0));
		// weightx and weighty of 1 on this cell make column 1 and the first row absorb spare
		// space, keeping the labels packed to the left and top.
		panel.add(getAutoImageButton(),
			new GridBagConstraints(1, row, 1, 1, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
		
		panel.add(aspect,
			new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0));		
		panel.add(getAspectInput(),
			new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));

		// The last row also gets a 10 pixel bottom inset, padding the group's lower edge.
		panel.add(zoom,
			new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, 20, 10, 0), 0, 0));
		panel.add(getZoomInput(),
			new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, 0, 10, 0), 0, 0));
		
		return panel;
	}	
	
    /**
     * Get the auto image button.
     * 
     * @return The auto image button.
     */
	private JButton getAutoImageButton() {
		
		// Created lazily; layout, handlers and applyEnabled all call this getter, so they share
		// one button.
		if (autoImage == null) {
			autoImage = new JButton(translator.translate("auto image button"));
			autoImage.setPreferredSize(new Dimension(120, 24));
			autoImage.addActionListener(new ActionListener() {		public void actionPerformed(final ActionEvent e) {		doAutoImage();				}	});		
		}
		
		return autoImage;		
	}
	
	private JComboBox getAspectInput() {
		
		// Items are added before the listener is attached, so the automatic selection of the first
		// added item does not send an apply to the projector.
		if (aspectInput == null) {
			aspectInput = new JComboBox();
			aspectInput.setPreferredSize(comboDimension);
			
			// The position in this list is what gets sent as the aspect value, so its order must
			// match the projector's numbering.
			List<String> supportedAspectRatios = LeopardDataFactory.getSupportedAspectRatios(projectorDAO);
			for (String ratio : supportedAspectRatios) {
				aspectInput.addItem(ratio);
			}
			
			aspectInput.addActionListener(new ActionListener() {		public void actionPerformed(final ActionEvent e) {		doAspectInputChanged();				}	});		
		}
		
		return aspectInput;
	}
	
	/**
	 * Construct the zoom input.
	 * @return Zoom input.
	 */
	private ToolsetSpinner getZoomInput() {
		
		if (zoomInput == null) {
			// Zoom is bounded to the range -10 to 10.
			zoomInput = new ToolsetSpinner(-10, 10);
			zoomInput.setHorizontalAlignment(JTextField.CENTER);
			zoomInput.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {		doZoomInputChanged();				}	});
		}
		
		return zoomInput;
	}
	
    /**
     * Handle aspect input change.
     */ 
	private void doAspectInputChanged() {
		if (!refreshingUI) {
			try {
				// Sends the selected position, or -1 when nothing is selected.
				int index = getAspectInput().getSelectedIndex();
				projectorDAO.applySetting("aspect", index);
			} catch (ApplyException e) {
				logger.error("Error while applying value for 'aspect'.", e);
			}
		}
	}	
	
	/**
	 * Handle zoom input change.
	 */
	private void doZoomInputChanged() {
		
		if (!refreshingUI) {
			try {		projectorDAO.applySetting("zoom", getZoomInput().getValueAsInt());	}
			catch (ApplyException e) {		logger.error("Error while applying value for 'zoom'.", e);				}
		}	
	}
	
	/**
	 * Construct the slots panel.
	 * 
	 * @return The slot updating panel.
	 */
	private JPanel getSlotsPanel() {
		
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(translator.translate("slots panel border")));
		
		JLabel mainWindow = UIFactory.createLabel(translator.translate("Main window"));
		
		int row = 0;
		panel.add(mainWindow, 
			new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0));
		panel.add(getMainWindowInput(), 
			new GridBagConstraints(1, row, 1, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
		
		return panel;
	}
	
    /**
     * Get the main window input control.
     * 
     * @return The main window input control.
     */
	private JComboBox getMainWindowInput() {
		
		if (mainWindowInput == null) {			
			mainWindowInput = new JComboBox();
			mainWindowInput.setPreferredSize(comboDimension);
			
			// As with aspect, the position of each slot in this list is the value written to
			// "input.sel".
			for (String slot : LeopardDataFactory.getSupportedMainSlots((projectorDAO))) {
				mainWindowInput.addItem(slot);
			}
			mainWindowInput.addActionListener(new ActionListener() {		public void actionPerformed(final ActionEvent e) {		doMainWindowSlotChanged();				} });
		}
		
		return mainWindowInput;
		
	}
	
	/**
	 * Do main window slot selection changed.
	 */
	private void doMainWindowSlotChanged() {
		
		if (!refreshingUI) {					
						
			// Every control is disabled while the projector switches input; they stay disabled
			// until applyEnabled runs again, through refreshUI or setEnabled.
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			getAutoImageButton().setEnabled(false);
			getInputSettingsButton().setEnabled(false);
			getAspectInput().setEnabled(false);
			getZoomInput().setEnabled(false);
			getMainWindowInput().setEnabled(false);
			
			requestFocusForMainWindow = true;
						
			try {
				// A failed apply is only logged; the wait thread below still starts, so the cursor
				// is always restored.
				projectorDAO.applySetting("input.sel", getMainWindowInput().getSelectedIndex());
			} catch (ApplyException e) {
				logger.error("Error while applying value for 'input.sel'.", e);
			}
			
			// wait for the projector to switch input, then refresh and restore the cursor
			Runnable r = new Runnable() {				
					
				public void run() {

					try {
						// Fixed 4000 ms wait, off the event dispatch thread so the UI stays
						// responsive; an interrupt just ends the wait early.
						Thread.sleep(4000);
					} catch (InterruptedException ex) {	}
											
					// Called on this background thread, not on the Swing thread.
					RefreshManager.getInstance().forceRefresh();
					
					// Posted to the event dispatch thread because Swing components must be changed
					// there.
					SwingUtilities.invokeLater(new Runnable() {								
						public void run() {
							setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
						}
					});				
				}
			};		
			
			new Thread(r).start();
		}
	}		
	
	/**
	 * Construct the input settings panel.
	 * 
	 * @return A panel containing all controls for input settings.
	 */
	private JPanel getInputSettingsPanel() {
		
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(translator.translate("input settings border")));
		
		int row = 0;
		
		JButton inputSettingsButton = getInputSettingsButton();
		panel.add(inputSettingsButton, 
			new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 8, 0), 0, 0));
		
		return panel;
	}
	
	private JButton getInputSettingsButton() {
		
		if (inputSettingsTrigger == null) {
			inputSettingsTrigger = new JButton(translator.translate("button adjust input settings"));
			inputSettingsTrigger.setPreferredSize(new Dimension(170, 24));
	        inputSettingsTrigger.setToolTipText(translator.translate("button adjust input settings tooltip"));
	        inputSettingsTrigger.addActionListener(new ActionListener() {		public void actionPerformed(final ActionEvent e) {		doInputSettings();				}	});
		}	
		
		return inputSettingsTrigger;
	}
	
    /**
     * Handle input settings button action.
     */
	private void doInputSettings() {
		
		// A new dialog is built on each click from the current data object; the second center
		// call, relative to the parent frame, sets the final position.
		LeopardInputSettingsDialog dialog = new LeopardInputSettingsDialog(projectorDAO);
		UIUtils.center(dialog);
		UIUtils.center(dialog, Framework.getParentFrame());		
		dialog.setVisible(true);		
	}
	
	/**
	 * Handle action for auto image button.
	 */
	private void doAutoImage() {
		
		// Sends the "auto.img" command with scope "all"; any failure is logged without its
		// exception details.
		CommandDataObject commandDAO = new CommandDataObject(projectorDAO, "auto.img");
		try {	ApplyFactory.getInstance().apply(commandDAO, "all");	}
		catch(Exception e) {	logger.error("Could not execute auto image.");	}
	}	
	
	// -----------------------------------------------------------------------------------
	//
	// RefreshablePanel implementation
	//
	// -----------------------------------------------------------------------------------	
	
	/**
	 * Set projector data object for refreshable panel.
	 * @param projectorDataObject projector data object for refreshable panel.
	 */
	public void setProjector(LeopardProjectorDataObject projectorDataObject) {	this.projectorDAO = projectorDataObject;	};
	
	/**
	 * Refresh user interface.
	 */
	public synchronized void refreshUI() {
		
		// While this flag is set, the listeners on the aspect, zoom and main window controls skip
		// applying values. This stops the setSelectedIndex and setValue calls below from echoing
		// the read values back to the projector. The flag is reset on every return.
		refreshingUI = true;
		// The try has no catch, so an exception from an out-of-range index ends the refresh early,
		// but the finally still clears the flag.
		try {
		
		// The read value is used directly as a combo index. A value outside the item list makes
		// setSelectedIndex throw.
		int index = projectorDAO.getSettingAsInt("input.sel");
		getMainWindowInput().setSelectedIndex(index);				
		
		// A setting the projector did not report (null) hides its control; a later non-null value
		// makes it visible again.
		if (projectorDAO.getSetting("aspect") == null ) {
			getAspectInput().setVisible(false);
		} else {
			// The index variable is reused for the aspect, read the same way as the slot.
			index = projectorDAO.getSettingAsInt("aspect");
			getAspectInput().setSelectedIndex(index);
			getAspectInput().setVisible(true);
		}
		
		if (projectorDAO.getSetting("zoom") == null ) {
			getZoomInput().setVisible(false);
		} else {
			getZoomInput().setValue(projectorDAO.getSettingAsInt("zoom"));
			getZoomInput().setVisible(true);
		}
		
		// "signal" used to check if input cable connected
		// note: will return null if input cable is not connected 
		String strSignal = projectorDAO.getDiagnosticsDAO().getSetting("signal");
		// Example: with no input cable the signal is null, so both flags become false and, after
		// applyEnabled, the auto image and input settings buttons are greyed out even when the
		// panel is enabled.
		if (strSignal == null) {
			enabledAutoImageButton = false;
			enabledInputSettingsButton = false;
		}
		else {
			enabledAutoImageButton = true;
			enabledInputSettingsButton = true;			
		}
		
		// This is what re-enables the controls that a slot change disabled, since it sets every
		// control from its two flags.
		applyEnabled();
		
		// Focus goes back to the slot combo once after a slot change, and only when that combo can
		// be enabled.
		if (requestFocusForMainWindow && enabledMainWindowInput) {
			requestFocusForMainWindow = false;
			getMainWindowInput().requestFocusInWindow();
		}
		
		} finally {
			refreshingUI = false;
		}
	}
	
	/**
	 * Fetch projector data and diagnostics information.
	 */
	public void refreshFromHardware() {
		
		try {
			
            // A new reader per call; the three settings are read in order, then the diagnostics
            // are retrieved, which supplies the "signal" value that refreshUI checks.
            LeopardReadWriter readWriter = new LeopardReadWriter();
           
            // read settings
            readWriter.readSettings(projectorDAO, "input.sel");
            readWriter.readSettings(projectorDAO, "aspect");
            readWriter.readSettings(projectorDAO, "zoom");
            
            // get diagnostics data
            ApplyFactory.getInstance().retrieve(projectorDAO.getDiagnosticsDAO());
			
		} catch (ConnectionException e) {
			// A connection failure in any step skips the remaining reads, since all of them share
			// one try; apply errors below are swallowed without logging.
			logger.error("Error while getting layout data.", e);
		} catch (ApplyException e) {
			// ignored
		} catch (ApplyStatusException e) {
			// ignored
		}
	}
	
	/**
	 * Set the enabled state of the panel and apply it to the controls.
	 */
	@Override
    public void setEnabled(boolean enabled) {

        // Only the panel-wide flag is stored and pushed to the children; the JPanel's own enabled
        // property is left unchanged.
        this.enabled = enabled;
        
        applyEnabled();
    }
	
	/**
	 * Apply enabled state to controls.
	 */
	private void applyEnabled() {
		
		// Each control is enabled only when both the panel flag and its own flag are true; for
		// example, with the panel enabled and no signal, the auto image button gets true && false
		// = false.
		getAutoImageButton().setEnabled(enabled && enabledAutoImageButton);
		getInputSettingsButton().setEnabled(enabled && enabledInputSettingsButton);
		getAspectInput().setEnabled(enabled && enabledAspectInput);
		getZoomInput().setEnabled(enabled && enabledZoomInput);
		getMainWindowInput().setEnabled(enabled && enabledMainWindowInput);
	}
}
