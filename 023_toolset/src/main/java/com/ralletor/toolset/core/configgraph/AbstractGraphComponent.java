package com.ralletor.toolset.core.configgraph;

import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.util.ui.ImageLoader;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;

/**
 * A device in the config graph: its image, its label, its status and the decorations that the
 * registered {@link GraphComponentDecorator}s draw around the image. Subclasses may paint
 * themselves completely (overriding {@link #paint(Graphics)}).
 */
public abstract class AbstractGraphComponent extends JComponent {

    private static final long serialVersionUID = 1L;

    /** Status of the device, as shown in the graph. */
    public enum Status {
        /**
         * NOTCONNECTED is the starting status and the one a null status maps to.
         */
        NORMAL, WARNING, WARNING_BLINK, ERROR, ERROR_BLINK, NOTCONNECTED;

        /**
         * Only the two _BLINK states blink; paintStatus hides their dot during the off phase.
         */
        boolean isBlinking() {
            return this == WARNING_BLINK || this == ERROR_BLINK;
        }
    }

    /** Size of the image when the component has no image to show. */
    private static final Dimension DEFAULT_IMAGE_SIZE = new Dimension(48, 48);
    /**
     * Pixels kept free on each side of the image for the selection frame.
     */
    private static final int SELECTION_MARGIN = 3;
    /**
     * Milliseconds per phase: the dot shows for 500 ms, then hides for 500 ms.
     */
    private static final int BLINK_INTERVAL = 500;
    private static final Color SELECTION_COLOR = new Color(0x33, 0x66, 0xCC);
    private static final Color SECONDARY_SELECTION_COLOR = new Color(0x66, 0xAA, 0xEE);

    /** The decorators drawing on every graph component. */
    protected static final List<GraphComponentDecorator> decorators = new CopyOnWriteArrayList<GraphComponentDecorator>();

