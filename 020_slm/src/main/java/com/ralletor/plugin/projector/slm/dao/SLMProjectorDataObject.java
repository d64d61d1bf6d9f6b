package com.ralletor.plugin.projector.slm.dao;

import com.ralletor.plugin.projector.slm.dao.applicator.SLMDataObjectApplicator;
import com.ralletor.plugin.projector.slm.dao.layout.SLMLayoutItem;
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
 * Data object of an SLM projector: four input slots shown in a main and a PIP window, one lamp,
 * lens, network, alignment and diagnostics children.
 */
public class SLMProjectorDataObject extends AbstractLCDProjectorDataObject {

    private static final long serialVersionUID = 1L;

    /** The type of this data object, also the device type of the plug-in's extensions. */
    public static final String PROJECTOR_TYPE_SLM = "SLM";

    public static final String NAME = "Barco SLM";

    /** Input slots 1 to 4 (the projector reports slot numbers of 5 and more as invalid). */
    public static final int SLM_MAX_TOTAL_INPUTS = 4;

    /** The native image; the projector reports window sizes as offsets from it. */
    public static final int NATIVE_WIDTH = 1400;
    public static final int NATIVE_HEIGHT = 1050;

    static {
        // Registered once, when the class is loaded, so every SLM data object is applied by the
        // SLM applicator.
        ApplyFactory.getInstance().registerApplicator(SLMProjectorDataObject.class, SLMDataObjectApplicator.class);
    }

    public SLMProjectorDataObject() {
        // A rejected type is only printed; the object is still built and named.
        try {
            setType(PROJECTOR_TYPE_SLM);
        } catch (ValidationException e) {
            e.printStackTrace();
        }
        setName(NAME);
        // Connection errors are counted, and when their count is exceeded the default handler acts
        // for this projector.
        setUsesConnectionErrorCount(true);
        setErrorCountExceedAction(new DefaultCommDAOErrorHandler(this));
    }

    /**
     * Makes sure the "upgrade" account (used for the history over Telnet) and the "root" account
     * exist, with their stored passwords and prompt signs.
     */
    @Override
    public void checkConnectionAccounts(CommunicationDataObject commDAO) {
        // The stored passwords and prompt signs are set on every call, replacing whatever the
        // accounts held.
        ConnectionAccountDataObject acc = commDAO.checkAccountFor("upgrade");
        acc.setPasswordEncrypted("eZPAupl5sE8=");
        acc.setPromptSign("upgrade");
        acc = commDAO.checkAccountFor("root");
        acc.setPasswordEncrypted("q9a+S1HC0j0=");
        acc.setPromptSign("#");
    }

    /** @return the diagnostics child, or null when there is none */
    public SLMDiagnosticsDataObject getDiagnosticsDAO() {
        for (AbstractDataObject c : getChilds()) {
            if (c instanceof SLMDiagnosticsDataObject) {
                return (SLMDiagnosticsDataObject) c;
            }
        }
        return null;
    }

    /** @return the slot shown in the main window (as last read from the projector), 0 when none */
    public int getMainSlot() {
        // 0 both when there is no layout and when the layout has no main window.
        LayoutDataObject layout = getLayoutDataObject();
        LayoutItem main = layout == null ? null : layout.getItem(SLMLayoutItem.MAIN_LAYOUT_ID);
        return main == null ? 0 : main.getSlotNumber();
    }

    @Override
    protected void doSetOfflineValues() throws Exception {
        super.doSetOfflineValues();
        // Four children are added in this order after the parent's offline values, each given its
        // own offline values before it is added.
        SLMDiagnosticsDataObject diag = new SLMDiagnosticsDataObject();
        diag.doSetOfflineValues();
        add(diag);

        SLMLensDataObject lens = new SLMLensDataObject();
        lens.setOfflineValues();
        add(lens);

        SLMNetworkSettingsDataObject network = new SLMNetworkSettingsDataObject();
        network.doSetOffLineValues();
        add(network);

        SLMAlignmentDataObject align = new SLMAlignmentDataObject();
        align.doSetOfflineValues();
        add(align);
    }

    @Override
    public AbstractDataObject createDAOForChild(String tag) {
        // The diagnostics tag must match exactly, while the other tags are matched ignoring case.
        // Unknown tags go to the parent class.
        if (SLMDiagnosticsDataObject.TAGNAME.equals(tag)) {
            return new SLMDiagnosticsDataObject();
        } else if ("lenssettings".equalsIgnoreCase(tag)) {
            return new SLMLensDataObject();
        } else if ("lampsettings".equalsIgnoreCase(tag)) {
            return new SLMLampConfigurationDataObject();
        } else if ("network.settings".equalsIgnoreCase(tag)) {
            return new SLMNetworkSettingsDataObject();
        } else if ("alignment".equalsIgnoreCase(tag)) {
            return new SLMAlignmentDataObject();
        } else if ("layout".equalsIgnoreCase(tag)) {
            LayoutDataObject layout = new SLMLayoutDataObject();
            // Only the layout child is given its parent here.
            layout.setParent(this);
            return layout;
        }
        return super.createDAOForChild(tag);
    }

    /** Every view (actual or history diagnostics) is given by the diagnostics child. */
    @Override
    public DataObjectPanel createUI(int view) {
        SLMDiagnosticsDataObject diag = getDiagnosticsDAO();
        // With no diagnostics child, no view is made and null is returned.
        if (diag == null) {
            getLogger().debug("dao is null !");
            return null;
        }
        return diag.createUI(view);
    }

    @Override
    public int getMaxSlotCount() {
        return SLM_MAX_TOTAL_INPUTS;
    }

    @Override
    public ProjectorInputDataObject doCreateInput() {
        return new SLMInputDataObject();
    }

    @Override
    public boolean isTypeSupported(String type) {
        return PROJECTOR_TYPE_SLM.equals(type);
    }

    /**
     * The layout the projector starts with: the main window (id 0) over the whole image and the
     * PIP window (id 1) in its top left place (50, 50), sized so that its four places (x 50 or
     * 800, y 50 or 580) keep the same margin to the image edges.
     */
    @Override
    protected LayoutDataObject doCreateDefaultLayout() {
        LayoutDataObject layout = new SLMLayoutDataObject();
        layout.setParent(this);
        layout.add(createWindow(SLMLayoutItem.MAIN_LAYOUT_ID, "Main Window", 0, 0, NATIVE_WIDTH, NATIVE_HEIGHT));
        // PIP is 1400 - 800 - 50 = 550 wide and 1050 - 580 - 50 = 420 high. At x 800 it ends at
        // 1350 and at y 580 it ends at 1000, 50 short of the edges like its top left place.
        layout.add(createWindow(SLMLayoutItem.PIP_LAYOUT_ID, "PIP Window", 50, 50, NATIVE_WIDTH - 800 - 50, NATIVE_HEIGHT - 580 - 50));
        return layout;
    }

    private LayoutItem createWindow(int id, String name, int x, int y, int w, int h) {
        return new SLMLayoutItem(id).placeAt(name, x, y, w, h);
    }

    @Override
    public Dimension getProjectorResolution() {
        return new Dimension(NATIVE_WIDTH, NATIVE_HEIGHT);
    }

    @Override
    public boolean supportsInputWindow() {
        return false;
    }

    @Override
    protected void createLampConfiguration() {
        // The lamp child is added first and given its offline values after.
        SLMLampConfigurationDataObject lampConfig = new SLMLampConfigurationDataObject();
        add(lampConfig);
        lampConfig.setOfflineValues();
    }
}
