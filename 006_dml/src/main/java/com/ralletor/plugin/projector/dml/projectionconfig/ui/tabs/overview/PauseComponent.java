/*
 * Shows and toggles the shutter through BinarySettingComponent, bound to the "shutter" attribute
 * with the values NOT_PAUSED_OPEN and PAUSED_CLOSED and translated caption, state and action
 * texts. Each of the four display hooks first runs the superclass version, then sets the component
 * colours and the label icon: the open state uses OverviewPanel's go colours, the closed state
 * gray with white text, and both unknown cases black with the unknown icon.
 */
package com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.overview;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.dml.DMLPlugin;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Color;

/**
 * Suppresses the non-externalized string warnings for the whole class, covering the untranslated
 * value names and icon paths.
 */
@SuppressWarnings("nls")
public class PauseComponent extends BinarySettingComponent {

    /**
     * Default serial version Uid
     */
    private static final long serialVersionUID = -1171919707141838738L;

    private static Translator translator = Translator.getInstanceFor(DMLPlugin.class);

    /**
     * Constructor
     */
    public PauseComponent() {
        super(null,
              "shutter", //$NON-NLS-1$
              "NOT_PAUSED_OPEN",
              "PAUSED_CLOSED",
              translator.translate("Shutter"),
              translator.translate("Shutter open"),
              translator.translate("Shutter closed"),
              translator.translate("Close shutter"),
              translator.translate("Open shutter"),
              600);
    }

    /**
     * @see com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.overview.BinarySettingComponent#showFirstValueUI()
     */
    @Override
    protected void showFirstValueUI() {
        super.showFirstValueUI();
        setBackGround(OverviewPanel.BACK_GROUND_COLOR_PROJECTION_GO);
        setForeGround(OverviewPanel.FORE_GROUND_COLOR_PROJECTION_GO);
        this.label.setIcon(ImageLoader.getImageIcon("/icons/overview/shutter_open_48x48.png"));
    }

    /**
     * @see com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.overview.BinarySettingComponent#showSecondValueUI()
     */
    @Override
    protected void showSecondValueUI() {
        super.showSecondValueUI();
        // Gray background with white text matches the values of OverviewPanel's no-go constants,
        // though written here as literals.
        setBackGround(Color.GRAY);
        setForeGround(Color.WHITE);
        this.label.setIcon(ImageLoader.getImageIcon("/icons/overview/shutter_closed_48x48.png"));
    }

    /**
     * @see com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.overview.BinarySettingComponent#showUnknownValueUI()
     */
    @Override
    protected void showUnknownValueUI() {
        super.showUnknownValueUI();
        setBackGround(Color.BLACK);
        setForeGround(Color.WHITE);
        this.label.setIcon(ImageLoader.getImageIcon("/icons/overview/unknown.png"));
    }

    /**
     * @see com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.overview.BinarySettingComponent#showUnknownSettingsDataObjectUI()
     */
    @Override
    protected void showUnknownSettingsDataObjectUI() {
        // Uses the same look as an unknown value, so a missing data object cannot be told apart
        // from an unreadable shutter state on screen.
        super.showUnknownSettingsDataObjectUI();
        setBackGround(Color.BLACK);
        setForeGround(Color.WHITE);
        this.label.setIcon(ImageLoader.getImageIcon("/icons/overview/unknown.png"));
    }
}
