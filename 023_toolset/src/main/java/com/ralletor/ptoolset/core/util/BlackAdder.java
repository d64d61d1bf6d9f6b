package com.ralletor.ptoolset.core.util;

import com.ralletor.afw.log.Logger;
import com.ralletor.ptoolset.core.decorator.ProjectorGraphComponentDecorator;
import com.ralletor.ptoolset.core.scan.AbstractDeviceScanItemUtil;
import com.ralletor.ptoolset.core.scan.SerialDeviceScanItem;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.configgraph.GraphComponentDecorator;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.data.bean.ToolsetConfigurationDataBean;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;
import com.ralletor.toolset.core.data.dao.DisplayDataObject;
import com.ralletor.toolset.core.data.dao.NetworkSettingsDataObject;
import com.ralletor.toolset.core.plugin.extensionhooks.DeviceIDBasedExtensionHook;
import com.ralletor.toolset.core.scan.DeviceScanItem;
import com.ralletor.toolset.plugin.Extension;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds the devices found by a scan to the active configuration, together in a new display: for
 * each item it makes the device (through the plug-in whose scan utility supports the item or whose
 * supported retrieved types name it, else of the data object class of the family that scanned,
 * or after the template of a {@link DecoratorFilter}), sets its connection from the item, then
 * connects it and reads its data.
 */
public class BlackAdder {

    private static final Logger logger = Logger.getInstanceFor(BlackAdder.class);

    private final String deviceType;

    public BlackAdder() {
        this(null);
    }

