/*
 * Serial scan dialog for these projectors: it fixes the detection start and range at 1, filters
 * detected devices with KangarooDeviceScanItemUtil, then opens a result dialog whose selections
 * are forwarded to this dialog's listeners before this dialog hides itself.
 */
package com.ralletor.plugin.projector.kangaroo.scan.ui;

import com.ralletor.plugin.projector.kangaroo.scan.KangarooDeviceScanItemUtil;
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

public class KangarooProjectorSerialScanDialog extends AbstractProjectorSerialScannerDialog {

    private static final long serialVersionUID = 7613191136388368707L;

    public KangarooProjectorSerialScanDialog(Dialog dialog) {
        super(dialog, new KangarooDeviceScanItemUtil());
    }

    public KangarooProjectorSerialScanDialog(Frame frame) {
        super(frame, new KangarooDeviceScanItemUtil());
    }

    @Override
    protected void initUI() {
        // Start and range are both 1, and no input fields for them are added to the layout, so a
        // scan checks a single position.
        detectionStart = new NumericValidatingTextField();
        detectionStart.setValue(1);
        detectionRange = new NumericValidatingTextField();
        detectionRange.setValue(1);

        // Only the progress panel and buttons are shown.
        add(createDetectionProgressPanel(), BorderLayout.CENTER);
        add(createButtonPanel(), BorderLayout.SOUTH);
    }

    @Override
    public String getSerialConnId() {
        return "KangarooSerialConnector";
    }

    @Override
    public void actionScanRetrieved() {
        // Takes the devices found by the shared ProjectorSerialScanner singleton and keeps only
        // those the util supports.
        List<SerialDeviceScanItem> itemLst =
                filterProjectorList(ProjectorSerialScanner.getInstance().getDetectedDevices());
        if (getSerialBaudrate() == 38400 && itemLst.size() == 0) {
            throw new IllegalStateException("NYI - CHECK THIS");
        }
        ProjectorSerialScanResultDialog dlg = new ProjectorSerialScanResultDialog(this, itemLst);
        // Each selection's action command is forwarded to this dialog's own listeners.
        dlg.addSelectionListerner(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                notifyListeners(e.getActionCommand());
            }
        });
        dlg.setVisible(true);
        // This dialog is hidden only after the result dialog is shown.
        setVisible(false);
    }
}
