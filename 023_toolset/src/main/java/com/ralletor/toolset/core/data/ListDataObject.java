package com.ralletor.toolset.core.data;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Data object holding an ordered list of texts, saved as <code>item</code> elements.
 */
public class ListDataObject extends AbstractDataObject {

    private static final long serialVersionUID = 1L;

    public static final String TAG_ITEM = "item";

    /**
     * Copy-on-write, so writeState loops over a snapshot while items are being added.
     */
    private List<String> items = new CopyOnWriteArrayList<String>();

    public ListDataObject(String label) {
        super(label);
    }

    public void addListItem(String item) {
        items.add(item);
    }

    /**
     * @return the item at the index, counted from 0
     */
    public String getItem(int index) {
        // An index outside 0 to size() - 1 throws IndexOutOfBoundsException.
        return items.get(index);
    }

    public int size() {
        return items.size();
    }

    public void clearList() {
        items.clear();
    }

    @Override
    protected void writeState(Document doc, Element el) {
        super.writeState(doc, el);
        for (String item : items) {
            Element i = doc.createElement(TAG_ITEM);
            i.setTextContent(item);
            el.appendChild(i);
        }
    }

    @Override
    protected boolean isStateElement(Element el) {
        return TAG_ITEM.equals(el.getTagName()) || super.isStateElement(el);
    }

    @Override
    protected void readState(Element el) {
        super.readState(el);
        // Cleared first, so reading replaces the list rather than appending to items already held.
        items.clear();
        for (Node n = el.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && TAG_ITEM.equals(((Element) n).getTagName())) {
                items.add(n.getTextContent());
            }
        }
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        ListDataObject copy = (ListDataObject) super.clone();
        // The copy gets its own list; super.clone would share it.
        copy.items = new CopyOnWriteArrayList<String>(items);
        return copy;
    }
}