    /**
     * @param deviceType the device type of the family whose scan found the devices: where no
     *        plug-in makes a found device through hook {@link DeviceIDBasedExtensionHook#CORE_DATAOBJECT},
     *        it is made of that family's data object class; null for none
     */
    public BlackAdder(String deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * @param viaNetwork true when the items were found on the network, false for a serial line
     * @param filter makes and names the devices after a template, or null
     * @return the devices added
     */
    public List<AbstractDeviceDataObject> addFreshDevices(List<? extends DeviceScanItem> items, boolean viaNetwork, DecoratorFilter filter) {
        List<AbstractDeviceDataObject> added = new ArrayList<AbstractDeviceDataObject>();
        Configuration config = WorkspaceManager.getInstance().getActiveConfiguration();
        // Nothing is created here, not even a display.
        if (config == null || items == null || items.isEmpty()) {
            logger.warn("No configuration or no devices to add");
            return added;
        }
        ToolsetConfigurationDataBean bean = config.getBean();
        // One display holds all devices of this call. It is made only when the first device is
        // ready, so a scan whose items all fail leaves no empty display.
        DisplayDataObject display = null;
        for (DeviceScanItem item : items) {
            try {
                if (filter != null && !filter.accept(item)) {
                    logger.info("Skipped device of type '" + item.getType() + "'");
                    continue;
                }
                // With a filter, the filter alone makes the device, and the plug-in lookup below
                // is not used.
                AbstractDeviceDataObject device = filter != null ? filter.createDevice(item) : createDevice(item);
                if (device == null) {
                    logger.warn("No plug-in supports the found device " + item);
                    continue;
                }
                // Set before the device is added and connected. createCommunication reads the
                // network settings that the offline values gave the device.
                device.setCommunicationDAO(createCommunication(device, item, viaNetwork));
                if (filter != null) {
                    filter.decorate(device, bean);
                } else {
                    // The scanned type wins over the device's type when it is not empty. For
                    // example, with "X" taken the name becomes "X (1)".
                    device.setName(uniqueName(bean, item.getType().length() > 0 ? item.getType() : device.getType()));
                }
                if (display == null) {
                    display = bean.createUniqueDisplay();
                }
                // The device is added before it connects, so a device whose connect or retrieve
                // fails stays in the configuration and in the result.
                bean.addDevice(device, display.getID());
                added.add(device);
                logger.info("Added device '" + device.getName() + "' (" + device.getType() + ")");
                try {
                    device.connectDevice();
                    ApplyFactory.getInstance().retrieve(device);
                } catch (Exception e) {
                    logger.error("Failed to load the data of '" + device.getName() + "': " + e.getMessage());
                }
            } catch (Exception e) {
                // A failing item is logged and skipped; the remaining items are still added.
                logger.error("Failed to add the found device " + item + ": " + e.getMessage(), e);
            }
        }
        return added;
    }

    /**
     * @return a device of the plug-in whose scan utility supports the item (else whose supported
     *         retrieved types hold the item's type), else of the data object class of the family
     *         that scanned when no plug-in makes devices of that family; null when none serves
     */
    private AbstractDeviceDataObject createDevice(DeviceScanItem item) throws Exception {
        // First pass: the first plug-in whose scan utility supports the item makes the device.
        DeviceIDBasedExtensionHook hook = new DeviceIDBasedExtensionHook(DeviceIDBasedExtensionHook.CORE_DATAOBJECT);
        Extension maker = null;
        for (Extension ext : hook.getExtensions()) {
            Object util = ext.getHandler().process(ext, hook, "get.scanutil");
            if (util instanceof AbstractDeviceScanItemUtil && ((AbstractDeviceScanItemUtil) util).isSupported(item)) {
                maker = ext;
                break;
            }
        }
        DeviceIDBasedExtensionHook typesHook = new DeviceIDBasedExtensionHook(DeviceIDBasedExtensionHook.CORE_SUPPORTED_RETRIEVED_TYPES);
        for (Extension ext : typesHook.getExtensions()) {
            // The second pass runs only when the first found no plug-in.
            if (maker != null) {
                break;
            }
            Object types = ext.getHandler().process(ext, typesHook, null);
            if (types instanceof List && ((List<?>) types).contains(item.getType())) {
                // This may still be null when no plug-in serves that device type through the core
                // data object hook. The loop then tries the next types plug-in.
                maker = hook.getExtensionForDeviceID(ext.getDeviceType());
            }
        }
        AbstractDeviceDataObject device = null;
        if (maker != null) {
            device = (AbstractDeviceDataObject) maker.getHandler().process(maker, hook, "create.instance");
        } else if (deviceType != null && hook.getExtensionForDeviceID(deviceType) == null) {
            device = createOfFamilyClass(deviceType);
        }
        if (device == null) {
            return null;
        }
        // Offline values come first. The scanned type is set only when the class supports it, else
        // the type from the offline values stays.
        device.setOfflineValues();
        if (item.getType().length() > 0 && device.isTypeSupported(item.getType())) {
            device.setType(item.getType());
        }
        return device;
    }

    /**
     * @return a device of the data object class that the plug-in of the device type registered
     *         for its graph components (every projector plug-in does), or null
     */
    private static AbstractDeviceDataObject createOfFamilyClass(String deviceType) throws Exception {
        for (GraphComponentDecorator decorator : AbstractGraphComponent.getDecorators()) {
            if (decorator instanceof ProjectorGraphComponentDecorator) {
                // Each projector class is instantiated through its no-argument constructor until
                // one reports this type; the first match wins.
                Object device = ((ProjectorGraphComponentDecorator) decorator).getProjectorClass().getDeclaredConstructor().newInstance();
                if (device instanceof AbstractDeviceDataObject && deviceType.equals(((AbstractDeviceDataObject) device).getType())) {
                    return (AbstractDeviceDataObject) device;
                }
            }
        }
        return null;
    }

    private static CommunicationDataObject createCommunication(AbstractDeviceDataObject device, DeviceScanItem item, boolean viaNetwork) {
        CommunicationDataObject comm = new CommunicationDataObject();
        // Serial settings only when the item was found on a serial line and is a serial item.
        // Anything else gets Ethernet settings.
        if (!viaNetwork && item instanceof SerialDeviceScanItem) {
            SerialDeviceScanItem serial = (SerialDeviceScanItem) item;
            comm.setSerialSettings(serial.getComPort(), serial.getBaudrate());
            comm.setAddress(serial.getAddress());
        } else {
            // the port the family's projectors listen on (a family's network settings set it offline, e.g. Kangaroo's
            // 63007, as its add dialog does); 0 for the connector's default
            NetworkSettingsDataObject network = device.getNetworkDAO();
            comm.setEthernetSettings(item.getPropertyAsString("ip-address"), network != null ? network.getIPPort() : 0);
            comm.setAddress(1);
        }
        // Checked after the connection settings are complete.
        device.checkConnectionAccounts(comm);
        return comm;
    }

    private static String uniqueName(ToolsetConfigurationDataBean bean, String base) {
        String name = base;
        // Counts from 1 each time. With "X" and "X (1)" taken, the name is "X (2)".
        for (int cnt = 1; bean.getDeviceWithName(name) != null; cnt++) {
            name = base + " (" + cnt + ")";
        }
        return name;
    }
}
