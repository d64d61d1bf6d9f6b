/*
 * Adapts the shared warping panel to DML projectors. It hides the base panel's upload, download,
 * delete and activate controls and the active-file display, and adds a lazily created slot panel
 * beneath them. Refresh, clean-up and enable calls go to the base panel first and then to the slot
 * panel. Launching the warping editor disables the launch action and opens a WarpingUIRunner at
 * 1400 x 1050. After the base class uploads files, a background thread sends one status-write
 * command for each file named warp1.txt to warp15.txt and only logs the other names.
 */
package com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.warping;

import com.ralletor.afw.Framework;
import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.warping.AbstractWarpingUIPanel;
import com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.warping.WarpingSlotsPanel;
import com.ralletor.plugin.projector.dml.dao.DMLProfileDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorDirectoryProfileDataObject;
import com.ralletor.ptoolset.core.data.dao.WarpingDataObject;
import com.ralletor.ptoolset.core.readwriter.WarpingReadWriter;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Command;
import com.ralletor.warping.WarpingUIRunner;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.io.File;

import javax.swing.SwingUtilities;

public class DMLWarpingUIPanel extends AbstractWarpingUIPanel {

	private static final long serialVersionUID = 4495727953459261994L;

	/**
	 * Created on first use by getWarpingSlotsPanel and always read through that getter, so the
	 * constructor and every forwarding method share one instance.
	 */
	private WarpingSlotsPanel warpingSlotsPanel;

	/**
	 * Protect from recursive calls of refreshFromHardware().
	 */
	private boolean refreshingFromHardware;

	public DMLWarpingUIPanel(WarpingDataObject warpingDAO) {
		super(warpingDAO);
		// These base-class controls are hidden; the slot panel is then added at grid row 7,
		// spanning two columns, with a 15 pixel top inset.
		uploadWarpFile.setVisible(false);
		downloadWarpFile.setVisible(false);
		deleteWarpFile.setVisible(false);
		activateWarpFile.setVisible(false);
		currentActiveWarpFileLabel.setVisible(false);
		currentActiveWarpFile.setVisible(false);
		add(getWarpingSlotsPanel(), new GridBagConstraints(0, 7, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER,
		        GridBagConstraints.NONE, new Insets(15, 0, 0, 0), 0, 0));

	}

	private WarpingSlotsPanel getWarpingSlotsPanel() {
		if (warpingSlotsPanel == null) {
			warpingSlotsPanel = new WarpingSlotsPanel(warpingDAO, 15, 36, 8, 8, 0);
		}
		return warpingSlotsPanel;
	}

	@Override
	public ProjectorDirectoryProfileDataObject getProjectorDirectoryProfileDataObject() {
		// A new DMLProfileDataObject is built for the projector on each call rather than cached.
		return new DMLProfileDataObject(warpingDAO.getProjector());
	}

	@Override
	protected void doLaunchWarpUI() {
		// Disabled before the runner is created; this method does not enable it again.
		launchWarpUIAction.setEnabled(false);
		new WarpingUIRunner(Framework.getParentFrame(), this, "1400 x 1050"); // 4:3
																			  // Aspect
																			  // Ratio
	}

	@Override
	public void doResizeAndPosition(int top, int left, int width, int height) {
		// Not used
	}

	@Override
	public void refreshUI() {
		super.refreshUI();
		// Base panel first, then the slot panel, so both show the same data object state.
		getWarpingSlotsPanel().refreshUI();
	}

	@Override
	public void refreshFromHardware() {
		// Guards against re-entry: if a refresh leads to another refresh before the first one
		// finishes, the inner call only logs and returns at once.
		if (refreshingFromHardware) {
			getLogger().info(" **** " + this.getClass().getName() + ".refreshFromHardware() already busy *** ");
			return;
		}
		refreshingFromHardware = true;

		super.refreshFromHardware();
		// The slot panel reads from hardware only after the base panel's own hardware read has
		// finished.
		getWarpingSlotsPanel().refreshFromHardware();

		refreshingFromHardware = false;
	}

	@Override
	public void cleanUp() {
		super.cleanUp();
		// Clean-up is forwarded to the slot panel as well, since it is owned by this panel.
		getWarpingSlotsPanel().cleanUp();
	}

