/*
 * Provides a two-state toggle for the image orientation attribute on top of
 * BinarySettingComponent, offering the names of the NORMALFRONT and UPSIDEDOWNFRONT enum constants
 * as its two values. Each state hook first runs the superclass display, then sets the toggle
 * button's icon and asks the desktop to repaint its configuration graph so the drawn setup
 * reflects the chosen orientation.
 */
package com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.overview;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.dml.DMLPlugin;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.util.ui.ImageLoader;

public class OrientationComponent extends BinarySettingComponent {

    private static final long serialVersionUID = 6916229608953040582L;

    private static Translator translator = Translator.getInstanceFor(DMLPlugin.class);

    /**
     * Creates a new {@link OrientationComponent}
     */
    public OrientationComponent() {
        // The values are the enum names taken from toString, so only the two front variants can be
        // selected here; the rear variants are never produced by this toggle.
        super(null, "image.orientation",
              AbstractProjectorDataObject.ImageOrientation.NORMALFRONT.toString(),
              AbstractProjectorDataObject.ImageOrientation.UPSIDEDOWNFRONT.toString(),
              "",
              "",
              "",
              "",
              "");
        this.setToolTipText(translator.translate("Change the orientation of the DML"));
    }

    /**
     * @see com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.overview.BinarySettingComponent#showFirstValueUI()
     */
    @Override
    protected void showFirstValueUI() {
        super.showFirstValueUI();
        this.button.setIcon(ImageLoader.getImageIcon("/icons/overview/flip_to_ceiling.png"));
        CoreDesktop.getInstance().getConfigGraph().repaint();
    }

    /**
     * @see com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.overview.BinarySettingComponent#showSecondValueUI()
     */
    @Override
    protected void showSecondValueUI() {
        super.showSecondValueUI();
        this.button.setIcon(ImageLoader.getImageIcon("/icons/overview/flip_to_ceiling.png"));
        CoreDesktop.getInstance().getConfigGraph().repaint();
    }
}
