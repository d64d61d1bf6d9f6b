/*
 * Builds a Swing panel of on-screen remote-control buttons and turns each button action into a
 * short byte command sent to the current projector. getContentPanel places a numeric/function grid
 * next to an arrow cluster, and both are filled by two button factories. Each factory attaches a
 * listener that hands an integer id to doPressed. doPressed maps that id to a one- or two-byte
 * array and passes it, together with projectorDAO, to RemoteReadWriter.simulateRemote. The device
 * can be replaced later through setDevice, and each click uses whichever projector is stored at
 * that moment.
 */
package com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.remote;

import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.readwriter.RemoteReadWriter;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.PressButton;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Works as one selectable category of the device chooser; most lifecycle hooks are left empty, and
 * only setDevice and isMultiSelectModePossible carry behaviour.
 */
public class Remote2CategoryChooser extends AbstractDeviceCategoryChooserComponent {

   /**
    * Button ids fall into groups with gaps: 0-6 for navigation, 10-19 for digits, 20-24 and 30-34
    * for function keys. doPressed rejects any id missing from its chain, such as 7 or 25.
    */
   private static int PRESSED_UP      = 0;
   private static int PRESSED_DOWN    = 1;
   private static int PRESSED_LEFT    = 2;
   private static int PRESSED_RIGHT   = 3;
   private static int PRESSED_EXIT   = 4;
   private static int PRESSED_MENU   = 5;
   private static int PRESSED_ENTER   = 6;
   
   /**
    * Digit ids are offset by ten, so PRESSED_0 is 10 and PRESSED_9 is 19. The byte table in
    * doPressed orders them differently, with 1 through 9 first and 0 last.
    */
   private static int PRESSED_0    = 10;
   private static int PRESSED_1    = 11;
   private static int PRESSED_2    = 12;
   private static int PRESSED_3    = 13;
   private static int PRESSED_4    = 14;
   private static int PRESSED_5    = 15;
   private static int PRESSED_6    = 16;
   private static int PRESSED_7    = 17;
   private static int PRESSED_8    = 18;
   private static int PRESSED_9    = 19;

   private static int PRESSED_RGB      = 20;
   private static int PRESSED_PATTERN  = 21;
   private static int PRESSED_WINDOW   = 22;
   private static int PRESSED_PIP      = 23;
   private static int PRESSED_LENS     = 24;
   
   private static int PRESSED_POWER   = 30;
   private static int PRESSED_PAUZE   = 31;
   private static int PRESSED_TEXT    = 32;
   private static int PRESSED_AUTO    = 33;
   
   private static int PRESSED_FN      = 34;
   
   /**
    * Sent after a key id to end the press. Text buttons send it right after each key, and repeater
    * buttons send it on any action other than the auto-repeat one.
    */
   private static int RELEASED_KEY    = 35;
   /**
    * The projector that commands go to. It is read on every click rather than captured when a
    * button is built, so later calls to setDevice take effect without rebuilding the UI.
    */
   private AbstractProjectorDataObject projectorDAO = null;


   /**
    * The projector is stored before initUI runs, but nothing in the UI build reads it; it is only
    * used once a button fires.
    */
   public Remote2CategoryChooser(AbstractProjectorDataObject projectorDAO) {
      super("Remote");
      this.projectorDAO = projectorDAO;
      initUI();
   }

