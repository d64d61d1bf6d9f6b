/*
 * Shows the state of one DML projector: a top row holds the device image label and orientation
 * toggle on the left with the shutter, lamp and input controls beside them, followed by the
 * general panel and the demo mode toggle. setDeviceDataObject hands the data object, or its lamp
 * configuration, to every child, registers this panel as listener on both, and polls the hardware.
 * Each attribute change then runs refreshUI, which recolours the panel, sets the status text and
 * picks a projector icon, flipped for upside-down orientations. Lazy getters build each child
 * once; cleanUp detaches listeners and releases children and links.
 */
package com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.overview;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.dml.DMLPlugin;
import com.ralletor.plugin.projector.dml.dao.DMLDataObject;
import com.ralletor.plugin.projector.dml.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.alignment.AlignmentCategoryChooser;
import com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.dmx.DMXCategoryChooser;
import com.ralletor.plugin.projector.dml.projectionconfig.ui.tabs.lamps.LampsCategoryChooser;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.data.AttributeChangeListener;
import com.ralletor.toolset.core.data.AttributeParsingDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.catchooser.CategoryChooserComponentLink;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/**
 * Displays a graphic on top of a number of status information labels and texts to illustrate the state of the projector
 * to the user at a glance.
 */
public class OverviewPanel extends AbstractToolsetPanel implements AttributeChangeListener {

    /**
     * Default serial version UID
     */
    private static final long serialVersionUID = -1146049472600546558L;

    private static Translator translator = Translator.getInstanceFor(DMLPlugin.class);

    /**
     * Defines the foreground color of the panel when projection is on and no error occurred.
     */
    public static final Color FORE_GROUND_COLOR_PROJECTION_GO = Color.BLACK;

    /**
     * Defines the background color of the panel when projection is on and no error occurred.
     */
    public static final Color BACK_GROUND_COLOR_PROJECTION_GO = Color.YELLOW;

    /**
     * Defines the foreground color of the panel when projection is off or an error occurred.
     */
    public static final Color FORE_GROUND_COLOR_PROJECTION_NO_GO = Color.WHITE;

    /**
     * Defines the background color of the panel when projection is off or an error occurred.
     */
    public static final Color BACK_GROUND_COLOR_PROJECTION_NO_GO = Color.GRAY;

    /**
     * Defines the border image of the panel.
     */
    public static final Border BORDER = BorderFactory.createLineBorder(Color.BLACK, 3);

    /**
     * Currently bound projector; it is null until setDeviceDataObject runs, and refreshUI skips
     * the status part while it is null.
     */
    private DMLDataObject dmlDAO;

    private JLabel projectorLabel;

    private OrientationComponent orientationComponent;

    private BinarySettingComponent lampsComponent;

    private BinarySettingComponent pauseComponent;

    private BinarySettingComponent demoModeComponent;

    private InputsPanel inputsPanel;

    private GeneralPanel generalPanel = null;

    private ConfigurationPanel parentConfigurationPanel;

    /**
     * These three flags hold the last values read by refreshUI and feed both its go/no-go decision
     * and its debug log line.
     */
    private boolean lampOn = false;

    private boolean notPaused = false;

    private boolean inputSync = false;

    /**
     * Links into other configuration tabs, created through the parent panel; each can be null when
     * the parent returns none, and cleanUp releases only the non-null ones.
     */
    private CategoryChooserComponentLink lampsLink;

    private CategoryChooserComponentLink alignmentLink;

    @SuppressWarnings("unused")
    private CategoryChooserComponentLink alignmentColorLink;

    private CategoryChooserComponentLink dmxLink;

    /**
     * Creates a new {@link OverviewPanel}
     *
     * @param configurationPanel
     *            the {@link ConfigurationPanel} where this panel resides
     */
    public OverviewPanel(ConfigurationPanel configurationPanel) {
        // The parent must be set before initUI, because building the lamp and demo mode components
        // asks it to create tab links.
        this.parentConfigurationPanel = configurationPanel;
        initUI();
    }

