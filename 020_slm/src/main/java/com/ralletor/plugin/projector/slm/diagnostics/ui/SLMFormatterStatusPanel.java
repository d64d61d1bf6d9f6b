/*
 * Panel showing the status and article number of the red, green and blue formatter channels,
 * parsed from a text string held by an SLM diagnostics data object. refreshUI clears the panel,
 * parses that string into per-channel fields and lays them out as label/value pairs. With no data
 * object it shows a single message instead. setSlmDiagnosticsDataObject must be called before
 * refreshUI for any values to appear. Parsed fields persist between refreshes, so a channel
 * missing from a later string keeps its earlier value. refreshFromHardware only logs; the owning
 * view fetches the data.
 */
package com.ralletor.plugin.projector.slm.diagnostics.ui;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.slm.SLMProjectorPlugin;
import com.ralletor.plugin.projector.slm.dao.SLMDiagnosticsDataObject;
import com.ralletor.toolset.core.ui.RefreshablePanel;
import com.ralletor.util.ui.ImageLoader;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class SLMFormatterStatusPanel extends JPanel implements RefreshablePanel {

    /** The logger. */
    private Logger logger;
    
    /** The translator. */
    private Translator translator;
    
    /**
     * Record prefixes, each compared with the upper-cased start of a 23-character record.
     */
    private static final String STATUS_RED = "STATUS RED";
    private static final String STATUS_GREEN = "STATUS GREEN";
    private static final String STATUS_BLUE = "STATUS BLUE";
    private static final String ART_NBR_RED = "ART.# RED";
    private static final String ART_NBR_GREEN  = "ART.# GREEN";
    private static final String ART_NBR_BLUE = "ART.# BLUE";

    
    /** Diagnostic data parsed from SLM Diagnostics object. */
    private SLMDiagnosticsDataObject slmDiagnosticsDataObject;
    /**
     * Tri-state status: TRUE is OK (green), FALSE is ERROR (red), and null is unknown or not yet
     * parsed (grey).
     */
    private Boolean statusRed;
    private Boolean statusGreen;
    private Boolean statusBlue;
    /**
     * Shown as "-" until an article-number record for that channel has been parsed.
     */
    private String artNbrRed = "-";
    private String artNbrGreen = "-";
    private String artNbrBlue = "-";
    
    /** Status tooltips. */
    private String isOKToolTip;
    private String isNotOKToolTip;
    private String isUnknownToolTip;

    
    /**
     * Constructor.
     */
    public SLMFormatterStatusPanel() {
        
        super();
        this.logger = Logger.getInstanceFor(this);
        this.translator = Translator.getInstanceFor(SLMProjectorPlugin.class);
       
        BorderFactory.applyBorder(this, this.translator.translate("Formatter Status Diagnostics"));
        initUI();
    }
    
    
    
    /**
     * Inits the ui.
     */
    private void initUI() {
        // Runs before any data object is set, so a new panel always starts with the "No formatter
        // diagnostics." message.
        refreshUI();
    }

    public void setSlmDiagnosticsDataObject(
    		                   SLMDiagnosticsDataObject slmDiagnosticsDataObject) {
		this.slmDiagnosticsDataObject = slmDiagnosticsDataObject;
	}

	/**
     * Refresh ui.
     * 
     * @see com.ralletor.toolset.core.ui.RefreshablePanel#refreshUI()
     */
    public void refreshUI() {
    	// Clearing first makes repeated refreshes replace the labels instead of appending to them.
    	removeAll();
    	if (slmDiagnosticsDataObject == null) {
    		this.add(new JLabel(translator.translate("No formatter diagnostics.")));
    	} 
    	else {
    	    parseDiagnosticData();
    	    // GridLayout(6, 1) with 12 labels fixes 6 rows and computes (12 + 6 - 1) / 6 = 2
    	    // columns. Names land in the left column and values in the right.
    	    setLayout(new GridLayout(6,1));
    	    add(new JLabel(translator.translate("Status Red")));
       	    add(getLabelForValue(statusRed));
    	    add(new JLabel(translator.translate("Status Green")));
    	    add(getLabelForValue(statusGreen));
    	    add(new JLabel(translator.translate("Status Blue")));
    	    add(getLabelForValue(statusBlue));
    	    add(new JLabel(translator.translate("Art.# Red")));
    	    add(new JLabel(artNbrRed));
    	    add(new JLabel(translator.translate("Art.# Green")));
    	    add(new JLabel(artNbrGreen));
    	    add(new JLabel(translator.translate("Art.# Blue")));
    	    add(new JLabel(artNbrBlue));
    	}
    	// The component list changed, so the layout must be recomputed.
    	revalidate();
    }

    /**
     * Refresh from hardware.
     * 
     * @see com.ralletor.toolset.core.ui.RefreshablePanel#refreshFromHardware()
     */
    public void refreshFromHardware() {
        logger.debug("refreshFromHardware() does nothing");
    }

    
    /**
     * Gets the label for value.
     * 
     * @param state
     *        the state
     * 
     * @return the label for value
     */
    private JLabel getLabelForValue(Boolean state) {
        JLabel label = new JLabel();

        // null gives the grey icon, TRUE the green one and FALSE the red one.
        if (state == null) {
            label = new JLabel(ImageLoader.getImageIcon("/icons/bullet_ball_grey.png"));

            // Each tooltip is translated on first use and cached in its field for later labels.
            if (this.isUnknownToolTip == null) {
                this.isUnknownToolTip = this.translator.translate("isUnknownToolTip");
            }

            label.setToolTipText(this.isUnknownToolTip);
        } else if (state) {
            label = new JLabel(ImageLoader.getImageIcon("/icons/bullet_ball_green.png"));

            if (this.isOKToolTip == null) {
                this.isOKToolTip = this.translator.translate("isOKToolTip");
            }

            label.setToolTipText(this.isOKToolTip);
        } else {
            label = new JLabel(ImageLoader.getImageIcon("/icons/bullet_ball_red.png"));

            if (this.isNotOKToolTip == null) {
                this.isNotOKToolTip = this.translator.translate("isNotOKToolTip");
            }

            label.setToolTipText(this.isNotOKToolTip);
        }

        label.setHorizontalAlignment(SwingConstants.LEFT);

        return label;
    }


	/**
	 * Walks the formatter string in 23-character steps and hands each record to scan. A null
	 * string parses nothing. For example, a 50-character string gives records at 0, 23 and 46, and
	 * the last one is 4 characters long.
	 */
	public void parseDiagnosticData() {
		if (slmDiagnosticsDataObject != null) {
		    String diagnosticData = slmDiagnosticsDataObject.getDiagnosticsFormatterStatus();
		    int endIndex = 0;
		    // A trailing partial record shorter than 23 characters is read up to the end of the
		    // data.
		    while (diagnosticData != null && endIndex < diagnosticData.length()) {
		    	endIndex = scan(diagnosticData, endIndex);
		    }
		}
	}

	/**
	 * Parses one fixed-width record of 23 characters starting at beginIndex
	 * and returns the index of the next record.
	 */
	private int scan(String data, int beginIndex) {
    	int endIndex = -1;
    	// Math.min clips the last record to the end of the data. For example, beginIndex 46 on a
    	// 50-character string reads substring(46, 50).
    	String partOfData = data.substring(beginIndex, Math.min(beginIndex + 23, data.length()));
        // None of the six prefixes is a prefix of another, so the order of these checks does not
        // matter. A record matching none of them is ignored.
        if (partOfData.toUpperCase().startsWith(STATUS_RED)) {
        	statusRed = getBooleanValue(partOfData);
        }
        else if (partOfData.toUpperCase().startsWith(STATUS_GREEN)) {
        	statusGreen = getBooleanValue(partOfData);
        }
        else if (partOfData.toUpperCase().startsWith(STATUS_BLUE)) {
        	statusBlue = getBooleanValue(partOfData);
        }
        else if (partOfData.toUpperCase().startsWith(ART_NBR_RED)) {
        	artNbrRed = getSerialNbr(partOfData);
        }
        else if (partOfData.toUpperCase().startsWith(ART_NBR_GREEN)) {
        	artNbrGreen = getSerialNbr(partOfData);
        }
        else if (partOfData.toUpperCase().startsWith(ART_NBR_BLUE)) {
        	artNbrBlue = getSerialNbr(partOfData);
        }
        // The index always advances by exactly 23, whether or not the record was recognised, so
        // the loop in parseDiagnosticData always terminates.
        endIndex = beginIndex + 23;
		return endIndex;
	}
	
	private Boolean getBooleanValue(String valueToCheck) {
		Boolean valueToSet = null;
		// The value is taken from the record's end, ignoring case: "OK" gives TRUE, "ERROR" gives
		// FALSE, and anything else, including trailing spaces, gives null.
		if (valueToCheck.toUpperCase().endsWith("OK")) {
		    valueToSet = Boolean.TRUE;
		} else if (valueToCheck.toUpperCase().endsWith("ERROR")) {
		    valueToSet = Boolean.FALSE;
		} 
		return valueToSet;
	}
	
	private String getSerialNbr(String valueToCheck) {
		String serialNbr = "";
		// The article number is the text after the last space, and it keeps that leading space.
		// For example, a record "ART.# RED 1234" yields " 1234". A matched record always contains
		// the space from its prefix, so index is above 0 for it.
		int index = valueToCheck.lastIndexOf(" ");
		if (index > 0) {
			serialNbr = valueToCheck.substring(index, valueToCheck.length());
		}
		return serialNbr;
	}
}
