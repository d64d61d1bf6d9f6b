/*
 * Opens a dialog on the application's parent frame that shows the Elephant advanced control panel
 * for one projector data object, with a button row under it. The constructor stores the data
 * object, registers button code 16, builds the layout, packs the window and locks its size.
 * Pressing the button with code 16 closes the dialog, and key presses are ignored.
 */
package com.ralletor.plugin.projector.elephant.projectionconfig.ui.tabs.general;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.plugin.projector.elephant.ElephantProjectorPlugin;
import com.ralletor.plugin.projector.elephant.dao.ElephantProjectorDataObject;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class ElephantAdvancedControlDialog extends CustomizableButtonDialog {
    // _____________________________________________________________________________
    //
    //                              Members
    // _____________________________________________________________________________
    private static Translator translator = Translator.getInstanceFor(ElephantProjectorPlugin.class);

    private ElephantProjectorDataObject elephantProjectorDAO;

    // _____________________________________________________________________________
    //
    //                              Constructor
    // _____________________________________________________________________________
    /**
     * The Constructor.
     *
     * @param elephantProjectorDAO the projector data object shown in the dialog
     */
    public ElephantAdvancedControlDialog(ElephantProjectorDataObject elephantProjectorDAO) {
        super(Framework.getParentFrame(), translator.translate("advanced projector control title"), true);
        // Stored before initUI, which hands it to the advanced control panel; in the other order
        // the panel would receive null.
        this.elephantProjectorDAO = elephantProjectorDAO;
        // Closing from the window frame disposes the dialog.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // This code is the one onButtonPressed checks, so the two values must change together.
        setButtons(16);
        initUI();
        // Pack runs after initUI so the window fits the finished layout, and resizing is then
        // switched off to keep that size.
        this.pack();
        this.setResizable(false);
    }

    // ------------------------------------------------------------------------------------    
    // Initialize the UI
    // ------------------------------------------------------------------------------------       
    private void initUI() {
        setLayout(new GridBagLayout());

        ElephantAdvancedControlPanel rlmAdvancedControlPanel = new ElephantAdvancedControlPanel(elephantProjectorDAO);
        // Two rows in one column: the control panel in row 1 with 10 pixels above it, and the
        // buttons in row 2 with 10 pixels above and below.
        int row = 0;
        row++;
        add(rlmAdvancedControlPanel,
                new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));

        JPanel buttonsPanel = getButtonsPanel();
        row++;
        add(buttonsPanel, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(10, 0, 10, 0), 0, 0));
    }

    /*
      * (non-Javadoc)
      * 
      * @see com.ralletor.baseapp.util.CustomizableButtonDialog#onButtonPressed(int)
      */
    @Override
    protected void onButtonPressed(int button) {

        // Only code 16 is handled; any other code matches no case and leaves the dialog open.
        switch (button) {
            case 16: {
                closeDialog();
                break;
            }
        }
    }

    /*
      * (non-Javadoc)
      * 
      * @see com.ralletor.baseapp.util.CustomizableButtonDialog#onKeyPressed(int)
      */
    @Override
    protected void onKeyPressed(int key) {
        // NOP
    }
}
