package com.ralletor.warping;

import com.ralletor.afw.log.Logger;
import com.ralletor.util.lang.HostInfo;
import com.ralletor.warping.hierarchic.dao.WarpHierarchicMatrix;
import com.ralletor.warping.hierarchic.dao.WarpMatrix;
import com.ralletor.warping.hierarchic.dao.WarpSurface;
import com.ralletor.warping.hierarchic.ui.util.WarpFileConfiguratorUtil;
import com.ralletor.warping.ui.UIRunnerListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Path2D;
import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * The warp UI: a window in which the user bends the grid of the projected image by dragging its
 * points (Shift keeps a drag on one axis, the arrow keys move the selected point by one pixel, by
 * ten with Shift). Each change can be previewed at once on the device through the
 * {@link UIRunnerListener}. This runner edits a grid of 5 x 5 points; the hierarchic runner adds
 * the other levels. The window opens when the runner is created.
 */
public class WarpingUIRunner {

    /** When the warp can be previewed on the device. */
    public enum PreviewState {
        /** On every system. */
        ALLWAYS_POSSIBLE,
        /** Only on Windows, where the program can invert warp files for the device. */
        ONLY_ON_WINDOWS
    }

    /** Resolution of the image when the caller gives none. */
    public static final String DEFAULT_RESOLUTION = "1920 x 1080";

    private static final String PREVIEW_FILE = "warpui_preview.txt";
    /**
     * At most this many undo states are kept; the oldest is dropped first.
     */
    private static final int UNDO_LIMIT = 100;
    /**
     * Radius in screen pixels around a drawn point within which a press selects it.
     */
    private static final int PICK_DISTANCE = 8;

    private final Logger logger = Logger.getInstanceFor(this);
    private final UIRunnerListener listener;
    private final int width;
    private final int height;
    private final WarpSurface surface;
    private final Deque<WarpHierarchicMatrix> undoStack = new ArrayDeque<WarpHierarchicMatrix>();
    /**
     * One thread runs the device requests one at a time, in the order they were queued. As a
     * daemon it does not keep the JVM alive.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "WarpUI worker");
        t.setDaemon(true);
        return t;
    });
    /**
     * True while a preview waits on the worker. At most one preview waits at a time.
     */
    private final AtomicBoolean previewQueued = new AtomicBoolean();

    private JFrame frame;
    private final WarpCanvas canvas = new WarpCanvas();
    private final JLabel statusLabel = new JLabel(" ");
    private final JLabel actionLabel = new JLabel(" ");
    private final JCheckBox autoPreviewBox = new JCheckBox("Auto preview", true);
    private PreviewState previewState = PreviewState.ONLY_ON_WINDOWS;
    private String deviceName;
    /** Index of the level whose points are edited. */
    protected int level = 2;
    /**
     * -1 in both means no point is selected.
     */
    private int selRow = -1;
    private int selCol = -1;

    /** Opens the warp UI for an image of {@link #DEFAULT_RESOLUTION}. */
    public WarpingUIRunner(Frame owner, UIRunnerListener listener) {
        this(owner, listener, DEFAULT_RESOLUTION);
    }

