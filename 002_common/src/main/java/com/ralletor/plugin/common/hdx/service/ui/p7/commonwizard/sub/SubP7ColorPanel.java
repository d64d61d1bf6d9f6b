/*
 * Lays out a group color tab: a gamut overview panel on the left beside a per-device detail panel,
 * with a common panel below the detail panel. The three sub-panels are created lazily on first
 * access and reused afterwards. setP7Data hands the triangle list to the overview panel and passes
 * the common object it returns to the common panel. applyCommonToDevices updates the overview,
 * then forwards to the outer listener, then re-selects the current device so the detail panel and
 * title refresh.
 */
package com.ralletor.plugin.common.hdx.service.ui.p7.commonwizard.sub;

import com.ralletor.plugin.common.hdx.service.ui.p7.P7Object;
import com.ralletor.plugin.common.hdx.service.ui.p7.commonwizard.P7ChangeListener;
import com.ralletor.plugin.common.hdx.service.ui.p7.commonwizard.sub.ui.P7ColorGamutOverviewPanel;
import com.ralletor.plugin.common.hdx.service.ui.p7.commonwizard.sub.ui.P7Custom2CommonPanel;
import com.ralletor.plugin.common.hdx.service.ui.p7.commonwizard.sub.ui.P7Custom2IndividualDetailPanel;
import com.ralletor.ptoolset.core.data.dao.AbstractLCDProjectorDataObject;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Group color sub panel. Overrides the required methods in {@link AbstractSubPanel}.
 * 
 */
public class SubP7ColorPanel extends AbstractSubPanel implements P7ChangeListener {

	private P7ColorGamutOverviewPanel colorGamutOverviewPanel;
	private P7Custom2IndividualDetailPanel individualPanel;
	private P7Custom2CommonPanel commonPanel;
	private P7ChangeListener listener;

	/**
	 * Construct the sub panel for the appropriate tab.
	 * @param listener Notify of event changes.
	 */
	public SubP7ColorPanel(P7ChangeListener listener) {
		this.listener = listener;
	}

	@Override
	String getTitle() {
		return "Group Color";
	}

	@Override
	void initContent() {
		// int representing the row on the screen. used to add elements to the panel dynamically.
		int row = 0;

		// This method should setup the panels
		getContentPanel().add(getColorGamutOverviewPanel(), new GridBagConstraints(0, ++row, 1, 2, 0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
				new Insets(0, 10, 0, 0), 0, 0));
		// The overview takes row 1 with a grid height of 2, so it sits beside both this detail
		// panel in row 1 and the common panel in row 2.
		getContentPanel().add(getIndividualPanel(), new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
		getContentPanel().add(getCommonPanel(), new GridBagConstraints(1, ++row, 1, 1, 0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
		
	}

	/**
	 * Lazy getter; every caller shares the one instance, so the panel added to the layout is the
	 * same one that later receives data.
	 */
	private P7ColorGamutOverviewPanel getColorGamutOverviewPanel() {
		if (colorGamutOverviewPanel == null) {
			colorGamutOverviewPanel = new P7ColorGamutOverviewPanel();
		}
		return colorGamutOverviewPanel;
	}
	
	private P7Custom2IndividualDetailPanel getIndividualPanel() {
		if (individualPanel == null) {
			individualPanel = new P7Custom2IndividualDetailPanel();
		}
		return individualPanel;
	}

	private P7Custom2CommonPanel getCommonPanel() {
		if (commonPanel == null) {
			// Passes this panel as the common panel's listener, so its change events come back
			// through this class.
			commonPanel = new P7Custom2CommonPanel(this);
		}
		return commonPanel;
	}

	/**
	 * Returns the common object computed by the overview panel, after the common panel has been
	 * given the same object.
	 */
	public P7Object setP7Data(List<P7Object> triangles) {
		P7Object tmpCommon = getColorGamutOverviewPanel().setP7Data(triangles);
		getCommonPanel().setCommon(tmpCommon);
		return tmpCommon;
	}

	public P7Object calculateCommon() {
		return getColorGamutOverviewPanel().calculateCommon();
	}

	public void setP7CommonEdited(P7Object commonEdited) {
		getColorGamutOverviewPanel().setP7CommonEdited(commonEdited);
	}

	public void applyCommonToDevices(P7Object common) {
		getColorGamutOverviewPanel().applyCommonToDevices(common);
		listener.applyCommonToDevices(common);
		// Re-selects the stored device, so the detail panel and the titled border are rebuilt
		// after the common values are applied.
		selectedDevice(device);
	}
	
	@Override
	public void selectedDevice(AbstractLCDProjectorDataObject device) {
		// The common panel is disabled while the device switches and re-enabled at the end of this
		// method.
		getCommonPanel().setEnabled(false);
		getIndividualPanel().setDevice(device);
		this.device = device;
		if (device != null) {
			// When the device is null, the existing border is left unchanged.
			setBorder(BorderFactory.createTitledBorder(getTitle() + " " + device.getCommunicationDAO().getConnectionString()));
		}
		getCommonPanel().setEnabled(true);
	}

}
