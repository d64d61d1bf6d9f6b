/*
 * Shows a picture of a handheld remote and turns clicks on it into key bytes sent to one
 * projector. A click on the image label is hit-tested against a fixed table of button centres from
 * getButtons; the first centre within 20 px on both axes becomes detectedButton, its byte is sent
 * through RemoteReadWriter.simulateRemote, and paint draws highlight dots while detectedButton is
 * set. invokeAnimation later clears detectedButton and repaints, so that field is the state shared
 * by click handling, painting and the reset. The UI is built in the constructor, and most
 * lifecycle and enable hooks are empty.
 */
package com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.remote;

import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.readwriter.RemoteReadWriter;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * This class only displays the remote UI for a projector.<br/>
 * It only works for one device at a time (mono select mode possible only).
 */
public class RemoteCategoryChooser extends AbstractDeviceCategoryChooserComponent {

  /**
   * Receives every command; replaced only when setDevice is given a projector.
   */
  private AbstractProjectorDataObject projectorDAO = null;

  private JLabel remote;
  private List<RemoteButton> buttons;
  /**
   * Button hit by the latest click, or null; set by the mouse handler, cleared by the animation
   * runnable, and read by paint to decide whether to draw the highlight.
   */
  private RemoteButton detectedButton = null;


  /**
   * @param projectorDAO
   *          a valid projector DAO object
   */
  public RemoteCategoryChooser(AbstractProjectorDataObject projectorDAO) {
    super("Remote");
    this.projectorDAO = projectorDAO;
    // Built at once, so the image and its mouse listener exist as soon as the component is
    // constructed.
    initUI();
  }


