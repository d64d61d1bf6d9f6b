package com.ralletor.ptoolset.core.ui.input;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Modal dialog that shows the aspect ratio (file) of an input; its change button lets the projector
 * type choose another one ({@link #onChangeButtonPressed()}).
 */
public abstract class InputAspectRatioDialog extends CustomizableButtonDialog {

    private static final long serialVersionUID = 1L;

    private static final Translator TR = Translator.getInstanceFor(InputAspectRatioDialog.class);

    protected ProjectorInputDataObject inputDao;
    protected AspectRatioPanel aspectRatioPanel;
    private final String original;

    protected InputAspectRatioDialog(Window parent, ProjectorInputDataObject inputDao) {
        super(parent, TR.translate("Aspect ratio"), true);
        this.inputDao = inputDao;
        // Taken before the panel refreshes, so hasChanged compares against the aspect ratio the
        // input had when the dialog opened.
        this.original = inputDao.getAspectRatio();
        aspectRatioPanel = new AspectRatioPanel(inputDao);
        aspectRatioPanel.addChangeActionListener(e -> onChangeButtonPressed());
        getContentPane().add(aspectRatioPanel, BorderLayout.CENTER);
        setButtons(CLOSE);
        setEscapeButtonID(CLOSE);
        // Filled before pack so that the label text counts in the dialog size.
        aspectRatioPanel.refreshUI();
        pack();
    }

    /** Lets the user choose another aspect ratio for the input. */
    protected abstract void onChangeButtonPressed();

    /** @return true when the aspect ratio of the input changed while the dialog showed */
    public boolean hasChanged() {
        // Objects.equals allows either value to be null. Null before and after counts as
        // unchanged.
        return !Objects.equals(original, inputDao.getAspectRatio());
    }

    /** Shows the aspect ratio of an input, with a button to change it. */
    public static class AspectRatioPanel extends JPanel {

        private static final long serialVersionUID = 1L;

        private final ProjectorInputDataObject input;
        private final JLabel output = new JLabel();
        private final JButton change = new JButton(TR.translate("Change..."));

        public AspectRatioPanel(ProjectorInputDataObject input) {
            super(new FlowLayout(FlowLayout.LEFT, 10, 5));
            this.input = input;
            setBorder(new TitledBorder(TR.translate("Aspect ratio")));
            add(new JLabel(TR.translate("Current aspect ratio:")));
            add(output);
            add(change);
        }

        public void addChangeActionListener(ActionListener listener) {
            change.addActionListener(listener);
        }

        /**
         * Shows only what the input holds and reads nothing from the projector. A null or empty
         * ratio shows as "-".
         */
        public void refreshUI() {
            String a = input.getAspectRatio();
            output.setText(a == null || a.length() == 0 ? "-" : a);
        }
    }
}
