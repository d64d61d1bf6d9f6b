/*
 * Shows a projector's network settings (IP address, subnet mask, default gateway and DHCP flag) as
 * disabled fields in a titled panel, replacing the layout built by NetworkSettingsPanel. initUI
 * lets the base class build first, then removes its components and lays out this class's own
 * controls. refreshFromHardware asks ApplyFactory to retrieve each of the four network settings
 * into the network data object, and refreshUI copies the data object's values into the fields,
 * showing DEFAULT_IP_RHINO for any address that is null. The data object is the inherited
 * networkSettingsDAO and can be replaced with setNetworkDataObject.
 */
package com.ralletor.plugin.projector.leopard.projectionconfig.ui.tabs.communication;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.afw.ui.MultiLingualMultiLineLabel;
import com.ralletor.plugin.projector.leopard.LeopardProjectorPlugin;
import com.ralletor.ptoolset.core.ui.communication.NetworkSettingsPanel;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.data.dao.NetworkSettingsDataObject;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.JIPPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class LeopardNetworkSettingsPanel extends NetworkSettingsPanel
{	
/**
* Translation instance.
*/
private static final Translator translation = Translator.getInstanceFor(LeopardProjectorPlugin.class);
	
	/**
	 * These controls are created in initUI and used without null checks in refreshUI, so initUI
	 * must have run before any refresh.
	 */
	private JCheckBox dhcpInput2;
	private JIPPanel ipAddressInput2;	
	private JIPPanel subnetMaskInput2;
	private JIPPanel defaultGatewayInput2;
	
	
	/**
	 * Shown in an address field whenever the data object has no value for it.
	 */
	private static final String DEFAULT_IP_RHINO = "0.0.0.0";

	public LeopardNetworkSettingsPanel(NetworkSettingsDataObject networkSettingsDAO) 
	{
		super(networkSettingsDAO);
	}

	protected void initUI()
	{
		super.initUI();
		// Drops whatever the base initUI added, so only the layout below appears.
		removeAll();
		setOpaque(false);
		setLayout(new GridBagLayout());
		
		String deviceType = "";
		// With no device, deviceType stays empty and the border title starts with a single space.
		if (networkSettingsDAO.getDevice()!=null)
		{	
			deviceType = networkSettingsDAO.getDevice().getType();
		}
		
		Border border = BorderFactory.createTitledBorder(deviceType + " " +translation.translate("network.settings.title.border"));

		setBorder(border);
		
		JLabel networkImageLabel = new JLabel(ImageLoader.getImageIcon("/images/general/network.png"), SwingConstants.LEADING);
		MultiLingualMultiLineLabel commentTextPanel = new MultiLingualMultiLineLabel(3, 40);
		commentTextPanel.setOpaque( false );
		commentTextPanel.setWrapStyleWord(true);
		commentTextPanel.setLineWrap(true);
		commentTextPanel.setBorder(null);
		commentTextPanel.setText(translation.translate("network.webclient.msg"));
	
		dhcpInput2 = new JCheckBox(translation.translate("network.uses.dhcp"));
		dhcpInput2.setOpaque(false);
		// The checkbox and the three address fields are all disabled, so the panel only displays
		// values.
		dhcpInput2.setEnabled(false);
		
		JLabel ipAddress = new JLabel(translation.translate("network.ip.address"));
		JLabel subnetMask= new JLabel(translation.translate("network.subnet.mask"));
		JLabel defaultGateway= new JLabel(translation.translate("network.default.gateway"));

		ipAddressInput2 = new JIPPanel();
		
		subnetMaskInput2 = new JIPPanel();
		defaultGatewayInput2 = new JIPPanel();
		ipAddressInput2.setOpaque(false);
		subnetMaskInput2.setOpaque(false);
		defaultGatewayInput2.setOpaque(false);
	
		ipAddressInput2.setEnabled(false);
		subnetMaskInput2.setEnabled(false);
		defaultGatewayInput2.setEnabled(false);
	
		ipAddressInput2.setAlignment(SwingConstants.CENTER);
		subnetMaskInput2.setAlignment(SwingConstants.CENTER);
		defaultGatewayInput2.setAlignment(SwingConstants.CENTER);
		
		// Rows: 1 holds the image and message, 2 to 4 the label and field pairs, 5 the DHCP
		// checkbox; fields start at column 2 and span three columns.
		int row=0;
		
		add(networkImageLabel, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,	GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
		add(commentTextPanel, new GridBagConstraints(1, row, 3, 1, 1.0,	0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(3,10,0,0), 0, 0));
		
		add(ipAddress,  new GridBagConstraints(1, ++row, 1, 1, 0.0,	0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
		add(ipAddressInput2, new GridBagConstraints(2, row, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0,60,0,0), 0, 0));
		
		add(subnetMask,	new GridBagConstraints(1, ++row, 1, 1, 0.0,	0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
		add(subnetMaskInput2, new GridBagConstraints(2, row, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2,60,0,0), 0, 0));
		add(defaultGateway,	new GridBagConstraints(1, ++row, 1, 1, 0.0,	0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
		// Unlike the other two fields, the gateway field has no horizontal weight.
		add(defaultGatewayInput2, new GridBagConstraints(2, row, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2,60,0,0), 0, 0));
		// The checkbox carries the only vertical weight, so extra height goes below it and the
		// rows stay at the top.
		add(dhcpInput2,	new GridBagConstraints(2, ++row, 1, 1, 1.0,	1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,55,0,0), 0, 0));
	}
	
	public void setNetworkDataObject(NetworkSettingsDataObject networkSettingsDAO)
	{
		this.networkSettingsDAO = networkSettingsDAO;
	}

	public void refreshUI()
	{
		// With a null data object the fields keep their previous values.
		setEnabled(false);		
		if(networkSettingsDAO != null)
		{
			boolean dhcp_enabled = networkSettingsDAO.isDHCPEnabled();
			dhcpInput2.setSelected(dhcp_enabled);
			
			// Each address is checked on its own, so a missing subnet mask shows DEFAULT_IP_RHINO
			// while the IP address still shows its real value.
			if (networkSettingsDAO.getIPAddress() != null) 
			{
				ipAddressInput2.setIP(networkSettingsDAO.getIPAddress());
			} 
			else
			{
				ipAddressInput2.setIP(DEFAULT_IP_RHINO);
			}
			
			if (networkSettingsDAO.getSubnetmask() != null)
			{
				subnetMaskInput2.setIP(networkSettingsDAO.getSubnetmask());
			}
			else
			{
				subnetMaskInput2.setIP(DEFAULT_IP_RHINO);
			}
			
			if (networkSettingsDAO.getDefaultGateway() != null)
			{
				defaultGatewayInput2.setIP(networkSettingsDAO.getDefaultGateway());
			} 
			else
			{
				defaultGatewayInput2.setIP(DEFAULT_IP_RHINO);
			}
		}
	}
	
	public void refreshFromHardware()
	{
			// Each setting is retrieved in its own try block, so a failure on one is logged and
			// the remaining three are still requested.
			try
			{
				ApplyFactory.getInstance().retrieve(networkSettingsDAO, "net.ipaddr");
			} catch (Exception e)
			{
				getLogger().error("Error retrieving 'net.ipaddr' data.",e);
			}
			
			try
			{
				ApplyFactory.getInstance().retrieve(networkSettingsDAO, "net.subnet");
			} catch (Exception e)
			{
				getLogger().error("Error retrieving 'net.subnet' data.",e);
			}
			
			try
			{
				ApplyFactory.getInstance().retrieve(networkSettingsDAO, "net.gateway");
			} catch (Exception e)
			{
				getLogger().error("Error retrieving 'net.gateway' data.",e);
			}
			
			try
			{
				ApplyFactory.getInstance().retrieve(networkSettingsDAO, "net.dhcp");
			} catch (Exception e)
			{
				getLogger().error("Error retrieving 'net.dhcp' data.",e);
			}
	}	
}
