/*
 * Builds a Swing panel for editing a projector's mobile settings and moving them to and from the
 * device through the connector that the projector data object supplies. Four-digit prefixes are
 * written as one small XML document and read back by a plain string search for each key, while up
 * to three phone numbers travel as one space-separated string. Device reads only store the raw
 * string in a field, and separate refresh methods copy that string into the text fields, so a read
 * has to come before its UI refresh. After a write that does not throw, the panel re-reads the
 * device and writes a PDF summary of the current field values to the working directory.
 */
package com.ralletor.plugin.common.hdx.projectionconfig.ui.tabs.communication;

import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;
import java.util.Random;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Keeps no device state beyond the last strings read. Each apply validates the visible fields,
 * writes, then reads back, so a successful read replaces whatever the user typed.
 */
public class HDXSeriesGSMPrefixPanel extends AbstractToolsetPanel {

   /**
    * Command codes passed with the projector address to readCString and writeCString; each
    * read/write pair shares its last two values and differs only in the first.
    */
   public static final int[] CMD_READ_PREFIX_XML = {0x21, 0x30, 0x14};
   public static final int[] CMD_WRITE_PREFIX_XML = {0x20, 0x30, 0x14};

   /**
    * Same pattern as the prefix pair, but these carry the space-separated notification number
    * string instead of the prefix XML.
    */
   public static final int[] CMD_READ_NOTIFICATIONS = {0x21, 0x30, 0x12};
   public static final int[] CMD_WRITE_NOTIFICATIONS = {0x20, 0x30, 0x12};

   /**
    * Random source and scratch buffer for nextString; buf is overwritten on every call, and the
    * returned String is a copy.
    */
   private final Random random = new Random();
   private final char[] buf = new char[4];
   /**
    * Digit alphabet filled once by the static block as '0' + idx, so symbols[3] is '3' and
    * nextString can only produce digits.
    */
   private static final char[] symbols = new char[10];
   static {
      for (int idx = 0; idx < symbols.length; idx++)
         symbols[idx] = (char) ('0' + idx);
   }

   /**
    * One field per prefix key; the component names set by createTextfield (INFO, LAMP, ...) are
    * what validation messages print.
    */
   private JTextField prefixInfoInput;
   private JTextField prefixSubscribeInput;
   private JTextField prefixUnsubscribeInput;
   private JTextField prefixLampInput;
   private JTextField prefixNotificationsInput;
   /**
    * Raw strings from the last successful device read; they stay null until then, and the
    * refresh*UI methods leave the fields alone while they are null.
    */
   private String retrievedXML;
   private String retrievedNotifications;

   /**
    * Hold up to three numbers, filled in order from the space-separated device string by
    * refreshNotificationsUI.
    */
   private JTextField notificationNbr01Input;
   private JTextField notificationNbr02Input;
   private JTextField notificationNbr03Input;

   private Dimension labelDimension = new Dimension(100, 25);
   private Dimension buttonDimension = new Dimension(100, 25);

   /**
    * Supplies the connector and bus address for every read and write, and the type and serial used
    * in the PDF name and contents.
    */
   protected AbstractProjectorDataObject projectorDAO;

   /**
    * Constructor.
    * 
    * @param projectorDAO
    *           the projectorDAO.
    */
   public HDXSeriesGSMPrefixPanel(AbstractProjectorDataObject projectorDAO) {
      // No device read happens during construction, so the fields start empty until
      // refreshFromHardware followed by refreshUI, or a Refresh button, fills them.
      this.projectorDAO = projectorDAO;

      initUI();
   }

