/*
 * Builds the "General settings" category for an elephant projector: read-only fields for name,
 * type, serial number and software version, an ElephantGeneralControlPanel, and two buttons that
 * open the advanced control dialog and the maintenance dialog. Content is created lazily;
 * onSelected sets the fixed size and queues a lazy-loading thread, and doLazyInitUI lays out the
 * parts. refreshFromHardware pulls serial, model name and software version into the data object,
 * and refreshUI then copies the data object's values into the fields and recomputes button states
 * through setUIPowered. Each component is cached by its getter, so refresh and enable calls can
 * run before or after layout without creating duplicates.
 */
package com.ralletor.plugin.projector.elephant.projectionconfig.ui.tabs.general;

import com.ralletor.afw.Framework;
import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.elephant.ElephantProjectorPlugin;
import com.ralletor.plugin.projector.elephant.dao.ElephantProjectorDataObject;
import com.ralletor.plugin.projector.elephant.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.UIUtils;

import java.awt.Cursor;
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

/**
 * Shows the general information concerning the projector.
 *
 */
public class GeneralPropertiesCategoryChooser extends AbstractDeviceCategoryChooserComponent {


    /**
     * A static translator keyed on the plugin class, shared by every instance for labels and
     * button texts.
     */
    private static Translator translator = Translator.getInstanceFor(ElephantProjectorPlugin.class);

    /**
     * The base configuration panel, which adaptUIEnabled always re-enables.
     */
    private ConfigurationPanel baseConfigPanel;
    

    /**
     * The source of every shown value; setDevice replaces it, and the fields show the new values
     * only after refreshUI.
     */
    private ElephantProjectorDataObject elephantProjectorDAO;

    /**
     * The panel that contains the projector setup information
     */
    private JPanel idPanel;

    /**
     * The panel that contains some instant actions (buttons)
     */
    private ElephantGeneralControlPanel controlPanel;

    /**
     * The panel that contains the advanced setup components
     */
    private JPanel advancedPanel;

    private JTextField projectorNameOutput;
    private JTextField projectorTypeOutput;
    private JTextField projectorSerialNbrOutput;
    private JTextField projectorSoftwareVersionOutput;


    private JButton advancedControlTrigger;

    private JButton maintenanceTrigger;
    
    /**
     * The preferred size shared by the four read-only output fields.
     */
    private Dimension outputDimension = new Dimension(180, 24);
    
    /** Dimension of the buttons in the advanced settings panel */
    private Dimension buttonDimension = new Dimension(150, 40);
    
//---------------------------- Constructor

    /**
     * Creates a <code>GeneralPropertiesCategoryChooser</code>
     *
     * @param elephantProjectorDAO the projector DAO
     * @param panel the base projector configuration panel
     */
    public GeneralPropertiesCategoryChooser(ElephantProjectorDataObject elephantProjectorDAO, ConfigurationPanel panel) {
        super(translator.translate("General settings"));

        this.elephantProjectorDAO = elephantProjectorDAO;

        baseConfigPanel = panel;
    }

//---------------------------- Initalisation

    protected boolean isLazyLoaded() {
        // Returns true; the layout is built in doLazyInitUI, not in the constructor.
        return true;
    }

    public void setLazyDimension() {
        // Uses the fixed size shared by configuration panels, so the category has its final size
        // before any content exists.
        setPreferredSize(ConfigurationPanel.ONE_SIZE_FITS_ALL);
    }

