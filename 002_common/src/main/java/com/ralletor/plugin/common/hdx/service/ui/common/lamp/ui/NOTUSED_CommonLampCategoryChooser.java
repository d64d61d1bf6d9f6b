/*
 * A Swing device category chooser titled "Common Lamp" that stacks three panels in one column: a
 * lamp device overview, a lamp functionality panel and a diagnose panel. The constructor resets
 * the listeners of the shared CommonCommandUtil, adds the given projector to the overview panel,
 * and then lays the panels out. The two functionality panels are given this chooser as their
 * DataProvider, and getListAll and getListSelected forward to the overview panel, so those panels
 * read their device lists from the overview. Each panel is built lazily by its getter and then
 * reused.
 */
package com.ralletor.plugin.common.hdx.service.ui.common.lamp.ui;

import com.ralletor.ptoolset.core.data.dao.AbstractLCDProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

public class NOTUSED_CommonLampCategoryChooser extends AbstractDeviceCategoryChooserComponent implements DataProvider {

    /**
     * Created on first use by getLampDevicesOverviewPanel; the constructor triggers that before
     * initUI runs.
     */
    private LampDevicesOverviewPanel lampDevicesOverviewPanel;
    private FunctionalityLampPanel functionalityLampPanel;
    private FunctionalityDiagnosePanel functionalityDiagnosePanel;

    public NOTUSED_CommonLampCategoryChooser(AbstractProjectorDataObject projectorDAO) {
        super("Common Lamp");
        CommonCommandUtil.getInstance().resetListeners();
        // The projector must be an AbstractLCDProjectorDataObject; any other subtype makes this
        // cast throw ClassCastException.
        getLampDevicesOverviewPanel().addDevice((AbstractLCDProjectorDataObject) projectorDAO);
        initUI();
    }

    private void initUI() {
        setLayout(new GridBagLayout());
        // Pre-incrementing row places the three panels in rows 1, 2 and 3 of the grid.
        int row = 0;

        LampDevicesOverviewPanel lampDevicesOverviewPanel = getLampDevicesOverviewPanel();
        this.add(lampDevicesOverviewPanel,
                new GridBagConstraints(0, ++row, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        FunctionalityLampPanel functionalityLampPanel = getFunctionalityLampPanel();
        this.add(functionalityLampPanel,
                new GridBagConstraints(0, ++row, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 0, 0, 0), 0, 0));

        FunctionalityDiagnosePanel functionalityDiagnosePanel = getFunctionalityDiagnosePanel();
        // Only this row has weighty 1.0, so all spare height goes to it; with a NORTH anchor and
        // horizontal-only fill, the panel keeps its preferred height at the top and the space
        // stays empty below it.
        this.add(functionalityDiagnosePanel,
                new GridBagConstraints(0, ++row, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Runs doInit only once, when the panel is first created, so repeated calls return the same
     * initialised panel.
     */
    private LampDevicesOverviewPanel getLampDevicesOverviewPanel() {
        if (lampDevicesOverviewPanel == null) {
            lampDevicesOverviewPanel = new LampDevicesOverviewPanel();
            lampDevicesOverviewPanel.doInit();
        }
        return lampDevicesOverviewPanel;
    }

    private FunctionalityLampPanel getFunctionalityLampPanel() {
        if (functionalityLampPanel == null) {
            // Passing this lets the panel pull the device lists through getListAll and
            // getListSelected.
            functionalityLampPanel = new FunctionalityLampPanel(this);
        }
        return functionalityLampPanel;
    }

    private FunctionalityDiagnosePanel getFunctionalityDiagnosePanel() {
        if (functionalityDiagnosePanel == null) {
            functionalityDiagnosePanel = new FunctionalityDiagnosePanel(this);
        }
        return functionalityDiagnosePanel;
    }

    /**
     * The enable, selection, refresh and cleanup callbacks are all empty, so none of these events
     * reach the three panels.
     */
    @Override
    public void adaptUIEnabled(boolean powered, boolean multiSelecton) {
    }

    @Override
    public boolean isMultiSelectModePossible() {
        return false;
    }

    @Override
    public void setDevice(AbstractDeviceDataObject device) {
    }

    @Override
    public void setUIEnabled(boolean enabled) {
    }

    @Override
    public void onSelected() {
    }

    @Override
    public void onUnselected() {
    }

    public void onDeselected() {
    }

    @Override
    public void refreshFromHardware() {
    }

    @Override
    public void refreshUI() {
    }

    @Override
    public void cleanUp() {
    }

    /**
     * Delegates to the overview panel, which the constructor already created, so the result always
     * reflects the devices registered there.
     */
    public List<OverviewDataObject> getListAll() {
        return getLampDevicesOverviewPanel().getListAll();
    }

    public List<OverviewDataObject> getListSelected() {
        return getLampDevicesOverviewPanel().getListSelected();
    }
}
