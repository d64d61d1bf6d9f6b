package com.ralletor.ptoolset.core.ui.projector;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.toolset.core.configmngt.Configuration;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.dao.GroupDataObject;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Lets the user choose the group of the active configuration that a device goes to.
 */
public class DevicePropertyGroupsPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private static final Translator TR = Translator.getInstanceFor(DevicePropertyGroupsPanel.class);

    /**
     * Entry i of this list is entry i + 1 of the input, because entry 0 is the default group.
     */
    private final List<GroupDataObject> groups = new ArrayList<GroupDataObject>();
    private final JComboBox<String> groupInput = new JComboBox<String>();

    public DevicePropertyGroupsPanel() {
        super(new BorderLayout(5, 0));
        setBorder(new TitledBorder(TR.translate("Group")));
        groupInput.addItem(TR.translate("default group"));
        Configuration config = WorkspaceManager.getInstance().getActiveConfiguration();
        // With no active configuration or no root object, only the default group is offered.
        if (config != null && config.getRootDataObject() != null) {
            collect(config.getRootDataObject());
        }
        add(new JLabel(TR.translate("Group:")), BorderLayout.WEST);
        add(groupInput, BorderLayout.CENTER);
    }

    private void collect(AbstractDataObject parent) {
        // Depth first: each group is listed right before its subgroups.
        for (GroupDataObject g : parent.getChildsOfClass(GroupDataObject.class)) {
            groups.add(g);
            groupInput.addItem(g.getFullName());
            collect(g);
        }
    }

    /** Shows the given group as chosen; null for the default group. */
    public void setSelectedGroup(GroupDataObject group) {
        // indexOf gives -1 for null or for a group not in the list, so the default entry at index
        // 0 is selected.
        groupInput.setSelectedIndex(groups.indexOf(group) + 1);
    }

    /** @return the group chosen, or null for the default group */
    public GroupDataObject getSelectedGroup() {
        int i = groupInput.getSelectedIndex();
        // Index 0 (the default group) and -1 (nothing selected) both give null.
        return i > 0 ? groups.get(i - 1) : null;
    }
}
