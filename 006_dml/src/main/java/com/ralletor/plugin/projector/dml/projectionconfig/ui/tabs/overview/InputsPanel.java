/*
 * Shows the projector's five video inputs (pattern, RGBHV, HDSDI/SDI, DVI and EMP) as rows of
 * radio buttons in one ButtonGroup, each row in a bordered ProjectionStatusPanel beside a label
 * that reads Source or No source. Clicking a radio button or changing the RGB mode writes a
 * source-selection command to the device. refreshFromHardware then reads the "selected.input"
 * attribute back and re-selects the matching button, and refreshUI recolours the rows and the
 * label. The two pattern combo boxes send test-pattern codes instead. Nothing reaches the hardware
 * until setDevice supplies a device, which also subscribes the panel to EMP attribute changes.
 */
package com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.overview;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.dml.DMLConstants;
import com.ralletor.plugin.projector.dml.DMLPlugin;
import com.ralletor.plugin.projector.dml.dao.DMLDataObject;
import com.ralletor.plugin.projector.dml.dao.DMLInputDataObject;
import com.ralletor.ptoolset.core.comm.DigitalGoboCommConstants;
import com.ralletor.ptoolset.core.data.dao.AbstractDigitalGoboDataObject;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.data.AttributeChangeListener;
import com.ralletor.toolset.core.data.AttributeParsingDataObject;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.cleanable.Cleaner;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;

public class InputsPanel extends AbstractToolsetPanel implements ActionListener, AttributeChangeListener {

    private static final long serialVersionUID = 9075919020671323227L;
    private static Translator translator = Translator.getInstanceFor(DMLPlugin.class);

    /**
     * This one Border instance is shared by this panel and by every ProjectionStatusPanel row.
     */
    private Border BORDER = BorderFactory.createLineBorder(Color.BLACK, 3);

    /**
     * Device whose input is controlled; it is null until setDevice is called. The handlers that
     * talk to the device return early while it is null, and refreshFromHardware and
     * onVideoInputSelected cast it to DMLDataObject.
     */
    private AbstractDigitalGoboDataObject dmlDao;
    /**
     * Left-hand label that refreshUI switches between Source and No source, with a matching icon
     * and colours.
     */
    private JLabel inputSyncLabel = null;

    /**
     * Also serves as the already-initialised flag for initRadioButtons; cleanUp sets it back to
     * null.
     */
    private ButtonGroup buttonGroup;
    private JRadioButton radioPattern;
    private JRadioButton radioRGB;
    private JRadioButton radioHDSDI;
    private JRadioButton radioDVI;
    private JRadioButton radioEMP;

    /**
     * The row panels and combo boxes are built lazily by their getters; cleanUp nulls the panels,
     * so a later getter call would build fresh ones.
     */
    private ProjectionStatusPanel patternPanel = null;
    private JComboBox patternsInput = null;
    private JComboBox patternPropertiesInput = null;
    private ProjectionStatusPanel rgbPanel = null;
    private ProjectionStatusPanel hdsdiPanel = null;
    private ProjectionStatusPanel dviPanel = null;
    private ProjectionStatusPanel empPanel = null;

    /**
     * RGB mode chooser whose index is the mode number sent to and read from the device. It is
     * created only in getRGBPanel, so it stays null until the control panel is built.
     */
    private JComboBox video1ModesComboBox;

    private JPanel controlPanel = null;

    public InputsPanel() {
        // The BorderLayout passed here is replaced by a GridBagLayout in initUI.
        super(new BorderLayout());
        initUI();
    }

