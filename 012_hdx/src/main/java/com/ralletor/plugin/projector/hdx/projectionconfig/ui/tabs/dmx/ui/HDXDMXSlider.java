/*
 * Shows one DMX channel as a labelled vertical slider from 0 to 255 and writes each user change
 * straight to the projector. The label and the slider are built lazily from the Channel's number,
 * function, descriptions and default value. A user move goes through sliderAdjusted, which writes
 * the value with DMXValuesReadWriter and then notifies the DMXInteraction. setValue moves the
 * slider without writing anything, guarded by the refreshing flag.
 */
package com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.dmx.ui;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.readwriter.DMXValuesReadWriter;
import com.ralletor.toolset.core.comm.dmx.Channel;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;
import com.ralletor.toolset.core.ui.dmx.DMXSlider;
import com.ralletor.util.ui.BaseValueSlider;
import com.ralletor.util.ui.SliderAdjustmentListener;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

/**
 * A single dmx slider. It is responsible for changing the dmx value on the
 * device and notifying the dmx interaction. It does not update the other sliders.
 */
public class HDXDMXSlider extends AbstractToolsetPanel implements SliderAdjustmentListener
{
   /**
    * Maximum length of the abbreviated function name, including any trailing specifier letter.
    */
   private static final int CHANNEL_DESCRIPTION_ABBREV_WIDTH = 4;
   private AbstractProjectorDataObject dao;
   private Channel channel;
   private JLabel label;
   private DMXSlider dmxSlider;
   /**
    * True while setValue moves the slider, so the adjustment this causes is not written back to
    * the projector.
    */
   private boolean refreshing = false;
   private DMXInteraction dmxInteraction;

   public HDXDMXSlider(AbstractProjectorDataObject dao, Channel channel, DMXInteraction dmxInteraction)
   {
      this.dao = dao;
      this.channel = channel;
      this.dmxInteraction = dmxInteraction;
      initUI();
   }