    /**
     * @see com.ralletor.toolset.core.ui.AbstractToolsetPanel#initUI()
     */
    protected void initUI() {
        // Children are stacked top to bottom in the order they are added, separated by 4-pixel
        // struts.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorder(BORDER);

        add(createImagePanel());
        add(Box.createVerticalStrut(4));
        add(getGeneralPanel());
        add(Box.createVerticalStrut(4));
        add(getDemoModeComponent());
        add(Box.createVerticalStrut(4));

        // Runs last, once all five buttons it resizes exist, so their preferred widths can be
        // measured.
        makeButtonsWidthEqual();
    }

    private GeneralPanel getGeneralPanel() {
        if (this.generalPanel == null) {
            // The general panel receives the same InputsPanel instance that the image panel shows,
            // so both work on one object.
            this.generalPanel = new GeneralPanel(getInputsPanel());
        }
        return this.generalPanel;
    }

    /**
     * Builds the top row: the device image panel on the west side and a vertical box with pause,
     * lamps and inputs filling the centre; it is transparent so the status background set by
     * refreshUI shows through.
     */
    private JPanel createImagePanel() {
        final JPanel imagePanel = new JPanel();

        imagePanel.setLayout(new BorderLayout());
        imagePanel.setOpaque(false);

        // the device image panel is added on the left
        imagePanel.add(createDeviceImagePanel(), BorderLayout.WEST);
        // the aggregation panel contains the other buttons and panels
        final Box imagePanelAggr = Box.createVerticalBox();
        imagePanelAggr.setOpaque(false);

        imagePanelAggr.add(Box.createVerticalStrut(4));
        imagePanelAggr.add(getPauseComponent());
        imagePanelAggr.add(Box.createVerticalStrut(4));
        imagePanelAggr.add(getLampsComponent());
        imagePanelAggr.add(Box.createVerticalStrut(4));
        imagePanelAggr.add(getInputsPanel());
        imagePanelAggr.add(Box.createVerticalStrut(4));
        imagePanel.add(imagePanelAggr, BorderLayout.CENTER);

        return imagePanel;
    }

    /**
     * Created once and centred on the X axis so the vertical box lines it up with the other
     * stacked controls.
     */
    private BinarySettingComponent getPauseComponent() {
        if (this.pauseComponent == null) {
            this.pauseComponent = new PauseComponent();
            this.pauseComponent.setAlignmentX(Component.CENTER_ALIGNMENT);
        }
        return this.pauseComponent;
    }

    private BinarySettingComponent getLampsComponent() {
        if (this.lampsComponent == null) {
            this.lampsComponent = new LampsComponent();
            this.lampsComponent.setAlignmentX(Component.CENTER_ALIGNMENT);

            // Each link is added only if the parent produced one, lamps before alignment, which
            // fixes their order under the lamp toggle.
            this.lampsLink = this.parentConfigurationPanel.createLink(LampsCategoryChooser.TITLE);
            if (this.lampsLink != null) {
                this.lampsComponent.addComponent(this.lampsLink);
            }

            this.alignmentLink = this.parentConfigurationPanel.createLink(AlignmentCategoryChooser.TITLE);
            if (this.alignmentLink != null) {
                this.lampsComponent.addComponent(this.alignmentLink);
            }
        }
        return this.lampsComponent;
    }

    private InputsPanel getInputsPanel() {
        if (inputsPanel == null) {
            this.inputsPanel = new InputsPanel();
            this.inputsPanel.setAlignmentX(Component.CENTER_ALIGNMENT);
        }
        return this.inputsPanel;
    }

    private BinarySettingComponent getDemoModeComponent() {
        if (demoModeComponent == null) {
            demoModeComponent = new DemoModeComponent();
            demoModeComponent.setAlignmentX(Component.CENTER_ALIGNMENT);

            // As with the lamp links, a missing DMX link is simply left out.
            this.dmxLink = this.parentConfigurationPanel.createLink(DMXCategoryChooser.TITLE);
            if (this.dmxLink != null) {
                demoModeComponent.addComponent(dmxLink);
            }
        }
        return this.demoModeComponent;
    }

