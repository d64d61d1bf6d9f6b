/*
 * Shows the input settings panel for input 1 of a projector in a modal, fixed-size dialog. A
 * single button, with id 16, closes it. The panel receives this dialog as its parent, and the
 * panel in turn uses it as the owner of the input balance dialog.
 */
package com.ralletor.plugin.projector.clmwhd.projectionconfig.ui.input;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.plugin.projector.clmwhd.CLMWHDProjectorPlugin;
import com.ralletor.plugin.projector.clmwhd.dao.CLMWHDInputDataObject;
import com.ralletor.plugin.projector.clmwhd.dao.CLMWHDProjectorDataObject;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

public class CLMWHDInputSettingsDialog extends CustomizableButtonDialog {

    private static Translator translator = Translator.getInstanceFor(
            CLMWHDProjectorPlugin.class);

    private CLMWHDProjectorDataObject clmwhdProjectorDAO;

    /**
     * Created on first request by getInputSettingsPanel and reused after that.
     */
    private CLMWHDInputSettingPanel clmwhdInputSettingPanel;

    /**
     * Constructs a new instance of this class with the given parameters.
     * @param clmwhdProjectorDAO The CLM WHD Projector projection data object.
     */
    public CLMWHDInputSettingsDialog(CLMWHDProjectorDataObject clmwhdProjectorDAO) {
        super(Framework.getParentFrame(),
                translator.translate("input.settings.title"), true); //$NON-NLS-1$

        this.clmwhdProjectorDAO = clmwhdProjectorDAO;

        // Initialize the property.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // The id passed here must match the one onButtonPressed checks; if one changes without the
        // other, the button no longer closes the dialog.
        setButtons(16);
        initUI();
        // Runs after initUI so the dialog is sized to the panels just added.
        pack();
        setResizable(false);
    }

    /**
     * Initializes the components of the dialog box.
     */
    private void initUI() {
        setLayout(new GridBagLayout());

        int row = 0;

        //Input settings panel
        JPanel inputSettingsPanel = getInputSettingsPanel();
        row++;
        this.add(inputSettingsPanel, new GridBagConstraints(0, row, 1, 1, 0.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));

        //Buttons panel
        JPanel buttonsPanel = getButtonsPanel();
        row++;
        // The button panel, supplied by the base class, sits in row 2 below the settings panel and
        // spans two columns.
        this.add(buttonsPanel, new GridBagConstraints(0, row, 2, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 10, 0), 0, 0));
    }

    @Override
    protected void onButtonPressed(int button) {
        // Any button id other than 16 is ignored.
        if (button == 16) {
            closeDialog();
        }
    }

    @Override
    protected void onKeyPressed(int key) {
    }

    /**
     * Gets the Input settings panel.
     * @return A JPanel object.
     */
    private JPanel getInputSettingsPanel() {
        if (clmwhdInputSettingPanel == null) {
            // Always uses input 1 of the projector, and the cast requires that input to be a
            // CLMWHDInputDataObject.
            clmwhdInputSettingPanel = new CLMWHDInputSettingPanel(
                    (CLMWHDInputDataObject)clmwhdProjectorDAO.getInput(1), this);
        }
        return clmwhdInputSettingPanel;
    }

}
