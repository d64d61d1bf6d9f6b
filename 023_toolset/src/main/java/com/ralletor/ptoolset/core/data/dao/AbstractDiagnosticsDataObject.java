package com.ralletor.ptoolset.core.data.dao;

import com.ralletor.ptoolset.core.data.dao.diag.DiagnosticsElement;
import com.ralletor.ptoolset.core.data.dao.diag.DiagnosticsErrorMessagesDataObject;
import com.ralletor.ptoolset.core.data.dao.diag.DiagnosticsFanspeedDataObject;
import com.ralletor.ptoolset.core.data.dao.diag.DiagnosticsTemperatureDataObject;
import com.ralletor.ptoolset.core.data.dao.diag.DiagnosticsVoltageDataObject;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.AbstractSettingsDataObject;
import com.ralletor.toolset.core.ui.AbstractConfigComponentPanel;

import java.util.List;

/**
 * The diagnostics of a projector: its status settings, its temperatures, voltages and fan speeds
 * (each in a child data object), its error messages and its history.
 */
public abstract class AbstractDiagnosticsDataObject extends HistoryDiagnosticsDataObject {

    private static final long serialVersionUID = 1L;

    /** The kinds of measurements, each kept in a child data object. */
    public enum DiagType {
        Temperatures, Voltages, Fanspeeds, ErrorMessages
    }

    public static final String DIAGNOSTICS_STATUS_LRT_ACTUAL = "lrt.actual";
    public static final String DIAGNOSTICS_STATUS_LRT_REMAINING = "lrt.remaining";
    public static final String DIAGNOSTICS_STATUS_STRIKES = "strikes";

    protected AbstractDiagnosticsDataObject(String tag) {
        super(tag);
    }

    /** @return the number of diagnostics data (offsets) the projector reports */
    public abstract int getMaxDiagnosticsData();

    /** @return what the diagnostics data at the offset is, or null when the offset is not used */
    protected abstract DiagnosticsElement getDiagnosticsElementForOffset(int offset);

    /** @return what the diagnostics data at the offset is, or null when the offset is not used */
    public DiagnosticsElement getDiagnosticsElement(int offset) {
        return getDiagnosticsElementForOffset(offset);
    }

    /**
     * E.g. offset 12 is stored under "diagnostics.12".
     */
    private static String valueSetting(int offset) {
        return "diagnostics." + offset;
    }

    /**
     * Stores the value read for the element: under its offset, and under its id in the child of
     * its kind (temperatures, voltages or fan speeds).
     */
    public void setDiagnosticsValue(DiagnosticsElement element, int value) {
        setSetting(valueSetting(element.getOffset()), value);
        // Anything that is neither temperature nor fan speed is filed under Voltages.
        DiagType type = element.getType() == DiagnosticsElement.TYPE_TEMPERATURE ? DiagType.Temperatures
                : element.getType() == DiagnosticsElement.TYPE_FANSPEED ? DiagType.Fanspeeds : DiagType.Voltages;
        // Creates the child, with offline values, when it is missing.
        AbstractSettingsDataObject sub = getSubDiagnosticsDAO(type, true);
        // An element with no id is stored only under its offset.
        if (sub != null && element.getID() != null) {
            sub.setSetting(element.getID(), value);
        }
    }

    /** @return the value read at the offset, or null when none was read */
    public Float getDiagnosticsValueAsFloat(int offset) {
        String s = getSetting(valueSetting(offset));
        if (s == null) {
            return null;
        }
        try {
            // E.g. " 41.5 " gives 41.5. A value that is not a number gives null, like a missing
            // one.
            return Float.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** @return the projector the diagnostics belong to */
    public AbstractProjectorDataObject getProjector() {
        return AbstractProjectorDataObject.projectorOf(this);
    }

    /** @return the view of the actual diagnostics, or null when this type has none */
    public AbstractConfigComponentPanel getActualViewPanel() {
        return null;
    }

    /** @return the view of the diagnostics history, or null when this type has none */
    public AbstractConfigComponentPanel getHistoryViewPanel() {
        return null;
    }

    // ------------------------------------------------------------------ children

    /** @return the child holding the measurements of the type, or null when there is none */
    public AbstractSettingsDataObject getSubDiagnosticsDAO(DiagType type) {
        return getSubDiagnosticsDAO(type, false);
    }

    /**
     * @param create whether the child is added (with its offline values) when there is none
     * @return the child holding the measurements of the type
     */
    protected AbstractSettingsDataObject getSubDiagnosticsDAO(DiagType type, boolean create) {
        Class<? extends AbstractSettingsDataObject> clazz = subClassFor(type);
        List<? extends AbstractSettingsDataObject> list = getChildsOfClass(clazz);
        // When several children of the class exist, the first is used.
        if (!list.isEmpty()) {
            return list.get(0);
        }
        if (!create) {
            return null;
        }
        // Built through createDAOForChild, so a subclass override decides the child's class. The
        // result must be a settings object.
        AbstractSettingsDataObject dao = (AbstractSettingsDataObject) createDAOForChild(tagFor(type));
        // Offline values are filled in before the child joins the tree.
        dao.setOfflineValues();
        add(dao);
        return dao;
    }

    private static Class<? extends AbstractSettingsDataObject> subClassFor(DiagType type) {
        switch (type) {
        case Temperatures:
            return DiagnosticsTemperatureDataObject.class;
        case Voltages:
            return DiagnosticsVoltageDataObject.class;
        case Fanspeeds:
            return DiagnosticsFanspeedDataObject.class;
        default:
            // ErrorMessages, the only other type.
            return DiagnosticsErrorMessagesDataObject.class;
        }
    }

    private static String tagFor(DiagType type) {
        switch (type) {
        case Temperatures:
            return DiagnosticsTemperatureDataObject.TAG_NAME;
        case Voltages:
            return DiagnosticsVoltageDataObject.TAG_NAME;
        case Fanspeeds:
            return DiagnosticsFanspeedDataObject.TAG_NAME;
        default:
            return DiagnosticsErrorMessagesDataObject.TAG_NAME;
        }
    }

    /**
     * @return the error messages: the first child of their class, whatever the type's own lookup
     *         of its children; null when there are none
     */
    public DiagnosticsErrorMessagesDataObject getErrorMessagesDAO() {
        List<DiagnosticsErrorMessagesDataObject> list = getChildsOfClass(DiagnosticsErrorMessagesDataObject.class);
        return list.isEmpty() ? null : list.get(0);
    }

    /** Adds the child holding the error messages, unless there is one. */
    protected void createAndAddErrorMessageDataObject() {
        getSubDiagnosticsDAO(DiagType.ErrorMessages, true);
    }

    @Override
    public AbstractDataObject createDAOForChild(String tag) {
        // Tags are matched exactly. Any other tag goes to the parent class.
        if (DiagnosticsTemperatureDataObject.TAG_NAME.equals(tag)) {
            return new DiagnosticsTemperatureDataObject();
        } else if (DiagnosticsVoltageDataObject.TAG_NAME.equals(tag)) {
            return new DiagnosticsVoltageDataObject();
        } else if (DiagnosticsFanspeedDataObject.TAG_NAME.equals(tag)) {
            return new DiagnosticsFanspeedDataObject();
        } else if (DiagnosticsErrorMessagesDataObject.TAG_NAME.equals(tag)) {
            return new DiagnosticsErrorMessagesDataObject();
        }
        return super.createDAOForChild(tag);
    }

    @Override
    public void doSetOfflineValues() throws Exception {
        super.doSetOfflineValues();
    }
}
