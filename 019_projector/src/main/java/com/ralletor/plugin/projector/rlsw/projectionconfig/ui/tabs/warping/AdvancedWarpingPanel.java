/*
 * Builds a lazily initialised Swing panel that resets the warp board, starts an external warping
 * UI and uploads a chosen warp text file over a serial port. The constructor only stores the
 * projector; doLazyInitUI must run before setEnabled or any action, because initUI creates the
 * text field and label those paths use. Two flags gate the upload: the socket-connection check
 * made once in initUI, and the file check made in doSelectFile. doApplyWarpFile requires both
 * before calling launchWarpThread, which copies the file and drives GeoCommunication through
 * start, upload and stop. The class also serves as the listener for the WarpingUIRunner callbacks.
 */
package com.ralletor.plugin.projector.rlsw.projectionconfig.ui.tabs.warping;

import com.ralletor.afw.Framework;
import com.ralletor.afw.comm.SerialConnector;
import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.rlmw.warping.GeoCommunication;
import com.ralletor.plugin.projector.rlsw.RLSWProjectorPlugin;
import com.ralletor.plugin.projector.rlsw.projectionconfig.ui.tabs.warping.util.RLSWWarpUtil;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.CommandDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Socket_Connector;
import com.ralletor.util.lang.HostInfo;
import com.ralletor.warping.hierarchic.WarpingUIRunner;
import com.ralletor.warping.ui.UIRunnerListener;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A {@link JPanel} for the warping functionality Requires the warping plugin
 * jars and the warping UI jars.
 * 
 */
public class AdvancedWarpingPanel extends JPanel implements UIRunnerListener {

    /**
     * Supplies the connector checked for the socket test and the target of the reset command.
     */
    private AbstractProjectorDataObject projectorDAO;
    private static Translator translator = Translator.getInstanceFor( RLSWProjectorPlugin.class );
    private Logger logger = Logger.getInstanceFor( this );

    // GUI elements
    private JButton recoverWarpCrash;
    private JButton selectWarpFile;
    private JButton applyWarpFile;
    /**
     * Status label created in createWarpFilePanel, kept empty when connected and holding a hint
     * otherwise.
     */
    private JLabel isConnectedViaSocket;
    /**
     * Built once by getComPortInput; setEnabled dereferences this field directly, so it relies on
     * initUI having built it.
     */
    private JComboBox comPortInput;
    /**
     * Read-only text field whose text is the path later handed to launchWarpThread, so it changes
     * only through doSelectFile.
     */
    private JTextField warpFileInput;
    private JButton launchAdvancedWarpUI;

    // statusses
    private boolean statusIsConnectedViaSocket;
    /**
     * Set only by doSelectFile; stays false until a file passes both the extension and the support
     * check, and drops back to false when a later choice fails.
     */
    private boolean statusChoosenWarpFile;

    // lazy loading
    private boolean isLazyLoaded = false;

    /**
     * 
     * @param projectorDAO
     *            the projector
     */
    public AdvancedWarpingPanel(AbstractProjectorDataObject projectorDAO) {
        // No components are built here; the UI is deferred to doLazyInitUI.
        this.projectorDAO = projectorDAO;
    }

    /**
     * Guards initUI so that a second call does not add a second set of components to the panel.
     */
    public void doLazyInitUI() {
        if (!isLazyLoaded) {
            initUI();
            isLazyLoaded = true;
        }
    }

