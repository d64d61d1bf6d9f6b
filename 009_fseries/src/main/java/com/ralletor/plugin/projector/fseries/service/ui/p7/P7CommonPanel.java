/*
 * Provides a Swing panel for editing one shared set of x/y color coordinates (red, green, blue and
 * white) and four luminocity values. The values are kept as integer thousandths in a single
 * P7Object and shown as spinners from 0.000 to 1.000. Data comes in through setCommonRGB and
 * setCommonLuminocity, or through the ReCalc buttons, which ask the P7ChangeListener for values.
 * It goes out through the Apply buttons and, for coordinate edits, through setP7CommonEdited on
 * each spinner change. A color temperature combo box and the white spinners drive each other, and
 * the isRefreshingUI flag, shared by every path, keeps programmatic updates from re-entering the
 * change handlers.
 */
package com.ralletor.plugin.projector.fseries.service.ui.p7;

import com.ralletor.afw.log.Logger;
import com.ralletor.toolset.core.ui.colordiagram.WhitePointCalculator;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Starts disabled with every input at zero until a non-null object arrives through setCommonRGB or
 * setCommonLuminocity.
 */
public class P7CommonPanel extends JPanel {

    /**
     * Type codes for createSpinner: SPINNER_RGB attaches doChangedRGBSpinners, SPINNER_LUMINOCITY
     * attaches doChangedLuminocitySpinners, and any other value gets no change listener at all.
     */
    static final int SPINNER_RGB = 0;
    static final int SPINNER_LUMINOCITY = 1;

    private Logger logger = Logger.getInstanceFor( this);
    private Dimension dimXY = new Dimension( 50, 25);

    /**
     * Single working object holding both the coordinate and the luminocity values as integer
     * thousandths; it is mutated in place, and this same instance is handed to the listener on
     * Apply and on each coordinate edit.
     */
    private P7Object common;
    private P7ChangeListener listener;
    /**
     * True while code, not the user, writes into spinners or the combo box; the change and action
     * handlers return early while it is set, so eight successive setValue calls do not each push a
     * half-updated object to the listener.
     */
    private boolean isRefreshingUI;

    private JPanel editRGBPanel;
    private JPanel editLumenocityPanel;

    private JSpinner commonRXInput;
    private JSpinner commonRYInput;
    private JSpinner commonGXInput;
    private JSpinner commonGYInput;
    private JSpinner commonBXInput;
    private JSpinner commonBYInput;
    private JSpinner commonWXInput;
    private JSpinner commonWYInput;
    private JButton calculateCommonRGB;
    private JButton applyCommonRGB;
    private JComboBox comboColorTemp;
    private JSpinner commonLumenRInput;
    private JSpinner commonLumenGInput;
    private JSpinner commonLumenBInput;
    private JSpinner commonLumenWInput;
    private JButton calculateCommonLumens;
    private JButton applyCommonLumens;

    private static final String COLORTEMP_CUSTOM = "Custom";
    /**
     * Every entry except COLORTEMP_CUSTOM must parse as an int, because doChangedColorTemp passes
     * it to Integer.parseInt; the white-point table in doChangedRGBSpinners selects entries by
     * these same strings.
     */
    private static final String[] COLORTEMP_VALUES = { "3200", "4900", "5400", "6500", "7500", "9300", COLORTEMP_CUSTOM};

    /**
     * The working object starts at zero values; initUI has to run before setEnabled(false),
     * because the overridden setEnabled dereferences every spinner and button that initUI creates.
     */
    public P7CommonPanel( P7ChangeListener listener) {
        super();
    	this.listener = listener;

    	// initialize data object
    	this.common = new P7Object( 0, 0, 0, 0);

    	// initialize ui
        initUI();	// set up ui

        // disable ui by defaults
        setEnabled( false);
    }

