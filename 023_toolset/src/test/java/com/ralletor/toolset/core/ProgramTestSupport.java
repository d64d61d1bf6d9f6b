package com.ralletor.toolset.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.ralletor.baseapp.BaseModule;
import com.ralletor.baseapp.settings.Settings;
import com.ralletor.ptoolset.core.scan.AbstractDeviceScanItemUtil;
import com.ralletor.stubs.projector.ProjectorSimulator;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.data.bean.ToolsetConfigurationDataBean;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;
import com.ralletor.toolset.core.plugin.extensionhandlers.AbstractConfigComponentActionSupport_ExtensionHandler;
import com.ralletor.toolset.core.plugin.extensionhandlers.Abstract_ComponentAdd_ExtensionHandler;
import com.ralletor.toolset.core.plugin.extensionhooks.DeviceIDBasedExtensionHook;
import com.ralletor.toolset.core.plugin.extensionhooks.EnvVar;
import com.ralletor.toolset.core.scan.DeviceScanner;
import com.ralletor.toolset.core.scan.EthernetDeviceScanItem;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserPanel;
import com.ralletor.toolset.core.ui.PropertiesPanel;
import com.ralletor.toolset.plugin.Extension;
import com.ralletor.toolset.plugin.PluginManager;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Field;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

/** The start-up the program's tests share: the program in a home of its own and the projector stand-in. */
public final class ProgramTestSupport {

    private ProgramTestSupport() {
    }

    /** Starts the program with home as user home, with the settings of this home even when another test made them before. */
    public static List<BaseModule> startProgram(Path home) throws Exception {
        // Set before the program starts, so the program is started with this home.
        System.setProperty("user.home", home.toString());
        // Settings keeps a static instance. Clearing it makes the start build it again instead of
        // reusing the one another test made.
        Field settings = Settings.class.getDeclaredField("instance");
        settings.setAccessible(true);
        settings.set(null, null);
        return ToolsetMain.start();
    }

    /**
     * Starts the projector stand-in on a free local port: args are its options, the last one the
     * family option (such as "--lcddlp") whose port is added. Returns that port.
     */
    public static int startStandIn(String... args) throws Exception {
        int port;
        // Port 0 lets the system pick a free port. The socket is closed at once so that the
        // simulator can bind the port.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // The port is appended after the last option, as that option's value.
        String[] all = Arrays.copyOf(args, args.length + 1);
        all[args.length] = "" + port;
        ProjectorSimulator.main(all);
        return port;
    }

    /** The plug-in has the given number of extensions, each the one its hook finds for the plug-in's device type. */
    public static void assertPluginServesItsDevice(String pluginId, int extensionCount, String deviceType) {
        List<Extension> extensions = PluginManager.getInstance().getPluginDescription(pluginId).getExtensions();
        assertEquals(extensionCount, extensions.size());
        for (Extension ext : extensions) {
            assertSame(ext, new DeviceIDBasedExtensionHook(ext.getHookId()).getExtensionForDeviceID(deviceType), ext.toString());
        }
    }