    public void doLazyInitUI() {

        setLayout(new GridBagLayout());

        int row = 0;

        // getIDPanel also stores the panel in the idPanel field, so this local and the field refer
        // to the same panel; the same holds for advancedPanel below.
        JPanel idPanel = getIDPanel();
        add(idPanel, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST
                , GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        ElephantGeneralControlPanel generalControlPanel = getGeneralControlPanel();
        add(generalControlPanel, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST
                , GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        JPanel advancedPanel = getAdvancedPanel();
        // Only this last row has weights of 1, so it absorbs the spare space and keeps the rows
        // above packed at the top.
        add(advancedPanel, new GridBagConstraints(0, ++row, 1, 1, 1, 1, GridBagConstraints.NORTH
                , GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));

        // Starts in the unpowered state: the advanced button is disabled, while the maintenance
        // button still follows the connection and "found.error" state.
        setUIPowered(false);
    }

//---------------------------------- Projector general properties
    
    /**
     * Creates projector general properties panel.
     * @return return panel
     */
    private JPanel getIDPanel() {

        // Built once; later calls return the cached panel with the same fields.
        if (idPanel == null) {
            idPanel = new JPanel(new GridBagLayout());
            idPanel.setOpaque(false);

            JLabel projectorName = new JLabel(translator.translate("Projector name"));
            JLabel projectorType = new JLabel(translator.translate("Projector type"));
            JLabel projectorSerialNbr = new JLabel(translator.translate("Serial number"));
            JLabel projectorSoftwareVersion = new JLabel(translator.translate("Projector software"));

            int leftInset = 10;
            int rightInset = 0;
            int row = 0;
            
            idPanel.add(projectorName, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(10, leftInset, 0, rightInset), 0, 0));
            idPanel.add(getProjectorNameOutput(), new GridBagConstraints(1, row, 2, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(10, leftInset, 0, 0), 0, 0));
                        
            idPanel.add(projectorType, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(10, leftInset, 0, rightInset), 0, 0));
            idPanel.add(getProjectorTypeOutput(), new GridBagConstraints(1, row, 2, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(10, leftInset, 0, 0), 0, 0));

            idPanel.add(projectorSerialNbr, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(10, leftInset, 0, rightInset), 0, 0));
            idPanel.add(getProjectorSerialNbrOutput(), new GridBagConstraints(1, row, 2, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(10, leftInset, 0, 0), 0, 0));

            idPanel.add(projectorSoftwareVersion, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(10, leftInset, 10, rightInset), 0, 0));
            // The weights of 1 on the last field take the spare space, so the label and field grid
            // stays at the top left.
            idPanel.add(getProjectorSoftwareVersionOutput(), new GridBagConstraints(1, row, 2, 1, 1, 1, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(10, leftInset, 10, 0), 0, 0));

        }

        return idPanel;
    }
    
   
    /**
     * Projector name
     */
    private JTextField getProjectorNameOutput() {
        // The initial text comes from the data object at creation; after that only refreshUI
        // updates it.
        if (projectorNameOutput == null) {
            // Projector name output field
            projectorNameOutput = new JTextField(elephantProjectorDAO.getName(), 30);
            projectorNameOutput.setPreferredSize(outputDimension);
            projectorNameOutput.setEditable(false);
        }
        return projectorNameOutput;
    }
    
    /**
     * Projector type (model type)
     */
    private String getProjectorTypeModel() {
        // Returns the first non-blank value among the model name setting, the retrieved type and
        // the device type, where blank means null or only whitespace. For example, a model name of
        // "  ", a null retrieved type and a type of "Elephant" fall through to "Elephant", which
        // is then replaced below. If all three are null, the method returns null.
        String typeModelToShow = null;

        // take "model.name" or "retrieved.type"
        if (typeModelToShow == null || typeModelToShow.trim().length() == 0) {
            typeModelToShow = elephantProjectorDAO.getModelNameSetting();
        }
        if (typeModelToShow == null || typeModelToShow.trim().length() == 0) {
            typeModelToShow = elephantProjectorDAO.getRetrievedType();
        }

        // if nothing found, fall back to the device type
        if (typeModelToShow == null || typeModelToShow.trim().length() == 0) {
            typeModelToShow = elephantProjectorDAO.getType();
        }

        // the internal "elephant" type is shown as a fixed model string
        if (typeModelToShow != null && typeModelToShow.equalsIgnoreCase("elephant")) {
        	// Only the whole word, ignoring case, is replaced; a value such as "Elephant X" is
        	// shown unchanged.
        	typeModelToShow = "Present-P 10000 Series";
        }

        return typeModelToShow;
    }

    private JTextField getProjectorTypeOutput() {
        if (projectorTypeOutput == null) {
            // Projector type output field
            projectorTypeOutput = new JTextField(getProjectorTypeModel(), 30);
            projectorTypeOutput.setPreferredSize(outputDimension);
            projectorTypeOutput.setEditable(false);
        }
        return projectorTypeOutput;
    }

    /**
     * Projector serial number
     */
    private JTextField getProjectorSerialNbrOutput() {
        if (projectorSerialNbrOutput == null) {
            // Projector serial number output field
            projectorSerialNbrOutput = new JTextField(elephantProjectorDAO.getSerial(), 30);
            projectorSerialNbrOutput.setPreferredSize(outputDimension);
            projectorSerialNbrOutput.setEditable(false);
        }
        return projectorSerialNbrOutput;
    }

    /**
     * Projector software version
     */
    private JTextField getProjectorSoftwareVersionOutput() {
        if (projectorSoftwareVersionOutput == null) {
            // Projector software version output field
            projectorSoftwareVersionOutput = new JTextField(elephantProjectorDAO.getSoftwareVersionSetting(), 30);
            projectorSoftwareVersionOutput.setPreferredSize(outputDimension);
            projectorSoftwareVersionOutput.setEditable(false);
        }
        return projectorSoftwareVersionOutput;
    }

