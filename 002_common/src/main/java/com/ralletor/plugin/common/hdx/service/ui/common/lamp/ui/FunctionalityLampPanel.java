/*
 * Builds a titled Swing panel of controls that send batch commands to a chosen set of devices and
 * shows the progress of a running batch. Each action button goes through okToContinueBatchCommand,
 * which resolves the device set from the DataProvider according to the group selector and asks the
 * user to confirm. It then hands a numeric command code, the device list and the delay selector's
 * text to the shared CommonCommandUtil. The panel registers as a listener with CommonCommandUtil
 * and CommonDiagnoseUtil. Their callbacks disable the controls while a batch runs, update the
 * progress label, and re-enable everything when processedAll arrives. Widgets are created lazily
 * by their getters, and the rest of the class reaches them through those getters.
 */
package com.ralletor.plugin.common.hdx.service.ui.common.lamp.ui;

import com.ralletor.afw.log.Logger;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Lamp functionality panel.
 *
 */
public class FunctionalityLampPanel extends JPanel implements CommonListener {

    private Logger logger = Logger.getInstanceFor(this);

    /**
     * Shared preferred size for the full-width buttons, including the clear-pattern button, which
     * replaces its smaller 30x25 size with this one.
     */
    private Dimension buttonDim = new Dimension(170, 25);

    /**
     * Enabled only while a batch runs; enableCommandButtons always sets it to the opposite of the
     * other controls.
     */
    private JButton stopOperation;

    private JButton toggleOn;
    private JButton toggleOff;
    /**
     * The selected item text is passed verbatim to sendGroupCommand as the delay argument.
     */
    private JComboBox delaySelector;
    /**
     * Chooses which devices getDataFromProvider returns: the whole list, the provider's selection,
     * or one named group.
     */
    private JComboBox groupSelector;
    private JButton shutterOpen;
    private JButton shutterClose;
    private JButton textOn;
    private JButton textOff;
    private JButton wakeUp;

    /**
     * These five pattern buttons have no getter of their own; they are created as a side effect of
     * getPatternPanel.
     */
    private JButton showRedPatternGroup;
    private JButton showGreenPatternGroup;
    private JButton showBluePatternGroup;
    private JButton showWhitePatternGroup;
    private JButton showClearPatternGroup;

    /**
     * Shows "-" when idle, "> step/total <" during a type 0 batch, and "Stopping..." after a stop
     * notification.
     */
    private JLabel progressStatus;

    private JPanel patternPanel;

    /**
     * Source of every device list used by the commands; it is read again each time a command runs.
     */
    private DataProvider dataProvider;

    /**
     * Registration happens before initUI. The callbacks that touch widgets defer their work
     * through invokeLater and reach widgets only through lazy getters, so an early notification
     * still finds its components.
     */
    public FunctionalityLampPanel(DataProvider dataProvider) {
        this.dataProvider = dataProvider;
        CommonCommandUtil.getInstance().addListener(this);
        CommonDiagnoseUtil.getInstance().addListener(this);
        initUI();
    }

