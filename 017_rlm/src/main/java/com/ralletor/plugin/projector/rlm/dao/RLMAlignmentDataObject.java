/*
 * Alignment data for the RLM. Offline defaults clear blanking and the supported keystone axis.
 * Keystone correction is reported as supported and enabled, on the horizontal axis only, with a
 * fixed range of -255 to 255 around a centre of 0. Loading the class registers the RLM applicator
 * for it with ApplyFactory.
 */
package com.ralletor.plugin.projector.rlm.dao;

import com.ralletor.plugin.projector.rlm.dao.applicator.RLMDataObjectApplicator;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;

public class RLMAlignmentDataObject extends ProjectorAlignmentDataObject {

	private static final long serialVersionUID = 8040441273859322812L;

	static {
		// Runs once, when the class is initialised, so the applicator is bound before any instance
		// is applied.
		ApplyFactory.getInstance().registerApplicator(RLMAlignmentDataObject.class, RLMDataObjectApplicator.class);
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject#doSetOfflineValues()
	 */
	@Override
	public void doSetOfflineValues() {
		// Offline mode starts with no blanking on any of the four edges.
		this.setBlankingBottom(0);
		this.setBlankingLeft(0);
		this.setBlankingRight(0);
		this.setBlankingTop(0);

		// Each axis is zeroed only if supported; supportsKeystoneCorrection accepts only
		// Horizontal, so the vertical branch never runs.
		if (supportsKeystoneCorrection(KeystoneCorrection.Horizontal)) {
			this.setKeystone(KeystoneCorrection.Horizontal, 0);
		}
		if (supportsKeystoneCorrection(KeystoneCorrection.Vertical)) {
			this.setKeystone(KeystoneCorrection.Vertical, 0);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject#getKeystoneCenterValue(com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject.KeystoneCorrection)
	 */
	@Override
	public int getKeystoneCenterValue(final KeystoneCorrection type) {
		// 0 is the centre for both axes, matching the offline reset value.
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject#getKeystoneMaxValue(com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject.KeystoneCorrection)
	 */
	@Override
	public int getKeystoneMaxValue(final KeystoneCorrection type) {
		// Together with the minimum this gives a symmetric range of 511 steps, from -255 to 255.
		return 255;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject#getKeystoneMinValue(com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject.KeystoneCorrection)
	 */
	@Override
	public int getKeystoneMinValue(final KeystoneCorrection type) {
		return -255;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject#supportsKeystoneCorrection(com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject.KeystoneCorrection)
	 */
	@Override
	public boolean supportsKeystoneCorrection(final KeystoneCorrection type) {
		// Only Horizontal is supported; Vertical and null both yield false.
		return KeystoneCorrection.Horizontal.equals(type);
	}

	@Override
	public boolean isKeystoneSupported() {
		return true;
	}

	public boolean isKeystoneEnabled() {
		return true;
	}

}