   /**
    * Init the UI.
    */
   protected void initUI() {
      // Stacks the prefix panel above the notification panel in one column; ++row puts them in
      // grid rows 1 and 2.
      setLayout(new GridBagLayout());
      setBorder(BorderFactory.createTitledBorder("Mobile Settings"));

      int row = 0;

      // The prefix panel
      JPanel prefixPanel = getPrefixPanel();
      add(prefixPanel, new GridBagConstraints(0, ++row, 1, 1, 0.0, 1.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

      // The notification panel
      JPanel notificationPanel = getNotificationPanel();
      add(notificationPanel, new GridBagConstraints(0, ++row, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
   }

   /**
    * Lays out five label/field rows in columns 0 and 1, with Refresh beside the first row and
    * Random and Apply beside the last.
    */
   private JPanel getPrefixPanel() {
      JPanel panel = new JPanel();
      panel.setOpaque(false);
      panel.setLayout(new GridBagLayout());
      panel.setBorder(BorderFactory.createTitledBorder("Mobile Prefix"));

      JLabel prefixInfo = new JLabel("Info");
      JLabel prefixLamp = new JLabel("Lamp");
      JLabel prefixNotifications = new JLabel("Notifications");
      JLabel prefixSubscribe = new JLabel("Subscribe");
      JLabel prefixUnsubscribe = new JLabel("Unsubscribe");

      prefixInfo.setPreferredSize(labelDimension);
      prefixLamp.setPreferredSize(labelDimension);
      prefixNotifications.setPreferredSize(labelDimension);
      prefixSubscribe.setPreferredSize(labelDimension);
      prefixUnsubscribe.setPreferredSize(labelDimension);

      // input textfields
      prefixInfoInput = createTextfield("INFO");
      prefixLampInput = createTextfield("LAMP");
      prefixNotificationsInput = createTextfield("NOTIFICATIONS");
      prefixSubscribeInput = createTextfield("SUBSCRIBE");
      prefixUnsubscribeInput = createTextfield("UNSUBSCRIBE");

      JButton apply = new JButton("Apply");
      apply.setPreferredSize(buttonDimension);
      apply.setToolTipText("Apply the prefix settings");
      apply.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
            doApplyPrefixes();
         }
      });

      JButton refresh = new JButton("Refresh", ImageLoader.getImageIcon("/images/service_refresh.png"));
      refresh.setPreferredSize(buttonDimension);
      refresh.setToolTipText("Refresh the prefix settings");
      refresh.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
            // Reads first, then copies the stored XML into the fields; in the reverse order the
            // fields would show the previous read.
            refreshPrefixesFromHW();
            refreshPrefixUI();
         }
      });

      // This local button named random hides the Random field only inside this method; nextString
      // still uses the field.
      JButton random = new JButton("Random");
      random.setPreferredSize(buttonDimension);
      random.setToolTipText("Generate random prefix settings");
      random.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
            doSetRandomKeys();
         }
      });

      // The row counter starts at 0 and each label pre-increments it, so the five rows land in
      // grid rows 1 to 5 and each field shares its label's row.
      int row = 0;
      panel.add(prefixInfo,
            new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                  new Insets(0, 35, 0, 0), 0, 0));
      panel.add(prefixInfoInput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      panel.add(refresh, new GridBagConstraints(2, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 5, 0, 0), 0, 0));

      panel.add(prefixLamp,
            new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                  new Insets(5, 35, 0, 0), 0, 0));
      panel.add(prefixLampInput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

      panel.add(prefixNotifications,
            new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                  new Insets(5, 35, 0, 0), 0, 0));
      panel.add(prefixNotificationsInput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

      panel.add(prefixSubscribe,
            new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                  new Insets(5, 35, 0, 0), 0, 0));
      panel.add(prefixSubscribeInput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

      panel.add(prefixUnsubscribe,
            new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                  new Insets(5, 35, 0, 0), 0, 0));
      panel.add(prefixUnsubscribeInput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

      panel.add(random, new GridBagConstraints(2, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(5, 5, 0, 0), 0, 0));

      // Only Apply has weight 1.0, so any extra space goes to its cell and the other columns stay
      // packed to the left.
      panel.add(apply, new GridBagConstraints(3, row, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(5, 25, 0, 0), 0, 0));

      return panel;
   }

   /**
    * Same grid pattern as the prefix panel, with three number rows, Refresh on the first row, and
    * Clear and Apply on the last.
    */
   private JPanel getNotificationPanel() {
      JPanel panel = new JPanel();
      panel.setOpaque(false);
      panel.setLayout(new GridBagLayout());
      panel.setBorder(BorderFactory.createTitledBorder("Mobile Notifications"));

      JLabel notificationNbr01 = new JLabel("Nbr 01");
      JLabel notificationNbr02 = new JLabel("Nbr 02");
      JLabel notificationNbr03 = new JLabel("Nbr 03");

      notificationNbr01.setPreferredSize(labelDimension);
      notificationNbr02.setPreferredSize(labelDimension);
      notificationNbr03.setPreferredSize(labelDimension);

      // input textfields
      notificationNbr01Input = createTextfield("NBR01");
      notificationNbr02Input = createTextfield("NBR02");
      notificationNbr03Input = createTextfield("NBR03");

      JButton apply = new JButton("Apply");
      apply.setPreferredSize(buttonDimension);
      apply.setToolTipText("Apply the notification settings");
      apply.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
            doApplyNotifications();
         }
      });

      JButton refresh = new JButton("Refresh", ImageLoader.getImageIcon("/images/service_refresh.png"));
      refresh.setPreferredSize(buttonDimension);
      refresh.setToolTipText("Refresh the notification settings");
      refresh.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
            refreshNotificationsFromHW();
            refreshNotificationsUI();
         }
      });

      JButton clear = new JButton("Clear");
      clear.setPreferredSize(buttonDimension);
      clear.setToolTipText("Clear the notification settings");
      clear.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
            // Clears only the fields and their red marks; nothing is sent until Apply, which then
            // writes an empty string.
            notificationNbr01Input.setText("");
            notificationNbr02Input.setText("");
            notificationNbr03Input.setText("");
            notificationNbr01Input.setBackground(Color.WHITE);
            notificationNbr02Input.setBackground(Color.WHITE);
            notificationNbr03Input.setBackground(Color.WHITE);
         }
      });

      int row = 0;
      panel.add(notificationNbr01,
            new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                  new Insets(0, 35, 0, 0), 0, 0));
      panel.add(notificationNbr01Input, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      panel.add(refresh, new GridBagConstraints(2, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 5, 0, 0), 0, 0));

      panel.add(notificationNbr02,
            new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                  new Insets(5, 35, 0, 0), 0, 0));
      panel.add(notificationNbr02Input, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

      panel.add(notificationNbr03,
            new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                  new Insets(5, 35, 0, 0), 0, 0));
      panel.add(notificationNbr03Input, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

      panel.add(clear, new GridBagConstraints(2, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(5, 5, 0, 0), 0, 0));
      panel.add(apply, new GridBagConstraints(3, row, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(5, 25, 0, 0), 0, 0));

      return panel;
   }

   /**
    * Apply the notifications to the projection entity.
    */
   private void doApplyNotifications() {
      // Backgrounds are reset first so that only fields failing this round of validation end up
      // red.
      notificationNbr01Input.setBackground(Color.WHITE);
      notificationNbr02Input.setBackground(Color.WHITE);
      notificationNbr03Input.setBackground(Color.WHITE);

      // Spaces between digit groups are dropped, because the numbers are sent space-separated.
      notificationNbr01Input.setText(notificationNbr01Input.getText().replace(" ", ""));
      notificationNbr02Input.setText(notificationNbr02Input.getText().replace(" ", ""));
      notificationNbr03Input.setText(notificationNbr03Input.getText().replace(" ", ""));

      StringBuffer errorMsg = new StringBuffer();
      // All three fields are checked before deciding, so every invalid field turns red and a
      // single dialog lists all the messages.
      errorMsg.append(checkNotificationsInputComponent(notificationNbr01Input));
      errorMsg.append(checkNotificationsInputComponent(notificationNbr02Input));
      errorMsg.append(checkNotificationsInputComponent(notificationNbr03Input));

      if (errorMsg.length() > 0) {
         MessageDialog.showErrorDialog(errorMsg.toString(), null);
      } else {
         StringBuffer data = new StringBuffer();
         // Empty fields are skipped and single spaces separate the rest. With only Nbr 01 =
         // +12345678 and Nbr 03 = +87654321, the device gets "+12345678 +87654321", and the
         // read-back shows the second number under Nbr 02.
         if (notificationNbr01Input.getText().length() > 0) {
            data.append(notificationNbr01Input.getText());
         }
         if (notificationNbr02Input.getText().length() > 0) {
            if (data.length() > 0) {
               data.append(" ");
            }
            data.append(notificationNbr02Input.getText());
         }
         if (notificationNbr03Input.getText().length() > 0) {
            if (data.length() > 0) {
               data.append(" ");
            }
            data.append(notificationNbr03Input.getText());
         }

         // Becomes true only when writeCString returns without throwing; the finally block uses it
         // to decide whether to make the PDF.
         boolean sent = false;
         try {
            // send data to device.
            Abstract_Barco_LCDDLP_Connector connector = projectorDAO.getLCDDLPConnector();
            int projAddress = projectorDAO.getAddress();

            connector.writeCString(projAddress, CMD_WRITE_NOTIFICATIONS, data.toString());
            sent = true;
         } catch (Exception e) {
            getLogger().error("Could not send data to device.", e);
            MessageDialog.showErrorDialog("Could not send data to device.", null);
         } finally {
            // Refresh the UI to get the current values for the fields.
            refreshNotificationsFromHW();
            refreshNotificationsUI();

            // The read-back above runs whether or not the write succeeded, and the PDF is built
            // after it, so the PDF records the values now in the fields.
            if (sent) {
               createPDF();
            }
         }
      }
   }

   /**
    * Validate a notification number.
    * 
    * @param component
    *           the textfield to check.
    * @return the error message, otherwise empty string.
    */
   private String checkNotificationsInputComponent(JTextField component) {
      // An empty field passes. Otherwise the three checks are independent, so one value can
      // collect several messages.
      StringBuffer errorMsg = new StringBuffer();
      if (component.getText().length() > 0) {
         if (!component.getText().startsWith("+")) {
            component.setBackground(Color.red);
            errorMsg.append("Check " + component.getName() + ", should start with '+'.\n");
         }

         // Length includes the leading '+', so 8 characters means '+' plus 7; "+123456" (7
         // characters) fails and "+1234567" passes.
         if (component.getText().length() < 8) {
            component.setBackground(Color.red);
            errorMsg.append("Check " + component.getName() + ", should consist of 7 or more digits.\n");
         }

         // Likewise, 16 characters is '+' plus 15, and a 17-character value fails.
         if (component.getText().length() > 16) {
            component.setBackground(Color.red);
            errorMsg.append("Check " + component.getName() + ", should consist of no more then 15 digits.\n");
         }
      }
      // The trailing blank line separates this field's messages from the next field's in the
      // combined dialog.
      if (errorMsg.length() > 0) {
         errorMsg.append("\n");
      }

      return errorMsg.toString();
   }

   /**
    * Creates a textfield, set's the preferred size and add a focuslistener to select the contents when component gets focus.
    * 
    * @param componentName
    *           the name of the component.
    * @return the JTextField.
    */
   private JTextField createTextfield(String componentName) {
      // final variable for focus listener
      final JTextField tmpInput = new JTextField();
      // The name set here is what validation messages print, e.g. "Check LAMP prefix, should
      // consist of 4 digits."
      tmpInput.setPreferredSize(new Dimension(120, 25));
      tmpInput.setHorizontalAlignment(JTextField.CENTER);
      tmpInput.setName(componentName);
      // Selecting all on focus lets a typed value replace the old one; tmpInput is final so the
      // anonymous listener can reach it.
      tmpInput.addFocusListener(new FocusAdapter() {
         @Override
         public void focusGained(FocusEvent e) {
            tmpInput.selectAll();
         }
      });
      return tmpInput;
   }

   /**
    * Generate and set the random prefixes.
    */
   private void doSetRandomKeys() {
      // Five independent draws, so two keys can receive the same value; nothing is sent until
      // Apply.
      prefixInfoInput.setText(nextString());
      prefixLampInput.setText(nextString());
      prefixNotificationsInput.setText(nextString());
      prefixSubscribeInput.setText(nextString());
      prefixUnsubscribeInput.setText(nextString());

      // Red marks are cleared because generated values always pass checkPrefixInputComponent: four
      // characters, all digits.
      prefixInfoInput.setBackground(Color.WHITE);
      prefixLampInput.setBackground(Color.WHITE);
      prefixNotificationsInput.setBackground(Color.WHITE);
      prefixSubscribeInput.setBackground(Color.WHITE);
      prefixUnsubscribeInput.setBackground(Color.WHITE);
   }

   /**
    * Generate a random prefix.
    * 
    * @return A random prefix.
    */
   private String nextString() {
      // Each of the four characters is drawn uniformly from the ten digits, so leading zeros such
      // as "0371" can occur and still count as four digits.
      for (int idx = 0; idx < buf.length; ++idx)
         buf[idx] = symbols[random.nextInt(symbols.length)];
      return new String(buf);
   }

   public void cleanUp() {

   }

   @Override
   public void refreshUI() {
      // Only copies the last stored strings into the fields and performs no device read; call
      // refreshFromHardware first to get current values.
      refreshPrefixUI();
      refreshNotificationsUI();
   }

   /**
    * Refresh the prefix UI.
    */
   private void refreshPrefixUI() {
      // Keys missing from the XML give empty fields through getData; the Notifications prefix is
      // looked up as NOTIF, the key that doApplyPrefixes writes.
      if (retrievedXML != null) {
         String tmpData = getData("INFO", retrievedXML);
         prefixInfoInput.setText(tmpData);

         tmpData = getData("LAMP", retrievedXML);
         prefixLampInput.setText(tmpData);

         tmpData = getData("NOTIF", retrievedXML);
         prefixNotificationsInput.setText(tmpData);

         tmpData = getData("SUBSCRIBE", retrievedXML);
         prefixSubscribeInput.setText(tmpData);

         tmpData = getData("UNSUBSCRIBE", retrievedXML);
         prefixUnsubscribeInput.setText(tmpData);
      }
   }

   /**
    * Refresh the notification UI.
    */
   private void refreshNotificationsUI() {
      if (retrievedNotifications != null) {
         // Fields are blanked before tokenizing, so a device string with fewer than three numbers
         // leaves the later fields empty rather than showing old values.
         notificationNbr01Input.setText("");
         notificationNbr02Input.setText("");
         notificationNbr03Input.setText("");

         StringTokenizer tokenizer = new StringTokenizer(retrievedNotifications, " ");
         if (tokenizer.hasMoreTokens()) {
            notificationNbr01Input.setText(tokenizer.nextToken());

            if (tokenizer.hasMoreTokens()) {
               notificationNbr02Input.setText(tokenizer.nextToken());

               if (tokenizer.hasMoreTokens()) {
                  notificationNbr03Input.setText(tokenizer.nextToken());

                  // Tokens after the third are logged and dropped, not shown.
                  if (tokenizer.hasMoreTokens()) {
                     getLogger()
                           .error("Max 3 notifications are supported, found more. Check notifications data.");
                  }
               }
            }
         }
      }
   }

   /**
    * Refresh the panel from hardware.
    */
   public void refreshFromHardware() {
      // Updates only the stored strings; the fields change on the next refreshUI.
      refreshPrefixesFromHW();
      refreshNotificationsFromHW();
   }

   /**
    * Refresh the prefixes from hardware.
    */
   private void refreshPrefixesFromHW() {
      // On any exception the error is logged without a dialog and retrievedXML keeps its previous
      // value, which refreshPrefixUI then shows again.
      try {
         // read data from device.
         Abstract_Barco_LCDDLP_Connector connector = projectorDAO.getLCDDLPConnector();
         int projAddress = projectorDAO.getAddress();
         retrievedXML = connector.readCString(projAddress, CMD_READ_PREFIX_XML);
      } catch (Exception e) {
         getLogger().error("Could not refresh data.", e);
      }
   }

   /**
    * Refresh the notifications from hardware.
    */
   private void refreshNotificationsFromHW() {
      // Same handling as refreshPrefixesFromHW: a failure is logged and retrievedNotifications
      // keeps its last value.
      try {

         // read data from device.
         Abstract_Barco_LCDDLP_Connector connector = projectorDAO.getLCDDLPConnector();
         int projAddress = projectorDAO.getAddress();

         retrievedNotifications = connector.readCString(projAddress, CMD_READ_NOTIFICATIONS);
      } catch (Exception e) {
         getLogger().error("Could not refresh data.", e);
      }
   }

   /**
    * Retrieve the required data from the xml.
    * 
    * @param key
    *           the key to retrieve.
    * @param xml
    *           the xml to parse.
    * @return the data or empty string.
    */
   protected String getData(String key, String xml) {
      // Returns "" when the key text appears nowhere. Otherwise it finds the key just after a
      // quote, then the next data= after that, and skips the 6 characters of data=" to take the
      // text up to the closing quote: for <key value="LAMP" data="1234"/> it returns 1234. The
      // leading quote keeps SUBSCRIBE from matching inside "UNSUBSCRIBE.
      String data = "";

      if (xml.contains(key)) {
         int index = xml.indexOf("\"" + key, 0);
         int indexStart = xml.indexOf("data=", index);
         int indexEnd = xml.indexOf("\"", indexStart + 6);

         data = xml.substring(indexStart + 6, indexEnd);
      }
      return data;
   }

   /**
    * Apply the prefixes.
    */
   protected void doApplyPrefixes() {
      // Texts are captured before validation; the XML below uses them trimmed.
      String info = prefixInfoInput.getText();
      String lamp = prefixLampInput.getText();
      String notifications = prefixNotificationsInput.getText();
      String subscribe = prefixSubscribeInput.getText();
      String unsubscribe = prefixUnsubscribeInput.getText();

      prefixInfoInput.setBackground(Color.WHITE);
      prefixLampInput.setBackground(Color.WHITE);
      prefixNotificationsInput.setBackground(Color.WHITE);
      prefixSubscribeInput.setBackground(Color.WHITE);
      prefixUnsubscribeInput.setBackground(Color.WHITE);

      StringBuffer errorMsg = new StringBuffer();
      // Every field is checked, so all invalid fields turn red and share one dialog.
      errorMsg.append(checkPrefixInputComponent(prefixInfoInput));
      errorMsg.append(checkPrefixInputComponent(prefixLampInput));
      errorMsg.append(checkPrefixInputComponent(prefixNotificationsInput));
      errorMsg.append(checkPrefixInputComponent(prefixSubscribeInput));
      errorMsg.append(checkPrefixInputComponent(prefixUnsubscribeInput));

      if (errorMsg.length() > 0) {
         MessageDialog.showErrorDialog(errorMsg.toString(), null);
      } else {
         // Create the output xml.
         StringBuffer data = new StringBuffer();
         // Built by concatenation with fixed key names that getData later searches for; a LAMP
         // value of 1234 becomes <key value="LAMP" data="1234"/>.
         data.append("<?xml version=\"1.0\"?>");
         data.append("<ext_SMS_func>");
         data.append("<keys>");

         data.append("<key value=\"INFO\" data=\"");
         data.append(info.trim());
         data.append("\"/>");

         data.append("<key value=\"LAMP\" data=\"");
         data.append(lamp.trim());
         data.append("\"/>");

         data.append("<key value=\"NOTIF\" data=\"");
         data.append(notifications.trim());
         data.append("\"/>");

         data.append("<key value=\"SUBSCRIBE\" data=\"");
         data.append(subscribe.trim());
         data.append("\"/>");

         data.append("<key value=\"UNSUBSCRIBE\" data=\"");
         data.append(unsubscribe.trim());
         data.append("\"/>");

         data.append("</keys>");
         data.append("</ext_SMS_func>");

         boolean sent = false;
         try {
            // send data to device.
            Abstract_Barco_LCDDLP_Connector connector = projectorDAO.getLCDDLPConnector();
            int projAddress = projectorDAO.getAddress();
            connector.writeCString(projAddress, CMD_WRITE_PREFIX_XML, data.toString());
            sent = true;
         } catch (Exception e) {
            getLogger().error("Could not send data to device.", e);
            MessageDialog.showErrorDialog("Could not send data to device.", null);
         } finally {
            // Refresh the UI to get the current values for the fields.
            refreshPrefixesFromHW();
            refreshPrefixUI();

            // As in doApplyNotifications, the PDF is made only after a write that did not throw,
            // using the reloaded fields.
            if (sent) {
               createPDF();
            }
         }
      }
   }

   /**
    * Validate a prefix input field.
    * 
    * @param component
    *           The component to check.
    * @return the error message or empty string.
    */
   private String checkPrefixInputComponent(JTextField component) {
      // The numeric check parses the untrimmed text and the length check uses the trimmed text.
      // Both always run, so "12a" gets two messages, "12345" gets one, and an empty field gets
      // two.
      StringBuffer errorMsg = new StringBuffer();

      if (!isNumeric(component.getText())) {
         component.setBackground(Color.red);
         errorMsg.append("Check " + component.getName() + " prefix, should be numeric.\n");
      }

      if (component.getText().trim().length() != 4) {
         component.setBackground(Color.red);
         errorMsg.append("Check " + component.getName() + " prefix, should consist of 4 digits.\n");
      }
      if (errorMsg.length() > 0) {
         errorMsg.append("\n");
      }

      return errorMsg.toString();
   }

   /**
    * Check for numeric data.
    * 
    * @param data
    *           the data to check.
    * @return true if data is numeric, otherwise false.
    */
   private boolean isNumeric(String data) {
      // Returns true exactly when Integer.parseInt accepts the whole string; an empty string gives
      // false.
      boolean isNumeric = false;

      try {
         Integer.parseInt(data);
         isNumeric = true;
      } catch (NumberFormatException e) {
         isNumeric = false;
      }
      return isNumeric;
   }

   /**
    * Create the PDF overview.
    */
   private void createPDF() {
      // Records all five prefixes on every call, even after a notifications apply, and adds
      // numbers only when non-empty, under NBR1 to NBR3.
      getLogger().debug("Generate PDF");

      GSMPrefixPDFDataObject pdfDataObject = new GSMPrefixPDFDataObject();
      pdfDataObject.setDeviceType(projectorDAO.getType());
      pdfDataObject.setSerialNumber(projectorDAO.getSerial());

      pdfDataObject.addData("INFO", prefixInfoInput.getText());
      pdfDataObject.addData("LAMP", prefixLampInput.getText());
      pdfDataObject.addData("NOTIFICATIONS", prefixNotificationsInput.getText());
      pdfDataObject.addData("SUBSCRIBE", prefixSubscribeInput.getText());
      pdfDataObject.addData("UNSUBSCRIBE", prefixUnsubscribeInput.getText());
      if (notificationNbr01Input.getText().length() > 0) {
         pdfDataObject.addData("NBR1", notificationNbr01Input.getText());
      }
      if (notificationNbr02Input.getText().length() > 0) {
         pdfDataObject.addData("NBR2", notificationNbr02Input.getText());
      }
      if (notificationNbr03Input.getText().length() > 0) {
         pdfDataObject.addData("NBR3", notificationNbr03Input.getText());
      }

      try {
         // The name is relative, so it resolves against the process working directory; type T and
         // serial 123 give MobileOverview-T-123.pdf.
         String fileName = "MobileOverview-" + projectorDAO.getType() + "-" + projectorDAO.getSerial() + ".pdf";

         boolean shouldCreatePDF = true;
         File file = new File(fileName);
         // if file already exists, will delete it
         if (file.exists()) {
            // A failed delete skips creation and shows a warning. The device write has already
            // happened by then, so pressing Apply again rewrites the same data and retries the
            // PDF.
            if (!file.delete()) {
               shouldCreatePDF = false;
               getLogger().debug("Could not delete file '" + file.getAbsolutePath() + "', maybe file is in use?");
               MessageDialog
                     .showWarningDialog("PDF already exist and probably in use.\n"
                           + "Please close this PDF document first and then press 'apply' again.\n\n"
                           + "PDF link: " + file.getAbsolutePath());
            }
         }

         if (shouldCreatePDF) {
            GSMPrefixPDFCreator pdfCreator = new GSMPrefixPDFCreator(pdfDataObject);
            pdfCreator.createPdf(fileName);

            // This message is shown only after a successful write, because PDF creation in the
            // finally block is skipped when the write failed.
            MessageDialog.showInfoDialog("Data was sent to device.\n\n" + "Created PDF, link: " + file.getAbsolutePath());
         }
      } catch (Exception e) {
         // Any exception from deleting or generating the PDF is only logged; the user sees no
         // dialog and the data already written to the device stays.
         getLogger().error("Could not create PDF.", e);
      }
   }
}
