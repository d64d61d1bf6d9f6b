/*
 * Scans a range of serial bus addresses for LION projectors and reports the result to registered
 * listeners. One shared instance holds the connector, the list of found devices and the running
 * DetectionThread. A scan starts either from a dialog, whose start action supplies port, baud
 * rate, address range and connector id, or directly from the five-argument detect. startDetected
 * opens the connection and starts the thread, which queries each address, fills detectedDevices
 * and posts progress on the Swing event thread; completion, or a failed connection, ends in
 * onDetectionDone, which notifies listeners unless the scan was cancelled.
 */
package com.ralletor.plugin.projector.lion.scan.ui;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.comm.ConnectionHandler;
import com.ralletor.afw.comm.Connector;
import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.ptoolset.core.ProjectionCoreModule;
import com.ralletor.ptoolset.core.scan.AbstractProjectorSerialScannerDialog;
import com.ralletor.ptoolset.core.scan.ProjectorSerialScanListener;
import com.ralletor.ptoolset.core.scan.SerialDeviceScanItem;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Serial_Connector;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

public class LIONProjectorSerialScanner
{
    private static final Logger logger = Logger.getInstanceFor(LIONProjectorSerialScanner.class);

    /** Hook id for projector detection. */
    public static final String HOOK_ID = "pconfig.compose.device.autodetect";

    public static final String ENVAR_CONFIGURATION = "configuration";
    public static final String ENVAR_PROJECTORDAO  = "projectordao";
    public static final String ENVAR_CONNECTOR     = "connector";

    /**
     * Created on the first getInstance call and then shared by every caller, so listeners and
     * state carry over between scans.
     */
    private static LIONProjectorSerialScanner instance;

    private static Translator translationCore = Translator.getInstanceFor(ProjectionCoreModule.class);
    
    /**
     * Null when the five-argument detect started the scan; every UI update and the cancel check
     * test for this.
     */
    private AbstractProjectorSerialScannerDialog detectionDialog;
    /**
     * Created on first use from the connector id and then reused; the detection thread sets it
     * back to null after disconnecting, so the next scan creates a new one.
     */
    private Barco_LCDDLP_Serial_Connector connector;

    /**
     * A thread that exists and is not done means a scan is running, and both detect methods then
     * return early; onDetectionDone clears it.
     */
    private DetectionThread detectionThread;
    /**
     * Replaced with a new empty list at the start of every scan, so it holds only the latest
     * results.
     */
    private List<SerialDeviceScanItem> detectedDevices;
    private boolean connectSuccessfull;
    
    private List<ProjectorSerialScanListener> listeners = new ArrayList<ProjectorSerialScanListener>();
    /**
     * Placeholders until startDetected stores the real port and baud rate, which are copied into
     * each found item.
     */
    private String commPort = "?";
    private int baudRate = 115200;
    /**
     * Serves as the cancel state only when no dialog is attached; reset to false when each scan
     * starts.
     */
    private boolean cancel = false;

    protected LIONProjectorSerialScanner()
    {
    }

    public static LIONProjectorSerialScanner getInstance()
    {
        if (instance == null)
        {
            instance = new LIONProjectorSerialScanner();
        }
        return instance;
    }

    /**
     * Adds a {@link ProjectorSerialScanListener}.
     * @param l the {@link ProjectorSerialScanListener} to add.
     */
    public void addListener(final ProjectorSerialScanListener l)
    {
        listeners.add(l);
    }

    public void clearListeners()
    {
        listeners.clear();
    }

    /**
     * Notifies all listeners about the completion of the serial scan.
     * @param error Error if scanning completed with errors. Null if successful.
     */
    private void notifyListeners(Exception error)
    {
        // Listeners run on the thread that finished the scan: the Swing event thread after a
        // normal run, or the caller's thread when connecting failed.
        for (ProjectorSerialScanListener l : listeners)
        {
            l.onScanFinished(error);
        }
    }
    
