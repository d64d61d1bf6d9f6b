package com.ralletor.toolset.core.comm.dmx;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The DMX charts of a device type, read from an XML file:
 * 
 * <pre>
 * &lt;dmxcharts&gt;
 *   &lt;chart version="1.0"&gt;
 *     &lt;section name="Lens"&gt;
 *       &lt;channel number="1" function="Zoom" description="Lens zoom" range="0-255: wide to tele"
 *                default="128" futureexpansion="false"/&gt;
 *     &lt;/section&gt;
 *   &lt;/chart&gt;
 * &lt;/dmxcharts&gt;
 * </pre>
 * 
 * Only <code>function</code> is needed on a channel; without <code>number</code> channels are
 * numbered on from the previous one.
 */
public class DMXChartFile {

    private final List<DMXChart> charts = new ArrayList<DMXChart>();

    /**
     * Reads the charts of the file, replacing those read before.
     * 
     * @throws IOException if the file cannot be read or is not a valid chart file
     */
    public void load(File file) throws IOException {
        Document doc;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Entity references stay as nodes instead of being replaced by their text.
            factory.setExpandEntityReferences(false);
            doc = factory.newDocumentBuilder().parse(file);
        } catch (IOException e) {
            // Read errors pass through unchanged; parse errors are wrapped into an IOException.
            throw e;
        } catch (Exception e) {
            throw new IOException("Invalid DMX chart file " + file + ": " + e.getMessage(), e);
        }
        // Built apart, so the earlier charts are replaced only once the whole file has been read.
        List<DMXChart> loaded = new ArrayList<DMXChart>();
        NodeList chartNodes = doc.getDocumentElement().getElementsByTagName("chart");
        for (int c = 0; c < chartNodes.getLength(); c++) {
            Element chartEl = (Element) chartNodes.item(c);
            DMXChart chart = new DMXChart(chartEl.getAttribute("version"));
            // Counting runs on across sections. Two channels in the first section and one
            // unnumbered channel in the second give 1, 2, 3.
            int number = 0;
            NodeList sectionNodes = chartEl.getElementsByTagName("section");
            for (int s = 0; s < sectionNodes.getLength(); s++) {
                Element sectionEl = (Element) sectionNodes.item(s);
                ChannelSection section = new ChannelSection(sectionEl.getAttribute("name"));
                NodeList channelNodes = sectionEl.getElementsByTagName("channel");
                for (int i = 0; i < channelNodes.getLength(); i++) {
                    Element ch = (Element) channelNodes.item(i);
                    // A missing or non-numeric number continues from the previous one, and an
                    // explicit number restarts the count: 5, none, none gives 5, 6, 7.
                    number = parseInt(ch.getAttribute("number"), number + 1);
                    section.addChannel(new Channel(number, ch.getAttribute("function"), ch.getAttribute("description"),
                            ch.getAttribute("range"), parseInt(ch.getAttribute("default"), 0),
                            Boolean.parseBoolean(ch.getAttribute("futureexpansion"))));
                }
                chart.addSection(section);
            }
            loaded.add(chart);
        }
        charts.clear();
        charts.addAll(loaded);
    }

    /** @return the chart with the given version, or null */
    public DMXChart getChartWithVersion(String version) {
        for (DMXChart chart : charts) {
            // Exact text match: "1" does not find "1.0".
            if (chart.getVersion().equals(version)) {
                return chart;
            }
        }
        return null;
    }

    /** @return the chart with the highest version, or null if there are none */
    public DMXChart getMostRecentChart() {
        DMXChart recent = null;
        for (DMXChart chart : charts) {
            // On equal versions the first chart in the file is kept.
            if (recent == null || compareVersions(chart.getVersion(), recent.getVersion()) > 0) {
                recent = chart;
            }
        }
        return recent;
    }

    /** Compares dotted versions part by part, numerically where both parts are numbers. */
    private static int compareVersions(String a, String b) {
        // Missing parts count as 0, so "1" equals "1.0". Numeric parts compare as numbers, so
        // "1.10" is above "1.9". Other parts compare as text.
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String x = i < pa.length ? pa[i].trim() : "0";
            String y = i < pb.length ? pb[i].trim() : "0";
            int cmp;
            try {
                cmp = Integer.compare(Integer.parseInt(x), Integer.parseInt(y));
            } catch (NumberFormatException e) {
                cmp = x.compareTo(y);
            }
            if (cmp != 0) {
                return cmp;
            }
        }
        return 0;
    }

    private static int parseInt(String s, int def) {
        try {
            // Null, blank or non-numeric text gives def.
            return s == null || s.trim().isEmpty() ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