//---------------------------------- General control panel

    private ElephantGeneralControlPanel getGeneralControlPanel() {
        if (controlPanel == null) {
            // The control panel gets the current data object and this chooser; setDevice later
            // pushes a new data object to it through setProjector.
            controlPanel = new ElephantGeneralControlPanel(elephantProjectorDAO, this);
        }
        return controlPanel;
    }
    
//---------------------------------- Advanced settings
    
    private JPanel getAdvancedPanel() {

        if (advancedPanel == null) {
            advancedPanel = new JPanel();
            advancedPanel.setOpaque(false);
            advancedPanel.setLayout(new GridBagLayout());

            // The advanced button is anchored east in column 0 and the maintenance button west in
            // column 1, with 10 and 6 pixel gaps, so the pair meets near the middle.
            advancedPanel.add(getAdvancedControlButton(), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST
                    , GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
            advancedPanel.add(getMaintenanceButton(), new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST
                    , GridBagConstraints.NONE, new Insets(0, 6, 0, 0), 0, 0));
        }

        return advancedPanel;
    }

    private JButton getAdvancedControlButton() {
        if (advancedControlTrigger == null) {
            advancedControlTrigger = new JButton(translator.translate("button advanced control"));
            advancedControlTrigger.setPreferredSize(buttonDimension);
            advancedControlTrigger.setToolTipText(translator.translate("button advanced control"));
            advancedControlTrigger.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    doAdvancedMaintenance();
                }
            });
        }

        return advancedControlTrigger;
    }

    private JButton getMaintenanceButton() {
        if (maintenanceTrigger == null) {
            maintenanceTrigger = new JButton(translator.translate("button maintenance"), ImageLoader.getImageIcon
                    ("/images/general/wrench.png"));
            maintenanceTrigger.setPreferredSize(buttonDimension);
            maintenanceTrigger.setToolTipText(translator.translate("button maintenance"));
            maintenanceTrigger.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    doMaintenance();
                }
            });
        }

        return maintenanceTrigger;
    }

    private void doAdvancedMaintenance() {
	    // set the Waitcursor while the dialog is open
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        
        // The wait cursor set above is restored only after setVisible returns.
        ElephantAdvancedControlDialog dialog = new ElephantAdvancedControlDialog(elephantProjectorDAO);
        // center on screen first, then on the parent frame
        UIUtils.center(dialog);
        UIUtils.center(dialog, Framework.getParentFrame());
        dialog.setVisible(true);
        // set the cursor back to the default cursor
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    private void doMaintenance() {
        // ElephantMaintenanceDialog is created modal, so setVisible below blocks until the user
        // closes it.
        ElephantMaintenanceDialog dialog = new ElephantMaintenanceDialog(elephantProjectorDAO);
        // Ensure dialog appears at center of parent.
        UIUtils.center(dialog, Framework.getParentFrame());
        dialog.setVisible(true);
    }
    
//------------------------- Category chooser

    public void onSelected() {
        // The size is set before the lazy load is queued, so the layout reserves the space at
        // once.
        setLazyDimension();
        RefreshablePanel_LazyLoadingThread lazyLoad = new RefreshablePanel_LazyLoadingThread(this, elephantProjectorDAO, false);
        // The lazy-loading runnable is queued on the event dispatch thread rather than run inline,
        // so onSelected returns first.
        SwingUtilities.invokeLater(lazyLoad);
    }

    public void onUnselected() {
        // nothing to do
    }

    public boolean isMultiSelectModePossible() {
        //projectors can be configured in multi select mode
        return true;
    }

    /**
     * As in setUIPowered, the advanced controls need a powered projector and maintenance a
     * connection without setup error; neither serves several selected projectors.
     */
    public void adaptUIEnabled(boolean powered, boolean multiSelecton) {
        // The ID panel and the base panel are enabled whatever the flags are; only the two buttons
        // depend on power and selection.
        getIDPanel().setEnabled(true);
        getAdvancedControlButton().setEnabled(powered && !multiSelecton);
        // Example: powered, one selection, connected, connection OK and "found.error" true enables
        // the advanced button but disables maintenance.
        getMaintenanceButton().setEnabled(!multiSelecton && elephantProjectorDAO.isDeviceConnected()
                && elephantProjectorDAO.isDeviceConnectionOK() && !elephantProjectorDAO.getSettingAsBoolean("found.error"));
        baseConfigPanel.setEnabled(true);
    }

//------------------------- AbstractDeviceCategoryChooserComponent interface

    /**
     * @see com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent#setDevice(AbstractDeviceDataObject)
     */
    public void setDevice(AbstractDeviceDataObject dao) {

        // The cast means any data object that is not an ElephantProjectorDataObject throws
        // ClassCastException here.
        elephantProjectorDAO = (ElephantProjectorDataObject) dao;
        // Before the UI exists the control panel is not created here; it picks up the new data
        // object from the field when its getter first creates it.
        if ( isUIInitialized() ) {
            getGeneralControlPanel().setProjector( elephantProjectorDAO );
        }
    }

    /**
     * @see com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent#setUIPowered(boolean)
     */
    public void setUIPowered(boolean isPowered) {

        // Unlike adaptUIEnabled, this method does not check multi-selection, so it may enable the
        // advanced button while several projectors are selected.
        getAdvancedControlButton().setEnabled(isPowered);
        getGeneralControlPanel().setUIPowered(isPowered);

        // avoid maintenance if setup error found on device.
        boolean foundError = elephantProjectorDAO.getSettingAsBoolean( "found.error" );
        // Maintenance is enabled only when the device is connected, the connection is OK and
        // "found.error" is false; any one failing disables it.
        if( elephantProjectorDAO.isDeviceConnected() && elephantProjectorDAO.isDeviceConnectionOK() && !foundError ) //disabled maintenance button when found error
        	getMaintenanceButton().setEnabled(true);
        else
        	getMaintenanceButton().setEnabled(false);
    }

    /**
     * @see com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent#setUIEnabled(boolean)
     */
    public void setUIEnabled(boolean isEnabled) {
        // nothing to do
    }

    /**
     * @see com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent#refreshUI()
     */
    public void refreshUI() {

        // Powered means "not in standby", so a projector in standby disables the advanced button.
        setUIPowered(!elephantProjectorDAO.isDeviceInStandby());

        getGeneralControlPanel().refreshUI(elephantProjectorDAO);

        // The fields are reread from the current data object, so a data object swapped in by
        // setDevice appears here.
        getProjectorNameOutput().setText(elephantProjectorDAO.getName());

        getProjectorTypeOutput().setText(getProjectorTypeModel());

        getProjectorSerialNbrOutput().setText(elephantProjectorDAO.getSerial());

        getProjectorSoftwareVersionOutput().setText(elephantProjectorDAO.getSoftwareVersionSetting());

    }

    //------------------------- Hardware refresh

    public void refreshFromHardware() {

        // nothing is retrieved when the standby check fails
        try {
            // If the standby check throws ConnectionException, control jumps to the outer catch
            // and the control panel refresh is skipped too.
            elephantProjectorDAO.checkDeviceInStandby();

            try {
                // Each retrieval has its own catch, so a failure on "serial" is logged and
                // "model.name" and "sw.version" are still tried.
                ApplyFactory.getInstance().retrieve(elephantProjectorDAO, "serial");
            }
            catch (Exception e) {
                getLogger().error("Failed to retrieve 'serial' data.", e);
            }

            try {
                ApplyFactory.getInstance().retrieve(elephantProjectorDAO, "model.name");
            }
            catch (Exception e) {
                getLogger().error("Failed to retrieve 'model.name' data.", e);
            }

            try {
                ApplyFactory.getInstance().retrieve(elephantProjectorDAO, "sw.version");
            }
            catch (Exception e) {
                getLogger().error("Failed to retrieve 'sw.version' data.", e);
            }

            // The control panel is refreshed only after a successful standby check, whatever the
            // three retrievals returned.
            getGeneralControlPanel().refreshFromHardware();

        }
        catch (ConnectionException e) {
            // A connection failure is logged only at debug level and is not rethrown.
            getLogger().debug("Could not get standby status: " + e.getMessage());
        }
    }

    public void cleanUp() {
        // Runs only once the UI is initialized, so cleanup never creates a control panel just to
        // clean it up.
        if (isUIInitialized())
            getGeneralControlPanel().cleanUp();
    }

}
