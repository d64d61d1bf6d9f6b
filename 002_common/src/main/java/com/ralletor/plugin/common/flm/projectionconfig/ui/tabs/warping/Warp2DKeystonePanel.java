/*
 * Builds a titled Swing panel for dragging and nudging the four corners of a 2D keystone warp, and
 * keeps those corners in step with a warping data object. Four corner components sit in a 2x2 grid
 * and report back through the listener methods. changingPosition refreshes every corner's
 * neighbour points and records the selected corner. changedPosition writes the moved corner's
 * coordinates to the data object and asks the synchroniser to update other controls. Below the
 * grid, toggle buttons, arrow buttons, a step combo box and reset buttons act on whichever corner
 * lastSelectedPanelType names, while setRefreshData loads values from the data object into the
 * corners with isRefreshing set.
 */
package com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.warping;

import com.ralletor.afw.log.Logger;
import com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.warping.Warp2DKeystoneComponent.PanelType;
import com.ralletor.ptoolset.core.data.dao.WarpingDataObject;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.warping.ui.util.WarpImageUtil;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * The Warp2DKeystonePanel is a Swing Panel which contains the Control for 2DKeystoning
 * 
 */
public class Warp2DKeystonePanel extends JPanel implements Warp2DKeystoneListener
{

  /**
   * Used only to report a failed apply in changedPosition.
   */
  private Logger logger = Logger.getInstanceFor(this);

  /**
   * The four corner editors by position: 01 top left, 02 top right, 03 bottom left, 04 bottom
   * right. doMove, changingPosition, setRefreshData and resetComponent all rely on this mapping.
   */
  private Warp2DKeystoneComponent warp2DKeystonePanel01;
  private Warp2DKeystoneComponent warp2DKeystonePanel02;
  private Warp2DKeystoneComponent warp2DKeystonePanel03;
  private Warp2DKeystoneComponent warp2DKeystonePanel04;

  /**
   * Corner selection toggles; they share a ButtonGroup so at most one is pressed, and each click
   * stores its corner in lastSelectedPanelType.
   */
  private JToggleButton selectTopLeftInput;
  private JToggleButton selectTopRightInput;

  private JToggleButton selectBottomLeftInput;
  private JToggleButton selectBottomRightInput;

  private JButton navigateLeft;
  private JButton navigateRight;
  private JButton navigateUp;
  private JButton navigateDown;

  /**
   * Created lazily by getIncrementInput and null until its first call, so read it through that
   * method.
   */
  protected JComboBox incrementInput;
  private JButton resetSelected;
  private JButton resetAll;

  /**
   * The corner that the arrow and reset-corner buttons act on. It is null until a corner is chosen
   * and is cleared again at the end of initUI; while it is null those buttons do nothing.
   */
  private PanelType lastSelectedPanelType;
  private WarpingDataObject warpingDAO;
  private ControlSynchronizerListener controlSynchronizer;
  /**
   * True only while setRefreshData copies values from the data object into the components, so
   * changedPosition ignores notifications raised during that load.
   */
  private boolean isRefreshing;

  /**
   * Coordinate range handed to each corner component; 0 in both means initUI takes it from the
   * projector resolution.
   */
  private int width;
  private int height;

  public Warp2DKeystonePanel(WarpingDataObject warpingDAO,
                             ControlSynchronizerListener controlSynchronizer)
  {
    // Passing 0 and 0 lets initUI size the corners from the projector resolution.
    this(warpingDAO, controlSynchronizer, 0, 0);
  }

  public Warp2DKeystonePanel(WarpingDataObject warpingDAO,
                             ControlSynchronizerListener controlSynchronizer, int forceWidth, int forceHeight)
  {
    // The DAO and sizes must be stored before initUI runs, because it reads them to build the
    // corner components.
    this.warpingDAO = warpingDAO;
    this.controlSynchronizer = controlSynchronizer;

    this.width = forceWidth;
    this.height = forceHeight;

    initUI();
    setOpaque(false);
  }

