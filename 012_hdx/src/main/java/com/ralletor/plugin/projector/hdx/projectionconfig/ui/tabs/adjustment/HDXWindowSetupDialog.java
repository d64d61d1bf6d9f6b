/*
 * Shows, for each of four video input slots, which module is fitted and which mode it uses, and
 * writes a new mode to the hardware as soon as the user clicks one. Reads and writes both go
 * through the connector and address that the data object supplies. Clicking one of the four input
 * buttons runs doSelectedInput: it re-reads that slot, caches the reply bytes in per-input fields,
 * selects and enables the matching module button, and shows at most one setup panel with its mode
 * buttons set from the cache. Each mode button's listener builds a new write command from the
 * selected input and the current buttons and sends it at once, with no apply step. The
 * isRefreshing flag keeps those write handlers idle while doSelectedInput is setting the buttons.
 * All radio buttons are created lazily by the panel getters, so the constructor must build the
 * panel tree before anything selects, enables or reads a button.
 */
package com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.adjustment;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.plugin.projector.hdx.HDXProjectorPlugin;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.util.ui.UIUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

/**
 * Dialog with three columns: the input selectors, a module column that only displays, and a column
 * that stacks the four setup panels, of which doSelectedInput leaves at most one visible.
 */
public class HDXWindowSetupDialog extends CustomizableButtonDialog {
    /**
     * Static, so one translator serves every instance; it supplies only the dialog title.
     */
    private static Translator translator = Translator.getInstanceFor(HDXProjectorPlugin.class);

    /**
     * Module type codes as they appear at index 5 of a read reply. doSelectedInput maps codes 0 to
     * 4 to one module button each, and codes 1 to 4 also to a setup panel; any other code makes it
     * throw IllegalStateException.
     */
    private static int TYPE_NO_INPUT = 0;
    private static int TYPE_DVI = 1;
    private static int TYPE_SDI = 2;
    private static int TYPE_5_CABLE = 3;
    private static int TYPE_HDMI_DP = 4;
    
    
    /**
     * Read command template shared by the four readTypeForInput methods. Each overwrites only
     * index 1 with its input number (1 to 4) before sending, so the other entries stay as written
     * here. The write handlers build their own local arrays and never change this one.
     */
    private int[] cmd = { 0x31, 0x01, 0x34, 0x00, 0x05 };
    
    /**
     * Lazily built panels: each getter creates its panel and the radio buttons in it on the first
     * call and returns the same instance afterwards.
     */
    private JPanel setupPanel;
    private JPanel inputPanel;
    private JPanel modulePanel;
    private JPanel subMenuPanel;
        
    /**
     * One setup panel per module type; the stacking panel holds them in a single column and
     * doSelectedInput controls which is visible.
     */
    private JPanel dviSetupPanel;
    private JPanel sdiSetupPanel;
    private JPanel fiveCableSetupPanel;
    private JPanel hdmiDPSetupPanel;
    
    
    /**
     * Input selectors in one ButtonGroup. The selected one supplies the input number placed at
     * indices 1 and 3 of every write command.
     */
    private JRadioButton input01;
    private JRadioButton input02;
    private JRadioButton input03;
    private JRadioButton input04;
    
    /**
     * Module indicators. They are created disabled and have no listeners, so they show the
     * detected module but cannot change it; doSelectedInput enables only the matching one.
     */
    private JRadioButton moduleEmpty;
    private JRadioButton moduleDVI;
    private JRadioButton moduleSDI;
    private JRadioButton moduleFiveCable;
    private JRadioButton moduleHDMIDP;
    
    /**
     * DVI mode buttons. A button's position in this list is its mode index, dvi01 as 0 up to dvi04
     * as 3, both when selecting from a reply and when encoding a write.
     */
    private JRadioButton dvi01;
    private JRadioButton dvi02;
    private JRadioButton dvi03;
    private JRadioButton dvi04;
    
    /**
     * Main SDI mode buttons, indices 0 to 5 in field order, taken from reply index 4 and written
     * at write index 4.
     */
    private JRadioButton sdi01;
    private JRadioButton sdi02;
    private JRadioButton sdi03;
    private JRadioButton sdi04;
    private JRadioButton sdi05;
    private JRadioButton sdi06;
    
    /**
     * First SDI sub-option group, indices 0 to 5. It is read from reply index 6 but written at
     * write index 5.
     */
    private JRadioButton sdiMod01Sub01;
    private JRadioButton sdiMod01Sub02;
    private JRadioButton sdiMod01Sub03;
    private JRadioButton sdiMod01Sub04;
    private JRadioButton sdiMod01Sub05;
    private JRadioButton sdiMod01Sub06;
    
    /**
     * Second SDI sub-option group, indices 0 to 2, read from reply index 7 and written at write
     * index 6.
     */
    private JRadioButton sdiMod02Sub01;
    private JRadioButton sdiMod02Sub02;
    private JRadioButton sdiMod02Sub03;
    
    /**
     * Third SDI sub-option group, indices 0 and 1, read from reply index 8 and written at write
     * index 7.
     */
    private JRadioButton sdiMod03Sub01;
    private JRadioButton sdiMod03Sub02;
    
    /**
     * Five-cable mode buttons, indices 0 to 10 in field order; for example fiveCable09 stands for
     * index 8.
     */
    private JRadioButton fiveCable01;
    private JRadioButton fiveCable02;
    private JRadioButton fiveCable03;
    private JRadioButton fiveCable04;
    private JRadioButton fiveCable05;
    private JRadioButton fiveCable06;
    private JRadioButton fiveCable07;
    private JRadioButton fiveCable08;
    private JRadioButton fiveCable09;
    private JRadioButton fiveCable10;
    private JRadioButton fiveCable11;
    
    /**
     * HDMI/DP buttons: hdmiDP01 is index 0 and hdmiDP02 is index 1.
     */
    private JRadioButton hdmiDP01;
    private JRadioButton hdmiDP02;
    
    
    // remember the module type for input01, ..., input04
    private int input01Module;
    /**
     * Each holds the raw code from reply index 5, which doSelectedInput compares with the TYPE_
     * constants. The default 0 equals TYPE_NO_INPUT, so an input that has never been read
     * successfully shows as an empty module.
     */
    private int input02Module;
    private int input03Module;
    private int input04Module;
    
    // remember modes for input01 - input04
    private int input01DVIMode;
    /**
     * A read updates only the mode fields of the module type it reports. Fields of other types
     * keep their earlier values, and doSelectedInput never shows them while a different type is
     * cached.
     */
    private int input02DVIMode;
    private int input03DVIMode;
    private int input04DVIMode;
    
    /**
     * Main SDI mode per input, from reply index 4, stored only when reply index 5 is TYPE_SDI.
     */
    private int input01SDIMode;
    private int input02SDIMode;
    private int input03SDIMode;
    private int input04SDIMode;
    
