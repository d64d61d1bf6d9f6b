package com.ralletor.ptoolset.core.ui.dmx.datafiles;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.toolset.core.comm.dmx.Channel;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;
import com.ralletor.toolset.core.ui.dmx.DMXDataModel;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.UIUtils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Scanner;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * The DMX data files of the workspace: the values of all channels of a DMX chart can be saved to
 * a file ("[dmx]" followed by lines "dmx= v, v, ...", ten values a line, in channel order) and a
 * file applied to the devices again.
 */
public class DMXDataFilePanel extends AbstractToolsetPanel {

    private static final long serialVersionUID = 1L;

    private static final Translator TR = Translator.getInstanceFor(DMXDataFilePanel.class);

    /**
     * May be null; apply and save then do nothing and stay disabled.
     */
    private final DMXDataModel model;
    private final DMXDataFilesListModel listModel = new DMXDataFilesListModel();
    private JList<File> filesList;
    private AbstractAction applyAction;
    private AbstractAction saveAction;
    private AbstractAction removeAction;

    /** @param model the values of the channels (null while the device has no chart) */
    public DMXDataFilePanel(DMXDataModel model) {
        this.model = model;
        initUI();
    }

    @Override
    protected void initUI() {
        filesList = new JList<File>(listModel);
        filesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        filesList.setCellRenderer(new DataFilesListCellRenderer());
        applyAction = action("/images/dmx/check2.png", "dmx file apply", this::doApplyFile);
        saveAction = action("/images/dmx/disk_blue.png", "dmx file save", this::doSaveFile);
        removeAction = action("/images/dmx/delete2.png", "dmx file delete", this::doRemoveFile);
        UIUtils.addActionToList(filesList, applyAction);
        JScrollPane scroll = new JScrollPane(filesList);
        scroll.setPreferredSize(new Dimension(300, 400));
        setLayout(new GridBagLayout());
        add(scroll, new GridBagConstraints(0, 0, 1, 4, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        AbstractAction[] actions = {applyAction, saveAction, removeAction};
        for (int i = 0; i < actions.length; i++) {
            add(new JButton(actions[i]), new GridBagConstraints(1, i, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(i == 0 ? 0 : 5, 5, 0, 5), 0, 0));
        }
    }

    private static AbstractAction action(String icon, String tooltip, final Runnable r) {
        AbstractAction a = new AbstractAction("", ImageLoader.getImageIcon(icon)) {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                r.run();
            }
        };
        a.putValue(AbstractAction.SHORT_DESCRIPTION, TR.translate(tooltip));
        return a;
    }

    /** The channels of the chart, in channel order. */
    private List<Channel> channels() {
        // Values are stored and applied by position in channel order, not by channel number. This
        // sort makes both sides agree.
        List<Channel> list = new ArrayList<Channel>(model.getChart().getAllChannels());
        list.sort(Comparator.comparingInt(Channel::getChannelNumber));
        return list;
    }

    private void doApplyFile() {
        File file = filesList.getSelectedValue();
        if (file == null || model == null) {
            return;
        }
        List<Integer> values = new ArrayList<Integer>();
        // The file is read as UTF-8, the same encoding the save uses.
        try (Scanner scanner = new Scanner(file, StandardCharsets.UTF_8.name())) {
            scanner.useDelimiter("[(dmx=),\\s]");
            // Skips the "[dmx]" header line. An empty file throws here and is caught below.
            scanner.nextLine();
            while (scanner.hasNext()) {
                // Tokens that are not integers are skipped, so only the numbers are kept, in
                // order.
                if (scanner.hasNextInt()) {
                    values.add(scanner.nextInt());
                } else {
                    scanner.next();
                }
            }
        } catch (IOException | RuntimeException e) {
            getLogger().error("Could not read the DMX file " + file + ".", e);
            return;
        }
        List<Channel> channels = channels();
        // The i-th value goes to the i-th lowest channel. Extra values or extra channels are left
        // alone.
        for (int i = 0; i < values.size() && i < channels.size(); i++) {
            model.setValue(channels.get(i).getChannelNumber(), values.get(i));
        }
    }

    private void doSaveFile() {
        File dir = DMXDataFilesListModel.getDirectory();
        if (model == null || dir == null) {
            return;
        }
        // The directory is created first so the chooser opens inside it.
        dir.mkdirs();
        JFileChooser chooser = new JFileChooser(dir);
        if (chooser.showDialog(Framework.getParentFrame(), TR.translate("Save")) != JFileChooser.APPROVE_OPTION
                || chooser.getSelectedFile() == null) {
            return;
        }
        try (PrintWriter out = new PrintWriter(Files.newBufferedWriter(chooser.getSelectedFile().toPath(), StandardCharsets.UTF_8))) {
            out.println("[dmx]");
            List<Channel> channels = channels();
            for (int i = 0; i < channels.size(); i++) {
                // Every tenth value starts a new line with "dmx= ". Twelve channels give one line
                // of ten values and one of two, each padded to width 3.
                if (i % 10 == 0) {
                    out.println();
                    out.print("dmx= ");
                } else {
                    out.print(", ");
                }
                out.print(String.format("%3d", model.getValue(channels.get(i).getChannelNumber())));
            }
            out.println();
        } catch (IOException e) {
            getLogger().error("Could not save the DMX values.", e);
        }
        // The list is read again even when saving failed, so a partly written file still shows.
        listModel.refresh();
    }

    private void doRemoveFile() {
        File file = filesList.getSelectedValue();
        // With nothing selected nothing is deleted. A failed delete is only logged.
        if (file != null && !file.delete()) {
            getLogger().error("Could not delete " + file + ".");
        }
        filesList.clearSelection();
        listModel.refresh();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        applyAction.setEnabled(enabled && model != null);
        saveAction.setEnabled(enabled && model != null);
        // Removing a file does not need the model, so it stays possible without a chart.
        removeAction.setEnabled(enabled);
        filesList.setEnabled(enabled);
    }

    /** The files are on this computer; there is nothing to read from the device. */
    @Override
    public void refreshFromHardware() {
        // the files are read when the panel shows them (refreshUI, on the event thread)
    }

    @Override
    public void refreshUI() {
        listModel.refresh();
    }

    @Override
    public void cleanUp() {
        UIUtils.removeActionFromList(filesList);
    }
}
