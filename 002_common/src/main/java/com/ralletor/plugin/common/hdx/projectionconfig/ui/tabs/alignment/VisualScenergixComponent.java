/*
 * Draws the alignment preview with two sets of edge lines per side and lets the user pick and drag
 * either set with the mouse. The superclass handles the white level lines, and the black level
 * lines are held here in native units. Each black value is scaled to pixels by the component size
 * over maxWidth or maxHeight; left and top are measured from their own edge, right and bottom from
 * the opposite one. detectSide picks the black line near the pointer and then lets the superclass
 * pick a white line. Drawing, text and dragging all give the white selection priority, so black
 * values only change and show while no white line is selected, and accepted drags notify every
 * listener through invokeListenerBlack.
 */
package com.ralletor.plugin.common.hdx.projectionconfig.ui.tabs.alignment;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;

/**
 * 
 * Visual representation of the alignment with white and black level values
 * 
 */
public class VisualScenergixComponent extends VisualBlankingComponent
{
  // selectable black level lines
  protected enum SelectedSideBlack
  {
    none, leftBlack, rightBlack, topBlack, bottomBlack;
  }

  /**
   * Light colour for unselected black lines whose value lies below half the white value; the
   * darker variant on the next line covers the other cases.
   */
  private Color colorUnselected2 = new Color(255, 255, 204);
  private Color colorUnselected = colorUnselected2.darker();

  /**
   * Starts as null and is set to none in the constructor; detectSide resets it to none on every
   * call, and doMouseDragged still guards against null.
   */
  protected SelectedSideBlack selectedSideBlack = null;

  /**
   * Black level positions in native units, not pixels; the getters below scale them to the current
   * component size.
   */
  private int leftBlack, rightBlack, topBlack, bottomBlack;

  public VisualScenergixComponent()
  {
    super(true);
    selectedSideBlack = SelectedSideBlack.none;

    // Placeholder positions shown until setAlignmentValuesBlackLevel supplies real values.
    leftBlack = 200;
    rightBlack = 210;
    topBlack = 220;
    bottomBlack = 230;
  }

  /**
   * Passes new white values straight to the superclass setter and leaves the black values
   * untouched.
   */
  public void changedWhiteValues(int left, int right, int top, int bottom)
  {
    setAlignmentValues(left, right, top, bottom);
  }

  /**
   * Replaces all four black values and repaints without calling invokeListenerBlack, so listeners
   * only hear about changes made by dragging.
   */
  public void setAlignmentValuesBlackLevel(int left, int right, int top, int bottom)
  {
    leftBlack = left;
    rightBlack = right;
    topBlack = top;
    bottomBlack = bottom;

    repaint();
  }

  /**
   * Paint order matters: background, areas, white lines, then black lines on top, and finally one
   * text box showing the selected white value or, failing that, the selected black value.
   */
  @Override
  protected void drawLines(Graphics g)
  {
    Graphics2D g2d = (Graphics2D) g;
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g2d.setStroke(new BasicStroke(1.5f));
    g2d.setColor(Color.WHITE);
    g2d.fillRect(0, 0, getWidth(), getHeight());

    // draw area
    drawLeft(g2d);
    drawRight(g2d);
    drawTop(g2d);
    drawBottom(g2d);

    // draw white levels lines
    drawLeftLine(g2d);
    drawRightLine(g2d);
    drawTopLine(g2d);
    drawBottomLine(g2d);

    // draw black levels lines
    drawLeftLineBlack(g2d);
    drawRightLineBlack(g2d);
    drawTopLineBlack(g2d);
    drawBottomLineBlack(g2d);

    // draw text white levels
    if (selectedSide != SelectedSide.none)
    {
      // Defaults to top; the checks below switch to the other three sides.
      String tmp = "Top";
      int value = top;
      if (selectedSide == SelectedSide.bottom)
      {
        tmp = "Bottom";
        value = bottom;
      }
      else if (selectedSide == SelectedSide.left)
      {
        tmp = "Left";
        value = left;
      }
      else if (selectedSide == SelectedSide.right)
      {
        tmp = "Right";
        value = right;
      }

      g2d.setColor(colorTextBox);
      // The box is 170 by 30 pixels, 10 pixels in from the left and 40 up from the bottom, with
      // the text baseline 20 pixels above the bottom.
      g2d.fillRect(10, this.getHeight() - 40, 170, 30);
      g2d.setColor(Color.BLACK);
      g2d.drawString("White Level " + tmp + ": " + value, 25, this.getHeight() - 20);

    }
    // Draw text black levels
    if (selectedSide == SelectedSide.none)
    {
      // Only reached when no white line is selected, so the two labels never share the box.
      if (selectedSideBlack != SelectedSideBlack.none)
      {
        String tmp = "Top";
        int value = topBlack;
        if (selectedSideBlack == SelectedSideBlack.bottomBlack)
        {
          tmp = "Bottom";
          value = bottomBlack;
        }
        else if (selectedSideBlack == SelectedSideBlack.leftBlack)
        {
          tmp = "Left";
          value = leftBlack;
        }
        else if (selectedSideBlack == SelectedSideBlack.rightBlack)
        {
          tmp = "Right";
          value = rightBlack;
        }

        g2d.setColor(colorTextBox);
        g2d.fillRect(10, this.getHeight() - 40, 170, 30);
        g2d.setColor(Color.BLACK);
        g2d.drawString("Black Level " + tmp + ": " + value, 25, this.getHeight() - 20);
      }
    }
  }

