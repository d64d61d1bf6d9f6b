package com.ralletor.plugin.projector.dml.updater;

import com.ralletor.plugin.common.flm.versioninfo.VersionInfoCategoryChooser;
import com.ralletor.plugin.projector.dml.dao.DMLDataObject;

/**
 * VersionInfo category chooser whose title marks it as the EC one
 */
public class ECVersionInfoCategoryChooser extends VersionInfoCategoryChooser
{
	private static final long serialVersionUID = -8777383829098320699L;

	/**
	 * The " (EC)" suffix tells this tab apart from the EMP version tab of the same projector.
	 */
	ECVersionInfoCategoryChooser(DMLDataObject dml) {
		super(dml);
	}

	@Override
	public String getTitle() {
		return super.getTitle() + " (EC)";
	}
}
