/*
 * Builds the general-settings tab for an SLM projector: a read-only identity block (name, type,
 * serial, customer id), the SLM settings panel, and buttons that open advanced-control and
 * maintenance dialogs. Every widget except the button panel is created once by a lazy getter and
 * reads from projectorDAO. refreshFromHardware pulls standby state, the software serial, the
 * customer id, the serial and the type into the data object, and refreshUI then copies those
 * values into the text fields. Button enablement follows the data object's connection and standby
 * flags through setUIPowered, and the customer-id edit button is gated on the embedded software
 * version.
 */
package com.ralletor.plugin.projector.slm.projectionconfig.ui.tabs.general;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.slm.SLMProjectorPlugin;
import com.ralletor.plugin.projector.slm.dao.SLMProjectorDataObject;
import com.ralletor.ptoolset.core.ui.projector.ChangeCustomerIdAction;
import com.ralletor.ptoolset.core.ui.projector.ChangeCustomerIdListener;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;
import com.ralletor.toolset.core.utils.versioninfo.FileVersionInfo;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.UIUtils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class GeneralPropertiesCategoryChooser extends AbstractDeviceCategoryChooserComponent implements ChangeCustomerIdListener {
	private static final long serialVersionUID = 4559401786339814253L;
	private static Translator translator = Translator.getInstanceFor(SLMProjectorPlugin.class);
	/**
	 * Set before initUI so the lazy getters can read initial field values from it; setDevice swaps
	 * it only for SLM data objects.
	 */
	private SLMProjectorDataObject projectorDAO;
	private JPanel idPanel = null;
	private SLMGeneralSettingsPanel controlPanel;
	private JTextField projectorSerialNbrInput;
	private JTextField projectorNameInput;
	private JTextField projectorTypeInput;
	private JTextField customerIDInput;
	private JButton changeCustomerId;
	private JButton advancedControlTrigger = null;
	private JButton maintenanceTrigger = null;
	/**
	 * Shared by the advanced-control and maintenance buttons, so both have a preferred size of 150
	 * by 40.
	 */
	private Dimension buttonDimension = new Dimension(150, 40);

	public GeneralPropertiesCategoryChooser(SLMProjectorDataObject dao) {
		super(translator.translate("general settings title"));
		this.projectorDAO = dao;
		initUI();
	}

	private void initUI() {
		setLayout(new GridBagLayout());
		int row = 0;

		// Rows are pre-incremented from 0, giving identity block row 1, settings panel row 2 and
		// buttons row 3; only the button row has weight 1.0, so it takes the spare height and
		// keeps the content at the top.
		JPanel idPanel = getIDPanel();
		add(idPanel, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		SLMGeneralSettingsPanel slmGeneralSettingsPanel = getSLMGeneralSettingsPanel();
		add(slmGeneralSettingsPanel, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		JComponent buttonPanel = getButtonPanel();
		add(buttonPanel, new GridBagConstraints(0, ++row, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
	}

	// global ID
	private JPanel getIDPanel() {
		// Built once; the grid has labels in column 0 and values in column 1 spanning two columns,
		// except the customer id row, where the value takes one column and the edit button takes
		// column 2.
		if (this.idPanel == null) {
			this.idPanel = new JPanel(new GridBagLayout());

			JLabel projectorName = new JLabel(translator.translate("projector name"));
			JLabel projectorType = new JLabel(translator.translate("projector type"));
			JLabel projectorSerialNbr = new JLabel(translator.translate("serial number"));
			JLabel customerID = new JLabel(translator.translate("customer id"));
			int topInset = 10;
			int leftInset = 10;
			int normalInset = 4;
			int row = 0;

			// row 1
			this.idPanel.add(projectorName, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(topInset, leftInset, 0, 0), 0, 0));
			this.idPanel.add(getProjectorNameInput(), new GridBagConstraints(1, row, 2, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topInset, leftInset, 0, 0), 0, 0));
			// row 2
			this.idPanel.add(projectorType, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(normalInset, leftInset, 0, 0), 0, 0));
			this.idPanel.add(getProjectorTypeInput(), new GridBagConstraints(1, row, 2, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(normalInset, leftInset, 0, 0), 0, 0));

			// row 3
			this.idPanel.add(projectorSerialNbr, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(normalInset, leftInset, 0, 0), 0, 0));
			this.idPanel.add(getProjectorSerialNbrInput(), new GridBagConstraints(1, row, 2, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(normalInset, leftInset, 0, 0), 0, 0));
			// row 4
			this.idPanel.add(customerID, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(normalInset, leftInset, 10, 0), 0, 0));
			this.idPanel.add(getProjectorCustomerIDInput(), new GridBagConstraints(1, row, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(normalInset, leftInset, 10, 0), 0, 0));
			this.idPanel.add(getChangeCustomerIDButton(), new GridBagConstraints(2, row, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(normalInset, leftInset, 10, 0),
					0, 0));
			// An empty label in column 3 with weightx 1.0 takes all extra width, so the fields and
			// the button stay packed to the left.
			this.idPanel.add(new JLabel(), new GridBagConstraints(3, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.BOTH, new Insets(normalInset, leftInset, 10, 0), 0, 0));

		}
		return this.idPanel;
	}

	private JTextField getProjectorNameInput() {
		if (projectorNameInput == null) {
			// Each identity field starts with the data object's value at creation time and is not
			// editable; refreshUI and the edit button overwrite the text later.
			projectorNameInput = new JTextField(projectorDAO.getName(), 30);
			projectorNameInput.setEditable(false);
		}
		return projectorNameInput;
	}

	private JTextField getProjectorTypeInput() {
		if (projectorTypeInput == null) {
			projectorTypeInput = new JTextField(projectorDAO.getRetrievedType(), 30);
			projectorTypeInput.setEditable(false);
		}
		return projectorTypeInput;
	}

	private JTextField getProjectorSerialNbrInput() {
		if (projectorSerialNbrInput == null) {
			projectorSerialNbrInput = new JTextField(projectorDAO.getSerial(), 30);
			projectorSerialNbrInput.setEditable(false);
		}
		return projectorSerialNbrInput;
	}

	private JTextField getProjectorCustomerIDInput() {
		if (customerIDInput == null) {
			customerIDInput = new JTextField(projectorDAO.getCustomerIdentifier(), 30);
			customerIDInput.setEditable(false);
		}
		return customerIDInput;
	}

	private JButton getChangeCustomerIDButton() {
		if (changeCustomerId == null) {
			Icon icon = ImageLoader.getImageIcon("/images/general/edit_rename.gif");
			// The button is sized to the icon plus 4 pixels each way; a 16 by 16 icon, for
			// example, gives a 20 by 20 button.
			Dimension dim = new Dimension(icon.getIconWidth() + 4, icon.getIconHeight() + 4);
			changeCustomerId = new JButton(ImageLoader.getImageIcon("/images/general/edit_rename.gif"));
			changeCustomerId.setPreferredSize(dim);

			changeCustomerId.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent arg0) {

					ChangeCustomerIdAction action = new ChangeCustomerIdAction(projectorDAO, 16);
					// The action is invoked directly with a null event, and the field is refreshed
					// right after it returns with whatever customer id the data object then holds.
					action.actionPerformed(null);

					getProjectorCustomerIDInput().setText(projectorDAO.getCustomerIdentifier());

				}
			});
		}

		return changeCustomerId;
	}

	private SLMGeneralSettingsPanel getSLMGeneralSettingsPanel() {
		if (this.controlPanel == null) {
			this.controlPanel = new SLMGeneralSettingsPanel(this.projectorDAO, this);
		}
		return this.controlPanel;
	}

	/**
	 * Unlike the other getters this builds a new panel on every call; initUI calls it once.
	 */
	private JComponent getButtonPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		int row = 0;

		JButton advancedControlButton = getAdvancedControlButton();
		panel.add(advancedControlButton, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		panel.add(getMaintenanceButton(), new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));

		return panel;
	}

	private JButton getAdvancedControlButton() {
		if (advancedControlTrigger == null) {
			advancedControlTrigger = new JButton(translator.translate("button advanced control"));
			advancedControlTrigger.setPreferredSize(buttonDimension);

			advancedControlTrigger.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent arg0) {

					// A new dialog is created and centred on each click, bound to the current data
					// object.
					SLMAdvancedControlDialog dialog = new SLMAdvancedControlDialog(projectorDAO);
					UIUtils.center(dialog);
					dialog.setVisible(true);
				}
			});
		}
		return advancedControlTrigger;
	}

	private JButton getMaintenanceButton() {
		if (maintenanceTrigger == null) {
			Icon icon = ImageLoader.getImageIcon("/images/general/wrench.png");

			maintenanceTrigger = new JButton(translator.translate("maintenance button"), icon);
			maintenanceTrigger.setPreferredSize(buttonDimension);

			maintenanceTrigger.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent arg0) {

					SLMMaintenanceDialog dialog = new SLMMaintenanceDialog(projectorDAO);
					UIUtils.center(dialog);
					dialog.setVisible(true);
				}
			});
		}

		return maintenanceTrigger;
	}

	@Override
	public void onSelected() {
		// The lazy-loading runnable is queued with invokeLater, so it runs on the Swing event
		// thread after the current event completes.
		RefreshablePanel_LazyLoadingThread lazyLoad = new RefreshablePanel_LazyLoadingThread(this, this.projectorDAO,
				false);
		SwingUtilities.invokeLater(lazyLoad);
	}

	@Override
	public void onUnselected() {
	}

	@Override
	public boolean isMultiSelectModePossible() {
		// Unlike the communication tab, this tab stays available when several devices are
		// selected.
		return true;
	}

	@Override
	public void adaptUIEnabled(boolean powered, boolean multiSelection) {
		setUIPowered(powered);
	}

	@Override
	public void refreshUI() {
		// The settings panel is handed the current data object, then each identity field is
		// overwritten from it; this is how values fetched by refreshFromHardware reach the screen.
		this.getSLMGeneralSettingsPanel().refreshUI(this.projectorDAO);
		getProjectorSerialNbrInput().setText(projectorDAO.getSerial());
		getProjectorNameInput().setText(projectorDAO.getName());
		getProjectorTypeInput().setText(projectorDAO.getRetrievedType());
		getProjectorCustomerIDInput().setText(projectorDAO.getCustomerIdentifier());
	}

	@Override
	public void refreshFromHardware() {

		try {
			// A ConnectionException here leaves the enabled state unchanged, is logged at debug
			// level, and does not stop the retrievals below.
			this.projectorDAO.checkDeviceInStandby();
			setUIPowered(!this.projectorDAO.isDeviceInStandby());
		} catch (ConnectionException e) {
			this.getLogger().debug("Could not get standby status");
		}
		this.getSLMGeneralSettingsPanel().refreshFromHardware();

		try {
			// The software serial is fetched into the data object first because its version
			// decides whether the customer-id edit button is usable.
			ApplyFactory.getInstance().retrieve(projectorDAO, "projector.software.serial");
			String embeddedSoftSerialNbr = projectorDAO.getAttributeValue("projector.software.serial");

			int result = FileVersionInfo.compareVersions(embeddedSoftSerialNbr, "01.08");

			// Only a comparison result of -1 against "01.08" disables the edit button and adds an
			// explanatory tooltip; any other result enables it and also fetches the customer id.
			if (result == -1) {
				this.getLogger().debug("SLM with embedded soft v" + embeddedSoftSerialNbr
						+ "  does not support customerId manipulation.");

				this.getChangeCustomerIDButton().setEnabled(false);
				this.getProjectorCustomerIDInput()
						.setToolTipText(translator.translate("This version of SLM does not support CustomerId"));
			} else {
				this.getChangeCustomerIDButton().setEnabled(true);

				// This inner try keeps a failed customer-id fetch from reaching the outer handler;
				// the outer one catches failures of the software-serial fetch and the version
				// check, which skip the customer-id step.
				try {
					ApplyFactory.getInstance().retrieve(projectorDAO, "customer.identifier");
					String tmpCustomerId = projectorDAO.getCustomerIdentifier();
					// a customer id holding only a single 0x04 byte is invalid and gets cleared
					byte[] bs = tmpCustomerId.getBytes();
					if (bs.length == 1 && bs[0] == (byte) 0x04) {
						this.getLogger()
								.debug("Found customerId that is NOK: '" + tmpCustomerId + "', clearing customerId.");
						// Only the data object is cleared here; the text field shows the empty id
						// after the next refreshUI.
						projectorDAO.setCustomerIdentifier("");
					}
				} catch (Exception e) {
					this.getLogger().error("Error refreshFromHardware SETTING_SERIALNR", e);
				}

			}
		} catch (Exception e) {
			this.getLogger().error("Error refreshFromHardware SETTING_SERIALNR", e);
		}
		// Serial and type are each fetched in their own try, so a failure in one still lets the
		// other run.
		try {
			ApplyFactory.getInstance().retrieve(projectorDAO, "serial");

		} catch (Exception e) {
			this.getLogger().error("Error refreshFromHardware SETTING_SERIALNR", e);
		}

		try {
			ApplyFactory.getInstance().retrieve(projectorDAO, "retrieved.type");

		} catch (Exception e) {
			this.getLogger().error("Error refreshFromHardware SETTING_RETRIEVED_TYPE", e);
		}
	}

	@Override
	public void setDevice(AbstractDeviceDataObject dao) {
		// Any other data object type is ignored and the previous projector stays bound; the
		// identity fields keep their text until refreshUI runs.
		if (dao instanceof SLMProjectorDataObject) {
			this.projectorDAO = (SLMProjectorDataObject) dao;
			this.getSLMGeneralSettingsPanel().setProjector(projectorDAO);
		}
	}

	@Override
	public void setUIPowered(boolean isPowered) {
		// Disconnected disables everything; connected in standby enables the settings panel and
		// maintenance but not advanced control; connected and running enables all three.
		if (!projectorDAO.isDeviceConnected()) {
			this.getSLMGeneralSettingsPanel().setUIEnabled(false);
			this.getAdvancedControlButton().setEnabled(false);
			this.getMaintenanceButton().setEnabled(false);
		} else if (projectorDAO.isDeviceConnected() && projectorDAO.isDeviceInStandby()) {
			this.getSLMGeneralSettingsPanel().setUIEnabled(true);
			this.getAdvancedControlButton().setEnabled(false);
			this.getMaintenanceButton().setEnabled(true);
		} else if (projectorDAO.isDeviceConnected() && !projectorDAO.isDeviceInStandby()) {
			this.getSLMGeneralSettingsPanel().setUIEnabled(true);
			this.getAdvancedControlButton().setEnabled(true);
			this.getMaintenanceButton().setEnabled(true);
		}
	}

	@Override
	public void setUIEnabled(boolean isEnabled) {
		// Delegates to setUIPowered, whose outcome comes from the data object's connection and
		// standby flags.
		this.setUIPowered(false);

	}

	@Override
	public void customerIdChanged() {
		// Called after the customer id changes; re-reads every identity field and the settings
		// panel from the data object.
		refreshUI();

	}

	@Override
	public void cleanUp() {
		// Only the settings panel is cleaned up; controlPanel is non-null here because the
		// constructor builds it through initUI.
		controlPanel.cleanUp();
	}
}
