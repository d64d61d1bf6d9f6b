/*
 * Builds and drives a lazily created Swing tab for projector alignment, made of a misc block with
 * split and freeze toggles, a keystone panel, curved-arc sliders, edge-blending controls with
 * black-level and brightness-uniformity sub-panels, and a corner-manipulation panel. User edits
 * flow one way: a listener calls a do...Changed handler, which copies the current control values
 * into the projector or alignment data object and passes one setting name to ApplyFactory's apply.
 * Values flow back through ApplyFactory's retrieve calls in the refreshFromHardware methods, and
 * refreshUI and refreshEdgeUI then push them into the controls. While they do that they raise the
 * shared refreshingUI flag, which makes the handlers ignore the traffic. Each section has a show
 * checkbox, and its data is fetched and shown only while that box is checked and the device is not
 * in standby.
 */
package com.ralletor.plugin.projector.kangaroo.projectionconfig.ui.tabs.alignment;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.kangaroo.KangarooProjectorPlugin;
import com.ralletor.plugin.projector.kangaroo.KangarooUtil;
import com.ralletor.plugin.projector.kangaroo.dao.KangarooAlignmentDataObject;
import com.ralletor.plugin.projector.kangaroo.dao.KangarooProjectorDataObject;
import com.ralletor.plugin.projector.kangaroo.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.ptoolset.core.data.dao.WarpingDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;
import com.ralletor.util.ui.BaseValueSlider;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.SliderAdjustmentListener;
import com.ralletor.util.ui.ToolsetSpinner;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The Alignment Category Chooser.
 */
public class AlignmentCategoryChooser extends AbstractDeviceCategoryChooserComponent
{
    /**
     * Static and shared by all instances; in this class it is used only to translate the tab title
     * passed to the base constructor.
     */
    private static Translator translator = Translator.getInstanceFor(KangarooProjectorPlugin.class);
    /**
     * Device whose settings this tab edits. Most handlers work on its alignment data object, but
     * split and freeze are stored on this object directly. setDevice can replace it.
     */
    private KangarooProjectorDataObject projectorDAO;
    /**
     * Built on the first call to getKangarooKeystonePanel. Reached through that getter everywhere,
     * so it never has to exist before it is needed.
     */
    private KangarooKeystonePanel keystonePanel;
    /**
     * True while refreshUI or refreshEdgeUI copy data-object values into controls. Each
     * do...Changed handler returns at once while it is set, so values loaded into the widgets are
     * not sent back out as if the user had changed them.
     */
    private boolean refreshingUI;

    /**
     * Per-section show toggles. doShowSetting, refreshUI and the refreshFromHardware... methods
     * read them to decide whether a section is visible, whether its controls are reloaded and
     * whether its data is retrieved at all.
     */
    private JCheckBox showUICurvedArc;
    private JCheckBox showUIEdgeBlending;
    private JCheckBox showUICornerManipulation;

    private JPanel miscPanel;
    private JPanel curvedArcPanel;
    private JPanel curvedArcHORPanel;
    private JPanel curvedArcVERPanel;
    private JPanel brightUniformityPanel;
    private JPanel edgePanel;
    private JPanel edgeUp;
    private JPanel edgeLow;
    private JPanel edgeLeft;
    private JPanel edgeRight;
    private JPanel cornerManipulationPanel;
    private JPanel blackLevelPanel;

    private JCheckBox miscSplitInput;
    private JCheckBox miscFreezeInput;
    private JButton resetCurvedArc;
    private JButton resetEdge;

    /**
     * Curved-arc sliders. The two arc amounts run from -99 to 99 and the four origin offsets from
     * -10 to 10, all starting at 0. Each reports its own key to doCurvedArcChanged.
     */
    private AlignmentSlider sliderHORCurvedArc;
    private AlignmentSlider sliderVERCurvedArc;
    private AlignmentSlider sliderHORCurvedOriginHorizontal;
    private AlignmentSlider sliderHORCurvedOriginVertical;
    private AlignmentSlider sliderVERCurvedOriginHorizontal;
    private AlignmentSlider sliderVERCurvedOriginVertical;

    /**
     * Level runs from 50 to 100 starting at 75. The horizontal and vertical position sliders run
     * from 1 to 7 starting at 4.
     */
    private AlignmentSlider brightUniformityLevel;
    private AlignmentSlider brightUniformityHorizontal;
    private AlignmentSlider brightUniformityVertical;

    /**
     * Nine edge checkboxes: one master enable, four per-side adjust toggles and four per-side
     * marker toggles. Each one carries the setting name it reports to doEdgeChanged.
     */
    private JCheckBox enableEdgeAllAdjust;
    private JCheckBox enableEdgeTopAdjust;
    private JCheckBox enableEdgeBottomAdjust;
    private JCheckBox enableEdgeLeftAdjust;
    private JCheckBox enableEdgeRightAdjust;
    private JCheckBox enableEdgeTopMarker;
    private JCheckBox enableEdgeBottomMarker;
    private JCheckBox enableEdgeLeftMarker;
    private JCheckBox enableEdgeRightMarker;

    /**
     * Start and width captions beside each side's spinners. refreshEdgeUI hides them together with
     * the spinners whenever that side's adjust toggle is off.
     */
    private JLabel edgeTopStartLabel;
    private JLabel edgeTopWidthLabel;
    private JLabel edgeBottomStartLabel;
    private JLabel edgeBottomWidthLabel;
    private JLabel edgeLeftStartLabel;
    private JLabel edgeLeftWidthLabel;
    private JLabel edgeRightStartLabel;
    private JLabel edgeRightWidthLabel;

    /**
     * Start and width spinners for each side. Their ranges are fixed by the model name known at
     * the moment getEdgePanel first runs.
     */
    private ToolsetSpinner edgeTopStart;
    private ToolsetSpinner edgeTopWidth;
    private ToolsetSpinner edgeBottomStart;
    private ToolsetSpinner edgeBottomWidth;
    private ToolsetSpinner edgeLeftStart;
    private ToolsetSpinner edgeLeftWidth;
    private ToolsetSpinner edgeRightStart;
    private ToolsetSpinner edgeRightWidth;

    /**
     * Interlock toggle plus the three colour sliders, each running from 0 to 255. When interlock
     * is on, refreshUI disables red and blue but leaves green usable.
     */
    private JCheckBox enableBlackLevelInterlock;
    private AlignmentSlider sliderBlackLevelRed;
    private AlignmentSlider sliderBlackLevelGreen;
    private AlignmentSlider sliderBlackLevelBlue;

    /**
     * End captions for the curved-arc sliders. getBlackLevelPanel shadows these names with local
     * "0" and "255" captions for its own sliders.
     */
    private String minus = "-";
    private String plus = "+";

    /**
     * Corner-warping panel. getCornerManipulatingPanel builds it from the warping data object of
     * the alignment data object current at that time, and the corner show checkbox toggles its
     * visibility.
     */
    private KangarooWarp2DKeystonePanel warp2DKeystonePanel;

    /**
     * CTOR.
     *
     * @param projectorDAO the projectorDAO
     */
    public AlignmentCategoryChooser(KangarooProjectorDataObject projectorDAO)
    {
        // Only stores the device. No controls exist until doLazyInitUI runs, so every method that
        // touches a control field depends on that having happened first.
        super(translator.translate("alignment tab"));
        this.projectorDAO = projectorDAO;
    }

    @Override
    protected boolean isLazyLoaded()
    {
        // Returning true marks this chooser as lazily loaded. Its widgets come from doLazyInitUI
        // instead of the constructor, so the control fields stay null until then.
        return true;
    }

    @Override
    public void setLazyDimension()
    {
        // Pins the preferred size to the shared configuration-panel size. onSelected calls this
        // before it queues the lazy load.
        setPreferredSize(ConfigurationPanel.ONE_SIZE_FITS_ALL);
    }

