/*
 * Modal dialog that reads each of four projector inputs through the connector held by the
 * projector data object and shows the result as radio buttons: the module type plus that module's
 * mode settings. It writes a new setting back as soon as the user clicks a mode button. The
 * constructor builds the panels lazily through their getters, reads all four inputs, then displays
 * input 1. Picking another input rereads it and calls doSelectedInput, which selects the matching
 * module and mode buttons and shows only that module's sub-panel. Per-input values are cached in
 * int fields shared by the read methods and doSelectedInput. The isRefreshing flag makes the
 * change handlers skip writing while doSelectedInput is setting buttons.
 */
package com.ralletor.plugin.common.hdx.projectionconfig.ui.tabs.adjustment;

import com.ralletor.afw.Framework;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.util.ui.UIUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;

/**
 * All state lives in instance fields tied to one projector data object for the dialog's lifetime.
 * No background threads are started, so each hardware read and write runs on the calling thread,
 * which for the button listeners is the Swing event thread.
 */
public class HDXSeriesWindowSetupDialog extends CustomizableButtonDialog {

    /**
     * Module type codes as found at index 5 of a read reply. doSelectedInput compares the cached
     * code against them to choose which module button and sub-panel to show, and throws for any
     * code outside 0 to 4.
     */
    private static int TYPE_NO_INPUT = 0;
    private static int TYPE_DVI = 1;
    private static int TYPE_SDI = 2;
    private static int TYPE_5_CABLE = 3;
    private static int TYPE_HDMI_DP = 4;

    /**
     * Read request template shared by the four readTypeForInputNN methods. Each overwrites index 1
     * with its input number, 1 to 4, before sending, so afterwards the array holds the number of
     * the last input read. The write handlers build local arrays also named cmd, which shadow this
     * field and never touch the template.
     */
    private int[] cmd = {0x31,0x01, 0x34, 0x00, 0x05};

    /**
     * Root panel that goes inside the scroll pane; it is built on the first call to getSetupPanel
     * and reused afterwards.
     */
    private JPanel setupPanel;

    /**
     * Left, middle and right columns of the root panel. The right column stacks the four mode
     * sub-panels, of which doSelectedInput leaves at most one visible.
     */
    private JPanel inputPanel;

    private JPanel modulePanel;

    private JPanel subMenuPanel;

    /**
     * One mode sub-panel per module type, each created once by its getter. The constructor and
     * doSelectedInput call these getters too, so they must keep returning the same instance.
     */
    private JPanel dviSetupPanel;

    private JPanel sdiSetupPanel;

    private JPanel fiveCableSetupPanel;

    private JPanel hdmiDPSetupPanel;

    /**
     * Input selectors in one ButtonGroup. The write handlers check which one is selected to put
     * the input number into their command.
     */
    private JRadioButton input01;

    private JRadioButton input02;

    private JRadioButton input03;

    private JRadioButton input04;

    /**
     * Module type indicators for display only. None has a listener, and doSelectedInput disables
     * all of them and re-enables just the detected one, so the user cannot change the module type
     * here.
     */
    private JRadioButton moduleEmpty;

    private JRadioButton moduleDVI;

    private JRadioButton moduleSDI;

    private JRadioButton moduleFiveCable;

    private JRadioButton moduleHDMIDP;

    /**
     * DVI main mode choices. A button's position in this list, counted from 0, is the value read
     * from reply index 4 and written at command index 4; for example dvi04 stands for 3.
     */
    private JRadioButton dvi01;

    private JRadioButton dvi02;

    private JRadioButton dvi03;

    private JRadioButton dvi04;

    private JRadioButton dvi05;

    /**
     * SDI main mode choices. As with DVI, position from 0 is the value at reply index 4 and
     * command index 4, so sdi05 stands for 4.
     */
    private JRadioButton sdi01;

    private JRadioButton sdi02;

    private JRadioButton sdi03;

    private JRadioButton sdi04;

    private JRadioButton sdi05;

    /**
     * Auto RGB and Auto YUV sub-choice, values 0 and 1, taken from reply index 6. These two
     * buttons are enabled only while dvi05 is the selected main mode.
     */
    private JRadioButton dviMod01Sub01;

    private JRadioButton dviMod01Sub02;

    /**
     * SDI sub-choices in three groups. The six sdiMod01 buttons stand for 0 to 5, and the sdiMod02
     * and sdiMod03 pairs for 0 and 1. They are read from reply indices 6, 7 and 8 and written at
     * command indices 5, 6 and 7.
     */
    private JRadioButton sdiMod01Sub01;

    private JRadioButton sdiMod01Sub02;

    private JRadioButton sdiMod01Sub03;

    private JRadioButton sdiMod01Sub04;

    private JRadioButton sdiMod01Sub05;

    private JRadioButton sdiMod01Sub06;

    private JRadioButton sdiMod02Sub01;

    private JRadioButton sdiMod02Sub02;

    private JRadioButton sdiMod03Sub01;

    private JRadioButton sdiMod03Sub02;

    /**
     * Eleven 5-cable modes. fiveCableNN stands for NN minus 1, at reply index 4 and command index
     * 4.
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
     * HDMI/DP choice, hdmiDP01 for 0 and hdmiDP02 for 1, at reply and command index 4.
     */
    private JRadioButton hdmiDP01;

    private JRadioButton hdmiDP02;

    /**
     * Cached module type per input, from reply index 5. It is 0, the TYPE_NO_INPUT code, until a
     * read for that input succeeds.
     */
    private int input01Module;

    private int input02Module;

    private int input03Module;

    private int input04Module;

    /**
     * Cached DVI main mode (reply index 4) per input. Like every mode cache below, it changes only
     * when that input's module reads as the matching type, so otherwise it keeps an earlier value
     * or the default 0.
     */
    private int input01DVIMode;

    private int input02DVIMode;

    private int input03DVIMode;

    private int input04DVIMode;

    /**
     * Cached DVI auto sub-choice per input, from reply index 6.
     */
    private int input01DVIMode01;

    private int input02DVIMode01;

    private int input03DVIMode01;

    private int input04DVIMode01;

    /**
     * Cached SDI main mode per input, from reply index 4.
     */
    private int input01SDIMode;

    private int input02SDIMode;

    private int input03SDIMode;

    private int input04SDIMode;

    /**
     * Cached SDI standard choice per input, from reply index 6, in the range 0 to 5.
     */
    private int input01SDIMode01;

    private int input02SDIMode01;

    private int input03SDIMode01;

    private int input04SDIMode01;

    /**
     * Cached SDI dual HD choice per input, from reply index 7.
     */
    private int input01SDIMode02;

    private int input02SDIMode02;

    private int input03SDIMode02;

    private int input04SDIMode02;

    /**
     * Cached SDI 3G choice per input, from reply index 8.
     */
    private int input01SDIMode03;

    private int input02SDIMode03;

    private int input03SDIMode03;

    private int input04SDIMode03;

    /**
     * Cached 5-cable mode per input, from reply index 4, in the range 0 to 10.
     */
    private int input01FiveCableMode;

    private int input02FiveCableMode;