    /** Whether no one listens on the TCP port of 127.0.0.1 (so a stand-in can, where the code names the port). */
    public static boolean tcpPortFree(int port) {
        // Binding works only when the port is unused on the loopback address; a backlog of 1 is
        // enough for the probe. Any failure counts as taken.
        try (ServerSocket free = new ServerSocket(port, 1, InetAddress.getLoopbackAddress())) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Whether no one listens on the UDP port here (so the stand-in's scan responder can). */
    public static boolean udpPortFree(int port) {
        // Binds on all local addresses; any failure counts as taken.
        try (DatagramSocket free = new DatagramSocket(port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * What a family's network scan dialog lists: the scan answered by a stand-in of the model with
     * the address 127.0.0.1:port (when another program answers scans here, that answer is taken as
     * given), filtered by the family's scan rules.
     */
    public static List<EthernetDeviceScanItem> scanNetwork(AbstractDeviceScanItemUtil util, int port, String model, String version) throws Exception {
        String address = "127.0.0.1:" + port;
        // When another program holds the scan port, the simulator cannot answer there. The answer
        // is built here in the same key=value lines and filtered instead.
        if (!udpPortFree(DeviceScanner.SCAN_PORT)) {
            // ISO-8859-1 gives one byte per character, so the length passed matches the text.
            byte[] answer = ("type=" + model + "\nhostname=" + model + "\nip-address=" + address + "\n").getBytes(StandardCharsets.ISO_8859_1);
            return util.filterProjectorList(List.of(new EthernetDeviceScanItem(answer, answer.length)));
        }
        // The simulator answers scans on DeviceScanner.SCAN_PORT and reports the given address.
        ProjectorSimulator.main(new String[] {"--model", model, "--version", version, "--scan-ip", address, "--scan-port", "" + DeviceScanner.SCAN_PORT});
        DeviceScanner scanner = new DeviceScanner();
        scanner.startScan();
        // Waits the whole scan time plus a margin before reading the list.
        Thread.sleep(DeviceScanner.SCAN_TIME + 500);
        return util.filterProjectorList(scanner.getList());
    }

    /** How a test connects a new projector. */
    public interface Connect<T> {
        void connect(T device) throws Exception;
    }

    /**
     * Runs a family's add handler on the active configuration as the add hook runs the one
     * registered for deviceType; handler is that handler with only its dialog (it needs a screen)
     * replaced, by {@link #addConnected}. The handler adds the projector and reads it from the device.
     */
    public static AbstractDeviceDataObject composeAdd(String deviceType, Abstract_ComponentAdd_ExtensionHandler handler) throws Exception {
        // The same hook id the add hook uses, so the extension found is the one registered for
        // deviceType.
        DeviceIDBasedExtensionHook hook = new DeviceIDBasedExtensionHook(DeviceIDBasedExtensionHook.PCONFIG_COMPOSE_ADD);
        // The handler reads the target configuration from the hook.
        EnvVar.setConfiguration(hook, WorkspaceManager.getInstance().getActiveConfiguration());
        Extension ext = hook.getExtensionForDeviceID(deviceType);
        // handler must be a direct subclass of the registered handler class, so only its overrides
        // differ.
        assertSame(handler.getClass().getSuperclass(), ext.getHandler().getClass());
        return (AbstractDeviceDataObject) handler.process(ext, hook, null);
    }

    /**
     * What the OK of a family's add dialog does with the new projector p: its name (name and the
     * number of devices), the connection to the stand-in's port with the family's accounts, connected
     * by connect; then p is added to config in a new display.
     */
    public static <T extends AbstractDeviceDataObject> T addConnected(Configuration config, T p, String name, int port, Connect<T> connect) throws Exception {
        ToolsetConfigurationDataBean bean = config.getBean();
        p.setOfflineValues();
        // The suffix is the number of devices already present: " 2" when two are there before.
        p.setName(name + " " + bean.getDevices().size());
        CommunicationDataObject comm = new CommunicationDataObject();
        comm.setEthernetSettings("127.0.0.1", port);
        p.checkConnectionAccounts(comm);
        p.setCommunicationDAO(comm);
        // Connects before adding, so a connect that throws leaves config without the device.
        connect.connect(p);
        // Each added projector gets a display of its own.
        bean.addDevice(p, bean.createUniqueDisplay().getID());
        return p;
    }

    /**
     * Activates the device's component as the config graph does: the family's handler fills a
     * properties panel with its configuration panel (of panelClass), which then shows its tab.
     * Returns the properties panel.
     */
    public static PropertiesPanel showConfiguration(String deviceType, AbstractDeviceDataObject device,
            Class<? extends AbstractDeviceCategoryChooserPanel> panelClass, String tab) throws Exception {
        return showConfiguration(new PropertiesPanel("projector"), deviceType, device, panelClass, tab);
    }

    /** As above, in the properties panel props (which may show another device of the family). */
    public static PropertiesPanel showConfiguration(PropertiesPanel props, String deviceType, AbstractDeviceDataObject device,
            Class<? extends AbstractDeviceCategoryChooserPanel> panelClass, String tab) throws Exception {
        // The same hook the config graph uses when a component is activated.
        DeviceIDBasedExtensionHook hook = new DeviceIDBasedExtensionHook(DeviceIDBasedExtensionHook.PCONFIG_GRAPH_ACTION_SUPPORT);
        EnvVar.setDevice(hook, device);
        EnvVar.setPropertiesPanel(hook, props);
        Extension ext = hook.getExtensionForDeviceID(deviceType);
        // The handler builds Swing components, so it runs on the event thread. invokeAndWait waits
        // for it; a checked exception is rethrown unchecked and reaches the caller wrapped in an
        // InvocationTargetException.
        SwingUtilities.invokeAndWait(() -> {
            try {
                ext.getHandler().process(ext, hook, AbstractConfigComponentActionSupport_ExtensionHandler.COMPONENT_ACTIVATED);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // Takes the first panel of panelClass in depth-first order; throws
        // IndexOutOfBoundsException when there is none.
        AbstractDeviceCategoryChooserPanel panel = findAll(props, panelClass).get(0);
        // Also on the event thread, once the panel exists.
        SwingUtilities.invokeAndWait(() -> panel.selectItem(tab));
        return props;
    }

    /** The components of type within c, at any depth. */
    public static <T> List<T> findAll(Container c, Class<T> type) {
        // Depth first in component order: a matching container comes before the matches inside it.
        List<T> found = new ArrayList<T>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(findAll((Container) child, type));
            }
        }
        return found;
    }
}
