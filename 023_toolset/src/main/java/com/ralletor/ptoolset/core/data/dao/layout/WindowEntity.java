package com.ralletor.ptoolset.core.data.dao.layout;

import java.awt.Rectangle;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A window of a layout (or its viewport): its place and size on the projected image, its order,
 * whether it is shown, the part of the input it shows (the input window) and its aspect ratio,
 * chosen from the ratios the projector offers ("none", "custom" with its own x:y, or a named one).
 */
public class WindowEntity implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    public static final String ASPECT_RATIO_NONE = "none";
    public static final String ASPECT_RATIO_CUSTOM = "custom";

    /**
     * Fixed at construction and never written to XML.
     */
    private final int id;
    private int x;
    private int y;
    private int width;
    private int height;
    private int zOrder;
    /**
     * A new window is visible; fromXML also treats a missing attribute as visible.
     */
    private boolean visible = true;
    private boolean alwaysVisible;
    private int inputWinX;
    private int inputWinY;
    private int inputWinWidth;
    private int inputWinHeight;
    private String aspectRatioID;
    private int aspectRatioX;
    private int aspectRatioY;
    private List<String> availableAspectRatios;

    public WindowEntity(int winID) {
        this.id = winID;
    }

    public WindowEntity(int winID, int xPos, int yPos, int width, int height, int zOrder) {
        this(winID);
        this.x = xPos;
        this.y = yPos;
        this.width = width;
        this.height = height;
        this.zOrder = zOrder;
    }

    public int getID() {
        return id;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getZOrder() {
        return zOrder;
    }

    public void setZOrder(int zOrder) {
        this.zOrder = zOrder;
    }

    /** @return the place and size of the window on the projected image */
    public Rectangle getOutputWindow() {
        return new Rectangle(x, y, width, height);
    }

    /** @return true when the window is shown; a window that is always visible always is */
    public boolean isVisible() {
        // alwaysVisible overrides setVisibility(false).
        return visible || alwaysVisible;
    }

    public void setVisibility(boolean visible) {
        this.visible = visible;
    }

    public void setAlwaysVisible(boolean alwaysVisible) {
        this.alwaysVisible = alwaysVisible;
    }

    public void setInputWinX(int value) {
        inputWinX = value;
    }

    public void setInputWinY(int value) {
        inputWinY = value;
    }

    public void setInputWinWidth(int value) {
        inputWinWidth = value;
    }

    public void setInputWinHeight(int value) {
        inputWinHeight = value;
    }

    // ------------------------------------------------------------------ aspect ratio

    /** @return true when the aspect ratio of the window can be chosen */
    public boolean isAspectRatioEnabled() {
        // Always false in this class.
        return false;
    }

    /** @return true when "no aspect ratio" can be chosen */
    public boolean isAspectRatioNoneEnabled() {
        // Always false in this class.
        return false;
    }

    /** @return true when a custom aspect ratio can be chosen */
    public boolean isAspectRatioCustomEnabled() {
        // True only when "custom" is in the available list, compared ignoring case.
        return isAvailableAspectRatio(ASPECT_RATIO_CUSTOM);
    }

    /** @return the aspect ratios the projector offers, or null when they were not read yet */
    public List<String> getAvailableAspectRatios() {
        return availableAspectRatios;
    }

    public void setAvailableAspectRatios(List<String> ratios) {
        // Stores a copy, so later changes to the caller's list do not reach it; null marks the
        // ratios as not read.
        availableAspectRatios = ratios == null ? null : new ArrayList<String>(ratios);
    }

    /** @return true when the aspect ratios the projector offers are known */
    public boolean isAspectRatiosValid() {
        // An empty list counts as not known, the same as null.
        return availableAspectRatios != null && !availableAspectRatios.isEmpty();
    }

    public boolean isAvailableAspectRatio(String ratio) {
        if (ratio == null || availableAspectRatios == null) {
            return false;
        }
        for (String r : availableAspectRatios) {
            // Case is ignored and only the argument is trimmed, so " 16:9 " matches "16:9".
            if (r.equalsIgnoreCase(ratio.trim())) {
                return true;
            }
        }
        return false;
    }

    /** @return the name of the aspect ratio, such as "4:3", "custom" or "none" */
    public String getAspectRatioID() {
        return aspectRatioID;
    }

    /**
     * Chooses the aspect ratio by name: "none", "custom", one the projector offers, or one written
     * as x:y (whose x and y are then taken as the aspect ratio values).
     *
     * @return false when the name is none of these, the aspect ratio being left unchanged
     */
    public boolean setAspectRatioTo(String ratio) {
        if (ratio == null || ratio.trim().length() == 0) {
            return false;
        }
        String r = ratio.trim();
        // A ratio written as x:y is accepted even when the projector does not offer it, for
        // example "5:4".
        int[] xy = parseRatio(r);
        if (!ASPECT_RATIO_NONE.equalsIgnoreCase(r) && !ASPECT_RATIO_CUSTOM.equalsIgnoreCase(r) && !isAvailableAspectRatio(r)
                && xy == null) {
            return false;
        }
        // Stores the trimmed name with its case kept. "none" and "custom" leave the x and y values
        // as they were.
        aspectRatioID = r;
        if (xy != null) {
            setAspectRatioValue(xy[0], xy[1]);
        }
        return true;
    }

    private static int[] parseRatio(String r) {
        int pos = r.indexOf(':');
        // Rejects names with no colon and names starting with one, such as ":3".
        if (pos <= 0) {
            return null;
        }
        try {
            // "16 : 9" gives {16, 9}. "a:b" and "4:3:2" fail to parse and give null. "16:0" is
            // accepted.
            return new int[] {Integer.parseInt(r.substring(0, pos).trim()), Integer.parseInt(r.substring(pos + 1).trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public boolean isAspectRatioNone() {
        // A window whose ratio was never set counts as "none", so it is not locked.
        return aspectRatioID == null || ASPECT_RATIO_NONE.equalsIgnoreCase(aspectRatioID);
    }

    public boolean isAspectRatioCustom() {
        return ASPECT_RATIO_CUSTOM.equalsIgnoreCase(aspectRatioID);
    }

    /** @return true when the window keeps an aspect ratio */
    public boolean isLocked() {
        return !isAspectRatioNone();
    }

    public int getAspectRatioX() {
        return aspectRatioX;
    }

    public int getAspectRatioY() {
        return aspectRatioY;
    }

    public void setAspectRatioValue(int x, int y) {
        aspectRatioX = x;
        aspectRatioY = y;
    }

    /** @return width divided by height of the aspect ratio, or 0 when it has no height */
    public double getAspectRatioValue() {
        // For example, 16:9 gives about 1.778; the zero check avoids dividing by zero.
        return aspectRatioY == 0 ? 0 : (double) aspectRatioX / aspectRatioY;
    }

    // ------------------------------------------------------------------ XML

    /** @return an element with the given tag holding the state of the window */
    Element toXML(Document doc, String tag) {
        // Only these attributes are written. The input window, alwaysVisible, the available ratios
        // and the id are not part of the element.
        Element el = doc.createElement(tag);
        el.setAttribute("x", String.valueOf(x));
        el.setAttribute("y", String.valueOf(y));
        el.setAttribute("width", String.valueOf(width));
        el.setAttribute("height", String.valueOf(height));
        el.setAttribute("zorder", String.valueOf(zOrder));
        el.setAttribute("visible", String.valueOf(visible));
        // An unset ratio leaves the attribute out, which fromXML reads back as null.
        if (aspectRatioID != null) {
            el.setAttribute("aspectratio", aspectRatioID);
        }
        el.setAttribute("aspectratio.x", String.valueOf(aspectRatioX));
        el.setAttribute("aspectratio.y", String.valueOf(aspectRatioY));
        return el;
    }

    /** Restores the state written by {@link #toXML(Document, String)}. */
    void fromXML(Element el) {
        x = intAttr(el, "x");
        y = intAttr(el, "y");
        width = intAttr(el, "width");
        height = intAttr(el, "height");
        zOrder = intAttr(el, "zorder");
        // Anything other than exactly "false" counts as visible, including a missing attribute.
        visible = !"false".equals(el.getAttribute("visible"));
        aspectRatioID = el.hasAttribute("aspectratio") ? el.getAttribute("aspectratio") : null;
        aspectRatioX = intAttr(el, "aspectratio.x");
        aspectRatioY = intAttr(el, "aspectratio.y");
    }

    private static int intAttr(Element el, String name) {
        try {
            // A missing attribute reads as an empty string under DOM, so it fails to parse and
            // gives 0, as does any non-number.
            return Integer.parseInt(el.getAttribute(name).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        WindowEntity copy = (WindowEntity) super.clone();
        // super.clone() would share the list of ratios; this gives the copy its own list.
        copy.setAvailableAspectRatios(availableAspectRatios);
        return copy;
    }

    @Override
    public String toString() {
        return "Window " + id + " " + getOutputWindow();
    }
}