    /**
     * The three SDI sub-options per input, from reply indices 6, 7 and 8, go into the ...Mode01,
     * ...Mode02 and ...Mode03 sets in that order.
     */
    private int input01SDIMode01;
    private int input02SDIMode01;
    private int input03SDIMode01;
    private int input04SDIMode01;

    private int input01SDIMode02;
    private int input02SDIMode02;
    private int input03SDIMode02;
    private int input04SDIMode02;
    
    private int input01SDIMode03;
    private int input02SDIMode03;
    private int input03SDIMode03;
    private int input04SDIMode03;
    
    /**
     * Five-cable mode per input, from reply index 4, stored only when the type is TYPE_5_CABLE.
     */
    private int input01FiveCableMode;
    private int input02FiveCableMode;
    private int input03FiveCableMode;
    private int input04FiveCableMode;
    
    /**
     * HDMI/DP mode per input, from reply index 4, stored only when the type is TYPE_HDMI_DP.
     */
    private int input01HDMIDPMode;
    private int input02HDMIDPMode;
    private int input03HDMIDPMode;
    private int input04HDMIDPMode;
        
    /**
     * Set while doSelectedInput copies cached values into the buttons. Every doChanged handler
     * returns at once while it is true, so setting the view from the cache sends no write.
     */
    private boolean isRefreshing;
    
    /**
     * Data object to get low level communication access.
     */
    private AbstractProjectorDataObject projectorDAO;
   

    /**
     * Creates new instance of the dialog
     * 
     * @param projectorDAO
     *            Data object to access communication.
     */
    public HDXWindowSetupDialog(AbstractProjectorDataObject projectorDAO) {
        // The title comes from the plugin translator. The framework's parent frame is the owner
        // here and is also used to centre the dialog after packing.
        super(Framework.getParentFrame(), translator.translate("windows.setup.dialog.title"), true);
        // Stored before the panels are built because the reads at the end of the constructor go
        // through it.
        this.projectorDAO = projectorDAO;
        setLayout(new BorderLayout());

        // getSetupPanel builds the whole tree through the lazy getters, which creates every radio
        // button. The setSelected and setVisible calls below rely on this having run first.
        JScrollPane scroll = new JScrollPane(getSetupPanel());
        // With a fixed preferred size, pack() sizes the dialog from this 600 by 500 viewport
        // rather than from the setup panel that happens to be visible. Content larger than the
        // viewport scrolls.
        scroll.setPreferredSize(new Dimension(600, 500));
        add(scroll, BorderLayout.CENTER);
        add(getButtonsPanel(), BorderLayout.SOUTH);

        // Button configuration value 16. onButtonPressed closes the dialog on the same value, so
        // the two must change together.
        setButtons(16);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        // set default selection
        input01.setSelected(true);

        // All setup panels start hidden; doSelectedInput then shows the one that matches the
        // module it reads.
        getDVISetupPanel().setVisible(false);
        getSDISetupPanel().setVisible(false);
        getFiveCableSetupPanel().setVisible(false);
        getHDMIDPSetupPanel().setVisible(false);

        pack();
        UIUtils.center(this, Framework.getParentFrame());
        
        // get initial state of the panel and then configure it
        refreshFromHardware();
    
        // Reads input 1 again and draws the view for it. If refreshFromHardware stopped early on
        // an error, this call still tries input 1 on its own.
        doSelectedInput(1);
    }

    /**
     * Lays out three columns in one GridBag row: inputs at x 0, modules at x 1 and setup panels at
     * x 2. Only the third cell has weight 1.0 in both directions, so it takes all the spare space,
     * and the NORTHWEST anchors keep the first two columns at the top left.
     */
    private JPanel getSetupPanel() {
        if (setupPanel == null) {
            setupPanel = new JPanel();
            setupPanel.setLayout(new GridBagLayout());

            // row starts at 0 and is pre-incremented, so the first component goes in row 1. The
            // empty row 0 has no components and takes no height.
            int row = 0;
            
            setupPanel.add(getInputPanel(), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(15, 15, 15, 0), 0, 0));

            setupPanel.add(getModulePanel(), new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(15, 25, 15, 0), 0, 0));
            
