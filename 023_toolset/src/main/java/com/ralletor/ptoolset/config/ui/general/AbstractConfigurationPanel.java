package com.ralletor.ptoolset.config.ui.general;

import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserPanel;
import com.ralletor.util.ui.catchooser.CategoryChooser;
import com.ralletor.util.ui.catchooser.CategoryChooserComponent;
import com.ralletor.util.ui.catchooser.CategoryChooserComponentLink;

import java.util.List;

/**
 * The configuration panel of a projector: its categories (general, alignment, ...) in a
 * {@link ConfigurationCategoryChooser}. Subclasses add the category pages.
 */
public abstract class AbstractConfigurationPanel extends AbstractDeviceCategoryChooserPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Set while the pages are adapted: a nested call made during the loop returns at once.
     */
    private boolean powering;

    protected AbstractConfigurationPanel(AbstractDeviceDataObject device) {
        super(device);
    }

    @Override
    protected CategoryChooser createCategoryChooser() {
        ConfigurationCategoryChooser cc = new ConfigurationCategoryChooser(this);
        cc.setOpaque(false);
        return cc;
    }

    @Override
    protected List<CategoryChooserComponent> getPages() {
        // Overridden so that ConfigurationCategoryChooser, in this package, can call it.
        return super.getPages();
    }

    /**
     * Other projectors have been selected next to this one (or no longer are): the pages switch
     * to (or leave) the multi selection mode.
     */
    public void onSecondaryComponentSelect(boolean selected) {
        ((ConfigurationCategoryChooser) getCategoryChooser()).setMultiSelectMode(selected);
    }

    /**
     * Adapts the built pages other than the one shown (which tells this panel) to the power state
     * of the projector.
     */
    public void setUIPowered(boolean powered) {
        if (powering) {
            return;
        }
        powering = true;
        try {
            CategoryChooserComponent shown = getCategoryChooser().getSelectedItem();
            for (CategoryChooserComponent c : getPages()) {
                // The shown page is skipped, and so are pages not built yet.
                if (c != shown && c instanceof AbstractDeviceCategoryChooserComponent
                        && ((AbstractDeviceCategoryChooserComponent) c).isUIInitialized()) {
                    ((AbstractDeviceCategoryChooserComponent) c).setUIPowered(powered);
                }
            }
        } finally {
            // Reset in finally, so a failing page does not block later calls.
            powering = false;
        }
    }

    /**
     * @return a link that shows the category with the given title, or null when this panel has no
     *         such category
     */
    public CategoryChooserComponentLink createLink(String title) {
        // Returns null rather than a link to a category this panel does not have.
        if (getCategoryChooser().getItem(title) == null) {
            return null;
        }
        return new CategoryChooserComponentLink(getCategoryChooser(), title);
    }
}
