/*
 * Shows a projector's test-pattern menu tree as a Swing panel, lets the user browse it level by
 * level and sends pattern selections and values back to the projector. The current position is the
 * int array patternCommand: a root read command for the chosen level, followed by one item id for
 * each submenu entered. Every navigation or toggle calls refreshTestPatternUI, which empties the
 * panel, re-reads the items at that position plus each item's sub-items, then rebuilds the layout.
 * Item controls build write commands from CMD_WRITE_TEST_PATTERNS plus the tail of the current
 * path; clear and write attempts set invokedAnAction.
 */
package com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.general;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.log.Logger;
import com.ralletor.plugin.common.hdx.HDXSeriesConstants;
import com.ralletor.plugin.common.hdx.dao.HDXSeriesTestPatternItem;
import com.ralletor.plugin.common.hdx.readwriter.HDXSeriesProjectorReadWriter;
import com.ralletor.plugin.projector.hdx.dao.HDXProjectorDataObject;
import com.ralletor.util.ui.BaseValueSlider;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.JValueSpinnerSlider;
import com.ralletor.util.ui.SliderAdjustmentListener;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

public class HDXTestPatternPanel extends JPanel {

    /**
     * Picks the level shown first; the constructor maps each constant to one level radio button
     * and that level's root read command.
     */
    public enum PatternType {
        PATTERN_TYPE_OSD,
        PATTERN_TYPE_INPUT,
        PATTERN_TYPE_OUTPUT,
        PATTERN_TYPE_FORMATTER,
        PATTERN_TYPE_INPUT_SLOT_01,
        PATTERN_TYPE_INPUT_SLOT_02,
        PATTERN_TYPE_INPUT_SLOT_03,
        PATTERN_TYPE_INPUT_SLOT_04
    }

    private Logger logger = Logger.getInstanceFor(this);
    /**
     * Becomes true when a clear or write is attempted, even if it then failed and was only logged;
     * navigation never sets it and nothing resets it.
     */
    private boolean invokedAnAction;

    private HDXProjectorDataObject hdxDAO = null;

    /**
     * Current read command: a level's root command, with one item id appended for each submenu
     * entered. getData reads at this path and the write commands copy its tail.
     */
    private int[] patternCommand;

    /**
     * Items at the current path, replaced on each successful getData; each carries its own
     * sub-items so the submenu buttons know whether to enable.
     */
    private List<HDXSeriesTestPatternItem> items = new ArrayList<HDXSeriesTestPatternItem>();

    /**
     * Cached level selector, built once and reused on every rebuild so the radio buttons keep
     * their selection.
     */
    private JPanel menuPanel;

    private JRadioButton selectOSD;
    private JRadioButton selectPMPIn;
    private JRadioButton selectPMPOut;
    private JRadioButton selectFIB;
    private JRadioButton selectInputSlot01;
    private JRadioButton selectInputSlot02;
    private JRadioButton selectInputSlot03;
    private JRadioButton selectInputSlot04;

    private Font selectedFont = new Font("arial",Font.BOLD, 12);
    private Font unselectedFont = new Font("arial",Font.PLAIN, 12);
    /**
     * Both colours are black, so selected and unselected entries differ only in bold versus plain
     * font.
     */
    private Color selectedColor = Color.BLACK;
    private Color unselectedColor = Color.BLACK;

    /**
     * Name of the last selected type-0 item seen while building the list. Only the Clear Pattern
     * action resets it, so it survives level changes and deselection and shows in the list title.
     */
    private String activeTestPattern = null;

    /*
    ** if true, the panel is showing the radio buttons to select the level of patterns
     */
    private boolean showLevelSelector = true;

    /**
     * Shows the level selector by default.
     */
    public HDXTestPatternPanel(HDXProjectorDataObject hdxDAO, PatternType patternTypeToSelect){
        this(hdxDAO,patternTypeToSelect,true);
    }

