/*
 * Builds the adjustment tab, which stacks a native-resolution panel above the layout main panel
 * and keeps both in step with the projector. onSelected queues a lazy-loading task on the Swing
 * event thread, and doLazyInitUI creates both panels; until it runs, both are null. Toggling
 * native resolution fires actionPerformed, which clears the layout-changed flag when native
 * resolution is on and refreshes the layout panel on its own thread. refreshFromHardware re-reads
 * the standby state and powers the panels to match, then pulls hardware values only while the
 * projector is awake.
 */
package com.ralletor.plugin.projector.clm.projectionconfig.ui.tabs.adjustment;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.clm.CLMProjectorPlugin;
import com.ralletor.plugin.projector.clm.dao.CLMProjectorDataObject;
import com.ralletor.plugin.projector.clm.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.ui.layout.AbstractLayoutMainPanel;
import com.ralletor.ptoolset.core.ui.layout.NativeResolutionPanel;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_RefreshThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Layout category
 */
public class LayoutCategoryChooser extends AbstractDeviceCategoryChooserComponent implements ActionListener {

    private static final long serialVersionUID = -2456667845889315320L;
    private static Translator translator = Translator.getInstanceFor(CLMProjectorPlugin.class);
    /**
     * Held as the abstract projector type so setDevice can store any projector data object; every
     * refresh and action reads layout item 0 through it.
     */
    private AbstractProjectorDataObject projectorDAO = null;
    /**
     * Both panels are null until doLazyInitUI runs, so refreshUI, adaptUIEnabled, setUIPowered and
     * actionPerformed require the UI to be initialized first.
     */
    protected AbstractLayoutMainPanel layoutPanel = null;
    protected NativeResolutionPanel nativeResPanel;

    /**
     * Construct the category chooser for the layout category
     */
    public LayoutCategoryChooser(CLMProjectorDataObject p) {
        super(translator.translate("adjustment tab"));
        this.projectorDAO = p;
    }

    protected boolean isLazyLoaded() {
        return true;
    }

    public void setLazyDimension() {
        setPreferredSize(ConfigurationPanel.ONE_SIZE_FITS_ALL);
    }

    public void doLazyInitUI() {
        setLayout(new BorderLayout());
        // The native-resolution panel binds to layout item 0, the same item CLMLayoutMainPanel
        // reads when deciding what to lock.
        nativeResPanel = new NativeResolutionPanel(projectorDAO.getLayoutDataObject().getItem(0));
        // Registering this chooser as listener is what routes native-resolution toggles to
        // actionPerformed.
        nativeResPanel.addActionListener(this);
        layoutPanel = new CLMLayoutMainPanel(projectorDAO);

        Box mainPanel = Box.createVerticalBox();
        mainPanel.add(Box.createVerticalStrut(10));
        mainPanel.add(nativeResPanel);
        mainPanel.add(Box.createVerticalStrut(10));
        mainPanel.add(new JSeparator(SwingConstants.HORIZONTAL));
        mainPanel.add(Box.createVerticalStrut(10));
        mainPanel.add(layoutPanel);
        add(mainPanel, BorderLayout.NORTH);
        // Called only after both panels exist, since setUIPowered dereferences them; the initial
        // state follows the cached standby flag without a hardware query.
        setUIPowered(!projectorDAO.isDeviceInStandby());
    }

    public void onSelected() {
        setLazyDimension();

        // invokeLater runs the loading task's run method on the Swing event dispatch thread, after
        // the preferred size has been set.
        RefreshablePanel_LazyLoadingThread lazyLoad = new RefreshablePanel_LazyLoadingThread(this,projectorDAO, false);
        javax.swing.SwingUtilities.invokeLater(lazyLoad);
    }

    public void onUnselected() {
        if (layoutPanel != null) {
            layoutPanel.onHide();
        }
    }

    public boolean isMultiSelectModePossible() {
        return false;
    }

    public void adaptUIEnabled(boolean isAnyConnected, boolean isMultiConnected) {
        layoutPanel.setEnabled(isAnyConnected);
        nativeResPanel.setEnabled(isAnyConnected);
    }

    public void refreshUI() {
        layoutPanel.refreshUI();
        nativeResPanel.refreshUI();
    }

    public void refreshFromHardware() {

        try {
            // Standby is queried again first; if the connection fails, the previously known flag
            // stays in place and decides the check below.
            projectorDAO.checkDeviceInStandby();
            setUIPowered(!projectorDAO.isDeviceInStandby());
        } catch(ConnectionException ex) {
            getLogger().debug("Could not get standby status");
        }
        // In standby, hardware reads are skipped and both panels keep their last values.
        if(!projectorDAO.isDeviceInStandby()) {
            layoutPanel.refreshFromHardware();
            nativeResPanel.refreshFromHardware();
        }
    }

    public void setDevice(AbstractDeviceDataObject device) {
        projectorDAO = (AbstractProjectorDataObject) device;
        // Before lazy initialization only the reference is stored, and doLazyInitUI later builds
        // the panels from it.
        if (isUIInitialized()) {
            layoutPanel.setProjector(projectorDAO);
            nativeResPanel.setDao(projectorDAO.getLayoutDataObject().getItem(0));
        }
    }

    public void actionPerformed(ActionEvent e) {
        // Under native resolution the layout-changed flag is cleared for any action, before the
        // source is checked.
        if (projectorDAO.getLayoutDataObject().getItem(0).isUsingNativeResolution()) {
            layoutPanel.getWindowSettingsPanel().setLayoutChanged(false);
        }
        if (e.getSource() == nativeResPanel) {
            // refresh the layout panel on a separate thread
            RefreshablePanel_RefreshThread th = new RefreshablePanel_RefreshThread(layoutPanel,projectorDAO, true);
            th.start();
        }
    }

    public void setUIPowered(boolean powerOn) {
        layoutPanel.setEnabled(powerOn);
        nativeResPanel.setEnabled(powerOn);
    }

    public void setUIEnabled(boolean enabled) {
        // Only logs; enabling is driven by setUIPowered and adaptUIEnabled instead.
        getLogger().debug("setUIEnabled: "+enabled);
   }

    public void cleanUp() {
        if (isUIInitialized()) {
            // UI settings are stored before the layout panel is cleaned up, and nothing happens if
            // the panels were never built.
            layoutPanel.storeUISettings();
            layoutPanel.cleanUp();
        }
    }
}
