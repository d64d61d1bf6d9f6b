package com.ralletor.plugin.projector.kangaroo.service;

import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.service.dao.ServiceScreenDAO;
import com.ralletor.ptoolset.service.ui.AbstractServiceModuleCategoryChooser;

import java.util.ArrayList;
import java.util.List;

/**
 * Instances of this class provide the top-level Category Chooser allowing the
 * user to select from things like support, maintenance and factory. Depending 
 * on the amount of work needed, each of those could have their own (sub)category
 * chooser.
 * <p>
 *
 */
public class KangarooServiceModuleCategoryChooser extends AbstractServiceModuleCategoryChooser
{

	/**
	 * Calls the superclass constructor
	 * @param projectorDAO the device we're working on
	 */
	public KangarooServiceModuleCategoryChooser(AbstractProjectorDataObject projectorDAO) {
		super(projectorDAO);
	}

	/**
	 * Indicates whether it supports or not.
	 * <p>
	 *
	 * @param	supportLevel	level to support
	 * @return	true or false
	 */
	public boolean isSupported(String supportLevel) {
		// Only the three support levels listed are accepted; a null supportLevel throws
		// NullPointerException.
		boolean isSupported = false;

		// Matching is exact and case-sensitive.
		if (supportLevel.equals("TC005") ||
				supportLevel.equals("TC011") ||
				supportLevel.equals("TC031")) {
			isSupported = true;
		}

		getLogger().debug("Supports '" + supportLevel + "' : " + isSupported);
		
		return isSupported;
	}

	@Override
	public void showBasicMaintenanceDialog() {
		// The message is not translated, unlike the other texts in this plugin.
		getLogger().debug("Maintenance is not supported.");
		MessageDialog infoMsgDlg = MessageDialog.createInfoDialog("Maintenance is not supported.");
		infoMsgDlg.setModal(true);
		infoMsgDlg.setVisible(true);
	}

	@Override
	public List<ServiceScreenDAO> getSpecificServiceScreenDAOs() {
		// A new, empty, modifiable list is returned on each call.
		List<ServiceScreenDAO> specificScreens = new ArrayList<ServiceScreenDAO>();
		// Kangaroo has no specific screens besides the generic ones.
		return specificScreens;
	}

}
