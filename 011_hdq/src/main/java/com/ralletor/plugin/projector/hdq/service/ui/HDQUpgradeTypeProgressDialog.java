package com.ralletor.plugin.projector.hdq.service.ui;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.hdq.HDQProjectorPlugin;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.comm.ReadTimeoutException;
import com.ralletor.toolset.core.ui.InProgressDialog;
import com.ralletor.util.lang.ControllableThread;

import java.awt.Dimension;

/**
 * Progress dialog shown after a type upgrade. It waits for the projector to go offline, come back,
 * start its embedded software and answer a type query.
 */
public class HDQUpgradeTypeProgressDialog extends InProgressDialog
{

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1829963459249322383L;

    private static Translator translator = Translator.getInstanceFor(HDQProjectorPlugin.class);

    /**
     * Two minutes: the longest wait for the projector to drop off after the upgrade, and again for
     * it to come back.
     */
    private static long PING_TIMEOUT = 120 * 1000L;

    /**
     * One minute, used three times: a fixed wait, the reconnect loop and the type retrieval loop.
     */
    private static long EMBSW_SW_STARTUP_TIMEOUT = 60 * 1000L;
    
    private AbstractProjectorDataObject hdqProjector;
    
    /**
     * Set when the projector type cannot be retrieved in time; otherwise getLastError() returns
     * null unless a superclass or other code sets it.
     */
    private Exception lastError = null;

    HDQUpgradeTypeProgressDialog(AbstractProjectorDataObject hdqProjector)
    {
        super(translator.translate("Upgrade FLMW type"));

        this.hdqProjector = hdqProjector;

        setMessage(translator.translate("Upgrade done. Waiting for projector to restart ..."));
        packTo(new Dimension(550, 100));
        Framework.getMainWindow().center(this);

        // The check thread starts from the constructor, after the message, size and position are
        // set.
        startCheckThread();
    }
    
