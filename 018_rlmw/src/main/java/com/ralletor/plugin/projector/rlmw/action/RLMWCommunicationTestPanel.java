package com.ralletor.plugin.projector.rlmw.action;

import com.ralletor.plugin.projector.rlmw.comm.RLMWCommand;
import com.ralletor.plugin.projector.rlmw.comm.RLMWSocketConnector;
import com.ralletor.util.ui.decorator.BarcoBackgroundPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Sends one RLMW command to a projector over the network and shows the answer: the command is
 * typed as the protocol has it after "op ", for example "model ?" or "bright = 50".
 */
public class RLMWCommunicationTestPanel extends BarcoBackgroundPanel {

    private static final long serialVersionUID = 1L;

    private final RLMWCommunicationTestDialog parent;
    private final JTextField addressInput = new JTextField(15);
    private final JComboBox<String> timeoutInput = new JComboBox<String>(new String[] { "1000", "2000", "3000", "5000", "8000" });
    private final JTextField commandInput = new JTextField(15);
    private final JTextField commandOutput = new JTextField(25);

    public RLMWCommunicationTestPanel(RLMWCommunicationTestDialog parent) {
        this.parent = parent;
        initUI();
    }

    private void initUI() {
        setLayout(new GridBagLayout());
        JLabel title = new JLabel("RLMW Communication test");
        title.setFont(new Font("arial", Font.BOLD, 18));
        title.setForeground(Color.WHITE);
        add(title, new GridBagConstraints(0, 0, 3, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(25, 20, 20, 25), 0, 0));
        addressInput.setToolTipText("Address of the projector, with ':port' when it is not the default port");
        timeoutInput.setSelectedItem("2000");
        timeoutInput.setToolTipText("The timeout to wait for answer on each command");
        commandInput.setToolTipText("The command to send");
        // Enter in the command field and the Send button run the same single command.
        commandInput.addActionListener(e -> doSingleCommand());
        commandOutput.setToolTipText("Shows the received data");
        commandOutput.setEditable(false);
        addRow(1, "Device to test: ", addressInput, null);
        addRow(2, "Connect Timeout", timeoutInput, new JLabel("milliseconds"));
        JButton send = new JButton("Send");
        send.addActionListener(e -> doSingleCommand());
        addRow(3, "Command", commandInput, send);
        addRow(4, "Answer", commandOutput, null);
        JButton close = new JButton("Close");
        close.setPreferredSize(new Dimension(100, 25));
        // Close disposes the owning dialog, not just this panel.
        close.addActionListener(e -> parent.dispose());
        add(close, new GridBagConstraints(2, 5, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(20, 0, 20, 20), 0, 0));
    }

    private void addRow(int row, String label, JComponent input, JComponent extra) {
        JLabel l = new JLabel(label);
        l.setForeground(Color.WHITE);
        add(l, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 20, 10, 10), 0, 0));
        add(input, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 10, 10), 0, 0));
        if (extra != null) {
            extra.setForeground(Color.WHITE);
            add(extra, new GridBagConstraints(2, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 0, 10, 20), 0, 0));
        }
    }

    /** Connects, sends the command, shows the answer ("COMMAND = DATA") and disconnects. */
    private void doSingleCommand() {
        // Both the command and the address must be non-blank; otherwise the click or Enter does
        // nothing and the previous answer stays shown.
        String text = commandInput.getText().trim();
        if (text.length() == 0 || addressInput.getText().trim().length() == 0) {
            return;
        }
        // Text is split at the first space only: "bright = 50" gives command "bright" and data "=
        // 50"; "model ?" gives "model" and "?". Trimmed text never starts with a space, so there
        // is either no space or one after the command.
        int space = text.indexOf(' ');
        RLMWCommand command = new RLMWCommand();
        command.setCommand(space < 0 ? text : text.substring(0, space));
        if (space > 0) {
            command.setData(text.substring(space + 1).trim());
        }
        RLMWSocketConnector connector = new RLMWSocketConnector();
        try {
            // The timeout list holds only numbers and is not editable, so the parse sees digits;
            // the value is in milliseconds.
            connector.setTimeOut(Long.parseLong((String) timeoutInput.getSelectedItem()));
            connector.connect(addressInput.getText().trim());
            RLMWCommand answer = connector.send(command);
            // With no received data only the command is shown, without " = ".
            commandOutput.setText(answer.getReceivedCommand()
                    + (answer.getReceivedData() == null ? "" : " = " + answer.getReceivedData()));
        } catch (Exception e) {
            // Any failure in connect, send or the timeout is shown in the answer field instead of
            // being thrown.
            commandOutput.setText("Error: " + e.getMessage());
        } finally {
            // Disconnect runs after every command, even a failed one, so no connection is kept
            // between sends; a failure here, for example when connect never succeeded, is ignored.
            try {
                connector.disconnect();
            } catch (Exception e) {
                // not connected
            }
        }
    }
}
