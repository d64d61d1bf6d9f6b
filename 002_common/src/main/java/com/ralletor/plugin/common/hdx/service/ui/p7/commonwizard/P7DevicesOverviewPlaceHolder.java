/*
 * Lets the user build an ordered list of projector devices, keeps one measured colour record per
 * device, and writes a common record back to all of them. Devices live in projDevices and their
 * colour records in p7Data at the same index. Every access through getProjDevices re-sorts the
 * devices by sequence number, so each add, remove or move must change p7Data the same way to keep
 * the indexes matched. Button handlers change the list, renumber it and push the whole p7Data list
 * to the P7ChangeListener. Selection comes back from the SequenceVisualizerComponent, which is
 * given the same list object, and is forwarded to registered SubChangeListeners.
 */
package com.ralletor.plugin.common.hdx.service.ui.p7.commonwizard;

import com.ralletor.afw.Framework;
import com.ralletor.afw.log.Logger;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.common.hdx.dao.AbstractHDXSeriesAlignmentDataObject;
import com.ralletor.plugin.common.hdx.dao.AbstractHDXSeriesProjectorDataObject;
import com.ralletor.plugin.common.hdx.service.ui.p7.P7Object;
import com.ralletor.plugin.common.hdx.service.ui.p7.P7Util;
import com.ralletor.plugin.common.hdx.service.ui.p7.P7UtilException;
import com.ralletor.plugin.common.hdx.service.ui.p7.commonwizard.sub.SubChangeListener;
import com.ralletor.ptoolset.core.data.dao.AbstractLCDProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.data.bean.ToolsetConfigurationDataBean;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.dao.CommunicationDataObject;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class P7DevicesOverviewPlaceHolder extends JPanel implements SequenceVisualizerListener {

    /**
     * Settings key for a one-letter tie-breaker ("K", "A" or "Z") used when two devices share a
     * sequence number: "A" sorts before a neighbour holding "K", and "Z" sorts after it.
     */
    public static final String REORDER = "REORDER";
    /**
     * Settings key for a device's 1-based position in the sequence; setSequenceNbrs rewrites it
     * after each reorder or removal.
     */
    public static final String SEQNBR = "SEQNBR";
    /**
     * Name prefix for simulated devices; readMeasuredColor returns random values for any device
     * whose name starts with it.
     */
    private static final String SIMULATED_DEVICE_NAME = "=TEST=";
    private Logger logger = Logger.getInstanceFor(this);
    private SequenceVisualizerComponent sequenceVisualizerComponent;
    /**
     * Devices in sequence order, where index i matches p7Data index i; read it through
     * getProjDevices so it is created and sorted first.
     */
    private List<AbstractLCDProjectorDataObject> projDevices;
    /**
     * One colour record per device, parallel to projDevices; the whole list is passed to listener
     * after every change.
     */
    private List<P7Object> p7Data;
    /**
     * Stays null until the first addSubListener call, which is why both invoke methods check it.
     */
    private List<SubChangeListener> subChangeListeners;
    private P7ChangeListener listener;
    private JPanel buttonPanel;

    /**
     * Order matters here: the projector gets sequence number 1 while the list is still empty, and
     * initUI must run after the add and before setSelectedDevice because it creates the visualizer
     * over the device list. If the colour read fails, p7Data starts with a null entry.
     */
    public P7DevicesOverviewPlaceHolder(AbstractLCDProjectorDataObject projector, P7ChangeListener listener) {
        this.listener = listener;
        projector.setSetting("in.group", "");
        addSequenceNbr(projector);
        getProjDevices().add(projector);
        p7Data = new ArrayList<P7Object>();
        p7Data.add(readMeasuredColor(projector));
        initUI();
        listener.setP7Data(p7Data);
        sequenceVisualizerComponent.setSelectedDevice(projector);
    }

    private void initUI() {
        setLayout(new GridBagLayout());
        setOpaque(false);
        sequenceVisualizerComponent = new SequenceVisualizerComponent(this, getProjDevices());
        JScrollPane scroller = new JScrollPane();
        scroller.setPreferredSize(new Dimension(1400, 52));
        scroller.setViewportView(sequenceVisualizerComponent);
        int row = 0;
        // Row is pre-incremented, so the visualizer sits in row 1 and takes the spare height, and
        // the button panel sits in row 2.
        add(scroller, new GridBagConstraints(0, ++row, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(getAddRemoveButtonPanel(), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Creates the list on first use and sorts it in place by SequenceComparator on every call.
     * Because the sort is in place, anyone else holding this list object sees the new order as
     * well.
     */
    private List<AbstractLCDProjectorDataObject> getProjDevices() {
        if (projDevices == null) {
            projDevices = new ArrayList<AbstractLCDProjectorDataObject>();
        }
        Collections.sort(projDevices, new SequenceComparator());
        return projDevices;
    }

    private P7Object readMeasuredColor(final AbstractLCDProjectorDataObject projector) {
        P7Object tmp = null;
        // is test device ?
        if (!projector.getName().startsWith(SIMULATED_DEVICE_NAME) && !projector.getCommunicationDAO().getConnectionString().startsWith("127.0.0.1")) {
            try {
                P7Util util = new P7Util();
                tmp = util.readMeasuredColor(projector);
            } catch (P7UtilException e) {
                logger.error(e.getMessage(), e);
                MessageDialog.showInfoDialog(e.getMessage() + "\nPlease check connection to device " + projector.getCommunicationDAO().getConnectionString());
            }
        } else {
            logger.debug(">>>>>>>>>>>>>>>>>>>>>>>>>> Creating random data for P7");
            Random generator = new Random();
            // Each value is its base plus nextInt(810), which ranges from 0 to 809; for example,
            // red X falls in 6200..7009 and blue Y in 300..1109.
            int randomSeed = 810;
            int redXValue = 6200 + generator.nextInt(randomSeed);
            int redYValue = 2800 + generator.nextInt(randomSeed);
            int greenXValue = 1700 + generator.nextInt(randomSeed);
            int greenYValue = 7100 + generator.nextInt(randomSeed);
            int blueXValue = 1200 + generator.nextInt(randomSeed);
            int blueYValue = 300 + generator.nextInt(randomSeed);
            int whiteXValue = 4000 + generator.nextInt(randomSeed);
            int whiteYValue = 3000 + generator.nextInt(randomSeed);
            tmp = new P7Object(redXValue, redYValue, greenXValue, greenYValue, blueXValue, blueYValue);
            tmp.setWhiteX(whiteXValue);
            tmp.setWhiteY(whiteYValue);
        }
        return tmp;
    }

    /**
     * Does nothing when the visualizer reports no selection (-1); otherwise it takes the device at
     * that index in the sorted list.
     */
    private void doSelectDevice() {
        if (sequenceVisualizerComponent.getSelectedIndex() > -1) {
            logger.debug("Selected: " + sequenceVisualizerComponent.getSelectedIndex());

            final AbstractLCDProjectorDataObject tmp = getProjDevices().get(sequenceVisualizerComponent.getSelectedIndex());

            Thread t1 = new Thread(new Runnable() {
                public void run() {	invokeSubChangeListenersSelectedDevice(tmp);}});
            // invokeLater runs the Runnable later on the event dispatch thread, so the current
            // event finishes before the listeners run; the Thread object serves only as that
            // Runnable.
            SwingUtilities.invokeLater(t1);
        }
    }

    /**
     * Renumbers the devices 1..n in their current sorted order and resets every marker to "K",
     * which turns a temporary tie-break into plain consecutive numbers. Example: keys 001K, 003A
     * and 003K become 1, 2 and 3 in that order.
     */
    private void setSequenceNbrs() {
        int counter = 0;
        for (AbstractLCDProjectorDataObject tmp : getProjDevices()) {
            tmp.setSetting(SEQNBR, ++counter);
            tmp.setSetting(REORDER, "K");
        }
    }

    /**
     * Builds the button row once and caches it in buttonPanel, so later calls return the same
     * panel.
     */
    private JPanel getAddRemoveButtonPanel() {
        if (buttonPanel == null) {
            buttonPanel = new JPanel(new GridBagLayout());
            buttonPanel.setOpaque(false);

            Dimension dim = new Dimension(160, 25);
            JButton addBtn2 = new JButton("Add from config");
            addBtn2.setIcon(ImageLoader.getImageIcon("/images/general/add_projector.png", 15, 15));
            addBtn2.setToolTipText("Add devices currently in configuration");
            addBtn2.setPreferredSize(dim);
            addBtn2.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // true imports devices from the active configuration.
                    doAddDevice(true);
                }
            });

            JButton addBtn3 = new JButton("Add Test");
            addBtn3.setIcon(ImageLoader.getImageIcon("/images/general/add_projector.png", 15, 15));
            addBtn3.setToolTipText("Add test device");
            addBtn3.setPreferredSize(dim);
            addBtn3.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // false creates a simulated device.
                    doAddDevice(false);
                }
            });


            Dimension dim4 = new Dimension(100, 25);
            JButton removeBtn = new JButton("Remove");
            removeBtn.setIcon(ImageLoader.getImageIcon("/images/general/remove_projector.png", 15, 15));
            removeBtn.setToolTipText("Remove selected device");
            removeBtn.setPreferredSize(dim4);
            removeBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doRemoveDevice();
                }
            });

            Dimension dim8 = new Dimension(60, 25);
            JButton moveLeftBtn = new JButton("");
            moveLeftBtn.setIcon(ImageLoader.getImageIcon("/images/projection/lens/arrow_left_green.png", 15, 15));
            moveLeftBtn.setToolTipText("Move selected device left in sequence");
            moveLeftBtn.setPreferredSize(dim8);
            moveLeftBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doMoveLeft();
                }
            });
            JButton moveRightBtn = new JButton("");
            moveRightBtn.setIcon(ImageLoader.getImageIcon("/images/projection/lens/arrow_right_green.png", 15, 15));
            moveRightBtn.setToolTipText("Move selected device right in sequence");
            moveRightBtn.setPreferredSize(dim8);
            moveRightBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doMoveRight();
                }
            });


            int row = 0;
            int col = 0;
            buttonPanel.add(addBtn2, new GridBagConstraints(++col, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            buttonPanel.add(addBtn3, new GridBagConstraints(++col, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            buttonPanel.add(removeBtn, new GridBagConstraints(++col, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            // The 40-pixel left inset separates the arrows from the add and remove buttons, and
            // the right arrow's weightx of 1.0 absorbs the spare width so the row stays packed to
            // the left.
            buttonPanel.add(moveLeftBtn, new GridBagConstraints(++col, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 40, 0, 0), 0, 0));
            buttonPanel.add(moveRightBtn, new GridBagConstraints(++col, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        }
        return buttonPanel;
    }

    /**
     * Ignores the request when nothing is selected, when only one device exists, or when the first
     * device is selected.
     */
    private void doMoveLeft() {
        logger.debug("move left " + sequenceVisualizerComponent.getSelectedIndex());
        int selected = sequenceVisualizerComponent.getSelectedIndex();
        if (selected < 0) {
            logger.debug("No device selected");
        } else {
            if (getProjDevices().size() == 1) {
                logger.debug("Only 1 device, can not move");
            } else {
                if (selected == 0) {
                    logger.debug("Already most left device");
                } else {
                    // p7Data is reordered together with the devices.
                    logger.debug("Move - NYI");

                    // sequence stuff
                    getProjDevices().get(selected).setSetting(REORDER, "A");
                    // The selected device is marked "A", and its left neighbour takes the same
                    // number, so the comparator puts the selected device first. Example: numbers
                    // 1, 2, 3 with index 2 selected give keys 001K, 003K and 003A, which sort as
                    // old index 0, then 2, then 1.
                    int seqNbr = getProjDevices().get(selected).getSettingAsInt(SEQNBR);
                    getProjDevices().get(selected - 1).setSetting(SEQNBR, seqNbr);
                    // getProjDevices never sorts p7Data, so this explicit swap is what keeps both
                    // lists on the same indexes.
                    Collections.swap(p7Data, selected, selected - 1);
                    listener.setP7Data(p7Data);

                    // The sort inside getProjDevices actually moves the device here; the
                    // renumbering then clears the marker.
                    setSequenceNbrs();
                    // After the move, the selected device sits at selected - 1, so the selection
                    // follows it.
                    sequenceVisualizerComponent.setSelectedDevice(getProjDevices().get(selected - 1));
                    sequenceVisualizerComponent.repaint();

                }
            }
        }
    }

    /**
     * Mirror of doMoveLeft: it refuses when nothing is selected, when only one device exists, or
     * when the last device is selected.
     */
    private void doMoveRight() {
        logger.debug("move right " + sequenceVisualizerComponent.getSelectedIndex());
        int selected = sequenceVisualizerComponent.getSelectedIndex();
        if (selected < 0) {
            logger.debug("No device selected");
        } else {
            if (getProjDevices().size() == 1) {
                logger.debug("Only 1 device, can not move");
            } else {
                if (selected == getProjDevices().size() - 1) {
                    logger.debug("Already most right device");
                } else {
                    logger.debug("Move - NYI");

                    // sequence stuff
                    getProjDevices().get(selected).setSetting(REORDER, "Z");
                    // The right neighbour takes the selected device's number while the selected
                    // device is marked "Z", so the neighbour sorts first. Example: numbers 1 and 2
                    // with index 0 selected give keys 001Z and 001K, so the former second device
                    // becomes first.
                    int seqNbr = getProjDevices().get(selected).getSettingAsInt(SEQNBR);
                    getProjDevices().get(selected + 1).setSetting(SEQNBR, seqNbr);
                    Collections.swap(p7Data, selected, selected + 1);
                    listener.setP7Data(p7Data);

                    setSequenceNbrs();
                    // The selection follows the moved device to selected + 1.
                    sequenceVisualizerComponent.setSelectedDevice(getProjDevices().get(selected + 1));
                    sequenceVisualizerComponent.repaint();
                }
            }
        }
    }

    /**
     * Two devices count as the same when their connection strings are equal; names are not
     * compared. Returns false for an empty list.
     */
    private boolean alreadyAdded(AbstractDeviceDataObject deviceToCheck) {
        boolean isAlreadyAdded = false;
        for (AbstractLCDProjectorDataObject tmp : getProjDevices()) {
            if (tmp.getCommunicationDAO().getConnectionString().equals(deviceToCheck.getCommunicationDAO().getConnectionString())) {
                isAlreadyAdded = true;
                break;
            }
        }
        return isAlreadyAdded;
    }

    /**
     * Accepts the types HDX, HDF and HDQ in any letter case; any other type is logged and
     * rejected.
     */
    private boolean isSupportedType(AbstractDeviceDataObject deviceToCheck) {
        boolean isSupportedType = false;
        logger.debug(">> " + deviceToCheck.getType());
        if (deviceToCheck.getType().equalsIgnoreCase("HDX") || deviceToCheck.getType().equalsIgnoreCase("HDF") || deviceToCheck.getType().equalsIgnoreCase("HDQ")) {
            isSupportedType = true;
        } else {
            logger.debug("Device in config is not supported (only HDX/HDF/HDQ)");
        }
        return isSupportedType;
    }


    /**
     * Refuses to remove the only remaining device.
     */
    private void doRemoveDevice() {
        logger.debug("remove device");
        if (sequenceVisualizerComponent.getSelectedIndex() < 0) {
            logger.debug("No device selected");
        } else {
            if (getProjDevices().size() == 1) {
                logger.debug("Cannot delete last device in list");
            } else {
                int selected = sequenceVisualizerComponent.getSelectedIndex();
                // The same index is removed from both lists so they stay parallel.
                getProjDevices().remove(selected);
                p7Data.remove(selected);
                setSequenceNbrs();
                sequenceVisualizerComponent.repaint();
                listener.setP7Data(p7Data);

                // Selects the device that moved into the freed slot, or the new last device when
                // the last one was removed. Example: with 3 devices and index 2 removed, the size
                // becomes 2, so index 1 is selected.
                if (selected < getProjDevices().size()) {
                    sequenceVisualizerComponent.setSelectedDevice(getProjDevices().get(selected));
                } else {
                    if (selected >= getProjDevices().size()) {
                        sequenceVisualizerComponent.setSelectedDevice(getProjDevices().get(selected - 1));
                    }
                }
            }
        }
    }

    /**
     * true imports supported devices from the active configuration that are not yet in the list;
     * false appends one simulated device. The visualizer is repainted in either case.
     */
    private void doAddDevice(boolean addDevicesFromConfig) {
        logger.debug("Add devices from configuration ? " + addDevicesFromConfig);

        if (addDevicesFromConfig) {
            logger.debug("Adding devices from config");

            // With no active configuration, nothing is added.
            Configuration conf = WorkspaceManager.getInstance().getActiveConfiguration();
            if (conf != null) {
                ToolsetConfigurationDataBean bean = conf.getBean();
                List<AbstractDeviceDataObject> devInConfigList = bean.getDevices();

                for (AbstractDeviceDataObject tmpfromConfig : devInConfigList) {
                    // Both checks run before the casts to AbstractLCDProjectorDataObject below.
                    if (!alreadyAdded(tmpfromConfig) && isSupportedType(tmpfromConfig)) {

                        P7Object tmp2 = readMeasuredColor((AbstractLCDProjectorDataObject) tmpfromConfig);

                        // A device whose colour cannot be read is skipped entirely, so p7Data and
                        // the device list grow together.
                        if (tmp2 != null) {
                            p7Data.add(tmp2);
                            listener.setP7Data(p7Data);

                            // update sequence
                            addSequenceNbr((AbstractLCDProjectorDataObject) tmpfromConfig);

                            // assign at last !
                            tmpfromConfig.setSetting("in.group", "");
                            // Appended after addSequenceNbr, so its number is size + 1 and sorting
                            // keeps it last, which matches the p7Data entry just appended.
                            getProjDevices().add((AbstractLCDProjectorDataObject) tmpfromConfig);
                        }
                    }
                }
            }
        } else {
            // test
            AbstractLCDProjectorDataObject newDevice = new AbstractHDXSeriesProjectorDataObject() {
                // Minimal concrete subclass for a simulated device: no input object, a fixed
                // 1920x1200 resolution and no supported type names.
                public ProjectorInputDataObject doCreateInput() {
                    return null;
                }

                public Dimension getProjectorResolution() {
                    return new Dimension(1920, 1200);
                }

                public boolean isTypeSupported(String type) {
                    return false;
                }

                protected Object clone() throws CloneNotSupportedException {
                    return super.clone();
                }
            };
            // The name carries the simulated prefix so readMeasuredColor returns random data; the
            // number is the list size plus one, giving for example "=TEST= (3) " when two devices
            // exist.
            newDevice.setName(SIMULATED_DEVICE_NAME + " (" + (getProjDevices().size() + 1) + ") ");
            CommunicationDataObject comm = new CommunicationDataObject();
            // The address is built from the device count, so each simulated device gets its own
            // connection string, which is the value alreadyAdded compares.
            comm.setEthernetSettings("123.123.123." + (getProjDevices().size() + 1), 0);
            newDevice.setCommunicationDAO(comm);

            // Alignment object whose warping hook does nothing.
            AbstractHDXSeriesAlignmentDataObject alignmentDAO = new AbstractHDXSeriesAlignmentDataObject() {
                protected void createAndAddWarpingDataObject() {
                }
            };
            newDevice.add(alignmentDAO);
            // update sequence
            addSequenceNbr(newDevice);

            // Added before its colour is read; for simulated devices readMeasuredColor never
            // returns null, so p7Data stays parallel.
            getProjDevices().add(newDevice);
            invokeSubChangeListenersAllDevices(getProjDevices());
            P7Object tmp = readMeasuredColor(newDevice);
            p7Data.add(tmp);
            listener.setP7Data(p7Data);
        }
        sequenceVisualizerComponent.repaint();
    }

    /**
     * Must run before the device is added, because it uses the current size plus one and so sorts
     * the device after all existing ones. Example: with 2 devices, the new one gets 3 and marker
     * "K".
     */
    private void addSequenceNbr(AbstractLCDProjectorDataObject device) {
        device.setSetting(SEQNBR, getProjDevices().size() + 1);
        device.setSetting(REORDER, "K");
    }

    /**
     * Writes one common colour record to the CUSTOM2 file of every device, but only with a
     * non-null record, at least two devices and a confirm result of 1. A failing device does not
     * stop the loop: each failure adds a "name, connection" line to a summary shown at the end;
     * otherwise a success message appears.
     */
    public void applyCommonToDevices(P7Object commonToSet) {
        if (commonToSet == null) {
            MessageDialog.showInfoDialog("No common calculated");
        } else {
            if (getProjDevices().size() < 2) {
                MessageDialog.showInfoDialog("Please add a minimum of 2 devices first.");
            } else {
                int result = MessageDialog.showConfirmDialog("This will change the CUSTOM2 color file for all devices.\nDo you want to continue?", 9);
                if (result == 1) {
                    StringBuffer errorOverviewMsg = new StringBuffer();
                    P7Util util = new P7Util();
                    for (AbstractLCDProjectorDataObject tmp : getProjDevices()) {
                        try {
                            util.writeToCustom2ColorFile(tmp, commonToSet);
                        } catch (P7UtilException e) {
                            logger.error(e.getMessage(), e);
                            errorOverviewMsg.append(tmp.getName());
                            errorOverviewMsg.append(", ");
                            errorOverviewMsg.append(tmp.getCommunicationDAO().getConnectionString());
                            errorOverviewMsg.append("\n");
                        }
                    }

                    if (errorOverviewMsg.length() > 0) {
                        errorOverviewMsg.insert(0, "Could not write CUSTOM2 common values to:\n\n");
                        errorOverviewMsg.insert(errorOverviewMsg.length(), "\nPlease check device(s) and try again.");
                        MessageDialog.showInfoDialog(errorOverviewMsg.toString());
                    } else {
                        MessageDialog.showInfoDialog("Applied values to devices.");
                    }
                }
            }
        }
    }

    /**
     * Listeners are kept and notified in registration order; a listener added twice is notified
     * twice.
     */
    public void addSubListener(SubChangeListener listener) {
        if (subChangeListeners == null) {
            subChangeListeners = new ArrayList<SubChangeListener>();
        }
        subChangeListeners.add(listener);
    }

    /**
     * Shows a wait cursor on the parent frame and on this panel while each sub-listener handles
     * the selection, then restores the default cursor. It is reached through invokeLater, so the
     * listeners run synchronously on the event dispatch thread between the two cursor changes.
     */
    private void invokeSubChangeListenersSelectedDevice(AbstractLCDProjectorDataObject device) {
        Framework.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
        this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        sequenceVisualizerComponent.repaint();
        if (subChangeListeners != null) {
            for (SubChangeListener tmp : subChangeListeners) {
                tmp.selectedDevice(device);
            }
        }
        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        Framework.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Hands each sub-listener the live, sorted device list held in projDevices rather than a copy.
     */
    private void invokeSubChangeListenersAllDevices(List<AbstractLCDProjectorDataObject> devices) {
        sequenceVisualizerComponent.repaint();
        if (subChangeListeners != null) {
            for (SubChangeListener tmp : subChangeListeners) {
                tmp.setAllDevices(devices);
            }
        }
    }

    public void invokeSubChangeListenersAllDevices() {
        invokeSubChangeListenersAllDevices(getProjDevices());
    }

    /**
     * The index argument is not used; doSelectDevice reads the selection from the visualizer
     * itself.
     */
    public void selectedDeviceInVisualizer(int selectedDevice) {
        doSelectDevice();
    }
}