    @Override
    public void doLazyInitUI()
    {
        // Stacks the sections in one column. row is pre-incremented, so the first section lands in
        // grid row 1; only the relative order of the rows matters to GridBagLayout.
        setLayout(new GridBagLayout());
        int row = 0;
        add(getMiscPanel(), new GridBagConstraints(0, ++row, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0,
                0, 0), 0, 0));
        add(getKangarooKeystonePanel(), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(
                0, 0, 0, 0), 0, 0));
        add(getCurvedArcPanel(), new GridBagConstraints(0, ++row, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0,
                0, 0), 0, 0));
        add(getEdgePanel(), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
                0, 0));
        add(getCornerManipulatingPanel(), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
        // An empty label with both weights at 1.0 absorbs all spare space below the sections,
        // which keeps them packed against the top of the tab.
        add(new JLabel(""), new GridBagConstraints(0, ++row, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0,
                0));
        // The power state and the three show-setting calls come after every section is added.
        // setUIPowered and doShowSetting dereference controls that exist only once the getter
        // methods have built them.
        setUIPowered(!projectorDAO.isDeviceInStandby());
        // Each call applies a section's initial visibility from its show checkbox, retrieves its
        // data if the box is checked, and then refreshes every control.
        doShowSetting("curved.all");
        doShowSetting("edge.all");
        doShowSetting("warping.corner01.x");
    }

    /**
     * Wraps the helper-built checkbox with a listener that forwards a fixed key. The key must
     * match one of the three strings tested in doShowSetting; any other key only triggers a plain
     * refreshUI.
     */
    private JCheckBox createShowSettingCheckBox(final String setting)
    {
        JCheckBox tmp = KangarooUtil.createShowSettingCheckBox();
        tmp.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                doShowSetting(setting);
            }
        });
        return tmp;
    }

    /**
     * Handles one show-checkbox click. It applies the section's visibility, retrieves that
     * section's data when the box is checked, and finally reloads all controls through refreshUI.
     */
    private void doShowSetting(String setting)
    {
        // The wait cursor covers the retrieve and the refresh, and the default cursor is set again
        // at the end.
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        if (setting.equals("curved.all"))
        {
            // Visibility follows the show checkbox. The retrieve that comes next does nothing
            // while the box is unchecked or the device is in standby, so hiding a section costs no
            // device traffic.
            resetCurvedArc.setVisible(showUICurvedArc.isSelected());
            getCurvedArcHORPanel().setVisible(showUICurvedArc.isSelected());
            getCurvedArcVERPanel().setVisible(showUICurvedArc.isSelected());
            refreshFromHardwareCurvedArcData();
        }
        else if (setting.equals("edge.all"))
        {
            // These visibilities are provisional. When the section is shown, refreshUI calls
            // refreshEdgeUI, which hides the sub-panels and the reset button again unless
            // edge.enable is also true. The master toggle's visibility is set only here.
            resetEdge.setVisible(showUIEdgeBlending.isSelected());
            enableEdgeAllAdjust.setVisible(showUIEdgeBlending.isSelected());
            getEdgeUpPanel().setVisible(showUIEdgeBlending.isSelected());
            getEdgeLowPanel().setVisible(showUIEdgeBlending.isSelected());
            getEdgeLeftPanel().setVisible(showUIEdgeBlending.isSelected());
            getEdgeRightPanel().setVisible(showUIEdgeBlending.isSelected());
            getBlackLevelPanel().setVisible(showUIEdgeBlending.isSelected());
            getBrightUniformityPanel().setVisible(showUIEdgeBlending.isSelected());
            refreshFromHardwareEdgeBlendingData();
        }
        else if (setting.equals("warping.corner01.x"))
        {
            warp2DKeystonePanel.setVisible(showUICornerManipulation.isSelected());
            refreshFromHardwareCornerManipulationData();
        }
        // Always runs, even for an unrecognised key, so the controls reflect whatever the data
        // objects now hold.
        refreshUI();
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    private JPanel getCornerManipulatingPanel()
    {
        // Built once, and later calls return the cached panel. The warping panel keeps the warping
        // data object that was current when this ran.
        if (this.cornerManipulationPanel == null)
        {
            this.cornerManipulationPanel = new JPanel(new GridBagLayout());
            this.cornerManipulationPanel.setOpaque(false);
            this.cornerManipulationPanel.setBorder(BorderFactory.createTitledBorder("Corner Manipulation"));

            // The show checkbox is placed above the warping panel in a two-row grid, and only the
            // panel below it is hidden or shown.
            showUICornerManipulation = createShowSettingCheckBox("warping.corner01.x");
            warp2DKeystonePanel = new KangarooWarp2DKeystonePanel(projectorDAO.getAlignmentDAO().getWarpingDAO());

            int row = 0;
            cornerManipulationPanel.add(showUICornerManipulation, new GridBagConstraints(0, ++row, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));
            cornerManipulationPanel.add(warp2DKeystonePanel, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        }
        return this.cornerManipulationPanel;
    }

    private JPanel getMiscPanel()
    {
        // Built once. The two checkboxes are created inside this block, so setUIPowered and
        // refreshUI, which use them, need this getter to have run.
        if (this.miscPanel == null)
        {
            this.miscPanel = new JPanel(new GridBagLayout());
            this.miscPanel.setOpaque(false);
            this.miscPanel.setBorder(BorderFactory.createTitledBorder("Misc"));

            miscSplitInput = new JCheckBox("Split");
            miscFreezeInput = new JCheckBox("Freeze");

            miscSplitInput.setOpaque(false);
            miscFreezeInput.setOpaque(false);

            // Each listener passes its own checkbox, so doMiscChanged can tell the two apart by
            // reference.
            miscSplitInput.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    doMiscChanged(miscSplitInput);
                }
            });
            miscFreezeInput.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    doMiscChanged(miscFreezeInput);
                }
            });

            // Split is hidden for one specific model-name value, and a null model name keeps it
            // visible. The test runs only once, when the panel is first built, so a later change
            // of model name does not affect it.
            if (projectorDAO.getModelNameSetting() != null && projectorDAO.getModelNameSetting().equals("PHXG-91B"))
            {
                miscSplitInput.setVisible(false);
            }

            int row = 0;
            // Split takes the first row and freeze the second; freeze gets weightx 1.0 and a
            // 5-pixel bottom inset to close the block.
            miscPanel.add(miscSplitInput, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                    new Insets(0, 10, 0, 0), 0, 0));
            miscPanel.add(miscFreezeInput, new GridBagConstraints(0, ++row, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                    new Insets(0, 10, 5, 0), 0, 0));
        }

        return this.miscPanel;
    }

    private JPanel getCurvedArcPanel()
    {
        // Built once. The reset button and show checkbox created here are also used by
        // doShowSetting and setUIPowered.
        if (this.curvedArcPanel == null)
        {
            this.curvedArcPanel = new JPanel(new GridBagLayout());
            this.curvedArcPanel.setOpaque(false);
            this.curvedArcPanel.setBorder(BorderFactory.createTitledBorder("Curved Arc"));

            showUICurvedArc = createShowSettingCheckBox("curved.all");

            resetCurvedArc = new JButton("Reset");
            resetCurvedArc.setToolTipText("Resets the curved settings");
            resetCurvedArc.setPreferredSize(new Dimension(120, 25));
            // Reset goes through doCurvedArcChanged with the curved.reset key. That handler
            // applies the reset alone and then re-reads and reloads the curved values.
            resetCurvedArc.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    doCurvedArcChanged("curved.reset");
                }
            });

            int row = 0;
            curvedArcPanel.add(showUICurvedArc, new GridBagConstraints(0, ++row, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                    new Insets(10, 10, 10, 0), 0, 0));
            curvedArcPanel.add(resetCurvedArc, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                    new Insets(10, 10, 10, 0), 0, 0));
            // The horizontal and vertical sub-panels share one grid row, side by side in columns 0
            // and 1. The show checkbox and reset button sit in rows above them.
            curvedArcPanel.add(getCurvedArcHORPanel(), new GridBagConstraints(0, ++row, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            curvedArcPanel.add(getCurvedArcVERPanel(), new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        }

        return this.curvedArcPanel;
    }

    private JPanel getCurvedArcHORPanel()
    {
        // Built once. It holds the horizontal arc amount and the two origin offsets that belong to
        // it.
        if (this.curvedArcHORPanel == null)
        {
            this.curvedArcHORPanel = new JPanel(new GridBagLayout());
            this.curvedArcHORPanel.setOpaque(false);
            this.curvedArcHORPanel.setBorder(BorderFactory.createTitledBorder("Curved Arc Horizontal"));

            // The arc amount spans -99 to 99, while the origin sliders below it span -10 to 10.
            // All three start at 0.
            sliderHORCurvedArc = createCurvedArcSlider("Curved Arc Hor", minus, plus, "curved.horizontal", -99, 99);
            sliderHORCurvedArc.setPaintTicks(true, 10, 5);

            sliderHORCurvedOriginHorizontal = createCurvedArcSlider("HOR Curved Origin Hor", minus, plus, "hor.curved.originin.horizontal", -10, 10);
            sliderHORCurvedOriginVertical = createCurvedArcSlider("HOR Curved Origin Ver", minus, plus, "hor.curved.originin.vertical", -10, 10);
            sliderHORCurvedOriginHorizontal.setPaintTicks(true, 10, 1);
            sliderHORCurvedOriginVertical.setPaintTicks(true, 10, 1);

            int row = 0;
            int bottomInset = 10;
            curvedArcHORPanel.add(sliderHORCurvedArc, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                    new Insets(0, 10, bottomInset, 10), 0, 0));
            curvedArcHORPanel.add(sliderHORCurvedOriginHorizontal, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                    GridBagConstraints.NONE, new Insets(0, 10, bottomInset, 10), 0, 0));
            // The last slider gets both weights at 1.0, so spare space in the panel gathers around
            // it rather than between the first two.
            curvedArcHORPanel.add(sliderHORCurvedOriginVertical, new GridBagConstraints(0, ++row, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                    GridBagConstraints.NONE, new Insets(0, 10, bottomInset, 10), 0, 0));
        }

        return this.curvedArcHORPanel;
    }

    private JPanel getCurvedArcVERPanel()
    {
        // Mirrors the horizontal panel for the vertical arc: the same ranges, tick settings and
        // insets, but its own keys.
        if (this.curvedArcVERPanel == null)
        {
            this.curvedArcVERPanel = new JPanel(new GridBagLayout());
            this.curvedArcVERPanel.setOpaque(false);
            this.curvedArcVERPanel.setBorder(BorderFactory.createTitledBorder("Curved Arc Vertical"));

            sliderVERCurvedArc = createCurvedArcSlider("Curved Arc Ver", minus, plus, "curved.vertical", -99, 99);
            sliderVERCurvedArc.setPaintTicks(true, 10, 5);

            sliderVERCurvedOriginHorizontal = createCurvedArcSlider("VER Curved Origin Hor", minus, plus, "ver.curved.originin.horizontal", -10, 10);
            sliderVERCurvedOriginVertical = createCurvedArcSlider("VER Curved Origin Ver", minus, plus, "ver.curved.originin.vertical", -10, 10);
            sliderVERCurvedOriginHorizontal.setPaintTicks(true, 10, 1);
            sliderVERCurvedOriginVertical.setPaintTicks(true, 10, 1);

            int row = 0;
            int bottomInset = 10;
            curvedArcVERPanel.add(sliderVERCurvedArc, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                    new Insets(0, 10, bottomInset, 10), 0, 0));
            curvedArcVERPanel.add(sliderVERCurvedOriginHorizontal, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                    GridBagConstraints.NONE, new Insets(0, 10, bottomInset, 10), 0, 0));
            curvedArcVERPanel.add(sliderVERCurvedOriginVertical, new GridBagConstraints(0, ++row, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                    GridBagConstraints.NONE, new Insets(0, 10, bottomInset, 10), 0, 0));
        }

        return this.curvedArcVERPanel;
    }

    private JPanel getBrightUniformityPanel()
    {
        // Built once and placed beside the black-level panel inside the edge panel, so its
        // visibility follows the edge-blending rules.
        if (brightUniformityPanel == null)
        {
            brightUniformityPanel = new JPanel(new GridBagLayout());
            brightUniformityPanel.setOpaque(false);
            brightUniformityPanel.setBorder(BorderFactory.createTitledBorder("Brightness Uniformity"));

            // The constructor arguments are min, max, initial value, minus caption, plus caption
            // and title, in the order createCurvedArcSlider passes them. Here the range is 50 to
            // 100, the start is 75 and the end captions are empty.
            brightUniformityLevel = new AlignmentSlider(50, 100, 75, "", "", "Correction Level");
            // Each slider reports its own key, but doBrightUniformityChanged copies all three
            // slider values into the data object before applying that key.
            brightUniformityLevel.addAdjustmentListener(new SliderAdjustmentListener()
            {
                public void sliderAdjusted(BaseValueSlider slider, int value)
                {
                    doBrightUniformityChanged("bright.level");
                }
            });
            brightUniformityHorizontal = new AlignmentSlider(1, 7, 4, "", "", "Correction Pos Horizontal");
            brightUniformityHorizontal.addAdjustmentListener(new SliderAdjustmentListener()
            {
                public void sliderAdjusted(BaseValueSlider slider, int value)
                {
                    doBrightUniformityChanged("bright.corr.horizontal");
                }
            });
            brightUniformityVertical = new AlignmentSlider(1, 7, 4, "", "", "Correction Pos Vertical");
            brightUniformityVertical.addAdjustmentListener(new SliderAdjustmentListener()
            {
                public void sliderAdjusted(BaseValueSlider slider, int value)
                {
                    doBrightUniformityChanged("bright.corr.vertical");
                }
            });
            brightUniformityLevel.setPaintTicks(true, 10, 5);
            brightUniformityHorizontal.setPaintTicks(true, 7, 1);
            brightUniformityVertical.setPaintTicks(true, 7, 1);

            int bottomInset = 10;
            int row = 0;
            brightUniformityPanel.add(brightUniformityLevel, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                    new Insets(0, 0, bottomInset, 0), 0, 0));
            brightUniformityPanel.add(brightUniformityHorizontal, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                    GridBagConstraints.NONE, new Insets(0, 0, bottomInset, 0), 0, 0));
            brightUniformityPanel.add(brightUniformityVertical, new GridBagConstraints(0, ++row, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                    GridBagConstraints.NONE, new Insets(0, 0, bottomInset, 0), 0, 0));
        }

        return brightUniformityPanel;
    }

    private JPanel getEdgePanel()
    {
        // Built once. It creates every edge checkbox and spinner before adding the side panels,
        // because getEdgeUpPanel and its siblings place these already-created controls.
        if (this.edgePanel == null)
        {
            this.edgePanel = new JPanel(new GridBagLayout());
            this.edgePanel.setOpaque(false);
            this.edgePanel.setBorder(BorderFactory.createTitledBorder("Edge Blending"));

            showUIEdgeBlending = createShowSettingCheckBox("edge.all");

            // The master toggle is also an edge checkbox, so a click calls doEdgeChanged with
            // edge.enable. That handler then re-retrieves the whole edge group.
            enableEdgeAllAdjust = createEdgeCheckBox("Enable Edge Blending", "edge.enable");
            enableEdgeAllAdjust.setOpaque(false);
            resetEdge = new JButton("Reset");
            resetEdge.setPreferredSize(new Dimension(120, 25));

            // Reset passes edge.reset to doEdgeChanged, which applies the reset without copying
            // control values first.
            resetEdge.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    doEdgeChanged("edge.reset");
                }
            });

            // Per-side adjust toggles. Each one decides in refreshEdgeUI whether its side's
            // marker, start and width controls are visible.
            enableEdgeTopAdjust = createEdgeCheckBox("Enable Edge Adjust Up", "edge.enable.adjust.up");
            enableEdgeBottomAdjust = createEdgeCheckBox("Enable Edge Adjust Low", "edge.enable.adjust.low");
            enableEdgeLeftAdjust = createEdgeCheckBox("Enable Edge Adjust Left", "edge.enable.adjust.left");
            enableEdgeRightAdjust = createEdgeCheckBox("Enable Edge Adjust Right", "edge.enable.adjust.right");
            enableEdgeTopAdjust.setOpaque(false);
            enableEdgeBottomAdjust.setOpaque(false);
            enableEdgeLeftAdjust.setOpaque(false);
            enableEdgeRightAdjust.setOpaque(false);

            enableEdgeTopMarker = createEdgeCheckBox("Enable Edge Marker Up", "edge.enable.marker.up");
            enableEdgeBottomMarker = createEdgeCheckBox("Enable Edge Marker Low", "edge.enable.marker.low");
            enableEdgeLeftMarker = createEdgeCheckBox("Enable Edge Marker Left", "edge.enable.marker.left");
            enableEdgeRightMarker = createEdgeCheckBox("Enable Edge Marker Right", "edge.enable.marker.right");
            enableEdgeTopMarker.setOpaque(false);
            enableEdgeBottomMarker.setOpaque(false);
            enableEdgeLeftMarker.setOpaque(false);
            enableEdgeRightMarker.setOpaque(false);

            // Spinner ranges depend on the model name known when this panel is first built. For
            // the matched model, start runs 0 to 270 for top and bottom and 0 to 480 for left and
            // right; otherwise it runs 0 to 192 and 0 to 256. A null name takes the else branch.
            if (projectorDAO.getModelNameSetting() != null && projectorDAO.getModelNameSetting().equals("PHWU-81B"))
            {
                edgeTopStart = createToolsetSpinner("edge.start.up", "Start Position Up", 0, 270);
                edgeTopWidth = createToolsetSpinner("edge.width.up", "Width Up", 4, 524);

                edgeBottomStart = createToolsetSpinner("edge.start.low", "Start Position Low", 0, 270);
                edgeBottomWidth = createToolsetSpinner("edge.width.low", "Width Low", 4, 524);

                edgeLeftStart = createToolsetSpinner("edge.start.left", "Start Position Left", 0, 480);
                edgeLeftWidth = createToolsetSpinner("edge.width.left", "Width Left", 4, 944);

                edgeRightStart = createToolsetSpinner("edge.start.right", "Start Position Right", 0, 480);
                edgeRightWidth = createToolsetSpinner("edge.width.right", "Width Right", 4, 944);
            }
            else
            {
                // Widths always start at 4. For example, a left width on this branch may range
                // from 4 to 496, and a top width from 4 to 368.
                edgeTopStart = createToolsetSpinner("edge.start.up", "Start Position Up", 0, 192);
                edgeTopWidth = createToolsetSpinner("edge.width.up", "Width Up", 4, 368);

                edgeBottomStart = createToolsetSpinner("edge.start.low", "Start Position Low", 0, 192);
                edgeBottomWidth = createToolsetSpinner("edge.width.low", "Width Low", 4, 368);

                edgeLeftStart = createToolsetSpinner("edge.start.left", "Start Position Left", 0, 256);
                edgeLeftWidth = createToolsetSpinner("edge.width.left", "Width Left", 4, 496);

                edgeRightStart = createToolsetSpinner("edge.start.right", "Start Position Right", 0, 256);
                edgeRightWidth = createToolsetSpinner("edge.width.right", "Width Right", 4, 496);
            }

            int row = 0;
            edgePanel.add(showUIEdgeBlending, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                    new Insets(10, 10, 10, 0), 0, 0));
            edgePanel.add(enableEdgeAllAdjust, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                    new Insets(5, 10, 5, 0), 0, 0));
            // Reset shares the master toggle's row, one column to its right.
            edgePanel.add(resetEdge, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                    new Insets(0, 10, 0, 0), 0, 0));

            // Each side panel spans both columns. Black level and brightness uniformity then share
            // a single row in columns 0 and 1.
            edgePanel.add(getEdgeUpPanel(), new GridBagConstraints(0, ++row, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(
                    0, 0, 0, 0), 0, 0));

            edgePanel.add(getEdgeLowPanel(), new GridBagConstraints(0, ++row, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                    new Insets(0, 0, 0, 0), 0, 0));

            edgePanel.add(getEdgeLeftPanel(), new GridBagConstraints(0, ++row, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                    new Insets(0, 0, 0, 0), 0, 0));

            edgePanel.add(getEdgeRightPanel(), new GridBagConstraints(0, ++row, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                    new Insets(0, 0, 0, 0), 0, 0));

            edgePanel.add(getBlackLevelPanel(), new GridBagConstraints(0, ++row, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(
                    0, 0, 0, 0), 0, 0));

            edgePanel.add(getBrightUniformityPanel(), new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                    new Insets(0, 0, 0, 0), 0, 0));

            // A weighted empty label at the bottom takes up any spare height in the edge panel.
            edgePanel.add(new JLabel(), new GridBagConstraints(0, ++row, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0,
                    0, 0), 0, 0));

            // Setting both the preferred and the minimum size to 900 by 100 keeps the four side
            // panels equal and stops GridBagLayout from shrinking them below that when space is
            // short.
            int w = 900;
            int h = 100;
            getEdgeUpPanel().setPreferredSize(new Dimension(w, h));
            getEdgeLowPanel().setPreferredSize(new Dimension(w, h));
            getEdgeLeftPanel().setPreferredSize(new Dimension(w, h));
            getEdgeRightPanel().setPreferredSize(new Dimension(w, h));

            getEdgeUpPanel().setMinimumSize(new Dimension(w, h));
            getEdgeLowPanel().setMinimumSize(new Dimension(w, h));
            getEdgeLeftPanel().setMinimumSize(new Dimension(w, h));
            getEdgeRightPanel().setMinimumSize(new Dimension(w, h));

            // Sub-panels start hidden. doShowSetting and refreshEdgeUI decide later whether they
            // appear.
            getEdgeUpPanel().setVisible(false);
            getEdgeLowPanel().setVisible(false);
            getEdgeLeftPanel().setVisible(false);
            getEdgeRightPanel().setVisible(false);
            getBlackLevelPanel().setVisible(false);
            getBrightUniformityPanel().setVisible(false);
        }

        return this.edgePanel;
    }

    private ToolsetSpinner createToolsetSpinner(final String settingName, String text, int min, int max)
    {
        // The spinner starts at 0 within the given range. Any change event it fires reaches
        // doEdgeChanged with this key, and that handler ignores it while refreshingUI is set.
        ToolsetSpinner tmpToolsetSpinner = new ToolsetSpinner(min, max, 0);
        tmpToolsetSpinner.setHorizontalAlignment(SwingConstants.CENTER);
        tmpToolsetSpinner.setPreferredSize(new Dimension(80, 25));
        tmpToolsetSpinner.setToolTipText(text);
        tmpToolsetSpinner.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                doEdgeChanged(settingName);
            }
        });

        return tmpToolsetSpinner;
    }

    private JPanel getBlackLevelPanel()
    {
        // Built once. It holds the interlock toggle and three colour sliders, and its visibility
        // is driven together with the other edge sub-panels.
        if (blackLevelPanel == null)
        {
            blackLevelPanel = new JPanel(new GridBagLayout());
            blackLevelPanel.setOpaque(false);
            blackLevelPanel.setBorder(BorderFactory.createTitledBorder("Black Level"));

            enableBlackLevelInterlock = new JCheckBox("Interlock Black Level");
            enableBlackLevelInterlock.setOpaque(false);
            // Toggling interlock applies the whole black-level set. The refreshUI that follows
            // then enables or disables the red and blue sliders to match.
            enableBlackLevelInterlock.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    doBlackLevelChanged("black.level.interlock");
                }
            });

            // These local captions shadow the minus and plus fields. The sliders run from 0 to 255
            // and start at 125.
            String minus = "0";
            String plus = "255";
            int mid = 125;
            sliderBlackLevelRed = createBlackLevelSlider("Red", minus, plus, "black.level.red", 0, 255, mid);
            sliderBlackLevelGreen = createBlackLevelSlider("Green", minus, plus, "black.level.green", 0, 255, mid);
            sliderBlackLevelBlue = createBlackLevelSlider("Blue", minus, plus, "black.level.blue", 0, 255, mid);

            int row = 0;
            blackLevelPanel.add(enableBlackLevelInterlock, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                    new Insets(0, 50, 0, 0), 0, 0));
            blackLevelPanel.add(sliderBlackLevelRed, new GridBagConstraints(0, ++row, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                    new Insets(0, 0, 0, 0), 0, 0));
            blackLevelPanel.add(sliderBlackLevelGreen, new GridBagConstraints(0, ++row, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                    new Insets(0, 0, 0, 0), 0, 0));
            blackLevelPanel.add(sliderBlackLevelBlue, new GridBagConstraints(0, ++row, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                    new Insets(0, 0, 0, 0), 0, 0));
        }

        return blackLevelPanel;
    }

    private JPanel getEdgeUpPanel()
    {
        // Row 1 holds the side icon, adjust toggle, start label and spinner, width label and
        // spinner, and a weighted filler in column 6. Row 2 holds the marker toggle under the
        // adjust toggle.
        if (edgeUp == null)
        {
            edgeUp = new JPanel(new GridBagLayout());
            edgeUp.setBorder(BorderFactory.createTitledBorder("Edge Up"));
            edgeUp.setOpaque(false);

            // The captions are created here and not in getEdgePanel, so refreshEdgeUI needs this
            // getter to have run before it can hide them.
            edgeTopStartLabel = createStartLabel();
            edgeTopWidthLabel = createWidthLabel();

            int row = 0;
            // The side icon is loaded at 30 by 30 and spans both rows, so the marker toggle on row
            // 2 lines up under the adjust toggle.
            JLabel label = new JLabel(ImageLoader.getImageIcon("/images/blanking/reset_top.png", 30, 30));
            edgeUp.add(label, new GridBagConstraints(0, ++row, 1, 2, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 10, 0, 0), 0,
                    0));
            edgeUp.add(enableEdgeTopAdjust, new GridBagConstraints(1, row, 1, 2, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 20,
                    0, 0), 0, 0));
            edgeUp.add(edgeTopStartLabel, new GridBagConstraints(2, row, 1, 2, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 10, 0,
                    0), 0, 0));
            edgeUp.add(edgeTopStart, new GridBagConstraints(3, row, 1, 2, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0,
                    0));
            edgeUp.add(edgeTopWidthLabel, new GridBagConstraints(4, row, 1, 2, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 40, 0,
                    0), 0, 0));
            edgeUp.add(edgeTopWidth, new GridBagConstraints(5, row, 1, 2, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0,
                    0));
            // Filler with weightx 1.0 takes the spare width, so the controls stay packed to the
            // left of the 900-pixel panel.
            edgeUp.add(new JLabel(), new GridBagConstraints(6, row, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 50, 0, 0), 0,
                    0));

            edgeUp.add(enableEdgeTopMarker, new GridBagConstraints(1, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 20,
                    10, 0), 0, 0));
        }

        return edgeUp;
    }

    private JLabel createStartLabel()
    {
        // A right-aligned label at a fixed 100 by 25 keeps the start captions lined up across all
        // four side panels; createWidthLabel does the same for widths.
        JLabel tmp = new JLabel("Start");
        tmp.setHorizontalAlignment(JLabel.RIGHT);
        tmp.setPreferredSize(new Dimension(100, 25));
        return tmp;
    }

    private JLabel createWidthLabel()
    {
        JLabel tmp = new JLabel("Width");
        tmp.setHorizontalAlignment(JLabel.RIGHT);
        tmp.setPreferredSize(new Dimension(100, 25));
        return tmp;
    }

    private JPanel getEdgeLowPanel()
    {
        // Same layout as the upper panel, with the lower-edge controls and icon.
        if (edgeLow == null)
        {
            edgeLow = new JPanel(new GridBagLayout());
            edgeLow.setBorder(BorderFactory.createTitledBorder("Edge Low"));
            edgeLow.setOpaque(false);

            edgeBottomStartLabel = createStartLabel();
            edgeBottomWidthLabel = createWidthLabel();

            int row = 0;
            JLabel label = new JLabel(ImageLoader.getImageIcon("/images/blanking/reset_bottom.png", 30, 30));
            edgeLow.add(label, new GridBagConstraints(0, ++row, 1, 2, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 10, 0, 0), 0,
                    0));
            edgeLow.add(enableEdgeBottomAdjust, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10,
                    20, 0, 0), 0, 0));
            edgeLow.add(edgeBottomStartLabel, new GridBagConstraints(2, row, 1, 2, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 10, 0,
                    0), 0, 0));
            edgeLow.add(edgeBottomStart, new GridBagConstraints(3, row, 1, 2, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0),
                    0, 0));
            edgeLow.add(edgeBottomWidthLabel, new GridBagConstraints(4, row, 1, 2, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 40, 0,
                    0), 0, 0));
            edgeLow.add(edgeBottomWidth, new GridBagConstraints(5, row, 1, 2, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0),
                    0, 0));
            edgeLow
                    .add(new JLabel(), new GridBagConstraints(6, row, 1, 2, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 50, 0, 0), 0, 0));

            edgeLow.add(enableEdgeBottomMarker, new GridBagConstraints(1, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0,
                    20, 10, 0), 0, 0));
        }

        return edgeLow;
    }

    private JPanel getEdgeLeftPanel()
    {
        // Same layout as the upper panel, with the left-edge controls and icon.
        if (edgeLeft == null)
        {

            edgeLeft = new JPanel(new GridBagLayout());
            edgeLeft.setBorder(BorderFactory.createTitledBorder("Edge Left"));
            edgeLeft.setOpaque(false);

            edgeLeftStartLabel = createStartLabel();
            edgeLeftWidthLabel = createWidthLabel();

            int row = 0;
            JLabel label = new JLabel(ImageLoader.getImageIcon("/images/blanking/reset_left.png", 30, 30));
            edgeLeft.add(label, new GridBagConstraints(0, ++row, 1, 2, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 10, 0, 0), 0,
                    0));
            edgeLeft.add(enableEdgeLeftAdjust, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                    new Insets(10, 20, 0, 0), 0, 0));
            edgeLeft.add(edgeLeftStartLabel, new GridBagConstraints(2, row, 1, 2, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 10, 0,
                    0), 0, 0));
            edgeLeft.add(edgeLeftStart, new GridBagConstraints(3, row, 1, 2, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0),
                    0, 0));
            edgeLeft.add(edgeLeftWidthLabel, new GridBagConstraints(4, row, 1, 2, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 40, 0,
                    0), 0, 0));
            edgeLeft.add(edgeLeftWidth, new GridBagConstraints(5, row, 1, 2, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0),
                    0, 0));
            edgeLeft.add(new JLabel(), new GridBagConstraints(6, row, 1, 2, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 50, 0, 0), 0,
                    0));
            edgeLeft.add(enableEdgeLeftMarker, new GridBagConstraints(1, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0,
                    20, 10, 0), 0, 0));

        }
        return edgeLeft;
    }

    private JPanel getEdgeRightPanel()
    {
        // Same layout as the upper panel, with the right-edge controls and icon.
        if (edgeRight == null)
        {

            edgeRight = new JPanel(new GridBagLayout());
            edgeRight.setBorder(BorderFactory.createTitledBorder("Edge Right"));
            edgeRight.setOpaque(false);

            edgeRightStartLabel = createStartLabel();
            edgeRightWidthLabel = createWidthLabel();

            int row = 0;
            JLabel label = new JLabel(ImageLoader.getImageIcon("/images/blanking/reset_right.png", 30, 30));
            edgeRight.add(label, new GridBagConstraints(0, ++row, 1, 2, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 10, 0, 0), 0,
                    0));
            edgeRight.add(enableEdgeRightAdjust, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
                    10, 20, 0, 0), 0, 0));
            edgeRight.add(edgeRightStartLabel, new GridBagConstraints(2, row, 1, 2, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 10,
                    0, 0), 0, 0));
            edgeRight.add(edgeRightStart, new GridBagConstraints(3, row, 1, 2, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0,
                    0), 0, 0));
            edgeRight.add(edgeRightWidthLabel, new GridBagConstraints(4, row, 1, 2, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 40,
                    0, 0), 0, 0));
            edgeRight.add(edgeRightWidth, new GridBagConstraints(5, row, 1, 2, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0),
                    0, 0));
            edgeRight.add(new JLabel(), new GridBagConstraints(6, row, 1, 2, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 50, 0, 0), 0,
                    0));
            edgeRight.add(enableEdgeRightMarker, new GridBagConstraints(1, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
                    0, 20, 10, 0), 0, 0));
        }

        return edgeRight;
    }

    private JCheckBox createEdgeCheckBox(String text, final String settingName)
    {
        // A fixed 220 by 25 size keeps the toggles aligned in every side panel. A click always
        // goes to doEdgeChanged with the given key.
        JCheckBox tmp = new JCheckBox(text);
        tmp.setOpaque(false);
        tmp.setPreferredSize(new Dimension(220, 25));
        tmp.setMinimumSize(new Dimension(220, 25));
        tmp.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                doEdgeChanged(settingName);
            }
        });
        return tmp;
    }

    private AlignmentSlider createBlackLevelSlider(String format, String minus, String plus, final String settingName, int min, int max, int mid)
    {
        // A minimum of 220 by 60 stops the layout from squeezing the slider. Any adjustment
        // applies the whole black-level set under this slider's key.
        AlignmentSlider tmp = new AlignmentSlider(min, max, mid, minus, plus, format);
        tmp.setMinimumSize(new Dimension(220, 60));
        tmp.addAdjustmentListener(new SliderAdjustmentListener()
        {
            public void sliderAdjusted(BaseValueSlider slider, int value)
            {
                doBlackLevelChanged(settingName);
            }
        });
        return tmp;
    }

    /**
     * Applies one edge change. It pushes the key to the device, re-reads whatever the change can
     * alter, and always ends with refreshEdgeUI so visibility matches the data object.
     */
    private void doEdgeChanged(String settingName)
    {
        // Skips changes that arrive while refreshUI or refreshEdgeUI are loading values into the
        // controls.
        if (refreshingUI)
        {
            return;
        }

        // The cast throws ClassCastException if the alignment data object is not of that subtype,
        // and it is repeated by each handler below.
        KangarooAlignmentDataObject alignmentDAO = (KangarooAlignmentDataObject)projectorDAO.getAlignmentDAO();

        // Reset applies only the reset key without copying control values. It then re-reads the
        // whole edge group, when its show checkbox is on and the device is powered, and reloads
        // every control.
        if (settingName.equals("edge.reset"))
        {
            try
            {
                ApplyFactory.getInstance().apply(alignmentDAO, settingName);
                refreshFromHardwareEdgeBlendingData();
                refreshUI();
            }
            catch (Exception e)
            {
                getLogger().error("Error setting cornerstone.", e);
            }
        }
        else
        {
            // All seventeen edge values are copied from the controls before the apply, so the data
            // object holds the full current set whichever single key is applied. For example,
            // moving the left width spinner to 120 applies edge.width.left = 120 while the other
            // sixteen settings mirror their controls.
            alignmentDAO.setSetting("edge.enable", enableEdgeAllAdjust.isSelected());
            alignmentDAO.setSetting("edge.enable.adjust.up", enableEdgeTopAdjust.isSelected());
            alignmentDAO.setSetting("edge.enable.adjust.low", enableEdgeBottomAdjust.isSelected());
            alignmentDAO.setSetting("edge.enable.adjust.left", enableEdgeLeftAdjust.isSelected());
            alignmentDAO.setSetting("edge.enable.adjust.right", enableEdgeRightAdjust.isSelected());
            alignmentDAO.setSetting("edge.enable.marker.up", enableEdgeTopMarker.isSelected());
            alignmentDAO.setSetting("edge.enable.marker.low", enableEdgeBottomMarker.isSelected());
            alignmentDAO.setSetting("edge.enable.marker.left", enableEdgeLeftMarker.isSelected());
            alignmentDAO.setSetting("edge.enable.marker.right", enableEdgeRightMarker.isSelected());
            alignmentDAO.setSetting("edge.start.up", edgeTopStart.getValueAsInt());
            alignmentDAO.setSetting("edge.start.low", edgeBottomStart.getValueAsInt());
            alignmentDAO.setSetting("edge.start.left", edgeLeftStart.getValueAsInt());
            alignmentDAO.setSetting("edge.start.right", edgeRightStart.getValueAsInt());
            alignmentDAO.setSetting("edge.width.up", edgeTopWidth.getValueAsInt());
            alignmentDAO.setSetting("edge.width.low", edgeBottomWidth.getValueAsInt());
            alignmentDAO.setSetting("edge.width.left", edgeLeftWidth.getValueAsInt());
            alignmentDAO.setSetting("edge.width.right", edgeRightWidth.getValueAsInt());
            try
            {
                ApplyFactory.getInstance().apply(alignmentDAO, settingName);
            }
            catch (Exception e)
            {
                getLogger().error("Error setting edge.", e);
            }
        }

        // Switching the master toggle re-retrieves the whole edge group, so the side settings
        // reflect the device before refreshEdgeUI reveals or hides them.
        if (settingName.equalsIgnoreCase("edge.enable"))
        {
            try
            {
                ApplyFactory.getInstance().retrieve(projectorDAO.getAlignmentDAO(), "edge.all");
            }
            catch (Exception e)
            {
                getLogger().error("Error getting values.", e);
            }
        }
        // After a side adjust toggle only that key is read back. refreshEdgeUI then shows or hides
        // that side's spinners and marker according to the retrieved value.
        if (settingName.equalsIgnoreCase("edge.enable.adjust.up") || settingName.equalsIgnoreCase("edge.enable.adjust.low")
                || settingName.equalsIgnoreCase("edge.enable.adjust.left") || settingName.equalsIgnoreCase("edge.enable.adjust.right"))
        {
            try
            {
                ApplyFactory.getInstance().retrieve(projectorDAO.getAlignmentDAO(), settingName);
            }
            catch (Exception e)
            {
                getLogger().error("Error getting values.", e);
            }
        }
        // Runs on every path past the guard, including after reset, where refreshUI has already
        // called it once.
        refreshEdgeUI();
    }

    /**
     * Applies one black-level change, then refreshes the whole tab so the interlock rule is shown
     * at once.
     */
    private void doBlackLevelChanged(String settingName)
    {
        if (refreshingUI)
        {
            return;
        }

        KangarooAlignmentDataObject alignmentDAO = (KangarooAlignmentDataObject)projectorDAO.getAlignmentDAO();
        // All four black-level settings are copied before the single key is applied, so the data
        // object never mixes stale and current slider values.
        alignmentDAO.setSetting("black.level.interlock", enableBlackLevelInterlock.isSelected());
        alignmentDAO.setSetting("black.level.red", sliderBlackLevelRed.getValue());
        alignmentDAO.setSetting("black.level.green", sliderBlackLevelGreen.getValue());
        alignmentDAO.setSetting("black.level.blue", sliderBlackLevelBlue.getValue());

        try
        {
            ApplyFactory.getInstance().apply(alignmentDAO, settingName);
        }
        catch (Exception e)
        {
            getLogger().error("Error setting black level.", e);
        }
        // A full refresh follows, so an interlock change immediately enables or disables the red
        // and blue sliders.
        refreshUI();
    }

    /**
     * Applies one brightness-uniformity change. It is the only edge-section handler that neither
     * re-reads nor refreshes afterwards.
     */
    private void doBrightUniformityChanged(String settingName)
    {
        if (refreshingUI)
        {
            return;
        }

        KangarooAlignmentDataObject alignmentDAO = (KangarooAlignmentDataObject)projectorDAO.getAlignmentDAO();
        // All three values are copied. Because no refresh follows, the sliders keep the user's
        // values until the next refreshUI.
        alignmentDAO.setSetting("bright.level", brightUniformityLevel.getValue());
        alignmentDAO.setSetting("bright.corr.horizontal", brightUniformityHorizontal.getValue());
        alignmentDAO.setSetting("bright.corr.vertical", brightUniformityVertical.getValue());

        try
        {
            ApplyFactory.getInstance().apply(alignmentDAO, settingName);
        }
        catch (Exception e)
        {
            getLogger().error("Error setting bright uniformity.", e);
        }
    }

    private AlignmentSlider createCurvedArcSlider(String format, String minus, String plus, final String settingName, int min, int max)
    {
        // Curved-arc sliders start at 0. Captions and title pass straight through, and every
        // adjustment reports the given key.
        AlignmentSlider tmp = new AlignmentSlider(min, max, 0, minus, plus, format);
        tmp.addAdjustmentListener(new SliderAdjustmentListener()
        {
            public void sliderAdjusted(BaseValueSlider slider, int value)
            {
                doCurvedArcChanged(settingName);
            }
        });
        return tmp;
    }

    /**
     * Applies one curved-arc change, with a separate path for reset that re-reads the device state
     * afterwards.
     */
    private void doCurvedArcChanged(String settingName)
    {
        if (refreshingUI)
        {
            return;
        }

        getLogger().debug("doCurvedArcChanged " + settingName);

        KangarooAlignmentDataObject alignmentDAO = (KangarooAlignmentDataObject)projectorDAO.getAlignmentDAO();

        // Reset applies only the reset key, then re-reads curved.all (if the section is shown and
        // powered) and reloads the controls.
        if (settingName.equals("curved.reset"))
        {
            getLogger().debug("RESET");
            try
            {
                ApplyFactory.getInstance().apply(alignmentDAO, settingName);
                refreshFromHardwareCurvedArcData();
                refreshUI();

            }
            catch (Exception e)
            {
                getLogger().error("Error setting curved arc.", e);
            }
        }
        else
        {
            getLogger().debug("CURVED ARC");

            // All six curved values are copied first and then only the changed key is applied; no
            // refresh follows.
            alignmentDAO.setSetting("curved.horizontal", sliderHORCurvedArc.getValue());
            alignmentDAO.setSetting("curved.vertical", sliderVERCurvedArc.getValue());
            alignmentDAO.setSetting("hor.curved.originin.horizontal", sliderHORCurvedOriginHorizontal.getValue());
            alignmentDAO.setSetting("hor.curved.originin.vertical", sliderHORCurvedOriginVertical.getValue());
            alignmentDAO.setSetting("ver.curved.originin.horizontal", sliderVERCurvedOriginHorizontal.getValue());
            alignmentDAO.setSetting("ver.curved.originin.vertical", sliderVERCurvedOriginVertical.getValue());

            try
            {
                ApplyFactory.getInstance().apply(alignmentDAO, settingName);
            }
            catch (Exception e)
            {
                getLogger().error("Error setting curved arc.", e);
            }
        }

    }

    /**
     * Stores and applies split or freeze on the projector data object itself rather than on the
     * alignment one.
     */
    private void doMiscChanged(JCheckBox type)
    {
        if (refreshingUI)
        {
            return;
        }

        // Compares by reference against the two fields, so any other checkbox passed in does
        // nothing.
        if (type == miscSplitInput)
        {
            projectorDAO.setSetting("misc.split", miscSplitInput.isSelected());
            try
            {
                ApplyFactory.getInstance().apply(projectorDAO, "misc.split");
            }
            catch (Exception e)
            {
                getLogger().error("Error setting misc split.", e);
            }
        }
        else if (type == miscFreezeInput)
        {
            projectorDAO.setSetting("misc.freeze", miscFreezeInput.isSelected());
            try
            {
                ApplyFactory.getInstance().apply(projectorDAO, "misc.freeze");
            }
            catch (Exception e)
            {
                getLogger().error("Error setting misc freeze.", e);
            }
        }
    }

    /**
     * Pattern changed.
     *
     * @param idString the patternId.
     */
    public void patternChanged(String idString)
    {
        // Force-apply is switched on just for the test-pattern call. A failure is logged only at
        // debug level with the exception message, so callers get no signal of it.
        getLogger().debug("patternChanged [" + idString + "]");
        try
        {
            projectorDAO.setForceApply(true);
            projectorDAO.applyTestPattern(idString);
            projectorDAO.setForceApply(false);
        }
        catch (Exception e)
        {
            getLogger().debug("Failed to set testpattern to '" + idString + "': " + e.getMessage());
        }
    }

    private KangarooKeystonePanel getKangarooKeystonePanel()
    {
        // Built at first use from the alignment data object of the device current then. Every
        // later call returns the same panel, even after setDevice.
        if (keystonePanel == null)
        {
            keystonePanel = new KangarooKeystonePanel((KangarooAlignmentDataObject)projectorDAO.getAlignmentDAO());
        }
        return keystonePanel;
    }

    @Override
    public void onSelected()
    {
        // Pins the size first, then queues the lazy-loading runnable on the event thread with this
        // component and the current device. The standby check afterwards only logs.
        setLazyDimension();
        RefreshablePanel_LazyLoadingThread lazyLoad = new RefreshablePanel_LazyLoadingThread(this, projectorDAO, false);
        SwingUtilities.invokeLater(lazyLoad);

        if (projectorDAO.isDeviceInStandby())
        {
            getLogger().debug("in standby");
        }
    }

    @Override
    public void onUnselected()
    {
        /* nothing to do here */
    }

    public boolean isMultiSelectModePossible()
    {
        // Reports that this tab cannot be used while several devices are selected.
        return false;
    }

    @Override
    public void adaptUIEnabled(boolean powered, boolean multiSelecton)
    {
        // Only the keystone panel follows the powered flag here, and multiSelecton is ignored.
        getKangarooKeystonePanel().setEnabled(powered);
    }

    @Override
    public void refreshUI()
    {
        // The guard is raised before any control is touched, so listeners fired by the value
        // setters below fall into the handlers' early return.
        refreshingUI = true;
        // Enabled states are reset from the standby flag first, and the interlock step below then
        // overrides the red and blue sliders.
        setUIPowered(!projectorDAO.isDeviceInStandby());

        getKangarooKeystonePanel().refreshUI();

        // Split and freeze are reloaded on every refresh, whatever the show checkboxes say.
        miscSplitInput.setSelected(projectorDAO.getSettingAsBoolean("misc.split"));
        miscFreezeInput.setSelected(projectorDAO.getSettingAsBoolean("misc.freeze"));

        // A section whose show checkbox is off keeps its old control values; nothing is read for
        // it.
        if (showUICornerManipulation.isSelected())
        {
            warp2DKeystonePanel.setRefreshData();
        }

        if (showUICurvedArc.isSelected())
        {
            sliderHORCurvedArc.setValue(projectorDAO.getAlignmentDAO().getSettingAsInt("curved.horizontal"));
            sliderVERCurvedArc.setValue(projectorDAO.getAlignmentDAO().getSettingAsInt("curved.vertical"));
            sliderHORCurvedOriginHorizontal.setValue(projectorDAO.getAlignmentDAO().getSettingAsInt("hor.curved.originin.horizontal"));
            sliderHORCurvedOriginVertical.setValue(projectorDAO.getAlignmentDAO().getSettingAsInt("hor.curved.originin.vertical"));
            sliderVERCurvedOriginHorizontal.setValue(projectorDAO.getAlignmentDAO().getSettingAsInt("ver.curved.originin.horizontal"));
            sliderVERCurvedOriginVertical.setValue(projectorDAO.getAlignmentDAO().getSettingAsInt("ver.curved.originin.vertical"));
        }

        if (showUIEdgeBlending.isSelected())
        {
            brightUniformityLevel.setValue(projectorDAO.getAlignmentDAO().getSettingAsInt("bright.level"));
            brightUniformityHorizontal.setValue(projectorDAO.getAlignmentDAO().getSettingAsInt("bright.corr.horizontal"));
            brightUniformityVertical.setValue(projectorDAO.getAlignmentDAO().getSettingAsInt("bright.corr.vertical"));

            boolean isInterlocked = projectorDAO.getAlignmentDAO().getSettingAsBoolean("black.level.interlock");
            enableBlackLevelInterlock.setSelected(isInterlocked);
            // In standby, setUIPowered has just disabled every slider, so the interlock rule is
            // applied only when powered. Green is never disabled by interlock.
            if (!projectorDAO.isDeviceInStandby())
            {
                sliderBlackLevelRed.setEnabled(!isInterlocked);
                sliderBlackLevelBlue.setEnabled(!isInterlocked);
            }
            sliderBlackLevelRed.setValue(projectorDAO.getAlignmentDAO().getSettingAsInt("black.level.red"));
            sliderBlackLevelGreen.setValue(projectorDAO.getAlignmentDAO().getSettingAsInt("black.level.green"));
            sliderBlackLevelBlue.setValue(projectorDAO.getAlignmentDAO().getSettingAsInt("black.level.blue"));

            // Must stay last, because refreshEdgeUI clears refreshingUI itself when it ends, and
            // any control update placed after it would run unguarded.
            refreshEdgeUI();
        }
        refreshingUI = false;
    }

    private void refreshEdgeUI()
    {
        // Raises the guard itself because doEdgeChanged calls it directly, outside refreshUI.
        refreshingUI = true;
        ProjectorAlignmentDataObject alignmentDAO = projectorDAO.getAlignmentDAO();
        boolean enableEdge = alignmentDAO.getSettingAsBoolean("edge.enable");
        // The master toggle always mirrors edge.enable, even when the section is hidden.
        enableEdgeAllAdjust.setSelected(enableEdge);

        // A hidden section forces everything below to be hidden. For example, edge.enable true
        // with the show checkbox off hides all six sub-panels and the reset button.
        if (!showUIEdgeBlending.isSelected())
        {
            enableEdge = false;
        }

        resetEdge.setVisible(enableEdge);
        getEdgeUpPanel().setVisible(enableEdge);
        getEdgeLowPanel().setVisible(enableEdge);
        getEdgeLeftPanel().setVisible(enableEdge);
        getEdgeRightPanel().setVisible(enableEdge);
        getBlackLevelPanel().setVisible(enableEdge);
        getBrightUniformityPanel().setVisible(enableEdge);
        // Side values are loaded only when the section is shown and enabled; otherwise the
        // spinners and toggles keep whatever they held before.
        if (enableEdge)
        {
            enableEdgeTopAdjust.setSelected(alignmentDAO.getSettingAsBoolean("edge.enable.adjust.up"));
            enableEdgeBottomAdjust.setSelected(alignmentDAO.getSettingAsBoolean("edge.enable.adjust.low"));
            enableEdgeLeftAdjust.setSelected(alignmentDAO.getSettingAsBoolean("edge.enable.adjust.left"));
            enableEdgeRightAdjust.setSelected(alignmentDAO.getSettingAsBoolean("edge.enable.adjust.right"));

            enableEdgeTopMarker.setSelected(alignmentDAO.getSettingAsBoolean("edge.enable.marker.up"));
            enableEdgeBottomMarker.setSelected(alignmentDAO.getSettingAsBoolean("edge.enable.marker.low"));
            enableEdgeLeftMarker.setSelected(alignmentDAO.getSettingAsBoolean("edge.enable.marker.left"));
            enableEdgeRightMarker.setSelected(alignmentDAO.getSettingAsBoolean("edge.enable.marker.right"));

            edgeTopStart.setValue(alignmentDAO.getSettingAsInt("edge.start.up"));
            edgeTopWidth.setValue(alignmentDAO.getSettingAsInt("edge.width.up"));

            edgeBottomStart.setValue(alignmentDAO.getSettingAsInt("edge.start.low"));
            edgeBottomWidth.setValue(alignmentDAO.getSettingAsInt("edge.width.low"));

            edgeLeftStart.setValue(alignmentDAO.getSettingAsInt("edge.start.left"));
            edgeLeftWidth.setValue(alignmentDAO.getSettingAsInt("edge.width.left"));

            edgeRightStart.setValue(alignmentDAO.getSettingAsInt("edge.start.right"));
            edgeRightWidth.setValue(alignmentDAO.getSettingAsInt("edge.width.right"));

            // Each side's marker and spinners follow the adjust toggle just loaded from the data
            // object. For example, adjust.left false leaves the left panel showing only its icon
            // and adjust toggle.
            enableEdgeTopMarker.setVisible(enableEdgeTopAdjust.isSelected());
            edgeTopStartLabel.setVisible(enableEdgeTopAdjust.isSelected());
            edgeTopStart.setVisible(enableEdgeTopAdjust.isSelected());
            edgeTopWidthLabel.setVisible(enableEdgeTopAdjust.isSelected());
            edgeTopWidth.setVisible(enableEdgeTopAdjust.isSelected());

            enableEdgeBottomMarker.setVisible(enableEdgeBottomAdjust.isSelected());
            edgeBottomStartLabel.setVisible(enableEdgeBottomAdjust.isSelected());
            edgeBottomStart.setVisible(enableEdgeBottomAdjust.isSelected());
            edgeBottomWidthLabel.setVisible(enableEdgeBottomAdjust.isSelected());
            edgeBottomWidth.setVisible(enableEdgeBottomAdjust.isSelected());

            enableEdgeLeftMarker.setVisible(enableEdgeLeftAdjust.isSelected());
            edgeLeftStartLabel.setVisible(enableEdgeLeftAdjust.isSelected());
            edgeLeftStart.setVisible(enableEdgeLeftAdjust.isSelected());
            edgeLeftWidthLabel.setVisible(enableEdgeLeftAdjust.isSelected());
            edgeLeftWidth.setVisible(enableEdgeLeftAdjust.isSelected());

            enableEdgeRightMarker.setVisible(enableEdgeRightAdjust.isSelected());
            edgeRightStartLabel.setVisible(enableEdgeRightAdjust.isSelected());
            edgeRightStart.setVisible(enableEdgeRightAdjust.isSelected());
            edgeRightWidthLabel.setVisible(enableEdgeRightAdjust.isSelected());
            edgeRightWidth.setVisible(enableEdgeRightAdjust.isSelected());
        }
        refreshingUI = false;
    }

    @Override
    public void refreshFromHardware()
    {
        // checkDeviceInStandby may throw ConnectionException, which is caught at the end. In that
        // case nothing is retrieved and the cached settings stay as they were.
        try
        {
            projectorDAO.checkDeviceInStandby();
            if (projectorDAO.isDeviceInStandby())
            {
                getLogger().debug("-- Device in standby status, not reading settings from hardware.");
            }
            else
            {
                // Each retrieve has its own try block, so one failed read does not stop the rest.
                // The model name is what getMiscPanel and getEdgePanel test when they first build
                // their controls.
                try
                {
                    // Get the model name
                    ApplyFactory.getInstance().retrieve(projectorDAO, "model.name");
                }
                catch (Exception e)
                {
                    getLogger().error("Failed to retrieve 'model.name' data.", e);
                }

                // Keystone data is refreshed by its own panel, before the misc and section reads.
                getKangarooKeystonePanel().refreshFromHardware();

                try
                {
                    ApplyFactory.getInstance().retrieve(projectorDAO, "misc.split");
                }
                catch (Exception e)
                {
                    getLogger().error("Error getting split value.", e);
                }

                try
                {
                    ApplyFactory.getInstance().retrieve(projectorDAO, "misc.freeze");
                }
                catch (Exception e)
                {
                    getLogger().error("Error getting freeze value.", e);
                }

                // The three section refreshes each check their show checkbox and the standby flag
                // again, so unchecked sections are skipped.
                refreshFromHardwareCurvedArcData();

                refreshFromHardwareEdgeBlendingData();

                refreshFromHardwareCornerManipulationData();
            }
        }
        catch (ConnectionException e)
        {
            getLogger().debug("Could not get standby status: " + e.getMessage());
        }
    }

    /**
     * Refresh CurvedArc data from hardware.
     */
    public void refreshFromHardwareCurvedArcData()
    {
        // Reads the show checkbox, so it must not run before doLazyInitUI has built the curved-arc
        // panel. Retrieval is skipped while the box is unchecked or the device is in standby.
        if (showUICurvedArc.isSelected() && !projectorDAO.isDeviceInStandby())
        {
            try
            {
                ApplyFactory.getInstance().retrieve(projectorDAO.getAlignmentDAO(), "curved.all");
            }
            catch (Exception e)
            {
                getLogger().error("Error getting curved arc values.", e);
            }
        }
    }

    /**
     * Refresh EdgeBlending data from hardware.
     */
    public void refreshFromHardwareEdgeBlendingData()
    {
        // The three groups are retrieved in separate try blocks, so a failed brightness read does
        // not block the black-level or edge reads.
        if (showUIEdgeBlending.isSelected() && !projectorDAO.isDeviceInStandby())
        {
            try
            {
                ApplyFactory.getInstance().retrieve(projectorDAO.getAlignmentDAO(), "bright.all");
            }
            catch (Exception e)
            {
                getLogger().error("Error getting bright uniform values.", e);
            }

            try
            {
                ApplyFactory.getInstance().retrieve(projectorDAO.getAlignmentDAO(), "black.level.all");
            }
            catch (Exception e)
            {
                getLogger().error("Error getting bright uniform values.", e);
            }

            try
            {
                ApplyFactory.getInstance().retrieve(projectorDAO.getAlignmentDAO(), "edge.all");
            }
            catch (Exception e)
            {
                getLogger().error("Error getting bright uniform values.", e);
            }
        }
    }

    /**
     * Refresh CornerManipulation data from hardware.
     */
    public void refreshFromHardwareCornerManipulationData()
    {
        // All eight corner coordinates share one try block. The first failure skips the remaining
        // retrieves and is logged with its message only.
        if (showUICornerManipulation.isSelected() && !projectorDAO.isDeviceInStandby())
        {
            try
            {
                WarpingDataObject warpingDAO = projectorDAO.getAlignmentDAO().getWarpingDAO();
                ApplyFactory.getInstance().retrieve(warpingDAO, "warping.corner01.x");
                ApplyFactory.getInstance().retrieve(warpingDAO, "warping.corner02.x");
                ApplyFactory.getInstance().retrieve(warpingDAO, "warping.corner03.x");
                ApplyFactory.getInstance().retrieve(warpingDAO, "warping.corner04.x");

                ApplyFactory.getInstance().retrieve(warpingDAO, "warping.corner01.y");
                ApplyFactory.getInstance().retrieve(warpingDAO, "warping.corner02.y");
                ApplyFactory.getInstance().retrieve(warpingDAO, "warping.corner03.y");
                ApplyFactory.getInstance().retrieve(warpingDAO, "warping.corner04.y");
            }
            catch (Exception e)
            {
                getLogger().error("Failed to retrieve warping values: " + e.getMessage());
            }
        }
    }

    @Override
    public void setDevice(AbstractDeviceDataObject dao)
    {
        // Other device types are ignored. Only the field changes, and panels already built keep
        // the data objects they were constructed with.
        if (dao instanceof KangarooProjectorDataObject)
        {
            this.projectorDAO = (KangarooProjectorDataObject)dao;
        }
    }

    @Override
    public void setUIPowered(boolean isPowered)
    {
        // Dereferences every control, so it needs doLazyInitUI to have run. doLazyInitUI calls it
        // only after adding all sections.
        miscSplitInput.setEnabled(isPowered);
        miscFreezeInput.setEnabled(isPowered);

        getKangarooKeystonePanel().enableShowKeystone(isPowered);

        showUICurvedArc.setEnabled(isPowered);
        showUIEdgeBlending.setEnabled(isPowered);
        showUICornerManipulation.setEnabled(isPowered);

        getKangarooKeystonePanel().setUIPowered(isPowered);

        resetCurvedArc.setEnabled(isPowered);
        sliderHORCurvedArc.setEnabled(isPowered);
        sliderHORCurvedOriginHorizontal.setEnabled(isPowered);
        sliderHORCurvedOriginVertical.setEnabled(isPowered);
        sliderVERCurvedArc.setEnabled(isPowered);
        sliderVERCurvedOriginHorizontal.setEnabled(isPowered);
        sliderVERCurvedOriginVertical.setEnabled(isPowered);

        enableEdgeAllAdjust.setEnabled(isPowered);
        enableEdgeTopAdjust.setEnabled(isPowered);
        enableEdgeBottomAdjust.setEnabled(isPowered);
        enableEdgeLeftAdjust.setEnabled(isPowered);
        enableEdgeRightAdjust.setEnabled(isPowered);
        // When powered, a marker toggle is enabled only if its side's adjust toggle is selected;
        // otherwise its enabled state is left as it was. Without power, all four markers are
        // disabled.
        if (isPowered)
        {
            if (enableEdgeTopAdjust.isSelected())
            {
                enableEdgeTopMarker.setEnabled(true);
            }
            if (enableEdgeBottomAdjust.isSelected())
            {
                enableEdgeBottomMarker.setEnabled(true);
            }
            if (enableEdgeLeftAdjust.isSelected())
            {
                enableEdgeLeftMarker.setEnabled(true);
            }
            if (enableEdgeRightAdjust.isSelected())
            {
                enableEdgeRightMarker.setEnabled(true);
            }
        }
        else
        {
            enableEdgeTopMarker.setEnabled(false);
            enableEdgeBottomMarker.setEnabled(false);
            enableEdgeLeftMarker.setEnabled(false);
            enableEdgeRightMarker.setEnabled(false);
        }
        resetEdge.setEnabled(isPowered);
        edgeTopStart.setEnabled(isPowered);
        edgeTopWidth.setEnabled(isPowered);
        edgeBottomStart.setEnabled(isPowered);
        edgeBottomWidth.setEnabled(isPowered);
        edgeLeftStart.setEnabled(isPowered);
        edgeLeftWidth.setEnabled(isPowered);
        edgeRightStart.setEnabled(isPowered);
        edgeRightWidth.setEnabled(isPowered);
        enableBlackLevelInterlock.setEnabled(isPowered);
        // Red and blue follow power here, and refreshUI then disables them again when interlock is
        // on.
        sliderBlackLevelRed.setEnabled(isPowered);
        sliderBlackLevelGreen.setEnabled(isPowered);
        sliderBlackLevelBlue.setEnabled(isPowered);
        brightUniformityLevel.setEnabled(isPowered);
        brightUniformityHorizontal.setEnabled(isPowered);
        brightUniformityVertical.setEnabled(isPowered);

        warp2DKeystonePanel.setEnabled(isPowered);
    }

    @Override
    public void setUIEnabled(boolean isEnabled)
    {
        // Enabling maps straight onto the power state, with no separate disabled-but-powered look.
        setUIPowered(isEnabled);
    }

    @Override
    public void cleanUp()
    {
        // Skipped before lazy init, since getKangarooKeystonePanel would otherwise build a panel
        // only to clean it up.
        if (isUIInitialized())
        {
            getKangarooKeystonePanel().cleanUp();
        }
    }
}