    private int input03FiveCableMode;

    private int input04FiveCableMode;

    /**
     * Cached HDMI/DP mode per input, from reply index 4.
     */
    private int input01HDMIDPMode;

    private int input02HDMIDPMode;

    private int input03HDMIDPMode;

    private int input04HDMIDPMode;

    /**
     * True only while doSelectedInput is copying cached values into the buttons. Each doChangedXXX
     * handler returns without writing while it is set.
     */
    private boolean isRefreshing;

    /**
     * Source of the connector and address for every read and write. Both are fetched again on each
     * call, not kept in this dialog.
     */
    private AbstractProjectorDataObject projectorDAO;

    /**
     * Order matters here. getSetupPanel must run first because it creates the radio buttons that
     * the later lines dereference. The hardware is read only after layout, and then
     * doSelectedInput(1) reads input 1 once more and fills in the buttons. An
     * IllegalStateException from doSelectedInput, raised on an unknown module or mode value,
     * propagates out of this constructor.
     */
    public HDXSeriesWindowSetupDialog(AbstractProjectorDataObject projectorDAO) {
        // Modal dialog owned by the framework's parent frame, so other windows of that frame are
        // blocked until it closes.
        super(Framework.getParentFrame(), "Input setup", true);
        this.projectorDAO = projectorDAO;

        setLayout(new BorderLayout());
        JScrollPane scroll = new JScrollPane(getSetupPanel());
        // The scroll pane's fixed preferred size, not its content, sets the centre area's share of
        // the size pack computes. A taller sub-panel therefore scrolls instead of growing the
        // dialog.
        scroll.setPreferredSize(new Dimension(600, 620));
        add(scroll, BorderLayout.CENTER);
        add(getButtonsPanel(), BorderLayout.SOUTH);
        // Registers button id 16, the same id onButtonPressed treats as the close request.
        setButtons(16);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        // setSelected raises no action event, so this does not run the listener. The explicit
        // doSelectedInput(1) call below does the work instead.
        input01.setSelected(true);
        // All mode sub-panels start hidden; doSelectedInput later shows the one that matches input
        // 1's module.
        getDVISetupPanel().setVisible(false);
        getSDISetupPanel().setVisible(false);
        getFiveCableSetupPanel().setVisible(false);
        getHDMIDPSetupPanel().setVisible(false);

        pack();

        // Centred after pack so the final size is used for placement.
        UIUtils.center(this, Framework.getParentFrame());

        // Fills the cache for all four inputs. A failure is logged rather than thrown, and the
        // constructor still continues to display input 1.
        refreshFromHardware();

        doSelectedInput(1);
    }

