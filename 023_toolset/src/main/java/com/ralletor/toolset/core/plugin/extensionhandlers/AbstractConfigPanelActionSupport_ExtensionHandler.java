package com.ralletor.toolset.core.plugin.extensionhandlers;

import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserPanel;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

import java.awt.BorderLayout;

import javax.swing.JPopupMenu;

/**
 * Handles config-graph actions for the projectors of one family (of the device class given) by
 * filling the properties panel with the family's configuration panel.
 */
public abstract class AbstractConfigPanelActionSupport_ExtensionHandler<T extends AbstractDeviceDataObject> extends AbstractConfigComponentActionSupport_ExtensionHandler
{
	/**
	 * Kept for checks at run time, since T is erased.
	 */
	private final Class<T> deviceClass;

	protected AbstractConfigPanelActionSupport_ExtensionHandler(Class<T> deviceClass)
	{
		this.deviceClass = deviceClass;
	}

	/** The family's configuration panel of the device. */
	protected abstract AbstractDeviceCategoryChooserPanel createConfigurationPanel(T device);

	@Override
	protected void handleComponentSelection() throws ExtensionInvokeException
	{
		// Selection only refreshes a panel that is already shown; it never builds one.
		updateCatChooserPanel();
	}

	@Override
	protected void handleComponentPopupRequest(JPopupMenu menu) throws ExtensionInvokeException
	{
	}

	@Override
	protected void handleComponentActivation() throws ExtensionInvokeException
	{
		// A null result means no chooser panel is shown yet, so a new one is built below.
		AbstractDeviceCategoryChooserPanel panel = updateCatChooserPanel();
		if (panel == null)
		{
			// A device of another class goes to the else branch and is rejected.
			if (deviceClass.isInstance(getDataObject()))
			{
				T device = deviceClass.cast(getDataObject());
				AbstractDeviceCategoryChooserPanel p = createConfigurationPanel(device);
				// Whatever the properties panel showed before is replaced by the new panel.
				getPropertiesPanel().removeAll();
				getPropertiesPanel().add(p, BorderLayout.NORTH);

				// Editing is allowed only while the connection is OK and the device is enabled.
				p.setUIEnabled(device.isDeviceConnectionOK() && device.isEnabled());
			}
			else
			{
				// Any data object that is not of the family is rejected here.
				throw new ExtensionInvokeException("Wrong dataobject: expecting " + deviceClass.getSimpleName() + " instead of "+ getDataObject().getClass().getName());
			}
		}
	}

	@Override
	protected void handleSecondaryComponentActivation() throws ExtensionInvokeException
	{
	}
}
