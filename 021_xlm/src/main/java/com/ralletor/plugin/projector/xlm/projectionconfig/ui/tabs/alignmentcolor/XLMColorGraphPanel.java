package com.ralletor.plugin.projector.xlm.projectionconfig.ui.tabs.alignmentcolor;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.xlm.XLMConstants;
import com.ralletor.plugin.projector.xlm.dao.XLMAlignmentDataObject;
import com.ralletor.plugin.projector.xlm.projectionconfig.ui.filemgt.XLMP4TCGDDialog;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.ptoolset.core.ui.aligment.colordiagram.AbstractColorGraphPanel;
import com.ralletor.ptoolset.core.ui.aligment.colordiagram.SidePanel;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Panel implementing the Alignment Color feature on XLM
 */
public class XLMColorGraphPanel extends AbstractColorGraphPanel {
    /** Unique serialVersionUID */
    private static final long serialVersionUID = -466749349661924900L;

    /** Default weight of the scatter graph */
    private static final float DEFAULT_WEIGHT = 10000f;

    /** True Color Gamut Dialog */
    private XLMP4TCGDDialog tcgdDlg;

    /**
     * Built lazily, only when it is first needed, which is on the path without P7.
     */
    private XLMWithoutP7ColorPanel xlmWithoutP7ColorPanel;

    /**
     * Color graph panel that displays either a XLM without P7 or a XLM with P7.
     * 
     * @param projectorAlignmentDAO
     *            projector alignment data object
     */
    public XLMColorGraphPanel(ProjectorAlignmentDataObject projectorAlignmentDAO) {
	// DEFAULT_WEIGHT is the divisor the side panel uses to turn raw white point values into
	// chromaticity.
	super(projectorAlignmentDAO, DEFAULT_WEIGHT);

    }

    /*
     * (non-Javadoc)
     * @see
     * com.ralletor.ptoolset.core.ui.aligment.colordiagram.AbstractColorGraphPanel
     * #initUI()
     */
    @Override
    protected void initUI() {
	// This queries the projector each time the UI is built. The same stored flag later decides the
	// branch in refreshFromHardware and cleanUp.
	if (checkP7IsPresent()) {
	    getLogger().debug("Creating UI for XLM with P7");
	    // if P7 then create the regular UI.
	    super.initUI();
	} else {
	    getLogger().debug("Creating UI for XLM without P7");
	    // else, make a simple interface
	    initUIWithoutP7();
	}
    }

    /**
     * Gets the panel without p7.
     * 
     * @return the panel without p7
     */
    private XLMWithoutP7ColorPanel getXLMWithoutP7ColorPanel() {
	if (xlmWithoutP7ColorPanel == null) {
	    xlmWithoutP7ColorPanel = new XLMWithoutP7ColorPanel(
		    (XLMAlignmentDataObject) alignmentDAO);
	}
	return xlmWithoutP7ColorPanel;
    }

    /**
     * Initializes the UI in case a XLM without P7 is present.
     */
    private void initUIWithoutP7() {
	setLayout(new GridBagLayout());
	add(getXLMWithoutP7ColorPanel(), new GridBagConstraints(0, 0, 1, 1,
		1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
		new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Check P7 is present.
     * 
     * @return true, if successful
     */
    private boolean checkP7IsPresent() {

	try {
	    getLogger().debug("XLM - Retrieving P7 enabled data");
	    // Check if p7 is present
	    Abstract_Barco_LCDDLP_Connector connector = (Abstract_Barco_LCDDLP_Connector) alignmentDAO
		    .getProjector().getConnector();
	    String filename1 = connector.readCString(alignmentDAO
		    .getProjector().getAddress(),
		    XLMConstants.CMD_READ_P7_CHECK_ENABLED);

	    boolean isP7Enabled = false;
	    // Any reply longer than one character counts as enabled. A null, empty or single-character
	    // reply means disabled.
	    if (filename1 != null && filename1.length() > 1) {
		isP7Enabled = true;
	    }
	    getLogger().info("Read P7 enabled = " + isP7Enabled);

	    // The flag is stored in the data object so that later calls take the same branch as
	    // initUI.
	    alignmentDAO.setP7Enabled(isP7Enabled);

	} catch (ConnectionException e) {
	    getLogger().error("Error while getting P7 status.", e);
	}

	// After a ConnectionException the flag already in the data object is returned. That may be a
	// value stored earlier, not necessarily false.
	return alignmentDAO.isP7Enabled();
    }

    /**
     * Opens the True Color Gamut dialog to choose a preset.
     */
    public void loadPresetAction() {
	// Each call creates a new dialog and replaces the field, so doColorStandardSelected reads the
	// filename from the most recent dialog.
	tcgdDlg = new XLMP4TCGDDialog(alignmentDAO.getProjector());
	tcgdDlg.addActionPerformedListener(new ActionListener() {

	    @Override
	    public void actionPerformed(ActionEvent arg0) {
		doColorStandardSelected();

	    }
	});
	tcgdDlg.refreshUI();
    }

    /**
     * Do color standard selected.
     */
    private void doColorStandardSelected() {
	String file = tcgdDlg.getFilename();
	try {
	    alignmentDAO.applyP7TargetFilename(file);
	} catch (Exception e) {
	    getLogger().error("Error while manipulating P7.", e);
	} finally {
	    // This runs even if applying fails, so the UI shows the filename the data object reports,
	    // not the requested one.
	    setChanged(false);
	    setFileName(alignmentDAO.getP7TargetFilename());
	    refreshFromHardware();
	    refreshUI();
	}

    }

    /**
     * Gets the XLM side panel, creating it on first use.
     * 
     * @return the side panel
     */
    protected SidePanel getSidePanel() {
	if (sidePanel == null) {
	    getLogger().debug("Creating XLM side panel");
	    // Built once, so the load and colour-space listeners are attached only on first creation.
	    sidePanel = new XLMSidePanel(this, getScatterGraph(), alignmentDAO,
		    weight);
	    sidePanel.addLoadActionListener(new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {
		    onColorSpaceFileLoaded();
		}
	    });

	    sidePanel.addColorSpaceActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
		    onColorSpaceOptionChanged();
		}
	    });
	    try {
		// A NumberFormatException is logged and the side panel is still returned, so a bad white
		// point does not stop the panel from being created.
		sidePanel.checkWhitePointOnTrack();
	    } catch (NumberFormatException ex) {
		getLogger().error(
			"Failed to set color temp: " + ex.getMessage(), ex);
	    }
	}
	return sidePanel;
    }

    /**
     * Refreshes the side panel or the gain panel, depending on P7 presence.
     */
    public void refreshFromHardware() {
	// The branch follows the stored P7 flag. Either call creates its panel if it does not exist
	// yet.
	if (alignmentDAO.isP7Enabled()) {
	    ((XLMSidePanel) getSidePanel()).refreshFromHardware();
	} else {
	    getXLMWithoutP7ColorPanel().refreshFromHardware();
	}
    }

    /*
     * (non-Javadoc)
     * @see
     * com.ralletor.ptoolset.core.ui.aligment.colordiagram.AbstractColorGraphPanel
     * #cleanUp()
     */
    @Override
    public void cleanUp() {
	// Without P7 only the gain panel is cleaned up, and it is created first if it was never built.
	if (alignmentDAO.isP7Enabled()) {
	    super.cleanUp();
	} else {
	    getXLMWithoutP7ColorPanel().cleanUp();
	}
    }

}