    Exception getLastError()
    {
        return lastError;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected ControllableThread createCheckThread()
    {
        ControllableThread t = new ControllableThread(HDQUpgradeTypeProgressDialog.class.getName() + "_Thread")
        {

            /**
             * {@inheritDoc}
             */
            @Override
            protected void doRun()
            {
                boolean available = true;
                // Phase 1: poll once per second until the projector stops answering or
                // PING_TIMEOUT runs out.
                long to = System.currentTimeMillis() + PING_TIMEOUT;
                while (!checkStopRunning() && available)
                {
                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch (Exception e)
                    {
                        // ignore
                    }
                    available = hdqProjector.checkReachable();
                    if (available == false)
                    {
                        break;
                    }
                    if (System.currentTimeMillis() < to)
                    {
                        continue;
                    }
                    break;
                }
                
                if (checkStopRunning())
                {
                    // close dialog
                    stopDialog(true);
                    return;
                }

                // projector needs to reboot
                if (available)
                {
                    // problem during reboot
                    stopDialog(true);
                    return;
                }
                // projector is not (yet) available again -> wait at most PING_TIMEOUT
                to = System.currentTimeMillis() + PING_TIMEOUT;
                while (checkStopRunning() == false && available == false)
                {
                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch (Exception e)
                    {
                        // ignore
                    }
                    available = hdqProjector.checkReachable();
                    if (available)
                    {
                        break;
                    }
                    if (System.currentTimeMillis() < to)
                    {
                        continue;
                    }
                    break;
                }

                if (checkStopRunning())
                {
                    // close dialog
                    stopDialog(true);
                    return;
                }

                if (available == false)
                {
                    // no connection found with projector
                    stopDialog(true);
                    return;
                }

                // give the EmbSW some extra time. There's no sign when the embsw is up and running,
                // so just wait a predetermined time. Then connect to the HDQ again and retrieve the projector type.
                setMessage(translator.translate("Projector has restarted. Waiting for Embedded Software to start ..."));

                // keep waiting for embsw
                to = System.currentTimeMillis() + EMBSW_SW_STARTUP_TIMEOUT;
                while (!checkStopRunning() && System.currentTimeMillis() < to)
                {
                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch (Exception e)
                    {
                        // ignore
                    }
                }

                if (checkStopRunning())
                {
                    // close dialog
                    stopDialog(true);
                    return;
                }
                
                // embsw should be up by now. Disconnect and reconnect to the projector
                // try to connect to the HDQ for EMBSW_SW_STARTUP_TIMEOUT milliseconds
                available = false;
                to = System.currentTimeMillis() + EMBSW_SW_STARTUP_TIMEOUT;
                // Phase 4: disconnect and reconnect repeatedly until a connect succeeds or the
                // timeout ends. There is no sleep between attempts, so failures retry immediately.
                while (!checkStopRunning() && available == false && System.currentTimeMillis() < to)
                {
                    try
                    {
                        hdqProjector.disconnectDevice();
                        hdqProjector.connectDevice();
                        available = true;
                    }
                    catch (Exception e)
                    {
                        // ignore: we'll disconnect / reconnect until we're connected or the timeout is done.
                    }
                }

                setMessage(translator.translate("Connection with projector has been restored. Retrieving projector type ..."));
                
                if (checkStopRunning())
                {
                    // close dialog
                    stopDialog(true);
                    return;
                }

                if (available == false)
                {
                    // embsw is not up yet
                    HDQUpgradeTypeProgressDialog.this.getLogger().debug("HDQUpgradeType -> time out while trying to reconnect to EmbSW");
                    stopDialog(true);
                    return;
                }

                // disabling timeout failure counter
                hdqProjector.getCommunicationDAO().setUsesErrorCount(false);

                // lets wait untill the EMBSW is up and then try to retrieve the type. -if this succeeds then
                // the EmbSW is up and the upgrade was succesfull.
                HDQUpgradeTypeProgressDialog.this.getLogger().debug("HDQUpgradeType -> waiting for EmbSW to start up...");

                // keep waiting for embsw
                to = System.currentTimeMillis() + EMBSW_SW_STARTUP_TIMEOUT;
                available = false;
                // Phase 5: retry the type read about once a second; the first successful read ends
                // the loop.
                while (!checkStopRunning() && available == false && System.currentTimeMillis() < to)
                {
                    try
                    {
                        // If this read does not succeed then try again for a certain time.
                        // This can fail if HDQ after an upgrade is not ready yet.
                        ApplyFactory.getInstance().retrieve(hdqProjector, "retrieved.type");
                        available = true;
                    }
                    catch (ReadTimeoutException rte)
                    {
                        HDQUpgradeTypeProgressDialog.this.getLogger().error("Read timed out");
                    }
                    catch (Exception ex)
                    {
                        HDQUpgradeTypeProgressDialog.this.getLogger().error("Retrieving projector type failed: " + ex.getMessage());
                    }
                    if (available == false)
                    {
                        try
                        {
                            Thread.sleep(1000);
                        }
                        catch (Exception e)
                        {
                            // ignore
                        }
                    }
                }
                // enabling timeout failure counter
                hdqProjector.getCommunicationDAO().setUsesErrorCount(true);

                if (available == true)
                {
                    HDQUpgradeTypeProgressDialog.this.getLogger().debug("HDQUpgradeType -> Upgrade was successful (type = " + hdqProjector.getRetrievedType() + ")");
                    // Reset the timeout counter(s), timeouts may have occurred while waiting.
                    hdqProjector.getCommunicationDAO().resetErrorCount();
                }
                else
                {
                    // The user has waited for a long time for the EmbSW to come up but it did not happen
                    if (!checkStopRunning())
                    {
                        HDQUpgradeTypeProgressDialog.this.getLogger().error("HDQUpgradeType -> waiting for EmbSW to boot ... TIMED OUT!");
                        HDQUpgradeTypeProgressDialog.this.lastError = new Exception("Timed out while retrieving the projector type");
                    }
                }

                // Only this final exit calls stopDialog(false); every early exit above calls
                // stopDialog(true).
                stopDialog(false);
            }
        };
        return t;
        
    }
}