    public HDXTestPatternPanel(HDXProjectorDataObject hdxDAO, PatternType patternTypeToSelect, boolean showLevelSelector){
        this.hdxDAO = hdxDAO;
        this.showLevelSelector = showLevelSelector;

        // patternCommand must be set before refreshTestPatternUI, because getData reads with it; a
        // null patternTypeToSelect throws here on equals. Each of the eight constants selects one
        // radio button, which keeps getBorderTitle non-null.
        if(patternTypeToSelect.equals(PatternType.PATTERN_TYPE_OSD)){
            getOSDPatternInput().setSelected(true);
            patternCommand = HDXSeriesConstants.CMD_READ_TEST_PATTERNS_OSD;
        }
        else if(patternTypeToSelect.equals(PatternType.PATTERN_TYPE_INPUT)){
            getPMPInPatternInput().setSelected(true);
            patternCommand = HDXSeriesConstants.CMD_READ_TEST_PATTERNS_INPUT_FIRMWARE;
        }
        else if(patternTypeToSelect.equals(PatternType.PATTERN_TYPE_OUTPUT)){
            getPMPOutPatternInput().setSelected(true);
            patternCommand = HDXSeriesConstants.CMD_READ_TEST_PATTERNS_OUTPUT_FIRMWARE;
        }
        else if(patternTypeToSelect.equals(PatternType.PATTERN_TYPE_FORMATTER)){
            getFIBPatternInput().setSelected(true);
            patternCommand = HDXSeriesConstants.CMD_READ_TEST_PATTERNS_FORMATTER_FIRMWARE;
        }
        else if(patternTypeToSelect.equals(PatternType.PATTERN_TYPE_INPUT_SLOT_01)){
            getInputSlot01Input().setSelected(true);
            patternCommand = HDXSeriesConstants.CMD_READ_TEST_PATTERNS_INPUT_SLOT_01;
        }
        else if(patternTypeToSelect.equals(PatternType.PATTERN_TYPE_INPUT_SLOT_02)){
            getInputSlot02Input().setSelected(true);
            patternCommand = HDXSeriesConstants.CMD_READ_TEST_PATTERNS_INPUT_SLOT_02;
        }
        else if(patternTypeToSelect.equals(PatternType.PATTERN_TYPE_INPUT_SLOT_03)){
            getInputSlot03Input().setSelected(true);
            patternCommand = HDXSeriesConstants.CMD_READ_TEST_PATTERNS_INPUT_SLOT_03;
        }
        else if(patternTypeToSelect.equals(PatternType.PATTERN_TYPE_INPUT_SLOT_04)){
            getInputSlot04Input().setSelected(true);
            patternCommand = HDXSeriesConstants.CMD_READ_TEST_PATTERNS_INPUT_SLOT_04;
        }

        // Performs the first blocking read from the projector inside the constructor.
        refreshTestPatternUI();
    }

    /*
     * Tells whether a command was sent to the projector from this panel
     */
    public boolean invokedAnAction() {
        // Lets the owner know whether the projector state may have changed while this panel was
        // open.
        return invokedAnAction;
    }

    /**
     * Rebuilds from scratch: old components go, getData re-reads over the connection on the
     * calling thread, and initUI recreates the pattern list. The level panel is the only cached
     * part.
     */
    private void refreshTestPatternUI() {
        removeAll();
        getData();
        initUI();
        revalidate();
    }

