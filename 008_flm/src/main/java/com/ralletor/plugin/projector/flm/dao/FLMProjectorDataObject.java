package com.ralletor.plugin.projector.flm.dao;

import com.ralletor.plugin.common.flm.FLMCommonConstants;
import com.ralletor.plugin.projector.flm.dao.applicator.FLMDataObjectApplicator;
import com.ralletor.plugin.projector.flm.dao.layout.FLMLayoutItem;
import com.ralletor.plugin.projector.flm.dao.snapshot.FLMProjectorDAOSnapShooter;
import com.ralletor.ptoolset.core.comm.DefaultCommDAOErrorHandler;
import com.ralletor.ptoolset.core.data.dao.AbstractLCDProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutItem;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.ValidationException;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;
import com.ralletor.toolset.core.data.dao.ConnectionAccountDataObject;
import com.ralletor.toolset.core.data.ui.DataObjectPanel;

import java.awt.Dimension;

/**
 * Data object of an FLM projector (FLM R20+, R22+ and the HD types HD14, HD18, HD20): four input
 * slots shown in a main and a PIP window, one lamp, lens, network, alignment (with warping) and
 * diagnostics children.
 */
public class FLMProjectorDataObject extends AbstractLCDProjectorDataObject {

    private static final long serialVersionUID = 1L;

    /** The type of this data object, also the device type of the plug-in's extensions. */
    public static final String PROJECTOR_TYPE_FLM = "FLM";

    public static final String NAME = "Barco FLM";

    public static final int FLM_MAX_TOTAL_INPUTS = 4;

    public static final String DEFAULT_ASPECT_RATIO = "4:3";

    static {
        // Registered once, when the class is loaded, so that every FLM object is applied through
        // FLMDataObjectApplicator.
        ApplyFactory.getInstance().registerApplicator(FLMProjectorDataObject.class, FLMDataObjectApplicator.class);
    }

    public FLMProjectorDataObject() {
        // The snap shooter is set first; a ValidationException from setType is only printed, and
        // construction goes on with the name and error handling below.
        this.snapShooter = new FLMProjectorDAOSnapShooter(this);
        try {
            setType(PROJECTOR_TYPE_FLM);
        } catch (ValidationException e) {
            e.printStackTrace();
        }
        setName(NAME);
        // Connection errors are counted; once the count is exceeded, the default handler for this
        // object acts.
        setUsesConnectionErrorCount(true);
        setErrorCountExceedAction(new DefaultCommDAOErrorHandler(this));
    }

    /** @return true for the HD types (the retrieved type starts with "FLM HD") */
    public boolean isHD() {
        String type = getRetrievedType();
        // The test ignores case and treats null as not HD: "flm hd20" counts as HD, and a type not
        // yet read does not.
        return type != null && type.toUpperCase().startsWith("FLM HD");
    }

    /**
     * Makes sure the "upgrade" account (FTP and the history over Telnet) and the "root" account
     * exist, with their stored passwords and prompt signs.
     */
    public void checkConnectionAccounts(CommunicationDataObject commDAO) {
        ConnectionAccountDataObject acc = commDAO.checkAccountFor(FLMCommonConstants.UPGRADE_USER);
        acc.setPasswordEncrypted(FLMCommonConstants.ENCR_UPGRADE_PWD);
        acc.setPromptSign(FLMCommonConstants.UPGRADE_USER_PROMPT);
        // The upgrade account also accepts its older prompt; root has a single prompt.
        acc.setAltPromptSign(FLMCommonConstants.UPGRADE_USER_OLD_PROMPT);
        acc = commDAO.checkAccountFor(FLMCommonConstants.ROOT_USER);
        acc.setPasswordEncrypted(FLMCommonConstants.ENCR_ROOT_PWD);
        acc.setPromptSign(FLMCommonConstants.ROOT_USER_PROMPT);
    }

    /** @return the diagnostics child, created (with offline values) when there is none */
    public FLMDiagnosticsDataObject getDiagnosticsDAO() {
        // The first diagnostics child is returned; this method adds one only when none exists.
        for (AbstractDataObject c : getChilds()) {
            if (c instanceof FLMDiagnosticsDataObject) {
                return (FLMDiagnosticsDataObject) c;
            }
        }
        FLMDiagnosticsDataObject diag = new FLMDiagnosticsDataObject();
        add(diag);
        // A failure while setting offline values is only logged; the child is still returned, and
        // it has already been added.
        try {
            diag.doSetOfflineValues();
        } catch (Exception e) {
            getLogger().error("Failed to set offline values of diagnostics: " + e.getMessage());
        }
        return diag;
    }

