/*
 * Provides a DMX tab for one projector whose content is built only after the tab is first
 * selected. A lazy-loading task builds a DMX data model from the device's DMX chart. If a chart
 * exists, the task adds one sub-tab of slider controls for each chart section that has channels,
 * plus a tab of stored DMX files; otherwise it shows a message. The slider controls are kept in a
 * list so they can be enabled with the device connection, locked per section according to the EMP
 * state, and cleaned up. All sliders and the files panel share one data model. Its target devices
 * follow the desktop selection in multi-selection mode and the single projector otherwise.
 */
package com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.dmx;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessagePanel;
import com.ralletor.plugin.projector.dml.DMLPlugin;
import com.ralletor.plugin.projector.dml.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.ptoolset.core.data.dao.AbstractDigitalGoboDataObject;
import com.ralletor.ptoolset.core.ui.dmx.datafiles.DMXDataFilePanel;
import com.ralletor.toolset.core.comm.dmx.Channel;
import com.ralletor.toolset.core.comm.dmx.ChannelSection;
import com.ralletor.toolset.core.comm.dmx.DMXDevice;
import com.ralletor.toolset.core.comm.dmx.DMXListener;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;
import com.ralletor.toolset.core.ui.dmx.DMXChannelControl;
import com.ralletor.toolset.core.ui.dmx.DMXDataModel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Tabbed panel for DMX info
 * 
 */

public class DMXCategoryChooser extends AbstractDeviceCategoryChooserComponent implements ChangeListener
{
    private static final long serialVersionUID = -675602194039922305L;

    /**
     * Translator for this plugin; TITLE is translated once, when the class loads.
     */
    private static Translator translator = Translator.getInstanceFor(DMLPlugin.class);

    public static final String TITLE = translator.translate("DMX");

    /**
     * the device shown in this tab
     */
    private AbstractDigitalGoboDataObject projector;

    /**
     * the current model
     */
    private DMXDataModel dmxDataModel = null;

    /**
     * file viewer
     */
    private DMXDataFilePanel dmxDataFilePanel;

    /**
     * tabbed pane
     */
    private JTabbedPane tabbedPane;

    /**
     * controllers
     */
    private List<DMXChannelControl> dmxChannelControlers;

    /**
     * creates the DMX tab for the given device
     */
    public DMXCategoryChooser(AbstractDigitalGoboDataObject dml)
    {
        // No child components are created here; the content is built only in doLazyInitUI, after
        // the tab is first selected.
        super(TITLE);
        this.projector = dml;
    }

    /**
     * Overrides {@link RefreshablePanel}
     */
    @Override
    protected boolean isLazyLoaded()
    {
        return true;
    }

    public void setLazyDimension()
    {
        // Called from onSelected before lazy loading is queued, so the still-empty tab already has
        // the common configuration-panel size.
        setPreferredSize(ConfigurationPanel.ONE_SIZE_FITS_ALL);
    }

