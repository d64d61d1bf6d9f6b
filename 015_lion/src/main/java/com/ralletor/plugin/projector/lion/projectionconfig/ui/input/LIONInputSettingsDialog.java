package com.ralletor.plugin.projector.lion.projectionconfig.ui.input;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.plugin.projector.lion.LIONProjectorPlugin;
import com.ralletor.plugin.projector.lion.dao.LIONInputDataObject;
import com.ralletor.plugin.projector.lion.dao.LIONProjectorDataObject;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Modal dialog for editing input settings of the LIONProjector.
 *
 */
public class LIONInputSettingsDialog extends CustomizableButtonDialog {
    /*
    =================== Class Fields ===================
    */
    /** the translator */
    private static Translator translator = Translator.getInstanceFor(LIONProjectorPlugin.class);

    /*
	=================== Instance Fields ===================
	*/

    private LIONProjectorDataObject lionProjectorDAO;

    /*
    UI Fields
     */

    private LIONInputSettingPanel lionInputSettingPanel;

    /*
	=================== Constructors ===================
	*/

    /**
     * Creates the dialog for the given projector.
     *
     */
    public LIONInputSettingsDialog(LIONProjectorDataObject inLionProjectorDAO) {
        // The final true makes the dialog modal, so setVisible blocks the caller until it is
        // closed.
        super(Framework.getParentFrame(), translator.translate("input.settings.title"), true);

        // set field
        lionProjectorDAO = inLionProjectorDAO;

        // set default close operation
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        // set the buttons (close button)
        setButtons(16);

        // init the UI
        initUI();

        // pack the UI
        pack();

        // set not resizable
        setResizable(false);
    }

    /*
	=================== Instance Methods ===================
	*/

    /**
     * Initializes the UI components.
     */
    private void initUI() {
        // create dedicated layout manager
        setLayout(new GridBagLayout());

        // add the setting panel
        JPanel panel = getInputSettingsPanel();
        // The settings panel sits on row 1 and the buttons panel on row 2 below it.
        add(panel, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // create the buttons panel
        panel = getButtonsPanel();
        add(panel, new GridBagConstraints(0, 2, 2, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
    }

    /**
     * On Button pressed
     *
     */
    protected void onButtonPressed(int button) {
        // treat different buttons
        switch (button) {
            // close button
            case 16:
                closeDialog();
                break;
        }
    }

    /**
     * On Key pressed
     *
     */
    protected void onKeyPressed(int key) {
    }

    /**
     * Creates am input setting panel.
     *
     */
    private JPanel getInputSettingsPanel() {
        if (lionInputSettingPanel == null) {
            // The panel always edits input number 1 of the projector.
            lionInputSettingPanel = new LIONInputSettingPanel((LIONInputDataObject)lionProjectorDAO.getInput(1), this);
        }
        return lionInputSettingPanel;
    }
}
