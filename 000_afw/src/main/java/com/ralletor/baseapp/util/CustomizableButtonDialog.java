package com.ralletor.baseapp.util;

import com.ralletor.afw.Framework;
import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Dialog with a row of standard buttons chosen by a bit mask (see {@link #setButtons(int)}).
 * A pressed button is remembered ({@link #getButtonPressed()}) and handed to
 * {@link #onButtonPressed(int)}; Enter and Escape go to {@link #onKeyPressed(int)}, or press the
 * default / escape button when one is set.
 * <p>
 * The components a subclass adds go to an inner content panel (BorderLayout); the buttons panel
 * sits below it, unless the subclass places {@link #getButtonsPanel()} itself.
 */
public class CustomizableButtonDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private static final Translator TR = Translator.getInstanceFor(CustomizableButtonDialog.class);

    /**
     * Distinct powers of two, so a mask can combine them; an id is also the key of its button.
     */
    public static final int OK = 1;
    public static final int YES = 2;
    public static final int NO = 4;
    public static final int CANCEL = 8;
    public static final int CLOSE = 16;

    /**
     * IDS and LABELS are parallel: the same index holds a button's id and label. This order is
     * also the left-to-right order of the buttons.
     */
    private static final int[] IDS = {OK, YES, NO, CANCEL, CLOSE};
    private static final String[] LABELS = {"OK", "Yes", "No", "Cancel", "Close"};

    /** The id of the last button pressed, 0 while none was pressed. */
    protected int buttonPressed;

    private JPanel content;
    private final JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    private final Map<Integer, JButton> buttons = new LinkedHashMap<>();
    private int defaultButtonID;
    private int escapeButtonID;
    private boolean positioned;
    /**
     * The logger is not serialized and is recreated on first use.
     */
    private transient Logger logger;

    public CustomizableButtonDialog() {
        this((Window) null, "", false);
    }

    public CustomizableButtonDialog(Window parent) {
        this(parent, "", false);
    }

    public CustomizableButtonDialog(Window parent, String title) {
        this(parent, title, false);
    }

    public CustomizableButtonDialog(String title, boolean modal) {
        this((Window) null, title, modal);
    }

    /**
     * @param parent the owner; the main window when null
     */
    public CustomizableButtonDialog(Window parent, String title, boolean modal) {
        // A null parent makes the main window the owner.
        super(parent != null ? parent : Framework.getParentFrame(), title,
              modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
        // super.getContentPane() is the real pane; the override would return the inner panel once
        // it exists.
        Container root = super.getContentPane();
        root.setLayout(new BorderLayout());
        content = new JPanel(new BorderLayout());
        root.add(content, BorderLayout.CENTER);
        root.add(buttonsPanel, BorderLayout.SOUTH);

        JComponent rp = getRootPane();
        bindKey(rp, KeyEvent.VK_ENTER);
        bindKey(rp, KeyEvent.VK_ESCAPE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // Without an escape button, closing the window only hides the dialog, and
                // buttonPressed stays 0.
                if (escapeButtonID != 0) {
                    pressButton(escapeButtonID);
                }
            }
        });
    }

    private void bindKey(JComponent rp, final int key) {
        String name = "cbd.key." + key;
        // WHEN_IN_FOCUSED_WINDOW makes Enter and Escape work whichever component has the focus.
        rp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(key, 0), name);
        rp.getActionMap().put(name, new AbstractAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                handleKey(key);
            }
        });
    }

    private void handleKey(int key) {
        int id = key == KeyEvent.VK_ENTER ? defaultButtonID : key == KeyEvent.VK_ESCAPE ? escapeButtonID : 0;
        JButton b = buttons.get(id);
        // An id set without a shown button is still pressed. A disabled button passes the key to
        // onKeyPressed instead.
        if (id != 0 && (b == null || b.isEnabled())) {
            pressButton(id);
        } else {
            onKeyPressed(key);
        }
    }

    private void pressButton(int id) {
        // Set before the handler runs, so the handler and getButtonPressed() already see it.
        buttonPressed = id;
        onButtonPressed(id);
    }

    /** The panel that receives what is added to this dialog. */
    @Override
    public Container getContentPane() {
        // content is still null while the JDialog constructor runs, before this class's fields are
        // set.
        return content != null ? content : super.getContentPane();
    }

    /** Called when one of the buttons is pressed; closes the dialog unless overridden. */
    protected void onButtonPressed(int button) {
        closeDialog();
    }

    /** Called for Enter and Escape when no default / escape button handles them; Escape closes. */
    protected void onKeyPressed(int key) {
        if (key == KeyEvent.VK_ESCAPE) {
            closeDialog();
        }
    }

    /**
     * Shows the buttons of the mask: 1 OK, 2 Yes, 4 No, 8 Cancel, 16 Close (0 for none). Components
     * that a subclass put into the buttons panel itself stay.
     */
    public void setButtons(int mask) {
        // Only the standard buttons are removed; other components a subclass added stay.
        for (JButton b : buttons.values()) {
            buttonsPanel.remove(b);
        }
        buttons.clear();
        for (int i = 0; i < IDS.length; i++) {
            if ((mask & IDS[i]) != 0) {
                final int id = IDS[i];
                JButton b = new JButton(TR.translate(LABELS[i]));
                b.addActionListener(e -> pressButton(id));
                buttons.put(id, b);
                buttonsPanel.add(b);
            }
        }
        // Needed when the buttons change while the dialog is on screen.
        buttonsPanel.revalidate();
        buttonsPanel.repaint();
    }

    public JPanel getButtonsPanel() {
        return buttonsPanel;
    }

    /** The button that Enter presses. */
    public void setDefaultButtonID(int id) {
        defaultButtonID = id;
    }

    /** The button that Escape and closing the window press. */
    public void setEscapeButtonID(int id) {
        escapeButtonID = id;
    }

    public void setButtonEnabled(int id, boolean enabled) {
        JButton b = buttons.get(id);
        if (b != null) {
            b.setEnabled(enabled);
        }
    }

    /** The id of the button that closed the dialog, 0 when none was pressed. */
    public int getButtonPressed() {
        return buttonPressed;
    }

    /** Packs the dialog and makes it at least the given size. */
    public void packTo(Dimension size) {
        pack();
        // E.g. packed to 300 x 400 with a minimum of 450 x 350 gives 450 x 400.
        setSize(Math.max(getWidth(), size.width), Math.max(getHeight(), size.height));
    }

    /** Hides and disposes the dialog; a modal {@code setVisible(true)} returns then. */
    public void closeDialog() {
        setVisible(false);
        // After dispose() the dialog is no longer displayable, so showing it again packs it anew.
        dispose();
    }

    public Logger getLogger() {
        if (logger == null) {
            logger = Logger.getInstanceFor(this);
        }
        return logger;
    }

    @Override
    public void setLocation(int x, int y) {
        // Any explicit position stops the centring in setVisible.
        positioned = true;
        super.setLocation(x, y);
    }

    /** A dialog not packed nor placed yet is packed and centred on its owner when shown. */
    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            // Not displayable means never packed or disposed since.
            if (!isDisplayable()) {
                pack();
            }
            if (!positioned) {
                setLocationRelativeTo(getOwner());
            }
            // Fits the dialog to its screen: e.g. 1200 pixels high on a 1080 screen becomes 1080.
            Rectangle screen = getGraphicsConfiguration().getBounds();
            if (getWidth() > screen.width || getHeight() > screen.height) {
                setSize(Math.min(getWidth(), screen.width), Math.min(getHeight(), screen.height));
            }
        }
        super.setVisible(visible);
    }
}
