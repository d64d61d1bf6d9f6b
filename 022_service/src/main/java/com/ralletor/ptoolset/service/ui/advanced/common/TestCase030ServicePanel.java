/*
 * Builds a Swing panel for sending raw command bytes to a projector and showing its replies. The
 * user types or quick-picks a command, picks how the reply is decoded with a group of radio
 * buttons, and presses Send or Enter. prepareAndSendCommand first records the text and reply
 * setting in a history list, then doSendCommand addresses the bytes to the projector, sends them
 * through the connector and logs the decoded answer. Clicking a history entry or a quick pick
 * copies its command text and reply setting back into the inputs. Widgets are created lazily or
 * while panels are built, so the panels must exist before checkConnection runs.
 */
package com.ralletor.ptoolset.service.ui.advanced.common;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.baseapp.util.LogPane;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.ptoolset.service.ui.AbstractServicePanel;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Command;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Constants;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

public class TestCase030ServicePanel extends AbstractServicePanel {

    // -----------------------------------------------------------------------------------------------------------------
    // ATTRIBUTES
    // -----------------------------------------------------------------------------------------------------------------
    // Each entry: label shown in the combo box, command bytes, expected return type
    private Object[][] quickPickList = new Object[][]{
            new Object[]{"Select pre-defined command ...", null, Barco_LCDDLP_Constants.ReturnType.None},
            new Object[]{"Read type", Barco_LCDDLP_Constants.CMD_READ_PROJECTOR_TYPE_1,
                    Barco_LCDDLP_Constants.ReturnType.CString},
            new Object[]{"Read status", Barco_LCDDLP_Constants.CMD_READ_PROJECTOR_STATUS,
                    Barco_LCDDLP_Constants.ReturnType.Number},
            new Object[]{"Read runtime", Barco_LCDDLP_Constants.CMD_READ_PROJECTOR_RUNTIME,
                    Barco_LCDDLP_Constants.ReturnType.Number},
            new Object[]{"Read serialnr", Barco_LCDDLP_Constants.CMD_READ_PROJECTOR_SERIAL_NUMBER,
                    Barco_LCDDLP_Constants.ReturnType.PascalString},};
    private CommandValidatingTextField commandInput;
    private JComboBox quickPickInput;
    private JRadioButton checkReturnsNothing;
    private JRadioButton checkReturnsBytes;
    private JRadioButton checkReturnsNumber;
    private JRadioButton checkReturnsCString;
    private JRadioButton checkReturnsPascalString;
    private JButton sendCommand;
    private JButton clearCommand;
    private JButton clearIncommingLog;
    private LogPane incomingDataPanel;
    /**
     * Set by checkConnection; it stays null when the connector lookup throws, and in that case
     * every send control is disabled.
     */
    private Abstract_Barco_LCDDLP_Connector connector;
    private JList historyList;
    /**
     * Created on the first call to getHistoryModel; it keeps command text and reply setting in two
     * index-aligned lists.
     */
    private HistoryModel historyModel;

    @Override
    public void lazyInitUI() {
        setLayout(new BorderLayout());

        // refreshUI only writes the projector's retrieved type to the debug log, so it does not
        // depend on the panels built below.
        refreshUI();

        add(createSendPanel(), BorderLayout.NORTH);
        add(createReceivePanel(), BorderLayout.CENTER);

        // Must run after both panels are built, because it writes to incomingDataPanel and enables
        // the radio buttons and buttons those builders create; before that they are still null.
        checkConnection();
    }

    private void checkConnection() {
        try {
            // A null connector makes the isConnected call throw, which lands in the catch below
            // like any other lookup failure.
            this.connector = getProjector().getLCDDLPConnector();
            if (!connector.isConnected()) {
                incomingDataPanel.appendWarningMessage("There's no connection with this projector!");
            }
        } catch (Exception e) {
            incomingDataPanel.appendFatalErrorMessage("Failed to get connector for projector. "
                    + "Communication is not possible!\nError: " + e.getMessage());
        }

        // Controls are enabled only with a live connection; after a failed lookup connector is
        // null and all of the controls below are disabled.
        boolean enabled = this.connector != null && this.connector.isConnected();
        getCommandInput().setEnabled(enabled);
        this.checkReturnsNothing.setEnabled(enabled);
        this.checkReturnsBytes.setEnabled(enabled);
        this.checkReturnsNumber.setEnabled(enabled);
        this.checkReturnsCString.setEnabled(enabled);
        this.checkReturnsPascalString.setEnabled(enabled);
        this.sendCommand.setEnabled(enabled);
        this.clearCommand.setEnabled(enabled);
        this.incomingDataPanel.setEnabled(enabled);
        this.clearIncommingLog.setEnabled(enabled);
    }

