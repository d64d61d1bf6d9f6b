/*
 * Shows a projector's advanced settings in a modal dialog and writes each change straight back to
 * the projector. Seven inputs (three check boxes and four combo boxes) sit in titled panels in one
 * GridBagLayout column, above the button panel. The constructor builds the widgets, reads hardware
 * values into the shared data object, then copies them into the widgets with refreshingUI raised.
 * Each widget listener stores its new value in the data object under a setting key and calls
 * writeChange. writeChange hands that key to a new LIONReadWriter unless refreshingUI is set, so
 * the programmatic selections made by refreshUI are not written back.
 */
package com.ralletor.plugin.projector.lion.projectionconfig.ui.tabs.general;

import com.ralletor.afw.Framework;
import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.plugin.projector.lion.LIONProjectorPlugin;
import com.ralletor.plugin.projector.lion.dao.LIONProjectorDataObject;
import com.ralletor.plugin.projector.lion.readwriter.LIONReadWriter;
import com.ralletor.toolset.core.apply.ApplyFactory;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dialog to set advanced settings.
 */
public class LIONAdvancedControlDialog extends CustomizableButtonDialog {

    // serialVersionUID
    private static final long serialVersionUID = 8041744426133200205L;

    // the translator
    private static Translator translator = Translator.getInstanceFor(LIONProjectorPlugin.class);

    // the dao
    private LIONProjectorDataObject lionProjectorDAO;

    /**
     * Check boxes for the boolean settings; refreshUI sets them from the data object and their
     * listeners write the new value when the user toggles them.
     */
    private JCheckBox autoPowerOnInput;
    private JCheckBox autoPowerOffInput;
    private JCheckBox autoSourceInput;

    /**
     * Combo boxes whose selected index is the stored setting value, except no-signal color, which
     * is stored one higher than its index.
     */
    private JComboBox formatInput;
    private JComboBox displayModeInput;
    private JComboBox noSignalColorInput;
    private JComboBox menuPositionInput;

    /**
     * Left inset of every label and check box, and right inset of every combo box, in pixels.
     */
    private int insetLeft = 20;
    private int insetRight = 15;

    /**
     * One shared preferred size for all four combo boxes, matching the 120 by 25 labels so the
     * columns line up.
     */
    private Dimension comboDimension = new Dimension(120, 25);

    /**
     * If this flag is true the ui is in refreshing mode.
     */
    private boolean refreshingUI;

    /**
     * Constructor
     * 
     * @param lionProjectorDAO
     */
    public LIONAdvancedControlDialog(LIONProjectorDataObject lionProjectorDAO) {

        // force this dialog to be owned by the main frame window
        super(Framework.getParentFrame(), translator.translate("advanced.control.title"));
        // The data object is shared with the caller: refreshes and user edits change it in place.
        this.lionProjectorDAO = lionProjectorDAO;

        // Being modal, the dialog blocks the caller's setVisible(true) until it is closed.
        setModal(true);
        setDefaultCloseOperation(CustomizableButtonDialog.DISPOSE_ON_CLOSE);
        setResizable(false);
        // Order matters: refreshUI uses the widgets that initUI creates, and it must follow
        // refreshFromHardware so the widgets show freshly read values rather than the old contents
        // of the data object.
        initUI();
        // The wait cursor is set on the parent frame, since this dialog is not yet showing while
        // the hardware is read.
        Framework.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
        refreshFromHardware();
        refreshUI();
        Framework.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Initialize the ui.
     */
    public void initUI() {

        setLayout(new GridBagLayout());
        // Row starts at 0 and is pre-incremented, so the first panel goes to gridy 1; rows stay in
        // the order panels are added.
        int row = 0;

        // auto power panel
        JPanel autoPowerPanel = getAutoPowerPanel();
        // Check-box panels stretch horizontally only; the combo-box panels below use BOTH.
        add(autoPowerPanel, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // auto source panel
        JPanel autoSourcePanel = getAutoSourcePanel();
        add(autoSourcePanel, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // format panel
        JPanel formatPanel = getFormatPanel();
        add(formatPanel, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // display mode panel
        JPanel displayModePanel = getDisplayModePanel();
        add(displayModePanel, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // no signal color panel
        JPanel noSignalColorPanel = getNoSignalColorPanel();
        add(noSignalColorPanel, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // menu position panel
        JPanel menuPositionPanel = getMenuPositionPanel();
        add(menuPositionPanel, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // button panel
        JPanel buttonsPanel = getButtonsPanel();
        // The button panel comes from the base class and gets 10 pixels of space above and below.
        add(buttonsPanel, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(10, 0, 10, 0), 0, 0));

        // define some buttons (16 is the close button)
        setButtons(16);
        setDefaultCloseOperation(CustomizableButtonDialog.DISPOSE_ON_CLOSE);

        // Sizes the dialog to the preferred sizes of its panels; the dialog is not resizable, so
        // this is its final size.
        pack();
    }

    /**
     * Returns the auto power panel.
     * 
     * @return the auto power panel
     */
    private JPanel getAutoPowerPanel() {

        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(translator.translate("auto.power.border")));

        autoPowerOnInput = new JCheckBox(translator.translate("auto.power.on"));
        // A JCheckBox fires action events only on user clicks, not on setSelected, so refreshUI's
        // updates never reach this listener.
        autoPowerOnInput.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                doChangedAutoPowerOn();
            }
        });

        autoPowerOffInput = new JCheckBox(translator.translate("auto.power.off"));
        autoPowerOffInput.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                doChangedAutoPowerOff();
            }
        });

