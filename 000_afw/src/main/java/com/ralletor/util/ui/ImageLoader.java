package com.ralletor.util.ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.ImageIcon;

/**
 * Loads and caches image icons. A name is looked up as a class path resource first, then as a
 * file. Where no image exists, a placeholder icon of the size asked is answered (a box blank inside
 * with a thin border, so that what shows it can be seen), so that callers never get <code>null</code>.
 */
public final class ImageLoader {

    private static final int PLACEHOLDER_SIZE = 16;
    private static final Map<String, ImageIcon> CACHE = new ConcurrentHashMap<>();

    private ImageLoader() {
    }

    /** Answers the icon of the given resource path or file name. */
    public static ImageIcon getImageIcon(String name) {
        return getImageIcon(name, -1, -1);
    }

    /**
     * Answers the icon scaled to the given size; a width or height of -1 keeps the aspect ratio
     * (both -1: original size).
     */
    public static ImageIcon getImageIcon(String name, int width, int height) {
        // The size is part of the key, so each size is cached on its own; clearFromCache removes
        // them by the "name|" prefix.
        String key = name + "|" + width + "|" + height;
        ImageIcon icon = CACHE.get(key);
        if (icon == null) {
            // Two threads may load the same key at once; the later put wins, and either result
            // serves.
            icon = load(name, width, height);
            // Placeholders are cached too, so an image that appears later only shows after
            // clearFromCache.
            CACHE.put(key, icon);
        }
        return icon;
    }

    /** Forgets every cached icon of the given name, so that the next call reads it again. */
    public static void clearFromCache(String name) {
        String prefix = name + "|";
        CACHE.keySet().removeIf(k -> k.startsWith(prefix));
    }

    private static ImageIcon load(String name, int width, int height) {
        // A null name gives the placeholder.
        byte[] data = name == null ? null : read(name);
        ImageIcon icon = null;
        if (data != null) {
            icon = new ImageIcon(Toolkit.getDefaultToolkit().createImage(data));
            // A size of -1 or 0 marks data that could not be made into an image.
            if (icon.getIconWidth() <= 0 || icon.getIconHeight() <= 0) {
                icon = null;
            }
        }
        if (icon == null) {
            // With both sizes given, the box has that size; with one, it is a square of that size;
            // with none, it is 16x16. For example, width -1 and height 24 give 24x24.
            int w = width > 0 ? width : (height > 0 ? height : PLACEHOLDER_SIZE);
            int h = height > 0 ? height : w;
            BufferedImage box = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = box.createGraphics();
            g.setColor(Color.GRAY);
            // drawRect covers width + 1 pixels, so w - 1 and h - 1 keep the border inside the
            // image.
            g.drawRect(0, 0, w - 1, h - 1);
            g.dispose();
            return new ImageIcon(box);
        }
        if (width < 0 && height < 0) {
            return icon;
        }
        int w = width, h = height;
        if (w < 0) {
            // The missing side keeps the aspect ratio, rounded down: a 64x32 image at height 16 is
            // 32 wide. Math.max keeps very flat images from getting a side of 0.
            w = Math.max(1, icon.getIconWidth() * h / icon.getIconHeight());
        } else if (h < 0) {
            h = Math.max(1, icon.getIconHeight() * w / icon.getIconWidth());
        }
        return new ImageIcon(icon.getImage().getScaledInstance(w, h, Image.SCALE_SMOOTH));
    }

    /** Reads the bytes itself, so that no image cache of the toolkit is involved. */
    private static byte[] read(String name) {
        try {
            // With a leading "/", Class.getResource searches from the class path root; without it,
            // it searches relative to this class's package.
            URL url = ImageLoader.class.getResource(name.startsWith("/") ? name : "/" + name);
            if (url == null) {
                ClassLoader cl = Thread.currentThread().getContextClassLoader();
                // ClassLoader.getResource takes names without a leading "/".
                url = cl == null ? null : cl.getResource(name.startsWith("/") ? name.substring(1) : name);
            }
            if (url != null) {
                try (InputStream in = url.openStream()) {
                    return in.readAllBytes();
                }
            }
            File file = new File(name);
            // The last try is a file, resolved against the working folder when the name is
            // relative.
            return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
