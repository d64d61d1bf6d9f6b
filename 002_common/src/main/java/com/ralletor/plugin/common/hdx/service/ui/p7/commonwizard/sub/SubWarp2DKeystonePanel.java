/*
 * Builds a wizard sub-panel for 2D keystone warping: four corner components in a 2x2 grid, plus a
 * control strip with corner toggles, arrow buttons, a step combo and reset buttons. The arrow
 * buttons shift the last selected corner by the chosen step, and the corner components report
 * edits back through changingPosition and changedPosition; changedPosition writes the corner's
 * coordinates to the warping data object. refreshData disables the controls, takes the warping
 * data object from the device, requests the eight corner coordinates and loads them into the
 * components, then enables the controls again. initContent must run before setEnabled, refreshData
 * or changingPosition, because those use the components and buttons it creates without null
 * checks.
 */
package com.ralletor.plugin.common.hdx.service.ui.p7.commonwizard.sub;

import com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.warping.ControlSynchronizerListener;
import com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.warping.Warp2DKeystoneComponent;
import com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.warping.Warp2DKeystoneListener;
import com.ralletor.plugin.common.hdx.dao.AbstractHDXSeriesProjectorDataObject;
import com.ralletor.plugin.common.hdx.dao.AbstractHDXSeriesWarpingDataObject;
import com.ralletor.ptoolset.core.data.dao.WarpingDataObject;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.warping.ui.util.WarpImageUtil;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

public class SubWarp2DKeystonePanel extends AbstractSubPanel implements Warp2DKeystoneListener
{

   /**
    * Corner components in order TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT; this order matches
    * corner IDs 1 to 4 in changedPosition and setRefreshData.
    */
   private Warp2DKeystoneComponent warp2DKeystonePanel01;
   private Warp2DKeystoneComponent warp2DKeystonePanel02;
   private Warp2DKeystoneComponent warp2DKeystonePanel03;
   private Warp2DKeystoneComponent warp2DKeystonePanel04;

   private JToggleButton selectTopLeftInput;
   private JToggleButton selectTopRightInput;
   private JToggleButton selectBottomLeftInput;
   private JToggleButton selectBottomRightInput;

   private JButton navigateLeft;
   private JButton navigateRight;
   private JButton navigateUp;
   private JButton navigateDown;

   protected JComboBox incrementInput;

   private JButton resetSelected;
   private JButton resetAll;

   /**
    * Corner that the move and reset-corner actions work on; set by a toggle click or by
    * changingPosition, and null until one of them runs.
    */
   private Warp2DKeystoneComponent.PanelType lastSelectedPanelType;
   /**
    * Assigned only in refreshFromHardware; while null, changedPosition writes nothing and
    * setRefreshData loads zeros.
    */
   private WarpingDataObject warpingDAO;
   private ControlSynchronizerListener controlSynchronizer;
   /**
    * True only while setRefreshData pushes device values into the components, so changedPosition
    * does not write those same values back.
    */
   private boolean isRefreshing;


   @Override
   String getTitle()
   {
      return "Warp 2D Keystone";
   }

