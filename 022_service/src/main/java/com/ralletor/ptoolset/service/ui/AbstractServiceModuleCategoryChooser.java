package com.ralletor.ptoolset.service.ui;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.service.ServiceModule;
import com.ralletor.ptoolset.service.ui.advanced.AdvancedMaintenancePanel;
import com.ralletor.toolset.core.access.AccessLevelCheck;
import com.ralletor.toolset.core.access.AccessLevelDAO;
import com.ralletor.util.ui.catchooser.CategoryChooserComponent;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;

/**
 * The service page of a projector: the overview of the service screens that its plug-in supports.
 * Each time the page is selected the dongle is read, and the overview shows the screens that the
 * user's access level allows.
 */
public abstract class AbstractServiceModuleCategoryChooser extends CategoryChooserComponent
        implements ServiceModuleCategoryChooser {

    private static final long serialVersionUID = 1L;

    private static final Translator translator = Translator.getInstanceFor(ServiceModule.class);

    private final AbstractProjectorDataObject projectorDAO;
    private final AdvancedMaintenancePanel maintenancePanel;
    private AccessLevelDAO accessLevelDAO;
    /**
     * Transient, so the logger is not serialized with the component; getLogger creates it again
     * when it is null.
     */
    private transient Logger logger;

    protected AbstractServiceModuleCategoryChooser(AbstractProjectorDataObject projectorDAO) {
        super(translator.translate("Service"));
        this.projectorDAO = projectorDAO;
        setLayout(new BorderLayout());
        setOpaque(false);
        // The panel is built once here; later selections only synchronise it, so its content lasts
        // as long as this page.
        maintenancePanel = new AdvancedMaintenancePanel(projectorDAO, this);
        JScrollPane scrollPane = new JScrollPane(maintenancePanel);
        scrollPane.setOpaque(false);
        // The scroll pane and its viewport are both non-opaque, so the page background shows
        // behind the panel.
        scrollPane.getViewport().setOpaque(false);
        add(scrollPane, BorderLayout.CENTER);
    }

    public AbstractProjectorDataObject getProjector() {
        return projectorDAO;
    }

    public AccessLevelDAO getAccessLevelDAO() {
        return accessLevelDAO;
    }

    @Override
    public void setAccessLevelDAO(AccessLevelDAO accessLevelDAO) {
        this.accessLevelDAO = accessLevelDAO;
    }

    /** Reads the dongle and shows the screens its level allows (without a dongle: basic access). */
    @Override
    public void onSelected() {
        // The dongle is read on every selection, so inserting or removing it while the program
        // runs takes effect the next time the page is shown.
        maintenancePanel.synchroniseUI(AccessLevelCheck.checkDongle());
    }

    @Override
    public void onUnselected() {
        // the overview keeps its state until the page is selected again
    }

    @Override
    public void setUIEnabled(boolean enabled) {
        maintenancePanel.setEnabled(enabled);
    }

    @Override
    public void cleanUp() {
        // After this the scroll pane is gone from the page, although maintenancePanel is still
        // referenced.
        removeAll();
    }

    protected Logger getLogger() {
        if (logger == null) {
            logger = Logger.getInstanceFor(this);
        }
        return logger;
    }
}
