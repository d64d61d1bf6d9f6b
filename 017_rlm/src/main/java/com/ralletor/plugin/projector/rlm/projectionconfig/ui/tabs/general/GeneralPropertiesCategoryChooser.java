/*
 * Builds the general settings tab for one projector: a read-only block showing name, retrieved
 * type and serial, above a settings panel that receives this tab as its parent. Selecting the tab
 * hands this tab and the projector object to a refresh thread. refreshFromHardware has the
 * settings panel re-read its values, retrieves the serial and type settings, then enables or
 * disables every registered sibling chooser by standby state. Power and enable changes go both to
 * the settings panel and to the configuration panel passed in at construction.
 */
package com.ralletor.plugin.projector.rlm.projectionconfig.ui.tabs.general;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.rlm.RLMProjectorPlugin;
import com.ralletor.plugin.projector.rlm.dao.RLMProjectorDataObject;
import com.ralletor.plugin.projector.rlm.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.ptoolset.core.ui.projector.ChangeCustomerIdListener;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_RefreshThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;
import com.ralletor.util.ui.ToolsetEntryPanel;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class GeneralPropertiesCategoryChooser extends AbstractDeviceCategoryChooserComponent implements ChangeCustomerIdListener {
    private static final long serialVersionUID = 4559401786339814253L;
    private static Translator translator = Translator.getInstanceFor(RLMProjectorPlugin.class);
    
    private RLMProjectorDataObject rlmProjector;
    private ConfigurationPanel parentConfigPanel = null;
    
    private JPanel idPanel = null;    
    private RLMGeneralSettingsPanel controlPanel;  
    
    private JTextField nameInput;
    private JTextField typeInput;
    private JTextField serialInput;
    
    /**
     * Sibling tabs registered through addAbstractDeviceCategoryChooserComponent; it starts empty,
     * so toggleChoosers does nothing until something is added.
     */
    private List<AbstractDeviceCategoryChooserComponent> listChoosers = new ArrayList<AbstractDeviceCategoryChooserComponent>();
    
    public GeneralPropertiesCategoryChooser(RLMProjectorDataObject dao, ConfigurationPanel panel) {
        super(translator.translate("general settings title"));
        rlmProjector = dao;
        parentConfigPanel = panel;
        // initUI must run after rlmProjector is set, because the id fields and the settings panel
        // read from it when they are built.
        initUI();
    }
    
    private void initUI() {
        this.setLayout(new BorderLayout());
        Box box = Box.createVerticalBox();
        box.add(getIDPanel());
        box.add(Box.createVerticalStrut( 10 ));
        box.add(getRLMGeneralSettingsPanel());
        box.add(Box.createVerticalStrut( 10 ));
        box.add(getButtonPanel());
        box.add(Box.createVerticalStrut( 10 ));
        
        add(box, BorderLayout.NORTH);
    }
    
    private JComponent getButtonPanel() {
        Box box = Box.createHorizontalBox();
        box.add(Box.createHorizontalGlue());

        Box mainButtonPanel = Box.createVerticalBox();
        mainButtonPanel.add(Box.createVerticalStrut(10));
        mainButtonPanel.add(box);
        mainButtonPanel.add(Box.createVerticalStrut(10));
        return mainButtonPanel;
    }

    /**
     * The three text fields are created only here, so refreshUI depends on initUI having already
     * run.
     */
    private JPanel getIDPanel() {
        if (idPanel == null) {
            idPanel = new JPanel();
            idPanel = new ToolsetEntryPanel();

            idPanel.add(new JLabel(translator.translate("projector name")));
            nameInput = new JTextField(rlmProjector.getName());
            nameInput.setEditable(false);
            idPanel.add(nameInput);

            // Retrieved type
            idPanel.add(new JLabel(translator.translate("projector type")));
            typeInput = new JTextField(rlmProjector.getRetrievedType());
            typeInput.setEditable(false);
            idPanel.add(typeInput);

            // Serial number
            idPanel.add(new JLabel(translator.translate("serial number")));
            serialInput = new JTextField(rlmProjector.getSerial());
            serialInput.setEditable(false);
            idPanel.add(serialInput);
        }

        return idPanel;
    }

    private RLMGeneralSettingsPanel getRLMGeneralSettingsPanel() {
        if (controlPanel == null) {
            controlPanel = new RLMGeneralSettingsPanel(rlmProjector, this);
        }
        return controlPanel;
    }
    
    /**
     * OnSelected() method gets called when this TabPanel has been selected
     * The method will then update the data on the page from the apllicationDAO
     */
    public void onSelected() {
        // setup a refresh thread
        RefreshablePanel_RefreshThread t = new RefreshablePanel_RefreshThread(this, rlmProjector, false);
        t.start();
    }
    
    /**
     * OnUnselected() method gets called when this TabPanel has been unselected;
     * nothing needs to be done here.
     */
    public void onUnselected() {
    }
    
    /**
     * Multi-selection is allowed; adaptUIEnabled ignores the multiSelection flag and forwards only
     * the powered state.
     */
    public boolean isMultiSelectModePossible() {
        return true;
    }

    public void adaptUIEnabled(boolean powered, boolean multiSelection) {
        this.setUIPowered(powered);        
    }

    /**
     * Copies the projector object's current values into the id fields without contacting the
     * hardware; those values come from earlier retrieves.
     */
    public void refreshUI() {
        getRLMGeneralSettingsPanel().refreshUI(rlmProjector);
        serialInput.setText(rlmProjector.getSerial());
        nameInput.setText(rlmProjector.getName());
        typeInput.setText(rlmProjector.getRetrievedType());
    }

    public void refreshFromHardware() {
        getRLMGeneralSettingsPanel().refreshFromHardware();
        // Each retrieve has its own try block, so one failed setting is logged and the remaining
        // ones are still requested.
        try{
            ApplyFactory.getInstance().retrieve(rlmProjector, "projector.software.serial");
        } catch(Exception e){
            getLogger().error( "Error refreshFromHardware SETTING_SERIALNR", e );
        }
        
        try{
            ApplyFactory.getInstance().retrieve(rlmProjector, "serial");
        } catch(Exception e){
            getLogger().error( "Error refreshFromHardware SETTING_SERIALNR", e );
        }
        
        try{
            ApplyFactory.getInstance().retrieve(rlmProjector, "retrieved.type");
        } catch(Exception e){
            getLogger().error( "Error refreshFromHardware SETTING_RETRIEVED_TYPE", e );
        }
        
        // The standby value was refreshed by the settings panel's retrieve at the top of this
        // method; for example, a projector in standby gives toggleChoosers(false) and greys out
        // every sibling tab.
        toggleChoosers(!rlmProjector.isDeviceInStandby());
        
    }

    /**
     * Objects of any other type are ignored and the previous projector is kept. The id fields keep
     * their old text until the next refreshUI.
     */
    public void setDevice(AbstractDeviceDataObject dao) {
        if(dao instanceof RLMProjectorDataObject){
            rlmProjector = (RLMProjectorDataObject)dao;
            getRLMGeneralSettingsPanel().setProjector(rlmProjector);
        }
    }

    public void setUIPowered(boolean powered) {
        getRLMGeneralSettingsPanel().setUIPowered(powered);
        // Forwards to the parent configuration panel, which must have been supplied at
        // construction or this call fails.
        parentConfigPanel.setUIPowered(powered);
    }

    public void setUIEnabled(boolean enabled) {
        getRLMGeneralSettingsPanel().setUIEnabled(enabled);
        parentConfigPanel.setEnabled(enabled);
    }

    /**
     * A customer id change re-reads every displayed value from the projector object.
     */
    public void customerIdChanged() {
        refreshUI();
    }
    
    public void addAbstractDeviceCategoryChooserComponent(AbstractDeviceCategoryChooserComponent deviceCategoryChooserComponent) {
        if(listChoosers == null) {
            listChoosers = new ArrayList<AbstractDeviceCategoryChooserComponent>();
        }
        // Duplicates are not checked, so a chooser added twice is toggled twice, in the order it
        // was added.
        listChoosers.add(deviceCategoryChooserComponent);
    }
    
    private void toggleChoosers(boolean toggle) {
        // Enable state is pushed to each chooser through setEnabled; for AlignmentCategoryChooser
        // that also reaches its lens, pattern and keystone panels.
        for(AbstractDeviceCategoryChooserComponent chooser : listChoosers) {
            chooser.setEnabled(toggle);
        }
    }
    
    public void cleanUp() {
        // Only the settings panel holds resources to release; controlPanel exists once the
        // constructor has run.
        controlPanel.cleanUp();
    }
    
    
}
