/*
 * Service panel that places a colour-gamut overview and a common panel side by side in row 1, with
 * a devices overview spanning both columns in row 2. As a P7ChangeListener it passes calls between
 * these children. New triangle data goes to the gamut panel, and the common triangle it computes
 * is handed on to the common panel. Recalculation and edited common values also go to the gamut
 * panel. Applying a common goes to the devices panel, which then refreshes its detail. The common
 * and devices panels get this panel as their listener.
 */
package com.ralletor.plugin.common.hdx.service.ui.p7.common;

import com.ralletor.plugin.common.hdx.service.ui.p7.P7Object;
import com.ralletor.ptoolset.core.data.dao.AbstractLCDProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.service.ui.AbstractServicePanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

public class HDXSeriesP7CommonServicePanel extends AbstractServicePanel implements P7ChangeListener {
	private P7CommonPanel				commonPanel;
	public static final String			TEST_NAME							= "=TEST=";
	private P7DevicesOverviewPlaceHolder	devicesOverviewPanel;
	private P7ColorGamutOverviewPanel	colorGamutOverviewPanel;

	/**
	 * This must be an AbstractLCDProjectorDataObject by the time the devices panel is first built,
	 * or that cast throws.
	 */
	private AbstractProjectorDataObject	projectorDAO;

	public HDXSeriesP7CommonServicePanel(AbstractProjectorDataObject projectorDAO) {
		this.projectorDAO = projectorDAO;
	}

	@Override
	public void lazyInitUI() {
		setLayout(new GridBagLayout());
		int row = 0;
		// The gamut panel sits at column 0 of row 1 with a 10-pixel left inset. The common panel
		// shares row 1 at column 1 because row is not incremented again.
		add(getColorGamutOverviewPanel(),
				new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
		add(getCommonPanel(), new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		// A gridwidth of 2 spans both columns, and weights of 1.0 give this row all the extra
		// space.
		add(getOverviewDevicesPanel(),
				new GridBagConstraints(0, ++row, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * Each child is created once, on first access. That first access may come from lazyInitUI or
	 * from a listener callback, whichever runs first.
	 */
	private P7DevicesOverviewPlaceHolder getOverviewDevicesPanel() {
		if (devicesOverviewPanel == null) {
			devicesOverviewPanel = new P7DevicesOverviewPlaceHolder((AbstractLCDProjectorDataObject) projectorDAO, this);
		}
		return devicesOverviewPanel;
	}

	private P7CommonPanel getCommonPanel() {
		if (commonPanel == null) {
			commonPanel = new P7CommonPanel(this);
		}
		return commonPanel;
	}

	private P7ColorGamutOverviewPanel getColorGamutOverviewPanel() {
		if (colorGamutOverviewPanel == null) {
			colorGamutOverviewPanel = new P7ColorGamutOverviewPanel();
		}
		return colorGamutOverviewPanel;
	}

	@Override
	public boolean isServiceImplemented() {
		return true;
	}

	@Override
	public void refreshUI() {
		getLogger().debug("Not yet implemented");
	}

	@Override
	public P7Object setP7Data(List<P7Object> triangles) {
		// The gamut panel clears its stored points and folds the triangles into a common triangle.
		// It throws IllegalStateException on an empty list. It returns null for a single triangle
		// or any null entry, and that null is still passed to setCommon.
		P7Object tmpCommon = getColorGamutOverviewPanel().setP7Data(triangles);
		getCommonPanel().setCommon(tmpCommon);
		return tmpCommon;
	}

	@Override
	public P7Object calculateCommon() {
		// Refolds the triangles already stored in the gamut panel. A non-null result has its white
		// point set to 3128, 3290.
		return getColorGamutOverviewPanel().calculateCommon();
	}

	@Override
	public void setP7CommonEdited(P7Object commonEdited) {
		// The gamut panel reads every coordinate, white included, so commonEdited must be
		// non-null.
		getColorGamutOverviewPanel().setP7CommonEdited(commonEdited);
	}

	@Override
	public void applyCommonToDevices(P7Object common) {
		getOverviewDevicesPanel().applyCommonToDevices(common);
		// The detail refresh runs only after the common has been applied.
		getOverviewDevicesPanel().refreshDetail();
	}

}
