package com.ralletor.toolset.core.plugin.extensionhandlers;

import com.ralletor.afw.Framework;
import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.ptoolset.core.ui.projector.AbstractDevicePropertyDialog;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.data.bean.ToolsetConfigurationDataBean;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;
import com.ralletor.toolset.core.data.dao.DisplayDataObject;
import com.ralletor.toolset.core.plugin.extensionhooks.EnvVar;
import com.ralletor.toolset.plugin.Extension;
import com.ralletor.toolset.plugin.ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionHook;
import com.ralletor.toolset.plugin.ExtensionInvokeException;

import java.util.function.Function;

/**
 * Base of the handlers that add a device to the configuration that the hook gives: the subclass
 * creates the device and adds it ({@link #createAndAddDevice()}); then its data is loaded from the
 * device and checked. The handler answers the added device (null when nothing was added).
 */
public abstract class Abstract_ComponentAdd_ExtensionHandler implements ExtensionHandler {

    private static final Translator translator = Translator.getInstanceFor(Abstract_ComponentAdd_ExtensionHandler.class);

    /** The configuration the device is added to. */
    protected Configuration config;

    private AbstractDeviceDataObject device;
    private boolean loadDeviceDataEnabled;

    @Override
    public Object process(Extension extension, ExtensionHook hook, Object param) throws ExtensionInvokeException, Exception {
        // The fields are reset on every call because they are instance state. Two overlapping
        // calls on one handler would share them.
        config = EnvVar.getConfiguration(hook, true);
        device = null;
        loadDeviceDataEnabled = true;
        // Sets device, which is then the answer: null when the subclass added nothing.
        addToConfiguration();
        return device;
    }

    /** Creates and adds the device, then loads (unless switched off) and checks its data. */
    protected void addToConfiguration() throws Exception {
        // Kept in the field before the checks, so that checkDeviceAlreadyExists compares against
        // this device.
        device = createAndAddDevice();
        if (device != null) {
            if (loadDeviceDataEnabled) {
                loadDAOData(device);
            }
            // Runs even when loading is switched off. In the batch case each device was already
            // loaded in addThroughDialog.
            checkRetrievedData(device);
        }
    }

    /**
     * Asks the user for the device(s) and adds them to {@link #config}.
     *
     * @return the device added (the first of a batch), or null when cancelled
     */
    protected abstract AbstractDeviceDataObject createAndAddDevice() throws Exception;

    /** Checks the data read from the added device (for example, its type). */
    protected abstract void checkRetrievedData(AbstractDeviceDataObject deviceDataObject);

    /**
     * Adds a projector through its family's edit dialog: newProjector gets the first free name
     * (name, then "name (1)", "name (2)" and so on) and its offline values, then editDialog makes
     * the dialog for it. All devices from one add share one new unique display.
     *
     * @param family the family's name in the log
     * @return null when the dialog is cancelled, otherwise the single projector or the first
     *         device of the batch
     */
    protected <T extends AbstractDeviceDataObject> AbstractDeviceDataObject addThroughDialog(T newProjector, String name, String family,
            Function<T, AbstractDevicePropertyDialog> editDialog) throws Exception {
        ToolsetConfigurationDataBean bean = config.getBean();
        String free = name;
        // Counting starts at 1. With "P" and "P (1)" taken, the name becomes "P (2)".
        for (int cnt = 1; bean.getDeviceWithName(free) != null; cnt++) {
            free = name + " (" + cnt + ")";
        }
        newProjector.setName(free);
        // Set before the dialog is made, so the dialog starts from the offline values.
        newProjector.setOfflineValues();

        AbstractDevicePropertyDialog dlg = editDialog.apply(newProjector);
        Framework.getMainWindow().center(dlg);
        dlg.setVisible(true);
        if (dlg.isCancelled()) {
            return null;
        }
        // Made only after the dialog was confirmed, so a cancel leaves no unused display behind.
        DisplayDataObject display = bean.createUniqueDisplay();
        if (dlg.getBatchProjectors() != null) {
            // Each batch device is loaded in the loop below. Switching off keeps
            // addToConfiguration from loading the first one a second time. The next process call
            // switches it on again.
            setLoadDeviceDataEnabled(false);
            for (AbstractDeviceDataObject deviceToAdd : dlg.getBatchProjectors()) {
                bean.addDevice(deviceToAdd, display.getID());
                loadDAOData(deviceToAdd);
                getLogger().info("Added a new " + family + " projector '" + deviceToAdd.getName() + "' to configuration (via batch).");
            }
            // In the batch case newProjector itself is not added.
            return dlg.getFirstDeviceOfBatch();
        }
        bean.addDevice(newProjector, display.getID());
        getLogger().info("Added a new " + family + " projector '" + newProjector.getName() + "' to configuration, in display " + display.getID());
        return newProjector;
    }

    /**
     * A retrieved type without typePart only warns (in the family's words), it is not refused; an
     * empty one (nothing read) is accepted without a warning. Then the connection is checked
     * against the other devices.
     */
    protected void checkRetrievedType(AbstractDeviceDataObject deviceDataObject, String typePart, String family, Translator familyTranslator) {
        String type = deviceDataObject.getRetrievedType();
        // A null or empty type counts as nothing read and gives no warning.
        if (type != null && type.length() != 0 && !type.contains(typePart)) {
            getLogger().warning("Added projector of type '" + type + "' as a " + family + " projector");
            MessageDialog.showWarningDialog(familyTranslator.translate("The projector is NOT a " + family
                    + " projector, but a %retrieved_type%.\nOperation may not work as expected.", new String[] { type }));
        }
        // Runs whether or not the type warned. It checks the field device, not the parameter.
        checkDeviceAlreadyExists();
    }

    /** Connects the device and reads its data; a failure is logged. */
    protected void loadDAOData(AbstractDeviceDataObject deviceDataObject) {
        try {
            // An already connected device is not connected again.
            if (!deviceDataObject.isDeviceConnected()) {
                deviceDataObject.connectDevice();
            }
            ApplyFactory.getInstance().retrieve(deviceDataObject);
        } catch (Exception e) {
            getLogger().error("Failed to load the data of '" + deviceDataObject.getName() + "': " + e.getMessage());
        }
    }

    /** Whether the added device gets its data loaded after {@link #createAndAddDevice()}. */
    protected void setLoadDeviceDataEnabled(boolean enabled) {
        this.loadDeviceDataEnabled = enabled;
    }

    /**
     * Warns when another device of the configuration has the same connection as the added
     * device.
     */
    protected void checkDeviceAlreadyExists() {
        // Nothing to compare without a device, its connection or a configuration, so it stays
        // silent.
        if (device == null || device.getCommunicationDAO() == null || config == null) {
            return;
        }
        String connection = device.getCommunicationDAO().getConnectionString();
        for (AbstractDeviceDataObject other : config.getBean().getDevices()) {
            CommunicationDataObject comm = other.getCommunicationDAO();
            // Compared by identity so the added device does not match itself.
            if (other != device && comm != null && connection.equals(comm.getConnectionString())) {
                getLogger().warning("Device '" + device.getName() + "' has the same connection as '" + other.getName() + "'");
                MessageDialog.showWarningDialog(translator.translate(
                        "The device %P% is already in the configuration as %P%.",
                        new String[] { connection, other.getName() }));
                // Only the first match is reported, so the user sees one dialog at most.
                return;
            }
        }
    }

    protected Logger getLogger() {
        // Logs under the concrete subclass, not this base class.
        return Logger.getInstanceFor(this);
    }
}