  // ************************************************************************

  /**
   * Picks the unselected line color by comparing the black value with half of
   * the white value.
   * 
   * @param valueBlack
   * @param valueWhite
   * @return colorCompare
   */
  private Color getUnselectedColor(int valueBlack, int valueWhite)
  {
    // Compares the scaled black value with half the scaled white value using integer division. For
    // example, white 100 gives 50, so black 60 picks the darker colour, black 40 the light one,
    // and exactly 50 keeps the darker default.
    Color tmp = colorUnselected;
    if (valueBlack > (valueWhite / 2))
    {
      tmp = colorUnselected;
    }
    else if (valueBlack < (valueWhite / 2))
    {
      tmp = colorUnselected2;
    }

    return tmp;
  }

  /**
   * Draws a full-height vertical line at the scaled left black value, in the selection colour when
   * this is the selected black line.
   */
  private void drawLeftLineBlack(Graphics2D g2d)
  {
    if (selectedSideBlack == SelectedSideBlack.leftBlack)
    {
      g2d.setColor(getSelectedColor());
    }
    else
    {
      g2d.setColor(getUnselectedColor(getLeftScaledBlack(), getLeftScaled()));
    }
    g2d.drawLine(new Integer(getLeftScaledBlack()).intValue(), 0, getLeftScaledBlack(), this.getHeight());
  }

  private void drawRightLineBlack(Graphics2D g2d)
  {
    if (selectedSideBlack == SelectedSideBlack.rightBlack)
    {
      g2d.setColor(getSelectedColor());
    }
    else
    {
      g2d.setColor(getUnselectedColor(getRightScaledBlack(), getRightScaled()));
    }
    // Right is measured inward from the right edge, so x is width minus the scaled value minus 1;
    // for example, width 400 and scaled 42 give x 357.
    g2d.drawLine(new Integer(this.getWidth() - getRightScaledBlack() - 1).intValue(), 0,
        this.getWidth() - getRightScaledBlack() - 1, this.getHeight());
  }

  private void drawTopLineBlack(Graphics2D g2d)
  {
    if (selectedSideBlack == SelectedSideBlack.topBlack)
    {
      g2d.setColor(getSelectedColor());
    }
    else
    {
      g2d.setColor(getUnselectedColor(getTopScaledBlack(), getTopScaled()));
    }
    g2d.drawLine(0, new Integer(getTopScaledBlack()).intValue(), this.getWidth(), getTopScaledBlack());
  }

  private void drawBottomLineBlack(Graphics2D g2d)
  {
    if (selectedSideBlack == SelectedSideBlack.bottomBlack)
    {
      g2d.setColor(getSelectedColor());
    }
    else
    {
      g2d.setColor(getUnselectedColor(getBottomScaledBlack(), getBottomScaled()));
    }
    // Mirrors the right case on the vertical axis: y is height minus the scaled value minus 1.
    g2d.drawLine(0, this.getHeight() - new Integer(getBottomScaledBlack()).intValue() - 1, this.getWidth(),
        this.getHeight() - getBottomScaledBlack() - 1);
  }

  /**
   * Converts native units to pixels by the ratio of component width to maxWidth and truncates; for
   * example, width 400, maxWidth 2000 and leftBlack 200 give 40 pixels.
   */
  private int getLeftScaledBlack()
  {
    return new Double((double) this.getWidth() / maxWidth * leftBlack).intValue();
  }

  private int getRightScaledBlack()
  {
    return new Double((double) this.getWidth() / maxWidth * rightBlack).intValue();
  }

  /**
   * Vertical values scale by height over maxHeight in the same truncating way.
   */
  private int getTopScaledBlack()
  {
    return new Double((double) this.getHeight() / maxHeight * topBlack).intValue();
  }

  private int getBottomScaledBlack()
  {
    return new Double((double) this.getHeight() / maxHeight * bottomBlack).intValue();
  }

  // ************************************************************************
  // ************************************************************************
  // SETTING VALUES BY MOUSE
  // ************************************************************************

