/*
 * Serial scan dialog for the supported models. It fixes the detection start and range, so the
 * dialog shows only progress and buttons. When a pass ends, actionScanRetrieved either starts a
 * second pass at a faster baud rate or opens a result dialog. The static SerialHack.usesRHINO12
 * flag is shared with code elsewhere and tracks which of the two passes found the device.
 */
package com.ralletor.plugin.projector.leopard.scan.ui;

import com.ralletor.plugin.projector.leopard.projectionconfig.ui.SerialHack;
import com.ralletor.plugin.projector.leopard.scan.LeopardDeviceScanItemUtil;
import com.ralletor.ptoolset.core.scan.AbstractProjectorSerialScannerDialog;
import com.ralletor.ptoolset.core.scan.ProjectorSerialScanResultDialog;
import com.ralletor.ptoolset.core.scan.ProjectorSerialScanner;
import com.ralletor.ptoolset.core.scan.SerialDeviceScanItem;
import com.ralletor.util.ui.NumericValidatingTextField;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

public class LeopardProjectorSerialScanDialog extends AbstractProjectorSerialScannerDialog
{
	private static final long serialVersionUID = 7613191136388368707L;

	public LeopardProjectorSerialScanDialog(Dialog dialog)
	{
		super(dialog, new LeopardDeviceScanItemUtil());
                // Each new dialog clears the shared flag, so a value left over from an earlier
                // scan does not carry into this one.
                SerialHack.usesRHINO12=false;
	}

	public LeopardProjectorSerialScanDialog(Frame frame)
	{
		super(frame, new LeopardDeviceScanItemUtil());
                SerialHack.usesRHINO12=false;
	}	

	@Override
	protected void initUI()
	{
		// Start and range are both fixed at 1, and these fields are never added to the layout, so
		// the user cannot change them.
		detectionStart = new NumericValidatingTextField();
		detectionStart.setValue(1);
		detectionRange = new NumericValidatingTextField();
		detectionRange.setValue(1);

		add(createDetectionProgressPanel(), BorderLayout.CENTER);
		add(createButtonPanel(), BorderLayout.SOUTH);
	}

        @Override
	public String getSerialConnId()
	{
		return "LeopardSerialConnector";
	}
        
        @Override
        public void actionScanRetrieved()
        {
            List<SerialDeviceScanItem> itemLst = filterProjectorList(ProjectorSerialScanner.getInstance().getDetectedDevices());
            // Nothing found at 38400 baud: retry the detection at 115200 baud
            if((this.getSerialBaudrate() == 38400)
                    && (1 > itemLst.size()))
            {
               setSerialBaudrate(115200);
               doDetect();
               // The flag is set after the second pass starts. When that pass reports back, the
               // rate is no longer 38400, so its results are shown even if the list is empty, and
               // no third pass starts.
               SerialHack.usesRHINO12=true;
               return;
            }
            else
            {
                // Selections in the result dialog are passed to this dialog's listeners as their
                // action command. This dialog is then hidden, leaving the result dialog on screen.
                ProjectorSerialScanResultDialog dlg = new ProjectorSerialScanResultDialog(this, itemLst);
                dlg.addSelectionListerner(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e)
                        {
                                notifyListeners(e.getActionCommand());
                        }
                });
                dlg.setVisible(true);
                setVisible(false);
            }
        }
}
