/*
 * Shows a titled box with two mutually exclusive warp off/on toggles and two reset buttons, and
 * keeps them in step with the warping data object. Toggle clicks write a warping status through
 * doStatusChanged, which forces the apply and then re-reads this panel and the parent panel. The
 * reset buttons run the board reset on a new thread and hand every Swing update back to the event
 * dispatch thread. refreshUI derives selection and enablement from connection, board, 3D and
 * standby state, and sets isRefreshingData while it runs so that doStatusChanged writes nothing in
 * that window. Buttons are built lazily by their getters, the first time from initUI.
 */
package com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.warping;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.common.hdx.dao.AbstractHDXSeriesProjectorDataObject;
import com.ralletor.plugin.projector.hdx.HDXProjectorPlugin;
import com.ralletor.plugin.projector.hdx.dao.HDXWarpingDataObject;
import com.ralletor.ptoolset.core.readwriter.WarpingReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;
import com.ralletor.toolset.core.ui.RefreshablePanel;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * Warp status panel with warp off/on selection and warp board reset buttons.
 */
public class HDXWarpHierachicStatusPanel extends AbstractToolsetPanel
{

    /**
     * One translator, shared by all instances, supplies every label and tooltip from keys such as
     * "warp.status".
     */
    private static Translator translator = Translator.getInstanceFor(HDXProjectorPlugin.class);
    /**
     * True only while refreshUI runs; doStatusChanged checks it and skips applying any status in
     * that window.
     */
    private boolean               isRefreshingData;
    private HDXWarpingDataObject  warpingDAO;
    /**
     * Panel whose refreshFromHardware and refreshUI are called by RefreshWarpStatus after a toggle
     * click or a reset, so the surrounding view reflects the new state.
     */
    private RefreshablePanel      parentPanel;

    private JToggleButton         selectWarpOff;
    private JToggleButton         selectWarpOn;
    private JButton               resetWarpBoard;
    private JButton               resetWarpBoardAndValues;


    // *************************************************************************************************************
    // constructor
    // *************************************************************************************************************

    public HDXWarpHierachicStatusPanel(HDXWarpingDataObject hdxWarpingDataObject, RefreshablePanel parentPanel)
    {
        this.warpingDAO = hdxWarpingDataObject;
        this.parentPanel = parentPanel;

        // warpingDAO and parentPanel are assigned first because the button listeners created
        // during initUI use them.
        initUI();
    }

    // *************************************************************************************************************
    // Public methods
    // *************************************************************************************************************