  // unselect all
  @Override
  protected void detectSide(int x, int y)
  {
    // Clears the previous black selection first, so a pointer away from every line leaves none
    // selected.
    selectedSideBlack = SelectedSideBlack.none;

    // Tolerance in pixels; for example, a left black line at 40 is picked for any x from 35 to 45.
    int marge = 5;
    // Checks run left, right, top, bottom and the first hit wins. Right and bottom compare against
    // the distance from the far edge, such as width minus x minus 1.
    if (getLeftScaledBlack() <= (x + marge) && getLeftScaledBlack() >= (x - marge))
    {
      selectedSideBlack = SelectedSideBlack.leftBlack;
    }
    else if (getRightScaledBlack() <= (this.getWidth() - x - 1 + marge)
        && getRightScaledBlack() >= (this.getWidth() - x - 1 - marge))
    {
      selectedSideBlack = SelectedSideBlack.rightBlack;
    }
    else if (getTopScaledBlack() <= (y + marge) && getTopScaledBlack() >= (y - marge))
    {
      selectedSideBlack = SelectedSideBlack.topBlack;
    }
    else if (getBottomScaledBlack() <= (this.getHeight() - y - 1 + marge)
        && getBottomScaledBlack() >= (this.getHeight() - y - 1 - marge))
    {
      selectedSideBlack = SelectedSideBlack.bottomBlack;
    }
    // Runs after the black check so the superclass also sets selectedSide; when both match, the
    // white selection wins in drawing and dragging.
    super.detectSide(x, y);
  }

  /**
   * The superclass runs first, then a resize cursor is set toward the selected black line's own
   * edge; with no black selection the superclass cursor stays.
   */
  @Override
  protected void doMouseMoved(MouseEvent e)
  {
    super.doMouseMoved(e);

    if (selectedSideBlack == SelectedSideBlack.leftBlack)
    {
      setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
    }
    else if (selectedSideBlack == SelectedSideBlack.rightBlack)
    {
      setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
    }
    else if (selectedSideBlack == SelectedSideBlack.topBlack)
    {
      setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
    }
    else if (selectedSideBlack == SelectedSideBlack.bottomBlack)
    {
      setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
    }
  }

  /**
   * A black line only moves with button 1, while no white line is selected and a black line is.
   */
  @Override
  protected void doMouseDragged(MouseEvent e)
  {
    super.doMouseDragged(e);

    // a white level line is moved
    if (selectedSide != SelectedSide.none)
    {
      // return, no need for the black level handling
      return;
    }

    // alignment
    if (lastButtonPressed == 1 && selectedSideBlack != null && selectedSideBlack != SelectedSideBlack.none)
    {
      if (selectedSideBlack == SelectedSideBlack.leftBlack)
      {
        // Converts the pointer pixel to native units. The value must lie in 0 to maxWidth minus 1
        // and stay below maxWidth minus rightBlack so left and right cannot cross; for example,
        // with maxWidth 2000 and rightBlack 210, left must be under 1790.
        int tmp = getHorizontalNative(e.getX());
        if (tmp > -1 && tmp < maxWidth)
        {
          if (tmp < (maxWidth - rightBlack))
          {
            leftBlack = tmp;
            invokeListenerBlack();
          }
        }
      }
      else if (selectedSideBlack == SelectedSideBlack.rightBlack)
      {
        // The pointer x is first turned into a distance from the right edge, matching how
        // rightBlack is stored.
        int tmp = getHorizontalNative(this.getWidth() - e.getX());
        if (tmp > -1 && tmp < maxWidth)
        {
          if (tmp < (maxWidth - leftBlack))
          {
            rightBlack = tmp;
            invokeListenerBlack();
          }
        }
      }
      else if (selectedSideBlack == SelectedSideBlack.topBlack)
      {
        int tmp = getVerticalNative(e.getY());
        if (tmp > -1 && tmp < maxHeight)
        {
          if (tmp < (maxHeight - bottomBlack))
          {
            topBlack = tmp;
            invokeListenerBlack();
          }
        }
      }
      else if (selectedSideBlack == SelectedSideBlack.bottomBlack)
      {
        // Uses the distance from the bottom edge and must keep topBlack plus bottomBlack below
        // maxHeight.
        int tmp = getVerticalNative(this.getHeight() - e.getY());
        if (tmp > -1 && tmp < maxHeight)
        {
          if (tmp < (maxHeight - topBlack))
          {
            bottomBlack = tmp;
            invokeListenerBlack();
          }
        }
      }
      // Repaints even when the value was rejected, so the view matches the stored values.
      repaint();
    }

  }

  /**
   * Sends all four black values to each registered listener and does nothing while listeners is
   * null.
   */
  protected void invokeListenerBlack()
  {
    if (listeners != null)
    {
      for (AlignmentListener tmp : listeners)
      {
        tmp.changedAlignmentValues(1, leftBlack, rightBlack, topBlack, bottomBlack);
      }
    }
  }

}