    /**
     * @return the list of devices that have been detected when starting the detection dialog.
     */
    public List<SerialDeviceScanItem> getDetectedDevices()
    {
        return detectedDevices;
    }
    
    /**
     * Executes the detection for projectors on the configuration port.
     * @param dialog the dialog that asks for the port and shows progress.
     * @throws Exception if an error occurs.
     */
    public void detect(final AbstractProjectorSerialScannerDialog dialog) throws Exception
    {
        // A second call while the thread is still running is ignored without any message.
        if (detectionThread != null && detectionThread.isDetectionDone() == false)
        {
            // a detection has already been triggered.
            return;
        }

        // Use the given detection dialog
        detectionDialog = dialog;

        if (detectionDialog == null)
        {
            // Cannot show detection dialog, no interaction possible.
            return;
        }
        
        // The actual scan starts only when the user triggers the dialog's start action, and it
        // reads the dialog's settings at that moment.
        detectionDialog.addStartDetectionActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                String comPort = detectionDialog.getSerialPort();
                int baudrate = detectionDialog.getSerialBaudrate();
                int startAddress = detectionDialog.getDetectionStart();
                // The range is inclusive: start 5 with range 4 gives stop 8, so addresses 5, 6, 7
                // and 8 are queried.
                int stopAddress = startAddress + detectionDialog.getDetectionRange() - 1;
                String serialConnId = detectionDialog.getSerialConnId();
                startDetected(comPort, baudrate, startAddress, stopAddress, serialConnId);
            }
        });
        // Show the detection dialog.
        detectionDialog.setVisible(true);
        if (detectionDialog.isCancelPressed())
        {
            // User has cancelled the detection.
            return;
        }
    }
    
    /**
     * Executes the detection for projectors on the given port.
     * The listeners will be notified when detection is completed.
     * @param comPort The COM port
     * @param baudrate The baudrate
     * @param startAddress start address
     * @param stopAddress stop address
     * @param serialConnId serial connector id
     * @throws Exception if an error occurs.
     */
    public void detect(final String comPort, final int baudrate,
            final int startAddress, final int stopAddress, final String serialConnId) throws Exception
    {
        if (detectionThread != null && detectionThread.isDetectionDone() == false)
        {
            // a detection has already been triggered.
            return;
        }
        // No dialog is used for this detection.
        detectionDialog = null;
        startDetected(comPort, baudrate, startAddress, stopAddress, serialConnId);
    }

    /** Starts detection. */
    private void startDetected(final String comPort, final int baudrate, final int startAddress, final int stopAddress, final String serialConnId)
    {
        this.commPort = comPort;
        this.baudRate = baudrate;
        
        // Starts as true; each failing step below clears it, and the thread starts only if it is
        // still true.
        connectSuccessfull = true;

        // Create serial connector
        if (connector == null)
        {
            try
            {
                // A connector of another type, or any exception here, leaves connector null and
                // marks the scan as failed.
                Connector conn = ConnectionHandler.getInstance().createConnector(serialConnId);
                if (conn instanceof Barco_LCDDLP_Serial_Connector)
                {
                    connector = (Barco_LCDDLP_Serial_Connector)conn;
                }
                else
                {
                    logger.error("Unexpected connector ID '" + conn.getID() + "'! Expected 'Barco_LCDDLP_Serial_Connector'.");
                    connectSuccessfull = false;
                }
            }
            catch (Exception e)
            {
                connectSuccessfull = false;
            }
        }

        // Always disconnect first
        if (connector != null && connector.isConnected())
        {
            try
            {
                connector.disconnect();
            }
            catch (ConnectionException e)
            {
                logger.error("Failed to disconnect");
            }
        }

        // Builds the connection settings string, so port COM3 at 115200 gives
        // "COM3,115200,8,1,None".
        StringBuilder sb = new StringBuilder();
        sb.append(comPort);
        sb.append(",");
        sb.append(baudrate);
        sb.append(",8,1,None");
        Exception detectionError = null;
        try
        {
            // Any exception here, including the one raised when no connector could be created,
            // becomes the error handed to listeners.
            connector.connect(sb.toString());
        }
        catch (Exception e)
        {
            logger.error("Failed to connect to serial port '" + sb.toString() + "'", e);
            detectionError = e;
            connectSuccessfull = false;
        }

        // The list and the cancel flag are reset before the thread is created, even when
        // connecting failed, so listeners never read the results of an earlier scan.
        detectedDevices = new ArrayList<SerialDeviceScanItem>();
        cancel = false;
        detectionThread = new DetectionThread(startAddress, stopAddress);
        if (detectionDialog != null)
        {
            // Mark detection as started
            detectionDialog.setDetectionStarted();
        }

        // When connecting fails, no thread starts. A modal warning is shown, the dialog is marked
        // stopped, and listeners are notified at once with the connection error.
        if (connectSuccessfull)
        {
            detectionThread.start();
        }
        else
        {
            MessageDialog d = MessageDialog
                    .createWarningDialog(translationCore.translate("Failed to scan for projectors on this port"));
            d.setModal(true);
            d.setVisible(true);
            if (detectionDialog != null)
            {
                // Stop detection
                detectionDialog.setDetectionStopped();
            }
            onDetectionDone(detectionError);
        }
    }

    /** Performs actions when detection has finished. */
    private void onDetectionDone(Exception error)
    {
        // Clearing the thread reference lets the next detect call go ahead.
        detectionThread = null;
        // A cancelled scan ends without any listener call, so nothing reacts to its results.
        boolean cancelled = this.isCancelled();
        if (!cancelled)
        {
            notifyListeners(error);
        }
    }

    public void setCancelled(boolean cancelled)
    {
        this.cancel = cancelled;
    }

    private boolean isCancelled()
    {
        // With a dialog attached, its cancel button decides; otherwise the flag set by
        // setCancelled decides.
        return detectionDialog != null ? detectionDialog.isCancelPressed() : cancel;
    }
    
    /**
     * Thread that detects projectors in a given address range.
     * 
     */
    class DetectionThread extends Thread
    {

        /**
         * Set on the Swing event thread just before onDetectionDone runs; isDetectionDone reads it
         * to tell whether a scan is still running.
         */
        private boolean detectionDone;
        /**
         * Holds the last ConnectionException of the run; an error on one address does not stop the
         * loop.
         */
        private Exception detectionError;

        int startAddress = 1;
        int stopAddress = 1;

        public DetectionThread(int startAddr, int stopAddr)
        {
            super("ProjectorSerialScanner$DetectionThread");
            startAddress = startAddr;
            stopAddress = stopAddr;
        }

        @Override
        public void run()
        {
            // Timeout set on the connector before each address query and reset to 0 afterwards.
            final long timeout = 500L;

            // This runs off the Swing event thread, so UI work is posted with invokeLater; the
            // progress bar spans the address range.
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    if (detectionDialog != null)
                    {
                        detectionDialog.getDetectionProgress().setMinimum(startAddress);
                        detectionDialog.getDetectionProgress().setMaximum(stopAddress);
                        detectionDialog.getDetectionProgress().setValue(startAddress);

                        detectionDialog.getDetectionLog().appendNormalMessage(
                                "Scanning for projectors in address range " + startAddress + " to " + stopAddress
                                        + " ...");
                    }
                }
            });

            // Addresses are queried one at a time in ascending order, stopAddress included.
            for (int i = startAddress; i <= stopAddress; i++)
            {
                final int address = i;

                SwingUtilities.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (detectionDialog != null)
                        {
                            detectionDialog.getDetectionLabel().setText("Looking for projector on address " + address
                                    + " ...");
                            detectionDialog.getDetectionLog().appendNormalMessage(
                                    "\t* Looking for device on address " + address);
                        }
                    }
                });

                try
                {
                    connector.setTimeOut(timeout);
                   	// The same command is sent through readData for the model code and through
                   	// readString for the serial number.
                   	int[] lionCommand = {0x2A, 0x01, -94};
                    int[] typeData = connector.readData(address, lionCommand);
                    // Any non-empty reply counts as a projector. Its first value 0x02, 0x03 or
                    // 0x04 picks the model name; any other value leaves the name empty, but the
                    // device is still logged and queried further.
                    if (typeData.length>0)
                    {
                    	String typeDevice = "";
                    	if(typeData[0] == 0x02)
                    	{
                        	typeDevice = "PGXG-61B";
                        }
                    	else if(typeData[0] == 0x03)
                    	{
                        	typeDevice = "PGWX-61B";
                        }
                    	else if(typeData[0] == 0x04)
                    	{
                        	typeDevice = "PGWU-61B";
                        }
                        // Copied to a final local so that the posted Runnable can use it.
                        final String deviceType = typeDevice;
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                if (detectionDialog != null)
                                {
                                    detectionDialog.getDetectionLog().appendNormalMessage(
                                            "\t -> Found a "+deviceType+" projector at address " + address );
                                }
                            }
                        });
                    	
                        String serialData = connector.readString(address, lionCommand);
                        // Only replies longer than 10 characters add a device, and the first 10
                        // characters become the serial number, so a 12-character reply keeps
                        // characters 0 to 9. A projector that answered the first query but fails
                        // this check is logged as found but not listed.
                        if(serialData != null && serialData.length()>10)
                        {
                        	String serialNumber = serialData.substring(0, 10);
                                detectedDevices.add(new SerialDeviceScanItem(
                                    address,
                                    typeDevice,
                                    serialNumber,
                                    commPort,
                                    baudRate));                        	
                        }
                    }
                    else
                    {
                        logger.debug("No LION found.");
                    }

                }
                catch (ConnectionException e)
                {
                    // Only the last error is kept and later given to listeners; the loop goes on
                    // with the next address.
                    detectionError = e;
                }
                finally
                {
                    // Runs for every address, so the timeout is reset even after an exception.
                    connector.setTimeOut(0);
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (detectionDialog != null)
                            {
                                // The bar moves to the address just handled, within the
                                // start-to-stop range set earlier.
                                detectionDialog.getDetectionProgress().setValue(address);
                            }
                        }
                    });
                }
            }
            try
            {
                // Wait for pending dialog updates in the AWT thread.
                sleep(200);
            }
            catch (InterruptedException e)
            {
                // An interrupted pause is only printed, and the scan still completes.
                e.printStackTrace();
            }
            
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    if (detectionDialog != null)
                    {
                        detectionDialog.getDetectionLog().appendNormalMessage("Scanning completed.");
                        // After scanning, the bar is rescaled from 0 to the number of devices
                        // found and set back to 0.
                        detectionDialog.getDetectionProgress().setMinimum(0);
                        detectionDialog.getDetectionProgress().setMaximum(detectedDevices.size());
                        detectionDialog.getDetectionProgress().setValue(0);

                        detectionDialog.getDetectionLabel().setText("Detection and download finished.");
                    }
                }
            });

            // The connector is dropped only if it is still connected, which makes startDetected
            // create a fresh one next time.
            if (connector.isConnected())
            {
                try
                {
                    connector.disconnect();
                }
                catch (Exception e)
                {
                    // Ignore any errors
                }
                connector = null;
            }
            
            // Completion is posted after all earlier UI updates, so detectionDone and the
            // listeners run on the Swing event thread once the queued progress messages are shown.
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    if (detectionDialog != null)
                    {
                        detectionDialog.setDetectionStopped();
                    }
                    detectionDone = true;
                    onDetectionDone(detectionError);
                }
            });
        }

        /**
         * @return true if detection has finished, false if detection is still running.
         */
        public boolean isDetectionDone()
        {
            return detectionDone;
        }

        /**
         * @return the detectionError
         */
        public Exception getDetectionError()
        {
            return detectionError;
        }
    }
}
