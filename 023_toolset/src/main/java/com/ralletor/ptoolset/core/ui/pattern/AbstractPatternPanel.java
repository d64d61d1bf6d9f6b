package com.ralletor.ptoolset.core.ui.pattern;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.afw.ui.MultiLingualCheckBox;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A panel of test pattern buttons (one can be selected at a time), with an optional "inverse"
 * check box and an optional button that shows further patterns
 * ({@link #actionShowOtherPatterns()}). Pressing a pattern tells the listeners its id.
 */
public abstract class AbstractPatternPanel extends AbstractToolsetPanel {

    private static final long serialVersionUID = 1L;

    private static final Translator TR = Translator.getInstanceFor(AbstractPatternPanel.class);

    /** True while the panel shows device values: no listener is told then. */
    protected boolean refreshingUI;

    private final boolean inverseVisible;
    private final boolean otherVisible;
    private AbstractProjectorDataObject projector;
    private final List<ControlButtonSelectionListener> listeners = new ArrayList<ControlButtonSelectionListener>();
    private final List<ControlToggleButton> buttons = new ArrayList<ControlToggleButton>();
    private final ButtonGroup group = new ButtonGroup();
    private JPanel patternsPanel;
    private MultiLingualCheckBox inverseCheckBox;
    private JButton otherButton;

    /** A panel with the button for other patterns and without the inverse check box. */
    protected AbstractPatternPanel() {
        // Default: no inverse check box, with the button for other patterns.
        this(false, true);
    }

    /**
     * @param showInverseToggle whether the inverse check box shows
     * @param showOtherPatterns whether the button for other patterns shows
     */
    protected AbstractPatternPanel(boolean showInverseToggle, boolean showOtherPatterns) {
        // Both flags are set before initUI, which reads them.
        this.inverseVisible = showInverseToggle;
        this.otherVisible = showOtherPatterns;
        setOpaque(false);
        // initUI runs inside this constructor, before any subclass field is set, so an override
        // must not rely on those fields.
        initUI();
    }

    /** Opens what offers the patterns that have no button (for example a file dialog). */
    public abstract void actionShowOtherPatterns();

    /** Builds the panel; subclasses call it first and then add their patterns. */
    @Override
    protected void initUI() {
        setLayout(new BorderLayout(0, 5));
        // Four columns, as many rows as the patterns need.
        patternsPanel = new JPanel(new GridLayout(0, 4, 4, 4));
        patternsPanel.setOpaque(false);
        add(patternsPanel, BorderLayout.CENTER);
        JPanel south = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        south.setOpaque(false);
        // The check box is always created and added; the flag only hides it.
        getInversePatternCheckBox().setVisible(inverseVisible);
        south.add(getInversePatternCheckBox());
        otherButton = new JButton(TR.translate("other patterns..."));
        otherButton.setVisible(otherVisible);
        otherButton.addActionListener(e -> actionShowOtherPatterns());
        south.add(otherButton);
        add(south, BorderLayout.SOUTH);
    }

    /** Adds a pattern button. */
    protected void addPattern(String id, Icon icon) {
        addPattern(id, icon, id);
    }

    /** Adds a pattern button with the given tool tip. */
    protected void addPattern(String id, Icon icon, String tooltip) {
        final ControlToggleButton b = new ControlToggleButton(id, icon);
        b.setToolTipText(tooltip);
        // Every pattern button gets the same fixed preferred size of 60 by 30.
        b.setPreferredSize(new Dimension(60, 30));
        b.addActionListener(e -> {
            // While refreshingUI is set, pressing a button tells no listener.
            if (!refreshingUI) {
                notifyListeners(b);
            }
        });
        group.add(b);
        buttons.add(b);
        patternsPanel.add(b);
    }

    protected MultiLingualCheckBox getInversePatternCheckBox() {
        // Created on first use, so initUI and subclasses share one check box.
        if (inverseCheckBox == null) {
            inverseCheckBox = new MultiLingualCheckBox("inverse");
            inverseCheckBox.setOpaque(false);
            inverseCheckBox.addActionListener(e -> {
                if (!refreshingUI) {
                    inverseSelected();
                }
            });
        }
        return inverseCheckBox;
    }

    protected boolean isInversePatternToggleVisible() {
        return inverseVisible;
    }

    /** The inverse check box was toggled: the selected pattern is told again. */
    protected void inverseSelected() {
        // With no pattern selected, toggling inverse tells nobody.
        ControlToggleButton b = getSelectedButton();
        if (b != null) {
            notifyListeners(b);
        }
    }

    /** Deselects every pattern and the inverse check box. */
    protected void clearPattern() {
        group.clearSelection();
        getInversePatternCheckBox().setSelected(false);
    }

    private ControlToggleButton getSelectedButton() {
        for (ControlToggleButton b : buttons) {
            if (b.isSelected()) {
                return b;
            }
        }
        return null;
    }

    /** Selects the button of the given pattern (none when no button has that id), telling no listener. */
    protected void selectButtonWithID(String id) {
        // Clearing first means a null or unknown id leaves no pattern selected.
        group.clearSelection();
        for (ControlToggleButton b : buttons) {
            if (b.getID().equals(id)) {
                b.setSelected(true);
            }
        }
    }

    /** Shows the given pattern as selected, telling no listener. */
    public void setPattern(String pattern) {
        // The old value is restored, not false, so this also works inside another refresh.
        boolean old = refreshingUI;
        refreshingUI = true;
        selectButtonWithID(pattern);
        refreshingUI = old;
    }

    public AbstractProjectorDataObject getProjector() {
        return projector;
    }

    public void setProjector(AbstractProjectorDataObject projector) {
        this.projector = projector;
    }

    public void addListener(ControlButtonSelectionListener listener) {
        listeners.add(listener);
    }

    protected void notifyListeners(ControlToggleButton source) {
        notifyListeners(source.getID());
    }

    /** Tells the listeners that the pattern with the given id was chosen. */
    protected void notifyListeners(String id) {
        // Iterates over a copy, so a listener may add listeners while it is being told.
        for (ControlButtonSelectionListener l : new ArrayList<ControlButtonSelectionListener>(listeners)) {
            l.onButtonChanged(id);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (ControlToggleButton b : buttons) {
            b.setEnabled(enabled);
        }
        if (inverseCheckBox != null) {
            inverseCheckBox.setEnabled(enabled);
        }
        if (otherButton != null) {
            otherButton.setEnabled(enabled);
        }
    }

    /** Reads the test pattern of the projector (not in standby). */
    @Override
    public void refreshFromHardware() {
        // No reading in standby. A failure is logged only at debug level, and the shown pattern
        // stays.
        if (projector != null && !projector.isDeviceInStandby()) {
            try {
                ApplyFactory.getInstance().retrieve(projector, "test.pattern");
            } catch (Exception e) {
                getLogger().debug("Failed to retrieve 'test.pattern' data.");
            }
        }
    }

    /** Shows the test pattern of the projector. */
    @Override
    public void refreshUI() {
        if (projector != null) {
            setPattern(projector.getTestPattern());
        }
    }

    @Override
    public void cleanUp() {
        // Only the listeners are dropped; the buttons keep their own action listeners.
        listeners.clear();
    }
}