	/**
	 * Uploads the files and afterwards informs the projector of every uploaded
	 * warping file named warp&lt;index&gt;.txt with an index from 1 to 15.
	 * Other file names are only logged.
	 *
	 * @param warpFilesToUpload
	 *            holds the list of selected files
	 */
	@Override
    protected void uploadFiles(File[] warpFilesToUpload) {
	   // The projector is told about new files only after the base upload has returned, and only
	   // if its connection is reported OK at this moment; the check runs once, before the worker
	   // thread starts.
	   super.uploadFiles(warpFilesToUpload);

	   // DML-specific code:
	   final AbstractProjectorDataObject projector = warpingDAO.getProjector();
	   if(!projector.isDeviceConnectionOK()) {
	       return;
	   }
	   /*
	    * Regex
	    * preview file: .preview.txt
	    * warping file: warp[0-9]+\.txt
	    */
	   Runnable runnable = new Runnable() {
	       // This runs on a background thread, so the projector commands are sent off the Swing
	       // event thread with a 10 second timeout each.
	       @Override
	    public void run() {
	           // All files uploaded: inform DML that they have arrived by writing their index + 1 to CMD_WARPING_STATUS_WRITE
	           for (File file : warpFilesToUpload) {
	               // Each file counts as unsupported until a branch below accepts it; any file
	               // left unsupported gets the summary debug line at the end of its loop pass.
	               boolean supportedFileName = false;
	               if (file.getName().matches(".preview.txt")) {
	                   supportedFileName = true;
	               } else if (file.getName().matches("warp[0-9]+\\.txt")) {
	                   // Strips ".txt" and then "warp"; for "warp12.txt" this leaves "12".
	                   String fileNameIndex = file.getName().substring(0, file.getName().length() - ".txt".length())
	                           .substring("warp".length());
	                   try {
	                       // Leading zeros are refused, so "warp05.txt" is not treated as slot 5.
	                       if (fileNameIndex.startsWith("0")) {
	                           getLogger().debug("filename " + file.getName() + " has an index starting with a 0");
	                           supportedFileName = false;
	                       } else {
	                           // The regex allows only digits here, so NumberFormatException
	                           // arises only when the number is too large for an int, for example
	                           // "warp99999999999.txt".
	                           int fileNumber = Integer.parseInt(fileNameIndex);
	                           // Only 1 to 15 are accepted: "warp12.txt" sends the data value 13,
	                           // while "warp16.txt" is logged and skipped.
	                           if (0 < fileNumber && fileNumber <= 15) {
	                               supportedFileName = true;

	                               /* DML-specific code: */
	                               int[] data = { fileNumber + 1 };
	                               try {

	                                   Abstract_Barco_LCDDLP_Connector connector = projector.getLCDDLPConnector();
	                                   Barco_LCDDLP_Command command = new Barco_LCDDLP_Command(projector.getAddress(),WarpingReadWriter.CMD_WARPING_STATUS_WRITE, data);
	                                   // Each command waits up to 10,000 ms; a ConnectionException
	                                   // for one file is logged, and the loop moves on to the next
	                                   // file.
	                                   connector.sendAndReadCmd(command, false, 10 * 1000);
	                               } catch (ConnectionException e) {
	                                   getLogger().error("Error while informing " + projector.getName()
	                                           + " of newly uploaded warping file '" + file.getName() + "'.", e);
	                               }
	                           } else {
	                               getLogger().debug("The filename '" + file.getName()
	                                       + "' has an index outside of [0,15]");
	                               supportedFileName = false;
	                           }
	                       }
	                   } catch (NumberFormatException ex) {
	                       getLogger().debug(
	                               "instead of a valid integer, filename " + file.getName() + " contains "
	                                       + fileNameIndex);
	                       supportedFileName = false;
	                   }
	               } else {
	                   getLogger().debug("The filename '" + file.getName()
	                           + "' does not match regexp \"" + "warp[0-9]+\\.txt" + "\"");
	                   supportedFileName = false;
	               }
	               if (!supportedFileName) {
	                   getLogger().debug(
	                           "The uploaded warping file "
	                                   + file.getName()
	                                   + " will not be picked up by the warping module, as it momentarily only accepts files name "
	                                   + "warp1, warp2, ... warp15");
	               }
	           }
	       }
	   };
	   // The upload call returns without waiting for the notifications; the named thread does the
	   // projector traffic off the Swing event thread.
	   new Thread(runnable, "DML warping upload notify").start();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Enabling or disabling also reaches the slot panel, so it never stays active while the
		// rest of the panel is disabled.
		getWarpingSlotsPanel().setEnabled(enabled);
	}
}
