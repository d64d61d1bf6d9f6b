package com.ralletor.ptoolset.core.ui.layout.windowing;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutItem;
import com.ralletor.ptoolset.core.data.dao.layout.WindowEntity;
import com.ralletor.ptoolset.core.ui.DeviceUI;
import com.ralletor.ptoolset.core.ui.layout.AbstractLayoutMainPanel;
import com.ralletor.ptoolset.core.ui.layout.AbstractLayoutMainPanel.WindowingPanel;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_RefreshThread;
import com.ralletor.toolset.core.ui.FileButtonBox;
import com.ralletor.util.ui.ToolsetSpinner;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * The settings of the chosen window of a layout: the windows and their input slots
 * ({@link #getWindowSlotRelationPanel()}), the input shown (with its file buttons and the button
 * that adjusts it), the position and size of the window, its aspect ratio and border, and the
 * layout file (with its file buttons). The file and input dialogs come from the plug-in of the
 * projector (hook core.device.getui).
 */
public class WindowSettingsPanel extends JPanel implements ActionListener {

    private static final long serialVersionUID = 1L;

    private static final Translator TR = Translator.getInstanceFor(WindowSettingsPanel.class);

    protected AbstractLayoutMainPanel parentPanel;
    protected boolean showLink;
    protected boolean showZOrders;
    /** The last value given to {@link #setWindowSizeEditable(boolean)}. */
    protected boolean cacheEditableWidthAndHeight = true;
    protected JButton btAdjustInput;
    protected JTextField inputNameInput;
    protected JTextField inputFileNameInput;
    protected Dimension dimTextField = new Dimension(150, 24);

    private final Logger logger = Logger.getInstanceFor(this);
    private WindowSlotRelationPanel windowSlotRelationPanel;
    private FileButtonBox inputFileButtonBox;
    private FileButtonBox layoutFileButtonBox;
    private JPanel layoutSettingsAdjustPanel;
    private ToolsetSpinner spinnerLeft;
    private ToolsetSpinner spinnerTop;
    private ToolsetSpinner spinnerWidth;
    private ToolsetSpinner spinnerHeight;
    private ToolsetSpinner spinnerZOrder;
    private JCheckBox adjustLock;
    private JTextField aspectRatioInput;
    private JCheckBox borderInput;
    private JTextField layoutFileOutput;
    private WindowEntity shownWindow;
    private boolean refreshingUI;
    private boolean layoutChanged;

    /**
     * @param parent the layout editor that shows this panel
     * @param showWindowInputLink whether the input slot of each window can be chosen
     * @param showZOrders whether the order of the windows can be set
     */
    public WindowSettingsPanel(AbstractLayoutMainPanel parent, boolean showWindowInputLink, boolean showZOrders) {
        this.parentPanel = parent;
        this.showLink = showWindowInputLink;
        this.showZOrders = showZOrders;
        setOpaque(false);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        // These panels are stacked top to bottom in this order. The relation panel reads the
        // parent's projector here, so the parent must have set it already.
        add(getWindowSlotRelationPanel());
        add(getInputSettingsPanel());
        // showWindowLayoutSettings() and showAdjustLock() can be overridden and run from this
        // constructor, before any subclass fields are set. When the order and border are not
        // shown, spinnerZOrder and borderInput stay null, which the later null checks allow for.
        add(getLayoutSettingsPanel());
        JPanel filePanel = new JPanel(new GridBagLayout());
        filePanel.setBorder(new TitledBorder(TR.translate("Layout file")));
        layoutFileOutput = new JTextField();
        layoutFileOutput.setEditable(false);
        layoutFileOutput.setPreferredSize(dimTextField);
        filePanel.add(layoutFileOutput, gbc(0, 0, 1));
        filePanel.add(getLayoutFileButtonBox(), gbc(0, 1, 1));
        add(filePanel);
    }

    private static GridBagConstraints gbc(int x, int y, int w) {
        return new GridBagConstraints(x, y, w, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 0, 0);
    }

    /** @return whether the check box that keeps the aspect ratio while sizing shows */
    protected boolean showAdjustLock() {
        return true;
    }

    /** @return whether the order and border of the window can be set */
    protected boolean showWindowLayoutSettings() {
        return true;
    }

    public WindowSlotRelationPanel getWindowSlotRelationPanel() {
        if (windowSlotRelationPanel == null) {
            windowSlotRelationPanel = new WindowSlotRelationPanel(parentPanel.getProjector(), showLink);
            windowSlotRelationPanel.addActionListener(this);
        }
        return windowSlotRelationPanel;
    }

    /** The input shown in the chosen window: its name, its file, its file buttons and its adjust button. */
    protected JPanel getInputSettingsPanel() {
        JPanel p = new JPanel(new GridBagLayout());
        p.setBorder(new TitledBorder(TR.translate("Input")));
        inputNameInput = new JTextField();
        inputNameInput.setEditable(false);
        inputNameInput.setPreferredSize(dimTextField);
        inputFileNameInput = new JTextField();
        inputFileNameInput.setEditable(false);
        inputFileNameInput.setPreferredSize(dimTextField);
        btAdjustInput = new JButton(TR.translate("Adjust..."));
        btAdjustInput.addActionListener(this);
        p.add(new JLabel(TR.translate("Input name")), gbc(0, 0, 1));
        p.add(inputNameInput, gbc(1, 0, 1));
        p.add(new JLabel(TR.translate("Input file")), gbc(0, 1, 1));
        p.add(inputFileNameInput, gbc(1, 1, 1));
        p.add(getInputFileButtonBox(), gbc(0, 2, 2));
        p.add(btAdjustInput, gbc(0, 3, 2));
        return p;
    }

    /** The position, size and aspect ratio of the chosen window, and its order and border when shown. */
    protected JPanel getLayoutSettingsPanel() {
        JPanel p = new JPanel(new GridBagLayout());
        p.setBorder(new TitledBorder(TR.translate("Window")));
        p.add(getLayoutSettingsAdjustPanel(), gbc(0, 0, 2));
        if (showWindowLayoutSettings()) {
            // The order ranges from 0 to 16.
            spinnerZOrder = spinner(0, 16, 0);
            spinnerZOrder.setVisible(showZOrders);
            JLabel zLabel = new JLabel(TR.translate("Order"));
            zLabel.setVisible(showZOrders);
            p.add(zLabel, gbc(0, 1, 1));
            p.add(spinnerZOrder, gbc(1, 1, 1));
            borderInput = new JCheckBox(TR.translate("Border"));
            borderInput.setVisible(parentPanel.isBorderSupported());
            borderInput.addActionListener(this);
            p.add(borderInput, gbc(0, 2, 2));
        }
        return p;
    }

    /** The position, size and aspect ratio inputs of the chosen window. */
    protected JPanel getLayoutSettingsAdjustPanel() {
        if (layoutSettingsAdjustPanel == null) {
            layoutSettingsAdjustPanel = new JPanel(new GridBagLayout());
            layoutSettingsAdjustPanel.setOpaque(false);
            // Left and top allow -8192..8192. Width and height allow 1..8192, which is why
            // showWindowValues raises a size below 1 to 1.
            spinnerLeft = spinner(-8192, 8192, 0);
            spinnerTop = spinner(-8192, 8192, 0);
            spinnerWidth = spinner(1, 8192, 1);
            spinnerHeight = spinner(1, 8192, 1);
            aspectRatioInput = new JTextField(6);
            aspectRatioInput.addActionListener(this);
            adjustLock = new JCheckBox(TR.translate("Keep aspect ratio"));
            adjustLock.setVisible(showAdjustLock());
            String[] names = {"Left", "Top", "Width", "Height", "Aspect ratio"};
            // getSpinnerLeft() and getSpinnerTop() do not recurse here, because
            // layoutSettingsAdjustPanel is already non-null and the spinners are already made.
            JComponent[] inputs = {getSpinnerLeft(), getSpinnerTop(), spinnerWidth, spinnerHeight, aspectRatioInput};
            for (int i = 0; i < names.length; i++) {
                layoutSettingsAdjustPanel.add(new JLabel(TR.translate(names[i])), gbc(0, i, 1));
                layoutSettingsAdjustPanel.add(inputs[i], gbc(1, i, 1));
            }
            layoutSettingsAdjustPanel.add(adjustLock, gbc(0, names.length, 2));
        }
        return layoutSettingsAdjustPanel;
    }

    private ToolsetSpinner spinner(int min, int max, int value) {
        ToolsetSpinner s = new ToolsetSpinner(min, max, value);
        s.setPreferredSize(new Dimension(80, 24));
        // Every spinner, including the order spinner, reports to doGeometryChanged. Values set by
        // showWindowValues are ignored there through refreshingUI.
        s.addChangeListener(e -> doGeometryChanged(s));
        return s;
    }

    protected ToolsetSpinner getSpinnerLeft() {
        // This makes sure the lazily built spinners exist before one is returned.
        getLayoutSettingsAdjustPanel();
        return spinnerLeft;
    }

    protected ToolsetSpinner getSpinnerTop() {
        getLayoutSettingsAdjustPanel();
        return spinnerTop;
    }

    protected FileButtonBox getInputFileButtonBox() {
        if (inputFileButtonBox == null) {
            inputFileButtonBox = new FileButtonBox();
            inputFileButtonBox.getSaveAsButton().setVisible(false);
            inputFileButtonBox.getLoadButton().addActionListener(e -> showUI("input.load.all", "file.load", null));
            inputFileButtonBox.getSaveButton().addActionListener(e -> showUI("input.save", "file.save", null));
            inputFileButtonBox.getRenameButton().addActionListener(e -> showUI("input.rename", "file.rename", null));
            inputFileButtonBox.getDeleteButton().addActionListener(e -> showUI("input.delete", "file.delete", null));
        }
        return inputFileButtonBox;
    }

    public FileButtonBox getLayoutFileButtonBox() {
        if (layoutFileButtonBox == null) {
            layoutFileButtonBox = new FileButtonBox();
            layoutFileButtonBox.getLoadButton().addActionListener(e -> showUI("layout.load", "file.load.layout", null));
            // Save goes through saveLayout, which clears the changed flag. Save As does not clear
            // it.
            layoutFileButtonBox.getSaveButton().addActionListener(e -> saveLayout());
            layoutFileButtonBox.getSaveAsButton().addActionListener(e -> showUI("layout.save.as", "file.save.layout.as", null));
            layoutFileButtonBox.getRenameButton().addActionListener(e -> showUI("layout.rename", "file.rename", null));
            layoutFileButtonBox.getDeleteButton().addActionListener(e -> showUI("layout.delete", "file.delete", null));
        }
        return layoutFileButtonBox;
    }

    /** Lets the user save the layout in a file of the projector. */
    public void saveLayout() {
        showUI("layout.save", "file.save.layout", null);
        // The flag is cleared whatever the dialog did, since showUI returns no result.
        layoutChanged = false;
    }

    /** Shows the dialog the plug-in of the projector gives for the request, then reads the layout again. */
    private void showUI(String request, String commandLevel, ProjectorInputDataObject input) {
        DeviceUI.show(parentPanel.getProjector(), request, commandLevel, input);
        // Each dialog starts a new thread that reads the projector and refreshes the parent.
        new RefreshablePanel_RefreshThread(parentPanel, parentPanel.getProjector(), true).start();
    }

    /** @return the window with the given id of the layout, or null */
    protected LayoutItem getLayoutItem(int id) {
        // The parent must have a projector here.
        LayoutDataObject layout = parentPanel.getProjector().getLayoutDataObject();
        return layout == null ? null : layout.getItem(id);
    }

    protected WindowingPanel getWindowingPanel() {
        return parentPanel.getMainPanel().getWindowingPanel();
    }

    private LayoutItem shownItem() {
        // The item is looked up by id each time. If the id is no longer in the layout, this
        // returns null and edits are dropped.
        return shownWindow == null ? null : getLayoutItem(shownWindow.getID());
    }

    /** Shows the values of the window and of the input it shows. */
    public void showWindowValues(WindowEntity winEnt) {
        // winEnt must not be null.
        shownWindow = winEnt;
        // While this is set, spinner changes and aspect-ratio and border actions do not write
        // back. It must be reset at the end, or all later edits are ignored.
        refreshingUI = true;
        getSpinnerLeft().setValue(winEnt.getX());
        getSpinnerTop().setValue(winEnt.getY());
        spinnerWidth.setValue(Math.max(1, winEnt.getWidth()));
        spinnerHeight.setValue(Math.max(1, winEnt.getHeight()));
        aspectRatioInput.setText(winEnt.getAspectRatioID() == null ? "" : winEnt.getAspectRatioID());
        LayoutItem item = getLayoutItem(winEnt.getID());
        if (spinnerZOrder != null) {
            spinnerZOrder.setValue(winEnt.getZOrder());
        }
        if (borderInput != null && item != null) {
            borderInput.setSelected(item.isOutputWindowBorderVisible());
        }
        ProjectorInputDataObject input = item == null ? null : parentPanel.getProjector().getInput(item.getSlotNumber());
        if (inputNameInput != null) {
            inputNameInput.setText(input == null ? "" : input.getName());
        }
        if (inputFileNameInput != null) {
            inputFileNameInput.setText(input == null || input.getActiveFile() == null ? "" : input.getActiveFile());
        }
        getWindowSlotRelationPanel().setSelectedIndex(winEnt.getID());
        refreshingUI = false;
    }

    private void doGeometryChanged(ToolsetSpinner source) {
        LayoutItem item = shownItem();
        if (refreshingUI || item == null) {
            return;
        }
        WindowEntity w = item.getWindow();
        if (source == spinnerZOrder) {
            w.setZOrder(source.getValueAsInt());
        } else if (source == spinnerWidth && adjustLock.isSelected() && w.getWidth() > 0) {
            int width = source.getValueAsInt();
            w.setHeight(Math.max(1, (int) ((long) width * w.getHeight() / w.getWidth())));
            w.setWidth(width);
        } else if (source == spinnerHeight && adjustLock.isSelected() && w.getHeight() > 0) {
            int height = source.getValueAsInt();
            w.setWidth(Math.max(1, (int) ((long) height * w.getWidth() / w.getHeight())));
            w.setHeight(height);
        } else {
            // This writes all four values from the spinners. It also covers a locked size whose
            // current width or height is 0.
            w.setX(getSpinnerLeft().getValueAsInt());
            w.setY(getSpinnerTop().getValueAsInt());
            w.setWidth(spinnerWidth.getValueAsInt());
            w.setHeight(spinnerHeight.getValueAsInt());
        }
        // Every accepted change is sent to the projector at once, and the spinners are refreshed
        // from the item.
        parentPanel.applyWindow(item);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object s = e.getSource();
        LayoutItem item = shownItem();
        if (s == btAdjustInput && item != null) {
            showUI("input.settings", null, parentPanel.getProjector().getInput(item.getSlotNumber()));
        } else if (s == aspectRatioInput && item != null && !refreshingUI) {
            if (item.getWindow().setAspectRatioTo(aspectRatioInput.getText().trim())) {
                parentPanel.applyWindow(item);
            } else {
                // A rejected ratio text is replaced by the window's current ratio.
                aspectRatioInput.setText(item.getWindow().getAspectRatioID());
            }
        } else if (s == borderInput && item != null && !refreshingUI) {
            item.setOutputWindowBorderVisible(borderInput.isSelected());
            try {
                ApplyFactory.getInstance().apply(item, "outputwindow.border.visible");
            } catch (Exception ex) {
                logger.error("Could not set the window border.", ex);
            }
        } else if (s instanceof WindowSlotRelationPanel) {
            int id = getWindowSlotRelationPanel().getCurrentlySelectedMainOrPip();
            // ID 1 selects the window through the picture, which also tells the projector. Any
            // other ID only shows the window's values again and repaints.
            if (e.getID() == 1) {
                getWindowingPanel().selectWindow(id);
            } else {
                LayoutItem changed = getLayoutItem(id);
                if (changed != null) {
                    showWindowValues(changed.getWindow());
                }
                getWindowingPanel().repaint();
            }
        }
    }

    /** @param editable whether the size of the window can be changed */
    public void setWindowSizeEditable(boolean editable) {
        cacheEditableWidthAndHeight = editable;
        // The size inputs are enabled only when sizes are editable and the panel is enabled.
        spinnerWidth.setEnabled(editable && isEnabled());
        spinnerHeight.setEnabled(editable && isEnabled());
        adjustLock.setEnabled(editable && isEnabled());
    }

    public void setLayoutChanged(boolean changed) {
        this.layoutChanged = changed;
    }

    /** @return true when the layout changed since it was last saved */
    public boolean isLayoutChanged() {
        return layoutChanged;
    }

    /** Shows the slots of the windows and the layout file. */
    public void refreshUI() {
        getWindowSlotRelationPanel().refreshUI();
        LayoutDataObject layout = parentPanel.getProjector().getLayoutDataObject();
        // With no layout or no file name, the field is empty.
        layoutFileOutput.setText(layout == null || layout.getFileName() == null ? "" : layout.getFileName());
        if (shownWindow != null) {
            LayoutItem item = shownItem();
            if (item != null) {
                showWindowValues(item.getWindow());
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        getWindowSlotRelationPanel().setEnabled(enabled);
        for (AbstractButton b : new AbstractButton[] {btAdjustInput, adjustLock, borderInput}) {
            if (b != null) {
                b.setEnabled(enabled);
            }
        }
        getInputFileButtonBox().setEnabled(enabled);
        getLayoutFileButtonBox().setEnabled(enabled);
        getSpinnerLeft().setEnabled(enabled);
        getSpinnerTop().setEnabled(enabled);
        aspectRatioInput.setEnabled(enabled);
        if (spinnerZOrder != null) {
            spinnerZOrder.setEnabled(enabled);
        }
        // This runs last so the size inputs follow both the cached editable flag and the new
        // enabled state.
        setWindowSizeEditable(cacheEditableWidthAndHeight);
    }

    public void cleanUp() {
        // spinnerZOrder is null when the order and border are not shown.
        for (ToolsetSpinner s : new ToolsetSpinner[] {spinnerLeft, spinnerTop, spinnerWidth, spinnerHeight, spinnerZOrder}) {
            if (s != null) {
                s.cleanUp();
            }
        }
    }
}
