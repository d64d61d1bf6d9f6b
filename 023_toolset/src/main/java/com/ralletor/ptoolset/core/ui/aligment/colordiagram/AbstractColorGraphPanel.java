package com.ralletor.ptoolset.core.ui.aligment.colordiagram;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;
import com.ralletor.toolset.core.ui.colordiagram.DataPoint;
import com.ralletor.toolset.core.ui.colordiagram.GraphDataChangeListener;
import com.ralletor.toolset.core.ui.colordiagram.GraphDataObject;
import com.ralletor.toolset.core.ui.colordiagram.ScatterGraph;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The P7 color alignment of a projector: a color diagram with the measured (native) primaries and
 * white of the projector and the target ones, which the user drags within their regions, and a
 * {@link SidePanel} with the values. The targets can come from a color standard file
 * ({@link #loadPresetAction()}). Moved targets are applied at once.
 */
public abstract class AbstractColorGraphPanel extends AbstractToolsetPanel implements GraphDataChangeListener {

    private static final long serialVersionUID = 1L;

    private static final Translator TR = Translator.getInstanceFor(AbstractColorGraphPanel.class);

    /** The colors of the diagram, in the order of their coordinates. */
    static final String[] COLOR_NAMES = {"red", "green", "blue", "white"};
    /**
     * Parallel to COLOR_NAMES: index i means the same color in both arrays. setPoints reads xy[2 *
     * i] and xy[2 * i + 1] in this order, and SidePanel maps its spinners to these indexes.
     */
    static final Color[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.WHITE};

    private static final String EDIT = "edit";
    private static final String MEASURE = "measure";

    protected ProjectorAlignmentDataObject alignmentDAO;
    protected SidePanel sidePanel;
    /** Graph units per chromaticity unit (10000: x 0.63 is 6300). */
    protected float weight;

    private GraphDataObject graphData;
    private ScatterGraph scatterGraph;
    private JLabel fileOutput;
    private String fileName;
    private boolean changed;
    private boolean settingPoints;
    /**
     * Kept apart from isEnabled so that enabling the panel does not make locked targets draggable
     * again.
     */
    private boolean targetsLocked;

    protected AbstractColorGraphPanel(ProjectorAlignmentDataObject alignmentDAO, float weight) {
        this.alignmentDAO = alignmentDAO;
        this.weight = weight;
        // Runs in the constructor. An overriding getSidePanel or initUI in a subclass therefore
        // sees its own fields still unset.
        initUI();
    }

    /** Lets the user choose a color standard file for the targets. */
    public abstract void loadPresetAction();

    @Override
    protected void initUI() {
        setLayout(new BorderLayout(5, 5));
        setOpaque(false);
        JPanel north = new JPanel(new FlowLayout(FlowLayout.LEFT));
        north.setOpaque(false);
        north.add(new JLabel(TR.translate("Color standard:")));
        fileOutput = new JLabel("-");
        north.add(fileOutput);
        add(north, BorderLayout.NORTH);
        add(getScatterGraph(), BorderLayout.CENTER);
        add(getSidePanel(), BorderLayout.EAST);
    }

    public ScatterGraph getScatterGraph() {
        if (scatterGraph == null) {
            // One point per color and type, measured before edited, all at 0,0. setPoints finds
            // them again by type and color, so every color needs exactly one point of each type.
            StringBuilder xml = new StringBuilder("<graph name='p7'>");
            for (String type : new String[] {MEASURE, EDIT}) {
                for (String c : COLOR_NAMES) {
                    xml.append("<point x='0' y='0' color='").append(c).append("' type='").append(type).append("'/>");
                }
            }
            graphData = new GraphDataObject(xml.append("</graph>").toString());
            // Registered before the graph is built, so the graph repaints on every later
            // fireDataChanged.
            graphData.addChangeListener(this);
            scatterGraph = new ScatterGraph(graphData, weight);
            scatterGraph.showGlobalRegion(true);
            scatterGraph.showTargetRegion(true);
        }
        return scatterGraph;
    }

    /** The panel of the values; subclasses may give their own. */
    protected SidePanel getSidePanel() {
        if (sidePanel == null) {
            sidePanel = new SidePanel(this, getScatterGraph(), alignmentDAO, weight);
            sidePanel.addLoadActionListener(e -> onColorSpaceFileLoaded());
            sidePanel.addColorSpaceActionListener(e -> onColorSpaceOptionChanged());
        }
        return sidePanel;
    }

    /** A color standard file was loaded: the targets are its own again. */
    protected void onColorSpaceFileLoaded() {
        // The targets match the file again, so the " *" mark goes and everything is reloaded from
        // the data object.
        setChanged(false);
        refreshUI();
    }

    /** The user changed an option of the color space (what the diagram or the projector shows). */
    protected void onColorSpaceOptionChanged() {
        getScatterGraph().repaint();
    }

    /** @param changed true when the targets differ from the color standard file */
    public void setChanged(boolean changed) {
        this.changed = changed;
        showFileName();
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
        showFileName();
    }

    private void showFileName() {
        // Before initUI creates the label there is nothing to show.
        if (fileOutput == null) {
            return;
        }
        // A null or empty name shows as "-". When changed, the mark follows the name, for example
        // "a.xml *".
        String name = fileName == null || fileName.length() == 0 ? "-" : fileName;
        fileOutput.setText(changed ? name + " *" : name);
    }

    private void setPoints(String type, int... xy) {
        // While set, onPositionChanged ignores the moves made here, so showing stored values does
        // not apply them to the projector again.
        settingPoints = true;
        for (int i = 0; i < COLORS.length; i++) {
            DataPoint p = graphData.getDataPoint(type, COLORS[i]);
            // xy needs at least 8 values (x, y per color); fewer throws
            // ArrayIndexOutOfBoundsException.
            p.setX(xy[2 * i]);
            p.setY(xy[2 * i + 1]);
        }
        graphData.fireDataChanged();
        settingPoints = false;
    }

    /** Shows the measured colors (graph units). */
    public void setNativeColors(int redX, int redY, int greenX, int greenY, int blueX, int blueY, int whiteX, int whiteY) {
        // Creates graphData, which setPoints uses, if the graph is not built yet.
        getScatterGraph();
        setPoints(MEASURE, redX, redY, greenX, greenY, blueX, blueY, whiteX, whiteY);
    }

    /** Shows the target colors (graph units). */
    public void setTargetColors(int redX, int redY, int greenX, int greenY, int blueX, int blueY, int whiteX, int whiteY) {
        getScatterGraph();
        setPoints(EDIT, redX, redY, greenX, greenY, blueX, blueY, whiteX, whiteY);
    }

    public void graphDataChanged(GraphDataObject data) {
        getScatterGraph().repaint();
    }

    /** The user dragged a target: it is applied. */
    public void onPositionChanged(DataPoint point) {
        // Only user moves of target points are applied; measured points and programmatic moves are
        // ignored.
        if (settingPoints || !EDIT.equals(point.getType())) {
            return;
        }
        for (int i = 0; i < COLORS.length; i++) {
            if (COLORS[i].equals(point.getColor())) {
                // Graph coordinates are rounded to whole graph units, for example 6300.4 becomes
                // 6300.
                applyTarget(COLOR_NAMES[i], (int) Math.round(point.getX()), (int) Math.round(point.getY()));
                getSidePanel().refreshValues();
            }
        }
    }

    /** Applies a target color (graph units) to the projector. */
    void applyTarget(String color, int x, int y) {
        // The settings stay in the data object even when the apply below fails. In that case the
        // file name is not marked as changed.
        alignmentDAO.setSetting("p7.target." + color + ".x", x);
        alignmentDAO.setSetting("p7.target." + color + ".y", y);
        try {
            ApplyFactory.getInstance().apply(alignmentDAO, "p7.target." + color);
            setChanged(true);
        } catch (Exception e) {
            getLogger().error("Could not apply the " + color + " target.", e);
        }
    }

    /** @param editable whether the user can change the targets */
    public void setTargetsEditable(boolean editable) {
        targetsLocked = !editable;
        getSidePanel().setTargetsEditable(editable);
        // The graph is draggable only while the panel is enabled and the targets are editable;
        // setEnabled keeps the same rule.
        getScatterGraph().setEnabled(editable && isEnabled());
    }

    public void setProjectorAlignmentDataObject(ProjectorAlignmentDataObject dao) {
        this.alignmentDAO = dao;
        // The side panel holds its own reference and must follow the new data object too.
        getSidePanel().alignmentDAO = dao;
    }

    /** The panel is hidden: the projector shows its input again instead of a color pattern. */
    public void onHide() {
        getSidePanel().clearColorPattern();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        getScatterGraph().setEnabled(enabled && !targetsLocked);
        getSidePanel().setEnabled(enabled);
    }

    @Override
    public void refreshFromHardware() {
        getSidePanel().refreshFromHardware();
    }

    @Override
    public void refreshUI() {
        ProjectorAlignmentDataObject a = alignmentDAO;
        // Measured points first, then targets, each from the data object in graph units.
        setNativeColors(a.getNativeRedX(), a.getNativeRedY(), a.getNativeGreenX(), a.getNativeGreenY(), a.getNativeBlueX(),
                a.getNativeBlueY(), a.getNativeWhiteX(), a.getNativeWhiteY());
        setTargetColors(a.getTargetRedX(), a.getTargetRedY(), a.getTargetGreenX(), a.getTargetGreenY(), a.getTargetBlueX(),
                a.getTargetBlueY(), a.getTargetWhiteX(), a.getTargetWhiteY());
        setFileName(a.getP7TargetFilename());
        getSidePanel().refreshValues();
    }

    @Override
    public void cleanUp() {
        // Null when the side panel was never created.
        if (sidePanel != null) {
            sidePanel.cleanUp();
        }
    }
}