    /**
     * Overrides {@link RefreshablePanel}
     */
    public void doLazyInitUI()
    {
        // getDMXDataModel builds the model on its first call and returns null when the device has
        // no DMX chart, which selects the message branch below.
        if (getDMXDataModel() != null)
        {
            setLayout(new GridBagLayout());

            // add DMX sliders
            addDMXSlidersToTabbedPane();

            // add files tab
            getTabbedPane().addTab(translator.translate("Files"), getFilesPanel());

            // Weights of 1 with fill BOTH let the tabbed pane take all the space of the single
            // grid cell.
            add(getTabbedPane(), new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 0, 0), 0, 0));
        }
        else
        {
            // no DMX chart for this device
            String msg = translator.translate("No DMX chart found for this device.");
            MessagePanel mp = new MessagePanel(1, msg);
            mp.setOpaque(false);
            this.add(mp);
        }
        // For controllers in the three EMP sections the later call wins: locked ones end up
        // disabled and unlocked ones enabled, whatever the connection state.
        setUIEnabled(projector.isDeviceConnected());
        syncUIWitEMPStatus();
    }

    /**
     * Locks the sliders of three named sections unless a Hippotizer EMP is present. With no EMP,
     * lockValue becomes true, so the "Layer 1" sliders are disabled and enable-locked. With a
     * Hippotizer EMP it stays false, and they are enabled and unlocked. Before the sliders exist
     * this does nothing, because the toggle method skips a null list.
     */
    private void syncUIWitEMPStatus()
    {
        getLogger().debug("EMP is running: " + projector.hasEMP());
        // get the lock value from the hippotizer EMP
        boolean lockValue = false;
        if (!projector.hasEMP() || (projector.hasEMP() && !projector.getEMP().isHippotizerEMP()))
        {
            lockValue = true;
        }
        toggleControllersEnableLockForSection("Media player", lockValue);
        toggleControllersEnableLockForSection("Layer 1", lockValue);
        toggleControllersEnableLockForSection("Layer 2", lockValue);
    }

    /**
     * Toggles the enable locks on all DMXChannelControllers from the requested
     * section
     * 
     * @param sectionToDisable
     *            The section to be disabled
     * @param enableLock
     *            The lock status (true/false)
     */
    private void toggleControllersEnableLockForSection(String sectionToDisable, boolean enableLock)
    {
        if (dmxChannelControlers != null)
        {
            for (DMXChannelControl dmxChannelControler : dmxChannelControlers)
            {
                // Section names are compared exactly with equals, so a chart section whose name
                // differs in case or spacing is not affected.
                if (dmxChannelControler.getSectionName().equals(sectionToDisable))
                {
                    dmxChannelControler.setEnabled(!enableLock);
                    dmxChannelControler.setEnableLocked(enableLock);
                }
            }
        }
    }

    /**
     * Adds the DMX sliders to the tabbed pane.
     */
    private void addDMXSlidersToTabbedPane()
    {
        // A new list is made on each call, replacing any earlier controllers.
        dmxChannelControlers = new ArrayList<DMXChannelControl>();

        for (ChannelSection section : getDMXDataModel().getChart().getSections())
        {
            if (section.getChannelCount() > 0)
            {
                // fill the panel
                JPanel slidersPanel = new JPanel(new GridLayout(0, 10));
                slidersPanel.setOpaque(false);
                slidersPanel.setName(section.getName());

                for (Channel channel : section.getChannels())
                {
                    // Future-expansion channels get no slider and are not in the list, so enable
                    // and lock calls never reach them.
                    if (!channel.isFutureExpansionChannel())
                    {
                        // Every controller shares dmxDataModel and records its section name, which
                        // the section lock compares against.
                        DMXChannelControl channelController = new DMXChannelControl(dmxDataModel, channel, section.getName());

                        slidersPanel.add(channelController);
                        dmxChannelControlers.add(channelController);
                    }
                }

                JPanel tmpPanel = new JPanel(new BorderLayout());
                tmpPanel.setOpaque(false);
                // NORTH keeps the slider grid at its preferred height at the top of the tab
                // instead of stretching it.
                tmpPanel.add(slidersPanel, BorderLayout.NORTH);

                // Sections without channels get no tab; a section whose channels are all
                // future-expansion still gets a tab with an empty grid.
                getTabbedPane().add(section.getName(), tmpPanel);
            }
        }
    }

    private JTabbedPane getTabbedPane()
    {
        if (tabbedPane == null)
        {
            tabbedPane = new JTabbedPane();
        }
        return tabbedPane;
    }

    /**
     * getter DMXDataModel
     * 
     * @return DMXDataModel
     */
    private DMXDataModel getDMXDataModel()
    {
        // The model is created at most once and then cached. While the chart is missing it stays
        // null, and each call logs the error again. The projector is cast to DMXDevice without a
        // check, so it must implement that interface.
        if (dmxDataModel == null)
        {
            // inits the data model
            DMXDevice dmxDev = (DMXDevice) projector;
            if (dmxDev.getDMXChart() != null)
            {
                dmxDataModel = new DMXDataModel(dmxDev.getDMXChart());
            }
            else
            {
                getLogger().error("Failed to set DMX datamodel: no DMX chart found for this device!");
            }
        }
        return dmxDataModel;
    }

    /**
     * getter FilesPanel
     * 
     * @return the file panel containing the list of stored DMX files
     */
    private DMXDataFilePanel getFilesPanel()
    {
        if (dmxDataFilePanel == null)
        {
            // The panel is bound to whatever dmxDataModel holds when it is first created; it is
            // not rebuilt when the field changes later.
            dmxDataFilePanel = new DMXDataFilePanel(dmxDataModel);
        }
        return dmxDataFilePanel;
    }

    public void onSelected()
    {
        setLazyDimension();
        // launch refreshing/lazy loading thread
        RefreshablePanel_LazyLoadingThread lazyLoad = new RefreshablePanel_LazyLoadingThread(this, projector, false);
        // The task is queued on the event thread, so the EMP sync below runs before it. The sync
        // only touches sliders left from an earlier build; doLazyInitUI repeats it once the
        // sliders exist.
        SwingUtilities.invokeLater(lazyLoad);
        syncUIWitEMPStatus();

    }

    public void onUnselected()
    {
    }

    /**
     * Points the data model at the devices its sliders drive. In multi-selection mode these are
     * the desktop's secondary selection plus the primary selected object, keeping only DMXDevice
     * instances. For example, two projectors and one non-DMX object give a two-element array.
     * Otherwise only the projector is used, and only if it is a DMXDevice. Without a model nothing
     * happens.
     */
    private void updateDevices()
    {

        if (dmxDataModel == null)
        {
            return;
        }

        if (multiSelectionMode)
        {
            // Multi selection
            List<AbstractDataObject> selectedDataObjects = CoreDesktop.getInstance().getSecondarySelectedDataObjects();
            // The primary selection is appended to the list returned by the desktop before
            // filtering.
            selectedDataObjects.add(CoreDesktop.getInstance().getSelectedDataObject());

            List<DMXDevice> selectedDMXDevices = new LinkedList<DMXDevice>();
            for (AbstractDataObject dataObject : selectedDataObjects)
            {
                if (dataObject instanceof DMXDevice)
                {
                    selectedDMXDevices.add((DMXDevice) dataObject);
                }
            }
            dmxDataModel.setDevices(selectedDMXDevices.toArray(new DMXDevice[selectedDMXDevices.size()]));
        }
        else
        {
            // single selection
            if (projector instanceof DMXDevice)
                dmxDataModel.setDevices(new DMXDevice[] { (DMXDevice) projector });
        }
    }

    @Override
    public void adaptUIEnabled(boolean powered, boolean multiSelection)
    {
        // Both arguments are ignored; the call only refreshes the model's target devices.
        updateDevices();
    }

    /**
     * inherits its behavior from
     * {@link AbstractDeviceCategoryChooserComponent}
     */
    public boolean isMultiSelectModePossible()
    {
        return true;
    }

    /**
     * The argument is not read; updateDevices takes the devices from the selection or the
     * projector. The selected sub-tab index is saved before the update and restored after it.
     */
    public void setDevice(AbstractDeviceDataObject device)
    {
        // update the data model
        int selected = getTabbedPane().getSelectedIndex();
        updateDevices();
        getTabbedPane().setSelectedIndex(selected);
    }

    /**
     * enables or disables all controls
     */
    public void setUIEnabled(boolean enabled)
    {
        if (dmxChannelControlers != null)
        {
            for (DMXChannelControl dmxChannelControl : dmxChannelControlers)
            {
                dmxChannelControl.setEnabled(enabled);
            }
        }
        // The files panel is enabled along with the sliders; getFilesPanel creates it if it does
        // not exist yet.
        getFilesPanel().setEnabled(enabled);
    }

    @Override
    public void refreshFromHardware()
    {
        // Nothing to refresh if there is no model, for a device without a chart or after
        // cleanUp.
        if (dmxDataModel != null)
        {
            dmxDataModel.refreshFromDevices();
        }
    }

    @Override
    public void refreshUI()
    {
        getFilesPanel().refreshUI();
        // Enablement is re-applied from the connection state on every UI refresh.
        setUIEnabled(projector.isDeviceConnected());
    }

    public void cleanUp()
    {
        // clean up the datamodel
        if (isUIInitialized())
        {
            // Nothing is released when the UI was never built, that is, when the tab was never
            // selected.
            if (dmxDataModel != null)
            {
                // Listeners that are channel controls are cleaned up before removal; other
                // listeners are only removed.
                for (DMXListener dmxListener : dmxDataModel.getListeners(DMXListener.class))
                {
                    if (dmxListener instanceof DMXChannelControl)
                        ((DMXChannelControl) dmxListener).cleanUp();
                    dmxDataModel.removeListener(dmxListener);
                }
                // After this, updateDevices returns at once, and a later getDMXDataModel call
                // would build a fresh model.
                dmxDataModel = null;
            }
            for (ChangeListener l : getTabbedPane().getListeners(ChangeListener.class))
            {
                getTabbedPane().removeChangeListener(l);
            }
            if (dmxChannelControlers != null)
            {
                for (DMXChannelControl channelControl : dmxChannelControlers)
                {
                    channelControl.cleanUp();
                }
                // The list is emptied but kept, so later enable or lock calls loop over nothing.
                dmxChannelControlers.clear();
            }
            getFilesPanel().cleanUp();
        }
    }

    @Override
    public void stateChanged(ChangeEvent e)
    {
        // The devices are read first so that the UI refresh shows the new values.
        refreshFromHardware();
        refreshUI();
    }
}
