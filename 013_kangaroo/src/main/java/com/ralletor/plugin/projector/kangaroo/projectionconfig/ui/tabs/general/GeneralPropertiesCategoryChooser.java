/*
 * Lazy-loaded "General settings" tab that shows a projector's name, type and serial number in
 * read-only fields above a KangarooGeneralControlPanel. Each child component is created on first
 * request by a null-checked getter and then reused. refreshFromHardware checks the standby state
 * and, when the projector is out of standby, retrieves the serial and model name and lets the
 * control panel read from the hardware. refreshUI then copies the data object's values into the
 * fields and passes the powered state on. Powered controls are forced off in multi-selection and
 * whenever secondary data objects are selected.
 */
package com.ralletor.plugin.projector.kangaroo.projectionconfig.ui.tabs.general;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.kangaroo.KangarooProjectorPlugin;
import com.ralletor.plugin.projector.kangaroo.dao.KangarooProjectorDataObject;
import com.ralletor.plugin.projector.kangaroo.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Chooser panel for the general settings and controls
 * 
 * 
 */
public class GeneralPropertiesCategoryChooser extends AbstractDeviceCategoryChooserComponent
{
    /**
     * One translator, shared by all instances, translates the tab title and the identity labels.
     */
    private static Translator translator = Translator.getInstanceFor(KangarooProjectorPlugin.class);

    /** General settings panel */
    private ConfigurationPanel baseConfigPanel;

    /**
     * reference to projector dao
     */
    private KangarooProjectorDataObject projectorDAO;

    private JPanel idPanel;

    private KangarooGeneralControlPanel controlPanel;

    private JTextField projectorNameOutput;

    private JTextField projectorTypeOutput;

    private JTextField projectorSerialNbrOutput;

    /**
     * Shared by all three identity fields, so they keep the same 180x24 preferred and minimum size
     * whatever text they hold.
     */
    private Dimension outputDimension = new Dimension(180, 24);

    public GeneralPropertiesCategoryChooser(KangarooProjectorDataObject projectorDAO, ConfigurationPanel panel)
    {
        // The tab title is translated once, at construction.
        super(translator.translate("General settings"));
        this.projectorDAO = projectorDAO;
        this.baseConfigPanel = panel;
    }

    @Override
    protected boolean isLazyLoaded()
    {
        return true;
    }

    @Override
    public void setLazyDimension()
    {
        this.setPreferredSize(ConfigurationPanel.ONE_SIZE_FITS_ALL);
    }

    @Override
    public void doLazyInitUI()
    {
        this.setLayout(new GridBagLayout());

        int row = 0;
        // The identity panel takes grid row 1 with zero weight, so it keeps its height and
        // stretches only horizontally.
        add(getIDPanel(), new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // The control panel takes row 2 with weight 1, so it receives all the extra space and is
        // anchored to the top.
        add(getGeneralControlPanel(), new GridBagConstraints(0, ++row, 1, 1, 1, 1, GridBagConstraints.NORTH,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // The UI starts unpowered, and refreshUI enables it later from the standby state.
        setUIPowered(false);
    }

    private JPanel getIDPanel()
    {
        // The panel is built only once, and each later call returns the same instance.
        if (idPanel == null)
        {
            idPanel = new JPanel(new GridBagLayout());
            idPanel.setOpaque(false);

            JLabel projectorName = new JLabel(translator.translate("Projector name"));
            JLabel projectorType = new JLabel(translator.translate("Projector type"));
            JLabel projectorSerialNbr = new JLabel(translator.translate("Serial number"));

            int leftInset = 10;
            int row = 0;
            // Each label goes in column 0 of a new row, and its value field goes in column 1 of
            // the same row, spanning two cells.
            idPanel.add(projectorName, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(10, leftInset, 0, 0), 0, 0));
            idPanel.add(getProjectorNameOutput(), new GridBagConstraints(1, row, 2, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(10, leftInset, 0, 0), 0, 0));

            idPanel.add(projectorType, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(10, leftInset, 0, 0), 0, 0));
            idPanel.add(getProjectorTypeOutput(), new GridBagConstraints(1, row, 2, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(10, leftInset, 0, 0), 0, 0));

            idPanel.add(projectorSerialNbr, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(10, leftInset, 0, 0), 0, 0));
            // Only the last field carries weight 1, which pushes the whole grid toward the
            // top-left of the identity panel.
            idPanel.add(getProjectorSerialNbrOutput(), new GridBagConstraints(1, row, 2, 1, 1, 1, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(10, leftInset, 0, 0), 0, 0));
        }

        return idPanel;
    }

    private JTextField getProjectorNameOutput()
    {
        if (projectorNameOutput == null)
        {
            // The field starts with the name from the data object, and refreshUI overwrites it
            // later. The fixed preferred size means the 30-column hint does not set the width.
            projectorNameOutput = new JTextField(projectorDAO.getName(), 30);
            projectorNameOutput.setPreferredSize(outputDimension);
            projectorNameOutput.setMinimumSize(outputDimension);
            projectorNameOutput.setEditable(false);
        }
        return projectorNameOutput;
    }

