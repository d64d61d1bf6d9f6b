package com.ralletor.ptoolset.core.util;

import com.ralletor.toolset.core.data.bean.ToolsetConfigurationDataBean;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.scan.DeviceScanItem;

/**
 * Lets {@link BlackAdder} make the devices of scan items after a template device (a device the
 * user described, for example in an edit dialog): devices of the template's class and of a type
 * it supports, named after it.
 */
public class DecoratorFilter {

    private final AbstractDeviceDataObject template;

    public DecoratorFilter(AbstractDeviceDataObject template) {
        this.template = template;
    }

    /** Whether the item is a device of a type the template's class handles (or of no type). */
    public boolean accept(DeviceScanItem item) {
        // Items with an empty type are accepted.
        return item.getType().length() == 0 || template.isTypeSupported(item.getType());
    }

    /** @return a new device of the template's class, of the item's type (else the template's) */
    public AbstractDeviceDataObject createDevice(DeviceScanItem item) throws Exception {
        // The template's class needs an accessible no-argument constructor. If it has none, the
        // exception reaches BlackAdder, which logs the item and skips it.
        AbstractDeviceDataObject device = template.getClass().getDeclaredConstructor().newInstance();
        device.setOfflineValues();
        String type = item.getType().length() > 0 ? item.getType() : template.getType();
        // With both types empty or null, the type from the offline values stays.
        if (type != null && type.length() > 0) {
            device.setType(type);
        }
        return device;
    }

    /** Names the device after the template: its name, or its name and the first free number. */
    public void decorate(AbstractDeviceDataObject device, ToolsetConfigurationDataBean bean) {
        // A null or empty template name falls back to the device type. Numbering is the same as in
        // BlackAdder, e.g. "X (1)".
        String base = template.getName() == null || template.getName().length() == 0 ? device.getType() : template.getName();
        String name = base;
        for (int cnt = 1; bean.getDeviceWithName(name) != null; cnt++) {
            name = base + " (" + cnt + ")";
        }
        device.setName(name);
    }
}
