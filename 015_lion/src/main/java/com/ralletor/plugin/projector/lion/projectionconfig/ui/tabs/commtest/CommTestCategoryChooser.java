/*
 * Builds a communication-test tab for a projector whose contents are created only when the tab is
 * selected. onSelected fixes the preferred size and queues a lazy-loading runnable on the Swing
 * event thread. doLazyInitUI tags the projector data object as type "LION", builds a
 * TestCase030ServicePanel bound to it and places that panel in a one-cell grid. The projector
 * object given to the constructor is shared by both steps, and the remaining lifecycle hooks do
 * nothing.
 */
package com.ralletor.plugin.projector.lion.projectionconfig.ui.tabs.commtest;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.lion.LIONProjectorPlugin;
import com.ralletor.plugin.projector.lion.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.service.ui.advanced.common.TestCase030ServicePanel;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class CommTestCategoryChooser extends AbstractDeviceCategoryChooserComponent
{
   /**
    * Shared by every instance; only used to translate the tab title passed to the superclass
    * constructor.
    */
   private static Translator translator = Translator.getInstanceFor(LIONProjectorPlugin.class);
	
	/**
	 * Set once in the constructor; a null here fails with NullPointerException at setRetrievedType
	 * when the lazy UI is built.
	 */
	private AbstractProjectorDataObject projectorDAO;

    public CommTestCategoryChooser(AbstractProjectorDataObject projectorDAO) {
        super(translator.translate("test.communication.tab"));
        this.projectorDAO = projectorDAO;
    }

    @Override
    protected boolean isLazyLoaded() {
        return true;
    }

    @Override
    public void setLazyDimension() {
        setPreferredSize(ConfigurationPanel.ONE_SIZE_FITS_ALL);
    }

    @Override
    public void doLazyInitUI() {
       // mark the retrieved device type as LION
        projectorDAO.setRetrievedType("LION");
        
        // lazy init of subpanel
        TestCase030ServicePanel sp030 = new TestCase030ServicePanel();
        sp030.setProjector( projectorDAO );
        sp030.lazyInitUI();
        
        // layout subpanel
        setLayout(new GridBagLayout());
        // Row is pre-incremented, so the single subpanel sits at gridy 1; weighty 1.0 with
        // NORTHWEST anchor and HORIZONTAL fill keeps it pinned to the top-left while it widens to
        // the tab.
        int row = 0;
        add(sp030, new GridBagConstraints(0, ++row, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        
        // Marked unpowered after building whatever the projector's standby state is.
        setUIPowered(false);
    }
    
    @Override
    public void adaptUIEnabled(boolean standby, boolean multiSelectMode) { /*Nothing to do*/ }

    /**
     * Multi-select is always refused for this tab.
     */
    @Override
    public boolean isMultiSelectModePossible() { return false; }

    @Override
    public void setDevice(AbstractDeviceDataObject device) {/*Nothing to do*/}

    @Override
    public void setUIEnabled(boolean isEnabled) {/*Nothing to do*/}

    @Override
    public void onSelected() {
        // The size is fixed before the load is queued, so the still-empty tab already occupies
        // ConfigurationPanel.ONE_SIZE_FITS_ALL.
        setLazyDimension();
        
        RefreshablePanel_LazyLoadingThread lazyLoad = new RefreshablePanel_LazyLoadingThread(this, projectorDAO, false);
        // invokeLater runs the runnable on the Swing event thread after pending events, so
        // selection handling returns at once.
        SwingUtilities.invokeLater(lazyLoad);
     }

     @Override
     public void onUnselected() { /*Nothing to do */ }

     @Override
     public void cleanUp() { /*Nothing to do */ }

     @Override
     public void refreshFromHardware() { /*Nothing to do */ }

     @Override
     public void refreshUI() { /*Nothing to do */ }
}
