package com.ralletor.ptoolset.diagnostics.ui;

import com.ralletor.ptoolset.core.data.dao.AbstractDiagnosticsDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.toolset.core.ui.AbstractConfigComponentPanel;

import java.awt.BorderLayout;
import java.io.IOException;

/**
 * The view of the diagnostics history (log) of a device. Subclasses read the history from the
 * device into the local log file of the diagnostics data object ({@link #refreshFromHardware()});
 * {@link #refreshUI()} shows that file in a {@link DiagnosticsLogView}.
 */
public abstract class AbstractDiagnosticsHistoryView extends AbstractConfigComponentPanel {

    private static final long serialVersionUID = 1L;

    /** The view id of the diagnostics history. */
    public static final int VIEW_ID = 2;

    protected AbstractDiagnosticsDataObject diagnostics;
    protected DiagnosticsLogView logView;

    protected AbstractDiagnosticsHistoryView(AbstractDiagnosticsDataObject diagnostics) {
        super(VIEW_ID, diagnostics == null ? null : diagnostics.getDevice());
        this.diagnostics = diagnostics;
        // This runs from the constructor. A subclass override of initUI therefore runs before the
        // subclass's own fields are initialised.
        initUI();
    }

    public AbstractDiagnosticsDataObject getDiagnostics() {
        return diagnostics;
    }

    /** The log view of the history, created on first use. */
    protected DiagnosticsLogView getDiagnosticsLogView() {
        if (logView == null) {
            logView = new DiagnosticsLogView(diagnostics, this);
        }
        return logView;
    }

    @Override
    protected void initUI() {
        setLayout(new BorderLayout());
        add(getDiagnosticsLogView(), BorderLayout.CENTER);
    }

    /** Shows the local log file of the diagnostics. */
    public void refreshUI() {
        // Without diagnostics nothing is loaded and the buttons keep their state.
        if (diagnostics == null) {
            return;
        }
        try {
            getDiagnosticsLogView().loadFile(diagnostics.getLocalLogFilename());
        } catch (IOException e) {
            getLogger().error("Loading the log file failed: " + e.getMessage(), e);
            CoreDesktop.getInstance().getLogPanel().appendErrorMessage("Loading/reading of the log file failed: " + e.getMessage());
        } finally {
            // This runs even when loading fails. It overrides what loadFile set from the number of
            // lines shown, so save and clear follow only the device connection.
            AbstractDeviceDataObject device = getDevice();
            boolean connected = device != null && device.isDeviceConnectionOK();
            getDiagnosticsLogView().setSaveButtonEnabled(connected);
            getDiagnosticsLogView().setClearButtonEnabled(connected);
        }
    }

    @Override
    public void setUIEnabled(boolean enabled) {
        getDiagnosticsLogView().setEnabled(enabled);
    }
}
