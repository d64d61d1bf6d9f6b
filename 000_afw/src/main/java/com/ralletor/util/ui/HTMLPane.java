package com.ralletor.util.ui;

import java.awt.BorderLayout;
import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.Document;

/**
 * Scrollable view of an HTML page. When it is not editable, clicking a link shows the linked page.
 */
public class HTMLPane extends JPanel {

    private static final long serialVersionUID = 1L;
    private static final long LOAD_TIMEOUT_MS = 10000;

    private final JEditorPane editor = new JEditorPane();
    /**
     * Starts true so that getHTMLTitle does not wait before any page has been shown.
     */
    private boolean loaded = true;

    public HTMLPane(boolean editable) {
        super(new BorderLayout());
        editor.setContentType("text/html");
        editor.setEditable(editable);
        // "page" is fired once a page has been loaded (also when it loads in the background)
        editor.addPropertyChangeListener("page", e -> setLoaded(true));
        if (!editable) {
            editor.addHyperlinkListener(e -> {
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getURL() != null) {
                    try {
                        showPage(e.getURL());
                    } catch (IOException ex) {
                        // A link that cannot be loaded only beeps.
                        editor.getToolkit().beep();
                    }
                }
            });
        }
        add(new JScrollPane(editor), BorderLayout.CENTER);
    }

    /** Loads and shows the page. */
    public void showPage(URL url) throws IOException {
        URL current = editor.getPage();
        // JEditorPane does not reload the same page (another anchor only scrolls), and then no
        // "page" event comes. Clearing loaded here would make waiters run out the full timeout.
        if (current == null || !current.sameFile(url)) {
            setLoaded(false);
        }
        try {
            editor.setPage(url);
        } catch (IOException e) {
            // A failed load fires no "page" event, so waiters are released here.
            setLoaded(true);
            throw e;
        }
    }

    /**
     * @param waitForLoad <code>true</code>: first wait (at most 10 s) until the page is loaded
     * @return the title of the shown page, "" when it has none
     */
    public String getHTMLTitle(boolean waitForLoad) {
        if (waitForLoad) {
            // The deadline is fixed once, so wakeups that find the page still loading do not
            // extend the total wait beyond 10 s.
            long end = System.currentTimeMillis() + LOAD_TIMEOUT_MS;
            synchronized (this) {
                long left;
                while (!loaded && (left = end - System.currentTimeMillis()) > 0) {
                    try {
                        wait(left);
                    } catch (InterruptedException e) {
                        // The interrupt status is kept, and the title is answered as it stands.
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            }
        }
        // Read even when the wait ran out, so it may still be the previous page's title or "".
        Object title = editor.getDocument().getProperty(Document.TitleProperty);
        return title == null ? "" : title.toString();
    }

    private synchronized void setLoaded(boolean loaded) {
        this.loaded = loaded;
        // notifyAll wakes every waiting getHTMLTitle call. This is synchronized on the same
        // monitor that they wait on.
        notifyAll();
    }
}
