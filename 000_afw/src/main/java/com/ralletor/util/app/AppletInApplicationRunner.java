package com.ralletor.util.app;

import com.ralletor.afw.Framework;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

/**
 * Runs an applet, loaded from a jar at a URL, in a window of the program.
 */
@SuppressWarnings("removal")
public class AppletInApplicationRunner {

    private final URL jarUrl;

    private final String className;

    /**
     * Names are matched ignoring case. The stub reads this map at each call, so later changes are
     * seen.
     */
    private final Map<String, String> parameters = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

    /**
     * @param jarUrl URL of the jar holding the applet
     * @param className full name of the applet class
     */
    public AppletInApplicationRunner(URL jarUrl, String className) {
        this.jarUrl = jarUrl;
        this.className = className;
    }

    /** Sets the parameters the applet reads (names are matched ignoring case). */
    public void setAppletParameters(Map<String, String> params) {
        parameters.clear();
        parameters.putAll(params);
    }

    /**
     * Loads the applet, shows it in a window and starts it; closing the window stops it.
     * @param modal whether the call waits until the window is closed
     */
    public void presentApplet(boolean modal) throws Exception {
        // Through the parent loader, the applet's classes can use those of the program.
        URLClassLoader loader = new URLClassLoader(new URL[] { jarUrl }, getClass().getClassLoader());
        final Applet applet = (Applet) loader.loadClass(className).getDeclaredConstructor().newInstance();
        final JDialog window = new JDialog(Framework.getParentFrame(), className, modal);
        // An array so the stub and the window listener can share and change the flag. It is true
        // from start until the window closes.
        final boolean[] active = { false };
        // An applet context that answers null to every call.
        final AppletContext context = (AppletContext) Proxy.newProxyInstance(loader,
                new Class<?>[] { AppletContext.class }, (proxy, method, args) -> null);
        // The stub is set before init, since init may read parameters.
        applet.setStub(new AppletStub() {
            public boolean isActive() {
                return active[0];
            }

            public URL getDocumentBase() {
                return jarUrl;
            }

            public URL getCodeBase() {
                return jarUrl;
            }

            public String getParameter(String name) {
                return parameters.get(name);
            }

            public AppletContext getAppletContext() {
                return context;
            }

            public void appletResize(int width, int height) {
                applet.setPreferredSize(new Dimension(width, height));
                window.pack();
            }
        });
        // Disposing on close makes windowClosed run, which stops the applet.
        window.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        window.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                active[0] = false;
                // The applet is stopped before it is destroyed, and the loader is closed last to
                // release the jar.
                applet.stop();
                applet.destroy();
                try {
                    loader.close();
                } catch (IOException ex) {
                    // classes already loaded stay usable
                }
            }
        });
        window.getContentPane().add(applet, BorderLayout.CENTER);
        // init runs before pack, so the window takes the applet's preferred size.
        applet.init();
        window.pack();
        // An applet that asks for less than 200 by 150 pixels gets an 800 by 600 window.
        if (window.getWidth() < 200 || window.getHeight() < 150) {
            window.setSize(800, 600);
        }
        window.setLocationRelativeTo(Framework.getParentFrame());
        // Set just before start, so the applet sees itself active while starting.
        active[0] = true;
        applet.start();
        // When modal, blocks here until the window is closed.
        window.setVisible(true);
    }
}
