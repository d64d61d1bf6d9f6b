package com.ralletor.ptoolset.diagnostics.ui;

import com.ralletor.ptoolset.core.data.dao.AbstractDiagnosticsDataObject;
import com.ralletor.ptoolset.core.data.dao.diag.DiagnosticsElement;
import com.ralletor.toolset.core.ui.AbstractConfigComponentPanel;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.tree.TreeNode;

/**
 * The view of the actual diagnostics of a projector (temperatures, voltages, fan speeds, lamps,
 * ...), as its diagnostics data object hands it out. Subclasses build their content in their
 * constructor.
 */
public abstract class AbstractDiagnosticsActualView extends AbstractConfigComponentPanel {

    private static final long serialVersionUID = 1L;

    /** The view id of the actual diagnostics. */
    public static final int VIEW_ID = 1;

    /**
     * Finds the first signed decimal number in a bound's text, e.g. "12.5 V" gives 12.5 and "-3"
     * gives -3; a leading "+" is skipped, and a text with no digits gives no bound.
     */
    private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");

    protected AbstractDiagnosticsDataObject diagnosticsDAO;

    protected AbstractDiagnosticsActualView(AbstractDiagnosticsDataObject dao) {
        // Without a data object the view has no device.
        super(VIEW_ID, dao == null ? null : dao.getDevice());
        this.diagnosticsDAO = dao;
    }

    /** Lays the view out; subclasses that build their content in their constructor need not call it. */
    @Override
    protected void initUI() {
        setLayout(new BorderLayout());
    }

    /** Shows the diagnostics of another data object (of the same device). */
    public void setDataObject(AbstractDiagnosticsDataObject dao) {
        this.diagnosticsDAO = dao;
    }

    /** Shows the given diagnostics: they become the data object of the view, which is refreshed. */
    public void updateGUI(AbstractDiagnosticsDataObject dao) {
        setDataObject(dao);
        refreshUI();
    }

    /**
     * Shows the value that the data object holds for the item with the given id (the offset of its
     * diagnostics element), formatted for the item's kind, and marks it in error when it lies
     * outside the item's minimum and maximum.
     */
    public void updateTreeView(DiagnosticsTreeview treeView, int id) {
        // Item nodes carry Integer ids. Their minimum and maximum children carry String ids, so an
        // int id never finds those.
        DiagnosticsCustomMutableTreeNode node = treeView.searchTreeForObject(id);
        if (node == null || diagnosticsDAO == null) {
            return;
        }
        Float value = diagnosticsDAO.getDiagnosticsValueAsFloat(id);
        // With no value the error mark is cleared too, so an earlier error does not stay shown
        // next to "?".
        if (value == null) {
            treeView.setItemValue(id, "?");
            treeView.setItemError(id, false);
            return;
        }
        // The value's Float text is what gets formatted, e.g. 23.5f is passed on as "23.5".
        String text = format(node.getType(), String.valueOf(value));
        treeView.setItemValue(id, text);
        String[] minMax = treeView.getItemMinMax(id);
        Double min = parse(minMax[0]);
        Double max = parse(minMax[1]);
        // Both bounds are inclusive: a value equal to the minimum or the maximum is not in error.
        // A missing or number-free bound never marks an error.
        treeView.setItemError(id, (min != null && value < min) || (max != null && value > max));
    }

    /** Shows the values of all items of the tree (see {@link #updateTreeView(DiagnosticsTreeview, int)}). */
    public void updateTreeView(DiagnosticsTreeview treeView) {
        Enumeration<TreeNode> e = treeView.getRootNode().breadthFirstEnumeration();
        // Only nodes with Integer ids are collected, so the root (null id) and the minimum and
        // maximum children (String ids) are skipped. Ids are gathered before any update, so the
        // enumeration is not walked while items change.
        List<Integer> ids = new ArrayList<Integer>();
        while (e.hasMoreElements()) {
            TreeNode n = e.nextElement();
            if (n instanceof DiagnosticsCustomMutableTreeNode && ((DiagnosticsCustomMutableTreeNode) n).getID() instanceof Integer) {
                ids.add((Integer) ((DiagnosticsCustomMutableTreeNode) n).getID());
            }
        }
        for (int id : ids) {
            updateTreeView(treeView, id);
        }
    }

    /*
     * The values a view can show. A view shows those its device has and overrides their setters;
     * the others are ignored.
     */

    /** Shows the general status: true when the device reports an error. */
    public void setStatus(boolean error) {
    }

    /** Shows the lamp runtime in hours and the hours remaining. */
    public void setLRT(int hours, int remaining) {
    }

    public void setSerialNumber(String serialNumber) {
    }

    public void addErrorMessages(String errorMessage) {
    }

    public void clearErrorMessages() {
    }

    public void setWaterCoolingError(boolean error) {
    }

    public void setVoltage(int id, String value) {
    }

    public void setVoltageMinMax(int id, String min, String max) {
    }

    public void setVoltageError(int id, boolean error) {
    }

    public void setTemperature(int id, String value) {
    }

    public void setTemperatureMinMax(int id, String min, String max) {
    }

    public void setTemperatureError(int id, boolean error) {
    }

    public void setFanSpeed(int id, String value) {
    }

    public void setFanSpeedMinMax(int id, String min, String max) {
    }

    public void setFanSpeedError(int id, boolean error) {
    }

    private static String format(int type, String value) {
        if (type == DiagnosticsElement.TYPE_TEMPERATURE) {
            return DiagnosticsElement.formatTemperature(value);
        } else if (type == DiagnosticsElement.TYPE_FANSPEED) {
            return DiagnosticsElement.formatFanspeed(value);
        } else if (type > 0) {
            return DiagnosticsElement.formatVoltage(value);
        }
        return value;
    }

    private static Double parse(String text) {
        if (text == null) {
            return null;
        }
        Matcher m = NUMBER.matcher(text);
        return m.find() ? Double.valueOf(m.group()) : null;
    }
}
