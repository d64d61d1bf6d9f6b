package com.ralletor.baseapp.util;

import com.ralletor.afw.Framework;
import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;

import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

/**
 * Modal message dialog: a message with an icon and buttons of the mask of
 * {@link CustomizableButtonDialog#setButtons(int)} (1 OK, 2 Yes, 4 No, 8 Cancel, 16 Close).
 * The static show methods block until the dialog is closed; showConfirmDialog with a button mask
 * returns the button pressed (0 when the window was closed without a button).
 */
public class MessageDialog extends CustomizableButtonDialog {

    private static final long serialVersionUID = 1L;

    private static final Translator TR = Translator.getInstanceFor(MessageDialog.class);

    private static final Logger LOG = Logger.getInstanceFor(MessageDialog.class);

    /**
     * Starts plain and empty; createDialog sets the real icon and text.
     */
    private final MessagePanel messagePanel = new MessagePanel(MessagePanel.PLAIN, "");

    public MessageDialog() {
        this((Window) null);
    }

    public MessageDialog(Window parent) {
        super(parent, "", true);
        getContentPane().add(messagePanel, BorderLayout.NORTH);
    }

    public MessageDialog(int buttons, Window parent, String message, Icon icon) {
        this(parent);
        createDialog(buttons, message, icon);
    }

    /** Sets the buttons, the message and the icon (null for none) of the dialog. */
    protected void createDialog(int buttons, String message, Icon icon) {
        setButtons(buttons);
        messagePanel.setIcon(icon);
        setMessage(message);
    }

    /** Replaces the message; a dialog on screen is resized to fit it (on the event thread). */
    public void setMessage(String message) {
        // Once the dialog is displayable, its text is changed only on the event thread, so the
        // call is handed over and made again there. Before that, any thread may set it.
        if (isDisplayable() && !SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(() -> setMessage(message));
            return;
        }
        messagePanel.setMessage(message);
        // Only a displayable dialog is packed here.
        if (isDisplayable()) {
            pack();
        }
    }

    public boolean isYesPressed() {
        return getButtonPressed() == YES;
    }

    public boolean isNoPressed() {
        return getButtonPressed() == NO;
    }

    // ---- factories ------------------------------------------------------------------------

    private static MessageDialog build(int type, String title, int buttons, String message, Window parent,
                                       Throwable error) {
        String text = message;
        // With an error, the text is the message, a blank line and the error's message, or its
        // toString when it has none. "Save failed" with "disk full" gives "Save failed\n\ndisk
        // full". A null message leaves only the error text.
        if (error != null) {
            LOG.error(message, error);
            String detail = error.getMessage() != null ? error.getMessage() : error.toString();
            text = (message == null ? "" : message + "\n\n") + detail;
        }
        // Without a parent the dialog belongs to the active window, else the main frame.
        MessageDialog dlg = new MessageDialog(buttons, parent != null ? parent : defaultParent(), text,
                                              MessagePanel.iconFor(type));
        // Only the title is translated; the message is shown as given.
        dlg.setTitle(TR.translate(title));
        // Enter presses OK, else Yes, else no button. Escape presses Cancel, else No, else OK. YES
        // | NO | CANCEL gives Yes for Enter and Cancel for Escape.
        dlg.setDefaultButtonID((buttons & OK) != 0 ? OK : (buttons & YES) != 0 ? YES : 0);
        dlg.setEscapeButtonID((buttons & CANCEL) != 0 ? CANCEL : (buttons & NO) != 0 ? NO : (buttons & OK) != 0 ? OK : 0);
        return dlg;
    }

    /** The window the user works in, else the main window. */
    private static Window defaultParent() {
        // Null when no window of this program is active.
        Window w = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        return w != null ? w : Framework.getParentFrame();
    }

    public static MessageDialog createInfoDialog(String message) {
        return createInfoDialog(message, null);
    }

    public static MessageDialog createInfoDialog(String message, Window parent) {
        return build(MessagePanel.INFO, "Information", OK, message, parent, null);
    }

    public static MessageDialog createWarningDialog(String message) {
        return createWarningDialog(message, null);
    }

    public static MessageDialog createWarningDialog(String message, Window parent) {
        return build(MessagePanel.WARNING, "Warning", OK, message, parent, null);
    }

    public static MessageDialog createErrorDialog(String message) {
        return createErrorDialog(message, null, null);
    }

    public static MessageDialog createErrorDialog(String message, Throwable error) {
        return createErrorDialog(message, null, error);
    }

    public static MessageDialog createErrorDialog(String message, Window parent, Throwable error) {
        return build(MessagePanel.ERROR, "Error", OK, message, parent, error);
    }

    public static MessageDialog createConfirmDialog(String message) {
        return createConfirmDialog(message, null, YES | NO);
    }

    public static MessageDialog createConfirmDialog(String message, Window parent) {
        return createConfirmDialog(message, parent, YES | NO);
    }

    public static MessageDialog createConfirmDialog(String message, int buttons) {
        return createConfirmDialog(message, null, buttons);
    }

    public static MessageDialog createConfirmDialog(String message, Window parent, int buttons) {
        return build(MessagePanel.QUESTION, "Confirm", buttons, message, parent, null);
    }

    /** Creates the dialog on the event thread, shows it and returns the button pressed. */
    private static int show(int type, String title, int buttons, String message, Window parent, Throwable error) {
        if (GraphicsEnvironment.isHeadless()) {
            // no screen to ask on: report the message and answer that no button was pressed
            LOG.info(title + ": " + message);
            if (error != null) {
                LOG.error(message, error);
            }
            return 0;
        }
        // Carries the button from the event thread back to the caller. It stays 0 when the dialog
        // is never shown.
        AtomicInteger result = new AtomicInteger();
        Runnable r = () -> {
            MessageDialog dlg = build(type, title, buttons, message, parent, error);
            // Blocks until the modal dialog is closed.
            dlg.setVisible(true);
            result.set(dlg.getButtonPressed());
        };
        // On the event thread the dialog runs directly, because invokeAndWait may not be called
        // from it.
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(r);
            } catch (InterruptedException e) {
                // Restores the interrupt flag. The answer is then 0, as if no button was pressed.
                Thread.currentThread().interrupt();
            } catch (Exception e) {
                LOG.error("Failed to show message: " + message, e);
            }
        }
        return result.get();
    }

    public static void showInfoDialog(String message) {
        showInfoDialog(message, null);
    }

    public static void showInfoDialog(String message, Window parent) {
        show(MessagePanel.INFO, "Information", OK, message, parent, null);
    }

    public static void showWarningDialog(String message) {
        show(MessagePanel.WARNING, "Warning", OK, message, null, null);
    }

    public static void showErrorDialog(String message, Throwable error) {
        showErrorDialog(message, null, error);
    }

    public static void showErrorDialog(String message, Window parent, Throwable error) {
        show(MessagePanel.ERROR, "Error", OK, message, parent, error);
    }

    /** Asks with Yes and No; true when Yes was pressed. */
    public static boolean showConfirmDialog(String message) {
        // Closing the window without a button also counts as not Yes.
        return showConfirmDialog(message, YES | NO) == YES;
    }

    /** Asks with the buttons of the mask and returns the one pressed. */
    public static int showConfirmDialog(String message, int buttons) {
        return show(MessagePanel.QUESTION, "Confirm", buttons, message, null, null);
    }
}
