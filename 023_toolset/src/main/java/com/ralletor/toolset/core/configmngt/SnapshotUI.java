package com.ralletor.toolset.core.configmngt;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.toolset.core.refreshmngr.RefreshManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * The dialogs of the Configuration menu that take a snapshot of the selected device and apply a
 * saved one to the selected devices.
 */
public final class SnapshotUI {

    private static final Translator translator = Translator.getInstanceFor(SnapshotUI.class);

    /**
     * Holds only static dialogs; it is never instantiated.
     */
    private SnapshotUI() {
    }

    /** Asks for the level, takes the snapshot of the selected device, lists its settings and saves it to a file. */
    public static void takeSnapshot() {
        CoreDesktop desktop = CoreDesktop.getInstance();
        AbstractDataObject selected = desktop.getSelectedDataObject();
        // Taking a snapshot reads the device, so a missing or unconnected device is refused before
        // any dialog opens.
        if (!(selected instanceof AbstractDeviceDataObject) || !((AbstractDeviceDataObject) selected).isDeviceConnectionOK()) {
            MessageDialog.showWarningDialog(translator.translate("Select a connected device first."));
            return;
        }
        AbstractDeviceDataObject device = (AbstractDeviceDataObject) selected;
        SnapshotLevel[] levels = SnapshotLevel.values();
        String[] names = new String[levels.length];
        for (int i = 0; i < levels.length; i++) {
            // The levels are offered under their stored names, which are not translated.
            names[i] = levels[i].getAttributeValue();
        }
        Object name = JOptionPane.showInputDialog(Framework.getParentFrame(),
                translator.translate("Settings of %P% to take:", device.getName()), translator.translate("Take snapshot"),
                JOptionPane.QUESTION_MESSAGE, null, names, names[0]);
        // null when the dialog is cancelled or closed.
        if (name == null) {
            return;
        }
        // The chosen name is mapped back to its level by its place in the array.
        Snapshot snapshot = Snapshot.take(device, levels[Arrays.asList(names).indexOf(name)]);
        List<String[]> rows = new ArrayList<String[]>();
        for (Map.Entry<String, List<SnapshotSetting>> part : snapshot.getParts().entrySet()) {
            for (SnapshotSetting s : part.getValue()) {
                // A null value or label gives an empty cell.
                rows.add(new String[] { snapshot.getLabel(part.getKey()), s.getLabel(), s.getValue() });
            }
        }
        JTable table = new JTable(rows.toArray(new String[0][]), new String[] { translator.translate("Part"),
                translator.translate("Setting"), translator.translate("Value") });
        // Disabled, so the table only shows the settings and cannot be edited.
        table.setEnabled(false);
        String[] options = { translator.translate("Save..."), translator.translate("Cancel") };
        // Cancel, or closing the dialog (-1), ends here without saving.
        if (JOptionPane.showOptionDialog(Framework.getParentFrame(), new JScrollPane(table),
                translator.translate("Snapshot of %P%", device.getName()), JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE,
                null, options, options[0]) != 0) {
            return;
        }
        JFileChooser chooser = new JFileChooser();
        // The suggested name is device name, dash, level name, for example "P1-config.lamp.xml".
        chooser.setSelectedFile(new File(device.getName() + "-" + name + ".xml"));
        if (chooser.showSaveDialog(Framework.getParentFrame()) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        try {
            snapshot.save(chooser.getSelectedFile());
            desktop.getLogPanel().appendNormalMessage(translator.translate("Snapshot of %P% saved in %P%.", device.getName(),
                    chooser.getSelectedFile().getPath()));
        } catch (Exception e) {
            MessageDialog.showErrorDialog(translator.translate("Failed to save the snapshot."), e);
        }
    }

    /** Applies a saved snapshot to the selected devices of its type. */
    public static void applySnapshot() {
        CoreDesktop desktop = CoreDesktop.getInstance();
        JFileChooser chooser = new JFileChooser();
        if (chooser.showOpenDialog(Framework.getParentFrame()) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        Snapshot snapshot;
        try {
            snapshot = Snapshot.load(chooser.getSelectedFile());
        } catch (Exception e) {
            MessageDialog.showErrorDialog(translator.translate("Failed to read the snapshot."), e);
            return;
        }
        List<AbstractDataObject> selected = new ArrayList<AbstractDataObject>();
        // The primary selection comes first, then the secondary ones. A null primary fails the
        // instanceof test below and is skipped.
        selected.add(desktop.getSelectedDataObject());
        selected.addAll(desktop.getSecondarySelectedDataObjects());
        int applied = 0;
        for (AbstractDataObject dao : selected) {
            // Objects that are not devices, or are devices of another type, are skipped without a
            // message.
            if (!(dao instanceof AbstractDeviceDataObject) || !snapshot.getDeviceType().equals(((AbstractDeviceDataObject) dao).getType())) {
                continue;
            }
            AbstractDeviceDataObject device = (AbstractDeviceDataObject) dao;
            // Unconnected devices are logged and skipped, and they do not count as applied.
            if (!device.isDeviceConnectionOK()) {
                desktop.getLogPanel().appendErrorMessage(translator.translate("%P% is not connected.", device.getName()));
                continue;
            }
            try {
                // A failure on one device is shown, and the loop goes on with the next device.
                snapshot.apply(device);
                applied++;
                desktop.getLogPanel().appendNormalMessage(translator.translate("Snapshot applied to %P%.", device.getName()));
            } catch (Exception e) {
                MessageDialog.showErrorDialog(translator.translate("Failed to apply the snapshot to %P%.", device.getName()), e);
            }
        }
        // Reached when nothing matched, nothing was connected, or every apply failed.
        if (applied == 0) {
            MessageDialog.showWarningDialog(translator.translate("Select a connected device of type %P% first.", snapshot.getDeviceType()));
        } else {
            // The refresh happens only when at least one device took the settings.
            RefreshManager.getInstance().forceRefresh();
        }
    }
}
