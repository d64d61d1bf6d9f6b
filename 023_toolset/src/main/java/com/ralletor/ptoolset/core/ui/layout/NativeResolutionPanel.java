package com.ralletor.ptoolset.core.ui.layout;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutItem;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;

/**
 * Switches the native resolution of the main window of a layout on or off. The action listeners
 * hear each switch, after it was applied.
 */
public class NativeResolutionPanel extends AbstractToolsetPanel {

    private static final long serialVersionUID = 1L;

    private static final Translator TR = Translator.getInstanceFor(NativeResolutionPanel.class);

    private static final String LEVEL = "use.native.resolution";

    private LayoutItem item;
    private JCheckBox nativeInput;
    private boolean refreshingUI;
    private final List<ActionListener> listeners = new ArrayList<ActionListener>();

    /** @param item the main window of the layout */
    public NativeResolutionPanel(LayoutItem item) {
        this.item = item;
        initUI();
    }

    @Override
    protected void initUI() {
        setLayout(new FlowLayout(FlowLayout.LEFT));
        setOpaque(false);
        nativeInput = new JCheckBox(TR.translate("Use native resolution"));
        nativeInput.setOpaque(false);
        nativeInput.addActionListener(e -> doChanged());
        add(nativeInput);
    }

    private void doChanged() {
        // With no item, a click only toggles the box.
        if (refreshingUI || item == null) {
            return;
        }
        item.setUseNativeResolution(nativeInput.isSelected());
        try {
            // If the apply fails, the item keeps the new value and the listeners are still
            // notified, so the model and the projector can differ until the next read.
            ApplyFactory.getInstance().apply(item, LEVEL);
        } catch (Exception e) {
            getLogger().error("Could not switch the native resolution.", e);
        }
        ActionEvent ev = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, LEVEL);
        // The copy lets a listener add listeners while they are being notified, without a
        // ConcurrentModificationException.
        for (ActionListener l : new ArrayList<ActionListener>(listeners)) {
            l.actionPerformed(ev);
        }
    }

    public void addActionListener(ActionListener listener) {
        listeners.add(listener);
    }

    /** @param item the main window of the layout to show */
    public void setDao(LayoutItem item) {
        // The box does not follow the new item until refreshUI is called.
        this.item = item;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        nativeInput.setEnabled(enabled);
    }

    @Override
    public void refreshFromHardware() {
        try {
            ApplyFactory.getInstance().retrieve(item, LEVEL);
        } catch (Exception e) {
            // A failed read is logged at debug level only, and the item keeps its values.
            getLogger().debug("Could not read the native resolution: " + e.getMessage());
        }
    }

    @Override
    public void refreshUI() {
        // While the box is set from the item, doChanged must not apply anything or notify the
        // listeners.
        refreshingUI = true;
        nativeInput.setSelected(item != null && item.isUsingNativeResolution());
        refreshingUI = false;
    }

    @Override
    public void cleanUp() {
        // After clean-up, switches reach no listener.
        listeners.clear();
    }
}