  public void setWarpingDAO (WarpingDataObject warpingDAO)
  {
    this.warpingDAO = warpingDAO;

    throw new IllegalStateException("NYI");
  }

  /**
   * Initialize the GUI elements
   */
  private void initUI()
  {
    setLayout(new GridBagLayout());

    setBorder(BorderFactory.createTitledBorder("Corner Manipulation"));

    int insetNeighbours = 3;
    
    // The resolution is read only when no size was forced and a DAO exists. A forced 1024x768 is
    // kept as is, while 0x0 with a 1920x1080 projector gives width 1920 and height 1080. With no
    // DAO and no forced size, both stay 0.
    if (warpingDAO != null && width == 0 && height == 0)
    {
      width = (int)warpingDAO.getProjector().getProjectorResolution().getWidth();
      height = (int)warpingDAO.getProjector().getProjectorResolution().getHeight();
    }

    warp2DKeystonePanel01 = new Warp2DKeystoneComponent(PanelType.TOP_LEFT, insetNeighbours, this.width, this.height);
    warp2DKeystonePanel02 = new Warp2DKeystoneComponent(PanelType.TOP_RIGHT, insetNeighbours, this.width, this.height);

    warp2DKeystonePanel03 = new Warp2DKeystoneComponent(PanelType.BOTTOM_LEFT, insetNeighbours, this.width, this.height);
    warp2DKeystonePanel04 = new Warp2DKeystoneComponent(PanelType.BOTTOM_RIGHT, insetNeighbours, this.width, this.height);

    warp2DKeystonePanel01.addListener(this);
    warp2DKeystonePanel02.addListener(this);

    warp2DKeystonePanel03.addListener(this);
    warp2DKeystonePanel04.addListener(this);

    // row starts at 0, so ++row puts the corners in grid rows 1 and 2 and the move panel in row 3.
    // The 30-pixel inset pads the outer edges, and insetNeighbours sets the gap between adjacent
    // corners.
    int row = 0;
    int inset = 30;
    add(warp2DKeystonePanel01, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.CENTER,
      GridBagConstraints.NONE, new Insets(0, inset, 0, 0), 0, 0));

