/*
 * Restores image files onto a projector from a Swing service panel: the user picks a directory,
 * and the panel finds files with three fixed names in it and shows their paths beside this host's
 * IPv4 address. Pressing restore starts a new thread that opens a serial link and sends a wake
 * string until the device answers. It then types a run of setenv, saveenv and run commands, starts
 * a TFTPServer on another thread and logs the serial output it reads. selectedImageDirectory
 * decides through syncActions whether restore is enabled, and the single serialConnector is
 * created on first use, kept across runs and disconnected at the end of each.
 */
package com.ralletor.ptoolset.service.ui.advanced.draft;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.comm.SerialConnector;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.ptoolset.service.ServiceModule;
import com.ralletor.ptoolset.service.ui.AbstractServicePanel;
import com.ralletor.ptoolset.service.ui.advanced.util.TFTPServer;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * TODO: First version give no progress view or something like that, 
 * resulting in pressing button and that is it.
 */
public class Other09LoadProjectorImageServicePanel extends AbstractServicePanel {

	/**
	 * Matched by exact, case-sensitive equality against the names of the chosen directory's direct
	 * children only, so files in subdirectories or with other spellings are not picked up.
	 */
	private static final String UIMAGE_FILE_NAME = "uImage";
	private static final String FSIMAGE_FILE_NAME = "fsimg";
	private static final String SCRIPT_FILE_NAME = "script_flm.img";

	private Translator translationCore = Translator.getInstanceFor(ServiceModule.class);

	// Components
	private AbstractAction selectImageDirectoryAction;
	private AbstractAction restoreImageAction;
	private JTextField imageFileInput;
	/**
	 * Holds the last approved directory choice; it seeds the next file chooser and is the only
	 * input syncActions checks.
	 */
	private File selectedImageDirectory;

	/**
	 * These read-only fields show absolute paths set by doSelectImageDirectory, and nothing clears
	 * them, so a field keeps its old path when a later directory has no file of that name.
	 */
	private JTextField uImageInput;
	private JTextField fsImageInput;
	private JTextField scriptInput;
	/**
	 * Filled once from getIP while the UI is built, and read again for the setenv serverip command
	 * at the start of each restore.
	 */
	private JTextField tftpServerIPInput;
	/**
	 * Created on the first restore and reused afterwards; every restore disconnects it in its
	 * finally block, so each run connects again.
	 */
	private SerialConnector serialConnector;


