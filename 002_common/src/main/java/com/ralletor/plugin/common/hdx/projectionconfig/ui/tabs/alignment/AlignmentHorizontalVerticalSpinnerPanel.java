/*
 * Shows a "Data doubling" panel with an on/off checkbox, four spinners for horizontal and vertical
 * start and length, and a Reset button, all bound to the alignment DAO of one projector data
 * object. refreshFromHardware retrieves the status and the four values through ApplyFactory into
 * that DAO. refreshUI then copies them into the widgets under the isRefreshing flag, so the
 * resulting change events are not written back. User edits flow the other way: each spinner change
 * is clamped to 0..maximum and applied to the DAO, and the checkbox adds or removes 8 in the
 * status and enables or disables the spinners.
 */
package com.ralletor.plugin.common.hdx.projectionconfig.ui.tabs.alignment;

import com.ralletor.afw.log.Logger;
import com.ralletor.plugin.common.hdx.dao.AbstractHDXSeriesAlignmentDataObject;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.ui.RefreshablePanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class AlignmentHorizontalVerticalSpinnerPanel extends JPanel implements RefreshablePanel {

    //
    // Private Members
    //
    private Logger logger = Logger.getInstanceFor(this);

    /**
     * True while refreshUI writes DAO values into the widgets; doSpinnerChanged returns at once
     * while it is set, so those programmatic setValue calls are not applied back to the projector.
     */
    private boolean isRefreshing;

    private JCheckBox boxIsDataDoublingOn;
    private JSpinner horizontalStartInput;
    private JSpinner horizontalLengthInput;
    private JSpinner verticalStartInput;
    private JSpinner verticalLengthInput;
    private JButton reset;

    /**
     * Upper bounds for the clamping in doSpinnerChanged; the constructor sets both to 10000 and
     * setMaximum can change them, but values already shown are not re-checked until their next
     * change.
     */
    private int maxHorizontalValue;
    private int maxVerticalValue;

    /**
     * Every read and apply goes through this object's alignment DAO, which is cast to
     * AbstractHDXSeriesAlignmentDataObject for the four start/length values, so it must be of that
     * type.
     */
    private AbstractProjectorDataObject projectorDataObject;
    //
    // Constructor
    //

    public AlignmentHorizontalVerticalSpinnerPanel(AbstractProjectorDataObject projectorDataObject) {

        this.projectorDataObject = projectorDataObject;

        // All widget fields are created here; setEnabled, refreshUI and doStatusChanged
        // dereference them, so they can only run after initUI.
        initUI();
        setMaximum(10000, 10000);
    }

    /**
     * Only swaps the reference; nothing is reloaded, so the new projector's values appear after
     * the next refreshFromHardware and refreshUI.
     */
    public void setProjector(AbstractProjectorDataObject projectorDataObject) {
        this.projectorDataObject = projectorDataObject;
    }

    public void setMaximum(int maxHorizontalValue, int maxVerticalValue) {
        this.maxHorizontalValue = maxHorizontalValue;
        this.maxVerticalValue = maxVerticalValue;

        repaint();
    }

    private void initUI() {

        setOpaque(false);
        setBorder(new TitledBorder("Data doubling"));

        boxIsDataDoublingOn = new JCheckBox("Data doubling on/off");
        boxIsDataDoublingOn.setOpaque(false);
        // Only user clicks fire this action; setSelected in refreshUI and in Reset does not, which
        // is why Reset calls doStatusChanged itself.
        boxIsDataDoublingOn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                doStatusChanged();
            }
        });

        JLabel label01 = new JLabel("Horizontal - Start");
        JLabel label02 = new JLabel("Horizontal - Length");
        JLabel label03 = new JLabel("Vertical - Start");
        JLabel label04 = new JLabel("Vertical - Length");

        horizontalStartInput = createSpinner();
        horizontalLengthInput = createSpinner();
        verticalStartInput = createSpinner();
        verticalLengthInput = createSpinner();

        reset = new JButton("Reset");
        reset.setPreferredSize(new Dimension(120, 25));
        reset.setToolTipText("Resets data doubling values.");
        reset.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Each setValue that changes the value fires a change event, which, outside a
                // refresh, applies that value to the DAO at once; after the four values, the
                // status is applied with 8 removed and the spinners end up disabled because the
                // box is unchecked.
                horizontalStartInput.setValue(0);
                horizontalLengthInput.setValue(1920);
                verticalStartInput.setValue(0);
                verticalLengthInput.setValue(1080);
                boxIsDataDoublingOn.setSelected(false);
                doStatusChanged();
            }
        });

        setLayout(new GridBagLayout());

        int row = 0;
        add(boxIsDataDoublingOn, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        
        add(label01, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(8, 10, 0, 0), 0, 0));
        add(horizontalStartInput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        add(label02, new GridBagConstraints(2, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(8, 30, 0, 0), 0, 0));
        add(horizontalLengthInput, new GridBagConstraints(3, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

        add(label03, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(18, 10, 8, 0), 0, 0));
        add(verticalStartInput, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 5, 8, 0), 0, 0));
        add(label04, new GridBagConstraints(2, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(18, 30, 8, 0), 0, 0));
        add(verticalLengthInput, new GridBagConstraints(3, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 5, 8, 0), 0, 0));

        add(reset, new GridBagConstraints(0, ++row, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
    }

    private JSpinner createSpinner() {

        // A default JSpinner holds Integer values with no bounds, which is why doSpinnerChanged
        // casts to Integer and does its own clamping.
        final JSpinner tmp = new JSpinner();
        tmp.setPreferredSize(new Dimension(80, 32));
        // Spinners start disabled and become editable only through setEnabled(true) while the
        // checkbox is selected.
        tmp.setEnabled(false);

        JComponent editor = tmp.getEditor();
        // Only a DefaultEditor exposes its text field, so other editors keep their own alignment.
        if (editor instanceof JSpinner.DefaultEditor) {
            ((JSpinner.DefaultEditor) tmp.getEditor()).getTextField().setHorizontalAlignment(SwingConstants.CENTER);
        }

        tmp.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                doSpinnerChanged(e);
            }
        });

        return tmp;
    }

    /**
     * Dispatches on the source spinner, clamps to 0..max of its axis, and otherwise applies the
     * value to the HDX alignment DAO. On clamping it returns without applying, because setValue
     * with a different value fires a new event that re-enters here with the clamped value and
     * applies that. Example: maxHorizontalValue 10000, user enters 12000 in horizontal start, the
     * spinner is set to 10000, and the re-entry applies 10000.
     */
    private void doSpinnerChanged(ChangeEvent e) {
        if (isRefreshing) {
            return;
        }

        if (e.getSource() == horizontalStartInput) {
            final int value = (Integer) horizontalStartInput.getValue();

            if (value < 0) {
                horizontalStartInput.setValue(0);
                return;
            } else if (value > maxHorizontalValue) {
                horizontalStartInput.setValue(maxHorizontalValue);
                return;
            }
            // An ApplyException is only printed; the spinner keeps showing the entered value until
            // the next refreshUI.
            try {
                ((AbstractHDXSeriesAlignmentDataObject) this.projectorDataObject.getAlignmentDAO()).applyScenergixHorizontalStart(value);
            } catch (ApplyException e1) {
                e1.printStackTrace();
            }
        } else if (e.getSource() == horizontalLengthInput) {
            final int value = (Integer) horizontalLengthInput.getValue();

            if (value < 0) {
                horizontalLengthInput.setValue(0);
                return;
            } else if (value > maxHorizontalValue) {
                horizontalLengthInput.setValue(maxHorizontalValue);
                return;
            }
            try {
                ((AbstractHDXSeriesAlignmentDataObject) this.projectorDataObject.getAlignmentDAO()).applyScenergixHorizontalLength(value);
            } catch (ApplyException e1) {
                e1.printStackTrace();
            }
        } else if (e.getSource() == verticalStartInput) {
            final int value = (Integer) verticalStartInput.getValue();

            if (value < 0) {
                verticalStartInput.setValue(0);
                return;
            } else if (value > maxVerticalValue) {
                verticalStartInput.setValue(maxVerticalValue);
                return;
            }
            try {
                ((AbstractHDXSeriesAlignmentDataObject) this.projectorDataObject.getAlignmentDAO()).applyScenergixVerticalStart(value);
            } catch (ApplyException e1) {
                e1.printStackTrace();
            }
        } else if (e.getSource() == verticalLengthInput) {
            final int value = (Integer) verticalLengthInput.getValue();

            if (value < 0) {
                verticalLengthInput.setValue(0);
                return;
            } else if (value > maxVerticalValue) {
                verticalLengthInput.setValue(maxVerticalValue);
                return;
            }
            try {
                ((AbstractHDXSeriesAlignmentDataObject) this.projectorDataObject.getAlignmentDAO()).applyScenergixVerticalLength(value);
            } catch (ApplyException e1) {
                e1.printStackTrace();
            }
        }

    }

    /**
     * Forces the four spinners off while the checkbox is unchecked, whatever the caller passes;
     * super.setEnabled is not called, so the checkbox and Reset button keep their state.
     */
    @Override
    public void setEnabled(boolean isEnabled) {

        if (isEnabled && !boxIsDataDoublingOn.isSelected()) {
            isEnabled = false;
        }
        horizontalStartInput.setEnabled(isEnabled);
        horizontalLengthInput.setEnabled(isEnabled);
        verticalStartInput.setEnabled(isEnabled);
        verticalLengthInput.setEnabled(isEnabled);
    }

    @Override
    public void refreshUI() {
        isRefreshing = true;

        int status = this.projectorDataObject.getAlignmentDAO().getScenergixStatus();

        boxIsDataDoublingOn.setSelected(false);
        // A status of 8 or more marks data doubling as on: status 9 selects the box and leaves 1,
        // while 0 to 7 or a negative value leave it cleared.
        if (status > 0) {
            if (status >= 8) {
                boxIsDataDoublingOn.setSelected(true);
                status -= 8;
            }
        }
        
        // Enablement is set from the box before values load; setSelected fired no action, so
        // doStatusChanged does not run during the refresh.
        onEnableInputChanged();
        
        AbstractHDXSeriesAlignmentDataObject alignmentDAO = (AbstractHDXSeriesAlignmentDataObject) this.projectorDataObject.getAlignmentDAO();
        // These setValue calls fire change events, but isRefreshing makes doSpinnerChanged return
        // before clamping, so DAO values are shown as they are even outside 0..max.
        horizontalStartInput.setValue(alignmentDAO.getScenergixHorizontalStart());
        horizontalLengthInput.setValue(alignmentDAO.getScenergixHorizontalLength());
        verticalStartInput.setValue(alignmentDAO.getScenergixVerticalStart());
        verticalLengthInput.setValue(alignmentDAO.getScenergixVerticalLength());

        isRefreshing = false;
    }

    @Override
    public void refreshFromHardware() {
        // Each key is retrieved in its own try, so a failure on one still lets the rest load;
        // failures are only logged at debug level and only the DAO is updated, not the widgets.
        try{
            ApplyFactory.getInstance().retrieve(this.projectorDataObject.getAlignmentDAO(), "scenergix.status");
        } catch (Exception e) {
            logger.debug("Failed to retrieve scenergix values for horizontal start");
        }
        try{
            ApplyFactory.getInstance().retrieve(this.projectorDataObject.getAlignmentDAO(), "scenergix.horizonal.start");
        } catch (Exception e) {
            logger.debug("Failed to retrieve scenergix values for horizontal start");
        }
        try{
            ApplyFactory.getInstance().retrieve(this.projectorDataObject.getAlignmentDAO(), "scenergix.horizonal.length");
        } catch (Exception e) {
            logger.debug("Failed to retrieve scenergix values for horizontal length");
        }
        try{
            ApplyFactory.getInstance().retrieve(this.projectorDataObject.getAlignmentDAO(), "scenergix.vertical.start");
        } catch (Exception e) {
            logger.debug("Failed to retrieve scenergix values for vertical start");
        }
        try{
            ApplyFactory.getInstance().retrieve(this.projectorDataObject.getAlignmentDAO(), "scenergix.vertical.length");
        } catch (Exception e) {
            logger.debug("Failed to retrieve scenergix values for vertical length");
        }
    }

    /**
     * Rebuilds the status from the DAO value: 8 is stripped if present and added back if the box
     * is checked, keeping the lower part. Examples: status 3 with the box checked gives 11; status
     * 11 with the box unchecked gives 3. Enablement is updated before the apply, so the spinners
     * follow the box even when the apply fails.
     */
    private void doStatusChanged() {
        if (!isRefreshing) {
            onEnableInputChanged();

            int status = this.projectorDataObject.getAlignmentDAO().getScenergixStatus();
            if (status >= 8) {
                status -= 8;
            }

            if(boxIsDataDoublingOn.isSelected()){
                status += 8;
            }
            try {
                this.projectorDataObject.getAlignmentDAO().applyScenergixStatus(status);
            } catch (Exception e) {
                logger.debug("Failed to apply Scenergix status");
            }
        }
    }

    /**
     * Reports the checkbox, not the DAO status.
     */
    public boolean isDataDoublingOn() {
        return boxIsDataDoublingOn.isSelected();
    }

    /**
     * Routed through the overridden setEnabled, which passes the box state on to the four
     * spinners.
     */
    protected void onEnableInputChanged() {
        //take in account the fact that the scenergix to be applied should be enabled
        // for the arrows to be adjusted
        boolean isSelected = boxIsDataDoublingOn.isSelected();
        setEnabled(isSelected);
    }
}
