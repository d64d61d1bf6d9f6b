/*
 * Shows a projector's image orientation panel and lamp settings panel as one installation tab,
 * stacked vertically. The constructor stores the data object before building the UI, because
 * `initUI` reads it to create both panels. Refresh, enable, cleanup and device-switch calls are
 * each forwarded to both panels, orientation first. Selecting the tab starts a background refresh
 * and enables the panels only if the device connection is reported OK.
 */
package com.ralletor.plugin.projector.flm.projectionconfig.ui.tabs.installation;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.flm.FLMProjectorPlugin;
import com.ralletor.plugin.projector.flm.dao.FLMProjectorDataObject;
import com.ralletor.plugin.projector.flm.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.ui.projector.ImageOrientationPanel;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_RefreshThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class InstallationCategoryChooser extends AbstractDeviceCategoryChooserComponent {
    /** serial version UID. */
    private static final long serialVersionUID = -788089545520605236L;

    private static Translator translator = Translator.getInstanceFor(FLMProjectorPlugin.class);

    private FLMProjectorDataObject projector;

    private ImageOrientationPanel orientationPanel;
    private LampSettingsPanel lampPanel;

    /**
     * The projector must be assigned before `initUI` runs, or panel creation would dereference a
     * null field.
     */
    public InstallationCategoryChooser(FLMProjectorDataObject dao) {
        super(translator.translate("installation tab"));
        projector = dao;
        initUI();
        setPreferredSize(ConfigurationPanel.ONE_SIZE_FITS_ALL);
    }

    private void initUI() {
        orientationPanel = new ImageOrientationPanel(projector);
        // The lamp panel is given the projector's lamp configuration object, not the projector
        // itself, so `setDevice` must pass it a new one separately.
        lampPanel = new LampSettingsPanel(projector.getLampConfigurationDAO(), true);

        setLayout(new GridBagLayout());

        // Rows are pre-incremented, so the panels occupy grid rows 1 and 2. The orientation panel
        // has zero weight and keeps its preferred height, while the lamp panel's weights let it
        // take the extra space.
        int row = 0;
        add(orientationPanel, new GridBagConstraints(0, ++row, 1, 1, 0, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        add(lampPanel, new GridBagConstraints(0, ++row, 1, 1, 0.5, 0.5,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    @Override
    public void onSelected() {
        // The thread runs independently, so the enable state below is set from the connection
        // status without waiting for the refresh to finish.
        RefreshablePanel_RefreshThread t = new RefreshablePanel_RefreshThread(this, projector, false);
        t.start();
        setUIEnabled(projector.isDeviceConnectionOK());
    }

    @Override
    public void onUnselected() {
    }

    @Override
    public boolean isMultiSelectModePossible() {
        // Since multi-select is refused, `adaptUIEnabled` uses only the `powered` flag.
        return false;
    }

    @Override
    public void adaptUIEnabled(boolean powered, boolean multiSelecton) {
        orientationPanel.setEnabled(powered);
        lampPanel.setEnabled(powered);
    }

    @Override
    public void refreshUI() {
        orientationPanel.refreshUI();
        lampPanel.refreshUI();
    }

    @Override
    public void refreshFromHardware() {
        orientationPanel.refreshFromHardware();
        lampPanel.refreshFromHardware();
    }

    @Override
    public void setDevice(AbstractDeviceDataObject dao) {
        // The projector field, the orientation panel and the lamp panel follow the new device.
        // Non-projector devices are ignored.
        if (dao instanceof AbstractProjectorDataObject) {
            // Replacing the field makes the next `onSelected` refresh and check the new device.
            projector = (FLMProjectorDataObject) dao;
            orientationPanel.setProjector(projector);
            lampPanel.setLampConfiguration(((AbstractProjectorDataObject)dao).getLampConfigurationDAO());
        }
    }

    @Override
    public void setUIEnabled(boolean enabled) {
        orientationPanel.setEnabled(enabled);
        lampPanel.setEnabled(enabled);

    }

    @Override
    public void cleanUp() {
        orientationPanel.cleanUp();
        lampPanel.cleanUp();
    }
}
