package com.ralletor.plugin.projector.clm.dao;

import com.ralletor.plugin.projector.clm.dao.applicator.CLMDataObjectApplicator;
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
 * Data object of a CLM (SHB) projector: four input slots shown in a main and a PIP window, up to
 * four lamps, lens, alignment and diagnostics children.
 */
public class CLMProjectorDataObject extends AbstractLCDProjectorDataObject {

    private static final long serialVersionUID = 1L;

    /** The type of this data object, also the device type of the plug-in's extensions. */
    public static final String PROJECTOR_TYPE_CLM = "CLM";
    /** Type of the SHB projectors, handled as CLM projectors. */
    public static final String PROJECTOR_TYPE_SHB = "SHB";

    public static final String NAME = "Barco CLM";

    /** Input slots 1 to 4 (the projector reports higher slot numbers for no input). */
    public static final int CLM_MAX_TOTAL_INPUTS = 4;

    public static final int ID_VIEW_DIAGNOSTICS_ACTUAL = 1;
    public static final int ID_VIEW_DIAGNOSTICS_HISTORY = 2;

    public static final String DEFAULT_ASPECT_RATIO = "4:3";

    static {
        ApplyFactory.getInstance().registerApplicator(CLMProjectorDataObject.class, CLMDataObjectApplicator.class);
    }

    public CLMProjectorDataObject() {
        // A failed setType is only printed. The object is still built with its name and error
        // handling.
        try {
            setType(PROJECTOR_TYPE_CLM);
        } catch (ValidationException e) {
            e.printStackTrace();
        }
        setName(NAME);
        // Connection errors are counted, and DefaultCommDAOErrorHandler is the action once the
        // count is exceeded.
        setUsesConnectionErrorCount(true);
        setErrorCountExceedAction(new DefaultCommDAOErrorHandler(this));
    }

    /**
     * Makes sure the "upgrade" account (used for the history over Telnet) and the "root" account
     * exist, with their stored passwords and prompt signs.
     */
    public void checkConnectionAccounts(CommunicationDataObject commDAO) {
        // Password and prompt sign are set on every call, whether the account was found or newly
        // made.
        ConnectionAccountDataObject acc = commDAO.checkAccountFor("upgrade");
        acc.setPasswordEncrypted("eZPAupl5sE8=");
        acc.setPromptSign("upgrade");
        acc = commDAO.checkAccountFor("root");
        acc.setPasswordEncrypted("q9a+S1HC0j0=");
        acc.setPromptSign("#");
    }

    /** @return the diagnostics child, or null when there is none */
    public CLMDiagnosticsDataObject getDiagnosticsDAO() {
        // Returns the first diagnostics child. Any later one is never reached.
        for (AbstractDataObject c : getChilds()) {
            if (c instanceof CLMDiagnosticsDataObject) {
                return (CLMDiagnosticsDataObject) c;
            }
        }
        return null;
    }

    @Override
    protected void doSetOfflineValues() throws Exception {
        super.doSetOfflineValues();
        CLMDiagnosticsDataObject diag = new CLMDiagnosticsDataObject();
        diag.doSetOfflineValues();
        add(diag);

        CLMLensDataObject lens = new CLMLensDataObject();
        lens.setOfflineValues();
        add(lens);

        CLMNetworkSettingsDataObject network = new CLMNetworkSettingsDataObject();
        network.doSetOffLineValues();
        add(network);

        CLMAlignmentDataObject align = new CLMAlignmentDataObject();
        align.doSetOfflineValues();
        add(align);
    }

