package com.ralletor.plugin.common.flm.misc.splash;

import com.ralletor.afw.Framework;
import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.comm.ftp.FTPClientConnector;
import com.ralletor.afw.log.Logger;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.ptoolset.core.comm.telnet.TelnetClient;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;
import com.ralletor.toolset.core.data.dao.ConnectionAccountDataObject;
import com.ralletor.util.ui.ImageLoader;

import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;

/**
 * A utility class for handling the upload of an image file to the LDT.
 * 
 */
public class ImageUploaderUtil {

	/** The logger to use */
	private Logger logger = Logger.getInstanceFor(this);
	
	/**
	 * Selects the image file to use. The file chooser starts in the directory
	 * of the active workspace.
	 * 
	 * @return File. The selected file, or <code>null</code> if nothing was selected.
	 */
	public File selectImageFile() {
		File selectedFile = null;
		File startDirectory = new File(WorkspaceManager.getInstance().getActiveWorkspace().getPath());
		JFileChooser fileChooser = new JFileChooser(startDirectory);
		fileChooser.setMultiSelectionEnabled(false);
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		
		// opens the file chooser
		int choice = fileChooser.showDialog(Framework.getParentFrame(), "Choose PNG image");
		if(choice==JFileChooser.APPROVE_OPTION){
			selectedFile = fileChooser.getSelectedFile();
		}
		return selectedFile;
	}
	
	/**
	 * Checks if the given image has the given maximum resolution.
	 * 
	 * @param selectedImageFile the file to check
	 * 
	 * @param maxWidth the max image width to use
	 * @param maxHeight the max image height to use
	 * 
	 * @return boolean. <code>True</code> if the image resolution is within the
	 * maximum, <code>false</code> if not.
	 */
	public boolean checkMaxResolution(File selectedImageFile, int maxWidth, int maxHeight) {
		boolean isOK;
		ImageLoader.clearFromCache(selectedImageFile.getAbsolutePath()); // clear so we are sure that the image doesn't come from a cache
		ImageIcon image = ImageLoader.getImageIcon(selectedImageFile.getAbsolutePath());
		if(image.getIconWidth()<=maxWidth)
			if(image.getIconHeight()<=maxHeight){
				isOK = true;
			}else{
				isOK = false;
			}
		else{
			isOK = false;
		}
		
		if(!isOK){
			StringBuffer sb = new StringBuffer();
			sb.append("The resolution of selected image is not OK.\n");
			sb.append("The image resolution should be maximum ");
			sb.append(maxWidth);
			sb.append("x");
			sb.append(maxHeight);
			sb.append(".\n\nPlease select another image.");
			MessageDialog.createInfoDialog(sb.toString()).setVisible(true);
		}
		
		return isOK;
	}
	
	/**
	 * Checks if the given image is a PNG file.
	 * 
	 * @param selectedImageFile the file to check
	 * 
	 * @return boolean. <code>True</code> if the file is a PNG file, 
	 * <code>false</code> if not.
	 */
	public boolean checkFileIsPNG(File selectedImageFile) {
		boolean isOK = false;
		isOK = selectedImageFile.getName().toLowerCase().endsWith(".png");
		if(!isOK){
			StringBuffer sb = new StringBuffer();
			sb.append("Only PNG files are supported.");
			sb.append("\n\nPlease select another image.");
			MessageDialog.createInfoDialog(sb.toString()).setVisible(true);
		}
		
		return isOK;
	}
	
	/**
	 * Transfers the given file to the directory /home/upgrade using ftp.
	 * 
	 * @param projectorDAO the projector to use
	 * @param fileToSend the file to transfer. Should not be <code>null</code>.
	 * @throws SplashConverterException if the file could not be transferred
	 */
	public void transferFile(AbstractProjectorDataObject projectorDAO, File fileToSend) throws SplashConverterException {
		if(fileToSend==null) {
			throw new IllegalStateException("File should not be null.");
		}
		if(!fileToSend.getName().equals(SplashConstants.FILE_NAME_COLOR_LUT) &&
		   !fileToSend.getName().equals(SplashConstants.FILE_NAME_XGA_IMAGE_DATA) &&
		   !fileToSend.getName().equals(SplashConstants.FILE_NAME_PNG_IMAGE)) {
			throw new IllegalStateException("File '" + fileToSend.getName() + "' is not supported.");
		}
		
		// configure the FTP client
		FTPClientConnector ftpClient = new FTPClientConnector(true);
		ftpClient.setDataTimeout(1000);
		try {
			// connect to projector and log in
			ftpClient.connect(projectorDAO.getCommunicationDAO().getEthernetAddress(), 21, "upgrade", "<ftp-password>");
			// upload the file
			ftpClient.uploadFile(fileToSend, "/home/upgrade/"+fileToSend.getName(), true);
		}catch(Exception e) {
			logger.error("Could not transfer file.", e);
			throw new SplashConverterException("Could not transfer file.", e);
		}finally {
			// disconnect from the FTP client
			try {
				ftpClient.disconnect();
			} catch (ConnectionException e) {
				logger.debug("Could not disconnect the FTPClient.");
			}
		}

	}
	
