/*
 * Shows a lazily built tab with one combo box for the projector's colour temperature, which is
 * read from and written to the alignment data object under the "color.temp" setting. Selecting the
 * tab sets the preferred size and queues a RefreshablePanel_LazyLoadingThread on the Swing event
 * thread, and doLazyInitUI lays out the panel. refreshFromHardware pulls the setting from the
 * device through ApplyFactory, refreshUI copies it into the combo box, and a user change pushes
 * the selected index back through ApplyFactory. The isRefreshing flag keeps refreshUI's own
 * selection change from being sent back to the device.
 */
package com.ralletor.plugin.projector.leopard.projectionconfig.ui.tabs.alignmentcolor;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.leopard.LeopardProjectorPlugin;
import com.ralletor.plugin.projector.leopard.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class AlignmentColorCategoryChooser extends AbstractDeviceCategoryChooserComponent
{
	private static Translator translator = Translator.getInstanceFor(LeopardProjectorPlugin.class);
	/**
	 * Set in the constructor and replaced by setDevice only when the new device is a projector
	 * data object; every read and write of "color.temp" goes through its alignment data object.
	 */
	private AbstractProjectorDataObject projectorDAO;
	
	private JPanel colorTemperaturePanel;
	private Dimension labelDimension = new Dimension(130, 24);
	private JComboBox colorTemperatureInput;

	/**
	 * True only while refreshUI runs, so the combo box listener can tell a programmatic selection
	 * from a user choice.
	 */
	private boolean isRefreshing;
	
	/**
	 * Set by setUIEnabled; applyEnabled enables the combo box only when this and
	 * enabledColorTemperatureInput are both true.
	 */
	private boolean enabled = true;
	/**
	 * Set by refreshUI to false when the device reports no "color.temp" value.
	 */
	private boolean enabledColorTemperatureInput = true;
	
	public AlignmentColorCategoryChooser(AbstractProjectorDataObject dao)
	{
		super(translator.translate("color aligment catchooser title"));
		this.projectorDAO = dao;
	}
	
	/**
	 * Returns true, so the UI is built in doLazyInitUI rather than in the constructor, which
	 * builds nothing.
	 */
	protected boolean isLazyLoaded()
	{
		return true;
	}
	
	public void setLazyDimension()
	{
		setPreferredSize(ConfigurationPanel.ONE_SIZE_FITS_ALL);
	}
	
	public void doLazyInitUI() 
	{
		setLayout(new GridBagLayout());
		int row=0;
		// The row counter is pre-incremented, so the panel sits at grid row 1 and fills the width.
		add(getColorTemperaturePanel(), new GridBagConstraints(0, ++row, 1, 1, 0.5, 0.5, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10,0,0,0), 0, 0));
		// Enables the combo box from the standby state as soon as it is built.
		setUIPowered(!projectorDAO.isDeviceInStandby());
	}
	
	public void onSelected() 
	{
		setLazyDimension();
		RefreshablePanel_LazyLoadingThread lazyLoad = new RefreshablePanel_LazyLoadingThread(this, projectorDAO, false);
		// invokeLater runs the load on the event dispatch thread after the current event has
		// finished.
		SwingUtilities.invokeLater(lazyLoad);
	}
	
	public void onUnselected() 
	{
		
	}

	/**
	 * Built once; the label and the combo box share row 1, with only the combo box taking extra
	 * width.
	 */
	private JPanel getColorTemperaturePanel()
	{
		if (colorTemperaturePanel == null)
		{
			colorTemperaturePanel = new JPanel();
			colorTemperaturePanel.setOpaque(false);
			colorTemperaturePanel.setLayout(new GridBagLayout());
			colorTemperaturePanel.setBorder(BorderFactory.createTitledBorder(translator.translate("color temperature")));
			int row=0;
			
			JLabel colorTemperature = new JLabel(translator.translate("color temperature"));
			colorTemperature.setPreferredSize(labelDimension);
			colorTemperature.setHorizontalAlignment(SwingConstants.RIGHT);
			colorTemperaturePanel.add(colorTemperature, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10,0,10,0), 0, 0));
			colorTemperaturePanel.add(getColorTemperatureInput(), new GridBagConstraints(1, row, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,10,10,0), 0, 0));
		}

		return colorTemperaturePanel;
	}
	
	/**
	 * Built once with items in the order Warm, Normal, Cold; the selected index is the value
	 * stored, so choosing "Cold" writes 2.
	 */
	private JComboBox getColorTemperatureInput()
	{
		if (colorTemperatureInput == null)
		{
			colorTemperatureInput = new JComboBox();
			colorTemperatureInput.addItem("Warm");
			colorTemperatureInput.addItem("Normal");
			colorTemperatureInput.addItem("Cold");
			colorTemperatureInput.setPreferredSize(new Dimension(70, 24));
			colorTemperatureInput.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					doColorTemperatureChanged();
				}
			});
		}
		return colorTemperatureInput;
	}
	
	private void doColorTemperatureChanged()
	{
		// Skips the write while refreshUI is setting the selection, which would otherwise send the
		// value just read straight back.
		if(!isRefreshing)
		{
			int selectedIndex = getColorTemperatureInput().getSelectedIndex();
			getLogger().debug("doColorTemperatureChanged: " + selectedIndex);
			// The setting is stored before apply so that apply sends the new value; on failure the
			// error is only logged and the combo box keeps the new selection.
			projectorDAO.getAlignmentDAO().setSetting("color.temp", selectedIndex);
			try 
			{
				ApplyFactory.getInstance().apply(projectorDAO.getAlignmentDAO(), "color.temp");
			} 
			catch (Exception e) 
			{
				getLogger().error("Error setting 'color.temp'.", e);
			}
		}
	}

	public boolean isMultiSelectModePossible() 
	{
		return false;
	}
	
	public void adaptUIEnabled(boolean powered, boolean multiSelecton)
	{
		
	}
	
	public void refreshUI()
	{
		// Cleared at the end so that later user changes are applied again.
		isRefreshing = true;
		setUIPowered(!projectorDAO.isDeviceInStandby());
		// A null setting means the device gave no value, so the combo box is disabled by
		// applyEnabled.
		if(projectorDAO.getAlignmentDAO().getSetting("color.temp") == null)
		{
			enabledColorTemperatureInput = false;
		}
		else
		{
			enabledColorTemperatureInput = true;
		}
		
		// The integer is used directly as the combo index, so device values 0, 1 and 2 must match
		// the item order Warm, Normal, Cold.
		int value = projectorDAO.getAlignmentDAO().getSettingAsInt("color.temp");
		getColorTemperatureInput().setSelectedIndex(value);
		
		// Runs after setUIPowered, so the enabled state left on the combo box is the one
		// applyEnabled computes.
		applyEnabled();
		isRefreshing = false;
	}
	
	public void refreshFromHardware()
	{
		try 
		{
			// The standby state is refreshed first; the colour setting is only retrieved while the
			// device is powered.
			projectorDAO.checkDeviceInStandby();
			if(!projectorDAO.isDeviceInStandby())
			{
				try 
				{
					ApplyFactory.getInstance().retrieve(projectorDAO.getAlignmentDAO(), "color.temp");
				} 
				catch (Exception e) 
				{
					// Retrieval failures are logged and not rethrown, so a refresh cycle
					// continues.
					getLogger().error("Error retrieving 'color.temp' data.", e);
				}
			}
		} 
		catch (ConnectionException e) 
		{
			// A failed standby check skips the retrieval and is logged only at debug level.
			getLogger().debug("Could not get standby status: " + e.getMessage());
		}
	}
	
	public void setDevice(AbstractDeviceDataObject device) 
	{
		if(device instanceof AbstractProjectorDataObject)
		{
			this.projectorDAO = (AbstractProjectorDataObject)device;
		}
	}
	
	public void setUIPowered(boolean isPowered)
	{
		// Sets the combo box state directly, without the enabled flags used by applyEnabled.
		getColorTemperatureInput().setEnabled(isPowered);
	}
	
	public void setUIEnabled(boolean isEnabled) 
	{
		enabled = isEnabled;
		applyEnabled();
	}
	
	private void applyEnabled()
	{
		getColorTemperatureInput().setEnabled(enabled && enabledColorTemperatureInput);
	}

	public void cleanUp() {
		
	}
}
