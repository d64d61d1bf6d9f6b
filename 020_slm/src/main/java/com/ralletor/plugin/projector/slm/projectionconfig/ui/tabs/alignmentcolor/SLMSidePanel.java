/*
 * Side panel for SLM color alignment. In place of the base file panel it shows a combo box for the
 * active standard (Projector, Custom, ANSI, EBU) and keeps the alignment data's P7 mode string in
 * step with it. refreshValues maps the stored mode onto a combo entry while the refreshing flag
 * stops the combo listener from reacting. User changes go through doComboBoxChanged, which stores
 * custom mode directly or applies a predefined mode through ApplyFactory. Leaving custom mode asks
 * for confirmation first and then makes the graph panel reload from hardware; only the red, green
 * and blue targets can ever be edited.
 */
package com.ralletor.plugin.projector.slm.projectionconfig.ui.tabs.alignmentcolor;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.slm.SLMProjectorPlugin;
import com.ralletor.plugin.projector.slm.dao.SLMAlignmentDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.ptoolset.core.ui.aligment.colordiagram.AbstractColorGraphPanel;
import com.ralletor.ptoolset.core.ui.aligment.colordiagram.SidePanel;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.colordiagram.ScatterGraph;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.TitledBorder;

/** The side panel */
public class SLMSidePanel extends SidePanel {

    /** the language specific translator */
    private static Translator translator = Translator.getInstanceFor(SLMProjectorPlugin.class);

    /**
     * Built on first use; its items are the four label strings below, which doComboBoxChanged and
     * setNonCustomMode also compare against to choose a mode.
     */
    private JComboBox activeStandardInput;
    private final String activeStandardProjector = "Projector";
    private final String activeStandardCustom = "Custom";
    private final String activeStandardANSI = "ANSI";
    private final String activeStandardEBU = "EBU";

    /**
     * Step size passed to the base class for the target coordinate spinners.
     */
    private static final double incrementValueTargetSpinners = 0.001d; // the increment value for the target color spinners
    /**
     * Decides whether switching to a predefined standard must ask for confirmation; set both by a
     * user choice of Custom and by refreshValues.
     */
    private boolean customModeIsSelected; // true if custom mode is selected
    
    /**
     * Instantiates a new side panel.
     * 
     * @param dlg color space dialog instance
     * @param graph graph instance
     * @param dao the DAO
     * @param weight the weight factor
     */
    public SLMSidePanel(AbstractColorGraphPanel dlg, ScatterGraph graph, ProjectorAlignmentDataObject dao, float weight) {
        // Passes the spinner increment along with the dialog, graph, alignment data and weight.
        super(dlg, graph, dao, weight, incrementValueTargetSpinners);
    }

    /**
     * Builds a vertical stack: spacer, active-standard panel, spacer, then a tabbed pane holding
     * only the targets tab.
     */
    protected void initUI() {
        // Set the layout of the panel
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        // Add a line begin with a strut between the chart and the tab panel.
        add(Box.createVerticalStrut(10));

        // Add the file panel
        add(getFilePanel());

        // Add another strut between the File panel and the tab panel.
        add(Box.createVerticalStrut(10));
        tabbedPane = new JTabbedPane();
        // Add the tab panel
        this.add(tabbedPane);

        // Add the targets tab
        tabbedPane.addTab(translator.translate("targets tab tl"), createTargetsPanel());

        // Create the view options panel without adding it as a tab
        createViewOptionsPanel();

        // Selects the combo entry for the stored P7 mode and loads the base values before the
        // white controls are disabled and hidden below.
        refreshValues();
        
        // Disable the white coordinates and hide the white target and white-on-track options
        xWhiteInput.setEnabled(false);
        yWhiteInput.setEnabled(false);
        // The white target panel and the white-on-track option are hidden; setTargetsEditable also
        // keeps them disabled later.
        this.getWhiteTargetPanel().setVisible(false);
        this.getUseWhiteOnTrack().setVisible(false);
    }

    /**
     * The listener fires on programmatic selections as well as user ones, which is why
     * doComboBoxChanged checks the refreshing flag.
     */
    private JComboBox getActiveStandardInput () {
        if (activeStandardInput == null) {
            activeStandardInput = new JComboBox();
            activeStandardInput.addItem(activeStandardProjector);
            activeStandardInput.addItem(activeStandardCustom);
            activeStandardInput.addItem(activeStandardANSI);
            activeStandardInput.addItem(activeStandardEBU);
            activeStandardInput.addActionListener(new ActionListener () {
                public void actionPerformed(ActionEvent e) {
                    doComboBoxChanged();
                }
            });
        }
        return activeStandardInput;
    }

    /**
     * Overrides the base file panel so that, inside a titled border, it holds just the "active
     * standard" label and the combo box, spaced by 10-pixel struts.
     */
    protected JPanel getFilePanel() {
        if (filePanel == null) {
            filePanel = new JPanel();
            filePanel.setLayout(new BorderLayout());
            filePanel.setBorder(BorderFactory.createEtchedBorder());
            filePanel.setBorder(new TitledBorder(translator.translate("color alignment title border"))); //$NON-NLS-1$
            JLabel label = new JLabel(translator.translate("active standard"));
            Box fileSettingsBox = Box.createHorizontalBox();
            fileSettingsBox.add(Box.createHorizontalStrut(10));
            fileSettingsBox.add(label);
            fileSettingsBox.add(Box.createHorizontalStrut(10));
            fileSettingsBox.add(getActiveStandardInput());
            fileSettingsBox.add(Box.createHorizontalStrut(10));
            filePanel.add(fileSettingsBox, BorderLayout.CENTER);
        }
        return filePanel;
    }
    
