package com.ralletor.ptoolset.core.scan;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.comm.ConnectionHandler;
import com.ralletor.afw.comm.Connector;
import com.ralletor.afw.log.Logger;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Serial_Connector;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

/**
 * Looks for projectors on a serial line: asks each address of a range for its type and serial
 * number. One scan runs at a time, on a thread of its own; the progress is shown in the dialog
 * that started it and the listeners are told on the event thread when it is over.
 */
public class ProjectorSerialScanner {

    private static final Logger logger = Logger.getInstanceFor(ProjectorSerialScanner.class);
    /** Milliseconds an address may take to answer. */
    private static final long TIMEOUT = 500L;

    /**
     * Created lazily by getInstance; the protected constructor still allows subclasses.
     */
    private static ProjectorSerialScanner instance;

    /**
     * Copy-on-write, so listeners may be added or cleared while the event thread walks the list.
     */
    private final List<ProjectorSerialScanListener> listeners = new CopyOnWriteArrayList<ProjectorSerialScanListener>();
    /**
     * A new list is set by each detect; the scan thread adds to it, and getDetectedDevices hands
     * out copies.
     */
    private volatile List<SerialDeviceScanItem> detectedDevices = new ArrayList<SerialDeviceScanItem>();
    private volatile boolean running;
    private volatile boolean cancelled;

    protected ProjectorSerialScanner() {
    }

    public static synchronized ProjectorSerialScanner getInstance() {
        if (instance == null) {
            instance = new ProjectorSerialScanner();
        }
        return instance;
    }

    public void addListener(ProjectorSerialScanListener l) {
        listeners.add(l);
    }

    public void clearListeners() {
        listeners.clear();
    }

    /** @return the projectors found by the last scan */
    public List<SerialDeviceScanItem> getDetectedDevices() {
        // A copy, so callers cannot change the scanner's own list.
        return new ArrayList<SerialDeviceScanItem>(detectedDevices);
    }

    /** Stops the running scan after the current address; the listeners are not told. */
    public void setCancelled(boolean cancelled) {
        // Read once per address by the scan loop; detect resets it to false.
        this.cancelled = cancelled;
    }

    /**
     * Scans with the port, baud rate, address range and connector of the dialog, showing the
     * progress in it. Nothing happens while a scan runs.
     */
    public synchronized void detect(final AbstractProjectorSerialScannerDialog dialog) {
        // running stays true until the completion task on the event thread clears it, so a detect
        // before then is ignored.
        if (running) {
            return;
        }
        running = true;
        cancelled = false;
        detectedDevices = new ArrayList<SerialDeviceScanItem>();
        final String port = dialog.getSerialPort();
        final int baudrate = dialog.getSerialBaudrate();
        final int start = dialog.getDetectionStart();
        // stop is inclusive: start 1 with range 10 scans 1 to 10. A range of 0 leaves stop below
        // start and scans nothing.
        final int stop = start + dialog.getDetectionRange() - 1;
        final String connectorId = dialog.getSerialConnId();
        // The dialog is set up here on the calling thread, before the scan thread starts.
        dialog.setDetectionStarted();
        dialog.getDetectionProgress().setMinimum(start);
        dialog.getDetectionProgress().setMaximum(stop);
        dialog.getDetectionProgress().setValue(start);
        dialog.getDetectionLog().appendNormalMessage("Scanning for projectors on " + port + " in address range " + start + " to " + stop + " ...");
        Thread thread = new Thread("ProjectorSerialScanner") {
            @Override
            public void run() {
                Exception error = scan(dialog, port, baudrate, start, stop, connectorId);
                // Log, label, stopped state and the running flag are all changed on the event
                // thread.
                SwingUtilities.invokeLater(() -> {
                    dialog.getDetectionLog().appendNormalMessage("Scanning completed, " + detectedDevices.size() + " projector(s) found.");
                    dialog.getDetectionLabel().setText(" ");
                    dialog.setDetectionStopped();
                    // Cleared before the listeners run, so a listener can start the next scan.
                    running = false;
                    if (!cancelled) {
                        for (ProjectorSerialScanListener l : listeners) {
                            l.onScanFinished(error);
                        }
                    }
                });
            }
        };
        // A daemon thread, so an unfinished scan does not keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
    }

    /** @return the last error of the scan, or null */
    private Exception scan(AbstractProjectorSerialScannerDialog dialog, String port, int baudrate, int start, int stop, String connectorId) {
        Abstract_Barco_LCDDLP_Connector connector;
        try {
            connector = createConnector(connectorId);
            // Port and baud rate followed by the fixed line settings, for example
            // "COM1,9600,8,1,None".
            connector.connect(port + "," + baudrate + ",8,1,None");
        } catch (ConnectionException e) {
            logger.error("Failed to open serial port '" + port + "': " + e.getMessage());
            SwingUtilities.invokeLater(() -> dialog.getDetectionLog().appendErrorMessage("Failed to open " + port + ": " + e.getMessage()));
            return e;
        }
        Exception error = null;
        try {
            connector.setTimeOut(TIMEOUT);
            for (int address = start; address <= stop && !cancelled; address++) {
                // A fixed copy for the lambdas, since address keeps changing.
                final int current = address;
                SwingUtilities.invokeLater(() -> {
                    dialog.getDetectionLabel().setText("Looking for projector on address " + current + " ...");
                    dialog.getDetectionProgress().setValue(current);
                });
                try {
                    String type = connector.readProjectorType(address);
                    // A null or empty type means no projector at this address; the serial number
                    // is read only after a type.
                    if (type != null && type.length() > 0) {
                        String serial = connector.readProjectorSerialNumber(address, TIMEOUT);
                        detectedDevices.add(new SerialDeviceScanItem(address, type, serial, port, baudrate));
                        SwingUtilities.invokeLater(() -> dialog.getDetectionLog().appendNormalMessage(
                                "\t-> Found a " + type + " at address " + current));
                    }
                } catch (ConnectionException e) {
                    // A failing address does not stop the scan; only the last error is kept.
                    error = e;
                }
            }
        } finally {
            // The port is closed even when the loop throws; a failure to close is only logged.
            try {
                connector.disconnect();
            } catch (ConnectionException e) {
                logger.debug("Failed to close serial port '" + port + "': " + e.getMessage());
            }
        }
        // An error counts only when nothing was found; a single device makes the scan a success.
        return detectedDevices.isEmpty() ? error : null;
    }

    private static Abstract_Barco_LCDDLP_Connector createConnector(String connectorId) throws ConnectionException {
        // A null id or the id of the serial connector gives that connector; any other id must give
        // one that speaks the LCD/DLP protocol.
        if (connectorId == null || connectorId.equals(Barco_LCDDLP_Serial_Connector.ID_CONN)) {
            return new Barco_LCDDLP_Serial_Connector();
        }
        Connector connector = ConnectionHandler.getInstance().createConnector(connectorId);
        if (!(connector instanceof Abstract_Barco_LCDDLP_Connector)) {
            throw new ConnectionException("Connector '" + connectorId + "' does not speak the LCD/DLP protocol");
        }
        return (Abstract_Barco_LCDDLP_Connector) connector;
    }
}
