package com.ralletor.toolset.core.module;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.configgraph.PropertiesSection;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.toolset.core.desktop.CoreDesktopController;
import com.ralletor.toolset.core.desktop.UnsupportedDeviceException;
import com.ralletor.toolset.core.plugin.extensionhooks.DeviceIDBasedExtensionHook;
import com.ralletor.toolset.core.plugin.extensionhooks.EnvVar;
import com.ralletor.toolset.core.ui.PropertiesPanel;
import com.ralletor.toolset.plugin.Extension;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;

/**
 * The diagnostics: for the activated device, a tab with its actual diagnostics (hook
 * {@link DeviceIDBasedExtensionHook#DIAGNOSTICS_SHOW_ACTUAL}) and one with its history (hook
 * {@link DeviceIDBasedExtensionHook#DIAGNOSTICS_SHOW_HISTORY}); the plug-in fills the panel of a
 * tab when the tab is first shown.
 */
public class DiagnosticsModule extends DeviceModule {

    private static final Translator translator = Translator.getInstanceFor(DiagnosticsModule.class);

    public DiagnosticsModule() {
        super("Diagnostics Module", "Diagnostics", "/images/diagnostics.png",
                DeviceIDBasedExtensionHook.DIAGNOSTICS_SHOW_ACTUAL);
    }

    @Override
    protected CoreDesktopController createController() {
        return new Controller() {
            @Override
            public void onGraphComponentActivated(AbstractGraphComponent comp) throws UnsupportedDeviceException {
                CoreDesktop desktop = CoreDesktop.getInstance();
                PropertiesSection props = desktop.getPropertiesSection();
                // The previous device's panel is cleared first, so a null component or one without
                // a device leaves the properties section empty.
                props.reset();
                if (comp != null && comp.getDataObject() != null) {
                    props.setPropertiesPanel(createPanel(comp.getDataObject()));
                }
                props.refreshUI();
                desktop.updateUI();
            }

            @Override
            public JPopupMenu onGraphComponentPopupRequested(AbstractGraphComponent comp) {
                return null;
            }

            @Override
            public void onSecondaryGraphComponentActivated(AbstractGraphComponent secondaryComponent,
                    AbstractGraphComponent primaryComponent) {
                // diagnostics are shown for one device at a time
            }
        };
    }

    /** The tabs of the device's diagnostics. */
    PropertiesPanel createPanel(final AbstractDeviceDataObject device) throws UnsupportedDeviceException {
        // Each tab's panel maps to the extension that has not yet filled it; an entry is removed
        // when the panel is first filled, so each plug-in fills its panel only once.
        final Map<Component, Extension> pending = new HashMap<Component, Extension>();
        final JTabbedPane tabs = new JTabbedPane();
        String[] titles = { "Actual", "History" };
        String[] hooks = { DeviceIDBasedExtensionHook.DIAGNOSTICS_SHOW_ACTUAL, DeviceIDBasedExtensionHook.DIAGNOSTICS_SHOW_HISTORY };
        for (int i = 0; i < hooks.length; i++) {
            // A tab is added only when a plug-in gives that hook for the device's type.
            Extension ext = new DeviceIDBasedExtensionHook(hooks[i]).getExtensionForDeviceID(device.getType());
            if (ext != null) {
                JPanel active = new JPanel(new BorderLayout());
                tabs.addTab(translator.translate(titles[i]), active);
                pending.put(active, ext);
            }
        }
        // With neither hook given, the exception reaches the caller after the properties section
        // has already been reset.
        if (pending.isEmpty()) {
            throw new UnsupportedDeviceException("No diagnostics configured in plug-in for device " + device.getType() + ".");
        }
        // pending.remove returns null for a tab filled earlier, so reselecting a tab does nothing.
        Runnable showSelected = () -> {
            JPanel active = (JPanel) tabs.getSelectedComponent();
            Extension ext = pending.remove(active);
            if (ext != null) {
                show(ext, device, active);
            }
        };
        tabs.addChangeListener(e -> showSelected.run());
        // The listener is added after the first tab was selected, so the initially shown tab is
        // filled here by hand.
        showSelected.run();
        PropertiesPanel panel = new PropertiesPanel("diagnostics");
        panel.add(tabs, BorderLayout.CENTER);
        return panel;
    }

    private void show(Extension ext, AbstractDeviceDataObject device, JPanel active) {
        DeviceIDBasedExtensionHook hook = new DeviceIDBasedExtensionHook(ext.getHookId());
        EnvVar.setDevice(hook, device);
        EnvVar.setActivePanel(hook, active);
        try {
            // A failing handler is only logged; the panel keeps whatever the handler added before
            // it failed.
            ext.getHandler().process(ext, hook, null);
        } catch (Exception e) {
            getLogger().error("Failed to invoke extension handler " + ext, e);
        }
        // The handler adds to a panel that may already be laid out, so it is re-laid out and
        // repainted in any case.
        active.revalidate();
        active.repaint();
    }
}