    @Override
    public void initUI()
    {
        setOpaque(false);
        setLayout(new GridBagLayout());

        Border border = BorderFactory.createTitledBorder(translator.translate("warp.status"));
        setBorder(border);

        // The group lets at most one of off and on be selected; selecting one by code or by click
        // clears the other.
        ButtonGroup group = new ButtonGroup();
        group.add(getWarpOffButton());
        group.add(getWarpOnButton());

        // ---------------------------------------------------------
        // layout
        // ---------------------------------------------------------

        int row = -1;
        // Rows run 0 to 3 from the top: off toggle, on toggle, board reset, board-and-values
        // reset, all in one centered column with 5 pixels above each.
        row++;
        add(getWarpOffButton(), new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(5, 0, 0, 0), 0, 0));
        row++;
        add(getWarpOnButton(), new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(5, 0, 0, 0), 0, 0));
        row++;
        add(getWarpResetBoardButton(), new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(5, 0, 0, 0), 0, 0));
        row++;
        // Only this last row has weight 1, so it takes the panel's spare space, and only it has a
        // 5 pixel bottom inset.
        add(getWarpResetBoardAndValuesButton(), new GridBagConstraints(0, row, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(5, 0, 5, 0), 0, 0));
    }

    public void refreshUI()
    {
        // Set before any selection change so doStatusChanged ignores calls while the display is
        // being synced; cleared at the end.
        isRefreshingData = true;
        boolean bEnable = true;

        // Checks run in this order and the first match wins; any of the four disabling cases
        // leaves the current selection unchanged. Example: a connected device not in standby, with
        // 3D status 0 and status "warping.board.off", selects the off toggle and enables both
        // toggles; the same device in standby only disables them.
        if (!warpingDAO.getProjector().isDeviceConnectionOK())
        {
            bEnable = false;
        }
        else if (warpingDAO.getWarpingStatus().equalsIgnoreCase("warping.board.not.installed"))
        {
            bEnable = false;
        }
        else if (((AbstractHDXSeriesProjectorDataObject) warpingDAO.getProjector()).get3DStatus() == 1)
        {
            bEnable = false;

        }
        else if (warpingDAO.getProjector().isDeviceInStandby())
        {
            bEnable = false;
        }
        else if (warpingDAO.getWarpingStatus().equalsIgnoreCase("warping.board.off"))
        {
            doShowWarpOff();
        }
        else
        {
            doShowWarpOn();
        }

        setEnabled(bEnable);
        isRefreshingData = false;
    }

    public void refreshFromHardware()
    {
    }

    /**
     * Only the two toggles follow the flag; the reset buttons and the panel itself keep their
     * state.
     */
    @Override
    public void setEnabled(boolean isEnabled)
    {
        getWarpOffButton().setEnabled(isEnabled);
        getWarpOnButton().setEnabled(isEnabled);
    }

    @Override
    public void cleanUp()
    {
    }

    // *************************************************************************************************************
    // Private methods
    // *************************************************************************************************************

    private void setToggleLAF(JToggleButton button)
    {
        // Shared sizing for toggles: 270 by 35 pixels, a 20 pixel gap between icon and text,
        // aligned left, matching the reset buttons.
        button.setPreferredSize(new Dimension(270, 35));
        button.setIconTextGap(20);
        button.setHorizontalAlignment(SwingConstants.LEFT);
    }

    private JButton getWarpResetBoardButton()
    {
        // Created once on first call; later calls return the same button with its single listener.
        if (resetWarpBoard == null)
        {
            // ---------------------------------------------------------------------------------------------------------------------
            // build component now!
            // ---------------------------------------------------------------------------------------------------------------------

            resetWarpBoard = new JButton(translator.translate("warp.reset.board"), ImageLoader.getImageIcon("/images/general/recycle.png"));
            resetWarpBoard.setToolTipText(translator.translate("warp.reset.board.tooltip"));
            resetWarpBoard.setPreferredSize(new Dimension(270, 35));
            resetWarpBoard.setIconTextGap(20);
            resetWarpBoard.setHorizontalAlignment(SwingConstants.LEFT);

            // The click runs resetWarpingBoard, which does the device work on its own thread so
            // the event dispatch thread is not held.
            resetWarpBoard.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    resetWarpingBoard();
                }
            });
        }

        return resetWarpBoard;
    }

    private JButton getWarpResetBoardAndValuesButton()
    {
        if (resetWarpBoardAndValues == null)
        {
            // ---------------------------------------------------------------------------------------------------------------------
            // build component now!
            // ---------------------------------------------------------------------------------------------------------------------

            resetWarpBoardAndValues = new JButton(translator.translate("warp.reset.board.values"), ImageLoader.getImageIcon("/images/general/recycle.png"));
            resetWarpBoardAndValues.setToolTipText(translator.translate("warp.reset.board.values.tooltip"));
            resetWarpBoardAndValues.setPreferredSize(new Dimension(270, 35));
            resetWarpBoardAndValues.setIconTextGap(20);
            resetWarpBoardAndValues.setHorizontalAlignment(SwingConstants.LEFT);

            // The click runs resetWarpingBoardAndValues, which resets the board and then either
            // loads a unity warp or resets the warp values.
            resetWarpBoardAndValues.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    resetWarpingBoardAndValues();
                }
            });
        }

        return resetWarpBoardAndValues;
    }

    private void resetWarpingBoard()
    {
        // Runs on a new thread: resets the board, then reads the status the data object reports
        // afterwards to pick the follow-up.
        Runnable rWbx = new Runnable()
        {
            public void run()
            {
                // create new read writer
                WarpingReadWriter warpingReadWriter = new WarpingReadWriter();
                warpingReadWriter.resetWarpBoard(warpingDAO);

                // If the board is not off after the reset, "warping.board.on" is applied, the on
                // toggle is selected and the parent panel is refreshed; if it is off, only this
                // panel's display is refreshed.
                if (!warpingDAO.getWarpingStatus().equalsIgnoreCase("warping.board.off"))
                {
                    doStatusChanged("warping.board.on");
                    Runnable r = new Runnable()
                    {
                        public void run()
                        {
                            doShowWarpOn();
                        }
                    };
                    // Swing components are changed only on the event dispatch thread; this worker
                    // thread just queues the selection.
                    SwingUtilities.invokeLater(r);
                    // Called from the worker thread, so the parent's hardware read runs here and
                    // only its refreshUI is queued.
                    RefreshWarpStatus();
                }
                else
                {
                    refreshFromHardware();
                    Runnable r = new Runnable()
                    {
                        public void run()
                        {
                            refreshUI();
                        }
                    };
                    SwingUtilities.invokeLater(r);
                }
            }
        };
        (new Thread(rWbx)).start();
    }

    private void resetWarpingBoardAndValues()
    {
        // Same flow as resetWarpingBoard, but also returns the warp geometry to a neutral state.
        Runnable rWbx = new Runnable()
        {
            public void run()
            {
                // create new read writer
                WarpingReadWriter warpingReadWriter = new WarpingReadWriter();
                warpingReadWriter.resetWarpBoard(warpingDAO);

                if (!warpingDAO.getWarpingStatus().equalsIgnoreCase("warping.board.off"))
                {
                    // Activates the "NoDistortion.txt" warp file as the unity warp; an
                    // ApplyException is logged and the status change below still runs.
                    try
                    {
                        // set unity warp
                        warpingDAO.applyActiveWarpFile("NoDistortion.txt");
                    }
                    catch (ApplyException e)
                    {
                        getLogger().error("Error while activating warp file.", e);
                    }

                    // Marks the board as warping via files, the same status the on toggle applies.
                    doStatusChanged("warping.board.warping.via.files");
                    Runnable r = new Runnable()
                    {
                        public void run()
                        {
                            doShowWarpOn();
                        }
                    };
                    SwingUtilities.invokeLater(r);
                    RefreshWarpStatus();
                }
                else
                {
                    // With the board off, the warp values are reset instead of loading a file, and
                    // then this panel is redrawn.
                    warpingReadWriter.resetWarpValues(warpingDAO);

                    refreshFromHardware();
                    Runnable r = new Runnable()
                    {
                        public void run()
                        {
                            refreshUI();
                        }
                    };
                    SwingUtilities.invokeLater(r);

                }
            }
        };
        (new Thread(rWbx)).start();
    }

    /**
     * setSelected fires no action event, so selecting here applies no status; the group deselects
     * the other toggle.
     */
    private void doShowWarpOn()
    {
        getWarpOnButton().setSelected(true);
    }

    private void doShowWarpOff()
    {
        getWarpOffButton().setSelected(true);
    }

    /**
     * Refreshes the parent panel from hardware and then refreshes its UI on the
     * event dispatch thread.
     */
    private void RefreshWarpStatus()
    {
        // Runs on the calling thread, which may be a worker thread; only the UI refresh is routed
        // to the event dispatch thread.
        parentPanel.refreshFromHardware();
        Runnable r = new Runnable()
        {
            public void run()
            {
                parentPanel.refreshUI();
            }
        };

        // Runs at once when already on the event dispatch thread, as for toggle clicks, so the
        // refresh finishes before the click handler returns; from worker threads it is queued.
        if (SwingUtilities.isEventDispatchThread())
        {
            r.run();
        }
        else
        {
            SwingUtilities.invokeLater(r);
        }
    }

    // @@@ Private getters @@@

    private JToggleButton getWarpOffButton()
    {
        // Built once; the grey ball icon marks the off state.
        if (selectWarpOff == null)
        {

            selectWarpOff = new JToggleButton(translator.translate("warp.select.off"));
            selectWarpOff.setToolTipText(translator.translate("warp.select.off.tooltip"));
            selectWarpOff.setIcon(ImageLoader.getImageIcon("/images/general/bullet_ball_glass_grey.png"));

            // A click applies "warping.board.off", selects this toggle and refreshes the parent
            // panel.
            selectWarpOff.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    doStatusChanged("warping.board.off");
                    doShowWarpOff();
                    RefreshWarpStatus();
                }
        });
        setToggleLAF(selectWarpOff);
    }
    return selectWarpOff;
    }

    private JToggleButton getWarpOnButton()
    {
        if (selectWarpOn == null)
        {
            selectWarpOn = new JToggleButton(translator.translate("warp.select.on"));
            selectWarpOn.setToolTipText(translator.translate("warp.select.on.tooltip"));
            selectWarpOn.setIcon(ImageLoader.getImageIcon("/images/projection/warping/warp_via_ui.png"));
            // setToggleLAF runs afterwards and replaces this with 270 by 35, so both toggles end
            // up the same size.
            selectWarpOn.setPreferredSize(new java.awt.Dimension(240, 35));

            selectWarpOn.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // A click applies "warping.board.warping.via.files", the same status the
                    // values reset applies, and refreshes the parent panel.
                    doStatusChanged("warping.board.warping.via.files");
                    doShowWarpOn();
                    RefreshWarpStatus();
                }
            });
        setToggleLAF(selectWarpOn);
    }
    return selectWarpOn;
    }

    private void doStatusChanged(String status)
    {
        // Skipped entirely during refreshUI, so a refresh never writes a status back.
        if (!isRefreshingData)
        {
            try
            {
                // Force apply is turned on for this one write and turned back off right after it.
                warpingDAO.setForceApply(true);
                warpingDAO.applyWarpingStatus(status);
                warpingDAO.setForceApply(false);
            }
            catch (ApplyException e)
            {
                // Only the message is logged, not the stack trace; the refresh in finally still
                // runs.
                getLogger().error("Failed to apply warping status value, " + e.getMessage());
            }
            finally
            {
                // Runs whether or not the apply failed, so the display shows what the data object
                // holds; refreshUI runs directly on the event dispatch thread and is queued from
                // worker threads.
                refreshFromHardware();
                Runnable r = new Runnable()
                {
                    public void run()
                    {
                        refreshUI();
                    }
                };

                if (SwingUtilities.isEventDispatchThread())
                {
                    r.run();
                }
                else
                {
                    SwingUtilities.invokeLater(r);
                }
            }
        }
    }

}
