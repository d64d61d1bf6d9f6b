package com.ralletor.toolset.core.configmngt;

import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The settings of one device at one {@link SnapshotLevel}, taken from the {@link Snapshooter}s of
 * its data objects, kept in a file and applied to a device of the same type. A part of the device
 * is known by the class of its shooter and its place among the shooters of that class, so that
 * the parts of another device of the type match.
 */
public class Snapshot {

    /**
     * Must equal the target device's type, or apply refuses the device.
     */
    private final String deviceType;
    private final SnapshotLevel level;
    /** The settings per part, in the order of the device's tree (the projector first). */
    private final Map<String, List<SnapshotSetting>> parts = new LinkedHashMap<String, List<SnapshotSetting>>();
    /**
     * Labels per part id; a part without a label falls back to its id in getLabel.
     */
    private final Map<String, String> labels = new HashMap<String, String>();

    public Snapshot(String deviceType, SnapshotLevel level) {
        this.deviceType = deviceType;
        this.level = level;
    }

    /** Takes the settings of the device's shooters that are selected for the level (reading the device). */
    public static Snapshot take(AbstractDeviceDataObject device, SnapshotLevel level) {
        Snapshot snapshot = new Snapshot(device.getType(), level);
        for (Map.Entry<String, Snapshooter> e : shooters(device).entrySet()) {
            Snapshooter shooter = e.getValue();
            // Shooters that are not selected, or that give no settings, leave no part, so apply
            // never touches them.
            if (shooter.isSelectedForLevel(level)) {
                List<SnapshotSetting> settings = shooter.getSnapshotSettings(level);
                if (settings != null && !settings.isEmpty()) {
                    // Copied, so later changes to the shooter's list do not change the snapshot.
                    snapshot.parts.put(e.getKey(), new ArrayList<SnapshotSetting>(settings));
                    snapshot.labels.put(e.getKey(), shooter.getSelectionLabel(level));
                }
            }
        }
        return snapshot;
    }

    /**
     * Applies the settings to the matching parts of the device, in the order they were taken.
     *
     * @throws IllegalArgumentException when the device is of another type
     */
    public void apply(AbstractDeviceDataObject device) throws Exception {
        // The type is checked before any part is changed.
        if (!deviceType.equals(device.getType())) {
            throw new IllegalArgumentException("The snapshot of a " + deviceType + " can't be applied to a " + device.getType() + ".");
        }
        // The keys are built from the target device by the same rule as in take, so parts match by
        // class name and place.
        Map<String, Snapshooter> shooters = shooters(device);
        for (Map.Entry<String, List<SnapshotSetting>> part : parts.entrySet()) {
            Snapshooter shooter = shooters.get(part.getKey());
            // A part with no match on the target is logged and skipped; the other parts are still
            // applied.
            if (shooter == null) {
                device.getLogger().error("Snapshot part '" + getLabel(part.getKey()) + "' has no match in " + device.getName());
            } else {
                // An exception here propagates and leaves the later parts unapplied.
                shooter.applySnapshotSettings(part.getValue(), level);
            }
        }
    }

    /** The shooters of the device and its data objects, keyed by class and place. */
    static Map<String, Snapshooter> shooters(AbstractDeviceDataObject device) {
        // Insertion order is tree order, which becomes the order of the parts in take.
        Map<String, Snapshooter> shooters = new LinkedHashMap<String, Snapshooter>();
        Map<String, Integer> counts = new HashMap<String, Integer>();
        collect(device, shooters, counts);
        return shooters;
    }

