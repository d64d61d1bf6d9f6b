/*
 * Creates or edits DMLs through the shared device property dialog, using the DML general panel.
 * preProcessingOK limits how many DMLs a batch may add. doOK then either gives each batch device a
 * communication object, or, for a single DML, rebuilds its communication, reconnects it if the
 * connection string changed and, in edit mode, saves its settings. createCommDAO is the shared
 * step that also checks connection accounts for DML and DML_EMP devices.
 */
package com.ralletor.plugin.projector.dml.projectionconfig.ui;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.dml.DMLPlugin;
import com.ralletor.plugin.projector.dml.dao.DMLDataObject;
import com.ralletor.plugin.projector.dml.dao.DML_EMPDataObject;
import com.ralletor.plugin.projector.dml.utils.BarKeeperChecker;
import com.ralletor.ptoolset.core.data.dao.AbstractDigitalGoboEMPDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractLCDProjectorDataObject;
import com.ralletor.ptoolset.core.ui.projector.AbstractDevicePropertyDialog;
import com.ralletor.ptoolset.core.ui.projector.DevicePropertyGeneralPanel;
import com.ralletor.toolset.core.action.configmngt.ToggleProjectorConnectionAction;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;

import java.awt.Dimension;
import java.util.List;

import javax.swing.JPanel;

public class EditDMLDialog extends AbstractDevicePropertyDialog {

  /** Serial ID */
  private static final long serialVersionUID = -7758385270762821185L;

  private static final Translator translator = Translator.getInstanceFor(DMLPlugin.class);
  
  /**
   * Create the dialog
   * @param dao
   * @param edit_mode
   */
  public EditDMLDialog(DMLDataObject dao, boolean edit_mode) {
    super(dao, edit_mode);
    setDeviceIcon("/icons/DML_thumb.png");
    setDeviceType(dao.getType());
    // The form is filled from the same data object the dialog edits.
    updateGUI(dao, new Dimension(510, 250));
  }

  @Override
  protected boolean preProcessingOK() {
	// The count check applies only to batch creation, and only when the checker reports a DML
	// limit.
	if (isBatchSelected() && BarKeeperChecker.getInstance().hasDMLLimit()) {  
		int selCnt = getConnectionComponent().getSelectedCount();
		// With nothing selected there is nothing to add, so the limit is not consulted.
		if (selCnt > 0) {
			if (BarKeeperChecker.getInstance().checkCanAdd(selCnt) == false) {				
				// The current limit is passed as the translation argument, so the message shows
				// the actual number.
				String msg = translator.translate("You cannot add that many DMLs anymore to your configuration. You cannot have more than %P% DML's in a small deployment configuration.", new String[]{Integer.toString(BarKeeperChecker.getInstance().getDMLLimit())});
				MessageDialog dlg = MessageDialog.createWarningDialog(msg, this);
				dlg.setVisible(true);
				// Returning false stops the OK processing and leaves the dialog open after the
				// warning.
				return false;
			}
		}
    }
    return true;
  }
  
  protected void doOK() {
	  try {
		  List<AbstractDeviceDataObject> devices = getBatchProjectors();
		  // A non-null list means batch mode; each device gets its own communication object on the
		  // same port number.
		  if (devices != null) {
			  for (AbstractDeviceDataObject d : devices) {
				  DMLDataObject dml = (DMLDataObject)d;
				  CommunicationDataObject commDAO = createCommDAO(43680, dml);
				  dml.setCommunicationDAO(commDAO);
			  }
		  }
		  else {
			  DMLDataObject dml = (DMLDataObject)deviceDao;
			  // Without an existing communication object the original string is empty, so any
			  // non-empty new connection string counts as a change.
			  String originalConnectionString = "";
			  if (dml.getCommunicationDAO() != null) {
				  originalConnectionString = dml.getCommunicationDAO().getConnectionString();
			  }
			  CommunicationDataObject commDAO = createCommDAO(43680, deviceDao);
			  
			  // if the connection details changed, disconnect the dml and 
			  // reconnect it with the new communication settings
			  
			  if (commDAO.getConnectionString().equals(originalConnectionString) == false) {
				  // The device is disconnected before its communication object is replaced, so the
				  // old connection is closed with the old settings.
				  dml.disconnectDevice();				  
				  dml.setCommunicationDAO(commDAO);				  
				  // reconnect
				  ToggleProjectorConnectionAction action = new ToggleProjectorConnectionAction(dml, true);
				  // A failed reconnect is only logged, and the dialog still saves and closes.
				  try {
					  action.actionPerformed(null);
				  }
				  catch (Exception e) {
					  getLogger().debug("Reconnect failed");
				  }
			  }
			  if (editMode == true) {
				  if (dml.hasEMP() == true) {
					  AbstractDigitalGoboEMPDataObject emp = dml.getEMP();
					  // A failure to retrieve the EMP network settings is logged and does not stop
					  // the settings from being saved.
					  try {
						  ApplyFactory.getInstance().retrieve(emp.getNetworkDAO());
					  } catch (Exception ex) {
						  getLogger().error("Could not retrieve connection settings of the EMP", ex);
					  }
				  }
				  saveGeneralSettings(deviceDao);
				  saveDecoratorSettings(deviceDao.getDisplayOptions());				  
			  }			  
		  }
	  
		  // Reached only when nothing above threw; on an exception the message appears in the
		  // error label and the dialog stays open.
		  closeDialog();
	  } catch (Exception e) {
		  lblErrorMessage.setText(e.getMessage());
      getLogger().debug("Error creating DML: " + e.getMessage());
		  invalidate();
		  repaint();
	  }
  }
  
  @Override
  protected void doBatchProcessing() {
	  super.doBatchProcessing();
	  
	  // check the connection accounts of all newly created DMLs
	  List<AbstractDeviceDataObject> devices = getBatchProjectors();
	  if (devices != null) {
		  for (AbstractDeviceDataObject d : devices) {
			  DMLDataObject dml = (DMLDataObject)d;
			  // After the base batch processing, the accounts are checked again against each DML's
			  // stored communication object.
			  dml.checkConnectionAccounts(dml.getCommunicationDAO());
		  }
	  }
  }
  
  @Override
  protected CommunicationDataObject createCommDAO(int portNumber, AbstractDeviceDataObject device) throws Exception {
	  // The base class builds the object, and the account check is then run on whichever of the
	  // two DML device types was passed in.
	  CommunicationDataObject commDAO = super.createCommDAO(portNumber, device);  
	  if (device instanceof DMLDataObject) {
		  DMLDataObject dml = (DMLDataObject)device;
		  dml.checkConnectionAccounts(commDAO);
	  }
	  else if (device instanceof DML_EMPDataObject) {
		  DML_EMPDataObject dmlEmp = (DML_EMPDataObject)device;
		  dmlEmp.checkConnectionAccounts(commDAO);
	  }
	  return commDAO;
  }

  @Override
  protected JPanel buildDecoratorPanel() {
    return null;
  }

  @Override
  protected AbstractLCDProjectorDataObject getDeviceDataObject() {
    return new DMLDataObject();
  }

  @Override
  protected DevicePropertyGeneralPanel getGeneralComponent() {
    if (this.devicePropertyGeneralPanel == null) {
      // Created lazily once, with this dialog as its parent so the name-edit confirmation is owned
      // by it.
      this.devicePropertyGeneralPanel = new DMLDevicePropertyGeneralPanel(this);
    }
    return devicePropertyGeneralPanel;
  }


  @Override
  protected String createBatchProjectorName(AbstractDeviceDataObject device) {
	 // Batch devices keep their existing name unchanged.
	 return device.getName();  
  }
}
