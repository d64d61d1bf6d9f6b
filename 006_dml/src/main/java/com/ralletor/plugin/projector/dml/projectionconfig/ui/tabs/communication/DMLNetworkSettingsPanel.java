/*
 * Swing panel that shows and changes how a DML device, and its EMP when it has one, gets an IP
 * address: from DHCP, as an automatic Art-Net address, or as a fixed address typed into an IP
 * field. The constructor and setDML cache the device's network data objects. refreshUI copies
 * their flags and address into the three radio buttons and the IP field. refreshEnabled then works
 * out which controls are usable from the panel's enabled state, standby and the selected radio.
 * Apply writes the chosen mode to the EMP first and then the EC, waits, checks that the device is
 * still reachable and schedules a reload from hardware; Cancel reloads at once.
 */
package com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.communication;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.afw.ui.MultiLineLabel;
import com.ralletor.afw.ui.MultiLingualMultiLineLabel;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.dml.DMLPlugin;
import com.ralletor.plugin.projector.dml.dao.DMLDataObject;
import com.ralletor.plugin.projector.dml.dao.DMLNetworkSettingsDataObject;
import com.ralletor.plugin.projector.dml.dao.DML_EMPNetworkSettingsDataObject;
import com.ralletor.ptoolset.config.ui.general.AbstractConfigurationPanel;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_RefreshGUIThread;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.JIPPanel;
import com.ralletor.util.ui.cleanable.Cleaner;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.TitledBorder;

