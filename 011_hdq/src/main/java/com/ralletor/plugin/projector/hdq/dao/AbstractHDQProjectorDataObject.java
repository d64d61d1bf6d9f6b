package com.ralletor.plugin.projector.hdq.dao;

import com.ralletor.plugin.common.hdx.dao.AbstractHDXSeriesProjectorDataObject;
import com.ralletor.plugin.common.hdx.dao.HDXSeriesLayoutDataObject;
import com.ralletor.plugin.common.hdx.dao.snapshot.HDXSeriesProjectorDAOSnapShooter;
import com.ralletor.ptoolset.core.comm.DefaultCommDAOErrorHandler;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutDataObject;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.ValidationException;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;
import com.ralletor.toolset.core.data.ui.DataObjectPanel;

import java.awt.Dimension;

/**
 * Data object of a projector of the HDQ family (HDQ and HDF, HDX series): lens, network, lamp,
 * alignment (with warping) and diagnostics children, made by this class both for offline values and
 * when read back by tag. Each family's own class gives its type, name and native resolution.
 */
public abstract class AbstractHDQProjectorDataObject extends AbstractHDXSeriesProjectorDataObject {

    /**
     * Each family's own class gives the type, name and native resolution, and none of them changes
     * afterwards.
     */
    private static final long serialVersionUID = 1L;

    private final String projectorType;
    private final Dimension nativeResolution;

    /**
     * @param projectorType the type of the family, the only one supported
     * @param projectorName the name a new projector gets
     * @param nativeResolution the resolution reported while none was read from the projector
     */
    protected AbstractHDQProjectorDataObject(String projectorType, String projectorName, Dimension nativeResolution) {
        this.projectorType = projectorType;
        this.nativeResolution = nativeResolution;
        // The snap shooter is in place before setType runs.
        this.snapShooter = new HDXSeriesProjectorDAOSnapShooter(this);
        // A type that fails validation is only logged, so the object is still built and named.
        try {
            setType(projectorType);
        } catch (ValidationException e) {
            getLogger().error("Invalid projector type: " + e.getMessage());
        }
        setName(projectorName);
        setUsesConnectionErrorCount(true);
        // Together with the error count above, repeated connection errors are passed to the
        // default error handler of this projector.
        setErrorCountExceedAction(new DefaultCommDAOErrorHandler(this));
    }

    @Override
    protected void doSetOfflineValues() throws Exception {
        // Super runs first, so the lens and network children below are added after its own
        // children.
        super.doSetOfflineValues();
        HDQLensDataObject lens = new HDQLensDataObject();
        lens.setOfflineValues();
        add(lens);
        HDQNetworkSettingsDataObject network = new HDQNetworkSettingsDataObject();
        network.doSetOffLineValues();
        add(network);
        // Called only to create the diagnostics child when it is missing, so a second call does
        // not add another one.
        getDiagnosticsDAO();
        // Likewise creates the alignment child, with its warping, only when it is missing.
        getAlignmentDAO();
        setHDXSeriesImageOrientation(HDXSeriesImageOrientation.NORMALFRONT);
    }

    @Override
    public AbstractDataObject createDAOForChild(String tag) {
        // Only the diagnostics tag is compared case-sensitively; every other tag matches in any
        // case.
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
            // The parent is set here because the profile made next is handed this projector
            // directly.
            layout.setParent(this);
            layout.setProjectorDirectoryProfileDataObject(new HDQProfileDataObject(this));
            return layout;
        } else if ("alignment".equalsIgnoreCase(tag)) {
            return new HDQAlignmentDataObject();
        } else if ("communication".equalsIgnoreCase(tag)) {
            CommunicationDataObject commDAO = new CommunicationDataObject();
            // A communication child read back by tag gets the connection accounts, just as one
            // made by the edit dialog does.
            checkConnectionAccounts(commDAO);
            return commDAO;
        }
        // Unknown tags go to the HDX series parent.
        return super.createDAOForChild(tag);
    }

    /** The views (actual and history diagnostics) are those of the diagnostics child. */
    @Override
    public DataObjectPanel createUI(int view) {
        // Every view number is passed to the diagnostics child, which is created first when it is
        // missing.
        return getDiagnosticsDAO().createUI(view);
    }

    @Override
    public ProjectorInputDataObject doCreateInput() {
        return new HDQInputDataObject();
    }

    @Override
    public boolean isTypeSupported(String type) {
        // Exact and case-sensitive; a null type gives false.
        return projectorType.equals(type);
    }

    /** @return the diagnostics child, made (with offline values) when there is none */
    public HDQDiagnosticsDataObject getDiagnosticsDAO() {
        // The first diagnostics child wins, so at most one is expected.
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

    /** @return the resolution read from the projector, the native one while none is known */
    @Override
    public Dimension getProjectorResolution() {
        // Width 1920 with height 0 falls back to the native size, 2048 x 1080 for HDQ, because
        // either value being 0 counts as not read.
        int w = getSettingAsInt("resolution.width");
        int h = getSettingAsInt("resolution.height");
        // A new Dimension is returned each time, so a caller that changes it leaves the stored
        // native resolution as it was.
        return w == 0 || h == 0 ? new Dimension(nativeResolution) : new Dimension(w, h);
    }

    @Override
    protected void createLampConfiguration() {
        HDQLampConfigurationDataObject lampConfig = new HDQLampConfigurationDataObject();
        // The lamp configuration is added before its offline values are set, the reverse of the
        // lens and network above.
        add(lampConfig);
        lampConfig.setOfflineValues();
    }
}
