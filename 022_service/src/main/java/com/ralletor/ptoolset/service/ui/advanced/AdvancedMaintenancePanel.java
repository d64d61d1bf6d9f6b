/*
 * Builds the maintenance and service area as a Swing panel that shows either a no-dongle message
 * or, once an access level is supplied, a stack of three cards: a menu of service screens grouped
 * by screen group, the panel of the screen being run, and that screen's HTML help. The list of
 * ServiceScreenDAO entries is assembled once, sorted and cached. It holds the built-in common and
 * other screens that the ServiceModuleCategoryChooser reports as supported, plus the chooser's
 * plugin-specific screens. Each menu row has a run and an info button, shown or hidden by
 * comparing the screen's user level with the current one, and clicking either re-checks the dongle
 * before switching cards. The constructor starts in the no-dongle state, and synchroniseUI hands a
 * new access level to the chooser and rebuilds the whole view.
 */
package com.ralletor.ptoolset.service.ui.advanced;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessagePanel;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.service.ServiceModule;
import com.ralletor.ptoolset.service.dao.ServiceScreenDAO;
import com.ralletor.ptoolset.service.ui.AbstractServicePanel;
import com.ralletor.ptoolset.service.ui.ServiceModuleCategoryChooser;
import com.ralletor.ptoolset.service.ui.advanced.common.TestCase005ServicePanel;
import com.ralletor.ptoolset.service.ui.advanced.common.TestCase006ServicePanel;
import com.ralletor.ptoolset.service.ui.advanced.common.TestCase011ServicePanel;
import com.ralletor.ptoolset.service.ui.advanced.common.TestCase012ServicePanel;
import com.ralletor.ptoolset.service.ui.advanced.common.TestCase030ServicePanel;
import com.ralletor.ptoolset.service.ui.advanced.common.TestCase031ServicePanel;
import com.ralletor.ptoolset.service.ui.advanced.draft.Other01LampCalibrationServicePanel;
import com.ralletor.ptoolset.service.ui.advanced.draft.Other02ColorCalibrationServicePanel;
import com.ralletor.ptoolset.service.ui.advanced.draft.Other03LampRuntimeServicePanel;
import com.ralletor.ptoolset.service.ui.advanced.draft.Other04BackupRestoreServicePanel;
import com.ralletor.ptoolset.service.ui.advanced.draft.Other05ReCalibrateCLOServicePanel;
import com.ralletor.ptoolset.service.ui.advanced.draft.Other06ReCalibrateColorPointsServicePanel;
import com.ralletor.ptoolset.service.ui.advanced.draft.Other09LoadProjectorImageServicePanel;
import com.ralletor.ptoolset.service.ui.advanced.draft.Other10ForceStartServicePanel;
import com.ralletor.ptoolset.service.ui.advanced.draft.Other11CrashRecoveryServicePanel;
import com.ralletor.ptoolset.service.ui.advanced.draft.Other12FlagSettingsServicePanel;
import com.ralletor.ptoolset.service.ui.advanced.draft.Other13LampResetServicePanel;
import com.ralletor.ptoolset.service.ui.advanced.draft.Other15aReCalibrateLPSServicePanel;
import com.ralletor.ptoolset.service.ui.advanced.draft.Other15bSerialNumberServicePanel;
import com.ralletor.ptoolset.service.ui.advanced.draft.Other15cRuntimeServicePanel;
import com.ralletor.ptoolset.service.ui.advanced.draft.Other15dReCalibrateLPSOutputPowerServicePanel;
import com.ralletor.ptoolset.service.ui.advanced.draft.Other16PresetAdjustmentServicePanel;
import com.ralletor.ptoolset.service.ui.advanced.draft.Other17KillWatchdogServicePanel;
import com.ralletor.ptoolset.service.util.ServiceModuleUtil;
import com.ralletor.ptoolset.service.util.ServiceScreenComparator;
import com.ralletor.toolset.core.access.AccessLevelCheck;
import com.ralletor.toolset.core.access.AccessLevelDAO;
import com.ralletor.toolset.core.access.AccessLevelDAO.UserLevel;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.util.ui.ImageLoader;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * This is a panel used to show the available service panels, grouped per category.
 * It also provides an overview of all 'generic' service panels (eg. log-file viewer)
 * 
 */ 
public class AdvancedMaintenancePanel extends JPanel  {
    /**
     * Keys under which the three cards are registered in dongleMenuPanel's CardLayout. Every
     * show() call must use the same strings, because CardLayout ignores a name it does not know
     * and the view would simply stay on the current card.
     */
    private static final String CARD_MENU_PANEL = "menuPanel";
    private static final String CARD_SERVICE_PANEL = "selectedServicePanel";
    private static final String CARD_HELP_PANEL = "selectedHelpPanel";
    
    /**
     * Field serialVersionUID
     */
    private static final long serialVersionUID = 3877136548238754951L;
    
    /**
     * Static translator used for every visible text. translate with a String array fills the %P%
     * placeholder, as in "Run %P%" with the screen name or "Group: %P%" with the group name.
     */
    private static final Translator translationCore = Translator.getInstanceFor(ServiceModule.class);

    private Logger logger = Logger.getInstanceFor(this);

    /**
     * Attribute projectorDAO
     */
    private AbstractProjectorDataObject projectorDAO;
    
