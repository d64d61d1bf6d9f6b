/*
 * Dialog for adding or editing an RLMW projector; subclasses reuse it through the protected
 * constructor with their own icon. On OK it builds a new communication object when the current one
 * is missing or not serial. If the connection string has changed, it disconnects, sets the new
 * object and tries to reconnect, then saves general and decorator settings and closes. Serial
 * communication objects get a baud rate chosen by the global SerialHack flag.
 */
package com.ralletor.plugin.projector.rlmw.projectionconfig.ui;

import com.ralletor.plugin.projector.rlmw.dao.RLMWProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractLCDProjectorDataObject;
import com.ralletor.ptoolset.core.ui.projector.AbstractDevicePropertyDialog;
import com.ralletor.ptoolset.core.ui.projector.DevicePropertyGroupsPanel;
import com.ralletor.toolset.core.action.configmngt.ToggleProjectorConnectionAction;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;

import java.awt.Dimension;

/**
 * This dialog is used to add or edit an RLM-W projector in the compose setup.
 * 
 */
public class EditRLMWDialog extends AbstractDevicePropertyDialog
{
	private static final long serialVersionUID = -7758385270762821185L;

	/**
	 * The default constructor of the class
	 * 
	 * @param dao
	 */
	public EditRLMWDialog(RLMWProjectorDataObject dao, final boolean edit_mode)
	{
		// The public constructor always uses the RLMW thumbnail icon.
		this(dao, edit_mode, "/icons/rlmw_thumb.gif");
	}

	/**
	 * For another projector that speaks the RLMW framing (RLSW), shown with its own icon.
	 */
	protected EditRLMWDialog(AbstractLCDProjectorDataObject dao, final boolean edit_mode, String icon)
	{
		super(dao, edit_mode);

		setDeviceIcon(icon);
		setDeviceType(dao.getType());
		updateGUI(dao, new Dimension(600, 250));
		showActiveFileSelection(false);

	}

	@Override
	protected void doOK()
	{
		try
		{
			// check connectionstring.
			String originalConnectionString = "";
			// Without an existing communication object the original string stays empty, so any
			// non-empty new connection string counts as a change.
			if (deviceDao.getCommunicationDAO() != null)
			{
				originalConnectionString = deviceDao.getCommunicationDAO().getConnectionString();
			}
			
			// An existing serial communication object is left unchanged on OK. A missing or
			// non-serial one is rebuilt with the fixed port number passed below.
			if ((deviceDao.getCommunicationDAO() == null) || !deviceDao.getCommunicationDAO().isSerialComm())
			{
				CommunicationDataObject commDAO = createCommDAO(43680, deviceDao);
				if (!commDAO.getConnectionString().equals(originalConnectionString))
				{
					// The old connection is dropped before the new communication object is set. A
					// failed reconnect is only logged at debug level, so OK still saves and
					// closes.
					deviceDao.disconnectDevice();
					deviceDao.setCommunicationDAO(commDAO);
					final ToggleProjectorConnectionAction toggleAction = new ToggleProjectorConnectionAction(deviceDao);
					try
					{
						toggleAction.actionPerformed(null);
					}
					catch (Exception e)
					{
						// ignore
						getLogger().debug("Reconnect failed");
					}
				}
			}
			saveGeneralSettings(deviceDao);
			saveDecoratorSettings(deviceDao.getDisplayOptions());

			closeDialog();
		}
		catch (Exception e)
		{
			// Any exception, for example from createCommDAO, keeps the dialog open and shows the
			// exception message in the error label.
			lblErrorMessage.setText(e.getMessage());
			getLogger().debug("Error creating RLMW: " + e.getMessage());
			invalidate();
			repaint();
		}
	}

	@Override
	protected CommunicationDataObject createCommDAO(int portNumber, AbstractDeviceDataObject device) throws Exception
	{
		CommunicationDataObject commDAO = super.createCommDAO(portNumber, device);

		// Only serial objects get a baud rate: 115200 when SerialHack.usesRLMW12 is set, otherwise
		// 38400.
		if (commDAO.isSerialComm())
		{
			if (SerialHack.usesRLMW12)
			{
				commDAO.setSetting("serial.baudrate", 115200);
			}
			else
			{
				commDAO.setSetting("serial.baudrate", 38400);
			}
		}

		// RLMW devices then check their connection accounts against the new object; other device
		// types skip this step.
		if (device instanceof RLMWProjectorDataObject)
		{
			((RLMWProjectorDataObject) device).checkConnectionAccounts(commDAO);
		}

		return commDAO;
	}

	@Override
	protected DevicePropertyGroupsPanel getGroupsComponent()
	{
		return null;
	}

	@Override
	protected AbstractLCDProjectorDataObject getDeviceDataObject()
	{
		// Returns a new RLMWProjectorDataObject on each call.
		return new RLMWProjectorDataObject();
	}

}
