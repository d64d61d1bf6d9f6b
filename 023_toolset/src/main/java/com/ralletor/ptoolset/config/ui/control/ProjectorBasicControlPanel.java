package com.ralletor.ptoolset.config.ui.control;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.LampConfigurationDataObject;
import com.ralletor.ptoolset.core.ui.pattern.ControlButtonSelectionListener;
import com.ralletor.ptoolset.core.ui.pattern.ControlToggleButton;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.apply.ApplyFactoryUtils;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;
import com.ralletor.toolset.core.ui.AnimatedProgressDialog;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.cleanable.Cleaner;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * The basic controls of a projector: lamp on/off, shutter open/closed and on-screen text on/off,
 * each with a status light and text. A change is applied to the projector and to the other
 * selected projectors, and the listeners are told the id of the control.
 */
public class ProjectorBasicControlPanel extends AbstractToolsetPanel {

    private static final long serialVersionUID = 1L;
    private static final Translator translator = Translator.getInstanceFor(ProjectorBasicControlPanel.class);

    public static final String CONTROL_LAMP = "control.lamp";
    public static final String CONTROL_SHUTTER = "control.shutter";
    public static final String CONTROL_TEXT = "control.text";

    private static final String LED_ON = "/images/general/bullet_ball_glass_green.png";
    private static final String LED_OFF = "/images/general/bullet_ball_glass_grey.png";

    private AbstractProjectorDataObject projector;
    /**
     * A copy-on-write list, so a listener may add listeners while the listeners are being told;
     * the loop walks a snapshot.
     */
    private final List<ControlButtonSelectionListener> listeners = new CopyOnWriteArrayList<ControlButtonSelectionListener>();
    /** Whether a progress dialog is shown while the lamp is switched off [0] and on [1]. */
    private final boolean[] progressWhenApplyingLamp = new boolean[2];

    /** Whether the last lamp switch went to the background, which tells the listeners once done. */
    private boolean lampSwitchInBackground;
    private ControlToggleButton lampToggle;
    private ControlToggleButton shutterToggle;
    private ControlToggleButton textToggle;

    protected JLabel lampLED;
    protected JLabel lampText;
    protected JLabel shutterLED;
    protected JLabel shutterText;
    protected JLabel textLED;
    protected JLabel textText;
    /** The last grid row used by {@link #initUI()}; subclasses add their rows below it. */
    protected int row;
    /** The space between the rows. */
    protected int inset = 5;
    /** True while the controls are set from the data objects: their events are then no user action. */
    protected boolean refreshingUI;

    public ProjectorBasicControlPanel(AbstractProjectorDataObject projector) {
        this.projector = projector;
        initUI();
    }

    @Override
    protected void initUI() {
        removeAll();
        setLayout(new GridBagLayout());
        setOpaque(false);
        setBorder(new TitledBorder(translator.translate("Basic control")));
        lampLED = new JLabel();
        lampText = new JLabel();
        shutterLED = new JLabel();
        shutterText = new JLabel();
        textLED = new JLabel();
        textText = new JLabel();
        // The first row has no top gap; the later rows have inset + 15, which is 20 by default.
        addRow(lampLED, getLampToggle(), lampText, 0);
        addRow(shutterLED, getShutterToggle(), shutterText, inset + 15);
        addRow(textLED, getTextToggle(), textText, inset + 15);
        setLampControlStatus(false);
        setShutterControlStatus(false);
        setTextControlStatus(false);
    }

