/*
 * Extends the basic projector control panel with lamp handling and reacts when the after-cool
 * dialog closes. Lamp button presses are ignored while the inherited refreshingUI flag is set.
 * When the dialog closes with ok, the panel switches the lamp on, keeping the wait cursor shown
 * for five seconds. When it closes without ok, the panel rereads the hardware state and refreshes
 * its widgets.
 */
package com.ralletor.plugin.projector.lion.projectionconfig.ui.tabs.general;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.lion.LIONProjectorPlugin;
import com.ralletor.plugin.projector.lion.dao.LIONProjectorDataObject;
import com.ralletor.plugin.projector.lion.projectionconfig.ui.tabs.installation.AfterCoolDialogListener;
import com.ralletor.ptoolset.config.ui.control.ProjectorBasicControlPanel;
import com.ralletor.ptoolset.core.ui.pattern.ControlToggleButton;

import java.awt.Cursor;

public class LIONControlPanel extends ProjectorBasicControlPanel implements AfterCoolDialogListener {

    /** Serial version UID */
    private static final long serialVersionUID = -1506819729572028120L;

    private Translator translation = Translator.getInstanceFor(LIONProjectorPlugin.class);

    /**
     * Constructor
     * 
     * @param projector
     */
    public LIONControlPanel(LIONProjectorDataObject projector) {
        super(projector);
        this.setProgressEnabledWhenApplyingLamp(true, true);
        this.setProgressEnabledWhenApplyingLamp(false, false);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralletor.ptoolset.config.ui.control.ProjectorBasicControlPanel#onLampControlPressed(com.ralletor.ptoolset.core.ui
     * .pattern.ControlToggleButton)
     */
    @Override
    protected void onLampControlPressed(ControlToggleButton button) {

        // refreshingUI is inherited; it drops presses caused by the panel updating its own toggle
        // buttons.
        if (refreshingUI) {
            return;
        }
        super.onLampControlPressed(button);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralletor.plugin.projector.lion.projectionconfig.ui.tabs.installation.AfterCoolDialogListener#onDialogClosed(boolean)
     */
    @Override
    public void onDialogClosed(boolean ok) {
        if (ok) {
            getLogger().info("Switching lamp on after waiting for cooldown of lamps ...");
            // An ok close means the cooldown wait has ended, so the lamp is switched on directly.
            this.launchApplyLampStatus(true);
        }
        else {
            // Without ok the lamp is left alone and the panel resyncs with the hardware, so its
            // toggles match the real state.
            refreshFromHardware();
            refreshUI();
        }
    }

    /**
     * Sets the enabled state of text toggle
     * 
     * @param enable
     */
    public void setTextToggleEnabled(boolean enable) {

        getTextToggle().setEnabled(enable);
    }

    /**
     * Applies the lamp status and then waits 5 seconds with a wait cursor shown.
     * 
     * @param lampState
     *            the lamp state to apply
     */
    protected void launchApplyLampStatus(boolean lampState) {

        Framework.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
        applyLampStatus(lampState);
        try {
            // Sleeps five seconds on the calling thread after applyLampStatus returns, with the
            // parent frame showing the wait cursor.
            Thread.sleep(5000);
        }
        catch (InterruptedException e) {
            // An interruption is only printed; the cursor is still reset below.
            e.printStackTrace();
        }
        Framework.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

}