   @Override
   void initContent()
   {

      // The layout is set on this panel, while every child below is added to getContentPanel().
      setLayout( new GridBagLayout() );

      // Width and height of the input.
      final int insetNeighbours = 3;
      int width = 1920;
      int height = 1080;
      // Width and height keep their initial values unless both are zero; each corner component
      // gets them together with the neighbour inset.
      if ( warpingDAO != null )
      {
         if ( width == 0 && height == 0 )
         {
            width = (int) warpingDAO.getProjector().getProjectorResolution().getWidth();
            height = (int) warpingDAO.getProjector().getProjectorResolution().getHeight();
         }
      }
      // Initialize panels
      this.warp2DKeystonePanel01 = new Warp2DKeystoneComponent( Warp2DKeystoneComponent.PanelType.TOP_LEFT, insetNeighbours, width, height );
      this.warp2DKeystonePanel02 = new Warp2DKeystoneComponent( Warp2DKeystoneComponent.PanelType.TOP_RIGHT, insetNeighbours, width, height );
      this.warp2DKeystonePanel03 = new Warp2DKeystoneComponent( Warp2DKeystoneComponent.PanelType.BOTTOM_LEFT, insetNeighbours, width, height );
      this.warp2DKeystonePanel04 = new Warp2DKeystoneComponent( Warp2DKeystoneComponent.PanelType.BOTTOM_RIGHT, insetNeighbours, width, height );

      // This panel listens to all four corners, so any corner edit reaches changingPosition and
      // changedPosition.
      this.warp2DKeystonePanel01.addListener( this );
      this.warp2DKeystonePanel02.addListener( this );
      this.warp2DKeystonePanel03.addListener( this );
      this.warp2DKeystonePanel04.addListener( this );

      // Creating the image panel
      int row = 0;
      final int inset = 30;
      // Corners fill rows 1 and 2, columns 0 and 1. Outer edges get a 30 pixel inset and facing
      // edges a 3 pixel gap, e.g. top left has left inset 30 and top right has left inset 3 and
      // right inset 30.
      this.getContentPanel().add( warp2DKeystonePanel01, new GridBagConstraints( 0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.NONE, new Insets( 0, inset, 0, 0 ), 0, 0 ) );
      this.getContentPanel().add( warp2DKeystonePanel02, new GridBagConstraints( 1, row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.NONE, new Insets( 0, insetNeighbours, 0, inset ), 0, 0 ) );
      this.getContentPanel().add( warp2DKeystonePanel03, new GridBagConstraints( 0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.NONE, new Insets( insetNeighbours, inset, inset, 0 ), 0, 0 ) );
      this.getContentPanel().add( warp2DKeystonePanel04, new GridBagConstraints( 1, row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.NONE, new Insets( insetNeighbours, insetNeighbours, inset, inset ), 0, 0 ) );

      // The control strip takes row 3 and spans both corner columns.
      this.getContentPanel().add( getMovePanel(), new GridBagConstraints( 0, ++row, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );

      // Passing null gives every corner its neighbours' points before any edit, clears the
      // selected corner and leaves all toggles unselected.
      changingPosition( null );
   }


   private JPanel getMovePanel()
   {
      JPanel panel = new JPanel();
      panel.setOpaque( false );
      panel.setLayout( new GridBagLayout() );

      selectTopLeftInput = new JToggleButton( ImageLoader.getImageIcon( "/images/projection/warping/corner_left_top.png" ) );
      selectTopRightInput = new JToggleButton( ImageLoader.getImageIcon( "/images/projection/warping/corner_right_top.png" ) );
      selectBottomLeftInput = new JToggleButton( ImageLoader.getImageIcon( "/images/projection/warping/corner_left_bottom.png" ) );
      selectBottomRightInput = new JToggleButton( ImageLoader.getImageIcon( "/images/projection/warping/corner_right_bottom.png" ) );

      selectTopLeftInput.setToolTipText( "Manipulate top left corner" );
      selectTopRightInput.setToolTipText( "Manipulate top right corner" );
      selectBottomLeftInput.setToolTipText( "Manipulate bottom left corner" );
      selectBottomRightInput.setToolTipText( "Manipulate bottom right corner" );

      addListener( selectTopLeftInput, Warp2DKeystoneComponent.PanelType.TOP_LEFT );
      addListener( selectTopRightInput, Warp2DKeystoneComponent.PanelType.TOP_RIGHT );
      addListener( selectBottomLeftInput, Warp2DKeystoneComponent.PanelType.BOTTOM_LEFT );
      addListener( selectBottomRightInput, Warp2DKeystoneComponent.PanelType.BOTTOM_RIGHT );

      // The group makes the four toggles mutually exclusive, so only one corner is marked at a
      // time.
      ButtonGroup group = new ButtonGroup();
      group.add( selectTopLeftInput );
      group.add( selectTopRightInput );
      group.add( selectBottomLeftInput );
      group.add( selectBottomRightInput );

      int row = 0;
      // Toggles form a 2x2 grid in columns 0 and 1 on rows 1 and 2, matching the corner layout
      // above.
      panel.add( selectTopLeftInput, new GridBagConstraints( 0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets( 0, 0, 0, 0 ), 0, 0 ) );
      panel.add( selectTopRightInput, new GridBagConstraints( 1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets( 0, 2, 0, 0 ), 0, 0 ) );
      panel.add( selectBottomLeftInput, new GridBagConstraints( 0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets( 2, 0, 0, 0 ), 0, 0 ) );
      panel.add( selectBottomRightInput, new GridBagConstraints( 1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets( 2, 2, 0, 0 ), 0, 0 ) );

      // The remaining controls share row 1 and span two rows; col starts at 1 and each ++col
      // places them in columns 2 to 6, to the right of the toggles.
      row = 1;
      int col = 1;

      JLabel step = new JLabel( "step" );

      resetSelected = new JButton( "Corner", ImageLoader.getImageIcon( "/images/general/recycle.png" ) );
      resetSelected.setPreferredSize( new Dimension( 110, 30 ) );
      resetSelected.setToolTipText( "Reset selected corner" );
      resetSelected.addActionListener( new ActionListener()
      {
         public void actionPerformed( ActionEvent e )
         {
            // Resets only the last selected corner; does nothing if no corner is selected.
            doResetSelectedCorner();
         }
      } );

      resetAll = new JButton( "All", ImageLoader.getImageIcon( "/images/general/recycle.png" ) );
      resetAll.setPreferredSize( new Dimension( 80, 30 ) );
      resetAll.setToolTipText( "Reset all corners" );
      resetAll.addActionListener( new ActionListener()
      {
         public void actionPerformed( ActionEvent e )
         {
            // Resets all four corners, whatever corner is selected.
            resetComponent();
         }
      } );

      panel.add( getMoveButtonPanel(), new GridBagConstraints( ++col, row, 1, 2, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets( 0, 10, 0, 0 ), 0, 0 ) );
      panel.add( step, new GridBagConstraints( ++col, row, 1, 2, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 10, 0, 0 ), 0, 0 ) );
      panel.add( getIncrementInput(), new GridBagConstraints( ++col, row, 1, 2, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0,
            5, 0, 0 ), 0, 0 ) );
      panel.add( resetSelected, new GridBagConstraints( ++col, row, 1, 2, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 10,
            0, 0 ), 0, 0 ) );
      panel.add( resetAll, new GridBagConstraints( ++col, row, 1, 2, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 5, 0, 0 ),
            0, 0 ) );

      return panel;
   }


   /**
    * Created lazily, so setEnabled and doMove can call this before or after getMovePanel without a
    * null field. The first value added, 0.01, becomes the selected step until the user picks
    * another.
    */
   protected JComboBox getIncrementInput()
   {
      if ( incrementInput == null )
      {
         incrementInput = new JComboBox();
         incrementInput.addItem( new Double( "0.01" ) );
         incrementInput.addItem( new Double( "0.02" ) );
         incrementInput.addItem( new Double( "0.05" ) );
         incrementInput.addItem( new Double( "0.25" ) );
         incrementInput.addItem( new Double( "0.50" ) );
         incrementInput.addItem( new Double( "1.00" ) );
         incrementInput.addItem( new Double( "2.00" ) );
         incrementInput.addItem( new Double( "5.00" ) );
         incrementInput.setPreferredSize( new Dimension( 70, 25 ) );
         incrementInput.setToolTipText( "The increment value." );
      }

      return incrementInput;
   }


   /**
    * A toggle click only records the corner type; moving and resetting then read it through
    * getLastSelectedComponent.
    */
   private void addListener( JToggleButton toggleButton, final Warp2DKeystoneComponent.PanelType panelType )
   {
      toggleButton.addActionListener( new ActionListener()
      {
         public void actionPerformed( ActionEvent e )
         {
            lastSelectedPanelType = panelType;
         }
      } );
   }


   private void doResetSelectedCorner()
   {
      Warp2DKeystoneComponent tmpComponent = getLastSelectedComponent();
      if ( tmpComponent != null )
         tmpComponent.resetComponent();
   }

   /**
    * Maps lastSelectedPanelType to its component; returns null when no corner is selected, which
    * callers must check.
    */
   protected Warp2DKeystoneComponent getLastSelectedComponent()
   {
      Warp2DKeystoneComponent tmpComponent = null;
      if ( lastSelectedPanelType == Warp2DKeystoneComponent.PanelType.TOP_LEFT )
         tmpComponent = warp2DKeystonePanel01;
      else if ( lastSelectedPanelType == Warp2DKeystoneComponent.PanelType.TOP_RIGHT )
         tmpComponent = warp2DKeystonePanel02;
      else if ( lastSelectedPanelType == Warp2DKeystoneComponent.PanelType.BOTTOM_LEFT )
         tmpComponent = warp2DKeystonePanel03;
      else if ( lastSelectedPanelType == Warp2DKeystoneComponent.PanelType.BOTTOM_RIGHT )
         tmpComponent = warp2DKeystonePanel04;

      return tmpComponent;
   }

   private JPanel getMoveButtonPanel()
   {
      JPanel panel = new JPanel();
      panel.setOpaque( false );
      panel.setLayout( new GridBagLayout() );

      // Move directions: 1 = up, 3 = right, 5 = down, 7 = left
      AbstractAction moveLeftAction = new AbstractAction("", WarpImageUtil.getImageIcon( "/images/arrow_left_blue.png" ))
      {
        public void actionPerformed(final ActionEvent e)
        {
            doMove(7);
        }
      };

      AbstractAction moveRightAction = new AbstractAction("", WarpImageUtil.getImageIcon( "/images/arrow_right_blue.png" ))
      {
        public void actionPerformed(final ActionEvent e)
        {
            doMove(3);
        }
      };

      AbstractAction moveUpAction = new AbstractAction("", WarpImageUtil.getImageIcon( "/images/arrow_up_blue.png" ))
      {
        public void actionPerformed(final ActionEvent e)
        {
            doMove(1);
        }
      };

      AbstractAction moveDownAction = new AbstractAction("", WarpImageUtil.getImageIcon( "/images/arrow_down_blue.png" ))
      {
        public void actionPerformed(final ActionEvent e)
        {
            doMove(5);
        }
      };

      navigateLeft = createJButton("Move left", moveLeftAction);
      navigateRight = createJButton("Move right", moveRightAction);
      navigateUp = createJButton("Move up", moveUpAction);
      navigateDown = createJButton("Move down", moveDownAction);

      // Left and right span both rows on either side, and up and down stack in the middle column,
      // forming a cross.
      panel.add( navigateLeft, new GridBagConstraints( 0, 0, 1, 2, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0,
            0 ) );
      panel.add( navigateUp, new GridBagConstraints( 1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0,
            0 ) );
      panel.add( navigateDown, new GridBagConstraints( 1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0,
            0 ) );
      panel.add( navigateRight, new GridBagConstraints( 2, 0, 1, 2, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0,
            0 ) );

      return panel;
   }


   /**
    * Used for the four arrow buttons: the tooltip carries the text, and a fixed 30x30 size with no
    * border keeps the icons compact.
    */
   private JButton createJButton(String text, AbstractAction action)
   {
      JButton button = new JButton(action);
      button.setToolTipText(text);
      button.setPreferredSize(new Dimension(30, 30));
      button.setBorder(null);

      return button;
   }

   protected void doMove(final int moveDirection)
   {
      // The cast relies on the combo holding only Double items, as getIncrementInput fills it.
      double incrementValue = ((Double) getIncrementInput().getSelectedItem()).doubleValue();

      Warp2DKeystoneComponent tmpComponent = getLastSelectedComponent();
      // No selected corner means the move is dropped; unknown direction codes also fall through
      // all branches and change nothing.
      if ( tmpComponent == null )
         return;
      if (moveDirection == 7)
      {
      // Left subtracts the step from X. For example, X 10.0 with step 0.25 becomes 9.75; right
      // adds it, giving 10.25.
      double tmpX = tmpComponent.getXAbsolute();
      tmpComponent.setXAbsolute( tmpX - incrementValue );
      }
      else if (moveDirection == 3)
      {
        double tmpX = tmpComponent.getXAbsolute();
      tmpComponent.setXAbsolute( tmpX + incrementValue );
      }
      else if (moveDirection == 1)
      {
        // Up subtracts from Y and down adds to it, so Y grows downward in these components.
        double tmpY = tmpComponent.getYAbsolute();
      tmpComponent.setYAbsolute( tmpY - incrementValue );
      }
      else if (moveDirection == 5)
      {
        double tmpY = tmpComponent.getYAbsolute();
      tmpComponent.setYAbsolute( tmpY + incrementValue );
      }
   }

   /**
    * Each corner is given the current points of its horizontal and vertical neighbours: top left
    * gets top right and bottom left, bottom right gets bottom left and top right, and so on, each
    * with an ID the component receives.
    */
   public void changingPosition( Warp2DKeystoneComponent.PanelType panelType ) {
      this.warp2DKeystonePanel01.setNeighbourData(4, this.warp2DKeystonePanel02.getPointX(), this.warp2DKeystonePanel02.getPointY(),3, this.warp2DKeystonePanel03.getPointX(), this.warp2DKeystonePanel03.getPointY());
      this.warp2DKeystonePanel02.setNeighbourData(2, this.warp2DKeystonePanel01.getPointX(), this.warp2DKeystonePanel01.getPointY(),3, this.warp2DKeystonePanel04.getPointX(), this.warp2DKeystonePanel04.getPointY());
      this.warp2DKeystonePanel03.setNeighbourData(4, this.warp2DKeystonePanel04.getPointX(), this.warp2DKeystonePanel04.getPointY(),1, this.warp2DKeystonePanel01.getPointX(), this.warp2DKeystonePanel01.getPointY());
      this.warp2DKeystonePanel04.setNeighbourData(2, this.warp2DKeystonePanel03.getPointX(), this.warp2DKeystonePanel03.getPointY(),1, this.warp2DKeystonePanel02.getPointX(), this.warp2DKeystonePanel02.getPointY());
      // The corner being edited also becomes the target for the arrow and reset-corner buttons;
      // null clears the target.
      this.lastSelectedPanelType = panelType;

      // The matching toggle is selected so the strip shows which corner the arrows will move; with
      // null, the toggles keep their state.
      if ( panelType != null )
      {
         if ( panelType.equals( Warp2DKeystoneComponent.PanelType.TOP_LEFT ) )
            selectTopLeftInput.setSelected( true );
         else if ( panelType.equals( Warp2DKeystoneComponent.PanelType.TOP_RIGHT ) )
            selectTopRightInput.setSelected( true );
         else if ( panelType.equals( Warp2DKeystoneComponent.PanelType.BOTTOM_LEFT ) )
            selectBottomLeftInput.setSelected( true );
         else if ( panelType.equals( Warp2DKeystoneComponent.PanelType.BOTTOM_RIGHT ) )
            selectBottomRightInput.setSelected( true );
      }
   }


   public void changedPosition( com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.warping.Warp2DKeystoneComponent.PanelType panelType,
         double valueX, double valueY )
   {
      if ( isRefreshing == false )
      {
         // Panel types map to corner IDs 1 to 4 in grid order; a null or unmatched type falls back
         // to 1.
         int cornerID = 1;

         if ( panelType == Warp2DKeystoneComponent.PanelType.TOP_LEFT )
            cornerID = 1;
         else if ( panelType == Warp2DKeystoneComponent.PanelType.TOP_RIGHT )
            cornerID = 2;
         else if ( panelType == Warp2DKeystoneComponent.PanelType.BOTTOM_LEFT )
            cornerID = 3;
         else if ( panelType == Warp2DKeystoneComponent.PanelType.BOTTOM_RIGHT )
            cornerID = 4;

         if ( warpingDAO != null )
         {
            try
            {
               // Force apply is set around the status and X/Y writes and cleared after them.
               // Corner manipulation and the warping board are switched on before the coordinates
               // are sent.
               warpingDAO.setForceApply( true );
               ( (AbstractHDXSeriesWarpingDataObject)warpingDAO ).setWarpCornerManipulationEnabled( true );
               warpingDAO.applyWarpingStatus( "warping.board.on" );
               // Coordinates are narrowed from double to float for the data object.
               warpingDAO.applyCornerX( cornerID, (float) valueX );
               warpingDAO.applyCornerY( cornerID, (float) valueY );
               warpingDAO.setForceApply( false );
               if ( controlSynchronizer != null )
               {
                  controlSynchronizer.synchroniseControls( 4 );
               }
            }
            catch ( ApplyException e )
            {
               // An ApplyException is only logged; the component keeps its new position.
               getLogger().error( "Could not apply values for corner 2DKeystoning." );
            }
         }
      }
   }


   public void resetComponent()
   {
      this.warp2DKeystonePanel01.resetComponent();
      this.warp2DKeystonePanel02.resetComponent();
      this.warp2DKeystonePanel03.resetComponent();
      this.warp2DKeystonePanel04.resetComponent();
   }


   /**
    * Loads corners 1 to 4 from the data object into components 01 to 04; with no data object,
    * every corner is set to 0,0.
    */
   public void setRefreshData()
   {
      // The flag is raised before any setter call and lowered after the last one, so
      // changedPosition ignores updates made during the load.
      isRefreshing = true;
      if ( warpingDAO != null )
      {
         float tmpX = 0;
         float tmpY = 0;

         tmpX = warpingDAO.getCornerX( 1 );
         tmpY = warpingDAO.getCornerY( 1 );
         this.warp2DKeystonePanel01.setXAbsolute( tmpX );
         this.warp2DKeystonePanel01.setYAbsolute( tmpY );
         tmpX = warpingDAO.getCornerX( 2 );
         tmpY = warpingDAO.getCornerY( 2 );
         this.warp2DKeystonePanel02.setXAbsolute( tmpX );
         this.warp2DKeystonePanel02.setYAbsolute( tmpY );
         tmpX = warpingDAO.getCornerX( 3 );
         tmpY = warpingDAO.getCornerY( 3 );
         this.warp2DKeystonePanel03.setXAbsolute( tmpX );
         this.warp2DKeystonePanel03.setYAbsolute( tmpY );
         tmpX = warpingDAO.getCornerX( 4 );
         tmpY = warpingDAO.getCornerY( 4 );
         this.warp2DKeystonePanel04.setXAbsolute( tmpX );
         this.warp2DKeystonePanel04.setYAbsolute( tmpY );

      }
      else
      {
         float tmpX = 0;
         float tmpY = 0;
         this.warp2DKeystonePanel01.setXAbsolute( tmpX );
         this.warp2DKeystonePanel01.setYAbsolute( tmpY );
         this.warp2DKeystonePanel02.setXAbsolute( tmpX );
         this.warp2DKeystonePanel02.setYAbsolute( tmpY );
         this.warp2DKeystonePanel03.setXAbsolute( tmpX );
         this.warp2DKeystonePanel03.setYAbsolute( tmpY );
         this.warp2DKeystonePanel04.setXAbsolute( tmpX );
         this.warp2DKeystonePanel04.setYAbsolute( tmpY );
      }
      isRefreshing = false;
   }

   private void refreshFromHardware()
   {
      //-- try to retrieve corner data.
      try
      {
         // The device must be an AbstractHDXSeriesProjectorDataObject; any exception here,
         // including a failed cast or retrieve, is logged and leaves warpingDAO as it was.
         warpingDAO = ( (AbstractHDXSeriesProjectorDataObject)device ).getAlignmentDAO().getWarpingDAO();
         if ( warpingDAO == null )
         {
            // Without a warping data object the whole panel is disabled.
            setEnabled( false );
         }
         else
         {
            setEnabled( true );
            // Requests the X then Y value of each of the four corners, so that setRefreshData can
            // read them afterwards.
            ApplyFactory.getInstance().retrieve( warpingDAO, "warping.corner01.x" );
            ApplyFactory.getInstance().retrieve( warpingDAO, "warping.corner02.x" );
            ApplyFactory.getInstance().retrieve( warpingDAO, "warping.corner03.x" );
            ApplyFactory.getInstance().retrieve( warpingDAO, "warping.corner04.x" );
            ApplyFactory.getInstance().retrieve( warpingDAO, "warping.corner01.y" );
            ApplyFactory.getInstance().retrieve( warpingDAO, "warping.corner02.y" );
            ApplyFactory.getInstance().retrieve( warpingDAO, "warping.corner03.y" );
            ApplyFactory.getInstance().retrieve( warpingDAO, "warping.corner04.y" );
         }
      }
      catch ( Exception e )
      {
         getLogger().error( "Failed to retrieve warping values: " + e.getMessage() );
      }
   }

   /**
    * Enables or disables every control and corner component together; all of them must already
    * exist.
    */
   @Override
   public void setEnabled(boolean isEnabled)
   {
      selectTopLeftInput.setEnabled( isEnabled );
      selectTopRightInput.setEnabled( isEnabled );
      selectBottomLeftInput.setEnabled( isEnabled );
      selectBottomRightInput.setEnabled( isEnabled );

      navigateLeft.setEnabled( isEnabled );
      navigateRight.setEnabled( isEnabled );
      navigateUp.setEnabled( isEnabled );
      navigateDown.setEnabled( isEnabled );

      getIncrementInput().setEnabled( isEnabled );

      resetSelected.setEnabled( isEnabled );
      resetAll.setEnabled( isEnabled );

      warp2DKeystonePanel01.setEnabled( isEnabled );
      warp2DKeystonePanel02.setEnabled( isEnabled );
      warp2DKeystonePanel03.setEnabled( isEnabled );
      warp2DKeystonePanel04.setEnabled( isEnabled );
   }

   @Override
   public void refreshData()
   {
      // Refreshes only while the detail toggle is selected.
      if ( showDetail.isSelected() )
      {
         setEnabled( false );
         // The controls are disabled first. The Thread object is passed to invokeLater as a
         // Runnable, so its run method executes on the event dispatch thread: fetch from the
         // device, load the components, then enable the controls.
         Thread refresh = new Thread()
         {

            @Override
            public void run()
            {
               refreshFromHardware();
               setRefreshData();
               setEnabled( true );
            }
         };
         SwingUtilities.invokeLater( refresh );
      }
   }
}
