/*
 * Property dialog for creating or editing an FLMProjectorDataObject. On OK it builds a
 * communication object from the entered data, and only when the connection string changed does it
 * swap that object in and reconnect. It then saves general and display settings and closes.
 * Communication objects built through createCommDAO or in batch processing go through
 * checkConnectionAccounts.
 */
package com.ralletor.plugin.projector.flm.projectionconfig.ui;

import com.ralletor.plugin.projector.flm.dao.FLMProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractLCDProjectorDataObject;
import com.ralletor.ptoolset.core.ui.projector.AbstractDevicePropertyDialog;
import com.ralletor.ptoolset.core.ui.projector.DevicePropertyGroupsPanel;
import com.ralletor.toolset.core.action.configmngt.ToggleProjectorConnectionAction;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;

import java.awt.Dimension;
import java.util.List;

public class EditFLMDialog extends AbstractDevicePropertyDialog {

	private static final long serialVersionUID = -7411406115683032233L;

	public EditFLMDialog(FLMProjectorDataObject foraptorDAO, boolean inEditMode) {
		super(foraptorDAO, inEditMode);
		setDeviceIcon("/icons/flm_thumb.gif"); //$NON-NLS-1$
		setDeviceType(foraptorDAO.getType());
		updateGUI(foraptorDAO, new Dimension(600, 250));
	}

	protected DevicePropertyGroupsPanel getGroupsComponent() {
		return null;
	}

	protected void doOK(){
		try {
			// Starts empty, so a device with no communication object counts as changed once any
			// non-empty connection string is entered.
			String originalConnectionString = ""; //$NON-NLS-1$
			if (deviceDao.getCommunicationDAO() != null){
				originalConnectionString = deviceDao.getCommunicationDAO().getConnectionString();
			}

			// The override below also runs checkConnectionAccounts on the new object before the
			// comparison.
			CommunicationDataObject commDAO = createCommDAO(43680, deviceDao);
			if (!commDAO.getConnectionString().equals(originalConnectionString)){
				// The device is disconnected while its old communication object is still set, then
				// given the new one.
				deviceDao.disconnectDevice();
				deviceDao.setCommunicationDAO(commDAO);
				
				ToggleProjectorConnectionAction toggeConnAction = new ToggleProjectorConnectionAction(deviceDao);
				//establish the connection after updating projector data with new connectionDAO.
				try {
					// A failed reconnect is logged at debug and swallowed, so the settings are
					// still saved and the dialog closes.
					toggeConnAction.actionPerformed(null);
	            } catch (Exception e) {
	            	getLogger().debug("Reconnect failed"); //$NON-NLS-1$
	            }
			}

			//Save new Settings in Projector DAO
			saveGeneralSettings(this.deviceDao);

			saveDecoratorSettings(this.deviceDao.getDisplayOptions());

			closeDialog();

		} catch (Exception e) {
			// Any other failure leaves the dialog open with the exception message in the error
			// label.
			lblErrorMessage.setText(e.getMessage());
			getLogger().debug("Error Creating FLM" + e.getMessage()); //$NON-NLS-1$
			invalidate();
			repaint();
		}
	}

	@SuppressWarnings("cast")
	@Override
	protected void doBatchProcessing() {
		super.doBatchProcessing();
		List<AbstractDeviceDataObject> devices = getBatchProjectors();
		if (devices != null){
			for(AbstractDeviceDataObject d: devices){
				// Each batch device must be an FLMProjectorDataObject; another type throws
				// ClassCastException.
				FLMProjectorDataObject flm = (FLMProjectorDataObject)d;
				flm.checkConnectionAccounts(flm.getCommunicationDAO());
			}
		}
	}
	
	@Override
	protected CommunicationDataObject createCommDAO(int portNumber, AbstractDeviceDataObject device) throws Exception {
		CommunicationDataObject commDAO = super.createCommDAO(portNumber, device);
		if (device instanceof FLMProjectorDataObject){
			((FLMProjectorDataObject)device).checkConnectionAccounts(commDAO);
		}
		return commDAO;
	}

	@Override
	protected AbstractLCDProjectorDataObject getDeviceDataObject() {
		// Returns a new instance on each call.
		return new FLMProjectorDataObject();
	}
}