    /**
     * The order matters: the sub-panels must exist before checkIsConnectedViaNetwork, which
     * dereferences warpFileInput and the status label created in createWarpFilePanel.
     */
    public void initUI() {
        setLayout( new GridBagLayout() );
        setOpaque( false );

        // Pre-incremented for each add, so the components occupy grid rows 1 to 5.
        int row = 0;

        // info message
        JLabel infoMsg = new JLabel( translator.translate( "advanced.warp.msg" ) );
        add( infoMsg, new GridBagConstraints( 0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets( 4, 3, 25, 0 ), 0, 0 ) );

        // recover warp from crash input
        JButton recoverWarpCrashInput = getRecoverWarpCrashInput();
        add( recoverWarpCrashInput, new GridBagConstraints( 0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );

        // launch advanced warp UI
        JButton launchWarpUIButton = getLaunchWarpUIButton();
        add( launchWarpUIButton, new GridBagConstraints( 0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets( 4, 0, 0, 0 ), 0, 0 ) );

        // COM port input
        JPanel panel = createComPortInputPanel();
        add( panel, new GridBagConstraints( 0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets( 4, 0, 0, 0 ), 0, 0 ) );

        // warp file input
        JPanel warpFilePanel = createWarpFilePanel();
        // The only cell with non-zero weights, so it takes up the extra space and keeps the rows
        // above packed at the top.
        add( warpFilePanel, new GridBagConstraints( 0, ++row, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets( 4, 0, 0, 0 ), 0, 0 ) );

        // check network connection
        checkIsConnectedViaNetwork();
    }

    /**
     * Created on first call and reused afterwards, so initUI, checkIsConnectedViaNetwork and
     * setEnabled all work on the same button.
     */
    private JButton getRecoverWarpCrashInput() {
        if (recoverWarpCrash == null) {
            recoverWarpCrash = new JButton( translator.translate( "recover.warp.crash" ) );
            recoverWarpCrash.setToolTipText( translator.translate( "recover.warp.crash.tooltip" ) );
            recoverWarpCrash.setPreferredSize( new Dimension( 180, 25 ) );
            recoverWarpCrash.addActionListener( new ActionListener()
            {
                public void actionPerformed(ActionEvent e) {
                    doResetGEO();
                }
            } );
        }
        return recoverWarpCrash;
    }

    /**
     * Evaluated once, at initUI time, so statusIsConnectedViaSocket keeps that result even if the
     * connector changes later. Off Windows, the select and apply buttons stay disabled even when
     * connected.
     */
    private void checkIsConnectedViaNetwork() {

        statusIsConnectedViaSocket = isConnectedViaSocket();
        boolean isEnabled = false;
        if (statusIsConnectedViaSocket) {
            isConnectedViaSocket.setText( "" );
            isEnabled = true;
        } else {
            isConnectedViaSocket.setText( "This computer should be connected "
                    + "via network to the RLMW device." );
        }

        getRecoverWarpCrashInput().setEnabled( isEnabled );
        warpFileInput.setEnabled( isEnabled );
        getLaunchWarpUIButton().setEnabled( isEnabled );
        if (HostInfo.isWindowsOS()) {
            getSelectWarpFileButton().setEnabled( isEnabled );
            getApplyWarpFileButton().setEnabled( isEnabled );
        } else {
            getSelectWarpFileButton().setEnabled( false );
            getApplyWarpFileButton().setEnabled( false );
        }
    }

    /**
     * Treats the link as network only when the connector is a Barco_LCDDLP_Socket_Connector
     * instance; any other connector, or an exception from getConnector, gives false, and the
     * exception is logged.
     */
    private boolean isConnectedViaSocket() {
        boolean isConnectedViaSocket = false;
        try {
            if (projectorDAO.getConnector() instanceof Barco_LCDDLP_Socket_Connector) {
                isConnectedViaSocket = true;
            }
        } catch (Exception e) {
            getLogger().error( "Could not determine connection. ", e );
        }
        return isConnectedViaSocket;
    }

    private JPanel createComPortInputPanel() {
        JPanel panel = new JPanel( new GridBagLayout() );
        panel.setOpaque( false );

        JLabel comPort = new JLabel( "RS communication port" );
        int row = 0;
        panel.add( comPort, new GridBagConstraints( 0, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets( 10, 5, 0, 0 ), 0, 0 ) );
        panel.add( getComPortInput(), new GridBagConstraints( 1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets( 5, 5, 0, 0 ), 0, 0 ) );

        return panel;
    }

    @SuppressWarnings("unchecked")
    private JComboBox getComPortInput() {
        if (comPortInput == null) {
            comPortInput = new JComboBox();
            // The port list is filled once, when the combo box is first built, so ports that
            // appear later are not offered.
            List<String> availablePorts = SerialConnector.GetAvailablePorts( true );
            for (String port : availablePorts) {
                comPortInput.addItem( port );
            }
            comPortInput.setPreferredSize( new Dimension( 85, 25 ) );
        }
        return comPortInput;
    }

    /**
     * Returns null when no serial port was found, because the combo box then has no selection;
     * that null reaches GeoCommunication.start.
     */
    private String getSelectedComPort() {
        return ((String) getComPortInput().getSelectedItem());
    }

    private JPanel createWarpFilePanel() {
        JPanel panel = new JPanel( new GridBagLayout() );
        panel.setOpaque( false );

        // Both components are created here rather than in field getters, so they stay null until
        // initUI has reached this point.
        isConnectedViaSocket = new JLabel();
        warpFileInput = new JTextField();

        warpFileInput.setPreferredSize( new Dimension( 300, 25 ) );
        warpFileInput.setEditable( false );
        int row = 0;
        panel.add( warpFileInput, new GridBagConstraints( 1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets( 5, 5, 0, 0 ), 0, 0 ) );
        panel.add( getSelectWarpFileButton(), new GridBagConstraints( 2, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets( 5, 5, 0, 0 ), 0, 0 ) );
        panel.add( getApplyWarpFileButton(), new GridBagConstraints( 3, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets( 5, 2, 0, 0 ), 0, 0 ) );

        panel.add( isConnectedViaSocket, new GridBagConstraints( 1, ++row, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets( 10, 5, 0, 0 ), 0, 0 ) );
        return panel;
    }

    private JButton getLaunchWarpUIButton() {
        if (launchAdvancedWarpUI == null) {
            launchAdvancedWarpUI = new JButton( translator.translate( "launch.warpui" ) );
            launchAdvancedWarpUI.setToolTipText( translator.translate( "launch.warpui.tooltip" ) );
            launchAdvancedWarpUI.setPreferredSize( new Dimension( 180, 25 ) );
            launchAdvancedWarpUI.addActionListener( new ActionListener()
            {
                public void actionPerformed(ActionEvent e) {
                    doLaunchWarpUI();
                }
            } );
        }
        return launchAdvancedWarpUI;
    }

    private JButton getSelectWarpFileButton() {
        if (selectWarpFile == null) {
            selectWarpFile = new JButton( translator.translate( "select.file" ) );
            selectWarpFile.setToolTipText( translator.translate( "select.file.tooltip" ) );
            selectWarpFile.setPreferredSize( new Dimension( 100, 25 ) );
            selectWarpFile.addActionListener( new ActionListener()
            {
                public void actionPerformed(ActionEvent e) {
                    doSelectFile();
                }
            } );

            if (!HostInfo.isWindowsOS()) {
                selectWarpFile.setEnabled( false );
            }
        }
        return selectWarpFile;
    }

    private JButton getApplyWarpFileButton() {
        if (applyWarpFile == null) {
            applyWarpFile = new JButton( translator.translate( "apply.file" ) );
            applyWarpFile.setToolTipText( translator.translate( "apply.file.tooltip" ) );
            applyWarpFile.setPreferredSize( new Dimension( 100, 25 ) );
            applyWarpFile.addActionListener( new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doApplyWarpFile();
                }
            } );

            if (!HostInfo.isWindowsOS()) {
                applyWarpFile.setEnabled( false );
            }
        }
        return applyWarpFile;
    }

    /**
     * Sends the reset command to the warp board.
     */
    private void doResetGEO() {
        CommandDataObject commandDAO = new CommandDataObject( projectorDAO, "warp.reset.geo" );
        try {
            ApplyFactory.getInstance().apply( commandDAO, "all" );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets the user pick a warp file.
     */
    private void doSelectFile() {
        // Starts in the warping_configuration folder under the working directory, falling back to
        // the working directory itself when that folder is absent.
        String path = System.getProperty( "user.dir" );
        File userDirectory = new File( path + File.separator + "warping_configuration" );
        if (!userDirectory.exists()) {
            userDirectory = new File( path );
        }

        JFileChooser fc = new JFileChooser();
        fc.setFileSelectionMode( JFileChooser.FILES_ONLY );
        fc.setDialogType( JFileChooser.OPEN_DIALOG );
        fc.setDialogTitle( "Select warp file" );
        fc.setApproveButtonText( "Use Warp File" );
        fc.setCurrentDirectory( userDirectory );

        // open the dialog and wait for the operator to pick something...
        int returnVal = fc.showOpenDialog( Framework.getParentFrame() );
        // Cancelling the chooser leaves the earlier selection and its flag unchanged.
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File selectedFile = fc.getSelectedFile();

            // verify the selection: the warp file should have extension '.txt'
            // and be a supported warp file

            if (selectedFile.getPath().endsWith( ".txt" ) && RLSWWarpUtil.isSupportedWarpFile( fc.getSelectedFile() )) {
                statusChoosenWarpFile = true;
                warpFileInput.setText( fc.getSelectedFile().getPath() );
                warpFileInput.setToolTipText( fc.getSelectedFile().getPath() );
            } else {
                // A rejected file clears the previous choice as well, so Apply is refused until a
                // valid file is picked again.
                statusChoosenWarpFile = false;
                warpFileInput.setText( "" );
                warpFileInput.setToolTipText( "Shows the warp file name" );
                StringBuffer msg = new StringBuffer();
                msg.append( "You have selected the file '" );
                msg.append( selectedFile.getPath() );
                msg.append( "'.\n" );
                msg.append( "This file is not supported.\n\n" );
                msg.append( "The file should be a valid warp file with extension '.txt'." );
                msg.append( "\nThe file should NOT be inverted." );

                JOptionPane.showMessageDialog( Framework.getParentFrame(), msg.toString() );
            }
        }
    }

    /**
     * Sends the warp file to the RLSW for application.
     */
    private void doApplyWarpFile() {

        // verify
        // 1) network connection
        // 2) chosen warp file
        StringBuffer msg = new StringBuffer();
        // Both flags are needed: for example, connected with no file chosen gives "NOK to proceed"
        // followed by "No warp file selected", and nothing is sent.
        if (statusIsConnectedViaSocket && statusChoosenWarpFile) {
            msg.append( "OK to proceed\n" );
            launchWarpThread( new File( warpFileInput.getText() ), getSelectedComPort() );
        } else {
            msg.append( "NOK to proceed\n" );
            if (!statusIsConnectedViaSocket) {
                msg.append( "\nNot connected to RLSW via network" );
            }
            if (!statusChoosenWarpFile) {
                msg.append( "\nNo warp file selected" );
            }
            JOptionPane.showMessageDialog( Framework.getParentFrame(), msg.toString() );
        }
    }

    /**
     * Applies the specified warp file.
     * 
     * @param warpFileToApply
     *            the warp file
     * @param comPortToUse
     *            the COM port
     */
    private void launchWarpThread(File warpFileToApply, String comPortToUse) {
        // apply the warp file while showing the wait cursor
        setCursor( new Cursor( Cursor.WAIT_CURSOR ) );
        GeoCommunication geoCommunication = GeoCommunication.getInstance();
        try {
            // Checked again here because doFastPreview reaches this method without going through
            // doSelectFile.
            if (RLSWWarpUtil.isSupportedWarpFile( warpFileToApply )) {
                // The upload uses the copy's path, not the path the user picked.
                File copiedFile = RLSWWarpUtil.copyWarpFile( warpFileToApply );
                final String copiedFilePath = copiedFile.getPath();
                getLogger().debug( "Starting communication" );
                // The value from start is overwritten by the upload result, so only the upload
                // result is logged.
                long result = geoCommunication.start( comPortToUse );
                getLogger().debug( "Started communication" );
                getLogger().debug( "Starting upload of file '" + copiedFilePath + "'" );
                result = geoCommunication.uploadWarpFile( copiedFilePath, true );
                getLogger().debug( "Uploaded warp file '" + copiedFilePath + "' : " + result );
            }
        } catch (IOException e) {
            getLogger().error( "Error while applying warp to RLSW.", e );
        } finally {
            // Runs on every path, including when the file is rejected and start was never called,
            // and it also restores the default cursor.
            geoCommunication.stop();
            getLogger().debug( "Stopped communication" );
            setCursor( new Cursor( Cursor.DEFAULT_CURSOR ) );
        }
    }

    /**
     * Launches the WarpingUIRunner.
     */
    protected void doLaunchWarpUI() {
        // Re-enabled only by the hasStoppedRunning callback, which prevents a second runner from
        // being started while one is active.
        launchAdvancedWarpUI.setEnabled( false );
        try {
            new WarpingUIRunner( Framework.getParentFrame(), this, "1920 x 1200" );
        } catch (Exception e) {
            // If the runner cannot be built with the fixed resolution string, it is built again
            // without one.
            new WarpingUIRunner( Framework.getParentFrame(), this );
        }
    }

    /**
     * Does a fast preview with the warp file.
     */
    public void doFastPreview(File fileToPreview) {
        // Called back by the warping UI; it skips the flag checks in doApplyWarpFile and uses the
        // COM port currently selected in this panel.
        launchWarpThread( fileToPreview, getSelectedComPort() );
    }

    /**
     * Listener callback fired when the warping UI ends; it re-enables the launch button disabled
     * in doLaunchWarpUI.
     */
    public void hasStoppedRunning() {
        launchAdvancedWarpUI.setEnabled( true );
    }

    /**
     * Listener callback that sends the same reset command as the recover button.
     */
    public void resetWarpBoard() {
        doResetGEO();
    }

    public void doResizeAndPosition(int top, int left, int width, int height) {
        // we do nothing
        getLogger().debug( "doResizeAndPosition() DOES NOTHING" );
    }

    private Logger getLogger() {
        return logger;
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        getLogger().debug( "advanced enabled: " + isEnabled );
        getRecoverWarpCrashInput().setEnabled( isEnabled );
        warpFileInput.setEnabled( isEnabled );
        getLaunchWarpUIButton().setEnabled( isEnabled );
        if (HostInfo.isWindowsOS()) {
            getSelectWarpFileButton().setEnabled( isEnabled );
            getApplyWarpFileButton().setEnabled( isEnabled );
            comPortInput.setEnabled( isEnabled );
        } else {
            getSelectWarpFileButton().setEnabled( false );
            getApplyWarpFileButton().setEnabled( false );
            comPortInput.setEnabled( false );
        }
    }
}
