/*
 * Runs the serial scan for Elephant projectors, using ElephantDeviceScanItemUtil to filter what is
 * found. If nothing turns up at 38400 baud, it scans again at 115200 and sets the static
 * SerialHack.usesElephant12 flag; otherwise it shows the results and passes the chosen selection
 * to its own listeners. Both constructors clear that shared flag, so each new dialog starts from
 * the 38400 path.
 */
package com.ralletor.plugin.projector.elephant.scan.ui;

import com.ralletor.plugin.projector.elephant.projectionconfig.ui.SerialHack;
import com.ralletor.plugin.projector.elephant.scan.ElephantDeviceScanItemUtil;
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

public class ElephantProjectorSerialScanDialog extends AbstractProjectorSerialScannerDialog
{

  private static final long serialVersionUID = 7613191136388368707L;

  public ElephantProjectorSerialScanDialog(Dialog dialog)
  {
    super(dialog, new ElephantDeviceScanItemUtil());
    // This flag is static and shared, so creating a dialog resets it for every other user.
    SerialHack.usesElephant12 = false;
  }

  public ElephantProjectorSerialScanDialog(Frame frame)
  {
    super(frame, new ElephantDeviceScanItemUtil());
    SerialHack.usesElephant12 = false;
  }

  /**
   * The detection start and range fields are both fixed at 1 and never added to the layout; only
   * the progress panel and the buttons are shown.
   */
  protected void initUI()
  {
    detectionStart = new NumericValidatingTextField();
    detectionStart.setValue(1);
    detectionRange = new NumericValidatingTextField();
    detectionRange.setValue(1);

    add(createDetectionProgressPanel(), BorderLayout.CENTER);
    add(createButtonPanel(), BorderLayout.SOUTH);
  }

  public String getSerialConnId()
  {
    return "ElephantSerialConnector";
  }

  public void actionScanRetrieved()
  {
    List<SerialDeviceScanItem> itemLst = filterProjectorList(ProjectorSerialScanner.getInstance()
        .getDetectedDevices());

    // For example, an empty result at 38400 switches to 115200 and detects again. When this method
    // runs with the rate already at 115200, the else branch shows the results even if the list is
    // empty, so the fallback cannot repeat. The flag is set only after doDetect returns.
    if (getSerialBaudrate() == 38400 && itemLst.size() == 0)
    {
      setSerialBaudrate(115200);
      doDetect();
      SerialHack.usesElephant12 = true;
    }
    else
    {

      // The result dialog's action command is forwarded through notifyListeners, and this dialog
      // hides once the results are shown.
      ProjectorSerialScanResultDialog dlg = new ProjectorSerialScanResultDialog(this, itemLst);
      dlg.addSelectionListerner(new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          ElephantProjectorSerialScanDialog.this.notifyListeners(e.getActionCommand());
        }
      });
      dlg.setVisible(true);
      setVisible(false);
    }
  }
}