	/**
	 * Copies the coordinates of tmp into the working object and shows them divided by 1000, so a
	 * stored 640 appears as 0.640. Null disables the whole panel, including the luminocity
	 * controls, and zeroes the coordinate spinners, while the working object keeps its previous
	 * values. The refresh flag keeps these writes from reaching doChangedRGBSpinners or the
	 * listener.
	 */
	public void setCommonRGB( P7Object tmp) {

		isRefreshingUI = true;
		setEnabled( tmp != null);

		if( tmp == null) {

			// fill inputs with default values
			this.commonRXInput.setValue( (double)0);
			this.commonRYInput.setValue( (double)0);
			this.commonGXInput.setValue( (double)0);
			this.commonGYInput.setValue( (double)0);
			this.commonBXInput.setValue( (double)0);
			this.commonBYInput.setValue( (double)0);
			this.commonWXInput.setValue( (double)0);
			this.commonWYInput.setValue( (double)0);

			// set combo box by default
			this.getColorTemperaturesInput().setSelectedItem( "6500");
		}

		// When data is present this path leaves the combo box selection as it is; only the null
		// case resets it to 6500.
		if( tmp != null) {

			// store values
			this.common.setValues( tmp.getRedX(), tmp.getRedY(),
					tmp.getGreenX(), tmp.getGreenY(),
					tmp.getBlueX(), tmp.getBlueY());
			// setValues covers the three primaries only, so white x and y are copied separately.
			this.common.setWhiteX( tmp.getWhiteX());
			this.common.setWhiteY( tmp.getWhiteY());

			// fill inputs
			this.commonRXInput.setValue( common.getRedX() / 1000.0);
			this.commonRYInput.setValue( common.getRedY() / 1000.0);
			this.commonGXInput.setValue( common.getGreenX() / 1000.0);
			this.commonGYInput.setValue( common.getGreenY() / 1000.0);
			this.commonBXInput.setValue( common.getBlueX() / 1000.0);
			this.commonBYInput.setValue( common.getBlueY() / 1000.0);
			this.commonWXInput.setValue( common.getWhiteX() / 1000.0);
			this.commonWYInput.setValue( common.getWhiteY() / 1000.0);
		}

		isRefreshingUI = false;
	}

	/**
	 * Same pattern as setCommonRGB for the four luminocity values, scaled by 1/1000 for display;
	 * null also disables the coordinate controls because setEnabled covers the whole panel, and
	 * only the luminocity part of the working object is overwritten.
	 */
	public void setCommonLuminocity( P7Object tmp) {

		isRefreshingUI = true;
		setEnabled( tmp != null);

		if( tmp == null) {

			// fill inputs with default values
			this.commonLumenRInput.setValue( (double)0);
			this.commonLumenGInput.setValue( (double)0);
			this.commonLumenBInput.setValue( (double)0);
			this.commonLumenWInput.setValue( (double)0);

		} else {

			// store luminocity data
			this.common.setLuminocityRed( tmp.getLuminocityRed());
			this.common.setLuminocityGreen( tmp.getLuminocityGreen());
			this.common.setLuminocityBlue( tmp.getLuminocityBlue());
			this.common.setLuminocityWhite( tmp.getLuminocityWhite());

			// fill inputs with plain lum values
			this.commonLumenRInput.setValue( common.getLuminocityRed() / 1000.0);
			this.commonLumenGInput.setValue( common.getLuminocityGreen() / 1000.0);
			this.commonLumenBInput.setValue( common.getLuminocityBlue() / 1000.0);
			this.commonLumenWInput.setValue( common.getLuminocityWhite() / 1000.0);
		}

		isRefreshingUI = false;
	}

