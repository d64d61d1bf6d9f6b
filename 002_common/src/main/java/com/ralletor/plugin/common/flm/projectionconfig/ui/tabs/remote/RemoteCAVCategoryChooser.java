/*
 * Shows a small on-screen remote for a single projector: Menu and Enter text buttons plus four
 * arrow buttons laid out in a cross, each of which sends a one-byte key code to the projector
 * through RemoteReadWriter.simulateRemote. The widgets are not built by the constructor:
 * onSelected sets the preferred size and queues a RefreshablePanel_LazyLoadingThread, and
 * doLazyInitUI builds the panel and sets the powered state from the DAO's standby flag. Every
 * button action ends in doPressed, which maps an internal id to a key byte. refreshFromHardware
 * queries the standby status, refreshUI applies it, and setUIEnabled switches all six buttons
 * together.
 */
package com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.remote;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.readwriter.RemoteReadWriter;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;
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
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * This class only displays the remote UI for a projector.<br/>
 * It only works for one device at a time (mono select mode possible only).
 */
public class RemoteCAVCategoryChooser extends AbstractDeviceCategoryChooserComponent {

  /**
   * Internal ids passed to doPressed; they only select a branch there and are translated into the
   * bytes actually sent.
   */
  private static final int PRESSED_UP = 0;
  private static final int PRESSED_DOWN = 1;
  private static final int PRESSED_LEFT = 2;
  private static final int PRESSED_RIGHT = 3;
  private static final int PRESSED_MENU = 5;
  private static final int PRESSED_ENTER = 6;
  /**
   * Id for a key release; doPressed maps it to no byte, so passing it sends nothing to the
   * projector.
   */
  private static final int RELEASED_KEY = 35;


  /**
   * Target of every simulated key press and of the standby checks; setDevice replaces it, and it
   * must be non-null before any of those run.
   */
  private AbstractProjectorDataObject projectorDAO = null;

  /**
   * All six stay null until doLazyInitUI has built the panel; setUIEnabled dereferences them, so
   * it must not run before that.
   */
  private JButton buttonMenu;
  private JButton buttonEnter;
  private JButton buttonUp;
  private JButton buttonDown;
  private JButton buttonLeft;
  private JButton buttonRight;


  /**
   * @param projectorDAO
   *          a valid projector DAO object
   */
  public RemoteCAVCategoryChooser(AbstractProjectorDataObject projectorDAO) {
    super("Remote");
    this.projectorDAO = projectorDAO;
  }


  @Override
  public void doLazyInitUI() {
    // The content panel is pinned to the top with a 50 px inset and keeps its own preferred size
    // because fill is NONE. The initial powered state is the negated standby flag: a projector in
    // standby gives setUIPowered(false).
    setLayout(new GridBagLayout());

    add(getContentPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.NONE,
        new Insets(50, 0, 0, 0), 0, 0));

