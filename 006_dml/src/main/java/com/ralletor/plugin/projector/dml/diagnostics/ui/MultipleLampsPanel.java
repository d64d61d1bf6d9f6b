/*
 * Builds a "Lamp status" panel with one grid row per lamp in the projector's lamp configuration,
 * taken through the diagnostics object. Each row shows the label, progress bar and runtime label
 * of a LampStatusPanel made for that lamp. Those panels are kept in a list, and
 * refreshFromHardware and refreshUI pass the call to each of them in lamp order. The list is
 * filled in initUI, which the constructor calls, so the refresh methods work on the lamps found
 * when the panel was built.
 */
package com.ralletor.plugin.projector.dml.diagnostics.ui;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.dml.DMLPlugin;
import com.ralletor.ptoolset.core.data.dao.AbstractDiagnosticsDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject;
import com.ralletor.ptoolset.core.data.dao.LampDataObject;
import com.ralletor.ptoolset.diagnostics.ui.LampStatusPanel;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class MultipleLampsPanel extends AbstractToolsetPanel {

	/** The ID for serialization. */
	private static final long serialVersionUID = 4_932_085_693_650_767_827L;
	/** The Translator. */
	private static Translator translator = Translator.getInstanceFor(DMLPlugin.class);
	/** The diagnostics data object. */
	private AbstractDiagnosticsDataObject diagDao;
	/** The lamps status panels. */
	private List<LampStatusPanel> lampsStatusPanels;
	
	
	/**
	 * Constructor.
	 *
	 * @param diagDao The diagnostics data object
	 */
	public MultipleLampsPanel(AbstractDiagnosticsDataObject diagDao) {
		// The field must be set before initUI runs, because initUI gets the projector through it.
		this.diagDao = diagDao;
		initUI();
	}
	
	@Override
	protected void initUI() {
		Font f = new JLabel().getFont();
        // Bold, 12-point form of the default label font, used for the border title.
        Font borderFont = new Font(f.getFontName(), Font.BOLD, 12);

        setLayout(new BorderLayout());

        TitledBorder border = new TitledBorder(translator.translate("Lamp status"));
        border.setTitleFont(borderFont);
        setBorder(border);
        
        AbstractProjectorDataObject projector = diagDao.getProjector();
        LampConfigurationDataObject lampConfig = projector.getLampConfigurationDAO();
        
        JPanel p = new JPanel(new GridBagLayout());
        GridBagConstraints gbcon = new GridBagConstraints();
        int row = 0;
        
        lampsStatusPanels = new ArrayList<LampStatusPanel>();
        
        // Columns: 0 holds the lamp label at line start with no weight, 1 the progress bar centred
        // with weight 0.5 and 10 px padding, 2 the runtime label with weight 0.5; two lamps give
        // rows 0 and 1.
        for (LampDataObject lamp : lampConfig.getLamps()) {
            LampStatusPanel lsPanel = new LampStatusPanel(lamp);
            lampsStatusPanels.add(lsPanel);
            gbcon.gridx = 0;
            gbcon.gridy = row;
            gbcon.weightx = 0;
            gbcon.ipadx = 0;
            gbcon.anchor = GridBagConstraints.LINE_START;
            p.add(lsPanel.getLampLabel(), gbcon);
            gbcon.gridx = 1;
            gbcon.gridy = row;
            gbcon.weightx = 0.5;
            gbcon.ipadx = 10;
            gbcon.anchor = GridBagConstraints.CENTER;
            p.add(lsPanel.getProgressBar(), gbcon);
            // The constraints object is shared, so the runtime label keeps the CENTER anchor set
            // for the bar, while ipadx goes back to 0.
            gbcon.gridx = 2;
            gbcon.gridy = row;
            gbcon.weightx = 0.5;
            gbcon.ipadx = 0;
            p.add(lsPanel.getRuntimeLabel(), gbcon);
            row++;
        }
        
        // Placed NORTH so the rows keep their preferred height at the top instead of stretching.
        add(p, BorderLayout.NORTH);
	}
	
	/**
     * Gets the data from the hardware.
     */
	public void refreshFromHardware() {
		for (LampStatusPanel lsp : lampsStatusPanels) {
			lsp.refreshFromHardware();
		}
	}
	
	/**
     * Refreshes the UI elements of this panel.
     */
	public void refreshUI() {
		for (LampStatusPanel lsp : lampsStatusPanels) {
			lsp.refreshUI();
		}
	}
	
	/**
	 * Nothing to clean up.
	 */
	public void cleanUp() {
		
	}

}