    /**
     * Opens the warp UI.
     *
     * @param owner the window the warp UI is placed over
     * @param listener receives the previews and the other requests for the device
     * @param resolution the resolution of the image, as "width x height" (for example "1920 x 1200")
     * @throws IllegalArgumentException when the resolution cannot be read
     */
    public WarpingUIRunner(Frame owner, UIRunnerListener listener, String resolution) {
        // "1920 X 1080" becomes "1920 " and " 1080", trimmed below. A part that is not a number
        // throws NumberFormatException, which is an IllegalArgumentException.
        String[] parts = resolution.toLowerCase().split("x");
        if (parts.length != 2) {
            throw new IllegalArgumentException("Invalid resolution '" + resolution + "'");
        }
        this.width = Integer.parseInt(parts[0].trim());
        this.height = Integer.parseInt(parts[1].trim());
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("Invalid resolution '" + resolution + "'");
        }
        this.listener = listener;
        this.surface = new WarpSurface(width, height);
        // Runs inside this constructor, so a subclass's addControls runs before that subclass's
        // constructor body and field initializers.
        buildFrame(owner);
    }

    private void buildFrame(Frame owner) {
        frame = new JFrame();
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                // onClosed queues its device requests before the shutdown. Shutdown still runs the
                // tasks already queued and refuses later ones.
                onClosed();
                worker.shutdown();
                listener.hasStoppedRunning();
            }
        });
        JPanel edit = new JPanel(new FlowLayout(FlowLayout.LEFT));
        addControls(edit);
        edit.add(button("Undo", this::undo));
        edit.add(button("Reset grid", () -> {
            // Saved before the reset, so undo restores the grid as it was.
            pushUndo();
            setMatrix(new WarpHierarchicMatrix());
        }));
        edit.add(button("Open...", this::doOpen));
        edit.add(button("Save as...", this::doSave));
        JPanel device = new JPanel(new FlowLayout(FlowLayout.LEFT));
        device.add(button("Preview", this::doFastPreview));
        device.add(autoPreviewBox);
        device.add(button("Position...", this::doPosition));
        device.add(button("Reset warp board", this::doResetWarpBoard));
        JPanel tools = new JPanel(new GridLayout(2, 1));
        tools.add(edit);
        tools.add(device);
        JPanel status = new JPanel(new GridLayout(1, 2));
        status.add(statusLabel);
        status.add(actionLabel);
        frame.getContentPane().add(tools, BorderLayout.NORTH);
        frame.getContentPane().add(canvas, BorderLayout.CENTER);
        frame.getContentPane().add(status, BorderLayout.SOUTH);
        updateTitle();
        frame.setSize(1000, 760);
        frame.setLocationRelativeTo(owner);
        frame.setVisible(true);
        // The canvas needs the focus for the arrow keys to move the selected point.
        canvas.requestFocusInWindow();
    }

    private static JButton button(String text, Runnable action) {
        JButton b = new JButton(text);
        b.addActionListener(e -> action.run());
        return b;
    }

    /** Adds controls of a subclass in front of the tool bar. */
    protected void addControls(JPanel toolBar) {
        // this runner edits one level only and has no further controls
    }

    /** Called when the selected point changes (row -1 when none is selected); the point is of {@link #level}. */
    protected void onSelectionChanged(int row, int col, boolean axis) {
        // nothing to show outside the window
    }

    /** Called when the window has closed, before the listener is told. */
    protected void onClosed() {
        // nothing to clean up outside the window
    }

    /**
     * @return null when the device can show the current warp, else the reason why it cannot
     */
    protected synchronized String checkWarp() {
        // Runs under the runner's lock, like every access to surface, because the worker writes
        // the preview file from the surface.
        surface.ConvertHierarchicToDispalcements();
        return surface.isWarpMatrixValid() ? null : "The warp moves points too far outside the image.";
    }

    /** @return true when the warp can be previewed on the device on this system */
    protected boolean isPreviewPossible() {
        // With the default ONLY_ON_WINDOWS this is true only on a Windows host.
        return previewState == PreviewState.ALLWAYS_POSSIBLE || HostInfo.isWindowsOS();
    }

    /** Runs a request for the device on the worker thread, after the ones before it. */
    protected void runOnWorker(Runnable r) {
        // After the window has closed, requests are dropped.
        if (!worker.isShutdown()) {
            worker.execute(() -> {
                try {
                    r.run();
                } catch (RuntimeException e) {
                    logger.error("Warp UI request failed", e);
                }
            });
        }
    }

    protected WarpSurface getSurface() {
        return surface;
    }

    /** Shows the points of another level; the selection is cleared. */
    protected void setLevel(int level) {
        this.level = level;
        // Tells onSelectionChanged that nothing is selected, unless nothing already was.
        select(-1, -1, false);
        canvas.repaint();
    }

    public void setPreviewState(PreviewState state) {
        this.previewState = state;
    }

    /** Shows the name of the device in the title of the window. */
    public void setDeviceName(String name) {
        this.deviceName = name;
        SwingUtilities.invokeLater(this::updateTitle);
    }

    /** Shows what is being done with the device, or nothing when null. */
    public void setDeviceAction(final String action) {
        SwingUtilities.invokeLater(() -> actionLabel.setText(action == null ? " " : action));
    }

    /** Switches the preview after each change on or off. */
    public void enableAutoPreview(final boolean enable) {
        // On the event thread the change is immediate, so isAutoPreviewEnabled sees it at once.
        if (SwingUtilities.isEventDispatchThread()) {
            autoPreviewBox.setSelected(enable);
        } else {
            SwingUtilities.invokeLater(() -> autoPreviewBox.setSelected(enable));
        }
    }

    public boolean isAutoPreviewEnabled() {
        return autoPreviewBox.isSelected();
    }

    /** @return the window of the warp UI */
    public JFrame getFrame() {
        return frame;
    }

    /** Undoes the last change of the warp (previewed when auto preview is on). */
    public void undo() {
        WarpHierarchicMatrix previous;
        synchronized (this) {
            // Takes the newest state. Undo saves nothing, so an undone change cannot be redone.
            previous = undoStack.pollFirst();
        }
        if (previous == null) {
            setStatus("Nothing to undo.");
        } else {
            // setMatrix goes through changed, so the restored warp is checked and auto-previewed.
            setMatrix(previous);
        }
    }

    /** Sends the current warp to the device (in the background), when the device can show it. */
    public void doFastPreview() {
        if (!isPreviewPossible()) {
            setStatus("Preview is not possible on this system.");
            return;
        }
        String problem = checkWarp();
        if (problem != null) {
            setStatus(problem);
            return;
        }
        // A preview already waiting will send the latest warp, so this request is dropped.
        if (!previewQueued.compareAndSet(false, true)) {
            return;
        }
        runOnWorker(() -> {
            // Cleared before the file is written, so a change made during the write queues another
            // preview.
            previewQueued.set(false);
            File dir = new File(System.getProperty("java.io.tmpdir"), "warpui");
            File file = new File(dir, PREVIEW_FILE);
            boolean written;
            // The lock keeps the surface from changing while the file is written.
            synchronized (this) {
                written = (dir.isDirectory() || dir.mkdirs()) && WarpFileConfiguratorUtil.writeConfigFile(file, surface);
            }
            if (written) {
                setStatus("Previewing the warp on the device.");
                // The listener is called on the worker thread, outside the lock.
                listener.doFastPreview(file);
            } else {
                setStatus("Cannot write the preview file " + file);
            }
        });
    }

    private synchronized void pushUndo() {
        // A copy, so later in-place edits of the live matrix do not alter the saved state.
        undoStack.addFirst(surface.getHierarchicMatrix().copy());
        if (undoStack.size() > UNDO_LIMIT) {
            undoStack.removeLast();
        }
    }

    private void setMatrix(WarpHierarchicMatrix m) {
        synchronized (this) {
            surface.setHierarchicMatrix(m);
        }
        changed();
    }

    /** A change is done: shows it and previews it when auto preview is on. */
    private void changed() {
        canvas.repaint();
        String problem = checkWarp();
        setStatus(problem == null ? " " : problem);
        // doFastPreview checks the warp again itself.
        if (problem == null && isAutoPreviewEnabled() && isPreviewPossible()) {
            doFastPreview();
        }
    }

    private void setStatus(final String text) {
        SwingUtilities.invokeLater(() -> statusLabel.setText(text));
    }

    private void updateTitle() {
        frame.setTitle("Warp UI" + (deviceName == null ? "" : " - " + deviceName) + " (" + width + " x " + height + ")");
    }

    private void select(int row, int col, boolean axis) {
        // onSelectionChanged fires when the point changes, or again for the same point when axis
        // is set.
        boolean same = row == selRow && col == selCol;
        selRow = row;
        selCol = col;
        if (!same || axis) {
            onSelectionChanged(row, col, axis);
        }
    }

    private static File warpDirectory() {
        File dir = new File(System.getProperty("user.dir"), "warping_configuration");
        // Falls back to the working directory when warping_configuration does not exist.
        return dir.isDirectory() ? dir : new File(System.getProperty("user.dir"));
    }

    private void doOpen() {
        JFileChooser fc = new JFileChooser(warpDirectory());
        if (fc.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
            // Read into a separate surface, so an unreadable file leaves the current warp and the
            // undo stack alone.
            WarpSurface read = new WarpSurface(width, height);
            if (WarpFileConfiguratorUtil.readConfigFile(fc.getSelectedFile(), read)) {
                pushUndo();
                synchronized (this) {
                    surface.setInverted(read.isInverted());
                }
                setMatrix(read.getHierarchicMatrix());
            } else {
                JOptionPane.showMessageDialog(frame, "The file '" + fc.getSelectedFile().getName() + "' is no valid warp file.",
                        "Open", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    private void doSave() {
        JFileChooser fc = new JFileChooser(warpDirectory());
        if (fc.showSaveDialog(frame) == JFileChooser.APPROVE_OPTION) {
            boolean ok;
            synchronized (this) {
                ok = WarpFileConfiguratorUtil.writeConfigFile(fc.getSelectedFile(), surface);
            }
            setStatus(ok ? "Saved " + fc.getSelectedFile().getName() : "Cannot write " + fc.getSelectedFile());
        }
    }

    private void doPosition() {
        // For 1920 x 1080: top -1080..1080, left -1920..1920, width 1..3840, height 1..2160.
        JSpinner top = new JSpinner(new SpinnerNumberModel(0, -height, height, 1));
        JSpinner left = new JSpinner(new SpinnerNumberModel(0, -width, width, 1));
        JSpinner w = new JSpinner(new SpinnerNumberModel(width, 1, 2 * width, 1));
        JSpinner h = new JSpinner(new SpinnerNumberModel(height, 1, 2 * height, 1));
        JPanel p = new JPanel(new GridLayout(4, 2, 5, 5));
        p.add(new JLabel("Top"));
        p.add(top);
        p.add(new JLabel("Left"));
        p.add(left);
        p.add(new JLabel("Width"));
        p.add(w);
        p.add(new JLabel("Height"));
        p.add(h);
        if (JOptionPane.showConfirmDialog(frame, p, "Size and position", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
            // The values are read on the event thread before the request is queued.
            final int[] v = { (Integer) top.getValue(), (Integer) left.getValue(), (Integer) w.getValue(), (Integer) h.getValue() };
            runOnWorker(() -> listener.doResizeAndPosition(v[0], v[1], v[2], v[3]));
        }
    }

    private void doResetWarpBoard() {
        if (JOptionPane.showConfirmDialog(frame, "Reset the warp board of the device?", "Reset warp board",
                JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
            runOnWorker(listener::resetWarpBoard);
        }
    }

    /** Shows the image area, the warped grid and the points of the edited level. */
    private class WarpCanvas extends JComponent {

        private static final long serialVersionUID = 1L;
        private static final int MARGIN = 40;
        private boolean moved;
        private boolean axis;
        private Point pressed;
        private double startX;
        private double startY;

        WarpCanvas() {
            setFocusable(true);
            MouseAdapter mouse = new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    requestFocusInWindow();
                    pick(e.getPoint(), e.isShiftDown());
                }

                @Override
                public void mouseDragged(MouseEvent e) {
                    drag(e.getPoint());
                }

                @Override
                public void mouseReleased(MouseEvent e) {
                    if (moved) {
                        moved = false;
                        changed();
                    }
                }
            };
            addMouseListener(mouse);
            addMouseMotionListener(mouse);
            addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    int step = e.isShiftDown() ? 10 : 1;
                    int dx = e.getKeyCode() == KeyEvent.VK_LEFT ? -step : e.getKeyCode() == KeyEvent.VK_RIGHT ? step : 0;
                    int dy = e.getKeyCode() == KeyEvent.VK_UP ? -step : e.getKeyCode() == KeyEvent.VK_DOWN ? step : 0;
                    if (selRow >= 0 && (dx != 0 || dy != 0)) {
                        pushUndo();
                        movePoint(dx, dy);
                        changed();
                    }
                }
            });
        }

        private double scale() {
            // Largest scale that fits the image inside the margins with its aspect ratio kept.
            // Example: a 1000 x 700 canvas and a 1920 x 1080 image give min(920/1920, 620/1080) =
            // 0.479.
            return Math.min((getWidth() - 2.0 * MARGIN) / width, (getHeight() - 2.0 * MARGIN) / height);
        }

        private double offX() {
            // Centers the image. In the example above: (1000 - 920) / 2 = 40.
            return (getWidth() - width * scale()) / 2;
        }

        private double offY() {
            return (getHeight() - height * scale()) / 2;
        }

        private WarpMatrix levelPoints() {
            int n = WarpHierarchicMatrix.LEVEL_SIZES[level];
            synchronized (WarpingUIRunner.this) {
                // The points shown for a level are n x n samples of the surface.
                return surface.sample(n, n);
            }
        }

        private void pick(Point p, boolean shift) {
            WarpMatrix pts = levelPoints();
            int row = -1;
            int col = -1;
            double best = PICK_DISTANCE;
            for (int r = 0; r < pts.getRows(); r++) {
                for (int c = 0; c < pts.getCols(); c++) {
                    double d = p.distance(offX() + pts.getX(r, c) * scale(), offY() + pts.getY(r, c) * scale());
                    // Keeps the nearest point within PICK_DISTANCE. On a tie the later point wins.
                    if (d <= best) {
                        best = d;
                        row = r;
                        col = c;
                    }
                }
            }
            // The axis lock is decided at the press and holds for the whole drag.
            axis = shift && row >= 0;
            select(row, col, axis);
            // Without a picked point, drag does nothing.
            pressed = row >= 0 ? p : null;
            if (row >= 0) {
                startX = pts.getX(row, col);
                startY = pts.getY(row, col);
                // Each press on a point saves one undo state, even if the point then does not
                // move.
                pushUndo();
            }
            repaint();
        }

        private void drag(Point p) {
            if (pressed == null) {
                return;
            }
            // Measured from the press, in image pixels. At a scale of 0.5, 10 screen pixels give
            // 20.
            double dx = (p.x - pressed.x) / scale();
            double dy = (p.y - pressed.y) / scale();
            if (axis) {
                // Decided again on each event, so the locked axis follows the larger component of
                // the drag.
                if (Math.abs(dx) > Math.abs(dy)) {
                    dy = 0;
                } else {
                    dx = 0;
                }
            }
            WarpMatrix pts = levelPoints();
            // The point is moved to start + offset, not by a step, so repeated drag events do not
            // add up errors.
            movePoint(startX + dx - pts.getX(selRow, selCol), startY + dy - pts.getY(selRow, selCol));
            // changed() runs once on release rather than for each drag event.
            moved = true;
        }

        /** Moves the selected point of the edited level by (dx, dy) pixels of the image. */
        private void movePoint(double dx, double dy) {
            synchronized (WarpingUIRunner.this) {
                WarpMatrix m = surface.getHierarchicMatrix().getLevel(level);
                m.setX(selRow, selCol, m.getX(selRow, selCol) + dx);
                m.setY(selRow, selCol, m.getY(selRow, selCol) + dy);
                surface.setHierarchicMatrix(surface.getHierarchicMatrix());
            }
            repaint();
        }

        @Override
        protected void paintComponent(Graphics g) {
            Graphics2D g2 = (Graphics2D) g;
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setColor(Color.DARK_GRAY);
            g2.fillRect(0, 0, getWidth(), getHeight());
            double s = scale();
            double ox = offX();
            double oy = offY();
            g2.setColor(Color.BLACK);
            g2.fillRect((int) ox, (int) oy, (int) (width * s), (int) (height * s));
            g2.setColor(Color.GRAY);
            g2.drawRect((int) ox, (int) oy, (int) (width * s), (int) (height * s));
            WarpMatrix grid;
            synchronized (WarpingUIRunner.this) {
                grid = surface.sample(WarpSurface.GRID_SIZE, WarpSurface.GRID_SIZE);
            }
            g2.setColor(new Color(0, 160, 0));
            // Pass 0 draws the grid rows, pass 1 the columns.
            for (int pass = 0; pass < 2; pass++) {
                for (int a = 0; a < WarpSurface.GRID_SIZE; a++) {
                    Path2D.Double line = new Path2D.Double();
                    for (int b = 0; b < WarpSurface.GRID_SIZE; b++) {
                        int r = pass == 0 ? a : b;
                        int c = pass == 0 ? b : a;
                        double x = ox + grid.getX(r, c) * s;
                        double y = oy + grid.getY(r, c) * s;
                        if (b == 0) {
                            line.moveTo(x, y);
                        } else {
                            line.lineTo(x, y);
                        }
                    }
                    g2.draw(line);
                }
            }
            WarpMatrix pts = levelPoints();
            for (int r = 0; r < pts.getRows(); r++) {
                for (int c = 0; c < pts.getCols(); c++) {
                    boolean sel = r == selRow && c == selCol;
                    int size = sel ? 9 : 6;
                    g2.setColor(sel ? Color.RED : Color.WHITE);
                    g2.fillRect((int) (ox + pts.getX(r, c) * s) - size / 2, (int) (oy + pts.getY(r, c) * s) - size / 2, size, size);
                }
            }
        }
    }
}
