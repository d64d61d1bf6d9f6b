package com.ralletor.ptoolset.core.ui.aligment.colordiagram;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.colordiagram.ScatterGraph;
import com.ralletor.toolset.core.ui.colordiagram.WhitePointCalculator;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;

/**
 * The values beside a color diagram ({@link AbstractColorGraphPanel}): the button that loads a
 * color standard, the x and y of the red, green, blue and white targets, the color temperature of
 * the white target (optionally kept on the daylight locus), and the view options: which gamuts the
 * diagram shows and whether the projector shows its input or a full screen white to judge the
 * white point. Changed targets are applied at once.
 */
public class SidePanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private static final Translator TR = Translator.getInstanceFor(SidePanel.class);

    private static final String FULL_SCREEN_WHITE = "full screen white";

    protected ProjectorAlignmentDataObject alignmentDAO;
    /** True while the inputs show the data object values: no change is applied then. */
    protected boolean refreshing;
    protected JTabbedPane tabbedPane;
    protected JPanel filePanel;
    protected JSpinner xRedInput;
    protected JSpinner yRedInput;
    protected JSpinner xGreenInput;
    protected JSpinner yGreenInput;
    protected JSpinner xBlueInput;
    protected JSpinner yBlueInput;
    protected JSpinner xWhiteInput;
    protected JSpinner yWhiteInput;
    protected JCheckBox useWhiteOnTrack;

    private final Logger logger = Logger.getInstanceFor(this);
    private final AbstractColorGraphPanel graphDialog;
    private final ScatterGraph graph;
    private final float weight;
    /**
     * Used for the white point until the user or setColorTemperature picks another value.
     */
    private int colorTemperature = 6500;
    private JComboBox<String> colorTemperaturesInput;
    private TitledBorder colorTemperatureBorder;
    private JPanel colorTemperaturePanel;
    private JPanel whiteTargetPanel;
    private JRadioButton colorTempInputOption;
    private JRadioButton colorTempFullScreenOption;
    private boolean fullScreenShown;
    private final List<ActionListener> loadListeners = new ArrayList<ActionListener>();
    private final List<ActionListener> colorSpaceListeners = new ArrayList<ActionListener>();

    public SidePanel(AbstractColorGraphPanel graphDialog, ScatterGraph graph, ProjectorAlignmentDataObject dao, float weight) {
        // A step of 0.001 matches the three decimals of the input format.
        this(graphDialog, graph, dao, weight, 0.001d);
    }

    /** @param increment the step of the target inputs */
    public SidePanel(AbstractColorGraphPanel graphDialog, ScatterGraph graph, ProjectorAlignmentDataObject dao, float weight, double increment) {
        this.graphDialog = graphDialog;
        this.graph = graph;
        this.alignmentDAO = dao;
        this.weight = weight;
        JSpinner[] s = new JSpinner[8];
        for (int i = 0; i < 8; i++) {
            // The inputs hold chromaticity from 0.0 to 0.9; refreshValues clamps stored targets to
            // this range.
            s[i] = new JSpinner(new SpinnerNumberModel(0.0, 0.0, 0.9, increment));
            s[i].setEditor(new JSpinner.NumberEditor(s[i], "0.000"));
            s[i].setPreferredSize(new Dimension(70, 24));
            // Spinners 0 and 1 are color 0 (red), and so on up to 6 and 7 as color 3 (white), in
            // the order of AbstractColorGraphPanel.COLORS.
            final int color = i / 2;
            // The listeners are live from here on. The refreshing flag keeps programmatic value
            // changes from being applied.
            s[i].addChangeListener(e -> doTargetChanged(color));
        }
        xRedInput = s[0];
        yRedInput = s[1];
        xGreenInput = s[2];
        yGreenInput = s[3];
        xBlueInput = s[4];
        yBlueInput = s[5];
        xWhiteInput = s[6];
        yWhiteInput = s[7];
        setOpaque(false);
        // initUI ends with refreshValues, so alignmentDAO and weight must already be set.
        initUI();
    }

    protected void initUI() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(getFilePanel());
        add(Box.createVerticalStrut(5));
        tabbedPane = new JTabbedPane();
        tabbedPane.addTab(TR.translate("Targets"), createTargetsPanel());
        add(tabbedPane);
        createViewOptionsPanel();
        refreshValues();
    }

    /** The panel with the button that loads a color standard. */
    protected JPanel getFilePanel() {
        if (filePanel == null) {
            filePanel = new JPanel();
            filePanel.setBorder(new TitledBorder(TR.translate("Color standard")));
            JButton load = new JButton(TR.translate("Load..."));
            load.addActionListener(e -> {
                graphDialog.loadPresetAction();
                // Fired after loadPresetAction returns, so the graph panel reloads the targets
                // from the data object and clears its changed mark.
                fire(loadListeners, "load");
            });
            filePanel.add(load);
        }
        return filePanel;
    }

    /** The inputs of the targets. */
    protected JPanel createTargetsPanel() {
        JPanel p = new JPanel(new GridLayout(0, 1, 0, 5));
        p.add(targetPanel("Red", xRedInput, yRedInput));
        p.add(targetPanel("Green", xGreenInput, yGreenInput));
        p.add(targetPanel("Blue", xBlueInput, yBlueInput));
        p.add(getWhiteTargetPanel());
        p.add(getColorTemperaturePanel());
        return p;
    }

    private static JPanel targetPanel(String title, JComponent x, JComponent y) {
        JPanel p = new JPanel(new GridBagLayout());
        p.setBorder(new TitledBorder(TR.translate(title)));
        p.add(new JLabel("x"), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 0, 0));
        p.add(x, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 2, 10), 0, 0));
        p.add(new JLabel("y"), new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 0, 0));
        p.add(y, new GridBagConstraints(3, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 2, 5), 0, 0));
        return p;
    }

    /** The inputs of the white target, with the choice to keep it on the daylight locus. */
    protected JPanel getWhiteTargetPanel() {
        if (whiteTargetPanel == null) {
            whiteTargetPanel = targetPanel("White", xWhiteInput, yWhiteInput);
            whiteTargetPanel.add(getUseWhiteOnTrack(), new GridBagConstraints(0, 1, 4, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 0, 0));
        }
        return whiteTargetPanel;
    }

    protected JCheckBox getUseWhiteOnTrack() {
        if (useWhiteOnTrack == null) {
            useWhiteOnTrack = new JCheckBox(TR.translate("Keep white on the daylight locus"));
            useWhiteOnTrack.addActionListener(e -> {
                // The graph's constraint is set first. Checking the box also moves the white
                // target to the current temperature's white point; unchecking only frees it.
                graph.keepWhiteOnTrack(useWhiteOnTrack.isSelected());
                if (useWhiteOnTrack.isSelected()) {
                    setWhitePointValue();
                }
            });
        }
        return useWhiteOnTrack;
    }

    /** The panel of the color temperature of the white target. */
    protected JPanel getColorTemperaturePanel() {
        if (colorTemperaturePanel == null) {
            colorTemperaturePanel = new JPanel();
            colorTemperatureBorder = new TitledBorder(TR.translate("Temperature = ") + colorTemperature + "K");
            colorTemperaturePanel.setBorder(colorTemperatureBorder);
            colorTemperaturePanel.add(new JLabel(TR.translate("Color temperature")));
            colorTemperaturePanel.add(getColorTemperaturesInput());
        }
        return colorTemperaturePanel;
    }

    protected TitledBorder getColorTemperatureBorder() {
        getColorTemperaturePanel();
        return colorTemperatureBorder;
    }

    protected JComboBox<String> getColorTemperaturesInput() {
        if (colorTemperaturesInput == null) {
            colorTemperaturesInput = new JComboBox<String>(getColorTemperaturesPossibleValues());
            colorTemperaturesInput.addActionListener(e -> doChangedColorTemp());
        }
        return colorTemperaturesInput;
    }

    /** @return the color temperatures the user can choose */
    protected String[] getColorTemperaturesPossibleValues() {
        return new String[] {"3200", "5400", "6500", "9300"};
    }

    /** The user chose a color temperature: the white target moves to it. */
    protected void doChangedColorTemp() {
        // setColorTemperature selects the item itself with refreshing set, so it does not land
        // here again.
        if (refreshing) {
            return;
        }
        String value = (String) getColorTemperaturesInput().getSelectedItem();
        try {
            // Entries that are not whole numbers are only logged, and the white target stays where
            // it is.
            setColorTemperature(Integer.parseInt(value.trim()));
            setWhitePointValue();
        } catch (NumberFormatException e) {
            logger.debug("No white point for color temperature '" + value + "'");
        }
    }

    /** Sets the color temperature (kelvin) of the white target. */
    public void setColorTemperature(int kelvin) {
        this.colorTemperature = kelvin;
        getColorTemperatureBorder().setTitle(TR.translate("Temperature = ") + kelvin + "K");
        // The previous flag is restored rather than cleared, so a call made during a refresh
        // leaves that refresh suppressed.
        boolean old = refreshing;
        refreshing = true;
        // This fires the combo's action listener, which the flag turns into a no-op. For a kelvin
        // value not in the list, a non-editable combo keeps its old selection.
        getColorTemperaturesInput().setSelectedItem(String.valueOf(kelvin));
        refreshing = old;
        getColorTemperaturePanel().repaint();
    }

    /** Moves the white target to the white point of the color temperature and applies it. */
    protected void setWhitePointValue() {
        double[] xy = WhitePointCalculator.getWhitePointCoordinates(colorTemperature);
        boolean old = refreshing;
        // Setting x and y would each apply white with one coordinate already new and the other
        // still old. Both are set while suppressed, and white is applied once afterwards.
        refreshing = true;
        xWhiteInput.setValue(xy[0]);
        yWhiteInput.setValue(xy[1]);
        refreshing = old;
        // Index 3 is white.
        doTargetChanged(3);
    }

    /** Keeps the white target on the daylight locus when it lies at the white point of the color temperature. */
    public void checkWhitePointOnTrack() {
        double[] xy = WhitePointCalculator.getWhitePointCoordinates(colorTemperature);
        // "On the locus" means within 0.002 on each axis. For example, x 0.3127 against 0.3140
        // differs by 0.0013 and counts as on.
        boolean on = Math.abs(xy[0] - (Double) xWhiteInput.getValue()) < 0.002 && Math.abs(xy[1] - (Double) yWhiteInput.getValue()) < 0.002;
        // setSelected fires no action event, so the graph is told directly.
        getUseWhiteOnTrack().setSelected(on);
        graph.keepWhiteOnTrack(on);
    }

    private JSpinner[] spinners() {
        return new JSpinner[] {xRedInput, yRedInput, xGreenInput, yGreenInput, xBlueInput, yBlueInput, xWhiteInput, yWhiteInput};
    }

    /** A target input changed: the target is applied when it lies in its region, else the input shows the target again. */
    private void doTargetChanged(int color) {
        if (refreshing) {
            return;
        }
        JSpinner[] s = spinners();
        // Chromaticity to graph units, for example 0.64 * 10000 = 6400.
        int x = (int) Math.round((Double) s[2 * color].getValue() * weight);
        int y = (int) Math.round((Double) s[2 * color + 1].getValue() * weight);
        // The region check and the apply both use graph units.
        if (graph.isWithinConnectionsRegion(AbstractColorGraphPanel.COLORS[color], x, y)) {
            graphDialog.applyTarget(AbstractColorGraphPanel.COLOR_NAMES[color], x, y);
            ProjectorAlignmentDataObject a = alignmentDAO;
            // applyTarget only changes the data object, so the graph's targets are redrawn from
            // it.
            graphDialog.setTargetColors(a.getTargetRedX(), a.getTargetRedY(), a.getTargetGreenX(), a.getTargetGreenY(),
                    a.getTargetBlueX(), a.getTargetBlueY(), a.getTargetWhiteX(), a.getTargetWhiteY());
        } else {
            logger.debug("Target outside its region; the input shows the target again");
            // All inputs are reset from the data object, so the rejected value disappears.
            refreshValues();
        }
    }

    /** Adds the view options (gamuts shown, what the projector shows) as a tab. */
    protected void createViewOptionsPanel() {
        JPanel p = new JPanel(new GridLayout(0, 1));
        JCheckBox showNative = new JCheckBox(TR.translate("Show native gamut"), true);
        JCheckBox showTarget = new JCheckBox(TR.translate("Show target gamut"), true);
        showNative.addActionListener(e -> {
            graph.showGlobalRegion(showNative.isSelected());
            fire(colorSpaceListeners, "view");
        });
        showTarget.addActionListener(e -> {
            graph.showTargetRegion(showTarget.isSelected());
            fire(colorSpaceListeners, "view");
        });
        colorTempInputOption = new JRadioButton(TR.translate("Show the input"), true);
        colorTempFullScreenOption = new JRadioButton(TR.translate("Show full screen white"));
        ButtonGroup g = new ButtonGroup();
        g.add(colorTempInputOption);
        g.add(colorTempFullScreenOption);
        colorTempInputOption.addActionListener(e -> showColorPattern(false));
        colorTempFullScreenOption.addActionListener(e -> showColorPattern(true));
        p.add(showNative);
        p.add(showTarget);
        p.add(colorTempInputOption);
        p.add(colorTempFullScreenOption);
        tabbedPane.addTab(TR.translate("View options"), p);
    }

    private void showColorPattern(boolean fullScreen) {
        try {
            alignmentDAO.getProjector().applyTestPattern(fullScreen ? FULL_SCREEN_WHITE : "");
            // Set only when the projector accepted the change; clearColorPattern relies on it.
            fullScreenShown = fullScreen;
        } catch (Exception e) {
            logger.error("Could not change what the projector shows.", e);
        }
        // Listeners hear the choice even when the projector call failed.
        fire(colorSpaceListeners, fullScreen ? "fullscreen" : "input");
    }

    /** The projector shows its input again when it showed the full screen white. */
    void clearColorPattern() {
        // Nothing is sent to the projector unless it is showing the full screen white.
        if (fullScreenShown) {
            colorTempInputOption.setSelected(true);
            showColorPattern(false);
        }
    }

    private void fire(List<ActionListener> listeners, String command) {
        ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command);
        // Iterates over a copy, so a listener can add or remove listeners without a
        // ConcurrentModificationException.
        for (ActionListener l : new ArrayList<ActionListener>(listeners)) {
            l.actionPerformed(e);
        }
    }

    public void addLoadActionListener(ActionListener listener) {
        loadListeners.add(listener);
    }

    public void addColorSpaceActionListener(ActionListener listener) {
        colorSpaceListeners.add(listener);
    }

    public void setColorTempOptionsEnabled(boolean enabled) {
        colorTempInputOption.setEnabled(enabled);
        colorTempFullScreenOption.setEnabled(enabled);
    }

    public void setColorTempInputOptionTooltip(String text) {
        colorTempInputOption.setToolTipText(text);
    }

    public void setColorTempFullScreenOptionTooltip(String text) {
        colorTempFullScreenOption.setToolTipText(text);
    }

    /** Enables or disables the whole color alignment. */
    public void setColorAlignmentEnabled(boolean enabled) {
        tabbedPane.setEnabled(enabled);
        // Also covers the white locus box and the temperature choice, not only the eight inputs.
        setTargetsEditable(enabled);
    }

    /** @param editable whether the user can change the targets */
    public void setTargetsEditable(boolean editable) {
        for (JSpinner s : spinners()) {
            s.setEnabled(editable);
        }
        getUseWhiteOnTrack().setEnabled(editable);
        getColorTemperaturesInput().setEnabled(editable);
    }

    /** Shows the targets the data object holds. */
    public void refreshValues() {
        // Saved and restored so that a call nested in another suppressed section keeps it
        // suppressed.
        boolean old = refreshing;
        refreshing = true;
        ProjectorAlignmentDataObject a = alignmentDAO;
        int[] v = {a.getTargetRedX(), a.getTargetRedY(), a.getTargetGreenX(), a.getTargetGreenY(), a.getTargetBlueX(),
            a.getTargetBlueY(), a.getTargetWhiteX(), a.getTargetWhiteY()};
        JSpinner[] s = spinners();
        for (int i = 0; i < 8; i++) {
            // Graph units back to chromaticity, clamped to 0.0–0.9. For example, 6400 / 10000 =
            // 0.64, and 9500 shows as 0.9.
            s[i].setValue(Math.max(0.0, Math.min(0.9, v[i] / (double) weight)));
        }
        refreshing = old;
    }

    /** Reads the P7 values of the projector. */
    public void refreshFromHardware() {
        try {
            // Only fills the data object; the inputs change on the next refreshValues.
            ApplyFactory.getInstance().retrieve(alignmentDAO, "p7.all");
        } catch (Exception e) {
            logger.error("Refreshing P7 data from HW failed: " + e.getMessage(), e);
        }
    }

    public AbstractColorGraphPanel getGraphDialog() {
        return graphDialog;
    }

    /** @return the graph units per chromaticity unit */
    public float getWeight() {
        return weight;
    }

    protected Logger getLogger() {
        return logger;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        tabbedPane.setEnabled(enabled);
        // Enabling makes the targets editable again, whatever setTargetsEditable set before.
        setTargetsEditable(enabled);
    }

    public void cleanUp() {
        // Drops all listeners, including the graph panel's own, so no event reaches it afterwards.
        loadListeners.clear();
        colorSpaceListeners.clear();
    }
}