    setUIPowered(!projectorDAO.isDeviceInStandby());
  }


  private JPanel getContentPanel() {
    JPanel panel = new JPanel();
    // Fixed 650x335 canvas; the arrow panel is its only child, placed north-west at column 1 with
    // 50 px top and left insets.
    panel.setPreferredSize(new Dimension(650, 335));
    panel.setOpaque(false);
    panel.setLayout(new GridBagLayout());

    int row = 0;
    panel.add(getArrowPanel(), new GridBagConstraints(1, row, 1, 1, 0, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(50,
        50, 20, 0), 0, 0));

    return panel;
  }


  private JPanel getArrowPanel() {
    JPanel tmp = new JPanel();
    tmp.setLayout(new GridBagLayout());
    tmp.setOpaque(false);

    // The buttons are created first because the layout calls below place these fields on the grid.
    buttonMenu = createTextButton("Menu", PRESSED_MENU);
    buttonEnter = createTextButton("Enter", PRESSED_ENTER);

    // Icon size for the arrow images; the arrow buttons themselves get a 50x40 preferred size in
    // createRepeaterButton.
    int w = 45;
    int h = 45;

    buttonUp = createRepeaterButton("", PRESSED_UP, "/images/remote/arrow_up1.png", "/images/remote/arrow_up2.png", "/images/remote/arrow_up3.png",
        w, h);

    buttonDown = createRepeaterButton("", PRESSED_DOWN, "/images/remote/arrow_down1.png", "/images/remote/arrow_down2.png",
        "/images/remote/arrow_down3.png", w, h);

    buttonLeft = createRepeaterButton("", PRESSED_LEFT, "/images/remote/arrow_left1.png", "/images/remote/arrow_left2.png",
        "/images/remote/arrow_left3.png", w, h);

    buttonRight = createRepeaterButton("", PRESSED_RIGHT, "/images/remote/arrow_right1.png", "/images/remote/arrow_right2.png",
        "/images/remote/arrow_right3.png", w, h);

    // ---------------------RIJ 1--------------------- //
    int row = 0;

    // row is pre-incremented, so rows start at 1: Menu at column 0 row 1, Up at column 2 row 2,
    // Left and Right at columns 1 and 3 of row 3, and Down at column 2 row 4, giving a cross
    // centred on column 2.
    tmp.add(buttonMenu, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 0, 0,
        0), 0, 0));

    // hier komt NOORD :)
    tmp.add(buttonUp, new GridBagConstraints(2, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
        0, 0));

    // ---------------------RIJ 2--------------------- //

    // hier komt WEST :)
    tmp.add(buttonLeft, new GridBagConstraints(1, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
        0, 0));

    // hier komt OOST :)
    tmp.add(buttonRight, new GridBagConstraints(3, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
        0, 0));

    // ---------------------RIJ 3--------------------- //

    // hier komt ZUID :)
    tmp.add(buttonDown, new GridBagConstraints(2, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
        0, 0));


    // Enter shares Down's row but sits at column 4, opposite Menu; the 20 px top inset offsets
    // both text buttons from the arrows.
    tmp.add(buttonEnter, new GridBagConstraints(4, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
        new Insets(20, 0, 0, 0), 0, 0));

    return tmp;
  }


  private JButton createTextButton(String text, final int id) {
    // createButton supplies the click action and a progress icon; the setIcon calls below replace
    // those icons with the square bullet images, the pressed one 2 px smaller in each dimension
    // (53x43) than the normal 55x45.
    final JButton tmp = createButton(text, id, 65, 50);
    tmp.setFont(new Font("arial", Font.BOLD, 12));
    tmp.setText(text);
    tmp.setHorizontalTextPosition(SwingConstants.CENTER);
    int w = 55;
    int h = 45;
    tmp.setIcon(ImageLoader.getImageIcon("/images/remote/bullet_square_grey2.png", w, h));
    tmp.setRolloverIcon(ImageLoader.getImageIcon("/images/remote/bullet_square_blue2.png", w, h));
    tmp.setPressedIcon(ImageLoader.getImageIcon("/images/remote/bullet_square_blue2_plain.png", w - 2, h - 2));
    tmp.setForeground(Color.WHITE);


    // Text colour follows the mouse: white at rest or after leaving, black while hovering, cyan
    // while held; the key itself is sent by the action listener, not here.
    tmp.addMouseListener(new MouseListener() {

      @Override
      public void mouseReleased(MouseEvent e) {
        tmp.setForeground(Color.WHITE);
      }


      @Override
      public void mousePressed(MouseEvent e) {
        tmp.setForeground(Color.CYAN);

      }


      @Override
      public void mouseExited(MouseEvent e) {
        tmp.setForeground(Color.WHITE);
      }


      @Override
      public void mouseEntered(MouseEvent e) {
        tmp.setForeground(Color.BLACK);
      }


      @Override
      public void mouseClicked(MouseEvent e) {
      }
    });



    return tmp;
  }


  private JButton createButton(String text, final int id, int width, int height) {
    // Shared base for the text buttons: transparent, borderless and without focus painting so only
    // the icon shows. The text argument is used only in the log line; callers set the visible text
    // themselves.
    JButton tmpButton = new JButton();
    tmpButton.setIcon(ImageLoader.getImageIcon("/images/update/update_progress.gif", 35, 35));
    tmpButton.setPressedIcon(ImageLoader.getImageIcon("/images/update/update_progress.gif", 35, 35));
    tmpButton.setPreferredSize(new Dimension(width, height));
    tmpButton.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    tmpButton.setBorderPainted(false);
    tmpButton.setContentAreaFilled(false);
    tmpButton.setFocusPainted(false);
    tmpButton.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        // Each click sends the key press and then the release id; since doPressed sends nothing
        // for RELEASED_KEY, one click makes one simulateRemote call.
        getLogger().debug("Pressed " + text);

        doPressed(id);
        // send a released command immediately after...
        doPressed(RELEASED_KEY);
      }
    });

    return tmpButton;
  }


  private JButton createRepeaterButton(String text, final int id, String icon, String rolloverIcon, String pressedIcon, int w, int h) {
    // Arrow buttons use PressButton, which can fire repeated action events while held; every arrow
    // is created with empty text, so its log lines carry no label.
    JButton tmp = new PressButton("", null, 100);

    tmp.setFont(new Font("arial", Font.BOLD, 12));
    tmp.setText(text);
    tmp.setHorizontalTextPosition(SwingConstants.CENTER);

    tmp.setPreferredSize(new Dimension(50, 40));
    tmp.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    tmp.setBorderPainted(false);
    tmp.setContentAreaFilled(false);
    tmp.setFocusPainted(false);
    tmp.setIcon(ImageLoader.getImageIcon(icon, w, h));
    tmp.setRolloverIcon(ImageLoader.getImageIcon(rolloverIcon, w, h));
    tmp.setPressedIcon(ImageLoader.getImageIcon(pressedIcon, w, h));

    tmp.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent arg0) {
        getLogger().debug("Pressed repeater " + text);

        // Events whose action command is "autoRepeat action" each send the arrow's key byte again;
        // any other action command is taken as the release and routed to RELEASED_KEY.
        if ("autoRepeat action".equals(arg0.getActionCommand())) {
          doPressed(id);
        }
        else {
          // button released: send a released command
          doPressed(RELEASED_KEY);
        }
      }
    });

    tmp.setForeground(Color.WHITE);


    // Same hover and press colouring as the text buttons.
    tmp.addMouseListener(new MouseListener() {

      @Override
      public void mouseReleased(MouseEvent e) {
        tmp.setForeground(Color.WHITE);
      }


      @Override
      public void mousePressed(MouseEvent e) {
        tmp.setForeground(Color.CYAN);

      }


      @Override
      public void mouseExited(MouseEvent e) {
        tmp.setForeground(Color.WHITE);
      }


      @Override
      public void mouseEntered(MouseEvent e) {
        tmp.setForeground(Color.BLACK);
      }


      @Override
      public void mouseClicked(MouseEvent e) {
      }
    });

    return tmp;
  }


  private void doPressed(int id) {
    // Translates an internal id into the key byte: for example PRESSED_LEFT (2) becomes byte 7.
    // RELEASED_KEY clears bPressedValid so nothing is sent, and any other id throws
    // IllegalStateException, so a new id must be added to this chain before it is wired to a
    // button.
    boolean bPressedValid = true;
    byte[] command = new byte[1];

    // RS5 remote key codes
    if (id == PRESSED_MENU) {
      command[0] = 10;
    }
    else if (id == PRESSED_ENTER) {
      command[0] = 11;
    }
    else if (id == PRESSED_UP) {
      command[0] = 4;
    }
    else if (id == PRESSED_DOWN) {
      command[0] = 5;
    }
    else if (id == PRESSED_RIGHT) {
      command[0] = 6;
    }
    else if (id == PRESSED_LEFT) {
      command[0] = 7;
    }
    else if (id == RELEASED_KEY) {
      bPressedValid = false;
    }
    else {
      throw new IllegalStateException("Action with Id '" + id + "' is not supported");
    }

    if (bPressedValid) {
      // A new RemoteReadWriter is created for every press, and the command goes to whichever DAO
      // projectorDAO holds at that moment.
      RemoteReadWriter remoteReadWriter = new RemoteReadWriter();
      remoteReadWriter.simulateRemote(projectorDAO, command);
    }

  }


  @Override
  public void adaptUIEnabled(boolean powered, boolean multiSelecton) {
    // Only the power state is used; the multi-select flag is ignored since this component reports
    // multi-select as impossible.
    setUIEnabled(powered);
  }


  @Override
  public boolean isMultiSelectModePossible() {
    // Limits the chooser to one device, which the single projectorDAO field depends on.
    return false;
  }


  @Override
  public void setDevice(AbstractDeviceDataObject device) {
    // Devices that are not projectors, including null, are ignored and the previous DAO stays in
    // place.
    if (device instanceof AbstractProjectorDataObject) {
      projectorDAO = (AbstractProjectorDataObject) device;
    }
  }


  @Override
  public void setUIEnabled(boolean enabled) {
    buttonMenu.setEnabled(enabled);
    buttonEnter.setEnabled(enabled);
    buttonUp.setEnabled(enabled);
    buttonDown.setEnabled(enabled);
    buttonLeft.setEnabled(enabled);
    buttonRight.setEnabled(enabled);
  }


  @Override
  public void onSelected() {
    // The final preferred size is set before the UI is built; the lazy-loading runnable is then
    // deferred to the event dispatch thread with invokeLater.
    setLazyDimension();

    // start the lazy-loading of GUI
    RefreshablePanel_LazyLoadingThread lazyLoad = new RefreshablePanel_LazyLoadingThread(this, projectorDAO, false);
    SwingUtilities.invokeLater(lazyLoad);
  }


  @Override
  public void onUnselected() {
    // unused
  }


  @Override
  public void refreshFromHardware() {
    try {
      // A ConnectionException is only logged at debug level and does not propagate, so refreshUI
      // afterwards reads whatever standby state the DAO then reports.
      projectorDAO.checkDeviceInStandby();
    }
    catch (ConnectionException e) {
      getLogger().debug("Could not get standby status");
    }
  }


  @Override
  public void refreshUI() {
    // Uses the same negated standby flag as doLazyInitUI, so the first build and later refreshes
    // agree.
    setUIPowered(!projectorDAO.isDeviceInStandby());
  }


  @Override
  public void cleanUp() {
    // unused
  }


  @Override
  protected boolean isLazyLoaded() {
    // The constructor builds no widgets, which matches reporting lazy loading here.
    return true;
  }


  @Override
  public void setLazyDimension() {
    // 770x750 is larger than the 650x335 content panel, leaving room for the panel's 50 px top
    // inset.
    setPreferredSize(new Dimension(770, 750));
  }


}