        int row = 0;
        // A weight of 1.0 with WEST anchoring and no fill keeps each check box at its natural
        // size, pinned to the left of its panel.
        panel.add(autoPowerOnInput, new GridBagConstraints(0, ++row, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, insetLeft, 0, 0), 0, 0));
        panel.add(autoPowerOffInput, new GridBagConstraints(0, ++row, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, insetLeft, 0, 0), 0, 0));

        return panel;
    }

    /**
     * Returns the auto source panel.
     * 
     * @return the auto source panel
     */
    private JPanel getAutoSourcePanel() {

        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(translator.translate("auto.source.border")));

        autoSourceInput = new JCheckBox(translator.translate("auto.source"));
        autoSourceInput.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                doChangedAutoSource();
            }
        });

        int row = 0;
        // The single check box takes row 1 in its own panel.
        panel.add(autoSourceInput, new GridBagConstraints(0, ++row, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, insetLeft, 0, 0), 0, 0));

        return panel;
    }

    /**
     * Returns the format panel.
     * 
     * @return the format panel
     */
    private JPanel getFormatPanel() {

        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(translator.translate("format.border")));

        JLabel format = new JLabel(translator.translate("format"));
        format.setPreferredSize(new Dimension(120, 25));

        formatInput = new JComboBox();
        formatInput.setPreferredSize(comboDimension);
        // Item order defines the stored value: index 0 auto, 1 RGB, 2 YUV.
        formatInput.addItem(translator.translate("format.auto"));
        formatInput.addItem(translator.translate("format.rgb"));
        formatInput.addItem(translator.translate("format.yuv"));
        // The listener is added after the items. Adding the first item to an empty combo box
        // selects it, which would otherwise trigger a write while the dialog is being built.
        formatInput.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                doChangedFormat();
            }
        });

        int row = 0;
        panel.add(format, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, insetLeft, 0, 0), 0, 0));
        // Same row as the label but in column 1; only the combo box takes the spare width, so
        // labels keep their fixed size.
        panel.add(formatInput, new GridBagConstraints(1, row, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, insetRight), 0, 0));

        return panel;
    }

    /**
     * Returns the display mode panel.
     * 
     * @return the display mode panel
     */
    private JPanel getDisplayModePanel() {

        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(translator.translate("display.mode.border")));

        JLabel displayMode = new JLabel(translator.translate("display.mode"));
        displayMode.setPreferredSize(new Dimension(120, 25));

        displayModeInput = new JComboBox();
        displayModeInput.setPreferredSize(comboDimension);
        // Stored setting equals the index: 0 presentation, 1 video, 2 bright.
        displayModeInput.addItem(translator.translate("display.mode.presentation"));
        displayModeInput.addItem(translator.translate("display.mode.video"));
        displayModeInput.addItem(translator.translate("display.mode.bright"));
        // JComboBox.setSelectedIndex fires action events, so refreshUI calls reach this listener
        // and rely on refreshingUI to stop the write.
        displayModeInput.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                doChangedDisplayMode();
            }
        });

        int row = 0;
        panel.add(displayMode, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, insetLeft, 0, 0), 0, 0));
        panel.add(displayModeInput, new GridBagConstraints(1, row, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, insetRight), 0, 0));

        return panel;
    }

    /**
     * Returns the no signal color panel.
     * 
     * @return the no signal color panel
     */
    private JPanel getNoSignalColorPanel() {

        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(translator.translate("no.signal.color.border")));

        JLabel noSignalColor = new JLabel(translator.translate("no.signal.color"));
        noSignalColor.setPreferredSize(new Dimension(120, 25));

        noSignalColorInput = new JComboBox();
        noSignalColorInput.setPreferredSize(comboDimension);
        // The stored setting is the index plus one, so logo is 1, blue 2, black 3 and white 4.
        noSignalColorInput.addItem(translator.translate("no.signal.color.logo"));
        noSignalColorInput.addItem(translator.translate("no.signal.color.blue"));
        noSignalColorInput.addItem(translator.translate("no.signal.color.black"));
        noSignalColorInput.addItem(translator.translate("no.signal.color.white"));
        // The listener converts the index back to the one-based value before storing it.
        noSignalColorInput.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                doChangedNoSignalColor();
            }
        });

        int row = 0;
        panel.add(noSignalColor, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, insetLeft, 0, 0), 0, 0));
        panel.add(noSignalColorInput, new GridBagConstraints(1, row, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, insetRight), 0, 0));

        return panel;
    }

    /**
     * Returns the menu position panel.
     * 
     * @return the menu position panel
     */
    private JPanel getMenuPositionPanel() {

        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(translator.translate("menu.position.border")));

        JLabel menuPosition = new JLabel(translator.translate("menu.position"));
        menuPosition.setPreferredSize(new Dimension(120, 25));

        menuPositionInput = new JComboBox();
        menuPositionInput.setPreferredSize(comboDimension);
        // Stored setting equals the index, from 0 top left to 4 bottom right.
        menuPositionInput.addItem(translator.translate("menu.position.top.left"));
        menuPositionInput.addItem(translator.translate("menu.position.top.right"));
        menuPositionInput.addItem(translator.translate("menu.position.center"));
        menuPositionInput.addItem(translator.translate("menu.position.bottom.left"));
        menuPositionInput.addItem(translator.translate("menu.position.bottom.right"));
        // Registered after the five items are added, so filling the list fires no write.
        menuPositionInput.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                doChangedMenuPosition();
            }
        });

        int row = 0;
        panel.add(menuPosition, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, insetLeft, 0, 0), 0, 0));
        panel.add(menuPositionInput, new GridBagConstraints(1, row, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, insetRight), 0, 0));

        return panel;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralletor.baseapp.util.CustomizableButtonDialog#onButtonPressed(int)
     */
    @Override
    protected void onButtonPressed(int button) {

        // Button code 16 matches the one passed to setButtons in initUI; other codes are ignored.
        if (button == 16) {
            closeDialog();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralletor.baseapp.util.CustomizableButtonDialog#onKeyPressed(int)
     */
    @Override
    protected void onKeyPressed(int key) {

    }

    /**
     * Reads the input availability and the advanced settings from the hardware into the dao.
     */
    private void refreshFromHardware() {

        // The two reads are in separate try blocks, so a failed availability check still lets the
        // settings read run. On failure the data object keeps its previous values, and those are
        // what refreshUI shows.
        try {
            ApplyFactory.getInstance().retrieve(lionProjectorDAO, "check.input.available");
        }
        catch (Exception e) {
            // Any exception is caught here, while the settings read below catches only
            // ConnectionException; other runtime failures there propagate out of the constructor.
            getLogger().error("Could not retrieve input availability.", e);
        }
        try {
            LIONReadWriter lionReadWriter = new LIONReadWriter();
            lionReadWriter.readAdvancedDialogSettings(lionProjectorDAO);
        }
        catch (ConnectionException e) {
            getLogger().error("Could nor read advanced settings.", e);
        }
    }

    /**
     * Refreshes the ui from dao.
     */
    private void refreshUI() {

        // Raised before any widget is touched, so the combo listeners fired by setSelectedIndex
        // still store the value but writeChange returns early.
        refreshingUI = true;
        int data = 0;
        boolean toggle = false;

        // no signal color
        data = lionProjectorDAO.getSettingAsInt("setting.advanced.no.signal.color");
        // Converts the one-based stored value to an index: setting 2 selects index 1 (blue).
        // Setting 0 gives -1, which clears the selection; anything outside 0 to 4 makes JComboBox
        // throw IllegalArgumentException.
        noSignalColorInput.setSelectedIndex(data - 1);

        // menu position
        data = lionProjectorDAO.getSettingAsInt("setting.advanced.menu.position");
        // Stored value is used directly as the index, so it must be in -1 to 4.
        menuPositionInput.setSelectedIndex(data);

        // auto power on
        toggle = lionProjectorDAO.getSettingAsBoolean("setting.advanced.auto.power.on");
        autoPowerOnInput.setSelected(toggle);

        // auto power off
        toggle = lionProjectorDAO.getSettingAsBoolean("setting.advanced.auto.power.off");
        autoPowerOffInput.setSelected(toggle);

        // auto source
        toggle = lionProjectorDAO.getSettingAsBoolean("setting.advanced.auto.source");
        autoSourceInput.setSelected(toggle);

        // Format and display mode are loaded only when an input is available; otherwise both are
        // disabled and keep their first item selected.
        if (lionProjectorDAO.isInputAvailable()) {

            // format
            data = lionProjectorDAO.getSettingAsInt("setting.advanced.format");
            formatInput.setSelectedIndex(data);

            // display mode
            data = lionProjectorDAO.getSettingAsInt("setting.advanced.display.mode");
            // A negative display mode disables the combo box and leaves its default first item
            // (presentation) selected, without writing it back.
            if (data < 0) {
                displayModeInput.setEnabled(false);
            }
            else {
                displayModeInput.setSelectedIndex(data);
            }
        }
        else {
            formatInput.setEnabled(false);
            displayModeInput.setEnabled(false);
        }

        refreshingUI = false;
    }

    /*
     * Event handler methods.
     */

    private void doChangedAutoPowerOn() {

        // The value is stored in the data object before writeChange hands that object to the
        // read-writer.
        lionProjectorDAO.setSetting("setting.advanced.auto.power.on", autoPowerOnInput.isSelected());
        writeChange("setting.advanced.auto.power.on");
    }

    private void doChangedAutoPowerOff() {

        lionProjectorDAO.setSetting("setting.advanced.auto.power.off", autoPowerOffInput.isSelected());
        writeChange("setting.advanced.auto.power.off");
    }

    private void doChangedAutoSource() {

        lionProjectorDAO.setSetting("setting.advanced.auto.source", autoSourceInput.isSelected());
        writeChange("setting.advanced.auto.source");
    }

    private void doChangedFormat() {

        lionProjectorDAO.setSetting("setting.advanced.format", formatInput.getSelectedIndex());
        writeChange("setting.advanced.format");
    }

    private void doChangedDisplayMode() {

        // Index 0 to 2 is stored unchanged as the display mode.
        lionProjectorDAO.setSetting("setting.advanced.display.mode", displayModeInput.getSelectedIndex());
        writeChange("setting.advanced.display.mode");
    }

    private void doChangedNoSignalColor() {

        // Adds one to restore the stored form: index 2 (black) is stored as 3.
        lionProjectorDAO.setSetting("setting.advanced.no.signal.color", noSignalColorInput.getSelectedIndex() + 1);
        writeChange("setting.advanced.no.signal.color");
    }

    private void doChangedMenuPosition() {

        // Index 0 to 4 is stored unchanged as the menu position.
        lionProjectorDAO.setSetting("setting.advanced.menu.position", menuPositionInput.getSelectedIndex());
        writeChange("setting.advanced.menu.position");
    }

    /**
     * Writes the given setting from the dao to the projector, unless the ui is refreshing.
     * 
     * @param level
     *            the setting level
     */
    private void writeChange(String level) {

        // During refreshUI the caller has already updated the data object, which keeps that value;
        // only the hardware write is skipped.
        if (refreshingUI) {
            return;
        }
        // This cursor is set on the dialog itself, unlike the constructor, which changes the
        // parent frame's cursor.
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        try {
            LIONReadWriter readWriter = new LIONReadWriter();
            // A new read-writer is made for each change, and only the named setting key is passed.
            readWriter.writeAdvancedDialogSettings(lionProjectorDAO, level);
        }
        catch (ConnectionException e) {
            // Failures are only logged; the data object keeps the new value even though the
            // projector may not have received it.
            getLogger().error("Could not write advanced setting '" + level + "'", e);
        }
        finally {
            // Restored in finally so the wait cursor is cleared even if the write throws.
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }

    }

}
