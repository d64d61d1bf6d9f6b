/*
 * Provides a lazily built Swing tab that edits a projector's color matching through its alignment
 * data object. A mode combo offers index 0 off, 1 manual and 2 measured. Choosing a mode sends
 * "color.matching" to the device and then shows either the manual color and white panels or the
 * measured panel. Each panel has its own color combo; a color change writes "color.selected" and
 * loads that color's settings into the sliders and spinners, and each user edit writes that one
 * setting back through ApplyFactory. The isRefreshing flag is shared by the listeners so that
 * values code loads into controls are not sent back, and the panel getters must run before any
 * handler touches the widgets they create.
 */
package com.ralletor.plugin.projector.kangaroo.projectionconfig.ui.tabs.alignmentcolor;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.projector.kangaroo.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.plugin.projector.kangaroo.projectionconfig.ui.UIFactory;
import com.ralletor.plugin.projector.kangaroo.projectionconfig.ui.tabs.alignment.AlignmentSlider;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.ProjectorAlignmentDataObject;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;
import com.ralletor.util.ui.BaseValueSlider;
import com.ralletor.util.ui.SliderAdjustmentListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Tab component that keeps its widgets in fields created on demand and routes every device read
 * and write through projectorDAO's alignment data object and the ApplyFactory singleton.
 */
public class AlignmentColorCategoryChooser extends AbstractDeviceCategoryChooserComponent
{
	/**
	 * Display names of the colors; the combos list these strings and the selected-color mappers
	 * compare against them case-insensitively to derive a one-letter code.
	 */
	protected static final String	   RED					 = "Red";
	protected static final String	   GREEN				 = "Green";
	protected static final String	   BLUE		  			 = "Blue";
	protected static final String	   CYAN					 = "Cyan";
	protected static final String	   MAGENTA				 = "Magenta";
	protected static final String	   YELLOW				 = "Yellow";
	protected static final String	   WHITE				 = "White";

	/**
	 * Set while code is writing values into controls; the combo, slider and spinner listeners
	 * check it and do nothing while it is true, so a refresh does not echo values back to the
	 * device.
	 */
	private boolean isRefreshing;

	/**
	 * Mode selector whose selected index is the value sent as "color.matching": 0 off, 1 manual, 2
	 * measured.
	 */
	private JComboBox colorMatchingInput;

	/**
	 * The manual combo lists six colors without White; the measured combo adds White as a seventh.
	 */
	private JComboBox colorSelectManual;
	private JComboBox colorSelectMeasured;

	private JButton resetManual;
	private JButton resetMeasured;

	/**
	 * Preferred size shared by all three combos.
	 */
	private Dimension comboDimension = new Dimension(150, 24);

	/**
	 * Built once by their getters and hidden until the selected mode shows them.
	 */
	private JPanel manualColorPanel;
	private JPanel manualWhitePanel;
	private JPanel measuredPanel;

	/**
	 * End captions passed to every slider as its minimum and maximum labels.
	 */
	private String minus = "-";
	private String plus	 = "+";

	/**
	 * Created inside the manual and measured panel getters, so they are null until those getters
	 * have run; the color-change handlers rename them to the selected color.
	 */
	private ColorLabel colorIndicatorManual;
	private ColorLabel colorIndicatorMeasured;

	/**
	 * Created by createColorSlider inside the panel getters; each slider's listener carries the
	 * setting key it writes.
	 */
	private AlignmentSlider sliderManualGain;
	private AlignmentSlider sliderManualSaturation;
	private AlignmentSlider sliderManualHue;
    private AlignmentSlider sliderManualWhiteR;
    private AlignmentSlider sliderManualWhiteG;
    private AlignmentSlider sliderManualWhiteB;
    private AlignmentSlider sliderMeasuredDataRelativeY;
    /**
     * Decimal spinners built by createUpDownControl; their values are written to the data object
     * as text rather than as ints.
     */
    private JSpinner        testMeasuredDataX;
    private JSpinner        testMeasuredDataY;
    private AlignmentSlider sliderMeasuredTargetGain;
    private JSpinner        testMeasuredTargetX;
    private JSpinner        testMeasuredTargetY;

	/**
	 * Source of the alignment data object for every read and write; setDevice replaces it only
	 * when handed a projector data object.
	 */
	private AbstractProjectorDataObject projectorDAO;
  
	/**
	 * Constructor for a AlignmentColorCategoryChooser
	 * 
	 */
	public AlignmentColorCategoryChooser(AbstractProjectorDataObject projectorDAO)
	{
		// Passes the tab title to the base chooser; no widgets are built here, that happens in
		// doLazyInitUI.
		super("Color Alignment");
		this.projectorDAO = projectorDAO;
	}

	@Override
	protected boolean isLazyLoaded()
	{
		// Returns true so the base class treats this tab as lazily loaded.
		return true;
	}

	public void setLazyDimension()
	{
		// Reserves the shared configuration size before the lazy content exists; onSelected calls
		// this first.
		setPreferredSize(ConfigurationPanel.ONE_SIZE_FITS_ALL);
	}

