/*
 * Builds the alignment tab for an SLM projector and keeps its child panels bound to one projector
 * data object. The constructor stores the data object and lays out lens control, test-pattern
 * selection, gamma, optional keystone, blanking and a second manipulation panel, each fed from the
 * lens or alignment sub-objects. When the device changes, setDevice rebinds those same panel
 * instances instead of rebuilding them. The enable, refresh and clean-up calls fan out to every
 * child panel, skipping the keystone panel when it was never built.
 */
package com.ralletor.plugin.projector.slm.projectionconfig.ui.tabs.alignment;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.slm.SLMProjectorPlugin;
import com.ralletor.plugin.projector.slm.dao.SLMProjectorDataObject;
import com.ralletor.ptoolset.config.ui.align.GammaPanel;
import com.ralletor.ptoolset.config.ui.lens.LensControlPanel;
import com.ralletor.ptoolset.core.ui.aligment.BlankingManipulationPanel;
import com.ralletor.ptoolset.core.ui.aligment.KeystonePanel;
import com.ralletor.ptoolset.core.ui.aligment.ScenergixManipulationPanel;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_RefreshThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class AlignmentCategoryChooser extends AbstractDeviceCategoryChooserComponent
{
	private static final long serialVersionUID = -318843308761610054L;
	/**
	 * One translator is shared by all instances and resolves the tab title and border text by key.
	 */
	private static Translator translator = Translator.getInstanceFor(SLMProjectorPlugin.class);

	/**
	 * Replaced by setDevice; every child panel takes its lens or alignment sub-object from
	 * whichever object is held here.
	 */
	private SLMProjectorDataObject projectorDAO;
	private LensControlPanel lensControlPanel;
	private SLMLensPatternSelectionPanel alignPatternPanel;
	private GammaPanel gammaPanel;
	/**
	 * Stays null when the alignment object did not report keystone support at build time, so each
	 * later use checks for null first.
	 */
	private KeystonePanel keystonePanel;
	private BlankingManipulationPanel blankingManipulationPanel;
	private ScenergixManipulationPanel scenergixManipulationPanel;

	public AlignmentCategoryChooser(SLMProjectorDataObject dao)
	{
		super(translator.translate("alignment tab"));
		this.projectorDAO = dao;
		initUI();
	}

	/**
	 * Runs once, from the constructor, and needs projectorDAO to be set already because every
	 * panel is created from it.
	 */
	public void initUI()
	{
		this.setLayout(new BorderLayout());

		Box lensAlignPanel = Box.createVerticalBox();

		Box entry = Box.createHorizontalBox();
		entry.add(Box.createHorizontalStrut(5));
		lensControlPanel = new LensControlPanel(this.projectorDAO.getLensDAO());
		entry.add(lensControlPanel);
		entry.add(Box.createHorizontalStrut(5));
		
		alignPatternPanel = new SLMLensPatternSelectionPanel(projectorDAO);
		alignPatternPanel.setBorder(new TitledBorder(translator.translate("alignment patterns title border")));
		entry.add(alignPatternPanel);
		entry.add(Box.createHorizontalStrut(5));
		lensAlignPanel.add(entry);

		// The second row holds only a strut and horizontal glue, leaving filler space under the
		// lens and pattern row.
		entry = Box.createHorizontalBox();
		entry.add(Box.createHorizontalStrut(5));
		entry.add(Box.createHorizontalGlue());
		lensAlignPanel.add(entry);

		Box midPanel = Box.createVerticalBox();	
		gammaPanel = new GammaPanel(projectorDAO.getAlignmentDAO(), JLabel.CENTER, true);
		midPanel.add(gammaPanel);
		// Support is checked only here, so whether the keystone panel exists is fixed for the life
		// of this tab.
		if (projectorDAO.getAlignmentDAO().isKeystoneSupported())
		{
			keystonePanel = new KeystonePanel(this.projectorDAO.getAlignmentDAO());
			midPanel.add(keystonePanel);
		}
		// Calling the lazy getters here creates both panels during construction, so the later
		// direct field uses in cleanUp find them already set.
		midPanel.add(this.getBlankingManipulationPanel());
		midPanel.add(this.getScenergixManipulationPanel());

		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());
		mainPanel.add(lensAlignPanel, BorderLayout.NORTH);
		mainPanel.add(midPanel, BorderLayout.CENTER);

		// A centred FlowLayout gives the main panel its preferred size instead of letting
		// BorderLayout stretch it across the tab.
		JPanel subPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		subPanel.add(mainPanel);

		add(subPanel, BorderLayout.CENTER);
	}

	/**
	 * Creates the panel on first call and returns the same instance afterwards. Sliders 0 and 1
	 * are limited to 0–255 and sliders 2 and 3 to 0–512.
	 */
	private BlankingManipulationPanel getBlankingManipulationPanel()
	{
		if (blankingManipulationPanel == null)
		{
			blankingManipulationPanel = new BlankingManipulationPanel(this.projectorDAO.getProjectorResolution(), projectorDAO.getAlignmentDAO());
			blankingManipulationPanel.setMinAndMaxValuesForSlider(0, 0, 255);
			blankingManipulationPanel.setMinAndMaxValuesForSlider(1, 0, 255);
			blankingManipulationPanel.setMinAndMaxValuesForSlider(2, 0, 512);
			blankingManipulationPanel.setMinAndMaxValuesForSlider(3, 0, 512);
		}
		return blankingManipulationPanel;
	}

	/**
	 * Same lazy pattern as the blanking panel, with sliders 0 and 1 limited to 0–525 and sliders 2
	 * and 3 to 0–700; the false flag is passed through unchanged.
	 */
	private ScenergixManipulationPanel getScenergixManipulationPanel()
	{
		if (scenergixManipulationPanel == null)
		{
			scenergixManipulationPanel = new ScenergixManipulationPanel(this.projectorDAO.getProjectorResolution(), projectorDAO.getAlignmentDAO(), false);
			scenergixManipulationPanel.setMinAndMaxValuesForSlider(0, 0, 525);
			scenergixManipulationPanel.setMinAndMaxValuesForSlider(1, 0, 525);
			scenergixManipulationPanel.setMinAndMaxValuesForSlider(2, 0, 700);
			scenergixManipulationPanel.setMinAndMaxValuesForSlider(3, 0, 700);
		}
		return scenergixManipulationPanel;
	}

	/**
	 * Each selection creates and starts a new refresh worker for this tab and its projector
	 * object, and unselecting stops nothing.
	 */
	public void onSelected()
	{
		RefreshablePanel_RefreshThread t = new RefreshablePanel_RefreshThread(this, projectorDAO, false);
		t.start();
	}

	public void onUnselected()
	{
	}

	public boolean isMultiSelectModePossible()
	{
		return false;
	}

	/**
	 * Only the powered flag is applied, with the same per-panel fan-out as setEnabled.
	 */
	public void adaptUIEnabled(boolean powered, boolean multiSelecton)
	{
		lensControlPanel.setEnabled(powered);
		alignPatternPanel.setEnabled(powered);
		gammaPanel.setEnabled(powered);
		if (keystonePanel != null)
		{
			keystonePanel.setEnabled(powered);
		}				
		getBlankingManipulationPanel().setEnabled(powered);
		getScenergixManipulationPanel().setEnabled(powered);

	}
	
	/**
	 * Redraws the panels from values already held in the data objects, and has the pattern panel
	 * reselect the projector's current test pattern.
	 */
	public void refreshUI()
	{
		gammaPanel.refreshUI();
		getBlankingManipulationPanel().refreshUI();
		getScenergixManipulationPanel().refreshUI();
		alignPatternPanel.syncPattern();	
		if(keystonePanel != null)
		{
			keystonePanel.refreshUI();
		}
	}

	/**
	 * A failed standby query is only logged at debug level, and the hardware refresh of the child
	 * panels still goes ahead.
	 */
	public void refreshFromHardware()
	{
		try
		{
			projectorDAO.checkDeviceInStandby();
			setUIPowered(!projectorDAO.isDeviceInStandby());
		} catch (ConnectionException e)
		{
			getLogger().debug("Could not get standby status");
		}

		gammaPanel.refreshFromHardware();
		getBlankingManipulationPanel().refreshFromHardware();
		getScenergixManipulationPanel().refreshFromHardware();
		if (keystonePanel != null)
		{
			keystonePanel.refreshFromHardware();
		}
	}
	
	/**
	 * The two tests are complements, "not connected or in standby" against "connected and awake",
	 * so each call ends in exactly one setEnabled. For example, a connected projector in standby
	 * gives setEnabled(false).
	 */
	@Override
	public void setUIPowered(boolean isPowered)
	{
		// The state is taken from the device, not from the argument
		if( !this.projectorDAO.isDeviceConnected() || (this.projectorDAO.isDeviceConnected() &&  this.projectorDAO.isDeviceInStandby())) 
		{
			setEnabled(false);
		}
		
		if(this.projectorDAO.isDeviceConnected() && !this.projectorDAO.isDeviceInStandby() )
		{
			this.setEnabled(true);
		}
	}

	/**
	 * Objects that are not SLMProjectorDataObject are ignored.
	 */
	public void setDevice(AbstractDeviceDataObject dao)
	{
		// The lens, pattern, gamma and both manipulation panels are always rebound. The keystone
		// panel is rebound only if it was built in initUI.
		if (dao instanceof SLMProjectorDataObject)
		{
			this.projectorDAO = (SLMProjectorDataObject) dao;
			lensControlPanel.setDao(projectorDAO.getLensDAO());
			alignPatternPanel.setProjector(projectorDAO);
			gammaPanel.setProjectorAlignmentDataObject(this.projectorDAO.getAlignmentDAO());
			this.getBlankingManipulationPanel().setProjectorAlignmentDataObject(this.projectorDAO.getAlignmentDAO());
			this.getScenergixManipulationPanel().setProjectorAlignmentDataObject(this.projectorDAO.getAlignmentDAO());
			if (keystonePanel != null)
			{
				keystonePanel.setProjector(this.projectorDAO);
			}
		}
	}

	public void setUIEnabled(boolean enabled)
	{
		int i = 0;
	}

	/**
	 * Enabling the container alone would leave the child panels as they were, so the state is
	 * pushed down to each of them explicitly.
	 */
	@Override
	public void setEnabled(boolean isEnabled)
	{
		super.setEnabled(isEnabled);
		
		lensControlPanel.setEnabled(isEnabled);
		alignPatternPanel.setEnabled(isEnabled);
		gammaPanel.setEnabled(isEnabled);
		if(keystonePanel != null)
		{
			keystonePanel.setEnabled(isEnabled);
		}
		getBlankingManipulationPanel().setEnabled(isEnabled);
		getScenergixManipulationPanel().setEnabled(isEnabled);
	}


	/**
	 * Releases the child panels that offer cleanUp; the pattern panel has no call here.
	 */
	public void cleanUp()
	{
		lensControlPanel.cleanUp();
		gammaPanel.cleanUp();
		if (keystonePanel != null)
		{
			keystonePanel.cleanUp();
		}
		blankingManipulationPanel.cleanUp();
		scenergixManipulationPanel.cleanUp();
	}
}
