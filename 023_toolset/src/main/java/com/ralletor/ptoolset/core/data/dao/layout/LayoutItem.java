package com.ralletor.ptoolset.core.data.dao.layout;

import com.ralletor.ptoolset.core.applicator.LayoutApplicator;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.data.AbstractSettingsDataObject;
import com.ralletor.toolset.core.data.ValidationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A window of a layout: its id, the input slot it shows, its output window and viewport, and
 * whether it is selected, uses the native resolution and shows a border.
 */
public class LayoutItem extends AbstractSettingsDataObject {

    private static final long serialVersionUID = 1L;

    public static final String TAG_NAME = "window";
    private static final String TAG_OUTPUT_WINDOW = "outputwindow";
    private static final String TAG_VIEWPORT = "viewport";

    public static final String SETTING_ID = "id";
    public static final String SETTING_SLOT_NUMBER = "slot.number";
    public static final String SETTING_SELECTED = "selected";
    public static final String SETTING_NATIVE_RESOLUTION = "use.native.resolution";
    public static final String SETTING_BORDER_VISIBLE = "outputwindow.border.visible";

    static {
        // Runs once, when the class is first loaded, so the applicator is registered before any
        // window can be applied.
        ApplyFactory.getInstance().registerApplicator(LayoutItem.class, LayoutApplicator.class);
    }

    private WindowEntity window;
    private WindowEntity viewport;

    public LayoutItem() {
        super(TAG_NAME);
    }

    public LayoutItem(int id) {
        this();
        setSetting(SETTING_ID, id);
    }

    /** Creates the item from an element written by {@link #createStateToXML(Document)}. */
    public LayoutItem(Element el) {
        this();
        // Reading the state calls readState, and through it createWindowEntityFor, while the
        // object is still being constructed.
        createStateFromXML(el);
    }

    /** @return a new window entity of this projector type */
    protected WindowEntity createWindowEntityFor(int windowId) {
        return new WindowEntity(windowId);
    }

    public int getID() {
        return getSettingAsInt(SETTING_ID);
    }

    /** @return the layout the item belongs to */
    public LayoutDataObject getLayoutDAO() {
        // Null when the item has no parent or its parent is not a layout.
        return getParent() instanceof LayoutDataObject ? (LayoutDataObject) getParent() : null;
    }

    public AbstractProjectorDataObject getProjector() {
        LayoutDataObject layout = getLayoutDAO();
        return layout == null ? null : layout.getProjector();
    }

    public synchronized WindowEntity getWindow() {
        if (window == null) {
            // Created on first use with the id at that moment. The entity's id is final, so a
            // later change of the id setting does not reach it.
            window = createWindowEntityFor(getID());
        }
        return window;
    }

    public synchronized WindowEntity getViewport() {
        if (viewport == null) {
            // The viewport gets the item's id as well.
            viewport = createWindowEntityFor(getID());
        }
        return viewport;
    }

    /**
     * Names the item and places its window and its viewport on the same area, the window in front
     * as far as its id says (as the windows of a default layout are).
     *
     * @return this item
     */
    public LayoutItem placeAt(String name, int x, int y, int w, int h) {
        setName(name);
        // For example, window 3 gets z-order 3.
        getWindow().setZOrder(getID());
        // The window and the viewport get the same area.
        for (WindowEntity area : new WindowEntity[] {getWindow(), getViewport()}) {
            area.setX(x);
            area.setY(y);
            area.setWidth(w);
            area.setHeight(h);
        }
        return this;
    }

    public int getSlotNumber() {
        return getSettingAsInt(SETTING_SLOT_NUMBER);
    }

    /**
     * @throws ValidationException when the number is negative
     */
    public void setSlotNumber(int slotNumber) throws ValidationException {
        // Zero is a valid slot number; only negative numbers are rejected.
        if (slotNumber < 0) {
            throw new ValidationException("Invalid slot number " + slotNumber);
        }
        setSetting(SETTING_SLOT_NUMBER, slotNumber);
    }

    /**
     * Makes the window show the input of the slot; a failure to send it to the projector is
     * logged.
     *
     * @throws ValidationException when the number is negative
     */
    public void applySlotNumber(int slotNumber) throws ValidationException {
        // An invalid number throws here, before anything is sent to the device.
        setSlotNumber(slotNumber);
        try {
            applyToDevice(SETTING_SLOT_NUMBER);
        } catch (ApplyException e) {
            getLogger().error("Failed to apply slot number " + slotNumber + " to window " + getID() + ": " + e.getMessage());
        }
    }

    public boolean isSelected() {
        return getSettingAsBoolean(SETTING_SELECTED);
    }

    public void setSelected(boolean selected) {
        setSetting(SETTING_SELECTED, selected);
    }

    public boolean isUsingNativeResolution() {
        return getSettingAsBoolean(SETTING_NATIVE_RESOLUTION);
    }

    public void setUseNativeResolution(boolean use) {
        setSetting(SETTING_NATIVE_RESOLUTION, use);
    }

    public boolean isOutputWindowBorderVisible() {
        return getSettingAsBoolean(SETTING_BORDER_VISIBLE);
    }

    public void setOutputWindowBorderVisible(boolean visible) {
        setSetting(SETTING_BORDER_VISIBLE, visible);
    }

    // ------------------------------------------------------------------ settings and XML

    @Override
    protected void writeState(Document doc, Element el) {
        // getWindow() and getViewport() create missing entities, so both child elements are always
        // written, after the settings.
        super.writeState(doc, el);
        el.appendChild(getWindow().toXML(doc, TAG_OUTPUT_WINDOW));
        el.appendChild(getViewport().toXML(doc, TAG_VIEWPORT));
    }

    @Override
    protected void readState(Element el) {
        super.readState(el);
        // Only direct children are read. Unknown elements are ignored, and a missing child leaves
        // that entity's state as it was.
        for (Node n = el.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                Element child = (Element) n;
                if (TAG_OUTPUT_WINDOW.equals(child.getTagName())) {
                    getWindow().fromXML(child);
                } else if (TAG_VIEWPORT.equals(child.getTagName())) {
                    getViewport().fromXML(child);
                }
            }
        }
    }

    @Override
    protected boolean isStateElement(Element el) {
        // Counts both child elements as part of the item's state, along with what the super class
        // counts.
        return TAG_OUTPUT_WINDOW.equals(el.getTagName()) || TAG_VIEWPORT.equals(el.getTagName()) || super.isStateElement(el);
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        LayoutItem copy = (LayoutItem) super.clone();
        // Copies both entities so the clone and the original never share a window or a viewport.
        copy.window = window == null ? null : (WindowEntity) window.clone();
        copy.viewport = viewport == null ? null : (WindowEntity) viewport.clone();
        return copy;
    }
}
