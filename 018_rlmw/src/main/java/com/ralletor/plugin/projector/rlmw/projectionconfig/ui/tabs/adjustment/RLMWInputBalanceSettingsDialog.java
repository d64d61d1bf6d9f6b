package com.ralletor.plugin.projector.rlmw.projectionconfig.ui.tabs.adjustment;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.plugin.projector.rlmw.RLMWProjectorPlugin;
import com.ralletor.plugin.projector.rlmw.dao.RLMWInputDataObject;
import com.ralletor.plugin.projector.rlmw.readwriter.RLMWInputReadWriter;
import com.ralletor.ptoolset.core.ui.input.InputSettingPropertyBox;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * The color balance of the input of an RLMW projector: red, green and blue offset and gain
 * (0..200), read from the projector when the dialog opens and applied as they are moved.
 */
public class RLMWInputBalanceSettingsDialog extends CustomizableButtonDialog {

    private static final long serialVersionUID = 1L;

    private static Translator translator = Translator.getInstanceFor(RLMWProjectorPlugin.class);

    /**
     * SETTINGS and LABELS are parallel arrays. Indexes 0..2 go to the offset panel and 3..5 to the
     * gain panel, and box i sits in column i % 3, so gain index 4 lands in column 1.
     */
    private static final String[] SETTINGS = { "red.offset", "green.offset", "blue.offset", "red.gain", "green.gain", "blue.gain" };
    private static final String[] LABELS = { "red offset", "green offset", "blue offset", "red gain", "green gain", "blue gain" };

    private final RLMWInputDataObject rlmwInputDAO;
    private final InputSettingPropertyBox[] inputs = new InputSettingPropertyBox[SETTINGS.length];
    private boolean refreshing;

    public RLMWInputBalanceSettingsDialog(RLMWInputDataObject rlmwInputDAO, RLMWInputSettingsDialog parent) {
        super(parent, translator.translate("input balance settings title"), true);
        this.rlmwInputDAO = rlmwInputDAO;
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setButtons(CLOSE);
        initUI();
        pack();
        setResizable(false);
        // The six reads run off the event thread so the constructor does not wait on the
        // projector. The sliders are then filled back on the event thread.
        new Thread(() -> {
            refreshFromHardware();
            SwingUtilities.invokeLater(this::refreshUI);
        }, "RLMW input balance").start();
    }

    private void initUI() {
        setLayout(new GridBagLayout());
        JPanel offsets = new JPanel(new GridBagLayout());
        offsets.setBorder(BorderFactory.createTitledBorder(translator.translate("offset properties title")));
        JPanel gains = new JPanel(new GridBagLayout());
        gains.setBorder(BorderFactory.createTitledBorder(translator.translate("gain properties title")));
        for (int i = 0; i < SETTINGS.length; i++) {
            final String setting = SETTINGS[i];
            // Range 0..200, starting at 0, step 1.
            inputs[i] = new InputSettingPropertyBox(translator.translate(LABELS[i]), 0, 200, 0, 1);
            inputs[i].getSpinnerSlider().addAdjustmentListener((slider, value) -> doSliderChanged(setting, value));
            (i < 3 ? offsets : gains).add(inputs[i], new GridBagConstraints(i % 3, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
        }
        add(offsets, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(10, 0, 0, 0), 0, 0));
        add(gains, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(10, 0, 0, 0), 0, 0));
        add(getButtonsPanel(), new GridBagConstraints(0, 1, 2, 1, 0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(10, 0, 10, 0), 0, 0));
    }

    private void doSliderChanged(String setting, int value) {
        // While refreshUI writes the values read from the projector into the sliders, this
        // suppresses the listener so those values are not sent straight back.
        if (!refreshing) {
            try {
                rlmwInputDAO.applySetting(setting, value);
            } catch (Exception e) {
                getLogger().error("Error setting '" + setting + "'.", e);
            }
        }
    }

    private void refreshFromHardware() {
        RLMWInputReadWriter readWriter = new RLMWInputReadWriter();
        try {
            // The first failing read ends the loop and is logged; settings read before it keep
            // their new values.
            for (String setting : SETTINGS) {
                readWriter.readInputSettings(rlmwInputDAO, setting);
            }
        } catch (Exception e) {
            getLogger().error("Error reading the input balance.", e);
        }
    }

    private void refreshUI() {
        refreshing = true;
        for (int i = 0; i < SETTINGS.length; i++) {
            inputs[i].getSpinnerSlider().setValue(rlmwInputDAO.getSettingAsInt(SETTINGS[i]));
        }
        refreshing = false;
    }

    @Override
    protected void onButtonPressed(int button) {
        if (button == CLOSE) {
            closeDialog();
        }
    }

    @Override
    protected void onKeyPressed(int key) {
    }
}
