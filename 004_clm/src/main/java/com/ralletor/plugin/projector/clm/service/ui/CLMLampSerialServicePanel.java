/*
 * Shows, for four lamps, the runtime in hours, the strike count and the serial number read from
 * the connected projector. It lets a user at one of two access levels clear a lamp's runtime and
 * strikes and write a new serial. lazyInitUI builds the hidden grid through
 * getSerialOverviewPanel, reveals it for those levels and then calls doRefresh. doRefresh reads
 * every lamp into its cached RefurbLamp through loadRuntime, loadStrikes and loadSerialNbr, then
 * copies the cached values into the text fields. A Set button runs doSetSerial, which validates
 * the edited serial, asks twice for confirmation, calls writeDataToLamp and refreshes again.
 */
package com.ralletor.plugin.projector.clm.service.ui;

import com.ralletor.afw.Framework;
import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.ptoolset.core.readwriter.ReadWriterUtils;
import com.ralletor.ptoolset.service.ui.AbstractServicePanel;
import com.ralletor.toolset.core.access.AccessLevelDAO;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * <p>This tab is primary for the lamp refurbishers.
 * The purpose is to "reset" a lamp: its runtime and strikes are
 * cleared and a new serial nbr is written.</p>
 */
public class CLMLampSerialServicePanel extends AbstractServicePanel {
    
    /**
     * Read-only fields showing each lamp's runtime in whole hours, as stored in the matching
     * RefurbLamp by the last doRefresh.
     */
    private JTextField currentRuntimeLamp01;
    private JTextField currentRuntimeLamp02;
    private JTextField currentRuntimeLamp03;
    private JTextField currentRuntimeLamp04;

    /**
     * Read-only fields showing each lamp's strike count from the last doRefresh.
     */
    private JTextField currentStrikesLamp01;
    private JTextField currentStrikesLamp02;
    private JTextField currentStrikesLamp03;
    private JTextField currentStrikesLamp04;

    /**
     * Read-only fields holding the serial read at the last doRefresh; doSetSerial compares against
     * this text, not against a fresh read from the projector.
     */
    private JTextField currentSerialNbrLamp01;
    private JTextField currentSerialNbrLamp02;
    private JTextField currentSerialNbrLamp03;
    private JTextField currentSerialNbrLamp04;
    
    /**
     * Editable fields where the new serial is typed; doRefresh overwrites them with the serial
     * just read, so unsaved edits are lost on every refresh.
     */
    private JTextField alteredSerialNbrLamp01;
    private JTextField alteredSerialNbrLamp02;
    private JTextField alteredSerialNbrLamp03;
    private JTextField alteredSerialNbrLamp04;

    /**
     * One Set button per lamp, created hidden and shown only in lazyInitUI for the two permitted
     * user levels.
     */
    private JButton changeSerialLamp01;
    private JButton changeSerialLamp02;
    private JButton changeSerialLamp03;
    private JButton changeSerialLamp04;

    /**
     * Cached per-lamp values, created on first use by the getRefurbLampNN getters and reused, so a
     * read that fails keeps the value from the previous refresh.
     */
    private RefurbLamp lamp01;
    private RefurbLamp lamp02;
    private RefurbLamp lamp03;
    private RefurbLamp lamp04;

    private JPanel serialOverviewPanel;
    private JButton refresh;
    /**
     * Decides in lazyInitUI whether the serial controls are shown at all.
     */
    private AccessLevelDAO accessLevelDAO;
    
    public CLMLampSerialServicePanel(AccessLevelDAO accessLevelDAO) {
        this.accessLevelDAO = accessLevelDAO;
    }
    
    /**
     * The overview panel must be created before doRefresh runs, because doRefresh writes into text
     * fields that only getSerialOverviewPanel creates; the buttons made visible below exist for
     * the same reason.
     */
    @Override
    public void lazyInitUI() {
        setLayout(new GridBagLayout());

        int row = 0;
        
        // The panel is always added at row 0 but starts invisible, so without the access check
        // below nothing of it shows.
        add(getSerialOverviewPanel(), new GridBagConstraints(0, row, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 10, 0), 0, 0));

