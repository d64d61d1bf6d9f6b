/*
 * Supports replacing and fetching images on a projector. A file is picked, its name and exact
 * pixel size are checked, and a shell install script is built for one of the known image names. A
 * .tar.gz archive is then uploaded over FTP into /home/upgrade, and check-upgrade.sh is run there
 * over a remote shell session, so transferFile must finish before runCheckUpgrade.
 * downloadImageFile fetches the current image from the projector directory that matches the image
 * name, and fixes that directory's permissions over the shell first when FTP cannot enter it. The
 * only shared state is the logger.
 */
package com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.general;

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

public class ImageUploaderUtil
{
    private Logger          logger                    = Logger.getInstanceFor(this);

    /**
     * Opens a single-file chooser that starts in the active workspace directory. It returns the
     * chosen file, or null when the dialog is not approved, which also covers
     * JFileChooser.ERROR_OPTION. Only files are selectable, but no extension filter is set, so
     * callers still need checkFileIsPNG.
     */
    protected File selectImageFile ()
    {
        File            selectedFile;
        File            startDirectory;
        JFileChooser    fileChooser;
        int             choice;

        selectedFile = null;
        startDirectory = new File(WorkspaceManager.getInstance()
                .getActiveWorkspace().getPath());
        fileChooser = new JFileChooser(startDirectory);
        fileChooser.setMultiSelectionEnabled(false);
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        choice = fileChooser
                .showDialog (Framework.getParentFrame(),
                             "Choose PNG image");
        if (choice == JFileChooser.APPROVE_OPTION)
        {
            selectedFile = fileChooser.getSelectedFile();
        }
        // Else return null when the user cancels choice.
        return(selectedFile);
    }

    /**
     * Despite the parameter names, both dimensions must match exactly. With 1920 and 1080, a
     * 1920x1080 image passes, while a 1280x720 or 2560x1440 image fails and shows an info dialog.
     */
    protected boolean checkResolution (File selectedImageFile, 
                                       int maxWidth, 
                                       int maxHeight)
    {
        ImageIcon       image;
        boolean         isOK;

        // Drops any cached icon for this path before loading, so the size comes from the file as
        // it is now and not from an earlier load of the same path.
        ImageLoader.clearFromCache (selectedImageFile.getAbsolutePath());
        image = ImageLoader.getImageIcon (selectedImageFile.getAbsolutePath());
        // ImageIcon reports -1 for width and height when the image could not be loaded, so an
        // unreadable file fails this check for any positive target size.
        if ((image.getIconWidth () == maxWidth) &&
            (image.getIconHeight () == maxHeight))
        {
            isOK = true;
        }
        else
        {
            isOK = false;
            StringBuffer sb = new StringBuffer();
            sb.append ("The resolution of selected image is not OK.\n");
            sb.append ("The image resolution should be ");
            sb.append (maxWidth);
            sb.append ("x");
            sb.append (maxHeight);
            sb.append (".\n\nPlease select another image.");
            MessageDialog.createInfoDialog(sb.toString()).setVisible (true);
        }
        return(isOK);
    }

    /**
     * Judges by name only and ignores case, so "Logo.PNG" passes and "logo.jpg" fails. The content
     * is not inspected. On failure an info dialog is shown before returning false.
     */
    protected boolean checkFileIsPNG (File selectedImageFile)
    {
        boolean         isOK;

        isOK = false;
        isOK = selectedImageFile.getName ().toLowerCase ().endsWith (".png");
        if (isOK == false)
        {
            StringBuffer sb = new StringBuffer();
            sb.append ("Only PNG files are supported.");
            sb.append ("\n\nPlease select another image.");
            MessageDialog.createInfoDialog(sb.toString()).setVisible (true);
        }
        return(isOK);
    }