    private void addRow(JLabel led, JToggleButton toggle, JLabel text, int top) {
        // Each call takes the next grid row, so row is 1 for the lamp and 3 after initUI.
        add(led, new GridBagConstraints(0, ++row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(top, 10, 0, 5), 0, 0));
        add(toggle, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(top, 10, 0, 5), 0, 0));
        add(text, new GridBagConstraints(2, row, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(top, 10, 0, 5), 0, 0));
    }

    protected ControlToggleButton getLampToggle() {
        if (lampToggle == null) {
            lampToggle = new ControlToggleButton(CONTROL_LAMP, translator.translate("Lamp"));
            // Created on first use, so initUI and the status setters always find the button.
            lampToggle.addActionListener(e -> onLampControlPressed(lampToggle));
        }
        return lampToggle;
    }

    protected ControlToggleButton getShutterToggle() {
        if (shutterToggle == null) {
            shutterToggle = new ControlToggleButton(CONTROL_SHUTTER, translator.translate("Shutter"));
            shutterToggle.addActionListener(e -> onShutterControlPressed(shutterToggle));
        }
        return shutterToggle;
    }

    protected ControlToggleButton getTextToggle() {
        if (textToggle == null) {
            textToggle = new ControlToggleButton(CONTROL_TEXT, translator.translate("Text"));
            textToggle.addActionListener(e -> onTextControlPressed(textToggle));
        }
        return textToggle;
    }

    public AbstractProjectorDataObject getProjector() {
        return projector;
    }

    public void setProjector(AbstractProjectorDataObject projector) {
        this.projector = projector;
    }

    public void addListener(ControlButtonSelectionListener listener) {
        listeners.add(listener);
    }

    /** Tells the listeners that the given control was used. */
    protected void notifyListeners(ControlToggleButton button) {
        for (ControlButtonSelectionListener l : listeners) {
            l.onButtonChanged(button.getID());
        }
    }

    /**
     * @param lampOn true for switching the lamp on, false for switching it off
     * @param enabled whether a progress dialog is shown while doing so
     */
    public void setProgressEnabledWhenApplyingLamp(boolean lampOn, boolean enabled) {
        // Index 0 is the switch off and index 1 the switch on; both are false by default, so the
        // lamp switches on the calling thread.
        progressWhenApplyingLamp[lampOn ? 1 : 0] = enabled;
    }

    /** The lamp button was pressed: the lamp is switched to the button's state. */
    protected void onLampControlPressed(ControlToggleButton button) {
        if (refreshingUI) {
            return;
        }
        // Reset before each switch; launchApplyLampStatus sets it only when it starts the
        // background thread, which then tells the listeners itself.
        lampSwitchInBackground = false;
        launchApplyLampStatus(button.isSelected());
        if (!lampSwitchInBackground) {
            // switched already (also by an override that switches at once): the listeners read the new state
            notifyListeners(button);
        }
    }

    /** The shutter button was pressed: the shutter is opened or closed as the button shows. */
    protected void onShutterControlPressed(ControlToggleButton button) {
        if (refreshingUI) {
            return;
        }
        // The requested state is written to the data object, applied, and the button is then set
        // from the data object.
        projector.setShutter(button.isSelected());
        apply(projector, AbstractProjectorDataObject.SETTING_SHUTTER);
        setShutterControlStatus(projector.getShutter());
        notifyListeners(button);
    }

    /** The text button was pressed: the on-screen text is switched as the button shows. */
    protected void onTextControlPressed(ControlToggleButton button) {
        if (refreshingUI) {
            return;
        }
        projector.setTextOn(button.isSelected());
        apply(projector, AbstractProjectorDataObject.SETTING_TEXT);
        setTextControlStatus(projector.getTextOn());
        notifyListeners(button);
    }

    /**
     * Switches the lamp on or off; with progress enabled for that switch, in the background behind
     * a progress dialog, telling the listeners once it is done (their refresh reads the lamp status
     * that the switch writes).
     */
    protected void launchApplyLampStatus(final boolean lampState) {
        if (!progressWhenApplyingLamp[lampState ? 1 : 0]) {
            applyLampStatus(lampState);
            return;
        }
        // The dialog is shown on the calling thread before the switch thread starts.
        final AnimatedProgressDialog dialog = new AnimatedProgressDialog(projector.getName());
        dialog.setMessage(translator.translate(lampState ? "Switching the lamp on ..." : "Switching the lamp off ..."));
        dialog.setVisible(true);
        // A daemon thread named after the projector, so a lamp switch still running does not keep
        // the application alive.
        Thread t = new Thread("Lamp switch " + projector.getName()) {
            @Override
            public void run() {
                try {
                    applyLampStatus(lampState);
                } finally {
                    dialog.closeDialog();
                    // The listeners are told on the event thread, after the switch has written the
                    // lamp status.
                    SwingUtilities.invokeLater(() -> notifyListeners(getLampToggle()));
                }
            }
        };
        t.setDaemon(true);
        // Set before the thread starts, so onLampControlPressed sees it on return and does not
        // notify the listeners a second time.
        lampSwitchInBackground = true;
        t.start();
    }

    /**
     * Switches the lamp of the projector (and of the other selected projectors) on or off, then
     * reads back the state of the projector and shows it.
     */
    protected void applyLampStatus(boolean lampState) {
        LampConfigurationDataObject lamps = projector.getLampConfigurationDAO();
        if (lamps == null) {
            getLogger().error("Projector '" + projector.getName() + "' has no lamp configuration");
            return;
        }
        // The lamp configuration takes "ON" or "OFF" as its status.
        lamps.setSetting("status", lampState ? "ON" : "OFF");
        apply(lamps, "status");
        // Reads the projector back so the data objects hold its real state. The UI is refreshed on
        // the event thread, since this may run on the lamp thread.
        refreshFromHardware();
        SwingUtilities.invokeLater(this::refreshUI);
    }

    private void apply(AbstractDataObject dao, String setting) {
        try {
            // The setting is applied to the other selected data objects too.
            ApplyFactoryUtils.apply(dao, setting, CoreDesktop.getInstance().getSecondarySelectedDataObjects());
        } catch (Exception e) {
            getLogger().error("Failed to apply '" + setting + "': " + e.getMessage(), e);
            // The log panel gets a short message for the user; the logger gets the exception.
            CoreDesktop.getInstance().getLogPanel().appendErrorMessage(
                    translator.translate("Failed to apply '%P%' on projector '%P%'.", setting, projector.getName()));
        }
    }

    private static void setStatus(JLabel led, JLabel text, JToggleButton toggle, boolean on, String textOn, String textOff) {
        // The labels are protected and may be null; the toggle is created on demand, so it is
        // never null.
        if (led != null) {
            led.setIcon(ImageLoader.getImageIcon(on ? LED_ON : LED_OFF));
        }
        if (text != null) {
            text.setText(translator.translate(on ? textOn : textOff));
        }
        toggle.setSelected(on);
    }

    public void setLampControlStatus(boolean on) {
        setStatus(lampLED, lampText, getLampToggle(), on, "Lamp on", "Lamp off");
    }

    public void setShutterControlStatus(boolean open) {
        setStatus(shutterLED, shutterText, getShutterToggle(), open, "Shutter open", "Shutter closed");
    }

    public void setTextControlStatus(boolean on) {
        setStatus(textLED, textText, getTextToggle(), on, "Text on", "Text off");
    }

    public void refreshFromHardware() {
        // Without a lamp configuration the lamp status is not read. The text state is read only
        // from projectors with an on-screen display.
        if (projector.getLampConfigurationDAO() != null) {
            retrieve(projector.getLampConfigurationDAO(), "status");
        }
        retrieve(projector, AbstractProjectorDataObject.SETTING_SHUTTER);
        if (projector.supportsOnScreenDisplay()) {
            retrieve(projector, AbstractProjectorDataObject.SETTING_TEXT);
        }
    }

    private void retrieve(AbstractDataObject dao, String setting) {
        try {
            ApplyFactory.getInstance().retrieve(dao, setting);
        } catch (Exception e) {
            getLogger().debug("Failed to retrieve '" + setting + "': " + e.getMessage());
        }
    }

    public void refreshUI() {
        // The flag is reset in finally, so a failing getter cannot leave the buttons ignoring user
        // presses.
        refreshingUI = true;
        try {
            // Without a lamp configuration the lamp button keeps its current state.
            if (projector.getLampConfigurationDAO() != null) {
                setLampControlStatus(projector.getLampConfigurationDAO().isStatusOn());
            }
            setShutterControlStatus(projector.getShutter());
            setTextControlStatus(projector.getTextOn());
        } finally {
            refreshingUI = false;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Controls not yet created are skipped.
        for (JComponent c : new JComponent[] { lampToggle, shutterToggle, textToggle, lampLED,
                lampText, shutterLED, shutterText, textLED, textText }) {
            if (c != null) {
                c.setEnabled(enabled);
            }
        }
        if (textToggle != null) {
            // After the loop, the text button is enabled only when the projector has an on-screen
            // display.
            textToggle.setEnabled(enabled && projector.supportsOnScreenDisplay());
        }
    }

    public void cleanUp() {
        // Removes the buttons' action listeners and forgets the registered listeners.
        Cleaner.removeButtonActionListeners(lampToggle);
        Cleaner.removeButtonActionListeners(shutterToggle);
        Cleaner.removeButtonActionListeners(textToggle);
        listeners.clear();
    }
}
