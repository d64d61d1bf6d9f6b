package com.ralletor.toolset.core.desktop;

import com.ralletor.afw.log.Logger;
import com.ralletor.baseapp.BaseApplicationDesktop;
import com.ralletor.baseapp.util.LogPane;
import com.ralletor.toolset.core.ToolsetCoreModule;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.configgraph.ConfigGraphPanel;
import com.ralletor.toolset.core.configgraph.PropertiesSection;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhooks.DeviceIDBasedExtensionHook;
import com.ralletor.toolset.core.plugin.extensionhooks.EnvVar;
import com.ralletor.toolset.plugin.Extension;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * The main window of the program: the config graph with the devices on the left, the properties
 * of the activated device on the right, the log below them and the status bar at the bottom. The
 * module that is active sets its {@link CoreDesktopController}, which gets the events of the graph
 * and fills the properties section; it may add tool bar buttons and bottom panels. On its first
 * showing the graph shows the devices of the active configuration.
 */
public class CoreDesktop extends BaseApplicationDesktop {

    private static final long serialVersionUID = 1L;

    private static final Logger logger = Logger.getInstanceFor(CoreDesktop.class);

    /**
     * Made by getInstance only; the constructor is private.
     */
    private static CoreDesktop instance;

    private final ConfigGraphPanel configGraphPanel;
    private final PropertiesSection propertiesSection;
    private final LogPane logPanel;
    private final JToolBar controllerToolBar = new JToolBar();
    /**
     * One row with any number of columns, so the controller's panels share the width equally.
     */
    private final JPanel controllerBottomPanels = new JPanel(new GridLayout(1, 0));
    private final JPanel bottomPanel = new JPanel(new BorderLayout());
    private CoreDesktopController controller;
    /**
     * Set on the first showing, so the graph is filled only once.
     */
    private boolean graphLoaded;

    private CoreDesktop() {
        super("Projector Toolset " + ToolsetCoreModule.getAppVersion().getVersion());
        configGraphPanel = new ConfigGraphPanel();
        propertiesSection = new PropertiesSection();
        logPanel = new LogPane();

        controllerToolBar.setFloatable(false);
        // Hidden until a controller brings buttons; setController shows it only when it has some.
        controllerToolBar.setVisible(false);

        JScrollPane graphScroll = new JScrollPane(configGraphPanel);
        graphScroll.setPreferredSize(new Dimension(350, 500));
        graphScroll.getVerticalScrollBar().setUnitIncrement(16);
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, graphScroll, propertiesSection);
        // The graph gets 30 % of the extra width and the properties the rest.
        split.setResizeWeight(0.3);
        split.setOneTouchExpandable(true);

        controllerBottomPanels.setVisible(false);
        bottomPanel.add(controllerBottomPanels, BorderLayout.NORTH);
        bottomPanel.add(new JScrollPane(logPanel), BorderLayout.CENTER);
        bottomPanel.setPreferredSize(new Dimension(800, 150));

        JSplitPane vertical = new JSplitPane(JSplitPane.VERTICAL_SPLIT, split, bottomPanel);
        // Graph and properties get 80 % of the extra height and the bottom panel 20 %.
        vertical.setResizeWeight(0.8);

