package com.ralletor.ptoolset.core.ui.projector;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject.ImageOrientation;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.border.TitledBorder;

/**
 * Shows and changes the image orientation of a projector (table or ceiling, front or rear), with a
 * picture of the chosen orientation.
 */
public class ImageOrientationPanel extends AbstractToolsetPanel {

    private static final long serialVersionUID = 1L;

    private static final Translator TR = Translator.getInstanceFor(ImageOrientationPanel.class);

    /** The orientations in the order of the input. */
    private static final ImageOrientation[] ORIENTATIONS = {ImageOrientation.NORMALFRONT, ImageOrientation.NORMALREAR,
        ImageOrientation.UPSIDEDOWNFRONT, ImageOrientation.UPSIDEDOWNREAR};
    /**
     * KEYS and IMAGES run parallel to ORIENTATIONS: index i of the input stands for
     * ORIENTATIONS[i], its label key and its picture. All three arrays need the same length and
     * order.
     */
    private static final String[] KEYS = {"image orientation table front", "image orientation table rear",
        "image orientation ceiling front", "image orientation ceiling rear"};
    private static final String[] IMAGES = {"orientation_normal_front", "orientation_normal_rear",
        "orientation_upsidedown_front", "orientation_upsidedown_rear"};

    private AbstractProjectorDataObject projector;
    private JComboBox<String> imageOrientationInput;
    private JLabel imageOrientationDisplay;
    /**
     * True while refreshUI selects the entry read from the projector, so the listener does not
     * apply that value back.
     */
    private boolean refreshingUI;

    public ImageOrientationPanel(AbstractProjectorDataObject projector) {
        this.projector = projector;
        initUI();
    }

    @Override
    protected void initUI() {
        setLayout(new GridBagLayout());
        setOpaque(false);
        setBorder(new TitledBorder(TR.translate("image orientation title border")));
        JLabel label = new JLabel(TR.translate("image orientation"));
        add(label, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 10, 0), 0, 0));
        add(getImageOrientationInput(), new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 10, 0), 0, 0));
        add(getImageOrientationDisplay(), new GridBagConstraints(2, 0, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 35, 10, 0), 0, 0));
    }

    protected JComboBox<String> getImageOrientationInput() {
        if (imageOrientationInput == null) {
            imageOrientationInput = new JComboBox<String>();
            imageOrientationInput.setPreferredSize(new Dimension(120, 24));
            for (String key : KEYS) {
                imageOrientationInput.addItem(TR.translate(key));
            }
            // The listener is added after the items. Adding the first item selects it, and with
            // the listener already present that would apply the first orientation to the
            // projector.
            imageOrientationInput.addActionListener(e -> doOrientationChanged());
        }
        return imageOrientationInput;
    }

    protected JLabel getImageOrientationDisplay() {
        if (imageOrientationDisplay == null) {
            imageOrientationDisplay = new JLabel();
            // The field is assigned before this call, because updateIcon reads it through this
            // getter, which would otherwise recurse.
            updateIcon();
        }
        return imageOrientationDisplay;
    }

    private void updateIcon() {
        // With nothing selected (-1), the first picture is shown.
        int i = Math.max(0, getImageOrientationInput().getSelectedIndex());
        getImageOrientationDisplay().setIcon(ImageLoader.getImageIcon("/images/projection/orientation/" + IMAGES[i] + ".gif"));
    }

    private void doOrientationChanged() {
        // The picture is updated before the guard, so it follows the input also during a refresh
        // and when no projector is set.
        updateIcon();
        int i = getImageOrientationInput().getSelectedIndex();
        // Nothing is applied during a refresh, with no selection, or without a projector.
        if (refreshingUI || i < 0 || projector == null) {
            return;
        }
        try {
            projector.applyImageOrientation(ORIENTATIONS[i]);
        } catch (Exception e) {
            // A failed apply is only logged. The input keeps the new choice.
            getLogger().error("Error applying image orientation.", e);
        }
    }

    public void setProjector(AbstractProjectorDataObject projector) {
        this.projector = projector;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        getImageOrientationInput().setEnabled(enabled);
        getImageOrientationDisplay().setEnabled(enabled);
    }

    @Override
    public void refreshFromHardware() {
        try {
            // This only fills the projector's data. refreshUI shows it, and a failure is logged at
            // debug level only.
            ApplyFactory.getInstance().retrieve(projector, AbstractProjectorDataObject.SETTING_IMAGE_ORIENTATION);
        } catch (Exception e) {
            getLogger().debug("Failed to retrieve image orientation: " + e.getMessage());
        }
    }

    @Override
    public void refreshUI() {
        refreshingUI = true;
        // Unlike doOrientationChanged, this needs a projector. An orientation not in ORIENTATIONS
        // leaves the previous selection.
        ImageOrientation o = projector.getImageOrientation();
        for (int i = 0; i < ORIENTATIONS.length; i++) {
            if (ORIENTATIONS[i] == o) {
                getImageOrientationInput().setSelectedIndex(i);
            }
        }
        updateIcon();
        refreshingUI = false;
    }

    @Override
    public void cleanUp() {
        // Removes every action listener, including the one that applies changes, so the input no
        // longer writes to the projector.
        for (java.awt.event.ActionListener l : getImageOrientationInput().getActionListeners()) {
            getImageOrientationInput().removeActionListener(l);
        }
    }
}
