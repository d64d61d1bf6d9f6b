package com.ralletor.toolset.plugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * What the descriptor (plugin.xml) of a plug-in says: its id, its class and its extensions.
 */
public class PluginDescription {

    private final String id;
    private final String className;
    private final URL descriptorUrl;
    private final List<Extension> extensions = new ArrayList<Extension>();
    private String baseDirectory;

    public PluginDescription(String id, String className, URL descriptorUrl) {
        this.id = id;
        this.className = className;
        this.descriptorUrl = descriptorUrl;
    }

    public String getId() {
        return id;
    }

    public String getClassName() {
        return className;
    }

    /** The extensions of this plug-in that could be created. */
    public List<Extension> getExtensions() {
        return extensions;
    }

    /**
     * The folder that holds the data files of the plug-in (the files next to its plugin.xml).
     * When the plug-in comes in a jar, its files (all but classes) are first copied to a folder
     * of the temporary directory.
     */
    public synchronized String getBaseDirectory() {
        // Worked out once and cached under the lock; after a failure it stays null and the next
        // call tries again.
        if (baseDirectory == null) {
            try {
                if ("jar".equals(descriptorUrl.getProtocol())) {
                    baseDirectory = extractJar().getAbsolutePath();
                } else {
                    // toURI decodes escapes such as %20, so folders with blanks in their names are
                    // found.
                    baseDirectory = new File(descriptorUrl.toURI()).getParentFile().getAbsolutePath();
                }
            } catch (IOException | URISyntaxException e) {
                throw new IllegalStateException("Cannot get the base directory of plug-in " + id + ": " + e.getMessage(), e);
            }
        }
        return baseDirectory;
    }

    private File extractJar() throws IOException {
        // The folder is fixed per plug-in id, so a later run writes into the same files.
        File dir = new File(System.getProperty("java.io.tmpdir"), "ptoolset-plugins" + File.separator + id);
        JarURLConnection connection = (JarURLConnection) descriptorUrl.openConnection();
        // Without caching the JarFile is not shared, so closing it below affects no other user of
        // the URL.
        connection.setUseCaches(false);
        try (JarFile jar = connection.getJarFile()) {
            Enumeration<JarEntry> entries = jar.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                String name = entry.getName();
                // Classes stay in the jar; only data files are copied.
                if (entry.isDirectory() || name.endsWith(".class") || name.startsWith("META-INF/")) {
                    continue;
                }
                File target = new File(dir, name);
                // Entries whose names would lead outside the folder are skipped.
                if (!target.toPath().normalize().startsWith(dir.toPath())) {
                    continue;
                }
                target.getParentFile().mkdirs();
                try (InputStream in = jar.getInputStream(entry)) {
                    // REPLACE_EXISTING lets files from an earlier extraction be overwritten.
                    Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        return dir;
    }

    @Override
    public String toString() {
        return id + " (" + className + ")";
    }
}
