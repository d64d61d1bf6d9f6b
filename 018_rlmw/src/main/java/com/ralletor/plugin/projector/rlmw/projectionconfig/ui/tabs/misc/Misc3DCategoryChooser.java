/*
 * A lazily built Swing tab that edits four 3D settings of a projector through one shared data
 * object: dark time, sync inversion, sync delay and sync reference. It shows them only when the
 * 'input.sel' setting equals VALUE_STEREO_DVI. refreshFromHardware checks standby, reads
 * 'input.sel' and, when it matches and the device is not in standby, retrieves the 3D keys into
 * the data object. refreshUI then copies those values into the controls while isRefreshingUI keeps
 * the listeners from writing back. A user edit goes from a control listener to a do...Changed
 * method, which stores the new value in the data object and writes that one key through
 * RLMWReadWriter. onSelected queues the lazy loader on the event thread, and doLazyInitUI must
 * have run before setUIPowered or refreshUI, because both use controls created there.
 */
package com.ralletor.plugin.projector.rlmw.projectionconfig.ui.tabs.misc;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.rlmw.RLMWProjectorPlugin;
import com.ralletor.plugin.projector.rlmw.dao.RLMWProjectorDataObject;
import com.ralletor.plugin.projector.rlmw.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.plugin.projector.rlmw.readwriter.RLMWReadWriter;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;
import com.ralletor.util.ui.ToolsetSpinner;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Misc3DCategoryChooser extends AbstractDeviceCategoryChooserComponent {

    /**
     * Static and shared by every instance; in this class it is only used to translate the tab
     * title in the constructor.
     */
    private static Translator translator = Translator.getInstanceFor(RLMWProjectorPlugin.class);
    private JPanel darkTmSelPanel;
    private JPanel syncInvPanel;
    /**
     * Left indent in pixels for the controls of both sub-panels; the sync delay label uses
     * leftInset + 2, so it sits two pixels further right.
     */
    private int leftInset = 20;
    /**
     * Shown instead of the two sub-panels whenever 'input.sel' differs from VALUE_STEREO_DVI.
     */
    private JLabel onlyAvailableWhenInStereoDVI;
    private JRadioButton inputDarkTmSel01;
    private JRadioButton inputDarkTmSel02;
    private JRadioButton inputDarkTmSel03;

    private JCheckBox inputEnable3DSyncInv;
    private ToolsetSpinner input3DSyncDly;
    private JCheckBox inputEnable3DSyncRef;
    /**
     * Starts true, so listener events are ignored until the first refreshUI finishes and sets it
     * false. Each do...Changed method checks it first, so values loaded by refreshUI are never
     * written straight back to the device.
     */
    private boolean isRefreshingUI = true;
    /**
     * The 'input.sel' value that unlocks the 3D controls; both refreshUI and refreshFromHardware
     * compare against it.
     */
    private final int VALUE_STEREO_DVI = 9;
    /**
     * Shared model: refreshFromHardware fills it, refreshUI reads it, and the change handlers
     * write to it; setDevice can swap it for another device.
     */
    private RLMWProjectorDataObject rlmwProjectorDAO;

    /**
     * Instantiates a new misc3 D category chooser.
     *
     * @param rlmwProjectorDAO the rlmw projector DAO
     */
    public Misc3DCategoryChooser(RLMWProjectorDataObject rlmwProjectorDAO) {
        super(translator.translate("tab.misc.3d"));
        this.rlmwProjectorDAO = rlmwProjectorDAO;
    }

    @Override
    protected boolean isLazyLoaded() {
        // With lazy loading the controls stay null until doLazyInitUI runs, so setUIPowered and
        // refreshUI would fail on a tab that was never initialized.
        return true;
    }

    @Override
    public void setLazyDimension() {
        // Fixes the preferred size up front, so the tab keeps a stable size before its controls
        // exist.
        setPreferredSize(ConfigurationPanel.ONE_SIZE_FITS_ALL);
    }

    @Override
    public void doLazyInitUI() {

        //Create main layout
        setLayout(new GridBagLayout());

        //Create explanation label
        this.onlyAvailableWhenInStereoDVI = new JLabel("3D settings are only available when 'Stereo DVI' input is selected");
        // The label text is a literal and does not go through the translator, unlike the tab
        // title.
        this.onlyAvailableWhenInStereoDVI.setHorizontalAlignment(SwingConstants.CENTER);

        //Start adding panels
        int row = 0;
        // row is pre-incremented, so the first component lands in grid row 1; the weights of 1.0
        // let the label take spare space.
        add(this.onlyAvailableWhenInStereoDVI, new GridBagConstraints(0, ++row, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(20, 0, 0, 0), 0, 0));

        // getDarkTmPanel builds the panel only on its first call, so the later calls in this
        // method return the same instance.
        add(getDarkTmPanel(), new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(getSyncInvPanel(), new GridBagConstraints(0, ++row, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        //Disable ui by default
        setUIPowered(false);

        //Hide panels by default
        this.onlyAvailableWhenInStereoDVI.setVisible(true);
        // Both sub-panels stay hidden until refreshUI finds that 'input.sel' equals
        // VALUE_STEREO_DVI.
        getDarkTmPanel().setVisible(false);
        getSyncInvPanel().setVisible(false);

    }


    /**
     * Gets the dark tm panel.
     *
     * @return the dark tm panel
     */
    private JPanel getDarkTmPanel() {

        // Lazy creation: the radio buttons are only created inside this block, so their fields
        // stay null until this method is first called.
        if (this.darkTmSelPanel == null) {

            //Create panel and set layout
            this.darkTmSelPanel = new JPanel();
            this.darkTmSelPanel.setOpaque(false);
            darkTmSelPanel.setLayout(new GridBagLayout());

            //Set border
            darkTmSelPanel.setBorder(BorderFactory.createTitledBorder("Dark Tm"));

            //Create fields
            inputDarkTmSel01 = new JRadioButton("650 us");
            inputDarkTmSel02 = new JRadioButton("1300 us");
            inputDarkTmSel03 = new JRadioButton("1950 us");
            inputDarkTmSel01.setOpaque(false);
            inputDarkTmSel02.setOpaque(false);
            inputDarkTmSel03.setOpaque(false);
            // One listener serves all three buttons, because doDarkTmSelChanged works out the
            // choice by itself from which button is selected.
            ActionListener tmpListener = new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    doDarkTmSelChanged();
                }
            };
            inputDarkTmSel01.addActionListener(tmpListener);
            inputDarkTmSel02.addActionListener(tmpListener);
            inputDarkTmSel03.addActionListener(tmpListener);
            // The group allows only one button to be selected at a time; none is selected until a
            // user click or refreshUI picks one.
            ButtonGroup group = new ButtonGroup();
            group.add(inputDarkTmSel01);
            group.add(inputDarkTmSel02);
            group.add(inputDarkTmSel03);

            //Add fields
            int row = 0;
            darkTmSelPanel.add(inputDarkTmSel01, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, leftInset, 0, 0), 0, 0));
            darkTmSelPanel.add(inputDarkTmSel02, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, leftInset, 0, 0), 0, 0));
            // Only the last row gets weight 1.0, which pushes all three buttons to the top-left of
            // the panel.
            darkTmSelPanel.add(inputDarkTmSel03, new GridBagConstraints(0, ++row, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, leftInset, 0, 0), 0, 0));

        }

        //return panel
        return darkTmSelPanel;
    }

    /**
     * Gets the sync inv panel.
     *
     * @return the sync inv panel
     */
    private JPanel getSyncInvPanel() {

        if (this.syncInvPanel == null) {

            //Create panel and set layout
            this.syncInvPanel = new JPanel();
            this.syncInvPanel.setOpaque(false);
            syncInvPanel.setLayout(new GridBagLayout());

            //Set border
            syncInvPanel.setBorder(BorderFactory.createTitledBorder("Sync"));

            //Create fields
            inputEnable3DSyncInv = new JCheckBox("Enable Sync Inv");
            inputEnable3DSyncInv.setOpaque(false);
            inputEnable3DSyncInv.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    do3DSyncInvChanged();
                }
            });
            JLabel syncDelay = new JLabel("Sync delay");
            // The spinner range -32768 to 32767 is the range of a signed 16-bit value.
            input3DSyncDly = new ToolsetSpinner(-32768, 32767);
            input3DSyncDly.setHorizontalAlignment(SwingConstants.CENTER);
            input3DSyncDly.setDimension(new Dimension(100, 25));
            // The initial zero is set before the change listener is added, so it does not reach
            // do3DSyncDlyChanged.
            input3DSyncDly.setValue(0);
            input3DSyncDly.addChangeListener(new ChangeListener() {
                @Override
                public void stateChanged(ChangeEvent e) {
                    do3DSyncDlyChanged();
                }
            });
            inputEnable3DSyncRef = new JCheckBox("Enable Sync Ref");
            inputEnable3DSyncRef.setOpaque(false);
            inputEnable3DSyncRef.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    do3DSyncRefChanged();
                }
            });

            //Add fields
            int row = 0;
            // The checkboxes span both grid columns, while the delay label and spinner share one
            // row in columns 0 and 1.
            syncInvPanel.add(inputEnable3DSyncInv, new GridBagConstraints(0, ++row, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, leftInset, 0, 0), 0, 0));
            syncInvPanel.add(syncDelay, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, leftInset + 2, 0, 0), 0, 0));
            // row is not incremented here, so the spinner stays on the same row as its label.
            syncInvPanel.add(input3DSyncDly, new GridBagConstraints(1, row, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 10, 0, 0), 0, 0));
            syncInvPanel.add(inputEnable3DSyncRef, new GridBagConstraints(0, ++row, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, leftInset, 0, 0), 0, 0));
        }

        //return panel
        return syncInvPanel;
    }

    /**
     * Do dark tm sel changed.
     */
    private void doDarkTmSelChanged() {
        // Skips writes triggered while refreshUI is filling the controls or before the first
        // refresh.
        if (!isRefreshingUI) {

            //Translate values
            String tmpValue = "0";
            // Mapping used in both directions with refreshUI: first button gives "0", second gives
            // "1", third gives "2". For example, clicking "1300 us" stores "1".
            if (inputDarkTmSel01.isSelected()) {
                tmpValue = "0";
            }
            else if (inputDarkTmSel02.isSelected()) {
                tmpValue = "1";
            }
            else if (inputDarkTmSel03.isSelected()) {
                tmpValue = "2";
            }
            else {
                // Reached only if no button in the group is selected; an action event from a click
                // normally means one is.
                throw new IllegalStateException("Unsupported state.");
            }

            //Update model
            rlmwProjectorDAO.setSetting("3d.dark.tm.sel", tmpValue);

            //Apply value
            RLMWReadWriter readWriter = new RLMWReadWriter();
            try {
                readWriter.writeSettings(rlmwProjectorDAO, "3d.dark.tm.sel");
            }
            catch (Exception e) {
                // A failed write is only logged: the data object and the control keep the new
                // value, and nothing is rolled back.
                getLogger().error("Could not apply value.", e);
            }
        }
    }

    /**
     * Do 3 D sync inv changed.
     */
    private void do3DSyncInvChanged() {
        if (!isRefreshingUI) {

            //Translate values
            String tmpValue = "0";
            // The checkbox maps to "1" when ticked and "0" otherwise.
            if (inputEnable3DSyncInv.isSelected()) {
                tmpValue = "1";
            }

            //Update model
            rlmwProjectorDAO.setSetting("3d.sync.inv", tmpValue);

            //Apply value
            RLMWReadWriter readWriter = new RLMWReadWriter();
            try {
                readWriter.writeSettings(rlmwProjectorDAO, "3d.sync.inv");
            }
            catch (Exception e) {
                getLogger().error("Could not apply value.", e);
            }
        }
    }

    /**
     * Do 3 D sync dly changed.
     */
    private void do3DSyncDlyChanged() {
        if (!isRefreshingUI) {

            //Update model
            rlmwProjectorDAO.setSetting("3d.sync.dly", input3DSyncDly.getValueAsInt());

            //Apply value
            RLMWReadWriter readWriter = new RLMWReadWriter();
            try {
                readWriter.writeSettings(rlmwProjectorDAO, "3d.sync.dly");
            }
            catch (Exception e) {
                // As with the other handlers, a failure is logged and the model keeps the new
                // delay.
                getLogger().error("Could not apply value.", e);
            }
        }
    }

    /**
     * Do 3 D sync ref changed.
     */
    private void do3DSyncRefChanged() {
        if (!isRefreshingUI) {

            //Translate values
            String tmpValue = "0";
            // Same "1"/"0" mapping as sync inversion; refreshUI treats any value other than "1" as
            // unticked.
            if (inputEnable3DSyncRef.isSelected()) {
                tmpValue = "1";
            }

            //Update model
            rlmwProjectorDAO.setSetting("3d.sync.ref", tmpValue);

            //Apply value
            RLMWReadWriter readWriter = new RLMWReadWriter();
            try {
                readWriter.writeSettings(rlmwProjectorDAO, "3d.sync.ref");
            }
            catch (Exception e) {
                getLogger().error("Could not apply value.", e);
            }
        }
    }

    @Override
    public void onSelected() {

        //Lazy dimension
        setLazyDimension();

        //Initialize UI if needed
        RefreshablePanel_LazyLoadingThread lazyLoad = new RefreshablePanel_LazyLoadingThread(this, rlmwProjectorDAO, false);
        // invokeLater queues the loader on the Swing event thread instead of running it inside
        // this call.
        SwingUtilities.invokeLater(lazyLoad);
    }

    @Override
    public void onUnselected() {
    }

    @Override
    public boolean isMultiSelectModePossible() {
        return false;
    }

    @Override
    public void adaptUIEnabled(boolean powered, boolean multiSelecton) {
    }

    @Override
    public void setDevice(AbstractDeviceDataObject dao) {
        // The cast throws ClassCastException if a data object of another device type is passed.
        rlmwProjectorDAO = (RLMWProjectorDataObject) dao;
    }

    @Override
    public void setUIPowered(boolean isPowered) {
        // Every control used here is created by doLazyInitUI through the two panel getters, so
        // calling this earlier fails on null fields.
        inputDarkTmSel01.setEnabled(isPowered);
        inputDarkTmSel02.setEnabled(isPowered);
        inputDarkTmSel03.setEnabled(isPowered);
        inputEnable3DSyncInv.setEnabled(isPowered);
        input3DSyncDly.setEnabled(isPowered);
        inputEnable3DSyncRef.setEnabled(isPowered);
    }

    @Override
    public void setUIEnabled(boolean isEnabled) {
    }

    @Override
    public void refreshUI() {
        // Raised first because setValue on the spinner below fires a ChangeEvent; without the
        // flag, each refresh would write the loaded delay back to the device.
        isRefreshingUI = true;

        //Enable ui accordingly
        setUIPowered(!rlmwProjectorDAO.isDeviceInStandby());

        //Fill in all fields
        // 1. Check if stereo DVI is selected (check during standby)
        int inputSelection = rlmwProjectorDAO.getSettingAsInt("input.sel");

        // Exactly one of the label and the two panels is visible: the label when the input differs
        // from VALUE_STEREO_DVI, the panels when it matches.
        onlyAvailableWhenInStereoDVI.setVisible(inputSelection != VALUE_STEREO_DVI);
        getDarkTmPanel().setVisible(inputSelection == VALUE_STEREO_DVI);
        getSyncInvPanel().setVisible(inputSelection == VALUE_STEREO_DVI);

        // 2. Check the value
        if (inputSelection == VALUE_STEREO_DVI) {
            // 2.1. DarkTm
            String tmp = rlmwProjectorDAO.getSetting("3d.dark.tm.sel");
            // A null value leaves whatever radio button was selected before.
            if (tmp != null) {
                if (tmp.equals("0")) {
                    inputDarkTmSel01.setSelected(true);
                }
                else if (tmp.equals("1")) {
                    inputDarkTmSel02.setSelected(true);
                }
                else if (tmp.equals("2")) {
                    inputDarkTmSel03.setSelected(true);
                }
                else {
                    // An unknown value also keeps the previous selection and is only logged at
                    // debug level.
                    getLogger().debug("Received an unsupported value.");
                }
            }

            // 2.2. Sync
            tmp = rlmwProjectorDAO.getSetting("3d.sync.inv");
            // Any non-null value other than "1" clears the checkbox.
            if (tmp != null) {
                if (tmp.equals("1")) {
                    inputEnable3DSyncInv.setSelected(true);
                }
                else {
                    inputEnable3DSyncInv.setSelected(false);
                }
            }

            // 2.3. Sync delay
            int tmpValue = rlmwProjectorDAO.getSettingAsInt("3d.sync.dly");
            // Triggers the spinner change listener, which the raised flag turns into a no-op.
            input3DSyncDly.setValue(tmpValue);

            // 2.4. Sync
            tmp = rlmwProjectorDAO.getSetting("3d.sync.ref");
            if (tmp != null) {
                if (tmp.equals("0")) {
                    inputEnable3DSyncRef.setSelected(false);
                }
                else if (tmp.equals("1")) {
                    inputEnable3DSyncRef.setSelected(true);
                }
                else {
                    // Unknown values untick the checkbox, while null leaves it unchanged.
                    inputEnable3DSyncRef.setSelected(false);
                    getLogger().debug("Received an unsupported value.");
                }
            }
        }
        else {
            getLogger().debug("No Stereo DVI selected: do not show 3D settings.");
        }

        // From here on, user edits write through to the data object and the device.
        isRefreshingUI = false;
    }

    @Override
    public void refreshFromHardware() {

        //Check wether projector is in standby or not
        try {
            // Asks the device for its standby state, which isDeviceInStandby then reports; a
            // ConnectionException skips all reads below.
            rlmwProjectorDAO.checkDeviceInStandby();
            if (!rlmwProjectorDAO.isDeviceInStandby()) {

                //we only want to load 3D settings if 3D (stereo DVI) is selected
                boolean is3DSelected = false;

                //First get the Input Selection
                try {
                    RLMWReadWriter rlmwReadWriter = new RLMWReadWriter();
                    // 'input.sel' is read first because the 3D keys are fetched only when it
                    // equals VALUE_STEREO_DVI.
                    rlmwReadWriter.readSettings(rlmwProjectorDAO, "input.sel");

                    //Check if Stereo DVI is selected
                    int inputSelection = rlmwProjectorDAO.getSettingAsInt("input.sel");
                    if (inputSelection == VALUE_STEREO_DVI) {
                        is3DSelected = true;
                    }
                }
                catch (ConnectionException e) {
                    // On failure is3DSelected stays false, so no 3D settings are retrieved in this
                    // pass.
                    getLogger().error("Failed to retrieve 'input.sel' data.", e);
                }

                //Only continue if 3D is selected
                if (is3DSelected) {
                    //Reload 3D settings

                    //3D search
                    try {
                        // Each retrieve has its own try block, so one failed key does not stop the
                        // others; '3d.f.search' and '3d.sdi.3gccir' are fetched even though this
                        // tab shows neither.
                        ApplyFactory.getInstance().retrieve(rlmwProjectorDAO, "3d.f.search");
                    }
                    catch (Exception e) {
                        getLogger().error("Failed to retrieve '3d.f.search' data.", e);
                    }

                    //3D SDI 3GCCIR
                    try {
                        ApplyFactory.getInstance().retrieve(rlmwProjectorDAO, "3d.sdi.3gccir");
                    }
                    catch (Exception e) {
                        getLogger().error("Failed to retrieve '3d.sdi.3gccir' data.", e);
                    }

                    //Dark Tm
                    try {
                        // Fills the key that refreshUI maps back to one of the three radio
                        // buttons.
                        ApplyFactory.getInstance().retrieve(rlmwProjectorDAO, "3d.dark.tm.sel");
                    }
                    catch (Exception e) {
                        getLogger().error("Failed to retrieve '3d.dark.tm.sel' data.", e);
                    }

                    //Sync
                    // 1. 3D Sync inverted
                    try {
                        ApplyFactory.getInstance().retrieve(rlmwProjectorDAO, "3d.sync.inv");
                    }
                    catch (Exception e) {
                        getLogger().error("Failed to retrieve '3d.sync.inv' data.", e);
                    }

                    // 2. Sync DLY
                    try {
                        // Fills the integer that refreshUI passes to the spinner with
                        // getSettingAsInt.
                        ApplyFactory.getInstance().retrieve(rlmwProjectorDAO, "3d.sync.dly");
                    }
                    catch (Exception e) {
                        getLogger().error("Failed to retrieve '3d.sync.dly' data.", e);
                    }
                    // 3. Sync Ref
                    try {
                        ApplyFactory.getInstance().retrieve(rlmwProjectorDAO, "3d.sync.ref");
                    }
                    catch (Exception e) {
                        getLogger().error("Failed to retrieve '3d.sync.ref' data.", e);
                    }
                }
                else {
                    // The previously loaded 3D values stay in the data object, but refreshUI hides
                    // them because the input does not match.
                    getLogger().debug("No Stereo DVI selected: do not load 3D settings.");
                }
            }
        }
        catch (ConnectionException e) {
            // A failed standby check is logged only at debug level, and nothing is read from the
            // device.
            getLogger().debug("Could not get standby status: " + e.getMessage());
        }
    }

    @Override
    public void cleanUp() {
        // The branch is empty, so cleanUp releases nothing whether or not the UI was built.
        if (isUIInitialized()) {

        }
    }
}
