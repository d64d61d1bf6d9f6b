package com.ralletor.toolset.core.ui.settings;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.properties.PropertiesTabPane;
import com.ralletor.toolset.core.access.AccessLevelCheck;
import com.ralletor.toolset.core.access.AccessLevelDAO;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Preferences tab that shows the access level the inserted dongle grants; the user may read the
 * dongle again after inserting one. The level is set by the dongle only.
 */
public class AccessLevelPropertiesTabPane extends PropertiesTabPane {

    private static final long serialVersionUID = 1L;

    private static final Translator translator = Translator.getInstanceFor(AccessLevelPropertiesTabPane.class);

    private final JLabel levelLabel = new JLabel();

    public AccessLevelPropertiesTabPane() {
        setLayout(new GridBagLayout());
        JButton check = new JButton(translator.translate("Check dongle"));
        check.addActionListener(e -> showLevel());
        JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        row.setOpaque(false);
        row.add(new JLabel(translator.translate("Access level:")));
        row.add(levelLabel);
        // Only the button row has weighty 1.0, so it takes the spare height and both rows stay at
        // the top.
        add(row, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 10, 5, 10), 0, 0));
        add(check, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(5, 15, 10, 10), 0, 0));
        // Reads the dongle at once so the label is filled when the tab first shows.
        showLevel();
    }

    /** Reads the dongle and shows the level it grants. */
    private void showLevel() {
        AccessLevelDAO access = AccessLevelCheck.checkDongle();
        AccessLevelDAO.UserLevel level = access.getUserLevel();
        // UNKNOWN is taken as no dongle. Any other level is translated by its constant name in
        // lower case with '_' as a blank, so A_B looks up "a b".
        levelLabel.setText(level == AccessLevelDAO.UserLevel.UNKNOWN
                ? translator.translate("no dongle inserted (basic access)")
                : translator.translate(level.name().toLowerCase().replace('_', ' ')));
    }

    @Override
    public String getTitle() {
        return translator.translate("Access level");
    }

    /** The access level comes from the dongle only: there is no choice to store. */
    @Override
    public void apply() {
        // Applying reads the dongle again; nothing is stored.
        showLevel();
    }
}
