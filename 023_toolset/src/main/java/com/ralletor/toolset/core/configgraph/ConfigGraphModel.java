package com.ralletor.toolset.core.configgraph;

import com.ralletor.afw.log.Logger;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractCoreGraphSupport_ExtensionHandler;
import com.ralletor.toolset.core.plugin.extensionhooks.DeviceIDBasedExtensionHook;
import com.ralletor.toolset.core.plugin.extensionhooks.EnvVar;
import com.ralletor.toolset.plugin.Extension;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The graph components of the config graph, one per device. It may be read from any thread; the
 * listeners hear of every change. {@link #setDevices(List)} makes it show a list of devices: the
 * plug-in of each device may give its graph component (hook {@link DeviceIDBasedExtensionHook#CORE_GRAPH_COMPONENT})
 * and prepares it (hook {@link DeviceIDBasedExtensionHook#CORE_GRAPH_SUPPORT}).
 */
public class ConfigGraphModel {

    /** The reason given to the handler that creates the graph component of a device. */
    public static final String COMPONENT_CREATE = "component.create";

    private static final Logger logger = Logger.getInstanceFor(ConfigGraphModel.class);

    /**
     * The list can be read and walked from any thread without a lock. Its iterators work on a
     * snapshot, so setDevices may remove components while it loops over them.
     */
    private final List<AbstractGraphComponent> components = new CopyOnWriteArrayList<AbstractGraphComponent>();
    /**
     * A listener may add or remove listeners while an event is being fired. A listener added
     * during firing hears only later events.
     */
    private final List<ChangeListener> listeners = new CopyOnWriteArrayList<ChangeListener>();

    /** Adds a component to the graph (nothing happens when it is in it already). */
    public void addComponent(AbstractGraphComponent component) {
        // Presence is checked with the component's equals.
        if (component != null && !components.contains(component)) {
            components.add(component);
            fireChanged();
        }
    }

    /** Removes a component from the graph. */
    public void removeComponent(AbstractGraphComponent component) {
        if (components.remove(component)) {
            fireChanged();
        }
    }

    /** Removes every component. */
    public void clear() {
        if (!components.isEmpty()) {
            components.clear();
            fireChanged();
        }
    }

    /**
     * Makes the graph show the given devices: the components of devices not in the list are
     * removed, devices without a component get one.
     */
    public synchronized void setDevices(List<? extends AbstractDeviceDataObject> devices) {
        // The list must not be null, and an empty list removes every component. Listeners hear one
        // change for the whole call, and only when something was removed or added. Plug-in
        // handlers run while the model's lock is held.
        boolean changed = false;
        // The loop walks a snapshot, so removing c does not disturb it.
        for (AbstractGraphComponent c : components) {
            if (!containsSame(devices, c.getDataObject())) {
                components.remove(c);
                // The plug-in is told only after the component has left the list.
                support(c, AbstractCoreGraphSupport_ExtensionHandler.COMPONENT_REMOVED);
                changed = true;
            }
        }
        for (AbstractDeviceDataObject device : devices) {
            // A device listed twice gets one component, because the component made for its first
            // entry is already in the list.
            if (getGraphCellForDAO(device) == null) {
                AbstractGraphComponent c = createComponent(device);
                components.add(c);
                support(c, AbstractCoreGraphSupport_ExtensionHandler.COMPONENT_CREATED);
                changed = true;
            }
        }
        if (changed) {
            fireChanged();
        }
    }

    /**
     * Matches by identity, not equals. An equal but distinct device object counts as absent and
     * gets a new component.
     */
    private static boolean containsSame(List<? extends AbstractDeviceDataObject> devices, AbstractDataObject dao) {
        for (AbstractDeviceDataObject d : devices) {
            if (d == dao) {
                return true;
            }
        }
        return false;
    }

    /** The component the device's plug-in gives, or a plain one. */
    private static AbstractGraphComponent createComponent(AbstractDeviceDataObject device) {
        // Falls back to a plain component when the device type has no extension, when the handler
        // returns something that is not a graph component, or when it throws. A failure is only
        // logged.
        DeviceIDBasedExtensionHook hook = new DeviceIDBasedExtensionHook(DeviceIDBasedExtensionHook.CORE_GRAPH_COMPONENT);
        Extension ext = hook.getExtensionForDeviceID(device.getType());
        if (ext != null) {
            try {
                EnvVar.setDevice(hook, device);
                Object comp = ext.getHandler().process(ext, hook, COMPONENT_CREATE);
                if (comp instanceof AbstractGraphComponent) {
                    return (AbstractGraphComponent) comp;
                }
            } catch (Exception e) {
                logger.error("Failed to create the graph component of " + device.getName(), e);
            }
        }
        return new AbstractGraphComponent(device) {
            private static final long serialVersionUID = 1L;
        };
    }

    /** Lets the device's plug-in prepare (or release) the component. */
    private static void support(AbstractGraphComponent comp, String reason) {
        AbstractDeviceDataObject device = comp.getDataObject();
        // A component without a data object has no device type, so no plug-in is asked.
        if (device == null) {
            return;
        }
        DeviceIDBasedExtensionHook hook = new DeviceIDBasedExtensionHook(DeviceIDBasedExtensionHook.CORE_GRAPH_SUPPORT);
        Extension ext = hook.getExtensionForDeviceID(device.getType());
        if (ext != null) {
            try {
                EnvVar.setGraphComponent(hook, comp);
                ext.getHandler().process(ext, hook, reason);
            } catch (Exception e) {
                // The error is logged and not rethrown, so one failing plug-in does not stop
                // setDevices for the other devices.
                logger.error("Graph support of " + device.getName() + " failed (" + reason + ")", e);
            }
        }
    }

    /** @return the components, in the order they were added */
    public List<AbstractGraphComponent> getComponents() {
        // This is a copy, so callers may change it without touching the model.
        return new ArrayList<AbstractGraphComponent>(components);
    }

    /** @return the component showing the given data object, or null when the graph has none */
    public AbstractGraphComponent getGraphCellForDAO(AbstractDataObject dao) {
        if (dao == null) {
            return null;
        }
        for (AbstractGraphComponent c : components) {
            // Matches by identity, as containsSame does.
            if (c.getDataObject() == dao) {
                return c;
            }
        }
        return null;
    }

    public void addChangeListener(ChangeListener l) {
        listeners.add(l);
    }

    public void removeChangeListener(ChangeListener l) {
        listeners.remove(l);
    }

    private void fireChanged() {
        // Listeners run on the thread that made the change. A listener that throws keeps the
        // remaining listeners from hearing it.
        ChangeEvent e = new ChangeEvent(this);
        for (ChangeListener l : listeners) {
            l.stateChanged(e);
        }
    }
}
