package com.ralletor.plugin.projector.slm.projectionconfig.ui.tabs.adjustment.setting;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.slm.SLMProjectorPlugin;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutItem;
import com.ralletor.ptoolset.core.ui.input.AbstractInputSettingsPanel;
import com.ralletor.ptoolset.core.ui.input.InputSettingsDialog;
import com.ralletor.ptoolset.core.ui.input.InputSettingsMenuBar;
import com.ralletor.toolset.core.apply.ApplyException;

/**
 * Primary input specific settings dialog for the slm projector.<br>
 * 
 */
public class SLMInputSettingsDialog extends InputSettingsDialog {

    private static final long serialVersionUID = -4875651543592647884L;
    /**
     * One translator is shared by all instances, keyed on the plugin class so that texts come from
     * the plugin's translations.
     */
    private static Translator translator = Translator.getInstanceFor(SLMProjectorPlugin.class);

    // tmp clone data
    private int tmpCloneTh;
    /**
     * Snapshot of the input values taken by cloneDataWhenNeeded, which doCancelChangedData writes
     * back. Each field must be captured there and restored there, or cancel leaves that setting
     * changed.
     */
    private int tmpCloneTv;
    private int tmpCloneAh;
    private int tmpCloneAv;
    private int tmpCloneSh;
    private int tmpCloneSv;
    private int tmpCloneHp;
    private String tmpCloneAspectRatio;
    private int tmpCloneContrast;
    private int tmpCloneBrighness;
    private int tmpCloneSaturation;
    private int tmpCloneSharpness;
    private int tmpClonePhase;
    private int tmpCloneNoiseReduction;
    private String tmpCloneActiveFile;


    /**
     * Constructor of this class.
     * 
     * @param inputDAO
     *            the input reference
     */
    public SLMInputSettingsDialog(ProjectorInputDataObject inputDAO) {
        // The second argument is passed as true to the base dialog. The SLM panel and menu tweaks
        // below depend on the base constructor having built the panel and the menu bar first.
        super(inputDAO, true);

        // resize the frame to its preferred size
        pack();

        // the Input locking action is not available for SLM
        ((InputSettingsMenuBar) getJMenuBar()).getInputLockingAction().setEnabled(false);

        // the fit option of the Load action acts as custom user loader
        ((InputSettingsMenuBar) getJMenuBar()).setLoadFitMenuText(translator.translate("menuitem Load [Custom]"));

        // loading all settings is not supported for SLM
        ((InputSettingsMenuBar) getJMenuBar()).setLoadAllEnabled(false);
    }


    /**
     * Supplies the SLM panel. It gets this dialog as parent so that its input balance dialog can
     * be owned by it and reached during cancel.
     */
    @Override
    protected AbstractInputSettingsPanel createInputSettingsPanel(ProjectorInputDataObject inputDAO) {
        SLMInputSettingsPanel panel = new SLMInputSettingsPanel(inputDAO, this);

        return panel;
    }


    /**
     * Runs after every UI refresh. It disables the viewport controls when the primary layout uses
     * native resolution, then lets the base class finish.
     */
    @Override
    protected void onRefreshUIDone() {
        // check if the native resolution is turned on
        // if so disable the viewport tab + explaining tooltip
        // getItem(0) or the first layout is always the primary for SLM
        LayoutItem layout = projInputDAO.getProjector().getLayoutDataObject().getItem(0);
        // A missing first layout is treated as native resolution being off, so the viewport stays
        // enabled.
        if (layout != null && layout.isUsingNativeResolution())
        {
            AbstractInputSettingsPanel panel = getInputSettingsPanel();

            String message = translator.translate("functionality disabled because native resolution is turned on.");
            panel.setViewportTooltip(message);
            panel.setEnableViewportProperties(false);
        }

        // Called last, so the base handling runs after the viewport has already been disabled.
        super.onRefreshUIDone();
    }


    /**
     * Captures the current input values so that a cancel can restore them. It must run before the
     * user edits anything; values changed earlier are not recoverable.
     */
    protected void cloneDataWhenNeeded() {
        // for cancel operations
        tmpCloneTh = projInputDAO.getViewPortTotalHor();
        tmpCloneTv = projInputDAO.getViewPortTotalVer();

        tmpCloneAh = projInputDAO.getViewPortActiveHor();
        tmpCloneAv = projInputDAO.getViewPortActiveVer();
        tmpCloneSh = projInputDAO.getViewPortStartHor();
        tmpCloneSv = projInputDAO.getViewPortStartVer();
        tmpCloneHp = projInputDAO.getHorizontalPeriod();
        tmpCloneAspectRatio = projInputDAO.getAspectRatio();

        tmpCloneContrast = projInputDAO.getContrast();
        tmpCloneBrighness = projInputDAO.getBrightness();
        tmpCloneSaturation = projInputDAO.getSaturation();
        tmpCloneSharpness = projInputDAO.getSharpness();
        tmpClonePhase = projInputDAO.getPhase();
        tmpCloneNoiseReduction = projInputDAO.getNoiseReduction();

        tmpCloneActiveFile = projInputDAO.getActiveFile();
    }


    /**
     * Saving needs no SLM-specific work beyond logging. The edits were already applied to the
     * input as they were made.
     */
    protected void doSaveChangedData() {
        getLogger().debug("SLM specific - Saving changed settings.");
    }


    /**
     * Cancel writes every snapshot value back to the projector input, then restores the input
     * balance settings.
     */
    protected void doCancelChangedData() {
        getLogger().debug("SLM specific - Cancel changed settings.");
        // undo the changes using the cloned data
        try {
            // All values share one try block. The first ApplyException skips every later restore,
            // including the input balance rollback, and the input is left partly restored.
            projInputDAO.applyViewPortTotalHor(tmpCloneTh);
            projInputDAO.applyViewPortTotalVer(tmpCloneTv);
            projInputDAO.applyViewPortActiveHor(tmpCloneAh);
            projInputDAO.applyViewPortActiveVer(tmpCloneAv);
            projInputDAO.applyViewPortStartHor(tmpCloneSh);
            projInputDAO.applyViewPortStartVer(tmpCloneSv);
            projInputDAO.applyHorizotalPeriod(tmpCloneHp);
            projInputDAO.applyAspectRatio(tmpCloneAspectRatio);

            projInputDAO.applyContrast(tmpCloneContrast);
            projInputDAO.applyBrightness(tmpCloneBrighness);
            projInputDAO.applySaturation(tmpCloneSaturation);
            projInputDAO.applySharpness(tmpCloneSharpness);
            projInputDAO.applyPhase(tmpClonePhase);
            projInputDAO.applyNoiseReduction(tmpCloneNoiseReduction);

            // The active file is set rather than applied, unlike the values above.
            projInputDAO.setActiveFile(tmpCloneActiveFile);

            // the input balance dialog also rolls back to the
            // original settings of the input
            ((SLMInputSettingsPanel) getInputSettingsPanel()).getSLMInputBalanceDialog().rollbackToOriginalSettings(
                    projInputDAO);
        } catch (ApplyException e) {
            // The failure is only logged, so the dialog still closes as if the cancel had
            // succeeded.
            getLogger().error("Error rolling back changes.");
        }
    }
}
