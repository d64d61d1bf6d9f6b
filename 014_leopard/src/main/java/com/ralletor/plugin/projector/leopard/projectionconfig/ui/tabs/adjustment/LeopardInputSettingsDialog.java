/*
 * Shows LeopardInputSettingPanel, bound to input 1 of a projector data object, in a dialog whose
 * only button closes it. The constructor sets close-on-dispose, chooses the button set, builds the
 * layout and packs the dialog to fit. Building the panel also starts its background hardware read.
 */
package com.ralletor.plugin.projector.leopard.projectionconfig.ui.tabs.adjustment;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.plugin.projector.leopard.LeopardProjectorPlugin;
import com.ralletor.plugin.projector.leopard.dao.LeopardInputDataObject;
import com.ralletor.plugin.projector.leopard.dao.LeopardProjectorDataObject;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * Dialog containing the panel showing the input settings.
 */
public class LeopardInputSettingsDialog extends CustomizableButtonDialog {
    /**
     * Translator from the Application Framework to perform localization.
     */
    private static Translator translator = Translator.getInstanceFor(LeopardProjectorPlugin.class);

    /**
     * Projector data object that supplies input 1 to the settings panel.
     */
    private LeopardProjectorDataObject projectorDAO;

    /**
     * The panel showing the input settings.
     */
    private LeopardInputSettingPanel leopardInputSettingPanel;

    public LeopardInputSettingsDialog(LeopardProjectorDataObject projectorDAO) {
        super(Framework.getParentFrame(), translator.translate("input settings title"), true);
        this.projectorDAO = projectorDAO;
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // close button only
        setButtons(16);

        // initUI runs before pack so that the dialog's size fits the settings panel and the button
        // panel.
        initUI();
        pack();

        setResizable(false);
    }

    private void initUI() {
        setLayout(new GridBagLayout());

        int row = 0;

        //  Input Settings panel
        JPanel inputSettingsPanel = getInputSettingsPanel();
        add(inputSettingsPanel, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.CENTER,
                                                       GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        // Buttons Panel
        JPanel buttonsPanel = getButtonsPanel();
        // The button panel from the superclass goes in the row below the settings panel.
        add(buttonsPanel, new GridBagConstraints(0, ++row, 2, 1, 0, 0, GridBagConstraints.CENTER,
                                                 GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
    }

    @Override
    protected void onButtonPressed(int buttonID) {
        // Button ID 16 is the close button chosen in the constructor, so pressing it closes the
        // dialog.
        if (buttonID == 16) {
            closeDialog();
        }
    }

    @Override
    protected void onKeyPressed(int keyID) {
        //do nothing
    }

    /**
     * Get the panel containing the input settings, It will be created if needed.
     * @return The panel containing the input settings.
     */
    private JPanel getInputSettingsPanel() {
        if (leopardInputSettingPanel == null) {
            // Passing this dialog as the parent lets the panel open the input balance dialog on
            // top of it; the cast assumes input 1 is a LeopardInputDataObject.
            leopardInputSettingPanel = new LeopardInputSettingPanel(
                    (LeopardInputDataObject) projectorDAO.getInput(1), this);
        }

        return leopardInputSettingPanel;
    }
}
