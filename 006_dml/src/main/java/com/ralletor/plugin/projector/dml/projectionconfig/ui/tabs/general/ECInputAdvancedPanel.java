package com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.general;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.dml.DMLPlugin;
import com.ralletor.plugin.projector.dml.dao.DMLDataObject;
import com.ralletor.plugin.projector.dml.projectionconfig.ui.input.DMLInputSettingsDialog;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;
import com.ralletor.util.ui.UIUtils;
import com.ralletor.util.ui.cleanable.Cleaner;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Input selection and input settings panel for DMLs.
 */
public class ECInputAdvancedPanel extends AbstractToolsetPanel implements ActionListener, InputSelectionChangeListener {

	/** Serialization id. */
	private static final long serialVersionUID = -7537798885225294380L;

	/** Instance of the java tranlator. */
	private static Translator translator = Translator.getInstanceFor(DMLPlugin.class);

	/** Data access object for this panel. */
	private DMLDataObject dml;

	/** Parent dialog. */
	private Dialog parent;

	/** Input selection panel. */
	private InputSelectionPanel selPanel;

	/** Input settings panel. */
	private ECInputAdjustmentPanel settingsPanel;

	/** Button to open the input setting. */
	private JButton btOpen;

	/** Color select panel for NO SIGNAL, if enabled. */
	private DMLInputColorPanel noSignalColorPanel = null;

	/** Color select panel for NO SOURCE, if enabled. */
	private DMLInputColorPanel noSourceColorPanel = null;

	/** Image load panel, if enabled. */
	private DMLImageLoadSettingsPanel imageLoadPanel = null;


	/**
	 * Creates a new instance of this class.
	 *
	 * @param dml Data access object for this panel.
	 * @param parent The parent dialog.
	 */
	public ECInputAdvancedPanel(DMLDataObject dml, Dialog parent) {
		super();

		// attach variables
		this.dml = dml;
		this.parent = parent;

		// initialize the GUI
		initUI();
	}

	/**
	 * Initializes the GUI.
	 */
	@Override
    protected void initUI() {
		// define layout
		setLayout(new BorderLayout());

		// build main panel
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBorder(new TitledBorder(translator.translate("Input settings")));


		// prepare settings adjustment panel
		settingsPanel = new ECInputAdjustmentPanel(parent, dml);
		// Starts at 1 and becomes 3 when the optional row is added, but it is not used in any
		// constraints below.
		int settingsPanelGridHeight = 1;


		// check whether new input settings are supported
		if(settingsPanel.supportsNewInputSettings()){

			// add panel with color chooser for no signal
			panel.add(getNoSignalColorPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0d, 0.0d,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                    new Insets(0, 5, 0, 5), 0, 0));

			// add panel with color chooser for no source
			panel.add(getNoSourceColorPanel(), new GridBagConstraints(1, 2, 1, 1, 1.0d, 0.0d,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                    new Insets(0, 5, 0, 5), 0, 0));

			// add panel with image load settings
			panel.add(getImageLoadSettingsPanel(), new GridBagConstraints(2, 2, 1, 1, 1.0d, 0.0d,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                    new Insets(0, 5, 0, 5), 0, 0));

			settingsPanelGridHeight += 2;
		}

		// add selection panel
		selPanel = new InputSelectionPanel(dml, parent);
		// Spans three columns so it lines up above the three optional panels.
		panel.add(selPanel, new GridBagConstraints(0, 0, 3, 1, 1.0d, 0.0d,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets(0, 5, 0, 5), 0, 0));


		// add settings panel
		panel.add(settingsPanel, new GridBagConstraints(0, 1, 3, 1, 1.0d, 0.0d,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets(0, 5, 0, 5), 0, 0));

		// finalize panel
		add(panel, BorderLayout.NORTH);