    private static void collect(AbstractDataObject dao, Map<String, Snapshooter> shooters, Map<String, Integer> counts) {
        if (dao instanceof Snapshooter) {
            // The count is kept per simple name, so classes with the same simple name in different
            // packages share one count.
            String name = dao.getClass().getSimpleName();
            // The first shooter found of a class gets ".0" and the next ".1". The device itself is
            // visited first, and a different child order on the target shifts the places.
            int n = counts.getOrDefault(name, 0);
            counts.put(name, n + 1);
            shooters.put(name + "." + n, (Snapshooter) dao);
        }
        // getChilds gives a copy, so the walk is unaffected by changes to the tree made meanwhile.
        for (AbstractDataObject child : dao.getChilds()) {
            collect(child, shooters, counts);
        }
    }

    public String getDeviceType() {
        return deviceType;
    }

    public SnapshotLevel getLevel() {
        return level;
    }

    /** The parts taken, each with its settings. */
    public Map<String, List<SnapshotSetting>> getParts() {
        // This is the live map, so changes made through it change the snapshot.
        return parts;
    }

    /** The label the user knows the part by. */
    public String getLabel(String part) {
        String label = labels.get(part);
        return label == null ? part : label;
    }

    /** Writes the snapshot as XML. */
    public void save(File file) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = doc.createElement("snapshot");
        root.setAttribute("type", deviceType);
        root.setAttribute("level", level.getAttributeValue());
        doc.appendChild(root);
        for (Map.Entry<String, List<SnapshotSetting>> part : parts.entrySet()) {
            Element p = doc.createElement("part");
            p.setAttribute("id", part.getKey());
            p.setAttribute("label", getLabel(part.getKey()));
            root.appendChild(p);
            for (SnapshotSetting s : part.getValue()) {
                Element e = doc.createElement("setting");
                e.setAttribute("id", s.getID());
                // A setting without a label is written with its id as the label.
                e.setAttribute("label", s.getLabel() == null ? s.getID() : s.getLabel());
                // A null value writes no attribute; load reads the missing attribute back as null,
                // so null stays distinct from an empty value.
                if (s.getValue() != null) {
                    e.setAttribute("value", s.getValue());
                }
                p.appendChild(e);
            }
        }
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.INDENT, "yes");
        t.transform(new DOMSource(doc), new StreamResult(file));
    }

    /** Reads a snapshot written by {@link #save(File)}. */
    public static Snapshot load(File file) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // The user may pick any file. These settings stop the parser from fetching external DTDs
        // or schemas and from expanding entity references.
        factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
        factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
        factory.setExpandEntityReferences(false);
        Element root = factory.newDocumentBuilder().parse(file).getDocumentElement();
        SnapshotLevel level = null;
        // Any level whose stored name matches is taken; with no match, level stays null.
        for (SnapshotLevel l : SnapshotLevel.values()) {
            if (l.getAttributeValue().equals(root.getAttribute("level"))) {
                level = l;
            }
        }
        // A wrong root tag and an unknown level are refused with the same message.
        if (!"snapshot".equals(root.getTagName()) || level == null) {
            throw new IllegalArgumentException(file + " holds no snapshot.");
        }
        Snapshot snapshot = new Snapshot(root.getAttribute("type"), level);
        // Parts are read in document order, the order in which save wrote them and apply uses
        // them.
        NodeList partNodes = root.getElementsByTagName("part");
        for (int i = 0; i < partNodes.getLength(); i++) {
            Element p = (Element) partNodes.item(i);
            List<SnapshotSetting> settings = new ArrayList<SnapshotSetting>();
            NodeList settingNodes = p.getElementsByTagName("setting");
            for (int j = 0; j < settingNodes.getLength(); j++) {
                Element s = (Element) settingNodes.item(j);
                settings.add(new SnapshotSetting(s.getAttribute("id"), s.hasAttribute("value") ? s.getAttribute("value") : null,
                        s.getAttribute("label")));
            }
            // A repeated part id replaces the earlier settings but keeps the earlier place in the
            // map.
            snapshot.parts.put(p.getAttribute("id"), settings);
            snapshot.labels.put(p.getAttribute("id"), p.getAttribute("label"));
        }
        return snapshot;
    }
}
