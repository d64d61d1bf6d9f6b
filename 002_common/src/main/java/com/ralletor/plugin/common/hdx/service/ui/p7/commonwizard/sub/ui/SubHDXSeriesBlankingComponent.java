/*
 * Blanking editor that pairs a visual blanking view with a spinner panel for top, bottom, left and
 * right blanking. Edits from either view arrive in changedAlignmentValues, are copied to the other
 * view and applied to the projector's alignment DAO as four separate apply calls. A popup menu
 * offers resets and presets, which go through setValues using mode codes. refreshFromHardware
 * retrieves the blanking values into the DAO, and refreshUI pushes the DAO values into both views
 * without applying them. setMaximumResolution supplies the width and height that the presets are
 * derived from.
 */
package com.ralletor.plugin.common.hdx.service.ui.p7.commonwizard.sub.ui;

import com.ralletor.plugin.common.hdx.projectionconfig.ui.tabs.alignment.AbstractHDXSeriesBlankingComponent;
import com.ralletor.plugin.common.hdx.projectionconfig.ui.tabs.alignment.VisualBlankingComponent;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

public class SubHDXSeriesBlankingComponent extends AbstractHDXSeriesBlankingComponent
{
   
   private VisualBlankingComponent blankingVisualComponent;
   private SubAlignmentSpinnerPanel blankingSpinnerComponent;
   
   private JButton showResetFunctionality;
   
   
   
   /**
    * Builds the component with the gradient off.
    */
   public SubHDXSeriesBlankingComponent(AbstractProjectorDataObject projectorDataObject)
   {
      this(projectorDataObject, false);
   }
   
   public SubHDXSeriesBlankingComponent(AbstractProjectorDataObject projectorDataObject, boolean showGradient)
   {
      super(projectorDataObject, showGradient);
      // The listeners are added here, after super(...), because the two views are created in
      // initUI. These fields have no initializers, so values assigned while the superclass
      // constructor runs are kept.
      blankingVisualComponent.addListener(this);
      blankingSpinnerComponent.addListener(this);
   }
   