	/**
	 * Lays out the mode label and combo on row 1, then the manual color, manual white and measured
	 * panels on rows 2 to 4 across both columns, and a filler on row 5. Calling the panel getters
	 * here is what creates every slider, spinner and indicator that the handlers later use.
	 */
	public void doLazyInitUI()
	{
		setLayout(new GridBagLayout());
		JLabel colorMatching = UIFactory.createLabel("Color Matching");
		int row = 0;
		// The panels start hidden; doColorMatchingChanged shows the one that matches the mode.
		getManualColorPanel().setVisible(false);
		getManualWhitePanel().setVisible(false);
		getMeasuredPanel().setVisible(false);
		
		// labels
		++row;
		add(colorMatching, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
						20, 20, 0, 0), 0, 0));

		// fields
		add(getColorMatchingInput(), new GridBagConstraints(1, row, 1, 1, 0.0,
				0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(20, 0, 0, 0), 0, 0));

		JPanel manualColorPanel = getManualColorPanel();
		++row;
		add(manualColorPanel, new GridBagConstraints(0, row, 2, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(10, 0, 0, 0), 0, 0));
		
		JPanel manualWhitePanel = getManualWhitePanel();
		++row;
		add(manualWhitePanel, new GridBagConstraints(0, row, 2, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));

		JPanel measuredPanel = getMeasuredPanel();
		++row;
		add(measuredPanel, new GridBagConstraints(0, row, 2, 1, 1.0, 0.0,
		        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
		        new Insets(10, 0, 0, 0), 0, 0));

		// space filler
		JLabel label = new JLabel();
		++row;
		// The filler has weighty 1.0 and takes the leftover height, which keeps the rows above
		// pinned to the top.
		add(label, new GridBagConstraints(0, row, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * Builds the mode combo once; the order of the items fixes the index values, so reordering
	 * them would change what is sent as "color.matching".
	 */
	private JComboBox getColorMatchingInput()
	{
		if (colorMatchingInput == null)
		{
			colorMatchingInput = new JComboBox<>();
			colorMatchingInput.setPreferredSize(comboDimension);
			colorMatchingInput.addItem("Off");
			colorMatchingInput.addItem("Manual");
			colorMatchingInput.addItem("Measured");

			colorMatchingInput.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// A user change first sends the new mode and then updates panels and reloads
					// data; when refreshUI sets the index itself the flag is on and both steps are
					// skipped.
					if (!isRefreshing)
					{
						doSendColorChanged();
						doColorMatchingChanged();
					}
				}
			});
		}

		return colorMatchingInput;
	}

	/**
	 * Builds the manual color combo once; changing its selection reloads that color's manual
	 * values.
	 */
	private JComboBox getColorSelectManual()
	{
		if (colorSelectManual == null)
		{
			colorSelectManual = new JComboBox<>();
			colorSelectManual.setPreferredSize(comboDimension);
			colorSelectManual.addItem(RED);
			colorSelectManual.addItem(GREEN);
			colorSelectManual.addItem(BLUE);
			colorSelectManual.addItem(CYAN);
			colorSelectManual.addItem(MAGENTA);
			colorSelectManual.addItem(YELLOW);

			colorSelectManual.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if (!isRefreshing)
					{
						doColorSelectionManualChanged();
					}
				}
			});
		}

		return colorSelectManual;
	}

	/**
	 * Same as the manual combo with White appended; changing its selection reloads that color's
	 * measured values.
	 */
	private JComboBox getColorSelectMeasured()
	{
		if (colorSelectMeasured == null)
		{
			colorSelectMeasured = new JComboBox<>();
			colorSelectMeasured.setPreferredSize(comboDimension);
			colorSelectMeasured.addItem(RED);
			colorSelectMeasured.addItem(GREEN);
			colorSelectMeasured.addItem(BLUE);
			colorSelectMeasured.addItem(CYAN);
			colorSelectMeasured.addItem(MAGENTA);
			colorSelectMeasured.addItem(YELLOW);
			colorSelectMeasured.addItem(WHITE);

			colorSelectMeasured.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if (!isRefreshing)
					{
						doColorSelectionMeasuredChanged();
					}
				}
			});
		}

		return colorSelectMeasured;
	}

	/**
	 * Retitles the manual panel and renames its indicator for the chosen color, then loads that
	 * color's values. colorIndicatorManual must already exist, which getManualColorPanel
	 * guarantees.
	 */
	private void doColorSelectionManualChanged()
	{
		getManualColorPanel().setBorder(BorderFactory.createTitledBorder("Manual Color " + getColorSelectManual().getSelectedItem()));
		colorIndicatorManual.setName("" + getColorSelectManual().getSelectedItem());

		loadAndRefreshData();
	}

	/**
	 * Works like the manual handler and also switches the measured data slider and the data X/Y
	 * spinners off for Cyan, Magenta and Yellow and on for the rest; the target controls are left
	 * alone. For example, picking Yellow disables all three, while picking White enables them.
	 */
	private void doColorSelectionMeasuredChanged()
	{
		getMeasuredPanel().setBorder(BorderFactory.createTitledBorder("Measured Color " + getColorSelectMeasured().getSelectedItem()));
		colorIndicatorMeasured.setName("" + getColorSelectMeasured().getSelectedItem());

        boolean enableMeasuredData = true;
        // Every combo item is a String, so the cast holds.
        String selectedColor = (String) getColorSelectMeasured().getSelectedItem();
        if(selectedColor.equalsIgnoreCase(CYAN) || selectedColor.equalsIgnoreCase(MAGENTA) || selectedColor.equalsIgnoreCase(YELLOW))
        {
        	enableMeasuredData = false;
        }
		
        sliderMeasuredDataRelativeY.setEnabled(enableMeasuredData);
        testMeasuredDataX.setEnabled(enableMeasuredData);
        testMeasuredDataY.setEnabled(enableMeasuredData);
		
		loadAndRefreshData();
	}

	/**
	 * Writes the mode index into "color.matching" and applies it; a failure is only logged, so the
	 * combo keeps showing the new mode whether or not the device took it.
	 */
	private void doSendColorChanged()
	{
		getLogger().debug("doSendColorChanged " + getColorMatchingInput().getSelectedIndex());

		ProjectorAlignmentDataObject alignmentDAO = projectorDAO.getAlignmentDAO();
		alignmentDAO.setSetting("color.matching", getColorMatchingInput().getSelectedIndex());

		try
		{
			ApplyFactory.getInstance().apply(alignmentDAO, "color.matching");
		}
		catch (Exception e)
		{
			getLogger().error("Error getting color matching data.", e);
		}
	}

	/**
	 * Hides all three panels when the device is in standby. Otherwise mode 1 enables the manual
	 * sliders and mode 2 the measured spinners and target gain, the matching panel is shown, and
	 * for these two modes the selected color is reloaded through its selection handler. Mode 0
	 * loads nothing and leaves every panel hidden.
	 */
	private void doColorMatchingChanged()
	{
		if (projectorDAO.isDeviceInStandby())
		{
			getManualColorPanel().setVisible(false);
			getManualWhitePanel().setVisible(false);
			getMeasuredPanel().setVisible(false);
		}
		else
		{
			boolean manualEnabled = false;
			boolean measuredEnabled = false;

			// values 0=off, 1=manual, 2=measured
			if (getColorMatchingInput().getSelectedIndex() == 1)
			{
				// Loading runs through the selection handler before the enable and visibility
				// updates below.
				manualEnabled = true;
				doColorSelectionManualChanged();
			}
			else if (getColorMatchingInput().getSelectedIndex() == 2)
			{
				measuredEnabled = true;
				doColorSelectionMeasuredChanged();
			}

			sliderManualGain.setEnabled(manualEnabled);
			sliderManualSaturation.setEnabled(manualEnabled);
			sliderManualHue.setEnabled(manualEnabled);
            sliderManualWhiteR.setEnabled(manualEnabled);
            sliderManualWhiteG.setEnabled(manualEnabled);
            sliderManualWhiteB.setEnabled(manualEnabled);
            
            // The relative Y slider is enabled from the measured color alone, while the data X/Y
            // spinners and the target gain follow the mode, replacing the per-color state the
            // measured handler just set on those spinners.
            String selectedColor = (String) getColorSelectMeasured().getSelectedItem();
            boolean enableMeasuredData = true;
            if(selectedColor.equalsIgnoreCase(CYAN) || selectedColor.equalsIgnoreCase(MAGENTA) || selectedColor.equalsIgnoreCase(YELLOW))
            {
                enableMeasuredData = false;
            }
            
            sliderMeasuredDataRelativeY.setEnabled(enableMeasuredData);
			
            testMeasuredDataX.setEnabled(measuredEnabled);
            testMeasuredDataY.setEnabled(measuredEnabled);
            sliderMeasuredTargetGain.setEnabled(measuredEnabled);
            
			getManualColorPanel().setVisible(manualEnabled);
			getManualWhitePanel().setVisible(manualEnabled);
			getMeasuredPanel().setVisible(measuredEnabled);
		}
	}

	/**
	 * Reloads values for whichever mode is active; mode 0 loads nothing.
	 */
	private void loadAndRefreshData()
	{
		if (getColorMatchingInput().getSelectedIndex() == 1)
		{
			loadAndRefreshManual();
		}
		else if (getColorMatchingInput().getSelectedIndex() == 2)
		{
			loadAndRefreshMeasured();
		}
	}

	/**
	 * Writes the color code into "color.selected" before the retrievals, so each retrieval is made
	 * with that color selected; for example Green sets "G". Each retrieve has its own try, so a
	 * failure is logged and the remaining settings are still read.
	 */
	private void loadAndRefreshManual()
	{
		getLogger().debug("loadAndRefreshManual() for " + getSelectedColorManual());

		ProjectorAlignmentDataObject alignmentDAO = projectorDAO.getAlignmentDAO();

		alignmentDAO.setSetting("color.selected", getSelectedColorManual());

		try
		{
			ApplyFactory.getInstance().retrieve(alignmentDAO, "color.manual.gain");
		}
		catch (Exception e)
		{
			getLogger().error("Error getting color manual gain.", e);
		}

		try
		{
			ApplyFactory.getInstance().retrieve(alignmentDAO, "color.manual.saturation");
		}
		catch (Exception e)
		{
			getLogger().error("Error getting color manual saturation.", e);
		}

		try
		{
			ApplyFactory.getInstance().retrieve(alignmentDAO, "color.manual.hue");
		}
		catch (Exception e)
		{
			getLogger().error("Error getting color manual hue.", e);
		}

        try
        {
            ApplyFactory.getInstance().retrieve(alignmentDAO, "color.manual.white.r");
        }
        catch (Exception e)
        {
            getLogger().error("Error getting color manual white R.", e);
        }

        try
        {
            ApplyFactory.getInstance().retrieve(alignmentDAO, "color.manual.white.g");
        }
        catch (Exception e)
        {
            getLogger().error("Error getting color manual white G.", e);
        }

        try
        {
            ApplyFactory.getInstance().retrieve(alignmentDAO, "color.manual.white.b");
        }
        catch (Exception e)
        {
            getLogger().error("Error getting color manual white B.", e);
        }

        // The sliders are filled with the flag on so their adjustment listeners skip
        // doSliderChanged; after a failed retrieve a slider shows whatever value the data object
        // already held.
        isRefreshing = true;
		sliderManualGain.setValue(alignmentDAO.getSettingAsInt("color.manual.gain"));
		sliderManualSaturation.setValue(alignmentDAO.getSettingAsInt("color.manual.saturation"));
		sliderManualHue.setValue(alignmentDAO.getSettingAsInt("color.manual.hue"));
		sliderManualWhiteR.setValue(alignmentDAO.getSettingAsInt("color.manual.white.r"));
		sliderManualWhiteG.setValue(alignmentDAO.getSettingAsInt("color.manual.white.g"));
		sliderManualWhiteB.setValue(alignmentDAO.getSettingAsInt("color.manual.white.b"));
		isRefreshing = false;
	}

	/**
	 * Follows the same pattern as loadAndRefreshManual for the six measured settings, using the
	 * measured combo's color code.
	 */
	private void loadAndRefreshMeasured()
	{
		getLogger().debug("loadAndRefreshMeasured() for " + getSelectedColorMeasured());

		ProjectorAlignmentDataObject alignmentDAO = projectorDAO.getAlignmentDAO();

		alignmentDAO.setSetting("color.selected", getSelectedColorMeasured());

		try
		{
			ApplyFactory.getInstance().retrieve(alignmentDAO, "color.measured.data.relative.y");
		}
		catch (Exception e)
		{
			getLogger().error("Error getting color measured data relative Y.", e);
		}

		try
		{
			ApplyFactory.getInstance().retrieve(alignmentDAO, "color.measured.data.x");
		}
		catch (Exception e)
		{
			getLogger().error("Error getting color measured data X.", e);
		}
		
        try
        {
            ApplyFactory.getInstance().retrieve(alignmentDAO, "color.measured.data.y");
        }
        catch (Exception e)
        {
            getLogger().error("Error getting color measured data Y.", e);
        }

        try
        {
            ApplyFactory.getInstance().retrieve(alignmentDAO, "color.measured.target.gain");
        }
        catch (Exception e)
        {
            getLogger().error("Error getting color measured target gain.", e);
        }
		
        try
        {
            ApplyFactory.getInstance().retrieve(alignmentDAO, "color.measured.target.data.x");
        }
        catch (Exception e)
        {
            getLogger().error("Error getting color measured target data X.", e);
        }
        
        try
        {
            ApplyFactory.getInstance().retrieve(alignmentDAO, "color.measured.target.data.y");
        }
        catch (Exception e)
        {
            getLogger().error("Error getting color measured target data Y.", e);
        }
        
		// This fill sits in try and finally because the spinner values are parsed from strings and
		// can throw.
		isRefreshing = true;
		try
		{
		sliderMeasuredDataRelativeY.setValue(alignmentDAO.getSettingAsInt("color.measured.data.relative.y"));
		
		// x and y come back as decimal strings and are parsed to Double for the spinners. A null
		// or non-numeric setting throws here. isRefreshing is still reset in the finally block.
		String tmpX = alignmentDAO.getSetting("color.measured.data.x");
		String tmpY = alignmentDAO.getSetting("color.measured.data.y");
		testMeasuredDataX.setValue(new Double(tmpX));
		testMeasuredDataY.setValue(new Double(tmpY));
		
		// Target gain is read as an int like the relative Y slider.
		sliderMeasuredTargetGain.setValue(alignmentDAO.getSettingAsInt("color.measured.target.gain"));
		
		// value fields
		tmpX = alignmentDAO.getSetting("color.measured.target.data.x");
        tmpY = alignmentDAO.getSetting("color.measured.target.data.y");
		testMeasuredTargetX.setValue(new Double(tmpX));
		testMeasuredTargetY.setValue(new Double(tmpY));
		}
		finally
		{
		isRefreshing = false;
		}
	}

	/**
	 * Maps the manual combo's display name to a one-letter code; for example "Magenta" gives "M".
	 * A name that matches none of the constants gives "".
	 */
	private String getSelectedColorManual()
	{
		String selectedColor = "";
		String currentSelected = (String) getColorSelectManual().getSelectedItem();

		if (currentSelected.equalsIgnoreCase(RED))
		{
			selectedColor = "R";
		}
		else if (currentSelected.equalsIgnoreCase(GREEN))
		{
			selectedColor = "G";
		}
		else if (currentSelected.equalsIgnoreCase(BLUE))
		{
			selectedColor = "B";
		}
		else if (currentSelected.equalsIgnoreCase(CYAN))
		{
			selectedColor = "C";
		}
		else if (currentSelected.equalsIgnoreCase(MAGENTA))
		{
			selectedColor = "M";
		}
		else if (currentSelected.equalsIgnoreCase(YELLOW))
		{
			selectedColor = "Y";
		}
		else if (currentSelected.equalsIgnoreCase(WHITE))
		{
			selectedColor = "W";
		}

		return selectedColor;
	}

	/**
	 * Same mapping for the measured combo, where White gives "W".
	 */
	private String getSelectedColorMeasured()
	{
		String selectedColor = "";
		String currentSelected = (String) getColorSelectMeasured().getSelectedItem();

		if (currentSelected.equalsIgnoreCase(RED))
		{
			selectedColor = "R";
		}
		else if (currentSelected.equalsIgnoreCase(GREEN))
		{
			selectedColor = "G";
		}
		else if (currentSelected.equalsIgnoreCase(BLUE))
		{
			selectedColor = "B";
		}
		else if (currentSelected.equalsIgnoreCase(CYAN))
		{
			selectedColor = "C";
		}
		else if (currentSelected.equalsIgnoreCase(MAGENTA))
		{
			selectedColor = "M";
		}
		else if (currentSelected.equalsIgnoreCase(YELLOW))
		{
			selectedColor = "Y";
		}
		else if (currentSelected.equalsIgnoreCase(WHITE))
		{
			selectedColor = "W";
		}

		return selectedColor;
	}

	/**
	 * Builds the manual color panel once: a header row holds the indicator, the manual color combo
	 * and a Reset button, followed by gain, saturation and hue sliders that each span three
	 * columns.
	 */
	private JPanel getManualColorPanel()
	{
		if (manualColorPanel == null)
		{
			manualColorPanel = new JPanel(new GridBagLayout());
			manualColorPanel.setOpaque(false);
			int row = 0;
			
			manualColorPanel.setBorder(BorderFactory.createTitledBorder("Manual Color"));

			// Gain runs from 10 to 100 starting at 55, and saturation and hue run from -30 to 30
			// starting at 0, until loadAndRefreshManual replaces them with device values.
			sliderManualGain = createColorSlider("Manual Gain", minus, plus, "color.manual.gain", 10, 100, 55);
			sliderManualSaturation = createColorSlider("Manual Saturation", minus, plus, "color.manual.saturation", -30, 30, 0);
			sliderManualHue = createColorSlider("Manual Hue", minus, plus, "color.manual.hue", -30, 30, 0);

			sliderManualGain.setTicks(10, 5);
			sliderManualSaturation.setTicks(10, 5);
			sliderManualHue.setTicks(10, 5);

			// also add the color indicator which will indicate which color is currently being edited
			colorIndicatorManual = new ColorLabel();
			// Fetching the combo here creates it if needed, so the indicator starts with the
			// combo's first item, Red.
			colorIndicatorManual.setName("" + getColorSelectManual().getSelectedItem());
			
			resetManual = new JButton("Reset");
			resetManual.setPreferredSize(new Dimension(100, 24));
			resetManual.setToolTipText("Reset the manual values");
			resetManual.addActionListener(new ActionListener() 
			{
				@Override
				public void actionPerformed(ActionEvent e) 
				{
					doResetManualValues();					
				}
			});

			manualColorPanel.add(colorIndicatorManual, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
	                GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(13, 10, 0, 0), 0, 0));
			
			manualColorPanel.add(getColorSelectManual(), new GridBagConstraints(1, row, 1, 1, 0.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
			
			// The 200 pixel left inset pushes the Reset button away from the combo.
			manualColorPanel.add(resetManual, new GridBagConstraints(2, row, 1, 1, 0.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 200, 0, 0), 0, 0));

			manualColorPanel.add(sliderManualGain, new GridBagConstraints(0, ++row, 3, 1, 0.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 30, 0, 0), 0, 0));

			manualColorPanel.add(sliderManualSaturation, new GridBagConstraints(0, ++row, 3, 1, 0.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 30, 0, 0), 0, 0));

			// The last slider carries the weights, so extra space collects below and to its right.
			manualColorPanel.add(sliderManualHue, new GridBagConstraints(0, ++row, 3, 1, 1.0, 1.0,	
					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 30, 10, 0), 0, 0));

		}

		return manualColorPanel;
	}

    /**
     * Builds the manual white panel once with R, G and B sliders, each running from 10 to 100
     * starting at 55; they share the manual mode's enabling and visibility.
     */
    private JPanel getManualWhitePanel()
    {
        if (manualWhitePanel == null)
        {
            manualWhitePanel = new JPanel(new GridBagLayout());
            manualWhitePanel.setOpaque(false);
            int row = 0;

            manualWhitePanel.setBorder(BorderFactory.createTitledBorder("Manual White"));

            sliderManualWhiteR = createColorSlider("Manual White R", minus, plus, "color.manual.white.r", 10, 100, 55);
            sliderManualWhiteG = createColorSlider("Manual White G", minus, plus, "color.manual.white.g", 10, 100, 55);
            sliderManualWhiteB = createColorSlider("Manual White B", minus, plus, "color.manual.white.b", 10, 100, 55);

            sliderManualWhiteR.setTicks(10, 5);
            sliderManualWhiteG.setTicks(10, 5);
            sliderManualWhiteB.setTicks(10, 5);

            manualWhitePanel.add(sliderManualWhiteR, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 30, 0, 0), 0, 0));
            
            manualWhitePanel.add(sliderManualWhiteG, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 30, 0, 0), 0, 0));
            
            manualWhitePanel.add(sliderManualWhiteB, new GridBagConstraints(0, ++row, 1, 1, 1.0, 1.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 30, 10, 0), 0, 0));
        }

        return manualWhitePanel;
    }

	/**
	 * Creates a slider whose listener forwards the fixed settingName to doSliderChanged, so the
	 * single handler knows which setting moved. The label arguments arrive in mid, min, max order,
	 * while AlignmentSlider takes them as min, max, mid.
	 */
	private AlignmentSlider createColorSlider(String midLabel, String minLabel, String maxLabel,
			final String settingName, int min, int max, int current)
	{
		AlignmentSlider tmp = new AlignmentSlider(min, max, current, minLabel, maxLabel, midLabel);
		tmp.setMinimumSize(new Dimension(220, 60));
		tmp.addAdjustmentListener(new SliderAdjustmentListener()
		{
			@Override
			public void sliderAdjusted(BaseValueSlider slider, int value)
			{
				doSliderChanged(settingName);
			}
		});

		return tmp;
	}

	/**
	 * Does nothing while isRefreshing is set. Otherwise it sets "color.selected", copies the named
	 * control's current value into the data object under the same key and applies only that key.
	 * Sliders store ints, and spinners store their Double as text, so 0.312 becomes "0.312". A key
	 * that matches no branch still sets the color and is applied without a new value.
	 */
	private void doSliderChanged(String setting)
	{
		if (!isRefreshing)
		{
			// measured settings apply to the color chosen in the measured panel
			String selectedColor = setting.startsWith("color.measured") ? getSelectedColorMeasured() : getSelectedColorManual();
			getLogger().debug("doSliderChanged: " + setting + " for color " + selectedColor);

			ProjectorAlignmentDataObject alignmentDAO = projectorDAO.getAlignmentDAO();
			// Set on every change because the two panels can have different colors selected, and
			// the data object holds a single "color.selected".
			alignmentDAO.setSetting("color.selected", selectedColor);

			if(setting.equalsIgnoreCase("color.manual.gain"))
			{
				alignmentDAO.setSetting(setting,sliderManualGain.getValue());
			}
			else if(setting.equalsIgnoreCase("color.manual.saturation"))
			{
				alignmentDAO.setSetting(setting,sliderManualSaturation.getValue());
			}
			else if(setting.equalsIgnoreCase("color.manual.hue"))
			{
				alignmentDAO.setSetting(setting,sliderManualHue.getValue());
			}
	        else if(setting.equalsIgnoreCase("color.manual.white.r"))
            {
                alignmentDAO.setSetting(setting,sliderManualWhiteR.getValue());
            }
            else if(setting.equalsIgnoreCase("color.manual.white.g"))
            {
                alignmentDAO.setSetting(setting,sliderManualWhiteG.getValue());
            }
            else if(setting.equalsIgnoreCase("color.manual.white.b"))
            {
                alignmentDAO.setSetting(setting,sliderManualWhiteB.getValue());
            }
			else if(setting.equalsIgnoreCase("color.measured.data.relative.y"))
			{
				alignmentDAO.setSetting(setting,sliderMeasuredDataRelativeY.getValue());
			}
			else if(setting.equalsIgnoreCase("color.measured.data.x"))
			{
				alignmentDAO.setSetting(setting,""+testMeasuredDataX.getValue());
			}
			else if(setting.equalsIgnoreCase("color.measured.data.y"))
			{
				alignmentDAO.setSetting(setting,""+testMeasuredDataY.getValue());
			}
			else if(setting.equalsIgnoreCase("color.measured.target.gain"))
			{
				alignmentDAO.setSetting(setting,sliderMeasuredTargetGain.getValue());
			}
			else if(setting.equalsIgnoreCase("color.measured.target.data.x"))
			{
				alignmentDAO.setSetting(setting,""+testMeasuredTargetX.getValue());
			}
			else if(setting.equalsIgnoreCase("color.measured.target.data.y"))
			{
				alignmentDAO.setSetting(setting,""+testMeasuredTargetY.getValue());
			}

			
			// Apply failures are only logged, and the control keeps the user's value.
			try
			{
				ApplyFactory.getInstance().apply(alignmentDAO, setting);
			}
			catch (Exception e)
			{
				getLogger().error("Error setting color values.", e);
			}
		}
	}

	/**
	 * Asks for confirmation, applies "color.manual.reset", then rereads the mode from the device
	 * and redraws the tab. If the apply throws, neither refresh runs and the error is logged.
	 */
	private void doResetManualValues()
	{
		MessageDialog dialog = MessageDialog.createConfirmDialog("This will reset all manual values.\nAre you sure?");
		dialog.setVisible(true);
		
		// button 2 confirms the reset
		if(dialog.getButtonPressed() == 2)
		{		
			ProjectorAlignmentDataObject alignmentDAO = projectorDAO.getAlignmentDAO();
			
			try
			{
				// triggers the reset
				ApplyFactory.getInstance().apply(alignmentDAO, "color.manual.reset");		
				
				// updates the UI
				this.refreshFromHardware();
				this.refreshUI(); 
			}
			catch (Exception e)
			{
				getLogger().error("Error resetting manual values.", e);
			}
		}
	}

    /**
     * Same flow as the manual reset, using "color.measured.reset".
     */
    private void doResetMeasuredValues()
    {
        MessageDialog dialog = MessageDialog.createConfirmDialog("This will reset all measured values.\nAre you sure?");
        dialog.setVisible(true);
        
        // button 2 confirms the reset
        if(dialog.getButtonPressed() == 2)
        {       
            ProjectorAlignmentDataObject alignmentDAO = projectorDAO.getAlignmentDAO();
            
            try
            {
                // triggers the reset
                ApplyFactory.getInstance().apply(alignmentDAO, "color.measured.reset");      
                
                // updates the UI
                this.refreshFromHardware();
                this.refreshUI(); 
            }
            catch (Exception e)
            {
                getLogger().error("Error resetting measured values.", e);
            }
        }
    }
	
	/**
	 * Builds the measured panel once. A header row holds the indicator, the measured combo and a
	 * Reset button. A sub panel below pairs right-aligned labels with the relative Y slider, the
	 * data X/Y spinners, the target gain slider and the target X/Y spinners. A weighted filler
	 * sits at the bottom.
	 */
	private JPanel getMeasuredPanel()
	{
		if (measuredPanel == null)
		{
			measuredPanel = new JPanel(new GridBagLayout());
			measuredPanel.setOpaque(false);
			int row = 0;
			
			measuredPanel.setBorder(BorderFactory.createTitledBorder("Measure"));

			// Relative Y runs from 50 to 20000 starting at 10000 with ticks of 1000 and 500;
			// target gain uses the same 10 to 100 range as the manual gain.
			sliderMeasuredDataRelativeY = createColorSlider("Measured Relative Y", minus, plus, "color.measured.data.relative.y", 50, 20000, 10000);
			sliderMeasuredTargetGain = createColorSlider("Target Gain", minus, plus, "color.measured.target.gain", 10, 100, 55);

			sliderMeasuredDataRelativeY.setTicks(1000, 500);
			sliderMeasuredTargetGain.setTicks(10, 5);

			JLabel labelMeasuredRelY = new JLabel("Measured Relative Y");
			JLabel labelMeasuredX = new JLabel("Measured Data X");
			JLabel labelMeasuredY = new JLabel("Measured Data Y");
			JLabel labelMeasuredTargetGain = new JLabel("Measured Target Gain");
			JLabel labelMeasuredTargetX = new JLabel("Measured Target X");
			JLabel labelMeasuredTargetY = new JLabel("Measured Target Y");

			// All six labels share one 140 by 25 size so that the control column lines up.
			Dimension dim = new Dimension(140, 25);
			labelMeasuredRelY.setPreferredSize(dim);
			labelMeasuredX.setPreferredSize(dim);
			labelMeasuredY.setPreferredSize(dim);
			labelMeasuredTargetGain.setPreferredSize(dim);
			labelMeasuredTargetX.setPreferredSize(dim);
			labelMeasuredTargetY.setPreferredSize(dim);
			
			labelMeasuredRelY.setHorizontalAlignment(SwingConstants.RIGHT);
			labelMeasuredX.setHorizontalAlignment(SwingConstants.RIGHT);
			labelMeasuredY.setHorizontalAlignment(SwingConstants.RIGHT);
			labelMeasuredTargetGain.setHorizontalAlignment(SwingConstants.RIGHT);
			labelMeasuredTargetX.setHorizontalAlignment(SwingConstants.RIGHT);
			labelMeasuredTargetY.setHorizontalAlignment(SwingConstants.RIGHT);
			
			// Each spinner covers 0.000 to 10.000 in steps of 0.001 and starts at 0.000 until
			// device values are loaded.
			testMeasuredDataX = createUpDownControl(0.000, 10.000, 0.001, "color.measured.data.x");
			testMeasuredDataY = createUpDownControl(0.000, 10.000, 0.001, "color.measured.data.y");
			
			testMeasuredTargetX = createUpDownControl(0.000, 10.000, 0.001, "color.measured.target.data.x");
			testMeasuredTargetY = createUpDownControl(0.000, 10.000, 0.001, "color.measured.target.data.y");
			
			// also add the color indicator which will indicate which color is currently being edited
			colorIndicatorMeasured = new ColorLabel();
			colorIndicatorMeasured.setName("" + getColorSelectMeasured().getSelectedItem());
			
			resetMeasured = new JButton("Reset");
			resetMeasured.setPreferredSize(new Dimension(100, 24));
			resetMeasured.setToolTipText("Reset the measured values");
			resetMeasured.addActionListener(new ActionListener() 
			{
				@Override
				public void actionPerformed(ActionEvent e) 
				{
					doResetMeasuredValues();					
				}
			});

			measuredPanel.add(colorIndicatorMeasured, new GridBagConstraints(0, ++row, 1, 1, 0.0, 0.0,
	                GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(13, 10, 0, 0), 0, 0));
	        
	        measuredPanel.add(getColorSelectMeasured(), new GridBagConstraints(1, row, 1, 1, 0.0, 0.0,
	                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
	        
	        measuredPanel.add(resetMeasured, new GridBagConstraints(2, row, 1, 1, 0.0, 0.0,
	                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 200, 0, 0), 0, 0));
			
			// sub panel
			JPanel sub = new JPanel(new GridBagLayout());
			sub.setOpaque(false);
			int subRow = 0;

			++subRow;
			sub.add(labelMeasuredRelY, new GridBagConstraints(0, subRow, 1, 1, 0.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 30, 0, 0), 0, 0));
			sub.add(sliderMeasuredDataRelativeY, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 0, 0, 0), 0, 0));
			
			++row;
			sub.add(labelMeasuredX, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
					GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(30, 30, 0, 10), 0, 0));
			sub.add(testMeasuredDataX, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(30, 0, 0, 0), 0, 0));
			
			++row;
			sub.add(labelMeasuredY, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
					GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 30, 0, 10), 0, 0));
			sub.add(testMeasuredDataY, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
			
			
			++row;
			sub.add(labelMeasuredTargetGain, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 30, 0, 0), 0, 0));
			sub.add(sliderMeasuredTargetGain, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(30, 0, 0, 0), 0, 0));
			
			++row;
			sub.add(labelMeasuredTargetX, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
					GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(30, 30, 0, 10), 0, 0));
			sub.add(testMeasuredTargetX, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(30, 0, 0, 0), 0, 0));

			++row;
			sub.add(labelMeasuredTargetY, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
					GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 30, 10, 10), 0, 0));
			sub.add(testMeasuredTargetY, new GridBagConstraints(1, row, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.NONE, new Insets(5, 0, 10, 0), 0, 0));

			
			// add sub
			++row;
			// The sub panel spans four columns of the header grid and is anchored to the right.
			measuredPanel.add(sub, new GridBagConstraints(0, row, 4, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST,
					GridBagConstraints.NONE, new Insets(30, 30, 0, 10), 0, 0));
			
			// space filler
			measuredPanel.add(new JLabel(""), new GridBagConstraints(0, ++row, 5, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		}

		return measuredPanel;
	}

	/**
	 * Builds a Double spinner whose initial value is its minimum and whose editor always shows
	 * three decimals, so 0.5 displays as "0.500". Its change listener routes through
	 * doSliderChanged with the given key, so the isRefreshing guard covers spinners too.
	 */
	private JSpinner createUpDownControl(Double minVal, Double maxVal, Double incrementStep, final String settingChanged)
	{
		Dimension dim = new Dimension(100, 25);
		SpinnerNumberModel model = new SpinnerNumberModel(minVal, minVal, maxVal, incrementStep);
		JSpinner spinner = new JSpinner(model);
		spinner.setBackground(new Color(128, 144, 177));
		spinner.setPreferredSize(dim);
		spinner.setMaximumSize(dim);
		spinner.setMinimumSize(dim);
		spinner.setAlignmentX(Component.LEFT_ALIGNMENT);

		JSpinner.NumberEditor ftf = (JSpinner.NumberEditor) spinner.getEditor();

		// Setting both the minimum and the maximum fraction digits fixes the display at exactly
		// three decimals.
		DecimalFormat f = ftf.getFormat();
		f.setMaximumFractionDigits(3);
		f.setMinimumFractionDigits(3);

		ftf.setBackground(new Color(128, 144, 177));
		ftf.setForeground(Color.white);
		ftf.setAlignmentX(Component.LEFT_ALIGNMENT);

		ftf.getTextField().setHorizontalAlignment(SwingConstants.CENTER);

		// stateChanged also fires when setValue changes the value from code, which is why
		// loadAndRefreshMeasured keeps isRefreshing on around its spinner updates.
		spinner.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				doSliderChanged(settingChanged);
			}
		});

		return spinner;
	}

	/**
	 * @see com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent#onSelected()
	 */ 
	public void onSelected()
	{
		getLogger().debug("Testing background");
		// Sizes the tab first, then queues the lazy loading runnable on the event dispatch thread
		// instead of running it inline.
		setLazyDimension();
		RefreshablePanel_LazyLoadingThread lazyLoad = new RefreshablePanel_LazyLoadingThread(this, projectorDAO, false);
		SwingUtilities.invokeLater(lazyLoad);
	}

	/**
	 * @see com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent#onUnselected()
	 */
	public void onUnselected()
	{
	}

	/**
	 * @see com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent#isMultiSelectModePossible()
	 */
	public boolean isMultiSelectModePossible()
	{
		// Reports that this tab does not support multi-select mode.
		return false;
	}

	/**
	 * @see com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent#adaptUIEnabled(boolean, boolean)
	 */
	public void adaptUIEnabled(boolean powered, boolean multiSelecton)
	{
	}

	/**
	 * Shows the mode held in the data object and rebuilds the panels to match. The flag is set
	 * first because setSelectedIndex fires the mode combo's listener, which would otherwise apply
	 * the mode to the device again.
	 */
	public void refreshUI()
	{
		isRefreshing = true;
		
		// Only the mode combo is tied to power; the panels follow the standby state through
		// doColorMatchingChanged.
		setUIPowered(!projectorDAO.isDeviceInStandby());
		// The index comes straight from the stored int; JComboBox.setSelectedIndex throws
		// IllegalArgumentException for a value below -1 or above 2.
		getColorMatchingInput().setSelectedIndex((projectorDAO.getAlignmentDAO().getSettingAsInt("color.matching")));
		
		// Update rest of UI
		doColorMatchingChanged();
		
		isRefreshing = false;
	}

	/**
	 * Updates the standby state and, if the device is on, retrieves only "color.matching"; the
	 * per-color values are fetched later by the load methods once a mode and color are shown.
	 */
	public void refreshFromHardware()
	{
		try 
		{
			// May throw ConnectionException, which the outer handler logs at debug level before
			// any retrieval runs.
			projectorDAO.checkDeviceInStandby();

			if (projectorDAO.isDeviceInStandby())
            {
                getLogger().debug("-- Device in standby status, not reading settings from hardware.");
            }
            else
            {
                try
                {
                    // A failure here is logged, and the data object keeps its previous mode value
                    // for refreshUI to show.
                    ApplyFactory.getInstance().retrieve(projectorDAO.getAlignmentDAO(), "color.matching");
                }
                catch (Exception e)
                {
                    getLogger().error("Error getting color matching value.", e);
                }            
            }
		}
		catch (ConnectionException e) 
		{
			getLogger().debug("Could not get standby status: " + e.getMessage());
		}			
	}

	/**
	 * @see com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent#setDevice(com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject)
	 */
	public void setDevice(AbstractDeviceDataObject device)
	{
		// Any other device type is ignored, and the current projector stays in use.
		if(device instanceof AbstractProjectorDataObject)
			this.projectorDAO = (AbstractProjectorDataObject) device;
	}

	/**
	 * @see com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent#setUIPowered(boolean)
	 */
	public void setUIPowered(boolean isPowered)
	{
		getColorMatchingInput().setEnabled(isPowered);
	}

	/**
	 * @see com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent#setUIEnabled(boolean)
	 */
	public void setUIEnabled(boolean isEnabled)
	{
		// Enabling maps directly onto the powered state, so it affects only the mode combo.
		setUIPowered(isEnabled);
	}

	/**
	 * Nothing is released here, because the tab holds only Swing widgets and the shared data
	 * object.
	 */
	public void cleanUp()
	{
	}
}