        // Only a super user or the dedicated lamp-serial level see the grid and its Set buttons;
        // any other level gets the explanatory label instead.
        if (accessLevelDAO.getUserLevel().equals(AccessLevelDAO.UserLevel.SUPER_USER) || accessLevelDAO.getUserLevel()
                .equals(AccessLevelDAO.UserLevel.DEDICATED_LAMP_SERIAL_CLM)) {
            getSerialOverviewPanel().setVisible(true);
            changeSerialLamp01.setVisible(true);
            changeSerialLamp02.setVisible(true);
            changeSerialLamp03.setVisible(true);
            changeSerialLamp04.setVisible(true);
        } else {
            JLabel label = new JLabel("You should have a dedicated dongle "
                    + "to set the serial nbrs of the CLM lamp, please contact Example Vision.");
            row++;
            // The label takes row 1 with a vertical weight of 1.0, so it absorbs the spare height
            // and stays at the top-left.
            add(label, new GridBagConstraints(0, row, 1, 1, 1.0, 1.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        }
        
        // Runs for every user level, so the projector is read even when the grid stays hidden.
        doRefresh();

    }
    
    /**
     * Read-only variant used for the displayed runtime, strike and current-serial values.
     */
    private JTextField createTextField(String text) {
        return createTextField(text, false);
    }

    /**
     * Builds a centred 100x25 field; only editable fields get the listener that selects all text
     * on focus, so typing replaces the old serial instead of appending to it.
     */
    private JTextField createTextField(String text, boolean editable) {
        final JTextField tmp = new JTextField(text);
        tmp.setHorizontalAlignment(JTextField.CENTER);
        Dimension dim = new Dimension(100, 25);
        tmp.setPreferredSize(dim);
        tmp.setEditable(editable);
        if (editable) {
            tmp.addFocusListener(new FocusAdapter() {
                @Override public void focusGained(FocusEvent e) {
                    tmp.selectAll();
                }
            });
        }
        return tmp;
    }

    /**
     * lampNbr is captured by the listener, so button N always calls doSetSerial(N) with a value in
     * 1 to 4.
     */
    private JButton createSerialButton(final int lampNbr) {
        final JButton tmp = new JButton("Set " + lampNbr);
        tmp.setToolTipText("This will change the serial nbr for lamp " + lampNbr);
        Dimension dim = new Dimension(100, 25);
        tmp.setPreferredSize(dim);
        tmp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doSetSerial(lampNbr);
            }
        });
        return tmp;
    }
    

    /**
     * Lazily builds the grid once: column 0 holds row captions, columns 1 to 4 hold lamps 1 to 4
     * and column 5 holds the "hours" unit. Because row starts at 0 and every new row uses ++row,
     * the lamp headers land on row 1 and row 0 stays empty.
     */
    private JPanel getSerialOverviewPanel() {
        if (serialOverviewPanel == null) {
            serialOverviewPanel = new JPanel();
            serialOverviewPanel.setLayout(new GridBagLayout());

            serialOverviewPanel.setBorder(BorderFactory.createTitledBorder("Serial Nbr"));

            JLabel lamp01 = new JLabel("Lamp 01");
            JLabel lamp02 = new JLabel("Lamp 02");
            JLabel lamp03 = new JLabel("Lamp 03");
            JLabel lamp04 = new JLabel("Lamp 04");

            JLabel runtime = new JLabel("Current lamp runtime");
            JLabel runtimeHours = new JLabel("hours");

            JLabel strikes = new JLabel("Current lamp strikes");

            JLabel currentSerialNbr = new JLabel("Current Lamp Serial Nbr");
            JLabel alteredSerialNbr = new JLabel("New Lamp Serial Nbr");

            currentRuntimeLamp01 = createTextField("TBD");
            currentRuntimeLamp02 = createTextField("TBD");
            currentRuntimeLamp03 = createTextField("TBD");
            currentRuntimeLamp04 = createTextField("TBD");

            currentStrikesLamp01 = createTextField("TBD");
            currentStrikesLamp02 = createTextField("TBD");
            currentStrikesLamp03 = createTextField("TBD");
            currentStrikesLamp04 = createTextField("TBD");

            currentSerialNbrLamp01 = createTextField("?");
            currentSerialNbrLamp02 = createTextField("?");
            currentSerialNbrLamp03 = createTextField("?");
            currentSerialNbrLamp04 = createTextField("?");

            alteredSerialNbrLamp01 = createTextField("?", true);
            alteredSerialNbrLamp02 = createTextField("?", true);
            alteredSerialNbrLamp03 = createTextField("?", true);
            alteredSerialNbrLamp04 = createTextField("?", true);

            changeSerialLamp01 = createSerialButton(1);
            changeSerialLamp02 = createSerialButton(2);
            changeSerialLamp03 = createSerialButton(3);
            changeSerialLamp04 = createSerialButton(4);

            // Hidden here so that only lazyInitUI can reveal them after the access check.
            changeSerialLamp01.setVisible(false);
            changeSerialLamp02.setVisible(false);
            changeSerialLamp03.setVisible(false);
            changeSerialLamp04.setVisible(false);

            int row = 0;
            serialOverviewPanel.add(lamp01, new GridBagConstraints(1, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
            serialOverviewPanel.add(lamp02, new GridBagConstraints(2, row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
            serialOverviewPanel.add(lamp03, new GridBagConstraints(3, row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
            serialOverviewPanel.add(lamp04, new GridBagConstraints(4, row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));

            serialOverviewPanel.add(runtime, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            serialOverviewPanel.add(currentRuntimeLamp01, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
            serialOverviewPanel.add(currentRuntimeLamp02, new GridBagConstraints(2, row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
            serialOverviewPanel.add(currentRuntimeLamp03, new GridBagConstraints(3, row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
            serialOverviewPanel.add(currentRuntimeLamp04, new GridBagConstraints(4, row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
            serialOverviewPanel.add(runtimeHours, new GridBagConstraints(5, row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));

            serialOverviewPanel.add(strikes, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            serialOverviewPanel.add(currentStrikesLamp01, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
            serialOverviewPanel.add(currentStrikesLamp02, new GridBagConstraints(2, row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
            serialOverviewPanel.add(currentStrikesLamp03, new GridBagConstraints(3, row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
            serialOverviewPanel.add(currentStrikesLamp04, new GridBagConstraints(4, row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));

            // The serial rows get a top inset of 10 to set them apart from the runtime and strike
            // rows above.
            serialOverviewPanel.add(currentSerialNbr, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 5, 5, 0), 0, 0));
            serialOverviewPanel.add(currentSerialNbrLamp01, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 5, 5, 0), 0, 0));
            serialOverviewPanel.add(currentSerialNbrLamp02, new GridBagConstraints(2, row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 5, 5, 0), 0, 0));
            serialOverviewPanel.add(currentSerialNbrLamp03, new GridBagConstraints(3, row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 5, 5, 0), 0, 0));
            serialOverviewPanel.add(currentSerialNbrLamp04, new GridBagConstraints(4, row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 5, 5, 0), 0, 0));

            serialOverviewPanel.add(alteredSerialNbr, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 5, 5, 0), 0, 0));
            serialOverviewPanel.add(alteredSerialNbrLamp01, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 5, 5, 0), 0, 0));
            serialOverviewPanel.add(alteredSerialNbrLamp02, new GridBagConstraints(2, row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 5, 5, 0), 0, 0));
            serialOverviewPanel.add(alteredSerialNbrLamp03, new GridBagConstraints(3, row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 5, 5, 0), 0, 0));
            serialOverviewPanel.add(alteredSerialNbrLamp04, new GridBagConstraints(4, row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 5, 5, 0), 0, 0));

            serialOverviewPanel.add(changeSerialLamp01, new GridBagConstraints(1, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
            serialOverviewPanel.add(changeSerialLamp02, new GridBagConstraints(2, row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
            serialOverviewPanel.add(changeSerialLamp03, new GridBagConstraints(3, row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
            serialOverviewPanel.add(changeSerialLamp04, new GridBagConstraints(4, row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));

            // The Refresh button sits in column 4, under the Set button of lamp 4.
            serialOverviewPanel.add(getRefresh(), new GridBagConstraints(4, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 0, 10, 0), 0, 0));

            // Starts hidden; lazyInitUI shows it only for the permitted user levels.
            serialOverviewPanel.setVisible(false);
        }
        return serialOverviewPanel;
    }

    /**
     * Lazily created; each click reloads all four lamps synchronously through doRefresh.
     */
    private JButton getRefresh() {
        if (refresh == null) {
            refresh = new JButton("Refresh");
            refresh.setToolTipText("Refreshes the lamp data.");
            Dimension dim = new Dimension(100, 25);
            refresh.setPreferredSize(dim);
            refresh.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doRefresh();
                }
            });
        }
        return refresh;
    }

    /**
     * Returns the same RefurbLamp for lamp 1 on every call, so loads and displays in doRefresh
     * share one instance; the other three getters work the same way for lamps 2 to 4.
     */
    private RefurbLamp getRefurbLamp01() {
        if (lamp01 == null) {
            lamp01 = new RefurbLamp();
        }
        return lamp01;
    }

    private RefurbLamp getRefurbLamp02() {
        if (lamp02 == null) {
            lamp02 = new RefurbLamp();
        }
        return lamp02;
    }

    private RefurbLamp getRefurbLamp03() {
        if (lamp03 == null) {
            lamp03 = new RefurbLamp();
        }
        return lamp03;
    }

    private RefurbLamp getRefurbLamp04() {
        if (lamp04 == null) {
            lamp04 = new RefurbLamp();
        }
        return lamp04;
    }

    
    /**
     * Does nothing; this panel reloads only through doRefresh, which is called from lazyInitUI,
     * the Refresh button and after a serial write.
     */
    @Override
    public void refreshUI() {
    }
    
    /**
     * Reads all twelve values in one pass, all runtimes first, then all strikes, then all serials,
     * and then fills the fields. Each load catches its own connection error, so one failed read
     * leaves that lamp's previous cached value and the others still load.
     */
    private void doRefresh() {
        
        getLogger().debug("Refreshing data");
        
        // The wait cursor covers the blocking reads done on the calling thread and is reset at the
        // end.
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        loadRuntime(1, getRefurbLamp01());
        loadRuntime(2, getRefurbLamp02());
        loadRuntime(3, getRefurbLamp03());
        loadRuntime(4, getRefurbLamp04());

        loadStrikes(1, getRefurbLamp01());
        loadStrikes(2, getRefurbLamp02());
        loadStrikes(3, getRefurbLamp03());
        loadStrikes(4, getRefurbLamp04());
        
        loadSerialNbr(1, getRefurbLamp01());
        loadSerialNbr(2, getRefurbLamp02());
        loadSerialNbr(3, getRefurbLamp03());
        loadSerialNbr(4, getRefurbLamp04());

        currentRuntimeLamp01.setText("" + getRefurbLamp01().getCurrentRuntime());
        currentRuntimeLamp02.setText("" + getRefurbLamp02().getCurrentRuntime());
        currentRuntimeLamp03.setText("" + getRefurbLamp03().getCurrentRuntime());
        currentRuntimeLamp04.setText("" + getRefurbLamp04().getCurrentRuntime());

        currentStrikesLamp01.setText("" + getRefurbLamp01().getCurrentStrikes());
        currentStrikesLamp02.setText("" + getRefurbLamp02().getCurrentStrikes());
        currentStrikesLamp03.setText("" + getRefurbLamp03().getCurrentStrikes());
        currentStrikesLamp04.setText("" + getRefurbLamp04().getCurrentStrikes());

        currentSerialNbrLamp01.setText(getRefurbLamp01().getSerialNbr());
        currentSerialNbrLamp02.setText(getRefurbLamp02().getSerialNbr());
        currentSerialNbrLamp03.setText(getRefurbLamp03().getSerialNbr());
        currentSerialNbrLamp04.setText(getRefurbLamp04().getSerialNbr());
        
        // Seeds the editable field with the current serial, so pressing Set without editing
        // triggers the "same" message in doSetSerial.
        alteredSerialNbrLamp01.setText(getRefurbLamp01().getSerialNbr());
        alteredSerialNbrLamp02.setText(getRefurbLamp02().getSerialNbr());
        alteredSerialNbrLamp03.setText(getRefurbLamp03().getSerialNbr());
        alteredSerialNbrLamp04.setText(getRefurbLamp04().getSerialNbr());
        
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
    
    /**
     * Only 1 to 4 are accepted; the check sits outside the try, so an invalid number raises
     * IllegalArgumentException to the caller instead of being logged.
     */
    private void loadRuntime(int lampNbr, RefurbLamp lamp) {

        if (lampNbr < 1 || lampNbr > 4) {
            throw new IllegalArgumentException("LampNbr '" + lampNbr + "' is not supported.");
        }

        try {
            // The lamp is selected by its zero-based index; the projector returns seconds
            Abstract_Barco_LCDDLP_Connector connector = getProjector().getLCDDLPConnector();
            int[] dataBytes = new int[1];
            dataBytes[0] = (lampNbr-1);
            int runtimeInSeconds = connector.readUnsignedInt(getProjector().getAddress(), "lamp.runtime", dataBytes);

            // Integer division truncates to whole hours: 7199 seconds gives 1 and 7200 seconds
            // gives 2.
            lamp.setCurrentRuntime(runtimeInSeconds / 3600);

        } catch (ConnectionException e) {
            // On failure the lamp keeps its previous runtime, which is 0 before any successful
            // read.
            getLogger().error("Could not get runtime.", e);
        }

    }
    
    /**
     * Same flow as loadRuntime, but the count is stored as read, without any unit conversion.
     */
    private void loadStrikes(int lampNbr, RefurbLamp lamp) {
        if (lampNbr < 1 || lampNbr > 4) {
            throw new IllegalArgumentException("LampNbr '" + lampNbr + "' is not supported.");
        }

        try {
            
            Abstract_Barco_LCDDLP_Connector connector = getProjector().getLCDDLPConnector();
            
            int[] dataBytes = new int[1];
            dataBytes[0] = (lampNbr-1);
            int nbrOfStrikes = connector.readUnsignedInt(getProjector().getAddress(), "lamp.strikes", dataBytes);

            // The count read from the projector is stored unchanged.
            lamp.setCurrentStrikes(nbrOfStrikes);

        } catch (ConnectionException e) {
            getLogger().error("Could not get strikes.", e);
        }

    }
    
    /**
     * Unlike the runtime and strike reads, this one passes a command array to the connector
     * instead of a named property; the lamp is again selected by its zero-based index.
     */
    private void loadSerialNbr(int lampNbr, RefurbLamp lamp) {
        
        if (lampNbr < 1 || lampNbr > 4) {
            throw new IllegalArgumentException("LampNbr '" + lampNbr + "' is not supported.");
        }
        
        try {

            // Reads the serial number of the given lamp as a C string
            int CMD_READ_LAMP_SERIAL[] = { 0x76, (byte) 0x86 };
            Abstract_Barco_LCDDLP_Connector connector = getProjector().getLCDDLPConnector();

            int[] dataBytes = new int[1];
            dataBytes[0] = (lampNbr-1);

            String serialNbr = connector.readCString(getProjector().getAddress(), CMD_READ_LAMP_SERIAL, dataBytes);

            // Before the first successful read the serial stays null, and a failed read keeps the
            // last serial read.
            lamp.setSerialNbr(serialNbr);

        } catch (ConnectionException e) {
            getLogger().error("Could not get serial nbr.", e);
        }

    }

    
    /**
     * Takes the serial to compare against from the displayed current field and the target from the
     * editable field. A lampNbr outside 1 to 4 leaves both strings empty, so the "same" branch
     * fires and nothing is written.
     */
    private void doSetSerial(int lampNbr) {
        
        getLogger().debug("Applying refurb data for lamp " + lampNbr);
        
        String oldSerialNbr = "";
        String serialNbrToSet = "";
        
        if (lampNbr == 1) {
            oldSerialNbr = currentSerialNbrLamp01.getText();
            serialNbrToSet = alteredSerialNbrLamp01.getText();
        } else if (lampNbr == 2) {
            oldSerialNbr = currentSerialNbrLamp02.getText();
            serialNbrToSet = alteredSerialNbrLamp02.getText();
        } else if (lampNbr == 3) {
            oldSerialNbr = currentSerialNbrLamp03.getText();
            serialNbrToSet = alteredSerialNbrLamp03.getText();
        } else if (lampNbr == 4) {
            oldSerialNbr = currentSerialNbrLamp04.getText();
            serialNbrToSet = alteredSerialNbrLamp04.getText();
        }
        
        // Equality is tested first, so if both fields are empty the user sees the "same" message,
        // not the "empty" one; for example "" and "" take this branch.
        if (oldSerialNbr.equals(serialNbrToSet)) {
            getLogger().debug("The old and new serial nbr are the same.");
            JOptionPane.showMessageDialog(Framework.getParentFrame(),"The old and new serial nbr are the same.");
        } else if (serialNbrToSet.length() < 1) {
            getLogger().debug("The new serial nbr is empty.");
            JOptionPane.showMessageDialog(Framework.getParentFrame(),"The new serial nbr is empty.");
        } else {
               String msg = "This operation will have implications on the warranty.\nAre you sure that you want to set the serial nbr for lamp " + lampNbr + "?";
               // Two OK/Cancel dialogs must both return OK before anything is written; any other
               // result leaves the lamp unchanged.
               int choice = JOptionPane.showConfirmDialog(Framework.getParentFrame(),msg,"Caution",JOptionPane.OK_CANCEL_OPTION,JOptionPane.WARNING_MESSAGE);
               if (choice == JOptionPane.OK_OPTION) {
                   String msg2 = "Are you really sure? Warranty will be void to a certain extend.";
                   int choice2 = JOptionPane.showConfirmDialog(Framework.getParentFrame(),msg2,"Caution",JOptionPane.OK_CANCEL_OPTION);
                    if (choice2 == JOptionPane.OK_OPTION) {
                        
                        getLogger().debug("Proceeding with the lamp serial operation");
                        // The refresh below always follows writeDataToLamp. The success message is
                        // shown only when the serial write went through. Only the reloaded fields
                        // show what the projector actually holds.
                        boolean serialWritten = writeDataToLamp(lampNbr, serialNbrToSet);
                        
                        // The refresh runs whether or not the write succeeded.
                        doRefresh();
                        
                        if (serialWritten) {
                            String msg3 = "The serial for lamp " + lampNbr + " has been set.";
                            JOptionPane.showMessageDialog(Framework.getParentFrame(), msg3, "OK", JOptionPane.INFORMATION_MESSAGE);
                        } else {
                            String msg3 = "The serial for lamp " + lampNbr + " could not be set.";
                            JOptionPane.showMessageDialog(Framework.getParentFrame(), msg3, "Error", JOptionPane.ERROR_MESSAGE);
                        }
                    }
               } else {
                   getLogger().debug("Cancel");
               }
        }
    }
    
    /**
     * The runtime and strike resets report no result, so their failures only show up in the log
     * and in the refreshed values.
     */
    private boolean writeDataToLamp(int lampNbr, String serialNbrToSet) {
        // The runtime and strikes are cleared before the new serial is written. Each step catches
        // its own exceptions, so a failure in one step is logged and the later steps still run.
        // Whether the serial write went through is returned.
        resetLampRuntime(lampNbr);
        resetLampStrikes(lampNbr);
        return writeSerialNbr(lampNbr, serialNbrToSet);
    }

    /**
     * Catches every Exception, not only connection errors, so nothing thrown here stops
     * writeDataToLamp.
     */
    private void resetLampRuntime(int lampNbr) {
        try {
            // Sets the runtime of the selected lamp to zero
            int CMD_RESET_LAMP_RUNTIME[] = new int[]{ 0x76, 0x10, (byte) lampNbr - 1, 0, 0, 0, 0 };
            Abstract_Barco_LCDDLP_Connector connector = getProjector().getLCDDLPConnector();
            connector.writeData(getProjector().getAddress(), CMD_RESET_LAMP_RUNTIME);

        } catch (Exception e) {
            getLogger().error("Error while refurbing.", e);
        }

    }

    /**
     * Same pattern as resetLampRuntime, with the same broad catch, so a failure here does not
     * prevent the serial write.
     */
    private void resetLampStrikes(int lampNbr) {
        try {
            // Sets the number of strikes of the selected lamp to zero
            int CMD_RESET_LAMP_STRIKES[] = new int[]{0x76, 0x0E, (byte) lampNbr - 1, 0, 0, 0, 0};
            Abstract_Barco_LCDDLP_Connector connector = getProjector().getLCDDLPConnector();
            connector.writeData(getProjector().getAddress(), CMD_RESET_LAMP_STRIKES);

        } catch (Exception e) {
            getLogger().error("Error while refurbing.", e);
        }
    
    }

    /**
     * Returns true only when writeData returns without throwing; any exception is logged and
     * reported as false, which doSetSerial turns into the error dialog.
     */
    private boolean writeSerialNbr(int lampNbr, String serialNbr) {
        
        try {
            
            // Writes the serial number of the selected lamp as a zero-terminated string
            int CMD_WRITE_LAMP_SERIAL[] = new int[]{ 0x76, 0x06, (byte) lampNbr - 1 };

            // The array is one element longer than the string, and Java initialises int arrays to
            // zero, so the last element starts as 0; for "AB12" the array has 5 elements.
            int data[] = new int[serialNbr.length() + 1];
            ReadWriterUtils.copy(data, 0, serialNbr);

            Abstract_Barco_LCDDLP_Connector connector = getProjector().getLCDDLPConnector();
            connector.writeData(getProjector().getAddress(), CMD_WRITE_LAMP_SERIAL, data);
            return true;

        } catch (Exception e) {
            getLogger().error("Error while setting lamp serial nbr.", e);
            return false;
        }
        
    }
    
    /**
     * Always reports this service as implemented.
     */
    @Override
    public boolean isServiceImplemented() {
        return true;
    }
    
    /*
    * RefurbLamp: status of a lamp and numbers to display & edit
    */

    class RefurbLamp {
        
        /**
         * Runtime in whole hours as computed by loadRuntime, the strike count as read, and the
         * serial as read; the numbers start at 0 and the serial at null.
         */
        private int currentRuntime;
        private int currentStrikes;
        private String serialNbr;

        public int getCurrentRuntime() {
            return currentRuntime;
        }

        public void setCurrentRuntime(int currentRuntime) {
            this.currentRuntime = currentRuntime;
        }

        public int getCurrentStrikes() {
            return currentStrikes;
        }

        public void setCurrentStrikes(int currentStrikes) {
            this.currentStrikes = currentStrikes;
        }

        public String getSerialNbr() {
            return serialNbr;
        }

        public void setSerialNbr(String serialNbr) {
            this.serialNbr = serialNbr;
        }

    }

}