   @Override
   public void initUI()
   {
      this.setLayout(new GridBagLayout());
      
      blankingVisualComponent = new VisualBlankingComponent(showGradient);
      blankingSpinnerComponent = new SubAlignmentSpinnerPanel("Blanking", 10);
      blankingSpinnerComponent.setEnabled(true);
      
      showResetFunctionality = new JButton("Reset");
      showResetFunctionality.setPreferredSize(new Dimension(80, 25));
      showResetFunctionality.setToolTipText("Tip: Right click anywhere in component for reset functionality");
      showResetFunctionality.addActionListener(new ActionListener() {
	
	@Override
	public void actionPerformed( ActionEvent e ) {
		// show the reset menu at a fixed position
		showPopup(387, 80);		
	}
      });
      
      int row = 0;
      
      // The visual view spans two rows in column 0. The spinner panel takes column 1 with weight
      // 1.0, so it absorbs any extra space.
      this.add(blankingVisualComponent, new GridBagConstraints(0, ++row, 1, 2, 0.0, 0.0, GridBagConstraints.NORTHWEST,
	                                                                 GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
      this.add(blankingSpinnerComponent,
               new GridBagConstraints(1, row, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                        new Insets(0, 5, 0, 0), 0, 0));
   }
   
   /**
    * The limits are stored for setValues and passed to both views. For example, width 1920 and
    * height 1080 give medium presets of 480 left and right and 270 top and bottom.
    */
   public void setMaximumResolution(int width, int height)
   {
      this.maxWidth = width;
      this.maxHeight = height;
      blankingVisualComponent.setMaximumResolution(width, height);
      blankingSpinnerComponent.setMaximumResolution(width, height);
   }
   
   /**
    * Only updates the two views; nothing is applied to the projector here.
    */
   public void setBlankingValues(int left, int right, int top, int bottom)
   {
      blankingVisualComponent.setAlignmentValues(left, right, top, bottom);
      blankingSpinnerComponent.setAlignmentValues(left, right, top, bottom);
   }
   
   @Override
   public void changedAlignmentValues( int changeType, int left, int right, int top, int bottom )
   {
      // a change from the visual component (type=0) is mirrored to the spinners
      if(changeType == 0)
      {
         blankingSpinnerComponent.setAlignmentValues(left, right, top, bottom);
         applyValues(left, right, top, bottom);
      }
      // a change from the spinners (type=10) is mirrored to the visual component
      else if(changeType == 10)
      {
         blankingVisualComponent.setAlignmentValues(left, right, top, bottom);
         applyValues(left, right, top, bottom);
      }
      else
      {
         // Any change type other than 0 or 10 is rejected, so a new source of edits needs its own
         // branch.
         throw new IllegalStateException("The AlignmentType is not supported");
      }
   }
   
   /**
    * Applies in the order top, bottom, left, right. Each call has its own try, so one failure is
    * logged and the remaining edges are still sent; the views keep the new values either way.
    */
   private void applyValues(int left, int right, int top, int bottom)
   {
      try
      {
         projectorDataObject.getAlignmentDAO().applyBlankingTop(top);
      }
      catch (ApplyException e1)
      {
         getLogger().debug("Failed to apply blank top");
      }
      try
      {
         projectorDataObject.getAlignmentDAO().applyBlankingBottom(bottom);
      }
      catch (ApplyException e1)
      {
         getLogger().debug("Failed to apply blank bottom");
      }
      try
      {
         projectorDataObject.getAlignmentDAO().applyBlankingLeft(left);
      }
      catch (ApplyException e1)
      {
         getLogger().debug("Failed to apply blank left");
      }
      try
      {
         projectorDataObject.getAlignmentDAO().applyBlankingRight(right);
      }
      catch (ApplyException e1)
      {
         getLogger().debug("Failed to apply blank right");
      }
   }
   
   @Override
   public void buildPopupMenu()
   {
      // A new menu is built on each call, replacing any earlier one. Items are added in a
      // different order from the one the actions are created in.
      popup = new JPopupMenu();
      int w = 25;
      int h = 25;
      AbstractAction resetAllAction = new AbstractAction("Reset all (Set low values)",
               ImageLoader.getImageIcon("/images/blanking/reset_all.png", w, h))
      {
         public void actionPerformed( ActionEvent e )
         {
            setValues(0);
         }
      };
      
      AbstractAction resetMediumAction = new AbstractAction("Set medium values")
      {
         public void actionPerformed( ActionEvent e )
         {
            setValues(1);
         }
      };
      
      AbstractAction resetHighAction = new AbstractAction("Set maximum values")
      {
         public void actionPerformed( ActionEvent e )
         {
            setValues(2);
         }
      };
      
      AbstractAction resetTopAction = new AbstractAction("Reset Top",
               ImageLoader.getImageIcon("/images/blanking/reset_top.png", w, h))
      {
         public void actionPerformed( ActionEvent e )
         {
            setValues(10);
         }
      };
      
      AbstractAction resetBottomAction = new AbstractAction("Reset Bottom",
               ImageLoader.getImageIcon("/images/blanking/reset_bottom.png", w, h))
      {
         public void actionPerformed( ActionEvent e )
         {
            setValues(11);
         }
      };
      
      AbstractAction resetLeftAction = new AbstractAction("Reset Left",
               ImageLoader.getImageIcon("/images/blanking/reset_left.png", w, h))
      {
         public void actionPerformed( ActionEvent e )
         {
            setValues(12);
         }
      };
      
      AbstractAction resetRightAction = new AbstractAction("Reset Right",
               ImageLoader.getImageIcon("/images/blanking/reset_right.png", w, h))
      {
         public void actionPerformed( ActionEvent e )
         {
            setValues(13);
         }
      };
      
      popup.add(new JMenuItem(resetAllAction));
      popup.add(new JSeparator());
      popup.add(new JMenuItem(resetTopAction));
      popup.add(new JMenuItem(resetBottomAction));
      popup.add(new JMenuItem(resetLeftAction));
      popup.add(new JMenuItem(resetRightAction));
      popup.add(new JSeparator());
      popup.add(new JMenuItem(resetMediumAction));
      popup.add(new JMenuItem(resetHighAction));
      
   }
   
   // modes: 0 all zero, 1 a quarter of the maximum, 2 half of the maximum,
   // 10/11/12/13 reset top/bottom/left/right
   @Override
   public void setValues(int valueMode)
   {
      // Starts from the DAO's current values, so a single-edge mode changes only that edge. For
      // example, mode 11 with top 40 and bottom 30 gives top 40 and bottom 0. An unknown mode
      // reapplies the current DAO values unchanged.
      int tmpTop = projectorDataObject.getAlignmentDAO().getBlankingTop();
      int tmpBottom = projectorDataObject.getAlignmentDAO().getBlankingBottom();
      int tmpLeft = projectorDataObject.getAlignmentDAO().getBlankingLeft();
      int tmpRight = projectorDataObject.getAlignmentDAO().getBlankingRight();
      if(valueMode == 0)
      {
         tmpTop = 0;
         tmpBottom = 0;
         tmpLeft = 0;
         tmpRight = 0;
      }
      else if(valueMode == 1)
      {
         // Integer division: a maxHeight of 1081 gives 270.
         tmpTop = maxHeight / 4;
         tmpBottom = maxHeight / 4;
         tmpLeft = maxWidth / 4;
         tmpRight = maxWidth / 4;
      }
      else if(valueMode == 2)
      {
         tmpTop = maxHeight / 2;
         tmpBottom = maxHeight / 2;
         tmpLeft = maxWidth / 2;
         tmpRight = maxWidth / 2;
      }
      else if(valueMode == 10)
      {
         tmpTop = 0;
      }
      else if(valueMode == 11)
      {
         tmpBottom = 0;
      }
      else if(valueMode == 12)
      {
         tmpLeft = 0;
      }
      else if(valueMode == 13)
      {
         tmpRight = 0;
      }
      
      // Updates both views directly and then applies, without going through
      // changedAlignmentValues.
      blankingSpinnerComponent.setAlignmentValues(tmpLeft, tmpRight, tmpTop, tmpBottom);
      blankingVisualComponent.setAlignmentValues(tmpLeft, tmpRight, tmpTop, tmpBottom);
      applyValues(tmpLeft, tmpRight, tmpTop, tmpBottom);
   }
   
   @Override
   public void refreshUI()
   {
      // Reads the DAO only. Calling refreshFromHardware first is what brings in the projector's
      // current values.
      int top = projectorDataObject.getAlignmentDAO().getBlankingTop();
      int bottom = projectorDataObject.getAlignmentDAO().getBlankingBottom();
      int left = projectorDataObject.getAlignmentDAO().getBlankingLeft();
      int right = projectorDataObject.getAlignmentDAO().getBlankingRight();
      setBlankingValues(left, right, top, bottom);
   }
   
   @Override
   public void refreshFromHardware()
   {
      try
      {
         // A single "blank.all" retrieve fills all four blanking values in the DAO; a failure is
         // only logged.
         ApplyFactory.getInstance().retrieve(projectorDataObject.getAlignmentDAO(), "blank.all");
      }
      catch (Exception e1)
      {
         getLogger().debug("Failed to retrieve blanking value");
      }
   }
   
   /**
    * Records the flag in the inherited isEnabled and toggles the two views and the Reset button.
    * The component's own Swing enabled state is left untouched.
    */
   public void setUIEnabled(boolean enabled)
   {
      isEnabled = enabled;
      
      blankingVisualComponent.setEnabled(enabled);
      blankingSpinnerComponent.setEnabled(enabled);
      
      showResetFunctionality.setEnabled(enabled);
   }
   
}
