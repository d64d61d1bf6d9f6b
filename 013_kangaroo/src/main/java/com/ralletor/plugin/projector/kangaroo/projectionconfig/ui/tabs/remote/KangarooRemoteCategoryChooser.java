/*
 * Presents a virtual remote control for one projector. It is a GridBagLayout pad of arrow, Enter,
 * Menu, Zoom/Focus, Lens Shift and Blank buttons. Each button passes its numeric id to doPressed,
 * which maps the id to a command string and sends it through a new KangarooReadWriter. Arrow
 * buttons are PressButtons; the others are icon buttons whose text colour follows the mouse. The
 * projector data object comes from the constructor and may be replaced by setDevice, and refreshUI
 * enables all nine buttons only while that projector is out of standby. The buttons exist only
 * after the constructor's initUI has run, so setUIPowered depends on that order.
 */
package com.ralletor.plugin.projector.kangaroo.projectionconfig.ui.tabs.remote;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.kangaroo.dao.KangarooProjectorDataObject;
import com.ralletor.plugin.projector.kangaroo.readwriter.KangarooReadWriter;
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

public class KangarooRemoteCategoryChooser extends AbstractDeviceCategoryChooserComponent
{
	/**
	 * Ids carried by each button's action listener into doPressed. Values 9 and 25 to 29 are not
	 * used, and only ids 0 to 8 get a button here; ids 10 to 35 have a command mapping in
	 * doPressed but no button in this class.
	 */
	private static int PRESSED_UP = 0;
	private static int PRESSED_DOWN = 1;
	private static int PRESSED_LEFT = 2;
	private static int PRESSED_RIGHT = 3;
	private static int PRESSED_ENTER = 4;
	private static int PRESSED_MENU = 5;
	private static int PRESSED_ZOOM_FOCUS = 6;
	private static int PRESSED_LENS_SHIFT = 7;
	private static int PRESSED_BLANK = 8;
	private static int PRESSED_0 = 10;
	private static int PRESSED_1 = 11;
	private static int PRESSED_2 = 12;
	private static int PRESSED_3 = 13;
	private static int PRESSED_4 = 14;
	private static int PRESSED_5 = 15;
	private static int PRESSED_6 = 16;
	private static int PRESSED_7 = 17;
	private static int PRESSED_8 = 18;
	private static int PRESSED_9 = 19;
	private static int PRESSED_PLUS = 20;
	private static int PRESSED_MINUS = 21;
	private static int PRESSED_GEOMETRY = 22;
	private static int PRESSED_MAGNIFY = 23;
	private static int PRESSED_PINP_SPLIT = 24;
	private static int PRESSED_AUTO_POSITION = 30;
	private static int PRESSED_FREEZE = 31;
	private static int PRESSED_ASPECT = 32;
	private static int PRESSED_CE = 33;
	private static int PRESSED_TEST_PATTERN = 34;
	private static int PRESSED_SUPER_RESOLUTION = 35;

	/**
	 * Kept as fields so setUIPowered can toggle them; they are null until getArrowPanel runs.
	 */
	private JButton buttonMenu;
	private JButton buttonEnter;
	private JButton buttonUp;
	private JButton buttonDown;
	private JButton buttonLeft;
	private JButton buttonRight;
	private JButton buttonZoomFocus;
	private JButton buttonLensShift;
	private JButton buttonBlank;

	/**
	 * Target of every command sent by doPressed and source of the standby state read in refreshUI.
	 */
	private KangarooProjectorDataObject projectorDAO = null;

	public KangarooRemoteCategoryChooser(KangarooProjectorDataObject projectorDAO)
	{
		super("Remote");
		this.projectorDAO = projectorDAO;
		initUI();
	}
	
