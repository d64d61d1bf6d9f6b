package com.ralletor.util.ui.catchooser;

import com.ralletor.util.ui.cleanable.CleanablePanel;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

/**
 * A link that, when clicked, selects a category of a {@link CategoryChooser}.
 */
public class CategoryChooserComponentLink extends JLabel implements CleanablePanel {

    private static final long serialVersionUID = 1L;

    private CategoryChooser chooser;
    private final String title;
    private final MouseAdapter clickListener = new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent e) {
            // A link that has been cleaned up (chooser null) or disabled ignores clicks.
            if (chooser != null && isEnabled()) {
                chooser.setSelectedItem(title);
            }
        }
    };

    /**
     * @param chooser the chooser holding the category
     * @param title the title of the category to select; also the text of the link
     */
    public CategoryChooserComponentLink(CategoryChooser chooser, String title) {
        // The title is shown literally inside HTML: "&" is escaped before "<" so that the
        // ampersand of "&lt;" is not escaped again; "A<B" becomes "A&lt;B".
        super("<html><u>" + title.replace("&", "&amp;").replace("<", "&lt;") + "</u></html>");
        this.chooser = chooser;
        this.title = title;
        setForeground(Color.BLUE);
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        addMouseListener(clickListener);
    }

    @Override
    public void cleanUp() {
        // The listener is kept in a field so that this exact instance can be removed again.
        removeMouseListener(clickListener);
        chooser = null;
    }
}