    protected void initUI() {
        setOpaque(true);
        setBorder(BORDER);

        // Must run before getControlPanel, because the row getters add the radio button fields,
        // which are null until they are created here.
        initRadioButtons();

        setLayout(new GridBagLayout());

        // Column 0 holds the sync label with no horizontal weight, and column 1 holds the rows
        // with weightx 1.0, so any extra width goes to the rows.
        add(getInputSyncLabel(), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 5, 0, 0), 0, 0));
        add(getControlPanel(), new GridBagConstraints(1, 0, 1, 1, 1.0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 5, 0, 5), 0, 0));
    }

    private void initRadioButtons() {
        // The guard makes repeated calls harmless. All five buttons report to actionPerformed, and
        // the group keeps at most one of them selected.
        if (buttonGroup == null) {
            radioPattern = new JRadioButton(translator.translate("Pattern"));
            radioRGB = new JRadioButton(translator.translate("RGBHV"));
            radioHDSDI = new JRadioButton(translator.translate("HDSDI / SDI"));
            radioDVI = new JRadioButton(translator.translate("DVI"));
            radioEMP = new JRadioButton(translator.translate("EMP"));

            radioPattern.addActionListener(this);
            radioRGB.addActionListener(this);
            radioHDSDI.addActionListener(this);
            radioDVI.addActionListener(this);
            radioEMP.addActionListener(this);

            // The buttons are transparent so that the row background colour set by refreshUI shows
            // through.
            radioPattern.setOpaque(false);
            radioRGB.setOpaque(false);
            radioHDSDI.setOpaque(false);
            radioDVI.setOpaque(false);
            radioEMP.setOpaque(false);

            buttonGroup = new ButtonGroup();

            buttonGroup.add(radioPattern);
            buttonGroup.add(radioRGB);
            buttonGroup.add(radioHDSDI);
            buttonGroup.add(radioDVI);
            buttonGroup.add(radioEMP);

        }
    }

    private JLabel getInputSyncLabel() {
        if (inputSyncLabel == null) {
            inputSyncLabel = new JLabel();
        }
        return inputSyncLabel;
    }

    private JPanel getControlPanel() {
        if (controlPanel == null) {
            controlPanel = new JPanel();
            controlPanel.setLayout(new BoxLayout(controlPanel, BoxLayout.Y_AXIS));
            controlPanel.setOpaque(false);

            // The rows stack vertically, separated by 4-pixel struts, in the order Pattern, RGB,
            // HDSDI, DVI, EMP.
            controlPanel.add(Box.createVerticalStrut(4));
            controlPanel.add(getPatternPanel());
            controlPanel.add(Box.createVerticalStrut(4));
            controlPanel.add(getRGBPanel());
            controlPanel.add(Box.createVerticalStrut(4));
            controlPanel.add(getHDSDIPanel());
            controlPanel.add(Box.createVerticalStrut(4));
            controlPanel.add(getDVIPanel());
            controlPanel.add(Box.createVerticalStrut(4));
            controlPanel.add(getEMPPanel());
            controlPanel.add(Box.createVerticalStrut(4));

        }
        return controlPanel;
    }

    private ProjectionStatusPanel getPatternPanel() {
        if (patternPanel == null) {
            patternPanel = new ProjectionStatusPanel();
            patternPanel.add(radioPattern);
            patternPanel.add(getPatternsInput());
            patternPanel.add(getPatternPropertiesInput());
        }
        return patternPanel;
    }

    private JComboBox getPatternsInput() {
        if (patternsInput == null) {
            patternsInput = new JComboBox();
            // Index 0 is a placeholder, so combo index i+1 shows PATTERNS[i][1]; onPatternSelected
            // ignores index 0.
            patternsInput.addItem(translator.translate("Select pattern"));
            for (int i = 0; i < DMLConstants.PATTERNS.length; i++) {
                patternsInput.addItem(DMLConstants.PATTERNS[i][1]);
            }
            // An anonymous listener is used rather than this, so pattern picks go straight to
            // onPatternSelected and do not pass through actionPerformed.
            patternsInput.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    onPatternSelected();
                }
            });
        }
        return patternsInput;
    }
    
    private JComboBox getPatternPropertiesInput() {
        if (patternPropertiesInput == null) {
            patternPropertiesInput = new JComboBox();
            // Built the same way as the pattern list: a placeholder at index 0, followed by column
            // 1 of PATTERN_PROPERTIES.
            patternPropertiesInput.addItem(translator.translate("Select property"));
            for (int i = 0; i < DMLConstants.PATTERN_PROPERTIES.length; i++) {
                patternPropertiesInput.addItem(DMLConstants.PATTERN_PROPERTIES[i][1]);
            }
            patternPropertiesInput.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    onPatternPropertiesSelected();
                }
            });
        }
        return patternPropertiesInput;
    }    

    private void onPatternSelected() {
        // Index 0 also arrives when actionPerformed resets the list after the Pattern radio is
        // clicked; returning here keeps that reset from sending a command.
        if (dmlDao == null || getPatternsInput().getSelectedIndex() == 0) {
            return;
        }
        String selectedPattern = (String) getPatternsInput().getSelectedItem();

        // The code is found by matching the displayed text against column 1, and column 0 of the
        // first match is sent. With no match nothing is sent, but the refresh below still runs.
        for (int i = 0; i < DMLConstants.PATTERNS.length; i++) {            
            if (DMLConstants.PATTERNS[i][1].equals(selectedPattern)) {
                try {
                    String patternCode = DMLConstants.PATTERNS[i][0];
                    getLogger().debug("Selecting pattern '" + selectedPattern + "' - Pattern code = '" + patternCode + "'.");
                    dmlDao.applyTestPattern(patternCode);
                } catch (ApplyException e1) {
                    getLogger().error("Error while sending pattern command " + selectedPattern, e1);
                }
                break;
            }
        }

        refreshFromHardware();
        refreshUI();
    }

    /**
     * Works like onPatternSelected but searches PATTERN_PROPERTIES, and the property code is also
     * sent through applyTestPattern.
     */
    private void onPatternPropertiesSelected() {
        if (dmlDao == null || getPatternPropertiesInput().getSelectedIndex() == 0) {
            return;
        }
        String selectedPattern = (String) getPatternPropertiesInput().getSelectedItem();

        for (int i = 0; i < DMLConstants.PATTERN_PROPERTIES.length; i++) {
            if (DMLConstants.PATTERN_PROPERTIES[i][1].equals(selectedPattern)) {
                try {
                    String patternCode = DMLConstants.PATTERN_PROPERTIES[i][0];
                    getLogger().debug("Selecting pattern property '" + selectedPattern + "' - Pattern property code = '" + patternCode + "'.");
                    dmlDao.applyTestPattern(patternCode);
                } catch (ApplyException e1) {
                    getLogger().error("Error while sending pattern property command " + selectedPattern, e1);
                }
                break;
            }
        }

        refreshFromHardware();
        refreshUI();

    }    
    
    private ProjectionStatusPanel getRGBPanel() {
        if (rgbPanel == null) {
            rgbPanel = new ProjectionStatusPanel();
            rgbPanel.add(radioRGB);

            // The combo index equals the position in RGB_MODES_NAMES, which is the mode number
            // written in onVideoInputSelected and read back through getRGBMode.
            video1ModesComboBox = new JComboBox();
            for (int i = 0; i < DMLInputDataObject.RGB_MODES_NAMES.length; i++) {
                video1ModesComboBox.addItem(DMLInputDataObject.RGB_MODES_NAMES[i]);
            }
            // Reports to actionPerformed, which ignores it unless the RGB radio is selected.
            video1ModesComboBox.addActionListener(this);

            rgbPanel.add(video1ModesComboBox);
        }
        return rgbPanel;
    }

    private ProjectionStatusPanel getHDSDIPanel() {
        if (hdsdiPanel == null) {
            hdsdiPanel = new ProjectionStatusPanel();
            hdsdiPanel.add(radioHDSDI);

        }
        return hdsdiPanel;
    }

    private ProjectionStatusPanel getDVIPanel() {
        if (dviPanel == null) {
            dviPanel = new ProjectionStatusPanel();
            dviPanel.add(radioDVI);
        }
        return dviPanel;
    }

    private ProjectionStatusPanel getEMPPanel() {
        if (empPanel == null) {
            empPanel = new ProjectionStatusPanel();
            empPanel.add(radioEMP);

            // Space between radioButton and status:
            empPanel.add(Box.createHorizontalStrut(20));
        }
        return empPanel;
    }

    public void setDevice(AbstractDigitalGoboDataObject dml) {
        // Moves the EMP change listener from the previous device to the new one, so only the
        // current device's EMP updates trigger refreshUI; passing null just detaches it.
        if ( (dmlDao != null) && (dmlDao.getEMP() != null) ) {
            dmlDao.getEMP().removeChangeListener(this);
        }

        this.dmlDao = dml;

        if ( (dmlDao != null) && (dmlDao.getEMP() != null) ) {
            dml.getEMP().addChangeListener(this);
        }
    }

    public void refreshFromHardware() {
        // Skips everything, including the EMP status read, when there is no device or its
        // connection is not OK.
        if (dmlDao == null || !dmlDao.isDeviceConnectionOK()) {
            return;
        }

        DMLDataObject dml = (DMLDataObject) dmlDao;

        try {
            // Reads the attribute from the hardware into the data object before getInputSelection
            // returns it.
            ApplyFactory.getInstance().retrieve(dmlDao, "selected.input");
            int inputSelection = dml.getInputSelection();

            // The mode list is usable only while input 2 (RGB) is active; this also overrides an
            // earlier setEnabled(true).
            video1ModesComboBox.setEnabled(inputSelection == 2);

            // The listener is detached while the index is set by code, because otherwise the
            // change would reach actionPerformed and write a source selection back to the device.
            // If getRGBMode is outside the list's range, setSelectedIndex throws, the catch below
            // logs it, and the radio update is skipped.
            video1ModesComboBox.removeActionListener(this);
            video1ModesComboBox.setSelectedIndex(dml.getRGBMode());
            video1ModesComboBox.addActionListener(this);

            // Selects the button of the selected input:
            switch (inputSelection) {
                case 1:
                    // 1 = Pattern
                    radioPattern.setSelected(true);
                    break;
                case 2:
                    // 2 = RGB
                    radioRGB.setSelected(true);
                    break;
                case 3:
                    // 3 = HDSDI / SDI
                    radioHDSDI.setSelected(true);
                    break;
                case 4:
                    // 4 = DVI
                    radioDVI.setSelected(true);
                    break;
                case 5:
                    // 5 = EMP
                    radioEMP.setSelected(true);
                    break;

                // Any value outside 1 to 5 leaves the current button selection unchanged.
                default:
                    // Invalid value
            }

        } catch (Exception e) {
            getLogger().error("Failed to refresh input selection status: " + e.getMessage(), e);
        }
        // The EMP status read runs even when the input read above failed, and refreshUI is called
        // here only when this read fails.
        if (dmlDao.hasEMP()) {
            try {
                ApplyFactory.getInstance().retrieve(dmlDao.getEMP(), "emp.status");
            } catch (Exception e) {
                getLogger().error("Failed to read setting emp.status from hardware: " + e.getMessage(), e);
                refreshUI();
            }
        }
    }

    /**
     * The label shows Source only when a radio is selected and its own row reports projection
     * enabled; with no radio selected it shows No source.
     */
    public void refreshUI() {
        // Update the sync label
        if ( (radioPattern.isSelected() && getPatternPanel().isProjectionEnabled())
            || (radioRGB.isSelected() && getRGBPanel().isProjectionEnabled())
            || (radioHDSDI.isSelected() && getHDSDIPanel().isProjectionEnabled())
            || (radioDVI.isSelected() && getDVIPanel().isProjectionEnabled())
            || (radioEMP.isSelected() && getEMPPanel().isProjectionEnabled()) ) {
            // Set icon and text to the "Source" icon
            getInputSyncLabel().setText(translator.translate("Source"));
            getInputSyncLabel().setIcon(ImageLoader.getImageIcon("/icons/overview/input_48x48.png"));
            getInputSyncLabel().setForeground(OverviewPanel.FORE_GROUND_COLOR_PROJECTION_GO);
            setBackground(OverviewPanel.BACK_GROUND_COLOR_PROJECTION_GO);
        } else {
            // Set icon and text to the "No source" icon
            getInputSyncLabel().setText(translator.translate("No source"));
            getInputSyncLabel().setIcon(ImageLoader.getImageIcon("/icons/overview/no_input_48x48.png"));
            getInputSyncLabel().setForeground(OverviewPanel.FORE_GROUND_COLOR_PROJECTION_NO_GO);
            setBackground(OverviewPanel.BACK_GROUND_COLOR_PROJECTION_NO_GO);
        }

        // Change background color of selected panel:
        Color selected = Color.YELLOW;
        Color notSelected = Color.GRAY;

        // Every row is reset to gray first, and then at most one selected row turns yellow; this
        // replaces any colour a row got from setProjectionEnabled.
        getPatternPanel().setBackground(notSelected);
        getRGBPanel().setBackground(notSelected);
        getHDSDIPanel().setBackground(notSelected);
        getDVIPanel().setBackground(notSelected);
        getEMPPanel().setBackground(notSelected);

        if (radioPattern.isSelected()) {
            getPatternPanel().setBackground(selected);
        } else if (radioRGB.isSelected()) {
            getRGBPanel().setBackground(selected);
        } else if (radioHDSDI.isSelected()) {
            getHDSDIPanel().setBackground(selected);
        } else if (radioDVI.isSelected()) {
            getDVIPanel().setBackground(selected);
        } else if (radioEMP.isSelected()) {
            getEMPPanel().setBackground(selected);
        }
    }

    private void onVideoInputSelected() {
        if (dmlDao == null) {
            return;
        }

        // Builds the command payload. For example, RGB selected with mode index 3 gives data {2,
        // 3} and the source name RGB(<mode name>), DVI gives {4}, and no selected radio gives {0}.
        StringBuffer sourceName = new StringBuffer();
        int sourceNumber = 0;
        if (radioPattern.isSelected()) {
            sourceNumber = 1;
            sourceName.append("PATTERN");
        } else if (radioRGB.isSelected()) {
            sourceNumber = 2;
            sourceName.append("RGB");
        } else if (radioHDSDI.isSelected()) {
            sourceNumber = 3;
            sourceName.append("HDSDI");
        } else if (radioDVI.isSelected()) {
            sourceNumber = 4;
            sourceName.append("DVI");
        } else if (radioEMP.isSelected()) {
            sourceNumber = 5;
            sourceName.append("EMP");
        }

        int[] data = null;
        if (radioRGB.isSelected()) {
            data = new int[2];
            data[1] = video1ModesComboBox.getSelectedIndex();
            sourceName.append("(").append(video1ModesComboBox.getSelectedItem().toString()).append(")");
        } else {
            data = new int[1];
        }

        data[0] = sourceNumber;

        DMLDataObject dml = (DMLDataObject) dmlDao;
        try {
            dml.getLCDDLPConnector().writeData(dml.getAddress(), DigitalGoboCommConstants.CMD_SOURCE_SELECTION_WRITE, data);
        } catch (Exception ex) {
            getLogger().error("Video input selection failed: " + ex.getMessage(), ex);
            // Besides being logged, the failure is shown in the desktop log panel, with the source
            // name and the error message filling the two %P% slots.
            CoreDesktop.getInstance().getLogPanel().appendErrorMessage(
                    translator.translate("Failed to select '%P%' source. Error: %P%.", new String[] { sourceName.toString(), ex.getMessage() }));
        }
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == radioPattern) {
            // Clicking Pattern resets both pattern lists to their placeholders; the combo events
            // this causes reach the pattern handlers, which ignore index 0.
            getPatternsInput().setSelectedIndex(0);
            getPatternPropertiesInput().setSelectedIndex(0);
        }

        if ((e.getSource() == radioPattern) || (e.getSource() == radioRGB) || (e.getSource() == radioHDSDI) || (e.getSource() == radioDVI) || (e.getSource() == radioEMP)
                || (e.getSource() == video1ModesComboBox)) {

            // Returning here also skips the refresh below, so a mode change while another input is
            // active has no effect.
            if (e.getSource() == video1ModesComboBox && !radioRGB.isSelected()) {
                // Ignore the combobox if RGB is not the selected input:
                return;
            }

            onVideoInputSelected();
        }

        // Every other event, including a radio click after its write, ends with a read-back from
        // the hardware and a repaint.
        refreshFromHardware();
        refreshUI();
    }

    /**
     * Registered only on the EMP object by setDevice; any EMP attribute change just re-evaluates
     * the colours, without reading the hardware.
     */
    public void attributeChanged(AttributeParsingDataObject source, String attrib, String value) {
        refreshUI();
    }

    public void cleanUp() {
        // Removes the child components, then detaches each radio button's listeners and its group
        // membership.
        removeAll();

        Cleaner.removeButtonActionListeners(radioPattern);
        buttonGroup.remove(radioPattern);
        Cleaner.removeButtonActionListeners(radioRGB);
        buttonGroup.remove(radioRGB);
        Cleaner.removeButtonActionListeners(radioHDSDI);
        buttonGroup.remove(radioHDSDI);
        Cleaner.removeButtonActionListeners(radioDVI);
        buttonGroup.remove(radioDVI);
        Cleaner.removeButtonActionListeners(radioEMP);
        buttonGroup.remove(radioEMP);
        buttonGroup = null;

        // Removes this panel as a listener from both the device and its EMP object.
        if (dmlDao != null) {
            dmlDao.removeChangeListener(this);
            if (dmlDao.getEMP() != null) {
                dmlDao.getEMP().removeChangeListener(this);
            }
        }

        patternsInput.removeActionListener(this);

        patternPanel = null;
        rgbPanel = null;
        hdsdiPanel = null;
        dviPanel = null;
        empPanel = null;
    }

    @Override
    public void setEnabled(boolean enabled) {
        radioPattern.setEnabled(enabled);
        radioRGB.setEnabled(enabled);
        radioHDSDI.setEnabled(enabled);
        radioDVI.setEnabled(enabled);
        radioEMP.setEnabled(enabled);

        patternsInput.setEnabled(enabled);
        patternPropertiesInput.setEnabled(enabled);
        video1ModesComboBox.setEnabled(enabled);
    }

    /**
     * One bordered, left-aligned row holding a radio button and its controls. It carries a
     * projection-enabled flag, true at first, that refreshUI reads to choose the sync label.
     */
    private class ProjectionStatusPanel extends JPanel {

        private static final long serialVersionUID = -1735390884288798022L;

        private boolean isProjectionEnabled = true;

        protected ProjectionStatusPanel() {
            setLayout(new FlowLayout(FlowLayout.LEFT));
            setOpaque(true);
            setBorder(BORDER);
        }

        protected boolean isProjectionEnabled() {
            return isProjectionEnabled;
        }

        /**
         * Stores the flag and applies the go or no-go colours to the row and to its direct
         * JComponent children; components nested deeper are not recoloured.
         */
        protected void setProjectionEnabled(boolean isProjectionEnabled) {
            this.isProjectionEnabled = isProjectionEnabled;

            Color foregroundColor = isProjectionEnabled ? OverviewPanel.FORE_GROUND_COLOR_PROJECTION_GO : OverviewPanel.FORE_GROUND_COLOR_PROJECTION_NO_GO;

            Color backgroundColor = isProjectionEnabled ? OverviewPanel.BACK_GROUND_COLOR_PROJECTION_GO : OverviewPanel.BACK_GROUND_COLOR_PROJECTION_NO_GO;

            setBackground(backgroundColor);
            setForeground(foregroundColor);

            for (Component comp : getComponents()) {            	
            	getLogger().debug("InputsPanel::ProjectionStatusPanl: setting comp " + comp.getClass().getName() + "'s back & froeground");
                if (comp instanceof JComponent) {
            	  ((JComponent) comp).setBackground(backgroundColor);
            	  ((JComponent) comp).setForeground(foregroundColor);
                }
            }
            repaint();
        }
    }

}
