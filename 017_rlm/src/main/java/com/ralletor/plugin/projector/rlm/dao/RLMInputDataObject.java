/*
 * Input data for the RLM. Its aspect-ratio apply sends the new value, waits one second, then reads
 * the actual ratio back from the projector. Offline defaults mark tint as unavailable. Loading the
 * class registers the RLM applicator for it.
 */
package com.ralletor.plugin.projector.rlm.dao;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.rlm.dao.applicator.RLMDataObjectApplicator;
import com.ralletor.plugin.projector.rlm.readwriter.RLMInputReadWriter;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;

public class RLMInputDataObject extends ProjectorInputDataObject {

	static {
		ApplyFactory.getInstance().registerApplicator(RLMInputDataObject.class, RLMDataObjectApplicator.class);
	}

	public void applyAspectRatio(final String value) throws ApplyException {
		// execute the aspect ratio command
		applySetting("input.aspectratio.name", value);

		final RLMInputReadWriter inputReadWriter = new RLMInputReadWriter();

		// read back the actual aspect ratio
		try {
			// give the projector some time to process
			try {
				// A fixed one-second pause gives the projector time to take the new ratio before
				// it is queried.
				Thread.sleep(1000);
			} catch (final InterruptedException e) {
				// An interrupted wait is logged and the read-back still goes ahead.
				getLogger().error("Failed to sleep.", e);
			}
			// Overwrites this object's aspect ratio with the device's answer. A connection failure
			// is only logged, so the value that was applied stays in place.
			inputReadWriter.readAspectRatio(this);
		} catch (final ConnectionException e) {
			getLogger().error("Failed to read back aspect ratio.", e);

		}
	}

	@Override
	public void doSetOfflineValues() throws Exception {
		// The superclass defaults come first so the tint flag below overrides them.
		super.doSetOfflineValues();

		// tint is not available on the RLM
		setSetting("input.tint.available", "0");
	}
}