	private void initUI()
	{
		this.setLayout(new GridBagLayout());
		// Weight 1.0 with fill NONE makes the cell take all space while the pad stays its
		// preferred size, pinned to the top centre 50 px down.
		this.add(getContentPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH,
				GridBagConstraints.NONE, new Insets(50, 0, 0, 0), 0, 0));
	}
	
	private JPanel getContentPanel()
	{
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new GridBagLayout());
		
		int row = 0;
		// The only component in this panel, so column 1 behaves like column 0. Its own 50 px top
		// inset adds to the outer one, putting the pad 100 px below the top.
		panel.add(getArrowPanel(), new GridBagConstraints(1, row, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(50, 0, 20, 0), 0, 0));
		return panel;
	}
	
	private JPanel getArrowPanel()
	{
		JPanel tmp = new JPanel();
		tmp.setLayout(new GridBagLayout());
		tmp.setOpaque(false);
		
		buttonMenu = createTextButton("Menu", PRESSED_MENU);
		buttonEnter = createTextButton("Enter", PRESSED_ENTER);
		buttonZoomFocus = createTextButton("<html>Zoom<br>Focus</html>", PRESSED_ZOOM_FOCUS);
		buttonLensShift = createTextButton("<html>Lens<br>Shift</html>", PRESSED_LENS_SHIFT);
		buttonBlank = createTextButton("Blank", PRESSED_BLANK);

		buttonUp = createRepeaterButton("Up", PRESSED_UP);
		buttonDown = createRepeaterButton("Down", PRESSED_DOWN);
		buttonLeft = createRepeaterButton("Left", PRESSED_LEFT);
		buttonRight = createRepeaterButton("Right", PRESSED_RIGHT);
		// Arrow icons are 45x40 inside 50x40 buttons; each arrow gets separate normal, rollover
		// and pressed images.
		final int w = 45;
		final int h = 40;
		buttonUp.setIcon(ImageLoader.getImageIcon("/images/remote/arrow_up1.png", w, h));
		buttonUp.setRolloverIcon(ImageLoader.getImageIcon("/images/remote/arrow_up2.png", w, h));
		buttonUp.setPressedIcon(ImageLoader.getImageIcon("/images/remote/arrow_up3.png", w, h));
		buttonDown.setIcon(ImageLoader.getImageIcon("/images/remote/arrow_down1.png", w, h));
		buttonDown.setRolloverIcon(ImageLoader.getImageIcon("/images/remote/arrow_down2.png", w, h));
		buttonDown.setPressedIcon(ImageLoader.getImageIcon("/images/remote/arrow_down3.png", w, h));
		buttonLeft.setIcon(ImageLoader.getImageIcon("/images/remote/arrow_left1.png", w, h));
		buttonLeft.setRolloverIcon(ImageLoader.getImageIcon("/images/remote/arrow_left2.png", w, h));
		buttonLeft.setPressedIcon(ImageLoader.getImageIcon("/images/remote/arrow_left3.png", w, h));
		buttonRight.setIcon(ImageLoader.getImageIcon("/images/remote/arrow_right1.png", w, h));
		buttonRight.setRolloverIcon(ImageLoader.getImageIcon("/images/remote/arrow_right2.png", w, h));
		buttonRight.setPressedIcon(ImageLoader.getImageIcon("/images/remote/arrow_right3.png", w, h));

		// Resulting grid: Up at (2,1); Left, Enter and Right across row 2 in columns 1 to 3; Down
		// at (2,3); Zoom/Focus, Menu and Lens Shift across row 4; Blank at (2,5). This places
		// Enter at the centre of a cross.
		int row = 0;
		tmp.add(buttonUp, new GridBagConstraints(2, ++row, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));

		tmp.add(buttonLeft, new GridBagConstraints(1, ++row, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		tmp.add(buttonEnter, new GridBagConstraints(2, row, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		tmp.add(buttonRight, new GridBagConstraints(3, row, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		tmp.add(buttonDown, new GridBagConstraints(2, ++row, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));

		tmp.add(buttonZoomFocus, new GridBagConstraints(1, ++row, 1, 1, 0.0D, 0.0D, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(20, 0, 0, 0), 0, 0));
		tmp.add(buttonMenu, new GridBagConstraints(2, row, 1, 1, 0.0D, 0.0D, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(20, 0, 0, 0), 0, 0));
		tmp.add(buttonLensShift, new GridBagConstraints(3, row, 1, 1, 0.0D, 0.0D, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(20, 0, 0, 0), 0, 0));

		tmp.add(buttonBlank, new GridBagConstraints(2, ++row, 1, 1, 0.0D, 0.0D, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(20, 0, 0, 0), 0, 0));

		return tmp;
	}

	private JButton createTextButton(String text, final int id)
	{
		// Text buttons default to a 12 pt bold font.
		return createTextButton(text, id, 12);
	}

	private JButton createTextButton(String text, final int id, int fontSize)
	{
		// createButton sets the 65x50 size, border and action listener, but no text. The icons it
		// sets are replaced below, and the text is centred over the square icon.
		final JButton tmp = createButton(text, id, 65, 50);
		tmp.setFont(new Font("arial", Font.BOLD, fontSize));
		tmp.setText(text);
		tmp.setHorizontalTextPosition(SwingConstants.CENTER);
		final int w = 55;
		final int h = 45;
		tmp.setIcon(ImageLoader.getImageIcon("/images/remote/bullet_square_grey2.png", w, h));
		tmp.setRolloverIcon(ImageLoader.getImageIcon("/images/remote/bullet_square_blue2.png", w, h));
		// The pressed icon is 2 px smaller in each direction (53x43), so the button visibly
		// shrinks while held.
		tmp.setPressedIcon(ImageLoader.getImageIcon("/images/remote/bullet_square_blue2_plain.png", w-2, h-2));
		tmp.setForeground(Color.white);
		
		// Text colour follows the mouse: white at rest, black on hover, cyan while pressed, back
		// to white on release or exit. Clicks are handled by the action listener, not here.
		tmp.addMouseListener(new MouseListener()
		{
			public void mouseReleased(MouseEvent e)
			{
				tmp.setForeground(Color.white);
			}
			
			public void mousePressed(MouseEvent e)
			{
				tmp.setForeground(Color.cyan);
			}
			
			public void mouseExited(MouseEvent e)
			{
				tmp.setForeground(Color.white);
			}
			
			public void mouseEntered(MouseEvent e)
			{
				tmp.setForeground(Color.black);
			}
			
			public void mouseClicked(MouseEvent e)
			{
			}
		});
	
		return tmp;
	}

	private JButton createButton(final String text, final int id, final int width, final int height)
	{
		// In the shown code createTextButton is the only caller, and it overwrites both of these
		// icons.
		final JButton tmpButton = new JButton();
		tmpButton.setIcon(ImageLoader.getImageIcon("/images/update/update_progress.gif", 35, 35));
		tmpButton.setPressedIcon(ImageLoader.getImageIcon("/images/update/update_progress.gif", 35, 35));
		tmpButton.setPreferredSize(new Dimension(width, height));
		tmpButton.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		tmpButton.setBorderPainted(false);
		tmpButton.setContentAreaFilled(false);
		tmpButton.setFocusPainted(false);		
		// id and text are captured per button, so each click logs its own label and sends its own
		// command.
		tmpButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				getLogger().debug("Pressed " + text);
				doPressed(id);
			}
		});
		return tmpButton;
	}

	private JButton createRepeaterButton(final String text, final int id)
	{
		// Built as a PressButton with empty text instead of through createButton; getArrowPanel
		// sets its icons afterwards.
		final JButton tmp = new PressButton("", null, 350);
		tmp.setPreferredSize(new Dimension(50, 40));
		tmp.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		tmp.setBorderPainted(false);
		tmp.setContentAreaFilled(false);
		tmp.setFocusPainted(false);		
		tmp.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				getLogger().debug("Pressed repeater " + text);
				doPressed(id);
			}
		});
		return tmp;
	}

	/**
	 * Resolved by a chain of id comparisons, e.g. the Up button's id 0 sends "r53". An id with no
	 * mapping throws IllegalStateException before anything is sent.
	 */
	private void doPressed(int id)
	{
		String command = null;
		if (id == PRESSED_MENU)	command = "r54";
		else if (id == PRESSED_ENTER) command = "r10";
		else if (id == PRESSED_ZOOM_FOCUS) command = "r0f";
		else if (id == PRESSED_LENS_SHIFT) command = "r47";
		else if (id == PRESSED_BLANK) command = "ra6";

		else if (id == PRESSED_UP) command = "r53";
		else if (id == PRESSED_DOWN) command = "r2b";
		else if (id == PRESSED_LEFT) command = "r4f";
		else if (id == PRESSED_RIGHT) command = "r59";

		else if (id == PRESSED_1) command = "r49";
		else if (id == PRESSED_2) command = "r4a";
		else if (id == PRESSED_3) command = "r4b";
		else if (id == PRESSED_4) command = "r4c";
		else if (id == PRESSED_5) command = "r4d";
		else if (id == PRESSED_6) command = "r4e";
		else if (id == PRESSED_7) command = "r88";
		else if (id == PRESSED_8) command = "r58";
		else if (id == PRESSED_9) command = "r89";
		else if (id == PRESSED_0) command = "r48";
		
		else if (id == PRESSED_PLUS) command = "r06";
		else if (id == PRESSED_MINUS) command = "r07";

		else if (id == PRESSED_GEOMETRY) command = "r43";
		else if (id == PRESSED_MAGNIFY) command = "r02";
		else if (id == PRESSED_PINP_SPLIT) command = "r04";
		else if (id == PRESSED_AUTO_POSITION) command = "r09";
		else if (id == PRESSED_FREEZE) command = "ra4";
		else if (id == PRESSED_ASPECT) command = "re2";
		else if (id == PRESSED_CE) command = "re7";
		else if (id == PRESSED_TEST_PATTERN) command = "r50";
		else if (id == PRESSED_SUPER_RESOLUTION) command = "r96";
		else
			throw new IllegalStateException("Action with Id '" + id + "' is not supported");
		// A new read-writer is made for each press. A ConnectionException is logged without its
		// stack trace and the press is dropped; other exceptions propagate to the caller.
		try
		{
			KangarooReadWriter remoteReadWriter = new KangarooReadWriter();
			remoteReadWriter.sendRemoteKey(projectorDAO, command);
		}
		catch (ConnectionException e)
		{
			getLogger().error("Could not send remote command '" + command + "'.");
		}
	}

	/**
	 * Left empty; button enabling goes only through setUIPowered.
	 */
	public void adaptUIEnabled(boolean powered, boolean multiSelecton)
	{
	}

	public boolean isMultiSelectModePossible()
	{
		// Always false, so this chooser never takes part in multi-select.
		return false;
	}

	public void setDevice(AbstractDeviceDataObject device)
	{
		// A device of any other type is ignored and the previous projector stays the target.
		if (device instanceof KangarooProjectorDataObject)
		{
			projectorDAO = (KangarooProjectorDataObject) device;
		}
	}

	public void setUIEnabled(boolean enabled)
	{
		// Only logs; the buttons' enabled state is unchanged here.
		getLogger().debug("xxxx1");
	}
	
	@Override
	public void onSelected()
	{
		// invokeLater runs the lazy-load runnable later on the Swing event thread, with this panel
		// and the current projector, rather than inside onSelected.
		RefreshablePanel_LazyLoadingThread lazyLoad = new RefreshablePanel_LazyLoadingThread(this, projectorDAO, false);    
		SwingUtilities.invokeLater(lazyLoad);
	}

	public void onUnselected()
	{
	}

	public void refreshFromHardware()
	{
	}

	public void refreshUI()
	{
		// Buttons are enabled exactly when the projector is not in standby; projectorDAO must be
		// non-null here.
		setUIPowered(projectorDAO.isDeviceInStandby() == false);
	}
	
	public void setUIPowered(boolean isPowered)
	{
		// All nine buttons are toggled together, with no per-button exceptions.
		buttonMenu.setEnabled(isPowered);
		buttonEnter.setEnabled(isPowered);
		buttonUp.setEnabled(isPowered);
		buttonDown.setEnabled(isPowered);
		buttonLeft.setEnabled(isPowered);
		buttonRight.setEnabled(isPowered);
		buttonZoomFocus.setEnabled(isPowered);
		buttonLensShift.setEnabled(isPowered);
		buttonBlank.setEnabled(isPowered);
	}
	
	public void cleanUp()
	{
	}
}