    /**
     * Returns one of two sh scripts chosen by exact name match. Any other name, including
     * IMAGE_SPLASH_IMAGE which downloadImageFile accepts, throws IllegalStateException, and a null
     * name throws NullPointerException at equals. Both scripts wrap their log lines in <update
     * cat="log" ...> markup and exit with 0 on success or 2 on failure.
     */
    protected String getScriptText (String pngFileName)
    {
        StringBuffer    sb;

        sb = new StringBuffer();
        if (   (pngFileName.equals (SelectorPanelFactory.IMAGE_NO_SIGNAL))
            || (pngFileName.equals (SelectorPanelFactory.IMAGE_LCD_BACKDROP)))
        {                                                                                    
            // This variant moves the named file from the current directory into gui_data/images
            // with mode 644 and root ownership. The name is written unquoted into the script, so
            // it must be a plain file name.
            sb.append ("#!/bin/sh\n");
            sb.append ("\n");
            sb.append ("NO_ERROR=0\n");
            sb.append ("LOW_ERROR=1\n");
            sb.append ("FATAL_ERROR=2\n");
            sb.append ("\n");
            sb.append ("RET_ERROR=$NO_ERROR\n");
            sb.append ("\n");
            sb.append ("STARTLOGINFO=\"<update cat=\\\"log\\\" level=\\\"info\\\">\"\n");
            sb.append ("STARTLOGERROR=\"<update cat=\\\"log\\\" level=\\\"error\\\">\"\n");
            sb.append ("ENDLOGINFO=\"</update>\"\n");
            sb.append ("\n");
            sb.append ("echo $STARTLOGINFO\"   Installing new image file ");
            sb.append (pngFileName);
            sb.append (" \"$ENDLOGINFO\n");
            sb.append ("\n");
            sb.append ("LOGO_FILE=");
            sb.append (pngFileName);
            sb.append ("\n");
            sb.append ("SOURCEDIR=./\n");
            sb.append ("TARGETDIR=/home/hdx/settings/gui_data/images\n");
            sb.append ("\n");
            sb.append ("chown root:root $TARGETDIR\n");
            sb.append ("mv -f $SOURCEDIR/$LOGO_FILE $TARGETDIR\n");
            sb.append ("chmod 644 $TARGETDIR/$LOGO_FILE\n");
            sb.append ("chown root:root $TARGETDIR/*\n");
            sb.append ("\n");
            sb.append ("if [ $RET_ERROR -ne 0 ];then\n");
            sb.append ("  echo $STARTLOGERROR\"  failed to install new no signal logo file\"$ENDLOGINFO\n");
            sb.append ("  RET_ERROR=$FATAL_ERROR\n");
            sb.append ("fi\n");
            sb.append ("\n");
            sb.append ("exit $RET_ERROR\n");
        }                                
        else if (pngFileName.equals (SelectorPanelFactory.IMAGE_LCD_SPLASH))
        {
            // This variant only echoes pngFileName. The file it acts on is the fixed SPLASH_FILE
            // name, and ./files is the source of the .version file.
            sb.append ("#!/bin/sh\n");
            sb.append ("\n");
            sb.append ("NO_ERROR=0\n");
            sb.append ("LOW_ERROR=1\n");
            sb.append ("FATAL_ERROR=2\n");
            sb.append ("\n");
            sb.append ("RET_ERROR=$NO_ERROR\n");
            sb.append ("\n");
            sb.append ("STARTLOGINFO=\"<update cat=\\\"log\\\" level=\\\"info\\\">\"\n");
            sb.append ("STARTLOGERROR=\"<update cat=\\\"log\\\" level=\\\"error\\\">\"\n");
            sb.append ("ENDLOGINFO=\"</update>\"\n");
            sb.append ("\n");
            sb.append ("echo $STARTLOGINFO\"   Installing new image file ");
            sb.append (pngFileName);
            sb.append (" \"$ENDLOGINFO\n");
            sb.append ("\n");
            sb.append ("SPLASH_FILE=hdx_lcd_splash.png\n");
            sb.append ("SOURCEDIR=./files\n");
            sb.append ("TARGETDIR=/home/hdx/settings/lcd_bitmap\n");
            sb.append ("\n");
            sb.append ("mkdir -p $TARGETDIR\n");
            sb.append ("chmod 755 $TARGETDIR\n");
            sb.append ("chown root:root $TARGETDIR\n");
            sb.append ("#rm -rf $TARGETDIR/*\n");
            sb.append ("#mv -f $SOURCEDIR/* $TARGETDIR\n");
            sb.append ("mv -f $SOURCEDIR/.version $TARGETDIR\n");
            sb.append ("#chmod 644 $TARGETDIR/*\n");
            sb.append ("#chown root:root $TARGETDIR/*\n");
            // Lines beginning with # are shell comments, so $? here is the exit status of moving
            // .version.
            sb.append ("RET_ERROR=$?\n");
            sb.append ("\n");
            sb.append ("if [ $RET_ERROR -eq $NO_ERROR ];then\n");
            sb.append ("LOCALDIR=`pwd`\n");
            sb.append ("echo $STARTLOGINFO\"  programming lcd bitmap in flash\"$ENDLOGINFO\n");
            // The flash update is requested only when the .version move succeeded. The splash file
            // is moved into lcd_bitmap only when this request also returns 0.
            sb.append ("/home/upgrade/tools/sendtosocket /tmp/local_socket \"upgrade(OSD_BITMAP, $LOCALDIR/$SPLASH_FILE)\"\n");
            sb.append ("RET_ERROR=$?\n");
            sb.append ("fi\n");
            sb.append ("if [ $RET_ERROR -ne 0 ];then\n");
            sb.append ("  echo $STARTLOGERROR\"  failed to install new lcd bitmap in flash\"$ENDLOGINFO\n");
            sb.append ("  RET_ERROR=$FATAL_ERROR\n");
            sb.append ("else\n");
            sb.append ("mv -f ./$SPLASH_FILE $TARGETDIR\n");
            sb.append ("fi\n");
            sb.append ("\n");
            sb.append ("exit $RET_ERROR\n");
        }
        else
        {
            throw(new IllegalStateException("Not supported"));
        }
        return(sb.toString ());
    }