    private JPanel createDeviceImagePanel() {
        final JPanel newDeviceImagePanel = new JPanel(new GridBagLayout());
        newDeviceImagePanel.setOpaque(false);
        // The image label sits in row 0 with 5-pixel insets on top, left and bottom, and the
        // orientation toggle in row 1 below it with 5 pixels on top; zero weights and no fill keep
        // both at their preferred size, centred in their cells.
        newDeviceImagePanel.add(getProjectorLabel(),
                                new GridBagConstraints(0,
                                                       0,
                                                       1,
                                                       1,
                                                       0.0,
                                                       0.0,
                                                       GridBagConstraints.CENTER,
                                                       GridBagConstraints.NONE,
                                                       new Insets(5, 5, 5, 0),
                                                       0,
                                                       0));
        newDeviceImagePanel.add(getOrientationComponent(),
                                new GridBagConstraints(0,
                                                       1,
                                                       1,
                                                       1,
                                                       0.0,
                                                       0.0,
                                                       GridBagConstraints.CENTER,
                                                       GridBagConstraints.NONE,
                                                       new Insets(5, 0, 0, 0),
                                                       0,
                                                       0));

        return newDeviceImagePanel;
    }

    private JLabel getProjectorLabel() {
        if (projectorLabel == null) {
            projectorLabel = new JLabel();
            // Text is centred horizontally above the icon; the white colour is only a start value,
            // since setForeground and refreshUI overwrite it.
            projectorLabel.setForeground(Color.WHITE);
            projectorLabel.setHorizontalTextPosition(SwingConstants.CENTER);
            projectorLabel.setVerticalTextPosition(SwingConstants.TOP);
        }
        return projectorLabel;
    }

    private OrientationComponent getOrientationComponent() {
        if (orientationComponent == null) {
            this.orientationComponent = new OrientationComponent();
        }
        return this.orientationComponent;
    }

    /**
     * @see com.ralletor.toolset.core.ui.AbstractToolsetPanel#setDeviceDataObject(com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject)
     */
    public void setDeviceDataObject(AbstractDeviceDataObject dao) {
        // Rejects other types before touching any state, so the previous binding stays intact on
        // failure.
        if (!(dao instanceof DMLDataObject)) {
            throw new IllegalArgumentException("Unexpected dao type: " + dao.getClass().getName()
                                               + ". Only DMLDataObjects are supported.");
        }

        // The old object must be detached first, otherwise its changes would keep calling
        // refreshUI after the switch.
        if (this.dmlDAO != null) {
            this.dmlDAO.removeChangeListener(this);
            this.dmlDAO.getLampConfigurationDAO().removeChangeListener(this);
        }
        this.dmlDAO = (DMLDataObject) dao;
        getInputsPanel().setDevice(this.dmlDAO);
        getPauseComponent().setSettingsDataObject(this.dmlDAO);
        getGeneralPanel().setDevice(this.dmlDAO);

        getDemoModeComponent().setSettingsDataObject(this.dmlDAO);
        // The orientation toggle is used directly because initUI, called from the constructor, has
        // already created it.
        this.orientationComponent.setSettingsDataObject(this.dmlDAO);

        if (this.dmlDAO != null) {
            // The lamps toggle is bound to the lamp configuration object rather than the projector
            // itself, which is also why that object gets its own listener registration.
            getLampsComponent().setSettingsDataObject(this.dmlDAO.getLampConfigurationDAO());

            this.dmlDAO.addChangeListener(this);
            this.dmlDAO.getLampConfigurationDAO().addChangeListener(this);
        }

        // Ends by polling the hardware through every child so the newly bound device is shown with
        // current values.
        refreshFromHardware();
    }

    /**
     * @see java.awt.Component#setForeground(java.awt.Color)
     */
    @Override
    public void setForeground(Color color) {
        // Overridden so that the foreground colours chosen in refreshUI also reach the status
        // label text.
        super.setForeground(color);
        getProjectorLabel().setForeground(color);
    }

    /**
     * @see com.ralletor.toolset.core.ui.AbstractToolsetPanel#setEnabled(boolean)
     */
    @Override
    public void setEnabled(boolean enabled) {
        // Forwards the flag to the inputs panel and the lamps, pause, demo mode and orientation
        // components; this panel's own enabled state is left as it is.
        getInputsPanel().setEnabled(enabled);
        getLampsComponent().setEnabled(enabled);
        getPauseComponent().setEnabled(enabled);
        getDemoModeComponent().setEnabled(enabled);
        this.orientationComponent.setEnabled(enabled);
    }

