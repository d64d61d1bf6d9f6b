/*
 * Builds the XLM General category page: a power control panel, an ID panel, the XLM general
 * control panel and an advanced panel holding a maintenance button, stacked in one column. As on
 * the other lazy pages, onSelected sets the size and queues a RefreshablePanel_LazyLoadingThread,
 * and doLazyInitUI then runs the base UI setup and builds the layout. Most of the behaviour comes
 * from AbstractGeneralPropertiesCategoryChooser; each override here calls the base version first
 * and then adds handling for the power panel and the maintenance button. The projector's standby
 * state, read through getProjectorDAO, decides what is powered and enabled, and the power panel's
 * listener reads it again after each power action.
 */
package com.ralletor.plugin.projector.xlm.projectionconfig.ui.tabs.general;

import com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.general.AbstractGeneralControlPanel;
import com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.general.AbstractGeneralPropertiesCategoryChooser;
import com.ralletor.plugin.projector.xlm.dao.XLMProjectorDataObject;
import com.ralletor.plugin.projector.xlm.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.ui.ProjectorPowerControlPanel;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;
import com.ralletor.util.ui.UIUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class GeneralPropertiesCategoryChooser extends AbstractGeneralPropertiesCategoryChooser
{

    private static final long         serialVersionUID      = -2679253095037378932L;
    /**
     * Created on the first call to getPowerPanel and reused after that.
     */
    private ProjectorPowerControlPanel powerPanel = null;    

    /**
     * Upper bound on the customer ID length for an XLM projector, returned to the base class
     * through getMaxCustomerIDLength.
     */
    public final static int MAX_CUSTOMER_ID_LENGTH_XLM = 16;

    public GeneralPropertiesCategoryChooser(AbstractProjectorDataObject projectorDAO, ConfigurationPanel configurationPanel)
    {
        super(projectorDAO, configurationPanel);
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
        // The base-class UI setup runs before this class replaces the layout and adds its rows.
        super.initUI();

        int index;

        this.setLayout(new GridBagLayout());

        index = 0;

        // The rows are numbered 1 to 5. The power row gets 10 px above and below it, and the
        // advanced row gets 10 px above it.
        this.add(getPowerPanel(), new GridBagConstraints(0, ++index, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 10, 0), 0, 0));
        this.add(getIDPanel(), new GridBagConstraints(0, ++index, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.add(getGeneralControlPanel(), new GridBagConstraints(0, ++index, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.add(getAdvancedPanel(), new GridBagConstraints(0, ++index, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
        // An empty label with weights 1.0 and fill BOTH takes all leftover space, keeping the real
        // rows packed at the top-left.
        this.add(new JLabel(), new GridBagConstraints(0, ++index, 1, 1, 1.0f, 1.0f, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        setUIPowered(!getProjectorDAO().isDeviceInStandby());
    }

    @Override
    protected int getMaxCustomerIDLength() {
        return MAX_CUSTOMER_ID_LENGTH_XLM;
    }

    @Override
    public void onSelected()
    {
        setLazyDimension();
        RefreshablePanel_LazyLoadingThread lazyLoad = new RefreshablePanel_LazyLoadingThread(this, getProjectorDAO(), false);
        SwingUtilities.invokeLater(lazyLoad);
    }

    @Override
    protected AbstractGeneralControlPanel getGeneralControlPanel()
    {
        // The cast requires an XLMProjectorDataObject. The panel is built once and kept in the
        // inherited controlPanel field.
        if (controlPanel == null)
            controlPanel = new XLMGeneralControlPanel((XLMProjectorDataObject)getProjectorDAO());
        return controlPanel;
    }

    @Override
    protected void doMaintenance()
    {
        // A new dialog is built for the current projector each time maintenance is requested; it
        // is centred and then shown.
        XLMMaintenanceActionDialog dialog = new XLMMaintenanceActionDialog(getProjectorDAO());
        UIUtils.center(dialog);  // center this popup
        dialog.setVisible(true);
    }

    @Override
    protected void doAdvancedMaintenance(){

    }

    private ProjectorPowerControlPanel getPowerPanel() {
        if (powerPanel == null)
        {
            powerPanel = new ProjectorPowerControlPanel(getProjectorDAO());
            // After any power action the page reads standby from the data object again and
            // re-applies the powered state, so the controls follow the projector as it switches on
            // or off.
            powerPanel.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    setUIPowered(!getProjectorDAO().isDeviceInStandby());
                }
            });
        }

        return powerPanel;
    }

    @Override
    protected JPanel getAdvancedPanel() {
        if (advancedPanel == null)
        {
            advancedPanel = new JPanel();
            advancedPanel.setOpaque(false);
            advancedPanel.setLayout(new GridBagLayout());

            // The maintenance button is the only control in the advanced panel and is indented 6
            // px from the left.
            advancedPanel.add(getMaintenanceButton(), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 6, 0, 0), 0, 0));

        }
        return advancedPanel;
    }

    @Override
    /**
     * Sets the enabled-status of the panel and all controls dependent on it.
     * In multi-selection mode, all hardware-related controls are to be disabled.
     */
    public void adaptUIEnabled(boolean powered, boolean multiSelecton)
    {
        super.adaptUIEnabled(powered, multiSelecton);
        setUIPowered(powered);
        // The outcomes are as follows. Powered with a single selection enables the power panel.
        // Multi-selection disables it whether or not the projector is powered. Unpowered with a
        // single selection leaves it unchanged in this method.
        if (powered)
        {
            if (multiSelecton)
                getPowerPanel().setEnabled(false);
            else
                getPowerPanel().setEnabled(true);
        }
        else if (multiSelecton)
            getPowerPanel().setEnabled(false);
    }

    @Override
    public void setDevice(AbstractDeviceDataObject dao)
    {
        super.setDevice(dao);
        // Only XLM devices retarget the power panel, and it is given getProjectorDAO() as it
        // stands after the base class has handled the device.
        if (dao instanceof XLMProjectorDataObject)
            getPowerPanel().setProjector(getProjectorDAO());
    }

    @Override
    public void setUIEnabled(boolean enabled)
    {
        super.setUIEnabled(enabled);
        getPowerPanel().setEnabled(enabled);
        // The maintenance button needs both the enabled flag and a projector that is not in
        // standby. For example, enabled = true during standby still disables it.
        getMaintenanceButton().setEnabled(enabled && !getProjectorDAO().isDeviceInStandby());
    }

    @Override
    public void refreshUI()
    {
        super.refreshUI();
        getPowerPanel().refreshUI();
    }

    @Override
    public void refreshFromHardware()
    {
        super.refreshFromHardware();
        // The power panel is queried from the hardware only while the projector is awake.
        if (!getProjectorDAO().isDeviceInStandby())
            getPowerPanel().refreshFromHardware();
    }

    @Override
    public void cleanUp()
    {
        super.cleanUp();
        // getPowerPanel creates the power panel if it was never built, so this call always has a
        // panel to clean up.
        getPowerPanel().cleanUp();
    }
}
