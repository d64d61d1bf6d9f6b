package com.ralletor.plugin.projector.slm.dao;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.slm.dao.applicator.SLMDataObjectApplicator;
import com.ralletor.plugin.projector.slm.readwriter.SLMInputReadWriter;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;

/**
 * DAO class for SLM Projector's input settings.
 */
public class SLMInputDataObject extends ProjectorInputDataObject
{
    static
    {
        ApplyFactory.getInstance().registerApplicator(SLMInputDataObject.class, SLMDataObjectApplicator.class);
    }

    /**
     * Applies the aspect ratio and reads it back from the projector. Applying Fill reads back Fill; applying Native
     * reads back RECTANGLE.
     * 
     * @param aspectName
     *            Current State of the Aspect Name of SLM
     */
    @Override
    public void applyAspectRatio(String aspectName) throws ApplyException
    {

        // The aspect ratio is applied first; the read back after a one second pause records the
        // value the projector actually reports, which may differ from the applied name.
        applySetting("input.aspectratio.name", aspectName);

        SLMInputReadWriter objSlmInputReadWriter = new SLMInputReadWriter();

        try
        {
            try
            {

                // An interruption is only logged and the read back still runs; the interrupt flag
                // is not restored.
                Thread.sleep(1000);

            }
            catch (InterruptedException e)
            {

                getLogger().error("Failed to sleep.", e);

            }
            objSlmInputReadWriter.readAspectRatio(this);

        }
        catch (ConnectionException e)
        {

            // A read back failure is logged only, so the applied value stays in the object and no
            // exception reaches the caller.
            getLogger().error("Failed to read back aspect ratio.", e);
        }
    }

    @Override
    public void doSetOfflineValues() throws Exception
    {

        super.doSetOfflineValues();

        // Tint is marked unavailable offline for this projector.
        this.setSetting("input.tint.available", "0");

    }

}