    @Override
    public AbstractDataObject createDAOForChild(String tag) {
        // The diagnostics tag is compared exactly with TAGNAME. All other tags match without
        // regard to case.
        if (CLMDiagnosticsDataObject.TAGNAME.equals(tag)) {
            return new CLMDiagnosticsDataObject();
        } else if ("lenssettings".equalsIgnoreCase(tag)) {
            return new CLMLensDataObject();
        } else if ("lampsettings".equalsIgnoreCase(tag)) {
            return new CLMLampConfigurationDataObject();
        } else if ("network.settings".equalsIgnoreCase(tag)) {
            return new CLMNetworkSettingsDataObject();
        } else if ("alignment".equalsIgnoreCase(tag)) {
            return new CLMAlignmentDataObject();
        } else if ("communication".equalsIgnoreCase(tag)) {
            // Every communication child made here holds the upgrade and root accounts.
            CommunicationDataObject commDAO = new CommunicationDataObject();
            checkConnectionAccounts(commDAO);
            return commDAO;
        }
        return super.createDAOForChild(tag);
    }

    /** Every view (actual or history diagnostics) is given by the diagnostics child. */
    @Override
    public DataObjectPanel createUI(int view) {
        CLMDiagnosticsDataObject diag = getDiagnosticsDAO();
        if (diag == null) {
            getLogger().debug("dao is null !");
            // Null when no diagnostics child has been added. ShowActual_ExtensionHandler then
            // leaves its panel as it was.
            return null;
        }
        return diag.createUI(view);
    }

    @Override
    public int getMaxSlotCount() {
        return CLM_MAX_TOTAL_INPUTS;
    }

    @Override
    public ProjectorInputDataObject doCreateInput() {
        return new CLMInputDataObject();
    }

    @Override
    public boolean isTypeSupported(String type) {
        // SHB is accepted here, but the constructor always types new objects as CLM.
        return PROJECTOR_TYPE_CLM.equals(type) || PROJECTOR_TYPE_SHB.equals(type);
    }

    /**
     * The layout the projector starts with: the main window (id 0) over the whole image showing
     * slot 1, and the PIP window (id 1), 500 x 400 in the middle of the upper right quarter,
     * showing slot 2.
     */
    @Override
    protected LayoutDataObject doCreateDefaultLayout() {
        LayoutDataObject layout = new LayoutDataObject();
        layout.setParent(this);
        Dimension res = getProjectorResolution();
        int w = 500;
        int h = 400;
        layout.add(createWindow(0, "Main Window", 0, 0, res.width, res.height, 1));
        // At 1400 x 1050: x = 700 + (700 - 500) / 2 = 800 and y = (525 - 400) / 2 = 62, so the
        // window spans 800..1300 by 62..462. For a height under 800, y turns negative.
        layout.add(createWindow(1, "PIP Window", res.width / 2 + (res.width / 2 - w) / 2, (res.height / 2 - h) / 2, w, h, 2));
        return layout;
    }

    private LayoutItem createWindow(int id, String name, int x, int y, int w, int h, int slot) {
        LayoutItem item = new LayoutItem(id).placeAt(name, x, y, w, h);
        item.getWindow().setAspectRatioTo(DEFAULT_ASPECT_RATIO);
        try {
            // An invalid slot is only logged. The window is still returned and added.
            item.setSlotNumber(slot);
        } catch (ValidationException e) {
            getLogger().debug("Invalid slot " + slot + " for window " + name);
        }
        return item;
    }

    /** @return the resolution read from the projector, 1400 x 1050 while none is known */
    @Override
    public Dimension getProjectorResolution() {
        int w = getSettingAsInt("resolution.width");
        int h = getSettingAsInt("resolution.height");
        // If either dimension is 0, both fall back to 1400 x 1050, so a half-known size is never
        // returned.
        return w == 0 || h == 0 ? new Dimension(1400, 1050) : new Dimension(w, h);
    }

    @Override
    public boolean supportsInputWindow() {
        return false;
    }

    @Override
    protected void createLampConfiguration() {
        // Unlike the children in doSetOfflineValues, the lamp configuration is added before it
        // gets its offline values.
        CLMLampConfigurationDataObject lampConfig = new CLMLampConfigurationDataObject();
        add(lampConfig);
        lampConfig.setOfflineValues();
    }
}