    /**
     * Requires a non-null file whose name ends in ".tar.gz", and this check is case-sensitive, so
     * "IMG.TAR.GZ" is rejected before any connection. The file is uploaded as /home/upgrade/<same
     * name> over FTP port 21.
     */
    protected void transferFile (AbstractProjectorDataObject projectorDAO, 
                                                    File fileToSend) throws ConnectionException
    {
        FTPClientConnector  ftpClient;

        if (fileToSend == null)
        {
            throw(new IllegalStateException("File should not be null."));
        }
        if (fileToSend.getName().endsWith(".tar.gz") == false)
        {
            throw(new IllegalStateException("File type is not supported."));
        }
        ftpClient = new FTPClientConnector(true);
        ftpClient.setDataTimeout(1000);
        try
        {
            ftpClient.connect (projectorDAO.getCommunicationDAO().getEthernetAddress (), 
                               21, "upgrade", "upgrade");
            // Connection and upload errors are logged and passed on, so the caller does not run
            // check-upgrade.sh without the archive in place.
            ftpClient.uploadFile (fileToSend, "/home/upgrade/" + fileToSend.getName (), true);
        }
        catch (Exception exc)
        {
            logger.error("Could not transfer file.", exc);
            throw exc;
        }
        finally
        {
            // Disconnect is always attempted. Its failure is only logged at debug level, so it
            // never replaces an upload exception that is already propagating.
            try
            {
                ftpClient.disconnect ();
            }
            catch (ConnectionException e)
            {
                logger.debug("Could not disconnect the FTPClient.");
            }
        }
    }


    /**
     * Sends the two commands in order on one session, so the script runs from /home/upgrade, where
     * transferFile places the archive. Every exception is logged and swallowed, so the caller
     * cannot tell whether the script ran.
     */
    protected void runCheckUpgrade (AbstractProjectorDataObject projectorDAO)
    {
        TelnetClient                telnetClient;
        ConnectionAccountDataObject telnetAccount;
        CommunicationDataObject     commDAO;

        try
        {
            telnetClient = new TelnetClient (true);
            commDAO = projectorDAO.getCommunicationDAO();
            telnetAccount = commDAO.getAccountFor ("root");
            telnetClient.connect(commDAO.getEthernetAddress(), 22, telnetAccount);
            telnetClient.setTimeout (250);
            telnetClient.executeCommand ("cd /home/upgrade");
            telnetClient.executeCommand ("./check-upgrade.sh");
            telnetClient.disconnect ();
        }
        catch (Exception exc)
        {
            logger.error ("Could not run upgrade.", exc);
        }
    }

    /**
     * Remote layout for the no-signal, backdrop and splash-image names. The _SUB value joins
     * parent, name and "/", giving "/home/hdx/settings/gui_data/images/".
     */
    private static String DIR_IMAGES_TYPE_01_PARENT="/home/hdx/settings/gui_data/";
    private static String DIR_IMAGES_TYPE_01_SUB_NAME="images";
    private static String DIR_IMAGES_TYPE_01_SUB=DIR_IMAGES_TYPE_01_PARENT+DIR_IMAGES_TYPE_01_SUB_NAME+"/";

