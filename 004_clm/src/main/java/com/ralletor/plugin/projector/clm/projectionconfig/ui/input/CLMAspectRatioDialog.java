/*
 * Opens a file selection dialog for the input's aspect ratio when Change is pressed. When that
 * dialog fires its action, the chosen file is applied to the input data object and the inherited
 * aspect ratio panel is refreshed.
 */
package com.ralletor.plugin.projector.clm.projectionconfig.ui.input;

import com.ralletor.plugin.projector.clm.projectionconfig.ui.filemgt.CLMAspectRatioFleSelectionDialog;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.ui.input.InputAspectRatioDialog;
import com.ralletor.toolset.core.apply.ApplyException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class CLMAspectRatioDialog extends InputAspectRatioDialog {

    /**
     * Generated serial version UID
     */
    private static final long serialVersionUID = -921200792613508963L;


    public CLMAspectRatioDialog(CLMInputSettingsDialog parent, ProjectorInputDataObject dao) {
        // Call the super constructor and pass on the parameters
        super(parent, dao);
    }

    /**
     * Handle pressing the Change button
     */
    protected void onChangeButtonPressed() {
        final CLMAspectRatioFleSelectionDialog selDlg = new CLMAspectRatioFleSelectionDialog(inputDao);
        // The listener runs when the selection dialog reports a choice. The panel is refreshed
        // whether or not the apply threw, so it also redraws after a failed apply.
        selDlg.addActionPerformedListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent arg0) {
                String selFile = selDlg.getFilename();

                try {
                    inputDao.applyAspectRatio(selFile);
                } catch (ApplyException e) {
                    selFile = "";
                }
                aspectRatioPanel.refreshUI();
            }
        });
        selDlg.refreshUI();
    }

}
