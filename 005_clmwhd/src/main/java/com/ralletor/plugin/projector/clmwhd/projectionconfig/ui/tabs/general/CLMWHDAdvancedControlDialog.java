/*
 * Presents a modal Swing dialog for a set of advanced projector settings: three checkboxes for
 * auto power and auto source, a film-mode checkbox, and seven combo boxes, each bound to one
 * "setting.advanced.*" key of the shared projector data object. The constructor builds the
 * widgets, reads input availability and the advanced settings from the device into the data
 * object, and then copies those values into the widgets. After that, every user change goes
 * through one listener, which stores the new value in the data object and immediately writes that
 * single key back to the device through CLMWHDReadWriter. A refreshingUI flag suppresses those
 * writes while the widgets are being filled from the data object.
 */
package com.ralletor.plugin.projector.clmwhd.projectionconfig.ui.tabs.general;

import com.ralletor.afw.Framework;
import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.plugin.projector.clmwhd.CLMWHDProjectorPlugin;
import com.ralletor.plugin.projector.clmwhd.dao.CLMWHDProjectorDataObject;
import com.ralletor.plugin.projector.clmwhd.readwriter.CLMWHDReadWriter;
import com.ralletor.toolset.core.apply.ApplyFactory;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * Edits one projector's advanced settings live: there is no apply or cancel step, because each
 * widget change is written to the device as it happens, and the only handled button just closes
 * the dialog.
 */
public class CLMWHDAdvancedControlDialog extends CustomizableButtonDialog {

  private static final long serialVersionUID    = 8041744426133200205L;
  /**
   * Shared by all instances and created at class load; resolves every border, label and item text
   * in this dialog from the plugin's translation keys.
   */
  private static Translator translator          = Translator.getInstanceFor(CLMWHDProjectorPlugin.class);

  /**
   * Holds both the values read from the device and the values the listeners store before writing;
   * the dialog reads and changes it but receives it from its caller.
   */
  private CLMWHDProjectorDataObject clmwhdProjectorDAO;

  private JCheckBox                 autoPowerOnInput;
  private JCheckBox                 autoPowerOffInput;
  private JCheckBox                 autoSourceInput;
  private JCheckBox                 filmModeInput;
  private JComboBox                 formatInput;
  private JComboBox                 displayModeInput;
  private JComboBox                 noSignalColorInput;
  private JComboBox                 frameRateInput;
  private JComboBox                 videoStandardInput;
  private JComboBox                 irAddressInput;
  private JComboBox                 menuPositionInput;

  /**
   * Left inset for each checkbox and label inside its bordered panel, so the controls sit indented
   * from the title border; insetRight pads the combo boxes from the right edge.
   */
  private int                       insetLeft           = 20;
  private int                       insetRight          = 15;
  /**
   * Preferred size shared by all seven combo boxes so they line up in one column across the
   * stacked panels.
   */
  private Dimension                 comboDimension      = new Dimension(120, 25);

  /**
   * True only while refreshUI copies data object values into the widgets; writeChange checks it so
   * that programmatic selections do not send writes back to the device.
   */
  private boolean                   refreshingUI;

  /**
   * Constructor.
   *
   * @param dao the projector data object
   */
  public CLMWHDAdvancedControlDialog(final CLMWHDProjectorDataObject dao) {
    // The parent frame comes from the framework, so the modal dialog is placed over and blocks
    // that window while shown.
    super(Framework.getParentFrame(), translator.translate("advanced.control.title"));
    this.clmwhdProjectorDAO = dao;
    this.setModal(true);
    this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    this.setResizable(false);
    // The order matters: refreshUI selects values in widgets that initUI creates, and it reads
    // what refreshFromHardware just loaded, including the input-available flag that decides
    // whether three controls stay enabled.
    initUI();
    refreshFromHardware();
    refreshUI();
  }