    /**
     * Remote layout for the LCD splash name, giving "/home/hdx/settings/lcd_bitmap/".
     */
    private static String DIR_IMAGES_TYPE_02_PARENT="/home/hdx/settings/";
    private static String DIR_IMAGES_TYPE_02_SUB_NAME="lcd_bitmap";
    private static String DIR_IMAGES_TYPE_02_SUB=DIR_IMAGES_TYPE_02_PARENT+DIR_IMAGES_TYPE_02_SUB_NAME+"/";

    /**
     * The local file must be non-null and end in ".png". Unlike checkFileIsPNG, this check is
     * case-sensitive. The remote name selects the directory layout, and unknown names throw before
     * any connection is made. Unlike transferFile, connection and transfer errors are logged and
     * not rethrown.
     */
    protected void downloadImageFile (AbstractProjectorDataObject projectorDAO, 
                                                        String fileNameToDownload,
                                                        File localFile)
    {
        FTPClientConnector  ftpClient;
        String dirParent=null;
        String subName=null;
        String dirSub=null;

        if (localFile == null)
        {
            throw(new IllegalStateException("File should not be null."));
        }
        if (localFile.getName().endsWith(".png") == false)
        {
            throw(new IllegalStateException("File type is not supported."));
        }


        if (   (fileNameToDownload.equals (SelectorPanelFactory.IMAGE_NO_SIGNAL))
            || (fileNameToDownload.equals (SelectorPanelFactory.IMAGE_LCD_BACKDROP)) 
            || (fileNameToDownload.equals (SelectorPanelFactory.IMAGE_SPLASH_IMAGE)))
        {
            dirParent=DIR_IMAGES_TYPE_01_PARENT;
            subName=DIR_IMAGES_TYPE_01_SUB_NAME;
            dirSub=DIR_IMAGES_TYPE_01_SUB;
        }
        else if (fileNameToDownload.equals (SelectorPanelFactory.IMAGE_LCD_SPLASH))
        {
            dirParent=DIR_IMAGES_TYPE_02_PARENT;
            subName=DIR_IMAGES_TYPE_02_SUB_NAME;
            dirSub=DIR_IMAGES_TYPE_02_SUB;
        }
        else
        {
            throw(new IllegalStateException("Unsupported file name."));
        }

        ftpClient = new FTPClientConnector(true);
        ftpClient.setDataTimeout(1000);
        try
        {
            ftpClient.connect (projectorDAO.getCommunicationDAO().getEthernetAddress (), 
                               21, "upgrade", "upgrade");
            
            //if the dir is not accessible, fix its permissions over telnet
            if(ftpClient.cwd(dirSub)==false)
            {
                TelnetClient                telnetClient;
                ConnectionAccountDataObject telnetAccount;
                CommunicationDataObject     commDAO;
                
                telnetClient = new TelnetClient (true);
                commDAO = projectorDAO.getCommunicationDAO();
                telnetAccount = commDAO.getAccountFor ("root");
                telnetClient.connect(commDAO.getEthernetAddress(), 22, telnetAccount);
                // The chmod uses the bare sub-directory name, so it relies on the preceding cd
                // into the parent on the same session.
                telnetClient.executeCommand ("cd "+dirParent);
                telnetClient.executeCommand ("chmod 755 "+subName);
                telnetClient.disconnect ();
                
                //check again
                if(ftpClient.cwd(dirSub)==false)
                {
                    logger.debug("Privileges to access '" + subName + "' are not OK.");
                }
            }
            
            
            // The bare name is resolved against the FTP working directory set by cwd. A missing
            // file is logged and the local file is left as it was.
            if (ftpClient.checkFileExists(fileNameToDownload) == true)
            {
                ftpClient.setWaitForCompleteCommand (false);
                ftpClient.downloadBinaryFile (fileNameToDownload, localFile);
            }
            else
            {
                logger.debug("Could not download file, file '" + fileNameToDownload + "' not found.");
            }
        }
        catch (Exception exc)
        {
            logger.error("Could not transfer file.", exc);
        }
        finally
        {
            // Disconnect runs on every path, including the early debug-only outcomes. Its failure
            // is logged at debug level and not thrown.
            try
            {
                ftpClient.disconnect ();
            }
            catch (ConnectionException e)
            {
                logger.debug("Could not disconnect the FTPClient.");
            }
        }
    }

}