    /**
     * used to search for plugin-specific service modules
     */
    private ServiceModuleCategoryChooser serviceModuleCategoryChooser;
    
    /**
     * Attribute advancedCardLayout - to show different cards
     */
    private CardLayout advancedCardLayout;
    
    /**
     * Attribute dongleMenuPanel
     */
    private JPanel dongleMenuPanel;
    
    /**
     * Attribute basicMaintenancePanel
     */
    private JPanel basicMaintenancePanel;
    
    /**
     * Attribute selectionPanel
     */
    private JPanel selectionPanel = new JPanel();
    
    /**
     * Attribute helpPanel
     */
    private JPanel helpPanel = new JPanel();

    /**
     * Attribute for backToMenu
     */
    private JButton backToMenu01;
    
    /**
     * Attribute for backToMenu
     */
    private JButton backToMenu02;
    
    /**
     * Attribute for serviceScreens
     */
    private List<ServiceScreenDAO> serviceScreens;
    
    /**
     * Attribute for font
     */
    private Font font = new Font("arial", Font.BOLD, 10);
            

    /**
     * Constructor
     * @param serviceModuleCategoryChooser 
     * @param projectorDAO 
     */
    public AdvancedMaintenancePanel(AbstractProjectorDataObject projectorDAO, ServiceModuleCategoryChooser serviceModuleCategoryChooser) {
        // The constructor builds the UI with no access level, so the panel shows the no-dongle
        // message until synchroniseUI is called with an AccessLevelDAO.
        this.projectorDAO = projectorDAO;
        this.serviceModuleCategoryChooser = serviceModuleCategoryChooser;
        reInitUI(null);
    }
    
    /**
     * Synchronise UI
     */
    public void synchroniseUI(AccessLevelDAO accessLevelDAO) {
        logger.debug("synchroniseUI(AccessLevelDAO)");
        // The chooser receives the level before the menu is rebuilt. The cached screen list is not
        // rebuilt, though, so the support checks made when it was first built stay in force.
        serviceModuleCategoryChooser.setAccessLevelDAO(accessLevelDAO);
        reInitUI(accessLevelDAO);
    }

        
    
    /**
     * Init panel
     * @param accessLevelDAO  
     */
    private void reInitUI(AccessLevelDAO accessLevelDAO) {
        // Every child is cleared before rebuilding, so repeated calls from synchroniseUI or from a
        // refused access check replace the old message or card stack instead of adding a second
        // one below it.
        removeAll();
        setLayout(new GridBagLayout());
        setOpaque(false);
        setBorder(BorderFactory.createTitledBorder(translationCore.translate("Maintenance & Service")));
        
        JPanel panelToShow;
        // A null level means no dongle; the constructor passes null. Only a non-null level reaches
        // getDongleIsPresentPanel, which relies on it when it decides row visibility.
        if (accessLevelDAO == null) {
            panelToShow = getDongleIsNotPresentPanel();
        } else {
            panelToShow = getDongleIsPresentPanel(accessLevelDAO);
        }
        
        // row is pre-incremented, so the single child lands in grid row 1, and with weights of 1
        // and BOTH fill it takes all the space of this panel.
        int row = 0;
        add(panelToShow, new GridBagConstraints(0, ++row, 1, 1, 1, 1,
                                                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));        
        // updateUI is called after the rebuild so the panel refreshes with its new children.
        updateUI();
    }

    /**
     * Handle no-dongle present situation
     * @return panel
     */
    private JPanel getDongleIsNotPresentPanel() {
        MessagePanel mp = new MessagePanel(1,
                                           translationCore.translate("No dongle present. Check access level (under File->Preferences)."));
        return mp;
    }

    /**
     * 'normal advanced mode' mode overview
     * @param accessLevelDAO to check access level
     * @return panel
     */
    private JPanel getDongleIsPresentPanel(AccessLevelDAO accessLevelDAO) {
        // A fresh CardLayout and card container are created on each call. The back-button
        // listeners read the fields advancedCardLayout and dongleMenuPanel at click time, so they
        // switch the newest stack even though the buttons themselves are created only once.
        this.advancedCardLayout = new CardLayout();
        this.dongleMenuPanel = new JPanel();
        this.dongleMenuPanel.setOpaque(false);
        this.dongleMenuPanel.setLayout(this.advancedCardLayout);
        
        // The menu card is rebuilt for the current level. selectionPanel and helpPanel are the
        // same field instances on every rebuild and keep their last content until a run or info
        // click refills them.
        this.dongleMenuPanel.add(CARD_MENU_PANEL, createSelectionMenuPanel(accessLevelDAO));
        this.dongleMenuPanel.add(CARD_SERVICE_PANEL, this.selectionPanel);
        this.dongleMenuPanel.add(CARD_HELP_PANEL, this.helpPanel);
        
        // Every rebuild starts on the menu card. That is why a refused access check, which calls
        // reInitUI, puts the user back on the menu.
        advancedCardLayout.show(dongleMenuPanel, CARD_MENU_PANEL);
        return this.dongleMenuPanel;
    }
    
