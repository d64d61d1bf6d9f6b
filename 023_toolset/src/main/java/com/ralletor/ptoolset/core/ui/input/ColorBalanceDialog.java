package com.ralletor.ptoolset.core.ui.input;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.border.TitledBorder;

/**
 * Modal dialog that shows the color temperature (file) of an input; its change button lets the
 * projector type choose another one ({@link #onChangeButtonPressed()}).
 */
public abstract class ColorBalanceDialog extends CustomizableButtonDialog {

    private static final long serialVersionUID = 1L;

    private static final Translator TR = Translator.getInstanceFor(ColorBalanceDialog.class);

    protected ProjectorInputDataObject inputDao;
    protected ColorBalancePanel colorBalancePanel;
    private final String original;

    protected ColorBalanceDialog(Window parent, ProjectorInputDataObject inputDao) {
        super(parent, TR.translate("Color temperature"), true);
        this.inputDao = inputDao;
        // Read before the panel refreshes anything, so hasChanged compares against the mode the
        // input held when the dialog opened.
        this.original = inputDao.getSetting(ProjectorInputDataObject.SETTING_COLOR_TEMP_MODE);
        colorBalancePanel = new ColorBalancePanel(inputDao);
        // The dialog can reach the panel's private button because the panel is nested in it. The
        // panel's cleanUp removes this listener too.
        colorBalancePanel.change.addActionListener(e -> onChangeButtonPressed());
        getContentPane().add(colorBalancePanel, BorderLayout.CENTER);
        setButtons(CLOSE);
        setEscapeButtonID(CLOSE);
        // Filled before pack so that the label text counts in the dialog size.
        colorBalancePanel.refreshUI();
        pack();
    }

    /** Lets the user choose another color temperature for the input. */
    protected abstract void onChangeButtonPressed();

    /** @return true when the color temperature of the input changed while the dialog showed */
    public boolean hasChanged() {
        // Objects.equals allows either value to be null. Null before and after counts as
        // unchanged.
        return !Objects.equals(original, inputDao.getSetting(ProjectorInputDataObject.SETTING_COLOR_TEMP_MODE));
    }

    /** Shows the color temperature of an input, with a button to change it. */
    public static class ColorBalancePanel extends AbstractToolsetPanel {

        private static final long serialVersionUID = 1L;

        private final ProjectorInputDataObject input;
        private final JLabel output = new JLabel();
        private final JButton change = new JButton(TR.translate("Change..."));

        public ColorBalancePanel(ProjectorInputDataObject input) {
            this.input = input;
            initUI();
        }

        @Override
        protected void initUI() {
            setLayout(new FlowLayout(FlowLayout.LEFT, 10, 5));
            setBorder(new TitledBorder(TR.translate("Color temperature")));
            add(new JLabel(TR.translate("Current color temperature:")));
            add(output);
            add(change);
        }

        /** Shows the given mode (file) until the next refresh. */
        public void setMode(String mode) {
            // A null or empty mode shows as "-".
            output.setText(mode == null || mode.length() == 0 ? "-" : mode);
        }

        @Override
        public void refreshFromHardware() {
            // A failed read is only logged at debug level, and the panel keeps showing the value
            // the input already held.
            try {
                ApplyFactory.getInstance().retrieve(input, ProjectorInputDataObject.SETTING_COLOR_TEMP_MODE);
            } catch (Exception e) {
                getLogger().debug("Could not read the color temperature: " + e.getMessage());
            }
        }

        @Override
        public void refreshUI() {
            setMode(input.getSetting(ProjectorInputDataObject.SETTING_COLOR_TEMP_MODE));
        }

        @Override
        public void cleanUp() {
            com.ralletor.util.ui.cleanable.Cleaner.removeButtonActionListeners(change);
        }
    }
}
