package com.ralletor.ptoolset.core.ui.input;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.ui.ColorChangeListener;
import com.ralletor.ptoolset.core.ui.ColorLinkedSpinnerSlider;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.util.ui.BaseValueSlider;

import java.awt.GridLayout;
import java.awt.Window;

import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * Modal dialog of the input balance of an input: the red, green and blue levels of its white and
 * of its black, applied as they change.
 */
public class InputBalanceDialog extends CustomizableButtonDialog {

    private static final long serialVersionUID = 1L;

    private static final Translator TR = Translator.getInstanceFor(InputBalanceDialog.class);

    /**
     * The order matters. White red, green and blue sit at indices 0 to 2, and black at 3 to 5;
     * listener and apply index into this array.
     */
    private static final String[] SETTINGS = {ProjectorInputDataObject.SETTING_BALANCE_WHITE_RED,
        ProjectorInputDataObject.SETTING_BALANCE_WHITE_GREEN, ProjectorInputDataObject.SETTING_BALANCE_WHITE_BLUE,
        ProjectorInputDataObject.SETTING_BALANCE_BLACK_RED, ProjectorInputDataObject.SETTING_BALANCE_BLACK_GREEN,
        ProjectorInputDataObject.SETTING_BALANCE_BLACK_BLUE};

    private final ProjectorInputDataObject input;
    private final ColorLinkedSpinnerSlider white = new ColorLinkedSpinnerSlider(true, SwingConstants.HORIZONTAL, true, true, true);
    private final ColorLinkedSpinnerSlider black = new ColorLinkedSpinnerSlider(true, SwingConstants.HORIZONTAL, true, true, true);
    private AbstractInputSettingsPanel parentPanel;
    private boolean changed;

    public InputBalanceDialog(Window parent, ProjectorInputDataObject input) {
        super(parent, TR.translate("Input balance"), true);
        this.input = input;
        JPanel p = new JPanel(new GridLayout(0, 1, 0, 5));
        white.setBorder(new TitledBorder(TR.translate("White balance")));
        black.setBorder(new TitledBorder(TR.translate("Black balance")));
        white.setAdjustPolicy(BaseValueSlider.ADJUST_ON_RELEASE);
        black.setAdjustPolicy(BaseValueSlider.ADJUST_ON_RELEASE);
        // White covers indices 0 to 2 and black covers 3 to 5. For example, black green is 3 + 1 =
        // 4.
        white.addListener(listener(0));
        black.addListener(listener(3));
        p.add(white);
        p.add(black);
        getContentPane().add(p);
        setButtons(CLOSE);
        setEscapeButtonID(CLOSE);
        // Reads from the projector before pack. The listeners are already attached, but values
        // equal to those the input holds apply nothing.
        refresh();
        pack();
    }

    /** Applies the colors (from setting index first) that differ from what the input holds. */
    private ColorChangeListener listener(final int first) {
        return (red, green, blue) -> {
            int[] v = {red, green, blue};
            for (int i = 0; i < 3; i++) {
                Integer now = input.getSettingAsInt(SETTINGS[first + i]);
                // Only colors that differ from the held value are applied, so reporting the values
                // the input already holds sends nothing. A missing value counts as different.
                if (now == null || now != v[i]) {
                    apply(first + i, v[i]);
                }
            }
        };
    }

    private void apply(int index, int value) {
        try {
            input.applySetting(SETTINGS[index], value);
            // Set only after a successful apply, so a failed one marks nothing as changed. The
            // parent panel is null unless it was set.
            changed = true;
            if (parentPanel != null) {
                parentPanel.setDataChanged(true);
            }
        } catch (Exception e) {
            getLogger().error("Could not apply " + SETTINGS[index] + ".", e);
        }
    }

    private void refresh() {
        for (String s : SETTINGS) {
            try {
                // A failed read is logged at debug level, and the value the input already held is
                // shown instead.
                ApplyFactory.getInstance().retrieve(input, s);
            } catch (Exception e) {
                getLogger().debug("Could not read " + s + ": " + e.getMessage());
            }
        }
        white.setValues(input.getInputBalanceWhiteRed(), input.getInputBalanceWhiteGreen(), input.getInputBalanceWhiteBlue());
        black.setValues(input.getInputBalanceBlackRed(), input.getInputBalanceBlackGreen(), input.getInputBalanceBlackBlue());
    }

    /** @param panel the settings panel that opened the dialog; it learns of the changes */
    public void setParentInputSettingsPanel(AbstractInputSettingsPanel panel) {
        this.parentPanel = panel;
    }

    /** @return true when the user changed the balance */
    public boolean hasChanged() {
        return changed;
    }
}
