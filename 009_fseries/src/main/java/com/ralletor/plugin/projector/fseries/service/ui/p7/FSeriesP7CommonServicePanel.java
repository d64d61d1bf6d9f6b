/*
 * Builds a service panel that lays out a color gamut overview, a common settings panel and a
 * devices overview for a projector, and routes data between them. Child panels are created on
 * first use and get this panel as their P7ChangeListener so they can call back. setP7Data stores
 * the triangle list that calculateCommonLuminocity later reads, so it must run before any
 * luminocity calculation. Applying common values forwards them to the devices overview and then
 * refreshes its detail view.
 */
package com.ralletor.plugin.projector.fseries.service.ui.p7;

import com.ralletor.plugin.projector.fseries.dao.FSeriesProjectorDataObject;
import com.ralletor.plugin.projector.fseries.service.ui.p7.xml.ProjectorPartsXMLParser;
import com.ralletor.ptoolset.core.data.dao.AbstractLCDProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.service.ui.AbstractServicePanel;
import com.ralletor.toolset.core.apply.ApplyFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JLabel;

/**
 * Manages and delegates to other UI panels
 * (color gamut, luminocity...)
 *
 */
public class FSeriesP7CommonServicePanel extends AbstractServicePanel implements P7ChangeListener {

  public static final String TEST_NAME = "=TEST="; 

	private P7DevicesOverviewPlaceHolder devicesOverviewPanel;
	private P7CommonPanel commonPanel;
	private P7ColorGamutOverviewPanel colorGamutOverviewPanel;

	private List<P7Object> triangles;
	private AbstractProjectorDataObject projectorDAO;

	/**
	 * The DAO must be a FSeriesProjectorDataObject for lazyInitUI and an
	 * AbstractLCDProjectorDataObject for the devices overview, otherwise the casts there throw
	 * ClassCastException.
	 */
	public FSeriesP7CommonServicePanel(AbstractProjectorDataObject dao) {
		super();
		projectorDAO = dao;
		new ProjectorPartsXMLParser();
	}

	@Override
	public void lazyInitUI() {
		setLayout(new GridBagLayout());
		int row = 0;


		String illu = ((FSeriesProjectorDataObject)projectorDAO).getIlluminationSetting();
		// When the setting is missing, "part.nbr" is retrieved once and the setting read again; a
		// failure is only logged, so the null branch below still handles it.
		if (illu==null) {
			try {
				ApplyFactory.getInstance().retrieve(projectorDAO, "part.nbr");
				//try again
				illu = ((FSeriesProjectorDataObject)projectorDAO).getIlluminationSetting();
			} catch (Exception e) {
				getLogger().error("Failed to retrieve 'part.nbr' data.", e);
			}
		}
		// Without an illumination setting only a message label is shown and none of the child
		// panels are created.
		if (illu==null) {
			add(new JLabel("Could not determine Illumination type"), new GridBagConstraints(0, ++row, 2, 1, 1.0, 1.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		} else {
			// row goes from 0 to 1 here; the common panel shares row 1 in column 1, and the
			// devices overview takes row 2 across both columns.
			add(getColorGamutOverviewPanel(), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST,
					GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
			add(getCommonPanel(), new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST,
					GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			add(getOverviewDevicesPanel(), new GridBagConstraints(0, ++row, 2, 1, 1.0, 1.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		}

	}

	private P7DevicesOverviewPlaceHolder getOverviewDevicesPanel() {
		if (devicesOverviewPanel == null) {
			devicesOverviewPanel = new P7DevicesOverviewPlaceHolder((AbstractLCDProjectorDataObject)projectorDAO, this);
		}
		return devicesOverviewPanel;
	}
	private P7CommonPanel getCommonPanel() {
		if (this.commonPanel==null) {
			this.commonPanel = new P7CommonPanel(this);
		}
		return commonPanel;
	}
	private P7ColorGamutOverviewPanel getColorGamutOverviewPanel() {
		if (this.colorGamutOverviewPanel==null) {
			this.colorGamutOverviewPanel = new P7ColorGamutOverviewPanel();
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

	/**
	 * The triangles field must be set before calculateCommonLuminocity runs, because that method
	 * reads it rather than the argument.
	 */
	public P7Object setP7Data(List<P7Object> triangles2) {
		this.triangles = triangles2;
		P7Object tmpCommonRGB = getColorGamutOverviewPanel().setP7Data(triangles2);
		getCommonPanel().setCommonRGB(tmpCommonRGB);
		
		// A null common RGB clears the common luminocity, so the common panel never shows
		// luminocity without a matching RGB.
		if (tmpCommonRGB!=null) {
			//calculate luminocity
			P7Object tmpCommonLuminocity = calculateCommonLuminocity();
			getCommonPanel().setCommonLuminocity(tmpCommonLuminocity);

			//store the luminocity in the common object as well
			tmpCommonRGB.setLuminocityRed(tmpCommonLuminocity.getLuminocityRed());
			tmpCommonRGB.setLuminocityGreen(tmpCommonLuminocity.getLuminocityGreen());
			tmpCommonRGB.setLuminocityBlue(tmpCommonLuminocity.getLuminocityBlue());
			tmpCommonRGB.setLuminocityWhite(tmpCommonLuminocity.getLuminocityWhite());

		} else {
			getCommonPanel().setCommonLuminocity(null);
		}
		return tmpCommonRGB;
	}

	public P7Object calculateCommonRGB() {
		return getColorGamutOverviewPanel().calculateCommonRGB();
	}

	public P7Object calculateCommonLuminocity() {
		//pickup the lowest possible luminocity
		int lowestLumR=1000;
		int lowestLumG=1000;
		int lowestLumB=1000;
		int lowestLumW=1000;
		//get the lowest addressable luminocities
		for (P7Object tmp: triangles) {
			getLogger().debug(">>> "+tmp);
			if (tmp.getLuminocityRed()<lowestLumR) { lowestLumR =  tmp.getLuminocityRed();}
			if (tmp.getLuminocityGreen()<lowestLumG) { lowestLumG =  tmp.getLuminocityGreen();}
			if (tmp.getLuminocityBlue()<lowestLumB) { lowestLumB =  tmp.getLuminocityBlue();}
			if (tmp.getLuminocityWhite()<lowestLumW) { lowestLumW =  tmp.getLuminocityWhite();}
		}
		P7Object lowestDenominator = new P7Object(lowestLumR, lowestLumG, lowestLumB, lowestLumW);
		return lowestDenominator;
	}

	public void setP7CommonEdited(P7Object commonEdited) {
		getColorGamutOverviewPanel().setP7CommonEdited(commonEdited);
	}
	public void applyCommonRGBToDevices(P7Object common) {
		getOverviewDevicesPanel().applyCommonRGBToDevices(common);
		// Refreshes the detail view after applying, so the devices overview shows the new values.
		getOverviewDevicesPanel().refreshDetail();
	}
	public void applyCommonLuminocityToDevices(P7Object common) {
		getOverviewDevicesPanel().applyCommonLuminocityToDevices(common);
		getOverviewDevicesPanel().refreshDetail();
	}

}
