package com.ralletor.ptoolset.core.ui.input;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.readwriter.InputIdentifierMap;
import com.ralletor.ptoolset.core.readwriter.InputIdentifierMap.InputMode;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Modal dialog that sets the mode of an input, out of the modes its module has (as the map of the
 * projector family names them).
 */
public class InputModeDialog extends CustomizableButtonDialog {

    private static final long serialVersionUID = 1L;

    private static final Translator TR = Translator.getInstanceFor(InputModeDialog.class);

    private final ProjectorInputDataObject input;
    private final JComboBox<InputMode> modeInput = new JComboBox<InputMode>();

    /**
     * @param input the input
     * @param map the modules and modes of the projector family
     */
    public InputModeDialog(ProjectorInputDataObject input, InputIdentifierMap map) {
        // A null owner makes this a modal dialog without a parent window.
        super(null, TR.translate("Input mode"), true);
        this.input = input;
        // Every mode is listed. The one named like the current mode is selected. If none matches,
        // the combo box keeps the first mode added.
        for (InputMode m : map.getInputModes(input.getType())) {
            modeInput.addItem(m);
            if (m.getName().equals(input.getMode())) {
                modeInput.setSelectedItem(m);
            }
        }
        JPanel p = new JPanel(new BorderLayout(5, 5));
        p.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
        p.add(new JLabel(TR.translate("Mode of %P% (%Q%):", input.getSelectionLabel(SnapshotLevel.INPUT), String.valueOf(input.getType()))), BorderLayout.NORTH);
        p.add(modeInput, BorderLayout.CENTER);
        getContentPane().add(p, BorderLayout.CENTER);
        setButtons(OK | CANCEL);
        setDefaultButtonID(OK);
        setEscapeButtonID(CANCEL);
        // A module without modes leaves the combo box empty, so OK stays disabled and only Cancel
        // can close the dialog.
        setButtonEnabled(OK, modeInput.getItemCount() > 0);
        pack();
    }

    @Override
    protected void onButtonPressed(int button) {
        InputMode mode = (InputMode) modeInput.getSelectedItem();
        // Only OK with a mode different from the current one applies anything. A failure is logged
        // and the dialog still closes.
        if (button == OK && mode != null && !mode.getName().equals(input.getMode())) {
            try {
                input.applySetting(ProjectorInputDataObject.SETTING_MODE, mode.getName());
            } catch (Exception e) {
                getLogger().error("Could not set the input mode.", e);
            }
        }
        closeDialog();
    }
}
