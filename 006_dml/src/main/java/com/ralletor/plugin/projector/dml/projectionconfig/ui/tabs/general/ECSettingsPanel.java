/*
 * Builds a general-settings tab for a DML device. The tab shows a read-only serial number, a
 * status LED switch and, when the device's embedded software is version 1.2.0 or higher, a
 * no-activity auto-shutdown switch. refreshFromHardware reads the LED state, the serial number
 * and, when supported, the shutdown flag from the device into the shared DMLDataObject. refreshUI
 * then copies those values into the widgets. User clicks on either checkbox reach actionPerformed,
 * which pushes the new value to the device through the data object and reports failures in an
 * error dialog.
 */
package com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.general;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.dml.DMLPlugin;
import com.ralletor.plugin.projector.dml.dao.DMLDataObject;
import com.ralletor.plugin.projector.dml.readwriter.DMLReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;
import com.ralletor.util.ui.ImageLoader;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class ECSettingsPanel extends AbstractToolsetPanel implements ActionListener {

    private static final long serialVersionUID = -7630696942160535851L;

    /**
     * the translator for localization
     */
    private static Translator translator = Translator.getInstanceFor(DMLPlugin.class);

    private JCheckBox cbStatusLeds = null;
    private DMLDataObject dml;
    private Dialog parent;
    private JLabel serialNumber = null;
    private JCheckBox cbNoActivityAutoShutdown = null;
    /**
     * Decided once during initUI. When it is false, cbNoActivityAutoShutdown stays null, and every
     * method that touches that checkbox tests this flag first.
     */
    private boolean bSupportsAutoShutdown = false;
    /**
     * Set for the whole of refreshUI so that actionPerformed ignores checkbox events raised while
     * values are copied in, instead of writing them back to the device.
     */
    private boolean refreshingUI;

    /**
     * Constructor.
     *
     * @param dml the DML data object.
     * @param parent the (dialog) parent of this panel.
     */
    public ECSettingsPanel(DMLDataObject dml, Dialog parent) {
        // Both fields must be assigned before initUI runs, because the auto-shutdown check inside
        // it queries the device through dml.
        this.dml = dml;
        this.parent = parent;
        initUI();
    }

    protected void initUI() {
        setLayout(new BorderLayout());

        // Each row is a horizontal box: 10-pixel struts at both ends, the caption on the left, and
        // glue that pushes the value widget to the right edge.
        Box serialNumberPanel = Box.createHorizontalBox();
        serialNumberPanel.setBorder(new TitledBorder(translator.translate("serial number")));
        serialNumberPanel.add(Box.createHorizontalStrut(10));
        serialNumberPanel.add(new JLabel(translator.translate("serial number")));
        serialNumberPanel.add(Box.createHorizontalGlue());
        this.serialNumber = new JLabel();
        serialNumberPanel.add((serialNumber));
        serialNumberPanel.add(Box.createHorizontalStrut(10));

        Box ledStatusPanel = Box.createHorizontalBox();
        ledStatusPanel.setBorder(new TitledBorder(translator.translate("Status LEDs")));
        ledStatusPanel.add(Box.createHorizontalStrut(10));
        ledStatusPanel.add(new JLabel(translator.translate("Enable status LEDs")
                , ImageLoader.getImageIcon("/icons/ec_status_leds.png")
                , JLabel.LEADING));
        ledStatusPanel.add(Box.createHorizontalGlue());
        this.cbStatusLeds = new JCheckBox();
        cbStatusLeds.addActionListener(this);
        ledStatusPanel.add(cbStatusLeds);
        ledStatusPanel.add(Box.createHorizontalStrut(10));

        // Stays null when auto shutdown is unsupported; it is added to the grid only under the
        // same flag further down.
        Box autoshutdownPanel = null;

        // auto shutdown only when the embedded software supports it
        if ((bSupportsAutoShutdown = supportsNoActivityAutoShutdown()))
        {
            autoshutdownPanel = Box.createHorizontalBox();
            autoshutdownPanel.setBorder(new TitledBorder(translator.translate("no activity auto shutdown title")));
            autoshutdownPanel.add(Box.createHorizontalStrut(10));
            autoshutdownPanel.add(new JLabel(translator.translate("no activity auto shutdown")));
            autoshutdownPanel.add(Box.createHorizontalGlue());

            this.cbNoActivityAutoShutdown = new JCheckBox();
            cbNoActivityAutoShutdown.addActionListener(this);
            autoshutdownPanel.add(cbNoActivityAutoShutdown);
            autoshutdownPanel.add(Box.createHorizontalStrut(10));
        }

        // Rows go into grid rows 0, 1 and 2 with weightx 1.0 and horizontal fill, so each row
        // spans the full width. Placing the grid at BorderLayout.NORTH keeps it at its preferred
        // height at the top of the tab.
        JPanel aPanel = new JPanel();
        aPanel.setLayout(new GridBagLayout());
        aPanel.add(serialNumberPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                , GridBagConstraints.NORTHWEST
                , GridBagConstraints.HORIZONTAL
                , new Insets(5, 5, 5, 0)
                , 0, 0));
        aPanel.add(ledStatusPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                , GridBagConstraints.NORTHWEST
                , GridBagConstraints.HORIZONTAL
                , new Insets(5, 5, 5, 0)
                , 0, 0));
        if (bSupportsAutoShutdown)
        {
            aPanel.add(autoshutdownPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
                    , GridBagConstraints.NORTHWEST
                    , GridBagConstraints.HORIZONTAL
                    , new Insets(5, 5, 5, 0)
                    , 0, 0));
        }

        add(aPanel, BorderLayout.NORTH);
    }

    /**
     * Performs a hardware check.
     *
     * @return true if and only if the currently connected projector supports
     * no activity auto shutdown {@code false} otherwise
     */
    private boolean supportsNoActivityAutoShutdown() {
        // A ConnectionException while reading the version leaves the result false. A device that
        // cannot be reached when the panel is built therefore gets no auto-shutdown row for the
        // life of this panel.
        boolean supported = false;

        DMLReadWriter readWriter = new DMLReadWriter();
        try {
            supported = readWriter.usesEmbeddedSoftwareOrHigher(dml, "1.2.0");
        } catch (ConnectionException e) {
        }

        return supported;
    }

    private void onStatusLedsChanged() {
        try {
            dml.applyStatusLedsEnabled(cbStatusLeds.isSelected());
        }
        catch(ApplyException e) {
            getLogger().error("Failed to switch status leds on/off.", e);
            // The message follows the checkbox state that was being applied: selected means the
            // device was asked to switch the LEDs on, so a failure then uses the "on" text.
            String msg = translator.translate("Failed to switch status leds off.");
            if(cbStatusLeds.isSelected()) {
                msg = translator.translate("Failed to switch status leds on.");
            }

            MessageDialog.showErrorDialog(msg, parent, e);
        }
    }

    /**
     * Failures are logged and shown to the user, and the checkbox is set back to its previous
     * state when the device did not accept it.
     */
    protected void onNoActivityAutoShutdownPerformed()
    {
        try
        {
            dml.applyNoSignal(cbNoActivityAutoShutdown.isSelected());
        }
        catch (ApplyException e)
        {
            getLogger().error("Failed to apply no activity shutdown", e);
            cbNoActivityAutoShutdown.setSelected(!cbNoActivityAutoShutdown.isSelected());
            MessageDialog.showErrorDialog(translator.translate("Failed to apply no activity shutdown"), parent, e);
        }
    }

    /**
     * Only the status LED checkbox is handled here. It is disabled while the connection is lost
     * and enabled again once the connection recovers.
     */
    private void refreshEnabled() {
        // disable the widgets when the device connection is not OK
        this.cbStatusLeds.setEnabled(dml.isDeviceConnectionOK());
    }

    public void refreshFromHardware() {
        try {
            // Each retrieve has its own try block, so a failure for one key, logged only at debug
            // level, does not stop the remaining keys from being read into dml.
            ApplyFactory.getInstance().retrieve(dml, "led.status");
        }
        catch(Exception e) {
            getLogger().debug("Failed to retrieve status leds status");
        }

        try {
            ApplyFactory.getInstance().retrieve(dml, "serial");
        }
        catch(Exception e) {
            getLogger().debug("Failed to retrieve serial number");
        }

        if(this.bSupportsAutoShutdown)
        {
            // refresh the auto shutdown value
            try {
                ApplyFactory.getInstance().retrieve(dml, "no.signal.shutdown.enabled");
            }
            catch(Exception e) {
                getLogger().debug("Failed to retrieve no activity shutdown");
            }
        }
    }

    /**
     * Called to update the UI from the data object.
     */
    public void refreshUI() {
        this.refreshingUI = true;
        // No device access is started here; the values come from whatever dml currently holds.
        this.cbStatusLeds.setSelected(dml.isStatusLedsEnabled());
        serialNumber.setText(dml.getSerial());

        if(bSupportsAutoShutdown)
        {
            cbNoActivityAutoShutdown.setSelected(dml.getNoSignalShutdown());
        }

        // Runs after the values are set and while refreshingUI is still true.
        refreshEnabled();
        this.refreshingUI = false;
    }

    public void cleanUp() {
        cbStatusLeds.removeActionListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if(refreshingUI) {
            // event from ui refresh
            return;
        }

        Object source = e.getSource();

        // Checks the source by identity against the two checkboxes. When auto shutdown is
        // unsupported, cbNoActivityAutoShutdown is null, so the second branch never matches.
        if(source == cbStatusLeds) {
            onStatusLedsChanged();
        }
        else if(source == cbNoActivityAutoShutdown) {
            onNoActivityAutoShutdownPerformed();
        }
    }
}