    @Override
    public void refreshUI() {
        getLogger().debug("--- " + getProjector().getRetrievedType());
    }

    private JPanel createSendPanel() {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new GridBagLayout());
        panel.setBorder(new TitledBorder("Outgoing message"));

        // row is pre-incremented, so the first grid row used is 1; the text field spans columns 0
        // and 1, and the quick-pick combo sits in column 2 of that row.
        int row = 0;
        CommandValidatingTextField commandInput = getCommandInput();
        panel.add(commandInput, new GridBagConstraints(0, ++row, 2, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
        panel.add(getQuickPickInput(), new GridBagConstraints(2, row, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        JPanel responseSettingPanel = createResponseSettingPanel();
        // Second row: reply settings in column 0 and history in columns 1 and 2, which takes the
        // spare width through weightx 1.
        panel.add(responseSettingPanel, new GridBagConstraints(0, ++row, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        JPanel historyPanel = createHistoryPanel();
        panel.add(historyPanel, new GridBagConstraints(1, row, 2, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        JPanel buttonPanel = createSendButtonPanel();
        // Third row: the Send and Clear buttons centred across the full width.
        panel.add(buttonPanel, new GridBagConstraints(0, ++row, 4, 1, 0, 0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        return panel;
    }

    private CommandValidatingTextField getCommandInput() {
        // Built once on the first call; later calls return the same field, so the key listener is
        // attached only once.
        if (commandInput == null) {
            commandInput = new CommandValidatingTextField();

            commandInput.setFont(new Font("Courier", Font.PLAIN, 14));
            commandInput.setColumns(60);

            String help = "<html>"
                    + "* Enter hexadecimal values with leading '0x' or '\\x'. <br>"
                    + "* Enter decimal values as is. <br>"
                    + "* Decimal and hexadecimal values can be mixed. <br>"
                    + "* Values must be separated by spaces. "
                    + "</html>";
            commandInput.setToolTipText(help);

            commandInput.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    // Enter goes through the same path as the Send button, including adding the
                    // text to history first.
                    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                        getLogger().debug("ENTER is intercepted");
                        prepareAndSendCommand();
                    }
                }
            });
        }
        return commandInput;
    }

    private JComboBox getQuickPickInput() {
        if (quickPickInput == null) {
            quickPickInput = new JComboBox<>();
            // Items are added in array order, so a combo index equals the row index in
            // quickPickList, which doQuickPickCommandSelected relies on.
            for (int i = 0; i < quickPickList.length; i++) {
                quickPickInput.addItem(quickPickList[i][0]);
            }
            // The listener also fires when the selection is changed from code, not only by the
            // user.
            quickPickInput.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doQuickPickCommandSelected();
                }
            });
        }
        return quickPickInput;
    }

    private JPanel createSendButtonPanel() {
        JPanel panel = new JPanel();
        panel.setOpaque(false);

        sendCommand = new JButton("Send");
        clearCommand = new JButton("Clear");

        sendCommand.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                prepareAndSendCommand();
            }
        });
        clearCommand.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doClearSendCommand();
            }
        });

        panel.add(sendCommand);
        panel.add(clearCommand);

        return panel;
    }

    private void prepareAndSendCommand() {
        // History is updated before sending, so a command that fails to send or times out is still
        // listed. Any exception, including the validation errors thrown by doSendCommand, ends in
        // an error dialog instead of escaping to the event thread.
        try {
            // first add to (send) command to history...
            doAddCommandToHistory();
            // ...then sending it to destination (projector)
            doSendCommand();
        } catch (Exception ex) {
            MessageDialog.showErrorDialog("Send command failed", ex);
        }
    }

    private HistoryModel getHistoryModel() {
        if (historyModel == null) {
            historyModel = new HistoryModel();
        }
        return historyModel;
    }

    private JList getHistoryList() {
        if (historyList == null) {
            historyList = new JList<>();
            historyList.setModel(getHistoryModel());
            // getSelectedIndex returns the lowest selected index, so only that entry is used by
            // doUseHistoryCommand.
            historyList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
            historyList.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    // A left click only copies the entry into the inputs; the user must still send
                    // it.
                    if (SwingUtilities.isLeftMouseButton(e)) {
                        doUseHistoryCommand();
                    } else {
                        super.mouseClicked(e);
                    }
                }
            });
        }
        return historyList;
    }

    private void doUseHistoryCommand() {
        // getSelectedIndex is -1 when nothing is selected; getHistoryCommandAt then returns null
        // and nothing changes.
        int selected = historyList.getSelectedIndex();
        String command = getHistoryModel().getHistoryCommandAt(selected);
        if (command != null) {

            // First, set command data to input textfield
            getCommandInput().setText(command);

            // Then, set the response button according stored data...
            Barco_LCDDLP_Constants.ReturnType responseSetting = getHistoryModel().getHistoryResponseSettingAt(selected);
            // Reached only with an in-range index, since command is non-null, so a stored setting
            // is found. Selecting one radio button deselects the others through their ButtonGroup.
            if (responseSetting.equals(Barco_LCDDLP_Constants.ReturnType.None)) {
                checkReturnsNothing.setSelected(true);
            } else if (responseSetting.equals(Barco_LCDDLP_Constants.ReturnType.Bytes)) {
                checkReturnsBytes.setSelected(true);
            } else if (responseSetting.equals(Barco_LCDDLP_Constants.ReturnType.Number)) {
                checkReturnsNumber.setSelected(true);
            } else if (responseSetting.equals(Barco_LCDDLP_Constants.ReturnType.CString)) {
                checkReturnsCString.setSelected(true);
            } else if (responseSetting.equals(Barco_LCDDLP_Constants.ReturnType.PascalString)) {
                checkReturnsPascalString.setSelected(true);
            }
        }
    }

    private void doClearHistory() {
        // Drops every entry from both lists; the repaint shows the emptied list.
        getHistoryModel().clearHistoryItems();
        getHistoryList().repaint();
    }

    private void doAddCommandToHistory() {
        String historyItem = getCommandInput().getText();
        // !! Only add command to the history log if the command is NOT EMPTY !!
        if (historyItem != null && historyItem.trim().length() > 0) {

            // we must include the response setting as well...
            Barco_LCDDLP_Constants.ReturnType responseType = Barco_LCDDLP_Constants.ReturnType.None;
            // The ButtonGroup keeps one button selected, pre-set to No return data, so one branch
            // matches and the None initial value only covers the case where none is selected.
            if (checkReturnsNothing.isSelected()) {
                responseType = Barco_LCDDLP_Constants.ReturnType.None;
            } else if (checkReturnsBytes.isSelected()) {
                responseType = Barco_LCDDLP_Constants.ReturnType.Bytes;
            } else if (checkReturnsNumber.isSelected()) {
                responseType = Barco_LCDDLP_Constants.ReturnType.Number;
            } else if (checkReturnsCString.isSelected()) {
                responseType = Barco_LCDDLP_Constants.ReturnType.CString;
            } else if (checkReturnsPascalString.isSelected()) {
                responseType = Barco_LCDDLP_Constants.ReturnType.PascalString;
            }

            // The duplicate check is on: text with the same reply setting as an earlier entry is
            // not added again. Example: history holds "0x1" with None; sending "0x1" with None
            // adds nothing, while "0x1" with Bytes appends a second row.
            getHistoryModel().addCommand(historyItem, responseType, true);
            getHistoryList().setModel(getHistoryModel());
            getHistoryList().repaint();
        }
    }

    private JPanel createHistoryPanel() {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new GridBagLayout());
        panel.setBorder(new TitledBorder("History"));

        int row = 0;
        getHistoryList().setToolTipText("<html>"
                + "This panel holds the history of fired commands."
                + "<br>"
                + "Use left mouse-click in the list to reuse chosen command."
                + "</html>");
        JButton clearHistory = new JButton("Clear History");
        clearHistory.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doClearHistory();
            }
        });

        JScrollPane scroller = new JScrollPane(getHistoryList());
        // The scroll pane takes the spare space through weights of 0.5, while the Clear History
        // button keeps its natural size below it.
        panel.add(scroller, new GridBagConstraints(0, ++row, 1, 1, 0.5, 0.5,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        panel.add(clearHistory, new GridBagConstraints(0, ++row, 1, 1, 0, 0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
        return panel;
    }

    // !!! WARNING, VERY SPECIFIC (HARDCODED) VALUES FOLLOWING... !!!
    private JPanel createResponseSettingPanel() {
        // Eight equal-height rows for five buttons leave the bottom three cells empty.
        JPanel panel = new JPanel(new GridLayout(8, 1));
        panel.setOpaque(false);

        checkReturnsNothing = new JRadioButton("No return data");
        checkReturnsBytes = new JRadioButton("Data as bytes");
        checkReturnsNumber = new JRadioButton("Data as a numeric value (autodetect size)");
        checkReturnsCString = new JRadioButton("Data as C-string");
        checkReturnsPascalString = new JRadioButton("Data as Pascal string");

        checkReturnsNothing.setOpaque(false);
        checkReturnsBytes.setOpaque(false);
        checkReturnsNumber.setOpaque(false);
        checkReturnsCString.setOpaque(false);
        checkReturnsPascalString.setOpaque(false);

        panel.setBorder(new TitledBorder("Response settings"));
        panel.add(checkReturnsNothing);
        panel.add(checkReturnsBytes);
        panel.add(checkReturnsNumber);
        panel.add(checkReturnsCString);
        panel.add(checkReturnsPascalString);

        // pre-select first button...
        checkReturnsNothing.setSelected(true);

        // and add all of them to a button group...
        ButtonGroup grp = new ButtonGroup();
        // Grouping makes the five buttons mutually exclusive, which the if-else chains in this
        // class depend on; with No return data pre-selected, one button stays chosen.
        grp.add(checkReturnsNothing);
        grp.add(checkReturnsBytes);
        grp.add(checkReturnsNumber);
        grp.add(checkReturnsCString);
        grp.add(checkReturnsPascalString);

        return panel;
    }

    private JPanel createReceivePanel() {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new GridBagLayout());
        panel.setBorder(new TitledBorder("Incoming messages"));

        // Created here rather than lazily, so checkConnection and doSendCommand must not run
        // before createReceivePanel.
        incomingDataPanel = new LogPane();
        incomingDataPanel.setPreferredSize(new Dimension(200, 150));
        clearIncommingLog = new JButton("Clear Incoming Log");
        clearIncommingLog.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doClearLog();
            }
        });

        int row = 0;
        panel.add(incomingDataPanel, new GridBagConstraints(0, ++row, 1, 1, 0.5, 0.5,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        panel.add(clearIncommingLog, new GridBagConstraints(0, ++row, 1, 1, 0, 0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
        return panel;
    }

    private void doSendCommand() throws Exception {
        // First obtain the command data from the UI
        int[] bytes = getCommandInput().getValues();
        // The code treats a null array as invalid numbers in the input and an empty array as no
        // bytes. Both cases throw, and prepareAndSendCommand shows the message in a dialog.
        if (bytes == null) {
            throw new Exception("There are invalid numeric values in the command.");
        }

        if (bytes.length == 0) {
            throw new Exception("You must supply at least one valid command byte.");
        }

        CommunicationDataObject commDao = getProjector().getCommunicationDAO();
        // The command is addressed with the address held in the projector's communication data.
        Barco_LCDDLP_Command cmd = new Barco_LCDDLP_Command(commDao.getAddress(), bytes);

        //Send command:
        try {
            // Check to see if we should expect a answer by checking the response settings
            boolean expectsAnswer = (!checkReturnsNothing.isSelected());

            incomingDataPanel.appendNormalMessage("Sending command: " + cmd.toString());
            // expectsAnswer tells the connector whether to wait for reply data; a null result is
            // logged as a timeout.
            Barco_LCDDLP_Command response = connector.sendAndReadCmd(cmd, expectsAnswer);
            if (response == null) {
                incomingDataPanel.appendErrorMessage("No response received (timeout).");
            } else {
                incomingDataPanel.appendNormalMessage("Response: " + response.toString());

                // With No return data selected, only ACK or NACK is expected; any other reply is
                // shown as hex and not decoded.
                if (checkReturnsNothing.isSelected()) {
                    if (response.isOfCommand(Barco_LCDDLP_Constants.CMD_ACK)) {
                        incomingDataPanel.appendNormalMessage(" -> Received ACK");
                    } else if (response.isOfCommand(Barco_LCDDLP_Constants.CMD_NACK)) {
                        incomingDataPanel.appendNormalMessage(" -> Received NACK");
                    } else {
                        // do nothing with the data received...
                        incomingDataPanel.appendWarningMessage(" -> Received unexpected data: "
                                + "[" + convertDataToHexString(response.getCommand()) + "]");
                    }
                } else {
                    // When a reply is expected, NACK is an error. Otherwise splitCommand gets the
                    // number of bytes sent before getData is read, and a null data part is
                    // reported as empty.
                    if (response.isOfCommand(Barco_LCDDLP_Constants.CMD_NACK)) {
                        incomingDataPanel.appendErrorMessage(" -> Received NACK");
                    } else {
                        response.splitCommand(bytes.length);
                        int[] data = response.getData();
                        if (data == null) {
                            incomingDataPanel.appendWarningMessage(" -> Response: (empty)");
                        } else {
                            String respStr = null;
                            // Decoding follows the selected button. Number shows the hex bytes
                            // followed by the integer that getDataAsInt builds from all data
                            // bytes.
                            if (checkReturnsBytes.isSelected()) {
                                respStr = convertDataToHexString(data).toString();
                            } else if (checkReturnsCString.isSelected()) {
                                respStr = Barco_LCDDLP_Command.convertCString(data);
                            } else if (checkReturnsPascalString.isSelected()) {
                                respStr = Barco_LCDDLP_Command.convertPString(data);
                            } else if (checkReturnsNumber.isSelected()) {
                                int numVal = response.getDataAsInt(data.length, true);
                                respStr = convertDataToHexString(data).toString();
                                respStr += " = " + numVal;
                            }
                            incomingDataPanel.appendNormalMessage(" -> Response: [" + respStr + "]",
                                    true);
                        }
                    }
                }
            }
        } catch (ConnectionException e) {
            // Connection failures are logged here and rethrown wrapped, so the caller also shows
            // an error dialog; other exceptions pass up unchanged.
            incomingDataPanel.appendErrorMessage("Failed to send/receive command: " + e.getMessage());
            throw new Exception("Failed to send/read command.", e);
        }
    }

    /**
     * Joins each value as lowercase hex with a 0x prefix, no padding, separated by single spaces.
     * Example: {1, 255} gives "0x1 0xff", and an empty array gives an empty buffer. This is also a
     * valid format for the command field, so a quick pick's text can be sent as is.
     */
    private StringBuffer convertDataToHexString(final int[] data) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            if (sb.length() > 0) {
                sb.append(" ");
            }

            sb.append(String.format("0x%x", data[i]));
        }

        return sb;
    }

    // The quick pick command has a HARDCODED INDEX in the array (represented by [i])
    // as well as a hardcoded return type for every quick pick in the array.
    // This is definitely not the most generalized approach!
    private void doQuickPickCommandSelected() {
        // The index addresses quickPickList rows directly because the combo was filled in array
        // order; column 1 must be an int[] or null and column 2 a ReturnType, or the casts fail.
        int i = getQuickPickInput().getSelectedIndex();
        int[] arr = (int[]) quickPickList[i][1];
        // Only the placeholder row has null bytes, so choosing it leaves the input and the reply
        // setting untouched.
        if (arr != null) {
            // First, set command data to input textfield
            getCommandInput().setText(convertDataToHexString(arr).toString());

            // And, according to the hardcoded return type, set the response button (!)
            Barco_LCDDLP_Constants.ReturnType retType = (Barco_LCDDLP_Constants.ReturnType) quickPickList[i][2];
            if (Barco_LCDDLP_Constants.ReturnType.None.equals(retType)) {
                checkReturnsNothing.setSelected(true);
            } else if (Barco_LCDDLP_Constants.ReturnType.Bytes.equals(retType)) {
                checkReturnsBytes.setSelected(true);
            } else if (Barco_LCDDLP_Constants.ReturnType.Number.equals(retType)) {
                checkReturnsNumber.setSelected(true);
            } else if (Barco_LCDDLP_Constants.ReturnType.CString.equals(retType)) {
                checkReturnsCString.setSelected(true);
            } else if (Barco_LCDDLP_Constants.ReturnType.PascalString.equals(retType)) {
                checkReturnsPascalString.setSelected(true);
            }
        }
    }

    private void doClearSendCommand() {
        getCommandInput().setText("");
        // Resetting the combo fires its listener, but the placeholder row carries no bytes, so the
        // field stays empty.
        getQuickPickInput().setSelectedIndex(0);
        checkReturnsBytes.setSelected(true);
    }

    private void doClearLog() {
        incomingDataPanel.clearMessages();
    }

    @Override
    public boolean isServiceImplemented() {
        return true;
    }

    /**
     * This class is used to hold a internal (local) list of commands sent via
     * the UI to the projector.
     */
    static class HistoryModel extends AbstractListModel {

        // -----------------------------------------------------------------------------------------------------------------
        // ATTRIBUTES
        // -----------------------------------------------------------------------------------------------------------------
        private List<String> commands = new ArrayList<>();
        /**
         * Parallel to commands: entry i is the reply setting stored with command i. Both lists
         * grow and are replaced together.
         */
        private List<Barco_LCDDLP_Constants.ReturnType> responseTypes = new ArrayList<>();

        // -----------------------------------------------------------------------------------------------------------------
        // METHODS
        // -----------------------------------------------------------------------------------------------------------------
        public HistoryModel() {
            super();
        }

        @Override
        public int getSize() {
            return this.commands.size();
        }

        @Override
        public Object getElementAt(int index) {
            Object object = null;
            // Out-of-range indexes, such as -1 for no selection, return null instead of throwing.
            if (index > -1 && index < this.commands.size()) {
                object = this.commands.get(index);
            }
            return object;
        }

        public String getHistoryCommandAt(int index) {
            String data = null;
            if (index > -1 && index < this.commands.size()) {
                data = this.commands.get(index);
            }
            return data;
        }

        public Barco_LCDDLP_Constants.ReturnType getHistoryResponseSettingAt(int index) {
            Barco_LCDDLP_Constants.ReturnType type = null;
            // Only the upper bound is checked, so callers must pass a non-negative index;
            // doUseHistoryCommand passes one already validated by getHistoryCommandAt.
            if (index < this.responseTypes.size()) {
                type = this.responseTypes.get(index);
            }
            return type;
        }

        public void addCommand(String command, Barco_LCDDLP_Constants.ReturnType responseType) {
            this.commands.add(command);
            this.responseTypes.add(responseType);
            // Tells listeners such as the JList that a row was appended at the end.
            fireIntervalAdded(this, commands.size() - 1, commands.size());
        }

        public void addCommand(String command, Barco_LCDDLP_Constants.ReturnType responseType,
                boolean checkForDuplicates) {
            boolean foundDuplicate = false;

            if (checkForDuplicates) {
                // Only the first entry with the same text is compared; it counts as a duplicate
                // only if its reply setting is equal as well.
                if (this.commands.contains(command)) {
                    int index = this.commands.indexOf(command);
                    if (this.responseTypes.get(index).equals(responseType)) {
                        foundDuplicate = true;
                    }
                }
                if (foundDuplicate == false) {
                    addCommand(command, responseType);
                }
            } else {
                addCommand(command, responseType);
            }
        }

        public void clearHistoryItems() {
            // Both lists are replaced with new empty ones, then listeners are told that rows were
            // removed.
            this.commands = new ArrayList<>();
            this.responseTypes = new ArrayList<>();
            fireIntervalRemoved(this, 0, this.commands.size());
        }
    }
}
