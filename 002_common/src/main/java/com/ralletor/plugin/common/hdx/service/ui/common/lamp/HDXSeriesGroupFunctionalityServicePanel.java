/*
 * Builds a service tab that first shows only a code entry row. When the typed text matches a fixed
 * code, the row is swapped for a panel holding the lamp devices overview, the lamp functionality
 * panel and the diagnose panel. Each subpanel is created once by its getter and reused afterwards.
 * The panel passes itself as the DataProvider to the lamp and diagnose panels and answers their
 * list queries from the overview panel, so all three work on the same device lists.
 */
package com.ralletor.plugin.common.hdx.service.ui.common.lamp;

import com.ralletor.plugin.common.hdx.service.ui.common.lamp.ui.DataProvider;
import com.ralletor.plugin.common.hdx.service.ui.common.lamp.ui.FunctionalityDiagnosePanel;
import com.ralletor.plugin.common.hdx.service.ui.common.lamp.ui.FunctionalityLampPanel;
import com.ralletor.plugin.common.hdx.service.ui.common.lamp.ui.LampDevicesOverviewPanel;
import com.ralletor.plugin.common.hdx.service.ui.common.lamp.ui.OverviewDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.service.ui.AbstractServicePanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class HDXSeriesGroupFunctionalityServicePanel extends AbstractServicePanel implements DataProvider {

	private JPanel unlockPanel;
    private JPanel functionalityPanel;

    private AbstractProjectorDataObject projectorDAO;

    private LampDevicesOverviewPanel lampDevicesOverviewPanel;

    private FunctionalityLampPanel functionalityLampPanel;
    private FunctionalityDiagnosePanel functionalityDiagnosePanel;

    public HDXSeriesGroupFunctionalityServicePanel(AbstractProjectorDataObject projectorDAO) {
        this.projectorDAO = projectorDAO;
    }

    @Override
    public boolean isServiceImplemented() {
        return true;
    }

    @Override
    public void lazyInitUI() {
        // align everything to top
        this.setLayout(new GridBagLayout());
        // top is pre-incremented, so the three children go into rows 1, 2 and 3.
        int top = 0;
        this.add(getUnlockPanel(), new GridBagConstraints(0, ++top, 1, 1, 0, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.add(getFunctionalityPanel(), new GridBagConstraints(0, ++top, 1, 1, 0, 0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        // Empty filler label with weightx and weighty of 1 that takes up the spare space, keeping
        // the two real panels pinned to the top-left.
        this.add(new JLabel(""), new GridBagConstraints(0, ++top,
                        1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Return the Panel of the Unlock of Diagnose functions.
     *
     * @return the unlock panel
     */
    private JPanel getUnlockPanel() {
        if (unlockPanel == null) {
            unlockPanel = new JPanel(new GridBagLayout());
            unlockPanel.setOpaque(false);

            // The field and the button are local; the listener reads the field's text each time
            // the button is pressed.
            final JTextField input = new JTextField();
            input.setHorizontalAlignment(JTextField.CENTER);
            input.setPreferredSize(new Dimension(80, 25));
            final JButton check = new JButton("Validate");
            check.setPreferredSize(new Dimension(80, 25));
            check.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    // The match is an exact equals with no trimming, so surrounding spaces fail. A
                    // wrong entry does nothing. The getters return the instances already added by
                    // lazyInitUI, so this only swaps which one is visible.
                    if (input.getText().equals("0112")) {
                        getFunctionalityPanel().setVisible(true);
                        getUnlockPanel().setVisible(false);
                    }
                }
            });
            // The field and the button share row 1: the field is in column 0 and the button in
            // column 1 with a 10-pixel left inset, because top is not incremented again.
            int top = 0;
            unlockPanel.add(input, new GridBagConstraints(0, ++top, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            unlockPanel.add(check, new GridBagConstraints(1, top, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
        }
        return unlockPanel;
    }

    /**
     * Return the Functionality Panel.
     *
     * @return the functionality panel
     */
    private JPanel getFunctionalityPanel() {
        if (functionalityPanel == null) {
            functionalityPanel = new JPanel(new GridBagLayout());
            functionalityPanel.setOpaque(false);
            int top = 0;

            // The overview and lamp rows have weighty 0, while the diagnose row below has weighty
            // 1 and takes any extra height.
            functionalityPanel.add(getLampDevicesOverviewPanel(), new GridBagConstraints(0, ++top, 1, 1, 1, 0, GridBagConstraints.NORTH,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            functionalityPanel.add(getFunctionalityLampPanel(), new GridBagConstraints(0, ++top, 1, 1, 1, 0, GridBagConstraints.NORTH,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            functionalityPanel.add(getFunctionalityDiagnosePanel(), new GridBagConstraints(0, ++top, 1, 1, 1, 1, GridBagConstraints.NORTH,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            // Starts hidden, so only the unlock row shows until the code is matched.
            functionalityPanel.setVisible(false);
        }
        return functionalityPanel;
    }

    /**
     * @return the lampDevicesOverviewPanel
     */
    private LampDevicesOverviewPanel getLampDevicesOverviewPanel() {
        if (lampDevicesOverviewPanel == null) {
            lampDevicesOverviewPanel = new LampDevicesOverviewPanel();
            // doInit runs only when the panel is first created, so it is never initialised twice.
            lampDevicesOverviewPanel.doInit();
        }

        return lampDevicesOverviewPanel;
    }

    /**
     * @return the functionalityLampPanel
     */
    private FunctionalityLampPanel getFunctionalityLampPanel() {
        if (functionalityLampPanel == null) {
            // Passes this panel as the DataProvider, so list queries from the lamp panel end up at
            // the overview panel.
            functionalityLampPanel = new FunctionalityLampPanel(this);
        }

        return functionalityLampPanel;
    }

    /**
     * Return the diagnose panel.
     *
     * @return the diagnose panel
     */
    private FunctionalityDiagnosePanel getFunctionalityDiagnosePanel() {
        if (functionalityDiagnosePanel == null) {
            functionalityDiagnosePanel = new FunctionalityDiagnosePanel(this);
        }

        return functionalityDiagnosePanel;
    }

    /**
     * Both list methods delegate to the overview panel and create it if no caller has yet, so they
     * work even before the UI is built.
     */
    @Override
    public List<OverviewDataObject> getListAll() {
        return getLampDevicesOverviewPanel().getListAll();
    }

    @Override
    public List<OverviewDataObject> getListSelected() {
        return getLampDevicesOverviewPanel().getListSelected();
    }

    @Override
    public void refreshUI() {
        // Does nothing but log a debug message; no subpanel is refreshed.
        getLogger().debug("Not yet implemented");
    }
}