    add(warp2DKeystonePanel02, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.CENTER,
      GridBagConstraints.NONE, new Insets(0, insetNeighbours, 0, inset), 0, 0));

    add(warp2DKeystonePanel03, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.CENTER,
      GridBagConstraints.NONE, new Insets(insetNeighbours, inset, inset, 0), 0, 0));

    add(warp2DKeystonePanel04, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.CENTER,
      GridBagConstraints.NONE, new Insets(insetNeighbours, insetNeighbours, inset, inset), 0, 0));

    JPanel movePanel = getMovePanel();

    // Spans both columns so the controls sit centred under the corner grid.
    add(movePanel, new GridBagConstraints(0, ++row, 2, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
      new Insets(0, 0, 0, 0), 0, 0));
    
    // Set the neighbour data and clear the last selected type
    changingPosition(null);
  }

  /**
   * Maps lastSelectedPanelType to its corner component, or returns null when no corner is
   * selected.
   */
  protected Warp2DKeystoneComponent getLastSelectedComponent()
  {
    Warp2DKeystoneComponent tmpComponent = null;
    if (lastSelectedPanelType == PanelType.TOP_LEFT)
      tmpComponent = warp2DKeystonePanel01;
    else if (lastSelectedPanelType == PanelType.TOP_RIGHT)
      tmpComponent = warp2DKeystonePanel02;
    else if (lastSelectedPanelType == PanelType.BOTTOM_LEFT)
      tmpComponent = warp2DKeystonePanel03;
    else if (lastSelectedPanelType == PanelType.BOTTOM_RIGHT)
      tmpComponent = warp2DKeystonePanel04;

    return tmpComponent;
  }

  /**
   * Move the last selected corner; 7 = left, 3 = right, 1 = up, 5 = down
   */
  protected void doMove(int moveDirection)
  {
    // The cast holds because getIncrementInput fills the combo box only with Double values; the
    // first item added, 0.01, is the one selected by default.
    double incrementValue = (Double)getIncrementInput().getSelectedItem();
    double tmpX = 0;
    double tmpY = 0;

    // With no corner selected, the move is dropped silently.
    Warp2DKeystoneComponent tmpComponent = getLastSelectedComponent();
    if (tmpComponent == null)
    {
      return;
    }
    
    // Left and right change X, while up subtracts the step from Y and down adds it. For example, a
    // corner at x 100.0 with step 0.25 moves to 99.75 on left and 100.25 on right. Any other
    // direction code changes nothing.
    if (moveDirection == 7)
    {
      tmpX = tmpComponent.getXAbsolute();
      tmpComponent.setXAbsolute(tmpX - incrementValue);
    }
    else if (moveDirection == 3)
    {
      tmpX = tmpComponent.getXAbsolute();
      tmpComponent.setXAbsolute(tmpX + incrementValue);
    }
    else if (moveDirection == 1)
    {
      tmpY = tmpComponent.getYAbsolute();
      tmpComponent.setYAbsolute(tmpY - incrementValue);
    }
    else if (moveDirection == 5)
    {
      tmpY = tmpComponent.getYAbsolute();
      tmpComponent.setYAbsolute(tmpY + incrementValue);
    }
  }

  /**
   * Create and return the panel that contains the corner selection, move, step and reset controls.
   * 
   * @return the move panel
   */
  private JPanel getMovePanel()
  {

    JPanel panel = new JPanel();
    panel.setOpaque(false);
    panel.setLayout(new GridBagLayout());

    selectTopLeftInput = new JToggleButton(ImageLoader.getImageIcon("/images/projection/warping/corner_left_top.png"));
    selectTopRightInput =
      new JToggleButton(ImageLoader.getImageIcon("/images/projection/warping/corner_right_top.png"));

    selectBottomLeftInput =
      new JToggleButton(ImageLoader.getImageIcon("/images/projection/warping/corner_left_bottom.png"));
    selectBottomRightInput =
      new JToggleButton(ImageLoader.getImageIcon("/images/projection/warping/corner_right_bottom.png"));

    selectTopLeftInput.setToolTipText("Manipulate top left corner");
    selectTopRightInput.setToolTipText("Manipulate top right corner");

    selectBottomLeftInput.setToolTipText("Manipulate bottom left corner");
    selectBottomRightInput.setToolTipText("Manipulate bottom right corner");

    // These listen for action events, which fire on user clicks but not on programmatic
    // setSelected calls. That is why changingPosition sets lastSelectedPanelType itself.
    addListener(selectTopLeftInput, PanelType.TOP_LEFT);
    addListener(selectTopRightInput, PanelType.TOP_RIGHT);

    addListener(selectBottomLeftInput, PanelType.BOTTOM_LEFT);
    addListener(selectBottomRightInput, PanelType.BOTTOM_RIGHT);

    // The group makes the four toggles mutually exclusive, matching the single
    // lastSelectedPanelType.
    ButtonGroup group = new ButtonGroup();
    group.add(selectTopLeftInput);
    group.add(selectTopRightInput);
    group.add(selectBottomLeftInput);
    group.add(selectBottomRightInput);

    // The toggles form a 2x2 grid in columns 0 and 1, rows 1 and 2, mirroring the corner layout
    // above them.
    int row = 0;
    panel.add(selectTopLeftInput, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST,
      GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    panel.add(selectTopRightInput, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST,
      GridBagConstraints.NONE, new Insets(0, 2, 0, 0), 0, 0));

    panel.add(selectBottomLeftInput, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST,
      GridBagConstraints.NONE, new Insets(2, 0, 0, 0), 0, 0));
    panel.add(selectBottomRightInput, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST,
      GridBagConstraints.NONE, new Insets(2, 2, 0, 0), 0, 0));

    // Reset to row 1 and column 1 so each ++col places the arrows, step label, combo box and reset
    // buttons in columns 2 to 6. Each spans two rows, which centres it vertically beside the two
    // toggle rows.
    row = 1;
    int col = 1;
    JLabel step = new JLabel("step");

    resetSelected = new JButton("Corner", ImageLoader.getImageIcon("/images/general/recycle.png"));
    resetSelected.setPreferredSize(new Dimension(110, 30));
    resetSelected.setToolTipText("Reset selected corner");
    // Resets only the selected corner; see doResetSelectedCorner.
    resetSelected.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        doResetSelectedCorner();
      }
    });

    resetAll = new JButton("All", ImageLoader.getImageIcon("/images/general/recycle.png"));
    resetAll.setPreferredSize(new Dimension(80, 30));
    resetAll.setToolTipText("Reset all corners");
    // Resets all four corners through resetComponent.
    resetAll.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        resetComponent();
      }
    });

    JPanel moveButtonPanel = getMoveButtonPanel();

    panel.add(moveButtonPanel, new GridBagConstraints(++col, row, 1, 2, 0, 0, GridBagConstraints.CENTER,
      GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    panel.add(step, new GridBagConstraints(++col, row, 1, 2, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
      new Insets(0, 10, 0, 0), 0, 0));

    // This local shadows the field, but both refer to the same lazily created combo box.
    JComboBox incrementInput = getIncrementInput();

    panel.add(incrementInput, new GridBagConstraints(++col, row, 1, 2, 0, 0, GridBagConstraints.CENTER,
      GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

    panel.add(resetSelected, new GridBagConstraints(++col, row, 1, 2, 0, 0, GridBagConstraints.CENTER,
      GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    panel.add(resetAll, new GridBagConstraints(++col, row, 1, 2, 0, 0, GridBagConstraints.CENTER,
      GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

    return panel;
  }

  /**
   * Reset the last selected corner
   */
  private void doResetSelectedCorner()
  {
    // Does nothing when no corner is selected.
    Warp2DKeystoneComponent tmpComponent = getLastSelectedComponent();
    if (tmpComponent != null)
    {
      tmpComponent.resetComponent();
    }
  }

  /**
   * Adds an action listener for the given toggle button, when that button gets 'selected', the last selected panel type is set to the given type
   * @param toggleButton the button
   * @param panelType the corner connected to that button 
   */
  private void addListener(JToggleButton toggleButton, final PanelType panelType)
  {
    toggleButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        // Only records the choice; the corner component is not touched until a move or reset
        // button is used.
        lastSelectedPanelType = panelType;
      }
    });
  }

  /**
   * Creates a panel with the move buttons(arrows)
   * It holds just the move buttons, without step and components increments and reset buttons 
   * @return panel with move buttons
   */
  private JPanel getMoveButtonPanel()
  {
    JPanel panel = new JPanel();
    panel.setOpaque(false);
    panel.setLayout(new GridBagLayout());

    // The empty label leaves the buttons icon-only. The codes passed to doMove (7, 3, 1, 5) are
    // exactly the ones it tests for.
    AbstractAction moveLeftAction = new AbstractAction("",
      WarpImageUtil.getImageIcon("/images/arrow_left_blue.png"))
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        doMove(7);
      }
    };

    AbstractAction moveRightAction = new AbstractAction("",
      WarpImageUtil.getImageIcon("/images/arrow_right_blue.png"))
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        doMove(3);
      }
    };

    AbstractAction moveUpAction = new AbstractAction("",
      WarpImageUtil.getImageIcon("/images/arrow_up_blue.png"))
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        doMove(1);
      }
    };

    AbstractAction moveDownAction = new AbstractAction("",
      WarpImageUtil.getImageIcon("/images/arrow_down_blue.png"))
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        doMove(5);
      }
    };

    navigateLeft = createJButton("Move left", moveLeftAction);
    navigateRight = createJButton("Move right", moveRightAction);
    navigateUp = createJButton("Move up", moveUpAction);
    navigateDown = createJButton("Move down", moveDownAction);

    // Left and right each span both rows, with up above down in the middle column, which arranges
    // the arrows as a cross.
    panel.add(navigateLeft, new GridBagConstraints(0, 0, 1, 2, 0, 0, GridBagConstraints.CENTER,
      GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

    panel.add(navigateUp, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
      GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

    panel.add(navigateDown, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.CENTER,
      GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

    panel.add(navigateRight, new GridBagConstraints(2, 0, 1, 2, 0, 0, GridBagConstraints.CENTER,
      GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

    return panel;
  }

  /**
   * Initialize and return the GUI element for the increment choice
   */
  protected JComboBox getIncrementInput()
  {
    if (this.incrementInput == null)
    {
      incrementInput = new JComboBox();

      incrementInput.addItem(new Double("0.01"));
      incrementInput.addItem(new Double("0.02"));
      incrementInput.addItem(new Double("0.05"));

      incrementInput.addItem(new Double("0.25"));
      incrementInput.addItem(new Double("0.50"));
      incrementInput.addItem(new Double("1.00"));
      incrementInput.addItem(new Double("2.00"));
      incrementInput.addItem(new Double("5.00"));

      incrementInput.setPreferredSize(new Dimension(70, 25));
      incrementInput.setToolTipText("The increment value.");
    }
    return incrementInput;
  }

  /**
   * Create a JButton with the given AbstractAction (Action handler) and set the tooltip text.
   * 
   * @param text
   *          the tooltip text
   * @param action
   *          the action
   * @return the JButton
   */
  private JButton createJButton(String text, AbstractAction action)
  {
    // The button takes its icon and handler from the Action; the tooltip is set separately because
    // these actions carry none.
    JButton button = new JButton(action);
    button.setToolTipText(text);

    button.setPreferredSize(new Dimension(30, 30));
    // With the border removed, the 30x30 button shows little more than its icon.
    button.setBorder(null);

    return button;
  }

  /**
   * Called by a corner component as it moves, and once from initUI with null. Each call recomputes
   * all four neighbour sets from the components' current points, then makes panelType the selected
   * corner and presses its toggle.
   */
  @Override
  public void changingPosition(PanelType panelType)
  {

    // Each corner receives its horizontal neighbour first and its vertical neighbour second, each
    // preceded by the number shown. Top left pairs with top right and bottom left; bottom right
    // pairs with bottom left and top right.
    warp2DKeystonePanel01.setNeighbourData(4, warp2DKeystonePanel02.getPointX(),
      warp2DKeystonePanel02.getPointY(), 3, warp2DKeystonePanel03.getPointX(),
      warp2DKeystonePanel03.getPointY());
    warp2DKeystonePanel02.setNeighbourData(2, warp2DKeystonePanel01.getPointX(),
      warp2DKeystonePanel01.getPointY(), 3, warp2DKeystonePanel04.getPointX(),
      warp2DKeystonePanel04.getPointY());

    warp2DKeystonePanel03.setNeighbourData(4, warp2DKeystonePanel04.getPointX(),
      warp2DKeystonePanel04.getPointY(), 1, warp2DKeystonePanel01.getPointX(),
      warp2DKeystonePanel01.getPointY());
    warp2DKeystonePanel04.setNeighbourData(2, warp2DKeystonePanel03.getPointX(),
      warp2DKeystonePanel03.getPointY(), 1, warp2DKeystonePanel02.getPointX(),
      warp2DKeystonePanel02.getPointY());

    // Set here because setSelected below fires no action event, so the toggle listeners would not
    // record it. A null argument clears the selected type but leaves any pressed toggle as it was.
    lastSelectedPanelType = panelType;
    if (panelType != null)
    {
      if (panelType.equals(PanelType.TOP_LEFT))
      { 
        selectTopLeftInput.setSelected(true);
      }
      else if (panelType.equals(PanelType.TOP_RIGHT))
      {        
        selectTopRightInput.setSelected(true);
      }
      else if (panelType.equals(PanelType.BOTTOM_LEFT))
      {        
        selectBottomLeftInput.setSelected(true);
      }
      else if (panelType.equals(PanelType.BOTTOM_RIGHT))
      {
        selectBottomRightInput.setSelected(true);
      }
    }
  }

  /**
   * Writes a moved corner to the data object unless a refresh is in progress or no DAO is set.
   * Corner ids 1 to 4 follow the same order setRefreshData reads them in; an unmatched type,
   * including null, keeps the default id 1.
   */
  @Override
  public void changedPosition(PanelType panelType, double valueX, double valueY)
  {

    if (!isRefreshing)
    {
      int cornerID = 1;

      if (panelType == PanelType.TOP_LEFT)
        cornerID = 1;
      else if (panelType == PanelType.TOP_RIGHT)
        cornerID = 2;
      else if (panelType == PanelType.BOTTOM_LEFT)
        cornerID = 3;
      else if (panelType == PanelType.BOTTOM_RIGHT)
        cornerID = 4;

      if (warpingDAO != null)
      {
        try
        {
          // Values are narrowed to float. If applying X throws, Y is not applied and the
          // synchroniser is not called; the error is only logged.
          warpingDAO.applyCornerX(cornerID, (float)valueX);
          warpingDAO.applyCornerY(cornerID, (float)valueY);
          if (controlSynchronizer != null)
          {
            // Other controls are synchronised only after both coordinates were applied.
            controlSynchronizer.synchroniseControls(4);
          }
        }
        catch (ApplyException e)
        {
          logger.error("Could not apply values for corner 2DKeystoning.");
        }
      }
    }
  }

  /**
   * Called by the All button and public for outside callers; each corner component resets itself.
   */
  public void resetComponent()
  {
    warp2DKeystonePanel01.resetComponent();
    warp2DKeystonePanel02.resetComponent();
    warp2DKeystonePanel03.resetComponent();
    warp2DKeystonePanel04.resetComponent();
  }

  /**
   * Update the GUI controls based on the warping data 
   */
  public void setRefreshData()
  {
    
    // Requires a non-null DAO, since it is read without a check. The flag covers all eight setter
    // calls so that changedPosition does not write the loaded values straight back.
    isRefreshing = true;

    // Ids 1 to 4 map to top left, top right, bottom left and bottom right, matching
    // changedPosition.
    float tmpX = warpingDAO.getCornerX(1);
    float tmpY = warpingDAO.getCornerY(1);
    warp2DKeystonePanel01.setXAbsolute(tmpX);
    warp2DKeystonePanel01.setYAbsolute(tmpY);

    tmpX = warpingDAO.getCornerX(2);
    tmpY = warpingDAO.getCornerY(2);
    warp2DKeystonePanel02.setXAbsolute(tmpX);
    warp2DKeystonePanel02.setYAbsolute(tmpY);

    tmpX = warpingDAO.getCornerX(3);
    tmpY = warpingDAO.getCornerY(3);
    warp2DKeystonePanel03.setXAbsolute(tmpX);
    warp2DKeystonePanel03.setYAbsolute(tmpY);

    tmpX = warpingDAO.getCornerX(4);
    tmpY = warpingDAO.getCornerY(4);
    warp2DKeystonePanel04.setXAbsolute(tmpX);
    warp2DKeystonePanel04.setYAbsolute(tmpY);

    isRefreshing = false;

  }

  /**
   * Passes the flag to every child control individually, including the four corner components; the
   * combo box is reached through getIncrementInput.
   */
  @Override
  public void setEnabled(boolean isEnabled)
  {
    selectTopLeftInput.setEnabled(isEnabled);
    selectTopRightInput.setEnabled(isEnabled);
    selectBottomLeftInput.setEnabled(isEnabled);
    selectBottomRightInput.setEnabled(isEnabled);

    navigateLeft.setEnabled(isEnabled);
    navigateRight.setEnabled(isEnabled);
    navigateUp.setEnabled(isEnabled);
    navigateDown.setEnabled(isEnabled);

    getIncrementInput().setEnabled(isEnabled);
    resetSelected.setEnabled(isEnabled);
    resetAll.setEnabled(isEnabled);

    warp2DKeystonePanel01.setEnabled(isEnabled);
    warp2DKeystonePanel02.setEnabled(isEnabled);
    warp2DKeystonePanel03.setEnabled(isEnabled);
    warp2DKeystonePanel04.setEnabled(isEnabled);
  }

}