	/**
	 * Runs the copy scripts on the projector, so the loaded files will be used as
	 * splash image.
	 * 
	 * @param projectorDAO the projector to use
	 * @throws SplashConverterException if the copy scripts could not be run
	 */
	public void runCopyScripts(AbstractProjectorDataObject projectorDAO) throws SplashConverterException {
		try{
			// connect using the root account
			TelnetClient telnetClient = new TelnetClient(false);
			CommunicationDataObject commDAO = projectorDAO.getCommunicationDAO();
			ConnectionAccountDataObject telnetAccount = commDAO.getAccountFor("root");
			telnetClient.connect(commDAO.getEthernetAddress(), 23, telnetAccount);
			telnetClient.setTimeout(250);
			
			// go to the directory where the scripts are located and execute the script
			telnetClient.executeCommand("cd /home/upgrade");
			telnetClient.executeCommand("./move_bitmap_colors_file.sh "+SplashConstants.FILE_NAME_COLOR_LUT);
			telnetClient.executeCommand("./move_bitmap_file.sh "+SplashConstants.FILE_NAME_XGA_IMAGE_DATA);
			telnetClient.executeCommand("./move_png.sh "+SplashConstants.FILE_NAME_PNG_IMAGE);
			
			// disconnect
			telnetClient.disconnect();
			
		}catch(Exception e){
			logger.error("Could not run copy scripts.", e);
			throw new SplashConverterException("Could not run copy scripts.", e);
		}
	}

	/**
	 * Runs the delete script on the projector which will remove temporary files
	 * from /home/upgrade.
	 * 
	 * @param projectorDAO the projector to use
	 */
	public void runDeleteScript(AbstractProjectorDataObject projectorDAO) {
		try{
			// connect using the root account
			TelnetClient telnetClient = new TelnetClient(false);
			CommunicationDataObject commDAO = projectorDAO.getCommunicationDAO();
			ConnectionAccountDataObject telnetAccount = commDAO.getAccountFor("root");
			telnetClient.connect(commDAO.getEthernetAddress(), 23, telnetAccount);
			telnetClient.setTimeout(250);
			
			// go to the directory where the scripts are located and execute the script
			telnetClient.executeCommand("cd /home/upgrade");
			telnetClient.executeCommand("./remove_bitmap_files.sh ");
			
			// disconnect
			telnetClient.disconnect();
		}catch(Exception e){
			logger.error("Could not run delete scripts.", e);
		}
	}

	/**
	 * Downloads the given file from the splash image directory
	 * /home/flm/settings/splash/ using ftp.
	 * 
	 * @param projectorDAO the projector to use
	 * @param fileNameToDownload the path to the file to use
	 * @param localFile the path to store on the local disk
	 * 
	 */
	public void downloadSplashImageFile(AbstractProjectorDataObject projectorDAO, String fileNameToDownload, File localFile) {
		if(localFile==null){
			throw new IllegalStateException("File should not be null.");
		}
		if(!localFile.getName().endsWith(".png")){
			throw new IllegalStateException("File type is not supported.");
		}
		String dirParent = "/home/flm/settings/splash/";
		
		// configure the FTP client
		FTPClientConnector ftpClient = new FTPClientConnector(true);
		ftpClient.setDataTimeout(1000);
		try {
			// connect to projector and log in
			ftpClient.connect(projectorDAO.getCommunicationDAO().getEthernetAddress(), 21, "upgrade", "<ftp-password>");
			boolean successful = ftpClient.cwd(dirParent);
			if(successful) {
				// download the file if it exists
				if(ftpClient.checkFileExists(fileNameToDownload)){
					ftpClient.setWaitForCompleteCommand(false);
					ftpClient.downloadBinaryFile(fileNameToDownload, localFile);
				}
			}else{
				logger.debug("Could not download file, file '"+fileNameToDownload+"' not found.");
			}
		}catch(Exception e) {
			logger.error("Could not download file.", e);
		}finally {
			// disconnect from the FTP client
			try {
				ftpClient.disconnect();
			} catch (ConnectionException e) {
				logger.debug("Could not disconnect the FTPClient.");
			}
		}

	}

	/**
	 * Checks if the file with given name exists in the splash image directory on
	 * the LDT
	 * 
	 * @param projectorDAO the projector to use
	 * @param fileNameToDownload the file name that should be check if it exists
	 * 
	 * @return boolean. <code>True</code> if the file exists on the LDT, 
	 * <code>false</code> if it doesn't.
	 */
	public boolean checkIfSplashImageFileExist(AbstractProjectorDataObject projectorDAO, String fileNameToDownload) {
		boolean fileExists = false;
		
		String dirParent = "/home/flm/settings/splash/";
		
		// configure the FTP client
		FTPClientConnector ftpClient = new FTPClientConnector(true);
		ftpClient.setDataTimeout(1000);
		try {
			// connect to projector and log in
			ftpClient.connect(projectorDAO.getCommunicationDAO().getEthernetAddress(), 21, "upgrade", "<ftp-password>");
			boolean successful = ftpClient.cwd(dirParent);
			if(successful) {
				// check if the file exists
				if(ftpClient.checkFileExists(fileNameToDownload)){
					fileExists = true;
				}
			}else{
				logger.debug("Could not check file.");
			}
		}catch(Exception e) {
			logger.error("Could not check file.", e);
		}finally {
			// disconnect from the FTP client
			try {
				ftpClient.disconnect();
			} catch (ConnectionException e) {
				logger.debug("Could not disconnect the FTPClient.");
			}
		}
		return fileExists;
	}

	

}