    private String getProjectorTypeModel()
    {
        String typeModelToShow = null;
        // A null or whitespace-only value counts as missing, so the first value that has text
        // wins: the model name setting, then the retrieved type, then the type. For example, a
        // model name of "  " with a retrieved type of "X" gives "X".
        if (typeModelToShow == null || typeModelToShow.trim().length() == 0)
        {
            typeModelToShow = projectorDAO.getModelNameSetting();
        }
        if (typeModelToShow == null || typeModelToShow.trim().length() == 0)
        {
            typeModelToShow = projectorDAO.getRetrievedType();
        }
        if (typeModelToShow == null || typeModelToShow.trim().length() == 0)
        {
            typeModelToShow = projectorDAO.getType();
        }
        // A type of "kangaroo", in any letter case, is replaced by a fixed display label. Null
        // passes through unchanged.
        if (typeModelToShow != null && typeModelToShow.equalsIgnoreCase("kangaroo"))
        {
            typeModelToShow = "Present-P 8000 Series";
        }
        return typeModelToShow;
    }

    private JTextField getProjectorTypeOutput()
    {
        if (projectorTypeOutput == null)
        {
            projectorTypeOutput = new JTextField(getProjectorTypeModel(), 30);
            projectorTypeOutput.setPreferredSize(outputDimension);
            projectorTypeOutput.setMinimumSize(outputDimension);
            projectorTypeOutput.setEditable(false);
        }
        return projectorTypeOutput;
    }

    private JTextField getProjectorSerialNbrOutput()
    {
        if (projectorSerialNbrOutput == null)
        {
            projectorSerialNbrOutput = new JTextField(projectorDAO.getSerial(), 30);
            projectorSerialNbrOutput.setPreferredSize(outputDimension);
            projectorSerialNbrOutput.setMinimumSize(outputDimension);
            projectorSerialNbrOutput.setEditable(false);
        }
        return projectorSerialNbrOutput;
    }

    private KangarooGeneralControlPanel getGeneralControlPanel()
    {
        if (controlPanel == null)
        {
            // The control panel is given this chooser as well as the data object.
            controlPanel = new KangarooGeneralControlPanel(projectorDAO, this);
        }
        return controlPanel;
    }

    @Override
    public void onSelected()
    {
        setLazyDimension();
        // The lazy loader is queued with the current data object, so a device set earlier through
        // setDevice is the one loaded.
        RefreshablePanel_LazyLoadingThread lazyLoad = new RefreshablePanel_LazyLoadingThread(this, projectorDAO, false);
        SwingUtilities.invokeLater(lazyLoad);
    }

    @Override
    public void onUnselected()
    {
    }

    @Override
    public boolean isMultiSelectModePossible()
    {
        return true;
    }

    @Override
    public void adaptUIEnabled(boolean isPowered, boolean isMultiSelection)
    {
        // In multi-selection the powered argument is ignored and everything is disabled, even on a
        // running projector.
        if (isMultiSelection)
        {
            // Powered controls are disabled in multi-selection
            isPowered = false;
        }
        getIDPanel().setEnabled(isPowered);
        // Enabling also applies to the configuration panel passed in at construction, not only to
        // this tab's children.
        baseConfigPanel.setEnabled(isPowered);
        getGeneralControlPanel().setUIEnabled(isPowered);
    }

    // --------------------------------
    // -- Abstract Override methods --
    // --------------------------------
    @Override
    public void setDevice(AbstractDeviceDataObject dao)
    {
        // The cast throws ClassCastException for any other device type.
        this.projectorDAO = (KangarooProjectorDataObject) dao;
        // Before the lazy init, only the field changes, and the control panel built later is
        // created with the new data object.
        if (isUIInitialized())
        {
            getGeneralControlPanel().setProjector(projectorDAO);
        }
    }

    @Override
    public void setUIPowered(boolean isPowered)
    {
        // Powering on is refused while any secondary data objects are selected, but powering off
        // always passes through.
        if (isPowered && CoreDesktop.getInstance().getSecondarySelectedDataObjects().size() > 0)
        {
            isPowered = false;
        }
        getGeneralControlPanel().setUIPowered(isPowered);
    }

    @Override
    public void setUIEnabled(boolean isEnabled)
    {
        // NOOP
    }

    @Override
    public void refreshUI()
    {
        // The powered state is set before the control panel and fields refresh from the same data
        // object.
        setUIPowered(!projectorDAO.isDeviceInStandby());
        getGeneralControlPanel().refreshUI(projectorDAO);
        getProjectorNameOutput().setText(projectorDAO.getName());
        getProjectorTypeOutput().setText(getProjectorTypeModel());
        getProjectorSerialNbrOutput().setText(projectorDAO.getSerial());
    }

    @Override
    public void refreshFromHardware()
    {
        try {
            // The standby check comes first, and a ConnectionException from it skips every
            // retrieval below.
            projectorDAO.checkDeviceInStandby();
            if (!projectorDAO.isDeviceInStandby())
            {
                try
                {
                    // Each retrieval has its own try block, so a failed serial read does not stop
                    // the model name read or the control panel refresh.
                    ApplyFactory.getInstance().retrieve(projectorDAO, "serial");
                }
                catch (Exception e)
                {
                    getLogger().error("Failed to retrieve 'serial' data.", e);
                }
                try
                {
                    ApplyFactory.getInstance().retrieve(projectorDAO, "model.name");
                }
                catch (Exception e)
                {
                    getLogger().error("Failed to retrieve 'model.name' data.", e);
                }
                // The control panel reads from the hardware only when the projector is not in
                // standby.
                getGeneralControlPanel().refreshFromHardware();
            }
        } catch (ConnectionException e) {
            getLogger().debug("Could not get standby status: " + e.getMessage());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void cleanUp()
    {
        // The control panel is cleaned up only if the lazy UI was built, which keeps this call
        // from creating the panel just to dispose of it.
        if (isUIInitialized())
        {
            getGeneralControlPanel().cleanUp();
        }
    }

}