		// register listeners
		selPanel.addInputSelectionListener(this);
	}


	/**
	 * Refreshes the GUI depending on the current selection.
	 */
	private void refreshEnabled() {
		// With no selected input the previous input stays attached to the settings panel; only its
		// enabled state and tooltip change.
		ProjectorInputDataObject selInput = dml.getSelectedInput();
		if (selInput != null) {
			settingsPanel.setEnabled(true);
			settingsPanel.setInputDAO(selInput);
			settingsPanel.setToolTipText(translator.translate("Edit settings of currently selected input"));
		} else {
			settingsPanel.setEnabled(false);
			settingsPanel.setToolTipText(translator.translate("No input selected"));
		}
	}


	/**
	 * Reloads the panel data from the projector.
	 */
	@Override
    public void refreshFromHardware() {
		// The selection panel is refreshed first so getSelectedInput below reflects the current
		// hardware selection.
		selPanel.refreshFromHardware();

		// refresh color panels
		if(noSignalColorPanel != null){
			noSignalColorPanel.refreshFromHardware();
		}

		if(noSourceColorPanel != null){
			noSourceColorPanel.refreshFromHardware();
		}

		// refresh image load settings
		if(imageLoadPanel != null){
			imageLoadPanel.refreshFromHardware();
		}

		// refresh current selection
		ProjectorInputDataObject selInput = dml.getSelectedInput();
		if (selInput != null) {
			try {
				// Loads the selected input's settings into its data object; errors are logged and
				// the rest of the refresh is not affected.
				ApplyFactory.getInstance().retrieve(selInput);
				getLogger().debug("===");
				getLogger().debug("=== Setting of input " + selInput.getType() + " have been reloaded.");
				getLogger().debug("===");
			} catch (Exception e) {
				getLogger().error("Failed to load input settings for input (" + selInput.getType() + "): " + e.getMessage(), e);
			}
		}
	}

	/**
	 * Refreshes the UI.
	 */
	@Override
    public void refreshUI() {
		selPanel.refreshUI();

		// refresh color panels
		if(noSignalColorPanel != null){
			noSignalColorPanel.refreshUI();
		}

		if(noSourceColorPanel != null){
			noSourceColorPanel.refreshUI();
		}

		// refresh image load settings
		if(imageLoadPanel != null){
			imageLoadPanel.refreshUI();
		}

		// refresh enabled state
		this.refreshEnabled();
	}

	/**
	 * Cleans up the panel.
	 */
	@Override
    public void cleanUp() {

		// btOpen is never created in this class, so this may receive null.
		Cleaner.removeButtonActionListeners(btOpen);
		selPanel.cleanUp();
		// optional panels only exist if new input settings are supported
		if(imageLoadPanel != null){
			imageLoadPanel.cleanUp();
		}
		if(noSignalColorPanel != null){
			noSignalColorPanel.cleanUp();
		}
		if(noSourceColorPanel != null){
			noSourceColorPanel.cleanUp();
		}
		settingsPanel.cleanUp();
	}


	/**
	 * @see ActionListener#actionPerformed(ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		// global input setting dialog
		if (source == btOpen) {
			// get input to edit
			ProjectorInputDataObject selInput = dml.getSelectedInput();
			if (selInput != null) {

				// open dialog
				DMLInputSettingsDialog dlg = null;
				// The parent-less constructor is used when no parent dialog was given.
				if (parent != null) {
					dlg = new DMLInputSettingsDialog(selInput, parent);
				} else {
					dlg = new DMLInputSettingsDialog(selInput);
				}

				// show now
				UIUtils.center(dlg, parent);
				dlg.setVisible(true);

			} else {
				MessageDialog.createWarningDialog(translator.translate("No input selected"), parent).setVisible(true);
			}
		}
	}


	/**
	 * @see InputSelectionChangeListener#onInputSelectionChanged(ProjectorInputDataObject)
	 */
	@Override
	public void onInputSelectionChanged(ProjectorInputDataObject input) {
		// attach and refresh inputs
		settingsPanel.setInputDAO(input);
		// repaint panel
		repaint();
	}


	/**
	 * Returns the panel shown when no source is present, creating it if needed.
	 *
	 * @return Panel containing the ui.
	 */
	private DMLInputColorPanel getNoSourceColorPanel() {

		// create panel if it is not present yet
		if(noSourceColorPanel == null){
			noSourceColorPanel = new DMLInputColorPanel(DMLInputColorPanel.COLORTYPE.E_NO_SOURCE, dml);
		}

		return noSourceColorPanel;
	}

	/**
	 * Returns the panel shown when no signal is present, creating it if needed.
	 *
	 * @return Panel containing the ui.
	 */
	private DMLInputColorPanel getNoSignalColorPanel() {

		// create panel if it is not present yet
		if(noSignalColorPanel == null){
			noSignalColorPanel = new DMLInputColorPanel(DMLInputColorPanel.COLORTYPE.E_NO_SIGNAL, dml);
		}

		return noSignalColorPanel;
	}

	/**
	 * Returns the image load settings panel, creating it if needed.
	 *
	 * @return Panel containing the ui.
	 */
	private DMLImageLoadSettingsPanel getImageLoadSettingsPanel(){

		// create panel if it is not present yet
		if(imageLoadPanel == null){
			imageLoadPanel = new DMLImageLoadSettingsPanel(dml);
		}

		return imageLoadPanel;
	}
}
