package com.ralletor.ptoolset.core.scan;

import com.ralletor.afw.comm.SerialConnector;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.LogPane;
import com.ralletor.ptoolset.core.ProjectionCoreModule;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Serial_Connector;
import com.ralletor.util.ui.NumericValidatingTextField;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;

/**
 * Looks on a serial line for the projectors of a family: the user picks the port, baud rate and
 * address range and starts the detection. By default {@link ProjectorSerialScanner} scans; a
 * family scanner may take over by adding a start detection listener. The projectors found are
 * shown in a {@link ProjectorSerialScanResultDialog}; what the user does there is passed on to
 * the listeners of this dialog as action command.
 */
public abstract class AbstractProjectorSerialScannerDialog extends JDialog {

    private static final long serialVersionUID = 1L;
    private static final Translator translator = Translator.getInstanceFor(ProjectionCoreModule.class);
    private static final int DEFAULT_BAUDRATE = 115200;

    /** First address to scan. */
    protected NumericValidatingTextField detectionStart;
    /** Number of addresses to scan. */
    protected NumericValidatingTextField detectionRange;
    /** Serial port of the scan. */
    protected String commPort;
    /** Baud rate of the scan. */
    protected int baudrate = DEFAULT_BAUDRATE;
    /** Tells which found devices belong to the family. */
    protected AbstractDeviceScanItemUtil deviceScanUtil;

    private final List<ActionListener> startDetectionListeners = new ArrayList<ActionListener>();
    private final List<ActionListener> listeners = new ArrayList<ActionListener>();
    private final JProgressBar detectionProgress = new JProgressBar();
    private final JLabel detectionLabel = new JLabel(" ");
    private final LogPane detectionLog = new LogPane();
    private JComboBox<String> portCombo;
    private JComboBox<String> baudrateCombo;
    private JButton detectButton;
    private boolean cancelPressed;
    private String deviceType;

    protected AbstractProjectorSerialScannerDialog(Frame owner, AbstractDeviceScanItemUtil deviceScanUtil) {
        super(owner, true);
        // init calls the overridable initUI from the constructor. A subclass override therefore
        // runs before the subclass's own field initializers.
        init(owner, deviceScanUtil);
    }

    protected AbstractProjectorSerialScannerDialog(Dialog owner, AbstractDeviceScanItemUtil deviceScanUtil) {
        super(owner, true);
        init(owner, deviceScanUtil);
    }

    private void init(Window owner, AbstractDeviceScanItemUtil util) {
        this.deviceScanUtil = util;
        setTitle(translator.translate("Scan a serial port for projectors"));
        getContentPane().setLayout(new BorderLayout(5, 5));
        initUI();
        pack();
        setLocationRelativeTo(owner);
    }

    /** Builds the dialog: address range, progress and buttons. */
    protected void initUI() {
        detectionStart = new NumericValidatingTextField(1, 255, 1);
        detectionRange = new NumericValidatingTextField(1, 255, 1);
        JPanel range = new JPanel(new GridLayout(2, 2, 5, 5));
        range.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        range.add(new JLabel(translator.translate("First address")));
        range.add(detectionStart);
        range.add(new JLabel(translator.translate("Number of addresses")));
        range.add(detectionRange);
        add(range, BorderLayout.NORTH);
        add(createDetectionProgressPanel(), BorderLayout.CENTER);
        add(createButtonPanel(), BorderLayout.SOUTH);
    }

    /** @return the panel showing the progress and the log of the detection */
    protected JPanel createDetectionProgressPanel() {
        JPanel panel = new JPanel(new BorderLayout(5, 5));
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        JPanel top = new JPanel(new BorderLayout(5, 5));
        top.add(detectionLabel, BorderLayout.NORTH);
        top.add(detectionProgress, BorderLayout.SOUTH);
        panel.add(top, BorderLayout.NORTH);
        JScrollPane log = new JScrollPane(detectionLog);
        log.setPreferredSize(new Dimension(400, 150));
        panel.add(log, BorderLayout.CENTER);
        return panel;
    }

