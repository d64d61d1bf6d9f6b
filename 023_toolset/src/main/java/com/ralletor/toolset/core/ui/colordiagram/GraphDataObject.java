package com.ralletor.toolset.core.ui.colordiagram;

import java.awt.Color;
import java.awt.geom.Path2D;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The points and regions of a colour diagram, read from XML:
 *
 * <pre>
 * &lt;graph name='...'&gt;
 *   &lt;point x='6000' y='3000' color='red' type='measure'/&gt;
 *   &lt;region color='red'&gt;&lt;point x='4500' y='1400'/&gt;...&lt;/region&gt;
 * &lt;/graph&gt;
 * </pre>
 *
 * Coordinates are in graph units. A region is the area in which the target of its colour may lie.
 */
public class GraphDataObject {

    /**
     * Keys are lowercase, and lookups trim the name and lowercase it first. Any name not found
     * here goes to Color.decode.
     */
    private static final Map<String, Color> COLORS = new LinkedHashMap<String, Color>();

    static {
        COLORS.put("red", Color.RED);
        COLORS.put("green", Color.GREEN);
        COLORS.put("blue", Color.BLUE);
        COLORS.put("white", Color.WHITE);
        COLORS.put("cyan", Color.CYAN);
        COLORS.put("magenta", Color.MAGENTA);
        COLORS.put("yellow", Color.YELLOW);
        COLORS.put("black", Color.BLACK);
    }

    private String name;
    /**
     * The point and listener lists are copy-on-write. Painting and firing can then iterate while
     * points or listeners are added, and no ConcurrentModificationException is thrown.
     */
    private final List<DataPoint> points = new CopyOnWriteArrayList<DataPoint>();
    /**
     * Holds one region per colour. A second region of the same colour replaces the first. Keys
     * compare by RGB value, so "red" and "#FF0000" are the same key.
     */
    private final Map<Color, Path2D> regions = new LinkedHashMap<Color, Path2D>();
    private final List<GraphDataChangeListener> listeners = new CopyOnWriteArrayList<GraphDataChangeListener>();

    /**
     * @param xml the graph in the XML form described above
     * @throws IllegalArgumentException when the XML cannot be read
     */
    public GraphDataObject(String xml) {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml)));
            Element graph = doc.getDocumentElement();
            name = graph.getAttribute("name");
            NodeList children = graph.getChildNodes();
            // Only direct children of the graph element are read. Text and whitespace nodes are
            // skipped.
            for (int i = 0; i < children.getLength(); i++) {
                if (!(children.item(i) instanceof Element)) {
                    continue;
                }
                Element e = (Element) children.item(i);
                String colorName = e.getAttribute("color");
                if ("point".equals(e.getTagName())) {
                    // Points read here skip addDataPoint, so there is no duplicate check and no
                    // listener is told. For two points with the same type and colour, getDataPoint
                    // returns the first. The colour name as written becomes the description.
                    points.add(new DataPoint(e.getAttribute("type"), number(e, "x"), number(e, "y"), colorName,
                            toColor(colorName)));
                } else if ("region".equals(e.getTagName())) {
                    regions.put(toColor(colorName), readRegion(e));
                }
            }
        } catch (Exception ex) {
            throw new IllegalArgumentException("Invalid graph data: " + ex.getMessage(), ex);
        }
    }

    private static Path2D readRegion(Element region) {
        Path2D path = new Path2D.Double();
        // Corners are read from all point descendants in document order. The first corner starts
        // the path, the rest add lines to it, and closePath joins the last corner back to the
        // first.
        NodeList corners = region.getElementsByTagName("point");
        for (int j = 0; j < corners.getLength(); j++) {
            Element p = (Element) corners.item(j);
            if (j == 0) {
                path.moveTo(number(p, "x"), number(p, "y"));
            } else {
                path.lineTo(number(p, "x"), number(p, "y"));
            }
        }
        path.closePath();
        return path;
    }

    private static double number(Element e, String attribute) {
        // Surrounding spaces are allowed. An empty or missing attribute throws
        // NumberFormatException.
        return Double.parseDouble(e.getAttribute(attribute).trim());
    }

    /** The colour of a colour name (red, green, ...) or of a "#rrggbb" code. */
    static Color toColor(String colorName) {
        Color c = COLORS.get(colorName == null ? "" : colorName.trim().toLowerCase());
        if (c == null) {
            // Color.decode also accepts "0x" and plain decimal forms. A name it cannot read throws
            // NumberFormatException.
            c = Color.decode(colorName.trim());
        }
        return c;
    }

    public String getName() {
        return name;
    }

    /**
     * Adds a point.
     *
     * @throws IllegalArgumentException when a point of the same type and colour is there already
     */
    public void addDataPoint(DataPoint point) {
        // A measure point and an edit point of the same colour can coexist, because only a
        // repeated pair of type and colour is refused.
        if (getDataPoint(point.getType(), point.getColor()) != null) {
            throw new IllegalArgumentException("There is a " + point.getType() + " point for " + point.getDescription()
                    + " already");
        }
        points.add(point);
        fireDataChanged();
    }

    /** @return the point of the given type and colour, or null */
    public DataPoint getDataPoint(String type, Color color) {
        for (DataPoint p : points) {
            if (p.getType().equals(type) && p.getColor().equals(color)) {
                return p;
            }
        }
        return null;
    }

    /** @return all points */
    public List<DataPoint> getDataPoints() {
        // Returns a copy of the list, but the DataPoint objects are shared. Calling setX or setY
        // on them changes this data.
        return new ArrayList<DataPoint>(points);
    }

    /** @return the region of the given colour, or null when it has none */
    public Path2D getRegion(Color color) {
        return regions.get(color);
    }

    /** @return the colours that have a region */
    public List<Color> getRegionColors() {
        return new ArrayList<Color>(regions.keySet());
    }

    public void addChangeListener(GraphDataChangeListener listener) {
        listeners.add(listener);
    }

    /** Tells the listeners that points were added or removed. */
    public void fireDataChanged() {
        // Listeners are called on the caller's thread, in the order they were added.
        for (GraphDataChangeListener l : listeners) {
            l.graphDataChanged(this);
        }
    }

    /** Tells the listeners that the given point was moved. */
    public void firePositionChanged(DataPoint point) {
        for (GraphDataChangeListener l : listeners) {
            l.onPositionChanged(point);
        }
    }
}
