package com.ralletor.plugin.projector.clm.projectionconfig.ui.input;

import com.ralletor.plugin.projector.clm.projectionconfig.ui.filemgt.CLMColorTemperatureFileSelectionDialog;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.ui.input.ColorBalanceDialog;
import com.ralletor.toolset.core.apply.ApplyException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Color balance dialog for CLM inputs; color temperature files are listed per projector, not per
 * input.
 */
public class CLMInputColorBalanceDialog extends ColorBalanceDialog 
{
   
    private static final long serialVersionUID = 1474481628704826418L;
    
    /**
     * Constructor
     * @param parent reference to the parent input settings dialog
     * @param dao the input data object
     */
    public CLMInputColorBalanceDialog(CLMInputSettingsDialog parent,
            ProjectorInputDataObject dao)
    {
        super(parent, dao);
    }

    /**
     * Lets the user select a color temperature file and applies it to the input.
     */
    protected void onChangeButtonPressed()
    {
        final CLMColorTemperatureFileSelectionDialog dlg = new 
                CLMColorTemperatureFileSelectionDialog(inputDao.getProjector());
        dlg.addActionPerformedListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent arg0) {
                String file = dlg.getFilename();
                try {
                    inputDao.applyColorTemperatureMode(file);
                    // Skipped when the apply throws, so a failed apply leaves the panel's hardware
                    // values unchanged.
                    colorBalancePanel.refreshFromHardware();
                } catch (ApplyException e) {
                    // apply failures are reported and the panel keeps its current mode
                    JOptionPane.showMessageDialog(null, e.getMessage(), "Color Temperature",
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }
                
                // The UI refresh is queued on the Swing event thread, so it runs after setMode
                // below has already stored the chosen file.
                Runnable r = new Runnable() {
                    @Override
                    public void run() {                
                         colorBalancePanel.refreshUI();
                    }
                };
                SwingUtilities.invokeLater(r);
                
                
                // Runs only after a successful apply, so the panel shows the mode the hardware
                // accepted.
                colorBalancePanel.setMode(file);
            }
        });
        dlg.refreshUI();
    }

}