    /** The graph components that exist, to redraw them when the decorators change. */
    private static final Set<AbstractGraphComponent> instances =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<AbstractGraphComponent, Boolean>()));

    /**
     * Created at most once, on the event thread, and never stopped.
     */
    private static Timer blinkTimer;
    /**
     * One phase for all components, so blinking dots blink in step.
     */
    private static boolean blinkOn = true;

    /** The component is the primary selection of the graph. */
    protected boolean selected;
    /** The component is part of the secondary selection of the graph. */
    protected boolean secundarySelected;

    private final AbstractDeviceDataObject dataObject;
    private String imageIconPath;
    private String label;
    /**
     * Volatile because setDeviceStatus may run on any thread.
     */
    private volatile Status deviceStatus = Status.NOTCONNECTED;

    protected AbstractGraphComponent(AbstractDeviceDataObject device) {
        this.dataObject = device;
        setOpaque(false);
        setFont(defaultFont());
        // Registered so refreshDecorators and the blink timer reach this component.
        instances.add(this);
    }

    /** Registers a decorator for all graph components; call {@link #refreshDecorators()} after. */
    public static void addDecorator(GraphComponentDecorator decorator) {
        // Null and duplicates (by equals) are ignored.
        if (decorator != null && !decorators.contains(decorator)) {
            decorators.add(decorator);
        }
    }

    /** @return the decorators registered for all graph components */
    public static List<GraphComponentDecorator> getDecorators() {
        return decorators;
    }

    /** Removes a decorator from all graph components; call {@link #refreshDecorators()} after. */
    public static void removeDecorator(GraphComponentDecorator decorator) {
        decorators.remove(decorator);
    }

    /** Resizes and redraws all graph components, after decorators or what they show changed. */
    public static void refreshDecorators() {
        final List<AbstractGraphComponent> all;
        synchronized (instances) {
            // Copied under the set's lock, then resized on the event thread.
            all = new ArrayList<AbstractGraphComponent>(instances);
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                for (AbstractGraphComponent gc : all) {
                    gc.updateSize();
                    gc.repaint();
                }
            }
        });
    }

    public AbstractDeviceDataObject getDataObject() {
        return dataObject;
    }

    public String getImageIconPath() {
        return imageIconPath;
    }

    /** Sets the image shown for the device (a resource path for the image loader). */
    public void setImageIconPath(String imageIconPath) {
        this.imageIconPath = imageIconPath;
        updateSize();
        repaint();
    }

    public String getLabel() {
        return label;
    }

    /** Sets the text shown under the image. */
    public void setLabel(String label) {
        this.label = label;
        updateSize();
        repaint();
    }

    public Status getDeviceStatus() {
        return deviceStatus;
    }

    /** Sets the status shown for the device; may be called from any thread. */
    public void setDeviceStatus(Status status) {
        this.deviceStatus = status == null ? Status.NOTCONNECTED : status;
        if (deviceStatus.isBlinking()) {
            // Started on the event thread. startBlinking's null check is not synchronized and
            // relies on that.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    startBlinking();
                }
            });
        }
        repaint();
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        repaint();
    }

    public boolean isSecundarySelected() {
        return secundarySelected;
    }

    public void setSecundarySelected(boolean secundarySelected) {
        this.secundarySelected = secundarySelected;
        repaint();
    }

    /**
     * The size of the image of the component, used while placing components or laying out the
     * graph: the size of its image, or a default size when it has none.
     */
    public Dimension getSuggestedSize() {
        ImageIcon icon = getImageIcon();
        // An image that has no size yet falls back to the default 48x48.
        if (icon != null && icon.getIconWidth() > 0 && icon.getIconHeight() > 0) {
            return new Dimension(icon.getIconWidth(), icon.getIconHeight());
        }
        // A copy, so callers cannot change the constant.
        return new Dimension(DEFAULT_IMAGE_SIZE);
    }

    /** The size needed for the image, the label and the regions of the decorators. */
    @Override
    public Dimension getPreferredSize() {
        // A size set from outside wins over the computed one.
        if (isPreferredSizeSet()) {
            return super.getPreferredSize();
        }
        // A 1x1 scratch image gives a Graphics2D to measure text and query decorators outside
        // painting.
        BufferedImage scratch = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = scratch.createGraphics();
        try {
            g2.setFont(getFont() != null ? getFont() : defaultFont());
            return computeLayout(g2).size;
        } finally {
            g2.dispose();
        }
    }

    /** Sets the size of the component to its preferred size and lets the graph lay it out again. */
    public void updateSize() {
        Dimension d = getPreferredSize();
        // Resizes only on a change, so repeated calls do not revalidate the parent each time.
        if (!d.equals(getSize())) {
            setSize(d);
            if (getParent() != null) {
                getParent().revalidate();
                getParent().repaint();
            }
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setFont(getFont());
            Layout layout = computeLayout(g2);
            if (!layout.size.equals(getSize())) {
                // decorations changed: the next paint comes with the new size
                updateSize();
            }
            // Decorators get the image at the origin, as in computeLayout, not where it lies in
            // the component.
            Rectangle imageRegion = new Rectangle(0, 0, layout.image.width, layout.image.height);
            for (Placed p : layout.regions) {
                // The font is reset before each decorator because a decorator may change it.
                g2.setFont(getFont());
                // Before-paint decorations go under the device, after-paint ones on top of it.
                p.suggestion.getDecorator().decorateBeforePaint(this, g2, imageRegion, p.region.x, p.region.y);
            }
            g2.setFont(getFont());
            paintDevice(g2, layout);
            for (Placed p : layout.regions) {
                g2.setFont(getFont());
                p.suggestion.getDecorator().decorateAfterPaint(this, g2, imageRegion, p.region.x, p.region.y,
                        new Rectangle(p.region));
            }
        } finally {
            g2.dispose();
        }
    }

    /** Draws the image, the label, the status and the selection of the device. */
    private void paintDevice(Graphics2D g2, Layout layout) {
        Rectangle img = layout.image;
        ImageIcon icon = getImageIcon();
        if (icon != null) {
            g2.drawImage(icon.getImage(), img.x, img.y, img.width, img.height, null);
        } else {
            g2.setColor(Color.LIGHT_GRAY);
            g2.fillRoundRect(img.x, img.y, img.width, img.height, 8, 8);
            g2.setColor(Color.DARK_GRAY);
            g2.drawRoundRect(img.x, img.y, img.width - 1, img.height - 1, 8, 8);
        }
        if (dataObject != null && !dataObject.isEnabled()) {
            Composite old = g2.getComposite();
            // A disabled device is faded with 60% opaque white over its image.
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f));
            g2.setColor(Color.WHITE);
            g2.fillRect(img.x, img.y, img.width, img.height);
            g2.setComposite(old);
        }
        paintStatus(g2, img);
        if (selected || secundarySelected) {
            g2.setColor(selected ? SELECTION_COLOR : SECONDARY_SELECTION_COLOR);
            // The primary selection is a solid 2 px frame; a secondary one is dashed, 3 px on and
            // 3 px off.
            g2.setStroke(selected ? new BasicStroke(2) : new BasicStroke(1, BasicStroke.CAP_BUTT,
                    BasicStroke.JOIN_ROUND, 1, new float[] { 3, 3 }, 0));
            // Drawn inside the margin: a 48 px image at x gives a frame from x-2 that is 52 px
            // wide.
            g2.drawRoundRect(img.x - SELECTION_MARGIN + 1, img.y - SELECTION_MARGIN + 1,
                    img.width + 2 * SELECTION_MARGIN - 2, img.height + 2 * SELECTION_MARGIN - 2, 10, 10);
        }
        String text = getDisplayLabel();
        if (text != null) {
            FontMetrics fm = g2.getFontMetrics();
            g2.setColor(isEnabled() ? getForeground() : Color.GRAY);
            // Centred under the image. A label wider than the image is clamped at the left edge.
            int x = img.x + (img.width - fm.stringWidth(text)) / 2;
            // labelTop is the top of the text, so the baseline is one ascent lower.
            g2.drawString(text, Math.max(0, x), layout.labelTop + fm.getAscent());
        }
    }

    /** Marks the status: a coloured dot at the top right of the image, grey for no connection. */
    private void paintStatus(Graphics2D g2, Rectangle img) {
        Color color;
        switch (deviceStatus) {
        case WARNING:
        case WARNING_BLINK:
            color = Color.ORANGE;
            break;
        case ERROR:
        case ERROR_BLINK:
            color = Color.RED;
            break;
        case NOTCONNECTED:
            color = Color.GRAY;
            break;
        default:
            return;
        }
        if (deviceStatus.isBlinking() && !blinkOn) {
            return;
        }
        // Diameter is a quarter of the smaller image side, at least 8: 48x48 gives 12, 20x20 gives
        // 8.
        int d = Math.max(8, Math.min(img.width, img.height) / 4);
        g2.setColor(color);
        g2.fillOval(img.x + img.width - d, img.y, d, d);
        g2.setColor(Color.DARK_GRAY);
        // One pixel smaller, so the outline stays on the filled dot.
        g2.drawOval(img.x + img.width - d, img.y, d - 1, d - 1);
    }

    /** The text under the image: the label, or the name of the device when there is no label. */
    private String getDisplayLabel() {
        if (label != null) {
            return label;
        }
        return dataObject != null ? dataObject.getName() : null;
    }

    private ImageIcon getImageIcon() {
        if (imageIconPath == null) {
            return null;
        }
        ImageIcon icon = ImageLoader.getImageIcon(imageIconPath);
        // An icon without width counts as none, so the placeholder box is drawn.
        return icon != null && icon.getIconWidth() > 0 ? icon : null;
    }

    /** Where the image, the label and the regions of the decorators lie in the component. */
    private Layout computeLayout(Graphics2D g2) {
        Dimension imageSize = getSuggestedSize();
        Layout layout = new Layout();
        Rectangle imageAtOrigin = new Rectangle(0, 0, imageSize.width, imageSize.height);
        List<DecoratorRegionSuggestion> north = new ArrayList<DecoratorRegionSuggestion>();
        List<DecoratorRegionSuggestion> south = new ArrayList<DecoratorRegionSuggestion>();
        List<DecoratorRegionSuggestion> west = new ArrayList<DecoratorRegionSuggestion>();
        List<DecoratorRegionSuggestion> east = new ArrayList<DecoratorRegionSuggestion>();
        List<DecoratorRegionSuggestion> center = new ArrayList<DecoratorRegionSuggestion>();
        for (GraphComponentDecorator d : decorators) {
            // The font is saved and restored around each decorator so one cannot change the
            // label's measurement.
            Font f = g2.getFont();
            DecoratorRegionSuggestion s = d.getSuggestionBeforePaint(this, g2, imageAtOrigin);
            g2.setFont(f);
            // A suggestion without position or dimension gets no region.
            if (s == null || s.getPosition() == null || s.getDimension() == null) {
                continue;
            }
            if (s.getDecorator() == null) {
                // Filled in so paintComponent can call back the decorator that made the
                // suggestion.
                s.setDecorator(d);
            }
            switch (s.getPosition()) {
            case NORTH:
                north.add(s);
                break;
            case SOUTH:
                south.add(s);
                break;
            case WEST:
                west.add(s);
                break;
            case EAST:
                east.add(s);
                break;
            default:
                // Every position other than the four sides is placed over the image centre.
                center.add(s);
            }
        }
        String text = getDisplayLabel();
        FontMetrics fm = g2.getFontMetrics();
        int labelWidth = text == null ? 0 : fm.stringWidth(text);
        int labelHeight = text == null ? 0 : fm.getHeight();

        // The image plus the selection margin on both sides: 48 gives 54.
        int bodyWidth = imageSize.width + 2 * SELECTION_MARGIN;
        int bodyHeight = imageSize.height + 2 * SELECTION_MARGIN;
        int westWidth = sumWidth(west);
        int eastWidth = sumWidth(east);
        int rowHeight = Math.max(bodyHeight, Math.max(maxHeight(west), maxHeight(east)));
        // The middle column is the wider of the body and the label.
        int rowWidth = westWidth + Math.max(bodyWidth, labelWidth) + eastWidth;
        int northHeight = sumHeight(north);
        int southHeight = sumHeight(south);
        int width = Math.max(rowWidth, Math.max(maxWidth(north), maxWidth(south)));
        // Image 48x48, no decorators, label 70 wide and 16 high: width 70, height 54 + 16 = 70,
        // image at x = (70 - 54) / 2 + 3 = 11, y = 3.
        int height = northHeight + rowHeight + labelHeight + southHeight;

        int rowX = (width - rowWidth) / 2;
        int imageX = rowX + westWidth + (Math.max(bodyWidth, labelWidth) - bodyWidth) / 2 + SELECTION_MARGIN;
        int imageY = northHeight + (rowHeight - bodyHeight) / 2 + SELECTION_MARGIN;
        layout.image = new Rectangle(imageX, imageY, imageSize.width, imageSize.height);
        layout.labelTop = northHeight + rowHeight;
        int centerX = imageX + imageSize.width / 2;

        // North regions stack upward from the image row; the first suggestion sits nearest the
        // image.
        int y = northHeight;
        for (DecoratorRegionSuggestion s : north) {
            Dimension d = s.getDimension();
            y -= d.height;
            // Centred over the image and clamped at the left edge.
            layout.place(s, Math.max(0, centerX - d.width / 2), y);
        }
        // South regions stack downward below the label; the first suggestion sits nearest it.
        y = northHeight + rowHeight + labelHeight;
        for (DecoratorRegionSuggestion s : south) {
            Dimension d = s.getDimension();
            layout.place(s, Math.max(0, centerX - d.width / 2), y);
            y += d.height;
        }
        // West regions stack leftward from the selection frame, top-aligned with it. East regions
        // do the same to the right.
        int x = imageX - SELECTION_MARGIN;
        for (DecoratorRegionSuggestion s : west) {
            x -= s.getDimension().width;
            layout.place(s, x, imageY - SELECTION_MARGIN);
        }
        x = imageX + imageSize.width + SELECTION_MARGIN;
        for (DecoratorRegionSuggestion s : east) {
            layout.place(s, x, imageY - SELECTION_MARGIN);
            x += s.getDimension().width;
        }
        for (DecoratorRegionSuggestion s : center) {
            Dimension d = s.getDimension();
            // Centred on the image, with no clamping.
            layout.place(s, centerX - d.width / 2, imageY + (imageSize.height - d.height) / 2);
        }
        // At least 1x1, so a component with nothing to show still has a size.
        layout.size = new Dimension(Math.max(1, width), Math.max(1, height));
        return layout;
    }

    private static int sumWidth(List<DecoratorRegionSuggestion> list) {
        int w = 0;
        for (DecoratorRegionSuggestion s : list) {
            w += s.getDimension().width;
        }
        return w;
    }

    private static int sumHeight(List<DecoratorRegionSuggestion> list) {
        int h = 0;
        for (DecoratorRegionSuggestion s : list) {
            h += s.getDimension().height;
        }
        return h;
    }

    private static int maxWidth(List<DecoratorRegionSuggestion> list) {
        int w = 0;
        for (DecoratorRegionSuggestion s : list) {
            w = Math.max(w, s.getDimension().width);
        }
        return w;
    }

    private static int maxHeight(List<DecoratorRegionSuggestion> list) {
        int h = 0;
        for (DecoratorRegionSuggestion s : list) {
            h = Math.max(h, s.getDimension().height);
        }
        return h;
    }

    private static Font defaultFont() {
        Font f = UIManager.getFont("Label.font");
        return f != null ? f : new Font(Font.SANS_SERIF, Font.PLAIN, 12);
    }

    /** Starts the timer that makes blinking statuses blink, once. */
    private static void startBlinking() {
        if (blinkTimer == null) {
            blinkTimer = new Timer(BLINK_INTERVAL, e -> {
                blinkOn = !blinkOn;
                List<AbstractGraphComponent> all;
                synchronized (instances) {
                    all = new ArrayList<AbstractGraphComponent>(instances);
                }
                for (AbstractGraphComponent gc : all) {
                    // Only blinking components are repainted on each tick.
                    if (gc.getDeviceStatus().isBlinking()) {
                        gc.repaint();
                    }
                }
            });
            blinkTimer.start();
        }
    }

    /** A decorator region placed in the component. */
    private static final class Placed {
        final DecoratorRegionSuggestion suggestion;
        final Rectangle region;

        Placed(DecoratorRegionSuggestion suggestion, Rectangle region) {
            this.suggestion = suggestion;
            this.region = region;
        }
    }

    /** The result of laying out a component. */
    private static final class Layout {
        Dimension size;
        Rectangle image;
        int labelTop;
        final List<Placed> regions = new ArrayList<Placed>();

        void place(DecoratorRegionSuggestion s, int x, int y) {
            Dimension d = s.getDimension();
            regions.add(new Placed(s, new Rectangle(x, y, d.width, d.height)));
        }
    }
}
