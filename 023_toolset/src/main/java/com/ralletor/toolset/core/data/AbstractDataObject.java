package com.ralletor.toolset.core.data;

import com.ralletor.afw.log.Logger;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.data.ui.DataObjectPanel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Root of every data object: a node of the data tree with a label (the tag it is saved under), a
 * parent and children. A data object saves itself to XML with {@link #createStateToXML(Document)}
 * and is rebuilt with {@link #createStateFromXML(Element)}, each child element being created by
 * {@link #createDAOForChild(String)}.
 */
public abstract class AbstractDataObject implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /** XML attribute holding the class of a saved data object. */
    public static final String ATTR_CLASS = "class";

    /** XML attribute holding the unique id of a saved data object. */
    public static final String ATTR_UID = "uid";

    /**
     * Used as the XML tag, so createElement throws for a label that is not a valid XML name.
     */
    private String label;

    /**
     * Null until first requested; loading sets it from the saved attribute.
     */
    private String uid;

    private AbstractDataObject parent;

    /**
     * Copy-on-write, so walking the children while the tree changes does not throw.
     */
    private List<AbstractDataObject> childs = new CopyOnWriteArrayList<AbstractDataObject>();

    /**
     * transient, so after deserialization it is null and getLogger makes it again.
     */
    private transient Logger logger;

    /**
     * @param label the label of this data object, which is also the tag it is saved under
     */
    protected AbstractDataObject(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /**
     * @return an id unique to this data object, kept when the object is saved and loaded again
     */
    public String getUID() {
        // Made on first request. createStateToXML asks for it, so every saved object carries an
        // id.
        if (uid == null) {
            uid = UUID.randomUUID().toString();
        }
        return uid;
    }

    public Logger getLogger() {
        if (logger == null) {
            logger = Logger.getInstanceFor(getClass());
        }
        return logger;
    }

    // ------------------------------------------------------------------ tree

    public AbstractDataObject getParent() {
        return parent;
    }

    /**
     * Sets the parent reference only; {@link #add(AbstractDataObject)} also puts the child in the
     * parent's list of children.
     */
    public void setParent(AbstractDataObject parent) {
        this.parent = parent;
    }

    /**
     * Adds a child; a child that belongs to another parent is taken away from it first.
     */
    public void add(AbstractDataObject child) {
        // A null child, or this object itself, is ignored.
        if (child == null || child == this) {
            return;
        }
        AbstractDataObject oldParent = child.getParent();
        // The child is taken from its old parent first, so it is never in two lists at once.
        if (oldParent != null && oldParent != this) {
            oldParent.remove(child);
        }
        // Adding a child that is already present keeps its place and does not duplicate it.
        if (!childs.contains(child)) {
            childs.add(child);
        }
        child.setParent(this);
    }

    public void remove(AbstractDataObject child) {
        // The parent is cleared only when it still points here, so a child already moved elsewhere
        // keeps its new parent.
        if (child != null && childs.remove(child) && child.getParent() == this) {
            child.setParent(null);
        }
    }

    /**
     * @return a copy of the list of children, in the order they were added
     */
    public List<AbstractDataObject> getChilds() {
        // Callers may change the returned list without changing the tree.
        return new ArrayList<AbstractDataObject>(childs);
    }

    /**
     * @return the children that are instances of the given class, in order
     */
    public <T> List<T> getChildsOfClass(Class<T> clazz) {
        List<T> list = new ArrayList<T>();
        for (AbstractDataObject child : childs) {
            if (clazz.isInstance(child)) {
                list.add(clazz.cast(child));
            }
        }
        return list;
    }

    /**
     * @return the first child with the given label, or null when there is none
     */
    public AbstractDataObject getFirstChildWithLabel(String label) {
        for (AbstractDataObject child : childs) {
            // A null label never matches, even when null is the label asked for.
            if (child.getLabel() != null && child.getLabel().equals(label)) {
                return child;
            }
        }
        return null;
    }

    /**
     * @return the device this data object belongs to: itself when it is a device, otherwise the
     *         nearest device among its parents; null when it belongs to no device
     */
    public AbstractDeviceDataObject getDevice() {
        AbstractDataObject dao = this;
        // Stops at the first device going up, which is this object when it is a device itself.
        while (dao != null && !(dao instanceof AbstractDeviceDataObject)) {
            dao = dao.getParent();
        }
        return (AbstractDeviceDataObject) dao;
    }

    // ------------------------------------------------------------------ offline values

    /**
     * Gives this data object the values it has when no device is connected. Subclasses set their
     * defaults here and call the super implementation first.
     */
    protected void doSetOfflineValues() throws Exception {
        getLogger().debug("Offline values set for '" + getLabel() + "'");
    }

    /**
     * Sets the offline values; a failure is logged.
     */
    public void setOfflineValues() {
        // Failures are logged rather than thrown, so a caller setting many objects goes on past
        // one that fails.
        try {
            doSetOfflineValues();
        } catch (Exception e) {
            getLogger().error("Failed to set offline values of '" + getLabel() + "'", e);
        }
    }

    // ------------------------------------------------------------------ UI

    /**
     * @param view the id of the view wanted; its meaning depends on the data object
     * @return the panel showing this data object in the given view, or null when it has none
     */
    public DataObjectPanel createUI(int view) {
        // By default a data object has no panel for any view.
        return null;
    }

    // ------------------------------------------------------------------ XML

    /**
     * @return an element, tagged with the label, holding the state of this data object and of
     *         all its children
     */
    public Element createStateToXML(Document doc) {
        Element el = doc.createElement(getLabel());
        el.setAttribute(ATTR_CLASS, getClass().getName());
        // getUID makes an id when there is none yet, so every saved element has one.
        el.setAttribute(ATTR_UID, getUID());
        // Own state is written before the children. isStateElement must tell such elements apart
        // from child elements when loading.
        writeState(doc, el);
        for (AbstractDataObject child : childs) {
            el.appendChild(child.createStateToXML(doc));
        }
        return el;
    }

    /**
     * Restores the state of this data object from an element made by
     * {@link #createStateToXML(Document)}; each child element gets the data object that
     * {@link #createDAOForChild(Element)} creates for it, or is skipped when it creates none.
     */
    public void createStateFromXML(Element el) {
        // Without a saved uid, the current id is kept, or one is made on request.
        if (el.hasAttribute(ATTR_UID)) {
            uid = el.getAttribute(ATTR_UID);
        }
        // Own state is read before any child exists.
        readState(el);
        for (Node n = el.getFirstChild(); n != null; n = n.getNextSibling()) {
            // Text, whitespace and comment nodes are skipped, and so are elements holding own
            // state.
            if (!(n instanceof Element) || isStateElement((Element) n)) {
                continue;
            }
            Element childEl = (Element) n;
            AbstractDataObject child = createDAOForChild(childEl);
            // Unknown tags are logged at debug level and skipped; the rest of the element is still
            // read.
            if (child == null) {
                getLogger().debug("No data object for tag '" + childEl.getTagName() + "' in '" + getLabel() + "'");
                continue;
            }
            // The parent is set before the child reads its state, so getParent and getDevice work
            // during that read. add then puts the child in the list.
            child.setParent(this);
            child.createStateFromXML(childEl);
            add(child);
        }
    }

    /**
     * @param tag the tag of a saved child
     * @return a new data object for a child saved under the tag, or null to skip it
     */
    public AbstractDataObject createDAOForChild(String tag) {
        // By default no saved children are rebuilt.
        return null;
    }

    /**
     * Creates the data object for a saved child element; by default from its tag.
     */
    protected AbstractDataObject createDAOForChild(Element el) {
        // Subclasses may override this to create by class attribute, through
        // createDAOFromClassAttribute.
        return createDAOForChild(el.getTagName());
    }

    /**
     * Creates a data object of the class named in the element's class attribute, or null when
     * the element names none or the class cannot be made.
     */
    protected AbstractDataObject createDAOFromClassAttribute(Element el) {
        String className = el.getAttribute(ATTR_CLASS);
        // DOM returns an empty string for a missing attribute.
        if (className.length() == 0) {
            return null;
        }
        try {
            // The thread's context loader is tried first; this class's loader is used when there
            // is none.
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            Class<?> c = Class.forName(className, true, loader != null ? loader : getClass().getClassLoader());
            // Needs an accessible no-argument constructor. Otherwise, or when the class is not a
            // data object, the exception is caught below.
            return (AbstractDataObject) c.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            getLogger().error("Cannot create data object of class '" + className + "'", e);
            return null;
        }
    }

    /**
     * Writes the own state (not the children) of this data object into its element.
     */
    protected void writeState(Document doc, Element el) {
    }

    /**
     * Reads the own state (not the children) of this data object from its element.
     */
    protected void readState(Element el) {
    }

    /**
     * @return true when the child element holds own state read by {@link #readState(Element)}
     *         rather than a child data object
     */
    protected boolean isStateElement(Element el) {
        // By default every child element is taken to be a child data object.
        return false;
    }

    // ------------------------------------------------------------------ clone

    /**
     * Copies this data object with copies of its children; the copy has no parent and its own id.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        // super.clone is shallow, so the parent, id and child list would be shared with the
        // original until reset below.
        AbstractDataObject copy = (AbstractDataObject) super.clone();
        copy.parent = null;
        // A null id makes the copy get a new id on first request.
        copy.uid = null;
        // A new list, so the copy and the original never share children.
        copy.childs = new CopyOnWriteArrayList<AbstractDataObject>();
        for (AbstractDataObject child : childs) {
            // Each child is cloned recursively, and add makes the copy its parent.
            copy.add((AbstractDataObject) child.clone());
        }
        return copy;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + getLabel() + "]";
    }
}