    /** @return the panel with the port and baud rate choice and the detect and cancel buttons */
    protected JPanel createButtonPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        portCombo = new JComboBox<String>(SerialConnector.GetAvailablePorts(false).toArray(new String[0]));
        // The combo is editable, so a port that is not listed can be typed in.
        portCombo.setEditable(true);
        // This restores the last port chosen when the panel is built again.
        if (commPort != null) {
            portCombo.setSelectedItem(commPort);
        }
        baudrateCombo = new JComboBox<String>(SerialConnector.GetAvailableBaudrates().toArray(new String[0]));
        baudrateCombo.setSelectedItem(String.valueOf(baudrate));
        // The baud rate follows every change of selection, including the one setSerialBaudrate
        // makes.
        baudrateCombo.addActionListener(e -> baudrate = Integer.parseInt((String) baudrateCombo.getSelectedItem()));
        detectButton = new JButton(translator.translate("Detect"));
        detectButton.addActionListener(e -> doDetect());
        JButton cancelButton = new JButton(translator.translate("Cancel"));
        cancelButton.addActionListener(e -> {
            // Cancel only hides the dialog, so the caller can still read isCancelPressed
            // afterwards. It also marks the shared scanner as cancelled.
            cancelPressed = true;
            ProjectorSerialScanner.getInstance().setCancelled(true);
            setVisible(false);
        });
        panel.add(new JLabel(translator.translate("Port")));
        panel.add(portCombo);
        panel.add(new JLabel(translator.translate("Baud rate")));
        panel.add(baudrateCombo);
        panel.add(detectButton);
        panel.add(cancelButton);
        return panel;
    }

    /** Starts the detection with the chosen settings. */
    protected void doDetect() {
        // The flag is reset so that an earlier cancel does not count. The port is taken before any
        // start detection listener runs, so such listeners see the current choice.
        cancelPressed = false;
        commPort = getSerialPort();
        if (!startDetectionListeners.isEmpty()) {
            ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "detect");
            // The loop runs over a copy, so a listener may add or remove listeners without a
            // ConcurrentModificationException.
            for (ActionListener l : new ArrayList<ActionListener>(startDetectionListeners)) {
                l.actionPerformed(event);
            }
            // Any start detection listener replaces the built-in scan completely.
            return;
        }
        ProjectorSerialScanner scanner = ProjectorSerialScanner.getInstance();
        // The scanner is one shared instance. Clearing its listeners drops those of earlier
        // dialogs, so only this dialog reacts. The error passed in is ignored, and the devices are
        // shown anyway.
        scanner.clearListeners();
        scanner.addListener(error -> actionScanRetrieved());
        scanner.detect(this);
    }

    /** Shows the projectors found by the scan of {@link ProjectorSerialScanner}. */
    public void actionScanRetrieved() {
        List<SerialDeviceScanItem> itemLst = filterProjectorList(ProjectorSerialScanner.getInstance().getDetectedDevices());
        ProjectorSerialScanResultDialog dlg = new ProjectorSerialScanResultDialog(this, itemLst);
        // The action command of the result dialog is passed on unchanged as the command of this
        // dialog.
        dlg.addSelectionListerner(e -> notifyListeners(e.getActionCommand()));
        dlg.setVisible(true);
        // This dialog hides only after setVisible of the result dialog returns.
        setVisible(false);
    }

    /** @return the found devices that are projectors of the family */
    protected List<SerialDeviceScanItem> filterProjectorList(List<SerialDeviceScanItem> originalList) {
        return deviceScanUtil.filterProjectorList(originalList);
    }

    /** Adds a listener told (with the action command) what the user did with the found projectors. */
    public void addActionListener(ActionListener l) {
        listeners.add(l);
    }

    /** Tells the listeners of this dialog. */
    protected void notifyListeners(String command) {
        ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command);
        for (ActionListener l : new ArrayList<ActionListener>(listeners)) {
            l.actionPerformed(event);
        }
    }

    /** Adds a listener that does the detection instead of {@link ProjectorSerialScanner}. */
    public void addStartDetectionActionListener(ActionListener l) {
        startDetectionListeners.add(l);
    }

    /** @return the id of the connector the scan talks through */
    public String getSerialConnId() {
        return Barco_LCDDLP_Serial_Connector.ID_CONN;
    }

    public String getSerialPort() {
        // The editor text is read, so a typed port counts. Before the panel is built, the last
        // commPort is returned.
        Object port = portCombo == null ? null : portCombo.getEditor().getItem();
        return port == null ? commPort : port.toString();
    }

    /** @return the device type of the family the dialog looks for, or null when not set */
    public String getDeviceType() {
        return deviceType;
    }

    /** Sets the device type of the family the dialog looks for, of which the found devices are made. */
    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public int getSerialBaudrate() {
        return baudrate;
    }

    public void setSerialBaudrate(int baudrate) {
        this.baudrate = baudrate;
        // The combo may not exist yet, for example during construction. Then only the field
        // changes, and createButtonPanel selects the value later.
        if (baudrateCombo != null) {
            baudrateCombo.setSelectedItem(String.valueOf(baudrate));
        }
    }

    public int getDetectionStart() {
        return detectionStart.getValueAsInt();
    }

    public int getDetectionRange() {
        return detectionRange.getValueAsInt();
    }

    public boolean isCancelPressed() {
        return cancelPressed;
    }

    public void setDetectionStarted() {
        if (detectButton != null) {
            detectButton.setEnabled(false);
        }
    }

    public void setDetectionStopped() {
        if (detectButton != null) {
            detectButton.setEnabled(true);
        }
    }

    public JProgressBar getDetectionProgress() {
        return detectionProgress;
    }

    public JLabel getDetectionLabel() {
        return detectionLabel;
    }

    public LogPane getDetectionLog() {
        return detectionLog;
    }
}