    private void initUI() {

        // Row 0 belongs to the level selector; when it is hidden, row 0 stays empty and the list
        // still sits in row 1.
        setLayout(new GridBagLayout());
        int row = 0;
        // scrollable list of the patterns of the current level
        JScrollPane scroller = new JScrollPane(getPatternMenuPanel());
        scroller.setPreferredSize(new Dimension(370,400));
        scroller.setMinimumSize(new Dimension(370,400));

        if(showLevelSelector) {
            add(getLevelSelectionPanel(), new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL, new Insets(10, 0, 10, 0), 0, 0));
        }
        row++;
        add(scroller, new GridBagConstraints(0, row, 1, 1, 1, 1, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));


    }

    /*
     * Creates a JRadiobutton with the given title that switches to the given level of patterns when selected
     */
    private JRadioButton createTestPatternRadioButton(String title, final int[] patternCommand) {
        // Each listener captures its own root command, so picking a level restarts at that level's
        // root and discards any submenu path.
        JRadioButton tmpPatternButton = new JRadioButton(title);

        tmpPatternButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doSelectLevelOfPatterns(patternCommand);
            }
        });

        return tmpPatternButton;
    }

    /**
     * Created lazily so the constructor can select a button before the level panel and its
     * ButtonGroup exist; the same lazy pattern holds for the seven getters below.
     */
    private JRadioButton getOSDPatternInput() {

        if (selectOSD == null) {
            selectOSD = createTestPatternRadioButton("OSD", HDXSeriesConstants.CMD_READ_TEST_PATTERNS_OSD);
        }
        return selectOSD;
    }

    private JRadioButton getPMPInPatternInput() {
        if (selectPMPIn == null) {
            selectPMPIn = createTestPatternRadioButton("PMP In", HDXSeriesConstants.CMD_READ_TEST_PATTERNS_INPUT_FIRMWARE);
        }
        return selectPMPIn;
    }

    private JRadioButton getPMPOutPatternInput() {
        if (selectPMPOut == null) {
            selectPMPOut = createTestPatternRadioButton("PMP Out", HDXSeriesConstants.CMD_READ_TEST_PATTERNS_OUTPUT_FIRMWARE);
        }
        return selectPMPOut;
    }

    private JRadioButton getFIBPatternInput() {
        if (selectFIB == null) {
            selectFIB = createTestPatternRadioButton("FIB", HDXSeriesConstants.CMD_READ_TEST_PATTERNS_FORMATTER_FIRMWARE);
        }
        return selectFIB;
    }

    private JRadioButton getInputSlot01Input() {
        if (selectInputSlot01 == null) {
            selectInputSlot01 = createTestPatternRadioButton("Input Slot 01", HDXSeriesConstants.CMD_READ_TEST_PATTERNS_INPUT_SLOT_01);
        }
        return selectInputSlot01;
    }

    private JRadioButton getInputSlot02Input() {
        if (selectInputSlot02 == null) {
            selectInputSlot02 = createTestPatternRadioButton("Input Slot 02", HDXSeriesConstants.CMD_READ_TEST_PATTERNS_INPUT_SLOT_02);
        }
        return selectInputSlot02;
    }

    private JRadioButton getInputSlot03Input() {
        if (selectInputSlot03 == null) {
            selectInputSlot03 = createTestPatternRadioButton("Input Slot 03", HDXSeriesConstants.CMD_READ_TEST_PATTERNS_INPUT_SLOT_03);
        }
        return selectInputSlot03;
    }

    private JRadioButton getInputSlot04Input() {
        if (selectInputSlot04 == null) {
            selectInputSlot04 = createTestPatternRadioButton("Input Slot 04", HDXSeriesConstants.CMD_READ_TEST_PATTERNS_INPUT_SLOT_04);
        }
        return selectInputSlot04;
    }

    private JPanel getLevelSelectionPanel(){
        if(menuPanel == null){
            menuPanel = new JPanel();
            menuPanel.setBorder(BorderFactory.createTitledBorder("Level"));
            menuPanel.setLayout(new GridBagLayout());

            // Buttons are grouped only here, so a selection made earlier in the constructor stays
            // the single selected one when the group forms.
            ButtonGroup  group = new ButtonGroup();
            group.add(getOSDPatternInput());
            group.add(getPMPInPatternInput());
            group.add(getPMPOutPatternInput());
            group.add(getFIBPatternInput());
            group.add(getInputSlot01Input());
            group.add(getInputSlot02Input());
            group.add(getInputSlot03Input());
            group.add(getInputSlot04Input());

            int row = 0;
            // The display order here differs from the enum order: input slots first, then PMP In,
            // OSD, PMP Out and FIB. Rows start at 1 because of the pre-increment.
            menuPanel.add(getInputSlot01Input(), new GridBagConstraints(0, ++ row, 1, 1, 1, 0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
            menuPanel.add(getInputSlot02Input(), new GridBagConstraints(0, ++ row, 1, 1, 1, 0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
            menuPanel.add(getInputSlot03Input(), new GridBagConstraints(0, ++ row, 1, 1, 1, 0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
            menuPanel.add(getInputSlot04Input(), new GridBagConstraints(0, ++ row, 1, 1, 1, 0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
            menuPanel.add(getPMPInPatternInput(), new GridBagConstraints(0, ++ row, 1, 1, 1, 0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
            menuPanel.add(getOSDPatternInput(), new GridBagConstraints(0, ++ row, 1, 1, 1, 0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
            menuPanel.add(getPMPOutPatternInput(), new GridBagConstraints(0, ++ row, 1, 1, 1, 0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
            menuPanel.add(getFIBPatternInput(), new GridBagConstraints(0, ++ row, 1, 1, 1, 0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));

        }
        return menuPanel;
    }

    /**
     * Only replaces the path and rebuilds; nothing is written to the projector.
     */
    private void doSelectLevelOfPatterns(final int[] choosenLevelOfPatternCommand){
        patternCommand = choosenLevelOfPatternCommand;
        refreshTestPatternUI();
    }

    private JPanel getPatternMenuPanel(){
        JPanel panel = new JPanel();
        // Shows the active pattern from the previous build; the loop below updates it if a
        // selected type-0 item is found in this level.
        if (activeTestPattern == null) {
            panel.setBorder(BorderFactory.createTitledBorder(getBorderTitle()));
        } else {
            panel.setBorder(BorderFactory.createTitledBorder(getBorderTitle() +" - active pattern: " + activeTestPattern));
        }

        panel.setLayout(new GridBagLayout());

        JButton tmpPrevComponent = new JButton(ImageLoader.getImageIcon("/images/nav_left_green.png"));
        tmpPrevComponent.setToolTipText("Returns to previous menu");
        tmpPrevComponent.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doTriggerPrev();
            }
        });
        // The list is treated as being at a level root when the command is as long as the OSD
        // root, so Prev cannot shorten a root command.
        if(patternCommand.length == HDXSeriesConstants.CMD_READ_TEST_PATTERNS_OSD.length)
            tmpPrevComponent.setEnabled(false);

        int row = 0;
        // The Prev button spans as many rows as there are items, in its own column to the left of
        // them.
        panel.add(tmpPrevComponent, new GridBagConstraints(0, row, 1, items.size(), 0, 0, GridBagConstraints.NORTH,
                        GridBagConstraints.VERTICAL, new Insets(0, 5, 0, 5), 0, 0));

        // A fresh group is made on each build, so type-1 radio items are mutually exclusive only
        // within the current level.
        final ButtonGroup group = new ButtonGroup();

        for (final HDXSeriesTestPatternItem item : items) {
            // Only type-0 (toggle) items count as the active test pattern.
            if (item.isSelected()  && item.getType() == 0) {
                activeTestPattern = item.getPatternName();
                panel.setBorder(BorderFactory.createTitledBorder(getBorderTitle() +" - active pattern: " + activeTestPattern));
            }
            final JComponent tmpComponent = createPatternUIComponent(group, item);
            tmpComponent.setPreferredSize(new Dimension(190,25));
            tmpComponent.setMaximumSize(new Dimension(190,25));

            final JButton tmpSubComponent = new JButton(ImageLoader.getImageIcon("/images/alignment/colordiagram/greenpoint.gif"));
            tmpSubComponent.setPreferredSize(new Dimension(70,25));
            tmpSubComponent.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doTriggerSubItem(item.getId());
                }
            });
            // The sub-item lists come from getData, so an item without children gets a disabled
            // submenu button.
            if(item.getSubItems().size() == 0){
                tmpSubComponent.setToolTipText("No submenu for " + item.getPatternName());
                tmpSubComponent.setEnabled(false);
            }else{
                tmpSubComponent.setToolTipText("Go to submenu of " + item.getPatternName());
            }

            panel.add(tmpComponent, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));

            // Column 2 takes the extra horizontal weight, keeping the controls and submenu buttons
            // packed to the left.
            panel.add(tmpSubComponent, new GridBagConstraints(2, row++, 1, 1, 3, 0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        }

        final JButton clearTestPattern = new JButton("Clear Pattern");
        clearTestPattern.setToolTipText("Clears the test pattern");
        clearTestPattern.setPreferredSize(new Dimension(190,25));
        clearTestPattern.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                 // Deferring the work with invokeLater lets the current click event finish first,
                 // so the wait cursor is set before the blocking clear and re-read run.
                 setCursor(new Cursor(Cursor.WAIT_CURSOR));
                 SwingUtilities.invokeLater(new Runnable(){
                     public void run(){
                         activeTestPattern = null;
                         doClearTestPatterns();
                         refreshTestPatternUI();
                         setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                     }
                 });
            }
        });
        // The pre-increment leaves one empty row between the last item and the clear button.
        panel.add(clearTestPattern, new GridBagConstraints(1, ++row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 5), 0, 0));

        // insert a label to stretch down in case there aren't enough items to take the whole height
        panel.add(new JLabel(""), new GridBagConstraints(0, row, 3, 1, 1, 1, GridBagConstraints.NORTH,
                        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));


        return panel;
    }


    /**
     * Marks an action before trying the clear, so the flag is set even when the connection fails.
     */
    private void doClearTestPatterns() {
        invokedAnAction=true;
        try {
            HDXSeriesProjectorReadWriter hdxReadWriter = new HDXSeriesProjectorReadWriter();
            hdxReadWriter.clearTestPatternData(hdxDAO);
        } catch (ConnectionException e) {
            logger.error("Could not clear test pattern.",e);
        }
    }


    /**
     * Chooses the control by item type: 0 toggle button, 1 radio button in the shared group, 2
     * check box, 3 or 4 value slider, any other a plain label. Types 0 to 2 send an on/off write;
     * sliders send a value.
     */
    private JComponent createPatternUIComponent(final ButtonGroup group, final HDXSeriesTestPatternItem item) {

        final JComponent tmpComponent;
        String tmpMsg = item.getPatternName();

        if (item.getType() == 0) {
            tmpComponent = new JToggleButton(tmpMsg);
            ((JToggleButton)tmpComponent).addActionListener(new ActionListener() {
                 public void actionPerformed(ActionEvent e) {
                     // doTriggerId rebuilds the whole panel after writing, so the toggle's shown
                     // state is then taken from the projector's re-read data.
                     doTriggerId(item.getId(), ((JToggleButton)tmpComponent).isSelected());
                 }
            });
            ((JToggleButton) tmpComponent).setSelected(item.isSelected());

            if (item.isSelected()) {
                tmpComponent.setForeground(selectedColor);
                tmpComponent.setFont(selectedFont);
            } else {
                tmpComponent.setForeground(unselectedColor);
                tmpComponent.setFont(unselectedFont);
            }

        } else if (item.getType() == 1) {
            // Deselecting a radio through the group fires no action, so only the newly chosen
            // radio sends a write, with the flag set to 1.
            tmpComponent = new JRadioButton(tmpMsg);
            ((JRadioButton)tmpComponent).setSelected(item.isSelected());
            group.add((JRadioButton) tmpComponent);
            ((JRadioButton)tmpComponent).addActionListener(new ActionListener() {
                 public void actionPerformed(ActionEvent e) {
                     doTriggerId(item.getId(), ((JRadioButton) tmpComponent).isSelected());
                 }
            });

        } else if (item.getType() == 2) {
            tmpComponent = new JCheckBox(tmpMsg);
            ((JCheckBox)tmpComponent).setSelected(item.isSelected());
            ((JCheckBox)tmpComponent).addActionListener(new ActionListener() {
                 public void actionPerformed(ActionEvent e) {
                     doTriggerId(item.getId(), ((JCheckBox) tmpComponent).isSelected());
                 }
            });

        } else if (item.getType() == 3 ||
                item.getType() == 4) {
            // Slider tooltips also carry the value read from the projector, for example a name
            // plus a value of 50.
            tmpMsg = item.getPatternName()+" "+item.getValue();
            tmpComponent = new JValueSpinnerSlider(0,
                    item.getMinimumValue(), item.getMaximumValue(), item.getValue());
            ((JValueSpinnerSlider)tmpComponent).setAdjustPolicy(1);
            ((JValueSpinnerSlider)tmpComponent).addAdjustmentListener(new SliderAdjustmentListener(){
                public void sliderAdjusted(BaseValueSlider slider, int value) {
                    // Each adjustment sends its own write; the panel is not rebuilt, so the slider
                    // keeps its own position.
                    doTriggerSlider(item.getId(), value);
                }
            });
        } else { // unsupported item type
            // Unknown types are still listed but send nothing.
            tmpComponent = new JLabel(tmpMsg+" (UNSUPPORTED TYPE)");

            if (item.isSelected()) {
                tmpComponent.setForeground(selectedColor);
                tmpComponent.setFont(selectedFont);
            } else {
                tmpComponent.setForeground(unselectedColor);
                tmpComponent.setFont(unselectedFont);
            }
        }

        tmpComponent.setToolTipText(tmpMsg);

        return tmpComponent;
    }

    /**
     * Returns null only if no level button is selected; the constructor always selects one.
     */
    private String getBorderTitle() {
        String title = null;
        if (getOSDPatternInput().isSelected()) {
            title= "OSD Patterns";
        } else if (getPMPInPatternInput().isSelected()) {
            title= "Input Patterns";
        } else if (getPMPOutPatternInput().isSelected()) {
            title= "Output Patterns";
        } else if (getFIBPatternInput().isSelected()) {
            title= "Formatter Patterns";
        } else if (getInputSlot01Input().isSelected()) {
            title= "Input Slot 01 Patterns";
        } else if (getInputSlot02Input().isSelected()) {
            title= "Input Slot 02 Patterns";
        } else if (getInputSlot03Input().isSelected()) {
            title= "Input Slot 03 Patterns";
        } else if (getInputSlot04Input().isSelected()) {
            title= "Input Slot 04 Patterns";
        }
        return title;
    }

    /**
     * Builds a write command for an on/off item at the current path. With a two-element write
     * header and a five-element path, size is 5-1+2+2 = 8: indexes 0 and 1 from the header, 2 to 4
     * from the path tail, then id, 0 and the on/off flag.
     */
    private void doTriggerId(int id, boolean isSelected) {
        invokedAnAction=true;
        int size = patternCommand.length-1 + HDXSeriesConstants.CMD_WRITE_TEST_PATTERNS.length+2;
        int[] commandToSend = new int[size];

        System.arraycopy(HDXSeriesConstants.CMD_WRITE_TEST_PATTERNS, 0, commandToSend, 0, HDXSeriesConstants.CMD_WRITE_TEST_PATTERNS.length);
        // The path tail is copied over the header from index 2, so only the header's first two
        // values remain where the tail lands.
        System.arraycopy(patternCommand, 2, commandToSend, 2, patternCommand.length-2);
        commandToSend[commandToSend.length-3] = id;
        commandToSend[commandToSend.length-2] = 0;
        if (isSelected) {
            commandToSend[commandToSend.length-1] = 1;
        } else {
            commandToSend[commandToSend.length-1] = 0;
        }

        // A failed write is logged only; the panel is rebuilt anyway from whatever the re-read
        // returns.
        HDXSeriesProjectorReadWriter hdxReadWriter = new HDXSeriesProjectorReadWriter();
        try {
            hdxReadWriter.writeTestPattern(hdxDAO, commandToSend);
        } catch (ConnectionException e) {
            logger.error("Error",e);
        }

        refreshTestPatternUI();
    }

    /**
     * Uses the same layout as doTriggerId, but the last two slots carry the value instead of 0 and
     * a flag.
     */
    private void doTriggerSlider(int id, int valueToSet) {
        invokedAnAction=true;
        int size = patternCommand.length-1 + HDXSeriesConstants.CMD_WRITE_TEST_PATTERNS.length+2;
        int[] commandToSend = new int[size];

        System.arraycopy(HDXSeriesConstants.CMD_WRITE_TEST_PATTERNS, 0, commandToSend, 0, HDXSeriesConstants.CMD_WRITE_TEST_PATTERNS.length);
        System.arraycopy(patternCommand, 2, commandToSend, 2, patternCommand.length-2);
        commandToSend[commandToSend.length-3] = id;
        commandToSend[commandToSend.length-2] = 0;

        int[] convertedData = convertValue(valueToSet, 2);
        // Overwrites the 0 written just above with the value's high byte; the low byte goes in the
        // last slot.
        System.arraycopy(convertedData, 0, commandToSend, commandToSend.length-2, 2);

        HDXSeriesProjectorReadWriter hdxReadWriter = new HDXSeriesProjectorReadWriter();
        try {
            hdxReadWriter.writeTestPattern(hdxDAO, commandToSend);
        } catch (ConnectionException e) {
            logger.error("Error",e);
        }
    }

    /**
     * Splits value into byteCnt big-endian bytes. For 300 with two bytes: 300>>8 = 1 and 300&0xFF
     * = 44, giving [1, 44]. Bits above the requested width are dropped, and -1 gives [255, 255].
     */
    private int[] convertValue(int value, int byteCnt) {
        int[] convertedData = new int[byteCnt];
        for (int i = 0; i < byteCnt; i++) {
            convertedData[i] = (0xFF & (value >> (8 * (byteCnt-i-1))));
        }
        return convertedData;
    }


    /**
     * Return to previous level.
     */
    private void doTriggerPrev() {
        // Drops the last id from the path to go up one level. The Prev button is disabled at the
        // OSD command length so this is not reached at the top there. The root commands of the
        // other levels are as long as the OSD one, so the same length check holds for them.
        int[] tmpCommand = new int[patternCommand.length-1];
        // Copies all but the last element, which undoes one doTriggerSubItem.
        System.arraycopy(patternCommand, 0, tmpCommand, 0, patternCommand.length-1);
        patternCommand = tmpCommand;
        refreshTestPatternUI();
    }

    /**
     * Appends the item id to the path, the same way getData builds each sub-item read, so the new
     * level lists that item's children; they are read again on refresh.
     */
    private void doTriggerSubItem(int id) {
        int[] tmpCommand = new int[patternCommand.length+1];
        System.arraycopy(patternCommand, 0, tmpCommand, 0, patternCommand.length);
        tmpCommand[tmpCommand.length-1] = id;
        patternCommand = tmpCommand;
        refreshTestPatternUI();
    }


    /**
     * Reads the items at the current path, then one extra read per item for its children, so a
     * level of n items costs n+1 requests.
     */
    private void getData() {
        try {
            HDXSeriesProjectorReadWriter hdxReadWriter = new HDXSeriesProjectorReadWriter();
            // If this first read fails, items keeps the list from the previous refresh and the
            // panel redraws that list.
            items = hdxReadWriter.readTestPatterns(hdxDAO, patternCommand);

            for (HDXSeriesTestPatternItem item : items) {
                int[] subCommand = new int[patternCommand.length+1];
                System.arraycopy(patternCommand, 0, subCommand, 0, patternCommand.length);
                subCommand[subCommand.length-1] = item.getId();
                List<HDXSeriesTestPatternItem> subItems = hdxReadWriter.readTestPatterns(hdxDAO, subCommand);
                item.setSubItems(subItems);
            }
        } catch (ConnectionException e) {
            // A failure during the sub-item loop leaves the remaining items without a sub-item
            // lookup.
            logger.error("Could not read test pattern data.",e);
        }
    }

}