        Container content = getContentPane();
        content.add(controllerToolBar, BorderLayout.NORTH);
        content.add(vertical, BorderLayout.CENTER);
        content.add(ToolsetCoreModule.getStatusBar(), BorderLayout.SOUTH);
        setSize(1200, 850);
    }

    /** The desktop, created on first use. */
    public static synchronized CoreDesktop getInstance() {
        // Synchronized so that calls from several threads still make only one desktop.
        if (instance == null) {
            instance = new CoreDesktop();
        }
        return instance;
    }

    /**
     * Hands the desktop to another controller: the one before is done, the tool bar buttons and
     * bottom panels of the new one are shown, and the selected component is activated again for
     * it.
     */
    public void setController(CoreDesktopController newController) {
        // Setting the current controller again does nothing, so it is not stopped and started
        // again.
        if (newController == controller) {
            return;
        }
        if (controller != null) {
            // The old controller is told before the field changes and before its buttons and
            // panels are removed.
            controller.onControlDone();
        }
        controller = newController;

        controllerToolBar.removeAll();
        // A null controller and a null array both leave the tool bar empty and hidden.
        AbstractButton[] buttons = newController == null ? null : newController.getCoreDesktopToolbarButtons();
        if (buttons != null) {
            for (AbstractButton b : buttons) {
                controllerToolBar.add(b);
            }
        }
        controllerToolBar.setVisible(controllerToolBar.getComponentCount() > 0);

        controllerBottomPanels.removeAll();
        JPanel[] panels = newController == null ? null : newController.getCoreDesktopBottomPanels();
        if (panels != null) {
            for (JPanel p : panels) {
                controllerBottomPanels.add(p);
            }
        }
        controllerBottomPanels.setVisible(controllerBottomPanels.getComponentCount() > 0);

        // Cleared before the new controller starts, so nothing of the old one stays; the new one
        // then fills it for the selected component.
        propertiesSection.reset();
        propertiesSection.refreshUI();
        if (newController != null) {
            newController.onControlStarted();
            AbstractGraphComponent selected = getSelectedGraphComponent();
            if (selected != null) {
                try {
                    newController.onGraphComponentActivated(selected);
                } catch (UnsupportedDeviceException e) {
                    getLogPanel().appendErrorMessage(e.getMessage());
                }
            }
        }
        updateUI();
    }

    public CoreDesktopController getController() {
        return controller;
    }

    /** The config graph (the same panel as {@link #getConfigGraphPanel()}). */
    public ConfigGraphPanel getConfigGraph() {
        return configGraphPanel;
    }

    public ConfigGraphPanel getConfigGraphPanel() {
        return configGraphPanel;
    }

    public PropertiesSection getPropertiesSection() {
        return propertiesSection;
    }

    public LogPane getLogPanel() {
        return logPanel;
    }

    /** @return the primary selected graph component, or null */
    public AbstractGraphComponent getSelectedGraphComponent() {
        return configGraphPanel.getSelectedComponent();
    }

    /** @return the data object of the primary selected graph component, or null */
    public AbstractDataObject getSelectedDataObject() {
        return configGraphPanel.getSelectedDataObject();
    }

    /** @return the data objects of the secondary selection, in a new list the caller may change */
    public List<AbstractDataObject> getSecondarySelectedDataObjects() {
        return configGraphPanel.getSecondarySelectedDataObjects();
    }

    /** Shows or hides the bottom of the desktop (the log and the controller's panels). */
    public void setBottomPanelVisible(boolean visible) {
        bottomPanel.setVisible(visible);
        updateUI();
    }

    /** Redraws the decorations of the graph component of the given device. */
    public void refreshDecorator(final AbstractDeviceDataObject device) {
        // May be called from any thread; the graph is touched only on the event thread.
        runOnEventThread(new Runnable() {
            public void run() {
                AbstractGraphComponent gc = configGraphPanel.getModel().getGraphCellForDAO(device);
                if (gc != null) {
                    gc.updateSize();
                    gc.repaint();
                }
            }
        });
    }

    /**
     * Redraws the config graph.
     *
     * @param reload true to first make the graph show the devices of the active configuration
     *        again and to refresh the state of every device (in the background)
     */
    public void refreshGraph(boolean reload) {
        if (reload) {
            // Both runnables go through runOnEventThread in this order. From another thread they
            // are queued, so the redraw follows the reload; on the event thread both run at once.
            runOnEventThread(new Runnable() {
                public void run() {
                    Configuration config = WorkspaceManager.getInstance().getActiveConfiguration();
                    List<AbstractDeviceDataObject> devices = config == null
                            ? new ArrayList<AbstractDeviceDataObject>() : config.getBean().getDevices();
                    configGraphPanel.getModel().setDevices(devices);
                    AbstractGraphComponent.refreshDecorators();
                    // Starts a background thread, so the event thread does not wait for the
                    // plug-ins.
                    refreshDeviceStates(devices);
                }
            });
        }
        runOnEventThread(new Runnable() {
            public void run() {
                configGraphPanel.revalidate();
                configGraphPanel.repaint();
            }
        });
    }

    /**
     * Lets the plug-in of each device refresh its state (and so its graph component), in the background;
     * the graph component of a device whose plug-in has no refresh handler shows whether it is connected.
     */
    private static void refreshDeviceStates(final List<AbstractDeviceDataObject> devices) {
        // One thread walks the devices in order; an exception from one device is logged and the
        // rest are still refreshed.
        Thread t = new Thread("CoreDesktop-DeviceRefresh") {
            @Override
            public void run() {
                for (AbstractDeviceDataObject device : devices) {
                    DeviceIDBasedExtensionHook hook = new DeviceIDBasedExtensionHook(DeviceIDBasedExtensionHook.CORE_REFRESH);
                    Extension ext = hook.getExtensionForDeviceID(device.getType());
                    if (ext != null) {
                        try {
                            EnvVar.setDevice(hook, device);
                            ext.getHandler().process(ext, hook, null);
                        } catch (Exception e) {
                            logger.error("Refreshing " + device.getName() + " failed", e);
                        }
                    } else {
                        // a family without a refresh handler shows only whether its device is connected
                        AbstractGraphComponent gc = getInstance().getConfigGraph().getModel().getGraphCellForDAO(device);
                        if (gc != null) {
                            gc.setDeviceStatus(device.isDeviceConnectionOK() ? AbstractGraphComponent.Status.NORMAL
                                    : AbstractGraphComponent.Status.NOTCONNECTED);
                        }
                    }
                }
            }
        };
        // Daemon, so a refresh still running does not keep the program from exiting.
        t.setDaemon(true);
        t.start();
    }

    /** The first showing fills the graph with the devices of the active configuration. */
    @Override
    public void setVisible(boolean visible) {
        // The graph is filled after the window is shown; hiding and showing it again does not
        // reload it.
        super.setVisible(visible);
        if (visible && !graphLoaded) {
            graphLoaded = true;
            refreshGraph(true);
        }
    }

    /** Lays out and redraws the content of the desktop. */
    public void updateUI() {
        runOnEventThread(new Runnable() {
            public void run() {
                getContentPane().validate();
                getContentPane().repaint();
            }
        });
    }

    private static void runOnEventThread(Runnable r) {
        // Off the event thread the work is only queued, so callers cannot count on it being done
        // when this returns.
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeLater(r);
        }
    }
}
