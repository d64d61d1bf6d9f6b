package com.ralletor.ptoolset.core.ui.layout.windowing;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.afw.ui.MultiLingualToggleButton;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorInputDataObject;
import com.ralletor.ptoolset.core.data.dao.layout.LayoutItem;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * The windows of a layout (main, PIP), each with a button that chooses it and, when the link is
 * shown, the input slot it shows ("Slot n (module)"). Its action listeners hear a chosen window
 * (id 1) and a changed slot (id 2); the event source is the panel.
 */
public class WindowSlotRelationPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private static final Translator TR = Translator.getInstanceFor(WindowSlotRelationPanel.class);

    protected AbstractProjectorDataObject projectorDAO;
    protected final Logger logger = Logger.getInstanceFor(this);
    protected boolean refreshingUI;
    /** The slot input of each window, in window order. */
    protected List<JIDComboBox> inputComboList = new ArrayList<JIDComboBox>();
    private final List<MultiLingualToggleButton> buttonList = new ArrayList<MultiLingualToggleButton>();
    private final List<ActionListener> listeners = new ArrayList<ActionListener>();
    private final boolean showLink;
    private int currentlySelected;

    /**
     * @param projectorDAO the projector
     * @param showLink whether the input slot of each window can be chosen
     */
    public WindowSlotRelationPanel(AbstractProjectorDataObject projectorDAO, boolean showLink) {
        this.projectorDAO = projectorDAO;
        this.showLink = showLink;
        initUI();
    }

    protected void initUI() {
        setLayout(new BorderLayout());
        setOpaque(false);
        setBorder(new TitledBorder(TR.translate("Windows")));
        JPanel rows = new JPanel(new GridBagLayout());
        rows.setOpaque(false);
        ButtonGroup group = new ButtonGroup();
        List<LayoutItem> items = projectorDAO.getLayoutDataObject() == null ? new ArrayList<LayoutItem>()
                : projectorDAO.getLayoutDataObject().getItems();
        for (int row = 0; row < items.size(); row++) {
            final LayoutItem item = items.get(row);
            final MultiLingualToggleButton button = new MultiLingualToggleButton(String.valueOf(item.getName()));
            button.addActionListener(e -> {
                setCurrentlySelectedMainOrPip(item.getID());
                setSelectedIndex(item.getID());
                notifyListeners(1);
            });
            group.add(button);
            buttonList.add(button);
            JIDComboBox combo = new JIDComboBox(item.getID());
            for (int slot = 1; slot <= projectorDAO.getMaxSlotCount(); slot++) {
                ProjectorInputDataObject input = projectorDAO.getInput(slot);
                combo.addItem("Slot " + slot + " (" + (input == null || input.getType() == null ? "-" : input.getType()) + ")");
            }
            combo.addActionListener(this::doComboBoxIsPressed);
            combo.setVisible(showLink);
            inputComboList.add(combo);
            rows.add(button, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 5), 0, 0));
            rows.add(combo, new GridBagConstraints(1, row, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2), 0, 0));
        }
        add(rows, BorderLayout.CENTER);
    }

    /** The user chose the slot of a window: the window shows the input of that slot. */
    protected void doComboBoxIsPressed(ActionEvent ae) {
        JIDComboBox combo = (JIDComboBox) ae.getSource();
        if (refreshingUI || combo.getSelectedIndex() < 0) {
            return;
        }
        setCurrentlySelectedMainOrPip(combo.getID());
        LayoutItem item = projectorDAO.getLayoutDataObject().getItem(combo.getID());
        if (item != null) {
            try {
                item.applySlotNumber(combo.getSelectedIndex() + 1);
            } catch (Exception e) {
                logger.error("Failed to set slot nr: " + e.getMessage(), e);
            }
        }
        setSelectedIndex(combo.getID());
        notifyListeners(2);
    }

    /** Shows the window with the given id as chosen. */
    public void setSelectedIndex(int window) {
        for (int i = 0; i < inputComboList.size() && i < buttonList.size(); i++) {
            if (inputComboList.get(i).getID() == window) {
                buttonList.get(i).setSelected(true);
            }
        }
    }

    public void setCurrentlySelectedMainOrPip(int window) {
        currentlySelected = window;
    }

    /** @return the id of the chosen window (0 for main, 1 for PIP) */
    public int getCurrentlySelectedMainOrPip() {
        return currentlySelected;
    }

    /** Chooses the main window, as if the user did. */
    public void doInitialSelection() {
        setCurrentlySelectedMainOrPip(0);
        setSelectedIndex(0);
        notifyListeners(1);
    }

    /** Shows the slot of a window (none for a window that shows no slot), telling no listener. */
    public void setSlot(int window, int slot) {
        refreshingUI = true;
        for (JIDComboBox c : inputComboList) {
            if (c.getID() == window) {
                c.setSelectedIndex(slot >= 1 && slot <= c.getItemCount() ? slot - 1 : -1);
            }
        }
        refreshingUI = false;
    }

    /** Shows the slot of each window. */
    public void refreshUI() {
        for (JIDComboBox c : inputComboList) {
            LayoutItem item = projectorDAO.getLayoutDataObject().getItem(c.getID());
            if (item != null) {
                setSlot(c.getID(), item.getSlotNumber());
            }
        }
    }

    public List<JIDComboBox> getComboBoxList() {
        return inputComboList;
    }

    public List<MultiLingualToggleButton> getButtonList() {
        return buttonList;
    }

    public void addActionListener(ActionListener listener) {
        listeners.add(listener);
    }

    /** Tells the action listeners; the action id is 1 for a chosen window, 2 for a changed slot. */
    protected void notifyListeners(int actionID) {
        ActionEvent e = new ActionEvent(this, actionID, String.valueOf(currentlySelected));
        for (ActionListener l : new ArrayList<ActionListener>(listeners)) {
            l.actionPerformed(e);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (JIDComboBox c : inputComboList) {
            c.setEnabled(enabled);
        }
        for (MultiLingualToggleButton b : buttonList) {
            b.setEnabled(enabled);
        }
    }

    /** A combo box that carries the id of its window (also its name). */
    public static class JIDComboBox extends JComboBox<String> {

        private static final long serialVersionUID = 1L;

        private final int id;

        public JIDComboBox(int id) {
            this.id = id;
            setName(String.valueOf(id));
        }

        public int getID() {
            return id;
        }
    }
}