    /**
     * Initialize the user interface.
     */
    private void initUI() {
        setLayout(new GridBagLayout());
        setOpaque(false);
        setBorder(BorderFactory.createTitledBorder("Group Functionality")); //$NON-NLS-1$

        // Row is pre-incremented, so the first row of buttons lands on grid row 1 and the STOP
        // button ends on row 6.
        int row = 0;
        // @formatter:off
        add(getToggleOnButton(), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        add(getToggleOffButton(), new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
        add(getDelaySelector(), new GridBagConstraints(2, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 40, 5, 0), 0, 0));
        // Only the group selector has nonzero weights, so it absorbs all extra space and the other
        // cells stay packed to the northwest.
        add(getGroupSelector(), new GridBagConstraints(3, row, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
        // Column 4 holds the progress label here and the STOP button on the last row, so the two
        // line up vertically.
        add(getProgressStatus(), new GridBagConstraints(4, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 15, 5, 0), 0, 0));

        add(getToggleShutterOpenButton(), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        add(getToggleShutterCloseButton(), new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));

        add(getTextOnButton(), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        add(getTextOffButton(), new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));

        add(getWakeUpButton(), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

        // Spans all five columns so the row of pattern buttons is not squeezed into column 0.
        add(getPatternPanel(), new GridBagConstraints(0, ++row, 5, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

        add(getStopOperationButton(), new GridBagConstraints(4, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 15, 5, 0), 0, 0));
        // @formatter:on
    }

    private JLabel getProgressStatus() {
        if (progressStatus == null) {
            progressStatus = new JLabel("-"); //$NON-NLS-1$
        }
        return progressStatus;
    }

    /**
     * STOP starts disabled and only becomes usable once processingCommand disables the other
     * controls.
     */
    private JButton getStopOperationButton() {
        if (stopOperation == null) {
            stopOperation = new JButton("STOP"); //$NON-NLS-1$
            stopOperation.setIcon(ImageLoader.getImageIcon("/images/general/bullet_ball_glass_red.png", 15, 15)); //$NON-NLS-1$
            stopOperation.setToolTipText("Stops the current running operation");
            stopOperation.setPreferredSize(buttonDim);
            stopOperation.setEnabled(false);
            stopOperation.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    doStopOperation();
                }

            });
        }
        return stopOperation;
    }

    private void doStopOperation() {
        // Controls are re-enabled right after the stop request, without waiting for processedAll;
        // the same call disables STOP again.
        CommonCommandUtil.getInstance().stopOperation();
        //mark all buttons as enabled
        enableCommandButtons(true);
    }

    private JButton getToggleOnButton() {
        if (toggleOn == null) {
            toggleOn = new JButton("ON"); //$NON-NLS-1$
            toggleOn.setIcon(ImageLoader.getImageIcon("/images/projection/lightbulb_on.png", 15, 15)); //$NON-NLS-1$
            toggleOn.setToolTipText("Turn devices ON"); //$NON-NLS-1$
            toggleOn.setPreferredSize(buttonDim);
            toggleOn.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    doTurnOn();
                }

            });
        }
        return toggleOn;
    }

    private JButton getToggleOffButton() {
        if (toggleOff == null) {
            toggleOff = new JButton("OFF"); //$NON-NLS-1$
            toggleOff.setIcon(ImageLoader.getImageIcon("/images/projection/lightbulb.png", 15, 15)); //$NON-NLS-1$
            toggleOff.setToolTipText("Turn devices OFF"); //$NON-NLS-1$
            toggleOff.setPreferredSize(buttonDim);
            toggleOff.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    doTurnOff();
                }

            });
        }
        return toggleOff;
    }

    /**
     * The default index 2 selects "1 second delay". The item strings themselves are sent with each
     * command, so editing their wording changes what sendGroupCommand receives.
     */
    private JComboBox getDelaySelector() {
        if (delaySelector == null) {
            delaySelector = new JComboBox();
            delaySelector.setPreferredSize(new Dimension(150, 25));
            delaySelector.setToolTipText("The delay between sending each command");
            delaySelector.addItem("0.1 second delay");
            delaySelector.addItem("0.5 second delay");
            delaySelector.addItem("1 second delay");
            delaySelector.addItem("2 seconds delay");
            delaySelector.addItem("5 seconds delay");
            delaySelector.addItem("10 seconds delay");
            delaySelector.addItem("20 seconds delay");

            //set default selected index
            delaySelector.setSelectedIndex(2);
        }
        return delaySelector;
    }

    /**
     * "All in list" and "Selected in list" are matched by exact text in getDataFromProvider. Every
     * other item is compared with each device's getGroup() value, so group labels must match those
     * values exactly.
     */
    private JComboBox getGroupSelector() {
        if (groupSelector == null) {
            groupSelector = new JComboBox();
            groupSelector.setPreferredSize(new Dimension(150, 25));
            groupSelector.setToolTipText("The selection of devices to use");
            groupSelector.addItem("All in list");
            groupSelector.addItem("Selected in list");

            //add all 10 groups.
            groupSelector.addItem("Group A");
            groupSelector.addItem("Group B");
            groupSelector.addItem("Group C");
            groupSelector.addItem("Group D");
            groupSelector.addItem("Group E");
            groupSelector.addItem("Group F");
            groupSelector.addItem("Group G");
            groupSelector.addItem("Group H");
            groupSelector.addItem("Group I");
            groupSelector.addItem("Group J");
        }
        return groupSelector;
    }

    private JButton getToggleShutterOpenButton() {
        if (shutterOpen == null) {
            shutterOpen = new JButton("Shutter OPEN"); //$NON-NLS-1$
            shutterOpen.setToolTipText("Toggle Shutter to OPEN"); //$NON-NLS-1$
            shutterOpen.setPreferredSize(buttonDim);
            shutterOpen.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    doToggleShutter(true);
                }

            });
        }
        return shutterOpen;
    }

    private JButton getToggleShutterCloseButton() {
        if (shutterClose == null) {
            shutterClose = new JButton("Shutter CLOSE"); //$NON-NLS-1$
            shutterClose.setToolTipText("Toggle Shutter to CLOSE"); //$NON-NLS-1$
            shutterClose.setPreferredSize(buttonDim);
            shutterClose.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    doToggleShutter(false);
                }

            });
        }
        return shutterClose;
    }

    private JButton getTextOnButton() {
        if (textOn == null) {
            textOn = new JButton("Text ON"); //$NON-NLS-1$
            textOn.setToolTipText("Toggle Text to ON"); //$NON-NLS-1$
            textOn.setPreferredSize(buttonDim);
            textOn.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    doToggleText(true);
                }

            });
        }
        return textOn;
    }

    private JButton getTextOffButton() {
        if (textOff == null) {
            textOff = new JButton("Text OFF"); //$NON-NLS-1$
            textOff.setToolTipText("Toggle Text to OFF"); //$NON-NLS-1$
            textOff.setPreferredSize(buttonDim);
            textOff.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    doToggleText(false);
                }

            });
        }
        return textOff;
    }

    private JButton getWakeUpButton() {
        if (wakeUp == null) {
            wakeUp = new JButton("WakeUp"); //$NON-NLS-1$
            wakeUp.setToolTipText("Wake up the device"); //$NON-NLS-1$
            wakeUp.setPreferredSize(buttonDim);
            wakeUp.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    doWakeUp();
                }

            });
        }
        return wakeUp;
    }

    /**
     * Must run before enableCommandButtons touches the pattern button fields; initUI calls it, and
     * enableCommandButtons also calls it first.
     */
    private JPanel getPatternPanel() {
        if (patternPanel == null) {
            patternPanel = new JPanel(new GridBagLayout());
            patternPanel.setOpaque(false);

            // Test Pattern
            showRedPatternGroup = createTestPatternButtonGroup(Color.RED);
            showGreenPatternGroup = createTestPatternButtonGroup(Color.GREEN);
            showBluePatternGroup = createTestPatternButtonGroup(Color.BLUE);
            showWhitePatternGroup = createTestPatternButtonGroup(Color.WHITE);
            showClearPatternGroup = createTestPatternButtonGroup(null);

            // Col is pre-incremented like row, so the clear button sits in column 1 and the red,
            // green, blue and white buttons in columns 2 to 5.
            int row = 0;
            int col = 0;
            // @formatter:off
            patternPanel.add(showClearPatternGroup, new GridBagConstraints(++col, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            patternPanel.add(showRedPatternGroup, new GridBagConstraints(++col, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
            patternPanel.add(showGreenPatternGroup, new GridBagConstraints(++col, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
            patternPanel.add(showBluePatternGroup, new GridBagConstraints(++col, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
            patternPanel.add(showWhitePatternGroup, new GridBagConstraints(++col, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
            // @formatter:on
        }

        return patternPanel;
    }

    /**
     * Example: with "Group C" selected, the method walks getListAll() and keeps only devices whose
     * getGroup() equals "Group C". If none match, the result is empty and okToContinueBatchCommand
     * stops the command.
     */
    private List<OverviewDataObject> getDataFromProvider() {
        // This fresh list is only filled in the group branch; the first two branches replace it
        // with the provider's own list.
        List<OverviewDataObject> data = new ArrayList<OverviewDataObject>();

        if (getGroupSelector().getSelectedItem().equals("All in list")) {
            data = dataProvider.getListAll();
        } else if (getGroupSelector().getSelectedItem().equals("Selected in list")) {
            data = dataProvider.getListSelected();
        } else {
            List<OverviewDataObject> tmp = dataProvider.getListAll();
            for (OverviewDataObject tmpObject : tmp) {
                // The device's group value is compared with the selected combo item text.
                if (tmpObject.getGroup().equals(getGroupSelector().getSelectedItem())) {
                    data.add(tmpObject);
                }
            }
        }
        return data;
    }

    /**
     * Returns true only when the filtered list is non-empty and the user confirms. With an empty
     * list it shows an info dialog and returns false without asking.
     */
    private boolean okToContinueBatchCommand(String text) {
        boolean okToContinue = false;

        // Example: text "TURN ON LAMP", "Group A" holding 3 devices, and the default delay give
        // the line "-> Group A (3 devices) with 1 second delay." in the confirm dialog.
        List<OverviewDataObject> list = getDataFromProvider();
        if (list.size() == 0) {
            //there is no data found, cannot continue
            MessageDialog.showInfoDialog("No devices found for selected filter '" + getGroupSelector().getSelectedItem() + "'." + "\nPlease change filter.");
        } else {

            // @formatter:off
            MessageDialog dialog = MessageDialog.createConfirmDialog(
                    "This will " + text + " for following devices:\n" +
                    "\n" +
                    "-> " + getGroupSelector().getSelectedItem() + " (" + list.size() + " devices)" + " with " +  getDelaySelector().getSelectedItem() +
                    ".\n" + "\n" +
                    "Are you sure?");
            // @formatter:on
            dialog.setVisible(true);
            // Only a button result of 2 confirms; any other result leaves okToContinue false.
            if (dialog.getButtonPressed() == 2) {
                okToContinue = true;
            }
        }

        return okToContinue;
    }

    /**
     * Command code 0 is also the only typeFunctionality value for which processedStep updates the
     * label and processingCommand leaves STOP enabled.
     */
    private void doTurnOn() {
        if (okToContinueBatchCommand("TURN ON LAMP")) {
            // The device list is fetched again here, after the dialog closes, rather than reusing
            // the list counted in the confirmation.
            CommonCommandUtil.getInstance().sendGroupCommand(0, getDataFromProvider(), (String)getDelaySelector().getSelectedItem());
        }
    }

    /**
     * Same flow as doTurnOn with command code 1.
     */
    private void doTurnOff() {
        if (okToContinueBatchCommand("TURN OFF LAMP")) {
            CommonCommandUtil.getInstance().sendGroupCommand(1, getDataFromProvider(),  (String)getDelaySelector().getSelectedItem());
        }
    }

    /**
     * Open sends command code 2 and close sends code 3, each after its own confirmation text.
     */
    private void doToggleShutter(boolean open) {
        if (open) {
            if (okToContinueBatchCommand("OPEN SHUTTER")) {
                CommonCommandUtil.getInstance().sendGroupCommand(2, getDataFromProvider(),  (String)getDelaySelector().getSelectedItem());
            }
        } else {
            if (okToContinueBatchCommand("CLOSE SHUTTER")) {
                CommonCommandUtil.getInstance().sendGroupCommand(3, getDataFromProvider(),  (String)getDelaySelector().getSelectedItem());
            }
        }
    }

    /**
     * Text on sends command code 4 and text off sends code 5.
     */
    private void doToggleText(boolean on) {
        if (on) {
            if (okToContinueBatchCommand("TEXT ON")) {
                CommonCommandUtil.getInstance().sendGroupCommand(4, getDataFromProvider(),  (String)getDelaySelector().getSelectedItem());
            }
        } else {
            if (okToContinueBatchCommand("TEXT OFF")) {
                CommonCommandUtil.getInstance().sendGroupCommand(5, getDataFromProvider(),  (String)getDelaySelector().getSelectedItem());
            }
        }
    }

    /**
     * Sends command code 6 after confirmation.
     */
    private void doWakeUp() {
        if (okToContinueBatchCommand("WAKE UP")) {
            CommonCommandUtil.getInstance().sendGroupCommand(6, getDataFromProvider(),  (String)getDelaySelector().getSelectedItem());
        }
    }

    /**
     * A null color makes a text-only "Clear pattern" button at full button size. The four known
     * colors make 30x25 icon-only buttons with 10x10 pattern images. Any other color gets neither
     * text nor icon. The listener captures the color so the click maps to the matching command.
     */
    private JButton createTestPatternButtonGroup(final Color color) {
        JButton tmp = new JButton();
        tmp.setPreferredSize(new Dimension(30, 25));
        if (color == null) {
            tmp.setText("Clear pattern"); //$NON-NLS-1$
            tmp.setToolTipText("Clear Pattern");
            tmp.setPreferredSize(buttonDim);
        } else if (color.equals(Color.RED)) {
            tmp.setToolTipText("Show RED pattern");
            tmp.setIcon(ImageLoader.getImageIcon("/images/projection/patterns/pattern_red.gif", 10, 10)); //$NON-NLS-1$
        } else if (color.equals(Color.GREEN)) {
            tmp.setToolTipText("Show GREEN pattern");
            tmp.setIcon(ImageLoader.getImageIcon("/images/projection/patterns/pattern_green.gif", 10, 10)); //$NON-NLS-1$
        } else if (color.equals(Color.BLUE)) {
            tmp.setToolTipText("Show BLUE pattern");
            tmp.setIcon(ImageLoader.getImageIcon("/images/projection/patterns/pattern_blue.gif", 10, 10)); //$NON-NLS-1$
        } else if (color.equals(Color.WHITE)) {
            tmp.setToolTipText("Show WHITE pattern");
            tmp.setIcon(ImageLoader.getImageIcon("/images/projection/patterns/pattern_white.gif", 10, 10)); //$NON-NLS-1$
        }
        tmp.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                doShowTestPatternGroup(color);
            }

        });

        return tmp;
    }

    /**
     * Maps the color to a confirmation text and command code: null clears with 10, red is 11,
     * green 12, blue 13 and white 14. A non-null color other than these four keeps the clear
     * defaults.
     */
    private void doShowTestPatternGroup(Color color) {
        // TODO Display Testpattern?!
        logger.debug("Show TestPattern - NYI"); //$NON-NLS-1$

        String tmpMsg = "CLEAR TESTPATTERN";
        int tmpCommand = 10;
        if (color != null) {
            if (color.equals(Color.RED)) {
                tmpMsg = "SET RED PATTERN";
                tmpCommand = 11;
            } else if (color.equals(Color.GREEN)) {
                tmpMsg = "SET GREEN PATTERN";
                tmpCommand = 12;
            } else if (color.equals(Color.BLUE)) {
                tmpMsg = "SET BLUE PATTERN";
                tmpCommand = 13;
            } else if (color.equals(Color.WHITE)) {
                tmpMsg = "SET WHITE PATTERN";
                tmpCommand = 14;
            }
        }

        if (okToContinueBatchCommand(tmpMsg)) {
            CommonCommandUtil.getInstance().sendGroupCommand(tmpCommand, getDataFromProvider(),  (String)getDelaySelector().getSelectedItem());
        }

    }

    /**
     * Switches all command controls together; true means idle (controls on, STOP off) and false
     * means a batch is running.
     */
    private void enableCommandButtons(boolean toggle) {
        // this are the LAMP buttons
        getToggleOnButton().setEnabled(toggle);
        getToggleOffButton().setEnabled(toggle);
        getDelaySelector().setEnabled(toggle);
        getGroupSelector().setEnabled(toggle);
        getToggleShutterOpenButton().setEnabled(toggle);
        getToggleShutterCloseButton().setEnabled(toggle);
        getTextOnButton().setEnabled(toggle);
        getTextOffButton().setEnabled(toggle);
        getWakeUpButton().setEnabled(toggle);
        // Called before the pattern button fields are used, which guarantees those buttons exist.
        // Disabling a Swing container does not disable its children, so each pattern button is set
        // individually below.
        getPatternPanel().setEnabled(toggle);
        showRedPatternGroup.setEnabled(toggle);
        showGreenPatternGroup.setEnabled(toggle);
        showBluePatternGroup.setEnabled(toggle);
        showWhitePatternGroup.setEnabled(toggle);
        showClearPatternGroup.setEnabled(toggle);
        //special button, NOT starting a thread, but STOPPING a thread
        getStopOperationButton().setEnabled(!toggle);

    }


    /**
     * Process a command for typeFunctionality.
     *
     * @param typeFunctionality
     *            the type of functionality
     */
    @Override
    public void processingCommand(int typeFunctionality) {
        // The Thread is never started. invokeLater only runs its run method on the event dispatch
        // thread, so all widget changes happen there.
        Thread t = new Thread() {

            @Override
            public void run() {
                // Disabling the controls also enables STOP, because STOP always receives the
                // inverse value.
                enableCommandButtons(false);

                // For any type other than 0, STOP is turned off again, so only type 0 batches can
                // be stopped from this panel.
                if (typeFunctionality != 0) {
                    getStopOperationButton().setEnabled(false);
                }
            }
        };

        SwingUtilities.invokeLater(t);
    }

    @Override
    public void sendMessage(MessageDataObject message) {
        // not used
    }

    @Override
    public void waitingRepeater(String waitingMessage) {
        // not used
    }

    @Override
    public void alreadyProcessing() {
        // Only logs at debug level; the controls and label are left unchanged.
        logger.debug(">>>>>>> RECEIVED a alreadyProcessing() - NYI");
    }

    @Override
    public void stoppedProcessing() {
        // Only updates the label. The controls stay disabled until processedAll arrives or
        // doStopOperation re-enables them.
        Thread t = new Thread() {

            @Override
            public void run() {
                getProgressStatus().setText("Stopping...");
            }
        };

        SwingUtilities.invokeLater(t);

    }

    @Override
    public void processedAll() {
        Thread t = new Thread() {

            @Override
            public void run() {
                // Restores the idle state: controls enabled, STOP disabled, and the label reset to
                // its initial "-".
                enableCommandButtons(true);
                getProgressStatus().setText("-");
            }
        };

        SwingUtilities.invokeLater(t);
    }

    @Override
    public void processedStep(int typeFunctionality, final int step, final int total) {
        // only update progress for functionality type 0
        if (typeFunctionality == 0) {
            Thread t = new Thread() {

                @Override
                public void run() {
                    // Example: step 3 of total 10 displays "> 3/10 <".
                    getProgressStatus().setText("> " + step + "/" + total + " <");
                }
            };

            SwingUtilities.invokeLater(t);
        }
    }

}
