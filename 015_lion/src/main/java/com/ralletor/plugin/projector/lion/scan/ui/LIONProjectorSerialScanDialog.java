/*
 * Dialog for finding LION projectors on a serial port. refresh records the port and baud rate,
 * then replaces the listeners on the shared LIONProjectorSerialScanner with one that calls
 * actionScanRetrieved. It then hands this dialog to the scanner, which registers its start handler
 * and shows the dialog. When the scan ends, actionScanRetrieved filters the found devices, opens a
 * result dialog and hides this one.
 */
package com.ralletor.plugin.projector.lion.scan.ui;

import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.lion.scan.LIONDeviceScanItemUtil;
import com.ralletor.ptoolset.core.scan.AbstractProjectorSerialScannerDialog;
import com.ralletor.ptoolset.core.scan.ProjectorSerialScanListener;
import com.ralletor.ptoolset.core.scan.ProjectorSerialScanResultDialog;
import com.ralletor.ptoolset.core.scan.SerialDeviceScanItem;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

/**
 * This dialog is used to find projectors over a serial communication port.
 */
public class LIONProjectorSerialScanDialog extends AbstractProjectorSerialScannerDialog
{
    /**
     * Creates the dialog.
     * @param dialog parent dialog
     */
    public LIONProjectorSerialScanDialog(final Dialog dialog)
    {
        super(dialog, new LIONDeviceScanItemUtil());
    }

    /**
     * Creates the dialog.
     * @param frame parent frame.
     */
    public LIONProjectorSerialScanDialog(final Frame frame)
    {
        super(frame, new LIONDeviceScanItemUtil());
    }

    /**
     * Starts the detection with the given serial settings.
     * @param comport the serial port to use.
     * @param baudrate the serial baudrate to use.
     */
    public void refresh(final String comport, final int baudrate)
    {
        this.commPort = comport;
        this.baudrate = baudrate;
        try
        {
            // The scanner is a shared singleton, so listeners left by an earlier dialog are
            // cleared first; otherwise they would also receive this scan's completion.
            LIONProjectorSerialScanner.getInstance().clearListeners();
            LIONProjectorSerialScanner.getInstance().addListener(new ProjectorSerialScanListener()
            {
                @Override
                public void onScanFinished(Exception error)
                {
                    // Runs whether or not an error is passed, so the result dialog also opens
                    // after a failed scan.
                    actionScanRetrieved();
                }
            });
            LIONProjectorSerialScanner.getInstance().detect(this);
        }
        catch (Exception e)
        {
            // Reached if detect throws; the modal warning blocks until it is closed.
            MessageDialog d = MessageDialog.createWarningDialog("Failed to scan for projectors on this port");
            d.setModal(true);
            d.setVisible(true);
        }
    }

    public void actionScanRetrieved()
    {
        List<SerialDeviceScanItem> itemLst = filterProjectorList(LIONProjectorSerialScanner.getInstance().getDetectedDevices());

        ProjectorSerialScanResultDialog dlg = new ProjectorSerialScanResultDialog(this, itemLst);
        dlg.addSelectionListerner(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // The action command of the chosen entry is passed unchanged to the listeners of
                // this dialog.
                notifyListeners(e.getActionCommand());
            }
        });
        dlg.setVisible(true);
        setVisible(false);
    }
}
