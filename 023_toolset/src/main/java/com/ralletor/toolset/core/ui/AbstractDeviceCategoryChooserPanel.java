package com.ralletor.toolset.core.ui;

import com.ralletor.afw.log.Logger;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.util.ui.catchooser.CategoryChooser;
import com.ralletor.util.ui.catchooser.CategoryChooserComponent;
import com.ralletor.util.ui.cleanable.CleanablePanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * The properties of one device as a {@link CategoryChooser}: subclasses add their pages
 * ({@link AbstractDeviceCategoryChooserComponent}s) to {@link #getCategoryChooser()}, either in
 * their constructor or in {@link #initUI()}, which the constructor calls.
 */
public abstract class AbstractDeviceCategoryChooserPanel extends JPanel implements RefreshablePanel, CleanablePanel {

    private static final long serialVersionUID = 1L;

    private transient Logger logger;
    /**
     * Not final: setDevice swaps it and hands the new device to every page.
     */
    private AbstractDeviceDataObject device;
    private CategoryChooser categoryChooser;
    private CategoryChooserComponent defaultComponent;

    protected AbstractDeviceCategoryChooserPanel(AbstractDeviceDataObject device) {
        super(new BorderLayout());
        this.device = device;
        setOpaque(false);
        // initUI runs inside this constructor, so an override runs before the subclass's own
        // fields are set. It may rely only on what this class has set: the device and
        // getCategoryChooser.
        initUI();
    }

    /** Builds the panel: the category chooser fills it. Subclasses that override add their pages after this. */
    protected void initUI() {
        add(getCategoryChooser(), BorderLayout.CENTER);
    }

    /** Creates the category chooser of the panel; subclasses may give a chooser of their own. */
    protected CategoryChooser createCategoryChooser() {
        CategoryChooser cc = new CategoryChooser();
        cc.setOpaque(false);
        return cc;
    }

    public CategoryChooser getCategoryChooser() {
        // Created on first use, so a subclass's createCategoryChooser decides which chooser is
        // used. That first use usually comes from the constructor, before subclass fields exist.
        if (categoryChooser == null) {
            categoryChooser = createCategoryChooser();
        }
        return categoryChooser;
    }

    public AbstractDeviceDataObject getDevice() {
        return device;
    }

    /** Shows another device in the panel: every page gets it. */
    public void setDevice(AbstractDeviceDataObject device) {
        this.device = device;
        for (AbstractDeviceCategoryChooserComponent page : getDevicePages()) {
            page.setDevice(device);
        }
    }

    /** Sets the page that {@link #selectItem(String)} shows when it gets no title. */
    public void setDefaultComponent(CategoryChooserComponent component) {
        this.defaultComponent = component;
    }

    /**
     * Shows the page with the given title; with null (or an unknown title) the default page, or
     * the first page when there is no default.
     */
    public void selectItem(String title) {
        CategoryChooser cc = getCategoryChooser();
        CategoryChooserComponent item = title == null ? null : cc.getItem(title);
        if (item == null) {
            item = defaultComponent;
        }
        // Falls back to the first page in component order. With no pages at all, nothing is
        // selected and the call does nothing.
        if (item == null) {
            List<CategoryChooserComponent> pages = getPages();
            item = pages.isEmpty() ? null : pages.get(0);
        }
        if (item != null) {
            cc.setSelectedItem(item.getTitle());
        }
    }

    /** The page shown now, or null. */
    private CategoryChooserComponent getSelectedItem() {
        return getCategoryChooser().getSelectedItem();
    }

    /** Enables or disables the controls of the pages whose content exists. */
    public void setUIEnabled(boolean enabled) {
        for (CategoryChooserComponent page : getPages()) {
            // Plain pages are always set. A device page is set only once its content is built, so
            // a lazy page not yet shown is left alone.
            if (!(page instanceof AbstractDeviceCategoryChooserComponent)
                    || ((AbstractDeviceCategoryChooserComponent) page).isUIInitialized()) {
                page.setUIEnabled(enabled);
            }
        }
    }

    /** Reads the values of the page shown now from the device. */
    public void refreshFromHardware() {
        CategoryChooserComponent page = getSelectedItem();
        // Only the page shown now is refreshed. A lazy page is skipped until it has built its
        // content.
        if (page instanceof RefreshablePanel && isContentBuilt(page)) {
            ((RefreshablePanel) page).refreshFromHardware();
        }
    }

    /** Shows the values of the page shown now. */
    public void refreshUI() {
        CategoryChooserComponent page = getSelectedItem();
        if (page instanceof RefreshablePanel && isContentBuilt(page)) {
            ((RefreshablePanel) page).refreshUI();
        }
    }

    /** Cleans up every page. */
    public void cleanUp() {
        for (CategoryChooserComponent page : getPages()) {
            page.cleanUp();
        }
    }

    protected Logger getLogger() {
        if (logger == null) {
            logger = Logger.getInstanceFor(this);
        }
        return logger;
    }

    /** The pages of the category chooser, in their order. */
    protected List<CategoryChooserComponent> getPages() {
        // A new list on each call, so callers may change it without touching the chooser.
        List<CategoryChooserComponent> pages = new ArrayList<CategoryChooserComponent>();
        collectPages(getCategoryChooser(), pages);
        return pages;
    }

    private List<AbstractDeviceCategoryChooserComponent> getDevicePages() {
        List<AbstractDeviceCategoryChooserComponent> result = new ArrayList<AbstractDeviceCategoryChooserComponent>();
        for (CategoryChooserComponent page : getPages()) {
            if (page instanceof AbstractDeviceCategoryChooserComponent) {
                result.add((AbstractDeviceCategoryChooserComponent) page);
            }
        }
        return result;
    }

    private static boolean isContentBuilt(CategoryChooserComponent page) {
        return !(page instanceof AbstractDeviceCategoryChooserComponent)
                || ((AbstractDeviceCategoryChooserComponent) page).isUIInitialized();
    }

    /**
     * Pages may sit inside other containers of the chooser, so the tree is searched depth first. A
     * page's own children are not searched, so a page nested inside a page is not found.
     */
    private static void collectPages(Container container, List<CategoryChooserComponent> pages) {
        for (Component c : container.getComponents()) {
            if (c instanceof CategoryChooserComponent) {
                pages.add((CategoryChooserComponent) c);
            } else if (c instanceof Container) {
                collectPages((Container) c, pages);
            }
        }
    }
}
