package com.ralletor.baseapp.util;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * A panel showing a message next to the icon of its kind: {@link #PLAIN}, {@link #INFO},
 * {@link #WARNING}, {@link #ERROR} or {@link #QUESTION}. Line breaks in the message are kept and
 * long lines are wrapped.
 */
public class MessagePanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Kinds of message; each chooses the icon shown.
     */
    public static final int PLAIN = 0;
    public static final int INFO = 1;
    public static final int WARNING = 2;
    public static final int ERROR = 3;
    public static final int QUESTION = 4;

    private final JLabel iconLabel = new JLabel();
    private final JLabel textLabel = new JLabel();

    public MessagePanel(int type, String message) {
        super(new BorderLayout(10, 0));
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        iconLabel.setVerticalAlignment(SwingConstants.TOP);
        textLabel.setVerticalAlignment(SwingConstants.TOP);
        add(iconLabel, BorderLayout.WEST);
        add(textLabel, BorderLayout.CENTER);
        setIcon(iconFor(type));
        setMessage(message);
    }

    /** The standard icon of a message kind, null for {@link #PLAIN} or an unknown kind. */
    public static Icon iconFor(int type) {
        switch (type) {
            case INFO: return UIManager.getIcon("OptionPane.informationIcon");
            case WARNING: return UIManager.getIcon("OptionPane.warningIcon");
            case ERROR: return UIManager.getIcon("OptionPane.errorIcon");
            case QUESTION: return UIManager.getIcon("OptionPane.questionIcon");
            default: return null;
        }
    }

    public void setIcon(Icon icon) {
        iconLabel.setIcon(icon);
        // Hidden without an icon, so the layout leaves no room for it.
        iconLabel.setVisible(icon != null);
    }

    public void setMessage(String message) {
        // Null shows as an empty message.
        String text = message == null ? "" : message;
        // Text that starts with <html>, in any case, is taken as HTML and shown as it is.
        if (!text.regionMatches(true, 0, "<html>", 0, 6)) {
            // & is escaped first so the entities added after it stay intact. Newlines become line
            // breaks.
            String body = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
            // Over 60 characters, the body gets a fixed width of 320 pixels so the label wraps it.
            // A 61-character text wraps; a 60-character one keeps its lines.
            String style = text.length() > 60 ? " style='width: 320px'" : "";
            text = "<html><body" + style + ">" + body + "</body></html>";
        }
        textLabel.setText(text);
        revalidate();
        repaint();
    }
}