   @Override
   public void initUI()
   {
      setLayout(new GridBagLayout());
      setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));

      // row is incremented before each add, so the label sits in row 1 and the slider in row 2.
      int row = 0;
      JLabel label = getLabel();
      row++;
      add(label,
            new GridBagConstraints(0, row, // x, y
            1, 1, // width, height
            0.0, 0.0, // weightx, weighty
            GridBagConstraints.CENTER, // anchor
                  GridBagConstraints.NONE, // fill
                  new Insets(5, 0, 0, 0), // insets
                  0, 0)); // ipadx,ipady

      DMXSlider dmxSlider = getDMXSlider();
      row++;
      add(dmxSlider, new GridBagConstraints(0, row, // x, y
            1, 1, // width, height
            0.0, 0.0, // weightx, weighty
            GridBagConstraints.CENTER, // anchor
            GridBagConstraints.NONE, // fill
            new Insets(5, 0, 10, 0), // insets
            0, 0)); // ipadx,ipady
   }

   private JLabel getLabel()
   {
      if (label == null)
      {
         StringBuffer sb = new StringBuffer();
         // HTML lets the label show the channel number centred on one line with the abbreviated
         // function below it.
         sb.append("<HTML><center>");
         sb.append(channel.getChannelNumber());
         sb.append("</center>");
         sb.append(abbreviate(channel.getFunction(), CHANNEL_DESCRIPTION_ABBREV_WIDTH));
         sb.append("</HTML>");
         label = new JLabel(sb.toString());
         // A monospaced font gives every abbreviation character the same width across sliders.
         label.setFont(new Font("Monospaced", Font.BOLD, 14));
         label.setHorizontalAlignment(SwingConstants.CENTER);
         label.setToolTipText(channel.getLongDescription());
      }

      return label;
   }

   private DMXSlider getDMXSlider()
   {
      if (dmxSlider == null)
      {
         dmxSlider = new DMXSlider(JSlider.VERTICAL, 0, 255, 0);
         dmxSlider.setToolTipText(channel.getRangeDescription());
         // A double-click resets the slider to the channel's default value rather than to 0.
         dmxSlider.setResetOnDoubleClickEnabled(true, channel.getDefaultValue());
         dmxSlider.setAdjustPolicy(0);
         dmxSlider.addAdjustmentListener(this);
      }
      return dmxSlider;
   }

   public void setValue(int value)
   {
      // Any adjustment event raised while the slider is moved here is ignored by sliderAdjusted.
      refreshing = true;
      getDMXSlider().setValue(value);
      refreshing = false;
   }

   @Override
   public void refreshFromHardware()
   {
   }

   @Override
   public void refreshUI()
   {
   }

   @Override
   public void cleanUp()
   {
      label = null;
      // Drops the label so getLabel would rebuild it, and releases the slider's own resources.
      getDMXSlider().cleanUp();
   }

   private String abbreviate(String functionDescription, int remainingWidth)
   {
      // Functions might end with specifiers like "(B)rightness".
      String specifier = null;
      // A specifier is taken only when both parentheses occur and a character follows '('; that
      // character is kept and one unit of width is reserved for it.
      if (0 <= functionDescription.indexOf('(') && 0 <= functionDescription.indexOf(')')
            && functionDescription.indexOf('(') + 1 < functionDescription.length())
      {
         specifier = "" + functionDescription.charAt(functionDescription.indexOf('(') + 1);

         // remove everything from the '(' on
         functionDescription = functionDescription.substring(0, functionDescription.indexOf('('));
         --remainingWidth;
      }

      // Whitespace is stripped only when the text is too long, so short names keep their spaces.
      if (remainingWidth < functionDescription.length())
      {
         // remove all whitespaces
         functionDescription = functionDescription.replaceAll("\\s", "");
      }

      // remove vowels, last ones first, never the first character
      while (remainingWidth < functionDescription.length())
      {
         // Only lowercase vowels count, with y treated as one, and index > 0 protects the first
         // character. Example: "Color (R)ed" gives specifier R and width 3; "Color " loses its
         // space, then its last o, then the other o, leaving "Clr", so the result is "CLRR".
         final char[] vowels = { 'a', 'e', 'y', 'u', 'i', 'o' };
         int lastIndex = -1;
         for (int i = 0; i < vowels.length; i++)
         {
            int index = functionDescription.lastIndexOf(vowels[i]);
            if (index > lastIndex && index > 0)
            {
               lastIndex = index;
            }
         }
         if (0 < lastIndex)
         {
            functionDescription = functionDescription.substring(0, lastIndex)
                  + (lastIndex + 1 < functionDescription.length() ? functionDescription.substring(lastIndex + 1) : "");
         }
         else
         {
            // With no removable vowel left, the plain cut below enforces the width.
            break;
         }
      }

      // finally cut to the abbreviation length
      functionDescription = (remainingWidth < functionDescription.length()) ? functionDescription.substring(0, remainingWidth) : functionDescription;

      // append the specifier
      if (specifier != null)
      {
         functionDescription += specifier;
      }

      // Uppercased so all labels look alike whatever the case of the channel's function text.
      return functionDescription.toUpperCase();
   }

   public void sliderAdjusted(BaseValueSlider slider, int value)
   {
      // Skips events caused by setValue, so only user moves reach the projector.
      if (!refreshing)
      {
         getLogger().debug("channel: " + channel.getChannelNumber() + " value: " + value);

         DMXValuesReadWriter readWriter = new DMXValuesReadWriter();
         try
         {
            readWriter.writeDMXValues(dao, channel.getChannelNumber(), value);
            // The interaction is notified only after a successful write; on a connection failure
            // the error is logged and the interaction is not told.
            dmxInteraction.valueChanged(channel.getChannelNumber(), value);
         }
         catch (ConnectionException e)
         {
            getLogger().error(
                  "Could not write DMX value '" + value + "' for channel '" + channel.getChannelNumber() + "'.");
         }
      }
   }

   @Override
   public void setEnabled(boolean enabled)
   {
      super.setEnabled(enabled);

      dmxSlider.setEnabled(enabled);
   }
}
