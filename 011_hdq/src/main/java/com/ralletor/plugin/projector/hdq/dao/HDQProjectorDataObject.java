package com.ralletor.plugin.projector.hdq.dao;

import com.ralletor.plugin.common.hdx.dao.AbstractHDXSeriesProjectorDataObject;
import com.ralletor.plugin.common.hdx.dao.HDXSeriesLayoutDataObject;
import com.ralletor.plugin.common.hdx.dao.snapshot.HDXSeriesProjectorDAOSnapShooter;
import com.ralletor.plugin.projector.hdq.HDQConstants;
import com.ralletor.plugin.projector.hdq.dao.applicator.HDQDataObjectApplicator;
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

/**
 * Data object of an HDQ projector (HDX series): lens, network, lamp, alignment (with warping) and
 * diagnostics children, made by this class both for offline values and when read back by tag.
 */
public class HDQProjectorDataObject extends AbstractHDXSeriesProjectorDataObject {

    private static final long serialVersionUID = 1L;

    static {
        ApplyFactory.getInstance().registerApplicator(HDQProjectorDataObject.class, HDQDataObjectApplicator.class);
    }

    public HDQProjectorDataObject() {
        this.snapShooter = new HDXSeriesProjectorDAOSnapShooter(this);
        try {
            setType(HDQConstants.HDQ_PROJECTOR_TYPE);
        } catch (ValidationException e) {
            getLogger().error("Invalid projector type: " + e.getMessage());
        }
        setName(HDQConstants.HDQ_PROJECTOR_NAME);
        setUsesConnectionErrorCount(true);
        setErrorCountExceedAction(new DefaultCommDAOErrorHandler(this));
    }

    @Override
    protected void doSetOfflineValues() throws Exception {
        super.doSetOfflineValues();
        HDQLensDataObject lens = new HDQLensDataObject();
        lens.setOfflineValues();
        add(lens);
        HDQNetworkSettingsDataObject network = new HDQNetworkSettingsDataObject();
        network.doSetOffLineValues();
        add(network);
        getDiagnosticsDAO();
        getAlignmentDAO();
        setHDXSeriesImageOrientation(HDXSeriesImageOrientation.NORMALFRONT);
    }

    @Override
    public AbstractDataObject createDAOForChild(String tag) {
        if (HDQDiagnosticsDataObject.TAGNAME.equals(tag)) {
            return new HDQDiagnosticsDataObject();
        } else if ("lenssettings".equalsIgnoreCase(tag)) {
            return new HDQLensDataObject();
        } else if ("network.settings".equalsIgnoreCase(tag)) {
            return new HDQNetworkSettingsDataObject();
        } else if ("lampsettings".equalsIgnoreCase(tag)) {
            return new HDQLampConfigurationDataObject();
        } else if (LayoutDataObject.TAG_NAME.equalsIgnoreCase(tag)) {
            LayoutDataObject layout = new HDXSeriesLayoutDataObject();
            layout.setParent(this);
            layout.setProjectorDirectoryProfileDataObject(new HDQProfileDataObject(this));
            return layout;
        } else if ("alignment".equalsIgnoreCase(tag)) {
            return new HDQAlignmentDataObject();
        } else if ("communication".equalsIgnoreCase(tag)) {
            CommunicationDataObject commDAO = new CommunicationDataObject();
            checkConnectionAccounts(commDAO);
            return commDAO;
        }
        return super.createDAOForChild(tag);
    }

    /** The views (actual and history diagnostics) are those of the diagnostics child. */
    @Override
    public DataObjectPanel createUI(int view) {
        return getDiagnosticsDAO().createUI(view);
    }

    @Override
    public ProjectorInputDataObject doCreateInput() {
        return new HDQInputDataObject();
    }

    @Override
    public boolean isTypeSupported(String type) {
        return HDQConstants.HDQ_PROJECTOR_TYPE.equals(type);
    }

    /** @return the diagnostics child, made (with offline values) when there is none */
    public HDQDiagnosticsDataObject getDiagnosticsDAO() {
        for (AbstractDataObject c : getChilds()) {
            if (c instanceof HDQDiagnosticsDataObject) {
                return (HDQDiagnosticsDataObject) c;
            }
        }
        HDQDiagnosticsDataObject diag = new HDQDiagnosticsDataObject();
        diag.setOfflineValues();
        add(diag);
        return diag;
    }

    /** @return the alignment child, made (with offline values) when there is none */
    @Override
    public ProjectorAlignmentDataObject getAlignmentDAO() {
        ProjectorAlignmentDataObject align = super.getAlignmentDAO();
        if (align == null) {
            align = new HDQAlignmentDataObject();
            align.setOfflineValues();
            add(align);
        }
        return align;
    }

    /** @return the resolution read from the projector, its native 2048 x 1080 while none is known */
    @Override
    public Dimension getProjectorResolution() {
        int w = getSettingAsInt("resolution.width");
        int h = getSettingAsInt("resolution.height");
        return w == 0 || h == 0 ? new Dimension(2048, 1080) : new Dimension(w, h);
    }

    @Override
    protected void createLampConfiguration() {
        HDQLampConfigurationDataObject lampConfig = new HDQLampConfigurationDataObject();
        add(lampConfig);
        lampConfig.setOfflineValues();
    }
}
