/*
 * Supplies the full list and the selected list of overview entries to process.
 */
package com.ralletor.plugin.common.hdx.service.ui.common.lamp.ui;

import java.util.List;

public interface DataProvider {

	public List<OverviewDataObject> getListAll();
	
	public List<OverviewDataObject> getListSelected();

}
