package com.ralletor.plugin.projector.dml.diagnostics.ui;

import com.ralletor.afw.Framework;
import com.ralletor.plugin.projector.dml.dao.DMLDataObject;
import com.ralletor.plugin.projector.dml.dao.DMLDiagnosticsDataObject;
import com.ralletor.plugin.projector.dml.dao.DML_EMPDataObject;
import com.ralletor.plugin.projector.dml.dao.DML_EMPDiagnosticsDataObject;
import com.ralletor.plugin.projector.dml.dao.applicator.DMLDataObjectApplicator;
import com.ralletor.ptoolset.diagnostics.ui.AbstractDiagnosticsHistoryView;
import com.ralletor.ptoolset.diagnostics.ui.DiagnosticsLogView;
import com.ralletor.toolset.core.ToolsetCoreModule;
import com.ralletor.toolset.core.desktop.CoreDesktop;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * An {@link AbstractDiagnosticsHistoryView} implementation for DML diagnostics history.
 */
public class DMLDiagnosticsHistoryView extends AbstractDiagnosticsHistoryView {

	/** Serial version id. */
	private static final long serialVersionUID = -5842665086224215781L;
	/** The DML object whose history will be displayed by this view. */
	private DMLDataObject dml;
	/** The view for showing embedded media player logs. */
	private DiagnosticsLogView empLogView;
	/** Indicates that we for now are refreshing data from hardware. */
	private boolean refreshingFromHardware;
	/** Tabbed pane between embedded controler and embedded media player logs. */
	private JTabbedPane historyTabbedPane;
	/** Index of the tab for embedded controler into sub tabbed pane. */
	private static int EMBEDDED_CONTROLER_TAB = 0;
	/** Index of the tab for embedded media player into sub tabbed pane. */
	private static int EMBEDDED_MEDIA_PLAYER_TAB = 1;
	/** Indicates that data for embedded controler tab has been loaded from EC, and filled into UI (index file + viewer) */
	private boolean loadedEmbeddedControllerData;
	/** Indicates that data for embedded media player tab has been loaded from EMP, and filled into UI (index file + viewer) */
	private boolean loadedEmbeddedMediaPlayerData;
	
	/**
	 * Constructor.
	 *
	 * @param dml a DML object
	 */
	public DMLDiagnosticsHistoryView(DMLDataObject dml) {
		super(dml.getDiagnosticsDAO());
		this.dml = dml;
	}

	
    @Override
	protected void initUI() {
    	setLayout(new BorderLayout());
		add(getHistoryTabbedPane(), BorderLayout.NORTH);
	}
	