	/**
	 * initActions must run first because the buttons below are constructed from the action
	 * objects.
	 */
	public void lazyInitUI() {
		this.initActions();
		this.setLayout(new GridBagLayout());

		Font font = new Font("arial", Font.ITALIC, 12);
		JLabel info01 = new JLabel("Check that this PC is connected with projector via RS232.");
		JLabel info02 = new JLabel("Check that there is no firewall active on this PC.");
		JLabel todo01 = new JLabel("TODO: Image to restore should be included in a ZIP file.");
		info01.setFont(font);
		info02.setFont(font);

		JLabel directory = new JLabel("Image Directory:");
		this.imageFileInput = new JTextField(40);
		this.imageFileInput.setEditable(false);
		JButton selectDirectory = new JButton(this.selectImageDirectoryAction);
		JButton restoreImage = new JButton(this.restoreImageAction);
		selectDirectory.setToolTipText("Select the directory containing image files to restore on projector");
		restoreImage.setToolTipText("Restores the selected image to the projector");

		JLabel uImage = new JLabel("uImage:");
		JLabel fsImage = new JLabel("fsImage:");
		JLabel script = new JLabel("script:");
		JLabel tftpServerIP = new JLabel(this.translationCore.translate("IP TFTP Server:"));
		this.uImageInput = new JTextField(40);
		this.fsImageInput = new JTextField(40);
		this.scriptInput = new JTextField(40);
		this.tftpServerIPInput = new JTextField(15);
		this.tftpServerIPInput.setHorizontalAlignment(JTextField.CENTER);
		// getIP runs only here, so the field keeps the address found when the panel was first
		// built even if interfaces change later.
		this.tftpServerIPInput.setText(this.getIP());

		this.uImageInput.setEditable(false);
		this.fsImageInput.setEditable(false);
		this.scriptInput.setEditable(false);
		this.tftpServerIPInput.setEditable(false);

		Dimension textDirectoryDim = new Dimension(200, 25);
		Dimension buttonDirectoryDim = new Dimension(60, 25);
		this.imageFileInput.setPreferredSize(textDirectoryDim);
		selectDirectory.setPreferredSize(buttonDirectoryDim);

		Dimension buttonDim = new Dimension(250, 25);
		restoreImage.setPreferredSize(buttonDim);

		// row is pre-incremented, so the first label lands in grid row 1; column 0 holds
		// right-aligned labels, column 1 the fields and restore button, column 2 the directory
		// button.
		int row = 0;
		this.add(info01, new GridBagConstraints(0, ++row, 3, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		this.add(info02, new GridBagConstraints(0, ++row, 3, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 10, 0), 0, 0));

		this.add(todo01, new GridBagConstraints(0, ++row, 3, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 10, 0), 0, 0));

		this.add(directory, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
			GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		this.add(imageFileInput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		this.add(selectDirectory, new GridBagConstraints(2, row, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 15), 0, 0));

		this.add(uImage, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
			GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		this.add(uImageInput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

		this.add(fsImage, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
			GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		this.add(fsImageInput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

		this.add(script, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
			GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		this.add(scriptInput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

		this.add(tftpServerIP, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
			GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		this.add(tftpServerIPInput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

		this.add(restoreImage, new GridBagConstraints(1, ++row, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 5, 0, 0), 0, 0));

		// This last cell has weights of 1.0 on both axes, so it absorbs all spare space and pushes
		// every other row to the top-left of the panel.
		JLabel label = new JLabel("Remove this Filler");
		//  Filler to make it look good ;-) Remove this when all other components are in place
		this.add(label, new GridBagConstraints(0, ++row, 5, 1, 1.0, 1.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));

	}

	/**
	 * get IP of TFTP server
	 *
	 * @return ip
	 */
	protected String getIP() {
		// Stays unknown when no address passes the filter below, or when enumerating interfaces
		// throws SocketException, which is logged rather than rethrown.
		String ip = "unknown";

		try {
			Enumeration<NetworkInterface> nets = NetworkInterface.getNetworkInterfaces();
			// Every accepted IPv4 address overwrites the previous one, so the last one enumerated
			// wins.
			for (NetworkInterface netint : Collections.list(nets)) {
				Enumeration<InetAddress> inetAddresses = netint.getInetAddresses();
				for (InetAddress inetAddress : Collections.list(inetAddresses)) {
				String tmpIP = inetAddress.getHostAddress();
					// Only IPv4 addresses that are neither loopback nor link-local are
					// taken.
					if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()
						&& !inetAddress.isLinkLocalAddress()){
						ip=tmpIP;
					}
				}
			}
		} catch (SocketException e) {
			getLogger().error("Error while getting IP.", e);
		}

		return ip;
	}

	public void refreshUI() {

	}

	private void initActions() {

		this.selectImageDirectoryAction = new AbstractAction("",
			ImageLoader.getImageIcon("/images/access/bullet_ball_glass_red.png")) {

			public void actionPerformed(ActionEvent e) {
				doSelectImageDirectory();
			}
		};

		this.restoreImageAction = new AbstractAction("Restore image",
			ImageLoader.getImageIcon("/images/access/bullet_ball_glass_red.png")) {

			public void actionPerformed(ActionEvent e) {
				// Each click starts a fresh thread, so the long serial exchange and the sleeps in
				// doRestoreImage do not block the Swing event thread.
				new Thread(new Runnable() {
					public void run() {
						doRestoreImage();
					}
				}).start();
			}
		};
	}

	private void syncActions() {
		boolean toggle = false;
		// Restore is enabled only when a directory was chosen and still exists; none of the three
		// image files needs to have been found.
		if (this.selectedImageDirectory != null && this.selectedImageDirectory.exists()) {
			toggle = true;
		}
		this.restoreImageAction.setEnabled(toggle);
	}

	private void doSelectImageDirectory() {
		String path = System.getProperty("user.dir");
		if (this.selectedImageDirectory != null) {
			path = this.selectedImageDirectory.getPath();
		}

		JFileChooser fc = new JFileChooser(path);
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int returnVal = fc.showOpenDialog(this);

		if (returnVal == JFileChooser.APPROVE_OPTION) {
			this.selectedImageDirectory = fc.getSelectedFile();
			getLogger().debug("file '" + this.selectedImageDirectory.getName() + "'");
			getLogger().debug("path '" + this.selectedImageDirectory.getPath() + "'");
			this.imageFileInput.setText(this.selectedImageDirectory.getPath());
			File[] files = selectedImageDirectory.listFiles();
			// listFiles() returns null for a missing or unreadable directory
			for (int i = 0; files != null && i < files.length; i++){
				String fileName = files[i].getName();
				getLogger().debug("File: " + fileName);
				// The else-if chain lets each child fill at most one field, and a name matching
				// none of the three is only logged.
				if (fileName.equals(UIMAGE_FILE_NAME)) {
					this.uImageInput.setText(files[i].getAbsolutePath());
				} else if (fileName.equals(FSIMAGE_FILE_NAME)) {
					this.fsImageInput.setText(files[i].getAbsolutePath());
				} else if (fileName.equals(SCRIPT_FILE_NAME)) {
					this.scriptInput.setText(files[i].getAbsolutePath());
				}
			}

		} else {
			getLogger().debug("Canceled selecting image file");
		}
		syncActions();
	}

	/**
	 * Runs on the worker thread started by restoreImageAction; port and baud rate are fixed here,
	 * so the connect string is COM1,115200,8,1,None.
	 */
	private void doRestoreImage() {
		getLogger().debug("Restoring image...");
		String port = "COM1";
		String baudrate = "115200";

		String connection = port + "," + baudrate + ",8,1,None";
		String commandBARCO = "BARCO";

		if (this.serialConnector == null){
			this.serialConnector = new SerialConnector();
		}

		try {
			//Connect via serial
			if (!this.serialConnector.isConnected()) {
				// Connects only when not already connected; a ConnectionException here skips to
				// the outer catch and then to the finally disconnect.
				this.serialConnector.connect(connection);
			}

			boolean sendBarco = true;
			boolean gotPrompt = false;
			// Makes up to 400 tries and stops after the first read that returns non-null data.
			// Each try writes the wake string and then reads with no sleep between, so readData
			// sets the pace; an answer on try 6, for example, means seven writes in all.
			for (int i = 0; i < 400 && sendBarco; i++) {
				try {
					getLogger().debug("------ try [" + i + "]");
					//Send barco
					if (sendBarco){
						this.serialConnector.writeData(commandBARCO.getBytes(), commandBARCO.getBytes().length);
					}

					//Read answer
					byte[] answer = this.serialConnector.readData();
					if (answer != null){
						sendBarco = false;
						gotPrompt = true;
						String answerData = new String (answer);
						getLogger().debug("------ answer [" + i + "] " + answerData);
					}
				} catch (Exception e) {
					// A failed try is logged without detail and the loop goes on, so 400 failures
					// leave gotPrompt false and the run ends with only the disconnect.
					getLogger().debug("------ Error...");
				}
			}

			//if got prompt
			if (gotPrompt){
				//Send new line
				byte[] enterBuffer = new byte[1];
				// A single line-feed byte acts as Enter, and the 1000 ms sleep follows before any
				// command is typed.
				enterBuffer[0] = 0xA; //= \n
				this.serialConnector.writeData(enterBuffer, enterBuffer.length);
				doSleep (1000);

				//Send initial commands
				String command01 = "setenv serverip " + this.tftpServerIPInput.getText();
				String command02 = "setenv ipaddr 203.0.113.250";
				String command03 = "setenv ldenv tftp 1000000 /tftpboot/FLM/script.img";
				// The Java escape \\; sends the two characters backslash and semicolon as part of
				// this command's text.
				String command04 = "setenv upenv run ldenv \\;autoscr 1000000";
				String command05 = "saveenv";
				String command06 = "run upenv";

				// These are sent back to back in this order, with no pause and no read of replies
				// between them, and saveenv comes after the three setenv lines but before run
				// upenv.
				sendCommand (command01);
				sendCommand (command02);
				sendCommand (command03);
				sendCommand (command04);
				sendCommand (command05);
				sendCommand (command06);

				// The TFTP server is started only after run upenv has been typed, on its own
				// thread, and this method does not wait for it.
				startTFTPServer();

				//Check output of 'run upenv' command
				byte[] answer = null;
				String answerData = "";
				int missFires = 0;
				// Polls about once per second for up to 3000 reads, roughly 50 minutes, on the
				// calling thread.
				for (int counter=0; counter<3000 ; ){
					// counter is advanced at the top of the body rather than in the for header, so
					// logged counts run from 1 to 3000 and the stop below can overwrite it with no
					// increment afterwards.
					counter++;
					answer = this.serialConnector.readData();
					if (answer != null){
						answerData = new String (answer);
						getLogger().info("------ run updenv [" + counter + "] ---------------- \n" + answerData + "\n");
						//TODO: Get information out output when we can detect errors.
						//for now print out nicely and perform less accurate manual compare
						//How to detect an error: when is the restore image mechanism broken?
						if ((answerData.indexOf("Remote I/O error") > -1) || (answerData.indexOf("digital error") > -1)){
							getLogger().debug("------ run updenv STOP ----------------");
							// Setting Integer.MAX_VALUE ends the loop at the next check without
							// overflow, after one more 1000 ms sleep. The stop texts are searched
							// within a single read's chunk, so text split across two reads is
							// missed.
							counter = Integer.MAX_VALUE;
						}
					} else {
						getLogger().debug("------ run updenv [" + counter + "] ---------------- answer is null");
						if (counter < 60){
							missFires = missFires + 1;
						}
					}
					doSleep (1000);
				} //for
			}
		} catch (ConnectionException e) {
			// Only ConnectionException is caught here; it goes to standard error rather than the
			// logger, and the finally block still disconnects.
			e.printStackTrace();
		} finally{
			if (this.serialConnector != null){
				try {
					this.serialConnector.disconnect();
				} catch (ConnectionException e) {
					getLogger().error("Error closing connection", e);
				}
			}
		} //finally

		getLogger().debug("End restoring image.");
	}

	/** Start a TFTP server
	 */
	private void startTFTPServer() {
		// Only the TFTPServer constructor is called. Any exception it throws is logged on this
		// thread and never reaches doRestoreImage, and each restore makes a new instance.
		Runnable tftpThread = new Runnable () {
			public void run(){
				getLogger().debug("-->> Starting TFTPServer");
				try {
					new TFTPServer ();
				} catch (Exception e){
					getLogger().error ("Error while starting the TFTP server.", e);
				}
			}
		};
		new Thread (tftpThread).start();
	}

	/**
	 * Send the given command.
	 *
	 * @param commandToSend
	 *
	 * @throws ConnectionException
	 */
	private void sendCommand(String commandToSend) throws ConnectionException {
		//Send new line
		byte[] enterBuffer = new byte[1];
		enterBuffer[0] = 0xA; //= \n

		// The text is encoded with the platform default charset and followed by a separate
		// line-feed write, so each call types one line.
		this.serialConnector.writeData(commandToSend.getBytes(), commandToSend.getBytes().length);
		this.serialConnector.writeData(enterBuffer, enterBuffer.length);

	}

	/** Sleep the given amount of millies
	 * @param sleep
	 */
	private void doSleep(int sleep) {
		// An interrupt ends the sleep early, and the exception is printed and swallowed, which
		// leaves the interrupt flag cleared so the caller's loops keep running.
		try {
			Thread.sleep(sleep);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Notifies downloading of image to projector has completed.
	 */
	public void downloadComplete() {
		//Inform user that image is restored
		JOptionPane.showMessageDialog(this, "Download is complete.",
			"Download", JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Notifies uploading of image of projector has completed.
	 * So that the UI can give indication that upload is complete.
	 */
	public void uploadComplete() {
		//Inform user that image is restored
		JOptionPane.showMessageDialog(this, "Upload is complete.",
			"Upload", JOptionPane.INFORMATION_MESSAGE);
	}
}
