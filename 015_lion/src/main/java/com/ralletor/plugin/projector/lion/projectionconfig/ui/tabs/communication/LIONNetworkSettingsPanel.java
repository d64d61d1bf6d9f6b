package com.ralletor.plugin.projector.lion.projectionconfig.ui.tabs.communication;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.afw.ui.MultiLingualMultiLineLabel;
import com.ralletor.plugin.projector.lion.LIONProjectorPlugin;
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

public class LIONNetworkSettingsPanel extends NetworkSettingsPanel 
{
	private static final Translator translation = Translator.getInstanceFor(LIONProjectorPlugin.class);
	
	/**
	 * These inputs replace the parent's after removeAll; they stay null until initUI runs, so
	 * refreshUI before then throws NullPointerException.
	 */
	private JCheckBox dhcpInput2;
	private JIPPanel ipAddressInput2;
	private JIPPanel subnetMaskInput2;
	private JIPPanel defaultGatewayInput2;
	/**
	 * Shown in any address field whose value from the data object is null.
	 */
	private static final String DEFAULT_IP_LION = "0.0.0.0"; 
	
	public LIONNetworkSettingsPanel(NetworkSettingsDataObject networkSettingsDAO) 
	{
		super(networkSettingsDAO);
	}
	
	@Override
	protected void initUI() 
	{
		super.initUI();

		// Drops every component the parent just added, so only the layout built below is
		// displayed.
		removeAll();
		setLayout(new GridBagLayout());
		setOpaque(false);

		// Without a device the title becomes a leading space plus the translated border text.
		String deviceType = "";
		if (networkSettingsDAO.getDevice() != null) {
			deviceType = networkSettingsDAO.getDevice().getType();
		}

		Border border = BorderFactory.createTitledBorder(deviceType + " " + translation.translate("network.settings.title.border"));
		setBorder(border);

		JLabel networkImageLabel = new JLabel(ImageLoader.getImageIcon("/images/general/network.png"), SwingConstants.LEADING);

		MultiLingualMultiLineLabel commentTextPanel = new MultiLingualMultiLineLabel(3, 40);
		commentTextPanel.setOpaque(false);
		commentTextPanel.setWrapStyleWord(true);
		commentTextPanel.setLineWrap(true);
		commentTextPanel.setBorder(null);
		commentTextPanel.setText(translation.translate("network.webclient.msg"));
		
		dhcpInput2 = new JCheckBox(translation.translate("network.uses.dhcp"));
		dhcpInput2.setOpaque(false);
		// All inputs are disabled: the panel only displays values, it never edits them.
		dhcpInput2.setEnabled(false);

		JLabel ipAddress = new JLabel(translation.translate("network.ip.address"));
		JLabel subnetMask = new JLabel(translation.translate("network.subnet.mask"));
		JLabel defaultGateway = new JLabel(translation.translate("network.default.gateway"));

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

		// Rows start at 1; gridy 0 stays empty.
		int countRow = 0;
		countRow++;
		add(networkImageLabel, new GridBagConstraints(0, countRow, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		// The help text spans three columns beside the image and fills its cell so wrapped lines
		// have room.
		add(commentTextPanel, new GridBagConstraints(1, countRow, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(3, 10, 0, 0), 0, 0));

		countRow++;
		add(ipAddress, new GridBagConstraints(1, countRow, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		// Left inset 60 places the fields to the right of their labels; weightx 1.0 lets them take
		// spare width.
		add(ipAddressInput2, new GridBagConstraints(2, countRow, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 60, 0, 0), 0, 0));

		countRow++;
		add(subnetMask, new GridBagConstraints(1, countRow, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		add(subnetMaskInput2, new GridBagConstraints(2, countRow, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 60, 0, 0), 0, 0));

		countRow++;
		add(defaultGateway, new GridBagConstraints(1, countRow, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		
		add(defaultGatewayInput2, new GridBagConstraints(2, countRow, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 60, 0, 0), 0, 0));

		countRow++;
		// weighty 1.0 on the last row absorbs spare height, keeping the rows above packed at the
		// top.
		add(dhcpInput2, new GridBagConstraints(2, countRow, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 55, 0, 0), 0, 0));
		
	}

	/**
	 * Only swaps the reference; the fields keep old values until refreshUI runs against the new
	 * object.
	 */
	public void setNetworkDataObject(NetworkSettingsDataObject networkSettingsDAO) {
		this.networkSettingsDAO = networkSettingsDAO;
	}
	
	@Override
	public void refreshUI() 
	{
		// The panel disables itself on every refresh.
		setEnabled(false);
		boolean dhcp_enabled = networkSettingsDAO.isDHCPEnabled();
		dhcpInput2.setSelected(dhcp_enabled);

		if (networkSettingsDAO.getIPAddress() != null) {
			ipAddressInput2.setIP(networkSettingsDAO.getIPAddress());
		} else {
			ipAddressInput2.setIP(DEFAULT_IP_LION);
		}

		if (networkSettingsDAO.getSubnetmask() != null) {
			subnetMaskInput2.setIP(networkSettingsDAO.getSubnetmask());
		} else {
			subnetMaskInput2.setIP(DEFAULT_IP_LION);
		}

		if (networkSettingsDAO.getDefaultGateway() != null) {
			defaultGatewayInput2.setIP(networkSettingsDAO.getDefaultGateway());
		} else {
			defaultGatewayInput2.setIP(DEFAULT_IP_LION);
		}
	}
	
	@Override
	public void refreshFromHardware() {
		// Any exception is logged and swallowed, so the data object keeps its previous values and
		// the next refreshUI shows those.
		try {
			ApplyFactory.getInstance().retrieve(networkSettingsDAO);
		} catch (Exception e) {
			getLogger().error("Error retrieving network settings.", e);
		}
	}
}