    /**
     * @see com.ralletor.toolset.core.ui.AbstractToolsetPanel#refreshFromHardware()
     */
    public void refreshFromHardware() {
        // Each child polls its own values; the general panel is refreshed last.
        getInputsPanel().refreshFromHardware();
        getLampsComponent().refreshFromHardware();
        getPauseComponent().refreshFromHardware();
        getDemoModeComponent().refreshFromHardware();
        this.orientationComponent.refreshFromHardware();
        getGeneralPanel().refreshFromHardware();
    }

    /**
     * @see com.ralletor.toolset.core.ui.AbstractToolsetPanel#refreshUI()
     */
    public void refreshUI() {
        if (this.dmlDAO != null) {
            // Starts as null; each branch below assigns an icon from ImageLoader, and the flip and
            // setIcon step runs only when the result is not null.
            ImageIcon imageIcon = null;
            // Demo mode takes precedence: white background, black text, the projecting icon and a
            // demo message, with lamp and shutter not consulted.
            if (this.dmlDAO.isDemoModeActive()) {
                setBackground(Color.WHITE);
                setForeground(Color.BLACK);
                getProjectorLabel().setText(translator.translate("In demo mode"));
                getProjectorLabel().setToolTipText(translator.translate("Demo mode is currently on"));
                imageIcon = ImageLoader.getImageIcon("/icons/overview/DML_projecting.png"); //$NON-NLS-1$
            } else {
                this.lampOn = dmlDAO.getLampConfigurationDAO().isStatusOn();
                this.notPaused = dmlDAO.getShutter();
                // This flag is set to true on every pass, so the go/no-go choice below depends on
                // lamp status and shutter alone.
                this.inputSync = true;
                this.getLogger().debug("status being displayed on the OverviewPanel: " //$NON-NLS-1$
                                       + (this.lampOn ? "lamps are on" : "lamps are off") + ", " //$NON-NLS-1$//$NON-NLS-2$
                                       + (this.notPaused ? "shutter is open" : "shutter is closed") + ", " //$NON-NLS-1$//$NON-NLS-2$
                                       + (this.inputSync ? "input is available" : "input is missing")); //$NON-NLS-1$//$NON-NLS-2$
                // Example: lamps on and shutter open give the yellow background, black text and
                // "Displaying"; lamps on with the shutter closed give gray with white text, "Not
                // displaying" and the not-projecting icon.
                if (this.lampOn && this.notPaused && this.inputSync) {
                    setBackground(BACK_GROUND_COLOR_PROJECTION_GO);
                    setForeground(FORE_GROUND_COLOR_PROJECTION_GO);
                    getProjectorLabel().setText(translator.translate("Displaying"));
                    getProjectorLabel().setToolTipText(translator.translate("Image is displaying"));
                    imageIcon = ImageLoader.getImageIcon("/icons/overview/DML_projecting.png"); //$NON-NLS-1$
                } else {
                    setBackground(BACK_GROUND_COLOR_PROJECTION_NO_GO);
                    setForeground(FORE_GROUND_COLOR_PROJECTION_NO_GO);
                    getProjectorLabel().setText(translator.translate("Not displaying"));
                    getProjectorLabel().setToolTipText(translator.translate("No image is being displayed"));
                    imageIcon = ImageLoader.getImageIcon("/icons/overview/DML_not_projecting.png"); //$NON-NLS-1$
                }
            }

            // Only UPSIDEDOWNFRONT and UPSIDEDOWNREAR wrap the icon in FlippedImageIcon;
            // NORMALFRONT and any other orientation keep it as loaded.
            if (imageIcon != null) {
                final AbstractProjectorDataObject.ImageOrientation imageOrientation =
                        this.dmlDAO.getImageOrientation();
                if ((imageOrientation == AbstractProjectorDataObject.ImageOrientation.UPSIDEDOWNFRONT)
                    || (imageOrientation == AbstractProjectorDataObject.ImageOrientation.UPSIDEDOWNREAR)) {
                    imageIcon = new FlippedImageIcon(imageIcon);
                }
                getProjectorLabel().setIcon(imageIcon);
            }
        }

        // The inputs and general panels refresh even when no projector is bound yet.
        getInputsPanel().refreshUI();
        getGeneralPanel().refreshUI();
    }

