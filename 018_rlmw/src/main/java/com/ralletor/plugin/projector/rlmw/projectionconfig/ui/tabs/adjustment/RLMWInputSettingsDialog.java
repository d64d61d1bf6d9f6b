/*
 * Hosts one input settings panel for input 1 of the given projector above the button row from the
 * base dialog class, and closes when button code 16 is pressed. The constructor sets the buttons
 * before initUI builds the layout, and pack then sizes the non-resizable dialog to its content.
 */
package com.ralletor.plugin.projector.rlmw.projectionconfig.ui.tabs.adjustment;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.plugin.projector.rlmw.RLMWProjectorPlugin;
import com.ralletor.plugin.projector.rlmw.dao.RLMWInputDataObject;
import com.ralletor.plugin.projector.rlmw.dao.RLMWProjectorDataObject;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JDialog;
import javax.swing.JPanel;

public class RLMWInputSettingsDialog extends CustomizableButtonDialog {
    private static Translator translator = Translator.getInstanceFor(RLMWProjectorPlugin.class);

    /**
     * Projector whose input 1 supplies the data object for the panel.
     */
    private RLMWProjectorDataObject rlmwProjectorDAO;

    private RLMWInputSettingPanel rlmwInputSettingPanel;

    public RLMWInputSettingsDialog(RLMWProjectorDataObject rlmwProjectorDAO) {
        super(Framework.getParentFrame(), translator.translate("input settings title"), true);
        this.rlmwProjectorDAO = rlmwProjectorDAO;

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // Requests button code 16, the same code onButtonPressed reacts to; keep the two in step.
        setButtons(16);
        initUI();
        pack();
        setResizable(false);
    }

    private void initUI() {
        setLayout(new GridBagLayout());
        int row = 0;

        JPanel inputSettingsPanel = getInputSettingsPanel();
        add(inputSettingsPanel, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        JPanel buttonsPanel = getButtonsPanel();
        add(buttonsPanel, new GridBagConstraints(0, ++row, 2, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
    }

    /**
     * Only code 16 closes the dialog; any other code is ignored.
     */
    protected void onButtonPressed(int button) {
        if (button == 16) {
            closeDialog();
        }
    }

    /**
     * Key presses are ignored.
     */
    protected void onKeyPressed(int key) {
    }

    /**
     * Builds the panel on first call, casting input 1 to RLMWInputDataObject, and passes this
     * dialog so the panel can parent its input-balance dialog.
     */
    private JPanel getInputSettingsPanel() {
        if (rlmwInputSettingPanel == null) {
            rlmwInputSettingPanel = new RLMWInputSettingPanel((RLMWInputDataObject) rlmwProjectorDAO.getInput(1), this);
        }
        return rlmwInputSettingPanel;
    }
}