	/**
	 * Lays out two stacked sections in a GridBagLayout: heading, input subpanel and Apply/ReCalc
	 * row for coordinates, then a separator, then the same three rows for luminocity. row starts
	 * at 0 and is pre-incremented, so the first grid row used is 1.
	 */
	private void initUI() {

		this.setLayout( new GridBagLayout());
    	this.setOpaque( false);

        // init components
        this.calculateCommonRGB = new JButton( "ReCalc");
        this.calculateCommonRGB.setToolTipText( "Recalculate common coords");
        this.calculateCommonRGB.setPreferredSize( new Dimension( 80, 25));
        // Each button only forwards to a handler method; whether it can be pressed is controlled
        // centrally by setEnabled.
        this.calculateCommonRGB.addActionListener( new ActionListener() {

            @Override
            public void actionPerformed( ActionEvent e) {
                doCalculateCommonRGB();
            }
        });
        this.applyCommonRGB = new JButton( "Apply");
        this.applyCommonRGB.setToolTipText( "Apply common coords to desired color setting for all listed devices");
        this.applyCommonRGB.setPreferredSize( new Dimension( 80, 25));
        this.applyCommonRGB.addActionListener( new ActionListener() {

            @Override
            public void actionPerformed( ActionEvent e) {
                doApplyCommon();
            }
        });
        this.calculateCommonLumens = new JButton( "ReCalc");
        this.calculateCommonLumens.setToolTipText( "Recalculate common lumens");
        this.calculateCommonLumens.setPreferredSize( new Dimension( 80, 25));
        this.calculateCommonLumens.addActionListener( new ActionListener() {

			@Override
			public void actionPerformed( ActionEvent e) {
				doCalculateCommonLumens();
			}
		});
        this.applyCommonLumens = new JButton( "Apply");
        this.applyCommonLumens.setToolTipText( "Apply common lumens to all listed devices");
        this.applyCommonLumens.setPreferredSize( new Dimension( 80, 25));
        this.applyCommonLumens.addActionListener( new ActionListener() {

			@Override
			public void actionPerformed( ActionEvent e) {
				doApplyCommonLumens();
			}
		});

        JLabel labelDesiredRGB = new JLabel( "Desired values, common color coords");
        labelDesiredRGB.setPreferredSize( new Dimension( 400, 25));
        labelDesiredRGB.setFont( new Font( "arial", Font.BOLD, 11));
        JLabel labelDesiredLumenocity = new JLabel( "Desired values, common luminocity");
        labelDesiredLumenocity.setPreferredSize( new Dimension( 400, 25));
        labelDesiredLumenocity.setFont( new Font( "arial", Font.BOLD, 11));

        // add components
        int row = 0;
        this.add( labelDesiredRGB, new GridBagConstraints( 0, ++row, 5, 1, 0, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets( 15, 58, 0, 0), 0, 0));
        // getEditRGBCoordsPanel also creates the eight coordinate spinners and the combo box, so
        // it must run before setEnabled or either setter touches those fields.
        this.add( getEditRGBCoordsPanel(), new GridBagConstraints( 0, ++row, 5, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0), 0, 0));
        this.add( this.applyCommonRGB, new GridBagConstraints( 0, ++row, 1, 1, 0, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets( 15, 58, 0, 0), 0, 0));
        // weightx 1 on the ReCalc cell gives that column all spare width, so with its SOUTHWEST
        // anchor both buttons stay packed to the left instead of being centered as a group.
        this.add( this.calculateCommonRGB, new GridBagConstraints( 1, row, 1, 1, 1, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets( 15, 15, 0, 0), 0, 0));

