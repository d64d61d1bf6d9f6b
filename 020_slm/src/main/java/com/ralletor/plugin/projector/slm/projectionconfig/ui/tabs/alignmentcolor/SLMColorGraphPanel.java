/*
 * Displays a projector's native and target color coordinates in a color graph and builds the SLM
 * side panel that edits them. The constructor reads the projector's standby state through the
 * alignment data and turns the side panel's color temperature options on or off. refreshUI copies
 * the native and target red, green, blue and white coordinates and the target file name from the
 * alignment data into the graph, then has the side panel reload its own values. Enabling or
 * disabling the panel passes the same flag on to the side panel and the scatter graph.
 */
package com.ralletor.plugin.projector.slm.projectionconfig.ui.tabs.alignmentcolor;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.slm.SLMProjectorPlugin;
import com.ralletor.plugin.projector.slm.dao.SLMProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.ptoolset.core.ui.aligment.colordiagram.AbstractColorGraphPanel;
import com.ralletor.ptoolset.core.ui.aligment.colordiagram.SidePanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Panel that displays the color solid and contains logic to alter the color space */
public class SLMColorGraphPanel extends AbstractColorGraphPanel {

    private static final long serialVersionUID = 4936209518634504844L;
    private Translator translator = Translator.getInstanceFor(SLMProjectorPlugin.class); // the plugin specific translator
    /**
     * Weight factor handed to the base constructor together with the alignment data.
     */
    private static final float DEFAULT_WEIGHT = 10000.0f;

    /**
     * @param alignmentDAO the alignment data of the projector
     */
    public SLMColorGraphPanel(ProjectorAlignmentDataObject alignmentDAO) {
        super(alignmentDAO, DEFAULT_WEIGHT);

        // The cast requires the alignment data to belong to an SLM projector; any other projector
        // type throws ClassCastException here.
        SLMProjectorDataObject slm = (SLMProjectorDataObject) alignmentDAO.getProjector();
        // enable or disable the colortemperature options
        if (slm.isDeviceInStandby()) {
            // In standby, both color temperature options are switched off and get the same
            // explanatory tooltip.
            getSidePanel().setColorTempOptionsEnabled(false);
            getSidePanel().setColorTempInputOptionTooltip(
                    translator.translate("Not possible because projector is in standby"));
            getSidePanel().setColorTempFullScreenOptionTooltip(
                    translator.translate("Not possible because projector is in standby"));
        } else {
            getSidePanel().setColorTempOptionsEnabled(true);
            // When powered, the tooltips are cleared with null so no stale standby message
            // remains.
            getSidePanel().setColorTempInputOptionTooltip(null);
            getSidePanel().setColorTempFullScreenOptionTooltip(null);
        }
        // enable the color target alignment
        getSidePanel().setColorAlignmentEnabled(true);
    }

    /** @return the side panel, created on first use */
    protected SidePanel getSidePanel() {

        // The side panel is built on the first call only, so every caller, the constructor
        // included, gets the same instance, and the listeners and initial temperature are attached
        // just once.
        if (sidePanel == null) {
            sidePanel = new SLMSidePanel(this, getScatterGraph(), alignmentDAO, weight);
            sidePanel.addLoadActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    onColorSpaceFileLoaded();
                }
            });
            sidePanel.addColorSpaceActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    onColorSpaceOptionChanged();
                }
            });
            // set the initial color temperature
            try {
                // Starts at a color temperature of 3500 and then checks the white point; a
                // NumberFormatException is logged rather than rethrown, so the panel is still
                // built.
                sidePanel.setColorTemperature(3500);
                sidePanel.checkWhitePointOnTrack();
            } catch (NumberFormatException ex) {
                getLogger().error("Failed to set color temp: " + ex.getMessage(), ex);
            }
        }

        return sidePanel;
    }

    /** Refresh the UI with the values from the DAO */
    @Override
    public void refreshUI() {
        // set native color
        this.setNativeColors(alignmentDAO.getNativeRedX(), alignmentDAO.getNativeRedY(),
                alignmentDAO.getNativeGreenX(), alignmentDAO.getNativeGreenY(),
                alignmentDAO.getNativeBlueX(), alignmentDAO.getNativeBlueY(),
                alignmentDAO.getNativeWhiteX(), alignmentDAO.getNativeWhiteY());
        // set target color
        this.setTargetColors(alignmentDAO.getTargetRedX(), alignmentDAO.getTargetRedY(),
                alignmentDAO.getTargetGreenX(), alignmentDAO.getTargetGreenY(),
                alignmentDAO.getTargetBlueX(), alignmentDAO.getTargetBlueY(),
                alignmentDAO.getTargetWhiteX(), alignmentDAO.getTargetWhiteY());
        // set filename
        this.setFileName(alignmentDAO.getP7TargetFilename());

        // refresh sidepanel
        getSidePanel().refreshValues();
    }

    /**
     * Intentionally empty; presets are not loaded from this panel.
     */
    public void loadPresetAction() {
        // not implemented
    }

    /**
     * Delegates to the side panel, which keeps the white inputs disabled whatever the flag is.
     */
    public void setTargetsEditable(boolean editable) {
        getSidePanel().setTargetsEditable(editable);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The cast to SLMSidePanel holds because getSidePanel creates an SLMSidePanel; its
        // setEnabled also sets target editability to the same flag.
        super.setEnabled(enabled);
        ((SLMSidePanel) getSidePanel()).setEnabled(enabled);
        getScatterGraph().setEnabled(enabled);
    }
}