public class DMLNetworkSettingsPanel extends AbstractToolsetPanel
	implements	ActionListener {
	private static final long serialVersionUID = -6374895510723287377L;
	
	/**
	 * Upper bound for each octet, passed to the IP field while the fixed-address option is
	 * selected; it differs from the default limits only in the last octet, which is capped at 100.
	 */
	private static final int[]	IP_LIMITS_FIXED_ADDRESS = new int[] { 0xff, 0xff, 0xff, 100 };
	private static Translator		translator = Translator.getInstanceFor(DMLPlugin.class);
	/**
	 * Subnet mask written together with a fixed address on Apply, while the gateway is set to the
	 * address itself.
	 */
	private static final String	DEFAULT_SUBNET_MASK = "255.0.0.0";
	
	private DMLDataObject							dml;
	/**
	 * Embedded controller settings, cast from the device's network data object; refreshUI reads
	 * them and Apply writes them.
	 */
	private DMLNetworkSettingsDataObject			ecNetworkSettings;
	/**
	 * Stays null when the device has no EMP; each use in onApplyPressed is guarded by
	 * dml.hasEMP().
	 */
	private DML_EMPNetworkSettingsDataObject		empNetworkSettings;
	// UI components
	private MultiLineLabel						lblComments;
	private JRadioButton		radioDHCP;
	private JRadioButton		radioArtnet;
	private JRadioButton		radioFixed;
	private JIPPanel			ipPanel;
	private JButton				advanced;
	private JButton				apply;
	private JButton				cancel;
	/**
	 * True while refreshUI is setting the radio buttons, so that actionPerformed ignores any
	 * action events fired during that update.
	 */
	private boolean				refreshingUI;

	
	
	/**
	 * Package-private; the communication category chooser creates it. initUI must run before
	 * refreshUI, because refreshUI reads the radio buttons and IP field that initUI creates.
	 */
	DMLNetworkSettingsPanel(DMLDataObject dml) {
		this.dml = dml;
		this.ecNetworkSettings = (DMLNetworkSettingsDataObject)dml.getNetworkDAO();
		if(dml.hasEMP()) {
			this.empNetworkSettings = (DML_EMPNetworkSettingsDataObject)dml.getEMP().getNetworkDAO();
		}
		initUI();
		refreshUI();
	}
	
	/**
	 * Builds the network icon on the west, the wrapped explanatory text, the radio group with the
	 * IP row beneath it, and the Advanced, Apply and Cancel buttons at the bottom right; listeners
	 * are attached last and then refreshEnabled sets the first enabled state.
	 */
	protected void initUI() {
		setOpaque(false);
		setLayout(new BorderLayout());
		setBorder(new TitledBorder(translator.translate("DML network settings")));
		
		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.setOpaque(false);
		  Box settingsBox = Box.createVerticalBox();
		  mainPanel.add(settingsBox, BorderLayout.CENTER);
		  
		  JLabel label = new JLabel(ImageLoader.getImageIcon("/images/general/network.png"), SwingConstants.LEADING);
		  JPanel p = new JPanel(new BorderLayout());
		  p.setOpaque(false); 
		  p.add(label, BorderLayout.NORTH);
		mainPanel.add(p, BorderLayout.WEST);
		  p = new JPanel(new BorderLayout());
		  p.setOpaque(false);
			  lblComments =  new MultiLingualMultiLineLabel( 3 , 40);
			  lblComments.setOpaque(false);
			  lblComments.setWrapStyleWord(true);
			  lblComments.setLineWrap(true);
			  lblComments.setBorder(null);
			  String m = translator.translate("The IP address can either be obtained dynamically through a DHCP server, or you can use an Artnet address which is automatically assigned. It is also possible to use a fixed IP address.");
			  lblComments.setText(m);
			p.add(lblComments, BorderLayout.NORTH);
		  settingsBox.add(p);
		  Box settingsPanel = new Box(BoxLayout.Y_AXIS);
			radioDHCP = new JRadioButton(translator.translate("Use IP address obtained from DHCP server"));
			radioArtnet = new JRadioButton(translator.translate("Use auto IP for Artnet"));
			radioFixed = new JRadioButton(translator.translate("Use following fixed address:"));
			
			radioDHCP.setOpaque(false);
			radioArtnet.setOpaque(false);
			radioFixed.setOpaque(false);
			
			// The button group keeps the three options mutually exclusive, so at most one of them
			// is selected at any time.
			ButtonGroup	radioGroup = new ButtonGroup();
			radioGroup.add(radioDHCP);
			radioGroup.add(radioArtnet);
			radioGroup.add(radioFixed);
			
		  ipPanel = new JIPPanel();
		  ipPanel.setOpaque(false);

		  JPanel radioPanel = new JPanel();
		  radioPanel.setOpaque(false);
		  radioPanel.setLayout(new BoxLayout(radioPanel, BoxLayout.Y_AXIS));
		  radioPanel.add(radioDHCP);
		  radioPanel.add(radioArtnet);
		  radioPanel.add(radioFixed);
		  
		  JPanel radiosubPanel = new JPanel(new BorderLayout());
		  radiosubPanel.setOpaque(false);
		  radiosubPanel.add(radioPanel,BorderLayout.WEST);
		  settingsPanel.add(radiosubPanel);
		  // getJIPPanel places ipPanel in its grid, so ipPanel has to be created before this call.
		  settingsPanel.add(getJIPPanel());
		settingsBox.add(settingsPanel);
		settingsBox.add(Box.createVerticalStrut(10));
		  advanced = new JButton(translator.translate("Advanced..."));
		  apply = new JButton(translator.translate("Apply"));
		  cancel = new JButton(translator.translate("Cancel"));
		  
			advanced.setToolTipText(translator.translate("Advanced..."));
			apply.setToolTipText(translator.translate("Apply"));
			cancel.setToolTipText(translator.translate("Cancel"));

		  JPanel applySubPanel = new JPanel();
		  applySubPanel.setOpaque(false);
		  applySubPanel.setLayout(new FlowLayout());
		  
		  applySubPanel.add(advanced);
		  applySubPanel.add(Box.createHorizontalStrut(5));
		  applySubPanel.add(apply);
		  applySubPanel.add(Box.createHorizontalStrut(5));
		  applySubPanel.add(cancel);
		  applySubPanel.add(Box.createHorizontalStrut(5));
		  
		  JPanel applyPanel = new JPanel();
		  applyPanel.setOpaque(false);
		  applyPanel.setLayout(new BorderLayout());
		  applyPanel.add(applySubPanel, BorderLayout.EAST);
		mainPanel.add(applyPanel, BorderLayout.SOUTH);
		add(mainPanel, BorderLayout.NORTH);

		radioDHCP.addActionListener(this);
		radioArtnet.addActionListener(this);
		radioFixed.addActionListener(this);
		advanced.addActionListener(this);
		apply.addActionListener(this);
		cancel.addActionListener(this);
		
		CommunicationDataObject commDAO = dml.getCommunicationDAO();
		// Apply starts enabled only when a communication data object exists, because
		// onApplyPressed returns early without one.
		apply.setEnabled(commDAO!=null);
		

		
		refreshEnabled();
	}

	/**
	 * Builds a single grid row: the label indented 25 pixels, and the shared ipPanel to its right
	 * holding the spare weight.
	 */
	private JPanel getJIPPanel() {
		JPanel panel =new JPanel(new GridBagLayout());
		panel.setOpaque(false);
		int row=0;
		JLabel label = new JLabel( translator.translate("IP address:") );
		row++;
		panel.add(label, new GridBagConstraints(0,row, 1,1, 0.0,0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 25, 0, 0), 0,0));
		panel.add(ipPanel, new GridBagConstraints(1,row, 1,1, 1.0,1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0,0));
		return panel;
	}
	
	/**
	 * Points the panel at another device. It re-reads both network data objects and sets the EMP
	 * one to null when the new device has no EMP, so Apply never writes to a previous device's
	 * EMP. It then redraws the controls.
	 */
	void setDML(DMLDataObject dao) {
		this.dml = dao;
		this.ecNetworkSettings = (DMLNetworkSettingsDataObject)dao.getNetworkDAO();
		this.empNetworkSettings = dao.hasEMP() ? (DML_EMPNetworkSettingsDataObject)dao.getEMP().getNetworkDAO() : null;
		refreshUI();
	}
	
	/**
	 * Discards unsaved edits by reading the settings back from the device before the controls are
	 * redrawn.
	 */
	private void onCancelPressed() {
		refreshFromHardware();										// Reload hardware settings
		RefreshablePanel_RefreshGUIThread	t = new RefreshablePanel_RefreshGUIThread(this);
		t.start();													// Fire the refreshUI() action
	}
	
	/**
	 * Runs the same reload as Cancel, but deferred: a one-shot Swing timer runs it on the event
	 * thread after delay milliseconds, for example 5000 after an Art-Net change or 250 after a
	 * successful Apply.
	 */
	private void refresh(int delay) {
		ActionListener taskPerformer = new ActionListener() {
	          public void actionPerformed(ActionEvent evt) {
	        	  refreshFromHardware();										// Reload hardware settings
	      		  RefreshablePanel_RefreshGUIThread	t = new RefreshablePanel_RefreshGUIThread(DMLNetworkSettingsPanel.this);
	      		  t.start();													// Fire the refreshUI() action
	          }
	      };
	      Timer timer = new Timer(delay, taskPerformer);
	      // Without this the timer would repeat the reload every delay milliseconds.
	      timer.setRepeats(false);
	      timer.start();
	}
	
	/**
	 * Passes the enabled state on to every control, and Apply also needs a communication data
	 * object. refreshEnabled then narrows this further for standby and for the fixed-address
	 * option.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		radioDHCP.setEnabled(enabled);
		radioArtnet.setEnabled(enabled);
		radioFixed.setEnabled(enabled);
		ipPanel.setEnabled(enabled);
		
		CommunicationDataObject commDAO = dml.getCommunicationDAO();
		advanced.setEnabled(enabled);
		apply.setEnabled(commDAO!=null && enabled);
		cancel.setEnabled(enabled);
		refreshEnabled();
	}
	
	/**
	 * Reads the current network settings from the device into ecNetworkSettings through the apply
	 * factory and logs them. Any exception is caught and logged only at debug level, so callers
	 * carry on with whatever the data object holds.
	 */
	public void refreshFromHardware() {
		try {
			ApplyFactory.getInstance().retrieve(ecNetworkSettings);
			
			getLogger().debug("IP address : " + ecNetworkSettings.getIPAddress());
			getLogger().debug("DHCP       : " + (ecNetworkSettings.isDHCPEnabled()?"ON":"OFF"));
			getLogger().debug("Artnet     : " + (ecNetworkSettings.isArtNetEnabled()?"ON":"OFF"));
		} catch(Exception e) {
			getLogger().debug("Failed to get networkSettingsDAO.");
		}
	}
	
	/**
	 * While the device is active, the mode comes from two flags, and Fixed is selected only when
	 * both are off; for example DHCP off and Art-Net off selects Fixed, while DHCP on selects
	 * DHCP. In standby only the address is shown and the radios keep their state. A null address
	 * clears the field.
	 */
	public void refreshUI() {
		this.refreshingUI = true;

		if(!dml.isDeviceInStandby() && ecNetworkSettings!=null) {
			boolean dhcp = (ecNetworkSettings.isDHCPEnabled());
			boolean artnet = (ecNetworkSettings.isArtNetEnabled());
			boolean fixed = (!dhcp && !artnet);
			
			radioDHCP.setSelected(dhcp);
			radioArtnet.setSelected(artnet);
			radioFixed.setSelected(fixed);

			if(ecNetworkSettings.getIPAddress() != null) {
				ipPanel.setIP(ecNetworkSettings.getIPAddress());
			} else
				ipPanel.setIP("");
		}
		
		
		// network settings
		if(dml.isDeviceInStandby() && ecNetworkSettings!=null) {
			if(ecNetworkSettings.getIPAddress() != null) {
				ipPanel.setIP(ecNetworkSettings.getIPAddress());
			} else
				ipPanel.setIP("");
		}
		

		
		this.refreshingUI = false;
		// Which controls are enabled depends on the radio that is now selected, so it is
		// recomputed after the update.
		refreshEnabled();
	}
	
	/**
	 * Does nothing while the panel itself is disabled. In standby every control is disabled.
	 * Otherwise the buttons are enabled, and the IP field only while Fixed is selected. The IP
	 * limits follow the same choice: IP_LIMITS_FIXED_ADDRESS for Fixed and JIPPanel's defaults
	 * otherwise.
	 */
	private void refreshEnabled() {
		if(super.isEnabled()) {
			if(dml.isDeviceInStandby()) {
				ipPanel.setEnabled(false);
				radioDHCP.setEnabled(false);
				radioArtnet.setEnabled(false);
				radioFixed.setEnabled(false);
				advanced.setEnabled(false);
				apply.setEnabled(false);
				cancel.setEnabled(false);
			} else {
				radioDHCP.setEnabled(true);
				radioArtnet.setEnabled(true);
				radioFixed.setEnabled(true);
				advanced.setEnabled(true);
				apply.setEnabled(true);
				cancel.setEnabled(true);
				ipPanel.setEnabled(radioFixed.isSelected());
			}
			
			if(radioFixed.isSelected())
				ipPanel.setLimits(IP_LIMITS_FIXED_ADDRESS);
			else
				ipPanel.setLimits(JIPPanel.DEFAULT_LIMITS);
		}
	}
	
	/**
	 * Detaches the radio button listeners and releases the IP field's own resources.
	 */
	public void cleanUp() {
		Cleaner.removeButtonActionListeners(radioDHCP);
		Cleaner.removeButtonActionListeners(radioArtnet);
		Cleaner.removeButtonActionListeners(radioFixed);
		ipPanel.cleanUp();
	}
	
	/**
	 * One listener serves all six controls, and events are ignored while refreshingUI is set.
	 * Apply is deferred with invokeLater, and Advanced and Cancel are disabled while
	 * onApplyPressed runs.
	 */
	public void actionPerformed(ActionEvent e) {
		if(refreshingUI)
			return;

		if(e.getSource()==radioDHCP)
			onRadioButtonSelected();
		if(e.getSource()==radioArtnet)
			onRadioButtonSelected();
		
		if(e.getSource()==radioFixed) 
			onRadioButtonSelected();
		
		if(e.getSource()==advanced)
			onAdvancedPressed();
		if(e.getSource()==apply) {
			SwingUtilities.invokeLater(
					new Runnable() {
						public void run() {
							advanced.setEnabled(false);
							cancel.setEnabled(false);
							onApplyPressed();
							advanced.setEnabled(true);
							cancel.setEnabled(true);
						}
					});
		}
		if(e.getSource()==cancel) {
			onCancelPressed();
		}
	}

	/**
	 * Choosing any radio only changes which controls are enabled and the IP limits; nothing is
	 * sent to the device until Apply.
	 */
	private void onRadioButtonSelected() {
		refreshEnabled();
	}
	
	private void onAdvancedPressed() {
		AdvancedDMLNetworkSettingsDialog dlg = new AdvancedDMLNetworkSettingsDialog(dml);
		dlg.setVisible(true);
	}
	
	/**
	 * Nothing happens without a communication data object, or when Ethernet is in use and the user
	 * declines the warning. Otherwise the selected radios decide the flags and the optional fixed
	 * address sent to the device.
	 */
	private void onApplyPressed() {
		CommunicationDataObject	commDAO = dml.getCommunicationDAO();
		if(commDAO==null) 
			return;
		
		if(commDAO.isEthernetComm()) {	// When the network settings are changed, we do not have network comm anymore --> warning !
			String warn = translator.translate("You are about to change the IP settings of the '%P%' device. You might loose a the connection. Do you wish to continue?", new String[] { dml.getName() });
			if(!MessageDialog.showConfirmDialog(warn))
				return;
		}
		
		boolean	toDHCP = radioDHCP.isSelected();
		boolean	toArtnet = radioArtnet.isSelected();
		boolean	toFixed = radioFixed.isSelected();

		// Now change DHCP and Artnet settings
		getLogger().info(" ****");
		getLogger().info(" **** Changing IP settings of DML[" + dml.getName() + "]");
		getLogger().info(" ****   DHCP   : " + toDHCP);
		getLogger().info(" ****   Artnet : " + toArtnet);
		if(toFixed)
			getLogger().info(" ****   Fixed  : " + toFixed + "/" + ipPanel.getIP());
		else
			getLogger().info(" ****   Fixed  : " + toFixed);
		getLogger().info(" ****");

		// This branch calls applyAutoIP on the EC and on the EMP if present, instead of the
		// flag-based path below. It then reloads from hardware after 5 seconds and returns,
		// skipping the reachability check. A failure is logged and shown as a warning, but the
		// reload still runs.
		if(toArtnet && !ecNetworkSettings.isArtNetSupported()) {
			try {
				ecNetworkSettings.applyAutoIP();
				if(dml.hasEMP())
					empNetworkSettings.applyAutoIP();
			} catch (Exception e) {
				CoreDesktop.getInstance().getLogPanel().appendErrorMessage(translator.translate("Failed to auto-apply artnet address. Error: %P%", new String[] { e.getMessage() }));
				SwingUtilities.invokeLater(
						new Runnable() {
							public void run() {
								MessageDialog.showWarningDialog(translator.translate("Failed to set network settings to calculated Art-Net address"));
							}
						});
			}
			refresh(5000);
			return;
		}
		
		// EMP
		if(dml.hasEMP()) {
			try {
				getLogger().info("Changing IP settings of EMP ...");
				// Automatic apply is switched off while the flags and the address are set one by
				// one, then switched back on before a single apply with "all" sends them.
				ApplyFactory.getInstance().setApplyToDataObjectEnabled(empNetworkSettings, false);
				empNetworkSettings.applyDHCPEnabled(toDHCP);
				empNetworkSettings.applyArtNetEnabled(toArtnet);
				if(toFixed) {
					empNetworkSettings.applyIPAddressForEC(ipPanel.getIP());
					// The gateway takes the address read back from the data object, and the mask
					// is always DEFAULT_SUBNET_MASK.
					empNetworkSettings.applyDefaultGateway(empNetworkSettings.getIPAddress());
					empNetworkSettings.applySubnetMask(DEFAULT_SUBNET_MASK);
				}
				ApplyFactory.getInstance().setApplyToDataObjectEnabled(empNetworkSettings, true);
				ApplyFactory.getInstance().apply(empNetworkSettings, "all");
				getLogger().info("Apply OK (for EMP)");
			} catch(Exception e) {
				getLogger().error("Apply of EMP settings failed: " + e.getMessage(), e);
				CoreDesktop.getInstance().getLogPanel().appendErrorMessage(translator.translate("Failed to apply new network settings to EMP. Error: %P%.", new String[] { e.getMessage() }));
				// Copied to a final local so the anonymous Runnable can refer to it.
				final Exception error = e;
				SwingUtilities.invokeLater(
						new Runnable() {
							public void run() {
								MessageDialog.showErrorDialog(translator.translate("Setting network settings on EMP failed."), error);
							}
						});
			}
		}
		
		// EC
		try {
			getLogger().info("Changing IP settings of EC ...");
			// Same sequence as for the EMP, but using applyIPAddress on the EC's own data object.
			ApplyFactory.getInstance().setApplyToDataObjectEnabled(ecNetworkSettings, false);
			ecNetworkSettings.applyDHCPEnabled(toDHCP);
			ecNetworkSettings.applyArtNetEnabled(toArtnet);
			if(toFixed) {
				ecNetworkSettings.applyIPAddress(ipPanel.getIP());
				ecNetworkSettings.applyDefaultGateway(ecNetworkSettings.getIPAddress());
				ecNetworkSettings.applySubnetMask(DEFAULT_SUBNET_MASK);
			}
			ApplyFactory.getInstance().setApplyToDataObjectEnabled(ecNetworkSettings, true);
			ApplyFactory.getInstance().apply(ecNetworkSettings, "all");
			getLogger().info("Apply OK (for EC)");
		} catch(Exception e) {
			getLogger().error("Apply of EC settings failed: " + e.getMessage(), e);
			CoreDesktop.getInstance().getLogPanel().appendErrorMessage(translator.translate("Failed to apply new network settings to EC. Error: %P%.", new String[] { e.getMessage() }));
			final Exception error = e;
			SwingUtilities.invokeLater(
					new Runnable() {
						public void run() {
							MessageDialog.showErrorDialog(translator.translate("Setting network settings on Embedded Controller failed."), error);
						}
					});
		}
		getLogger().info(" ****");
		getLogger().info(" **** Changing IP settings of DML[" + dml.getName() + "] --- DONE");
		getLogger().info(" ****");
		
		// Now wait for DML to be discoverable at its new address
		{
			// wait 2 seconds to give the remote device a chance to realign its network settings
			synchronized(this) {
				// Blocks the thread running onApplyPressed, which is the event thread when it is
				// reached from the Apply button, for up to 2 seconds; an interrupt ends the wait
				// early and is ignored.
				try { this.wait(2000); } catch(InterruptedException e) {}
			}
			
			// check to see whether we can still reach the DML
			final boolean reachable = dml.checkReachable();
			// An unreachable device is disabled here, and the enclosing configuration panel is
			// greyed out on the event thread. A reachable one is reloaded after 250 ms.
			if(!reachable) {
				getLogger().info("DML " + dml.getName() + " is no longer reachable --> disconnecting device.");
				dml.setEnabled(false, false);
				CoreDesktop.getInstance().getLogPanel().appendErrorMessage(translator.translate("DML '%P%' is no longer available. Device has been disabled.", new String[] { dml.getName() }));
			}
			
			SwingUtilities.invokeLater(
						new Runnable() {
							public void run() {
								CoreDesktop.getInstance().refreshDecorator(dml);
								if(!reachable) {
									getConfigurationPanel().setUIEnabled(false);
								} else {
									refresh(250); 
								}
							}
						});
		}
	}
	
	/**
	 * Walks up the Swing parent chain and returns the nearest AbstractConfigurationPanel ancestor,
	 * or null when this panel is not inside one.
	 */
	private AbstractConfigurationPanel getConfigurationPanel() {
		Component comp = this;
		while(comp.getParent() != null) {
			if(comp.getParent() instanceof AbstractConfigurationPanel)
				return (AbstractConfigurationPanel)comp.getParent();
			comp = comp.getParent();
		}
		
		return null;
	}

}
