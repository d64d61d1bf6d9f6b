package com.ralletor.plugin.projector.fseries.scan.ui;

import com.ralletor.plugin.projector.fseries.comm.FSeriesSerialConnector;
import com.ralletor.plugin.projector.fseries.dao.FSeriesProjectorDataObject;
import com.ralletor.plugin.projector.fseries.projectionconfig.ui.SerialHack;
import com.ralletor.plugin.projector.fseries.scan.FSeriesDeviceScanItemUtil;
import com.ralletor.ptoolset.core.scan.AbstractProjectorSerialScannerDialog;
import com.ralletor.ptoolset.core.scan.ProjectorSerialScanResultDialog;
import com.ralletor.ptoolset.core.scan.ProjectorSerialScanner;
import com.ralletor.ptoolset.core.scan.SerialDeviceScanItem;
import com.ralletor.util.ui.NumericValidatingTextField;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.util.List;

/**
 * Serial scanner dialog for one FSeries projector on the line (address 1). When nothing answers
 * at the default rate the scan is repeated at the W12 rate, and SerialHack records that rate for
 * the edit dialog.
 */
public class FSeriesProjectorSerialScanDialog extends AbstractProjectorSerialScannerDialog {

    private static final long serialVersionUID = 1L;

    public FSeriesProjectorSerialScanDialog(Dialog dialog) {
        super(dialog, new FSeriesDeviceScanItemUtil());
        // The flag is static and shared, so each new dialog starts from the default rate again.
        SerialHack.usesRLMW12 = false;
    }

    public FSeriesProjectorSerialScanDialog(Frame frame) {
        super(frame, new FSeriesDeviceScanItemUtil());
        SerialHack.usesRLMW12 = false;
    }

    @Override
    protected void initUI() {
        // one projector per serial line: start and range are both 1 and not shown
        detectionStart = new NumericValidatingTextField();
        detectionStart.setValue(1);
        detectionRange = new NumericValidatingTextField();
        detectionRange.setValue(1);

        add(createDetectionProgressPanel(), BorderLayout.CENTER);
        add(createButtonPanel(), BorderLayout.SOUTH);
    }

    @Override
    public String getSerialConnId() {
        return FSeriesSerialConnector.ID_CONN;
    }

    @Override
    public void actionScanRetrieved() {
        List<SerialDeviceScanItem> itemLst = filterProjectorList(ProjectorSerialScanner.getInstance().getDetectedDevices());
        // Only an empty result at the default rate triggers the repeat. On the repeat the rate is
        // the W12 one, so an empty result then is shown instead of scanning again.
        if (getSerialBaudrate() == FSeriesProjectorDataObject.DEFAULT_BAUDRATE_RLMW && itemLst.isEmpty()) {
            SerialHack.usesRLMW12 = true;
            setSerialBaudrate(FSeriesProjectorDataObject.DEFAULT_BAUDRATE_RLM_W12);
            doDetect();
            return;
        }
        // The result dialog opens before this one hides. A selection made there is passed on to
        // this dialog's listeners.
        ProjectorSerialScanResultDialog dlg = new ProjectorSerialScanResultDialog(this, itemLst);
        dlg.addSelectionListerner(e -> notifyListeners(e.getActionCommand()));
        dlg.setVisible(true);
        setVisible(false);
    }
}
