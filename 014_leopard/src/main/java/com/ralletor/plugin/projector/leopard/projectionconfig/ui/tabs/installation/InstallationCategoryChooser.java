/*
 * Builds a lazily loaded installation tab for a projector with an image orientation panel, lamp
 * power mode and low power mode combos, and a lamp status overview. onSelected sizes the tab and
 * queues a lazy loading task on the event thread. refreshFromHardware reads the lamp settings into
 * the lamp configuration object of leopardProjectorDAO, and refreshUI copies them into the
 * widgets. A user selection in either combo stores its index as a setting and applies that one key
 * to the projector, while the isRefreshing flag keeps values loaded by refreshUI from being
 * written back.
 */
package com.ralletor.plugin.projector.leopard.projectionconfig.ui.tabs.installation;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.leopard.LeopardProjectorPlugin;
import com.ralletor.plugin.projector.leopard.dao.LeopardProjectorDataObject;
import com.ralletor.plugin.projector.leopard.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.plugin.projector.leopard.projectionconfig.ui.UIFactory;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.LampDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class InstallationCategoryChooser extends AbstractDeviceCategoryChooserComponent
{
    private static Translator translator = Translator.getInstanceFor(LeopardProjectorPlugin.class);

    /**
     * Replaced by setDevice; every read and write of lamp settings here goes through its lamp
     * configuration object.
     */
    private LeopardProjectorDataObject leopardProjectorDAO;

    private LeopardImageOrientationPanel imageOrientationPanel;
    private JComboBox<String> powerModesInput;
    private JComboBox<String> lowPowerModeInput;
    private JLabel lamp01Status;
    private JLabel lamp01Runtime;

    /**
     * Shared preferred size of both combos.
     */
    private Dimension comboDimension = new Dimension(150, 24);
    
    /**
     * True only while refreshUI runs; the combo listeners check it so programmatic selections are
     * not applied to the projector.
     */
    private boolean isRefreshing;
    
    public InstallationCategoryChooser(LeopardProjectorDataObject dao)
    {
        super(translator.translate("installation tab"));
        this.leopardProjectorDAO = dao;
    }

    @Override
    protected boolean isLazyLoaded()
    {
        return true;
    }

    @Override
    public void setLazyDimension()
    {
        setPreferredSize(ConfigurationPanel.ONE_SIZE_FITS_ALL);
    }

    @Override
    public void doLazyInitUI()
    {
        // Rows start at 1 because each add pre-increments row.
        setLayout(new GridBagLayout());
        setOpaque(false);

        int row = 0;
        add(getImageOrientationPanel(), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(createLampPowerModePanel(), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(createLowPowerModePanel(), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        // Only this last row has weights of 1.0, so it takes all spare space and the panels above
        // stay packed at the top.
        add(createLampOverviewPanel(), new GridBagConstraints(0, ++row, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // power every panel
        setUIPowered(!leopardProjectorDAO.isDeviceInStandby());
    }

    private LeopardImageOrientationPanel getImageOrientationPanel()
    {
        // Created on first use; setUIPowered and refreshUI also call this, so the panel can exist
        // before doLazyInitUI adds it.
        if (imageOrientationPanel == null)
        {
            imageOrientationPanel = new LeopardImageOrientationPanel(leopardProjectorDAO);
        }
        return imageOrientationPanel;
    }

    private JPanel createLampPowerModePanel()
    {
        JPanel lampPanel = new JPanel();
        lampPanel.setOpaque(false);
        lampPanel.setLayout(new GridBagLayout());
        lampPanel.setBorder(BorderFactory.createTitledBorder(translator.translate("lamp power mode title")));

        JLabel powerMode = UIFactory.createLabel(translator.translate("lamp power mode"));

        int row = 0;
        // Label in column 0 and combo in column 1 of the same row; the combo column's weightx of
        // 1.0 takes the spare width, keeping both at the left.
        lampPanel.add(powerMode, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 0,
                new Insets(10, 20, 0, 0), 0, 0));
        lampPanel.add(getLampPowerModeInput(), new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                0, new Insets(10, 5, 0, 0), 0, 0));

        return lampPanel;
    }

    private JPanel createLowPowerModePanel()
    {
        JPanel lowPowerPanel = new JPanel();
        lowPowerPanel.setOpaque(false);
        lowPowerPanel.setLayout(new GridBagLayout());
        lowPowerPanel.setBorder(BorderFactory.createTitledBorder("Low power mode"));

        JLabel lowPowerMode = UIFactory.createLabel("Low power mode");

        int row = 0;
        lowPowerPanel.add(lowPowerMode, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 0,
                new Insets(10, 20, 0, 0), 0, 0));
        lowPowerPanel.add(getLowPowerModeInput(), new GridBagConstraints(1, row, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, 0, new Insets(10, 5, 0, 0), 0, 0));

        return lowPowerPanel;
    }

    private JPanel createLampOverviewPanel()
    {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(translator.translate("lamp overview title")));

        JLabel lamp01 = UIFactory.createLabel(translator.translate("lamp 01"));
        JLabel status = UIFactory.createLabel(translator.translate("status"));
        JLabel runtime = UIFactory.createLabel(translator.translate("runtime"));
        lamp01Status = UIFactory.createLabel(translator.translate("loading")); // lamp status icon
        // Until refreshUI runs, the label shows the loading text next to the off bulb icon.
        lamp01Status.setIcon(ImageLoader.getImageIcon("/images/projection/lightbulb.png"));
        lamp01Runtime = UIFactory.createLabel(translator.translate("loading"));

        int row = 0;
        // The lamp name heads column 1, above its status and runtime values; column 0 holds the
        // row captions.
        panel.add(lamp01, new GridBagConstraints(1, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 0, new Insets(10,
                0, 0, 0), 0, 0));
        panel.add(status, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 0, new Insets(10,
                20, 0, 0), 0, 0));
        panel.add(lamp01Status, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 0,
                new Insets(10, 0, 0, 0), 0, 0));
        panel.add(runtime, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 0, new Insets(
                10, 20, 0, 0), 0, 0));
        // The weightx of 1.0 on the value column keeps the grid at the left, and the bottom inset
        // of 10 pads the last row.
        panel.add(lamp01Runtime, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, 0,
                new Insets(10, 0, 10, 0), 0, 0));

        return panel;
    }

    private JComboBox<String> getLampPowerModeInput()
    {
        if (powerModesInput == null)
        {
            powerModesInput = new JComboBox<String>();
            powerModesInput.setPreferredSize(comboDimension);
            // order of items is important: the selected index is stored as the setting value
            powerModesInput.addItem("Economy mode");
            powerModesInput.addItem("Normal mode");
            powerModesInput.addItem("Power mode");
            // Events fired while isRefreshing is set come from refreshUI and are ignored.
            powerModesInput.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    if (!isRefreshing) doLampPowerModeChanged();
                }
            });
        }
        return powerModesInput;
    }

    private JComboBox<String> getLowPowerModeInput()
    {
        if (lowPowerModeInput == null)
        {
            lowPowerModeInput = new JComboBox<String>();
            lowPowerModeInput.setPreferredSize(comboDimension);
            // order of items is important: the selected index is stored as the setting value
            lowPowerModeInput.addItem("Low power off");
            lowPowerModeInput.addItem("Low power on");
            lowPowerModeInput.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    if (!isRefreshing) doLowPowerModeChanged();
                }
            });
        }
        return lowPowerModeInput;
    }

    private void doLampPowerModeChanged()
    {
        // Example: choosing "Power mode" stores index 2 under "lamp.power.mode" and applies only
        // that key. A failed apply is only logged, so the combo and the stored setting keep the
        // new value.
        int index = getLampPowerModeInput().getSelectedIndex();
        leopardProjectorDAO.getLampConfigurationDAO().setSetting("lamp.power.mode", index);
        try
        {
            ApplyFactory.getInstance().apply(leopardProjectorDAO.getLampConfigurationDAO(), "lamp.power.mode");
        }
        catch (Exception ex)
        {
            getLogger().error("Error setting lamp power mode.", ex);
        }

    }

    private void doLowPowerModeChanged()
    {
        // Same flow as doLampPowerModeChanged: "Low power on" stores 1 under
        // "lamp.low.power.mode".
        int index = getLowPowerModeInput().getSelectedIndex();
        leopardProjectorDAO.getLampConfigurationDAO().setSetting("lamp.low.power.mode", index);
        try
        {
            ApplyFactory.getInstance().apply(leopardProjectorDAO.getLampConfigurationDAO(), "lamp.low.power.mode");
        }
        catch (Exception ex)
        {
            getLogger().error("Error setting low power mode.", ex);
        }
    }

    @Override
    public void onSelected()
    {
        // Notify when this Category is selected
        setLazyDimension();

        // The lazy load runs later on the event dispatch thread, after this call has returned.
        RefreshablePanel_LazyLoadingThread lazyLoad = new RefreshablePanel_LazyLoadingThread(this, leopardProjectorDAO,
                false);
        SwingUtilities.invokeLater(lazyLoad);
    }

    @Override
    public void onUnselected()
    {
        // Notify when this Category is unselected
    }

    @Override
    public boolean isMultiSelectModePossible()
    {
        return false;
    }

    @Override
    public void adaptUIEnabled(boolean multiSelectModeActivated, boolean multiSelectModeEnabled)
    {
        // Notify this category when he must adapt his UI if multiSelectModeActivated or if the projector can be written
    }

    @Override
    public void refreshUI()
    {
        // Enabled state follows the standby status held by the data object; the projector is not
        // asked here.
        setUIPowered(!leopardProjectorDAO.isDeviceInStandby());
        getImageOrientationPanel().refreshUI();
        
        // Suppresses the combo listeners until the end of this method. The flag is reset in a
        // finally block, so an exception does not block later user changes.
        isRefreshing = true;
        try {

        // lamp power mode
        String lampPowerModeData = leopardProjectorDAO.getLampConfigurationDAO().getSetting("lamp.power.mode");
        // Null or "NA" leaves the combo at its current selection. Example: "1" selects index 1,
        // "Normal mode". A non-numeric or out-of-range value throws out of this method, and the
        // finally block still clears isRefreshing.
        if (lampPowerModeData != null && !lampPowerModeData.equals("NA"))
        {
            int lampPowerModeValue = new Integer(lampPowerModeData).intValue();
            getLampPowerModeInput().setSelectedIndex(lampPowerModeValue);
        }

        // low power mode
        String lowPowerModeData = leopardProjectorDAO.getLampConfigurationDAO().getSetting("lamp.low.power.mode");
        if (lowPowerModeData != null && !lowPowerModeData.equals("NA"))
        {
            int lowPowerModeValue = new Integer(lowPowerModeData).intValue();
            getLowPowerModeInput().setSelectedIndex(lowPowerModeValue);
        }

        // lamp overview
        LampDataObject lamp01 = leopardProjectorDAO.getLampConfigurationDAO().getLamp(0);

        // Status 0 shows the off bulb and any other value the lit bulb; clearing the text removes
        // the loading caption so only the icon remains.
        int lampStat1 = lamp01.getSettingAsInt("lamp1.stat");
        lamp01Status.setText("");
        if (lampStat1 == 0)
            lamp01Status.setIcon(ImageLoader.getImageIcon("/images/projection/lightbulb.png"));
        else
            lamp01Status.setIcon(ImageLoader.getImageIcon("/images/projection/lightbulb_on.png"));
        // Runtime is shown exactly as stored, without formatting.
        lamp01Runtime.setText(lamp01.getSetting("lamp1.hours"));
        
        } finally {
            isRefreshing = false;
        }
    }

    @Override
    public void refreshFromHardware()
    {
        // Refresh the data from the hardware
        try
        {
            // Standby is read from the projector first; in standby no lamp settings are read and
            // the data object keeps its earlier values.
            leopardProjectorDAO.checkDeviceInStandby();

            if (!leopardProjectorDAO.isDeviceInStandby())
            {
                getImageOrientationPanel().refreshFromHardware();

                // Each retrieve has its own try, so one failing key does not stop the others from
                // being read.
                try
                {
                    ApplyFactory.getInstance().retrieve(leopardProjectorDAO.getLampConfigurationDAO(),
                            "lamp.power.mode");
                }
                catch (Exception e)
                {
                    getLogger().error("Error retrieving 'lamp.power.mode' data.", e);
                }
                
                try
                {
                    ApplyFactory.getInstance().retrieve(leopardProjectorDAO.getLampConfigurationDAO(),
                            "lamp.low.power.mode");
                }
                catch (Exception e)
                {
                    getLogger().error("Error retrieving 'lamp.low.power.mode' data.", e);
                }

                // Only lamp index 0 is read and shown.
                LampDataObject lamp01 = leopardProjectorDAO.getLampConfigurationDAO().getLamp(0);

                try
                {
                    ApplyFactory.getInstance().retrieve(lamp01, "lamp1.stat");
                }
                catch (Exception e)
                {
                    getLogger().error("Error retrieving 'lamp1.stat' data.", e);
                }

                try
                {
                    ApplyFactory.getInstance().retrieve(lamp01, "lamp1.hours");
                }
                catch (Exception e)
                {
                    getLogger().error("Error retrieving 'lamp1.hours' data.", e);
                }
            }
        }
        catch (ConnectionException e)
        {
            // A failed standby check is logged at debug level only and skips all reads.
            getLogger().debug("Could not get standby status: " + e.getMessage());
        }
    }

    @Override
    public void setDevice(AbstractDeviceDataObject dao)
    {
        // Other device types are ignored. The orientation panel is retargeted only if it exists;
        // otherwise getImageOrientationPanel later creates it with the new data object.
        if (dao instanceof AbstractProjectorDataObject)
        {
            leopardProjectorDAO = (LeopardProjectorDataObject) dao;
            if (imageOrientationPanel != null)
            {
                getImageOrientationPanel().setProjector(((AbstractProjectorDataObject) dao));
            }
        }
    }

    @Override
    public void setUIPowered(boolean isPowered)
    {
        // Only the lamp power mode combo and the orientation panel change state here; the low
        // power mode combo keeps its enabled state.
        getLampPowerModeInput().setEnabled(isPowered);
        getImageOrientationPanel().setEnabled(isPowered);
    }

    @Override
    public void setUIEnabled(boolean isEnabled)
    {
        // Enabling and powering are handled the same way.
        setUIPowered(isEnabled);
    }

    @Override
    public void cleanUp()
    {
        // Checked first so that getImageOrientationPanel is not called just to clean up before the
        // tab's UI was built.
        if (isUIInitialized())
        {
            getImageOrientationPanel().cleanUp();
        }
    }
}