	private JTabbedPane getHistoryTabbedPane()
	{
		if (historyTabbedPane == null)
		{
			historyTabbedPane = new JTabbedPane();
			historyTabbedPane.add(getDiagnosticsLogView(), "Embedded Controller", EMBEDDED_CONTROLER_TAB);
			// Avoid mega-exceptions if EMP is not available
			DMLDataObject dml = getDML();
			// The media player tab is added only for a Hippotizer EMP; otherwise the pane has a
			// single tab and the media player index is never selected.
			if (dml != null && dml.hasEMP() && dml.getEMP().isHippotizerEMP())
			{
				historyTabbedPane.add(getEMPDiagnosticsLogView(), "Embedded Media Player", EMBEDDED_MEDIA_PLAYER_TAB);
			}
			// Read history from hardware when clicking the embedded controler or embedded media player tab
			historyTabbedPane.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					super.mouseClicked(e);
					// Are we clicking the embedded controler tab or embedded media tab ?
					if (historyTabbedPane.getSelectedIndex() == EMBEDDED_CONTROLER_TAB) {
						if (!loadedEmbeddedControllerData) {
							// change to wait-cursor, it takes looong
							Framework.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
							// Hardware is read before the UI refresh so loadFiles finds the local
							// log file that readHistory or readEMPHistory has just written.
							refreshFromHardware();
							refreshUI(); // yeah the name refresh is bad...
							loadedEmbeddedControllerData = true;
						}
					} else if (historyTabbedPane.getSelectedIndex() == EMBEDDED_MEDIA_PLAYER_TAB) {
						if (!loadedEmbeddedMediaPlayerData) {
							// change to wait-cursor, it takes looong
							Framework.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
							refreshFromHardware();
							refreshUI(); // yeah the name refresh is bad...
							loadedEmbeddedMediaPlayerData = true;
						}
					}
				}
				});
		}
		return historyTabbedPane;
	}
	
    /**
     * Returns null when the EMP has no diagnostics object, so callers must check for null before
     * using it.
     */
    private DiagnosticsLogView getEMPDiagnosticsLogView() {
        if (empLogView == null) {
        	DML_EMPDataObject emp = (DML_EMPDataObject) getDML().getEMP();
        	DML_EMPDiagnosticsDataObject empDiag = emp != null ? emp.getDiagnosticsDAO() : null;
        	if (empDiag != null) {
        		empLogView = new EMPDiagnosticsLogView(empDiag, this);
        	} else {
        		getLogger().info("No EMP diagnostic DAO to generate an EMP log view.");
        	}
        }
        return empLogView;
    }
	
	
    @Override
    public void refreshUI() {
        // Does nothing when there is no diagnostics object, leaving the cursor and status bar
        // untouched.
        if (diagnostics != null) {
            Framework.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
            ToolsetCoreModule.getStatusBar().initIndeterminateProgress("Loading data");
            // File loading is posted to the event queue so the wait cursor and progress bar can be
            // painted before the slow read starts; the cursor is set back only after loading.
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    loadFiles();
                    Framework.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                }
            });
        }
    }

    @Override
    public void setUIEnabled(boolean enabled) {
    	getDiagnosticsLogView().setEnabled(enabled);
    	if (getEMPDiagnosticsLogView() != null) {
    		getEMPDiagnosticsLogView().setEnabled(enabled);
    	}
    }
    
    @Override
    public void setUIPowered(boolean enabled) {
    	
    }

    @Override
    public void cleanUp() {
    	getDiagnosticsLogView().cleanUp();
    	if (getEMPDiagnosticsLogView() != null) {
    		getEMPDiagnosticsLogView().cleanUp();
    	}
        super.cleanUp();
    }

	/**
	 * The flag guards against a second refresh starting while one is running; it is reset at the
	 * end so later refreshes still work.
	 */
	@Override
	public void refreshFromHardware() {
		// prevent re-entrancy
		if (refreshingFromHardware) {
			return;
		}

		getLogger().debug("Refreshing from Hardware for tab " + getHistoryTabbedPane().getSelectedIndex());

		refreshingFromHardware = true;
		
		// Only the tab that is currently selected is read, so one refresh never fetches both logs.
		if (getHistoryTabbedPane().getSelectedIndex() == EMBEDDED_CONTROLER_TAB) {
			getLogger().debug("Refreshing from Hardware for EMBEDDED_CONTROLER_TAB");
			refreshFromHardwareForEmbeddedControler();
		} else if (getHistoryTabbedPane().getSelectedIndex() == EMBEDDED_MEDIA_PLAYER_TAB) {
			refreshFromHardwareForEmbeddedMediaPlayer();
		} else {
			getLogger().error("Unknown history tab selected");
		}
		refreshingFromHardware = false;
	}
	
	private void refreshFromHardwareForEmbeddedControler() {
		getLogger().debug("Reading history diagnostics from EMBEDDED_CONTROLLER");

		DMLDiagnosticsDataObject dmlDiag = dml.getDiagnosticsDAO();

		// A failed read is logged and the loaded flag stays false; the click handler sets its own
		// flag anyway, so a failed tab is not read again on the next click.
		try {
			// read log filenames and file data
			DMLDataObjectApplicator applicator = new DMLDataObjectApplicator();
			applicator.readHistory(dmlDiag);
			loadedEmbeddedControllerData = true;
		} catch (Exception e) {
			getLogger().error("Failed to read history from DML: " + e.getMessage(), e);
		}
	}
	
	
	private void refreshFromHardwareForEmbeddedMediaPlayer() {
		
		if (dml.hasEMP()) {
			getLogger().debug("Refreshing from Hardware for EMBEDDED_MEDIA_PLAYER");
			
			getLogger().debug("Reading history diagnostics from EMP ...");

			DML_EMPDataObject emp = (DML_EMPDataObject) dml.getEMP();
			DML_EMPDiagnosticsDataObject empDiag = emp.getDiagnosticsDAO();
			
			if (empDiag != null) {
				try {
					// read log filenames and file data
					DMLDataObjectApplicator applicator = new DMLDataObjectApplicator();
					applicator.readEMPHistory(empDiag);
					loadedEmbeddedMediaPlayerData = true;
				} catch (Exception e) {
					getLogger().error("Failed to read history from EMP: " + e.getMessage(), e);
				}
			}
		} else {
			getLogger().debug("Not refreshing from Hardware for EMBEDDED_MEDIA_PLAYER_TAB - NO EMBEDDED_MEDIA_PLAYER");
		}
		
	}
	
	/**
	 * Returns a DML object - It can be null or not.
	 * @return the DML data object for this history view.
	 */
	private DMLDataObject getDML() {
		// Falls back to the diagnostics object's device when no DML was given; may return null, so
		// callers in the UI check for it.
		if (dml != null) {
			return dml;
		} else if (diagnostics.getDevice() instanceof DMLDataObject) {
			return (DMLDataObject) diagnostics.getDevice();
		} else {
			return null;
		}
	}
    
    private void loadFiles() {
    	if (getHistoryTabbedPane().getSelectedIndex() == EMBEDDED_CONTROLER_TAB) {
    		loadFileForEmbeddedControler();
    	} else if (getHistoryTabbedPane().getSelectedIndex() == EMBEDDED_MEDIA_PLAYER_TAB) {
    		loadFileForEmbeddedMediaPlayer();
    	} else {
    		getLogger().error("Unknown history tab selected");
    	}
        ToolsetCoreModule.getStatusBar().finishProgress("Loading data OK", 2000);
    }
    
    private void loadFileForEmbeddedControler() {
    	getLogger().debug("Loading file for EMBEDDED_CONTROLER_TAB ...");

        DMLDataObject dml = getDML();
        DMLDiagnosticsDataObject dmlDiag = dml.getDiagnosticsDAO();

    	try {
    		getDiagnosticsLogView().loadFile(dmlDiag.getLocalLogFilename());
    		getLogger().debug("Loading file for EMBEDDED_CONTROLER_TAB - done");
    	} catch (IOException ex) {
    		CoreDesktop.getInstance().getLogPanel().appendErrorMessage("Loading/reading of EC logfile failed: " + ex.getMessage());
    	} finally {
    		// Runs in finally so Save and Clear follow the connection state whether or not the
    		// file loaded.
    		getDiagnosticsLogView().setSaveButtonEnabled(getDevice().isDeviceConnectionOK());
    		getDiagnosticsLogView().setClearButtonEnabled(getDevice().isDeviceConnectionOK());
    	}
    }
    
    private void loadFileForEmbeddedMediaPlayer() {
    	if (dml.hasEMP()) {
    		getLogger().debug("Loading file for EMBEDDED_MEDIA_PLAYER_TAB ...");
    		DML_EMPDataObject emp = (DML_EMPDataObject) dml.getEMP();
    		DML_EMPDiagnosticsDataObject empDiag = emp.getDiagnosticsDAO();
    		
    		try {
    			// Assumes the EMP log view exists; it is null when the EMP has no diagnostics
    			// object.
    			getEMPDiagnosticsLogView().loadFile(empDiag.getLocalLogFilename());
    			getLogger().debug("Loading file for EMBEDDED_MEDIA_PLAYER_TAB - done");
    		} catch (IOException ex) {
    			CoreDesktop.getInstance().getLogPanel().appendErrorMessage("Loading/reading of EMP logfile failed: " + ex.getMessage());
    		} finally {
    			getEMPDiagnosticsLogView().setSaveButtonEnabled(getDevice().isDeviceConnectionOK());
    			getEMPDiagnosticsLogView().setClearButtonEnabled(getDevice().isDeviceConnectionOK());
    		}
    	} else {
    		getLogger().debug("No file to load - No EMBEDDED_MEDIA_PLAYER");
    	}
    	
    }

	

}