    /**
     * Does nothing while refreshValues sets the selection. Choosing Custom marks custom mode,
     * enables the red, green and blue targets and stores the custom mode string in the alignment
     * data without applying anything.
     */
    private void doComboBoxChanged() {
        if (!refreshing) {
            String choosenMode = (String) getActiveStandardInput().getSelectedItem();
            getLogger().debug("doComboBoxChanged: " + choosenMode);
            if (choosenMode.equals(activeStandardCustom)) {
                // Selected have been custom mode.
                customModeIsSelected = true;
                setTargetsEditable(true);
                ((SLMAlignmentDataObject) alignmentDAO).setP7Mode("slm.p7.mode.custom");
            } else {
                // Leaving custom mode asks first. On cancel the combo is set back to Custom, which
                // fires this method again and runs the custom branch once more.
                if (customModeIsSelected) {
                    // We are changing from custom mode to a predefined one.
                    // See if okay to override custom.
                    int selection = JOptionPane.showConfirmDialog(Framework.getParentFrame(), translator.translate("The custom data will be lost. Continue ?"), translator.translate("Warning"),
                            JOptionPane.OK_CANCEL_OPTION);
                    getLogger().debug("Selection: " + selection);
                    // A result of 0 is JOptionPane.OK_OPTION; after the predefined mode is
                    // applied, the graph panel reloads from hardware and then redraws.
                    if (selection == 0) {
                        // OK
                        customModeIsSelected = false;
                        setTargetsEditable(false);
                        setNonCustomMode(choosenMode);
                        this.getGraphDialog().refreshFromHardware();
                        this.getGraphDialog().refreshUI();
                    } else {
                        // Cancelled
                        // Set selected to custom again.
                        getActiveStandardInput().setSelectedItem(activeStandardCustom);
                    }
                } else {
                    // Not custom mode
                    setNonCustomMode(choosenMode);
                }
            }
        }
    }

    /**
     * Maps a combo label to its P7 mode string and applies it, for example "ANSI" becomes
     * "slm.p7.mode.ansi"; any other label, Custom included, throws IllegalStateException.
     */
    private void setNonCustomMode(String nonCustomMode) {
        String modeToSet;
        if (nonCustomMode.equals(activeStandardProjector)) {
            modeToSet = "slm.p7.mode.projector";
        } else if (nonCustomMode.equals(activeStandardANSI)) {
            modeToSet = "slm.p7.mode.ansi";
        } else if (nonCustomMode.equals(activeStandardEBU)) {
            modeToSet = "slm.p7.mode.ebu";
        } else {
            throw new IllegalStateException("Unknown activeStandardMode '" + nonCustomMode + "'");
        }
        // A failed apply is logged and not rethrown, so the combo keeps showing the newly chosen
        // standard.
        try {
            ApplyFactory.getInstance().apply(alignmentDAO, modeToSet);
        } catch (Exception e) {
            getLogger().error("Refreshing P7 data from HW failed: " + e.getMessage(), e);
        }
    }

    /**
     * @param editable true to make the red, green and blue targets editable; white stays disabled
     */
    @Override
    public void setTargetsEditable(boolean editable) {
        // Only red, green and blue follow the flag; the white inputs and white-on-track stay
        // disabled in every case.
        this.xBlueInput.setEnabled(editable);
        this.yBlueInput.setEnabled(editable);
        this.xGreenInput.setEnabled(editable);
        this.yGreenInput.setEnabled(editable);
        this.xRedInput.setEnabled(editable);
        this.yRedInput.setEnabled(editable);
        this.xWhiteInput.setEnabled(false);
        this.yWhiteInput.setEnabled(false);
        this.useWhiteOnTrack.setEnabled(false);
    }

    /**
     * {@inheritDoc}
     * @see com.ralletor.ptoolset.core.ui.aligment.colordiagram.SidePanel#refreshValues()
     */
    @Override
    public void refreshValues() {
        // While refreshing is true, the action events fired by setSelectedItem are ignored by
        // doComboBoxChanged, so showing the stored mode does not write it back or apply it.
        refreshing = true;
        /* Get the active standard mode */
        String p7Mode = ((SLMAlignmentDataObject) alignmentDAO).getP7Mode();
        // A null mode leaves the current combo selection as it is; an unrecognised mode throws
        // IllegalStateException.
        if (p7Mode != null) {
            if (p7Mode.equals("slm.p7.mode.projector")) {
                getActiveStandardInput().setSelectedItem(activeStandardProjector);
            } else if (p7Mode.equals("slm.p7.mode.custom")) {
                getActiveStandardInput().setSelectedItem(activeStandardCustom);
                // Only this branch sets the custom flag, so a later switch away from Custom will
                // prompt.
                customModeIsSelected = true;
            } else if (p7Mode.equals("slm.p7.mode.ansi")) {
                getActiveStandardInput().setSelectedItem(activeStandardANSI);
            } else if (p7Mode.equals("slm.p7.mode.ebu")) {
                getActiveStandardInput().setSelectedItem(activeStandardEBU);
            } else {
                throw new IllegalStateException("Unknown P7 mode '" + p7Mode + "'.");
            }
        }
        refreshing = false;
        // The base values are refreshed after the flag has been cleared.
        super.refreshValues();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        getActiveStandardInput().setEnabled(enabled);
        // Enabling the panel also makes the red, green and blue targets editable, and disabling it
        // locks them; white stays disabled either way.
        setTargetsEditable(enabled);
    }
}
