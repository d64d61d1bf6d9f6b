/*
 * Lets the user pick one of three warping modes for a projector (off, driven by commands, or
 * driven by files) and shows the matching card under the mode buttons. The toggle buttons share a
 * ButtonGroup. Clicking one first writes the new status to the device through doStatusChanged,
 * then switches the card. refreshUI picks the card only from values already cached in warpingDAO,
 * so refreshFromHardware must run before it to read standby, 3D and warping status, as
 * resetWarpingBoard does. The panel starts with its mode buttons disabled and the empty card
 * showing until the first refreshUI.
 */
package com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.warping;

import com.ralletor.afw.Framework;
import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.common.hdx.dao.AbstractHDXSeriesProjectorDataObject;
import com.ralletor.plugin.projector.hdx.HDXProjectorPlugin;
import com.ralletor.plugin.projector.hdx.dao.HDXWarpingDataObject;
import com.ralletor.ptoolset.core.readwriter.WarpingReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;
import com.ralletor.util.ui.ImageLoader;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class HDXWarpingFileCommandMainPanel extends AbstractToolsetPanel {
    private static Translator translator = Translator.getInstanceFor(HDXProjectorPlugin.class);

    /**
     * Card names used both when adding cards to selectedPanel and when showing them, so any rename
     * must keep both sides equal.
     */
    private static final String CARD_WARP_OFF = "cardWarpOff";

    private static final String CARD_WARP_COMMANDS_INPUT = "cardWarpCommands";

    private static final String CARD_WARP_UI_INPUT = "cardWarpUI";

    /**
     * This card is an empty JPanel, used when the device is unreachable or the UI is disabled.
     */
    private static final String CARD_DEVICE_CONNECTION_NOK = "cardDisabledDevice";

    /**
     * The same object is handed to the command and files sub-panels, so all three views read and
     * write one shared warping state.
     */
    protected HDXWarpingDataObject warpingDAO;

    /**
     * This button belongs to the group but is never placed on screen; only doShowNoWarpBoard
     * touches it.
     */
    private JButton noBoard;

    private JToggleButton selectWarpOff;

    private JToggleButton selectWarpWithCommands;

    private JToggleButton selectWarpWithUI;

    private CardLayout cardLayout;

    private JPanel selectedPanel;

    /**
     * Holds the last titled border set on the card panel; it is still null when
     * getWarpSelectedPanel first applies it.
     */
    private Border border;

    private WarpCommandsPanel commandPanel;

    private HDXWarpFilesPanel filesPanel;

    private JButton resetWarpBoard;

    private JLabel warpOffMsg;

    /**
     * While true, doStatusChanged skips the device write, but the card switch in the button
     * listeners still happens.
     */
    private boolean isRefreshingData;

    public HDXWarpingFileCommandMainPanel(HDXWarpingDataObject projection) {
        // Must be set before initUI, because the sub-panels are constructed from it.
        this.warpingDAO = projection;

        initUI();
    }

    @Override
    public void initUI() {
        setOpaque(false);
        setLayout(new BorderLayout());

        add(getWarpSelectionPanel(), BorderLayout.NORTH);

        add(getWarpSelectedPanel(), BorderLayout.CENTER);

        // Disabling also shows the empty card, which replaces the commands card chosen in
        // getWarpSelectedPanel.
        setUIEnabled(false);
    }

    private CardLayout getCardLayout() {
        if (cardLayout == null) {
            cardLayout = new CardLayout();
        }
        return cardLayout;
    }

    /**
     * Built once; later calls return the same panel, so every show() call targets one CardLayout
     * container.
     */
    private JPanel getWarpSelectedPanel() {
        if (selectedPanel == null) {
            selectedPanel = new JPanel();
            selectedPanel.setOpaque(false);
            selectedPanel.setLayout(getCardLayout());
            selectedPanel.add(CARD_WARP_OFF, getWarpOffPanel());
            selectedPanel.add(CARD_WARP_COMMANDS_INPUT, getWarpWithCommandsPanel());
            selectedPanel.add(CARD_WARP_UI_INPUT, getWarpWithFilesPanel());
            selectedPanel.add(CARD_DEVICE_CONNECTION_NOK, new JPanel());
            getCardLayout().show(selectedPanel, CARD_WARP_COMMANDS_INPUT);
            selectedPanel.setBorder(border);
        }
        return selectedPanel;
    }

    /**
     * Not cached: each call creates a new label and reassigns warpOffMsg, and it is only called
     * while the card panel is built.
     */
    private JPanel getWarpOffPanel() {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        warpOffMsg = new JLabel(translator.translate("warp.off.or.not.supported"));
        panel.add(warpOffMsg);
        return panel;
    }

    private WarpCommandsPanel getWarpWithCommandsPanel() {
        if (commandPanel == null) {
            commandPanel = new WarpCommandsPanel(warpingDAO);
        }
        return commandPanel;
    }

    private HDXWarpFilesPanel getWarpWithFilesPanel() {
        if (filesPanel == null) {
            filesPanel = new HDXWarpFilesPanel(warpingDAO);
        }
        return filesPanel;
    }

    private JPanel getWarpSelectionPanel() {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(translator.translate("warp.type")));
        noBoard = new JButton();
        ButtonGroup group = new ButtonGroup();
        group.add(getWarpOffButton());
        group.add(getWarpWithCommandsButton());
        group.add(getWarpWithFilesButton());
        group.add(noBoard);

        // Pre-increment starts the rows at 1, so the buttons take rows 1 to 4; only the reset
        // button gets a 5-pixel bottom inset.
        int row = 0;
        panel.add(getWarpOffButton(), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        panel.add(getWarpWithCommandsButton(), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        panel.add(getWarpWithFilesButton(), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        panel.add(getWarpResetBoardButton(), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 0, 0));
        return panel;
    }

    private JButton getWarpResetBoardButton() {
        if (resetWarpBoard == null) {
            resetWarpBoard = new JButton(translator.translate("warp.reset.board"), ImageLoader
                    .getImageIcon("/images/general/recycle.png"));
            resetWarpBoard.setToolTipText(translator.translate("warp.reset.board.tooltip"));
            resetWarpBoard.setPreferredSize(new Dimension(270, 35));
            resetWarpBoard.setIconTextGap(20);
            resetWarpBoard.setHorizontalAlignment(SwingConstants.LEFT);
            resetWarpBoard.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    resetWarpingBoard();
                }
            });
        }
        return resetWarpBoard;
    }

    /**
     * Order matters: the board is reset on the device, then the statuses are re-read, and only
     * then does refreshUI pick a card from the fresh values.
     */
    private void resetWarpingBoard() {
        WarpingReadWriter warpingReadWriter = new WarpingReadWriter();
        warpingReadWriter.resetWarpBoard(warpingDAO);
        refreshFromHardware();
        refreshUI();
    }

    /**
     * Called after each toggle is created, so it overrides the 240-pixel width set earlier; all
     * toggles end up 270x35, the same as the reset button.
     */
    private void setToggleLAF(JToggleButton toggleButton) {
        toggleButton.setPreferredSize(new Dimension(270, 35));
        toggleButton.setIconTextGap(20);
        toggleButton.setHorizontalAlignment(SwingConstants.LEFT);
    }

    private JToggleButton getWarpOffButton() {
        if (selectWarpOff == null) {
            selectWarpOff = new JToggleButton(translator.translate("warp.select.off"));
            selectWarpOff.setToolTipText(translator.translate("warp.select.off.tooltip"));
            selectWarpOff.setIcon(ImageLoader.getImageIcon("/images/general/bullet_ball_glass_grey.png"));
            selectWarpOff.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The status is written before the card is switched, so the off card shows
                    // even if the write fails and is only logged.
                    doStatusChanged("warping.board.off");
                    doShowWarpOff();
                }
            });
            setToggleLAF(selectWarpOff);
        }
        return selectWarpOff;
    }

    private JToggleButton getWarpWithCommandsButton() {
        if (selectWarpWithCommands == null) {
            selectWarpWithCommands = new JToggleButton(translator.translate("warp.select.with.commands"));
            selectWarpWithCommands.setToolTipText(translator.translate("warp.select.with.commands.tooltip"));
            selectWarpWithCommands
                    .setIcon(ImageLoader.getImageIcon("/images/projection/warping/warp_via_commands.png"));
            selectWarpWithCommands.setPreferredSize(new Dimension(240, 35));
            selectWarpWithCommands.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doStatusChanged("warping.board.on");
                    doShowWarpWithCommands();
                }
            });
            setToggleLAF(selectWarpWithCommands);
        }
        return selectWarpWithCommands;
    }

    private JToggleButton getWarpWithFilesButton() {
        if (selectWarpWithUI == null) {
            selectWarpWithUI = new JToggleButton(translator.translate("warp.select.with.files"));
            selectWarpWithUI.setToolTipText(translator.translate("warp.select.with.files.tooltip"));
            selectWarpWithUI.setIcon(ImageLoader.getImageIcon("/images/projection/warping/warp_via_ui.png"));
            selectWarpWithUI.setPreferredSize(new Dimension(240, 35));
            selectWarpWithUI.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doStatusChanged("warping.board.warping.via.files");
                    doShowWarpWithFiles();
                }
            });
            setToggleLAF(selectWarpWithUI);
        }
        return selectWarpWithUI;
    }

    /**
     * Shows a wait cursor while forced apply is switched on around the status write. The finally
     * block restores the default cursor even when applyWarpingStatus throws an ApplyException,
     * which is only logged.
     */
    private void doStatusChanged(String warpingStatus) {
        if (!isRefreshingData) {
            Framework.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));

            try {
                warpingDAO.setForceApply(true);
                warpingDAO.applyWarpingStatus(warpingStatus);
                warpingDAO.setForceApply(false);

            } catch (ApplyException e) {
                getLogger().error("Failed to apply warping status value, " + e.getMessage());
            } finally {
                Framework.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        }
    }

    /**
     * Disables the three mode buttons and the reset button and retitles the card panel's border,
     * but leaves the current card in place.
     */
    private void doShowNoWarpBoard() {
        Framework.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
        this.border = BorderFactory.createTitledBorder("No warp board detected");
        getWarpSelectedPanel().setBorder(this.border);
        noBoard.setSelected(false);
        getWarpOffButton().setEnabled(false);
        getWarpWithCommandsButton().setEnabled(false);
        getWarpWithFilesButton().setEnabled(false);
        getWarpResetBoardButton().setEnabled(false);
        Framework.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    private void doShowWarpOff() {
        // The same translated text serves as both the border title and the label message.
        doShowWarpOff(translator.translate("select.warp.off"),
                translator.translate("select.warp.off"));
    }

    /**
     * Also used by refreshUI for the 3D case with a custom title and message. Selects the off
     * toggle so the button group matches the card, and disables reset because there is nothing to
     * reset while warping is off.
     */
    private void doShowWarpOff(String title, String text) {
        Framework.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));

        getWarpOffButton().setSelected(true);
        warpOffMsg.setText(text);
        getCardLayout().show(getWarpSelectedPanel(), CARD_WARP_OFF);
        this.border = BorderFactory.createTitledBorder(title);
        getWarpSelectedPanel().setBorder(this.border);
        getWarpResetBoardButton().setEnabled(false);
        Framework.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    private void doShowWarpWithCommands() {
        Framework.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));

        getWarpWithCommandsButton().setSelected(true);

        // When connected, the sub-panel reads from the device before its card is shown, so each
        // refreshUI that lands here also triggers a hardware read. Otherwise the empty card is
        // shown, while the toggle stays selected.
        if (warpingDAO.getProjector().isDeviceConnectionOK()) {
            getWarpWithCommandsPanel().refreshFromHardware();
            getWarpWithCommandsPanel().refreshUI();

            getCardLayout().show(getWarpSelectedPanel(), CARD_WARP_COMMANDS_INPUT);
            this.border = BorderFactory.createTitledBorder(translator
                    .translate("select.warp.with.commands"));
            getWarpSelectedPanel().setBorder(this.border);
            getWarpResetBoardButton().setEnabled(true);
        } else {
            getLogger().debug("Device not connected or not OK");

            doShowNoConnection();
        }
        Framework.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    private void doShowWarpWithFiles() {
        Framework.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
        getWarpWithFilesButton().setSelected(true);
        // Same flow as the commands mode: refresh the files sub-panel from the device, then show
        // its card, and fall back to the empty card when the connection is not OK.
        if (warpingDAO.getProjector().isDeviceConnectionOK()) {
            getWarpWithFilesPanel().refreshFromHardware();
            getWarpWithFilesPanel().refreshUI();

            getCardLayout().show(getWarpSelectedPanel(), CARD_WARP_UI_INPUT);
            this.border = BorderFactory.createTitledBorder(translator
                    .translate("select.warp.with.files"));
            getWarpSelectedPanel().setBorder(this.border);
            getWarpResetBoardButton().setEnabled(true);
        } else {
            getLogger().debug("Device not connected or not OK");
            doShowNoConnection();
        }
        Framework.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Changes only the card, the border and the reset button; it leaves the toggles' enabled state
     * and the cursor as they are.
     */
    private void doShowNoConnection() {
        getCardLayout().show(getWarpSelectedPanel(), CARD_DEVICE_CONNECTION_NOK);
        this.border = BorderFactory.createTitledBorder("");
        getWarpSelectedPanel().setBorder(this.border);
        getWarpResetBoardButton().setEnabled(false);
    }

    @Override
    public void refreshUI() {
        // Show the panel matching the connection, board, 3D and warping status.
        if (!warpingDAO.getProjector().isDeviceConnectionOK()) {
            doShowNoConnection();
        } else if (warpingDAO.getWarpingStatus().equalsIgnoreCase("warping.board.not.installed")) {
            doShowNoWarpBoard();
        } else if (((AbstractHDXSeriesProjectorDataObject) warpingDAO.getProjector()).get3DStatus() == 1) {
            doShowWarpOff("Warp/3D", "Warping is not possible when 3D is ON");
        } else {
            if (warpingDAO.getWarpingStatus().equalsIgnoreCase("warping.board.off")) {
                doShowWarpOff();
            } else if (warpingDAO.getWarpingStatus().equalsIgnoreCase("warping.board.on")) {
                doShowWarpWithCommands();
            } else if (warpingDAO.getWarpingStatus().equalsIgnoreCase("warping.board.warping.via.files")) {
                doShowWarpWithFiles();
            }
            setUIEnabled(!warpingDAO.getProjector().isDeviceInStandby());
        }
    }

    @Override
    public void refreshFromHardware() {
        try {
            warpingDAO.getProjector().checkDeviceInStandby();
        } catch (ConnectionException e1) {
            getLogger().debug("Could not get standby status");
        }

        try {
            ApplyFactory.getInstance().retrieve(warpingDAO.getProjector(),
                    "3d.status");
        } catch (Exception e) {
            getLogger().error("Could not read '3d.status'", e);
        }

        try {
            ApplyFactory.getInstance().retrieve(warpingDAO,
                    "warping.status");
        } catch (Exception e) {
            getLogger().error("Could not read 'warping.status'", e);
        }
    }

    @Override
    public void setUIEnabled(boolean isEnabled) {
        getWarpOffButton().setEnabled(isEnabled);
        getWarpWithCommandsButton().setEnabled(isEnabled);
        getWarpWithFilesButton().setEnabled(isEnabled);
        if (!isEnabled) {
            doShowNoConnection();
        }
    }

    @Override
    public void cleanUp() {
    }
}