            // gridheight is 2 although no component uses the second row; together with the weights
            // this makes the column absorb the leftover room.
            setupPanel.add(getSubSelectionPanel(), new GridBagConstraints(2, row, 1, 2, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(15, 25, 15, 10), 0, 0));
        }

        return setupPanel;
    }

    /**
     * Creates the four input buttons. Each click calls doSelectedInput with that button's number,
     * which re-reads the slot from hardware and redraws the module and setup columns.
     */
    private JPanel getInputPanel() {
        if (inputPanel == null) {
            inputPanel = new JPanel();
            inputPanel.setLayout(new GridBagLayout());

            int row = 0;
            input01 = new JRadioButton("Input 01");
            input02 = new JRadioButton("Input 02");
            input03 = new JRadioButton("Input 03");
            input04 = new JRadioButton("Input 04");
           
            // The number passed here selects both the read method and the set of cached fields. It
            // must stay in line with the input01 to input04 order used by the write handlers.
            input01.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doSelectedInput(1);
                }
            });
            input02.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doSelectedInput(2);
                }
            });
            
            input03.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doSelectedInput(3);
                }
            });
            
            input04.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doSelectedInput(4);
                }
            });
    
            // add to group
            ButtonGroup inputGroup = new ButtonGroup();
            // Grouping makes the inputs exclusive, so once input01 is selected in the constructor
            // exactly one input stays selected.
            inputGroup.add(input01);
            inputGroup.add(input02);
            inputGroup.add(input03);
            inputGroup.add(input04);

            inputPanel.add(input01, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            inputPanel.add(input02, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            inputPanel.add(input03, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            inputPanel.add(input04, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        }

        return inputPanel;
    }

    /**
     * Builds the module column. The buttons are disabled, have no listeners and share one group,
     * so selecting one in doSelectedInput clears the previous indicator.
     */
    private JPanel getModulePanel() {
        if (modulePanel == null) {
            modulePanel = new JPanel();
            modulePanel.setLayout(new GridBagLayout());

            int row = 0;
            moduleEmpty = new JRadioButton("Empty module");
            moduleDVI = new JRadioButton("DVI module");
            moduleSDI = new JRadioButton("SDI module");
            moduleFiveCable = new JRadioButton("5 cable module");
            moduleHDMIDP = new JRadioButton("HDMI/DP module");

            moduleEmpty.setEnabled(false);
            moduleDVI.setEnabled(false);
            moduleSDI.setEnabled(false);
            moduleFiveCable.setEnabled(false);
            moduleHDMIDP.setEnabled(false);

            // add to group
            ButtonGroup mainGroup = new ButtonGroup();
            mainGroup.add(moduleEmpty);
            mainGroup.add(moduleDVI);
            mainGroup.add(moduleSDI);
            mainGroup.add(moduleFiveCable);
            mainGroup.add(moduleHDMIDP);

            modulePanel.add(moduleEmpty, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));           
            // SDI is placed above DVI here, unlike the field order and the type codes; this
            // affects only what the user sees.
            modulePanel.add(moduleSDI, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            modulePanel.add(moduleDVI, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            modulePanel.add(moduleFiveCable, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            modulePanel.add(moduleHDMIDP, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        }

        return modulePanel;
    }

    /**
     * Stacks the four setup panels in one column. GridBagLayout gives invisible components no
     * space, so when doSelectedInput leaves one visible it sits at the top.
     */
    private JPanel getSubSelectionPanel() {
        if (subMenuPanel == null) {
            subMenuPanel = new JPanel();
            subMenuPanel.setLayout(new GridBagLayout());

            int row = 0;

            subMenuPanel.add(getDVISetupPanel(), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

            subMenuPanel.add(getSDISetupPanel(), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

            subMenuPanel.add(getFiveCableSetupPanel(), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

            subMenuPanel.add(getHDMIDPSetupPanel(), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        }
        return subMenuPanel;
    }

    /**
     * Builds the four DVI mode buttons. Every click sends a complete DVI write for the selected
     * input, using the index of the button now selected.
     */
    private JPanel getDVISetupPanel() {
        if (dviSetupPanel == null) {
            dviSetupPanel = new JPanel();
            dviSetupPanel.setLayout(new GridBagLayout());

            int row = 0;
            
            dvi01 = new JRadioButton("DVI mode single link");
            dvi02 = new JRadioButton("RGB analog hs-vs/cs");
            dvi03 = new JRadioButton("YUV analog hs-vs/cs");
            dvi04 = new JRadioButton("DVI mode dual link");

            // add to group
            ButtonGroup dviGroup = new ButtonGroup();
            dviGroup.add(dvi01);
            dviGroup.add(dvi02);
            dviGroup.add(dvi03);
            dviGroup.add(dvi04);
            
            // One listener serves all four buttons. doChangedDVI checks which button is selected
            // rather than the event source, so adding a button means extending both that chain and
            // selectDVI.
            ActionListener dviActionListener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doChangedDVI();
                }
            };

            dvi01.addActionListener(dviActionListener);
            dvi02.addActionListener(dviActionListener);
            dvi03.addActionListener(dviActionListener);
            dvi04.addActionListener(dviActionListener);
            
            dviSetupPanel.add(dvi01, new GridBagConstraints(0, ++row, 
                1, 1, 0.0, 0.0, 
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
                new Insets(0, 0, 0, 0), 0, 0));
            
            dviSetupPanel.add(dvi02, new GridBagConstraints(0, ++row, 
                1, 1, 0.0, 0.0, 
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
                new Insets(0, 0, 0, 0), 0, 0));
            
            dviSetupPanel.add(dvi03, new GridBagConstraints(0, ++row, 
                1, 1, 0.0, 0.0, 
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
                new Insets(0, 0, 0, 0), 0, 0));
            
            // Giving only the last cell weight 1.0 puts the spare space below and to the right,
            // which keeps the buttons packed at the top left. The other setup panels use the same
            // trick on their last button.
            dviSetupPanel.add(dvi04, new GridBagConstraints(0, ++row, 
                1, 1, 1.0, 1.0, 
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
                new Insets(0, 0, 0, 0), 0, 0));
            
        }
        return dviSetupPanel;
    }

    /**
     * Builds the main SDI mode group and then three sub-option groups, separated by JSeparators.
     * doChangedSDI encodes all four groups in one eight-entry write and throws if any group has
     * nothing selected. selectSDI sets every group before the panel is used.
     */
    private JPanel getSDISetupPanel() {
        if (sdiSetupPanel == null) {
            sdiSetupPanel = new JPanel();
            sdiSetupPanel.setLayout(new GridBagLayout());

            int row = 0;
            
            sdi01 = new JRadioButton("Input 1 (SD, HD or 3G)");
            sdi02 = new JRadioButton("Input 2 (SD, HD or 3G)");
            sdi03 = new JRadioButton("Input 1 priority over input 2 (SD, HD or 3G)");
            sdi04 = new JRadioButton("Input 2 priority over input 1 (SD, HD or 3G)");
            sdi05 = new JRadioButton("Dual HDSDI (uses both inputs)");
            sdi06 = new JRadioButton("=NEW=2xHD (3D only - uses both inputs)");
            
            sdiMod01Sub01 = new JRadioButton("4:2:2-YCbCr-10");
            sdiMod01Sub02 = new JRadioButton("4:4:4-YCbCr-10");
            sdiMod01Sub03 = new JRadioButton("4:4:4-RGB-10");
            sdiMod01Sub04 = new JRadioButton("4:4:4-YCbCr-12");
            sdiMod01Sub05 = new JRadioButton("4:4:4-RGB-12");
            sdiMod01Sub06 = new JRadioButton("4:4:2-YCbCr-12");
            
            sdiMod02Sub01 = new JRadioButton("Dual: Normal");
            sdiMod02Sub02 = new JRadioButton("Dual: Swap links");
            sdiMod02Sub03 = new JRadioButton("=NEW=3G-B: 2xHD (3D only)");

            sdiMod03Sub01 = new JRadioButton("3G: Dual HD");
            sdiMod03Sub02 = new JRadioButton("3G: Direct Mapping");

            // add to group
            ButtonGroup sdiGroup = new ButtonGroup();
            sdiGroup.add(sdi01);
            sdiGroup.add(sdi02);
            sdiGroup.add(sdi03);
            sdiGroup.add(sdi04);
            sdiGroup.add(sdi05);
            sdiGroup.add(sdi06);
            
            ButtonGroup sdiMod01Group = new ButtonGroup();
            sdiMod01Group.add(sdiMod01Sub01);
            sdiMod01Group.add(sdiMod01Sub02);
            sdiMod01Group.add(sdiMod01Sub03);
            sdiMod01Group.add(sdiMod01Sub04);
            sdiMod01Group.add(sdiMod01Sub05);
            sdiMod01Group.add(sdiMod01Sub06);
            
            ButtonGroup sdiMod02Group = new ButtonGroup();
            sdiMod02Group.add(sdiMod02Sub01);         
            sdiMod02Group.add(sdiMod02Sub02);
            sdiMod02Group.add(sdiMod02Sub03);
            
            ButtonGroup sdiMod03Group = new ButtonGroup();
            sdiMod03Group.add(sdiMod03Sub01);
            sdiMod03Group.add(sdiMod03Sub02);
            
            
            // Shared by all seventeen SDI buttons (6 + 6 + 3 + 2), so changing any single option
            // resends every SDI value for the selected input.
            ActionListener sdiActionListener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doChangedSDI();
                }
            };

            sdi01.addActionListener(sdiActionListener);
            sdi02.addActionListener(sdiActionListener);
            sdi03.addActionListener(sdiActionListener);
            sdi04.addActionListener(sdiActionListener);
            sdi05.addActionListener(sdiActionListener);
            sdi06.addActionListener(sdiActionListener);
            
            sdiMod01Sub01.addActionListener(sdiActionListener);
            sdiMod01Sub02.addActionListener(sdiActionListener);
            sdiMod01Sub03.addActionListener(sdiActionListener);
            sdiMod01Sub04.addActionListener(sdiActionListener);
            sdiMod01Sub05.addActionListener(sdiActionListener);
            sdiMod01Sub06.addActionListener(sdiActionListener);
            
            sdiMod02Sub01.addActionListener(sdiActionListener);
            sdiMod02Sub02.addActionListener(sdiActionListener);
            sdiMod02Sub03.addActionListener(sdiActionListener);

            sdiMod03Sub01.addActionListener(sdiActionListener);
            sdiMod03Sub02.addActionListener(sdiActionListener);
            
            sdiSetupPanel.add(sdi01, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

            sdiSetupPanel.add(sdi02, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

            sdiSetupPanel.add(sdi03, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

            sdiSetupPanel.add(sdi04, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

            sdiSetupPanel.add(sdi05, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            
            sdiSetupPanel.add(sdi06, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            
            // The separators fill their cell (fill BOTH) and have 10 pixel top and bottom insets
            // to divide the groups visually; they carry no state.
            sdiSetupPanel.add(new JSeparator(), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                            GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 0, 10, 0), 0, 0));
            
            sdiSetupPanel.add(sdiMod01Sub01, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            
            sdiSetupPanel.add(sdiMod01Sub02, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

            sdiSetupPanel.add(sdiMod01Sub03, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    
            sdiSetupPanel.add(sdiMod01Sub04, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

            sdiSetupPanel.add(sdiMod01Sub05, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

            sdiSetupPanel.add(sdiMod01Sub06, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            
            sdiSetupPanel.add(new JSeparator(), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                            GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 0, 10, 0), 0, 0));
            
            sdiSetupPanel.add(sdiMod02Sub01, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            
            sdiSetupPanel.add(sdiMod02Sub02, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            
            sdiSetupPanel.add(sdiMod02Sub03, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            
            sdiSetupPanel.add(new JSeparator(), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                            GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 0, 10, 0), 0, 0));
            
            sdiSetupPanel.add(sdiMod03Sub01, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            
            sdiSetupPanel.add(sdiMod03Sub02, new GridBagConstraints(0, ++row, 1, 1, 1.0, 1.0,
                            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            
            
        }
        return sdiSetupPanel;
    }

    /**
     * Builds the eleven five-cable mode buttons in one group. They are encoded by position 0 to 10
     * in both selectFiveCable and doChanged5Cable.
     */
    private JPanel getFiveCableSetupPanel() {
        if (fiveCableSetupPanel == null) {
            fiveCableSetupPanel = new JPanel();
            fiveCableSetupPanel.setLayout(new GridBagLayout());

            int row = 0;
            
            fiveCable01 = new JRadioButton("RGB HS/VS \ufffd CS");
            fiveCable02 = new JRadioButton("RGB CV");
            fiveCable03 = new JRadioButton("RGB SOG");
            fiveCable04 = new JRadioButton("YUV HS/VS \ufffd CS");
            fiveCable05 = new JRadioButton("YUV CV");
            fiveCable06 = new JRadioButton("YUV SOY");
            fiveCable07 = new JRadioButton("CVBS");
            fiveCable08 = new JRadioButton("S-VIDEO");
            fiveCable09 = new JRadioButton("RGB AUTO");
            fiveCable10 = new JRadioButton("YUV AUTO");
            fiveCable11 = new JRadioButton("CVBS/S-VIDEO AUTO");

            // add to group
            ButtonGroup fiveCableGroup = new ButtonGroup();
            fiveCableGroup.add(fiveCable01);
            fiveCableGroup.add(fiveCable02);
            fiveCableGroup.add(fiveCable03);
            fiveCableGroup.add(fiveCable04);
            fiveCableGroup.add(fiveCable05);
            fiveCableGroup.add(fiveCable06);
            fiveCableGroup.add(fiveCable07);
            fiveCableGroup.add(fiveCable08);
            fiveCableGroup.add(fiveCable09);
            fiveCableGroup.add(fiveCable10);
            fiveCableGroup.add(fiveCable11);
            
            // One listener for all eleven buttons. The handler finds the mode by scanning for the
            // selected button, so the button order fixes the value that is sent.
            ActionListener fiveCableActionListener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doChanged5Cable();
                }
            };

            fiveCable01.addActionListener(fiveCableActionListener);
            fiveCable02.addActionListener(fiveCableActionListener);
            fiveCable03.addActionListener(fiveCableActionListener);
            fiveCable04.addActionListener(fiveCableActionListener);
            fiveCable05.addActionListener(fiveCableActionListener);
            fiveCable06.addActionListener(fiveCableActionListener);
            fiveCable07.addActionListener(fiveCableActionListener);
            fiveCable08.addActionListener(fiveCableActionListener);
            fiveCable09.addActionListener(fiveCableActionListener);
            fiveCable10.addActionListener(fiveCableActionListener);
            fiveCable11.addActionListener(fiveCableActionListener);
            
            
            fiveCableSetupPanel.add(fiveCable01, new GridBagConstraints(0, ++row, 1, 1, 0.0,
                            0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            fiveCableSetupPanel.add(fiveCable02, new GridBagConstraints(0, ++row, 1, 1, 0.0,
                            0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            fiveCableSetupPanel.add(fiveCable03, new GridBagConstraints(0, ++row, 1, 1, 0.0,
                            0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            fiveCableSetupPanel.add(fiveCable04, new GridBagConstraints(0, ++row, 1, 1, 0.0,
                            0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            fiveCableSetupPanel.add(fiveCable05, new GridBagConstraints(0, ++row, 1, 1, 0.0,
                            0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            fiveCableSetupPanel.add(fiveCable06, new GridBagConstraints(0, ++row, 1, 1, 0.0,
                            0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            fiveCableSetupPanel.add(fiveCable07, new GridBagConstraints(0, ++row, 1, 1, 0.0,
                            0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            fiveCableSetupPanel.add(fiveCable08, new GridBagConstraints(0, ++row, 1, 1, 0.0,
                            0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            fiveCableSetupPanel.add(fiveCable09, new GridBagConstraints(0, ++row, 1, 1, 0.0,
                            0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            fiveCableSetupPanel.add(fiveCable10, new GridBagConstraints(0, ++row, 1, 1, 0.0,
                            0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            fiveCableSetupPanel.add(fiveCable11, new GridBagConstraints(0, ++row, 1, 1, 1.0,
                            1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            

        }
        return fiveCableSetupPanel;
    }

    /**
     * Builds the two HDMI/DP buttons. Each click sends the HDMI/DP write for the selected input.
     */
    private JPanel getHDMIDPSetupPanel() {
        if (hdmiDPSetupPanel == null) {
            hdmiDPSetupPanel = new JPanel();
            hdmiDPSetupPanel.setLayout(new GridBagLayout());

            int row = 0;
            hdmiDP01 = new JRadioButton("HDMI");
            hdmiDP02 = new JRadioButton("DP");
                        
            // add to group
            ButtonGroup hdmiDPGroup = new ButtonGroup();
            hdmiDPGroup.add(hdmiDP01);
            hdmiDPGroup.add(hdmiDP02);
         
            // Calls doChangedHDMIDP for either button; the handler reads the selection rather than
            // the event source.
            ActionListener fiveCableActionListener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doChangedHDMIDP();
                }
            };
            
            hdmiDP01.addActionListener(fiveCableActionListener);
            hdmiDP02.addActionListener(fiveCableActionListener);
            
            hdmiDPSetupPanel.add(hdmiDP01, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

            hdmiDPSetupPanel.add(hdmiDP02, new GridBagConstraints(0, ++row, 1, 1, 1.0, 1.0,
                            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            
        }
        return hdmiDPSetupPanel;
    }

    /**
     * Closes the dialog only for button value 16, the value given to setButtons in the
     * constructor; any other value is ignored.
     */
    protected void onButtonPressed(int button) {
        if (button == 16) {
            closeDialog();
        }
    }

    protected void onKeyPressed(int key) {
        // Ignored
    }    
    
    /**
     * Retrieves current state from hardware.
     */
    private void refreshFromHardware() {
        // Reads inputs 1 to 4 in order inside one try, so the first failing read skips the
        // remaining ones. The exception is logged and not rethrown, so construction continues and
        // the fields of the skipped inputs keep their current values.
        try {
            readTypeForInput01();
            readTypeForInput02();
            readTypeForInput03();
            readTypeForInput04();
        } catch (Exception e) {
            getLogger().error("Could not read module types.", e);
        }
    }

    /**
     * Sends the template with index 1 set to 1 and caches the reply: index 5 is the module type
     * and index 4 the mode for that type, and for SDI indices 6 to 8 hold the three sub-options.
     * For example, a reply with 2 at index 5, 3 at index 4 and 0, 1, 0 at indices 6 to 8 stores
     * SDI mode 3 and sub-options 0, 1, 0 for input 1. A type code of 0, or any code outside 1 to
     * 4, updates only input01Module.
     */
    private void readTypeForInput01() throws Exception {
        // Changes the shared template in place. Only the four read methods use it, and each sets
        // index 1 itself, so the order in which they are called does not matter.
        this.cmd[1] = 0x01;
        
        Abstract_Barco_LCDDLP_Connector connector = projectorDAO.getLCDDLPConnector();
        // Any exception from the connector goes to the caller, which logs it; nothing in this
        // method catches it. The connector is fetched again on every call instead of being kept.
        int[] retrievedData = connector.readData(this.projectorDAO.getAddress(), this.cmd, 0);
        input01Module = retrievedData[5];       
        
        if (retrievedData[5] == TYPE_DVI) {
            input01DVIMode = retrievedData[4];
        } else if (retrievedData[5] == TYPE_SDI) {
            input01SDIMode =  retrievedData[4];
            input01SDIMode01 = retrievedData[6];
            input01SDIMode02 = retrievedData[7];
            input01SDIMode03 = retrievedData[8];
        } else if (retrievedData[5] == TYPE_5_CABLE) {
            input01FiveCableMode =  retrievedData[4];
        } else if (retrievedData[5] == TYPE_HDMI_DP) {
            input01HDMIDPMode =  retrievedData[4];
        }
    }
    
    /**
     * Same as readTypeForInput01 but for input 2: index 1 is set to 2 and the reply fills the
     * input02 fields.
     */
    private void readTypeForInput02() throws Exception    {
        this.cmd[1] = 0x02; 
        
        Abstract_Barco_LCDDLP_Connector connector = projectorDAO.getLCDDLPConnector();
        int[] retrievedData = connector.readData(this.projectorDAO.getAddress(), this.cmd, 0);
        input02Module = retrievedData[5];       
        
        if (retrievedData[5] == TYPE_DVI) {
            input02DVIMode = retrievedData[4];
        } else if (retrievedData[5] == TYPE_SDI) {
            input02SDIMode =  retrievedData[4];
            input02SDIMode01 = retrievedData[6];
            input02SDIMode02 = retrievedData[7];
            input02SDIMode03 = retrievedData[8];
        } else if (retrievedData[5] == TYPE_5_CABLE) {
            input02FiveCableMode =  retrievedData[4];
        } else if (retrievedData[5] == TYPE_HDMI_DP) {
            input02HDMIDPMode =  retrievedData[4];
        }
    }
    
    /**
     * Same as readTypeForInput01 but for input 3: index 1 is set to 3 and the reply fills the
     * input03 fields.
     */
    private void readTypeForInput03() throws Exception    { 
        this.cmd[1] = 0x03;
        
        Abstract_Barco_LCDDLP_Connector connector = projectorDAO.getLCDDLPConnector();
        int[] retrievedData = connector.readData(this.projectorDAO.getAddress(), this.cmd, 0);
        input03Module = retrievedData[5];       
        
        if (retrievedData[5] == TYPE_DVI) {
            input03DVIMode = retrievedData[4];
        } else if (retrievedData[5] == TYPE_SDI) {
            input03SDIMode =  retrievedData[4];
            input03SDIMode01 = retrievedData[6];
            input03SDIMode02 = retrievedData[7];
            input03SDIMode03 = retrievedData[8];
        } else if (retrievedData[5] == TYPE_5_CABLE) {
            input03FiveCableMode =  retrievedData[4];
        } else if (retrievedData[5] == TYPE_HDMI_DP) {
            input03HDMIDPMode =  retrievedData[4];
        }
    }
    
    /**
     * Same as readTypeForInput01 but for input 4: index 1 is set to 4 and the reply fills the
     * input04 fields.
     */
    private void readTypeForInput04() throws Exception    {
        this.cmd[1] = 0x04;
        
        Abstract_Barco_LCDDLP_Connector connector = projectorDAO.getLCDDLPConnector();
        int[] retrievedData = connector.readData(this.projectorDAO.getAddress(), this.cmd, 0);
        input04Module = retrievedData[5];       
        
        if (retrievedData[5] == TYPE_DVI) {
            input04DVIMode = retrievedData[4];
        } else if (retrievedData[5] == TYPE_SDI) {
            input04SDIMode =  retrievedData[4];
            input04SDIMode01 = retrievedData[6];
            input04SDIMode02 = retrievedData[7];
            input04SDIMode03 = retrievedData[8];
        } else if (retrievedData[5] == TYPE_5_CABLE) {
            input04FiveCableMode =  retrievedData[4];
        } else if (retrievedData[5] == TYPE_HDMI_DP) {
            input04HDMIDPMode =  retrievedData[4];
        }
    }
    

    /**
     * Shows hardware setting for given input
     * @param selection input number (from 1 to 4)
     */
    private void doSelectedInput(int selection) {
        getLogger().debug("selected input "+selection);
        
        // retrieve from hardware
        try {
            // Re-reads the chosen input so the view follows the hardware rather than only the
            // cache. A failed read is logged, and the values cached earlier are shown instead.
            if (selection == 1) {
                readTypeForInput01();
            } else if (selection == 2) {
                readTypeForInput02();
            } else if (selection == 3) {
                readTypeForInput03();
            } else if (selection == 4) {
                readTypeForInput04();
            }
            
        } catch (Exception e) {
            getLogger().error("Could not refresh");
        }
        
        
        // update state of panel to selected input
        isRefreshing = true;
        
        // The -1 defaults remain only if selection is outside 1 to 4. In that case tmpModule of -1
        // matches no type code and the method ends by throwing IllegalStateException.
        int tmpModule = -1;
        int tmpDVI = -1;
        int tmpSDI = -1;        
        int tmpSDIModule01 = -1;
        int tmpSDIModule02 = -1;
        int tmpSDIModule03 = -1;
        int tmpFiveCable = -1;
        int tmpHDMIDP = -1;
        
        // Copies one input's cached fields into locals, so the display code below is shared by all
        // four inputs.
        if (selection == 1)
        {
            tmpModule = input01Module;
            
            tmpDVI = input01DVIMode;
            tmpSDI = input01SDIMode;
            tmpSDIModule01 = input01SDIMode01;
            tmpSDIModule02 = input01SDIMode02;
            tmpSDIModule03 = input01SDIMode03;
            tmpFiveCable = input01FiveCableMode;
            tmpHDMIDP = input01HDMIDPMode;            
        } 
        else if (selection == 2) 
        {
            tmpModule = input02Module;
            
            tmpDVI = input02DVIMode;
            tmpSDI = input02SDIMode;
            tmpSDIModule01 = input02SDIMode01;
            tmpSDIModule02 = input02SDIMode02;
            tmpSDIModule03 = input02SDIMode03;
            tmpFiveCable = input02FiveCableMode;
            tmpHDMIDP = input02HDMIDPMode;            
        }
        else if (selection == 3) 
        {
            tmpModule = input03Module;
            
            tmpDVI = input03DVIMode;
            tmpSDI = input03SDIMode;
            tmpSDIModule01 = input03SDIMode01;
            tmpSDIModule02 = input03SDIMode02;
            tmpSDIModule03 = input03SDIMode03;
            tmpFiveCable = input03FiveCableMode;
            tmpHDMIDP = input03HDMIDPMode;            
        }
        else if (selection == 4) 
        {
            tmpModule = input04Module;
            
            tmpDVI = input04DVIMode;
            tmpSDI = input04SDIMode;
            tmpSDIModule01 = input04SDIMode01;
            tmpSDIModule02 = input04SDIMode02;
            tmpSDIModule03 = input04SDIMode03;
            tmpFiveCable = input04FiveCableMode;
            tmpHDMIDP = input04HDMIDPMode;            
        }           
        
        // begin updating panels, start from invisible to visible
        moduleEmpty.setEnabled(false);
        // All module buttons are disabled and all setup panels hidden first, so after the branch
        // below at most one of each is enabled or visible.
        moduleSDI.setEnabled(false);
        moduleDVI.setEnabled(false);
        moduleFiveCable.setEnabled(false);
        moduleHDMIDP.setEnabled(false);
        
        getDVISetupPanel().setVisible(false);
        getSDISetupPanel().setVisible(false);
        getFiveCableSetupPanel().setVisible(false);
        getHDMIDPSetupPanel().setVisible(false);
        
        // TYPE_NO_INPUT shows no setup panel; only the empty-module indicator is selected and
        // enabled.
        if ( tmpModule ==  TYPE_NO_INPUT) {
            moduleEmpty.setSelected(true);
            moduleEmpty.setEnabled(true);
        }
        else if ( tmpModule ==  TYPE_DVI)
        {
            moduleDVI.setSelected(true);
            moduleDVI.setEnabled(true);
            getDVISetupPanel().setVisible(true);
            // The select methods throw IllegalStateException for an index that has no button; for
            // example, a cached DVI mode of 4 fails here after the DVI panel has already been made
            // visible.
            selectDVI(tmpDVI);
        } 
        else if (tmpModule ==  TYPE_SDI) 
        {            
            moduleSDI.setSelected(true);
            moduleSDI.setEnabled(true);
            getSDISetupPanel().setVisible(true);
            // Sets all four SDI groups, which doChangedSDI needs before it can encode a later
            // click.
            selectSDI(tmpSDI, tmpSDIModule01, tmpSDIModule02, tmpSDIModule03);    
        } 
        else if (tmpModule ==  TYPE_5_CABLE) 
        {            
            moduleFiveCable.setSelected(true);
            moduleFiveCable.setEnabled(true);
            getFiveCableSetupPanel().setVisible(true);
            selectFiveCable(tmpFiveCable);
        } 
        else if(tmpModule ==  TYPE_HDMI_DP)
        {
            moduleHDMIDP.setSelected(true);
            moduleHDMIDP.setEnabled(true);
            getHDMIDPSetupPanel().setVisible(true);
            selectHDMIDP(tmpHDMIDP);
        }
        else
        {
            // Reached for a negative type code or one of 5 or more; for example, a cached module
            // code of 7 gives the message "State '7' is not supported".
            throw new IllegalStateException("State '" + tmpModule+ "' is not supported");
        }                        
        // Cleared only after every button has been set, so no write handler acts during the whole
        // update.
        isRefreshing = false;
    }
    
    /**
     * Maps a cached DVI mode 0 to 3 onto the button at that position. It is the inverse of the
     * encoding in doChangedDVI, so the two must change together.
     */
    private void selectDVI(int dvi) {
        if (dvi == 0) {
            dvi01.setSelected(true);
        } else if (dvi == 1) {
            dvi02.setSelected(true);
        } else if (dvi == 2) {
            dvi03.setSelected(true);            
        } else if (dvi == 3) {
            dvi04.setSelected(true);            
        } else {
            throw new IllegalStateException("DVI index '" + dvi + " ' not supported.");
        }
    }
    
    /**
     * Applies four separate indices: main mode 0 to 5 and sub-options 0 to 5, 0 to 2, and 0 or 1.
     * They are checked in that order, and the first index out of range throws, leaving the groups
     * before it already set.
     */
    private void selectSDI(int sdi, int sdiMod01, int sdiMod02, int sdiMod03) {
        if (sdi == 0) {
            sdi01.setSelected(true);
        } else if (sdi == 1) {
            sdi02.setSelected(true);
        } else if (sdi == 2) {
            sdi03.setSelected(true);            
        } else if (sdi == 3) {
            sdi04.setSelected(true);            
        } else if (sdi == 4) {
            sdi05.setSelected(true);            
        } else if (sdi == 5) {
            sdi06.setSelected(true);            
        } else {
            throw new IllegalStateException("SDI index '" + sdi + " ' not supported.");
        }
        
        // Index values match the encoding at write index 5 in doChangedSDI; for example, 3 selects
        // sdiMod01Sub04.
        if (sdiMod01 == 0) {
            sdiMod01Sub01.setSelected(true);
        } else if (sdiMod01 == 1) {
            sdiMod01Sub02.setSelected(true);
        } else if (sdiMod01 == 2) {
            sdiMod01Sub03.setSelected(true);            
        } else if (sdiMod01 == 3) {
            sdiMod01Sub04.setSelected(true);            
        } else if (sdiMod01 == 4) {
            sdiMod01Sub05.setSelected(true);            
        } else if (sdiMod01 == 5) {
            sdiMod01Sub06.setSelected(true);            
        } else {
            throw new IllegalStateException("SDI Mod01 index '" + sdiMod01 + " ' not supported.");
        }
        
        if (sdiMod02 == 0) {
            sdiMod02Sub01.setSelected(true);
        } else if (sdiMod02 == 1) {
            sdiMod02Sub02.setSelected(true);
        } else if (sdiMod02 == 2) {
            sdiMod02Sub03.setSelected(true);                        
        } else {
            throw new IllegalStateException("SDI Mod02 index '" + sdiMod02 + " ' not supported.");
        }
        
        if (sdiMod03 == 0) {
            sdiMod03Sub01.setSelected(true);
        } else if (sdiMod03 == 1) {
            sdiMod03Sub02.setSelected(true);          
        } else {
            throw new IllegalStateException("SDI Mod03 index '" + sdiMod03 + " ' not supported.");
        }
    }
    
    /**
     * Maps a cached five-cable mode 0 to 10 onto fiveCable01 to fiveCable11; for example, 8
     * selects fiveCable09. This is the inverse of doChanged5Cable.
     */
    private void selectFiveCable(int fiveCable) {
        if (fiveCable == 0) {
            fiveCable01.setSelected(true);
        } else if (fiveCable == 1) {
            fiveCable02.setSelected(true);
        } else if (fiveCable == 2) {
            fiveCable03.setSelected(true);            
        } else if (fiveCable == 3) {
            fiveCable04.setSelected(true);            
        } else if (fiveCable == 4) {
            fiveCable05.setSelected(true);            
        } else if (fiveCable == 5) {
            fiveCable06.setSelected(true);            
        } else if (fiveCable == 6) {
            fiveCable07.setSelected(true);                        
        } else if (fiveCable == 7) {
            fiveCable08.setSelected(true);  
        } else if (fiveCable == 8) {
            fiveCable09.setSelected(true);  
        } else if (fiveCable == 9) {
            fiveCable10.setSelected(true);  
        } else if (fiveCable == 10) {
            fiveCable11.setSelected(true);  
        }
        else {
            throw new IllegalStateException("5Cable index '" + fiveCable + " ' not supported.");
        }        
               
    }
    
    /**
     * Selects hdmiDP01 for 0 and hdmiDP02 for 1; any other value throws, the reverse of
     * doChangedHDMIDP.
     */
    private void selectHDMIDP(int hdmiDP) {
        if (hdmiDP == 0) {
            hdmiDP01.setSelected(true);
        } else if (hdmiDP == 1) {
            hdmiDP02.setSelected(true);            
        }
        else {
            throw new IllegalStateException("HDMI DP index '" + hdmiDP + " ' not supported.");
        }        
    }
    
    
    
    /**
     * Builds and sends a five-entry write for the selected input. Index 0 is 0x31, indices 1 and 3
     * both carry the input number, index 2 is 0x33, and index 4 is the DVI mode index. With input
     * 3 and dvi03 selected the array is {0x31, 3, 0x33, 3, 2}.
     */
    private void doChangedDVI() {
        // Returns without writing while doSelectedInput is setting the buttons.
        if (isRefreshing) return;

        // A local array, separate from the read template field of the same name, so a write never
        // changes what the next read sends.
        int[] cmd = new int[5];        
        
        cmd[0] = 0x31;
        
        if (input01.isSelected())
        {
            cmd[1] = 0x01;
            cmd[3] = 1;
        } 
        else if (input02.isSelected())
        {
            cmd[1] = 0x02;
            cmd[3] = 2;
        }
        else if (input03.isSelected())
        {
            cmd[1] = 0x03;
            cmd[3] = 3;
        }
        else if (input04.isSelected())
        {
            cmd[1] = 0x04;
            cmd[3] = 4;
        }
        else {
            // Thrown only if no input button is selected.
            throw new IllegalStateException("Not supported input selection.");
        }
         
        cmd[2] = 0x33; // write DVI cmd
        
        if (dvi01.isSelected())
        {
           cmd[4] = 0;
        }
        else if (dvi02.isSelected()) 
        {
            cmd[4] = 1;
        }
        else if (dvi03.isSelected()) 
        {
            cmd[4] = 2;
        }
        else if (dvi04.isSelected()) 
        {
            cmd[4] = 3;
        }
        else {
            throw new IllegalStateException("Not supported DVI selection.");
        }        
 
        // A failed write is only logged and the buttons keep the user's choice. Writes do not
        // update the cached mode fields either; the next doSelectedInput for this input reads the
        // hardware again.
        try {
            Abstract_Barco_LCDDLP_Connector connector = projectorDAO.getLCDDLPConnector();
            connector.writeData(projectorDAO.getAddress(), cmd);            
        }
        catch (Exception e) {
            getLogger().error("Could not change DVI settings.", e);            
        }        
    }
    
    
    /**
     * Sends an eight-entry write. Indices 0 to 3 are set as in doChangedDVI, index 4 is the main
     * SDI mode, and the three sub-options go at 5, 6 and 7. For example, input 1 with sdi05,
     * sdiMod01Sub02, sdiMod02Sub01 and sdiMod03Sub02 gives {0x31, 1, 0x33, 1, 4, 1, 0, 1}. If any
     * group has no selection, IllegalStateException is thrown before anything is sent.
     */
    private void doChangedSDI() {
        if (isRefreshing) return;

        // Three entries longer than the other writes to hold the sub-options. The read reply keeps
        // them at indices 6 to 8, one higher than here.
        int[] cmd = new int[8];        
        
        cmd[0] = 0x31;
        
        if (input01.isSelected())
        {
            cmd[1] = 0x01;
            cmd[3] = 1;
        } 
        else if (input02.isSelected())
        {
            cmd[1] = 0x02;
            cmd[3] = 2;
        }
        else if (input03.isSelected())
        {
            cmd[1] = 0x03;
            cmd[3] = 3;
        }
        else if (input04.isSelected())
        {
            cmd[1] = 0x04;
            cmd[3] = 4;
        }
        else {
            throw new IllegalStateException("Not supported input selection.");
        }
         
        cmd[2] = 0x33; // write SDI cmd
        
        if (sdi01.isSelected())
        {
           cmd[4] = 0;
        }
        else if (sdi02.isSelected()) 
        {
            cmd[4] = 1;
        }
        else if (sdi03.isSelected()) 
        {
            cmd[4] = 2;
        }
        else if (sdi04.isSelected()) 
        {
            cmd[4] = 3;
        }
        else if (sdi05.isSelected()) 
        {
            cmd[4] = 4;
        }
        else if (sdi06.isSelected()) 
        {
            cmd[4] = 5;
        }
        else {
            throw new IllegalStateException("Not supported SDI selection.");
        }      
        
        // Each of the four button chains must match the ordering used in selectSDI, otherwise a
        // value read back would select a different button than the one written.
        if (sdiMod01Sub01.isSelected())
        {
           cmd[5] = 0;
        }
        else if (sdiMod01Sub02.isSelected()) 
        {
            cmd[5] = 1;
        }
        else if (sdiMod01Sub03.isSelected()) 
        {
            cmd[5] = 2;
        }
        else if (sdiMod01Sub04.isSelected()) 
        {
            cmd[5] = 3;
        }
        else if (sdiMod01Sub05.isSelected()) 
        {
            cmd[5] = 4;
        }
        else if (sdiMod01Sub06.isSelected()) 
        {
            cmd[5] = 5;
        }
        else {
            throw new IllegalStateException("Not supported SDI selection.");
        }   
        
        if (sdiMod02Sub01.isSelected())
        {
           cmd[6] = 0;
        }
        else if (sdiMod02Sub02.isSelected()) 
        {
            cmd[6] = 1;
        }
        else if (sdiMod02Sub03.isSelected()) 
        {
            cmd[6] = 2;
        }
        else {
            throw new IllegalStateException("Not supported SDI selection.");
        }   
        
        if (sdiMod03Sub01.isSelected())
        {
           cmd[7] = 0;
        }
        else if (sdiMod03Sub02.isSelected()) 
        {
            cmd[7] = 1;
        }
        
        else {
            throw new IllegalStateException("Not supported SDI selection.");
        }   
        
        // The whole eight-entry array is sent in one write. A failure is logged, and the buttons
        // stay as the user left them.
        try {
            Abstract_Barco_LCDDLP_Connector connector = projectorDAO.getLCDDLPConnector();
            connector.writeData(projectorDAO.getAddress(), cmd);            
        }
        catch (Exception e) {
            getLogger().error("Could not change SDI settings.", e);            
        }        
    }
    
    /**
     * Uses the same five-entry layout as doChangedDVI, with index 4 holding the five-cable
     * position 0 to 10. For example, input 2 with fiveCable11 selected gives {0x31, 2, 0x33, 2,
     * 10}.
     */
    private void doChanged5Cable() {
        // Skips the write while doSelectedInput is updating the panel from the cache.
        if (isRefreshing) return;

        int[] cmd = new int[5];        
        
        cmd[0] = 0x31;
        
        if (input01.isSelected())
        {
            cmd[1] = 0x01;
            cmd[3] = 1;
        } 
        else if (input02.isSelected())
        {
            cmd[1] = 0x02;
            cmd[3] = 2;
        }
        else if (input03.isSelected())
        {
            cmd[1] = 0x03;
            cmd[3] = 3;
        }
        else if (input04.isSelected())
        {
            cmd[1] = 0x04;
            cmd[3] = 4;
        }
        else {
            throw new IllegalStateException("Not supported input selection.");
        }
         
        cmd[2] = 0x33; // write 5-cable cmd
        
        if (fiveCable01.isSelected())
        {
           cmd[4] = 0;
        }
        else if (fiveCable02.isSelected()) 
        {
            cmd[4] = 1;
        }
        else if (fiveCable03.isSelected()) 
        {
            cmd[4] = 2;
        }
        else if (fiveCable04.isSelected()) 
        {
            cmd[4] = 3;
        }
        else if (fiveCable05.isSelected()) 
        {
            cmd[4] = 4;
        }
        else if (fiveCable06.isSelected()) 
        {
            cmd[4] = 5;
        }
        else if (fiveCable07.isSelected()) 
        {
            cmd[4] = 6;
        }
        else if (fiveCable08.isSelected()) 
        {
            cmd[4] = 7;
        }
        else if (fiveCable09.isSelected()) 
        {
            cmd[4] = 8;
        }
        else if (fiveCable10.isSelected()) 
        {
            cmd[4] = 9;
        }
        else if (fiveCable11.isSelected()) 
        {
            cmd[4] = 10;
        }
        else {
            throw new IllegalStateException("Not supported 5Cable selection.");
        }           
        
        // A failed write is logged and not retried; re-selecting the input reads the current
        // hardware state back into the panel.
        try {
            Abstract_Barco_LCDDLP_Connector connector = projectorDAO.getLCDDLPConnector();
            connector.writeData(projectorDAO.getAddress(), cmd);            
        }
        catch (Exception e) {
            getLogger().error("Could not change 5-CABLE settings.", e);            
        }        
    }
    
    
    /**
     * Uses the same five-entry layout as doChangedDVI. Index 4 is 0 for hdmiDP01 and 1 for
     * hdmiDP02, so input 4 with hdmiDP02 gives {0x31, 4, 0x33, 4, 1}.
     */
    private void doChangedHDMIDP() {
        // Skips the write while doSelectedInput is updating the panel from the cache.
        if (isRefreshing) return;

        int[] cmd = new int[5];        
        
        cmd[0] = 0x31;
        
        if (input01.isSelected())
        {
            cmd[1] = 0x01;
            cmd[3] = 1;
        } 
        else if (input02.isSelected())
        {
            cmd[1] = 0x02;
            cmd[3] = 2;
        }
        else if (input03.isSelected())
        {
            cmd[1] = 0x03;
            cmd[3] = 3;
        }
        else if (input04.isSelected())
        {
            cmd[1] = 0x04;
            cmd[3] = 4;
        }
        else {
            throw new IllegalStateException("Not supported input selection.");
        }
         
        cmd[2] = 0x33; // write HDMI-DP cmd
        
        if (hdmiDP01.isSelected())
        {
           cmd[4] = 0;
        }
        else if (hdmiDP02.isSelected()) 
        {
            cmd[4] = 1;
        }
        else {
            throw new IllegalStateException("Not supported HDMI-DP selection.");
        }           
        
        // The connector and address are fetched from the data object for this single write, and a
        // failure is only logged.
        try {
            Abstract_Barco_LCDDLP_Connector connector = projectorDAO.getLCDDLPConnector();
            connector.writeData(projectorDAO.getAddress(), cmd);            
        }
        catch (Exception e) {
            getLogger().error("Could not change HDMI-DP settings.", e);            
        }        
    }
    
}
