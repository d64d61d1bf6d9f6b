/*
 * Builds and maintains the general settings tab for one projector device: a read-only identity
 * block (name, type, serial, firmware), a general control panel, and two buttons that open the
 * advanced-control and maintenance dialogs. Each sub-component is created once by a null-checking
 * getter, and doLazyInitUI stacks them into the tab, while onSelected queues a lazy-loading
 * runnable on the Swing event queue. Every widget reads from the single LIONProjectorDataObject
 * held here, which setDevice can replace; refreshUI copies its current values back into the
 * widgets, and refreshFromHardware first re-reads standby status and setting pages from the
 * device. setUIPowered, adaptUIEnabled and setUIEnabled switch controls on or off from the
 * connection state, standby state and multi-selection.
 */
package com.ralletor.plugin.projector.lion.projectionconfig.ui.tabs.general;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.lion.LIONProjectorPlugin;
import com.ralletor.plugin.projector.lion.dao.LIONProjectorDataObject;
import com.ralletor.plugin.projector.lion.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.UIUtils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class GeneralPropertiesCategoryChooser extends AbstractDeviceCategoryChooserComponent {
    private static final long                             serialVersionUID    = 7207560201598489052L;

    /**
     * Static, so one translator serves every instance of this tab.
     */
    private static Translator translator = Translator.getInstanceFor(LIONProjectorPlugin.class);
    private ConfigurationPanel                            baseConfigPanel;
    private LIONGeneralControlPanel                       controlPanel;
    private JPanel                                        idPanel;
    private JPanel                                        advancedPanel;
    private JTextField                                    projectorNameInput;
    private JTextField                                    projectorTypeInput;
    private JTextField                                    projectorSerialNbrInput;
    private JTextField                                    projectorFirmwareInput;
    private JButton                                       advancedControlTrigger;
    private JButton                                       maintenanceTrigger;
    /**
     * Source of every displayed value; replaced by setDevice, so widgets built earlier keep the
     * old values until refreshUI runs.
     */
    private LIONProjectorDataObject                       lionProjectorDAO;

    public GeneralPropertiesCategoryChooser(LIONProjectorDataObject lionProjectorDAO,
            ConfigurationPanel panel) {

        // The tab title comes from the translation key; no widgets are built here because the UI
        // is assembled later in doLazyInitUI.
        super(translator.translate("general.settings.tab"));
        this.lionProjectorDAO = lionProjectorDAO;
        baseConfigPanel = panel;

    }

    /**
     * @see com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent#
     *      isLazyLoaded()
     */
    protected boolean isLazyLoaded() {
        // Returning true marks this tab as lazily built, with its widgets coming from doLazyInitUI
        // rather than the constructor.
        return true;
    }

    /**
     * @see com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent#
     *      setLazyDimension()
     */
    public void setLazyDimension() {
        // Uses the size constant shared through ConfigurationPanel; onSelected calls this before
        // queuing the lazy load.
        setPreferredSize(ConfigurationPanel.ONE_SIZE_FITS_ALL);
    }

    /**
     * @see com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent#
     *      doLazyInitUI()
     */
    public void doLazyInitUI() {
        setLayout(new GridBagLayout());
        // Each row is incremented before its add, so the four components land in grid rows 1 to 4,
        // stacked top to bottom.
        int row = 0;

        JPanel idPanel = getIDPanel();
        row++;
        add(idPanel,
                new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 0, 0, 0), 0, 0));

        LIONGeneralControlPanel generalControlPanel = getGeneralControlPanel();
        row++;
        add(generalControlPanel,
                new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 0, 0, 0), 0, 0));

        JPanel advancedPanel = getAdvancedPanel();
        row++;
        add(advancedPanel,
                new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(10, 0, 0, 0), 0, 0));

        // An empty label with weight 1.0 in both directions that fills BOTH absorbs all spare
        // space, keeping the three panels above packed at the top-left instead of spread out.
        JLabel label = new JLabel();
        row++;
        add(label,
                new GridBagConstraints(0, row, 1, 1, 1.0, 1.0,
                        GridBagConstraints.WEST, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));

        // Starts from the unpowered state; setUIPowered may still enable controls if the device is
        // connected and not in standby.
        setUIPowered(false);
    }

    /**
     * Get the iD panel.
     * 
     * 
     * @return the iD panel
     */
    private JPanel getIDPanel() {
        // Built once; later calls, including those from adaptUIEnabled, return the same panel.
        if (idPanel == null) {
            idPanel = new JPanel(new GridBagLayout());
            idPanel.setOpaque(false);

            JLabel projectorName = new JLabel(translator.translate("projector.name"));
            JLabel projectorType = new JLabel(translator.translate("projector.type"));
            JLabel projectorSerialNbr = new JLabel(
                    translator.translate("serial.number"));
            JLabel projectorFirmware = new JLabel(translator.translate("firmware"));

            // The first row gets a 10-pixel top inset and the rest 4, so only the block as a whole
            // is offset from the top.
            int topInset = 10;
            int leftInset = 10;
            int normalInset = 4;

            int row = 0;
            idPanel.add(projectorName,
                    new GridBagConstraints(0, ++row, 1, 1, 0.0D, 0.0D,
                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(topInset, leftInset, 0, 0), 0, 0));
            // Fields sit in column 1 spanning two cells; only the serial field spans one.
            idPanel.add(getProjectorNameInput(),
                    new GridBagConstraints(1, row, 2, 1, 0.0D, 0.0D,
                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(topInset, leftInset, 0, 0), 0, 0));

            idPanel.add(projectorType,
                    new GridBagConstraints(0, ++row, 1, 1, 0.0D, 0.0D,
                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(normalInset, leftInset, 0, 0), 0, 0));
            idPanel.add(getProjectorTypeInput(),
                    new GridBagConstraints(1, row, 2, 1, 0.0D, 0.0D,
                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(normalInset, leftInset, 0, 0), 0, 0));

            idPanel.add(projectorSerialNbr,
                    new GridBagConstraints(0, ++row, 1, 1, 0.0D, 0.0D,
                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(normalInset, leftInset, 0, 0), 0, 0));
            idPanel.add(getProjectorSerialNbrInput(),
                    new GridBagConstraints(1, row, 1, 1, 0.0D, 0.0D,
                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(normalInset, leftInset, 0, 0), 0, 0));

            idPanel.add(projectorFirmware,
                    new GridBagConstraints(0, ++row, 1, 1, 0.0D, 0.0D,
                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(normalInset, leftInset, 10, 0), 0, 0));
            // The firmware row carries the only non-zero weights and a 10-pixel bottom inset, so
            // it takes the panel's extra space and pads the block's bottom edge.
            idPanel.add(getProjectorFirmwareInput(),
                    new GridBagConstraints(1, row, 2, 1, 1.0D, 1.0D,
                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(normalInset, leftInset, 10, 0), 0, 0));
        }
        return idPanel;
    }

    /**
     * Get the projector name input.
     * 
     * 
     * @return the projector name input
     */
    private JTextField getProjectorNameInput() {
        if (projectorNameInput == null) {
            // The text is taken from the DAO only at creation; 30 is the column width, and
            // refreshUI updates the text afterwards.
            projectorNameInput = new JTextField(lionProjectorDAO.getName(), 30);
            projectorNameInput.setEditable(false);
        }
        return projectorNameInput;
    }

    /**
     * Picks the type text by falling back through the model-name setting, then the retrieved type,
     * then the stored type, each time only if the current value is null or blank after trimming.
     * For example, a blank model name and a null retrieved type lead to getType().
     */
    private String getProjectorTypeModel() {
        String typeModelToShow = null;
        
        if (typeModelToShow==null || typeModelToShow.trim().length()==0)
            typeModelToShow = lionProjectorDAO.getModelNameSetting();
        
        if (typeModelToShow==null || typeModelToShow.trim().length()==0)
            typeModelToShow = lionProjectorDAO.getRetrievedType();
        
        if (typeModelToShow==null || typeModelToShow.trim().length()==0)
            typeModelToShow = lionProjectorDAO.getType();
        
        // A value equal to "lion", ignoring case, is shown as a fixed series label instead; any
        // other value, or null, is returned unchanged.
        if (typeModelToShow!=null && typeModelToShow.equalsIgnoreCase("lion"))
            typeModelToShow = "Present-P 6000 Series";
        
        return typeModelToShow;
    }
    /**
     * Get the projector type input.
     * 
     * 
     * @return the projector type input
     */
    private JTextField getProjectorTypeInput() {
        if (projectorTypeInput == null) {
            // Uses the same fallback as refreshUI, so the field's initial text and refreshed text
            // agree.
            projectorTypeInput = new JTextField(getProjectorTypeModel(), 30);
            projectorTypeInput.setEditable(false);
        }
        return projectorTypeInput;
    }

    /**
     * Get the projector serial nbr input.
     * 
     * 
     * @return the projector serial nbr input
     */
    private JTextField getProjectorSerialNbrInput() {
        if (projectorSerialNbrInput == null) {
            projectorSerialNbrInput = new JTextField(lionProjectorDAO.getSerial(), 30);
            projectorSerialNbrInput.setEditable(false);
        }
        return projectorSerialNbrInput;
    }

    /**
     * Get the projector firmware input.
     * 
     * 
     * @return the projector firmware input
     */
    private JTextField getProjectorFirmwareInput() {
        if (projectorFirmwareInput == null) {
            projectorFirmwareInput = new JTextField(
                    lionProjectorDAO.getFirmwareSetting(), 30);
            projectorFirmwareInput.setEditable(false);
        }
        return projectorFirmwareInput;
    }

    /**
     * Get the general control panel.
     * 
     * 
     * @return the general control panel
     */
    private LIONGeneralControlPanel getGeneralControlPanel() {
        if (controlPanel == null) {
            // Receives this chooser as well as the DAO; setDevice later passes a replacement DAO
            // through setProjector.
            controlPanel = new LIONGeneralControlPanel(lionProjectorDAO, this);
        }
        return controlPanel;
    }

    /**
     * Shared 150 by 40 preferred size for both buttons; as an instance initializer it is set
     * before any getter runs.
     */
    private Dimension         buttonDimension          = new Dimension(150, 40);

    private JPanel getAdvancedPanel() {
        if (advancedPanel == null) {
            advancedPanel = new JPanel();
            advancedPanel.setOpaque(false);
            advancedPanel.setLayout(new GridBagLayout());

            // The advanced button is anchored east with a 10-pixel right inset and the maintenance
            // button west with a 6-pixel left inset, giving a 16-pixel gap centred between them.
            advancedPanel.add(getAdvancedControlButton(),
                    new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D,
                            GridBagConstraints.EAST, GridBagConstraints.NONE,
                            new Insets(0, 0, 0, 10), 0, 0));

            advancedPanel.add(getMaintenanceButton(),
                    new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D,
                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(0, 6, 0, 0), 0, 0));
        }
        return advancedPanel;
    }

    private JButton getAdvancedControlButton() {
        if (advancedControlTrigger == null) {
            // The same translation key supplies both the label and the tooltip.
            advancedControlTrigger = new JButton(translator.translate("button advanced control"));
            advancedControlTrigger.setPreferredSize(buttonDimension);
            advancedControlTrigger
                    .setToolTipText(translator.translate("button advanced control"));
            advancedControlTrigger.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent arg0) {
                    doAdvancedMaintenance();
                }

            });
        }
        return advancedControlTrigger;
    }

    private JButton getMaintenanceButton() {
        if (maintenanceTrigger == null) {
            maintenanceTrigger = new JButton(translator.translate("button maintenance"),
                    ImageLoader.getImageIcon("/images/general/wrench.png"));
            maintenanceTrigger.setPreferredSize(buttonDimension);
            maintenanceTrigger.setToolTipText(translator.translate("button maintenance"));
            maintenanceTrigger.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent arg0) {
                    doMaintenance();
                }

            });
        }
        return maintenanceTrigger;
    }

    /**
     * Do advanced maintenance.
     */
    private void doAdvancedMaintenance() {
        // Each click builds a new dialog for the current DAO, centres it and shows it; no dialog
        // is kept between clicks.
        LIONAdvancedControlDialog dialog = new LIONAdvancedControlDialog(
                lionProjectorDAO);
        UIUtils.center(dialog);
        dialog.setVisible(true);

    }

    /**
     * Do maintenance.
     */
    private void doMaintenance() {
        LIONMaintenanceDialog dialog = new LIONMaintenanceDialog(
                lionProjectorDAO);
        UIUtils.center(dialog);
        dialog.setVisible(true);
    }

    /**
     * @see com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent#onSelected
     *      ()
     */
    public void onSelected() {
        // The preferred size is set before the lazy load is queued, so the tab reserves its space
        // before its contents exist.
        setLazyDimension();
        RefreshablePanel_LazyLoadingThread lazyLoad = new RefreshablePanel_LazyLoadingThread(
                this, lionProjectorDAO, false);
        // invokeLater runs the loader later on the event dispatch thread, so selection returns
        // immediately.
        SwingUtilities.invokeLater(lazyLoad);
    }

    public void onUnselected() {

    }

    /**
     * @see com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent#
     *      isMultiSelectModePossible()
     */
    public boolean isMultiSelectModePossible() {
        // Always allowing multi-select; adaptUIEnabled and setUIPowered then restrict controls
        // when several devices are selected.
        return true;
    }

    /**
     * @see com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent#
     *      adaptUIEnabled(boolean, boolean)
     */
    public void adaptUIEnabled(boolean isPowered, boolean isMultiSelection) {
        // Runs first so the later setEnabled calls in this method override whatever setUIPowered
        // enabled.
        setUIPowered(isPowered);

        // When unpowered, only setUIPowered's result applies and the multi-selection flag is not
        // passed on.
        if (isPowered) {
            // With several devices selected, identity, buttons and the shared configuration panel
            // are disabled, since they act on one device.
            if (isMultiSelection) {
                getIDPanel().setEnabled(false);
                getAdvancedControlButton().setEnabled(false);
                getMaintenanceButton().setEnabled(false);
                baseConfigPanel.setEnabled(false);
            } else {
                getIDPanel().setEnabled(true);
                getAdvancedControlButton().setEnabled(true);
                getMaintenanceButton().setEnabled(true);
                baseConfigPanel.setEnabled(true);
            }
            getGeneralControlPanel().setMultiSelectMode(isMultiSelection);
        }
    }

    /**
     * Set the device.
     * 
     * 
     * @param dao
     *            The DAO
     */
    public void setDevice(AbstractDeviceDataObject dao) {
        // The cast throws ClassCastException for any other device type.
        this.lionProjectorDAO = (LIONProjectorDataObject) dao;
        // Before lazy init there is no control panel to update; it will be built later with the
        // new DAO.
        if (isUIInitialized()) {
            getGeneralControlPanel().setProjector(lionProjectorDAO);
        }
    }

    @Override
    public void setUIPowered(boolean isPowered) {
        // Two conditions force the unpowered path: a failed connection check, or any secondary
        // selected device on the desktop.
        if (!lionProjectorDAO.isDeviceConnectionOK()) {
            isPowered = false;
        }

        if (CoreDesktop.getInstance().getSecondarySelectedDataObjects().size() > 0) {
            isPowered = false;
        }

        // Full enable happens if still powered, or if the device is connected and not in standby
        // even when the caller passed false. Example: connection OK, no secondary selection,
        // isPowered false, not in standby, connected: everything is enabled.
        if (isPowered
                || (!lionProjectorDAO.isDeviceInStandby() && lionProjectorDAO
                        .isDeviceConnected())) {

            getGeneralControlPanel().getProjectorBasicControlPanel().setEnabled(
                    true);
            getGeneralControlPanel().getPatternSelectionPanel().setEnabled(true);
            getAdvancedControlButton().setEnabled(true);
            getMaintenanceButton().setEnabled(true);

        } else {
            // In standby but connected, only basic control stays enabled so the device can be
            // woken; pattern selection and both dialog buttons are disabled. When disconnected,
            // nothing is changed here and setUIEnabled handles it.
            if (lionProjectorDAO.isDeviceInStandby()
                    && lionProjectorDAO.isDeviceConnected()) {

                getGeneralControlPanel().getProjectorBasicControlPanel()
                        .setEnabled(true);
                getGeneralControlPanel().getPatternSelectionPanel().setEnabled(
                        false);
                getAdvancedControlButton().setEnabled(false);
                getMaintenanceButton().setEnabled(false);
            }

        }

    }

    public void setUIEnabled(boolean enabled) {
        // Disconnected devices get all four controls disabled; a connected device only has basic
        // control enabled, leaving the others as setUIPowered left them.
        if (!lionProjectorDAO.isDeviceConnected()) {
            getGeneralControlPanel().getProjectorBasicControlPanel().setEnabled(
                    false);
            getGeneralControlPanel().getPatternSelectionPanel().setEnabled(false);
            getAdvancedControlButton().setEnabled(false);
            getMaintenanceButton().setEnabled(false);

        } else if (lionProjectorDAO.isDeviceConnected()) {
            getGeneralControlPanel().getProjectorBasicControlPanel().setEnabled(
                    true);
        }
    }

    public void refreshUI() {
        // Power state is derived from the standby flag rather than passed in, then the identity
        // fields are re-read from the DAO.
        setUIPowered(!lionProjectorDAO.isDeviceInStandby());
        getGeneralControlPanel().refreshUI(lionProjectorDAO);
        getProjectorNameInput().setText(lionProjectorDAO.getName());
        getProjectorTypeInput().setText(getProjectorTypeModel());
        getProjectorSerialNbrInput().setText(lionProjectorDAO.getSerial());
        getProjectorFirmwareInput().setText(lionProjectorDAO.getFirmwareSetting());
        getGeneralControlPanel().refreshUI();
    }

    public void refreshFromHardware() {
        try {
            // Re-reads standby status first because the decision below depends on it; on a
            // connection failure the last known standby flag is used.
            lionProjectorDAO.checkDeviceInStandby();
        } catch (ConnectionException e) {
            getLogger().debug("Could not get standby status");
        }
        getGeneralControlPanel().refreshFromHardware();
        
        
        // Setting pages are only retrieved from a device that is not in standby.
        if (! lionProjectorDAO.isDeviceInStandby()) {
            // Each retrieval has its own try, so failing to read the about page does not skip the
            // general page; failures are only logged at debug level.
            try {
                ApplyFactory.getInstance().retrieve(lionProjectorDAO, "setting.about.page");
            } catch (Exception e) {
                getLogger().debug("Failed to general tab data.");
            }
            try {
                ApplyFactory.getInstance().retrieve(lionProjectorDAO, "setting.general.page");
            } catch (Exception e) {
                getLogger().debug("Failed to general tab data.");
            }
        }
    }

    /**
     * @see com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent#cleanUp()
     */
    public void cleanUp() {
        if (isUIInitialized()) {
            // Uses the field directly instead of the lazy getter, so cleanup never builds a
            // control panel just to discard it.
            controlPanel.cleanUp();
        }
    }
}