    /**
     * @see com.ralletor.toolset.core.ui.AbstractToolsetPanel#cleanUp()
     */
    public void cleanUp() {
        // Child components are removed from the layout first; the listener removal that follows
        // stops further refreshUI calls from the data objects.
        removeAll();
        if (this.dmlDAO != null) {
            this.dmlDAO.removeChangeListener(this);
            this.dmlDAO.getLampConfigurationDAO().removeChangeListener(this);
        }
        // These fields were created by initUI during construction, so they are set when cleanUp
        // reaches them.
        this.orientationComponent.cleanUp();
        this.lampsComponent.cleanUp();
        getPauseComponent().cleanUp();
        this.demoModeComponent.cleanUp();
        getInputsPanel().cleanUp();
        getGeneralPanel().cleanUp();

        if (lampsLink != null) {
            lampsLink.cleanUp();
        }

        if (alignmentLink != null) {
            alignmentLink.cleanUp();
        }

        if (alignmentColorLink != null) {
            alignmentColorLink.cleanUp();
        }

        if (dmxLink != null) {
            dmxLink.cleanUp();
        }

        // Clearing the parent reference is the last step, after all links that came from it have
        // been cleaned up.
        this.parentConfigurationPanel = null;
    }

    /**
     * @see com.ralletor.toolset.core.data.AttributeChangeListener#attributeChanged(com.ralletor.toolset.core.data.AttributeParsingDataObject,
     *      java.lang.String, java.lang.String)
     */
    public void attributeChanged(AttributeParsingDataObject source, String attrib, String value) {
        // The attribute name and value are ignored: any change on the projector or its lamp
        // configuration redraws the whole status.
        refreshUI();
    }

    /**
     * Gives the lamps, pause and demo mode buttons and both general-panel buttons one common
     * width, the largest preferred width among them, while each keeps its own height.
     */
    private void makeButtonsWidthEqual() {
        final JButton lampButton = getLampsComponent().getButton();
        final JButton pauseButton = getPauseComponent().getButton();
        final JButton generalAdvancedButton = getGeneralPanel().getAdvancedButton();
        final JButton generalMaintenanceButton = getGeneralPanel().getMaintenanceButton();
        final JButton demoModeButton = getDemoModeComponent().getButton();

        // Starting from Integer.MIN_VALUE makes the first Math.max adopt the first button's width;
        // for example, widths 90, 110, 100, 95 and 120 give 120 for all five buttons.
        int maxWidth = Integer.MIN_VALUE;
        maxWidth = Math.max(maxWidth, lampButton.getPreferredSize().width);
        maxWidth = Math.max(maxWidth, pauseButton.getPreferredSize().width);
        maxWidth = Math.max(maxWidth, generalAdvancedButton.getPreferredSize().width);
        maxWidth = Math.max(maxWidth, generalMaintenanceButton.getPreferredSize().width);
        maxWidth = Math.max(maxWidth, demoModeButton.getPreferredSize().width);

        Dimension size = new Dimension(maxWidth, lampButton.getPreferredSize().height);
        // Setting preferred, minimum and maximum to the same size stops BoxLayout from stretching
        // or shrinking the button.
        lampButton.setPreferredSize(size);
        lampButton.setMinimumSize(size);
        lampButton.setMaximumSize(size);

        size = new Dimension(maxWidth, pauseButton.getPreferredSize().height);
        pauseButton.setPreferredSize(size);
        pauseButton.setMinimumSize(size);
        pauseButton.setMaximumSize(size);

        size = new Dimension(maxWidth, generalAdvancedButton.getPreferredSize().height);
        generalAdvancedButton.setPreferredSize(size);
        generalAdvancedButton.setMinimumSize(size);
        generalAdvancedButton.setMaximumSize(size);

        size = new Dimension(maxWidth, generalMaintenanceButton.getPreferredSize().height);
        generalMaintenanceButton.setPreferredSize(size);
        generalMaintenanceButton.setMinimumSize(size);
        generalMaintenanceButton.setMaximumSize(size);

        size = new Dimension(maxWidth, demoModeButton.getPreferredSize().height);
        demoModeButton.setPreferredSize(size);
        demoModeButton.setMinimumSize(size);
        demoModeButton.setMaximumSize(size);
    }
}
