package com.ralletor.ptoolset.core.ui.layout;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.settings.Settings;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutItem;
import com.ralletor.ptoolset.core.data.dao.layout.WindowEntity;
import com.ralletor.ptoolset.core.ui.layout.windowing.WindowSettingsPanel;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Editor of the layout of a projector: a picture of the screen with its windows (main, PIP), where a
 * window is chosen by a click and, while its size is editable, moved or (at its lower right corner)
 * sized by dragging; and the settings of the chosen window ({@link #getWindowSettingsPanel()}).
 */
public abstract class AbstractLayoutMainPanel extends AbstractToolsetPanel {

    private static final long serialVersionUID = 1L;

    private static final Translator TR = Translator.getInstanceFor(AbstractLayoutMainPanel.class);

    private static final String SETTING_SELECTED_WINDOW = "layout.selected.window";

    protected AbstractProjectorDataObject projectorDAO;
    protected boolean showWindowInputLink;
    protected boolean showZOrders;
    protected MainPanel mainPanel;
    private WindowSettingsPanel windowSettingsPanel;

    /**
     * @param projector the projector
     * @param showWindowInputLink whether the input shown in each window can be chosen
     * @param showZOrders whether the order of the windows can be set
     */
    protected AbstractLayoutMainPanel(AbstractProjectorDataObject projector, boolean showWindowInputLink, boolean showZOrders) {
        this.projectorDAO = projector;
        this.showWindowInputLink = showWindowInputLink;
        this.showZOrders = showZOrders;
        // The fields are set first because initUI builds the settings panel, which reads
        // showWindowInputLink, showZOrders and the projector.
        initUI();
    }

    /** @return whether the projector can draw a border around its windows */
    protected abstract boolean isWindowBorderSupported();

    /** @return whether the projector can draw a border around its windows */
    public boolean isBorderSupported() {
        return isWindowBorderSupported();
    }

    @Override
    protected void initUI() {
        setLayout(new BorderLayout(5, 0));
        setOpaque(false);
        mainPanel = new MainPanel(this);
        add(mainPanel, BorderLayout.CENTER);
        // This creates the settings panel. Its constructor reads the projector and calls the
        // abstract isWindowBorderSupported(), so the subclass implementation runs while this
        // constructor is still going and must not rely on the subclass's own fields.
        add(getWindowSettingsPanel(), BorderLayout.EAST);
    }

    public WindowSettingsPanel getWindowSettingsPanel() {
        if (windowSettingsPanel == null) {
            windowSettingsPanel = new WindowSettingsPanel(this, showWindowInputLink, showZOrders);
        }
        return windowSettingsPanel;
    }

    public MainPanel getMainPanel() {
        return mainPanel;
    }

    public AbstractProjectorDataObject getProjector() {
        return projectorDAO;
    }

    public void setProjector(AbstractProjectorDataObject projector) {
        this.projectorDAO = projector;
    }

    /** @return the layout of the projector, or null */
    LayoutDataObject getLayoutDAO() {
        return projectorDAO == null ? null : projectorDAO.getLayoutDataObject();
    }

    /** The user chose a window: the projector selects it and its settings show. */
    void windowSelected(int id) {
        LayoutDataObject layout = getLayoutDAO();
        // With no layout or an unknown id, nothing happens and the settings keep showing the
        // previous window.
        LayoutItem item = layout == null ? null : layout.getItem(id);
        if (item == null) {
            return;
        }
        getWindowSettingsPanel().showWindowValues(item.getWindow());
        try {
            ApplyFactory.getInstance().apply(item, "selected");
        } catch (Exception e) {
            // A failure to select is only logged at debug level. The window stays chosen in the
            // picture.
            getLogger().debug("Could not select window " + id + ": " + e.getMessage());
        }
    }

    /** Writes the geometry of the window to the projector and shows the result. */
    public void applyWindow(LayoutItem item) {
        try {
            ApplyFactory.getInstance().apply(item, "win");
            // The layout only counts as changed when the apply succeeded. The values and the
            // picture are shown again either way, so they show the item's geometry even after a
            // failed apply.
            getWindowSettingsPanel().setLayoutChanged(true);
        } catch (Exception e) {
            getLogger().error("Could not apply window " + item.getID() + ".", e);
        }
        getWindowSettingsPanel().showWindowValues(item.getWindow());
        mainPanel.repaint();
    }

    @Override
    public void refreshFromHardware() {
        LayoutDataObject layout = getLayoutDAO();
        if (layout != null) {
            try {
                ApplyFactory.getInstance().retrieve(layout);
            } catch (Exception e) {
                // Only the model is read here. The shown values change with the next refreshUI.
                getLogger().error("Could not read the layout: " + e.getMessage());
            }
        }
    }

    @Override
    public synchronized void refreshUI() {
        getWindowSettingsPanel().refreshUI();
        LayoutDataObject layout = getLayoutDAO();
        // If the remembered id is not in the layout, only the slots and the layout file are
        // refreshed.
        LayoutItem item = layout == null ? null : layout.getItem(mainPanel.getWindowingPanel().getSelectedWindow());
        if (item != null) {
            getWindowSettingsPanel().showWindowValues(item.getWindow());
        }
        mainPanel.repaint();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mainPanel.enableMainAndPipUI(enabled);
        getWindowSettingsPanel().setEnabled(enabled);
    }

    /** The panel is hidden: a changed layout may be saved. */
    public void onHide() {
        if (getWindowSettingsPanel().isLayoutChanged()) {
            // The flag is cleared before the question. If the user declines, the next hide will
            // not ask again unless the layout changes again.
            getWindowSettingsPanel().setLayoutChanged(false);
            if (MessageDialog.showConfirmDialog(TR.translate("The layout was changed. Do you want to save it?"))) {
                getWindowSettingsPanel().saveLayout();
            }
        }
    }

    /** Remembers the chosen window for the next time the panel shows. */
    public void storeUISettings() {
        // This is read back, with negative values raised to 0, when the next WindowingPanel is
        // built.
        Settings.getInstance().setSetting(SETTING_SELECTED_WINDOW, mainPanel.getWindowingPanel().getSelectedWindow());
    }

    @Override
    public void cleanUp() {
        getWindowSettingsPanel().cleanUp();
    }

    /** The picture of the screen with its windows. */
    public static class MainPanel extends JPanel {

        private static final long serialVersionUID = 1L;

        private final WindowingPanel windowingPanel;

        MainPanel(AbstractLayoutMainPanel owner) {
            super(new BorderLayout());
            setOpaque(false);
            setBorder(new TitledBorder(TR.translate("Layout")));
            windowingPanel = new WindowingPanel(owner);
            add(windowingPanel, BorderLayout.CENTER);
        }

        public WindowingPanel getWindowingPanel() {
            return windowingPanel;
        }

        /** Enables or disables the handling of the main and PIP windows in the picture. */
        public void enableMainAndPipUI(boolean enabled) {
            windowingPanel.setEnabled(enabled);
            windowingPanel.repaint();
        }
    }

    /** Draws the screen and its windows; a click chooses a window, a drag moves or sizes it. */
    public static class WindowingPanel extends JPanel {

        private static final long serialVersionUID = 1L;

        private static final int CORNER = 8;

        private final AbstractLayoutMainPanel owner;
        private int selectedWindow;
        private boolean windowSizeEditable = true;
        private boolean aspectRatioEditable = true;
        private MouseEvent dragStart;
        private Rectangle dragOrigin;
        private boolean resizing;

        WindowingPanel(AbstractLayoutMainPanel owner) {
            this.owner = owner;
            setPreferredSize(new Dimension(320, 240));
            setBackground(Color.DARK_GRAY);
            // A negative stored id becomes 0.
            selectedWindow = Math.max(0, Settings.getInstance().getSettingAsInt(SETTING_SELECTED_WINDOW));
            MouseAdapter mouse = new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    doPressed(e);
                }

                @Override
                public void mouseDragged(MouseEvent e) {
                    doDragged(e);
                }

                @Override
                public void mouseReleased(MouseEvent e) {
                    doReleased();
                }
            };
            addMouseListener(mouse);
            addMouseMotionListener(mouse);
        }

        private List<LayoutItem> items() {
            LayoutDataObject layout = owner.getLayoutDAO();
            // With no layout the list is empty, so nothing is drawn and no press hits a window.
            return layout == null ? new ArrayList<LayoutItem>() : layout.getItems();
        }

        private Dimension resolution() {
            Dimension d = owner.getProjector() == null ? null : owner.getProjector().getProjectorResolution();
            // An unknown or non-positive resolution falls back to 1024x768, so the scale never
            // divides by zero.
            return d == null || d.width <= 0 || d.height <= 0 ? new Dimension(1024, 768) : d;
        }

        /** The screen in panel coordinates. */
        private Rectangle screen() {
            Dimension res = resolution();
            // This leaves a 5 px margin on each side and takes the scale that fits both axes. For
            // example, a 330x250 panel and 1920x1080 give min(320/1920, 240/1080) = 0.1667, a
            // 320x180 screen at (5, 35).
            double scale = Math.min((getWidth() - 10) / (double) res.width, (getHeight() - 10) / (double) res.height);
            int w = (int) (res.width * scale);
            int h = (int) (res.height * scale);
            return new Rectangle((getWidth() - w) / 2, (getHeight() - h) / 2, w, h);
        }

        private double scale() {
            // This is derived from the truncated screen width, so it can be a little below the fit
            // scale. Painting, hit tests and drags all use it, so they agree.
            return screen().width / (double) resolution().width;
        }

        private Rectangle toPanel(WindowEntity w) {
            Rectangle s = screen();
            double k = scale();
            return new Rectangle(s.x + (int) (w.getX() * k), s.y + (int) (w.getY() * k), (int) (w.getWidth() * k), (int) (w.getHeight() * k));
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            Graphics2D g2 = (Graphics2D) g;
            Rectangle s = screen();
            g2.setColor(Color.BLACK);
            g2.fill(s);
            // Windows are painted in list order, so later items lie on top.
            for (LayoutItem item : items()) {
                WindowEntity w = item.getWindow();
                if (w == null || !w.isVisible()) {
                    continue;
                }
                Rectangle r = toPanel(w);
                boolean sel = item.getID() == selectedWindow;
                g2.setColor(isEnabled() ? new Color(90, 110, 160) : Color.GRAY);
                g2.fill(r);
                g2.setColor(sel ? Color.ORANGE : Color.LIGHT_GRAY);
                g2.setStroke(new BasicStroke(sel ? 2f : 1f));
                g2.draw(r);
                g2.drawString(String.valueOf(item.getName()), r.x + 4, r.y + 14);
            }
        }

        private void doPressed(MouseEvent e) {
            if (!isEnabled()) {
                return;
            }
            List<LayoutItem> list = items();
            // The list is searched from the end, the reverse of the painting order, so the topmost
            // visible window under the cursor wins.
            for (int i = list.size() - 1; i >= 0; i--) {
                WindowEntity w = list.get(i).getWindow();
                Rectangle r = w == null || !w.isVisible() ? null : toPanel(w);
                if (r != null && r.contains(e.getPoint())) {
                    selectWindow(list.get(i).getID());
                    dragStart = e;
                    // The geometry at the press is kept in projector pixels. Drags add their total
                    // delta to it rather than to the current values, so truncation does not build
                    // up.
                    dragOrigin = new Rectangle(w.getX(), w.getY(), w.getWidth(), w.getHeight());
                    // A press inside the last CORNER panel pixels at the lower right sizes the
                    // window. With r.x = 100 and width 50, that means x from 143 to 149.
                    resizing = e.getX() > r.x + r.width - CORNER && e.getY() > r.y + r.height - CORNER;
                    return;
                }
            }
        }

        private void doDragged(MouseEvent e) {
            LayoutItem item = owner.getLayoutDAO() == null ? null : owner.getLayoutDAO().getItem(selectedWindow);
            // A press selects even when sizes are not editable. Moving and sizing only happen
            // while windowSizeEditable is set, and only after a press that hit a window.
            if (dragStart == null || item == null || !windowSizeEditable || !isEnabled()) {
                return;
            }
            double k = scale();
            // Panel pixels are turned into projector pixels. With k = 0.25, a 10 px drag is 40.
            int dx = (int) ((e.getX() - dragStart.getX()) / k);
            int dy = (int) ((e.getY() - dragStart.getY()) / k);
            WindowEntity w = item.getWindow();
            if (resizing) {
                // Sized windows keep at least 16 projector pixels per side.
                int width = Math.max(16, dragOrigin.width + dx);
                int height = aspectRatioEditable ? Math.max(16, dragOrigin.height + dy)
                        : Math.max(16, (int) ((long) width * dragOrigin.height / Math.max(1, dragOrigin.width)));
                w.setWidth(width);
                w.setHeight(height);
            } else {
                w.setX(dragOrigin.x + dx);
                w.setY(dragOrigin.y + dy);
            }
            // A drag only changes the model and the picture. The projector is written on release.
            repaint();
        }

        private void doReleased() {
            LayoutItem item = owner.getLayoutDAO() == null ? null : owner.getLayoutDAO().getItem(selectedWindow);
            if (dragStart != null && item != null && windowSizeEditable && isEnabled()) {
                WindowEntity w = item.getWindow();
                // A click without movement sends nothing to the projector.
                if (w.getX() != dragOrigin.x || w.getY() != dragOrigin.y || w.getWidth() != dragOrigin.width
                        || w.getHeight() != dragOrigin.height) {
                    owner.applyWindow(item);
                }
            }
            // This is cleared on every release, so later drags do nothing until a press hits a
            // window again.
            dragStart = null;
        }

        /** Chooses the window with the given id: the projector selects it and its settings show. */
        public void selectWindow(int id) {
            selectedWindow = id;
            repaint();
            // The selection is kept even if the owner finds no item for the id.
            owner.windowSelected(id);
        }

        public int getSelectedWindow() {
            return selectedWindow;
        }

        /** @param editable false to keep the aspect ratio of a window while it is sized */
        public void setAspectRatioEditable(boolean editable) {
            this.aspectRatioEditable = editable;
        }

        /** @param editable whether windows can be moved and sized in the picture */
        public void setWindowSizeEditable(boolean editable) {
            this.windowSizeEditable = editable;
        }
    }
}