  private void initUI() {
    setLayout(new GridBagLayout());

    add(getRemote(), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
  }


  private List<RemoteButton> getButtons() {
    // The table is built on first use and reused afterwards; each entry is a button centre in
    // image pixels, a log name and the byte sent. Order matters because detectRemoteButton stops
    // at the first match.
    if (buttons == null) {
      buttons = new ArrayList<>();
      buttons.add(new RemoteButton(109, 314, "RGB", (byte) 0x79));
      buttons.add(new RemoteButton(179, 294, "Pattern", (byte) 0x60));
      buttons.add(new RemoteButton(320, 293, "PIP", (byte) 0x58));
      buttons.add(new RemoteButton(390, 314, "Window", (byte) 0x59));
      buttons.add(new RemoteButton(113, 398, "Menu", (byte) 0x08));
      buttons.add(new RemoteButton(385, 398, "Exit", (byte) 0x08));
      buttons.add(new RemoteButton(249, 409, "Arrow Up", (byte) 0x04));
      buttons.add(new RemoteButton(248, 532, "Arrow Down", (byte) 0x05));
      buttons.add(new RemoteButton(311, 471, "Arrow Right", (byte) 0x06));
      buttons.add(new RemoteButton(185, 471, "Arrow Left", (byte) 0x07));
      buttons.add(new RemoteButton(385, 548, "Enter", (byte) 0x0A));
      buttons.add(new RemoteButton(107, 629, "Stdby", (byte) 0x0E));
      buttons.add(new RemoteButton(178, 629, "Pauze", (byte) 0x0F));
      buttons.add(new RemoteButton(249, 629, "Lens", (byte) 0x77));
      buttons.add(new RemoteButton(320, 629, "TextOnOff", (byte) 0x0D));
      buttons.add(new RemoteButton(108, 704, "Rigging", (byte) 0x7a));
      buttons.add(new RemoteButton(178, 704, "AutoImage", (byte) 0x69));
      buttons.add(new RemoteButton(125, 770, "Num9", (byte) 0x18));
      buttons.add(new RemoteButton(195, 770, "Num0", (byte) 0x19));
      buttons.add(new RemoteButton(127, 838, "Num7", (byte) 0x16));
      buttons.add(new RemoteButton(199, 838, "Num8", (byte) 0x17));
      buttons.add(new RemoteButton(127, 905, "Num5", (byte) 0x14));
      buttons.add(new RemoteButton(200, 905, "Num6", (byte) 0x15));
      buttons.add(new RemoteButton(130, 974, "Num3", (byte) 0x12));
      buttons.add(new RemoteButton(199, 974, "Num4", (byte) 0x13));
      buttons.add(new RemoteButton(134, 1043, "Num1", (byte) 0x10));
      buttons.add(new RemoteButton(205, 1043, "Num2", (byte) 0x11));
      buttons.add(new RemoteButton(300, 701, "DecPhase", (byte) 0x35));
      buttons.add(new RemoteButton(372, 701, "IncPhase", (byte) 0x34));
      buttons.add(new RemoteButton(300, 770, "DecSharpn", (byte) 0x37));
      buttons.add(new RemoteButton(372, 770, "IncSharpn", (byte) 0x36));
      buttons.add(new RemoteButton(296, 837, "DecTint", (byte) 0x2f));
      buttons.add(new RemoteButton(368, 837, "IncTint", (byte) 0x2e));
      buttons.add(new RemoteButton(296, 905, "DecSatur", (byte) 0x2d));
      buttons.add(new RemoteButton(368, 905, "IncSatur", (byte) 0x2c));
      buttons.add(new RemoteButton(293, 971, "DecBright", (byte) 0x2b));
      buttons.add(new RemoteButton(365, 971, "IncBright", (byte) 0x2a));
      buttons.add(new RemoteButton(291, 1040, "DecContr", (byte) 0x29));
      buttons.add(new RemoteButton(362, 1041, "IncContr", (byte) 0x28));
    }
    getLogger().debug("# buttons = " + buttons.size());
    return buttons;
  }


  private JLabel getRemote() {
    if (remote == null) {
      // The label is laid out at its preferred size with fill NONE, and click coordinates on it
      // are compared directly with the table's coordinates.
      ImageIcon remoteImage = ImageLoader.getImageIcon("/images/remote/flm_remote.jpg");
      remote = new JLabel(remoteImage);

      remote.addMouseListener(new MouseAdapter() {

        @Override
        public void mouseClicked(MouseEvent e) {
          // 20 is the half-width of the square hit box around the click.
          detectRemoteButton(e.getX(), e.getY(), 20);
          super.mouseClicked(e);
        }
      });
    }

    return remote;
  }


  private void detectRemoteButton(int x, int y, int offset) {
    getLogger().debug("x: " + x + " y: " + y);

    // Strict comparisons leave at most 19 px either side: a click at (120, 320) gives x 100..140
    // and y 300..340, exclusive, which contains the RGB centre (109, 314).
    int screenMinX = x - offset;
    int screenMaxX = x + offset;
    int screenMinY = y - offset;
    int screenMaxY = y + offset;

    // Cleared first so a click that hits nothing sends no command and paints no highlight.
    detectedButton = null;

    for (RemoteButton button : getButtons()) {
      if (button.getX() > screenMinX && button.getX() < screenMaxX && button.getY() > screenMinY && button.getY() < screenMaxY) {
        getLogger().debug("Found button: " + button.getButtonId());
        detectedButton = button;
        break;
      }
    }

    // Send, repaint, then schedule the reset: the repaint draws the highlight that the reset later
    // removes.
    triggerHardware();

    repaint();
    invokeAnimation();
  }


  private void triggerHardware() {
    // A missed click does nothing here; otherwise the button's byte is wrapped in a one-element
    // command array.
    if (detectedButton != null) {
      getLogger().debug("Trigger hardware for '" + detectedButton.getButtonId() + "', RS5 command: '" + detectedButton.getCommand() + "'");
      RemoteReadWriter remoteReadWriter = new RemoteReadWriter();
      byte[] command = new byte[1];
      command[0] = detectedButton.getCommand();
      remoteReadWriter.simulateRemote(projectorDAO, command);
    }
  }


  private void invokeAnimation() {
    if (detectedButton != null) {
      // The Thread object is used only as a Runnable: invokeLater runs its run() on the event
      // dispatch thread, where it pauses 200 ms, then clears the highlight and repaints.
      Thread animation = new Thread("animationThread") {

        @Override
        public void run() {
          try {
            Thread.sleep(200);
          }
          catch (InterruptedException e) {
            e.printStackTrace();
          }
          detectedButton = null;
          repaint();
        }
      };

      SwingUtilities.invokeLater(animation);
    }
  }


  @Override
  public void paint(Graphics graphics) {
    // Highlights are drawn after super.paint so they lie over the image. The yellow oval's box
    // starts 11 px left of and 8 px above the centre, so for RGB at (109, 314) it spans 98..118 by
    // 306..326; the green oval is drawn at one fixed spot whenever any button is highlighted.
    super.paint(graphics);

    if (detectedButton != null) {
      getLogger().debug("Draw button '" + detectedButton.getButtonId() + "'");
      graphics.setColor(Color.YELLOW);
      graphics.fillOval(detectedButton.getX() - 11, detectedButton.getY() - 8, 20, 20);
      graphics.setColor(Color.GREEN);
      graphics.fillOval(238, 207, 20, 19);
    }
  }


  @Override
  public void adaptUIEnabled(boolean powered, boolean multiSelecton) {
    // unused
  }


  @Override
  public boolean isMultiSelectModePossible() {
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
    // unused
  }


  @Override
  public void onSelected() {
    // unused
  }


  @Override
  public void onUnselected() {
    // unused
  }


  @Override
  public void refreshFromHardware() {
    // unused
  }


  @Override
  public void refreshUI() {
    // unused
  }


  @Override
  public void cleanUp() {
    // unused
  }

  /**
   * One table entry; the constructor fills every field through the setters below.
   */
  class RemoteButton {

    private int x;
    private int y;
    private String buttonId;
    private byte command;


    public RemoteButton(int xCoord, int yCoord, String buttonId, byte buttonCommand) {
      setX(xCoord);
      setY(yCoord);
      setButtonId(buttonId);
      setCommand(buttonCommand);
    }


    public int getX() {
      return x;
    }


    public void setX(int x) {
      this.x = x;
    }


    public int getY() {
      return y;
    }


    public void setY(int y) {
      this.y = y;
    }


    public String getButtonId() {
      return buttonId;
    }


    public void setButtonId(String buttonId) {
      this.buttonId = buttonId;
    }


    public byte getCommand() {
      return command;
    }


    public void setCommand(byte command) {
      this.command = command;
    }
  }
}