  /**
   * Inits the UI.
   */
  public void initUI() {
    // Stacks one bordered panel per setting in a single column, then the button row, and packs the
    // window; the panel builders also assign the widget fields that refreshUI and the listeners
    // use, so this must run before either.
    this.setLayout(new GridBagLayout());

    // row is pre-incremented, so the first panel lands in grid row 1; GridBagLayout only uses the
    // relative order, placing the panels top to bottom in the order added here.
    int row = 0;
    JPanel autoPowerPanel = getAutoPowerPanel();
    add(autoPowerPanel, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    JPanel autoSourcePanel = getAutoSourcePanel();
    add(autoSourcePanel, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    JPanel filmModePanel = getFilmModePanel();
    add(filmModePanel, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    JPanel formatPanel = getFormatPanel();
    // Combo-box panels fill in both directions while checkbox panels fill only horizontally; in
    // each case the panel is stretched to the width of the widest one in the column.
    add(formatPanel, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    JPanel displayModePanel = getDisplayModePanel();
    add(displayModePanel, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    JPanel noSignalColorPanel = getNoSignalColorPanel();
    add(noSignalColorPanel, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    JPanel frameRatePanel = getFrameRatePanel();
    add(frameRatePanel, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

    JPanel videoStandardPanel = getVideoStandardPanel();
    add(videoStandardPanel, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

    JPanel irAddressPanel = getIRAddressPanel();
    add(irAddressPanel, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

    JPanel menuPositionPanel = getMenuPositionPanel();
    add(menuPositionPanel, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

    JPanel buttonsPanel = getButtonsPanel();
    // The button row gets 10 pixels above and below to separate it from the last settings panel.
    add(buttonsPanel, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 10, 0), 0, 0));

    // The same id is tested in onButtonPressed; changing one without the other leaves the dialog
    // with a button that does nothing.
    this.setButtons(16);
    this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

    // Sizes the dialog to its contents; together with setResizable(false) in the constructor this
    // fixes the dialog's size.
    pack();
  }

  /**
   * Creates UI for film mode setting
   *
   * @return filmModePanel
   */
  private JPanel getFilmModePanel() {
    JPanel panel = new JPanel();
    panel.setLayout(new GridBagLayout());
    panel.setBorder(BorderFactory.createTitledBorder(translator.translate("film.mode.border")));
    this.filmModeInput = new JCheckBox(translator.translate("film.mode"));
    // setSelected called from refreshUI fires no ActionEvent on a checkbox, so only user clicks
    // reach doChangedFilmMode.
    filmModeInput.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(final ActionEvent e) {
        doChangedFilmMode();
      }
    });
    int row = 0;
    panel.add(filmModeInput, new GridBagConstraints(0, ++row, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, insetLeft, 0, 0), 0, 0));

    return panel;
  }

  /**
   * Creates UI for auto power on and off setting
   *
   * @return autoPowerPanel
   */
  private JPanel getAutoPowerPanel() {
    JPanel panel = new JPanel();
    panel.setLayout(new GridBagLayout());
    panel.setBorder(BorderFactory.createTitledBorder(translator.translate("auto.power.border")));

    // The two checkboxes share one titled panel in rows 1 and 2, but each has its own listener and
    // setting key, so they are stored and written independently.
    this.autoPowerOnInput = new JCheckBox(translator.translate("auto.power.on"));
    autoPowerOnInput.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(final ActionEvent e) {
        doChangedAutoPowerOn();
      }
    });
    this.autoPowerOffInput = new JCheckBox(translator.translate("auto.power.off"));
    autoPowerOffInput.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(final ActionEvent e) {
        doChangedAutoPowerOff();
      }
    });
    int row = 0;
    panel.add(autoPowerOnInput, new GridBagConstraints(0, ++row, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, insetLeft, 0, 0), 0, 0));
    panel.add(autoPowerOffInput, new GridBagConstraints(0, ++row, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, insetLeft, 0, 0), 0, 0));

