/*
 * Lets a user enter a SIM PIN code for the projector and, after confirming it, writes a modem
 * daemon configuration file that contains the PIN. The file is uploaded by FTP to the projector's
 * Ethernet address. A shell session then stops the daemon, moves the file into /etc and starts the
 * daemon again. The Apply button passes the typed text to doApplySIMCode, which runs confirmation,
 * file creation, upload and remote move in that order. Each step catches and logs its own failure,
 * so the later steps still run.
 */
package com.ralletor.plugin.projector.hdq.service.ui;

import com.ralletor.afw.Framework;
import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.comm.ftp.FTPClientConnector;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.ptoolset.core.comm.telnet.TelnetClient;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.service.ui.AbstractServicePanel;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;
import com.ralletor.toolset.core.data.dao.ConnectionAccountDataObject;
import com.ralletor.util.io.FileUtils;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class HDQSIMConfigurationServicePanel extends AbstractServicePanel
{
    // data
    private static final String FILENAME_PIN = "smsd.conf";

    // ui
    private JPanel settingsPanel;
    /**
     * Preferred size for the SIM PIN label, which shows its icon and text in grid column 0.
     */
    private Dimension labelDimension = new Dimension(160, 25);

    /**
     * The projector of the panel
     */
    private AbstractProjectorDataObject projectorDAO;

    /**
     * Keeps the projector whose communication data later supplies the Ethernet address for the
     * upload and the "root" account for the shell step.
     */
    public HDQSIMConfigurationServicePanel(AbstractProjectorDataObject projectorDAO)
    {
        this.projectorDAO = projectorDAO;
    }

    /**
     * Row is pre-incremented from 0, so the settings panel sits in grid row 1. It fills
     * horizontally with weight 1 so it stretches with the panel.
     */
    public void lazyInitUI()
    {
        setLayout(new GridBagLayout());

        int row = 0;

        add(getSettingsPanel(), new GridBagConstraints(0, ++row, 1, 1, 1, 1, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Builds the panel on the first call and returns the cached instance afterwards. The label,
     * text field and Apply button share grid row 1 in columns 0, 1 and 2. Only the button column
     * has an x weight of 1, so spare width goes to that column.
     */
    private JPanel getSettingsPanel()
    {
        if (settingsPanel == null)
        {
            settingsPanel = new JPanel();
            settingsPanel.setOpaque(false);
            settingsPanel.setLayout(new GridBagLayout());
            settingsPanel.setBorder(BorderFactory.createTitledBorder("Set"));

            ImageIcon simImage = ImageLoader.getImageIcon("/icons/misc/sim-card.png", 35, 40);
            JLabel simPINCode = new JLabel("SIM PIN code", simImage, SwingConstants.CENTER);
            simPINCode.setPreferredSize(labelDimension);

            // Declared final so the anonymous listener below can read the field's text at click
            // time.
            final JTextField simPINCodeInput = new JTextField();
            Dimension dim = new Dimension(120, 25);
            simPINCodeInput.setPreferredSize(dim);
            simPINCodeInput.setHorizontalAlignment(JTextField.CENTER);

            JButton apply = new JButton("Apply");
            Dimension dim2 = new Dimension(80, 25);
            apply.setPreferredSize(dim2);
            apply.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // The text is read when the button is clicked, so the current contents are
                    // used. It is passed untrimmed.
                    doApplySIMCode(simPINCodeInput.getText());
                }
            });

            int inset = 10;

            int row = 0;
            settingsPanel.add(simPINCode, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 20, 10, inset), 0, 0));
            settingsPanel.add(simPINCodeInput, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, inset), 0, 0));
            settingsPanel.add(apply, new GridBagConstraints(2, row, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, inset), 0, 0));
        }
        return settingsPanel;
    }

    /**
     * Works only when askForConfirmation returns true. The order matters: the local file must
     * exist before the upload, and the upload must finish before the remote move. The cursor is
     * reset after all steps because each step catches its own exceptions.
     */
    private void doApplySIMCode(String code)
    {
        if (askForConfirmation(code) == true)
        {
            // set mouse cursor to work in progress, to let the user know the
            // applet is busy
            Framework.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));

            // create PIN file
            File file = doCreateFile(code);
            // FTP file to Linux on HDQ
            doFTPFile(file);
            // run move file script
            runMoveScript();

            // set mouse cursor back to default
            Framework.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
        else
            getLogger().debug("not setting PIN code");

    }

    /**
     * Returns true only for a non-blank code when the dialog reports button 2 as pressed; any
     * other button gives false. A null or blank code, for example "  ", which trims to length 0,
     * shows an error dialog instead and also returns false.
     */
    private boolean askForConfirmation(String code)
    {
        boolean continueWithOperation = false;

        // check if code is empty
        if (code != null && code.trim().length() != 0)
        {
            // display confirmation
            MessageDialog md = MessageDialog.createConfirmDialog("This will change the PIN code on this device to '" + code + "'.\n\n"
                    + "The SIM card could be disabled when the wrong PIN code is set.\n\n" + "Are you sure that you want to continue?");
            md.setVisible(true);
            switch (md.getButtonPressed())
            {
            case 2:
                continueWithOperation = true;
                break;

            default:
                break;
            }
        }
        else
        {
            MessageDialog md = MessageDialog.createErrorDialog("The PIN code is empty.\n\n" + "Please type a valid PIN code.");
            md.setVisible(true);
        }
        return continueWithOperation;
    }

    /**
     * Builds the configuration text with the PIN as the last entry of the [GSM1] section; for
     * example, code 1234 produces the line "pin = 1234". If writing fails, the error is logged and
     * null is returned.
     */
    private File doCreateFile(String code)
    {
        File createdFile = null;

        StringBuffer content = new StringBuffer();
        content.append("#version = 1\n\n");
        content.append("#TMP INFOCOMM2012\n\n");
        content.append("devices = GSM1\n");
        content.append("logfile = /var/log/smsd.log\n");
        content.append("loglevel = 4\n\n");
        content.append("[GSM1]\n");
        content.append("device = /dev/ttyPSC2\n");
        content.append("incoming = yes\n");
        content.append("pin = ");
        content.append(code);
        content.append("\n");

        try
        {
            // Written under FILENAME_PIN, the same name the remote mv command expects under
            // /home/upgrade.
            createdFile = FileUtils.writeTextFile(content.toString(), FILENAME_PIN, true);
        }
        catch (Exception e)
        {
            getLogger().error("Error creating PIN file.", e);
        }

        return createdFile;
    }

    /**
     * Connects on port 21 with a 1000 data timeout and uploads to /home/upgrade/ under the local
     * file's name. Any exception, including one raised by a null file, is logged. The finally
     * block always attempts a disconnect.
     */
    private void doFTPFile(File file)
    {
        FTPClientConnector ftpClient = new FTPClientConnector(true);
        try
        {
            ftpClient.setDataTimeout(1000);
            ftpClient.connect(projectorDAO.getCommunicationDAO().getEthernetAddress(), 21, "upgrade", "<ftp-password>");
            ftpClient.uploadFile(file, "/home/upgrade/" + file.getName(), true);
        }
        catch (Exception e)
        {
            getLogger().error("Error sending PIN file.", e);
        }
        finally
        {
            try
            {
                ftpClient.disconnect();
            }
            catch (ConnectionException e)
            {
                getLogger().debug("Could not disconnect the FTPClient.");
            }
        }
    }

    /**
     * Connects on port 22 using the account stored for "root" in the projector's communication
     * data and sets a 250 timeout after connecting. The daemon is stopped before the file replaces
     * /etc/smsd.conf and is started again afterwards, so it reads the new PIN. Any exception is
     * logged, and the remaining commands are skipped.
     */
    protected void runMoveScript()
    {
        try
        {
            TelnetClient telnetClient = new TelnetClient(true);

            CommunicationDataObject commDAO = projectorDAO.getCommunicationDAO();
            ConnectionAccountDataObject telnetAccount = commDAO.getAccountFor("root");
            telnetClient.connect(commDAO.getEthernetAddress(), 22, telnetAccount);
            telnetClient.setTimeout(250);

            telnetClient.executeCommand("cd /home/upgrade");

            // stop the SIM daemon
            telnetClient.executeCommand("/etc/init.d/S82smsd stop");
            // move the smsd.conf file to /etc directory
            telnetClient.executeCommand("mv /home/upgrade/smsd.conf /etc/smsd.conf");
            // start the SIM daemon
            telnetClient.executeCommand("/etc/init.d/S82smsd start");

            telnetClient.disconnect();
        }
        catch (Exception e)
        {
            getLogger().error("Could not run PIN script.", e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isServiceImplemented()
    {
        // Reports this service as available for the projector.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    public void refreshUI()
    {
        getLogger().debug("Not yet implemented");
    }
}
