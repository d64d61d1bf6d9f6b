/*
 * Shows a modal message dialog that waits for a projector lamp's aftercool to finish before an
 * action may continue. The constructor shows the starting time and starts a background thread that
 * polls the projector through LeopardLampReadWriter, rewriting the message after each reading.
 * Button 1 stays disabled while time remains; a reading of zero enables it and shows the done
 * message. A button press, or any key press once the time has reached zero, stops the polling
 * thread, closes the dialog and reports OK or cancel to the listener, which must be set before the
 * user can close the dialog.
 */
package com.ralletor.plugin.projector.leopard.projectionconfig.ui.tabs.installation;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.leopard.LeopardProjectorPlugin;
import com.ralletor.plugin.projector.leopard.dao.LeopardProjectorDataObject;
import com.ralletor.plugin.projector.leopard.readwriter.LeopardLampReadWriter;
import com.ralletor.util.lang.ControllableThread;

import java.awt.Dialog;
import java.awt.event.KeyEvent;

public class AfterCoolDialog extends MessageDialog
{
    private static final long serialVersionUID = 6388170939350025923L;
    private Translator translator = Translator.getInstanceFor(LeopardProjectorPlugin.class);
    
    private ControllableThread t;
    private int time;
    private LeopardProjectorDataObject projector;
    private AfterCoolDialogListener listener;
    /**
     * Done text shown once the remaining time is zero; setAfterCoolDoneMsg replaces the default
     * text.
     */
    private String afterCoolDoneMsg; 
    
    public AfterCoolDialog(Dialog parent, int time, LeopardProjectorDataObject projector)
    {
        super(parent);
        
        afterCoolDoneMsg = translator.translate("aftercool is done. ok to switch lamp on.");
        
        createDialog(1, "", null);
        
        this.time = time;
        this.projector = projector; 
        initUI();
    }
    
    public AfterCoolDialog(int time, LeopardProjectorDataObject projector)
    {
        afterCoolDoneMsg = translator.translate("aftercool is done. ok to switch lamp on.");
        createDialog(1, "", null);
        this.time = time;
        this.projector = projector; 
        initUI();
    }
    
    public void setListener(AfterCoolDialogListener listener)
    {
        this.listener = listener;
    }
    
    public void setAfterCoolDoneMsg(String msg)
    {
        this.afterCoolDoneMsg = msg;
    }

    private void initUI()
    {
        setButtons(9);
        setModal(true);
        
        updateMessage(time);
        
        // polls the remaining aftercool time until it has elapsed
        t = new ControllableThread("WaitForAfterCool_Thread")
        {
            protected void doRun()
            {
                LeopardLampReadWriter rw = new LeopardLampReadWriter();
                // Starting at Integer.MAX_VALUE makes the loop read the projector at least once,
                // unless a stop was already requested.
                int acTime = Integer.MAX_VALUE;
                
                while (!checkStopRunning() && acTime > 0)
                {
                    try
                    {
                        acTime = rw.readAfterCoolStatus(AfterCoolDialog.this.projector);
                        
                        // Example: a reading of 30 shows the busy text with 30, disables button 1
                        // and sleeps 500 ms before the next read. A reading of 0 shows the done
                        // text and returns true, so there is no sleep, and the loop then ends
                        // because acTime is no longer above zero.
                        boolean updated = AfterCoolDialog.this.updateMessage(acTime);
                        if (!updated) Thread.sleep(500);
                    }
                    catch (Exception e)
                    {
                        AfterCoolDialog.this.getLogger().error("Failed to read/update aftercool time: "+e.getMessage(), e);
                    }
                }
            }
        };
        t.start();
    }
    
    /**
     * Stores the seconds in time, which onKeyPressed also checks, and returns true only for
     * exactly zero.
     */
    boolean updateMessage(int t /*seconds*/)
    {
        time = t; 
        if (time > 0)
        {
            setMessage(translator.translate("aftercool.is.busy", new String[] { String.valueOf(time) }));
            setButtonEnabled(1, false);
        }
        else
        {
            setMessage(afterCoolDoneMsg);
            setButtonEnabled(1, true);
        }
        repaint();
        
        return (time == 0);
    }
    
    /**
     * The polling thread is stopped before the dialog closes. The listener is then called in both
     * branches, so setListener must have been called before the user can close the dialog.
     */
    private void stopDialog(boolean ok)
    {
        if (t != null && t.isRunning())
        {
            t.stopRunning();
        }
        
        closeDialog();
        
        if (ok)
        {
            listener .onDialogClosed(true);
        }
        else 
        {
            listener.onDialogClosed(false);
        }
    }

    @Override
    protected void onButtonPressed(int button)
    {
        // Only button 1, the one enabled once aftercool is done, counts as OK; every other button
        // cancels.
        stopDialog(button == 1);
    }
    
    @Override
    protected void onKeyPressed(int key)
    {
        // Enter counts as OK once aftercool is done and is ignored while the button is still
        // disabled. Any other key cancels.
        if (key == KeyEvent.VK_ENTER && time > 0) return;
        stopDialog(key == KeyEvent.VK_ENTER);
    }
}