    /**
     * @param groupToCheck
     * @param userLevel
     * @return true if at least one button can be shown
     */
    private boolean checkAtLeastOneActive(String groupToCheck, AccessLevelDAO.UserLevel userLevel) {
        // Scans the whole cached list for screens of the given group and returns true as soon as
        // one has a user level no higher than the given one in UserLevel's compareTo order. A
        // group with no such screen gives false, which hides its header. Dedicated-dongle screens
        // get no special treatment here.
        boolean atLeastOneActive = false;
        // Iterating getAllServiceScreens builds the cached list if this is the first use.
        for (ServiceScreenDAO serviceScreen : getAllServiceScreens()) {
            if (!serviceScreen.getScreenGroup().equals(groupToCheck)) {
                continue;
            }
            int compare = serviceScreen.getUserLevel().compareTo(userLevel);
            // A compare value of zero or below means the screen's level is at most the user's. For
            // example, a screen at exactly the user's own level gives 0 and counts as active.
            if (compare < 0 || compare == 0) {
                atLeastOneActive = true;
                break;
            }
        }
        return atLeastOneActive;
    }
    
    
    /**
     * Create panel with set of all found ServiceScreenDAO-s and menu-overview
     * @param accessLevelDAO to check access level
     * @return panel
     */
    private JPanel createSelectionMenuPanel(AccessLevelDAO accessLevelDAO) {
        // This local selectionPanel shadows the field of the same name. The field is the service
        // card filled by doClickedRun; this one is the menu card returned to
        // getDongleIsPresentPanel.
        JPanel selectionPanel = new JPanel(new GridBagLayout());        
        selectionPanel.setOpaque(false);
        
        JSeparator commonSeparator = new JSeparator();
        // getBasicMaintenancePanel returns a cached panel, so on later rebuilds the same component
        // is added to the new menu panel. Swing removes it from its old parent when it is added to
        // a new one.
        JPanel basicMaintenancePanel = getBasicMaintenancePanel();
        
        int row = 0;
        // Grid of the menu: column 1 holds the basic maintenance block, group titles and run
        // buttons, column 2 the info buttons, and column 3 the descriptions. Column 0 only
        // receives the filler label at the bottom, and separators span four columns starting at
        // column 1.
        selectionPanel.add(basicMaintenancePanel, new GridBagConstraints(1, ++row, 3, 1, 1, 0,
                                                                         GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 20, 0, 5), 0, 0));
        selectionPanel.add(commonSeparator, 
                           new GridBagConstraints(1, ++row, 4, 1, 0, 0,
                           GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(20, 5, 0, 10), 0, 0));
        
        JLabel headerCode = new JLabel(translationCore.translate("Code"));
        JLabel headerCommonDescription = new JLabel(translationCore.translate("Description"));
        headerCode.setFont(font);
        headerCommonDescription.setFont(font);
        