   private void initUI() {

      // Use GridbagLayout
      setLayout(new GridBagLayout());
      // Weight 1.0 with NORTH anchoring and fill NONE keeps the content panel at its preferred
      // size, pinned to the top with a 50-pixel gap above it.
      this.add(getContentPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(50, 0, 0, 0), 0, 0));

   }

   private JPanel getContentPanel() {
      JPanel panel = new JPanel(){

      };

      // A fixed preferred size of 650x335 holds room for both sub-panels side by side.
      panel.setPreferredSize(new Dimension(650, 335));
      panel.setOpaque(false);
      panel.setLayout(new GridBagLayout());
      
      // row
      int row = 0;
      JPanel numericPanel = getNumericPanel();
      // Row is incremented before its first use, so both sub-panels sit in grid row 1 and row 0
      // stays empty.
      row++;
      panel.add(numericPanel, new GridBagConstraints(0, row, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 0, 20, 0), 0, 0));
      // The arrow panel goes in column 1, to the right of the numeric grid, with 50 pixels of top
      // and left inset to set it apart.
      panel.add(getArrowPanel(), new GridBagConstraints(1, row, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(50, 50, 20, 0), 0, 0));
      return panel;
   }
   
   private JPanel getArrowPanel(){
      JPanel tmp = new JPanel();
      tmp.setLayout(new GridBagLayout());
      tmp.setOpaque(false);

      // Text buttons send their key and then the release command on every single click.
      JButton buttonExit = createTextButton("Exit", PRESSED_EXIT);
      JButton buttonMenu = createTextButton("Menu", PRESSED_MENU);
      JButton buttonEnter = createTextButton("Enter", PRESSED_ENTER);

      // Arrow icons are square at 45x45, while the digit icons are 55x45.
      int w = 45;
      int h = 45;
      
      // Arrow buttons get empty text, so their debug log line ends in an empty label. Each one
      // takes three image paths: the normal, rollover and pressed icons in that order.
      JButton buttonUp = createRepeaterButton("", PRESSED_UP, "/images/remote/arrow_up1.png", "/images/remote/arrow_up2.png","/images/remote/arrow_up3.png", w, h);
      JButton buttonDown = createRepeaterButton("", PRESSED_DOWN, "/images/remote/arrow_down1.png", "/images/remote/arrow_down2.png","/images/remote/arrow_down3.png", w, h);
      JButton buttonLeft = createRepeaterButton("", PRESSED_LEFT, "/images/remote/arrow_left1.png", "/images/remote/arrow_left2.png","/images/remote/arrow_left3.png", w, h);
      JButton buttonRight = createRepeaterButton("", PRESSED_RIGHT, "/images/remote/arrow_right1.png", "/images/remote/arrow_right2.png","/images/remote/arrow_right3.png", w, h);

      
      // <row>
      int row = 0;
      row++;
      // Menu and Exit sit at the two ends of row 1 (columns 0 and 4). This stretches the grid to
      // five columns so the cross below can sit in the middle.
      tmp.add(buttonMenu, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 0, 0, 0), 0, 0));
      tmp.add(buttonExit, new GridBagConstraints(4, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 0, 0, 0), 0, 0));
      
      // <row>
      row++;
      // Up in column 2 sits above the gap between Left (column 1) and Right (column 3), and Down
      // in column 2 closes the cross.
      tmp.add(buttonUp, new GridBagConstraints(2, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      
      // <row>
      row++;
      tmp.add(buttonLeft, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      tmp.add(buttonRight, new GridBagConstraints(3, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      
      // <row>
      row++;
      tmp.add(buttonDown, new GridBagConstraints(2, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      // Enter takes column 4 under Exit, with the same 20-pixel top inset used for the corner
      // buttons of row 1.
      tmp.add(buttonEnter, new GridBagConstraints(4, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 0, 0, 0), 0, 0));
      
      return tmp;
   }

   private JPanel getNumericPanel() {
      JPanel tmp = new JPanel();
      tmp.setLayout(new GridBagLayout());
      tmp.setOpaque(false);
      
      // These sizes apply to the repeater icons in this panel. The text buttons pick their own
      // icon size inside createTextButton.
      int w = 55;
      int h = 45;

      // All digit buttons share the same grey, blue and plain-blue icons, so the text label is the
      // only thing that tells them apart.
      JButton button1 = createRepeaterButton("1", PRESSED_1,
            "/images/remote/bullet_square_grey2.png", "/images/remote/bullet_square_blue2.png","/images/remote/bullet_square_blue2_plain.png", w, h);
      JButton button2 = createRepeaterButton("2", PRESSED_2,
            "/images/remote/bullet_square_grey2.png", "/images/remote/bullet_square_blue2.png","/images/remote/bullet_square_blue2_plain.png", w, h);
      JButton button3 = createRepeaterButton("3", PRESSED_3,
            "/images/remote/bullet_square_grey2.png", "/images/remote/bullet_square_blue2.png","/images/remote/bullet_square_blue2_plain.png", w, h);
      JButton button4 = createRepeaterButton("4", PRESSED_4,
            "/images/remote/bullet_square_grey2.png", "/images/remote/bullet_square_blue2.png","/images/remote/bullet_square_blue2_plain.png", w, h);
      JButton button5 = createRepeaterButton("5", PRESSED_5,
            "/images/remote/bullet_square_grey2.png", "/images/remote/bullet_square_blue2.png","/images/remote/bullet_square_blue2_plain.png", w, h);
      JButton button6 = createRepeaterButton("6", PRESSED_6,
            "/images/remote/bullet_square_grey2.png", "/images/remote/bullet_square_blue2.png","/images/remote/bullet_square_blue2_plain.png", w, h);
      JButton button7 = createRepeaterButton("7", PRESSED_7,
            "/images/remote/bullet_square_grey2.png", "/images/remote/bullet_square_blue2.png","/images/remote/bullet_square_blue2_plain.png", w, h);
      JButton button8 = createRepeaterButton("8", PRESSED_8,
            "/images/remote/bullet_square_grey2.png", "/images/remote/bullet_square_blue2.png","/images/remote/bullet_square_blue2_plain.png", w, h);
      JButton button9 = createRepeaterButton("9", PRESSED_9,
            "/images/remote/bullet_square_grey2.png", "/images/remote/bullet_square_blue2.png","/images/remote/bullet_square_blue2_plain.png", w, h);
      
      // Zero is built last because it goes at the end of the second row, after 9.
      JButton button0 = createRepeaterButton("0", PRESSED_0,
            "/images/remote/bullet_square_grey2.png", "/images/remote/bullet_square_blue2.png","/images/remote/bullet_square_blue2_plain.png", w, h);
      
      // The function keys in this row are plain text buttons: one click sends the key followed by
      // the release.
      JButton buttonRGB = createTextButton("RGB", PRESSED_RGB);
      JButton buttonPatterns = createTextButton("Pattern", PRESSED_PATTERN);
      JButton buttonWindow = createTextButton("Window", PRESSED_WINDOW);
      JButton buttonPip = createTextButton("PIP", PRESSED_PIP);
      JButton buttonLens = createTextButton("Lens", PRESSED_LENS);
      
      // STBY is a repeater button, unlike the other four keys on the bottom row, so it sends its
      // key only on the auto-repeat action path.
      JButton buttonPower = createRepeaterButton("STBY", PRESSED_POWER,
            "/images/remote/bullet_square_grey2.png", "/images/remote/bullet_square_blue2.png","/images/remote/bullet_square_blue2_plain.png", w, h);
      JButton buttonPauze = createTextButton("Pauze", PRESSED_PAUZE);
      JButton buttonText = createTextButton("Text", PRESSED_TEXT);
      JButton buttonAuto = createTextButton("Auto", PRESSED_AUTO);
      JButton buttonFN = createTextButton("FN", PRESSED_FN);

      // row
      int row = 0;
      // <row>
      row++;
      // The grid is five columns by four rows. Row 1 holds 1-5, row 2 holds 6-9 and 0, row 3 holds
      // the picture keys, and row 4 holds the control keys, each with a 20-pixel top inset.
      tmp.add(button1, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 0, 0, 0), 0, 0));
      tmp.add(button2, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 0, 0, 0), 0, 0));
      tmp.add(button3, new GridBagConstraints(2, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 0, 0, 0), 0, 0));
      tmp.add(button4, new GridBagConstraints(3, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 0, 0, 0), 0, 0));
      tmp.add(button5, new GridBagConstraints(4, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 0, 0, 0), 0, 0));

      // <row>
      row++;
      tmp.add(button6, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 0, 0, 0), 0, 0));
      tmp.add(button7, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 0, 0, 0), 0, 0));
      tmp.add(button8, new GridBagConstraints(2, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 0, 0, 0), 0, 0));
      tmp.add(button9, new GridBagConstraints(3, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 0, 0, 0), 0, 0));
      tmp.add(button0, new GridBagConstraints(4, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 0, 0, 0), 0, 0));

      // <row>
      row++;
      tmp.add(buttonRGB, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 0, 0, 0), 0, 0));
      tmp.add(buttonPatterns, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 0, 0, 0), 0, 0));
      tmp.add(buttonWindow, new GridBagConstraints(2, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 0, 0, 0), 0, 0));
      tmp.add(buttonPip, new GridBagConstraints(3, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 0, 0, 0), 0, 0));
      tmp.add(buttonLens, new GridBagConstraints(4, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 0, 0, 0), 0, 0));

      // <row>
      row++;
      tmp.add(buttonPower, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 0, 0, 0), 0, 0));
      tmp.add(buttonPauze, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 0, 0, 0), 0, 0));
      tmp.add(buttonText, new GridBagConstraints(2, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 0, 0, 0), 0, 0));
      tmp.add(buttonAuto, new GridBagConstraints(3, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 0, 0, 0), 0, 0));
      tmp.add(buttonFN, new GridBagConstraints(4, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 0, 0, 0), 0, 0));

      
      return tmp;
   }

   private JButton createButton(final String text, final int id) {
      // Convenience overload that uses a 50x40 preferred size.
      return createButton(text, id, 50, 40);
   }

   private JButton createTextButton(final String text, final int id) {
      // createButton supplies the 65x50 size, the borderless look, the click listener and a
      // progress icon. The lines below then replace that icon, and its pressed icon, with the
      // square bullet images.
      JButton tmp = createButton(text, id, 65, 50);
      tmp.setFont(new Font("arial", Font.BOLD, 12));
      tmp.setText(text);
      tmp.setHorizontalTextPosition(JButton.CENTER);
      
      int w = 55;
      int h = 45;
      tmp.setIcon(ImageLoader.getImageIcon("/images/remote/bullet_square_grey2.png", w, h));
      tmp.setRolloverIcon(ImageLoader.getImageIcon("/images/remote/bullet_square_blue2.png", w, h));
      // The pressed image is loaded 2 pixels smaller in each direction, at 53x43 instead of 55x45.
      tmp.setPressedIcon(ImageLoader.getImageIcon("/images/remote/bullet_square_blue2_plain.png", w-2, h-2));
      
      tmp.setForeground(Color.WHITE);

      // Text colour feedback: black while hovered, cyan while pressed, and back to white on
      // release or exit. mouseClicked does nothing.
      tmp.addMouseListener(new MouseListener() {

         public void mouseReleased(MouseEvent e) {
            tmp.setForeground(Color.WHITE);
         }

         public void mousePressed(MouseEvent e) {
            tmp.setForeground(Color.CYAN);
         }

         public void mouseExited(MouseEvent e) {
            tmp.setForeground(Color.WHITE);
         }

         public void mouseEntered(MouseEvent e) {
            tmp.setForeground(Color.BLACK);

         }

         public void mouseClicked(MouseEvent e) {
         }
      });

      return tmp;
   }

   private JButton createButton(final String text, final int id, int width,
         int height) {
      JButton tmpButton = new JButton();
      tmpButton.setIcon(ImageLoader.getImageIcon(
            "/images/update/update_progress.gif", 35, 35));
      tmpButton.setPressedIcon(ImageLoader.getImageIcon(
            "/images/update/update_progress.gif", 35, 35));
      tmpButton.setPreferredSize(new Dimension(width, height));
      // A 2-pixel empty border, with no painted border, content fill or focus ring, leaves only
      // the icon and text visible.
      tmpButton.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
      tmpButton.setBorderPainted(false);
      tmpButton.setContentAreaFilled(false);
      tmpButton.setFocusPainted(false);
      // Each click sends two separate commands in order: the button's own id, then RELEASED_KEY.
      // Each one goes through its own call to doPressed.
      tmpButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            getLogger().debug("Pressed " + text);
            doPressed(id);
            doPressed(RELEASED_KEY);

         }
      });

      return tmpButton;
   }

   private JButton createRepeaterButton(final String text, final int id, final String icon, final String rolloverIcon, final String pressedIcon, 
         final int w, final int h) {
      // Repeaters are built as PressButton instances, with no text or icon passed at construction;
      // the text and icons are set on the lines that follow.
      JButton tmp = new PressButton("", null, 100);
      tmp.setFont(new Font("arial", Font.BOLD, 12));
      tmp.setText(text);
      tmp.setHorizontalTextPosition(JButton.CENTER);
      // The preferred size is fixed at 50x40, whatever w and h are passed for the icons (45x45 for
      // arrows, 55x45 for digits).
      tmp.setPreferredSize(new Dimension(50, 40));
      tmp.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
      tmp.setBorderPainted(false);
      tmp.setContentAreaFilled(false);
      tmp.setFocusPainted(false);
      
      tmp.setIcon(ImageLoader.getImageIcon(icon, w, h));
      tmp.setRolloverIcon(ImageLoader.getImageIcon(rolloverIcon, w, h));
      tmp.setPressedIcon(ImageLoader.getImageIcon(pressedIcon, w, h));

      tmp.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            getLogger().debug("Pressed repeater " + text);
            // Only an event whose action command matches "autoRepeat action" sends the button's
            // id. Any other action sends RELEASED_KEY, so a plain action on this button sends only
            // the release.
            if (e.getActionCommand()=="autoRepeat action"){
               doPressed(id);
            } else{
               doPressed(RELEASED_KEY);
            }

         }
      });
      
      tmp.setForeground(Color.WHITE);

      // Uses the same hover, press and release colour scheme as the text buttons, applied to this
      // button's label.
      tmp.addMouseListener(new MouseListener() {

         public void mouseReleased(MouseEvent e) {
            tmp.setForeground(Color.WHITE);
         }

         public void mousePressed(MouseEvent e) {
            tmp.setForeground(Color.CYAN);
         }

         public void mouseExited(MouseEvent e) {
            tmp.setForeground(Color.WHITE);
         }

         public void mouseEntered(MouseEvent e) {
            tmp.setForeground(Color.BLACK);
         }

         public void mouseClicked(MouseEvent e) {
         }
         });
      return tmp;
   }


   /**
    * Maps an id to its command bytes through one if-else chain, then sends the result. Every
    * branch except FN writes into the default one-byte array.
    */
   private void doPressed(final int id){
      byte[] command = new byte[1];

      if(id == PRESSED_EXIT){
         command[0] = (byte)0x08;
      } else if(id == PRESSED_MENU){
         command[0] = (byte)0x09;
      } else if(id == PRESSED_ENTER){
         command[0] = (byte)0x0A;
      } else if(id == PRESSED_UP){
         command[0] = (byte)0x04;
      } else if(id == PRESSED_DOWN){
         command[0] = (byte)0x05;
      } else if(id == PRESSED_LEFT){
         command[0] = (byte)0x07;
      } else if(id == PRESSED_RIGHT){
         command[0] = (byte)0x06;
         
      } else if(id == PRESSED_1){
         command[0] = (byte)0x10;
      } else if(id == PRESSED_2){
         command[0] = (byte)0x11;
      } else if(id == PRESSED_3){
         command[0] = (byte)0x12;
      } else if(id == PRESSED_4){
         command[0] = (byte)0x13;
      } else if(id == PRESSED_5){
         command[0] = (byte)0x14;
      } else if(id == PRESSED_6){
         command[0] = (byte)0x15;
      } else if(id == PRESSED_7){
         command[0] = (byte)0x16;
      } else if(id == PRESSED_8){
         command[0] = (byte)0x17;
      } else if(id == PRESSED_9){
         command[0] = (byte)0x18;
      } else if(id == PRESSED_0){
         command[0] = (byte)0x19;
         
      } else if(id == PRESSED_RGB){
         command[0] = (byte)0x79;
      } else if(id == PRESSED_PATTERN){
         command[0] = (byte)0x60;
      } else if(id == PRESSED_WINDOW){
         command[0] = (byte)0x68;
      } else if(id == PRESSED_PIP){
         command[0] = (byte)0x58;
      } else if(id == PRESSED_LENS){
         command[0] = (byte)0x77;
         
      } else if(id == PRESSED_POWER){
         command[0] = (byte)0x0e;
      } else if(id == PRESSED_PAUZE){
         command[0] = (byte)0x0f;
      } else if(id == PRESSED_TEXT){
         command[0] = (byte)0x0d;
      } else if(id == PRESSED_AUTO){
         command[0] = (byte)0x69;
      } else if(id == PRESSED_FN){
         // FN is the one key that sends two bytes, so it replaces the one-byte array before
         // filling it.
         command = new byte[2];
         command[0] = (byte)0x7a;
         command[1] = (byte)0x01;
      }
      
      else if(id == RELEASED_KEY){
         // The release command is a single byte like the others, sent after or instead of a key as
         // the listeners decide.
         command[0] = (byte)0xFF;
      } else {
         // An id with no branch, for example 7, throws here, before any RemoteReadWriter is
         // created or any command is sent.
         throw new IllegalStateException("Action with Id '"+id+"' is not supported");
      }
      
      // A new RemoteReadWriter is created for every command. Whatever projectorDAO holds at this
      // moment is passed along with the bytes.
      RemoteReadWriter remoteReadWriter = new RemoteReadWriter();
      remoteReadWriter.simulateRemote(projectorDAO, command);
      
   }

   /**
    * The buttons are never disabled to match power or selection state; this override leaves them
    * as they are.
    */
   @Override
   public void adaptUIEnabled(boolean powered, boolean multiSelecton) {
   }

   @Override
   public boolean isMultiSelectModePossible() {
      // Returning false tells the chooser this category cannot work on several devices at once.
      return false;
   }

   @Override
   public void setDevice(AbstractDeviceDataObject device) {
      // Only projector data objects are accepted. Any other device type leaves the current
      // projectorDAO in place, so commands keep going to the previous projector.
      if(device instanceof AbstractProjectorDataObject){
         this.projectorDAO = (AbstractProjectorDataObject) device;
      }
   }

   @Override
   public void setUIEnabled(boolean enabled) {
      
   }

   @Override
   public void onSelected() {
      
   }

   @Override
   public void onUnselected() {
      
   }

   /**
    * The panel reads nothing back from the device, so there is nothing to refresh here or in
    * refreshUI.
    */
   @Override
   public void refreshFromHardware() {
      
   }

   @Override
   public void refreshUI() {
      
   }

   /**
    * Holds no resources of its own beyond its child buttons, so nothing is released here.
    */
   @Override
   public void cleanUp() {
      
   }

}
