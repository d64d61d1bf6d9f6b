/*
 * Provides the color graph panel for a projector's alignment data object and passes a default
 * weight of 10000 to the base class. The constructor enables the side panel's color-temperature
 * options only when the projector is connected and not in standby; otherwise it disables them and
 * sets a translated tooltip. Loading a preset opens a target color dialog whose listener applies
 * the chosen filename to the alignment data object, then clears the changed flag, shows the
 * filename and refreshes. In standby, refreshing the UI disables the scatter graph, and setEnabled
 * keeps the color-temperature options in step with the panel.
 */
package com.ralletor.plugin.projector.clm.projectionconfig.ui.tabs.alignmentcolor;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.clm.CLMProjectorPlugin;
import com.ralletor.plugin.projector.clm.dao.CLMProjectorDataObject;
import com.ralletor.plugin.projector.clm.projectionconfig.ui.filemgt.P4TCGDDialog;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.ptoolset.core.ui.aligment.colordiagram.AbstractColorGraphPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class CLMColorGraphPanel extends AbstractColorGraphPanel {

    private static final long serialVersionUID = 4936209518634504844L;
    // Default weight value
    private static final float DEFAULT_WEIGHT = 10000f;
    private Translator translator = Translator.getInstanceFor(CLMProjectorPlugin.class);
    private P4TCGDDialog tcgdDlg;

    public CLMColorGraphPanel(ProjectorAlignmentDataObject alignmentdao) {
        // The base constructor must run first; sidePanel, used below, is a field of the base
        // class.
        super(alignmentdao, DEFAULT_WEIGHT);

        AbstractProjectorDataObject dao = alignmentdao.getProjector();
        // The casts require the projector to be a CLMProjectorDataObject, otherwise a
        // ClassCastException is thrown. A projector that is connected but in standby, or one that
        // is disconnected, takes the else branch and gets the standby tooltip.
        if (!((CLMProjectorDataObject) dao).isDeviceInStandby() && ((CLMProjectorDataObject) dao).isDeviceConnected()) {
            if (!((CLMProjectorDataObject) dao).isDeviceInStandby()) {
                this.sidePanel.setColorTempOptionsEnabled(true);
                // Passing null clears any standby tooltip left from an earlier state.
                this.sidePanel.setColorTempInputOptionTooltip(null);
                this.sidePanel.setColorTempFullScreenOptionTooltip(null);
            }
        } else {
            this.sidePanel.setColorTempOptionsEnabled(false);
            this.sidePanel.setColorTempInputOptionTooltip(translator.translate("Not possible because projector is in standby"));
            this.sidePanel.setColorTempFullScreenOptionTooltip(translator.translate("Not possible because projector is in standby"));
        }
    }

    @Override
    public void loadPresetAction() {
        // Open target color dialog
        this.tcgdDlg = new P4TCGDDialog(this.alignmentDAO.getProjector());

        this.tcgdDlg.addActionPerformedListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                // The filename is read when the dialog fires, not when it is opened.
                String file = CLMColorGraphPanel.this.tcgdDlg.getFilename();

                try {
                    // Any exception is logged and not rethrown, so the finally block below always
                    // restores the panel state.
                    CLMColorGraphPanel.this.alignmentDAO.applyP7TargetFilename(file);
                    getLogger().debug("Target file changed to '" + file + "'");
                } catch (Exception ex) {
                    // Some error has occurred
                    getLogger().error("Failed to change target file to '" + file + "': " + ex.getMessage(), ex);
                } finally {
                    // Runs on success and on failure alike. The displayed name is then read back
                    // from the data object rather than the dialog, so after a failed apply it
                    // shows the target file actually in effect.
                    CLMColorGraphPanel.this.setChanged(false);

                    CLMColorGraphPanel.this.setFileName(CLMColorGraphPanel.this.alignmentDAO.getP7TargetFilename());

                    // Refresh UI
                    CLMColorGraphPanel.this.refreshFromHardware();
                    // Hardware values are re-read before the UI refresh, so the redraw uses the
                    // newly read values.
                    CLMColorGraphPanel.this.refreshUI();
                }
            }
        });

        // Show target color dialog
        this.tcgdDlg.refreshUI();
    }

    @Override
    public void refreshUI() {
        super.refreshUI();
        // Checked after the base refresh so that, in standby, the scatter graph ends up disabled
        // whatever the base refresh set.
        if (this.alignmentDAO.getProjector().isDeviceInStandby()) {
            getSidePanel().getGraphDialog().getScatterGraph().setEnabled(false);
        }

    }

    @Override
    public void setEnabled(boolean isEnabled) {
        super.setEnabled(isEnabled);
        // Keeps the color-temperature options enabled or disabled together with the panel.
        this.sidePanel.setColorTempOptionsEnabled(isEnabled);
    }
}
