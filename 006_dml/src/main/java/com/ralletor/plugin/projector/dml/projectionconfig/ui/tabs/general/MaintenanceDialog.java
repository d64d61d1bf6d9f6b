/*
 * Maintenance dialog for a DML that always offers a factory reset row and adds a remote EMP viewer
 * row when the device has an EMP. Either action hides the dialog first. A reset opens
 * RestoreFactoryDefaultsDialog for the same data object. The viewer finds the EMP's IP address,
 * fetching it from the EMP if none is stored, downloads vncviewer.jar over HTTP from port 5800 and
 * runs it as an applet that connects to port 5900. Any bottom button or key press closes the
 * dialog.
 */
package com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.general;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.dml.DMLPlugin;
import com.ralletor.plugin.projector.dml.dao.DMLDataObject;
import com.ralletor.plugin.projector.dml.dao.DML_EMPDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.data.dao.NetworkSettingsDataObject;
import com.ralletor.util.app.AppletInApplicationRunner;
import com.ralletor.util.ui.ImageLoader;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.TreeMap;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public class MaintenanceDialog extends CustomizableButtonDialog implements ActionListener {

	private static final long serialVersionUID = -8893471216515250440L;
	private static Translator translator = Translator.getInstanceFor(DMLPlugin.class);
	private DMLDataObject dao;
	private JButton btFactoryReset;
	/**
	 * Created only when the device has an EMP, so it stays null otherwise; actionPerformed checks
	 * for this.
	 */
	private JButton btEMP_VNC;

	public MaintenanceDialog(DMLDataObject dml) {
		super(Framework.getParentFrame(), translator.translate("Maintenance"), true);
		dao = dml;
		init();
	}

	protected void init() {
		Box mainBox = Box.createHorizontalBox();

		Box box = Box.createVerticalBox();
		box.add(Box.createVerticalGlue());
		box.add(Box.createVerticalStrut(10));

		Box factoryBox = Box.createHorizontalBox();
		JLabel factoryLabel = new JLabel(translator.translate("Restore factory defaults"));
		factoryLabel.setIcon(ImageLoader.getImageIcon("/images/general/factory.png"));
		// A fixed 250x40 label size gives both rows the same width, so their buttons line up on
		// the right.
		Dimension dim = new Dimension(250, 40);
		factoryLabel.setMaximumSize(dim);
		factoryLabel.setPreferredSize(dim);
		factoryLabel.setMinimumSize(dim);
		btFactoryReset = new JButton(translator.translate("Reset now"));
		factoryBox.add(Box.createHorizontalStrut(10));
		factoryBox.add(factoryLabel);
		factoryBox.add(Box.createHorizontalGlue());
		factoryBox.add(btFactoryReset);
		factoryBox.add(Box.createHorizontalStrut(10));
		box.add(factoryBox);
		btFactoryReset.addActionListener(this);

		box.add(Box.createVerticalStrut(10));

		if (dao.hasEMP()) {
			Box empVNCBox = Box.createHorizontalBox();
			JLabel empVNCLabel = new JLabel(translator.translate("Remote EMP viewer"));
			empVNCLabel.setIcon(ImageLoader.getImageIcon("/images/general/server_from_client.png"));
			dim = new Dimension(250, 40);
			empVNCLabel.setMaximumSize(dim);
			empVNCLabel.setPreferredSize(dim);
			empVNCLabel.setMinimumSize(dim);
			btEMP_VNC = new JButton(translator.translate("Start"));
			empVNCBox.add(Box.createHorizontalStrut(10));
			empVNCBox.add(empVNCLabel);
			empVNCBox.add(Box.createHorizontalGlue());
			empVNCBox.add(btEMP_VNC);
			empVNCBox.add(Box.createHorizontalStrut(10));
			box.add(empVNCBox);
			btEMP_VNC.addActionListener(this);
			// disable the VNC button in case the EMP is not operational
			DML_EMPDataObject emp = (DML_EMPDataObject) dao.getEMP();
			// checkReachable runs while the dialog is built, so the dialog is not shown until it
			// returns; the button stays disabled if there is no EMP, it is not a Hippotizer EMP,
			// or the check fails.
			if (emp == null || !emp.isHippotizerEMP() || !emp.checkReachable()) {
				btEMP_VNC.setEnabled(false);
				btEMP_VNC.setToolTipText(translator
						.translate("The EMP is not reachable. Check its status and network connection settings."));
			}
		}

		box.add(Box.createVerticalStrut(10));

		box.add(new JSeparator(SwingConstants.HORIZONTAL));

		box.add(Box.createVerticalGlue());

		mainBox.add(Box.createHorizontalStrut(10));
		mainBox.add(box);
		mainBox.add(Box.createHorizontalStrut(10));

		add(mainBox, BorderLayout.CENTER);
		// One ID serves as the button set, the Escape target and the default button;
		// onButtonPressed ignores which one was pressed.
		setButtons(16);
		setEscapeButtonID(16);
		setDefaultButtonID(16);

		pack();
	}

	/**
	 * Any button closes the dialog.
	 */
	@Override
	protected void onButtonPressed(int button) {
		closeDialog();
	}

	/**
	 * Any key closes the dialog.
	 */
	@Override
	protected void onKeyPressed(int key) {
		closeDialog();
	}

	private void startRestore() {
		RestoreFactoryDefaultsDialog restoreDlg = new RestoreFactoryDefaultsDialog(dao);
		restoreDlg.setVisible(true);
	}

	private void startVNC() {

		// The same cast requirement as in init applies here.
		DML_EMPDataObject emp = (DML_EMPDataObject) dao.getEMP();
		if (emp == null) {
			MessageDialog.showWarningDialog(translator
					.translate("This DML has no EMP on board. Remote view cannot be started."));
			return;
		}

		NetworkSettingsDataObject networkSettings = emp.getNetworkDAO();
		String address = networkSettings.getIPAddress();
		// A stored non-null address is used as it is; only a missing address causes a fetch from
		// the EMP.
		if (address == null) {
			// Try to retrieve the IP address from EMP
			try {
				ApplyFactory.getInstance().retrieve(emp, "network.ip.address");
				address = networkSettings.getIPAddress();
				if (address == null || ("0.0.0.0".equals(address))) {
					throw new Exception("EMP network address is missing");
				}
			} catch (Exception ex) {
				getLogger().error("Failed to retrieve EMP network settings", ex);
				MessageDialog.showErrorDialog(
						translator.translate("Cannot retrieve IP address of the EMP."), null);
				return;
			}
		}

		// The viewer jar is served from port 5800 of the EMP, while the applet parameters below
		// point the viewer at port 5900 of the same address.
		String sURL = String.format("http://%s:5800/vncviewer.jar", address);
		URL url = null;
		try {
			url = new URL(sURL);
		} catch (MalformedURLException e) {
			getLogger().error("Error in URL: " + e.getMessage());
			MessageDialog.showErrorDialog(
					translator.translate("Problem with connection (bad URL)."), e);
		}

		// Any failure while loading or starting the applet is logged and shown in an error dialog.
		try {
			getLogger().debug("Starting VNC applet on " + url.toString() + " ...");
			AppletInApplicationRunner appletRunner = new AppletInApplicationRunner(url,
					"vncviewer.VNCViewer");
			// Applet parameters name the VNC server and port the viewer connects to.
			TreeMap<String, String> params = new TreeMap<String, String>();
			params.put("Server", address);
			params.put("Port", "5900");
			appletRunner.setAppletParameters(params);
			appletRunner.presentApplet(false);
		} catch (Exception ex) {
			getLogger().error(
					"Failed to retrieve the VNC viewer applet from the VNC server or to run it: ",
					ex);
			MessageDialog.showErrorDialog(
					translator.translate("Could not start VNC client."), ex);
		}

	}

	@Override
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == btFactoryReset) {
			setVisible(false);
			startRestore();
		} else if ((btEMP_VNC != null) && event.getSource() == btEMP_VNC) {
			setVisible(false);
			startVNC();
		}
	}

}
