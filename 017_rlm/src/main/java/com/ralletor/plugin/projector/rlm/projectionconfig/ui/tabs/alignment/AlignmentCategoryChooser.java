package com.ralletor.plugin.projector.rlm.projectionconfig.ui.tabs.alignment;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.rlm.RLMProjectorPlugin;
import com.ralletor.plugin.projector.rlm.dao.RLMProjectorDataObject;
import com.ralletor.ptoolset.config.ui.lens.LensControlPanel;
import com.ralletor.ptoolset.core.ui.aligment.KeystonePanel;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_RefreshThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Tab containing the lens control, alignment pattern and keystone panels.
 */
public class AlignmentCategoryChooser extends AbstractDeviceCategoryChooserComponent {
    private static final long serialVersionUID = -318843308761610054L;
    private static Translator translator = Translator.getInstanceFor(RLMProjectorPlugin.class);
    private RLMProjectorDataObject projectorDAO;
    private LensControlPanel lensControlPanel;
    private RLMLensPatternSelectionPanel alignPatternPanel;
    private KeystonePanel keystonePanel;

    /**
     * Creates a new AlignmentCategoryChooser.
     * 
     * @param dao the ProjectorDataObject containg the current projector
     * 
     */
    public AlignmentCategoryChooser(RLMProjectorDataObject dao) {
        super(translator.translate("alignment tab"));
        projectorDAO = dao;
        initUI();
    }

    /**
     * Initializes the panel.
     */
    public void initUI() {
        this.setLayout(new BorderLayout());

        Box lensAlignPanel = Box.createVerticalBox();

        //add the lens control and pattern panels side by side
        Box entry = Box.createHorizontalBox();
        entry.add(Box.createHorizontalStrut(5));
        lensControlPanel = new LensControlPanel(projectorDAO.getLensDAO());
        entry.add(lensControlPanel);

        entry.add(Box.createHorizontalStrut(5));

        alignPatternPanel = new RLMLensPatternSelectionPanel(projectorDAO);
        alignPatternPanel.setBorder(new TitledBorder(translator.translate("alignment patterns title border")));
        entry.add(alignPatternPanel);

        entry.add(Box.createHorizontalStrut(5));
        lensAlignPanel.add(entry);

        entry = Box.createHorizontalBox();
        entry.add(Box.createHorizontalStrut(5));
        entry.add(Box.createHorizontalGlue());
        lensAlignPanel.add(entry);

        Box midPanel = Box.createVerticalBox();
        // the keystone panel is only shown when the projector supports it
        if (projectorDAO.getAlignmentDAO().isKeystoneSupported()) {
            // The keystone panel is created lazily here, so it exists only when keystone is
            // supported; other methods that call getKeystonePanel() will create it on demand even
            // when it was never added.
            midPanel.add(getKeystonePanel());
        }

        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(lensAlignPanel, BorderLayout.NORTH);
        mainPanel.add(midPanel, BorderLayout.CENTER);

        // Wrapping in a centered FlowLayout keeps the content at its preferred size instead of
        // stretching it across the whole tab.
        JPanel subPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        subPanel.add(mainPanel);
        add(subPanel, BorderLayout.CENTER);

    }
    
    /**
     * Lazily creates the keystone panel on first use, so the field stays null until something asks
     * for it.
     */
    private KeystonePanel getKeystonePanel() {
        if (keystonePanel == null) {
            keystonePanel = new KeystonePanel(projectorDAO.getAlignmentDAO());
        }

        return keystonePanel;
    }

   
    
    
    /**
     * OnSelected() method gets called when this TabPanel has been selected
     * The method will then update the data on the page from the apllicationDAO
     */
    public void onSelected() {
        // setup a refresh thread
        RefreshablePanel_RefreshThread t = new RefreshablePanel_RefreshThread(this, projectorDAO, false);
        // The refresh runs on a separate thread each time the tab is selected; nothing here stops
        // an earlier one still running.
        t.start();
    }

    /**
     * OnUnselected() method gets called when this TabPanel has been unselected;
     * nothing needs to be done here.
     */
    public void onUnselected() {
   }

    
    public boolean isMultiSelectModePossible() {
        // abstract method, no multi-select mode required for this application
        return false;
    }

    public void adaptUIEnabled(boolean powered, boolean multiSelecton){
        lensControlPanel.setEnabled(powered);
        alignPatternPanel.setEnabled(powered);
        // Goes through the getter rather than the field, so this creates the keystone panel even
        // if it was never shown.
        this.getKeystonePanel().setEnabled(powered);
    }   
    
    public void refreshUI() {
        //only the pattern box needs to be refreshed from the dao
        alignPatternPanel.syncPattern();
    }
    
    public void refreshFromHardware() {
        // refresh the keystone values
        getKeystonePanel().refreshFromHardware();
    }

    public void setDevice(AbstractDeviceDataObject dao) {
        if (dao instanceof RLMProjectorDataObject) {
            //save the new dao and update any sub panels
            projectorDAO = (RLMProjectorDataObject) dao;

            //the lens control panel in particular needs to use the new dao
            lensControlPanel.setDao(projectorDAO.getLensDAO());
            // The keystone panel, once built, is switched to the alignment of the new device.
            if (keystonePanel != null) {
                keystonePanel.setProjector(projectorDAO);
            }
            alignPatternPanel.setProjector(projectorDAO);
        }        
    }

    public void setUIEnabled(boolean enabled) {
        // abstract method, not required for this application
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        lensControlPanel.setEnabled(enabled);
        alignPatternPanel.setEnabled(enabled);
        getKeystonePanel().setEnabled(enabled);
    }
    
    public void cleanUp() {
        lensControlPanel.cleanUp();
        // Only cleaned up if it was ever created, because the field stays null when keystone was
        // never requested.
        if (keystonePanel != null) {
            keystonePanel.cleanUp();
        }
    }
    
}
