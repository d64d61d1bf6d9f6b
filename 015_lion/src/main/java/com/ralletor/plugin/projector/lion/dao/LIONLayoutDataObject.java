/*
 * Keeps the LION layout as a list of items parsed from XML, and snapshots which slot the main
 * window (item 0) and the PIP window (item 1) display. A snapshot first has the ApplyFactory
 * retrieve each window's slot number, then records it as "slot.number.00" or "slot.number.01"
 * ahead of the inherited settings. Applying a snapshot runs the superclass first and then sends
 * those slot numbers back to the matching windows.
 */
package com.ralletor.plugin.projector.lion.dao;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.lion.LIONProjectorPlugin;
import com.ralletor.plugin.projector.lion.dao.layout.LIONLayoutItem;
import com.ralletor.ptoolset.core.applicator.LayoutApplicator;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutItem;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.configmngt.SnapshotLevel;
import com.ralletor.toolset.core.configmngt.SnapshotSetting;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Layout data object of the LION projector.
 *
 * Attributes for this entity
 *
 * <ul>
 * <li>none</li>
 * </ul>
 *
 * Relationship with other entity
 *
 * <ul>
 * <li>
 *
 * data object LayoutItem
 *
 * <ul>
 * <li>1..n</li>
 *
 * </ul>
 * </li>
 * </ul>
 *
 * @see LayoutDataObject
 */
public class LIONLayoutDataObject extends LayoutDataObject {

    private static final long serialVersionUID = 1L;

    static {
        // Layout data is applied through the shared LayoutApplicator.
        ApplyFactory.getInstance().registerApplicator(LIONLayoutDataObject.class,
            LayoutApplicator.class);
    }

    /** translator */
    private Translator translator;

    /**
     * Create a new instance with the "layout" tagname.
     */
    LIONLayoutDataObject() {
        super("layout");

        // Within this class, the translator only localizes the "displaying slot" labels of the
        // snapshot entries.
        translator = Translator.getInstanceFor(LIONProjectorPlugin.class);
    }

    @Override
    public void applySnapshotSettings(final List<SnapshotSetting> settings, final SnapshotLevel level)
        throws Exception {
        // The superclass settings are applied before the slot numbers, so within this method the
        // slot numbers are sent last.
        super.applySnapshotSettings(settings, level);
        for (final SnapshotSetting ss : settings) {
            // Only IDs containing "slot.number" are handled here. A suffix of "00" selects item 0,
            // "01" selects item 1, and any other suffix is ignored. For example, "slot.number.01"
            // with value "3" calls applySlotNumber(3) on the PIP window.
            if (ss.getID().contains("slot.number")) {

                if (ss.getID().endsWith("00")) {
                    // main window
                    int slotnumber = 0;
                    try {
                        slotnumber = Integer.parseInt(ss.getValue());
                    } catch (final NumberFormatException nfe) {
                        // After a non-numeric value, slotnumber stays 0 and the check below skips
                        // the window, so the entry is logged and otherwise dropped.
                        getLogger().error(
                            "applySnapshotSettings(): setting '" + ss.getValue()
                            + "' has non-numeric value: '" + ss.getValue() + "'.");
                    }
                    final LayoutItem mainWindow = getItem(0);
                    // Zero doubles as "nothing to apply", so a slot number of 0 is never sent. A
                    // missing item is skipped as well.
                    if (slotnumber != 0 && mainWindow != null) {
                        mainWindow.applySlotNumber(slotnumber);
                    }
                } else if (ss.getID().endsWith("01")) {
                    // pip window
                    int slotnumber = 0;
                    try {
                        slotnumber = Integer.parseInt(ss.getValue());
                    } catch (final NumberFormatException nfe) {
                        getLogger().error(
                            "applySnapshotSettings(): setting '" + ss.getValue()
                            + "' has non-numeric value: '" + ss.getValue() + "'.");
                    }
                    final LayoutItem pipWindow = getItem(1);
                    if (slotnumber != 0 && pipWindow != null) {
                        pipWindow.applySlotNumber(slotnumber);
                    }
                }

            }

        }
    }

    @Override
    public List<SnapshotSetting> getSnapshotSettings(final SnapshotLevel level) {
        final List<SnapshotSetting> settingsToSnap = new ArrayList<SnapshotSetting>();
        // Window slot numbers are snapped only at the "config.layout" and "config.all" levels.
        // Every other level gets only the superclass settings.
        if (level.getAttributeValue().equals("config.layout")
            || level.getAttributeValue().equals("config.all")) {

            // main window
            final LayoutItem mainWindow = getItem(0);
            // Without an item 0 the main window is skipped, as on apply.
            if (mainWindow != null) {
                try {
                    // The factory is asked to retrieve the slot number before it is read below. A
                    // failure is only logged at debug level, and the value the item already holds
                    // is snapped anyway.
                    ApplyFactory.getInstance().retrieve(mainWindow, "slot.number");
                } catch (final Exception e) {
                    getLogger().debug("failed to LayoutItem.SLOT_NUMBER for main window");
                }
                settingsToSnap.add(new SnapshotSetting("slot.number.00", String.valueOf(mainWindow
                        .getSlotNumber()), "Main window " + translator.translate("displaying slot")));
            }

            // pip window
            final LayoutItem pipWindow = getItem(1);
            if (pipWindow != null) {
                try {
                    ApplyFactory.getInstance().retrieve(pipWindow, "slot.number");
                } catch (final Exception e) {
                    getLogger().debug("failed to LayoutItem.SLOT_NUMBER for main window");
                }
                settingsToSnap.add(new SnapshotSetting("slot.number.01", String.valueOf(pipWindow
                        .getSlotNumber()), "PIP Window " + translator.translate("displaying slot")));
            }

        }

        // always add all the windows settings etc
        settingsToSnap.addAll(super.getSnapshotSettings(level));

        // The window entries, when present, come before the superclass settings in the returned
        // list.
        return settingsToSnap;
    }

    public boolean isSettingAllowed(final String name) {
        return true;
    }

    protected void parseItem(final Element el) {
        // Each parsed layout element is wrapped as a LIONLayoutItem before it is added.
        final LIONLayoutItem item = new LIONLayoutItem(el);
        add(item);
    }
}
