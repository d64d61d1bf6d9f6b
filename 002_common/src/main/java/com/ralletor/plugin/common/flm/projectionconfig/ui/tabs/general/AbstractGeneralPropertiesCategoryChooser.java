/*
 * Builds the "General" category for one projector. It stacks three parts top to bottom: a block of
 * read-only name, type, serial and customer-id fields, a control panel supplied by a subclass, and
 * a row with Advanced and Maintenance buttons whose actions subclasses implement. Each component
 * is created by its getter on first call and reused after that. refreshFromHardware pulls customer
 * id, serial and type from the device into projectorDAO, and refreshUI then copies those DAO
 * values into the fields. Enabled state is set by onSelected, setUIEnabled, adaptUIEnabled and
 * setUIPowered, which combine power, multi-selection and connection status.
 */
package com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.general;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.common.flm.FLMCommonConstants;
import com.ralletor.ptoolset.config.ui.general.AbstractConfigurationPanel;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.ui.projector.ChangeCustomerIdAction;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_RefreshThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.cleanable.Cleaner;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public abstract class AbstractGeneralPropertiesCategoryChooser extends AbstractDeviceCategoryChooserComponent {
	/**
	 * One translator shared by all instances; it supplies every label, button text and tooltip in
	 * this category.
	 */
	private static Translator translationCore = Translator.getInstanceFor (FLMCommonConstants.class);
	/**
	 * Device whose values fill the fields and are passed to the actions; setDevice replaces it
	 * only when given a projector.
	 */
	private AbstractProjectorDataObject projectorDAO;
	/**
	 * Panel passed in by the caller; it is enabled and powered together with this chooser's own
	 * controls.
	 */
	protected AbstractConfigurationPanel baseConfigPanel;
	
	/**
	 * Built once by getIDPanel; the local variable of the same name in initUI receives this same
	 * instance.
	 */
	private JPanel idPanel = null;
	/**
	 * This class never assigns this field, so cleanUp forwards to the control panel only when
	 * something else has set it.
	 */
	protected AbstractGeneralControlPanel  controlPanel;
	protected JPanel                       advancedPanel;
	
	protected JTextField projectorSerialNbrInput;
	protected JTextField projectorNameInput;
	protected JTextField projectorTypeInput;
	protected JTextField customerIDInput;
	
	protected JButton	  changeCustomerId;
	
	protected JButton	advancedControlTrigger		= null;
	protected JButton	maintenanceTrigger 			= null;

	
	/**
	 * Preferred size shared by the Advanced and Maintenance buttons.
	 */
	private Dimension buttonDimension 	= new Dimension (150, 40);
	/**
	 * Default limit that getMaxCustomerIDLength returns and that is handed to
	 * ChangeCustomerIdAction.
	 */
	public final static int  MAX_CUSTOMER_ID_LENGTH    = 15; 
	
	/**
	 * Assigned only in getIDPanel, so disableCustomerId needs the ID panel to exist first.
	 */
	private JLabel  customerID;
	/**
	 * Set by disableCustomerId; refreshFromHardware then skips reading the customer identifier
	 * from the device.
	 */
	private boolean disabledCustomerId;
	
	/**
	 * Base class of the General category.
	 * @param projectorDAO : DeviceDataObject
	 * @param panel : Base configuration panel.
	 */
	public AbstractGeneralPropertiesCategoryChooser (AbstractProjectorDataObject projectorDAO, AbstractConfigurationPanel panel) {
		super (translationCore.translate ("General"));
		this.projectorDAO   = projectorDAO;
		this.baseConfigPanel = panel;

		// With lazy loading the layout is not built here. Otherwise initUI runs inside this
		// constructor and calls the abstract getGeneralControlPanel before any subclass field
		// initializers have run, so subclass implementations must cope with that.
		if (! isLazyLoaded ()) {
			initUI ();
		}
	}
	
	/**
	 * Called from initUI, refreshUI, setUIEnabled, setUIPowered and others, so it must return the
	 * same panel on every call or those calls would reach a panel that is not displayed.
	 */
	protected abstract AbstractGeneralControlPanel getGeneralControlPanel ();
	
	protected abstract void doMaintenance ();
	protected abstract void doAdvancedMaintenance ();
	
	protected AbstractProjectorDataObject getProjectorDAO () {
		return projectorDAO;
	}
	
	/**
	 * Hides the label, field and edit button of the customer-id row and stops later hardware reads
	 * of that value; it fails if getIDPanel has not yet created the label.
	 */
	protected void disableCustomerId () {
		customerID.setVisible (false);
		getProjectorCustomerIDInput ().setVisible (false);
		getChangeCustomerIDButton ().setVisible (false);
		disabledCustomerId = true;
	}
	
	/**
	 * The pre-increment puts the panels at gridy 1, 2 and 3. Only the advanced panel has weight
	 * 1.0, so it takes up any extra space and keeps the ID and control panels packed at the top.
	 */
	protected void initUI () {
		setLayout (new GridBagLayout ());
		
		int row = 0;
		
		JPanel idPanel = getIDPanel ();
		add (idPanel, new GridBagConstraints (0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
				GridBagConstraints.HORIZONTAL, new Insets (0, 0, 0, 0), 0, 0));

		AbstractGeneralControlPanel generalControlPanel = getGeneralControlPanel ();
		add (generalControlPanel, new GridBagConstraints (0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
				GridBagConstraints.HORIZONTAL, new Insets (0, 0, 0, 0), 0, 0));

		JPanel advancedPanel = getAdvancedPanel ();
		add (advancedPanel, new GridBagConstraints (0, ++row, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, 
				GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
	}

	/**
	 * Created with the DAO value current at first call, 30 columns wide and not editable;
	 * refreshUI overwrites the text later.
	 */
	private JTextField getProjectorNameInput () {
		if (projectorNameInput == null) {
			projectorNameInput = new JTextField (projectorDAO.getName (), 30);
			projectorNameInput.setEditable (false);
		}
		return projectorNameInput;
	}

	private JTextField getProjectorTypeInput () {
		if (projectorTypeInput == null) {
			projectorTypeInput = new JTextField (projectorDAO.getRetrievedType (), 30);
			projectorTypeInput.setEditable (false);
		}
		return projectorTypeInput;
	}
	
	private JTextField getProjectorSerialNbrInput () {
		if (projectorSerialNbrInput == null) {
			projectorSerialNbrInput = new JTextField (projectorDAO.getSerial (), 30);
			projectorSerialNbrInput.setEditable (false);
		}
		return projectorSerialNbrInput;
	}
	
	private JTextField getProjectorCustomerIDInput () {
		if (customerIDInput == null) {
			customerIDInput = new JTextField (projectorDAO.getCustomerIdentifier (), 30);
			customerIDInput.setEditable (false);
		}
		return customerIDInput;
	}

	/**
	 * Labels go in column 0. Name, type and serial fields span columns 1–2, while the customer-id
	 * field takes only column 1 so the edit button can sit in column 2.
	 */
	protected JPanel getIDPanel () {
		if (this.idPanel == null) {

			this.idPanel = new JPanel (new GridBagLayout ());
			this.idPanel.setOpaque (false);

			JLabel projectorName   = new JLabel (translationCore.translate ("Projector name"));
			JLabel projectorType      = new JLabel (translationCore.translate ("Projector type"));
			JLabel projectorSerialNbr = new JLabel (translationCore.translate ("Serial number"));
			customerID 				  = new JLabel (translationCore.translate ("customer identifier"));
			
			// The first row gets a 10 px top gap and later rows get 4 px; the customer-id row also
			// gets a 10 px bottom gap.
			int topInset = 10;
			int leftInset = 10;
			int normalInset = 4;
			
			int row = 0;
			
			this.idPanel.add (projectorName, new GridBagConstraints (0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
					0, new Insets (topInset, leftInset, 0, 0), 0, 0));
			this.idPanel.add (getProjectorNameInput (), new GridBagConstraints (1, row, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, 
					0, new Insets (topInset, leftInset, 0, 0), 0, 0));
			
			this.idPanel.add (projectorType, new GridBagConstraints (0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
					0, new Insets (normalInset, leftInset, 0, 0), 0, 0));
			this.idPanel.add (getProjectorTypeInput (), new GridBagConstraints (1, row, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, 
					0, new Insets (normalInset, leftInset, 0, 0), 0, 0));

			this.idPanel.add (projectorSerialNbr, new GridBagConstraints (0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
					0, new Insets (normalInset, leftInset, 0, 0), 0, 0));
			this.idPanel.add (getProjectorSerialNbrInput (), new GridBagConstraints (1, row, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, 
					0, new Insets (normalInset, leftInset, 0, 0), 0, 0));
			
			this.idPanel.add (customerID, new GridBagConstraints (0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
					0, new Insets (normalInset, leftInset, 10, 0), 0, 0));
			this.idPanel.add (getProjectorCustomerIDInput (), new GridBagConstraints (1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
					0, new Insets (normalInset, leftInset, 10, 0), 0, 0));
			this.idPanel.add (getChangeCustomerIDButton (), new GridBagConstraints (2, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
					GridBagConstraints.BOTH, new Insets (normalInset, leftInset, 10, 0), 0, 0));
			
			// Add dummy label to force the left-base alignment
			this.idPanel.add (new JLabel (), new GridBagConstraints (3, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, 
					GridBagConstraints.BOTH, new Insets (normalInset, leftInset, 10, 0), 0, 0));
		}
		return this.idPanel;
	}
	
	/**
	 * The button is sized to its icon plus 4 px each way and starts disabled until setUIEnabled or
	 * adaptUIEnabled enables it.
	 */
	protected JButton getChangeCustomerIDButton () {
		if (changeCustomerId == null) {
			Icon    icon  = ImageLoader.getImageIcon ("/images/general/edit_rename.gif");
			Dimension dim = new Dimension (icon.getIconWidth () + 4, icon.getIconHeight () + 4);
			
			changeCustomerId = new JButton (ImageLoader.getImageIcon ("/images/general/edit_rename.gif"));
			changeCustomerId.setPreferredSize (dim);
			changeCustomerId.setEnabled (false);
			
			changeCustomerId.addActionListener (new ActionListener () {
				public void actionPerformed (ActionEvent event) {
					// The action is run directly with a null event and the limit from
					// getMaxCustomerIDLength; afterwards only the customer-id field is reread from
					// the DAO.
					ChangeCustomerIdAction action = new ChangeCustomerIdAction (projectorDAO, getMaxCustomerIDLength ());
					action.actionPerformed (null);
					
					// Refresh only the customer id input field
					getProjectorCustomerIDInput ().setText (projectorDAO.getCustomerIdentifier ());
				}
			});
		}
		return changeCustomerId;
	}
	
	/**
	 * Subclasses can override this to allow a different length; the default is 15.
	 */
	protected int getMaxCustomerIDLength () {
		return MAX_CUSTOMER_ID_LENGTH;
	}

	/**
	 * Advanced is anchored east with a 10 px right gap and Maintenance is anchored west with a 6
	 * px left gap, which leaves 16 px between them.
	 */
	protected JPanel getAdvancedPanel () {
		if (advancedPanel == null) {
			advancedPanel = new JPanel ();
			advancedPanel.setOpaque (false);
			advancedPanel.setLayout (new GridBagLayout ());
			advancedPanel.add (getAdvancedControlButton (), new GridBagConstraints (0, 0, 1, 1, 0.0, 0.0, 
					GridBagConstraints.EAST, 0, new Insets (0, 0, 0, 10), 0, 0));
			advancedPanel.add (getMaintenanceButton (), new GridBagConstraints (1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
					0, new Insets (0, 6, 0, 0), 0, 0));
		}
		return advancedPanel;
	}

	/**
	 * Starts disabled; clicking it delegates to the subclass through doAdvancedMaintenance.
	 */
	protected JButton getAdvancedControlButton () {
		if (advancedControlTrigger == null) {
			advancedControlTrigger = new JButton (translationCore.translate ("Advanced"));
			advancedControlTrigger.setPreferredSize (buttonDimension);
			advancedControlTrigger.setToolTipText (translationCore.translate ("Advanced control and settings"));
			advancedControlTrigger.setEnabled (false);
			advancedControlTrigger.addActionListener (new ActionListener () {
				public void actionPerformed (ActionEvent event) {
					doAdvancedMaintenance ();
				}
			});
		}
		return advancedControlTrigger;
	}

	protected JButton getMaintenanceButton () {
		if (maintenanceTrigger == null) {
			maintenanceTrigger = new JButton (translationCore.translate ("Maintenance"), ImageLoader.getImageIcon ("/images/general/wrench.png"));
			maintenanceTrigger.setPreferredSize (buttonDimension);
			maintenanceTrigger.setToolTipText (translationCore.translate ("Maintenance operations and settings"));
			maintenanceTrigger.setEnabled (false);
			
			maintenanceTrigger.addActionListener (new ActionListener () {
				public void actionPerformed (ActionEvent event) {
					doMaintenance ();
				}
			});
		}
		return maintenanceTrigger;
	}

	/**
	 * Starts a RefreshablePanel_RefreshThread on this chooser and its DAO, then sets the enabled
	 * state from the connection status straight away without waiting for the thread.
	 */
	public void onSelected () {
		RefreshablePanel_RefreshThread t = new RefreshablePanel_RefreshThread (this, projectorDAO, false);
		t.start ();
		
		setUIEnabled (projectorDAO.isDeviceConnectionOK ());
	}

	public void onUnselected () {
	}

	public boolean isMultiSelectModePossible () {
		return true;
	}
	
	/**
	 * Calls setUIPowered first. When powered, multi-selection disables the ID panel, the base
	 * panel and the three buttons, and single selection enables them. When not powered, only
	 * setUIPowered has any effect. JPanel.setEnabled does not change the panel's child components.
	 */
	public void adaptUIEnabled (boolean isPowered, boolean isMultiSelectionMode) {
		setUIPowered (isPowered);

		if (isPowered) {
			if (isMultiSelectionMode) {
				getIDPanel ().setEnabled (false);

				baseConfigPanel.setEnabled (false);

				getChangeCustomerIDButton ().setEnabled (false);
				
				getAdvancedControlButton ().setEnabled (false);
				getMaintenanceButton ().setEnabled (false);
			}
			else {
				getIDPanel ().setEnabled (true);
				
				baseConfigPanel.setEnabled (true);

				getChangeCustomerIDButton ().setEnabled (true);

				getAdvancedControlButton ().setEnabled (true);
				getMaintenanceButton ().setEnabled (true);
			}
			
			getGeneralControlPanel ().setMultiSelectMode (isMultiSelectionMode);
		}
	}

	/**
	 * Reads only from the DAO and does no device I/O, so call it after refreshFromHardware to show
	 * fresh values.
	 */
	public void refreshUI () {
		getGeneralControlPanel ().refreshUI (projectorDAO);

		// Refresh the identification text fields
		getProjectorSerialNbrInput ().setText (projectorDAO.getSerial ());
		getProjectorNameInput ().setText (projectorDAO.getName ());
		getProjectorCustomerIDInput ().setText (projectorDAO.getCustomerIdentifier ());
		getProjectorTypeInput ().setText (projectorDAO.getRetrievedType ());
	}

	/**
	 * Each retrieve has its own try block, so a failure on one key does not stop the others.
	 * Failures are only logged at debug level, and the DAO and fields keep their previous values.
	 */
	public void refreshFromHardware () {
		getGeneralControlPanel ().refreshFromHardware ();
		
		// customerID section
		if (! disabledCustomerId) {
			try {
				ApplyFactory.getInstance ().retrieve (projectorDAO, "customer.identifier");
			}
			catch (Exception e) {
				getLogger ().debug ("Error while getting customer.identifier");
			}
		}
		
		// Serial section
		try {
			ApplyFactory.getInstance ().retrieve (projectorDAO, "serial");
		}
		catch (Exception e) {
			getLogger ().debug ("Error while getting serial");
		}
		
		// Retrieved type section
		try {
			ApplyFactory.getInstance ().retrieve (projectorDAO, "retrieved.type");
		}
		catch (Exception e) {
			getLogger ().debug ("Error while getting retrieved.type");
		}
	}
	
	/**
	 * Any device that is not a projector is ignored and the previous DAO stays in use. The text
	 * fields keep old values until refreshUI runs.
	 */
	public void setDevice (AbstractDeviceDataObject deviceDAO) {
		if (deviceDAO instanceof AbstractProjectorDataObject) {
			this.projectorDAO = (AbstractProjectorDataObject) deviceDAO;
			getGeneralControlPanel ().setProjector (projectorDAO);
		}
	}
	
	/**
	 * Leaves the read-only ID text fields untouched and sets the control panel's own state and its
	 * UI state separately.
	 */
	public void setUIEnabled (boolean enabled) {
		getGeneralControlPanel ().setUIEnabled (enabled);
		getGeneralControlPanel ().setEnabled (enabled);
		
		baseConfigPanel.setEnabled (enabled);

		getChangeCustomerIDButton ().setEnabled (enabled);
		
		getAdvancedControlButton ().setEnabled (enabled);
		getMaintenanceButton ().setEnabled (enabled);
	}
	
	@Override
	public void setUIPowered (boolean isPowered) {
		if (isPowered) {
			if (CoreDesktop.getInstance ().getSecondarySelectedDataObjects ().size () > 0) {
				isPowered = false;
			}
		}
		
		if (! getProjectorDAO ().isDeviceConnectionOK ()) {
			isPowered = false;
		}
		
		getGeneralControlPanel ().setUIPowered (isPowered);
		baseConfigPanel.setUIPowered (isPowered);

		getMaintenanceButton ().setEnabled (isPowered);
	}

	/**
	 * The null checks stop the getters from creating buttons just to clean them; only listeners on
	 * buttons that already exist are removed.
	 */
	public void cleanUp () {
		if (controlPanel != null) {
			getGeneralControlPanel ().cleanUp ();
		}
		
		if (advancedControlTrigger != null) {
			Cleaner.removeButtonActionListeners (getAdvancedControlButton ());
		}
		
		if (maintenanceTrigger != null){
			Cleaner.removeButtonActionListeners (getMaintenanceButton ());
		}
	}
}