    return panel;
  }

  /**
   * Creates UI for auto source setting
   *
   * @return autoSourcePanel
   */
  private JPanel getAutoSourcePanel() {
    JPanel panel = new JPanel();
    panel.setLayout(new GridBagLayout());
    panel.setBorder(BorderFactory.createTitledBorder(translator.translate("auto.source.border")));

    this.autoSourceInput = new JCheckBox(translator.translate("auto.source"));
    autoSourceInput.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(final ActionEvent e) {
        doChangedAutoSource();
      }
    });

    int row = 0;
    panel.add(autoSourceInput, new GridBagConstraints(0, ++row, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, insetLeft, 0, 0), 0, 0));

    return panel;
  }

  /**
   * Create UI for format setting
   *
   * @return formatPanel
   */
  private JPanel getFormatPanel() {
    JPanel panel = new JPanel();
    panel.setLayout(new GridBagLayout());
    panel.setBorder(BorderFactory.createTitledBorder(translator.translate("format.border")));
    final JLabel format = new JLabel(translator.translate("format"));
    format.setPreferredSize(new Dimension(120, 25));
    // Item order defines the stored integer: the three entries are index 0, 1 and 2, and
    // doChangedFormat stores the selected index unchanged.
    this.formatInput = new JComboBox();
    formatInput.setPreferredSize(comboDimension);
    formatInput.addItem(translator.translate("format.yuv"));
    formatInput.addItem(translator.translate("format.rgb"));
    formatInput.addItem(translator.translate("format.auto"));
    // The listener is attached after the items are added, so the first addItem, which selects that
    // item, does not trigger a write while the dialog is still being built.
    formatInput.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(final ActionEvent e) {
        doChangedFormat();
      }
    });

    int row = 0;
    // The label gets zero weight and the combo box weight 1, so the label column stays at its
    // 120-pixel preferred width and extra width goes to the combo's cell, where it is anchored
    // left.
    panel.add(format, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, insetLeft, 0, 0), 0, 0));
    panel.add(formatInput, new GridBagConstraints(1, row, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, insetRight), 0, 0));

    return panel;
  }

  /**
   * Create UI for displaymode setting
   * 
   * @return DisplayModePanel
   */
  private JPanel getDisplayModePanel() {
    JPanel panel = new JPanel();
    panel.setLayout(new GridBagLayout());
    panel.setBorder(BorderFactory.createTitledBorder(translator.translate("display.mode.border")));
    final JLabel displayMode = new JLabel(translator.translate("display.mode"));
    displayMode.setPreferredSize(new Dimension(120, 25));
    // Three modes stored as index 0 to 2; refreshUI may instead disable this box when the stored
    // value is negative.
    this.displayModeInput = new JComboBox();
    displayModeInput.setPreferredSize(comboDimension);
    displayModeInput.addItem(translator.translate("display.mode.presentation"));
    displayModeInput.addItem(translator.translate("display.mode.video"));
    displayModeInput.addItem(translator.translate("display.mode.bright"));
    displayModeInput.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(final ActionEvent e) {
        doChangedDisplayMode();
      }
    });

    int row = 0;
    panel.add(displayMode, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, insetLeft, 0, 0), 0, 0));
    panel.add(displayModeInput, new GridBagConstraints(1, row, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, insetRight), 0, 0));

    return panel;
  }

  /**
   * Create UI for no signal color setting
   * 
   * @return noSignalColorPanel
   */
  private JPanel getNoSignalColorPanel() {
    JPanel panel = new JPanel();
    panel.setLayout(new GridBagLayout());
    panel.setBorder(BorderFactory.createTitledBorder(translator.translate("no.signal.color.border")));
    final JLabel noSignalColor = new JLabel(translator.translate("no.signal.color"));
    noSignalColor.setPreferredSize(new Dimension(120, 25));
    // Unlike the other combos, this setting is stored one-based: doChangedNoSignalColor adds 1 and
    // refreshUI subtracts 1, so the third entry is stored as 3.
    this.noSignalColorInput = new JComboBox();
    noSignalColorInput.setPreferredSize(comboDimension);
    noSignalColorInput.addItem(translator.translate("no.signal.color.logo"));
    noSignalColorInput.addItem(translator.translate("no.signal.color.blue"));
    noSignalColorInput.addItem(translator.translate("no.signal.color.black"));
    noSignalColorInput.addItem(translator.translate("no.signal.color.white"));
    noSignalColorInput.addItem(translator.translate("no.signal.color.snapshot"));
    noSignalColorInput.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(final ActionEvent e) {
        doChangedNoSignalColor();
      }
    });

    int row = 0;
    panel.add(noSignalColor, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, insetLeft, 0, 0), 0, 0));
    panel.add(noSignalColorInput, new GridBagConstraints(1, row, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, insetRight), 0, 0));

    return panel;
  }

  /**
   * Create UI for frame rate setting
   * 
   * @return frameRatePanel
   */
  private JPanel getFrameRatePanel() {
    JPanel panel = new JPanel();
    panel.setLayout(new GridBagLayout());
    panel.setBorder(BorderFactory.createTitledBorder(translator.translate("frame.rate.border")));
    final JLabel frameRate = new JLabel(translator.translate("frame.rate"));
    frameRate.setPreferredSize(new Dimension(120, 25));
    this.frameRateInput = new JComboBox();
    frameRateInput.setPreferredSize(comboDimension);
    // 50Hz and 60Hz are literal texts, not translated; index 0 is the automatic choice, 1 is 50Hz
    // and 2 is 60Hz, and that index is the stored value.
    frameRateInput.addItem(translator.translate("frame.rate.auto"));
    frameRateInput.addItem("50Hz");
    frameRateInput.addItem("60Hz");
    frameRateInput.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(final ActionEvent e) {
        doChangedFrameRate();
      }
    });

    int row = 0;
    panel.add(frameRate, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, insetLeft, 0, 0), 0, 0));
    panel.add(frameRateInput, new GridBagConstraints(1, row, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, insetRight), 0, 0));

    return panel;
  }

  /**
   * Create UI for video standard setting
   * 
   * @return videoStandardPanel
   */
  private JPanel getVideoStandardPanel() {
    JPanel panel = new JPanel();
    panel.setLayout(new GridBagLayout());
    panel.setBorder(BorderFactory.createTitledBorder(translator.translate("video.standard.border")));
    final JLabel videoStandard = new JLabel(translator.translate("video.standard"));
    videoStandard.setPreferredSize(new Dimension(120, 25));
    this.videoStandardInput = new JComboBox();
    videoStandardInput.setPreferredSize(comboDimension);
    // Index 0 is automatic, 1 is NTSC and 2 is PAL; doChangedVideoStandard stores that index.
    videoStandardInput.addItem(translator.translate("video.standard.auto"));
    videoStandardInput.addItem("NTSC");
    videoStandardInput.addItem("PAL");
    videoStandardInput.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(final ActionEvent e) {
        doChangedVideoStandard();
      }
    });

    int row = 0;
    panel.add(videoStandard, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, insetLeft, 0, 0), 0, 0));
    panel.add(videoStandardInput, new GridBagConstraints(1, row, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, insetRight), 0, 0));

    return panel;
  }

  /**
   * Create UI for IR address setting
   * 
   * @return irAddressPanel
   */
  private JPanel getIRAddressPanel() {
    JPanel panel = new JPanel();
    panel.setLayout(new GridBagLayout());
    panel.setBorder(BorderFactory.createTitledBorder(translator.translate("ir.address.border")));
    final JLabel irAddress = new JLabel(translator.translate("ir.address"));
    irAddress.setPreferredSize(new Dimension(120, 25));
    this.irAddressInput = new JComboBox();
    irAddressInput.setPreferredSize(comboDimension);
    // Four address entries, stored as index 0 to 3 in the order added.
    irAddressInput.addItem(translator.translate("ir.address.custom.01"));
    irAddressInput.addItem(translator.translate("ir.address.custom.02"));
    irAddressInput.addItem(translator.translate("ir.address.custom.03"));
    irAddressInput.addItem(translator.translate("ir.address.custom.04"));
    irAddressInput.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(final ActionEvent e) {
        doChangedIRAddress();
      }
    });

    int row = 0;
    panel.add(irAddress, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, insetLeft, 0, 0), 0, 0));
    panel.add(irAddressInput, new GridBagConstraints(1, row, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, insetRight), 0, 0));

    return panel;
  }

  /**
   * Create UI for menu position setting
   * 
   * @return menuPositionPanel
   */
  private JPanel getMenuPositionPanel() {
    JPanel panel = new JPanel();
    panel.setLayout(new GridBagLayout());
    panel.setBorder(BorderFactory.createTitledBorder(translator.translate("menu.position.border")));
    final JLabel menuPosition = new JLabel(translator.translate("menu.position"));
    menuPosition.setPreferredSize(new Dimension(120, 25));
    this.menuPositionInput = new JComboBox();
    menuPositionInput.setPreferredSize(comboDimension);
    // Five positions, stored as index 0 to 4 in the order added.
    menuPositionInput.addItem(translator.translate("menu.position.top.left"));
    menuPositionInput.addItem(translator.translate("menu.position.top.right"));
    menuPositionInput.addItem(translator.translate("menu.position.center"));
    menuPositionInput.addItem(translator.translate("menu.position.bottom.left"));
    menuPositionInput.addItem(translator.translate("menu.position.bottom.right"));
    menuPositionInput.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(final ActionEvent e) {
        doChangedMenuPosition();
      }
    });

    int row = 0;
    panel.add(menuPosition, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, insetLeft, 0, 0), 0, 0));
    panel.add(menuPositionInput, new GridBagConstraints(1, row, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, insetRight), 0, 0));

    return panel;
  }

  /*
   * (non-Javadoc)
   * @see
   * com.ralletor.baseapp.util.CustomizableButtonDialog#onButtonPressed(int)
   */
  @Override
  protected void onButtonPressed(final int buttonId) {
    // Only the id registered through setButtons in initUI closes the dialog; any other id is
    // ignored.
    if (buttonId == 16) {
      closeDialog();
    }

  }

  /*
   * (non-Javadoc)
   * @see com.ralletor.baseapp.util.CustomizableButtonDialog#onKeyPressed(int)
   */
  @Override
  protected void onKeyPressed(int keyCode) {

  }

  /**
   * Refresh UI from hardware
   */
  private void refreshFromHardware() {
    // Two reads, each in its own try, so a failed availability check still lets the settings read
    // run, and a logged failure does not stop the dialog from opening; the widgets then show
    // whatever the data object already held.
    try {
      // input availability decides whether format, film mode and display
      // mode can be edited
      ApplyFactory.getInstance().retrieve(clmwhdProjectorDAO, "check.input.available");
    } catch (Exception e) {
      this.getLogger().error("Could not retrieve input availability.", e);
    }
    try {
      // Only ConnectionException is caught here, while the availability retrieve above catches any
      // Exception; other failures from this read propagate out of the constructor.
      CLMWHDReadWriter clmwhdReadWriter = new CLMWHDReadWriter();
      clmwhdReadWriter.readAdvancedDialogSettings(this.clmwhdProjectorDAO);
    } catch (ConnectionException e) {
      this.getLogger().error("Could nor read advanced settings.", e);
    }
  }

  /**
   * Updates the UI from the current settings
   */
  private void refreshUI() {
    // The flag stays raised for the whole fill because setSelectedIndex on a combo box fires its
    // ActionListener; the listeners still store the just-selected value, which equals the one
    // read, but writeChange returns without contacting the device.
    refreshingUI = true;
    int data;
    boolean toggle;
    // set current NoSignalColor setting
    data = clmwhdProjectorDAO.getSettingAsInt("setting.advanced.no.signal.color");
    // JComboBox accepts -1 to 4 here: a stored 0 becomes index -1 and clears the selection, while
    // a value above 5 or below 0 makes setSelectedIndex throw IllegalArgumentException. For
    // example, stored 2 selects index 1, the second colour.
    noSignalColorInput.setSelectedIndex(data - 1);
    // set current FrameRate setting
    data = clmwhdProjectorDAO.getSettingAsInt("setting.advanced.frame.rate");
    // This and the next three settings use the stored value directly as the index, so it must lie
    // between -1 and the item count minus one.
    frameRateInput.setSelectedIndex(data);
    // set current VideoStandard setting
    data = clmwhdProjectorDAO.getSettingAsInt("setting.advanced.video.standard");
    videoStandardInput.setSelectedIndex(data);
    // set current IRAddress setting
    data = clmwhdProjectorDAO.getSettingAsInt("setting.advanced.ir.address");
    irAddressInput.setSelectedIndex(data);
    // set current MenuPosition setting
    data = clmwhdProjectorDAO.getSettingAsInt("setting.advanced.menu.position");
    menuPositionInput.setSelectedIndex(data);
    // set current AutoPowerOn settings
    toggle = clmwhdProjectorDAO.getSettingAsBoolean("setting.advanced.auto.power.on");
    // A checkbox's setSelected fires no ActionEvent, so these values are applied without reaching
    // the write path even apart from the flag.
    autoPowerOnInput.setSelected(toggle);
    // set current AutoPowerOff settings
    toggle = clmwhdProjectorDAO.getSettingAsBoolean("setting.advanced.auto.power.off");
    autoPowerOffInput.setSelected(toggle);
    // set current AutoSource settings
    toggle = clmwhdProjectorDAO.getSettingAsBoolean("setting.advanced.auto.source");
    autoSourceInput.setSelected(toggle);

    // Film mode, format and display mode are loaded only when the check in refreshFromHardware
    // reported input available; otherwise they are disabled and keep the state they were built
    // with: unchecked, first item selected.
    if (clmwhdProjectorDAO.isInputAvailable()) {
      // set current FilmMode settings
      toggle = clmwhdProjectorDAO.getSettingAsBoolean("setting.advanced.film.mode");
      filmModeInput.setSelected(toggle);
      // set current Format setting
      data = clmwhdProjectorDAO.getSettingAsInt("setting.advanced.format");
      formatInput.setSelectedIndex(data);
      // set current displayMode setting
      data = clmwhdProjectorDAO.getSettingAsInt("setting.advanced.display.mode");
      // Any negative stored display mode disables the box instead of selecting, leaving its first
      // item selected.
      if (data < 0) {
        displayModeInput.setEnabled(false);
      } else {
        displayModeInput.setSelectedIndex(data);
      }
    } else {
      filmModeInput.setEnabled(false);
      formatInput.setEnabled(false);
      displayModeInput.setEnabled(false);
    }
    // Reset only at the end; from here on, listener calls come from user actions and reach the
    // device.
    refreshingUI = false;

  }

  /**
   * Action listener for AutoPowerOn
   */
  private void doChangedAutoPowerOn() {
    // Stores into the data object before writing, since writeChange hands the read-writer only the
    // data object and the key.
    clmwhdProjectorDAO.setSetting("setting.advanced.auto.power.on", autoPowerOnInput.isSelected());
    writeChange("setting.advanced.auto.power.on");
  }

  /**
   * Action listener for AutoPowerOff
   */
  private void doChangedAutoPowerOff() {
    clmwhdProjectorDAO.setSetting("setting.advanced.auto.power.off", autoPowerOffInput.isSelected());
    writeChange("setting.advanced.auto.power.off");
  }

  /**
   * Action listener for AutoSource
   */
  private void doChangedAutoSource() {
    clmwhdProjectorDAO.setSetting("setting.advanced.auto.source", autoSourceInput.isSelected());
    writeChange("setting.advanced.auto.source");
  }

  /**
   * Action listener for Format
   */
  private void doChangedFormat() {
    clmwhdProjectorDAO.setSetting("setting.advanced.format", formatInput.getSelectedIndex());
    writeChange("setting.advanced.format");
  }

  /**
   * Action listener for FilmMode
   */
  private void doChangedFilmMode() {
    clmwhdProjectorDAO.setSetting("setting.advanced.film.mode", filmModeInput.isSelected());
    writeChange("setting.advanced.film.mode");
  }

  /**
   * Action listener for displayMode
   */
  private void doChangedDisplayMode() {
    clmwhdProjectorDAO.setSetting("setting.advanced.display.mode", displayModeInput.getSelectedIndex());
    writeChange("setting.advanced.display.mode");
  }

  /**
   * Action listener for noSignalColor
   */
  private void doChangedNoSignalColor() {
    // Adds 1 to turn the zero-based combo index into the one-based value refreshUI expects;
    // picking the first entry stores 1.
    clmwhdProjectorDAO.setSetting("setting.advanced.no.signal.color", noSignalColorInput.getSelectedIndex() + 1);
    writeChange("setting.advanced.no.signal.color");
  }

  /**
   * Action listener for frameRate
   */
  private void doChangedFrameRate() {
    clmwhdProjectorDAO.setSetting("setting.advanced.frame.rate", frameRateInput.getSelectedIndex());
    writeChange("setting.advanced.frame.rate");
  }

  /**
   * Action listener for videoStandard
   */
  private void doChangedVideoStandard() {
    clmwhdProjectorDAO.setSetting("setting.advanced.video.standard", videoStandardInput.getSelectedIndex());
    writeChange("setting.advanced.video.standard");
  }

  /**
   * Action listener for IRAddress
   */
  private void doChangedIRAddress() {
    clmwhdProjectorDAO.setSetting("setting.advanced.ir.address", irAddressInput.getSelectedIndex());
    writeChange("setting.advanced.ir.address");
  }

  /**
   * Action listener for menuPosition
   */
  private void doChangedMenuPosition() {
    clmwhdProjectorDAO.setSetting("setting.advanced.menu.position", menuPositionInput.getSelectedIndex());
    writeChange("setting.advanced.menu.position");
  }

  /**
   * Writes changes to Projector
   * 
   * @param level the setting key to write
   */
  private void writeChange(String level) {
    // Skips only the device write during refreshUI; the calling listener has already updated the
    // data object.
    if (refreshingUI) {
      return;
    }

    // Listeners run on the Swing event thread and the write happens synchronously there, so a wait
    // cursor is shown until it returns.
    this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    try {
      // A new read-writer is created for each write, as in refreshFromHardware; nothing is kept
      // between calls.
      CLMWHDReadWriter readWriter = new CLMWHDReadWriter();
      readWriter.writeAdvancedDialogSettings(clmwhdProjectorDAO, level);
    } catch (ConnectionException e) {
      // A failed write is only logged with its key, not retried; the data object and widget keep
      // the new value, so they can differ from the device afterwards.
      this.getLogger().error("Could not write advanced setting '" + level + "'", e);
    } finally {
      // Restored in finally so the cursor resets even if the write throws something other than
      // ConnectionException.
      this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

  }

}
