package com.ralletor.toolset.plugin;

import com.ralletor.afw.log.Logger;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Finds the plug-ins through their descriptors, starts them and keeps their extensions per hook.
 * Every plug-in module holds one {@code plugin.xml} at the root of its class path:
 *
 * <pre>
 * &lt;plugin id="plugin.barco.projector.dml" class="com.ralletor.plugin.projector.dml.DMLPlugin"&gt;
 *   &lt;extension hook="service.graph.action.support" device="DML"
 *              handler="com.ralletor.plugin.projector.dml.service.ServiceGraphActionSupportExtensionHandler"/&gt;
 * &lt;/plugin&gt;
 * </pre>
 *
 * The device attribute may be left out for an extension that serves every device.
 */
public class PluginManager {

    public static final String DESCRIPTOR = "plugin.xml";

    private static final Logger logger = Logger.getInstanceFor(PluginManager.class);
    private static PluginManager instance;

    /**
     * Holds every plug-in whose descriptor was read, disabled ones included, in load order. A
     * known id makes a later descriptor with that id fail as a duplicate.
     */
    private final Map<String, PluginDescription> descriptions = new LinkedHashMap<String, PluginDescription>();
    /**
     * Holds only the started plug-ins, in start order; shutdownPlugins relies on this order.
     */
    private final Map<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();
    private final Map<String, List<Extension>> extensionsByHook = new HashMap<String, List<Extension>>();

    private PluginManager() {
    }

    /**
     * Created lazily on first use; the lock makes concurrent first calls share one instance.
     */
    public static synchronized PluginManager getInstance() {
        if (instance == null) {
            instance = new PluginManager();
        }
        return instance;
    }

    /**
     * Reads every plugin.xml on the class path, creates and starts each plug-in and registers the
     * handlers of its extensions. A plug-in that fails is logged and left out.
     */
    public synchronized void loadPlugins() {
        ClassLoader loader = PluginManager.class.getClassLoader();
        try {
            // One URL for each plugin.xml the loader can see, so one for each plug-in module on
            // the class path.
            Enumeration<URL> urls = loader.getResources(DESCRIPTOR);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                // Each descriptor fails on its own, so a broken plug-in does not stop the ones
                // after it.
                try {
                    loadPlugin(url, loader);
                } catch (Exception e) {
                    logger.error("Failed to load plug-in of " + url + ": " + e.getMessage(), e);
                }
            }
        } catch (Exception e) {
            logger.error("Failed to look up the plug-in descriptors: " + e.getMessage(), e);
        }
        logger.info("Loaded " + plugins.size() + " plug-in(s)");
    }

    private void loadPlugin(URL url, ClassLoader loader) throws Exception {
        Element root;
        try (InputStream in = url.openStream()) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Entity references stay as reference nodes in the tree instead of being replaced by
            // their text.
            factory.setExpandEntityReferences(false);
            Document doc = factory.newDocumentBuilder().parse(in);
            root = doc.getDocumentElement();
        }
        String id = root.getAttribute("id");
        // getAttribute gives "" for a missing attribute, so a missing id is caught here as well.
        // Of two descriptors with one id, the first loaded one is kept.
        if (id.isEmpty() || descriptions.containsKey(id)) {
            throw new PluginException("Missing or duplicate plug-in id '" + id + "'");
        }
        PluginDescription description = new PluginDescription(id, root.getAttribute("class"), url);
        // Initializing the class runs its static initializers before either constructor is called.
        Class<?> pluginClass = Class.forName(description.getClassName(), true, loader);
        try {
            // a plug-in registers its connectors with the framework in its no-argument constructor
            pluginClass.getConstructor().newInstance();
        } catch (NoSuchMethodException e) {
            // nothing to register
        }
        // The plug-in class needs a public constructor taking a PluginDescription. Without one,
        // the exception leaves the id unregistered.
        Plugin plugin = (Plugin) pluginClass.getConstructor(PluginDescription.class).newInstance(description);
        // Registered before the enabled check, so getPluginDescription also finds disabled
        // plug-ins.
        descriptions.put(id, description);
        if (!plugin.isEnabled()) {
            logger.info("Plug-in " + id + " is disabled");
            return;
        }
        // If startup throws, the plug-in is not stored in plugins and is never shut down, but its
        // description stays registered.
        plugin.startup();
        plugins.put(id, plugin);

        // Finds extension elements at any depth, in document order. This order becomes the order
        // within each hook's list.
        NodeList nodes = root.getElementsByTagName("extension");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element el = (Element) nodes.item(i);
            try {
                // The handler needs a public no-argument constructor. A missing device attribute
                // reaches Extension as "".
                ExtensionHandler handler = (ExtensionHandler) Class.forName(el.getAttribute("handler"), true, loader)
                        .getConstructor().newInstance();
                Extension ext = new Extension(description, el.getAttribute("hook"), el.getAttribute("device"), handler);
                description.getExtensions().add(ext);
                extensionsByHook.computeIfAbsent(ext.getHookId(), k -> new ArrayList<Extension>()).add(ext);
            } catch (Exception | LinkageError e) {
                logger.error("Plug-in " + id + ": cannot create handler " + el.getAttribute("handler") + ": " + e, e);
            }
        }
        logger.info("Started plug-in " + description + " with " + description.getExtensions().size() + " extension(s)");
    }

    /** Stops the started plug-ins, in the reverse order of their start. */
    public synchronized void shutdownPlugins() {
        List<Plugin> started = new ArrayList<Plugin>(plugins.values());
        // The plug-in started last is stopped first.
        Collections.reverse(started);
        for (Plugin plugin : started) {
            try {
                plugin.shutdown();
            } catch (Exception e) {
                logger.error("Failed to stop plug-in " + plugin.getDescription() + ": " + e.getMessage(), e);
            }
        }
        // descriptions is not cleared, so descriptions stay available after shutdown.
        plugins.clear();
        extensionsByHook.clear();
    }

    /** The description of the plug-in with the given id, or null when there is none. */
    public synchronized PluginDescription getPluginDescription(String id) {
        return descriptions.get(id);
    }

    /** The extensions for the hook with the given id (an empty list when there are none). */
    public synchronized List<Extension> getExtensions(String hookId) {
        List<Extension> list = extensionsByHook.get(hookId);
        // A copy, so callers may change it and do not see later registrations.
        return list == null ? Collections.<Extension>emptyList() : new ArrayList<Extension>(list);
    }
}