        // This header covers the screens of group "Default", because the loop below starts with
        // group set to "Default" and only adds a header when a screen's group differs from it.
        JLabel groupCommonSeparator = new JLabel(translationCore.translate("Group: Common"));
        groupCommonSeparator.setFont(font);
        selectionPanel.add(groupCommonSeparator, new GridBagConstraints(1, ++row, 1, 1, 0, 0,
                                                                 GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 20, 0, 0), 0, 0));
        selectionPanel.add(headerCommonDescription, new GridBagConstraints(3, row, 1, 1, 0.5, 0,
                                                                   GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
        
        // group tracks the group of the previous screen. A new separator, title and description
        // header are added whenever the current screen's group differs, so each group gets a
        // single header only if the sorted list keeps its screens together.
        String group = "Default";
        // checkShowTitle decides, after the loop, whether the Common header and its separator are
        // visible. It stays false when no screen is shown, for example with an empty list or a
        // level below every screen's level.
        boolean checkShowTitle = false;
        for (ServiceScreenDAO serviceScreen : getAllServiceScreens()) {
            if (!serviceScreen.getScreenGroup().equals(group)) {
                JSeparator separator = new JSeparator();
                // Hidden headers and rows are still added to the grid, but GridBagLayout ignores
                // invisible components, so they take no space.
                JLabel groupTitle = new JLabel(translationCore.translate("Group: %P%", new String[] {serviceScreen.getScreenGroup()}));
                JLabel groupDescription = new JLabel(translationCore.translate("Description"));            
                groupTitle.setFont(font);
                groupDescription.setFont(font);

                selectionPanel.add(separator, new GridBagConstraints(1, ++row, 4, 1, 0, 0,
                                                                     GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(20, 5, 0, 10), 0, 0));
                
                selectionPanel.add(groupTitle, new GridBagConstraints(1, ++row, 1, 1, 0, 0,
                                                                     GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0));
                selectionPanel.add(groupDescription, new GridBagConstraints(3, row, 1, 1, 1, 0,
                                                       GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
                
                group = serviceScreen.getScreenGroup();
                // The header is shown only if at least one screen in the group is within the
                // user's level. accessLevelDAO is non-null here, because reInitUI only reaches
                // this path with a level.
                boolean atLeastOneActive = checkAtLeastOneActive(group, accessLevelDAO.getUserLevel());
                groupTitle.setVisible(atLeastOneActive);
                separator.setVisible(atLeastOneActive);
                groupDescription.setVisible(atLeastOneActive);
                
            }
            JLabel screenName = new JLabel(serviceScreen.getScreenName());
            JLabel screenDescription = new JLabel(serviceScreen.getScreenDescription());
            // Each row gets fresh run and info buttons bound to this screen. Their listeners lead
            // to doClickedRun and doClickedInfo.
            JButton runTrigger = createRunButton(serviceScreen);
            JButton infoTrigger = createInfoButton(serviceScreen);
            // A light-gray run button marks a screen whose panel reports that its service is not
            // implemented. The button is not disabled and still runs the screen.
            if (!serviceScreen.getScreenPanel().isServiceImplemented()) {
                runTrigger.setBackground(Color.LIGHT_GRAY);
            }
            // A positive compare means the screen needs a higher level than the current one. Its
            // row components are still created and added, but hidden.
            if (serviceScreen.getUserLevel().compareTo(accessLevelDAO.getUserLevel()) > 0) {
                runTrigger.setVisible(false);
                infoTrigger.setVisible(false);
                screenName.setVisible(false);
                screenDescription.setVisible(false);
            } else {
                // A row within the level is shown unless the screen is dedicated-dongle-only, its
                // level differs from the user's and the user is not SUPER_USER. So a dedicated
                // screen appears only for its exact level or for a super user, and a hidden one
                // also sets checkShowTitle back to false.
                checkShowTitle = true;
                //special plugin design: check if allowed for a high-level dongle
                if (serviceScreen.isDedicatedDongleOnly() && serviceScreen.getUserLevel() != accessLevelDAO.getUserLevel() &&
                    accessLevelDAO.getUserLevel() != UserLevel.SUPER_USER) {
                    checkShowTitle = false;
                    runTrigger.setVisible(false);
                    infoTrigger.setVisible(false);
                    screenName.setVisible(false);
                    screenDescription.setVisible(false);
                }
            }

            // col starts at 0 and is pre-incremented, so the run button, info button and
            // description go into columns 1, 2 and 3 of a new row.
            int col = 0;
            selectionPanel.add(runTrigger, new GridBagConstraints(++col, ++row, 1, 1, 0, 0,
                                                                  GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 20, 0, 5), 0, 0));
            selectionPanel.add(infoTrigger, new GridBagConstraints(++col, row, 1, 1, 0, 0,
                                                                   GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
            selectionPanel.add(screenDescription, new GridBagConstraints(++col, row, 1, 1, 1, 0,
                                                                         GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
        }
        
        groupCommonSeparator.setVisible(checkShowTitle);
        headerCommonDescription.setVisible(checkShowTitle);
        commonSeparator.setVisible(checkShowTitle);
        
        // An empty label with vertical weight 1 in a final row absorbs the spare height, which
        // keeps the menu rows packed at the top.
        JLabel label = new JLabel("");
        selectionPanel.add(label, new GridBagConstraints(0, ++row, 1, 1, 0, 1,
                                                        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
        return selectionPanel;
    }
    
    /**
     * Get panel with overview of basic maintenance options
     * 
     * @return panel
     */
    private JPanel getBasicMaintenancePanel() {
        // The panel is built only on the first call and reused after that. The maintenance
        // button's enabled state is therefore decided once, from the graph selection at that
        // moment.
        if (this.basicMaintenancePanel == null) {
            this.basicMaintenancePanel = new JPanel();
            basicMaintenancePanel.setOpaque(false);
            basicMaintenancePanel.setLayout(new GridBagLayout());
            
            JLabel maintenanceTitle = new JLabel(translationCore.translate("Standard maintenance"));
            maintenanceTitle.setFont(font);
            basicMaintenancePanel.add(maintenanceTitle, 
                                     new GridBagConstraints(1, 1, 1, 1, 0, 0,
                                     GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
            basicMaintenancePanel.add(createMaintenanceButton(),
                                      new GridBagConstraints(1, 2, 1, 1, 0, 0,
                                      GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
        }
        return basicMaintenancePanel;
    }
    
    
    /**
     * @return button
     */
    private JButton createMaintenanceButton() { 
        JButton triggerMaintenance = new JButton(translationCore.translate("button maintenance"),
                                                 ImageLoader.getImageIcon("/images/general/wrench.png"));
        triggerMaintenance.setToolTipText(translationCore.translate("button maintenance tooltip"));
        triggerMaintenance.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                serviceModuleCategoryChooser.showBasicMaintenanceDialog();
            }            
        });
        // The button starts disabled and is enabled only when the desktop has a selected graph
        // component that carries a data object. Its listener opens the chooser's basic maintenance
        // dialog.
        triggerMaintenance.setEnabled(false);
        AbstractGraphComponent gc = CoreDesktop.getInstance().getSelectedGraphComponent();
        if (gc != null && gc.getDataObject() != null) {
            triggerMaintenance.setEnabled(true);
        }
        return triggerMaintenance;
    }
    
    /**
     * @return trigger to go back to menu
     */
    private JButton getBackToMenuTrigger01() {
        // Created once and reused on both the service card and the help card. A Swing component
        // has only one parent, so adding it to one card takes it off the other, which causes no
        // problem since only one card shows at a time. Its listener always shows the menu card of
        // the current stack.
        if (backToMenu01 == null) {
            ActionListener listener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // back to menu selection
                    advancedCardLayout.show(dongleMenuPanel, CARD_MENU_PANEL);
                }
            };
            Dimension triggerDimension = new Dimension(140, 25);
            String triggerText = translationCore.translate("Back to menu");
            String triggerToolTipText = translationCore.translate("Go back to overview menu");                

            backToMenu01 = new JButton(triggerText, ImageLoader.getImageIcon("/images/nav_left_green_small.png"));
            backToMenu01.setToolTipText(triggerToolTipText);
            backToMenu01.setPreferredSize(triggerDimension);
            backToMenu01.addActionListener(listener);
        }
        return backToMenu01;
    }

    /**
     * @return trigger to go back to menu
     */
    private JButton getBackToMenuTrigger02() {
        // A second back button built like the first, so a card can offer one at the top and one at
        // the bottom; a single component can appear only once in the tree.
        if (backToMenu02 == null) {
            ActionListener listener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // back to menu selection
                    advancedCardLayout.show(dongleMenuPanel, CARD_MENU_PANEL);
                }
            };
            Dimension triggerDimension = new Dimension(140, 25);
            String triggerText = translationCore.translate("Back to menu");
            String triggerToolTipText = translationCore.translate("Go back to overview menu");                

            backToMenu02 = new JButton(triggerText, ImageLoader.getImageIcon("/images/nav_left_green_small.png"));
            backToMenu02.setToolTipText(triggerToolTipText);
            backToMenu02.setPreferredSize(triggerDimension);
            backToMenu02.addActionListener(listener);
        }
        return backToMenu02;
    }
    
    /**
     * Check for access levels
     * @param serviceScreen 
     * @return true if OK, false otherwise
     */
    private boolean checkAccessIsOK(ServiceScreenDAO serviceScreen) {
        boolean accessIsOK = true;
        
        // The dongle is read again at click time instead of using the level the menu was built
        // with. A screen listed under one dongle is therefore refused after a lower-level dongle
        // is inserted.
        AccessLevelDAO accessLevelDAO = AccessLevelCheck.checkDongle();
        if (serviceScreen.getUserLevel().compareTo(accessLevelDAO.getUserLevel()) > 0) {
            accessIsOK = false;
            logger.debug("No access. Insert a correct dongle.");
            // On refusal the whole UI is rebuilt for the level just read, which hides the screens
            // now out of reach and shows the menu card. The caller then leaves its own card
            // untouched.
            reInitUI(accessLevelDAO);
        }
        return accessIsOK;
    }
    
    /**
     * Action: run selected service
     * @param serviceScreen 
     */
    private void doClickedRun(final ServiceScreenDAO serviceScreen) {
        // The access check runs before any change to the service card, so a refused click leaves
        // the previous service card content as it was.
        logger.debug("Clicked on run for " + serviceScreen.getScreenName());
        if (checkAccessIsOK(serviceScreen)) {
            logger.debug("OK to execute '" + serviceScreen.getScreenName() + "'");
            // The service card is cleared and refilled on each run, so it holds only the chosen
            // screen's panel and the back buttons. Rows are numbered from 1 through pre-increment,
            // and the optional top back button takes row 1.
            selectionPanel.removeAll();
            selectionPanel.setOpaque(false);
            selectionPanel.setLayout(new GridBagLayout());
            int row = 0;

            if (serviceScreen.showTopBackButton()) { 
                selectionPanel.add(getBackToMenuTrigger01(), 
                                   new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                                                          GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));                
            }

            // add panel itself
            AbstractServicePanel decoratedPanel = serviceScreen.getScreenPanel();
            // The projector is passed to the screen's panel before initUI is called, and the
            // screen name then becomes the panel's titled border.
            decoratedPanel.setProjector(projectorDAO);
            decoratedPanel.initUI();
            decoratedPanel.setBorder(BorderFactory.createTitledBorder(serviceScreen.getScreenName()));            
            // The screen panel gets both weights and BOTH fill, so it takes all spare space
            // between the two back buttons.
            selectionPanel.add(decoratedPanel, 
                               new GridBagConstraints(0, ++row, 1, 1, 1, 1,
                                                      GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));                
            
            // add go back to menu button
            selectionPanel.add(getBackToMenuTrigger02(), 
                               new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                                                      GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
         
            selectionPanel.updateUI();
            // The service card is shown only after it is filled. The menu card stays in the stack
            // and is reached again through either back button.
            advancedCardLayout.show(dongleMenuPanel, CARD_SERVICE_PANEL);
        } 
    }
    

    /**
     * Create a button to run the specified screen
     * @param serviceScreen 
     * @return button
     */
    private JButton createRunButton(final ServiceScreenDAO serviceScreen) {
        // Run buttons have a fixed 140x25 preferred size and left-aligned text so the icons line
        // up down the menu column. The tooltip repeats the screen description.
        JButton runTrigger = new JButton(translationCore.translate("Run %P%", new String[] {serviceScreen.getScreenName()}), 
                                         ImageLoader.getImageIcon("/images/gears_run.png"));
        runTrigger.setPreferredSize(new Dimension(140, 25));
        runTrigger.setToolTipText(serviceScreen.getScreenDescription());
        runTrigger.setHorizontalAlignment(SwingConstants.LEFT);
        // The listener captures the final serviceScreen, so each button always runs the screen it
        // was made for, whether it sits in the menu or on the help card.
        runTrigger.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doClickedRun(serviceScreen);
            }
        });    
        return runTrigger;
    }

    /**
     * Create a button to get info (html help)over the specified screen
     * @param serviceScreen 
     * @return button
     */
    private JButton createInfoButton(final ServiceScreenDAO serviceScreen) {
        // Icon-only info button with a fixed 60x25 size. Its tooltip names the screen, and a click
        // leads to doClickedInfo.
        JButton infoTrigger = new JButton(ImageLoader.getImageIcon("/images/gears_view.png"));
        infoTrigger.setPreferredSize(new Dimension(60, 25));
        infoTrigger.setToolTipText(translationCore.translate("Shows detailed info for %P%", new String[] {serviceScreen.getScreenName()}));
        infoTrigger.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doClickedInfo(serviceScreen);
            }
        });

        return infoTrigger;
    }
    
    /**
     * Action: show currently selected service's help info
     * @param serviceScreen 
     */
    private void doClickedInfo(final ServiceScreenDAO serviceScreen) {
        logger.debug("Clicked info for on " + serviceScreen.getScreenName());
        if (checkAccessIsOK(serviceScreen)) {
            logger.debug("OK to execute '" + serviceScreen.getScreenName() + "'");
            // Same access check as a run. On success the help card is rebuilt from scratch on
            // every click, replacing the previous screen's help.
            helpPanel.removeAll();
            helpPanel.setLayout(new GridBagLayout());
            
            JButton undockHelp = new JButton(translationCore.translate("Undock Help"),
                                             ImageLoader.getImageIcon("/images/service_windows.png"));
            undockHelp.setPreferredSize(new Dimension(120, 25));
            undockHelp.setToolTipText(translationCore.translate("Show help in a separate popup window"));
            undockHelp.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doUndockHelp(serviceScreen);
                }
            });
            
            // A read-only editor pane renders the help as HTML, loaded from the URL that
            // ServiceModuleUtil resolves from the screen's help path.
            JEditorPane editorPane = new JEditorPane();
            editorPane.setEditable(false);
            editorPane.setContentType("text/html");
            try {
                URL url = ServiceModuleUtil.getURLForHelp(serviceScreen.getScreenHelp());
                editorPane.setPage(url);
            } catch (IOException e) {
                // If the page cannot be loaded, the error is logged and the card is still shown
                // with an empty pane, so the run and undock buttons stay usable.
                logger.error("Error while loading help file '" + serviceScreen.getScreenHelp() + "'.", e);
            }
            JScrollPane scrollPane = new JScrollPane(editorPane);
            scrollPane.setPreferredSize(new Dimension(300, 300));
            scrollPane.setBorder(BorderFactory.createTitledBorder(serviceScreen.getScreenName()));
            int row = 0;
            // Layout of the help card: row 0 has a fresh run button, the undock button and back
            // button 01 in columns 0 to 2. Row 1 is the scroll pane, which spans all three columns
            // and takes the spare space, and row 2 holds back button 02 in column 2.
            helpPanel.add(createRunButton(serviceScreen), 
                                  new GridBagConstraints(0, row, 1, 1, 0, 0,
                                  GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
            helpPanel.add(undockHelp, 
                                  new GridBagConstraints(1, row, 1, 1, 0, 0,
                                  GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
            helpPanel.add(getBackToMenuTrigger01(), 
                                  new GridBagConstraints(2, row, 1, 1, 0, 0,
                                  GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
            
            helpPanel.add(scrollPane, 
                                new GridBagConstraints(0, ++row, 3, 1, 1, 1,
                                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            
            // go back to menu button
            helpPanel.add(getBackToMenuTrigger02(), 
                                new GridBagConstraints(2, ++row, 1, 1, 0, 0,
                                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
            
            helpPanel.updateUI();
            advancedCardLayout.show(dongleMenuPanel, CARD_HELP_PANEL);
        }
    }

    /**
     * @param serviceScreen to show help for  
     */
    private void doUndockHelp(ServiceScreenDAO serviceScreen) {
        logger.debug("doUndockHelp - NYI");
        // Opens this screen's help in a separate UndockHelpDialog. The help card stays as it was
        // underneath.
        UndockHelpDialog helpDialog = new UndockHelpDialog(serviceScreen);
        helpDialog.setVisible(true);
    }

    /**
     * @return everything
     */
    private List<ServiceScreenDAO> getAllServiceScreens() {
        // The list is built on the first call only and cached in serviceScreens. Later access
        // levels change which rows are visible, never which screens exist.
        if (serviceScreens == null) {
            serviceScreens = new ArrayList<ServiceScreenDAO>();
            // Common screens, other screens and plugin screens are added in that order, and the
            // sort then fixes the final order.
            addCommonPanels(serviceScreens);
            addOtherPanels(serviceScreens);
            addPluginSpecificPanels(serviceScreens);
            // re-sort
            if (serviceScreens.size() > 1) {
                // ServiceScreenComparator decides the menu order, and the header logic in
                // createSelectionMenuPanel relies on it keeping each group's screens adjacent.
                // Lists of zero or one element are not sorted, since nothing could move.
                Collections.sort(serviceScreens, new ServiceScreenComparator());
            }
        }
        return serviceScreens;
    }
    
    /**
     * @param accessLevelDAO 
     * @return only authorized screens
     */
    private List<ServiceScreenDAO> getAuthenticatedServiceScreens(AccessLevelDAO accessLevelDAO) {
        List<ServiceScreenDAO> testList = new ArrayList<ServiceScreenDAO>();
        for (ServiceScreenDAO tmpScreen : getAllServiceScreens()) {
            if (accessLevelDAO.isSameOrHigherThan(tmpScreen.getUserLevel())) {
                if (tmpScreen.isDedicatedDongleOnly()) {
                    // a super user only gets dedicated screens of its own level
                    if (tmpScreen.getUserLevel() == accessLevelDAO.getUserLevel() || accessLevelDAO.getUserLevel() != UserLevel.SUPER_USER) { 
                        testList.add(tmpScreen);
                        logger.debug("Adding dedicated screen " + tmpScreen.getScreenName());
                    }
                } else {
                    testList.add(tmpScreen);
                    logger.debug("Adding screen " + tmpScreen.getScreenName());
                }
            }
        }
        return testList;
    }
        
    /**
     * @param screens to add individual TC sceeens to
     */
    private void addCommonPanels(List<ServiceScreenDAO> screens) {
        // Each built-in screen is added only when the chooser reports its code as supported. All
        // of them use group "Default", so they appear under the Common header, and each names its
        // own HTML help path under /service/.
        if (serviceModuleCategoryChooser.isSupported("TC005")) {
            screens.add(new ServiceScreenDAO(UserLevel.THEATRE_TECHNICIAN, 
                                             translationCore.translate("TC005"),	 
                                             translationCore.translate("Show log-file contents"),	 
                                             new TestCase005ServicePanel(),
                                             "Default",
                                             "/service/TC005.html"));
        }
        if (serviceModuleCategoryChooser.isSupported("TC006")) {        
            screens.add(new ServiceScreenDAO(UserLevel.OPERATOR,
                                             translationCore.translate("TC006"),	 
                                             translationCore.translate("Extract update information from a log file"),	 
                                             new TestCase006ServicePanel(),
                                             "Default",
                                             "/service/TC006.html"));        
        }
        if (serviceModuleCategoryChooser.isSupported("TC011")) {        
            screens.add(new ServiceScreenDAO(UserLevel.BARCO_TECHNICIAN,
                                             translationCore.translate("TC011"),	 
                                             translationCore.translate("Inspect Data Object tree"),	 
                                             new TestCase011ServicePanel(),
                                             "Default",
                                             "/service/TC011.html"));
        }
        if (serviceModuleCategoryChooser.isSupported("TC012")) {        
            screens.add(new ServiceScreenDAO(UserLevel.THEATRE_TECHNICIAN, 
                                             translationCore.translate("TC012"),	 
                                             translationCore.translate("Edit projector toolset settings"),	 
                                             new TestCase012ServicePanel(),
                                             "Default",
                                             "/service/TC012.html"));                
        }    
        if (serviceModuleCategoryChooser.isSupported("TC030")) {        
            screens.add(new ServiceScreenDAO(UserLevel.SERVICE_TECHNICIAN, 
                                             translationCore.translate("TC030"),	 
                                             translationCore.translate("Direct communication"),	 
                                             new TestCase030ServicePanel(),
                                             "Default",
                                             "/service/TC030.html"));        
        }
        
        if (serviceModuleCategoryChooser.isSupported("TC031")) {        
            screens.add(new ServiceScreenDAO(UserLevel.SERVICE_TECHNICIAN, 
                                             translationCore.translate("TC031"),	 
                                             translationCore.translate("Scan all projectors"),	 
                                             new TestCase031ServicePanel(),
                                             "Default",
                                             "/service/TC031.html"));        
        }
    }
    
    /**
     * @param screens 
     */
    private void addPluginSpecificPanels(List<ServiceScreenDAO> screens) {
        // Plugin-specific screens come from the chooser as ready ServiceScreenDAO entries with
        // their own groups and levels, and are sorted in with the rest. A null result adds
        // nothing.
        List<ServiceScreenDAO> specific = serviceModuleCategoryChooser.getSpecificServiceScreenDAOs();
        if (specific != null) {
            screens.addAll(specific);
        }
    }

    /**
     * @param screens 
     */
    private void addOtherPanels(List<ServiceScreenDAO> screens) {
        // Same pattern as the common screens, but using group "Other" and the four-argument
        // ServiceScreenDAO constructor with no help path. These screens get their own "Group:
        // Other" header in the menu.
        if (serviceModuleCategoryChooser.isSupported("Other01")) {
            screens.add(new ServiceScreenDAO(UserLevel.BARCO_TECHNICIAN, 
                                             translationCore.translate("Other01"),	 
                                             translationCore.translate("Lamp calibration"),	 
                                             new Other01LampCalibrationServicePanel(), "Other"));
        }
        if (serviceModuleCategoryChooser.isSupported("Other02")) {
            screens.add(new ServiceScreenDAO(UserLevel.SERVICE_TECHNICIAN, 
                                             translationCore.translate("Other02"),	 
                                             translationCore.translate("Color calibration"),	 
                                             new Other02ColorCalibrationServicePanel(), "Other"));
        }
        if (serviceModuleCategoryChooser.isSupported("Other03")) {
            screens.add(new ServiceScreenDAO(UserLevel.BARCO_TECHNICIAN, 
                                             translationCore.translate("Other03"),                      
                                             translationCore.translate("Lamp Runtime"),      
                                             new Other03LampRuntimeServicePanel(), "Other"));
        }
        if (serviceModuleCategoryChooser.isSupported("Other04")) {
            screens.add(new ServiceScreenDAO(UserLevel.SERVICE_TECHNICIAN, 
                                             translationCore.translate("Other04"),                      
                                             translationCore.translate("Backup & Restore"),   
                                             new Other04BackupRestoreServicePanel(), "Other"));
        }

        if (serviceModuleCategoryChooser.isSupported("Other05")) {
            screens.add(new ServiceScreenDAO(UserLevel.OPERATOR, 
                                             translationCore.translate("Other05"),                      
                                             translationCore.translate("ReCalibrateCLO"), 
                                             new Other05ReCalibrateCLOServicePanel(), "Other"));
            }
        if (serviceModuleCategoryChooser.isSupported("Other06")) {
            screens.add(new ServiceScreenDAO(UserLevel.OPERATOR, 
                                             translationCore.translate("Other06"),                      
                                             translationCore.translate("Calibrate Color Points"), 
                                             new Other06ReCalibrateColorPointsServicePanel(), "Other"));
            }

        if (serviceModuleCategoryChooser.isSupported("Other09")) {
            screens.add(new ServiceScreenDAO(UserLevel.SERVICE_TECHNICIAN, 
                                             translationCore.translate("Other09"),                      
                                             translationCore.translate("Load Projector Image"),
                                             new Other09LoadProjectorImageServicePanel(), "Other"));
            } 


        if (serviceModuleCategoryChooser.isSupported("Other10")) {
            screens.add(new ServiceScreenDAO(UserLevel.THEATRE_TECHNICIAN, 
                                             translationCore.translate("Other10"),                      
                                             translationCore.translate("Force Start"),           
                                             new Other10ForceStartServicePanel(), "Other"));
            } 

        if (serviceModuleCategoryChooser.isSupported("Other11")) {
            screens.add(new ServiceScreenDAO(UserLevel.SERVICE_TECHNICIAN, 
                                             translationCore.translate("Other11"),                      
                                             translationCore.translate("Crash Recovery"),
                                             new Other11CrashRecoveryServicePanel(), "Other"));
            } 

        if (serviceModuleCategoryChooser.isSupported("Other12")) {
            screens.add(new ServiceScreenDAO(UserLevel.BARCO_TECHNICIAN, 
                                             translationCore.translate("Other12"),                      
                                             translationCore.translate("Flag Settings"),
                                             new Other12FlagSettingsServicePanel(), "Other"));
            }                


        if (serviceModuleCategoryChooser.isSupported("Other13")) {
            screens.add(new ServiceScreenDAO(UserLevel.OPERATOR, 
                                             translationCore.translate("Other13"),                      
                                             translationCore.translate("Lamp Reset"),           
                                             new Other13LampResetServicePanel(), "Other"));
            } 

        if (serviceModuleCategoryChooser.isSupported("Other15A")) {
            screens.add(new ServiceScreenDAO(UserLevel.BARCO_TECHNICIAN, 
                                             translationCore.translate("Other15a"),                      
                                             translationCore.translate("ReCalibrate LPS"),
                                             new Other15aReCalibrateLPSServicePanel(), "Other"));
            } 
        if (serviceModuleCategoryChooser.isSupported("Other15B")) {
            screens.add(new ServiceScreenDAO(UserLevel.BARCO_TECHNICIAN, 
                                             translationCore.translate("Other15b"),                      
                                             translationCore.translate("Serial Number"),
                                             new Other15bSerialNumberServicePanel(), "Other"));
            } 

        if (serviceModuleCategoryChooser.isSupported("Other15C")) {
            screens.add(new ServiceScreenDAO(UserLevel.BARCO_TECHNICIAN, 
                                             translationCore.translate("Other15c"),                      
                                             translationCore.translate("Runtime"),
                                             new Other15cRuntimeServicePanel(), "Other"));
            } 

        if (serviceModuleCategoryChooser.isSupported("Other15D")) {
            screens.add(new ServiceScreenDAO(UserLevel.BARCO_TECHNICIAN, 
                                             translationCore.translate("Other15d"),                      
                                             translationCore.translate("ReCalibrate LPS Output Power"),
                                             new Other15dReCalibrateLPSOutputPowerServicePanel(), "Other"));
            } 




        if (serviceModuleCategoryChooser.isSupported("Other16")) {
            screens.add(new ServiceScreenDAO(UserLevel.BARCO_TECHNICIAN, 
                                             translationCore.translate("Other16"),                      
                                             translationCore.translate("PresetAdjustment"),
                                             new Other16PresetAdjustmentServicePanel(), "Other"));
            } 

        if (serviceModuleCategoryChooser.isSupported("Other17")) {
            screens.add(new ServiceScreenDAO(UserLevel.BARCO_TECHNICIAN, 
                                             translationCore.translate("Other17"),                      
                                             translationCore.translate("KillWatchdog"),
                                             new Other17KillWatchdogServicePanel(), "Other"));
            } 

    }
}