    /**
     * Lazily builds a one-row grid with inputs in column 0, module types in column 1 and the mode
     * sub-panels in column 2. The sub-panel cell spans two rows and has weight 1.0 both ways. It
     * takes any spare space, so the first two columns stay at their preferred width.
     */
    private JPanel getSetupPanel() {
        if (this.setupPanel == null) {
            this.setupPanel = new JPanel();
            this.setupPanel.setLayout(new GridBagLayout());

            // row starts at 0 and is pre-incremented, so the first grid row used is 1. The other
            // two cells reuse that same row.
            int row = 0;
            this.setupPanel.add(getInputPanel(), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(15, 15, 15, 0), 0, 0));
            this.setupPanel.add(getModulePanel(), new GridBagConstraints(1, row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(15, 25, 15, 0), 0, 0));
            this.setupPanel.add(getSubSelectionPanel(), new GridBagConstraints(2, row, 1, 2, 1.0, 1.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(15, 25, 15, 10), 0, 0));
        }
        return this.setupPanel;
    }

    /**
     * Creates the four input buttons and stacks them in rows 1 to 4. Each gets a listener that
     * calls doSelectedInput with its own number.
     */
    private JPanel getInputPanel() {
        if (this.inputPanel == null) {
            this.inputPanel = new JPanel();
            this.inputPanel.setLayout(new GridBagLayout());

            int row = 0;
            this.input01 = new JRadioButton("Input 01");
            this.input02 = new JRadioButton("Input 02");
            this.input03 = new JRadioButton("Input 03");
            this.input04 = new JRadioButton("Input 04");
            // Listeners run only on user clicks. Each one rereads its input from the hardware and
            // redisplays it.
            this.input01.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    doSelectedInput(1);
                }
            });
            this.input02.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    doSelectedInput(2);
                }
            });
            this.input03.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    doSelectedInput(3);
                }
            });
            this.input04.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    doSelectedInput(4);
                }
            });
            // Grouping keeps exactly one input selected once the constructor has selected input01.
            // The write handlers rely on that to fill in the input number.
            ButtonGroup inputGroup = new ButtonGroup();
            inputGroup.add(this.input01);
            inputGroup.add(this.input02);
            inputGroup.add(this.input03);
            inputGroup.add(this.input04);

            this.inputPanel.add(this.input01, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            this.inputPanel.add(this.input02, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            this.inputPanel.add(this.input03, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            this.inputPanel.add(this.input04, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        }
        return this.inputPanel;
    }

    /**
     * Creates the five module buttons disabled. Their stacking order puts SDI above DVI, which
     * differs from the TYPE_ code order, so a button's position says nothing about its code value.
     */
    private JPanel getModulePanel() {
        if (this.modulePanel == null) {
            this.modulePanel = new JPanel();
            this.modulePanel.setLayout(new GridBagLayout());

            int row = 0;
            this.moduleEmpty = new JRadioButton("Empty module");
            this.moduleDVI = new JRadioButton("DVI module");
            this.moduleSDI = new JRadioButton("SDI module");
            this.moduleFiveCable = new JRadioButton("5 cable module");
            this.moduleHDMIDP = new JRadioButton("HDMI/DP module");
            this.moduleEmpty.setEnabled(false);
            this.moduleDVI.setEnabled(false);
            this.moduleSDI.setEnabled(false);
            this.moduleFiveCable.setEnabled(false);
            this.moduleHDMIDP.setEnabled(false);

            // Grouped so doSelectedInput can select one indicator and the group clears the
            // previous one.
            ButtonGroup mainGroup = new ButtonGroup();
            mainGroup.add(moduleEmpty);
            mainGroup.add(moduleDVI);
            mainGroup.add(moduleSDI);
            mainGroup.add(moduleFiveCable);
            mainGroup.add(moduleHDMIDP);
            this.modulePanel.add(moduleEmpty, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            this.modulePanel.add(moduleSDI, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            this.modulePanel.add(moduleDVI, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            this.modulePanel.add(moduleFiveCable, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            this.modulePanel.add(moduleHDMIDP, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        }
        return this.modulePanel;
    }

    /**
     * Stacks the four mode sub-panels in rows 1 to 4 of a single column. GridBagLayout gives
     * hidden components no space, so the one visible panel sits at the top.
     */
    private JPanel getSubSelectionPanel() {
        if (this.subMenuPanel == null) {
            this.subMenuPanel = new JPanel();
            this.subMenuPanel.setLayout(new GridBagLayout());

            int row = 0;
            this.subMenuPanel.add(getDVISetupPanel(), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            this.subMenuPanel.add(getSDISetupPanel(), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            this.subMenuPanel.add(getFiveCableSetupPanel(), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            this.subMenuPanel.add(getHDMIDPSetupPanel(), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        }
        return this.subMenuPanel;
    }

    /**
     * Builds the DVI sub-panel from five main modes, a separator and the Auto RGB/YUV pair. All
     * seven buttons share one listener calling doChangedDVI, so any click sends the whole DVI
     * state: the main mode, plus the sub-choice when auto is selected.
     */
    private JPanel getDVISetupPanel() {
        if (this.dviSetupPanel == null) {
            this.dviSetupPanel = new JPanel();
            this.dviSetupPanel.setLayout(new GridBagLayout());

            int row = 0;
            this.dvi01 = new JRadioButton("DVI mode single link");
            this.dvi02 = new JRadioButton("RGB analog hs-vs/cs");
            this.dvi03 = new JRadioButton("YUV analog hs-vs/cs");
            this.dvi04 = new JRadioButton("DVI mode dual link");
            this.dvi05 = new JRadioButton("DVI auto");

            ButtonGroup dviGroup = new ButtonGroup();
            dviGroup.add(this.dvi01);
            dviGroup.add(this.dvi02);
            dviGroup.add(this.dvi03);
            dviGroup.add(this.dvi04);
            dviGroup.add(this.dvi05);

            // Also attached to the two auto sub buttons below, so changing RGB/YUV resends the
            // main mode as well.
            ActionListener dviActionListener = new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    doChangedDVI();
                }
            };
            this.dvi01.addActionListener(dviActionListener);
            this.dvi02.addActionListener(dviActionListener);
            this.dvi03.addActionListener(dviActionListener);
            this.dvi04.addActionListener(dviActionListener);
            this.dvi05.addActionListener(dviActionListener);

            // Bold section title shared in style with the SDI panel titles.
            JLabel title01 = new JLabel("Auto");
            Font font = new Font("Arial", Font.BOLD, 12);
            title01.setFont(font);

            this.dviMod01Sub01 = new JRadioButton("Auto RGB");
            this.dviMod01Sub02 = new JRadioButton("Auto YUV");
            this.dviMod01Sub01.addActionListener(dviActionListener);
            this.dviMod01Sub02.addActionListener(dviActionListener);

            // Separate group from the main modes, so one main mode and one auto sub-choice can be
            // selected at the same time.
            ButtonGroup dviSubGroup = new ButtonGroup();
            dviSubGroup.add(this.dviMod01Sub01);
            dviSubGroup.add(this.dviMod01Sub02);

            this.dviSetupPanel.add(this.dvi01, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            this.dviSetupPanel.add(this.dvi02, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            this.dviSetupPanel.add(this.dvi03, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            this.dviSetupPanel.add(this.dvi04, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            // dvi05's cell carries weight 1.0, so the panel's spare space goes to its row and
            // column rather than to the rows below it.
            this.dviSetupPanel.add(this.dvi05, new GridBagConstraints(0, ++row, 1, 1, 1.0, 1.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            // Separators use fill BOTH so they stretch across the column width.
            this.dviSetupPanel.add(new JSeparator(), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 0, 10, 0), 0, 0));
            this.dviSetupPanel.add(title01, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
            this.dviSetupPanel.add(this.dviMod01Sub01, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            this.dviSetupPanel.add(this.dviMod01Sub02, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        }
        return this.dviSetupPanel;
    }

    /**
     * Builds four titled sections (Mode, Standard, Dual HD, 3G), each with its own ButtonGroup so
     * that one button per section can be on at once. All 15 buttons share one listener calling
     * doChangedSDI, which always sends all four section values together.
     */
    private JPanel getSDISetupPanel() {
        if (this.sdiSetupPanel == null) {
            this.sdiSetupPanel = new JPanel();
            this.sdiSetupPanel.setLayout(new GridBagLayout());

            int row = 0;

            JLabel title01 = new JLabel("Mode");
            JLabel title02 = new JLabel("Standard");
            JLabel title03 = new JLabel("Dual HD");
            JLabel title04 = new JLabel("3G");
            Font font = new Font("Arial", Font.BOLD, 12);
            title01.setFont(font);
            title02.setFont(font);
            title03.setFont(font);
            title04.setFont(font);

            this.sdi01 = new JRadioButton("Input 1 (SD, HD or 3G)");
            this.sdi02 = new JRadioButton("Input 2 (SD, HD or 3G)");
            this.sdi03 = new JRadioButton("Input 1 priority over input 2 (SD, HD or 3G)");
            this.sdi04 = new JRadioButton("Input 2 priority over input 1 (SD, HD or 3G)");
            this.sdi05 = new JRadioButton("Dual HDSDI (uses both inputs)");

            this.sdiMod01Sub01 = new JRadioButton("4:2:2-YCbCr-10");
            this.sdiMod01Sub02 = new JRadioButton("4:4:4-YCbCr-10");
            this.sdiMod01Sub03 = new JRadioButton("4:4:4-RGB-10");
            this.sdiMod01Sub04 = new JRadioButton("4:4:4-YCbCr-12");
            this.sdiMod01Sub05 = new JRadioButton("4:4:4-RGB-12");
            this.sdiMod01Sub06 = new JRadioButton("4:4:2-YCbCr-12");

            this.sdiMod02Sub01 = new JRadioButton("Normal");
            this.sdiMod02Sub02 = new JRadioButton("Swap links");

            this.sdiMod03Sub01 = new JRadioButton("Dual HD (3G-B)");
            this.sdiMod03Sub02 = new JRadioButton("Direct Mapping (3G-A)");

            // Main mode group; its five buttons match values 0 to 4 in selectSDI and doChangedSDI.
            ButtonGroup sdiGroup = new ButtonGroup();
            sdiGroup.add(this.sdi01);
            sdiGroup.add(this.sdi02);
            sdiGroup.add(this.sdi03);
            sdiGroup.add(this.sdi04);
            sdiGroup.add(this.sdi05);

            ButtonGroup sdiMod01Group = new ButtonGroup();
            sdiMod01Group.add(this.sdiMod01Sub01);
            sdiMod01Group.add(this.sdiMod01Sub02);
            sdiMod01Group.add(this.sdiMod01Sub03);
            sdiMod01Group.add(this.sdiMod01Sub04);
            sdiMod01Group.add(this.sdiMod01Sub05);
            sdiMod01Group.add(this.sdiMod01Sub06);

            ButtonGroup sdiMod02Group = new ButtonGroup();
            sdiMod02Group.add(this.sdiMod02Sub01);
            sdiMod02Group.add(this.sdiMod02Sub02);

            ButtonGroup sdiMod03Group = new ButtonGroup();
            sdiMod03Group.add(this.sdiMod03Sub01);
            sdiMod03Group.add(this.sdiMod03Sub02);

            // Shared by every SDI button, so a click in any section rewrites the full SDI setting
            // for the selected input.
            ActionListener sdiActionListener = new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    doChangedSDI();
                }
            };
            this.sdi01.addActionListener(sdiActionListener);
            this.sdi02.addActionListener(sdiActionListener);
            this.sdi03.addActionListener(sdiActionListener);
            this.sdi04.addActionListener(sdiActionListener);
            this.sdi05.addActionListener(sdiActionListener);

            this.sdiMod01Sub01.addActionListener(sdiActionListener);
            this.sdiMod01Sub02.addActionListener(sdiActionListener);
            this.sdiMod01Sub03.addActionListener(sdiActionListener);
            this.sdiMod01Sub04.addActionListener(sdiActionListener);
            this.sdiMod01Sub05.addActionListener(sdiActionListener);
            this.sdiMod01Sub06.addActionListener(sdiActionListener);

            this.sdiMod02Sub01.addActionListener(sdiActionListener);
            this.sdiMod02Sub02.addActionListener(sdiActionListener);

            this.sdiMod03Sub01.addActionListener(sdiActionListener);
            this.sdiMod03Sub02.addActionListener(sdiActionListener);

            // Rows alternate title, buttons and separator. The pre-incremented row counter keeps
            // every component in its own row of the single column.
            this.sdiSetupPanel.add(title01, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
            this.sdiSetupPanel.add(this.sdi01, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            this.sdiSetupPanel.add(this.sdi02, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            this.sdiSetupPanel.add(this.sdi03, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            this.sdiSetupPanel.add(this.sdi04, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            this.sdiSetupPanel.add(this.sdi05, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            this.sdiSetupPanel.add(new JSeparator(), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 0, 10, 0), 0, 0));
            this.sdiSetupPanel.add(title02, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
            this.sdiSetupPanel.add(this.sdiMod01Sub01, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            this.sdiSetupPanel.add(this.sdiMod01Sub02, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            this.sdiSetupPanel.add(this.sdiMod01Sub03, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            this.sdiSetupPanel.add(this.sdiMod01Sub04, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            this.sdiSetupPanel.add(this.sdiMod01Sub05, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            this.sdiSetupPanel.add(this.sdiMod01Sub06, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            this.sdiSetupPanel.add(new JSeparator(), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 0, 10, 0), 0, 0));
            this.sdiSetupPanel.add(title03, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
            this.sdiSetupPanel.add(this.sdiMod02Sub01, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            this.sdiSetupPanel.add(this.sdiMod02Sub02, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            this.sdiSetupPanel.add(new JSeparator(), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 0, 10, 0), 0, 0));
            this.sdiSetupPanel.add(title04, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
            this.sdiSetupPanel.add(this.sdiMod03Sub01, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            this.sdiSetupPanel.add(this.sdiMod03Sub02, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        }
        return this.sdiSetupPanel;
    }

    /**
     * Builds eleven 5-cable mode buttons in one group, stacked in rows 1 to 11. Every button calls
     * doChanged5Cable.
     */
    private JPanel getFiveCableSetupPanel() {
        if (this.fiveCableSetupPanel == null) {
            this.fiveCableSetupPanel = new JPanel();
            this.fiveCableSetupPanel.setLayout(new GridBagLayout());

            int row = 0;
            this.fiveCable01 = new JRadioButton("RGB HS/VS \ufffd CS");
            this.fiveCable02 = new JRadioButton("RGB CV");
            this.fiveCable03 = new JRadioButton("RGB SOG");
            this.fiveCable04 = new JRadioButton("YUV HS/VS \ufffd CS");
            this.fiveCable05 = new JRadioButton("YUV CV");
            this.fiveCable06 = new JRadioButton("YUV SOY");
            this.fiveCable07 = new JRadioButton("CVBS");
            this.fiveCable08 = new JRadioButton("S-VIDEO");
            this.fiveCable09 = new JRadioButton("RGB AUTO");
            this.fiveCable10 = new JRadioButton("YUV AUTO");
            this.fiveCable11 = new JRadioButton("CVBS/S-VIDEO AUTO");

            ButtonGroup fiveCableGroup = new ButtonGroup();
            fiveCableGroup.add(this.fiveCable01);
            fiveCableGroup.add(this.fiveCable02);
            fiveCableGroup.add(this.fiveCable03);
            fiveCableGroup.add(this.fiveCable04);
            fiveCableGroup.add(this.fiveCable05);
            fiveCableGroup.add(this.fiveCable06);
            fiveCableGroup.add(this.fiveCable07);
            fiveCableGroup.add(this.fiveCable08);
            fiveCableGroup.add(this.fiveCable09);
            fiveCableGroup.add(this.fiveCable10);
            fiveCableGroup.add(this.fiveCable11);

            // One listener instance serves all eleven buttons; doChanged5Cable works out the value
            // from whichever button is selected.
            ActionListener fiveCableActionListener = new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    doChanged5Cable();
                }
            };
            this.fiveCable01.addActionListener(fiveCableActionListener);
            this.fiveCable02.addActionListener(fiveCableActionListener);
            this.fiveCable03.addActionListener(fiveCableActionListener);
            this.fiveCable04.addActionListener(fiveCableActionListener);
            this.fiveCable05.addActionListener(fiveCableActionListener);

            this.fiveCable06.addActionListener(fiveCableActionListener);
            this.fiveCable07.addActionListener(fiveCableActionListener);
            this.fiveCable08.addActionListener(fiveCableActionListener);
            this.fiveCable09.addActionListener(fiveCableActionListener);
            this.fiveCable10.addActionListener(fiveCableActionListener);
            this.fiveCable11.addActionListener(fiveCableActionListener);

            this.fiveCableSetupPanel.add(this.fiveCable01, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            this.fiveCableSetupPanel.add(this.fiveCable02, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            this.fiveCableSetupPanel.add(this.fiveCable03, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            this.fiveCableSetupPanel.add(this.fiveCable04, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            this.fiveCableSetupPanel.add(this.fiveCable05, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            this.fiveCableSetupPanel.add(this.fiveCable06, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            this.fiveCableSetupPanel.add(this.fiveCable07, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            this.fiveCableSetupPanel.add(this.fiveCable08, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            this.fiveCableSetupPanel.add(this.fiveCable09, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            this.fiveCableSetupPanel.add(this.fiveCable10, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            // The weight on the last cell takes the spare space, so the list stays packed at the
            // top-left.
            this.fiveCableSetupPanel.add(this.fiveCable11, new GridBagConstraints(0, ++row, 1, 1, 1.0, 1.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        }
        return this.fiveCableSetupPanel;
    }

    /**
     * Builds the two HDMI/DP buttons in one group, both wired to doChangedHDMIDP.
     */
    private JPanel getHDMIDPSetupPanel() {
        if (this.hdmiDPSetupPanel == null) {
            this.hdmiDPSetupPanel = new JPanel();
            this.hdmiDPSetupPanel.setLayout(new GridBagLayout());

            int row = 0;
            this.hdmiDP01 = new JRadioButton("HDMI");
            this.hdmiDP02 = new JRadioButton("DP");

            ButtonGroup hdmiDPGroup = new ButtonGroup();
            hdmiDPGroup.add(this.hdmiDP01);
            hdmiDPGroup.add(this.hdmiDP02);

            // Despite its local name, this listener calls doChangedHDMIDP.
            ActionListener fiveCableActionListener = new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    doChangedHDMIDP();
                }
            };
            this.hdmiDP01.addActionListener(fiveCableActionListener);
            this.hdmiDP02.addActionListener(fiveCableActionListener);

            this.hdmiDPSetupPanel.add(this.hdmiDP01, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            this.hdmiDPSetupPanel.add(this.hdmiDP02, new GridBagConstraints(0, ++row, 1, 1, 1.0, 1.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        }
        return this.hdmiDPSetupPanel;
    }

    /**
     * Only id 16, the id registered in the constructor, closes the dialog. Any other id is
     * ignored.
     */
    @Override
    protected void onButtonPressed(int button) {
        if (button == 16) {
            closeDialog();
        }
    }

    @Override
    protected void onKeyPressed(int key) {
        // don't do anything here on key-event
    }

    /**
     * Reads inputs 1 to 4 in order inside one try block. The first exception stops the sequence,
     * so later inputs keep their cached or default values, and the error is only logged.
     */
    private void refreshFromHardware() {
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
     * Sends the read template with index 1 set to 1 and caches the reply. Index 5 is the module
     * type and index 4 the main mode; index 6 is used by DVI, and indices 6 to 8 by SDI. Example:
     * a reply with index 5 = 2 and indices 4, 6, 7, 8 = 4, 1, 0, 1 sets input01Module to 2 and the
     * four SDI fields to 4, 1, 0, 1. The DVI, 5-cable and HDMI/DP fields are left untouched.
     * Connector exceptions, or an index error on a reply too short for the branch taken, propagate
     * to the caller.
     */
    private void readTypeForInput01() throws Exception {
        // Sets the shared template's input slot. Every read method sets its own value first, so
        // the order in which they are called does not matter.
        cmd[1] = 1;
        Abstract_Barco_LCDDLP_Connector connector = this.projectorDAO.getLCDDLPConnector();
        int[] retrievedData = connector.readData(this.projectorDAO.getAddress(), cmd, 0);

        // An empty module (0) or an unknown code matches no branch below, so only the module field
        // changes. doSelectedInput later throws for unknown codes.
        input01Module = retrievedData[5];
        if (retrievedData[5] == TYPE_DVI) {
            input01DVIMode = retrievedData[4];
            input01DVIMode01 = retrievedData[6];
        } else if (retrievedData[5] == TYPE_SDI) {
            input01SDIMode = retrievedData[4];
            input01SDIMode01 = retrievedData[6];
            input01SDIMode02 = retrievedData[7];
            input01SDIMode03 = retrievedData[8];
        } else if (retrievedData[5] == TYPE_5_CABLE) {
            input01FiveCableMode = retrievedData[4];
        } else if (retrievedData[5] == TYPE_HDMI_DP) {
            input01HDMIDPMode = retrievedData[4];
        }

    }

    /**
     * Same as readTypeForInput01, but for input 2: index 1 is set to 2 and the results go into the
     * input02 fields.
     */
    private void readTypeForInput02() throws Exception {
        cmd[1] = 2;
        Abstract_Barco_LCDDLP_Connector connector = this.projectorDAO.getLCDDLPConnector();
        int[] retrievedData = connector.readData(this.projectorDAO.getAddress(), cmd, 0);

        input02Module = retrievedData[5];
        if (retrievedData[5] == TYPE_DVI) {
            input02DVIMode = retrievedData[4];
            input02DVIMode01 = retrievedData[6];
        } else if (retrievedData[5] == TYPE_SDI) {
            input02SDIMode = retrievedData[4];
            input02SDIMode01 = retrievedData[6];
            input02SDIMode02 = retrievedData[7];
            input02SDIMode03 = retrievedData[8];
        } else if (retrievedData[5] == TYPE_5_CABLE) {
            input02FiveCableMode = retrievedData[4];
        } else if (retrievedData[5] == TYPE_HDMI_DP) {
            input02HDMIDPMode = retrievedData[4];
        }
    }

    /**
     * Same as readTypeForInput01, but for input 3: index 1 is set to 3 and the results go into the
     * input03 fields.
     */
    private void readTypeForInput03() throws Exception {
        cmd[1] = 3;
        Abstract_Barco_LCDDLP_Connector connector = this.projectorDAO.getLCDDLPConnector();
        int[] retrievedData = connector.readData(this.projectorDAO.getAddress(), cmd, 0);

        input03Module = retrievedData[5];
        if (retrievedData[5] == TYPE_DVI) {
            input03DVIMode = retrievedData[4];
            input03DVIMode01 = retrievedData[6];
        } else if (retrievedData[5] == TYPE_SDI) {
            input03SDIMode = retrievedData[4];
            input03SDIMode01 = retrievedData[6];
            input03SDIMode02 = retrievedData[7];
            input03SDIMode03 = retrievedData[8];
        } else if (retrievedData[5] == TYPE_5_CABLE) {
            input03FiveCableMode = retrievedData[4];
        } else if (retrievedData[5] == TYPE_HDMI_DP) {
            input03HDMIDPMode = retrievedData[4];
        }
    }

    /**
     * Same as readTypeForInput01, but for input 4: index 1 is set to 4 and the results go into the
     * input04 fields.
     */
    private void readTypeForInput04() throws Exception {
        cmd[1] = 4;
        Abstract_Barco_LCDDLP_Connector connector = this.projectorDAO.getLCDDLPConnector();
        int[] retrievedData = connector.readData(this.projectorDAO.getAddress(), cmd, 0);

        input04Module = retrievedData[5];
        if (retrievedData[5] == TYPE_DVI) {
            input04DVIMode = retrievedData[4];
            input04DVIMode01 = retrievedData[6];
        } else if (retrievedData[5] == TYPE_SDI) {
            input04SDIMode = retrievedData[4];
            input04SDIMode01 = retrievedData[6];
            input04SDIMode02 = retrievedData[7];
            input04SDIMode03 = retrievedData[8];
        } else if (retrievedData[5] == TYPE_5_CABLE) {
            input04FiveCableMode = retrievedData[4];
        } else if (retrievedData[5] == TYPE_HDMI_DP) {
            input04HDMIDPMode = retrievedData[4];
        }
    }

    /**
     * Displays input selection, 1 to 4. It rereads that input, copies its nine cached values into
     * locals, resets the module indicators and sub-panels, then enables and selects only what the
     * cached module type calls for. A selectDVI, selectSDI, selectFiveCable or selectHDMIDP call
     * sets the mode buttons. Out-of-range cached values end in an IllegalStateException.
     */
    private void doSelectedInput(int selection) {
        getLogger().debug("selected input " + selection);
        // Rereads first so the display reflects the hardware now. On failure only a message is
        // logged, without the exception, and the older cached values are shown.
        try {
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

        // Set before any button is changed below so that the change handlers, if reached, skip
        // writing to the hardware.
        this.isRefreshing = true;

        // -1 marks that no input was picked. A selection outside 1 to 4 leaves tmpModule at -1,
        // which the final else rejects.
        int tmpModule = -1;
        int tmpDVI = -1;
        int tmpDVIModule01 = -1;
        int tmpSDI = -1;
        int tmpSDIModule01 = -1;
        int tmpSDIModule02 = -1;
        int tmpSDIModule03 = -1;
        int tmpFiveCable = -1;
        int tmpHDMIDP = -1;
        if (selection == 1) {
            tmpModule = input01Module;
            tmpDVI = input01DVIMode;
            tmpDVIModule01 = input01DVIMode01;
            tmpSDI = input01SDIMode;
            tmpSDIModule01 = input01SDIMode01;
            tmpSDIModule02 = input01SDIMode02;
            tmpSDIModule03 = input01SDIMode03;
            tmpFiveCable = input01FiveCableMode;
            tmpHDMIDP = input01HDMIDPMode;
        } else if (selection == 2) {
            tmpModule = input02Module;
            tmpDVI = input02DVIMode;
            tmpDVIModule01 = input02DVIMode01;
            tmpSDI = input02SDIMode;
            tmpSDIModule01 = input02SDIMode01;
            tmpSDIModule02 = input02SDIMode02;
            tmpSDIModule03 = input02SDIMode03;
            tmpFiveCable = input02FiveCableMode;
            tmpHDMIDP = input02HDMIDPMode;
        } else if (selection == 3) {
            tmpModule = input03Module;
            tmpDVI = input03DVIMode;
            tmpDVIModule01 = input03DVIMode01;
            tmpSDI = input03SDIMode;
            tmpSDIModule01 = input03SDIMode01;
            tmpSDIModule02 = input03SDIMode02;
            tmpSDIModule03 = input03SDIMode03;
            tmpFiveCable = input03FiveCableMode;
            tmpHDMIDP = input03HDMIDPMode;
        } else if (selection == 4) {
            tmpModule = input04Module;
            tmpDVI = input04DVIMode;
            tmpDVIModule01 = input04DVIMode01;
            tmpSDI = input04SDIMode;
            tmpSDIModule01 = input04SDIMode01;
            tmpSDIModule02 = input04SDIMode02;
            tmpSDIModule03 = input04SDIMode03;
            tmpFiveCable = input04FiveCableMode;
            tmpHDMIDP = input04HDMIDPMode;
        }

        // Resets every indicator and sub-panel so that only the detected module's button ends up
        // enabled and only its panel visible, whatever the previously shown input displayed.
        this.moduleEmpty.setEnabled(false);
        this.moduleSDI.setEnabled(false);
        this.moduleDVI.setEnabled(false);
        this.moduleFiveCable.setEnabled(false);
        this.moduleHDMIDP.setEnabled(false);
        getDVISetupPanel().setVisible(false);
        getSDISetupPanel().setVisible(false);
        getFiveCableSetupPanel().setVisible(false);
        getHDMIDPSetupPanel().setVisible(false);

        // Example: tmpModule 3 selects and enables the 5-cable button, shows its panel and selects
        // the button for tmpFiveCable. tmpModule 0 shows no sub-panel at all.
        if (tmpModule == TYPE_NO_INPUT) {
            this.moduleEmpty.setSelected(true);
            this.moduleEmpty.setEnabled(true);
        } else if (tmpModule == TYPE_DVI) {
            this.moduleDVI.setSelected(true);
            this.moduleDVI.setEnabled(true);
            getDVISetupPanel().setVisible(true);
            selectDVI(tmpDVI, tmpDVIModule01);
        } else if (tmpModule == TYPE_SDI) {
            this.moduleSDI.setSelected(true);
            this.moduleSDI.setEnabled(true);
            getSDISetupPanel().setVisible(true);
            selectSDI(tmpSDI, tmpSDIModule01, tmpSDIModule02, tmpSDIModule03);
        } else if (tmpModule == TYPE_5_CABLE) {
            this.moduleFiveCable.setSelected(true);
            this.moduleFiveCable.setEnabled(true);
            getFiveCableSetupPanel().setVisible(true);
            selectFiveCable(tmpFiveCable);
        } else if (tmpModule == TYPE_HDMI_DP) {
            this.moduleHDMIDP.setSelected(true);
            this.moduleHDMIDP.setEnabled(true);
            getHDMIDPSetupPanel().setVisible(true);
            selectHDMIDP(tmpHDMIDP);
        } else {
            // Reached for a module code outside 0 to 4, or for -1 when the selection was not 1 to
            // 4.
            throw new IllegalStateException("State '" + tmpModule + "' is not supported");
        }

        this.isRefreshing = false;
    }

    /**
     * Selects the DVI main and auto sub buttons from values 0 to 4 and 0 to 1. The sub buttons are
     * disabled first and re-enabled only for value 4. A sub button is still selected for every
     * main value, so a dviModule01 outside 0 or 1 throws even when auto is not the main mode.
     */
    private void selectDVI(int dvi, int dviModule01) {
        this.dviMod01Sub01.setEnabled(false);
        this.dviMod01Sub02.setEnabled(false);

        // Example: dvi 2 selects dvi03; only dvi 4 (dvi05) also makes the two auto buttons
        // clickable.
        if (dvi == 0) {
            this.dvi01.setSelected(true);
        } else if (dvi == 1) {
            this.dvi02.setSelected(true);
        } else if (dvi == 2) {
            this.dvi03.setSelected(true);
        } else if (dvi == 3) {
            this.dvi04.setSelected(true);
        } else if (dvi == 4) {
            this.dvi05.setSelected(true);
            this.dviMod01Sub01.setEnabled(true);
            this.dviMod01Sub02.setEnabled(true);
        } else {
            throw new IllegalStateException("DVI index '" + dvi + " ' not supported.");
        }

        // The auto choice is applied even when it is disabled, so the pair already shows the right
        // value if the user later switches to auto.
        if (dviModule01 == 0) {
            this.dviMod01Sub01.setSelected(true);
        } else if (dviModule01 == 1) {
            this.dviMod01Sub02.setSelected(true);
        } else {
            throw new IllegalStateException("DVI auto index '" + dviModule01 + " ' not supported.");
        }
    }

    /**
     * Maps the four SDI values onto their groups in order. The ranges are 0 to 4, 0 to 5, 0 to 1
     * and 0 to 1. An out-of-range value throws IllegalStateException after the earlier groups have
     * already been updated.
     */
    private void selectSDI(int sdi, int sdiMod01, int sdiMod02, int sdiMod03) {
        if (sdi == 0) {
            this.sdi01.setSelected(true);
        } else if (sdi == 1) {
            this.sdi02.setSelected(true);
        } else if (sdi == 2) {
            this.sdi03.setSelected(true);
        } else if (sdi == 3) {
            this.sdi04.setSelected(true);
        } else if (sdi == 4) {
            this.sdi05.setSelected(true);
        } else {
            throw new IllegalStateException("SDI index '" + sdi + " ' not supported.");
        }

        // sdiMod01 value n selects sdiMod01Sub(n+1); for example 3 selects sdiMod01Sub04.
        if (sdiMod01 == 0) {
            this.sdiMod01Sub01.setSelected(true);
        } else if (sdiMod01 == 1) {
            this.sdiMod01Sub02.setSelected(true);
        } else if (sdiMod01 == 2) {
            this.sdiMod01Sub03.setSelected(true);
        } else if (sdiMod01 == 3) {
            this.sdiMod01Sub04.setSelected(true);
        } else if (sdiMod01 == 4) {
            this.sdiMod01Sub05.setSelected(true);
        } else if (sdiMod01 == 5) {
            this.sdiMod01Sub06.setSelected(true);
        } else {
            throw new IllegalStateException("SDI Mod01 index '" + sdiMod01 + " ' not supported.");
        }

        // Dual HD choice: 0 selects Normal, 1 selects Swap links.
        if (sdiMod02 == 0) {
            this.sdiMod02Sub01.setSelected(true);
        } else if (sdiMod02 == 1) {
            this.sdiMod02Sub02.setSelected(true);
        } else {
            throw new IllegalStateException("SDI Mod02 index '" + sdiMod02 + " ' not supported.");
        }

        // 3G choice: 0 selects sdiMod03Sub01, 1 selects sdiMod03Sub02.
        if (sdiMod03 == 0) {
            this.sdiMod03Sub01.setSelected(true);
        } else if (sdiMod03 == 1) {
            this.sdiMod03Sub02.setSelected(true);
        } else {
            throw new IllegalStateException("SDI Mod03 index '" + sdiMod03 + " ' not supported.");
        }
    }

    /**
     * Value n selects fiveCable button n+1; for example 8 selects fiveCable09. Values outside 0 to
     * 10 throw.
     */
    private void selectFiveCable(int fiveCable) {
        if (fiveCable == 0) {
            this.fiveCable01.setSelected(true);
        } else if (fiveCable == 1) {
            this.fiveCable02.setSelected(true);
        } else if (fiveCable == 2) {
            this.fiveCable03.setSelected(true);
        } else if (fiveCable == 3) {
            this.fiveCable04.setSelected(true);
        } else if (fiveCable == 4) {
            this.fiveCable05.setSelected(true);
        } else if (fiveCable == 5) {
            this.fiveCable06.setSelected(true);
        } else if (fiveCable == 6) {
            this.fiveCable07.setSelected(true);
        } else if (fiveCable == 7) {
            this.fiveCable08.setSelected(true);
        } else if (fiveCable == 8) {
            this.fiveCable09.setSelected(true);
        } else if (fiveCable == 9) {
            this.fiveCable10.setSelected(true);
        } else if (fiveCable == 10) {
            this.fiveCable11.setSelected(true);
        } else {
            throw new IllegalStateException("5Cable index '" + fiveCable + " ' not supported.");
        }
    }

    /**
     * Value 0 selects HDMI and 1 selects DP. Anything else throws.
     */
    private void selectHDMIDP(int hdmiDP) {
        if (hdmiDP == 0) {
            this.hdmiDP01.setSelected(true);
        } else if (hdmiDP == 1) {
            this.hdmiDP02.setSelected(true);
        } else {
            throw new IllegalStateException("HDMI DP index '" + hdmiDP + " ' not supported.");
        }
    }

    /**
     * Builds and sends a DVI write from the current button states, and does nothing while
     * isRefreshing is set. Command layout: index 0 is 0x31, indices 1 and 3 both hold the input
     * number, index 2 is 0x33 and index 4 the main mode 0 to 4. Auto mode adds a sixth entry for
     * RGB/YUV. Example: input 2 with dvi05 and Auto YUV gives {0x31, 2, 0x33, 2, 4, 1}; input 2
     * with dvi02 gives {0x31, 2, 0x33, 2, 1}.
     */
    private void doChangedDVI() {
        if (!this.isRefreshing) {
            // The sub buttons are disabled up front and re-enabled only in the dvi05 branch, the
            // same rule selectDVI applies when displaying.
            this.dviMod01Sub01.setEnabled(false);
            this.dviMod01Sub02.setEnabled(false);

            // get index of selected input
            int[] cmd = new int[5];
            // This local array shadows the read template field, so the template keeps its own
            // layout.
            cmd[0] = 0x31;

            // The input number goes into both index 1 and index 3. The input ButtonGroup ensures
            // at most one branch matches, and if none is selected the method throws before
            // sending.
            if (this.input01.isSelected()) {
                cmd[1] = 1;
                cmd[3] = 1;
            } else if (this.input02.isSelected()) {
                cmd[1] = 2;
                cmd[3] = 2;
            } else if (this.input03.isSelected()) {
                cmd[1] = 3;
                cmd[3] = 3;
            } else if (this.input04.isSelected()) {
                cmd[1] = 4;
                cmd[3] = 4;
            } else {
                throw new IllegalStateException("Not supported input selection.");
            }

            // get type to change
            cmd[2] = 0x33;

            // Main mode value is the selected button's position minus one, the same mapping
            // selectDVI uses in reverse.
            if (this.dvi01.isSelected()) {
                cmd[4] = 0;

            } else if (this.dvi02.isSelected()) {
                cmd[4] = 1;

            } else if (this.dvi03.isSelected()) {
                cmd[4] = 2;

            } else if (this.dvi04.isSelected()) {
                cmd[4] = 3;

            } else if (this.dvi05.isSelected()) {
                this.dviMod01Sub01.setEnabled(true);
                this.dviMod01Sub02.setEnabled(true);
                cmd[4] = 4;

                // auto mode carries one extra byte for the RGB/YUV choice
                cmd = Arrays.copyOf(cmd, 6);
                // Arrays.copyOf fills the new slot with 0. If neither auto button is selected, the
                // command still carries 0, the Auto RGB value.
                if (this.dviMod01Sub01.isSelected()) {
                    cmd[5] = 0;

                } else if (this.dviMod01Sub02.isSelected()) {
                    cmd[5] = 1;

                }

            } else {
                // Thrown on the event thread when no DVI main mode is selected; nothing is sent in
                // that case.
                throw new IllegalStateException("Not supported DVI selection.");
            }

            // A write failure is logged and swallowed. The buttons keep the user's choice, so the
            // display can differ from the hardware until the input is selected again.
            try {
                getLogger().debug("Changing DVI settings");
                Abstract_Barco_LCDDLP_Connector connector = this.projectorDAO.getLCDDLPConnector();
                connector.writeData(this.projectorDAO.getAddress(), cmd);
            } catch (Exception e) {
                getLogger().error("Could not change DVI settings.", e);
            }
        }
    }

    /**
     * Sends all four SDI sections in one 8-entry command. Indices 4 to 7 hold the mode (0 to 4),
     * standard (0 to 5), dual HD (0 to 1) and 3G (0 to 1) values, matching reply indices 4, 6, 7
     * and 8. A section with no selected button throws IllegalStateException and nothing is sent.
     * Example: input 3 with sdi05, sdiMod01Sub03, sdiMod02Sub01 and sdiMod03Sub02 gives {0x31, 3,
     * 0x33, 3, 4, 2, 0, 1}.
     */
    private void doChangedSDI() {
        if (!this.isRefreshing) {
            // get index of selected input
            int[] cmd = new int[8];
            cmd[0] = 0x31;

            // Same input mapping as the other handlers, with the input number in both index 1 and
            // index 3.
            if (this.input01.isSelected()) {
                cmd[1] = 1;
                cmd[3] = 1;
            } else if (this.input02.isSelected()) {
                cmd[1] = 2;
                cmd[3] = 2;
            } else if (this.input03.isSelected()) {
                cmd[1] = 3;
                cmd[3] = 3;
            } else if (this.input04.isSelected()) {
                cmd[1] = 4;
                cmd[3] = 4;
            } else {
                throw new IllegalStateException("Not supported input selection.");
            }

            // get type to change
            cmd[2] = 0x33;

            // get sub selections for SDI
            if (this.sdi01.isSelected()) {
                cmd[4] = 0;

            } else if (this.sdi02.isSelected()) {
                cmd[4] = 1;

            } else if (this.sdi03.isSelected()) {
                cmd[4] = 2;

            } else if (this.sdi04.isSelected()) {
                cmd[4] = 3;

            } else if (this.sdi05.isSelected()) {
                cmd[4] = 4;

            } else {
                throw new IllegalStateException("Not supported SDI selection.");
            }

            // Standard value is the selected sdiMod01 button's position minus one, placed at index
            // 5.
            if (this.sdiMod01Sub01.isSelected()) {
                cmd[5] = 0;

            } else if (this.sdiMod01Sub02.isSelected()) {
                cmd[5] = 1;

            } else if (this.sdiMod01Sub03.isSelected()) {
                cmd[5] = 2;

            } else if (this.sdiMod01Sub04.isSelected()) {
                cmd[5] = 3;

            } else if (this.sdiMod01Sub05.isSelected()) {
                cmd[5] = 4;

            } else if (this.sdiMod01Sub06.isSelected()) {
                cmd[5] = 5;

            } else {
                throw new IllegalStateException("Not supported SDI selection.");
            }

            // Dual HD value at index 6.
            if (this.sdiMod02Sub01.isSelected()) {
                cmd[6] = 0;

            } else if (this.sdiMod02Sub02.isSelected()) {
                cmd[6] = 1;

            } else {
                throw new IllegalStateException("Not supported SDI selection.");
            }

            // 3G value at index 7, the last entry of the command.
            if (this.sdiMod03Sub01.isSelected()) {
                cmd[7] = 0;

            } else if (this.sdiMod03Sub02.isSelected()) {
                cmd[7] = 1;

            } else {
                throw new IllegalStateException("Not supported SDI selection.");
            }

            // Failures are logged and swallowed, as in doChangedDVI.
            try {
                getLogger().debug("Changing SDI settings");
                Abstract_Barco_LCDDLP_Connector connector = this.projectorDAO.getLCDDLPConnector();
                connector.writeData(this.projectorDAO.getAddress(), cmd);
            } catch (Exception e) {
                getLogger().error("Could not change SDI settings.", e);
            }
        }
    }

    /**
     * Builds a five-entry command whose index 4 is the selected 5-cable button's number minus one.
     * For example, fiveCable11 on input 4 gives {0x31, 4, 0x33, 4, 10}. It does nothing while
     * isRefreshing is set.
     */
    private void doChanged5Cable() {
        if (!this.isRefreshing) {
            // get index of selected input
            int[] cmd = new int[5];
            cmd[0] = 0x31;

            if (this.input01.isSelected()) {
                cmd[1] = 1;
                cmd[3] = 1;
            } else if (this.input02.isSelected()) {
                cmd[1] = 2;
                cmd[3] = 2;
            } else if (this.input03.isSelected()) {
                cmd[1] = 3;
                cmd[3] = 3;
            } else if (this.input04.isSelected()) {
                cmd[1] = 4;
                cmd[3] = 4;
            } else {
                throw new IllegalStateException("Not supported input selection.");
            }

            // get type to change
            cmd[2] = 0x33;

            // Reverse of the selectFiveCable mapping, so a value read back selects the same
            // button.
            if (this.fiveCable01.isSelected()) {
                cmd[4] = 0;

            } else if (this.fiveCable02.isSelected()) {
                cmd[4] = 1;

            } else if (this.fiveCable03.isSelected()) {
                cmd[4] = 2;

            } else if (this.fiveCable04.isSelected()) {
                cmd[4] = 3;

            } else if (this.fiveCable05.isSelected()) {
                cmd[4] = 4;

            } else if (this.fiveCable06.isSelected()) {
                cmd[4] = 5;

            } else if (this.fiveCable07.isSelected()) {
                cmd[4] = 6;

            } else if (this.fiveCable08.isSelected()) {
                cmd[4] = 7;

            } else if (this.fiveCable09.isSelected()) {
                cmd[4] = 8;

            } else if (this.fiveCable10.isSelected()) {
                cmd[4] = 9;

            } else if (this.fiveCable11.isSelected()) {
                cmd[4] = 10;

            } else {
                throw new IllegalStateException("Not supported 5Cable selection.");
            }

            // Failures are logged and swallowed; no retry is made.
            try {
                getLogger().debug("Changing 5Cable settings");
                Abstract_Barco_LCDDLP_Connector connector = this.projectorDAO.getLCDDLPConnector();
                connector.writeData(this.projectorDAO.getAddress(), cmd);
            } catch (Exception e) {
                getLogger().error("Could not change 5-CABLE settings.", e);
            }
        }
    }

    /**
     * Same layout as doChanged5Cable, with index 4 set to 0 for HDMI or 1 for DP. Unlike the other
     * handlers, it writes no debug log entry before sending.
     */
    private void doChangedHDMIDP() {
        if (!this.isRefreshing) {
            // get index of selected input
            int[] cmd = new int[5];
            cmd[0] = 0x31;

            if (this.input01.isSelected()) {
                cmd[1] = 1;
                cmd[3] = 1;
            } else if (this.input02.isSelected()) {
                cmd[1] = 2;
                cmd[3] = 2;
            } else if (this.input03.isSelected()) {
                cmd[1] = 3;
                cmd[3] = 3;
            } else if (this.input04.isSelected()) {
                cmd[1] = 4;
                cmd[3] = 4;
            } else {
                throw new IllegalStateException("Not supported input selection.");
            }

            // get type to change
            cmd[2] = 0x33;

            // Throws when neither button is selected, and then no command is sent.
            if (this.hdmiDP01.isSelected()) {
                cmd[4] = 0;

            } else if (this.hdmiDP02.isSelected()) {
                cmd[4] = 1;

            } else {
                throw new IllegalStateException("Not supported HDMI-DP selection.");
            }

            // Failures are logged and swallowed, leaving the buttons as the user set them.
            try {
                Abstract_Barco_LCDDLP_Connector connector = this.projectorDAO.getLCDDLPConnector();
                connector.writeData(this.projectorDAO.getAddress(), cmd);
            } catch (Exception e) {
                getLogger().error("Could not change HDMI-DP settings.", e);
            }
        }
    }
}
