/*
 * Controls a projector's lamps as a two-state setting on the "status" attribute. ON is shown in go
 * colours with a lit bulb, and OFF in no-go colours. Before a change, checkBeforeChange vetoes
 * switching on while the lamp aftercool period is still running and opens a countdown dialog
 * instead; closing that dialog normally applies ON. Switching off needs confirmation through a
 * dialog that can remember the answer.
 */
package com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.overview;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.ChoiceRememberingConfirmDialog;
import com.ralletor.plugin.projector.dml.DMLPlugin;
import com.ralletor.plugin.projector.dml.dao.DMLDataObject;
import com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.lamps.AfterCoolDialog;
import com.ralletor.plugin.projector.dml.readwriter.DMLLampReadWriter;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject;
import com.ralletor.toolset.core.ui.InProgressListener;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Color;

import javax.swing.SwingUtilities;

public class LampsComponent extends BinarySettingComponent implements InProgressListener {

    private static final long serialVersionUID = 3286794357270850250L;
    private static Translator translator = Translator.getInstanceFor(DMLPlugin.class);

    public LampsComponent() {
        super(null, "status", "ON", "OFF", translator.translate("Lamps"), translator.translate("Lamps on"), translator.translate("Lamps off"), translator.translate("Switch lamps off"),
                translator.translate("Switch lamps on"));
    }

    @Override
    public boolean checkBeforeChange(String newValue, String currentValue) {
        // Assumes the settings object is a LampConfigurationDataObject whose projector is a
        // DMLDataObject; either cast fails otherwise.
        LampConfigurationDataObject lampconfig = (LampConfigurationDataObject) getSettingsDataObject();
        DMLDataObject dml = (DMLDataObject) lampconfig.getProjector();

        // Are we switching on?
        if ("ON".equals(newValue)) {
            // Check if aftercool period is not busy:
            DMLLampReadWriter rw = new DMLLampReadWriter();
            // Stays 0 when the read fails, so a failed aftercool check lets the lamps switch on.
            int remAftercool = 0;
            try {
                remAftercool = rw.readAfterCoolStatus(dml);
            } catch (Exception e) {
                getLogger().error("Failed to check the aftercool status", e);
            }

            if (remAftercool > 0) {
                // re-use var in runnable:
                final int rac = remAftercool;

                // Show a message ...
                Thread t = new Thread() {
                    @Override
                    public void run() {
                        getLogger().warning(
                                "Cannot switch on lamps of projector '" + dml.getName() + "': aftercool is busy. Remaining time=" + rac + " seconds.");
                        AfterCoolDialog dlg = new AfterCoolDialog(rac, dml);
                        // Registers this component so that closing the dialog reaches
                        // onDialogClosed.
                        dlg.addListener(LampsComponent.this);
                        dlg.setAfterCoolDoneMsg(translator.translate("Aftercool period finished. Lamps will be switched on now ..."));
                        dlg.setVisible(true);
                    }
                };
                // The Thread is used only as a Runnable: invokeLater runs its run method on the
                // Swing event thread, and no separate thread is started. The change is vetoed now,
                // and ON is applied later by onDialogClosed.
                SwingUtilities.invokeLater(t);
                return false;
            }
            return true;
        }

        // Ask user to confirm switching off the lamps
        String msg = translator.translate("Are you sure you want to switch the lamps off?");
        // Any new value other than ON reaches this confirmation.
        ChoiceRememberingConfirmDialog dlg = new ChoiceRememberingConfirmDialog(translator.translate("Switch lamps off"), msg, true);
        dlg.setMessageToRemember("choicerem.msg.confirm.lamp.control.on/off");
        dlg.setRememberMessage(translator.translate("Don't ask again"));
        // A remembered choice of 4 is cleared so that the dialog asks again.
        if (dlg.getRememberedChoice() == 4) {
            dlg.resetRememberedChoice();
        }
        dlg.setVisible(true);
        // Only an explicit yes allows switching off; any other outcome vetoes the change.
        if (dlg.isYesPressed()) {
            return true;
        }
        return false;
    }

    @Override
    protected void showFirstValueUI() {
        super.showFirstValueUI();
        // Adds the go colours and the lit-bulb icon on top of the base class styling for the ON
        // state.
        setBackGround(OverviewPanel.BACK_GROUND_COLOR_PROJECTION_GO);
        setForeGround(OverviewPanel.FORE_GROUND_COLOR_PROJECTION_GO);
        label.setIcon(ImageLoader.getImageIcon("/icons/overview/lightbulb_on.png"));
    }

    @Override
    protected void showSecondValueUI() {
        super.showSecondValueUI();
        // OFF and an unknown value share the no-go colours and the unlit bulb.
        setBackGround(OverviewPanel.BACK_GROUND_COLOR_PROJECTION_NO_GO);
        setForeGround(OverviewPanel.FORE_GROUND_COLOR_PROJECTION_NO_GO);
        label.setIcon(ImageLoader.getImageIcon("/icons/overview/lightbulb.png"));

    }

    @Override
    protected void showUnknownValueUI() {
        super.showUnknownValueUI();
        setBackGround(OverviewPanel.BACK_GROUND_COLOR_PROJECTION_NO_GO);
        setForeGround(OverviewPanel.FORE_GROUND_COLOR_PROJECTION_NO_GO);
        label.setIcon(ImageLoader.getImageIcon("/icons/overview/lightbulb.png"));
    }

    @Override
    protected void showUnknownSettingsDataObjectUI() {
        super.showUnknownSettingsDataObjectUI();
        // Used when no settings data object is known: black background, white text and the unknown
        // icon.
        setBackGround(Color.BLACK);
        setForeGround(Color.WHITE);
        label.setIcon(ImageLoader.getImageIcon("/icons/overview/unknown.png"));
    }

    // InProgressListener
    public void onDialogClosed(boolean canceled) {
        // A cancelled countdown leaves the lamps as they are.
        if (!canceled) {
            // Aftercool period done, switch on
            applySetting("ON");
        }
    }

    public void onProgressDone( ) {
    }
    
    public void onDialogClosedWithError(Exception error) {
        // Errors from the aftercool dialog are only logged.
        getLogger().error("dialogClosedOnError(). Error: " + error.getMessage(), error);
    }

}
