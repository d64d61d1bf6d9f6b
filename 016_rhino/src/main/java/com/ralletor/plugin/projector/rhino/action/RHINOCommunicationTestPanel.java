package com.ralletor.plugin.projector.rhino.action;

import com.ralletor.plugin.projector.rhino.RHINOConstants;
import com.ralletor.plugin.projector.rhino.dao.RHINOProjectorDataObject;
import com.ralletor.plugin.projector.rlmw.comm.RLMWCommand;
import com.ralletor.plugin.projector.rlmw.comm.RLMWConnector;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Sends one command of the RHINO text protocol to a projector on the network and shows what it
 * answers: the command (for example "status") with "?" to read it or "= value" to set it.
 */
public class RHINOCommunicationTestPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /** The port the projectors listen on. */
    private static final int PORT = 43680;

    private final JTextField ipInput = new JTextField("127.0.0.1", 15);
    private final JTextField commandInput = new JTextField(RHINOConstants.CMD_STATUS, 15);
    private final JTextField dataInput = new JTextField(RHINOConstants.CMD_GET, 15);
    private final JTextArea output = new JTextArea(12, 40);

    public RHINOCommunicationTestPanel(final JDialog parent) {
        super(new BorderLayout(5, 5));
        // Three label and field rows, filled row by row in add order.
        JPanel fields = new JPanel(new GridLayout(3, 2, 5, 5));
        fields.add(new JLabel("Projector IP address"));
        fields.add(ipInput);
        fields.add(new JLabel("Command"));
        fields.add(commandInput);
        fields.add(new JLabel("Data"));
        fields.add(dataInput);
        output.setEditable(false);
        JScrollPane scroll = new JScrollPane(output);
        scroll.setPreferredSize(new Dimension(450, 200));
        JButton send = new JButton("Send");
        send.addActionListener(e -> doSend());
        JButton close = new JButton("Close");
        close.addActionListener(e -> parent.dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(send);
        buttons.add(close);
        add(fields, BorderLayout.NORTH);
        add(scroll, BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
    }

    /** Connects to the projector, sends the command, shows the answer and disconnects. */
    private void doSend() {
        // A new data object for every send, so nothing is carried over from earlier sends.
        RHINOProjectorDataObject projector = new RHINOProjectorDataObject();
        try {
            projector.setOfflineValues();
            CommunicationDataObject comm = new CommunicationDataObject();
            // Only the address comes from the dialog; the port is always PORT.
            comm.setEthernetSettings(ipInput.getText().trim(), PORT);
            projector.setCommunicationDAO(comm);
            projector.connectDevice();
            RLMWCommand command = new RLMWCommand();
            command.setCommand(commandInput.getText().trim());
            command.setData(dataInput.getText().trim());
            // The echo shows the same trimmed texts that are sent.
            output.append("> op " + commandInput.getText().trim() + " " + dataInput.getText().trim() + "\n");
            // The cast requires an RLMWConnector. Otherwise its exception text is shown like any
            // other failure.
            RLMWCommand answer = ((RLMWConnector) projector.getLCDDLPConnector()).send(command);
            // Without received data only the command is shown.
            output.append("< " + answer.getReceivedCommand()
                    + (answer.getReceivedData() != null ? " = " + answer.getReceivedData() : "") + "\n");
        } catch (Exception e) {
            output.append("! " + e.getMessage() + "\n");
        } finally {
            // Disconnects even after a failure. A failing disconnect is shown rather than thrown,
            // so a send never ends with an exception.
            try {
                projector.disconnectDevice();
            } catch (Exception e) {
                output.append("! " + e.getMessage() + "\n");
            }
        }
    }
}