        // add separator
        JSeparator separator = new JSeparator();
        this.add( separator, new GridBagConstraints( 0, ++row, 3, 1, 0, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 5, 58, 5, 0), 0, 0));

        // add luminocity
        this.add( labelDesiredLumenocity, new GridBagConstraints( 0, ++row, 5, 1, 0, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets( 0, 58, 0, 0), 0, 0));
        // getEditLumenocityPanel likewise creates the four luminocity spinners that setEnabled and
        // the setters use.
        this.add( getEditLumenocityPanel(), new GridBagConstraints( 0, ++row, 5, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0), 0, 0));
        this.add( this.applyCommonLumens, new GridBagConstraints( 0, ++row, 1, 1, 0, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets( 15, 58, 0, 0), 0, 0));
        this.add( this.calculateCommonLumens, new GridBagConstraints( 1, row, 1, 1, 1, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets( 15, 15, 0, 0), 0, 0));
	}

    /**
     * Asks the listener for freshly computed coordinates; when it returns null the working object
     * keeps its current values and the spinners are simply redrawn from it. The combo box is reset
     * to 6500 on this path, and because the refresh flag is set, that selection does not overwrite
     * the white spinners and setP7CommonEdited is not called for the recalculated values.
     */
    private void doCalculateCommonRGB() {

		// calculate common values and store new values
    	isRefreshingUI = true;
    	P7Object tmp = this.listener.calculateCommonRGB();
		if( tmp != null) {

			// recalculate
			this.common.setValues( tmp.getRedX(), tmp.getRedY(), tmp.getGreenX(), tmp.getGreenY(), tmp.getBlueX(), tmp.getBlueY());
			this.common.setWhiteX( tmp.getWhiteX());
			this.common.setWhiteY( tmp.getWhiteY());
		}

		// check if data is ok
		if( this.common == null) {

			// fill inputs with default values
			this.commonRXInput.setValue( (double)0);
			this.commonRYInput.setValue( (double)0);
			this.commonGXInput.setValue( (double)0);
			this.commonGYInput.setValue( (double)0);
			this.commonBXInput.setValue( (double)0);
			this.commonBYInput.setValue( (double)0);
			this.commonWXInput.setValue( (double)0);
			this.commonWYInput.setValue( (double)0);

			// set combo box by default
			this.getColorTemperaturesInput().setSelectedItem( "6500");

		} else {

			// fill inputs
			this.commonRXInput.setValue( common.getRedX() / 1000.0);
			this.commonRYInput.setValue( common.getRedY() / 1000.0);
			this.commonGXInput.setValue( common.getGreenX() / 1000.0);
			this.commonGYInput.setValue( common.getGreenY() / 1000.0);
			this.commonBXInput.setValue( common.getBlueX() / 1000.0);
			this.commonBYInput.setValue( common.getBlueY() / 1000.0);
			this.commonWXInput.setValue( common.getWhiteX() / 1000.0);
			this.commonWYInput.setValue( common.getWhiteY() / 1000.0);

			// set combo box by default
			this.getColorTemperaturesInput().setSelectedItem( "6500");
		}

		isRefreshingUI = false;
	}

	/**
	 * Hands the working object as it currently stands, including any spinner edits, to the
	 * listener; nothing is recalculated first.
	 */
	private void doApplyCommon() {

		// apply in devices
		this.listener.applyCommonRGBToDevices( this.common);
	}

	/**
	 * Luminocity counterpart of doCalculateCommonRGB: a null result leaves the stored values as
	 * they are, and the four spinners are refilled from the working object under the refresh flag,
	 * so the spinner handler does not run.
	 */
	private void doCalculateCommonLumens() {

		// fetch common values and store them
		isRefreshingUI = true;
		P7Object tmp = this.listener.calculateCommonLuminocity();
		if( tmp != null) {

			// store new values
			this.common.setLuminocityRed( tmp.getLuminocityRed());
			this.common.setLuminocityGreen( tmp.getLuminocityGreen());
			this.common.setLuminocityBlue( tmp.getLuminocityBlue());
			this.common.setLuminocityWhite( tmp.getLuminocityWhite());
		}

		// check if data is ok
		if( this.common == null) {


			// fill inputs with default values
			this.commonLumenRInput.setValue( (double)0);
			this.commonLumenGInput.setValue( (double)0);
			this.commonLumenBInput.setValue( (double)0);
			this.commonLumenWInput.setValue( (double)0);

		} else {

			// fill inputs with plain lum values
			this.commonLumenRInput.setValue( common.getLuminocityRed() / 1000.0);
			this.commonLumenGInput.setValue( common.getLuminocityGreen() / 1000.0);
			this.commonLumenBInput.setValue( common.getLuminocityBlue() / 1000.0);
			this.commonLumenWInput.setValue( common.getLuminocityWhite() / 1000.0);
		}

		isRefreshingUI = false;
	}

	/**
	 * Passes the same working object used for coordinates, so its coordinate fields travel along
	 * with the luminocity values.
	 */
	private void doApplyCommonLumens() {

		// apply in devices
		this.listener.applyCommonLuminocityToDevices( this.common);
	}

	/**
	 * Built once and cached; the first call creates the eight coordinate spinners and places them
	 * in four rows (red, green, blue, white) of label, x spinner, label, y spinner, with the
	 * ColorTemp label and combo appended to the white row in columns 5 and 6.
	 */
	private JPanel getEditRGBCoordsPanel() {

    	if( this.editRGBPanel == null) {

	        this.editRGBPanel = new JPanel( new GridBagLayout());
	        this.editRGBPanel.setOpaque( false);

	        JLabel labelRx = createLabel( "Rx", "Common value Red x");
	        JLabel labelRy = createLabel( "Ry", "Common value Red y");
	        JLabel labelGx = createLabel( "Gx", "Common value Green x");
	        JLabel labelGy = createLabel( "Gy", "Common value Green y");
	        JLabel labelBx = createLabel( "Bx", "Common value Blue x");
	        JLabel labelBy = createLabel( "By", "Common value Blue y");
	        JLabel labelWx = createLabel( "Wx", "Common value White x");
	        JLabel labelWy = createLabel( "Wy", "Common value White y");

	        labelRx.setHorizontalAlignment( SwingConstants.RIGHT);
	        labelRy.setHorizontalAlignment( SwingConstants.RIGHT);
	        labelGx.setHorizontalAlignment( SwingConstants.RIGHT);
	        labelGy.setHorizontalAlignment( SwingConstants.RIGHT);
	        labelBx.setHorizontalAlignment( SwingConstants.RIGHT);
	        labelBy.setHorizontalAlignment( SwingConstants.RIGHT);
	        labelWx.setHorizontalAlignment( SwingConstants.RIGHT);
	        labelWy.setHorizontalAlignment( SwingConstants.RIGHT);

	        this.commonRXInput = createSpinnerInput( SPINNER_RGB);
	        this.commonRYInput = createSpinnerInput( SPINNER_RGB);
	        this.commonGXInput = createSpinnerInput( SPINNER_RGB);
	        this.commonGYInput = createSpinnerInput( SPINNER_RGB);
	        this.commonBXInput = createSpinnerInput( SPINNER_RGB);
	        this.commonBYInput = createSpinnerInput( SPINNER_RGB);
	        this.commonWXInput = createSpinnerInput( SPINNER_RGB);
	        this.commonWYInput = createSpinnerInput( SPINNER_RGB);

	        // get temperature label and combo box
	        JLabel labelColorTemp = createLabel( "ColorTemp");
	        labelColorTemp.setHorizontalAlignment( SwingConstants.RIGHT);
	        labelColorTemp.setPreferredSize( new Dimension( 80, 25));
	        // Reuses the single combo instance created on demand, so setEnabled and the handlers
	        // refer to the same component placed here.
	        JComboBox colorTemperaturesInput = this.getColorTemperaturesInput();

	        // add components to panel
	        int row = 0;
	        int col = 0;
	        this.editRGBPanel.add( labelRx, new GridBagConstraints( ++col, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 5, 0, 0), 0, 0));
	        this.editRGBPanel.add( this.commonRXInput, new GridBagConstraints( ++col, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 5, 0, 0), 0, 0));
	        this.editRGBPanel.add( labelRy, new GridBagConstraints( ++col, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 5, 0, 0), 0, 0));
	        this.editRGBPanel.add( this.commonRYInput, new GridBagConstraints( ++col, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 5, 0, 0), 0, 0));
	        // Resetting col to 0 before each row keeps every row starting at column 1, since the
	        // first add of a row pre-increments both col and row.
	        col = 0;
	        this.editRGBPanel.add( labelGx, new GridBagConstraints( ++col, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 5, 0, 0), 0, 0));
	        this.editRGBPanel.add( this.commonGXInput, new GridBagConstraints( ++col, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 5, 0, 0), 0, 0));
	        this.editRGBPanel.add( labelGy, new GridBagConstraints( ++col, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 5, 0, 0), 0, 0));
	        this.editRGBPanel.add( this.commonGYInput, new GridBagConstraints( ++col, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 5, 0, 0), 0, 0));
	        col = 0;
	        this.editRGBPanel.add( labelBx, new GridBagConstraints( ++col, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 5, 0, 0), 0, 0));
	        this.editRGBPanel.add( this.commonBXInput, new GridBagConstraints( ++col, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 5, 0, 0), 0, 0));
	        this.editRGBPanel.add( labelBy, new GridBagConstraints( ++col, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 5, 0, 0), 0, 0));
	        this.editRGBPanel.add( this.commonBYInput, new GridBagConstraints( ++col, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 5, 0, 0), 0, 0));
	        col = 0;
	        this.editRGBPanel.add( labelWx, new GridBagConstraints( ++col, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 5, 0, 0), 0, 0));
	        this.editRGBPanel.add( this.commonWXInput, new GridBagConstraints( ++col, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 5, 0, 0), 0, 0));
	        this.editRGBPanel.add( labelWy, new GridBagConstraints( ++col, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 5, 0, 0), 0, 0));
	        this.editRGBPanel.add( this.commonWYInput, new GridBagConstraints( ++col, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 5, 0, 0), 0, 0));
	        // combo box
	        this.editRGBPanel.add( labelColorTemp, new GridBagConstraints( ++col, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 15, 0, 0), 0, 0));
	        this.editRGBPanel.add( colorTemperaturesInput, new GridBagConstraints( ++col, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 15, 0, 0), 0, 0));
    	}

    	return this.editRGBPanel;
    }

	/**
	 * Built once and cached; creates the four luminocity spinners and places each with its label
	 * on its own row, in columns 1 and 2.
	 */
	private JPanel getEditLumenocityPanel() {

    	if( this.editLumenocityPanel == null) {

	        this.editLumenocityPanel = new JPanel( new GridBagLayout());
	        this.editLumenocityPanel.setOpaque( false);

	        JLabel labelLumR = createLabel( "LumR", "Common lumen value Red");
	        JLabel labelLumG = createLabel( "LumG", "Common lumen value Green");
	        JLabel labelLumB = createLabel( "LumB", "Common lumen value Blue");
	        JLabel labelLumW = createLabel( "LumW", "Common lumen value White");

	        labelLumR.setHorizontalAlignment( SwingConstants.RIGHT);
	        labelLumG.setHorizontalAlignment( SwingConstants.RIGHT);
	        labelLumB.setHorizontalAlignment( SwingConstants.RIGHT);
	        labelLumW.setHorizontalAlignment( SwingConstants.RIGHT);

	        this.commonLumenRInput = createSpinnerInput( SPINNER_LUMINOCITY);
	        this.commonLumenGInput = createSpinnerInput( SPINNER_LUMINOCITY);
	        this.commonLumenBInput = createSpinnerInput( SPINNER_LUMINOCITY);
	        this.commonLumenWInput = createSpinnerInput( SPINNER_LUMINOCITY);

	        // color temperature label, not placed in this panel
	        JLabel labelColorTemp = createLabel( "ColorTemp");
	        labelColorTemp.setHorizontalAlignment( SwingConstants.RIGHT);
	        labelColorTemp.setPreferredSize( new Dimension( 80, 25));

	        int row = 0;
	        int col = 0;
	        this.editLumenocityPanel.add( labelLumR, new GridBagConstraints( ++col, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 5, 0, 0), 0, 0));
	        this.editLumenocityPanel.add( this.commonLumenRInput, new GridBagConstraints( ++col, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 5, 0, 0), 0, 0));
	        col = 0;
	        this.editLumenocityPanel.add( labelLumG, new GridBagConstraints( ++col, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 5, 0, 0), 0, 0));
	        this.editLumenocityPanel.add( this.commonLumenGInput, new GridBagConstraints( ++col, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 5, 0, 0), 0, 0));
	        col = 0;
	        this.editLumenocityPanel.add( labelLumB, new GridBagConstraints( ++col, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 5, 0, 0), 0, 0));
	        this.editLumenocityPanel.add( this.commonLumenBInput, new GridBagConstraints( ++col, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 5, 0, 0), 0, 0));
	        col = 0;
	        this.editLumenocityPanel.add( labelLumW, new GridBagConstraints( ++col, ++row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 5, 0, 0), 0, 0));
	        this.editLumenocityPanel.add( this.commonLumenWInput, new GridBagConstraints( ++col, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 5, 0, 0), 0, 0));
    	}

    	return this.editLumenocityPanel;
    }

	/**
	 * Lazily creates the one combo box; the initial selection of the last entry, Custom, is made
	 * before the action listener is attached, so creating the box triggers no doChangedColorTemp
	 * call.
	 */
	private JComboBox getColorTemperaturesInput() {

    	if( comboColorTemp == null) {
    		comboColorTemp = new JComboBox( COLORTEMP_VALUES);
    		comboColorTemp.setSelectedIndex( COLORTEMP_VALUES.length - 1);
    		comboColorTemp.setPreferredSize( new Dimension( 100, 25));
    		comboColorTemp.setMaximumSize( new Dimension( 100, 25));
    		comboColorTemp.addActionListener( new ActionListener() {

				@Override
				public void actionPerformed( ActionEvent e) {
					doChangedColorTemp();
				}
    		});
    	}

    	return comboColorTemp;
    }

	/**
	 * Ignored during programmatic updates. For a numeric entry such as "6500", the text is parsed
	 * to 6500, the white spinners are filled from WhitePointCalculator, and doChangedRGBSpinners
	 * then stores all eight values, reselects the combo from the rounded white pair and notifies
	 * the listener; choosing Custom changes nothing.
	 */
	private void doChangedColorTemp () {

		if (!this.isRefreshingUI) {
			logger.debug( "NYI - doChangedColorTemp()");
			String selectedValue = (String) getColorTemperaturesInput().getSelectedItem();
			// The Custom check has to come before parseInt, which would throw
			// NumberFormatException on that text.
			if (!selectedValue.equalsIgnoreCase( COLORTEMP_CUSTOM)) {
				int temp = Integer.parseInt( selectedValue);
				setWhitePointValue( temp);
				doChangedRGBSpinners();
			}
		}
	}

	/**
	 * Writes index 0 of the calculator's result into white x and index 1 into white y, unscaled,
	 * so they are treated as fractions like every other spinner value. The refresh flag stops each
	 * write from running doChangedRGBSpinners, leaving a single run to the caller.
	 */
	private void setWhitePointValue( int colorTemp) {

		logger.debug( "NYI - setWhitePointValue()");
		isRefreshingUI = true;
		double[] whitePoint = WhitePointCalculator.getWhitePointCoordinates( colorTemp);
		this.commonWXInput.setValue( new Double( whitePoint[0]));
		this.commonWYInput.setValue( new Double( whitePoint[1]));
		isRefreshingUI = false;
	}

	private JLabel createLabel( String text) {
		return createLabel( text, "");
	}

	/**
	 * Labels get the dimXY preferred size of 50 by 25 unless the caller overrides it afterwards,
	 * as both ColorTemp labels do with 80 by 25.
	 */
	private JLabel createLabel( String text, String tooltip) {
		JLabel tmp = new JLabel( text);
		tmp.setPreferredSize( dimXY);
		tmp.setToolTipText( tooltip);
		return tmp;
	}

	/**
	 * Every input uses the range 0.0 to 1.0 in steps of 0.001, matching the thousandths the
	 * working object stores: 1.000 maps to 1000, 0.001 to 1.
	 */
	private JSpinner createSpinnerInput( int typeSpinner) {
		return createSpinner( typeSpinner, 0.0, 1.0, 0.001);
	}

    private JSpinner createSpinner( int typeSpinner, Double minVal, Double maxVal, Double incrementStep) {

    	// The minimum doubles as the initial value, so new spinners show 0.000; building the model
    	// from Double values keeps its values as Double, which the casts in the change handlers
    	// rely on.
    	SpinnerNumberModel model = new SpinnerNumberModel( minVal, minVal, maxVal, incrementStep);
    	JSpinner spinner = new JSpinner( model);
    	spinner.setBackground( new Color( 128, 144, 177));
    	Dimension dim = new Dimension( 90, 25);
		spinner.setPreferredSize( dim);
		spinner.setMaximumSize( dim);
		spinner.setMinimumSize( dim);
		// Choosing the handler here is what ties the eight coordinate spinners to the listener
		// notification and the four luminocity spinners to the store without notification.
		if( typeSpinner == SPINNER_RGB) {
			spinner.addChangeListener( new ChangeListener() {

				@Override
				public void stateChanged( ChangeEvent e) {
					doChangedRGBSpinners();
				}
			});
		} else if( typeSpinner == SPINNER_LUMINOCITY) {
			spinner.addChangeListener( new ChangeListener() {

				@Override
				public void stateChanged( ChangeEvent e) {
					doChangedLuminocitySpinners();
				}
			});
		}
		spinner.setAlignmentX( 0f);			// left

		// The editor's DecimalFormat is changed in place to exactly three fraction digits, so 0.3
		// shows as 0.300 and the displayed resolution matches the 0.001 step.
		JSpinner.NumberEditor ftf = (JSpinner.NumberEditor)spinner.getEditor();
		DecimalFormat f = ftf.getFormat();
		f.setMaximumFractionDigits( 3);
		f.setMinimumFractionDigits( 3);
		ftf.setBackground( new Color( 128, 144, 177));
		ftf.setForeground( Color.white);
		ftf.setAlignmentX( 0f);
		ftf.getTextField().setHorizontalAlignment( SwingConstants.CENTER);

    	return spinner;
    }

	/**
	 * Runs on every coordinate spinner change unless a programmatic update is in progress. It
	 * converts all eight spinner values back to integer thousandths, stores them in the working
	 * object, selects the combo entry whose white pair matches, and reports the object through
	 * setP7CommonEdited; a failed cast is logged before anything is stored.
	 */
	private void doChangedRGBSpinners() {

        if( !isRefreshingUI) {

			try {

				// scale values to thousandths
				Double dRx = (Double)commonRXInput.getValue() * 1000;
				Double dRy = (Double)commonRYInput.getValue() * 1000;
				Double dGx = (Double)commonGXInput.getValue() * 1000;
				Double dGy = (Double)commonGYInput.getValue() * 1000;
				Double dBx = (Double)commonBXInput.getValue() * 1000;
				Double dBy = (Double)commonBYInput.getValue() * 1000;
				Double dWx = (Double)commonWXInput.getValue() * 1000;
				Double dWy = (Double)commonWYInput.getValue() * 1000;

				// round before int conversions
				long testRX = Math.round( dRx);
				long testRY = Math.round( dRy);
				long testGX = Math.round( dGx);
				long testGY = Math.round( dGy);
				long testBX = Math.round( dBx);
				long testBY = Math.round( dBy);
				long testWX = Math.round( dWx);
				long testWY = Math.round( dWy);

				// store values
				this.common.setValues((int)testRX, (int)testRY, (int)testGX, (int)testGY, (int)testBX, (int)testBY);
				this.common.setWhiteX((int)testWX);
				this.common.setWhiteY((int)testWY);

				// check if combo should be changed
				isRefreshingUI = true;
				// Only exact matches on the rounded white pair select a listed temperature, e.g.
				// white 0.313 and 0.329 round to 313 and 329 and select 6500; any other pair
				// selects Custom, and new COLORTEMP_VALUES entries need a matching branch here.
				if( testWX == 424 && testWY == 403) {
					getColorTemperaturesInput().setSelectedItem( "3200");
				} else if( testWX == 349 && testWY == 361) {
					getColorTemperaturesInput().setSelectedItem( "4900");
				} else if( testWX == 335 && testWY == 350) {
					getColorTemperaturesInput().setSelectedItem( "5400");
				} else if( testWX == 313 && testWY == 329) {
					getColorTemperaturesInput().setSelectedItem( "6500");
				} else if( testWX == 299 && testWY == 315) {
					getColorTemperaturesInput().setSelectedItem( "7500");
				} else if( testWX == 283 && testWY == 297) {
					getColorTemperaturesInput().setSelectedItem( "9300");
				} else {
					getColorTemperaturesInput().setSelectedItem( COLORTEMP_CUSTOM);
				}
				isRefreshingUI = false;

				// inform controller
				listener.setP7CommonEdited( common);

			} catch( Exception e) {
				logger.error( "Could not handle common RGB color data.", e);
			}
		}
	}

	/**
	 * Same conversion as the coordinate handler for the four luminocity spinners, e.g. 0.250
	 * becomes 250, but nothing is sent to the listener; these values leave only through the
	 * luminocity Apply button.
	 */
	private void doChangedLuminocitySpinners() {

        if( !isRefreshingUI) {
			try {

				// scale values to thousandths
				Double dR = (Double)commonLumenRInput.getValue() * 1000;
				Double dG = (Double)commonLumenGInput.getValue() * 1000;
				Double dB = (Double)commonLumenBInput.getValue() * 1000;
				Double dW = (Double)commonLumenWInput.getValue() * 1000;

				// round before int conversions
				long testRX = Math.round( dR);
				long testGX = Math.round( dG);
				long testBX = Math.round( dB);
				long testWX = Math.round( dW);

				// store values
				this.common.setLuminocityRed((int)testRX);
				this.common.setLuminocityGreen((int)testGX);
				this.common.setLuminocityBlue((int)testBX);
				this.common.setLuminocityWhite((int)testWX);
				isRefreshingUI = false;

			} catch( Exception e) {
				logger.error( "Could not handle common luminosity data.", e);
			}
		}
	}

	/**
	 * Passes the state on to every input and button of both sections, since disabling a JPanel
	 * alone does not disable its children; it relies on initUI having created all of them.
	 */
	@Override
	public void setEnabled( boolean enabled) {
		super.setEnabled( enabled);
		this.commonRXInput.setEnabled( enabled);
		this.commonRYInput.setEnabled( enabled);
		this.commonGXInput.setEnabled( enabled);
		this.commonGYInput.setEnabled( enabled);
		this.commonBXInput.setEnabled( enabled);
		this.commonBYInput.setEnabled( enabled);
		this.commonWXInput.setEnabled( enabled);
		this.commonWYInput.setEnabled( enabled);
		getColorTemperaturesInput().setEnabled( enabled);
		this.calculateCommonRGB.setEnabled( enabled);
		this.applyCommonRGB.setEnabled( enabled);

		this.commonLumenRInput.setEnabled( enabled);
		this.commonLumenGInput.setEnabled( enabled);
		this.commonLumenBInput.setEnabled( enabled);
		this.commonLumenWInput.setEnabled( enabled);
		this.calculateCommonLumens.setEnabled( enabled);
		this.applyCommonLumens.setEnabled( enabled);
	}

}
