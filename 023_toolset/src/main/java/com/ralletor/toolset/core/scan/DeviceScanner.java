package com.ralletor.toolset.core.scan;

import com.ralletor.afw.log.Logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

/**
 * Looks for devices on the local networks: sends {@link #SCAN_REQUEST} as UDP broadcast to port
 * {@link #SCAN_PORT} on every network and collects the answers for {@link #SCAN_TIME}
 * milliseconds (see {@link EthernetDeviceScanItem} for the answer). The scan runs on a thread of
 * its own; the listeners are told on the event thread.
 */
public class DeviceScanner {

    public static final int SCAN_PORT = 43690;
    public static final byte[] SCAN_REQUEST = {'?'};
    public static final int SCAN_TIME = 3000;
    /**
     * Receive timeout and progress step: 3000 / 250 = 12 progress steps.
     */
    private static final int STEP = 250;

    private static final Logger logger = Logger.getInstanceFor(DeviceScanner.class);

    private final List<DeviceScanListener> listeners = new CopyOnWriteArrayList<DeviceScanListener>();
    private final List<EthernetDeviceScanItem> found = new CopyOnWriteArrayList<EthernetDeviceScanItem>();
    /**
     * Volatile because the scan thread clears it and startScan reads it.
     */
    private volatile boolean scanning;

    public void addScanListener(DeviceScanListener l) {
        listeners.add(l);
    }

    public void removeScanListener(DeviceScanListener l) {
        listeners.remove(l);
    }

    /** @return the devices found so far */
    public List<EthernetDeviceScanItem> getList() {
        return new ArrayList<EthernetDeviceScanItem>(found);
    }

    /** Starts a scan, unless one is running. */
    public synchronized void startScan() {
        if (scanning) {
            return;
        }
        scanning = true;
        // Cleared before the thread starts, so getList during a scan shows only this scan's
        // devices.
        found.clear();
        Thread t = new Thread(this::scan, "DeviceScanner");
        t.setDaemon(true);
        t.start();
    }

    private void scan() {
        Exception error = null;
        final int steps = SCAN_TIME / STEP;
        SwingUtilities.invokeLater(() -> {
            for (DeviceScanListener l : listeners) {
                l.onScanEstimatedEffort(steps);
            }
        });
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setBroadcast(true);
            // receive gives up after one step, so the time limit and the progress are checked at
            // least every 250 ms.
            socket.setSoTimeout(STEP);
            // A failed broadcast on one network is only logged; the others are still tried.
            for (InetAddress address : getBroadcastAddresses()) {
                try {
                    socket.send(new DatagramPacket(SCAN_REQUEST, SCAN_REQUEST.length, address, SCAN_PORT));
                } catch (IOException e) {
                    logger.debug("Scan broadcast to " + address + " failed: " + e.getMessage());
                }
            }
            // Devices are told apart by ip-address. A second answer from the same address is
            // dropped.
            Set<String> seen = new LinkedHashSet<String>();
            // A DatagramPacket keeps at most the buffer's length, so longer answers are cut at
            // 2048 bytes.
            byte[] buffer = new byte[2048];
            long start = System.currentTimeMillis();
            int done = 0;
            while (System.currentTimeMillis() - start < SCAN_TIME) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(packet);
                    EthernetDeviceScanItem item = new EthernetDeviceScanItem(packet.getData(), packet.getLength());
                    // An answer without its own address gets the sender's address.
                    if (item.getProperty("ip-address") == null) {
                        item.setProperty("ip-address", packet.getAddress().getHostAddress());
                    }
                    if (seen.add(item.getPropertyAsString("ip-address"))) {
                        found.add(item);
                        SwingUtilities.invokeLater(() -> {
                            for (DeviceScanListener l : listeners) {
                                // Listeners learn of each new device as it comes. They read it
                                // through getList.
                                l.onScanIntermediate(this, null);
                            }
                        });
                    }
                } catch (SocketTimeoutException e) {
                    // no answer in this step
                }
                // Capped at steps, since the last pass can end past SCAN_TIME. For example, 3100
                // ms / 250 = 12.
                int now = (int) Math.min(steps, (System.currentTimeMillis() - start) / STEP);
                if (now != done) {
                    done = now;
                    // The lambda runs later and needs a final copy of the count.
                    final int d = done;
                    SwingUtilities.invokeLater(() -> {
                        for (DeviceScanListener l : listeners) {
                            l.onScanEstimatedDone(d);
                        }
                    });
                }
            }
        } catch (IOException e) {
            logger.error("Device scan failed", e);
            // A failure of the socket or of listing the networks ends the whole scan and is passed
            // to onScanFinished.
            error = e;
        }
        // Cleared before onScanFinished is posted, so a listener can start the next scan from
        // there.
        scanning = false;
        final Exception scanError = error;
        SwingUtilities.invokeLater(() -> {
            for (DeviceScanListener l : listeners) {
                l.onScanFinished(this, scanError);
            }
        });
    }

    /** @return the broadcast addresses of the networks of this computer and the general one */
    private static List<InetAddress> getBroadcastAddresses() throws IOException {
        List<InetAddress> addresses = new ArrayList<InetAddress>();
        for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            // Networks that are down, and loopback, are not broadcast to.
            if (!ni.isUp() || ni.isLoopback()) {
                continue;
            }
            for (InterfaceAddress ia : ni.getInterfaceAddresses()) {
                // Several addresses on one network share a broadcast address, which is sent to
                // only once.
                if (ia.getBroadcast() != null && !addresses.contains(ia.getBroadcast())) {
                    addresses.add(ia.getBroadcast());
                }
            }
        }
        // The general broadcast is always added, so a scan is sent even when no network lists a
        // broadcast address.
        addresses.add(InetAddress.getByName("255.255.255.255"));
        return addresses;
    }
}