    @Override
    protected void doSetOfflineValues() throws Exception {
        super.doSetOfflineValues();
        // Adds the diagnostics child only when it is missing; the lens, network and alignment
        // children below are added on every call.
        getDiagnosticsDAO();

        FLMLensDataObject lens = new FLMLensDataObject();
        lens.setOfflineValues();
        add(lens);

        FLMNetworkSettingsDataObject network = new FLMNetworkSettingsDataObject();
        network.doSetOffLineValues();
        add(network);

        FLMAlignmentDataObject align = new FLMAlignmentDataObject();
        align.doSetOfflineValues();
        add(align);
    }

    @Override
    public AbstractDataObject createDAOForChild(String tag) {
        if (FLMDiagnosticsDataObject.TAGNAME.equals(tag)) {
            return new FLMDiagnosticsDataObject();
        } else if ("lenssettings".equalsIgnoreCase(tag)) {
            return new FLMLensDataObject();
        } else if ("lampsettings".equalsIgnoreCase(tag)) {
            return new FLMLampConfigurationDataObject();
        } else if ("network.settings".equalsIgnoreCase(tag)) {
            return new FLMNetworkSettingsDataObject();
        } else if ("alignment".equalsIgnoreCase(tag)) {
            return new FLMAlignmentDataObject();
        } else if (LayoutDataObject.TAG_NAME.equalsIgnoreCase(tag)) {
            LayoutDataObject layout = new FLMLayoutDataObject();
            // The layout gets this projector as its parent before it is returned, as in
            // doCreateDefaultLayout.
            layout.setParent(this);
            return layout;
        } else if ("communication".equalsIgnoreCase(tag)) {
            CommunicationDataObject commDAO = new CommunicationDataObject();
            // A communication child made from a tag gets the FLM accounts at once.
            checkConnectionAccounts(commDAO);
            return commDAO;
        }
        return super.createDAOForChild(tag);
    }

    /** Every view (actual or history diagnostics) is given by the diagnostics child. */
    @Override
    public DataObjectPanel createUI(int view) {
        return getDiagnosticsDAO().createUI(view);
    }

    @Override
    public int getMaxSlotCount() {
        return FLM_MAX_TOTAL_INPUTS;
    }

    @Override
    public ProjectorInputDataObject doCreateInput() {
        return new FLMInputDataObject();
    }

    @Override
    public boolean isTypeSupported(String type) {
        return PROJECTOR_TYPE_FLM.equals(type);
    }

    /**
     * The layout the projector starts with: the main window (id 0) over the whole image showing
     * slot 1, and the PIP window (id 1), a quarter of the image in its upper right corner, showing
     * slot 2.
     */
    @Override
    protected LayoutDataObject doCreateDefaultLayout() {
        LayoutDataObject layout = new FLMLayoutDataObject();
        layout.setParent(this);
        // Example at 1400 x 1050: main window at 0,0 sized 1400 x 1050; PIP at x 700, y 0 sized
        // 700 x 525. Integer division drops the remainder of an odd size.
        Dimension res = getProjectorResolution();
        layout.add(createWindow(0, "Main Window", 0, 0, res.width, res.height, 1));
        layout.add(createWindow(1, "PIP Window", res.width / 2, 0, res.width / 2, res.height / 2, 2));
        return layout;
    }

    private LayoutItem createWindow(int id, String name, int x, int y, int w, int h, int slot) {
        LayoutItem item = new FLMLayoutItem(id).placeAt(name, x, y, w, h);
        // Every window starts at 4:3, whatever the ratio of the image itself.
        item.getWindow().setAspectRatioTo(DEFAULT_ASPECT_RATIO);
        try {
            item.setSlotNumber(slot);
        } catch (ValidationException e) {
            // An invalid slot is logged at debug level, and the window is kept without a slot.
            getLogger().debug("Invalid slot " + slot + " for window " + name);
        }
        return item;
    }

    /**
     * @return the resolution read from the projector; while none is known 1920 x 1080 for the HD
     *         types and 1400 x 1050 for the others
     */
    @Override
    public Dimension getProjectorResolution() {
        int w = getSettingAsInt("resolution.width");
        int h = getSettingAsInt("resolution.height");
        // If either dimension is 0 (not read yet), the default for the type is used, even when the
        // other dimension is known.
        if (w == 0 || h == 0) {
            return isHD() ? new Dimension(1920, 1080) : new Dimension(1400, 1050);
        }
        return new Dimension(w, h);
    }

    @Override
    public boolean supportsInputWindow() {
        return false;
    }

    @Override
    protected void createLampConfiguration() {
        FLMLampConfigurationDataObject lampConfig = new FLMLampConfigurationDataObject();
        // The lamp configuration is added first, then given its offline values.
        add(lampConfig);
        lampConfig.setOfflineValues();
    }
}
