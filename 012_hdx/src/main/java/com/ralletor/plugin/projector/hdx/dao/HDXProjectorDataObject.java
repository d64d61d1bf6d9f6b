/*
 * Root data object for an HDX projector. The constructor sets its snapshot helper, type, name and
 * connection error handling. doSetOfflineValues adds lens, network, diagnostics and alignment
 * children for offline use, and createDAOForChild maps each child tag read from a configuration to
 * the matching HDX object. The diagnostics and alignment getters create and add their child when
 * it is missing, and createUI delegates to the diagnostics object.
 */
package com.ralletor.plugin.projector.hdx.dao;

import com.ralletor.plugin.common.hdx.dao.AbstractHDXSeriesProjectorDataObject;
import com.ralletor.plugin.common.hdx.dao.HDXSeriesLayoutDataObject;
import com.ralletor.plugin.common.hdx.dao.snapshot.HDXSeriesProjectorDAOSnapShooter;
import com.ralletor.plugin.projector.hdx.dao.applicator.HDXDataObjectApplicator;
import com.ralletor.ptoolset.core.comm.DefaultCommDAOErrorHandler;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.ValidationException;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;
import com.ralletor.toolset.core.data.ui.DataObjectPanel;

import java.awt.Dimension;

public class HDXProjectorDataObject extends AbstractHDXSeriesProjectorDataObject {

	/**
	 * Name of the HDX projector
	 */
	public static final String DEFAULT_NAME = "Barco HDX";

	static {
		ApplyFactory.getInstance().registerApplicator(HDXProjectorDataObject.class, HDXDataObjectApplicator.class);
	}

	public HDXProjectorDataObject() {
		this.snapShooter = new HDXSeriesProjectorDAOSnapShooter(this);
		// A ValidationException from setType is swallowed, so construction always goes on to set
		// the name and the error handling.
		try {
			setType("HDX");
		} catch (ValidationException ve) {
			// ignore
		}
		setName(DEFAULT_NAME);
		setUsesConnectionErrorCount(true);
		setErrorCountExceedAction(new DefaultCommDAOErrorHandler(this));
	}

	@Override
	protected void doSetOfflineValues() throws Exception {
		super.doSetOfflineValues();
		// lens
		HDXLensDataObject lens = new HDXLensDataObject();
		lens.setOfflineValues();
		add(lens);
		// network settings
		HDXNetworkSettingsDataObject network = new HDXNetworkSettingsDataObject();
		network.doSetOffLineValues();
		add(network);
		createAndAddDiagnosticsDataObject();
		createAndAddAlignmentDataObject();
		// Offline configurations start with normal front image orientation.
		setHDXSeriesImageOrientation(HDXSeriesImageOrientation.NORMALFRONT);
	}

	@Override
	public AbstractDataObject createDAOForChild(String tag) {
		// Each recognised tag returns a new object at once; only unrecognised tags reach the base
		// class through child. "diagnostics" is matched case-sensitively and all other tags ignore
		// case, so "Diagnostics" falls through to the base class. A null tag throws
		// NullPointerException.
		AbstractDataObject child = null;
		// diagnostics child
		if (tag.equals("diagnostics")) {
			return new HDXDiagnosticsDataObject();
		} else if (tag.equalsIgnoreCase("lenssettings")) {
			return new HDXLensDataObject();
		}
		else if (tag.equalsIgnoreCase("network.settings")) {
			return new HDXNetworkSettingsDataObject();
		}
		else if (tag.equalsIgnoreCase("lampsettings")) {
			return new HDXLampConfigurationDataObject();
		}
		else if (tag.equalsIgnoreCase("layout")){
			// The layout gets this projector as its parent and a new HDX profile built for this
			// projector before it is returned.
			LayoutDataObject layout = new HDXSeriesLayoutDataObject();
			layout.setParent(this);
			layout.setProjectorDirectoryProfileDataObject(new HDXProfileDataObject(this));
			return layout;
		}
		else if (tag.equalsIgnoreCase("alignment")) {
			return new HDXAlignmentDataObject();
		}
		else if (tag.equalsIgnoreCase("communication")) {
			CommunicationDataObject commDAO = new CommunicationDataObject();
			checkConnectionAccounts(commDAO);
			return commDAO;
		}
		else {
			child = super.createDAOForChild(tag);
		}
		return child;
	}

	public DataObjectPanel createUI(int view) {
		// create UI panel of diagnostics
		HDXDiagnosticsDataObject dao = getDiagnosticsDAO();
		if (dao == null) {
			getLogger().error("Cannot create UI for diagnostis: diagnostics dataobject is null!");
			return null;
		}
		DataObjectPanel diagnosticsConfigPanel = dao.createUI(view);
		return diagnosticsConfigPanel;
	}

	private ProjectorAlignmentDataObject createAndAddAlignmentDataObject() {
		HDXAlignmentDataObject align = new HDXAlignmentDataObject();
		align.setOfflineValues();
		this.add(align);
		return align;
	}

	
	private HDXDiagnosticsDataObject createAndAddDiagnosticsDataObject() {
		HDXDiagnosticsDataObject dao = new HDXDiagnosticsDataObject();
		dao.setOfflineValues();
		this.add(dao);
		return dao;
	}

	/**
	 * Inputs made by this projector are HDX inputs, which contribute no settings to snapshots.
	 */
	public ProjectorInputDataObject doCreateInput(){
		return new HDXInputDataObject();
	}

	/**
	 * Only the exact, case-sensitive string "HDX" is accepted, so "hdx" or null returns false.
	 */
	public boolean isTypeSupported(String type) {
		return "HDX".equals(type);
	}

	public HDXDiagnosticsDataObject getDiagnosticsDAO(){
		// Returns the first child labelled exactly "diagnostics", cast to
		// HDXDiagnosticsDataObject. If no child has that label, a new one is created, given
		// offline values and added.
		for (AbstractDataObject c: getChilds()){
			if (c.getLabel().equals("diagnostics"))
			{
				return (HDXDiagnosticsDataObject) c;
			}
		}
		return createAndAddDiagnosticsDataObject();
	}
	
	@Override
	public Dimension getProjectorResolution() {
		// fall back to a default resolution when none is set
		if (getSettingAsInt("resolution.width") == 0 || getSettingAsInt("resolution.height") == 0) {
			return new Dimension(1920, 1200);
		}
		else {
			final Dimension dim = new Dimension(getSettingAsInt("resolution.width"), getSettingAsInt("resolution.height"));
			return dim;
		}
	}
	

	@Override
	public ProjectorAlignmentDataObject getAlignmentDAO() {
		// When the base finds no alignment child, an HDX alignment child is created, given offline
		// values and added.
		ProjectorAlignmentDataObject dao = super.getAlignmentDAO();
		if (dao == null){
			dao = createAndAddAlignmentDataObject();
		}
		return dao;
	}
	
	protected void createLampConfiguration() {
		// Unlike the other children, the lamp configuration is added before its offline values are
		// set.
		HDXLampConfigurationDataObject lampConfig = new HDXLampConfigurationDataObject();		
		add(lampConfig);
		lampConfig.setOfflineValues();
	}
}
