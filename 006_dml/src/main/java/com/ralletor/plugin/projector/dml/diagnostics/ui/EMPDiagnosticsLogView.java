package com.ralletor.plugin.projector.dml.diagnostics.ui;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.dml.DMLPlugin;
import com.ralletor.plugin.projector.dml.diagnostics.EMPDiagnosticsItem;
import com.ralletor.ptoolset.core.data.dao.HistoryDiagnosticsDataObject;
import com.ralletor.ptoolset.diagnostics.ui.AbstractDiagnosticsHistoryView;
import com.ralletor.ptoolset.diagnostics.ui.DiagnosticsItem;
import com.ralletor.ptoolset.diagnostics.ui.DiagnosticsLogView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A {@link DiagnosticsLogView} implementation for DML's Embedded Media Player logs.
 */
public class EMPDiagnosticsLogView extends DiagnosticsLogView {

	/** Serial version id. */
	private static final long serialVersionUID = 8066820855145127999L;
	/** The translator. */
	private static Translator translator = Translator.getInstanceFor(DMLPlugin.class);
	/** Index of the log lines and their levels, used for filtering the EMP message view. */
	private List<FileIndex> index; 

	/**
	 * Constructor.
	 *
	 * @param diag an EMP diagnostics data object
	 * @param hisView the history view containing this log view
	 */
	public EMPDiagnosticsLogView(HistoryDiagnosticsDataObject diag, AbstractDiagnosticsHistoryView hisView) {
		super(diag, hisView);
	}

	@Override
	protected DiagnosticsItem createItem(String data) throws Exception {
		return new EMPDiagnosticsItem(data);
	}

	@Override
	protected String getLogStyle(DiagnosticsItem item) {
		String style = "normal";
    	// Maps the EMP level names to log styles; any unknown type, and Info, is shown as
    	// "normal".
    	if ("Info".equals(item.getType())) {
            style = "normal";
        } else if ("Debug".equals(item.getType())) {
            style = "debug";
        } else if ("Warning".equals(item.getType())) {
            style = "warning";
        } else if ("Error".equals(item.getType())) {
            style = "error";
        }
		return style;
	}

	@Override
	protected boolean matchesLevelFilter(String level) {
        // A missing level filter counts as "level.normal", which hides only Debug lines.
        String l = diagnDAO.getLevelFilter();
        if (l == null) {
        	l = "level.normal";
        }
        
        if ("level.errors.only".equals(l)) {
            return "Error".equals(level);
        } else if ("level.normal".equals(l)) {
            return !"Debug".equals(level);
        } else if ("level.all".equals(l)) {
            return true;
        } else {
			// An unknown filter value hides every line.
			return false;
		}
		
	}

	/**
	 * Index entry of a log line and its level.
	 */
	class FileIndex {

		int lineNr;

		String type;

		/**
		 * Constructor.
		 *
		 * @param lineNr index into file to line position
		 * @param type log level of message
		 */
		public FileIndex(int lineNr, String type) {
			this.lineNr = lineNr;
			this.type = type;
		}
	}
	
    /**
     * Loads a specific file.
     *
     * @param fileToLoad the file to load
     * @throws IOException on any invalid I/O operation
     */
	@Override
    public void loadFile(String fileToLoad) throws IOException {
        // read log into index
        if (index != null) {
            index.clear();
        }
        // The index holds one entry per parsed line, in file order, with its level, so filtering
        // can pick lines without keeping the text in memory.
        index = new ArrayList<FileIndex>();

        if (fileToLoad != null) {
            this.logFilename = fileToLoad;
            FileReader fr = new FileReader(logFilename);
            BufferedReader br = new BufferedReader(fr);
            String line = null;
            int i = 0;
            do {
                line = br.readLine();
                if (line != null) {
                    try {
                        DiagnosticsItem item = this.createItem(line);
                        // Lines that fail to parse are skipped but still take a number, so numbers
                        // are positions in the file, counted the same way as in refillLog.
                        index.add(new FileIndex(i, item.getType()));
                    } catch (Exception e) {
                        this.getLogger().debug("Error while parsing text '" + fileToLoad + "'");
                    }
                    i++;
                }
            } while (line != null);

            br.close();
            fr.close();
            
            // An empty or fully unparsable file shows a warning but still goes on to refill the
            // now-empty view.
            if (index.size() == 0) {
                MessageDialog.showWarningDialog(translator.translate("No history data available."));
            }
        }

        refillLog();
    }

    /**
     * Fills log data.
     */
    @Override
    protected void refillLog() {
        saveLog.setEnabled(false);
        clearLog.setEnabled(false);
        optionsForLog.setEnabled(false);

        this.getLogPane().clearMessages();

        // Walks from the newest line back, keeping matching lines until the limit is met; with
        // limit 3 and 10 lines all matching, lines 9, 8 and 7 are kept. A limit of 0 means no
        // limit.
        if (index != null && index.size() > 0) {
            List<Integer> lineNrs = new ArrayList<Integer>();

            // walk back from the newest line until the lines limit is reached
            int i = index.size() - 1;
            int nrOfLinesPrinted = 0;
            int maxLines = this.getLinesLimit();
            do {
                FileIndex fi = index.get(i);
                if (matchesLevelFilter(fi.type)) {
                    lineNrs.add(fi.lineNr);
                    nrOfLinesPrinted++;
                }
            } while (--i >= 0 && (maxLines == 0 || nrOfLinesPrinted < maxLines));

            if (lineNrs.size() > 0) {
                // read history file and fill log
                Collections.sort(lineNrs);

                try {
                    FileReader fr = new FileReader(logFilename);
                    BufferedReader br = new BufferedReader(fr);
                    String line = null;
                    i = 0;
                    do {
                        line = br.readLine();
                        if (line != null) {
                            // Lines are matched by their position in the file; List.contains makes
                            // this a scan of the chosen lines for every line read.
                            if (lineNrs.contains(i)) {
                                DiagnosticsItem item = this.createItem(line);
                                this.getLogPane().appendMessage(item.getText(), this.getLogStyle(item));
                            }
                            i++;
                        }
                    } while (line != null);
                    saveLog.setEnabled(true);
                    clearLog.setEnabled(true);
                    br.close();
                    fr.close();

                } catch (Exception e) {
                    this.getLogger().error("Failed to load log messages from file: " + e.getMessage(), e);
                    MessageDialog.showErrorDialog(translator.translate("Error filling log view with messages."), e);
                }

            } else {
                MessageDialog.showWarningDialog(translator.translate("No messages found that match the view options."));
            }
        } else {
            clearLog.setEnabled(false);
            saveLog.setEnabled(false);
        }

        // Options are enabled again in every case so the user can change the filter even when
        // nothing matched.
        optionsForLog.setEnabled(true);
        this.getLogPane().repaint();
    }

    /**
     * Reloads log data.
     */
    public void reload() {
        this.refillLog();
    }
    
    @Override
    public void cleanUp() {
        super.cleanUp();
        if (index != null) {
            index.clear();
        }
    }
	

}
